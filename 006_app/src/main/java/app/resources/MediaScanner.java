/*
 * Media variant of ScannerBase. It passes its flags to a MediaProvider, uses engine mode 1, and
 * always starts its requests with "0;".
 */
package app.resources;

import pelmelix.common.tcc.DeepCleanEngine;
import pelmelix.common.tcc.SdcardScannerFactory;

public class MediaScanner extends ScannerBase {
	int flags;

	public MediaScanner(ScanCallback listener, int flags) {
		super(listener);
		this.flags = flags;
	}

	@Override
	public DeepCleanEngine createEngine(DeepCleanEngine.Callback listener) {
		return SdcardScannerFactory.getDeepCleanEngine(listener, 1);
	}

	@Override
	public ItemProvider createProvider() {
		return new MediaProvider(flags);
	}

	@Override
	public String buildRequest(CleanResult result, boolean finalClean) {
		StringBuilder b = new StringBuilder();
		b.append("0;"); // header
		if (result.items != null) {
			for (CleanItem item : result.items) {
				boolean check = false;
				// Only checked items are written: state 3 on a final clean, state 2 otherwise.
				if (finalClean) {
					check = item.state == 3;
				} else {
					check = item.state == 2;
				}
				switch (item.dataType) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					// For data types 1 to 5 with no size range, "1,-" is written back into the
					// item itself, so the change outlives this call.
					if (LocaleUtil.isEmpty(item.sizeRange)) {
						item.sizeRange = "1,-";
					}
					break;
				}
				if (check) {
					CleanItem.appendRule(b, item, check);
				}
			}
		}
		return b.toString();
	}
}
