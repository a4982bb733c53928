/*
 * Tests the settings screens, each opened directly with the extras its caller would pass, against
 * a new set named Shop created before every test. Dialogs are filled and confirmed through
 * Screens.answer, and the outcome is read back through q() from the set's database or the config
 * database. Picker screens get the receivable/payable form's state from formState() and must
 * return it with result code 3. Backup, restore and the update download run in the background, so
 * their tests wait for the matching toast.
 */
package seio.eaccount.setform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.common.EACommon;
import seio.eaccount.main.CheckPassword;
import seio.eaccount.main.SetEMain;
import seio.eaccount.set.SortManager;
import seio.eaccount.set.SortSonManager;
import seio.eaccount.stub.SoapServer;
import seio.test.set.R;

/** The settings screens, each opened with the Intent that SetMainForm (or the picker's caller) builds. */
public class SettingsTest extends Screens {

	@Before
	public void set() throws Exception {
		// Every test starts from the Entry screen and a freshly created set named Shop.
		start();
		createSet("Shop", 3, 1);
	}

	@Test
	public void categoriesAddRenameDelete() throws Exception {
		SortManager sorts = open(SortManager.class, null);
		// Picking row 0 opens SortSonManager for that category; its heading names the parent whose
		// GPT_GatheringPaymentType is 0.
		pick(sorts, R.id.sort, 0);
		SortSonManager sons = open(next(sorts, 100));
		String parent = q(null, "select GPT_GatheringPaymentTypeName from TBL_GatheringPaymentType where GPT_GatheringPaymentType=0");
		assertEquals("[" + parent + "]子类别管理", ((TextView) sons.findViewById(R.id.show_fuleibie)).getText().toString());
		// Add, rename and delete act on the same subcategory, and after the delete the detail
		// table is empty.
		click(sons, R.id.add);
		answer(R.id.zybj_txt_zy, "Alpha");
		assertEquals("子类别保存成功。", toast());
		click(sons, R.id.update);
		answer(R.id.zybj_txt_zy, "Beta");
		assertEquals("Beta", q(null, "select GPT_GatheringPaymentTypeDetailName from TBL_GatheringPaymentTypeDetail"));
		click(sons, R.id.delete);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", q(null, "select count(*) from TBL_GatheringPaymentTypeDetail"));
	}

	@Test
	public void subCategoryFillsOnlyItsOwnCategorysBillsAndIsKeptWhileUsed() throws Exception {
		// a and b are the two lowest category ids. A subcategory named 其他 goes under a first, then
		// a bill is written under b with no subcategory.
		String a = q(null, "select GPT_GatheringPaymentTypeId from TBL_GatheringPaymentType order by 1 limit 1");
		String b = q(null, "select GPT_GatheringPaymentTypeId from TBL_GatheringPaymentType order by 1 limit 1 offset 1");
		Bundle id = new Bundle();
		id.putInt("ID", Integer.parseInt(a));
		click(open(SortSonManager.class, id), R.id.add);
		answer(R.id.zybj_txt_zy, "其他");
		receivable(b, "null", "");

		Bundle state = formState();
		state.putString("fuleibie", b);
		// Opened as a picker with fuleibie set to b, the form adds 其他 under b. The second
		// confirmation fills the new subcategory into the bill under b, and the bill points at b's
		// detail id rather than a's.
		SortSonManager sons = open(SortSonManager.class, state);
		click(sons, R.id.add);
		answer(R.id.zybj_txt_zy, "其他");
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(q(null, "select GPT_GatheringPaymentTypeDetailId from TBL_GatheringPaymentTypeDetail where GPT_GatheringPaymentTypeId=" + b),
				q(null, "select TRP_GatheringPaymentTypeDetailId from TBL_ReceivablePayable"));

		// The same name again under b is refused. Deleting is refused too, because a bill this
		// year uses it, so two subcategories remain.
		click(sons, R.id.add);
		answer(R.id.zybj_txt_zy, "其他");
		assertEquals("已经存在相同子类", toast());
		click(sons, R.id.delete);
		assertEquals("该子类别本年已有业务发生，不能删除。", toast());
		assertEquals("2", q(null, "select count(*) from TBL_GatheringPaymentTypeDetail"));
		// Back returns result 3 with the caller's state unchanged, for example money 12.5.
		click(sons, R.id.cfanhui);
		assertEquals(3, shadowOf(sons).getResultCode());
		assertEquals("12.5", shadowOf(sons).getResultIntent().getStringExtra("money"));
	}

