// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.util;

import com.warrenstrange.googleauth.GoogleAuthenticator;

public class GoogleAuthenticatorUtil {

    private static final GoogleAuthenticator AUTHENTICATOR = new GoogleAuthenticator();

    /**
     * Whether code is the current TOTP code of the secret; false for a missing secret or a
     * missing or non-numeric code.
     */
    public static boolean verifyCode(String secret, String code) {
        if (secret == null || code == null || !code.matches("\\d{1,9}")) {
            return false;
        }
        return AUTHENTICATOR.authorize(secret, Integer.parseInt(code));
    }
}
