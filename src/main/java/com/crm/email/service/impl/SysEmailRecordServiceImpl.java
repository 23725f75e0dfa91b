/*
 * Sends HTML mail over SMTP, stores one SysEmailRecordTable row per attempt, retries failed sends
 * and serves a paged search of those rows. Requests come in as queue JSON, as direct send calls,
 * as test sends with inline SMTP settings, or as a stored record id for a resend. Each path builds
 * a send entity, renders template content and picks a mail configuration before reaching the
 * three-argument send. That method builds the MimeMessage, sends it and sets the record status: 0
 * failed, 1 sent, 2 blocked by unsubscribe. Its finally block saves the record, notifies the
 * record's callback queue and re-queues failed sends by id on "EMAIL.SUPPLEMENT".
 */
package com.crm.email.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.email.dao.mapper.SysEmailRecordMapper;
import com.crm.email.dao.repository.SysEmailConfigRepository;
import com.crm.email.dao.repository.SysEmailRecordRepository;
import com.crm.email.dao.repository.SysEmailTemplateRepository;
import com.crm.email.service.SysConfigService;
import com.crm.email.service.SysEmailRecordService;
import com.crm.email.service.SysEmailUnsubscribeService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.record.SysEmailRecordSearchDto;
import com.crm.rely.backend.core.entity.system.email.SupplementSendEmailEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailSendEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailTestSendEntity;
import com.crm.rely.backend.core.entity.system.email.record.SysEmailRecordSearchEntity;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.core.pojo.table.SysEmailConfigTable;
import com.crm.rely.backend.core.pojo.table.SysEmailRecordTable;
import com.crm.rely.backend.core.pojo.table.SysEmailTemplateTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.MqSendService;
import com.crm.rely.backend.util.FileProcessUtil;
import com.crm.rely.backend.util.StringUtil;
import com.crm.rely.backend.util.TemplateUtil;
import com.crm.rely.backend.util.ValidateUtil;
import com.google.common.base.Strings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 发送邮件
 */
@Service
public class SysEmailRecordServiceImpl implements SysEmailRecordService {
    Logger logger = LoggerFactory.getLogger(SysEmailRecordServiceImpl.class);
    @Autowired
    private SysEmailRecordRepository sysEmailRecordRepository;
    @Autowired
    private SysEmailRecordMapper sysEmailRecordMapper;
    @Autowired
    private SysEmailTemplateRepository sysEmailTemplateRepository;
    @Autowired
    private SysEmailConfigRepository sysEmailConfigRepository;
    @Autowired
    private SysConfigService sysConfigService;
    @Autowired
    private SysEmailUnsubscribeService sysEmailUnsubscribeService;
    @Autowired
    private MqSendService mqSendService;
    /**
     * UTF-8 is used for the Q-encoded subject and for the sender and recipient display names.
     * CONTENT_CHARSET uses it for every HTML body.
     */
    private final static String EMAIL_CHARSET = "UTF-8";
    private final static String CONTENT_CHARSET = "text/html;charset=" + EMAIL_CHARSET;

    /**
     * 获取发送邮件消息
     *
     * @param content
     * @throws Exception
     */
    @Transactional(rollbackFor = Exception.class)
    @Async("taskExecutor")
    public void getActiveMqEmail(String content) throws Exception {
        // The queue message is JSON for a send entity, which the public send overload renders and
        // sends. The result is dropped because this runs on the "taskExecutor" pool.
        SysEmailSendEntity sysEmailSendEntity = JSON.parseObject(content, SysEmailSendEntity.class);
        send(sysEmailSendEntity);
    }

    /**
     * 补偿发送邮件
     *
     * @param content
     * @throws Exception
     */
    @Transactional(rollbackFor = Exception.class)
    @Async("taskExecutor")
    public void getActiveMqEmailSupplement(String content) throws Exception {
        // A compensation message carries only a record id. The overload taking this type forwards
        // to send(Long), which reloads the stored record.
        SupplementSendEmailEntity supplementSendEmailEntity = JSON.parseObject(content, SupplementSendEmailEntity.class);
        send(supplementSendEmailEntity);
    }

