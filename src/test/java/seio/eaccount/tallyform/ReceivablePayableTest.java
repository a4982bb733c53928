/*
 * Drives the receivable/payable add and edit screens under Robolectric and checks what they write
 * to TBL_ReceivablePayable and TBL_GatheringPayment, and what SetEMain's journal then lists. Each
 * test starts from the install in set, opens a form through the new-entry dialog or a journal row,
 * and clicks views and dialog buttons. Child screens are not run: rows they would write are
 * inserted with sql, and their results are fed back through back. Results are read back with
 * first, so each assertion expects one '|'-joined string built in SQL.
 */
package seio.eaccount.tallyform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.main.Cal;
import seio.eaccount.main.SetEMain;
import seio.eaccount.main.numSelectRate;
import seio.eaccount.set.SortSonManager;
import seio.eaccount.setform.CustomerManageForm;
import seio.test.set.R;

public class ReceivablePayableTest extends TallyTest {
	/**
	 * Same yyyy-MM-dd shape as TRP_Date and TGP_Date, so expected rows can be built by
	 * concatenating it.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	/**
	 * The three placeholders are, in order, TGP_Money, TGP_Date and TGP_ReceivablePayableId;
	 * passing "" as the last leaves the receipt unlinked so 附加 offers it, while "1" links it to
	 * the first receivable.
	 */
	static final String RECEIPT = "insert into TBL_GatheringPayment (TGP_GatheringPaymentType,TGP_Money,TGP_BillPhotoPath,"
			+ "TGP_CMPAccountId,TGP_GatheringPaymentTypeId,TGP_GatheringPaymentTypeDetailId,TGP_Explanation,TGP_Date,"
			+ "TGP_CustomerId,TGP_ReceivablePayableId,TGP_Attachment) values (0,?,'',null,'1',null,'',?,'',?,null)";

	@Before
	public void set() throws Exception {
		// install must run first so the account database exists; the row added next gets detail id
		// 1 under type 1, so a later 'Service' gets id 2 and 'Parts' id 2 in the other test.
		install();
		// A sub-category of 主营业务收入 (id 1), as SortSonManager inserts it.
		sql("insert into TBL_GatheringPaymentTypeDetail (GPT_GatheringPaymentTypeDetailName,GPT_GatheringPaymentTypeId) values ('Goods',1)");
	}

