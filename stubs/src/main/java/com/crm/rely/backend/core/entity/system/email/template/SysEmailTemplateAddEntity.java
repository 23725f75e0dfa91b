// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.system.email.template;

public class SysEmailTemplateAddEntity extends SysEmailTemplateBaseEntity {

    private String gaCode;

    public String getGaCode() {
        return gaCode;
    }

    public void setGaCode(String gaCode) {
        this.gaCode = gaCode;
    }
}
