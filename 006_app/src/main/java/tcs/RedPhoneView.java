/*
 * Lists the red-phone contacts of plugin 505, read from its contact store and refreshed from the
 * server on demand. createContentView builds the status line, update button and list, registers
 * the page in sShown and loads the saved contacts. reload and fetch both fill mContacts and then
 * call show, which rebuilds the adapter rows with line and picks the status text. fetch's answer
 * goes through toBeans, is saved to the store and shown; failures only change the status text.
 */
package tcs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.network.RequestException;
import com.belvatro.framework.network.RequestManager;
import com.belvatro.framework.network.SCRequest;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.R;
import com.belvatro.security.plugin.ctredphone.model.entity.RPContactBean;
import com.belvatro.security.plugin.ctredphone.model.store.RPContactStore;
import com.belvatro.security.plugin.ctsecurity.model.redphone.entity.RPContactHeader;
import com.belvatro.security.plugin.ctsecurity.model.redphone.entity.RPContactList;
import com.belvatro.security.plugin.ctsecurity.model.redphone.entity.RPContactLite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import meri.pluginsdk.PluginContext2;
import pelmelix.common.tcc.PinyinMatch;

import uilib.frame.BasePage;

/**
 * Page 33095681 of plugin 505: the red-phone contacts saved in table rp_contact, sorted by pinyin.
 * "Update" asks the business server (request 2005, {"self": header of this SIM}) for the list and
 * replaces the saved one with its "other" entries.
 */
public class RedPhoneView extends BasePage {
    /**
     * The page whose content view was built last; refreshShown reloads it from outside and
     * onDestroy clears it.
     */
    private static RedPhoneView sShown;

    private TextView mStatus;
    private ArrayAdapter<String> mAdapter;
    /**
     * The contacts behind the rows, in the same order as the adapter entries.
     */
    private final ArrayList<RPContactBean> mContacts = new ArrayList<RPContactBean>();

    public RedPhoneView(Context context) {
        super(context);
    }

    /** Reloads the page that is open, if any (after a call ended). */
    public static void refreshShown() {
        RedPhoneView view = sShown;
        if (view != null) {
            view.reload();
        }
    }

    @Override
    protected View createContentView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        mStatus = new TextView(mContext);
        root.addView(mStatus);
        Button update = new Button(mContext);
        update.setText(R.string.redphone_update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetch();
            }
        });
        root.addView(update);
        ListView list = new ListView(mContext);
        mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Registered before reload so refreshShown can reach this page from now on.
        sShown = this;
        reload();
        return root;
    }

    @Override
    public void onDestroy() {
        // The slot is cleared only while it still holds this page, so destroying an older page
        // leaves a newer one reachable.
        if (sShown == this) {
            sShown = null;
        }
        super.onDestroy();
    }

    private static RPContactStore store() {
        PluginContext2 pc = PiInstance.getPluginContext(505);
        // Null when plugin 505 has no context; reload then shows an empty list.
        return pc == null ? null : new RPContactStore(pc);
    }

    /** Shows the saved contacts. */
    public void reload() {
        RPContactStore store = store();
        mContacts.clear();
        if (store != null) {
            mContacts.addAll(store.loadContacts());
        }
        show();
    }

    private void show() {
        // reload and fetch are public and may run before createContentView; with no views yet
        // nothing is filled, and mContacts keeps the data for a later call.
        if (mAdapter == null) {
            return;
        }
        mAdapter.clear();
        for (RPContactBean c : mContacts) {
            mAdapter.add(line(c));
        }
        mAdapter.notifyDataSetChanged();
        // A SIM without an operator IMSI gets the not-telecom text even when contacts are saved.
        if (TextUtils.isEmpty(SystemUtil.getTelOperatorsImsi(mContext))) {
            mStatus.setText(R.string.redphone_not_telecom);
        } else {
            mStatus.setText(mContacts.isEmpty() ? R.string.redphone_empty : R.string.redphone_title);
        }
    }

    /** One row: name, number and its location. */
    static String line(RPContactBean c) {
        // Example: name "Li", phone "13800000000" and location "Beijing" give "Li  13800000000
        // Beijing"; with an empty name or a name equal to the phone, the number appears once.
        StringBuilder sb = new StringBuilder(TextUtils.isEmpty(c.mName) ? c.mPhone : c.mName);
        if (!TextUtils.equals(c.mName, c.mPhone) && !TextUtils.isEmpty(c.mName)) {
            sb.append("  ").append(c.mPhone);
        }
        if (!TextUtils.isEmpty(c.mAttribution)) {
            sb.append("  ").append(c.mAttribution);
        }
        return sb.toString();
    }

    /** Asks the server for the red-phone contacts of this SIM (request 2005). */
    public void fetch() {
        SCRequest<RPContactList> request = new SCRequest<RPContactList>("2005", RPContactList.class,
                new Response.Listener<RPContactList>() {
                    @Override
                    public void onResponse(RPContactList list) {
                        // The page's list is replaced by the answer, not merged with it, and it is
                        // saved before it is shown.
                        ArrayList<RPContactBean> beans = toBeans(list, new PinyinMatch(mContext));
                        RPContactStore store = store();
                        if (store != null) {
                            store.saveContacts(beans);
                        }
                        mContacts.clear();
                        mContacts.addAll(beans);
                        show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the contacts on screen stay; only the status text changes.
                        if (mStatus != null) {
                            mStatus.setText(R.string.redphone_update_failed);
                        }
                    }
                });
        // The body sent is {"request": {"self": header}}, with the header built from this device's
        // context.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("self", new RPContactHeader(mContext));
        request.addParam("request", map);
        try {
            RequestManager.getInstance().submitRequest(request);
        } catch (RequestException e) {
            // A request that cannot be submitted is reported like one that failed.
            if (mStatus != null) {
                mStatus.setText(R.string.redphone_update_failed);
            }
        }
    }

    /**
     * The "other" entries of a 2005 answer as contacts: entries without a number are left out,
     * "+86" is dropped, the name comes from the phone's contacts (else the number), sorted by pinyin.
     */
    static ArrayList<RPContactBean> toBeans(RPContactList list, PinyinMatch pinyin) {
        ArrayList<RPContactBean> beans = new ArrayList<RPContactBean>();
        // Returns an empty list rather than null, so callers can save and show it directly.
        if (list == null || list.other == null) {
            return beans;
        }
        for (RPContactLite lite : list.other) {
            // Entries with no number are skipped, since the number is the row's fallback name and
            // the key for the lookups below.
            if (lite == null || TextUtils.isEmpty(lite.mdn)) {
                continue;
            }
            RPContactBean bean = new RPContactBean();
            bean.mContactId = lite.getId();
            // replace drops every "+86", so "+8613800000000" becomes "13800000000"; the name and
            // location lookups below still use the number with its prefix.
            bean.mPhone = lite.mdn.replace("+86", "");
            String name = SystemUtil.getContactName(lite.mdn);
            bean.mName = TextUtils.isEmpty(name) ? bean.mPhone : name;
            bean.mAttribution = SystemUtil.getNumberLocation(lite.mdn);
            bean.mPinyin = pinyin.match(bean.mName);
            beans.add(bean);
        }
        // Sorted once all entries are built, so the order that is saved is the order that is
        // displayed.
        Collections.sort(beans, RPContactBean.mAscComparator);
        return beans;
    }
}
