/*
 * Exercises the account transfer form SetTransfer under Robolectric: saving with a camera photo,
 * editing, deleting and the refusals on save, checking TBL_CMPAccountTransfer and the balances
 * EACommon.GetAccountMoney reports. set installs a fresh account set and inserts Cash with 1000
 * and Bank with 0, which the account pickers list as rows 0 and 1 and the transfer rows store as
 * ids 1 and 2. form builds each form through the new-entry dialog, and save clicks a button, runs
 * pending main-looper work and returns the latest toast.
 */
package seio.eaccount.tallyform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.common.EACommon;
import seio.eaccount.main.Cal;
import seio.eaccount.main.EX07_15;
import seio.test.set.R;

public class TransferTest extends TallyTest {
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Before
	public void set() throws Exception {
		install();
		// Two accounts, as SetAddAccount inserts them.
		sql("insert into TBL_CMPAccount (CMP_AccountName,CMP_AccountType,CMP_StartMoney,CMP_Remark,CMP_AccountCode) values "
				+ "('Cash',1,1000,'','100101'),('Bank',0,0,'','100201')");
	}

	/**
	 * Column 1 is read as the account name and column 2 as its balance; e.g. "Cash=700.0
	 * Bank=300.0".
	 */
	static String balances() throws Exception {
		Cursor c = EACommon.GetAccountMoney();
		String s = "";
		while (c.moveToNext())
			s += c.getString(1) + "=" + c.getDouble(2) + " ";
		c.close();
		return s.trim();
	}

	/** A transfer form from the new-entry dialog with out account row o, in account row i and amount typed. */
	ActivityController<SetTransfer> form(int o, int i, String amount) throws Exception {
		// Row 2 of the new-entry dialog is the transfer form.
		ActivityController<SetTransfer> c = newEntry(2);
		SetTransfer f = c.get();
		// A negative row skips that picker and leaves the account empty, which the refusal test
		// uses for the in account.
		if (o >= 0)
			pick(f, R.id.btndiaochu, R.id.lst_ratlistdlgs, o);
		if (i >= 0)
			pick(f, R.id.btndiaoru, R.id.lst_ratlistdlgs, i);
		// A null amount leaves the amount unset.
		if (amount != null)
			keypad(f, R.id.btnjine, amount);
		return c;
	}

	static String save(Activity f, int button) {
		f.findViewById(button).performClick();
		// Save work posted to the main looper must run before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void transferWithPhotoMovesBothBalances() throws Exception {
		ActivityController<SetTransfer> c = form(0, 1, null);
		SetTransfer f = c.get();
		type(f, R.id.btnrk, R.id.searchC, "to bank");
		// Cancel on the camera screen hands nothing back.
		f.findViewById(R.id.btn_mingxi).performClick();
		Intent toCamera = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals(EX07_15.class.getName(), toCamera.getComponent().getClassName());
		EX07_15 cam = Robolectric.buildActivity(EX07_15.class, toCamera).setup().get();
		cam.findViewById(R.id.paizhao).performClick();
		// Cancel after a shot finishes the camera screen with RESULT_CANCELED and no data.
		cam.findViewById(R.id.cancle).performClick();
		assertTrue(cam.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cam).getResultCode());
		back(c, toCamera, Activity.RESULT_CANCELED, null);
		// After the cancelled result the form still shows the out account it had.
		assertEquals("Cash", ((TextView) f.findViewById(R.id.tvout)).getText().toString());
		keypad(f, R.id.btnjine, "300");
		// "Use" after a shot hands KEY_PICT back with the form's texts.
		f.findViewById(R.id.btn_mingxi).performClick();
		toCamera = shadowOf(f).getNextStartedActivityForResult().intent;
		cam = Robolectric.buildActivity(EX07_15.class, toCamera).setup().get();
		cam.findViewById(R.id.paizhao).performClick();
		cam.findViewById(R.id.cam).performClick();
		// The ok button only shows after the shot's delayed work runs, hence the 300 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, cam.findViewById(R.id.ok).getVisibility());
		cam.findViewById(R.id.ok).performClick();
		Intent shot = shadowOf(cam).getResultIntent();
		String pict = shot.getStringExtra("KEY_PICT");
		// KEY_PICT is the path of a file the camera screen wrote.
		assertTrue(new File(pict).isFile());
		back(c, toCamera, Activity.RESULT_OK, shot);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the thumbnail is drawn

