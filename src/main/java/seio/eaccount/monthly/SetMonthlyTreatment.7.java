package seio.eaccount.monthly;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import com.adsmogo.controller.listener.AdsMogoListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import seio.eaccount.common.ComToHtml;
import seio.eaccount.common.EACommon;

/**
 * Month-end activity: writes the income statement as HTML from a template, checks for vouchers of
 * the closing month, and keeps TBL_Rest and the TBL_Range flags in step.
 */
public class SetMonthlyTreatment extends Activity implements AdsMogoListener {
	private int _intAccountMonth;
	private int _intStartMonth;
	private String _strAccount;
	private String _strWrapName;
	private ArrayList<Map<String, Object>> allkmdata;
	private ArrayList<Map<String, Object>> tabledata;
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/ekj_lephone";
	private String[] arry_from;
	private String[] arry_LR;   //利润表模板中要替换的标记
	private String[] array_LR_2013;   //2013版利润表模板中要替换的标记
	private double GetYearLR(String kcode)
	{
		String strsavemonth;
		// A negative month is read as month 12. Otherwise the month is padded to two digits, so 3
		// becomes "03".
		if (_intAccountMonth<0){
			
			strsavemonth="12";
		}else{
			 strsavemonth=String.valueOf(_intAccountMonth);
			if(strsavemonth.length()<2){
				strsavemonth="0"+strsavemonth;
			}
		}
		Cursor cs=GetYearLRDB(kcode,strsavemonth);
		cs.moveToFirst();
		//查询累计数据
		Cursor csleiji=GetYearleiji(kcode,_intStartMonth-1);
		csleiji.moveToFirst();
		int intcsCNT=csleiji.getCount();
		int intJDid;//金额方向
		double douyearji=0;//本年借方累计
		double douyeardai=0;//本年贷方累计
		double douyeardebit=0;   //借方余额
		double douyearcredit=0;   //贷方余额
		if (intcsCNT>0){
			intJDid=Integer.valueOf(csleiji.getString(0).toString().trim());
			douyearji=csleiji.getDouble(1);
			douyeardai=csleiji.getDouble(2);
			douyeardebit=cs.getDouble(0);
			douyearcredit=cs.getDouble(1);
		}else {
			intJDid=0;
			douyearji=0;
			douyeardai=0;
			douyeardebit=0;
			douyearcredit=0;
		}
		double douyearye=0;
		// Direction 1 uses debit minus credit, direction 2 uses credit minus debit, and any other
		// direction returns 0. For example, direction 1 with debit 500, credit 200 and total 100
		// gives 400.
		switch (intJDid) {
		case 1:
			douyearye=douyeardebit-douyearcredit+douyearji;
			break;
		case 2:
			douyearye=douyearcredit-douyeardebit+douyearji;
			break;

		default:
			break;
		}
		
		return douyearye;
	}
	
