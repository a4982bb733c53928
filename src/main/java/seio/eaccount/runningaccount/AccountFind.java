/*
 * Runs a screen for picking the start and end dates of a query, prefilled from the "SetTheDate"
 * extra and handed on to SetRunAccount2 or back to the caller. onStart reads `flg` and `strTitle`,
 * and setClear and the confirm button reuse both. ShowView must run before any text is set because
 * it binds the text views and buttons. Each date picker writes its field and then runs two checks.
 * The first compares the date with the stored date from the TBL_AccountWrapInfo query. The second
 * compares the begin date with the end date, and SetDate overwrites both fields when a check
 * fails.
 */
package seio.eaccount.runningaccount;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

public class AccountFind extends Activity{
	/**
	 * Mode from the "flg" extra: 0 means the incoming range uses "~". Any other value means "—",
	 * and 1 also makes confirm return a result instead of starting SetRunAccount2.
	 */
	int flg;
	private ImageButton btnCancle, btnClear, btnSure;
	private ImageButton btnfanhui;
	private TextView tv_bgdate, tv_eddate;
	private ImageButton btnsdate, btnedate;
	/**
	 * Raw "SetTheDate" extra, kept so setClear can restore the fields from it later.
	 */
	String strTitle = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Android requires window features to be requested before setContentView, so both
		// requestWindowFeature calls must stay above this line.
		setContentView(R.layout.accountfind);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Because this runs in onStart, each time the screen becomes visible again both fields are
		// reset from the extras, replacing any dates already picked.
		ShowView();
		Bundle extras = this.getIntent().getExtras();
		flg = extras.getInt("flg");
		strTitle = extras.getString("SetTheDate");
		//flg为0时按"~"拆分传入的日期，否则按"—"拆分
		if (flg == 0) {
			// For example "A~B" puts A in the begin field and B in the end field, while a value
			// without "~" fills both fields with the same text.
			if (strTitle.indexOf("~")>-1) {
				String[] info = strTitle.split("~");
				tv_bgdate.setText(info[0]);
				tv_eddate.setText(info[1]);
			}else {
				tv_bgdate.setText(strTitle);
				tv_eddate.setText(strTitle);
			}
		}else {
			if (strTitle.indexOf("—")>-1) {
				String[] info = strTitle.split("—");
				tv_bgdate.setText(info[0]);
				tv_eddate.setText(info[1]);
			}else {
				tv_bgdate.setText(strTitle);
				tv_eddate.setText(strTitle);
			}
		}
	}
	private OnClickListener btn_FindCencle_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AccountFind.this.finish();
		}
	};
	private OnClickListener btn_FindClear_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setClear();
		}
	};
	/**
	 * Repeats the onStart parsing exactly, so both fields go back to the range passed in.
	 */
	private void setClear() {
		if (flg == 0) {
			if (strTitle.indexOf("~")>-1) {
				String[] info = strTitle.split("~");
				tv_bgdate.setText(info[0]);
				tv_eddate.setText(info[1]);
			}else {
				tv_bgdate.setText(strTitle);
				tv_eddate.setText(strTitle);
			}
		}else {
			if (strTitle.indexOf("—")>-1) {
				String[] info = strTitle.split("—");
				tv_bgdate.setText(info[0]);
				tv_eddate.setText(info[1]);
			}else {
				tv_bgdate.setText(strTitle);
				tv_eddate.setText(strTitle);
			}
		}
	}
	private OnClickListener btn_FindSure_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// An empty begin field opens the start picker instead of submitting; only when both
			// fields are non-empty is the range sent.
			if (tv_bgdate.getText().toString().length()<=0) {
				date1();
			}else if(tv_eddate.getText().toString().length() <=0){
				date2();
			}else{
				// The range is joined with "—", the same separator the flg != 0 branch splits on.
				String strDate = (tv_bgdate.getText().toString()+"—"+tv_eddate.getText().toString());
				bundle.putString("AccountFindDate",strDate);
				bundle.putString("find", "find");
				bundle.putInt("RunACCid", 7);
				bundle.putInt("RunACCType", 1);
				bundle.putString("RunTitle",strDate);
				bundle.putString("AccountFindDatebg",tv_bgdate.getText().toString());
				bundle.putString("AccountFindDateed",tv_eddate.getText().toString());
				intent.setClass(AccountFind.this, SetRunAccount2.class);
				intent.putExtras(bundle);
				// With flg 1 the range goes back to the caller under result code 31. Otherwise
				// SetRunAccount2 is started with request code 31. Either way this screen then
				// finishes.
				if (flg == 1) {
					AccountFind.this.setResult(31, intent);
				}else {
					AccountFind.this.startActivityForResult(intent, 31);
				}
				AccountFind.this.finish();
			}
		}
	};
	private OnTouchListener btn_startdate2_touch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Swaps the button image on press and release. Returning false leaves the event
			// unconsumed, so the click listener still opens the picker.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btnsdate.setImageResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btnsdate.setImageResource(R.drawable.zhgl0201);
				break;
			default:
				break;
			}
			return false;
		}
	};
	private OnTouchListener btn_enddate2_touch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btnedate.setImageResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btnedate.setImageResource(R.drawable.zhgl0201);
				break;
			default:
				break;
			}
			return false;
		}
	};
	private OnClickListener btn_startdate2_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			date1();
		}
	};
	private OnClickListener btn_enddate2_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			date2();
		}
	};
	private OnClickListener FanHui = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AccountFind.this.finish();
		}
	};
	private void ShowView() {
		btnfanhui = (ImageButton) findViewById(R.id.fanhui);
		btnfanhui.setOnClickListener(FanHui);

		tv_bgdate = (TextView) findViewById(R.id.tvbgdate);
		tv_eddate = (TextView) findViewById(R.id.tvenddate);
		btnsdate = (ImageButton) findViewById(R.id.btnstart);
		btnedate = (ImageButton) findViewById(R.id.btnend);

		btnsdate.setOnClickListener(btn_startdate2_click);
		btnsdate.setOnTouchListener(btn_startdate2_touch);
		btnedate.setOnClickListener(btn_enddate2_click);
		btnedate.setOnTouchListener(btn_enddate2_touch);
				
		btnSure = (ImageButton) findViewById(R.id.btnFindSure1);
		btnSure.setOnClickListener(btn_FindSure_click);
		btnClear = (ImageButton) findViewById(R.id.btnFindClear1);
		btnClear.setOnClickListener(btn_FindClear_click);
        // The clear button keeps its listener but is hidden, so setClear is reachable only through
        // code.
        btnClear.setVisibility(View.INVISIBLE);
		btnCancle = (ImageButton) findViewById(R.id.btnFindCancle1);
		btnCancle.setOnClickListener(btn_FindCencle_click);
	}
	/**
	 * Opens a picker set to today; on confirm it writes the begin field, then validates it.
	 */
	private void date1() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
			new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				try {
					String date;
					// Pads one-digit months: monthOfYear 2 gives month 3 and "-03", while
					// monthOfYear 10 gives "11" unpadded. The day is left unpadded here.
					if (Integer.toString(monthOfYear + 1).length()!= 2) {
						 date = (String.valueOf(year) + "-0"
								+ String.valueOf(monthOfYear + 1) + "-"
								+ String.valueOf(dayOfMonth));
					}else {
						date = (String.valueOf(year) + "-"
								+ String.valueOf(monthOfYear + 1) + "-"
								+ String.valueOf(dayOfMonth));
					}
					DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
					DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
					// Parsing and reformatting produces the display form "yyyy年MM月dd日" and
					// zero-pads the day as well, so day 5 shows as "05".
					String strDate = d1.format(d2.parse(date));						
					tv_bgdate.setText(strDate);
					//帐套启用日期判断
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					String now = date;
					// The picked date is compared with column 0 of the first cursor row. A null or
					// empty cursor throws inside the try, and the catch ends the handler silently
					// after the begin field was already set.
					Cursor csdate = Getzhangtaoriqi();
					csdate.moveToFirst();
					String strZTQYR = csdate.getString(0);
					csdate.close();
					Date dateEnd = sf.parse(now);
					Date QYEnd = sf.parse(strZTQYR);
					if (dateEnd.getTime() < QYEnd.getTime()) {
						DisplayToast("查询开始日期不能早于账套启用日期");
						// SetDate replaces both fields, so the begin/end check below reads the
						// replaced values, not the picked one.
						SetDate();
					}
					//开始日期与结束日期的判断
					String DBdate = tv_bgdate.getText().toString();
					// datetoDate turns the display text back into "yyyy-MM-dd". An empty or
					// unparsable field gives "", whose parse throws and ends the handler.
					Date BG = sf.parse(datetoDate(DBdate));
					String EDdate = tv_eddate.getText().toString();
					Date ED = sf.parse(datetoDate(EDdate));
					if (BG.getTime()>ED.getTime()) {
						DisplayToast("查询开始日期不能晚于结束日期");
						SetDate();
					}
				} catch (Exception e) {

				}
			}
		}, year, month, day);
		datePickerDialog.show();
	}
	/**
	 * Same flow as date1, but it writes and validates the end field.
	 */
	private void date2() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						try {
							String date;
							if (Integer.toString(monthOfYear + 1).length()!= 2) {
								 date = (String.valueOf(year) + "-0"
										+ String.valueOf(monthOfYear + 1) + "-"
										+ String.valueOf(dayOfMonth));
							}else {
								date = (String.valueOf(year) + "-"
										+ String.valueOf(monthOfYear + 1) + "-"
										+ String.valueOf(dayOfMonth));
							}
							DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");
							DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
							String strDate = d1.format(d2.parse(date));						
							tv_eddate.setText(strDate);
							//帐套启用日期判断
							SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
							String now = date;
							Cursor csdate = Getzhangtaoriqi();
							csdate.moveToFirst();
							String strZTQYR = csdate.getString(0);
							csdate.close();
							Date dateEnd = sf.parse(now);
							Date QYEnd = sf.parse(strZTQYR);
							if (dateEnd.getTime() < QYEnd.getTime()) {
								DisplayToast("查询结束日期不能早于账套启用日期");
								SetDate();
							}
							String DBdate = tv_bgdate.getText().toString();
							Date BG = sf.parse(datetoDate(DBdate));
							String EDdate = tv_eddate.getText().toString();
							Date ED = sf.parse(datetoDate(EDdate));
							if (BG.getTime()>ED.getTime()) {
								DisplayToast("查询开始日期不能晚晚于结束日期");
								SetDate();
							}
						} catch (Exception e) {

						}
					}
				}, year, month, day);
		datePickerDialog.show();
	}
	/**
	 * Computes December 1 and December 31 of the current year. It moves to the year's last day,
	 * sets day 1 for the begin date, then rolls the day back one for the end date.
	 */
	private void SetDate() {
		Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_YEAR, cal.getActualMaximum(Calendar.DAY_OF_YEAR));
        SimpleDateFormat datef = new SimpleDateFormat("yyyy年MM月dd日");
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date beginTime = cal.getTime();        
		String strbeg = datef.format(beginTime);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// roll wraps inside the month without carrying, so day 1 minus one becomes day 31 of
		// December and the month and year stay the same.
		cal.roll(Calendar.DAY_OF_MONTH,-1);
		Date endTime = cal.getTime();   
		String strend = datef.format(endTime);
		tv_bgdate.setText(strbeg);
		tv_eddate.setText(strend);
	}
	/**
	 * Returns a cursor over AWI_ZTQYRQ for every row of TBL_AccountWrapInfo. It returns null when
	 * EACommon.GetDB gives null, when the database is not open, or when the query throws, and in
	 * that last case the message is logged.
	 */
	private Cursor Getzhangtaoriqi() {
		Cursor cur;
		SQLiteDatabase mydatabase;
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			cur = null;
		else {
			mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
					null);
			if (mydatabase.isOpen()) {
				String[] col = {"AWI_ZTQYRQ"};
				try {
				cur = mydatabase.query("TBL_AccountWrapInfo",
						col, null,null,
						null, null, null);
				Integer.valueOf(cur.getCount());
				mydatabase.close();
				}
				catch (Exception e) {
					String sgg = e.getMessage();
					Log.e("tag:", sgg);
					cur = null;
				}
			}
			else
				cur = null;
		}
		return cur;
	}
	public void DisplayToast(String str) {
		Toast.makeText(AccountFind.this, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Converts "yyyy年MM月dd日" text to "yyyy-MM-dd". It returns "" when the input does not parse.
	 */
	private String datetoDate(String strDay) throws Exception{
		String strDate="";
		SimpleDateFormat datef = new SimpleDateFormat("yyyy年MM月dd日");
		DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			strDate = d2.format(datef.parse(strDay));
		} catch (Exception e) {
		}
		return strDate;
	}
			
}
