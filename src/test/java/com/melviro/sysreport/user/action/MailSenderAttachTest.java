/*
 * Tests MailSenderAttach end to end against an in-process GreenMail SMTP server on the test port,
 * reading each recipient's delivered messages back from its stored inbox. The cases cover plain
 * text to several To addresses and a Cc, HTML with attachments and a hidden Bcc, login with a
 * wrong and then a right password, and failures that must return 0 and deliver nothing. mailInfo
 * builds the shared message, and inbox turns a recipient's stored messages into a MimeMessage
 * array.
 */
package com.melviro.sysreport.user.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melviro.medi.common.mail.MailInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MailSenderAttachTest
{
    /**
     * The rule starts a fresh server before each test and stops it afterwards, so every test
     * begins with empty inboxes.
     */
    @Rule
    public GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MailInfo mailInfo(String to, String cc)
    {
        MailInfo mailInfo = new MailInfo();
        // Only the port is set; the host keeps the localhost default.
        mailInfo.setMailServerPort(String.valueOf(ServerSetupTest.SMTP.getPort()));
        mailInfo.setFromAddress("report@localhost");
        mailInfo.setToAddress(to);
        mailInfo.setCcAddress(cc);
        mailInfo.setSubject("Daily report");
        // The Chinese text checks that non-ASCII characters survive encoding.
        mailInfo.setContent("<b>all well 一切正常</b>");
        return mailInfo;
    }

    private MimeMessage[] inbox(String address) throws Exception
    {
        GreenMailUser user = greenMail.getManagers().getUserManager().getUserByEmail(address);
        // Messages come back in stored order, so index 0 is the first delivery.
        List<StoredMessage> stored = greenMail.getManagers().getImapHostManager().getInbox(user).getMessages();
        MimeMessage[] messages = new MimeMessage[stored.size()];
        for (int i = 0; i < messages.length; i++)
        {
            messages[i] = stored.get(i).getMimeMessage();
        }
        return messages;
    }

    @Test
    public void textMailReachesToAndCc() throws Exception
    {
        // A count of 1 means one send, even though three addresses are expected to receive it.
        assertEquals(1, MailSenderAttach.sendTextMail(mailInfo("a@localhost;b@localhost", "copy@localhost")));

        for (String address : new String[] {"a@localhost", "b@localhost", "copy@localhost"})
        {
            MimeMessage[] messages = inbox(address);
            assertEquals(1, messages.length);
            assertEquals("Daily report", messages[0].getSubject());
            // For a plain-text mail getContent returns the body as a String, so the markup must
            // arrive as literal text.
            assertEquals("<b>all well 一切正常</b>", messages[0].getContent());
        }
    }

    @Test
    public void htmlMailReachesBccWithAttachments() throws Exception
    {
        File first = folder.newFile("first.txt");
        Files.write(first.toPath(), "first file".getBytes(StandardCharsets.UTF_8));
        File second = folder.newFile("second.bin");
        // Bytes 0 and 255 make the exact comparison below show that binary data is not altered.
        Files.write(second.toPath(), new byte[] {0, 1, 2, (byte) 255});
        MailInfo mailInfo = mailInfo("a@localhost", "copy@localhost");
        mailInfo.setBccAddress("blind@localhost");
        mailInfo.setAttachFileNames(new String[] {first.getPath(), second.getPath()});

        assertEquals(1, MailSenderAttach.sendHtmlMail(mailInfo));

        assertEquals(1, inbox("a@localhost").length);
        assertEquals(1, inbox("copy@localhost").length);
        MimeMessage[] messages = inbox("blind@localhost");
        assertEquals(1, messages.length);
        // The Bcc recipient gets the mail, yet no header, Bcc or other, may name its address.
        assertNull(messages[0].getHeader("Bcc"));
        assertFalse(GreenMailUtil.getHeaders(messages[0]).contains("blind@localhost"));

        MimeMultipart multipart = (MimeMultipart) messages[0].getContent();
        // Three parts means the HTML body first, then the two files in the order given.
        assertEquals(3, multipart.getCount());
        assertEquals("<b>all well 一切正常</b>", multipart.getBodyPart(0).getContent());
        assertEquals("text/html", multipart.getBodyPart(0).getContentType().split(";")[0]);
        File[] files = {first, second};
        for (int i = 0; i < files.length; i++)
        {
            BodyPart part = multipart.getBodyPart(i + 1);
            // The part carries only the base name, such as first.txt, not the temporary path.
            assertEquals(files[i].getName(), part.getFileName());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            part.getDataHandler().writeTo(bytes);
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), bytes.toByteArray());
        }
    }

    @Test
    public void loginUsesTheGivenUserAndPassword() throws Exception
    {
        greenMail.setUser("report@localhost", "report", "secret");
        // With this setting the server refuses to accept mail from a client that has not logged
        // in.
        greenMail.getManagers().getUserManager().setAuthRequired(true);
        MailInfo mailInfo = mailInfo("a@localhost", null);
        mailInfo.setValidate(true);
        mailInfo.setUserName("report");

        mailInfo.setPassword("wrong");
        // A rejected login must come back as 0, not as an exception.
        assertEquals(0, MailSenderAttach.sendTextMail(mailInfo));
        assertEquals(0, MailSenderAttach.sendHtmlMail(mailInfo));
        mailInfo.setPassword("secret");
        assertEquals(1, MailSenderAttach.sendTextMail(mailInfo));
        assertEquals(1, MailSenderAttach.sendHtmlMail(mailInfo));
        // Two messages: one from each successful send, and none from the rejected ones.
        assertEquals(2, inbox("a@localhost").length);
    }

    @Test
    public void failedSendsReturnZero()
    {
        // A null MailInfo must give 0 from both methods instead of throwing.
        assertEquals(0, MailSenderAttach.sendTextMail(null));
        assertEquals(0, MailSenderAttach.sendHtmlMail(null));

        MailInfo mailInfo = mailInfo("a@localhost", null);
        mailInfo.setAttachFileNames(new String[] {new File(folder.getRoot(), "missing.txt").getPath()});
        // A missing attachment file fails the whole send.
        assertEquals(0, MailSenderAttach.sendHtmlMail(mailInfo));

        // A To of one space and an empty Cc must also fail.
        assertEquals(0, MailSenderAttach.sendTextMail(mailInfo(" ", "")));
        // Confirms that none of the failed attempts delivered anything to the server.
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
