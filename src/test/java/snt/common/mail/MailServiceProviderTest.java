/*
 * Sends one multipart message with a text attachment through MailServiceProvider to an in-process
 * GreenMail SMTP server, then checks what the server received. The provider hands out the
 * MimeMessageHelper and sends it using the JavaMailSenderImpl it is given.
 */
package snt.common.mail;

import static org.junit.Assert.assertEquals;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

public class MailServiceProviderTest {

	@Test
	public void sendsAMessageWithAnAttachment() throws Exception {
		// dynamicPort picks a free port, so the sender must read the real port back from the
		// running server.
		GreenMail server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		server.start();
		try {
			JavaMailSenderImpl sender = new JavaMailSenderImpl();
			sender.setHost("127.0.0.1");
			sender.setPort(server.getSmtp().getPort());
			MailServiceProvider provider = new MailServiceProvider();
			provider.setMailSender(sender);

			// The true argument gives a multipart message, as the part layout checked below shows.
			MimeMessageHelper helper = provider.getMimeMessageHelper(true);
			helper.setFrom("app@example.com");
			helper.setTo("ann@example.com");
			helper.setSubject("Report");
			helper.setText("See the attachment.");
			helper.addAttachment("report.txt", new ByteArrayResource("1,2,3".getBytes("UTF-8")));
			provider.send(helper);

			MimeMessage[] received = server.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("Report", received[0].getSubject());
			Multipart parts = (Multipart) received[0].getContent();
			// The text sits one level deeper than the attachment, because body part 0 is itself a
			// multipart whose first part holds it.
			assertEquals("See the attachment.", GreenMailUtil.getBody(((Multipart) parts.getBodyPart(0).getContent()).getBodyPart(0)));
			assertEquals("report.txt", parts.getBodyPart(1).getFileName());
			assertEquals("1,2,3", GreenMailUtil.getBody(parts.getBodyPart(1)));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}
}
