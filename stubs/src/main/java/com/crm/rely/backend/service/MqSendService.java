// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.service;

import com.alibaba.fastjson.JSON;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;

/**
 * Puts a payload on an ActiveMQ queue as JSON text, the form the listeners parse.
 */
public class MqSendService {

    @Autowired
    private JmsTemplate jmsTemplate;

    public void send(String queue, Object payload) {
        jmsTemplate.convertAndSend(queue, JSON.toJSONString(payload));
    }
}
