/*
 * Builds and sends email through JavaMail from a MailInfo holder, returning 1 once Transport.send
 * completes and 0 for null input or any caught failure. Both methods build a Session from the
 * MailInfo properties, with a password authenticator only when isValidate() is true, then set the
 * sender, recipients split from semicolon-separated strings, subject and send date before sending.
 * The text method adds TO and CC recipients and a plain body; the HTML method also adds BCC, wraps
 * an HTML body in a multipart and appends each listed file as an attachment part.
 */
package com.melviro.sysreport.user.action;

import com.melviro.medi.common.mail.MailInfo;
import com.melviro.medi.common.mail.MyAuthenticator;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailSenderAttach
{
    /**
     * Sends a plain-text message; the int result is a success flag (1 or 0), not a count of
     * recipients, and no exception escapes from a send failure.
     */
    public static int sendTextMail(MailInfo mailInfo)
    {
        int count = 0; // 0 代表发送失败
        if(mailInfo == null)
        {
            return count;
        }

        // 判断是否需要身份认证
        MyAuthenticator authenticator = null;

        Properties pro = mailInfo.getProperties();
        // When validation is off the authenticator stays null, so the Session is created without
        // credentials.
        if (mailInfo.isValidate())
        {
            // 如果需要身份认证，则创建一个密码验证器
            authenticator = new MyAuthenticator(mailInfo.getUserName(),
                    mailInfo.getPassword());
        }

        // 根据邮件会话属性和密码验证器构造一个发送邮件的session
        Session sendMailSession = Session.getInstance(pro, authenticator);
        try {
            // 根据session创建一个邮件消息
            Message mailMessage = new MimeMessage(sendMailSession);

            // 创建邮件发送者地址
            Address from = new InternetAddress(mailInfo.getFromAddress());

            // 设置邮件消息的发送者
            mailMessage.setFrom(from);

            // 创建邮件发送地址
            Address to = null;
            String mailToAddress = mailInfo.getToAddress();
            // A null or blank TO list adds no TO recipients but does not stop the send; if no
            // recipient of any kind is set, Transport.send raises a MessagingException and the
            // method returns 0.
            if (mailToAddress != null && !"".equals(mailToAddress.trim()))
            {
                String[] toAddressArr = mailToAddress.trim().split(";");
                if (toAddressArr.length > 0)
                {
                    for (int i = 0; i < toAddressArr.length; i++)
                    {
                        // A malformed entry throws AddressException, a MessagingException, which
                        // abandons the whole message rather than skipping that address.
                        to = new InternetAddress(toAddressArr[i]);
                        //设置邮件消息的接收者
                        mailMessage.addRecipient(Message.RecipientType.TO, to);
                    }

                }
            }

            String ccAddress = mailInfo.getCcAddress();
            if (ccAddress != null && !"".equals(ccAddress.trim()))
            {
                String[] ccAddrArr = ccAddress.trim().split(";");
                for (int i = 0; i < ccAddrArr.length; i++)
                {
                    Address cc = new InternetAddress(ccAddrArr[i]);
                    //设置邮件消息的接收者
                    mailMessage.addRecipient(Message.RecipientType.CC, cc);
                }

            }

            // 设置邮件消息的主题
            mailMessage.setSubject(mailInfo.getSubject());

            // 设置邮件消息发送的时间
            mailMessage.setSentDate(new Date());

            // 设置邮件消息的主要内容
            String mailContent = mailInfo.getContent();
            // setText stores the content as a text/plain body.
            mailMessage.setText(mailContent);

            //3. 发送邮件
            Transport.send(mailMessage);

            //4. 邮件已经发送，把计数改 1
           count = 1;
        } catch (MessagingException ex)
        {
            // Failures are reported only through the stack trace and the 0 return, so callers must
            // check the result.
            count = 0;
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Sends an HTML message with optional attachments; unlike the text method it also honours the
     * BCC list.
     */
    public static int sendHtmlMail(MailInfo mailInfo)
    {
        int count = 0; // 0 代表发送失败
        if(mailInfo == null)
        {
            return count;
        }

        // 判断是否需要身份认证
        MyAuthenticator authenticator = null;

        Properties pro = mailInfo.getProperties();
        if (mailInfo.isValidate())
        {
            // 如果需要身份认证，则创建一个密码验证器
            authenticator = new MyAuthenticator(mailInfo.getUserName(),
                    mailInfo.getPassword());
        }

        // 根据邮件会话属性和密码验证器构造一个发送邮件的session
        Session sendMailSession = Session.getInstance(pro, authenticator);
        try {
            // 根据session创建一个邮件消息
            Message mailMessage = new MimeMessage(sendMailSession);
            Address from = new InternetAddress(mailInfo.getFromAddress());

            // 设置邮件消息的发送者
            mailMessage.setFrom(from);

            // 创建邮件发送地址
            Address to = null;
            String mailToAddress = mailInfo.getToAddress();
            if (mailToAddress != null && !"".equals(mailToAddress.trim()))
            {
                String[] toAddressArr = mailToAddress.trim().split(";");
                if (toAddressArr.length > 0)
                {
                    for (int i = 0; i < toAddressArr.length; i++)
                    {
                        to = new InternetAddress(toAddressArr[i]);
                        //设置邮件消息的接收者
                        mailMessage.addRecipient(Message.RecipientType.TO, to);
                    }

                }
            }

            String ccAddress = mailInfo.getCcAddress();
            if (ccAddress != null && !"".equals(ccAddress.trim()))
            {
                String[] ccAddrArr = ccAddress.trim().split(";");
                for (int i = 0; i < ccAddrArr.length; i++)
                {
                    Address cc = new InternetAddress(ccAddrArr[i]);
                    //设置邮件消息的接收者
                    mailMessage.addRecipient(Message.RecipientType.CC, cc);
                }

            }

            // BCC recipients follow the same split rules as TO and CC.
            String bccAddress = mailInfo.getBccAddress();
            if (bccAddress != null && !"".equals(bccAddress.trim()))
            {
                String[] bccAddrArr = bccAddress.trim().split(";");
                for (int i = 0; i < bccAddrArr.length; i++)
                {
                    Address bcc = new InternetAddress(bccAddrArr[i]);
                    //设置邮件消息的接收者
                    mailMessage.addRecipient(Message.RecipientType.BCC, bcc);
                }

            }

            // 设置邮件消息的主题
            mailMessage.setSubject(mailInfo.getSubject());

            // 设置邮件消息发送的时间
            mailMessage.setSentDate(new Date());

            //3. 设置邮件的内容体
            Multipart mailPart = new MimeMultipart();
            //3.1 邮件内容 部分
            BodyPart bp = new MimeBodyPart();
            // The charset is given explicitly so non-ASCII HTML content is declared as UTF-8.
            bp.setContent(mailInfo.getContent(), "text/html; charset=UTF-8");
            mailPart.addBodyPart(bp);

            //3.2 邮件的附件 部分
            String[] attachFileNames = mailInfo.getAttachFileNames();
            // With a null or empty attachment array the multipart holds only the HTML part.
            if(attachFileNames != null && attachFileNames.length > 0)
            {
                try
                {
                    for(String filepath : attachFileNames)
                    {
                        MimeBodyPart attachFile = new MimeBodyPart();

                        // The HTML part was added first, so attachments always follow the body in
                        // the multipart.
                        attachFile.attachFile(new File(filepath));
                        // The attachment name is the last path component, e.g. "/tmp/report.xls"
                        // becomes "report.xls", passed through MimeUtility.encodeText so non-ASCII
                        // file names survive in the header.
                        attachFile.setFileName(MimeUtility.encodeText(new File(filepath).getName()));
                        mailPart.addBodyPart(attachFile);
                    }

                }catch(IOException ioe)
                {
                    count = 0;
                    ioe.printStackTrace();
                    // An IOException on any one file returns 0 before anything is sent, so a
                    // partial attachment set is never mailed.
                    return count;
                }

            }

            //4. 将 邮件内容体部分 设置到 消息中去 。 在添加附件时，将主题这一部分，会作为第一个 BODY，所以可以只使用这个 setContent方法
            mailMessage.setContent(mailPart);

            //5. 发送邮件
            Transport.send(mailMessage);

            //6. 邮件已经发送，把计数改 1
            count = 1;
        } catch (MessagingException ex)
        {
            // Covers address, session and transport errors alike, all mapped to 0.
            count = 0;
            ex.printStackTrace();
        }
        return count;
    }

}
