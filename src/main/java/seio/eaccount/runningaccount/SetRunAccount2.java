/*
 * Shows an account's entries for a date range in three lists, each switchable from its own tab:
 * income/expense rows from TBL_GatheringPayment, transfers from TBL_CMPAccountTransfer, and
 * receivable/payable rows from TBL_ReceivablePayable. onStart wires the views, resets the three
 * selection indexes to -1 and calls getBundle, which either replays a search through ShowData or
 * loads the range held in strDefaultDate through ShowLiuShui. Every list follows the same path: a
 * query method returns a Cursor, a monthpay method copies it into a list of maps, and an adapter
 * renders those maps, with the "img1" key marking the one selected row. The add, modify and delete
 * buttons read the selection through CodeAndType and check the accounting month from EACommon.
 * They then start an entry form or delete the row. onActivityResult only stores returned values in
 * fields that getBundle and ShowData read.
 */
package seio.eaccount.runningaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import seio.eaccount.common.EACommon;
import seio.eaccount.common.FormatMoney;
import seio.eaccount.tallyform.AddGatheringPaymentForm;
import seio.eaccount.tallyform.AddReceivablePayableForm;
import seio.eaccount.tallyform.EditReceivablePayableForm;
import seio.eaccount.tallyform.SetTransfer;
import seio.test.set.R;

public class SetRunAccount2 extends Activity {
	/**
	 * Root folder under external storage for the per-account HTML bill files that DelBillByMonth
	 * removes; PATH_USE names the next folder below it.
	 */
	private final String DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone";
	private final String PATH_USE = "MyData";
	/**
	 * CodeAndType reports a selection only while this is 7. ShowLiuShui and the three tab buttons
	 * set it to 7, while getBundle and result code 11 load it from extras.
	 */
	private int RunACCflag = 0;// 送去标识
	/**
	 * Which list is shown and acted on: 1 is data1 in listSZ, 2 is data2 in listZZ, 3 is data3 in
	 * listSF. CodeAndType and the refresh after a delete both switch on it.
	 */
	private int typeid = 0;
	private ImageButton btnSZ;
	private ImageButton btnZZ;
	private ImageButton btnSF;
	private ImageButton btnadd;
	private ImageButton btnmod;
	private ImageButton btndel;
	private ImageButton btnFind;
	private ImageButton btnback;
	private ListView listSZ;
	private ListView listZZ;
	private ListView listSF;
	private TextView txtFindDate;
	/**
	 * Holds a range as two yyyy-MM-dd dates joined by an em dash; Monthdate splits it on that
	 * dash, so the separator must be exactly that character.
	 */
	private String StrTitDate = "";// 送去本月时间
	/**
	 * Holds the same range in MM月dd日—MM月dd日 form. Monthdate writes it into txtFindDate.
	 */
	private String StrDateShow = "";// 显示到ui上的日期
	/**
	 * This is the range the three dated queries use, in yyyy-MM-dd—yyyy-MM-dd form. ShowLiuShui
	 * and the refresh after a delete split it on the em dash and read both halves, so a value
	 * without the dash makes index 1 throw.
	 */
	private String strDefaultDate = "";
	// -------------通用账项界面控件声明
	private Dialog jizhangdg;
	private LayoutInflater jizhangyout;
	View jizhangview;
	Button btn_tally_queren;
	Button btn_tally_quxiao;
	String[] contentString;
	/**
	 * Rows of the entry-kind dialog, each with a "type" label and an "img" flag that is "1" for
	 * the highlighted kind. Their order matches cases 0 to 4 of balanceIndex in both click
	 * handlers.
	 */
	private ArrayList<Map<String, Object>> data;// 存放记账list数据
	/**
	 * monthpay1, monthpay2 and monthpay3 replace data1, data2 and data3 with new lists on every
	 * reload. The adapters read these fields directly, so an existing adapter shows the new rows
	 * once notifyDataSetChanged runs.
	 */
	private ArrayList<Map<String, Object>> data1;// 收支
	private ArrayList<Map<String, Object>> data2;// 转账
	private ArrayList<Map<String, Object>> data3;// 收付
	/**
	 * onStart sets these to -1 each time it rebuilds the lists, so the first click only marks the
	 * clicked row.
	 */
	int intactselected = 0;
	int intactselected2 = 0;
	int intactselected3 = 0;
	/**
	 * Only ShowLiuShui and ShowData create these adapters. The tab buttons and the refresh after a
	 * delete only call notifyDataSetChanged on them.
	 */
	AccountAdapter1 actadapter1 = null;
	AccountAdapter2 actadapter2 = null;
	AccountAdapter3 actadapter3 = null;
	/**
	 * Index of the highlighted row in the entry-kind dialog. It is 0 by default, which matches the
	 * "1" img flag that initemainui gives the first row.
	 */
	private int balanceIndex = 0;
	MyAdapter adapter = null;
	/**
	 * Holds the tab last pressed, or the list number returned with result code 11. When it is
	 * non-zero, getBundle's non-search path uses it instead of the intent's RunACCType.
	 */
	private int Danju = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		WindowManager manage = this.getWindowManager();
		Display display = manage.getDefaultDisplay();
		// Both values are in pixels. btn_add_click only tests for exactly 320 by 480.
		screenWidth = display.getWidth();
		screenHeigth = display.getHeight();
		Log.i("width", String.valueOf(screenWidth));
		Log.i("Heigth", String.valueOf(screenHeigth));
		this.setContentView(R.layout.setrunaccount);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ShowView();
		intactselected = intactselected2 = intactselected3 = -1;
		getBundle();
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * Looks up each control and attaches the listener objects declared as fields further down;
	 * field initializers run at construction, so those objects already exist here. It ends with
	 * initemainui, which assigns a new Dialog over the one created just before it.
	 */
	private void ShowView() {
		txtFindDate = (TextView) findViewById(R.id.tvfindDate);
		btnback = (ImageButton) findViewById(R.id.fanhui);
		btnback.setOnClickListener(btn_back_click);
		btnSZ = (ImageButton) findViewById(R.id.imgbtnSZ);
		btnZZ = (ImageButton) findViewById(R.id.imgbtnZZ);
		btnSF = (ImageButton) findViewById(R.id.imgbtnSF);
		listSZ = (ListView) findViewById(R.id.lv_liushuiSZ);
		listSZ.setOnItemClickListener(lv_file_itemclick);
		listZZ = (ListView) findViewById(R.id.lv_liushuiZZ);
		listZZ.setOnItemClickListener(lv_file_itemclick2);
		listSF = (ListView) findViewById(R.id.lv_liushuiSF);
		listSF.setOnItemClickListener(lv_file_itemclick3);
		btnSZ.setOnClickListener(btn_SZ_click);
		btnZZ.setOnClickListener(btn_ZZ_click);
		btnSF.setOnClickListener(btn_SF_click);
		btnadd = (ImageButton) findViewById(R.id.imgbtnAdd);
		btnmod = (ImageButton) findViewById(R.id.imgbtnMod);
		btndel = (ImageButton) findViewById(R.id.imgbtnDel);
		btnadd.setOnClickListener(btn_add_click);
		btnmod.setOnClickListener(btn_mod_click);
		btndel.setOnClickListener(btn_del_click);
		btnFind = (ImageButton) findViewById(R.id.imgbtnFind);
		btnFind.setOnClickListener(btn_Find_click);
		jizhangdg = new Dialog(this);
		initemainui();
	}

