// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.system.email.template;

import java.util.List;

public class SysEmailTemplateBatchEntity {

    private String gaCode;

    private Integer notificationObject;

    private List<SysEmailTemplateBaseEntity> data;

    public String getGaCode() {
        return gaCode;
    }

    public void setGaCode(String gaCode) {
        this.gaCode = gaCode;
    }

    public Integer getNotificationObject() {
        return notificationObject;
    }

    public void setNotificationObject(Integer notificationObject) {
        this.notificationObject = notificationObject;
    }

    public List<SysEmailTemplateBaseEntity> getData() {
        return data;
    }

    public void setData(List<SysEmailTemplateBaseEntity> data) {
        this.data = data;
    }
}
