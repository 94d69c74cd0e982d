/*
 * Builds and sends one plain-text mail from a MailSenderInfo over SMTP. sendTextMail takes the
 * session properties from the info, adds a password authenticator only when validation is on, then
 * fills sender, recipients, subject, send date and body before handing the message to Transport.
 * The static mailSenderInfo field is the slot the subclass's setup methods fill and return.
 */
package com.zalbera.service.mail.utils;

import com.zalbera.service.mail.requestmode.MailAuthenticator;
import com.zalbera.service.mail.requestmode.MailSenderInfo;
import com.zalbera.service.utils.date.DateUtil;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class AbstractMailSenderUtil {

	protected static MailSenderInfo mailSenderInfo;

	/**
	 * 以文本格式发送邮件
	 * 
	 * @param mailSenderInfo
	 *            待发送的邮件的信息
	 */
	protected static boolean sendTextMail(MailSenderInfo mailSenderInfo) {
		// 判断是否需要身份认证
		MailAuthenticator authenticator = null;
		Properties pro = mailSenderInfo.getProperties();
		// 如果需要身份认证，则创建一个密码验证器
		if (mailSenderInfo.isValidate()) {
			authenticator = new MailAuthenticator(
					mailSenderInfo.getUserName(), mailSenderInfo.getPassword());
		}
		// 根据邮件会话属性和密码验证器构造一个发送邮件的session
		Session sendmailSession = Session.getInstance(pro,
				authenticator);
		// A session of its own for each send, so each mail goes to its own server with its own
		// login.
		try {
			// 根据session创建一个邮件消息
			Message mailMessage = new MimeMessage(sendmailSession);
			// 创建邮件发送者地址
			Address from = new InternetAddress(
					mailSenderInfo.getFromAddress());
			// 设置邮件消息的发送者
			mailMessage.setFrom(from);
			// 创建邮件的接收者地址，并设置到邮件消息中
			if (mailSenderInfo.getToAddressList() != null
					&& mailSenderInfo.getToAddressList().size() > 0) {
				// The list wins over the single address: with two entries, say a@x and b@y, both
				// become TO recipients and getToAddress is not read.
				Address[] toAddresses = new Address[mailSenderInfo.getToAddressList().size()];
				for (int i = 0; i < toAddresses.length; i++) {
					toAddresses[i] = new InternetAddress(mailSenderInfo
							.getToAddressList().get(i));
				}
				mailMessage.setRecipients(Message.RecipientType.TO, toAddresses);
			} else {
				Address to = new InternetAddress(mailSenderInfo.getToAddress());
				// Message.RecipientType.TO属性表示接收者的类型为TO
				mailMessage.setRecipient(Message.RecipientType.TO, to);
			}
			// 设置邮件消息的主题
			mailMessage.setSubject(mailSenderInfo.getSubject());
			// 设置邮件消息发送的时间
			mailMessage.setSentDate(DateUtil.getDate());
			// 设置邮件消息的主要内容
			String mailContent = mailSenderInfo.getContent();
			mailMessage.setText(mailContent);
			// 发送邮件
			Transport.send(mailMessage);
			return true;
		} catch (MessagingException ex) {
			ex.printStackTrace();
		}
		// Any MessagingException, including a malformed address rejected by InternetAddress, ends
		// up here: the trace is printed and the caller gets false instead of an exception.
		return false;
	}
}
