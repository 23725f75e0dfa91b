/*
 * Polls every configured IMAP mailbox, stores each new message as a receive record, and sends
 * every saved batch to the queues configured for its account. Each scheduled run loads the account
 * settings, then runs one task per account on the account pool and waits for all of them. An
 * account task connects and reads messages whose UIDs are past the highest one already stored for
 * that account. It parses those messages in small batches on the message pool and saves each batch
 * through the transactional proxy. The stored maximum UID is the only progress marker shared
 * between runs. The two search methods page or fetch stored records with the message body left
 * out.
 */
package com.crm.email.service.impl;

import com.crm.email.dao.mapper.SysEmailReceiveRecordMapper;
import com.crm.email.dao.repository.SysEmailReceiveRecordRepository;
import com.crm.email.service.SysEmailReceiveConfigService;
import com.crm.email.service.SysEmailReceiveRecordService;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.receive.config.SysEmailReceiveConfigSearchDto;
import com.crm.rely.backend.core.dto.system.email.receive.record.SysEmailReceiveRecordSearchDto;
import com.crm.rely.backend.core.entity.system.email.receive.record.SysEmailReceiveRecordSearchEntity;
import com.crm.rely.backend.core.pojo.table.SysEmailReceiveRecordTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.MqSendService;
import com.crm.rely.backend.service.impl.base.BaseUpload;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.base.Strings;
import com.sun.mail.iap.ProtocolException;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;
import com.sun.mail.imap.protocol.IMAPProtocol;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.UIDFolder;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Extends BaseUpload, whose saveFile writes the attachment and inline image streams handled below.
 */
