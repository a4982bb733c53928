package seio.eaccount.monthly;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;
import com.adsmogo.controller.listener.AdsMogoListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import seio.eaccount.common.EACommon;

public class SetMonthlyTreatment extends Activity implements AdsMogoListener{

    private ArrayList<Map<String, Object>> tabledata;
    String strkjzd;
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone";
	private int selectmonth;
	private TextView tv_title1;
	private int _intAccountMonth;
	private String[] arry_ZCFZ;

	private Cursor GetYearleiji(String codes, int monthof) 
	{
        // Returns null if the database is not open or the query throws.
        String DB = EACommon.GetDB();
        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);
        if (mydatabase.isOpen()) 
        {
	        try
	        {
	        	// monthof is an int joined into the SQL text and codes is bound. The inner join
	        	// returns no row when TBL_Rest has no entry for that range. ifnull turns missing
	        	// amounts into 0.
	        	String strSql = "SELECT ifnull(A.ACC_JD,0),ifnull(B.RST_DebitAmountBQ,0),ifnull(B.RST_CreditAmountBQ,0) FROM TBL_Account A,TBL_Rest B " +
	        			"where A.ACC_Code = B.RST_AccId and A.ACC_Code = ? and B.RST_Range = " + monthof;

	        	Cursor cursor = mydatabase.rawQuery(strSql, new String[]{codes});

	        	int intcount = cursor.getCount();
	        	// getCount runs the query and fills the cursor before the database is closed on
	        	// the next line, so the returned rows stay readable. The count itself is not used.
	        	mydatabase.close();		
	        	return cursor;
	        }
	        catch(Exception e)
	        {
			
				Log.e("tag:", e.getMessage());
	        }

        }
        
