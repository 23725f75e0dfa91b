// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.util;

import java.security.SecureRandom;

public class GetRandom {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A string of length random digits.
     */
    public static String getRandom(int length) {
        StringBuilder digits = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }
}
