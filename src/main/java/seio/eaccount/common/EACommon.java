/*
 * Finds per-account SQLite files in a folder tree on external storage, runs fixed SQL against
 * them, and returns raw cursors or single values. The folder is chosen by the shared static
 * account name ZTMC and year ZTYEAR, so these must be set before any path-based call. Each cursor
 * method opens the file, runs its query, closes the handle and gives the cursor to the caller, who
 * must close it; it returns null when no file is found or the query throws. A separate config
 * database holds mail settings, an activation code and the last check date, which drive the
 * activation and authentication windows and a SOAP validation call. The other helpers format
 * money, test connectivity, find a month end and build or check HTML output paths under the year
 * folder.
 */
package seio.eaccount.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class EACommon {
	/**
	 * Root folder for every account set and for the config database; all paths below are built by
	 * appending to it with "/".
	 */
	private static final String DATABASE_PATH = Environment
	.getExternalStorageDirectory().getAbsolutePath()+"/ekj_lephone";
	private static final String PATH_USE = "MyData";  //账套的总目录名
	private static final String PATH_BANK = "AutoBackup";  //本地备份
	private final String PATH_BANK_O="backdb";  //本地备份
	private static final String PATH_CONFIG = "Config";  //配置备份
	public static int  mAcountCnt=1;
	//账套定期检测
	private static String URL="http://service.example:8081/WS_IKJ.asmx";
	private static final String NAMESPACE="http://tempuri.org/";
	//参数列表：_Passport,_Version,_AccountName,_AccountStartDate,_AccountCreateDate
	private static final String METHOD_NAME_V="GetValidInfo";
	private static String SOAP_ACTION_V="http://tempuri.org/GetValidInfo";
	/**
	 * Shared state read by every path-building method; the account folder is
	 * DATABASE_PATH/MyData/ZTMC.
	 */
	public static String ZTMC;  //账套名称
	/**
	 * Must equal a subfolder name inside the account folder; GetDB, getpaths, CheckPZ and OpenUrl
	 * look up the year folder by exact match on this value.
	 */
	public static String ZTYEAR;  //账套年份
	public EACommon(){
		
	}
	
  //**设置金额格式**//
	public static String setFormatMoney(Double Money){
		// 构造方法的字符格式这里如果小数不足2位,会以0补足.
		DecimalFormat df = new DecimalFormat("##,###,###,###,##0.00");
		// format 返回的是字符串
		String p = df.format(Money).toString();
		// The pattern groups by thousands and always shows two decimals, so 1234567.5 becomes
		// "1,234,567.50" and 0 becomes "0.00".
		return p;
	}
	     //判断网络是否可用//
	public static boolean isNetworkAvailable(Activity mActivity) {
		Context context = mActivity.getApplicationContext();

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {

			return false;
		} else {
			// Reports true as soon as any one network is in the CONNECTED state; no network, or no
			// connectivity service, gives false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return  true;
					}
				}

			}

		}
		return false;
	}
	//**获取配置数据的路径**//
	public static String GetConfigDB() {
		// The config file path is fixed and does not depend on ZTMC or ZTYEAR, so the config
		// queries work before an account set is chosen.
		String configfile = DATABASE_PATH+"/"+PATH_CONFIG+"/"+"Config.ekj";
		return configfile;
	}
	


	//***前台获取数据所在的路径***//
	public static String GetDB() {
		File subFile[] = null;
		String strlast = "";
		String stryearpath = null;
		File dir = new File(DATABASE_PATH+"/"+PATH_USE+"/"+ZTMC);
		if(dir.exists()){
			subFile = dir.listFiles();
			for (int i = 0; i < subFile.length; i++) {
				if (subFile[i].isDirectory()){
					String strtemp=subFile[i].getName();
							// Keeps the subfolder whose name exactly equals ZTYEAR; if none
							// matches, stryearpath stays null and the path below ends in the text
							// "null".
							if(strtemp.equals(ZTYEAR)){
								stryearpath=strtemp;
							}	
				}
			}
			File dir1 = new File(DATABASE_PATH+"/"+PATH_USE+"/"+ZTMC+"/"+stryearpath);
			// listFiles returns null when the year folder does not exist, which is how a missing
			// year yields an empty result.
			subFile = dir1.listFiles();
			if (subFile == null)
				return "";
			for (int i = 0; i < subFile.length; i++) {
				// SQLite "-journal" side files are skipped so only a real database file is picked;
				// if several remain, the one listed last wins.
				if (!subFile[i].isDirectory()
						&& subFile[i].getName().indexOf("-journal") < 0) {
				        strlast = subFile[i].getName();
				}
			}
			// The result is empty if ZTMC is empty; otherwise it is the full path of the chosen
			// database file, which every account query below opens.
			return (ZTMC.length() == 0) ? "" : DATABASE_PATH+"/"+PATH_USE+"/"+ZTMC+ "/"+stryearpath+"/"+strlast;
		}else{
			return "";
		}
	}
	
	public static String GetAccountName() throws Exception {
		// Kind 3 reads the account-set name column; the first row's value is returned, or "" when
		// the table has no rows.
		Cursor csdates = GetAccountInfo(3);
		String strname = "";
		if (csdates.getCount() > 0) {
			csdates.moveToFirst();
			strname = csdates.getString(0);
		}
		csdates.close();
		return strname;
	}
	
	// 返回列表中已选中行（img 为 "1"）的序号，没有则为 0
	public static int getmarkedindex(ArrayList<Map<String, Object>> data) {
		for (int i = 0; i < data.size(); i++) {
			if ("1".equals(data.get(i).get("img"))) {
				return i;
			}
		}
		// Returns 0 both when row 0 is marked and when no row is marked, so callers cannot tell
		// these two cases apart.
		return 0;
	}
	
	//*****获取月末日期*******//
	public static String getLastDayOfMonth( String sDate ) { 
		String strreturn="";
		// Expects "year-month-day" text; the parse below only checks the format, and the split
		// parts supply the numbers.
		String[] strdate=sDate.split("-");
		SimpleDateFormat formaters = new SimpleDateFormat(
		"yyyy-MM-dd");
      try {
            formaters.parse(sDate);
            Calendar calendar = Calendar.getInstance();
            Log.i("strdate[0]",strdate[0]);
            Log.i("strdate[1]",strdate[1]);
            Log.i("strdate[2]",strdate[2]);
            // 月份按从0开始设置，即跳到下个月，再取1号的前一天
            calendar.set(Integer.parseInt(strdate[0]), Integer.parseInt(strdate[1]), 1);
            Log.i("calender",formaters.format(calendar.getTime()));
            // Calendar months are 0-based, so passing the 1-based month lands on day 1 of the next
            // month; for month part 2 that is the first of March, and stepping back one day gives
            // the last day of February, including the leap-year case; month 12 rolls into January
            // of the next year and steps back to December 31.
            calendar.add(Calendar.DAY_OF_MONTH, -1); 
            strreturn=formaters.format(calendar.getTime());
      } catch (ParseException e) {
            e.printStackTrace();
      }
      // Returns "" when the input cannot be parsed as yyyy-MM-dd.
      return strreturn;
	}

	
	public static String GetAccountYear() throws Exception {
		SimpleDateFormat formaters = new SimpleDateFormat(
				"yyyy-MM-dd");
		// Kind 2 reads AWI_ZTQYRQ; the stored text is returned as is, with "0000-00-00" when the
		// table is empty.
		Cursor csdates = GetAccountInfo(2);
		String strStartDate="0000-00-00";
		if (csdates.getCount() > 0) {
			csdates.moveToFirst();
			strStartDate=csdates.getString(0);
			Log.i("tag111",strStartDate);

		}
		csdates.close();
		return strStartDate;
	}
	public static int GetAccountMonth() throws Exception {
		// Kind 1 returns the smallest Range whose Flag is not 1; 13 is returned when no such row
		// exists.
		Cursor csdates = GetAccountInfo(1);
		int intMonth;
		intMonth = 13;
		if (csdates.getCount() > 0) {
			csdates.moveToFirst();
			intMonth = csdates.getInt(0);
		}
		csdates.close();
		return intMonth;
	}
	
	public static String GetAccountWrapName() throws Exception {
		String strName = "";
		// Same query as GetAccountName (kind 3), giving the first row's account-set name or "".
		Cursor csdates = GetAccountInfo(3);
		if (csdates.getCount() > 0) {
			csdates.moveToFirst();
			strName = csdates.getString(0);
		}
		csdates.close();
		return strName;
	}
	
	public static Cursor GetAccountMoney() throws Exception {
		
		// An empty path means no account database was found, and null is returned without opening
		// anything.
		String databaseFilename = GetDB();
		if (databaseFilename.length() == 0)
			return null;
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean  d= mydatabase.isOpen();
		try {
			if(d){
			// Balance per account = start money + net gatherings (type 0 adds, type 1 subtracts) −
			// transfers out + transfers in; e.g. start 100, a type-0 row of 50, a type-1 row of
			// 20, 30 out and 10 in gives 100+50−20−30+10 = 110. The left joins with ifnull let an
			// account with no movements show just its start money.
			String strSql = "select TBL_CMPAccount.CMP_AccountId,TBL_CMPAccount.CMP_AccountName ,"
					+ "(TBL_CMPAccount.CMP_StartMoney+ifnull(Gathering.GatheringMoney,0)-"
					+ "ifnull(AccountTransferOut.OutMoney,0)+ifnull(AccountTransferIn.InMoney,0)) AccountMoney "
					+ "from TBL_CMPAccount left join (select TGP_CMPAccountid CMPAccountid ,"
					+ "SUM(ifnull(case TGP_GatheringPaymentType "
					+ "when 0  then TGP_Money  when 1  then -1* TGP_Money end,0)"
					+ ") GatheringMoney from TBL_GatheringPayment group by TGP_CMPAccountid) Gathering "
					+ "on Gathering.CMPAccountid= TBL_CMPAccount.CMP_AccountId "
					+ "left join (select CAT_AccountTransferOut TransferOutId,sum(CAT_Money) OutMoney "
					+ "from TBL_CMPAccountTransfer group by CAT_AccountTransferOut ) AccountTransferOut "
					+ "on AccountTransferOut.TransferOutId=TBL_CMPAccount.CMP_AccountId left join "
					+ "(select CAT_AccountTransferIn TransferInId,sum(CAT_Money) InMoney from TBL_CMPAccountTransfer "
					+ "group by CAT_AccountTransferIn ) AccountTransferIn "
					+ "on AccountTransferIn.TransferInId=TBL_CMPAccount.CMP_AccountId ";
			Log.i("SQLTAG",strSql);
			Cursor cursor=mydatabase.rawQuery(strSql, null);
			Log.e("tag:", "1111111111111111111");
			// getCount makes the cursor run its query and load its rows before the database handle
			// is closed on the next line.
			if(cursor.getCount()>0){
			cursor.getCount();}
			mydatabase.close();
			// The caller owns the returned cursor and must close it.
			return cursor;
			}
		} catch (Exception e) {
			Log.e("tag:", "222222222222222222");
			Log.e("tag:", e.getMessage());
		}
		return null;
	}
	
	public static Cursor GetAccountInfo(int kind) {
		String databaseFilename = GetDB();
		if (databaseFilename.length() == 0)
			return null;
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean  d= mydatabase.isOpen();
		try {
			if(d){
				String strSql = "";
				// Kinds map to fixed queries: 1 month range, 2 start date, 3 account-set name, 4
				// creation date, 5 account-set rows with AWI_RateRootIn=1.
				if (kind == 1)
					strSql = "SELECT " + "Range FROM TBL_Range where Flag <> 1 ORDER BY Range limit 1";
				else if (kind == 2)
					strSql="select AWI_ZTQYRQ from TBL_AccountWrapInfo";
				else if (kind == 3)
					strSql = "select AWI_AccountWrapName from TBL_AccountWrapInfo";
				else if (kind == 4)
					strSql = "select AWI_CreateDate from TBL_AccountWrapInfo";
				else if (kind == 5)
					strSql = "select * from TBL_AccountWrapInfo where AWI_RateRootIn=1";
				// Every kind here is a fixed string with no parameters, so no user input reaches
				// the SQL.
				Cursor cursor=mydatabase.rawQuery(strSql, null);
				if(cursor.getCount()>0){
				cursor.getCount();}
				mydatabase.close();
				return cursor;
			}
		} catch (Exception e) {
			Log.e("tag:", e.getMessage());
		}
		return null;
	}
	

	public static  Cursor GetEmailStr (){	
		// Opens the config database rather than the account database, so it does not depend on
		// ZTMC or ZTYEAR.
		String DB= GetConfigDB().toString();
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);
		boolean  d= mydatabase.isOpen();
		try {
			if(d){
				// Column order is inbox address, sender address, sender password; GetEmail reads
				// them by these positions.
				String strSql = "select CFG_InEmail, CFG_SendEmail, CFG_SendEmailPwd from TBL_Config";
				Cursor cursor=mydatabase.rawQuery(strSql, null);
				if(cursor.getCount()>0){
					cursor.getCount();
				}
				mydatabase.close();
				return cursor;
			}
		} catch (Exception e) {
			Log.e("tag:", e.getMessage());
		}
		return null;
	}
	
	public static String[] GetEmail() {
		  String SentIn="";
		  String SentTo="";
		  String SentToPwd="";
		  String strSMTP="";
		 Log.i("TAG","11111111");
		 Cursor csEmail = EACommon.GetEmailStr();
		 if (csEmail == null)
			 return new String[] { "", "", "", "" };
		 Log.i("TAG","22222222");
		 Log.i("TAG",String.valueOf(csEmail.getCount()));
		
		 Log.i("TAG","77777777");
			// The array holds, in order, inbox address, sender address, sender password and SMTP
			// host.
			String[] strEmails=new String[4];
		 Log.i("TAG","6666666");
		if (csEmail.getCount() > 0) {
			Log.i("TAG","3333333333");
			csEmail.moveToFirst();
			 // String.valueOf turns a null column into the text "null", which is why the sender
			 // check below compares with "null".
			 SentIn = String.valueOf(csEmail.getString(0));
			 SentTo =String.valueOf(csEmail.getString(1));
			 SentToPwd = String.valueOf(csEmail.getString(2));
			String toname = "";  
			if(!SentTo.equals("null") && SentTo.indexOf(".", SentTo.indexOf("@")) > SentTo.indexOf("@")) {
				// 取 @ 与其后第一个 . 之间的域名
				toname = SentTo.substring(SentTo.indexOf("@")+1,SentTo.indexOf(".", SentTo.indexOf("@")));
			}
			// Only the domain labels listed here get a host; any other label leaves the SMTP host
			// empty.
			if(toname.equals("hotmail")){
				strSMTP = "smtp.live.com";
			} else if(toname.equals("yahoo")){
				strSMTP = "smtp.mail.yahoo.com";
			} else if(toname.equals("126")){
				strSMTP = "smtp.126.com";
			} else if(toname.equals("163")){
				strSMTP = "smtp.163.com";
			} else if(toname.equals("gmail")){
				strSMTP = "smtp.gmail.com";
			} else if(toname.equals("sina")){
				strSMTP = "smtp.sina.com";
			} else if(toname.equals("sohu")){
				strSMTP = "smtp.sohu.com";
			} else if(toname.equals("qq")){
				strSMTP = "smtp.qq.com";
			}else if(toname.equals("wxseio")){
				strSMTP = "mail.example";
			}
		}
		csEmail.close();
		Log.i("TAG","44444444");
		String email_provider = strSMTP.toString().trim();
		strEmails[0]=SentIn;
		strEmails[1]=SentTo;
		strEmails[2]=SentToPwd;
		strEmails[3]=email_provider ;
		return strEmails;
	}
	
