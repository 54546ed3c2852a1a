/*
 * Names the keys and page codes used to open the phone-check screens. FormKeys are readable
 * strings, while ExtraKeys are opaque strings that must match wherever they are read back.
 */
package app.resources;

public class PhoneCheckConstants {
    public interface FormKeys {
        String FORM_DEEP_CLEAN = "form_deep_clean";
        String IS_FORM_PHONE_CHECK = "is_form_phone_check";
    }

    public interface FormCodes {
        int OPEN_PAGE = 7798785;
        int OPEN_SUB_PAGE = 7799042;
    }

    public interface ExtraKeys {
        String EXTRA_TITLE = "HMt1KQ";
        String EXTRA_SUBTITLE = "lxKcgA";
        String EXTRA_CONTENT = "fGQTrQ";
        String EXTRA_BUTTON = "GC8lIA";
    }
}
