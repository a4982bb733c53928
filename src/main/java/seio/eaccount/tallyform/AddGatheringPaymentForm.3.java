package seio.eaccount.tallyform;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import seio.eaccount.common.EACommon;
import seio.eaccount.common.FormatMoney;

public class AddGatheringPaymentForm extends Activity{

	private Dialog typedg;
	String straccountid;
	String strcustomerid;
	String strgetpaydate;
	String strtypeid;
	String strsontypeid;
	String strcode;
	String strmoney;
	String strremark;
	String strrandpid;
	String strAttachment;
	
	TextView txt_riqi;
	private Dialog sontypedg;
	private Dialog accountdg;
	
	String strsumsavemoney;
	String streditmoneyflag;
	String strctrlflag;
	String streditmoneyshow;

	private String strnewrate;

	String strtemptypename;
	AccountAdapter actadapter;
	SonTypeAdapter sontypeadapter;
	
	Bundle bundlecamer = new Bundle();
	private String picURL;
	/**
	 * Stays -1 until a camera result with requestCode 2 sets it to 1.
	 */
	private int flagCamera = -1;
	/**
	 * This is a fixed folder under the external storage root, and getPhotoUrl builds PHOTO beneath
	 * it.
	 */
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ekj_lephone";
	private String PHOTO;

