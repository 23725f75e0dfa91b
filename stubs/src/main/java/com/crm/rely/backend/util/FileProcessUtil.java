// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.util;

import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FileProcessUtil {

    /**
     * The mail template file of that name (classpath template/NAME.html), or null when there is
     * none.
     */
    public static String getFileContent(String name) throws IOException {
        URL url = FileProcessUtil.class.getClassLoader().getResource("template/" + name + ".html");
        return url == null ? null : Resources.toString(url, StandardCharsets.UTF_8);
    }
}
