package seio.eaccount.tallyform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import seio.eaccount.setform.CustomerManageForm;
import seio.test.set.R;

public class ReceivablePayableTest extends TallyTest {
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Before
	public void set() throws Exception {
		install();
		// Sub-categories of 主营业务收入 (id 1), as SortSonManager inserts them.
		sql("insert into TBL_GatheringPaymentTypeDetail (GPT_GatheringPaymentTypeDetailName,GPT_GatheringPaymentTypeId) values ('Goods',1),('Service',1)");
	}

	@Test
	public void addReceivableAndPayableShowInJournal() throws Exception {
		ActivityController<AddReceivablePayableForm> c = newEntry(3);
		AddReceivablePayableForm f = c.get();
		assertEquals("应收", ((TextView) f.findViewById(R.id.txtrp_title)).getText().toString());
		keypad(f, R.id.ysyf_jine, "120");
		pick(f, R.id.ysyf_leibie, R.id.lxxz_lst_typelistdlg, 0);
		pick(f, R.id.btn_zileibie, R.id.lxxz_lst_typelistdlg, 1);
		type(f, R.id.ysyf_zhaiyao, R.id.zybj_txt_zy, "April goods");
		type(f, R.id.btn_danjuhao, R.id.hlbj_txt_rateinfo, "2.7");
		// A customer added through the picker's 新增 comes back to the form.
		f.findViewById(R.id.ysyf_kehu).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.khxz_dlg_xinzeng).performClick();
		Intent toCustomers = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals(CustomerManageForm.class.getName(), toCustomers.getComponent().getClassName());
		sql("insert into TBL_Customer (CTM_Name) values (?)", "Acme");
		back(c, toCustomers, 3, new Intent().putExtras(toCustomers.getExtras()));
		pick(f, R.id.ysyf_kehu, R.id.khxz_lst_customerlistdlg, 1);
		assertEquals("Service", ((TextView) f.findViewById(R.id.txt_zileibie)).getText().toString());
		f.findViewById(R.id.ysyf_save).performClick();
		assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
		assertEquals("0|120.0|1|2|April goods|" + TODAY + "|1|2", first("select TRP_ReceivablePayableType||'|'||TRP_Money||'|'||"
				+ "TRP_GatheringPaymentTypeId||'|'||TRP_GatheringPaymentTypeDetailId||'|'||TRP_Explanation||'|'||TRP_Date||'|'||"
				+ "TRP_CustomerId||'|'||TRP_Attachment from TBL_ReceivablePayable"));

		AddReceivablePayableForm p = this.<AddReceivablePayableForm>newEntry(4).get();
		keypad(p, R.id.ysyf_jine, "50");
		pick(p, R.id.ysyf_leibie, R.id.lxxz_lst_typelistdlg, 0);
		p.findViewById(R.id.ysyf_save).performClick();
		assertEquals("1|50.0|5", first("select TRP_ReceivablePayableType||'|'||TRP_Money||'|'||TRP_GatheringPaymentTypeId "
				+ "from TBL_ReceivablePayable where TRP_ReceivablePayableId=2"));

		main = org.robolectric.Robolectric.buildActivity(seio.eaccount.main.SetEMain.class).setup().get();
		ExpandableListView list = main.findViewById(R.id.lv_listview);
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
	}
}
