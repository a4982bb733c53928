/*
 * Drives the running-account screen SetRunAccount2 under Robolectric. That screen lists one
 * period's bills in three tabs: income/expense, transfers and receivables/payables. Each test
 * seeds the account-set database through the Books helpers and opens January through january(). It
 * then checks list counts, row texts and the Intents that the modify, delete, add and find buttons
 * start. Child results go back through the activity controller, so the list reloads as it would
 * after a real return. The search test builds the RunAccountFind1/2 Intents itself, with the
 * extras the list screen would pass, and checks that each search narrows its tab to the matching
 * rows.
 */
package seio.eaccount.runningaccount;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.account.Books;
import seio.eaccount.common.EACommon;
import seio.eaccount.main.SetEMain;
import seio.eaccount.tallyform.AddGatheringPaymentForm;
import seio.eaccount.tallyform.EditReceivablePayableForm;
import seio.test.set.R;

public class JournalTest extends Books {
	/**
	 * Counts the rows in a list view's adapter; every tab is checked this way.
	 */
	static int count(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	/** SetEMain's custom range: AccountFind picks January, then opens SetRunAccount2. */
	static ActivityController<SetRunAccount2> january(SetEMain main) {
		// The item button starts AccountFind, and that very Intent builds the screen, so it gets
		// the extras the main screen chose.
		main.findViewById(R.id.btnItem).performClick();
		AccountFind f = Robolectric.buildActivity(AccountFind.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The range becomes January 1 to January 31, which is what the header assertion and the
		// row counts below rely on.
		date(f, R.id.btnstart, 1, 1);
		date(f, R.id.btnend, 1, 31);
		f.findViewById(R.id.btnFindSure1).performClick();
		// The controller is returned rather than the activity, so tests can pause, stop and
		// restart the screen when a child hands back a result.
		return Robolectric.buildActivity(SetRunAccount2.class, shadowOf(f).getNextStartedActivity()).setup();
	}

	@Test
	public void customRangeListsEachTabAndAddsModifiesDeletes() throws Exception {
		SetEMain main = books();
		account("Wallet", 1, "100");
		account("ICBC", 2, "0");
		// Only the January payments show: the third one, dated March 1, falls outside the range,
		// so the income/expense tab counts 2.
		pay(0, 30, 1, 1, "", day(1, 5), "");
		pay(1, 12, 1, 5, "", day(1, 20), "");
		pay(0, 99, 1, 1, "", day(3, 1), "");
		transfer(20, 1, 2, day(1, 6));
		// These two receivable/payable rows fill the third tab; the second of them has id 2, which
		// the edit Intent and the delete statement below refer to.
		owe(0, 40, 1, day(1, 7));
		owe(1, 15, 5, day(1, 8));
		ActivityController<SetRunAccount2> c = january(main);
		SetRunAccount2 s = c.get();
		String y = EACommon.ZTYEAR;
		// The header shows the chosen range with the account year from EACommon.ZTYEAR on both
		// ends.
		assertEquals(y + "年01月01日—" + y + "年01月31日", text(s, R.id.tvfindDate));
		// Row 0 joins date, category and amount for the January 5 payment of 30.
		assertEquals(y + "年01月05日 [主营业务收入] ￥30.00", row(s, R.id.lv_liushuiSZ, 0, R.id.txtitle, R.id.txtype, R.id.txinfo));
		assertEquals(2, count(s, R.id.lv_liushuiSZ));
		assertEquals("Wallet 转入 ICBC ￥20.00", row(s, R.id.lv_liushuiZZ, 0, R.id.txtype, R.id.txinfo));
		assertEquals(2, count(s, R.id.lv_liushuiSF));

		// Picking the second receivable row and pressing modify starts EditReceivablePayableForm
		// for a result, with the bill's id, state 1, EDIT mode and canModOrDel T.
		pick(s, R.id.lv_liushuiSF, 1);
		s.findViewById(R.id.imgbtnMod).performClick();
		Intent edit = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(EditReceivablePayableForm.class.getName(), edit.getComponent().getClassName());
		assertEquals("2 1 EDIT T", edit.getStringExtra("id") + " " + edit.getIntExtra("state", -1) + " "
				+ edit.getStringExtra("mode") + " " + edit.getStringExtra("canModOrDel"));
		// The picked bill is deleted behind the screen's back; after the restart the list reloads,
		// and modify only shows the toast asking for a bill to be picked first.
		sql("delete from TBL_ReceivablePayable where TRP_ReceivablePayableId=2");
		s = c.pause().stop().restart().resume().get();
		s.findViewById(R.id.imgbtnMod).performClick();
		assertEquals("请先选择要修改的单据", ShadowToast.getTextOfLatestToast());

		// Delete goes through the confirm dialog; once its positive button is pressed, the table
		// holds no receivable/payable rows at all.
		pick(s, R.id.lv_liushuiSF, 0);
		s.findViewById(R.id.imgbtnDel).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", one("select count(*) from TBL_ReceivablePayable"));

		// With the income/expense tab shown, Add opens a list dialog; its row 0 starts
		// AddGatheringPaymentForm in ADD mode with state 0.
		s.findViewById(R.id.imgbtnSZ).performClick();
		s.findViewById(R.id.imgbtnAdd).performClick();
		pick(ShadowDialog.getLatestDialog().findViewById(R.id.lst_tallylistdlg), 0);
		Intent add = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(AddGatheringPaymentForm.class.getName(), add.getComponent().getClassName());
		assertEquals("0 ADD", add.getIntExtra("state", -1) + " " + add.getStringExtra("mode"));
		// The new payment is written directly, and the result code 11 Intent carries the extras
		// the form would return; the reload then counts 3 January entries.
		pay(0, 7, 2, 2, "", day(1, 9), "");
		Intent made = new Intent().putExtra("RunACCid", 7).putExtra("RunDTitle", day(1, 9)).putExtra("Danju", "1");
		s = back(c, add, 11, made);
		assertEquals(3, count(s, R.id.lv_liushuiSZ));

		// Find starts AccountFind for a result. Moving the end to January 10 keeps the entries of
		// January 5 and 9 and drops the one of January 20, so 2 of the 3 remain.
		s.findViewById(R.id.imgbtnFind).performClick();
		Intent again = shadowOf(s).getNextStartedActivityForResult().intent;
		AccountFind f = Robolectric.buildActivity(AccountFind.class, again).setup().get();
		date(f, R.id.btnend, 1, 10);
		f.findViewById(R.id.btnFindSure1).performClick();
		s = back(c, again, f);
		assertEquals(y + "年01月01日—" + y + "年01月10日", text(s, R.id.tvfindDate));
		assertEquals(2, count(s, R.id.lv_liushuiSZ));
	}

	/**
	 * Clicks a filter button and picks a row from the list dialog it opens; the pickers of both
	 * search screens use the lst_ratlistdlgs list.
	 */
	static void choose(Activity a, int button, int pos) {
		a.findViewById(button).performClick();
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst_ratlistdlgs), pos);
	}