    /**
     * 发送邮件
     *
     * @param sysEmailSendEntity
     * @throws Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto send(SysEmailSendEntity sysEmailSendEntity) throws Exception {
        // The order matters: initEmailEntity may replace emailConfigId with the template's, so the
        // config lookup has to come after rendering.
        initEmailEntity(sysEmailSendEntity);
        SysEmailEntity sysEmailEntity = getEmailEntity(sysEmailSendEntity.getEmailConfigId());
        return send(sysEmailSendEntity, sysEmailEntity);
    }

    /**
     * 邮件测试发送
     *
     * @param entity
     * @throws Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto send(SysEmailTestSendEntity entity) throws Exception {
        // The test request carries its own SMTP settings, copied by matching property names, so no
        // stored configuration is read.
        SysEmailEntity sysEmailEntity = new SysEmailEntity();
        BeanUtils.copyProperties(entity, sysEmailEntity);
        // Only the template name and recipients come from the request. Subject, content and send
        // date come from template rendering and defaults.
        SysEmailSendEntity sysEmailSendEntity = initEmailEntity(entity.getTemplateName());
        sysEmailSendEntity.setUsers(entity.getUsers());
        return send(sysEmailSendEntity, sysEmailEntity);
    }

    /**
     * 补偿邮件
     *
     * @param entity
     * @throws Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto send(SupplementSendEmailEntity entity) throws Exception {
        return send(entity.getId());
    }

    /**
     * 补偿邮件
     *
     * @param id
     * @return
     * @throws Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto send(Long id) throws Exception {
        SysEmailRecordTable sysEmailRecordTable = sysEmailRecordRepository.findFirstById(id);
        if (sysEmailRecordTable == null) {
            throw ServiceException.exception("info_not_found");
        }
        // Status null, 1 or 2 counts as final. Only status 0 (failed) is sent again, yet the
        // callback queue is still told about the stored record.
        if (sysEmailRecordTable.getStatus() == null || sysEmailRecordTable.getStatus() == 1    //状态未知、已发送
                || sysEmailRecordTable.getStatus() == 2    //禁止发送
                ) {
            //无需重发 直接返回
            if (!Strings.isNullOrEmpty(sysEmailRecordTable.getCallbackMq())) {
                mqSendService.send(sysEmailRecordTable.getCallbackMq(), sysEmailRecordTable);
            }
            return BaseResultDto.success("mail_success");
        }

        SysEmailEntity sysEmailEntity = getEmailEntity(sysEmailRecordTable.getEmailConfigId());
        // A null send entity means attachments and inline images are not rebuilt. The stored
        // content, subject, recipients and date go out as a single HTML body.
        return send(sysEmailEntity, null, sysEmailRecordTable);
    }

    /**
     * 发送邮件
     *
     * @param sysEmailSendEntity
     * @param sysEmailEntity
     * @return
     * @throws Exception
     */
    private BaseResultDto send(SysEmailSendEntity sysEmailSendEntity, SysEmailEntity sysEmailEntity) throws Exception {
        SysEmailRecordTable sysEmailRecordTable = new SysEmailRecordTable();
        // The new record is unsaved here. The finally block of the three-argument send saves it
        // whether the send succeeds or fails.
        BeanUtils.copyProperties(sysEmailSendEntity, sysEmailRecordTable);
        sysEmailRecordTable.setFromAccount(sysEmailEntity.getFromAccount());

        sysEmailRecordTable.setUsers(sysEmailSendEntity.getUsers());
        sysEmailRecordTable.setBccUsers(sysEmailSendEntity.getBccUsers());

        // When no send enum is given, an empty string is stored rather than null.
        sysEmailRecordTable.setSendType(sysEmailSendEntity.getEmailSendEnum() != null ? sysEmailSendEntity.getEmailSendEnum().getCode() : "");
        return send(sysEmailEntity, sysEmailSendEntity, sysEmailRecordTable);
    }

