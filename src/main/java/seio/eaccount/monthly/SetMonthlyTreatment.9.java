package seio.eaccount.monthly;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import seio.eaccount.common.EACommon;
import seio.test.set.R;

/**
 * Activity backing the period-end close: it posts the close-out voucher lines, checks opening
 * balances against TBL_Rest and shows a two-choice selection dialog. strkjzd must be set by
 * getkjzd before any voucher line is inserted.
 */
public class SetMonthlyTreatment  extends Activity 
	implements AdsMogoListener 
{	
	AdsMogoLayout adsMogoLayout;
	private Button bt_liushui;
	private Button btn_shezhi;
	private Button btn_yuejie;
	private Button btn_zhanghu;
	String strenddata;
	String strstartdate;
	private int balanceIndex;
	String strkjzd;
	String getMasterId;
	private Dialog setdrawdg;
	public AbsoluteLayout layout; 
	/**
	 * Root of the app's files on external storage; checkisfirst scans MyData under it.
	 */
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "ekj_lephone";
	private ArrayList<Map<String, Object>> setdrawdata;	
	private LayoutInflater setdrawlayout;
	View setdrawview;	
	String[] contentString;	
	MyAdapterMore adaptermorew;
	Button btn_setdraw_dlg_cancel;

	private AdapterView.OnItemClickListener m_ListViewsetdraw_itemclick;

	//结转分录，金额记贷方
	private boolean InsertSYPZBillSum2(String SumMoney,String inttag){
		
		SQLiteDatabase mydatabase = null;				
		String strtempsql="";
		boolean isOk = true;
		
		mydatabase = SQLiteDatabase.openOrCreateDatabase(EACommon.GetDB(), null);
		
		if(mydatabase.isOpen()== true)
		{			
			try 
			{
				if(strkjzd.equals("3")){
					
					// The fragment opens with a quote and comma, which close the quoted master id
					// started in the values list, so it must follow inttag directly.
					strtempsql = "','结转本期损益','4103'," + "0,";
				}
				else if(strkjzd.equals("4")){
					
					strtempsql = "','结转本期损益','3103'," + "0,";
				}

				String strSql1 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice) values('" +inttag +strtempsql + SumMoney +",0,0,0,0,0,0)";
				mydatabase.execSQL(strSql1);							
					
				mydatabase.close();				
			}catch (Exception e) {
					Log.e("tag:", e.getMessage());					
					isOk = false;
			}						
		}	
		
		return isOk;
	}
	//结转分录，金额记借方
	private boolean InsertSYPZBillSum1(String SumMoney,String inttag){
		
		SQLiteDatabase mydatabase = null;				
		String strtempsql="";		
		boolean isOk = true;
		
		mydatabase = SQLiteDatabase.openOrCreateDatabase(EACommon.GetDB(), null);
		
		if(mydatabase.isOpen()== true)
		{			
			try 
			{
				if(strkjzd.equals("3")){
					
					strtempsql = "','结转本期损益','4103'," ;
				}
				else if(strkjzd.equals("4")){
					
					strtempsql = "','结转本期损益','3103',";
				}

				String strSql1 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice) values('" +inttag + strtempsql + SumMoney +",0,0,0,0,0,0,0)";
				mydatabase.execSQL(strSql1);
			
				mydatabase.close();				
			}catch (Exception e) {
					Log.e("tag:", e.getMessage());					
					isOk = false;
			}						
		}
		return isOk;
	}
	
    /**
     * Returns AWI_Enter, AWI_Checked and AWI_Post from the first row of TBL_AccountWrapInfo, or
     * null when the database is not open or the query throws.
     */
    private String[] GetPingInfo(){
		
		String DB = EACommon.GetDB();
		
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);
		
		if(mydatabase.isOpen() == true)
		{					
			try 
			{	
				
				String strSql = "select AWI_Enter,AWI_Checked,AWI_Post from TBL_AccountWrapInfo" ; 
						
				Cursor curpswstate = mydatabase.rawQuery(strSql, null);
				// getCount runs the query and fills the cursor before the database is closed on
				// the next line; the row is read afterwards.
				curpswstate.getCount();	
				mydatabase.close();	
				
				curpswstate.moveToFirst();
				
				return new String[]{
						curpswstate.getString(0),
						curpswstate.getString(1),
						curpswstate.getString(2)
				};
				
			}catch (Exception e) {
					Log.e("tag:", e.getMessage());					
			}		
		}
		
		return null;
    }
    
    /**
     * Inserts a new voucher master dated at the period end from BeginEndDate and returns the
     * largest VCH_MasterId. That is only the new row's id if ids increase and nothing else inserts
     * in between. Also sets strstartdate, strenddata and getMasterId.
     */
    private String strMasterID(int inttag){
    	
    	SQLiteDatabase mydatabase = null;

		String DB = EACommon.GetDB();
		
		mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);

    	String[] strd = BeginEndDate();
    	strstartdate = strd[0];
    	strenddata = strd[1];

    	// Element 0 is used as the entering user and element 2 as the poster; VCH_Checked gets
    	// fixed text instead of element 1.
    	String[] strinfo = GetPingInfo();
		String strSql = "insert into TBL_BillMaster(VCH_BillType,VCH_No,VCH_Attachment,VCH_Enter," +
				"VCH_EnterDate,VCH_Checked,VCH_Post,VCH_Status,VCH_RedBlue," +
				"VCH_ServiceID,VCH_AutoBillID) values" +
				"(4," + inttag +"," +0 + ",'" + strinfo[0].toString().trim() +"'," + 
				"'" + strenddata +"','机制 结转损益'," + "'" +strinfo[2].toString().trim() +"'" +
				",2," + 0 + "," +0 + "," +0 +")";
		
		mydatabase.execSQL(strSql);	
		
		String SqlgetMasterId = "select  max(VCH_MasterId)  from TBL_BillMaster";

		Cursor curgetMid = mydatabase.rawQuery(SqlgetMasterId, null);
				
		curgetMid.moveToFirst();
		
		getMasterId = curgetMid.getString(0);
		
    	return getMasterId;
    }
    
    /**
     * True only if every TBL_CMPAccount row has a TBL_Rest row with the same code and StartMoney
     * equals debit minus credit exactly. For example 100 against 150 and 50 passes, 100 against
     * 150 and 40 fails. An empty account table returns true.
     */
    private boolean CheckIsRight(){
    	
    	Cursor curaccount = getaccountmoney();
    	
		String strn;
		String strmoney;	
    	int intcount = curaccount.getCount();
    	
    	curaccount.moveToFirst();
    	for(int i = 0;i<intcount;i++){
    		
    		strn = curaccount.getString(0);
    		strmoney = curaccount.getString(1);
    		
    		Cursor currest = GetRestByName(strn);
    		
    		currest.moveToFirst();
    		
    		int intrestcount = 0;
    		intrestcount = currest.getCount();
    		
			String strjie ;
			String strdai ;
    		
    		// An account without a TBL_Rest row counts as a mismatch.
    		if(intrestcount==0){
    			curaccount.close();
    			return false;
    		}
    		
			strjie = currest.getString(0);
			strdai = currest.getString(1);
			
    		if(Double.valueOf(strmoney)-(Double.valueOf(strjie)-Double.valueOf(strdai))!=0.0){

    			curaccount.close();
    			return false;
    		}
    		// Cursors start before the first row, so moveToFirst plus this moveToNext visits each
    		// row once.
    		if(curaccount.moveToNext() == false)
    			break;
    	}
    	curaccount.close();
    	return true;
    }
    
    private Cursor getaccountmoney(){
    	
		String databaseFilename = EACommon.GetDB();
		if(databaseFilename == null)
			return null;
		
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		
		if(mydatabase.isOpen() == true)
		{			
			try 
			{
				String strsql ="select CMP_AccountCode,CMP_StartMoney from TBL_CMPAccount";
					
				Cursor cur = mydatabase.rawQuery(strsql, null);	
				 // Fills the cursor before the database is closed so the caller can still read it.
				 cur.getCount();
				mydatabase.close();
				
				return cur;
				
			}catch (Exception e) {
					Log.e("tag:", e.getMessage());					
			}
		}
		
		return null;
    }
    
    private Cursor GetRestByName(String strcode){
    	
		String databaseFilename = EACommon.GetDB();
		if(databaseFilename == null)
			return null;
		
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		
		if(mydatabase.isOpen() == true)
		{			
			try 
			{
				String strsql = "select RST_DebitAmountQM,"
					+"RST_CreditAmountQM from TBL_Rest where RST_AccId "+
					"='" + strcode + "'";
					
				Cursor cur = mydatabase.rawQuery(strsql, null);	
				 cur.getCount();
				mydatabase.close();
				
				return cur;
				
			}catch (Exception e) {
					Log.e("tag:", e.getMessage());					
			}
		}
		
		return null;
    }
    /**
     * 删除SD卡MyData下各级目录中残留的数据库日志文件
     */
    private void checkisfirst(){		
        File dir = new File(DATABASE_PATH+"/"+"MyData");
        if (dir.exists()){
        	//取得当前MyData下所有文件
        	File[] subFile = dir.listFiles();
        	for (int i=0;i<subFile.length;i++){
        		if (subFile[i].isDirectory()){
        			//取得该子文件路径下所有文件
        			File[] sonFile = subFile[i].listFiles();
        			for(int j=0;j<sonFile.length;j++){
        				if(sonFile[j].isDirectory()){
    		    			//取得该目录下文件       			
    		    			File[] lstFile = sonFile[j].listFiles();
    		    			for (int lstj=0;lstj<lstFile.length;lstj++){
    		    				if (lstFile[lstj].isDirectory()) {    					
    		    				} else{
    		    					String pInput = lstFile[lstj].getName();
    		    				    String tmpName = pInput.substring(pInput.lastIndexOf(".") + 1, pInput.length());    		    				    
    		    				    if(tmpName.equals("ekj")){
    		    				    }else if(tmpName.equals("ekj-journal-journal")){
    		    				    	//删除日志文件
    		    				    	String strdelf = lstFile[lstj].getPath();   		    				    	
    		    				    	deletethenFile(new File(strdelf));    		    				    		
    		    				    }else if(tmpName.equals("ekj-journal")){
    		    				    	//删除日志文件
    		    				    	String strdelf = lstFile[lstj].getPath();    		    				    		
    		    				    	deletethenFile(new File(strdelf));    		    				    		
    		    				    }
    		    				}
    		    			}
        				}
        			}
    			}
        	}
        }    
    }   
    /**
     * 递归删除文件和文件夹
     */
    private void deletethenFile(File file){
        // Children are removed first because a directory can only be deleted once it is empty.
        if(file.exists()){
            if(file.isFile()){
                file.delete();
            }else if(file.isDirectory()){
                File[] files = file.listFiles();
                for(int i=0;i<files.length;i++){
                	deletethenFile(files[i]);
                }
            }
            file.delete();
        }else{
            System.out.println("所删除的文件不存在！"+'\n');
        }
    }  
    
    /**
     * 设置button被点击时的颜色
     */
    private void setboottouch(int intzhuye,int intzhanghu,int intyuejie,int intshezhi){
    	
    	//0为普通背景，否则为点击背景
		if(intzhuye==0){
			
			bt_liushui.setBackgroundResource(R.drawable.ls121315);			
		}
		else{
			
			bt_liushui.setBackgroundResource(R.drawable.zhuyetouch);
		}
					
		if(intzhanghu==0){
			
			btn_zhanghu.setBackgroundResource(R.drawable.zh121314);			
		}
		else{
			
			btn_zhanghu.setBackgroundResource(R.drawable.zhanghutouch);
		}
			
		if(intyuejie==0){
			
			btn_yuejie.setBackgroundResource(R.drawable.yj121313);
		}
		else{
		
			btn_yuejie.setBackgroundResource(R.drawable.yuejietouch);
		}
		
		if(intshezhi==0){
			
			btn_shezhi.setBackgroundResource(R.drawable.sz121311);
		}
		else{
			
			btn_shezhi.setBackgroundResource(R.drawable.shezhitouch);
		}
    }
    
	/**
	 * Writes today's date to every row of TBL_Config. Calendar months start at 0, hence +1.
	 * Parsing and reformatting pads the parts, so month 3 day 5 becomes "-03-05".
	 */
	private void UpdateConfigLastAuthenticDate(){
    	try{
   	     SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(EACommon.GetConfigDB(), null);
   			
   		if(mydatabase.isOpen() == true){
   			new SimpleDateFormat("yyyy-MM-dd");
    		
    		Calendar calendarnow = Calendar.getInstance();
    		
    		int yearnow = calendarnow.get(Calendar.YEAR);
    		int monthnow = calendarnow.get(Calendar.MONTH);
    		int daynow = calendarnow.get(Calendar.DAY_OF_MONTH);

    		DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");	 
    		String strnw = Integer.toString(yearnow) + "-" + Integer.toString(monthnow+1) + "-" + Integer.toString(daynow); 
    		Date dnow = dfdate.parse(strnw);
    		String strd = dfdate.format(dnow); 
    		
 			String strSql = "update TBL_Config set CFG_LastAuthenticDate = '"+ strd  + "'" ;
 			mydatabase.execSQL(strSql);		
 			mydatabase.close();	
   		}
      	 }
       	catch(Exception e){
       		 Log.e("tag:", e.getMessage());
       	 }
    }
	
	/**
	 * Items are built as HashMap in setdraw, so the cast holds. "1" marks the item as chosen; the
	 * list is redrawn to show it.
	 */
	private void ChangeRadioImg(int selectedItem,boolean isChecked){
        HashMap<String, Object> map =(HashMap<String, Object>) adaptermorew.getItem(selectedItem);
    	if (isChecked) {
    		map.put("img", "1");
    	}
    	else{
    		map.put("img", "0");
    	}
    	adaptermorew.notifyDataSetChanged();
    	
    }
	
    /**
     * Two-row list for the selection dialog; an "img" of "0" draws the black marker, anything else
     * the blue one.
     */
    public class MyAdapterMore extends BaseAdapter {
    	private LayoutInflater inflater;
    	
    	public MyAdapterMore(Context context){
    		this.inflater = LayoutInflater.from(context);
    	}
    	
    	@Override
    	public int getCount() {
    		return setdrawdata.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return setdrawdata.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return 0;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {

    		//借用tallylist
    		View myView = inflater.inflate(R.layout.tallylist, null);

    		TextView txttype = (TextView)myView.findViewById(R.id.list_text_show);
    		ImageView txtimg = (ImageView)myView.findViewById(R.id.list_radioImg);
    		
    		String strtat = (String) setdrawdata.get(position).get("type");
    		
    		txttype.setText(strtat);
    		
    		if(((String) setdrawdata.get(position).get("img")).equals("0")){
    			
    			txtimg.setBackgroundResource(R.drawable.black);
    		}
    		else{
    			
    			txtimg.setBackgroundResource(R.drawable.blue);
    		}

    		return myView;	
    		}
    }

	/**
	 * 创建结转选择对话框
	 */
	private void setdraw(){
		
		this.setdrawlayout = getLayoutInflater();
		this.setdrawview = setdrawlayout.inflate(R.layout.setdrawdlg, null);  
		
		setdrawdg = new Dialog(this);	
		// Window features must be requested before setContentView, or the dialog throws.
		setdrawdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setdrawdg.setContentView(setdrawview);

		ListView m_ListViewsetdraw;
		
		m_ListViewsetdraw = (ListView)this.setdrawview.findViewById(R.id.list_choose);
					
		contentString = new String[]{"\u62A5\u8868","\u8BBE\u7F6E"}; 
		
		//设置listcontent中的radioimg为1或0
		setdrawdata = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		// The first entry starts chosen, matching balanceIndex 0 below.
		item.put("type", "\u62A5\u8868");
		item.put("img", "1");
		setdrawdata.add(item);
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("type", "\u8BBE\u7F6E");
		item1.put("img", "0");
		setdrawdata.add(item1);		

		balanceIndex = 0;
		adaptermorew  = new MyAdapterMore(this);			
		m_ListViewsetdraw.setAdapter(adaptermorew);
		m_ListViewsetdraw.setOnItemClickListener(m_ListViewsetdraw_itemclick);
		
		btn_setdraw_dlg_cancel = (Button)setdrawview.findViewById(R.id.setdraw_dlg_cancel);
		btn_setdraw_dlg_cancel.setOnClickListener(btn_setdraw_dlg_cancel_click);
	}
	private View.OnClickListener btn_setdraw_dlg_cancel_click;
	
   	//获取科目组
   	private void getkjzd(){
   		
   		strkjzd = "3";
   		boolean blisexist = EACommon.isColumnExist("TBL_AccountWrapInfo", "AWI_KJZD");
   		
   		if(blisexist ==true){
   			
   			strkjzd="4";		
   		}
   		
   		if(strkjzd.equals("4")){

   			String strtemp = "";
   			Cursor curkjzd;
   			curkjzd = getKJZDinDB();
   				
   			int intcount = curkjzd.getCount();			
   			curkjzd.moveToFirst();
   			
   			//取最后一条记录的科目组
   			for(int i = 0; i<intcount;i++){
   				
   				strtemp = curkjzd.getString(0);
   				
   				if(curkjzd.moveToNext() == false){
   					
   					break;
   				}
   			}
   			
   			curkjzd.close();
   			
   			if(strtemp.equals("3")){
   				
   				strkjzd = "3";
   				return ;
   			}
   			else if(strtemp.equals("4")){
   				
   				strkjzd = "4";
   			}
   			return ;
   		}
   		else{
   			
   			return ;
   		}
   	}
   	
   	private Cursor getKJZDinDB(){
   		
   		String databaseFilename = EACommon.GetDB();
   		if(databaseFilename == null)
   			return null;
   		
   		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
   		
   		if(mydatabase.isOpen() == true)
   		{			
   			try 
   			{
   				String strsql ="Select AWI_KJZD from TBL_AccountWrapInfo";
   					
   				Cursor cur = mydatabase.rawQuery(strsql, null);	
   				 cur.getCount();
   				mydatabase.close();
   				
   				return cur;
   				
   			}catch (Exception e) {
   					Log.e("tag:", e.getMessage());					
   			}
   		}
   		
   		return null;
       }
    
    @Override
    protected void onDestroy() {
    	// Stops the ad layout's thread before the activity is torn down.
    	if(adsMogoLayout!=null){
    		adsMogoLayout.clearThread();
    	}
    	super.onDestroy();
    }
    
    /**
     * 广告API接口
     */
    @Override
    public void onClickAd(String arg0) {		

    }
    @Override
    public void onCloseAd() {		

    }
    @Override
    public void onCloseMogoDialog() {

    }
    @Override
    public void onFailedReceiveAd() {

    }
    @Override
    public void onRealClickAd() {

    }
    @Override
    public void onReceiveAd(ViewGroup arg0, String arg1) {

    }
    @Override
    public void onRequestAd(String arg0) {

    }   
}
