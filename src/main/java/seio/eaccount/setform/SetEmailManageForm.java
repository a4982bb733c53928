/*
 * Shows and edits two addresses kept in the TBL_Config table of the config database: a receiving
 * email, and a sending email with its password. onStart reads the stored values through
 * GetEmailInfo into two labels and into the cached fields strgetemailshow and strsendemailshow,
 * then wires two buttons to input dialogs. Each dialog validates its input, writes it through
 * savetheemail or savesendemail, and on success updates both the cached field and its label, so
 * the next dialog opens prefilled with the saved value. Every database helper opens the database
 * file on each call rather than holding a connection.
 */
package seio.eaccount.setform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

public class SetEmailManageForm extends Activity{
	ImageButton btn_sendemail,btn_getemail,btn_yxsz_back,btn_yxsz_save,btn_yxsz_allsave;
	ImageButton btn_yxsz_sendemailsave;
	EditText txt_sendemailinfo,txt_sendemailpsw,txt_reptsendemailpsw,txt_emailinfo;
	View sendview;
	private Dialog senddg;
	private LayoutInflater sendout;
	private ImageButton comback;
	/**
	 * Last values loaded or saved, used to prefill the two dialogs.
	 */
	String strgetemailshow,strsendemailshow;
	TextView txt_show_getemail,txt_show_sendemail;
	/**
	 * Delay in milliseconds before the soft keyboard is toggled after a dialog is shown.
	 */
	int intyanchi=1000;
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which this class only calls in
		// onStart, so these requests stay here.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		requestWindowFeature(android.view.Window.FEATURE_PROGRESS);
	}
	@Override
	protected void onStart() 
	{
		super.onStart();
		// The layout and listeners are set on every start, so returning to this screen reloads the
		// saved addresses from the database.
		setContentView(R.layout.setemailmanageform);
		comback = (ImageButton) findViewById(R.id.cfanhui);
		comback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
		    }
		});
		// A null cursor or an empty table leaves both strings null, so the labels show nothing and
		// the dialogs open empty.
		Cursor curinfo=GetEmailInfo();
		String strgetemail=null;
		String strsendemail=null;
		if(curinfo!=null && curinfo.moveToFirst())
		{
			strgetemail=curinfo.getString(0);
			strsendemail=curinfo.getString(1);
		}
		if(curinfo!=null)
			curinfo.close();
		strgetemailshow=strgetemail;
		strsendemailshow=strsendemail;
		txt_show_getemail= (TextView)findViewById(R.id.show_get);
		txt_show_sendemail= (TextView)findViewById(R.id.show_send);
		txt_show_getemail.setText(strgetemail);
		txt_show_sendemail.setText(strsendemail);
		btn_sendemail = (ImageButton)findViewById(R.id.yxsz_send);
		btn_sendemail.setOnClickListener(btn_sendemail_click);
		btn_getemail = (ImageButton)findViewById(R.id.yxsz_get);
		btn_getemail.setOnClickListener(btn_getemail_click);
	}
	/**
	 * Returns a cursor whose columns are, in order, the receiving email, the sending email and the
	 * sending password. It returns null when the config path is null, the database is not open or
	 * the query throws; otherwise the caller must close it.
	 */
	private Cursor GetEmailInfo()
	{
		Cursor cursor=null;
		String databaseFilename =  EACommon.GetConfigDB();
		if(databaseFilename==null)
			return null;
	    //打开配置数据库
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if(mydatabase.isOpen())
		{
			try
			{
				String strsqlupdateinfo="select CFG_InEmail,CFG_SendEmail,CFG_SendEmailPwd from TBL_Config ";
				cursor = mydatabase.rawQuery(strsqlupdateinfo,null);
				//让查询在关闭数据库前执行并填充结果
			    cursor.getCount();
				mydatabase.close();
			}
			catch(Exception ex)
			{
				Log.e("tag:", ex.getMessage());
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
	 * Writes the sending address and password together. The update has no WHERE clause, so every
	 * row of TBL_Config gets the same values. Returns false when the config path is null or the
	 * statement throws.
	 */
	private boolean savesendemail(String stremail,String strpsw)
	{
		boolean bl=false;
		String databaseFilename =  EACommon.GetConfigDB();
		if(databaseFilename!=null)
		{
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			if(mydatabase.isOpen())
			{
				try
				{
					String strsqlupdateinfo="update TBL_Config set CFG_SendEmail =?, CFG_SendEmailPwd =?";
				    mydatabase.execSQL(strsqlupdateinfo, new Object[]{stremail, strpsw});
				    mydatabase.close();
				    bl=true;
				}
				catch(Exception ex)
				{
					Log.e("tag:", ex.getMessage());
				}
			}
			else
				bl=true;
		}
		return bl;
	}
	/**
	 * Same pattern as savesendemail, but sets only the receiving address, on every row of
	 * TBL_Config.
	 */
	private boolean savetheemail(String stremail)
	{
		boolean bl=false;
		String databaseFilename =  EACommon.GetConfigDB();
		if(databaseFilename!=null)
		{
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			if(mydatabase.isOpen())
			{
				try
				{
					String strsqlupdateinfo="update TBL_Config set CFG_InEmail =?";
				    mydatabase.execSQL(strsqlupdateinfo, new Object[]{stremail});
				    mydatabase.close();
				    bl=true;
				}
				catch(Exception ex)
				{
					Log.e("tag:", ex.getMessage());
				}
			}
			else
				bl=true;
		}
		return bl;
	}
	/**
	 * Opens a dialog for the sending address, password and repeated password, and saves them only
	 * if every check passes.
	 */
	private OnClickListener btn_sendemail_click = new OnClickListener()
	{
		public void onClick(View v)
		{
			LayoutInflater factory = LayoutInflater.from(SetEmailManageForm.this);
			final View DialogView = factory.inflate(R.layout.setsendemaildlg, null);
			EditText txt_sendemail = (EditText) DialogView.findViewById(R.id.yxsz_txt_sendemail);
			// Only the address is prefilled; the password fields always start empty.
			txt_sendemail.setText(strsendemailshow);
			AlertDialog dlg = new AlertDialog.Builder(SetEmailManageForm.this)
			.setTitle("设置常用发送邮箱")
			.setView(DialogView)
			.setPositiveButton("确定", 
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						EditText txt_sendemail = (EditText) DialogView.findViewById(R.id.yxsz_txt_sendemail);
						EditText txt_sendpsw = (EditText) DialogView.findViewById(R.id.yxsz_txt_emailpsw);
						EditText txt_sendreptpsw = (EditText) DialogView.findViewById(R.id.yxsz_txt_reptemailpsw);
                        // Passwords are trimmed too, so leading and trailing spaces are dropped
                        // before the comparison and before storage.
                        String strsendemail = txt_sendemail.getText().toString().trim();
                        String strsendpsw = txt_sendpsw.getText().toString().trim();
                        String strsendreptpsw = txt_sendreptpsw.getText().toString().trim();
                        // Checks run in order and the first failure shows its toast and saves
                        // nothing. The dialog still closes, because AlertDialog buttons dismiss it
                        // after their handler runs.
                        if ( strsendemail.length() == 0  )
                		{
                        	DisplayToast("发送邮箱不能为空");
                		}
                        else if ( strsendpsw.length() == 0  )
                        {
                        	DisplayToast("发送邮箱密码不能为空");
                        }
                        else if (!strsendpsw.equals(strsendreptpsw))
                        {
                        	DisplayToast("发送邮箱密码不一致");
                        }
                        else
                		{
                        	int email1=strsendemail.lastIndexOf(".");
                        	int email2=strsendemail.lastIndexOf("@");
                        	if(email2!=-1 && email1>email2 && email1!=-1)
                        	{
    							boolean blsuccess=savesendemail(strsendemail,strsendpsw) ;
    							if(blsuccess)
    							{
    								// The cached value and the label change only after the
    								// database write reports success.
    								strsendemailshow=strsendemail;
    								txt_show_sendemail.setText(strsendemail);
    								DisplayToast("发件邮箱更新成功");
    							}
    							else
    								DisplayToast("更新失败");
                        	}
                        	else
                        	{
                        		DisplayToast("发送邮箱格式错误");
                        	}
                		}
					}
				}
			)
			.setNegativeButton("取消", 
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				}
			)
			.create();
			dlg.show();
			// Opens the soft keyboard for the dialog's fields once the delay has passed.
			final Timer timer = new Timer();
	        timer.schedule(new TimerTask()
	        {
				public void run()
	            {
	                Log.e("TAG","run");
	                // This runs on the timer's background thread, not the UI thread.
	                InputMethodManager inputManager = (InputMethodManager) btn_sendemail.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
	                inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	                // Cancelling after the single run ends the timer's thread.
	                timer.cancel();
	            }
	        },intyanchi);
		}
	};
	/**
	 * Same flow as the sending dialog, but with a single field for the receiving address.
	 */
	private OnClickListener btn_getemail_click = new OnClickListener()
	{
		public void onClick(View v)
		{
			LayoutInflater factory = LayoutInflater.from(SetEmailManageForm.this);
			final View DialogView = factory.inflate(R.layout.editaccountinfodlg, null);
			EditText txt_newname = (EditText) DialogView.findViewById(R.id.xjzt_edit_ztmc);
			txt_newname.setText(strgetemailshow);
			AlertDialog dlg = new AlertDialog.Builder(SetEmailManageForm.this)
			.setTitle("设置常用接收邮箱")
			.setView(DialogView)
			.setPositiveButton("确定", 
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// The field is looked up again from DialogView because the outer local is
						// not final and cannot be used in this inner class.
						EditText txt_newname = (EditText) DialogView.findViewById(R.id.xjzt_edit_ztmc);
						txt_newname.setHint("常用接收邮箱");//设置输入边框的默认提示
                        String strgetemail = txt_newname.getText().toString().trim();
                        if ( strgetemail.length() == 0  )
                		{
                        	DisplayToast("接收邮箱不能为空");
                		}
                        else
                		{
                        	int email1=strgetemail.lastIndexOf(".");
                        	int email2=strgetemail.lastIndexOf("@");
                        	if(email2!=-1 && email1>email2 && email1!=-1)
                        	{
    							boolean blsuccess=savetheemail(strgetemail);
    							if(blsuccess)
    							{
    								strgetemailshow=strgetemail;
    								txt_show_getemail.setText(strgetemail);
    								DisplayToast("收件邮箱更新成功");
    							}
    							else
    								DisplayToast("更新失败");
                        	}
                        	else
                        	{
                        		DisplayToast("收件邮箱格式错误");
                        	}
                		}
					}
				}
			)
			.setNegativeButton("取消", 
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				}
			)
			.create();
			dlg.show();
			final Timer timer = new Timer();
	        timer.schedule(new TimerTask()
	        {
				public void run()
	            {
	                Log.e("TAG","run");
	                InputMethodManager inputManager = (InputMethodManager) btn_getemail.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
	                inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	                timer.cancel();
	            }
	        },intyanchi);
		}
	};
	private OnClickListener btn_yxsz_sendemailsave_click = new OnClickListener()
	{
		public void onClick(View v)
		{
		}
	};	
	/**
	 * Validates and saves both addresses from the on-screen fields in one action, collecting every
	 * result into a single toast.
	 */
	private OnClickListener btn_yxsz_allsave_click = new OnClickListener()
	{
		public void onClick(View v)
		{
			String strerror="";
			String stremail = txt_sendemailinfo.getText().toString().trim();
			String strpsw = txt_sendemailpsw.getText().toString().trim();
			String strreptpsw = txt_reptsendemailpsw.getText().toString().trim();
			// A password problem skips saving the sending address, but the receiving address below
			// is still checked and saved.
			if ( strpsw.length() == 0 )
           	{
            	strerror="发件邮箱密码不能为空";
           	}
			else if ( strreptpsw.length() == 0 )
			{
				strerror="请再次输入发件邮箱密码";
			}
			else if ( !strpsw.equals(strreptpsw) )
			{
				strerror="两次输入密码不一致";
			}
			else
			{
				if ( stremail.length() != 0  )
           		{
					int email1=stremail.lastIndexOf(".");
                	int email2=stremail.lastIndexOf("@");
                	// email2>0 requires at least one character before the @, which the dialogs do
                	// not. For example, "@b.com" passes the dialog check (index 0) but fails here.
                	if(email2>0 && email1>email2 && email1!=-1)
                	{
                		boolean blsuccess=savesendemail(stremail,strpsw);
						if(blsuccess)
						{	
							if(strerror.length()!=0)
							{
								strerror+="\n"+"发件邮箱更新成功";
							}
							else
								strerror+="发件邮箱更新成功";
						}
						else
						{
							if(strerror.length()!=0)
							{
								strerror+="\n"+"发件邮箱更新失败";
							}
							else
								strerror+="发件邮箱更新失败";
						}
                	}
                	else
                	{
                		if(strerror.length()!=0)
						{
							strerror+="\n"+"发件邮箱格式错误";
						}
						else
							strerror+="发件邮箱格式错误";
                	}
           		}
				else
           		{
					if(strerror.length()!=0)
					{
						strerror+="\n"+"发件邮箱不能为空";
					}
					else
						strerror+="发件邮箱不能为空";
           		}
			}
			// Each receiving-address message is prefixed with a newline, whether or not earlier
			// text exists.
			String strshouemail=txt_emailinfo.getText().toString().trim();
			if(strshouemail.length()==0)
			{
				strerror+="\n"+"收件邮箱不能为空";
			}	
			else
			{
				int email1=strshouemail.lastIndexOf(".");
            	int email2=strshouemail.lastIndexOf("@");
            	if(email2!=-1 && email1>email2 && email1!=-1)
            	{
            		boolean blsuccess=savetheemail(strshouemail);
					if(blsuccess)
					{	
						strerror+="\n"+"收件邮箱更新成功";
					}
					else
					{
						strerror+="\n"+"收件邮箱更新失败";
					}
            	}	
				else
	            {
					strerror+="\n"+"收件邮箱格式错误";
	            }
			}
           	// Shows all collected results at once, for example a password error on one line and
           	// the receiving-address result on the next.
           	DisplayToast(strerror);
		}
	};
	private OnClickListener btn_yxsz_save_click = new OnClickListener()
	{
		public void onClick(View v)
		{
		}
	};
	
	private OnClickListener btn_yxsz_back_click = new OnClickListener()
	{
		public void onClick(View v)
		{
			finish();
		}
	};
	/**
	 * Short toast helper used by every handler; it is called from dialog callbacks on the UI
	 * thread.
	 */
	public void DisplayToast(String str)
    {
		Context context = this;
		CharSequence text = str;
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
    }
}
