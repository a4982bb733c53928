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
 * Monthly closing screen. It writes balance rows into TBL_Rest and carries this month's
 * profit-and-loss accounts into new vouchers.
 */
public class SetMonthlyTreatment extends Activity implements AdsMogoListener {
	private ArrayList<Map<String,Object>> allkmdata;
	private ArrayList<Map<String,Object>> data1;
	private ArrayList<Map<String,Object>> data2;
	
	String strstartdate;//会计期间开始时间
	String strenddata;//会计期间结束时间
	String strkjzd;//会计制度
	String strjzmonth;//记账月份
	
	/**
	 * Computes an account's closing balance for the booking month from the previous range's
	 * closing figures plus this month's entries, and inserts it as a new TBL_Rest row. Returns
	 * false on any exception or when no database path is set.
	 */
	private boolean InserRest(Map<String,Object> kmdata)
	{
		boolean isSuccess = true;
		
		String DB = EACommon.GetDB();
		if( DB == null )
			return false;
		
		SQLiteDatabase mydatabase = 
				 SQLiteDatabase.openOrCreateDatabase(DB, null);
		if(!mydatabase.isOpen())
			return isSuccess;
		try{
			String strsavecode = (String) kmdata.get("ACC_Code");
			String strjd = (String) kmdata.get("ACC_JD");
			String strrsQCYEsql = "";
			int intm = Integer.parseInt(strjzmonth);//转换记账月份

			//获取期初余额
			int intrangem = intm - 1;
			// Opening figures come from the row of the previous range, so month 1 reads range 0.
			// With no such row the cursor is empty, getDouble throws, and the method returns false
			// without inserting.
			strrsQCYEsql = " SELECT ifnull(RST_DebitAmountQM,0)  RST_DebitAmountQM,"+
										"    ifnull(RST_CreditAmountQM,0)  RST_CreditAmountQM,"+
										" ifnull(RST_CurrencyDebitQM,0)  RST_CurrencyDebitQM,"+
										" ifnull(RST_CurrencyCreditQM,0)  RST_CurrencyCreditQM,"+
										" ifnull(RST_QuantityDebitQM,0)  RST_QuantityDebitQM,"+
										"  ifnull(RST_QuantityCreditQM,0)  RST_QuantityCreditQM"+
										"   FROM TBL_Rest"+
										"   WHERE RST_AccId = ?"+
										"   AND RST_Range = "+intrangem+"";
			Cursor curqc = mydatabase.rawQuery(strrsQCYEsql, new String[]{String.valueOf(strsavecode)});
			curqc.getCount();
			curqc.moveToFirst();
						
			String strDebitAmountQM = String.valueOf(curqc.getDouble(0));//借方期初
			String strCreditAmountQM = String.valueOf(curqc.getDouble(1));//贷方期初
			String strCurrencyDebitQM = String.valueOf(curqc.getDouble(2));//借方外币
			String strCurrencyCreditQM = String.valueOf(curqc.getDouble(3));//贷方外币
			String strQuantityDebitQM = String.valueOf(curqc.getDouble(4));//借方数量
			String strQuantityCreditQM = String.valueOf(curqc.getDouble(5));//贷方数量
			curqc.close();
					
			
			// strftime('%m') yields "01" to "12", so the month is zero-padded to match. For
			// example, 3 becomes "03".
			String strformatmonth = String.valueOf(intm);
			//获取本期所有余额
			if(strformatmonth.length() == 1)
			{
				strformatmonth = "0" + strformatmonth;
			}
			String strrsBQYEsql = "";
			// LIKE ? || '%' sums the account and every code that starts with it, so "1001" also
			// takes "100101". Only the month is compared, so entries from that month of any year
			// are counted.
			strrsBQYEsql = "SELECT ifnull(sum(A.DTL_DebitAmount),0)  sumDTL_DebitAmount,"+
										"    ifnull(sum(A.DTL_CreditAmount),0)  sumDTL_CreditAmount, "+
										"    ifnull(sum(A.DTL_CurrencyDebit),0)  sumDTL_CurrencyDebit,"+
										"    ifnull(sum(A.DTL_CurrencyCredit),0)  sumDTL_CurrencyCredit,"+
										 "   ifnull(sum(A.DTL_QuantityDebit),0)  sumDTL_QuantityDebit,"+
										"    ifnull(sum(A.DTL_QuantityCredit),0)  sumDTL_QuantityCredit"+
										"   FROM TBL_BillDetail A,TBL_BillMaster B"+
										 "     WHERE A.DTL_AccountCode LIKE ? || '%'"+
										 "  AND A.DTL_MasterId = B.VCH_MasterId    "+
										 " AND strftime('%m',B.VCH_EnterDate) = ?";
			Cursor curbq = mydatabase.rawQuery(strrsBQYEsql, new String[]{String.valueOf(strsavecode), strformatmonth});
			curbq.getCount();
			curbq.moveToFirst();
						
			String strsumDebitAmount = String.valueOf(curbq.getDouble(0));//借方
			String strsumCreditAmount = String.valueOf(curbq.getDouble(1));//贷方
			String strsumCurrencyDebit = String.valueOf(curbq.getDouble(2));//借方外币
			String strsumCurrencyCredit = String.valueOf(curbq.getDouble(3));//贷方外币
			String strsumQuantityDebit = String.valueOf(curbq.getDouble(4));//借方数量
			String strsumQuantityCredit = String.valueOf(curbq.getDouble(5));//贷方数量
			curbq.close();
			
			String strqmyesql = "";
			String strqmwbyesql = "";
			String strqmslyesql = "";

			String strqmye = "";
			String strqmwbye = "";
			String strqmslye = "";
			
			// Each two-value fragment below fills a debit column and then a credit column, in that
			// order. A debit-nature account ("1") puts a positive balance on the debit side and
			// the absolute value of a negative one on the credit side. Example: opening debit 100,
			// opening credit 30, period debit 50 and period credit 200 give -80. The fragment is
			// then "0,abs(-80.0)", so the closing debit is 0 and the closing credit is 80.
			if(strjd.equals("1"))
			{
				//如果啊科目性质为借方则 期末余额=期初借方+本期借方-期初贷方-本期贷方
				Double dbqmye = Double.parseDouble(strDebitAmountQM)
						- Double.parseDouble(strCreditAmountQM) 
						+ Double.parseDouble(strsumDebitAmount)
						-Double.parseDouble(strsumCreditAmount);
				strqmye = String.valueOf(dbqmye);
				if(dbqmye > 0)
				{
					strqmyesql = String.valueOf(dbqmye)+",0";
				}
				else if(dbqmye == 0)
				{
					strqmyesql = "0,0";
				}
				else if(dbqmye < 0)
				{
					// abs() is written into the SQL text, so SQLite removes the sign when the
					// insert runs.
					strqmyesql = "0,abs("+String.valueOf(strqmye)+")";
				}

				Double dbqmwbye = Double.parseDouble(strCurrencyDebitQM)
						- Double.parseDouble(strCurrencyCreditQM) 
						+ Double.parseDouble(strsumCurrencyDebit)
						-Double.parseDouble(strsumCurrencyCredit);
				strqmwbye = String.valueOf(dbqmwbye);
				if(dbqmwbye > 0)
				{
					strqmwbyesql = String.valueOf(dbqmwbye)+",0";
				}
				else if(dbqmwbye == 0)
				{
					strqmwbyesql = "0,0";
				}
				else if(dbqmwbye < 0)
				{
					strqmwbyesql = "0,abs("+String.valueOf(strqmwbye)+")";
				}
				
				Double dbqmslye = Double.parseDouble(strQuantityDebitQM)
						- Double.parseDouble(strQuantityCreditQM) 
						+ Double.parseDouble(strsumQuantityDebit)
						-Double.parseDouble(strsumQuantityCredit);
				strqmslye = String.valueOf(dbqmslye);
								
				if(dbqmslye > 0)
				{
					strqmslyesql = String.valueOf(dbqmslye)+",0";
				}
				else if(dbqmslye == 0)
				{
					strqmslyesql = "0,0";
				}
				else if(dbqmslye < 0)
				{
					strqmslyesql = "0,abs("+String.valueOf(strqmslye)+")";
				}
			}
			else if(strjd.equals("2"))
			{
				//如果啊科目性质为贷方则 期末余额=期初贷方+本期贷方-期初借方-本期借方
				Double dbqmye = Double.parseDouble(strCreditAmountQM) 
						- Double.parseDouble(strDebitAmountQM)
						+ Double.parseDouble(strsumCreditAmount)
						-Double.parseDouble(strsumDebitAmount);
				strqmye = String.valueOf(dbqmye);
				if(dbqmye > 0)
				{
					strqmyesql = "0,"+String.valueOf(dbqmye);
				}
				else if(dbqmye == 0)
				{
					strqmyesql = "0,0";
				}
				else if(dbqmye < 0)
				{
					strqmyesql = "abs("+String.valueOf(strqmye)+"),0";
				}

				Double dbqmwbye = Double.parseDouble(strCurrencyCreditQM)
						- Double.parseDouble(strCurrencyDebitQM) 
						+ Double.parseDouble(strsumCurrencyCredit)
						-Double.parseDouble(strsumCurrencyDebit);
				strqmwbye = String.valueOf(dbqmwbye);
				if(dbqmwbye > 0)
				{
					strqmwbyesql = "0,"+String.valueOf(dbqmwbye);
				}
				else if(dbqmwbye == 0)
				{
					strqmwbyesql = "0,0";
				}
				else if(dbqmwbye < 0)
				{
					strqmwbyesql = "abs("+String.valueOf(strqmwbye)+"),0";
				}
				
				Double dbqmslye = Double.parseDouble(strQuantityCreditQM)
						- Double.parseDouble(strQuantityDebitQM) 
						+ Double.parseDouble(strsumQuantityCredit)
						-Double.parseDouble(strsumQuantityDebit);
				strqmslye = String.valueOf(dbqmslye);
				if(dbqmslye > 0)
				{
					strqmslyesql = "0,"+String.valueOf(dbqmslye);
				}
				else if(dbqmslye == 0)
				{
					strqmslyesql = "0,0";
				}
				else if(dbqmslye < 0)
				{
					strqmslyesql = "abs("+String.valueOf(strqmslye)+"),0";
				}
			}
			
			// Any ACC_JD other than "1" or "2" leaves the three fragments empty, so this statement
			// does not parse and the catch returns false. The new row is stored under range intm.
			String strinsertsql ="insert into TBL_Rest"+
									"(RST_AccId,RST_DebitAmountQC,RST_CreditAmountQC,"+
									" RST_DebitAmountBQ,RST_CreditAmountBQ,RST_DebitAmountQM,RST_CreditAmountQM,"+
									" RST_CurrencyDebitQC,RST_CurrencyCreditQC,RST_CurrencyDebitBQ,"+
									" RST_CurrencyCreditBQ,RST_CurrencyDebitQM,RST_CurrencyCreditQM,"+
									" RST_QuantityDebitQC,RST_QuantityCreditQC,RST_QuantityDebitBQ,"+
									" RST_QuantityCreditBQ,RST_QuantityDebitQM,RST_QuantityCreditQM,RST_Range) "+
									" values(?,"+strDebitAmountQM+","+strCreditAmountQM+","+
									" "+strsumDebitAmount+","+strsumCreditAmount+","+strqmyesql+","+strCurrencyDebitQM+","+
									" "+strCurrencyCreditQM+","+strsumCurrencyDebit+","+strsumCurrencyCredit+","+
									strqmwbyesql+","+" "+strQuantityDebitQM+","+strQuantityCreditQM+","+
									strsumQuantityDebit+","+strsumQuantityCredit+","+
									" "+strqmslyesql+","+intm+")";
			mydatabase.execSQL(strinsertsql, new Object[]{String.valueOf(strsavecode)});//执行插入语句
			mydatabase.close();
		}
		catch(Exception ex)
		{
			Log.e("tag:", ex.getMessage());
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * Loads every account code and its direction into allkmdata, stopping once moveToNext reports
	 * no further row.
	 */
	private void GetJZData()
	{
		Cursor curtype = getjzinfo();
		int intcount = curtype.getCount();
		curtype.moveToFirst();
		
		allkmdata = new ArrayList<Map<String,Object>>();
		
		for(int i=0; i<intcount; i++)
		{
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("ACC_Code", curtype.getString(0));
			item.put("ACC_JD", curtype.getString(1));
			allkmdata.add(item);
			if(curtype.moveToNext())
			{
			}
			else
				break;
		}
		curtype.close();
	}

	/**
	 * Returns null when no database path is set or the query throws.
	 */
	private Cursor getjzinfo()
	{
		Cursor cs=null;
		String DB = EACommon.GetDB();
		if(DB==null)
			return cs;
		
		SQLiteDatabase mydatabase = 
		         SQLiteDatabase.openOrCreateDatabase(DB, null);
		if(mydatabase.isOpen())
		{
			try
			{
				String strsql = "  SELECT ACC_Code,ACC_JD "+
							 "   FROM TBL_Account";//获取科目代码
				cs = mydatabase.rawQuery(strsql, null);
				// getCount runs the query and fills the cursor before the database is closed on
				// the next line.
				cs.getCount();
				mydatabase.close();
			}
			catch(Exception ex)
			{
				Log.e("tag:", ex.getMessage());
				cs = null;
			}
		}
		return cs;
	}
	
	private String[] GetPingZhengSY(String accdate)
	{
		String DB = EACommon.GetDB();
		
		 SQLiteDatabase mydatabase = 
				   SQLiteDatabase.openOrCreateDatabase(DB, null);
		 boolean isExit = mydatabase.isOpen();
		 try
		 {
			 if(isExit)
			 {
				 String strtempsql = "";
				 // strkjzd selects the code prefix: "3" keeps codes starting with 6, and "4" keeps
				 // those starting with 5. For any other value strtempsql is empty, the statement
				 // begins with "and" and fails, and the method returns null.
				 if(strkjzd.equals("3"))
				 {
					 strtempsql = "where A.DTL_AccountCode like '6%' ";
				 }
				 else if(strkjzd.equals("4"))
				 {
					 strtempsql = "where A.DTL_AccountCode like '5%' ";
				 }
				 String strSql = "select distinct A.DTL_AccountCode,C.ACC_JD"+
							 " from TBL_BillDetail A,TBL_BillMaster B,TBL_Account C"+
							 " "+strtempsql+"and A.DTL_MasterId = B.VCH_MasterId"+
							 " and strftime('%m',B.VCH_EnterDate) = ?"+
							 " and A.DTL_AccountCode = C.ACC_Code";//获取本月发生的科目及其方向
				 Cursor curpswstate = mydatabase.rawQuery(strSql, new String[]{String.valueOf(accdate)});
				 curpswstate.getCount();
				 mydatabase.close();
				 curpswstate.moveToFirst();
				 String[] ss = new String[curpswstate.getCount()];
				 for(int i = 0; i< curpswstate.getCount(); i++)
				 {
					// Each entry is "code*direction", and the caller splits it on '*'.
					ss[i] = curpswstate.getString(0)+"*"+curpswstate.getString(1);
					curpswstate.moveToNext();
				 }
				 return ss;
			 }
		 }
		 catch(Exception ex)
		 {
			 Log.e("tag:", ex.getMessage());
		 }
		 
		 return null;
	}
	
	/**
	 * Returns one row with this month's debit and credit totals for exactly this code, with no
	 * prefix match. ifnull turns a month with no entries into 0 and 0.
	 */
	private Cursor GetPingZhengHeJi(String code,String date)
	{
		String DB = EACommon.GetDB();
		Cursor cs=null;
		 SQLiteDatabase mydatabase = 
				   SQLiteDatabase.openOrCreateDatabase(DB, null);
		 boolean isExit = mydatabase.isOpen();
		 if(isExit)
		 {
			 try
			 {
				 String strSql = "SELECT ifnull(sum(A.DTL_DebitAmount),0) sumDTL_DebitAmount,ifnull(sum(A.DTL_CreditAmount),0) sumDTL_CreditAmount"+
						 " from TBL_BillDetail A,TBL_BillMaster B where A.DTL_AccountCode = ?"+
						 " and A.DTL_MasterId = B.VCH_MasterId and strftime('%m',B.VCH_EnterDate) = ?";//获取本月借贷合计
				 cs = mydatabase.rawQuery(strSql, new String[]{String.valueOf(code), String.valueOf(date)});
				 cs.getCount();
				 mydatabase.close();
			 }
			 catch(Exception ex)
			 {
				 Log.e("tag:", ex.getMessage());
				 cs = null;
			 }
		 }
		
		 return cs;
	}
	
	private void GetPingZhengSY()
	{
		Cursor csreg = GetFirstMonth();
		csreg.moveToFirst();
		String date = csreg.getString(0);//获取记账月份
		// The month from GetFirstMonth is padded to two digits to match strftime('%m').
		if(date.length()!=2)
		{
			date = "0"+date;
		}
		
		String[] cod = GetPingZhengSY(date);//查询利润表科目
		data1 = new ArrayList<Map<String,Object>>();
		data2 = new ArrayList<Map<String,Object>>();

		
		//收入和费用的科目筛选及金额合计
		double summoney1 = 0;
		double summoney2 = 0;
		for(int i = 0; i < cod.length; i++){
			 String code = cod[i].toString().trim();//获取科目代码
			 
			 String[] strinfo = code.split("\\*");
			 Cursor cs = GetPingZhengHeJi(strinfo[0],date);//获取月借贷合计
			 cs.moveToFirst();
			 double a = cs.getDouble(0);
			 double b = cs.getDouble(1);
			 // Only accounts whose net movement this month is nonzero are carried. Direction "1"
			 // nets debit minus credit into data1, and "2" nets credit minus debit into data2.
			 if(a - b != 0)//不为0则写入利润
			 {
				String strKMDM = strinfo[0].toString().trim();//获取科目代码
				String strJDFX = strinfo[1].toString().trim();//科目方向
				if(strJDFX.equals("1"))
				{
					double strMoney = a - b;//借-贷
					Map<String,Object> item1 = new HashMap<String,Object>();
					item1.put("KMDM", strKMDM);
					item1.put("JDFX", strJDFX);
					String money =String.valueOf(strMoney);
					item1.put("SYMoney",money);
					summoney1 += strMoney;
					data1.add(item1);
				}
				else if(strJDFX.equals("2"))
				{
					double strMoney = b - a;//贷-借
					Map<String,Object> item2 = new HashMap<String,Object>();
					item2.put("KMDM", strKMDM);
					item2.put("JDFX", strJDFX);
					String money =String.valueOf(strMoney);
					item2.put("SYMoney",money);
					summoney2 += strMoney;
					data2.add(item2);
				}
			 }
		}
		//结转收入=================
        Cursor csmonth = GetMonths();
		csmonth.moveToFirst();
		// Voucher numbers continue from the first value of GetMonths, and each voucher created
		// bumps j. If that value is 4, the income voucher gets 5 and the expense voucher 6. With
		// no income, the expense voucher gets 5.
		int j = csmonth.getInt(0)+1;
		
		// The income voucher gets one debit line per credit-nature account, followed by the total
		// through InsertSYPZBillSum2.
		if(!data2.isEmpty())//收入为空则不结转收入
		{
			String mastid = strMasterID(j);//新建主表，返回单据ID
			j = j + 1;

			for(Object objdata : data2)//循环插入多条分录
			{
				Map<String,Object> insertdata = (Map<String,Object>)objdata;
				InsertSYPZBillJie(insertdata,mastid);
				csmonth.moveToFirst();
			}
			//写本期利润
			String summoney = String.valueOf(summoney2);
			InsertSYPZBillSum2(summoney,mastid);	
		}
		// The expense voucher writes the total first through InsertSYPZBillSum1, then one credit
		// line per debit-nature account.
		if(!data1.isEmpty())//费用为空则不结转费用
		{
			//结转费用=================
			String mastid = strMasterID(j);//新建主表，返回单据ID
			j = j + 1;
			String summoney = String.valueOf(summoney1);
			InsertSYPZBillSum1(summoney,mastid);	
			
			for(Object objdata : data1)//循环插入多条分录
			{
				Map<String,Object> insertdata = (Map<String,Object>)objdata;
				InsertSYPZBill(insertdata,mastid);
				csmonth.moveToFirst();
			}
		}
	}
	
	
	/**
	 * Writes one credit-side line "结转本期损益" with SYMoney in DTL_CreditAmount and every other amount
	 * zero. When GetPingInfo yields an empty array nothing is inserted and true is returned.
	 * strstartdate and strenddata are refreshed from BeginEndDate on every call.
	 */
	private boolean InsertSYPZBill(Map<String,Object> insertdata,String inttag)
	{
		boolean isSuccess = true;
		String DB = EACommon.GetDB();
		 String[] strd = BeginEndDate();//获取会计期间
		 strstartdate = strd[0];
		 strenddata = strd[1];
		
		 String[] strinfo = GetPingInfo();
		 if(strinfo.length > 0)
		 {
			  SQLiteDatabase mydatabase = 
						SQLiteDatabase.openOrCreateDatabase(DB, null);
			  if(mydatabase.isOpen())
			  {
				  try
				  {
					  String strKMDM = (String) insertdata.get("KMDM");//科目代码
					  String s = (String) insertdata.get("JDFX");//金额借贷方向
					  String strMoney = (String) insertdata.get("SYMoney");//金额
					  String strSql1 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit," +
							  		 "DTL_QuantityCredit,DTL_UnitPrice)" +
							  		 " values(?,'结转本期损益',?,0,"+strMoney+",0,0,0,0,0,0)";//插入贷方分录
					  mydatabase.execSQL(strSql1, new Object[]{String.valueOf(inttag), String.valueOf(strKMDM)});//执行插入语句
					  mydatabase.close();
				  }
				  catch(Exception ex)
				  {
					  Log.e( "tag:", ex.getMessage() );
					  isSuccess = false;
				  }
			  }
		  }
		 
		return isSuccess;
	}
	
	/**
	 * Works the same way as InsertSYPZBill but puts SYMoney in DTL_DebitAmount.
	 */
	private boolean InsertSYPZBillJie(Map<String,Object> insertdata,String inttag)
	{
		boolean isSuccess = true;
		String DB = EACommon.GetDB();
		 String[] strd = BeginEndDate();//获取会计期间
		 strstartdate = strd[0];
		 strenddata = strd[1];
		
		 String[] strinfo = GetPingInfo();
		 if(strinfo.length > 0)
		 {
			  SQLiteDatabase mydatabase = 
						SQLiteDatabase.openOrCreateDatabase(DB, null);
			  if(mydatabase.isOpen())
			  {
				  try
				  {
					  String strKMDM = (String) insertdata.get("KMDM");//科目代码
					  String s = (String) insertdata.get("JDFX");//金额借贷方向
					  String strMoney = (String) insertdata.get("SYMoney");//金额
					  String strSql1 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit," +
							  		 "DTL_QuantityCredit,DTL_UnitPrice)" +
							  		 " values(?,'结转本期损益',?,"+strMoney+",0,0,0,0,0,0,0)";//插入借方分录
					  mydatabase.execSQL(strSql1, new Object[]{String.valueOf(inttag), String.valueOf(strKMDM)});//执行插入语句
					  mydatabase.close();
				  }
				  catch(Exception ex)
				  {
					  Log.e( "tag:", ex.getMessage() );
					  isSuccess = false;
				  }
			  }
		  }
		 
		return isSuccess;
	}
	
}
