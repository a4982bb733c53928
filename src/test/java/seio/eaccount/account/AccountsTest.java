/*
 * Exercises the account screens: SetAccountManage lists cash and bank accounts with their
 * balances, while SetAddAccount and SetModAccount create, rename and delete them. Each test checks
 * both the drawn rows and the rows in the account database. Tests open books through the inherited
 * helpers, write accounts or journal rows directly, then cycle the list's controller so the screen
 * shows what was written. Child screens are built from the intents the parent started, and their
 * results go back through the inherited back helper.
 */
package seio.eaccount.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.draw.DrawCircle;
import seio.eaccount.main.SetEMain;
import seio.test.set.R;

public class AccountsTest extends Books {
	/**
	 * Joins a row's title and info texts, e.g. "ICBC ￥500.00".
	 */
	static String row(SetAccountManage m, int list, int pos) {
		return row(m, list, pos, R.id.title, R.id.info);
	}

	/**
	 * Reaches the account list the way a user does: tap the accounts tab on the journal screen,
	 * then build the activity from the intent that tab started.
	 */
	static ActivityController<SetAccountManage> manage() throws Exception {
		SetEMain main = books();
		main.findViewById(R.id.btnzhanghu).performClick();
		return Robolectric.buildActivity(SetAccountManage.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/**
	 * The tests rely on this pause/stop/restart/resume cycle to make the list show rows written
	 * straight into the database.
	 */
	static SetAccountManage reload(ActivityController<SetAccountManage> c) {
		return c.pause().stop().restart().resume().get();
	}

	@Test
	public void addedAccountsListBalancesAndTotals() throws Exception {
		ActivityController<SetAccountManage> c = manage();
		SetAccountManage m = c.get();
		// The bank tab is selected before adding, and the new account is later found in the bank
		// list and under bank code 100201.
		m.findViewById(R.id.btnyinhang).performClick();
		m.findViewById(R.id.btAdd).performClick();
		Intent req = shadowOf(m).getNextStartedActivityForResult().intent;
		SetAddAccount add = Robolectric.buildActivity(SetAddAccount.class, req).setup().get();
		type(add, R.id.btnzhanghumc, "ICBC");
		keys(add, R.id.btnzhye, "500");
		add.findViewById(R.id.btnSave).performClick();
		assertEquals("账户保存成功", ShadowToast.getTextOfLatestToast());
		// The add form's own result code and intent go back to the list while it is stopped.
		m = back(c, req, add);
		assertEquals("ICBC ￥500.00", row(m, R.id.lv_yinhang, 0));
		assertEquals(View.VISIBLE, m.findViewById(R.id.lv_yinhang).getVisibility());

		// Worked balances: ICBC is account 1 and Wallet account 2. Wallet ends at 100 + 30 income
		// − 12.5 expense − 50 transferred out = 67.50, ICBC at 500 + 50 = 550.00, and the total is
		// 617.50.
		account("Wallet", 1, "100");
		pay(0, 30, 2, 1, "", day(1, 5), "");
		pay(1, 12.5, 2, 5, "", day(1, 6), "");
		transfer(50, 2, 1, day(1, 7));
		m = reload(c);
		assertEquals("ICBC ￥550.00", row(m, R.id.lv_yinhang, 0));
		assertEquals("Wallet ￥67.50", row(m, R.id.lv_xianjin, 0));
		assertEquals("￥67.50", text(m, R.id.txt_xjze));
		assertEquals("￥550.00", text(m, R.id.txt_yhze));
		assertEquals("￥617.50", text(m, R.id.zhgl_txt_zcze));
		// Cash accounts take codes under 1001 and bank accounts under 1002; the ledger detail name
		// is the bank parent's name joined to the account name.
		assertEquals("100101", one("select CMP_AccountCode from TBL_CMPAccount where CMP_AccountName='Wallet'"));
		assertEquals("银行存款-ICBC", one("select ACC_Name_Detail from TBL_Account where ACC_Code='100201'"));

		// The first item of the more menu opens the pie chart.
		m.findViewById(R.id.btnshezhi).performClick();
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_choose), 0);
		assertEquals(DrawCircle.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Selects a row first, then opens the modify form from the intent the button started.
	 */
	static ActivityController<SetModAccount> modify(SetAccountManage m, int list, int pos) {
		pick(m, list, pos);
		m.findViewById(R.id.btModify).performClick();
		return Robolectric.buildActivity(SetModAccount.class, shadowOf(m).getNextStartedActivity()).setup();
	}

	@Test
	public void modifyRenamesBankAccountKeepingItsOpeningBalance() throws Exception {
		ActivityController<SetAccountManage> c = manage();
		account("ICBC", 2, "500");
		SetAccountManage m = reload(c);
		m.findViewById(R.id.btnyinhang).performClick();
		SetModAccount mod = modify(m, R.id.lv_yinhang, 0).get();
		assertEquals("银行", text(mod, R.id.tvmodtype));
		type(mod, R.id.btnChangeName, "BOC");
		type(mod, R.id.btnChangRemark, "salary");
		mod.findViewById(R.id.btnmSave).performClick();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Renaming changes both the account row and its ledger row 100201, while the opening
		// balance 500 stays.
		assertEquals("BOC 500.0 salary", one("select CMP_AccountName||' '||CMP_StartMoney||' '||CMP_Remark from TBL_CMPAccount"));
		assertEquals("BOC 银行存款-BOC", one("select ACC_Name||' '||ACC_Name_Detail from TBL_Account where ACC_Code='100201'"));

		ActivityController<SetModAccount> mc = modify(reload(c), R.id.lv_yinhang, 0);
		// An empty digit string only taps the balance field, so the keypad appears without the
		// amount changing.
		keys(mc.get(), R.id.btnChangBmoney, "");
		mc.get().findViewById(R.id.digitkeypad_computer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The keypad's calculator key starts a screen for a result; the test answers with code 2
		// and a money extra of 800 laid over the request's extras.
		Intent cal = shadowOf(mc.get()).getNextStartedActivityForResult().intent;
		mod = back(mc, cal, 2, new Intent().putExtras(cal).putExtra("money", "800").putExtra("quxiao", "bianji"));
		assertEquals("￥800.00", text(mod, R.id.tvBmoney));
		mod.findViewById(R.id.btnmSave).performClick();
		assertEquals("800.0", one("select ''||CMP_StartMoney from TBL_CMPAccount"));
		// Marks period 1 as closed; after that, tapping the opening balance only brings a refusal
		// toast.
		sql("update TBL_Range set Flag=1 where Range=1");
		modify(reload(c), R.id.lv_yinhang, 0).get().findViewById(R.id.btnChangBmoney).performClick();
		assertEquals("当前期间大于账套启用期间时，不能编辑初始余额", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteRefusedWhileBalanceOrEntriesThenRemovesAllRows() throws Exception {
		ActivityController<SetAccountManage> c = manage();
		// Five cash accounts with ids 1 to 5 in this order; only Wallet starts with money.
		for (String n : new String[] { "Wallet", "A", "B", "C", "D" })
			account(n, 1, n.equals("Wallet") ? "100" : "0");
		// Worked state: A (id 2) gets +10 and −10, so its balance is 0 but it has entries. B (id
		// 3) sends 5 to Wallet, leaving B at −5 and Wallet at 105. C and D (ids 4 and 5) get only
		// a period-balance row in TBL_Rest.
		pay(0, 10, 2, 1, "", day(1, 5), "");
		pay(1, 10, 2, 5, "", day(1, 5), "");
		transfer(5, 3, 1, day(1, 6));
		sql("insert into TBL_Rest (RST_AccId,RST_DebitAmountQC,RST_CreditAmountQC,RST_DebitAmountQM,RST_CreditAmountQM,RST_Range)"
				+ " select CMP_AccountCode,0,0,0,0,0 from TBL_CMPAccount where CMP_AccountId>3");
		SetAccountManage m = reload(c);
		// Wallet, A and B each fail one of the two checks (a non-zero balance, or entries this
		// year), so each delete is refused.
		for (int pos = 0; pos < 3; pos++) {
			pick(m, R.id.lv_xianjin, pos);
			m.findViewById(R.id.btDelete).performClick();
			assertEquals("该账户余额不为0或本年已有业务发生，不能删除。", ShadowToast.getTextOfLatestToast());
		}
		// C has no balance and no entries, so it is deleted after the confirm dialog despite its
		// TBL_Rest row.
		pick(m, R.id.lv_xianjin, 3);
		m.findViewById(R.id.btDelete).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		// With C gone, row 3 is expected to hold D, which is deleted from the modify form this
		// time.
		SetModAccount mod = modify(m, R.id.lv_xianjin, 3).get();
		mod.findViewById(R.id.btnmDel).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("账户删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("Wallet,A,B", one("select group_concat(CMP_AccountName) from TBL_CMPAccount"));
		// No ledger codes above 100103 and no TBL_Rest rows remain, so both deletes also removed
		// the ledger account and its balance rows.
		assertEquals("0 0", one("select count(*)||' '||(select count(*) from TBL_Rest) from TBL_Account where ACC_Code like '10010_'"
				+ " and ACC_Code>'100103'"));
		// A freshly cycled list has no selection, so modify asks for an account to be chosen
		// first.
		reload(c).findViewById(R.id.btModify).performClick();
		assertEquals("请先选择要修改的账户", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void foreignOpeningBalanceIsDividedByTheRateAndTheNameKept() throws Exception {
		books();
		// moneyORband 2 opens the form for a bank account without going through the list.
		ActivityController<SetAddAccount> c = Robolectric.buildActivity(SetAddAccount.class, new Intent().putExtra("moneyORband", 2)).setup();
		type(c.get(), R.id.btnzhanghumc, "HSBC");
		keys(c.get(), R.id.btnzhye, "100");
		c.get().findViewById(R.id.btn_selectrate).performClick();
		Intent req = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		// The rate screen's answer: currency USD at rate 0.5, marked as chosen.
		Intent rate = new Intent().putExtras(req).putExtra("ratcode", "USD").putExtra("newrate", "0.5").putExtra("selectrate", "yes");
		back(c, req, Activity.RESULT_OK, rate).findViewById(R.id.btnSave).performClick();
		// Worked: 100 entered at rate 0.5 is stored as 100 / 0.5 = 200.0, and kind 2 is stored as
		// account type 0, the type that bank rows carry.
		assertEquals("HSBC 200.0 0", one("select CMP_AccountName||' '||CMP_StartMoney||' '||CMP_AccountType from TBL_CMPAccount"));
	}
}
