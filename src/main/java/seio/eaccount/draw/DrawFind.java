/*
 * An activity that lets the user choose a start date, an end date and a pie-chart category, then
 * hands them back to the caller. Each onStart runs ShowView, which binds the widgets and fills
 * both date fields from the "SetTheDate" extra, and then setdraw, which builds the category
 * dialog. The date pickers write dates as yyyy年MM月dd日 into the two text views and check them
 * against the date read by Getzhangtaoriqi and against each other; a failed check resets both
 * fields through SetDate. The confirm button converts both dates to yyyy-MM-dd and returns
 * everything with result code 10.
 */
package seio.eaccount.draw;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

/**
 * Views, list data and the dialog are all rebuilt in onStart, so each return to the foreground
 * re-reads the extra and resets the category to the first row.
 */
public class DrawFind extends Activity { 
	
	private TextView tv_bgdate;
	private TextView tv_eddate;
	private TextView tv_drawtype;
	private ImageButton btnfanhui;
	private ImageButton btnsdate;
	private ImageButton btnedate;
	private ImageButton btndrawtype;
	private ImageButton btnSure;
	private ImageButton btnCancle;
	/**
	 * Screen size in pixels, read once in onCreate and used only to choose the category dialog's
	 * size.
	 */
	int screenHeigth;
	int screenWidth;
	String[] contentString;
	boolean flg;
	private Dialog setdrawdg;
	private LayoutInflater setdrawlayout;
	Button btn_setdraw_dlg_cancel;
	/**
	 * Four rows, each with a "type" label and an "img" flag where "1" marks the selected row; the
	 * adapter and ChangeRadioImg both read and change these same maps.
	 */
	private ArrayList<Map<String, Object>> setdrawdata; 
	View setdrawview;
	TextView tv_title;
	/**
	 * Position of the row whose "img" is "1"; ChangeRadioImg clears this row before marking a new
	 * one, so it must stay in step with setdrawdata.
	 */
	private int balanceIndex = 0;
	/**
	 * Stays null until setdraw runs; ChangeRadioImg depends on it.
	 */
	MyAdapterMore adapterdate = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        //去掉窗口标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_PROGRESS); 
    	WindowManager manage = getWindowManager();
    	 Display display = manage.getDefaultDisplay();
    	 
    	 screenWidth = display.getWidth();
    	 screenHeigth = display.getHeight();
    	
