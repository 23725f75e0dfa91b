// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.util;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StringUtil {

    /**
     * One of the comma-separated ids of the string, picked at random, as a Long; null when the
     * string holds none.
     */
    public static Long selectRandomStringConvertToLong(String ids) {
        List<String> values = Stream.of(ids.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        if (values.isEmpty()) {
            return null;
        }
        return Long.valueOf(values.get(ThreadLocalRandom.current().nextInt(values.size())));
    }
}
