/*
 * Covers the licence checks: how long the trial and a past authentication last, and the prompts
 * the journal's month-end tab and Entry show once they expire. It also covers the activation and
 * registration forms that talk to SoapServer. The state lives in TBL_Config of the config
 * database, which licence rewrites between steps. The network forms answer on another thread, so
 * their outcomes are awaited with waitFor for a few seconds.
 */
package seio.eaccount.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static seio.eaccount.main.StartTest.config;
import static seio.eaccount.main.StartTest.first;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.HostTest;
import seio.eaccount.common.EACommon;
import seio.eaccount.monthly.SetMonthlyTreatment;
import seio.eaccount.stub.SoapServer;
import seio.test.set.R;

/** Trial and authentication prompts, activation and registration against the licence stand-in. */
public class LicenceTest extends HostTest {
	/** Moves the stored licence state: the passport and the last authentication, days ago. */
	static void licence(String passport, int daysAgo) {
		// The last authentication becomes today minus daysAgo, e.g. 90 gives the day 90 days back;
		// the update-check date is set to 2000-01-01.
		config("update TBL_Config set CFG_Authentic='" + passport + "', CFG_LastAuthenticDate='"
				+ LocalDate.now().minusDays(daysAgo) + "', CFG_LastCheckUpdateDate='2000-01-01'");
	}

	static String next(Activity a) {
		// Pops the next started intent, so each call sees one start only; it returns null when
		// nothing was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	static AlertDialog asked(String title) {
		// Waits up to 10 seconds for a showing alert dialog whose title matches exactly.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing() && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 10000));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static SetEMain newSet() throws Exception {
		StartTest.start();
		return createSet("Shop", 3, 1);
	}