	@Test
	public void customersAddRenameDelete() throws Exception {
		CustomerManageForm form = open(CustomerManageForm.class, null);
		ListView list = form.findViewById(R.id.customer_list);
		((EditText) form.findViewById(R.id.khgl_newkh)).setText("Acme");
		// A customer can be added two ways: the inline text box with the add button, or the dialog
		// behind the new button.
		click(form, R.id.btn_khgl_add);
		assertEquals("客户保存成功。", toast());
		click(form, R.id.btn_khgl_new);
		answer(R.id.khgl_txt_khmc, "Beta");
		assertEquals(2, list.getAdapter().getCount());

		// With row 1 (Beta) picked, an empty name changes nothing and Gamma replaces Beta;
		// deleting row 0 then removes Acme, leaving Gamma alone.
		pick(form, R.id.customer_list, 1);
		click(form, R.id.btn_khgl_xiugai);
		answer(R.id.khgl_txt_khmc, "");
		assertEquals("Acme,Beta", q(null, "select group_concat(CTM_Name) from TBL_Customer"));
		click(form, R.id.btn_khgl_xiugai);
		answer(R.id.khgl_txt_khmc, "Gamma");
		pick(form, R.id.customer_list, 0);
		click(form, R.id.btn_khgl_shanchu);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Gamma", q(null, "select group_concat(CTM_Name) from TBL_Customer"));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void customerInUseIsKeptAndPickerHandsStateBack() throws Exception {
		// Opened with picker state, the form refuses a duplicate name. Once a bill refers to the
		// customer's id, deletion is refused, and back returns result 3 with controlflag intact.
		CustomerManageForm form = open(CustomerManageForm.class, formState());
		click(form, R.id.btn_khgl_new);
		answer(R.id.khgl_txt_khmc, "Acme");
		click(form, R.id.btn_khgl_new);
		answer(R.id.khgl_txt_khmc, "Acme");
		assertEquals("客户已存在", toast());
		receivable("null", "null", q(null, "select CTM_Id from TBL_Customer"));
		pick(form, R.id.customer_list, 0);
		click(form, R.id.btn_khgl_shanchu);
		assertEquals("该客户本年已有业务发生，不能删除。", toast());
		assertEquals("1", q(null, "select count(*) from TBL_Customer"));
		click(form, R.id.khgl_back);
		assertEquals(3, shadowOf(form).getResultCode());
		assertEquals("randpmoney", shadowOf(form).getResultIntent().getStringExtra("controlflag"));
	}

