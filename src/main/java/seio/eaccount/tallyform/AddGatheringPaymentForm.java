package seio.eaccount.tallyform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import seio.eaccount.common.DigitPasswordKeyPad;
import seio.eaccount.common.FormatMoney;
import seio.test.set.R;

/**
 * Form for adding, editing or viewing one income or expense entry. The whole screen is rebuilt in
 * onStart, so every return to this activity re-runs the setup below and re-reads its source data.
 */
public class AddGatheringPaymentForm extends Activity {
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
	 * Holds field values to restore when flagCamera is 1 or strctrlflag is non-empty. The keys
	 * must match the ones read in onStart.
	 */
	Bundle bundlecamer = new Bundle();
	ImageView iv_title_show;
	TextView txtgptitle;// 标题
	boolean blishow;
	private Context content;
	private String picURL;
	private Dialog accountdg;
	private LayoutInflater accountout;
	View accountview;
	private ArrayList<Map<String, Object>> accounttempdata;
	private ArrayList<Map<String, Object>> customerdata;
	private ArrayList<Map<String, Object>> customertempdata;
	private LayoutInflater customerout;
	private Dialog customerdg;
	View customerview;
	private ArrayList<Map<String, Object>> randpdata;
	private Dialog randpdg;
	private LayoutInflater randpout;
	private ArrayList<Map<String, Object>> randptdata;
	View randpview;
	private ArrayList<Map<String, Object>> sontypedata;
	private Dialog sontypedg;
	private LayoutInflater sontypeout;
	private ArrayList<Map<String, Object>> sontypetempdata;
	View sontypeview;
	private ArrayList<Map<String, Object>> typedata;
	private Dialog typedg;
	private LayoutInflater typeout;
	private ArrayList<Map<String, Object>> typetempdata;
	View typeview;
	private DigitPasswordKeyPad dpk;
	private View passwdview;
	String straccountid;
	String strchakan;
	String strcode;
	String strcustomerid;
	private String streditid;
	String streditmoneyshow;
	String strgetpaydate;
	String strisliushui;
	String strlaojine;
	String strlaozhanghuid;
	private String strmode;
	String strmoney;
	String strquxiao;
	String strrandpid;
	String strsontypeid;
	String strtypeid;
	String strweishoujine;
	String strysyf;
	private Handler objHandler = new Handler();
	/**
	 * -1 means fields come from the launching intent. Only the value 1 switches onStart to
	 * restoring from bundlecamer.
	 */
	private int flagCamera = -1;
	private int intstate;
	String strctrlflag;
	Bundle bdsavedata;
	AccountAdapter actadapter;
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
	String strAttachment;
	String strtempaccountname;
	String strtemptypename;
	String strtempcoustomername;
	String strtemprandpdate;
	String strtemprandptypename;
	String strtemprandpmoney;
	String strtempsontypename;
	private String firstPicUrl;
	private String strRateName;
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

