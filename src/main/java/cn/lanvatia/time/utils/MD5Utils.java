/*
 * Turns a string into its MD5 digest written as lowercase hex, appending one Integer.toHexString
 * piece per byte. The string's bytes come from the platform default charset.
 */
package cn.lanvatia.time.utils;

import java.security.MessageDigest;

public class MD5Utils {
    public static String getMd5Pwd(String pwd) {
        StringBuffer stringBuffer = new StringBuffer();
        // 摘要算法
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(pwd.getBytes());

            byte[] digest = messageDigest.digest();

            for (int i = 0; i < digest.length; i++) {
                int result = digest[i] & 0xff;
                String hexString = Integer.toHexString(result);
                stringBuffer.append(hexString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null pwd, returns an empty string.
            return "";
        }
        return stringBuffer.toString();
    }
}
