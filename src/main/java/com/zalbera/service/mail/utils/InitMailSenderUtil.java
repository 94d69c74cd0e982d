/*
 * Fills a new MailSenderInfo with server host, port, validation and sender account, then returns
 * it for sending. The no-argument form uses only built-in defaults; the other two take caller
 * values and fall back to the same defaults for each one left empty. Every call replaces the
 * inherited static mailSenderInfo field, and the helper writes into that field, so a call must
 * assign it before applySenderInfo runs.
 */
package com.zalbera.service.mail.utils;

import com.zalbera.service.mail.requestmode.MailSenderInfo;
import com.zalbera.service.utils.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class InitMailSenderUtil extends AbstractMailSenderUtil {

	protected static MailSenderInfo initMailSenderInfo() {
		mailSenderInfo = new MailSenderInfo();
		mailSenderInfo.setMailServerHost("smtp.sina.net");
		mailSenderInfo.setMailServerPort("25");
		mailSenderInfo.setValidate(true);
		mailSenderInfo.setUserName("sender@mail.example");
		mailSenderInfo.setPassword("YOUR_MAIL_PASSWORD");// 您的邮箱密码
		mailSenderInfo.setFromAddress("sender@mail.example");
		List<String> toAddressList = splitAddresses("sender@mail.example");
		mailSenderInfo.setToAddressList(toAddressList);
		return mailSenderInfo;
	}

	protected static MailSenderInfo initMailSenderInfo(String userName,
			String password, String fromAddress, String toAddress) {
		mailSenderInfo = new MailSenderInfo();
		// Must follow the assignment above, since applySenderInfo writes into the static field
		// rather than into a parameter.
		applySenderInfo(userName, password, fromAddress);
		if (StringUtil.isNull(toAddress)) {
			List<String> toAddressList = splitAddresses("sender@mail.example");
			mailSenderInfo.setToAddressList(toAddressList);
		} else {
			// A string such as a@x#b@y becomes two recipients; see splitAddresses.
			List<String> toAddressList = splitAddresses(toAddress);
			mailSenderInfo.setToAddressList(toAddressList);
		}
		return mailSenderInfo;
	}

	protected static MailSenderInfo initMailSenderInfo(String userName,
			String password, String fromAddress, List<String> toAddresses) {
		mailSenderInfo = new MailSenderInfo();
		applySenderInfo(userName, password, fromAddress);
		// A null or empty list falls back to the default recipient instead of leaving the message
		// with no TO address.
		if (toAddresses != null && toAddresses.size() != 0) {
			mailSenderInfo.setToAddressList(toAddresses);
		} else {
			List<String> toAddressList = splitAddresses("sender@mail.example");
			mailSenderInfo.setToAddressList(toAddressList);
		}
		return mailSenderInfo;
	}

	private static void applySenderInfo(String userName, String password,
			String fromAddress) {
		mailSenderInfo.setMailServerHost("smtp.sina.net");
		mailSenderInfo.setMailServerPort("25");
		mailSenderInfo.setValidate(true);
		if (StringUtil.isNull(userName)) {
			mailSenderInfo.setUserName("sender@mail.example");
		} else {
			mailSenderInfo.setUserName(userName);
		}
		if (StringUtil.isNull(password)) {
			mailSenderInfo.setPassword("YOUR_MAIL_PASSWORD");// 您的邮箱密码
		} else {
			mailSenderInfo.setPassword(password);// 您的邮箱密码
		}
		if (StringUtil.isNull(fromAddress)) {
			mailSenderInfo.setFromAddress("sender@mail.example");
		} else {
			mailSenderInfo.setFromAddress(fromAddress);
		}
	}

	private static List<String> splitAddresses(String addressArr) {
		// Splits on '#' with String.split, which drops trailing empty pieces: a#b# yields a and b.
		// Both branches below return the same list, which is empty only when the input held
		// nothing but separators.
		String[] arr = addressArr.split("#");
		List<String> toAddressList = new ArrayList<String>();
		if (arr != null && arr.length != 0) {
			for (int i = 0; i < arr.length; i++) {
				toAddressList.add(arr[i]);
			}
		} else {
			return toAddressList;
		}
		return toAddressList;
	}
}
