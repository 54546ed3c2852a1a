/*
 * Shows the account summary for the stored telephone: a balance, minutes, SMS and flow values, and
 * a list of packages with their sub items. onCreate binds the views and asks the AccountPresenter
 * to load. The result arrives in showAccountData, which reads the balance, sums sub-item balances
 * into minute, SMS and flow totals for showValue, and hands the flattened package rows to
 * AccountDetailAdapter. showLoading and hideLoading toggle the overlay R.id.v, whose visibility
 * cancelAndFinish later reads to decide whether to cancel requests tagged "ACCOUNT". The title bar
 * menu opens web pages whose URL carries common request parameters and the phone number saved from
 * the loaded data.
 */
package com.belvatro.security.plugin.ctbizhall.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.framework.network.RequestManager;
import com.belvatro.framework.network.RequestUtil;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.utils.StringUtil;
import com.belvatro.security.plugin.ctbizhall.R;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountPrefs;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountRequests;
import com.belvatro.security.plugin.ctbizhall.login.AccountPresenter;
import com.belvatro.security.plugin.ctbizhall.model.AccountDetailEntity;
import com.belvatro.security.plugin.ctbizhall.model.AccountPackage;
import com.belvatro.security.plugin.ctbizhall.model.tianyi.TianYiAccountData;
import com.belvatro.security.plugin.ctbizhall.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import tcs.MenuItem;
import app.resources.StatReporter;

import uilib.components.QLoadingView;
import uilib.components.QTextView;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

/**
 * Implements AccountView itself, so the presenter created in createPresenter reports progress,
 * data and errors straight back to this page.
 */