    /**
     * 发送邮件
     *
     * @param sysEmailEntity       邮件配置
     * @param sysEmailSendEntity   邮件参数
     * @param sysEmailRecordTable  邮件记录
     * @return
     * @throws Exception
     */
    private BaseResultDto send(SysEmailEntity sysEmailEntity, SysEmailSendEntity sysEmailSendEntity, SysEmailRecordTable sysEmailRecordTable) throws Exception {
        // Declared outside the try so the finally block can close a connected transport on every
        // path.
        Transport transport = null;
        try {
            Session session = createSession(sysEmailEntity);
            MimeMessage message = new MimeMessage(session);
            MimeMessageHelper helper = new MimeMessageHelper(message,true);
            InternetAddress internetAddress = getInternetAddress(sysEmailEntity.getFromAccount(), sysEmailEntity.getFromAccountName());
            helper.setFrom(internetAddress);
            // fromAccountName receives the bare sender address, not the display name.
            sysEmailRecordTable.setFromAccountName(internetAddress.getAddress());
            // If the unsubscribe service reports the sender and recipients, nothing is sent.
            // Status 2 is stored and a success result is still returned.
            if (sysEmailUnsubscribeService.exist(internetAddress.getAddress(), sysEmailRecordTable.getUsers())) {
                //该邮件禁止发送
                sysEmailRecordTable.setStatus(2);
            } else {

                //退订url内容处理
                String content = getUnsubscribeUrlContent(sysEmailRecordTable.getContent(),
                        internetAddress.getAddress(), sysEmailRecordTable.getUsers());
                sysEmailRecordTable.setContent(content);

                if (!ValidateUtil.vStringNull(sysEmailRecordTable.getUsers())) {
                    throw new ServiceException("users 为空");
                }
                String[] arr = sysEmailRecordTable.getUsers().split(",");
                InternetAddress[] internetAddresses = getInternetAddress(arr);
                helper.setTo(internetAddresses);

                if (!Strings.isNullOrEmpty(sysEmailRecordTable.getBccUsers())) {
                    String[] bccArr = sysEmailRecordTable.getBccUsers().split(",");
                    InternetAddress[] bccInternetAddresses = getInternetAddress(bccArr);
                    helper.setBcc(bccInternetAddresses);
                }

                // encodeWord with "Q" always writes the subject as an encoded word, so non-ASCII
                // text survives in the header.
                helper.setSubject(MimeUtility.encodeWord(sysEmailRecordTable.getSubject(), EMAIL_CHARSET, "Q"));
                helper.setSentDate(sysEmailRecordTable.getSendDate());

                // Multipart is built only for a fresh send with attachments or images. Resends by
                // id always take the plain-body branch.
                boolean blMimeMultipart = false;
                if (sysEmailSendEntity != null) {
                    blMimeMultipart = ((sysEmailSendEntity.getAttachContentsList() != null && sysEmailSendEntity.getAttachContentsList().size() > 0)
                            || (sysEmailSendEntity.getImageFilesMap() != null && sysEmailSendEntity.getImageFilesMap().size() > 0));
                }
                if (blMimeMultipart) {
                    // The multipart body takes its text from the send entity's content. The plain
                    // branch uses the record's content, which carries the unsubscribe
                    // substitution.
                    MimeMultipart mimeMultipart = createMimeMultipartContent(sysEmailSendEntity);
                    message.setContent(mimeMultipart, CONTENT_CHARSET);
                } else {
                    message.setContent(sysEmailRecordTable.getContent(), CONTENT_CHARSET);
                }
                // The session's protocol is "smtp". saveChanges refreshes the MIME headers before
                // sendMessage, which delivers to every To and Bcc address.
                transport = session.getTransport();
                transport.connect(sysEmailEntity.getFromAccount(), sysEmailEntity.getPassword());
                message.saveChanges();
                transport.sendMessage(message, message.getAllRecipients());

                sysEmailRecordTable.setStatus(1);
            }

            // Success and blocked both clear the earlier error text. errorNumber is kept, so the
            // retry count carries across resends.
            sysEmailRecordTable.setErrorMsg(null);
            sysEmailRecordTable.setErrorCode(null);
            return BaseResultDto.success("mail_success");
        } catch (Exception e) {
            // Every failure, including missing users or a malformed address, becomes an error
            // result here instead of an exception. So the transaction is not rolled back and the
            // status-0 record is still saved.
            sysEmailRecordTable.setStatus(0);
            sysEmailRecordTable.setErrorMsg(e.getMessage());
            // A null count means this is the first failure: null becomes 1, and a record at 9
            // becomes 10.
            if (sysEmailRecordTable.getErrorNumber() == null)
                sysEmailRecordTable.setErrorNumber(0);
            sysEmailRecordTable.setErrorNumber(sysEmailRecordTable.getErrorNumber() + 1);
            logger.error("--------------------------------------------");
            logger.error("失败原因:" + e.getMessage());
            logger.error("email exception", e);
            logger.error("--------------------------------------------");
            return BaseResultDto.error("mail_failed");
        } finally {
            // This runs on every path, so the record is stored before the callback and requeue
            // messages refer to it.
            sysEmailRecordRepository.save(sysEmailRecordTable);

            if (!Strings.isNullOrEmpty(sysEmailRecordTable.getCallbackMq())) {
                mqSendService.send(sysEmailRecordTable.getCallbackMq(), sysEmailRecordTable);
            }

            //发送失败 未达10次，需要重发
            if (sysEmailRecordTable.getErrorNumber() != null && sysEmailRecordTable.getErrorNumber() < 10
                    && sysEmailRecordTable.getStatus() == 0
                    && (!Strings.isNullOrEmpty(sysEmailRecordTable.getUsers()))
                    && Arrays.stream(sysEmailRecordTable.getUsers().split(",")).allMatch(user -> Pattern.matches("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?",
                    user))
                    ) {
                SupplementSendEmailEntity supplementSendEmailEntity = new SupplementSendEmailEntity();
                // The requeue message holds only the record id, the same SupplementSendEmailEntity
                // shape that getActiveMqEmailSupplement parses and send(Long) reloads.
                supplementSendEmailEntity.setId(sysEmailRecordTable.getId());
                mqSendService.send("EMAIL.SUPPLEMENT", supplementSendEmailEntity);
            }

            // The transport is closed last, after saving and messaging. It stays null when the
            // send was blocked or failed before connecting.
            if (transport != null) {
                transport.close();
            }
        }
    }

