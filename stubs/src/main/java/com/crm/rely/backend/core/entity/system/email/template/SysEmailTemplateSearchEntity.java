// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.system.email.template;

import com.crm.rely.backend.core.entity.base.BasePageEntity;

public class SysEmailTemplateSearchEntity extends BasePageEntity {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
