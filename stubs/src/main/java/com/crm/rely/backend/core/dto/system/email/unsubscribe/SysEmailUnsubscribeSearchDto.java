// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.dto.system.email.unsubscribe;

import java.util.Date;

public class SysEmailUnsubscribeSearchDto {

    private Long id;

    private String fromAccount;

    private String toAccount;

    private Date addTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
