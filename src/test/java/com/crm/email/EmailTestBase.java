package com.crm.email;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crm.email.dao.repository.SysConfigRepository;
import com.crm.email.dao.repository.SysEmailSentConfigRepository;
import com.crm.email.dao.repository.SysEmailSentRecordRepository;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.core.pojo.table.SysEmailSentConfigTable;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.warrenstrange.googleauth.GoogleAuthenticator;

import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.jms.ConnectionFactory;
import javax.mail.Address;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * One started service for all tests: H2 in MySQL mode with the project's schema.sql, Boot's
 * embedded ActiveMQ broker, and GreenMail as SMTPS and IMAPS server on free local ports.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:h2:mem:email;MODE=MySQL;DB_CLOSE_DELAY=-1",
        "spring.datasource.username=sa",
        "spring.datasource.password=",
        "upload.folder=target/upload"})
public abstract class EmailTestBase {

    protected static final String SECRET = "JBSWY3DPEHPK3PXP";
    protected static final String CALLER = "secretKey=" + SECRET + "&ibInfo.id=7&ibInfo.email=admin@crm.test";
    protected static final String SYSTEM_CALLER = CALLER + "&prefix=PREFIX_SYSTEM";
    protected static final GreenMail GREEN_MAIL;

    static {
        // The service opens its SSL sockets from the default factory: let it trust GreenMail.
        Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
        GREEN_MAIL = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[]{ServerSetupTest.SMTPS, ServerSetupTest.IMAPS}));
        GREEN_MAIL.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        GREEN_MAIL.start();
    }

    @Autowired
    protected TestRestTemplate rest;
    @Autowired
    protected ConnectionFactory connectionFactory;
    @Autowired
    protected SysConfigRepository configRepository;
    @Autowired
    protected SysEmailSentConfigRepository sentConfigRepository;
    @Autowired
    protected SysEmailSentRecordRepository sentRecordRepository;

    /**
     * The default sender (EMAIL_CONFIG_CONFIGURE) and the unsubscribe link that the send path reads.
     */
    @Before
    public void setUpSysConfig() {
        // The embedded broker registers BouncyCastle 1.55 (brought by Spring Cloud), whose RSASSA-PSS
        // signer fails in GreenMail's TLS handshake on JDK 17: GreenMail signs with the JDK's providers.
        Security.removeProvider("BC");
        if (configRepository.getByCode("EMAIL_CONFIG_CONFIGURE") == null) {
            sysConfig("EMAIL_CONFIG_CONFIGURE", JSON.toJSONString(senderTable("system@crm.test", smtpPort())));
            sysConfig("EMAIL_UNSUBSCRIBE_URL", "http://localhost/unsubscribe");
        }
    }

    private void sysConfig(String code, String value) {
        SysConfigTable sysConfigTable = new SysConfigTable();
        sysConfigTable.setCode(code);
        sysConfigTable.setValue(value);
        configRepository.save(sysConfigTable);
    }

    protected static int smtpPort() {
        return GREEN_MAIL.getSmtps().getPort();
    }

    protected static SysEmailSentConfigTable senderTable(String fromAccount, int port) {
        SysEmailSentConfigTable table = new SysEmailSentConfigTable();
        table.setFromAccount(fromAccount);
        table.setPassword("secret");
        table.setSmtpHost("localhost");
        table.setSmtpAuth(0);
        table.setTransportProtocol(String.valueOf(port));
        return table;
    }

    /**
     * A stored sender config pointing at GreenMail (or at another port).
     */
    protected SysEmailSentConfigTable sender(String fromAccount, int port) {
        return sentConfigRepository.save(senderTable(fromAccount, port));
    }

    protected static String gaCode() {
        return String.format("%06d", new GoogleAuthenticator().getTotpPassword(SECRET));
    }

    /**
     * POSTs the body as JSON, with the caller's InfoEntity as request parameters, and gives the
     * answer (Boot's error body for an exception).
     */
    protected JSONObject post(String path, Object body, String caller) {
        return JSON.parseObject(rest.postForEntity(path + "?" + caller, body, String.class).getBody());
    }

    protected JSONObject post(String path, Object body) {
        return post(path, body, CALLER);
    }

    protected static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    protected static List<MimeMessage> mailsTo(String address) throws Exception {
        List<MimeMessage> mails = new ArrayList<>();
        for (MimeMessage message : GREEN_MAIL.getReceivedMessages()) {
            Address[] recipients = message.getAllRecipients();
            if (recipients != null && Arrays.toString(recipients).contains(address)) {
                mails.add(message);
            }
        }
        return mails;
    }

    /**
     * The next JSON text on the queue, or null after 20 s.
     */
    protected String receive(String queue) {
        JmsTemplate jmsTemplate = new JmsTemplate(connectionFactory);
        jmsTemplate.setReceiveTimeout(20000);
        return (String) jmsTemplate.receiveAndConvert(queue);
    }

    protected void send(String queue, Object payload) {
        new JmsTemplate(connectionFactory).convertAndSend(queue, JSON.toJSONString(payload));
    }

    /**
     * Waits up to 40 s for the condition.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(200);
        }
    }
}
