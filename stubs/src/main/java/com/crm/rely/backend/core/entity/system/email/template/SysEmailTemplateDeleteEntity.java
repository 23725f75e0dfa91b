// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.system.email.template;

import org.hibernate.validator.constraints.NotEmpty;

import java.util.List;

public class SysEmailTemplateDeleteEntity {

    @NotEmpty
    private List<Long> ids;

    private String gaCode;

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public String getGaCode() {
        return gaCode;
    }

    public void setGaCode(String gaCode) {
        this.gaCode = gaCode;
    }
}
