/*
 * Edits one existing cash or bank account. It reads the account's ids and name from the launching
 * intent, loads the name, type, remark, start money and a computed current balance from an SQLite
 * database, and lets the user change the name, the remark and the start money. The start money can
 * come from an on-screen keypad, a calculator activity or a rate selection activity. Fields carry
 * state between callbacks: accode, accodes, Acode and Atype identify the account, strsumsavemoney
 * holds the amount to save, and strRateName and strnewrate hold the chosen rate. Each database
 * helper opens its own connection for a single statement.
 */
package seio.eaccount.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import seio.eaccount.common.DigitPasswordKeyPad;
import seio.eaccount.common.EACommon;
import seio.eaccount.common.FormatMoney;
import seio.eaccount.main.Cal;
import seio.eaccount.main.numSelectRate;
import seio.test.set.R;

public class SetModAccount extends Activity 
{
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ekj_lephone";
	private final String PATH_USE = "mydb";
	private final String PATH_BANK = "bankdb";
	private EditText et_search;
	private ImageButton btnname,btnmoney,btnremark,btnsave,btnback,btndelete,btnfanhui;
	private TextView txtMTest;
	private TextView txtModName,txtModType,txtBMoney,txtNMoney;
	private EditText et_money;
	/**
	 * Acode is the CMP_AccountId that PreviousPage finds by looking up the account name. Atype is
	 * CMP_AccountType, where 1 means cash and any other value is shown as bank.
	 */
	int Acode=0,Atype=0;
	/**
	 * Holds the extras of the most recent activity result that onActivityResult handled.
	 */
	Bundle bundleModaccount = new Bundle();
	/**
	 * strctrlflag stays empty until an activity result supplies controlflag, and onStart uses it
	 * to decide whether to reread the start money from the database.
	 */
	String strmoney = "",strctrlflag = "";
	/**
	 * accode is the AccountID extra, matched against CMP_AccountId and TGP_CMPAccountId. accodes
	 * is the AccountCode extra, matched against ACC_Code and RST_AccId.
	 */
	String accode = "",accodes = "",oldname = "",Nowmoney = "";
	/**
	 * While this is "RMB", MSave saves strsumsavemoney unchanged. Any other value makes MSave
	 * divide it by strnewrate.
	 */
	private String strRateName = "RMB";
	/**
	 * The start amount that MSave writes. onStart sets it from the database, and both the keypad
	 * handler and onActivityResult overwrite it.
	 */
	String strsumsavemoney = "0";
	/**
	 * Stays null until onActivityResult stores a rate. The non-RMB branch of MSave parses it as
	 * the divisor.
	 */
	private String strnewrate;
	private Context content;
	/**
	 * Tracks whether the keypad view is visible, so that the start-money button can toggle it. The
	 * show and dismiss methods keep it in step.
	 */
	boolean blishow;
	private View passwdview;
	Button btn_selectrate;
	TextView editText; 
    private DigitPasswordKeyPad dpk;
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which here happens later in
        // onStart.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
    }	
	@Override
	protected void onStart()
	{
		super.onStart();
		// setContentView below rebuilds every view, and PreviousPage then reloads the name and
		// remark from the database. Capturing the old texts first keeps edits from the dialogs
		// that are not yet saved. On the first start the views are still null, so the database
		// values stay.
		String keepName = (txtModName != null) ? txtModName.getText().toString() : null;
		String keepRemark = (txtMTest != null) ? txtMTest.getText().toString() : null;
		setContentView(R.layout.setmodaccount);
		blishow=false;
		content=this;
        // The keypad view is created again on every start, added to the root layout hidden, and
        // paired with blishow=false so that the first press of the money button shows it.
        dpk = new DigitPasswordKeyPad(this);
   	    passwdview = dpk.setup(6);
   	    RelativeLayout lout = (RelativeLayout)findViewById(R.id.mainlayout);
   	    lout.addView(passwdview);
   	    passwdview.setVisibility(View.INVISIBLE);        
		btn_selectrate = (Button)this.findViewById(R.id.btn_selectrate);
		btn_selectrate.setOnClickListener(btn_selectrate_click);
		btn_selectrate.setText(strRateName);
		// ShowView must run before PreviousPage, because PreviousPage writes into the text views
		// that ShowView binds.
		ShowView(); 
		PreviousPage();
		if (keepName != null && keepRemark != null)
		{
			txtModName.setText(keepName);
			txtMTest.setText(keepRemark);
		}
		// strctrlflag stays empty until onActivityResult stores a controlflag. Once it is set, the
		// label shows the returned amount (strsumsavemoney, as PreviousPage has just reloaded
		// strmoney from the database), falling back to Nowmoney when that amount is "0".
		if (strctrlflag.length() != 0)
		{
            if(strmoney.equals("0"))
            {
	            String titmoney2 = FormatMoney.getFormatMoney(Nowmoney);
	    		txtBMoney.setText(titmoney2);
            }
            else if(strmoney.equals("0"))
            {
            	String titmoney2 = FormatMoney.getFormatMoney(Nowmoney);
	    		txtBMoney.setText(titmoney2);            	
            }
            else
            {
            	String titmoney2 = FormatMoney.getFormatMoney(strsumsavemoney);
    			txtBMoney.setText(titmoney2);            	
            }
		}
		else
		{
            // This branch is taken when no activity result has set strctrlflag. It needs a
            // TBL_CMPAccount row with this id to exist. A start money of 1500 becomes "1500.0" in
            // both Nowmoney and strsumsavemoney, so MSave saves 1500.0 unless the keypad changes
            // it.
            Cursor cs = getStratMoney(accode);
            cs.moveToFirst();
            Double stmoney = cs.getDouble(0);
            cs.close();
            String titmoney2 = FormatMoney.getFormatMoney(String.valueOf(stmoney));
            Nowmoney = String.valueOf(stmoney);
            strsumsavemoney = Nowmoney;
    		txtBMoney.setText(titmoney2);
		}
	}
	 /**
	  * Returns a one-column cursor holding CMP_StartMoney for the given account id. It returns
	  * null when EACommon.GetDB gives no file name, when the connection is not open, or when the
	  * query throws.
	  */
	 private Cursor getStratMoney(String strID) 
	 {
		        String databaseFilename = EACommon.GetDB();
				SQLiteDatabase mydatabase = null;
				 Cursor cursor   = null;
				 if (databaseFilename == null) 
				 {
					 return cursor;
				 }
				 mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
				 if (mydatabase.isOpen() == true)
				 {
					try 
					{  
						 String strsql    = "select CMP_StartMoney from TBL_CMPAccount where CMP_AccountId=?";
						 cursor   = mydatabase.rawQuery(strsql, new String[] { strID });
						 // fill the cursor before the database is closed
					     cursor.getCount();
					     mydatabase.close();	
					 } catch (Exception e) 
					 {
					     Log.e("tag:", e.getMessage());
					     cursor = null;
					 }
				 }
				 return cursor;     
		}	
	/**
	 * Binds the views from the freshly set layout and attaches the listeners. The name, money and
	 * remark buttons also get touch listeners that change their background.
	 */
	private void ShowView()
	{
		txtModName = (TextView)findViewById(R.id.tvModName);
		txtBMoney =(TextView)findViewById(R.id.tvBmoney);
		txtModType =(TextView)findViewById(R.id.tvmodtype);
		txtMTest = (TextView)findViewById(R.id.tvMtest);
		txtNMoney = (TextView)findViewById(R.id.tvNMoney);
		btnname = (ImageButton)findViewById(R.id.btnChangeName);
		btnname.setOnClickListener(ChangeName);
		btnname.setOnTouchListener(ChangeName_touch);
		btnmoney = (ImageButton)findViewById(R.id.btnChangBmoney);
		btnmoney.setOnClickListener(Changemoney);
		btnmoney.setOnTouchListener(Changemoney_touch);
		btnremark = (ImageButton)findViewById(R.id.btnChangRemark);
		btnremark.setOnClickListener(ChangeRemark);
		btnremark.setOnTouchListener(ChangeRemark_touch);
		btnsave = (ImageButton)findViewById(R.id.btnmSave);
		btnsave.setOnClickListener(MSave);
		btnback = (ImageButton)findViewById(R.id.btnmBack);
		btnback.setOnClickListener(MBack);
		btndelete = (ImageButton)findViewById(R.id.btnmDel);
		btndelete.setOnClickListener(MDelete);
		btnfanhui = (ImageButton)findViewById(R.id.fanhui);
		btnfanhui.setOnClickListener(FanHui);
	}
    /**
     * Shows the pressed background on ACTION_DOWN and restores it on ACTION_UP. Returning false
     * lets the event go on, so the click listener still fires. The money and remark buttons repeat
     * this pattern.
     */
    private OnTouchListener ChangeName_touch = new OnTouchListener()
    {
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
					switch(event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						btnname.setBackgroundResource(R.drawable.zhgl_xuanze);
						break;
					case MotionEvent.ACTION_UP:
						btnname.setBackgroundResource(R.drawable.context_bg);
						break;
					}
					return false;
			}
    }; 
    private OnTouchListener Changemoney_touch = new OnTouchListener()
    {
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
					switch(event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						btnmoney.setBackgroundResource(R.drawable.zhgl_xuanze);
						break;
					case MotionEvent.ACTION_UP:
						btnmoney.setBackgroundResource(R.drawable.context_bg);
						break;
					}
					return false;
			}
    };
    private OnTouchListener ChangeRemark_touch = new OnTouchListener()
    {
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
					switch(event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						btnremark.setBackgroundResource(R.drawable.zhgl_xuanze);
						break;
					case MotionEvent.ACTION_UP:
						btnremark.setBackgroundResource(R.drawable.context_bg);
						break;
					}
					return false;
			}
    };  
    /**
     * Returns result code 3 with manage1 set to "1" for a cash account and "2" otherwise. This is
     * the same result that a successful save or delete sends.
     */
    public OnClickListener MBack = new OnClickListener() 
    {
        public void onClick(View v) 
        {
        	Intent intent = new Intent();
			if(Atype==1)
			{
				intent.putExtra("manage1", "1"); 
			}
			else
			{
				intent.putExtra("manage1", "2");
			}
			SetModAccount.this.setResult(3, intent); 
        	finish();
        }
    };
    /**
     * Deletion is refused when the start money is above 0.0, when any TBL_GatheringPayment row
     * names the account, or when any TBL_CMPAccountTransfer row uses it on either side. Only then
     * does the confirmation dialog appear. A start money of 0.0 or less passes the money check.
     */
    public OnClickListener MDelete = new OnClickListener() 
    {
        public void onClick(View v) 
        {
        	Cursor cs = getCode1(accode);
        	Cursor cs2 = getCode2(accode);
        	// Both counts are read before the cursors are closed, and the later checks use only
        	// these saved numbers.
        	int csCount = cs.getCount();
        	int cs2Count = cs2.getCount();
        	cs.close();
        	cs2.close();
        	Cursor cs3 = checkmoney(accode);
        	// When checkmoney returns null, the money check is skipped and only the row counts
        	// decide.
        	if (cs3 != null)
        	{
        	    cs3.moveToFirst();
        		String cmoney = cs3.getString(0);
        		cs3.close();
       		    Double dbmoney = Double.valueOf(cmoney);
        		if (dbmoney > 0.0)
        		{
        			DisplayToast("该账户余额不为0或本年已有业务发生，不能删除。");
        			return;
        		}
        	}
        	if (csCount > 0)
        	{
        		DisplayToast("该账户余额不为0或本年已有业务发生，不能删除。");
        	}
        	else
        	{
        		if (cs2Count > 0)
        		{
        			DisplayToast("该账户余额不为0或本年已有业务发生，不能删除。");
        		}
        		else
        		{
    				new AlertDialog.Builder(SetModAccount.this)
    				.setTitle("是否删除该账户？")
    				.setPositiveButton("是",new DialogInterface.OnClickListener() 
    				{
    				    public void onClick(DialogInterface dialog, int whichButton) 
    				    {
    				    	// These are three separate statements, each on its own connection with
    				    	// no shared transaction. They remove TBL_Rest rows by account code, then
    				    	// the TBL_Account row by account code, then the TBL_CMPAccount row.
    				    	// Each step runs only after the previous one succeeded, and all three
    				    	// results decide which toast is shown.
    				    	boolean restDeleted = deletetheRest(Integer.valueOf(accodes));
    				    	// The && short-circuits, so the account delete runs only after the
    				    	// rest delete succeeds. deletetherate likewise runs only after both of
    				    	// those succeed.
    				    	boolean accountDeleted = restDeleted && deletetheAccount(accodes);
    				    	// The TBL_CMPAccount row is deleted by Acode, which is the id found by
    				    	// name, while the two deletes above use the AccountCode extra.
    				    	if (accountDeleted && deletetherate(Acode))
    				    	{
    				    		DisplayToast("账户删除成功");
             	        		Intent intent = new Intent();
             	        		if(Atype==1)
             	        		{
             	        			intent.putExtra("manage1", "1"); 
             	        		}
             	        		else
             	        		{
             	        		   	intent.putExtra("manage1", "2");
             	        		}
             	        		// Sends the same result code 3 and manage1 value that MBack sends.
             	        		SetModAccount.this.setResult(3, intent); 
                		    	finish();
             	        		finish();    				    	
    				    	}
    				    	else
    				    	{
    				    		DisplayToast("账户删除失败");
    				    	}				    	
    				    														
    				    }
    				})
    				.setNegativeButton("否",new DialogInterface.OnClickListener() 
    				{
    				    public void onClick(DialogInterface dialog, int whichButton) 
    				    {
    				    }
    				})
    				.show();   
        		}
        	}        	  	        		
        }
    };
    public OnClickListener MSave = new OnClickListener() 
    {
        public void onClick(View v) 
        {
        	String tname = txtModName.getText().toString();
        	String moneys = txtBMoney.getText().toString();
        	String stremark = txtMTest.getText().toString();
        	// The label text is stripped to what follows the last "￥", and its comma-separated
        	// groups are joined back together.
        	String fName = moneys.substring(moneys.lastIndexOf("￥")+1,moneys.length());
        	String[] info = fName.split(",");
        	String stmo = "";
        	for(int i = 0;i<info.length;i++)
        	{
        		stmo = stmo + info[i];
        	}
        	// The stored start money comes from strsumsavemoney, which onStart loads from the
        	// database and the keypad handler and onActivityResult update. The text in txtBMoney does
        	// not feed the saved value.
        	if (strRateName.equals("RMB"))
        	{
        		strmoney = strsumsavemoney;
        		stmo = strsumsavemoney;
        	}
        	else
        	{
                // A foreign-currency amount is converted by dividing by the rate. For example,
                // strsumsavemoney "700" with strnewrate "7" gives 100.0.
                Double dbtemp = Double.parseDouble(strsumsavemoney)/Double.parseDouble(strnewrate);
                String strtemp = String.valueOf(dbtemp);
                strmoney = strtemp;
                stmo = strmoney;
        	}
            Double fmoneys = Double.valueOf(stmo).doubleValue();
        	// Checks that the new name is unique. Only the first row with that name is read, and
        	// column 1 is its CMP_AccountId. Keeping the account's own name finds its own row,
        	// whose id equals Acode, so the save goes on. A different id rejects the save and
        	// reopens the name dialog.
        	Cursor curcount = checkishavename(tname);
        	int intcount = curcount.getCount();
        	curcount.moveToFirst();
        	int intid = 0;
        	if (intcount > 0)
        	{
        	  intid = curcount.getInt(1);
        	  if(intid!=Acode)
        	  {
    	    		DisplayToast("该账户已存在,请勿重复插入");
    	    		curcount.close();
    	    		search();
        		  return;
        	  }
        	}
        	curcount.close();
         	// updatetheAccount runs only if updatetherate returned true, because &&
         	// short-circuits.
         	if(updatetherate(Acode,tname,fmoneys,stremark)
         			&& updatetheAccount(accodes,tname,Atype))
         	{
            	DisplayToast("修改成功");
    	        // Recomputes the current balance after the update so that the label shows the new
    	        // start money folded in. Column 2 is the AccountMoney expression.
    	        Cursor Nowcs = getratNowMoney(Acode,Atype);    	        
    	        Nowcs.moveToFirst();
    	        Double Nmoney = Nowcs.getDouble(2);
    	        String titmoney2 = FormatMoney.getFormatMoney(String.valueOf(Nmoney));
    	        Nowcs.close();
    	        txtNMoney.setText(titmoney2);
        		Intent intent = new Intent();
    			if(Atype==1)
    			{
    				intent.putExtra("manage1", "1"); 
    			}
    			else
    			{
    				intent.putExtra("manage1", "2");
    			}
    			SetModAccount.this.setResult(3, intent); 
            	finish();
         	}
         	else
         	{
            	DisplayToast("修改失败");
         	}        	
        }
    };  
    
    public OnClickListener ChangeRemark = new OnClickListener() 
    {
        public void onClick(View v) 
        {
          shremark();
        }
    };      
    
    /**
     * Editing the start money is allowed only when the month of the account year's start date is
     * not below the current month from EACommon. With month 3 and month 5, 3 < 5 refuses the edit.
     * If parsing throws before Month is set, both values stay 0 and the keypad is allowed.
     */
    public OnClickListener Changemoney = new OnClickListener() 
    {
        public void onClick(View v) 
        {
            int Month = 0,imonth = 0;
  	        try 
  	        {
   	        	String strData    = EACommon.GetAccountYear();
    	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    	        ParsePosition pos = new ParsePosition(0);
    	        Date strtodate = formatter.parse(strData, pos);
    	        imonth = strtodate.getMonth()+1;
    	        Month = EACommon.GetAccountMonth();
              } catch (Exception e) 
              {
                   e.printStackTrace();
              }	    	 
        	  if (imonth < Month)
        	  {
        		DisplayToast("当前期间大于账套启用期间时，不能编辑初始余额");
        	  }
        	  else
        	  {
                  // Each press toggles the keypad between shown and hidden.
                  if (!blishow)
                  {
   	    	         showPassWdPadView();
   	    	         blishow = true;
   	          }
   	    	     else
   	    	     {
   	    	    	 dismissPassWdPadView();
   	    	    	 blishow = false;
   	    	     }        	
             } 
        }
    };  
    
    public OnClickListener ChangeName = new OnClickListener() 
    {
        public void onClick(View v) 
        {
        	search();
        }
    };      
    
    /**
     * Closes without calling setResult, unlike MBack.
     */
    private OnClickListener FanHui = new OnClickListener() 
    {
        public void onClick(View v) 
        {
        	finish();
        }
    };  
    public void DisplayToast(String str)
    {
		 Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
	 /**
	  * Opens a dialog filled with the current name. Confirming only changes txtModName, and
	  * nothing reaches the database until MSave runs.
	  */
	 public void search()
	 {
	     AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	     LinearLayout layout = (LinearLayout)((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE))
	     .inflate(R.layout.accdlg,null);
	     dialog.setView(layout);
	     // et_search is a field shared with shremark, so it always refers to the most recently
	     // opened dialog.
	     et_search = (EditText)layout.findViewById(R.id.searchC);
	     et_search.setText(txtModName.getText().toString());
	     dialog.setTitle("请输入需要修改的账户名称"); 
	     dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() 
	     {
	     public void onClick(DialogInterface dialog, int which)
	     {
	     String searchC = et_search.getText().toString();
	     txtModName.setText(searchC);
	     }      
	     }); 
	     dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() 
	    	 {
	     public void onClick(DialogInterface dialog, int which) 
	     {
	     dialog.cancel();
	     }       
	     });  
	     dialog.show(); 
	    	  	    
	     // The TimerTask runs once on the Timer's own background thread after 1000 ms and toggles
	     // the soft keyboard for the dialog's edit text. Calling cancel inside run stops the timer
	     // thread after that single run.
	     int intyanchi = 1000;  // delay in ms before the soft keyboard is toggled
	    	  final Timer timer = new Timer();
	    	  TimerTask task = null;
	    	      task = new TimerTask()
	    	      {
		        public void run() 
		        {
		         timer.cancel();
		         Log.e("TAG", "run"); 
		         InputMethodManager inputManager = (InputMethodManager)et_search.getContext()  
		            .getSystemService(Context.INPUT_METHOD_SERVICE);  
		            inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
		        }
	    	};
	    	     timer.schedule(task, intyanchi);
	 }     	 
	
	 /**
	  * Does the same as search, but for the remark: the dialog is filled from txtMTest and its
	  * text is written back there on confirm.
	  */
	 public void shremark()
	 {
	     AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	     LinearLayout layout = (LinearLayout)((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE))
	     .inflate(R.layout.accdlg,null);
	     dialog.setView(layout);
	     et_search = (EditText)layout.findViewById(R.id.searchC);
	     et_search.setText(txtMTest.getText().toString());
	     dialog.setTitle("请输入需要修改的备注"); 
	     dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() 
	     {
	     public void onClick(DialogInterface dialog, int which)
	     {
		     String searchC = et_search.getText().toString();
		     txtMTest.setText(searchC);
	     }      
	     }); 
	     dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int which) 
	     {
	     dialog.cancel();
	     }       
	     });  
	     dialog.show(); 
	    	  	    
	     int intyanchi = 1000;  // delay in ms before the soft keyboard is toggled
	    	  final Timer timer = new Timer();
	    	  TimerTask task = null;
	    	      task = new TimerTask()
	    	      {
		        public void run() 
		        {
		         timer.cancel();
		         Log.e("TAG", "run"); 
		         InputMethodManager inputManager = (InputMethodManager)et_search.getContext()  
		            .getSystemService(Context.INPUT_METHOD_SERVICE);  
		            inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
		        }
	    	};
	    	     timer.schedule(task, intyanchi);
	 }   		
	 /**
	  * Returns every TBL_CMPAccount row whose name equals strname, with the name in column 0 and
	  * the id in column 1. It returns null when there is no database file, the connection is not
	  * open, or the query throws.
	  */
	 private Cursor checkishavename(String strname) 
	 {
			SQLiteDatabase mydatabase = null;
			Cursor cursor = null;
            final String databaseFilename = EACommon.GetDB();
            if (databaseFilename == null)
            {
            	return cursor;
            }
   			mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
   			String[] col = { "CMP_AccountName","CMP_AccountId" };
   			if (mydatabase.isOpen() == true)
   			{
   				try {  	
    	    		 cursor = mydatabase.query("TBL_CMPAccount", col, "CMP_AccountName = ?", new String[] { strname }, null, null, null);
    	    		 // fill the cursor before the database is closed
    	    		 cursor.getCount();  	
    	    		 mydatabase.close();  	
    	            } catch (Exception e) {
    	                Log.e("tag:", e.getMessage());
    	                cursor = null;
    	            }	
   			    }
   			else
   			   { 
   				cursor = null;
   			   }
             return cursor;
		}	   
    /**
     * Requires the ratname, AccountID and AccountCode extras to be present, because calling
     * toString on a missing one throws. Acode, Atype and the remark are taken from the row found
     * by the name extra, not from AccountID.
     */
    private void PreviousPage() 
    {
        Bundle bundle = getIntent().getExtras();
        String Mname = bundle.getString("ratname"); 
        String Mcode = bundle.getString("AccountID"); 
        String Accountcode = bundle.getString("AccountCode"); 
        String aname = Mname.toString();
        oldname = aname;
        accode = Mcode.toString();
        accodes = Accountcode.toString();
        txtModName.setText(aname);
        // Shows the stored start money and puts it in strmoney, so that the keypad and calculator
        // start from the saved amount.
        Cursor cs2 = getStratMoney(accode);
        cs2.moveToFirst();
        Double stmoney = cs2.getDouble(0);
        cs2.close();
        String titmoney2 = FormatMoney.getFormatMoney(String.valueOf(stmoney));
		txtBMoney.setText(titmoney2);
        strmoney = String.valueOf(stmoney);
        Cursor cs = checkthesamename(aname);
    	cs.moveToFirst();
        Acode = cs.getInt(0);
        int accountType = cs.getInt(1);
        Atype =cs.getInt(1);
        String Mremark = cs.getString(2);
        cs.close();
        String atype = "";
        // A type of 1 is labelled cash, and every other value is labelled bank.
        if(accountType==1)
        {
        	atype = "现金";
        }
        else
        {
        	atype = "银行";
        }
        txtModType.setText(atype); 
        txtMTest.setText(Mremark); 
        // The current balance comes from the join query in getratNowMoney, read from column 2.
        Cursor Nowcs = getratNowMoney(Acode,Atype);
        Nowcs.moveToFirst();
        Double Nmoney = Nowcs.getDouble(2);
        String titmoney = FormatMoney.getFormatMoney(String.valueOf(Nmoney));
        Nowcs.close();
        txtNMoney.setText(titmoney); 
    }	
	 /**
	  * Returns every payment row whose TGP_CMPAccountId matches. MDelete uses only the row count.
	  */
	 private Cursor getCode1(String strID) 
	 {
		        String databaseFilename = EACommon.GetDB();
				 SQLiteDatabase mydatabase = null;
				 Cursor cursor   = null;
				 if (databaseFilename == null) 
				 {
					 return cursor;
				 }
				 mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
				 if (mydatabase.isOpen() == true)
				 {
					try 
					{  
						 String strsql    = "select * from TBL_GatheringPayment where TGP_CMPAccountId=?";
						 cursor   = mydatabase.rawQuery(strsql, new String[] { strID });
						 // fill the cursor before the database is closed
					     cursor.getCount();
					     mydatabase.close();	
					 } catch (Exception e) 
					 {
					     Log.e("tag:", e.getMessage());
					     cursor = null;
					 }
				 }
				 return cursor;     
		}	
	 
	 /**
	  * Binds the id twice so that a transfer counts whether the account sent or received it.
	  */
	 private Cursor getCode2(String strID) 
	 {
		        String databaseFilename = EACommon.GetDB();
				SQLiteDatabase mydatabase = null;
				 Cursor cursor   = null;
				 if (databaseFilename == null) 
				 {
					 return cursor;
				 }
				 mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
				 if (mydatabase.isOpen() == true)
				 {
					try 
					{  
						 String strsql    = "select * from TBL_CMPAccountTransfer where CAT_AccountTransferOut=? or CAT_AccountTransferIn=?";
						 cursor   = mydatabase.rawQuery(strsql, new String[] { strID, strID });
						 // fill the cursor before the database is closed
					     cursor.getCount();
					     mydatabase.close();	
					 } catch (Exception e) 
					 {
					     Log.e("tag:", e.getMessage());
					     cursor = null;
					 }
				 }
				 return cursor;     
		}	
	 /**
	  * Deletes the TBL_Account row with the given ACC_Code. It returns false when there is no
	  * database file or the statement throws.
	  */
	 private boolean deletetheAccount(String tid) 	
	 {
		        boolean result = false;
		        String databaseFilename = EACommon.GetDB();
				SQLiteDatabase mydatabase = null;
				 if (databaseFilename == null) 
				 {
					 return result;
				 }
				 mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
				 if (mydatabase.isOpen() == true)
				 {
					try 
					{  
						String strsqlupdateinfo = "Delete from TBL_Account where ACC_Code = ?";
						mydatabase.execSQL(strsqlupdateinfo, new Object[] { tid });
					    mydatabase.close();
					    result = true;
					 } catch (Exception e) 
					 {
					     Log.e("tag:", e.getMessage());
					 }
				 }
				 else
				 {
				     result = true;
				 }
				 return result;     
		}
	 
	 /**
	  * The int id is concatenated into the SQL. The caller gets it with Integer.valueOf(accodes),
	  * so a code that is not numeric throws before any delete runs.
	  */
	 private boolean deletetheRest(int tid) 	
	 {
		        boolean result = false;
		        String databaseFilename = EACommon.GetDB();
				SQLiteDatabase mydatabase = null;
				 if (databaseFilename == null) 
				 {
					 return result;
				 }
				 mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
				 if (mydatabase.isOpen() == true)
				 {
					try 
					{  
						String strsqlupdateinfo = "Delete from TBL_Rest where RST_AccId = "+tid;
						mydatabase.execSQL(strsqlupdateinfo);
					    mydatabase.close();
					    result = true;
					 } catch (Exception e) 
					 {
					     Log.e("tag:", e.getMessage());
					 }
				 }
				 else
				 {
				     result = true;
				 }
				 return result;     
		}	 
	 
	 /**
	  * Removes the TBL_CMPAccount row whose CMP_AccountId is tid, with the id concatenated into
	  * the SQL.
	  */
	 private boolean deletetherate(int tid) 	
	 {
		        boolean result = false;
		        String databaseFilename = EACommon.GetDB();
				SQLiteDatabase mydatabase = null;
				 if (databaseFilename == null) 
				 {
					 return result;
				 }
				 mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
				 if (mydatabase.isOpen() == true)
				 {
					try 
					{  
						String strsqlupdateinfo = "Delete from TBL_CMPAccount where CMP_AccountId = "+tid;
						mydatabase.execSQL(strsqlupdateinfo);
					    mydatabase.close();
					    result = true;
					 } catch (Exception e) 
					 {
					     Log.e("tag:", e.getMessage());
					 }
				 }
				 else
				 {
				     result = true;
				 }
				 return result;     
		}	 
	 /**
	  * Name and remark are bound as arguments, but the money is concatenated through Double's
	  * string form. For example, 100.0 becomes "CMP_StartMoney = 100.0", and 1.0E7 becomes an
	  * exponent literal that SQLite also reads as a number.
	  */
	 private boolean updatetherate(int tid,String tname,Double tmoney,String remark) 	
	    {
		        boolean result = false;
		        String databaseFilename = EACommon.GetDB();
				SQLiteDatabase mydatabase = null;
				 if (databaseFilename == null) 
				 {
					 return result;
				 }
				 mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
				 if (mydatabase.isOpen() == true)
				 {
					try 
					{  
						String strsqlupdateinfo = "update TBL_CMPAccount set CMP_AccountName = ?,CMP_StartMoney = "+tmoney+",CMP_Remark = ? where CMP_AccountId = "+tid;
						mydatabase.execSQL(strsqlupdateinfo, new Object[] { tname, remark });
					    mydatabase.close();
					    result = true;
					 } catch (Exception e) 
					 {
					     Log.e("tag:", e.getMessage());
					 }
				 }
				 else
				 {
				     result = true;
				 }
				 return result;     
		 } 	 
	 /**
	  * Updates ACC_Name in TBL_Account for the given ACC_Code. The name is bound twice because it
	  * fills two placeholders.
	  */
	 private boolean updatetheAccount(String tid,String tname,int Atype) 	
	 {
		        boolean result = false;
		        String databaseFilename = EACommon.GetDB();
				SQLiteDatabase mydatabase = null;
				 if (databaseFilename == null) 
				 {
					 return result;
				 }
				 mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
				 if (mydatabase.isOpen() == true)
				 {
					try 
					{  
						String strsqlupdateinfo = "";
						Object[] bindArgs = {};
						if(Atype==1)
						{
	   					   // ACC_Name_Detail is assembled in SQL by joining a fixed prefix to the
	   					   // bound name with ||. Type 1 uses the cash prefix and type 0 the bank
	   					   // prefix.
	   					   strsqlupdateinfo = "update TBL_Account set ACC_Name = ?,ACC_Name_Detail='库存现金-'||? where ACC_Code = ?";
	   					   bindArgs = new Object[] { tname, tname, tid };
						}
						else if(Atype==0)
						{
	   					   strsqlupdateinfo = "update TBL_Account set ACC_Name = ?,ACC_Name_Detail='银行存款-'||? where ACC_Code = ?";
	   					   bindArgs = new Object[] { tname, tname, tid };
						}
					    mydatabase.execSQL(strsqlupdateinfo, bindArgs);
					    mydatabase.close();
					    result = true;
					 } catch (Exception e) 
					 {
					     Log.e("tag:", e.getMessage());
					 }
				 }
				 else
				 {
				     result = true;
				 }
				 return result;     
		 } 	 	 
	 /**
	  * Returns the id, type and remark columns, in that order, for every TBL_CMPAccount row with
	  * this name. PreviousPage reads only the first row.
	  */
	 private Cursor checkthesamename(String strname) 
	 {
			SQLiteDatabase mydatabase = null;
			Cursor cursor = null;
            final String databaseFilename = EACommon.GetDB();
            if (databaseFilename == null)
            {
            	return cursor;
            }
            mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
   			String[] col = { "CMP_AccountId","CMP_AccountType","CMP_Remark" };
   			if (mydatabase.isOpen() == true)
   			{
   				try {  	
    	    		 cursor = mydatabase.query("TBL_CMPAccount", col, "CMP_AccountName = ?", new String[] { strname }, null, null, null);
    	    		 // fill the cursor before the database is closed
    	    		 cursor.getCount();  	
    	    		 mydatabase.close();  	
    	            } catch (Exception e) {
    	                Log.e("tag:", e.getMessage());
    	                cursor = null;
    	            }	
   			    }
   			else
   			   { 
   				cursor = null;
   			   }
             return cursor;
		}	 
	 /**
	  * Returns the single CMP_StartMoney column for an account id. MDelete reads it as a string
	  * and parses it.
	  */
	 private Cursor checkmoney(String cid) 
	 {
		        String databaseFilename = EACommon.GetDB();
				SQLiteDatabase mydatabase = null;
				Cursor cursor = null;
	            if (databaseFilename == null)
	            {
	            	return cursor;
	            }
	            mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
	   			String[] col = { "CMP_StartMoney" };
	   			if (mydatabase.isOpen() == true)
	   			{
	   				try {  	
	    	    		 cursor = mydatabase.query("TBL_CMPAccount", col, "CMP_AccountId = ?", new String[] { cid }, null, null, null);
	    	    		 // fill the cursor before the database is closed
	    	    		 cursor.getCount();  	
	    	    		 mydatabase.close();  	
	    	            } catch (Exception e) {
	    	                Log.e("tag:", e.getMessage());
	    	                cursor = null;
	    	            }	
	   			    }
	   			else
	   			   { 
	   				cursor = null;
	   			   }
	             return cursor;
			}
	 /**
	  * Computes the current balance as start money plus payment rows of type 0, minus payment rows
	  * of type 1, minus transfers out, plus transfers in. ifnull turns missing joined sums into 0.
	  * For example, a start of 1000 with 300 in, 100 out, 50 transferred away and 20 received
	  * gives 1000+200-50+20 = 1170.
	  */
	 private Cursor getratNowMoney(int code,int type)
	 {
		        String databaseFilename = EACommon.GetDB();
				SQLiteDatabase mydatabase = null;
				Cursor cursor = null;
	            if (databaseFilename == null)
	            {
	            	return cursor;
	            }
		        String[] ss = { "CMP_AccountName","CMP_StartMoney"};
			    mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
	            if (mydatabase.isOpen() == true)
	            {
	   				try {  	
	   					String strsql    = "select TBL_CMPAccount.CMP_AccountId,TBL_CMPAccount.CMP_AccountName ,(TBL_CMPAccount.CMP_StartMoney+ifnull(Gathering.GatheringMoney,0)-ifnull(AccountTransferOut.OutMoney,0)+ifnull(AccountTransferIn.InMoney,0)) AccountMoney, "
                                 +"TBL_CMPAccount.CMP_AccountCode from TBL_CMPAccount left join "
                                 +"(select TGP_CMPAccountid CMPAccountid ,SUM(ifnull(case TGP_GatheringPaymentType when 0 " 
                                 +"then TGP_Money  when 1  then -1* TGP_Money end,0)) GatheringMoney from TBL_GatheringPayment group by TGP_CMPAccountid) Gathering on "
                                 +"Gathering.CMPAccountid= TBL_CMPAccount.CMP_AccountId "
                                 +"left join (select CAT_AccountTransferOut TransferOutId,sum(CAT_Money) OutMoney from TBL_CMPAccountTransfer group by CAT_AccountTransferOut ) "
                                 +"AccountTransferOut on AccountTransferOut.TransferOutId=TBL_CMPAccount.CMP_AccountId "
                                 +"left join (select CAT_AccountTransferIn TransferInId,sum(CAT_Money) InMoney from TBL_CMPAccountTransfer group by CAT_AccountTransferIn ) "
                                 +"AccountTransferIn on AccountTransferIn.TransferInId=TBL_CMPAccount.CMP_AccountId where CMP_AccountId="+code;
	    	    		 cursor   = mydatabase.rawQuery(strsql, null);
	    	    		 // fill the cursor before the database is closed
	    	    		 cursor.getCount();
	    	    		 mydatabase.close();  	
	    	            } catch (Exception e) {
	    	                Log.e("tag:", e.getMessage());
	    	                cursor = null;
	    	            }	
	   			}
			    else
			    { 
				   cursor = null;
			    }
				return cursor;     
	 }    
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent)
     {
       super.onActivityResult(requestCode, resultCode, intent);
       // The switch looks only at resultCode, and requestCode is not checked. A result with any
       // other code changes nothing.
       switch (resultCode) 
       {
	    	case RESULT_OK :
	    	{
	    		// Both cases write the same returned amount into strmoney, Nowmoney and
	    		// strsumsavemoney, and onStart and MSave then read those values.
	    		Bundle b = intent.getExtras();
	    		String strvalue = b.getString("ratcode");
	    		String strrate = b.getString("newrate");
	    		bundleModaccount = intent.getExtras();
            	String strmvalue = bundleModaccount.getString("strmoney");
	    		strctrlflag = bundleModaccount.getString("controlflag");
	    		strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
	    		Nowmoney = strmoney;
	    		strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
	    		String isselect = bundleModaccount.getString("selectrate");
	    		String strratecode = bundleModaccount.getString("sendratcode");
	    		String strtemprate = bundleModaccount.getString("sendrate");
	    		// The selectrate extra must be present. When it is "yes", the rate code and rate
	    		// come from ratcode and newrate. Otherwise they come from the values that were
	    		// sent out and echoed back.
	    		if (isselect.equals("yes"))
	    		{
	    			strRateName = strvalue;
	    			strnewrate = strrate;
	    		}
	    		else
	    		{
	    		    strRateName = strratecode;
	    		    strnewrate = strtemprate;
	    		}
	    		break;
	    	}
	    	case 2 :
	    	{
	    		bundleModaccount = intent.getExtras();
            	String strmvalue = bundleModaccount.getString("money");
	    		strctrlflag = bundleModaccount.getString("controlflag");
	    		strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
	    		Nowmoney = strmoney;
	    		strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
	    		String strquxiao = bundleModaccount.getString("quxiao");
	    		String strratecode = bundleModaccount.getString("sendratcode");
	    		String strtemprate = bundleModaccount.getString("sendrate");
	    		// When quxiao equals "bianji", the rate resets to RMB with a rate of "1".
	    		// Otherwise the echoed rate is kept, and the amount is taken again from strmoney
	    		// instead of money.
	    		if (strquxiao.equals("bianji"))
	    		{
	    			strRateName = "RMB";
	    			strnewrate = "1";
	    		}
	    		else
	    		{
	    		    strRateName = strratecode;
	    		    strnewrate = strtemprate;
	    		    String strtempm = bundleModaccount.getString("strmoney");
	    		    strmoney = FormatMoney.getFormatMoneyNoSymbol(strtempm);
	            	strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strtempm);
	    		}
	    		break;
	    	}
       }			
         
     }	    
	 /**
	  * Fades the keypad out over 500 ms and clears blishow, so that the next money press shows it
	  * again.
	  */
	 public void dismissPassWdPadView() 
	 {
		    Animation animation = new AlphaAnimation(1, 0);
		    animation.setDuration(500);
		    passwdview.setAnimation(animation);
		    passwdview.setVisibility(View.INVISIBLE);
		    blishow=false;
	 }			 
	    /**
	     * Fades the keypad in over 500 ms and sets blishow.
	     */
	    private void showPassWdPadView()
	    {		    
	    	AlphaAnimation animation = new AlphaAnimation( 0, 1);
	    	    animation.setDuration(500);
	    	passwdview.setAnimation(animation);
	        passwdview.setVisibility(View.VISIBLE);
	    	    blishow=true;
	    }

	    /**
	     * Created without a Looper argument, so it handles messages on the thread that built the
	     * activity. what 1 carries a "num" string that updates the amount fields and the label,
	     * what 2 hides the keypad, and what 3 hides it and opens the calculator.
	     */
	    public Handler keyboardhandler = new Handler()
	    {
	    	public void handleMessage(Message msg)
	    	{
	    		switch(msg.what)
	    		{
		    		case 1: // digit entered
		    			String numStr = msg.getData().getString("num");
		    			strmoney = FormatMoney.getFormatMoneyNoSymbol(numStr);
		    			strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(numStr);
		    			txtBMoney.setText(FormatMoney.getFormatMoney(numStr));
		    			break;
		    		case 2: // confirm
		    			dismissPassWdPadView();
		    			break;
		    		case 3: // open the calculator
		    			dismissPassWdPadView();
		    			showcomputer();
		    			break;
	    		}
	    		super.handleMessage(msg);
	    	}
	    };
	    /**
	     * Sends the current amount and rate so that the calculator can start from them and return
	     * them. The request code is 3.
	     */
	    private void showcomputer()
	    {
	    	Intent intent = new Intent();
	    	intent.setClass(SetModAccount.this, Cal.class);
	    	Bundle bundle = new Bundle();
	    	bundle.putString("controlflag","startmoney");
	    	bundle.putString("strmoney", strmoney);
	    	bundle.putString("sendratcode", strRateName);
	    	bundle.putString("sendrate", strnewrate);
	    	intent.putExtras(bundle);
	    	this.startActivityForResult(intent,3);	    	
	    }
	    private OnClickListener btn_selectrate_click = new OnClickListener(){
	    	public void onClick(View v){
	    	   showselectratelist();
	    	}
	    };
	    /**
	     * Starts the rate list with request code 0, passing the current amount, rate code and
	     * rate. The result comes back through onActivityResult.
	     */
	    private void showselectratelist()
	    {
	    	Intent intent = new Intent();
	    	intent.setClass(SetModAccount.this, numSelectRate.class);
	    	Bundle bundle = new Bundle();
	    	bundle.putString("controlflag", "startmoney");
	    	bundle.putString("strmoney", strmoney);
	    	bundle.putString("quxiao", "quxiao");
	    	bundle.putString("sendratcode", strRateName);
	    	bundle.putString("sendrate", strnewrate);
	    	intent.putExtras(bundle);
	    	this.startActivityForResult(intent,0);	    	
	    }	
}
