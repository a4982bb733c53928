/*
 * Tests the income/expense entry form along with the calculator and currency screens under
 * Robolectric. Each test first creates a fresh set with one cash account through set(). Child
 * screens are run by hand: the test takes the Intent a screen started, builds that activity with
 * start() or open(), and returns its result with back(). back() stops and restarts the caller
 * around receiveResult, as a real return would. The database is read and written directly through
 * sql() and one(), amounts are keyed through the keypad or the calculator by button id, and the
 * latest toast serves as each form's verdict.
 */
package seio.eaccount.tallyform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.HostTest;
import seio.eaccount.common.EACommon;
import seio.eaccount.main.Cal;
import seio.eaccount.main.ComputeRate;
import seio.eaccount.main.EX07_15;
import seio.eaccount.main.Entry;
import seio.eaccount.main.SelectRate;
import seio.eaccount.main.SetEMain;
import seio.eaccount.main.numSelectRate;
import seio.eaccount.setform.CustomerManageForm;
import seio.test.set.R;

/** Income and expense entries (J8) and the calculator, currencies and rates (J9). */
public class IncomeExpenseTest extends HostTest {
	/**
	 * Keypad ids indexed by digit, so DIGITS[ch - '0'] gives the key for a digit character.
	 */
	static final int[] DIGITS = { R.id.digitkeypad_0, R.id.digitkeypad_1, R.id.digitkeypad_2, R.id.digitkeypad_3,
			R.id.digitkeypad_4, R.id.digitkeypad_5, R.id.digitkeypad_6, R.id.digitkeypad_7, R.id.digitkeypad_8,
			R.id.digitkeypad_9 };

	/** A set opened in this month, with a cash account holding start. */
	static SetEMain set(int month, double start) throws Exception {
		// Runs Entry as at launch, then creates the set opened in the given month and inserts a
		// cash account holding start.
		next(Robolectric.buildActivity(Entry.class).setup().get(), 10000);
		SetEMain main = createSet("Shop", 3, month);
		sql("insert into TBL_CMPAccount (CMP_AccountName,CMP_AccountType,CMP_StartMoney,CMP_Remark,CMP_AccountCode) values (?,?,?,?,?)",
				"现金", 1, start, "", "100101");
		return main;
	}

	static int thisMonth() {
		// Calendar months count from 0, so 1 is added to get 1 to 12.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	static void sql(String sql, Object... args) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(EACommon.GetDB(), null, SQLiteDatabase.OPEN_READWRITE);
		// args are bound as parameters, so string values need no quoting.
		d.execSQL(sql, args);
		d.close();
	}

