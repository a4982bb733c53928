package seio.eaccount.tallyform;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import seio.eaccount.common.EACommon;

/**
 * 记账
 * 
 */
public class AddGatheringPaymentForm extends Activity {
	String strmoney;
	String strlaozhanghuid;
	String strlaojine;
	private int intstate;
	String strtypeid;
	String strgetpaydate;

	// 分类
	private ArrayList<Map<String, Object>> typedata;
	private ArrayList<Map<String, Object>> sontypedata;
	private ArrayList<Map<String, Object>> randpdata;
	private ArrayList<Map<String, Object>> customerdata;
	private ArrayList<Map<String, Object>> accountdata;
	AccountAdapter actadapter;
	TypeAdapter typeadapter;
	SonTypeAdapter sontypeadapter;
	CustomerAdapter cstadapter;
	RAndPAdapter randpadapter;
	Button btn_selectrate;
	// 照相
	ImageButton btn_zhaoxiang;
	// 金额
	ImageButton btn_money;
	// 账户
	ImageButton btn_account;
	// 往来单位
	ImageButton btn_customer;
	// 日期
	ImageButton btn_date;
	// 单据
	ImageButton btn_danjuhao;
	// 删除
	ImageButton btn_del;
	// 分类
	ImageButton btn_sort;
	// 子分类
	ImageButton btn_sonsort;
	// 摘要
	ImageButton btn_summary;
	// 返回
	ImageButton btn_edit_back;
	// 保存
	ImageButton btn_edit_save;

	private void setcontrolenable(String strflg) {
		// Flag "2" makes the form read-only by hiding save, back and delete and disabling every
		// input button. Any other value leaves the controls unchanged.
		if (strflg.equals("2")) {
			btn_edit_save.setVisibility(View.INVISIBLE);
			btn_edit_back.setVisibility(View.INVISIBLE);
			btn_del.setVisibility(View.INVISIBLE);
			btn_zhaoxiang.setEnabled(false);
			btn_money.setEnabled(false);
			btn_account.setEnabled(false);
			btn_sort.setEnabled(false);
			btn_sonsort.setEnabled(false);
			btn_summary.setEnabled(false);
			btn_customer.setEnabled(false);
			btn_date.setEnabled(false);
			btn_danjuhao.setEnabled(false);
			btn_selectrate.setEnabled(false);
			
		}
	}

	private Cursor getgetpayinfobyid(String strsearchid) {
		String databaseFilename = EACommon.GetDB();
		// Like every cursor helper here, this returns null when there is no database file name or
		// the query throws.
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				// Callers read this cursor by column index, and several names repeat. GPT, DGPT
				// and CTM describe this record itself; TGPT, RDGPT and RCTM describe the
				// receivable or payable it links to through TRP. Left joins keep the row when any
				// link is empty.
				String strsql = "select GP.TGP_GatheringPaymentId,GP.TGP_GatheringPaymentType, GP.TGP_Money,GP.TGP_CMPAccountId,"
						+ "ACT.CMP_AccountName, GP.TGP_GatheringPaymentTypeId, "
						+ "GPT.GPT_GatheringPaymentTypeName, GP.TGP_Explanation,GP.TGP_Date,GP.TGP_CustomerId,CTM.CTM_Name, "
						+ " GP.TGP_ReceivablePayableId,TRP.TRP_Date,TGPT.GPT_GatheringPaymentTypeName,TRP.TRP_Money,GP.TGP_Attachment,GP.TGP_BillPhotoPath,"
						+ "GP.TGP_GatheringPaymentTypeDetailId,DGPT.GPT_GatheringPaymentTypeDetailName, RDGPT.GPT_GatheringPaymentTypeDetailName,RCTM.CTM_Name  from TBL_GatheringPayment GP "
						+ "left join TBL_CMPAccount ACT on GP.TGP_CMPAccountId =ACT.CMP_AccountId  "
						+ "left join TBL_GatheringPaymentType GPT on GP.TGP_GatheringPaymentTypeId =GPT.GPT_GatheringPaymentTypeId  "
						+"left join TBL_GatheringPaymentTypeDetail  DGPT on GP.TGP_GatheringPaymentTypeDetailId = DGPT.GPT_GatheringPaymentTypeDetailId  "
						+ "left join TBL_Customer CTM on CTM.CTM_Id =GP.TGP_CustomerId  "
						+ "left join TBL_ReceivablePayable TRP on TRP.TRP_ReceivablePayableId =GP.TGP_ReceivablePayableId  "
						+ "left join TBL_GatheringPaymentType TGPT on TGPT.GPT_GatheringPaymentTypeId=TRP.TRP_GatheringPaymentTypeId "
						+"left join TBL_GatheringPaymentTypeDetail RDGPT on RDGPT.GPT_GatheringPaymentTypeDetailId =TRP.TRP_GatheringPaymentTypeDetailId "
						+ " left join TBL_Customer RCTM on RCTM.CTM_Id =TRP.TRP_CustomerId "
						+ " where  GP.TGP_GatheringPaymentId = ?";
				cursor = mydatabase.rawQuery(strsql,
						new String[] { String.valueOf(strsearchid) });
				// 先取行数，使数据在关闭数据库前读入
				cursor.getCount();
				// The cursor stays usable after this close only because getCount has already read
				// its rows.
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;

	}

