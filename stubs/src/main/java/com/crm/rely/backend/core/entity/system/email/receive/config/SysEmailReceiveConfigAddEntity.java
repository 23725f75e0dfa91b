// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.system.email.receive.config;

public class SysEmailReceiveConfigAddEntity {

    private String host;

    private String port;

    private String username;

    private String password;

    private String mqNotice;

    private String gaCode;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMqNotice() {
        return mqNotice;
    }

    public void setMqNotice(String mqNotice) {
        this.mqNotice = mqNotice;
    }

    public String getGaCode() {
        return gaCode;
    }

    public void setGaCode(String gaCode) {
        this.gaCode = gaCode;
    }
}
