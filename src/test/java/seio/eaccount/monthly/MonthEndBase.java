package seio.eaccount.monthly;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import seio.eaccount.HostTest;
import seio.eaccount.common.EACommon;
import seio.eaccount.main.Entry;
import seio.eaccount.main.SetEMain;
import seio.eaccount.setform.AccountManageForm;
import seio.eaccount.setform.InitBalance;
import seio.test.set.R;

/** Month-end helpers: a set made through Entry and InitAccount, rows that other areas' forms
 *  write (cash account, income/expense entries), and the month-end screens driven as a user. */
abstract class MonthEndBase extends HostTest {
	static String q(String sql) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(EACommon.GetDB(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = d.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			d.close();
		}
	}

	static void exec(String db, String sql, Object... args) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READWRITE);
		d.execSQL(sql, args);
		d.close();
	}

	static File report(String kind, int month) {
		return new File(CARD, "ekj_lephone/MyData/" + EACommon.ZTMC + "/" + EACommon.ZTYEAR + "/html/" + kind + "/" + kind + "_" + month + ".html");
	}

	/** The two amounts of a report line: "begin|end" or "month|year". */
	static String line(String kind, int month, String label) throws Exception {
		Matcher m = Pattern.compile(label + "</td><td align=\"right\">([^<]*)</td><td align=\"right\">([^<]*)<")
				.matcher(new String(Files.readAllBytes(report(kind, month).toPath()), "UTF-8"));
		return m.find() ? m.group(1) + "|" + m.group(2) : null;
	}

	/** Entry, then InitAccount: a set "Shop" of the system (3 = 2007, 4 = 2013) from the month,
	 *  with a cash account of 1000 as SetAddAccount stores it. */
	static SetEMain newSet(int system, int month) throws Exception {
		next(Robolectric.buildActivity(Entry.class).setup().get(), 10000);
		SetEMain main = createSet("Shop", system, month);
		exec(EACommon.GetDB(), "insert into TBL_CMPAccount (CMP_AccountName,CMP_AccountType,CMP_StartMoney,CMP_Remark,CMP_AccountCode) values ('现金',1,1000,null,'100101')");
		exec(EACommon.GetDB(), "insert into TBL_Account (ACC_Code,ACC_Name,ACC_JC,ACC_Type,ACC_WBHS,ACC_BZ,ACC_JD,ACC_Quantity,ACC_FZHS,ACC_FixedAccount,ACC_Name_Detail,ACC_PhoneInit) values ('100101','现金',2,1,3,'RMB',1,0,'00000',0,'库存现金-现金',1)");
		return main;
	}

	/** An income (0) or expense (1) entry on the cash account, as AddGatheringPaymentForm stores it. */
	static void entry(int type, double money, int category, int month, int day) {
		exec(EACommon.GetDB(), "insert into TBL_GatheringPayment (TGP_GatheringPaymentType,TGP_Money,TGP_BillPhotoPath,TGP_CMPAccountId,TGP_GatheringPaymentTypeId,TGP_GatheringPaymentTypeDetailId,TGP_Explanation,TGP_Date,TGP_CustomerId,TGP_ReceivablePayableId,TGP_Attachment) values (?,?,'',1,?,null,'x',?,'','',0)",
				type, money, category, String.format("%s-%02d-%02d", EACommon.ZTYEAR, month, day));
	}

	static AccountManageForm accounts() {
		return Robolectric.buildActivity(AccountManageForm.class, new Intent()).setup().get();
	}

	/** Preparer, reviewer and bookkeeper through AccountManageForm's edit dialogs. */
	static AccountManageForm people() {
		AccountManageForm a = accounts();
		for (int id : new int[] { R.id.btn_ztmkperson, R.id.btn_checkperson, R.id.btn_recordperson }) {
			a.findViewById(id).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) d.findViewById(R.id.xjzt_edit_ztmc)).setText("P" + id % 10);
			press(d, AlertDialog.BUTTON_POSITIVE);
		}
		return a;
	}

	/** Enters opening balances ("code", amount, ...) on InitBalance's lists and saves them. */
	static void balances(InitBalance b, Object... codeAmount) {
		for (int i = 0; i < codeAmount.length; i += 2)
			for (int id : new int[] { R.id.lst_yecs_zcze, R.id.lst_yecs_fzze }) {
				ListView l = b.findViewById(id);
				for (int p = 0; p < l.getCount(); p++)
					if (codeAmount[i].equals(((Map<?, ?>) l.getItemAtPosition(p)).get("ACC_Code"))) {
						l.performItemClick(null, p, 0);
						AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
						((EditText) shadowOf(d).getView()).setText(String.valueOf(codeAmount[i + 1]));
						press(d, AlertDialog.BUTTON_POSITIVE);
					}
			}
		b.findViewById(R.id.btn_save).performClick();
	}

	static InitBalance openBalances(AccountManageForm a) throws Exception {
		a.findViewById(R.id.ztgl_yue).performClick();
		return open(next(a, 1000));
	}

	static SetMonthlyTreatment monthEnd(SetEMain main) throws Exception {
		main.findViewById(R.id.btnpingzheng).performClick();
		Intent i = next(main, 1000);
		assertEquals(SetMonthlyTreatment.class.getName(), i.getComponent().getClassName());
		return open(i);
	}

	/** Presses a button that runs a worker behind a progress dialog, and waits for it to close. */
	static void run(SetMonthlyTreatment m, int id) {
		m.findViewById(id).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		if (!(d instanceof ProgressDialog))
			press(d, AlertDialog.BUTTON_POSITIVE);
		Dialog p = ShadowDialog.getLatestDialog();
		assertTrue(waitFor(() -> !p.isShowing(), 20000));
	}

	/** A set whose start month holds income 500, investment income 100 and an expense of 200,
	 *  with cash 1000 and the opening balances given (else 4001 capital 1000): vouchers made and
	 *  the month closed. */
	static SetMonthlyTreatment closedMonth(int system, Object... opening) throws Exception {
		SetEMain main = newSet(system, 1);
		people();
		balances(openBalances(accounts()), opening.length > 0 ? opening : new Object[] { "4001", 1000 });
		entry(0, 500, 1, 1, 5);
		entry(0, 100, 3, 1, 6);
		entry(1, 200, 9, 1, 7);
		SetMonthlyTreatment m = monthEnd(main);
		run(m, R.id.imgbt_scpz);
		run(m, R.id.imgbt_jz);
		return m;
	}
}