	// 该方法在intent转回结果后自动执行
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Bundle bundle = null;
		// Branches on resultCode, not requestCode, so a result with one of these codes is handled
		// the same way whatever request started it. Any other code leaves every field unchanged.
		switch (resultCode) {
		// Code 11 carries a record id, one yyyy-MM-dd date and the list number as a string.
		// getFmortDate turns the date into a one-day range, and typeid and Danju both take the
		// list number. Integer.valueOf throws if Danju is missing or not numeric.
		case 11:
			Bundle dldata = intent.getExtras();
			RunACCflag = dldata.getInt("RunACCid");
			String getDate = dldata.getString("RunDTitle");
			getFmortDate(getDate);
			typeid = Integer.valueOf(dldata.getString("Danju"));
			Danju = Integer.valueOf(dldata.getString("Danju"));
			break;
		// Codes 20 and 21 deliver a search: the SQL text to run, the label to show, and the list
		// number, plus find. flg is set so getBundle keeps these values instead of the intent's.
		// Only code 20 keeps the whole Bundle in bundleFindaccount.
		case 20:
			bundleFindaccount = intent.getExtras();
			StrTableName = bundleFindaccount.getString("StrSqlGoback");
			StrDate = bundleFindaccount.getString("ChoosetheDate");
			StrData = bundleFindaccount.getInt("ChoosetheData");
			strfind = bundleFindaccount.getString("find");
			flg = true;
			break;
		case 21:

			bundle = new Bundle();
			bundle = intent.getExtras();
			StrTableName = bundle.getString("StrSqlGoback");
			StrDate = bundle.getString("ChoosetheDate");
			StrData = bundle.getInt("ChoosetheData");
			strfind = bundle.getString("find");
			flg = true;
			break;
		// Code 31 delivers a search by dates only: begin and end dates in yyyy年MM月dd日 form.
		// StrData 0 makes ShowData run all three queries.
		case 31:
			bundle = new Bundle();
			bundle = intent.getExtras();
			StrDate = bundle.getString("AccountFindDate");
			strfinddatebg = bundle.getString("AccountFindDatebg");
			strfinddateed = bundle.getString("AccountFindDateed");
			strfind = bundle.getString("find");
			StrData = 0;
			flg = true;

			break;
		default:
			break;

		}
	}

	/**
	 * Turns one yyyy-MM-dd date into a range that starts and ends on that day. It stores the range
	 * in yyyy-MM-dd—yyyy-MM-dd form in strDefaultDate and StrTitDate, and in MM月dd日—MM月dd日 form in
	 * StrDateShow. On a parse failure all three fields keep their old values, because the
	 * assignments come after every parse.
	 */
	private void getFmortDate(String Date) {
		final String thedate = Date;
		String findDate;
		String ToDate;
		String StrDate1;
		String StrDate2;
		try {
			/* 设置时间显示格式 */
			SimpleDateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat d1 = new SimpleDateFormat("MM月dd日");
			StrDate1 = d1.format(d2.parse(thedate));// 中文显示日期
			StrDate2 = d1.format(d2.parse(thedate));

			// Parsing and formatting again normalises the text; for example, a month written as 3
			// comes out as 03, so later substring and text comparisons see a fixed layout.
			findDate = d2.format(d2.parse(thedate)) + "—"
					+ d2.format(d2.parse(thedate));// 查询使用
			ToDate = StrDate1 + "—" + StrDate2;// 显示使用的开始到结束日期
			StrDateShow = ToDate;
			strDefaultDate = findDate;
			StrTitDate = findDate;
		} catch (Exception e) {

		}
	}

	/**
	 * Splits strDefaultDate at the em dash into begin and end. When strDefaultDate is empty, both
	 * slots stay null; a non-empty value without the dash makes strdate[1] throw.
	 */
	private String[] GetBandEDate() {
		String[] infoDate = new String[2];
		String Bgdate;
		String Eddate;
		if (strDefaultDate.length() > 0) {
			String[] strdate = strDefaultDate.split("—");
			Bgdate = strdate[0];
			Eddate = strdate[1];
			infoDate[0] = Bgdate;// 开始时间
			infoDate[1] = Eddate;// 结束时间
		}
		return infoDate;
	}

	/**
	 * Converts a range of two yyyy年MM月dd日 dates joined by an em dash into yyyy-MM-dd strings. It
	 * stores the converted pair in strDefaultDate and StrTitDate and returns it. If a half fails
	 * to parse, the catch leaves that half and any later half empty, so the stored range can hold
	 * empty halves.
	 */
	private String[] StringDatainfo(String StrDate) {
		String strDate1 = "";
		String strDate2 = "";
		// strDay[1] needs the input to contain the em dash. The tab buttons pass txtFindDate's
		// text here, so the label must be in yyyy年MM月dd日—yyyy年MM月dd日 form for both parses to
		// succeed.
		String[] strDay = StrDate.split("—");
		try {
			String year = String.valueOf(EACommon.GetAccountYear()).substring(
					0, 4)
					+ "年";
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		SimpleDateFormat datef = new SimpleDateFormat("yyyy年MM月dd日");// 中文显示日期
		DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");// 数据库查如数据
		try {
			strDate1 = d2.format(datef.parse(strDay[0]));
			strDate2 = d2.format(datef.parse(strDay[1]));
		} catch (Exception e) {

		}
		strDefaultDate = strDate1 + "—" + strDate2;// 查询使用
		StrTitDate = strDate1 + "—" + strDate2;
		String[] info = { strDate1, strDate2 };
		return info;
	}

	/**
	 * Rebuilds both range forms from StrTitDate: the MM月dd日 form goes to StrDateShow and the
	 * label, and the yyyy-MM-dd form goes to strDefaultDate and the return value. If a parse
	 * fails, the stack trace is printed and strDefaultDate becomes empty, while the label keeps
	 * the previous StrDateShow.
	 */
	private String Monthdate() {
		String[] DateInfo = StrTitDate.split("—");
		DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");// 数据库查询数据
		DateFormat d3 = new SimpleDateFormat("MM月dd日");// 中文显示日期
		String StBeg = DateInfo[0].toString();
		String StEnd = DateInfo[1].toString();
		String strDate = "";
		String bedate = "";
		try {
			strDate = d3.format(d2.parse(StBeg)) + "—"
					+ d3.format(d2.parse(StEnd));
			StrDateShow = strDate;
			bedate = d2.format(d2.parse(StBeg)) + "—"
					+ d2.format(d2.parse(StEnd));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		txtFindDate.setText(StrDateShow);
		strDefaultDate = bedate;// 查询使用时间
		return bedate;
	}

	// 用于接收返回当前的数据
	String strfind = "";
	/**
	 * Result codes 20, 21 and 31 set this flag; nothing in this class sets it back to false.
	 */
	boolean flg = false;

	/**
	 * Chooses one of two load paths on every start. With a non-empty find extra, it converts the
	 * stored search dates and lets ShowData run the search. Otherwise it fills RunACCflag and
	 * typeid from the intent where they are still 0, lets Danju override the list, and loads the
	 * range through ShowLiuShui. getExtras must return a Bundle that contains find, since
	 * strfind.length() is called directly.
	 */
	private void getBundle() {
		Bundle bundleself = this.getIntent().getExtras();
		strfind = bundleself.getString("find");
		RunACCflag = bundleself.getInt("RunACCid");
		typeid = bundleself.getInt("RunACCType");
		StrTitDate = bundleself.getString("RunTitle");
		if (strfind.length() > 0) {
			// Result codes 20, 21 and 31 set flg so that the search they delivered is not
			// overwritten by the one in the launching intent.
			if (flg == false) {
				StrDate = bundleself.getString("AccountFindDate");
				strfinddatebg = bundleself.getString("AccountFindDatebg");
				strfinddateed = bundleself.getString("AccountFindDateed");
				StrData = 0;
			}
			// strfinddatebg and strfinddateed are in yyyy年MM月dd日 form. Joining them with the em
			// dash gives StringDatainfo the input it parses, which also resets the query range.
			StringDatainfo(strfinddatebg + "—" + strfinddateed);
			ShowData();
		} else {
			Bundle bundle = this.getIntent().getExtras();
			if (RunACCflag == 0) {
				RunACCflag = bundle.getInt("RunACCid");
			}
			if (typeid == 0) {
				typeid = bundle.getInt("RunACCType");
			}
			// Danju is non-zero once a tab was pressed or result code 11 arrived, so the list
			// chosen last wins over the typeid read from the intent above.
			if (Danju != 0) {
				typeid = Danju;
			}
			// 第一次说不定null
			if (bundle.getString("RunTitle") == null
					|| bundle.getString("RunTitle").length() == 0) {
				StrTitDate = bundle.getString("RunTitle");
				strDefaultDate = StrTitDate;
				ShowLiuShui(typeid);
			} else {
				if (StrTitDate.length() <= 0 || strDefaultDate.length() <= 0) {
					StrTitDate = bundle.getString("RunTitle");
					strDefaultDate = StrTitDate;
				}
				// Monthdate derives strDefaultDate and the label from StrTitDate, which holds the
				// intent's RunTitle on this path. RunTitle must therefore be in
				// yyyy-MM-dd—yyyy-MM-dd form.
				Monthdate();
				ShowLiuShui(typeid);
			}

		}

	}

	/**
	 * Loads all three lists for the range in strDefaultDate and gives each one a new adapter. It
	 * then shows the list chosen by tid, highlights that tab's image and sets RunACCflag to 7, so
	 * CodeAndType will report a selection. A tid other than 1, 2 or 3 still loads the data but
	 * changes neither visibility nor the flag.
	 */
	private void ShowLiuShui(int tid) {

		Cursor c;
		int tpid = tid;
		// Index 1 exists only when strDefaultDate contains the em dash.
		String[] datesinfo = strDefaultDate.split("—");
		String StBeg = datesinfo[0].toString();
		String StEnd = datesinfo[1].toString();
		c = getPayMonth(StBeg, StEnd);
		monthpay1(c);
		// monthpay1 assigns data1 in both of its branches, so after a normal return data1 is
		// non-null and the adapter gets a list to read.
		if (data1 != null) {
			actadapter1 = new AccountAdapter1(this);
			listSZ.setAdapter(actadapter1);
			actadapter1.notifyDataSetChanged();
		}

		c = getTransfer(StBeg, StEnd);
		monthpay2(c);
		if (data2 != null) {
			actadapter2 = new AccountAdapter2(this);
			listZZ.setAdapter(actadapter2);
			actadapter2.notifyDataSetChanged();
		}
		c = getRPayMonth(StBeg, StEnd);
		monthpay3(c);
		if (data3 != null) {
			actadapter3 = new AccountAdapter3(this);
			listSF.setAdapter(actadapter3);
			actadapter3.notifyDataSetChanged();
		}
		switch (tpid) {
		case 1:
			listSZ.setVisibility(View.VISIBLE);// 收支
			listZZ.setVisibility(View.INVISIBLE);
			listSF.setVisibility(View.INVISIBLE);
			btnSZ.setImageResource(R.drawable.ls05);
			btnZZ.setImageResource(R.drawable.ls061);
			btnSF.setImageResource(R.drawable.ls071);
			RunACCflag = 7;
			typeid = 1;
			if (data1 != null) {
				actadapter1.notifyDataSetChanged();
			}
			break;
		case 2:
			listSZ.setVisibility(View.INVISIBLE);// 转账
			listZZ.setVisibility(View.VISIBLE);
			listSF.setVisibility(View.INVISIBLE);
			btnSZ.setImageResource(R.drawable.ls051);
			btnZZ.setImageResource(R.drawable.ls06);
			btnSF.setImageResource(R.drawable.ls071);
			RunACCflag = 7;
			typeid = 2;
			if (data2 != null) {
				actadapter2.notifyDataSetChanged();
			}
			break;
		case 3:
			listSZ.setVisibility(View.INVISIBLE);// 收付
			listZZ.setVisibility(View.INVISIBLE);
			listSF.setVisibility(View.VISIBLE);
			btnSZ.setImageResource(R.drawable.ls051);
			btnZZ.setImageResource(R.drawable.ls061);
			btnSF.setImageResource(R.drawable.ls07);
			RunACCflag = 7;
			typeid = 3;
			if (data3 != null) {
				actadapter3.notifyDataSetChanged();
			}
			break;
		default:
			break;

		}

	}

	// 查询--收支
	private Cursor getPayMonth(String Date1, String Date2) {
		// Returns income and expense rows dated from Date1 to Date2 inclusive, oldest first. The
		// columns are id, type name, money (0 when null), date, direction type, customer name and
		// detail name. The last two read (无) when the left join finds nothing. monthpay1 reads the
		// columns by these positions.
		String strsql = "";
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			return null;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// BETWEEN on these date strings compares text, so the range matches because
					// the bounds and the stored dates share the yyyy-MM-dd layout. The left joins
					// keep rows whose type, customer or detail is missing.
					strsql = "select TBL_GatheringPayment.TGP_GatheringPaymentId,TBL_GatheringPaymentType.GPT_GatheringPaymentTypeName,ifnull(TBL_GatheringPayment.TGP_Money,0),TBL_GatheringPayment.TGP_Date,"
							+ "TBL_GatheringPayment.TGP_GatheringPaymentType,ifnull(TBL_Customer.CTM_Name,'(无)'),ifnull(TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailName,'(无)') "
							+ "from TBL_GatheringPayment left JOIN TBL_GatheringPaymentType ON TBL_GatheringPayment.TGP_GatheringPaymentTypeId = TBL_GatheringPaymentType.GPT_GatheringPaymentTypeId "
							+ "left JOIN TBL_Customer ON TBL_GatheringPayment.TGP_CustomerId=TBL_Customer.CTM_Id "
							+ "left JOIN TBL_GatheringPaymentTypeDetail ON TBL_GatheringPayment.TGP_GatheringPaymentTypeDetailId=TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailId "
							+ "where TBL_GatheringPayment.TGP_Date Between ? and ?"
							+ " order by TBL_GatheringPayment.TGP_Date";
					// 执行查询
					Cursor cursor = mydatabase.rawQuery(strsql, new String[] {
							Date1, Date2 });
					// getCount makes an Android SQLiteCursor run the query and fill its window,
					// and here it runs before the database is closed on the next line.
					int ii = cursor.getCount();
					mydatabase.close();
					return cursor;
				} catch (Exception ex) {
					Log.e("tag:", ex.getMessage());
					return null;
				}
			}
			return null;
		}

	}

	/**
	 * Copies every row of the cursor into data1 as a map keyed by what each column holds, with
	 * img1 set to 0 so no row starts selected. An empty cursor gives an empty list. If reading a
	 * row throws, data1 keeps the rows copied so far.
	 */
	private void monthpay1(Cursor cs) {
		// moveToFirst comes before the count check, so the first getString in the loop reads row
		// 0.
		cs.moveToFirst();
		int i = 0;
		if (cs.getCount() > 0) {
			try {
				data1 = new ArrayList<Map<String, Object>>();
				// The loop stops at the row count or when moveToNext fails, whichever comes first,
				// so it ends after the last row either way.
				while (i < cs.getCount()) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("GatheringPaymentId", cs.getString(0));
					item.put("GatheringPaymentTypeName", cs.getString(1));
					// Money is kept as a Double; the adapter turns it into text with
					// String.valueOf before passing it to FormatMoney.
					item.put("Money", cs.getDouble(2));
					item.put("Date", cs.getString(3));
					item.put("GatheringPaymentType", cs.getString(4));
					item.put("CName", cs.getString(5));
					item.put("GatheringPaymentTypeDetailName", cs.getString(6));
					// img1 starts as the Integer 0, while ChangeAccountRadioImg stores the Strings
					// "1" and "0". Every reader compares String.valueOf of the value, so both
					// forms work.
					item.put("img1", 0);
					data1.add(item);
					i++;
					if (cs.moveToNext() == false) {
						break;
					}
				}
				cs.close();
			} catch (Exception e) {

			}
		} else {
			data1 = new ArrayList<Map<String, Object>>();
		}
		cs.close();
	}

	/**
	 * Renders data1 with runlistview rows and reads the outer field on every call, so replacing
	 * data1 and calling notifyDataSetChanged is enough to show a new load. getItem returns the
	 * live map, which ChangeAccountRadioImg edits in place.
	 */
	public class AccountAdapter1 extends BaseAdapter {
		private LayoutInflater inflater;

		public AccountAdapter1(Context c) {
			inflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return data1.size();
		}

		public Object getItem(int position) {
			return data1.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new row on every call and ignores convertView. The row shows the date in
		 * yyyy年MM月dd日 form, the coloured amount, a bracketed type label and the selection image
		 * from img1.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			String Sdate;
			String StrMoney;
			String Strmoney;
			String StrName;
			String StrType;
			TextView txtMoney;
			View myView = inflater.inflate(R.layout.runlistview, null);
			ImageView txtimg = (ImageView) myView
					.findViewById(R.id.list_radioimgs);
			TextView txtName = (TextView) myView
					.findViewById(R.id.txtitle);
			txtMoney = (TextView) myView.findViewById(R.id.txinfo);
			TextView txtType = (TextView) myView.findViewById(R.id.txtype);
			if (data1 != null) {
				StrName = String.valueOf(data1.get(position).get("Date"));
				SimpleDateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");// 中文显示日期
				DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");// 数据库查如数据
				Sdate = "";
				try {
					// A date that fails to parse shows as an empty string, not the raw text.
					Sdate = d1.format(d2.parse(StrName));
				} catch (Exception e) {
					Sdate = "";
				}
				// The label takes one of four shapes. For example, with type T, no detail and no
				// customer it is [T]; with detail D and customer C it is [T—D] C. The (无) marker
				// comes from the query's ifnull.
				if (data1.get(position).get("GatheringPaymentTypeDetailName")
						.equals("(无)")) {
					if (data1.get(position).get("CName").equals("(无)")) {
						StrType = "["
								+ data1.get(position).get(
										"GatheringPaymentTypeName") + "]";
					} else {
						StrType = "["
								+ data1.get(position).get(
										"GatheringPaymentTypeName") + "] "
								+ data1.get(position).get("CName");
					}
				} else {
					if (data1.get(position).get("CName").equals("(无)")) {
						StrType = "["
								+ data1.get(position).get(
										"GatheringPaymentTypeName")
								+ "—"
								+ data1.get(position).get(
										"GatheringPaymentTypeDetailName") + "]";
					} else {
						StrType = "["
								+ data1.get(position).get(
										"GatheringPaymentTypeName")
								+ "—"
								+ data1.get(position).get(
										"GatheringPaymentTypeDetailName") + "] "
								+ data1.get(position).get("CName");
					}
				}
				// Direction type "0" shows the amount in red and any other value in green. The
				// test compares the string read from column 4.
				if (data1.get(position).get("GatheringPaymentType")
						.equals("0")) {
					txtMoney.setTextColor(Color.rgb(190, 31, 10));
				} else {
					txtMoney.setTextColor(Color.rgb(14, 135, 14));
				}
				StrMoney = String.valueOf(data1.get(position).get("Money"));
				Strmoney = FormatMoney.getFormatMoney(StrMoney);
				txtMoney.setText(Strmoney);
				txtType.setText(StrType);
				txtName.setText(Sdate);
				// img1 "0", or the Integer 0, shows ls01; any other value shows ls02, which marks
				// the selected row.
				if (String.valueOf(data1.get(position).get("img1")).equals("0")) {
					txtimg.setBackgroundResource(R.drawable.ls01);
				} else {
					txtimg.setBackgroundResource(R.drawable.ls02);
				}
			}
			return myView;
		}
	}

	/**
	 * Sets or clears the selection flag on one data1 row through the adapter's live map, then
	 * redraws. The cast works because monthpay1 builds HashMap instances, and selectedItem must be
	 * a valid index into data1.
	 */
	private void ChangeAccountRadioImg(int selectedItem, boolean checked) {
		HashMap<String, Object> map = (HashMap<String, Object>) actadapter1
				.getItem(selectedItem);
		if (checked) {
			map.put("img1", "1");
		} else {
			map.put("img1", "0");
		}
		actadapter1.notifyDataSetChanged();
	}

	// listview的item单击事件定义
	private OnItemClickListener lv_file_itemclick = new OnItemClickListener() {
		// Keeps at most one data1 row flagged. The first click after a reset only flags the
		// clicked row; later clicks unflag the previous index and then flag the new one. Any
		// exception from an out-of-range index is logged and the click is dropped.
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			try {
				if (intactselected == -1) {
					intactselected = position;
					ChangeAccountRadioImg(position, true);
				} else {
					ChangeAccountRadioImg(intactselected, false);
					ChangeAccountRadioImg(position, true);
					intactselected = position;
				}
			} catch (Exception ex) {
				Log.e("tag", ex.getMessage());
				return;
			}
		}
	};
	// listview的item单击事件定义

	private OnItemClickListener lv_file_itemclick2 = new OnItemClickListener() {
		// Applies the same single-selection rule to data2, tracked by intactselected2.
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			try {
				if (intactselected2 == -1) {
					intactselected2 = position;
					ChangeAccountRadioImg2(position, true);
				} else {
					ChangeAccountRadioImg2(intactselected2, false);
					ChangeAccountRadioImg2(position, true);
					intactselected2 = position;
				}
			} catch (Exception ex) {
				Log.e("tag", ex.getMessage());
				return;
			}
		}
	};
	// listview的item单击事件定义

	private OnItemClickListener lv_file_itemclick3 = new OnItemClickListener() {
		// Applies the same single-selection rule to data3, tracked by intactselected3.
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			try {
				if (intactselected3 == -1) {
					intactselected3 = position;
					ChangeAccountRadioImg3(position, true);
				} else {
					ChangeAccountRadioImg3(intactselected3, false);
					ChangeAccountRadioImg3(position, true);
					intactselected3 = position;
				}
			} catch (Exception ex) {
				Log.e("tag", ex.getMessage());
				return;
			}
		}
	};
	// 查询--转账
	private Cursor getTransfer(String Date1, String Date2) {
		// Returns transfers dated Date1 to Date2, oldest first. The columns are id, money (0 when
		// null), date, source account name and target account name. The inner joins leave out any
		// transfer whose out or in account id has no matching TBL_CMPAccount row.
		String strsql = "";
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			return null;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// The account table is joined twice: alias A matches CAT_AccountTransferOut
					// and alias B matches CAT_AccountTransferIn. That gives the two account names
					// in this order.
					strsql = "select TBL_CMPAccountTransfer.CAT_AccountTransferId,ifnull(TBL_CMPAccountTransfer.CAT_Money,0)"
							+ ",TBL_CMPAccountTransfer.CAT_Date,A.CMP_AccountName,B.CMP_AccountName "
							+ "from TBL_CMPAccountTransfer Inner JOIN TBL_CMPAccount A ON A.CMP_AccountId=TBL_CMPAccountTransfer.CAT_AccountTransferOut "
							+ "Inner JOIN TBL_CMPAccount B ON B.CMP_AccountId=TBL_CMPAccountTransfer.CAT_AccountTransferIn "
							+ "where CAT_Date Between ? and ?"
							+ " order by CAT_Date ";
					// 执行查询
					Cursor cursor = mydatabase.rawQuery(strsql, new String[] {
							Date1, Date2 });
					int ii = cursor.getCount();
					mydatabase.close();
					return cursor;
				} catch (Exception ex) {
					Log.e("tag:", ex.getMessage());
					return null;
				}
			}
			return null;
		}

	}

	/**
	 * Does the same copy as monthpay1 for transfer rows into data2, keyed by column name, with
	 * img1 set to 0 and an empty list for an empty cursor.
	 */
	private void monthpay2(Cursor cs) {
		cs.moveToFirst();
		int i = 0;
		if (cs.getCount() > 0) {
			try {
				data2 = new ArrayList<Map<String, Object>>();
				while (i < cs.getCount()) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("CAT_AccountTransferId", cs.getString(0));
					item.put("CAT_Money", cs.getDouble(1));
					item.put("CAT_Date", cs.getString(2));
					item.put("ACMP_AccountName", cs.getString(3));
					item.put("BCMP_AccountName", cs.getString(4));
					item.put("img1", 0);
					data2.add(item);
					i++;
					if (cs.moveToNext() == false) {
						break;
					}
				}
				cs.close();
			} catch (Exception e) {

			}
		} else {
			data2 = new ArrayList<Map<String, Object>>();
		}
		cs.close();
	}

	/**
	 * Renders data2 in the same runlistview layout. Transfers carry no direction, so the amount
	 * keeps the layout's default colour.
	 */
	public class AccountAdapter2 extends BaseAdapter {
		private LayoutInflater inflater2;

		public AccountAdapter2(Context c) {
			inflater2 = LayoutInflater.from(c);
		}

		public int getCount() {
			return data2.size();
		}

		public Object getItem(int position) {
			return data2.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			String Sdate;
			String StrMoney;
			String Strmoney;
			String StrName;
			String StrType;
			TextView txtMoney;
			View myView = inflater2.inflate(R.layout.runlistview, null);
			ImageView txtimg = (ImageView) myView
					.findViewById(R.id.list_radioimgs);
			TextView txtName = (TextView) myView
					.findViewById(R.id.txtitle);
			txtMoney = (TextView) myView.findViewById(R.id.txinfo);
			TextView txtType = (TextView) myView.findViewById(R.id.txtype);
			if (data2 != null) {
				StrName = String.valueOf(data2.get(position).get("CAT_Date"));
				SimpleDateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");// 中文显示日期
				DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");// 数据库查如数据
				Sdate = "";
				try {
					Sdate = d1.format(d2.parse(StrName));

				} catch (Exception e) {
					Sdate = "";
				}
				// The label is the A (source) name, the text 转入, then the B (target) name.
				StrType = data2.get(position).get("ACMP_AccountName") + " 转入 "
						+ data2.get(position).get("BCMP_AccountName");
				StrMoney = String.valueOf(data2.get(position).get("CAT_Money"));
				Strmoney = FormatMoney.getFormatMoney(StrMoney);
				txtMoney.setText(Strmoney);
				txtType.setText(StrType);
				txtName.setText(Sdate);

				if (String.valueOf(data2.get(position).get("img1")).equals("0")) {
					txtimg.setBackgroundResource(R.drawable.ls01);
				} else {
					txtimg.setBackgroundResource(R.drawable.ls02);
				}
			}
			return myView;
		}
	}

	/**
	 * Does the same flag toggle as ChangeAccountRadioImg, on data2 through actadapter2.
	 */
	private void ChangeAccountRadioImg2(int selectedItem, boolean checked) {
		HashMap<String, Object> map = (HashMap<String, Object>) actadapter2
				.getItem(selectedItem);
		if (checked) {
			map.put("img1", "1");
		} else {
			map.put("img1", "0");
		}
		actadapter2.notifyDataSetChanged();
	}

	// 查询--收付
	private Cursor getRPayMonth(String Date1, String Date2) {
		// Returns receivable and payable rows for the range, oldest first. Unlike getPayMonth, the
		// type join is inner, so rows with no matching type are left out. Detail comes before
		// customer in the column order, and monthpay3 follows that order.
		String strsql = "";
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			return null;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					strsql = "select TBL_ReceivablePayable.TRP_ReceivablePayableId,TBL_GatheringPaymentType.GPT_GatheringPaymentTypeName,ifnull(TBL_ReceivablePayable.TRP_Money,0)"
							+ ",TBL_ReceivablePayable.TRP_Date,TBL_ReceivablePayable.TRP_ReceivablePayableType,ifnull(TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailName,'(无)'),ifnull(TBL_Customer.CTM_Name,'(无)')"
							+ " from TBL_ReceivablePayable INNER JOIN TBL_GatheringPaymentType on TBL_ReceivablePayable.TRP_GatheringPaymentTypeId=TBL_GatheringPaymentType.GPT_GatheringPaymentTypeId "
							+ "left join TBL_GatheringPaymentTypeDetail on TBL_ReceivablePayable.TRP_GatheringPaymentTypeDetailId=TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailId "
							+ "left join TBL_Customer on TBL_ReceivablePayable.TRP_CustomerId=TBL_Customer.CTM_Id "
							+ "where TBL_ReceivablePayable.TRP_Date Between ? and ?"
							+ " order by TBL_ReceivablePayable.TRP_Date";
					// 执行查询
					Cursor cursor = mydatabase.rawQuery(strsql, new String[] {
							Date1, Date2 });
					int ii = cursor.getCount();
					mydatabase.close();
					return cursor;
				} catch (Exception ex) {
					Log.e("tag:", ex.getMessage());
					return null;
				}
			}
			return null;
		}
	}

	/**
	 * Copies receivable and payable rows into data3 with the same loop and cursor handling as
	 * monthpay1. The keys keep the table's column names.
	 */
	private void monthpay3(Cursor cs) {
		cs.moveToFirst();
		int i = 0;
		if (cs.getCount() > 0) {
			try {
				data3 = new ArrayList<Map<String, Object>>();
				while (i < cs.getCount()) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("TRP_ReceivablePayableId", cs.getString(0));
					item.put("GPT_GatheringPaymentTypeName", cs.getString(1));
					item.put("TRP_Money", cs.getDouble(2));
					item.put("TRP_Date", cs.getString(3));
					item.put("TRP_ReceivablePayableType", cs.getString(4));
					item.put("GPT_GatheringPaymentTypeDetailName",
							cs.getString(5));
					item.put("CTM_Name", cs.getString(6));
					item.put("img1", 0);
					data3.add(item);
					i++;
					if (cs.moveToNext() == false) {
						break;
					}
				}
				cs.close();
			} catch (Exception e) {

			}
		} else {
			data3 = new ArrayList<Map<String, Object>>();
		}
		cs.close();
	}

	/**
	 * Renders data3 the way AccountAdapter1 renders data1. TRP_ReceivablePayableType decides the
	 * colour: red for "0", green otherwise.
	 */
	public class AccountAdapter3 extends BaseAdapter {
		private LayoutInflater inflater3;

		public AccountAdapter3(Context c) {
			inflater3 = LayoutInflater.from(c);
		}

		public int getCount() {
			return data3.size();
		}

		public Object getItem(int position) {
			return data3.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			String Sdate;
			String StrMoney;
			String Strmoney;
			String StrName;
			String StrType;
			TextView txtMoney;
			View myView = inflater3.inflate(R.layout.runlistview, null);
			ImageView txtimg = (ImageView) myView
					.findViewById(R.id.list_radioimgs);
			TextView txtName = (TextView) myView
					.findViewById(R.id.txtitle);
			txtMoney = (TextView) myView.findViewById(R.id.txinfo);
			TextView txtType = (TextView) myView.findViewById(R.id.txtype);
			if (data3 != null) {
				StrName = String.valueOf(data3.get(position).get("TRP_Date"));
				SimpleDateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");// 中文显示日期
				DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");// 数据库查如数据
				Sdate = "";
				try {
					Sdate = d1.format(d2.parse(StrName));
				} catch (Exception e) {
					Sdate = "";
				}
				// Builds the same four label shapes as the income/expense list, from the GPT_ and
				// CTM_ keys.
				if (data3.get(position).get("GPT_GatheringPaymentTypeDetailName")
						.equals("(无)")) {
					if (data3.get(position).get("CTM_Name").equals("(无)")) {
						StrType = "["
								+ data3.get(position).get(
										"GPT_GatheringPaymentTypeName") + "]";
					} else {
						StrType = "["
								+ data3.get(position).get(
										"GPT_GatheringPaymentTypeName") + "] "
								+ data3.get(position).get("CTM_Name");
					}
				} else {

					if (data3.get(position).get("CTM_Name").equals("(无)")) {
						StrType = "["
								+ data3.get(position).get(
										"GPT_GatheringPaymentTypeName")
								+ "—"
								+ data3.get(position).get(
										"GPT_GatheringPaymentTypeDetailName")
								+ "]";
					} else {
						StrType = "["
								+ data3.get(position).get(
										"GPT_GatheringPaymentTypeName")
								+ "—"
								+ data3.get(position).get(
										"GPT_GatheringPaymentTypeDetailName")
								+ "] "
								+ data3.get(position).get("CTM_Name");
					}
				}
				StrMoney = String.valueOf(data3.get(position).get("TRP_Money"));
				if (data3.get(position).get("TRP_ReceivablePayableType")
						.equals("0")) {
					txtMoney.setTextColor(Color.rgb(190, 31, 10));
				} else {
					txtMoney.setTextColor(Color.rgb(14, 135, 14));
				}
				Strmoney = FormatMoney.getFormatMoney(StrMoney);
				txtMoney.setText(Strmoney);
				txtType.setText(StrType);
				txtName.setText(Sdate);

				if (String.valueOf(data3.get(position).get("img1")).equals("0")) {
					txtimg.setBackgroundResource(R.drawable.ls01);
				} else {
					txtimg.setBackgroundResource(R.drawable.ls02);
				}
			}
			return myView;
		}
	}

	/**
	 * Does the same flag toggle as ChangeAccountRadioImg, on data3 through actadapter3.
	 */
	private void ChangeAccountRadioImg3(int selectedItem, boolean checked) {
		HashMap<String, Object> map = (HashMap<String, Object>) actadapter3
				.getItem(selectedItem);
		if (checked) {
			map.put("img1", "1");
		} else {
			map.put("img1", "0");
		}
		actadapter3.notifyDataSetChanged();
	}

	// -------------------通用账项界面listview的item单击事件
	private OnItemClickListener m_ListView_itemclick = new OnItemClickListener() {
		// A click on a kind moves the highlight, opens that kind's form at once with request code
		// 71, and closes the dialog. Positions 0 and 1 open AddGatheringPaymentForm with state 0
		// or 1 and mode ADD. Position 2 opens SetTransfer. Positions 3 and 4 open
		// AddReceivablePayableForm with state 0 or 1.
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The old row is unflagged before the new one is flagged, so exactly one row shows the
			// blue image.
			ChangeRadioImg(balanceIndex, false);
			ChangeRadioImg(position, true);
			balanceIndex = position;
			Intent intent = new Intent();
			switch (balanceIndex) {
			case 0:
				Bundle bundle = new Bundle();
				bundle.putInt("state", 0);
				bundle.putString("liushui", "liushui");
				bundle.putString("mode", "ADD");
				intent.setClass(SetRunAccount2.this, AddGatheringPaymentForm.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 71);
				break;
			case 1:
				bundle = new Bundle();
				bundle.putInt("state", 1);
				bundle.putString("liushui", "liushui");
				// -------------------------此处增加ADD值传入
				bundle.putString("mode", "ADD");
				intent.setClass(SetRunAccount2.this, AddGatheringPaymentForm.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 71);
				break;
			case 2:
				bundle = new Bundle();
				bundle.putString("liushui", "liushui");
				intent.setClass(SetRunAccount2.this, SetTransfer.class);
				startActivityForResult(intent, 71);
				break;
			case 3:
				bundle = new Bundle();
				bundle.putInt("state", 0);
				bundle.putString("liushui", "liushui");
				intent.setClass(SetRunAccount2.this, AddReceivablePayableForm.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 71);

				break;
			case 4:
				bundle = new Bundle();
				bundle.putInt("state", 1);
				bundle.putString("liushui", "liushui");
				intent.setClass(SetRunAccount2.this, AddReceivablePayableForm.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 71);
				break;

			default:
				break;

			}
			// The dialog closes after the form starts, so it is gone when this screen shows again.
			jizhangdg.cancel();
		}
	};

	// -------------------通用账项窗体点击确定按钮
	private OnClickListener btn_tally_queren_click = new OnClickListener() {
		// Opens the form for the kind in balanceIndex, with the same extras and request code 71 as
		// a list click. With no click since initemainui ran, balanceIndex is 0 and the first kind
		// opens.
		public void onClick(View arg0) {
			Intent it = new Intent();
			switch (balanceIndex) {
			case 0:
				Bundle bundle = new Bundle();
				bundle.putInt("state", 0);
				bundle.putString("liushui", "liushui");
				// -------------------------此处增加ADD值传入
				bundle.putString("mode", "ADD");
				it.setClass(SetRunAccount2.this, AddGatheringPaymentForm.class);
				it.putExtras(bundle);
				startActivityForResult(it, 71);
				break;
			case 1:
				bundle = new Bundle();
				bundle.putInt("state", 1);
				bundle.putString("liushui", "liushui");
				// -------------------------此处增加ADD值传入
				bundle.putString("mode", "ADD");
				it.setClass(SetRunAccount2.this, AddGatheringPaymentForm.class);
				it.putExtras(bundle);
				startActivityForResult(it, 71);
				break;
			case 2:
				bundle = new Bundle();
				bundle.putString("liushui", "liushui");
				it = new Intent(SetRunAccount2.this, SetTransfer.class);
				startActivityForResult(it, 71);
				break;
			case 3:
				bundle = new Bundle();
				bundle.putInt("state", 0);
				bundle.putString("liushui", "liushui");
				it.setClass(SetRunAccount2.this, AddReceivablePayableForm.class);
				it.putExtras(bundle);
				startActivityForResult(it, 71);
				break;
			case 4:
				bundle = new Bundle();
				bundle.putInt("state", 1);
				bundle.putString("liushui", "liushui");
				it.setClass(SetRunAccount2.this, AddReceivablePayableForm.class);
				it.putExtras(bundle);
				startActivityForResult(it, 71);
				break;
			default:
				break;
			}
			jizhangdg.cancel();
		}
	};
	// -------------------通用账项窗体点击取消按钮
	private OnClickListener btn_tally_quxiao_click = new OnClickListener() {
		public void onClick(View v) {
			// Closes the dialog without touching balanceIndex. The next start rebuilds the dialog
			// through initemainui, which sets balanceIndex back to 0.
			jizhangdg.cancel();
		}

	};

	/**
	 * Builds the entry-kind dialog. It inflates tallydlg, requests no title before setContentView,
	 * fills data with five rows in the order the click handlers switch on, and wires the list and
	 * both buttons. balanceIndex is reset to 0 to match the row created with img "1".
	 */
	private void initemainui() {
		jizhangyout = getLayoutInflater();
		jizhangview = jizhangyout.inflate(R.layout.tallydlg, null);
		jizhangdg = new Dialog(this);
		jizhangdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		jizhangdg.setContentView(jizhangview);
		ListView m_ListView = (ListView) jizhangview
				.findViewById(R.id.lst_tallylistdlg);
		contentString = new String[] { "收入", "支出", "转账", "应收", "应付" };
		data = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("type", "收入");
		item.put("img", "1");
		data.add(item);
		item = new HashMap<String, Object>();
		item.put("type", "支出");
		item.put("img", "0");
		data.add(item);
		item = new HashMap<String, Object>();
		item.put("type", "转账");
		item.put("img", "0");
		data.add(item);
		item = new HashMap<String, Object>();
		item.put("type", "应收");
		item.put("img", "0");
		data.add(item);
		item = new HashMap<String, Object>();
		item.put("type", "应付");
		item.put("img", "0");
		data.add(item);
		balanceIndex = 0;
		adapter = new MyAdapter(this);
		m_ListView.setAdapter(adapter);
		m_ListView.setOnItemClickListener(m_ListView_itemclick);
		btn_tally_queren = (Button) jizhangview.findViewById(R.id.tally_dlg_queren);
		btn_tally_queren.setOnClickListener(btn_tally_queren_click);
		btn_tally_quxiao = (Button) jizhangview.findViewById(R.id.tally_dlg_quxiao);
		btn_tally_quxiao.setOnClickListener(btn_tally_quxiao_click);
	};

	/**
	 * Renders data rows with tallylist: the label comes from "type", with a blue image for img "1"
	 * and a black one for "0". getItem returns the live map that ChangeRadioImg edits.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View myView = inflater.inflate(R.layout.tallylist, null);

			TextView txttype = (TextView) myView.findViewById(R.id.list_text_show);
			ImageView txtimg = (ImageView) myView
					.findViewById(R.id.list_radioImg);

			String strtat = (String) data.get(position).get("type");

			txttype.setText(strtat);

			// img is always stored as a String in this list, by initemainui and ChangeRadioImg, so
			// the cast holds.
			if (((String) data.get(position).get("img")).equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);
			} else {
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return myView;
		}
	}

	/**
	 * Flips one dialog row's img flag in place and redraws. The caller clears the old index before
	 * setting the new one.
	 */
	private void ChangeRadioImg(int selectedItem, boolean checked) {
		HashMap<String, Object> map = (HashMap<String, Object>) adapter
				.getItem(selectedItem);
		if (checked) {
			map.put("img", "1");
		} else {
			map.put("img", "0");
		}
		adapter.notifyDataSetChanged();
	}

	/************************************* 修改的代码部分 *****************************************************/
	// -------------------修改按钮点击
	private OnClickListener btn_mod_click = new OnClickListener() {
		// Edits the selected row. CodeAndType supplies the id, direction type and list number; the
		// accounting month decides canModOrDel; the list number picks the form, which starts with
		// request code 72. With nothing selected, the button only shows a toast.
		public void onClick(View arg0) {
			String[] StrAll = CodeAndType();
			String strAccountID = StrAll[0].toString();// 单据ID

			if (strAccountID.length() > 0) {
				// --------判断是否记账月的单据可以修改
				String canModOrDel = "";
				// If EACommon throws, canModOrDel stays empty and is passed on as an empty string.
				try {
					int KuaiJiMonth = EACommon.GetAccountMonth();
					// Accounting month 13 gives F at once. Otherwise getMonths compares the row's
					// month with the accounting month: a row in month 03 with accounting month 4
					// gives F, and a row in month 04 or later gives T.
					if (KuaiJiMonth == 13) {
						canModOrDel = "F";
					} else {
						if (getMonths(StrAll[0], StrAll[2]) == true) {
							canModOrDel = "T";
						} else {
							canModOrDel = "F";
						}
					}
				} catch (Exception ex) {

				}
				// ---------------------------------------------------------------------------------
				int stTPid = 0;
				String editid = "EDIT";
				Integer tpid = 0;
				// Transfers have no direction type, so StrAll[1] is empty for list 2 and state
				// becomes 0.
				if (StrAll[1].toString() != null
						&& StrAll[1].toString().length() != 0) {
					tpid = Integer.valueOf(StrAll[1].toString());// 单据类型
				}
				stTPid = Integer.valueOf(tpid);
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("id", strAccountID);// 传入单据ID
				bundle.putInt("state", stTPid);// 传入单据类型

				bundle.putString("mode", editid);// 修改标识EDIT
				bundle.putString("liushui", "liushui");// 流水界面改变使用
				bundle.putString("canModOrDel", canModOrDel);// 判断是否记账月的单据可以修改

				if (StrAll[2].toString().equals("1")) {
					it.setClass(SetRunAccount2.this, AddGatheringPaymentForm.class);
				} else if (StrAll[2].toString().equals("2")) {
					it.setClass(SetRunAccount2.this, SetTransfer.class);
				} else if (StrAll[2].toString().equals("3")) {
					it.setClass(SetRunAccount2.this, EditReceivablePayableForm.class);
				}
				it.putExtras(bundle);
				startActivityForResult(it, 72);// 对应上面的onActivityResult方法
			} else {
				DisplayToast("请先选择要修改的单据");
				return;
			}
		}
	};

	// 取选中单据的ID、类型及表标识
	private String[] CodeAndType() {
		// Returns the id, direction type and list number ("1", "2" or "3") of the flagged row in
		// the list named by typeid. It returns empty strings when RunACCflag is not 7, the list is
		// empty, nothing is selected or the row at the index is no longer flagged. Transfers leave
		// the type slot empty. The three checks are separate ifs, but typeid matches at most one.
		String CodeID = "";
		String StrType = "";
		String[] info = new String[3];
		String tablename = "";
		if (RunACCflag == 7) {
			if (typeid == 1 && actadapter1.getCount() > 0) {// 收支
				if (intactselected != -1) {// 当前没有选择了条目时不进入
					// The index alone is not enough: the row at it must still carry img1 "1",
					// which is false after a reload resets every flag to 0.
					if (String.valueOf(data1.get(intactselected).get("img1"))// 查找出选中的记录
							.equals("1")) {
						String ID = String.valueOf(data1.get(intactselected)
								.get("GatheringPaymentId"));
						CodeID = ID.toString();
						String type = String.valueOf(data1.get(intactselected)
								.get("GatheringPaymentType"));
						StrType = type.toString();
						tablename = "1";
					}
				}
			}
			if (typeid == 2 && actadapter2.getCount() > 0) {// 转账
				if (intactselected2 != -1) {// 当前没有选择了条目时不进入
					if (String.valueOf(data2.get(intactselected2).get("img1"))// 查找出选中的记录
							.equals("1")) {
						String ID = String.valueOf(data2.get(intactselected2)
								.get("CAT_AccountTransferId"));
						CodeID = ID.toString();
						tablename = "2";
					}
				}
			}
			if (typeid == 3 && actadapter3.getCount() > 0) {// 收付
				if (intactselected3 != -1) {// 当前没有选择了条目时不进入
					if (String.valueOf(data3.get(intactselected3).get("img1"))// 查找出选中的记录
							.equals("1")) {
						String ID = String.valueOf(data3.get(intactselected3)
								.get("TRP_ReceivablePayableId"));
						CodeID = ID.toString();
						String type = String.valueOf(data3.get(intactselected3)
								.get("TRP_ReceivablePayableType"));
						StrType = type.toString();
						tablename = "3";
					}
				}
			}
		}
		info[0] = CodeID;
		info[1] = StrType;
		info[2] = tablename;
		return info;
	}

	// 编辑时记账月判断
	private boolean getMonths(String id, String Type) {
		// Looks up the stored date of the row with this id in the table chosen by Type. It takes
		// characters 5 to 7 as the month, since they hold MM in yyyy-MM-dd, and returns true when
		// that month is at least EACommon's accounting month. A missing row or any exception
		// returns false.
		String Sql = "";
		String databaseFilename = EACommon.GetDB();
		boolean isModOrDel = false;
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		if (mydatabase.isOpen()) {
			try {
				if (Type.equals("1")) {
					Sql = "select TGP_Date from TBL_GatheringPayment where TGP_GatheringPaymentId="
							+ id;
				} else if (Type.equals("2")) {
					Sql = "select CAT_Date from TBL_CMPAccountTransfer where CAT_AccountTransferId="
							+ id;
				} else if (Type.equals("3")) {
					Sql = "select TRP_Date from TBL_ReceivablePayable where TRP_ReceivablePayableId="
							+ id;
				}
				Cursor cursor = mydatabase.rawQuery(Sql, null);
				int num = cursor.getCount();
				mydatabase.close();
				if (num > 0) {
					cursor.moveToFirst();
					String OldMonth = cursor.getString(0);
					// Example: a stored date whose month part is 07 gives NewMonth "07" and
					// IntDangQianMonth 7. With accounting month 8 the result is false; with 7 it
					// is true.
					String NewMonth = OldMonth.substring(5, 7);
					int IntDangQianMonth = Integer.valueOf(NewMonth);
					int KuaiJiMonth = EACommon.GetAccountMonth();

					if (IntDangQianMonth < KuaiJiMonth) {
						isModOrDel = false;
					} else {
						isModOrDel = true;
					}
				}
				cursor.close();

			} catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				if (mydatabase.isOpen()) {
					mydatabase.close();
				}
			}
		}
		return isModOrDel;
	}

	// ---------------------------------记账月份记录结束--------------------------------------------------------
	/************************************* 修改的代码部分结束 *****************************************************/

	/************************************* 删除的代码部分 *****************************************************/
	// 删除数据
	private OnClickListener btn_del_click = new OnClickListener() {
		// Deletes the selected row after checks. Accounting month 13 refuses with a toast;
		// otherwise getMonths must return true before a yes/no dialog appears. On yes, the current
		// month's bill page is removed, the row is deleted, and only the visible list reloads with
		// its selection reset.
		public void onClick(View arg0) {
			String[] StrAll = CodeAndType();
			if (StrAll[0].toString().length() > 0) {

				try {
					int KuaiJiMonth = EACommon.GetAccountMonth();
					if (KuaiJiMonth == 13) {
						String CurrentYear = EACommon.GetAccountYear()
								.toString().substring(0, 4);
						DisplayToast(CurrentYear + "年12期已结账，不能删除该期的单据");
					} else {
						if (getMonths(StrAll[0], StrAll[2]) == true) {
							new AlertDialog.Builder(SetRunAccount2.this)
									.setTitle("是否删除该单据？").setPositiveButton(
											"是",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// The callback reads the selection again with
													// CodeAndType, instead of using the array read when
													// the button was pressed.
													String[] StrAll = CodeAndType();
													String strAccounid = StrAll[0]
															.toString();// 单据ID
													String Stabel = StrAll[2]
															.toString();// 单据类型
													// strDefaultDate supplies the range for the reload
													// after deletion, so it must hold the em dash form.
													String[] datesinfo = strDefaultDate
															.split("—");// 当前显示日期
													String StBeg = datesinfo[0]
															.toString();
													String StEnd = datesinfo[1]
															.toString();
													// -----------------------------------------删除本期单据记录文件
													DelBillByMonth();
													// -----------------------------------------删除本期单据记录文件结束
													if (Delete(strAccounid,
															Stabel) == true) {
														// ----------------------删除数据后刷新
														Cursor c;
														// The reload keeps the existing adapter: monthpay
														// replaces the data field the adapter reads,
														// notifyDataSetChanged redraws, and the index
														// returns to -1 to match the unflagged rows.
														switch (typeid) {
														case 1:
															c = getPayMonth(
																	StBeg,
																	StEnd);
															monthpay1(c);
															actadapter1
																	.notifyDataSetChanged();
															intactselected = -1;
															break;
														case 2:
															c = getTransfer(
																	StBeg,
																	StEnd);
															monthpay2(c);
															actadapter2
																	.notifyDataSetChanged();
															intactselected2 = -1;
															break;
														case 3:
															c = getRPayMonth(
																	StBeg,
																	StEnd);
															monthpay3(c);
															actadapter3
																	.notifyDataSetChanged();
															intactselected3 = -1;
															break;
														default:
															break;
														}
														DisplayToast("删除成功");
													} else {
														DisplayToast("删除失败");
													}
												}
											}).setNegativeButton(
											"否",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
												}
											}).show();
						} else {
							try {
								// The toast names the previous period, i = accounting month − 1,
								// so accounting month 5 gives period 4. The toast is skipped when
								// the accounting month equals sf, the number at characters 5 to 7
								// of GetAccountYear, which the code's first-period check reads.
								int monthNow = EACommon.GetAccountMonth();
								int i = EACommon.GetAccountMonth() - 1;
								String year1 = EACommon.GetAccountYear()
										.toString().substring(0, 4);
								// -------------------首期判断
								int sf = Integer.valueOf(EACommon
										.GetAccountYear().toString()
										.substring(5, 7));
								if (monthNow != sf) {
									String CurrentYear = year1;
									DisplayToast(CurrentYear + "年" + i
											+ "期已结账，不能删除该期的单据");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				} catch (Exception ex) {
				}
			} else {
				DisplayToast("请选择要删除的单据");
				return;
			}
		}

	};

	/**
	 * Deletes one row by id from the table chosen by type 1, 2 or 3. It returns true when execSQL
	 * finishes, and false for a null database name or an exception. execSQL reports no row count,
	 * so an id that matches nothing also returns true. type must be numeric, because
	 * Integer.valueOf runs before any other check.
	 */
	private boolean Delete(String id, String type) {// 删除数据
		String strsql = "";
		String databaseFilename = EACommon.GetDB();
		int intType = Integer.valueOf(type);
		if (databaseFilename == null) {
			return false;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					if (intType == 1) {
						strsql = "Delete from TBL_GatheringPayment where TGP_GatheringPaymentId="
								+ id;
					} else if (intType == 2) {
						strsql = "Delete from TBL_CMPAccountTransfer where CAT_AccountTransferId="
								+ id;
					} else if (intType == 3) {
						strsql = "Delete from TBL_ReceivablePayable where TRP_ReceivablePayableId="
								+ id;
					}
					// 执行删除
					mydatabase.execSQL(strsql);
					mydatabase.close();
					return true;
				} catch (Exception ex) {
					Log.e("tag:", ex.getMessage());
					return false;
				}
			}
			return false;
		}

	}

	/************************************* 删除的代码部分结束 *****************************************************/

	// --------------------------删除文件及文件夹------------------------------------
	private void deletethenFile(File file) {

		// Removes a file, or a directory after recursively removing its contents, because
		// File.delete only removes empty directories. A path that does not exist only prints a
		// message.
		if (file.exists()) {// 判断文件是否存在
			if (file.isFile()) {// 判断是否是文件
				file.delete();// 删除文件
			} else if (file.isDirectory()) {// 否则如果它是一个目录
				File[] files = file.listFiles();// 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
					this.deletethenFile(files[i]);// 把每个文件用这个方法进行迭代
				}
			}
			file.delete();// 删除文件夹
		} else {
			System.out.println("所删除的文件不存在！" + '\n');
		}
	}

	/**
	 * Builds the path of the current accounting month's bill page, DATABASE_PATH/MyData/account
	 * name/year/html/bill/BILL_month.html, and deletes it if present. For example, month 6 gives
	 * BILL_6.html with no zero padding. Any exception is printed and ignored, so the caller goes
	 * on to delete the record.
	 */
	private void DelBillByMonth() {
		try {
			int intdelm = EACommon.GetAccountMonth();
			String strdelyear = EACommon.GetAccountYear().substring(0, 4);
			String strdbztmc = EACommon.GetAccountName();
			
			String strdelbillf = DATABASE_PATH + "/" + PATH_USE + "/"
					+ strdbztmc + "/" + strdelyear + "/" + "html" + "/" + "bill"
					+ "/" + "BILL_" + intdelm + ".html";
			
			File dlfl = new File(strdelbillf);
			if (dlfl.exists()) {
				deletethenFile(dlfl);
			}
		} catch (Exception eex) {
			eex.printStackTrace();
		}
	}

	// ----------------------------------删除文件及文件夹结束

	private OnClickListener btn_add_click = new OnClickListener() {
		// Accounting month 13 refuses with a toast. Otherwise the entry-kind dialog opens, sized
		// 300 by 411 on a display of exactly 320 by 480 pixels and 400 by 611 on every other
		// display. Exceptions from EACommon are swallowed, and then nothing is shown.
		public void onClick(View arg0) {
			try {
				int KuaiJiMonth = EACommon.GetAccountMonth();
				if (KuaiJiMonth == 13) {
					String CurrentYear = EACommon.GetAccountYear().substring(0,
							4);
					DisplayToast(CurrentYear + "年结账已完成，不能新增单据");
				} else {
					if (screenWidth == 320 && screenHeigth == 480) {
						jizhangdg.show();
						jizhangdg.getWindow().setLayout(300, 411);
					} else {
						jizhangdg.show();
						jizhangdg.getWindow().setLayout(400, 611);
					}
				}

			} catch (Exception ex) {
			}

		}
	};

	private OnClickListener btn_back_click = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	private OnClickListener btn_SZ_click = new OnClickListener() {
		// Switches to the income/expense list and reloads it for the range shown in txtFindDate,
		// which StringDatainfo parses as yyyy年MM月dd日—yyyy年MM月dd日. Danju and typeid record the
		// choice for CodeAndType and the next getBundle, and RunACCflag 7 allows selection. The
		// reloaded rows all have img1 0, so the index resets to -1.
		public void onClick(View v) {
			String DataAll = txtFindDate.getText().toString();// 送去的时间
			listSZ.setVisibility(View.VISIBLE);// 收支
			listZZ.setVisibility(View.INVISIBLE);
			listSF.setVisibility(View.INVISIBLE);
			btnSZ.setImageResource(R.drawable.ls05);
			btnZZ.setImageResource(R.drawable.ls061);
			btnSF.setImageResource(R.drawable.ls071);
			RunACCflag = 7;
			Danju = 1;
			typeid = 1;
			String[] Info = StringDatainfo(DataAll);
			String StBeg = Info[0];
			String StEnd = Info[1];
			Cursor c = getPayMonth(StBeg, StEnd);

			monthpay1(c);
			intactselected = -1;
			// This only notifies the existing actadapter1. ShowLiuShui or ShowData must have
			// created it already.
			if (data1 != null) {
				actadapter1.notifyDataSetChanged();
			}
		}
	};
	private OnClickListener btn_ZZ_click = new OnClickListener() {
		// Does the same switch as btn_SZ_click for the transfer list, with Danju and typeid set to
		// 2.
		public void onClick(View v) {
			String DataAll = txtFindDate.getText().toString();// 送去的时间
			listSZ.setVisibility(View.INVISIBLE);// 转账
			listZZ.setVisibility(View.VISIBLE);
			listSF.setVisibility(View.INVISIBLE);
			btnSZ.setImageResource(R.drawable.ls051);
			btnZZ.setImageResource(R.drawable.ls06);
			btnSF.setImageResource(R.drawable.ls071);
			RunACCflag = 7;
			Danju = 2;
			typeid = 2;
			String[] Info = StringDatainfo(DataAll);
			String StBeg = Info[0];
			String StEnd = Info[1];
			Cursor c = getTransfer(StBeg, StEnd);
			monthpay2(c);
			intactselected2 = -1;
			if (data2 != null) {
				actadapter2.notifyDataSetChanged();
			}
		}
	};
	private OnClickListener btn_SF_click = new OnClickListener() {
		// Does the same switch as btn_SZ_click for the receivable/payable list, with Danju and
		// typeid set to 3.
		public void onClick(View v) {
			String DataAll = txtFindDate.getText().toString();// 送去的时间
			listSZ.setVisibility(View.INVISIBLE);// 收付
			listZZ.setVisibility(View.INVISIBLE);
			listSF.setVisibility(View.VISIBLE);
			btnSZ.setImageResource(R.drawable.ls051);
			btnZZ.setImageResource(R.drawable.ls061);
			btnSF.setImageResource(R.drawable.ls07);
			RunACCflag = 7;
			Danju = 3;
			typeid = 3;
			String[] Info = StringDatainfo(DataAll);
			String StBeg = Info[0];
			String StEnd = Info[1];
			Cursor c = getRPayMonth(StBeg, StEnd);
			monthpay3(c);
			intactselected3 = -1;
			if (data3 != null) {
				actadapter3.notifyDataSetChanged();
			}
		}
	};
	// 查询---
	private OnClickListener btn_Find_click = new OnClickListener() {
		// Opens AccountFind with request code 58, passing the label text and flg 1. Any result it
		// returns reaches onActivityResult, which switches on the result code.
		public void onClick(View v) {
			String TheDate = txtFindDate.getText().toString();// 送去的时间
			Bundle bundle = new Bundle();
			bundle.putString("SetTheDate", TheDate);
			bundle.putInt("flg", 1);
			Intent intent = new Intent();
			intent.setClass(SetRunAccount2.this, AccountFind.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 58);
		}
	};
	/**
	 * SQL text of a returned search (result codes 20 and 21). ShowData runs it through getcs when
	 * StrData is 1, 2 or 3.
	 */
	String StrTableName = "";
	/**
	 * Label text for a search; ShowData writes it into txtFindDate.
	 */
	String StrDate = "";
	/**
	 * Starts as an empty Bundle, and only result code 20 replaces it. ShowData's null check fails
	 * only if that result carried no extras.
	 */
	Bundle bundleFindaccount = new Bundle();
	/**
	 * Search begin and end dates in yyyy年MM月dd日 form, taken from result code 31 or the intent. The
	 * three getStrSql methods convert them into yyyy-MM-dd bounds.
	 */
	String strfinddatebg = "";
	String strfinddateed = "";
	/**
	 * Converted yyyy-MM-dd bounds, rewritten by each getStrSql method every time it builds a
	 * query.
	 */
	String StrFBGDate = "";
	String StrFENDate = "";

	/**
	 * Pixel size recorded in onCreate and read by btn_add_click.
	 */
	int screenWidth;
	int screenHeigth;
	/**
	 * The list choice for a search: 1, 2 or 3 loads only that list from StrTableName, and 0 builds
	 * all three queries from the date bounds.
	 */
	int StrData = 0;

	/**
	 * Shows a search result. For StrData 1 to 3 it runs the returned SQL into that one list and
	 * shows it. For 0, or when bundleFindaccount is null, it loads all three lists from the date
	 * bounds. Each step sets visibility and typeid, so the third list ends up visible with typeid
	 * 3. strfind is cleared at the end, and RunACCflag is left as it was.
	 */
	private void ShowData() {
		if (bundleFindaccount != null) {

			if (StrData == 1) {// 收支
				// StrTableName must hold a full SELECT with the column order that monthpay1
				// expects.
				Cursor cursor = getcs(StrTableName);
				monthpay1(cursor);
				txtFindDate.setText(StrDate);
				listSZ.setVisibility(View.VISIBLE);// 收支
				listZZ.setVisibility(View.INVISIBLE);
				listSF.setVisibility(View.INVISIBLE);
				btnSZ.setImageResource(R.drawable.ls05);
				btnZZ.setImageResource(R.drawable.ls061);
				btnSF.setImageResource(R.drawable.ls071);
				typeid = StrData;
				if (data1 != null) {
					actadapter1 = new AccountAdapter1(this);
					listSZ.setAdapter(actadapter1);
				}
			} else if (StrData == 2) {// 转账
				Cursor cursor = getcs(StrTableName);
				monthpay2(cursor);
				txtFindDate.setText(StrDate);
				listZZ.setVisibility(View.VISIBLE);// 转账
				listSZ.setVisibility(View.INVISIBLE);
				listSF.setVisibility(View.INVISIBLE);
				btnSZ.setImageResource(R.drawable.ls051);
				btnZZ.setImageResource(R.drawable.ls06);
				btnSF.setImageResource(R.drawable.ls071);
				typeid = StrData;
				if (data2 != null) {
					actadapter2 = new AccountAdapter2(this);
					listZZ.setAdapter(actadapter2);
				}
			} else if (StrData == 3) {// 收付
				Cursor cursor = getcs(StrTableName);
				monthpay3(cursor);
				txtFindDate.setText(StrDate);
				listSF.setVisibility(View.VISIBLE);// 收付
				listZZ.setVisibility(View.INVISIBLE);
				listSZ.setVisibility(View.INVISIBLE);
				btnSZ.setImageResource(R.drawable.ls051);
				btnZZ.setImageResource(R.drawable.ls061);
				btnSF.setImageResource(R.drawable.ls07);
				typeid = StrData;
				if (data3 != null) {
					actadapter3 = new AccountAdapter3(this);
					listSF.setAdapter(actadapter3);
				}
			} else if (StrData == 0) {// 都选时
				// A local StrTableName hides the field here, so this branch builds its SQL from
				// the date bounds and ignores any returned SQL text.
				String StrTableName = getStrSql();
				Cursor cursor = getcs(StrTableName);
				monthpay1(cursor);
				txtFindDate.setText(StrDate);
				listSZ.setVisibility(View.VISIBLE);// 收支
				listZZ.setVisibility(View.INVISIBLE);
				listSF.setVisibility(View.INVISIBLE);
				btnSZ.setImageResource(R.drawable.ls05);
				btnZZ.setImageResource(R.drawable.ls061);
				btnSF.setImageResource(R.drawable.ls071);
				typeid = 1;
				if (data1 != null) {
					actadapter1 = new AccountAdapter1(this);
					listSZ.setAdapter(actadapter1);
				}
				// 转账
				StrTableName = getStrSql3();
				Cursor cursor2 = getcs(StrTableName);
				monthpay2(cursor2);
				txtFindDate.setText(StrDate);
				listZZ.setVisibility(View.VISIBLE);// 转账
				listSZ.setVisibility(View.INVISIBLE);
				listSF.setVisibility(View.INVISIBLE);
				btnSZ.setImageResource(R.drawable.ls051);
				btnZZ.setImageResource(R.drawable.ls06);
				btnSF.setImageResource(R.drawable.ls071);
				typeid = 2;
				if (data2 != null) {
					actadapter2 = new AccountAdapter2(this);
					listZZ.setAdapter(actadapter2);
				}
				// 收付
				StrTableName = getStrSql2();
				Cursor cursor3 = getcs(StrTableName);
				monthpay3(cursor3);
				txtFindDate.setText(StrDate);
				listSF.setVisibility(View.VISIBLE);// 收付
				listZZ.setVisibility(View.INVISIBLE);
				listSZ.setVisibility(View.INVISIBLE);
				btnSZ.setImageResource(R.drawable.ls051);
				btnZZ.setImageResource(R.drawable.ls061);
				btnSF.setImageResource(R.drawable.ls07);
				typeid = 3;
				if (data3 != null) {
					actadapter3 = new AccountAdapter3(this);
					listSF.setAdapter(actadapter3);
				}
			}
		} else {
			// 收支
			String StrTableName = getStrSql();
			Cursor cursor = getcs(StrTableName);
			monthpay1(cursor);
			txtFindDate.setText(StrDate);
			listSZ.setVisibility(View.VISIBLE);// 收支
			listZZ.setVisibility(View.INVISIBLE);
			listSF.setVisibility(View.INVISIBLE);
			btnSZ.setImageResource(R.drawable.ls05);
			btnZZ.setImageResource(R.drawable.ls061);
			btnSF.setImageResource(R.drawable.ls071);
			typeid = 1;
			if (data1 != null) {
				actadapter1 = new AccountAdapter1(this);
				listSZ.setAdapter(actadapter1);
			}
			// 转账
			StrTableName = getStrSql3();
			Cursor cursor2 = getcs(StrTableName);
			monthpay2(cursor2);
			txtFindDate.setText(StrDate);
			listZZ.setVisibility(View.VISIBLE);// 转账
			listSZ.setVisibility(View.INVISIBLE);
			listSF.setVisibility(View.INVISIBLE);
			btnSZ.setImageResource(R.drawable.ls051);
			btnZZ.setImageResource(R.drawable.ls06);
			btnSF.setImageResource(R.drawable.ls071);
			typeid = 2;
			if (data2 != null) {
				actadapter2 = new AccountAdapter2(this);
				listZZ.setAdapter(actadapter2);
			}
			// 收付
			StrTableName = getStrSql2();
			Cursor cursor3 = getcs(StrTableName);
			monthpay3(cursor3);
			txtFindDate.setText(StrDate);
			listSF.setVisibility(View.VISIBLE);// 收付
			listZZ.setVisibility(View.INVISIBLE);
			listSZ.setVisibility(View.INVISIBLE);
			btnSZ.setImageResource(R.drawable.ls051);
			btnZZ.setImageResource(R.drawable.ls061);
			btnSF.setImageResource(R.drawable.ls07);
			typeid = 3;
			if (data3 != null) {
				actadapter3 = new AccountAdapter3(this);
				listSF.setAdapter(actadapter3);
			}
		}

		strfind = "";
	}

	// 收支
	private String getStrSql() {
		// Builds the income/expense SELECT with the same columns as getPayMonth but no ORDER BY,
		// then adds a WHERE clause with the search bounds quoted as text. If either bound fails to
		// parse, the WHERE clause is left out and every row is returned.
		String strsql = "select TBL_GatheringPayment.TGP_GatheringPaymentId,TBL_GatheringPaymentType.GPT_GatheringPaymentTypeName"
				+ ",ifnull(TBL_GatheringPayment.TGP_Money,0),TBL_GatheringPayment.TGP_Date,"
				+ "TBL_GatheringPayment.TGP_GatheringPaymentType,ifnull(TBL_Customer.CTM_Name,'(无)')"
				+ ",ifnull(TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailName,'(无)')"
				+ " from TBL_GatheringPayment left JOIN TBL_GatheringPaymentType ON TBL_GatheringPayment.TGP_GatheringPaymentTypeId"
				+ " = TBL_GatheringPaymentType.GPT_GatheringPaymentTypeId left JOIN TBL_Customer ON "
				+ "TBL_GatheringPayment.TGP_CustomerId=TBL_Customer.CTM_Id left JOIN TBL_GatheringPaymentTypeDetail ON TBL_GatheringPayment.TGP_GatheringPaymentTypeDetailId="
				+ "TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailId ";
		String strSqlWhere = "";
		DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");// 中文显示日期
		DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");// 数据库查如数据
		try {
			StrFBGDate = d2.format(d1.parse(strfinddatebg));
			StrFENDate = d2.format(d1.parse(strfinddateed));
			strSqlWhere = strSqlWhere + "  where "
					+ "TBL_GatheringPayment.TGP_Date" + " Between "
					+ "'" + StrFBGDate + "' " + " and " + " '" + StrFENDate
					+ "'" + " ";
		} catch (Exception e) {
		}
		strsql = strsql + strSqlWhere;
		return strsql;
	}

	// 收付
	private String getStrSql2() {
		// Builds the receivable/payable version of getStrSql, matching getRPayMonth's columns and
		// its inner join on type. A parse failure likewise drops the WHERE clause.
		String strsql = "select TBL_ReceivablePayable.TRP_ReceivablePayableId,TBL_GatheringPaymentType.GPT_GatheringPaymentTypeName,ifnull(TBL_ReceivablePayable.TRP_Money,0)"
				+ ",TBL_ReceivablePayable.TRP_Date,TBL_ReceivablePayable.TRP_ReceivablePayableType,"
				+ "ifnull(TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailName,'(无)'),ifnull(TBL_Customer.CTM_Name,'(无)')"
				+ " from TBL_ReceivablePayable INNER JOIN TBL_GatheringPaymentType on TBL_ReceivablePayable.TRP_GatheringPaymentTypeId=TBL_GatheringPaymentType.GPT_GatheringPaymentTypeId "
				+ "left join TBL_GatheringPaymentTypeDetail on TBL_ReceivablePayable.TRP_GatheringPaymentTypeDetailId=TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailId "
				+ "left join TBL_Customer on TBL_ReceivablePayable.TRP_CustomerId=TBL_Customer.CTM_Id ";
		String strSqlWhere = "";
		DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");// 中文显示日期
		DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");// 数据库查如数据
		try {
			StrFBGDate = d2.format(d1.parse(strfinddatebg));
			StrFENDate = d2.format(d1.parse(strfinddateed));
			strSqlWhere = strSqlWhere + "  where "
					+ "TBL_ReceivablePayable.TRP_Date" + " Between "
					+ "'" + StrFBGDate + "' " + " and " + " '" + StrFENDate
					+ "'" + " ";
		} catch (Exception e) {
		}
		strsql = strsql + strSqlWhere;
		return strsql;
	}

	// 转账
	private String getStrSql3() {
		// Builds the transfer version, matching getTransfer's columns. With no ORDER BY, rows come
		// in whatever order SQLite returns them.
		String strsql = "select TBL_CMPAccountTransfer.CAT_AccountTransferId,ifnull(TBL_CMPAccountTransfer.CAT_Money,0)"
				+ ",TBL_CMPAccountTransfer.CAT_Date,A.CMP_AccountName,B.CMP_AccountName "
				+ "from TBL_CMPAccountTransfer Inner JOIN TBL_CMPAccount A ON A.CMP_AccountId=TBL_CMPAccountTransfer.CAT_AccountTransferOut "
				+ "Inner JOIN TBL_CMPAccount B ON B.CMP_AccountId=TBL_CMPAccountTransfer.CAT_AccountTransferIn ";
		String strSqlWhere = "";
		DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");// 中文显示日期
		DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");// 数据库查如数据
		try {
			StrFBGDate = d2.format(d1.parse(strfinddatebg));
			StrFENDate = d2.format(d1.parse(strfinddateed));
			strSqlWhere = strSqlWhere + "  where TBL_CMPAccountTransfer.CAT_Date Between " + "'"
					+ StrFBGDate + "' " + " and " + " '" + StrFENDate + "'"
					+ " ";
		} catch (Exception e) {
		}
		strsql = strsql + strSqlWhere;
		return strsql;
	}

	// 执行SELECT语句并返回游标
	public Cursor getcs(String Sql) {

		// Runs any SELECT text with no arguments and returns its cursor, closing the database
		// first, as the dated queries do. It returns null when there is no database name or the
		// query throws.
		String strsql = "";
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			return null;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					strsql = Sql;
					// 执行查询
					Cursor cursor = mydatabase.rawQuery(strsql, null);
					int ii = cursor.getCount();
					mydatabase.close();
					return cursor;
				} catch (Exception ex) {
					Log.e("tag:", ex.getMessage());
					return null;
				}
			}
			return null;
		}

	}
}
