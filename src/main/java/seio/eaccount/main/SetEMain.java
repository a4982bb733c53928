/*
 * Runs the main ledger screen: onCreate upgrades the yearly databases from an asset script and
 * picks the account set and latest year from external storage, and onStart reads the account
 * month, builds the views and dialogs and fills a three-group expandable list. The shown range is
 * text in "yyyy年MM月dd日" form, two dates joined by "~" for a range, and is kept in both tv_BgEdDate
 * and strDefaultDateTime. Dateflag chooses day (1), week (2), month (3) or custom (4) mode. Mode
 * buttons, Previous and Next compute a range, query three tables, rebuild dataSZ, dataSF, dataZZ
 * and childArray, then notify mAdapter.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seio.eaccount.account.SetAccountManage;
import seio.eaccount.common.EACommon;
import seio.eaccount.common.FormatMoney;
import seio.eaccount.draw.DrawCircle;
import seio.eaccount.monthly.SetMonthlyTreatment;
import seio.eaccount.runningaccount.AccountFind;
import seio.eaccount.setform.SetMainForm;
import seio.eaccount.tallyform.AddGatheringPaymentForm;
import seio.eaccount.tallyform.AddReceivablePayableForm;
import seio.eaccount.tallyform.EditReceivablePayableForm;
import seio.eaccount.tallyform.SetTransfer;
import seio.test.set.R;

/**
 * Keeps all screen state in fields shared by the listeners and adapters below. Previous and Next
 * read the current range back from tv_BgEdDate rather than from strDefaultDateTime, so every step
 * writes the new range to both.
 */
public class SetEMain extends Activity
{
	/**
	 * Raw display size read in onCreate; btn_AddAccount_click compares it with exactly 320x480 and
	 * 480x800 to choose the tally dialog size.
	 */
	int screenWidth;
	int screenHeigth;// 屏幕的高度  

	private TextView tv_Month;
	private TextView tv_ShouRuSum;
	private TextView tv_ZhiChuSum;
	private TextView tv_BgEdDate;
	
	private ImageButton btn_Day;
	private ImageButton btn_Week;
	private ImageButton btn_Month;
	private ImageButton btn_Item;
	private ImageButton btn_Previous;
	private ImageButton btn_Next;
	
	/**
	 * Year parsed from the first four characters of EACommon.GetAccountYear() in onStart; week
	 * navigation uses it to build the 1 January and 31 December labels of the first and last week.
	 */
	private int _intAccountYear;
	
	int intactselected = 0;
	/**
	 * View mode set by the mode buttons: 1 day, 2 week, 3 month, 4 custom. Previous, Next,
	 * chooseItem and getTitleandData all branch on it, so a new mode needs a case in each of them.
	 */
	int Dateflag=0;
	private int _intAccountMonth;
	private int _intStartMonth; //开始月
	/**
	 * Month whose income and expense totals getDateInfo shows; copied from the account month in
	 * onStart, and the value 13 is shown as month 12.
	 */
	private int _selectMonth;
	private String _strStartDay;
	/**
	 * Zero-based week index for week mode, set by chooseItem case 2. Previous moves only while it
	 * is at least 1 and Next only while it is at most 51, so navigation keeps it between 0 and 52.
	 */
	int weeks=0;	
	
	int isOK=0;
	

	private Dialog jizhangdg;
	/**
	 * Selected row of a choice dialog. btn_tally_queren_click switches on it, both dialogs' item
	 * listeners write it, and ChangeRadioImg uses it to clear the previously marked row in the
	 * tally list's data.
	 */
	private int balanceIndex = 0;
	private LayoutInflater jizhangyout;
	/**
	 * Rows of the tally dialog. Their order, 0 income, 1 expense, 2 transfer, 3 receivable, 4
	 * payable, is the index both tally listeners switch on, so the list and the switches must
	 * change together.
	 */
	private ArrayList<Map<String, Object>> data;
	MyAdapter adapter = null;
	MyAdapterMore adaptermorew=null;
	
	View jizhangview;
	String[] contentString;
	Button btn_tally_queren;
	Button btn_tally_quxiao;
	
	private Dialog setdrawdg;
	private LayoutInflater setdrawlayout;
	private ArrayList<Map<String, Object>> setdrawdata;
	
	View setdrawview;
	Button btn_setdraw_dlg_ok;
	Button btn_setdraw_dlg_cancel;
	
	private ImageButton btnAddAccount;
	
	private ExpandableListView  expandableListView;
	/**
	 * Children of the expandable list, one list per group in groupArray order: dataSZ, dataSF,
	 * dataZZ. Each rebuild adds them in that order, and onChildClick and the adapter read rows by
	 * group index.
	 */
	private ArrayList<ArrayList<Map<String, Object>>> childArray;
	private ArrayList<Map<String, Object>> dataSZ,dataZZ,dataSF;
	private List<String> groupArray;
	
	private MyExpandableListAdapter mAdapter;
	/**
	 * When not empty, getTitleandData treats it as a custom "start~end" range, switches to mode 4
	 * and then clears it.
	 */
	private String StrAccDate="";
	int Dateflag2=0; 
	
	/**
	 * Current range text. It is empty before the first getTitleandData run, which fills it with
	 * today's date; later runs reuse it, so coming back from another screen keeps the shown range.
	 */
	private String strDefaultDateTime = "";
	private Button btn_zhanghu,bt_liushui,btn_yuejie, btn_shezhi;
	
	/**
	 * Root of the data tree: getztmc lists <root>/MyData for the account set directory, and
	 * getztyear and readAssetTxt list the year directories under <root>/MyData/<ZTMC>.
	 */
	private final String  DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone";
	private final String  PATH_USE = "MyData"; 
	
	private ImageView imgTitle;
	
	
	
	//新建
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView; the platform throws if they
		// are requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS) ;
		WindowManager manage = getWindowManager();
	    Display display = manage.getDefaultDisplay();
	    // getWidth and getHeight give the raw pixel size; only the exact pairs tested in
	    // btn_AddAccount_click get their own dialog size.
	    screenWidth=display.getWidth();
	    screenHeigth=display.getHeight();
	    Log.i("width", String.valueOf(screenWidth));
	    Log.i("Heigth", String.valueOf(screenHeigth));
		setContentView(R.layout.setemain);
		
		UpdateVerison();
		// getztmc must run before getztyear, because getztyear lists the directory named by the
		// EACommon.ZTMC value that getztmc sets.
		getztmc();
		getztyear();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		try
		{
			
			// GetAccountMonth can return 13, which the methods here treat as a closed year:
			// getDateInfo then shows December, new entries are refused, and tapped rows open with
			// canModOrDel "F".
			_intAccountMonth = EACommon.GetAccountMonth();
			_selectMonth = _intAccountMonth;
			
			// The account year text is read by position: characters 0-3 give the year and 5-6 the
			// start month, so "2012-03-01" gives 2012 and 3. If parsing throws, the fields keep
			// their previous values and the screen is still built.
			_strStartDay = EACommon.GetAccountYear();
			_intAccountYear = Integer.valueOf(_strStartDay.substring(0,4));
			_intStartMonth = Integer.valueOf(_strStartDay.substring(5,7));
	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// ShowView runs on every start, so views are looked up again and both dialogs are rebuilt.
		// getTitleandData needs those views and creates mAdapter before chooseItem notifies it.
		ShowView();
		getTitleandData();
	}
    
	
	/**
	 * EACommon.ZTMC becomes the name of the last directory in the listing. With no directory ZTMC
	 * keeps its previous value.
	 */
	private void getztmc()
	{
		File dir = new File(DATABASE_PATH + "/"+PATH_USE); 
		// listFiles returns null when the path is missing or is not a directory, so the MyData
		// directory has to exist before this loop runs.
		File[] subFile = dir.listFiles();
		
		int length = subFile.length;
		for (int i = 0; i < subFile.length; i++) 
		{ 
			   
		    if (subFile[i].isDirectory()) 
		    {   
		    	EACommon.ZTMC = subFile[i].getName().toString().trim();
		    }
		}
	}
    
	/**
	 * Sets EACommon.ZTYEAR to the largest year directory under the account set; directories 2011
	 * and 2012 give "2012". Every subdirectory name must parse as an integer, and with no
	 * subdirectory the result is "0".
	 */
	private void getztyear()
	{
		int inttemp=0;
		File dir = new File(DATABASE_PATH + "/"+PATH_USE+"/"+EACommon.ZTMC); 
		File[] subFile = dir.listFiles();
		for (int i = 0; i < subFile.length; i++) 
		{ 
		    if (subFile[i].isDirectory()) 
		    {   
		    	int inttemp1 = Integer.valueOf(subFile[i].getName().toString().trim());
		    	if (inttemp<inttemp1)
		    	{
		    		inttemp = inttemp1;
		    	}
		    }
		}
		EACommon.ZTYEAR = String.valueOf(inttemp);
	}
	
	
	
	/**
	 * Binds the header, mode and navigation buttons, builds both dialogs through jizhang and
	 * setdraw, wires the four bottom tabs and marks the first tab active. It only wires views; the
	 * list itself is filled later by getTitleandData.
	 */
	private void ShowView()
	{
		tv_Month = (TextView)findViewById(R.id.tvMonth);
		tv_ShouRuSum = (TextView)findViewById(R.id.tvShouRuSum);
		tv_ZhiChuSum = (TextView)findViewById(R.id.tvZhiChuSum);
		tv_BgEdDate = (TextView)findViewById(R.id.tvBgEdDate);
		
		btn_Day=(ImageButton)findViewById(R.id.btnDay);
		btn_Week = (ImageButton)findViewById(R.id.btnWeek);
		btn_Month = (ImageButton)findViewById(R.id.btnMonth);
		btn_Item = (ImageButton)findViewById(R.id.btnItem);
		btn_Previous=(ImageButton)findViewById(R.id.btnPrevious);
		btn_Next=(ImageButton)findViewById(R.id.btnNext);
		
		btn_Day.setOnClickListener(btn_Day_click);
		btn_Week.setOnClickListener(btn_Week_click);
		btn_Month.setOnClickListener(btn_Month_click);
		btn_Item.setOnClickListener(btn_Item_click);
		btn_Previous.setOnClickListener(btn_Previous_click);
		btn_Next.setOnClickListener(btn_Next_click);
		
		expandableListView = (ExpandableListView)findViewById(R.id.lv_listview);
		
		jizhang();
		setdraw();
		
		bt_liushui = (Button)findViewById(R.id.btnliushui);
		bt_liushui.setOnClickListener(btn_liushui_click);
		bt_liushui.setOnTouchListener(bt_liushui_touch);
		
		btn_zhanghu=(Button) findViewById(R.id.btnzhanghu);
		btn_zhanghu.setOnClickListener(btn_zhanghu_click);
		btn_zhanghu.setOnTouchListener(btn_zhanghu_touch);
		
		btn_yuejie=(Button) findViewById(R.id.btnpingzheng);
		btn_yuejie.setOnClickListener(btn_yuejie_click);
		btn_yuejie.setOnTouchListener(btn_yuejie_touch);
		
		btn_shezhi=(Button) findViewById(R.id.btnshezhi);
		btn_shezhi.setOnClickListener(btn_shezhi_click);
		btn_shezhi.setOnTouchListener(btn_shezhi_touch);
		
		
		setboottouch(1,0,0,0);
		
	}
	
	/**
	 * Sets each bottom tab's background: 0 selects the plain drawable and any other value the
	 * touched one. Callers pass a single 1 so that only the active tab is highlighted.
	 */
	private void setboottouch(int intzhuye,int intzhanghu, int intyuejie, int intshezhi)
	{	
			if (intzhuye==0)
			{
				bt_liushui.setBackgroundResource(R.drawable.ls121315);
				
			}
			else
			{
				bt_liushui.setBackgroundResource(R.drawable.zhuyetouch);
			}
			
			
			if (intzhanghu==0)
			{
				btn_zhanghu.setBackgroundResource(R.drawable.zh121314);
			}
			else
			{
				btn_zhanghu.setBackgroundResource(R.drawable.zhanghutouch);
			}
			
			
			if (intyuejie==0)
			{
				btn_yuejie.setBackgroundResource(R.drawable.yj121313);
			}
			else
			{
				btn_yuejie.setBackgroundResource(R.drawable.yuejietouch);
			}
			
			
			if (intshezhi==0)
			{
				btn_shezhi.setBackgroundResource(R.drawable.sz121311);
				
			}
			else
			{
				btn_shezhi.setBackgroundResource(R.drawable.shezhitouch);
			}
		
	}
	
	
	//取本月日期，最大日期
	private String[] Monthdate() throws Exception
	{
		String strbeg="";
		
		int Months2 = EACommon.GetAccountMonth();
		
		Months2 = EACommon.GetAccountMonth();
		
		int Months;
		
		if(Months2==13){
			Months = 12;
		}
		else
		{
			Months = EACommon.GetAccountMonth();
		}
		
		Calendar cal = Calendar.getInstance();
		
		SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
		DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
		
		try
		{
			String StrYear = EACommon.GetAccountYear().substring(0,4);
			String Date = StrYear+"年"+Months+"月"+"01日";
			SimpleDateFormat      formaters   =   new SimpleDateFormat("yyyy-MM-dd"); 
			String Str1 = d2.format(d1.parse(Date));
			Date dateBegin   =   formaters.parse(Str1); 
			cal.setTime(dateBegin);
			strbeg = datef.format(dateBegin);
		}
		catch(Exception ee)
		{
			
		}
		
	
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.roll(Calendar.DAY_OF_MONTH, -1);
		Date endTime = cal.getTime();
		
		String strend = datef.format(endTime);
		
		String[] Sdate = {strbeg,strend};
		return Sdate;
	}
	
	

