// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.constant;

public enum EmailSendEnum {
    UPDATE_CONFIG_EMAIL_CODE("UPDATE_CONFIG_EMAIL_CODE");

    private final String code;

    EmailSendEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
