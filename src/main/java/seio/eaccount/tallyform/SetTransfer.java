/*
 * Activity that records, edits or deletes a transfer of money from one account to another, stored
 * as a row of TBL_CMPAccountTransfer in the SQLite database named by EACommon.GetDB(). onStart
 * rebuilds the whole form every time the activity becomes visible. It fills the five rows (out
 * account, in account, amount, date, remark) from the stored record or from defaults, then
 * overlays the state that child screens (calculator, keypad, add-account, rate list, camera) hand
 * back through onActivityResult into shared string and list fields. Two list dialogs backed by
 * ratdata and ratdata2 pick the accounts. Tsave converts the amount by the chosen rate, checks the
 * date against the accounting period and the balance from getratNowMoney, writes the row, and then
 * moves the attached photo into the PHOTO folder.
 */
package seio.eaccount.tallyform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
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
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import seio.eaccount.account.SetAddAccount;
import seio.eaccount.common.DigitPasswordKeyPad;
import seio.eaccount.common.EACommon;
import seio.eaccount.common.FormatMoney;
import seio.eaccount.main.Cal;
import seio.eaccount.main.EACamera;
import seio.eaccount.main.EX07_15;
import seio.eaccount.main.numSelectRate;
import seio.test.set.R;

public class SetTransfer extends Activity {
	/**
	 * Its label is the current rate code (strRateName); a click opens the rate list screen with
	 * request code 0.
	 */
	Button btn_selectrate;
	/**
	 * Extras most recently returned by a child screen; onStart reads "date" from it whenever
	 * strctrlflag is non-empty.
	 */
	Bundle bundleTran = new Bundle();
	/**
	 * strisliushui comes from the "liushui" extra and, when not null, makes save and delete set a
	 * result for the caller; strquxiao and strquxiaomoney hold the "quxiao" and "strmoney" values
	 * a child returned.
	 */
	String strdate, strisliushui, strquxiao, strquxiaomoney;
	/**
	 * Amount without currency symbol; it is passed to every child screen and restored from their
	 * results, so it must survive the rebuild in onStart.
	 */
	String strmoney = "";
	/**
	 * Non-empty only after a child screen returned a "controlflag" extra; onStart then takes the
	 * amount and date from the returned values instead of the stored record.
	 */
	String strctrlflag = "";
	/**
	 * Amount of the transfer being edited, from the "Tmoney" extra; it may carry a ￥ sign and
	 * thousands commas, which every use strips before parsing.
	 */
	String titmoney = "";
	/**
	 * "EDIT" selects the edit path in onStart, Tsave and the account dialogs; any other value is
	 * treated as a new transfer.
	 */
	String mode = "";
	/**
	 * "T" lets an edited record be saved or deleted; any other value makes the form read-only.
	 */
	String canModOrDel = "";
	private EditText et_search;
	Button btn_dlg_xinzeng_in,btn_dlg_xinzeng_out;
	Button btn_dlg_quxiao_ru,btn_dlg_quxiao;
	ImageButton btn_edit_back,btn_edit_save,btn_del;
	
	/**
	 * Filled in edit mode from columns 2 and 3 of the GetTran cursor (the stored out and in
	 * account ids).
	 */
	int outAccountId; 
	int inAccountId;	
	View moneyview,moneyview2;     	    
	/**
	 * Id of the transfer row being edited; it is the bound argument for GetTran, gettwoid, the
	 * update and the delete.
	 */
	String tid = "";	
	/**
	 * Form state kept in fields so it can be sent to child screens and restored; strsavedate is
	 * kept as yyyy-MM-dd, and the substring(0,4)/(5,7)/(8,10) calls on it rely on a two-digit
	 * month and day.
	 */
	String strsavedate = "";
	String strsaveout = "";
	String strsavein = "";
	String strsaveremark = "";
	/**
	 * Adapters read ratdata and ratdata2 live, so replacing a list and calling
	 * notifyDataSetChanged changes what the dialog shows.
	 */
	InAdapter intypeadapter=null;
	OutAdapter outypeadapter=null;
	/**
	 * Index of the ticked row in the in-account list (intcstselected) and out-account list
	 * (intoutselected); -1 means no row is ticked yet.
	 */
	int intcstselected = -1;
	int intoutselected = -1;
	/**
	 * Holds the returned "xinzengflag"; when it is "new", onStart keeps the freshly queried
	 * account lists instead of the lists returned by the child.
	 */
	String strxinzengflg = "";
	/**
	 * Screen size in pixels; it picks the fixed dialog sizes and the thumbnail size.
	 */
	int screenWidth, screenHeigth;	
	/**
	 * Root folder on external storage that holds the photo folders, the temporary photo folder and
	 * the cached bill pages.
	 */
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone";
	private final String PATH_USE = "MyData";
	private ArrayList<Map<String, Object>> data;
	/**
	 * Rows of the in-account dialog (fills tv2); each map has CMP_AccountName, a formatted
	 * CMP_StartMoney, "img" ("1" for the ticked row, "0" otherwise) and, in edit mode, sometimes
	 * CMP_AccountId.
	 */
	private ArrayList<Map<String, Object>> ratdata;
	/**
	 * Rows of the out-account dialog (fills tv1), in the same format as ratdata.
	 */
	private ArrayList<Map<String, Object>> ratdata2;
	/**
	 * Lists returned as "indata" and "outdata" by a child screen; onStart copies them into ratdata
	 * and ratdata2 when it applies returned state.
	 */
	private ArrayList<Map<String, Object>> tempdata;
	private ArrayList<Map<String, Object>> tempdata2;
	/**
	 * True while the on-screen keypad view is visible; tomoney uses it to toggle the pad.
	 */
	boolean blishow;
    /**
     * Created again in every onStart; setup(4) returns the view that is added to the main layout
     * and kept hidden until the amount row is tapped.
     */
    private DigitPasswordKeyPad dpk;  
    private Context content;
    private View passwdview; 
    private ImageButton btnfanhui;
	int intyanchi=200;//模拟键盘出现延时
	private ImageButton btnTSave;
	private ImageButton btnTBack;
	/**
	 * helpdg lists accounts for the in row (tv2); helpdg2 lists accounts for the out row (tv1).
	 */
	private Dialog helpdg;
	private Dialog helpdg2;
	private LayoutInflater helplayout;
	private LayoutInflater helplayout2;
   
	private ImageButton btn_zhaoxiang;
	/**
	 * Path of the attached photo, either from the stored record (column 7) or from the camera
	 * screen's result.
	 */
	private String picURL="";
	/**
	 * Row texts returned by the camera screen; recoverData puts them back after onStart has
	 * refilled the form.
	 */
	private String txt1 = "";
	private String txt2 = "";
	private String txt3 = "";
	private String txt4 = "";
	private String txt5 = "";
	/**
	 * Set to 1 once the camera screen returns OK; onStart then keeps the new picURL instead of the
	 * stored one and restores the saved texts.
	 */
	private int cameraFlag=0;
	private ImageButton btn1;
	private ImageButton btn2;
	private ImageButton btn3;
	private ImageButton btn4;
	private ImageButton btn5;
	/**
	 * Photo path as first loaded for this form; Tsave compares it with picURL to decide whether
	 * the old photo file is deleted.
	 */
	private String firstPicUrl="";
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	/**
	 * Destination folder for saved photos, set by getPhotoUrl; insert and update store PHOTO plus
	 * the file name.
	 */
	private String PHOTO ="";
	/**
	 * Temporary photo folder; its files and the folder itself are removed after a save with a
	 * changed photo and after a delete.
	 */
	private String PHOTOTEMP =DATABASE_PATH+ "/phototemp";
	/**
	 * Created on the main thread, so the thumbnail task it posts runs on the UI thread.
	 */
	private Handler objHandler= new Handler();
	