    /**
     * 邮件查询
     *
     * @param entity
     * @throws Exception
     */
    @Override
    public ResultWithPagerDto<SysEmailRecordSearchDto> searchList(SysEmailRecordSearchEntity entity) throws Exception {
        // The total count is fetched first; PageDto.format combines it with the request's paging
        // fields.
        Integer count = sysEmailRecordMapper.searchPageCount(entity);
        PageDto pageDto = PageDto.format(entity, count);

        // A null or zero count returns only the pager. A positive count with an empty page throws
        // "system_error".
        if (count != null && count > 0) {
            List<SysEmailRecordTable> sysEmailRecordTables = sysEmailRecordMapper.searchPageList(entity);
            if (sysEmailRecordTables != null && sysEmailRecordTables.size() > 0) {
                List<SysEmailRecordSearchDto> sysEmailRecordSearchDtos = new ArrayList<SysEmailRecordSearchDto>(sysEmailRecordTables.size());

                for (SysEmailRecordTable sysEmailRecordTable : sysEmailRecordTables) {
                    SysEmailRecordSearchDto sysEmailRecordSearchDto = new SysEmailRecordSearchDto();
                    BeanUtils.copyProperties(sysEmailRecordTable, sysEmailRecordSearchDto);
                    // Stored subjects may be MIME encoded words, so each is decoded for display.
                    sysEmailRecordSearchDto.setSubject(transformSubject(sysEmailRecordTable.getSubject()));
                    sysEmailRecordSearchDtos.add(sysEmailRecordSearchDto);
                }
                return ResultWithPagerDto.success(pageDto, sysEmailRecordSearchDtos);
            } else {
                throw new ServiceException("system_error");
            }
        } else {
            return ResultWithPagerDto.success(pageDto);
        }
    }