	private int intstate;
	String strquxiao;
	private String strRateName;
	int screenWidth;
	int screenHeigth;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode ==2 && resultCode ==RESULT_OK){
			flagCamera =1;
			bundlecamer = intent.getExtras();
			
			picURL = bundlecamer.getString("KEY_PICT");
			strctrlflag = bundlecamer.getString("controlflag");
			String strmvalue = bundlecamer.getString("money");
			streditmoneyflag = bundlecamer.getString("moneyflag");
			strmoney=FormatMoney.getFormatMoneyNoSymbol(strmvalue);
			streditmoneyshow = strmoney;
		}
		// This switch branches on resultCode alone, so a requestCode 2 result with RESULT_OK runs
		// the block above and then the RESULT_OK case, which overwrites its money and picture
		// fields.
		switch(resultCode){
		case RESULT_OK:
			Bundle b = intent.getExtras();
			String strvalue1 = b.getString("ratcode");
			String strrate =b.getString("newrate");
			bundlecamer = intent.getExtras();
			// The RESULT_OK case reads the amount from "strmoney", while the other cases read
			// "money".
			String strmvalue = bundlecamer.getString("strmoney");
			streditmoneyflag = bundlecamer.getString("moneyflag");
			strctrlflag = bundlecamer.getString("controlflag");
			picURL = bundlecamer.getString("KEY_PICT");
			strmoney=FormatMoney.getFormatMoneyNoSymbol(strmvalue);
			streditmoneyshow = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
			strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
			strquxiao = bundlecamer.getString("quxiao");
			String isselect = bundlecamer.getString("selectrate");
			String strratecode =bundlecamer.getString("sendratcode");
			String strtemprate =bundlecamer.getString("sendrate");
			// "yes" keeps the rate code and rate chosen in the returning screen; any other value
			// keeps the ones that were sent to it.
			if(isselect.equals("yes")){
                strRateName = strvalue1;
				strnewrate=strrate;
			}else{
                strRateName = strratecode;
				strnewrate=strtemprate;
			}
			break;
		case 2:
			bundlecamer = intent.getExtras();
			String strmvalue2 = bundlecamer.getString("money");
			streditmoneyflag = bundlecamer.getString("moneyflag");
			strctrlflag = bundlecamer.getString("controlflag");
			picURL = bundlecamer.getString("KEY_PICT");
			strmoney= FormatMoney.getFormatMoneyNoSymbol(strmvalue2);
			streditmoneyshow = FormatMoney.getFormatMoneyNoSymbol(strmvalue2);
			strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue2);
			strquxiao = bundlecamer.getString("quxiao");
			String strratecode1 =bundlecamer.getString("sendratcode");
			String strtemprate1 =bundlecamer.getString("sendrate");
			// "bianji" resets the rate to RMB at 1. Any other value takes the sent rate and
			// replaces the amount set just above with the "strmoney" extra.
			if(strquxiao.equals("bianji")){
                strRateName = "RMB";
				strnewrate="1";
			}else{
                strRateName = strratecode1;
				strnewrate=strtemprate1;
				String strtempm= bundlecamer.getString("strmoney");
				strmoney= FormatMoney.getFormatMoneyNoSymbol(strtempm);
				streditmoneyshow = FormatMoney.getFormatMoneyNoSymbol(strtempm);
				strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strtempm);
			}
			break;
			
		case 3:
			bundlecamer = intent.getExtras();
			String strmvalue3 = bundlecamer.getString("money");
			streditmoneyflag = bundlecamer.getString("moneyflag");
			strctrlflag = bundlecamer.getString("controlflag");
			picURL = bundlecamer.getString("KEY_PICT");
			strmoney= FormatMoney.getFormatMoneyNoSymbol(strmvalue3);
			streditmoneyshow = FormatMoney.getFormatMoneyNoSymbol(strmvalue3);
			break;
		case 4:
			bundlecamer = intent.getExtras();
			String strmvalue4 = bundlecamer.getString("money");
			streditmoneyflag = bundlecamer.getString("moneyflag");
			strctrlflag = bundlecamer.getString("controlflag");
			picURL = bundlecamer.getString("KEY_PICT");
			strmoney= FormatMoney.getFormatMoneyNoSymbol(strmvalue4);
			streditmoneyshow = FormatMoney.getFormatMoneyNoSymbol(strmvalue4);
			break;
		}
	}
	/**
	 * Width and height scale separately, so aspect ratio is not kept. A 300x200 bitmap scales by
	 * 55/300 and 55/200, and ends up 55x55, or 75x75 on 480x800 and 480x854 screens.
	 */
	public Bitmap setBitmapSize(Bitmap bitmap){
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		int newWidth1=55;int newHeight1=55;
		if(screenWidth ==480 && screenHeigth ==800){
			newWidth1=75;newHeight1=75;
		}else if(screenWidth ==480 && screenHeigth ==854){
			newWidth1=75;newHeight1=75;
		}
		// calculate the scale
		float scaleWidth = ((float) newWidth1) / width;
		float scaleHeight = ((float) newHeight1) / height;
		
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		
		// resize the Bitmap
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap newbitmap=Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newbitmap;
		
	} 
	/**
	 * Returns null when the file is missing. BitmapFactory also returns null for data it cannot
	 * decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap;
		FileInputStream fis;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
    } 
	/**
	 * Queries for a record whose id equals strcode. Returns null when there is no database path or
	 * the query throws.
	 */
	private Cursor checkcode(){
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase;
		String[] columns = new String[] { "CTM_Name" };
		Cursor myCursor;
		if (databaseFilename == null)
			return null;
		mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if(mydatabase.isOpen()){
			try{
				String strcheckcode = "select TGP_GatheringPaymentId from TBL_GatheringPayment where TGP_GatheringPaymentId =?";
				myCursor = mydatabase.rawQuery(strcheckcode, new String[] { String.valueOf(strcode) });
				int m = myCursor.getCount();
				mydatabase.close();
				return myCursor;
			}catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
			}
		}
		return null;
	}
	private boolean UpdateGatheringPayment(){
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase;
		if (databaseFilename == null)
			return false;
		mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if(mydatabase.isOpen()){
			try{
				String strsaveaccountid ="";
				// A null or empty id becomes the "null" marker, so it is stored as SQL NULL
				// through sqlValue.
				if(straccountid==null ||straccountid.length()==0 ){
					strsaveaccountid ="null";
				}else{strsaveaccountid =straccountid;}
				String strsavetypeid ="";
				if(strtypeid==null ||strtypeid.length()==0 ){
					strsavetypeid ="null";
				}else{strsavetypeid =strtypeid;}
				
				String strsavesontypeid ="";
				if(strsontypeid==null ||strsontypeid.length()==0 ){
					strsavesontypeid ="null";
				}else{strsavesontypeid =strsontypeid;}
				String strsavemoney ="";
				if(strmoney==null ||strmoney.length()==0 ){
					strsavemoney ="null";
				}else{strsavemoney =strmoney;}
				
				String strsaveattachment ="";
				if(strAttachment==null ||strAttachment.length()==0 ){
					strsaveattachment ="null";
				}else{strsaveattachment =strAttachment;}
				
				String strsqlupdateinfo;
				String picName,savePic ="";
				if(picURL==null || picURL.length()==0){
				}else
				{
					// The file name keeps its leading slash. For "/a/b/c.jpg", picName is "/c.jpg"
					// and savePic is PHOTO + "/c.jpg". A path with no "/" makes substring throw,
					// and the catch then returns false.
					picName = picURL.substring(picURL.lastIndexOf("/"), picURL.length());	
					savePic = PHOTO+picName;
				}
				// intstate is an int, so concatenating it cannot break the statement's quoting.
				strsqlupdateinfo = "update TBL_GatheringPayment set TGP_GatheringPaymentType = "+intstate+", "
				+"TGP_Money =?, "
				+"TGP_BillPhotoPath =?"+","
				+"TGP_CMPAccountId =?, "
				+"TGP_GatheringPaymentTypeId =?,"
				+"TGP_Explanation =?, "
				+"TGP_Date=?,"
				+"TGP_CustomerId =?,"
				+"TGP_ReceivablePayableId=?, "
				+"TGP_Attachment=?,"
				+"TGP_GatheringPaymentTypeDetailId = ?  "
				+"where TGP_GatheringPaymentId =?";   
				// Argument order must follow the placeholders: money, photo, account, type,
				// explanation, date, customer, receivable, attachment, detail type, then the id
				// for the WHERE clause. Fields passed through String.valueOf instead of sqlValue
				// are stored as the text "null" when they are null.
				mydatabase.execSQL(strsqlupdateinfo, new Object[] { sqlValue(strsavemoney), savePic,
						sqlValue(strsaveaccountid), sqlValue(strsavetypeid), String.valueOf(strremark),
						String.valueOf(strgetpaydate), String.valueOf(strcustomerid), String.valueOf(strrandpid),
						sqlValue(strsaveattachment), sqlValue(strsavesontypeid),
						String.valueOf(strcode) });
				mydatabase.close();
				return true;
		}catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				return false;  }
		}
		// Reached only when the database did not open, and the result is still true.
		return true;
	}
	private boolean inserttheGatheringPayment(){
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase;
		if (databaseFilename == null)
			return false;
		mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if(mydatabase.isOpen()){
			try{
				String strsaveaccountid ="";
				if(straccountid==null ||straccountid.length()==0 ){
					strsaveaccountid ="null";
				}else{strsaveaccountid =straccountid;}
				String strsavetypeid ="";
				if(strtypeid==null ||strtypeid.length()==0 ){
					strsavetypeid ="null";
				}else{strsavetypeid =strtypeid;}
				
				String strsavesontypeid ="";
				if(strsontypeid==null ||strsontypeid.length()==0 ){
					strsavesontypeid ="null";
				}else{strsavesontypeid =strsontypeid;}
				String strsavemoney ="";
				if(strmoney==null ||strmoney.length()==0 ){
					strsavemoney ="null";
				}else{strsavemoney =strmoney;}
				
				String strsaveattachment ="";
				if(strAttachment==null ||strAttachment.length()==0 ){
					strsaveattachment ="null";
				}else{strsaveattachment =strAttachment;}
				
				String strsqlupdateinfo;
				String picName,savePic ="";
				if(picURL==null || picURL.length()==0){
				}else
				{
					picName = picURL.substring(picURL.lastIndexOf("/"), picURL.length());	
					savePic = PHOTO+picName;
				}
				
				strsqlupdateinfo = "insert into TBL_GatheringPayment (TGP_GatheringPaymentType, TGP_Money,TGP_BillPhotoPath,TGP_CMPAccountId,"
				+"TGP_GatheringPaymentTypeId,TGP_GatheringPaymentTypeDetailId,"
				+"TGP_Explanation, TGP_Date,TGP_CustomerId,TGP_ReceivablePayableId,TGP_Attachment)"
				+"values ("+intstate+",?, ?,?,"
				+"?,"
				+"?,"
				+"?,?,?,"
				+"?,?)";   		
				// The insert places the detail type id before the explanation, unlike the update,
				// so this order differs from the one above.
				mydatabase.execSQL(strsqlupdateinfo, new Object[] { sqlValue(strsavemoney), savePic,
						sqlValue(strsaveaccountid), sqlValue(strsavetypeid), sqlValue(strsavesontypeid),
						String.valueOf(strremark),
						String.valueOf(strgetpaydate), String.valueOf(strcustomerid), String.valueOf(strrandpid),
						sqlValue(strsaveattachment) });
				mydatabase.close();
				return true;
			}catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				return false;  }
			}
		return true;
	}
	
	/**
	 * The literal text "null" is the shared marker for an empty field and becomes SQL NULL here. A
	 * real value equal to "null" would also be stored as NULL.
	 */
	private static String sqlValue(String value){
		return "null".equals(value) ? null : value;
	}

	private boolean delgetpayinfobycode(String strdelcode){
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase;
		if (databaseFilename == null)
			return false;
		mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if(mydatabase.isOpen()){
			try{
				String strsql = "delete from TBL_GatheringPayment "+" where TGP_GatheringPaymentId =?";
				mydatabase.execSQL(strsql, new Object[] { String.valueOf(strdelcode) });
				mydatabase.close();
				return true;
			}catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				return false;  }
		}
		return true;
		}
	  
	 /**
	  * A file that is missing or cannot be deleted is skipped, and errors are only logged.
	  */
	 private void delFile(String strFileName) {   
		    try {   
		      File myFile = new File(strFileName);   
		      if(myFile.exists()){   
		        myFile.delete();   
		      }   
		        } catch(Exception e) {   
		            Log.e("TAG",e.toString());   
		            e.printStackTrace();   
		        }   
		 }   
	/**
	 * Returns a cursor over the photo path stored for the given id. Nothing is deleted here.
	 */
	private Cursor deletePictureFile(String strdelcode){
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase;
		Cursor myCursor;
		if (databaseFilename == null)
			return null;
		mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if(mydatabase.isOpen()){
			try{
				String strsql = "select TGP_BillPhotoPath from TBL_GatheringPayment" +
				" where TGP_GatheringPaymentId =?";
				myCursor = mydatabase.rawQuery(strsql, new String[] { String.valueOf(strdelcode) });
				int count11 = myCursor.getCount();
				mydatabase.close();
				return myCursor;
			}catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				}
		}
		return null;
	}
	/**
	 * This requires MyData and the chosen subdirectory to exist, because listFiles returns null
	 * otherwise. The "last" directory follows listFiles order, which File does not promise to
	 * sort. The result is DATABASE_PATH/MyData/<dir>/<dir>/photo.
	 */
	private void getPhotoUrl() {
		String pInput = "";
		//MyData下的最后一个子目录
		File dir = new File(DATABASE_PATH+"/"+"MyData"); 
		File[] subFile = dir.listFiles(); 
		for(int i =0;i<subFile.length; i++){
			if (subFile[i].isDirectory())
				pInput = subFile[i].getName();
		}
		//该目录下的最后一个子目录
		dir = new File(DATABASE_PATH+"/"+"MyData"+"/"+pInput); 
		String stryearpath = "";
		subFile = dir.listFiles(); 
		for(int i =0;i<subFile.length; i++){
			if (subFile[i].isDirectory())
				stryearpath = subFile[i].getName();
		}
		String path =DATABASE_PATH+"/"+"MyData"+"/"+pInput+"/"+stryearpath;
		String strFile = "/photo"; 
		PHOTO =path+strFile;
	}
	private void showjine(){
		showPassWdPadView();
	}
	private void showzhanghu(){
		// An empty account list shows a hint, but the dialog still opens so an account can be
		// added from it.
		int intcount = actadapter.getCount();
		if(intcount<=0){
			DisplayToast("当前无账户信息，请点击“新增”新增账户后再选择账户。");
		}
		if(screenWidth ==320 && screenHeigth ==480){
			accountdg.show();
			accountdg.getWindow().setLayout(300, 411);
		}else if(screenWidth ==480 && screenHeigth ==800){
			accountdg.show();
			accountdg.getWindow().setLayout(400, 611);
		}else{
			accountdg.show();
			accountdg.getWindow().setLayout(600, 811);
		}		
	}
	/**
	 * strgetpaydate must be zero-padded yyyy-MM-dd for these fixed substring offsets. The month is
	 * reduced by one because DatePickerDialog counts months from 0; for example, "03" becomes 2.
	 */
	private void showriqi(){
			SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
			int year = Integer.parseInt(strgetpaydate.substring(0, 4));
			int month = Integer.parseInt(strgetpaydate.substring(5, 7)) - 1;
			int day = Integer.parseInt(strgetpaydate.substring(8, 10));
			DatePickerDialog datePickerDialog;
			datePickerDialog = new DatePickerDialog(AddGatheringPaymentForm.this,
			new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// This unpadded text only exists so it can be parsed below. Every branch then
					// replaces it with the 年/月/日 form.
					txt_riqi.setText(Integer.toString(year) + "-"+ Integer.toString(monthOfYear + 1) + "-"+ Integer.toString(dayOfMonth));
				
					SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					String now = txt_riqi.getText().toString();
					Date dateNow;
					String strkjyear;
					
					String strZTQYR;
					Date datezt;
					int intkjyear = 0;
					Cursor csdate = Getzhangtaoriqi();
					csdate.moveToFirst();
					strZTQYR = csdate.getString(0);
					try {
						// Date.getYear counts from 1900. If parsing fails, intkjyear stays 0.
						datezt = sf.parse(strZTQYR);
						intkjyear = datezt.getYear()+1900;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					Cursor csrange = GetRangeMonth();
					csrange.moveToFirst();
					String strfirstm = csrange.getString(0);
					// The allowed range runs from the first day of the range's first month to
					// December 31 of the same year. With first month "04", the range starts at
					// year-04-01.
					String strbeginyear = intkjyear+"-"+strfirstm+"-"+"01";


					try {
					strkjyear = intkjyear+"-"+"12-31";
					Date dateendyear = sf.parse(strkjyear);
					dateNow = sf.parse(now);
					Date datebegindate = sf.parse(strbeginyear);
					// An out-of-range pick leaves strgetpaydate unchanged and shows the previous
					// date again.
					if(dateNow.getTime() < datebegindate.getTime()){
						DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
						String strtempdate = strgetpaydate.substring(0, 4)+"年"+
							strgetpaydate.substring(5, 7)+"月"+strgetpaydate.substring(8, 10)+"日";
						txt_riqi.setText(strtempdate);
					
					}else if(dateNow.getTime() > dateendyear.getTime()){
						DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
						String strtempdate = strgetpaydate.substring(0, 4)+"年"+
							strgetpaydate.substring(5, 7)+"月"+strgetpaydate.substring(8, 10)+"日";
						txt_riqi.setText(strtempdate);
					
					}
					else{
						// Re-formatting gives back the padded form that the substring offsets need
						// the next time.
						strgetpaydate = datef.format(dateNow);
						String strtempdate = strgetpaydate.substring(0, 4)+"年"+
							strgetpaydate.substring(5, 7)+"月"+strgetpaydate.substring(8, 10)+"日";
						txt_riqi.setText(strtempdate);
					}
					} catch (Exception e) {
					}
				}
				}, year, month, day);
			datePickerDialog.show();
	}

	private void showleibie(){
			if(screenWidth ==320 && screenHeigth ==480){
				typedg.show();
				typedg.getWindow().setLayout(300, 411);
			}else if(screenWidth ==480 && screenHeigth ==800){
				typedg.show();
				typedg.getWindow().setLayout(400, 611);
			}else{
				typedg.show();
				typedg.getWindow().setLayout(600, 811);
			}		
	}
	private void showzileibie(){
		// Sub-categories depend on the chosen category, so the dialog opens only after strtypeid
		// is set.
		if(strtypeid != null && strtypeid.length()!=0){
			int intcount = sontypeadapter.getCount();
			if(intcount<=0){
				DisplayToast("["+strtemptypename+"]类别下无子类别，可以点击“新增”新增子类别来细分该类别。");
			}
			if(screenWidth ==320 && screenHeigth ==480){
				sontypedg.show();
				sontypedg.getWindow().setLayout(300, 411);
			}else if(screenWidth ==480 && screenHeigth ==800){
				sontypedg.show();
				sontypedg.getWindow().setLayout(400, 611);
			}else{
				sontypedg.show();
				sontypedg.getWindow().setLayout(600, 811);
			}		
		}else{
			DisplayToast("请先输入类别");
		}	
	}

}
