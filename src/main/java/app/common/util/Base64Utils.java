/*
 * Decodes Base64 text and turns the bytes into a string using the platform default charset.
 */
package app.common.util;

import android.util.Base64;

public class Base64Utils {

    public static String decodeBase64(String string) {
        byte[] decoded = Base64.decode(string, Base64.NO_WRAP);
        return new String(decoded);
    }
}