public class AccountDetailPage extends MvpBasePage<AccountView, AccountPresenter>
        implements AccountView {
    /**
     * Static and only read, in openPage, where it is put in front of every URL that buildUrl
     * returns.
     */
    private static String urlPrefix = "";
    private QLoadingView loadingView;
    private ScrollListView packageList;
    private QTextView balanceLabel;
    private QTextView balanceValue;
    private QTextView smsLabel;
    private QTextView smsValue;
    private QTextView minutesLabel;
    private QTextView minutesValue;
    private QTextView flowLabel;
    private QTextView flowValue;
    private View emptyView;
    /**
     * Mobile number taken from the last successful showAccountData; while it is still null,
     * buildUrl leaves out the phone parameter.
     */
    private String phone;

    public AccountDetailPage(Context context) {
        super(context, R.layout.ctbizhall_c);
    }

    /**
     * Delegates to newPresenter so a subclass can swap the presenter while keeping the
     * AccountPresenter return type.
     */
    @Override
    protected com.belvatro.framework.mvp.IMvpPresenter createPresenter() {
        return newPresenter();
    }

    protected AccountPresenter newPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A page opened without a stored telephone closes at once through cancelAndFinish.
        if (!AccountRequests.hasTelephone()) {
            cancelAndFinish();
        }
        // The NT_TAG extra only adds a stat report for this kind of entry; it does not change what
        // the page loads.
        if (getActivity().getIntent().getBooleanExtra("NT_TAG", false)) {
            UHAnalytics.changeDataCount("");
            StatReporter.report(PiInstance.getPluginContext(504),
                    383010,
                    4);
        }

        ((QTextView) PluginResUtil.findView(this,
                R.id.k)).setText(PiInstance.getResUtil(504)
                .getString(R.string.ctbizhall_p));
        // Each of the four sections gets a fixed title here plus a label and a value view that
        // showValue fills and recolours once data arrives.
        balanceLabel = (QTextView) PluginResUtil
                .findView(this, R.id.j);
        balanceLabel.setText(PiInstance.getResUtil(504)
                .getString(R.string.ctbizhall_v));
        balanceValue = (QTextView) PluginResUtil
                .findView(this, R.id.i);
        ((QTextView) PluginResUtil.findView(this,
                R.id.l)).setText(PiInstance.getResUtil(504)
                .getString(R.string.ctbizhall_q));
        smsLabel = (QTextView) PluginResUtil.findView(this,
                R.id.n);
        smsLabel.setText(PiInstance.getResUtil(504)
                .getString(R.string.ctbizhall_x));
        smsValue = (QTextView) PluginResUtil.findView(this,
                R.id.m);
        ((QTextView) PluginResUtil.findView(this,
                R.id.s)).setText(PiInstance.getResUtil(504)
                .getString(R.string.ctbizhall_s));
        flowLabel = (QTextView) PluginResUtil.findView(this,
                R.id.u);
        flowLabel.setText(PiInstance.getResUtil(504)
                .getString(R.string.ctbizhall_y));
        flowValue = (QTextView) PluginResUtil.findView(this,
                R.id.t);
        ((QTextView) findViewById(R.id.r)).setText(PiInstance
                .getResUtil(504).getString(R.string.ctbizhall_r));
        minutesLabel = (QTextView) PluginResUtil
                .findView(this, R.id.q);
        minutesLabel.setText(PiInstance.getResUtil(504)
                .getString(R.string.ctbizhall_w));
        minutesValue = (QTextView) PluginResUtil
                .findView(this, R.id.p);

        // Kept hidden until showAccountData has an adapter ready; showError hides it again.
        packageList = (ScrollListView) PluginResUtil.findView(this, R.id.y);
        packageList.setVisibility(View.GONE);

        emptyView = PluginResUtil.findView(this, R.id.x);
        // Tapping the error view counts as a retry: it reports a stat, hides itself and starts the
        // same load as onCreate.
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                UHAnalytics.changeDataCount("");
                StatReporter
                        .report(PiInstance.getPluginContext(504),
                                383005,
                                4
                        );
                emptyView.setVisibility(View.GONE);
                mPresenter.loadAccountData(getActivity());
            }
        });
        emptyView.setVisibility(View.GONE);

        loadingView = (QLoadingView) PluginResUtil.findView(this,
                R.id.w);
        loadingView.setLoadingViewByType(1);

        // Starts the first load; the AccountView methods below are this page's side of that
        // exchange.
        mPresenter.loadAccountData(getActivity());
    }

    @Override
    public void onResume() {
        // Checked on every resume, before super.onResume, so the page closes whenever the stored
        // telephone has gone missing in the meantime.
        if (!AccountRequests.hasTelephone()) {
            getActivity().finish();
        }
        super.onResume();
    }

    @Override
    protected View createContentView() {
        return super.createContentView();
    }

    /**
     * Builds the title bar: two menu entries that open web pages through openPage, a back button
     * that goes through cancelAndFinish like the hardware back key, and a right icon button that
     * starts another plugin page.
     */
    public BaseTemplate createTemplate() {
        MenuItem item1 = new MenuItem(PiInstance.getResUtil(504)
                .getString(R.string.ctbizhall_t), Gravity.LEFT | Gravity.CENTER_VERTICAL,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        openPage(1);
                    }
                });
        MenuItem item2 = new MenuItem(PiInstance.getResUtil(504)
                .getString(R.string.ctbizhall_u), Gravity.LEFT | Gravity.CENTER_VERTICAL,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        openPage(2);
                    }
                });

        List<MenuItem> items = new ArrayList<MenuItem>();
        items.add(item1);
        items.add(item2);
        TitleTemplate menuDialog = new TitleTemplate(getActivity(),
                PiInstance.getResUtil(504).getString(R.string.ctbizhall_n),
                items);
        menuDialog.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cancelAndFinish();
            }
        });
        // Reports a stat before starting the page; this intent carries no extras.
        menuDialog.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UHAnalytics.changeDataCount("");
                StatReporter.report(PiInstance.getPluginContext(504),
                        383025,
                        4);
                PiInstance.getAFPInstance(504)
                        .startIntent(new PluginIntent(33030148), false);
            }
        });
        menuDialog.setRightButtonIcon(PiInstance.getResUtil(504)
                .getDrawable(R.drawable.ctbizhall_y));
        menuDialog.setRightButtonEnabled(true);
        return menuDialog;
    }

    /**
     * Case 1 builds the URL without the flow marker and case 2 with it; both set a window title
     * from the matching menu text and report their own stat. Any other value starts the intent
     * with neither title nor URL.
     */
    private void openPage(int i) {
        PluginIntent pi = new PluginIntent(33030149);
        pi.putExtra("", true);
        if (i == 1) {
            UHAnalytics.changeDataCount("");
            StatReporter.report(PiInstance.getPluginContext(504),
                    383007,
                    4);
            pi.putExtra("wtitle", PiInstance.getResUtil(504)
                    .getString(R.string.ctbizhall_t));
            pi.putExtra("url", urlPrefix + buildUrl(false));
        } else if (i == 2) {
            UHAnalytics.changeDataCount("");
            StatReporter.report(PiInstance.getPluginContext(504),
                    383008,
                    4);
            pi.putExtra("wtitle", PiInstance.getResUtil(504)
                    .getString(R.string.ctbizhall_u));
            pi.putExtra("url", urlPrefix + buildUrl(true));
        }
        PiInstance.getAFPInstance(504).startIntent(pi, false);
    }

    /**
     * Joins key=value pairs with a pipe, for example common=<params>|phone=<number>|type=flow when
     * isFlow is true and a phone is known, then returns what StringUtil.getEncryptedString makes
     * of that single string rather than the raw text.
     */
    private String buildUrl(boolean isFlow) {
        new ArrayList<String>();
        StringBuilder params = new StringBuilder("common=")
                .append(RequestUtil.getCommonParams().toString());
        if (null != phone)
            params.append("|phone=").append(phone);

        if (isFlow) {
            params.append("|type=flow");
        }

        MyLog.d("URL", params.toString());

        return StringUtil.getEncryptedString(new String[]{params.toString()});
    }

    /**
     * Any exception while reading the data, such as a missing field or a non-numeric amount
     * rejected by Integer.valueOf, ends in showError, which hides the list and shows the retry
     * view.
     */
    @Override
    public void showAccountData(TianYiAccountData data) {
        try {
            // Saved first so later menu URLs from buildUrl can carry the number.
            phone = data.fa_mdn;
            // totalBalanceAvailable must be an integer string; showValue divides it by 100 before
            // display.
            int balance = Integer.valueOf(data.fa_balance.totalBalanceAvailable)
                    .intValue();
            showValue(1, balance);
            int minutes = 0;
            int smsCount = 0;
            int flowCount = 0;
            List<AccountDetailEntity> detailEntities = new ArrayList<AccountDetailEntity>();
            List<String> packageNames = new ArrayList<String>();
            // Flattens packages into one row list: each package name row is followed directly by
            // one row per sub item, and the names are also collected so the adapter can tell
            // header rows apart.
            for (AccountPackage.PackageItem item : data.fa_packages.items) {
                packageNames.add(item.productOFFName);
                detailEntities.add(new AccountDetailEntity(item.productOFFName));
                for (AccountPackage.PackageItem.PackageSubItem subItem : item.subItems) {
                    // Sub items whose nameType is "1", "3" or "5" add their balanceAmount to
                    // minutes, smsCount or flowCount; other types are only listed. Every sub item
                    // still gets a row.
                    if ("1".equals(subItem.nameType))
                        minutes += Integer.valueOf(subItem.balanceAmount)
                                .intValue();
                    else if ("3".equals(subItem.nameType))
                        smsCount += Integer.valueOf(subItem.balanceAmount)
                                .intValue();
                    else if ("5".equals(subItem.nameType))
                        flowCount += Integer.valueOf(subItem.balanceAmount)
                                .intValue();
                    detailEntities.add(new AccountDetailEntity(subItem));
                }
            }
            showValue(2, minutes);
            showValue(3, smsCount);
            showValue(4, flowCount);

            // The adapter keeps these two lists as given; each load builds new ones and a new
            // adapter.
            AccountDetailAdapter adapter = new AccountDetailAdapter(
                    getActivity(), detailEntities, packageNames);
            packageList.setAdapter(adapter);
            packageList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            showError();
        }
    }

    /**
     * Selector i picks the widget: 1 balance, 2 minutes, 3 SMS, 4 flow; any other value does
     * nothing. For balance, minutes and SMS, zero is drawn in grey and other values in white.
     */
    private void showValue(int i, int value) {
        // Grey is white at alpha 127, about half opaque, so zeros read as inactive next to the
        // full white values.
        int grayColor = Color.argb(127, 255, 255, 255);
        int activeColor = Color.rgb(255, 255, 255);
        switch (i) {
            case 1:
                // value / 100 is integer division, so the result is whole before it becomes a
                // float: 12345 gives 123.0, shown through trimDecimal as "123"; 5050 gives 50.0,
                // shown as "50.0"; 100500 gives 1005, shown as "999+".
                float realValue = value / 100;
                if (realValue == 0f) {
                    balanceValue.setText("0");
                    balanceValue.setTextColor(grayColor);
                } else if (realValue > 999) {
                    balanceValue.setText("999+");
                    balanceValue.setTextColor(activeColor);
                } else {
                    String valueStr = String.valueOf(realValue);
                    valueStr = trimDecimal(valueStr);
                    balanceValue.setText(valueStr);
                    balanceLabel.setTextColor(activeColor);
                    balanceValue.setTextColor(activeColor);
                }
                break;
            case 2:
                // The plain number is set first and then replaced by "999+" above 999, so 1200
                // shows "999+" and 45 shows "45".
                minutesValue.setText(String.valueOf(value));
                if (value == 0)
                    minutesValue.setTextColor(grayColor);
                else {
                    if (value > 999)
                        minutesValue.setText("999+");
                    minutesLabel.setTextColor(activeColor);
                    minutesValue.setTextColor(activeColor);
                }
                break;
            case 3:
                // Same rules as minutes: 0 is grey, anything above 999 is shown as "999+".
                smsValue.setText(String.valueOf(value));
                if (value == 0)
                    smsValue.setTextColor(grayColor);
                else {
                    if (value > 999)
                        smsValue.setText("999+");
                    smsLabel.setTextColor(activeColor);
                    smsValue.setTextColor(activeColor);
                }
                break;
            case 4:
                // value / 1024 is also integer division: 5000 gives 4.0 and is shown as "4.0";
                // 2097152 gives 2048, which is above 1024 and is divided again to 2.0.
                float realFlowValue = value / 1024;
                if (realFlowValue < 0.001) {
                    flowValue.setText("0");
                    flowValue.setTextColor(grayColor);
                    flowLabel.setText("");
                } else if (realFlowValue > 1024) {
                    realFlowValue = realFlowValue / 1024;
                    flowLabel.setText("");
                } else
                    flowLabel.setText("");
                String flowValueStr = String.valueOf(realFlowValue);
                flowValueStr = trimDecimal(flowValueStr);
                flowValue.setText(flowValueStr);
                flowLabel.setTextColor(activeColor);
                flowValue.setTextColor(activeColor);
                break;

            default:
                break;
        }
    }

    // Drops the fractional part when the integer part has three digits
    private String trimDecimal(String value) {
        // For example "123.0" has its dot at index 3 and becomes "123", while "12.0" and "1000.0"
        // keep their text unchanged.
        int commaIndex = value.indexOf(".");
        if (commaIndex == 3)
            value = value.substring(0, commaIndex);
        return value;
    }

    @Override
    public void showError() {
        // Swaps the package list for the tap-to-retry view; the value sections are left as they
        // are.
        packageList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // R.id.v is the loading overlay; its visibility is what cancelAndFinish uses to tell
        // whether a load is still running.
        PluginResUtil.findView(this, R.id.v)
                .setVisibility(View.VISIBLE);
        loadingView.startRotationAnimation();
    }

    @Override
    public void hideLoading() {
        loadingView.stopRotationAnimation();
        PluginResUtil.findView(this, R.id.v)
                .setVisibility(View.GONE);
    }

    @Override
    public void logout() {
        // Part of AccountView; the page itself clears the stored telephone and leaves.
        logoutAndFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through cancelAndFinish so a running load is cancelled and reported; returning
        // true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared exit path for the back key, the title bar back button and a missing telephone. Only
     * when the loading overlay is showing does it report a stat and drop pending requests tagged
     * "ACCOUNT", so a finished page is not left waiting on them.
     */
    void cancelAndFinish() {
        if (PluginResUtil.findView(this, R.id.v).getVisibility() == View.VISIBLE) {
            UHAnalytics.changeDataCount("");
            StatReporter.report(PiInstance.getPluginContext(504),
                    383013,
                    4);
            RequestManager.getInstance().removeRequestByTag("ACCOUNT");
        }
        getActivity().finish();
    }

    /**
     * Overwrites the stored telephone with an empty string, starts the same plugin intent that
     * LoginPresenter starts after a successful login, and closes this page.
     */
    void logoutAndFinish() {
        AccountPrefs.getInstance().setTelephone("");
        PiInstance.getAFPInstance(504)
                .startIntent(new PluginIntent(33030145), false);
        getActivity().finish();
    }

    /**
     * Renders the flat row list built in showAccountData; header rows and sub-item rows share one
     * layout and differ only in which part is visible.
     */
    class AccountDetailAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private List<AccountDetailEntity> details;
        private List<String> packageNames;

        public AccountDetailAdapter(Context context,
                                    List<AccountDetailEntity> details, List<String> packageNames) {
            mInflater = LayoutInflater.from(context);
            this.details = details;
            this.packageNames = packageNames;
        }

        /**
         * Every row is disabled, so list rows cannot be clicked or selected; areAllItemsEnabled
         * must agree with isEnabled returning false.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            // A null list yields an empty adapter rather than an exception.
            return details == null ? 0 : details.size();
        }

        @Override
        public Object getItem(int position) {
            return details == null ? null : details.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is given and caches its children in a view
         * holder stored as the tag; recycled views take the holder back from the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountDetailEntity item = (AccountDetailEntity) getItem(position);
            AccountDetailViewHolder holder;
            if (convertView == null) {
                holder = new AccountDetailViewHolder();
                convertView = mInflater.inflate(R.layout.ctbizhall_a, parent,
                        false);
                holder.titleText = (QTextView) PluginResUtil
                        .findView(convertView, R.id.a);
                holder.nameText = (QTextView) PluginResUtil
                        .findView(convertView, R.id.c);
                holder.totalText = (QTextView) PluginResUtil
                        .findView(convertView, R.id.d);
                holder.remainText = (QTextView) PluginResUtil
                        .findView(convertView, R.id.e);
                holder.progressBar = (ProgressBar) PluginResUtil
                        .findView(convertView, R.id.f);
                holder.container = (LinearLayout) PluginResUtil
                        .findView(convertView, R.id.b);
                convertView.setTag(holder);
            } else {
                holder = (AccountDetailViewHolder) convertView.getTag();
            }

            if (item != null && item.checkSelf()) {
                // 判断是否title
                if (packageNames.contains(item.name)) {
                    holder.container.setVisibility(View.GONE);
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.titleText.setText(item.name);
                } else {
                    holder.container.setVisibility(View.VISIBLE);
                    holder.titleText.setVisibility(View.GONE);
                    holder.nameText.setText(item.name);
                    holder.totalText.setText("" + item.total + " " + item.unit);
                    // The rate picks the band: at 0.9 or above the first drawable and highlight
                    // colour, from 0.8 up to 0.9 the second, below 0.8 the third; the remaining
                    // amount is wrapped in an HTML font tag so Html.fromHtml colours only the
                    // number.
                    if (item.rate >= 0.9) {
                        holder.progressBar.setProgressDrawable(PiInstance
                                .getResUtil(504).getDrawable(
                                R.drawable.ctbizhall_b));
                        holder.remainText.setText(Html.fromHtml("剩余 <font color=\"#ed5749\">"
                                + item.remain + "</font> " + item.unit));
                    } else if (item.rate >= 0.8) {
                        holder.progressBar.setProgressDrawable(PiInstance
                                .getResUtil(504).getDrawable(
                                R.drawable.ctbizhall_c));
                        holder.remainText.setText(Html.fromHtml("剩余 <font color=\"#ffaa44\">"
                                + item.remain + "</font> " + item.unit));
                    } else {
                        holder.progressBar.setProgressDrawable(PiInstance
                                .getResUtil(504).getDrawable(
                                R.drawable.ctbizhall_a));
                        holder.remainText.setText(Html.fromHtml("剩余 <font color=\"#07aa31\">"
                                + item.remain + "</font> " + item.unit));
                    }
                    holder.progressBar = (ProgressBar) PluginResUtil
                            .findView(convertView, R.id.f);
                    // Rate is a fraction turned into percent: 0.85 becomes 85 out of a maximum of
                    // 100.
                    holder.progressBar.setProgress((int) (item.rate * 100.0F));
                    holder.progressBar.setMax(100);
                }
            }
            return convertView;
        }

        /**
         * Caches one row's child views so getView looks them up only once per inflated row.
         */
        class AccountDetailViewHolder {
            public QTextView titleText;
            public QTextView nameText;
            public QTextView totalText;
            public QTextView remainText;
            public ProgressBar progressBar;
            public LinearLayout container;
        }

    }

}
