package seio.eaccount.tallyform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import seio.eaccount.HostTest;
import seio.eaccount.common.EACommon;
import seio.eaccount.main.Entry;
import seio.eaccount.main.SetEMain;
import seio.test.set.R;

/** Helpers shared by the receivable/payable and transfer tests. */
public abstract class TallyTest extends HostTest {
	SetEMain main;

	/** A fresh install (Entry writes the config) with an account set "Shop" from January. */
	void install() throws Exception {
		next(Robolectric.buildActivity(Entry.class).setup().get(), 10000);
		main = createSet("Shop", 3, 1);
	}

	/** Runs SQL on the account database, as another area's form would. */
	static void sql(String sql, Object... args) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(EACommon.GetDB(), null, SQLiteDatabase.OPEN_READWRITE);
		d.execSQL(sql, args);
		d.close();
	}

	static String first(String sql) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(EACommon.GetDB(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = d.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			d.close();
		}
	}

	/** Picks row n (2 转账, 3 应收, 4 应付) in SetEMain's new-entry dialog and starts that form. */
	<T extends Activity> ActivityController<T> newEntry(int n) throws Exception {
		main.findViewById(R.id.btnJiZhang).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst_tallylistdlg)).performItemClick(n);
		return start(shadowOf(main).getNextStartedActivity());
	}

	/** Opens the first row of journal group g (0 收入/支出, 1 应收/应付, 2 转账) in SetEMain's list. */
	<T extends Activity> ActivityController<T> openRow(int g) throws Exception {
		main = Robolectric.buildActivity(SetEMain.class).setup().get();
		while (shadowOf(main).getNextStartedActivityForResult() != null); // screens the last form started
		ExpandableListView l = main.findViewById(R.id.lv_listview);
		l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)), 0);
		return start(shadowOf(main).getNextStartedActivityForResult().intent);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> start(Intent i) throws Exception {
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
	}

	/** The child screen's result reaches the form as on an old Android: result, then onStart. */
	static void back(ActivityController<?> c, Intent started, int code, Intent data) {
		c.pause().stop();
		shadowOf(c.get()).receiveResult(started, code, data);
		c.restart().resume();
	}

	/** Types an amount on the form's key pad. */
	static void keypad(Activity a, int amountButton, String digits) {
		a.findViewById(amountButton).performClick();
		int[] keys = { R.id.digitkeypad_0, R.id.digitkeypad_1, R.id.digitkeypad_2, R.id.digitkeypad_3, R.id.digitkeypad_4,
				R.id.digitkeypad_5, R.id.digitkeypad_6, R.id.digitkeypad_7, R.id.digitkeypad_8, R.id.digitkeypad_9 };
		for (char ch : digits.toCharArray())
			a.findViewById(keys[ch - '0']).performClick();
		a.findViewById(R.id.digitkeypad_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks row n of the list in the dialog that button opens. */
	static void pick(Activity a, int button, int list, int n) {
		a.findViewById(button).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(list)).performItemClick(n);
	}

	/** Types text into the alert dialog that button opens and confirms it. */
	static void type(Activity a, int button, int edit, String text) {
		a.findViewById(button).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(edit)).setText(text);
		press(d, AlertDialog.BUTTON_POSITIVE);
	}
}
