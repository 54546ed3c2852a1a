package com.tencent.qqpimsecure.plugin.optimus.basestation;

import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsBlackWhiteItem;
import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsCloudResult;
import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsFakeType;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** Turns detector data into the cloud message fields and back. */
public final class BsDataConverter {
    private BsDataConverter() {
    }

    /** The engine's encoded cell data as the bytes of the cloud request. */
    public static byte[] toStationInfo(String encoded) {
        return encoded == null ? new byte[0] : encoded.getBytes(Charset.forName("UTF-8"));
    }

    /** "type,confidence" (type 0 unknown, 1 normal, 2 fake) to a result; bad text gives UNKNOW. */
    public static BsCloudResult toCloudResult(String text) {
        BsCloudResult result = new BsCloudResult();
        if (text == null) {
            return result;
        }
        String[] parts = text.split(",");
        try {
            int type = Integer.parseInt(parts[0].trim());
            result.fakeType = type == 2 ? BsFakeType.FAKE : type == 1 ? BsFakeType.NORMAL : BsFakeType.UNKNOW;
            if (parts.length > 1) {
                result.confidence = Integer.parseInt(parts[1].trim());
            }
        } catch (NumberFormatException e) {
            result.fakeType = BsFakeType.UNKNOW;
        }
        return result;
    }

    /** "lac:cid" entries to items; malformed entries are skipped, null stays null. */
    public static ArrayList<BsBlackWhiteItem> toBlackWhiteItems(List<String> items) {
        if (items == null) {
            return null;
        }
        ArrayList<BsBlackWhiteItem> out = new ArrayList<BsBlackWhiteItem>();
        for (String item : items) {
            String[] parts = item == null ? new String[0] : item.split(":");
            if (parts.length == 2) {
                try {
                    out.add(new BsBlackWhiteItem(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())));
                } catch (NumberFormatException e) {
                    // skipped
                }
            }
        }
        return out;
    }
}
