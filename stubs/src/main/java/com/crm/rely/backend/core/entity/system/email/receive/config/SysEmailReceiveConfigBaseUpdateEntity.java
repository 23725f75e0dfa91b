// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.system.email.receive.config;

import java.util.Date;

public class SysEmailReceiveConfigBaseUpdateEntity extends SysEmailReceiveConfigAddEntity {

    private Long id;

    private Long modifyUser;

    private String modifyIp;

    private Date modifyTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(Long modifyUser) {
        this.modifyUser = modifyUser;
    }

    public String getModifyIp() {
        return modifyIp;
    }

    public void setModifyIp(String modifyIp) {
        this.modifyIp = modifyIp;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }
}
