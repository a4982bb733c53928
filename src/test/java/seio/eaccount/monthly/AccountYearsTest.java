/*
 * Tests for the year end of a set: closing December, reversing that close, carrying balances into
 * a new year, then choosing and deleting years. closedYear starts a set in December through the
 * MonthEndBase helpers, names the three people, enters capital 1000 against the cash account of
 * 1000, books income of 500 and closes the year. Both tests start from that state and read results
 * through q, which opens the current year's database. choose clicks the year list and returns
 * EACommon.ZTYEAR, the current year the form switches to.
 */
package seio.eaccount.monthly;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.common.EACommon;
import seio.eaccount.main.InitAccount;
import seio.eaccount.main.SetEMain;
import seio.eaccount.setform.AccountManageForm;
import seio.eaccount.setform.InitBalance;
import seio.test.set.R;

public class AccountYearsTest extends MonthEndBase {
	/** A set started in December with income 500 and cash 1000 against capital, year closed. */
	static SetEMain closedYear() throws Exception {
		// System 3 starting in December, so closing its one month closes the year.
		SetEMain main = newSet(3, 12);
		AccountManageForm a = people();
		// people names each person "P" plus the button id mod 10, so the reviewer field and
		// AWI_Checked must both show that value.
		assertEquals("P" + R.id.btn_checkperson % 10, ((TextView) a.findViewById(R.id.ztgl_shr)).getText());
		assertEquals("P" + R.id.btn_checkperson % 10, q("select AWI_Checked from TBL_AccountWrapInfo"));
		// Capital 4001 at 1000 balances the cash account of 1000 that newSet adds.
		balances(openBalances(a), "4001", 1000);
		// Income (type 0) of 500, category 1, dated December 9.
		entry(0, 500, 1, 12, 9);
		closeDecember(main);
		return main;
	}

	static void closeDecember(SetEMain main) throws Exception {
		SetMonthlyTreatment m = monthEnd(main);
		// Vouchers must exist before closing; after closing, the title reports the closed year
		// rather than a next month.
		run(m, R.id.imgbt_scpz);
		run(m, R.id.imgbt_jz);
		assertEquals(EACommon.ZTYEAR + "年结账已完成", ((TextView) m.findViewById(R.id.tv_title1)).getText());
	}

	@Test
	public void reverseClosingReopensDecember() throws Exception {
		closedYear();
		// After closing, the 500 income appears as the period-end credit on 4104 for month 12.
		assertEquals("500", q("select RST_CreditAmountQM from TBL_Rest where RST_AccId='4104' and RST_Range=12"));
		AccountManageForm a = accounts();
		InitBalance b = openBalances(a);
		// The period is past the start month, so the balances are view-only and the save button is
		// gone.
		assertEquals("当前期间大于账套启用月份，只能查看初始余额，如需修改初始余额请先反结账到账套启用月份。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, b.findViewById(R.id.btn_save).getVisibility());
		// Confirming the reverse close clears month 12's flag, its TBL_Rest rows, all vouchers and
		// the three report files of month 12.
		a.findViewById(R.id.ztgl_fjz).performClick();
		String y = EACommon.ZTYEAR;
		assertEquals("当前期间是" + y + "年结账完成，是否要通过反结账将期间恢复到" + y + "年12期？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("12月反结账成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", q("select Flag from TBL_Range where Range=12"));
		assertEquals("0", q("select count(*) from TBL_Rest where RST_Range=12"));
		assertEquals("0", q("select count(*) from TBL_BillMaster"));
		for (String kind : new String[] { "BILL", "ZCFZB", "LRB" })
			assertFalse(kind, report(kind, 12).exists());
		// A new year is refused while December is open.
		a.findViewById(R.id.btnnewaccount).performClick();
		assertEquals("请先完成12月份结账", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.ztgl_fjz).performClick();
		// After one more press, the reverse-close button is expected to be disabled.
		assertFalse(a.findViewById(R.id.ztgl_fjz).isEnabled());
	}

	/** Picks a row of the year chooser and returns the year it made current. */
	static String choose(AccountManageForm a, int row) {
		a.findViewById(R.id.btnchoose).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst_tallylistdlg)).performItemClick(row);
		return EACommon.ZTYEAR;
	}

	@Test
	public void newYearCarriesOverThenYearsAreChosenAndDeleted() throws Exception {
		closedYear();
		// y1 is y plus one, parsed and turned back into a string.
		String y = EACommon.ZTYEAR, y1 = String.valueOf(Integer.parseInt(y) + 1);
		AccountManageForm a = accounts();
		a.findViewById(R.id.btnnewaccount).performClick();
		// New-year creation finishes later, so the toast is polled for up to 20 s.
		assertTrue(waitFor(() -> "新年度账套生成成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertEquals(y1, EACommon.ZTYEAR);
		assertEquals(y1 + "-01-01", q("select AWI_ZTQYRQ from TBL_AccountWrapInfo"));
		// Cash 1000 plus income 500 gives 1500, which carries into range 0 of 100101 and into the
		// cash account's start money; the profit of 500 becomes the opening credit on 4104, and no
		// income or expense rows are copied.
		assertEquals("1500", q("select RST_DebitAmountQM from TBL_Rest where RST_AccId='100101' and RST_Range=0"));
		assertEquals("500", q("select RST_CreditAmountQC from TBL_Rest where RST_AccId='4104' and RST_Range=0"));
		assertEquals("1500", q("select CMP_StartMoney from TBL_CMPAccount"));
		assertEquals("0", q("select count(*) from TBL_GatheringPayment"));
		assertTrue(EACommon.IsYearAccount());

		// The chooser's row order is not fixed, so the other year is picked by comparing the
		// chosen one with y.
		String chosen = choose(a, 1), other = chosen.equals(y) ? y1 : y;
		assertTrue(((TextView) a.findViewById(R.id.ztgl_qysj)).getText().toString().startsWith(chosen + "年"));
		// With no backup folder to write to, the year is kept.
		File blocked = new File(CARD, "ekj_lephone/AutoBackup");
		// createNewFile must succeed, which proves that no backup folder exists yet.
		assertTrue(blocked.createNewFile());
		a.findViewById(R.id.ztgl_chongzhi).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(CARD, "ekj_lephone/MyData/Shop/" + chosen).exists());
		assertEquals(chosen, EACommon.ZTYEAR);
		assertTrue(blocked.delete());
		a.findViewById(R.id.ztgl_chongzhi).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// Once the path is free, deletion writes exactly one backup holding the year's database,
		// removes that year's folder and makes the other year current.
		File[] backups = new File(CARD, "ekj_lephone/AutoBackup").listFiles();
		assertEquals(1, backups.length);
		assertTrue(new File(backups[0], "Shop/" + chosen + "/Shop_" + chosen + ".ekj").isFile());
		assertFalse(new File(CARD, "ekj_lephone/MyData/Shop/" + chosen).exists());
		assertEquals(other, EACommon.ZTYEAR);
		assertEquals(other, choose(a, 0));
		// Deleting the last year removes the whole set folder and sends the user to InitAccount.
		a.findViewById(R.id.ztgl_chongzhi).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(InitAccount.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(new File(CARD, "ekj_lephone/MyData/Shop").exists());
	}
}