	@Test
	public void passwordSetChangedLockedAndAskedAtNextStart() throws Exception {
		String cfg = EACommon.GetConfigDB();
		PasswordManageForm form = open(PasswordManageForm.class, null);
		// A mismatched repeat is rejected. With no password yet, the dialog asks only for the new
		// one and its repeat; once 1234 is set, a change first asks for the current password,
		// where 9999 fails and 1234 passes, then for the new pair.
		click(form, R.id.mmsd_xgmm);
		answer(R.id.xgmm_et_psw, "1234", R.id.xgmm_et_reptpsw, "1235");
		assertEquals("设置密码跟重复密码不一致", toast());
		click(form, R.id.mmsd_xgmm);
		answer(R.id.xgmm_et_psw, "1234", R.id.xgmm_et_reptpsw, "1234");
		click(form, R.id.mmsd_xgmm);
		answer(R.id.xgmm_et_ckpsw, "9999");
		assertEquals("密码错误", toast());
		click(form, R.id.mmsd_xgmm);
		answer(R.id.xgmm_et_ckpsw, "1234");
		answer(R.id.xgmm_et_psw, "5678", R.id.xgmm_et_reptpsw, "5678");
		assertEquals("5678", q(cfg, "select CFG_Pwd from TBL_Config"));

		// The lock toggle writes 1 to CFG_PwdLockingStatus, and while locked the Entry screen
		// starts CheckPassword. Toggling again makes Entry start SetEMain directly.
		click(form, R.id.mmsd_islocked);
		assertEquals("1", q(cfg, "select CFG_PwdLockingStatus from TBL_Config"));
		assertEquals(CheckPassword.class.getName(), start().getComponent().getClassName());
		click(open(PasswordManageForm.class, null), R.id.mmsd_islocked);
		assertEquals(SetEMain.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void mailboxesSavedAfterTheirFormatChecks() throws Exception {
		String cfg = EACommon.GetConfigDB();
		SetEmailManageForm form = open(SetEmailManageForm.class, null);
		// The sender needs a full address and matching passwords before both are saved together.
		click(form, R.id.yxsz_send);
		answer(R.id.yxsz_txt_sendemail, "me@163", R.id.yxsz_txt_emailpsw, "pw", R.id.yxsz_txt_reptemailpsw, "pw");
		assertEquals("发送邮箱格式错误", toast());
		click(form, R.id.yxsz_send);
		answer(R.id.yxsz_txt_sendemail, "me@163.com", R.id.yxsz_txt_emailpsw, "pw", R.id.yxsz_txt_reptemailpsw, "px");
		assertEquals("发送邮箱密码不一致", toast());
		click(form, R.id.yxsz_send);
		answer(R.id.yxsz_txt_sendemail, "me@163.com", R.id.yxsz_txt_emailpsw, "pw", R.id.yxsz_txt_reptemailpsw, "pw");
		assertEquals("me@163.com pw", q(cfg, "select CFG_SendEmail||' '||CFG_SendEmailPwd from TBL_Config"));
		click(form, R.id.yxsz_get);
		answer(R.id.xjzt_edit_ztmc, "boss");
		assertEquals("收件邮箱格式错误", toast());
		click(form, R.id.yxsz_get);
		answer(R.id.xjzt_edit_ztmc, "boss.cn");
		assertEquals("收件邮箱格式错误", toast());
		click(form, R.id.yxsz_get);
		answer(R.id.xjzt_edit_ztmc, "boss@126.com");
		assertEquals("boss@126.com", q(cfg, "select CFG_InEmail from TBL_Config"));
		assertEquals("boss@126.com", ((TextView) open(SetEmailManageForm.class, null).findViewById(R.id.show_get)).getText().toString());
	}

	@Test
	public void backupThenRestoreBringsTheDataBack() throws Exception {
		// Acme exists when the backup is taken and Later is added afterwards, so restoring brings
		// back a customer table holding Acme alone.
		CustomerManageForm customers = open(CustomerManageForm.class, null);
		click(customers, R.id.btn_khgl_new);
		answer(R.id.khgl_txt_khmc, "Acme");
		BackupAndRestore form = open(BackupAndRestore.class, null);
		click(form, R.id.res);
		// Backup runs in the background and is awaited for up to 8 seconds. It leaves one folder
		// whose name starts with the set name and an underscore.
		assertTrue(waitFor(() -> "备份成功".equals(toast()), 8000));
		File[] backups = new File(CARD, "ekj_lephone/Backup").listFiles();
		assertEquals(1, backups.length);
		assertTrue(backups[0].getName().startsWith("Shop_"));

		click(customers, R.id.btn_khgl_new);
		answer(R.id.khgl_txt_khmc, "Later");
		click(form, R.id.huanyuan);
		pick(form, R.id.backup, 0);
		click(form, R.id.btn_save);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(waitFor(() -> "还原成功".equals(toast()), 8000));
		assertEquals("Acme", q(null, "select group_concat(CTM_Name) from TBL_Customer"));
	}

	@Test
	public void deletingABackupRemovesThatEntryOnly() throws Exception {
		// One backup folder holds a Shop folder and the other is empty. The row whose ztmc is
		// empty may come first or second, so its position is looked up before it is deleted.
		File backup = new File(CARD, "ekj_lephone/Backup");
		new File(backup, "Shop_20240101000000_bak/Shop").mkdirs();
		new File(backup, "Shop_20240202000000_bak").mkdirs();
		BackupAndRestore form = open(BackupAndRestore.class, null);
		click(form, R.id.huanyuan);
		ListView list = form.findViewById(R.id.backup);
		int empty = ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("ztmc").equals("") ? 0 : 1;
		pick(form, R.id.backup, empty);
		click(form, R.id.btn_cancle);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("删除成功", toast());
		// Only the folder with a set inside is left, on disk and in the list.
		assertArrayEquals(new String[] { "Shop_20240101000000_bak" }, backup.list());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void updateSaysCurrentOrOffersTheDownload() throws Exception {
		UpForm up = open(UpForm.class, null);
		// The first check finds the service's newest edition no newer and says no update is
		// needed.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(waitFor(() -> "没有最新版本，不用更新".equals(toast()), 10000));
		// Raising the edition makes the form download the apk served at that path and start the
		// installer for the file it wrote; the finally block puts 2 back for later tests.
		SoapServer.newestEdition = 3;
		try {
			byte[] apk = serve("Products/FileDownload/app/iaccounting_lephone.apk");
			up = open(UpForm.class, null);
			press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			File file = new File(CARD, "ekj_lephone/iaccounting_lephone.apk");
			assertInstaller(next(up, 15000), file);
			assertTrue(waitFor(() -> "文件下载完成".equals(toast()), 5000));
			assertTrue(ShadowToast.showedToast("已有最新版本请下载更新"));
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		} finally {
			SoapServer.newestEdition = 2;
		}
	}

	@Test
	public void rateSourceIsSaved() throws Exception {
		// hlly_gg stores 2 in CFG_RateRootIn and hlly_yh stores 1.
		click(open(RateFrom.class, null), R.id.hlly_gg);
		assertEquals("2", q(EACommon.GetConfigDB(), "select CFG_RateRootIn from TBL_Config"));
		click(open(RateFrom.class, null), R.id.hlly_yh);
		assertEquals("1", q(EACommon.GetConfigDB(), "select CFG_RateRootIn from TBL_Config"));
	}

	@Test
	public void aboutShowsVersionAndHelpLoadsItsPage() throws Exception {
		// About shows the version text, and Help loads its fixed page into the web view.
		assertEquals("版本 2.0", ((TextView) open(AboutForm.class, null).findViewById(R.id.txt_banben)).getText().toString());
		WebView web = open(HelpForm.class, null).findViewById(R.id.webviewhelp);
		assertEquals("http://www.helpvideo.example/VideoPlay.aspx?id=8", shadowOf(web).getLastLoadedUrl());
	}
}
