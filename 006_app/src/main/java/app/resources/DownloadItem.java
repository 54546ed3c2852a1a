/*
 * Item that follows one recommended app package taken from pushed rules and flags a problem when
 * its conditions hold. refreshState loads a DownloadEntry once through
 * HealthHelper.findUncheckedPackage and sets hasProblem. isSafe, needsFix and getPriority all
 * derive from that flag. The tip and action texts come from the entry's wording fields, and
 * ignoring goes through HealthHelper's ignored-package calls keyed by pkgName.
 */
package app.resources;

/**
 * 常用应用
 */
public class DownloadItem extends OptimizeItem {

	/**
	 * The fields are named like the keys that OptimizeManager.parseRule writes for each pushed
	 * rule: order, pkg_name, wording1 to wording3 and force.
	 */
	public static class DownloadEntry {

		public String pkgName;

		public int order;

		public String wording1;

		public String wording2;

		public String wording3;

		public boolean forced;

	}

	private boolean hasProblem;

	private DownloadEntry entry;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshState() {
		// The entry is loaded lazily and kept, so later refreshes reuse it. While it stays null,
		// hasProblem keeps its last value, which is false at start.
		if (entry == null)
			entry = loadEntry();
		if (entry != null) {
			String pkgName = entry.pkgName;
			boolean isInstalled = PackageChecker.isInstalled(pkgName);
			boolean isIgnored = HealthHelper.isPackageWhitelisted(pkgName);
			boolean isValidDate = HealthHelper.isScanOverdue(3);
			// hasProblem becomes true only when the package is not installed, isScanOverdue(3) is
			// true and isPackageWhitelisted is true. Any one of these failing clears it.
			if (isInstalled || !isValidDate || !isIgnored)
				hasProblem = false;
			else
				hasProblem = true;
		}
	}

	/**
	 * 加载拉取的数据
	 */
	private DownloadEntry loadEntry() {
		DownloadEntry entry = null;
		// Any exception from the lookup is swallowed and gives null. The item then has no entry,
		// so isIgnored reports true and the texts are null.
		try {
			entry = HealthHelper.findUncheckedPackage();
		} catch (Exception e) {
		}
		return entry;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int calculateScore() {
		return 0;
	}

	public DownloadEntry getEntry() {
		return entry;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getScore() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTriggered(boolean ignore) {
		if (ignore && entry != null) {
			HealthHelper.reportPackageState(entry.pkgName, 13);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getIssueCount() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSafe() {
		return !hasProblem;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return "CommonDownload";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isIgnorable() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTip(boolean finished, int score) {
		if (entry == null) {
			return null;
		} else {
			// Before completion wording1 is shown as the tip and wording2 as the action. After
			// completion wording3 is shown and there is no action.
			return finished ? entry.wording3 : entry.wording1;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getActionText(boolean finished, int score) {
		return entry != null && !finished ? entry.wording2 : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getStatusText(boolean finished, int score) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean needsFix() {
		return !isSafe();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isIgnored() {
		// With no entry, the item counts as ignored.
		return entry != null ? HealthHelper.isIgnoredPackage(entry.pkgName) : true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void ignore() {
		if (entry != null)
			HealthHelper.addIgnoredPackage(entry.pkgName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPriority() {
		return isSafe() ? 0 : 2;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getWeight() {
		return 13;
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
