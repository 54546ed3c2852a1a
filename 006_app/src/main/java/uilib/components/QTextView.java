/*
 * Turns a style name into a text size in sp and a colour, working each out separately and applying
 * only the parts it recognises. styleSize reads the F_ prefix or the first letter. styleColor
 * looks for colour words anywhere in the lower-cased name, so the first match in its fixed order
 * wins.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view of the UI library. A text style is given by name: either a list/text role
 * ("F_List_Title", "F_List_SubTitle_Normal", "F_Text_Title", "F_Text") or a size letter
 * followed by a colour ("c_blue", "d_black", "e_white_translucent"); a = largest, f = smallest.
 */
public class QTextView extends TextView {

    public QTextView(Context context) {
        super(context);
    }

    public QTextView(Context context, String styleName) {
        super(context);
        setTextStyleByName(styleName);
    }

    public QTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies the size and colour that the style name stands for; unknown names change nothing. */
    public void setTextStyleByName(String styleName) {
        float size = styleSize(styleName);
        if (size > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        int color = styleColor(styleName);
        // A result of zero stands for no match and leaves the current colour.
        if (color != 0) {
            setTextColor(color);
        }
    }

    static float styleSize(String name) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        // Role names ending in Title give 16 sp, other F_List names 13 sp and other F_ names 14
        // sp; for example, F_List_SubTitle_Normal gives 13.
        if (name.startsWith("F_")) {
            if (name.endsWith("Title")) {
                return 16;
            }
            return name.startsWith("F_List") ? 13 : 14;
        }
        // Only the first letter counts, in either case: "D_black" and "d_black" both give 14 sp,
        // while "gray" gives no size.
        switch (Character.toLowerCase(name.charAt(0))) {
            case 'a': return 22;
            case 'b': return 18;
            case 'c': return 16;
            case 'd': return 14;
            case 'e': return 12;
            case 'f': return 11;
            default: return 0;
        }
    }

    static int styleColor(String name) {
        if (name == null) {
            return 0;
        }
        if (name.startsWith("F_")) {
            return name.endsWith("Title") ? 0xFF222222 : 0xFF888888;
        }
        String n = name.toLowerCase();
        int color;
        // Order matters: a name holding two colour words takes the one checked first, so
        // "c_white_blue" is white.
        if (n.contains("white")) {
            color = Color.WHITE;
        } else if (n.contains("black")) {
            color = 0xFF222222;
        } else if (n.contains("blue")) {
            color = 0xFF2B8AEA;
        } else if (n.contains("silver")) {
            color = 0xFFBBBBBB;
        } else if (n.contains("gray") || n.contains("grey")) {
            color = 0xFF888888;
        } else if (n.contains("red")) {
            color = 0xFFE8483B;
        } else if (n.contains("green")) {
            color = 0xFF3CB371;
        } else if (n.contains("orange") || n.contains("yellow")) {
            color = 0xFFF5A623;
        } else {
            return 0;
        }
        if (n.contains("translucent")) {
            // The RGB is kept and the alpha replaced with 0x99, about 60% opaque; for example,
            // e_white_translucent gives 0x99FFFFFF.
            color = (color & 0x00FFFFFF) | 0x99000000;
        }
        return color;
    }
}
