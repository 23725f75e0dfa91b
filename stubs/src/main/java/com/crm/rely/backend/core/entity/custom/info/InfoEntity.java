// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.custom.info;

import com.crm.rely.backend.core.constant.PrefixEnum;

public class InfoEntity {

    private String secretKey;

    private PrefixEnum prefix;

    private IbInfoEntity ibInfo;

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public PrefixEnum getPrefix() {
        return prefix;
    }

    public void setPrefix(PrefixEnum prefix) {
        this.prefix = prefix;
    }

    public IbInfoEntity getIbInfo() {
        return ibInfo;
    }

    public void setIbInfo(IbInfoEntity ibInfo) {
        this.ibInfo = ibInfo;
    }
}
