// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.util;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class GetIpAndMac {

    /**
     * The client address of the HTTP request being handled.
     */
    public static String getIp() {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getRemoteAddr();
    }
}
