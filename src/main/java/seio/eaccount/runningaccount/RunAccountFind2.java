/*
 * Collects filters for account transfers and hands them back to the calling screen as an SQL
 * query: a date range, an exact amount, and an optional receiving and sending account. onCreate
 * and onStart bind the views and build two account-picker dialogs from TBL_CMPAccount; onCreate
 * also presets the date labels from the caller's "FindBgDateEnDate" extra. Picks from the two
 * dialogs are stored in AccountCID and AccountOID, the date pickers write straight into the date
 * labels, and the calculator screen's result lands in strmoney. The confirm button calls
 * getStrSql, which reads the labels and ids back, then returns the query and a short range label
 * with result code 21.
 */
package seio.eaccount.runningaccount;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import seio.eaccount.common.EACommon;
import seio.eaccount.common.FormatMoney;
import seio.eaccount.main.Cal;
import seio.test.set.R;

public class RunAccountFind2 extends Activity {
	/**
	 * Both inflaters come from the same getLayoutInflater() call; helplayout2 builds the
	 * receiving-account dialog and helplayout3 the sending-account dialog.
	 */
	private LayoutInflater helplayout2;
	private LayoutInflater helplayout3;
    private TextView tvfindmoney2;
    private TextView tvbegdate2;
    private TextView tvenddate2;
    private TextView tvcome2;
    private TextView tvout2;
    /**
     * Rows behind the helpdg2 list: row 0 is the "(无)" placeholder and each later row holds an
     * account's name, formatted start money and id, so a list position indexes this list directly.
     * ratdata3 does the same for helpdg3.
     */
    private ArrayList<Map<String,Object>> ratdata2;
    private ArrayList<Map<String,Object>> ratdata3;
    
    private ImageButton btnstartdate2;
    private ImageButton btnenddate2;
    private ImageButton btnout2;    
    private ImageButton btncome2;
    private ImageButton btnmoney2;
    
    /**
     * Zero means no account filter; getStrSql adds a condition only for a non-zero id. The values
     * are set by the two list click listeners and reset by setClear.
     */
    private int AccountCID = 0; //收入ID
    private int AccountOID = 0;//出账ID
    
    /**
     * Raw range text from the launching intent, expected as "MM月dd日—MM月dd日".
     */
    String StrDate = "";//账单日期
    String strBGDate = "";//开始日期
    String strENDate = "";//结束日期
    String strmoney = ""; //查询金额
    Bundle bundleFindaccount = new Bundle();
    /**
     * Filled from the "controlflag" extra when the calculator returns with result code 2.
     */
    String strctrlflag = "";
    /**
     * The yyyy-MM-dd forms of the two date labels, written each time getStrSql parses them.
     */
    private String  StrFBGDate = "";
    private String  StrFENDate = "";
    /**
     * helpdg2 sets AccountCID through m_ListView_itemclickout; helpdg3 sets AccountOID through
     * m_ListView_itemclickout2.
     */
    private Dialog helpdg2;
    private Dialog helpdg3;
    View moneyview2;
    View moneyview3;
    