    /**
     * 获取session
     *
     * @param sysEmailEntity
     * @return
     * @throws ServiceException
     */
    private Session createSession(SysEmailEntity sysEmailEntity) throws ServiceException {
        Properties properties = new Properties();
        // Authentication is on only when smtpAuth equals 1. Null or any other value turns it off.
        if (sysEmailEntity.getSmtpAuth() != null && sysEmailEntity.getSmtpAuth().equals(1)) {
            properties.setProperty("mail.smtp.auth", "true");
        } else {
            properties.setProperty("mail.smtp.auth", "false");
        }
        // The SSL socket factory and STARTTLS are both enabled. The value from
        // getTransportProtocol is used as the port for both the socket factory and SMTP.
        properties.put("mail.smtp.starttls.enable", "true");
        properties.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        properties.setProperty("mail.smtp.socketFactory.port", sysEmailEntity.getTransportProtocol());
        properties.put("mail.smtp.port", sysEmailEntity.getTransportProtocol());
        properties.setProperty("mail.transport.protocol", "smtp");
        // This is the socket read timeout: 30000 ms, that is 30 seconds.
        properties.setProperty("mail.smtp.timeout", "30000");
        properties.setProperty("mail.smtp.host", sysEmailEntity.getSmtpHost());
        // getInstance builds a new Session on each call, so configurations never share session
        // state.
        return Session.getInstance(properties);
    }

    /**
     * 获取发送邮件配置
     *
     * @return
     * @throws ServiceException
     */
    private SysEmailEntity getEmailEntity(Long emailConfigId) throws ServiceException {
        // A null id, or an id with no stored row, falls through to the system-wide default.
        if (emailConfigId != null) {
            SysEmailConfigTable sysEmailConfigTable =  sysEmailConfigRepository.getFirstById(emailConfigId);
            if (sysEmailConfigTable != null) {
                SysEmailEntity sysEmailEntity = new SysEmailEntity();
                BeanUtils.copyProperties(sysEmailConfigTable, sysEmailEntity);
                return sysEmailEntity;
            }
        }

        // The default configuration is JSON stored under the "EMAIL_CONFIG_CONFIGURE" system
        // config code.
        SysConfigTable sysConfigTable = sysConfigService.getByCode("EMAIL_CONFIG_CONFIGURE");
        return JSON.parseObject(sysConfigTable.getValue(), SysEmailEntity.class);
    }

    /**
     * 初始化email发送参数
     *
     * @param templateName
     * @return
     * @throws Exception
     */
    private SysEmailSendEntity initEmailEntity(String templateName) throws Exception {
        // Lets the test send reuse the same rendering and defaulting as a normal send.
        SysEmailSendEntity sysEmailSendEntity = new SysEmailSendEntity();
        sysEmailSendEntity.setTemplateName(templateName);
        initEmailEntity(sysEmailSendEntity);
        return sysEmailSendEntity;
    }

    /**
     * 初始化email发送参数
     *
     * @param sysEmailSendEntity
     * @throws Exception
     */
    private void initEmailEntity(SysEmailSendEntity sysEmailSendEntity) throws Exception {
        // Content must be rendered first because a blank subject falls back to it.
        setContent(sysEmailSendEntity);

        // For example, subject "  " with rendered content "Hello" becomes subject "Hello".
        if (sysEmailSendEntity.getSubject() == null || sysEmailSendEntity.getSubject().trim().length() <= 0) {
            sysEmailSendEntity.setSubject(sysEmailSendEntity.getContent());   //邮件主题
        }
        sysEmailSendEntity.setSubject(sysEmailSendEntity.getSubject());

        // The default send date is now. It becomes the message's Date header and is stored on the
        // record.
        if (sysEmailSendEntity.getSendDate() == null) {
            sysEmailSendEntity.setSendDate(new Date());     //发送时间
        }
    }

