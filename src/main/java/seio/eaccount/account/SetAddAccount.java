/*
 * Provides the screen for adding a new account. The user sets a name and a remark through pop-up
 * dialogs, switches between bank and cash, and enters an opening amount on a keypad or in the Cal
 * screen. A currency can be picked through numSelectRate. On save it rejects a negative amount, an
 * empty name or a name already in TBL_CMPAccount, and takes the type's highest account code plus
 * one as the new code. It then writes one row to TBL_CMPAccount and one to TBL_Account.
 * onActivityResult fills the amount, currency and flag fields, and onStart rebuilds the layout
 * each time and reapplies them.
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
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import seio.eaccount.common.DigitPasswordKeyPad;
import seio.eaccount.common.EACommon;
import seio.eaccount.common.FormatMoney;
import seio.eaccount.main.Cal;
import seio.eaccount.main.numSelectRate;
import seio.test.set.R;

public class SetAddAccount extends Activity{
	private Context content;
	private EditText et_search;
	private TextView tvzhanghuName;
	private ImageButton btn1,btn2,btn3,btn4;
	private ImageButton btnfanhui;
	/**
	 * True selects a bank account (type 0, starting code 100201, "银行存款-" prefix); false selects
	 * cash (type 1, starting code 100101, "库存现金-" prefix).
	 */
	boolean bankormoney =true;
	private ImageView imgtype;
	private DigitPasswordKeyPad dpk;
	private View passwdview;
	/**
	 * Amount written as CMP_StartMoney; doInsert sets it and resets it to 0.0 after the rows are
	 * written.
	 */
	Double stmoney = 0.0;
	String stRemark =""; 
	/**
	 * Mirrors whether the keypad view is shown, so the amount button can toggle it.
	 */
	boolean blishow;
	private TextView txtRemark;
	private TextView txtMoney;
	private ImageButton btnback;
	Bundle bundleAddaccount = new Bundle();
	Bundle bundleMoneyORBank = new Bundle();
	/**
	 * Amount text without currency symbol; sent to Cal and numSelectRate and replaced from their
	 * results.
	 */
	String strmoney="0";
	String strctrlflag = "";
	/**
	 * Extras of the launching intent; when not null they are copied into the result intent so the
	 * caller gets its own values back.
	 */
	Bundle bdsavedata = new Bundle();
	TextView editText;
	private Button btnSave;
	/**
	 * Divisor used by doInsert when the currency is not RMB; it is set only in onActivityResult.
	 */
	private String strnewrate;
	private String strRateName = "RMB";
	/**
	 * 0 means the type is not yet known, 1 cash, 2 bank; onStart reads "moneyORband" from the
	 * extras only while this is 0.
	 */
	int chooses;
	Button btn_selectrate;
	/**
	 * Amount in the selected currency that doInsert converts and stores; the keypad handler and
	 * onActivityResult keep it current.
	 */
	String strsumsavemoney = "0";
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, and the content view
		// is set only later, in onStart.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS); 
	}
	
	protected void onStart(){
		super.onStart();
		// The name is read from the old view before setContentView replaces every view, so a name
		// chosen earlier survives a trip to Cal or numSelectRate.
		String keepname = tvzhanghuName == null ? "" : tvzhanghuName.getText().toString();
		setContentView(R.layout.setaddaccount);
		blishow = false;
		content = this;
		// The keypad view is built fresh on every start, added to the new layout and hidden, and
		// blishow is reset to match.
		dpk = new DigitPasswordKeyPad(this);
		passwdview = dpk.setup(5);	
		
		RelativeLayout lout = (RelativeLayout)findViewById(R.id.mainlayout);
		lout.addView(passwdview);
		passwdview.setVisibility(View.INVISIBLE);
		btn_selectrate = (Button) findViewById(R.id.btn_selectrate);
		btn_selectrate.setOnClickListener(btn_selectrate_click);
		// Shows the currency currently in effect, which is "RMB" until a result from another
		// screen changes it.
		btn_selectrate.setText(strRateName);
		showview();
		// showview has just re-bound these views, so the saved name and remark are put back here.
		tvzhanghuName.setText(keepname); txtRemark.setText(stRemark);

		bdsavedata= this.getIntent().getExtras();
		// strctrlflag is set only in onActivityResult, which runs before onStart when Cal or
		// numSelectRate returns. So this branch restores the amount, and the else branch handles
		// the first start and any other return to the front.
		if(strctrlflag.length() != 0)
		{

			// A null or empty amount becomes "0" so Double.valueOf cannot fail; for example
			// "12.50" becomes 12.5 and is shown formatted.
			if(strmoney == null||strmoney.length()==0){strmoney="0";}
			
			stmoney = Double.valueOf(strmoney);	
			String mo = FormatMoney.getFormatMoney(String.valueOf(stmoney));
			txtMoney.setText(mo);
		}
		else
		{
			// Leaving chooses alone once it is 1 or 2 keeps a type picked with showtype from being
			// replaced by the caller's value on later starts.
			if(chooses==0)
			{
			strmoney ="0";
			chooses = bdsavedata.getInt("moneyORband");
			}
			txtMoney.setText(FormatMoney.getFormatMoney(strsumsavemoney));
		}	
		// Any value other than 1 or 2 leaves bankormoney as it is, which is true by default.
		if(chooses==1)
		{
			bankormoney =false;
			imgtype.setBackgroundResource(R.drawable.xzzh05);
		}
		else if(chooses==2)
		{
			bankormoney=true;
			imgtype.setBackgroundResource(R.drawable.xzzh06);
		}
 
	}
		 /**
		  * Must run after setContentView because findViewById searches only the current layout; it
		  * also resets the amount text to a formatted "0", which onStart then overwrites.
		  */
		 private void showview() 
		 {
			btn1 = (ImageButton)findViewById(R.id.btnzhanghumc);
			btn2 = (ImageButton)findViewById(R.id.btnzhlx);
			btn1.setOnClickListener(showdialog);
			btn2.setOnClickListener(showtype);
			btn1.setOnTouchListener(showdialog_touch);
			btn2.setOnTouchListener(showtype_touch);
			tvzhanghuName =(TextView) findViewById(R.id.tvname);
			imgtype = (ImageView)findViewById(R.id.imagetype);
			
			btn3 = (ImageButton)findViewById(R.id.btnzhye);
			btn4 = (ImageButton)findViewById(R.id.btnbz);
			btn3.setOnClickListener(showmoney);
			btn4.setOnClickListener(remark);
			
			btnSave = (Button) findViewById(R.id.btnSave);
			btnSave.setOnClickListener(doInsert);
			 
			btnback = (ImageButton)findViewById(R.id.btnBack);
			btnback.setOnClickListener(doback);
			 
			btn3.setOnTouchListener(showmoney_touch);
			btn4.setOnTouchListener(remark_touch);
			txtMoney =(TextView) findViewById(R.id.tvmoney);
			txtRemark =(TextView) findViewById(R.id.tvremark);
			String titmoney = FormatMoney.getFormatMoney("0");
			txtMoney.setText(titmoney);
			btnfanhui = (ImageButton)findViewById(R.id.fanhui);
			btnfanhui.setOnClickListener(FanHui);
		}
        //提示框
	 public void DisplayToast(String str) 
	 	{  
		 Toast.makeText(this, str, Toast.LENGTH_SHORT).show();  
	 	}
	
	 
	 //获取账户名称存储金额
	private View.OnClickListener doInsert = new OnClickListener() {
		
		// Conversion runs before validation: with RMB the amount is taken as entered, otherwise it
		// is divided by the rate, so "100" with a rate of "6.5" stores about 15.38.
		public void onClick(View v) {
			 
		String tname = tvzhanghuName.getText().toString();	
		String stcoder="";
		String codes="";
		
		int i =0;
		if(strRateName.equals("RMB"))
		{
			strmoney = strsumsavemoney;
			stmoney = Double.valueOf(strmoney);
		}
		else
		{
			Double dbtemp = Double.parseDouble(strsumsavemoney)/ Double.parseDouble(strnewrate);
			String strtemp = String.valueOf(dbtemp);
			strmoney = strtemp;
			stmoney = Double.valueOf(strmoney);
		}
		  // Checks run in this order: a negative amount, then an empty name, then a duplicate
		  // name; each failure only shows a toast, and the name failures also reopen the name
		  // dialog.
		  if(stmoney <0)
		 {
			 DisplayToast("请输入账户初始金额");
		 }
		 else if(tname.length()==0)
		 {			 
			 DisplayToast("请输入账户名称");
			 search();
		 }
		 else
		 {
			 // Only the row count matters here, so the cursor is closed right after counting.
			 Cursor cutemp = checkthesamename(tname);
			int  intcount =cutemp.getCount();
			cutemp.close();
			 if(intcount>0)
			 {
				 DisplayToast("账户已存在");
				 search();
			 }
			 else 
				 {
					 String nameDetail;
					 if (bankormoney)
					 {
						 i = 0;
						 nameDetail = "银行存款-"+tname;
					 }
					 else
					 {
						 i = 1;
						 nameDetail = "库存现金-"+tname;
					 }
					
					 // max() over an empty set gives one row with a null value, which is why the
					 // null check below means no account of this type exists yet.
					 Cursor cscode = checkCode(i);
					 cscode.moveToFirst();
					 
					 String c = cscode.getString(0);
					 if(c == null)
					 {
						 if(bankormoney == true)
						 {
							 codes = "100201";
						 }
						 else
						 {
							 codes = "100101";
						 }
					 }
					 else
					 {
						// The next code is the current highest plus one; for example "100203"
						// gives "100204".
						stcoder = cscode.getString(0);
						int code = Integer.valueOf(stcoder);
						codes = String.valueOf(code+1);	
					 }
					 cscode.close();
					 // The customer row and the ledger row share the same code; the ledger row
					 // gets fixed values, with currency "RMB" and fzhs "00000".
					 insertcustomerinfo(tname,i,stmoney,stRemark,codes);
					 String stBZ ="RMB";
					 String fzhs ="00000";
					 insertTBL_Account(codes,tname,2,1,3,stBZ,1,0,fzhs,0,nameDetail,1);

					// Cleared so the stored amount and remark are not reused.
					stmoney =0.0;
					stRemark =null;
					if(bdsavedata != null)
					 {
						 Intent intent = new Intent();
						 intent.putExtras(bdsavedata);
						 if (bankormoney == false)
						 {
							 // "manage1" tells the caller which type was added: "1" for cash and
							 // "2" for bank.
							 intent.putExtra("manage1","1");
						 }
						 else {
							 intent.putExtra("manage1", "2");
						 }
						 setResult(3 , intent);		 
					 }
					 DisplayToast("账户保存成功");
					 finish();
				 } 
		 }

			}
			 
		};
		private OnClickListener doback =new OnClickListener(){
			// Returns the same result code 3 and "manage1" value as a save, but writes nothing to
			// the database.
			public void onClick(View v) 
			{
				if(bdsavedata != null)
				 {
					 Intent intent = new Intent();
					 intent.putExtras(bdsavedata);
					 if (bankormoney == false)
					 {
						 intent.putExtra("manage1","1");
					 }
					 else {
						 intent.putExtra("manage1", "2");
					 }
					 setResult(3 , intent);		 
				 }
				finish();
			}
		};
		
		//获取金额备注
		private OnClickListener remark=new OnClickListener()
		{
				public void onClick(View v) 
				{
				shremark();
				}
		}; 
		
		//获取初期金额
		  private OnClickListener showmoney=new OnClickListener()
		  {
				// Toggles the keypad; show and dismiss also set blishow themselves.
				public void onClick(View v) 
				{
					if(blishow==false)
					{
						showPassWdPadView();
						blishow=true;
					}
					else
					{
						dismissPassWdPadView();
						blishow=false;
					}	
				}
		  };
	         //获取帐户类型
		private OnClickListener showtype=new OnClickListener()
		{
			// Records the choice in chooses as well, so onStart shows the same type after
			// returning from another screen.
			public void onClick(View v) 
			{
				if(bankormoney)
					{
						bankormoney=false;
						chooses =1;
						imgtype.setBackgroundResource(R.drawable.xzzh05);
					}
					else
					{
						bankormoney=true;
						chooses =2;
						imgtype.setBackgroundResource(R.drawable.xzzh06);
					}
					
				
			}
		};
		
		//设置帐户名称
		private OnClickListener showdialog=new OnClickListener()
		{
			public void onClick(View v) 
			{
				search();
			}
		};
		private OnClickListener FanHui=new OnClickListener(){
			// Finishes without calling setResult, so the caller gets the platform's default
			// RESULT_CANCELED.
			public void onClick(View v)
			{
				finish();
			}		
		};
		   //提示输入账户名称
		public void search() 
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.accdlg, null);

			dialog.setView(layout);
			et_search = (EditText) layout.findViewById(R.id.searchC);
			et_search.setText(tvzhanghuName.getText().toString());
			et_search.addTextChangedListener(new TextWatcher() {
				
				private CharSequence temp;  
				private boolean isEdit=true;   
				public void beforeTextChanged(CharSequence s, int arg1, int arg2,   
						int arg3) {  
					temp=s;
				}  
						  
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {  
					if(!isEdit){   
						Editable etext =et_search.getText();   
						int pos = etext.length();   
						Selection.setSelection(etext,pos);   
					} 
				}  
						  
				// Once the tracked text is longer than 20 characters, one character is deleted and
				// the text is set again; isEdit then stays false, so every later change moves the
				// cursor to the end.
				public void afterTextChanged(Editable s) { 
					if(temp.length()>20)  
					{   
						isEdit=false;   
						s.delete(temp.length()-1, temp.length());   
						et_search.setText(s);   
					} 
				}  
			});   
			dialog.setTitle("请输入需要新增的账户");
			dialog.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {	
								String searchC = et_search.getText().toString();
								tvzhanghuName.setText(searchC);
							
					}
				});
			dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();			
					}
				});
			dialog.show();	
			// The keyboard is toggled on a Timer thread 1000 ms after the dialog is shown, and the
			// timer is cancelled after its single run so its thread ends.
			int intyanchi =1000;
			final Timer timer = new Timer(); // 设置定时器 
	        timer.schedule(new TimerTask() { 
	            @Override 
	            public void run() { 
	                Log.e("TAG", "run"); 
	                InputMethodManager inputManager = 
	                    (InputMethodManager)et_search.getContext(). 
	                        getSystemService(Context.INPUT_METHOD_SERVICE); 
	                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
	                timer.cancel();
	            } 
	        }, intyanchi); // 设置弹出软键盘的定时时间 				
		}
		
		//设置帐户备注
		public void shremark() 
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.accdlg, null);
			dialog.setView(layout);
			et_search = (EditText) layout.findViewById(R.id.searchC);
			et_search.setText(txtRemark.getText().toString());
			et_search.addTextChangedListener(new TextWatcher() {
				
				private CharSequence temp;  
				private boolean isEdit=true;   
				public void beforeTextChanged(CharSequence s, int arg1, int arg2,   
						int arg3) {  
					temp=s;
				}  
						  
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {  
	  
					if(!isEdit){   
						Editable etext =et_search.getText();   
						int pos = etext.length();   
						Selection.setSelection(etext,pos);   
					}  
				
				}  
						  
				// Same trimming rule as the name dialog, with the limit at 25 characters.
				public void afterTextChanged(Editable s) { 
					if(temp.length()>25)  
					{   
						isEdit=false;   
						s.delete(temp.length()-1, temp.length());   
						et_search.setText(s);   
					} 
				}  
			});   
			dialog.setTitle("请输入备注");
			dialog.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String searchC = et_search.getText().toString();
						stRemark = String.valueOf(searchC);					
						txtRemark.setText(stRemark);
					}
				});
			
			dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
			dialog.show();	
			int intyanchi =1000;
			final Timer timer = new Timer(); // 设置定时器 
	        timer.schedule(new TimerTask() { 
	            @Override 
	            public void run() { 
	                Log.e("TAG", "run"); 
	                InputMethodManager inputManager = 
	                    (InputMethodManager)et_search.getContext(). 
	                        getSystemService(Context.INPUT_METHOD_SERVICE); 
	                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
	                timer.cancel();
	            } 
	        }, intyanchi); // 设置弹出软键盘的定时时间 				

		}
		//新增科目账户
		private boolean insertTBL_Account(String code,String name,int jc,int type,int wbhs,String BZ,int jd,int quantity,String fzhs,int fixedaccount,String namedetail,int PhoneInit)
			{
				boolean uok=true;
				 String databaseFilename = EACommon.GetDB();
			 	
				if(databaseFilename == null)
				{
					uok = false;
				}
				else
				{
					SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
							
						if (mydatabase.isOpen()) 
						{

							try 
							{				
								String strsqlupdateinfo="insert into TBL_Account (ACC_Code,ACC_Name,ACC_JC,ACC_Type,ACC_WBHS,ACC_BZ,ACC_JD,ACC_Quantity,ACC_FZHS,ACC_FixedAccount,ACC_Name_Detail,ACC_PhoneInit)" +
										" values (?,?,?,?,?,?,?,?,?,?,?,?)";
							
								mydatabase.execSQL(strsqlupdateinfo, new Object[]{code,name,jc,type,wbhs,BZ,jd,quantity,fzhs,fixedaccount,namedetail,PhoneInit});
								mydatabase.close();
	
							}
							catch (Exception e) 
							{
								Log.e("tag:", e.getMessage());
								uok = false;
	
							}
						}
				}			
					return uok;
				}
		//判断是否有跟账户名称相同的
		private Cursor checkthesamename(String strname)
		{
			Cursor cursor = null;
			String databaseFilename = EACommon.GetDB();
			
				if(databaseFilename == null)
				{				
				}
				else
				{
					SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
									
				 	String[] col = {"CMP_AccountName"}; //这将返回列
					if (mydatabase.isOpen()) 
					{

						try 
						{
							
							cursor = mydatabase.query("TBL_CMPAccount", col, "CMP_AccountName =?", new String[]{strname}, null, null, null);
							// Calling getCount fills the cursor before the database is closed on
							// the next line, so the caller can still count the rows.
							cursor.getCount();
							mydatabase.close();
							
						} 
						catch (Exception e) 
						{
							Log.e("tag:", e.getMessage());
							cursor = null;
						}
	
					}
				}
			return cursor;
		}
		/**
		 * Returns a one-row cursor holding the highest CMP_AccountCode for the given type, or null
		 * when the database path is missing or the query fails.
		 */
		private Cursor checkCode(int types)
		{
			Cursor cursor = null;
			String databaseFilename = EACommon.GetDB();
			
				if(databaseFilename == null)
				{				
				}
				else
				{
					SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
									
					if (mydatabase.isOpen()) 
					{

						try 
						{
							
							// The type is an int joined straight into the SQL text; doInsert
							// passes 0 for bank and 1 for cash.
							String strsql="select max(CMP_AccountCode) from TBL_CMPAccount where CMP_AccountType="+types;
							cursor = mydatabase.rawQuery(strsql,null);
							// As in checkthesamename, this fills the result before the database is
							// closed.
							cursor.getCount();
							mydatabase.close();
							
						} 
						catch (Exception e) 
						{
							Log.e("tag:", e.getMessage());
							cursor = null;
						}
	
					}
				}
			return cursor;
		}
		
		//新增账户
		private boolean insertcustomerinfo(String strname,int itype,Double fmoney,String tremark,String Code)
		{
				boolean uok=true;
			 String databaseFilename = EACommon.GetDB();
			 	
				if(databaseFilename == null)
				{
					uok = false;
				}
				else
				{
						SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
							
						if (mydatabase.isOpen()) 
						{
							try 
							{				
								String strsqlupdateinfo="insert into TBL_CMPAccount (CMP_AccountName,CMP_AccountType,CMP_StartMoney,CMP_Remark,CMP_AccountCode)" +
										" values (?,?,?,?,?)";
								mydatabase.execSQL(strsqlupdateinfo, new Object[]{strname,itype,fmoney,tremark,Code});
								mydatabase.close();
							}
							catch (Exception e) 
							{
								Log.e("tag:", e.getMessage());
								uok = false;

							}
						}
				}			
					return uok;
		}
		
		/**
		 * Swaps the background while pressed and restores it on release; returning false lets the
		 * click listener still run.
		 */
		private View.OnTouchListener showmoney_touch = new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
							//按下时事件：改变背景
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:							
								btn3.setBackgroundResource(R.drawable.zhgl_xuanze);							
								break;
							case MotionEvent.ACTION_UP:
								btn3.setBackgroundResource(R.drawable.zhgl0201);
								break;
							default:
								break;
							}
							return false;
							}
		};
			/**
			 * Same pressed-state swap for the remark button.
			 */
			private View.OnTouchListener remark_touch = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
								//按下时事件：改变背景
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:							
									btn4.setBackgroundResource(R.drawable.zhgl_xuanze);							
									break;
								case MotionEvent.ACTION_UP:
									btn4.setBackgroundResource(R.drawable.zhgl0201);
									break;
								default:
									break;
								}
							return false;
							}
			};
				/**
				 * Same pressed-state swap for the type button.
				 */
				private View.OnTouchListener showtype_touch = new View.OnTouchListener() {
			
				public boolean onTouch(View v, MotionEvent event) {			
								//按下时事件：改变背景
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:							
									btn2.setBackgroundResource(R.drawable.zhgl_xuanze);							
									break;
								case MotionEvent.ACTION_UP:
									btn2.setBackgroundResource(R.drawable.zhgl0201);
									break;
								default:
									break;
								}
							return false;
							}
	};
					/**
					 * Same pressed-state swap for the name button.
					 */
					private View.OnTouchListener showdialog_touch = new View.OnTouchListener() {
							
							public boolean onTouch(View v, MotionEvent event) {
								
								//按下时事件：改变背景
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:							
									btn1.setBackgroundResource(R.drawable.zhgl_xuanze);							
									break;
								case MotionEvent.ACTION_UP:
									btn1.setBackgroundResource(R.drawable.zhgl0201);
									break;
								default:
									break;
								}
								return false;
							}
	};
	/**
	 * Runs before onStart when a started screen returns, so the fields set here are what onStart
	 * shows; the switch checks only resultCode, not which screen returned.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		String strquxiao;
		String isselect;
		
		switch (resultCode) {
		// With RESULT_OK, a "selectrate" of "yes" takes the new currency from "ratcode" and
		// "newrate"; otherwise the currency and rate sent out earlier come back unchanged.
		// strsumsavemoney is not updated in this case.
		case RESULT_OK:
			Bundle b=intent.getExtras();
			String strvalue = b.getString("ratcode");
			String strrate = b.getString("newrate");
			bundleAddaccount= intent.getExtras();	
			
			String strmvalue = bundleAddaccount.getString("strmoney");
			strctrlflag = bundleAddaccount.getString("controlflag");
			strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
			    strquxiao = bundleAddaccount.getString("quxiao");
			    isselect = bundleAddaccount.getString("selectrate");
			    String strratecode = bundleAddaccount.getString("sendratcode");
			    String strtemprate = bundleAddaccount.getString("sendrate");
			    if(isselect.equals("yes"))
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
		// Result code 2 takes the amount from "money"; a "quxiao" of "bianji" resets the currency
		// to RMB with rate "1", while any other value keeps the returned currency and uses
		// "strmoney" as the amount instead.
		case 2:
			bundleAddaccount= intent.getExtras();		
			String strmvalue2 = bundleAddaccount.getString("money");
			strctrlflag = bundleAddaccount.getString("controlflag");
			strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue2);
			strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue2);
			String strquxiao2 = bundleAddaccount.getString("quxiao");
			isselect = bundleAddaccount.getString("selectrate");
			String strratecode2 = bundleAddaccount.getString("sendratcode");
		    String strtemprate2 = bundleAddaccount.getString("sendrate");
		    if(strquxiao2.equals("bianji"))
		    {
		    	strRateName ="RMB";
		    	strnewrate = "1";
		    }
		    else
		    {
		    	strRateName = strratecode2;
		    	strnewrate = strtemprate2;
		    	String strtempm = bundleAddaccount.getString("strmoney");
		    	strmoney = FormatMoney.getFormatMoneyNoSymbol(strtempm);
				strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strtempm);
		    	
		    }
		    break;
		default:
			break;
			}
		}
	
	/**
	 * Fades the keypad out over 500 ms before hiding it.
	 */
	public void dismissPassWdPadView() 
	{
	    Animation animation = new AlphaAnimation(1.0f, 0.0f);
	    animation.setDuration(500);
	    passwdview.setAnimation(animation);
	    passwdview.setVisibility(View.INVISIBLE);
	    blishow = false; 
	}
	
	/**
	 * Fades the keypad in over 500 ms and marks it as shown.
	 */
	private void showPassWdPadView() 
	{
	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(500);
	    passwdview.setAnimation(animation);
	    passwdview.setVisibility(View.VISIBLE);
	    blishow = true;
	}
	
	/**
	 * Created with no Looper argument during construction, so its messages run on the activity's
	 * main thread and may touch views.
	 */
	public Handler keyboardhandler = new Handler(){
		
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{		
			// Message 1 carries the typed amount under "num" and updates both stored amounts and
			// the display together.
			case 1: 
				String str2 =  msg.getData().getString("num");
				strmoney = FormatMoney.getFormatMoneyNoSymbol(str2);
				strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(str2);
				txtMoney.setText(FormatMoney.getFormatMoney(str2));
				break;
			case 2:
				dismissPassWdPadView();				
				break;
			// Message 3 hides the keypad and opens Cal for the amount.
			case 3:
				dismissPassWdPadView();
				showcomputer();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		

	};
	
	/**
	 * Sends the current amount, currency and rate with request code 3; the answer comes back
	 * through onActivityResult.
	 */
	private void showcomputer()
	{	
		 Intent intent = new Intent();
		 intent.setClass(this, Cal.class);
		 Bundle bundle = new Bundle();
		 bundle.putString("controlflag", "startmoney");
		 bundle.putString("strmoney", strmoney);
		 bundle.putString("sendratcode", strRateName);
		 bundle.putString("sendrate", strnewrate);
		 intent.putExtras(bundle);
		 startActivityForResult(intent,3);	
						
	}	
	private OnClickListener btn_selectrate_click = new OnClickListener() {
		
		public void onClick(View v) 
		{
			showselectratelist();					
		}
	};
	/**
	 * Same as showcomputer, but adds "quxiao" set to "quxiao" and uses request code 0.
	 */
	private void showselectratelist()
	{	
		 Intent intent = new Intent();
		 intent.setClass(this, numSelectRate.class);
		 Bundle bundle = new Bundle();
		 bundle.putString("controlflag", "startmoney");
		 bundle.putString("strmoney", strmoney);
		 bundle.putString("quxiao", "quxiao");
		 bundle.putString("sendratcode", strRateName);
		 bundle.putString("sendrate", strnewrate);
		 intent.putExtras(bundle);
		 startActivityForResult(intent,0);	
						
	}	
}
