/*
 * Integration tests of sending. They cover /email/send with a template or raw content, sends from
 * the EMAIL.NEW queue, test sends using the SMTP settings in the request body, resends of stored
 * records, the sent-record search and the choice of sender. GreenMail's SMTP server catches the
 * mail, which mailsTo reads back. Records are checked in sentRecordRepository and callback queues
 * are read with receive. The helpers template, record and lastRecordTo create or find rows
 * directly, without going through the endpoints.
 */
package com.crm.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.crm.email.dao.repository.SysEmailTemplateRepository;
import com.crm.rely.backend.core.pojo.table.SysEmailSentConfigTable;
import com.crm.rely.backend.core.pojo.table.SysEmailSentRecordTable;
import com.crm.rely.backend.core.pojo.table.SysEmailTemplateTable;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class EmailSendTests extends EmailTestBase {

    @Autowired
    private SysEmailTemplateRepository templateRepository;

    /**
     * Templates are typed COMMON so the SYSTEM permission rule never applies. emailConfigId is a
     * string that may hold a comma-separated list of ids.
     */
    private SysEmailTemplateTable template(String code, String subject, String content, String emailConfigId) {
        SysEmailTemplateTable table = new SysEmailTemplateTable();
        table.setCode(code);
        table.setSubject(subject);
        table.setContent(content);
        table.setType("COMMON");
        table.setEmailConfigId(emailConfigId);
        return templateRepository.save(table);
    }

    /**
     * Each record starts with errorNumber 1, and the caller sets its status: 0 failed, 1 sent, 2
     * unsubscribed.
     */
    private SysEmailSentRecordTable record(String users, Long emailConfigId, Integer status, String callbackMq) {
        SysEmailSentRecordTable table = new SysEmailSentRecordTable();
        table.setUsers(users);
        table.setEmailConfigId(emailConfigId);
        table.setSubject("Resend");
        table.setContent("<p>again</p>");
        table.setSendDate(new Date());
        table.setStatus(status);
        table.setErrorNumber(1);
        table.setCallbackMq(callbackMq);
        return sentRecordRepository.save(table);
    }

    /**
     * Keeps the last match in findAll order.
     */
    private SysEmailSentRecordTable lastRecordTo(String users) {
        SysEmailSentRecordTable last = null;
        for (SysEmailSentRecordTable table : sentRecordRepository.findAll()) {
            if (users.equals(table.getUsers())) {
                last = table;
            }
        }
        return last;
    }

    private static String from(MimeMessage message) throws Exception {
        // Returns the bare address of the first From entry, without the display name.
        return ((InternetAddress) message.getFrom()[0]).getAddress();
    }

    /**
     * A template row by code, placeholders replaced in subject and content, sent with the
     * template's sender under its display name, recorded with status 1 and the record handed to
     * the callback queue.
     */
    @Test
    public void sendsTemplateMailAndCallsBack() throws Exception {
        // senderTable builds the row without saving it, so the display name can be set before the
        // single save.
        SysEmailSentConfigTable named = senderTable("named@crm.test", smtpPort());
        named.setFromAccountName("Sales Team");
        Long configId = sentConfigRepository.save(named).getId();
        template("GREETING", "Hello V_NAME_V", "<p>Dear V_NAME_V</p>", String.valueOf(configId));

        // The map supplies the value that replaces V_NAME_V in both subject and content.
        JSONObject answer = post("/email/send", json("templateName", "GREETING", "users", "ann@crm.test",
                "map", json("V_NAME_V", "Ann"), "callbackMq", "test.callback.greeting"));

        assertEquals("mail_success", answer.getString("msg"));
        MimeMessage mail = mailsTo("ann@crm.test").get(0);
        assertEquals("Hello Ann", mail.getSubject());
        assertTrue(GreenMailUtil.getBody(mail).contains("Dear Ann"));
        assertEquals("named@crm.test", from(mail));
        assertEquals("Sales Team", ((InternetAddress) mail.getFrom()[0]).getPersonal());
        assertEquals(Integer.valueOf(1), lastRecordTo("ann@crm.test").getStatus());
        // The callback queue receives the saved record as JSON, with the status it ended with.
        JSONObject callback = JSON.parseObject(receive("test.callback.greeting"));
        assertEquals(1, callback.getIntValue("status"));
        assertEquals("ann@crm.test", callback.getString("users"));
    }

    /**
     * A JSON SysEmailSendEntity on EMAIL.NEW is sent and recorded.
     */
    @Test
    public void sendsMailFromQueue() throws Exception {
        Long configId = sender("queue.sender@crm.test", smtpPort()).getId();
        // The queue consumer runs asynchronously, so the results are awaited rather than read at
        // once.
        send("EMAIL.NEW", json("users", "queue@crm.test", "subject", "From the queue",
                "content", "<p>queued</p>", "emailConfigId", configId));

        await(() -> mailsTo("queue@crm.test").size() == 1);
        assertEquals("From the queue", mailsTo("queue@crm.test").get(0).getSubject());
        await(() -> lastRecordTo("queue@crm.test") != null);
        assertEquals(Integer.valueOf(1), lastRecordTo("queue@crm.test").getStatus());
    }

    /**
     * Both test sends use the SMTP settings of the body; the config one forces the
     * SYSTEM_TEST template file, the other takes the named template.
     */
    @Test
    public void testSendsWithBodySettings() throws Exception {
        // transportProtocol carries the SMTP port of the test server, as a string.
        JSONObject settings = json("fromAccount", "tester@crm.test", "smtpHost", "localhost", "smtpAuth", 0,
                "password", "secret", "transportProtocol", String.valueOf(smtpPort()), "users", "test4@crm.test");
        // The config test send ignores this name and uses the SYSTEM_TEST template file.
        settings.put("templateName", "IGNORED");
        assertEquals("mail_success", post("/email/sent/config/manager/test/send", settings).getString("msg"));
        // A null emailConfigId is fine because both test sends take the sender from the body.
        template("NAMED_TEST", "Named template", "<p>named</p>", null);
        settings.put("templateName", "NAMED_TEST");
        assertEquals("mail_success", post("/email/manager/test/send", settings).getString("msg"));

        List<MimeMessage> mails = mailsTo("test4@crm.test");
        assertEquals(2, mails.size());
        // The first mail is the config test send built from the SYSTEM_TEST template.
        assertTrue(GreenMailUtil.getBody(mails.get(0)).contains("the sender settings work"));
        assertEquals("tester@crm.test", from(mails.get(0)));
        assertEquals("Named template", mails.get(1).getSubject());
    }

    /**
     * A failed record sent again through the batch endpoint arrives and becomes status 1.
     */
    @Test
    public void resendsFailedRecord() throws Exception {
        Long configId = sender("resend.sender@crm.test", smtpPort()).getId();
        // A failed record with errorNumber 1, pointing at a working sender.
        Long id = record("resend@crm.test", configId, 0, null).getId();

        JSONObject answer = post("/email/manager/supplement/send/batch", json("ids", Collections.singletonList(id)));

        assertEquals("mail_success", answer.getString("msg"));
        assertEquals(1, mailsTo("resend@crm.test").size());
        assertEquals(Integer.valueOf(1), sentRecordRepository.findOne(id).getStatus());
    }

    /**
     * A sent (1) or unsubscribed (2) record is not sent again, only reported to its callback
     * queue; an unknown id is info_not_found.
     */
    @Test
    public void resendOfDoneRecordOnlyCallsBack() throws Exception {
        Long configId = sender("done@crm.test", smtpPort()).getId();
        // Runs once with status 1 (sent) and once with status 2 (unsubscribed); each must reach
        // its callback queue without sending any mail.
        for (int status = 1; status <= 2; status++) {
            Long id = record("done" + status + "@crm.test", configId, status, "test.callback.done").getId();
            assertEquals("mail_success", post("/email/supplement/send", json("id", id)).getString("msg"));
            assertEquals(id, JSON.parseObject(receive("test.callback.done")).getLong("id"));
            assertEquals(0, mailsTo("done" + status + "@crm.test").size());
        }
        assertEquals("info_not_found", post("/email/manager/supplement/send", json("id", 999999)).getString("message"));
    }

    /**
     * Only records inside the date range, with their MIME-encoded subjects decoded.
     */
    @Test
    public void searchesSentMailByDate() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // One record lies before the range, one inside it, and one at the start of the day after
        // the end date, so only the middle record matches.
        for (String date : new String[]{"2020-01-05 12:00", "2020-01-10 12:00", "2020-01-13 00:00"}) {
            SysEmailSentRecordTable table = record("search@crm.test", null, 1, null);
            table.setSendDate(day.parse(date));
            // The subject is stored as a MIME encoded-word, which the search must return decoded
            // as the text asserted below.
            table.setSubject("=?UTF-8?Q?Hello_=C3=A9?=");
            sentRecordRepository.save(table);
        }

        JSONObject answer = post("/email/manager/search/list", json("startDate", "2020-01-06", "endDate", "2020-01-12"));

        assertEquals(1, answer.getJSONObject("pager").getIntValue("total"));
        JSONArray rows = answer.getJSONArray("rows");
        assertEquals(1, rows.size());
        assertEquals("Hello é", rows.getJSONObject(0).getString("subject"));
        // sendDate is returned as epoch milliseconds.
        assertEquals(day.parse("2020-01-10 12:00").getTime(), rows.getJSONObject(0).getLongValue("sendDate"));
    }

    /**
     * A send to an unreachable SMTP port: status 0 and mail_failed, then resends through
     * EMAIL.SUPPLEMENT until errorNumber reaches 3, and none after that; so too for two recipients.
     */
    @Test
    public void failedSendIsRetriedThreeTimes() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Long configId = sender("broken@crm.test", closedPort).getId();

        JSONObject answer = post("/email/send", json("users", "fail@crm.test", "subject", "Fails",
                "content", "<p>x</p>", "emailConfigId", configId));

        assertEquals("mail_failed", answer.getString("msg"));
        // Retries go through EMAIL.SUPPLEMENT asynchronously, so the test waits until errorNumber
        // reaches 3.
        await(() -> Integer.valueOf(3).equals(lastRecordTo("fail@crm.test").getErrorNumber()));
        // The extra 3 s shows that no fourth attempt raises errorNumber past 3.
        Thread.sleep(3000);
        SysEmailSentRecordTable table = lastRecordTo("fail@crm.test");
        assertEquals(Integer.valueOf(3), table.getErrorNumber());
        assertEquals(Integer.valueOf(0), table.getStatus());
        assertTrue(table.getErrorMsg() != null);

        // Two recipients in one comma-separated users value follow the same retry path as one
        // record.
        post("/email/send", json("users", "fail1@crm.test,fail2@crm.test", "subject", "Fails", "content", "<p>x</p>",
                "emailConfigId", configId));
        await(() -> Integer.valueOf(3).equals(lastRecordTo("fail1@crm.test,fail2@crm.test").getErrorNumber()));
    }

    /**
     * The sender is the given config id, else one of the template's config ids, else the
     * EMAIL_CONFIG_CONFIGURE row of sys_config.
     */
    @Test
    public void choosesSender() throws Exception {
        Long given = sender("given@crm.test", smtpPort()).getId();
        Long fromTemplate = sender("template@crm.test", smtpPort()).getId();
        // The list repeats the same id, so whichever id is chosen, the same sender is used.
        template("CHOICE_IDS", "ids", "<p>ids</p>", fromTemplate + "," + fromTemplate);
        template("CHOICE_NONE", "none", "<p>none</p>", null);

        post("/email/send", json("users", "choice1@crm.test", "subject", "s", "content", "c", "emailConfigId", given));
        post("/email/send", json("users", "choice2@crm.test", "templateName", "CHOICE_IDS"));
        post("/email/send", json("users", "choice3@crm.test", "templateName", "CHOICE_NONE"));

        assertEquals("given@crm.test", from(mailsTo("choice1@crm.test").get(0)));
        assertEquals("template@crm.test", from(mailsTo("choice2@crm.test").get(0)));
        assertEquals("system@crm.test", from(mailsTo("choice3@crm.test").get(0)));
        // When the sys_config fallback sender is used, the record keeps a null emailConfigId.
        assertNull(lastRecordTo("choice3@crm.test").getEmailConfigId());
    }
}
