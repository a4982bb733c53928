/*
 * Tests for closing a month. Each builds a set through MonthEndBase, generates vouchers and
 * closes, then reads TBL_Rest, TBL_BillMaster and the HTML reports back; other tests drive the
 * screens that block closing and the screen that mails the reports. closedMonth books income 500,
 * investment income 100 and an expense of 200 against cash of 1000, so the month's profit is 400
 * and cash ends at 1400 in both systems. line pulls two amounts from a report row, so each check
 * compares formatted strings such as "1,000.00|1,400.00". The mail test runs a local GreenMail
 * SMTP server on port 25 and inspects what it received.
 */
package seio.eaccount.monthly;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.common.EACommon;
import seio.eaccount.main.Entry;
import seio.eaccount.main.SetEMain;
import seio.eaccount.setform.AccountManageForm;
import seio.eaccount.setform.InitBalance;
import seio.eaccount.setform.SetEmailManageForm;
import seio.test.set.R;

public class MonthEndTest extends MonthEndBase {
	@Test
	public void closes2007MonthAndShowsItsReports() throws Exception {
		// Cash ends at 1000 + 500 + 100 − 200 = 1400, five vouchers are expected, and the title
		// moves on to month 02.
		SetMonthlyTreatment m = closedMonth(3);
		assertEquals("1月结账成功", ShadowToast.getTextOfLatestToast());
		assertEquals(EACommon.ZTYEAR + "年02月结账", ((TextView) m.findViewById(R.id.tv_title1)).getText());
		assertEquals("1400", q("select RST_DebitAmountQM from TBL_Rest where RST_AccId='1001' and RST_Range=1"));
		assertEquals("5", q("select count(*) from TBL_BillMaster"));
		// Balance sheet pairs are begin|end: money funds go from 1000 to 1400 and undistributed
		// profit from 0 to 400, and the equity total follows cash.
		assertEquals("1,000.00|1,400.00", line("ZCFZB", 1, "货币资金"));
		assertEquals("0.00|400.00", line("ZCFZB", 1, "未分配利润"));
		assertEquals("1,000.00|1,400.00", line("ZCFZB", 1, "负债和所有者权益总计"));
		// Profit report pairs are month|year, and in the first month the two columns are equal.
		assertEquals("500.00|500.00", line("LRB", 1, "一、营业收入"));
		assertEquals("200.00|200.00", line("LRB", 1, "管理费用"));
		// Operating profit 400 is 500 income, less the 200 expense, plus 100 investment income.
		assertEquals("400.00|400.00", line("LRB", 1, "二、营业利润"));
		for (String kind : new String[] { "BILL", "ZCFZB", "LRB" }) {
			// Each report button opens SetOpenUrl, whose WebView must have loaded that report's
			// file URL.
			m.findViewById(kind.equals("BILL") ? R.id.btn_pz : kind.equals("LRB") ? R.id.btn_lr : R.id.btn_zcfz).performClick();
			SetOpenUrl u = open(next(m, 1000));
			assertEquals("file:///" + report(kind, 1), shadowOf((WebView) u.findViewById(R.id.webviewgame)).getLastLoadedUrl());
		}
		// A fresh main screen shows month 2 as the current month.
		SetEMain main = Robolectric.buildActivity(SetEMain.class).setup().get();
		assertEquals("2月", ((TextView) main.findViewById(R.id.tvMonth)).getText().toString());
	}

	@Test
	public void closes2013MonthWithItsOwnAccountLists() throws Exception {
		// System 4 with capital 3001 at 1800 against 1405 at 1000 and 1407 at 200: inventory shows
		// 800, which is 1000 less 200, and with cash of 1000 the assets total 1800.
		closedMonth(4, "3001", 1800, "1405", 1000, "1407", 200);
		assertEquals("1月结账成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1,000.00|1,400.00", line("ZCFZB", 1, "货币资金"));
		assertEquals("800.00|800.00", line("ZCFZB", 1, "存货"));
		assertEquals("1,800.00|2,200.00", line("ZCFZB", 1, "资产总计"));
		assertEquals("0.00|400.00", line("ZCFZB", 1, "未分配利润"));
		assertEquals("1,800.00|2,200.00", line("ZCFZB", 1, "负债和所有者权益总计"));
		assertEquals("100.00|100.00", line("LRB", 1, "加：投资收益"));
		assertEquals("400.00|400.00", line("LRB", 1, "二、营业利润"));
		assertEquals("400.00|400.00", line("LRB", 1, "四、净利润"));
	}

