// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.system.email.sent.config;

import java.util.List;

public class SysEmailSentConfigBatchUpdateEntity {

    private String gaCode;

    private List<SysEmailSentConfigBaseUpdateEntity> data;

    public String getGaCode() {
        return gaCode;
    }

    public void setGaCode(String gaCode) {
        this.gaCode = gaCode;
    }

    public List<SysEmailSentConfigBaseUpdateEntity> getData() {
        return data;
    }

    public void setData(List<SysEmailSentConfigBaseUpdateEntity> data) {
        this.data = data;
    }
}
