/*
 * Thin wrapper around a Spring JavaMailSender. A caller gets a MimeMessageHelper from
 * getMimeMessageHelper, fills in recipients and content, then passes the same helper to send.
 * setMailSender must be called before either method is used.
 */
package snt.common.mail;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;

public class MailServiceProvider
{
	private JavaMailSender mailSender;
	
	/**
	 * Builds the helper on a fresh message from the configured sender; bMultiPart true makes the
	 * helper create a multipart message, which attachments and inline parts need.
	 */
	public MimeMessageHelper getMimeMessageHelper(boolean bMultiPart) throws MessagingException
	{
		MimeMessage mimeMessage = getMailSender().createMimeMessage();
		return new MimeMessageHelper(mimeMessage, bMultiPart);
	}
	
	public void send(MimeMessageHelper mimeMessageHelper) throws MailException
	{
		getMailSender().send(mimeMessageHelper.getMimeMessage());
	}

	public JavaMailSender getMailSender()
	{
		return mailSender;
	}

	public void setMailSender(JavaMailSender mailSender)
	{
		this.mailSender = mailSender;
	}


}
