/*
 * Lets the user set or change a password kept in the TBL_Config table of the database file named
 * by EACommon.GetConfigDB(), and toggle a lock-status flag stored next to it. onStart loads the
 * config row into strpswstate and strpswinfo and picks the status image. The lock button opens a
 * set-password dialog when CFG_Pwd is empty; otherwise it flips the status and writes it back. The
 * change button asks for the current password first when one exists. Four private helpers each
 * open the database and run one statement. A timer after each dialog toggles the soft keyboard
 * intyanchi milliseconds later.
 */
package seio.eaccount.setform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

public class PasswordManageForm extends Activity {
	private ImageButton comback;// 返回按钮
	
	/*密码状态显示*/
	ImageView txt_pswstate;
	
	/*开关状态滑动*/
	ImageButton btn_mmsd_lock;
	
	/*修改密码*/
	ImageButton btn_mmsd_change;
	
	/*返回*/
	ImageButton btn_mmsd_back;
	
	/*局部变量*/
	String strpswstate;/*锁住状态。true:1  false:0*/
	/**
	 * Cached CFG_Pwd value, refreshed in onStart and again on every change click; it is null when
	 * the column holds NULL.
	 */
	String strpswinfo;/*密码信息*/
	
	/**
	 * Milliseconds passed to every Timer.schedule call here, so each keyboard toggle runs 200 ms
	 * after its dialog is shown.
	 */
	int intyanchi = 200;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window features are requested here, before setContentView, which only runs later in
		// onStart; Android requires this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口标题栏
		requestWindowFeature(Window.FEATURE_PROGRESS);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The layout is set and all views are bound in onStart rather than onCreate, so this whole
		// setup, including the database read, reruns each time the activity becomes visible again.
		setContentView(R.layout.passwordmanageform);
		// 给带回button设置单击事件监听器
		comback = (ImageButton) findViewById(R.id.cfanhui);
		comback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		
		//返回按钮
		btn_mmsd_back = (ImageButton) findViewById(R.id.mmsd_back);
		btn_mmsd_back.setOnClickListener(btn_mmsd_back_click);
		
		/*密码状态显示*/
		txt_pswstate = (ImageView) findViewById(R.id.mmsd_tv_state);
		
		/*开关状态滑动*/
		btn_mmsd_lock = (ImageButton) findViewById(R.id.mmsd_islocked);
		// The touch listener only swaps the background and returns false, so the click listener
		// set next still receives the tap.
		btn_mmsd_lock.setOnTouchListener(btn_mmsd_lock_touch);
		btn_mmsd_lock.setOnClickListener(btn_mmsd_lock_click);
		
		/*修改密码*/
		btn_mmsd_change = (ImageButton) findViewById(R.id.mmsd_xgmm);
		btn_mmsd_change.setOnTouchListener(btn_mmsd_change_touch);
		btn_mmsd_change.setOnClickListener(btn_mmsd_change_click);
		
		//初始化密码状态
		Cursor curpsw = getpswinfoconfig();
		// Column 0 is CFG_PwdLockingStatus and column 1 is CFG_Pwd, in the order of the col array
		// in getpswinfoconfig; only the first row is read.
		curpsw.moveToFirst();
		strpswstate = curpsw.getString(0);
		strpswinfo = curpsw.getString(1);
		curpsw.close();
		
