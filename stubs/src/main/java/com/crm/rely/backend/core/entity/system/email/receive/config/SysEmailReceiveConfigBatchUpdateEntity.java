// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.system.email.receive.config;

import java.util.List;

public class SysEmailReceiveConfigBatchUpdateEntity {

    private String gaCode;

    private List<SysEmailReceiveConfigBaseUpdateEntity> data;

    public String getGaCode() {
        return gaCode;
    }

    public void setGaCode(String gaCode) {
        this.gaCode = gaCode;
    }

    public List<SysEmailReceiveConfigBaseUpdateEntity> getData() {
        return data;
    }

    public void setData(List<SysEmailReceiveConfigBaseUpdateEntity> data) {
        this.data = data;
    }
}
