package seio.eaccount.setform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.HostTest;
import seio.eaccount.common.EACommon;
import seio.eaccount.main.Entry;

/** Helpers for the settings tests: the screens opened as their callers open them, their dialogs answered. */
public abstract class Screens extends HostTest {

	/** The first cell of a query on a database (the account set's when db is null). */
	static String q(String db, String sql) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db == null ? EACommon.GetDB() : db, null, 0);
		try (Cursor c = d.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			d.close();
		}
	}

	static void exec(String sql) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(EACommon.GetDB(), null, 0);
		d.execSQL(sql);
		d.close();
	}

	static Intent start() {
		return next(Robolectric.buildActivity(Entry.class).setup().get(), 10000);
	}

	static <T extends Activity> T open(Class<T> c, Bundle extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		if (extras != null)
			i.putExtras(extras);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Types into the latest alert dialog's fields (id, text, id, text...) and presses OK. */
	static void answer(Object... fields) {
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < fields.length; i += 2)
			((EditText) d.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	static void pick(Activity a, int list, int row) {
		shadowOf((ListView) a.findViewById(list)).performItemClick(row);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A receivable as AddReceivablePayableForm stores it. */
	static void receivable(String type, String sonType, String customer) {
		exec("insert into TBL_ReceivablePayable (TRP_ReceivablePayableType,TRP_Money,TRP_GatheringPaymentTypeId,TRP_GatheringPaymentTypeDetailId,TRP_Explanation,TRP_Date,TRP_CustomerId,TRP_Attachment) values(0,100,"
				+ type + "," + sonType + ",'','2024-01-05','" + customer + "',null)");
	}

	/** The state that the receivable/payable form hands to its pickers. */
	static Bundle formState() {
		Bundle b = new Bundle();
		b.putString("controlflag", "randpmoney");
		b.putString("money", "12.5");
		b.putString("xinzengflag", "new");
		return b;
	}
}