	public void DisplayToast(String str)
	{
		Toast.makeText(SetEMain.this, str, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 初始化报表/设置选择的ListView弹出框
	 */
	private void setdraw()
	{
		setdrawlayout = SetEMain.this.getLayoutInflater();
		setdrawview = setdrawlayout.inflate(R.layout.setdrawdlg, null);

		setdrawdg = new Dialog(SetEMain.this);
		setdrawdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setdrawdg.setContentView(setdrawview);
		ListView m_ListViewsetdraw = (ListView) setdrawview.findViewById(R.id.list_choose);

		contentString = new String[] {
			"报表",
			"设置"
		};

		setdrawdata = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("type", "报表");
		item.put("img", "1"); // 存放对应的value
		setdrawdata.add(item);
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("type", "设置");
		item1.put("img", "0"); // 存放对应的value

		setdrawdata.add(item1);
		

		// Resetting balanceIndex here, and again in jizhang, means the next ChangeRadioImg call
		// clears row 0.
		balanceIndex = 0;
		adaptermorew = new MyAdapterMore(SetEMain.this);
		m_ListViewsetdraw.setAdapter(adaptermorew);
		m_ListViewsetdraw.setOnItemClickListener(m_ListViewsetdraw_itemclick);

		btn_setdraw_dlg_ok = (Button) setdrawview.findViewById(R.id.setdraw_dlg_ok);
		btn_setdraw_dlg_ok.setOnClickListener(btn_setdraw_dlg_ok_click);

		btn_setdraw_dlg_cancel = (Button) setdrawview.findViewById(R.id.setdraw_dlg_cancel);
		btn_setdraw_dlg_cancel.setOnClickListener(btn_setdraw_dlg_cancel_click);
		
	}
	
	/**
	 * 初始化记账类型选择的ListView弹出框
	 */
	private void jizhang()
	{
		// Also binds the add button. Row 0 starts with img "1", matching balanceIndex 0, so
		// pressing confirm without tapping a row opens the income form.
		btnAddAccount = (ImageButton) findViewById(R.id.btnJiZhang);
		btnAddAccount.setOnClickListener(btn_AddAccount_click);

		jizhangyout = SetEMain.this.getLayoutInflater();
		jizhangview = jizhangyout.inflate(R.layout.tallydlg, null);

		jizhangdg = new Dialog(SetEMain.this);
		jizhangdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		jizhangdg.setContentView(jizhangview);
		ListView m_ListView = (ListView) jizhangview.findViewById(R.id.lst_tallylistdlg);
		TextView s=(TextView)jizhangview.findViewById(R.id.dlgtitle);
		s.setText("选择记账");
		contentString = new String[] {
			"收入",
			"支出",
			"转账",
			"应收",
			"应付"
		};

		data = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("type", "收入");
		item.put("img", "1"); // 存放对应的value
		data.add(item);
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("type", "支出");
		item1.put("img", "0"); // 存放对应的value

		data.add(item1);
		Map<String, Object> item2 = new HashMap<String, Object>();
		item2.put("type", "转账");
		item2.put("img", "0"); // 存放对应的value

		data.add(item2);
	 
		Map<String, Object> item3 = new HashMap<String, Object>();
		item3.put("type", "应收");
		item3.put("img", "0"); // 存放对应的value

		data.add(item3);
		Map<String, Object> item4 = new HashMap<String, Object>();
		item4.put("type", "应付");
		item4.put("img", "0"); // 存放对应的value

		data.add(item4);

		balanceIndex = 0;
		adapter = new MyAdapter(SetEMain.this);
		m_ListView.setAdapter(adapter);
		m_ListView.setOnItemClickListener(m_ListView_itemclick);

		btn_tally_queren = (Button) jizhangview.findViewById(R.id.tally_dlg_queren);
		btn_tally_queren.setOnClickListener(btn_tally_queren_click);

		btn_tally_quxiao = (Button) jizhangview.findViewById(R.id.tally_dlg_quxiao);
		btn_tally_quxiao.setOnClickListener(btn_tally_quxiao_click);
		
	}

	

	/**
	 * 改变ListView的适配器内容
	 * 
	 * @param selectedItem选中的Item序号
	 * @param selected是否改变选中状态
	 */
	private void ChangeRadioImg(int selectedItem,boolean selected)
	{
		// Writes "1" or "0" into the row's img entry, which MyAdapter.getView turns into a blue or
		// black marker; the cast holds because every row in data is a HashMap. It always edits the
		// tally list's adapter, also when called from the report/settings list.
		HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(selectedItem);

		
		if(selected)
		{
			map.put("img", "1");
		}
		else
		{
			map.put("img", "0");
		}
		adapter.notifyDataSetChanged();
	}
	//将"yyyy年MM月dd日"格式的开始日期和结束日期转换为"yyyy-MM-dd"格式
	private String[] datetoDate(String strDay1,String strDay2) throws Exception
	{
		// Formatting pads month and day, so "2012年3月5日" becomes "2012-03-05". If the first date
		// fails to parse both results stay empty; if only the second fails, only it stays empty.
		String strDate1="",strDate2="";
		
		SimpleDateFormat datef = new SimpleDateFormat("yyyy年MM月dd日");
		DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
			
			 strDate1 = d2.format(datef.parse(strDay1));
			 strDate2 = d2.format(datef.parse(strDay2));
		}
		catch(Exception ee)
		{
			
		}
	
		String[] info = {strDate1,strDate2};
		
		return info;  
		
	}	
	//取当前与上个页面被点击时的日期
	private void getTitleandData()
	{
		// Chooses the range for each start: StrAccDate if set (custom mode), else the kept
		// strDefaultDateTime re-queried by Dateflag, else today in day mode. It then refreshes the
		// month totals, builds the three groups and a new adapter, attaches the listeners, lets
		// chooseItem re-query for the mode, and expands every group.
		if(StrAccDate.length()>0)
		{
			
				
				strDefaultDateTime = StrAccDate;
				tv_BgEdDate.setText(strDefaultDateTime);
				SimpleDateFormat datef = new SimpleDateFormat("yyyy年MM月dd日");
				DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
				
				// The text must contain "~"; info[0] is the start and info[1] the end of the
				// range.
				String[] info = StrAccDate.split("~");
				
				try
				{
					String[] datas = datetoDate(info[0],info[1]);
					
					Cursor cs1 = getPayMonth(datas[0],datas[1]);
					Cursor cs2 = getTransfer(datas[0],datas[1]);
					Cursor cs3 = getRPayMonth(datas[0],datas[1]);
					getDateItemSZ(cs1);
					getDateItemZZ(cs2);
					getDateItemSF(cs3);
					Dateflag = 4;
					StrAccDate = "";
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			
		}
		else if(StrAccDate.length()<=0&&strDefaultDateTime.length()>0)
		{
			    tv_BgEdDate.setText(strDefaultDateTime);
			    SimpleDateFormat datef = new SimpleDateFormat("yyyy年MM月dd日");
				DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
				
				// Day mode keeps a single date, which is queried as a one-day range.
				if (Dateflag==1)
				{
					String Day = strDefaultDateTime;
					try
		            {
						Cursor cs1 = getPayMonth(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
						Cursor cs2 = getTransfer(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
						Cursor cs3 = getRPayMonth(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
				
						getDateItemSZ(cs1);
						getDateItemZZ(cs2);
						getDateItemSF(cs3);
		            }
		            catch(Exception e)
		            {
		            	e.printStackTrace();
		            }
				}
				else if (Dateflag==4)
				{
					
					// Custom mode can keep either a range or a single date. A single date is
					// queried as that day, and the label is then rewritten as "day~day" so that
					// Previous and Next can split it.
					if(strDefaultDateTime.indexOf("~")>-1)
					{
						
					    String[] info = strDefaultDateTime.split("~");
							
						try
						{
						    String[] datas = datetoDate(info[0],info[1]);
							
							Cursor cs1 = getPayMonth(datas[0],datas[1]);
							Cursor cs2 = getTransfer(datas[0],datas[1]);
							Cursor cs3 = getRPayMonth(datas[0],datas[1]);
							getDateItemSZ(cs1);
							getDateItemZZ(cs2);
							getDateItemSF(cs3);
							
						}
					   catch(Exception e)
					   {
						e.printStackTrace();
					   }
					}
					else
					{
						String Day = strDefaultDateTime;
						try
			            {
							
							Cursor cs1 = getPayMonth(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
							Cursor cs2 = getTransfer(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
							Cursor cs3 = getRPayMonth(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
							
					
							getDateItemSZ(cs1);
							getDateItemZZ(cs2);
							getDateItemSF(cs3);
							tv_BgEdDate.setText(strDefaultDateTime+"~"+strDefaultDateTime);
			            }
			            catch(Exception e)
			            {
			            	e.printStackTrace();
			            }
					}
				}	
				else
				{
					// Week and month modes keep a "start~end" range here.
					String[] info = strDefaultDateTime.split("~");
					
					try
					{
						String[] datas = datetoDate(info[0],info[1]);
						
						Cursor cs1 = getPayMonth(datas[0],datas[1]);
						Cursor cs2 = getTransfer(datas[0],datas[1]);
						Cursor cs3 = getRPayMonth(datas[0],datas[1]);
						getDateItemSZ(cs1);
						getDateItemZZ(cs2);
						getDateItemSF(cs3);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}	
		}
		else
		{
			// First run: today's date in day mode, with the day button highlighted.
			strDefaultDateTime = nowDate();
			tv_BgEdDate.setText(strDefaultDateTime);
			Dateflag = 1;
			Dateflag2 =1;	
			btn_Day.setImageResource(R.drawable.btday1);
			btn_Week.setImageResource(R.drawable.btweekmonth);
			btn_Month.setImageResource(R.drawable.btweekmonth);
			btn_Item.setImageResource(R.drawable.btself);

			String ndate = tv_BgEdDate.getText().toString();
			String Day = ndate;
			SimpleDateFormat datef = new SimpleDateFormat("yyyy年MM月dd日");
			DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
			try
            {
				Cursor cs1 = getPayMonth(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
				Cursor cs2 = getTransfer(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
				Cursor cs3 = getRPayMonth(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
		
				getDateItemSZ(cs1);
				getDateItemZZ(cs2);
				getDateItemSF(cs3);
            }
            catch(Exception e)
            {
            	
            }
		}
		// getDateInfo reads _selectMonth, not the shown range, so the header totals stay on the
		// account month whatever range the list shows.
		getDateInfo();
		
		// Group order must match childArray: index 0 holds dataSZ, 1 dataSF and 2 dataZZ.
		// getChildView compares these exact literals with ==, which works because Java interns
		// equal string literals, so the names must stay literal constants.
		groupArray = new ArrayList<String>();   
		groupArray.add("收入/支出");
		groupArray.add("应收/应付");
		groupArray.add("转账");
		
		childArray = new ArrayList<ArrayList<Map<String, Object>>>();   
		childArray.add(dataSZ);
		childArray.add(dataSF);
		childArray.add(dataZZ);
		
		try
		{
			// A new adapter is made on every start; the handlers below only call
			// notifyDataSetChanged on it after replacing childArray.
			mAdapter = new MyExpandableListAdapter(this); 
			
		    expandableListView.setAdapter(mAdapter);
		}
		catch(Exception ex)
		{
			ex.getMessage();
		}

		//设置监听器
		expandableListView.setGroupIndicator(getResources().getDrawable(R.drawable.group_icon_selector));
		expandableListView.setOnGroupExpandListener(new listview_Click());
		expandableListView.setOnGroupCollapseListener(new listview_Click());
		expandableListView.setOnChildClickListener(new listview_Click());
	
		
		// chooseItem has to run after the adapter exists because it notifies it. For week mode it
		// also recomputes weeks from the label, and for month mode it replaces the range with
		// nowMonth().
		chooseItem();
		
	    // Expanding all three groups shows every entry of the range at once; the mode buttons do
	    // the same after each switch.
	    expandableListView.expandGroup(0);
	    expandableListView.expandGroup(1);
	    expandableListView.expandGroup(2);
		
	}
	
	/**
	 * Shows the month label and the income and expense sums for _selectMonth, signed "+" and "-".
	 * Each query yields one row because sum is wrapped in ifnull, so a month without entries shows
	 * zero.
	 */
	private void getDateInfo()
	{
		// 13 marks a closed year, so December's label and totals are shown instead.
		if(_selectMonth==13)
		{
			tv_Month.setText(String.valueOf("12月"));
			Cursor cs1 = getAllShouRu(12);
			Cursor cs2 = getAllZhiChu(12);
		
			cs1.moveToFirst();		
		    String f1= String.valueOf(cs1.getDouble(0));
		    double n1 = Double.valueOf(f1);
		    cs2.moveToFirst();
		    String f2  = String.valueOf(cs2.getDouble(0));
		    double n2 = Double.valueOf(f2);
		    tv_ShouRuSum.setText("+"+FormatMoney.getFormatMoney(String.valueOf(n1)));
		    tv_ZhiChuSum.setText("-"+FormatMoney.getFormatMoney(String.valueOf(n2)));
		}
		else
		{
			
			tv_Month.setText(String.valueOf(_selectMonth)+"月");
			Cursor cs1 = getAllShouRu(_selectMonth);
			Cursor cs2 = getAllZhiChu(_selectMonth);
		
			cs1.moveToFirst();		
		    double n1= cs1.getDouble(0);
		    cs2.moveToFirst();
		    double n2  = cs2.getDouble(0);
		    tv_ShouRuSum.setText("+"+FormatMoney.getFormatMoney(String.valueOf(n1)));
		    tv_ZhiChuSum.setText("-"+FormatMoney.getFormatMoney(String.valueOf(n2)));
		}

	}
	
	//求这个月的收入总合
	public Cursor getAllShouRu(int month)
	{
		int Months = month;
		Calendar cal = Calendar.getInstance();
		
		SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
		DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
		
		try
		{
			String StrYear = EACommon.GetAccountYear().substring(0,4);
			String Date = StrYear+"年"+Months+"月"+"01日";
			SimpleDateFormat      formaters   =   new SimpleDateFormat("yyyy-MM-dd"); 
			String Str1 = d2.format(d1.parse(Date));
			Date dateBegin   =   formaters.parse(Str1); 
			cal.setTime(dateBegin);
			
		}
		catch(Exception ee)
		{
			
		}
		Date beginTime = cal.getTime();
		
		String strbeg = datef.format(beginTime);
		
		// roll changes only the day field, so stepping back from day 1 lands on the same month's
		// last day instead of the previous month.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.roll(Calendar.DAY_OF_MONTH, -1);
		Date endTime = cal.getTime();
		
		String strend = datef.format(endTime);
		
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if (mydatabase.isOpen())
		{
			try
			{
				// Dates are stored as yyyy-MM-dd text, so BETWEEN compares strings and includes
				// both end days; the fixed-width format makes string order match date order.
				String Sql = "select ifnull(sum(TGP_Money),0) from TBL_GatheringPayment where TGP_GatheringPaymentType=0 and TGP_Date Between '"+strbeg+"' and '"+strend+"'";
				Cursor cursor = mydatabase.rawQuery(Sql, null);
				// getCount forces the query to run and fill the cursor before the database handle
				// is closed on the next line.
				cursor.getCount();
				mydatabase.close();
				return cursor;
			}
			catch (Exception e)
			{
				
			}
		}
		return null;
	}
	
	//求这个月的支出总合
	public Cursor getAllZhiChu(int month)
	{
		int Months = month;
		
		Calendar cal = Calendar.getInstance();
		
		SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
		DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
		
		try
		{
			String StrYear = EACommon.GetAccountYear().substring(0,4);
			String Date = StrYear+"年"+Months+"月"+"01日";
			SimpleDateFormat      formaters   =   new SimpleDateFormat("yyyy-MM-dd"); 
			String Str1 = d2.format(d1.parse(Date));
			Date dateBegin   =   formaters.parse(Str1); 
			cal.setTime(dateBegin);
			
		}
		catch(Exception ee)
		{
			
		}
		Date beginTime = cal.getTime();
		
		String strbeg = datef.format(beginTime);
		
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.roll(Calendar.DAY_OF_MONTH, -1);
		Date endTime = cal.getTime();
		
		String strend = datef.format(endTime);
		
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if (mydatabase.isOpen())
		{
			try
			{
				String Sql = "select ifnull(sum(TGP_Money),0) from TBL_GatheringPayment where TGP_GatheringPaymentType=1 and TGP_Date Between '"+strbeg+"' and '"+strend+"'";
				Cursor cursor = mydatabase.rawQuery(Sql, null);
				cursor.getCount();
				mydatabase.close();
				return cursor;
			}
			catch (Exception e)
			{
				
			}
		}
		return null;
	}
	
	/**
	 * Returns today as "yyyy年MM月dd日" formatted from a new Date; the year, month and day read from
	 * the Calendar do not enter the result.
	 */
	private String nowDate()
	{
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获得当前年份
		int mMonth = c.get(Calendar.MONTH); // 获得当前月份
		int mdate = c.get(Calendar.DAY_OF_MONTH);//获得天数 
		String year=String.valueOf(mYear);
		String month=String.valueOf(mMonth+1);
		String date=String.valueOf(mdate);
		Date   currentTime = new Date();   
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
    	String dateString = formatter.format(currentTime); 
		return dateString;
	}
	
	/**
	 * Sets Monday as the first weekday, moves to the last day of the current year, then sets the
	 * weekday to Monday and to Sunday to get the two ends, returned as "start~end" in 年月日 form.
	 * chooseItem derives weeks from the start date of this text.
	 */
	private String nowWeek()
	{
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获得当前年份
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		
		Calendar   cal   =   Calendar.getInstance();   
		cal.setFirstDayOfWeek(Calendar.MONDAY);//将每周第一天设为星期一，默认是星期天  
		cal.set(Calendar.YEAR,   mYear);   
		cal.set(Calendar.DAY_OF_YEAR,   cal.getActualMaximum(Calendar.DAY_OF_YEAR));
		cal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);   
		Date   start   =   cal.getTime();   
		cal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);   
		Date   end   =   cal.getTime();
		
		
		String weekday = format.format(start) +"~"+ format.format(end);
		
		return weekday;
	}
	
	/**
	 * Positions the calendar on the last day of the current year, then takes day 1 and, by rolling
	 * back from it, the last day of that month, returning "start~end" in 年月日 form.
	 */
	private String nowMonth()
	{
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获得当前年份
		Calendar   cal   =   Calendar.getInstance();   
		cal.setFirstDayOfWeek(Calendar.MONDAY);//将每周第一天设为星期一，默认是星期天  
		cal.set(Calendar.YEAR,   mYear);   
		cal.set(Calendar.DAY_OF_YEAR,   cal.getActualMaximum(Calendar.DAY_OF_YEAR));
		SimpleDateFormat datef = new SimpleDateFormat("yyyy年MM月dd日");
		
		cal.set(Calendar.DAY_OF_MONTH, 1);
		Date beginTime = cal.getTime();
		
		String strbeg = datef.format(beginTime);
		
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.roll(Calendar.DAY_OF_MONTH, -1);
		Date endTime = cal.getTime();
		
		String strend = datef.format(endTime);
		
		String Month = strbeg +"~"+ strend;
		return Month;
		
	}
	
	/**
	 * Returns the day before ndate, or null when ndate's year is not the current calendar year, in
	 * which case Previous leaves the list unchanged. When the current year is 2012, "2012年01月01日"
	 * gives "2011年12月31日", and a further press returns null because 2011 differs from 2012.
	 */
	private String nowDateSubtraction(String ndate)
	{
		int year = Integer.valueOf(ndate.substring(0, 4));
		try
		{
			int mYear = Calendar.getInstance().get(Calendar.YEAR);
			if(year==mYear)
			{
				String Date;
				DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
			    DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
			    
			    Calendar ca1 = Calendar.getInstance();
			  
			    String strDate = d2.format(d1.parse(ndate));
			     
			    SimpleDateFormat      formaters   =   new   SimpleDateFormat("yyyy-MM-dd"); 
				Date dateBegin   =   formaters.parse(strDate); 
				ca1.setTime(dateBegin);
				
			    ca1.add(Calendar.DATE, -1);
			    
			    SimpleDateFormat nowformaters   =   new   SimpleDateFormat("yyyy年MM月dd日"); 
			    Date = nowformaters.format(ca1.getTime());
			    
			    return Date;
			}
		}
		catch(Exception ee)
		{
			
		}

		return null;
	}
	
	/**
	 * Mirror of nowDateSubtraction: one day later, or null outside the current calendar year. When
	 * the current year is 2012, "2012年12月31日" gives "2013年01月01日" once and then returns null.
	 */
	private String nowDateAddition(String ndate)
	{
		String Date;
		int year = Integer.valueOf(ndate.substring(0, 4));
		try
		{
			int mYear = Calendar.getInstance().get(Calendar.YEAR);
			if(year==mYear)
			{
				DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
			    DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
			    
			    Calendar ca1 = Calendar.getInstance();
			  
			    String strDate = d2.format(d1.parse(ndate));
			     
			    SimpleDateFormat      formaters   =   new   SimpleDateFormat("yyyy-MM-dd"); 
				Date dateBegin   =   formaters.parse(strDate); 
				ca1.setTime(dateBegin);
				
			    ca1.add(Calendar.DATE, 1);
			    
			    SimpleDateFormat nowformaters   =   new   SimpleDateFormat("yyyy年MM月dd日"); 
			    Date = nowformaters.format(ca1.getTime());
			    
			    return Date;
			}
		}
		catch(Exception ee)
		{
			
		}

		return null;
	}
	
	private String nowWeekSubtraction(String ndate)
	{
		String Date1,Date2;
		String strDate = ndate;
		// info[1] is read before the try, so text without "~" throws out of this method instead of
		// returning null.
		String[] info = strDate.split("~");
		String strDate1 = info[0].toString();
		String strDate2 = info[1].toString();
		try
		{
			// The window starts 7 days before the current start and ends the day before it, so it is
			// a whole week even after the last, shorter week. When weeks is 1, only the end date is returned,
			// with no "~". The caller then puts 1 January of the account year in front of it.
			if(weeks!=1)
			{
				
				DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
				
			    DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
			  
			    String strBDate = d2.format(d1.parse(strDate1));
			    String strEDate = d2.format(d1.parse(strDate2));
			    
			    SimpleDateFormat      formaters   =   new   SimpleDateFormat("yyyy-MM-dd"); 
				Date dateBegin   =   formaters.parse(strBDate);
				Date dateEnd   =   formaters.parse(strEDate);
				Calendar ca1 = Calendar.getInstance();
				Calendar ca2 = Calendar.getInstance();
				ca1.setTime(dateBegin);
				// For "2012年03月12日~2012年03月18日" this gives "2012年03月05日~2012年03月11日"; the old end
				// date plays no part.
				ca1.add(Calendar.DATE, -7);
				ca2.setTime(dateBegin);
				ca2.add(Calendar.DATE, -1);
			    
			    SimpleDateFormat nowformaters   =   new   SimpleDateFormat("yyyy年MM月dd日"); 
			    Date1 = nowformaters.format(ca1.getTime());
			    Date2 = nowformaters.format(ca2.getTime());
			    
			    Date2 = Date1 + "~" + Date2;
			}
			else
			{
				// 第一周只返回结束日期
				DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
				
			    DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
			  
			    String strBDate = d2.format(d1.parse(strDate1));
			    String strEDate = d2.format(d1.parse(strDate2));
			    
			    SimpleDateFormat      formaters   =   new   SimpleDateFormat("yyyy-MM-dd"); 
				Date dateBegin   =   formaters.parse(strBDate);
				Date dateEnd   =   formaters.parse(strEDate);
				Calendar ca2 = Calendar.getInstance();
				// For an end of "2012年01月15日" this gives "2012年01月08日", which the caller turns
				// into "2012年01月01日~2012年01月08日" when the account year is 2012.
				ca2.setTime(dateEnd);
				ca2.add(Calendar.DATE, -7);
			    
			    SimpleDateFormat nowformaters   =   new   SimpleDateFormat("yyyy年MM月dd日"); 
			    Date2 = nowformaters.format(ca2.getTime());
			}
			
			
		}
		catch(Exception ee)
		{
			
			return null;
		}

		return Date2;
	}
	
	private String nowWeekAddition(String ndate)
	{
		String Date1,Date2;
		String strDate = ndate;
		String[] info = strDate.split("~");
		String strDate1 = info[0].toString();
		String strDate2 = info[1].toString();
		try
		{
			// The window starts the day after the current end and ends 7 days after it, so it is
			// a whole week even after the first, shorter week. When weeks is 51, only the shifted start date is
			// returned. The caller then appends 31 December of the account year.
			if(weeks!=51)
			{
				DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
				
			    DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
			  
			    String strBDate = d2.format(d1.parse(strDate1));
			    String strEDate = d2.format(d1.parse(strDate2));
			    
			    SimpleDateFormat      formaters   =   new   SimpleDateFormat("yyyy-MM-dd"); 
				Date dateBegin   =   formaters.parse(strBDate);
				Date dateEnd   =   formaters.parse(strEDate);
				Calendar ca1 = Calendar.getInstance();
				Calendar ca2 = Calendar.getInstance();
				// For "2012年03月05日~2012年03月11日" this gives "2012年03月12日~2012年03月18日"; the old
				// start date plays no part.
				ca1.setTime(dateEnd);
				ca1.add(Calendar.DATE, 1);
				ca2.setTime(dateEnd);
				ca2.add(Calendar.DATE, 7);
			    
			    SimpleDateFormat nowformaters   =   new   SimpleDateFormat("yyyy年MM月dd日"); 
			    Date1 = nowformaters.format(ca1.getTime());
			    Date2 = nowformaters.format(ca2.getTime());
			    
			    Date1 = Date1 + "~" + Date2;
			}
			else
			{
				// 最后一周只返回开始日期
				DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
				
			    DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
			  
			    String strBDate = d2.format(d1.parse(strDate1));
			    String strEDate = d2.format(d1.parse(strDate2));
			    
			    SimpleDateFormat      formaters   =   new   SimpleDateFormat("yyyy-MM-dd"); 
				Date dateBegin   =   formaters.parse(strBDate);
				Calendar ca1 = Calendar.getInstance();
				// For a start of "2012年12月17日" this gives "2012年12月24日", and the caller appends
				// "~2012年12月31日" when the account year is 2012.
				ca1.setTime(dateBegin);
				ca1.add(Calendar.DATE, 7);
			    
			    SimpleDateFormat nowformaters   =   new   SimpleDateFormat("yyyy年MM月dd日"); 
			    Date1 = nowformaters.format(ca1.getTime());
			}
			
		}
		catch(Exception ee)
		{
			return null;
		}

		return Date1;
	}
	
	/**
	 * Returns the whole month before the one in characters 5-6 of ndate, built in the current
	 * calendar year rather than ndate's year, and stays on January when already there. When the
	 * current year is 2012, a range starting "2012年03月01日" gives "2012年02月01日~2012年02月29日".
	 */
	private String nowMonthSubtraction(String ndate)
	{
		String MDate = "";
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获得当前年份
		int nowmonth;
		
		if(Integer.valueOf(ndate.substring(5,7))>1)
		{
			nowmonth = Integer.valueOf(ndate.substring(5,7))-1;
		}
		else
		{
			nowmonth = 1;
		}
			
		switch(nowmonth)
		{
			case 1:MDate = mYear+"年01月"+"01日"+"~"+mYear+"年01月"+"31日";break;
			case 2:
				// Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400; 2000 is
				// a leap year, 1900 is not.
				if (((mYear % 4 == 0) && (mYear % 100 != 0)) || (mYear % 400 == 0))
				{
					MDate = mYear+"年02月"+"01日"+"~"+mYear+"年02月"+"29日";
				}
				else
				{
					MDate = mYear+"年02月"+"01日"+"~"+mYear+"年02月"+"28日";
				}
				;break;
			case 3:MDate = mYear+"年03月"+"01日"+"~"+mYear+"年03月"+"31日";break;
			case 4:MDate = mYear+"年04月"+"01日"+"~"+mYear+"年04月"+"30日";break;
			case 5:MDate = mYear+"年05月"+"01日"+"~"+mYear+"年05月"+"31日";break;
			case 6:MDate = mYear+"年06月"+"01日"+"~"+mYear+"年06月"+"30日";break;
			case 7:MDate = mYear+"年07月"+"01日"+"~"+mYear+"年07月"+"31日";break;
			case 8:MDate = mYear+"年08月"+"01日"+"~"+mYear+"年08月"+"31日";break;
			case 9:MDate = mYear+"年09月"+"01日"+"~"+mYear+"年09月"+"30日";break;
			case 10:MDate = mYear+"年10月"+"01日"+"~"+mYear+"年10月"+"31日";break;
			case 11:MDate = mYear+"年11月"+"01日"+"~"+mYear+"年11月"+"30日";break;
			case 12:MDate = mYear+"年12月"+"01日"+"~"+mYear+"年12月"+"31日";break;
		}
		
		return MDate;
	}
	
	/**
	 * Returns the month after the one in ndate, clamped at December and again built in the current
	 * calendar year. When the current year is 2012, "2012年11月01日~2012年11月30日" gives
	 * "2012年12月01日~2012年12月31日".
	 */
	private String nowMonthAddition(String ndate)
	{
		String MDate = "";
		int mYear = Calendar.getInstance().get(Calendar.YEAR);
		int nowmonth;
		
		if(Integer.valueOf(ndate.substring(5,7))<12)
		{
			nowmonth = Integer.valueOf(ndate.substring(5,7))+1;
		}
		else
		{
			nowmonth = 12;
		}
		
				
		switch(nowmonth)
		{
			case 1:MDate = mYear+"年01月"+"01日"+"~"+mYear+"年01月"+"31日";break;
			case 2:
				if (((mYear % 4 == 0) && (mYear % 100 != 0)) || (mYear % 400 == 0))
				{
					MDate = mYear+"年02月"+"01日"+"~"+mYear+"年02月"+"29日";
				}
				else
				{
					MDate = mYear+"年02月"+"01日"+"~"+mYear+"年02月"+"28日";
				}
				;break;
			case 3:MDate = mYear+"年03月"+"01日"+"~"+mYear+"年03月"+"31日";break;
			case 4:MDate = mYear+"年04月"+"01日"+"~"+mYear+"年04月"+"30日";break;
			case 5:MDate = mYear+"年05月"+"01日"+"~"+mYear+"年05月"+"31日";break;
			case 6:MDate = mYear+"年06月"+"01日"+"~"+mYear+"年06月"+"30日";break;
			case 7:MDate = mYear+"年07月"+"01日"+"~"+mYear+"年07月"+"31日";break;
			case 8:MDate = mYear+"年08月"+"01日"+"~"+mYear+"年08月"+"31日";break;
			case 9:MDate = mYear+"年09月"+"01日"+"~"+mYear+"年09月"+"30日";break;
			case 10:MDate = mYear+"年10月"+"01日"+"~"+mYear+"年10月"+"31日";break;
			case 11:MDate = mYear+"年11月"+"01日"+"~"+mYear+"年11月"+"30日";break;
			case 12:MDate = mYear+"年12月"+"01日"+"~"+mYear+"年12月"+"31日";break;
		}
		
		return MDate;
	}
	
	/**
	 * Moves both ends of a "start~end" range earlier by intdate+1 days, where the caller passes
	 * the span in days, so the new range ends the day before the old start.
	 * "2012年03月10日~2012年03月16日" with intdate 6 gives "2012年03月03日~2012年03月09日". Returns null if
	 * either date fails to parse.
	 */
	private String nowSelfAddition(String ndate,int intdate)
	{
		String strDate = ndate,s = null;
		String[] info = strDate.split("~");
		String strDate1 = info[0].toString();
		String strDate2 = info[1].toString();
		try
		{

			DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
			
		    DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
		    
  
		    String strBDate = d2.format(d1.parse(strDate1));
		    String strEDate = d2.format(d1.parse(strDate2));
		    
		    SimpleDateFormat      formaters   =   new   SimpleDateFormat("yyyy-MM-dd"); 
			Date dateBegin   =   formaters.parse(strBDate);
			Date dateEnd   =   formaters.parse(strEDate);

			Calendar ca1 = Calendar.getInstance();
			Calendar ca2 = Calendar.getInstance();
			ca1.setTime(dateBegin);
			ca1.add(Calendar.DATE, -(intdate+1));
			ca2.setTime(dateEnd);
			ca2.add(Calendar.DATE, -(intdate+1));
		    
		    String Date1;
		    
		    DateFormat nd = new SimpleDateFormat("yyyy年MM月dd日");
		    Date1 = nd.format(ca1.getTime());
		    String Date2 = nd.format(ca2.getTime());
		    
		    s = Date1 + "~" + Date2;
			
		}
		catch(Exception ee)
		{
			
		}
		
    	return s;
	}
	
	/**
	 * Moves both ends later by intdate+1 days, so the new range starts the day after the old end:
	 * "2012年03月03日~2012年03月09日" with intdate 6 gives "2012年03月10日~2012年03月16日". Returns null on a
	 * parse failure.
	 */
	private String nowSelfSubtraction(String ndate,int intdate)
	{
		String strDate = ndate,s = null;
		String[] info = strDate.split("~");
		String strDate1 = info[0].toString();
		String strDate2 = info[1].toString();
		try
		{

			DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
			
		    DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
		    
  
		    String strBDate = d2.format(d1.parse(strDate1));
		    String strEDate = d2.format(d1.parse(strDate2));
		    
		    SimpleDateFormat      formaters   =   new   SimpleDateFormat("yyyy-MM-dd"); 
			Date dateBegin   =   formaters.parse(strBDate);
			Date dateEnd   =   formaters.parse(strEDate);

			Calendar ca1 = Calendar.getInstance();
			Calendar ca2 = Calendar.getInstance();
			ca1.setTime(dateBegin);
			ca1.add(Calendar.DATE, intdate+1);
			ca2.setTime(dateEnd);
			ca2.add(Calendar.DATE, intdate+1);

		    
		    String Date1;
		    
		    DateFormat nd = new SimpleDateFormat("yyyy年MM月dd日");
		    Date1 = nd.format(ca1.getTime());
		    String Date2 = nd.format(ca2.getTime());
		    
		    s = Date1 + "~" + Date2;
			
		}
		catch(Exception ee)
		{
			
		}
		
    	return s;
	}
	
	/**
	 * Returns the income/expense entries dated from Date1 to Date2 (yyyy-MM-dd, both included) in
	 * date order, or null if there is no database path, it does not open, or the query fails.
	 * Columns: 0 id, 1 type name, 2 amount, 3 date, 4 entry type, 5 customer, 6 detail name, 7
	 * explanation. Missing names and blank explanations come back as "(无)", which getDateItemSZ
	 * tests for.
	 */
	private Cursor getPayMonth(String Date1,String Date2)
	{
		String strsql;
		
		String databaseFilename = EACommon.GetDB();
		
		if(databaseFilename==null)
		{
			return null;
		}
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null); 
		
		if (mydatabase.isOpen())
		{
			try
			{
				strsql = "select TBL_GatheringPayment.TGP_GatheringPaymentId,TBL_GatheringPaymentType.GPT_GatheringPaymentTypeName,ifnull(TBL_GatheringPayment.TGP_Money,0),";
				strsql+= "TBL_GatheringPayment.TGP_Date,TBL_GatheringPayment.TGP_GatheringPaymentType,ifnull(TBL_Customer.CTM_Name,'(无)'),ifnull(TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailName,'(无)'),";
				strsql+= "case when RTRIM(TBL_GatheringPayment.TGP_Explanation) ='' then '(无)' else ifnull(TBL_GatheringPayment.TGP_Explanation,'(无)' ) end from TBL_GatheringPayment ";
				// Left joins keep an entry even when its type, customer or detail row is missing.
				strsql+= "left JOIN TBL_GatheringPaymentType ";
				strsql+= "ON TBL_GatheringPayment.TGP_GatheringPaymentTypeId = TBL_GatheringPaymentType.GPT_GatheringPaymentTypeId ";
				strsql+= "left JOIN TBL_Customer ON TBL_GatheringPayment.TGP_CustomerId=TBL_Customer.CTM_Id ";
				strsql+= "left JOIN TBL_GatheringPaymentTypeDetail ON TBL_GatheringPayment.TGP_GatheringPaymentTypeDetailId=TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailId where TBL_GatheringPayment.TGP_Date ";
				strsql+= "Between '"+Date1+"'"+" and"+" '"+Date2+"'"+" order by TBL_GatheringPayment.TGP_Date";
		    	Cursor cursor = mydatabase.rawQuery(strsql, null); 
		    	cursor.getCount();
		    	
		    	mydatabase.close();	
		    	return cursor;
			}
			catch(Exception e)
			{
				Log.e("tag:",e.getMessage());
			}
		}
		return null;
	}
	
	/**
	 * Returns the transfers in the range in date order, or null under the same conditions as
	 * getPayMonth. Columns: 0 id, 1 amount, 2 date, 3 source account name, 4 target account name,
	 * 5 remark or "(无)"; TBL_CMPAccount is joined twice, as A for the out account and B for the in
	 * account.
	 */
	private Cursor getTransfer(String Date1,String Date2)
	{
		String strsql;
		
		String databaseFilename = EACommon.GetDB();
		if(databaseFilename==null)
		{
			return null;
		}
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null); 
		if (mydatabase.isOpen())
		{
			try
			{
				strsql = "select TBL_CMPAccountTransfer.CAT_AccountTransferId,ifnull(TBL_CMPAccountTransfer.CAT_Money,0),TBL_CMPAccountTransfer.CAT_Date,A.CMP_AccountName,B.CMP_AccountName,";
				strsql+= "case when RTRIM(TBL_CMPAccountTransfer.CAT_Remark) ='' then '(无)' else ifnull(TBL_CMPAccountTransfer.CAT_Remark,'(无)' ) end from TBL_CMPAccountTransfer ";
				strsql+= "left JOIN TBL_CMPAccount A ON A.CMP_AccountId=TBL_CMPAccountTransfer.CAT_AccountTransferOut ";
				strsql+= "left JOIN TBL_CMPAccount B ON B.CMP_AccountId=TBL_CMPAccountTransfer.CAT_AccountTransferIn ";
				strsql+= "where CAT_Date Between '"+Date1+"'"+" and "+ " '"+Date2+"'"+" order by CAT_Date ";
		    	Cursor cursor = mydatabase.rawQuery(strsql, null); 
		    	cursor.getCount();
		    	
		    	mydatabase.close();	
		    	return cursor;
			}
			catch(Exception e)
			{
				Log.e("tag:",e.getMessage());
			}
			
		}
		return null;
	}
	
	/**
	 * Returns the receivable/payable entries in the range, or null as in getPayMonth. Columns: 0
	 * id, 1 type name, 2 amount, 3 date, 4 receivable/payable type, 5 detail name, 6 customer, 7
	 * explanation; detail and customer sit in the opposite order to getPayMonth. The type join is
	 * inner, so entries without a matching type row are left out.
	 */
	private Cursor getRPayMonth(String Date1,String Date2)
	{
		String strsql;
		
		String databaseFilename = EACommon.GetDB();
		if(databaseFilename==null)
		{
			return null;
		}
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null); 
		
		if (mydatabase.isOpen())
		{
			try
			{
				strsql = "select TBL_ReceivablePayable.TRP_ReceivablePayableId,TBL_GatheringPaymentType.GPT_GatheringPaymentTypeName,ifnull(TBL_ReceivablePayable.TRP_Money,0),";
				strsql+= "TBL_ReceivablePayable.TRP_Date,TBL_ReceivablePayable.TRP_ReceivablePayableType,ifnull(TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailName,'(无)'),ifnull(TBL_Customer.CTM_Name,'(无)'),";
				strsql+= "case when RTRIM(TBL_ReceivablePayable.TRP_Explanation) ='' then '(无)' else ifnull(TBL_ReceivablePayable.TRP_Explanation,'(无)' ) end from TBL_ReceivablePayable ";
				strsql+= "INNER JOIN TBL_GatheringPaymentType on TBL_ReceivablePayable.TRP_GatheringPaymentTypeId=TBL_GatheringPaymentType.GPT_GatheringPaymentTypeId ";
				strsql+= "left join TBL_GatheringPaymentTypeDetail on TBL_ReceivablePayable.TRP_GatheringPaymentTypeDetailId=TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailId ";
				strsql+= "left join TBL_Customer on TBL_ReceivablePayable.TRP_CustomerId=TBL_Customer.CTM_Id ";
				strsql+= "where TBL_ReceivablePayable.TRP_Date ";
				strsql+= "Between '"+Date1+"'"+" "+" and "+" '"+Date2+"'"+" order by TBL_ReceivablePayable.TRP_Date";
		    	Cursor cursor = mydatabase.rawQuery(strsql, null); 
		    	cursor.getCount();
		    	
		    	mydatabase.close();	
		    	return cursor;
			}
			catch(Exception e)
			{
				Log.e("tag:",e.getMessage());
			}
		}
		return null;
	}
	
	/**
	 * Replaces dataSZ with one map per cursor row, titled from the type name, the detail name
	 * after ": " and the explanation in brackets, each part dropped when it is "(无)"; type Rent,
	 * detail Office, explanation March gives "Rent: Office  [March]". The entry type goes to
	 * "color" for getChildView's sign and colour, and Table 1 routes taps to the income/expense
	 * editor. A null cursor throws at moveToFirst before dataSZ is replaced.
	 */
	private void getDateItemSZ(Cursor cs1)
	{
		String title;
		cs1.moveToFirst();
		dataSZ = new ArrayList<Map<String, Object>>();
		
		int count = cs1.getCount();
		try
		{
			if(count>0)
			{
				// The loop runs at most getCount times and also stops when moveToNext fails; the
				// cursor is closed only when it had rows.
				for(int i = 0;i<cs1.getCount();i++)
				{
					if(cs1.getString(6).equals("(无)"))
					{
						if(cs1.getString(7).equals("(无)"))
						{
							title = String.valueOf((cs1.getString(1)));
						}
						else
						{
							title = String.valueOf(cs1.getString(1)+" "+" ["+cs1.getString(7)+"]");
						}
					}
					else
					{
						if(cs1.getString(7).equals("(无)"))
						{
								title = String.valueOf(cs1.getString(1)+": "+cs1.getString(6));
						}
						else
						{
							title = String.valueOf(cs1.getString(1)+": "+cs1.getString(6)+" "+" ["+cs1.getString(7)+"]");
						}
					}
					
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("Id", cs1.getString(0)); // 存放对应的value
					item.put("Datainfo",title);
					item.put("color",cs1.getString(4));
					item.put("Money", String.valueOf(cs1.getDouble(2)));
					item.put("Date",cs1.getString(3));
					item.put("Table", 1);
					item.put("img1", 0);
					dataSZ.add(item);
					
					if(!cs1.moveToNext())
					{
						break;
					}
					
				}
				cs1.close();
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Replaces dataZZ with one map per transfer, titled "out－in" with the remark in brackets
	 * unless it is "(无)", e.g. "Cash－Bank [rent]". color is stored as 0 for every transfer, and
	 * Table 2 routes taps to SetTransfer.
	 */
	private void getDateItemZZ(Cursor cs2)
	{
		String title ;
		cs2.moveToFirst();
		dataZZ = new ArrayList<Map<String, Object>>();
		
		int count = cs2.getCount();
		try
		{
			if(count>0)
			{
				for(int j = 0;j<cs2.getCount();j++)
				{
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("Id", cs2.getString(0)); // 存放对应的value
					if(cs2.getString(5).equals("(无)"))
					{
						title = cs2.getString(3)+"－"+cs2.getString(4);
					}
					else
					{
						title = cs2.getString(3)+"－"+cs2.getString(4)+" ["+cs2.getString(5)+"]";
					}
					item.put("Datainfo",title);
					item.put("color",0);
					item.put("Money", String.valueOf(cs2.getDouble(1)));
					item.put("Date", cs2.getString(2));
					item.put("Table", 2);
					item.put("img1", 0);
					dataZZ.add(item);
					
					if(!cs2.moveToNext())
					{
						break;
					}
				}
				cs2.close();
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Same shape as getDateItemSZ for receivables and payables: the title takes column 5 as the
	 * detail and column 7 as the explanation, the customer column is not used, color holds the
	 * receivable/payable type, and Table 3 routes taps to EditReceivablePayableForm.
	 */
	private void getDateItemSF(Cursor cs3)
	{
		String title = null; 
		
		cs3.moveToFirst();
		dataSF = new ArrayList<Map<String, Object>>();
		
		int count = cs3.getCount();
		try
		{
			if(count>0)
			{
				for(int k = 0;k<cs3.getCount();k++)
				{
					if(cs3.getString(5).equals("(无)"))
					{
						if(cs3.getString(7).equals("(无)"))
						{
							title = String.valueOf(cs3.getString(1));
						}
						else
						{		
							title = String.valueOf(cs3.getString(1))+" ["+String.valueOf(cs3.getString(7)+"]");
						}
					}
					else
					{
						if(cs3.getString(7).equals("(无)"))
						{
							title = String.valueOf(cs3.getString(1))+": "+String.valueOf(cs3.getString(5));
						}
						else
						{
							title = String.valueOf(cs3.getString(1))+": "+String.valueOf(cs3.getString(5))+" ["+String.valueOf(cs3.getString(7)+"]");
						}
					}
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("Id", cs3.getString(0)); // 存放对应的value
					item.put("Datainfo",title);
					item.put("color",cs3.getString(4));
					item.put("Money", String.valueOf(cs3.getDouble(2)));
					item.put("Date",cs3.getString(3));
					item.put("Table", 3);
					item.put("img1", 0);
					dataSF.add(item);
					
					if(!cs3.moveToNext())
					{
						break;
					}
				}
				
				cs3.close();
			}
		}
		catch(Exception e)
		{
		}
	}
		    		
	/**
	 * Decides whether a tapped entry may be changed: reads its date from the table chosen by Type
	 * ("1", "2" or "3", as stored under "Table") and returns true when the date's month is at
	 * least the account month. Only months are compared, so with account month 4 an entry dated
	 * 2012-03-15 gives false and one dated 2012-05-02 gives true. An entry that is not found, or
	 * any error, gives false.
	 */
	private boolean getMonths(String id,String Type)
	{
		 String Sql = "";
		 boolean isModOrDel=false;
		 String databaseFilename = EACommon.GetDB();
		 SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
	        if (mydatabase.isOpen())
	        {
	        	try
	        	{
	        		if(Type.equals("1"))
	        		{
	        			Sql = "select TGP_Date from TBL_GatheringPayment where TGP_GatheringPaymentId="+id;
	        		}
	        		else if(Type.equals("2"))
	        		{
	        			Sql = "select CAT_Date from TBL_CMPAccountTransfer where CAT_AccountTransferId="+id;
	        		}
	        		else if(Type.equals("3"))
	        		{
	        			Sql = "select TRP_Date from TBL_ReceivablePayable where TRP_ReceivablePayableId="+id;
	        		}
	        		
	        		Cursor curpswstate = mydatabase.rawQuery(Sql, null);
		        	int num = curpswstate.getCount();
		        	mydatabase.close();
		        	if(num>0)
		        	{
		        		curpswstate.moveToFirst();
			        	// Characters 5-6 of a yyyy-MM-dd date are the month.
			        	String NewMonth  = curpswstate.getString(0).substring(5, 7);
			        	int IntDangQianMonth = Integer.valueOf(NewMonth);
			        	int KuaiJiMonth = EACommon.GetAccountMonth();
			        	if(IntDangQianMonth<KuaiJiMonth)
			        	{
			        		isModOrDel = false;
			        	}
			        	else
			        	{
			        		isModOrDel = true;
			        	}
		        	}
		        	
	        	}
	        	catch(Exception e)
				{
					Log.e("tag:",e.getMessage());
				}
	        		
	        }		
		return isModOrDel;
	}
	

	
	//新建
	private OnClickListener btn_AddAccount_click=new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			
			try
			{
				
				// A closed year (month 13) refuses new entries with a toast. Otherwise the tally
				// dialog is shown at 300x411 on a 320x480 screen, 460x611 on 480x800, and 700x811
				// on any other size.
				if(EACommon.GetAccountMonth()==13)
				{
					String stryear = EACommon.GetAccountYear().substring(0,4);
					
					DisplayToast(stryear+"年结账已完成，不能新增单据");
				}
				else if (screenWidth == 320
						&& screenHeigth == 480)
				{
					jizhangdg.show();
					jizhangdg.getWindow().setLayout(300, 411);
				}
				else if (screenWidth==480&&screenHeigth==800) 
				{
					jizhangdg.show();
					jizhangdg.getWindow().setLayout(460, 611);
				}
				else
				{
					jizhangdg.show();
					jizhangdg.getWindow().setLayout(700, 811);
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
		
	};
	
	private OnClickListener btn_tally_queren_click = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent=new Intent();
			// Opens the form for the selected row: 0 and 1 open AddGatheringPaymentForm in ADD
			// mode with state 0 or 1, 2 opens SetTransfer without extras, 3 and 4 open
			// AddReceivablePayableForm with state 0 or 1. The dialog is closed afterwards in every
			// case.
			switch (balanceIndex)
			{
				case 0:
					Bundle bundle = new Bundle();
					bundle.putInt("state", 0);
					bundle.putString("mode","ADD");
					intent.setClass(SetEMain.this, AddGatheringPaymentForm.class);
					intent.putExtras(bundle);
					startActivity(intent);
				break;
				case 1:
					bundle = new Bundle();
					bundle.putInt("state", 1);
					bundle.putString("mode","ADD");
					intent.setClass(SetEMain.this, AddGatheringPaymentForm.class);
					intent.putExtras(bundle);
					startActivity(intent);
				break;
				case 2: 
					intent=new Intent(SetEMain.this, SetTransfer.class);
					startActivity(intent);
				break;
				case 3:
					Bundle bundle2=new Bundle();
					bundle2.putInt("state", 0);
					intent.setClass(SetEMain.this, AddReceivablePayableForm.class);
					intent.putExtras(bundle2);
					startActivity(intent);
				break;
				case 4:
					Bundle bundle3=new Bundle();
					bundle3.putInt("state", 1);
					intent.setClass(SetEMain.this, AddReceivablePayableForm.class);
					intent.putExtras(bundle3);
					startActivity(intent);
			}
			jizhangdg.cancel();
		}
	};
	
	/**
	 * Does nothing; tapping a row in this dialog already opens its screen and closes the dialog.
	 */
	private OnClickListener btn_setdraw_dlg_ok_click = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
		}
	};
	
	private OnClickListener btn_tally_quxiao_click = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			jizhangdg.cancel();
		}
	};
	
	private OnClickListener btn_setdraw_dlg_cancel_click = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			setdrawdg.cancel();
		}
	};
	//(组件)切换到日历
	private OnClickListener btn_Day_click=new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			
			
			// Day mode: today's date, re-queried and highlighted by chooseItem case 1.
			Dateflag = 1;
			Dateflag2 =1;		     
			strDefaultDateTime = nowDate();
			
			chooseItem();
			
					
			expandableListView.expandGroup(0);
			expandableListView.expandGroup(1);
			expandableListView.expandGroup(2);
		}
		
	};
	//（组件）切换到周历显示
	private OnClickListener btn_Week_click=new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Week mode: nowWeek supplies the range, and chooseItem case 2 derives weeks from its
			// start date before querying.
			Dateflag = 2;
			Dateflag2 =2;
			
			strDefaultDateTime =nowWeek();
			
			chooseItem();
			
			expandableListView.expandGroup(0);
			expandableListView.expandGroup(1);
			expandableListView.expandGroup(2);
		}
	};
	//（组件）切换到月历
	private OnClickListener btn_Month_click=new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			
			// Month mode: chooseItem case 3 calls nowMonth itself, so the value set here is
			// replaced there.
			Dateflag = 3;
			Dateflag2 =3;
			strDefaultDateTime =nowMonth();
			
			chooseItem();
			
			expandableListView.expandGroup(0);
			expandableListView.expandGroup(1);
			expandableListView.expandGroup(2);
		}
	};
	//切换到自定义页面
	private OnClickListener btn_Item_click = new OnClickListener()
	{	
		@Override
		public void onClick(View v)
		{
			try
			{
				// Custom mode keeps the shown text as the range and sends it to AccountFind under
				// "SetTheDate" with flg 0, request code 58. onActivityResult only passes the
				// result to super, so the list is refreshed when onStart runs getTitleandData with
				// Dateflag 4.
				Dateflag = 4;	
				
				
				String TheDate = tv_BgEdDate.getText().toString();
				
				strDefaultDateTime = TheDate;
				
				Bundle bundle = new Bundle();
				bundle.putString("SetTheDate", TheDate);
				bundle.putInt("flg", 0);
				
				btn_Day.setImageResource(R.drawable.btday);
				btn_Week.setImageResource(R.drawable.btweekmonth);
				btn_Month.setImageResource(R.drawable.btweekmonth);
				btn_Item.setImageResource(R.drawable.btself1);
				
				Intent intent=new Intent();
				intent.setClass(SetEMain.this, AccountFind.class);
				intent.putExtras(bundle);
				startActivityForResult(intent,58);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	//向前
	private OnClickListener btn_Previous_click =new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			SimpleDateFormat datef = new SimpleDateFormat("yyyy年MM月dd日");
			DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
			String strWdate;
			
			// Steps the range back according to the mode. Each successful step writes the new text
			// to strDefaultDateTime and tv_BgEdDate, re-queries the three tables, rebuilds
			// childArray in group order and notifies mAdapter.
			switch (Dateflag)
			{
				case 1:
					String ndate = tv_BgEdDate.getText().toString();
					String Day = nowDateSubtraction(ndate);
					// nowDateSubtraction returns null outside the current calendar year, so the
					// step is skipped and nothing changes.
					if (Day == null) break;
					
					strDefaultDateTime = Day;
					
					tv_BgEdDate.setText(strDefaultDateTime);
					try
		            {
						Cursor cs1 = getPayMonth(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
						Cursor cs2 = getTransfer(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
						Cursor cs3 = getRPayMonth(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
						getDateItemSZ(cs1);
						getDateItemZZ(cs2);
						getDateItemSF(cs3);
						
						// The getDateItem calls replace dataSZ, dataZZ and dataSF with new lists,
						// so the outer list has to be rebuilt; the old childArray would still hold
						// the previous lists.
						childArray = new ArrayList<ArrayList<Map<String, Object>>>();
						childArray.add(dataSZ);
						childArray.add(dataSF);
						childArray.add(dataZZ);
						
						mAdapter.notifyDataSetChanged();
		            }
		            catch(Exception e)
		            {
		            	
		            }
				break;
				case 2:
					// Week steps back only while weeks is above 0: from 1 the range is cut to
					// start on 1 January of the account year, and at 0 the press does nothing.
					if(weeks>1)
					{
						strWdate = tv_BgEdDate.getText().toString();
						String Week = nowWeekSubtraction(strWdate);
						
						strDefaultDateTime = Week;
						
						tv_BgEdDate.setText(strDefaultDateTime);
						
						weeks = weeks-1;
						
						String[] Dateinfo = Week.split("~");
					
						try
						{
							Cursor cs1 = getPayMonth(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
							Cursor cs2 = getTransfer(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
							Cursor cs3 = getRPayMonth(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
							getDateItemSZ(cs1);
							getDateItemZZ(cs2);
							getDateItemSF(cs3);
							
							childArray = new ArrayList<ArrayList<Map<String, Object>>>();
							childArray.add(dataSZ);
							childArray.add(dataSF);
							childArray.add(dataZZ);
							
							mAdapter.notifyDataSetChanged();
						}
						catch(Exception e)
						{
							
						}
						
	
					}
					else if(weeks==1)
					{
						strWdate = tv_BgEdDate.getText().toString();
						String Week = nowWeekSubtraction(strWdate);
						
						// When weeks is 1, nowWeekSubtraction returns only an end date, so the
						// start of the year is prepended here.
						strDefaultDateTime = String.valueOf(_intAccountYear)+"年01月01日"+"~"+Week;
						
						tv_BgEdDate.setText(strDefaultDateTime);
						
						weeks = weeks-1;
						
						String[] Dateinfo = strDefaultDateTime.split("~");
						
						try
						{
							Cursor cs1 = getPayMonth(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
							Cursor cs2 = getTransfer(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
							Cursor cs3 = getRPayMonth(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
							getDateItemSZ(cs1);
							getDateItemZZ(cs2);
							getDateItemSF(cs3);
							
							childArray = new ArrayList<ArrayList<Map<String, Object>>>();
							childArray.add(dataSZ);
							childArray.add(dataSF);
							childArray.add(dataZZ);
							
							mAdapter.notifyDataSetChanged();
						}
						catch(Exception e)
						{
							
						}
						
	
					}
				break;
				case 3:
					String strDate = tv_BgEdDate.getText().toString();
					
					// nowMonthSubtraction builds the month in the current calendar year and stays
					// on January once it is reached.
					String ddate = nowMonthSubtraction(strDate);
					strDefaultDateTime = ddate;
					
					tv_BgEdDate.setText(strDefaultDateTime);
					
					String[] Dateinfo = ddate.split("~");
					
					try
					{
						Cursor cs1 = getPayMonth(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
						Cursor cs2 = getTransfer(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
						Cursor cs3 = getRPayMonth(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
						getDateItemSZ(cs1);
						getDateItemZZ(cs2);
						getDateItemSF(cs3);
						
						childArray = new ArrayList<ArrayList<Map<String, Object>>>();
						childArray.add(dataSZ);
						childArray.add(dataSF);
						childArray.add(dataZZ);
						
						mAdapter.notifyDataSetChanged();
					}
					catch(Exception e)
					{
						
					}
				break;
				case 4:
					
					String strSelfDate = tv_BgEdDate.getText().toString();
					
					String[] SelfDate = strSelfDate.split("~");
					
					
					try
					{
						SimpleDateFormat      formaters   =   new   SimpleDateFormat("yyyy-MM-dd"); 
						DateFormat d3 = new SimpleDateFormat("yyyy年MM月dd日");
						DateFormat d4 = new SimpleDateFormat("yyyy-MM-dd");
						String Sr1 = d4.format(d3.parse(SelfDate[0]));
						String Sr2 = d4.format(d3.parse(SelfDate[1]));
						
						Date dateBegin   =   formaters.parse(Sr1);
						Date dateEnd   =   formaters.parse(Sr2);
						
						// Day span between the two ends: 03-10 to 03-16 gives -6 and intday 6. The
						// shift is span plus one, so the new range sits right next to the old one
						// without overlapping.
						int day = (int) ((dateBegin.getTime()-dateEnd.getTime())/(24*60*60*1000));
						
						int intday = Math.abs(day);

						
						// nowSelfAddition shifts the range earlier by span+1 days.
						String selfdate = nowSelfAddition(strSelfDate,intday);
						strDefaultDateTime = selfdate;
						tv_BgEdDate.setText(strDefaultDateTime);
						
						String[] Dateself = selfdate.split("~");
						
						Cursor cs1 = getPayMonth(d2.format(datef.parse(Dateself[0])),d2.format(datef.parse(Dateself[1])));
						Cursor cs2 = getTransfer(d2.format(datef.parse(Dateself[0])),d2.format(datef.parse(Dateself[1])));
						Cursor cs3 = getRPayMonth(d2.format(datef.parse(Dateself[0])),d2.format(datef.parse(Dateself[1])));
						getDateItemSZ(cs1);
						getDateItemZZ(cs2);
						getDateItemSF(cs3);
						
						childArray = new ArrayList<ArrayList<Map<String, Object>>>();
						childArray.add(dataSZ);
						childArray.add(dataSF);
						childArray.add(dataZZ);
						
						mAdapter.notifyDataSetChanged();
						
					}
					catch(ParseException e)
					{
						e.printStackTrace();
					}
				break;
			}
		}
	};
	
	//向后
	private OnClickListener btn_Next_click = new OnClickListener()
	{	
		@Override
		public void onClick(View v)
		{
			SimpleDateFormat datef = new SimpleDateFormat("yyyy年MM月dd日");
			DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
			String strWdate;
			
			// Mirror of Previous: the day, week, month or custom range moves forward, followed by
			// the same refresh steps.
			switch (Dateflag)
			{
				case 1:
					String ndate = tv_BgEdDate.getText().toString();
					String Day = nowDateAddition(ndate);
					if (Day == null) break;
					
					strDefaultDateTime = Day;
					
					tv_BgEdDate.setText(strDefaultDateTime);
					try
		            {
						Cursor cs1 = getPayMonth(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
						Cursor cs2 = getTransfer(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
						Cursor cs3 = getRPayMonth(d2.format(datef.parse(Day)),d2.format(datef.parse(Day)));
						
						getDateItemSZ(cs1);
						getDateItemZZ(cs2);
						getDateItemSF(cs3);
						
						childArray = new ArrayList<ArrayList<Map<String, Object>>>();
						childArray.add(dataSZ);
						childArray.add(dataSF);
						childArray.add(dataZZ);
						
						mAdapter.notifyDataSetChanged();
		            }
		            catch(Exception e)
		            {
		            	
		            }
				break;
				case 2:
					// Week steps forward only while weeks is below 52: at 51 the range runs from
					// the next start through 31 December of the account year, and at 52 the press
					// does nothing.
					if(weeks<51)
					{
						strWdate = tv_BgEdDate.getText().toString();
						String Week = nowWeekAddition(strWdate);
						
						strDefaultDateTime = Week;
						
						tv_BgEdDate.setText(strDefaultDateTime);
						
						weeks = weeks+1;
						
						String[] Dateinfo = Week.split("~");
						
						try
						{
							Cursor cs1 = getPayMonth(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
							Cursor cs2 = getTransfer(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
							Cursor cs3 = getRPayMonth(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
							getDateItemSZ(cs1);
							getDateItemZZ(cs2);
							getDateItemSF(cs3);
							
							childArray = new ArrayList<ArrayList<Map<String, Object>>>();
							childArray.add(dataSZ);
							childArray.add(dataSF);
							childArray.add(dataZZ);
							
							mAdapter.notifyDataSetChanged();
						}
						catch(Exception e)
						{
							
						}
						
	
					}
					else if(weeks==51)
					{
						strWdate = tv_BgEdDate.getText().toString();
						String Week = nowWeekAddition(strWdate);
						
						strDefaultDateTime = Week+"~"+_intAccountYear+"年12月31日";
						
						tv_BgEdDate.setText(strDefaultDateTime);
						
						weeks = weeks+1;
						
						String[] Dateinfo = strDefaultDateTime.split("~");
						
						try
						{
							Cursor cs1 = getPayMonth(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
							Cursor cs2 = getTransfer(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
							Cursor cs3 = getRPayMonth(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
							getDateItemSZ(cs1);
							getDateItemZZ(cs2);
							getDateItemSF(cs3);
							
							childArray = new ArrayList<ArrayList<Map<String, Object>>>();
							childArray.add(dataSZ);
							childArray.add(dataSF);
							childArray.add(dataZZ);
							
							mAdapter.notifyDataSetChanged();
						}
						catch(Exception e)
						{
							
						}
						
	
					}
						
				break;
				case 3:
					strWdate = tv_BgEdDate.getText().toString();
					
					// nowMonthAddition stays on December once it is reached.
					String disDate = nowMonthAddition(strWdate);
					strDefaultDateTime = disDate;
					
					tv_BgEdDate.setText(strDefaultDateTime);
					
					String[] Dateinfo = disDate.split("~");

					try
					{
						Cursor cs1 = getPayMonth(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
						Cursor cs2 = getTransfer(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
						Cursor cs3 = getRPayMonth(d2.format(datef.parse(Dateinfo[0])),d2.format(datef.parse(Dateinfo[1])));
						
						getDateItemSZ(cs1);
						getDateItemZZ(cs2);
						getDateItemSF(cs3);
						
						childArray = new ArrayList<ArrayList<Map<String, Object>>>();
						childArray.add(dataSZ);
						childArray.add(dataSF);
						childArray.add(dataZZ);
						
						mAdapter.notifyDataSetChanged();
					}
					catch(Exception e)
					{
						
					}
					
				break;
				case 4:
					
					String strSelfDate = tv_BgEdDate.getText().toString();
					
					String[] SelfDate = strSelfDate.split("~");
					
					
					try
					{
						SimpleDateFormat      formaters   =   new   SimpleDateFormat("yyyy-MM-dd"); 
						DateFormat d3 = new SimpleDateFormat("yyyy年MM月dd日");
						DateFormat d4 = new SimpleDateFormat("yyyy-MM-dd");
						String Sr1 = d4.format(d3.parse(SelfDate[0]));
						String Sr2 = d4.format(d3.parse(SelfDate[1]));
						
						Date dateBegin   =   formaters.parse(Sr1);
						Date dateEnd   =   formaters.parse(Sr2);
						
						int day = (int) ((dateBegin.getTime()-dateEnd.getTime())/(24*60*60*1000));
						
						int intday = Math.abs(day) ;
						
						// nowSelfSubtraction shifts the range later by span+1 days.
						String selfdate = nowSelfSubtraction(strSelfDate,intday);
						strDefaultDateTime = selfdate;
						tv_BgEdDate.setText(strDefaultDateTime);
						
						String[] Dateself = selfdate.split("~");
						
						Cursor cs1 = getPayMonth(d2.format(datef.parse(Dateself[0])),d2.format(datef.parse(Dateself[1])));
						Cursor cs2 = getTransfer(d2.format(datef.parse(Dateself[0])),d2.format(datef.parse(Dateself[1])));
						Cursor cs3 = getRPayMonth(d2.format(datef.parse(Dateself[0])),d2.format(datef.parse(Dateself[1])));
						getDateItemSZ(cs1);
						getDateItemZZ(cs2);
						getDateItemSF(cs3);
						
						childArray = new ArrayList<ArrayList<Map<String, Object>>>();
						childArray.add(dataSZ);
						childArray.add(dataSF);
						childArray.add(dataZZ);
						
						mAdapter.notifyDataSetChanged();
						
					}
					catch(ParseException e)
					{
						e.printStackTrace();
					}
				break;
			}
		}
	};

	/**
	 * 流水按钮触摸事件
	 */
	private OnTouchListener bt_liushui_touch=new OnTouchListener()
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Returning false leaves the touch unconsumed, so the button's click listener still
			// runs.
			return false;
		}
	};


	/**
	 * 账户管理按钮触摸事件
	 */
	private OnTouchListener btn_zhanghu_touch=new OnTouchListener()
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return false;
		}
	};
	
	/**
	 * 月结按钮触摸事件
	 */
	private OnTouchListener btn_yuejie_touch=new OnTouchListener()
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return false;
		}		
	};
	
	/**
	 * 设置按钮触摸事件
	 */
	private OnTouchListener btn_shezhi_touch=new OnTouchListener()
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return false;
		}
	};
	
	/**
	 * 流水事件
	 */
	private OnClickListener btn_liushui_click=new OnClickListener()
	{
		
		// Does nothing; ShowView already marks this first tab as active for this screen.
		@Override
		public void onClick(View v)
		{
		}
	};

	private OnClickListener btn_zhanghu_click=new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// Marks the account tab before opening the account screen; the next onStart runs
			// ShowView, which marks the first tab again.
			setboottouch(0, 1, 0, 0);
			
			Intent intent=new Intent(SetEMain.this, SetAccountManage.class);
			startActivity(intent);
		}
	};
	
	private OnClickListener btn_yuejie_click=new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// Monthly closing opens only when neither check applies. IsActivate offers the
			// activation screen and finishes this one on confirm. IsAuthentic offers
			// authentication, which stores today's date through UpdateConfigLastAuthenticDate when
			// AuthenticPro returns "0".
			if (EACommon.IsActivate())
			{
				
				new AlertDialog.Builder(SetEMain.this).setTitle("是否激活软件")   
				.setPositiveButton("确定", new DialogInterface.OnClickListener()   
				{   
				    public void onClick(DialogInterface dialog, int whichButton)   
				    {   
				    	Intent intent=new Intent(SetEMain.this, ActivationForm.class);
						startActivity(intent);
						finish();
				    }
				   
				  })
				  .setNegativeButton("取消", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						
						
					}
					  
				  })
				  .show();
				
				
				
			}
			else
			{
				if (EACommon.IsAuthentic()) {   
					new AlertDialog.Builder(SetEMain.this).setTitle("是否认证软件")   
					.setPositiveButton("确定", new DialogInterface.OnClickListener()   
					{   
					    public void onClick(DialogInterface dialog, int whichButton)   
					    {   
					    	if (EACommon.AuthenticPro().equals("0")) {
					    		UpdateConfigLastAuthenticDate();
					    		DisplayToast("认证成功");
							} 
					    }   
					  })
					  .setNegativeButton("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					  })
					  .show(); 
				} else {
					setboottouch(0, 0, 1, 0);
					Intent intent = new Intent();
					intent.setClass(SetEMain.this, SetMonthlyTreatment.class);
					startActivity(intent);
				}
				
			}
		}
	};
	
	private OnClickListener btn_shezhi_click=new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
				// Marks the settings tab and shows the report/settings dialog, which, unlike the
				// tally dialog, is not resized.
				setboottouch(0, 0, 0, 1);
				setdrawdg.show();
		}
		
	};
	
	/**
	 * ListView的ItemClick事件
	 */
	private OnItemClickListener m_ListView_itemclick = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		{
				// Clears the old row's marker and sets the new one before opening the form, so the
				// choice shows when the dialog is reopened; the switch matches
				// btn_tally_queren_click.
				ChangeRadioImg(balanceIndex,false);
				ChangeRadioImg(position,true);
				balanceIndex = position;
				Intent intent=new Intent();
				switch (balanceIndex)
				{
					case 0:
						Bundle bundle = new Bundle();
						bundle.putInt("state", 0);
						bundle.putString("mode","ADD");
						intent=new Intent(SetEMain.this, AddGatheringPaymentForm.class);
						intent.putExtras(bundle);
						startActivity(intent);
					break;
					case 1:
						bundle = new Bundle();
						bundle.putInt("state", 1);
						bundle.putString("mode","ADD");
						intent=new Intent(SetEMain.this, AddGatheringPaymentForm.class);
						intent.putExtras(bundle);
						startActivity(intent);
					break;
					case 2: 
						intent=new Intent(SetEMain.this, SetTransfer.class);
						startActivity(intent);
					break;
					case 3:
						Bundle bundle2=new Bundle();
						bundle2.putInt("state", 0);
						intent=new Intent(SetEMain.this, AddReceivablePayableForm.class);
						intent.putExtras(bundle2);
						startActivity(intent);
					break;
					case 4:
						Bundle bundle3=new Bundle();
						bundle3.putInt("state", 1);
						intent=new Intent(SetEMain.this, AddReceivablePayableForm.class);
						intent.putExtras(bundle3);
						startActivity(intent);
				}
				jizhangdg.cancel();
		}
	};
	/**
	 * ListView的ItemClick事件
	 */
	private OnItemClickListener m_ListViewsetdraw_itemclick = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		{
			// Updates the markers through ChangeRadioImg, which edits the tally list's data, then
			// opens the report screen with flg false for row 0 or the settings screen for row 1.
			ChangeRadioImg(balanceIndex,false);
			ChangeRadioImg(position,true);
			balanceIndex = position;
			Intent intent = new Intent();
			switch (balanceIndex)
			{
				case 0:
					Bundle bundle = new Bundle();
					bundle.putBoolean("flg", false);
					intent = new Intent(SetEMain.this, DrawCircle.class);
					intent.putExtras(bundle);
					startActivity(intent);
				break;
				case 1:
					intent = new Intent(SetEMain.this, SetMainForm.class);
					startActivity(intent);
				break;
				
			}
			setdrawdg.cancel();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent)
	{
		// Results from AccountFind (58) and the editors (72) are only passed to super; the list is
		// refreshed through onStart instead.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first Back press of a hold asks whether to quit; confirming finishes this
		// activity on API 8 and later and calls restartPackage on older versions. The method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			new AlertDialog.Builder(SetEMain.this).setTitle("温馨提示")
					.setMessage("您是否确定退出程序？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							int sdk_Version = Build.VERSION.SDK_INT;
							if (sdk_Version >= 8)
							{
								Log.i("TAG", "11111111111111111111111");
								finish();
								
							}
							else if (sdk_Version < 8)
							{
								Log.i("TAG", "2222222222222222222222");
								ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
								am.restartPackage(getPackageName());
							}

						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{

						}
					}).show();
		}

		return false;
	}
	/**
	 * One listener class serves group collapse, group expand and child click; getTitleandData
	 * creates a separate instance for each.
	 */
	public class listview_Click implements OnChildClickListener, OnGroupCollapseListener,OnGroupExpandListener
	{
	
		@Override
		public void onGroupCollapse(int groupPosition)
		{
		
		}

		@Override
		public void onGroupExpand(int groupPosition)
		{
			Log.i("TAG", "1111111111111111111");
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id)
		{
			String editid,canModOrDel = "";
			// The row map supplies the record id, its Table number (1 income/expense, 2 transfer,
			// 3 receivable/payable) and the amount, which is formatted before being passed to the
			// editor.
			String strID = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Id")));
			String strTable = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Table")));
			String strMoney = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Money")));
			String strshowmoney = FormatMoney.getFormatMoney(strMoney);
			
			try
			{
				// canModOrDel is "F" when the year is closed (month 13) or when the entry's month
				// is before the account month, otherwise "T"; it stays empty if the lookup throws.
				if(EACommon.GetAccountMonth()==13)
				{
					canModOrDel = "F";
				}
				else
				{
					if(getMonths(strID,strTable))
					{
							canModOrDel = "T";
					}
					else
					{					
							canModOrDel = "F";
					}
				}
			}
			catch(Exception e)
			{
				Log.e("tag:",e.getMessage());
			}
			
			editid = "EDIT";
			
			
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("id", strID);
			// The editor receives the id, the Table number as state, EDIT mode, the liushui
			// marker, the edit flag and the formatted amount, and is started with request code 72.
			bundle.putInt("state", Integer.valueOf(strTable));
			bundle.putString("mode", editid);
			bundle.putString("liushui", "liushui");
			bundle.putString("canModOrDel", canModOrDel);
			bundle.putString("Tmoney", strshowmoney);
			

			if(strTable.equals("1"))
			{
				intent.setClass(SetEMain.this, AddGatheringPaymentForm.class);
				
			}
			else if(strTable.equals("2"))
			{
				intent.setClass(SetEMain.this, SetTransfer.class);
				
			}
			
			else if(strTable.equals("3"))
			{
				intent.setClass(SetEMain.this, EditReceivablePayableForm.class);
				
			}
	
			intent.putExtras(bundle);
			startActivityForResult(intent, 72);
		
			
			
			return false;
		}
		
	}
	
	
	
	/**
	 * Writes today's date as yyyy-MM-dd into CFG_LastAuthenticDate of every TBL_Config row. The
	 * date is first built without padding, e.g. "2012-3-5", and parse-then-format pads it to
	 * "2012-03-05". Errors are only logged.
	 */
	private void 	UpdateConfigLastAuthenticDate()
	{
		SQLiteDatabase mydatabase = null;
		try
		{
				String databaseFilename = EACommon.GetConfigDB();
	       		mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
	       		if (mydatabase.isOpen())
	        	{
	       			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	       			
		       		Calendar calendarnow = Calendar.getInstance();
					int yearnow = calendarnow.get(Calendar.YEAR);
					int monthnow = (calendarnow.get(Calendar.MONTH));
					int daynow = (calendarnow.get(Calendar.DAY_OF_MONTH));

					DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");

					
					String strnw = "";
					// Calendar.MONTH counts from 0, hence the +1.
					strnw = new StringBuilder(String.valueOf(Integer.toString(yearnow))).append("-").append(Integer.toString(monthnow+1)).append("-").append(Integer.toString(daynow)).toString();
					
					
					String strd = dfdate.format(dfdate.parse(strnw));
		       		
					String strSql = "update TBL_Config set CFG_LastAuthenticDate = '"+strd+"'";
					
					mydatabase.execSQL(strSql);
					
					mydatabase.close();
	        	}
		}
		catch(Exception e)
		{
			Log.e("tag:",e.getMessage());
		}
		
	
	}


	// 按日、周、月或自定义方式刷新列表
		private void chooseItem()
		{
			SimpleDateFormat datef = new SimpleDateFormat("yyyy年MM月dd日");
			DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
			String[] Dateinfo2;
			
			String Day;
			
			// Re-queries for the current Dateflag and highlights its button: case 1 treats
			// strDefaultDateTime as one day, case 2 as a range and sets weeks, case 3 replaces it
			// with nowMonth(), and case 4 only changes button images, leaving the list as it was
			// filled. Query errors are swallowed, leaving the previous list in place.
			switch (Dateflag)
			{
				case 1:
					tv_BgEdDate.setText(strDefaultDateTime);

					Dateflag = 1;
					Dateflag2 = 1;
					Day = tv_BgEdDate.getText().toString();

					try
					{
						Cursor cs1 = getPayMonth(d2.format(datef.parse(Day)),
								d2.format(datef.parse(Day)));
						Cursor cs2 = getTransfer(d2.format(datef.parse(Day)),
								d2.format(datef.parse(Day)));
						Cursor cs3 = getRPayMonth(d2.format(datef.parse(Day)),
								d2.format(datef.parse(Day)));

						getDateItemSZ(cs1);
						getDateItemZZ(cs2);
						getDateItemSF(cs3);

						childArray = new ArrayList<ArrayList<Map<String, Object>>>();
						childArray.add(dataSZ);
						childArray.add(dataSF);
						childArray.add(dataZZ);

						mAdapter.notifyDataSetChanged();

						btn_Day.setImageResource(R.drawable.btday1);
						btn_Week.setImageResource(R.drawable.btweekmonth);
						btn_Month.setImageResource(R.drawable.btweekmonth);
						btn_Item.setImageResource(R.drawable.btself);
					}
					catch (Exception e)
					{
						
					}
				break;
				case 2:
					tv_BgEdDate.setText(strDefaultDateTime);

					// 取得是一年中的第几周
					GregorianCalendar wc = new GregorianCalendar();
					// Parsing with a ParsePosition reads the start date and stops at the "~".
					wc.setTime(datef.parse(strDefaultDateTime, new java.text.ParsePosition(0)));
					// The week of the shown range's first day, in Monday-to-Sunday weeks with week 1
					// holding 1 January, as nowWeek and Previous/Next count them; a range that starts in
					// the year before is week 1. Example: week 10 gives weeks = 9.
					int week = wc.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR) ? 1
							: (wc.get(Calendar.DAY_OF_YEAR) - (wc.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 12) / 7;
					weeks = week - 1;
					Dateflag = 2;
					Dateflag2 = 2;

					Dateinfo2 = tv_BgEdDate.getText().toString().split("~");
					try
					{
						Cursor cs1 = getPayMonth(
								d2.format(datef.parse(Dateinfo2[0])),
								d2.format(datef.parse(Dateinfo2[1])));
						Cursor cs2 = getTransfer(
								d2.format(datef.parse(Dateinfo2[0])),
								d2.format(datef.parse(Dateinfo2[1])));
						Cursor cs3 = getRPayMonth(
								d2.format(datef.parse(Dateinfo2[0])),
								d2.format(datef.parse(Dateinfo2[1])));

						getDateItemSZ(cs1);
						getDateItemZZ(cs2);
						getDateItemSF(cs3);

						childArray = new ArrayList<ArrayList<Map<String, Object>>>();
						childArray.add(dataSZ);
						childArray.add(dataSF);
						childArray.add(dataZZ);

						mAdapter.notifyDataSetChanged();

						btn_Day.setImageResource(R.drawable.btday);
						btn_Week.setImageResource(R.drawable.btweekmonth1);
						btn_Month.setImageResource(R.drawable.btweekmonth);
						btn_Item.setImageResource(R.drawable.btself);
					}
					catch (Exception e)
					{

					}
					break;
				case 3:
					strDefaultDateTime = nowMonth();
					tv_BgEdDate.setText(strDefaultDateTime);
	
					Dateflag = 3;
					Dateflag2 = 3;
					Dateinfo2 = tv_BgEdDate.getText().toString().split("~");
					try
					{
						Cursor cs1 = getPayMonth(
								d2.format(datef.parse(Dateinfo2[0])),
								d2.format(datef
										.parse(Dateinfo2[1])));
						Cursor cs2 = getTransfer(
								d2.format(datef.parse(Dateinfo2[0])),
								d2.format(datef
										.parse(Dateinfo2[1])));
						Cursor cs3 = getRPayMonth(
								d2.format(datef.parse(Dateinfo2[0])),
								d2.format(datef
										.parse(Dateinfo2[1])));
	
						getDateItemSZ(cs1);
						getDateItemZZ(cs2);
						getDateItemSF(cs3);
	
						childArray = new ArrayList<ArrayList<Map<String, Object>>>();
						childArray.add(dataSZ);
						childArray.add(dataSF);
						childArray.add(dataZZ);
	
						mAdapter.notifyDataSetChanged();
	
						btn_Day.setImageResource(R.drawable.btday);
						btn_Week.setImageResource(R.drawable.btweekmonth);
						btn_Month.setImageResource(R.drawable.btweekmonth1);
						btn_Item.setImageResource(R.drawable.btself);
					}
					catch (Exception e)
					{
						
					}
	
					break;
				case 4:
					Dateflag = 4;
					btn_Day.setImageResource(R.drawable.btday);
					btn_Week.setImageResource(R.drawable.btweekmonth);
					btn_Month.setImageResource(R.drawable.btweekmonth);
					btn_Item.setImageResource(R.drawable.btself1);
					break;
			}
		}
		
		/**
		 * Reads CFG_Version from the first TBL_Config row, so the table must hold at least one row
		 * before this runs.
		 */
		private void 	UpdateVerison()
		{
			String databaseFilename = EACommon.GetConfigDB();
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			if (mydatabase.isOpen())
			{
				
				String sqlStr = "select ifnull(CFG_Version,0) from TBL_Config";
				Cursor cursor = mydatabase.rawQuery(sqlStr, null);
				int num = cursor.getCount();
				Log.i("cursor.getCount()", "cursor.getCount()="+num);
							
				cursor.moveToFirst();
				
				int Version = cursor.getInt(0);
				Log.i("aaaaaaaaa", cursor.getString(0));
				
				// A version below 2, with NULL counting as 0, runs the upgrade script and, once it
				// has run without error, stores 2. A failed script is tried again at the next start.
				if(Version<2 && readAssetTxt(SetEMain.this, "Script.ss6")){
					String strupdate = "UPDATE   TBL_Config SET  CFG_Version='2' ";
					mydatabase.execSQL(strupdate);
				}
				mydatabase.close();
			}

		}
		
		
		
		/**
		 * Reads the whole asset as text with "\n" line ends and takes the block from the <script
		 * version="2"> tag up to </script>. For each year directory under the account set, it
		 * opens that year's database through EACommon.GetGxjbDB and runs every <sql> element of
		 * the block in order. Returns true when all years succeed, and false at the first
		 * exception; statements already run stay applied.
		 */
		public boolean readAssetTxt(Context context, String fileName)
	    {  
	        try
	        {  
	            //打开文件输入流  
	            InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(fileName) );  
	            BufferedReader bufReader = new BufferedReader(inputReader);  
	            LineNumberReader reader = new LineNumberReader(bufReader); 
	            
	            //定义读取行的内容  
	            String  s = reader.readLine();
	            String result = "";  
	            
	            //读取行  
	            int lines = 0;  
	            
	            while( s != null )
	            {  
	                lines ++;  
	                result += s + "\n";  
	                s = reader.readLine();  
	            } 
	            
	            //关闭输入流  
	            reader.close();  
	            bufReader.close();  
	            Log.i("TAG", "getFromAssets:" + s);   
	            Log.i("result=", "result=" + result);
	            
	    		File dir = new File(DATABASE_PATH + "/"+PATH_USE+"/"+EACommon.ZTMC); 
	    		File[] subFile = dir.listFiles();
	    		for (int i = 0; i < subFile.length; i++)
            	{
	    			 // The block is cut again for each directory. The tags must be present in the
	    			 // asset, otherwise indexOf gives -1, substring throws and the method returns
	    			 // false.
	    			 String group = result.substring(result.indexOf("<script version=\"2\">"),result.indexOf("</script>"));
			    	// Only directories count, and their names must parse as integers because they
			    	// are passed on as the year.
			    	if (subFile[i].isDirectory()) 
				    {   
				    	int yearitem = Integer.valueOf(subFile[i].getName().toString().trim());
				    	
				    	String databaseFilename = EACommon.GetGxjbDB(yearitem);
				
	    			    SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
	    			    
	    			    while (group.trim().length()>0)
	    	            {               
	                        //这里就是SQL语句了  
	                        String row = group.substring(group.indexOf("<sql>") + 5,group.indexOf("</sql>"));
	                        int j = group.indexOf("</sql>");  
	                        
	                        Log.i("FileContent-->sql row is: ", row);  
	                        
	                        if (mydatabase.isOpen())
	        	        	{
	                        	mydatabase.execSQL(row);
	        	        		
	        	        	}
	                        
	                        group = group.substring(j + 6);  
	                                    
	                        Log.i("FileContent-->Now group is: ", group);  
	                        Log.i("group.length(): ", group.length()+"");  
	                        Log.i("group.trim().length(): ", group.trim().length()+"");  
	    	            }
	    			    mydatabase.close();
				    }
            	}
	            return true;
	        }
	        catch(Exception e)
	        {  
	            e.printStackTrace();  
	            return false;
	        }  
	    }
	

	// 记账类型列表的适配器
	public class MyAdapter extends BaseAdapter
	{
		/**
		 * Adapter for the tally dialog: each row shows its "type" text and a blue marker when
		 * "img" is "1", black otherwise. A new row view is inflated on every getView call.
		 */
		private LayoutInflater inflater;

		public MyAdapter(Context context)
		{
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() // 返回下拉列表要显示总的条数，就是ListItem的总数
		{
			return data.size();

		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			View myView = inflater.inflate(R.layout.tallylist, null);
			TextView txttype = (TextView) myView.findViewById(R.id.list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.list_radioImg);

			String strtat = (String) data.get(position).get("type");
			txttype.setText(strtat);
			String msImg = (String) data.get(position).get("img");
			if (msImg.equals("0"))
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
	// 报表/设置列表的适配器
		public class MyAdapterMore extends BaseAdapter
		{
			private LayoutInflater inflater;

			/**
			 * Adapter for the report/settings dialog, using MyAdapter's row layout and marker rule
			 * but reading setdrawdata.
			 */
			public MyAdapterMore(Context context)
			{
				this.inflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() // 返回下拉列表要显示总的条数，就是ListItem的总数
			{
				return setdrawdata.size();

			}

			@Override
			public Object getItem(int position)
			{
				return setdrawdata.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return 0;
			}

			@Override
			public View getView(int position, View v, ViewGroup parent)
			{
				View myView = inflater.inflate(R.layout.tallylist, null);
				TextView txttype = (TextView) myView.findViewById(R.id.list_text_show);
				ImageView txtimg = (ImageView) myView.findViewById(R.id.list_radioImg);

				String strtat = (String) setdrawdata.get(position).get("type");
				txttype.setText(strtat);
				String msImg = (String) setdrawdata.get(position).get("img");
				if (msImg.equals("0"))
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
	 /**
	  * Presents groupArray as group headers and childArray as rows, both read live, so callers
	  * replace childArray and then call notifyDataSetChanged. getChild returns null, which is why
	  * onChildClick reads childArray directly. Ids are positions and are reported as stable.
	  */
	 public class MyExpandableListAdapter extends BaseExpandableListAdapter   
	 {      
		private Context context;   
	    private LayoutInflater mInflater = null;   
	          
	    public MyExpandableListAdapter(Context context)   
	    {   
	       this.context = context;   
	       mInflater = LayoutInflater.from(context);   
	    }   
	       
	    public boolean isChildSelectable(int groupPosition, int childPosition)   
	    {   
	        return true;   
	    }   
	       
	    public long getChildId(int groupPosition, int childPosition)   
	    {   
	         return childPosition;   
	    }     
	       
	    public Object getChild(int groupPosition, int childPosition)   
	    {   
	         return null;   
	    }   
	  
	    /**
	     * childArray must hold a list for each group; getTitleandData fills all three before
	     * attaching the adapter.
	     */
	    public int getChildrenCount(int groupPosition)   
	    {   
	        return childArray.get(groupPosition).size();   
	    }   
	   
	    /**
	     * Fills one row with the stored yyyy-MM-dd date in 年月日 form (empty if it fails to parse),
	     * the title and the amount. For income/expense and receivable/payable rows, color "0"
	     * gives red with "+" and any other value green with "-"; transfers always show "+", and
	     * red because getDateItemZZ stores color 0.
	     */
	    public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent)   
	    {   
	     	View view = mInflater.inflate(R.layout.emainrunlist, null);   
	     	TextView txtName = (TextView) view.findViewById(R.id.txtitle);
	     	TextView txtMoney = (TextView) view.findViewById(R.id.txinfo);
	     	TextView txtType = (TextView) view.findViewById(R.id.txtype);
	     	
	       if(childArray!=null)   
	       {   
	    	   // == matches here only because groupArray holds the same interned literals used in
	    	   // these comparisons.
	    	   if (groupArray.get(groupPosition).toString()=="收入/支出")
	    	   {
	    	   
		       	String StrName = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Date")));
		       	
		       	SimpleDateFormat datef = new SimpleDateFormat("yyyy年MM月dd日");
				DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
				
				String Sdate="";
				
				try
				{
					Sdate = datef.format(d2.parse(StrName));
				}
				catch(Exception e)
				{
					
				}
				
		    	String StrType  = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Datainfo")));
		    	String color = String.valueOf((childArray.get(groupPosition).get(childPosition).get("color")));
		    	
		    	if(color.equals("0"))
		    	{
		    		txtMoney.setTextColor(Color.rgb(190, 31, 10));
		    		
		    		String StrMoney = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Money")));
		    		String Strmoney = FormatMoney.getFormatMoney(StrMoney);
		    		txtMoney.setText("+"+Strmoney);
		    	}
		    	else
		    	{
		    		txtMoney.setTextColor(Color.rgb(14, 135, 14));
		    		
		    		String StrMoney = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Money")));
		    		String Strmoney = FormatMoney.getFormatMoney(StrMoney);
		    		txtMoney.setText("-"+Strmoney);
		    	}
		    	
		    	
		    	txtType.setText(StrType);
		    	txtName.setText(Sdate);
	    	   }
	    	   
	    	   if (groupArray.get(groupPosition).toString()=="转账")
	    	   {
	    		   String StrName1 = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Date")));
			       	
			       	SimpleDateFormat datef1 = new SimpleDateFormat("yyyy年MM月dd日");
					DateFormat d21 = new SimpleDateFormat("yyyy-MM-dd");
					
					String Sdate1="";
					
					try
					{
						Sdate1 = datef1.format(d21.parse(StrName1));
					}
					catch(Exception e)
					{
						
					}
					
			    	String StrType  = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Datainfo")));
			    	String color = String.valueOf((childArray.get(groupPosition).get(childPosition).get("color")));
			    	
			    	if(color.equals("0"))
			    	{
			    		txtMoney.setTextColor(Color.rgb(190, 31, 10));
			    	}
			    	else
			    	{
			    		txtMoney.setTextColor(Color.rgb(14, 135, 14));
			    	}
			    	
			    	String StrMoney = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Money")));
		    		String Strmoney = FormatMoney.getFormatMoney(StrMoney);
		    		txtMoney.setText("+"+Strmoney);
			    	
			    	txtType.setText(StrType);
			    	txtName.setText(Sdate1);
	    	   }
	    	   
	    	   
	    	   
	    	   if (groupArray.get(groupPosition).toString()=="应收/应付")
	    	   {
	    		   String StrName1 = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Date")));
			       	
			       	SimpleDateFormat datef1 = new SimpleDateFormat("yyyy年MM月dd日");
					DateFormat d21 = new SimpleDateFormat("yyyy-MM-dd");
					
					String Sdate="";
					
					try
					{
					Sdate = datef1.format(d21.parse(StrName1));	
					}
					catch(Exception e)
					{
						
					}
					
					String StrType  = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Datainfo")));
			    	String color = String.valueOf((childArray.get(groupPosition).get(childPosition).get("color")));
			    	
			    	if(color.equals("0"))
			    	{
			    		txtMoney.setTextColor(Color.rgb(190, 31, 10));
			    		
			    		String StrMoney = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Money")));
			    		String Strmoney = FormatMoney.getFormatMoney(StrMoney);
			    		txtMoney.setText("+"+Strmoney);
			    	}
			    	else
			    	{
			    		txtMoney.setTextColor(Color.rgb(14, 135, 14));
			    		
			    		String StrMoney = String.valueOf((childArray.get(groupPosition).get(childPosition).get("Money")));
			    		String Strmoney = FormatMoney.getFormatMoney(StrMoney);
			    		txtMoney.setText("-"+Strmoney);
			    	}
			    	
			    	
			    	txtType.setText(StrType);
			    	txtName.setText(Sdate);
	    	   }
	    	   
	       }   
	          
	       return view;   
	    }   
	          
	    public int getGroupCount()   
	    {   
	        return groupArray.size();   
	    }   
	      
	    public long getGroupId(int groupPosition)   
	    {   
	         return groupPosition;   
	    }   
	      
	    public Object getGroup(int groupPosition)   
	    {   
	         return groupArray.get(groupPosition);   
	    }   
	  
	    public boolean hasStableIds()   
	    {   
	       return true;   
	    }   
	      
	    public View getGroupView(int groupPosition, boolean isExpanded,   
	            View convertView, ViewGroup parent)   
	    {   
	       // Inflates a header that shows the group name, ignoring convertView and isExpanded; the
	       // expand indicator comes from setGroupIndicator in getTitleandData.
	       View FViewlist = mInflater.inflate(R.layout.setmainlistview, null);   
	       
	       TextView textView = (TextView)FViewlist.findViewById(R.id.listtitle);
	          
	       textView.setText(getGroup(groupPosition).toString());   
	          
	       return FViewlist;   
	    }   
	} 	
	
}
