/*
 * Builds one MIME message step by step and sends it over SMTP. The setters fill the shared
 * MimeMessage, and each body or attachment call adds another part to the multipart in call order.
 * Connection settings go into the Properties handed to the Session. sendout must come last, since
 * it is what puts the multipart into the message and opens the connection. Each step logs a
 * MessagingException and reports it as false instead of throwing.
 */
package seio.eaccount.common;

import android.util.Log;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one mail over SMTP through JavaMail: subject, text body, files attached. The sender's
 * address is also the login user. Plain SMTP on port 25 unless setSSLSecurity names another port.
 */
public class SendMail {
	private String smtpHost;
	private String user;
	private String password;
	private int port = 25;
	private Properties props = new Properties();
	private Session session;
	private MimeMessage message;
	private Multipart multipart = new MimeMultipart();

	public SendMail(String smtpHost, String user, String password) {
		this.smtpHost = smtpHost;
		this.user = user;
		this.password = password;
		session = Session.getInstance(props);
		message = new MimeMessage(session);
	}

	public void setNeedAuth(boolean need) {
		props.put("mail.smtp.auth", String.valueOf(need));
	}

	// Port 465 speaks SSL from the start; any other port upgrades with STARTTLS.
	public void setSSLSecurity(String port) {
		// A non-numeric port throws NumberFormatException out of this method, unlike the other
		// setters, which catch their errors.
		this.port = Integer.parseInt(port);
		if (this.port == 465) {
			props.put("mail.smtp.ssl.enable", "true");
		} else {
			// With starttls.required also set, sending fails when the server does not offer
			// STARTTLS rather than going on unencrypted.
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.starttls.required", "true");
		}
	}

	public boolean setSubject(String subject) {
		try {
			message.setSubject(subject, "UTF-8");
			return true;
		} catch (MessagingException e) {
			Log.e("SendMail", "subject", e);
			return false;
		}
	}

	/**
	 * Calling this twice adds two text parts; it does not replace the first.
	 */
	public boolean setBody(String body) {
		try {
			MimeBodyPart part = new MimeBodyPart();
			part.setText(body, "UTF-8");
			multipart.addBodyPart(part);
			return true;
		} catch (MessagingException e) {
			Log.e("SendMail", "body", e);
			return false;
		}
	}

	public boolean addFileAffix(String filename) {
		try {
			MimeBodyPart part = new MimeBodyPart();
			part.attachFile(filename);
			multipart.addBodyPart(part);
			return true;
		} catch (Exception e) {
			Log.e("SendMail", "attach " + filename, e);
			return false;
		}
	}

	public boolean setTo(String to) {
		try {
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			return true;
		} catch (MessagingException e) {
			Log.e("SendMail", "to", e);
			return false;
		}
	}

	public boolean setFrom(String from) {
		try {
			message.setFrom(new InternetAddress(from));
			return true;
		} catch (MessagingException e) {
			Log.e("SendMail", "from", e);
			return false;
		}
	}

	public boolean sendout() {
		Transport transport = null;
		try {
			message.setContent(multipart);
			// saveChanges updates the MIME headers to match the multipart just set, before the
			// transport reads the message.
			message.saveChanges();
			transport = session.getTransport("smtp");
			transport.connect(smtpHost, port, user, password);
			transport.sendMessage(message, message.getAllRecipients());
			return true;
		} catch (MessagingException e) {
			Log.e("SendMail", "send", e);
			return false;
		} finally {
			// transport stays null when getTransport itself failed, so there is nothing to close.
			if (transport != null) {
				try {
					transport.close();
				} catch (MessagingException e) {
					Log.e("SendMail", "close", e);
				}
			}
		}
	}
}
