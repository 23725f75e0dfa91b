// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.custom.info;

public class IbInfoEntity {

    private Long id;

    private String email;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
