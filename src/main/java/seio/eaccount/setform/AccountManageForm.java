/*
 * Runs the account-set management screen: it shows the set's name, start date and three
 * responsible people from TBL_AccountWrapInfo, lets each person be edited, opens InitBalance,
 * reopens the last closed month, backs up and deletes the current year, and rolls a year closed
 * through period 12 into the next. Year folders sit under DATABASE_PATH/MyData/<EACommon.ZTMC>. A
 * year is chosen by setting EACommon.ZTYEAR before InitiForm runs, and every database helper asks
 * EACommon.GetDB for the file on each call. onStart rebuilds all views and listeners, and new-year
 * creation runs on a worker thread that reports to handler by message code.
 */
package seio.eaccount.setform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import seio.eaccount.common.EACommon;
import seio.eaccount.main.InitAccount;
import seio.test.set.R;

public class AccountManageForm extends Activity {
	
	/**
	 * Root on external storage. Live data sits in DATABASE_PATH/PATH_USE/<company>/<year>, and
	 * copydbtobank puts each backup in DATABASE_PATH/PATH_BANK/<name>_<timestamp>_auto before a
	 * year is deleted.
	 */
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ekj_lephone";
	private final String PATH_USE = "MyData";        //备份使用的文件路径
	private final String PATH_BANK="AutoBackup";      //备份根目录
	
	/**
	 * Delay in milliseconds that the three person-edit dialogs pass to Timer.schedule before
	 * toggling the soft keyboard.
	 */
	int intyanchi = 200;
	
	/**
	 * Code chosen by getkjzd. onStart shows the 2007 label for "3" and the 2013 label for "4", and
	 * leaves the TextView untouched for any other value.
	 */
	String strkjzd;
	TextView textview_kjzd;
	
	/**
	 * 存放账套详细信息
	 */
	TextView txt_ztmc;      //账套名称
	TextView txt_qysj;      //起用账套的日期
	TextView txt_zbr;       //制表人
	TextView txt_shr;       //审核人
	TextView txt_jzr;       //记账人
	
	/**
	 * 公司各个字段
	 */
	ImageButton btn_ztgl_back;     //返回按钮
	ImageButton btn_ztgl_ztname;    //账套名称按钮
	ImageButton btn_ztgl_zttime;   //账套日期按钮
	ImageButton btn_ztgl_ztmkperson;   //账套制表人按钮
	ImageButton btn_ztgl_checkperson;   //账套审核人按钮
	ImageButton btn_ztgl_recordperson;   //账套记帐人按钮
	ImageButton btn_ztgl_yue;       //期初余额按钮
	ImageButton btn_fjz;            //反结账
	ImageButton btn_ztgl_chongzhi;   //账套重置
	Button btn_xjzt_save;
	String strdbztmc ;           //数据库选择的账套名称
	/**
	 * Start date as stored in AWI_ZTQYRQ and parsed elsewhere as yyyy-MM-dd. Its first four
	 * characters give the year used by DeleteHtmlByMonth, UpdateRangeByMonth and scnewaccount, and
	 * btnnewaccount_click reloads it before building the new year's path.
	 */
	String strdbqysj;     //数据库起用账套的日期
	String strdbzbr ;       //数据库制表人
	String strdbshr ;       //数据库审核人
	String strdbjzr;       //数据库记帐人
	String strdbztbh;       //数据库的AWI_AccountWrapId
	/**
	 * First open period as BeginEndDate()[2] returns it, refreshed on each reverse-close click.
	 * Null or empty means no period is open, and the dialog then offers to reopen period 12.
	 */
	String strjzmonth;              //将要反记账月份
	int intisfirst;
	SQLiteDatabase mydb;
	/**
	 * 帐套选择
	 */
	AccountAdapter actadapter= null;//帐套适配器
	ImageButton btnchoose;//数据选择
	
	private LayoutInflater accountout;//账号帮助
	private Dialog accountdg;//账号帮助
	/**
	 * Rows of the year dialog, one map per year folder holding "CMP_year" (the folder name) and
	 * "img" ("1" ticked, "0" not). getztyear replaces the whole list, and AccountAdapter reads
	 * this field on every call, so each rebuild is followed by a fresh adapter to redraw the
	 * ListView.
	 */
	private ArrayList<Map<String, Object>> accountdata;//帐套数据
	ImageButton btnnewaccount;//生成新帐套
	private ImageButton comback;//返回按钮
	/**
	 * Spinner shown while scnewaccount runs; handler dismisses it for codes 1, 2 and 3.
	 */
	ProgressDialog m_pDialog;
	ListView lv_selaccount ;//选择帐套界面
	Button btn_tally_quxiao;
	View accountview;
	/**
	 * 获取屏幕的宽和高
	 */
	int screenWidth;
	
	/**
	 * Screen size taken in onCreate; btnchoose_click gives the year dialog its smaller size only
	 * for an exact 320 by 480 display.
	 */
	int screenHeigth;
	
