/*
 * Shows an animated pie chart of summed payment amounts for a date range that the user can rotate,
 * grouped by payment type or by customer and split by the 0/1 value of TGP_GatheringPaymentType,
 * under a bottom bar that leads to other screens. Every rebuild runs the same steps: prepareData
 * fills the static list from a SQLite query bounded by strbgfilterdate and stredfilterdate,
 * calculate turns the amounts into slice sizes and start angles in static arrays, and a new
 * SampleView is added to layout2. SampleView reads those static arrays directly, grows the slices
 * frame by frame, turns the pie while it is dragged and then snaps the labelled slice to the
 * bottom. On each frame calculateText writes that slice's name, amount and share into tvShow and
 * tvmoney. The range comes from today, from the arrow buttons (whole months of the current year)
 * or from the DrawFind result, and the chart type comes from the menu dialog buttons.
 */
package seio.eaccount.draw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import seio.eaccount.account.SetAccountManage;
import seio.eaccount.common.EACommon;
import seio.eaccount.common.FormatMoney;
import seio.eaccount.main.ActivationForm;
import seio.eaccount.monthly.SetMonthlyTreatment;
import seio.eaccount.setform.SetMainForm;
import seio.test.set.R;

/**
 * The whole UI is built in code on an AbsoluteLayout with fixed pixel positions: one set for a
 * screen of exactly 320x480 and another for every other size. The activity is the click listener
 * for all of its buttons, and onClick tells them apart by comparing the clicked view.
 */
public class DrawCircle extends Activity implements View.OnClickListener {
	/**
	 * Widgets and chart state are static, so the static nested SampleView can read them directly
	 * and they outlive a single activity instance; each onCreate replaces the widget references.
	 */
	private static Button btnleft;
	private static Button btnright;
	private static Button btnzhuye;
	private static Button btnzhanghu;
	private static Button btnyuejie;
	private static Button btnmore;
	private static Button btnsrlb;
	private static Button btnzclb;
	private static Button btnsrkh;
	private static Button btnzckh;
	private static Button btnmenu;
	private static Button btnfilter;
	private static TextView tvbgeddate;
	private static TextView tvShow = null;//显示的TextView
	private static TextView tvmoney = null;//显示的TextView
	/**
	 * Index of the slice currently shown in the labels; calculateText sets it and calculateMove
	 * uses it to decide how far to rotate.
	 */
	private static int number;//保存当前按到第几个扇形
	/**
	 * Degrees of snap rotation still to run; onDraw takes speed off it each frame and turns back
	 * the overshoot once it goes below zero.
	 */
	private static int step;//移动多少步
	static int screenWidth;//屏幕的宽度
	static int screenHeigth;//屏幕的高度
	/**
	 * Ten translucent fill paints built by drawDefine; slice i is normally drawn with entry i %
	 * 10.
	 */
	private static Paint[]myPaint = new Paint[10];//画笔数组
	/**
	 * Signed snap rotation set by calculateMove: a negative value turns the slices by adding to
	 * their start angles, a positive value by subtracting from them.
	 */
	private static float moveAngle;//移动的角度
	/**
	 * Degrees per frame, used both for growing slices and for the snap rotation; at 5, a 90-degree
	 * slice takes 18 frames to grow.
	 */
	private static int speed = 5;//动画的速度
	/**
	 * Sweep currently drawn for each slice; calculate leaves it at zero so that onDraw grows it,
	 * while calculateStartAngles sets it to the full size at once.
	 */
	private static float[]sweepAngles;//存放扇型的弧度
	/**
	 * Start of each slice in Canvas.drawArc degrees, clockwise from the positive x axis because y
	 * grows downward, folded back into 0..360 after each update.
	 */
	private static float[] startAngles;//存放每次的初始角度
	/**
	 * Full size of each slice in degrees, amount * 360 / total, rather than an end position.
	 */
	private static float[] endAngles;//存放每次的结束角度
	/**
	 * One map per query row with keys Name (String) and Money (Float), in ascending order of
	 * money; callers replace it with a new empty list before prepareData appends to it.
	 */
	private static ArrayList<HashMap<String, Object>> list;//接收从数据库取出的数据
	private HashMap<String, Object> item;//接收取出数据库的key和value
	/**
	 * Sum of Money over list, reset and rebuilt by prepareData and used as the base for the
	 * percentages.
	 */
	private static float totalMoney = 0;//总的金额

	
	
	/**
	 * AbsoluteLayout params take width, height, x and y in pixels; lay and laymon place the name
	 * and amount labels under the chart on the 320x480 layout, and the 800 variants do the same on
	 * the other layout.
	 */
	private LayoutParams lay = new LayoutParams(200, LayoutParams.WRAP_CONTENT, 60, 355);//文字所在坐标
	
	private LayoutParams lay800 = new LayoutParams(200, LayoutParams.WRAP_CONTENT, 150, 595);//文字所在坐标
	private LayoutParams laymon = new LayoutParams(200, LayoutParams.WRAP_CONTENT, 60, 370);//文字所在坐标
	
	private LayoutParams laymon800 = new LayoutParams(200, LayoutParams.WRAP_CONTENT, 150, 620);//文字所在坐标
	
	/**
	 * laybg and laybg800 hold the chart frame image, laybg1320 and laybg1800 the full-screen
	 * background, titlebg320 and titlebg800 the title strip.
	 */
	private LayoutParams laybg = new LayoutParams(320, 323,0,84);//图像的大小(固定)、坐标
	
	private LayoutParams laybg800 = new LayoutParams(480, 573,0,117);//图像的大小(固定)、坐标
	
	private LayoutParams laybg1800 = new LayoutParams(480, 760,0,0);//图像的大小(固定)、坐标
	
	private LayoutParams laybg1320 = new LayoutParams(320, 456,0,0);//图像的大小(固定)、坐标
	
	private LayoutParams titlebg800 = new LayoutParams(480, 57,0,0);//图像的大小(固定)、坐标
	
	private LayoutParams titlebg320 = new LayoutParams(320, 39,0,0);//图像的大小(固定)、坐标
	
	/**
	 * Bounds of SampleView on each layout; the oval rectangle inside SampleView is measured from
	 * this origin, so the two have to change together.
	 */
	private LayoutParams laydraw = new LayoutParams(320,323,0,84);//显示在画布的长宽以及位置
	
	private LayoutParams laydraw800 = new LayoutParams(480,573,0,100);//显示在画布的长宽以及位置
	
	/**
	 * Current chart view; it is removed from layout2 before each rebuild so that only one
	 * SampleView is on screen.
	 */
	private View circleView;// 扇形
	AbsoluteLayout layout2;
	
	private EditText et1;
	private EditText et2;	
	private EditText et3;	
	/**
	 * Range bounds in yyyy-MM-dd, bound into both chart queries; set by nowDate, the arrow
	 * buttons, getBundle and onActivityResult.
	 */
	private String strbgfilterdate;
	private String stredfilterdate;
	private String strshowdate;
	/**
	 * Chart type, one of the four labels prepareData accepts; an empty value means no chart is
	 * chosen, and the arrow buttons then only change the range.
	 */
	private String strdrawtype;
	private Boolean flg;
	

	private Dialog menudg;// 菜单DIALOG
	View menuview;// 菜单视图
	private LayoutInflater menulayout;
	private Button btn1;
	/**
	 * Row of the more dialog list that shows the selected image; an item click clears this row and
	 * marks the new one.
	 */
	private int balanceIndex = 0;//菜单标号
	MyAdapterMore adaptermorew = null;
	
	private Dialog setdrawdg;// 设置菜单DIALOG
	View setdrawview;// 设置蚕单视图
	private LayoutInflater setdrawlayout; 
	Button btn_setdraw_dlg_cancel;
	/**
	 * Rows of the more dialog list, with key type (the label) and key img ("1" selected, "0" not),
	 * read by MyAdapterMore.
	 */
	private ArrayList<Map<String, Object>> setdrawdata;
	
