/*
 * Runs the entry form for one income or expense row of TBL_GatheringPayment, in ADD or EDIT mode.
 * onStart rebuilds every view and picker dialog. It takes field values from the launching extras
 * (plus a database read in EDIT), or from bundlecamer, which holds what the last child screen
 * handed back through onActivityResult. The account, category, sub-category, customer and
 * receivable/payable pickers each pair a list of maps, where "img" "1" marks the selection, with
 * an adapter and an index field. Save checks amount, date, balance, link limit and categories,
 * writes the row, moves the picture into PHOTO and returns a result.
 */
package seio.eaccount.tallyform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
import seio.eaccount.account.SetAddAccount;
import seio.eaccount.common.DigitPasswordKeyPad;
import seio.eaccount.common.EACommon;
import seio.eaccount.common.FormatMoney;
import seio.eaccount.main.Cal;
import seio.eaccount.main.EACamera;
import seio.eaccount.main.EX07_15;
import seio.eaccount.main.numSelectRate;
import seio.eaccount.set.SortSonManager;
import seio.eaccount.setform.CustomerManageForm;
import seio.test.set.R;

/**
 * Form for adding, editing or viewing one income or expense entry. The whole screen is rebuilt in
 * onStart, so every return to this activity re-runs the setup below and re-reads its source data.
 * Form for one gathering or payment entry. intstate is matched against TGP_GatheringPaymentType,
 * and the balance query treats type 0 as money in and type 1 as money out.
 */
public class AddGatheringPaymentForm extends Activity {
	/**
	 * Buttons for the form rows. onStart looks each one up again after setContentView, so these
	 * references always point at the views of the latest start.
	 */
	ImageButton btn_code, btn_account, btn_sort, btn_sonsort, btn_summary,
			btn_customer, btn_receivablepayable, btn_date, btn_money;
	ImageButton btn_save, btn_back;
	ImageButton btn_edit_save, btn_edit_back, btn_zhaoxiang;
	ImageButton btn_del;
	ImageButton btn_danjuhao;
	private ImageButton btnfanhui;
	Button btn_type_queren, btn_type_quxiao;
	Button btn_account_queren, btn_account_fanhui, btn_account_xinzeng;
	Button btn_sontype_queren, btn_sontype_quxiao, btn_sontype_xinzeng;
	Button btn_customer_queren, btn_customer_add, btn_customer_quxiao;
	Button btn_randp_queren, btn_randp_add, btn_randp_quxiao;
	Button btn_selectrate;
	TextView txt_zhaiyao, txt_riqi, txt_money, txt_bianma,
			txt_account_show, txt_type_show, txt_sontype_show,
			txt_customer_show, txt_customer_title, txt_randp_show,
			txt_randp_title, txt_danjuhao, txt_selrandp_title, txt_randp_date,
			txt_randp_type, txt_randp_money, txt_randp_jine;
	ListView lv_selsontype, lv_selrandp;
	/**
	 * Holds the extras of the last child-screen result, because onActivityResult replaces it with
	 * intent.getExtras(). onStart reads form fields from it when flagCamera is 1 or when
	 * strctrlflag is non-empty. Until a result arrives it is an empty bundle, so any getString on
	 * it gives null.
	 */
	Bundle bundlecamer = new Bundle();
	ImageView iv_title_show;
	TextView txtgptitle;// 标题
	/**
	 * True while the amount keypad view is shown. btn_money_click uses it to choose between
	 * showing and hiding the pad. onStart resets it to false because it adds a fresh, invisible
	 * pad each time.
	 */
	boolean blishow;
	private Context content;
	/**
	 * Path of the current bill picture. In EDIT it starts as the stored TGP_BillPhotoPath, and a
	 * child result replaces it with its "KEY_PICT" extra. Insert and update do not store this
	 * path: they store PHOTO plus its last path segment, and savePicture moves the file to match.
	 */
	private String picURL;
	private Dialog accountdg;
	private LayoutInflater accountout;
	View accountview;
	/**
	 * Lists taken from a child's returned bundle before they are assigned to the live list fields
	 * during the restore in onStart.
	 */
	private ArrayList<Map<String, Object>> accounttempdata;
	private ArrayList<Map<String, Object>> customerdata;
	private ArrayList<Map<String, Object>> customertempdata;
	private LayoutInflater customerout;
	private Dialog customerdg;
	View customerview;
	/**
	 * Rows of the receivable/payable dialog. Row 0 is always the "(無)" placeholder built by
	 * gettherandpinfo, with an empty id, so choosing index 0 removes the link.
	 */
	private ArrayList<Map<String, Object>> randpdata;
	private Dialog randpdg;
	private LayoutInflater randpout;
	private ArrayList<Map<String, Object>> randptdata;
	View randpview;
	/**
	 * Either the sub-categories of strtypeid, loaded by getthesontypeinfo, or the single blank row
	 * from initsontypeinfo when no category is chosen. SonTypeAdapter reads this field at call
	 * time, so reassigning it and then calling notifyDataSetChanged shows the new list.
	 */
	private ArrayList<Map<String, Object>> sontypedata;
	private Dialog sontypedg;
	private LayoutInflater sontypeout;
	private ArrayList<Map<String, Object>> sontypetempdata;
	View sontypeview;
	/**
	 * Categories whose GPT_GatheringPaymentType equals intstate, so an income form lists only
	 * income categories and an expense form only expense ones.
	 */
	private ArrayList<Map<String, Object>> typedata;
	private Dialog typedg;
	private LayoutInflater typeout;
	private ArrayList<Map<String, Object>> typetempdata;
	View typeview;
	private DigitPasswordKeyPad dpk;
	private View passwdview;
	/**
	 * Id of the chosen account. It is empty in a plain ADD until the user picks one, and save
	 * refuses to continue while it is empty.
	 */
	String straccountid;
	String strchakan;
	String strcode;
	String strcustomerid;
	private String streditid;
	/**
	 * Amount last handed back by a child screen or by the keypad. The strctrlflag restore shows it
	 * when strquxiao is set to anything but "quxiao".
	 */
	String streditmoneyshow;
	String strgetpaydate;
	String strisliushui;
	/**
	 * Amount of the entry as it was saved, set only in EDIT. Save and geteditaccountinfo add it
	 * back to the balance, and save adds it to the open amount, so the entry is not counted
	 * against itself.
	 */
	String strlaojine;
	/**
	 * Account of the entry as it was saved, set only in EDIT. Only that account gets strlaojine
	 * added back to its balance.
	 */
	String strlaozhanghuid;
	/**
	 * Either "ADD" or "EDIT", from the intent's "mode" extra or from bundlecamer. Many branches
	 * call equals on it directly, so every launch and child result must supply it.
	 */
	private String strmode;
	String strmoney;
	String strquxiao;
	/**
	 * Id of the linked receivable or payable. An empty string means no link, and save turns null
	 * into empty before writing.
	 */
	String strrandpid;
	String strsontypeid;
	String strtypeid;
	/**
	 * Open amount on the linked receivable or payable: its TRP_Money minus the sum of entries of
	 * the same direction already linked to it. This is set when an EDIT row is loaded and when a
	 * link is confirmed in the dialog.
	 */
	String strweishoujine;
	/**
	 * Equals "ysyf" when the caller prefilled an ADD form. In that case category, sub-category,
	 * date, amount ("hvtmoney"), customer, remark and bill count come from the extras instead of
	 * defaults.
	 */
	String strysyf;
	/**
	 * Posts the thumbnail task after onStart so the picture is loaded once the views exist.
	 */
	private Handler objHandler = new Handler();
	/**
	 * -1 means fields come from the launching intent. Only the value 1 switches onStart to
	 * restoring from bundlecamer.
	 * Stays -1 until a camera result with requestCode 2 sets it to 1.
	 */
	private int flagCamera = -1;
	/**
	 * Decides the title, amount colour, which account query builds the account list, which
	 * categories and receivables are listed, and the type value written to the row.
	 */
	private int intstate;
	/**
	 * Set from the "controlflag" extra of a child result. A non-empty value makes onStart
	 * overwrite the form state from bundlecamer after all defaults are applied. Nothing in this
	 * class clears it, so later starts repeat that restore.
	 */
	String strctrlflag;
	/**
	 * The launching extras, kept so that Back and a successful save can return them to the caller
	 * with "guanlian" added under result 4.
	 */
	Bundle bdsavedata;
	AccountAdapter actadapter;
	/**
	 * Index of the marked row in accountdata. The item listener unmarks this index before marking
	 * the new one, so it must stay in step with the "img" values.
	 */
	int intactselected;
	TypeAdapter typeadapter;
	int inttypeselected;
	SonTypeAdapter sontypeadapter;
	int intsontypeselected;
	String strremark;
	CustomerAdapter cstadapter;
	int intcstselected;
	RAndPAdapter randpadapter;
	int intrandpselected;
	/**
	 * Bill count as a string. It is shown through Integer.valueOf, so it must hold a whole number,
	 * and the edit dialog floors what is typed.
	 */
	String strAttachment;
	String strtempaccountname;
	String strtemptypename;
	String strtempcoustomername;
	String strtemprandpdate;
	String strtemprandptypename;
	String strtemprandpmoney;
	String strtempsontypename;
	private String firstPicUrl;
	/**
	 * Currency code shown on the rate button. Only "RMB" (or null) saves the typed amount as is;
	 * any other code divides it by strnewrate.
	 */
	private String strRateName = "RMB";
	private View.OnClickListener btn_danjuhao_click;
	private View.OnTouchListener btn_danjuhao_touch;
	private View.OnClickListener btn_randp_add_click;
	private View.OnClickListener btn_randp_quxiao_click;
	private View.OnClickListener btn_randp_queren_click;
	private AdapterView.OnItemClickListener lv_selrandp_itemclick;
	private View.OnClickListener btn_customer_add_click;
	private View.OnClickListener btn_customer_queren_click;
	private AdapterView.OnItemClickListener lv_selcustomer_itemclick;
	private View.OnClickListener btn_customer_quxiao_click;
	private View.OnClickListener btn_sontype_xinzeng_click;
	private View.OnClickListener btn_sontype_quxiao_click;
	private View.OnClickListener btn_type_quxiao_click;
	private View.OnClickListener btn_type_queren_click;
	private Runnable task;
	private ArrayList<Map<String, Object>> accountdata;
	/**
	 * Amount as typed in the chosen currency, set by the keypad and by child results. Save
	 * converts this value, not strmoney, when it is non-empty.
	 */
	String strsumsavemoney;
	String streditmoneyflag;
	/**
	 * Divisor applied to the typed amount on save when strRateName is not "RMB". Example: 700
	 * typed with rate 7 is saved as 100.
	 */
	private String strnewrate;
	/**
	 * This is a fixed folder under the external storage root, and getPhotoUrl builds PHOTO beneath
	 * it.
	 * Resolved once, when the activity object is created. All bill files deleted here sit under
	 * this external-storage root.
	 */
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ekj_lephone";
	/**
	 * Photo folder for saved pictures, resolved once by getPhotoUrl in onCreate.
	 */
	private String PHOTO;
	int screenWidth;
	int screenHeigth;
	/**
	 * Delay in milliseconds before the remark and code dialogs toggle the soft keyboard, so the
	 * dialog is shown first.
	 */
	int intyanchi;
	/**
	 * Folder for pictures that have not been saved yet. Back, save and delete all empty it.
	 */
	private String PHOTOTEMP;