	/** RunAccountFind1/2 as the host starts them for SetRunAccount2 (nothing in the tree does). */
	static <T extends Activity> ActivityController<T> find(SetRunAccount2 s, Class<T> c, int table) {
		// Findtablename chooses the tab the search serves; the tests below pass 1, 2 and 3 and
		// check the income/expense, transfer and receivable/payable lists in turn.
		Intent i = new Intent(s, c).putExtra("Findtablename", table).putExtra("FindBgDateEnDate", "01月01日—01月31日");
		// Starting the Intent from s records it as s's pending request, so the later result can be
		// matched to it.
		s.startActivityForResult(i, 0);
		return Robolectric.buildActivity(c, shadowOf(s).getNextStartedActivityForResult().intent).setup();
	}

	@Test
	public void searchesHandBackSqlThatSelectsOnlyMatchingRows() throws Exception {
		SetEMain main = books();
		for (String n : new String[] { "Wallet", "ICBC", "Box" })
			account(n, 1, "0");
		sql("insert into TBL_Customer (CTM_Name) values ('Lee')");
		sql("insert into TBL_GatheringPaymentTypeDetail (GPT_GatheringPaymentTypeDetailName,GPT_GatheringPaymentTypeId) values ('Shop',1)");
		// The first payment is the target; each of the next six changes exactly one argument of
		// it, and the search below keeps only one row.
		pay(0, 1234567.89, 1, 1, 1, day(1, 5), 1);
		pay(0, 50, 1, 1, 1, day(1, 5), 1);
		pay(0, 1234567.89, 2, 1, 1, day(1, 5), 1);
		pay(0, 1234567.89, 1, 2, 1, day(1, 5), 1);
		pay(0, 1234567.89, 1, 1, "", day(1, 5), 1);
		pay(0, 1234567.89, 1, 1, 1, day(1, 5), "");
		pay(0, 1234567.89, 1, 1, 1, day(2, 5), 1);
		// Four transfers, of which the two pickers chosen below let through exactly two.
		transfer(20, 1, 2, day(1, 6));
		transfer(30, 1, 2, day(1, 6));
		transfer(20, 3, 2, day(1, 6));
		transfer(20, 1, 3, day(1, 6));
		// Two receivables that differ in one argument; the category filter keeps only the 40.00
		// one under 主营业务收入.
		owe(0, 40, 1, day(1, 7));
		owe(0, 40, 5, day(1, 7));
		ActivityController<SetRunAccount2> c = january(main);

		ActivityController<RunAccountFind1> f1 = find(c.get(), RunAccountFind1.class, 1);
		// The amount button starts the calculator for a result; code 2 with money 1234567.89 fills
		// the amount the way the calculator would.
		f1.get().findViewById(R.id.btnfindmoney).performClick();
		Intent cal = shadowOf(f1.get()).getNextStartedActivityForResult().intent;
		RunAccountFind1 f = back(f1, cal, 2, new Intent().putExtra("money", "1234567.89"));
		choose(f, R.id.btnzhanghu, 1);
		choose(f, R.id.btnfulei, 1);
		choose(f, R.id.btnzilei, 1);
		choose(f, R.id.btnkehu, 1);
		f.findViewById(R.id.btnFindSure).performClick();
		// Confirming finishes the search, and back() delivers its result to the list screen. The
		// row shows the amount with thousands separators, 1,234,567.89.
		SetRunAccount2 s = back(c, shadowOf(c.get()).getNextStartedActivityForResult().intent, f);
		assertEquals(1, count(s, R.id.lv_liushuiSZ));
		assertEquals("[主营业务收入—Shop] Lee ￥1,234,567.89", row(s, R.id.lv_liushuiSZ, 0, R.id.txtype, R.id.txinfo));

		ActivityController<RunAccountFind2> f2 = find(s, RunAccountFind2.class, 2);
		choose(f2.get(), R.id.btn_come2, 2);
		choose(f2.get(), R.id.btn_out2, 1);
		f2.get().findViewById(R.id.btnFindSure).performClick();
		// Incoming picker row 2 and outgoing picker row 1 leave two transfers in that tab.
		s = back(c, shadowOf(s).getNextStartedActivityForResult().intent, f2.get());
		assertEquals(2, count(s, R.id.lv_liushuiZZ));

		ActivityController<RunAccountFind1> f3 = find(s, RunAccountFind1.class, 3);
		choose(f3.get(), R.id.btnfulei, 1);
		f3.get().findViewById(R.id.btnFindSure).performClick();
		s = back(c, shadowOf(s).getNextStartedActivityForResult().intent, f3.get());
		// Only the category filter is set, and the receivables tab keeps the single matching row.
		assertEquals("[主营业务收入] ￥40.00", row(s, R.id.lv_liushuiSF, 0, R.id.txtype, R.id.txinfo));
		assertEquals(1, count(s, R.id.lv_liushuiSF));
	}
}
