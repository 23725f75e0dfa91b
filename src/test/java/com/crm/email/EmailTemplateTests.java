/*
 * Exercises the email template manager endpoints over HTTP against the one started service of
 * EmailTestBase, then checks the stored rows directly through SysEmailTemplateRepository. Request
 * bodies come from template(), which attaches a freshly computed authenticator code, and idOf()
 * turns a template code into its stored id. The database outlives each test, so each test works on
 * its own template codes.
 */
package com.crm.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.crm.email.dao.repository.SysEmailTemplateRepository;
import com.crm.rely.backend.core.pojo.table.SysEmailTemplateTable;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class EmailTemplateTests extends EmailTestBase {

    private static final String BASE = "/email/template/manager/";

    @Autowired
    private SysEmailTemplateRepository templateRepository;

    /**
     * The subject and content are derived from the code, so "T11" gives subject "Subject T11" and
     * content "<p>T11</p>"; gaCode() is computed when the body is built.
     */
    private JSONObject template(String code, String type) {
        return json("code", code, "subject", "Subject " + code, "content", "<p>" + code + "</p>", "type", type, "gaCode", gaCode());
    }

    /**
     * getByCode gives null for an absent code (as the assertNull checks below show), so this
     * throws NullPointerException for a code that was never stored.
     */
    private Long idOf(String code) {
        return templateRepository.getByCode(code).getId();
    }

    /**
     * Add, search by type, list, single, update and delete.
     */
    @Test
    public void managesTemplates() {
        assertEquals(200, post(BASE + "add", template("T11", "COMMON")).getIntValue("code"));
        Long id = idOf("T11");

        // pageSize 100 keeps T11 on the first page even with COMMON rows left by other tests.
        // Matching "\"T11\"" with its quotes hits only a value equal to T11: the subject "Subject
        // T11" does not match.
        JSONObject page = post(BASE + "search/list", json("type", "COMMON", "pageSize", 100));
        assertTrue(page.getJSONArray("rows").toJSONString().contains("\"T11\""));
        assertTrue(post(BASE + "list", null).getJSONArray("data").toJSONString().contains("\"T11\""));
        assertEquals("Subject T11", post(BASE + "search/single", json("id", id)).getJSONObject("data").getString("subject"));

        // An update sends a full template plus its id; the new subject is checked in the stored
        // row, not in the answer.
        JSONObject update = template("T11", "COMMON");
        update.put("id", id);
        update.put("subject", "Changed");
        assertEquals(200, post(BASE + "update", update).getIntValue("code"));
        assertEquals("Changed", templateRepository.findOne(id).getSubject());

        // Delete takes a list of ids and its own gaCode; findOne then gives null.
        assertEquals(200, post(BASE + "delete", json("ids", Collections.singletonList(id), "gaCode", gaCode())).getIntValue("code"));
        assertNull(templateRepository.findOne(id));
    }

    /**
     * Each send/code endpoint mails a six-digit code to the caller's own address through
     * EMAIL.NEW, from the default sender.
     */
    @Test
    public void mailsVerificationCode() throws Exception {
        // The query string stands in for the caller's InfoEntity; its own address differs from
        // CALLER's, so the mail can be found by recipient.
        String caller = "secretKey=" + SECRET + "&ibInfo.id=3&ibInfo.email=coder@crm.test";
        assertEquals("send_success", post(BASE + "add/send/code", null, caller).getString("msg"));

        // Polls GreenMail every 200 ms for up to 40 s. Exactly one mail is expected, so no other
        // test may mail this address.
        await(() -> mailsTo("coder@crm.test").size() == 1);
        String body = GreenMailUtil.getBody(mailsTo("coder@crm.test").get(0));
        // (?s) lets .* run across the body's line breaks. "verification code is 042917." matches,
        // but five digits or a missing period fail. The body is the failure message.
        assertTrue(body, body.matches("(?s).*verification code is \\d{6}\\..*"));
    }

    /**
     * Only a system caller may add a SYSTEM template or change or delete a stored one; other
     * types, "system" in lower case among them, are stored as COMMON; a wrong code or a repeated
     * code is refused.
     */
    @Test
    public void guardsTemplateTypesAndCodes() {
        // The default caller lacks prefix=PREFIX_SYSTEM, and this refusal comes back in "msg".
        assertEquals("not_permit", post(BASE + "add", template("SYS", "SYSTEM")).getString("msg"));
        assertEquals(200, post(BASE + "add", template("SYS", "SYSTEM"), SYSTEM_CALLER).getIntValue("code"));
        // "code_exist" is read from "message", the field of Boot's error body, unlike the refusals
        // in "msg".
        assertEquals("code_exist", post(BASE + "add", template("SYS", "MARKETING")).getString("message"));
        assertEquals(200, post(BASE + "add", template("LOWER", "system")).getIntValue("code"));
        assertEquals("COMMON", templateRepository.getByCode("LOWER").getType());
        // A wrong authenticator code is refused and nothing is stored.
        JSONObject wrongCode = template("WRONG", "COMMON");
        wrongCode.put("gaCode", "12");
        assertEquals("google_captcha_error", post(BASE + "add", wrongCode).getString("msg"));
        assertNull(templateRepository.getByCode("WRONG"));

        // SYS is stored as SYSTEM, so a plain caller may not update it even when the body asks for
        // COMMON.
        JSONObject update = template("SYS", "COMMON");
        update.put("id", idOf("SYS"));
        assertEquals("not_permit", post(BASE + "update", update).getString("message"));
        // Renaming SYS to an existing code is refused even for a system caller.
        update.put("code", "LOWER");
        assertEquals("code_exist", post(BASE + "update", update, SYSTEM_CALLER).getString("message"));
        JSONObject delete = json("ids", Arrays.asList(idOf("SYS"), idOf("LOWER")), "gaCode", gaCode());
        // One SYSTEM id in the list refuses the whole delete, and SYS keeps its type.
        assertEquals("not_permit", post(BASE + "delete", delete).getString("message"));
        assertEquals("SYSTEM", templateRepository.getByCode("SYS").getType());
        assertEquals(200, post(BASE + "delete", delete, SYSTEM_CALLER).getIntValue("code"));
        assertNull(templateRepository.getByCode("LOWER"));
    }

    /**
     * The batch replaces the templates of its notification object only, all given that object.
     */
    @Test
    public void batchReplacesTemplatesOfOneObject() {
        // These rows are saved directly, and the test later reads their ids from these same
        // objects.
        SysEmailTemplateTable kept = new SysEmailTemplateTable();
        kept.setCode("B_KEPT");
        kept.setNotificationObject(5);
        templateRepository.save(kept);
        SysEmailTemplateTable dropped = new SysEmailTemplateTable();
        dropped.setCode("B_DROPPED");
        dropped.setNotificationObject(5);
        templateRepository.save(dropped);
        SysEmailTemplateTable other = new SysEmailTemplateTable();
        other.setCode("B_OTHER");
        other.setNotificationObject(6);
        templateRepository.save(other);

        // B_DROPPED is left out of the data, and B_NEW asks for object 9.
        JSONArray data = new JSONArray(Arrays.asList(json("id", kept.getId(), "code", "B_KEPT", "subject", "changed"),
                json("code", "B_NEW", "notificationObject", 9)));
        assertEquals(200, post(BASE + "batch/update", json("gaCode", gaCode(), "notificationObject", 5, "data", data)).getIntValue("code"));

        // The row that was sent is updated, the one left out is deleted, B_NEW gets 5 instead of
        // 9, and object 6 stays untouched.
        assertEquals("changed", templateRepository.findOne(kept.getId()).getSubject());
        assertNull(templateRepository.findOne(dropped.getId()));
        assertEquals(Integer.valueOf(5), templateRepository.getByCode("B_NEW").getNotificationObject());
        assertEquals(Integer.valueOf(6), templateRepository.getByCode("B_OTHER").getNotificationObject());
    }
}
