package seio.eaccount.monthly;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.adsmogo.controller.listener.AdsMogoListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import seio.eaccount.common.ComToHtml;
import seio.eaccount.common.EACommon;

public class SetMonthlyTreatment extends Activity implements AdsMogoListener   {
	private String[] arry_from;
	private ArrayList<Map<String, Object>> dataGatheringPaymen;
	String TBL_RangeMonth = new String();
	String getMasterId; //TBL_BILLMASTER中的VCH_MasterId
		
	String strstartdate ;  //期间开始日期
	String strenddata;  //期间结束日期
	
	/*设置月结的业务，生成收、付款单*/
	private void CreateGatheringPaymentBill(int inttempstate){
		
		String[] begend = BeginEndDate();
		Cursor curdata = getGatheringPayment(inttempstate,begend[0],begend[1]);
		
		TBL_RangeMonth = begend[2];
		
		//取出月结中的所有收款单的内容
		int intdatacount = curdata.getCount();
		curdata.moveToFirst();
		dataGatheringPaymen = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < intdatacount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// Money is kept as the text of a double and spliced into the detail SQL. Values of ten
			// million and up come out as, for example, "1.0E7", which SQLite still reads as a
			// number.
			item.put("money", String.valueOf(curdata.getDouble(0)));
			item.put("AccountName", curdata.getString(1));
			item.put("CAccountCode", curdata.getString(2));
			item.put("GatheringPaymentTypeName", curdata.getString(3));
			item.put("GAccountCode", curdata.getString(4));
			item.put("Explanation", curdata.getString(5));
			item.put("Date", curdata.getString(6));
			item.put("CTMName", curdata.getString(7));
			item.put("ReceivablePayableId", curdata.getString(8));
			item.put("Attachment", curdata.getString(9));
			item.put("GatheringPaymentId", curdata.getString(10));
			item.put("AEnter", curdata.getString(11));
			item.put("AChecked", curdata.getString(12));
			item.put("APost", curdata.getString(13));
			
			
			dataGatheringPaymen.add(item);
			// The loop ends at the cursor's count or when the cursor runs out, whichever comes
			// first.
			if (!curdata.moveToNext())
            	break;
     
		}
		curdata.close();
		
		
		Cursor csmonth = GetMonths();
		csmonth.moveToFirst();
		csmonth.getInt(0);
		// Bill numbers continue from the first column of GetMonths() plus one. Each generated bill
		// then takes the next number in list order.
		int intmaxNo = csmonth.getInt(0) + 1;
		
