/*
 * Static sizes computed by init() from the system display metrics; until it runs, every size stays
 * 0.
 */
package tcs;

import android.content.res.Resources;

/** Sizes of the payment-app folder, worked out from the screen once per process. */
public final class LayoutConfig {
    public static class GridConfig {
        public int columnCount = 4;
        public int columnWidth;
        public int horizontalSpacing;
        public int verticalSpacing;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
    }

    public static class SizeConfig {
        public int width;
        public int height;
    }

    public static GridConfig gridConfig = new GridConfig();
    public static SizeConfig folderLayoutConfig = new SizeConfig();
    public static SizeConfig dividerConfig = new SizeConfig();

    private LayoutConfig() {
    }

    public static void init() {
        android.util.DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // One 12dp unit serves as padding, spacing and folder margin.
        int pad = (int) (12 * dm.density);
        folderLayoutConfig.width = dm.widthPixels - 4 * pad;
        gridConfig.paddingLeft = gridConfig.paddingRight = gridConfig.paddingTop = gridConfig.paddingBottom = pad;
        gridConfig.horizontalSpacing = gridConfig.verticalSpacing = pad;
        // Example at density 2 and 1080 pixels wide: pad 24, folder width 1080 - 96 = 984,
        // columnWidth (984 - 48 - 72) / 4 = 216.
        gridConfig.columnWidth = (folderLayoutConfig.width - 2 * pad - (gridConfig.columnCount - 1) * pad) / gridConfig.columnCount;
        int rows = 2;
        // Two rows of icon plus a 24dp label, then padding and a 48dp strip: 2 * (216 + 48) + 48 +
        // 96 = 672 in the example.
        folderLayoutConfig.height = rows * (gridConfig.columnWidth + (int) (24 * dm.density)) + 2 * pad + (int) (48 * dm.density);
        dividerConfig.width = folderLayoutConfig.width;
        // Never thinner than one pixel.
        dividerConfig.height = Math.max(1, (int) dm.density);
    }
}