@Service
public class SysEmailReceiveRecordServiceImpl extends BaseUpload implements SysEmailReceiveRecordService {
    private static final Logger log = Logger.getLogger(SysEmailReceiveRecordServiceImpl.class);
    /**
     * Limit applied in isSafeImage: 1 MB, that is 1,048,576 bytes.
     */
    private static final int MAX_IMAGE_SIZE_MB = 1;
    /**
     * Core threads equal the CPU count, up to CPU + 10 threads, and a 20-slot queue; for example,
     * 8 cores gives 8 to 18 threads. When all threads are busy and the queue is full, the
     * submitting thread runs the task itself. This pool serves message parsing and saving.
     */
    ExecutorService executorService = new ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors(), // 核心线程数
            Runtime.getRuntime().availableProcessors() + 10, // 最大线程数
            300L, TimeUnit.SECONDS, // 空闲线程存活时间
            new LinkedBlockingQueue<>(20), // 任务队列大小
            new ThreadPoolExecutor.CallerRunsPolicy());
    /**
     * Account tasks wait for their message tasks, so they run in a pool of their own, sized alike;
     * in the one pool they could take every thread and wait on tasks queued behind them.
     */
    ExecutorService accountExecutorService = new ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors(),
            Runtime.getRuntime().availableProcessors() + 10,
            300L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(20),
            new ThreadPoolExecutor.CallerRunsPolicy());
    @Autowired
    private SysEmailReceiveConfigService configService;
    @Autowired
    private SysEmailReceiveRecordRepository receiveRecordRepository;
    @Autowired
    private SysEmailReceiveRecordMapper mapper;
    @Autowired
    private MqSendService mqSendService;
    /**
     * This bean through its proxy, so that saveRecords runs in its transaction.
     */
    @Autowired
    private SysEmailReceiveRecordServiceImpl self;

    public static void main(String[] args) {
    }

    /**
     * Strips one leading '<' and one trailing '>', so "<img1@host>" becomes "img1@host", the form
     * that follows "cid:" in HTML; returns null when the part has no Content-ID header.
     */
    private static String extractContentId(BodyPart bodyPart) throws MessagingException {
        String[] contentIdHeader = bodyPart.getHeader("Content-ID");
        if (contentIdHeader != null && contentIdHeader.length > 0) {
            return contentIdHeader[0].replaceAll("^<|>$", ""); // 去掉尖括号
        }
        return null;
    }

    /**
     * With a fixed delay, the next run starts ten seconds after this one returns, and it returns
     * only after every account task is done, so runs never overlap.
     */
    @Scheduled(fixedDelay = 10000)
    public void processAllEmails() throws ServiceException {
            List<EmailConfig> emailConfigs = loadEmailConfigs();
            if (emailConfigs != null && emailConfigs.size() > 0) {
                // The latch is counted down in each task's finally block, so await returns even
                // when an account task throws.
                CountDownLatch latch = new CountDownLatch(emailConfigs.size());
                for (int i = 0; i < emailConfigs.size(); i++) {
                    EmailConfig config = emailConfigs.get(i);
                        accountExecutorService.submit(() -> {
                            try {
                                // The interned string gives one shared monitor per user name, so
                                // two configs with the same user run one after the other while
                                // different users run in parallel.
                                synchronized (("account:" + config.getImapUser()).intern()) {
                                    processEmails(config);
                                }
                            } finally {
                                latch.countDown();
                            }
                        });
                }
                try {
                    latch.await(); // 等待所有任务完成
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

    }

    /**
     * Copies each config DTO into an EmailConfig; returns null, not an empty list, when no configs
     * exist, which processAllEmails checks for.
     */
    private List<EmailConfig> loadEmailConfigs() throws ServiceException {
        List<SysEmailReceiveConfigSearchDto> sysEmailReceiveConfigSearchDtos = configService.searchList();
        if (sysEmailReceiveConfigSearchDtos != null && sysEmailReceiveConfigSearchDtos.size() > 0) {
            List<EmailConfig> emailConfigs = new ArrayList<>();
            for (SysEmailReceiveConfigSearchDto sysEmailReceiveConfigSearchDto : sysEmailReceiveConfigSearchDtos) {
                emailConfigs.add(new EmailConfig(
                        sysEmailReceiveConfigSearchDto.getHost(),
                        sysEmailReceiveConfigSearchDto.getPort(),
                        sysEmailReceiveConfigSearchDto.getUsername(),
                        sysEmailReceiveConfigSearchDto.getPassword(),
                        sysEmailReceiveConfigSearchDto.getMqNotice()));
            }
            return emailConfigs;
        }
        return null;
    }

    /**
     * Builds a session for an implicit-TLS IMAP connection and connects with the stored
     * credentials. Any failure is only logged, including a port that Integer.parseInt rejects. The
     * three timeouts are 21,600,000 ms, which is six hours.
     */
    private void processEmails(EmailConfig config) {
        try {
            // 设置邮件属性
            Properties properties = new Properties();
            properties.put("mail.store.protocol", "imaps");
            properties.put("mail.imaps.connectiontimeout", 21600000);
            properties.put("mail.imaps.timeout", 21600000);
            properties.put("mail.imaps.writetimeout", 21600000);
            properties.put("mail.imaps.host", config.imapHost);
            properties.put("mail.imaps.port", config.imapPort);
            properties.put("mail.imaps.ssl.enable", "true");
            properties.put("mail.imaps.auth.plain.disable", "true");
            properties.put("mail.imaps.starttls.enable", "true");
            // Each account gets a session of its own with these properties.
            Session emailSession = Session.getInstance(properties);
            // The store is closed by the second processEmails overload in its finally block, once
            // reading is done.
            IMAPStore store = (IMAPStore) emailSession.getStore("imaps");
            // 连接邮件服务器
            store.connect(config.getImapHost(), Integer.parseInt(config.getImapPort()), config.getImapUser(), config.getImapPassword());
            processEmails(store, config);
        } catch (Exception e) {
            log.error(String.format("Error processEmails email: %s", e.getMessage()));
        }
    }

    /**
     * At most CPU count × 10 messages are read per run, in batches of CPU count; with 8 cores that
     * is 80 messages in 10 batches of 8. Any further messages wait for later runs, which start
     * from the new highest stored UID.
     */
    private void processEmails(IMAPStore store, EmailConfig config) {
        IMAPFolder inbox = null;
        try {
            inbox = (IMAPFolder) store.getFolder("INBOX");
            // 心跳检测
            inbox.doCommand(new IMAPFolder.ProtocolCommand() {
                @Override
                public Object doCommand(IMAPProtocol p) throws ProtocolException {
                    // Sends NOOP through the folder's protocol connection before the folder is
                    // opened and messages are requested.
                    p.simpleCommand("NOOP", null);
                    return null;
                }
            });
            // Opened read-write; it is closed with close(false), so messages flagged deleted are
            // not expunged.
            inbox.open(Folder.READ_WRITE); // 打开文件夹以便读取邮件
            long lastUID = getLastProcessedUID(config.getImapUser()); // 获取上次处理的最后一个邮件的 UID
            // UIDs are requested from just past the highest stored one to the last, for example 501
            // and up when 500 was last saved.
            Message[] messages = inbox.getMessagesByUID(lastUID + 1, UIDFolder.LASTUID); // 获取新邮件
            int length = messages.length;
            if (length > Runtime.getRuntime().availableProcessors() * 10) {
                length = Runtime.getRuntime().availableProcessors() * 10;
            }
            int batchSize = Runtime.getRuntime().availableProcessors(); // 批量大小为CPU核数
            for (int start = 0; start < length; start += batchSize) {
                int end = Math.min(start + batchSize, length);
                Message[] unprocessedMessages = Arrays.copyOfRange(messages, start, end);
                // 批量获取邮件内容
                FetchProfile fetchProfile = new FetchProfile();
                // Requests content info, envelope and flags for the whole batch in one fetch,
                // rather than one round trip per message when processMessage reads sender, subject
                // and date.
                fetchProfile.add(FetchProfile.Item.CONTENT_INFO);
                fetchProfile.add(FetchProfile.Item.ENVELOPE);
                fetchProfile.add(FetchProfile.Item.FLAGS);
                inbox.fetch(unprocessedMessages, fetchProfile);
                // 批量处理邮件信息
                List<CompletableFuture<SysEmailReceiveRecordTable>> futures = new ArrayList<>();
                // The UID is read on this thread and passed into the task, which uses it for the
                // duplicate check and as the attachment subdirectory.
                for (Message message : unprocessedMessages) {
                    long uid = inbox.getUID(message);
                    // Each message is parsed on the message pool. Errors become null results, so
                    // join does not throw for a single bad message.
                    CompletableFuture<SysEmailReceiveRecordTable> future = CompletableFuture.supplyAsync(() -> {
                        try {
                            return processMessage(message, config, uid);
                        } catch (Exception e) {
                            log.error("Error processing message: " + e.getMessage(), e);
                            return null;
                        }
                    }, executorService);
                    futures.add(future);
                }
                // 等待所有异步任务完成并收集结果
                List<SysEmailReceiveRecordTable> processedRecords = futures.stream()
                        .map(CompletableFuture::join)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
                // Results are joined in batch order. Nulls are dropped, which covers messages
                // already stored, messages that failed to parse, and messages skipped by the
                // duplicate check. A batch that is all nulls saves nothing.
                if (!processedRecords.isEmpty()) {
                    // The save is awaited; when it fails, later batches are left to the next run, so
                    // the highest stored UID never passes a message that was not saved.
                    try {
                        // Called through self so the @Transactional proxy wraps the save. With
                        // CallerRunsPolicy, a full pool runs it on this account thread.
                        CompletableFuture.runAsync(() -> self.saveRecords(processedRecords), executorService).join();
                    } catch (CompletionException ex) {
                        log.error("Error saving records: " + ex.getMessage(), ex);
                        break;
                    }
                }
            }
        } catch (MessagingException e) {
            log.error(String.format("Error processEmails email: %s", e.getMessage()));
        } finally {
            try {
                if (inbox != null && inbox.isOpen()) {
                    // Closes the folder before the store; a failure in either close is only
                    // logged.
                    inbox.close(false);
                }
                store.close();
            } catch (MessagingException e) {
                log.error(String.format("Error processEmails email: %s", e.getMessage()));
            }
        }
    }

    private SysEmailReceiveRecordTable processMessage(Message message, EmailConfig config, long uid) {

        // Any exception while building the record is logged and yields null, so the batch goes on
        // without this message.
        try {
            // This skips a (UID, account) pair already stored, such as the last stored message,
            // which a UID range starting past every UID still returns.
            if (receiveRecordRepository.existsByUidAndReceiveAccount(uid, config.getImapUser())) {
                return null;
            }
            // Only the first From address is used, cast to InternetAddress; null when the message
            // has no sender.
            String customerEmail = getCustomerEmail(message);
            Date sentDate = message.getSentDate();
            String attachmentPaths = null;
            String content;
            try {
                content = extractContent(message, uid);
            } catch (Exception e) {
                // A body that can't be read is stored as this placeholder, so the mail is kept.
                log.error(String.format("Error extractContent email: %s", e.getMessage()));
                content = "Unreadable content: " + e.getMessage();
            }
            // Encoding to UTF-8 and back leaves ordinary text unchanged; a lone surrogate
            // character comes back as '?'.
            byte[] utf8Bytes = content.getBytes(StandardCharsets.UTF_8);
            String utf8Content = new String(utf8Bytes, StandardCharsets.UTF_8);
            SysEmailReceiveRecordTable table = new SysEmailReceiveRecordTable();
            table.setUid(uid);
            table.setSubject(message.getSubject());
            table.setReceiveAccount(config.getImapUser());
            table.setSendDate(sentDate);
            table.setSendAccount(customerEmail);
            table.setContent(utf8Content);
            table.setAttachs(attachmentPaths);
            // Every record carries the account's comma-separated queue list, which
            // mqNoticeToBusiness reads from the first record.
            table.setCallbackMq(config.mqNotice);
            return table;
        } catch (Exception e) {
            log.error(String.format("Error processMessage email: %s", e.getMessage()));
        }
        return null;
    }

    /**
     * Stamps each record with the current time, saves the list, then notifies queues, all in one
     * transaction. An exception from the queue send therefore rolls back the insert, and
     * processEmails then stops the run's remaining batches.
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveRecords(List<SysEmailReceiveRecordTable> tables) {
        if (tables == null || tables.isEmpty()) {
            return;
        }
        for (SysEmailReceiveRecordTable table : tables) {
            table.setAddTime(new Date());
        }
        receiveRecordRepository.save(tables);
        mqNoticeToBusiness(tables);
    }

    private void validateRecords(List<SysEmailReceiveRecordTable> tables) {
        // Looks up existing "uid:account" keys for the given records and removes matches from the
        // passed list in place, so the list must be mutable.
        List<String> existingRecords = receiveRecordRepository.findByUidsAndAccounts(
                tables.stream().map(t -> t.getUid() + ":" + t.getReceiveAccount()).collect(Collectors.toSet()));
        // Keys are the UID and the account joined by ':', for example 42 and "a@x" give "42:a@x".
        tables.removeIf(t -> existingRecords.contains(t.getUid() + ":" + t.getReceiveAccount()));
    }

    /**
     * Plain text bodies are returned as they are and multipart bodies go through
     * parseMimeMultipart. Any other content type yields a message naming the Java class rather
     * than an exception.
     */
    private String extractContent(Message message, long uid) throws Exception {
        Object content = message.getContent();
        if (content instanceof String) {
            return (String) content;
        } else if (content instanceof MimeMultipart) {
            return parseMimeMultipart((MimeMultipart) content, uid);
        } else {
            return "Unsupported content type: " + content.getClass().getName();
        }
    }

    /**
     * Collects the HTML of the parts and recurses into nested multiparts. Text/plain parts add
     * nothing, so a message with only a plain-text alternative yields an empty string. Inline
     * images are saved under /attachment/<yyyyMMdd>/<uid>.
     */
    private String parseMimeMultipart(MimeMultipart mimeMultipart, long uid) throws Exception {
        StringBuilder result = new StringBuilder();
        int count = mimeMultipart.getCount();

        // 存储 cid 与图片路径的映射
        Map<String, String> cidToPathMap = new HashMap<>();
        // The cid map is local to this call, so images in a nested multipart are only linked into
        // HTML from that same nested part, as in multipart/related.
        for (int i = 0; i < count; i++) {
            BodyPart bodyPart = mimeMultipart.getBodyPart(i);
            Object content = bodyPart.getContent();
            // 检查是否是附件
            if (Part.ATTACHMENT.equalsIgnoreCase(bodyPart.getDisposition()) || Part.INLINE.equalsIgnoreCase(bodyPart.getDisposition())) {
                // A part marked attachment or inline that fails the image check is skipped whole,
                // so it adds neither a saved file nor text.
                if (!isSafeImage(bodyPart)) {
                    log.error("检测到不安全的嵌入文件，拒绝处理: " + bodyPart.getFileName());
                    continue;
                }
                String contentId = extractContentId(bodyPart);
                String filename = bodyPart.getFileName();
                InputStream inputStream = bodyPart.getInputStream();
                String imagePath = saveAttachment("/attachment/" + DateUtil.format("yyyyMMdd") + "/" + uid, filename, inputStream);
                cidToPathMap.put(contentId, imagePath);
            }
            if (bodyPart.isMimeType("text/html")) {
                result.append(content);
            } else if (content instanceof MimeMultipart) {
                result.append(parseMimeMultipart((MimeMultipart) content, uid));
            }
        }
        // Replacement runs after every part is read, so an image part that comes before or after
        // its HTML is rewritten either way; for example "cid:img1@host" becomes the saved path.
        String content = result.toString();
        // 在生成 HTML 后替换 cid 为本地路径
        for (Map.Entry<String, String> entry : cidToPathMap.entrySet()) {
            String cid = entry.getKey();
            String localPath = entry.getValue();
            // 替换 HTML 中的 cid 为本地路径
            content = content.replace("cid:" + cid, localPath);
        }
        return content;
    }

    /**
     * Returns only the bare address of the first sender, for example "a@x" from "Name <a@x>".
     */
    private String getCustomerEmail(Message message) throws MessagingException {
        Address[] from = message.getFrom();
        return (from != null && from.length > 0) ? ((InternetAddress) from[0]).getAddress() : null;
    }

    private boolean isSafeImage(BodyPart part) {
        try {
            if (!part.isMimeType("image/*")) {
                return false; // 只处理图片
            }
            // 检查图片大小
            if (part.getSize() > MAX_IMAGE_SIZE_MB * 1024L * 1024L) { // 转换为字节
                // Part.getSize returns -1 when the size is unknown, so such a part passes this
                // check and relies on the decode test.
                System.out.println("图片大小超过限制: " + part.getFileName());
                return false;
            }
            // 尝试读取图片
            InputStream inputStream = part.getInputStream();
            BufferedImage image = ImageIO.read(inputStream);
            return image != null;
        } catch (Exception e) {
            System.out.println("图片验证失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * Saves each top-level part marked as attachment under today's dated directory and returns
     * their paths joined by commas. Returns "" for a non-multipart message or one with no parts.
     */
    private String handleAttachments(Message message) throws MessagingException, IOException {
        if (!message.isMimeType("multipart/*")) {
            return "";
        }
        MimeMultipart multipart = (MimeMultipart) message.getContent();
        int count = multipart.getCount();
        if (count <= 0) {
            return "";
        }
        StringBuilder attachmentPaths = new StringBuilder();
        String middlePath = "/attachment/" + DateUtil.format("yyyyMMdd", new Date());
        for (int i = 0; i < count; i++) {
            BodyPart part = multipart.getBodyPart(i);
            if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
                String filename = part.getFileName();
                InputStream inputStream = part.getInputStream();
                String savedPath = saveAttachment(middlePath, filename, inputStream);
                if (attachmentPaths.length() > 0) {
                    attachmentPaths.append(",");
                }
                attachmentPaths.append(savedPath);
            }
        }
        return attachmentPaths.toString();
    }

    private String saveAttachment(String filename, InputStream inputStream) throws IOException {
        return saveAttachment(null, filename, inputStream);
    }


    /**
     * A null or empty middle path falls back to /attachment/<today as yyyyMMdd>; the file name is
     * cut down to its last path segment before saving.
     */
    private String saveAttachment(String middlePath, String filename, InputStream inputStream) throws IOException {
        if (Strings.isNullOrEmpty(middlePath)) {
            middlePath = "/attachment/" + DateUtil.format("yyyyMMdd");
        }
        return saveFile(middlePath, baseFileName(filename), inputStream);
    }

    private static String baseFileName(String filename) {
        if (filename == null) {
            return null;
        }
        // Cuts after the last '/' or '\', so "a/b\c.png" gives "c.png"; a name with neither
        // separator is kept whole, and "." or ".." become an empty string.
        String name = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
        if (".".equals(name) || "..".equals(name)) {
            return "";
        }
        return name;
    }

    private void mqNoticeToBusiness(List<SysEmailReceiveRecordTable> tables) {
        if (tables == null) {
            return;
        }
        // All records in one batch come from a single account, so the first record's queue list
        // stands for all. saveRecords never calls this with an empty list.
        if (Strings.isNullOrEmpty(tables.get(0).getCallbackMq())) {
            return;
        }
        // The whole batch is sent once per queue name, so "q1,q2" sends it twice; names are not
        // trimmed, so spaces after commas stay in the name.
        for (String s : tables.get(0).getCallbackMq().split(",")) {
            mqSendService.send(s, tables);
        }
    }

    /**
     * An account with no stored records yields 0, so the first run asks for UIDs from 1, that is
     * the whole inbox, still capped per run.
     */
    private long getLastProcessedUID(String emailAccount) {
        Long uid = receiveRecordRepository.maxUidByAccount(emailAccount);
        if (uid == null) {
            return 0;
        }
        return uid;
    }

    /**
     * Counts first and builds the page info from that count. A count of zero or null returns the
     * page info with no rows. A positive count with an empty page query throws "system_error".
     * Content is cleared from every row.
     */
    @Override
    public ResultWithPagerDto<SysEmailReceiveRecordSearchDto> searchList(SysEmailReceiveRecordSearchEntity entity) throws Exception {
        Integer count = mapper.searchPageCount(entity);
        PageDto pageDto = PageDto.format(entity, count);
        if (count != null && count > 0) {
            List<SysEmailReceiveRecordTable> tables = mapper.searchPageList(entity);
            if (tables != null && tables.size() > 0) {
                List<SysEmailReceiveRecordSearchDto> dtos = new ArrayList<>(tables.size());
                for (SysEmailReceiveRecordTable table : tables) {
                    SysEmailReceiveRecordSearchDto dto = new SysEmailReceiveRecordSearchDto();
                    BeanUtils.copyProperties(table, dto);
                    dto.setContent(null);
                    dto.setSubject(table.getSubject());
                    dtos.add(dto);
                }
                return ResultWithPagerDto.success(pageDto, dtos);
            }
            throw new ServiceException("system_error");
        }
        return ResultWithPagerDto.success(pageDto);
    }

    /**
     * Loads one record by id and returns it with the message content cleared, as in searchList.
     */
    @Override
    public SysEmailReceiveRecordSearchDto searchSingle(Long id) throws Exception {
        SysEmailReceiveRecordTable table = receiveRecordRepository.getFirstById(id);
        SysEmailReceiveRecordSearchDto dto = new SysEmailReceiveRecordSearchDto();
        BeanUtils.copyProperties(table, dto);
        dto.setContent(null);
        return dto;
    }

    /**
     * Immutable per-account settings built by loadEmailConfigs; the port stays a string until
     * processEmails parses it for connect.
     */
    static class EmailConfig {
        private final String imapHost;
        private final String imapUser;
        private final String imapPassword;
        private final String imapPort;
        private final String mqNotice;

        public EmailConfig(String imapHost, String imapPort, String imapUser, String imapPassword, String mqNotice) {
            this.imapHost = imapHost;
            this.imapPort = imapPort;
            this.imapUser = imapUser;
            this.imapPassword = imapPassword;
            this.mqNotice = mqNotice;
        }

        public String getImapHost() {
            return imapHost;
        }

        public String getImapUser() {
            return imapUser;
        }

        public String getImapPassword() {
            return imapPassword;
        }

        public String getMqNotice() {
            return mqNotice;
        }

        public String getImapPort() {
            return imapPort;
        }
    }
}
