/*
 * Sends HTML emails over SMTP and keeps a record of each attempt. Sends can come from a queue
 * message, a direct call, a test request or a resend by record id. New sends and resends of
 * records not yet done all reach one private send. That send checks unsubscribes, builds the MIME
 * message, sends it and sets the record status: 1 means sent, 2 means the recipient unsubscribed
 * and nothing was sent, 0 means failed. Once that attempt starts, the record is saved in a finally
 * block and an optional callback queue is notified. Failed records with well-formed addresses are
 * put back on EMAIL.SUPPLEMENT, which resends them by id. A paged search returns stored records
 * with encoded subjects decoded.
 */
package com.crm.email.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.email.dao.mapper.SysEmailSentRecordMapper;
import com.crm.email.dao.repository.SysEmailSentConfigRepository;
import com.crm.email.dao.repository.SysEmailSentRecordRepository;
import com.crm.email.dao.repository.SysEmailTemplateRepository;
import com.crm.email.service.SysConfigService;
import com.crm.email.service.SysEmailSentRecordService;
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
import com.crm.rely.backend.core.pojo.table.SysEmailSentConfigTable;
import com.crm.rely.backend.core.pojo.table.SysEmailSentRecordTable;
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
import org.springframework.jms.annotation.JmsListener;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 发送/重发邮件
 */
@Service
public class SysEmailSentRecordServiceImpl implements  SysEmailSentRecordService {

    /**
     * Charset used for the Q-encoded subject, the sender display name and the HTML body.
     */
    private static final String EMAIL_CHARSET = "UTF-8";
    /**
     * Content type given to both the plain HTML body and the multipart body, giving
     * text/html;charset=UTF-8.
     */
    private static final String CONTENT_CHARSET = "text/html;charset="+ EMAIL_CHARSET;

    Logger logger = LoggerFactory.getLogger(SysEmailSentRecordServiceImpl.class);

    /**
     * Loads records by id for resends and saves the outcome of each send attempt.
     */
    @Autowired
    private SysEmailSentRecordRepository sysEmailSentRecordRepository;

    @Autowired
    private SysEmailSentRecordMapper sysEmailSentRecordMapper;

    @Autowired
    private SysEmailTemplateRepository sysEmailTemplateRepository;

    @Autowired
    private SysEmailSentConfigRepository sysEmailSentConfigRepository;

    @Autowired
    private SysConfigService sysConfigService;

    @Autowired
    private SysEmailUnsubscribeService sysEmailUnsubscribeService;

    /**
     * Used both for the callback queue named on a record and for posting retries to
     * EMAIL.SUPPLEMENT.
     */
    @Autowired
    private MqSendService mqSendService;

    /**
     * Consumes JSON messages from the EMAIL.NEW queue and parses them with fastjson into a send
     * entity. The entity then runs the full template, config and send path, and an exception rolls
     * back the transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    @JmsListener(destination = "EMAIL.NEW")
    @Async("taskExecutor")
    public void getActiveMqEmail(String content) throws Exception{
        SysEmailSendEntity sysEmailSendEntity = JSON.parseObject(content,SysEmailSendEntity.class);
        send(sysEmailSendEntity);
    }

    /**
     * Consumes retry messages from EMAIL.SUPPLEMENT, which the finally block of the main send
     * posts for failed records; only the record id is used, through send(Long).
     */
    @Transactional(rollbackFor = Exception.class)
    @JmsListener(destination = "EMAIL.SUPPLEMENT")
    @Async("taskExecutor")
    public void getActiveMqEmailSupplement(String content) throws Exception{
        SupplementSendEmailEntity supplementSendEmailEntity = JSON.parseObject(content,SupplementSendEmailEntity.class);
        send(supplementSendEmailEntity);
    }


