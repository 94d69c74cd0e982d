/*
 * Holds what one SMTP mail needs: the server host and port, whether to log in with userName and
 * password, the sender, the recipients, the subject and the content. getProperties turns the host,
 * port and login flag into session properties. The other fields are only stored here and read back
 * through their getters.
 */
package com.zalbera.service.mail.requestmode;

import java.util.List;
import java.util.Properties;

/** What a mail is sent with: SMTP server, login, sender, recipients, subject and text. */
public class MailSenderInfo {
    private String mailServerHost;
    /**
     * The port is a String and goes into the properties as is, for example "25".
     */
    private String mailServerPort;
    /**
     * Only decides mail.smtp.auth. The credentials themselves never go into the properties map.
     */
    private boolean validate;
    private String userName;
    private String password;
    private String fromAddress;
    /**
     * A single toAddress and a toAddressList are both kept. Nothing here says which one applies
     * when both are set.
     */
    private String toAddress;
    private List<String> toAddressList;
    private String subject;
    private String content;

    /** SMTP session properties: host, port and whether to log in. */
    public Properties getProperties() {
        // Builds a new Properties on each call. Changes to the returned object don't touch this
        // instance, and later setter calls need another call to this method.
        Properties p = new Properties();
        // Properties extends Hashtable, whose put throws NullPointerException on a null value, so
        // the host and port must be set before this is called.
        p.put("mail.smtp.host", mailServerHost);
        p.put("mail.smtp.port", mailServerPort);
        // The flag is stored as text: validate=true gives mail.smtp.auth="true", and false gives
        // "false".
        p.put("mail.smtp.auth", validate ? "true" : "false");
        return p;
    }

    public String getMailServerHost() {
        return mailServerHost;
    }

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public String getMailServerPort() {
        return mailServerPort;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public List<String> getToAddressList() {
        return toAddressList;
    }

    public void setToAddressList(List<String> toAddressList) {
        this.toAddressList = toAddressList;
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
}
