package app.resources;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResourceIdsTest {

    /** Fields declared without a value in one piece get the value another piece gave. */
    @Test
    public void blankIdsTakeTheirValuesFromTheStaticBlocks() {
        assertEquals(2131361815, ResourceIds.StringIds.TI_SHI);
        assertEquals(2131361896, ResourceIds.StringIds.not_enough_storage_to_init);
        assertEquals(2131493194, ResourceIds.ViewIds.arrow);
        assertEquals(0x7f02027a, ResourceIds.Drawable2.share_btn_timeline);
        assertEquals(0x7f02001b, ResourceIds.Drawable2.bg_popup_menu_top);
    }
}
