// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.system.email;

import com.crm.rely.backend.core.constant.EmailSendEnum;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SysEmailSendEntity {

    private String templateName;

    private String subject;

    private String content;

    private Map<String, String> map;

    private String users;

    private String bccUsers;

    private Long emailConfigId;

    private Date sendDate;

    private List<File> attachContentsList;

    private Map<String, String> imageFilesMap;

    private EmailSendEnum emailSendEnum;

    private String callbackMq;

    private String addIp;

    private Date addTime;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getBccUsers() {
        return bccUsers;
    }

    public void setBccUsers(String bccUsers) {
        this.bccUsers = bccUsers;
    }

    public Long getEmailConfigId() {
        return emailConfigId;
    }

    public void setEmailConfigId(Long emailConfigId) {
        this.emailConfigId = emailConfigId;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    public List<File> getAttachContentsList() {
        return attachContentsList;
    }

    public void setAttachContentsList(List<File> attachContentsList) {
        this.attachContentsList = attachContentsList;
    }

    public Map<String, String> getImageFilesMap() {
        return imageFilesMap;
    }

    public void setImageFilesMap(Map<String, String> imageFilesMap) {
        this.imageFilesMap = imageFilesMap;
    }

    public EmailSendEnum getEmailSendEnum() {
        return emailSendEnum;
    }

    public void setEmailSendEnum(EmailSendEnum emailSendEnum) {
        this.emailSendEnum = emailSendEnum;
    }

    public String getCallbackMq() {
        return callbackMq;
    }

    public void setCallbackMq(String callbackMq) {
        this.callbackMq = callbackMq;
    }

    public String getAddIp() {
        return addIp;
    }

    public void setAddIp(String addIp) {
        this.addIp = addIp;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
