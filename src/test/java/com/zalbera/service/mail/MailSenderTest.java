/*
 * Sends two text mails through the inherited sendTextMail, each built by mail() for its own
 * GreenMail SMTP server and login. It then checks what each server received. Extending
 * AbstractMailSenderUtil gives the test direct access to the send method. Servers start inside
 * mail() and are stopped after each test.
 */
package com.zalbera.service.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zalbera.service.mail.requestmode.MailSenderInfo;
import com.zalbera.service.mail.utils.AbstractMailSenderUtil;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;

/** The framework's text mail send, against two loopback SMTP servers (GreenMail), each with its own account. */
public class MailSenderTest extends AbstractMailSenderUtil {

    /**
     * Dynamic ports let both servers run at once without clashing.
     */
    private final GreenMail first = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
    private final GreenMail second = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

    @After
    public void stop() {
        first.stop();
        second.stop();
    }

    private static MailSenderInfo mail(GreenMail server, String user, String password, String subject) {
        // The account must exist before the server starts so that login succeeds. The login name
        // and the address differ.
        server.setUser(user + "@school.test", user, password);
        server.start();
        MailSenderInfo info = new MailSenderInfo();
        info.setMailServerHost("127.0.0.1");
        info.setMailServerPort(String.valueOf(server.getSmtp().getPort()));
        // With validation on, the send logs in with the user name and password.
        info.setValidate(true);
        info.setUserName(user);
        info.setPassword(password);
        info.setFromAddress(user + "@school.test");
        info.setToAddressList(Collections.singletonList("parent@school.test"));
        info.setSubject(subject);
        info.setContent("明天上午八点家长会。");
        return info;
    }

    @Test
    public void eachSendGoesToItsOwnServerWithItsOwnLogin() throws Exception {
        // Two sends in a row with different ports and logins. The checks below show that the
        // second send uses its own settings, not the first one's.
        assertTrue(sendTextMail(mail(first, "office", "secret1", "家长会通知")));
        assertTrue(sendTextMail(mail(second, "teacher", "secret2", "作业通知")));

        assertEquals(1, first.getReceivedMessages().length);
        assertEquals("家长会通知", first.getReceivedMessages()[0].getSubject());
        assertEquals(1, second.getReceivedMessages().length);
        assertEquals("作业通知", second.getReceivedMessages()[0].getSubject());
        assertEquals("teacher@school.test", second.getReceivedMessages()[0].getFrom()[0].toString());
        // Text content may end with a line break, hence the trim.
        assertEquals("明天上午八点家长会。", String.valueOf(second.getReceivedMessages()[0].getContent()).trim());
    }
}