	String[] contentString;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView is called, which is why these
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		requestWindowFeature(Window.FEATURE_PROGRESS);  	
		// The paints are built before any SampleView can draw with them.
		drawDefine();
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		
		// Width and height pick the layout: only exactly 320x480 uses the small coordinates, and
		// any other size uses the 480-wide ones.
		screenWidth = display.getWidth();//获取屏幕的宽度
		screenHeigth = display.getHeight();//获取屏幕的高度
		Log.i("width", String.valueOf(screenWidth));
		Log.i("Heigth", String.valueOf(screenHeigth));
		// setdraw builds the more dialog up front, so btnmore can show it later without checking
		// for it.
		setdraw();
		layout2 = new AbsoluteLayout(this);
		// Small-screen layout. Views are added back to front, so the backgrounds go first and the
		// buttons and labels are drawn over them.
		if (screenWidth==320&&screenHeigth==480) {
			
			View bg1=new View(this);
			bg1.setBackgroundResource(R.drawable.background);
			bg1.setClickable(false);
			bg1.setEnabled(false);
			bg1.setLayoutParams(laybg1320);
			layout2.addView(bg1);
			
			View bg2=new View(this);
			bg2.setBackgroundResource(R.drawable.top_bg);
			bg2.setClickable(false);
			bg2.setEnabled(false);
			bg2.setLayoutParams(titlebg320);
			layout2.addView(bg2);
			
			TextView tvtitle=new TextView(this);
			tvtitle.setText("报表");
			tvtitle.setTextSize(17);
			tvtitle.setTextColor(Color.rgb(0, 191, 255));
			tvtitle.setGravity(Gravity.CENTER);
			tvtitle.setLayoutParams(titlebg320);
			layout2.addView(tvtitle);
			
			View bg =new View(this);
			bg.setBackgroundResource(R.drawable.draw);
			bg.setClickable(false);
			bg.setEnabled(false);
			bg.setLayoutParams(laybg);
			layout2.addView(bg);
			
			// tvShow and tvmoney start empty; calculateText fills them once a chart draws.
			tvShow = new TextView(this);
			tvShow.setLayoutParams(lay);
			tvShow.setTextColor(Color.WHITE);
			tvShow.setGravity(Gravity.CENTER);
			layout2.addView(tvShow);
			
			tvmoney = new TextView(this);
			tvmoney.setLayoutParams(laymon);
			tvmoney.setTextColor(Color.WHITE);
			tvmoney.setGravity(Gravity.CENTER);
			layout2.addView(tvmoney);
			
			
			//菜单
			btnmenu = new Button(this);					
			// Each button gets its own TextView laid over it as the caption, placed a little off
			// the button bounds.
			btnmenu.setLayoutParams(new LayoutParams(70, 26, 20, 7));
    		btnmenu.setBackgroundResource(R.drawable.button_bg_l);
    		btnmenu.setOnClickListener(this);   			
    		layout2.addView(btnmenu);	
    		
    		TextView tvmenu =new TextView(this); 
    		tvmenu.setText("菜单");
    		tvmenu.setTextSize(17);
    		tvmenu.setTextColor(Color.WHITE);
    		tvmenu.setGravity(Gravity.CENTER);
    		tvmenu.setLayoutParams(new LayoutParams(66,26,20,6));
    		layout2.addView(tvmenu);    		
    			
    		//过滤
    		btnfilter = new Button(this);
    		btnfilter.setLayoutParams(new LayoutParams(70, 26, 240, 7));
    		btnfilter.setBackgroundResource(R.drawable.button_bg_r);    		
    		btnfilter.setOnClickListener(this);
    		layout2.addView(btnfilter);
    		
    		TextView tvfiflter =new TextView(this); 
    		tvfiflter.setText("过滤");
    		tvfiflter.setTextSize(17);
    		tvfiflter.setTextColor(Color.WHITE);
    		tvfiflter.setGravity(Gravity.CENTER);
    		tvfiflter.setLayoutParams(new LayoutParams(66,26,245,6));
    		layout2.addView(tvfiflter);
			
			//主页
			btnzhuye = new Button(this);
			btnzhuye.setLayoutParams(new LayoutParams(80, 48, 0, 407));
    		btnzhuye.setBackgroundResource(R.drawable.ls121315);
    		
    		btnzhuye.setOnClickListener(this);
    		layout2.addView(btnzhuye);
    		
    		//账号    		
			btnzhanghu = new Button(this);
			btnzhanghu.setLayoutParams(new LayoutParams(80, 48, 80, 407));
    		btnzhanghu.setBackgroundResource(R.drawable.zh121314);
    		
    		btnzhanghu.setOnClickListener(this);
    		layout2.addView(btnzhanghu);
    		
    		//月结
			btnyuejie = new Button(this);
			btnyuejie.setLayoutParams(new LayoutParams(80, 48, 160, 407));
    		btnyuejie.setBackgroundResource(R.drawable.yj121313);
    		btnyuejie.setOnClickListener(this);
    		layout2.addView(btnyuejie);
    		
			btnmore = new Button(this);
			btnmore.setLayoutParams(new LayoutParams(80, 48, 240, 407));
    		btnmore.setBackgroundResource(R.drawable.moretouch);
    		btnmore.setOnClickListener(this);
    		layout2.addView(btnmore);
    		
    		btnleft = new Button(this);
    		btnleft.setLayoutParams(new LayoutParams(42,45,0,39));
    		btnleft.setBackgroundResource(R.drawable.btnleft);
    		btnleft.setOnClickListener(this);
    		layout2.addView(btnleft);
    		
    		btnright = new Button(this);
    		btnright.setLayoutParams(new LayoutParams(42,45,278,39));
    		btnright.setBackgroundResource(R.drawable.btnright);
    		btnright.setOnClickListener(this);
    		layout2.addView(btnright);
			// The range label starts as today~today; the arrow buttons read the month from this
			// text and split it at ~, so it has to keep the yyyy年MM月dd日~yyyy年MM月dd日 shape.
			tvbgeddate=new TextView(this);
    		tvbgeddate.setBackgroundResource(R.drawable.bgcenter);
    		tvbgeddate.setLayoutParams(new LayoutParams(236,45,42,39));
    		tvbgeddate.setTextColor(Color.WHITE);
    		tvbgeddate.setGravity(Gravity.CENTER);
    		tvbgeddate.setText(new StringBuilder()
			.append(nowDate()).append("~")
			.append(nowDate()));
    		layout2.addView(tvbgeddate);
    		
    		// preparemenu must run before menudg is used a few lines below.
    		preparemenu();
    		setContentView(layout2);
    		
    		// The menu dialog window is pinned at offset 0,0.
    		Window mWindow = menudg.getWindow();
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			lp.x = 0;
			lp.y = 0;	
			menudg.onWindowAttributesChanged(lp);
			
		}else{
			
			// Large-screen layout with the same views in the same order as the small one, using
			// 480-wide coordinates.
			View bg1=new View(this);
			bg1.setBackgroundResource(R.drawable.background);
			bg1.setClickable(false);
			bg1.setEnabled(false);
			bg1.setLayoutParams(laybg1800);
			layout2.addView(bg1);
			
			View bg2=new View(this);
			bg2.setBackgroundResource(R.drawable.top_bg);
			bg2.setClickable(false);
			bg2.setEnabled(false);
			bg2.setLayoutParams(titlebg800);
			layout2.addView(bg2);
			
			TextView tvtitle=new TextView(this);
			tvtitle.setText("报表");
			tvtitle.setTextSize(17);
			tvtitle.setTextColor(Color.rgb(0, 191, 255));
			tvtitle.setGravity(Gravity.CENTER);
			tvtitle.setLayoutParams(titlebg800);
			layout2.addView(tvtitle);
			
			View bg =new View(this);
			bg.setBackgroundResource(R.drawable.draw);
			bg.setClickable(false);
			bg.setEnabled(false);
			bg.setLayoutParams(laybg800);
			layout2.addView(bg);
			
			tvShow = new TextView(this);
			tvShow.setLayoutParams(lay800);
			tvShow.setTextColor(Color.WHITE);
			tvShow.setGravity(Gravity.CENTER);
			layout2.addView(tvShow);
			
			tvmoney = new TextView(this);
			tvmoney.setLayoutParams(laymon800);
			tvmoney.setTextColor(Color.WHITE);
			tvmoney.setGravity(Gravity.CENTER);
			layout2.addView(tvmoney);
			
			
			//菜单
			btnmenu = new Button(this);					
			btnmenu.setLayoutParams(new LayoutParams(94, 36, 20, 11));
    		btnmenu.setBackgroundResource(R.drawable.button_bg_l);
    		btnmenu.setOnClickListener(this);   			
    		layout2.addView(btnmenu);	
    		
    		TextView tvmenu =new TextView(this); 
    		tvmenu.setText("菜单");
    		tvmenu.setTextColor(Color.WHITE);
    		tvmenu.setGravity(Gravity.CENTER);
    		tvmenu.setLayoutParams(new LayoutParams(94,36,20,12));
    		layout2.addView(tvmenu);    		
    			
    		//过滤
    		btnfilter = new Button(this);
    		btnfilter.setLayoutParams(new LayoutParams(94, 36, 366, 11));
    		btnfilter.setBackgroundResource(R.drawable.button_bg_r);    		
    		btnfilter.setOnClickListener(this);
    		layout2.addView(btnfilter);
    		
    		TextView tvfiflter =new TextView(this); 
    		tvfiflter.setText("过滤");
    		tvfiflter.setTextColor(Color.WHITE);
    		tvfiflter.setGravity(Gravity.CENTER);
    		tvfiflter.setLayoutParams(new LayoutParams(94,36,370,12));
    		layout2.addView(tvfiflter);
			
			//主页
			btnzhuye = new Button(this);
			btnzhuye.setLayoutParams(new LayoutParams(119, 74, 0, 690));
    		btnzhuye.setBackgroundResource(R.drawable.ls121315);
    		
    		btnzhuye.setOnClickListener(this);
    		layout2.addView(btnzhuye);
    		
    		//账号    		
			btnzhanghu = new Button(this);
			btnzhanghu.setLayoutParams(new LayoutParams(119, 74, 119, 690));
    		btnzhanghu.setBackgroundResource(R.drawable.zh121314);
    		
    		btnzhanghu.setOnClickListener(this);
    		layout2.addView(btnzhanghu);
    		
    		//月结
			btnyuejie = new Button(this);
			btnyuejie.setLayoutParams(new LayoutParams(120, 74, 238, 690));
    		btnyuejie.setBackgroundResource(R.drawable.yj121313);
    		btnyuejie.setOnClickListener(this);
    		layout2.addView(btnyuejie);
    		
			btnmore = new Button(this);
			btnmore.setLayoutParams(new LayoutParams(122, 74, 358, 690));
    		btnmore.setBackgroundResource(R.drawable.moretouch);
    		btnmore.setOnClickListener(this);
    		layout2.addView(btnmore);
    		
    		btnleft = new Button(this);
    		btnleft.setLayoutParams(new LayoutParams(67,73,0,57));
    		btnleft.setBackgroundResource(R.drawable.btnleft);
    		btnleft.setOnClickListener(this);
    		layout2.addView(btnleft);
    		
    		btnright = new Button(this);
    		btnright.setLayoutParams(new LayoutParams(67,73,413,57));
    		btnright.setBackgroundResource(R.drawable.btnright);
    		btnright.setOnClickListener(this);
    		layout2.addView(btnright);
			tvbgeddate=new TextView(this);
    		tvbgeddate.setBackgroundResource(R.drawable.bgcenter);
    		tvbgeddate.setLayoutParams(new LayoutParams(346,73,67,57));
    		tvbgeddate.setTextColor(Color.WHITE);
    		tvbgeddate.setGravity(Gravity.CENTER);
    		tvbgeddate.setText(new StringBuilder()
			.append(nowDate()).append("~")
			.append(nowDate()));
    		layout2.addView(tvbgeddate);
    		
    		preparemenu();    	
    		setContentView(layout2);
    		// Both branches set the same window offset for the menu dialog.
    		if (screenWidth==480&&screenHeigth==854) {
				
				Window mWindow = menudg.getWindow();			
				WindowManager.LayoutParams lp = mWindow.getAttributes();
				lp.x =0;
				lp.y =0;	
				menudg.onWindowAttributesChanged(lp);
    			
			}else{				
				Window mWindow = menudg.getWindow();
				WindowManager.LayoutParams lp = mWindow.getAttributes();
				lp.x = 0;
				lp.y = 0;	
				menudg.onWindowAttributesChanged(lp);
			}
	
		}
		
		
		
	}
    

	/**
	 * Returns today as yyyy年MM月dd日 for the range label. As a side effect it sets both filter
	 * bounds to today in yyyy-MM-dd, the form the queries compare with TGP_Date.
	 */
	private String nowDate(){
    	Calendar c = Calendar.getInstance();  
		int mYear = c.get(Calendar.YEAR);
		int mMonth=c.get(Calendar.MONTH);
		int mdate=c.get(Calendar.DATE);
		
		
		String showday = String.valueOf(mYear);
		String strfmonth = String.valueOf(mMonth + 1);
		String strfdate = String.valueOf(mdate);
		
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
		strbgfilterdate = d2.format(currentTime);    	
		stredfilterdate = d2.format(currentTime); 
		String dateString = formatter.format(currentTime);
		
		return dateString;
    }
		
	@Override
	protected void onStart() {
		super.onStart();
		strdrawtype="";		
	}
	
	@SuppressWarnings("static-access")
	private void getBundle() {
		Bundle bundleself = getIntent().getExtras();
		flg = bundleself.getBoolean("flg");
		if (flg) {
			strshowdate = bundleself.getString("drawfinddate");
			strbgfilterdate = bundleself.getString("drawfinddatebg");
			stredfilterdate = bundleself.getString("drawfinddateed");
			strdrawtype = bundleself.getString("drawtype");			
			tvbgeddate.setText(strshowdate);
			// The old chart is removed even if the new query returns no rows, which leaves the
			// chart area empty.
			layout2.removeView(circleView);
			list = new ArrayList<HashMap<String, Object>>();
			prepareData(strdrawtype);
			if (list.size() > 0) {
				// The arrays are sized to the row count before calculate fills them and before the
				// new SampleView reads them.
				startAngles = new float[list.size()];
				sweepAngles = new float[list.size()];
				endAngles = new float[list.size()];
				// The first slice starts at 120 degrees, and calculate chains the others from it.
				startAngles[0] = 120;
				calculate(list);
				circleView = new SampleView(this);
				if (screenWidth==320&&screenHeigth==480) {
					circleView.setLayoutParams(laydraw);
				}else{
					circleView.setLayoutParams(laydraw800);
				}
				layout2.addView(circleView);
				circleView.setClickable(true);
				
			}
		}

	}

