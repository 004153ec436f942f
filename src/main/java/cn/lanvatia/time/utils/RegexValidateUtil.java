package cn.lanvatia.time.utils;

/** Input checks. */
public class RegexValidateUtil {
    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean checkCellphone(String phone) {
        // matches must cover the whole string, so spaces, dashes or a country prefix fail the
        // check.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