    //确定、清除、取消按钮
    private ImageButton btnSure;
    private ImageButton btnClear;
    private ImageButton btnCancle;
    
   

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform rejects them.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		this.setContentView(R.layout.runaccountfind2);
		//get数据
		ShowView();
		// Runs after ShowView because it writes into tvbegdate2 and tvenddate2, which ShowView
		// looks up.
		getDetail();
		showzhanghu();
		showzhanghu2();
	}
	//查询日期重置为本年最后一个月
	private void SetDate()
	{
    	// Resets the range to December of the current year. The calendar jumps to the year's last
    	// day, then to day 1 of that month (December 1st) for the start. Rolling day 1 back by one
    	// changes only the day field, so it wraps to the 31st without moving into November, which
    	// gives the end.
    	Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);   //设置第一天
		cal.set(Calendar.DAY_OF_YEAR,cal.getActualMaximum(Calendar.DAY_OF_YEAR)); //一年最后一天
		SimpleDateFormat datef=new SimpleDateFormat("yyyy年MM月dd日");
		
		cal.set(Calendar.DAY_OF_MONTH,1);     
	    Date  beginTime=cal.getTime();  
	    String strbeg = datef.format(beginTime) ;
	    cal.set(Calendar.DAY_OF_MONTH, 1);
	    // roll, unlike add, never carries into the month field; this is what keeps the end date in
	    // December.
	    cal.roll(Calendar.DAY_OF_MONTH, -1);
	    Date endTime=cal.getTime(); ;  
	    String strend = datef.format(endTime) ;
	    
	    tvbegdate2.setText(strbeg);
	    tvenddate2.setText(strend);
    }
    
    //清除查询条件
     private void setClear()
     {
    	 //查询金额
 	     String titmoney = FormatMoney.getFormatMoney(String.valueOf("0"));
 	     // getStrSql drops the amount filter only when this label, once stripped, reads "0.00", so
 	     // clearing writes the formatted zero.
 	     tvfindmoney2.setText(titmoney);
 	    //查询时间
 	     SetDate();
 	     //收入
 	     tvcome2.setText("(无)");
 	     //出账
 	     tvout2.setText("(无)");
 	    //记录选择的id
 	     AccountCID=0; //收入ID
 	     AccountOID=0;//出账ID
 	     // Also clears the stored amount so the next onStart shows zero instead of the old value.
 	     strmoney = "";
     }
    
	/**
	 * Runs after onCreate and again each time the screen comes back to the front, for example
	 * after the calculator closes. It rebinds the views and rebuilds both dialogs from a fresh
	 * account query, then redraws the amount label from strmoney, or zero when strmoney is empty.
	 * The date labels, the selected account labels and both ids are left as they were.
	 */
	protected void onStart() {
    	super.onStart();
    	ShowView();
    	showzhanghu();
    	showzhanghu2();
    	if(strmoney!=null&&strmoney.length()>0)
	   	{	
    		//查询金额
	 	    String titmoney = FormatMoney.getFormatMoney(String.valueOf(strmoney));
	 	    tvfindmoney2.setText(titmoney);
	   	}
	   	else
	   	{
	   		//查询金额
	   	   String titmoney = FormatMoney.getFormatMoney(String.valueOf("0"));
	 	   tvfindmoney2.setText(titmoney);
	   	}
       
    }
	private void ShowView()
	{
		// The touch listeners bound below swap the button image while it is pressed. They return
		// false, so the click listeners bound here still get the tap.
		btnmoney2 = (ImageButton)this.findViewById(R.id.btn_money2);
		btnstartdate2 = (ImageButton)this.findViewById(R.id.btn_startdate2);
		btnenddate2= (ImageButton)this.findViewById(R.id.btn_enddate2);
    	btncome2= (ImageButton)this.findViewById(R.id.btn_come2);
    	btnout2= (ImageButton)this.findViewById(R.id.btn_out2);
    	
    	tvfindmoney2  = (TextView)this.findViewById(R.id.tv_findmoney2);
    	tvbegdate2  = (TextView)this.findViewById(R.id.tv_bgdate2);
    	tvenddate2  = (TextView)this.findViewById(R.id.tv_enddate2);
    	tvcome2  = (TextView)this.findViewById(R.id.tv_come2);
    	tvout2  = (TextView)this.findViewById(R.id.tv_out2);
    	
    	helplayout2 = this.getLayoutInflater();
    	helplayout3 = this.getLayoutInflater();
    	
    	btncome2.setOnClickListener(btn_come2_click);
    	btnout2.setOnClickListener(btn_out2_click);
    	btnstartdate2.setOnClickListener(btn_startdate2_click);
    	btnenddate2.setOnClickListener(btn_enddate2_click);
    	btnmoney2.setOnClickListener(btn_findmoney_click);
    	
      	btnSure=(ImageButton)findViewById(R.id.btnFindSure);
      	btnSure.setOnClickListener(btn_FindSure_click);            
      	btnClear=(ImageButton)findViewById(R.id.btnFindClear);
      	btnClear.setOnClickListener(btn_FindClear_click);            
      	btnCancle=(ImageButton)findViewById(R.id.btnFindCancle);
      	btnCancle.setOnClickListener(btn_FindCencle_click);
      	
    	btnmoney2.setOnTouchListener(btnmoney2_touch);
    	btnstartdate2.setOnTouchListener(btnstartdate2_touch);
    	btnenddate2.setOnTouchListener(btnenddate2_touch);
    	btncome2.setOnTouchListener(btncome2_touch); 
    	btnout2.setOnTouchListener(btnout2_touch);
	}

    //获取查询条件
    private String[] getStrSql()
    {
    	// Joins each transfer to TBL_CMPAccount twice: alias A names the sending account
    	// (CAT_AccountTransferOut) and B the receiving one (CAT_AccountTransferIn). Columns in
    	// order are id, amount with null read as 0, date, sending name, receiving name.
    	String strsql = "select TBL_CMPAccountTransfer.CAT_AccountTransferId,ifnull(TBL_CMPAccountTransfer.CAT_Money,0)," +
        				"TBL_CMPAccountTransfer.CAT_Date,A.CMP_AccountName,B.CMP_AccountName from TBL_CMPAccountTransfer" +
        						" Inner JOIN TBL_CMPAccount A ON A.CMP_AccountId=TBL_CMPAccountTransfer.CAT_AccountTransferOut" +
        						" Inner JOIN TBL_CMPAccount B ON B.CMP_AccountId=TBL_CMPAccountTransfer.CAT_AccountTransferIn ";
	    String strSqlWhere = ""; //查询条件
	    DateFormat d1=new SimpleDateFormat("yyyy年MM月dd日");
	    DateFormat d2=new SimpleDateFormat("yyyy-MM-dd");
	   
	    try
		{
		   // Converts the labels, e.g. "…年03月05日", to "…-03-05", so BETWEEN compares them with
		   // CAT_Date text; both ends are inclusive.
		   StrFBGDate = d2.format(d1.parse(tvbegdate2.getText().toString()));
		   StrFENDate = d2.format(d1.parse(tvenddate2.getText().toString()));
		   // This is the only place a "where" is written. The amount and account conditions below
		   // begin with "and" and are appended after it.
		   strSqlWhere = strSqlWhere +" where TBL_CMPAccountTransfer.CAT_Date Between '"+StrFBGDate+"' " +
		   			" and "+" '"+StrFENDate+"' ";
		}
	    catch (Exception ex)
		{
		}
		//截取金额
	    String stmoney = tvfindmoney2.getText().toString();
	    // Takes the text after the last ￥, or the whole string when there is none (lastIndexOf
	    // gives -1, plus one is 0). Splitting on "," and joining the pieces then removes thousands
	    // separators: "￥1,234.50" becomes "1234.50".
	    String fName = stmoney.substring(stmoney.lastIndexOf("￥")+1, stmoney.length());
	    String[] info = fName.split(",");
	    String stmo = "";
	    for(int i=0;i<info.length;i++)
	    {
	    	stmo = stmo+info[i];
	    }
		// A stripped amount of exactly "0.00" means no amount filter; any other text must parse as
		// a number or this throws.
		if(!stmo.equals("0.00"))
		{
			// The parsed double is written back in Java's own form, so "1234.50" becomes "=
			// 1234.5" in the SQL text.
			double fMoney = Double.valueOf(stmo);
			
			strSqlWhere = strSqlWhere + " and TBL_CMPAccountTransfer.CAT_Money = "+fMoney+" ";
		}
		if(AccountCID!=0)
		{
			// AccountCID, picked in the helpdg2 list, filters on the receiving account column;
			// AccountOID filters on the sending account column.
			strSqlWhere = strSqlWhere + " and TBL_CMPAccountTransfer.CAT_AccountTransferIn ="+AccountCID+" ";
		}
		if(AccountOID!=0)
		{
			strSqlWhere = strSqlWhere + " and TBL_CMPAccountTransfer.CAT_AccountTransferOut="+AccountOID+" ";
		}
		
		// Slot 0 holds the full query. Slot 1 holds a label such as "03月01日—03月31日", the same
		// shape getDetail parses from its extra; slot 1 stays null if either date label fails to
		// parse.
		String[] infoall = new String[2];
		strsql = strsql + strSqlWhere;
		infoall[0] = strsql;
		
	    DateFormat d3=new SimpleDateFormat("MM月dd日");
		try
		{
		  infoall[1] = d3.format(d1.parse(tvbegdate2.getText().toString()))+"—"+d3.format(d1.parse(tvenddate2.getText().toString()));
		}
		catch (Exception ex)
		{
		}
		return infoall;
    }
    
  //接收金额设置结果
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Switches on the result code, not the request code. Only code 2 is handled, and any other
        // result leaves strmoney unchanged.
        switch (resultCode)  
        {  
        case 2:        
        	
        	bundleFindaccount = intent.getExtras();
        	String strmvalue = bundleFindaccount.getString("money");
        	strctrlflag = bundleFindaccount.getString("controlflag");  
        	// The stored amount is shown by onStart and passed back to the calculator by
        	// btn_findmoney_click as its starting value.
        	strmoney = strmvalue;
            break;  
        }
        
    }
    //中文日期转为yyyy-MM-dd，失败时返回空串
	private String datetoDate(String strDay) throws Exception
    {
    	// Returns "" when the text does not parse; the date listeners then fail in sf.parse and
    	// their catch ends the check quietly.
    	String strDate = "";
    	SimpleDateFormat datef=new SimpleDateFormat("yyyy年MM月dd日");
    	DateFormat d2=new SimpleDateFormat("yyyy-MM-dd");
    	try
		{
		  strDate = d2.format(datef.parse(strDay)); 
		}
		catch (Exception ex)
		{
	
		}
    	return strDate;
    }
    //获取初始化数据
    public void getDetail()
	{
    	try
    	{
    		// Splits the extra on "—" and prefixes the current year to each half. Both halves are
    		// parsed before either label is set, so a missing extra or a malformed half leaves
    		// both labels unchanged and the exception is swallowed.
    		StrDate = this.getIntent().getExtras().getString("FindBgDateEnDate");
    	   
		    DateFormat d1=new SimpleDateFormat("yyyy年MM月dd日");
		    DateFormat d2=new SimpleDateFormat("yyyy-MM-dd");
		    
		    int mYear=Calendar.getInstance().get(Calendar.YEAR);

		    String strYears = String.valueOf(mYear)+"年";
		    //分解字符串
		    String[] info = StrDate.split("—");
		   
		    strBGDate = d2.format(d1.parse(strYears+info[0]));
		    strENDate = d2.format(d1.parse(strYears+info[1]));
		    
			tvbegdate2.setText(strYears+info[0]);
			tvenddate2.setText(strYears+info[1]);
			
    	}
    	catch(Exception e)
    	{
    		
    	}
	}
  //获取账户信息
	private Cursor GetAllRat()
	{
		// Returns null when EACommon.GetDB() gives no path, when the opened database reports not
		// open, or when the query throws.
		Cursor c = null;
		String databaseFilename =  EACommon.GetDB();
	      
		if(databaseFilename== null){return null;}
			SQLiteDatabase mydatabase =null;
		
	    mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		String[] col = {"CMP_AccountName","CMP_StartMoney","CMP_AccountId",
				};
		if(mydatabase.isOpen())
		{
			try
			{
				c = mydatabase.query("TBL_CMPAccount", col, null, null, null, null, null);
	    		//关闭数据库前先加载数据
	    		c.getCount();
	 			mydatabase.close();
			}
	    	catch(Exception e)
			{
				Log.e("tag:",e.getMessage());
				c = null;
			}
		}
		return c;
	}
	//运行dialog
    public void showzhanghu()
    {
        
    	// Builds a fresh dialog and list on every call; onCreate and onStart both call this, and
    	// each call replaces the earlier dialog object.
    	moneyview2 = helplayout2.inflate(R.layout.zhanghudlg, null);
    	helpdg2 = new Dialog(this);
		helpdg2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		helpdg2.setContentView(moneyview2);
		
		Cursor curallrat2 = GetAllRat();
		int intcount = curallrat2.getCount();
		// The loop runs at most getCount() times and also stops early if moveToNext fails.
		curallrat2.moveToFirst();
		
		ratdata2 = new ArrayList<Map<String, Object>>();
		Map<String, Object> item1 = new HashMap<String, Object>();
		// The placeholder row has no id; selecting it sets the filter id back to 0.
		item1.put("CMP_AccountName", "(无)");
		ratdata2.add(item1);
		
		for(int i = 0;i<intcount;i++)
		{
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("CMP_AccountName", curallrat2.getString(0));
		
			// The start money is read as a float and formatted by FormatMoney for the second
			// column of the row.
			String mone = String.valueOf(curallrat2.getFloat(1));
			String titmoney = FormatMoney.getFormatMoney(String.valueOf(mone));
			item.put("CMP_StartMoney",titmoney);
			
			// The id is kept as a String; the click listener turns it back into an int with
			// Integer.valueOf.
			String id  = String.valueOf(curallrat2.getString(2));
			item.put("CMP_AccountId",id);
			
			ratdata2.add(item);

			if(!curallrat2.moveToNext()){break;}
		}
		if(curallrat2 != null)
		{curallrat2.close();}
		
		ListView m_ListView2 = (ListView)moneyview2.findViewById(R.id.lst_ratlistdlgs);
		ListAdapter adapter2 =  new SimpleAdapter(this,ratdata2,
				R.layout.zhanghulist,
				new String[]{"CMP_AccountName","CMP_StartMoney"},
				new int[]{R.id.dlg_list_inout,R.id.dlg_list_money});
		
		m_ListView2.setAdapter(adapter2);
		// Clicks on this list set AccountCID and the tvcome2 label.
		m_ListView2.setOnItemClickListener(m_ListView_itemclickout);
		Button btn_dlg_quxiao = (Button)moneyview2.findViewById(R.id.tally_dlg_quxiao);
		// Both dialogs share this cancel listener, which cancels both.
		btn_dlg_quxiao.setOnClickListener(btn_dlg_quxiao_click);

   }
	//运行dialog
    public void showzhanghu2()
    {
        
    	// Mirrors showzhanghu but fills ratdata3 and helpdg3; its list clicks set AccountOID and
    	// the tvout2 label.
    	moneyview3 = helplayout3.inflate(R.layout.zhanghudlg, null);
    	helpdg3 = new Dialog(this);
		helpdg3.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		helpdg3.setContentView(moneyview3);
		
		Cursor curallrat2 = GetAllRat();
		int intcount = curallrat2.getCount();
		curallrat2.moveToFirst();
		
		ratdata3 = new ArrayList<Map<String, Object>>();
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("CMP_AccountName", "(无)");
		ratdata3.add(item1);
		
		for(int i = 0;i<intcount;i++)
		{
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("CMP_AccountName", curallrat2.getString(0));
		
			String mone = String.valueOf(curallrat2.getFloat(1));
			String titmoney = FormatMoney.getFormatMoney(String.valueOf(mone));
			item.put("CMP_StartMoney",titmoney);
			
			String id  = String.valueOf(curallrat2.getString(2));
			item.put("CMP_AccountId",id);
			
			ratdata3.add(item);

			if(!curallrat2.moveToNext()){break;}
		}
		if(curallrat2 != null)
		{curallrat2.close();}
		
		ListView m_ListView2 = (ListView)moneyview3.findViewById(R.id.lst_ratlistdlgs);
		ListAdapter adapter2 =  new SimpleAdapter(this,ratdata3,
				R.layout.zhanghulist,
				new String[]{"CMP_AccountName","CMP_StartMoney"},
				new int[]{R.id.dlg_list_inout,R.id.dlg_list_money});
		
		m_ListView2.setAdapter(adapter2);
		m_ListView2.setOnItemClickListener(m_ListView_itemclickout2);
		Button btn_dlg_quxiao = (Button)moneyview3.findViewById(R.id.tally_dlg_quxiao);
		btn_dlg_quxiao.setOnClickListener(btn_dlg_quxiao_click);

   }
	
    //获取账套启用日期
	private Cursor Getzhangtaoriqi()
	{
		// Reads AWI_ZTQYRQ from TBL_AccountWrapInfo. The date listeners take column 0 of the first
		// row and parse it as yyyy-MM-dd to compare against the chosen date.
		String databaseFilename =  EACommon.GetDB();
		if(databaseFilename== null){return null;}
			SQLiteDatabase mydatabase =null;
		
	    mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Cursor c = null;
		if(mydatabase.isOpen())
		{
		
			String[] col = {"AWI_ZTQYRQ",
					};
			try
			{
				c = mydatabase.query("TBL_AccountWrapInfo", col, null, null, null, null, null);
	    		//关闭数据库前先加载数据
	    		c.getCount();
	 			mydatabase.close();
			}
	    	catch(Exception e)
			{
				Log.e("tag:",e.getMessage());
				c = null;
			}
		}
		return c;
	}
    
    //监听事件
	 private View.OnClickListener btn_dlg_quxiao_click = new View.OnClickListener() 
     { 
    	 @Override
		public void onClick(View view) 
         {
    		 // Cancelling a dialog that is not showing has no effect, so one listener can close
    		 // whichever dialog is open.
    		 helpdg2.cancel();
    		 helpdg3.cancel();
         } 
     }; 
     private View.OnClickListener btn_FindCencle_click = new OnClickListener()
     {
			public void onClick(View arg0)
			{
				
				 // Finishes without setResult, so the caller receives the default canceled result
				 // and no query.
				 RunAccountFind2.this.finish();
				 
			}

     };
     private View.OnClickListener btn_FindClear_click = new OnClickListener()
     {
			public void onClick(View arg0)
			{
				
				 setClear();
				 
			}

     };
     
     private View.OnClickListener btn_FindSure_click = new OnClickListener()
     {
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
		        Bundle bundle = new Bundle();
		        String[] StrSqlGoback;
		        StrSqlGoback = getStrSql();
		        // Fixed marker sent under "ChoosetheData"; the "find" extra is likewise a constant
		        // marker.
		        int ChoosetheData = 2;
		        bundle.putString("StrSqlGoback",StrSqlGoback[0]);
		        bundle.putString("ChoosetheDate",StrSqlGoback[1]);
		        bundle.putInt("ChoosetheData",ChoosetheData);
		        bundle.putString("find","find");
		        // The intent only carries data to setResult; it is not started, so the class set
		        // here does not route the result.
		        intent.setClass(RunAccountFind2.this, SetRunAccount2.class);
		        intent.putExtras(bundle);
		        RunAccountFind2.this.setResult(21, intent);
		        RunAccountFind2.this.finish();
			}

      }; 
     
    //监听事件 
      private View.OnClickListener btn_findmoney_click = new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// Opens the calculator with request code 12 and the current amount.
				// onActivityResult reads its reply by result code 2, not by this request code.
				intent.setClass(RunAccountFind2.this, Cal.class);
				//依据设置Cal中的弹出选择的控件值
				Bundle bundle = new Bundle();
	            bundle.putString("controlflag","startmoney");
	            bundle.putString("strmoney",strmoney);
	            intent.putExtras(bundle);
				startActivityForResult(intent,12);
			}
		}; 
      private View.OnClickListener btn_startdate2_click  = new View.OnClickListener()  
      {
          public void onClick(View v) 
          {

         	 // The picker opens on today's date, not on the date currently in the label.
         	 Calendar calendar = Calendar.getInstance();
         	 int year = calendar.get(Calendar.YEAR);
         	 int month = calendar.get(Calendar.MONTH);
         	 int day = calendar.get(Calendar.DAY_OF_MONTH);
         	 DatePickerDialog date =new DatePickerDialog(
         			RunAccountFind2.this,
         	    	    new OnDateSetListener()
         	    	    {
         	    	    	public void onDateSet(DatePicker view, int year,
         	    	    			int monthOfYear, int dayOfMonth)
         	    	    	{
         	    	    		try
         	    	    		{
         	    	    			String date;
         	    	    			// monthOfYear is zero-based, so one is added and single-digit
         	    	    			// months get a leading zero. The day is not padded: March 5
         	    	    			// becomes "…-03-5", which SimpleDateFormat still parses and
         	    	    			// then prints as "…年03月05日".
         	    	    			if(Integer.toString(monthOfYear+1).length() != 2)
         	    	    			{
         	    	    				date = String.valueOf(year)+"-"+"0"+String.valueOf(monthOfYear+1)+
         	    						"-"+String.valueOf(dayOfMonth);
         	    	    			}
         	    	    			else
         	    	    			{
         	    	    				date = String.valueOf(year)+"-"+String.valueOf(monthOfYear+1)+
         	    						"-"+String.valueOf(dayOfMonth);
         	    	    			}
         	    	    			
         	    	    			DateFormat d1=new SimpleDateFormat("yyyy年MM月dd日");
         	    				    DateFormat d2=new SimpleDateFormat("yyyy-MM-dd");

         	    	    			String strDate = d1.format(d2.parse(date));
         	    				    // The label is set before validation, so both checks below see
         	    				    // the new start date.
         	    				    tvbegdate2.setText(strDate);

         			    		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
         			    		String strbegindate = date;
         			    		// A start earlier than the book's AWI_ZTQYRQ date shows a toast
         			    		// and SetDate resets both labels to the December range.
         			    		Cursor csdate = Getzhangtaoriqi();
         			    		csdate.moveToFirst();
         			    		String strZTQYR = csdate.getString(0); //账套启用日
         			    		csdate.close();
         			    		Date dateEnd=sf.parse(strbegindate);
         						Date QYEnd=sf.parse(strZTQYR);
         						if (dateEnd.getTime()< QYEnd.getTime())
         						{
         							DisplayToast("查询开始日期不能早于账套启用日期");
         							SetDate();
         						}
         						// The labels are re-read here, so after a reset the
         						// start-after-end check compares the December range, which passes.
         						String DBdate = tvbegdate2.getText().toString();
         						String EDdate = tvenddate2.getText().toString();
         			    		Date BG = sf.parse(datetoDate(DBdate));    
         				        Date ED = sf.parse(datetoDate(EDdate));
         				        // A start later than the current end shows a toast and resets both
         				        // labels to December.
         				        if(BG.getTime()>ED.getTime())
         	         			{
         	         				DisplayToast("查询开始日期不能晚于结束日期");
         	         				SetDate();
         	         			}//开始日期不能大于结束日期
         		        
         				    } 
         	    			catch (Exception exception) 
         					{
         				     
         					}
         	    	    	} 
                     }, year, month, day);
         	date.show();
          } 
       }; 
       
       private View.OnClickListener btn_enddate2_click  = new View.OnClickListener()  
       {  
           public void onClick(View v) 
           {

          	 Calendar calendar = Calendar.getInstance();
          	 int year = calendar.get(Calendar.YEAR);
          	 int month = calendar.get(Calendar.MONTH);
          	 int day = calendar.get(Calendar.DAY_OF_MONTH);
          	 DatePickerDialog date =new DatePickerDialog(
          			RunAccountFind2.this,
          	    	    new OnDateSetListener()
          	    	    {
          	    	    	public void onDateSet(DatePicker view, int year,
          	    	    			int monthOfYear, int dayOfMonth)
          	    	    	{
          	    	    		try
          	    	    		{
          	    	    			String date;
          	    	    			if(Integer.toString(monthOfYear+1).length() != 2)
          	    	    			{
          	    	    				date = String.valueOf(year)+"-"+"0"+String.valueOf(monthOfYear+1)+
          	    						"-"+String.valueOf(dayOfMonth);
          	    	    			}
          	    	    			else
          	    	    			{
          	    	    				date = String.valueOf(year)+"-"+String.valueOf(monthOfYear+1)+
          	    						"-"+String.valueOf(dayOfMonth);
          	    	    			}
          	    	    			DateFormat d1=new SimpleDateFormat("yyyy年MM月dd日");
          	    				    DateFormat d2=new SimpleDateFormat("yyyy-MM-dd");

          	    	    			// Same padding as the start picker; the label is written
          	    	    			// before it is checked.
          	    	    			String strDate = d1.format(d2.parse(date));

          	    				    tvenddate2.setText(strDate);

          			    		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
          			    		// In this listener strbegindate holds the chosen end date; it is
          			    		// compared with the book's AWI_ZTQYRQ date.
          			    		String strbegindate = date;
          			    		Cursor csdate = Getzhangtaoriqi();
          						csdate.moveToFirst();
          						String strZTQYR = csdate.getString(0); //账套启用日
          						csdate.close();
          						Date dateEnd=sf.parse(strbegindate);
          						Date QYEnd=sf.parse(strZTQYR);
          						if (dateEnd.getTime()< QYEnd.getTime())
          						{
          							DisplayToast("查询结束日期不能早于账套启用日期");
          							SetDate();
          						}
          		       //查询开始日期不能大于结束日期
          		       String DBdate = tvbegdate2.getText().toString();
   					   String EDdate = tvenddate2.getText().toString();
   			    		// Re-reads both labels after any reset and applies the same
   			    		// start-not-after-end rule as the start picker.
   			    		Date BG = sf.parse(datetoDate(DBdate));    
   				        Date ED = sf.parse(datetoDate(EDdate));
   				        if(BG.getTime()>ED.getTime())
   	         			{
   	         				DisplayToast("查询开始日期不能晚晚于结束日期");
   	         				SetDate();
   	         			}//开始日期不能大于结束日期
   		        
   				    } 
   	    			catch (Exception exception) 
   					{
   				     
   					}
          	    	    	} 
                        }, year, month, day);
          	date.show();
           } 
        }; 
        
         private View.OnClickListener btn_come2_click = new View.OnClickListener() 
         { 
	        	 @Override
			    public void onClick(View view) 
	             {
	        		 // Shows the receiving-account dialog, then sizes its window to 300 by 410
	        		 // pixels.
	        		 helpdg2.show();
	        		 helpdg2.getWindow().setLayout(300, 410);
	             } 
         }; 
         private View.OnClickListener btn_out2_click = new View.OnClickListener() 
         { 
        	 @Override
		    public void onClick(View view) 
             {
        		 // Same as above for the sending-account dialog.
        		 helpdg3.show();
        		 helpdg3.getWindow().setLayout(300, 410);
             } 
         }; 
         //图片按键变化
    	 private View.OnTouchListener btnout2_touch = new OnTouchListener() {
    			
    			// Shows the selected image on press and restores it on release; other actions
    			// leave the image as it is.
    			public boolean onTouch(View v, MotionEvent event) {
    				  switch(event.getAction())
    				  {
    					case MotionEvent.ACTION_DOWN:
    						btnout2.setImageResource(R.drawable.xuanze);
    			            break;
    					
    					case MotionEvent.ACTION_UP:
    						btnout2.setImageResource(R.drawable.weixuanze);
    			            break;
    					
    				    
    				  }
    				return false;
    			}		
    		};
    		//图片按键变化
	       private View.OnTouchListener btncome2_touch = new OnTouchListener() {
   			
   			public boolean onTouch(View v, MotionEvent event) {
   				  switch(event.getAction())
   				  {
   					case MotionEvent.ACTION_DOWN:
   						btncome2.setImageResource(R.drawable.xuanze);
   			            break;
   					
   					case MotionEvent.ACTION_UP:
   						btncome2.setImageResource(R.drawable.weixuanze);
   			            break;
   					
   				    
   				  }
   				return false;
   			}		
   		};
   	//图片按键变化
   	 private View.OnTouchListener btnenddate2_touch = new OnTouchListener() {
 			
 			public boolean onTouch(View v, MotionEvent event) {
 				  switch(event.getAction())
 				  {
 					case MotionEvent.ACTION_DOWN:
 						btnenddate2.setImageResource(R.drawable.xuanze);
 			            break;
 					
 					case MotionEvent.ACTION_UP:
 						btnenddate2.setImageResource(R.drawable.weixuanze);
 			            break;
 					
 				    
 				  }
 				return false;
 			}		
 		};
 		//图片按键变化
    	 private View.OnTouchListener btnstartdate2_touch = new OnTouchListener() {
  			
  			public boolean onTouch(View v, MotionEvent event) {
  				  switch(event.getAction())
  				  {
  					case MotionEvent.ACTION_DOWN:
  						btnstartdate2.setImageResource(R.drawable.xuanze);
  			            break;
  					
  					case MotionEvent.ACTION_UP:
  						btnstartdate2.setImageResource(R.drawable.weixuanze);
  			            break;
  					
  				    
  				  }
  				return false;
  			}		
  		};
  	//图片按键变化
   	 private View.OnTouchListener btnmoney2_touch = new OnTouchListener() {
 			
 			public boolean onTouch(View v, MotionEvent event) {
 				  switch(event.getAction())
 				  {
 					case MotionEvent.ACTION_DOWN:
 						btnmoney2.setImageResource(R.drawable.xuanze);
 			            break;
 					
 					case MotionEvent.ACTION_UP:
 						btnmoney2.setImageResource(R.drawable.weixuanze);
 			            break;
 					
 				    
 				  }
 				return false;
 			}		
 		};
     
         private OnItemClickListener m_ListView_itemclickout = new OnItemClickListener()
         {
             public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                     long arg3) 
             {
	        	 // arg2 is the list position, which indexes ratdata2 directly because the adapter
	        	 // was built from it.
	        	 String strrname = (String) (ratdata2.get(arg2)).get("CMP_AccountName");
	        	 // The "(无)" row has no id, so it sets the id to 0, which turns the
	        	 // receiving-account filter off.
	        	 if(!strrname.equals("(无)"))
	        	 {
	        		 AccountCID = Integer.valueOf((String)(ratdata2.get(arg2)).get("CMP_AccountId"));
	        	 }
	        	 else
	        	 {
	        		 AccountCID = 0;
	        	 }
	        	 tvcome2.setText(strrname);
	             helpdg2.cancel();
             }
         };
         private OnItemClickListener m_ListView_itemclickout2 = new OnItemClickListener()
         {
             public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                     long arg3) 
             {
            	 // Same as the receiving list, but sets AccountOID from ratdata3, so the "(无)" row
            	 // turns the sending-account filter off.
            	 String strrname = (String) (ratdata3.get(arg2)).get("CMP_AccountName");
	        	 if(!strrname.equals("(无)"))
	        	 {
	        		 AccountOID = Integer.valueOf((String)(ratdata3.get(arg2)).get("CMP_AccountId"));
	        		
	        	 }
	        	 else
	        	 {
	        		 AccountOID = 0;
	        	 }
	        	 tvout2.setText(strrname);
	             helpdg3.cancel();
             }
         };
         //提示框，信息提示
	 public void DisplayToast(String str)
	 {
			// Used by the date pickers to report a rejected date before the range is reset.
			Toast.makeText(this,str, Toast.LENGTH_SHORT).show();
		}
}
