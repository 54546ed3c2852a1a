/*
 * Checks that the tag-numbered binary codec writes values and reads them back field by field.
 * ProtoWriter.write places a value under a tag, and ProtoReader.read fills a template object of
 * the same type. The older app.message streams are expected to use the same format. A reader
 * returns the caller's default for an absent optional field, throws for an absent required one,
 * and can find a tag it has already moved past.
 */
package app.resources;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.Test;
import pelmelix.fg.module.qscanner.QScanBlobMapStruct;

public class ProtoCodecTest {

    /**
     * Writes m as a struct under tag 0 and reads it back into template, with true marking the
     * field as required.
     */
    private static <T extends ProtoMessage> T roundTrip(ProtoMessage m, T template) {
        ProtoWriter w = new ProtoWriter();
        w.write(m, 0);
        return new ProtoReader(w.toByteArray()).read(template, 0, true);
    }

    @Test
    public void structsReadBackEqual() {
        AppInfo a = new AppInfo();
        a.appId = "com.x";
        a.versionCode = 31;
        // Five billion is beyond the int range, so size must travel as a 64-bit value; rank covers
        // a negative number and the second tag covers a non-ASCII string.
        a.size = 5_000_000_000L;
        a.enabled = false;
        a.rank = -7;
        a.tagList = new ArrayList<>(Arrays.asList("t1", "\u4e2d"));
        // An empty list must come back as an empty list, not as null.
        a.screenshots = new ArrayList<>();
        AppInfo b = roundTrip(a, new AppInfo());
        assertEquals("com.x", b.appId);
        assertEquals(31, b.versionCode);
        assertEquals(5_000_000_000L, b.size);
        assertFalse(b.enabled);
        assertEquals(-7, b.rank);
        assertEquals(a.tagList, b.tagList);
        assertEquals(0, b.screenshots.size());
        // extra was never set on a, yet after the round trip it holds an empty string rather than
        // null.
        assertEquals("", b.extra);

        ReportResponse r = new ReportResponse();
        // A struct nested inside another struct, next to a top-level boolean and a small int.
        r.header = new VersionInfo();
        r.header.versionH = 1234;
        r.showDialog = true;
        r.flags = 9;
        ReportResponse r2 = roundTrip(r, new ReportResponse());
        assertEquals(1234, r2.header.versionH);
        assertTrue(r2.showDialog);
        assertEquals(9, r2.flags);

        QScanBlobMapStruct q = new QScanBlobMapStruct();
        q.dataMap = new HashMap<>();
        // A map from int to a list of byte arrays; the empty array must survive as a zero-length
        // array.
        q.dataMap.put(3, new ArrayList<>(Arrays.asList(new byte[] {1, 2}, new byte[0])));
        QScanBlobMapStruct q2 = roundTrip(q, new QScanBlobMapStruct());
        assertArrayEquals(new byte[] {1, 2}, q2.dataMap.get(3).get(0));
        assertEquals(0, q2.dataMap.get(3).get(1).length);
    }

    @Test
    public void pushPayloadParsesIntoTheTemplateType() {
        ResponseBean b = new ResponseBean();
        b.code = "1";
        b.values = new ArrayList<>(Arrays.asList("a", "b"));
        // toByteArray and PayloadParser.parse are expected to be inverses; items was never set and
        // stays null in the parsed copy.
        ResponseBean r = PayloadParser.parse(b.toByteArray(), new ResponseBean(), true);
        assertEquals("1", r.code);
        assertEquals(b.values, r.values);
        assertNull(r.items);
        // A one-byte payload that does not parse gives null, not an exception, when the parse is
        // not required.
        assertNull(PayloadParser.parse(new byte[] {(byte) 0xF5}, new ResponseBean(), false));
    }

    @Test
    public void olderJceStructsUseTheSameCodec() {
        // The older DataValue goes through JceOutputStream and JceInputStream with the same write
        // and read calls as the newer codec.
        app.message.DataValue v = new app.message.DataValue();
        v.key = "k";
        v.longValue = -3L;
        v.bytesValue = new byte[] {9};
        v.boolValue = true;
        app.message.JceOutputStream out = new app.message.JceOutputStream();
        out.write(v, 0);
        app.message.DataValue r = new app.message.JceInputStream(out.toByteArray()).read(new app.message.DataValue(), 0, true);
        assertEquals("k", r.key);
        assertEquals(-3L, r.longValue);
        assertArrayEquals(new byte[] {9}, r.bytesValue);
        assertTrue(r.boolValue);
    }

    @Test
    public void missingFieldsGiveDefaultsOrFail() {
        ProtoWriter w = new ProtoWriter();
        // The buffer holds only tags 2 and 20, so reading the absent tag 1 with required false
        // returns the default 5 passed in.
        w.write(7, 2);
        w.writeString("s", 20);
        ProtoReader r = new ProtoReader(w.toByteArray());
        assertEquals(5, r.read(5, 1, false));
        assertEquals(7, r.read(0, 2, false));
        // Reading tag 20 moves the position past tag 2, which sets up the next read.
        assertEquals("s", r.readString(20, true));
        assertEquals(7, r.read(0, 2, true)); // read again behind the current position
        try {
            // Tag 3 was never written and required is true, so the reader throws
            // IllegalStateException.
            r.read(0, 3, true);
            fail("a missing required field must fail");
        } catch (IllegalStateException expected) {
        }
    }
}
