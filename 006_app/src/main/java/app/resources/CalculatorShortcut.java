/*
 * App shortcut in slot 0 that launches a calculator. The constructor stores only the label and the
 * user's selected package. onPrepare rebuilds the arguments with search keywords and a candidate
 * package list. Candidates come first from resolving the calculator app-category intent, then from
 * keyword matching, and last from one known package when it is installed. Each call replaces
 * mShortCutArgs with a freshly built object.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.QuickPanelSettings;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

import java.util.ArrayList;

public final class CalculatorShortcut extends AppShortcutItem {

    public CalculatorShortcut(ShortcutWidget widget, Context ctx, PanelItem.Callback cb) {
        super(widget, null, ctx, cb);
        QuickPanelSettings mgr = QuickPanelSettings.getInstance();

        ShortcutArgs args = new ShortcutArgs();
        args.appName = QuickPanelResources.getInstance().getString(
                R.string.shortcut_calculator);
        args.selectedPackage = mgr.getSelectedPackage(0);
        // The slot must match the index passed to getSelectedPackage; both are 0 here and in
        // onPrepare.
        args.slot = 0;

        mShortCutArgs = args;
    }

    @Override
    protected void onPrepare() {
        QuickPanelSettings mgr = QuickPanelSettings.getInstance();

        ShortcutArgs args = new ShortcutArgs();
        args.appName = QuickPanelResources.getInstance().getString(
                R.string.shortcut_calculator);
        args.selectedPackage = mgr.getSelectedPackage(0);
        args.slot = 0;

        // The localized label and the English word "calculator" are the keywords
        // collectMatchingPackages uses when the intent query finds nothing.
        args.labelKeywords = new ArrayList<String>();
        args.labelKeywords.add(QuickPanelResources.getInstance().getString(
                R.string.shortcut_calculator));
        args.nameKeywords = new ArrayList<String>();
        args.nameKeywords.add("calculator");

        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Only activities with both the default and calculator categories for ACTION_MAIN are
        // returned.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
        args.candidatePackages = queryLaunchablePackages(intent);

        if (args.candidatePackages.size() <= 0)
            args.candidatePackages = collectMatchingPackages(args);

        // If no package was found, fall back to the Samsung popup calculator
        // when it is installed.
        if (args.candidatePackages.size() <= 0)
            try {
                // Any failure, including the service lookup or cast, is swallowed and leaves the
                // candidate list empty.
                ProcessEventHandler handler = (ProcessEventHandler) PiQuickPanelUD
                        .getInstance().getPluginContext().getService(12);
                String SUMSUNG_POPUP_CALCULATOR = "com.sec.android.app.popupcalculator";
                boolean exist = handler.isPackageInstalled(SUMSUNG_POPUP_CALCULATOR);
                if (exist)
                    args.candidatePackages.add(SUMSUNG_POPUP_CALCULATOR);
            } catch (Exception e) {
            }

        // Assigned only after the object is complete, so readers never see a half-filled argument
        // set.
        mShortCutArgs = args;
    }

    @Override
    public void releaseBitmapCache() {
        super.releaseBitmapCache();
        releaseBitmap(QuickIcons.calculatorIcon);
    }

    @Override
    public Bitmap getOnIcon() {
        return loadBitmap(QuickIcons.calculatorIcon);
    }

    @Override
    public Bitmap getOffIcon() {
        return loadBitmap(QuickIcons.calculatorIcon);
    }
}