    /**
     * Fills content, subject, send date and sender config id into the caller's entity in place. It
     * then resolves that id to a stored sender configuration, or to the system default, and sends.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto send(SysEmailSendEntity sysEmailSendEntity) throws Exception{
        this.initEmailEntity(sysEmailSendEntity);
        SysEmailEntity sysEmailEntity =  getEmailEntity(sysEmailSendEntity.getEmailConfigId());
        return  send(sysEmailSendEntity,sysEmailEntity);
    }

    /**
     * Test send: the sender settings come from the request itself, copied into SysEmailEntity by
     * matching property names, so no stored config is used. Content and subject come from the
     * named template, and recipients come from the request.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)

    public BaseResultDto send(SysEmailTestSendEntity entity) throws Exception {
        SysEmailEntity sysEmailEntity = new SysEmailEntity();
        BeanUtils.copyProperties(entity,sysEmailEntity);
        SysEmailSendEntity sysEmailSendEntity = initEmailEntity(entity.getTemplateName());
        sysEmailSendEntity.setUsers(entity.getUsers());
        return  send(sysEmailSendEntity,sysEmailEntity);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public  BaseResultDto send(SupplementSendEmailEntity entity) throws Exception{
        // Delegates by record id; every other field of the supplement entity is ignored.
        return this.send(entity.getId());
    }

    /**
     * Resends a stored record. Any non-null status other than 1 and 2 triggers a send with the
     * record's own content, recipients and config. Because no send entity is passed, a resend is
     * always a plain HTML body without images or attachments. Status 1, 2 or null counts as done:
     * only the callback queue is notified and success is returned.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto send(Long id) throws Exception {
        SysEmailSentRecordTable sysEmailSentRecordTable = sysEmailSentRecordRepository.findFirstById(id);
        // An unknown id raises info_not_found instead of returning an error result.
        if(sysEmailSentRecordTable == null){
            throw ServiceException.exception("info_not_found");
        }
        if(sysEmailSentRecordTable.getStatus() != null
                && sysEmailSentRecordTable.getStatus() != 1 && sysEmailSentRecordTable.getStatus() != 2){
            SysEmailEntity sysEmailEntity = this.getEmailEntity(sysEmailSentRecordTable.getEmailConfigId());
            return  this.send(sysEmailEntity,null,sysEmailSentRecordTable);
        }else {
            if(!Strings.isNullOrEmpty(sysEmailSentRecordTable.getCallbackMq())){
                mqSendService.send(sysEmailSentRecordTable.getCallbackMq(),sysEmailSentRecordTable);
            }
            return BaseResultDto.success("mail_success");
        }
    }

    /**
     * 转换参数，发送邮件
     * @param sysEmailSendEntity 发邮对象
     * @param sysEmailEntity 发件人配置
     * @return
     * @throws Exception
     */
    private BaseResultDto send(SysEmailSendEntity sysEmailSendEntity, SysEmailEntity sysEmailEntity) throws Exception {
        // Builds a new, unsaved record from the prepared entity by copying properties with
        // matching names, then sets the sender account, recipients and BCC explicitly.
        SysEmailSentRecordTable sysEmailSentRecordTable = new SysEmailSentRecordTable();
        BeanUtils.copyProperties(sysEmailSendEntity,sysEmailSentRecordTable);
        sysEmailSentRecordTable.setFromAccount(sysEmailEntity.getFromAccount());
        sysEmailSentRecordTable.setUsers(sysEmailSendEntity.getUsers());
        sysEmailSentRecordTable.setBccUsers(sysEmailSendEntity.getBccUsers());
        // Stores the enum's code as the send type, or an empty string when no enum was given.
        sysEmailSentRecordTable.setSendType(sysEmailSendEntity.getEmailSendEnum() != null ? sysEmailSendEntity.getEmailSendEnum().getCode() : "");
        return  send(sysEmailEntity,sysEmailSendEntity,sysEmailSentRecordTable);
    }

    /**
     * 发送邮件
     * @param sysEmailEntity 发件人配置
     * @param sysEmailSendEntity 发邮对象
     * @param sysEmailSentRecordTable 邮件记录
     * @throws Exception
     */