	@Test
	public void trialOf89DaysThenActivationIsOffered() throws Exception {
		SetEMain main = newSet();
		licence("", 89);
		// Worked: after 89 days of trial the month-end tab still opens; at 90 days the activation
		// prompt appears instead.
		main.findViewById(R.id.btnpingzheng).performClick();
		assertEquals(SetMonthlyTreatment.class.getName(), next(main));

		licence("", 90);
		main.findViewById(R.id.btnpingzheng).performClick();
		// Declining starts no screen.
		press(asked("是否激活软件"), AlertDialog.BUTTON_NEGATIVE);
		assertNull(next(main));

		licence("", 90);
		// Entry checks the same state on launch and offers activation, and agreeing opens the
		// activation form.
		Entry e = Robolectric.buildActivity(Entry.class).setup().get();
		press(asked("是否激活软件"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(ActivationForm.class.getName(), next(e));
	}

	@Test
	public void authenticationAfter29DaysIsRefused() throws Exception {
		SetEMain main = newSet();
		// With a passport stored, 29 days since the last authentication still passes; 120 days
		// brings up the authentication prompt.
		licence("P-1", 29);
		main.findViewById(R.id.btnpingzheng).performClick();
		assertEquals(SetMonthlyTreatment.class.getName(), next(main));

		String old = LocalDate.now().minusDays(120).toString();
		licence("P-1", 120);
		main.findViewById(R.id.btnpingzheng).performClick();
		press(asked("是否认证软件"), AlertDialog.BUTTON_POSITIVE);
		// From the journal, agreeing starts no screen.
		assertNull(next(main));

		Entry e = Robolectric.buildActivity(Entry.class).setup().get();
		press(asked("是否认证软件"), AlertDialog.BUTTON_POSITIVE);
		// From Entry the authentication fails, but Entry still goes on to the journal, and the
		// stored date stays 120 days back.
		assertEquals("认证失败：无法验证授权", toast());
		assertEquals(SetEMain.class.getName(), next(e));
		assertEquals(old, first(EACommon.GetConfigDB(), "select CFG_LastAuthenticDate from TBL_Config"));
	}

	@Test
	public void activationChecksItsFieldsAndIsRefused() throws Exception {
		newSet();
		ActivationForm a = Robolectric.buildActivity(ActivationForm.class).setup().get();
		// Fields are checked in order: an empty user, a user that is neither e-mail nor phone
		// number, then an empty password. Each check stops at its toast.
		a.findViewById(R.id.btn_QUEREN).performClick();
		assertEquals("用户名不能为空", toast());
		((EditText) a.findViewById(R.id.tuser1)).setText("12345");
		a.findViewById(R.id.btn_QUEREN).performClick();
		assertEquals("用户名格式不正确，请输入邮箱或者手机号码", toast());
		((EditText) a.findViewById(R.id.tuser1)).setText("13812345678");
		a.findViewById(R.id.btn_QUEREN).performClick();
		assertEquals("密码不能为空", toast());

		((EditText) a.findViewById(R.id.tpsw1)).setText("secret");
		// With every field set, the request goes out and is refused; no screen starts and
		// CFG_Authentic stays empty.
		a.findViewById(R.id.btn_QUEREN).performClick();
		assertTrue(waitFor(() -> "激活失败：无法验证授权".equals(toast()), 5000));
		assertNull(next(a));
		assertEquals("", first(EACommon.GetConfigDB(), "select CFG_Authentic from TBL_Config"));

		a.findViewById(R.id.btnregister).performClick();
		assertEquals(RegistView.class.getName(), next(a));
	}

	static void pick(RegistView r, int button, int row) {
		r.findViewById(button).performClick();
		// Picks a row of the list dialog that the button opened.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_selectarea);
		shadowOf(list).performItemClick(row);
	}

	/**
	 * Fills the three fields and taps register; all checks and the request run from that tap.
	 */
	static void fill(RegistView r, String user, String psw, String again) {
		((EditText) r.findViewById(R.id.account)).setText(user);
		((EditText) r.findViewById(R.id.cipher)).setText(psw);
		((EditText) r.findViewById(R.id.cipherAgain)).setText(again);
		r.findViewById(R.id.regist_btn).performClick();
	}

	@Test
	public void registrationRefusesTakenName() throws Exception {
		RegistView r = Robolectric.buildActivity(RegistView.class).setup().get();
		// nanoTime gives a new name on each run, so the first attempt never meets a taken name.
		String user = "u" + System.nanoTime() + "@mail.example";
		// Checks run in order: user name, area, source, then matching passwords; a later check is
		// reached only once the earlier fields are set.
		fill(r, "", "", "");
		assertEquals("请输入用户名", toast());
		fill(r, user, "secret1", "secret1");
		assertEquals("请选择所在地区", toast());
		pick(r, R.id.areaSelect, 1);
		assertEquals("天津市", ((TextView) r.findViewById(R.id.txtArea)).getText().toString());
		fill(r, user, "secret1", "secret2");
		assertEquals("请选择用户来源", toast());
		// The password mismatch is reported only after row 13 of the source list is chosen.
		pick(r, R.id.comefromSelect, 13);
		fill(r, user, "secret1", "secret2");
		assertEquals("两次输入的密码不一致", toast());

		fill(r, user, "secret1", "secret1");
		assertTrue(waitFor(() -> "注册成功！".equals(toast()), 5000));
		// The server records the name, so a second identical attempt is refused, and the progress
		// dialog ends closed.
		assertTrue(SoapServer.users.contains(user));
		fill(r, user, "secret1", "secret1");
		assertTrue(waitFor(() -> "用户名已经被使用！".equals(toast()), 5000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void registrationFailureClosesSpinner() throws Exception {
		RegistView r = Robolectric.buildActivity(RegistView.class).setup().get();
		pick(r, R.id.areaSelect, 0);
		pick(r, R.id.comefromSelect, 0);
		// URL is a private static field, so it is changed by reflection and restored in finally,
		// because later tests share the class.
		Field url = RegistView.class.getDeclaredField("URL");
		url.setAccessible(true);
		Object was = url.get(null);
		// Binding port 0 takes a free port; closing the socket leaves nothing listening there, so
		// the request fails.
		try (ServerSocket free = new ServerSocket(0)) {
			url.set(null, "http://127.0.0.1:" + free.getLocalPort() + "/WS_IKJ.asmx");
		}
		try {
			fill(r, "13912345678", "secret1", "secret1");
			// Taken right after the tap, this is the dialog shown while the request runs.
			Dialog spinner = ShadowDialog.getLatestDialog();
			assertTrue(waitFor(() -> "注册失败！".equals(toast()), 5000));
			assertFalse(spinner.isShowing());
		} finally {
			url.set(null, was);
		}
	}

	@Test
	public void chooserAndRegistrationCodeScreenGoOn() throws Exception {
		newSet();
		SelectActivation s = Robolectric.buildActivity(SelectActivation.class).setup().get();
		// Each of the three buttons starts one screen: activation, registration, or skip to the
		// journal.
		s.findViewById(R.id.btn_jihuo).performClick();
		assertEquals(ActivationForm.class.getName(), next(s));
		s.findViewById(R.id.btn_zhuce).performClick();
		assertEquals(RegistView.class.getName(), next(s));
		s.findViewById(R.id.btn_tiaoguo).performClick();
		assertEquals(SetEMain.class.getName(), next(s));

		// The same old update-check date that licence writes.
		config("update TBL_Config set CFG_LastCheckUpdateDate='2000-01-01'");
		FRegister f = Robolectric.buildActivity(FRegister.class).setup().get();
		f.findViewById(R.id.btnqueren).performClick();
		// FRegister's confirm leads to the journal within 10 seconds.
		assertEquals(SetEMain.class.getName(), HostTest.next(f, 10000).getComponent().getClassName());
	}
}