public static Cursor GetAccountMoneyMoneyandBank(String StrType) throws Exception {
	String strSql;
         String databaseFilename = GetDB();
         if (databaseFilename.length() == 0)
                 return null;
         SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                         databaseFilename, null);
         boolean d = mydatabase.isOpen();
         try {
                 if (d) {
                         // Same balance formula as GetAccountMoney, with the account code added as
                         // a fourth column.
                         strSql = "select TBL_CMPAccount.CMP_AccountId,TBL_CMPAccount.CMP_AccountName ,"
                                         + "(TBL_CMPAccount.CMP_StartMoney+ifnull(Gathering.GatheringMoney,0)-"
                                         + "ifnull(AccountTransferOut.OutMoney,0)+ifnull(AccountTransferIn.InMoney,0)) AccountMoney, "
                                         +"TBL_CMPAccount.CMP_AccountCode "
                                         + "from TBL_CMPAccount left join (select TGP_CMPAccountid CMPAccountid ,"
                                         + "SUM(ifnull(case TGP_GatheringPaymentType "
                                         + "when 0  then TGP_Money  when 1  then -1* TGP_Money end,0)"
                                         + ") GatheringMoney from TBL_GatheringPayment group by TGP_CMPAccountid) Gathering "
                                         + "on Gathering.CMPAccountid= TBL_CMPAccount.CMP_AccountId "
                                         + "left join (select CAT_AccountTransferOut TransferOutId,sum(CAT_Money) OutMoney "
                                         + "from TBL_CMPAccountTransfer group by CAT_AccountTransferOut ) AccountTransferOut "
                                         + "on AccountTransferOut.TransferOutId=TBL_CMPAccount.CMP_AccountId left join "
                                         + "(select CAT_AccountTransferIn TransferInId,sum(CAT_Money) InMoney from TBL_CMPAccountTransfer "
                                         + "group by CAT_AccountTransferIn ) AccountTransferIn "
                                         + "on AccountTransferIn.TransferInId=TBL_CMPAccount.CMP_AccountId ";
                         // "money" keeps accounts of type 1, "bank" keeps type 0, and any other
                         // value returns all accounts.
                         if(StrType.equals("money")){
                         	strSql=strSql+" where TBL_CMPAccount.CMP_AccountType=1";
                         }else if(StrType.equals("bank")){
                         	strSql=strSql+" where TBL_CMPAccount.CMP_AccountType=0";
                         }
                         Log.i("SQLTAG", strSql);
                         Cursor cursor = mydatabase.rawQuery(strSql, null);
                         Log.e("tag:", "1111111111111111111");
                         if (cursor.getCount() > 0) {
                                 cursor.getCount();
                         }
                         mydatabase.close();
                         return cursor;
                 }
         } catch (Exception e) {
                 Log.e("tag:", "222222222222222222");
                 Log.e("tag:", e.getMessage());
         }
         return null;
 }
	
	public static boolean IsYearAccount() throws Exception {
			// True when at least one account-set row has AWI_RateRootIn=1; the cursor is closed on
			// both paths.
			Cursor csdates = GetAccountInfo(5);
			if (csdates.getCount() > 0) {
				csdates.close();
				return true;
			}
			csdates.close();
			return false;
	}
	
	/*
	 * 先读取Config中的最后一次验证时间
	 * 再读取当前时间，判断是否超过89天了
	 * 未填写激活码且已超过时返回 真，否则返回 假。
	 */
	public static boolean IsActivate(){
		boolean isY=false;
		try{
			Cursor curau = GetAuthentic();
			curau.getCount();
			curau.moveToFirst();
			String strau = curau.getString(0);
			// The 89-day check applies only when no activation code is stored; with a code the
			// method returns false.
			if(strau==null || strau.length()==0){
				SimpleDateFormat formaters = new SimpleDateFormat(
						"yyyy-MM-dd");
				Date dateNow, dateBegin, dateFinish, anzhuang;
				// 根据当前时间 获取当前时间的 前 89天 这个时间。
				// 判断config表中的 LastDate 是否 小于这个时间
				java.util.Calendar calendarnow = java.util.Calendar.getInstance();
				//本地日期：yyyy，M，d
				int yearnow = calendarnow.get(calendarnow.YEAR);
				int monthnow = calendarnow.get(calendarnow.MONTH);
				int daynow=calendarnow.get(calendarnow.DAY_OF_MONTH);
				// Rebuilds today as "yyyy-M-d" with no time part; lenient parsing with yyyy-MM-dd
				// accepts single-digit fields, so dateNow is local midnight today.
				String strnw= Integer.toString(yearnow)+"-"+Integer.toString(monthnow+1)+"-"+Integer.toString(daynow);
				dateNow=formaters.parse(strnw);
				dateBegin =dateNow;
				/*
				 *  检测的天数
				 */
				int inumber=89;
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateBegin);
				dateBegin = cal.getTime();
				// 当前日期
				formaters.format(dateBegin);
				// 将时间向前推 inumber 天
				cal.add(Calendar.DATE, -inumber);
				// The cutoff is midnight 89 days before today.
				dateFinish = cal.getTime();
				// 截止日期
				formaters.format(dateFinish);
				// 取出config表中的 LastDate的时间
				Cursor curdata = GetLastAuthenticDate();
				curdata.getCount();
				curdata.moveToFirst();
				// The stored last-check date must be yyyy-MM-dd text; a value that cannot be
				// parsed ends in the ParseException handler and returns false.
				anzhuang = formaters.parse(curdata.getString(0));
				formaters.format(anzhuang);
				// 判断 最后验证时间 是否早于 截止时间  并返回
				if (anzhuang.getTime() < dateFinish.getTime()) {
					isY=true;
				} else {
					isY= false;
				}	
			}
		}catch(ParseException e){
			e.printStackTrace();
		}
		return isY;
	}
	
	/*
	 * 先读取Config中的最后一次验证时间
	 * 再读取当前时间，判断是否超过29天了
	 * 已填写激活码且已超过时返回 真，否则返回 假。
	 */
	public static boolean IsAuthentic(){
		boolean isY=false;
		try{
			Cursor curau = GetAuthentic();
			curau.getCount();
			curau.moveToFirst();
			String strau = curau.getString(0);
			// Mirror of IsActivate: here an empty code gives false, and only a stored code leads
			// to the date check.
			if(strau==null || strau.length()==0){
				isY=false;
			}else{
			SimpleDateFormat formaters = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date dateNow, dateBegin, dateFinish, anzhuang;
			// 根据当前时间 获取当前时间的 前 29天 这个时间。
			// 判断config表中的 LastDate 是否 小于这个时间
			java.util.Calendar calendarnow = java.util.Calendar.getInstance();
			//本地日期：yyyy，M，d
			int yearnow = calendarnow.get(calendarnow.YEAR);
			int monthnow = calendarnow.get(calendarnow.MONTH);
			int daynow=calendarnow.get(calendarnow.DAY_OF_MONTH);
			String strnw= Integer.toString(yearnow)+"-"+Integer.toString(monthnow+1)+"-"+Integer.toString(daynow);
			dateNow=formaters.parse(strnw);
			dateBegin =dateNow;
		
			/*
			 *  检测的天数
			 */
			int inumber=29;
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateBegin);
			dateBegin = cal.getTime();
			// 当前日期
			formaters.format(dateBegin);
			// 将时间向前推 inumber 天
			cal.add(Calendar.DATE, -inumber);
			dateFinish = cal.getTime();
			// 截止日期
			formaters.format(dateFinish);
			// 取出config表中的 LastDate的时间
			Cursor curdata = GetLastAuthenticDate();
			curdata.getCount();
			curdata.moveToFirst();
			anzhuang = formaters.parse(curdata.getString(0));
			formaters.format(anzhuang);
			// 判断 最后验证时间 是否早于 截止时间  并返回
			if (anzhuang.getTime() < dateFinish.getTime()) {
				isY= true;
			} else {
				isY= false;
			}	
			}
		}catch(ParseException e){
			e.printStackTrace();
		}
		return isY;
	}
	/**
	 * Reads CFG_LastAuthenticDate from the config database; IsActivate and IsAuthentic use only
	 * the first row.
	 */
	public static Cursor GetLastAuthenticDate() {
		String databaseFilename = GetConfigDB();
		if (databaseFilename.length() == 0)
			return null;
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean  d= mydatabase.isOpen();
		try {
			if(d){
			String strSql = "SELECT " + "CFG_LastAuthenticDate FROM TBL_Config";
			Cursor cursor=mydatabase.rawQuery(strSql, null);
			if(cursor.getCount()>0){
			cursor.getCount();}
			mydatabase.close();
			return cursor;
			}
		} catch (Exception e) {
			Log.e("tag:", e.getMessage());
		}
		return null;
	}
	/**
	 * Reads CFG_Authentic from the config database; the first row's value is used as the
	 * activation code and as the SOAP passport.
	 */
	public static Cursor GetAuthentic() {
		String databaseFilename = GetConfigDB();
		if (databaseFilename.length() == 0)
			return null;
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean  d= mydatabase.isOpen();
		try {
			if(d){
			String strSql = "SELECT " + "CFG_Authentic FROM TBL_Config";
			Cursor cursor=mydatabase.rawQuery(strSql, null);
			if(cursor.getCount()>0){
			cursor.getCount();}
			mydatabase.close();
			return cursor;
			}
		} catch (Exception e) {
			Log.e("tag:", e.getMessage());
		}
		return null;
	}
	
	//账套定期验证
	public static String AuthenticPro(){
		// Sent to the service as the _Version parameter.
		int curVersion=2;
		try{
			Cursor curkey = GetAuthentic();
			curkey.moveToFirst();
			String strkey = curkey.getString(0);
			Cursor csAccountWrapInfo = GetAccountWrapInfo();
			csAccountWrapInfo.moveToFirst();
			// Indices 0, 1, 2 follow GetAccountWrapInfo's column order: name, start date, creation
			// date; String.valueOf turns null columns into "null".
			String[] strAccountWrapInfo = { String.valueOf(csAccountWrapInfo.getString(0)),String.valueOf(csAccountWrapInfo.getString(1)),
											String.valueOf(csAccountWrapInfo.getString(2))};
			/***********************Soap***************************/
			SoapObject rpcv = new SoapObject(NAMESPACE,METHOD_NAME_V);
			// The five property names must match the service's parameter names, and they are sent
			// in this order.
			rpcv.addProperty("_Passport", strkey);
			rpcv.addProperty("_Version", curVersion);
			rpcv.addProperty("_AccountName", strAccountWrapInfo[0]);
			rpcv.addProperty("_AccountStartDate", strAccountWrapInfo[1]);
			rpcv.addProperty("_AccountCreateDate", strAccountWrapInfo[2]);
			AndroidHttpTransport htv = new AndroidHttpTransport(URL);
			htv.debug = true;
			SoapSerializationEnvelope  envelopev= new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelopev.bodyOut = rpcv;
			// dotNet makes ksoap2 encode the request in the form expected by a .NET ASMX service.
			envelopev.dotNet = true;
			envelopev.setOutputSoapObject(rpcv);
			htv.call(SOAP_ACTION_V, envelopev);
			SoapObject detailv = (SoapObject) envelopev.bodyIn;
			// The reply's GetValidInfoResult is returned as text; any failure in the database
			// reads or the network call returns "".
			return String.valueOf(detailv.getProperty("GetValidInfoResult"));
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}
	private static Cursor GetAccountWrapInfo() {
		try {
			String databaseFilename =GetDB();
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			boolean  d= mydatabase.isOpen();
			if(d){
			// Column order here defines the indices AuthenticPro reads.
			String strSql = "select AWI_AccountWrapName, AWI_ZTQYRQ, AWI_CreateDate " +
					"from TBL_AccountWrapInfo";
			Cursor cursor=mydatabase.rawQuery(strSql, null);
			if(cursor.getCount()>0){
			cursor.getCount();}
			mydatabase.close();
			return cursor;
			}
		} catch (Exception e) {
			Log.e("tag:", e.getMessage());
		}
		return null;
	}
	
	// 获取 账套年份目录/html/Secondpath 的路径，不存在则创建
	public static String getpaths(String Secondpath){
		// Returns ZTMC/ZTYEAR folder + "/html/" + Secondpath, creating html and then the subfolder
		// when they are missing.
		File subFile[] = null;
		String stryearpath = null;
		String FilePathTEMP;
		//检查 path是否存在，不存在 返回空串
		//存在 判断  path/html 是否存在  
		File dir = new File(DATABASE_PATH+"/"+PATH_USE+"/"+ZTMC);
		if(dir.exists()){
			subFile = dir.listFiles();
			for (int i = 0; i < subFile.length; i++) {
				if (subFile[i].isDirectory()){
					String strtemp=subFile[i].getName();
							if(strtemp.equals(ZTYEAR)){
								stryearpath=strtemp;
							}
				}
			}
			String path = DATABASE_PATH+"/"+PATH_USE+"/"+ZTMC+"/"+stryearpath;
			String strFile = "/html";
			FilePathTEMP = path + strFile;
			File myFold = new File(FilePathTEMP);
			if(!myFold.exists()){  					  //如果不存在 
				// mkdir creates one level only, so html is made first and the subfolder second;
				// the path is returned whether or not mkdir succeeded.
				myFold.mkdir();	
				FilePathTEMP=FilePathTEMP+"/"+Secondpath;
				File myFolds = new File(FilePathTEMP);
				if(!myFolds.exists()){  
					myFolds.mkdir();
				}
				return FilePathTEMP;  				//返回的路径
			}else{
				FilePathTEMP=FilePathTEMP+"/"+Secondpath;
				File myFolds = new File(FilePathTEMP);
				if(!myFolds.exists()){  
					myFolds.mkdir();
				}
				return FilePathTEMP;
			}
		}else{
			// Empty when the account folder is missing; callers should treat "" as no output
			// folder.
			return ""; 
		}
	}
	// 检查 html/BILL 下是否有指定月份的文件（文件名 xxx_月份.html）
	public static boolean CheckPZ(String strjzmonth){
		File subFile[] = null;
		String strlast = "";
		String stryearpath = null;
		String FilePathTEMP;
		//检查 path是否存在，不存在 返回假
		//存在 判断  path/html/BILL 是否存在  
		boolean isC = false;
		File dir = new File(DATABASE_PATH+"/"+PATH_USE+"/"+ZTMC);
		if(dir.exists()){
			subFile = dir.listFiles();
			for (int i = 0; i < subFile.length; i++) {
				if (subFile[i].isDirectory()){
					String strtemp=subFile[i].getName();
							if(strtemp.equals(ZTYEAR)){
								stryearpath=strtemp;
							}
				}
			}
			String path = DATABASE_PATH+"/"+PATH_USE+"/"+ZTMC+"/"+stryearpath;
			String strFile = "/html";
			// Looks only in html/BILL under the year folder; getpaths("BILL") creates this folder.
			FilePathTEMP = path + strFile+"/BILL";
			File myFold = new File(FilePathTEMP);
			if(!myFold.exists()){  					  //如果不存在 
				isC = false;	
				return isC;
			}else if(new File(FilePathTEMP).exists()){ //如果存在  还需判断 是否有当前导入月份的
				try{
					 File myFile = new File(FilePathTEMP);
					File[] subFiles = myFile.listFiles();
					if(subFiles.length>0){
						for (int i = 0; i < subFiles.length; i++) {
							if (!subFiles[i].isDirectory()) {
							        strlast = subFiles[i].getName().toString().trim();
							        //得到 _后面的月份数字
							        String fName = "";
							        // Assumes names like "X_<month>.html": for "BILL_12.html" the
							        // length is 12 and '_' is at 4, so 12−4 = 8 > 7 and the two
							        // characters "12" are taken; for "BILL_3.html" 11−4 = 7, so
							        // one character, "3", is taken.
							        if(strlast.length()-strlast.lastIndexOf("_")>7){ //二位数
							        	fName = strlast.substring(strlast.lastIndexOf("_")+1,strlast.lastIndexOf("_")+3);
							         }else{
							        	fName = strlast.substring(strlast.lastIndexOf("_")+1,strlast.lastIndexOf("_")+2);
										} 
						          // strjzmonth must be written without a leading zero, because "3"
						          // matches "BILL_3.html" but "03" does not.
						          if(fName.equals(strjzmonth)){	        
						        	isC = true;
						        	return isC;
						          }
						        }
						}
					}else{
						isC = false;
						return isC;
					}
				}	catch (Exception e){
					// Any error while listing or reading names is reported as no match.
					Log.e("TAG", e.toString());
					e.printStackTrace();
					isC = false;
					return isC;
				}
				isC = false;
				return isC;
			}
		}else{
			isC = false;
			return isC;
		}
		return isC;
		
	}
	public static File OpenUrl(String str_Type,int intjh){
		File subFile[] = null;
		String stryearpath = null;
		String FilePathTEMP;
		File dir = new File(DATABASE_PATH+"/"+PATH_USE+"/"+ZTMC);
		if(dir.exists()){
			subFile = dir.listFiles();
			for (int i = 0; i < subFile.length; i++) {
				if (subFile[i].isDirectory()){
					String strtemp=subFile[i].getName();
							if(strtemp.equals(ZTYEAR)){
								stryearpath=strtemp;
							}
				}
			}
			String path = DATABASE_PATH+"/"+PATH_USE+"/"+ZTMC+"/"+stryearpath;
			// Builds html/<type>/<type>_<n>.html; OpenUrl("BILL", 3) points to
			// html/BILL/BILL_3.html, the name CheckPZ matches for month "3".
			String strFile="/html"+"/"+str_Type+"/"+str_Type+"_"+String.valueOf(intjh)+".html";
			FilePathTEMP = path + strFile;
			File removeF=new File(FilePathTEMP);
			// Returns the File handle without checking whether it exists.
			return removeF;   //返回文件
		}else{
			return null;
		}
	}
	
	
	
	/**
	 * Like GetDB but for the year passed in rather than ZTYEAR; "-journal" files are not skipped
	 * here, so the last file listed of any name is returned.
	 */
	public  static String GetGxjbDB(int iyear){
		File subFile[] = null;
		String strlast = "";
		String stryearpath = null;
		File dir = new File(DATABASE_PATH+"/"+PATH_USE+"/"+ZTMC);
		if(dir.exists()){
			subFile = dir.listFiles();
			for (int i = 0; i < subFile.length; i++) {
				if (subFile[i].isDirectory()){
					String strtemp=subFile[i].getName();
							if(strtemp.equals(String.valueOf(iyear))){
								stryearpath=strtemp;
							}
				}
			}
			File dir1 = new File(DATABASE_PATH+"/"+PATH_USE+"/"+ZTMC+"/"+stryearpath);
			subFile = dir1.listFiles();
			for (int i = 0; i < subFile.length; i++) {
				if (!subFile[i].isDirectory()) {
				        strlast = subFile[i].getName();
				}
			}
			return (ZTMC.length() == 0) ? "" : DATABASE_PATH+"/"+PATH_USE+"/"+ZTMC+ "/"+stryearpath+"/"+strlast;
		}else{
			return "";
		}
	}
	
	
	
	//判断数据库表中是否含有字段
	public static boolean isColumnExist(String tableName, String columnName) {  
		 String databaseFilename = GetDB();
		 if (databaseFilename.length() == 0)
			 return false;
		 SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		 boolean  d= mydatabase.isOpen();
		 if(d){
		    boolean result = false;  
		    if(tableName == null){  
		         mydatabase.close();
		         return false;  
		    }  
		    try{  
		         // A text match on the table's CREATE statement in sqlite_master, so any
		         // occurrence of the column name, even inside a longer name, counts; LIKE ignores
		         // ASCII case.
		         String sql = "select count(1) as c from sqlite_master where type ='table' and name = ? and sql like ?" ;  
		        // Table and column names are bound as parameters rather than joined into the SQL
		        // text.
		        Cursor cursor = mydatabase.rawQuery(sql, new String[] { tableName.trim(), "%" + columnName.trim() + "%" });  
		         if(cursor.moveToNext()){  
		             int count = cursor.getInt(0);  
		             if(count>0){  
		                result = true;  
		             }  
		         }  
		        cursor.close();
		     }catch(Exception e){  
		     }  
		     mydatabase.close();
		     // Errors in the query are swallowed and report false, the same as a missing column.
		     return result;  
		 }else{
			 return false;
		 }
	}  
	
	
	
}