    private BaseResultDto send(SysEmailEntity sysEmailEntity,SysEmailSendEntity sysEmailSendEntity,SysEmailSentRecordTable sysEmailSentRecordTable) throws Exception {

        // Created outside the try block, so an exception here propagates without saving a record,
        // notifying the callback or queuing a retry.
        Session session = createSession(sysEmailEntity);
        Transport ts = null;
        try{
            MimeMessage message = new MimeMessage(session);
            // Multipart mode is requested on the helper, but message.setContent below replaces
            // whatever body the helper set up.
            MimeMessageHelper helper=new MimeMessageHelper(message,true);
            // The display name falls back to the part of the address before '@' when no sender
            // name is configured.
            InternetAddress internetAddress = getInternetAddress(sysEmailEntity.getFromAccount(),sysEmailEntity.getFromAccountName());
            helper.setFrom(internetAddress);
            // The record's sender-name field receives the bare address, not the display name.
            sysEmailSentRecordTable.setFromAccountName(internetAddress.getAddress());
            //验证退订
            if(!sysEmailUnsubscribeService.exist(internetAddress.getAddress(),sysEmailSentRecordTable.getUsers())){
                // Fills the unsubscribe placeholder in the record content before that content is
                // used as the plain body.
                String content = this.getUnsubscribeUrlContent(sysEmailSentRecordTable.getContent(),internetAddress.getAddress(),sysEmailSentRecordTable.getUsers());
                sysEmailSentRecordTable.setContent(content);
                if(!ValidateUtil.vStringNull(sysEmailSentRecordTable.getUsers())){
                    throw new ServiceException("users 为空");
                }
                // Recipients are split on commas only, and the parts are not trimmed.
                String[] arr = sysEmailSentRecordTable.getUsers().split(",");
                InternetAddress[] internetAddresses = getInternetAddress(arr);
                helper.setTo(internetAddresses);

                if(!Strings.isNullOrEmpty(sysEmailSentRecordTable.getBccUsers())){
                    String[] bccArr = sysEmailSentRecordTable.getBccUsers().split(",");
                    InternetAddress[] bccInternetAddresses = getInternetAddress(bccArr);
                    helper.setBcc(bccInternetAddresses);//秘密抄送
                }

                // Q-encodes the subject as one UTF-8 encoded word for the header; the record keeps
                // the unencoded subject.
                helper.setSubject(MimeUtility.encodeWord(sysEmailSentRecordTable.getSubject(), EMAIL_CHARSET, "Q"));
                helper.setSentDate(sysEmailSentRecordTable.getSendDate());
                // Multipart is used only for a fresh send whose entity carries at least one
                // attachment or inline image; resends pass a null entity and take the plain
                // branch.
                boolean blMimeMultipart = false;
                if(sysEmailSendEntity != null){
                    blMimeMultipart =  (sysEmailSendEntity.getAttachContentsList() != null && sysEmailSendEntity.getAttachContentsList().size() > 0) || (sysEmailSendEntity.getImageFilesMap() != null && sysEmailSendEntity.getImageFilesMap().size() > 0);
                }

                if(blMimeMultipart){
                    // The multipart body is built from the send entity's content, not from the
                    // record content updated above.
                    MimeMultipart mimeMultipart  = this.createMimeMultipartContent(sysEmailSendEntity);
                    message.setContent(mimeMultipart,CONTENT_CHARSET);
                }else{
                    message.setContent(sysEmailSentRecordTable.getContent(),CONTENT_CHARSET);
                }
                // The protocol comes from mail.transport.protocol, set in createSession.
                ts = session.getTransport();
                ts.connect(sysEmailEntity.getFromAccount(), sysEmailEntity.getPassword());
                // saveChanges updates the headers before sending, and the message goes to every To
                // and Bcc address.
                message.saveChanges();
                ts.sendMessage(message, message.getAllRecipients());
                sysEmailSentRecordTable.setStatus(1);
            }else {
                sysEmailSentRecordTable.setStatus(2);
            }


            // Clears any error left from an earlier attempt on a resent record, both after a send
            // and after an unsubscribe skip; errorNumber is kept.
            sysEmailSentRecordTable.setErrorMsg(null);
            sysEmailSentRecordTable.setErrorCode(null);
            return BaseResultDto.success("mail_success");
        }catch (Exception e) {
            // Any failure, including an empty recipient string or a bad address, marks the record
            // failed and counts the attempt. The exception is not rethrown, so the error result is
            // returned normally.
            sysEmailSentRecordTable.setStatus(0);
            sysEmailSentRecordTable.setErrorMsg(e.getMessage());
            // A new record has no count, so its first failure stores 1, the second stores 2, and
            // so on.
            if (sysEmailSentRecordTable.getErrorNumber() == null) {
                sysEmailSentRecordTable.setErrorNumber(0);
            }
            sysEmailSentRecordTable.setErrorNumber(sysEmailSentRecordTable.getErrorNumber()+1);
            logger.error("--------------------------------------------");
            logger.error("失败原因:"+e.getMessage());
            logger.error("email exception", e);
            logger.error("--------------------------------------------");
            return BaseResultDto.error("mail_failed");
        } finally {
            // Runs for every outcome inside the try, so the status and error fields set above are
            // saved before the callback and the retry check below read the record.
            sysEmailSentRecordRepository.save(sysEmailSentRecordTable);

            // When set, the callback queue receives the whole record after each attempt, whether
            // it succeeded or not.
            if(!Strings.isNullOrEmpty(sysEmailSentRecordTable.getCallbackMq())){
                mqSendService.send(sysEmailSentRecordTable.getCallbackMq(),sysEmailSentRecordTable);
            }
            // Requeues failed records while the count is below three. Failures 1 and 2 post a
            // retry and failure 3 stops, so a record that starts without a count gets at most
            // three attempts.
            if(sysEmailSentRecordTable.getErrorNumber() != null && sysEmailSentRecordTable.getErrorNumber() < 3
                    && sysEmailSentRecordTable.getStatus() == 0 && !Strings.isNullOrEmpty(sysEmailSentRecordTable.getUsers())){
                // Retries only when every comma-separated recipient matches the email address
                // pattern; a record with any malformed address is left failed without a retry.
                if(Arrays.stream(sysEmailSentRecordTable.getUsers().split(",")).allMatch(user -> Pattern.matches("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?",user))){
                    SupplementSendEmailEntity supplementSendEmailEntity = new SupplementSendEmailEntity();
                    supplementSendEmailEntity.setId(sysEmailSentRecordTable.getId());
                    mqSendService.send("EMAIL.SUPPLEMENT",supplementSendEmailEntity);
                }
            }

            if (session != null) {
                if (session.getProperties() != null) {
                    session.getProperties().clone();
                }

                //关闭发送时使用的连接
                if (ts != null) {
                    // Closes the SMTP connection; ts is still null when the send was skipped or
                    // failed before getTransport.
                    ts.close();
                }
            }
        }
    }