	private void ChangeRandPRadioImg(int selectedItem, boolean checked) {
		// The lists behind the adapters hold HashMap items, so the "img" flag is changed in place
		// and the adapter only needs a refresh. The flag is "1" for checked and "0" otherwise.
		HashMap<String, Object> map = (HashMap<String, Object>) randpadapter
				.getItem(selectedItem);
		if (checked)
			map.put("img", "1");
		else
			map.put("img", "0");
		randpadapter.notifyDataSetChanged();
	}

	// 获取应收应付信息
	private void gettherandpinfo() {
		// The helper returns null when EACommon.GetDB() gives null or the query throws, and
		// getCount is called on that result directly.
		Cursor curtype = gettherandplistdata();
		int intcount = curtype.getCount();
		// The loop runs at most getCount times and also stops as soon as moveToNext reports no
		// further row. The same pattern is used in every list builder below.
		curtype.moveToFirst();
		// Index 0 is always the "(无)" entry, so adapter positions are one ahead of cursor rows.
		// Its TRP_Date holds the label and its money is "0".
		randpdata = new ArrayList<Map<String, Object>>();
		// 加一个无
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("TRP_ReceivablePayableId", "");
		item.put("TRP_GatheringPaymentTypeId", "");
		item.put("GPT_GatheringPaymentTypeDetailName", "");
		item.put("CTM_Name", "");
		item.put("TRP_Money", "0");
		item.put("TRP_Date", "(无)");
		item.put("img", "0");
		randpdata.add(item);
		for (int i = 0; i < intcount; i++) {
			Map<String, Object> item2 = new HashMap<String, Object>();
			item2.put("TRP_ReceivablePayableId", curtype.getString(0));
			item2.put("TRP_GatheringPaymentTypeId", curtype.getString(1));
			item2.put("GPT_GatheringPaymentTypeDetailName", curtype.getString(2));
			item2.put("CTM_Name", curtype.getString(3));
			item2.put("TRP_Money", String.valueOf(curtype.getDouble(4)));
			item2.put("TRP_Date", curtype.getString(5));
			item2.put("img", curtype.getString(6));
			randpdata.add(item2);
			if (!curtype.moveToNext()) {
				break;
			}
		}
		curtype.close();
	}

	private Cursor gettherandplistdata() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				// intstate is an int, so only its digits are joined into the SQL. The constant 0
				// img column gives every row an unselected "img" of "0".
				String strsql = "select TBL_ReceivablePayable.TRP_ReceivablePayableId,TBL_GatheringPaymentType.GPT_GatheringPaymentTypeName, TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailName,TBL_Customer.CTM_Name, TBL_ReceivablePayable.TRP_Money,TBL_ReceivablePayable.TRP_Date, 0 img from TBL_ReceivablePayable "
						+ "left join TBL_GatheringPaymentType  on TBL_GatheringPaymentType.GPT_GatheringPaymentTypeId =TBL_ReceivablePayable.TRP_GatheringPaymentTypeId  "
						+"left join TBL_GatheringPaymentTypeDetail on TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailId =TBL_ReceivablePayable.TRP_GatheringPaymentTypeDetailId "
						+ " left join TBL_Customer on TBL_Customer.CTM_Id =TBL_ReceivablePayable.TRP_CustomerId "
						+ " where TBL_ReceivablePayable.TRP_Date <= ? and TBL_ReceivablePayable.TRP_ReceivablePayableType =" + intstate;


