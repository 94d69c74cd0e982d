package com.zalbera.service.mail;

import com.zalbera.service.log.Logger;
import com.zalbera.service.mail.requestmode.MailSenderInfo;
import com.zalbera.service.mail.utils.InitMailSenderUtil;
import com.zalbera.service.utils.string.StringUtil;

import java.util.List;

/**
 * 发送邮件的工具类功能（不带附件）
 * 
 */
public class SimpleMailSenderUtils extends InitMailSenderUtil {

	private static final String logTag = SimpleMailSenderUtils.class
			.getSimpleName();
	/**
	 * The sender info of the latest call; each call builds its own and its send thread keeps it.
	 */
	private static MailSenderInfo cachedSenderInfo;

	/**
	 * 发送邮件，采用本类默认的发件人、收件人
	 * 
	 * @param title
	 *            邮件标题
	 * @param content
	 *            邮件内容
	 */
	public static synchronized void sendMail(String title, String content) {
		// An empty title or content sends nothing. The call only logs and returns.
		if (StringUtil.isNull(title) || StringUtil.isNull(content)) {
			Logger.i(logTag, "title and content is not null !!", true);
			return;
		}
		cachedSenderInfo = initMailSenderInfo();
		cachedSenderInfo.setSubject(title);
		cachedSenderInfo.setContent(content);
		// Returns at once. Whether the send succeeded is not reported to the caller.
		sendInBackground();
	}

	/**
	 * 发送邮件，同时自定义发件人、收件人
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            邮件内容
	 * @param userName
	 *            邮件服务器的用户名
	 * @param password
	 *            邮件服务器的密码
	 * @param fromAddress
	 *            邮件发送人
	 * @param toAddress
	 *            邮件收件人
	 */
	public static synchronized void sendMail(String title, String content, String userName,
			String password, String fromAddress, String toAddress) {
		if (StringUtil.isNull(title) || StringUtil.isNull(content)) {
			Logger.i(logTag, "title and content is not null !!", true);
			return;
		}
		cachedSenderInfo = initMailSenderInfo(userName, password,
				fromAddress, toAddress);
		cachedSenderInfo.setSubject(title);
		cachedSenderInfo.setContent(content);
		sendInBackground();
	}

	/**
	 * 发送邮件，同时自定义发件人、收件人
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            邮件内容
	 * @param userName
	 *            邮件服务器的用户名
	 * @param password
	 *            邮件服务器的密码
	 * @param fromAddress
	 *            邮件发送人
	 * @param toAddresses
	 *            邮件收件人
	 */
	public static synchronized void sendMail(String title, String content, String userName,
			String password, String fromAddress, List<String> toAddresses) {
		if (StringUtil.isNull(title) || StringUtil.isNull(content)) {
			Logger.i(logTag, "title and content is not null !!", true);
			return;
		}
		cachedSenderInfo = initMailSenderInfo(userName, password,
				fromAddress, toAddresses);
		cachedSenderInfo.setSubject(title);
		cachedSenderInfo.setContent(content);
		sendInBackground();
	}

	/**
	 * Each call starts a new thread so the caller never waits on SMTP. The thread reads
	 * cachedSenderInfo when it runs, not when it is started.
	 */
	private static void sendInBackground() {
		final MailSenderInfo senderInfo = cachedSenderInfo;
		new Thread() {
			@Override
			public void run() {
				sendTextMail(senderInfo);
				Logger.i(logTag, "execute sendTextMail!!!", true);
			}
		}.start();
	}

}
