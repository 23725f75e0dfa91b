// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.system.email;

import javax.validation.constraints.NotNull;

public class SupplementSendEmailEntity {

    @NotNull
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
