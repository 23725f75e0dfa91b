package com.crm.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class EmailApplicationTests extends EmailTestBase {

    /**
     * The whole service starts (web, JPA and MyBatis on the schema, JMS, scheduling) and
     * answers over HTTP.
     */
    @Test
    public void startsAndAnswers() {
        sender("start@crm.test", smtpPort());
        JSONObject answer = post("/email/sent/config/manager/list", null);
        assertEquals(200, answer.getIntValue("code"));
        assertTrue(answer.getJSONArray("data").toJSONString().contains("\"start@crm.test\""));
    }
}