		assertEquals("平调成功", save(f, R.id.btnTSave));
		String photo = first("select CAT_BillPhotoPath from TBL_CMPAccountTransfer");
		// Only file names are compared, so the stored photo may sit in a different directory from
		// KEY_PICT.
		assertEquals(new File(pict).getName(), new File(photo).getName());
		assertTrue(new File(photo).isFile());
		assertEquals("1|2|300.0|" + TODAY + "|to bank", first("select CAT_AccountTransferOut||'|'||CAT_AccountTransferIn||'|'||"
				+ "CAT_Money||'|'||CAT_Date||'|'||CAT_Remark from TBL_CMPAccountTransfer"));
		// 1000 - 300 leaves Cash at 700 and Bank goes from 0 to 300.
		assertEquals("Cash=700.0 Bank=300.0", balances());
	}

	@Test
	public void editKeepsAmountAndDeleteRestoresBalances() throws Exception {
		save(form(0, 1, "300").get(), R.id.btnTSave);
		// Cash holds 700 plus the 300 being edited, so 1001 is more than it can give.
		SetTransfer e = this.<SetTransfer>openRow(2).get();
		keypad(e, R.id.btnjine, "1001");
		// 1001 exceeds the 700 + 300 = 1000 the account can give.
		assertEquals("转出金额大于所选账户当前余额，请修改金额", save(e, R.id.gp_edit_save));
		// Left and come back to with no result, the form still saves.
		ActivityController<SetTransfer> c = openRow(2);
		// Stopping and resuming with no result must leave the loaded amount in place.
		c.pause().stop().restart().resume();
		e = c.get();
		assertEquals("￥300.00", ((TextView) e.findViewById(R.id.tvmoneys)).getText().toString());
		type(e, R.id.btnrk, R.id.searchC, "moved");
		assertEquals("修改成功", save(e, R.id.gp_edit_save));
		assertEquals("300.0|moved", first("select CAT_Money||'|'||CAT_Remark from TBL_CMPAccountTransfer"));

		e = this.<SetTransfer>openRow(2).get();
		e.findViewById(R.id.gp_del).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// A delete finishes the form with result code 12.
		assertEquals(12, shadowOf(e).getResultCode());
		assertEquals("0", first("select count(*) from TBL_CMPAccountTransfer"));
		// Deleting returns both accounts to their starting amounts.
		assertEquals("Cash=1000.0 Bank=0.0", balances());
	}

	@Test
	public void saveRefusesAndKeepsDates() throws Exception {
		// Each check uses a new form: no amount, 1001 over Cash's 1000, no in account, and Cash to
		// Cash.
		assertEquals("金额不能负数且不能为0", save(form(0, 1, null).get(), R.id.btnTSave));
		assertEquals("转出金额大于所选账户当前余额，请修改金额", save(form(0, 1, "1001").get(), R.id.btnTSave));
		assertEquals("调入账户不能为空！", save(form(0, -1, "10").get(), R.id.btnTSave));
		assertEquals("同一个账户不能进行平调转账！", save(form(0, 0, "10").get(), R.id.btnTSave));
		assertEquals("0", first("select count(*) from TBL_CMPAccountTransfer"));

		// An amount confirmed on the calculator is the one saved.
		ActivityController<SetTransfer> c = form(0, 1, "5");
		SetTransfer f = c.get();
		// The keypad's calculator key starts Cal.
		f.findViewById(R.id.digitkeypad_computer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toCal = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals(Cal.class.getName(), toCal.getComponent().getClassName());
		// Result code 2 with money 250 replaces the 5 typed before.
		back(c, toCal, 2, new Intent().putExtras(toCal.getExtras()).putExtra("money", "250").putExtra("quxiao", "bianji"));
		// In January to September onStart shows today without padding, e.g. 2026年3月5日.
		String y = TODAY.substring(0, 4);
		((TextView) f.findViewById(R.id.tvdates)).setText(y + "年3月5日");
		assertEquals("平调成功", save(f, R.id.btnTSave));
		// The unpadded label 年3月5日 is saved as year-03-05.
		assertEquals("250.0|" + y + "-03-05", first("select CAT_Money||'|'||CAT_Date from TBL_CMPAccountTransfer"));
	}
}
