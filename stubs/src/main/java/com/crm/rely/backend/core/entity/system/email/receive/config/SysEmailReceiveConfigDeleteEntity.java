// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.system.email.receive.config;

import org.hibernate.validator.constraints.NotEmpty;

import java.util.List;

public class SysEmailReceiveConfigDeleteEntity {

    @NotEmpty
    private List<Long> ids;

    private String email;

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
