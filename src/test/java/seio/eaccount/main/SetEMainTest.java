/*
 * Drives the main journal screen SetEMain over a set opened at December of the current clock year.
 * It checks the month, week and day periods with their date label, list rows and month totals. It
 * also covers the new-entry dialog and the forms it opens, taps on listed entries, the tab bar,
 * the settings menu SetMainForm and the exit prompt. start() writes accounts, incomes, expenses, a
 * receivable and a transfer straight into the set database, then builds the screen, and back()
 * cycles it. Navigation is checked by pressing previous and next more often than the range allows,
 * which shows where each mode stops.
 */
package seio.eaccount.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.HostTest;
import seio.eaccount.account.SetAccountManage;
import seio.eaccount.common.EACommon;
import seio.eaccount.monthly.SetMonthlyTreatment;
import seio.eaccount.runningaccount.AccountFind;
import seio.eaccount.setform.*;
import seio.eaccount.tallyform.*;
import seio.eaccount.set.*;
import seio.test.set.R;

/** The main journal screen, its periods, the new-entry dialog, the tab bar and SetMainForm. */
public class SetEMainTest extends HostTest {
	/**
	 * DAY is the date form stored in the database, LABEL the form the screen shows.
	 */
	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd"), LABEL = new SimpleDateFormat("yyyy年MM月dd日");
	/**
	 * The clock year when the test instance is made; all inserted dates use it.
	 */
	int y = Calendar.getInstance().get(Calendar.YEAR);
	ActivityController<SetEMain> c;
	SetEMain m;

