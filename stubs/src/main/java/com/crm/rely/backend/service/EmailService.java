// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.service;

import com.crm.rely.backend.core.entity.system.email.SysEmailSendEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Hands a verification-code mail to the EMAIL.NEW queue; the code already stands in the entity's
 * map, and the listener of that queue sends the mail.
 */
public class EmailService {

    @Autowired
    private MqSendService mqSendService;

    public void sendCode(SysEmailSendEntity entity, String code) {
        mqSendService.send("EMAIL.NEW", entity);
    }
}