	@Test
	public void closingWaitsForPeopleBalancesThatAgreeAndVouchers() throws Exception {
		// The gates are met one at a time: activation, people, opening balances, balances matching
		// the cash account, then vouchers.
		SetEMain main = newSet(3, 1);
		// A stale activation date makes the month-end button ask for activation instead of opening
		// SetMonthlyTreatment.
		exec(EACommon.GetConfigDB(), "update TBL_Config set CFG_LastAuthenticDate='2000-01-01'");
		main.findViewById(R.id.btnpingzheng).performClick();
		assertEquals("是否激活软件", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(main).getNextStartedActivity());
		exec(EACommon.GetConfigDB(), "update TBL_Config set CFG_LastAuthenticDate=date('now')");
		SetMonthlyTreatment m = monthEnd(main);
		// Generating vouchers before the three people are set shows a toast and opens
		// AccountManageForm.
		m.findViewById(R.id.imgbt_scpz).performClick();
		assertEquals("请填写审核人，记账人，制表人。", ShadowToast.getTextOfLatestToast());
		assertEquals(AccountManageForm.class.getName(), next(m, 1000).getComponent().getClassName());
		people();
		InitBalance b = balanceFromClosing(m, "请先完成余额初始化。");
		balances(b, "4001", 1000);
		// Capital of 1000 on credit puts 1000 at the debit end of 1001 and at the opening credit
		// of 4001.
		assertEquals("1000", q("select RST_DebitAmountQM from TBL_Rest where RST_AccId='1001' and RST_Range=0"));
		assertEquals("1000", q("select RST_CreditAmountQM-RST_DebitAmountQM from TBL_Rest where RST_AccId='4001' and RST_Range=0"));
		assertEquals("1000", q("select RST_CreditAmountQC from TBL_Rest where RST_AccId='4001' and RST_Range=0"));
		// Cash start money of 900 no longer matches the ledger's 1000, so closing reports a
		// mismatch; saving the balances again with no pairs rewrites 100101 to 900.
		exec(EACommon.GetDB(), "update TBL_CMPAccount set CMP_StartMoney=900");
		balances(balanceFromClosing(m, "不匹配"));
		assertEquals("900", q("select RST_DebitAmountQM from TBL_Rest where RST_AccId='100101' and RST_Range=0"));
		// With balances in place but no vouchers, closing is refused and month 1 stays open with
		// Flag 0.
		m.findViewById(R.id.imgbt_jz).performClick();
		assertEquals("请先完成" + EACommon.ZTYEAR + "年1月生成凭证。", ShadowToast.getTextOfLatestToast());
		assertEquals("1", q("select count(*) from TBL_Range where Flag=0 and Range=1"));
	}

	/**
	 * Presses close, checks the toast, confirms the dialog and expects InitBalance with state 0;
	 * the default of 1 makes a missing extra fail the check.
	 */
	static InitBalance balanceFromClosing(SetMonthlyTreatment m, String toast) throws Exception {
		m.findViewById(R.id.imgbt_jz).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent i = next(m, 1000);
		assertEquals(0, i.getIntExtra("state", 1));
		return open(i);
	}

	@Test
	public void mailsTheMonthsReports() throws Exception {
		// Alpha is created before closedMonth makes Shop, so the mail goes out for the current set
		// while there are several.
		next(Robolectric.buildActivity(Entry.class).setup().get(), 10000);
		createSet("Alpha", 3, 1);
		SetMonthlyTreatment m = closedMonth(3);
		m.findViewById(R.id.btnfsyj).performClick();
		Intent i = next(m, 1000);
		SendMonthMail s = open(i);
		// With no recipient, the send button shows a toast and opens SetEmailManageForm.
		s.findViewById(R.id.imb_ok).performClick();
		assertEquals("请先设置收件人", ShadowToast.getTextOfLatestToast());
		assertEquals(SetEmailManageForm.class.getName(), next(s, 1000).getComponent().getClassName());
		String cfg = EACommon.GetConfigDB();
		// Recipient, sender and password go straight into the config row, and the GreenMail user
		// below accepts that login.
		exec(cfg, "update TBL_Config set CFG_InEmail='boss@example.com', CFG_SendEmail='me@126.com', CFG_SendEmailPwd='pw'");
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		mail.start();
		try {
			mail.setUser("me@126.com", "me@126.com", "pw");
			s = open(i);
			// After imb_zcfz is pressed, the message must hold three parts, with BILL_1.html and
			// LRB_1.html at index 1 and 2.
			s.findViewById(R.id.imb_zcfz).performClick();
			send(s, "邮件已发送");
			MimeMessage got = mail.getReceivedMessages()[0];
			assertTrue(got.getSubject().endsWith(EACommon.ZTYEAR + "年1期证账表"));
			assertEquals("boss@example.com", got.getAllRecipients()[0].toString());
			Multipart parts = (Multipart) got.getContent();
			assertEquals(3, parts.getCount());
			assertEquals("BILL_1.html", parts.getBodyPart(1).getFileName());
			assertEquals("LRB_1.html", parts.getBodyPart(2).getFileName());
			// A wrong password makes sending fail, and no second message arrives.
			exec(cfg, "update TBL_Config set CFG_SendEmailPwd='bad'");
			send(open(i), "邮件发送失败");
			assertEquals(1, mail.getReceivedMessages().length);
		} finally {
			// Stopping the server in finally frees port 25 even when an assertion fails.
			mail.stop();
		}
	}

	/**
	 * Presses send and confirms, then polls for up to 20 s for the result toast, which arrives
	 * after the click returns.
	 */
	static void send(SendMonthMail s, String toast) {
		s.findViewById(R.id.imb_ok).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 20000));
	}
}