	/**
	 * 账套管理，返回按钮
	 */
	private OnClickListener ztgl_back_click = new OnClickListener()
	{
		public void onClick(View v)
		{
			finish();
		}
	};
	/**
	 * Row index of the year currently ticked in the year dialog. It is reset to 0 whenever onStart
	 * or a deleted year rebuilds the list.
	 */
	private int balanceIndex = 0;
	/**
	 * 账套名称按钮
	 */
	private OnTouchListener btn_ztgl_ztname_touch = new OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{

			return false;
		}
	};
	
	/**
	 * 账套日期按钮
	 */
	private OnTouchListener btn_ztgl_zttime_touch = new OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			return false;
		}
	};
	
	/**
	 * 账套制表人按钮,当用户触摸到特定区域的时候返回这个消息
	 */
	private OnTouchListener btn_ztgl_ztmkperson_touch = new OnTouchListener()
	{
		 // Shows the pressed drawable on touch down and the normal one on release. Returning false
		 // leaves the event unconsumed, so the click listener set in onStart still fires and opens
		 // the edit dialog.
		 public boolean onTouch(View v, MotionEvent event)
		 {
			 switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					btn_ztgl_ztmkperson.setBackgroundResource(R.drawable.xuanze);
					break;
				case MotionEvent.ACTION_UP:
					btn_ztgl_ztmkperson.setBackgroundResource(R.drawable.weixuanze);
					break;
				}
				return false;		 
		 }
	};
	
	/**
	 * 账套审核人按钮
	 */
	private OnTouchListener btn_ztgl_checkperson_touch = new OnTouchListener()
	{
		// Same pressed and released swap as the preparer button, for the reviewer button; the
		// click still reaches btn_ztgl_checkperson_click.
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				btn_ztgl_checkperson.setBackgroundResource(R.drawable.xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_ztgl_checkperson.setBackgroundResource(R.drawable.weixuanze);
				break;
			}
			return false;
		}
	};
	
	/**
	 * 账套记帐人按钮
	 */
	private OnTouchListener btn_ztgl_recordperson_touch = new OnTouchListener()
	{
		// Same swap for the bookkeeper button; returning false lets btn_ztgl_recordperson_click
		// run.
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				btn_ztgl_recordperson.setBackgroundResource(R.drawable.xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_ztgl_recordperson.setBackgroundResource(R.drawable.weixuanze);
				break;
			}
			return false;
		}
	};
	
	/**
	 * 定义取消按钮消息
	 */
	private OnClickListener btn_tally_quxiao_click = new OnClickListener()
	{
		public void onClick(View v)
		{
			// Closes the year dialog without touching the ticked row or EACommon.ZTYEAR.
			accountdg.cancel();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Window features must be requested before any content is set. The layout is only set
	    // later in onStart, so requesting them here is in time.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		WindowManager manage = getWindowManager(); 
		Display display = manage.getDefaultDisplay();
		//获取屏幕的宽和高
		screenWidth = display.getWidth();
		screenHeigth = display.getHeight();
		Log.i("width", String.valueOf(screenWidth));
		Log.i("Heigth", String.valueOf(screenHeigth));
	}
	
	/**
	 * 目录为空时删除该目录
	 */
	private void delztmc(File file)
	{
		  // Removes the folder only when it exists, is a directory and has no entries left.
		  // copydbtobank uses this to drop a company folder once its last year is gone, and a
		  // folder that still has entries is left alone.
		  if (file.exists() && file.isDirectory())
		  {
		   File[] files = file.listFiles();
		   if (files.length == 0) {
		    file.delete();
		   }
		  }		
	}

	 /**
     * 删除指定文件/目录
     * @param file 文件或目录
     */
    private void deletethenFile(File file) {
           
           // Depth-first delete: a directory's children are removed first because File.delete only
           // removes an empty directory. A path that does not exist just prints a message.
           if (file.exists()) {
                  
                  if (file.isFile()) {
                        file.delete();
                  }
                  else if (file.isDirectory()) {
                        File[] files = file.listFiles();
                        for (int i = 0; i < files.length; i++) {
                               deletethenFile(files[i]);
                        }
                  }
                  // Runs for both a file and a directory; for a directory it succeeds only once
                  // the loop above has emptied it.
                  file.delete();
           }
           
           else {
                  System.out.println("所删除的文件不存在！"+'\n');
           }
           
    }
	
	@Override
    protected void onStart() { 
		super.onStart();
		// The layout, the year dialog and all listeners are rebuilt every time the activity
		// starts, so coming back from InitBalance or another screen reads the database again. View
		// fields stay null until this has run once.
		setContentView(R.layout.accountmanageform);
		
		//科目制度
		getkjzd();
		textview_kjzd = (TextView) findViewById(R.id.kjzd_mc);
		// getkjzd has just run, so strkjzd is never null here.
		if (strkjzd.equals("3"))
		{
			textview_kjzd.setText("2007新会计制度");
		}
		else if (strkjzd.equals("4"))
		{
			textview_kjzd.setText("2013小企业会计准则");
		}
		
		comback = (ImageButton)findViewById(R.id.cfanhui);
		comback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**
		 * 绑定账套管理的事件
		 */
		btn_ztgl_back = (ImageButton) findViewById(R.id.ztgl_back);
		btn_ztgl_back.setOnClickListener(ztgl_back_click);
		btn_ztgl_chongzhi = (ImageButton) findViewById(R.id.ztgl_chongzhi);
		btn_ztgl_chongzhi.setOnClickListener(btn_ztgl_chongzhi_click);
		btn_ztgl_ztmkperson = (ImageButton) findViewById(R.id.btn_ztmkperson);
		btn_ztgl_ztmkperson.setOnTouchListener(btn_ztgl_ztmkperson_touch);
		btn_ztgl_ztmkperson.setOnClickListener(btn_ztgl_ztmkperson_click);
		btn_ztgl_checkperson = (ImageButton) findViewById(R.id.btn_checkperson);
		btn_ztgl_checkperson.setOnTouchListener(btn_ztgl_checkperson_touch);
		btn_ztgl_checkperson.setOnClickListener(btn_ztgl_checkperson_click);
		btn_ztgl_recordperson = (ImageButton) findViewById(R.id.btn_recordperson);
		btn_ztgl_recordperson.setOnTouchListener(btn_ztgl_recordperson_touch);
		btn_ztgl_recordperson.setOnClickListener(btn_ztgl_recordperson_click);
		txt_ztmc = (TextView) findViewById(R.id.ztgl_ztmc);
		txt_qysj = (TextView) findViewById(R.id.ztgl_qysj);
		txt_zbr = (TextView) findViewById(R.id.ztgl_zbr);
		txt_shr = (TextView) findViewById(R.id.ztgl_shr);
		txt_jzr = (TextView) findViewById(R.id.ztgl_jzr);
		btn_ztgl_yue = (ImageButton) findViewById(R.id.ztgl_yue);
		btn_ztgl_yue.setOnClickListener(btn_ztgl_yue_click);
		btn_fjz = (ImageButton) findViewById(R.id.ztgl_fjz);
		btn_fjz.setOnClickListener(btn_fjz_click);
		//账套管理
		btnchoose=(ImageButton)findViewById(R.id.btnchoose); 
		btnchoose.setOnClickListener(btnchoose_click);
		//实例化
		accountout=getLayoutInflater();
		accountview=accountout.inflate(R.layout.tallydlg, null);
		accountdg=new Dialog(this);
		// The no-title feature is requested on the dialog's window before setContentView, the
		// order Window.requestFeature needs.
		accountdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉标题
		//修改帮助对话框标题
		TextView txtdlgtitle=(TextView)accountview.findViewById(R.id.dlgtitle);
		txtdlgtitle.setText("账套年度选择");
		accountdg.setContentView(accountview);;
		
		lv_selaccount = (ListView) accountview.findViewById(R.id.lst_tallylistdlg);
		
		// accountdata must be filled before the adapter is attached, because the adapter's
		// getCount reads it directly.
		getztyear();
		//适配器
		actadapter= new AccountAdapter(this);
		lv_selaccount.setAdapter(actadapter);
		
		lv_selaccount.setOnItemClickListener(lv_selaccount_itemclick);
		//添加取消事件
		btn_tally_quxiao = (Button) accountview.findViewById(R.id.tally_dlg_quxiao);
		btn_tally_quxiao.setOnClickListener(btn_tally_quxiao_click);
		
		// After a rebuild row 0 counts as the ticked one, so the first tap in the dialog clears
		// row 0 before ticking the tapped row.
		balanceIndex = 0;
		//填写界面信息及账套初始化
		InitiForm();
		//生成新账套
		btnnewaccount=(ImageButton)findViewById(R.id.btnnewaccount); 
		btnnewaccount.setOnClickListener(btnnewaccount_click);
		
		// mAcountCnt becomes the number of entries in the company folder, plain files included;
		// copydbtobank and the delete handler read it. The folder must exist, since File.listFiles
		// returns null when the path is not a directory.
		File dir = new File(DATABASE_PATH+"/"+PATH_USE+"/"+EACommon.ZTMC);
		File[] subFile = dir.listFiles();
		EACommon.mAcountCnt = subFile.length;
    }	
	
	private void getkjzd()
	{		
		// Starts at "3" and becomes "4" only when EACommon.isColumnExist reports AWI_KJZD; the
		// stored value then decides. The loop keeps the last row's value, so rows "4" then "3" end
		// as "3". An empty table leaves strtemp as "" and strkjzd stays "4".
		strkjzd = "3";
		boolean blisexist = EACommon.isColumnExist("TBL_AccountWrapInfo", "AWI_KJZD");
		if (blisexist)
		{
			strkjzd = "4";
		}
		
		if (strkjzd.equals("4"))
		{
			String strtemp = "";
			Cursor curkjzd = getKJZDinDB();
			int intcount = curkjzd.getCount();
			curkjzd.moveToFirst();
			for (int i=0; i < intcount; i++)
			{
				strtemp = curkjzd.getString(0);
				if (!curkjzd.moveToNext())
				{
					break;
				}
			}
			curkjzd.close();
			
			if (strtemp.equals("3"))
			{
				strkjzd = "3";
			}
			else if (strtemp.equals("4"))
			{
				strkjzd = "4";
			}
		}
	}
	
	private Cursor getKJZDinDB()
	{
		// Returns null when GetDB gives no file or the query throws; otherwise the caller owns the
		// cursor and must close it.
		String databaseFilename = EACommon.GetDB();
		Cursor cur = null;
		if(databaseFilename == null)
			return cur;

		SQLiteDatabase  mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
				null);
		if (mydatabase.isOpen()) {
			try {
				String strsql = "Select AWI_KJZD from TBL_AccountWrapInfo";
				cur = mydatabase.rawQuery(strsql,null);
				// getCount makes the cursor run its query now, while the database is still open,
				// so its rows can still be read after the close on the next line.
				cur.getCount();
				mydatabase.close();
				
			} catch (Exception e) {
				Log.e("tag:" , e.getMessage());
				cur = null;
			}
		}
			
		return cur;
	}
	
	/**
	 * 填写基本信息及账套初始化
	 */
	private void InitiForm()
	{
		//获取单位信息
		Cursor curinfo = getaccountinfo();
		curinfo.moveToFirst();
		strdbztmc = curinfo.getString(0);
		strdbqysj = curinfo.getString(1);
		strdbzbr = curinfo.getString(2);
		strdbshr = curinfo.getString(3);
		strdbjzr = curinfo.getString(4);
		strdbztbh = curinfo.getString(5);
		curinfo.close();
		//数据库启用时间，由年月日组成，日一般为1号
		//构造日期
		String strdate = strdbqysj.substring(0, 4)+"年"+strdbqysj.substring(strdbqysj.indexOf("-")+1, strdbqysj.lastIndexOf("-"))+"月"+"1日";
		//初始化界面
		txt_ztmc.setText(strdbztmc);
		txt_qysj.setText(strdate);
		txt_zbr.setText(strdbzbr);
		txt_shr.setText(strdbshr);
		txt_jzr.setText(strdbjzr);
		//生成年份至帐套数据
		getztyear();
		//适配器
		actadapter= new AccountAdapter(this);
		lv_selaccount.setAdapter(actadapter);
	}
	
	
	/**
	 * 当点击某项时这项前面的选择框需要改变一下状态
	 */
	private void ChangeRadioImg(int selectedItem,boolean checked)
	{
		//获得数据
		HashMap<String, Object> map=(HashMap<String, Object>)actadapter.getItem(selectedItem);
		//更新打对勾
		if (checked)
		{
			// getItem returns the live map from accountdata, so writing "img" here changes what
			// getView draws: "1" selects the blue drawable and "0" the black one. selectedItem
			// must be a valid row position.
			map.put("img", "1");
		}
		else
		{
			map.put("img", "0");
		}
		//更新
		actadapter.notifyDataSetChanged();
	}
	/**
	 * Opens InitBalance only when EACommon.IsYearAccount is false. The extra "state" is 0 when
	 * CheckRangeIsRight finds the first open period still equal to the start month. Otherwise it
	 * is 1, and a toast first explains that the balances can only be viewed.
	 */
	private OnClickListener btn_ztgl_yue_click = new OnClickListener()
	{
		public void onClick(View view)
		{
			try 
			{
				// The parsed year is discarded; a year text whose first four characters are not
				// digits throws, and the catch below ends the click with nothing opened.
				Integer.valueOf(EACommon.GetAccountYear().substring(0,4)).intValue();
				boolean blsuccess = CheckRangeIsRight();
				
				if(!EACommon.IsYearAccount())
				{
					//处理期初余额录入
					if(blsuccess)
					{		
						Bundle bundle = new Bundle();
						bundle.putInt("state", 0);
						Intent intent = new Intent();
						intent.setClass(AccountManageForm.this, InitBalance.class);
						intent.putExtras(bundle);
						AccountManageForm.this.startActivity(intent);					
					}
					else
					{
						DisplayToast("当前期间大于账套启用月份，只能查看初始余额，如需修改初始余额请先反结账到账套启用月份。");
						Bundle bundle = new Bundle();
						bundle.putInt("state", 1);
						Intent intent = new Intent();
						intent.setClass(AccountManageForm.this, InitBalance.class);
						intent.putExtras(bundle);
						AccountManageForm.this.startActivity(intent);
					}
				}					
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	private OnClickListener btn_fjz_click = new OnClickListener()
	{
		// Reverse close compares the first open period with the start month and asks for
		// confirmation. It then reopens the period before the open one, or 12 when none is open,
		// through UpdateRangeByMonth and deletes that period's report files.
		public void onClick(View v)
		{
			//得到期初
			String[] strd = BeginEndDate();
			strjzmonth = strd[2];
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			//取账套启用日期
			Cursor csdates = GetMonthsNow();
			csdates.moveToFirst();
			String strqydate = csdates.getString(0);
			int intqym = 0;
			try 
			{
				// Date.getMonth is zero-based, hence the +1 below. Example: a start date of
				// N-03-01 gives 2 here and strqym "3".
				intqym = sdf.parse(strqydate).getMonth();		
			} 
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			
			//string 月
			String strqym = String.valueOf(intqym+1);
			if(strjzmonth != null && strjzmonth.length() != 0)
			{
				// No period before the start month can be reopened, so when the open period equals
				// it the button is disabled and the click ends. It stays disabled until onStart
				// inflates the layout again.
				if(strjzmonth.equals(strqym))
				{
					btn_fjz.setEnabled(false);
					return;
				}
				else
				{
					btn_fjz.setEnabled(true);
				}
			}
					
			String stry = "";
			try 
			{
				// Date.getYear counts from 1900, so adding 1900 gives the four-digit year shown in
				// the message; it is the start date's year, not today's.
				stry = String.valueOf(sdf.parse(strqydate).getYear()+1900);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			
			String strdlgmsg = "";
			// Target period: the open month minus 1, or 12 when strjzmonth is empty because no
			// period is open. Example: open month "5" asks to go back to period 4.
			int intback = 12;
			if (strjzmonth != null && strjzmonth.length() != 0)
			{
				intback= Integer.valueOf(strjzmonth).intValue()-1;
				strdlgmsg = "当前期间是"+stry+"年"+strjzmonth+"期，是否要通过反结账将期间恢复到"+stry+"年"+intback+"期？";
			}
			else
			{
				intback= 12;
				strdlgmsg = "当前期间是"+stry+"年结账完成，是否要通过反结账将期间恢复到"+stry+"年"+intback+"期？";
			}
			
			new AlertDialog.Builder(AccountManageForm.this)
			.setTitle("反结账")
			.setMessage(strdlgmsg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton)
				{
					String strmsg;
					//将当前期间是strjzmonth 打成反结账将期间恢复到intback
					if (strjzmonth != null && strjzmonth.length() != 0)
					{
						int intm = Integer.parseInt(strjzmonth);
						UpdateRangeByMonth(intm-1);
						//删除报表
						DeleteHtmlByMonth(intm-1);
						
						strmsg = String.valueOf((intm-1));
					}
					else
					{
						UpdateRangeByMonth(12);
						//删除报表
						DeleteHtmlByMonth(12);
						strmsg = "12";
					}
					DisplayToast(strmsg+"月反结账成功");
				}
				})
			.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton)
				{						
				}
				}).show();
		}
	};
	
	/**
	 * 取最大的账套年份作为当前年度
	 */
	private void getztcuryear()
	{
		// Sets EACommon.ZTYEAR to the largest folder name under the company, compared as integers
		// and ignoring plain files. Folders "7" and "12" give "12". A folder whose name is not an
		// integer throws NumberFormatException, and with no folders ZTYEAR becomes "0".
		int inttemp=0;
		File dir = new File(DATABASE_PATH+"/"+PATH_USE+"/"+EACommon.ZTMC);
		File[] subFile = dir.listFiles();
		for(int i=0; i<subFile.length; i++){
			if(subFile[i].isDirectory()){
			    int inttemp1 = Integer.valueOf(subFile[i].getName().toString().trim());
				if (inttemp < inttemp1)
				{
					inttemp = inttemp1;
				}
		   }
		}
		
		EACommon.ZTYEAR = String.valueOf(inttemp);
	}
	
	private OnClickListener btn_ztgl_chongzhi_click = new OnClickListener()
	{
		public void onClick(View v)
		{
			// The title shows EACommon.ZTMC and EACommon.ZTYEAR, the same pair copydbtobank uses
			// to find the folder it backs up and removes.
			new AlertDialog.Builder(AccountManageForm.this)
			.setTitle("您确定要删除"+EACommon.ZTMC+"公司"+EACommon.ZTYEAR+"年度的账套吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// copydbtobank reads mAcountCnt before it is decremented below. Only when this
					// is the last year does it pass the company folder to delztmc. Keep the backup
					// call ahead of the decrement. A failed backup deletes nothing and keeps the year.
					if (!copydbtobank())
					{
						DisplayToast("异常");
						return;
					}
					
					//获取当前年度
					EACommon.mAcountCnt--;
					// With at least one year left, the newest remaining folder becomes current and
					// the form reloads from it. Otherwise InitAccount is started and this activity
					// is not finished.
					if (EACommon.mAcountCnt >=1)
					{
						getztcuryear();
						//账套显示
						InitiForm();
						balanceIndex = 0;
					}
					else
					{
						Intent intent = new Intent(AccountManageForm.this,InitAccount.class);
						startActivity(intent);
					}
					
				}
			})
			.setNegativeButton("取消",  new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{

				}
			})
			.show();	
		}
	};
	
	/**
	 * 删除指定的账套信息记录
	 */
	private void delaccount(String strcode)
	{
		// Removes the TBL_AccountWrapInfo row whose AWI_AccountWrapId equals strcode. The code is
		// pasted into the SQL as written, so it must be valid SQL on its own, such as a number;
		// failures are only logged.
		String databaseFilename =  EACommon.GetDB();
		if(databaseFilename == null)
			return;
		
		SQLiteDatabase  mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
				null);
		if (mydatabase.isOpen()) {
			try {
				String strsql = "delete from TBL_AccountWrapInfo where AWI_AccountWrapId ="+strcode;
				mydatabase.execSQL(strsql);
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:" , e.getMessage());
			}
		}
	}
		
	/**
	 * 记帐人选择事件
	 */
	private OnClickListener btn_ztgl_recordperson_click = new OnClickListener()
	{
		// Edits the bookkeeper. The dialog is prefilled from txt_jzr, and OK rejects empty input
		// with an alert. Otherwise it writes AWI_Post through updatetheaccountinfo and changes the
		// label only when that reports success.
		public void onClick(View v)
		{			
            //动态的布局加载方式，用于获取EditTextView控件信息
            final View DialogView = LayoutInflater.from(AccountManageForm.this).inflate(R.layout.editaccountinfodlg, null);
            //录入名称
			EditText txt_newname = (EditText) DialogView.findViewById(R.id.xjzt_edit_ztmc);
			txt_newname.setText(txt_jzr.getText().toString().trim());
			//添加录入的事件处理
			txt_newname.addTextChangedListener(new TextWatcher() {
				 
		            // temp keeps the text object passed to beforeTextChanged. When its length is
		            // above 20, afterTextChanged deletes the character at temp's last position
		            // from s and writes s back into the field. isEdit then stays false, so every
		            // later change moves the cursor to the end.
		            private CharSequence temp;//监听前的文本   
		            private boolean isEdit=true;//是否在输入  
		            
		            public void beforeTextChanged(CharSequence s, int start, int count,
		                    int after) {
		                temp=s;   
		            }  
		            public void onTextChanged(CharSequence s, int start, int before, int count) {   
		                if(!isEdit){   
		                    Editable etext=((EditText)txt_newname).getText();   
		                    int pos=etext.length();   
		                    Selection.setSelection(etext, pos);   
		                }   
		            }   
		            public void afterTextChanged(Editable s) {   
		                if(temp.length()>20){   
		                      
		                    isEdit=false;   
		                    s.delete(temp.length()-1, temp.length());   
		                      
		                    ((EditText)txt_newname).setText(s);   
		                }   
		            }   
		   
		    });
			//对话框
			AlertDialog dlg = new AlertDialog.Builder(AccountManageForm.this)
			.setTitle("修改记账人")
			.setView(DialogView)
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{					
					EditText txt_newname = (EditText) DialogView.findViewById(R.id.xjzt_edit_ztmc);
					String strnewname = txt_newname.getText().toString().trim();
					if(strnewname.length() == 0)
					{
						new Builder(AccountManageForm.this)
						.setTitle("记账人不能为空")
						.setPositiveButton("确定", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton)
							{
								
							}
							})
						.show();
					}
					else
					{
						boolean blsuccess = updatetheaccountinfo("AWI_Post",strnewname);
						if (blsuccess)
						{
							txt_jzr.setText(txt_newname.getText().toString().trim());
						}
						else
						{
							new Builder(AccountManageForm.this)
							.setTitle("记账人更新失败")
							.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int whichButton)
								{
									
								}
								})
							.show();
						}												
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					
				}
			}).create();
			
			dlg.show();
			
			// After intyanchi (200) ms a Timer thread toggles the soft keyboard so it opens over
			// the freshly shown dialog. The task cancels its own Timer, so the thread ends after
			// one run.
			final Timer timer = new Timer();		
			timer.schedule(new TimerTask()
			{
					@Override  
				    public void run() 
				   {                   
					   timer.cancel();
					   Log.e("TAG", "run");   
					   InputMethodManager m = (InputMethodManager) btn_ztgl_recordperson
				        .getContext().getSystemService(        
				          Context.INPUT_METHOD_SERVICE);
				       m.toggleSoftInput(0,        
				         InputMethodManager.HIDE_NOT_ALWAYS);   
				   }   
				},intyanchi);		
		}
	};
	
	/**
	 * 审核人选择事件
	 */
	private OnClickListener btn_ztgl_checkperson_click = new OnClickListener()
	{
		// Same flow as the bookkeeper dialog, for the reviewer: prefilled from txt_shr and stored
		// in AWI_Checked.
		public void onClick(View v)
		{			
            //动态的布局加载方式，用于获取EditTextView控件信息
            final View DialogView = LayoutInflater.from(AccountManageForm.this).inflate(R.layout.editaccountinfodlg, null);
			EditText txt_newname = (EditText) DialogView.findViewById(R.id.xjzt_edit_ztmc);
			txt_newname.setText(txt_shr.getText().toString().trim());
			// Same 20-character cap as the bookkeeper dialog.
			txt_newname.addTextChangedListener(new TextWatcher() {
				 
		            private CharSequence temp;//监听前的文本   
		            private boolean isEdit=true;//是否在输入  
		            
		            public void beforeTextChanged(CharSequence s, int start, int count,
		                    int after) {
		                temp=s;   
		            }  
		            public void onTextChanged(CharSequence s, int start, int before, int count) {   
		                if(!isEdit){   
		                    Editable etext=((EditText)txt_newname).getText();   
		                    int pos=etext.length();   
		                    Selection.setSelection(etext, pos);   
		                }   
		            }   
		            public void afterTextChanged(Editable s) {   
		                if(temp.length()>20){   
		                      
		                    isEdit=false;   
		                    s.delete(temp.length()-1, temp.length());   
		                      
		                    ((EditText)txt_newname).setText(s);   
		                }   
		            }   
		   
		    });
			AlertDialog dlg = new AlertDialog.Builder(AccountManageForm.this)
			.setTitle("修改审核人")
			.setView(DialogView)
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{					
					EditText txt_newname = (EditText) DialogView.findViewById(R.id.xjzt_edit_ztmc);
					String strnewname = txt_newname.getText().toString().trim();
					if(strnewname.length() == 0)
					{
						new Builder(AccountManageForm.this)
						.setTitle("审核人不能为空")
						.setPositiveButton("确定", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton)
							{
								
							}
							})
						.show();
					}
					else
					{
						boolean blsuccess = updatetheaccountinfo("AWI_Checked",strnewname);
						if (blsuccess)
						{
							txt_shr.setText(txt_newname.getText().toString().trim());
						}
						else
						{
							new Builder(AccountManageForm.this)
							.setTitle("审核人更新失败")
							.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int whichButton)
								{
									
								}
								})
							.show();
						}												
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					
				}
			}).create();
			
			dlg.show();
			
			// Same delayed keyboard toggle as the bookkeeper dialog.
			final Timer timer = new Timer();		
			timer.schedule(new TimerTask()
			{
				@Override  
			    public void run() 
			   {                   
				   timer.cancel();
				   Log.e("TAG", "run");   
				   InputMethodManager m = (InputMethodManager) btn_ztgl_checkperson
			        .getContext().getSystemService(        
			          Context.INPUT_METHOD_SERVICE);
			       m.toggleSoftInput(0,        
			         InputMethodManager.HIDE_NOT_ALWAYS);   
			   }   
			},intyanchi);
		}
	};
	
	/**
	 * 制表人选择事件
	 */
	private OnClickListener btn_ztgl_ztmkperson_click = new OnClickListener()
	{
		// Same flow for the preparer: prefilled from txt_zbr and stored in AWI_Enter.
		public void onClick(View v)
		{		
            //动态的布局加载方式，用于获取EditTextView控件信息
            final View DialogView = LayoutInflater.from(AccountManageForm.this).inflate(R.layout.editaccountinfodlg, null);
			EditText txt_newname = (EditText) DialogView.findViewById(R.id.xjzt_edit_ztmc);
			txt_newname.setText(txt_zbr.getText().toString().trim());
			// Same 20-character cap as the bookkeeper dialog.
			txt_newname.addTextChangedListener(new TextWatcher() {
				 
		            private CharSequence temp;//监听前的文本   
		            private boolean isEdit=true;//是否在输入  
		            
		            public void beforeTextChanged(CharSequence s, int start, int count,
		                    int after) {
		                temp=s;   
		            }  
		            public void onTextChanged(CharSequence s, int start, int before, int count) {   
		                if(!isEdit){   
		                    Editable etext=((EditText)txt_newname).getText();   
		                    int pos=etext.length();   
		                    Selection.setSelection(etext, pos);   
		                }   
		            }   
		            public void afterTextChanged(Editable s) {   
		                if(temp.length()>20){   
		                      
		                    isEdit=false;   
		                    s.delete(temp.length()-1, temp.length());   
		                      
		                    ((EditText)txt_newname).setText(s);   
		                }   
		            }   
		   
		    });
			AlertDialog dlg = new AlertDialog.Builder(AccountManageForm.this)
			.setTitle("修改制表人")
			.setView(DialogView)
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					EditText txt_newname = (EditText) DialogView.findViewById(R.id.xjzt_edit_ztmc);
					String strnewname = txt_newname.getText().toString().trim();
					if(strnewname.length() == 0)
					{
						new Builder(AccountManageForm.this)
						.setTitle("制表人不能为空")
						.setPositiveButton("确定", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton)
							{
								
							}
							})
						.show();
					}
					else
					{
						boolean blsuccess = updatetheaccountinfo("AWI_Enter",strnewname);
						if (blsuccess)
						{
							txt_zbr.setText(txt_newname.getText().toString().trim());
						}
						else
						{
							new Builder(AccountManageForm.this)
							.setTitle("制表人更新失败")
							.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int whichButton)
								{
									
								}
								})
							.show();
						}												
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					
				}
			}).create();
			
			dlg.show();
			
			// Same delayed keyboard toggle as the bookkeeper dialog.
			final Timer timer = new Timer();		
			timer.schedule(new TimerTask()
			{
					@Override  
				    public void run() 
				   {                   
					   timer.cancel();
					   Log.e("TAG", "run");   
					   InputMethodManager m = (InputMethodManager) btn_ztgl_ztmkperson
				        .getContext().getSystemService(        
				          Context.INPUT_METHOD_SERVICE);
				       m.toggleSoftInput(0,        
				         InputMethodManager.HIDE_NOT_ALWAYS);   
				   }   
				},intyanchi);
		}
	};


	private OnClickListener btn_xjzt_save_click = new OnClickListener()
	{
		public void onClick(View v)
		{	
	
		}
	};
	
	/**
	 * 删除指定月份生成的报表文件
	 */
	private void DeleteHtmlByMonth(int intdelm)
	{
		// Report files live under <strdbztmc>/<start year>/html, one per kind (BILL, ZCFZB, LRB)
		// and named <kind>_<month>.html with no zero padding. Example: month 4 of a set starting
		// in year N deletes BILL_4.html, ZCFZB_4.html and LRB_4.html under N/html. A missing file
		// is skipped.
		String strdelyear = strdbqysj.substring(0, 4);
		String strdelbillf = DATABASE_PATH+"/"+PATH_USE+"/"+strdbztmc+"/"+strdelyear+"/html"+"/BILL"+"/BILL_"+intdelm+".html";
		File dlfl = new File(strdelbillf);
		if(dlfl.exists())
		{
			deletethenFile(dlfl);
		}
		
		String strdelzcfzb = DATABASE_PATH+"/"+PATH_USE+"/"+strdbztmc+"/"+strdelyear+"/html"+"/ZCFZB"+"/ZCFZB_"+intdelm+".html";
		File dlfl1 = new File(strdelzcfzb);
		if(dlfl1.exists())
		{
			deletethenFile(dlfl1);
		}
		
		String strdellrb = DATABASE_PATH+"/"+PATH_USE+"/"+strdbztmc+"/"+strdelyear+"/html"+"/LRB"+"/LRB_"+intdelm+".html";
		File dlfl2 = new File(strdellrb);
		if(dlfl2.exists())
		{
			deletethenFile(dlfl2);
		}
	}
	/**
	 * 判断当前未结账期间是否为账套启用月份
	 */
	private boolean CheckRangeIsRight()
	{
		
		// True only when the first TBL_Range row with Flag 0 has a Range text equal to the start
		// month written without padding. Example: start date N-03-01 gives strqym "3", so Range
		// "3" returns true and Range "4" false. No open row, no file or any exception returns
		// false.
		String databaseFilename =  EACommon.GetDB();
		if(databaseFilename == null)
			return false;
		
		SQLiteDatabase  mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
				null);
			
			if (mydatabase.isOpen()) {
				try {
					String strSql = "select Range from TBL_Range  where Flag =0 limit 1";
					//查询第一个未结账的期间
					Cursor curpswstate = mydatabase
							.rawQuery(strSql, null);
					curpswstate.getCount();
					curpswstate.moveToFirst();			
					String strrange =  curpswstate.getString(0);
					
					curpswstate.close();
					
					String strgetSql = "select AWI_ZTQYRQ from TBL_AccountWrapInfo";
					
					Cursor curget = mydatabase
					.rawQuery(strgetSql, null);
					curget.getCount();
					curget.moveToFirst();
					String strget =  curget.getString(0);
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					
					String strqym = String.valueOf((sdf.parse(strget).getMonth())+1);
					
					mydatabase.close();
					
					// Reached only for a null or empty Range, where this expression is false.
					if (strrange == null || strrange.length() == 0)
					{
						return strrange != null && strrange.length() != 0;
					}
					//判断是否用
					return strrange.equals(strqym);
					
				} catch (Exception e) {
					Log.e("tag:" , e.getMessage());
				}
			}
			return false;
	}
	
	/**
	 * 获取公司下所有的账套年份
	 */
	private void getztyear()
	{
		// Adds one unticked row per subdirectory of the company folder, in the order
		// File.listFiles returns them; plain files are skipped. The company folder must exist, as
		// listFiles returns null otherwise.
		accountdata= new ArrayList<Map<String, Object>>();
		 
		File dir = new File(DATABASE_PATH+"/"+PATH_USE+"/"+EACommon.ZTMC);
		File[] subFile = dir.listFiles();
		for(int i=0; i<subFile.length; i++){
			if(subFile[i].isDirectory())
			{
		     	//获得数据年份
				   Map<String,Object> item=new HashMap<String, Object>();
					item.put("CMP_year",subFile[i].getName().toString().trim());
					item.put("img", "0");
					//加入集合
					accountdata.add(item);					
		   }
		}
	}
	/**
	 * 把项目和图片信息联系在一起
	 */
	//定义帐套年度适配器
	public class AccountAdapter extends BaseAdapter
	{
		/**
		 * The adapter keeps no copy of the rows: count, items and views all come from the outer
		 * accountdata field. getItemId is 0 for every row, so the click handler works by position.
		 */
		private LayoutInflater inflater;//布局显示
		public AccountAdapter(Context c)
		{
			inflater=LayoutInflater.from(c);
		}
		
		@Override
		public int getCount() 
		{
			//获得帐套年度数量
			return accountdata.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return accountdata.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int postion, View arg1, ViewGroup arg2) 
		{
			  // A new tallylist row is inflated on every call and the recycled view is not used.
			  // The tick image is blue whenever "img" is not "0".
			  View myView = inflater.inflate(R.layout.tallylist, null);
			 
			  TextView txttype = (TextView)myView.findViewById(R.id.list_text_show);
			  ImageView txtimg = (ImageView)myView.findViewById(R.id.list_radioImg);
			  //获取数据
			  String strtat = (String) accountdata.get(postion).get("CMP_year");
			  //写入
			  txttype.setText(strtat);
			  //判断是否选中
			  if (accountdata.get(postion).get("img").equals("0"))
			  {
				  txtimg.setBackgroundResource(R.drawable.black);
			  }
			  else
			  {
				  txtimg.setBackgroundResource(R.drawable.blue);
			  }
			  
			  return myView;
		}
	}
	
	private View.OnClickListener btnchoose_click=new View.OnClickListener(){  
        @Override  
		public void onClick(View view) 
		{  
        	// An exact 320 by 480 screen gets a 300 by 411 pixel dialog and every other screen 400
        	// by 611. setLayout comes after show so it sizes the window now displayed.
        	if (screenWidth == 320 && screenHeigth==480)
        	{
        		 accountdg.show();
     	        //设置对话框显示内容 
        		 accountdg.getWindow().setLayout(300, 411);
        	}
        	else
        	{
        		      //显示对话框
		         accountdg.show();
		        
		         //设置对话框显示内容
		         accountdg.getWindow().setLayout(400, 611);
        	} 
        }  
     
	};
	
	//定义多选按钮选中和没有选中的事件
	private AdapterView.OnItemClickListener lv_selaccount_itemclick=new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) 
		{
			// Unticks the previous row, ticks the tapped position arg2 and remembers it. The
			// tapped folder's name then becomes EACommon.ZTYEAR, and InitiForm reloads the labels
			// from that year before the dialog closes.
			ChangeRadioImg(balanceIndex,false);
			
			ChangeRadioImg(arg2,true);
			//更新选中控件
			balanceIndex = arg2;
			EACommon.ZTYEAR = String.valueOf(accountdata.get(arg2).get("CMP_year"));
			//界面显示
			InitiForm();	
			//关闭对话框
			accountdg.cancel();
		}
	};
	
	/**
	 * 把文件拷贝到指定目录下
	 * @param srcName 待拷贝的文件名称
	 * @param destPath 将文件拷贝到的文件
	 * @return 是否拷贝成功
	 */
	public static boolean CopyToNewAccount(String srcName,String destPath)
	{
		//创建文件对象
		File srcFile = new File(srcName);
		// A directory goes through copyDir, which copies it into destPath as a subfolder named
		// after the source. A file is copied to exactly destPath, which is how scnewaccount copies
		// and renames a year's database file.
		File destFile = new File(destPath);
		//对文件进行拷贝
		return srcFile.isDirectory()?copyDir(srcFile.getAbsolutePath(), destPath)
								:copyRealFile1(srcName,destFile.getAbsolutePath());
	}
	
	public static boolean copyRealFile1(String srcName, String destName)
	{
		// Byte copy through a 2 KB buffer. It returns true once every byte is written and both
		// streams are closed, and false when opening, reading or writing throws, for example when
		// the destination folder does not exist.
		boolean result = false;		
		try
		{
			//声明输入流
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcName));
			//声明输出流
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destName));
			//声明拷贝时用的字节数组
			byte []buffer = new byte[2*1024];
			int i= 0;
			//循环从源文件读取内容
			while( (i = in.read(buffer) ) != -1 )
			{
				out.write(buffer, 0, i);
			}
			out.close();
			in.close();
			return true;
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
        
	}
	/**
	 * 拷贝目录至目标
	 * @param srcDir
	 * @param destDir
	 * @return
	 */
	public static boolean copyDir(String srcDir,String destDir)
	{
		//创建文件对象
		File srcFile = new File(srcDir);
		//返回拷贝后的目录名称
		File destFile = new File(destDir + File.separator + srcFile.getName());
		//根据返回的路径创建文件位置目录
		destFile.mkdirs();
		//获取该目录下的文件列表
		File[] fileArray = srcFile.listFiles();
		
		// Creates destDir/<source name> with mkdirs, copies each file into it and recurses into
		// each subfolder with that new folder as the target. The first file that fails returns
		// false at once and leaves the copy partial; a subfolder's result does not change the
		// return value. The source must be a readable directory, since listFiles returns null
		// otherwise.
		for (int i= 0; i < fileArray.length; i++)
		{
			if (fileArray[i].isFile())
			{
				String destFileName = destFile.getAbsolutePath() + File.separator + fileArray[i].getName();
				System.out.println("原目录"+destFileName);
				if (!copyRealFile(fileArray[i].getAbsolutePath(), destFileName))
				{
					return false;
				}
			}
			else
			{
				String destFileName = destFile.getAbsolutePath();
				copyDir( fileArray[i].getAbsolutePath(),destFileName);
			}
		}
		return true;
	}
	
	/**
	 * 把文件拷贝到指定的目录下
	 * @param srcName
	 * @param destPath
	 * @return
	 */
	public static boolean copyFile( String srcName, String destPath )
	{
		//创建文件对象
		File srcFile = new File(srcName);
		
		// For a file, destPath is joined to the file name with no separator, so the target needs a
		// trailing slash. A directory source goes to copyDir instead, which adds the separator
		// itself. copydbtobank passes a year folder, so its backup ends up as
		// <backup>/<ZTMC>/<year>.
		File destFile = new File(destPath + srcFile.getName());
		
		return srcFile.isDirectory()?copyDir(srcFile.getAbsolutePath(),destPath):copyRealFile(srcName,destFile.getAbsolutePath());
	}
	
	/**
	 * 将文件拷贝为指定的名字
	 */
	public static boolean copyRealFile(String srcName, String destName)
	{
		// Same buffered copy as copyRealFile1; copyDir and copyFile rely on its boolean result.
		boolean result = false;		
		try
		{
			//声明输入流
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcName));
			//声明输出流
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destName));
			//声明拷贝时用的字节数组
			byte []buffer = new byte[2*1024];
			int i= 0;
			//循环从源文件读取内容
			while( (i = in.read(buffer) ) != -1 )
			{
				out.write(buffer, 0, i);
			}
			out.close();
			in.close();
			return true;
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
        
	}
	/**
	 * 对日期进行格式化过程
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String formatToString(Date date,String pattern)
	{
		// Uses a new SimpleDateFormat per call, in the default locale and time zone. copydbtobank
		// passes yyyyMMddHHmmss, which gives a 14-digit timestamp for the backup folder name.
		SimpleDateFormat sf = new SimpleDateFormat(pattern);
		String str = sf.format(date);
		return str;
	}
	
	/**
	 * 将公司里面的某一年内容备份后删除
	 */
	private  boolean copydbtobank()
	{
		// Copies MyData/<ZTMC>/<ZTYEAR> to
		// AutoBackup/<strdbztmc>_<timestamp>_auto/<ZTMC>/<ZTYEAR>, then removes the year folder
		// and hands a folder to delztmc. The backup folder's name uses the name read from the
		// database, while the paths use EACommon.ZTMC.
		try
		{
			//将账套保存到备份目录，目录为公司名称_当前时间_auto
			//获取当前时间
			Calendar mydate = Calendar.getInstance();
			//将时间格式化
			String strdate = formatToString(mydate.getTime(), "yyyyMMddHHmmss");
			//得到备份路径
			String databaseFilename = DATABASE_PATH+"/"+PATH_BANK+"/"+strdbztmc+"_"+strdate+"_"+"auto"+"/"+EACommon.ZTMC;
			//需要拷贝到目标的文件夹名字
			String strfromfilename = DATABASE_PATH+"/"+PATH_USE+"/"+EACommon.ZTMC+"/"+EACommon.ZTYEAR;	
			
			// Only one level is created at a time here; the nested backup folders are made later
			// by mkdirs inside copyDir.
			File dir = new File(DATABASE_PATH);
			if (!dir.exists())
			{
				dir.mkdir();
			}
			
			File dir1 = new File(DATABASE_PATH+"/"+PATH_BANK);
			if (!dir1.exists())
			{
				dir1.mkdir();
			}
	
			//文件将要被删除的路径
			String strdeletefilename;
			//需要删除的文件路径
			if (EACommon.mAcountCnt >1)
			{
			   // With more than one year counted, the path is the year folder that deletethenFile
			   // removes just below, so delztmc finds nothing there and does nothing.
			   strdeletefilename = DATABASE_PATH+"/"+PATH_USE+"/"+EACommon.ZTMC+"/"+EACommon.ZTYEAR;				
			}
			else
			{
				strdeletefilename = DATABASE_PATH+"/"+PATH_USE+"/"+EACommon.ZTMC;
			}
			
			
			if (!copyFile(strfromfilename,databaseFilename))
				return false;
			
			//delete original file.
			deletethenFile( new File(strfromfilename) );
			
			//del ztmc
			delztmc(new File(strdeletefilename));
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
		
	
	/**
	 * strcol is joined into the SQL as a column name, and every shown caller passes one of
	 * AWI_Post, AWI_Checked or AWI_Enter; the new value is bound as a parameter. With no WHERE
	 * clause, every row of TBL_AccountWrapInfo changes. It returns false when GetDB gives no file
	 * or the statement throws.
	 */
	private boolean updatetheaccountinfo(String strcol,String strvalue)
	{
		String databaseFilename =  EACommon.GetDB();
		if(databaseFilename == null)
			return false;
		
		boolean blsuccess = false;//是否更新成功
		SQLiteDatabase  mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
				null);
		
		if (mydatabase.isOpen()) {
			try {
				String strsqlupdateinfo = "update TBL_AccountWrapInfo set "+strcol+" = ?";
				mydatabase.execSQL(strsqlupdateinfo, new Object[] { strvalue });
				mydatabase.close();
				blsuccess = true;
				
			} catch (Exception e) {
				Log.e("tag:" , e.getMessage());
			}
		}
		else
		{
			//数据库未打开时按成功处理
			blsuccess = true;
		}
		
		return blsuccess;
	}
	
	/**
	 * 查询已结账的最大月份
	 * @return 月份，没有则为0
	 */
	private int getaccountmonth()
	{	
		// Highest closed period (Flag 1) in TBL_Range. A max() query yields one row, so num is 1
		// whenever the query runs; errors are swallowed and give 0. btnnewaccount_click requires
		// 12 here before creating the next year.
		String databaseFilename =  EACommon.GetDB();
		if(databaseFilename == null)
			return 0;
		
		int intmonth = 0;
		SQLiteDatabase  mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
				null);
		if (mydatabase.isOpen()) {
			try {
				String strgetsql = "select max(Range) month  from TBL_Range where Flag=1";
				Cursor c = mydatabase.rawQuery(strgetsql, null);
				int num =  c.getCount();
				c.moveToFirst();
				c.getInt(0);
				if (num > 0)
				{
					intmonth = c.getInt(0);
				}
				else
					intmonth=0;			
			} catch (Exception e) {
			}
		}
		
		return intmonth;
	}
	
	/**
	 * 查询读取单位信息表
	 * @return 返回游标
	 */
	private Cursor getaccountinfo()
	{	
		// Returns every row of TBL_AccountWrapInfo with the six columns in col order, which
		// InitiForm and btnnewaccount_click read by index. It returns null when GetDB gives no
		// file or the query throws; getCount runs before the close for the same reason as in
		// getKJZDinDB.
		String databaseFilename =  EACommon.GetDB();
		if(databaseFilename == null)
			return null;
		
		Cursor  set1=null;
		SQLiteDatabase  mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
				null);
		
		String[] col = new String[] { "AWI_AccountWrapName", "AWI_ZTQYRQ",
				"AWI_Enter", "AWI_Checked", "AWI_Post","AWI_AccountWrapId" };//列名
		
		if (mydatabase.isOpen()) {
			try {
				//从数据查询账套名称，启用日期，制表人等信息
				set1 = mydatabase.query("TBL_AccountWrapInfo", col, 
						null, null, null, null, null);
				
				Integer.valueOf(set1.getCount());
								
				mydatabase.close();
				
			} catch (Exception e) {

				Log.e("tag:" , e.getMessage());
				set1 = null;
			}
		}
		
		return set1;
	}
	
	/**
	 * 构造当月开始日期和结束日期
	 * 
	 * @return 返回具体日期数据
	 */
	public String[] BeginEndDate() {
		
		// 取得范围
		String[] strBeginEndDate = new String[3];

		// Builds the first and last day of the first open period in today's calendar year, not the
		// account year, and puts the raw Range text at index 2. Example: Range "5" is padded to
		// "05" and begins on day 01. Setting day 1 and rolling back one step wraps within the
		// month to day 31. With no open period all three entries stay null.
		Cursor cs = getGatherMQY();
		int intcnt = cs.getCount();
		if (intcnt > 0) {

			cs.moveToFirst();
			String stMonth = cs.getString(0);

			if (stMonth.length() == 1) {
				stMonth = "0" + stMonth;
			}

			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			String BeginDate = mYear + "年" + stMonth + "月01日";
			DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
			DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");

			try {
				// 下面找出起始日期以及结束日期
				SimpleDateFormat formaters;
				formaters = new SimpleDateFormat("yyyy-MM-dd");
				String Sr1 = d2.format(d1.parse(BeginDate));
				Date dateBegin = formaters.parse(Sr1);
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateBegin);
				Date beginTime = cal.getTime();
				String strbeg = formaters.format(beginTime);
				cal.set(Calendar.DATE, 1);
				cal.roll(Calendar.DATE, -1);
				Date ETime = cal.getTime();
				String strend = formaters.format(ETime);

				strBeginEndDate[0] = strbeg;
				strBeginEndDate[1] = strend;
				strBeginEndDate[2] = cs.getString(0);

			} catch (Exception e) {

				Log.e("tag:" , e.getMessage());
			}
		}

		return strBeginEndDate;

	}
	
	/**
	 * 查询TBL_Range表中最小的未结账月份
	 * 
	 * @return
	 */
	private Cursor getGatherMQY()
	{
		// Smallest Range whose Flag is not 1, the first period not yet closed. The cursor is null
		// when GetDB gives no file or the query throws.
		String databaseFilename =  EACommon.GetDB();
		if(databaseFilename == null)
			return null;
		
		Cursor cur=null;

		SQLiteDatabase  mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
		  null);     
		if (mydatabase.isOpen()) {            
			
			try {  
				
				String strsql = "SELECT Range FROM TBL_Range where Flag <> 1 ORDER BY Range limit 1";
				
				cur = mydatabase.rawQuery(strsql, null);  
				cur.getCount();
				
				mydatabase.close();
			} catch (Exception e) {
				
				Log.e("tag:" , e.getMessage());
				cur = null;
			}        
		}
		return cur;
	}
	
	
	/**
	 * 得到账套启用日期
	 * @return 游标
	 */
	private Cursor GetMonthsNow()
	{
		// Cursor over AWI_ZTQYRQ of every row; btn_fjz_click reads the first row as the start
		// date.
		String databaseFilename =  EACommon.GetDB();
		if(databaseFilename == null)
			return null;
		
		Cursor cur = null;
		
		SQLiteDatabase  mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
				null);
		
		if (mydatabase.isOpen()) {
			try {
				String strSql = "select AWI_ZTQYRQ from TBL_AccountWrapInfo";
				cur = mydatabase.rawQuery(strSql, null);
				
				cur.getCount();
				
				mydatabase.close();
				
			} catch (Exception e) {

				Log.e("tag:" , e.getMessage());
				cur = null;
			}
		}
		
		return cur;		
	}
	
	
	/**
	 * 修改TBL_Range表中标志位
	 */
	private void UpdateRangeByMonth(int intsavem)
	{
		// Reopens one period: Flag goes back to 0, its TBL_Rest balance rows are deleted, and
		// vouchers dated on its last day are removed. The month number is pasted into the SQL. An
		// error is logged and skips the remaining statements, and nothing runs in a transaction.
		String databaseFilename =  EACommon.GetDB();
		if(databaseFilename == null)
			return;
		
		SQLiteDatabase  mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
				null);
		if (mydatabase.isOpen()) {
			try {
				String strinsertsql = "update TBL_Range set Flag =0 where Range ="+intsavem;
				mydatabase.execSQL(strinsertsql);
								
				//删除该月在TBL_Rest中的余额记录
				String strdelsql = " delete  from TBL_Rest     where RST_Range ="+intsavem;
				mydatabase.execSQL(strdelsql);
				
				//日期
				String strlastm;
				String strdelyear = strdbqysj.substring(0, 4);
				//月份要从1-9里面前面加0
				if (intsavem < 10)
				{
					strlastm = strdelyear + "-0"+intsavem+"-"+"01";
				}
				else
				{
					strlastm = strdelyear + "-"+intsavem+"-"+"01";
				}
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				
				Date dtlst = sdf.parse(strlastm);
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(dtlst);
				cal.set(Calendar.DATE, 1);
				cal.roll(Calendar.DATE, -1);
				Date ETime = cal.getTime();
				String strend = sdf.format(ETime);
				
				//删除该月最后一天的单据，先删明细
				String strdelbilldtl = "delete from TBL_BillDetail where TBL_BillDetail.DTL_MasterId in (select TBL_BillMaster.VCH_MasterId from TBL_BillMaster where TBL_BillMaster.VCH_EnterDate ='"+ strend +"') ";		
				// Details are found through their masters' ids, so they must be deleted before the
				// masters; the other order would leave the subquery nothing to match.
				mydatabase.execSQL(strdelbilldtl);
				
				String strdelbillmst = "delete from TBL_BillMaster where VCH_EnterDate ='"+ strend +"'";
				mydatabase.execSQL(strdelbillmst);
				
				
				mydatabase.close();
				
				
			} catch (Exception e) {

				Log.e("tag:" , e.getMessage());
			}
		}
		
	}

	/**
	 * 显示消息文本
	 */
	public void DisplayToast(String str)
	{
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
    /**
     * Same list rebuild as the end of InitiForm without reading the account info; the new-year
     * worker thread calls it after scnewaccount.
     */
    private void selectyear()
    {
    	//生成年份至帐套数据
		getztyear();
		//适配器
		actadapter= new AccountAdapter(this);
		lv_selaccount.setAdapter(actadapter);
    }
    
    /**
     * 由上一年度账套生成新年度账套
     */
    private void scnewaccount()
    {
		// N is the start year. The database file <strdbztmc>_<N>.ekj in folder N is copied into
		// folder N+1 as <strdbztmc>_<N+1>.ekj. EACommon.ZTYEAR then moves to N+1 and the copy is
		// reset to an empty year opening with last year's period-12 closing balances.
		String stryear = strdbqysj.substring(0, 4);
		int intyear = Integer.parseInt(stryear);		
		 
		String olddatabasepath =DATABASE_PATH+"/"+PATH_USE+"/"+strdbztmc+"/"+String.valueOf(intyear)+"/"+strdbztmc+"_"+String.valueOf(intyear)+".ekj";;
		intyear =intyear + 1;
		String newdatabasepath =DATABASE_PATH+"/"+PATH_USE+"/"+strdbztmc+"/"+String.valueOf(intyear)+"/"+strdbztmc+"_"+String.valueOf(intyear)+".ekj";;
		
		File dir = new File(DATABASE_PATH+"/"+PATH_USE+"/"+strdbztmc+"/"+String.valueOf(intyear));
		if (!dir.exists())
		{
			Log.i("databaseFilename", "dir.exists()");
			// mkdir creates only this one level, so the company folder must already exist.
			dir.mkdir();
		}
		
		//将上一年度账套拷贝到新账户的文件夹里面，并改好名字
		CopyToNewAccount(olddatabasepath,newdatabasepath);
		
		//生成默认帐套启用日期为新年度1月1日
		String strqyrq = String.valueOf(intyear)+"-"+String.valueOf(1)+"-"+"1";
		DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Parsing and formatting again pads the parts, so the text "N-1-1" becomes N-01-01;
			// the same step pads today's date below.
			strqyrq = dfdate.format(dfdate.parse(strqyrq));
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
					
		//生成创建日期为今天
		Calendar caledar = Calendar.getInstance();
		String strcreaterq = String.valueOf(caledar.get(Calendar.YEAR))+"-"+String.valueOf(caledar.get(Calendar.MONTH)+1)+"-"+String.valueOf(caledar.get(Calendar.DAY_OF_MONTH));
		try {
			strcreaterq = dfdate.format(dfdate.parse(strcreaterq));
		} catch (ParseException e) {
			
			e.printStackTrace();
		}	
		//将数据库连接更新为当前数据库,url设为当前年份
		EACommon.ZTYEAR = String.valueOf(intyear);
		//更新连接数据库
		String databaseFilename =  EACommon.GetDB();
		if(databaseFilename == null)
			return;	
		
		SQLiteDatabase  mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
				null);		
		if (mydatabase.isOpen()) {
			// The statements run one by one with no transaction. A failure partway leaves the
			// earlier updates and deletes applied; the catch closes the database and passes the
			// error on to the worker thread, which reports it.
			try {
				//1.更新账套信息日期
				String strupdatasql  = "update TBL_AccountWrapInfo set AWI_ZTQYRQ='";
				// Every TBL_AccountWrapInfo row gets the new start date, today's creation date and
				// AWI_RateRootIn 1.
				strupdatasql = strupdatasql + strqyrq;
				strupdatasql = strupdatasql+"' , AWI_CreateDate='";
				strupdatasql = strupdatasql+strcreaterq;
				strupdatasql = strupdatasql+"'";
				strupdatasql = strupdatasql+" , AWI_RateRootIn=1 ";
				mydatabase.execSQL(strupdatasql);
				//2.更新启用月份都为0
				String strupsql1 ="update TBL_Range set Flag =0 ";//修改TBL_Range表中的flag
				// Flag 0 on every row reopens each period of the new year.
				mydatabase.execSQL(strupsql1);
				
				//3.删除年度发生数据及单据记录
				String strdelsql = "delete  from TBL_GatheringPayment";
				mydatabase.execSQL(strdelsql);
				
				strdelsql=" delete  from TBL_ReceivablePayable";
				mydatabase.execSQL(strdelsql);			
				
				strdelsql=" delete from TBL_CMPAccountTransfer";
				mydatabase.execSQL(strdelsql);
				
				strdelsql = "delete  from TBL_BillMaster";
				mydatabase.execSQL(strdelsql);
				
				strdelsql = " delete  from TBL_BillDetail";
				mydatabase.execSQL(strdelsql);
				
				//4.把上一年度12月份的期末余额数据导入TBL_Rest中
				//获取RST_Range=12的数据，即上一年度12月份期末数据
				String strgetsql = "select * from TBL_Rest where RST_Range=12";
				// getCount runs the query before TBL_Rest is emptied below, and the loop then
				// walks these period-12 rows.
				Cursor curRest = mydatabase.rawQuery(strgetsql, null);
				int num =  curRest.getCount();
				curRest.moveToFirst();
				
				//清空原TBL_Rest
				strdelsql = "delete  from TBL_Rest";
				mydatabase.execSQL(strdelsql);
				
				//将上一年度最后一个月的余额导入新年度的期初
				ArrayList<Map<String, Object>> dateinsert = new ArrayList<Map<String, Object>>();
				for(int i=0;i<num;i++)
				{
					//放数据
					Map<String,Object> item=new HashMap<String, Object>();
					item.put("RST_Serial",curRest.getString(0));
					item.put("RST_AccId",curRest.getString(1));
					item.put("RST_DebitAmountQC",curRest.getDouble(6));
					item.put("RST_CreditAmountQC",curRest.getDouble(7));
					item.put("RST_DebitAmountQM",curRest.getDouble(6));
					item.put("RST_CreditAmountQM",curRest.getDouble(7));
					item.put("RST_CurrencyDebitQM",curRest.getDouble(12));
					item.put("RST_CurrencyCreditQM",curRest.getDouble(13));
					item.put("RST_QuantityDebitQM",curRest.getDouble(18));
					item.put("RST_QuantityCreditQM",curRest.getDouble(19));
					
					dateinsert.add(item);	
						
					// Values come from the month-12 row by column position (6, 7, 12, 13, 18 and
					// 19 of select *), so the TBL_Rest column order must match these indexes. Each
					// row becomes an opening row with Range 0: QC and QM get the month-12 amounts,
					// currency and quantity included, and every BQ column starts at 0.
					String strinsertsql = "insert into TBL_Rest (RST_Serial,RST_AccId," 
							+ "RST_DebitAmountQC,RST_CreditAmountQC,RST_DebitAmountBQ,RST_CreditAmountBQ,RST_DebitAmountQM,RST_CreditAmountQM," 
							+ "RST_CurrencyDebitQC,RST_CurrencyCreditQC,RST_CurrencyDebitBQ,RST_CurrencyCreditBQ,RST_CurrencyDebitQM,RST_CurrencyCreditQM,"
							+"RST_QuantityDebitQC,RST_QuantityCreditQC,RST_QuantityDebitBQ,RST_QuantityCreditBQ,RST_QuantityDebitQM,RST_QuantityCreditQM,"
							+"RST_Range) "
							+ "values('"+curRest.getString(0)+"','"+curRest.getString(1)+"','"+curRest.getString(6)+"','"+curRest.getString(7)+"',"
							+"0,0,"+curRest.getDouble(6)+","+curRest.getDouble(7)+","
							+curRest.getDouble(12)+","+curRest.getDouble(13)+",0,0,"+curRest.getDouble(12)+","+curRest.getDouble(13) +","
							+curRest.getDouble(18)+","+curRest.getDouble(19)+",0,0,"+curRest.getDouble(18)+","+curRest.getDouble(19)
							+",0)";
					mydatabase.execSQL(strinsertsql);
					curRest.moveToNext();
				}
				
				//导入帐套现金科目初始余额。
				strupsql1 = "select RST_AccId,RST_DebitAmountQM from TBL_Rest where RST_Range=0 and (RST_AccId like '1001__' OR RST_AccId like '1002__')";
				Cursor cur = mydatabase.rawQuery(strupsql1, null);
				num =  cur.getCount();
				cur.moveToFirst();
				for(int i=0;i<num;i++)
				{
					strupsql1 = "Update TBL_CMPAccount SET CMP_StartMoney="+cur.getString(1)+" WHERE CMP_AccountCode='"+cur.getString(0)+"'";
					mydatabase.execSQL(strupsql1);
					cur.moveToNext();	
				}
				
				//5.删除点滴栏，跟着新建账套一起删除
				strdelsql = " delete from TBL_Scratchpad";
				mydatabase.execSQL(strdelsql);
				

				mydatabase.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				mydatabase.close();
				// Rethrown unchecked so the worker thread in btnnewaccount_click catches it and
				// sends code 2.
				throw new RuntimeException(ex);
			}
			
		}		
    }
	private OnClickListener btnnewaccount_click=new OnClickListener()
    {
		public void onClick(View v)
		{
			// A new year is only allowed once period 12 is closed. The target folder is
			// <strdbztmc>/<start year + 1>, and an existing one must be confirmed for overwrite.
			// Either way a non-cancelable spinner is shown and scnewaccount runs on a new thread,
			// which sends 3 (overwrite) or 1 (new) on success and 2 on failure.
			int mintmonth = getaccountmonth();  //完成的结账月份
			if (mintmonth !=12)
			{
				DisplayToast("请先完成12月份结账");
			}
			else
			{
				
				Cursor curinfo = getaccountinfo();
				curinfo.moveToFirst();
				
				// strdbqysj is refreshed from the database here because scnewaccount also reads it
				// to find the year to copy.
				strdbqysj = curinfo.getString(1);
				
				curinfo.close();
				
				//数据库启用年份
				String stryear = strdbqysj.substring(0, 4);
				int intyear = Integer.parseInt(stryear);
				 String newdatabasepath =DATABASE_PATH+"/"+PATH_USE+"/"+strdbztmc+"/"+String.valueOf(intyear+1);
				 File mynewaccount =  new File(newdatabasepath);
				//如果新账套存在则让用户确认是否覆盖
				if (mynewaccount.exists())
				{
					new AlertDialog.Builder(AccountManageForm.this)
					.setTitle("已经存在新年度账套,是否覆盖？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton)
						{
							m_pDialog = new ProgressDialog(AccountManageForm.this);  
							//设置风格为圆形样式
					        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					        
					        //设置Title内容
					        m_pDialog.setTitle("正在生成新年度账套");
					        
					        //设置内容
					        m_pDialog.setMessage("请稍等");
					        
					        //不设置水平进度条
					        m_pDialog.setIndeterminate(false);
					        
					        m_pDialog.setCancelable(false);
					      
							
					        m_pDialog.show();
							
							new Thread() {   
					            public void run() {   
					            try{
					            	scnewaccount();
									
									Message message = new Message();
									message.what =3;
									handler.sendMessage(message);
					            	 
					            } catch (Exception e) { 
					            	
					            	  Message message = new Message();
											message.what =2;
											handler.sendMessage(message);  
					                }   
					            }   
							}.start(); 
						}
						})
					.setNegativeButton("取消", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton)
						{
							
						}
						}).show();
				}
				else
				{
					m_pDialog = new ProgressDialog(AccountManageForm.this);  
					  
			        //设置风格为圆形样式
			        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        
			        //设置Title内容
			        m_pDialog.setTitle("正在生成新年度账套");
			        
			        //设置内容
			        m_pDialog.setMessage("请稍等");
			        
			        //不设置水平进度条
			        m_pDialog.setIndeterminate(false);
			        
			        m_pDialog.setCancelable(false);
			      
					
			        m_pDialog.show();
					
					new Thread() {   
			            public void run() {   
			            try{
							scnewaccount();
			            	
			            	// Runs on the worker thread and replaces accountdata and the adapter
			            	// before the success message is sent.
			            	selectyear();
			            	
			            	Message message = new Message();
							message.what =1;
							handler.sendMessage(message);
							
			            } catch (Exception e) {
			              
			            	  Message message = new Message();
								message.what =2;
								handler.sendMessage(message);
			                }   
			            }   
					}.start(); 
				}
			
				//生成新账套后再此读取账套的个数
				File dir = new File(DATABASE_PATH+"/"+PATH_USE+"/"+EACommon.ZTMC);
				File[] subFile = dir.listFiles();
				EACommon.mAcountCnt = subFile.length;
				
			}
		}
	};	
	
	/**
	 * 处理生成新年度账套的结果消息，更新界面
	 */
	public Handler handler = new Handler()
	{
		// The Handler is created with the activity on the main thread, so these cases run there
		// once the worker's message arrives. Codes 1 and 3 both make the newest year folder
		// current, reload the form, dismiss the spinner and toast success; only 1 counts the
		// folders again. Code 2 shows 异常 and dismisses the spinner.
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				//更新生成帐套信息
				case 1:
				{
					getztcuryear();
					//添加账户显示界面以及发生事件
					InitiForm();					
					
					//界面显示
					m_pDialog.dismiss();
					
					//消息提示
					DisplayToast("新年度账套生成成功");
					
					//生成新账套后再此读取账套的个数
					File dir = new File(DATABASE_PATH+"/"+PATH_USE+"/"+EACommon.ZTMC);
					File[] subFile = dir.listFiles();
					EACommon.mAcountCnt = subFile.length;
				}break;
				
				//异常，提示消息 
				case 2:
					DisplayToast("异常");
					m_pDialog.dismiss();
					break;
				case 3:
				{
					m_pDialog.dismiss();
					getztcuryear();
					//账套显示
					InitiForm();
					DisplayToast("新年度账套生成成功");
				}break;
			}
			
			//进行更新
			super.handleMessage(msg);
		}
	};
	
	TextView textview_title;
	TextView textview_bg;
}