	private int[] getArrayLR_2013(){
		// The order of these codes fixes which Arry_Month/Arry_Year slot feeds each report line
		// below, so reordering them changes the report.
		int[] Array=new int[]{5001,5051,5401,5402,5403,5601,5602,5603,5111,5301,5711,5801};
		return Array;
	}
	//2013版
	private void getThisLR_2013(){
		try {
			int[] Array=getArrayLR_2013();

			double[] arry_LiRun = new double[26];
			double[] Arry_Month = new double[Array.length];
			double[] Arry_Year = new double[Array.length];
			tabledata=new ArrayList<Map<String, Object>>(); 
			for(int i = 0; i < Array.length; i++)
			{
				Map<String, Object> onepz=new HashMap<String, Object>();
				String strcode=String.valueOf(Array[i]);		
				double MonthLR=GetMonthLR(strcode);
				double YearLR=GetYearLR(strcode);

				Arry_Month[i] =  MonthLR;
				Arry_Year[i] = YearLR;
	
			}
			//偶数位为本月数，奇数位为本年累计数
			//一、营业收入
			arry_LiRun [0]=Arry_Month[0]+Arry_Month[1];
			arry_LiRun [1]=Arry_Year[0]+Arry_Year[1];
			
			//减：营业成本
			arry_LiRun [2]=Arry_Month[2]+Arry_Month[3];
			arry_LiRun [3]=Arry_Year[2]+Arry_Year[3];
			//营业税金及附加
			arry_LiRun [4]=Arry_Month[4];
			arry_LiRun [5]=Arry_Year[4];
			//销售费用
			arry_LiRun [6]=Arry_Month[5];
			arry_LiRun [7]=Arry_Year[5];
			//管理费用
			arry_LiRun [8]=Arry_Month[6];
			arry_LiRun [9]=Arry_Year[6];
			//财务费用
			arry_LiRun [10]=Arry_Month[7];
			arry_LiRun [11]=Arry_Year[7];
			// Entries 12 and 13 come from the ninth code and are subtracted in operating profit
			// along with the expenses.
			arry_LiRun [12]=Arry_Month[8];
			arry_LiRun [13]=Arry_Year[8];		
			//二、营业利润  
			arry_LiRun[14]=arry_LiRun[0]-(arry_LiRun[2]+arry_LiRun[4]+arry_LiRun[6]+arry_LiRun[8]+arry_LiRun[10]+arry_LiRun[12]);
			arry_LiRun[15]=arry_LiRun[1]-(arry_LiRun[3]+arry_LiRun[5]+arry_LiRun[7]+arry_LiRun[9]+arry_LiRun[11]+arry_LiRun[13]);
			//加：营业外收入
			arry_LiRun [16]=Arry_Month[9];
			arry_LiRun [17]=Arry_Year[9];
			//减：营业外支出
			arry_LiRun [18]=Arry_Month[10];
			arry_LiRun [19]=Arry_Year[10];
			//三、利润总额
			arry_LiRun[20]=arry_LiRun[14]+arry_LiRun [16]-arry_LiRun [18];
			arry_LiRun[21]=arry_LiRun[15]+arry_LiRun [17]-arry_LiRun [19];
			//减：所得税费用
			arry_LiRun [22]=Arry_Month[11];
			arry_LiRun [23]=Arry_Year[11];
			//四、净利润  
			arry_LiRun[24]=arry_LiRun[20]-arry_LiRun [22];
			arry_LiRun[25]=arry_LiRun[21]-arry_LiRun [23];
					

			String FilePathTEMP =getpaths("LRB");
			Calendar c = Calendar.getInstance();	        
			c.get(Calendar.MONTH);
			GetFirstMonth();
			String filename="LRB_"+_intAccountMonth+".html";
			// Markers 0 to 25 take amounts, and 26 and 27 take the account name and preparer.
			// array_LR_2013 may hold at most 28 markers, or arry_to is indexed past its end.
			CreateReport("lr2013.html", array_LR_2013, arry_LiRun, FilePathTEMP+"/"+filename,26);
		
	        return ;

		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
	}
	private int[] getArrayLR(){
		int[] Array=new int[]{6001,6051,6401,6402,6403,6601,6602,6603,6701,6101,6111,6301,6711,6801};
		return Array;
	}
	private void getThisLR(){
		try {
			int[] Array=getArrayLR();

			// Only slots 0 to 29 are filled. Markers 30 and 31 are the account name and preparer,
			// so slots 30 and 31 are never used.
			double[] arry_LiRun = new double[32];
			double[] Arry_Month = new double[Array.length];
			double[] Arry_Year = new double[Array.length];
			tabledata=new ArrayList<Map<String, Object>>(); 
			for(int i = 0; i < Array.length; i++)
			{
				Map<String, Object> onepz=new HashMap<String, Object>();
				String strcode=String.valueOf(Array[i]);		
				double MonthLR=GetMonthLR(strcode);
				double YearLR=GetYearLR(strcode);

				Arry_Month[i] =  MonthLR;
				Arry_Year[i] = YearLR;

			
			}
			//偶数位为本月数，奇数位为本年累计数
			//一、营业收入
			arry_LiRun [0]=Arry_Month[0]+Arry_Month[1];
			arry_LiRun [1]=Arry_Year[0]+Arry_Year[1];
			
			//减：营业成本
			arry_LiRun [2]=Arry_Month[2]+Arry_Month[3];
			arry_LiRun [3]=Arry_Year[2]+Arry_Year[3];
			//营业税金及附加
			arry_LiRun [4]=Arry_Month[4];
			arry_LiRun [5]=Arry_Year[4];
			//销售费用
			arry_LiRun [6]=Arry_Month[5];
			arry_LiRun [7]=Arry_Year[5];
			//管理费用
			arry_LiRun [8]=Arry_Month[6];
			arry_LiRun [9]=Arry_Year[6];
			//财务费用
			arry_LiRun [10]=Arry_Month[7];
			arry_LiRun [11]=Arry_Year[7];
			//资产减值损失
			arry_LiRun [12]=Arry_Month[8];
			arry_LiRun [13]=Arry_Year[8];			
			//加：公允价值变动收益
			arry_LiRun [14]=Arry_Month[9];
			arry_LiRun [15]=Arry_Year[9];
			//投资收益
			arry_LiRun [16]=Arry_Month[10];
			arry_LiRun [17]=Arry_Year[10];
			//二、营业利润  
			arry_LiRun[18]=arry_LiRun[0]-arry_LiRun[2]-arry_LiRun[4]-arry_LiRun[6]-arry_LiRun[8]-arry_LiRun[10]-arry_LiRun[12]
					+arry_LiRun[14]+arry_LiRun[16];
			arry_LiRun[19]=arry_LiRun[1]-arry_LiRun[3]-arry_LiRun[5]-arry_LiRun[7]-arry_LiRun[9]-arry_LiRun[11]-arry_LiRun[13]
					+arry_LiRun[15]+arry_LiRun[17];
			//加：营业外收入
			arry_LiRun [20]=Arry_Month[11];
			arry_LiRun [21]=Arry_Year[11];
			//减：营业外支出
			arry_LiRun [22]=Arry_Month[12];
			arry_LiRun [23]=Arry_Year[12];
			//三、利润总额
			arry_LiRun[24]=arry_LiRun[18]+arry_LiRun [20]-arry_LiRun [22];
			arry_LiRun[25]=arry_LiRun[19]+arry_LiRun [21]-arry_LiRun [23];
			//减：所得税费用
			arry_LiRun [26]=Arry_Month[13];
			arry_LiRun [27]=Arry_Year[13];
			//四、净利润  
			arry_LiRun[28]=arry_LiRun[24]-arry_LiRun [26];
			arry_LiRun[29]=arry_LiRun[25]-arry_LiRun [27];
					

			String FilePathTEMP =getpaths("LRB");
			Calendar c = Calendar.getInstance();	        
			c.get(Calendar.MONTH);
			GetFirstMonth();
			String filename="LRB_"+_intAccountMonth+".html";
			CreateReport("lr.html", arry_LR, arry_LiRun, FilePathTEMP+"/"+filename,30);
			
	        return ;


		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
	}

	//用金额替换模板中的标记；intstart 处换成账套名，intstart+1 处换成制表人
	private void CreateReport(String model,String[] arry_from,double[] arry_to,String filename,int intstart)
	{
		// Markers are replaced in array order. A marker that is a prefix of a later one will be
		// consumed first.
		String  strZCFZ =GetFileString(model); 
        Log.i("TAG","11111111111111");
		for (int i1 = 0; i1 < arry_from.length; i1++) 
        { 

        	if(i1==intstart)
        	{     
        		// replaceAll reads the marker as a regex and the replacement as a pattern, so "$"
        		// or "\" in the account name or preparer changes or breaks the result.
        		strZCFZ=strZCFZ.replaceAll(arry_from[i1], _strAccount);	
        	}
        	else if(i1==intstart+1)
        	{ 
        		strZCFZ=strZCFZ.replaceAll(arry_from[i1], _strWrapName);	
        	}
        	else
        	{
        		strZCFZ=strZCFZ.replaceAll(arry_from[i1], EACommon.setFormatMoney(arry_to[i1]));	
        		if (i1>100){
        			Log.i("TAG",strZCFZ);
                  }
        	}
        	
            
       } 
       Log.i("TAG",strZCFZ);
       ComToHtml.WritePZFile(strZCFZ,filename);
       Log.i("TAG","33333333333333");
	}

	private String getpaths(String Secondpath)
	{
		
		String path; 
		File dir= new File(DATABASE_PATH+ "/"+"MyData");
		// listFiles() returns null when the folder is missing, and the loop then throws.
		File[] subFile = dir.listFiles();
		String pInput="";
		for(int iFileLength = 0; iFileLength < subFile.length; iFileLength++){
			if(subFile[iFileLength].isDirectory()==true)
			{
				pInput=subFile[iFileLength].getName();
			}
		}
		dir=new File(DATABASE_PATH+ "/"+"MyData"+"/"+pInput);
		subFile = dir.listFiles();
		for(int iFileLength = 0; iFileLength < subFile.length; iFileLength++){
			if(subFile[iFileLength].isDirectory()==true)
			{
				subFile[iFileLength].getName();
			}
		}
		// mkdir() below creates only one level, so this folder must already exist for html and its
		// subfolder to be made.
		path=DATABASE_PATH+ "/"+"MyData"+"/"+EACommon.ZTMC+"/"+EACommon.ZTYEAR;
		String strFile="/html";
		String FilePathTEMP = path+strFile;	
		File myFold= new File(FilePathTEMP);
		String  SecFilePathTEMP="";//第二路径
		if (!myFold.exists())   // 判断文件夹是否存在 
		{
			//第一次生成，新建文件夹
			myFold.mkdir();		  // 生成文件夹

			SecFilePathTEMP = FilePathTEMP+"/"+Secondpath;
			File myFolds= new File(SecFilePathTEMP);
			if (!myFolds.exists())
			{
				myFolds.mkdir();
			}
		}else
		{
			SecFilePathTEMP = FilePathTEMP+"/"+Secondpath;
			File myFolds= new File(SecFilePathTEMP);
			if (!myFolds.exists())
			{
				myFolds.mkdir();
			}

		}
		return  SecFilePathTEMP;
	}
	//检查是否存在结账月份的凭证
	String strjzmonth;
	private boolean CheckPZ()
	{

		String path; 
		File dir= new File(DATABASE_PATH+ "/"+"MyData");
		File[] subFile = dir.listFiles();
		String pInput="";
		// The last directory listed wins, and listing order is not fixed.
		for(int iFileLength = 0; iFileLength < subFile.length; iFileLength++){
			if(subFile[iFileLength].isDirectory()==true)
			{
				pInput=subFile[iFileLength].getName();
			}
		}
		dir=new File(DATABASE_PATH+ "/"+"MyData"+"/"+pInput);
		subFile = dir.listFiles();
		String stryear="";
		for(int iFileLength = 0; iFileLength < subFile.length; iFileLength++){
			if(subFile[iFileLength].isDirectory()==true)
			{
				stryear=subFile[iFileLength].getName();
			}
		}
		path=DATABASE_PATH+ "/"+"MyData"+"/"+pInput+"/"+stryear;
		String strFile="/html";
		String FilePathTEMP = path+strFile+"/bill";
		File myFold= new File(FilePathTEMP);
		if (!myFold.exists())   // 判断凭证文件夹是否存在 
		{
			//凭证文件不存在
			return false;
		}else
		{
			//判断存放凭证的文件夹是否存在
			File file =new File(FilePathTEMP);    //获取其file对象
			try {
				if(file.exists()){	   //判断文件夹是否存在
					File filelist=new File(FilePathTEMP);
					File[] subFiles=filelist.listFiles();
					if (subFiles.length>0){
						for(int iFileLength2 = 0; iFileLength2 < subFiles.length; iFileLength2++){
							if(subFiles[iFileLength2].isDirectory()==false)     //判断是文件还是文件夹
							{
								//取文件名中最后一个"_"之后的月份
								String strlast=subFiles[iFileLength2].getName().toString().trim()	;
								String strjzpz="";   //纪帐凭证
								// The count includes the "_" and assumes a five-character suffix.
								// "a_12.html" gives 8 and reads "12", and "a_3.html" gives 7 and
								// reads "3". The result is compared unpadded with strjzmonth.
								if (strlast.length()-strlast.lastIndexOf("_")>7){//两位数月份
									 strjzpz=strlast.substring(strlast.lastIndexOf("_")+1,strlast.lastIndexOf("_")+3);
								}else {//一位数月份
									 strjzpz=strlast.substring(strlast.lastIndexOf("_")+1,strlast.lastIndexOf("_")+2);
								}
								
								if(strjzpz.equals(strjzmonth))
								{	
									//存在
									return true;
								}
								
							}
						}

					  return false;
					}
					return false;
				}else{
					return false;
				}
			} catch (Exception e) {
				//显示错误信息
				Log.e("TAG",e.toString());
				e.printStackTrace();
			}
		}
		return false;
	}
	//检测是否已结转
	private Cursor CheckIsInitBalance()
	{
		String databaseFilename=EACommon.GetDB();
		if (databaseFilename==null) return null;
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if (mydatabase.isOpen())
		{
			try {
				String strinsertsql= "select * from TBL_Rest";//结转表
				Cursor cs=mydatabase.rawQuery(strinsertsql, null);
				// getCount() runs the query now, before the database is closed on the next line.
				cs.getCount();
				mydatabase.close();
				return cs;
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				
			}
		}
		// Returns null when there is no database path or the query fails, so callers must check.
		return null;
	}
	//清空指定月份的结转数据，并把范围表中该月标志位置为0
	private void UpdateRangeByMonth(int  intsavem)
	{
		String databaseFilename=EACommon.GetDB();
		if (databaseFilename==null) return ;
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if (mydatabase.isOpen())
		{
			try {
				// If this update throws, the delete is skipped and the database is left open.
				String strinsertsql= "update TBL_Range set Flag =0 where Range ="+intsavem;//范围表
				mydatabase.execSQL(strinsertsql);
				String strdelsql= " delete  from TBL_Rest     where RST_Range ="+intsavem;//结转表
				mydatabase.execSQL(strdelsql);
				mydatabase.close();
				
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				
			}
		}
	}
	
	//结转：取得结转数据并逐条写入结转表
	private void StartJZ()
	{
		// GetJZData must fill allkmdata before the loop, and each row is then inserted separately.
		GetJZData();
		for (Map<String, Object> objzckm:allkmdata){
			InserRest(objzckm);
		}
		
	}
	
	//结转后把范围表中结账月份的标志位置为1
	private void UpdateRange()
	{
		String databaseFilename=EACommon.GetDB();
		if (databaseFilename==null) return ;
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if (mydatabase.isOpen())
		{
			try {
				// strjzmonth must be set first. If it is null, the SQL reads "Range =null", which
				// matches no rows.
				String strinsertsql= "update TBL_Range set Flag =1 where Range ="+strjzmonth;//范围表
				mydatabase.execSQL(strinsertsql);
				mydatabase.close();
				
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				
			}
		}
	}
}