    @Override
    public ResultWithPagerDto<SysEmailRecordSearchDto> searchList(SysEmailRecordSearchEntity entity) throws Exception {
        // Counts matching records first and fetches the page only when the count is positive; a
        // zero or null count returns the empty page result.
        Integer count = sysEmailSentRecordMapper.searchPageCount(entity);
        PageDto pageDto = PageDto.format(entity,count);
        if(count !=null && count > 0){
            List<SysEmailSentRecordTable> sysEmailSentRecordTables = sysEmailSentRecordMapper.searchPageList(entity);
            if(sysEmailSentRecordTables != null && sysEmailSentRecordTables.size() > 0){
                List<SysEmailRecordSearchDto> sysEmailRecordSearchDtos = new ArrayList<>(sysEmailSentRecordTables.size());
                for (SysEmailSentRecordTable sysEmailSentRecordTable : sysEmailSentRecordTables) {
                    SysEmailRecordSearchDto sysEmailRecordSearchDto = new SysEmailRecordSearchDto();
                    BeanUtils.copyProperties(sysEmailSentRecordTable,sysEmailRecordSearchDto);
                    // Stored subjects may be MIME encoded words, so they are decoded for display.
                    sysEmailRecordSearchDto.setSubject(transformSubject(sysEmailSentRecordTable.getSubject()));
                    sysEmailRecordSearchDtos.add(sysEmailRecordSearchDto);
                }

                return ResultWithPagerDto.success(pageDto,sysEmailRecordSearchDtos);
            }else{
                // A positive count with an empty page is treated as an inconsistency and raises
                // system_error.
                throw new ServiceException("system_error");
            }
        }else{
            return ResultWithPagerDto.success(pageDto);
        }
    }

