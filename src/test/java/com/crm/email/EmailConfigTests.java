/*
 * Integration tests that drive the receive-config and sent-config manager endpoints over HTTP
 * through the EmailTestBase helpers post, json, gaCode and sender. Each test checks its effects
 * directly in the repositories. They cover the add, search, update and delete cycle for each kind
 * of config, the batch replace of sender configs, and refusals for a wrong captcha code or unknown
 * ids. Receive configs are cleared after each test, and also at the start of the tests that count
 * them, so those counts see only their own rows.
 */
package com.crm.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.crm.email.dao.repository.SysEmailReceiveConfigRepository;
import com.crm.rely.backend.core.pojo.table.SysEmailReceiveConfigTable;
import com.crm.rely.backend.core.pojo.table.SysEmailSentConfigTable;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class EmailConfigTests extends EmailTestBase {

    @Autowired
    private SysEmailReceiveConfigRepository receiveConfigRepository;

    /**
     * Receive configs left in the table would remain for later tests, so every test ends by
     * deleting all of them.
     */
    @After
    public void removeConfigs() {
        receiveConfigRepository.deleteAll();
    }

    /**
     * Receive configs are added with a valid code, listed, searched, updated and deleted.
     */
    @Test
    public void managesReceiveConfigs() {
        // The table is cleared first so that row 0 of the unfiltered search is the row added here.
        receiveConfigRepository.deleteAll();
        String base = "/email/receive/config/manager/";
        // The port is sent as a string, and gaCode() supplies the captcha code that the add
        // endpoint requires.
        assertEquals(200, post(base + "add", json("host", "localhost", "port", "1", "username", "r9@crm.test",
                "password", "p", "mqNotice", "q9", "gaCode", gaCode())).getIntValue("code"));

        JSONObject row = post(base + "search/list", json()).getJSONArray("rows").getJSONObject(0);
        assertEquals("r9@crm.test", row.getString("username"));
        Long id = row.getLong("id");
        // The list endpoint returns the stored password, whereas search/single below returns it as
        // null.
        assertEquals("p", post(base + "list", null).getJSONArray("data").getJSONObject(0).getString("password"));
        // The update body leaves out password and mqNotice, and only the changed port is checked
        // afterwards.
        assertEquals(200, post(base + "update", json("id", id, "host", "localhost", "port", "2", "username", "r9@crm.test",
                "gaCode", gaCode())).getIntValue("code"));
        JSONObject single = post(base + "search/single", json("id", id)).getJSONObject("data");
        assertEquals("2", single.getString("port"));
        assertNull(single.get("password"));

        assertEquals(200, post(base + "delete", json("ids", Collections.singletonList(id))).getIntValue("code"));
        // Zero holds because the table was empty before the add.
        assertEquals(0, receiveConfigRepository.count());
    }

    /**
     * Sender configs likewise, delete also behind the code.
     */
    @Test
    public void managesSenderConfigs() {
        String base = "/email/sent/config/manager/";
        assertEquals(200, post(base + "add", json("fromAccount", "s10@crm.test", "smtpHost", "localhost",
                "transportProtocol", "465", "smtpAuth", 1, "gaCode", gaCode())).getIntValue("code"));

        Long id = null;
        // Sender rows from other tests may share the table, so the id is found by fromAccount, and
        // the last match wins.
        for (Object row : post(base + "list", null).getJSONArray("data")) {
            if ("s10@crm.test".equals(((JSONObject) row).getString("fromAccount"))) {
                id = ((JSONObject) row).getLong("id");
            }
        }
        // smtpAuth, sent in the JSON as the number 1, is stored as Integer 1.
        assertEquals(Integer.valueOf(1), sentConfigRepository.findOne(id).getSmtpAuth());
        assertEquals(200, post(base + "update", json("id", id, "fromAccount", "s10@crm.test", "smtpHost", "mail.crm.test",
                "transportProtocol", "465", "gaCode", gaCode())).getIntValue("code"));
        assertEquals("mail.crm.test", post(base + "search/single", json("id", id)).getJSONObject("data").getString("smtpHost"));
        // With pageSize 1 the page holds one row even when other senders exist.
        assertEquals(1, post(base + "search/list", json("pageSize", 1)).getJSONArray("rows").size());

        JSONObject ids = json("ids", Collections.singletonList(id));
        // Without gaCode the delete is refused, reported under msg, and the row stays until the
        // coded call below.
        assertEquals("google_captcha_error", post(base + "delete", ids).getString("msg"));
        ids.put("gaCode", gaCode());
        assertEquals(200, post(base + "delete", ids).getIntValue("code"));
        assertNull(sentConfigRepository.findOne(id));
    }

    /**
     * The batch replaces the whole set: listed ids updated, new items inserted with their modify
     * fields as add fields, unlisted rows deleted; an empty list deletes all.
     */
    @Test
    public void batchUpdateReplacesTheSet() {
        // Both rows are saved directly with port 1; only kept is listed in the batch.
        SysEmailSentConfigTable kept = sender("kept@crm.test", 1);
        SysEmailSentConfigTable dropped = sender("dropped@crm.test", 1);
        String path = "/email/sent/config/manager/batch/update";
        // The first item carries kept's id and a new smtpHost. The second has no id, so it is
        // inserted, and it carries modifyUser and modifyIp.
        JSONArray data = new JSONArray(Arrays.asList(
                json("id", kept.getId(), "fromAccount", "kept@crm.test", "smtpHost", "changed", "transportProtocol", "1"),
                json("fromAccount", "new@crm.test", "smtpHost", "h", "transportProtocol", "1", "modifyUser", 7, "modifyIp", "10.0.0.7")));

        assertEquals(200, post(path, json("gaCode", gaCode(), "data", data)).getIntValue("code"));

        assertEquals("changed", sentConfigRepository.findOne(kept.getId()).getSmtpHost());
        assertNull(sentConfigRepository.findOne(dropped.getId()));
        // The count covers the whole table, so sender rows left by other tests are removed too,
        // leaving only kept and new.
        assertEquals(2, sentConfigRepository.count());
        for (SysEmailSentConfigTable table : sentConfigRepository.findAll()) {
            if ("new@crm.test".equals(table.getFromAccount())) {
                // The new item's modify fields are stored as its add fields, and modifyUser stays
                // null.
                assertEquals(Long.valueOf(7), table.getAddUser());
                assertEquals("10.0.0.7", table.getAddIp());
                assertNull(table.getModifyUser());
            }
        }
        // An empty data array empties the sender table.
        assertEquals(200, post(path, json("gaCode", gaCode(), "data", new JSONArray())).getIntValue("code"));
        assertEquals(0, sentConfigRepository.count());
    }

    /**
     * A wrong code leaves the table as it was; unknown ids are info_not_found; no rows give an
     * empty pager.
     */
    @Test
    public void refusesWrongCodeAndUnknownIds() {
        receiveConfigRepository.deleteAll();
        String base = "/email/receive/config/manager/";
        // A malformed code is refused before any row is written.
        assertEquals("google_captcha_error", post(base + "add", json("host", "h", "gaCode", "000000x")).getString("msg"));
        // Refused with the same message even though the empty list would otherwise have deleted
        // every receive config.
        assertEquals("google_captcha_error", post(base + "batch/update", json("gaCode", "1", "data", new JSONArray())).getString("msg"));
        assertEquals(0, receiveConfigRepository.count());

        JSONObject pager = post(base + "search/list", json()).getJSONObject("pager");
        assertEquals(0, pager.getIntValue("total"));
        // The not-found key is read from message here, while the captcha refusals above are read
        // from msg.
        assertEquals("info_not_found", post(base + "delete", json("ids", Collections.singletonList(999999))).getString("message"));
        assertEquals("info_not_found", post(base + "search/single", json("id", 999999)).getString("message"));

        SysEmailReceiveConfigTable table = new SysEmailReceiveConfigTable();
        table.setHost("localhost");
        receiveConfigRepository.save(table);
        // An accepted empty batch would delete the row saved just above, so the count of 1 shows
        // this code was refused.
        post(base + "batch/update", json("gaCode", "123456", "data", new JSONArray()));
        assertEquals(1, receiveConfigRepository.count());
    }
}