    /**
     * 替换Email内容
     *
     * @param sysEmailSendEntity
     * @throws Exception
     */
    private void setContent(SysEmailSendEntity sysEmailSendEntity) throws Exception {
        String content = null;
        if (!Strings.isNullOrEmpty(sysEmailSendEntity.getTemplateName())) {
            // The template name is tried first as a stored template code.
            SysEmailTemplateTable sysEmailTemplateTable = sysEmailTemplateRepository.getByCode(sysEmailSendEntity.getTemplateName());
            if (sysEmailTemplateTable == null) {
                // Without a stored template, the name is handed to FileProcessUtil.getFileContent
                // to read the content.
                content = FileProcessUtil.getFileContent(sysEmailSendEntity.getTemplateName());
            } else {
                content = sysEmailTemplateTable.getContent();
                // A stored template's subject replaces the caller's. A null template subject
                // leaves the blank-subject fallback to initEmailEntity.
                sysEmailSendEntity.setSubject(sysEmailTemplateTable.getSubject());

                if (sysEmailTemplateTable.getEmailConfigId() != null) {
                    // The template's config id string is turned into a Long by
                    // StringUtil.selectRandomStringConvertToLong, overriding any id from the
                    // caller.
                    sysEmailSendEntity.setEmailConfigId(StringUtil.selectRandomStringConvertToLong(sysEmailTemplateTable.getEmailConfigId()));
                }
            }
        }

        // 模板中没有内容时使用传入内容
        if (Strings.isNullOrEmpty(content)) {
            // Template or file content wins; the caller's content is used only when that comes
            // back null or empty.
            content = sysEmailSendEntity.getContent();
        }

        // Placeholders from getMap are substituted only when the content is non-empty.
        if (ValidateUtil.vStringNull(content)) {
            content = TemplateUtil.replace(content, sysEmailSendEntity.getMap());
            sysEmailSendEntity.setContent(content);
        }
    }

    /**
     * 获取邮件
     *
     * @param account
     * @return
     * @throws UnsupportedEncodingException
     */
    private InternetAddress getInternetAddress(String account) throws UnsupportedEncodingException {
        // With no display name, one is derived from the address.
        return getInternetAddress(account, null);
    }

    /**
     * 获取邮件
     *
     * @param account
     * @param showName
     * @return
     * @throws UnsupportedEncodingException
     */
    private InternetAddress getInternetAddress(String account, String showName) throws UnsupportedEncodingException {
        if (Strings.isNullOrEmpty(showName)) {
            showName = account.substring(0, account.indexOf("@"));
        }
        // This constructor encodes the display name with the given charset; it does not check
        // address syntax.
        return new InternetAddress(account, showName, EMAIL_CHARSET);
    }

    /**
     * Builds one address per entry in the same order; an empty array gives an empty result.
     */
    private InternetAddress[] getInternetAddress(String[] accounts) throws UnsupportedEncodingException {
        int size = accounts.length;
        InternetAddress[] internetAddresses = new InternetAddress[size];
        for (int i = 0; i < size; i++) {
            internetAddresses[i] = getInternetAddress(accounts[i]);
        }
        return internetAddresses;
    }

