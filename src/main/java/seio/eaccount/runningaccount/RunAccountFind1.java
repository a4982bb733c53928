/*
 * Builds a search filter for the running-account list and hands it back to the activity that
 * started this screen. The user sets a date range, an amount and optional account, customer, type
 * and sub-type choices; on confirm, one of two query builders turns them into a SQL select string
 * plus a short range label, returned as an activity result. The starting range comes from the
 * launching intent and is completed with the current year. The amount comes back from the Cal
 * calculator through onActivityResult and is shown by onStart. Four pick-list dialogs are filled
 * from the SQLite database; their item handlers store the chosen row ids in fields the query
 * builders read, with 0 meaning no filter.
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

     /**
     * 查询界面
     * 
     */
public class RunAccountFind1  extends Activity {
        /**
         * Buttons that open the calculator, the two date pickers and the four pick-list dialogs;
         * each also swaps its image while pressed.
         */
        private ImageButton btn_findmoney ;
        private ImageButton btn_bgdate;
        private ImageButton btn_endate;
        private ImageButton btn_zhanghu;
        private ImageButton btn_kehu;
        private ImageButton btn_fulei;
        private ImageButton btn_zilei;
        /**
         * Labels holding the current filter; the query builders read the amount and both dates
         * back from this text, so the text format is part of how the filter reaches the SQL.
         */
        private TextView tv_findmoney1;
        private TextView tv_bgdate1;
        private TextView tv_endate1;
        private TextView tv_zhanghu;
        private TextView tv_fulei;
        private TextView tv_zilei;
        private TextView tv_kehu;
        private ImageButton btn_FindSure;
        private ImageButton btn_FindClear;
        private ImageButton btn_FindCancle;
        /**
         * Raw amount string last returned by the calculator; it stays empty until one comes back,
         * and onStart then shows a formatted zero instead.
         */
        String strmoney="";
        /**
         * Extras of the latest calculator result, kept only until the money and flag are copied
         * out.
         */
        Bundle bundleFindaccount = new Bundle();
		private LayoutInflater helplayout2;
		private LayoutInflater helplayout3;
		private LayoutInflater helplayout4;
		private LayoutInflater helplayout5;
		/**
		 * Dialog 2 picks an account, 3 a customer, 4 a type and 5 a sub-type; the same suffix ties
		 * each dialog to its inflater, its view and its ratdata list.
		 */
		View moneyview2;
		View moneyview3;
		View moneyview4;
		View moneyview5;
		private Dialog helpdg2;
		private Dialog helpdg3;
		private Dialog helpdg4;
		private Dialog helpdg5;
		/**
		 * Rows behind each dialog's list; index 0 is always the "(无)" entry, so a clicked list
		 * position indexes straight into these lists.
		 */
		private ArrayList<Map<String, Object>> ratdata2;
		private ArrayList<Map<String, Object>> ratdata3;
		private ArrayList<Map<String, Object>> ratdata4;
		private ArrayList<Map<String, Object>> ratdata5;
		String strctrlflag="";
		/**
		 * Table code from the intent: 1 selects the gathering-payment query, 3 the
		 * receivable-payable query, and any other value sends back null SQL with table code 0.
		 */
		int StrTableName=0;
		/**
		 * Raw range text from the intent, two month-day parts joined by "—".
		 */
		String StrDate="";
		/**
		 * Intent range converted to yyyy-MM-dd with the current year in front.
		 */
		String strBGDate="";
		String strENDate="";
		String StrFMoney="";
		/**
		 * Range in yyyy-MM-dd as last written by a query builder.
		 */
		String StrFBGDate="";
		String StrFENDate="";
		/**
		 * Ids of the chosen account, type, sub-type and customer; 0 means no filter and is what
		 * the "(无)" rows and setClear store.
		 */
		int AccountID=0;
		int FUTypeID=0;
		int ZITypeID=0;
		int CustomerID=0;
			 /**
			  * Window features must be requested before setContentView, so both requests come
			  * first. ShowView has to run before getDetail, which writes into the labels it finds,
			  * and before the dialog builders, which use the inflaters it stores.
			  */
			 @Override
			 public void onCreate(Bundle savedInstanceState) {
		         super.onCreate(savedInstanceState);
		         this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		          this.requestWindowFeature(Window.FEATURE_PROGRESS);
		          setContentView(R.layout.runaccountfind1);
		          ShowView();
		          getDetail();
		          this.showzhanghu();
		          this.showzhanghu2();
		          this.showzhanghu3();
		          this.showzhanghu4();
		      }
			 /**
			  * Runs after onCreate on first launch and again each time the screen comes back, for
			  * example from the calculator, so views, intent dates and all four dialogs are
			  * rebuilt each time. Dates picked before leaving are replaced by the intent's range,
			  * while the chosen ids and pick labels keep their values.
			  */
			 @Override
		       protected void onStart() {
		         super.onStart();
		         ShowView();
		         getDetail();
		         this.showzhanghu();
		         this.showzhanghu2();
		         this.showzhanghu3();
		         this.showzhanghu4();
		         String titmoney ;
	        // With no calculator result yet, the label shows the amount formatted from "0".
	        if(strmoney!= null && strmoney.length() > 0) {
	           titmoney=FormatMoney.getFormatMoney(String.valueOf(strmoney));
	             tv_findmoney1.setText(titmoney);
	         }else{
	        	 titmoney=FormatMoney.getFormatMoney(String.valueOf("0"));
	        	 tv_findmoney1.setText(titmoney);
	         }
			 }
			 /**
			  * Reads the account-set start date column from TBL_AccountWrapInfo; the date pickers
			  * take the first row as the earliest allowed date. Returns null when no database path
			  * is set, when the database does not open, or when the query throws, in which case
			  * the message is logged.
			  */
			 private Cursor Getzhangtaoriqi() {
				 String databaseFilename=EACommon.GetDB();
				 	   
				 if (databaseFilename==null){
					 return null;
				 }
				 SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null); 
					Cursor cursor;
					if (mydatabase.isOpen()) {     			
						try {
							String col[] = {"AWI_ZTQYRQ"};
							cursor = mydatabase.query("TBL_AccountWrapInfo", col, null, null, null, null, null);
							//关闭数据库前先读取结果
							cursor.getCount();
							mydatabase.close();
							return cursor;
							} catch (Exception e) {
								Log.e("tag:", e.getMessage());
							} 
						} 
						return null;
				 
			 }
			 /**
			  * Completes the intent's range, two month-day parts in MM月dd日 form joined by "—", by
			  * putting the current year in front, then stores yyyy-MM-dd copies in strBGDate and
			  * strENDate and the year-qualified text in both date labels. The part shape matches
			  * the label that getStrSql and getStrSql2 return. Any failure, such as a missing
			  * extra or no dash, stops at the failing step without any message.
			  */
			 public void getDetail(){
				 try{
	         		Bundle bundle = this.getIntent().getExtras(); 
	         		this.StrTableName=bundle.getInt("Findtablename");
	         		StrDate=bundle.getString("FindBgDateEnDate");
	         		
	                DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
	            	DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd"); 
	            	//获取当前日期
	                Calendar calendar = Calendar.getInstance();
	                int mYear = calendar.get(Calendar.YEAR);
	                String strYears=String.valueOf(mYear)+"年";
	         		// Only the first two parts are used, and the year always comes from today, so
	         		// a range from another year is read as this year's.
	         		String[] info = StrDate.split("—");
	         		strBGDate=d2.format(d1.parse(strYears+info[0]));
	         		strENDate=d2.format(d1.parse(strYears+info[1]));
	         		tv_bgdate1.setText(strYears+info[0]);
	         		tv_endate1.setText(strYears+info[1]);
	         		}catch (Exception err){
	            	}
			 }
			 /**
			  * Looks up every view from the content layout and attaches the click and touch
			  * listeners. The inflaters stored at the end are the ones the showzhanghu methods
			  * use, which is why this runs before them in both onCreate and onStart.
			  */
			 private void ShowView(){

				 btn_findmoney = (ImageButton) this.findViewById(R.id.btnfindmoney);
				 btn_bgdate= (ImageButton) this.findViewById(R.id.btnbgdate);
				 btn_endate= (ImageButton) this.findViewById(R.id.btnendate);
				 btn_zhanghu= (ImageButton) this.findViewById(R.id.btnzhanghu);
				 btn_fulei= (ImageButton) this.findViewById(R.id.btnfulei);
				 btn_zilei= (ImageButton) this.findViewById(R.id.btnzilei);
				 btn_kehu= (ImageButton) this.findViewById(R.id.btnkehu);
				 tv_findmoney1= (TextView) this.findViewById(R.id.tvfindmoney1);
				 tv_bgdate1= (TextView) this.findViewById(R.id.tvbgdate1);
				 tv_endate1= (TextView) this.findViewById(R.id.tvendate1);
				 tv_zhanghu= (TextView) this.findViewById(R.id.tvzhanghu);
				 tv_fulei= (TextView) this.findViewById(R.id.tvfulei);
				 tv_zilei= (TextView) this.findViewById(R.id.tvzilei);
				 tv_kehu= (TextView) this.findViewById(R.id.tvkehu);
			     
				 btn_FindSure = (ImageButton) this.findViewById(R.id.btnFindSure);
				 btn_FindClear = (ImageButton) this.findViewById(R.id.btnFindClear);
				 btn_FindCancle = (ImageButton) this.findViewById(R.id.btnFindCancle);
				  
				 btn_FindSure.setOnClickListener(btn_FindSure_click);
				 btn_findmoney.setOnClickListener(btn_findmoney_click);
				 btn_findmoney.setOnTouchListener(btn_findmoney_touch);
				 btn_bgdate.setOnClickListener(btn_bgdate_click);
				 btn_bgdate.setOnTouchListener(btn_bgdate_touch);
				 btn_endate.setOnClickListener(btn_endate_click);
				 btn_endate.setOnTouchListener(btn_endate_touch);
				 btn_zhanghu.setOnClickListener(btn_zhanghu_click);
				 btn_zhanghu.setOnTouchListener(btn_zhanghu_touch);
				 btn_fulei.setOnClickListener(btn_fulei_click);
				 btn_fulei.setOnTouchListener(btn_fulei_touch);
				 btn_zilei.setOnClickListener(btn_zilei_click);
				 btn_zilei.setOnTouchListener(btn_zilei_touch);
				 btn_kehu.setOnClickListener(btn_kehu_click);
				 btn_kehu.setOnTouchListener(btn_kehu_touch);
				 
		    	 helplayout2=  getLayoutInflater();
		    	 helplayout3=  getLayoutInflater();
		    	 helplayout4=  getLayoutInflater();
		    	 helplayout5=  getLayoutInflater();
		    	 btn_FindClear = (ImageButton) this.findViewById(R.id.btnFindClear);
				 btn_FindCancle = (ImageButton) this.findViewById(R.id.btnFindCancle);
					 
				 btn_FindClear.setOnClickListener(btn_FindClear_click);
				 btn_FindCancle.setOnClickListener(btn_FindCencle_click);
				}		
				
				/**
				 * Resets both date labels to December of the current year: the calendar first
				 * moves to the year's last day, setting the day to 1 gives the first of that
				 * month, and rolling the day back by one wraps within the month to its last day,
				 * so the labels read December 1 and December 31.
				 */
				private void SetDate() {
					 Calendar cal = Calendar.getInstance();
					  cal.setFirstDayOfWeek(Calendar.MONDAY);
					  //移到本年最后一天
					  cal.set(Calendar.DAY_OF_YEAR, cal.getActualMaximum(Calendar.DAY_OF_YEAR));
					  SimpleDateFormat  datef=new SimpleDateFormat("yyyy年MM月dd日");
					  cal.set(Calendar.DATE, 1);
					  Date beginTime = cal.getTime();
					  String strbeg=datef.format(beginTime);
					  
					  //得到一个月最后一天日期(31/30/29/28) 
					  cal.set(Calendar.DATE, 1);
					  cal.roll(Calendar.DATE, -1);
					  Date endTime= cal.getTime();
					  
					  String strend=datef.format(endTime);

					  tv_bgdate1.setText(strbeg);
					  tv_endate1.setText(strend);
				}
				
				/**
				 * Builds the SQL and the range label for the table code, returns them with result
				 * code 20 together with the table code and a "find" marker, then closes the
				 * screen.
				 */
				private OnClickListener btn_FindSure_click = new OnClickListener() {
			    	/**
			    	 * 点击查询
			    	 */
			    	public void onClick(View v) {
			    		
			    		Intent intent = new Intent();
			    		Bundle bundle=new Bundle();
			    		String[] StrSqlGoback = new String[2];
			    		int ChoosetheData=0;
                        if (StrTableName==1)
                        	{
                            StrSqlGoback=getStrSql();
                            ChoosetheData=1;
                        	}
                        else if (StrTableName==3)
                        	{
                            StrSqlGoback=getStrSql2();
                            ChoosetheData=3;
                        	}
                        bundle.putString("StrSqlGoback", StrSqlGoback[0]);
                        bundle.putString("ChoosetheDate", StrSqlGoback[1]);
                        bundle.putInt("ChoosetheData", ChoosetheData);
                        bundle.putString("find", "find");
			    		intent.setClass(RunAccountFind1.this, SetRunAccount2.class);
			    		intent.putExtras(bundle);
			    		RunAccountFind1.this.setResult(20,intent);
			    		RunAccountFind1.this.finish();
			    	}
			    };
			    /**
			     * Finishes without setting a result, so the caller receives the default canceled
			     * result and no filter.
			     */
			    private OnClickListener btn_FindCencle_click = new OnClickListener() {
			    	/**
			    	 * 点击取消
			    	 */
			    	public void onClick(View v) {
			    		RunAccountFind1.this.finish();
			    	}
			    };
			 private OnClickListener btn_FindClear_click = new OnClickListener() {
			    	/**
			    	 * 点击清空
			    	 */
			    	public void onClick(View v) {
			    		setClear();
			    	}
			    };
			     /**
			      * Restores the defaults of a fresh filter: amount from "0", the December range
			      * from SetDate, "(无)" in the four pick labels and 0 in the four ids. strmoney is
			      * not reset, so the next onStart shows the last calculator amount again.
			      */
			     private void setClear() {
						//金额
			    			String titmoney=FormatMoney.getFormatMoney(String.valueOf("0"));
			    			tv_findmoney1.setText(titmoney);
						//日期
			    			SetDate();
						//账户
			    			tv_zhanghu.setText("(无)");
						//复类
			    			tv_fulei.setText("(无)");
						//子类
			    			tv_zilei.setText("(无)");
						//客户
			    			tv_kehu.setText("(无)");
			    			AccountID=0;
							FUTypeID=0;
							ZITypeID=0;
							CustomerID=0;
			    }

  /**
   * Swaps the customer button image on press and release; returning false leaves the event
   * unconsumed so the click listener still runs. The listeners below do the same for their own
   * buttons.
   */
  private OnTouchListener btn_kehu_touch = new OnTouchListener(){
                public boolean onTouch(View v, MotionEvent event) {
                	
                        switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                	btn_kehu.setImageResource(R.drawable.xuanze);
                                        break;
                                case MotionEvent.ACTION_UP:
                                	btn_kehu.setImageResource(R.drawable.weixuanze);
                                        break;
                                default:
                                        break;
                        }
                        return false;
                }        
};
private OnTouchListener btn_zilei_touch = new OnTouchListener(){
    public boolean onTouch(View v, MotionEvent event) {
    	
            switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	btn_zilei.setImageResource(R.drawable.xuanze);
                            break;
                    case MotionEvent.ACTION_UP:
                    	btn_zilei.setImageResource(R.drawable.weixuanze);
                            break;
                    default:
                            break;
            }
            return false;
    }        
};
private OnTouchListener btn_fulei_touch = new OnTouchListener(){
    public boolean onTouch(View v, MotionEvent event) {
    	
            switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	btn_fulei.setImageResource(R.drawable.xuanze);
                            break;
                    case MotionEvent.ACTION_UP:
                    	btn_fulei.setImageResource(R.drawable.weixuanze);
                            break;
                    default:
                            break;
            }
            return false;
    }        
};
private OnTouchListener btn_zhanghu_touch = new OnTouchListener(){
    public boolean onTouch(View v, MotionEvent event) {
    	
            switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	btn_zhanghu.setImageResource(R.drawable.xuanze);
                            break;
                    case MotionEvent.ACTION_UP:
                    	btn_zhanghu.setImageResource(R.drawable.weixuanze);
                            break;
                    default:
                            break;
            }
            return false;
    }        
};
private OnTouchListener btn_endate_touch = new OnTouchListener(){
    public boolean onTouch(View v, MotionEvent event) {
    	
            switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	btn_endate.setImageResource(R.drawable.xuanze);
                            break;
                    case MotionEvent.ACTION_UP:
                    	btn_endate.setImageResource(R.drawable.weixuanze);
                            break;
                    default:
                            break;
            }
            return false;
    }        
};