    /**
     * 创建会话
     * @param sysEmailEntity
     * @return
     * @throws ServiceException
     */
    private Session createSession(SysEmailEntity sysEmailEntity) throws ServiceException {
        // Builds a fresh session for each send from the sender configuration. SMTP authentication
        // is on only when smtpAuth equals 1.
        Properties properties = new Properties();
        //根据配置确定 是否认证
        if (sysEmailEntity.getSmtpAuth() != null && sysEmailEntity.getSmtpAuth().equals(1)) {
            //验证
            properties.setProperty("mail.smtp.auth", "true");
        } else {
            properties.setProperty("mail.smtp.auth", "false");
        }
        //开启STARTTLS
        properties.put("mail.smtp.starttls.enable", "true");


        // SMTP
        properties.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        // The transportProtocol value serves as the port for both the SSL socket factory and the
        // SMTP port. With an SSL socket factory the connection is encrypted from the start, and
        // STARTTLS is enabled as well.
        properties.setProperty("mail.smtp.socketFactory.port",sysEmailEntity.getTransportProtocol());
        //设置 通讯端口
        properties.put("mail.smtp.port", sysEmailEntity.getTransportProtocol());
        //设置SMTP协议
        properties.setProperty("mail.transport.protocol", "smtp");
        // SMTP read timeout of 30000 ms, that is 30 seconds.
        properties.setProperty("mail.smtp.timeout","30000");

        properties.setProperty("mail.smtp.host", sysEmailEntity.getSmtpHost());

        return Session.getInstance(properties);
    }

    /**
     * Resolves sender settings: a known config id yields a copy of that stored config. A null or
     * unknown id falls back to the JSON stored under EMAIL_CONFIG_CONFIGURE, which must exist
     * because its value is read without a null check.
     */
    private SysEmailEntity getEmailEntity(Long emailConfigId) throws ServiceException{
        if(emailConfigId != null){
            SysEmailSentConfigTable sysEmailSentConfigTable = sysEmailSentConfigRepository.getFirstById(emailConfigId);
            if(sysEmailSentConfigTable != null){
                SysEmailEntity sysEmailEntity = new SysEmailEntity();
                BeanUtils.copyProperties(sysEmailSentConfigTable,sysEmailEntity);
                return sysEmailEntity;
            }
        }

        SysConfigTable sysConfigTable = sysConfigService.getByCode("EMAIL_CONFIG_CONFIGURE");
        return JSON.parseObject(sysConfigTable.getValue(),SysEmailEntity.class);

    }

    /**
     * Builds an entity from a template name alone, with no variable map, recipients or explicit
     * config id.
     */
    private SysEmailSendEntity initEmailEntity(String templateName) throws Exception {
        SysEmailSendEntity sysEmailSendEntity = new SysEmailSendEntity();
        sysEmailSendEntity.setTemplateName(templateName);
        initEmailEntity(sysEmailSendEntity);
        return sysEmailSendEntity;
    }

    /**
     * Order matters here. setContent may set the config id from a stored template before
     * getEmailConfigId runs, and getEmailConfigId skips template sends. A template without a
     * config id therefore keeps null and later falls back to the system default sender.
     */
    private void initEmailEntity(SysEmailSendEntity sysEmailSendEntity) throws Exception {
        setContent(sysEmailSendEntity);            //初始化内容
        getEmailConfigId(sysEmailSendEntity);           //随机获取 发件箱    email_config_id初始化

        // An empty or blank subject is replaced by the whole rendered content.
        if (sysEmailSendEntity.getSubject() == null || sysEmailSendEntity.getSubject().trim().length() <= 0) {
            sysEmailSendEntity.setSubject(sysEmailSendEntity.getContent());
        }
        sysEmailSendEntity.setSubject(sysEmailSendEntity.getSubject());
        if (sysEmailSendEntity.getSendDate() == null) {
            sysEmailSendEntity.setSendDate(new Date());
        }
    }




    /**
     * The template name is first looked up as a stored template code and then read as a file. A
     * stored template also overrides the subject and may supply the config id. Empty content falls
     * back to the entity's own content, and placeholders in content and subject are replaced from
     * the entity's map.
     */
    private void setContent(SysEmailSendEntity sysEmailSendEntity) throws Exception {
        String content = null;
        if (!Strings.isNullOrEmpty(sysEmailSendEntity.getTemplateName())) {
            SysEmailTemplateTable sysEmailTemplateTable = sysEmailTemplateRepository.getByCode(sysEmailSendEntity.getTemplateName());
            if(sysEmailTemplateTable == null){
                content = FileProcessUtil.getFileContent(sysEmailSendEntity.getTemplateName());
            }
            else{
                content = sysEmailTemplateTable.getContent();
                sysEmailSendEntity.setSubject(sysEmailTemplateTable.getSubject());
                if(sysEmailTemplateTable.getEmailConfigId() != null){
                    // The template's config id is handed to
                    // StringUtil.selectRandomStringConvertToLong to get the Long id.
                    sysEmailSendEntity.setEmailConfigId(StringUtil.selectRandomStringConvertToLong(sysEmailTemplateTable.getEmailConfigId()));
                }
            }
        }

        if(Strings.isNullOrEmpty(content)){
            content = sysEmailSendEntity.getContent();
        }

        //替换模版变量
        if(ValidateUtil.vStringNull(content))
        {
            content = TemplateUtil.replace(content,sysEmailSendEntity.getMap());
            sysEmailSendEntity.setContent(content);
        }

        if(ValidateUtil.vStringNull(sysEmailSendEntity.getSubject()))
        {
            sysEmailSendEntity.setSubject(TemplateUtil.replace(sysEmailSendEntity.getSubject(),sysEmailSendEntity.getMap()));
        }

    }