	/**
	 * Window features must be requested before any content view is set; setContentView happens in
	 * onStart. PHOTO and PHOTOTEMP are the photo folders that save, delete and Back work on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeigth = display.getHeight();
		// PHOTOTEMP sits directly under the fixed root, while PHOTO depends on the folder tree
		// found next.
		PHOTOTEMP = DATABASE_PATH + "/phototemp";
		intyanchi = 200;
		// PHOTO is computed once from the folders present when the activity is created, so folders
		// added later are not picked up until the activity is created again.
		getPhotoUrl();
		// initlisteners must run here, before the first onStart, because onStart installs those
		// listener fields and posts task; if they were still null, the buttons would have no
		// handlers.
		initlisteners();
	}

	/**
	 * Rebuilds the form on every start. Values come first from bundlecamer when flagCamera is 1,
	 * otherwise from the intent (with a database read in EDIT). Each row and dialog is then built
	 * with defaults for a plain ADD. Last, when a child set strctrlflag, the state is read from
	 * bundlecamer again and every text is refreshed, so returned values win over the defaults.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// A fresh content view means every findViewById result, listener and dialog below is
		// created again on each start.
		setContentView(R.layout.addgatheringpaymentform);
		blishow = false;
		content = this;
		
		// A new keypad is added to mainlayout on every start. It starts hidden, which matches
		// blishow being reset to false above.
		dpk = new DigitPasswordKeyPad(this);
		passwdview = dpk.setup(1);
		RelativeLayout lout = (RelativeLayout) findViewById(R.id.mainlayout);
		lout.addView(passwdview);
		passwdview.setVisibility(View.INVISIBLE);
		
		btnfanhui = (ImageButton) findViewById(R.id.fanhui);
		btnfanhui.setOnClickListener(FanHui);
		txtgptitle = (TextView) findViewById(R.id.txtgp_title);
		// Posting rather than running at once lets the code below set picURL, for example from the
		// EDIT row, before task reads it 200 ms later.
		objHandler.postDelayed(task, 200);
		// After a camera result the form state comes only from the returned bundle. The intent
		// branch below is skipped, so the database row is not read again.
		if (flagCamera == 1) {
			strcode = bundlecamer.getString("strcode");
			intstate = bundlecamer.getInt("intstate");
			strmoney = bundlecamer.getString("strmoney");
			straccountid = bundlecamer.getString("straccountid");
			strtempaccountname = bundlecamer.getString("strtempaccountname");
			strtypeid = bundlecamer.getString("strtypeid");
			strtemptypename = bundlecamer.getString("strtemptypename");
			strremark = bundlecamer.getString("strremark");
			strgetpaydate = bundlecamer.getString("strgetpaydate");
			strcustomerid = bundlecamer.getString("strcustomerid");
			strtempcoustomername = bundlecamer.getString("strtempcoustomername");
			strrandpid = bundlecamer.getString("strrandpid");
			strtemprandpdate = bundlecamer.getString("strtemprandpdate");
			strtemprandptypename = bundlecamer.getString("strtemprandptypename");
			strtemprandpmoney = bundlecamer.getString("strtemprandpmoney");
			strAttachment = bundlecamer.getString("strAttachment");
			strmode = bundlecamer.getString("strmode");
			strsontypeid = bundlecamer.getString("strsontypeid");
			strtempsontypename = bundlecamer.getString("strtempsontypename");
		}
		// Both names refer to the launch extras. bdsavedata is kept to be returned to the caller
		// on Back or save.
		if (flagCamera != 1) {
			bdsavedata = getIntent().getExtras();
			Bundle bundle = getIntent().getExtras();
			intstate = bundle.getInt("state");
			strmode = bundle.getString("mode");
			strisliushui = bundle.getString("liushui");
			strchakan = bundle.getString("canModOrDel");
			strysyf = bundle.getString("ysyfjump");
			// The ysyf prefill applies only in ADD. The amount arrives under "hvtmoney", not
			// "strmoney".
			if (strysyf != null && strysyf.length() != 0 && strmode.equals("ADD") && strysyf.equals("ysyf")) {
				strtypeid = bundle.getString("strtypeid");
				strtemptypename = bundle.getString("strtemptypename");
				strgetpaydate = bundle.getString("strgetpaydate");
				strsontypeid = bundle.getString("strsontypeid");
				strtempsontypename = bundle.getString("strtempsontypename");
				strmoney = bundle.getString("hvtmoney");
				strcustomerid = bundle.getString("strcustomerid");
				strtempcoustomername = bundle.getString("strtempcoustomername");
				strremark = bundle.getString("strremark");
				strAttachment = bundle.getString("strAttachment");
			}
			// EDIT reads the stored row by its id. Column indexes follow the select list of
			// getgetpayinfobyid: 0 id, 1 type, 2 money, 3 account id, 4 account name, 5 and 6
			// category, 7 remark, 8 date, 9 and 10 customer, 11 to 14 linked receivable, 15 bill
			// count, 16 picture, 17 to 20 sub-category and linked names.
			if (strmode.equals("EDIT")) {
				streditid = bundle.getString("id");
				Cursor curgetpayinfo = this.getgetpayinfobyid(streditid);
				curgetpayinfo.moveToFirst();
				strcode = curgetpayinfo.getString(0);
				intstate = curgetpayinfo.getInt(1);
				strmoney = String.valueOf(curgetpayinfo.getDouble(2));
				// strlaojine and strlaozhanghuid keep the saved amount and account apart from the
				// editable ones, for the balance and open-amount checks on save.
				strlaojine = String.valueOf(curgetpayinfo.getDouble(2));
				straccountid = curgetpayinfo.getString(3);
				strlaozhanghuid = curgetpayinfo.getString(3);
				strtempaccountname = curgetpayinfo.getString(4);
				strtypeid = curgetpayinfo.getString(5);
				strtemptypename = curgetpayinfo.getString(6);
				strremark = curgetpayinfo.getString(7);
				strgetpaydate = curgetpayinfo.getString(8);
				strcustomerid = curgetpayinfo.getString(9);
				strtempcoustomername = curgetpayinfo.getString(10);
				strrandpid = curgetpayinfo.getString(11);
				strtemprandpdate = curgetpayinfo.getString(12);
				String strshowtype = curgetpayinfo.getString(13);
				String strgpm = String.valueOf(curgetpayinfo.getDouble(14));
				// For a linked entry, the open amount is the receivable's total (column 14) minus
				// everything of this direction already linked to it, including this entry.
				// Example: total 500, linked entries 300, so 200 is open.
				if (strrandpid != null && strrandpid.length() != 0) {
					Cursor curgpmoney = this.getgpbycode(strrandpid);
					curgpmoney.moveToFirst();
					String stralmoney = String.valueOf(curgpmoney.getDouble(0));
					curgpmoney.close();
					String strhvtmoney = String.valueOf(Double.valueOf(Double.parseDouble(strgpm)-Double.parseDouble(stralmoney)));
					strtemprandpmoney = strhvtmoney;
					strweishoujine = strhvtmoney;
				}
				strAttachment = curgetpayinfo.getString(15);
				picURL = curgetpayinfo.getString(16);
				strsontypeid = curgetpayinfo.getString(17);
				strtempsontypename = curgetpayinfo.getString(18);
				String strshowsontype = curgetpayinfo.getString(19);
				String strshowkehu = curgetpayinfo.getString(20);
				// Null names become empty so that the label built below does not contain the word
				// null.
				if (strshowsontype == null || strshowsontype.length() == 0) {strshowsontype = "";}
				if (strshowkehu == null || strshowkehu.length() == 0) {strshowkehu = "";}
				// The link label reads "[category]customer" when the receivable has no
				// sub-category, and "[category-sub-category]customer" otherwise.
				if (strshowsontype == null || strshowsontype.length() == 0) {
					strtemprandptypename = "[" + strshowtype + "]" + strshowkehu;
				} else {
					strtemprandptypename = "[" + strshowtype + "-" + strshowsontype + "]" + strshowkehu;
				}
				// A missing sub-category is shown as "(無)", the same text a category change sets.
				if (strtempsontypename == null || strtempsontypename.length() == 0) {
					strtempsontypename = "(无)";
				}
				// firstPicUrl keeps the picture loaded from the row, so savePicture can delete it
				// if a different one replaces it.
				firstPicUrl = picURL;
				curgetpayinfo.close();
			}
		}

		iv_title_show = (ImageView) findViewById(R.id.gp_title);
		if (intstate == 0) {
			txtgptitle.setText("收入");
		} else {
			txtgptitle.setText("支出");
		}
		btn_zhaoxiang = (ImageButton) findViewById(R.id.btn_zhaoxiang);
		btn_zhaoxiang.setOnClickListener(btn_zhaoxiang_click);

		btn_save = (ImageButton) findViewById(R.id.gp_save);
		btn_save.setOnClickListener(btn_save_click);
		btn_back = (ImageButton) findViewById(R.id.gp_back);
		btn_back.setOnClickListener(btn_back_click);
		btn_edit_save = (ImageButton) findViewById(R.id.gp_edit_save);
		btn_edit_save.setOnClickListener(btn_save_click);
		btn_edit_back = (ImageButton) findViewById(R.id.gp_edit_back);
		btn_edit_back.setOnClickListener(btn_back_click);
		btn_del = (ImageButton) findViewById(R.id.gp_del);
		btn_del.setOnClickListener(btn_del_click);
		// EDIT shows edit save, edit back and delete. ADD shows plain save and back. Both save
		// buttons share btn_save_click, and both back buttons share btn_back_click.
		if (strmode.equals("EDIT")) {//删除按钮权限
			btn_save.setVisibility(View.INVISIBLE);
			btn_back.setVisibility(View.INVISIBLE);
			btn_edit_save.setVisibility(View.VISIBLE);
			btn_edit_back.setVisibility(View.VISIBLE);
			btn_del.setVisibility(View.VISIBLE);
		} else {
			btn_save.setVisibility(View.VISIBLE);
			btn_back.setVisibility(View.VISIBLE);
			btn_edit_save.setVisibility(View.INVISIBLE);
			btn_edit_back.setVisibility(View.INVISIBLE);
			btn_del.setVisibility(View.INVISIBLE);
		}

		btn_money = (ImageButton) findViewById(R.id.btn_jine);
		btn_money.setOnClickListener(btn_money_click);
		btn_selectrate = (Button) findViewById(R.id.btn_selectrate);
		btn_selectrate.setOnClickListener(btn_selectrate_click);
		btn_selectrate.setText(strRateName);
		txt_money = (TextView) findViewById(R.id.txt_jine);
		// Income amounts are shown in red and expense amounts in green. The linked amount uses the
		// same colours further down.
		if (intstate == 0) {
			txt_money.setTextColor(Color.RED);
		} else {
			txt_money.setTextColor(Color.GREEN);
		}
		// In EDIT and ysyf the loaded amount is shown. A plain ADD starts at "0", and setting
		// strmoney to "0" here matters because the expense account filter below compares balances
		// with it.
		if (flagCamera != 1) {
			if (strmode.equals("EDIT")) {
				String strtempmoney = FormatMoney.getFormatMoney(strmoney);
				txt_money.setText(strtempmoney);
			} else if (strysyf != null && strysyf.length() != 0) {
				if (strysyf.equals("ysyf")) {
					String strtempmoney = FormatMoney.getFormatMoney(strmoney);
					txt_money.setText(strtempmoney);
				}
			}else {
				String strtempmoney = FormatMoney.getFormatMoney("0");
				txt_money.setText(strtempmoney);
				strmoney = "0";
			}
		} else {
			String strtempmoney = FormatMoney.getFormatMoney(strmoney);
			txt_money.setText(strtempmoney);
		}
		btn_code = (ImageButton) findViewById(R.id.btn_bianhao);
		btn_code.setOnTouchListener(btn_code_touch);
		btn_code.setOnClickListener(btn_code_click);
		txt_bianma = (TextView) findViewById(R.id.txt_bianhao);
		// In EDIT the code is the row id that the update's where clause uses, so the code button
		// is disabled. In ADD the code starts empty.
		if (flagCamera != 1) {
			if (strmode.equals("EDIT")) {
				txt_bianma.setText(strcode);
				btn_code.setEnabled(false);
			} else {
				txt_bianma.setText("");
				strcode = "";
			}
		} else {
			txt_bianma.setText(strcode);
			if (strmode.equals("EDIT")) {
				btn_code.setEnabled(false);
			}
		}

		btn_account = (ImageButton) findViewById(R.id.btn_zhanghu);
		btn_account.setOnTouchListener(btn_account_touch);
		btn_account.setOnClickListener(btn_account_click);
		btn_sort = (ImageButton) findViewById(R.id.btn_leibie);
		btn_sort.setOnTouchListener(btn_sort_touch);
		btn_sort.setOnClickListener(btn_sort_click);
		btn_sonsort = (ImageButton) findViewById(R.id.btn_zileibie);
		btn_sonsort.setOnTouchListener(btn_sonsort_touch);
		btn_sonsort.setOnClickListener(btn_sonsort_click);
		btn_summary = (ImageButton) findViewById(R.id.btn_zhaiyao);
		btn_summary.setOnTouchListener(btn_summary_touch);
		btn_summary.setOnClickListener(btn_summary_click);
		btn_customer = (ImageButton) findViewById(R.id.btn_kehu);
		btn_customer.setOnTouchListener(btn_customer_touch);
		btn_customer.setOnClickListener(btn_customer_click);
		btn_date = (ImageButton) findViewById(R.id.btn_riqi);
		btn_date.setOnTouchListener(btn_date_touch);
		btn_date.setOnClickListener(btn_newdate_click);
		txt_riqi = (TextView) findViewById(R.id.txt_riqi);
		// Dates are stored as yyyy-MM-dd and shown with the year, month and day parts read at
		// fixed offsets 0 to 4, 5 to 7 and 8 to 10. A stored date must therefore always be
		// zero-padded.
		if (flagCamera != 1) {
			if (strmode.equals("ADD")) {
				if (strysyf != null && strysyf.length() != 0) {
					if(strysyf.equals("ysyf")){
						String strtempdate = strgetpaydate.substring(0, 4) + "年" + strgetpaydate.substring(5, 7) 
						+ "月" + strgetpaydate.substring(8, 10) + "日";
						txt_riqi.setText(strtempdate);
					}
				} else {
					// A plain ADD starts with today's date. Calendar.MONTH is zero-based, so 1 is
					// added before display.
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					txt_riqi.setText(Integer.toString(year) + "年"
							+ Integer.toString(month + 1) + "月"
							+ Integer.toString(day) + "日");
					// Built without padding, so month 3 gives "-3-" here. The parse and format
					// just below turn it into "-03-".
					strgetpaydate = Integer.toString(year) + "-"
							+ Integer.toString(month + 1) + "-"
							+ Integer.toString(day);
					try {
						DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
						// If the parse fails, the unpadded string is kept and the fixed-offset
						// substrings used elsewhere would read the wrong parts.
						strgetpaydate = dfdate.format(dfdate.parse(strgetpaydate));
					} catch (Exception ex) {
					}
				}
			} else {
				String strtempdate = strgetpaydate.substring(0, 4) + "年" + strgetpaydate.substring(5, 7) + "月" + strgetpaydate.substring(8, 10) + "日";
				txt_riqi.setText(strtempdate);
			}
		} else {
			Log.e("TAG:", strgetpaydate);
			String strtempdate = strgetpaydate.substring(0, 4) + "年" + strgetpaydate.substring(5, 7) + "月" + strgetpaydate.substring(8, 10) + "日";
			txt_riqi.setText(strtempdate);
		}

		btn_receivablepayable = (ImageButton) findViewById(R.id.btn_yingshoudan);
		btn_receivablepayable.setOnClickListener(btn_randp_click);

		accountout = getLayoutInflater();
		accountview = accountout.inflate(R.layout.selectaccountdlg, null);
		accountdg = new Dialog(this);
		accountdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		accountdg.setContentView(accountview);
		ListView lv_selaccount = (ListView) accountview.findViewById(R.id.zhxz_lst_accountlistdlg);
		// An expense lists only accounts whose balance covers the amount, with the old amount
		// added back to the old account in EDIT. An income lists every account.
		if (intstate == 1) {
			if (strmode.equals("EDIT")) {
				geteditaccountinfo();
			} else {
				getzhichuaccountinfo();
			}
		} else {
			gettheaccountinfo();
		}
		actadapter = new AccountAdapter(this);
		lv_selaccount.setAdapter(actadapter);
		// Row 0 is only marked in the dialog. straccountid is not taken from it, so a plain ADD
		// still needs an explicit choice.
		if (actadapter.getCount() > 0) {
			HashMap<String, Object> accountmap = (HashMap<String, Object>) actadapter.getItem(0);
			accountmap.put("img", "1");
		}
		if (flagCamera == 1) {

		} else {
			if (strmode.equals("EDIT")) {

			} else {
				// A plain ADD, or a ysyf one, starts with no account. EDIT and camera returns keep
				// the id already loaded.
				straccountid = "";
			}
		}
		intactselected = 0;
		lv_selaccount.setOnItemClickListener(lv_selaccount_itemclick);
		btn_account_queren = (Button) accountview
				.findViewById(R.id.zhxz_dlg_queren);
		btn_account_queren.setOnClickListener(btn_account_queren_click);
		btn_account_fanhui = (Button) accountview
				.findViewById(R.id.zhxz_dlg_quxiao);
		btn_account_fanhui.setOnClickListener(btn_account_fanhui_click);
		btn_account_xinzeng = (Button) accountview
				.findViewById(R.id.zhxz_dlg_xinzeng);
		btn_account_xinzeng.setOnClickListener(btn_account_xinzeng_click);
		txt_account_show = (TextView) findViewById(R.id.txt_zhanghu);
		if (flagCamera != 1) {
			if (strmode.equals("EDIT")) {
				txt_account_show.setText(strtempaccountname);
			} else {
				txt_account_show.setText("");
			}
		} else {
			txt_account_show.setText(strtempaccountname);
		}

		typeout = getLayoutInflater();
		typeview = typeout.inflate(R.layout.selecttypedlg, null);
		typedg = new Dialog(this);
		typedg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		typedg.setContentView(typeview);
		ListView lv_seltype = (ListView) typeview
				.findViewById(R.id.lxxz_lst_typelistdlg);
		TextView tv_title = (TextView) typeview.findViewById(R.id.lxxz_dlgtitle);
		tv_title.setText("选择类别");
		getthetypeinfo();
		typeadapter = new TypeAdapter(this);
		lv_seltype.setAdapter(typeadapter);
		if (typeadapter.getCount() > 0) {
			HashMap<String, Object> typemap = (HashMap<String, Object>) typeadapter.getItem(0);
			typemap.put("img", "1");
		}
		inttypeselected = 0;
		// A plain ADD clears the category. The ysyf branch keeps the prefilled one.
		if (flagCamera != 1) {
			if (strmode.equals("ADD")) {
				if (strysyf != null && strysyf.length() != 0) {
					if (strysyf.equals("ysyf")) {
						
					}
				} else {
					strtypeid = "";
					strtemptypename = "";
				}
			}
		}
		lv_seltype.setOnItemClickListener(lv_seltype_itemclick);
		btn_type_queren = (Button) typeview.findViewById(R.id.lxxz_dlg_queren);
		btn_type_quxiao = (Button) typeview.findViewById(R.id.zhxz_dlg_quxiao);
		btn_type_queren.setOnClickListener(btn_type_queren_click);
		btn_type_quxiao.setOnClickListener(btn_type_quxiao_click);
		txt_type_show = (TextView) findViewById(R.id.txt_leibie);
		if (flagCamera != 1) {
			if (strmode.equals("EDIT")) {
				txt_type_show.setText(strtemptypename);
			} else {
				if (strysyf != null && strysyf.length() != 0) {
					if (strysyf.equals("ysyf")) {
						txt_type_show.setText(strtemptypename);
					}
				} else {
					txt_type_show.setText(strtemptypename);
				}
			}
		} else {
			txt_type_show.setText(strtemptypename);
		}

		sontypeout = getLayoutInflater();
		sontypeview = sontypeout.inflate(R.layout.selectsontypedlg, null);
		sontypedg = new Dialog(this);
		sontypedg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		sontypedg.setContentView(sontypeview);
		lv_selsontype = (ListView) sontypeview.findViewById(R.id.lxxz_lst_typelistdlg);
		TextView tv_title2 = (TextView) sontypeview.findViewById(R.id.lxxz_dlgtitle);
		tv_title2.setText("选择子类别");
		// A plain ADD gets only the blank row, since no category is chosen yet. ysyf and EDIT load
		// the children of strtypeid. When flagCamera is 1 none of these run and sontypedata keeps
		// the list from the previous start.
		if (flagCamera != 1) {
			if (strmode.equals("ADD")) {
				if (strysyf != null && strysyf.length() != 0) {
					if (strysyf.equals("ysyf")) {
						getthesontypeinfo();
					}
				} else {
					initsontypeinfo();
				}
			} else {
				getthesontypeinfo();
			}
		}
		sontypeadapter = new SonTypeAdapter(this);
		lv_selsontype.setAdapter(sontypeadapter);
		if (sontypeadapter.getCount() > 0) {
			HashMap<String, Object> typemap = (HashMap<String, Object>) sontypeadapter.getItem(0);
			typemap.put("img", "1");
		}
		intsontypeselected = 0;
		if (flagCamera != 1) {
			if (strmode.equals("ADD")) {
				if (strysyf != null && strysyf.length() != 0) {
					if (strysyf.equals("ysyf")) {
						
					}
				} else {
					// In a plain ADD, sontypedata is the single blank row from initsontypeinfo, so
					// getCount is 1 and both id and name become empty strings. The "(無)" branch is
					// reached only when the list is empty.
					if (sontypeadapter.getCount() > 0) {
						strsontypeid = (String) sontypedata.get(0).get(
								"GPT_GatheringPaymentTypeDetailId");
						strtempsontypename = (String) sontypedata.get(0).get(
								"GPT_GatheringPaymentTypeDetailName");
					} else {
						strsontypeid = "";
						strtempsontypename = "(无)";
					}
				}
			}
		}
		lv_selsontype.setOnItemClickListener(lv_selsontype_itemclick);
		btn_sontype_queren = (Button) sontypeview
				.findViewById(R.id.lxxz_dlg_queren);
		btn_sontype_quxiao = (Button) sontypeview
				.findViewById(R.id.zhxz_dlg_quxiao);
		btn_sontype_xinzeng = (Button) sontypeview
				.findViewById(R.id.zhxz_dlg_xinzeng);
		btn_sontype_xinzeng.setOnClickListener(btn_sontype_xinzeng_click);
		btn_sontype_quxiao.setOnClickListener(btn_sontype_quxiao_click);
		txt_sontype_show = (TextView) findViewById(R.id.txt_zileibie);
		if (flagCamera != 1) {
			if (strmode.equals("EDIT")) {
				txt_sontype_show.setText(strtempsontypename);
			} else {
				txt_sontype_show.setText(strtempsontypename);
			}
		} else {
			txt_sontype_show.setText(strtempsontypename);
		}
		// A plain ADD starts with an empty remark. EDIT, ysyf and camera returns show the one they
		// loaded.
		txt_zhaiyao = (TextView) findViewById(R.id.txt_zhaiyao);
		if (flagCamera != 1) {
			if (strmode.equals("EDIT")) {
				txt_zhaiyao.setText(strremark);
			} else {
				if (strysyf != null && strysyf.length() != 0) {
					if (strysyf.equals("ysyf")) {
						txt_zhaiyao.setText(strremark);
					}
				} else {
					txt_zhaiyao.setText("");
					strremark = "";
				}
			}
		} else {
			txt_zhaiyao.setText(strremark);
		}

		customerout = getLayoutInflater();
		customerview = customerout.inflate(R.layout.selectcustomerdlg, null);
		customerdg = new Dialog(this);
		customerdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		customerdg.setContentView(customerview);
		ListView lv_selcustomer = (ListView) customerview.findViewById(R.id.khxz_lst_customerlistdlg);
		// The customer list always begins with a "(無)" row whose empty CTM_Id means no customer.
		getthecustomerinfo();
		cstadapter = new CustomerAdapter(this);
		lv_selcustomer.setAdapter(cstadapter);
		txt_customer_show = (TextView) findViewById(R.id.txt_kehu);
		txt_customer_title = (TextView) findViewById(R.id.show_kehu);
		if (flagCamera != 1) {
			if (strmode.equals("ADD")) {
				if (strysyf != null && strysyf.length() != 0) {
					if (strysyf.equals("ysyf")) {
						if (strtempcoustomername != null
								&& strtempcoustomername.length() != 0) {
							txt_customer_show.setText(strtempcoustomername);
						} else {
							txt_customer_show.setText("");
						}
					}
				} else {
					strcustomerid = "";
					txt_customer_show.setText("");
				}
			} else {
				if (strtempcoustomername != null
						&& strtempcoustomername.length() != 0) {
					txt_customer_show.setText(strtempcoustomername);
				} else {
					txt_customer_show.setText("");
				}
			}
		} else {
			if (strtempcoustomername != null
					&& strtempcoustomername.length() != 0) {
				txt_customer_show.setText(strtempcoustomername);
			} else {
				txt_customer_show.setText("");
			}
		}
		// The mark goes on row 0, the "(無)" row, so the dialog opens with no customer highlighted
		// as chosen.
		if (cstadapter.getCount() > 0) {
			HashMap<String, Object> customermap = (HashMap<String, Object>) cstadapter.getItem(0);
			customermap.put("img", "1");
		} else {
			txt_customer_show.setText("");
		}
		intcstselected = 0;
		lv_selcustomer.setOnItemClickListener(lv_selcustomer_itemclick);
		btn_customer_queren = (Button) customerview.findViewById(R.id.khxz_dlg_queren);
		btn_customer_queren.setOnClickListener(btn_customer_queren_click);
		btn_customer_add = (Button) customerview
				.findViewById(R.id.khxz_dlg_xinzeng);
		btn_customer_add.setOnClickListener(btn_customer_add_click);
		btn_customer_quxiao = (Button) customerview.findViewById(R.id.zhxz_dlg_quxiao);
		btn_customer_quxiao.setOnClickListener(btn_customer_quxiao_click);

		randpout = getLayoutInflater();
		randpview = randpout.inflate(R.layout.selectrandpdlg, null);
		randpdg = new Dialog(this);
		randpdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		randpdg.setContentView(randpview);
		lv_selrandp = (ListView) randpview.findViewById(R.id.ysyf_lst_ysyflistdlg);
		txt_selrandp_title = (TextView) randpview.findViewById(R.id.ysyf_dlgtitle);
		// The dialog title names the receivable list for income and the payable list for expense,
		// matching the intstate filter of the query.
		if (intstate == 0) {
			txt_selrandp_title.setText("选择应收单");
		} else {
			txt_selrandp_title.setText("选择应付单");
		}
		// The query filters on strgetpaydate and intstate, so only receivables or payables dated
		// on or before the form's date are listed. That is why the date must be set above before
		// this call.
		gettherandpinfo();
		randpadapter = new RAndPAdapter(this);
		lv_selrandp.setAdapter(randpadapter);
		txt_randp_show = (TextView) findViewById(R.id.txt_yingshoudan);
		txt_randp_title = (TextView) findViewById(R.id.show_yingshoudan);
		txt_randp_date = (TextView) findViewById(R.id.txt_ysd_riqi);
		txt_randp_type = (TextView) findViewById(R.id.txt_ysd_leibie);
		txt_randp_money = (TextView) findViewById(R.id.txt_ysd_zhaiyao);
		txt_randp_jine = (TextView) findViewById(R.id.txt_ysd_jine);
		// A plain ADD shows only the "(無)" placeholder. EDIT and returns show the link's date,
		// label, open amount and formatted amount when either the date or the amount is known.
		if (flagCamera != 1) {
			if (strmode.equals("ADD")) {
				if (intstate == 0) {
					txt_randp_title.setText("相关应收信息");
					txt_randp_show.setText("(无)");
				} else {
					txt_randp_title.setText("相关应付信息");
					txt_randp_show.setText("(无)");
				}
				txt_randp_date.setText("");
				txt_randp_type.setText("");
				txt_randp_money.setText("");
				strrandpid = "";
			} else {
				if ((strtemprandpdate != null && strtemprandpdate.length() != 0)
						|| (strtemprandpmoney != null && strtemprandpmoney
								.length() != 0)) {
					// Assumes a zero-padded yyyy-MM-dd date in strtemprandpdate, just like the
					// entry date.
					String strshowdate = strtemprandpdate.substring(0, 4)
							+ "年"
							+ strtemprandpdate.substring(5, 7)
							+ "月"
							+ strtemprandpdate.substring(8, 10)
							+ "日";
					txt_randp_date.setText(strshowdate);
					txt_randp_type.setText(strtemprandptypename);
					txt_randp_money.setText(strtemprandpmoney);
					String strshowjine = FormatMoney
							.getFormatMoney(strtemprandpmoney);
					txt_randp_jine.setText(strshowjine);
					txt_randp_show.setText("");
					txt_randp_title.setText("");
					if (intstate == 0) {
						txt_randp_jine.setTextColor(Color.RED);
					} else {
						txt_randp_jine.setTextColor(Color.GREEN);
					}
				} else {
					if (intstate == 0) {
						txt_randp_title.setText("相关应收信息");
						txt_randp_show.setText("(无)");
					} else {
						txt_randp_title.setText("相关应付信息");
						txt_randp_show.setText("(无)");
					}
					txt_randp_date.setText("");
					txt_randp_type.setText("");
					txt_randp_money.setText("");
					txt_randp_jine.setText("");
				}
			}
		} else {
			if ((strtemprandpdate != null && strtemprandpdate.length() != 0)
					|| (strtemprandpmoney != null && strtemprandpmoney
							.length() != 0)) {
				String strshowdate = strtemprandpdate.substring(0, 4) + "年"
						+ strtemprandpdate.substring(5, 7) + "月"
						+ strtemprandpdate.substring(8, 10) + "日";
				txt_randp_date.setText(strshowdate);
				txt_randp_type.setText(strtemprandptypename);
				txt_randp_money.setText(strtemprandpmoney);
				String strshowjine = FormatMoney
						.getFormatMoney(strtemprandpmoney);
				txt_randp_jine.setText(strshowjine);
				txt_randp_show.setText("");
				txt_randp_title.setText("");
				if (intstate == 0) {
					txt_randp_jine.setTextColor(Color.RED);
				} else {
					txt_randp_jine.setTextColor(Color.GREEN);
				}
			} else {
				if (intstate == 0) {
					txt_randp_title.setText("相关应收信息");
					txt_randp_show.setText("(无)");
				} else {
					txt_randp_title.setText("相关应付信息");
					txt_randp_show.setText("(无)");
				}
				txt_randp_date.setText("");
				txt_randp_type.setText("");
				txt_randp_money.setText("");
				txt_randp_jine.setText("");
			}
		}
		// Row 0 is the "(無)" placeholder, so marking it shows no link as the dialog's default.
		if (randpadapter.getCount() > 0) {
			HashMap<String, Object> randpmap = (HashMap<String, Object>) randpadapter.getItem(0);
			randpmap.put("img", "1");
		} else {
			txt_randp_show.setText("(无)");
		}
		intrandpselected = 0;
		lv_selrandp.setOnItemClickListener(lv_selrandp_itemclick);
		btn_randp_queren = (Button) randpview.findViewById(R.id.ysyf_dlg_queren);
		btn_randp_queren.setOnClickListener(btn_randp_queren_click);
		btn_randp_add = (Button) randpview.findViewById(R.id.ysyf_dlg_xinzeng);
		btn_randp_add.setOnClickListener(btn_randp_add_click);
		btn_randp_quxiao = (Button) randpview.findViewById(R.id.zhxz_dlg_quxiao);
		btn_randp_quxiao.setOnClickListener(btn_randp_quxiao_click);

		btn_danjuhao = (ImageButton) findViewById(R.id.btn_danjuhao);
		btn_danjuhao.setOnTouchListener(btn_danjuhao_touch);
		btn_danjuhao.setOnClickListener(btn_danjuhao_click);
		txt_danjuhao = (TextView) findViewById(R.id.txt_danjuhao);
		// The bill count is shown through Integer.valueOf, which gives the same digits without
		// leading zeros. A plain ADD starts at "0".
		if (flagCamera != 1) {
			if (strmode.equals("ADD")) {
				if (strysyf != null && strysyf.length() != 0) {
					if (strysyf.equals("ysyf")) {
						int num = Integer.valueOf(strAttachment).intValue();
						txt_danjuhao.setText(String.valueOf(num));
					}
				} else {
					txt_danjuhao.setText("0");
					strAttachment = "0";
				}
			} else {
				int num = Integer.valueOf(strAttachment).intValue();
				txt_danjuhao.setText(String.valueOf(num));
			}
		} else {
			int num = Integer.valueOf(strAttachment).intValue();
			txt_danjuhao.setText(String.valueOf(num));
		}
		if (intstate == 0) {
			txt_randp_jine.setTextColor(Color.RED);
		} else {
			txt_randp_jine.setTextColor(Color.GREEN);
		}

		// Runs after every default above, so values handed back by a child screen win. Unless the
		// child returned "xinzengflag" as "new", the five lists are also taken from the bundle
		// with their marks. With "new" the lists just reloaded from the database stay, so they
		// show what the child added.
		if (strctrlflag != null && strctrlflag.length() != 0) {
			strcode = bundlecamer.getString("strcode");
			intstate = bundlecamer.getInt("intstate");
			strmoney = bundlecamer.getString("strmoney");
			straccountid = bundlecamer.getString("straccountid");
			strtempaccountname = bundlecamer.getString("strtempaccountname");
			strtypeid = bundlecamer.getString("strtypeid");
			strtemptypename = bundlecamer.getString("strtemptypename");
			strremark = bundlecamer.getString("strremark");
			strgetpaydate = bundlecamer.getString("strgetpaydate");
			strcustomerid = bundlecamer.getString("strcustomerid");
			strtempcoustomername = bundlecamer.getString("strtempcoustomername");
			strrandpid = bundlecamer.getString("strrandpid");
			strtemprandpdate = bundlecamer.getString("strtemprandpdate");
			strtemprandptypename = bundlecamer.getString("strtemprandptypename");
			strtemprandpmoney = bundlecamer.getString("strtemprandpmoney");
			strAttachment = bundlecamer.getString("strAttachment");
			strmode = bundlecamer.getString("strmode");
			strsontypeid = bundlecamer.getString("strsontypeid");
			strtempsontypename = bundlecamer.getString("strtempsontypename");
			String strxinzengflg = bundlecamer.getString("xinzengflag");
			if (!strxinzengflg.equals("new")) {
				accounttempdata = (ArrayList) bundlecamer
						.getParcelableArrayList("accountdata");
				typetempdata = (ArrayList) bundlecamer.getParcelableArrayList("typedata");
				sontypetempdata = (ArrayList) bundlecamer
						.getParcelableArrayList("sontypedata");
				customertempdata = (ArrayList) bundlecamer
						.getParcelableArrayList("customerdata");
				randptdata = (ArrayList) bundlecamer.getParcelableArrayList("randpdata");
				typedata = typetempdata;
				sontypedata = sontypetempdata;
				customerdata = customertempdata;
				randpdata = randptdata;
				accountdata = accounttempdata;
				// The selected indexes are taken from the restored lists, which carry their "img"
				// marks, because the item listeners unmark the stored index before marking a new
				// one.
				intactselected = EACommon.getmarkedindex(accountdata);
				inttypeselected = EACommon.getmarkedindex(typedata);
				intcstselected = EACommon.getmarkedindex(customerdata);
				intrandpselected = EACommon.getmarkedindex(randpdata);
				actadapter.notifyDataSetChanged();
				typeadapter.notifyDataSetChanged();
				sontypeadapter.notifyDataSetChanged();
				cstadapter.notifyDataSetChanged();
				randpadapter.notifyDataSetChanged();
			}
			// The sub-category list is always rebuilt for the restored category, and the first row
			// is marked. With no category chosen, it becomes the single blank row.
			if (strtypeid != null && strtypeid.length() != 0) {
				getthesontypeinfo();
				sontypeadapter.notifyDataSetChanged();
				if (sontypeadapter.getCount() > 0) {
					HashMap<String, Object> typemap = (HashMap<String, Object>) sontypeadapter.getItem(0);
					typemap.put("img", "1");
					intsontypeselected = 0;
				}
			} else {
				initsontypeinfo();
				sontypeadapter.notifyDataSetChanged();
			}
			txt_bianma.setText(strcode);
			if (strmode.equals("EDIT")) {
				btn_code.setEnabled(false);
			}
			txt_account_show.setText(strtempaccountname);
			txt_type_show.setText(strtemptypename);
			txt_sontype_show.setText(strtempsontypename);
			txt_zhaiyao.setText(strremark);
			if (strtempcoustomername != null && strtempcoustomername.length() != 0) {
				txt_customer_show.setText(strtempcoustomername);
			} else {
				txt_customer_show.setText("");
			}
			String strtempdate = strgetpaydate.substring(0, 4) + "年" + strgetpaydate.substring(5, 7) + "月" + strgetpaydate.substring(8, 10) + "日";
			txt_riqi.setText(strtempdate);
			if ((strtemprandpdate != null && strtemprandpdate.length() != 0)
					|| (strtemprandpmoney != null && strtemprandpmoney.length() != 0)) {
				txt_randp_date.setText(strtemprandpdate.substring(0, 4) + "年" + strtemprandpdate.substring(5, 7) + "月" + strtemprandpdate.substring(8, 10) + "日");
				txt_randp_type.setText(strtemprandptypename);
				txt_randp_money.setText(strtemprandpmoney);
				String strshowjine = FormatMoney.getFormatMoney(strtemprandpmoney);
				txt_randp_jine.setText(strshowjine);
				txt_randp_show.setText("");
				txt_randp_title.setText("");
			} else {
				if (intstate == 0) {
					txt_randp_title.setText("相关应收信息");
					txt_randp_show.setText("(无)");
				} else {
					txt_randp_title.setText("相关应付信息");
					txt_randp_show.setText("(无)");
				}
				txt_randp_date.setText("");
				txt_randp_type.setText("");
				txt_randp_money.setText("");
				txt_randp_jine.setText("");
			}
			int num = Integer.valueOf(strAttachment).intValue();
			txt_danjuhao.setText(String.valueOf(num));
			// strquxiao "quxiao" means the amount was left unchanged, so strmoney is shown. Any
			// other non-empty value takes streditmoneyshow, with "0" when it is empty. With no
			// value, strmoney is shown.
			if (strquxiao != null && strquxiao.length() != 0) {
				if (strquxiao.equals("quxiao")) {
					String strtempmoney = FormatMoney.getFormatMoney(strmoney);
					txt_money.setText(strtempmoney);
				} else {
					if (streditmoneyshow == null || streditmoneyshow.length() == 0) {
						streditmoneyshow = "0";
					}
					String strtempmoney = FormatMoney.getFormatMoney(streditmoneyshow);
					strmoney = streditmoneyshow;
					txt_money.setText(strtempmoney);
				}
			} else {
				String strtempmoney = FormatMoney.getFormatMoney(strmoney);
				txt_money.setText(strtempmoney);
			}
		}
		// 查看收付款详细时按钮控制
		if (strchakan != null && strchakan.length() != 0) {
			if (strchakan.equals("F")) {// 不允许修改和删除
				setcontrolenable("2");
			}
		}
	}

	/**
	 * Only flag "2" does anything. It hides the edit save, back and delete buttons and disables
	 * the input rows, the camera and the rate button.
	 */
	private void setcontrolenable(String strflg) {
		if (strflg.equals("2")) {
			btn_edit_save.setVisibility(View.INVISIBLE);
			btn_edit_back.setVisibility(View.INVISIBLE);
			btn_del.setVisibility(View.INVISIBLE);
			btn_zhaoxiang.setEnabled(false);
			btn_money.setEnabled(false);
			btn_account.setEnabled(false);
			btn_sort.setEnabled(false);
			btn_sonsort.setEnabled(false);
			btn_summary.setEnabled(false);
			btn_customer.setEnabled(false);
			btn_date.setEnabled(false);
			btn_danjuhao.setEnabled(false);
			btn_selectrate.setEnabled(false);
			
		}
	}

