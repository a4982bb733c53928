package seio.eaccount.monthly;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.adsmogo.controller.listener.AdsMogoListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import seio.eaccount.common.EACommon;

/**
 * 本类建立的目的是：月末结转
 * 
 */
public class SetMonthlyTreatment extends Activity implements
		AdsMogoListener {
	String strstartdate;// 跨月开始时间
	String strenddata;// 跨月结束时间

	/**
	 * intstate selects receivables when 0 and payables otherwise. intnum holds the number given to
	 * the next bill.
	 */
	int intstate;
	int intnum;

	private ArrayList<Map<String, Object>> randpdata;
	private ArrayList<Map<String, Object>> transferdata;

	/** 删除分月帐信息 */
	private void DeleteBill() {
		// Element 0 is the period start and element 1 the period end, which is the date deletion
		// works on.
		String[] strd = BeginEndDate();
		strstartdate = strd[0];
		strenddata = strd[1];
		DeleteBillMstDtl();
	}

	/** 删除帐票详细信息 */
	private boolean DeleteBillMstDtl() {
		boolean result = false;
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename != null) {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// Details go first because their subquery finds them through master rows of
					// the period's end date. Deleting masters first would leave their details
					// unreachable.
					String strsqlupdateinfo = "delete from TBL_BillDetail where TBL_BillDetail.DTL_MasterId in "
							+ "(select TBL_BillMaster.VCH_MasterId from TBL_BillMaster where TBL_BillMaster.VCH_EnterDate ='"
							+ strenddata + "') ";
					mydatabase.execSQL(strsqlupdateinfo);

					// Generated bills carry the period's end date as VCH_EnterDate, so this date
					// alone selects the bills built for the period.
					strsqlupdateinfo = "delete from TBL_BillMaster where VCH_EnterDate ='"
							+ strenddata + "'";
					mydatabase.execSQL(strsqlupdateinfo);
					mydatabase.close();
					result = true;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	/** 建立账户转账帐票 */
	private void CreateAccountTransferBill() {
		String[] strd = BeginEndDate();
		strstartdate = strd[0];
		strenddata = strd[1];
		Cursor curdata = GetAccountTransferInfoByDate(strstartdate, strenddata);
		int intdatacount = curdata.getCount();
		curdata.moveToFirst();
		// 将数据取出放到 transferdata
		transferdata = new ArrayList<Map<String, Object>>();
		// The loop is bounded both by the count and by moveToNext, so it stops at the last row.
		// With zero rows the body never runs.
		for (int i = 0; i < intdatacount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("CAT_AccountTransferOut", curdata.getString(0));
			item.put("CAT_AccountTransferIn", curdata.getString(1));
			// The query wraps money in ifnull(...,0), so a null amount arrives as 0.0 and becomes
			// "0.0". An amount of 12.5 becomes "12.5".
			item.put("CAT_Money", String.valueOf(curdata.getDouble(2)));
			item.put("CAT_Date", curdata.getString(3));
			item.put("CAT_Remark", curdata.getString(4));
			item.put("CAT_Attachment", curdata.getString(5));
			item.put("CAT_AccountTransferId", curdata.getString(6));

			item.put("OUT_AccountName", curdata.getString(7));
			item.put("OUT_AccountCode", curdata.getString(8));
			item.put("IN_AccountName", curdata.getString(9));
			item.put("IN_AccountCode", curdata.getString(10));

			item.put("AWI_Enter", curdata.getString(11));
			item.put("AWI_Checked", curdata.getString(12));
			item.put("AWI_Post", curdata.getString(13));

			transferdata.add(item);

			if (curdata.moveToNext() == false) {
				break;
			}
		}
		curdata.close();

		// 跨月结账的插入数据库操作开始
		Cursor csmonth = GetMonths();
		csmonth.moveToFirst();
		csmonth.getInt(0);
		// Bill numbers start one past the first integer column of GetMonths and rise by one per
		// row. A value of 5 gives 6, 7, 8.
		intnum = csmonth.getInt(0) + 1;
		for (Object objdata : transferdata) {
			InsertAccountTransferBill((Map<String, Object>) objdata);
			intnum++;
		}
	}

	/** 把账户转账记录变成帐票并插入帐票 */
	private boolean InsertAccountTransferBill(Map<String, Object> insertdata) {

		String databaseFilename = EACommon.GetDB();

		boolean result = true;
		if (databaseFilename == null) {
			result = false;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// 插入帐票TBL_BillMaster操作开始

					String strTransferOut = (String) insertdata
							.get("CAT_AccountTransferOut");
					String strTransferIn = (String) insertdata
							.get("CAT_AccountTransferIn");
					String strMoney = (String) insertdata.get("CAT_Money");
					String strDate = (String) insertdata.get("CAT_Date");
					String strRemark = (String) insertdata.get("CAT_Remark");
					String strAttachment = (String) insertdata
							.get("CAT_Attachment");
					String strAccountTransferId = (String) insertdata
							.get("CAT_AccountTransferId");
					String strOutname = (String) insertdata.get("OUT_AccountName");
					String strOutcode = (String) insertdata.get("OUT_AccountCode");
					String strInname = (String) insertdata.get("IN_AccountName");
					String strIncode = (String) insertdata.get("IN_AccountCode");

					String strEnter = (String) insertdata.get("AWI_Enter");
					String strChecked = (String) insertdata.get("AWI_Checked");
					String strPost = (String) insertdata.get("AWI_Post");

					String strinAttachment;
					// Attachment and money are spliced into the SQL text rather than bound. An
					// absent value must therefore become the SQL keyword null, not an empty
					// string.
					if (strAttachment == null || (strAttachment.length() == 0)) {
						strinAttachment = "null";
					} else {
						strinAttachment = strAttachment;
					}

					String strinmoney;
					if (strMoney == null || (strMoney.length() == 0)) {
						strinmoney = "null";
					} else {
						strinmoney = strMoney;
					}

					// The prefix marks the source of the bill. Here 1 means an account transfer,
					// and receivable or payable rows use 3. For example, transfer id 57 gives
					// "1-57".
					String strtempcode = "1" + "-" + strAccountTransferId;
					String strsqlupdateinfo = "insert into TBL_BillMaster"
							+ "(VCH_BillType,VCH_No,VCH_Attachment, VCH_Enter,VCH_EnterDate,VCH_Checked,"
							+ "VCH_Post,VCH_Status,VCH_RedBlue, VCH_ServiceID,VCH_AutoBillID,VCH_WasteBookID) values( 4" + ","
							+ intnum + "," + strinAttachment + ",?,?,?,?,2,0,0,0,?)";
					// VCH_No gets the current intnum, so the caller must advance intnum between
					// calls.
					mydatabase.execSQL(strsqlupdateinfo, new Object[] {
							strEnter, strenddata, strChecked, strPost,
							strtempcode });
					// 插入帐票TBL_BillMaster操作完成

					// 得到刚插入帐票的ID 信息 开始 strid是得到ID
					String strsqlid = "select  max(VCH_MasterId)  from TBL_BillMaster";
					Cursor curid = mydatabase.rawQuery(strsqlid, null);
					curid.getCount();
					curid.moveToFirst();
					String strid = curid.getString(0);
					curid.close();

					// 得到刚插入帐票的ID 信息 结束

					// 插入帐票明细TBL_BillDetail借方操作开始
					String strsaveExplanation = "[账户转账] " + strOutname + " --> " + strInname;// 保存在帐票内容的实际正文
					String strsqldetailjie = "insert into  TBL_BillDetail (DTL_MasterId,DTL_Explanation, DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount," 
							+ "DTL_CurrencyDebit, DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit, DTL_UnitPrice,DTL_Date) values( "+ strid + ",?,?," 
							+ strinmoney+ ",0,0,0,0,0,0,0,?" + " )";
					// The debit goes to the receiving account and the credit to the paying
					// account. Both carry the same amount, so the bill balances.
					mydatabase.execSQL(strsqldetailjie, new Object[] {
							strsaveExplanation, strIncode, strenddata });
					// 插入帐票明细TBL_BillDetail借方操作完成

					// 插入帐票明细TBL_BillDetail贷方操作开始
					String strsqldetaildai = "insert into  TBL_BillDetail (DTL_MasterId,DTL_Explanation, DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"
							+ "DTL_CurrencyDebit, DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit, DTL_UnitPrice,DTL_Date) values( "
							+ strid + ",?,?," + "0,"+ strinmoney+ ",0,0,0,0,0,0,?" + " )";
					mydatabase.execSQL(strsqldetaildai, new Object[] {
							strsaveExplanation, strOutcode, strenddata });
					// 插入帐票明细TBL_BillDetail贷方操作完成

					// 修改转账TBL_CMPAccountTransfer MasterId操作开始
					String strsqlupdateMasterId = "update TBL_CMPAccountTransfer set CAT_MasterId ="
							+ strid
							+ " where CAT_AccountTransferId ="
							+ strAccountTransferId;
					mydatabase.execSQL(strsqlupdateMasterId);
					// 修改转账TBL_CMPAccountTransfer MasterId操作完成

					mydatabase.close();
					result = true;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
					result = false;
				}

			} else {
				result = true;
			}
		}
		return result;
	}

	/** 按照日期的月结 */
	private Cursor GetAccountTransferInfoByDate(String strsdate,
			String stredate) {

		Cursor c = null;
		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null) {
			c = null;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// 取得账户转账信息操作开始

					String strsql = "select CAT.CAT_AccountTransferOut,CAT.CAT_AccountTransferIn, "
							+ "ifnull(CAT.CAT_Money,0),CAT.CAT_Date,CAT.CAT_Remark,CAT.CAT_Attachment, CAT.CAT_AccountTransferId,"
							+ "CMPOUT.CMP_AccountName OUTNAME,CMPOUT.CMP_AccountCode OUTCODE, CMPIN.CMP_AccountName INNAME,"
							+ "CMPIN.CMP_AccountCode INCODE,AWI.AWI_Enter,AWI.AWI_Checked, AWI.AWI_Post "
							+ " from TBL_CMPAccountTransfer CAT  left join TBL_CMPAccount CMPOUT on CAT.CAT_AccountTransferOut=CMPOUT.CMP_AccountId "
							+ " left join TBL_CMPAccount CMPIN on CAT.CAT_AccountTransferIn=CMPIN.CMP_AccountId,TBL_AccountWrapInfo AWI "
							+ " where CAT.CAT_Date between '" + strsdate
							+ "' and '" + stredate + "'";
					// Every transfer is paired with every row of TBL_AccountWrapInfo, which
					// supplies the enter, checked and post names.
					c = mydatabase.rawQuery(strsql, null);
					// getCount makes the cursor run its query and fill its window before the
					// database is closed. The caller can then still read those rows.
					c.getCount();
					mydatabase.close();
					return c;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
				}
			}
		}
		return c;
	}

	/** 建立应收应付帐票 */
	private void CreateReceivablePayableBill(int inttempstate) {
		String[] strd = BeginEndDate();
		strstartdate = strd[0];
		strenddata = strd[1];
		// The same value filters rows by TRP_ReceivablePayableType and later decides which side of
		// the bill the payment type's account takes.
		intstate = inttempstate;
		Cursor curdata = GetInfoByDate(strstartdate, strenddata, intstate);
		int intdatacount = curdata.getCount();
		curdata.moveToFirst();
		// 将数据取出放到 randpdata
		randpdata = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < intdatacount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("TRP_Money", String.valueOf(curdata.getDouble(0)));
			item.put("TRP_GatheringPaymentTypeId", curdata.getString(1));
			item.put("TRP_Explanation", curdata.getString(2));
			item.put("TRP_Date", curdata.getString(3));
			item.put("TRP_CustomerId", curdata.getString(4));
			item.put("TRP_Attachment", curdata.getString(5));

			item.put("GPT_GatheringPaymentTypeName", curdata.getString(6));
			item.put("GPT_AccountCode", curdata.getString(7));

			item.put("CTM_Name", curdata.getString(8));

			item.put("AWI_Enter", curdata.getString(9));
			item.put("AWI_Checked", curdata.getString(10));
			item.put("AWI_Post", curdata.getString(11));

			item.put("TRP_ReceivablePayableId", curdata.getString(12));

			randpdata.add(item);

			if (curdata.moveToNext() == false) {
				break;
			}
		}
		curdata.close();

		// 跨月结账的插入数据库操作开始
		Cursor csmonth = GetMonths();
		csmonth.moveToFirst();
		csmonth.getInt(0);
		// Numbering restarts from GetMonths here as well, so this path and the transfer path each
		// start from the same base.
		intnum = csmonth.getInt(0) + 1;
		for (Object objdata : randpdata) {
			InsertReceivablePayableBill((Map<String, Object>) objdata);
			intnum++;
		}
	}

	/** 把应收应付记录变成帐票并插入帐票 */
	private boolean InsertReceivablePayableBill(Map<String, Object> insertdata) {

		String databaseFilename = EACommon.GetDB();

		boolean result = true;
		if (databaseFilename == null) {
			result = false;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// 插入帐票TBL_BillMaster操作开始

					String strMoney = (String) insertdata.get("TRP_Money");
					String strPaymentTypeId = (String) insertdata
							.get("TRP_GatheringPaymentTypeId");
					String strExplanation = (String) insertdata
							.get("TRP_Explanation");
					String strDate = (String) insertdata.get("TRP_Date");
					String strCustomerId = (String) insertdata
							.get("TRP_CustomerId");
					String strAttachment = (String) insertdata
							.get("TRP_Attachment");

					String strGatheringPaymentTypeName = (String) insertdata
							.get("GPT_GatheringPaymentTypeName");
					String strAccountCode = (String) insertdata
							.get("GPT_AccountCode");

					String strctmName = (String) insertdata.get("CTM_Name");

					String strEnter = (String) insertdata.get("AWI_Enter");
					String strChecked = (String) insertdata.get("AWI_Checked");
					String strPost = (String) insertdata.get("AWI_Post");

					String strReceivablePayableId = (String) insertdata
							.get("TRP_ReceivablePayableId");
					
					String strinAttachment;
					if (strAttachment == null||(strAttachment.length()==0)) {
						strinAttachment = "null";
					}else{
						strinAttachment = strAttachment;
					}
					
					String strinmoney;
					if (strMoney == null||(strMoney.length()==0)) {
						strinmoney = "null";
					}else{
						strinmoney = strMoney;
					}

					// Prefix 3 marks bills built from receivable or payable rows. For example, id
					// 8 gives "3-8".
					String strtempcode = "3" + "-" + strReceivablePayableId;
					String strsqlupdateinfo = "insert into TBL_BillMaster"
							+ "(VCH_BillType,VCH_No,VCH_Attachment, VCH_Enter,VCH_EnterDate,VCH_Checked,"
							+ "VCH_Post,VCH_Status,VCH_RedBlue, VCH_ServiceID,VCH_AutoBillID,VCH_WasteBookID) values( 4"
							+ ","
							+ intnum
							+ ","
							+ strinAttachment
							+ ",?,?,?,?,2,0,0,0,?)";
					mydatabase.execSQL(strsqlupdateinfo, new Object[] {
							strEnter, strenddata, strChecked, strPost,
							strtempcode });
					// 插入帐票TBL_BillMaster操作完成

					// 得到刚插入帐票的ID 信息 开始 strid是得到ID
					String strsqlid = "select  max(VCH_MasterId)  from TBL_BillMaster";
					Cursor curid = mydatabase.rawQuery(strsqlid, null);
					curid.getCount();
					curid.moveToFirst();
					String strid = curid.getString(0);
					curid.close();

					// 插入帐票明细TBL_BillDetail操作开始
					String strsaveExplanation = "["
							+ strGatheringPaymentTypeName + "] "
							+ strExplanation + " 客户:" + strctmName;// 保存在帐票内容的实际正文

					// For receivables the payment type's account is credited. Otherwise it is
					// debited, and the fixed account takes the opposite side.
					if (intstate == 0) {// 应收帐
						// 借应收款账户1122
						String strsqldetailjie = "insert into  TBL_BillDetail (DTL_MasterId,DTL_Explanation, DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"
								+ "DTL_CurrencyDebit, DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit, DTL_UnitPrice,DTL_Date) values( "
								+ strid
								+ ",?,'1122',"
								+ strinmoney
								+ ",0,0,0,0,0,0,0,?" + " )";
						mydatabase.execSQL(strsqldetailjie, new Object[] {
								strsaveExplanation, strenddata });
						// 借应收款账户1122

						// 贷 主营业务收入转哪的就是哪的现金帐户
						String strsqldetaildai = "insert into  TBL_BillDetail (DTL_MasterId,DTL_Explanation, DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"
								+ "DTL_CurrencyDebit, DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit, DTL_UnitPrice,DTL_Date) values( "
								+ strid
								+ ",?,?,0,"
								+ strinmoney+ ",0,0,0,0,0,0,?" + " )";
						mydatabase.execSQL(strsqldetaildai, new Object[] {
								strsaveExplanation, strAccountCode, strenddata });
					} else {// 应付帐
						// 借 主营业务收入转哪的就是哪的现金帐户
						String strsqldetailjie = "insert into  TBL_BillDetail (DTL_MasterId,DTL_Explanation, DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"
								+ "DTL_CurrencyDebit, DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit, DTL_UnitPrice,DTL_Date) values( "
								+ strid
								+ ",?,?,"
								+ strinmoney+ ",0,0,0,0,0,0,0,?" + " )";
						mydatabase.execSQL(strsqldetailjie, new Object[] {
								strsaveExplanation, strAccountCode, strenddata });

						// 贷应付款账户2202
						String strsqldetaildai = "insert into  TBL_BillDetail (DTL_MasterId,DTL_Explanation, DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"
								+ "DTL_CurrencyDebit, DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit, DTL_UnitPrice,DTL_Date) values( "
								+ strid
								+ ",?,'2202',0,"
								+ strinmoney + ",0,0,0,0,0,0,?"
								+ " )";
						mydatabase.execSQL(strsqldetaildai, new Object[] {
								strsaveExplanation, strenddata });
					}

					// 插入帐票明细TBL_BillDetail操作完成

					// 修改应收应付TBL_ReceivablePayable TRP_MasterId操作开始
					String strsqlupdateMasterId = "update TBL_ReceivablePayable set TRP_MasterId ="
							+ strid
							+ " where TRP_ReceivablePayableId ="
							+ strReceivablePayableId;
					mydatabase.execSQL(strsqlupdateMasterId);
					// 修改应收应付TBL_ReceivablePayable TRP_MasterId操作完成

					mydatabase.close();
					result = true;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
					result = false;
				}

			} else {
				result = true;
			}
		}
		return result;
	}

	/** 按照日期的月结 */
	private Cursor GetInfoByDate(String strsdate, String stredate, int intst) {
		Cursor c = null;
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			c = null;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// 取得应收应付信息操作开始
					String strsql = "select  ifnull(TRP.TRP_Money,0), TRP.TRP_GatheringPaymentTypeId,"
							+ "TRP.TRP_Explanation, TRP.TRP_Date,TRP.TRP_CustomerId,TRP.TRP_Attachment, GPT.GPT_GatheringPaymentTypeName,"
							+ "GPT.GPT_AccountCode, CTM.CTM_Name,AWI.AWI_Enter,AWI.AWI_Checked,AWI.AWI_Post,TRP.TRP_ReceivablePayableId  from "
							+ "TBL_ReceivablePayable TRP  left join TBL_GatheringPaymentType GPT on TRP.TRP_GatheringPaymentTypeId =GPT.GPT_GatheringPaymentTypeId "
							+ " left join TBL_Customer CTM on CTM.CTM_Id=TRP.TRP_CustomerId,TBL_AccountWrapInfo AWI  where "
							+ "TRP.TRP_ReceivablePayableType="
							+ intst
							+ " and  TRP.TRP_Date between '" + strsdate
							+ "' and '" + stredate + "'";
					c = mydatabase.rawQuery(strsql, null);
					// This fills the cursor before close, as in the transfer query.
					c.getCount();
					mydatabase.close();
					return c;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
				}
			}
		}
		return c;
	}

	/** 跨月结账的结算月份信息 得到年月份 */
	private Cursor GetFirstMonth() {
		Cursor c = null;
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			c = null;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// 取得未结账的第一个期间信息开始
					String strsql = "select Range from TBL_Range "
							+ " where Flag =0 limit 1";
					c = mydatabase.rawQuery(strsql, null);
					// 取得未结账的第一个期间信息结束
					c.getCount();
					mydatabase.close();
					return c;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
				}
			}
		}
		return c;
	}


}
