/*
 * Basic variant of ScannerBase. It builds a ConfigProvider with default settings and asks the
 * engine factory for mode 0. It turns clean results into a request string made of a "1;" or "0;"
 * header followed by one rule per item.
 */
package app.resources;

import pelmelix.common.tcc.DeepCleanEngine;
import pelmelix.common.tcc.SdcardScannerFactory;

public class BasicScanner extends ScannerBase {

	@Override
	public ItemProvider createProvider() {
		return createConfigProvider();
	}

	public BasicScanner(ScanCallback listener) {
		super(listener);
	}

	@Override
	public DeepCleanEngine createEngine(DeepCleanEngine.Callback listener) {
		return SdcardScannerFactory.getDeepCleanEngine(listener, 0);
	}

	public ConfigProvider createConfigProvider() {
		return new ConfigProvider();
	}

	@Override
	public String buildRequest(CleanResult result, boolean finalClean) {
		StringBuilder b = new StringBuilder();
		b.append(finalClean ? "1;" : "0;"); // header
		if (result.items != null) {
			for (CleanItem item : result.items) {
				boolean check = false;
				if (finalClean) {
					check = true;
				} else {
					// On a normal check, items in state 1 or 2 are marked. A final clean marks
					// every item.
					check = item.state == 1
							|| item.state == 2;
				}
				CleanItem.appendRule(b, item, check);
			}
		}
		return b.toString();
	}
}