private OnTouchListener btn_bgdate_touch = new OnTouchListener(){
    public boolean onTouch(View v, MotionEvent event) {
    	
            switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	btn_bgdate.setImageResource(R.drawable.xuanze);
                            break;
                    case MotionEvent.ACTION_UP:
                    	btn_bgdate.setImageResource(R.drawable.weixuanze);
                            break;
                    default:
                            break;
            }
            return false;
    }        
};
private OnTouchListener btn_findmoney_touch = new OnTouchListener(){
    public boolean onTouch(View v, MotionEvent event) {
    	
            switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	btn_findmoney.setImageResource(R.drawable.xuanze);
                            break;
                    case MotionEvent.ACTION_UP:
                    	btn_findmoney.setImageResource(R.drawable.weixuanze);
                            break;
                    default:
                            break;
            }
            return false;
    }        
};    
		  /**
		   * Opens the calculator with request code 11, passing the current amount and the
		   * "startmoney" flag; onActivityResult picks up the answer by its result code 2, not by
		   * this request code.
		   */
		  private OnClickListener btn_findmoney_click =new  OnClickListener() {
				          public void onClick(View v) {
				        	  Intent intent = new Intent();
	   			    		  intent.setClass(RunAccountFind1.this, Cal.class);
	   			    		  Bundle bundle=new Bundle();
	   			    		  bundle.putString("controlflag", "startmoney");
	   			    		  
	   			    		  bundle.putString("strmoney", strmoney);
	   			    		  intent.putExtras(bundle);
	   			    	      startActivityForResult(intent,11);
				          }
				     };
				     
				  /**
				   * Opens a date picker set to today; its listener writes the chosen start date to
				   * the label, then checks it against the account-set start date and the end
				   * label.
				   */
				  private OnClickListener btn_bgdate_click =new  OnClickListener() {
								          public void onClick(View v) {

								          Calendar calendar = Calendar.getInstance();
								          int mYear = calendar.get(Calendar.YEAR);
								          int mMonth = calendar.get(Calendar.MONTH);
								          int mDay = calendar.get(Calendar.DAY_OF_MONTH);
								          
								          DatePickerDialog datePickerDialog=new DatePickerDialog(RunAccountFind1.this, new OnDateSetListener(){
								        	  public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) 
								        	  {
								        		  try{
								        			 //判断
								        			  String date ;
								        			  // Pads a one-digit month with a leading zero, so
								        			  // monthOfYear 2 (zero-based) becomes "03"; the day
								        			  // is not padded, which the yyyy-MM-dd parse below
								        			  // still accepts.
								        			  if(Integer.toString(monthOfYear+1).length()!=2){
								        				   date=String.valueOf(year)+"-0"+String.valueOf(monthOfYear+1)+"-"+
								        				  String.valueOf(dayOfMonth);
								        			  }else{
								        				   date=String.valueOf(year)+"-"+String.valueOf(monthOfYear+1)+"-"+String.valueOf(dayOfMonth);
								        			  }
								        			 
								        			 
								        		        DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
								        		    	DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd"); 
								        		    	// Parsing and reformatting turns the dash form into
								        		    	// the label's yyyy年MM月dd日 form, the form datetoDate
								        		    	// and the query builders read back.
								        		    	String strDate=d1.format(d2.parse(date));
								        		    	tv_bgdate1.setText(strDate);
								        			    
								        		      SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");

													  String now=date;
													  //读取账套启用日期
													  Cursor csdate=Getzhangtaoriqi();
													  csdate.moveToFirst();
													  String strZTQYR=csdate.getString(0);
													  csdate.close();
													   Date dateEnd = sf.parse(now);
												       Date QYEnd = sf.parse(strZTQYR);
												       
												       if (dateEnd.getTime()<QYEnd.getTime()){
												          DisplayToast("查询开始日期不能早于账套启用日期");	
												          SetDate();
												       }
														  // The order check reads both labels rather than the
														  // picked value, so it sees any reset made just
														  // above; a label that datetoDate cannot convert
														  // yields "", the parse then throws and the check is
														  // skipped.
														  String DBdate=tv_bgdate1.getText().toString();
														  Date BG = sf.parse(datetoDate(DBdate));
														  String EDdate=tv_endate1.getText().toString();
														  Date ED = sf.parse(datetoDate(EDdate));
														  
													      if(BG.getTime()>ED.getTime()){
															    DisplayToast("查询开始日期不能晚于结束日期");
															    SetDate();
													      }
								        			  
								        		      }catch (Exception err){
								        		      
								        		      }
								            	  }
								        	  }
								        	  ,mYear,mMonth,mDay);
								          datePickerDialog.show();
								          }
								          }
								          ;
				  /**
				   * Same flow as the start-date picker but writes the end label; the order check
				   * then compares the existing start label against the new end.
				   */
				  private OnClickListener btn_endate_click =new  OnClickListener() {
						          public void onClick(View v) {
						          
						          Calendar calendar = Calendar.getInstance();
						          int mYear = calendar.get(Calendar.YEAR);
						          int mMonth = calendar.get(Calendar.MONTH);
						          int mDay = calendar.get(Calendar.DAY_OF_MONTH);
						          
						          DatePickerDialog datePickerDialog=new DatePickerDialog(RunAccountFind1.this, new OnDateSetListener(){
						        	  public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) 
						        	  {
						        	  try{
						        			 String date ;
						        			  if(Integer.toString(monthOfYear+1).length()!=2){
						        				   date=String.valueOf(year)+"-0"+String.valueOf(monthOfYear+1)+"-"+
						        				  String.valueOf(dayOfMonth);
						        			  }else{
						        				   date=String.valueOf(year)+"-"+String.valueOf(monthOfYear+1)+"-"+String.valueOf(dayOfMonth);
						        			  }
						        			  
						        		        DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
						        		    	DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd"); 
						        		    	String strDate=d1.format(d2.parse(date));
						        		    	tv_endate1.setText(strDate);
						        		    	//判断账套开始日期
												  SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");

												  String now=date;
												  //读取账套启用日期
												  Cursor csdate=Getzhangtaoriqi();
												  csdate.moveToFirst();
												  String strZTQYR=csdate.getString(0);
												  csdate.close();
												   Date dateEnd = sf.parse(now);
											       Date QYEnd = sf.parse(strZTQYR);
											       
											       // An end date before the account-set start date also
											       // resets both labels to the December range before
											       // the order check runs.
											       if (dateEnd.getTime()<QYEnd.getTime()){
											          DisplayToast("查询结束日期不能早于账套启用日期");	
											          SetDate();
											       }
													  String DBdate=tv_bgdate1.getText().toString();
													  Date BG = sf.parse(datetoDate(DBdate));
													  String EDdate=tv_endate1.getText().toString();
													  Date ED = sf.parse(datetoDate(EDdate));
													  
												      if(BG.getTime()>ED.getTime()){
														    DisplayToast("查询开始日期不能晚于结束日期");
														    SetDate();
												      }
						        		    	
						        		}catch (Exception err){
						        		}
						        		  }
						        	  }
						        
						        	  ,mYear,mMonth,mDay);
						          datePickerDialog.show();
						          }
						          };
				   /**
				    * Shows the account dialog built by showzhanghu and sizes its window to 300 by
				    * 410 pixels; the three handlers below do the same for customers, types and
				    * sub-types.
				    */
				   private OnClickListener btn_zhanghu_click =new  OnClickListener() {
					          public void onClick(View v) {
					        		helpdg2.show();

						    	    helpdg2.getWindow().setLayout(300,410);
					        								}
		  			 };
		  		 private OnClickListener btn_kehu_click =new  OnClickListener() {
		  			          public void onClick(View v) {
		  			        	helpdg3.show();
		  				    	helpdg3.getWindow().setLayout(300,410);  
		  			        						}
		  		   			 };
		  		   	private OnClickListener btn_fulei_click =new  OnClickListener() {
		  					       public void onClick(View v) {
		  					    	 helpdg4.show();
		  						    	helpdg4.getWindow().setLayout(300,410);
		  					    		}
		  		  				};
		  		  			private OnClickListener btn_zilei_click =new  OnClickListener() {
		  							          public void onClick(View v) {
		  							        
		  								    	helpdg5.show();
		  									 helpdg5.getWindow().setLayout(300,410);
		  						        	
		  								}
		  			  				};
				/**
				 * Builds the receivable-payable query: each record is joined to its type with an
				 * inner join, so only records with a matching type are returned, and optionally to
				 * its sub-type and customer. Element 0 of the result is the full SQL, element 1
				 * the range label. Unlike getStrSql there is no account filter, and the sub-type
				 * name column comes before the customer name.
				 */
				private String[] getStrSql2() {
					String strsql = "select TBL_ReceivablePayable.TRP_ReceivablePayableId,TBL_GatheringPaymentType.GPT_GatheringPaymentTypeName,ifnull(TBL_ReceivablePayable.TRP_Money,0),TBL_ReceivablePayable.TRP_Date,TBL_ReceivablePayable.TRP_ReceivablePayableType,ifnull(TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailName,'(无)'),ifnull(TBL_Customer.CTM_Name,'(无)') from TBL_ReceivablePayable INNER JOIN TBL_GatheringPaymentType on TBL_ReceivablePayable.TRP_GatheringPaymentTypeId=TBL_GatheringPaymentType.GPT_GatheringPaymentTypeId left join TBL_GatheringPaymentTypeDetail on TBL_ReceivablePayable.TRP_GatheringPaymentTypeDetailId=TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailId left join TBL_Customer on TBL_ReceivablePayable.TRP_CustomerId=TBL_Customer.CTM_Id ";
					String strSqlWhere = "";
					DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
					DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
					try{
					  	// The date range opens the where clause, so every later filter is appended
					  	// with "and"; both dates are written into the SQL as quoted yyyy-MM-dd
					  	// text.
					  	StrFBGDate = d2.format(d1.parse(tv_bgdate1.getText().toString()));
					  	StrFENDate = d2.format(d1.parse(tv_endate1.getText().toString()));
					       strSqlWhere = strSqlWhere+" where TBL_ReceivablePayable.TRP_Date" + " Between" + " '" + StrFBGDate
									+ "' " + " and " + " '" + StrFENDate + "' ";
					}catch (Exception err) {
					}
					// Strips the currency prefix and thousands separators from the amount label:
					// "￥1,234.50" becomes "1234.50", then 1234.5 in the SQL. With no "￥" in the
					// text, lastIndexOf gives -1 and the whole text is used.
					String stmoney=tv_findmoney1.getText().toString();
					
					String fName = stmoney.substring(stmoney.lastIndexOf("￥") + 1,
							  stmoney.length()); 
					String[] info = fName.split(",");
					String stmo="";
					for(int i=0;i<info.length;i++)
						 {
								stmo=stmo+info[i];//去掉千分位逗号
						 }
					 // Only the exact text "0.00" skips the amount filter. Any other text must
					 // parse as a number, or Double.valueOf throws out of the click handler.
					 if(!stmo.equals("0.00")){
						 double fMoney = Double.valueOf(stmo);//查询的金额
						 strSqlWhere=strSqlWhere+" and "+"TBL_ReceivablePayable.TRP_Money" +" = "+ fMoney+" ";
					 }
					 // Each non-zero id adds an equality filter; 0 from a "(无)" row or setClear
					 // leaves that column unfiltered.
					 if(FUTypeID!=0){
					    	 strSqlWhere=strSqlWhere+" and TBL_ReceivablePayable.TRP_GatheringPaymentTypeId" +" ="+FUTypeID+" ";
					     }
			    	 if(ZITypeID!=0){
			    		 strSqlWhere=strSqlWhere+" and TBL_ReceivablePayable.TRP_GatheringPaymentTypeDetailId" +" ="+ZITypeID+" ";
				     }
			    	 if(CustomerID!=0){
			    		 strSqlWhere=strSqlWhere+" and TBL_ReceivablePayable.TRP_CustomerId" +" =" +CustomerID+" ";
			    	 }
			    	 String[] infoall = new String[2];
			    	 strsql = strsql + strSqlWhere;
			    	 infoall[0]= strsql;
			    	
			    	 // The label drops the year and joins two month-day parts with "—", the same
			    	 // shape getDetail splits and completes with the current year.
			    	 DateFormat d3 = new SimpleDateFormat("MM月dd日");
			    	  try {
			    			infoall[1] = d3.format(d1.parse(tv_bgdate1.getText().toString())) + "—"
			    					+ d3.format(d1.parse(tv_endate1.getText().toString()));
			    	  } catch (Exception err) {
			    	   }
			    	  return infoall;
					
				}
				/**
				 * Builds the gathering-payment query with left joins to type, customer and
				 * sub-type, so records missing any of them still match. Filters follow the same
				 * order and rules as getStrSql2, plus an account filter from AccountID, and the
				 * returned pair has the same layout.
				 */
				private  String[] getStrSql(){
		    	 String strsql = "select TBL_GatheringPayment.TGP_GatheringPaymentId,TBL_GatheringPaymentType.GPT_GatheringPaymentTypeName,ifnull(TBL_GatheringPayment.TGP_Money,0),TBL_GatheringPayment.TGP_Date,TBL_GatheringPayment.TGP_GatheringPaymentType,ifnull(TBL_Customer.CTM_Name,'(无)'),ifnull(TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailName,'(无)') from TBL_GatheringPayment left JOIN TBL_GatheringPaymentType ON TBL_GatheringPayment.TGP_GatheringPaymentTypeId = TBL_GatheringPaymentType.GPT_GatheringPaymentTypeId left JOIN TBL_Customer ON TBL_GatheringPayment.TGP_CustomerId=TBL_Customer.CTM_Id left JOIN TBL_GatheringPaymentTypeDetail ON TBL_GatheringPayment.TGP_GatheringPaymentTypeDetailId=TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailId ";
		    	 String strSqlWhere = "";
		    	 DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
		    	 DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");

		    	  try {
		    		  StrFBGDate = d2.format(d1.parse(tv_bgdate1.getText().toString()));
		    		  StrFENDate = d2.format(d1.parse(tv_endate1.getText().toString()));
		    	strSqlWhere = strSqlWhere+ " where TBL_GatheringPayment.TGP_Date" + " Between '" + StrFBGDate
		    					+"' "+ " and " +" '" + StrFENDate+"' ";
		    	  } catch (Exception err) {
		    	   }
		    	  String stmoney=tv_findmoney1.getText().toString();
					
		    		String fName = stmoney.substring(stmoney.lastIndexOf("￥") + 1,
		   				  stmoney.length()); 
		    		String[] info = fName.split(",");
					String stmo="";
					for(int i=0;i<info.length;i++)
						 {
								stmo=stmo+info[i];//去掉千分位逗号
						 }
		    	  if(!stmo.equals("0.00")){//如果它有钱的话
		    		 double fMoney = Double.valueOf(stmo);//查询的金额
		    		strSqlWhere=strSqlWhere+" and "+"TBL_GatheringPayment.TGP_Money" +" = "+ fMoney+" ";
		    	  }
		    	  // Only this table is filtered by account; an account choice has no effect when
		    	  // the receivable-payable query runs.
		    	  if(this.AccountID!=0){
		    		  strSqlWhere=strSqlWhere+" and "+"TBL_GatheringPayment.TGP_CMPAccountId = "+this.AccountID+" ";
		    	}
		    	  if(FUTypeID!=0){
		    		  strSqlWhere=strSqlWhere+" and TBL_GatheringPayment.TGP_GatheringPaymentTypeId"+" ="+FUTypeID+" ";
				     }
		    	  if(ZITypeID!=0){
		    		  strSqlWhere=strSqlWhere+" and TBL_GatheringPayment.TGP_GatheringPaymentTypeDetailId" +" ="+ZITypeID+" ";
		    		
				  }
		    	  if(CustomerID!=0){
		    		  strSqlWhere=strSqlWhere+" and TBL_GatheringPayment.TGP_CustomerId" +"=" +CustomerID+" ";
		    	  }
		    	  String[] infoall = new String[2];
		    	  strsql = strsql + strSqlWhere;
		    	  infoall[0]= strsql;
		    	  DateFormat d3 = new SimpleDateFormat("MM月dd日");
		    	  try {
		    			infoall[1] = d3.format(d1.parse(tv_bgdate1.getText().toString())) + "—"
		    					+ d3.format(d1.parse(tv_endate1.getText().toString()));
		    	  } catch (Exception err) {
		    	   }
		    	  return infoall;
		     }
             /**
              * Only result code 2, sent back by the calculator, is handled: its money extra
              * replaces strmoney, which onStart formats into the amount label. Any other result
              * code, including a cancel, leaves the amount as it was.
              */
             @Override
             protected void onActivityResult(int requestCode, int resultCode, 
					                Intent intent) {
					 super.onActivityResult(requestCode, resultCode, intent);
					switch (resultCode) {
					 case 2:
					//从计算器窗口返回
						         bundleFindaccount=intent.getExtras();
								 String strmvalue= bundleFindaccount.getString("money");
								 strctrlflag = bundleFindaccount.getString("controlflag");
									 strmoney=strmvalue;
						
						break;
					 
					}
				 }
           /**
            * Shows a short toast; the date pickers use it for their range messages.
            */
           public void DisplayToast(String str){
				Toast.makeText(this, str,
						Toast.LENGTH_SHORT).show();
			}
      	 //画出帐户选择窗口
       	 public void showzhanghu(){
       	 // Builds the account dialog: row 0 is the "(无)" entry, then one row per TBL_CMPAccount
       	 // record with its name, formatted start money and id kept as text for the item handler.
       	 // Each call makes a new dialog and list, replacing those in helpdg2 and ratdata2.
       	 moneyview2 =helplayout2.inflate(R.layout.zhanghudlg, null);
       	 helpdg2 = new Dialog(RunAccountFind1.this);
       	 helpdg2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉标题
       	 helpdg2.setContentView(moneyview2); 
       	 //帐号
      	 Cursor curallrat2 = GetAllRat();
      	 int intcount=curallrat2.getCount();
      	 curallrat2.moveToFirst();//重要语句	
      	 ratdata2 = new ArrayList<Map<String, Object>>();
      	 Map<String, Object> item1= new HashMap<String, Object>();
		 item1.put("CMP_AccountName", "(无)");
		 //"CMP_AccountName"  "CMP_AccountName"为需要显示的名字
		 ratdata2.add(item1);
      	 // Walks at most getCount rows from the first, stopping early if moveToNext fails; an
      	 // empty cursor leaves only the "(无)" row.
      	 for (int i = 0; i < intcount; i++) {
          	Map<String, Object> item = new HashMap<String, Object>();
          	item.put("CMP_AccountName", curallrat2.getString(0));
          	String mone=String.valueOf(curallrat2.getFloat(1));
          	String titmoney=FormatMoney.getFormatMoney(String.valueOf(mone));
          	item.put("CMP_StartMoney", titmoney);
          	String id=String.valueOf(curallrat2.getString(2));
          	item.put("CMP_AccountId",id);
          	ratdata2.add(item);
          	if (!curallrat2.moveToNext())
          	{
          		break;
          	}
      }
      	curallrat2.close();
      	ListView m_ListView2 = (ListView) moneyview2.findViewById(R.id.lst_ratlistdlgs);
      	// Only the name and money keys are bound to row views; the id stays in the map for
      	// m_ListView_itemclickout to read.
      	ListAdapter adapter2 = new SimpleAdapter(this, ratdata2, R.layout.zhanghulist,  new String[] {"CMP_AccountName", "CMP_StartMoney"},
              new int[] {R.id.dlg_list_inout,R.id.dlg_list_money});
      	m_ListView2.setAdapter(adapter2);
      	 m_ListView2.setOnItemClickListener(m_ListView_itemclickout);
      	 
      	Button btn_dlg_quxiao = (Button) moneyview2.findViewById(R.id.tally_dlg_quxiao);
      	btn_dlg_quxiao.setOnClickListener(btn_dlg_quxiao_click);

       }
       
        //画出客户选择窗口
           public void showzhanghu2(){
          	 // Builds the customer dialog the same way from TBL_Customer names and ids, with its
          	 // title set for customers.
          	 moneyview3 =helplayout3.inflate(R.layout.zhanghudlg, null);
       	 helpdg3 = new Dialog(RunAccountFind1.this);
       	 helpdg3.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉标题
       	 helpdg3.setContentView(moneyview3); 
       	 //客户
      	 Cursor curallrat3 = GetAllCus();
      	 int intcount=curallrat3.getCount();
      	 curallrat3.moveToFirst();//重要语句	
      	 ratdata3 = new ArrayList<Map<String, Object>>();
      	 
      	 Map<String, Object> item1= new HashMap<String, Object>();
		 item1.put("CTM_Name", "(无)");
		 ratdata3.add(item1);
		 
      	 for (int i = 0; i < intcount; i++) {
          	Map<String, Object> item = new HashMap<String, Object>();
          	item.put("CTM_Name", curallrat3.getString(0));
          	String mone=String.valueOf(curallrat3.getString(1));
          	item.put("CTM_Id", mone);
          	ratdata3.add(item);
          	if (!curallrat3.moveToNext())
          	{
          		break;
          	}
      }
      	curallrat3.close();
      	 ListView m_ListView2 = (ListView) moneyview3.findViewById(R.id.lst_ratlistdlgs);
      	ListAdapter adapter3 = new SimpleAdapter(this, ratdata3, R.layout.zhanghulist,  new String[] {"CTM_Name"},
              new int[] {R.id.dlg_list_inout});
      	m_ListView2.setAdapter(adapter3);
      	 m_ListView2.setOnItemClickListener(m_ListView_itemclickout2);
      	 
      	Button btn_dlg_quxiao = (Button) moneyview3.findViewById(R.id.tally_dlg_quxiao);
      	TextView tvdlg 	=(TextView) moneyview3.findViewById(R.id.dlgtitle);
    	tvdlg.setText("选择客户");
      	btn_dlg_quxiao.setOnClickListener(btn_dlg_quxiao_click);
   

          }

          //画出复类选择窗口
            public void showzhanghu3(){
           	 // Builds the type dialog the same way from TBL_GatheringPaymentType names and ids;
           	 // the id is read as an int and stored as text.
           	 moneyview4 =helplayout4.inflate(R.layout.zhanghudlg, null);
        	 helpdg4 = new Dialog(RunAccountFind1.this);
        	 helpdg4.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉标题
        	 helpdg4.setContentView(moneyview4); 
        	 //复类
        		 
       	 Cursor curallrat4 = GetAllFType();
       	 int intcount=curallrat4.getCount();
       	 curallrat4.moveToFirst();//重要语句	
       	 ratdata4 = new ArrayList<Map<String, Object>>();
       	 Map<String, Object> item1= new HashMap<String, Object>();
		 item1.put("GPT_GatheringPaymentTypeName", "(无)");
		 ratdata4.add(item1);
       	 for (int i = 0; i < intcount; i++) {
           	Map<String, Object> item = new HashMap<String, Object>();
           	item.put("GPT_GatheringPaymentTypeName", curallrat4.getString(0));
           	String mone=String.valueOf(curallrat4.getInt(1));
           	item.put("GPT_GatheringPaymentTypeId", mone);
           	
           	ratdata4.add(item);
           	if (!curallrat4.moveToNext())
           	{
           		break;
           	}
              }
       	curallrat4.close();
       	 ListView m_ListView2 = (ListView) moneyview4.findViewById(R.id.lst_ratlistdlgs);
       	ListAdapter adapter2 = new SimpleAdapter(this, ratdata4, R.layout.zhanghulist,  new String[] {"GPT_GatheringPaymentTypeName"},
                new int[] {R.id.dlg_list_inout});
       	m_ListView2.setAdapter(adapter2);
       	 m_ListView2.setOnItemClickListener(m_ListView_itemclickout3);
       	 
       	Button btn_dlg_quxiao = (Button) moneyview4.findViewById(R.id.tally_dlg_quxiao);
       	TextView tvdlg 	=(TextView) moneyview4.findViewById(R.id.dlgtitle);
     	tvdlg.setText("选择类别");
       	btn_dlg_quxiao.setOnClickListener(btn_dlg_quxiao_click);
     

           }
    	        //画出子类选择窗口
               public void showzhanghu4(){
              	 // Builds the sub-type dialog for the type in FUTypeID. Both branches give the
              	 // same dialog wiring; the else branch covers a type with no details and leaves
              	 // only the "(无)" row. m_ListView_itemclickout3 calls this again after each real
              	 // type choice.
              	 moneyview5 =helplayout5.inflate(R.layout.zhanghudlg, null);
           	 helpdg5 = new Dialog(RunAccountFind1.this);
           	 helpdg5.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉标题
           	 helpdg5.setContentView(moneyview5); 
           	 //子类
           		 
          	 Cursor curallrat5 = GetAllFType(this.FUTypeID);
          	 int intcount=curallrat5.getCount();
          	 if(intcount>0)
          	 {
          	 curallrat5.moveToFirst();//重要语句	
          	 ratdata5 = new ArrayList<Map<String, Object>>();
          	Map<String, Object> item1= new HashMap<String, Object>();
         	item1.put("GPT_GatheringPaymentTypeDetailName", "(无)");
         	ratdata5.add(item1);
          	 for (int i = 0; i < intcount; i++) {
              	Map<String, Object> item = new HashMap<String, Object>();
              	item.put("GPT_GatheringPaymentTypeDetailName", curallrat5.getString(0));
              	String mone=String.valueOf(curallrat5.getInt(1));
              	item.put("GPT_GatheringPaymentTypeDetailId", mone);
              	
              	ratdata5.add(item);
              	if (!curallrat5.moveToNext())
              	{
              		break;
              	}
                 }
          	curallrat5.close();
          	 ListView m_ListView2 = (ListView) moneyview5.findViewById(R.id.lst_ratlistdlgs);
          	ListAdapter adapter2 = new SimpleAdapter(this, ratdata5, R.layout.zhanghulist,  new String[] {"GPT_GatheringPaymentTypeDetailName"},
                   new int[] {R.id.dlg_list_inout});
          	m_ListView2.setAdapter(adapter2);
          	 m_ListView2.setOnItemClickListener(m_ListView_itemclickout4);
          	 
          	Button btn_dlg_quxiao = (Button) moneyview5.findViewById(R.id.tally_dlg_quxiao);
          	TextView tvdlg 	=(TextView) moneyview5.findViewById(R.id.dlgtitle);
        	tvdlg.setText("选择子类别");
          	btn_dlg_quxiao.setOnClickListener(btn_dlg_quxiao_click);
          	}else{
          	curallrat5.close();

                ratdata5 = new ArrayList<Map<String, Object>>();
               	Map<String, Object> item1= new HashMap<String, Object>();
              	item1.put("GPT_GatheringPaymentTypeDetailName", "(无)");
              	ratdata5.add(item1);
              	ListView m_ListView2 = (ListView) moneyview5.findViewById(R.id.lst_ratlistdlgs);
            	ListAdapter adapter2 = new SimpleAdapter(this, ratdata5, R.layout.zhanghulist,  new String[] {"GPT_GatheringPaymentTypeDetailName"},
                     new int[] {R.id.dlg_list_inout});
            	m_ListView2.setAdapter(adapter2);
            	 m_ListView2.setOnItemClickListener(m_ListView_itemclickout4);
            	 
            	Button btn_dlg_quxiao = (Button) moneyview5.findViewById(R.id.tally_dlg_quxiao);
            	TextView tvdlg 	=(TextView) moneyview5.findViewById(R.id.dlgtitle);
          	tvdlg.setText("选择子类别");
            	btn_dlg_quxiao.setOnClickListener(btn_dlg_quxiao_click);
          	}
          }
           /**
            * Shared by all four dialogs' cancel buttons, so it cancels every dialog rather than
            * working out which one is open.
            */
           private OnClickListener btn_dlg_quxiao_click= new OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			helpdg2.cancel();
        			helpdg3.cancel();
        			helpdg4.cancel();
        			helpdg5.cancel();
        		}
        	};
        	//客户选择项处理
        	  private OnItemClickListener m_ListView_itemclickout2 = new OnItemClickListener(){
  				// Reads the row at the clicked position: the "(无)" row resets CustomerID to 0, any
  				// other row parses its stored id text.
  				public void onItemClick(AdapterView<?> parent, View view,int position, long arg3){
  					String strrname=(String) ratdata3.get(position).get("CTM_Name");
  					if(!strrname.equals("(无)"))
  					{
  					  RunAccountFind1.this.CustomerID=Integer.valueOf((String) ratdata3.get(position).get("CTM_Id"));
  					}
  					else
  					{
  					  RunAccountFind1.this.CustomerID=0;
  					}
  					RunAccountFind1.this.tv_kehu.setText(strrname);
  					helpdg3.cancel();
  				}
  			};
  			//子类别处理
        	  private OnItemClickListener m_ListView_itemclickout4 = new OnItemClickListener(){
   				// The sub-type id was stored from getInt, so parsing its text gives back the same
   				// number.
   				public void onItemClick(AdapterView<?> parent, View view,int position, long arg3){
   					String strrname=(String) ratdata5.get(position).get("GPT_GatheringPaymentTypeDetailName");
   					if(!strrname.equals("(无)"))
  					{
  					  RunAccountFind1.this.ZITypeID=Integer.valueOf(ratdata5.get(position).get("GPT_GatheringPaymentTypeDetailId").toString());
  					}
  					else
  					{
  					  RunAccountFind1.this.ZITypeID=0;
  					}
   					RunAccountFind1.this.tv_zilei.setText(strrname);
   					helpdg5.cancel();
   				}
   			};
	
	//帐户项处理
		private OnItemClickListener m_ListView_itemclickout = new OnItemClickListener(){
			// Same rule for accounts: the "(无)" row clears AccountID, any other row parses its
			// stored id; the name goes into tv_zhanghu.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3)

			{
				String strrname=(String) ratdata2.get(position).get("CMP_AccountName");
				if(!strrname.equals("(无)"))
				{
					RunAccountFind1.this.AccountID=Integer.valueOf((String)ratdata2.get(position).get("CMP_AccountId"));
				}
        		else
        		{
        			RunAccountFind1.this.AccountID=0;
        		}
             	
				RunAccountFind1.this.tv_zhanghu.setText(strrname);
				helpdg2.cancel();
			}
		};
		 //类别选择项处理
        private OnItemClickListener m_ListView_itemclickout3 = new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3)

			{
				
				String strrname=(String) ratdata4.get(position).get("GPT_GatheringPaymentTypeName");
				if(!strrname.equals("(无)"))
				{
					
					// Picking a real type stores its id, clears the sub-type choice and rebuilds
					// the sub-type dialog for it. Choosing "(无)" resets FUTypeID and tv_fulei,
					// leaving the sub-type list as it was.
					RunAccountFind1.this.FUTypeID=Integer.valueOf(ratdata4.get(position).get("GPT_GatheringPaymentTypeId").toString());
					RunAccountFind1.this.tv_fulei.setText(strrname);
					RunAccountFind1.this.ZITypeID=0;
					RunAccountFind1.this.tv_zilei.setText("(无)");
					if(FUTypeID!=0)
					{
					RunAccountFind1.this.showzhanghu4();
				
				}
        		}
				else
				{
        			RunAccountFind1.this.FUTypeID=0;
        			RunAccountFind1.this.tv_fulei.setText(strrname);
				}
        		
        		// Only the type dialog is closed; the rebuilt sub-type dialog stays hidden until
        		// its own button is pressed.
        		helpdg4.cancel();
			}
		};
		
		/**
		 * Converts label text in yyyy年MM月dd日 form to yyyy-MM-dd; text that does not parse returns
		 * an empty string rather than an exception.
		 */
		private String datetoDate(String strDay) throws Exception {
			String strDate="";
			SimpleDateFormat  datef=new SimpleDateFormat("yyyy年MM月dd日");
			DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
			try {
			strDate = d2.format(datef.parse(strDay)); 
			} catch (Exception err) {
			}
			return strDate;
		}
		//查询帐户
        private Cursor GetAllRat() {
				 //帐号
				 String databaseFilename=EACommon.GetDB();  
				 // Returns a cursor over every TBL_CMPAccount row with name, start money and id in
				 // that order, or null when no database path is set, the database does not open,
				 // or the query throws.
				 if (databaseFilename==null){
					 return null;
				 }
				 
				 SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null); 
				 String col[] = {"CMP_AccountName","CMP_StartMoney","CMP_AccountId"};
				 Cursor cursor;
				 if (mydatabase.isOpen())   			
				 		{      			
						try {
						    cursor = mydatabase.query("TBL_CMPAccount", col, null, null, null, null, null);
						    //关闭数据库前先读取结果
						    cursor.getCount();
						    mydatabase.close();
							return cursor;
							} catch (Exception e) {
								Log.e("tag:", e.getMessage());
							} 
							} 
							return null;
		}
    
		//查询复类
		private Cursor GetAllFType()
		{
			// Same open, query, count and close pattern over TBL_GatheringPaymentType, giving name
			// then id for each type.
			String databaseFilename=EACommon.GetDB();
			if (databaseFilename==null)
			{
				return null;
			}
			
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null); 
			String col[] = {"GPT_GatheringPaymentTypeName","GPT_GatheringPaymentTypeId"};
			Cursor cursor;
			if (mydatabase.isOpen())   			
			{      			
				try {
				cursor = mydatabase.query("TBL_GatheringPaymentType", col, null, null, null, null, null);
				//关闭数据库前先读取结果
				cursor.getCount();
				mydatabase.close();
				return cursor;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
				} 
				} 
				return null;
		
		}
		
	    /**
	     * Returns customers from TBL_Customer as name then id, with the same null cases as the
	     * other lookups.
	     */
	    private Cursor GetAllCus()
	    {  //客户

			String databaseFilename=EACommon.GetDB();
			if (databaseFilename==null)
			{
				return null;
			}

			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null); 
			String col[] = {"CTM_Name","CTM_Id"};
			Cursor cursor;
			if (mydatabase.isOpen())   			
			{      			
				try {
				cursor = mydatabase.query("TBL_Customer", col, null, null, null, null, null);
				//关闭数据库前先读取结果
				cursor.getCount();
				mydatabase.close();
				return cursor;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
				} 
				} 
				return null;
		
	    }
		
		/**
		 * Takes a parent type id and returns the name and id of each detail whose
		 * GPT_GatheringPaymentTypeId equals it; the id is an int, so the SQL text built from it
		 * stays numeric.
		 */
		private Cursor GetAllFType(int detailid)
		{
			//子类
			String databaseFilename=EACommon.GetDB();
			if (databaseFilename==null)
			{
				return null;
			}
			
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null); 
			String strsql;
			Cursor cursor;
			if (mydatabase.isOpen())   			
			{      			
				try {
				    strsql = "select GPT_GatheringPaymentTypeDetailName,GPT_GatheringPaymentTypeDetailId from TBL_GatheringPaymentTypeDetail where GPT_GatheringPaymentTypeId="
				  		    +detailid;
				    cursor=mydatabase.rawQuery(strsql, null);
				    //关闭数据库前先读取结果
				    cursor.getCount();
				    mydatabase.close();
					return cursor;
				} catch (Exception e) {
				     Log.e("tag:", e.getMessage());
					} 
				} 
				return null;
		
		}
	    
	    
}
