/*
 * Builds the report request for tip type 4. It attaches the phone type and user info from a
 * profile, plus the given command response, with the profile fetched once when the lazily created
 * singleton is built.
 */
package app.resources;

import java.util.HashMap;

public class TipsReporter
{
    private static TipsReporter instance;
    private ProfileSource profile;
    
    private TipsReporter()
    {
        // The profile is read only here, so every later report reuses this same ProfileSource.
        profile = ManagerRegistry.getManager(UserInfoService.class).getProfileSource();
    }
    
    public static TipsReporter getInstance()
    {
        if (instance == null)
            instance = new TipsReporter();
        
        return instance;
    }
    
    public ContactItem buildReport(CmdInfoResponse cmdInfoResponse)
    {
        // type 4 is the "reportTipsRes" request
        ContactItem contactItem = TipsTypes.createMessage(4);
        HashMap<String, Object> map = new HashMap<String, Object>(3);
        map.put("phonetype", profile.getPhoneType());
        map.put("userinfo", profile.getUserInfo());
        map.put("cmdinfores", cmdInfoResponse);
        contactItem.requestParams = map;
        return contactItem;
    }
}