    /**
     * 邮件内容图文混排
     *
     * @param entity
     * @return MimeMultipart
     */
    private MimeMultipart createMimeMultipartContent(SysEmailSendEntity entity) {
        // Stays null if a failure happens before the outer multipart is created.
        MimeMultipart mimeMultipart = null;
        try {
            //1.正文
            MimeBodyPart text = new MimeBodyPart();
            text.setContent(entity.getContent(), CONTENT_CHARSET);
            // The inner multipart holds the HTML body and the inline images.
            MimeMultipart mm_text_image = new MimeMultipart();
            mm_text_image.addBodyPart(text);

            if (entity.getImageFilesMap() != null && entity.getImageFilesMap().size() > 0) {
                //2.图片
                Set<String> contentIDs = entity.getImageFilesMap().keySet();
                // Each map key is an image part's Content-ID, and its value is the file read into
                // that part.
                String[] contentIDsArr = new String[contentIDs.size()];
                contentIDs.toArray(contentIDsArr);

                for (int i = 0; i < contentIDsArr.length; i++) {
                    MimeBodyPart image = new MimeBodyPart();
                    DataHandler imageHandler = new DataHandler(new FileDataSource(entity.getImageFilesMap().get(contentIDsArr[i])));
                    image.setDataHandler(imageHandler);
                    image.setContentID(contentIDsArr[i]);     // 以map的键作为Content-ID
                    mm_text_image.addBodyPart(image);
                }
            }
            // The "related" subtype marks the images as resources of the HTML body rather than
            // attachments.
            mm_text_image.setSubType("related");    // 连接正文和图片

            // The related block is wrapped as the first part of the outer "mixed" multipart, with
            // the attachments after it.
            MimeBodyPart text_image = new MimeBodyPart();
            text_image.setContent(mm_text_image);
            mimeMultipart = new MimeMultipart();
            mimeMultipart.addBodyPart(text_image);

            if (entity.getAttachContentsList() != null && entity.getAttachContentsList().size() > 0) {
                // 3.附件
                for (File file : entity.getAttachContentsList()) {
                    MimeBodyPart attachContent = new MimeBodyPart();
                    DataHandler attachContentHandler = new DataHandler(new FileDataSource(file));
                    attachContent.setDataHandler(attachContentHandler);
                    // The attachment file name comes from the file and is encoded so non-ASCII
                    // names survive.
                    attachContent.setFileName(MimeUtility.encodeText(attachContentHandler.getName()));
                    mimeMultipart.addBodyPart(attachContent);
                }
            }
            mimeMultipart.setSubType("mixed");      // 连接（正文+附件）和attachContent
        } catch (Exception e) {
            // Errors are only printed, and the multipart is returned as far as it was built, or
            // null.
            e.printStackTrace();
        }
        return mimeMultipart;
    }

    /**
     * 标题解码处理
     *
     * @param subject
     * @return
     * @throws ParseException
     * @throws UnsupportedEncodingException
     */
    private String transformSubject(String subject) throws UnsupportedEncodingException, ParseException {
        // Null or empty becomes "", so search results never carry a null subject.
        if (Strings.isNullOrEmpty(subject)) {
            return "";
        }
        // 不需要解码，直接返回
        if (!subject.startsWith("=?")) {
            return subject;
        }

        // Each space-separated token starting "=?" is decoded, and the tokens are joined with no
        // separator. For example, "=?UTF-8?Q?Hi?= there" gives "Hithere".
        String[] subjects = subject.split(" ");
        StringBuffer stringBufferSubjects = new StringBuffer(subjects.length * 2);
        try {
            // 解析多位解码
            for (int i = 0; i < subjects.length; i++) {
                String su = subjects[i];
                if (su.startsWith("=?")) {
                    // MIME解码
                    stringBufferSubjects.append(MimeUtility.decodeWord(su));
                } else {
                    stringBufferSubjects.append(su);
                }
            }
        } catch (Exception e) {
            // A decoding failure is logged, and the text decoded before it is returned.
            logger.error(e.getMessage());
        }
        return stringBufferSubjects.toString();
    }

    /**
     * 退订url内容处理
     *
     * @param content
     * @param fromAccount
     * @param toAccount
     * @return
     */
    private String getUnsubscribeUrlContent(String content, String fromAccount, String toAccount) throws Exception {
        // Empty content becomes "". Content without the placeholder is returned unchanged, without
        // calling the unsubscribe service.
        if (Strings.isNullOrEmpty(content)) {
            return "";
        }

        if (!content.contains("V_UNSUBSCRIBE_URL_V")) {
            return content;
        }

        Map<String, String> map = getUnsubscribeUrlMap(fromAccount, toAccount);
        content = TemplateUtil.replace(content, map);
        return content;
    }

    /**
     * 获取退订url信息
     *
     * @param fromAccount
     * @param toAccount
     * @return
     */
    private Map<String, String> getUnsubscribeUrlMap(String fromAccount, String toAccount) throws Exception {
        Map<String, String> map = new HashMap<>(1);
        //退订url
        String unsubscribeUrl = sysEmailUnsubscribeService.getUnsubscribeUrl(fromAccount, toAccount);
        map.put("V_UNSUBSCRIBE_URL_V", unsubscribeUrl);
        return map;
    }
}
