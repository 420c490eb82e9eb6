/*
 * Holds the SMTP connection settings and message fields for one mail as plain settable values.
 * getProperties turns only the host, port and authentication flag into mail.smtp.* session
 * properties; the remaining fields are read back through their getters.
 */
package com.melviro.medi.common.mail;

import java.util.Properties;

public class MailInfo
{
    // 发送邮件的服务器的地址和端口
    private String mailServerHost = "localhost";
    /**
     * Kept as a string and passed unchanged into mail.smtp.port.
     */
    private String mailServerPort = "25";

    /**
     * False by default, which makes getProperties set mail.smtp.auth to "false".
     */
    private boolean validate;
    private String userName;
    private String password;
    private String fromAddress;
    /**
     * The tests pass semicolon-separated lists here, such as "a@localhost;b@localhost".
     */
    private String toAddress;
    private String ccAddress;
    private String bccAddress;
    private String subject;
    private String content;
    /**
     * Null until set; SendMail sets it only when its attachFileNames key exists.
     */
    private String[] attachFileNames;

    // 邮件会话属性
    public Properties getProperties()
    {
        // A new Properties is built on each call, so setter changes made later apply only to the
        // next call, and changing the returned object leaves this MailInfo untouched.
        Properties p = new Properties();
        // Properties rejects null values, so a host or port set to null makes this call throw
        // NullPointerException.
        p.put("mail.smtp.host", mailServerHost);
        p.put("mail.smtp.port", mailServerPort);
        // Stored as the strings "true" or "false" rather than a Boolean object.
        p.put("mail.smtp.auth", validate ? "true" : "false");
        return p;
    }

    public void setMailServerHost(String mailServerHost)
    {
        this.mailServerHost = mailServerHost;
    }

    public void setMailServerPort(String mailServerPort)
    {
        this.mailServerPort = mailServerPort;
    }

    public boolean isValidate()
    {
        return validate;
    }

    public void setValidate(boolean validate)
    {
        this.validate = validate;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getFromAddress()
    {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress)
    {
        this.fromAddress = fromAddress;
    }

    public String getToAddress()
    {
        return toAddress;
    }

    public void setToAddress(String toAddress)
    {
        this.toAddress = toAddress;
    }

    public String getCcAddress()
    {
        return ccAddress;
    }

    public void setCcAddress(String ccAddress)
    {
        this.ccAddress = ccAddress;
    }

    public String getBccAddress()
    {
        return bccAddress;
    }

    public void setBccAddress(String bccAddress)
    {
        this.bccAddress = bccAddress;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String[] getAttachFileNames()
    {
        return attachFileNames;
    }

    public void setAttachFileNames(String[] attachFileNames)
    {
        // Keeps the caller's array itself, so later edits to that array show through
        // getAttachFileNames.
        this.attachFileNames = attachFileNames;
    }
}