	/**
	 * Reads the screen size, shows the layout, binds the rows and computes the PHOTO folder once;
	 * onStart repeats the layout work on every visit.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth(); 
		screenHeigth= display.getHeight();	
		setContentView(R.layout.settrabsferform);
		shouView();
		getPhotoUrl();
	}
	
	/**
	 * Runs on first show and again on every return from a child screen, so the content view is set
	 * anew and every view is rebound; all state lives in fields.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth(); 
		screenHeigth= display.getHeight();
		setContentView(R.layout.settrabsferform);
		
		blishow=false;
		content=this;
		// The keypad view is rebuilt here because setContentView has just replaced the layout it
		// was added to.
		dpk = new DigitPasswordKeyPad(this);
        passwdview = dpk.setup(4);
        RelativeLayout lout = (RelativeLayout) this.findViewById(R.id.mainlayout);
        lout.addView(passwdview);
        passwdview.setVisibility(View.INVISIBLE);		
		
		btn_selectrate = (Button) findViewById(R.id.btn_selectrate);
		btn_selectrate.setOnClickListener(btn_selectrate_click);
		// Shows the rate code currently in force, "RMB" until a rate screen or calculator returns
		// another one.
		btn_selectrate.setText(strRateName);
		shouView();
		// Must follow shouView and come before the mode checks, because it sets mode, tid,
		// canModOrDel and titmoney from the launching intent.
		getPreviousPage();
		if (!mode.equals("EDIT"))
		{
			// New transfer: both dialogs list every account with its current balance, and only the
			// new-entry save and back buttons are visible.
			showzhanghu();
			showzhanghu2();
			btn_del.setVisibility(View.INVISIBLE);
			btn_edit_back.setVisibility(View.INVISIBLE);
			btn_edit_save.setVisibility(View.INVISIBLE);
			btnTSave.setVisibility(View.VISIBLE);
			btnTBack.setVisibility(View.VISIBLE);			
		}
		if (mode.equals("EDIT")) {
				// An edited record with canModOrDel other than "T" hides all save, delete and back
				// buttons and disables the five rows, so nothing can be changed.
				if(canModOrDel.equals("T"))
				{
					btn_del.setVisibility(View.VISIBLE);
					btn_edit_back.setVisibility(View.VISIBLE);
					btn_edit_save.setVisibility(View.VISIBLE);					
					btnTSave.setVisibility(View.INVISIBLE);
					btnTBack.setVisibility(View.INVISIBLE);
				}else{
					btn_del.setVisibility(View.INVISIBLE);
					btn_edit_back.setVisibility(View.INVISIBLE);
					btn_edit_save.setVisibility(View.INVISIBLE);
					btnTSave.setVisibility(View.INVISIBLE);
					btnTBack.setVisibility(View.INVISIBLE);					
					
					
					btn1.setEnabled(false);
					btn2.setEnabled(false);
					btn3.setEnabled(false);
					btn4.setEnabled(false);
					btn5.setEnabled(false);
					
					tv1.setEnabled(false);
					tv2.setEnabled(false);
					tv3.setEnabled(false);
					tv4.setEnabled(false);
					tv5.setEnabled(false);
				}
				
				
			
			// Loads the stored row: columns are 0 out name, 1 in name, 2 out id, 3 in id, 4
			// amount, 5 date, 6 remark, 7 photo path.
			String id = tid.trim();
			Cursor cs = GetTran(id);
			if (cs.getCount() > 0) {
				cs.moveToFirst();				
				// A value already chosen in this session (non-empty field) wins over the stored
				// one, so choices survive a round trip to a child screen.
				if (strsaveout.length() == 0) {					
					tv1.setText(cs.getString(0));
				} else {				
					tv1.setText(strsaveout);
				}
				if (strsavein.length() == 0) {
					tv2.setText(cs.getString(1));
				} else {					
					tv2.setText(strsavein);
				}
				String strshowmoney,strshowmoney1;
				// The first time through, the stored amount fills both strmoney and
				// strsumsavemoney (the base amount Tsave converts), and the row shows it with the
				// currency symbol.
				if (strmoney.length() == 0) {
					String stmoney = String.valueOf(cs.getDouble(4));
					
			    	strshowmoney = FormatMoney.getFormatMoney(stmoney);
			    	strmoney = FormatMoney.getFormatMoneyNoSymbol(stmoney);
			    	strsumsavemoney = strmoney;
			    	tv3.setText(strshowmoney);
							
				} else {
					strshowmoney1 = FormatMoney.getFormatMoney(strmoney);

					tv3.setText(strshowmoney1);
				}
				// The stored date is yyyy-MM-dd and is shown as yyyy年MM月dd日; on a parse failure
				// the row is left blank and the error is only printed.
				if (strsavedate.length() == 0) {
					DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
					DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
					String strdate = cs.getString(5);
					strsavedate = strdate;
					String strdateshow = "";					
					try {
						strdateshow = d1.format(d2.parse(strdate));
					} catch (ParseException e) {						
						e.printStackTrace();
					}
					tv4.setText(strdateshow);					
				} else {
					tv4.setText(strsavedate.substring(0, 4)+"年"+strsavedate.substring(5,7)+"月"+strsavedate.substring(8, 10)+"日");
				}
				if (strsaveremark.length() == 0) {					
					tv5.setText(cs.getString(6));
				} else {					
					tv5.setText(strsaveremark);
				}
				// The edit-mode dialogs show each balance as if the transfer being edited were not
				// applied, so they need tid and titmoney already set.
				showeditzhanghu();showeditzhanghu2();
				// After a child screen returned: a "quxiao" value of "quxiao" shows the returned
				// "strmoney", any other non-empty value shows strmoney, and no value shows
				// strquxiaomoney; an empty amount becomes "0".
				if (strctrlflag != null && strctrlflag.length() != 0) {
					if (strmoney == null || strmoney.length() == 0) {
						strmoney = "0";
					}
					if(strquxiao!=null&&strquxiao.length()!=0){
						if(strquxiao.equals("quxiao")){
							if (strquxiaomoney.length() == 0) {
								strquxiaomoney = "0";
							}
							strshowmoney1 = FormatMoney.getFormatMoney(strquxiaomoney);
							
							tv3.setText(strshowmoney1);			
						}else{
							strshowmoney1 = FormatMoney.getFormatMoney(strmoney);

							tv3.setText(strshowmoney1);						
						}
					}else{if (strquxiaomoney.length() == 0) {
						strquxiaomoney = "0";
					}
					strshowmoney = FormatMoney.getFormatMoney(strquxiaomoney);
					tv3.setText(strshowmoney);}
					// The returned "date" always replaces the date chosen above; it must be
					// yyyy-MM-dd with two-digit month and day for the substring calls.
					strsavedate = bundleTran.getString("date");
					String strtempdate = strsavedate.substring(0, 4)+"年"+strsavedate.substring(5,7)+"月"+strsavedate.substring(8, 10)+"日";
					tv4.setText(strtempdate);
					// Unless the child was the add-account screen ("new"), the lists it returned
					// replace the ones just queried, so earlier ticks come back.
					if (!strxinzengflg.equals("new")) {
						if (tempdata != null) {
							ratdata = tempdata;
						}
						if (tempdata2 != null) {
							ratdata2 = tempdata2;
						}
					}
				}		
			
					// Read for every stored row, even when the screen texts came from session
					// state.
					outAccountId = cs.getInt(2);
					inAccountId = cs.getInt(3);
					// After a camera round trip picURL already holds the new photo, so the stored
					// path must not overwrite it.
					if (cameraFlag==0) {
						picURL=cs.getString(7);
					}
					// Captured only once, so later camera round trips do not change the path Tsave
					// treats as the original photo.
					if (firstPicUrl.length()== 0) {
						firstPicUrl = picURL;
					}
			}
		} else {		    			
			// New transfer: amount 0, account and remark rows from session state, and today's
			// date.
			String strtempmoney = FormatMoney.getFormatMoney("0");
			tv3.setText(strtempmoney);
			tv1.setText(strsaveout);
			tv2.setText(strsavein);
			tv5.setText(strsaveremark);

			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Today's date is built without zero padding, parsed back with the yyyy年MM月dd日 pattern
			// (which accepts single digits) and stored padded in strsavedate; for example month 3,
			// day 5 is stored with "-03-05".
			tv4.setText(Integer.toString(year) + "年" + Integer.toString(month + 1)
					+ "月" + Integer.toString(day) + "日");

			String str4 = tv4.getText().toString();
			DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
			DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				strsavedate = d2.format(d1.parse(str4));
			} catch (ParseException e) {				
				e.printStackTrace();
			}

			// Same handling of a child screen's returned amount, date and lists as in the edit
			// path.
			if (strctrlflag != null && strctrlflag.length() != 0) {
				if (strmoney == null || strmoney.length() == 0) {
					strmoney = "0";
				}
				String strshowmoney;
				if(strquxiao!=null&&strquxiao.length()!=0){
					if(strquxiao.equals("quxiao")){
						if (strquxiaomoney.length() == 0) {
							strquxiaomoney = "0";
						}
						strshowmoney = FormatMoney.getFormatMoney(strquxiaomoney);
						tv3.setText(strshowmoney);			
					}else{
						strshowmoney = FormatMoney.getFormatMoney(strmoney);
						tv3.setText(strshowmoney);						
					}
				}else{if (strquxiaomoney.length() == 0) {
					strquxiaomoney = "0";
				}
				strshowmoney = FormatMoney.getFormatMoney(strquxiaomoney);
								
				tv3.setText(strshowmoney);}
				

				strsavedate = bundleTran.getString("date");
				String strtempdate = strsavedate.substring(0, 4)+"年"+strsavedate.substring(5,7)+"月"+strsavedate.substring(8, 10)+"日";
				tv4.setText(strtempdate);
				if (!strxinzengflg.equals("new")) {
					if (tempdata != null) {
						ratdata = tempdata;
					}
					if (tempdata2 != null) {
						ratdata2 = tempdata2;
					}
				}
			}
		}
		// Loads the photo thumbnail 200 ms later on the UI thread.
		objHandler.postDelayed(task, 200);
		// Runs last so the texts the camera screen handed back override everything filled in
		// above.
		if(cameraFlag==1){
			recoverData();
		}
	}

	/**
	 * Restores the five row texts saved before the camera screen was opened.
	 */
	private void recoverData() {
		tv1.setText(txt1);
		tv2.setText(txt2);
		tv3.setText(txt3);
		tv4.setText(txt4);
		tv5.setText(txt5);
	}
	/**
	 * Takes the last subdirectory listed under DATABASE_PATH/MyData, then the last subdirectory
	 * under that one, and sets PHOTO to its "photo" child; File.listFiles gives no guaranteed
	 * order, so with several folders the choice follows the listing.
	 */
	private void getPhotoUrl() {
		File dir = new File(DATABASE_PATH+"/"+PATH_USE);
		File[] subFile = dir.listFiles();
		String pInput="";
		int i = 0;
		for (i = 0; i < subFile.length; i++) {
			// 判断是否为文件夹
			if (subFile[i].isDirectory()) {
				// 获取文件夹名
				pInput = subFile[i].getName();
			}
		}
		// 获取年份路径
		File dir1 = new File(DATABASE_PATH+"/"+PATH_USE+"/"+pInput);
		subFile = dir1.listFiles();
		String stryearpath = "";
		for (i = 0; i < subFile.length; i++) {
			// 判断是否为文件夹
			if (subFile[i].isDirectory()) {
				// 获取文件夹名
				stryearpath = subFile[i].getName();
			}
		}
		// If no subdirectory was found, the matching name stays "" and the path gets an empty
		// segment.
		String path =DATABASE_PATH+"/"+PATH_USE+"/"+pInput+"/"+stryearpath;
		String strFile ="/photo";
		PHOTO = path + strFile;
	}