	/**
	 * Like the Books helper, but on any database path, so the config database can be changed too.
	 */
	static void sql(String db, String sql, Object... args) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READWRITE);
		d.execSQL(sql, args);
		d.close();
	}

	/** A day moved by n days, as "yyyy-MM-dd". */
	static String day(String day, int n) throws Exception {
		// Calendar rolls over month and year, so the last day of a year plus 1 gives 1 January of
		// the next.
		Calendar k = Calendar.getInstance();
		k.setTime(DAY.parse(day));
		k.add(Calendar.DATE, n);
		return DAY.format(k.getTime());
	}

	/** Day moved by n days in the label's form "yyyy年MM月dd日". */
	static String label(String day, int n) throws Exception {
		return LABEL.format(DAY.parse(day(day, n)));
	}

	/** The Monday that starts the clock year's second week (week 0 holds 1 January). */
	String monday() throws Exception {
		// n starts at 1, so 1 January itself is never returned; getDay() == 1 means Monday, e.g.
		// when 1 January is a Monday the result is seven days later.
		for (int n = 1;; n++)
			if (DAY.parse(day(y + "-01-01", n)).getDay() == 1)
				return day(y + "-01-01", n);
	}

	/** A set whose books are open at December, with rows as the entry forms write them; the
	 *  journal opened as the start opens it. */
	void start() throws Exception {
		StartTest.start();
		createSet("Shop", 3, 12);
		String db = EACommon.GetDB();
		// Cash gets type 1 and bank type 0, so account 1 is cash and account 2 is bank.
		sql(db, "insert into TBL_CMPAccount (CMP_AccountName,CMP_AccountType,CMP_StartMoney) values ('现金',1,0),('银行',0,0)");
		String gp = "insert into TBL_GatheringPayment (TGP_GatheringPaymentType,TGP_Money,TGP_GatheringPaymentTypeId,TGP_Explanation,TGP_Date,TGP_CustomerId) values (?,?,?,?,?,'')";
		// Worked: December shows income 1,234,567.89 and expense 30; the 5 on 30 November lies
		// outside December and is not counted.
		sql(db, gp, 0, 1234567.89, 1, "", y + "-12-01");
		sql(db, gp, 1, 30, 5, "x", y + "-12-31");
		sql(db, gp, 0, 5, 2, "", y + "-11-30");
		// The receivable falls on the first Monday after 1 January, the first day of week 1.
		sql(db, "insert into TBL_ReceivablePayable (TRP_ReceivablePayableType,TRP_Money,TRP_GatheringPaymentTypeId,TRP_Explanation,TRP_Date,TRP_CustomerId) values (0,50,1,'',?,'')", monday());
		// The transfer falls on 1 January, in the short week 0.
		sql(db, "insert into TBL_CMPAccountTransfer (CAT_Date,CAT_AccountTransferOut,CAT_AccountTransferIn,CAT_Money,CAT_Remark) values (?,1,2,20,'')", y + "-01-01");
		c = Robolectric.buildActivity(SetEMain.class).setup();
		m = c.get();
	}

	/** Leaves the screen for another and comes back, as after an entry form. */
	void back() {
		// The same cycle a return from an entry form causes.
		c.pause().stop().restart().resume();
	}

	void click(int id, int times) {
		for (int i = 0; i < times; i++)
			m.findViewById(id).performClick();
	}

	String text(int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	/** The list's rows as "group date description amount". */
	List<String> rows() {
		// Groups with no children add no rows, so an empty group leaves no trace in the result.
		ExpandableListAdapter a = ((ExpandableListView) m.findViewById(R.id.lv_listview)).getExpandableListAdapter();
		List<String> out = new ArrayList<>();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int k = 0; k < a.getChildrenCount(g); k++) {
				// Each child view is built fresh, with no recycled view and no parent, as the
				// adapter draws it.
				android.view.View v = a.getChildView(g, k, false, null, null);
				out.add(a.getGroup(g) + " " + ((TextView) v.findViewById(R.id.txtitle)).getText() + " "
						+ ((TextView) v.findViewById(R.id.txtype)).getText() + " " + ((TextView) v.findViewById(R.id.txinfo)).getText());
			}
		return out;
	}

	String transfer() {
		return "转账 " + y + "年01月01日 现金－银行 +￥20.00";
	}

	String receivable() throws Exception {
		return "应收/应付 " + label(monday(), 0) + " 主营业务收入 +￥50.00";
	}

	@Test
	public void journalShowsEachPeriodWithTheMonthTotals() throws Exception {
		start();
		// The screen opens on today's date with December's totals.
		assertEquals(LABEL.format(new java.util.Date()), text(R.id.tvBgEdDate));
		assertEquals("12月", text(R.id.tvMonth));
		assertEquals("+￥1,234,567.89", text(R.id.tvShouRuSum));
		assertEquals("-￥30.00", text(R.id.tvZhiChuSum));

		// Month mode: twelve presses of next land on December from any month, so next stops at the
		// year's last month.
		click(R.id.btnMonth, 1);
		click(R.id.btnNext, 12);
		assertEquals(y + "年12月01日~" + y + "年12月31日", text(R.id.tvBgEdDate));
		assertEquals(List.of("收入/支出 " + y + "年12月01日 主营业务收入 +￥1,234,567.89", "收入/支出 " + y + "年12月31日 主营业务成本  [x] -￥30.00"), rows());
		// Eleven presses back from December reach January.
		click(R.id.btnPrevious, 11);
		assertEquals(y + "年01月01日~" + y + "年01月31日", text(R.id.tvBgEdDate));
		// January's receivable and transfer are listed in separate groups.
		assertEquals(List.of(receivable(), transfer()), rows());

		click(R.id.btnWeek, 1);
		// Sixty presses back stop at the first week; one press forward then shows the first whole
		// week.
		click(R.id.btnPrevious, 60);
		click(R.id.btnNext, 1);
		assertEquals(label(monday(), 0) + "~" + label(monday(), 6), text(R.id.tvBgEdDate));
		assertEquals(List.of(receivable()), rows());
		click(R.id.btnPrevious, 1);
		// Week 0 runs from 1 January to the day before the first Monday, so it can be shorter than
		// seven days.
		assertEquals(y + "年01月01日~" + label(monday(), -1), text(R.id.tvBgEdDate));
		assertEquals(List.of(transfer()), rows());
		click(R.id.btnNext, 1);
		assertEquals(label(monday(), 0) + "~" + label(monday(), 6), text(R.id.tvBgEdDate));

		// The custom range: AccountFind gets the shown range; with flg 0 it hands the range on to
		// SetRunAccount2 and closes without a result.
		click(R.id.btnItem, 1);
		IntentForResult find = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(AccountFind.class.getName(), find.intent.getComponent().getClassName());
		// 58 is the request code the journal uses for the range search.
		assertEquals(58, find.requestCode);
		assertEquals(text(R.id.tvBgEdDate), find.intent.getStringExtra("SetTheDate"));
		assertEquals(0, find.intent.getIntExtra("flg", -1));
		// Cancelled with no data, and delivered while the screen is stopped.
		c.pause().stop();
		shadowOf(m).receiveResult(find.intent, Activity.RESULT_CANCELED, null);
		c.restart().resume();
		// The range is unchanged, so the same week and its row stay.
		assertEquals(List.of(receivable()), rows());
		click(R.id.btnNext, 1);
		// After the search, next still moves by a week.
		assertEquals(label(monday(), 7) + "~" + label(monday(), 13), text(R.id.tvBgEdDate));
		assertEquals(List.of(), rows());
	}

	@Test
	public void weeksStayWholeAtTheYearEdgesAndAfterComingBack() throws Exception {
		start();
		click(R.id.btnWeek, 1);
		click(R.id.btnPrevious, 60);
		click(R.id.btnNext, 1);
		// Cycling the screen keeps week mode and the current week.
		back();
		click(R.id.btnPrevious, 1);
		assertEquals(y + "年01月01日~" + label(monday(), -1), text(R.id.tvBgEdDate));

		// Sixty presses forward stop at the week that ends on 31 December, which may be shorter
		// than seven days.
		click(R.id.btnNext, 60);
		String[] last = text(R.id.tvBgEdDate).split("~");
		assertEquals(y + "年12月31日", last[1]);
		assertEquals(List.of("收入/支出 " + y + "年12月31日 主营业务成本  [x] -￥30.00"), rows());
		// Parsed back from the label so that the week before it can be computed from its start.
		String start = DAY.format(LABEL.parse(last[0]));
		click(R.id.btnPrevious, 1);
		// The week before the last one is whole: seven days ending the day before the last week's
		// start.
		assertEquals(label(start, -7) + "~" + label(start, -1), text(R.id.tvBgEdDate));
	}

	@Test
	public void dayModeListsTheDayAndStopsAtTheYearEnd() throws Exception {
		start();
		String today = DAY.format(new java.util.Date()), payable = "应收/应付 " + label(today, 0) + " 主营业务成本 -￥10.00";
		sql(EACommon.GetDB(), "insert into TBL_ReceivablePayable (TRP_ReceivablePayableType,TRP_Money,TRP_GatheringPaymentTypeId,TRP_Explanation,TRP_Date,TRP_CustomerId) values (1,10,5,'',?,'')", today);
		click(R.id.btnDay, 1);
		assertTrue(rows().contains(payable));
		// Whole days from today to 1 January of next year; 864e5 is the number of milliseconds in
		// a day, and rounding absorbs an hour lost or gained at a daylight-saving change.
		long days = Math.round((DAY.parse((y + 1) + "-01-01").getTime() - DAY.parse(today).getTime()) / 864e5);
		click(R.id.btnNext, 1);
		assertFalse(rows().contains(payable));
		// One press has already moved to tomorrow, so this many more would reach the day after 1
		// January; the label staying at 1 January shows that it is day mode's last day.
		click(R.id.btnNext, (int) days);
		assertEquals((y + 1) + "年01月01日", text(R.id.tvBgEdDate));
		back();
		assertEquals((y + 1) + "年01月01日", text(R.id.tvBgEdDate));
		// Choosing day mode again returns to today.
		click(R.id.btnDay, 1);
		assertEquals(LABEL.format(new java.util.Date()), text(R.id.tvBgEdDate));
	}

	@Test
	public void newEntryDialogOpensEachFormAndATapOpensTheEntry() throws Exception {
		start();
		Class<?>[] forms = { AddGatheringPaymentForm.class, AddGatheringPaymentForm.class, SetTransfer.class,
				AddReceivablePayableForm.class, AddReceivablePayableForm.class };
		// -1 marks SetTransfer, which gets no state extra.
		int[] states = { 0, 1, -1, 0, 1 };
		for (int row = 0; row < 5; row++) {
			click(R.id.btnJiZhang, 1);
			ListView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.lst_tallylistdlg);
			shadowOf(kinds).performItemClick(row);
			Intent i = shadowOf(m).getNextStartedActivity();
			assertEquals(forms[row].getName(), i.getComponent().getClassName());
			assertEquals(states[row], i.getIntExtra("state", -1));
			// Only the income and expense forms get mode ADD.
			assertEquals(row < 2 ? "ADD" : null, i.getStringExtra("mode"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		click(R.id.btnJiZhang, 1);
		// Confirming without picking a row opens state 1, the same form as row 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.tally_dlg_queren).performClick();
		assertEquals(1, shadowOf(m).getNextStartedActivity().getIntExtra("state", -1));

		click(R.id.btnMonth, 1);
		click(R.id.btnNext, 12);
		// In December, group 0 child 0 is the 1,234,567.89 income, record id 1.
		IntentForResult edit = tap(0, 0);
		// 72 is the request code for editing an entry.
		assertEquals(72, edit.requestCode);
		assertEquals(AddGatheringPaymentForm.class.getName(), edit.intent.getComponent().getClassName());
		Bundle b = edit.intent.getExtras();
		assertEquals("EDIT 1 1 liushui T ￥1,234,567.89", b.getString("mode") + " " + b.getString("id") + " " + b.getInt("state")
				+ " " + b.getString("liushui") + " " + b.getString("canModOrDel") + " " + b.getString("Tmoney"));
		click(R.id.btnPrevious, 11);
		// In January group 0 is present but empty, so group 1 holds the receivable and group 2 the
		// transfer, even though rows() lists only those two.
		edit = tap(1, 0);
		assertEquals(EditReceivablePayableForm.class.getName(), edit.intent.getComponent().getClassName());
		// The receivable opens its edit form with state 3 and canModOrDel F.
		assertEquals("3 F", edit.intent.getIntExtra("state", 0) + " " + edit.intent.getStringExtra("canModOrDel"));
		assertEquals(SetTransfer.class.getName(), tap(2, 0).intent.getComponent().getClassName());
	}

	IntentForResult tap(int group, int child) {
		ExpandableListView l = m.findViewById(R.id.lv_listview);
		// Turns the group and child pair into a flat list position so the click reaches the child
		// listener, as a tap would.
		l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		return shadowOf(m).getNextStartedActivityForResult();
	}

	@Test
	public void closedYearShowsDecemberAndRefusesNewEntries() throws Exception {
		start();
		// Flag 1 on every period marks the year as closed.
		sql(EACommon.GetDB(), "update TBL_Range set Flag=1");
		back();
		assertEquals("12月 +￥1,234,567.89 -￥30.00", text(R.id.tvMonth) + " " + text(R.id.tvShouRuSum) + " " + text(R.id.tvZhiChuSum));
		// Counting the shown dialogs proves that the refused tap opened none.
		int shown = ShadowDialog.getShownDialogs().size();
		click(R.id.btnJiZhang, 1);
		assertEquals(y + "年结账已完成，不能新增单据", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		click(R.id.btnMonth, 1);
		click(R.id.btnNext, 12);
		// Entries of a closed year open with canModOrDel F.
		assertEquals("F", tap(0, 0).intent.getStringExtra("canModOrDel"));
	}

	@Test
	public void tabsOpenTheirScreensAndBackAsksFirst() throws Exception {
		start();
		click(R.id.btnzhanghu, 1);
		assertEquals(SetAccountManage.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		click(R.id.btnpingzheng, 1);
		assertEquals(SetMonthlyTreatment.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		click(R.id.btnliushui, 1);
		// The journal tab is the screen already shown, so it starts nothing.
		assertNull(shadowOf(m).getNextStartedActivity());
		click(R.id.btnshezhi, 1);
		ListView more = ShadowDialog.getLatestDialog().findViewById(R.id.list_choose);
		// The second item of the more menu opens the settings menu.
		shadowOf(more).performItemClick(1);
		Intent set = shadowOf(m).getNextStartedActivity();
		assertEquals(SetMainForm.class.getName(), set.getComponent().getClassName());

		SetMainForm menu = Robolectric.buildActivity(SetMainForm.class, set).setup().get();
		int[] ids = { R.id.btn_ztgl, R.id.btn_khgl, R.id.btn_lbgl, R.id.btn_yuechushi, R.id.btn_mmsd, R.id.btn_email,
				R.id.btn_bfhy, R.id.btn_cpsj, R.id.btn_guanyu, R.id.btn_fankui, R.id.btn_tuijian, R.id.btn_bangzhu, R.id.btn_selrate };
		Class<?>[] screens = { AccountManageForm.class, CustomerManageForm.class, SortManager.class, InitBalance.class,
				PasswordManageForm.class, SetEmailManageForm.class, BackupAndRestore.class, UpForm.class, AboutForm.class,
				FeedBack.class, Commend.class, HelpForm.class, RateFrom.class };
		for (int k = 0; k < ids.length; k++) {
			menu.findViewById(ids[k]).performClick();
			Intent i = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[k].getName(), i.getComponent().getClassName());
			// Of these screens only InitBalance is checked for a state extra, which must be 0.
			if (screens[k] == InitBalance.class)
				assertEquals(0, i.getIntExtra("state", -1));
		}
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.btnpingzheng).performClick();
		assertEquals(SetMonthlyTreatment.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// Leaving the menu by a tab closes it, while its own buttons leave it open.
		assertTrue(menu.isFinishing());

		// The back key asks first; declining keeps the screen, and accepting finishes it.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否确定退出程序？", shadowOf(ask).getMessage().toString());
		press(ask, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(m.isFinishing());
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(m.isFinishing());
	}

	@Test
	public void monthEndTabAsksForActivationOnceTheTrialIsOver() throws Exception {
		start();
		// Setting the last authentication 90 days back ends the trial.
		sql(EACommon.GetConfigDB(), "update TBL_Config set CFG_LastAuthenticDate=?", day(DAY.format(new java.util.Date()), -90));
		click(R.id.btnpingzheng, 1);
		// The tab starts no screen and asks for activation instead; agreeing opens ActivationForm
		// and closes the journal.
		assertNull(shadowOf(m).getNextStartedActivity());
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否激活软件", shadowOf(ask).getTitle().toString());
		press(ask, AlertDialog.BUTTON_POSITIVE);
		assertEquals(ActivationForm.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertTrue(m.isFinishing());
	}
}