    /**
     * Picks a random sender config id only for non-template sends without one; an id given by the
     * caller is kept.
     */
    private void getEmailConfigId(SysEmailSendEntity sysEmailSendEntity) {
        if (!Strings.isNullOrEmpty(sysEmailSendEntity.getTemplateName()) ) {
            return;
        }
        if (sysEmailSendEntity.getEmailConfigId() == null) {
            sysEmailSendEntity.setEmailConfigId(sysEmailSentConfigRepository.getRandomId());
        }
    }

    /**
     * 获取收件人信息
     * @param account
     * @return
     * @throws UnsupportedEncodingException
     */
    private InternetAddress getInternetAddress(String account) throws  UnsupportedEncodingException{
        // Recipients get no display name, so their local part becomes the name.
        return getInternetAddress(account,null);
    }

    /**
     * 获取发件人信息
     * @param account
     * @param showName
     * @return
     * @throws UnsupportedEncodingException
     */
    private InternetAddress getInternetAddress(String account,String showName) throws  UnsupportedEncodingException{
        if(Strings.isNullOrEmpty(showName)){
            showName = account.substring(0, account.indexOf("@"));
        }

        return new InternetAddress(account, showName, EMAIL_CHARSET);
    }

    /**
     * 获取收件人信息集合
     * @param accounts
     * @return
     * @throws UnsupportedEncodingException
     */
    private InternetAddress[] getInternetAddress(String[] accounts) throws  UnsupportedEncodingException{
        // Keeps the input order; one address failing here aborts the whole send.
        int size = accounts.length;
        InternetAddress[] internetAddresses = new InternetAddress[size];
        for (int i = 0; i < size; i++) {
            internetAddresses[i] = getInternetAddress(accounts[i]);
        }

        return  internetAddresses;
    }

