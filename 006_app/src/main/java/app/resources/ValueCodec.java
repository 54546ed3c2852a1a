/*
 * Converts between lists of strings and separator-joined text, and between booleans and 1/0 ints,
 * for the stored tool records.
 */
package app.resources;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ValueCodec {
  private static boolean DEBUG = true;
  
  public static String join(List<String> list) {
    return join(list, ";");
  }

  /**
   * Returns null for an empty list or an empty separator. Otherwise it puts the separator after
   * every item, including the last, so ["x"] becomes "x;". A null item is appended as "null".
   */
  public static String join(List<String> list, String separator) {
    String result = null;
    boolean debug = DEBUG;
    if (!CollectionUtils.isEmpty(list) && !TextUtils.isEmpty(separator)) {
      StringBuilder sb = new StringBuilder();

      Iterator localIterator = list.iterator();

      while (localIterator.hasNext()) {
        String item = (String) localIterator.next();
        sb.append(item);
        sb.append(separator);
      }

      result = sb.toString();

      boolean bool = DEBUG;
    }

    return result;
  }

  public static List<String> splitSemicolon(String value) {
    return split(value, ";");
  }

  /**
   * The separator is used as a regular expression by String.split, and trailing empty parts are
   * dropped, so "a;b;" gives [a, b]. Returns null for empty input.
   */
  public static List<String> split(String value, String separator) {
    List<String> result = null;
    boolean debug = DEBUG;
    if (!TextUtils.isEmpty(value)
        && !TextUtils.isEmpty(separator)) {
      result = new ArrayList<String>();
      for(String part:value.split(separator)){
        result.add(part);
      }
    }

    return result;
  }
  
  public static int boolToInt(boolean bl) {
    boolean debug = DEBUG;
    return bl ? 1 : 0;
  }
  
  /**
   * Only 1 maps to true; every other number maps to false.
   */
  public static boolean intToBool(int num) {
    boolean debug = DEBUG;
    return num == 1;
  }
}