	/**
	 * Reads one entry with the names of its account, category, sub-category and customer, plus the
	 * date, amount, category, sub-category and customer of the linked receivable or payable, all
	 * through left joins, so missing links give nulls. Returns null when GetDB returns null or the
	 * query throws.
	 */
	private Cursor getgetpayinfobyid(String strsearchid) {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				// Column 13 is the linked receivable's category name, taken through a second join
				// of TBL_GatheringPaymentType aliased TGPT. Columns 19 and 20 are its sub-category
				// and customer.
				String strsql = "select GP.TGP_GatheringPaymentId,GP.TGP_GatheringPaymentType, GP.TGP_Money,GP.TGP_CMPAccountId,"
						+ "ACT.CMP_AccountName, GP.TGP_GatheringPaymentTypeId, "
						+ "GPT.GPT_GatheringPaymentTypeName, GP.TGP_Explanation,GP.TGP_Date,GP.TGP_CustomerId,CTM.CTM_Name, "
						+ " GP.TGP_ReceivablePayableId,TRP.TRP_Date,TGPT.GPT_GatheringPaymentTypeName,TRP.TRP_Money,GP.TGP_Attachment,GP.TGP_BillPhotoPath,"
						+ "GP.TGP_GatheringPaymentTypeDetailId,DGPT.GPT_GatheringPaymentTypeDetailName, RDGPT.GPT_GatheringPaymentTypeDetailName,RCTM.CTM_Name  from TBL_GatheringPayment GP "
						+ "left join TBL_CMPAccount ACT on GP.TGP_CMPAccountId =ACT.CMP_AccountId  "
						+ "left join TBL_GatheringPaymentType GPT on GP.TGP_GatheringPaymentTypeId =GPT.GPT_GatheringPaymentTypeId  "
						+"left join TBL_GatheringPaymentTypeDetail  DGPT on GP.TGP_GatheringPaymentTypeDetailId = DGPT.GPT_GatheringPaymentTypeDetailId  "
						+ "left join TBL_Customer CTM on CTM.CTM_Id =GP.TGP_CustomerId  "
						+ "left join TBL_ReceivablePayable TRP on TRP.TRP_ReceivablePayableId =GP.TGP_ReceivablePayableId  "
						+ "left join TBL_GatheringPaymentType TGPT on TGPT.GPT_GatheringPaymentTypeId=TRP.TRP_GatheringPaymentTypeId "
						+"left join TBL_GatheringPaymentTypeDetail RDGPT on RDGPT.GPT_GatheringPaymentTypeDetailId =TRP.TRP_GatheringPaymentTypeDetailId "
						+ " left join TBL_Customer RCTM on RCTM.CTM_Id =TRP.TRP_CustomerId "
						+ " where  GP.TGP_GatheringPaymentId = ?";
				cursor = mydatabase.rawQuery(strsql,
						new String[] { String.valueOf(strsearchid) });
				// 先取行数，使数据在关闭数据库前读入
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;

	}

