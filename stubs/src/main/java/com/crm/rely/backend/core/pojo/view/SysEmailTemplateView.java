// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.pojo.view;

public class SysEmailTemplateView {

    private Long id;

    private String code;

    private String subject;

    private String content;

    private String type;

    private Integer notificationObject;

    private String emailConfigId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getNotificationObject() {
        return notificationObject;
    }

    public void setNotificationObject(Integer notificationObject) {
        this.notificationObject = notificationObject;
    }

    public String getEmailConfigId() {
        return emailConfigId;
    }

    public void setEmailConfigId(String emailConfigId) {
        this.emailConfigId = emailConfigId;
    }
}