    	Log.i("width",String.valueOf(screenWidth));
    	Log.i("Heigth",String.valueOf(screenHeigth));
        setContentView(R.layout.drawfind);
       
    }
	
    /**
     * Raw "SetTheDate" extra: either "start~end" or a single date used for both fields.
     */
    String strTitle = "";
    
	@Override
	protected void onStart() {
		super.onStart();
		// ShowView runs here rather than in onCreate, so every restart re-binds the listeners and
		// rebuilds the dialog.
		ShowView();
	}  
	
	private void ShowView() 
	{
		btnfanhui = (ImageButton)findViewById(R.id.fanhui);
		btnfanhui.setOnClickListener(FanHui);
		
		tv_bgdate = (TextView)findViewById(R.id.tvbgdate);
		tv_eddate = (TextView)findViewById(R.id.tvenddate);
		
		btnsdate = (ImageButton)findViewById(R.id.btnstart);
		btnedate = (ImageButton)findViewById(R.id.btnend);
		btnsdate.setOnClickListener(btn_startdate_click);
		btnsdate.setOnTouchListener(btn_startdate_touch);
		btnedate.setOnClickListener(btn_enddate_click);
		btnedate.setOnTouchListener(btn_enddate_touch);
		
		btnSure = (ImageButton)findViewById(R.id.btnFindSure);
		btnSure.setOnClickListener(btn_FindSure_click);
		
		btnCancle = (ImageButton)findViewById(R.id.btnFindCancle);
		btnCancle.setOnClickListener(btn_FindCencle_click);
		
		btndrawtype = (ImageButton)findViewById(R.id.btndrawtype);
		btndrawtype.setOnClickListener(btn_drawtype_click);
		btndrawtype.setOnTouchListener(btn_drawtype_touch);
		tv_drawtype = (TextView)findViewById(R.id.tvdrawtype);
		// Matches row 0, which setdraw marks as selected.
		tv_drawtype.setText("收入类别");
		//接收String
		strTitle = this.getIntent().getExtras().getString("SetTheDate");
	
		// With "~" present, the text before it becomes the start field and the text after it the
		// end field; without "~", the same text fills both fields.
		if (strTitle.indexOf("~")>-1)
		{
			String[] info=strTitle.split("~");
			tv_bgdate.setText(info[0]);
			tv_eddate.setText(info[1]);
		}
		else
		{
			tv_bgdate.setText(strTitle);
			tv_eddate.setText(strTitle);
		}
		
		// Must run before the category button can be used, because its click handler shows
		// setdrawdg.
		setdraw();
	}
	
	
	
	/**
	 * Swaps the button image on press and release to give visual feedback; the click listener does
	 * the real work.
	 */
	private View.OnTouchListener btn_startdate_touch =
	new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				btnsdate.setImageResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btnsdate.setImageResource(R.drawable.zhgl0201);
				break;
			}
			//返回false，表示事件未结束，还可以向下传递事件
			return false;
		}
	};
	
	/**
	 * Same press and release image swap as the start button, applied to the end-date button.
	 */
	private View.OnTouchListener btn_enddate_touch =
	new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				btnedate.setImageResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btnedate.setImageResource(R.drawable.zhgl0201);
				
				break;
			}
			//返回false，表示事件未结束，还可以向下传递事件
			return false;
		}
	};
	
	/**
	 * Same press and release image swap, applied to the category button.
	 */
	private View.OnTouchListener btn_drawtype_touch =
	new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				btndrawtype.setImageResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btndrawtype.setImageResource(R.drawable.zhgl0201);
				break;
			}
			//返回false，表示事件未结束，还可以向下传递事件
			return false;
		}
	};
	
	

	
	
	/**
	 * Closes the dialog without changing the selected row or the label.
	 */
	private OnClickListener btn_setdraw_dlg_cancel_click = new OnClickListener(){ 
    	public void onClick(View v) {
    		setdrawdg.cancel();
    	}
    };
   
	
	 //列表选择
    private AdapterView.OnItemClickListener m_ListViewsetdraw_itemclick = new AdapterView.OnItemClickListener(){   
        // arg2 is the clicked row's position. The old row is cleared before balanceIndex changes,
        // because afterwards its position is lost. Example: row 0 is selected and row 2 is
        // clicked, so row 0 gets "0", row 2 gets "1", and the label becomes 收入客户.
        public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3){    		
    		
    		ChangeRadioImg(balanceIndex, false);
    		ChangeRadioImg(arg2, true);
    		//判断type
    		balanceIndex = arg2;
    		// Each label equals that row's "type" text from setdraw; a position outside 0–3 would
    		// leave the label unchanged.
    		switch(balanceIndex)
    		{
    		case 0:
    		//设置显示内容 
    			tv_drawtype.setText("收入类别");
    			break;
    		case 1: 
    			tv_drawtype.setText("支出类别");
    			break;
    		case 2:
    			tv_drawtype.setText("收入客户");  
    			break;
    		case 3: 
    			tv_drawtype.setText("支出客户");
    			break;
    		}
			setdrawdg.cancel();
        }
    };
    
    /**
     * Reads the activity's setdrawdata directly, so flag changes show after notifyDataSetChanged.
     * getView inflates a fresh row on every call and does not reuse arg1.
     */
    public class MyAdapterMore extends BaseAdapter  
    { 
    	private LayoutInflater inflater; 
    	public MyAdapterMore(Context c)
    	{  
    	inflater = LayoutInflater.from(c);   
    	} 
    	public int getCount() 
    	{ 
    	return setdrawdata.size();   
    	}   
    	public Object getItem(int arg0) 
    	{   
    	return setdrawdata.get(arg0);  
    	}  
    	/**
    	 * Row ids are all 0; the item-click handler works by position only.
    	 */
    	public long getItemId(int arg0)
    	{   
    	return 0;  
    	}   
    	public View getView(int arg0,View arg1,ViewGroup arg2)
    	{
    		View myAdapterMore = inflater.inflate(R.layout.tallylist, null);   
    		TextView txttype = (TextView)myAdapterMore.findViewById(R.id.list_text_show);   
    		ImageView txtimg = (ImageView)myAdapterMore.findViewById(R.id.list_radioImg);
    		String strtat = (String)setdrawdata.get(arg0).get("type"); 
    		txttype.setText(strtat); 
    		// An "img" flag of "0" gives a black indicator; any other value gives a blue one.
    		if(((String)setdrawdata.get(arg0).get("img")).equals("0"))
    		{
    			txtimg.setBackgroundResource(R.drawable.black);  
    		}
    		else
    		{
    			txtimg.setBackgroundResource(R.drawable.blue);
    		}  
    		return myAdapterMore;  
    	}   
    } 
    
    /**
     * getItem returns the same map object that setdrawdata holds, so put changes the list in
     * place. The HashMap cast holds because setdraw builds only HashMaps.
     */
    private void ChangeRadioImg(int selectedItem, boolean selected)
	{
		Map<String, Object> temp;
		
		temp = (HashMap<String, Object>)adapterdate.getItem(selectedItem);
		
		if(selected)
		{
			temp.put("img", "1"); 
		}
		else
		{
			temp.put("img", "0"); 
		}
		
		adapterdate.notifyDataSetChanged();
	}
	
	/**
	 * Builds a new dialog and a fresh list on each call, with row 0 marked and balanceIndex set to
	 * 0 so the flag and the index agree.
	 */
	private void setdraw()
	{
    	setdrawlayout = getLayoutInflater();  
    	setdrawview = setdrawlayout.inflate(R.layout.setdrawdlgmenu, null);
    	setdrawdg = new Dialog(this);
    	// The no-title feature must be requested before setContentView on the dialog.
    	setdrawdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	setdrawdg.setContentView(setdrawview);
    	
    	ListView m_ListViewsetdraw = (ListView)setdrawview.findViewById(R.id.list_choose);
    	setdrawdata = new ArrayList<Map<String, Object>>();   
    	Map<String, Object> map1 = new HashMap<String, Object>();   
    	map1.put("type", "收入类别");   
    	map1.put("img", "1");   
    	setdrawdata.add(map1);
    	
    	Map<String, Object> map2 = new HashMap<String, Object>();   
    	map2.put("type", "支出类别");   
    	map2.put("img", "0");   
    	setdrawdata.add(map2);
    	
    	Map<String, Object> map3 = new HashMap<String, Object>();   
    	map3.put("type", "收入客户");   
    	map3.put("img", "0");   
    	setdrawdata.add(map3);
    	
    	Map<String, Object> map4 = new HashMap<String, Object>();   
    	map4.put("type", "支出客户");   
    	map4.put("img", "0");   
    	setdrawdata.add(map4);
    	
    	balanceIndex = 0; 
    	adapterdate = new MyAdapterMore(this);  
    	m_ListViewsetdraw.setAdapter(adapterdate);
    	m_ListViewsetdraw.setOnItemClickListener(m_ListViewsetdraw_itemclick);
    	
    	btn_setdraw_dlg_cancel = (Button)setdrawview.findViewById(R.id.setdraw_dlg_cancel);
		btn_setdraw_dlg_cancel.setOnClickListener(btn_setdraw_dlg_cancel_click);
		
		tv_title = (TextView)setdrawview.findViewById(R.id.drawtitle);
		
		tv_title.setText("饼图名称");
	}

	
	private OnClickListener btn_drawtype_click = new OnClickListener(){ 
    	public void onClick(View v) {
    		
    		// Exactly 320x480 gets a 300x411 dialog; every other size gets 400x611, whatever the
    		// real screen size is.
    		if(screenWidth== 320 && screenHeigth == 480)
    		{
    			setdrawdg.show();
        		setdrawdg.getWindow().setLayout(300, 411);
    		}
    		else
    		{
    			setdrawdg.show();
        		setdrawdg.getWindow().setLayout(400, 611);
    		}
    		
    	}
    };
    
	private OnClickListener btn_FindCencle_click = new OnClickListener()
	{
		public void onClick(View views)
		{
			finish();
		}
	};
	
	/**
	 * The checks run in order: an empty start field opens the start picker, an empty end field
	 * opens the end picker, and only when both are filled and a category label exists does it
	 * return. For example, 2013年02月18日 becomes 2013-02-18 in drawfinddatebg. If parsing fails,
	 * temps or tempe stays null and is still put into the bundle.
	 */
	private OnClickListener btn_FindSure_click = new OnClickListener()
	{
		public void onClick(View views)
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			//获取饼图类别
			String strdrawtype = tv_drawtype.getText().toString();
			//如果查询起始日期为空
			if (tv_bgdate.getText().toString().length() <= 0) {
				date1();
			}
			//如果查询结束日期为空
			else if (tv_eddate.getText().toString().length() <= 0) {
				date2();
			}
			//如果饼图类别不为空
			else if (strdrawtype.length() > 0) {
				DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");// 格式带汉字的时间  
		        DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");// 格式为2013-02-18格式  
		        String temps = null;
		        String tempe = null;
				try {
					temps = d2.format(d1.parse(tv_bgdate.getText().toString()));
					tempe = d2.format(d1.parse(tv_eddate.getText().toString()));

				} catch (ParseException e) {
					e.printStackTrace();
				}
				//放置查询日期
				String strDate = String.valueOf(tv_bgdate.getText().toString()) + "~" + String.valueOf(tv_eddate.getText().toString());
				bundle.putString("drawfinddate", strDate);
				bundle.putString("drawtype", strdrawtype);
				bundle.putString("drawfinddatebg", temps);
				bundle.putString("drawfinddateed", tempe);
				bundle.putBoolean("flg", true);
				// The intent is only handed to setResult and is never started.
				intent.setClass(DrawFind.this, DrawCircle.class);
			
				intent.putExtras(bundle);
				// setResult must come before finish so the caller receives code 10 and the extras.
				setResult(10, intent);
				finish();
			}
		}
	};
    
	private OnClickListener FanHui = new OnClickListener()
	{
		public void onClick(View v)
		{
			finish();
		}
	};
	
	private OnClickListener btn_startdate_click = new OnClickListener()
	{
		public void onClick(View v)
		{
			date1();
		}
	};
	
	private OnClickListener btn_enddate_click = new OnClickListener()
	{
		public void onClick(View v)
		{
			date2();
		}
	};
	


	/**
	 * Opens a picker set to today for the end date. Only the month is zero-padded; for example,
	 * monthOfYear 1 and day 5 give "yyyy-02-5". The lenient "yyyy-MM-dd" parse accepts this, and
	 * the result is reformatted as yyyy年02月05日.
	 */
	private void date2()
	{
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog datePickerDialog = new DatePickerDialog(DrawFind.this, new OnDateSetListener() 
		{ 
		
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
			{
				String date = null; 
				try 
				{
					if(Integer.toString(monthOfYear + 1).length() != 2)
		     		{
		     			date = String.valueOf(year) + "-0" +
		     				String.valueOf(monthOfYear + 1) + "-" +
		     				String.valueOf(dayOfMonth);
		     		}
		     		else
		     		{
		     			date = String.valueOf(year) + "-" +
		     				String.valueOf(monthOfYear + 1) + "-" +
		     				String.valueOf(dayOfMonth);
		     		}
			         
			        DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");// 格式带汉字的时间  
			        DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");// 格式为2013-02-18格式  
			        String strDate = 
			        	d1.format(d2.parse(date));
			        tv_eddate.setText(strDate);
			        
			        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			        
			        String now = date;  //This is of course the date gotten from UI date picker.
			        // Takes the first row's first column as the earliest allowed date. If
			        // Getzhangtaoriqi returns null, the exception lands in the empty catch and the
			        // end date just written stays unchecked.
			        Cursor csdate = Getzhangtaoriqi();          
		            csdate.moveToFirst();  
		            String strZTQYR = csdate.getString(0);
		            csdate.close();
		            
			        Date dateEnd = sf.parse(now);
			        Date QYEnd = sf.parse(strZTQYR);
			   			           
			       	// When this check fails and SetDate resets both fields, execution still
			       	// continues to the order check below, which then reads the reset values.
			       	if( dateEnd.getTime() < QYEnd.getTime())
			       	{
			       		DisplayToast("查询结束日期不能早于账套启用日期");
			       		SetDate();
			       	}
			       	
			       	// Both fields are read again because SetDate may have replaced them. An empty
			       	// or unparsable field makes datetoDate return "", so sf.parse throws and the
			       	// order check is skipped.
			       	String DBdate = tv_bgdate.getText().toString();
			       	Date BG = sf.parse(datetoDate(DBdate));
			       	String EDdate = tv_eddate.getText().toString();
			       	Date ED = sf.parse(datetoDate(EDdate));
			       	
			       	if(BG.getTime() > ED.getTime()){
			       		DisplayToast("查询开始日期不能晚晚于结束日期");
			       		SetDate();
			       	}
				}
				catch (Exception e)
				{
					
				}
					
			}
		},year, month, day); 
		
		datePickerDialog.show(); 
		  
	}
	
	/**
	 * Mirrors date2 but writes to the start field, and its toast refers to the start date.
	 */
	private void date1()
	{
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		
		DatePickerDialog datePickerDialog = new DatePickerDialog(DrawFind.this, new OnDateSetListener() 
		{ 
		
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
			{
				String date = null; 
				try
				{
					if(Integer.toString(monthOfYear + 1).length() != 2)
		     		{
		     			date = String.valueOf(year) + "-0" +
		     				String.valueOf(monthOfYear + 1) + "-" +
		     				String.valueOf(dayOfMonth);
		     		}
		     		else
		     		{
		     			date = String.valueOf(year) + "-" +
		     				String.valueOf(monthOfYear + 1) + "-" +
		     				String.valueOf(dayOfMonth);
		     		}
		     		 
			         
			        DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");// 格式带汉字的时间  
			        DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");// 格式为2013-02-18格式  
			        String strDate = 
			        	d1.format(d2.parse(date));
			        tv_bgdate.setText(strDate);
			        
			        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			        
			        String now = date;  //This is of course the date gotten from UI date picker.
			        
			        Cursor csdate = Getzhangtaoriqi();          
		            csdate.moveToFirst();  
		            String strZTQYR = csdate.getString(0);
		            csdate.close();

			        Date dateEnd = sf.parse(now);
			        Date QYEnd = sf.parse(strZTQYR);
			   			           
			       	// The chosen start date is compared in milliseconds with the date from the
			       	// database; an earlier start date triggers the toast and the reset.
			       	if( dateEnd.getTime() < QYEnd.getTime())
			       	{
			       		DisplayToast("查询开始日期不能早于账套启用日期");
			       		SetDate();
			       	}
			       	
			       	String DBdate = tv_bgdate.getText().toString();
			       	Date BG = sf.parse(datetoDate(DBdate));
			       	String EDdate = tv_eddate.getText().toString();
			       	Date ED = sf.parse(datetoDate(EDdate));
			       	
			       	if(BG.getTime() > ED.getTime()){
			       		DisplayToast("查询开始日期不能晚于结束日期");
			       		SetDate();
			       	}
		         
		        }
		        catch (Exception e)
		        {
		        	
		        }

			}
		},year, month, day); 
		
		datePickerDialog.show();
	}
	
	//获取账套启用日期
    private Cursor Getzhangtaoriqi(){
        String databaseFilename= EACommon.GetDB();          

        if(databaseFilename==null){
            return null;
        }
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);

            if(mydatabase.isOpen()){
                Cursor cursor = null;
                String TableName = "TBL_AccountWrapInfo";
                String[] col = new String[] {"AWI_ZTQYRQ"};

                try{
                    cursor = mydatabase.query(TableName, col, null, null, null, null, null);

                    Integer rowCount = cursor.getCount();
                    mydatabase.close();     
                    return cursor;
                }catch(Exception ex){                           
                    Log.e("tag:", ex.getMessage());
                }

                return null;
            }
            else
            {
                return null;    
            }
    }
    
	/**
	 * Short on-screen message used by both date checks.
	 */
	public void DisplayToast(String str)
	{
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}
    
	/*将查询日期重置为本年十二月的第一天至最后一天
	 * */
	private void SetDate()
	{	
		Calendar cal=Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);   
		// Moves to the last day of the current year, which is in December, so the next steps stay
		// inside December.
		cal.set(Calendar.DAY_OF_YEAR, cal.getActualMaximum(Calendar.DAY_OF_YEAR)); 

		
		SimpleDateFormat datef=new SimpleDateFormat("yyyy年MM月dd日");   	    
		// Day 1 of December gives the start of the range.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		Date beginTime = cal.getTime();   	        
		String strbeg = datef.format(beginTime); 
	
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Rolling DAY_OF_MONTH back from 1 wraps within the same month without changing it, giving
		// the 31st; the range becomes yyyy年12月01日 to yyyy年12月31日.
		cal.roll(Calendar.DAY_OF_MONTH, -1);   	        
		Date endTime = cal.getTime();     
		String strend = datef.format(endTime);
		
		tv_bgdate.setText(strbeg);
		tv_eddate.setText(strend);
	}
	//yyyy年MM月dd日 转yyyy-MM-dd
	private String datetoDate(String strDay) throws Exception
	{
		// Returns "" when the text is not in yyyy年MM月dd日 form, because the parse error is
		// swallowed; callers then fail when they parse "".
		String strChar="";
		SimpleDateFormat datef=new SimpleDateFormat("yyyy年MM月dd日");
		DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");// 格式为2013-02-18格式
		try {
	        strChar = 
	        	d2.format(datef.parse(strDay));
		}
		catch (Exception e)
		{
			
		}
		return strChar;
	}
}