	/**
	 * Sets one row's "img" flag and redraws the list. Callers unmark the old index first and then
	 * mark the new one, which keeps a single marked row when there was one before.
	 */
	private void ChangeRandPRadioImg(int selectedItem, boolean checked) {
		HashMap<String, Object> map = (HashMap<String, Object>) randpadapter
				.getItem(selectedItem);
		if (checked)
			map.put("img", "1");
		else
			map.put("img", "0");
		randpadapter.notifyDataSetChanged();
	}

	// 获取应收应付信息
	private void gettherandpinfo() {
		Cursor curtype = gettherandplistdata();
		int intcount = curtype.getCount();
		curtype.moveToFirst();
		randpdata = new ArrayList<Map<String, Object>>();
		// 加一个无
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("TRP_ReceivablePayableId", "");
		item.put("TRP_GatheringPaymentTypeId", "");
		item.put("GPT_GatheringPaymentTypeDetailName", "");
		item.put("CTM_Name", "");
		// The placeholder carries amount "0", so code that parses TRP_Money still gets a number
		// for row 0.
		item.put("TRP_Money", "0");
		item.put("TRP_Date", "(无)");
		item.put("img", "0");
		randpdata.add(item);
		for (int i = 0; i < intcount; i++) {
			Map<String, Object> item2 = new HashMap<String, Object>();
			item2.put("TRP_ReceivablePayableId", curtype.getString(0));
			item2.put("TRP_GatheringPaymentTypeId", curtype.getString(1));
			item2.put("GPT_GatheringPaymentTypeDetailName", curtype.getString(2));
			item2.put("CTM_Name", curtype.getString(3));
			item2.put("TRP_Money", String.valueOf(curtype.getDouble(4)));
			item2.put("TRP_Date", curtype.getString(5));
			item2.put("img", curtype.getString(6));
			randpdata.add(item2);
			// moveToNext returns false after the last row, which ends the loop even if the counted
			// rows were fewer than expected.
			if (!curtype.moveToNext()) {
				break;
			}
		}
		curtype.close();
	}

	/**
	 * Lists receivables or payables of the form's direction dated on or before strgetpaydate. The
	 * comparison is between strings, which sorts correctly only because both dates are zero-padded
	 * yyyy-MM-dd. The constant column "0 img" gives each row an unmarked flag.
	 */
	private Cursor gettherandplistdata() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				String strsql = "select TBL_ReceivablePayable.TRP_ReceivablePayableId,TBL_GatheringPaymentType.GPT_GatheringPaymentTypeName, TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailName,TBL_Customer.CTM_Name, TBL_ReceivablePayable.TRP_Money,TBL_ReceivablePayable.TRP_Date, 0 img from TBL_ReceivablePayable "
						+ "left join TBL_GatheringPaymentType  on TBL_GatheringPaymentType.GPT_GatheringPaymentTypeId =TBL_ReceivablePayable.TRP_GatheringPaymentTypeId  "
						+"left join TBL_GatheringPaymentTypeDetail on TBL_GatheringPaymentTypeDetail.GPT_GatheringPaymentTypeDetailId =TBL_ReceivablePayable.TRP_GatheringPaymentTypeDetailId "
						+ " left join TBL_Customer on TBL_Customer.CTM_Id =TBL_ReceivablePayable.TRP_CustomerId "
						+ " where TBL_ReceivablePayable.TRP_Date <= ? and TBL_ReceivablePayable.TRP_ReceivablePayableType =" + intstate;