//准备菜单的视图和事件
	private void preparemenu(){
		// Inflates the menu layout into a translucent dialog; the four chart-type buttons in it
		// and the layout's own root view all report to onClick.
		menulayout = getLayoutInflater();
        menuview = menulayout.inflate(R.layout.menu, null);
        menuview.setOnClickListener(this);
        menudg = new Dialog(this,R.style.translucent);

        // On the dialog too, the feature request must come before setContentView.
        menudg.getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
    	menudg.setContentView(menuview);
    	
		btnsrlb= (Button) menuview.findViewById(R.id.btnsrlb);
		btnsrlb.setOnClickListener(this);
        btnzclb = (Button) menuview.findViewById(R.id.btnzclb);
        btnzclb.setOnClickListener(this);
        btnsrkh = (Button) menuview.findViewById(R.id.btnsrkh);
        btnsrkh.setOnClickListener(this);
        btnzckh = (Button) menuview.findViewById(R.id.btnzckh);
        btnzckh.setOnClickListener(this); 
           

        
	}
	
	//从数据库取出的数据放入ArrayList
	public void prepareData(String type){
		// Maps the chart type label to a query: 收入类别 and 支出类别 group by payment type with flag 0
		// and 1, and 收入客户 and 支出客户 group by customer with flag 0 and 1.
		Cursor cs = null;
		// totalMoney restarts from zero so the percentages count only this query.
		totalMoney = 0;
		if (type.equals("收入类别")) {
			cs = getPaymentType("0");
		}else {
			if (type.equals("支出类别")) {
				cs = getPaymentType("1");
			}else {
				if (type.equals("收入客户")) {
					cs = getcustomer("0");
				}else {
					if (type.equals("支出客户")) {
						cs = getcustomer("1");
					}
					
				}
			}
		}
		
		
	
		// Rows are appended in cursor order, which the SQL sorts by ascending sum. Column 1 is the
		// name and column 2 the summed money, read as text and parsed to Float.
		if (cs.getCount()>0) {
	    	cs.moveToFirst();
			do {			
				String name = cs.getString(1);
				Float money = Float.valueOf(cs.getString(2));
				totalMoney += money;
				item = new HashMap<String, Object>();
				item.put("Name", name);
				item.put("Money", money);
				list.add(item);
		    	
	    	
	    		}while(cs.moveToNext());
    	}
		// The cursor is closed once the list holds the values it needs.
		cs.close();
		
		
		
	}

	//对扇形的大小进行计算
	public void calculate(ArrayList<HashMap<String, Object>> l) {
		// Fills endAngles with each slice's size and chains startAngles from startAngles[0], which
		// the caller must set first; sweepAngles stays at zero so onDraw animates the growth.
		// Example with amounts 100 and 300 and a first start of 120: the total is 400, the sizes
		// are 90 and 270, and the second start is 120 + 90 = 210.
		if (l == null || l.size() == 0)
			return;
		float total = 0;
		int length = l.size();
		for (int i = 0; i < length; i++) {
			float f = (Float) (l.get(i).get("Money"));
			total += f;			
		}		
		for (int i = 0; i < length; i++) {
			float f = (Float) l.get(i).get("Money");
			endAngles[i] = (f * 360) / total;		
			// Each value is folded back into 0..360 by a single step of 360.
			if(endAngles[i]>360){
				endAngles[i]=endAngles[i]-360;
			}
			if(endAngles[i]<0){
				endAngles[i]=endAngles[i]+360;
			}
			if (i > 0) {
				// Each start is the previous start plus the previous size, so 300 + 90 = 390
				// becomes 30 after the fold.
				startAngles[i] = startAngles[i - 1] + endAngles[i - 1];
				if(startAngles[i]>360){
					startAngles[i]=startAngles[i]-360;
				}
				if(startAngles[i]<0){
					startAngles[i]=startAngles[i]+360;
				}
			}	
		}		
	}
	
	//计算初始角度
	public static void calculateStartAngles(ArrayList<HashMap<String, Object>> l) {
		// Uses the same chaining as calculate but also sets sweepAngles to the full sizes, so
		// after a drag every slice is drawn whole at once. It relies on the caller having set
		// startAngles[0] and on all three arrays matching list in length.
		if (l == null || l.size() == 0)
			return;
		float total = 0;
		int length = l.size();
		for (int i = 0; i < length; i++) {
			float f = (Float) (l.get(i).get("Money"));
			total += f;			
		}
		for (int i = 0; i < length; i++) {
			float f = (Float) l.get(i).get("Money");
			sweepAngles[i] = (f * 360) / total;
			endAngles[i] = (f * 360) / total;
			if (i > 0) {
				startAngles[i] = startAngles[i - 1] + endAngles[i - 1];
				if(startAngles[i]>360){
					startAngles[i]=startAngles[i]-360;
				}
				if(startAngles[i]<0){
					startAngles[i]=startAngles[i]+360;
				}
			}	
		}		
	}
	
	//画笔的定义
		public void drawDefine(){
			// Ten filled, antialiased paints with alpha 100 out of 255, so the slices are
			// translucent over the chart background; their order sets the slice colours.
			Paint myPaint0 = new Paint();
			myPaint0.setAntiAlias(true);
			myPaint0.setStyle(Paint.Style.FILL);
			myPaint0.setColor(Color.BLUE);
			myPaint0.setAlpha(100);
			myPaint[0] = myPaint0;

			Paint myPaint1 = new Paint();
			myPaint1.setAntiAlias(true);
			myPaint1.setStyle(Paint.Style.FILL);
			myPaint1.setColor(Color.YELLOW);
			myPaint1.setAlpha(100);
			myPaint[1] = myPaint1;

			Paint myPaint2 = new Paint();
			myPaint2.setAntiAlias(true);
			myPaint2.setStyle(Paint.Style.FILL);
			myPaint2.setColor(Color.GRAY);
			myPaint2.setAlpha(100);
			myPaint[2] = myPaint2;

			Paint myPaint3 = new Paint();
			myPaint3.setAntiAlias(true);
			myPaint3.setStyle(Paint.Style.FILL);
			myPaint3.setColor(Color.RED);
			myPaint3.setAlpha(100);
			myPaint[3] = myPaint3;

			Paint myPaint4 = new Paint();
			myPaint4.setAntiAlias(true);
			myPaint4.setStyle(Paint.Style.FILL);
			myPaint4.setColor(Color.GREEN);
			myPaint4.setAlpha(100);
			myPaint[4] = myPaint4;

			Paint myPaint5 = new Paint();
			myPaint5.setAntiAlias(true);
			myPaint5.setStyle(Paint.Style.FILL);
			myPaint5.setColor(Color.LTGRAY);
			myPaint5.setAlpha(100);
			myPaint[5] = myPaint5;

			Paint myPaint6 = new Paint();
			myPaint6.setAntiAlias(true);
			myPaint6.setStyle(Paint.Style.FILL);
			myPaint6.setColor(Color.MAGENTA);
			myPaint6.setAlpha(100);
			myPaint[6] = myPaint6;

			Paint myPaint7 = new Paint();
			myPaint7.setAntiAlias(true);
			myPaint7.setStyle(Paint.Style.FILL);
			myPaint7.setColor(Color.BLACK);
			myPaint7.setAlpha(100);
			myPaint[7] = myPaint7;

			Paint myPaint8 = new Paint();
			myPaint8.setAntiAlias(true);
			myPaint8.setStyle(Paint.Style.FILL);
			myPaint8.setColor(Color.CYAN);
			myPaint8.setAlpha(100);
			myPaint[8] = myPaint8;

			Paint myPaint9 = new Paint();
			myPaint9.setAntiAlias(true);
			myPaint9.setStyle(Paint.Style.FILL);
			myPaint9.setColor(Color.WHITE);
			myPaint9.setAlpha(100);
			myPaint[9] = myPaint9;
		}
		public Cursor getPaymentType(String sztype) {
			
			// Returns per-type sums, ascending by sum, for payments dated between the two filter
			// bounds whose TGP_GatheringPaymentType equals sztype; the columns are id, name and
			// money. Returns null when the database is not open or the query throws.
			String databaseFilename = EACommon.GetDB();

			// Open our database.
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
					if (mydatabase.isOpen()) {
						try {			
							String sqlget = "select  pay.TGP_GatheringPaymentTypeId id," +
									" type. GPT_GatheringPaymentTypeName  name,sum(pay.TGP_Money) money from" +
									"   TBL_GatheringPayment pay  inner  join TBL_GatheringPaymentType type " +
									" on  pay. TGP_GatheringPaymentTypeId   =type. GPT_GatheringPaymentTypeId" +
									" where pay.TGP_Date between ? and ?" +
									"  and pay.TGP_GatheringPaymentType="+sztype+" " +
									" group by pay.TGP_GatheringPaymentTypeId " +
									" order by money  asc";
							Cursor cursor = mydatabase.rawQuery(sqlget, new String[] {
									String.valueOf(strbgfilterdate), String.valueOf(stredfilterdate) });
							// runs the query before the database is closed
							cursor.getCount();
							// The database is closed before the cursor is handed back.
							mydatabase.close();
							return cursor;

						} catch (Exception e) {

						}
					}
					return null;
					
		}
		public Cursor getcustomer(String sztype) {
			
			// Works like getPaymentType but groups by customer and joins TBL_Customer for the
			// name; the columns are again id, name and money.
			String databaseFilename = EACommon.GetDB();

			// Open our database.
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
					if (mydatabase.isOpen()) {
						try {			
							String sqlget = "select  pay.TGP_CustomerId id," +
									" cus.CTM_Name  name, sum(pay.TGP_Money) money " +
									" from   TBL_GatheringPayment pay inner  join TBL_Customer cus " +
									" on  pay.TGP_CustomerId=cus.CTM_Id  " +
									" where pay.TGP_Date between  ? and ? " +
									" and pay.TGP_GatheringPaymentType="+sztype+" "+
									" group by pay.TGP_CustomerId  order by money asc";
							Cursor cursor = mydatabase.rawQuery(sqlget, new String[] {
									String.valueOf(strbgfilterdate), String.valueOf(stredfilterdate) });
							// runs the query before the database is closed
							cursor.getCount();
							mydatabase.close();
							return cursor;

						} catch (Exception e) {

						}
					}
					return null;					
		}
		public Cursor getAllShouRu() {
			
			// Sums per payment type for flag 0 over all dates, without the range filter; the left
			// join keeps payments whose type has no matching row, and those get a null name.
			String databaseFilename = EACommon.GetDB();

			// Open our database.
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
					if (mydatabase.isOpen()) {
						try {
							String Sql = "select TBL_GatheringPayment.TGP_GatheringPaymentTypeId,TBL_GatheringPaymentType.GPT_GatheringPaymentTypeName,sum( TBL_GatheringPayment.TGP_Money ) money from TBL_GatheringPayment left join TBL_GatheringPaymentType on TBL_GatheringPayment.TGP_GatheringPaymentTypeId=TBL_GatheringPaymentType.GPT_GatheringPaymentTypeId where TBL_GatheringPayment.TGP_GatheringPaymentType=0 group by TBL_GatheringPayment.TGP_GatheringPaymentTypeId order by money asc";
							Cursor cursor = mydatabase.rawQuery(Sql, null);
							// runs the query before the database is closed
							cursor.getCount();
							mydatabase.close();
							return cursor;

						} catch (Exception e) {

						}
					}
					return null;					
		}

	@Override
    public void onClick(View v) {
		// Clicking the menu dialog's own root view also closes the dialog and shows the 收入类别
		// chart. Every rebuild in onClick keeps one order: drop the old view, clear the labels,
		// query into a new list, and only when rows exist size the arrays, set the first start to
		// 120, run calculate and add a fresh SampleView, whose own index starts the growth again
		// from slice 0.
		if (v==menuview) {
			menudg.dismiss();
			strdrawtype = "收入类别";
	    	layout2.removeView(circleView);
	    	tvShow.setText("");
				tvmoney.setText("");
	    	list = new ArrayList<HashMap<String, Object>>();
			prepareData(strdrawtype);
			if (list.size()>0) {
				startAngles = new float[list.size()];
				sweepAngles = new float[list.size()];
				endAngles = new float[list.size()];
				startAngles[0] = 120;//第一次放置的角度
				calculate(list);
				
				circleView = new SampleView(this);
				if (screenWidth==320&&screenHeigth==480) {
					circleView.setLayoutParams(laydraw);
				}else{
					circleView.setLayoutParams(laydraw800);
				}
				layout2.addView(circleView);
				circleView.setClickable(true);
			}
			
			menudg.cancel();
		}
		// The menu dialog is resized after show so the size applies to its window: 320x480 on the
		// small layout and 480x800 on every other screen.
		if(v==btnmenu) {
			if (screenWidth==320&&screenHeigth==480) {
				menudg.show();
				menudg.getWindow().setLayout(320, 480);
			}else{
				if (screenWidth==480&&screenHeigth==854) {	
					menudg.show();
					menudg.getWindow().setLayout(480, 800);
				}else{	
					menudg.show();
					menudg.getWindow().setLayout(480, 800);
				}
			}					  	
		} else if (v ==btnfilter) {
			// DrawFind receives the current range text. Its answer arrives in onActivityResult,
			// which switches on result code 10 rather than on request code 11.
			Bundle bundle = new Bundle();
			bundle.putString("SetTheDate", tvbgeddate.getText().toString());
			Intent intent = new Intent();
			intent.setClass(this, DrawFind.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 11);
		}else if (v==btnzhuye) {
			// Home only closes this screen and returns to whatever started it.
			finish();
		} else if (v==btnzhanghu) {			
			// Highlights the account button image before leaving for SetAccountManage.
			setboottouch(0,1,0,0);
			Intent intent=new Intent(this,SetAccountManage.class);
			startActivity(intent);
			finish();
		} else if (v == btnyuejie) {			
					// Three cases. When IsActivate is true, a dialog offers ActivationForm.
					// Otherwise, when IsAuthentic is true, a dialog runs AuthenticPro and, only on
					// a "0" result, stores today as the last authentication date. Otherwise
					// SetMonthlyTreatment opens.
					if (EACommon.IsActivate()) {
						new AlertDialog.Builder(this).setTitle("是否激活软件")
				   		.setPositiveButton("确定", new DialogInterface.OnClickListener() {					
					   		public void onClick(DialogInterface dialog, int whichButton) {
									Intent intent = new Intent(DrawCircle.this,
											ActivationForm.class);
									startActivity(intent);
									finish();			   			
					   		}
				   		})
				   		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				   			public void onClick(DialogInterface dialog, int whichButton) {
				   				return;
				   			}
				   		})
				   		.show();
					} else{	
						if (EACommon.IsAuthentic()) {
							new AlertDialog.Builder(this).setTitle("是否认证软件")
						   		.setPositiveButton("确定", new DialogInterface.OnClickListener() {					
							   		public void onClick(DialogInterface dialog, int whichButton) {
							   			if (EACommon.AuthenticPro().equals("0")) {
							   				UpdateConfigLastAuthenticDate();
							   				DisplayToast("认证成功");
									} 			
							   		}
						   		})
						   		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						   			public void onClick(DialogInterface dialog, int whichButton) {
						   				return;
						   			}
						   		})
						   		.show();
						}else{
							setboottouch(0,0,1,0);
							Intent intent = new Intent();
							intent.setClass(DrawCircle.this,
										SetMonthlyTreatment.class);
							startActivity(intent);
							finish();						
							
						}						
					}
		} else if (v==btnmore) {
			if (screenWidth==320&&screenHeigth==480) {

				// The dialog's window position is set before show and its size after it; the size
				// is 100x110 on 320x480 and 150x150 on other screens.
				WindowManager.LayoutParams lp = setdrawdg.getWindow().getAttributes(); 
				lp.x = 1500;
				lp.y = 140;
				setdrawdg.onWindowAttributesChanged(lp);
				setdrawdg.show();	
				setdrawdg.getWindow().setLayout(100, 110);
			}else{
				if (screenWidth==480&&screenHeigth==854) {

					WindowManager.LayoutParams lp = setdrawdg.getWindow().getAttributes(); 
					lp.x = 1500;
					lp.y = 225;
					setdrawdg.onWindowAttributesChanged(lp);
					setdrawdg.show();		
					setdrawdg.getWindow().setLayout(150, 150);
				}else{
					WindowManager.LayoutParams lp = setdrawdg.getWindow().getAttributes(); 
					lp.x = 1500;
					lp.y = 252;
					setdrawdg.onWindowAttributesChanged(lp);
					setdrawdg.show();					
					setdrawdg.getWindow().setLayout(150, 150);
						
				}
			}			
		} else if (v==btnleft) {	
			// Moves the range to the previous month of the current year; month 01 stays at
			// January.
			String strWdate =tvbgeddate.getText().toString();
			String Month = nowMonthSubtraction(strWdate);
			tvbgeddate.setText(Month);
			String temps = null;
			String tempe = null;
			// The label splits at ~ into start and end, each parsed from yyyy年MM月dd日 and
			// reformatted to yyyy-MM-dd for the queries. When a parse fails, every bound not yet
			// computed is stored as null.
			String[] Dateinfo = Month.split("~");
		
			DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
			DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
		
			try {			
			temps = d2.format(d1.parse(Dateinfo[0]));
			tempe = d2.format(d1.parse(Dateinfo[1]));
			} catch (ParseException e) {
				e.printStackTrace();
			}		
		
			strbgfilterdate = temps;				
			stredfilterdate = tempe; 
		
		
			// With no chart type chosen, only the label and the bounds change.
			if(strdrawtype.equals("")){
				
			}else{
				try {
				
					layout2.removeView(circleView);
						tvShow.setText("");
						tvmoney.setText("");
					list = new ArrayList<HashMap<String, Object>>();
					prepareData(strdrawtype);
					if (list.size()>0) {
						startAngles = new float[list.size()];
						sweepAngles = new float[list.size()];
						endAngles = new float[list.size()];
						startAngles[0] = 120;//第一次放置的角度
						calculate(list);
						
						circleView = new SampleView(this);
						if (screenWidth==320&&screenHeigth==480) {
							circleView.setLayoutParams(laydraw);
						}else{
							circleView.setLayoutParams(laydraw800);
						}
						layout2.addView(circleView);
						circleView.setClickable(true);
					}
				
				
				
				}catch (Exception e) {
					e.printStackTrace();
				}	
		
		
		}	
		} else if (v==btnright) {			
			// Works like the left arrow but one month forward; month 12 stays at December.
			String strWdate =tvbgeddate.getText().toString();
			String Month = nowMonthAddition(strWdate);
			tvbgeddate.setText(Month);
			String temps = null;
			String tempe = null;
			String[] Dateinfo = Month.split("~");
		
			DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
			DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
		
			try {
			
			temps = d2.format(d1.parse(Dateinfo[0]));
			tempe = d2.format(d1.parse(Dateinfo[1]));
			} catch (ParseException e) {
				e.printStackTrace();
			}	
		
			strbgfilterdate = temps;				
			stredfilterdate = tempe; 
		
		
			if(strdrawtype.equals("")){
				
			}else{
				try {				
				
					layout2.removeView(circleView);
						tvShow.setText("");
						tvmoney.setText("");
					list = new ArrayList<HashMap<String, Object>>();
					prepareData(strdrawtype);
					if (list.size()>0) {
						startAngles = new float[list.size()];
						sweepAngles = new float[list.size()];
						endAngles = new float[list.size()];
						startAngles[0] = 120;//第一次放置的角度
						calculate(list);
						
						circleView = new SampleView(this);
						if (screenWidth==320&&screenHeigth==480) {
							circleView.setLayoutParams(laydraw);
						}else{
							circleView.setLayoutParams(laydraw800);
						}
						layout2.addView(circleView);
						circleView.setClickable(true);
					}
				
				
				
				
				}catch (Exception e) {
					e.printStackTrace();
				}	
		
		
		}	
		} else if (v==btnsrlb) {
			// Each menu button sets the chart type, rebuilds the chart and closes the menu dialog;
			// this one shows payment types with flag 0.
			strdrawtype = "收入类别";
			layout2.removeView(circleView);
			tvShow.setText("");
			tvmoney.setText("");
			list = new ArrayList<HashMap<String, Object>>();
			prepareData(strdrawtype);
			if (list.size()>0) {
				startAngles = new float[list.size()];
				sweepAngles = new float[list.size()];
				endAngles = new float[list.size()];
				startAngles[0] = 120;//第一次放置的角度
				calculate(list);
				
				circleView = new SampleView(this);
				if (screenWidth==320&&screenHeigth==480) {
					circleView.setLayoutParams(laydraw);
				}else{
					circleView.setLayoutParams(laydraw800);
				}
				layout2.addView(circleView);
				circleView.setClickable(true);
			}
			
			menudg.cancel();
		} else if (v==btnzclb) {
			// Payment types with flag 1.
			strdrawtype = "支出类别";
			layout2.removeView(circleView);
		tvShow.setText("");
		tvmoney.setText("");
		list = new ArrayList<HashMap<String, Object>>();
		prepareData(strdrawtype);
		if (list.size()>0) {
			startAngles = new float[list.size()];
			sweepAngles = new float[list.size()];
			endAngles = new float[list.size()];
			startAngles[0] = 120;//第一次放置的角度
			calculate(list);
			
			circleView = new SampleView(this);
			if (screenWidth==320&&screenHeigth==480) {
				circleView.setLayoutParams(laydraw);
			}else{
				circleView.setLayoutParams(laydraw800);
			}
			layout2.addView(circleView);
			circleView.setClickable(true);
		}
		
		menudg.cancel();
		} else if (v==btnsrkh) {
			// Customers with flag 0.
			strdrawtype = "收入客户";
    	layout2.removeView(circleView);
    	tvShow.setText("");
			tvmoney.setText("");
    	list = new ArrayList<HashMap<String, Object>>();
		prepareData(strdrawtype);
		if (list.size()>0) {
			startAngles = new float[list.size()];
			sweepAngles = new float[list.size()];
			endAngles = new float[list.size()];
			startAngles[0] = 120;//第一次放置的角度
			calculate(list);
			
			circleView = new SampleView(this);
			if (screenWidth==320&&screenHeigth==480) {
				circleView.setLayoutParams(laydraw);
			}else{
				circleView.setLayoutParams(laydraw800);
			}
			layout2.addView(circleView);
			circleView.setClickable(true);
		}
		
		menudg.cancel();
		} else if (v==btnzckh) {
			// Customers with flag 1.
			strdrawtype = "支出客户";
    	layout2.removeView(circleView);
    	tvShow.setText("");
			tvmoney.setText("");
    	list = new ArrayList<HashMap<String, Object>>();
		prepareData(strdrawtype);
		if (list.size()>0) {
			startAngles = new float[list.size()];
			sweepAngles = new float[list.size()];
			endAngles = new float[list.size()];
			startAngles[0] = 120;//第一次放置的角度
			calculate(list);
			
			circleView = new SampleView(this);
			if (screenWidth==320&&screenHeigth==480) {
				circleView.setLayoutParams(laydraw);
			}else{
				circleView.setLayoutParams(laydraw800);
			}
			layout2.addView(circleView);
			circleView.setClickable(true);
		}
		
		menudg.cancel();
		}
		
	}



	/**
	 * Draws the pie from DrawCircle's static arrays and list. It keeps only the oval, the drag
	 * angles and the index of the slice that is still growing.
	 */
	private static class SampleView extends View {
		
		private RectF mBigOval;
		private Paint mFramePaint;
		private float beforeAngle;
		private float nowAngle;
		/**
		 * Slice whose sweep is currently growing; it advances once that slice reaches full size
		 * and stops at the last slice.
		 */
		private int index = 0;

		/**
		 * Touch angles are measured around this point, which the constructor moves to the centre
		 * of the oval chosen below.
		 */
		private float circlex=160;//曲线的圆心点x坐标
		private float circley=195;//曲线的圆心点y坐标
		public SampleView(Context context) {
			super(context);

			// On the small layout the oval is 240 px square at (37,15), so its centre is
			// (157,135); elsewhere it is 395 px square at (42,74), with centre (239.5,271.5).
			if (screenWidth==320&&screenHeigth==480) {
				mBigOval = new RectF(37, 15, 277, 255);//扇形的跨度
			}else{
				mBigOval = new RectF(42, 74, 437, 469);//扇形的跨度
			}
			circlex = mBigOval.centerX(); circley = mBigOval.centerY();
			
			// Red 2 px stroke paint.
			mFramePaint = new Paint();
			mFramePaint.setAntiAlias(true);
			mFramePaint.setStyle(Paint.Style.STROKE); 
			mFramePaint.setStrokeWidth(2);
			mFramePaint.setColor(Color.RED);
		}	
		
		@Override
		protected void onDraw(Canvas canvas) {
			//画扇形
			if(sweepAngles.length > 0 && endAngles.length >0 && startAngles.length > 0){
				// With speed 5, a slice of 62 degrees goes to 60 and then 65, which is clipped to
				// 62 before index moves to the next slice.
				sweepAngles[index] += speed;
				if(sweepAngles[index] > endAngles[index]){
					sweepAngles[index] = endAngles[index];
					if(index+1 < sweepAngles.length)
						index++;
				}
			
				for(int i=0; i<DrawCircle.list.size(); i++){
					// When the last slice's index is a multiple of 10 it takes the next paint, so
					// it does not share colour 0 with the first slice beside it; a single slice is
					// therefore drawn with paint 1.
					if (i==list.size()-1&&(i%10==0)) {
						canvas.drawArc(mBigOval, startAngles[i], sweepAngles[i], true, myPaint[(i%10)+1]);
					}else{
						canvas.drawArc(mBigOval, startAngles[i], sweepAngles[i], true, myPaint[i%10]);
					}				
				}
			
			
			//判断是否移动动画
				step -= speed;
				if(moveAngle != 0 && step != 0){
					for(int i=0; i<DrawCircle.list.size(); i++){
						if(moveAngle < 0){
								startAngles[i]+=speed;
								if(startAngles[i]>360){
									startAngles[i]=startAngles[i]-360;
								}
						}else if(moveAngle > 0){
								startAngles[i]-=speed;
								if(startAngles[i]<0){
									startAngles[i]=startAngles[i]+360;
								}							
						}				
					}
				}
			
				// Once step passes zero, the extra degrees are turned back. For step 12 it goes 7,
				// 2, then -3: three moves of 5 make 15 and the extra 3 are undone, leaving 12.
				// After that step is 0, and each later frame moves 5 and back 5, a net change of
				// zero.
				if(step < 0){
					int last = 0-step;
					step = 0;
					for(int i=0; i<DrawCircle.list.size(); i++){
						if(moveAngle < 0){
								startAngles[i]-=last;
								if(startAngles[i]>360){
									startAngles[i]=startAngles[i]-360;
								}
						}else if(moveAngle > 0){
								startAngles[i]+=last;
								if(startAngles[i]<0){
									startAngles[i]=startAngles[i]+360;
				
								}							
						}				
					}				 
				}
				// After each frame's rotation the labels follow whichever slice sits at the
				// bottom.
				calculateText();
				invalidate();	
				}	
		}
		
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// A drag turns the pie by the change in the touch angle around the centre, and release
			// starts the snap. The super call returns true because the view is made clickable,
			// which keeps MOVE and UP events coming after DOWN.
			float x=event.getX();
			float y=event.getY();
		
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN :
				beforeAngle=calculateCurrentAngle(x,y);		
				break;
			
			case MotionEvent.ACTION_UP :
				calculateMove();
				break;
			
			case MotionEvent.ACTION_MOVE :
				nowAngle=calculateCurrentAngle(x,y);
				// Only the first start moves. calculateStartAngles rebuilds the rest from it and
				// makes every sweep full, so slices that are still growing appear whole.
				startAngles[0]+=nowAngle-beforeAngle;
				if(startAngles[0]>360){
					startAngles[0]=startAngles[0]-360;
				}
				if(startAngles[0]<0){
					startAngles[0]=startAngles[0]+360;
				}
				calculateStartAngles(list);
				calculateText();
				// Storing the new angle makes each MOVE apply only the change since the previous
				// event.
				beforeAngle=nowAngle;
				break;
			}
			return super.onTouchEvent(event);
		}
	
		
		//显示移动的计算
		public void calculateMove(){
			// moveAngle is the middle of the labelled slice (start + size / 2) taken mod 360,
			// minus 90, which is the bottom in drawArc's clockwise degrees. Start 200 and size 40
			// give 220 - 90 = 130, so onDraw turns the slices back 130 degrees; start 350 and size
			// 40 give 370 % 360 = 10, so moveAngle is -80 and the slices turn forward 80.
			moveAngle=(startAngles[number]*2+endAngles[number])/2%360-90;
			step = (int)(Math.abs(moveAngle));	
		}
	
	
		//确定文字显示的扇形
		public void calculateText(){
			// Picks the slice that covers the 90-degree point and shows its name, amount and
			// share, with number recording it for calculateMove. A slice counts if it runs past
			// 360 and either its wrapped end passes 90 or it starts below 90, or if it starts
			// below 90 and ends past 90. Later matches overwrite earlier ones.
			for(int i=0; i<list.size(); i++){
				if((startAngles[i] + endAngles[i]-360)>0){ //剩下的角度大于 0
					if((startAngles[i] + endAngles[i]-360-90)>0){
						float bi=(Float)list.get(i).get("Money");
						// The share is a percentage of totalMoney; 150 out of 600 gives 25.
						float bili=bi/totalMoney*100;
						tvShow.setText(list.get(i).get("Name").toString());
						String strtemp=FormatMoney.getFormatMoneyNoSymbol(list.get(i).get("Money").toString());
						String strtemp2=FormatMoney.getFormatMoneyNoSymbol(String.valueOf(bili));					
						// The amount text reads amount, a comma and the share with a percent sign,
						// both formatted by FormatMoney.
						tvmoney.setText(new StringBuilder().append(strtemp).append(" ").append(",").append(" ").append(strtemp2).append("%"));				
						number = i;
					}
				
					if(startAngles[i] < 90){
						float bi=(Float)list.get(i).get("Money");
						float bili=bi/totalMoney*100;
						String strtemp=FormatMoney.getFormatMoneyNoSymbol(list.get(i).get("Money").toString());
						String strtemp2=FormatMoney.getFormatMoneyNoSymbol(String.valueOf(bili));
						tvmoney.setText(new StringBuilder().append(strtemp).append(" ").append(",").append(" ").append(strtemp2).append("%"));				
						tvShow.setText(list.get(i).get("Name").toString());
						number = i;	
					}
				}	
				if(startAngles[i] < 90 && (startAngles[i] + endAngles[i]) > 90){
					tvShow.setText(list.get(i).get("Name").toString());
					float bi=(Float)list.get(i).get("Money");
					float bili=bi/totalMoney*100;
					String strtemp=FormatMoney.getFormatMoneyNoSymbol(list.get(i).get("Money").toString());
					String strtemp2=FormatMoney.getFormatMoneyNoSymbol(String.valueOf(bili));					
					tvmoney.setText(new StringBuilder().append(strtemp).append(" ").append(",").append(" ").append(strtemp2).append("%"));				
					number = i;
				}		
			}			
		}	
			
	
		//触摸事件的计算
		public void touchEvent(float x ,float y){		
			// Replaces startAngles with a new array sized to list, takes the touch angle as the
			// first start by the same quadrant rules as calculateCurrentAngle, and chains the rest
			// through calculateStartAngles.
			if(x>circlex){		
				if(y>circley){			
					//第四象限
					startAngles = new float[list.size()];//第一次放置的角度
					startAngles[0] = calculateAngle(x,y);
					calculateStartAngles(list);
				}else{
					//第一象限
					startAngles = new float[list.size()];//第一次放置的角度
					startAngles[0] = -calculateAngle(x,y);			
					calculateStartAngles(list);
				}
		
			}else{
				if(y>circley){			
					//第三象限
					startAngles = new float[list.size()];//第一次放置的角度
					startAngles[0] = 180-calculateAngle(x,y);
					calculateStartAngles(list);
				}else{
					//第二象限
					startAngles = new float[list.size()];//第一次放置的角度
					startAngles[0] = calculateAngle(x,y)+180;
					calculateStartAngles(list);
				}
		
			}
		}
	
		public float calculateCurrentAngle(float x , float y){    //象限的计算
			// Turns a touch point into drawArc degrees around the centre; because y grows
			// downward, lower-right gives 0..90, upper-right -90..0, lower-left 90..180 and
			// upper-left 180..270. A point 10 px right of and 10 px below the centre gives 45.
			float currentAngle;		
			if(x>circlex){		
				if(y>circley){			
					//第四象限
					currentAngle = calculateAngle(x,y);
				}else{
					//第一象限
					currentAngle = -calculateAngle(x,y);
				}
			}else{
					if(y>circley){			
						//第三象限
						currentAngle = 180-calculateAngle(x,y);
					}else{
						//第二象限
						currentAngle = 180+calculateAngle(x,y);
					}
			}
			return currentAngle;
		}
	
		public float calculateAngle(float x,float y){
			// Gives the angle between the x axis and the line to the touch, 0..90 degrees, as
			// arccos of the horizontal offset over the distance. A touch exactly at the centre
			// gives 0/0, which is NaN; arccos passes none of its tests for it and returns 90.
			float xx = Math.abs(x-circlex);
			float yy = Math.abs(y-circley);
			float z = (float)Math.sqrt(xx*xx+yy*yy);
		
			double a = xx/z;	
			return (float)(arccos(a));
		}
	
		public double arccos(double a){
			// Bisection in degrees over 0..180, where cosine falls as the angle grows: if cos(b)
			// >= a the answer is at or above b, so b becomes the low end, otherwise the high end,
			// until the ends are within 0.00001. For a = 0.5 it settles at 60. Exactly 1 and -1
			// skip the loop and give 0 and 180, and any value outside -1..1 returns 90.
			double b = 90;
			double c0=0;
			double c1=180;
			if(a<1 &&a>-1){
			
			do{
			if(Math.cos(b*Math.PI/180)>=a){
				c0 = b;
				b=(c0+c1)/2.0;
			}if(Math.cos(b*Math.PI/180)<=a){
				c1 = b;
				b=(c0+c1)/2.0;
			}		   
		    }while(Math.abs(c0-c1)>0.00001);	   
			}
		
			if(a == 1){
				b = 0;
			}
			if(a == -1){
				b = 180;
			}
			return b;
			}	
		}

	/********************设置按钮点亮************************/	
	private void setboottouch(int intzhuye,int intzhanghu,int intyuejie,int intshezhi){
		// Each argument chooses one bottom button's image, 0 for the plain image and anything else
		// for the touched one; the fourth argument drives btnmore.
		if (intzhuye==0) {
			btnzhuye.setBackgroundResource(R.drawable.ls121315);
		}else{
			btnzhuye.setBackgroundResource(R.drawable.zhuyetouch);
		}
		if (intzhanghu==0) {
			btnzhanghu.setBackgroundResource(R.drawable.zh121314);
		}else{
			btnzhanghu.setBackgroundResource(R.drawable.zhanghutouch);
		}

		if (intyuejie==0) {
			btnyuejie.setBackgroundResource(R.drawable.yj121313);
		}else{
			btnyuejie.setBackgroundResource(R.drawable.yuejietouch);
		}
		if (intshezhi==0) {
			btnmore.setBackgroundResource(R.drawable.more);
		}else{
			btnmore.setBackgroundResource(R.drawable.moretouch);
		}

	
}
	/********************日期月份的计算************************/
	// 加一个月份事件
	private String nowMonthAddition(String ndate){
		
		
		// Reads the month from characters 5 and 6 of the label, just after the four-digit year and
		// 年, and returns the whole next month as first day~last day in yyyy年MM月dd日 form. The year
		// always comes from the current calendar rather than from the label, and month 12 maps to
		// itself.
		String MDate = "";
		int nowmonth = 0;
		int mYear;
		Calendar c =Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		if (Integer.valueOf(ndate.substring(5,7))<12) {
			nowmonth = Integer.valueOf(ndate.substring(5,7))+1;
		}else{
			nowmonth = 12;
		}
		switch (nowmonth) {
		case 1:
			MDate = new StringBuilder().append(mYear)
			.append("年01月01日~").append(mYear)
			.append("年01月31日").toString();
			break;
		case 2:
			// February uses the Gregorian leap rule: divisible by 4 and not by 100, or divisible
			// by 400.
			if((mYear % 4 == 0 && mYear % 100 != 0) || mYear % 400 == 0){
				MDate = new StringBuilder().append(mYear)
				.append("年02月01日~").append(mYear)
				.append("年02月29日").toString();
			}else{
				MDate = new StringBuilder().append(mYear)
				.append("年02月01日~").append(mYear)
				.append("年02月28日").toString();
			}
			
			break;
		case 3:
			MDate = new StringBuilder().append(mYear)
			.append("年03月01日~").append(mYear)
			.append("年03月31日").toString();
			break;
		case 4:
			MDate = new StringBuilder().append(mYear)
			.append("年04月01日~").append(mYear)
			.append("年04月30日").toString();
			break;
		case 5:
			MDate = new StringBuilder().append(mYear)
			.append("年05月01日~").append(mYear)
			.append("年05月31日").toString();
			break;
		case 6:
			MDate = new StringBuilder().append(mYear)
			.append("年06月01日~").append(mYear)
			.append("年06月30日").toString();
			break;
		case 7:
			MDate = new StringBuilder().append(mYear)
			.append("年07月01日~").append(mYear)
			.append("年07月31日").toString();
			break;
		case 8:
			MDate = new StringBuilder().append(mYear)
			.append("年08月01日~").append(mYear)
			.append("年08月31日").toString();
			break;
		case 9:
			MDate = new StringBuilder().append(mYear)
			.append("年09月01日~").append(mYear)
			.append("年09月30日").toString();
			break;
		case 10:
			MDate = new StringBuilder().append(mYear)
			.append("年10月01日~").append(mYear)
			.append("年10月31日").toString();
			break;
		case 11:
			MDate = new StringBuilder().append(mYear)
			.append("年11月01日~").append(mYear)
			.append("年11月30日").toString();
			break;
		case 12:
			MDate = new StringBuilder().append(mYear)
			.append("年12月01日~").append(mYear)
			.append("年12月31日").toString();
			break;	
		}
		
		return MDate;
	}

	
	//减一个月份事件	
	private String nowMonthSubtraction(String ndate){
		// Mirror of nowMonthAddition: returns the previous month of the current year, with month
		// 01 mapping to itself; the days in the label are ignored.
		Calendar c = Calendar.getInstance();  
		int mYear = c.get(Calendar.YEAR);
		String MDate = "";
		int nowmonth = 0;
		if (Integer.valueOf(ndate.substring(5,7))>1) {
			nowmonth = Integer.valueOf(ndate.substring(5,7))-1;
		}else{
			nowmonth = 1;
		}
		switch (nowmonth) {
		case 1:
			MDate = new StringBuilder().append(mYear)
			.append("年01月01日~").append(mYear)
			.append("年01月31日").toString();
			break;
		case 2:
			if((mYear % 4 == 0 && mYear % 100 != 0) || mYear % 400 == 0){
				MDate = new StringBuilder().append(mYear)
				.append("年02月01日~").append(mYear)
				.append("年02月29日").toString();
			}else{
				MDate = new StringBuilder().append(mYear)
				.append("年02月01日~").append(mYear)
				.append("年02月28日").toString();
			}
			
			break;
		case 3:
			MDate = new StringBuilder().append(mYear)
			.append("年03月01日~").append(mYear)
			.append("年03月31日").toString();
			break;
		case 4:
			MDate = new StringBuilder().append(mYear)
			.append("年04月01日~").append(mYear)
			.append("年04月30日").toString();
			break;
		case 5:
			MDate = new StringBuilder().append(mYear)
			.append("年05月01日~").append(mYear)
			.append("年05月31日").toString();
			break;
		case 6:
			MDate = new StringBuilder().append(mYear)
			.append("年06月01日~").append(mYear)
			.append("年06月30日").toString();
			break;
		case 7:
			MDate = new StringBuilder().append(mYear)
			.append("年07月01日~").append(mYear)
			.append("年07月31日").toString();
			break;
		case 8:
			MDate = new StringBuilder().append(mYear)
			.append("年08月01日~").append(mYear)
			.append("年08月31日").toString();
			break;
		case 9:
			MDate = new StringBuilder().append(mYear)
			.append("年09月01日~").append(mYear)
			.append("年09月30日").toString();
			break;
		case 10:
			MDate = new StringBuilder().append(mYear)
			.append("年10月01日~").append(mYear)
			.append("年10月31日").toString();
			break;
		case 11:
			MDate = new StringBuilder().append(mYear)
			.append("年11月01日~").append(mYear)
			.append("年11月30日").toString();
			break;
		case 12:
			MDate = new StringBuilder().append(mYear)
			.append("年12月01日~").append(mYear)
			.append("年12月31日").toString();
			break;
		
		
		}
		return MDate;
	}
	
	//原则直接覆盖数据库中的数据
	private void UpdateConfigLastAuthenticDate()
	{
		// Writes today into CFG_LastAuthenticDate of every TBL_Config row, since the statement has
		// no WHERE clause; any exception is caught and logged.
		try {

			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					EACommon.GetConfigDB(),null);
			if (mydatabase.isOpen()) {

				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

				Calendar calendarnow = Calendar.getInstance();
				int yearnow = calendarnow.get(Calendar.YEAR);
				int monthnow = calendarnow.get(Calendar.MONTH);
				int daynow = calendarnow.get(Calendar.DAY_OF_MONTH);
				DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");

				// The string is built without zero padding, so the parse and format with
				// yyyy-MM-dd turn month 3, day 7 into -03-07.
				String strnw = new StringBuilder().append(Integer.toString(yearnow))
						  								 .append("-")
						  								 .append(Integer.toString(monthnow + 1))
						  								 .append("-")
						  								 .append(Integer.toString(daynow)).toString();	
				
				String strd = dfdate.format(dfdate.parse(strnw));
				String strSql = "update TBL_Config set CFG_LastAuthenticDate = '"+strd + "'";				
				mydatabase.execSQL(strSql);
				
				mydatabase.close();
			}
		} catch (Exception e) {
			Log.e("tag:", e.getMessage());
		}
	}
	
	
	/********************显示消息方法************************/
	public void DisplayToast(String str) {
		// Shows a short toast with the given text.
		Toast.makeText(this, str, Toast.LENGTH_SHORT)
				.show();
	}
	
	
	    

