/*
 * Robolectric tests of the start path: each test builds Entry, waits for the activity it starts,
 * and checks that screen against what the config and set databases hold. start returns the intent
 * Entry sends, and config writes straight into TBL_Config so that a later start sees a changed
 * check date, password or lock. Tests that reach the books call start first, so the config
 * database exists before createSet makes a set. The update tests count SoapServer.useInfo entries
 * as update queries and set SoapServer.newestEdition to make Entry offer a newer edition.
 */
package seio.eaccount.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.HostTest;
import seio.eaccount.common.EACommon;
import seio.eaccount.stub.DownloadServer;
import seio.eaccount.stub.SoapServer;
import seio.test.set.R;

public class StartTest extends HostTest {
	/**
	 * Returns column 0 of the first row as a string, or null when the query yields no rows. The
	 * database is opened read-only, and the finally block closes it even when the query throws.
	 */
	static String first(String db, String sql) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = d.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			d.close();
		}
	}

	/**
	 * Runs one write statement on the config database and closes it, so the next Entry reads the
	 * changed row.
	 */
	static void config(String sql) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(EACommon.GetConfigDB(), null, SQLiteDatabase.OPEN_READWRITE);
		d.execSQL(sql);
		d.close();
	}

	/**
	 * Sets up a new Entry and waits up to 10000 ms for the activity it starts; the intent's
	 * component tells which screen the start chose.
	 */
	static Intent start() {
		Entry e = Robolectric.buildActivity(Entry.class).setup().get();
		return next(e, 10000);
	}

	@Test
	public void firstStartCreatesConfigAndOpensInitAccount() {
		Intent i = start();
		assertEquals(InitAccount.class.getName(), i.getComponent().getClassName());
		assertTrue(new File(CARD, "ekj_lephone/Config/Config.ekj").isFile());
		// Right after the first start, the authentication column is expected to be empty rather
		// than null.
		assertEquals("", first(EACommon.GetConfigDB(), "select CFG_Authentic from TBL_Config"));
	}

	@Test
	public void initAccountCreates2013SetFromStartMonth() throws Exception {
		start();
		InitAccount init = Robolectric.buildActivity(InitAccount.class).setup().get();
		// Saving with no set name must show the name toast and start no activity.
		init.findViewById(R.id.xjzt_save).performClick();
		assertEquals("请输入账套名称", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(init).getNextStartedActivity());

		// System 4 from month 3: the test expects two TBL_Range rows with Flag=1, month 3 as the
		// account month, a start date on day one of month 3, and 4 stored in AWI_KJZD.
		SetEMain main = createSet("Shop", 4, 3);
		assertNotNull(main);
		String year = EACommon.ZTYEAR;
		String db = new File(CARD, "ekj_lephone/MyData/Shop/" + year + "/Shop_" + year + ".ekj").getPath();
		assertEquals("2", first(db, "select count(*) from TBL_Range where Flag=1"));
		assertEquals("3", EACommon.GetAccountMonth() + "");
		assertEquals(year + "-03-01", first(db, "select AWI_ZTQYRQ from TBL_AccountWrapInfo"));
		assertEquals("4", first(db, "select AWI_KJZD from TBL_AccountWrapInfo"));
	}

	@Test
	public void laterStartAsksForUpdates() throws Exception {
		start();
		createSet("Shop", 3, 1);
		// Update queries made so far; the later starts are measured against this count.
		int asked = SoapServer.useInfo.size();
		assertEquals(SetEMain.class.getName(), start().getComponent().getClassName());
		// A second start on the same day must not query again.
		assertEquals("checked once a day", asked, SoapServer.useInfo.size());
		// Backdating the last check date makes the next start query exactly once more.
		config("update TBL_Config set CFG_LastCheckUpdateDate='2000-01-01'");
		assertEquals(SetEMain.class.getName(), start().getComponent().getClassName());
		assertEquals(asked + 1, SoapServer.useInfo.size());

		config("update TBL_Config set CFG_LastCheckUpdateDate='2000-01-01'");
		// A higher reported edition makes Entry offer an upgrade; the finally block puts back 2 so
		// that later tests see no newer edition.
		SoapServer.newestEdition = 3;
		try {
			// The bytes returned here are compared with the file that ends up on the card after
			// the download.
			byte[] apk = serve("Products/FileDownload/ledger/iaccounting_android.apk");
			Entry e = Robolectric.buildActivity(Entry.class).setup().get();
			AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("程序有新版本，现在就升级吗？", shadowOf(offer).getMessage().toString());
			press(offer, AlertDialog.BUTTON_POSITIVE);
			File file = new File(CARD, "ekj_lephone/iaccounting_android.apk");
			assertInstaller(next(e, 15000), file);
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

			// a download that fails goes on to the books
			new File(DownloadServer.folder, "Products/FileDownload/ledger/iaccounting_android.apk").delete();
			// The check date is backdated again because the previous start recorded a check for
			// today.
			config("update TBL_Config set CFG_LastCheckUpdateDate='2000-01-01'");
			Entry failing = Robolectric.buildActivity(Entry.class).setup().get();
			press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			// With the served file deleted the download fails, and Entry still goes on to
			// SetEMain.
			assertEquals(SetEMain.class.getName(), next(failing, 15000).getComponent().getClassName());
		} finally {
			SoapServer.newestEdition = 2;
		}
	}

	@Test
	public void lockedStartAsksForPassword() throws Exception {
		start();
		createSet("Shop", 3, 1);
		// Password and lock flag are set by two separate updates; with both set, start routes to
		// CheckPassword.
		config("update TBL_Config set CFG_Pwd='1234'");
		config("update TBL_Config set CFG_PwdLockingStatus=1");
		Intent i = start();
		assertEquals(CheckPassword.class.getName(), i.getComponent().getClassName());
		CheckPassword check = open(i);
		EditText psw = check.findViewById(R.id.jcmm_psw);
		psw.setText("9999");
		check.findViewById(R.id.jcmm_login).performClick();
		// A wrong password shows the error dialog and starts nothing; confirming that dialog
		// empties the field before the right password is tried.
		assertEquals("密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(check).getNextStartedActivity());
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("", psw.getText().toString());
		psw.setText("1234");
		check.findViewById(R.id.jcmm_login).performClick();
		assertEquals(SetEMain.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
	}
}