				cursor = mydatabase.rawQuery(strsql,
						new String[] { String.valueOf(strgetpaydate) });
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}

	private void ChangeCustomerRadioImg(int selectedItem, boolean checked) {
		HashMap<String, Object> map = (HashMap<String, Object>) cstadapter
				.getItem(selectedItem);
		if (checked)
			map.put("img", "1");
		else
			map.put("img", "0");
		cstadapter.notifyDataSetChanged();
	}

	// 获取客户信息
	private void getthecustomerinfo() {
		// Same build pattern as the receivable list: a "(無)" row first, then every customer
		// unmarked.
		Cursor curtype = getthecustomerlistdata();
		int intcount = curtype.getCount();
		curtype.moveToFirst();
		customerdata = new ArrayList<Map<String, Object>>();
		// 加一个无
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("CTM_Id", "");
		item.put("CTM_Name", "(无)");
		item.put("img", "0");
		customerdata.add(item);
		for (int i = 0; i < intcount; i++) {
			Map<String, Object> item2 = new HashMap<String, Object>();
			item2.put("CTM_Id", curtype.getString(0));
			item2.put("CTM_Name", curtype.getString(1));
			item2.put("img", curtype.getString(2));
			customerdata.add(item2);
			if (!curtype.moveToNext()) {
				break;
			}
		}
		curtype.close();
	}

	/**
	 * Selects every customer with an unmarked "0" flag, without filtering by direction.
	 */
	private Cursor getthecustomerlistdata() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				String strsql = "select CTM_Id,CTM_Name,0 img from TBL_Customer ";
				cursor = mydatabase.rawQuery(strsql, null);
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}

	private void ChangeSonTypeRadioImg(int selectedItem, boolean checked) {
		HashMap<String, Object> map = (HashMap<String, Object>) sontypeadapter
				.getItem(selectedItem);
		if (checked)
			map.put("img", "1");
		else
			map.put("img", "0");
		sontypeadapter.notifyDataSetChanged();
	}

	private void ChangeTypeRadioImg(int selectedItem, boolean checked) {
		HashMap<String, Object> map = (HashMap<String, Object>) typeadapter
				.getItem(selectedItem);
		if (checked)
			map.put("img", "1");
		else
			map.put("img", "0");
		typeadapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the sub-category list with a single blank row. It is used while no category is
	 * chosen, and save checks the category before the sub-category, so this row never causes the
	 * sub-category prompt.
	 */
	private void initsontypeinfo() {
		sontypedata = new ArrayList<Map<String, Object>>();
		// 加一个无
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("GPT_GatheringPaymentTypeDetailId", "");
		item.put("GPT_GatheringPaymentTypeDetailName", "");
		item.put("img", "0");
		sontypedata.add(item);
	}

	/**
	 * Unlike the customer and receivable lists, no placeholder row is added, so a category without
	 * children gives an empty list. Save then does not ask for a sub-category.
	 */
	private void getthesontypeinfo() {
		Cursor curtype = getthesontypelistdata();
		int intcount = curtype.getCount();
		curtype.moveToFirst();
		sontypedata = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < intcount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("GPT_GatheringPaymentTypeDetailId", curtype.getString(0));
			item.put("GPT_GatheringPaymentTypeDetailName", curtype.getString(1));
			item.put("img", curtype.getString(2));
			sontypedata.add(item);
			if (!curtype.moveToNext()) {
				break;
			}
		}
		curtype.close();
	}

	/**
	 * Filters sub-categories by the current strtypeid, so it must be set before this query runs.
	 */
	private Cursor getthesontypelistdata() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				String strsql = "select GPT_GatheringPaymentTypeDetailId,GPT_GatheringPaymentTypeDetailName,0 img from TBL_GatheringPaymentTypeDetail  where GPT_GatheringPaymentTypeId = ?";

				cursor = mydatabase.rawQuery(strsql,
						new String[] { String.valueOf(strtypeid) });
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}

	private void getthetypeinfo() {
		Cursor curtype = getthetypelistdata();
		int intcount = curtype.getCount();
		curtype.moveToFirst();
		typedata = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < intcount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("GPT_GatheringPaymentTypeId", curtype.getString(0));
			item.put("GPT_GatheringPaymentTypeName", curtype.getString(1));
			item.put("img", curtype.getString(2));
			typedata.add(item);
			if (!curtype.moveToNext()) {
				break;
			}
		}
		curtype.close();
	}

	/**
	 * intstate is an int, so concatenating it into the SQL yields only a number.
	 */
	private Cursor getthetypelistdata() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				String strsql = "select GPT_GatheringPaymentTypeId,GPT_GatheringPaymentTypeName,0 img from TBL_GatheringPaymentType  where GPT_GatheringPaymentType = "
						+ String.valueOf(intstate);

				cursor = mydatabase.rawQuery(strsql, null);
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}

	private void ChangeAccountRadioImg(int selectedItem, boolean checked) {
		HashMap<String, Object> map = (HashMap<String, Object>) actadapter
				.getItem(selectedItem);
		if (checked)
			map.put("img", "1");
		else
			map.put("img", "0");
		actadapter.notifyDataSetChanged();
	}

	// 账户信息
	private void geteditaccountinfo() {
		try {
			String strbijiao = "";

			Cursor curaccount = EACommon.GetAccountMoney();
			int intcount = curaccount.getCount();
			curaccount.moveToFirst();
			accountdata = new ArrayList<Map<String, Object>>(); 
			for (int i = 0; i < intcount; i++) {
				String strjianchaid = curaccount.getString(0);
				// 当前为选择的账户
				if (strjianchaid.equals(strlaozhanghuid)) {
					String strjine = String
							.valueOf(curaccount.getDouble(2));
					String showjine = String.valueOf(Double
							.valueOf(strlaojine)
							+ Double.valueOf(strjine));
					// 与修改本次流水记账金额对比
					if (Double.valueOf(showjine) >= Double
							.valueOf(strmoney)) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("CMP_AccountId", curaccount.getString(0));
						item.put("CMP_AccountName", curaccount.getString(1));
						item.put("AccountMoney", showjine);
						item.put("img", "0");
						accountdata.add(item);
					}
				} else {
					// 与支出金额对比
					strbijiao = curaccount.getString(2);
					if (Double.valueOf(strbijiao) >= Double
							.valueOf(strmoney)) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("CMP_AccountId", curaccount.getString(0));
						item.put("CMP_AccountName", curaccount.getString(1));
						item.put("AccountMoney",
								String.valueOf(curaccount
										.getDouble(2)));
						item.put("img", "0");
						accountdata.add(item);
					}
				}
				if (!curaccount.moveToNext()) {
					break;
				}
			}
			curaccount.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 账户信息
	private void getzhichuaccountinfo() {
		try {
			String strbijiao = "";

			Cursor curaccount = EACommon.GetAccountMoney();
			int intcount = curaccount.getCount();
			curaccount.moveToFirst();
			accountdata = new ArrayList<Map<String, Object>>(); 
			for (int i = 0; i < intcount; i++) {

				// 与支出金额对比
				strbijiao = curaccount.getString(2);
				if (Double.valueOf(strbijiao) >= Double
						.valueOf(strmoney)) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("CMP_AccountId", curaccount.getString(0));
					item.put("CMP_AccountName", curaccount.getString(1));
					item.put("AccountMoney",
							String.valueOf(curaccount.getDouble(2)));
					item.put("img", "0");
					accountdata.add(item);
				}

				if (!curaccount.moveToNext()) {
					break;
				}
			}
			curaccount.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 账户信息
	private void gettheaccountinfo() {
		try {
			Cursor curaccount = EACommon.GetAccountMoney();
			int intcount = curaccount.getCount();
			curaccount.moveToFirst();
			accountdata = new ArrayList<Map<String, Object>>(); 
			for (int i = 0; i < intcount; i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("CMP_AccountId", curaccount.getString(0));
				item.put("CMP_AccountName", curaccount.getString(1));
				item.put("AccountMoney",
						String.valueOf(curaccount.getDouble(2)));
				item.put("img", "0");
				accountdata.add(item);
				if (!curaccount.moveToNext()) {
					break;
				}
			}
			curaccount.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 账户信息
	private void gettheaccountinfo1() {
		Cursor curaccount = gettheaccountlistdata();
		int intcount = curaccount.getCount();
		curaccount.moveToFirst();
		accountdata = new ArrayList<Map<String, Object>>(); 
		for (int i = 0; i < intcount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("CMP_AccountId", curaccount.getString(0));
			item.put("CMP_AccountName", curaccount.getString(1));
			item.put("img", curaccount.getString(2));
			accountdata.add(item);
			if (!curaccount.moveToNext()) {
				break;
			}
		}
		curaccount.close();
	}

	private Cursor gettheaccountlistdata() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		String[] col = new String[] { "CMP_AccountId", "CMP_AccountName" };
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				String strsql = "select CMP_AccountId,CMP_AccountName,0 img from   TBL_CMPAccount";
				cursor = mydatabase.rawQuery(strsql, null);
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}

	/**
	 * Reads Range from the first TBL_Range row with Flag 0. Its value goes in the month position
	 * of the period start date in showriqi and save.
	 */
	private Cursor GetRangeMonth() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				String strsql = "select Range from TBL_Range  where Flag =0 limit 1";
				cursor = mydatabase.rawQuery(strsql, null);
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}

	/**
	 * Reads AWI_ZTQYRQ from TBL_AccountWrapInfo. Callers parse the first row as yyyy-MM-dd and
	 * take its year as the accounting year.
	 */
	private Cursor Getzhangtaoriqi() {
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)
			return null;
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor cursor = null;
		String[] col = new String[] { "AWI_ZTQYRQ" };
		if (mydatabase.isOpen()) {
			/** Try to connect to database */
			try {
				cursor = mydatabase.query("TBL_AccountWrapInfo", col, null,
						null, null, null, null);
				cursor.getCount();
				mydatabase.close();
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				cursor = null;
			}
		}
		return cursor;
	}

	/**
	 * Stores what a child screen returned, for the next onStart to restore. The switch is on
	 * resultCode alone, so a camera result with RESULT_OK also runs the RESULT_OK case and reads
	 * the rate keys. Codes 2, 3 and 4 are the values children set through their own results. A
	 * canceled result matches no case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode ==2 && resultCode ==RESULT_OK){
			// Nothing in this class sets it back, so every later onStart also takes its fields
			// from bundlecamer.
			flagCamera =1;
			bundlecamer = intent.getExtras();
			
			picURL = bundlecamer.getString("KEY_PICT");
			strctrlflag = bundlecamer.getString("controlflag");
			String strmvalue = bundlecamer.getString("money");
			streditmoneyflag = bundlecamer.getString("moneyflag");
			// The camera bundle carries the amount under "money", which getformbundle fills with
			// strmoney.
			strmoney=FormatMoney.getFormatMoneyNoSymbol(strmvalue);
			streditmoneyshow = strmoney;
		}
		switch(resultCode){
		case RESULT_OK:
			Bundle b = intent.getExtras();
			String strvalue1 = b.getString("ratcode");
			String strrate =b.getString("newrate");
			bundlecamer = intent.getExtras();
			String strmvalue = bundlecamer.getString("strmoney");
			streditmoneyflag = bundlecamer.getString("moneyflag");
			strctrlflag = bundlecamer.getString("controlflag");
			picURL = bundlecamer.getString("KEY_PICT");
			strmoney=FormatMoney.getFormatMoneyNoSymbol(strmvalue);
			streditmoneyshow = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
			strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
			strquxiao = bundlecamer.getString("quxiao");
			String isselect = bundlecamer.getString("selectrate");
			String strratecode =bundlecamer.getString("sendratcode");
			String strtemprate =bundlecamer.getString("sendrate");
			// "yes" means the rate list returned a new choice under "ratcode" and "newrate".
			// Otherwise the code and rate sent out under "sendratcode" and "sendrate" come back
			// unchanged. The camera sets "selectrate" to "yes" with the current rate, so the rate
			// stays as it was.
			if(isselect.equals("yes")){
                strRateName = strvalue1;
				strnewrate=strrate;
			}else{
                strRateName = strratecode;
				strnewrate=strtemprate;
			}
			break;
		case 2:
			bundlecamer = intent.getExtras();
			String strmvalue2 = bundlecamer.getString("money");
			streditmoneyflag = bundlecamer.getString("moneyflag");
			strctrlflag = bundlecamer.getString("controlflag");
			picURL = bundlecamer.getString("KEY_PICT");
			strmoney= FormatMoney.getFormatMoneyNoSymbol(strmvalue2);
			streditmoneyshow = FormatMoney.getFormatMoneyNoSymbol(strmvalue2);
			strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue2);
			strquxiao = bundlecamer.getString("quxiao");
			String strratecode1 =bundlecamer.getString("sendratcode");
			String strtemprate1 =bundlecamer.getString("sendrate");
			// "bianji" resets the currency to RMB at rate 1. Any other value takes the returned
			// rate and also reads the amount from "strmoney" in place of "money".
			if(strquxiao.equals("bianji")){
                strRateName = "RMB";
				strnewrate="1";
			}else{
                strRateName = strratecode1;
				strnewrate=strtemprate1;
				String strtempm= bundlecamer.getString("strmoney");
				strmoney= FormatMoney.getFormatMoneyNoSymbol(strtempm);
				streditmoneyshow = FormatMoney.getFormatMoneyNoSymbol(strtempm);
				strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strtempm);
			}
			break;
			
		case 3:
			bundlecamer = intent.getExtras();
			String strmvalue3 = bundlecamer.getString("money");
			streditmoneyflag = bundlecamer.getString("moneyflag");
			strctrlflag = bundlecamer.getString("controlflag");
			picURL = bundlecamer.getString("KEY_PICT");
			strmoney= FormatMoney.getFormatMoneyNoSymbol(strmvalue3);
			streditmoneyshow = FormatMoney.getFormatMoneyNoSymbol(strmvalue3);
			break;
		case 4:
			bundlecamer = intent.getExtras();
			String strmvalue4 = bundlecamer.getString("money");
			streditmoneyflag = bundlecamer.getString("moneyflag");
			strctrlflag = bundlecamer.getString("controlflag");
			picURL = bundlecamer.getString("KEY_PICT");
			strmoney= FormatMoney.getFormatMoneyNoSymbol(strmvalue4);
			streditmoneyshow = FormatMoney.getFormatMoneyNoSymbol(strmvalue4);
			break;
		}
	}
	/**
	 * Scales the picture to a fixed square without keeping its shape: 75 by 75 on 480x800 and
	 * 480x854 screens, 55 by 55 elsewhere. Example: a 640x480 picture on another screen gets
	 * scales 55/640 and 55/480, giving 55x55.
	 */
	public Bitmap setBitmapSize(Bitmap bitmap){
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		int newWidth1=55;int newHeight1=55;
		if(screenWidth ==480 && screenHeigth ==800){
			newWidth1=75;newHeight1=75;
		}else if(screenWidth ==480 && screenHeigth ==854){
			newWidth1=75;newHeight1=75;
		}
		// calculate the scale
		float scaleWidth = ((float) newWidth1) / width;
		float scaleHeight = ((float) newHeight1) / height;
		
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		
		// resize the Bitmap
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap newbitmap=Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newbitmap;
		
	} 
	/**
	 * Decodes a picture file. Returns null when the file is missing, and BitmapFactory also
	 * returns null for data it cannot decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap;
		FileInputStream fis;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
    } 
	/**
	 * Returns a cursor with the rows whose id equals strcode, so a count above 0 means the code is
	 * already taken. Returns null when the database path is null or the query throws.
	 */
	private Cursor checkcode(){
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase;
		String[] columns = new String[] { "CTM_Name" };
		Cursor myCursor;
		if (databaseFilename == null)
			return null;
		mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if(mydatabase.isOpen()){
			try{
				String strcheckcode = "select TGP_GatheringPaymentId from TBL_GatheringPayment where TGP_GatheringPaymentId =?";
				myCursor = mydatabase.rawQuery(strcheckcode, new String[] { String.valueOf(strcode) });
				int m = myCursor.getCount();
				mydatabase.close();
				return myCursor;
			}catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
			}
		}
		return null;
	}
	/**
	 * Updates the row whose id is strcode. Empty ids, amount and bill count are first replaced by
	 * the text "null", which sqlValue then turns into SQL NULL. Remark, date, customer and link
	 * are bound as text through String.valueOf. Returns false only when the path is null or the
	 * statement throws.
	 */
	private boolean UpdateGatheringPayment(){
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase;
		if (databaseFilename == null)
			return false;
		mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if(mydatabase.isOpen()){
			try{
				String strsaveaccountid ="";
				if(straccountid==null ||straccountid.length()==0 ){
					strsaveaccountid ="null";
				}else{strsaveaccountid =straccountid;}
				String strsavetypeid ="";
				if(strtypeid==null ||strtypeid.length()==0 ){
					strsavetypeid ="null";
				}else{strsavetypeid =strtypeid;}
				
				String strsavesontypeid ="";
				if(strsontypeid==null ||strsontypeid.length()==0 ){
					strsavesontypeid ="null";
				}else{strsavesontypeid =strsontypeid;}
				String strsavemoney ="";
				if(strmoney==null ||strmoney.length()==0 ){
					strsavemoney ="null";
				}else{strsavemoney =strmoney;}
				
				String strsaveattachment ="";
				if(strAttachment==null ||strAttachment.length()==0 ){
					strsaveattachment ="null";
				}else{strsaveattachment =strAttachment;}
				
				String strsqlupdateinfo;
				// With no picture, savePic stays empty and the stored path becomes an empty
				// string.
				String picName,savePic ="";
				if(picURL==null || picURL.length()==0){
				}else
				{
					// picName keeps the leading slash, so PHOTO plus "/a.jpg" forms the full path
					// in the photo folder.
					picName = picURL.substring(picURL.lastIndexOf("/"), picURL.length());	
					savePic = PHOTO+picName;
				}
				// intstate is written into the SQL directly, and all other values are bound in the
				// order of the question marks, with the id last.
				strsqlupdateinfo = "update TBL_GatheringPayment set TGP_GatheringPaymentType = "+intstate+", "
				+"TGP_Money =?, "
				+"TGP_BillPhotoPath =?"+","
				+"TGP_CMPAccountId =?, "
				+"TGP_GatheringPaymentTypeId =?,"
				+"TGP_Explanation =?, "
				+"TGP_Date=?,"
				+"TGP_CustomerId =?,"
				+"TGP_ReceivablePayableId=?, "
				+"TGP_Attachment=?,"
				+"TGP_GatheringPaymentTypeDetailId = ?  "
				+"where TGP_GatheringPaymentId =?";   
				mydatabase.execSQL(strsqlupdateinfo, new Object[] { sqlValue(strsavemoney), savePic,
						sqlValue(strsaveaccountid), sqlValue(strsavetypeid), String.valueOf(strremark),
						String.valueOf(strgetpaydate), String.valueOf(strcustomerid), String.valueOf(strrandpid),
						sqlValue(strsaveattachment), sqlValue(strsavesontypeid),
						String.valueOf(strcode) });
				mydatabase.close();
				return true;
		}catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				return false;  }
		}
		return true;
	}
	/**
	 * Inserts a new row with the same value rules as the update. The bound values follow the
	 * column list, where the sub-category comes right after the category, which is not the
	 * update's order.
	 */
	private boolean inserttheGatheringPayment(){
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase;
		if (databaseFilename == null)
			return false;
		mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if(mydatabase.isOpen()){
			try{
				String strsaveaccountid ="";
				if(straccountid==null ||straccountid.length()==0 ){
					strsaveaccountid ="null";
				}else{strsaveaccountid =straccountid;}
				String strsavetypeid ="";
				if(strtypeid==null ||strtypeid.length()==0 ){
					strsavetypeid ="null";
				}else{strsavetypeid =strtypeid;}
				
				String strsavesontypeid ="";
				if(strsontypeid==null ||strsontypeid.length()==0 ){
					strsavesontypeid ="null";
				}else{strsavesontypeid =strsontypeid;}
				String strsavemoney ="";
				if(strmoney==null ||strmoney.length()==0 ){
					strsavemoney ="null";
				}else{strsavemoney =strmoney;}
				
				String strsaveattachment ="";
				if(strAttachment==null ||strAttachment.length()==0 ){
					strsaveattachment ="null";
				}else{strsaveattachment =strAttachment;}
				
				String strsqlupdateinfo;
				String picName,savePic ="";
				if(picURL==null || picURL.length()==0){
				}else
				{
					picName = picURL.substring(picURL.lastIndexOf("/"), picURL.length());	
					savePic = PHOTO+picName;
				}
				
				strsqlupdateinfo = "insert into TBL_GatheringPayment (TGP_GatheringPaymentType, TGP_Money,TGP_BillPhotoPath,TGP_CMPAccountId,"
				+"TGP_GatheringPaymentTypeId,TGP_GatheringPaymentTypeDetailId,"
				+"TGP_Explanation, TGP_Date,TGP_CustomerId,TGP_ReceivablePayableId,TGP_Attachment)"
				+"values ("+intstate+",?, ?,?,"
				+"?,"
				+"?,"
				+"?,?,?,"
				+"?,?)";   		
				mydatabase.execSQL(strsqlupdateinfo, new Object[] { sqlValue(strsavemoney), savePic,
						sqlValue(strsaveaccountid), sqlValue(strsavetypeid), sqlValue(strsavesontypeid),
						String.valueOf(strremark),
						String.valueOf(strgetpaydate), String.valueOf(strcustomerid), String.valueOf(strrandpid),
						sqlValue(strsaveattachment) });
				mydatabase.close();
				return true;
			}catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				return false;  }
			}
		return true;
	}
	
	/**
	 * Maps the "null" sentinel to Java null, which execSQL binds as SQL NULL. Any other string is
	 * bound unchanged.
	 */
	private static String sqlValue(String value){
		return "null".equals(value) ? null : value;
	}

	/**
	 * Deletes the entry whose id is strdelcode. Returns false when the path is null or the
	 * statement throws.
	 */
	private boolean delgetpayinfobycode(String strdelcode){
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase;
		if (databaseFilename == null)
			return false;
		mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if(mydatabase.isOpen()){
			try{
				String strsql = "delete from TBL_GatheringPayment "+" where TGP_GatheringPaymentId =?";
				mydatabase.execSQL(strsql, new Object[] { String.valueOf(strdelcode) });
				mydatabase.close();
				return true;
			}catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				return false;  }
		}
		return true;
		}
	  
	 /**
	  * Deletes a file when it exists and logs any exception instead of passing it on, so a failure
	  * here does not stop the caller.
	  */
	 private void delFile(String strFileName) {   
		    try {   
		      File myFile = new File(strFileName);   
		      if(myFile.exists()){   
		        myFile.delete();   
		      }   
		        } catch(Exception e) {   
		            Log.e("TAG",e.toString());   
		            e.printStackTrace();   
		        }   
		 }   
	/**
	 * Reads the stored TGP_BillPhotoPath of one entry and deletes nothing itself. The delete
	 * dialog calls it before removing the row, so the path can still be read.
	 */
	private Cursor deletePictureFile(String strdelcode){
		String databaseFilename = EACommon.GetDB();
		SQLiteDatabase mydatabase;
		Cursor myCursor;
		if (databaseFilename == null)
			return null;
		mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if(mydatabase.isOpen()){
			try{
				String strsql = "select TGP_BillPhotoPath from TBL_GatheringPayment" +
				" where TGP_GatheringPaymentId =?";
				myCursor = mydatabase.rawQuery(strsql, new String[] { String.valueOf(strdelcode) });
				int count11 = myCursor.getCount();
				mydatabase.close();
				return myCursor;
			}catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				}
		}
		return null;
	}
	/**
	 * Takes the last directory that listFiles reports under MyData, then the last directory under
	 * that one, and sets PHOTO to their "photo" subfolder. listFiles gives no guaranteed order, so
	 * "last" depends on what the file system returns.
	 */
	private void getPhotoUrl() {
		String pInput = "";
		//MyData下的最后一个子目录
		File dir = new File(DATABASE_PATH+"/"+"MyData"); 
		File[] subFile = dir.listFiles(); 
		for(int i =0;i<subFile.length; i++){
			if (subFile[i].isDirectory())
				pInput = subFile[i].getName();
		}
		//该目录下的最后一个子目录
		dir = new File(DATABASE_PATH+"/"+"MyData"+"/"+pInput); 
		String stryearpath = "";
		subFile = dir.listFiles(); 
		for(int i =0;i<subFile.length; i++){
			if (subFile[i].isDirectory())
				stryearpath = subFile[i].getName();
		}
		String path =DATABASE_PATH+"/"+"MyData"+"/"+pInput+"/"+stryearpath;
		String strFile = "/photo"; 
		PHOTO =path+strFile;
	}
	/**
	 * Opens the amount keypad. Save uses it to send the user back to the amount.
	 */
	private void showjine(){
		showPassWdPadView();
	}
	/**
	 * Warns when there are no accounts but still opens the dialog, so its add button stays
	 * reachable. The size is fixed for 320x480 and 480x800 screens and larger everywhere else.
	 */
	private void showzhanghu(){
		int intcount = actadapter.getCount();
		if(intcount<=0){
			DisplayToast("当前无账户信息，请点击“新增”新增账户后再选择账户。");
		}
		if(screenWidth ==320 && screenHeigth ==480){
			accountdg.show();
			accountdg.getWindow().setLayout(300, 411);
		}else if(screenWidth ==480 && screenHeigth ==800){
			accountdg.show();
			accountdg.getWindow().setLayout(400, 611);
		}else{
			accountdg.show();
			accountdg.getWindow().setLayout(600, 811);
		}		
	}
	/**
	 * Opens a date picker at the stored date. The month is reduced by 1 because DatePickerDialog
	 * months start at 0.
	 */
	private void showriqi(){
			SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
			int year = Integer.parseInt(strgetpaydate.substring(0, 4));
			int month = Integer.parseInt(strgetpaydate.substring(5, 7)) - 1;
			int day = Integer.parseInt(strgetpaydate.substring(8, 10));
			DatePickerDialog datePickerDialog;
			datePickerDialog = new DatePickerDialog(AddGatheringPaymentForm.this,
			new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The picked date is written unpadded into the view and then parsed back from
					// it. A lenient SimpleDateFormat accepts single-digit months and days.
					txt_riqi.setText(Integer.toString(year) + "-"+ Integer.toString(monthOfYear + 1) + "-"+ Integer.toString(dayOfMonth));
				
					SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					String now = txt_riqi.getText().toString();
					Date dateNow;
					String strkjyear;
					
					String strZTQYR;
					Date datezt;
					int intkjyear = 0;
					Cursor csdate = Getzhangtaoriqi();
					csdate.moveToFirst();
					strZTQYR = csdate.getString(0);
					try {
						datezt = sf.parse(strZTQYR);
						intkjyear = datezt.getYear()+1900;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					Cursor csrange = GetRangeMonth();
					csrange.moveToFirst();
					String strfirstm = csrange.getString(0);
					// The period runs from the Range month of the accounting year to the end of
					// that year. Example: Range "4" gives a start at day 01 of month 4, so a date
					// in month 3 of that year is rejected.
					String strbeginyear = intkjyear+"-"+strfirstm+"-"+"01";


					try {
					strkjyear = intkjyear+"-"+"12-31";
					Date dateendyear = sf.parse(strkjyear);
					dateNow = sf.parse(now);
					Date datebegindate = sf.parse(strbeginyear);
					// A date outside the period is rejected with a toast, and the view returns to
					// the stored date in display form. Only a date inside the period replaces
					// strgetpaydate, zero-padded.
					if(dateNow.getTime() < datebegindate.getTime()){
						DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
						String strtempdate = strgetpaydate.substring(0, 4)+"年"+
							strgetpaydate.substring(5, 7)+"月"+strgetpaydate.substring(8, 10)+"日";
						txt_riqi.setText(strtempdate);
					
					}else if(dateNow.getTime() > dateendyear.getTime()){
						DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
						String strtempdate = strgetpaydate.substring(0, 4)+"年"+
							strgetpaydate.substring(5, 7)+"月"+strgetpaydate.substring(8, 10)+"日";
						txt_riqi.setText(strtempdate);
					
					}
					else{
						strgetpaydate = datef.format(dateNow);
						String strtempdate = strgetpaydate.substring(0, 4)+"年"+
							strgetpaydate.substring(5, 7)+"月"+strgetpaydate.substring(8, 10)+"日";
						txt_riqi.setText(strtempdate);
					}
					} catch (Exception e) {
					}
				}
				}, year, month, day);
			datePickerDialog.show();
	}

	/**
	 * Opens the category dialog at a size fixed by the screen size.
	 */
	private void showleibie(){
			if(screenWidth ==320 && screenHeigth ==480){
				typedg.show();
				typedg.getWindow().setLayout(300, 411);
			}else if(screenWidth ==480 && screenHeigth ==800){
				typedg.show();
				typedg.getWindow().setLayout(400, 611);
			}else{
				typedg.show();
				typedg.getWindow().setLayout(600, 811);
			}		
	}
	/**
	 * The sub-category dialog needs a category first. An empty list only adds a toast, so the
	 * dialog's add button can still be used.
	 */
	private void showzileibie(){
		if(strtypeid != null && strtypeid.length()!=0){
			int intcount = sontypeadapter.getCount();
			if(intcount<=0){
				DisplayToast("["+strtemptypename+"]类别下无子类别，可以点击“新增”新增子类别来细分该类别。");
			}
			if(screenWidth ==320 && screenHeigth ==480){
				sontypedg.show();
				sontypedg.getWindow().setLayout(300, 411);
			}else if(screenWidth ==480 && screenHeigth ==800){
				sontypedg.show();
				sontypedg.getWindow().setLayout(400, 611);
			}else{
				sontypedg.show();
				sontypedg.getWindow().setLayout(600, 811);
			}		
		}else{
			DisplayToast("请先输入类别");
		}	
	}

	/**
	 * Edits the remark in an alert dialog. OK stores the trimmed text, and Cancel leaves strremark
	 * unchanged.
	 */
	private void showzhaiyao(){
		View DialogView = View.inflate(this , R.layout.editremark, null);
		EditText txt_newname = (EditText)DialogView.findViewById(R.id.zybj_txt_zy);
		txt_newname.setText(strremark);
		new AlertDialog.Builder(this).setTitle("编辑摘要").setView(DialogView)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton)					
			{ 
				EditText txt_newname = (EditText)DialogView.findViewById(R.id.zybj_txt_zy);
				strremark = txt_newname.getText().toString().trim();  
				if(strremark.length() != 0){
					txt_zhaiyao.setText(strremark);
				}else{
					txt_zhaiyao.setText("");
				}                     
				 				
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton){
			}
		}).create().show();
		
		// toggle the soft keyboard once the dialog has had time to appear
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run(){
				timer.cancel();
				Log.e("TAG", "run");
				InputMethodManager imm = (InputMethodManager) btn_summary.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);				
			}
		}, intyanchi);
	}

	/**
	 * Removes the cached bill page BILL_<month>.html for the month given by
	 * EACommon.GetAccountMonth. It lives under the account name and the first four characters of
	 * GetAccountYear. Save and delete call it after changing an entry, and failures are only
	 * printed.
	 */
	private void DelBillByMonth()//删除单据指定月份指定会计年
	{
		try
		{
			int intdelm = EACommon.GetAccountMonth();
			String strdelyear = EACommon.GetAccountYear().substring(0, 4);
			String strdbztmc = EACommon.GetAccountName(); 
			String strdelbillf = DATABASE_PATH + "/" +"MyData"+ "/" +  strdbztmc +"/"+ strdelyear+ "/" + "html" + "/" + "bill" +"/" 
					+ "BILL_" + String.valueOf(intdelm) + ".html";
			File dlfl = new File(strdelbillf);
			if(dlfl.exists())
			{
				deletethenFile(dlfl);
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Deletes a file or a whole directory tree. File.delete fails on a directory that is not
	 * empty, so the children are deleted first, depth first, before the folder itself.
	 */
	private void deletethenFile(File file)//删除文件夹文件，以及文件夹
	{
		
		if(file.exists())
		{
			if(file.isFile())
			{
				file.delete();
				
			}
			else if(file.isDirectory())
			{
				File files[] = file.listFiles();
				for(int i=0;i<files.length;i++)
				{
					deletethenFile(files[i]);
					
				}
				
			}
			
			file.delete();
			
		}
		
		else
		{
			System.out.println("所删除的文件不存在！"+'\n');
		}
		
	} 
	
	/**
	 * True when the stored row for strcode has a non-empty TGP_ReceivablePayableId. It reads the
	 * saved row, so in EDIT it reflects the link as stored, not one picked in this session.
	 */
	private boolean IsHaveConnect()
	{
		Cursor curdata;
		curdata = GetConnect();
		curdata.moveToFirst();
		String strconnect = curdata.getString(0);
		if(strconnect == null || strconnect.length() == 0)
		{
			return false;
		}
		return true;
	}
	
	private Cursor GetConnect()
	{
		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null)
		{
			return null;
		}

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		
		if (mydatabase.isOpen())
		{
			try
			{
				String strsql = "select TGP_ReceivablePayableId from TBL_GatheringPayment where TGP_GatheringPaymentId = ?";
				Cursor cursor = mydatabase.rawQuery(strsql, new String[] { String.valueOf(strcode) });
				// runs the query before the database is closed
				cursor.getCount();
				mydatabase.close();
				return cursor;
			} 
			catch (Exception ex)
			{
				Log.e("tag:", ex.getMessage());

			}
		}
		return null;
	}

	
	/**
	 * Sums TGP_Money over entries of the form's direction linked to one receivable or payable.
	 * ifnull makes the sum 0 when none are linked, and the entry being edited is included once it
	 * is saved.
	 */
	private Cursor getgpbycode(String strsearchid)
	{
		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null)
		{
			return null;
		}

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		
		if (mydatabase.isOpen())
		{
			try
			{
				String strsql="select ifnull(sum(TGP_Money),0) from  TBL_GatheringPayment where TGP_ReceivablePayableId= ?  and TGP_GatheringPaymentType = "+ intstate;						
			
				Cursor cursor = mydatabase.rawQuery(strsql, new String[] { String.valueOf(strsearchid) });
				// runs the query before the database is closed
				cursor.getCount();
				mydatabase.close();
				return cursor;
			} 
			catch (Exception ex)
			{

				Log.e("tag:", ex.getMessage());
				
			}
		}
		return null;
	}

	/**
	 * Reads one account's balance as column 2: start money plus incomes minus expenses, minus
	 * transfers out plus transfers in. Example: start 1000, incomes 200, expenses 50, out 100, in
	 * 30 gives 1080.
	 */
	private Cursor GetAccountMoneyById(String strid)	
	{
		String databaseFilename = EACommon.GetDB();		
		

		if (databaseFilename.length() != 0)
		{
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen())
			{
				try
				{
					String strSql = "select TBL_CMPAccount.CMP_AccountId,TBL_CMPAccount.CMP_AccountName "
							+ ",(TBL_CMPAccount.CMP_StartMoney+ifnull(Gathering.GatheringMoney,0)-ifnull(AccountTransferOut.OutMoney,0)+ifnull(AccountTransferIn.InMoney,0)) AccountMoney "
							+ "from TBL_CMPAccount "
							+ "left join "
							+ "(select TGP_CMPAccountid CMPAccountid "
							+ ",SUM(ifnull(case TGP_GatheringPaymentType when 0  then TGP_Money  when 1  then -1* TGP_Money end,0)) GatheringMoney "
							+ "from TBL_GatheringPayment group by TGP_CMPAccountid "
							+ ") Gathering on Gathering.CMPAccountid= TBL_CMPAccount.CMP_AccountId "
							+ "left join "
							+ "(select CAT_AccountTransferOut TransferOutId,sum(CAT_Money) OutMoney from TBL_CMPAccountTransfer group by CAT_AccountTransferOut ) AccountTransferOut on AccountTransferOut.TransferOutId=TBL_CMPAccount.CMP_AccountId "
							+ "left join "
							+ "(select CAT_AccountTransferIn TransferInId,sum(CAT_Money) InMoney from TBL_CMPAccountTransfer group by CAT_AccountTransferIn ) AccountTransferIn on AccountTransferIn.TransferInId=TBL_CMPAccount.CMP_AccountId  "
							+ "where TBL_CMPAccount.CMP_AccountId = ?";
					Log.i("SQLTAG", strSql);
					Cursor cursor = mydatabase.rawQuery(strSql, new String[] { String.valueOf(strid) });
					Log.e("tag:", "1111111111111111111");
					// runs the query before the database is closed
					cursor.getCount();
					mydatabase.close();
					return cursor;

				} catch (Exception ex)
				{
					Log.e("tag:", "222222222222222222");
					Log.e("tag:", ex.getMessage());

				}
			}
		}
		return null;

	}
	
	
	
	
	/**
	 * Handles only the first Back press, not repeats. A caller that passed extras gets them back
	 * under result 4 with "guanlian", the unsaved pictures in PHOTOTEMP are deleted, and the
	 * activity finishes. It always returns false, so no key is consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0))
		{
			
			if(bdsavedata != null){
				
				Intent intent = new Intent(); 
				
				bdsavedata.putString("guanlian", "guanlian");
				intent.putExtras(bdsavedata);
				setResult(4, intent);
				
			}
			
			
			
			//这一段为临时图片的删除
			if(new File(PHOTOTEMP).exists()){
				try{
					File myFile = new File(PHOTOTEMP);
					
					File[] subFile = myFile.listFiles();
					for (int i = 0; i < subFile.length; i++) {
						if (!subFile[i].isDirectory()) {
							String strlast = subFile[i].getName();
							File delfile = new File(PHOTOTEMP + "/" + strlast);
							delfile.delete();
						}
					}				
					
					myFile.delete();
					
				}catch(Exception e){   
					Log.e("TAG", e.toString());
					e.printStackTrace();  
				}   
			}
			
			finish();
		}
	
		
		
		return false;
	}

	
	/**
	 * Shows a message with the long duration. Every validation failure on this form uses it.
	 */
	public void DisplayToast(String str)
	{
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.show();
	}

	
	/**
	 * Fades the keypad out over 500 ms and records that it is hidden, so the next amount click
	 * shows it again.
	 */
	public void dismissPassWdPadView() {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		passwdview.setAnimation(animation);
		passwdview.setVisibility(View.INVISIBLE);
		blishow = false;
	}

	
	/**
	 * Fades the keypad in over 500 ms and sets blishow, which btn_money_click reads to toggle.
	 */
	private void showPassWdPadView() {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		passwdview.setAnimation(animation);
		passwdview.setVisibility(View.VISIBLE);
		blishow = true;
	}
	
	
	
	/**
	 * Adapter over accountdata. It reads the field on each call, so replacing the list and then
	 * calling notifyDataSetChanged shows the new rows. getView inflates a new row every time and
	 * ignores convertView.
	 */
	public class AccountAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public AccountAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		
		public int getCount() {
			return accountdata.size();
		}

		
		public Object getItem(int position) {
			return accountdata.get(position);
		}

		
		public long getItemId(int position) {
			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.selectaccountlist, null);
			TextView txttype = (TextView) myView.findViewById(R.id.zhxz_list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.zhxz_list_radioImg);
			TextView txtmoney =  (TextView) myView.findViewById(R.id.zhxz_list_text_money);
			String strtat = (String) accountdata.get(position).get("CMP_AccountName");
			
			txttype.setText(strtat);
			
			
			// AccountMoney is a balance string put into the list by the account builders, and it
			// is formatted for display here.
			String strmoney = (String) accountdata.get(position).get("AccountMoney");
			
			String strtempmoney = FormatMoney.getFormatMoney(strmoney);

			txtmoney.setText(strtempmoney);
			
			if (((String) accountdata.get(position).get("img")).equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);
				
			} else{
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return myView;
		}
	}
	
	
	/**
	 * Adapter over typedata, using the same row layout and mark drawing as SonTypeAdapter.
	 */
	public class TypeAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public TypeAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		
		public int getCount() {
			return typedata.size();
		}

		
		public Object getItem(int position) {
			return typedata.get(position);
		}

		
		public long getItemId(int position) {
			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.selecttypelist, null);
			TextView txttype = (TextView) myView.findViewById(R.id.lxxz_list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.lxxz_list_radioImg);
			String strtat = (String) typedata.get(position).get("GPT_GatheringPaymentTypeName");

			txttype.setText(strtat);

			if (((String) typedata.get(position).get("img")).equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);
				
			} else{
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return myView;
		}
	}
	
	
	/**
	 * Adapter over sontypedata. It reuses the category row layout and shows the sub-category name.
	 */
	public class SonTypeAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public SonTypeAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		
		public int getCount() {
			return sontypedata.size();
		}

		
		public Object getItem(int position) {
			return sontypedata.get(position);
		}

		
		public long getItemId(int position) {
			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.selecttypelist, null);
			TextView txttype = (TextView) myView.findViewById(R.id.lxxz_list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.lxxz_list_radioImg);
			String strtat = (String) sontypedata.get(position).get("GPT_GatheringPaymentTypeDetailName");

			txttype.setText(strtat);

			if (((String) sontypedata.get(position).get("img")).equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);
				
			} else{
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return myView;
		}
	}
	
	
	/**
	 * Adapter over customerdata, including the "(無)" row at index 0.
	 */
	public class CustomerAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public CustomerAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		
		public int getCount() {
			return customerdata.size();
		}

		
		public Object getItem(int position) {
			return customerdata.get(position);
		}

		
		public long getItemId(int position) {
			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.selectcustomerlist, null);
			TextView txttype = (TextView) myView.findViewById(R.id.khxz_list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.khxz_list_radioImg);
			String strtat = (String) customerdata.get(position).get("CTM_Name");

			txttype.setText(strtat);

			if (((String) customerdata.get(position).get("img")).equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);
				
			} else{
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return myView;
		}
	}
	
	
	/**
	 * Adapter over randpdata. The placeholder row, with an empty id, shows only "(無)" in the date
	 * cell. Real rows show the date, a "category-sub-category-customer" label with "(無)" for
	 * missing parts, and the formatted amount.
	 */
	public class RAndPAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public RAndPAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		
		public int getCount() {
			return randpdata.size();
		}

		
		public Object getItem(int position) {
			return randpdata.get(position);
		}

		
		public long getItemId(int position) {
			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.selectrandplist, null);
			TextView txtriqi = (TextView) myView.findViewById(R.id.ysyf_list_text_show);
			TextView txttype = (TextView) myView.findViewById(R.id.ysyf_list_text_leibie);
			TextView txtmoney =  (TextView) myView.findViewById(R.id.ysyf_list_text_jine);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.ysyf_list_radioImg);
			String strtat = (String) randpdata.get(position).get("TRP_Date");
			
			String strtp = (String) randpdata.get(position).get("TRP_GatheringPaymentTypeId");
			String strzileibie = (String) randpdata.get(position).get("GPT_GatheringPaymentTypeDetailName");
			String strkehu = (String) randpdata.get(position).get("CTM_Name");
			
			String strid = (String) randpdata.get(position).get("TRP_ReceivablePayableId");
			String suffix = null;
			
			if(strid == null||strid.length() == 0){
				suffix = "(无)";
				txtriqi.setText(suffix);
			}else{
				if(strzileibie == null||strzileibie.length() == 0){
					strzileibie = "(无)";
				}
				
				if(strkehu == null||strkehu.length() == 0){
					strkehu = "(无)";
				}
				
				String strroot = strtp + "-" + strzileibie + "-" + strkehu;
				
				String strqian = (String) randpdata.get(position).get("TRP_Money");
				String strtempmoney = FormatMoney.getFormatMoney(strqian);
				// Assumes TRP_Date is zero-padded yyyy-MM-dd, read at fixed offsets.
				String strshowdate = strtat.substring(0, 4) + "年" + strtat.substring(5, 7) + "月" + strtat.substring(8, 10) + "日";
				txtriqi.setText(strshowdate);
				txttype.setText(strroot);
				txtmoney.setText(strtempmoney);
			}

			String imgflg = (String) randpdata.get(position).get("img");
			if (imgflg.equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);
			} else{
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return myView;
		}
	}
	
	/**
	 * Opens the calculator with request 3 and the whole form state, including the five lists. The
	 * empty "xinzengflag" makes the restore in onStart take the lists back from the returned
	 * bundle.
	 */
	private void showcomputer()
	{
				
		Intent intent= new Intent();
		intent.setClass(this,Cal.class);
		
		Bundle bundle = new Bundle();
		
		bundle.putString("controlflag", "gandpmoney");
		bundle.putString("strcode", strcode);	
		bundle.putInt("intstate", intstate);	
		bundle.putString("strmoney", strmoney);
		bundle.putString("straccountid", straccountid);
		bundle.putString("strtempaccountname", strtempaccountname);
		
		bundle.putString("strtypeid", strtypeid);
		bundle.putString("strtemptypename", strtemptypename);
		bundle.putString("strremark", strremark);
		
		bundle.putString("strcustomerid", strcustomerid);
		bundle.putString("strtempcoustomername", strtempcoustomername);
		bundle.putString("strrandpid", strrandpid);
		bundle.putString("strtemprandpdate", strtemprandpdate);
		bundle.putString("strtemprandptypename", strtemprandptypename);
		bundle.putString("strtemprandpmoney", strtemprandpmoney);
		bundle.putString("strAttachment", strAttachment);
		bundle.putString("strmode", strmode);
		
		bundle.putString("strgetpaydate", strgetpaydate);
		bundle.putString("KEY_PICT", picURL);
		
		bundle.putString("strsontypeid", strsontypeid);
		bundle.putString("strtempsontypename", strtempsontypename);
		
		bundle.putParcelableArrayList("accountdata", (ArrayList) accountdata);
		bundle.putParcelableArrayList("typedata", (ArrayList) typedata);
		bundle.putParcelableArrayList("sontypedata", (ArrayList) sontypedata);
		bundle.putParcelableArrayList("customerdata", (ArrayList) customerdata);
		bundle.putParcelableArrayList("randpdata", (ArrayList) randpdata);
		
		bundle.putString("xinzengflag", "");
		
		// The current currency and rate go out so a child that does not change them can send them
		// back unchanged.
		bundle.putString("sendratcode", strRateName);
		bundle.putString("sendrate", strnewrate);
		intent.putExtras(bundle);
		startActivityForResult(intent, 3);
	}

	/**
	 * Opens the rate list with request 0 and the same form state. "quxiao" is sent as "quxiao" so
	 * the returned amount is shown unchanged unless the child replaces it.
	 */
	private void showselectratelist()
	{
				
		Intent intent= new Intent();
		intent.setClass(this,numSelectRate.class);
		
		Bundle bundle = new Bundle();
		
		bundle.putString("controlflag", "gandpmoney");
		bundle.putString("strcode", strcode);	
		bundle.putInt("intstate", intstate);	
		bundle.putString("strmoney", strmoney);
		bundle.putString("straccountid", straccountid);
		bundle.putString("strtempaccountname", strtempaccountname);
		
		bundle.putString("strtypeid", strtypeid);
		bundle.putString("strtemptypename", strtemptypename);
		bundle.putString("strremark", strremark);
		
		bundle.putString("strcustomerid", strcustomerid);
		bundle.putString("strtempcoustomername", strtempcoustomername);
		bundle.putString("strrandpid", strrandpid);
		bundle.putString("strtemprandpdate", strtemprandpdate);
		bundle.putString("strtemprandptypename", strtemprandptypename);
		bundle.putString("strtemprandpmoney", strtemprandpmoney);
		bundle.putString("strAttachment", strAttachment);
		bundle.putString("strmode", strmode);
		
		bundle.putString("strgetpaydate", strgetpaydate);		
		bundle.putString("KEY_PICT", picURL);
		
		bundle.putString("strsontypeid", strsontypeid);
		bundle.putString("strtempsontypename", strtempsontypename);
		
		bundle.putParcelableArrayList("accountdata", (ArrayList) accountdata);
		bundle.putParcelableArrayList("typedata", (ArrayList) typedata);
		bundle.putParcelableArrayList("sontypedata", (ArrayList) sontypedata);
		bundle.putParcelableArrayList("customerdata", (ArrayList) customerdata);
		bundle.putParcelableArrayList("randpdata", (ArrayList) randpdata);
		bundle.putString("xinzengflag", "");
		
		bundle.putString("sendratcode", strRateName);
		bundle.putString("sendrate", strnewrate);
		
		bundle.putString("quxiao", "quxiao");
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	/**
	 * The form state that onStart restores from bundlecamer, under the same keys as showcomputer,
	 * for the camera and the add-account screen, which both hand their extras back.
	 */
	private Bundle getformbundle() {
		Bundle bundle = new Bundle();
		bundle.putString("controlflag", "gandpmoney");
		bundle.putString("strcode", strcode);
		bundle.putInt("intstate", intstate);
		bundle.putString("strmoney", strmoney);
		bundle.putString("straccountid", straccountid);
		bundle.putString("strtempaccountname", strtempaccountname);
		bundle.putString("strtypeid", strtypeid);
		bundle.putString("strtemptypename", strtemptypename);
		bundle.putString("strremark", strremark);
		bundle.putString("strcustomerid", strcustomerid);
		bundle.putString("strtempcoustomername", strtempcoustomername);
		bundle.putString("strrandpid", strrandpid);
		bundle.putString("strtemprandpdate", strtemprandpdate);
		bundle.putString("strtemprandptypename", strtemprandptypename);
		bundle.putString("strtemprandpmoney", strtemprandpmoney);
		bundle.putString("strAttachment", strAttachment);
		bundle.putString("strmode", strmode);
		bundle.putString("strgetpaydate", strgetpaydate);
		bundle.putString("KEY_PICT", picURL);
		bundle.putString("strsontypeid", strsontypeid);
		bundle.putString("strtempsontypename", strtempsontypename);
		bundle.putParcelableArrayList("accountdata", (ArrayList) accountdata);
		bundle.putParcelableArrayList("typedata", (ArrayList) typedata);
		bundle.putParcelableArrayList("sontypedata", (ArrayList) sontypedata);
		bundle.putParcelableArrayList("customerdata", (ArrayList) customerdata);
		bundle.putParcelableArrayList("randpdata", (ArrayList) randpdata);
		// "money" repeats strmoney under the key that camera results and result codes 2 to 4 read.
		bundle.putString("money", strmoney);
		bundle.putString("moneyflag", "");
		bundle.putString("sendratcode", strRateName);
		bundle.putString("sendrate", strnewrate);
		return bundle;
	}

	/**
	 * Deletes the plain files in PHOTOTEMP and then the folder, as the Back key does.
	 */
	private void delPhotoTemp() {
		File myFile = new File(PHOTOTEMP);
		if (myFile.exists()) {
			File[] subFile = myFile.listFiles();
			for (int i = 0; i < subFile.length; i++) {
				if (!subFile[i].isDirectory()) {
					subFile[i].delete();
				}
			}
			myFile.delete();
		}
	}

	/**
	 * Insert and update store TGP_BillPhotoPath as PHOTO plus the file name, so the picture is
	 * moved there. A picture that was replaced is deleted first.
	 */
	private void savePicture() {
		// Only a picture loaded in EDIT and since replaced by a different path is deleted.
		if (firstPicUrl != null && firstPicUrl.length() != 0 && !firstPicUrl.equals(picURL)) {
			delFile(firstPicUrl);
		}
		if (picURL != null && picURL.length() != 0) {
			if (!new File(PHOTO).exists()) {
				new File(PHOTO).mkdir();
			}
			String picName = picURL.substring(picURL.lastIndexOf("/"), picURL.length());
			// The file is moved, not copied, so after a successful save it no longer exists in
			// PHOTOTEMP.
			new File(picURL).renameTo(new File(PHOTO + picName));
		}
		// Emptied after the move, so only pictures that were never saved are lost.
		delPhotoTemp();
	}

	/**
	 * Save for ADD and EDIT. The checks stop at the first failure: amount above 0, date within
	 * the period, account chosen, an expense covered by the account balance, a linked entry not
	 * above what is still open on its receivable or payable, category chosen, and a sub-category
	 * chosen when the category has any.
	 */
	private View.OnClickListener btn_save_click = new View.OnClickListener() {
		public void onClick(View v) {
			if (strmoney == null || strmoney.length() == 0) {
				DisplayToast("金额不能为空");
				showjine();
				return;
			}
			if (Double.valueOf(strmoney) <= 0) {
				DisplayToast("金额不能负数且不能为0");
				showjine();
				return;
			}
			// strsumsavemoney is the amount typed in the chosen currency. It is empty when the
			// amount came from the database or the ysyf jump; then strmoney is taken.
			String strinput = strsumsavemoney;
			if (strinput == null || strinput.length() == 0) {
				strinput = strmoney;
			}
			// The amount is converted before the balance and link checks, so they compare in the
			// base currency. Example: 700 typed at rate 7 becomes strmoney 100. A second press
			// converts the typed amount again, giving the same result.
			if (strRateName == null || strRateName.equals("RMB")) {
				strmoney = strinput;
			} else {
				strmoney = String.valueOf(Double.parseDouble(strinput) / Double.parseDouble(strnewrate));
			}

			// Same period rule as showriqi: from the Range month of the accounting year up to the
			// end of that year.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Cursor csdate = Getzhangtaoriqi();
			csdate.moveToFirst();
			int intkjyear = 0;
			try {
				intkjyear = sf.parse(csdate.getString(0)).getYear() + 1900;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			csdate.close();
			Cursor csrange = GetRangeMonth();
			csrange.moveToFirst();
			String strbeginyear = intkjyear + "-" + csrange.getString(0) + "-01";
			csrange.close();
			try {
				Date dateNow = sf.parse(strgetpaydate);
				if (dateNow.getTime() < sf.parse(strbeginyear).getTime()
						|| dateNow.getTime() > sf.parse(intkjyear + "-12-31").getTime()) {
					DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
					showriqi();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (straccountid == null || straccountid.length() == 0) {
				DisplayToast("请选择账户");
				showzhanghu();
				return;
			}
			// The balance still counts the saved amount of an edited expense on its own account.
			if (intstate == 1) {
				// Column 2 of the account query is the balance.
				Cursor curbalance = GetAccountMoneyById(straccountid);
				curbalance.moveToFirst();
				double dbbalance = curbalance.getDouble(2);
				curbalance.close();
				// Only the entry's own saved account gets the old amount back. Example: balance
				// 300 and old amount 100 allow up to 400.
				if (strmode.equals("EDIT") && straccountid.equals(strlaozhanghuid)) {
					dbbalance = dbbalance + Double.valueOf(strlaojine);
				}
				if (Double.valueOf(strmoney) > dbbalance) {
					DisplayToast("支出金额大于所选账户当前余额，请修改金额");
					showjine();
					return;
				}
			}
			// strweishoujine is what is still open on the linked receivable or payable, with this
			// entry's saved amount already paid against it.
			if (strmode.equals("EDIT") && IsHaveConnect()) {
				double dbopen = Double.valueOf(strweishoujine) + Double.valueOf(strlaojine);
				if (Double.valueOf(strmoney) > dbopen) {
					if (intstate == 0) {
						DisplayToast("该笔收入已关联应收单，金额不能大于应收单的未收金额，未收金额为"
								+ FormatMoney.getFormatMoney(String.valueOf(dbopen)));
					} else {
						DisplayToast("该笔支出已关联应付单，金额不能大于应付单的未付金额，未付金额为"
								+ FormatMoney.getFormatMoney(String.valueOf(dbopen)));
					}
					showjine();
					return;
				}
			}
			if (strtypeid == null || strtypeid.length() == 0) {
				DisplayToast("请选择类别");
				showleibie();
				return;
			}
			// Only a category that has sub-categories requires one. An empty child list lets the
			// save through.
			if (sontypeadapter.getCount() > 0 && (strsontypeid == null || strsontypeid.length() == 0)) {
				DisplayToast("请选择子类别");
				showzileibie();
				return;
			}
			// Bill count defaults to "0", while customer and link become empty strings, so the
			// text "null" is never bound for them.
			if (strAttachment == null || strAttachment.length() == 0) {
				strAttachment = "0";
			}
			if (strcustomerid == null) {
				strcustomerid = "";
			}
			if (strrandpid == null) {
				strrandpid = "";
			}

			boolean blsuccess;
			// EDIT updates the row keyed by strcode, and ADD inserts a new one.
			if (strmode.equals("EDIT")) {
				blsuccess = UpdateGatheringPayment();
			} else {
				blsuccess = inserttheGatheringPayment();
			}
			if (blsuccess) {
				savePicture();
				// A "liushui" caller gets result 11 for its income/expense tab (Danju "1"); any
				// other caller gets result 4 with its extras and "guanlian", as on Back.
				if (strisliushui != null) {
					Intent intent = new Intent();
					Bundle blliushui = new Bundle();
					blliushui.putInt("RunACCid", 7);
					blliushui.putString("RunDTitle", strgetpaydate);
					blliushui.putString("Danju", "1");
					intent.putExtras(blliushui);
					setResult(11, intent);
				} else if (bdsavedata != null) {
					Intent intent = new Intent();
					bdsavedata.putString("guanlian", "guanlian");
					intent.putExtras(bdsavedata);
					setResult(4, intent);
				}
				if (strmode.equals("EDIT")) {
					DisplayToast("修改成功");
				} else {
					DisplayToast("新增成功");
				}
				// The cached bill page for the month is removed after every successful save.
				DelBillByMonth();
				finish();
			} else {
				DisplayToast("保存失败");
			}
		}
	};

	/**
	 * Asks first, then deletes the entry and its picture. A "liushui" caller gets result 12.
	 */
	private View.OnClickListener btn_del_click = new View.OnClickListener() {
		public void onClick(View v) {
			new AlertDialog.Builder(AddGatheringPaymentForm.this).setTitle("删除收支")
					.setMessage("是否删除选中的信息？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The picture path is read while the row still exists.
							Cursor curpic = deletePictureFile(strcode);
							curpic.moveToFirst();
							String strpic = curpic.getString(0);
							curpic.close();
							// The row is deleted before its picture, so a failed delete leaves the
							// picture in place.
							if (delgetpayinfobycode(strcode)) {
								DisplayToast("删除成功");
								if (strisliushui != null) {
									Intent intent = new Intent();
									Bundle blliushui = new Bundle();
									blliushui.putInt("RunACCid", 7);
									blliushui.putString("Danju", "1");
									blliushui.putString("Shanchu", "1");
									intent.putExtras(blliushui);
									setResult(12, intent);
								}
								// The returned extras tell a "liushui" caller that an entry was
								// deleted ("Shanchu"). Any other caller receives no result from
								// this path.
								DelBillByMonth();
								if (strpic != null && strpic.length() != 0) {
									delFile(strpic);
								}
								delPhotoTemp();
								finish();
							} else {
								DisplayToast("删除失败");
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
		}
	};

	/**
	 * The back buttons do what the Back key does in onKeyDown.
	 */
	private View.OnClickListener btn_back_click = new View.OnClickListener() {
		public void onClick(View v) {
			// A synthetic key-down event runs the same result and cleanup path as the hardware
			// Back key.
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	};

	/**
	 * Field initializers run in order, so btn_back_click already has its value here. Moving this
	 * line above it would leave FanHui null.
	 */
	private View.OnClickListener FanHui = btn_back_click;

	/**
	 * Opens the camera with request code 2: EX07_15 from API 8 on, EACamera below. The returned
	 * extras pass through the RESULT_OK case of onActivityResult too, so the rate keys go along.
	 */
	private View.OnClickListener btn_zhaoxiang_click = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = getformbundle();
			bundle.putString("xinzengflag", "");
			bundle.putString("ratcode", strRateName);
			bundle.putString("newrate", strnewrate);
			bundle.putString("selectrate", "yes");
			intent.putExtras(bundle);
			// SDK level 8 or higher gets EX07_15, and anything lower gets EACamera.
			int sdk_Version = Build.VERSION.SDK_INT;
			if (sdk_Version >= 8) {
				intent.setClass(AddGatheringPaymentForm.this, EX07_15.class);
			} else {
				intent.setClass(AddGatheringPaymentForm.this, EACamera.class);
			}
			startActivityForResult(intent, 2);
		}
	};

	private View.OnClickListener btn_money_click = new View.OnClickListener() {
		public void onClick(View v) {
			// Each click toggles the keypad, following blishow.
			if (!blishow) {
				showPassWdPadView();
			} else {
				dismissPassWdPadView();
			}
		}
	};

	private View.OnClickListener btn_selectrate_click = new View.OnClickListener() {
		public void onClick(View v) {
			showselectratelist();
		}
	};

	/**
	 * A typed code is kept only when no entry has it yet.
	 */
	private View.OnClickListener btn_code_click = new View.OnClickListener() {
		public void onClick(View v) {
			final View DialogView = LayoutInflater.from(AddGatheringPaymentForm.this).inflate(R.layout.edittratdlg, null);
			EditText txt_newname = (EditText) DialogView.findViewById(R.id.hlbj_txt_rateinfo);
			txt_newname.setText(strcode);
			new AlertDialog.Builder(AddGatheringPaymentForm.this).setTitle("编辑编号").setView(DialogView)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							EditText txt_newname = (EditText) DialogView.findViewById(R.id.hlbj_txt_rateinfo);
							// The trimmed code is kept only if no entry already has it as its id.
							// On a clash the code is cleared and a toast is shown.
							strcode = txt_newname.getText().toString().trim();
							Cursor curcode = checkcode();
							if (curcode.getCount() > 0) {
								DisplayToast("该编号已存在，请重新输入。");
								strcode = "";
							}
							curcode.close();
							txt_bianma.setText(strcode);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create().show();
			// The keyboard toggle waits intyanchi milliseconds so the dialog is showing first.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					InputMethodManager imm = (InputMethodManager) btn_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, intyanchi);
		}
	};

	private View.OnClickListener btn_account_click = new View.OnClickListener() {
		public void onClick(View v) {
			showzhanghu();
		}
	};

	private AdapterView.OnItemClickListener lv_selaccount_itemclick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Unmarks the old row, marks the tapped one and takes its id and name at once. The
			// dialog closes without needing OK.
			ChangeAccountRadioImg(intactselected, false);
			ChangeAccountRadioImg(position, true);
			intactselected = position;
			straccountid = (String) accountdata.get(intactselected).get("CMP_AccountId");
			strtempaccountname = (String) accountdata.get(intactselected).get("CMP_AccountName");
			txt_account_show.setText(strtempaccountname);
			accountdg.cancel();
		}
	};

	private View.OnClickListener btn_account_queren_click = new View.OnClickListener() {
		public void onClick(View v) {
			// OK takes the marked index, which starts at 0, so OK without a tap takes the first
			// account.
			if (actadapter.getCount() > 0) {
				straccountid = (String) accountdata.get(intactselected).get("CMP_AccountId");
				strtempaccountname = (String) accountdata.get(intactselected).get("CMP_AccountName");
				txt_account_show.setText(strtempaccountname);
			} else {
				DisplayToast("没有账户信息");
			}
			accountdg.cancel();
		}
	};

	private View.OnClickListener btn_account_fanhui_click = new View.OnClickListener() {
		public void onClick(View v) {
			accountdg.cancel();
		}
	};

	/**
	 * With "new", the lists reloaded from the database are kept on return, so the added account
	 * shows.
	 */
	private View.OnClickListener btn_account_xinzeng_click = new View.OnClickListener() {
		// The dialog closes first, and the form state goes to the add-account screen with request
		// 3 and "xinzengflag" "new".
		public void onClick(View v) {
			accountdg.cancel();
			Intent intent = new Intent();
			intent.setClass(AddGatheringPaymentForm.this, SetAddAccount.class);
			Bundle bundle = getformbundle();
			bundle.putString("xinzengflag", "new");
			intent.putExtras(bundle);
			startActivityForResult(intent, 3);
		}
	};

	private View.OnClickListener btn_sort_click = new View.OnClickListener() {
		public void onClick(View v) {
			showleibie();
		}
	};

	/**
	 * Choosing a category reloads its sub-categories and clears the sub-category to "(无)".
	 */
	private AdapterView.OnItemClickListener lv_seltype_itemclick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ChangeTypeRadioImg(inttypeselected, false);
			ChangeTypeRadioImg(position, true);
			inttypeselected = position;
			strtypeid = (String) typedata.get(inttypeselected).get("GPT_GatheringPaymentTypeId");
			strtemptypename = (String) typedata.get(inttypeselected).get("GPT_GatheringPaymentTypeName");
			txt_type_show.setText(strtemptypename);
			typedg.cancel();
			// A new category reloads its sub-categories and clears the old choice, since that
			// choice belonged to the previous category.
			getthesontypeinfo();
			sontypeadapter.notifyDataSetChanged();
			intsontypeselected = 0;
			strsontypeid = "";
			strtempsontypename = "(无)";
			txt_sontype_show.setText(strtempsontypename);
		}
	};

	private View.OnClickListener btn_sonsort_click = new View.OnClickListener() {
		public void onClick(View v) {
			showzileibie();
		}
	};

	private AdapterView.OnItemClickListener lv_selsontype_itemclick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same mark swap as the other lists. The choice is applied and the dialog closed in
			// one tap.
			ChangeSonTypeRadioImg(intsontypeselected, false);
			ChangeSonTypeRadioImg(position, true);
			intsontypeselected = position;
			strsontypeid = (String) sontypedata.get(intsontypeselected).get("GPT_GatheringPaymentTypeDetailId");
			strtempsontypename = (String) sontypedata.get(intsontypeselected).get("GPT_GatheringPaymentTypeDetailName");
			txt_sontype_show.setText(strtempsontypename);
			sontypedg.cancel();
		}
	};

	private View.OnClickListener btn_summary_click = new View.OnClickListener() {
		public void onClick(View v) {
			showzhaiyao();
		}
	};

	private View.OnClickListener btn_customer_click = new View.OnClickListener() {
		public void onClick(View v) {
			// A count of 1 means only the "(无)" row exists.
			if (cstadapter.getCount() <= 1) {
				DisplayToast("当前无客户信息，请点击“新增”新增客户后再选择客户。");
			}
			if (screenWidth == 320 && screenHeigth == 480) {
				customerdg.show();
				customerdg.getWindow().setLayout(300, 411);
			} else if (screenWidth == 480 && screenHeigth == 800) {
				customerdg.show();
				customerdg.getWindow().setLayout(400, 611);
			} else {
				customerdg.show();
				customerdg.getWindow().setLayout(600, 811);
			}
		}
	};

	private View.OnClickListener btn_newdate_click = new View.OnClickListener() {
		public void onClick(View v) {
			showriqi();
		}
	};

	/**
	 * The touch listeners swap the background on press and release and return false, so the
	 * click listener still fires.
	 */
	private View.OnTouchListener btn_code_touch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn_code.setBackgroundResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_code.setBackgroundResource(R.drawable.zhgl0201);
				break;
			}
			return false;
		}
	};

	private View.OnTouchListener btn_account_touch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn_account.setBackgroundResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_account.setBackgroundResource(R.drawable.zhgl0201);
				break;
			}
			return false;
		}
	};

	private View.OnTouchListener btn_sort_touch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn_sort.setBackgroundResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_sort.setBackgroundResource(R.drawable.zhgl0201);
				break;
			}
			return false;
		}
	};

	private View.OnTouchListener btn_sonsort_touch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn_sonsort.setBackgroundResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_sonsort.setBackgroundResource(R.drawable.zhgl0201);
				break;
			}
			return false;
		}
	};

	private View.OnTouchListener btn_summary_touch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn_summary.setBackgroundResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_summary.setBackgroundResource(R.drawable.zhgl0201);
				break;
			}
			return false;
		}
	};

	private View.OnTouchListener btn_customer_touch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn_customer.setBackgroundResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_customer.setBackgroundResource(R.drawable.zhgl0201);
				break;
			}
			return false;
		}
	};

	/**
	 * The date button uses its own pair of drawables instead of the shared row backgrounds.
	 */
	private View.OnTouchListener btn_date_touch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn_date.setBackgroundResource(R.drawable.riqi_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_date.setBackgroundResource(R.drawable.riqi_weixuanze);
				break;
			}
			return false;
		}
	};

	/**
	 * Handles numbered messages. 1 carries a new amount under "num", 2 closes the keypad, and 3
	 * closes it and opens the calculator. It is public so other objects can send to it.
	 */
	public Handler keyboardhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String str2 = msg.getData().getString("num");
				// The amount is stored without a symbol in the three fields save and restore read,
				// and shown with the symbol.
				strmoney = FormatMoney.getFormatMoneyNoSymbol(str2);
				streditmoneyshow = FormatMoney.getFormatMoneyNoSymbol(str2);
				strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(str2);
				txt_money.setText(FormatMoney.getFormatMoney(str2));
				break;
			case 2:
				dismissPassWdPadView();
				break;
			case 3:
				dismissPassWdPadView();
				showcomputer();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Opens the receivable or payable list of the entry's direction; row 0 "(无)" removes the link.
	 */
	private View.OnClickListener btn_randp_click = new View.OnClickListener() {
		public void onClick(View v) {
			if (screenWidth == 320 && screenHeigth == 480) {
				randpdg.show();
				randpdg.getWindow().setLayout(300, 411);
			} else if (screenWidth == 480 && screenHeigth == 800) {
				randpdg.show();
				randpdg.getWindow().setLayout(400, 611);
			} else {
				randpdg.show();
				randpdg.getWindow().setLayout(600, 811);
			}
		}
	};

	/**
	 * Gives a value to the listeners and the thumbnail task that the fields above declare, after
	 * the same listeners in AddReceivablePayableForm, EditReceivablePayableForm and SetTransfer.
	 * A child screen gets the form's state and hands it back (result 3 or 4), so onStart restores
	 * it; "new" keeps the lists reloaded from the database, which show what was added.
	 */
	private void initlisteners() {
		// Shows the bill picture as a scaled thumbnail on the camera button, or warns when the
		// path is set but the file is gone.
		task = new Runnable() {
			public void run() {
				if (picURL != null && picURL.length() != 0) {
					if (!new File(picURL).exists()) {
						DisplayToast("照片不存在或已被删除");
					} else {
						btn_zhaoxiang.setImageBitmap(setBitmapSize(getLoacalBitmap(picURL)));
					}
				}
			}
		};
		btn_danjuhao_click = new View.OnClickListener() {
			public void onClick(View v) {
				final View DialogView = LayoutInflater.from(AddGatheringPaymentForm.this).inflate(R.layout.edittratdlg, null);
				((EditText) DialogView.findViewById(R.id.hlbj_txt_rateinfo)).setText(strAttachment);
				new AlertDialog.Builder(AddGatheringPaymentForm.this).setTitle("编辑单据数").setView(DialogView)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The count is floored to a whole number; an empty entry gives "0".
								String strinput = ((EditText) DialogView.findViewById(R.id.hlbj_txt_rateinfo)).getText().toString().trim();
								// Example: "3.7" is saved as "3", and an empty entry saves as "0".
								strAttachment = strinput.length() == 0 ? "0" : String.valueOf((int) Math.floor(Double.valueOf(strinput)));
								txt_danjuhao.setText(strAttachment);
							}
						}).setNegativeButton("取消", null).create().show();
			}
		};
		btn_danjuhao_touch = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_danjuhao.setBackgroundResource(R.drawable.zhgl_xuanze);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_danjuhao.setBackgroundResource(R.drawable.zhgl0201);
				}
				return false;
			}
		};
		// The direction goes along as "state" so the new receivable or payable matches this
		// entry's type. The request code is 4.
		btn_randp_add_click = new View.OnClickListener() {
			public void onClick(View v) {
				randpdg.cancel();
				Bundle bundle = getformbundle();
				bundle.putInt("state", intstate);
				bundle.putString("xinzengflag", "new");
				Intent intent = new Intent(AddGatheringPaymentForm.this, AddReceivablePayableForm.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 4);
			}
		};
		btn_randp_quxiao_click = new View.OnClickListener() {
			public void onClick(View v) {
				randpdg.cancel();
			}
		};
		// The link shows as "[category-sub-category]customer" with what is still open on it.
		btn_randp_queren_click = new View.OnClickListener() {
			public void onClick(View v) {
				Map<String, Object> item = randpdata.get(intrandpselected);
				strrandpid = (String) item.get("TRP_ReceivablePayableId");
				// Row 0, the placeholder, clears the link fields and shows "(無)" again.
				if (strrandpid.length() == 0) {
					strtemprandpdate = "";
					strtemprandptypename = "";
					strtemprandpmoney = "";
					txt_randp_title.setText(intstate == 0 ? "相关应收信息" : "相关应付信息");
					txt_randp_show.setText("(无)");
					txt_randp_date.setText("");
				} else {
					strtemprandpdate = (String) item.get("TRP_Date");
					String strsontype = (String) item.get("GPT_GatheringPaymentTypeDetailName");
					String strkehu = (String) item.get("CTM_Name");
					strtemprandptypename = "[" + item.get("TRP_GatheringPaymentTypeId")
							+ (strsontype == null || strsontype.length() == 0 ? "" : "-" + strsontype) + "]"
							+ (strkehu == null ? "" : strkehu);
					Cursor curgpmoney = getgpbycode(strrandpid);
					curgpmoney.moveToFirst();
					// Open amount is the receivable's total minus what is already linked. Example:
					// 500 minus 300 leaves 200, which also becomes the limit save checks.
					strtemprandpmoney = String.valueOf(Double.parseDouble((String) item.get("TRP_Money")) - curgpmoney.getDouble(0));
					curgpmoney.close();
					strweishoujine = strtemprandpmoney;
					txt_randp_title.setText("");
					txt_randp_show.setText("");
					txt_randp_date.setText(strtemprandpdate.substring(0, 4) + "年" + strtemprandpdate.substring(5, 7) + "月"
							+ strtemprandpdate.substring(8, 10) + "日");
				}
				txt_randp_type.setText(strtemprandptypename);
				txt_randp_money.setText(strtemprandpmoney);
				txt_randp_jine.setText(FormatMoney.getFormatMoney(strtemprandpmoney));
				randpdg.cancel();
			}
		};
		lv_selrandp_itemclick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChangeRandPRadioImg(intrandpselected, false);
				ChangeRandPRadioImg(position, true);
				intrandpselected = position;
				// A tap confirms at once by running OK with the newly marked index.
				btn_randp_queren_click.onClick(view);
			}
		};
		btn_customer_add_click = new View.OnClickListener() {
			public void onClick(View v) {
				customerdg.cancel();
				Bundle bundle = getformbundle();
				bundle.putString("xinzengflag", "new");
				Intent intent = new Intent(AddGatheringPaymentForm.this, CustomerManageForm.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 3);
			}
		};
		// OK takes only a real customer; a tap in the list also takes "(无)", which clears it.
		btn_customer_queren_click = new View.OnClickListener() {
			public void onClick(View v) {
				if (((String) customerdata.get(intcstselected).get("CTM_Id")).length() != 0) {
					lv_selcustomer_itemclick.onItemClick(null, v, intcstselected, 0);
				}
			}
		};
		lv_selcustomer_itemclick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChangeCustomerRadioImg(intcstselected, false);
				ChangeCustomerRadioImg(position, true);
				intcstselected = position;
				// Position 0 is the "(無)" row, so tapping it clears the customer to an empty id.
				strcustomerid = (String) customerdata.get(position).get("CTM_Id");
				strtempcoustomername = (String) customerdata.get(position).get("CTM_Name");
				txt_customer_show.setText(strtempcoustomername);
				customerdg.cancel();
			}
		};
		btn_customer_quxiao_click = new View.OnClickListener() {
			public void onClick(View v) {
				customerdg.cancel();
			}
		};
		// SortSonManager hands the state back only when it gets the parent category, "fuleibie".
		btn_sontype_xinzeng_click = new View.OnClickListener() {
			public void onClick(View v) {
				sontypedg.cancel();
				Bundle bundle = getformbundle();
				bundle.putString("xinzengflag", "new");
				// The parent category goes along as "fuleibie" so the new sub-category is added
				// under strtypeid.
				bundle.putString("fuleibie", strtypeid);
				Intent intent = new Intent(AddGatheringPaymentForm.this, SortSonManager.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 3);
			}
		};
		btn_sontype_quxiao_click = new View.OnClickListener() {
			public void onClick(View v) {
				sontypedg.cancel();
			}
		};
		btn_type_quxiao_click = new View.OnClickListener() {
			public void onClick(View v) {
				typedg.cancel();
			}
		};
		// OK takes the marked category as a tap on it would, sub-categories reloaded.
		btn_type_queren_click = new View.OnClickListener() {
			public void onClick(View v) {
				lv_seltype_itemclick.onItemClick(null, v, inttypeselected, 0);
			}
		};
	}
}
