package seio.eaccount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.common.EACommon;
import seio.eaccount.main.InitAccount;
import seio.eaccount.main.SetEMain;
import seio.eaccount.stub.DownloadServer;
import seio.eaccount.stub.SoapServer;
import seio.test.set.R;

/** The host's part for every test: a mounted SD card in a fixed folder (EACommon keeps the path
 *  in a static final field), emptied before each test, and the SOAP stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
	public static final File CARD = new File("target/test-sdcard").getAbsoluteFile();

	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(CARD.toPath());
		delete(new File(CARD, "ekj_lephone"));
		CARD.mkdirs();
		EACommon.ZTMC = null;
		EACommon.ZTYEAR = null;
		SoapServer.start();
	}

	static void delete(File f) {
		File[] kids = f.listFiles();
		if (kids != null)
			for (File k : kids)
				delete(k);
		f.delete();
	}

	/** Lets background threads sleep and post while the main looper runs, until cond holds. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The next Activity that a screen starts, waiting for its threads to get there. */
	public static Intent next(Activity a, long ms) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, ms);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Presses a button of an alert dialog; its handler runs on the main looper. */
	public static void press(android.app.Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates an account set through InitAccount as a user would (name, system 3 = 2007 or
	 *  4 = 2013, start month) and returns the SetEMain it opens. */
	public static SetEMain createSet(String name, int system, int month) throws Exception {
		InitAccount init = Robolectric.buildActivity(InitAccount.class).setup().get();
		init.findViewById(R.id.xjzt_ztmc).performClick();
		AlertDialog named = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) named.findViewById(R.id.xjzt_edit_ztmc)).setText(name);
		press(named, AlertDialog.BUTTON_POSITIVE);
		init.findViewById(R.id.xjzt_kjzd).performClick();
		ListView systems = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst_tallylistdlg);
		shadowOf(systems).performItemClick(system - 3);
		init.findViewById(R.id.xjzt_qysj).performClick();
		ShadowDialog.getLatestDialog().findViewById(month - 1).performClick();
		init.findViewById(R.id.xjzt_save).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		return open(next(init, 1000));
	}

	/** Puts a file at a URL path of the download stand-in, which it starts; returns its bytes. */
	public static byte[] serve(String path) throws IOException {
		DownloadServer.start();
		File file = new File(DownloadServer.folder, path);
		file.getParentFile().mkdirs();
		byte[] bytes = new byte[3000];
		new Random(path.hashCode()).nextBytes(bytes);
		Files.write(file.toPath(), bytes);
		return bytes;
	}

	/** The Intent that hands a downloaded package to the installer. */
	public static void assertInstaller(Intent intent, File apk) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("file://" + apk.getPath(), intent.getDataString());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	/** Starts the screen that an Intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}
}
