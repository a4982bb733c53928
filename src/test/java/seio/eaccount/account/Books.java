/*
 * Shared setup for the account, journal and chart tests, built on HostTest. It opens a new set of
 * books and writes journal rows straight into the set database in the shape the entry forms use.
 * It also drives the app's text and keypad dialogs, and reads back views and single query results.
 * sql and one open the path from EACommon.GetDB() afresh on each call and close it again. Results
 * reach a parent activity while it is stopped, so its onActivityResult runs before onRestart and
 * onStart.
 */
package seio.eaccount.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import seio.eaccount.HostTest;
import seio.eaccount.common.EACommon;
import seio.eaccount.main.Entry;
import seio.eaccount.main.SetEMain;
import seio.test.set.R;

/** Helpers of the accounts / journal / chart tests: the account database, the rows that the
 *  entry forms of other areas write, and results handed back in the old order (before onStart). */
public abstract class Books extends HostTest {
	/** First start (Entry makes the config database), then a 2007 set opened in January. */
	protected static SetEMain books() throws Exception {
		// The intent Entry starts is ignored; this call only lets Entry finish its first start,
		// within 10000 ms.
		next(Robolectric.buildActivity(Entry.class).setup().get(), 10000);
		return createSet("Shop", 3, 1);
	}

	protected static String day(int month, int d) {
		// e.g. day(1, 5) gives ZTYEAR followed by "-01-05".
		return EACommon.ZTYEAR + String.format("-%02d-%02d", month, d);
	}

	protected static void sql(String s, Object... a) {
		// Each statement gets its own connection, closed at once, so the write is finished before
		// any screen reads.
		SQLiteDatabase d = SQLiteDatabase.openDatabase(EACommon.GetDB(), null, SQLiteDatabase.OPEN_READWRITE);
		d.execSQL(s, a);
		d.close();
	}

	protected static String one(String s) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(EACommon.GetDB(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = d.rawQuery(s, null)) {
			// Returns column 0 of the first row, or null when there are no rows; callers join
			// several values with || to fetch them as one string.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			d.close();
		}
	}

	/** An income (0) or expense (1) as AddGatheringPaymentForm inserts it. */
	protected static void pay(int type, double money, int acc, int cat, Object sub, String date, Object cus) {
		// sub and cus are Object so a caller may pass "" or a number; bill photo and explanation
		// are empty and the attachment is 0.
		sql("insert into TBL_GatheringPayment (TGP_GatheringPaymentType,TGP_Money,TGP_BillPhotoPath,TGP_CMPAccountId,"
				+ "TGP_GatheringPaymentTypeId,TGP_GatheringPaymentTypeDetailId,TGP_Explanation,TGP_Date,TGP_CustomerId,"
				+ "TGP_ReceivablePayableId,TGP_Attachment) values (?,?,'',?,?,?,'',?,?,'',0)", type, money, acc, cat, sub, date, cus);
	}

	/** A transfer as SetTransfer inserts it. */
	protected static void transfer(double money, int out, int in, String date) {
		// out and in are the CMP_AccountId values of the paying and the receiving account.
		sql("insert into TBL_CMPAccountTransfer (CAT_Date,CAT_AccountTransferOut,CAT_AccountTransferIn,CAT_Money,CAT_Remark,"
				+ "CAT_Attachment,CAT_BillPhotoPath) values (?,?,?,?,'',0,'')", date, out, in, money);
	}

	/** A receivable (0) or payable (1) as AddReceivablePayableForm inserts it. */
	protected static void owe(int type, double money, int cat, String date) {
		// The detail category, explanation and customer are left empty.
		sql("insert into TBL_ReceivablePayable (TRP_ReceivablePayableType,TRP_Money,TRP_GatheringPaymentTypeId,"
				+ "TRP_GatheringPaymentTypeDetailId,TRP_Explanation,TRP_Date,TRP_CustomerId,TRP_Attachment) values (?,?,?,'','',?,'',0)",
				type, money, cat, date);
	}

	protected static void type(Activity a, int button, String text) {
		// The button opens an alert dialog; its searchC edit takes the text, and the positive
		// button confirms it.
		a.findViewById(button).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.searchC)).setText(text);
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * Indexed by digit value, so KEYS['7' - '0'] is the 7 key.
	 */
	protected static final int[] KEYS = { R.id.digitkeypad_0, R.id.digitkeypad_1, R.id.digitkeypad_2, R.id.digitkeypad_3,
			R.id.digitkeypad_4, R.id.digitkeypad_5, R.id.digitkeypad_6, R.id.digitkeypad_7, R.id.digitkeypad_8, R.id.digitkeypad_9 };

	protected static void keys(Activity a, int button, String digits) {
		a.findViewById(button).performClick();
		for (char c : digits.toCharArray())
			a.findViewById(c == '.' ? R.id.digitkeypad_point : KEYS[c - '0']).performClick();
		// Runs posted main-thread work so the shown amount is up to date before the caller reads
		// or saves it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds an account through SetAddAccount as SetAccountManage starts it (1 cash, 2 bank). */
	protected static SetAddAccount account(String name, int kind, String money) {
		Intent i = new Intent().putExtra("moneyORband", kind);
		SetAddAccount add = Robolectric.buildActivity(SetAddAccount.class, i).setup().get();
		type(add, R.id.btnzhanghumc, name);
		keys(add, R.id.btnzhye, money);
		add.findViewById(R.id.btnSave).performClick();
		return add;
	}

	/** Hands a result back as the old platform did: stop, result, then onRestart/onStart. */
	protected static <T extends Activity> T back(ActivityController<T> c, Intent request, int code, Intent data) {
		// Stopping before receiveResult places the result between onStop and onRestart, the order
		// these screens are driven in.
		c.pause().stop();
		shadowOf(c.get()).receiveResult(request, code, data);
		return c.restart().resume().get();
	}

	protected static <T extends Activity> T back(ActivityController<T> c, Intent request, Activity child) {
		// Uses whatever code and intent the child set through setResult.
		return back(c, request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The texts of some views of a list's row, as its adapter draws it, joined by spaces. */
	protected static String row(Activity a, int list, int pos, int... ids) {
		ListView lv = a.findViewById(list);
		// Asks the adapter for a fresh row view with no recycled view, so the text is what it
		// would draw for that position even when the row is off screen.
		View v = lv.getAdapter().getView(pos, null, lv);
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(b.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		return b.toString();
	}

	protected static void pick(Activity a, int list, int pos) {
		pick((ListView) a.findViewById(list), pos);
	}

	protected static void pick(ListView lv, int pos) {
		// Goes through the list's item-click listener, as a tap would.
		shadowOf(lv).performItemClick(pos);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void date(Activity a, int button, int month, int d) {
		a.findViewById(button).performClick();
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Callers pass a 1-based month, shifted here to DatePicker's 0-based one; the year is
		// always the set's year.
		p.updateDate(Integer.parseInt(EACommon.ZTYEAR), month - 1, d);
		press(p, AlertDialog.BUTTON_POSITIVE);
	}
}
