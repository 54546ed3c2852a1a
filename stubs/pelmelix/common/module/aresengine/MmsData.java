/*
 * Stand-in for the security SDK's MMS holder (pelmelix.common.module.aresengine.MmsData): the
 * header of a received MMS (notification or retrieved message) and its parts.
 */
package pelmelix.common.module.aresengine;

import com.tencent.qqpimsecure.model.MmsPart;

import java.util.ArrayList;

public class MmsData {
    public MmsNotificationInd notificationInd;
    public MmsRetrieveConf retrieveConf;
    public ArrayList<MmsPart> parts;
}
