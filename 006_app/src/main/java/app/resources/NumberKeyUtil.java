package app.resources;

/**
 * The key a phone number is filed under, so that the forms of one number match: only the digits,
 * and of a longer number only its last 11 (drops a country prefix such as +86).
 */
public final class NumberKeyUtil {
    private NumberKeyUtil() {
    }

    public static String toKey(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.length() > 11 ? digits.substring(digits.length() - 11) : digits.toString();
    }
}