	/**
	 * Throws ClassCastException if id names a view that is not a TextView.
	 */
	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks button, then the given buttons of the dialogs it opens; returns the child screen's Intent. */
	static Intent add(Activity a, Class<?> child, int button, int... dialog) {
		while (shadowOf(a).getNextStartedActivityForResult() != null);
		// The loop above drains starts left over from earlier clicks, so the Intent read below is
		// the one this click caused.
		a.findViewById(button).performClick();
		// Each id is clicked in the newest dialog, so ids must follow the order in which the
		// dialogs open; with none given only the button is clicked.
		for (int b : dialog)
			ShadowDialog.getLatestDialog().findViewById(b).performClick();
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		// Fails the test when the click led to a different screen than child.
		assertEquals(child.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void addReceivableAndPayableShowInJournal() throws Exception {
		// Receivable path: amount 120, type row 0, then a second sub-category is inserted while
		// SortSonManager stands open.
		ActivityController<AddReceivablePayableForm> c = newEntry(3);
		AddReceivablePayableForm f = c.get();
		assertEquals("应收", shown(f, R.id.txtrp_title));
		keypad(f, R.id.ysyf_jine, "120");
		pick(f, R.id.ysyf_leibie, R.id.lxxz_lst_typelistdlg, 0);
		// Sub-category and customer added through the pickers' 新增 come back to the form.
		Intent toSorts = add(f, SortSonManager.class, R.id.btn_zileibie, R.id.zhxz_dlg_xinzeng);
		// fuleibie carries the chosen type's id, 1, to the sub-category screen.
		assertEquals("1", toSorts.getStringExtra("fuleibie"));
		sql("insert into TBL_GatheringPaymentTypeDetail (GPT_GatheringPaymentTypeDetailName,GPT_GatheringPaymentTypeId) values ('Service',1)");
		// Result code 3 with the same extras; the pick of row 1 below relies on the form seeing
		// the 'Service' row inserted while the child was open.
		back(c, toSorts, 3, new Intent().putExtras(toSorts.getExtras()));
		pick(f, R.id.btn_zileibie, R.id.lxxz_lst_typelistdlg, 1);
		type(f, R.id.ysyf_zhaiyao, R.id.zybj_txt_zy, "April goods");
		// The 2.7 typed here is stored as TRP_Attachment 2, as the row check below expects.
		type(f, R.id.btn_danjuhao, R.id.hlbj_txt_rateinfo, "2.7");
		Intent toCustomers = add(f, CustomerManageForm.class, R.id.ysyf_kehu, R.id.khxz_dlg_xinzeng);
		sql("insert into TBL_Customer (CTM_Name) values (?)", "Acme");
		back(c, toCustomers, 3, new Intent().putExtras(toCustomers.getExtras()));
		// Row 1 of the customer list gives TRP_CustomerId 1 in the check below.
		pick(f, R.id.ysyf_kehu, R.id.khxz_lst_customerlistdlg, 1);
		assertEquals("Service", shown(f, R.id.txt_zileibie));
		f.findViewById(R.id.ysyf_save).performClick();
		assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
		// Fields in order: type 0 (receivable), money 120.0, type id 1, detail id 2 ('Service'),
		// remark, today, customer 1, attachment 2.
		assertEquals("0|120.0|1|2|April goods|" + TODAY + "|1|2", first("select TRP_ReceivablePayableType||'|'||TRP_Money||'|'||"
				+ "TRP_GatheringPaymentTypeId||'|'||TRP_GatheringPaymentTypeDetailId||'|'||TRP_Explanation||'|'||TRP_Date||'|'||"
				+ "TRP_CustomerId||'|'||TRP_Attachment from TBL_ReceivablePayable"));

		// Payable path: title 应付, and type row 0 of this form maps to type id 5; saving succeeds
		// here without a sub-type.
		AddReceivablePayableForm p = this.<AddReceivablePayableForm>newEntry(4).get();
		assertEquals("应付", shown(p, R.id.txtrp_title));
		keypad(p, R.id.ysyf_jine, "50");
		pick(p, R.id.ysyf_leibie, R.id.lxxz_lst_typelistdlg, 0);
		p.findViewById(R.id.ysyf_save).performClick();
		// The payable is the second row, id 2, with TRP_ReceivablePayableType 1.
		assertEquals("1|50.0|5", first("select TRP_ReceivablePayableType||'|'||TRP_Money||'|'||TRP_GatheringPaymentTypeId "
				+ "from TBL_ReceivablePayable where TRP_ReceivablePayableId=2"));

		// A freshly built SetEMain reloads the journal, whose group 1 now holds both entries.
		main = Robolectric.buildActivity(SetEMain.class).setup().get();
		ExpandableListView list = main.findViewById(R.id.lv_listview);
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
	}

	@Test
	public void addRefusesUntilCompleteAndKeepsDateInPeriod() throws Exception {
		ActivityController<AddReceivablePayableForm> c = newEntry(3);
		AddReceivablePayableForm f = c.get();
		// Save with nothing filled is refused in a fixed order: amount, then type, then sub-type;
		// the amount refusal also starts Cal.
		f.findViewById(R.id.ysyf_save).performClick();
		assertEquals("金额不能负数且不能为0", ShadowToast.getTextOfLatestToast());
		assertEquals(Cal.class.getName(), shadowOf(f).getNextStartedActivityForResult().intent.getComponent().getClassName());
		keypad(f, R.id.ysyf_jine, "65");
		f.findViewById(R.id.ysyf_save).performClick();
		assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
		pick(f, R.id.ysyf_leibie, R.id.lxxz_lst_typelistdlg, 0);
		f.findViewById(R.id.ysyf_save).performClick();
		assertEquals("请选择子类别", ShadowToast.getTextOfLatestToast());
		pick(f, R.id.btn_zileibie, R.id.lxxz_lst_typelistdlg, 0);
		int y = Integer.parseInt(TODAY.substring(0, 4));
		String today = shown(f, R.id.ysyf_txt_riqi);
		// A date in next year is refused and the date label keeps its earlier text.
		date(f, y + 1, 3, 5);
		assertEquals("必须输入当前期间内或大于当前期间的年内日期。", ShadowToast.getTextOfLatestToast());
		assertEquals(today, shown(f, R.id.ysyf_txt_riqi));
		date(f, y, 3, 5);
		// Month and day are shown zero-padded.
		assertEquals(y + "年03月05日", shown(f, R.id.ysyf_txt_riqi));
		// An amount in another currency is saved in RMB at the rate numSelectRate returns.
		f.findViewById(R.id.btn_selectrate).performClick();
		Intent toRates = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals(numSelectRate.class.getName(), toRates.getComponent().getClassName());
		// With rate 6.5 the 65 typed earlier is saved as 10.0, that is 65 divided by 6.5.
		back(c, toRates, Activity.RESULT_OK, new Intent().putExtras(toRates.getExtras()).putExtra("ratcode", "USD")
				.putExtra("newrate", "6.5").putExtra("selectrate", "yes"));
		assertEquals("USD", ((TextView) f.findViewById(R.id.btn_selectrate)).getText().toString());
		f.findViewById(R.id.ysyf_save).performClick();
		// count(*) of 1 shows the refused saves wrote nothing; detail id 1 is 'Goods'.
		assertEquals(y + "-03-05|10.0|1|1", first("select TRP_Date||'|'||TRP_Money||'|'||TRP_GatheringPaymentTypeDetailId||'|'||count(*) "
				+ "from TBL_ReceivablePayable"));
	}

	@Test
	public void typeTakenByOkOrChangedLoadsItsSubTypes() throws Exception {
		// Parts and Tools get detail ids 2 and 3 under type 1, Rent gets 4 under type 2.
		sql("insert into TBL_GatheringPaymentTypeDetail (GPT_GatheringPaymentTypeDetailName,GPT_GatheringPaymentTypeId) values ('Parts',1),('Tools',1),('Rent',2)");
		AddReceivablePayableForm f = this.<AddReceivablePayableForm>newEntry(3).get();
		keypad(f, R.id.ysyf_jine, "40");
		f.findViewById(R.id.ysyf_leibie).performClick();
		// 确认 without a row takes the type already selected, type 1, whose sub-type list is Goods,
		// Parts, Tools, so row 2 below is Tools.
		ShadowDialog.getLatestDialog().findViewById(R.id.lxxz_dlg_queren).performClick();
		pick(f, R.id.btn_zileibie, R.id.lxxz_lst_typelistdlg, 2);
		assertEquals("Tools", shown(f, R.id.txt_zileibie));
		// A type with fewer sub-types after a late row.
		pick(f, R.id.ysyf_leibie, R.id.lxxz_lst_typelistdlg, 1);
		// Type row 1 is type id 2, whose only sub-type is Rent, so row 0 is the only row left
		// after Tools' index 2; the save gives 2|4.
		pick(f, R.id.btn_zileibie, R.id.lxxz_lst_typelistdlg, 0);
		f.findViewById(R.id.ysyf_save).performClick();
		assertEquals("2|4", first("select TRP_GatheringPaymentTypeId||'|'||TRP_GatheringPaymentTypeDetailId from TBL_ReceivablePayable"));
	}

	/**
	 * m is 1-based; the picker's month is 0-based, so March is passed as 2.
	 */
	static void date(Activity f, int y, int m, int d) {
		f.findViewById(R.id.ysyf_riqi).performClick();
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		p.updateDate(y, m - 1, d);
		press(p, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void editSettleWithReceiptsThenUnlinkAndDelete() throws Exception {
		// A receivable of 120 with type and sub-type at row 0, as the row opened below.
		AddReceivablePayableForm a = this.<AddReceivablePayableForm>newEntry(3).get();
		keypad(a, R.id.ysyf_jine, "120");
		pick(a, R.id.ysyf_leibie, R.id.lxxz_lst_typelistdlg, 0);
		pick(a, R.id.btn_zileibie, R.id.lxxz_lst_typelistdlg, 0);
		a.findViewById(R.id.ysyf_save).performClick();

		// Group 1 of the journal holds receivables and payables; its first row is the one just
		// saved.
		ActivityController<EditReceivablePayableForm> c = openRow(1);
		EditReceivablePayableForm e = c.get();
		assertEquals("￥120.00", shown(e, R.id.ysyf_edit_txt_weishoujine));
		// A receipt of 100, as AddGatheringPaymentForm inserts it, attached through 明细 / 附加.
		sql(RECEIPT, "100.00", TODAY, "");
		e.findViewById(R.id.btn_mingxi).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ysyf_dlg_xinzeng).performClick();
		// Row 0 of the 附加 candidate list is the unlinked 100 receipt; picking it links it, leaving
		// 120 - 100 = 20 outstanding.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ysyf_lst_ysyflistdlg)).performItemClick(0);
		assertEquals("1", first("select TGP_ReceivablePayableId from TBL_GatheringPayment"));
		assertEquals("￥100.00", shown(e, R.id.ysyf_edit_txt_yishoujine));
		assertEquals("￥20.00", shown(e, R.id.ysyf_edit_txt_weishoujine));
		type(e, R.id.btn_danjuhao, R.id.hlbj_txt_rateinfo, "3");
		// 附加 / 新增 records the rest as a new receipt; back on the form the details show again.
		Intent toReceipt = add(e, AddGatheringPaymentForm.class, R.id.btn_mingxi, R.id.ysyf_dlg_xinzeng, R.id.fj_dlg_xinzeng);
		// hvtmoney is the 20.0 still outstanding, passed on as the new receipt's amount in ADD
		// mode.
		assertEquals("ysyf|20.0|ADD|0", toReceipt.getStringExtra("ysyfjump") + "|" + toReceipt.getStringExtra("hvtmoney") + "|"
				+ toReceipt.getStringExtra("mode") + "|" + toReceipt.getIntExtra("state", -1));
		// The row the receipt screen would write, already linked to receivable 1.
		sql(RECEIPT, "20.00", TODAY, "1");
		// Result code 4 with guanlian; afterwards 120 - 100 - 20 leaves ￥0.00 and the attachment 3
		// typed earlier is still shown.
		back(c, toReceipt, 4, new Intent().putExtras(toReceipt.getExtras()).putExtra("guanlian", "guanlian"));
		assertEquals("￥0.00|3", shown(e, R.id.ysyf_edit_txt_weishoujine) + "|" + shown(e, R.id.txt_danjuhao));
		// The candidate list (附加收入单, now empty) opens over the two linked receipts.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The newest dialog is the candidate list, empty because both receipts are linked; the one
		// below it lists the two linked receipts.
		assertEquals(0, ((ListView) shown.get(shown.size() - 1).findViewById(R.id.ysyf_lst_ysyflistdlg)).getCount());
		assertEquals(2, ((ListView) shown.get(shown.size() - 2).findViewById(R.id.ysyf_lst_ysyflistdlg)).getCount());

		// Deleting is refused while receipts are linked.
		e.findViewById(R.id.gp_del).performClick();
		assertEquals("该应收单已有收款明细，不能删除。", ShadowToast.getTextOfLatestToast());
		keypad(e, R.id.ysyf_edit_jine, "110");
		// 110 is below the linked total 100 + 20 = 120, so the save is refused and the stored
		// amount stays 120.0.
		e.findViewById(R.id.gp_save).performClick();
		assertEquals("该笔应收已关联收款明细，应收金额不能小于收款明细的合计金额，收款明细合计金额为￥120.00", ShadowToast.getTextOfLatestToast());
		assertEquals("120.0", first("select TRP_Money||'' from TBL_ReceivablePayable"));

		// Saving a changed remark keeps the amount.
		e = this.<EditReceivablePayableForm>openRow(1).get();
		// The form is reopened, so the amount shown is again 120 and only the remark changes.
		type(e, R.id.ysyf_zhaiyao, R.id.zybj_txt_zy, "paid");
		e.findViewById(R.id.gp_save).performClick();
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		assertEquals("120.0|paid", first("select TRP_Money||'|'||TRP_Explanation from TBL_ReceivablePayable"));

		// 删除 in the detail list unlinks a receipt; with none left the receivable can be deleted.
		e = this.<EditReceivablePayableForm>openRow(1).get();
		e.findViewById(R.id.btn_mingxi).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Each pass selects row 0, taps 删除 and confirms, unlinking one receipt; two passes unlink
		// both.
		for (int i = 0; i < 2; i++) {
			shadowOf((ListView) dialog.findViewById(R.id.ysyf_lst_ysyflistdlg)).performItemClick(0);
			dialog.findViewById(R.id.ysyf_dlg_shanchu).performClick();
			press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		}
		assertEquals("￥0.00", shown(e, R.id.ysyf_edit_txt_yishoujine));
		e.findViewById(R.id.gp_del).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After a delete the form finishes with result code 12.
		assertEquals(12, shadowOf(e).getResultCode());
		// The receivable is gone but both receipt rows remain; unlinking does not delete them.
		assertEquals("0|2", first("select (select count(*) from TBL_ReceivablePayable)||'|'||count(*) from TBL_GatheringPayment"));
	}
}