	static String one(String sql) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(EACommon.GetDB(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = d.rawQuery(sql, null)) {
			// Null when the query returns no row. The first column is read as a string, so a
			// stored 120 reads back as 120.0.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			d.close();
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> start(Intent i) throws Exception {
		// Builds whichever class the Intent names, so a started Intent can be run without naming
		// its class; T is only as right as the caller's target.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
	}

	/** The screen c started for a result, checked by class. */
	static Intent sent(Activity a, Class<?> cls) {
		// Takes the next for-result Intent off a's queue and fails unless it targets cls.
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A child hands back its result: the caller was stopped meanwhile and starts again. */
	static void back(ActivityController<?> c, Intent sent, int code, Intent data) {
		// The caller is paused and stopped before the result arrives and restarted afterwards, so
		// screens that reload on restart or resume see the returned data.
		c.pause().stop();
		shadowOf(c.get()).receiveResult(sent, code, data);
		c.restart().resume();
	}

	/** New-entry dialog of the journal: row 0 income, 1 expense. */
	static ActivityController<AddGatheringPaymentForm> entry(SetEMain main, int row) throws Exception {
		// The journal button opens a list dialog, and the chosen row's started Intent is built
		// into the form.
		main.findViewById(R.id.btnJiZhang).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst_tallylistdlg)).performItemClick(row);
		return start(next(main, 1000));
	}

	static void keys(Activity f, String amount) {
		// Opens the keypad and presses one key per character, then OK; idling the main looper lets
		// posted updates land before anything is asserted.
		f.findViewById(R.id.btn_jine).performClick();
		for (char ch : amount.toCharArray())
			f.findViewById(ch == '.' ? R.id.digitkeypad_point : DIGITS[ch - '0']).performClick();
		f.findViewById(R.id.digitkeypad_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pick(Activity f, int button, int list, int row) {
		f.findViewById(button).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(list)).performItemClick(row);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the latest toast, which is the form's verdict on the button press.
	 */
	static String save(Activity f, int button) {
		f.findViewById(button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void incomeAndExpenseShowInJournal() throws Exception {
		SetEMain main = set(thisMonth(), 100);
		// A 500 receivable dated January 1 of the account year gives the receivable picker a row
		// to choose below.
		sql("insert into TBL_ReceivablePayable (TRP_ReceivablePayableType,TRP_Money,TRP_GatheringPaymentTypeId,TRP_GatheringPaymentTypeDetailId,"
				+ "TRP_Explanation,TRP_Date,TRP_CustomerId,TRP_Attachment) values (0,500,1,null,?,?,?,0)", "", EACommon.GetAccountYear().substring(0, 4) + "-01-01", "");
		ActivityController<AddGatheringPaymentForm> c = entry(main, 0);
		AddGatheringPaymentForm f = c.get();
		assertEquals("收入", text(f, R.id.txtgp_title));
		assertEquals("RMB", text(f, R.id.btn_selectrate));
		pick(f, R.id.btn_zhanghu, R.id.zhxz_lst_accountlistdlg, 0);
		pick(f, R.id.btn_yingshoudan, R.id.ysyf_lst_ysyflistdlg, 1);
		assertEquals("[主营业务收入]", text(f, R.id.txt_ysd_leibie));
		// the amount through the calculator: the form's state comes back with it
		f.findViewById(R.id.digitkeypad_computer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toCal = sent(f, Cal.class);
		Cal cal = open(toCal);
		for (int b : new int[] { 13, 14, 17, 19 }) // 1 2 0 确定
			cal.findViewById(b).performClick();
		// The calculator's own result code and Intent go back to the stopped form; 1, 2, 0 keyed
		// give ￥120.00, while account and receivable date are kept.
		back(c, toCal, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
		assertEquals("￥120.00", text(f, R.id.txt_jine));
		assertEquals("现金", text(f, R.id.txt_zhanghu));
		assertEquals(EACommon.GetAccountYear().substring(0, 4) + "年01月01日", text(f, R.id.txt_ysd_riqi));
		pick(f, R.id.btn_leibie, R.id.lxxz_lst_typelistdlg, 0);
		// a customer added from the customer dialog: CustomerManageForm writes it and hands the state back
		f.findViewById(R.id.btn_kehu).performClick();
		// The customer dialog's new button starts CustomerManageForm. The customer is inserted
		// directly, and result 3 returns the form's own extras, after which amount and category
		// are still set.
		ShadowDialog.getLatestDialog().findViewById(R.id.khxz_dlg_xinzeng).performClick();
		Intent toCustomers = sent(f, CustomerManageForm.class);
		sql("insert into TBL_Customer (CTM_Name) values (?)", "Acme");
		back(c, toCustomers, 3, new Intent().putExtras(toCustomers.getExtras()));
		assertEquals("￥120.00", text(f, R.id.txt_jine));
		assertEquals("主营业务收入", text(f, R.id.txt_leibie));
		pick(f, R.id.btn_kehu, R.id.khxz_lst_customerlistdlg, 1);
		assertEquals("Acme", text(f, R.id.txt_kehu));
		f.findViewById(R.id.btn_zhaiyao).performClick();
		AlertDialog remark = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) remark.findViewById(R.id.zybj_txt_zy)).setText("sale");
		press(remark, AlertDialog.BUTTON_POSITIVE);
		// Saving finishes the form. The row stores type 0, 120 in account 1, category 1, the
		// remark, customer 1 and receivable 1.
		assertEquals("新增成功", save(f, R.id.gp_save));
		assertTrue(f.isFinishing());
		assertEquals("0|120.0|1|1|sale|1|1", one("select TGP_GatheringPaymentType||'|'||TGP_Money||'|'||TGP_CMPAccountId||'|'"
				+ "||TGP_GatheringPaymentTypeId||'|'||TGP_Explanation||'|'||TGP_CustomerId||'|'||TGP_ReceivablePayableId from TBL_GatheringPayment"));

		f = entry(main, 1).get();
		assertEquals("支出", text(f, R.id.txtgp_title));
		// 30.5 keyed as 3, 0, point, 5.
		keys(f, "30.5");
		pick(f, R.id.btn_zhanghu, R.id.zhxz_lst_accountlistdlg, 0);
		pick(f, R.id.btn_leibie, R.id.lxxz_lst_typelistdlg, 1);
		assertEquals("新增成功", save(f, R.id.gp_save));

		SetEMain journal = Robolectric.buildActivity(SetEMain.class).setup().get();
		// The journal totals are +120.00 income and -30.50 expense, with two entries under group
		// 0. The cash balance is 100 + 120 − 30.5 = 189.5.
		assertEquals("+￥120.00", text(journal, R.id.tvShouRuSum));
		assertEquals("-￥30.50", text(journal, R.id.tvZhiChuSum));
		assertEquals(2, ((ExpandableListView) journal.findViewById(R.id.lv_listview)).getExpandableListAdapter().getChildrenCount(0));
		Cursor balance = EACommon.GetAccountMoney();
		balance.moveToFirst();
		assertEquals(189.5, balance.getDouble(2), 0.001);
		balance.close();
	}

	@Test
	public void editAndDeleteFromJournalWithPhoto() throws Exception {
		SetEMain main = set(thisMonth(), 100);
		ActivityController<AddGatheringPaymentForm> c = entry(main, 1);
		AddGatheringPaymentForm f = c.get();
		keys(f, "40");
		pick(f, R.id.btn_zhanghu, R.id.zhxz_lst_accountlistdlg, 0);
		// The camera button starts EX07_15. An 8 by 8 JPEG is written, and its path goes back as
		// KEY_PICT together with the form's own extras.
		f.findViewById(R.id.btn_zhaoxiang).performClick();
		Intent camera = sent(f, EX07_15.class);
		File pic = new File(CARD, "ekj_lephone/phototemp/p.jpg");
		pic.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Bundle shot = camera.getExtras();
		shot.putString("KEY_PICT", pic.getPath());
		back(c, camera, Activity.RESULT_OK, new Intent().putExtras(shot));
		// The photo loads after a posted step, so the looper runs 300 ms before the button's
		// drawable is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(((ImageButton) f.findViewById(R.id.btn_zhaoxiang)).getDrawable() instanceof BitmapDrawable);
		assertEquals("现金", text(f, R.id.txt_zhanghu));
		pick(f, R.id.btn_leibie, R.id.lxxz_lst_typelistdlg, 0);
		// Saving moves the photo: the path stored in TGP_BillPhotoPath is a file, and the
		// temporary file is gone.
		assertEquals("新增成功", save(f, R.id.gp_save));
		File kept = new File(one("select TGP_BillPhotoPath from TBL_GatheringPayment"));
		assertTrue(kept.isFile());
		assertFalse(pic.exists());

		SetEMain journal = Robolectric.buildActivity(SetEMain.class).setup().get();
		ExpandableListView list = journal.findViewById(R.id.lv_listview);
		// Clicking position 1 of the journal list opens that entry in the form. Saving the edit
		// returns result 11 and stores 45.
		list.performItemClick(null, 1, 0);
		f = open(next(journal, 1000));
		assertEquals("￥40.00", text(f, R.id.txt_jine));
		keys(f, "45");
		assertEquals("修改成功", save(f, R.id.gp_edit_save));
		assertEquals(11, shadowOf(f).getResultCode());
		assertEquals("45.0", one("select TGP_Money||'' from TBL_GatheringPayment"));

		list.performItemClick(null, 1, 0);
		f = open(next(journal, 1000));
		// Deleting after confirmation removes both the row and the kept photo file.
		f.findViewById(R.id.gp_del).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", one("select count(*) from TBL_GatheringPayment"));
		assertFalse(kept.exists());
	}

	@Test
	public void foreignAmountConvertedAtServiceRate() throws Exception {
		SetEMain main = set(thisMonth(), 0);
		ActivityController<AddGatheringPaymentForm> c = entry(main, 0);
		AddGatheringPaymentForm f = c.get();
		f.findViewById(R.id.btn_selectrate).performClick();
		Intent toRates = sent(f, numSelectRate.class);
		ActivityController<numSelectRate> rates = start(toRates);
		// add EUR from the list of all currencies, remove USD, choose EUR
		rates.get().findViewById(R.id.btn_addmore).performClick();
		// The all-currencies screen is started for a result; picking its row 1 adds that currency
		// and finishes the screen.
		Activity all = start(shadowOf(rates.get()).getNextStartedActivityForResult().intent).get();
		shadowOf((ListView) all.findViewById(R.id.allratelist)).performItemClick(1);
		assertTrue(all.isFinishing());
		// The restart reloads the currency list, which now holds three entries.
		rates.pause().stop().restart().resume();
		ListView list = rates.get().findViewById(R.id.ratelist);
		assertEquals(3, list.getAdapter().getCount());
		// Deleting row 2 marks USD as unused while its row stays in TBL_Rate.
		shadowOf(list).performItemClick(2);
		rates.get().findViewById(R.id.cy_delete).performClick();
		assertEquals("0", one("select RAT_IsUsed from TBL_Rate where RAT_Code='USD'"));
		shadowOf(list).performItemClick(1);
		rates.get().findViewById(R.id.cy_sure).performClick();
		// cy_sure finishes only after a background step, so the test waits; the result carries
		// ratcode EUR, and back() hands it to the form.
		assertTrue(waitFor(() -> rates.get().isFinishing(), 5000));
		assertEquals("EUR", shadowOf(rates.get()).getResultIntent().getStringExtra("ratcode"));
		back(c, toRates, Activity.RESULT_OK, shadowOf(rates.get()).getResultIntent());
		assertEquals("EUR", ((TextView) f.findViewById(R.id.btn_selectrate)).getText().toString());

		// The amount is keyed in euros and converted on save.
		keys(f, "100");
		pick(f, R.id.btn_zhanghu, R.id.zhxz_lst_accountlistdlg, 0);
		pick(f, R.id.btn_leibie, R.id.lxxz_lst_typelistdlg, 0);
		assertEquals("新增成功", save(f, R.id.gp_save));
		// 7.75 yuan for one euro
		assertEquals(775.0, Double.parseDouble(one("select TGP_Money from TBL_GatheringPayment")), 0.01);
	}

	/**
	 * Presses buttons by raw id and returns the display, which is prefixed with the currency code.
	 */
	static String calc(Cal cal, int... buttons) {
		for (int b : buttons)
			cal.findViewById(b).performClick();
		return ((EditText) cal.findViewById(R.id.et01)).getText().toString();
	}

	@Test
	public void calculatorRulesAndConversion() throws Exception {
		set(thisMonth(), 0);
		Bundle extras = new Bundle();
		extras.putString("controlflag", "gandpmoney");
		extras.putString("strmoney", "7");
		// strmoney 7 goes in here and comes back unchanged in the final result.
		ActivityController<Cal> c = Robolectric.buildActivity(Cal.class, new Intent().putExtras(extras)).setup();
		Cal cal = c.get();
		// buttons: 1 AC, 2 ←, 3 /, 4 *, 8 -, 12 +, 16 =, 13 "1", 14 "2", 15 "3", 17 "0", 18 "."
		assertEquals("RMB 0.67", calc(cal, 14, 3, 15, 16)); // 2/3= rounds half up
		// after a result: 2*3+20+3-1←3= chains to 26
		assertEquals("RMB 26.00", calc(cal, 14, 4, 15, 12, 14, 17, 12, 15, 8, 13, 2, 15, 16));
		// AC clears, 2 + 3 = gives 5, and a second = keeps 5.
		assertEquals("RMB 5.00", calc(cal, 1, 14, 12, 15, 16, 16));
		assertEquals("RMB 2.00", calc(cal, 1, 14, 16));
		// Dividing 1 by 0 is refused with a toast and shows 0.00.
		assertEquals("RMB 0.00", calc(cal, 13, 3, 17, 16));
		assertEquals("除数不能为0", ShadowToast.getTextOfLatestToast());
		// a second point makes no number: =, + and OK refuse it and the calculator stays open
		assertEquals("RMB 1..2", calc(cal, 1, 13, 18, 18, 14, 16, 12, 19));
		assertEquals("金额格式错误", ShadowToast.getTextOfLatestToast());
		assertFalse(cal.isFinishing());
		// AC leaves the display empty.
		assertEquals("", calc(cal, 1));

		// another currency: the amount goes through ComputeRate at the service's rate
		cal.findViewById(21).performClick();
		Intent toSelect = sent(cal, SelectRate.class);
		Activity select = start(toSelect).get();
		shadowOf((ListView) select.findViewById(R.id.ratelist)).performItemClick(1);
		select.findViewById(R.id.cy_sure).performClick();
		back(c, toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("USD 100", calc(cal, 13, 17, 17));
		// With a foreign currency selected, OK starts ComputeRate instead of finishing. That
		// screen fills its converted amount in the background, so the test waits before pressing
		// finish.
		cal.findViewById(19).performClick();
		Intent toCompute = sent(cal, ComputeRate.class);
		ComputeRate compute = Robolectric.buildActivity(ComputeRate.class, toCompute).setup().get();
		assertTrue(waitFor(() -> ((TextView) compute.findViewById(R.id.txt_newmoney)).getText().length() > 0, 5000));
		compute.findViewById(R.id.btn_finish).performClick();
		back(c, toCompute, shadowOf(compute).getResultCode(), shadowOf(compute).getResultIntent());
		// The calculator's own result: code 2, quxiao bianji, the strmoney it was given, and money
		// 710 for the 100 dollars keyed.
		Intent result = shadowOf(cal).getResultIntent();
		assertEquals(2, shadowOf(cal).getResultCode());
		assertEquals("bianji", result.getStringExtra("quxiao"));
		assertEquals("7", result.getStringExtra("strmoney"));
		assertEquals(710.0, Double.parseDouble(result.getStringExtra("money")), 0.01);
	}

	@Test
	public void formRefusesWhatTheChecksForbid() throws Exception {
		set(1, 10);
		Bundle b = new Bundle();
		b.putInt("state", 1);
		b.putString("mode", "ADD");
		// Built directly with state 1 and ADD mode. Each save shows the first failing check, in
		// this order: amount, account, balance, category, date.
		AddGatheringPaymentForm f = Robolectric.buildActivity(AddGatheringPaymentForm.class, new Intent().putExtras(b)).setup().get();
		assertEquals("金额不能负数且不能为0", save(f, R.id.gp_save));
		keys(f, "50");
		// The account check also opens the account dialog, so row 0 is picked from the latest
		// dialog.
		assertEquals("请选择账户", save(f, R.id.gp_save));
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.zhxz_lst_accountlistdlg)).performItemClick(0);
		// 50 exceeds the account's start of 10, so it is refused, while 5 passes.
		assertEquals("支出金额大于所选账户当前余额，请修改金额", save(f, R.id.gp_save));
		keys(f, "5");
		assertEquals("请选择类别", save(f, R.id.gp_save));
		pick(f, R.id.btn_leibie, R.id.lxxz_lst_typelistdlg, 0);
		// an entry in January, then January is closed at month end
		f.findViewById(R.id.btn_riqi).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 0 is January; the year is the first four characters
		// of the account year.
		picker.updateDate(Integer.parseInt(EACommon.GetAccountYear().substring(0, 4)), 0, 15);
		press(picker, AlertDialog.BUTTON_POSITIVE);
		assertEquals(EACommon.GetAccountYear().substring(0, 4) + "年01月15日", text(f, R.id.txt_riqi));
		// Setting Flag on Range 1 puts January 15 before the current period, so the save is
		// refused and nothing is stored.
		sql("update TBL_Range set Flag =1 where Range =1");
		assertEquals("必须输入当前期间内或大于当前期间的年内日期。", save(f, R.id.gp_save));
		assertEquals("0", one("select count(*) from TBL_GatheringPayment"));
	}
}
