// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an endpoint that other services of the CRM call through Feign.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FeignClientAnnotation {
}