	/**
	 * Removes the file if it exists; any error is only logged, so callers carry on.
	 */
	private void delFile(String strFileName) {
		try {
			File myFile = new File(strFileName);
			if (myFile.exists()) {
				myFile.delete();
			}
		} catch (Exception e) {
			Log.e("TAG", e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * If a photo path is set, shows a toast when the file is gone, otherwise decodes it and puts a
	 * scaled thumbnail on the photo button.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			if (picURL != null && picURL.length() != 0) {
				File fi = new File(picURL);
				if(!fi.exists()){
					DisplayToast("照片不存在或已被删除");
				} else {
					
					Bitmap bitmap = getLoacalBitmap(picURL);//从本地取图片(在sdcard中获取)
					Bitmap newbitmap = setBitmapSize(bitmap);
					btn_zhaoxiang.setImageBitmap(newbitmap);
				}
			}

		}
	};
	
	/**
	 * Scales to a fixed square of 55 px, or 75 px on 480x800 and 480x854 screens, without keeping
	 * the aspect ratio; a 300x200 picture gets scale factors 55/300 and 55/200 and becomes 55x55.
	 */
	public Bitmap setBitmapSize(Bitmap bitmap) {
		// 缩略图大小
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth =55;
		int newHeight =55;
		if ((screenWidth == 480 && screenHeigth == 800) || (screenWidth == 480 && screenHeigth == 854)) {
			newWidth =75;
			newHeight =75;
		}
		
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		
		return newbitmap;
	}

	/**
	 * Returns null when the file cannot be opened; BitmapFactory.decodeStream also returns null
	 * for data it cannot decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		
		Bitmap bitmap=null;
		 try { 
			 FileInputStream  fis = new FileInputStream(url); 
			 bitmap  = BitmapFactory.decodeStream(fis);//把流转化为Bitmap图片  
			 } catch (FileNotFoundException e) { 
			 e.printStackTrace(); 
			  bitmap = null;
			 } 
		 return bitmap; 
	}
	
	/**
	 * Reads the launch extras; a missing key leaves that field null, and any exception is only
	 * logged.
	 */
	private void getPreviousPage() {
		try {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				tid = bundle.getString("id");
				mode = bundle.getString("mode");
				canModOrDel = bundle.getString("canModOrDel");
				strisliushui = bundle.getString("liushui");
				titmoney = bundle.getString("Tmoney");
			}
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
	}
	/**
	 * Closes the form without saving.
	 */
	private View.OnClickListener FanHui = new Button.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Binds the rows: btn1 and tv1 are the out account, btn2 and tv2 the in account, btn3 and tv3
	 * the amount, btn4 and tv4 the date, btn5 and tv5 the remark.
	 */
	private void shouView() {
		btnfanhui=(ImageButton)this.findViewById(R.id.fanhui);
		btnfanhui.setOnClickListener(FanHui);
		btn1 = (ImageButton) findViewById(R.id.btndiaochu);
		btn2 = (ImageButton) findViewById(R.id.btndiaoru);
		btn3 = (ImageButton) findViewById(R.id.btnjine);
		btn4 = (ImageButton) findViewById(R.id.btnriqi);
		btn5 = (ImageButton) findViewById(R.id.btnrk);
		tv1 = (TextView) findViewById(R.id.tvout);
		tv2 = (TextView) findViewById(R.id.tvin);
		tv3 = (TextView) findViewById(R.id.tvmoneys);
		tv4 = (TextView) findViewById(R.id.tvdates);
		tv5 = (TextView) findViewById(R.id.tvtest);
		btn4.setOnClickListener(btn_newdate_click);
		btn3.setOnClickListener(tomoney);//金额
		btn2.setOnClickListener(toint);
		btn1.setOnClickListener(toout);
		btn5.setOnClickListener(totest);
		
		helplayout = getLayoutInflater();
		helplayout2 = getLayoutInflater();
		
		btnTSave=(ImageButton)findViewById(R.id.btnTSave);
		btnTBack=(ImageButton)findViewById(R.id.btnTBack);
		btnTSave.setOnClickListener(Tsave);//保存
		btnTBack.setOnClickListener(TBack);//返回
		//设置按钮背景
		btn4.setOnTouchListener(todates_touch);
		btn3.setOnTouchListener(tomoney_touch);
		btn2.setOnTouchListener(toint_touch);
		btn1.setOnTouchListener(toout_touch);
		btn5.setOnTouchListener(totest_touch);
		
		btn_del = (ImageButton) findViewById(R.id.gp_del);
		btn_edit_back = (ImageButton) findViewById(R.id.gp_edit_back);
		btn_edit_save=(ImageButton)findViewById(R.id.gp_edit_save);
		btn_del.setOnClickListener(btn_del_click);
		btn_edit_back.setOnClickListener(btn_edit_back_click);
		btn_edit_save.setOnClickListener(Tsave);//保存
		btn_zhaoxiang=(ImageButton)findViewById(R.id.btn_mingxi);
		btn_zhaoxiang.setOnClickListener(zhaoxiang);
	}
	
	/**
	 * Shows the pressed background on the date row while the finger is down and the normal one on
	 * release.
	 */
	private OnTouchListener todates_touch = new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn4.setBackgroundResource(R.drawable.zhgl_xuanze);				
				break;
			case MotionEvent.ACTION_UP:
				btn4.setBackgroundResource(R.drawable.zhgl0201);
				break;	
			case MotionEvent.ACTION_CANCEL:
				
				break;	
			}
			return false;
		}
		
	};
	/**
	 * Handles no touch actions and returns false, so the amount row keeps its normal click
	 * behaviour.
	 */
	private OnTouchListener tomoney_touch = new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				break;	
			case MotionEvent.ACTION_CANCEL:
				
				break;	
			}
			return false;
		}
		
	};
	private OnTouchListener toint_touch = new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn2.setBackgroundResource(R.drawable.zhgl_xuanze);				
				break;
			case MotionEvent.ACTION_UP:
				btn2.setBackgroundResource(R.drawable.zhgl0201);
				break;	
			case MotionEvent.ACTION_CANCEL:
				
				break;	
			}
			return false;
		}
		
	};
	private OnTouchListener toout_touch = new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn1.setBackgroundResource(R.drawable.zhgl_xuanze);				
				break;
			case MotionEvent.ACTION_UP:
				btn1.setBackgroundResource(R.drawable.zhgl0201);
				break;	
			case MotionEvent.ACTION_CANCEL:
				
				break;	
			}
			return false;
		}
		
	};
	private OnTouchListener totest_touch = new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn5.setBackgroundResource(R.drawable.zhgl_xuanze);				
				break;
			case MotionEvent.ACTION_UP:
				btn5.setBackgroundResource(R.drawable.zhgl0201);
				break;	
			case MotionEvent.ACTION_CANCEL:
				
				break;	
			}
			return false;
		}
		
	};
	
	/**
	 * Packs the five row texts, id, mode, photo path and rate into the extras and starts the
	 * camera screen with request code 2; onActivityResult reads the same keys back.
	 */
	private OnClickListener zhaoxiang = new OnClickListener() {

		public void onClick(View arg0) {
			Intent zhao  = new Intent();
			Bundle bundlesave = new Bundle();
			String t1 = tv1.getText().toString();
			String t2 = tv2.getText().toString();
			String t3 = tv3.getText().toString();
			String t4 =tv4.getText().toString();
			String t5 =tv5.getText().toString();
			bundlesave.putString("TV1", t1);
			bundlesave.putString("TV2", t2);
			bundlesave.putString("TV3", t3);
			bundlesave.putString("TV4", t4);
			bundlesave.putString("TV5", t5);
    		bundlesave.putString("ID", tid);
    		bundlesave.putString("MODE", mode);    		
    		bundlesave.putString("KEY_PICT", picURL);
    		bundlesave.putString("ratcode", strRateName);//传汇率
    		bundlesave.putString("newrate", strnewrate);
    		bundlesave.putString("selectrate", "yes");
				zhao.putExtras(bundlesave);
				// API level 8 and above uses EX07_15, lower levels use EACamera.
				int sdk_Version = Build.VERSION.SDK_INT;
				if(sdk_Version >= 8){
					zhao.setClass(SetTransfer.this, EX07_15.class);
				}else if(sdk_Version < 8){
					zhao.setClass(SetTransfer.this, EACamera.class);
				}
				 startActivityForResult(zhao, 2);		
		}};
	/**
	 * Rate paired with strRateName; when the code is not "RMB", Tsave divides the base amount by
	 * it.
	 */
	private String strnewrate;
	private String strRateName="RMB";
	/**
	 * Base amount in plain form before any rate conversion; set from the record, the keypad and
	 * the calculator results.
	 */
	private String strsumsavemoney;
	/**
	 * Validates the form in order (amount, date, out account, balance, in account, distinct
	 * accounts), then inserts or updates the row, and then files the photo.
	 */
	private OnClickListener Tsave = new OnClickListener() {

		public void onClick(View arg0) {
			try {
				String str1 = tv1.getText().toString();
				String str2 = tv2.getText().toString();
				String strMoney = tv3.getText().toString(); // 显示后的金额
				// Keeps the text after the last ￥ and joins the comma-separated parts, so a
				// display of ￥1,234.50 becomes 1234.50.
				String fmoney = strMoney.substring(
						strMoney.lastIndexOf("￥") + 1, strMoney.length()); // 截取××这种格式中的金额
				String[] infomoney = fmoney.split(",");
				String stmo = "";
				DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
				DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
				for (int i = 0; i < infomoney.length; i++) {
					stmo += infomoney[i];
				}// 取得不包含逗号的完整的金额输入

				// 判断金额是否合法
				double intcheckmoney = Double.valueOf(stmo);  

				// The value stored is the base amount, divided by the rate for other currencies:
				// 650 at rate 6.5 stores "100.0"; the checks below still use the displayed amount.
				if(strRateName.equals("RMB")){
					strmoney=strsumsavemoney;
					stmo=strsumsavemoney;
				}else {
					String strtemp=String.valueOf(Double.valueOf(Double.parseDouble(strsumsavemoney)/Double.parseDouble(strnewrate)));
					strmoney=strtemp;
					stmo=strtemp;}
				// Zero or negative amounts show a toast and open the calculator.
				if (intcheckmoney <= 0) {
					DisplayToast("金额不能负数且不能为0");
					showjine();
				}else
				{
					// 对输入日期进行判断
					String MonthNow = tv4.getText().toString().substring(5, 7);
					// The accounting year is the first four characters of
					// EACommon.GetAccountYear(); the last allowed date is 31 December of that
					// year.
					String strdbqysj=EACommon.GetAccountYear();
					String kuaijiYear = strdbqysj.substring(0, 4);
					String NowDay = tv4.getText().toString();
					String Date1 = kuaijiYear + "年" + "12月" + "31日";

					SimpleDateFormat formaters = new SimpleDateFormat(
							"yyyy-MM-dd");

					// Both dates are rewritten as yyyy-MM-dd and parsed again so they compare as
					// Date values.
					String Str2 = d2.format(d1.parse(Date1));

					String Str1 = d2.format(d1.parse(NowDay));

					Date dateBegin = formaters.parse(Str1);
					Date dateEnd = formaters.parse(Str2);
					// A date passes only if its month is at least the accounting month and it is
					// not after the end of the accounting year; with accounting month 4, a month-3
					// date is rejected.
					int intmonth = Integer.valueOf(EACommon.GetAccountMonth());
					int nowmonth = Integer.valueOf(Str1.substring(5, 7));
					if(tv4.getText().length()==0){
						DisplayToast("日期不能为空！");
						showriqi();
					}else if((nowmonth>=intmonth)&&(dateBegin.getTime()<=dateEnd.getTime())){
						if(tv1.getText().length()==0){
							DisplayToast("调出账户不能为空！");
							showdiaochu();
						}else 
						{
							if(mode.equals("EDIT"))
							{
								// getratNowMoney already counts every saved transfer, so in edit
								// mode the saved amount (Tmoney) is added to the balance of the
								// saved out account before the check. Example: a balance of 300
								// with 200 saved allows up to 500.
								Cursor cs = GetAllID(str1);
								cs.moveToFirst();
								Cursor csmoney = getratNowMoney(cs.getString(0));
								csmoney.moveToFirst();
								Cursor csid = gettwoid(tid);
								csid.moveToFirst();
								String m = cs.getString(0).equals(csid.getString(0)) ? titmoney : "0"; // 原转账金额
								csid.close();
								String fmo = m.substring(
										m.lastIndexOf("￥") + 1, m.length()); // 截取××这种格式中的金额
								String[] infoss = fmo.split(",");
								String strMoneyst = "";

								for (int j = 0; j < infoss.length; j++) {
									strMoneyst += infoss[j];
								}
								double accmoney = Double.valueOf(csmoney.getString(2))+ Double.valueOf(strMoneyst);

								if (intcheckmoney > accmoney) {
									DisplayToast("转出金额大于所选账户当前余额，请修改金额");
									showjine();
									return;
								}
							}
							else {
								// New transfer: the amount must not exceed the current balance of
								// the out account; with a balance of 300, an amount of 350 is
								// rejected and the calculator opens.
								Cursor cs = GetAllID(str1);
								cs.moveToFirst();
								Cursor csmoney = getratNowMoney(cs.getString(0));
								csmoney.moveToFirst();
								double accmoney = Double.valueOf(csmoney.getString(2));
								if (intcheckmoney > accmoney) {
									DisplayToast("转出金额大于所选账户当前余额，请修改金额");
									showjine();
									return;
								}
							}

							// The in account must be chosen and must differ by name from the out
							// account.
							if(tv2.getText().length()==0){
								DisplayToast("调入账户不能为空！");
								showdiaoru();
							}else if (str1.equals(str2)) {
								DisplayToast("同一个账户不能进行平调转账！");
								showdiaoru();
								return;
							} else {
								// Accounts are looked up by name; the first matching row gives the
								// id in column 0.
								Cursor cs1 = GetAllID(str1);
								Cursor cs2 = GetAllID(str2);

								outAccountId = cs1.getCount();
								cs1.moveToFirst();
								String sid1 = cs1.getString(0);
								String smoney1 = cs1.getString(1);
								Integer id1 = Integer.valueOf(sid1);
								Float.valueOf(smoney1);

								inAccountId = cs1.getCount();
								cs2.moveToFirst();
								String sid2 = cs2.getString(0);
								String smoney2 = cs2.getString(1);
								Integer id2 = Integer.valueOf(sid2);
								Float.valueOf(smoney2);
								// The converted amount from above, not the displayed one, is what
								// gets stored.
								String strMoney1 = stmo;

								String str4 = tv4.getText().toString();
								// The shown date is turned back into yyyy-MM-dd for the database.
								str4 = d2.format(d1.parse(str4));
								String str5 = tv5.getText().toString();

								// 新增
								if (!mode.equals("EDIT")) {
									boolean blsuccess = insertCMPAccountTransfer(
											id1, id2,
											strMoney1, str4, str5, picURL);
									if (blsuccess) {
										DisplayToast("平调成功");
										
										// When opened from the flow list ("liushui" extra
										// present), result code 11 carries RunACCid 7, the date as
										// RunDTitle and Danju "2".
										if (strisliushui != null) {
											Intent intent = new Intent();
											Bundle blliushui = new Bundle();
											blliushui.putInt("RunACCid", 7);
											blliushui.putString("RunDTitle",
													str4);
											blliushui.putString("Danju", "2");
											intent.putExtras(blliushui);
											setResult(11, intent);
										}
										// Removes the cached bill page of the current accounting
										// month after the row changed.
										DelBillByMonth();
										finish();
									}

								} else {// 如果是修改的时候过来的则执行这段 代码

									boolean blsuccess = updateCMPAccountTransfer(
											id1, id2,
											strMoney1, str4, str5, picURL);
									if (blsuccess) {
										DisplayToast("修改成功");
										if (strisliushui != null) {
											Intent intent = new Intent();
											Bundle blliushui = new Bundle();
											blliushui.putInt("RunACCid", 7);
											blliushui.putString("RunDTitle",
													str4);
											blliushui.putString("Danju", "2");
											intent.putExtras(blliushui);
											setResult(11, intent);
										}
										DelBillByMonth();
										finish();
									}
								}
								
								
								// finish() only asks the activity to close, so the photo handling
								// below still runs; an unchanged photo is moved into PHOTO under
								// the same name that insert and update stored.
								if(firstPicUrl.equals(picURL)){
									if (!new File(PHOTO).exists()) {
										new File(PHOTO).mkdir();
									}
									if (picURL != null && picURL.length() != 0) {
										// The name keeps its leading "/", so PHOTO plus the name
										// is a full path.
										String picName =picURL.substring(picURL.lastIndexOf("/"),picURL.length());
										new File(picURL).renameTo(new File(PHOTO+picName));
									}
									return ;}
								else{//firstPicUrl!=picURL
									// A changed photo first deletes the original file, then moves
									// the new one into PHOTO, creating the folder if needed.
									if(firstPicUrl.length()!=0){
										delFile(firstPicUrl);
									}
									if (!new File(PHOTO).exists()) {
										new File(PHOTO).mkdir();
										if (picURL != null && picURL.length() != 0) {
											String picName =picURL.substring(picURL.lastIndexOf("/"),picURL.length());
											new File(picURL).renameTo(new File(PHOTO+picName));
										}
									} else {
										if (picURL != null && picURL.length() != 0) {
											String strddd =picURL.substring(picURL.lastIndexOf("/"),picURL.length());
											new File(picURL).renameTo(new File(PHOTO+strddd));
										}
										
									}
									// Only files inside the temporary folder are deleted; the
									// folder's own delete fails while any subfolder remains.
									if(new File(PHOTOTEMP).exists()){
										try {
											File myFile = new File(PHOTOTEMP);
											File[] subFile = myFile.listFiles();
											for (int i = 0; i < subFile.length; i++) {
												if (!subFile[i].isDirectory()) {

													String strlast = subFile[i].getName();
													File delfile = new File(PHOTOTEMP
															+ "/" + strlast);
													delfile.delete();
												}
											}
											myFile.delete();
										} catch (Exception e) {
											Log.e("TAG", e.toString());
											e.printStackTrace();
										}
									}
								}	
							}
						}
					}
					else {
						DisplayToast("日期期间大于会计期间,以及当前年份！"); 
						showriqi();
					}
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

	// 回退
	private View.OnClickListener TBack = new Button.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Leaves edit mode without saving.
	 */
	private View.OnClickListener btn_edit_back_click = new Button.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Asks for confirmation, then deletes the row by tid; on success it removes the bill cache,
	 * the original photo and the temporary folder, and closes.
	 */
	private OnClickListener btn_del_click = new View.OnClickListener() {

		public void onClick(View v) {

			new AlertDialog.Builder(SetTransfer.this).setTitle("删除转账")
					.setMessage("是否删除选中的信息？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							boolean blsuccess = DeleteTransfer();

							if (blsuccess) {
								DisplayToast("删除成功");
								// When opened from the flow list, result code 12 carries RunACCid
								// 8, Danju "1" and Shanchu "1".
								if(strisliushui!=null)
								{
									Intent intent = new Intent();
									Bundle blliushui = new Bundle();
									blliushui.putInt("RunACCid", 8);
									blliushui.putString("Danju", "1");
									blliushui.putString("Shanchu", "1");
									intent.putExtras(blliushui);
									setResult(12, intent);
								}
								DelBillByMonth();
								if (firstPicUrl.length() != 0) {
									delFile(firstPicUrl);
								}

								if(new File(PHOTOTEMP).exists()){
									try {
										File myFile = new File(PHOTOTEMP);
										File[] subFile = myFile.listFiles();
										for (int i = 0; i < subFile.length; i++) {
											if (!subFile[i].isDirectory()) {

												String strlast = subFile[i].getName();
												File delfile = new File(PHOTOTEMP
														+ "/" + strlast);
												delfile.delete();
											}
										}
										myFile.delete();
									} catch (Exception e) {
										Log.e("TAG", e.toString());
										e.printStackTrace();
									}
								}
								finish();
							} else {
								DisplayToast("删除失败");
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).show();
		}
	};

	/**
	 * Opens a date picker seeded from strsavedate (month made zero-based) or from today, and
	 * checks the picked day against the accounting year.
	 */
	private View.OnClickListener btn_newdate_click = new Button.OnClickListener() {
		public void onClick(View v) {
			SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
			int mYear;
			int mMonth;
			int mDay;
			if (strsavedate != null && strsavedate.length() != 0) {
				mYear = Integer.parseInt(strsavedate.substring(0, 4));
				mMonth = Integer.parseInt(strsavedate.substring(5, 7)) - 1;
				mDay = Integer.parseInt(strsavedate.substring(8, 10));
			} else {
				Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					SetTransfer.this, new OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// The row briefly holds an unpadded "y-m-d" text, which the lenient
							// yyyy-MM-dd parser below accepts.
							tv4.setText(Integer.toString(year) + "-"
									+ Integer.toString(monthOfYear + 1) + "-"
									+ Integer.toString(dayOfMonth));
							SimpleDateFormat datef = new SimpleDateFormat(
					"yyyy-MM-dd");
						Calendar.getInstance();
						
						SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
						String now = tv4.getText().toString();	
						
						// The accounting year is the year of the first AWI_ZTQYRQ value; if that
						// does not parse, intkjyear stays 0 and every real date falls after the
						// end of the allowed window.
						Cursor csdate = Getzhangtaoriqi();
						csdate.moveToFirst();
						String strZTQYR = csdate.getString(0);

						Date datezt;
						int intkjyear = 0;
						try {
							datezt = sf.parse(strZTQYR);
							intkjyear = datezt.getYear() + 1900;
						} catch (ParseException e) {
							e.printStackTrace();
						} 
						

						// The window starts on day 01 of the month from TBL_Range in the
						// accounting year and ends on 31 December; with range "04", days before 1
						// April are rejected.
						Cursor csrange = GetRangeMonth();						
						csrange.moveToFirst();
						String strfirstm = csrange.getString(0);
						String strbeginyear = intkjyear + "-" + strfirstm + "-"
								+ "01";
						
						try {
							String strkjyear = intkjyear + "-" + "12-31";
							Date dateendyear = sf.parse(strkjyear);
							Date dateNow = sf.parse(now);
							Date datebegindate = sf.parse(strbeginyear);
							if (dateNow.getTime() < datebegindate.getTime()) {
								DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
								// A rejected date puts back the previous valid date or clears the
								// row.
								if (strsavedate != null
										&& strsavedate.length() != 0) {
									String strtempdate = strsavedate
											.substring(0, 4)
											+ "年"
											+ strsavedate.substring(5, 7)
											+ "月"
											+ strsavedate.substring(8, 10) + "日";
									tv4.setText(strtempdate);
								} else {
									tv4.setText(null);
								}
							} else if(dateNow.getTime() > dateendyear.getTime()){
								DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
								if (strsavedate != null
										&& strsavedate.length() != 0) {
									String strtempdate = strsavedate
											.substring(0, 4)
											+ "年"
											+ strsavedate.substring(5, 7)
											+ "月"
											+ strsavedate.substring(8, 10) + "日";
									tv4.setText(strtempdate);
								} else {
									tv4.setText(null);
								}
							} else {
								// An accepted date is stored padded in strsavedate and shown as
								// yyyy年MM月dd日.
								strsavedate = datef.format(dateNow);
								String strtempdate = strsavedate
										.substring(0, 4)
										+ "年"
										+ strsavedate.substring(5, 7)
										+ "月"
										+ strsavedate.substring(8, 10) + "日";
								tv4.setText(strtempdate);
							}

						} catch (Exception e) {
							
						}
						}
					}, mYear, mMonth, mDay);

			datePickerDialog.show();
		}
	}; 

	/**
	 * 根据用户设置的范围，获取月份
	 * 
	 * @return 月份
	 */
	private Cursor GetRangeMonth() {
		// Returns the Range of the first TBL_Range row with Flag 0, or null without a database
		// name or on error; getCount makes the query run before the database is closed.
		String databaseFilename = EACommon.GetDB(); // 获取数据库名
		Cursor cursor = null;
		if (databaseFilename == null) {
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					String strsql = "select Range from TBL_Range  where Flag =0 limit 1";
					cursor = mydatabase.rawQuery(strsql, null);
					int icount = cursor.getCount();
					mydatabase.close(); // 关闭数据库
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
					cursor = null;
				}
			}
		}
		return cursor;

	}
	
	/**
	 * Deletes the row with id tid; returns true also when no row matched, since execSQL reports no
	 * count, and false only when the statement throws.
	 */
	private boolean DeleteTransfer() {
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				EACommon.GetDB(), null);
		String strsqlupdateinfo;
		boolean blsuccess = true;
		if (mydatabase.isOpen()) {
			try {
				strsqlupdateinfo = "delete from TBL_CMPAccountTransfer where CAT_AccountTransferId =?";
				mydatabase.execSQL(strsqlupdateinfo, new Object[] { tid });
				mydatabase.close();
			} catch (Exception e) {
				blsuccess = false;
				Log.e("tag:", e.getMessage());
			}
		}
		return blsuccess;
	}
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * Rebuilds the in-account list each time (edit mode shows adjusted balances), warns when it is
	 * empty but still shows it, and sizes the dialog for the screen.
	 */
	private OnClickListener toint = new OnClickListener() {

		public void onClick(View v) {
			if (mode.equals("EDIT")) {
				showeditzhanghu();
			} else {
				showzhanghu();
			}
			int intcount=intypeadapter.getCount();
			if(intcount<=0){
				DisplayToast("当前无账户信息，请点击“新增”新增账户后再选择账户。");
			}
			helpdg.show();
			// setLayout must come after show(); 320x480 gets 300x411, 480x800 gets 450x615, and
			// any other size gets 600x819.
			if(screenWidth==320&&screenHeigth==480){		
			helpdg.getWindow().setLayout(300, 411);
			}else if(screenWidth==480&&screenHeigth==800){
				
				helpdg.getWindow().setLayout(450, 615);
			}else{				
				helpdg.getWindow().setLayout(600, 819);
			}
		}

	};

	/**
	 * Same as toint, but for the out-account list and helpdg2.
	 */
	private OnClickListener toout = new OnClickListener() {

		public void onClick(View v) {
			if (mode.equals("EDIT")) {
				showeditzhanghu2();
			} else {
				showzhanghu2();
			}
			int intcount=outypeadapter.getCount();
			if(intcount<=0){
				DisplayToast("当前无账户信息，请点击“新增”新增账户后再选择账户。");
			}
			helpdg2.show();
			if(screenWidth==320&&screenHeigth==480){		
			helpdg2.getWindow().setLayout(300, 411);
			}else if(screenWidth==480&&screenHeigth==800){
				
				helpdg2.getWindow().setLayout(450, 615);
			}else{				
				helpdg2.getWindow().setLayout(600, 819);
			}
		}

	};

	/**
	 * Builds the in-account list for edit mode with balances shown as if the edited transfer were
	 * undone: the saved in account loses the saved amount and the saved out account gets it back.
	 */
	public void showeditzhanghu() 
	{
		try
		{			
			moneyview = helplayout.inflate(R.layout.zhanghudlg, null);
			helpdg = new Dialog(this);
			helpdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			helpdg.setContentView(moneyview);
			Cursor curallrat = EACommon.GetAccountMoney();
			int intcount = curallrat.getCount();
			curallrat.moveToFirst();
			ratdata = new ArrayList<Map<String, Object>>();			
			String strjianchaid="";
			String no=tv3.getText().toString();
            String fmo = no.substring(no.lastIndexOf("￥") + 1, no.length());
			String[] infoss = fmo.split(",");
			String strMoneyst = "";

			for (int j = 0; j < infoss.length; j++) {
				strMoneyst += infoss[j];
			}
			// The loop stops early when moveToNext fails, so it never reads past the last account
			// row.
			for (int i = 0; i < intcount; i++) {
				Map<String, Object> item = new HashMap<String, Object>();
					strjianchaid = curallrat.getString(0);
					// Column 0 of this cursor is the saved out account id and column 1 is the
					// saved in account id.
					Cursor csid = gettwoid(tid);
					csid.moveToFirst();
					if(strjianchaid.equals(csid.getString(1))){
						
						String strjine = curallrat.getString(2);
						// titmoney is stripped of its ￥ and commas; for a transfer of 200 from A
						// to B, A's balance of 300 shows as 500 and B's balance of 900 shows as
						// 700.
						String fNames = titmoney.substring(titmoney
								.lastIndexOf("￥") + 1, titmoney.length());
						String[] infos = fNames.split(",");
						String strMoneys = "";
						for (int j = 0; j < infos.length; j++) {
							strMoneys += infos[j];
						}
						String showjine = String.valueOf(Double.valueOf(strjine)-Double.valueOf(strMoneys));					
						
						
						Map<String, Object> item1 = new HashMap<String, Object>();
						
						item1.put("CMP_AccountId", curallrat.getString(0));
						item1.put("CMP_AccountName", curallrat.getString(1));
						String strshowmoney = FormatMoney.getFormatMoney(showjine);
						item1.put("CMP_StartMoney", strshowmoney);
						item1.put("img", "0");
						ratdata.add(item1);
						
					}else if(strjianchaid.equals(csid.getString(0))){
						
						String strjine = curallrat.getString(2);
						String fNames = titmoney.substring(titmoney
								.lastIndexOf("￥") + 1, titmoney.length());
						String[] infos = fNames.split(",");
						String strMoneys = "";
						for (int j = 0; j < infos.length; j++) {
							strMoneys += infos[j];
						}
						String showjine = String.valueOf(Double.valueOf(strjine)+Double.valueOf(strMoneys));					
						
					
						Map<String, Object> item1 = new HashMap<String, Object>();
						
						item1.put("CMP_AccountId", curallrat.getString(0));
						item1.put("CMP_AccountName", curallrat.getString(1));
						String strshowmoney = FormatMoney.getFormatMoney(showjine);
						item1.put("CMP_StartMoney", strshowmoney);
						item1.put("img", "0");
						ratdata.add(item1);
						
					}else{
						
						String strjine = curallrat.getString(2);
						String fNames = titmoney.substring(titmoney
								.lastIndexOf("￥") + 1, titmoney.length());
						String[] infos = fNames.split(",");
						String strMoneys = "";
						for (int j = 0; j < infos.length; j++) {
							strMoneys += infos[j];
						}
						
						
						// Accounts not involved in the saved transfer are listed with their
						// balance unchanged.
						item.put("CMP_AccountName", curallrat.getString(1));
						String mone = String
								.valueOf(curallrat.getDouble(2));
						NumberFormat nf = NumberFormat.getInstance();
						String strshowmoney = FormatMoney.getFormatMoney(mone);
						item.put("CMP_StartMoney", strshowmoney);
						item.put("img", "0");
						ratdata.add(item);
				}
			
					if (!curallrat.moveToNext()){
					break;
					}
			}
			
			curallrat.close();
			
			ListView m_ListView = (ListView) moneyview
					.findViewById(R.id.lst_ratlistdlgs);
			
			btn_dlg_quxiao = (Button) moneyview
					.findViewById(R.id.tally_dlg_quxiao);
			btn_dlg_quxiao.setOnClickListener(btn_dlg_quxiao_click);
			btn_dlg_xinzeng_in = (Button) moneyview
					.findViewById(R.id.zhxz_dlg_xinzeng);
			btn_dlg_xinzeng_in.setOnClickListener(btn_dlg_xinzeng_in_click);
			
			intypeadapter = new InAdapter(this);
			m_ListView.setAdapter(intypeadapter);
			// The first row is ticked by default, and intcstselected points to it so the next pick
			// can untick it.
			if (intypeadapter.getCount() > 0) {
				HashMap<String, Object> customermap = (HashMap<String, Object>) intypeadapter
						.getItem(0);
				customermap.put("img", "1");
				intcstselected = 0;
			}
			m_ListView.setOnItemClickListener(m_ListView_itemclickint);
		}catch (Exception e) {			
			e.printStackTrace();
		}
	}
	/**
	 * Builds the out-account list for edit mode with the same undo adjustment, but lists only
	 * accounts that can cover an amount.
	 */
	public void showeditzhanghu2() {
		try{
			
			moneyview2 = helplayout2.inflate(R.layout.zhanghudlg, null);
			helpdg2 = new Dialog(this);
			helpdg2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			helpdg2.setContentView(moneyview2);		
			Cursor curallrat2 = EACommon.GetAccountMoney();
			int intcount = curallrat2.getCount();
			curallrat2.moveToFirst();
			ratdata2 = new ArrayList<Map<String, Object>>();
			String strjianchaid="";
			String no=tv3.getText().toString();
            String fmo = no.substring(no.lastIndexOf("￥") + 1, no.length());
			String[] infoss = fmo.split(",");
			String strMoneyst = "";
			for (int j = 0; j < infoss.length; j++) {
				strMoneyst += infoss[j];
			}
			for (int i = 0; i < intcount; i++) {
				Map<String, Object> item = new HashMap<String, Object>();
					strjianchaid = curallrat2.getString(0);
					Cursor csid = gettwoid(tid);
					csid.moveToFirst();
					if(strjianchaid.equals(csid.getString(0))){
						
						String strjine = curallrat2.getString(2);
						String fNames = titmoney.substring(titmoney
								.lastIndexOf("￥") + 1, titmoney.length());
						String[] infos = fNames.split(",");
						String strMoneys = "";
						for (int j = 0; j < infos.length; j++) {
							strMoneys += infos[j];
						}
						String showjine = String.valueOf(Double.valueOf(strjine)+Double.valueOf(strMoneys));					
						
						
						// An involved account is listed only when its adjusted balance is at least
						// the amount now shown in tv3.
						if(Double.valueOf(showjine)>=Double.valueOf(strMoneyst)){
							Map<String, Object> item1 = new HashMap<String, Object>();
							item1.put("CMP_AccountId", curallrat2.getString(0));
							item1.put("CMP_AccountName", curallrat2.getString(1));
							String strshowmoney = FormatMoney.getFormatMoney(showjine);
							item1.put("CMP_StartMoney", strshowmoney);
							item1.put("img", "0");
							ratdata2.add(item1);
						}

					}else if(strjianchaid.equals(csid.getString(1))){
						
						String strjine = curallrat2.getString(2);
						String fNames = titmoney.substring(titmoney
								.lastIndexOf("￥") + 1, titmoney.length());
						String[] infos = fNames.split(",");
						String strMoneys = "";
						for (int j = 0; j < infos.length; j++) {
							strMoneys += infos[j];
						}
						String showjine = String.valueOf(Double.valueOf(strjine)-Double.valueOf(strMoneys));					
						
					
						if(Double.valueOf(showjine)>=Double.valueOf(strMoneyst)){
							Map<String, Object> item1 = new HashMap<String, Object>();
							item1.put("CMP_AccountId", curallrat2.getString(0));
							item1.put("CMP_AccountName", curallrat2.getString(1));
							String strshowmoney = FormatMoney.getFormatMoney(showjine);
							item1.put("CMP_StartMoney", strshowmoney);
							item1.put("img", "0");
							ratdata2.add(item1);
						}
						
						
					}else{
						
						String strbijiao = curallrat2.getString(2);
						String fNames = titmoney.substring(titmoney
								.lastIndexOf("￥") + 1, titmoney.length());
						String[] infos = fNames.split(",");
						String strMoneys = "";
						for (int j = 0; j < infos.length; j++) {
							strMoneys += infos[j];
						}
						
						// Other accounts are listed when their balance is at least the saved
						// transfer amount.
						if(Double.valueOf(strbijiao)>=Double.valueOf(strMoneys)){
							item.put("CMP_AccountName", curallrat2.getString(1));
							String mone = String
									.valueOf(curallrat2.getDouble(2));
							NumberFormat nf = NumberFormat.getInstance();
							String strshowmoney = FormatMoney.getFormatMoney(mone);
							item.put("CMP_StartMoney", strshowmoney);
							item.put("img", "0");
							ratdata2.add(item);
						}
				}
			
					if (!curallrat2.moveToNext()){
					break;
					}
			}
			curallrat2.close();
			
			ListView m_ListView2 = (ListView) moneyview2
					.findViewById(R.id.lst_ratlistdlgs);
			
			btn_dlg_quxiao_ru = (Button) moneyview2
					.findViewById(R.id.tally_dlg_quxiao);
			btn_dlg_quxiao_ru.setOnClickListener(btn_dlg_quxiao_ru_click);
			btn_dlg_xinzeng_out = (Button) moneyview2
					.findViewById(R.id.zhxz_dlg_xinzeng);
			btn_dlg_xinzeng_out.setOnClickListener(btn_dlg_xinzeng_out_click);
			
			outypeadapter = new OutAdapter(this);
			m_ListView2.setAdapter(outypeadapter);
			if (outypeadapter.getCount() > 0) {
				HashMap<String, Object> customermap = (HashMap<String, Object>) outypeadapter
						.getItem(0);
				customermap.put("img", "1");
				intoutselected = 0;
			}
			m_ListView2.setOnItemClickListener(m_ListView_itemclickout);
		
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Adapter over ratdata for the in-account dialog; each row is inflated anew and shows a blue
	 * mark when "img" is "1" and a black one when it is "0".
	 */
	public class InAdapter extends BaseAdapter {
		private LayoutInflater inflater=null;
		public InAdapter(Context c){
			inflater=LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return ratdata.size();
		}

		@Override
		public Object getItem(int arg0) {
			return ratdata.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {				
			return 0;
		}				
		
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			
			View myView=inflater.inflate(R.layout.zhanghulist, null);
			TextView txttype=(TextView)myView.findViewById(R.id.dlg_list_inout);
			TextView txtmoney=(TextView)myView.findViewById(R.id.dlg_list_money);
			ImageView txtimg=(ImageView)myView.findViewById(R.id.list_radioImg);
			
			String strtat=(String)ratdata.get(arg0).get("CMP_AccountName");
			txttype.setText(strtat);
			String strtempm=(String)ratdata.get(arg0).get("CMP_StartMoney");
			txtmoney.setText(strtempm);
			if(((String)ratdata.get(arg0).get("img")).equals("0")){
				txtimg.setBackgroundResource(R.drawable.black);
			}else{
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			
			return myView;
		}		
		
	}
	
	/**
	 * Adapter over ratdata2 for the out-account dialog, with the same row layout and mark rule as
	 * InAdapter.
	 */
	public class OutAdapter extends BaseAdapter {
		private LayoutInflater inflater=null;
		public OutAdapter(Context c){
			inflater=LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return ratdata2.size();
		}

		@Override
		public Object getItem(int arg0) {
			return ratdata2.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {				
			return 0;
		}				
		
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			
			View myView=inflater.inflate(R.layout.zhanghulist, null);
			TextView txttype=(TextView)myView.findViewById(R.id.dlg_list_inout);
			TextView txtmoney=(TextView)myView.findViewById(R.id.dlg_list_money);
			ImageView txtimg=(ImageView)myView.findViewById(R.id.list_radioImg);
			
			String strtat=(String)ratdata2.get(arg0).get("CMP_AccountName");
			txttype.setText(strtat);
			String strtempm=(String)ratdata2.get(arg0).get("CMP_StartMoney");
			txtmoney.setText(strtempm);
			if(((String)ratdata2.get(arg0).get("img")).equals("0")){
				txtimg.setBackgroundResource(R.drawable.black);
			}else{
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			
			return myView;
		}		
		
	}
	
	/**
	 * New-transfer in-account list: every account with its current balance, with no filtering.
	 */
	public void showzhanghu() 
	{
		try
		{			
			moneyview = helplayout.inflate(R.layout.zhanghudlg, null);
			helpdg = new Dialog(this);
			helpdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			helpdg.setContentView(moneyview);
			Cursor curallrat = EACommon.GetAccountMoney();
			int intcount = curallrat.getCount();
			curallrat.moveToFirst();
			ratdata = new ArrayList<Map<String, Object>>();			

			for (int i = 0; i < intcount; i++) {
				Map<String, Object> item = new HashMap<String, Object>();
					item.put("CMP_AccountName", curallrat.getString(1));
					String mone = String
							.valueOf(curallrat.getDouble(2));
					NumberFormat nf = NumberFormat.getInstance();
				String strshowmoney = FormatMoney.getFormatMoney(mone);
				item.put("CMP_StartMoney", strshowmoney);
				item.put("img", "0");
				ratdata.add(item);
					if (!curallrat.moveToNext()){
					break;
					}
			}
			curallrat.close();
			
			ListView m_ListView = (ListView) moneyview
					.findViewById(R.id.lst_ratlistdlgs);
			
			btn_dlg_quxiao = (Button) moneyview
					.findViewById(R.id.tally_dlg_quxiao);
			btn_dlg_quxiao.setOnClickListener(btn_dlg_quxiao_click);
			btn_dlg_xinzeng_in = (Button) moneyview
					.findViewById(R.id.zhxz_dlg_xinzeng);
			btn_dlg_xinzeng_in.setOnClickListener(btn_dlg_xinzeng_in_click);

			intypeadapter = new InAdapter(this);
			m_ListView.setAdapter(intypeadapter);
			if (intypeadapter.getCount() > 0) {
				HashMap<String, Object> customermap = (HashMap<String, Object>) intypeadapter
						.getItem(0);
				customermap.put("img", "1");
				intcstselected = 0;
			}
			m_ListView.setOnItemClickListener(m_ListView_itemclickint);
		}catch (Exception e) {			
			e.printStackTrace();
		}
	}
	
	/**
	 * New-transfer out-account list: only accounts whose balance covers the amount in tv3, for
	 * example with ￥500.00 shown, accounts holding 300 and 800 list only the 800 one.
	 */
	public void showzhanghu2() {
		try{
			
			moneyview2 = helplayout2.inflate(R.layout.zhanghudlg, null);
			helpdg2 = new Dialog(this);
			helpdg2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			helpdg2.setContentView(moneyview2);		
			Cursor curallrat2 = EACommon.GetAccountMoney();
			int intcount = curallrat2.getCount();
			curallrat2.moveToFirst();
			ratdata2 = new ArrayList<Map<String, Object>>();			
			String stmos = "";
			try
			{
				String Strmoney = tv3.getText().toString();
				if (Strmoney.length() > 0)
				{
					String fNames =  Strmoney.substring(Strmoney.lastIndexOf("￥") + 1, Strmoney.length());
					String[] infos = fNames.split(",");
					
					for (int j = 0; j < infos.length; j++) {
						stmos+=infos[j];
					}
				}
				else
				{
					// An empty amount row means a threshold of 0, so every account is listed.
					stmos = "0";
				}
			}
			catch (Exception e)
			{
				
			}
			
			for (int i = 0; i < intcount; i++) {
				String mones = String.valueOf(curallrat2.getDouble(2));
				Map<String, Object> item = new HashMap<String, Object>();
				if (Double.valueOf(stmos)<=Double.valueOf(mones))
				{
					item.put("CMP_AccountName", curallrat2.getString(1));
					String mone = String
							.valueOf(curallrat2.getDouble(2));
					NumberFormat nf = NumberFormat.getInstance();
					String strshowmoney = FormatMoney.getFormatMoney(mone);
					item.put("CMP_StartMoney", strshowmoney);
					item.put("img", "0");
					ratdata2.add(item);	
				}		
				if (!curallrat2.moveToNext()){
					break;
				}
			}
			curallrat2.close();
			
			ListView m_ListView2 = (ListView) moneyview2
					.findViewById(R.id.lst_ratlistdlgs);
			
			btn_dlg_quxiao_ru = (Button) moneyview2
					.findViewById(R.id.tally_dlg_quxiao);
			btn_dlg_quxiao_ru.setOnClickListener(btn_dlg_quxiao_ru_click);
			btn_dlg_xinzeng_out = (Button) moneyview2
					.findViewById(R.id.zhxz_dlg_xinzeng);
			btn_dlg_xinzeng_out.setOnClickListener(btn_dlg_xinzeng_out_click);
			
			outypeadapter = new OutAdapter(this);
			m_ListView2.setAdapter(outypeadapter);
			if (outypeadapter.getCount() > 0) {
				HashMap<String, Object> customermap = (HashMap<String, Object>) outypeadapter
						.getItem(0);
				customermap.put("img", "1");
				intoutselected = 0;
			}
			m_ListView2.setOnItemClickListener(m_ListView_itemclickout);
			
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the name and start money of every account, or null on failure; getCount runs the
	 * query before the database closes.
	 */
	private Cursor GetAllRat() {
			String databaseFilename = EACommon.GetDB();
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);// 打开数据库 	
			String[] col = {"CMP_AccountName","CMP_StartMoney" };
			if (mydatabase.isOpen()) {
				try {
					Cursor cursor = mydatabase.query("TBL_CMPAccount",  col,null, null,
								null, null, null);
					Integer iCount =cursor.getCount();
						mydatabase.close();
						return cursor;
				} catch (Exception e) {

					Log.e("tag:", e.getMessage());
				}
			}
			return null;
		}
	
	/**
	 * Returns id (column 0) and start money (column 1) of accounts with exactly this name, or null
	 * if the database is not open or the query fails.
	 */
	private Cursor GetAllID(String name) {
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);// 打开数据库 

		if (mydatabase.isOpen()) {
			try {
				String sql = "select"+" "+"CMP_AccountId,CMP_StartMoney"+" "+"from "+"TBL_CMPAccount"+" "+"where CMP_AccountName=?";
				Cursor cursor = mydatabase.rawQuery(sql, new String[] { name });
				Integer iCount =cursor.getCount();
					mydatabase.close();
					return cursor;
			} catch (Exception e) {

				Log.e("tag:", e.getMessage());
			}
		}
		return null;
	}
	
	/**
	 * Opens the add-account screen with the whole form state and request code 3, marked "new" so
	 * onStart keeps the freshly queried lists, and closes the dialog.
	 */
	private View.OnClickListener btn_dlg_xinzeng_in_click = new Button.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
				intent.setClass(SetTransfer.this ,SetAddAccount.class);
				Bundle bundle = new Bundle();
				bundle.putString("controlflag", "startmoney");
				bundle.putString("strmoney", strmoney);
				bundle.putString("date", strsavedate);
				bundle.putString("strsaveout", strsaveout);
				bundle.putString("strsavein", strsavein);
				bundle.putString("strsaveremark", strsaveremark);
				bundle.putParcelableArrayList("indata", (ArrayList) ratdata);
				bundle.putParcelableArrayList("outdata", (ArrayList) ratdata2);
				bundle.putString("xinzengflag", "new");
				intent.putExtras(bundle);
				startActivityForResult(intent,3);
				SetTransfer.this.helpdg.cancel();
		}
	};
	
	private View.OnClickListener btn_dlg_quxiao_ru_click = new Button.OnClickListener() {
		public void onClick(View v) {
			helpdg2.cancel();
		}
	};
	
	/**
	 * Same as the in-dialog add button, but closes helpdg2.
	 */
	private View.OnClickListener btn_dlg_xinzeng_out_click = new Button.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
				intent.setClass(SetTransfer.this ,SetAddAccount.class);
				Bundle bundle = new Bundle();
				bundle.putString("controlflag", "startmoney");
				bundle.putString("strmoney", strmoney);
				bundle.putString("date", strsavedate);
				bundle.putString("strsaveout", strsaveout);
				bundle.putString("strsavein", strsavein);
				bundle.putString("strsaveremark", strsaveremark);
				bundle.putParcelableArrayList("indata", (ArrayList) ratdata);
				bundle.putParcelableArrayList("outdata", (ArrayList) ratdata2);
				bundle.putString("xinzengflag", "new");
				intent.putExtras(bundle);
				startActivityForResult(intent,3);
				SetTransfer.this.helpdg2.cancel();
		}
	};
	
	private View.OnClickListener btn_dlg_quxiao_click = new Button.OnClickListener() {
		public void onClick(View v) {
			helpdg.cancel();
		}
	};
	
	/**
	 * Moves the tick to the tapped row, puts its account name into the out row and strsaveout, and
	 * closes the dialog.
	 */
	private AdapterView.OnItemClickListener m_ListView_itemclickout=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if(intoutselected != -1){
				ChangeOutRadioImg(intoutselected,false);
			}
			ChangeOutRadioImg(arg2,true);
			intoutselected = arg2;
			String strrname = (String)ratdata2.get(arg2).get("CMP_AccountName");
			tv1.setText(strrname);
			strsaveout = strrname;
			helpdg2.cancel();
		}			
	};
	/**
	 * Changes the map held in the list in place and then asks the adapter to redraw.
	 */
	private void ChangeOutRadioImg(int selectedItem,boolean b) {
		HashMap<String, Object> map = (HashMap<String, Object>) outypeadapter.getItem(selectedItem);
		if (b) {
			map.put("img", "1");
		} else {
			map.put("img", "0");
		}
		outypeadapter.notifyDataSetChanged();
	}
	private void ChangeInRadioImg(int selectedItem,boolean b) {
		HashMap<String, Object> map = (HashMap<String, Object>) intypeadapter.getItem(selectedItem);
		if (b) {
			map.put("img", "1");
		} else {
			map.put("img", "0");
		}
		intypeadapter.notifyDataSetChanged();
	}
	/**
	 * Moves the tick in the in-account list and puts the chosen name into the in row and
	 * strsavein.
	 */
	private AdapterView.OnItemClickListener m_ListView_itemclickint=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if(intcstselected != -1){
				ChangeInRadioImg(intcstselected,false);
			}
			ChangeInRadioImg(arg2,true);
			intcstselected = arg2;
			String strrname = (String)ratdata.get(arg2).get("CMP_AccountName");
			tv2.setText(strrname);
			strsavein = strrname;
			helpdg.cancel();
		}			
	};

	// 备注
	private OnClickListener totest = new OnClickListener() {
		// 点击按钮弹出来的层

		public void onClick(View arg0) {
			shremark();
		}		
		
	};

	/**
	 * Shows a dialog to edit the remark, limited to 25 characters, and opens the soft keyboard
	 * after a short delay.
	 */
	public void shremark() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.accdlg, null);
		dialog.setView(layout);
		et_search = (EditText) layout.findViewById(R.id.searchC);
		
		// 给edittext控件增加监听事件，主要是监听输入的字符长度
		et_search.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private boolean isEdit = true;

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if (!isEdit) {// 超出长度被截断后，将光标移到最后
					Editable etext = et_search.getText();
					int pos = etext.length();
					Selection.setSelection(etext, pos);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// When the text is longer than 25 characters, the last character is removed and
				// setText runs the watcher again; isEdit then stays false, so every later change
				// moves the cursor to the end.
				if (temp.length() > 25) {
					isEdit = false;
					s.delete(temp.length() - 1, temp.length());
					et_search.setText(s);
				}
			}
		});
		// Prefilled with the current remark so editing starts from it.
		et_search.setText(strsaveremark);
		dialog.setTitle("请输入备注");
		

		// OK copies the text into the remark row and strsaveremark; Cancel leaves both unchanged.
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String searchC = et_search.getText().toString();
				tv5.setText(searchC);
				strsaveremark= searchC;
				
			}// end onClick()
		});// end setPositiveButton
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.show();
		// The timer fires once after intyanchi milliseconds, cancels itself and toggles the soft
		// keyboard so it shows over the dialog.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				Log.e("TAG", "run");
				InputMethodManager inputMethodManager = (InputMethodManager) btn5
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, intyanchi);

	}

	/**
	 * Inserts a transfer; the ids and the amount are put into the SQL text, so fmoney must be a
	 * plain number such as "100.0", while date, remark and photo path are bound.
	 */
	private boolean insertCMPAccountTransfer(int outid, int inid,
			String fmoney, String sDate, String stest,String picURL) {
		// 取得数据库名
		String databaseFilename = EACommon.GetDB();

		// Returns false without a database name or when the statement throws, and true otherwise,
		// including when the database is not open.
		if (databaseFilename == null) {// 没有数据库时返回false

			return false;
		} else { // 写入数据

			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);	
			String str4;
			if (mydatabase.isOpen()) {
				try {
					String savePic="";
					// The stored photo path is PHOTO plus the file name, which is where Tsave
					// moves the file after the write.
					if (picURL != null && picURL.length() != 0) {
						String picName =picURL.substring(picURL.lastIndexOf("/"),picURL.length());
						savePic=PHOTO+picName;
					}					
					str4 = sDate;
					String strsqlupdateinfo = "insert into TBL_CMPAccountTransfer (CAT_Date,CAT_AccountTransferOut,CAT_AccountTransferIn,CAT_Money,CAT_Remark,CAT_Attachment,CAT_BillPhotoPath)"
							+ " values (?,"
							+ outid
							+ ","
							+ inid
							+ ","
							+ fmoney
							+ ",?,0,?)";
					mydatabase.execSQL(strsqlupdateinfo, new Object[] { str4, stest, savePic });
					mydatabase.close();

					return true;
				} catch (Exception e) {

					Log.e("tag:", e.getMessage());
					return false;
				}
			}
		

		}

		return true;
	}

	/**
	 * Sets the start money of one account to tmoney; any error is only logged.
	 */
	private void updatetherate(int tid, float tmoney) {// 更新账户金额

		String DB = EACommon.GetDB();
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB,
				null);

		if (mydatabase.isOpen()) {
			try {

				String strsqlupdateinfo = "update TBL_CMPAccount set CMP_StartMoney = "
						+ tmoney + " where CMP_AccountId = " + tid;
				mydatabase.execSQL(strsqlupdateinfo);
				mydatabase.close(); // 关闭数据库
			} catch (Exception e) {

				Log.e("tag:", e.getMessage());
			}
		}

	}
	
	/**
	 * Returns every AWI_ZTQYRQ value; callers take the first row and parse it as yyyy-MM-dd.
	 */
	private Cursor Getzhangtaoriqi() {//账套启用日期
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);// 打开数据库

		String[] col = { "AWI_ZTQYRQ" };
		if (mydatabase.isOpen()) {
			try {
				Cursor cursor = mydatabase.query("TBL_AccountWrapInfo", col,
						null, null, null, null, null);
				Integer iCount = cursor.getCount();
				mydatabase.close();
				return cursor;
			} catch (Exception e) {

				Log.e("tag:", e.getMessage());
			}
		}
		return null;
	}
	
	/**
	 * The camera result (request 2, OK) restores the row texts, id, mode, photo and rate; every
	 * other result is routed by its result code alone, whatever screen returned it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
		super.onActivityResult(requestCode, resultCode, intent); 
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// 拍照返回
			cameraFlag=1;
			Bundle bundlecamer = intent.getExtras();
			picURL = bundlecamer.getString("KEY_PICT");
			txt1 = bundlecamer.getString("TV1");
			txt2 = bundlecamer.getString("TV2");
			txt3 = bundlecamer.getString("TV3");
			txt4 = bundlecamer.getString("TV4");
			txt5 = bundlecamer.getString("TV5");	
			tid=bundlecamer.getString("ID");
			mode=bundlecamer.getString("MODE");
			String strvalue2 = bundlecamer.getString("ratcode");
			String strrate2 = bundlecamer.getString("newrate");
			// The rate travels through the camera screen; it is applied only when "selectrate"
			// comes back as "yes".
			if (bundlecamer.getString("selectrate").equals("yes")) 				
			{
				strRateName = strvalue2;
				strnewrate = strrate2;
			}
		} else {
		switch(resultCode){ 
			// An OK result from the rate list, calculator or add-account screen restores the form
			// state; the rate is the chosen "ratcode"/"newrate" when "selectrate" is "yes",
			// otherwise the echoed "sendratcode"/"sendrate".
			case Activity.RESULT_OK:
			{
				Bundle b = intent.getExtras();
				String strvalue = b.getString("ratcode");
				String strrate = b.getString("newrate");
				bundleTran = intent.getExtras();
				String strmvalue = bundleTran.getString("strmoney");
				strctrlflag = bundleTran.getString("controlflag");
				strsavedate = bundleTran.getString("date");
				strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
				strsaveout = bundleTran.getString("strsaveout");
				strsavein = bundleTran.getString("strsavein");
				strsaveremark = bundleTran.getString("strsaveremark"); 
				tempdata = (ArrayList) bundleTran.getParcelableArrayList("indata");
				tempdata2 = (ArrayList) bundleTran.getParcelableArrayList("outdata");
				strxinzengflg = bundleTran.getString("xinzengflag");
				strquxiao = bundleTran.getString("quxiao");
				strquxiaomoney = bundleTran.getString("strmoney"); 
				String isselect=bundleTran.getString("selectrate");
				String strratecode=bundleTran.getString("sendratcode");
				String strtemprate=bundleTran.getString("sendrate");
				if (isselect.equals("yes")) 				
				{
					strRateName = strvalue;
					strnewrate = strrate;

				}else 
				{
			    	strRateName = strratecode;
					strnewrate = strtemprate;
			    }
				break;	
			}
			// Result code 2 carries the amount as "money"; a "quxiao" value of "bianji" resets the
			// rate to RMB at 1, any other value takes the echoed rate and the returned "strmoney"
			// as the base amount.
			case 2:
			{
						bundleTran = intent.getExtras();
						String strmvalue1 = bundleTran.getString("money");
						strctrlflag = bundleTran.getString("controlflag");
						strsavedate = bundleTran.getString("date");
						strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue1);
						strsumsavemoney = strmoney;
						strsaveout = bundleTran.getString("strsaveout");
						strsavein = bundleTran.getString("strsavein");
						strsaveremark = bundleTran.getString("strsaveremark");
						tempdata = (ArrayList) bundleTran.getParcelableArrayList("indata");
						tempdata2 = (ArrayList) bundleTran.getParcelableArrayList("outdata");
						strxinzengflg = bundleTran.getString("xinzengflag");
						strquxiao = bundleTran.getString("quxiao");
						strquxiaomoney = bundleTran.getString("strmoney");
						bundleTran.getString("selectrate");
						String strratecode=bundleTran.getString("sendratcode");
						String strtemprate=bundleTran.getString("sendrate");
					if(strquxiao.equals("bianji"))
					{
						 strRateName="RMB";
						 strnewrate="1";
					}else {
					    	strRateName = strratecode;
							strnewrate = strtemprate;
							String strtempm = bundleTran.getString("strmoney");

							strmoney = FormatMoney.getFormatMoneyNoSymbol(strtempm);
							strsumsavemoney= FormatMoney.getFormatMoneyNoSymbol(strtempm);
					    }
					
						break;
			}
			// Result code 3 restores the amount, date, rows and lists but leaves the rate
			// unchanged.
			case 3:
			{
					bundleTran = intent.getExtras();
					String strmvalue2 = bundleTran.getString("strmoney");
					strctrlflag = bundleTran.getString("controlflag");
					strsavedate = bundleTran.getString("date");
					strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue2);
					strsaveout = bundleTran.getString("strsaveout");
					strsavein = bundleTran.getString("strsavein");
					strsaveremark = bundleTran.getString("strsaveremark");
					tempdata = (ArrayList) bundleTran.getParcelableArrayList("indata");
					tempdata2 = (ArrayList) bundleTran.getParcelableArrayList("outdata");
					strxinzengflg = bundleTran.getString("xinzengflag");
					strquxiaomoney = bundleTran.getString("strmoney");
					break;
			}
			default:
				break;
			} 
		}
	}
	
	/**
	 * Returns the transfer with both account names through left joins, so a missing account gives
	 * a null name; getCount runs the query before the database is closed.
	 */
	private Cursor GetTran(String tid) {
		String DB = EACommon.GetDB();
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB,
				null);
		if (mydatabase.isOpen()) {
			try {
				String strSql = " select A.CMP_AccountName,C.CMP_AccountName"
						// 0               1
						+ ",B.CAT_AccountTransferOut,B.CAT_AccountTransferIn"
						// 2                                  3
						+ ",B.CAT_Money,B.CAT_Date "
						// 4               5
						+ ",B.CAT_Remark"
						// 6
						+ ",B.CAT_BillPhotoPath" // 7
						+ " from TBL_CMPAccountTransfer B "
						+ "left join TBL_CMPAccount A on A.CMP_AccountId=B.CAT_AccountTransferOut "
						+ "left join TBL_CMPAccount C on C.CMP_AccountId=B.CAT_AccountTransferIn "
						+ "where B.CAT_AccountTransferId=?";

				Cursor cursor = mydatabase.rawQuery(strSql, new String[] { tid });
				@SuppressWarnings("static-access")
				int iCount = cursor.getCount();
				mydatabase.close();
				return cursor;// 将结果集返回
			}

			catch (Exception e) {

				Log.e("tag:", e.getMessage());
			}
		}
		return null;

	}

	/**
	 * Rewrites every column of the row with id tid, with the same inlining, binding and return
	 * rules as insertCMPAccountTransfer.
	 */
	private boolean updateCMPAccountTransfer(int outid, int inid,
			String fmoney, String sDate, String stest,String picURL) {
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				EACommon.GetDB(), null);
				
		if (mydatabase.isOpen()) {
			try {
				String savePic="";
				if (picURL != null && picURL.length() != 0) {
					String picName =picURL.substring(picURL.lastIndexOf("/"),picURL.length());
					savePic=PHOTO+picName;
				}
				String strsqlupdateinfo = "update TBL_CMPAccountTransfer SET CAT_AccountTransferOut="
						+ outid
						+ ", CAT_AccountTransferIn="
						+ inid
						+ ", CAT_Money="
						+ fmoney
						+ ", CAT_Date=?"
						+ ", CAT_Remark=?"
						+ ", CAT_BillPhotoPath=?"
						+ " where CAT_AccountTransferId=?";
				mydatabase.execSQL(strsqlupdateinfo, new Object[] { sDate, stest, savePic, tid });
				mydatabase.close();

				return true;
			} catch (Exception e) {

				Log.e("tag:", e.getMessage());
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Opens the calculator with the form state (request code 6) after an invalid amount.
	 */
	private void showjine() {
		Intent intent = new Intent();
		intent.setClass(SetTransfer.this, Cal.class);
		Bundle bundle = new Bundle();
		bundle.putString("controlflag", "startmoney");
		bundle.putString("strmoney", strmoney);
		bundle.putString("date", strsavedate);
		bundle.putString("strsaveout", strsaveout);
		bundle.putString("strsavein", strsavein);
		bundle.putString("strsaveremark", strsaveremark);
		bundle.putParcelableArrayList("indata", (ArrayList) ratdata);
		bundle.putParcelableArrayList("outdata", (ArrayList) ratdata2);
		bundle.putString("xinzengflag", "");
		intent.putExtras(bundle);
		startActivityForResult(intent, 6);
	}
	
	/**
	 * Same picker and accounting-year check as the date row's click listener, opened again when
	 * Tsave rejects a date.
	 */
	private void showriqi() {
		SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
		int mYear;
		int mMonth;
		int mDay;
		if (strsavedate != null && strsavedate.length() != 0) {
			mYear = Integer.parseInt(strsavedate.substring(0, 4));
			mMonth = Integer.parseInt(strsavedate.substring(5, 7)) - 1;
			mDay = Integer.parseInt(strsavedate.substring(8, 10));
		} else {
			Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(SetTransfer.this, new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						tv4.setText(Integer.toString(year) + "-"
								+  Integer.toString(monthOfYear + 1)
								+ "-" + Integer.toString(dayOfMonth));
					SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					String now = tv4.getText().toString();
					
				
					Cursor csdate = Getzhangtaoriqi();
					csdate.moveToFirst();
					String strZTQYR = csdate.getString(0);
					Date datezt;
					int intkjyear = 0;
					try {
						datezt = sf.parse(strZTQYR);
						intkjyear = datezt.getYear() + 1900;
					} catch (ParseException e) {
						e.printStackTrace();
					} 

					Cursor csrange = GetRangeMonth();						
					csrange.moveToFirst();
					String strfirstm = csrange.getString(0);
					String strbeginyear = intkjyear + "-" + strfirstm + "-"
							+ "01";
					
					try {
						String strkjyear = intkjyear + "-" + "12-31";
						Date dateendyear = sf.parse(strkjyear);
						Date dateNow = sf.parse(now);
						Date datebegindate = sf.parse(strbeginyear);
						if (dateNow.getTime() < datebegindate.getTime()) {
							DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
							if (strsavedate != null
									&& strsavedate.length() != 0) {
								String strtempdate = strsavedate
										.substring(0, 4)
										+ "年"
										+ strsavedate.substring(5, 7)
										+ "月"
										+ strsavedate.substring(8, 10) + "日";
								tv4.setText(strtempdate);
							} else {
								tv4.setText(null);
							}
						} else  if(dateNow.getTime() > dateendyear.getTime()){
							DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
							if (strsavedate != null
									&& strsavedate.length() != 0) {
								String strtempdate = strsavedate
										.substring(0, 4)
										+ "年"
										+ strsavedate.substring(5, 7)
										+ "月"
										+ strsavedate.substring(8, 10) + "日";
								tv4.setText(strtempdate);
							} else {
								tv4.setText(null);
							}
						} else {
							strsavedate = datef.format(dateNow);
							String strtempdate = strsavedate.substring(0, 4)
									+ "年"
									+ strsavedate.substring(5, 7)
									+ "月"
									+ strsavedate.substring(8, 10) + "日";
							tv4.setText(strtempdate);
						}

					} catch (Exception e) {
						
					}
					}
				}, mYear, mMonth, mDay);

		datePickerDialog.show();
	}
	
	/**
	 * Reopens the out-account dialog when Tsave finds the out row empty.
	 */
	private void showdiaochu() {
		if (mode.equals("EDIT")) {
			showeditzhanghu2();
		} else {
			showzhanghu2();
		}
		int intcount=outypeadapter.getCount();
		if(intcount<=0){
			DisplayToast("当前无账户信息，请点击“新增”新增账户后再选择账户。");
		}
		helpdg2.show();
		if(screenWidth==320&&screenHeigth==480){			
		helpdg2.getWindow().setLayout(300, 411);
		}else if(screenWidth==480&&screenHeigth==800){
			
			helpdg2.getWindow().setLayout(450, 615);
		}else{
			
			helpdg2.getWindow().setLayout(600, 819);
		}
	}
	
	/**
	 * Reopens the in-account dialog when Tsave finds the in row empty or equal to the out row.
	 */
	private void showdiaoru() {
		if (mode.equals("EDIT")) {
			showeditzhanghu();
		} else {
			showzhanghu();
		}
		int intcount=intypeadapter.getCount();
		if(intcount<=0){
			DisplayToast("当前无账户信息，请点击“新增”新增账户后再选择账户。");
		}
		helpdg.show();
		if(screenWidth==320&&screenHeigth==480){		
		helpdg.getWindow().setLayout(300, 411);
		}else if(screenWidth==480&&screenHeigth==800){
			
			helpdg.getWindow().setLayout(450, 615);
		}else{				
			helpdg.getWindow().setLayout(600, 819);
		}
	}
	
	/**
	 * Deletes DATABASE_PATH/MyData/<account set name>/<year>/html/bill/BILL_<month>.html for the
	 * current accounting month; the month is not padded, so month 4 gives BILL_4.html.
	 */
	private void DelBillByMonth()
	  {
		try {
			int  intdelm = EACommon.GetAccountMonth();
			String strdelyear = EACommon.GetAccountYear().substring(0, 4);
			String strdbztmc = EACommon.GetAccountName();
			String strdelbillf = DATABASE_PATH+ "/" + (PATH_USE + "/" + strdbztmc + "/" + strdelyear +"/"+ "html" + "/" + "bill" + "/" + "BILL_" + intdelm + ".html");
			File dlfl = new File(strdelbillf);
			if (dlfl.exists())
			{
				deletethenFile(dlfl);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	  }
	
	/**
	 * Deletes a file, or a folder after first deleting its contents, because File.delete fails on
	 * a non-empty folder.
	 */
	private void deletethenFile(File file){  
        if (file.exists())
        {
           if (file.isFile())
           {
               file.delete();
           }
           
           else if (file.isDirectory())
           {
               File files[] = file.listFiles();
               for (int i = 0; i < files.length; i++) {
                  deletethenFile(files[i]);
               }
           }
           
           file.delete();
       }
        else {
           System.out.println("所删除的文件不存在！"+'\n');
       }
      }
	
	/**
	 * Returns id, name, current balance (column 2) and code of one account, where balance = start
	 * money + receipts (type 0) − payments (type 1) − transfers out + transfers in.
	 */
	private Cursor getratNowMoney(String code)
    {
    	String databaseFilename = EACommon.GetDB(); //获取数据库的名字
    	if (databaseFilename == null)
    	{
    		return null;
    	}
    	else
    	{
    		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
    		String[] ss = { "CMP_AccountName", "CMP_StartMoney" };
    			
    		if (mydatabase.isOpen())
    		{
    			try
    			{
    				// With start 1000, one receipt of 200, one payment of 50, 300 sent out and 100
    				// received, the balance is 950; every stored transfer counts, including one
    				// being edited.
    				String strsql = "select TBL_CMPAccount.CMP_AccountId,TBL_CMPAccount.CMP_AccountName ,"
    					+ "(TBL_CMPAccount.CMP_StartMoney"
    					+ "+ifnull(Gathering.GatheringMoney,0)"
    					+ "-ifnull(AccountTransferOut.OutMoney,0)"
    					+ "+ifnull(AccountTransferIn.InMoney,0)) AccountMoney, TBL_CMPAccount.CMP_AccountCode from TBL_CMPAccount "
    					+ "left join (select TGP_CMPAccountid CMPAccountid ,SUM(ifnull(case TGP_GatheringPaymentType"
    					+ " when 0  then TGP_Money "
    					+ " when 1  then -1* TGP_Money end,0)) GatheringMoney from TBL_GatheringPayment group by TGP_CMPAccountid) Gathering "
    					+ "on Gathering.CMPAccountid= TBL_CMPAccount.CMP_AccountId "
    					+ "left join (select CAT_AccountTransferOut TransferOutId,sum(CAT_Money) OutMoney from TBL_CMPAccountTransfer "
    					+ "group by CAT_AccountTransferOut ) AccountTransferOut on AccountTransferOut.TransferOutId=TBL_CMPAccount.CMP_AccountId "
    					+ "left join (select CAT_AccountTransferIn TransferInId,sum(CAT_Money) InMoney from TBL_CMPAccountTransfer "
    					+ "group by CAT_AccountTransferIn ) AccountTransferIn on AccountTransferIn.TransferInId=TBL_CMPAccount.CMP_AccountId "
    					+ "where CMP_AccountId=?";
    				Cursor cursor = mydatabase.rawQuery(strsql, new String[] { code });
    				@SuppressWarnings("static-access")
    				int iCount = cursor.getCount();
    				mydatabase.close();
    				return cursor;
    			}
    			catch (Exception e)
    			{
    				Log.e("tag:", e.getMessage());
    			}
    		}
    		return null;
    	}
    }
	
	/**
	 * Returns the stored out account id (column 0) and in account id (column 1) of one transfer,
	 * or null when the database is missing or the query fails.
	 */
	private Cursor gettwoid(String code)
    {
		String databaseFilename = EACommon.GetDB(); //获取数据库的名字
    	if (databaseFilename == null)
    	{
    		return null;
    	}
    	else
    	{
    		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
    		String[] ss = { "CMP_AccountName", "CMP_StartMoney" };
    			
    		if (mydatabase.isOpen())
    		{
    			try
    			{
    				String strsql = "select CAT_AccountTransferOut, CAT_AccountTransferIn from TBL_CMPAccountTransfer where CAT_AccountTransferId=?";
    				Cursor cursor = mydatabase.rawQuery(strsql, new String[] { code });
    				@SuppressWarnings("static-access")
    				int iCount = cursor.getCount();
    				mydatabase.close();
    				return cursor;
    			}
    			catch (Exception e)
    			{
    				Log.e("tag:", e.getMessage());
    			}
    		}
    		return null;
    	}
		
	}
	
    /**
     * Fades the keypad out over 500 ms and clears blishow.
     */
    public void dismissPassWdPadView()
    {		
		AlphaAnimation animation =new AlphaAnimation(1.0f, 0.0f);  
	    animation.setDuration(500);  
	    passwdview.setAnimation(animation);
        passwdview.setVisibility(View.INVISIBLE);	
        blishow = false;
    }
    
    /**
     * Fades the keypad in over 500 ms and sets blishow.
     */
    private void showPassWdPadView()
    {
		AlphaAnimation animation =new AlphaAnimation(0.0f, 1.0f);  
	    animation.setDuration(500);  
	    passwdview.setAnimation(animation);
        passwdview.setVisibility(View.VISIBLE);
        blishow = true;
    }
    /**
     * Message 1 sets the amount from its "num" value in both plain fields and the amount row; 2
     * hides the keypad; 3 hides it and opens the calculator.
     */
    public Handler keyboardhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					String str2 = msg.getData().getString("num");
					strmoney =FormatMoney.getFormatMoneyNoSymbol(str2); 
					strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(str2);
					tv3.setText(FormatMoney.getFormatMoney(str2));
					break;
				case 2:
					dismissPassWdPadView();
					break;
				case 3:
					dismissPassWdPadView();
					if (screenWidth == 320 && screenHeigth == 480) {
						showcomputer();
					}else  {
						showcomputer();
					}
			}
			super.handleMessage(msg);
		};
	};

    
    /**
     * Opens the calculator with the form state and the current rate, using request code 3.
     */
    private void showcomputer() {
    	Intent intent = new Intent();
    	intent.setClass(SetTransfer.this, Cal.class);
    	Bundle bundle = new Bundle();
    	bundle.putString("controlflag", "startmoney");
    	bundle.putString("strmoney", strmoney);
    	bundle.putString("date", strsavedate);
    	bundle.putString("strsaveout", strsaveout);
    	bundle.putString("strsavein", strsavein);
    	bundle.putString("strsaveremark", strsaveremark);
    	bundle.putParcelableArrayList("indata", (ArrayList) ratdata);
    	bundle.putParcelableArrayList("outdata", (ArrayList) ratdata2);
    	bundle.putString("xinzengflag", "");
    	bundle.putString("sendratcode", strRateName);
    	bundle.putString("sendrate", strnewrate);
    	intent.putExtras(bundle);
    	startActivityForResult(intent, 3);
	}
    
    /**
     * Toggles the keypad: the first tap shows it and the next tap hides it.
     */
    private OnClickListener tomoney = new OnClickListener()
    {//金额
		@Override
		public void onClick(View v) {
        	if(!blishow)
        	{ 	
        		showPassWdPadView();
        		blishow = true;
        	}
        	else
        	{
        		dismissPassWdPadView();
        		blishow=false;
        	}
		}
    };
    
    /**
     * Date picker seeded from the date row's text; it builds the chosen date in the yyyy年MM月dd日
     * form.
     */
    private OnClickListener todates = new OnClickListener(){
		public void onClick(View v) {
			String strgetpaydate = tv4.getText().toString();
			int mYear;
			int mMonth;
			int mDay;
			if (strgetpaydate != null && strgetpaydate.length() != 0) {
				SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
				mYear = Integer.parseInt(strgetpaydate.substring(0, 4));
				mMonth = Integer.parseInt(strgetpaydate.substring(5, 7)) - 1;
				mDay = Integer.parseInt(strgetpaydate.substring(8, 10));
			} else {
				Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(SetTransfer.this, new OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							try{
							SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
								String date;
								// A single-digit month gets a leading zero; the day is not padded.
								if(Integer.toString(monthOfYear + 1).length()!=2){
									date = String.valueOf(year) + "年0"
											+ String.valueOf(monthOfYear + 1) + "月"
											+ String.valueOf(dayOfMonth) + "日";
								}else{
									date = String.valueOf(year) + "年"
											+ String.valueOf(monthOfYear + 1) + "月"
											+ String.valueOf(dayOfMonth) + "日";
								}

								tv4.setText(date);
								strsavedate = date;

								Calendar c = Calendar.getInstance();
								int mYear = c.get(Calendar.YEAR); // 获取当前年份
								int mMonth = c.get(Calendar.MONTH);// 获取当前月份
								int mdate = c.get(Calendar.DATE);// 获取当日期

								String strY = String.valueOf(mYear);
								String strM = String.valueOf(mMonth + 1);
								String strD = String.valueOf(mdate);

								String NowDate = strY + "年" + strM + "月" + strD
										+ "日";

								SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
								String now = tv4.getText().toString();

								Cursor csdate = Getzhangtaoriqi();
								csdate.moveToFirst();
								String strZTQYR = csdate.getString(0);

								Date dateNow = sf.parse(NowDate);
								Date dateEnd = sf.parse(now);
								Date datezt = sf.parse(strZTQYR);
								strdate = sf.format(dateEnd);
								String MonthNow = tv4.getText().toString()
										.substring(5, 7);
								String YearNow = tv4.getText().toString()
										.substring(5, 7);
								String kuaijiYear = EACommon.GetAccountYear()
										.substring(0, 4);
								if(tv4.getText().length()==0){
									DisplayToast("日期不能为空！");
									showriqi();
								}else if ((Integer.valueOf(MonthNow) > EACommon
										.GetAccountMonth())
										|| (Integer.valueOf(YearNow) > Integer
												.valueOf(kuaijiYear))) {
									DisplayToast("日期期间不能大于会计期间,以及当前年份！");
									showriqi();
								}
								
							} catch (Exception e) {
							}
						}
					}, mYear, mMonth, mDay);

			datePickerDialog.show();
		}
    };
    
	/**
	 * Opens the rate list screen.
	 */
	private OnClickListener btn_selectrate_click = new Button.OnClickListener() {
		public void onClick(View v) {
			showselectratelist();
		}
	};  
	/**
	 * Sends the form state, the current rate and "quxiao" set to "quxiao" with request code 0; an
	 * OK result is handled in the RESULT_OK branch of onActivityResult.
	 */
	private void showselectratelist() {
		
		Intent intent = new Intent();
		intent.setClass(SetTransfer.this, numSelectRate.class);
		Bundle bundle = new Bundle();
		bundle.putString("controlflag", "startmoney");
		bundle.putString("strmoney", strmoney);
		bundle.putString("date", strsavedate);
		bundle.putString("strsaveout", strsaveout);
		bundle.putString("strsavein", strsavein);
		bundle.putString("strsaveremark", strsaveremark);
		bundle.putParcelableArrayList("indata", (ArrayList) ratdata);
		bundle.putParcelableArrayList("outdata", (ArrayList) ratdata2); 
		bundle.putString("xinzengflag", "");
		bundle.putString("quxiao", "quxiao");
		bundle.putString("sendratcode", strRateName);
		bundle.putString("sendrate", strnewrate);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
		
	}

}