/********************报表查询返回************************/
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only result code 10, whatever request produced it: it takes the range label, the
        // bounds, the chart type and flg from the extras and rebuilds the chart the same way
        // onClick does. The labels are cleared after the new view is added, and the view's first
        // onDraw fills them again through calculateText.
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
        case 10:
            Bundle dldata = intent.getExtras();
            strshowdate  = dldata.getString("drawfinddate");
            strbgfilterdate = dldata.getString("drawfinddatebg");
    		stredfilterdate = dldata.getString("drawfinddateed");
    		strdrawtype = dldata.getString("drawtype");	
    		flg = dldata.getBoolean("flg");
    		
    		tvbgeddate.setText(strshowdate); 
			layout2.removeView(circleView);
			list = new ArrayList<HashMap<String, Object>>();
			prepareData(strdrawtype);
			if (list.size() > 0) {
				startAngles = new float[list.size()];
				sweepAngles = new float[list.size()];
				endAngles = new float[list.size()];
				startAngles[0] = 120;//第一次放置的角度
				calculate(list);
				
				circleView = new SampleView(this);
				if (screenWidth==320&&screenHeigth==480) {
					circleView.setLayoutParams(laydraw);
				}else{
					circleView.setLayoutParams(laydraw800);
				}
				layout2.addView(circleView);
				circleView.setClickable(true);
			}
			tvShow.setText("");
			tvmoney.setText("");
	
    		
            break;

  	
        default:
            break;
        }
    	
    }

    
    
    
 //设置dlg
    private void setdraw(){
    	// Builds the more dialog: a list with two rows, 报表 marked selected and 设置 not, and a
    	// cancel button that closes the dialog.
    	setdrawlayout = getLayoutInflater();
        setdrawview = setdrawlayout.inflate(R.layout.setdrawdlg, null);
        setdrawdg = new Dialog(this);
        setdrawdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
    	setdrawdg.setContentView(setdrawview);
    	
    	ListView m_ListViewsetdraw = (ListView) setdrawview.findViewById(R.id.list_choose);
    	contentString = new String[]{"报表","设置"};  	
    	setdrawdata = new ArrayList<Map<String, Object>>();
    	Map<String, Object> item = new HashMap<String, Object>();
        item.put("type", "报表");
        item.put("img", "1"); 
        setdrawdata.add(item);
       
        Map<String, Object> item1 = new HashMap<String, Object>();
        item1.put("type", "设置");
        item1.put("img", "0"); 
        setdrawdata.add(item1);
    	    	
    	// balanceIndex 0 matches the row that starts with img set to "1".
    	balanceIndex = 0;
    	adaptermorew = new MyAdapterMore(this);
    	m_ListViewsetdraw.setAdapter(adaptermorew);
    	m_ListViewsetdraw.setOnItemClickListener(m_ListViewsetdraw_itemclick);    	
    	
		btn_setdraw_dlg_cancel= (Button) setdrawview.findViewById(R.id.setdraw_dlg_cancel);
		btn_setdraw_dlg_cancel.setOnClickListener(btn_setdraw_dlg_cancel_click);   	
 
    
    }
    
	/**
	 * Sets a row's img flag to "1" or "0" and asks the list to redraw; getItem returns the stored
	 * map, so the change edits setdrawdata itself.
	 */
	private void ChangeRadioImg(int selectedItem,boolean b) 
	{
		HashMap<String, Object> map =(HashMap<String, Object>) adaptermorew.getItem(selectedItem);
		if (b) {
			map.put("img", "1");
		}else{
			map.put("img", "0");
		}
			
			adaptermorew.notifyDataSetChanged();
	}
	
    /**
     * Adapter over setdrawdata. Every row id is 0, and getView inflates a fresh tallylist row on
     * each call, showing the type text with a blue image for the selected row and a black one
     * otherwise.
     */
    public class MyAdapterMore extends BaseAdapter{
		private LayoutInflater inflater;
		public MyAdapterMore(Context c) {			
			inflater = LayoutInflater.from(c);
		}
		@Override
		public int getCount() {			
			return setdrawdata.size();
		}
		@Override
		public Object getItem(int arg0) {			
			return setdrawdata.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View myView = inflater.inflate(R.layout.tallylist, null);	
			
			TextView txttype = (TextView) myView.findViewById(R.id.list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.list_radioImg);
			
			String strtat = (String) setdrawdata.get(arg0).get("type");
			txttype.setText(strtat);
			
			
			if (((String) setdrawdata.get(arg0).get("img")).equals("0")) {	
				txtimg.setBackgroundResource(R.drawable.black);
			}else{
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return 	myView;
		}
    	
    }   


    	/**
    	 * Cancel closes the more dialog without changing the selection.
    	 */
    	private android.view.View.OnClickListener btn_setdraw_dlg_cancel_click = new android.view.View.OnClickListener() {
    		public void onClick(View v) {
    			setdrawdg.cancel();
    		}
    	};
    
    
    	/**
    	 * Moves the selected mark to the clicked row and then leaves the screen: row 0 relaunches
    	 * this activity with flg false and finishes this instance, and row 1 opens SetMainForm and
    	 * finishes.
    	 */
    	private android.widget.AdapterView.OnItemClickListener m_ListViewsetdraw_itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			ChangeRadioImg(balanceIndex, false);
			ChangeRadioImg(arg2,true);
			balanceIndex = arg2;
			Intent intent = new Intent();
			switch (balanceIndex) {
				case 0:					
					Bundle bundle = new Bundle();
					bundle.putBoolean("flg", false);
					Intent intent2=new Intent(DrawCircle.this,DrawCircle.class);
					intent2.putExtras(bundle);
					startActivity(intent2);	
					finish();
					break;
				case 1:					
					Intent intent3=new Intent(DrawCircle.this,SetMainForm.class);
					startActivity(intent3);	
					finish();
					break;
			}			
			
			// The dialog is closed after the next screen has been started.
			setdrawdg.cancel();
		}
	};

}