				// String.valueOf on a null strgetpaydate binds the text "null". TRP_Date is
				// compared as text, so the date strings must share one sortable format for <= to
				// work.
				cursor = mydatabase.rawQuery(strsql,
						new String[] { String.valueOf(strgetpaydate) });
				// As in getgetpayinfobyid, getCount makes the cursor read its rows now, before the
				// database is closed on the next line; the helpers below repeat this for the same
				// reason.
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}

	private void ChangeCustomerRadioImg(int selectedItem, boolean checked) {
		HashMap<String, Object> map = (HashMap<String, Object>) cstadapter
				.getItem(selectedItem);
		if (checked)
			map.put("img", "1");
		else
			map.put("img", "0");
		cstadapter.notifyDataSetChanged();
	}

	// 获取客户信息
	private void getthecustomerinfo() {
		Cursor curtype = getthecustomerlistdata();
		int intcount = curtype.getCount();
		curtype.moveToFirst();
		// As with randpdata, a "(无)" customer with an empty CTM_Id sits at index 0 ahead of the
		// database rows.
		customerdata = new ArrayList<Map<String, Object>>();
		// 加一个无
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("CTM_Id", "");
		item.put("CTM_Name", "(无)");
		item.put("img", "0");
		customerdata.add(item);
		for (int i = 0; i < intcount; i++) {
			Map<String, Object> item2 = new HashMap<String, Object>();
			item2.put("CTM_Id", curtype.getString(0));
			item2.put("CTM_Name", curtype.getString(1));
			item2.put("img", curtype.getString(2));
			customerdata.add(item2);
			if (!curtype.moveToNext()) {
				break;
			}
		}
		curtype.close();
	}

	private Cursor getthecustomerlistdata() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				String strsql = "select CTM_Id,CTM_Name,0 img from TBL_Customer ";
				cursor = mydatabase.rawQuery(strsql, null);
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}

	private void ChangeSonTypeRadioImg(int selectedItem, boolean checked) {
		HashMap<String, Object> map = (HashMap<String, Object>) sontypeadapter
				.getItem(selectedItem);
		if (checked)
			map.put("img", "1");
		else
			map.put("img", "0");
		sontypeadapter.notifyDataSetChanged();
	}

	private void ChangeTypeRadioImg(int selectedItem, boolean checked) {
		HashMap<String, Object> map = (HashMap<String, Object>) typeadapter
				.getItem(selectedItem);
		if (checked)
			map.put("img", "1");
		else
			map.put("img", "0");
		typeadapter.notifyDataSetChanged();
	}

	private void initsontypeinfo() {
		// The list starts with only the blank entry at index 0. getthesontypeinfo replaces it with
		// database rows and adds no blank entry.
		sontypedata = new ArrayList<Map<String, Object>>();
		// 加一个无
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("GPT_GatheringPaymentTypeDetailId", "");
		item.put("GPT_GatheringPaymentTypeDetailName", "");
		item.put("img", "0");
		sontypedata.add(item);
	}

	private void getthesontypeinfo() {
		Cursor curtype = getthesontypelistdata();
		int intcount = curtype.getCount();
		curtype.moveToFirst();
		sontypedata = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < intcount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("GPT_GatheringPaymentTypeDetailId", curtype.getString(0));
			item.put("GPT_GatheringPaymentTypeDetailName", curtype.getString(1));
			item.put("img", curtype.getString(2));
			sontypedata.add(item);
			if (!curtype.moveToNext()) {
				break;
			}
		}
		curtype.close();
	}

	private Cursor getthesontypelistdata() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				// strtypeid selects the detail rows belonging to one type. A null strtypeid binds
				// the text "null", which gives no match unless a type id is stored as that text.
				String strsql = "select GPT_GatheringPaymentTypeDetailId,GPT_GatheringPaymentTypeDetailName,0 img from TBL_GatheringPaymentTypeDetail  where GPT_GatheringPaymentTypeId = ?";

				cursor = mydatabase.rawQuery(strsql,
						new String[] { String.valueOf(strtypeid) });
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}

	private void getthetypeinfo() {
		Cursor curtype = getthetypelistdata();
		int intcount = curtype.getCount();
		curtype.moveToFirst();
		typedata = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < intcount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("GPT_GatheringPaymentTypeId", curtype.getString(0));
			item.put("GPT_GatheringPaymentTypeName", curtype.getString(1));
			item.put("img", curtype.getString(2));
			typedata.add(item);
			if (!curtype.moveToNext()) {
				break;
			}
		}
		curtype.close();
	}

	private Cursor getthetypelistdata() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				// intstate chooses which kind of type is listed, the same value that filters
				// TRP_ReceivablePayableType in gettherandplistdata.
				String strsql = "select GPT_GatheringPaymentTypeId,GPT_GatheringPaymentTypeName,0 img from TBL_GatheringPaymentType  where GPT_GatheringPaymentType = "
						+ String.valueOf(intstate);

				cursor = mydatabase.rawQuery(strsql, null);
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}

	private void ChangeAccountRadioImg(int selectedItem, boolean checked) {
		HashMap<String, Object> map = (HashMap<String, Object>) actadapter
				.getItem(selectedItem);
		if (checked)
			map.put("img", "1");
		else
			map.put("img", "0");
		actadapter.notifyDataSetChanged();
	}

	// 账户信息
	private void geteditaccountinfo() {
		try {
			String strbijiao = "";

			Cursor curaccount = EACommon.GetAccountMoney();
			int intcount = curaccount.getCount();
			curaccount.moveToFirst();
			accountdata = new ArrayList<Map<String, Object>>(); 
			for (int i = 0; i < intcount; i++) {
				// Every account stays out of accountdata unless its available amount is at least
				// strmoney; an equal amount still qualifies. Any parse failure ends the loop in
				// the catch below, leaving accountdata holding only the rows added so far.
				String strjianchaid = curaccount.getString(0);
				// 当前为选择的账户
				if (strjianchaid.equals(strlaozhanghuid)) {
					String strjine = String
							.valueOf(curaccount.getDouble(2));
					// For the account the record already uses, the amount available is its balance
					// plus the record's old amount (strlaojine), since that amount is spent again
					// on save. Example: balance 50, old amount 30, new strmoney 70 gives 80, so
					// the account is listed with AccountMoney "80.0".
					String showjine = String.valueOf(Double
							.valueOf(strlaojine)
							+ Double.valueOf(strjine));
					// 与修改本次流水记账金额对比
					if (Double.valueOf(showjine) >= Double
							.valueOf(strmoney)) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("CMP_AccountId", curaccount.getString(0));
						item.put("CMP_AccountName", curaccount.getString(1));
						item.put("AccountMoney", showjine);
						item.put("img", "0");
						accountdata.add(item);
					}
				} else {
					// 与支出金额对比
					strbijiao = curaccount.getString(2);
					if (Double.valueOf(strbijiao) >= Double
							.valueOf(strmoney)) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("CMP_AccountId", curaccount.getString(0));
						item.put("CMP_AccountName", curaccount.getString(1));
						item.put("AccountMoney",
								String.valueOf(curaccount
										.getDouble(2)));
						item.put("img", "0");
						accountdata.add(item);
					}
				}
				if (!curaccount.moveToNext()) {
					break;
				}
			}
			curaccount.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 账户信息
	private void getzhichuaccountinfo() {
		try {
			String strbijiao = "";

			Cursor curaccount = EACommon.GetAccountMoney();
			int intcount = curaccount.getCount();
			curaccount.moveToFirst();
			accountdata = new ArrayList<Map<String, Object>>(); 
			for (int i = 0; i < intcount; i++) {

				// 与支出金额对比
				strbijiao = curaccount.getString(2);
				// Every account whose balance is at least strmoney is listed, with no adjustment
				// for an earlier amount.
				if (Double.valueOf(strbijiao) >= Double
						.valueOf(strmoney)) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("CMP_AccountId", curaccount.getString(0));
					item.put("CMP_AccountName", curaccount.getString(1));
					item.put("AccountMoney",
							String.valueOf(curaccount.getDouble(2)));
					item.put("img", "0");
					accountdata.add(item);
				}

				if (!curaccount.moveToNext()) {
					break;
				}
			}
			curaccount.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 账户信息
	private void gettheaccountinfo() {
		try {
			Cursor curaccount = EACommon.GetAccountMoney();
			int intcount = curaccount.getCount();
			curaccount.moveToFirst();
			accountdata = new ArrayList<Map<String, Object>>(); 
			// Every account is listed with its balance and no amount filter.
			for (int i = 0; i < intcount; i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("CMP_AccountId", curaccount.getString(0));
				item.put("CMP_AccountName", curaccount.getString(1));
				item.put("AccountMoney",
						String.valueOf(curaccount.getDouble(2)));
				item.put("img", "0");
				accountdata.add(item);
				if (!curaccount.moveToNext()) {
					break;
				}
			}
			curaccount.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 账户信息
	private void gettheaccountinfo1() {
		Cursor curaccount = gettheaccountlistdata();
		int intcount = curaccount.getCount();
		curaccount.moveToFirst();
		accountdata = new ArrayList<Map<String, Object>>(); 
		for (int i = 0; i < intcount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("CMP_AccountId", curaccount.getString(0));
			item.put("CMP_AccountName", curaccount.getString(1));
			// The items here have no AccountMoney key; "img" comes from the constant column of the
			// query.
			item.put("img", curaccount.getString(2));
			accountdata.add(item);
			if (!curaccount.moveToNext()) {
				break;
			}
		}
		curaccount.close();
	}

	private Cursor gettheaccountlistdata() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		String[] col = new String[] { "CMP_AccountId", "CMP_AccountName" };
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				String strsql = "select CMP_AccountId,CMP_AccountName,0 img from   TBL_CMPAccount";
				cursor = mydatabase.rawQuery(strsql, null);
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}

	private Cursor GetRangeMonth() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				// Only the first row with Flag 0 is read; the cursor is empty when no such row
				// exists.
				String strsql = "select Range from TBL_Range  where Flag =0 limit 1";
				cursor = mydatabase.rawQuery(strsql, null);
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}

	private Cursor Getzhangtaoriqi() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		String[] col = new String[] { "AWI_ZTQYRQ" };
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				// All rows of the table are returned; callers choose which row to use.
				cursor = mydatabase.query("TBL_AccountWrapInfo", col, null,
						null, null, null, null);
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}
}
