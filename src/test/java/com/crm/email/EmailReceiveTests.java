/*
 * Integration tests for the scheduled inbox poller and the received-mail search, using GreenMail
 * from the base class as the IMAPS server. The polling tests save receive configs pointing at
 * GreenMail, wait with await for the poller to write records, and read them back by account
 * because all tests share the record table. mail() builds a related multipart whose HTML links a
 * small PNG by cid, so the test can check the saved file and the rewritten link.
 */
package com.crm.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.crm.email.dao.repository.SysEmailReceiveConfigRepository;
import com.crm.email.dao.repository.SysEmailReceiveRecordRepository;
import com.crm.rely.backend.core.pojo.table.SysEmailReceiveConfigTable;
import com.crm.rely.backend.core.pojo.table.SysEmailReceiveRecordTable;
import com.icegreen.greenmail.user.GreenMailUser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.imageio.ImageIO;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class EmailReceiveTests extends EmailTestBase {

    @Autowired
    private SysEmailReceiveConfigRepository receiveConfigRepository;
    @Autowired
    private SysEmailReceiveRecordRepository receiveRecordRepository;

    /**
     * Filters every record in memory by receiving account and keeps findAll order, which the index
     * checks in the tests rely on.
     */
    private List<SysEmailReceiveRecordTable> recordsOf(String account) {
        List<SysEmailReceiveRecordTable> records = new ArrayList<>();
        for (SysEmailReceiveRecordTable table : receiveRecordRepository.findAll()) {
            if (account.equals(table.getReceiveAccount())) {
                records.add(table);
            }
        }
        return records;
    }

    /**
     * A mail from the customer with an HTML body, and an inline image it links by cid.
     */
    private static MimeMessage mail(String subject) throws Exception {
        // A session with empty properties is enough because the message is only built and then
        // handed to user.deliver, never sent over SMTP.
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress("customer@crm.test"));
        message.setRecipients(MimeMessage.RecipientType.TO, "inbox@crm.test");
        message.setSubject(subject);
        MimeBodyPart html = new MimeBodyPart();
        // The "cid:logo" reference matches the image's Content-ID "<logo>" set below; the angle
        // brackets belong to the header, not to the reference.
        html.setContent("<p>" + subject + "</p><img src=\"cid:logo\">", "text/html;charset=UTF-8");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4x4 RGB image encoded as PNG gives the part real image bytes.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        MimeBodyPart image = new MimeBodyPart();
        image.setDataHandler(new DataHandler(new ByteArrayDataSource(png.toByteArray(), "image/png")));
        image.setContentID("<logo>");
        image.setDisposition(Part.INLINE);
        image.setFileName("logo.png");
        MimeMultipart related = new MimeMultipart("related");
        related.addBodyPart(html);
        related.addBodyPart(image);
        message.setContent(related);
        // saveChanges updates the headers from the multipart content before delivery.
        message.saveChanges();
        return message;
    }

    /**
     * The 10 s poll logs in over IMAPS on the config's port, stores new messages with the
     * inline image saved and its cid: link replaced, hands the batch to the mqNotice queue, and
     * on later runs takes only UIDs past the highest stored one.
     */
    @Test
    public void pollsInboxForNewMail() throws Exception {
        // Arguments are email, login and password; the login matches the config username below.
        GreenMailUser user = GREEN_MAIL.setUser("inbox@crm.test", "inbox@crm.test", "secret");
        user.deliver(mail("First"));
        user.deliver(mail("Second"));
        SysEmailReceiveConfigTable config = new SysEmailReceiveConfigTable();
        config.setHost("localhost");
        config.setPort(String.valueOf(GREEN_MAIL.getImaps().getPort()));
        config.setUsername("inbox@crm.test");
        config.setPassword("secret");
        config.setMqNotice("test.received");
        receiveConfigRepository.save(config);

        // Waits until the poller has stored both delivered mails for this account.
        await(() -> recordsOf("inbox@crm.test").size() == 2);
        SysEmailReceiveRecordTable first = recordsOf("inbox@crm.test").get(0);
        assertEquals("customer@crm.test", first.getSendAccount());
        assertEquals("First", first.getSubject());
        // The expected link is /attachment/, then today's date as yyyyMMdd, then the record's uid
        // and the file name; for uid 1 it ends in "/1/logo.png". The file itself is expected under
        // target/upload.
        String path = "/attachment/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + first.getUid() + "/logo.png";
        assertTrue(first.getContent(), first.getContent().contains("<img src=\"" + path + "\">"));
        assertTrue(new File("target/upload" + path).isFile());
        // The mqNotice queue receives the batch as a JSON array of records.
        JSONArray batch = JSON.parseArray(receive("test.received"));
        assertEquals("inbox@crm.test", batch.getJSONObject(0).getString("receiveAccount"));

        user.deliver(mail("Third"));
        await(() -> recordsOf("inbox@crm.test").size() == 3);
        // Sleeping past one more 10 s poll shows that the third mail is not stored a second time.
        Thread.sleep(11000);
        List<SysEmailReceiveRecordTable> records = recordsOf("inbox@crm.test");
        assertEquals(3, records.size());
        assertEquals("Third", records.get(2).getSubject());
        assertTrue(records.get(2).getUid() > records.get(1).getUid());
        // Removing the config stops later polls of this account.
        receiveConfigRepository.delete(config);
    }

    /**
     * As many accounts as CPU cores, each with new mail, are polled in one run; kept too are a mail
     * with a PDF attachment whose UID lies more than 1000 past the stored ones, and a mail in an
     * unknown charset, with a placeholder for its body.
     */
    @Test
    public void pollsEveryAccountAndKeepsOddMail() throws Exception {
        List<SysEmailReceiveConfigTable> configs = new ArrayList<>();
        // At least two accounts are created so that both special cases, i = 0 and i = 1, always
        // run.
        for (int i = 0; i < Math.max(2, Runtime.getRuntime().availableProcessors()); i++) {
            String address = "many" + i + "@crm.test";
            GreenMailUser user = GREEN_MAIL.setUser(address, address, "secret");
            MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
            message.setFrom(new InternetAddress("customer@crm.test"));
            message.setSubject("Many " + i);
            if (i == 0) {
                message.setText("old");
                // Delivering 1001 copies and then deleting them all gives the next delivered mail
                // a UID more than 1000 above the first, because IMAP UIDs are not reused.
                for (int k = 0; k <= 1000; k++) {
                    user.deliver(message);
                }
                GREEN_MAIL.getManagers().getImapHostManager().getInbox(user).deleteAllMessages();
                MimeBodyPart html = new MimeBodyPart();
                html.setContent("<p>see the pdf</p>", "text/html;charset=UTF-8");
                MimeBodyPart pdf = new MimeBodyPart();
                pdf.setDataHandler(new DataHandler(new ByteArrayDataSource("%PDF-1.4".getBytes(), "application/pdf")));
                pdf.setDisposition(Part.ATTACHMENT);
                pdf.setFileName("offer.pdf");
                // A MimeMultipart built from parts defaults to mixed; the stored content is
                // expected to be only the HTML part.
                message.setContent(new MimeMultipart(html, pdf));
            } else if (i == 1) {
                // Latin-1 bytes are declared with a charset name Java cannot decode, which should
                // lead to the placeholder content asserted below.
                message.setDataHandler(new DataHandler(new ByteArrayDataSource("<p>caf\u00e9</p>".getBytes("ISO-8859-1"), "text/html; charset=unknown-8bit")));
            } else {
                message.setContent("<p>many</p>", "text/html;charset=UTF-8");
            }
            message.saveChanges();
            user.deliver(message);
            SysEmailReceiveConfigTable config = new SysEmailReceiveConfigTable();
            config.setHost("localhost");
            config.setPort(String.valueOf(GREEN_MAIL.getImaps().getPort()));
            config.setUsername(address);
            config.setPassword("secret");
            configs.add(config);
        }
        // All accounts are saved in one call so a single poll run finds them together.
        receiveConfigRepository.save(configs);

        for (SysEmailReceiveConfigTable config : configs) {
            // Each account must end with exactly one record, so the 1001 deleted copies for many0
            // are never stored.
            await(() -> recordsOf(config.getUsername()).size() == 1);
        }
        assertEquals("<p>see the pdf</p>", recordsOf("many0@crm.test").get(0).getContent());
        assertTrue(recordsOf("many1@crm.test").get(0).getContent().startsWith("Unreadable content"));
        receiveConfigRepository.delete(configs);
    }

    /**
     * The paged search of received mail gives sender, account and subject, not the content.
     */
    @Test
    public void searchesReceivedMail() {
        // The record is inserted directly so the search can be checked without the poller.
        SysEmailReceiveRecordTable table = new SysEmailReceiveRecordTable();
        table.setUid(1L);
        table.setReceiveAccount("search@crm.test");
        table.setSendAccount("someone@crm.test");
        table.setSubject("Question");
        table.setContent("<p>body</p>");
        receiveRecordRepository.save(table);

        JSONObject answer = post("/email/receive/manager/search/list", json("pageSize", 1));

        assertEquals(1, answer.getJSONArray("rows").size());
        JSONObject row = answer.getJSONArray("rows").getJSONObject(0);
        assertEquals("search@crm.test", row.getString("receiveAccount"));
        assertEquals("someone@crm.test", row.getString("sendAccount"));
        assertEquals("Question", row.getString("subject"));
        // Rows leave out the content even though the stored record has one.
        assertNull(row.get("content"));
    }
}
