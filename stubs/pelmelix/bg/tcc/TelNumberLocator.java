/*
 * Stand-in for the native phone-number location engine of the tcc library (pelmelix.bg.tcc),
 * which cannot be had. It reads the installed location table (UpdateConfig.LOCATION_DB, a text
 * file: "prefix<TAB>province<TAB>city" lines and "Y<TAB>number" yellow-page lines) and names the
 * carrier of mainland mobile numbers from their prefix.
 */
package pelmelix.bg.tcc;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pelmelix.common.internal.utils.AssetInstaller;
import pelmelix.common.module.update.UpdateConfig;

public class TelNumberLocator {
    private static TelNumberLocator sDefault;

    /** prefix -> {province, city}; longest prefix wins. */
    private final TreeMap<String, String[]> prefixes = new TreeMap<String, String[]>();
    /** province -> its cities, in file order. */
    private final Map<String, List<String>> provinces = new LinkedHashMap<String, List<String>>();
    private final ArrayList<String> yellowPages = new ArrayList<String>();

    public static synchronized TelNumberLocator getDefault(Context context) {
        if (sDefault == null) {
            sDefault = new TelNumberLocator(new File(AssetInstaller.getPath(context, UpdateConfig.LOCATION_DB, null)));
        }
        return sDefault;
    }

    TelNumberLocator(File table) {
        if (!table.exists()) {
            return;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(table), "UTF-8"))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] f = line.split("\t");
                if (f.length == 2 && "Y".equals(f[0])) {
                    yellowPages.add(f[1].trim());
                } else if (f.length >= 3) {
                    String province = f[1].trim();
                    String city = f[2].trim();
                    prefixes.put(f[0].trim(), new String[] {province, city});
                    List<String> cities = provinces.get(province);
                    if (cities == null) {
                        cities = new ArrayList<String>();
                        provinces.put(province, cities);
                    }
                    if (city.length() > 0 && !cities.contains(city)) {
                        cities.add(city);
                    }
                }
            }
        } catch (Exception e) {
            prefixes.clear();
            provinces.clear();
            yellowPages.clear();
        }
    }

    /** Appends province, city and carrier of the number; unknown parts stay empty. */
    public int getLocation(StringBuffer province, StringBuffer city, StringBuffer isp, String number, boolean full) {
        String n = normalize(number);
        for (int len = Math.min(n.length(), 8); len > 0; len--) {
            String[] loc = prefixes.get(n.substring(0, len));
            if (loc != null) {
                province.append(loc[0]);
                city.append(loc[1]);
                break;
            }
        }
        isp.append(carrier(n));
        return 0;
    }

    /** Copies the yellow-page numbers into numbers (names stay as given). */
    public int getYellowPages(ArrayList<String> names, ArrayList<String> numbers) {
        numbers.addAll(yellowPages);
        return 0;
    }

    /** The provinces, after a leading "" entry (the engine's list head). */
    public ArrayList<String> getProvinceNameList() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("");
        list.addAll(provinces.keySet());
        return list;
    }

    /**
     * The cities of a province after a leading "" entry; for "" the provinces that are cities
     * themselves (listed with no city of their own).
     */
    public ArrayList<String> getCityNameList(String province) {
        ArrayList<String> list = new ArrayList<String>();
        list.add("");
        if (province.length() == 0) {
            for (Map.Entry<String, List<String>> e : provinces.entrySet()) {
                if (e.getValue().isEmpty()) {
                    list.add(e.getKey());
                }
            }
        } else if (provinces.containsKey(province)) {
            list.addAll(provinces.get(province));
        }
        return list;
    }

    private static String normalize(String number) {
        String n = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (n.startsWith("0086")) {
            n = n.substring(4);
        } else if (n.startsWith("86") && n.length() == 13) {
            n = n.substring(2);
        }
        return n;
    }

    /** Carrier of an 11-digit mainland mobile number by its first three digits. */
    private static String carrier(String n) {
        if (n.length() != 11 || n.charAt(0) != '1') {
            return "";
        }
        String p = n.substring(0, 3);
        if ("134 135 136 137 138 139 147 150 151 152 157 158 159 178 182 183 184 187 188 198".contains(p)) {
            return "移动";
        }
        if ("130 131 132 145 155 156 166 175 176 185 186".contains(p)) {
            return "联通";
        }
        if ("133 149 153 173 177 180 181 189 191 199".contains(p)) {
            return "电信";
        }
        return "";
    }
}
