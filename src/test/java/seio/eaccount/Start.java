package seio.eaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import seio.eaccount.main.Entry;
import seio.eaccount.stub.DownloadServer;
import seio.eaccount.stub.SoapServer;

/** Starts the program as its host would (README: mvn -q test -Dtest=Start): mounts the SD card at
 *  target/sdcard (kept between runs), starts the stand-in servers (SOAP, downloads, and GreenMail for SMTP), launches Entry, follows each
 *  screen it opens until one waits for the user, saves a PNG of each to target/screens/ and
 *  prints its class name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		File card = new File("target/sdcard").getAbsoluteFile();
		card.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		SoapServer.start();
		DownloadServer.start();
		new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp")).start();
		File screens = new File("target/screens");
		screens.mkdirs();
		Activity a = Robolectric.buildActivity(Entry.class).setup().get();
		for (int n = 1; a != null; n++) {
			String name = a.getClass().getSimpleName();
			System.out.println("screen " + n + ": " + a.getClass().getName());
			View v = a.getWindow().getDecorView();
			Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			try (FileOutputStream out = new FileOutputStream(new File(screens, n + "-" + name + ".png"))) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Intent next = HostTest.next(a, 10000);
			a = next == null ? null : HostTest.open(next);
		}
	}
}