		//Map；billno;gatheringpaymentId
		for (Object objdata : dataGatheringPaymen){
			InsertGatheringPaymentBill((Map<String, Object>)objdata, intmaxNo,begend[1],inttempstate);
			intmaxNo++;
		}
		
	}
	
	/*设置月结的业务，生成收、付款单*/
	private void InsertGatheringPaymentBill(Map<String, Object> insertdata,int billNo,String lastDate,int inttype){
		String databaseFilename = EACommon.GetDB();
		
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean open = mydatabase.isOpen();
		try {
			if(open){
				String strmoney =(String)insertdata.get("money");
				String strAccountName =(String)insertdata.get("AccountName");
				String strCAccountCode =(String)insertdata.get("CAccountCode");
				String strGatheringPaymentTypeName =(String)insertdata.get("GatheringPaymentTypeName");
				String strGAccountCode =(String)insertdata.get("GAccountCode");
				String strExplanation =(String)insertdata.get("Explanation");
				String strDate =(String)insertdata.get("Date");
				String strCTMName =(String)insertdata.get("CTMName");
				String strReceivablePayableId =(String)insertdata.get("ReceivablePayableId");
				String strAttachment =(String)insertdata.get("Attachment");
				String strGatheringPaymentId =(String)insertdata.get("GatheringPaymentId");
				String strAEnter =(String)insertdata.get("AEnter");
				String strAChecked =(String)insertdata.get("AChecked");
				String strAPost =(String)insertdata.get("APost");
				
				
				
				
				String strSql = "insert into TBL_BillMaster(VCH_BillType,VCH_No,VCH_Attachment, " +
						"VCH_Enter,VCH_EnterDate,VCH_Checked,VCH_Post,VCH_Status,VCH_RedBlue, " +
						"VCH_ServiceID,VCH_AutoBillID,VCH_WasteBookID)" +
						" values(4," + billNo +",?,?,?,?,?,2,0,0,0,?)";
				// The entry date is the period's last day, not the payment date. The last column
				// links the bill back as "2-" plus the payment id.
				mydatabase.execSQL(strSql, new Object[]{strAttachment, strAEnter, lastDate, strAChecked,
						strAPost, "2-" + strGatheringPaymentId});
				
				// This assumes the bill just inserted holds the highest VCH_MasterId. Nothing may
				// insert into TBL_BillMaster between the insert and this query.
				String SqlgetMasterId = "select  max(VCH_MasterId)  from TBL_BillMaster";
				Cursor curgetMid = mydatabase.rawQuery(SqlgetMasterId, null);
				curgetMid.moveToFirst();
				String getMasterId = curgetMid.getString(0);
				curgetMid.close();
				
				String strsaveExplanation = "["+strGatheringPaymentTypeName+"] " + strExplanation + " 客户："+strCTMName;
				
				// Type 0 debits CAccountCode and credits the other account. Any other type does
				// the reverse. Both lines carry the same money, so every bill balances.
				if(inttype == 0){
					String strInsertDetail1 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation," +
			    				"DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit," +
			    				"DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice,DTL_Date)" +
			    				"values("+ getMasterId +",?,?,"+strmoney+",0,0,0,0,0,0,0,?)";
					mydatabase.execSQL(strInsertDetail1, new Object[]{strsaveExplanation, strCAccountCode, lastDate});
					
					// When a receivable/payable id is present, the payment's own account code is
					// replaced by 1122. The other branch uses 2202 instead.
					if (!strReceivablePayableId.equals("")){
						strGAccountCode = "1122";
					}
					
					String strInsertDetail2 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation," +
			    				"DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit," +
			    				"DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice,DTL_Date)" +
			    				"values("+ getMasterId +",?,?,0,"+strmoney+",0,0,0,0,0,0,?)";
					mydatabase.execSQL(strInsertDetail2, new Object[]{strsaveExplanation, strGAccountCode, lastDate});
					
					 //UPDATE TBL_GatheringPayment SET TGP_MasterId =   WHERE  TGP_GatheringPaymentId = ？ 
					String strsqlupdateMasterId = "update TBL_GatheringPayment set TGP_MasterId ="+ getMasterId +" where TGP_GatheringPaymentId =?";
					mydatabase.execSQL(strsqlupdateMasterId, new Object[]{strGatheringPaymentId});
				}else{
					
					if (!strReceivablePayableId.equals("")){
						strGAccountCode = "2202";
					}
					
					String strInsertDetail3 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation," +
			    				"DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit," +
			    				"DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice,DTL_Date)" +
			    				"values("+ getMasterId +",?,?,"+strmoney+",0,0,0,0,0,0,0,?)";
					mydatabase.execSQL(strInsertDetail3, new Object[]{strsaveExplanation, strGAccountCode, lastDate});
					
					String strInsertDetail4 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation," +
		    				"DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit," +
		    				"DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice,DTL_Date)" +
		    				"values("+ getMasterId +",?,?,0,"+strmoney+",0,0,0,0,0,0,?)";
				mydatabase.execSQL(strInsertDetail4, new Object[]{strsaveExplanation, strCAccountCode, lastDate});
					
					 //UPDATE TBL_GatheringPayment SET TGP_MasterId =   WHERE  TGP_GatheringPaymentId = ？ 
					String strsqlupdateMasterId = "update TBL_GatheringPayment set TGP_MasterId ="+ getMasterId +" where TGP_GatheringPaymentId =?";
					mydatabase.execSQL(strsqlupdateMasterId, new Object[]{strGatheringPaymentId});
				}
				
				mydatabase.close();
			 }
		} catch (Exception e) {
			 Log.e("tag:", e.getMessage());
		}
	}
	
	
	
	/*取数*/
	public String[] BeginEndDate(){
		// [0] is the begin date and [1] the end date, both yyyy-MM-dd. [2] is the raw Range value.
		// All three stay null when no open range exists or parsing fails.
		String[] strBeginEndDate = new String[3];
		Cursor cs = getGatherMQY();
		if(cs.getCount() > 0){
			//cs.getString(0)为月份，如01、02、。。12
			//当这个月份为1时，要将其转为01，配合不分月数取月份的天数
			cs.moveToFirst();
			String stMonth = cs.getString(0); 
			if(stMonth.length() == 1){
				stMonth = "0" + stMonth;
			}
			Calendar.getInstance();
			int mYear = Integer.parseInt(EACommon.ZTYEAR);
			String BeginDate = mYear + "年" + stMonth + "月01日";
			
			DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");  //设置要接受的日期格式
			DateFormat d2= new SimpleDateFormat("yyyy-MM-dd");//设置要接受的日期格式
			try {
				SimpleDateFormat formaters = new SimpleDateFormat("yyyy-MM-dd");						
						String Sr1 = d2.format(d1.parse(BeginDate));
						Date dateBegin = formaters.parse(Sr1);
					   
					    Calendar   cal = Calendar.getInstance();  
				        cal.setTime(dateBegin);  
				        Date beginTime = cal.getTime();  
						String strbeg = formaters.format(beginTime);
						cal.set(Calendar.DATE, 1);  
				        // Setting the day to 1 and then rolling it back by one wraps inside the
				        // same month, because roll never carries into the month field. The result
				        // is that month's last day: 28 or 29 for February, 31 for January.
				        cal.roll(Calendar.DATE, -1);  
				        Date endTime = cal.getTime();  
				        String strend = formaters.format(endTime);
				        strBeginEndDate[0] = strbeg;
				        strBeginEndDate[1] = strend;
				        strBeginEndDate[2] = cs.getString(0);
				        
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
			}					
		}
		return strBeginEndDate;
	}
	
	
	private Cursor getGatherMQY(){
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			return null;
		}
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean open = mydatabase.isOpen();
		Cursor cs = null;
		try {
			if(open){
				 // This picks the lowest Range whose Flag is not 1. The year always comes from
				 // EACommon.ZTYEAR.
				 String strsql = "SELECT Range FROM TBL_Range where Flag <> 1 ORDER BY Range limit 1";
				 cs = mydatabase.rawQuery(strsql, null);
				 cs.getCount();
				 // getCount() makes the cursor run its query now, before the database handle is
				 // closed, so the caller reads rows that were already fetched. The same holds for
				 // the other getCount() calls that come right before close().
				 mydatabase.close();
				 return cs;
			}
			
		} catch (Exception e) {
			 Log.e("tag:", e.getMessage());
		}	
		 return null;
	}
	
	
	/*期间内收、付款单*/
	private Cursor getGatheringPayment(int type, String Date1, String Date2){
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			return null;
		}
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean open = mydatabase.isOpen();
		try {
			if(open){
				// TBL_AccountWrapInfo is joined with no condition, so each payment repeats once
				// per row of that table. The inner joins drop any payment that has no matching
				// account or type. BETWEEN compares the yyyy-MM-dd text including both ends.
				String strSql = "select ifnull(TBL_GatheringPayment.TGP_Money,0),TBL_CMPAccount.CMP_AccountName,TBL_CMPAccount.CMP_AccountCode"
						+",TBL_GatheringPaymentType.GPT_GatheringPaymentTypeName,TBL_GatheringPaymentType.GPT_AccountCode"
						+",TBL_GatheringPayment.TGP_Explanation,TBL_GatheringPayment.TGP_Date,ifnull(TBL_Customer.CTM_Name,'(无)'),TBL_GatheringPayment.TGP_ReceivablePayableId"
						+",TBL_GatheringPayment.TGP_Attachment,TBL_GatheringPayment.TGP_GatheringPaymentId,TBL_AccountWrapInfo.AWI_Enter" 
						+",TBL_AccountWrapInfo.AWI_Checked,TBL_AccountWrapInfo.AWI_Post " 
						+"from TBL_GatheringPayment INNER JOIN TBL_CMPAccount on TBL_GatheringPayment.TGP_CMPAccountId=TBL_CMPAccount.CMP_AccountId "
						+"INNER JOIN TBL_GatheringPaymentType on TBL_GatheringPayment.TGP_GatheringPaymentTypeId=TBL_GatheringPaymentType.GPT_GatheringPaymentTypeId "
						+"LEFT JOIN TBL_Customer on TBL_GatheringPayment.TGP_CustomerId=TBL_Customer.CTM_Id,TBL_AccountWrapInfo "
						+"where TBL_GatheringPayment.TGP_GatheringPaymentType="+ type + " and TBL_GatheringPayment.TGP_Date Between ? and ?";
				 Cursor cs = mydatabase.rawQuery(strSql, new String[]{Date1, Date2});
				 cs.getCount();
				 mydatabase.close();
				 return cs;
			}
			
		} catch (Exception e) {
			 Log.e("tag:", e.getMessage());
		}	
		 return null;
	}
	
	/*转换成带“年、月、日“的中文 */
	private String GetDateStr(String strDate){
		// The input must be split by "-" into at least three parts, so yyyy-MM-dd becomes
		// yyyy年MM月dd日.
		String[] Arry_date = strDate.split("-");
		String str = String.valueOf(Arry_date[0])+"年"
				+String.valueOf(Arry_date[1])+"月"
				+String.valueOf(Arry_date[2])+"日";
		return str;		
	}
	
	/*生成期间内凭证的内容，并写出HTML文件*/
	public Vector<String[]> SetingStrings(){
		Cursor csMaster = GetBillMaster();
		 Vector<String[]> v = new Vector<String[]>();
		 // 获取文本内容
		 String strPZ1 = GetFileString("pz1.html");
		 String strPZ2 = GetFileString("pz2.html");
		 String strText = "";
		 
		 Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
			String dateString = formatter.format(currentTime);
		 
		 // Only the first row of the wrap info is used, for the header and the three footer names.
		 Cursor csinfo = GetWrapInfo();
		 csinfo.moveToFirst();
		 for(int i = 1; i <= csMaster.getCount();i++){
			 csMaster.moveToNext();
			 Log.i("head", String.valueOf(i));
			 Log.i("head", "head1");
			 // The array has 29 slots: 0–2 are the header, 3–22 are five lines of 4 fields
			 // (summary, account, debit, credit), and 23–28 are the footer.
			 String[] StrDetail = new String[29];
			 // Columns 1, 4 and 7 are read by position from select *, so this depends on the
			 // TBL_BillMaster column order.
			 String strMasterID = csMaster.getString(1);
			 dateString = GetDateStr(csMaster.getString(7));
			 Log.i("StrDate", dateString);
			 Cursor cs = GetCertificate(strMasterID);
			 DecimalFormat df = new DecimalFormat("##,###,###,###,##0.00");
			 
			 
			 int intDataCnt = cs.getCount();
			 // A page holds five entries. For example, 7 lines give 7/5+1 = 2 pages (5 and 2
			 // lines), and 5 lines also give 2 pages, the second one blank.
			 int intPage =(int)(intDataCnt /5) + 1;
			 int intCnt = 0;
			 double sumJF = 0, sumDF = 0;
		
			 for (int j = 0; j < intPage; j++){ //一页一页地输出
				 StrDetail[0] = csinfo.getString(0);
				 StrDetail[1] = dateString;
				 StrDetail[2] = strMasterID + "--1/1";
				 if(intDataCnt - j*5 > 5){
					 intCnt = 5;
				 }else{
					 intCnt = intDataCnt - j*5;
				 }
				 for (int k=0; k < 5; k++){
					 cs.moveToNext();
					 if (k < intCnt){
						 StrDetail[k*4+3] = cs.getString(1); //摘要
						 StrDetail[k*4+4] = cs.getString(6) + " " + cs.getString(2); //科目名称
						 // A zero amount, which ifnull also yields for null, is shown blank
						 // instead of "0.00".
						 if(cs.getString(3).equals("0")){
							 StrDetail[k*4+5] = "";
						 }else{
							 StrDetail[k*4+5] = df.format(cs.getDouble(3));
						 }						 
						 if(cs.getString(4).equals("0")){
							 StrDetail[k*4+6] = "";
						 }else{
							 StrDetail[k*4+6] = df.format(cs.getDouble(4));
						 }						 
						 // The sums are not reset per page, so a later page of the same bill shows
						 // the running total.
						 sumJF += cs.getDouble(3); //借方
						 sumDF += cs.getDouble(4); //贷方						 
					 }else{
						 StrDetail[k*4+3] = "";
						 StrDetail[k*4+4] = "";
						 StrDetail[k*4+5] = "";
						 StrDetail[k*4+6] = "";
					 } 
				 }
				 StrDetail[23] = csMaster.getString(4);
				 StrDetail[24] = df.format(sumJF);
				 StrDetail[25] = df.format(sumDF);
				 StrDetail[26] = csinfo.getString(1);//财务主管
				 StrDetail[27] = csinfo.getString(2);//记账
				 StrDetail[28] = csinfo.getString(3);//制单		
				 
				 v.addElement(StrDetail);
				 strText = strText + ComToHtml.CreatePZString(strPZ2,arry_from,StrDetail);
			 }
		 }
		 Log.i("strText",strText);
		 // Every page rendered from pz2 is joined and put into pz1 at the ###A1### marker.
		 strPZ1 = ComToHtml.CreatePZString(strPZ1,"###A1###", strText);
		 Log.i("strPZ1",strPZ1);
		
			 String FilePathTEMP = getpaths("BILL");
				File myFold = new File(FilePathTEMP);
				if (!myFold.exists()) {
					myFold.mkdir();
				}
				Cursor curmonth = GetFirstMonth();
				curmonth.moveToFirst();
				String strM = String.valueOf(curmonth.getString(0));
				// The file is named from the first column of GetFirstMonth(). mkdir creates only
				// the last folder level.
				String filename = "BILL_"+strM+".html";
				ComToHtml.WritePZFile(strPZ1,FilePathTEMP + "/"+ filename);
		
	 return v;
	}
	
	private String GetFileString(String fileName){
		String s = "";
		try { 
			InputStream is = getAssets().open(fileName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer); 
			is.close(); 
			// The asset is decoded as UTF-8. Any IOException gives an empty template.
			s = new String(buffer, "UTF-8");
			Log.i("tag", "111111111111111111");
		} 
		catch (IOException e) { 
			e.printStackTrace(); 
			return "";
		} 
		
		return s;
	}
	
	/*期间内的凭证主表*/
	private Cursor GetBillMaster(){
		String[] strd = BeginEndDate();
		// This also stores the period in strstartdate and strenddata as a side effect.
		strstartdate = strd[0];
		strenddata = strd[1];
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			return null;
		}
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean open = mydatabase.isOpen();
		try {
			if(open){
				 String strSql = "select * from TBL_BillMaster where TBL_BillMaster.VCH_EnterDate Between ? and ?";
				 Cursor cs = mydatabase.rawQuery(strSql, new String[]{strd[0], strd[1]});
				 cs.getCount();
				 mydatabase.close();
				 return cs;
				}		
		} catch (Exception e) {
			 Log.e("tag:", e.getMessage());
		}
		 return null;		
	}
	
	/*凭证的分录明细*/
	private Cursor GetCertificate(String intMasterId){
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			return null;
		}
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean open = mydatabase.isOpen();
		try {
			if(open){
				String strSql = "select TBL_BillMaster.VCH_No, TBL_BillDetail.DTL_Explanation,"
						+" TBL_Account.ACC_Name, ifnull(TBL_BillDetail.DTL_DebitAmount,0),"
						+" ifnull(TBL_BillDetail.DTL_CreditAmount,0), ifnull(TBL_BillMaster.VCH_Attachment,0)"
						+", TBL_BillDetail.DTL_AccountCode"
						+" from TBL_BillDetail inner join TBL_BillMaster on TBL_BillDetail.DTL_MasterId=TBL_BillMaster.VCH_MasterId"
						+" inner join TBL_Account on TBL_BillDetail.DTL_AccountCode=TBL_Account.ACC_Code"
						+" where TBL_BillMaster.VCH_MasterId=?";
				 Cursor cs = mydatabase.rawQuery(strSql, new String[]{intMasterId});
				 cs.getCount();
				 mydatabase.close();
				 return cs;
				}
			} catch (Exception e) {
			 Log.e("tag:", e.getMessage());
		} 
		 return null;		
	
	
	}

	
}
