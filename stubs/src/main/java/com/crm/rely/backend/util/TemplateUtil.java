// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.util;

import java.util.Map;

public class TemplateUtil {

    /**
     * The content with each key of the map replaced by its value.
     */
    public static String replace(String content, Map<String, String> map) {
        if (content == null || map == null) {
            return content;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            content = content.replace(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return content;
    }
}
