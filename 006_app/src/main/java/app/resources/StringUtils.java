package app.resources;

/** Phone-number text helpers of the SMS/call filters. */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The number in the form the filters compare: separators (spaces, '-', '(', ')') removed and
     * a mainland China country prefix (+86, 0086, 86 before an 11-digit number) dropped.
     */
    public static String formatNumber(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isDigit(c) || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            }
        }
        String s = sb.toString();
        if (s.startsWith("+86")) {
            s = s.substring(3);
        } else if (s.startsWith("0086")) {
            s = s.substring(4);
        } else if (s.startsWith("86") && s.length() == 13) {
            s = s.substring(2);
        }
        return s;
    }

    /** Whether the text is a phone number: an optional '+', then 3 to 20 digits and separators. */
    public static boolean isPhoneNumber(String text) {
        if (text == null) {
            return false;
        }
        String s = text.replaceAll("[\\s()\\-]", "");
        if (s.startsWith("+")) {
            s = s.substring(1);
        }
        return s.length() >= 3 && s.length() <= 20 && s.matches("[0-9]+");
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