        return null;
	}
	
    private Cursor GetJDFX(String codes){ 
        String DB = EACommon.GetDB();
        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);
        if (mydatabase.isOpen()) 
        {
	        try
	        {
	        	String strSql = "SELECT ACC_JD from TBL_Account where ACC_Code = ?";

	        	Cursor cursor = mydatabase.rawQuery(strSql, new String[]{codes});

	        	int intcount = cursor.getCount();
        	
	        	mydatabase.close();		
	        	return cursor;
	        }
	        catch(Exception e)
	        {
			
				Log.e("tag:", e.getMessage());
	        }

        }
        
        return null;

    }
	private Cursor GetYearLRDB(String codes, String monthof){ 
        String DB = EACommon.GetDB();
        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);
        if (mydatabase.isOpen()) 
        {
	        try
	        {
	        	String strtempsql = "";
	        	if(strkjzd.equals("3"))
	        	{
	        		strtempsql = "WHERE DTL_AccountCode like '4103%') ";
	        	}else if(strkjzd.equals("4")){
	        		strtempsql = "WHERE DTL_AccountCode like '3103%') ";
	        	}
	        	// strtempsql supplies the closing parenthesis of the NOT IN subquery. It leaves
	        	// out every voucher that has a line on 4103 (strkjzd "3") or 3103 (strkjzd "4").
	        	// The LIKE argument is codes + "%", so sub-accounts of the code are included too.
	        	String strSql = "select ifnull(sum(A.DTL_DebitAmount),0) as sumDTL_DebitAmount,ifnull(sum(A.DTL_CreditAmount),0) as sumDTL_CreditAmount from TBL_BillDetail A,TBL_BillMaster B where A.DTL_MasterId not in(SELECT DTL_MasterId From TBL_BillDetail " + 
	        			strtempsql +
	        			"and A.DTL_AccountCode like ? and A.DTL_MasterId=B.VCH_MasterId" + " and strftime('%m',B.VCH_EnterDate) <= ?";

	        	Cursor cursor = mydatabase.rawQuery(strSql, new String[]{codes + "%", monthof});

	        	int intcount = cursor.getCount();
        	
	        	mydatabase.close();		
	        	return cursor;
	        }
	        catch(Exception e)
	        {
			
				Log.e("tag:", e.getMessage());
	        }

        }
        
      return null;
	}


	private Cursor GetMonthLRDB(String codes, String monthof)// 得到月末利润
	{ 
		
		String DB = EACommon.GetDB();
        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);
        if (mydatabase.isOpen()) 
        {
	        try
	        {
	        	String strtempsql = "";
	        	if(strkjzd.equals("3"))
	        	{
	        		strtempsql = "WHERE DTL_AccountCode like '4103%') ";
	        	}else if(strkjzd.equals("4")){
	        		strtempsql = "WHERE DTL_AccountCode like '3103%') ";
	        	}
	        	String strSql = "select ifnull(sum(A.DTL_DebitAmount),0) as sumDTL_DebitAmount,ifnull(sum(A.DTL_CreditAmount),0) as sumDTL_CreditAmount from TBL_BillDetail A,TBL_BillMaster B where A.DTL_MasterId not in(SELECT DTL_MasterId From TBL_BillDetail "+  strtempsql +
	        			"and A.DTL_AccountCode like ? and A.DTL_MasterId=B.VCH_MasterId"+
	        			" and strftime('%m',B.VCH_EnterDate) = ?";

	        	Cursor cursor = mydatabase.rawQuery(strSql, new String[]{codes + "%", monthof});

	        	int intcount = cursor.getCount();
        	
	        	mydatabase.close();		
	        	return cursor;
	        }
	        catch(Exception e)
	        {
			
				Log.e("tag:", e.getMessage());
	        }

        }
        
        return null;

	}

    /*计算本月利润*/
    private double GetMonthLR(String kcode){  

        double restMoney = 0.0;
    	String date = "";
    	// A negative account month is treated as December. Otherwise single digits are padded, so
    	// 3 becomes "03" to match strftime('%m').
    	if(_intAccountMonth<0)
    	{
    		date = "12";
    	}else{
    		date = String.valueOf(_intAccountMonth);
    		if(date.length() < 2)
    			date = "0" + date;
    	}

        Cursor cs = GetMonthLRDB(kcode, date);
        cs.moveToFirst();
        
        Cursor cs_JD = GetJDFX(kcode);
        cs_JD.moveToFirst();
        int JDid = cs_JD.getInt(0);
     
        double Jmoney = 0.0; 
        double Dmoney = 0.0; 

		int intCNT = cs.getCount();
	    	if(intCNT > 0)
	    	{
	    		Jmoney = cs.getDouble(0);
	    		Dmoney = cs.getDouble(1);

	    	}

	    	// Direction 1 gives debit minus credit and 2 gives credit minus debit; any other value
	    	// leaves 0. For example, debit 500 and credit 200 give 300 under 1 and -300 under 2.
	    	switch (JDid)
	    	{
	    	case 1://借
	    		restMoney = Jmoney - Dmoney;
	    		break;
	    	case 2:// 贷
	    		restMoney = Dmoney - Jmoney;
	    		break;
	    	default:
	    		break;    			    		
	    	}

    
      return restMoney;
    }
	private void getThisMonth()
	{
		try{
			
        	int[] Array;
        	Array = getArrayZCFZ();
        	
        	double[] arry_ZiChan;
        	// There are 106 report cells, taken in pairs. An even index holds the year-begin
        	// amount and the next odd index holds the month-end amount for the same line.
        	arry_ZiChan = new double[106];

        	double[] Arry_YearBegin;
        	// Every later step reads Arry_YearBegin and Arry_YearEnd up to index 71, so
        	// getArrayZCFZ must return at least 72 codes.
        	Arry_YearBegin = new double[Array.length];
        	
        	double[] Arry_YearEnd;
        	Arry_YearEnd = new double[Array.length];
        	
        	double YearBeginMoney;
        	double YearEndMoney;
        	
			tabledata=new ArrayList<Map<String,Object>>();
			for(int i = 0; i< Array.length; i++)
			{

				HashMap<String, Object> map=new HashMap<String, Object>();
				String strcode;
				strcode = String.valueOf(Array[i]);

					// Positions 5–8 pass mode 1 and positions 50–53 pass mode 2. All other
					// positions pass 0. These positions feed cells 6–9 and 60–63.
					if(i>= 5 && i<= 8)
					{
						 YearBeginMoney = GetYearFirst(strcode,1);// 年初数
					     YearEndMoney = GetYearEndFirst(strcode,1);// 月末数
					}
					else if(i>= 50 && i<= 53)
					{
	                     YearBeginMoney = GetYearFirst(strcode,2);// 年初数
	                     YearEndMoney = GetYearEndFirst(strcode,2);// 月末数
					}
					else
					{
						 YearBeginMoney = GetYearFirst(strcode,0);// 年初数
						 YearEndMoney = GetYearEndFirst(strcode,0);// 月末数
					}
					Arry_YearBegin[i] = YearBeginMoney;
					Arry_YearEnd[i] = YearEndMoney;
				}
				
				arry_ZiChan[0] = Arry_YearBegin[0] +  Arry_YearBegin[1] +  Arry_YearBegin[2];
				arry_ZiChan[1] = Arry_YearEnd[0] +  Arry_YearEnd[1] +  Arry_YearEnd[2];
				
				arry_ZiChan[2] = Arry_YearBegin[3];
				arry_ZiChan[3] = Arry_YearEnd[3];
				
				arry_ZiChan[4] = Arry_YearBegin[4];
				arry_ZiChan[5] = Arry_YearEnd[4];
				
				arry_ZiChan[6] = Arry_YearBegin[5] +  Arry_YearBegin[6];
				arry_ZiChan[7] = Arry_YearEnd[5] +  Arry_YearEnd[6];
				
				arry_ZiChan[8] = Arry_YearBegin[7] +  Arry_YearBegin[8];
				arry_ZiChan[9] = Arry_YearEnd[7] +  Arry_YearEnd[8];
				
				arry_ZiChan[10] = Arry_YearBegin[9];
				arry_ZiChan[11] = Arry_YearEnd[9];
				arry_ZiChan[12] = Arry_YearBegin[10];
				arry_ZiChan[13] = Arry_YearEnd[10];

				arry_ZiChan[14] = Arry_YearBegin[11];
				arry_ZiChan[15] = Arry_YearEnd[11];
				arry_ZiChan[16] = Arry_YearBegin[12];
				arry_ZiChan[17] = Arry_YearEnd[12];			

				arry_ZiChan[18] = Arry_YearBegin[13] +  Arry_YearBegin[14] +  Arry_YearBegin[15] +  Arry_YearBegin[16] +  Arry_YearBegin[17] +  Arry_YearBegin[18] +  Arry_YearBegin[19] +  Arry_YearBegin[20] +  Arry_YearBegin[21] -  Arry_YearBegin[22] -  Arry_YearBegin[23];
				arry_ZiChan[19] = Arry_YearEnd[13] +  Arry_YearEnd[14] +  Arry_YearEnd[15] +  Arry_YearEnd[16] +  Arry_YearEnd[17] +  Arry_YearEnd[18] +  Arry_YearEnd[19] +  Arry_YearEnd[20] +  Arry_YearEnd[21] -  Arry_YearEnd[22] -  Arry_YearEnd[23];
				// Subtotals must be computed after the cells they add. 20/21 sum the even/odd
				// cells 0–19, with 16/17 subtracted. 52/53 then add 20/21 to 50/51.
				arry_ZiChan[20] =  arry_ZiChan[0] + arry_ZiChan[2] +  arry_ZiChan[4] + arry_ZiChan[6] +  arry_ZiChan[8] + arry_ZiChan[10] + arry_ZiChan[12] + arry_ZiChan[14] - arry_ZiChan[16] + arry_ZiChan[18];
				arry_ZiChan[21] =  arry_ZiChan[1] + arry_ZiChan[3] +  arry_ZiChan[5] + arry_ZiChan[7] +  arry_ZiChan[9] + arry_ZiChan[11] + arry_ZiChan[13] + arry_ZiChan[15] - arry_ZiChan[17] + arry_ZiChan[19];

				arry_ZiChan[22] = Arry_YearBegin[24];
				arry_ZiChan[23] = Arry_YearEnd[24];		
				arry_ZiChan[24] = Arry_YearBegin[25] -  Arry_YearBegin[26];
				arry_ZiChan[25] = Arry_YearEnd[25] -  Arry_YearEnd[26];
				arry_ZiChan[26] = Arry_YearBegin[27] - Arry_YearBegin[28];
				arry_ZiChan[27] = Arry_YearEnd[27] - Arry_YearEnd[28];
				arry_ZiChan[28] = Arry_YearBegin[29] - Arry_YearBegin[30];
				arry_ZiChan[29] = Arry_YearEnd[29] - Arry_YearEnd[30];
				arry_ZiChan[30] = Arry_YearBegin[31] - Arry_YearBegin[32] - Arry_YearBegin[33];
				arry_ZiChan[31] = Arry_YearEnd[31] - Arry_YearEnd[32] - Arry_YearEnd[33];		
				arry_ZiChan[32] = Arry_YearBegin[34] -  Arry_YearBegin[35] -  Arry_YearBegin[36];
				arry_ZiChan[33] = Arry_YearEnd[34] -  Arry_YearEnd[35]  -  Arry_YearEnd[36];

				arry_ZiChan[34] = Arry_YearBegin[37];
				arry_ZiChan[35] = Arry_YearEnd[37];			
				arry_ZiChan[36] = Arry_YearBegin[38];
				arry_ZiChan[37] = Arry_YearEnd[38];
				arry_ZiChan[38] = Arry_YearBegin[39];
				arry_ZiChan[39] = Arry_YearEnd[39];
				arry_ZiChan[40] = Arry_YearBegin[40] -  Arry_YearBegin[41] -  Arry_YearBegin[42];
				arry_ZiChan[41] = Arry_YearEnd[40] -  Arry_YearEnd[41]  -  Arry_YearEnd[42];
				arry_ZiChan[42] = Arry_YearBegin[43];
				arry_ZiChan[43] = Arry_YearEnd[43];
				arry_ZiChan[44] = Arry_YearBegin[44];
				arry_ZiChan[45] = Arry_YearEnd[44];			
				arry_ZiChan[46] = Arry_YearBegin[45];
				arry_ZiChan[47] = Arry_YearEnd[45];
				arry_ZiChan[48] = Arry_YearBegin[46];
				arry_ZiChan[49] = Arry_YearEnd[46];

				arry_ZiChan[50] = arry_ZiChan[22] + arry_ZiChan[24] +  arry_ZiChan[26] + arry_ZiChan[28] + arry_ZiChan[30] +  arry_ZiChan[32] + arry_ZiChan[34] + arry_ZiChan[36] + arry_ZiChan[38] + arry_ZiChan[40] + arry_ZiChan[42] + arry_ZiChan[44] + arry_ZiChan[46] + arry_ZiChan[48];
				arry_ZiChan[51] = arry_ZiChan[23] + arry_ZiChan[25] +  arry_ZiChan[27] + arry_ZiChan[29] + arry_ZiChan[31] +  arry_ZiChan[33] + arry_ZiChan[35] + arry_ZiChan[37] + arry_ZiChan[39] + arry_ZiChan[41] + arry_ZiChan[43] + arry_ZiChan[45] + arry_ZiChan[47] + arry_ZiChan[49];
				arry_ZiChan[52] =  arry_ZiChan[20] +  arry_ZiChan[50];
				arry_ZiChan[53] =  arry_ZiChan[21] +  arry_ZiChan[51];
				arry_ZiChan[54] =  Arry_YearBegin[47];
				arry_ZiChan[55] =  Arry_YearEnd[47];

				arry_ZiChan[56] = Arry_YearBegin[48];
				arry_ZiChan[57] = Arry_YearEnd[48];			
				arry_ZiChan[58] = Arry_YearBegin[49];
				arry_ZiChan[59] = Arry_YearEnd[49];
				arry_ZiChan[60] = Arry_YearBegin[50] +  Arry_YearBegin[51];
				arry_ZiChan[61] = Arry_YearEnd[50] +  Arry_YearEnd[51];

				arry_ZiChan[62] = Arry_YearBegin[52] +  Arry_YearBegin[53];
				arry_ZiChan[63] = Arry_YearEnd[52] +  Arry_YearEnd[53];			
				arry_ZiChan[64] = Arry_YearBegin[54];
				arry_ZiChan[65] = Arry_YearEnd[54];
				arry_ZiChan[66] = Arry_YearBegin[55];
				arry_ZiChan[67] = Arry_YearEnd[55];

				arry_ZiChan[68] = Arry_YearBegin[56];
				arry_ZiChan[69] = Arry_YearEnd[56];	
				arry_ZiChan[70] = Arry_YearBegin[57];
				arry_ZiChan[71] = Arry_YearEnd[57];
				arry_ZiChan[72] = Arry_YearBegin[58];
				arry_ZiChan[73] = Arry_YearEnd[58];

				arry_ZiChan[74] = arry_ZiChan[54] + arry_ZiChan[56] + arry_ZiChan[58] + arry_ZiChan[60] + arry_ZiChan[62] + arry_ZiChan[64] +  arry_ZiChan[66] +  arry_ZiChan[68] +  arry_ZiChan[70] +  arry_ZiChan[72];
				arry_ZiChan[75] = arry_ZiChan[55] + arry_ZiChan[57] + arry_ZiChan[59] + arry_ZiChan[61] + arry_ZiChan[63] + arry_ZiChan[65] +  arry_ZiChan[67] +  arry_ZiChan[69] +  arry_ZiChan[71] +  arry_ZiChan[73];
				arry_ZiChan[76] =  Arry_YearBegin[59];
				arry_ZiChan[77] = Arry_YearEnd[59];			

				arry_ZiChan[78] = Arry_YearBegin[60];
				arry_ZiChan[79] = Arry_YearEnd[60];

				arry_ZiChan[80] = Arry_YearBegin[61] - Arry_YearBegin[62];
				arry_ZiChan[81] = Arry_YearEnd[61] - Arry_YearEnd[62];

				arry_ZiChan[82] = Arry_YearBegin[63];
				arry_ZiChan[83] = Arry_YearEnd[63];
				arry_ZiChan[84] = Arry_YearBegin[64];
				arry_ZiChan[85] = Arry_YearEnd[64];			
				arry_ZiChan[86] = Arry_YearBegin[65];
				arry_ZiChan[87] = Arry_YearEnd[65];

				arry_ZiChan[88] = arry_ZiChan[76] + arry_ZiChan[78] + arry_ZiChan[80] + arry_ZiChan[82] +  arry_ZiChan[84] + arry_ZiChan[86];
				arry_ZiChan[89] = arry_ZiChan[77] + arry_ZiChan[79] + arry_ZiChan[81] + arry_ZiChan[83] +  arry_ZiChan[85] + arry_ZiChan[87];
				// 90/91 combine 74/75 and 88/89. 104/105 then add 102/103, so 102/103 must be
				// filled before this total.
				arry_ZiChan[90] = arry_ZiChan[74] + arry_ZiChan[88];
				arry_ZiChan[91] = arry_ZiChan[75] + arry_ZiChan[89];

				arry_ZiChan[92] =  Arry_YearBegin[66];
				arry_ZiChan[93] =  Arry_YearEnd[66];	
				arry_ZiChan[94] =  Arry_YearBegin[67];
				arry_ZiChan[95] =  Arry_YearEnd[67];
				arry_ZiChan[96] =  Arry_YearBegin[68];
				arry_ZiChan[97] =  Arry_YearEnd[68];

				arry_ZiChan[98] =  Arry_YearBegin[69];
				arry_ZiChan[99] =  Arry_YearEnd[69];			
				arry_ZiChan[100] =  Arry_YearBegin[70] +  Arry_YearBegin[71];
				arry_ZiChan[101] =  Arry_YearEnd[70] +  Arry_YearEnd[71];
				arry_ZiChan[102] =  arry_ZiChan[92] + arry_ZiChan[94] - arry_ZiChan[96] + arry_ZiChan[98] + arry_ZiChan[100];
				arry_ZiChan[103] =  arry_ZiChan[93] + arry_ZiChan[95] - arry_ZiChan[97] + arry_ZiChan[99] + arry_ZiChan[101];

				arry_ZiChan[104] =  arry_ZiChan[90] + arry_ZiChan[102];
				arry_ZiChan[105] =  arry_ZiChan[91] + arry_ZiChan[103];		
						
				/*  生成文件名  */ 
        		String 	FilePathTEMP = getpaths("ZCFZB");// 资产负债表
    			Calendar c = Calendar.getInstance(); 
    			int month = c.get(Calendar.MONTH); 

    			// The file name uses _intAccountMonth, not the calendar month. OpenUrl builds its
    			// path from selectmonth, so the two must agree for the report to be found.
    			String filename = "ZCFZB_" + String.valueOf(_intAccountMonth) + ".html";
    	     	FilePathTEMP = FilePathTEMP + "/" + filename;
    			
    	     	// The last argument, 106, must equal the length of arry_ZiChan.
    	     	CreateReport("zcfz.html", arry_ZCFZ,arry_ZiChan, FilePathTEMP,106);// 资产负债表
			}catch (Exception e) {
				e.printStackTrace();
			}

	}

	private Boolean OpenUrl(String reportkind){
		// Reports are read from
		// <DATABASE_PATH>/MyData/<ZTMC>/<ZTYEAR>/html/<kind>/<kind>_<selectmonth>.html.
		String 	FilePathTEMP = DATABASE_PATH + "/" + "MyData" + "/" + EACommon.ZTMC + "/" + EACommon.ZTYEAR;
		
		String strFile = "/html/" + reportkind + "/" + reportkind + "_" + String.valueOf(selectmonth) + ".html";

		FilePathTEMP = FilePathTEMP + strFile;

		File myFold = new File(FilePathTEMP);
        if (myFold.exists())
        {
  		
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("url", FilePathTEMP); 
			intent.setClass(SetMonthlyTreatment.this, SetOpenUrl.class);
			intent.putExtras(bundle); 				
			startActivity(intent);			
        }
        else
        {
        	String str = (String) tv_title1.getText();
        	// The title is cut just after its last "月". If there is no "月", lastIndexOf gives -1,
        	// so the prefix is empty.
        	String strTitle = str.substring(0,str.lastIndexOf("月")+1);	
        	// Only BILL, ZCFZB and LRB show a message. Any other missing kind shows nothing.
        	if(reportkind.equals("BILL"))
        	{
            	DisplayToast(strTitle + "凭证文件不存在");
        	}
        	else if(reportkind.equals("ZCFZB"))
        	{
            	DisplayToast(strTitle + "资产负债表文件不存在");
        	}
        	else if(reportkind.equals("LRB"))
        	{
            	DisplayToast(strTitle + "利润表文件不存在");
        	}


        }
			
	// Always returns true, whether or not the file existed.
	return true;

		
	}

}