    /**
     * 创建内容多层对象( 0文本 1图2附件)
     * @param entity 发邮对象
     * @return
     */
    private MimeMultipart createMimeMultipartContent(SysEmailSendEntity entity){
        // Builds mixed[related[html, images], attachments]; the related part lets the HTML refer
        // to inline images by content ID.
        MimeMultipart mimeMultipart=null;
        try {
            //以下为两个BodyPart，第一个用来容纳文本，第二个用来容纳我们要发送的一堆图片
            MimeBodyPart text = new MimeBodyPart();
            text.setContent(entity.getContent(), CONTENT_CHARSET);               //容纳HTML文本

            //容纳图片
            MimeMultipart mm_text_image = new MimeMultipart();                 //包含html文本和图片BodyPart
            mm_text_image.addBodyPart(text);

            // 如果图片对象不为空则发送 图片
            if(entity.getImageFilesMap() != null && entity.getImageFilesMap().size()>0)
            {
                //从该邮件对象中获得那些图片
                Set<String> contentIDs = entity.getImageFilesMap().keySet();  //建立一个数组保存那些图片ContentID

                // Each map key becomes the content ID of one inline image, and its value is passed
                // to FileDataSource to read the image.
                String[] contentIDsArr = new String[contentIDs.size()];
                contentIDs.toArray(contentIDsArr);


                //合成图片到"邮件内容"
                for (int i = 0; i < contentIDsArr.length; i++) {

                    MimeBodyPart image = new MimeBodyPart();                   //新建一个存放图片的BodyPart
                    DataHandler imageHandler = new DataHandler(new FileDataSource(entity.getImageFilesMap().get(contentIDsArr[i])));
                    //在图片集合中获得指定contentID的图片
                    image.setDataHandler(imageHandler);
                    image.setContentID(contentIDsArr[i]);


                    mm_text_image.addBodyPart(image);
                    //把上述两个BodyPart合成一个，用以保存我们的html文本和图片
                }

            }

            // related marks the images as belonging to the HTML body.
            mm_text_image.setSubType("related");
            //设置html文本和图片的关系为related

            MimeBodyPart text_image = new MimeBodyPart();
            text_image.setContent(mm_text_image);

            mimeMultipart = new MimeMultipart();
            mimeMultipart.addBodyPart(text_image);

            //此时的MultiPart中只有一个BodyPart，即上面的那个包含各种关系的text_image
            //下一步我们再把附件加入到MultiPart中来,至此，整个邮件对象完成。

            if(entity.getAttachContentsList() != null && entity.getAttachContentsList().size()>0)
            {
                for (File file: entity.getAttachContentsList()) {
                    MimeBodyPart attachContent=new MimeBodyPart();
                    DataHandler attachContentHandler=new DataHandler(new FileDataSource(file));
                    attachContent.setDataHandler(attachContentHandler);
                    // Attachment names are MIME-encoded so that non-ASCII file names survive in
                    // the headers.
                    attachContent.setFileName(MimeUtility.encodeText(attachContentHandler.getName()));
                    mimeMultipart.addBodyPart(attachContent);
                }

            }

            mimeMultipart.setSubType("mixed");
        } catch (Exception e) {
            // Exceptions are printed and swallowed. The caller gets null if the failure came
            // before the outer multipart was created, and a partly built multipart otherwise.
            e.printStackTrace();
        }

        return mimeMultipart;
    }

    /**
     * 邮件标题格式转换
     * @param subject
     * @return
     * @throws UnsupportedEncodingException
     * @throws ParseException
     */
    private String  transformSubject(String subject) throws UnsupportedEncodingException,ParseException {
        // Null or empty subjects display as an empty string; subjects not starting with =? pass
        // through unchanged.
        if(Strings.isNullOrEmpty(subject)){
            return "";
        }
        if(!subject.startsWith("=?")){
            return subject;
        }

        // Splits on spaces and joins the tokens without a separator, so "=?UTF-8?Q?a?= b" becomes
        // "ab". On a decoding error the error is logged and the text built so far is returned.
        String[] subjects = subject.split(" ");
        StringBuffer stringBufferSubjects = new StringBuffer(subjects.length*2);
        try {
            for (int i = 0; i < subjects.length; i++) {
                String su = subjects[i];
                if (su.startsWith("=?")) {
                    stringBufferSubjects.append(MimeUtility.decodeWord(su));
                } else {
                    stringBufferSubjects.append(su);
                }
            }
        }catch (Exception e) {
            logger.error(e.getMessage());
        }
        return stringBufferSubjects.toString();
    }

    /**
     * 通过解释模板获到对应内容
     *
     * @param content
     * @return
     * @throws Exception
     */
    private String getUnsubscribeUrlContent(String content,String fromAccount,String toAccount) throws Exception {
        // Returns an empty string for empty content and leaves content unchanged when it lacks
        // V_UNSUBSCRIBE_URL_V, so the unsubscribe service is asked for a URL only when needed.
        if(Strings.isNullOrEmpty(content)){
            return  "";
        }

        if(!content.contains("V_UNSUBSCRIBE_URL_V")){
            return content;
        }

        Map<String, String> map = getUnsubscribeUrlMap(fromAccount,toAccount);
        content = TemplateUtil.replace(content,map);

        return content;
    }

    /**
     * 获取退订链接
     * @param fromAccount
     * @param toAccount
     * @return
     * @throws Exception
     */
    private Map<String, String> getUnsubscribeUrlMap(String fromAccount,String toAccount) throws Exception {
        // A single-entry map whose key is the placeholder name checked in
        // getUnsubscribeUrlContent.
        Map<String, String> map = new HashMap<String, String>(1);
        String unsubscribeUrl =  sysEmailUnsubscribeService.getUnsubscribeUrl(fromAccount,toAccount);
        map.put("V_UNSUBSCRIBE_URL_V", unsubscribeUrl);
        return map;
    }
}
