/*
 * Tests the unsubscribe manager endpoints and the customer link carried in a sent mail, using the
 * shared GreenMail server and database of EmailTestBase. The link test sends through /email/send
 * with a sender config aimed at GreenMail. It then takes the link's parameters out of the received
 * body, posts them to the customer endpoint and sends again to see the mail held back.
 */
package com.crm.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.crm.email.dao.repository.SysEmailUnsubscribeRepository;
import com.crm.rely.backend.core.pojo.table.SysEmailSentRecordTable;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class EmailUnsubscribeTests extends EmailTestBase {

    private static final String BASE = "/email/unsubscribe/manager/";

    @Autowired
    private SysEmailUnsubscribeRepository unsubscribeRepository;

    /**
     * Add (once per pair), search, single and delete.
     */
    @Test
    public void managesUnsubscribes() {
        // Clearing first makes the totals count only this test's rows.
        unsubscribeRepository.deleteAll();
        assertEquals(0, post(BASE + "search/list", json()).getJSONObject("pager").getIntValue("total"));
        JSONObject pair = json("fromAccount", "shop@crm.test", "toAccount", "buyer@crm.test");
        // The same pair added twice answers 200 both times, yet the total below is 1.
        assertEquals(200, post(BASE + "add", pair).getIntValue("code"));
        assertEquals(200, post(BASE + "add", pair).getIntValue("code"));

        JSONObject page = post(BASE + "search/list", json());
        assertEquals(1, page.getJSONObject("pager").getIntValue("total"));
        Long id = page.getJSONArray("rows").getJSONObject(0).getLong("id");
        assertEquals("buyer@crm.test", post(BASE + "search/single", json("id", id)).getJSONObject("data").getString("toAccount"));

        assertEquals(200, post(BASE + "delete", json("ids", Collections.singletonList(id))).getIntValue("code"));
        // A deleted id gives no data, and deleting it again is refused in "message".
        assertNull(post(BASE + "search/single", json("id", id)).get("data"));
        assertEquals("info_not_found", post(BASE + "delete", json("ids", Collections.singletonList(id))).getString("message"));
    }

    /**
     * The link in a mail unsubscribes its recipient from its sender, and the next mail of
     * that pair is recorded with status 2 and not sent.
     */
    @Test
    public void customerUnsubscribesThroughLink() throws Exception {
        Long configId = sender("news@crm.test", smtpPort()).getId();
        // The placeholder is replaced in the sent body by EMAIL_UNSUBSCRIBE_URL, which is set in
        // EmailTestBase.
        JSONObject mail = json("users", "reader@crm.test", "subject", "News", "content",
                "<a href=\"V_UNSUBSCRIBE_URL_V\">unsubscribe</a>", "emailConfigId", configId);
        post("/email/send", mail);
        // There is no await here, so the mail must be in GreenMail once the post returns, or
        // get(0) throws.
        String body = GreenMailUtil.getBody(mailsTo("reader@crm.test").get(0));
        // Removing "=\r\n" joins quoted-printable soft line breaks, and (?:amp;)? accepts "&"
        // written as "&amp;" in HTML.
        Matcher link = Pattern.compile("http://localhost/unsubscribe\\?email=([^&]+)&(?:amp;)?code=([^\"]+)").matcher(body.replace("=\r\n", ""));
        assertTrue(body, link.find());

        post("/email/unsubscribe/custom/add", json("email", URLDecoder.decode(link.group(1), "UTF-8"),
                "code", URLDecoder.decode(link.group(2), "UTF-8")));
        post("/email/send", mail);

        // The second send adds no mail. The last matching record in findAll order must have status
        // 2.
        assertEquals(1, mailsTo("reader@crm.test").size());
        SysEmailSentRecordTable last = null;
        for (SysEmailSentRecordTable table : sentRecordRepository.findAll()) {
            if ("reader@crm.test".equals(table.getUsers())) {
                last = table;
            }
        }
        assertEquals(Integer.valueOf(2), last.getStatus());
    }
}