		/*判断显示*/
		if (strpswstate.equals("0")) {
			// Status "0" shows ls01; any other value, including "1", shows ls02. This is the same
			// mapping the lock click uses.
			txt_pswstate.setBackgroundResource(R.drawable.ls01);
		} else {
			txt_pswstate.setBackgroundResource(R.drawable.ls02);
		}
	}
	
	/**
	 * 返回按钮
	 */
	private OnClickListener btn_mmsd_back_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			finish();
			
		}
	};
	
	/**
	 * 修改密码按钮
	 */
	private OnClickListener btn_mmsd_change_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			//密码验证
			Cursor curpsw = getpswinfoconfig();
			// Rereads CFG_Pwd so the branch below sees any password the lock button wrote since
			// onStart.
			curpsw.moveToFirst();
			strpswinfo = curpsw.getString(1);
			curpsw.close();
			
			// A non-null stored password must be confirmed before a new one can be set; null goes
			// straight to the set-password dialog. An empty string counts as set here, while the
			// lock click treats length 0 as unset.
			if(strpswinfo != null)
			{
				//验证密码对话框
				LayoutInflater inflater = LayoutInflater.from(PasswordManageForm.this); 
				// The view is inflated without a parent and kept in a final local, so the
				// positive-button callback can read the entered text when it fires.
				final View DialogView = inflater.inflate(R.layout.checkpswdlg,null);
				AlertDialog dlg = new AlertDialog.Builder(PasswordManageForm.this) 
					.setTitle("验证密码")
					.setView(DialogView) 
					.setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{ 
						public void onClick(DialogInterface dialog, int whichButton) { 
							//用户输入密码
							EditText txt_newname = (EditText) DialogView.findViewById(R.id.xgmm_et_ckpsw);
							// Input is trimmed, so an all-blank entry becomes empty and is
							// rejected with a toast.
							String  strname= txt_newname.getText().toString().trim();
							if(strname.length() != 0)
							{
								//判断密码是否存在
								Cursor curcount = getpswbypswconfig(strname);
								// Verification counts the TBL_Config rows whose CFG_Pwd equals the
								// trimmed entry, passed as a bound argument. Any count above zero
								// accepts it; e.g. stored "abc" and input " abc " pass after
								// trimming.
								int intcount = curcount.getCount();
								curcount.close();
								boolean blsuccess = false;
								if (intcount > 0) {
									blsuccess = true;
								} else {
									blsuccess = false;
								}
								if(blsuccess)
								{
									//设置密码对话框
									LayoutInflater inflater = LayoutInflater.from(PasswordManageForm.this); 
									// After a correct password, a nested dialog opens with the
									// editpassword layout. It validates the new password the same
									// way as the no-password branch.
									final View DialogView1 = inflater.inflate(R.layout.editpassword,null);
									AlertDialog dlg = new AlertDialog.Builder(PasswordManageForm.this) 
										.setTitle("设置密码")
										.setView(DialogView1) 
										.setPositiveButton("确定", new DialogInterface.OnClickListener() 
										{ 
											public void onClick(DialogInterface dialog, int whichButton) { 
												//用户输入新密码
												EditText txt_newname = (EditText) DialogView1.findViewById(R.id.xgmm_et_psw);
												String  strname= txt_newname.getText().toString().trim();
										
												EditText txt_repname = (EditText) DialogView1.findViewById(R.id.xgmm_et_reptpsw);
												String  strrepname= txt_repname.getText().toString().trim();
												
												// Both trimmed fields must be non-empty and equal
												// before the value is written to CFG_Pwd with flag
												// "1". A blank field or a mismatch only shows a
												// toast and leaves the stored password as it was.
												if((strname.length() != 0) && (strrepname.length() != 0))
												{
													//如果二者一致
													if(strname.equals(strrepname))
													{
														boolean blsuccess = updatethepswconfig(strname,"1");
														
														if(blsuccess)
														{
															DisplayToast("密码设置成功");
														}
														else
														{
															DisplayToast("更新失败");
														}
													}
													else
													{
														DisplayToast("设置密码跟重复密码不一致");
													}
												}
												else
												{
													DisplayToast("请输入设置密码");
												}
											} 
									
										}) 
										.setNegativeButton("取消", new DialogInterface.OnClickListener() 
										{
											public void onClick(DialogInterface dialog, int whichButton) 
											{} 
										})
										.create();// 创建对话框 
									dlg.show();
									
									// One-shot task on a background Timer thread. Calling cancel
									// inside run lets the running task finish and then ends that
									// thread.
									final Timer timer = new Timer();
									timer.schedule(new TimerTask()
									{    
										public void run()
										{    
											timer.cancel();
											Log.e("TAG", "run");    
											InputMethodManager imm = (InputMethodManager)btn_mmsd_change.getContext()    
													.getSystemService(Context.INPUT_METHOD_SERVICE);    
											// toggleSoftInput flips the keyboard's visibility
											// rather than setting it, so the result depends on
											// whether the keyboard was already shown.
											imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
										}    
									}, intyanchi);
									
									
								}
								else
								{
									DisplayToast("密码错误");
								}
							}
							else
							{
								DisplayToast("请输入验证密码");
							}
						} 
					}) 
					.setNegativeButton("取消", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{} 
					})
					.create();// 创建对话框 
				dlg.show();
			}
			else
			{
				//修改密码对话框
				LayoutInflater inflater = LayoutInflater.from(PasswordManageForm.this); 
				// No password is stored yet, so the set-password dialog opens directly, with no
				// verification step.
				final View DialogView = inflater.inflate(R.layout.editpassword,null);
				AlertDialog dlg = new AlertDialog.Builder(PasswordManageForm.this) 
					.setTitle("设置密码")
					.setView(DialogView) 
					.setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{ 
						public void onClick(DialogInterface dialog, int whichButton) { 
							//用户输入新密码
							EditText txt_newname = (EditText) DialogView.findViewById(R.id.xgmm_et_psw);
							String  strname= txt_newname.getText().toString().trim();
					
							EditText txt_repname = (EditText) DialogView.findViewById(R.id.xgmm_et_reptpsw);
							String  strrepname= txt_repname.getText().toString().trim();
							
							if((strname.length() != 0) && (strrepname.length() != 0))
							{
								//如果二者一致
								if(strname.equals(strrepname))
								{
									boolean blsuccess = updatethepswconfig(strname,"1");
									
									if(blsuccess)
									{
										DisplayToast("密码设置成功");
										
									}
									else
									{
										DisplayToast("更新失败");
									}
								}
								else
								{
									DisplayToast("设置密码跟重复密码不一致");
								}
							}
							else
							{
								DisplayToast("请输入设置密码");
							}
						} 
				
					}) 
					.setNegativeButton("取消", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{} 
					})
					.create();// 创建对话框 
				dlg.show();
			}
			
			
			// This timer runs for both branches right after the first dialog is shown. In the
			// verify path the keyboard is toggled here, and once more by the nested dialog's own
			// timer after verification.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{    
				public void run()
				{    
					Log.e("TAG", "run");    
					InputMethodManager imm = (InputMethodManager)btn_mmsd_change.getContext()    
							.getSystemService(Context.INPUT_METHOD_SERVICE);    
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
					timer.cancel();
				}    
			}, intyanchi);
			
			
		}
	};
	
	/**
	 * 修改密码按钮按下监听
	 */
	private OnTouchListener btn_mmsd_change_touch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN and ACTION_UP change the background. Returning false leaves the
			// event to the view, so the click listener still fires.
			switch (event.getAction()) {
			// 按钮按下
			case MotionEvent.ACTION_DOWN:
				btn_mmsd_change.setBackgroundResource(R.drawable.xuanze);
				break;
			// 按钮弹起
			case MotionEvent.ACTION_UP:
				btn_mmsd_change.setBackgroundResource(R.drawable.weixuanze);
				break;
			}
			return false;
		}
	};
	
	/**
	 * 锁住按钮
	 */
	private OnClickListener btn_mmsd_lock_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			//检测是否设置过密码
			Cursor curis = CheckIsSetPswconfig();
			// CFG_Pwd from the first row decides the branch: null or empty means no password has
			// been set.
			curis.moveToFirst();
			String stris = curis.getString(0);
			curis.close();
			boolean blsuccess = false;
			if((stris == null) || (stris.length() == 0)) //没有设置密码
			{
				//修改密码对话框
				LayoutInflater inflater = LayoutInflater.from(PasswordManageForm.this); 
				final View DialogView = inflater.inflate(R.layout.editpassword,null);
				AlertDialog dlg = new AlertDialog.Builder(PasswordManageForm.this) 
					.setTitle("设置密码")
					.setView(DialogView) 
					.setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{ 
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							 //用户输入新密码
							EditText txt_newname = (EditText) DialogView.findViewById(R.id.xgmm_et_psw);
							// Unlike the change dialogs, these entries are not trimmed. Spaces
							// stay part of the stored password, and a spaces-only entry passes the
							// emptiness check.
							String  strname= txt_newname.getText().toString();
							EditText txt_repname = (EditText) DialogView.findViewById(R.id.xgmm_et_reptpsw);
							String  strrepname= txt_repname.getText().toString();
							if((strname.length() != 0) && (strrepname.length() != 0))
							{
								boolean blsuccess = true;
								//如果二者一致
								if(strname.equals(strrepname))
								{
									// Only CFG_Pwd is written. strpswstate and the status image
									// stay unchanged, so the next tap, now finding a password, is
									// what toggles the lock.
									blsuccess = updatethepswconfig(strname,"1");
									if(blsuccess)
									{
										DisplayToast("密码设置成功");
									}
									else
									{
										DisplayToast("更新失败");
									}
								}
								else
								{
									DisplayToast("密码不一致");
								}
							}
							else
							{
								DisplayToast("密码不能为空");
							}
						} 
					}) 
					.setNegativeButton("取消", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{} 
					})
					.create();// 创建对话框 
				dlg.show();
				
				
				final Timer timer = new Timer();
				timer.schedule(new TimerTask()
				{    
					public void run()
					{    
						timer.cancel();
						Log.e("TAG", "run");    
						InputMethodManager imm = (InputMethodManager)btn_mmsd_change.getContext()    
								.getSystemService(Context.INPUT_METHOD_SERVICE);    
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
					}    
				}, intyanchi);
			}
			else
			{
				// With a password present, each tap flips strpswstate and swaps the image to match
				// onStart's mapping; e.g. "0" becomes "1" and shows ls02. Any value other than "0"
				// becomes "0".
				if(strpswstate.equals("0"))
				{
					strpswstate = "1";
					txt_pswstate.setBackgroundResource(R.drawable.ls02);
				}
				else
				{
					strpswstate = "0";
					txt_pswstate.setBackgroundResource(R.drawable.ls01);
				}
				// Flag "0" writes strpswstate into CFG_PwdLockingStatus; only a failed write shows
				// a toast.
				blsuccess = updatethepswconfig(strpswstate,"0");
				
				if(!blsuccess)
				{
					DisplayToast("更新失败");
				}
			}
		}
	};
	
	
	/**
	 * 锁住按钮按下监听
	 */
	private OnTouchListener btn_mmsd_lock_touch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Same pattern as the change button's touch listener, with the hllyxuanze and
			// hllyweixuanze backgrounds.
			switch (event.getAction()) {
			// 按钮按下
			case MotionEvent.ACTION_DOWN:
				btn_mmsd_lock.setBackgroundResource(R.drawable.hllyxuanze);
				break;
			// 按钮弹起
			case MotionEvent.ACTION_UP:
				btn_mmsd_lock.setBackgroundResource(R.drawable.hllyweixuanze);
				break;
			}
			return false;
		}
	};
	
		
	
	/**
	 * Returns a cursor over the TBL_Config rows whose CFG_Pwd equals strpsw; the caller uses only
	 * getCount(). Returns null when GetConfigDB gives null, when the database is not open, or when
	 * the query throws.
	 */
	private Cursor getpswbypswconfig(String strpsw)
	{
		Cursor curquery = null;
		
		// 从数据库config 中获取密码信息
		String databaseFilename = EACommon.GetConfigDB(); // 获取config.db文件地址
		if (databaseFilename == null) {
			return curquery;
		}

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);// 打开或创建config.db数据库
		String[] col = {"CFG_PwdLockingStatus","CFG_Pwd"};// 定义列
		if (mydatabase.isOpen()) {
			try {
				curquery = mydatabase.query("TBL_Config", col,"CFG_Pwd = ?", new String[] { strpsw }, null, null, null);// 获取数据Cursor;
				// 判断当前的值

				Integer.valueOf(curquery.getCount());
				
				// The getCount() call above makes the cursor run its query before the database is
				// closed; its Integer result is discarded.
				mydatabase.close();// 关闭数据库
				return curquery;
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
			}
		}
		return null;
	}
	
	/**
	 * Raw query of CFG_Pwd from every TBL_Config row; the caller reads only the first row. The
	 * result is null when GetConfigDB gives null, when the database is not open, or when the query
	 * throws.
	 */
	private Cursor CheckIsSetPswconfig()
	{
		Cursor curquery = null;
		
		// 从数据库config 中获取密码信息
		String databaseFilename = EACommon.GetConfigDB(); // 获取config.db文件地址
		if (databaseFilename == null) {
			return curquery;
		}

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);// 打开或创建config.db数据库
		String strsqlupdateinfo = "";
		if (mydatabase.isOpen()) {
			try {
				strsqlupdateinfo = "select CFG_Pwd from TBL_Config" ; 	 
				curquery = mydatabase.rawQuery(strsqlupdateinfo, null); 
				// 判断当前的值

				Integer.valueOf(curquery.getCount());
			
				mydatabase.close();// 关闭数据库
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				return null;
			}
		}
		return curquery;
	}
	
	
	/**
	 * strflag selects the column. "0" puts strvalue directly into the SQL text for
	 * CFG_PwdLockingStatus, so it is only given "0" or "1". "1" binds strvalue to CFG_Pwd. With no
	 * WHERE clause, every row is updated. Returns false for a null file name or a thrown
	 * statement. Returns true after a successful execute or when the database is not open.
	 */
	private boolean updatethepswconfig(String strvalue,String strflag)
	{
		boolean blsuccess = false;
		// 更新到数据库config 中
		String databaseFilename = EACommon.GetConfigDB(); // 获取config.db文件地址
		if (databaseFilename == null) {
			return blsuccess;
		}
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);// 打开或创建config.db数据库
		String strsqlupdateinfo = "";
		// Empty bind array for the status update, whose value is already in the SQL text. The
		// execSQL overload with arguments rejects a null array.
		Object[] bindargs = new Object[0];
		if (mydatabase.isOpen()) {
			try {
				if(strflag.equals("0")) //锁住状态
				{
					strsqlupdateinfo = "update TBL_Config set CFG_PwdLockingStatus =" + strvalue;// 保存锁住状态
				}
				else if(strflag.equals("1")) //锁住密码
				{
					strsqlupdateinfo = "update TBL_Config set CFG_Pwd = ?";// 保存密码信息
					bindargs = new Object[] { strvalue };
				}
				
				mydatabase.execSQL(strsqlupdateinfo, bindargs);
				mydatabase.close();// 关闭数据库
				blsuccess = true;
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
			}
		}
		else
		{
			blsuccess = true;
		}
		
		return blsuccess;
	}
	
	/**
	 * Queries CFG_PwdLockingStatus and CFG_Pwd, in that order, from all TBL_Config rows; callers
	 * read the first row as indexes 0 and 1. Returns null for a null file name, an unopened
	 * database or a query exception.
	 */
	private Cursor getpswinfoconfig()
	{
		Cursor curquery = null;
		
		// 从数据库config 中获取密码信息
		String databaseFilename = EACommon.GetConfigDB(); // 获取config.db文件地址
		if (databaseFilename == null) {
			return curquery;
		}

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);// 打开或创建config.db数据库
		String[] col = {"CFG_PwdLockingStatus","CFG_Pwd"};// 定义列
		if (mydatabase.isOpen()) {
			try {
				curquery = mydatabase.query("TBL_Config", col,null, null, null, null, null);// 获取数据Cursor;
				// 判断当前的值
				Integer.valueOf(curquery.getCount());
				mydatabase.close();// 关闭数据库
				return curquery;
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
			}
		}
		return null;
	}
	
	
	/**
	 * Short toast used to report every dialog and update outcome on this screen.
	 */
	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

}
