/*
 * Expands a frame-set name, made of a directory part, a slash and a count, into per-frame PNG
 * paths. Both methods share the same checks and differ only in the count they accept and how many
 * names they build.
 */
package app.resources;

import java.util.ArrayList;
import java.util.List;

public class FrameNames
{
    public static List<String> buildFourFrameNames(String frameName)
    {
        if (frameName == null)
            return null;
        final int lastIndexOf = frameName.lastIndexOf('/');
        // Rejects names with no slash, with the slash as the first character or with the slash as
        // the last character, because both a directory prefix and a count are needed.
        if (lastIndexOf == -1 || lastIndexOf >= frameName.length() - 1 || lastIndexOf <= 0)
            return null;
        final String substring = frameName.substring(0, lastIndexOf + 1);
        final String substring2 = frameName.substring(lastIndexOf + 1);
        try
        {
            // Only a trailing count of exactly 4 passes: "anim/4" yields anim/1.png through
            // anim/4.png, while "anim/3" or a non-number yields null.
            if (Integer.valueOf(substring2).intValue() != 4)
                return null;
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }
        List<String> list = new ArrayList<String>();
        list.add(substring + "1" + ".png");
        list.add(substring + "2" + ".png");
        list.add(substring + "3" + ".png");
        list.add(substring + "4" + ".png");
        return list;
    }

    public static List<String> buildTwoFrameNames(String frameName)
    {
        if (frameName == null)
            return null;
        final int lastIndexOf = frameName.lastIndexOf('/');
        if (lastIndexOf == -1 || lastIndexOf >= frameName.length() - 1 || lastIndexOf <= 0)
            return null;
        final String substring = frameName.substring(0, lastIndexOf + 1);
        final String substring2 = frameName.substring(lastIndexOf + 1);
        try
        {
            // Same rule for a count of 2, so "anim/2" yields anim/1.png and anim/2.png.
            if (Integer.valueOf(substring2).intValue() != 2)
                return null;
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }
        List<String> list = new ArrayList<String>();
        list.add(substring + "1" + ".png");
        list.add(substring + "2" + ".png");
        return list;
    }
}
