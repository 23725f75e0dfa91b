// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.util;

public class ValidateUtil {

    /**
     * True when the string has text other than white space.
     */
    public static boolean vStringNull(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
