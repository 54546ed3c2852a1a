/*
 * Does no screen work of its own: on creation it starts either the device-admin request or the
 * device-admin settings screen, then finishes its activity at once.
 */
package app.resources;

import android.content.Context;
import android.os.Bundle;

import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class DeviceAdminActivity extends BasePage
{
    public DeviceAdminActivity(final Context context) {
        super(context);
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // A missing "active_admin" extra counts as true, so the request path is the default.
        if (this.getActivity().getIntent().getBooleanExtra("active_admin", true)) {
            DeviceAdminHelper.requestDeviceAdmin(this.mContext);
        }
        else {
            DeviceAdminHelper.openDeviceAdminSettings(this.mContext);
        }
        this.getActivity().finish();
    }
    
    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(this.mContext, "", null, null);
    }
}
