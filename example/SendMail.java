/*
 * Command-line sender that loads a UTF-8 properties file named by the second argument and copies
 * its keys into a MailInfo. It then sends the mail through MailSenderAttach, as HTML when the
 * first argument is "html" and as plain text otherwise, and prints the count that call returns.
 */
import com.melviro.medi.common.mail.MailInfo;
import com.melviro.sysreport.user.action.MailSenderAttach;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class SendMail
{
    // 用法: java -cp <classpath> example/SendMail.java <text|html> <file.properties>
    public static void main(String[] args) throws Exception
    {
        Properties p = new Properties();
        // Reading through a UTF-8 reader, rather than passing the raw stream to Properties.load
        // (which reads ISO-8859-1), keeps non-ASCII subjects and content intact.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8))
        {
            p.load(in);
        }

        MailInfo mailInfo = new MailInfo();
        // Host and port are set only when present, so a missing key keeps MailInfo's defaults of
        // localhost and 25.
        if (p.getProperty("mailServerHost") != null)
        {
            mailInfo.setMailServerHost(p.getProperty("mailServerHost"));
        }
        if (p.getProperty("mailServerPort") != null)
        {
            mailInfo.setMailServerPort(p.getProperty("mailServerPort"));
        }
        // parseBoolean gives false for a missing key or any value other than "true" in any case.
        mailInfo.setValidate(Boolean.parseBoolean(p.getProperty("validate")));
        mailInfo.setUserName(p.getProperty("userName"));
        mailInfo.setPassword(p.getProperty("password"));
        mailInfo.setFromAddress(p.getProperty("fromAddress"));
        mailInfo.setToAddress(p.getProperty("toAddress"));
        mailInfo.setCcAddress(p.getProperty("ccAddress"));
        mailInfo.setBccAddress(p.getProperty("bccAddress"));
        mailInfo.setSubject(p.getProperty("subject"));
        mailInfo.setContent(p.getProperty("content"));
        if (p.getProperty("attachFileNames") != null)
        {
            // For example, "a.txt;b.pdf" becomes two file names; without the key the attachment
            // array stays null.
            mailInfo.setAttachFileNames(p.getProperty("attachFileNames").split(";"));
        }

        // The match is case-sensitive, so "HTML" or any other word sends plain text.
        int count = "html".equals(args[0]) ? MailSenderAttach.sendHtmlMail(mailInfo) : MailSenderAttach.sendTextMail(mailInfo);
        System.out.println("sent: " + count);
    }
}
