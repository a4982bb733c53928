package seio.eaccount.setform;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import javax.mail.internet.MimeMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import seio.eaccount.common.EACommon;
import seio.eaccount.set.Commend;
import seio.eaccount.set.FeedBack;
import seio.test.set.R;

/** The screens that send mail, against an SMTP server on 127.0.0.1:25 (the SMTP host names map there). */
public class MailTest extends Screens {
	/**
	 * Started before and stopped after each test, so every test begins with an empty server.
	 */
	GreenMail smtp;

	@Before
	public void smtp() {
		// Opens the Entry screen first, as the app does at launch, before the mail server comes
		// up.
		start();
		smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		smtp.start();
		// Login and password must match what the forms send, so only a mailbox saved with pw can
		// authenticate.
		smtp.setUser("me@163.com", "me@163.com", "pw");
	}

	@After
	public void stop() {
		smtp.stop();
	}

	/** Sends and returns the one mail the server got. */
	MimeMessage send(Activity a, int button) throws Exception {
		// Success is awaited through the toast for up to 10 seconds. After that exactly one
		// message must have arrived, from the saved sender.
		click(a, button);
		assertTrue(waitFor(() -> "邮件发送成功！".equals(toast()), 10000));
		assertEquals(1, smtp.getReceivedMessages().length);
		MimeMessage m = smtp.getReceivedMessages()[0];
		assertEquals("me@163.com", m.getFrom()[0].toString());
		return m;
	}

	@Test
	public void feedbackAsksForASenderThenMailsTheService() throws Exception {
		FeedBack feedback = open(FeedBack.class, null);
		// With no sender saved, sending only warns that the sender mailbox is empty; the screen
		// started next is the mailbox form where it is set.
		click(feedback, R.id.fasong);
		assertEquals("发件邮箱不能为空", toast());
		SetEmailManageForm mailboxes = open(next(feedback, 100));
		click(mailboxes, R.id.yxsz_send);
		answer(R.id.yxsz_txt_sendemail, "me@163.com", R.id.yxsz_txt_emailpsw, "bad", R.id.yxsz_txt_reptemailpsw, "bad");
		// A sender saved with password bad makes the server refuse the login.
		click(open(FeedBack.class, null), R.id.fasong);
		Dialog sending = ShadowDialog.getLatestDialog();
		assertTrue("a refused send closes the progress dialog", waitFor(() -> !sending.isShowing(), 10000));
		assertEquals(0, smtp.getReceivedMessages().length);
		// The right password, picked up by a newly opened FeedBack, lets the mail reach the fixed
		// service recipient with the feedback subject.
		click(mailboxes, R.id.yxsz_send);
		answer(R.id.yxsz_txt_sendemail, "me@163.com", R.id.yxsz_txt_emailpsw, "pw", R.id.yxsz_txt_reptemailpsw, "pw");
		MimeMessage m = send(open(FeedBack.class, null), R.id.fasong);
		assertEquals("service@ledger.example", m.getAllRecipients()[0].toString());
		assertEquals("i会计反馈意见提交", m.getSubject());
	}

	@Test
	public void recommendAsksForARecipientThenMailsIt() throws Exception {
		SetEmailManageForm mailboxes = open(SetEmailManageForm.class, null);
		click(mailboxes, R.id.yxsz_send);
		answer(R.id.yxsz_txt_sendemail, "me@163.com", R.id.yxsz_txt_emailpsw, "pw", R.id.yxsz_txt_reptemailpsw, "pw");
		Commend commend = open(Commend.class, null);
		// The recipient is checked twice: first for being empty, then for format, and friend@126
		// fails the format check for lacking a domain suffix.
		click(commend, R.id.fasong);
		assertEquals("收件邮箱不能为空", toast());
		answer(R.id.zybj_txt_zy, "friend@126");
		click(commend, R.id.fasong);
		assertEquals("收件邮箱格式不正确", toast());
		// The edit button stores the recipient in the config database's CFG_CommendEmail before
		// anything is sent.
		click(commend, R.id.editRec);
		answer(R.id.zybj_txt_zy, "friend@126.com");
		assertEquals("friend@126.com", q(EACommon.GetConfigDB(), "select CFG_CommendEmail from TBL_Config"));
		assertEquals("friend@126.com", send(commend, R.id.fasong).getAllRecipients()[0].toString());
	}

	@Test
	public void sendMailFormSendsTheGivenSubjectAndBody() throws Exception {
		Bundle mail = new Bundle();
		mail.putString("subject", "Hello");
		mail.putString("body", "Body text");
		// Subject and body come in the Intent's extras. The sender field's format is checked on
		// send, so me@163 is refused.
		weibosendemail form = open(weibosendemail.class, mail);
		((EditText) form.findViewById(R.id.send)).setText("me@163");
		((EditText) form.findViewById(R.id.receive)).setText("you@126.com");
		((EditText) form.findViewById(R.id.sendpsw)).setText("pw");
		click(form, R.id.btnsendemail);
		assertEquals("发件邮箱格式不正确", toast());
		((EditText) form.findViewById(R.id.send)).setText("me@163.com");
		MimeMessage m = send(form, R.id.btnsendemail);
		assertEquals("Hello", m.getSubject());
		assertEquals("you@126.com", m.getAllRecipients()[0].toString());
		assertTrue(com.icegreen.greenmail.util.GreenMailUtil.getBody(m).contains("Body text"));
	}
}
