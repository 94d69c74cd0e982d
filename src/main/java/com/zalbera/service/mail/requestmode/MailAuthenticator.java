/*
 * Supplies a fixed user name and password to a mail session whenever the server asks for a login;
 * the no-argument form supplies nulls.
 */
package com.zalbera.service.mail.requestmode;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MailAuthenticator extends Authenticator {

	private String username = null;
	private String password = null;

	public MailAuthenticator() {
	}

	public MailAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}
}