	/**
	 * Setup order matters here. Views are inflated and wired first, then each field is filled from
	 * one of three sources: bundlecamer, intent extras, or the database row in EDIT mode. The
	 * strctrlflag block at the end runs last, so its values overwrite whatever the earlier
	 * branches displayed.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// setContentView replaces the whole view hierarchy on each start. Every findViewById and
		// listener assignment below must come after it.
		setContentView(R.layout.addgatheringpaymentform);
		blishow = false;
		content = this;
		
		// The key pad view is added on top of mainlayout and stays hidden until something makes it
		// visible.
		dpk = new DigitPasswordKeyPad(this);
		passwdview = dpk.setup(1);
		RelativeLayout lout = (RelativeLayout) findViewById(R.id.mainlayout);
		lout.addView(passwdview);
		passwdview.setVisibility(View.INVISIBLE);
		
		btnfanhui = (ImageButton) findViewById(R.id.fanhui);
		btnfanhui.setOnClickListener(FanHui);
		txtgptitle = (TextView) findViewById(R.id.txtgp_title);
		// The handler runs on the main thread, so the task fires 200 ms later, after this method
		// has finished building the views it may touch.
		objHandler.postDelayed(task, 200);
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
		if (flagCamera != 1) {
			// bdsavedata keeps the launching extras as received, separate from the values parsed
			// out of them below.
			bdsavedata = getIntent().getExtras();
			Bundle bundle = getIntent().getExtras();
			intstate = bundle.getInt("state");
			strmode = bundle.getString("mode");
			strisliushui = bundle.getString("liushui");
			strchakan = bundle.getString("canModOrDel");
			strysyf = bundle.getString("ysyfjump");
			// The "mode" extra must be present, because it is dereferenced here and in many checks
			// below. The ysyf jump prefills the new entry, and the amount comes from the
			// "hvtmoney" key rather than a "strmoney" key.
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
			if (strmode.equals("EDIT")) {
				streditid = bundle.getString("id");
				// The record for the id must exist, since the result of moveToFirst is not
				// checked. Column positions 0 to 20 fix the mapping below, so the query and these
				// indexes must change together.
				Cursor curgetpayinfo = this.getgetpayinfobyid(streditid);
				curgetpayinfo.moveToFirst();
				strcode = curgetpayinfo.getString(0);
				intstate = curgetpayinfo.getInt(1);
				strmoney = String.valueOf(curgetpayinfo.getDouble(2));
				// strlaojine and strlaozhanghuid keep the amount and account as loaded, while
				// strmoney and straccountid may be changed by the user.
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
				if (strrandpid != null && strrandpid.length() != 0) {
					Cursor curgpmoney = this.getgpbycode(strrandpid);
					curgpmoney.moveToFirst();
					String stralmoney = String.valueOf(curgpmoney.getDouble(0));
					curgpmoney.close();
					// Remaining amount is column 14 of the entry minus column 0 of the linked
					// record. For example, 500.0 minus 200.0 gives "300.0", and String.valueOf
					// always keeps the ".0".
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
				// After these two lines both values are non-null, so only the empty test on the
				// next condition can matter.
				if (strshowsontype == null || strshowsontype.length() == 0) {strshowsontype = "";}
				if (strshowkehu == null || strshowkehu.length() == 0) {strshowkehu = "";}
				// Builds the label as "[type]customer" or "[type-subtype]customer". For example,
				// type "A", no subtype and customer "C" give "[A]C".
				if (strshowsontype == null || strshowsontype.length() == 0) {
					strtemprandptypename = "[" + strshowtype + "]" + strshowkehu;
				} else {
					strtemprandptypename = "[" + strshowtype + "-" + strshowsontype + "]" + strshowkehu;
				}
				if (strtempsontypename == null || strtempsontypename.length() == 0) {
					strtempsontypename = "(无)";
				}
				firstPicUrl = picURL;
				curgetpayinfo.close();
			}
		}

		iv_title_show = (ImageView) findViewById(R.id.gp_title);
		// Only 0 selects the first title; any other state value selects the second.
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
		// In EDIT mode the edit save, edit back and delete buttons replace save and back. Both
		// save buttons share one handler, and so do both back buttons.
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
		// State 0 colours amounts red and anything else green. The same rule is applied to
		// txt_randp_jine further down.
		if (intstate == 0) {
			txt_money.setTextColor(Color.RED);
		} else {
			txt_money.setTextColor(Color.GREEN);
		}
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
		if (flagCamera != 1) {
			if (strmode.equals("EDIT")) {
				txt_bianma.setText(strcode);
				// The code cannot be changed once the entry exists.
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
		if (flagCamera != 1) {
			if (strmode.equals("ADD")) {
				if (strysyf != null && strysyf.length() != 0) {
					if(strysyf.equals("ysyf")){
						// The substring positions assume strgetpaydate is in yyyy-MM-dd form with
						// at least 10 characters. A shorter value throws
						// StringIndexOutOfBoundsException.
						String strtempdate = strgetpaydate.substring(0, 4) + "年" + strgetpaydate.substring(5, 7) 
						+ "月" + strgetpaydate.substring(8, 10) + "日";
						txt_riqi.setText(strtempdate);
					}
				} else {
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, hence the +1 below.
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					txt_riqi.setText(Integer.toString(year) + "年"
							+ Integer.toString(month + 1) + "月"
							+ Integer.toString(day) + "日");
					// This string is not zero-padded: month index 2 becomes "3". The
					// SimpleDateFormat round trip turns it into "-03-" so the fixed substring
					// positions used elsewhere line up. If parsing fails, the unpadded string is
					// kept.
					strgetpaydate = Integer.toString(year) + "-"
							+ Integer.toString(month + 1) + "-"
							+ Integer.toString(day);
					try {
						DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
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

		accountout = getLayoutInflater();
		accountview = accountout.inflate(R.layout.selectaccountdlg, null);
		accountdg = new Dialog(this);
		// requestFeature must be called before setContentView on the dialog's window, otherwise
		// Android throws. The same order is followed for every dialog below.
		accountdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		accountdg.setContentView(accountview);
		ListView lv_selaccount = (ListView) accountview.findViewById(R.id.zhxz_lst_accountlistdlg);
		// Account source depends on state and mode. State 1 in EDIT uses geteditaccountinfo, state
		// 1 otherwise uses getzhichuaccountinfo, and any other state uses gettheaccountinfo.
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
		// The adapter item must be a HashMap for this cast. Marking row 0 with "img" = "1" pairs
		// with intactselected = 0, so the dialog opens with the first row marked.
		if (actadapter.getCount() > 0) {
			HashMap<String, Object> accountmap = (HashMap<String, Object>) actadapter.getItem(0);
			accountmap.put("img", "1");
		}
		if (flagCamera == 1) {

		} else {
			if (strmode.equals("EDIT")) {

			} else {
				// New entries start with no account chosen, even though row 0 is marked in the
				// list.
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
		// Type is cleared only for a plain ADD. The ysyf jump keeps the type passed in.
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
		// Subtype loading: plain ADD uses initsontypeinfo, while ADD from ysyf and EDIT use
		// getthesontypeinfo. With flagCamera 1, nothing is loaded here; the strctrlflag block may
		// load it later.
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
					// The count is taken from the adapter but the values from sontypedata, so row
					// 0 of both must be the same entry. An empty list yields an empty id and the
					// "(无)" placeholder.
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
		// An empty customer list blanks the customer text whichever branch above set it.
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
		if (intstate == 0) {
			txt_selrandp_title.setText("选择应收单");
		} else {
			txt_selrandp_title.setText("选择应付单");
		}
		gettherandpinfo();
		randpadapter = new RAndPAdapter(this);
		lv_selrandp.setAdapter(randpadapter);
		txt_randp_show = (TextView) findViewById(R.id.txt_yingshoudan);
		txt_randp_title = (TextView) findViewById(R.id.show_yingshoudan);
		txt_randp_date = (TextView) findViewById(R.id.txt_ysd_riqi);
		txt_randp_type = (TextView) findViewById(R.id.txt_ysd_leibie);
		txt_randp_money = (TextView) findViewById(R.id.txt_ysd_zhaiyao);
		txt_randp_jine = (TextView) findViewById(R.id.txt_ysd_jine);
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
				// Either value being set is enough to enter this branch, but the date is always
				// cut with fixed positions. strtemprandpdate must therefore hold a full yyyy-MM-dd
				// value whenever strtemprandpmoney is set.
				if ((strtemprandpdate != null && strtemprandpdate.length() != 0)
						|| (strtemprandpmoney != null && strtemprandpmoney
								.length() != 0)) {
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
		// An empty list forces the placeholder text even if a linked record was shown above.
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
		if (flagCamera != 1) {
			if (strmode.equals("ADD")) {
				if (strysyf != null && strysyf.length() != 0) {
					if (strysyf.equals("ysyf")) {
						// strAttachment must parse as an int. null or non-numeric text throws
						// NumberFormatException. The round trip normalises the display, so "007"
						// shows as "7".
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
		// Re-applies the colour after every branch above, including ADD, which does not set it.
		if (intstate == 0) {
			txt_randp_jine.setTextColor(Color.RED);
		} else {
			txt_randp_jine.setTextColor(Color.GREEN);
		}

		// A non-empty strctrlflag restores every field from bundlecamer and redraws the views. It
		// runs after all setup so these values win over the intent or database values loaded
		// above.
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
			// "xinzengflag" must be present in bundlecamer. Only the value "new" keeps the freshly
			// loaded lists; any other value swaps in the saved lists and notifies the adapters.
			String strxinzengflg = bundlecamer.getString("xinzengflag");
			if (!strxinzengflg.equals("new")) {
				accounttempdata = bundlecamer
						.getParcelableArrayList("accountdata");
				typetempdata = bundlecamer.getParcelableArrayList("typedata");
				sontypetempdata = bundlecamer
						.getParcelableArrayList("sontypedata");
				customertempdata = bundlecamer
						.getParcelableArrayList("customerdata");
				randptdata = bundlecamer.getParcelableArrayList("randpdata");
				typedata = typetempdata;
				sontypedata = sontypetempdata;
				customerdata = customertempdata;
				randpdata = randptdata;
				typeadapter.notifyDataSetChanged();
				sontypeadapter.notifyDataSetChanged();
				cstadapter.notifyDataSetChanged();
				randpadapter.notifyDataSetChanged();
			}
			// The subtype list depends on the restored type, so it is reloaded here and row 0 is
			// marked again. With no type, the initial subtype list is used.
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
				txt_randp_date.setText(strtemprandpdate);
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
			// "quxiao" keeps the restored strmoney. Any other non-empty value takes
			// streditmoneyshow, defaulting to "0", as the new amount. An empty strquxiao shows
			// strmoney unchanged.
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
}
