/*
 * Runs the month-end close of a bookkeeping set kept in a SQLite file. It turns the month's
 * account transfers, receivables, payables, receipts and payments into vouchers, carries profit
 * and loss into the profit account, and rolls every account's balance into TBL_Rest. It also
 * writes voucher, balance-sheet and income-statement HTML files under MyData/<set>/<year>/html.
 * The working month is the earliest TBL_Range row not flagged 1, which BeginEndDate and
 * GetFirstMonth reread at almost every step, so those flags decide what each helper touches.
 * Vouchers must be generated (scpz, which writes BILL_<month>.html) before closing (btn_jz_click,
 * which checks for that file); long work runs on plain threads that report through handlerjz or
 * handler to the shared ProgressDialog, and fields such as strjzmonth, strenddata, intnum and
 * strkjzd ("3" or "4", choosing the chart of accounts) carry state between the helpers.
 */
package seio.eaccount.monthly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import com.adsmogo.controller.listener.AdsMogoListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import seio.eaccount.account.SetAccountManage;
import seio.eaccount.common.EACommon;
import seio.eaccount.draw.DrawCircle;
import seio.eaccount.setform.InitBalance;
import seio.eaccount.setform.SetMainForm;
import seio.test.set.R;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.adsmogo.adview.AdsMogoLayout;
import java.io.File;
import seio.eaccount.setform.AccountManageForm;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import seio.eaccount.common.ComToHtml;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Screen for the month-end close. Voucher generation, closing and report building all work on the
 * database file EACommon.GetDB() names, and each helper opens its own SQLiteDatabase and closes it
 * before returning its cursor instead of holding one connection. The ad listener callbacks at the
 * end have empty bodies.
 */
public class SetMonthlyTreatment extends Activity implements
		AdsMogoListener {
	/**
	 * Shared progress dialog. Each long operation creates a new one before starting its thread,
	 * and handler and handlerjz dismiss or retitle whichever instance the field holds when their
	 * message arrives.
	 */
	ProgressDialog mDialog1;
	private final String PATH_USE = "MyData";
	private ImageButton btnSCPZ, btn_jz;
	private Dialog dlgSelectMonth, setdrawdg;
	/**
	 * Month whose saved reports the view and mail buttons use. SetTitle sets it to one less than
	 * the account month, i.e. the last closed month; a button in the month dialog sets it to that
	 * button's index plus one. OpenUrl builds the file name from it, e.g. 4 gives ZCFZB_4.html.
	 */
	private int selectmonth;
	/**
	 * 帐套年份
	 */
	private int _intAccountYear;
	/**
	 * 账套月份
	 */
	private int _intAccountMonth;
	/**
	 * 启用月份
	 */
	private int _intStartMonth;
	/**
	 * 当前帐套名称
	 */
	private String _strAccount;

	/**
	 * strkjzd is "3" or "4" and picks the chart of accounts; it is set once by getkjzd. strjzmonth
	 * is the Range value of the month being closed, read from BeginEndDate()[2] before each close
	 * or reverse close and then used by CheckPZ, StartJZ, InserRest and UpdateRange.
	 */
	String strkjzd, strrangemonth, strjzmonth;
	/**
	 * Row currently marked in the settings list dialog; the item click handler clears this row's
	 * mark before marking the clicked one. setdraw resets it to 0 to match the first row, which it
	 * builds as marked.
	 */
	private int  balanceIndex = 0;
	MyAdapterMore adaptermorew = null;
	/**
	 * VCH_MasterId of the most recent master inserted by strMasterID or GetBNLRRestPZ, read back
	 * as max(VCH_MasterId) right after the insert.
	 */
	String getMasterId = "";

	// 生成资产负债表数据
	private String[] arry_from = new String[]{"G1", "G2", "G3",
			"A1", "A2", "A3", "A4", "B1", "B2", "B3", "B4", "C1", "C2", "C3",
			"C4", "D1", "D2", "D3", "D4", "E1", "E2", "E3", "E4", "F1", "F3",
			"F4",
			"H1", "H2", "H3"};

	/**
	 * Placeholders of the zcfz.html balance sheet, 108 entries. The A/B tags take arry_ZiChan
	 * positions 0–53 (asset side, total at 52/53) and the C/D tags take 54–105, even positions
	 * holding year-begin and odd positions period-end figures. Positions 106 and 107 (###E###,
	 * ###F###) receive the period text and wrap name because getThisMonth calls CreateReport with
	 * intstart 106. The 2013 array below follows the same scheme with 92 entries, its two text
	 * tags at 90 and 91.
	 */
	private String[] arry_ZCFZ = new String[]{
			"###A1###", "###B1###", "###A2###", "###B2###", "###A3###",
			"###B3###", "###A4###", "###B4###", "###A5###", "###B5###",
			"###A6###", "###B6###", "###A7###", "###B7###", "###A8###",
			"###B8###", "###A9###", "###B9###", "###A10###", "###B10###",
			"###A11###", "###B11###", "###A12###", "###B12###",
			"###A13###", "###B13###", "###A14###", "###B14###", "###A15###",
			"###B15###", "###A16###", "###B16###", "###A17###", "###B17###",
			"###A18###", "###B18###", "###A19###", "###B19###", "###A20###",
			"###B20###",
			"###A23###", "###B23###", "###A24###", "###B24###", "###A25###",
			"###B25###", "###A26###", "###B26###", "###A27###", "###B27###",
			"###A29###", "###B29###", "###A30###", "###B30###",
			"###C1###", "###D1###", "###C2###", "###D2###", "###C3###",
			"###D3###", "###C4###", "###D4###", "###C5###", "###D5###",
			"###C6###", "###D6###", "###C7###", "###D7###", "###C8###",
			"###D8###", "###C9###", "###D9###", "###C10###", "###D10###",
			"###C11###", "###D11###", "###C12###", "###D12###", "###C13###",
			"###D13###", "###C14###", "###D14###", "###C15###", "###D15###",
			"###C16###", "###D16###", "###C17###", "###D17###", "###C19###",
			"###D19###", "###C21###", "###D21###", "###C24###", "###D24###",
			"###C25###", "###D25###", "###C26###", "###D26###", "###C27###",
			"###D27###", "###C28###", "###D28###", "###C29###", "###D29###",
			"###C30###", "###D30###",
			"###E###", "###F###"};
	// 生成资产负债表数据(2013)
	private String[] array_ZCFZ_2013 = new String[]{
			"###A1###", "###B1###", "###A2###", "###B2###", "###A3###",
			"###B3###", "###A4###", "###B4###", "###A5###", "###B5###",
			"###A6###", "###B6###", "###A7###", "###B7###", "###A8###",
			"###B8###", "###A9###", "###B9###",
			"###A11###", "###B11###", "###A12###", "###B12###", "###A13###",
			"###B13###", "###A14###", "###B14###", "###A15###", "###B15###",
			"###A16###", "###B16###", "###A17###", "###B17###", "###A18###",
			"###B18###", "###A19###", "###B19###", "###A20###", "###B20###",
			"###A21###", "###B21###", "###A22###", "###B22###", "###A23###",
			"###B23###",
			"###A25###", "###B25###", "###A26###", "###B26###",
			"###C1###", "###D1###", "###C2###", "###D2###", "###C3###",
			"###D3###", "###C4###", "###D4###", "###C5###", "###D5###",
			"###C6###", "###D6###", "###C7###", "###D7###", "###C8###",
			"###D8###", "###C9###", "###D9###", "###C11###", "###D11###",
			"###C12###", "###D12###", "###C13###", "###D13###", "###C14###",
			"###D14###", "###C16###", "###D16###", "###C17###", "###D17###",
			"###C21###", "###D21###", "###C22###", "###D22###", "###C23###",
			"###D23###", "###C24###", "###D24###", "###C25###", "###D25###",
			"###C26###", "###D26###",
			"###E###", "###F###"};
	// 生成利润表数据
	@SuppressWarnings("unused")
	private String[] arry_LR = new String[]{
			"###A1###",
			"###B1###",
			"###A2###",
			"###B2###",
			"###A3###",
			"###B3###",
			"###A4###",
			"###B4###",
			"###A5###",
			"###B5###",
			"###A6###",
			"###B6###",
			"###A7###",
			"###B7###",
			"###A8###",
			"###B8###",
			"###A9###",
			"###B9###",
			"###A10###",
			"###B10###",
			"###A11###",
			"###B11###",
			"###A12###",
			"###B12###",
			"###A13###",
			"###B13###",
			"###A14###",
			"###B14###",
			"###A15###",
			"###B15###", "###C###", "###D###"};
	// 生成利润表数据(2013)
	private String[] array_LR_2013 = new String[]{
			"###A1###",
			"###B1###",
			"###A2###",
			"###B2###",
			"###A3###",
			"###B3###",
			"###A4###",
			"###B4###",
			"###A5###",
			"###B5###",
			"###A6###",
			"###B6###",
			"###A7###",
			"###B7###",
			"###A8###",
			"###B8###",
			"###A9###",
			"###B9###",
			"###A10###",
			"###B10###",
			"###A11###",
			"###B11###",
			"###A12###",
			"###B12###",
			"###A13###",
			"###B13###", "###C###", "###D###"};

	private final int SIZE = 24;

	/**
	 * Rebuilds and writes the voucher HTML file directly on the UI thread, from the vouchers
	 * already in the database, without regenerating them first.
	 */
	public View.OnClickListener btnSCPZ1 = new View.OnClickListener() {
		public void onClick(View v) {
			SetingStrings();
		}
	};

	/**
	 * Images for months that can be picked in the month dialog, indexed by month − 1.
	 */
	private int[] month_arry1 = new int[] { R.drawable.month01,
			R.drawable.month02, R.drawable.month03, R.drawable.month04,
			R.drawable.month05, R.drawable.month06, R.drawable.month07,
			R.drawable.month08, R.drawable.month09, R.drawable.month10,
			R.drawable.month11, R.drawable.month12 };

	/**
	 * Disabled look for the same month index, used for months not yet closed or before the start
	 * month.
	 */
	private int[] month_arry2 = new int[] { R.drawable.month13,
			R.drawable.month14, R.drawable.month15, R.drawable.month16,
			R.drawable.month17, R.drawable.month18, R.drawable.month19,
			R.drawable.month20, R.drawable.month21, R.drawable.month22,
			R.drawable.month23, R.drawable.month24 };

	/**
	 * Swaps the button image while it is pressed; returning false lets the click listener still
	 * run afterwards.
	 */
	private View.OnTouchListener gotoSCPZ_touch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btnSCPZ.setImageResource(R.drawable.zhgl_xuanze);
				break;

			case MotionEvent.ACTION_UP:
				btnSCPZ.setImageResource(R.drawable.zhgl0201);
				break;
			}
			return false;
		}
	};

	/**
	 * Opens SendMonthMail for the chosen year and month. Before the start month nothing has been
	 * closed, so only a reminder naming the current account month is shown; e.g. start month 3,
	 * selectmonth 2 and account month 3 give "请先完成2013年03月结账".
	 */
	public View.OnClickListener gotoEmail = new View.OnClickListener() {
		public void onClick(View v) {

			if (selectmonth < _intStartMonth) {
				String strMSG = "请先完成" + String.valueOf(_intAccountYear) + "年"
						+ String.format("%02d", _intAccountMonth) + "月结账";
				DisplayToast(strMSG);
			} else {
				Intent intent = new Intent();
				intent.setClass(SetMonthlyTreatment.this, SendMonthMail.class);
				Bundle bundle = new Bundle();
				bundle.putInt("selectyear", _intAccountYear);
				bundle.putInt("selectmonth", selectmonth);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	public View.OnClickListener gotoFileList = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};
	/**
	 * Receives the close thread's progress codes in the order 1 to 5 and applies them on the UI
	 * thread that created it, so the dialog and views are only touched there. 1–3 retitle the
	 * dialog for closing, balance sheet and income statement; 4 shows the success toast and
	 * dismisses the dialog; 5 rebuilds the title and the month grid.
	 */
	private Handler handlerjz = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mDialog1.setTitle("正在结账");
				break;
			case 2:
				mDialog1.setTitle("正在生成资产负债表");
				break;
			case 3:
				mDialog1.setTitle("正在生成利润表");
				break;
			case 4:
				DisplayToast(strjzmonth + "月结账成功");
				mDialog1.dismiss();
				break;
			case 5:
				try {
					// Read again because UpdateRange has just flagged the month closed; SetTitle
					// and IniDialog both derive their state from this value.
					_intAccountMonth = EACommon.GetAccountMonth();
				} catch (Exception e) {
					e.printStackTrace();
				}
				SetTitle();
				IniDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows an indeterminate spinner and starts a thread that only posts message 0, so handler
	 * dismisses the spinner almost at once.
	 */
	public View.OnClickListener gotoCS = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				mDialog1 = new ProgressDialog(SetMonthlyTreatment.this);
				mDialog1.setTitle("Indeterminate");
				mDialog1.setMessage("Please wait while loading...");
				mDialog1.setIndeterminate(true);
				mDialog1.setCancelable(false);
				mDialog1.show();
				new Thread() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * Dismisses mDialog1 on any message; gotoCS and the voucher thread in scpz both finish with
	 * sendEmptyMessage(0).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mDialog1.dismiss();
		}
	};

	/**
	 * Account month 13 is the value SetTitle treats as a fully closed year, so no vouchers are
	 * generated then. The month is read again from EACommon here instead of using
	 * _intAccountMonth.
	 */
	public View.OnClickListener gotoSCPZ = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				if (EACommon.GetAccountMonth() != 13) {
					scpz();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 选择月份
	public View.OnClickListener gotoXZYF = new View.OnClickListener() {
		public void onClick(View v) {
			dlgSelectMonth.show();
		}
	};

	// 返回
	public View.OnClickListener gotoBack = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	// 当期记帐凭证
	public View.OnClickListener gotoPZ = new View.OnClickListener() {
		public void onClick(View v) {
			// These three buttons only open files that an earlier close or voucher run wrote for
			// selectmonth; nothing is generated on click.
			OpenUrl("BILL");
		}
	};
	// 当期财务资产负债表
	public View.OnClickListener gotoZCFZ = new View.OnClickListener() {
		public void onClick(View v) {
			OpenUrl("ZCFZB");
		}
	};
	// 当期财务利润表
	public View.OnClickListener gotoLR = new View.OnClickListener() {
		public void onClick(View v) {
			OpenUrl("LRB");
		}
	};

	/**
	 * Same press feedback as gotoSCPZ_touch, for the close button.
	 */
	private View.OnTouchListener btn_jz_touch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn_jz.setImageResource(R.drawable.zhgl_xuanze);
				break;

			case MotionEvent.ACTION_UP:
				btn_jz.setImageResource(R.drawable.zhgl0201);
				break;
			}
			return false;
		}
	};
	// 结账
	public View.OnClickListener btn_jz_click = new View.OnClickListener() {
		// Runs the month-end close after a chain of checks: the year is not closed (month 13);
		// when closing the start month, opening balances exist and, unless the set is a year
		// account, each cash account's start money matches its TBL_Rest balance; the month's BILL
		// HTML file exists; and some month is still open. Only then does a confirmation dialog
		// start the background close. Every failed check ends in a toast or dialog and leaves the
		// data unchanged.
		public void onClick(View v) {
			try {
				// GetAccountYear returns the start date as yyyy-MM-dd and Date.getMonth is
				// zero-based, so "2013-03-01" gives 2 and straccountmonth "3".
				String strztqy = EACommon.GetAccountYear();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				int intqym = sdf
						.parse(strztqy)
						.getMonth();
				String straccountmonth = String.valueOf(intqym + 1);
				// Compared as text with the start month; both are unpadded, e.g. "3" and "3", so
				// equality means this is the first close of the set.
				int intrangemonth = EACommon.GetAccountMonth();
				String strrangemonth = String.valueOf(intrangemonth);
				// 判断是否为第十三期
				if (intrangemonth != 13) {
					// 判断 帐期月份 和 启用月份是否相等
					if (strrangemonth.equals(straccountmonth)) {
						// Any row at all in TBL_Rest counts as finished balance initialization;
						// with none, the user is sent to InitBalance with state 0.
						Cursor curcheck = CheckIsInitBalance();
						int intcount = curcheck.getCount();
						// 未完成余额初始化
						if (intcount == 0) {
							DisplayToast("请先完成余额初始化。");
							new AlertDialog.Builder(SetMonthlyTreatment.this)
									.setTitle("请先完成余额初始化。")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													Bundle bundle = new Bundle();
													bundle.putInt("state", 0);
													Intent intent = new Intent();
													intent.setClass(
															SetMonthlyTreatment.this,
															InitBalance.class);
													intent.putExtras(bundle);
													startActivity(intent);
												}
											}).show();
						} else {
							// CheckIsRight fails when a cash account has no TBL_Rest row or its
							// start money differs from the recorded balance; the user is then
							// pointed to InitBalance again. Year accounts skip this comparison.
							if (CheckIsRight() == false
									&& !EACommon.IsYearAccount()) {
								DisplayToast("不匹配");
								new AlertDialog.Builder(SetMonthlyTreatment.this)
										.setTitle("请先完成余额初始化。")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														Bundle bundle = new Bundle();
														bundle.putInt("state",
																0);
														Intent intent = new Intent();
														intent.setClass(
																SetMonthlyTreatment.this,
																InitBalance.class);
														intent.putExtras(bundle);
														startActivity(intent);
													}
												}).show();
							} else {
								// strd[2] is the unpadded Range of the earliest month whose Flag
								// is not 1, e.g. "3"; CheckPZ and every later close step read it
								// through strjzmonth.
								String[] strd = BeginEndDate();
								strjzmonth = strd[2];
								// Closing requires the month's voucher file BILL_<month>.html,
								// which only SetingStrings writes, so vouchers must be generated
								// first.
								if (CheckPZ() == false) {
									String stryear = EACommon.GetAccountYear();
									DisplayToast("请先完成"
											+ stryear.substring(0, 4) + "年"
											+ strjzmonth + "月生成凭证。");
								} else {
									if (strjzmonth == null
											|| strjzmonth.length() == 0) {
										// An empty month value means no Range row is open any
										// more, so both the close and voucher buttons are
										// disabled.
										DisplayToast("到十二月份都已经结账");
										btn_jz.setEnabled(false);
										btnSCPZ.setEnabled(false);
									} else {
										new AlertDialog.Builder(
												SetMonthlyTreatment.this)
												.setTitle("进行结账")
												.setMessage(
														"现在对" + _strAccount
																+ "进行结账？")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																// Not cancelable, so the user cannot leave the
																// dialog while the thread is still writing balances
																// and reports.
																mDialog1 = new ProgressDialog(
																		SetMonthlyTreatment.this);
																mDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
																mDialog1.setTitle("正在结账");
																mDialog1.setMessage("请稍等");
																mDialog1.setIndeterminate(false);
																mDialog1.setCancelable(false);
																mDialog1.show();
																// The steps run in a fixed order: StartJZ writes
																// TBL_Rest rows for every account, then the balance
																// sheet and income statement are built from TBL_Rest
																// and voucher totals, and only then does UpdateRange
																// flag the month closed. Flagging last keeps
																// BeginEndDate and strjzmonth on this month while
																// the reports are built. Messages 1–5 tell handlerjz
																// which stage is running.
																new Thread() {
																	@Override
																	public void run() {
																		Message message = new Message();
																		message.what = 1;
																		handlerjz
																				.sendMessage(message);
																		StartJZ();
																		message = new Message();
																		message.what = 2;
																		handlerjz
																				.sendMessage(message);
																		// "3" uses the getArrayZCFZ and zcfz.html layout;
																		// any other value uses the 2013 layout and codes.
																		if (strkjzd.equals("3")) {
																			getThisMonth();
																		} else {
																			getThisMonth_2013();
																		}
																		message = new Message();
																		message.what = 3;
																		handlerjz
																				.sendMessage(message);
																		if (strkjzd.equals("3")) {
																			getThisLR();
																		} else {
																			getThisLR_2013();
																		}
																		message = new Message();
																		message.what = 4;
																		handlerjz
																				.sendMessage(message);
																		UpdateRange();
																		message = new Message();
																		message.what = 5;
																		handlerjz
																				.sendMessage(message);
																	}
																}.start();
															}
														})
												.setNegativeButton(
														"取消",
														new DialogInterface.OnClickListener() {

															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
															}
														}).show();
									}
								}
							}
						}
					} else {

						// When the account month is not the start month, the
						// balance-initialization checks are skipped; everything after them matches
						// the branch above.
						String[] strd = BeginEndDate();
						strjzmonth = strd[2];
						if (CheckPZ() == false) {
							String stryear = EACommon.GetAccountYear();
							DisplayToast("请先完成"
									+ stryear.substring(0, 4) + "年"
									+ strjzmonth + "月生成凭证。");
						} else {
							if (strjzmonth == null || strjzmonth.length() == 0) {
								DisplayToast("到十二月份都已经结账");
								btn_jz.setEnabled(false);
								btnSCPZ.setEnabled(false);
							} else {
								new AlertDialog.Builder(SetMonthlyTreatment.this)
										.setTitle("进行结账")
										.setMessage("现在对" + _strAccount + "进行结账？")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														mDialog1 = new ProgressDialog(
																SetMonthlyTreatment.this);
														mDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
														mDialog1.setTitle("正在结账");
														mDialog1.setMessage("请稍等");
														mDialog1.setIndeterminate(false);
														mDialog1.setCancelable(false);
														mDialog1.show();
														new Thread() {
															@Override
															public void run() {
																Message message = new Message();
																message.what = 1;
																handlerjz
																		.sendMessage(message);
																StartJZ();
																message = new Message();
																message.what = 2;
																handlerjz
																		.sendMessage(message);
																if (strkjzd.equals("3")) {
																	getThisMonth();
																} else {
																	getThisMonth_2013();
																}
																message = new Message();
																message.what = 3;
																handlerjz
																		.sendMessage(message);
																if (strkjzd.equals("3")) {
																	getThisLR();
																} else {
																	getThisLR_2013();
																}
																message = new Message();
																message.what = 4;
																handlerjz
																		.sendMessage(message);
																UpdateRange();
																message = new Message();
																message.what = 5;
																handlerjz
																		.sendMessage(message);
															}
														}.start();
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
													}
												}).show();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	// 反结帐
	public View.OnClickListener btn_fjz_click = new View.OnClickListener() {
		// Reverse close: reopens the month before the earliest open month by clearing its Flag and
		// deleting its TBL_Rest rows; e.g. earliest open month 5 reopens month 4. If no month is
		// open, month 12 is reopened. When the earliest open month is already the start month
		// nothing has been closed, so only a toast is shown. Vouchers and HTML files are not
		// touched.
		public void onClick(View v) {
			String[] strd = BeginEndDate();
			strjzmonth = strd[2];
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Cursor csdates = GetMonthsNow();
			csdates.moveToFirst();
			// AWI_ZTQYRQ is the start date as yyyy-MM-dd; getMonth + 1 gives the start month, e.g.
			// "2013-03-01" → "3". A parse failure leaves intqym at 0, so the start month is taken
			// as "1".
			String strqydate = csdates.getString(0);
			int intqym = 0;
			try {
				intqym = sdf.parse(strqydate)
						.getMonth();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String strqym = String.valueOf(intqym + 1);
			if (strjzmonth != null && strjzmonth.length() != 0
					&& strjzmonth.equals(strqym)) {
				DisplayToast("到账套启用日期都已经反结账");
			} else {
				if (strjzmonth != null && strjzmonth.length() != 0) {
					int intm = Integer.parseInt(strjzmonth);
					UpdateRangeByMonth(intm - 1);
				} else {
					UpdateRangeByMonth(12);
				}
			}
		}
	};

	/**
	 * Both this listener and btn_liushui_click only close this screen.
	 */
	private View.OnClickListener FanHui = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener btn_liushui_click = new View.OnClickListener() {

		public void onClick(View arg0) {
			finish();
		}
	};
	/**
	 * Marks the account tab as pressed, then opens SetAccountManage and closes this screen.
	 */
	private View.OnClickListener btn_zhanghu_click = new View.OnClickListener() {
		public void onClick(View v) {
			setboottouch(0, 1, 0, 0);
			Intent intent = new Intent(SetMonthlyTreatment.this,
					SetAccountManage.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Marks the settings tab and shows the list dialog built in setdraw; onStart must have run so
	 * that setdrawdg exists.
	 */
	private View.OnClickListener btn_shezhi_click = new View.OnClickListener() {

		public void onClick(View v) {

			setboottouch(0, 0, 0, 1);
			setdrawdg.show();
		}
	};

	/**
	 * Moves the radio mark to the clicked row; row 0 then opens DrawCircle with flg = false and
	 * row 1 opens SetMainForm, both closing this screen. Any other position only moves the mark.
	 * The dialog is cancelled in every case.
	 */
	private AdapterView.OnItemClickListener m_ListViewsetdraw_itemclick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Bundle bundle = null;
			ChangeRadioImg(balanceIndex, false);
			ChangeRadioImg(arg2, true);
			balanceIndex = arg2;
			Intent intent = new Intent();
			switch (balanceIndex) {
			case 0:
				bundle = new Bundle();
				bundle.putBoolean("flg", false);
				intent.setClass(SetMonthlyTreatment.this, DrawCircle.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;

			case 1:
				intent = new Intent(SetMonthlyTreatment.this, SetMainForm.class);
				startActivity(intent);
				finish();
				break;
			}
			setdrawdg.cancel();
		}
	};
	private View.OnClickListener btn_setdraw_dlg_cancel_click = new View.OnClickListener() {
		public void onClick(View v) {
			setdrawdg.cancel();
		}
	};

	/**
	 * First and last day of the current account month as yyyy-MM-dd, computed in onStart;
	 * _AccountMonthEnd becomes the entry date of the year-profit voucher.
	 */
	private String _AccountMonthBegin,_AccountMonthEnd;	// 月初，月末  
	/**
	 * Text CreateReport writes into the report's second text placeholder, the one at position
	 * intstart + 1.
	 */
	private String _strWrapName;    // 套Id名称
	/**
	 * Start date as yyyy-MM-dd; onStart takes the year from characters 0–4 and the start month
	 * from characters 5–7.
	 */
	private String _strStartDay;    // 启用期间
	private Button btn_shezhi;
    private ImageButton btnpz,
    btnlr,btnzcfz, btnfanhui,bt_FileList,bt_FileEmail;
    private TextView tv_title1,tv_title2;
    private ImageView im;    
    /**
     * Screen size read in onCreate; IniDialog uses the smaller button grid only for exactly 320 ×
     * 480.
     */
    int screenHeigth;
	int screenWidth;
	//标题点击箭头
	private ImageButton btn_title2;
	public AbsoluteLayout layout;
	// 数据库路径
	private final String DATABASE_PATH =Environment.getExternalStorageDirectory().getAbsolutePath()+ "/ekj_lephone";
	/**
	 * Next voucher number for transfer and receivable/payable vouchers. Each batch resets it to
	 * the month's max VCH_No + 1 and advances it after every insert, so numbers continue after
	 * vouchers made earlier in the same run. GetBNLRRestPZ also stores its number here.
	 */
	int intnum;
    private Button bt_liushui;
    private Button btn_zhanghu;
    private Button btn_yuejie;
	AdsMogoLayout adsMogoLayout;	
	/**
	 * Bounds of the period being processed, rewritten from BeginEndDate by most voucher helpers;
	 * every generated voucher and detail line is dated strenddata.
	 */
	String strstartdate;// 跨月开始时间
	String strenddata;// 跨月结束时间
	/**
	 * 0 for receivables, anything else for payables; CreateReceivablePayableBill sets it before
	 * InsertReceivablePayableBill reads it.
	 */
	int intstate;
	private ArrayList<Map<String, Object>> randpdata;
	private ArrayList<Map<String, Object>> transferdata;
	private ArrayList<Map<String, Object>> dataGatheringPaymen;
	String TBL_RangeMonth = new String();
    private ArrayList<Map<String, Object>> tabledata;
	/**
	 * Every account code with its direction (ACC_JD), filled by GetJZData and consumed by StartJZ.
	 */
	private ArrayList<Map<String, Object>> allkmdata;
	/**
	 * Accounts of direction 1 (data1) and direction 2 (data2) with a non-zero net amount in the
	 * month, each stored as KMDM, JDFX and SYMoney; both lists are rebuilt by GetPingZhengSY.
	 */
	private ArrayList<Map<String,Object>> data1;
	private ArrayList<Map<String,Object>> data2;
	/**
	 * Rows of the settings dialog list: "type" is the label and "img" is "1" for the marked row
	 * and "0" otherwise; MyAdapterMore draws them.
	 */
	private ArrayList<Map<String, Object>> setdrawdata;	
	private LayoutInflater setdrawlayout;
	View setdrawview;	
	String[] contentString;	
	Button btn_setdraw_dlg_cancel;

	/**
	 * Window features are requested before setContentView, which the platform requires. getkjzd
	 * runs once here, so strkjzd is fixed before any voucher or report code reads it; the rest of
	 * the setup is done in onStart so it refreshes whenever the screen returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		   requestWindowFeature(Window.FEATURE_PROGRESS);
		   WindowManager manage = getWindowManager();
		   Display display = manage.getDefaultDisplay();
		   screenWidth = display.getWidth();
		   screenHeigth = display.getHeight();
		   Log.i("width",String.valueOf(screenWidth));
		   Log.i("Heigth",String.valueOf(screenHeigth));
		   setContentView(R.layout.setmonthlytreatment);
		   bt_liushui =  (Button)findViewById(R.id.btnliushui);
		   bt_liushui.setOnClickListener(btn_liushui_click);
		   btn_zhanghu =  (Button)findViewById(R.id.btnzhanghu);
		   btn_zhanghu.setOnClickListener(btn_zhanghu_click);
		   btn_yuejie =  (Button)findViewById(R.id.btnpingzheng);
		   btn_shezhi =  (Button)findViewById(R.id.btnshezhi);
		   btn_shezhi.setOnClickListener(btn_shezhi_click);
		   getkjzd();
		   adsMogoLayout = (AdsMogoLayout) findViewById(R.id.adsMogoView);
		   adsMogoLayout.setAdsMogoListener(this);
	}
	/**
	 * Recomputes the account state each time the screen becomes visible, so returning from
	 * InitBalance or AccountManageForm shows fresh data. Leftover journal files are removed before
	 * the database is used, views are found by showview before SetTitle enables or disables them,
	 * and the month and settings dialogs are rebuilt last. Any exception ends the setup at the
	 * step where it happened.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try{ 
			checkisfirst();	
			File dir = new File(DATABASE_PATH + "/" + "MyData" + "/"	+ EACommon.ZTMC);
			File[] subFile = dir.listFiles();
			// mAcountCnt is set to the number of entries in the set's folder.
			EACommon.mAcountCnt=subFile.length;
			_intAccountMonth = EACommon.GetAccountMonth();				
			_strStartDay=EACommon.GetAccountYear();//启用期间
			// Year and start month come from the start date, e.g. "2013-03-01" → 2013 and 3; the
			// account month comes separately from GetAccountMonth.
			_intAccountYear = Integer.valueOf(_strStartDay.substring(0,4));   //启用年
			_intStartMonth = Integer.valueOf(_strStartDay.substring(5,7));   //启用月
			_strWrapName=EACommon.GetAccountWrapName();
			 SimpleDateFormat formaters=new SimpleDateFormat("yyyy-MM-dd");
			 // Builds an unpadded date such as "2013-5-01"; parsing it and formatting it with
			 // yyyy-MM-dd yields "2013-05-01".
			 String strtemp = _intAccountYear + "-"+ _intAccountMonth + "-01";// 本月1号
			// 凭证日期月初
			_AccountMonthBegin=formaters.format(formaters.parse(strtemp));
			// 凭证日期月末
			_AccountMonthEnd=EACommon.getLastDayOfMonth(strtemp);
			showview();
			SetTitle();       
			IniDialog();				
			setdraw();
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	
	//初始化dialog
    public void IniDialog(){
    	 // Builds the month picker: twelve image buttons in an AbsoluteLayout, three per row in
    	 // four rows. A month is enabled only when it is at or after the start month and before
    	 // the account month, i.e. already closed; e.g. start 3 and account month 6 enable months
    	 // 3, 4 and 5. A new layout and dialog are created on every call, which handlerjz relies
    	 // on after each close.
    	 int intMonth=_intAccountMonth-1;   		 
  		    layout = new AbsoluteLayout(this);
  		    layout.setBackgroundResource(R.drawable.dlgselectmonth);
  		for (int i = 0; i < 12; i++) {
  			// Row and column of button i: i = 7 gives row 2, column 1.
  			int x =i/3;
			int y =i%3;
			im = new ImageButton(this);
			
			// The id is the month index, so the click handler recovers the month as getId() + 1.
			im.setId(i);
			// 设置按钮大小
			if((screenWidth == 320) && (screenHeigth==480)){
				// Width, height, x, y: for i = 7 on 320 × 480 this is 80 × 50 at (97, 120); on
				// other screens it is 120 × 75 at (144, 170).
				im.setLayoutParams(new AbsoluteLayout.LayoutParams(80, 50,17+y*80,20+x*50));
			}
			else{
				im.setLayoutParams(new AbsoluteLayout.LayoutParams(120, 75,24+y*120,20+x*75));
			}
			// 设置按钮背景图形
			if ((i+1)>=_intStartMonth&&i<intMonth){
				// i < intMonth means month i + 1 is at most account month − 1, the last closed
				// month.
				im.setBackgroundResource(month_arry1[i]);
			}else{
				im.setBackgroundResource(month_arry2[i]);
				im.setEnabled(false);
			}

			// 增加到布局中
			layout.addView(im);
			// 对按钮设置监听事件 
			im.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ImageView view = (ImageView) findViewById(v.getId());						
						// Picks the month for the report buttons and shows it in the second title
						// line; the first title line still names the month to close.
						selectmonth=v.getId()+1 ;
						
						String strTitle2 = "<<    "+ String.valueOf(_intAccountYear) + "年" + String.valueOf(selectmonth) + "月    >>";   
						  	 tv_title2.setText(strTitle2);
						dlgSelectMonth.cancel();
				}
			});
  		}
	 //调用dialog界面
	    dlgSelectMonth = new Dialog(this);
		dlgSelectMonth.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 设置无标题		
		dlgSelectMonth.setContentView(layout);

    }
    
	// 设置标题。
	private void SetTitle() { 
		// 当前选定的月份。
		String strMonth1 = String.format("%02d", _intAccountMonth);   
		
		// Builds both title lines and the button states from _intAccountMonth. The first line
		// names the month to close, or says the year is done when the month is 13, which also
		// turns off closing and voucher generation. The second line names the last closed month,
		// account month − 1, which also becomes selectmonth; if that is before the start month
		// nothing is closed yet, so the report buttons are disabled. Example: account month 3 and
		// start month 3 give selectmonth 2 and "请先完成2013年03月结账".
		selectmonth=_intAccountMonth-1 ;
		// 上一月
		String strMonth2 = String.format("%02d",selectmonth);

		_strAccount = String.valueOf(_intAccountYear)+ "年" + _intAccountMonth+"月";    //已完成结转期间变量
		
		String strTitle1 = "";//月末进行结转变量
		
		if (_intAccountMonth == 13) {//结转完成
			strTitle1 = String.valueOf(_intAccountYear)+ "年结账已完成";		
			// Month 13 is the state reached after December has been closed.
			btnSCPZ.setEnabled(false);
			btn_jz.setEnabled(false);
		} else {//每月进行结转
			strTitle1 = String.valueOf(_intAccountYear)+ "年" + strMonth1 + "月结账";		
			btnSCPZ.setEnabled(true);
			btn_jz.setEnabled(true);
		}

		String strTitle2 = "";    //已完成结转期间变量
		//当为启用月之前月份时 赋值暂无已完成的帐套月份
		if  (selectmonth<_intStartMonth){			
			strTitle2 = "请先完成" + strTitle1;
			btnzcfz.setEnabled(false);
			btnlr.setEnabled(false);
			}
		else{//否则
			strTitle2 = String.valueOf(_intAccountYear)+ "年" + strMonth2 + "月";   
  		btnlr.setEnabled(true);
  		btnzcfz.setEnabled(true);
		}
		strTitle2 = "<<    "+ strTitle2 + "    >>";    //已完成结转期间变量
			
		Log.i("TAG", strTitle1);
		tv_title1.setText(strTitle1);		 
		Log.i("TAG", strTitle2);
		tv_title2.setText(strTitle2);
		 // The arrow button opens the month dialog; it is looked up again on every call.
		 btn_title2 = (ImageButton)findViewById(R.id.btn_title2);
		btn_title2.setOnClickListener(gotoXZYF);
		}

	//显示页面的业务按钮
	public void showview() {
		
		// 标题栏
		tv_title1 =  (TextView)findViewById(R.id.tv_title1);
		// Views are looked up here, and SetTitle reads these fields to set titles and button
		// states, so this must run before SetTitle.
		tv_title2 =  (TextView)findViewById(R.id.tv_title2);
		
		// 生成凭证按钮
		btnSCPZ =  (ImageButton)findViewById(R.id.imgbt_scpz);
		btnSCPZ.setOnClickListener(gotoSCPZ);
		btnSCPZ.setOnTouchListener(gotoSCPZ_touch);		
		
		// 查询文件列表按钮
		bt_FileList = (ImageButton)findViewById(R.id.btnwjlb);
		bt_FileList.setOnClickListener(gotoFileList);
		// The file-list button stays in the layout but is hidden.
		bt_FileList.setVisibility(View.INVISIBLE);
		
		// 账簿按钮
		btnpz =  (ImageButton)findViewById(R.id.btn_pz);
			btnpz.setOnClickListener(gotoPZ);

		// 资产负债表
		btnzcfz =  (ImageButton)findViewById(R.id.btn_zcfz);
	
			btnzcfz.setOnClickListener(gotoZCFZ);
			
			//邮件
			bt_FileEmail = (ImageButton)findViewById(R.id.btnfsyj);
			bt_FileEmail.setOnClickListener(gotoEmail);
			
			// 损益表
			btnlr =  (ImageButton)findViewById(R.id.btn_lr);
			btnlr.setOnClickListener(gotoLR);
		
			// 月结按钮
		    btn_jz =  (ImageButton)findViewById(R.id.imgbt_jz);
			btn_jz.setOnTouchListener(btn_jz_touch);
			btn_jz.setOnClickListener(btn_jz_click);
				
				btnfanhui =  (ImageButton)findViewById(R.id.fanhui);
			btnfanhui.setOnClickListener(FanHui);
	}
	// 显示消息提示框   
	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();		
	}
	// 生成凭证
    public void scpz(){
		try{ 
			 // GetPingInfo returns AWI_Enter, AWI_Checked and AWI_Post; all three names must be
			 // non-empty because they are written into the generated vouchers, otherwise the user
			 // is sent to AccountManageForm to fill them.
			 String [] StrCheck=GetPingInfo();
			  if(StrCheck[0].length()==0||StrCheck[1].length()==0||StrCheck[2].length()==0){
				  DisplayToast("请填写审核人，记账人，制表人。");
				  Intent intent = new Intent();
				  intent.setClass(SetMonthlyTreatment.this,  AccountManageForm.class);
				  startActivity(intent);
			  }else{
			      mDialog1 = new ProgressDialog(SetMonthlyTreatment.this);  
			      mDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);		     
			      mDialog1.setTitle("正在生成凭证");
			      mDialog1.setMessage("请稍等");
			      mDialog1.setIndeterminate(false);
			      mDialog1.setCancelable(false);
			      mDialog1.show();	  
				  
			      //设置线程			 
				  Thread thread1 = new Thread() { 
					   // Regenerates the month's vouchers in a fixed order. DeleteBill first
					   // removes every voucher dated the last day of the period, so a rerun
					   // replaces earlier output instead of adding to it. Each later step numbers
					   // its vouchers from the month's current max VCH_No + 1, giving consecutive
					   // numbers to receivables, receipts, transfers, payables, payments and the
					   // profit-and-loss carry-forward in that order. In December the year-profit
					   // voucher follows; then SetingStrings writes BILL_<month>.html and handler
					   // dismisses the dialog.
					   public void run() 
					       { 
						  DeleteBill();  //清原有凭证   
					          //凭证生产过程
						  CreateReceivablePayableBill(0);  // 应收应付凭证   
						  CreateGatheringPaymentBill(0);   // 收款单、付款单凭证    
						  CreateAccountTransferBill();     // 结转凭证   
						  CreateReceivablePayableBill(1);  // 应收应付凭证   
						  CreateGatheringPaymentBill(1);   // 收款单、付款单凭证  
						  GetPingZhengSY();                // 损益结转凭证
						  // In month 12, when GetBNLRRestPZ reports a database error, the thread
						  // ends here without writing the HTML file or posting to handler.
						  if(_intAccountMonth==12&&!GetBNLRRestPZ()){
							  return;
						  }
						  SetingStrings();				 
						  handler.sendEmptyMessage(0);
					       }
				     };
    			  thread1.start(); 	
			}}catch(Exception e){
				e.printStackTrace();
			}
    }	
  //执行完年终结账是否需要结转本年利润
    private Boolean GetBNLRRestPZ(){
    	// 打开账套数据库
		String DB=EACommon.GetDB();
		// Creates the December voucher that moves the year's profit from the profit account (4103,
		// or 3103 in chart "4") to 4104/3104. The year profit is the November closing balance of
		// that account, credit − debit at TBL_Rest Range 11, plus December's voucher credits −
		// debits. Example: November credit 5000, debit 1000; December credits 2000, debits 500 →
		// 4000 + 1500 = 5500, giving debit 4103 5500 and credit 4104 5500. Returns false only when
		// a statement throws.
		SQLiteDatabase mydatabase= SQLiteDatabase.openOrCreateDatabase(DB, null);
		
		if(mydatabase.isOpen()){
			
			try {
				String strsql = "";				
				strsql = "select RST_DebitAmountQM,RST_CreditAmountQM  "
						 + "from TBL_Rest ";
				
				if(strkjzd.equals("3")){
					strsql = strsql + " where RST_AccId = '4103' ";
				}
				else if(strkjzd.equals("4")){
					strsql = strsql + " where RST_AccId = '3103' ";
					}
			    strsql = strsql + "  and RST_Range = 11";

				
				Cursor cursor_tNovDCRest = mydatabase.rawQuery(strsql, null);
				int num = cursor_tNovDCRest.getCount();
			//求出凭证合计  
				
				strsql = "SELECT ifnull(sum(A.DTL_DebitAmount),0) as sumDTL_DebitAmount," + 
						 "   ifnull(sum(A.DTL_CreditAmount),0) as sumDTL_CreditAmount " +   
						  "   from TBL_BillDetail A,TBL_BillMaster B ";				
				if(strkjzd.equals("3")){
					strsql = strsql + "  where A.DTL_AccountCode = '4103' and A.DTL_MasterId = B.VCH_MasterId  ";
				}
				else if(strkjzd.equals("4")){
					strsql = strsql + "  where A.DTL_AccountCode = '3103' and A.DTL_MasterId = B.VCH_MasterId   ";
					}
					
				 // December is matched by month only; the year of VCH_EnterDate is not part of the
				 // filter.
				 strsql = strsql + "   and strftime('%m',B.VCH_EnterDate) = '12' ";
						 					
				 Cursor cursor_DecDCRSum = mydatabase.rawQuery(strsql, null);
				 int num1 = cursor_DecDCRSum.getCount();
				// An aggregate query always returns one row, so it is the Range 11 row in TBL_Rest
				// that decides whether a voucher is made.
				if (num > 0 && num1 >0) {
					
					cursor_DecDCRSum.moveToFirst();
					cursor_tNovDCRest.moveToFirst();
					 double RST_CreditAmountQM = cursor_tNovDCRest.getDouble(1);// 11月末贷方余额
					 double RST_DebitAmountQM  = cursor_tNovDCRest.getDouble(0);// 11月末借方余额
					 double sumDTL_CreditAmount  = cursor_DecDCRSum.getDouble(1);// 本月凭证贷方合计  
					 double sumDTL_DebitAmount  = cursor_DecDCRSum.getDouble(0); // 本月凭证借方合计
					
					// 计算本年利润
					double BNL=RST_CreditAmountQM-RST_DebitAmountQM+ sumDTL_CreditAmount -sumDTL_DebitAmount;
					// Exactly zero profit creates nothing and still returns true.
					if(BNL!=0.00){
					Cursor  csmonth=GetMonths();				
					csmonth.moveToFirst(); 
					// The voucher number is the month's max VCH_No + 1, where GetMonths filters by
					// the current account month.
					intnum= csmonth.getInt(0) + 1;
					String strinfo[]=GetPingInfo();
					//将凭证信息写入凭证Master表
					 strsql = "insert into TBL_BillMaster(VCH_BillType,VCH_No,VCH_Attachment, "+ 
							 " VCH_Enter,VCH_EnterDate,VCH_Checked,VCH_Post,VCH_Status, "+
							 " VCH_RedBlue,VCH_ServiceID,VCH_AutoBillID) "+ 
							 " values(" + 4 + ","+intnum+",0" 
							 + ", ?,'" + _AccountMonthEnd 
							 + "'," + "'机制 结转本年利润',?,2,0,0,0)";
							
					// VCH_Enter and VCH_Post take the entry and post names from
					// TBL_AccountWrapInfo; VCH_Checked receives the fixed label text.
					mydatabase.execSQL(strsql, new Object[]{strinfo[0], strinfo[2]});
					
					// The new master id is read back as max(VCH_MasterId), so this insert is
					// assumed to hold the highest id.
					String SqlgetMasterId = "select  max(VCH_MasterId)  from TBL_BillMaster";					
					Cursor curgetMid = mydatabase.rawQuery(SqlgetMasterId, null);
					curgetMid.moveToFirst();				 					
					getMasterId = curgetMid.getString(0);
					// Positive profit: the profit account is debited and 4104/3104 credited, both
					// with BNL.
					if(BNL>0.00){
//						本年利润为贷方金额时，生成两条明细信息
					 strsql = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation, "+
					" DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount, "+
					" DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate, "+ 
					" DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice) "+ 
								//借方科目
					" values('" + getMasterId;  
					if(strkjzd.equals("3")){
						strsql = strsql + "','结转本期损益','4103', ";
					}
					else if(strkjzd.equals("4")){
						strsql = strsql + "','结转本期损益','3103',  ";
					}
										
					 strsql = strsql+BNL+" ,0,0,0,0,0,0,0)";
					  
					mydatabase.execSQL(strsql);
					
						 strsql = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,"+
					" DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"+
					" DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate, "+ 
					" DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice) "+  
								//贷方科目 
					" values('" + getMasterId;  
					if(strkjzd.equals("3")){
						strsql = strsql + "','结转本期损益','4104',0, ";
					}
					else if(strkjzd.equals("4")){
						strsql = strsql + "','结转本期损益','3104',0,  ";
					}
									
					strsql = strsql+BNL+" ,0,0,0,0,0,0)";		  
					mydatabase.execSQL(strsql);}
					else if(BNL<0.00){
//						本年利润为借方金额时，生成两条明细信息
					 strsql = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,"+
						" DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount," +
						" DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate, "+ 
						" DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice) "+  
									//借方科目 
						" values('" + getMasterId;  
						if(strkjzd.equals("3")){
							strsql = strsql + "','结转本期损益','4104', ";
						}
						else if(strkjzd.equals("4")){
							strsql = strsql + "','结转本期损益','3104',  ";
						}
						// Negative profit is negated first so both lines carry a positive amount,
						// e.g. −800 → debit 4104 800 and credit 4103 800.
						BNL=BNL*(-1.00);		
						strsql = strsql+BNL+" ,0,0,0,0,0,0,0)";  
						mydatabase.execSQL(strsql);
						
							 strsql = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,"+
						" DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"+
						" DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate, "+ 
						" DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice) "+  
									//贷方科目 
						" values('" + getMasterId;  
						if(strkjzd.equals("3")){
							strsql = strsql + "','结转本期损益','4103',0, ";
						}
						else if(strkjzd.equals("4")){
							strsql = strsql + "','结转本期损益','3103',0,  ";
						}
										
						strsql = strsql+BNL+" ,0,0,0,0,0,0)";		  
						mydatabase.execSQL(strsql);	
					}
					}
				}
			} catch (Exception e) {
				// Any failure closes the database and returns false to scpz, which then stops.
				Log.e("tag:",e.getMessage());
				mydatabase.close();
				return false;
			}
			
		}
		mydatabase.close();
		return true;
    }

	/** 删除分月帐信息 */
	private void DeleteBill() {
		// Fixes the period bounds in the shared fields before deleting; only strenddata is used by
		// the delete itself.
		String[] strd = BeginEndDate();
		strstartdate = strd[0];
		strenddata = strd[1];
		DeleteBillMstDtl();
	}

	/** 删除帐票详细信息 */
	private boolean DeleteBillMstDtl() {
		boolean result = false;
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename != null) {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// Detail lines go first because their subquery finds the masters by date;
					// deleting the masters first would leave nothing to match. Everything dated
					// the period's last day is removed, which is the date all generated vouchers
					// carry.
					String strsqlupdateinfo = "delete from TBL_BillDetail where TBL_BillDetail.DTL_MasterId in "
							+ "(select TBL_BillMaster.VCH_MasterId from TBL_BillMaster where TBL_BillMaster.VCH_EnterDate ='"
							+ strenddata + "') ";
					mydatabase.execSQL(strsqlupdateinfo);

					strsqlupdateinfo = "delete from TBL_BillMaster where VCH_EnterDate ='"
							+ strenddata + "'";
					mydatabase.execSQL(strsqlupdateinfo);
					mydatabase.close();
					result = true;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	/** 建立账户转账帐票 */
	private void CreateAccountTransferBill() {
		// Turns each account transfer dated inside the period into a voucher. The rows are copied
		// into transferdata first so the cursor is closed before the inserts, each of which opens
		// its own connection.
		String[] strd = BeginEndDate();
		strstartdate = strd[0];
		strenddata = strd[1];
		Cursor curdata = GetAccountTransferInfoByDate(strstartdate, strenddata);
		int intdatacount = curdata.getCount();
		curdata.moveToFirst();
		// 将数据取出放到 transferdata
		transferdata = new ArrayList<Map<String, Object>>();
		// Bounded by the row count and also stopped when moveToNext fails.
		for (int i = 0; i < intdatacount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("CAT_AccountTransferOut", curdata.getString(0));
			item.put("CAT_AccountTransferIn", curdata.getString(1));
			item.put("CAT_Money", String.valueOf(curdata.getDouble(2)));
			item.put("CAT_Date", curdata.getString(3));
			item.put("CAT_Remark", curdata.getString(4));
			item.put("CAT_Attachment", curdata.getString(5));
			item.put("CAT_AccountTransferId", curdata.getString(6));

			item.put("OUT_AccountName", curdata.getString(7));
			item.put("OUT_AccountCode", curdata.getString(8));
			item.put("IN_AccountName", curdata.getString(9));
			item.put("IN_AccountCode", curdata.getString(10));

			item.put("AWI_Enter", curdata.getString(11));
			item.put("AWI_Checked", curdata.getString(12));
			item.put("AWI_Post", curdata.getString(13));

			transferdata.add(item);

			if (curdata.moveToNext() == false) {
				break;
			}
		}
		curdata.close();

		// 跨月结账的插入数据库操作开始
		Cursor csmonth = GetMonths();
		csmonth.moveToFirst();
		csmonth.getInt(0);
		// Numbering starts after the month's highest existing voucher number, e.g. max 12 → first
		// transfer voucher 13, then 14.
		intnum = csmonth.getInt(0) + 1;
		for (Object objdata : transferdata) {
			// Each insert uses the current intnum, which is then advanced for the next transfer.
			InsertAccountTransferBill((Map<String, Object>) objdata);
			intnum++;
		}
	}

	/** 把账户转账记录变成帐票并插入帐票 */
	private boolean InsertAccountTransferBill(Map<String, Object> insertdata) {

		// Writes one transfer as a master plus two detail lines and links the transfer to it.
		// Example: 300 moved from account code 1001 to 1002 gives debit 1002 300 and credit 1001
		// 300, both dated strenddata with the text "[账户转账] <out name> --> <in name>". Returns
		// false on a database error.
		String databaseFilename = EACommon.GetDB();

		boolean result = true;
		if (databaseFilename == null) {
			result = false;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// 插入帐票TBL_BillMaster操作开始

					String strTransferOut = (String) insertdata
							.get("CAT_AccountTransferOut");
					String strTransferIn = (String) insertdata
							.get("CAT_AccountTransferIn");
					String strMoney = (String) insertdata.get("CAT_Money");
					String strDate = (String) insertdata.get("CAT_Date");
					String strRemark = (String) insertdata.get("CAT_Remark");
					String strAttachment = (String) insertdata
							.get("CAT_Attachment");
					String strAccountTransferId = (String) insertdata
							.get("CAT_AccountTransferId");
					String strOutname = (String) insertdata.get("OUT_AccountName");
					String strOutcode = (String) insertdata.get("OUT_AccountCode");
					String strInname = (String) insertdata.get("IN_AccountName");
					String strIncode = (String) insertdata.get("IN_AccountCode");

					String strEnter = (String) insertdata.get("AWI_Enter");
					String strChecked = (String) insertdata.get("AWI_Checked");
					String strPost = (String) insertdata.get("AWI_Post");

					String strinAttachment;
					// Attachment and amount are spliced into the SQL unquoted, so an empty value
					// becomes the literal null, i.e. SQL NULL.
					if (strAttachment == null || (strAttachment.length() == 0)) {
						strinAttachment = "null";
					} else {
						strinAttachment = strAttachment;
					}

					String strinmoney;
					if (strMoney == null || (strMoney.length() == 0)) {
						strinmoney = "null";
					} else {
						strinmoney = strMoney;
					}

					// VCH_WasteBookID records the source: prefix 1 for transfers, 2 for receipts
					// and payments, 3 for receivables and payables, followed by the source row id.
					String strtempcode = "1" + "-" + strAccountTransferId;
					String strsqlupdateinfo = "insert into TBL_BillMaster"
							+ "(VCH_BillType,VCH_No,VCH_Attachment, VCH_Enter,VCH_EnterDate,VCH_Checked,"
							+ "VCH_Post,VCH_Status,VCH_RedBlue, VCH_ServiceID,VCH_AutoBillID,VCH_WasteBookID) values( 4" + ","
							+ intnum + "," + strinAttachment + ",?,?,?,?,2,0,0,0,?)";
					mydatabase.execSQL(strsqlupdateinfo, new Object[] {
							strEnter, strenddata, strChecked, strPost,
							strtempcode });
					// 插入帐票TBL_BillMaster操作完成

					// 得到刚插入帐票的ID 信息 开始 strid是得到ID
					String strsqlid = "select  max(VCH_MasterId)  from TBL_BillMaster";
					// The new master id is taken as the largest id right after the insert.
					Cursor curid = mydatabase.rawQuery(strsqlid, null);
					curid.getCount();
					curid.moveToFirst();
					String strid = curid.getString(0);
					curid.close();

					// 得到刚插入帐票的ID 信息 结束

					// 插入帐票明细TBL_BillDetail借方操作开始
					String strsaveExplanation = "[账户转账] " + strOutname + " --> " + strInname;// 保存在帐票内容的实际正文
					String strsqldetailjie = "insert into  TBL_BillDetail (DTL_MasterId,DTL_Explanation, DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount," 
							+ "DTL_CurrencyDebit, DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit, DTL_UnitPrice,DTL_Date) values( "+ strid + ",?,?," 
							+ strinmoney+ ",0,0,0,0,0,0,0,?" + " )";
					mydatabase.execSQL(strsqldetailjie, new Object[] {
							strsaveExplanation, strIncode, strenddata });
					// 插入帐票明细TBL_BillDetail借方操作完成

					// 插入帐票明细TBL_BillDetail贷方操作开始
					String strsqldetaildai = "insert into  TBL_BillDetail (DTL_MasterId,DTL_Explanation, DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"
							+ "DTL_CurrencyDebit, DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit, DTL_UnitPrice,DTL_Date) values( "
							+ strid + ",?,?," + "0,"+ strinmoney+ ",0,0,0,0,0,0,?" + " )";
					mydatabase.execSQL(strsqldetaildai, new Object[] {
							strsaveExplanation, strOutcode, strenddata });
					// 插入帐票明细TBL_BillDetail贷方操作完成

					// 修改转账TBL_CMPAccountTransfer MasterId操作开始
					String strsqlupdateMasterId = "update TBL_CMPAccountTransfer set CAT_MasterId ="
							+ strid
							+ " where CAT_AccountTransferId ="
							+ strAccountTransferId;
					// Stores the voucher id on the transfer row, tying the source record to its
					// voucher.
					mydatabase.execSQL(strsqlupdateMasterId);
					// 修改转账TBL_CMPAccountTransfer MasterId操作完成

					mydatabase.close();
					result = true;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
					result = false;
				}

			} else {
				result = true;
			}
		}
		return result;
	}

	/** 按照日期的月结 */
	private Cursor GetAccountTransferInfoByDate(String strsdate,
			String stredate) {

		Cursor c = null;
		// Returns transfers dated between the two yyyy-MM-dd bounds, inclusive and compared as
		// text, with the names and codes of both accounts. The account joins are left joins, so a
		// transfer whose account is missing still appears with null name and code. The wrap-info
		// table is joined without a condition, so each transfer repeats once per row of that
		// table. Returns null when the database name is null or the query fails.
		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null) {
			c = null;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// 取得账户转账信息操作开始

					String strsql = "select CAT.CAT_AccountTransferOut,CAT.CAT_AccountTransferIn, "
							+ "ifnull(CAT.CAT_Money,0),CAT.CAT_Date,CAT.CAT_Remark,CAT.CAT_Attachment, CAT.CAT_AccountTransferId,"
							+ "CMPOUT.CMP_AccountName OUTNAME,CMPOUT.CMP_AccountCode OUTCODE, CMPIN.CMP_AccountName INNAME,"
							+ "CMPIN.CMP_AccountCode INCODE,AWI.AWI_Enter,AWI.AWI_Checked, AWI.AWI_Post "
							+ " from TBL_CMPAccountTransfer CAT  left join TBL_CMPAccount CMPOUT on CAT.CAT_AccountTransferOut=CMPOUT.CMP_AccountId "
							+ " left join TBL_CMPAccount CMPIN on CAT.CAT_AccountTransferIn=CMPIN.CMP_AccountId,TBL_AccountWrapInfo AWI "
							+ " where CAT.CAT_Date between '" + strsdate
							+ "' and '" + stredate + "'";
					c = mydatabase.rawQuery(strsql, null);
					c.getCount();
					mydatabase.close();
					return c;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
				}
			}
		}
		return c;
	}

	/** 建立应收应付帐票 */
	private void CreateReceivablePayableBill(int inttempstate) {
		// inttempstate 0 selects receivables and 1 payables (TRP_ReceivablePayableType); the value
		// is kept in intstate for the insert. Rows are copied into randpdata before the cursor is
		// closed.
		String[] strd = BeginEndDate();
		strstartdate = strd[0];
		strenddata = strd[1];
		intstate = inttempstate;
		Cursor curdata = GetInfoByDate(strstartdate, strenddata, intstate);
		int intdatacount = curdata.getCount();
		curdata.moveToFirst();
		// 将数据取出放到 randpdata
		randpdata = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < intdatacount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("TRP_Money", String.valueOf(curdata.getDouble(0)));
			item.put("TRP_GatheringPaymentTypeId", curdata.getString(1));
			item.put("TRP_Explanation", curdata.getString(2));
			item.put("TRP_Date", curdata.getString(3));
			item.put("TRP_CustomerId", curdata.getString(4));
			item.put("TRP_Attachment", curdata.getString(5));

			item.put("GPT_GatheringPaymentTypeName", curdata.getString(6));
			item.put("GPT_AccountCode", curdata.getString(7));

			item.put("CTM_Name", curdata.getString(8));

			item.put("AWI_Enter", curdata.getString(9));
			item.put("AWI_Checked", curdata.getString(10));
			item.put("AWI_Post", curdata.getString(11));

			item.put("TRP_ReceivablePayableId", curdata.getString(12));

			randpdata.add(item);

			if (curdata.moveToNext() == false) {
				break;
			}
		}
		curdata.close();

		// 跨月结账的插入数据库操作开始
		Cursor csmonth = GetMonths();
		csmonth.moveToFirst();
		csmonth.getInt(0);
		// Numbering continues from the month's max VCH_No, so these vouchers follow any made
		// earlier in the run.
		intnum = csmonth.getInt(0) + 1;
		for (Object objdata : randpdata) {
			InsertReceivablePayableBill((Map<String, Object>) objdata);
			intnum++;
		}
	}

	/** 把应收应付记录变成帐票并插入帐票 */
	private boolean InsertReceivablePayableBill(Map<String, Object> insertdata) {

		// Receivable: debit 1122, credit the type's account (GPT_AccountCode). Payable: debit the
		// type's account, credit 2202. Example: a receivable of 800 whose type maps to 6001 gives
		// debit 1122 800 and credit 6001 800. The explanation combines type name, item text and
		// customer name, and the source row's TRP_MasterId is set to the new voucher.
		String databaseFilename = EACommon.GetDB();

		boolean result = true;
		if (databaseFilename == null) {
			result = false;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// 插入帐票TBL_BillMaster操作开始

					String strMoney = (String) insertdata.get("TRP_Money");
					String strPaymentTypeId = (String) insertdata
							.get("TRP_GatheringPaymentTypeId");
					String strExplanation = (String) insertdata
							.get("TRP_Explanation");
					String strDate = (String) insertdata.get("TRP_Date");
					String strCustomerId = (String) insertdata
							.get("TRP_CustomerId");
					String strAttachment = (String) insertdata
							.get("TRP_Attachment");

					String strGatheringPaymentTypeName = (String) insertdata
							.get("GPT_GatheringPaymentTypeName");
					String strAccountCode = (String) insertdata
							.get("GPT_AccountCode");

					String strctmName = (String) insertdata.get("CTM_Name");

					String strEnter = (String) insertdata.get("AWI_Enter");
					String strChecked = (String) insertdata.get("AWI_Checked");
					String strPost = (String) insertdata.get("AWI_Post");

					String strReceivablePayableId = (String) insertdata
							.get("TRP_ReceivablePayableId");
					
					String strinAttachment;
					if (strAttachment == null||(strAttachment.length()==0)) {
						strinAttachment = "null";
					}else{
						strinAttachment = strAttachment;
					}
					
					String strinmoney;
					if (strMoney == null||(strMoney.length()==0)) {
						strinmoney = "null";
					}else{
						strinmoney = strMoney;
					}

					// Prefix 3 marks receivable and payable vouchers in VCH_WasteBookID.
					String strtempcode = "3" + "-" + strReceivablePayableId;
					String strsqlupdateinfo = "insert into TBL_BillMaster"
							+ "(VCH_BillType,VCH_No,VCH_Attachment, VCH_Enter,VCH_EnterDate,VCH_Checked,"
							+ "VCH_Post,VCH_Status,VCH_RedBlue, VCH_ServiceID,VCH_AutoBillID,VCH_WasteBookID) values( 4"
							+ ","
							+ intnum
							+ ","
							+ strinAttachment
							+ ",?,?,?,?,2,0,0,0,?)";
					mydatabase.execSQL(strsqlupdateinfo, new Object[] {
							strEnter, strenddata, strChecked, strPost,
							strtempcode });
					// 插入帐票TBL_BillMaster操作完成

					// 得到刚插入帐票的ID 信息 开始 strid是得到ID
					String strsqlid = "select  max(VCH_MasterId)  from TBL_BillMaster";
					Cursor curid = mydatabase.rawQuery(strsqlid, null);
					curid.getCount();
					curid.moveToFirst();
					String strid = curid.getString(0);
					curid.close();

					// 插入帐票明细TBL_BillDetail操作开始
					String strsaveExplanation = "["
							+ strGatheringPaymentTypeName + "] "
							+ strExplanation + " 客户:" + strctmName;// 保存在帐票内容的实际正文

					if (intstate == 0) {// 应收帐
						// 借应收款账户1122
						String strsqldetailjie = "insert into  TBL_BillDetail (DTL_MasterId,DTL_Explanation, DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"
								+ "DTL_CurrencyDebit, DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit, DTL_UnitPrice,DTL_Date) values( "
								+ strid
								+ ",?,'1122',"
								+ strinmoney
								+ ",0,0,0,0,0,0,0,?" + " )";
						mydatabase.execSQL(strsqldetailjie, new Object[] {
								strsaveExplanation, strenddata });
						// 借应收款账户1122

						// 贷 主营业务收入转哪的就是哪的现金帐户
						String strsqldetaildai = "insert into  TBL_BillDetail (DTL_MasterId,DTL_Explanation, DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"
								+ "DTL_CurrencyDebit, DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit, DTL_UnitPrice,DTL_Date) values( "
								+ strid
								+ ",?,?,0,"
								+ strinmoney+ ",0,0,0,0,0,0,?" + " )";
						mydatabase.execSQL(strsqldetaildai, new Object[] {
								strsaveExplanation, strAccountCode, strenddata });
					} else {// 应付帐
						// 借 主营业务收入转哪的就是哪的现金帐户
						String strsqldetailjie = "insert into  TBL_BillDetail (DTL_MasterId,DTL_Explanation, DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"
								+ "DTL_CurrencyDebit, DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit, DTL_UnitPrice,DTL_Date) values( "
								+ strid
								+ ",?,?,"
								+ strinmoney+ ",0,0,0,0,0,0,0,?" + " )";
						mydatabase.execSQL(strsqldetailjie, new Object[] {
								strsaveExplanation, strAccountCode, strenddata });

						// 贷应付款账户2202
						String strsqldetaildai = "insert into  TBL_BillDetail (DTL_MasterId,DTL_Explanation, DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"
								+ "DTL_CurrencyDebit, DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit, DTL_UnitPrice,DTL_Date) values( "
								+ strid
								+ ",?,'2202',0,"
								+ strinmoney + ",0,0,0,0,0,0,?"
								+ " )";
						mydatabase.execSQL(strsqldetaildai, new Object[] {
								strsaveExplanation, strenddata });
					}

					// 插入帐票明细TBL_BillDetail操作完成

					// 修改应收应付TBL_ReceivablePayable TRP_MasterId操作开始
					String strsqlupdateMasterId = "update TBL_ReceivablePayable set TRP_MasterId ="
							+ strid
							+ " where TRP_ReceivablePayableId ="
							+ strReceivablePayableId;
					mydatabase.execSQL(strsqlupdateMasterId);
					// 修改应收应付TBL_ReceivablePayable TRP_MasterId操作完成

					mydatabase.close();
					result = true;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
					result = false;
				}

			} else {
				result = true;
			}
		}
		return result;
	}

	/** 按照日期的月结 */
	private Cursor GetInfoByDate(String strsdate, String stredate, int intst) {
		// Receivables or payables of type intst dated within the bounds, with the type name, the
		// type's account and the customer name. The left joins keep rows with no matching type or
		// customer; the unconditioned wrap-info join repeats each row once per wrap-info row.
		Cursor c = null;
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			c = null;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// 取得应收应付信息操作开始
					String strsql = "select  ifnull(TRP.TRP_Money,0), TRP.TRP_GatheringPaymentTypeId,"
							+ "TRP.TRP_Explanation, TRP.TRP_Date,TRP.TRP_CustomerId,TRP.TRP_Attachment, GPT.GPT_GatheringPaymentTypeName,"
							+ "GPT.GPT_AccountCode, CTM.CTM_Name,AWI.AWI_Enter,AWI.AWI_Checked,AWI.AWI_Post,TRP.TRP_ReceivablePayableId  from "
							+ "TBL_ReceivablePayable TRP  left join TBL_GatheringPaymentType GPT on TRP.TRP_GatheringPaymentTypeId =GPT.GPT_GatheringPaymentTypeId "
							+ " left join TBL_Customer CTM on CTM.CTM_Id=TRP.TRP_CustomerId,TBL_AccountWrapInfo AWI  where "
							+ "TRP.TRP_ReceivablePayableType="
							+ intst
							+ " and  TRP.TRP_Date between '" + strsdate
							+ "' and '" + stredate + "'";
					c = mydatabase.rawQuery(strsql, null);
					c.getCount();
					mydatabase.close();
					return c;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
				}
			}
		}
		return c;
	}

	/** 跨月结账的结算月份信息 得到年月份 */
	private Cursor GetFirstMonth() {
		// Returns the first Range row with Flag 0. The query has no ORDER BY, so which open month
		// comes first follows SQLite's row order; BeginEndDate orders its query and uses Flag <> 1
		// instead. SetingStrings and GetPingZhengSY take their month from here.
		Cursor c = null;
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			c = null;
		} else {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				try {
					// 取得未结账的第一个期间信息开始
					String strsql = "select Range from TBL_Range "
							+ " where Flag =0 limit 1";
					c = mydatabase.rawQuery(strsql, null);
					// 取得未结账的第一个期间信息结束
					c.getCount();
					mydatabase.close();
					return c;
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
				}
			}
		}
		return c;
	}

	/*设置月结的业务，生成收、付款单*/
	private void CreateGatheringPaymentBill(int inttempstate){
		
		// inttempstate 0 selects receipts and 1 payments. This batch counts voucher numbers in a
		// local variable starting at the month's max VCH_No + 1 rather than in intnum.
		String[] begend = BeginEndDate();
		Cursor curdata = getGatheringPayment(inttempstate,begend[0],begend[1]);
		
		TBL_RangeMonth = begend[2];
		
		//取出月结中的所有收款单的内容
		int intdatacount = curdata.getCount();
		curdata.moveToFirst();
		dataGatheringPaymen = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < intdatacount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("money", String.valueOf(curdata.getDouble(0)));
			item.put("AccountName", curdata.getString(1));
			item.put("CAccountCode", curdata.getString(2));
			item.put("GatheringPaymentTypeName", curdata.getString(3));
			item.put("GAccountCode", curdata.getString(4));
			item.put("Explanation", curdata.getString(5));
			item.put("Date", curdata.getString(6));
			item.put("CTMName", curdata.getString(7));
			item.put("ReceivablePayableId", curdata.getString(8));
			item.put("Attachment", curdata.getString(9));
			item.put("GatheringPaymentId", curdata.getString(10));
			item.put("AEnter", curdata.getString(11));
			item.put("AChecked", curdata.getString(12));
			item.put("APost", curdata.getString(13));
			
			
			dataGatheringPaymen.add(item);
			if (!curdata.moveToNext())
            	break;
     
		}
		curdata.close();
		
		
		Cursor csmonth = GetMonths();
		csmonth.moveToFirst();
		csmonth.getInt(0);
		int intmaxNo = csmonth.getInt(0) + 1;
		
		//Map；billno;gatheringpaymentId
		for (Object objdata : dataGatheringPaymen){
			InsertGatheringPaymentBill((Map<String, Object>)objdata, intmaxNo,begend[1],inttempstate);
			intmaxNo++;
		}
		
	}
	
	/*设置月结的业务，生成收、付款单*/
	private void InsertGatheringPaymentBill(Map<String, Object> insertdata,int billNo,String lastDate,int inttype){
		// Receipt (inttype 0): debit the cash account (CMP_AccountCode) and credit the receipt
		// type's account, or 1122 when the receipt settles a receivable. Payment: debit the type's
		// account, or 2202 when it settles a payable, and credit the cash account. Example: 500
		// received into 1002 against a receivable → debit 1002 500, credit 1122 500. Errors are
		// only logged.
		String databaseFilename = EACommon.GetDB();
		
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean open = mydatabase.isOpen();
		try {
			if(open){
				String strmoney =(String)insertdata.get("money");
				String strAccountName =(String)insertdata.get("AccountName");
				String strCAccountCode =(String)insertdata.get("CAccountCode");
				String strGatheringPaymentTypeName =(String)insertdata.get("GatheringPaymentTypeName");
				String strGAccountCode =(String)insertdata.get("GAccountCode");
				String strExplanation =(String)insertdata.get("Explanation");
				String strDate =(String)insertdata.get("Date");
				String strCTMName =(String)insertdata.get("CTMName");
				String strReceivablePayableId =(String)insertdata.get("ReceivablePayableId");
				String strAttachment =(String)insertdata.get("Attachment");
				String strGatheringPaymentId =(String)insertdata.get("GatheringPaymentId");
				String strAEnter =(String)insertdata.get("AEnter");
				String strAChecked =(String)insertdata.get("AChecked");
				String strAPost =(String)insertdata.get("APost");
				
				
				
				
				String strSql = "insert into TBL_BillMaster(VCH_BillType,VCH_No,VCH_Attachment, " +
						"VCH_Enter,VCH_EnterDate,VCH_Checked,VCH_Post,VCH_Status,VCH_RedBlue, " +
						"VCH_ServiceID,VCH_AutoBillID,VCH_WasteBookID)" +
						" values(4," + billNo +",?,?,?,?,?,2,0,0,0,?)";
				// VCH_WasteBookID "2-<id>" marks receipt and payment vouchers; lastDate is the
				// period's last day.
				mydatabase.execSQL(strSql, new Object[]{strAttachment, strAEnter, lastDate, strAChecked,
						strAPost, "2-" + strGatheringPaymentId});
				
				String SqlgetMasterId = "select  max(VCH_MasterId)  from TBL_BillMaster";
				Cursor curgetMid = mydatabase.rawQuery(SqlgetMasterId, null);
				curgetMid.moveToFirst();
				String getMasterId = curgetMid.getString(0);
				curgetMid.close();
				
				String strsaveExplanation = "["+strGatheringPaymentTypeName+"] " + strExplanation + " 客户："+strCTMName;
				
				if(inttype == 0){
					String strInsertDetail1 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation," +
			    				"DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit," +
			    				"DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice,DTL_Date)" +
			    				"values("+ getMasterId +",?,?,"+strmoney+",0,0,0,0,0,0,0,?)";
					mydatabase.execSQL(strInsertDetail1, new Object[]{strsaveExplanation, strCAccountCode, lastDate});
					
					// A non-empty TGP_ReceivablePayableId means the receipt settles a receivable,
					// so the credit goes to 1122 instead of the type's account.
					if (!strReceivablePayableId.equals("")){
						strGAccountCode = "1122";
					}
					
					String strInsertDetail2 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation," +
			    				"DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit," +
			    				"DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice,DTL_Date)" +
			    				"values("+ getMasterId +",?,?,0,"+strmoney+",0,0,0,0,0,0,?)";
					mydatabase.execSQL(strInsertDetail2, new Object[]{strsaveExplanation, strGAccountCode, lastDate});
					
					 //UPDATE TBL_GatheringPayment SET TGP_MasterId =   WHERE  TGP_GatheringPaymentId = ？ 
					String strsqlupdateMasterId = "update TBL_GatheringPayment set TGP_MasterId ="+ getMasterId +" where TGP_GatheringPaymentId =?";
					mydatabase.execSQL(strsqlupdateMasterId, new Object[]{strGatheringPaymentId});
				}else{
					
					if (!strReceivablePayableId.equals("")){
						strGAccountCode = "2202";
					}
					
					String strInsertDetail3 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation," +
			    				"DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit," +
			    				"DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice,DTL_Date)" +
			    				"values("+ getMasterId +",?,?,"+strmoney+",0,0,0,0,0,0,0,?)";
					mydatabase.execSQL(strInsertDetail3, new Object[]{strsaveExplanation, strGAccountCode, lastDate});
					
					String strInsertDetail4 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation," +
		    				"DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit," +
		    				"DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice,DTL_Date)" +
		    				"values("+ getMasterId +",?,?,0,"+strmoney+",0,0,0,0,0,0,?)";
				mydatabase.execSQL(strInsertDetail4, new Object[]{strsaveExplanation, strCAccountCode, lastDate});
					
					 //UPDATE TBL_GatheringPayment SET TGP_MasterId =   WHERE  TGP_GatheringPaymentId = ？ 
					String strsqlupdateMasterId = "update TBL_GatheringPayment set TGP_MasterId ="+ getMasterId +" where TGP_GatheringPaymentId =?";
					mydatabase.execSQL(strsqlupdateMasterId, new Object[]{strGatheringPaymentId});
				}
				
				mydatabase.close();
			 }
		} catch (Exception e) {
			 Log.e("tag:", e.getMessage());
		}
	}
	
	
	
	/*取数*/
	public String[] BeginEndDate(){
		// Returns {first day, last day, Range} for the earliest month whose Flag is not 1, using
		// the year in EACommon.ZTYEAR. Example: Range 2 and year 2012 → "2012-02-01",
		// "2012-02-29", "2". Element 2 is the raw Range, not padded. With no open month, or on a
		// parse error, the elements stay null.
		String[] strBeginEndDate = new String[3];
		Cursor cs = getGatherMQY();
		if(cs.getCount() > 0){
			//cs.getString(0)为月份，如01、02、。。12
			//当这个月份为1时，要将其转为01，配合不分月数取月份的天数
			cs.moveToFirst();
			String stMonth = cs.getString(0); 
			// Pads "2" to "02" so the 年月日 text has a two-digit month.
			if(stMonth.length() == 1){
				stMonth = "0" + stMonth;
			}
			Calendar.getInstance();
			int mYear = Integer.parseInt(EACommon.ZTYEAR);
			String BeginDate = mYear + "年" + stMonth + "月01日";
			
			DateFormat d1 = new SimpleDateFormat("yyyy年MM月dd日");  //设置要接受的日期格式
			DateFormat d2= new SimpleDateFormat("yyyy-MM-dd");//设置要接受的日期格式
			try {
				SimpleDateFormat formaters = new SimpleDateFormat("yyyy-MM-dd");						
						String Sr1 = d2.format(d1.parse(BeginDate));
						Date dateBegin = formaters.parse(Sr1);
					   
					    Calendar   cal = Calendar.getInstance();  
				        cal.setTime(dateBegin);  
				        Date beginTime = cal.getTime();  
						String strbeg = formaters.format(beginTime);
						// Rolling DATE back by one from day 1 wraps within the same month to its
						// last day, e.g. February 2012 → 29; roll never changes the month.
						cal.set(Calendar.DATE, 1);  
				        cal.roll(Calendar.DATE, -1);  
				        Date endTime = cal.getTime();  
				        String strend = formaters.format(endTime);
				        strBeginEndDate[0] = strbeg;
				        strBeginEndDate[1] = strend;
				        strBeginEndDate[2] = cs.getString(0);
				        
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
			}					
		}
		return strBeginEndDate;
	}
	
	
	/**
	 * Earliest month not flagged closed, in ascending Range order; BeginEndDate builds the period
	 * from it.
	 */
	private Cursor getGatherMQY(){
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			return null;
		}
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean open = mydatabase.isOpen();
		Cursor cs = null;
		try {
			if(open){
				 String strsql = "SELECT Range FROM TBL_Range where Flag <> 1 ORDER BY Range limit 1";
				 cs = mydatabase.rawQuery(strsql, null);
				 cs.getCount();
				 mydatabase.close();
				 return cs;
			}
			
		} catch (Exception e) {
			 Log.e("tag:", e.getMessage());
		}	
		 return null;
	}
	
	
	/*期间内收、付款单*/
	private Cursor getGatheringPayment(int type, String Date1, String Date2){
		// Receipts or payments of the given type dated between the bounds. The inner joins drop
		// any row without a matching cash account or receipt/payment type; a missing customer
		// shows as '(无)'. The column order matches the keys CreateGatheringPaymentBill stores.
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			return null;
		}
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean open = mydatabase.isOpen();
		try {
			if(open){
				String strSql = "select ifnull(TBL_GatheringPayment.TGP_Money,0),TBL_CMPAccount.CMP_AccountName,TBL_CMPAccount.CMP_AccountCode"
						+",TBL_GatheringPaymentType.GPT_GatheringPaymentTypeName,TBL_GatheringPaymentType.GPT_AccountCode"
						+",TBL_GatheringPayment.TGP_Explanation,TBL_GatheringPayment.TGP_Date,ifnull(TBL_Customer.CTM_Name,'(无)'),TBL_GatheringPayment.TGP_ReceivablePayableId"
						+",TBL_GatheringPayment.TGP_Attachment,TBL_GatheringPayment.TGP_GatheringPaymentId,TBL_AccountWrapInfo.AWI_Enter" 
						+",TBL_AccountWrapInfo.AWI_Checked,TBL_AccountWrapInfo.AWI_Post " 
						+"from TBL_GatheringPayment INNER JOIN TBL_CMPAccount on TBL_GatheringPayment.TGP_CMPAccountId=TBL_CMPAccount.CMP_AccountId "
						+"INNER JOIN TBL_GatheringPaymentType on TBL_GatheringPayment.TGP_GatheringPaymentTypeId=TBL_GatheringPaymentType.GPT_GatheringPaymentTypeId "
						+"LEFT JOIN TBL_Customer on TBL_GatheringPayment.TGP_CustomerId=TBL_Customer.CTM_Id,TBL_AccountWrapInfo "
						+"where TBL_GatheringPayment.TGP_GatheringPaymentType="+ type + " and TBL_GatheringPayment.TGP_Date Between ? and ?";
				 Cursor cs = mydatabase.rawQuery(strSql, new String[]{Date1, Date2});
				 cs.getCount();
				 mydatabase.close();
				 return cs;
			}
			
		} catch (Exception e) {
			 Log.e("tag:", e.getMessage());
		}	
		 return null;
	}
	
	/*转换成带“年、月、日“的中文 */
	private String GetDateStr(String strDate){
		// "2013-05-31" → "2013年05月31日"; the input must have three dash-separated parts.
		String[] Arry_date = strDate.split("-");
		String str = String.valueOf(Arry_date[0])+"年"
				+String.valueOf(Arry_date[1])+"月"
				+String.valueOf(Arry_date[2])+"日";
		return str;		
	}
	
	/*生成期间内凭证的内容，并写出HTML文件*/
	public Vector<String[]> SetingStrings(){
		// Writes the period's vouchers to BILL_<month>.html and returns the page arrays. The
		// detail lines of each master are laid out five per page with pages = count / 5 + 1, so 7
		// lines give two pages of 5 and 2 lines with the spare rows blank. Debit and credit totals
		// run across all pages of one voucher. Each page is rendered from pz2.html, and the pages
		// are joined into pz1.html at ###A1###.
		Cursor csMaster = GetBillMaster();
		 Vector<String[]> v = new Vector<String[]>();
		 // 获取文本内容
		 String strPZ1 = GetFileString("pz1.html");
		 String strPZ2 = GetFileString("pz2.html");
		 String strText = "";
		 
		 Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
			String dateString = formatter.format(currentTime);
		 
		 Cursor csinfo = GetWrapInfo();
		 csinfo.moveToFirst();
		 for(int i = 1; i <= csMaster.getCount();i++){
			 csMaster.moveToNext();
			 Log.i("head", String.valueOf(i));
			 Log.i("head", "head1");
			 String[] StrDetail = new String[29];
			 // Columns of select * are read by position: 1 as the master id, 4 as the attachment
			 // count and 7 as the entry date.
			 String strMasterID = csMaster.getString(1);
			 dateString = GetDateStr(csMaster.getString(7));
			 Log.i("StrDate", dateString);
			 Cursor cs = GetCertificate(strMasterID);
			 DecimalFormat df = new DecimalFormat("##,###,###,###,##0.00");
			 
			 
			 int intDataCnt = cs.getCount();
			 int intPage =(int)(intDataCnt /5) + 1;
			 int intCnt = 0;
			 double sumJF = 0, sumDF = 0;
		
			 for (int j = 0; j < intPage; j++){ //一页一页地输出
				 StrDetail[0] = csinfo.getString(0);
				 StrDetail[1] = dateString;
				 // The page marker is always "--1/1", whatever the page count.
				 StrDetail[2] = strMasterID + "--1/1";
				 if(intDataCnt - j*5 > 5){
					 intCnt = 5;
				 }else{
					 intCnt = intDataCnt - j*5;
				 }
				 for (int k=0; k < 5; k++){
					 cs.moveToNext();
					 if (k < intCnt){
						 StrDetail[k*4+3] = cs.getString(1); //摘要
						 StrDetail[k*4+4] = cs.getString(6) + " " + cs.getString(2); //科目名称
						 // An amount whose text is exactly "0" prints blank; other amounts use
						 // grouping and two decimals, e.g. 1234.5 → "1,234.50".
						 if(cs.getString(3).equals("0")){
							 StrDetail[k*4+5] = "";
						 }else{
							 StrDetail[k*4+5] = df.format(cs.getDouble(3));
						 }						 
						 if(cs.getString(4).equals("0")){
							 StrDetail[k*4+6] = "";
						 }else{
							 StrDetail[k*4+6] = df.format(cs.getDouble(4));
						 }						 
						 sumJF += cs.getDouble(3); //借方
						 sumDF += cs.getDouble(4); //贷方						 
					 }else{
						 StrDetail[k*4+3] = "";
						 StrDetail[k*4+4] = "";
						 StrDetail[k*4+5] = "";
						 StrDetail[k*4+6] = "";
					 } 
				 }
				 StrDetail[23] = csMaster.getString(4);
				 StrDetail[24] = df.format(sumJF);
				 StrDetail[25] = df.format(sumDF);
				 // Slots 26–28 take AWI_Enter, AWI_Checked and AWI_Post from the first wrap-info
				 // row.
				 StrDetail[26] = csinfo.getString(1);//财务主管
				 StrDetail[27] = csinfo.getString(2);//记账
				 StrDetail[28] = csinfo.getString(3);//制单		
				 
				 v.addElement(StrDetail);
				 // arry_from has 29 tags, the same count as the StrDetail slots filled above: 0–2
				 // header (wrap name, date, voucher id), 3–22 five lines of four columns, 23
				 // attachments, 24–25 totals, 26–28 the three names.
				 strText = strText + ComToHtml.CreatePZString(strPZ2,arry_from,StrDetail);
			 }
			 cs.close();
		 }
		 csMaster.close();
		 csinfo.close();
		 Log.i("strText",strText);
		 strPZ1 = ComToHtml.CreatePZString(strPZ1,"###A1###", strText);
		 Log.i("strPZ1",strPZ1);
		
			 String FilePathTEMP = getpaths("BILL");
				File myFold = new File(FilePathTEMP);
				if (!myFold.exists()) {
					myFold.mkdir();
				}
				// The file name uses the first Flag-0 Range, e.g. BILL_3.html; CheckPZ looks for
				// this name before a close is allowed.
				Cursor curmonth = GetFirstMonth();
				curmonth.moveToFirst();
				String strM = String.valueOf(curmonth.getString(0));
				String filename = "BILL_"+strM+".html";
				ComToHtml.WritePZFile(strPZ1,FilePathTEMP + "/"+ filename);
		
	 return v;
	}
	
	/**
	 * Reads a whole asset as UTF-8, sizing the buffer from available(); returns "" on an I/O
	 * error.
	 */
	private String GetFileString(String fileName){
		String s = "";
		try { 
			InputStream is = getAssets().open(fileName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer); 
			is.close(); 
			s = new String(buffer, "UTF-8");
			Log.i("tag", "111111111111111111");
		} 
		catch (IOException e) { 
			e.printStackTrace(); 
			return "";
		} 
		
		return s;
	}
	
	/*期间内的凭证主表*/
	private Cursor GetBillMaster(){
		// All masters dated within the current period; also refreshes strstartdate and strenddata.
		String[] strd = BeginEndDate();
		strstartdate = strd[0];
		strenddata = strd[1];
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			return null;
		}
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean open = mydatabase.isOpen();
		try {
			if(open){
				 String strSql = "select * from TBL_BillMaster where TBL_BillMaster.VCH_EnterDate Between ? and ?";
				 Cursor cs = mydatabase.rawQuery(strSql, new String[]{strd[0], strd[1]});
				 cs.getCount();
				 mydatabase.close();
				 return cs;
				}		
		} catch (Exception e) {
			 Log.e("tag:", e.getMessage());
		}
		 return null;		
	}
	
	/*凭证的分录明细*/
	private Cursor GetCertificate(String intMasterId){
		// Detail lines of one voucher: 0 voucher number, 1 explanation, 2 account name, 3 debit, 4
		// credit, 5 attachment, 6 account code. The inner join with TBL_Account drops lines whose
		// code is not in the chart.
		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null) {
			return null;
		}
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		boolean open = mydatabase.isOpen();
		try {
			if(open){
				String strSql = "select TBL_BillMaster.VCH_No, TBL_BillDetail.DTL_Explanation,"
						+" TBL_Account.ACC_Name, ifnull(TBL_BillDetail.DTL_DebitAmount,0),"
						+" ifnull(TBL_BillDetail.DTL_CreditAmount,0), ifnull(TBL_BillMaster.VCH_Attachment,0)"
						+", TBL_BillDetail.DTL_AccountCode"
						+" from TBL_BillDetail inner join TBL_BillMaster on TBL_BillDetail.DTL_MasterId=TBL_BillMaster.VCH_MasterId"
						+" inner join TBL_Account on TBL_BillDetail.DTL_AccountCode=TBL_Account.ACC_Code"
						+" where TBL_BillMaster.VCH_MasterId=?";
				 Cursor cs = mydatabase.rawQuery(strSql, new String[]{intMasterId});
				 cs.getCount();
				 mydatabase.close();
				 return cs;
				}
			} catch (Exception e) {
			 Log.e("tag:", e.getMessage());
		} 
		 return null;		
	
	
	}

    private Cursor GetWrapInfo() {
        // Wrap name and the three names printed on every voucher page.
        String databaseFilename = EACommon.GetDB();
        if (databaseFilename.length() != 0) {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    String strSql = "select AWI_AccountWrapName," +
                            "AWI_Enter,AWI_Checked,AWI_Post" +
                            " from TBL_AccountWrapInfo";
                    Cursor cursor = mydatabase.rawQuery(
                            strSql, null);
                    cursor.getCount();
                    mydatabase.close();
                    return cursor;
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return null;
    }
    /**
     * 查询当前会计月份的最大凭证号
     */
    private Cursor GetMonths() {
        // Highest VCH_No among masters whose entry month equals _intAccountMonth, zero-padded (5 →
        // '05'); ifnull makes it 0 when the month has none, so the first voucher gets number 1.
        // The year is not part of the filter.
        String databaseFilename = EACommon.GetDB();
        if (databaseFilename == null)
            return null;
        SQLiteDatabase mydatabase = SQLiteDatabase
                .openOrCreateDatabase(databaseFilename, null);
        if (mydatabase.isOpen()) {
            try {
                Calendar.getInstance();
                EACommon.GetAccountMonth();
                String strM = String.valueOf(_intAccountMonth);
                if(strM.length() !=2)
                    strM = "0" + strM;

                String strSql = "select ifnull(max(VCH_No),0) from TBL_BillMaster where strftime('%m',VCH_EnterDate)='" + strM +"'";

                Cursor cursor = mydatabase.rawQuery(
                        strSql, null);
                cursor.getCount();
                mydatabase.close();
                return cursor;
            } catch (Exception e) {
                Log.e("tag:", e.getMessage());
            }
        }
        return null;
    }
    private Cursor GetMonthsNow() {
        // Start date of the set, read by btn_fjz_click.
        String databaseFilename = EACommon.GetDB();
        if (databaseFilename == null)
            return null;
        SQLiteDatabase mydatabase = SQLiteDatabase
                .openOrCreateDatabase(databaseFilename, null);
        if (mydatabase.isOpen()) {
            try {
                String strSql = "select AWI_ZTQYRQ from TBL_AccountWrapInfo";

                Cursor cursor = mydatabase.rawQuery(
                        strSql, null);
                cursor.getCount();
                mydatabase.close();
                return cursor;
            } catch (Exception e) {
                Log.e("tag:", e.getMessage());
            }
        }
        return null;
    }
    private Cursor GetMoneyNCYE(String codes,int monthof)
    {


        // Direction plus opening (QC) debit and credit of one account at one Range.
        String databaseFilename = EACommon.GetDB();
        if (databaseFilename == null)
            return null;
        SQLiteDatabase mydatabase = SQLiteDatabase
                .openOrCreateDatabase(databaseFilename, null);
        if (mydatabase.isOpen()) {
            try {


                String strSql = "SELECT A.ACC_JD,"+
                        "ifnull(B.RST_DebitAmountQC,0),"+
                        "ifnull(B.RST_CreditAmountQC,0)" +
                        " FROM TBL_Account A,TBL_Rest B " +
                        "where A.ACC_Code = B.RST_AccId "+
                        "and A.ACC_Code = '" + codes + "'" +
                        " and B.RST_Range = " + monthof  +"";

                Cursor cursor = mydatabase.rawQuery(
                        strSql, null);
                cursor.getCount();
                mydatabase.close();
                return cursor;
            } catch (Exception e) {
                Log.e("tag:", e.getMessage());
            }
        }
        return null;
    }
    private Cursor GetMoneyNNYE(String codes,int monthof)
    {


        // Same as GetMoneyNCYE but with the closing (QM) columns.
        String databaseFilename = EACommon.GetDB();
        SQLiteDatabase mydatabase = SQLiteDatabase
                .openOrCreateDatabase(databaseFilename, null);
        if (mydatabase.isOpen()) {
            try {


                String strSql = "SELECT A.ACC_JD,"+
                        "ifnull(B.RST_DebitAmountQM,0),"+
                        "ifnull(B.RST_CreditAmountQM,0)" +
                        " FROM TBL_Account A,TBL_Rest B " +
                        "where A.ACC_Code = B.RST_AccId "+
                        "and A.ACC_Code = '" + codes + "'" +
                        " and B.RST_Range = " + monthof  +"";

                Cursor cursor = mydatabase.rawQuery(
                        strSql, null);
                cursor.getCount();
                mydatabase.close();
                return cursor;
            } catch (Exception e) {
                Log.e("tag:", e.getMessage());
            }
        }
        return null;
    }
    private double GetYearFirst(String kcode ,int intJD)
    {
        // Year-begin figure of an account from the opening amounts stored at Range start month −
        // 1. intJD 0 gives the net balance in the account's own direction, 1 the debit column, 2
        // the credit column. Example: direction 2, debit 100, credit 600, intJD 0 → 500. Without a
        // row the result is 0.
        Cursor cs = GetMoneyNCYE(kcode,_intStartMonth-1);
        cs.moveToFirst();
        int intCNT = cs.getCount();
        int JDid = 0;
        double Jmoney = 0.0;
        double Dmoney = 0.0;
        double restMoney = 0.0;
        if(intCNT > 0)
        {
            // ACC_JD is read as text and trimmed before conversion; 1 means a debit-nature
            // account.
            JDid = Integer.valueOf(cs.getString(0).toString().trim());
            Jmoney = cs.getDouble(1);
            Dmoney = cs.getDouble(2);
        }
        cs.close();
        switch (intJD)
        {
            case 0:
                if(JDid == 1)
                    restMoney = (Jmoney) - (Dmoney);
                else
                    restMoney = (Dmoney) - (Jmoney);
                break;
            case 1:
                restMoney = Jmoney;
                break;
            case 2:
                restMoney = Dmoney;
                break;
            default:
                break;
        }
        return restMoney;
    }
    private double GetYearEndFirst(String kcode ,int intJD)
    {
        // Period-end figure from the closing amounts of Range _intAccountMonth (12 when the month
        // is below 1), with the same intJD choices as GetYearFirst.
        int date = 0;
        if (_intAccountMonth < 1)
            date = 12;
        else
            date = _intAccountMonth ;
        Cursor cs = GetMoneyNNYE(kcode,date);
        cs.moveToFirst();
        int intCNT = cs.getCount();
        int JDid = 0;
        double Jmoney = 0.0;
        double Dmoney = 0.0;
        double restMoney = 0.0;
        if(intCNT > 0)
        {
            JDid = Integer.valueOf(cs.getString(0).toString().trim());
            Jmoney = cs.getDouble(1);
            Dmoney = cs.getDouble(2);
        }
        cs.close();
        switch (intJD)
        {
            case 0:
                if(JDid == 1)
                    restMoney = (Jmoney) - (Dmoney);
                else
                    restMoney = (Dmoney) - (Jmoney);
                break;
            case 1:
                restMoney = Jmoney;
                break;
            case 2:
                restMoney = Dmoney;
                break;
            default:
                break;
        }
        return restMoney;
    }
    private int[] getArrayZCFZ()
    {
        // Account codes for the balance sheet. Only the position matters, because getThisMonth
        // addresses them by index. 1122, 2203, 1123 and 2202 appear twice: positions 5–8 are read
        // as debit amounts for the asset side and positions 50–53 as credit amounts for the
        // liability side.
        return new int[] {//存放的是资产负债对应的科目
                1001,1002, 1012, 1101, 1121, 1122,
                2203, 1123, 2202, 1132, 1131, 1221, 1231, 1401, 1403,
                1405, 1406, 1408,
                5001,
                1411, 1404, 1402, 1471, 1407,
                1503, 1501, 1502, 1531,
                1532, 1511, 1512, 1521,
                1522, 1523, 1601, 1602,
                1603, 1604, 1605, 1606,
                1701, 1703, 1702,
                5301,
                1711, 1801,
                1811,

                2001, 2101,
                2201,
                2202,1123,
                2203,
                1122,
                2211, 2221,
                2231, 2232,
                2241,
                2501,
                2502,
                2701,
                2702,
                2711,
                2801,
                2901,

                4001,
                4002,
                4201,
                4101,
                4103,
                4104
        };
    }



    private int[] getArrayZCFZ_2013()
    {
        // Codes for the 2013 balance sheet, addressed by index in getThisMonth_2013; the four
        // repeated codes sit at 5–8 (debit side) and 37–40 (credit side).
        return new int[] {//存放的是资产负债对应的科目
                1001,1002,1012,1101,1121,1122,2203,1123,2202,1131,1132,1221,1401,1402,
                1403,1405,1404,1407,1408,1411,1421,
                4001,
                1501,1511,1601,1602,1604,1605,1606,1621,1622,
                1701,1702,
                4301,
                1801,2001,2201,2202,1123,2203,1122,2211,
                2221,
                2231,2232,2241,2501,2701,2401,
                3001,3002,3101,3103,3104
        };
    }


    /**
     * Builds the 2013-layout balance sheet: for every code in getArrayZCFZ_2013 it takes a
     * year-begin and a period-end figure, combines them into 90 values with even positions for
     * year-begin and odd for period-end, and writes ZCFZB_<account month>.html from zcfz2013.html.
     */
    private void getThisMonth_2013() {
        try {
            int[] Array = getArrayZCFZ_2013();// 获取资产负债对应的科目数组
            double[] arry_ZiChan = new double[90];
            double YearBeginMoney = 0.0;
            double YearEndMoney = 0.0;
            double[] Arry_YearBegin = new double[Array.length];
            double[] Arry_YearEnd = new double[Array.length];
            tabledata = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < Array.length; i++) {
                Map<String, Object> temp = new HashMap<String, Object>();
                String strcode = String.valueOf(Array[i]);
                // Positions 5–8 (1122, 2203, 1123, 2202) take only debit amounts; the same codes
                // at 37–40 take only credit amounts.
                if(i>=5 && i<=8) {// 这些科目取借方金额
                    YearBeginMoney = GetYearFirst(strcode,1);
                    YearEndMoney = GetYearEndFirst(strcode,1);
                }else if(i>=37 && i<=40){// 这些科目取贷方金额
                    YearBeginMoney = GetYearFirst(strcode,2);
                    YearEndMoney = GetYearEndFirst(strcode,2);
                }else{
                    YearBeginMoney = GetYearFirst(strcode,0);
                    YearEndMoney = GetYearEndFirst(strcode,0);
                }
                Arry_YearBegin[i] = YearBeginMoney ;
                Arry_YearEnd[i] = YearEndMoney ;
            }

            // Lines are pairs, [2k] from year-begin and [2k+1] from period-end figures; this first
            // line sums codes 1001, 1002 and 1012.
            arry_ZiChan[0] = Arry_YearBegin[0] + Arry_YearBegin[1]
                    + Arry_YearBegin[2];
            arry_ZiChan[1] = Arry_YearEnd[0] + Arry_YearEnd[1] + Arry_YearEnd[2];
            arry_ZiChan[2] = Arry_YearBegin[3];
            arry_ZiChan[3] = Arry_YearEnd[3];
            arry_ZiChan[4] = Arry_YearBegin[4];
            arry_ZiChan[5] = Arry_YearEnd[4];
            arry_ZiChan[6] = Arry_YearBegin[5] + Arry_YearBegin[6];
            arry_ZiChan[7] = Arry_YearEnd[5] + Arry_YearEnd[6];
            arry_ZiChan[8] = Arry_YearBegin[7] + Arry_YearBegin[8];
            arry_ZiChan[9] = Arry_YearEnd[7] + Arry_YearEnd[8];
            arry_ZiChan[10] = Arry_YearBegin[9];
            arry_ZiChan[11] = Arry_YearEnd[9];
            arry_ZiChan[12] = Arry_YearBegin[10];
            arry_ZiChan[13] = Arry_YearEnd[10];
            arry_ZiChan[14] = Arry_YearBegin[11];
            arry_ZiChan[15] = Arry_YearEnd[11];
            // Sums code positions 12 through 21, less 17 (1407, a contra account).
            arry_ZiChan[16] = Arry_YearBegin[12] + Arry_YearBegin[13]
                    + Arry_YearBegin[14] + Arry_YearBegin[15]
                    + Arry_YearBegin[16] - Arry_YearBegin[17]
                    + Arry_YearBegin[18] + Arry_YearBegin[19]
                    + Arry_YearBegin[20] + Arry_YearBegin[21];
            arry_ZiChan[17] = Arry_YearEnd[12] + Arry_YearEnd[13]
                    + Arry_YearEnd[14] + Arry_YearEnd[15]
                    + Arry_YearEnd[16] - Arry_YearEnd[17] + Arry_YearEnd[18]
                    + Arry_YearEnd[19] + Arry_YearEnd[20] + Arry_YearEnd[21];
            arry_ZiChan[18] = arry_ZiChan[0] + arry_ZiChan[2]
                    + arry_ZiChan[4] + arry_ZiChan[6] + arry_ZiChan[8]
                    + arry_ZiChan[10] + arry_ZiChan[12] + arry_ZiChan[14]
                    + arry_ZiChan[16];
            arry_ZiChan[19] = arry_ZiChan[1] + arry_ZiChan[3]
                    + arry_ZiChan[5] + arry_ZiChan[7] + arry_ZiChan[9]
                    + arry_ZiChan[11] + arry_ZiChan[13] + arry_ZiChan[15]
                    + arry_ZiChan[17];
            arry_ZiChan[20] = Arry_YearBegin[22];
            arry_ZiChan[21] = Arry_YearEnd[22];
            arry_ZiChan[22] = Arry_YearBegin[23];
            arry_ZiChan[23] = Arry_YearEnd[23];
            arry_ZiChan[24] = Arry_YearBegin[24];
            arry_ZiChan[25] = Arry_YearEnd[24];
            arry_ZiChan[26] = Arry_YearBegin[25];
            arry_ZiChan[27] = Arry_YearEnd[25];
            // Net value of positions 24 and 25 (1601 − 1602), e.g. 10000 − 2500 = 7500.
            arry_ZiChan[28] = Arry_YearBegin[24] - Arry_YearBegin[25];
            arry_ZiChan[29] = Arry_YearEnd[24] - Arry_YearEnd[25];
            arry_ZiChan[30] = Arry_YearBegin[26];
            arry_ZiChan[31] = Arry_YearEnd[26];
            arry_ZiChan[32] = Arry_YearBegin[27];
            arry_ZiChan[33] = Arry_YearEnd[27];
            arry_ZiChan[34] = Arry_YearBegin[28];
            arry_ZiChan[35] = Arry_YearEnd[28];
            arry_ZiChan[36] = Arry_YearBegin[29] - Arry_YearBegin[30];
            arry_ZiChan[37] = Arry_YearEnd[29] - Arry_YearEnd[30];
            arry_ZiChan[38] = Arry_YearBegin[31] - Arry_YearBegin[32];
            arry_ZiChan[39] = Arry_YearEnd[31] - Arry_YearEnd[32];
            arry_ZiChan[40] = Arry_YearBegin[33];
            arry_ZiChan[41] = Arry_YearEnd[33];
            arry_ZiChan[42] = Arry_YearBegin[34];
            arry_ZiChan[43] = Arry_YearEnd[34];
            arry_ZiChan[44] = arry_ZiChan[20] + arry_ZiChan[22]
                    + arry_ZiChan[28] + arry_ZiChan[30] + arry_ZiChan[32]
                    + arry_ZiChan[34] + arry_ZiChan[36] + arry_ZiChan[38]
                    + arry_ZiChan[40] + arry_ZiChan[42];
            arry_ZiChan[45] = arry_ZiChan[21] + arry_ZiChan[23]
                    + arry_ZiChan[29] + arry_ZiChan[31] + arry_ZiChan[33]
                    + arry_ZiChan[35] + arry_ZiChan[37] + arry_ZiChan[39]
                    + arry_ZiChan[41] + arry_ZiChan[43];
            // Total assets = current + non-current.
            arry_ZiChan[46] = arry_ZiChan[18] + arry_ZiChan[44];
            arry_ZiChan[47] = arry_ZiChan[19] + arry_ZiChan[45];

            arry_ZiChan[48] = Arry_YearBegin[35];
            arry_ZiChan[49] = Arry_YearEnd[35];
            arry_ZiChan[50] = Arry_YearBegin[36];
            arry_ZiChan[51] = Arry_YearEnd[36];
            arry_ZiChan[52] = Arry_YearBegin[37] + Arry_YearBegin[38];
            arry_ZiChan[53] = Arry_YearEnd[37] + Arry_YearEnd[38];
            arry_ZiChan[54] = Arry_YearBegin[39] + Arry_YearBegin[40];
            arry_ZiChan[55] = Arry_YearEnd[39] + Arry_YearEnd[40];
            arry_ZiChan[56] = Arry_YearBegin[41];
            arry_ZiChan[57] = Arry_YearEnd[41];
            arry_ZiChan[58] = Arry_YearBegin[42];
            arry_ZiChan[59] = Arry_YearEnd[42];
            arry_ZiChan[60] = Arry_YearBegin[43];
            arry_ZiChan[61] = Arry_YearEnd[43];
            arry_ZiChan[62] = Arry_YearBegin[44];
            arry_ZiChan[63] = Arry_YearEnd[44];
            arry_ZiChan[64] = Arry_YearBegin[45];
            arry_ZiChan[65] = Arry_YearEnd[45];
            arry_ZiChan[66] = arry_ZiChan[48] + arry_ZiChan[50]
                    + arry_ZiChan[52] + arry_ZiChan[54] + arry_ZiChan[56]
                    + arry_ZiChan[58] + arry_ZiChan[60] + arry_ZiChan[62]
                    + arry_ZiChan[64];
            arry_ZiChan[67] = arry_ZiChan[49] + arry_ZiChan[51]
                    + arry_ZiChan[53] + arry_ZiChan[55] + arry_ZiChan[57]
                    + arry_ZiChan[59] + arry_ZiChan[61] + arry_ZiChan[63]
                    + arry_ZiChan[65];

            arry_ZiChan[68] = Arry_YearBegin[46];
            arry_ZiChan[69] = Arry_YearEnd[46];
            arry_ZiChan[70] = Arry_YearBegin[47];
            arry_ZiChan[71] = Arry_YearEnd[47];
            arry_ZiChan[72] = Arry_YearBegin[48];
            arry_ZiChan[73] = Arry_YearEnd[48];
            arry_ZiChan[74] = arry_ZiChan[68] + arry_ZiChan[70]
                    + arry_ZiChan[72];
            arry_ZiChan[75] = arry_ZiChan[69] + arry_ZiChan[71]
                    + arry_ZiChan[73];
            // Total liabilities = current + non-current (2501, 2701, 2401).
            arry_ZiChan[76] = arry_ZiChan[66] + arry_ZiChan[74];
            arry_ZiChan[77] = arry_ZiChan[67] + arry_ZiChan[75];
            //--------------科目所有者权益--------
            arry_ZiChan[78] = Arry_YearBegin[49];
            // Equity lines come from 3001, 3002, 3101, and 3103 + 3104 as one line.
            arry_ZiChan[79] = Arry_YearEnd[49];
            arry_ZiChan[80] = Arry_YearBegin[50];
            arry_ZiChan[81] = Arry_YearEnd[50];
            arry_ZiChan[82] = Arry_YearBegin[51];
            arry_ZiChan[83] = Arry_YearEnd[51];
            arry_ZiChan[84] = Arry_YearBegin[52] + Arry_YearBegin[53];
            arry_ZiChan[85] = Arry_YearEnd[52] + Arry_YearEnd[53];
            arry_ZiChan[86] = arry_ZiChan[78] + arry_ZiChan[80]
                    + arry_ZiChan[82] + arry_ZiChan[84];
            arry_ZiChan[87] = arry_ZiChan[79] + arry_ZiChan[81]
                    + arry_ZiChan[83] + arry_ZiChan[85];

            // Total liabilities and equity.
            arry_ZiChan[88] = arry_ZiChan[76] + arry_ZiChan[86];
            arry_ZiChan[89] = arry_ZiChan[77] + arry_ZiChan[87];

            /******生成到指定文件夹里面*****/
            String FilePathTEMP = getpaths("ZCFZB");
            Calendar c = Calendar.getInstance();
            c.get(Calendar.MONTH);
            // Named with the unpadded account month; OpenUrl later looks for
            // ZCFZB_<selectmonth>.html.
            String filename = "ZCFZB_"+String.valueOf(_intAccountMonth)+".html";



            // Values 0–89 fill the amount tags; the tags at 90 and 91 receive the period text and
            // wrap name.
            CreateReport("zcfz2013.html", array_ZCFZ_2013, arry_ZiChan, FilePathTEMP + "/" + filename, arry_ZiChan.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	private Cursor GetYearleiji(String codes, int monthof) 
	{
        // Direction and period (BQ) debit and credit of one account at the given Range; GetYearLR
        // calls it with start month − 1.
        String DB = EACommon.GetDB();
        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);
        if (mydatabase.isOpen()) 
        {
	        try
	        {
	        	String strSql = "SELECT ifnull(A.ACC_JD,0),ifnull(B.RST_DebitAmountBQ,0),ifnull(B.RST_CreditAmountBQ,0) FROM TBL_Account A,TBL_Rest B " +
	        			"where A.ACC_Code = B.RST_AccId and A.ACC_Code = ? and B.RST_Range = " + monthof;

	        	Cursor cursor = mydatabase.rawQuery(strSql, new String[]{codes});

	        	int intcount = cursor.getCount();
	        	mydatabase.close();		
	        	return cursor;
	        }
	        catch(Exception e)
	        {
			
				Log.e("tag:", e.getMessage());
	        }

        }
        
        return null;
	}
	
    private Cursor GetJDFX(String codes){ 
        // Direction (ACC_JD) of one account code.
        String DB = EACommon.GetDB();
        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);
        if (mydatabase.isOpen()) 
        {
	        try
	        {
	        	String strSql = "SELECT ACC_JD from TBL_Account where ACC_Code = ?";

	        	Cursor cursor = mydatabase.rawQuery(strSql, new String[]{codes});

	        	int intcount = cursor.getCount();
        	
	        	mydatabase.close();		
	        	return cursor;
	        }
	        catch(Exception e)
	        {
			
				Log.e("tag:", e.getMessage());
	        }

        }
        
        return null;

    }
	private Cursor GetYearLRDB(String codes, String monthof){ 
        // Debit and credit totals of detail lines whose code starts with the given code, in months
        // up to monthof; months are two-digit text, so '04' <= '05' compares correctly. Any
        // voucher with a line on 4103/3103 is excluded, which keeps the profit carry-forward
        // vouchers from cancelling the income-statement amounts.
        String DB = EACommon.GetDB();
        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);
        if (mydatabase.isOpen()) 
        {
	        try
	        {
	        	String strtempsql = "";
	        	if(strkjzd.equals("3"))
	        	{
	        		strtempsql = "WHERE DTL_AccountCode like '4103%') ";
	        	}else if(strkjzd.equals("4")){
	        		strtempsql = "WHERE DTL_AccountCode like '3103%') ";
	        	}
	        	String strSql = "select ifnull(sum(A.DTL_DebitAmount),0) as sumDTL_DebitAmount,ifnull(sum(A.DTL_CreditAmount),0) as sumDTL_CreditAmount from TBL_BillDetail A,TBL_BillMaster B where A.DTL_MasterId not in(SELECT DTL_MasterId From TBL_BillDetail " + 
	        			strtempsql +
	        			"and A.DTL_AccountCode like ? and A.DTL_MasterId=B.VCH_MasterId" + " and strftime('%m',B.VCH_EnterDate) <= ?";

	        	Cursor cursor = mydatabase.rawQuery(strSql, new String[]{codes + "%", monthof});

	        	int intcount = cursor.getCount();
        	
	        	mydatabase.close();		
	        	return cursor;
	        }
	        catch(Exception e)
	        {
			
				Log.e("tag:", e.getMessage());
	        }

        }
        
      return null;
	}


	private Cursor GetMonthLRDB(String codes, String monthof)// 得到月末利润
	{ 
		
		// Same totals as GetYearLRDB, restricted to exactly one month.
		String DB = EACommon.GetDB();
        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);
        if (mydatabase.isOpen()) 
        {
	        try
	        {
	        	String strtempsql = "";
	        	if(strkjzd.equals("3"))
	        	{
	        		strtempsql = "WHERE DTL_AccountCode like '4103%') ";
	        	}else if(strkjzd.equals("4")){
	        		strtempsql = "WHERE DTL_AccountCode like '3103%') ";
	        	}
	        	String strSql = "select ifnull(sum(A.DTL_DebitAmount),0) as sumDTL_DebitAmount,ifnull(sum(A.DTL_CreditAmount),0) as sumDTL_CreditAmount from TBL_BillDetail A,TBL_BillMaster B where A.DTL_MasterId not in(SELECT DTL_MasterId From TBL_BillDetail "+  strtempsql +
	        			"and A.DTL_AccountCode like ? and A.DTL_MasterId=B.VCH_MasterId"+
	        			" and strftime('%m',B.VCH_EnterDate) = ?";

	        	Cursor cursor = mydatabase.rawQuery(strSql, new String[]{codes + "%", monthof});

	        	int intcount = cursor.getCount();
        	
	        	mydatabase.close();		
	        	return cursor;
	        }
	        catch(Exception e)
	        {
			
				Log.e("tag:", e.getMessage());
	        }

        }
        
        return null;

	}

    /*计算本月利润*/
    private double GetMonthLR(String kcode){  

        // Net amount of one profit-and-loss account in the account month: direction 1 gives debit
        // − credit, direction 2 credit − debit. Example: 6001 with direction 2, credits 12000 and
        // debits 0 → 12000. The month is padded to two digits to match strftime('%m').
        double restMoney = 0.0;
    	String date = "";
    	if(_intAccountMonth<0)
    	{
    		date = "12";
    	}else{
    		date = String.valueOf(_intAccountMonth);
    		if(date.length() < 2)
    			date = "0" + date;
    	}

        Cursor cs = GetMonthLRDB(kcode, date);
        cs.moveToFirst();
        
        Cursor cs_JD = GetJDFX(kcode);
        cs_JD.moveToFirst();
        // Needs a TBL_Account row for the code to read its direction.
        int JDid = cs_JD.getInt(0);
        cs_JD.close();
     
        double Jmoney = 0.0; 
        double Dmoney = 0.0; 

		int intCNT = cs.getCount();
	    	if(intCNT > 0)
	    	{
	    		Jmoney = cs.getDouble(0);
	    		Dmoney = cs.getDouble(1);

	    	}
	    	cs.close();

	    	switch (JDid)
	    	{
	    	case 1://借
	    		restMoney = Jmoney - Dmoney;
	    		break;
	    	case 2:// 贷
	    		restMoney = Dmoney - Jmoney;
	    		break;
	    	default:
	    		break;    			    		
	    	}

    
      return restMoney;
    }
	/**
	 * Builds the balance sheet for chart "3" the same way as getThisMonth_2013, with 72 codes and
	 * 106 values, written from zcfz.html.
	 */
	private void getThisMonth()
	{
		try{
			
        	int[] Array;
        	Array = getArrayZCFZ();
        	
        	double[] arry_ZiChan;
        	arry_ZiChan = new double[106];

        	double[] Arry_YearBegin;
        	Arry_YearBegin = new double[Array.length];
        	
        	double[] Arry_YearEnd;
        	Arry_YearEnd = new double[Array.length];
        	
        	double YearBeginMoney;
        	double YearEndMoney;
        	
			tabledata=new ArrayList<Map<String,Object>>();
			for(int i = 0; i< Array.length; i++)
			{

				HashMap<String, Object> map=new HashMap<String, Object>();
				String strcode;
				strcode = String.valueOf(Array[i]);

					// 1122, 2203, 1123 and 2202 at 5–8 use debit amounts; the same codes at 50–53
					// use credit amounts.
					if(i>= 5 && i<= 8)
					{
						 YearBeginMoney = GetYearFirst(strcode,1);// 年初数
					     YearEndMoney = GetYearEndFirst(strcode,1);// 月末数
					}
					else if(i>= 50 && i<= 53)
					{
	                     YearBeginMoney = GetYearFirst(strcode,2);// 年初数
	                     YearEndMoney = GetYearEndFirst(strcode,2);// 月末数
					}
					else
					{
						 YearBeginMoney = GetYearFirst(strcode,0);// 年初数
						 YearEndMoney = GetYearEndFirst(strcode,0);// 月末数
					}
					Arry_YearBegin[i] = YearBeginMoney;
					Arry_YearEnd[i] = YearEndMoney;
				}
				
				arry_ZiChan[0] = Arry_YearBegin[0] +  Arry_YearBegin[1] +  Arry_YearBegin[2];
				arry_ZiChan[1] = Arry_YearEnd[0] +  Arry_YearEnd[1] +  Arry_YearEnd[2];
				
				arry_ZiChan[2] = Arry_YearBegin[3];
				arry_ZiChan[3] = Arry_YearEnd[3];
				
				arry_ZiChan[4] = Arry_YearBegin[4];
				arry_ZiChan[5] = Arry_YearEnd[4];
				
				arry_ZiChan[6] = Arry_YearBegin[5] +  Arry_YearBegin[6];
				arry_ZiChan[7] = Arry_YearEnd[5] +  Arry_YearEnd[6];
				
				arry_ZiChan[8] = Arry_YearBegin[7] +  Arry_YearBegin[8];
				arry_ZiChan[9] = Arry_YearEnd[7] +  Arry_YearEnd[8];
				
				arry_ZiChan[10] = Arry_YearBegin[9];
				arry_ZiChan[11] = Arry_YearEnd[9];
				arry_ZiChan[12] = Arry_YearBegin[10];
				arry_ZiChan[13] = Arry_YearEnd[10];

				arry_ZiChan[14] = Arry_YearBegin[11];
				arry_ZiChan[15] = Arry_YearEnd[11];
				arry_ZiChan[16] = Arry_YearBegin[12];
				arry_ZiChan[17] = Arry_YearEnd[12];			

				// Inventory line: positions 13–21 are added and positions 22 and 23 (1471, 1407)
				// subtracted.
				arry_ZiChan[18] = Arry_YearBegin[13] +  Arry_YearBegin[14] +  Arry_YearBegin[15] +  Arry_YearBegin[16] +  Arry_YearBegin[17] +  Arry_YearBegin[18] +  Arry_YearBegin[19] +  Arry_YearBegin[20] +  Arry_YearBegin[21] -  Arry_YearBegin[22] -  Arry_YearBegin[23];
				arry_ZiChan[19] = Arry_YearEnd[13] +  Arry_YearEnd[14] +  Arry_YearEnd[15] +  Arry_YearEnd[16] +  Arry_YearEnd[17] +  Arry_YearEnd[18] +  Arry_YearEnd[19] +  Arry_YearEnd[20] +  Arry_YearEnd[21] -  Arry_YearEnd[22] -  Arry_YearEnd[23];
				arry_ZiChan[20] =  arry_ZiChan[0] + arry_ZiChan[2] +  arry_ZiChan[4] + arry_ZiChan[6] +  arry_ZiChan[8] + arry_ZiChan[10] + arry_ZiChan[12] + arry_ZiChan[14] - arry_ZiChan[16] + arry_ZiChan[18];
				arry_ZiChan[21] =  arry_ZiChan[1] + arry_ZiChan[3] +  arry_ZiChan[5] + arry_ZiChan[7] +  arry_ZiChan[9] + arry_ZiChan[11] + arry_ZiChan[13] + arry_ZiChan[15] - arry_ZiChan[17] + arry_ZiChan[19];

				arry_ZiChan[22] = Arry_YearBegin[24];
				arry_ZiChan[23] = Arry_YearEnd[24];		
				arry_ZiChan[24] = Arry_YearBegin[25] -  Arry_YearBegin[26];
				arry_ZiChan[25] = Arry_YearEnd[25] -  Arry_YearEnd[26];
				arry_ZiChan[26] = Arry_YearBegin[27] - Arry_YearBegin[28];
				arry_ZiChan[27] = Arry_YearEnd[27] - Arry_YearEnd[28];
				arry_ZiChan[28] = Arry_YearBegin[29] - Arry_YearBegin[30];
				arry_ZiChan[29] = Arry_YearEnd[29] - Arry_YearEnd[30];
				arry_ZiChan[30] = Arry_YearBegin[31] - Arry_YearBegin[32] - Arry_YearBegin[33];
				arry_ZiChan[31] = Arry_YearEnd[31] - Arry_YearEnd[32] - Arry_YearEnd[33];		
				arry_ZiChan[32] = Arry_YearBegin[34] -  Arry_YearBegin[35] -  Arry_YearBegin[36];
				arry_ZiChan[33] = Arry_YearEnd[34] -  Arry_YearEnd[35]  -  Arry_YearEnd[36];

				arry_ZiChan[34] = Arry_YearBegin[37];
				arry_ZiChan[35] = Arry_YearEnd[37];			
				arry_ZiChan[36] = Arry_YearBegin[38];
				arry_ZiChan[37] = Arry_YearEnd[38];
				arry_ZiChan[38] = Arry_YearBegin[39];
				arry_ZiChan[39] = Arry_YearEnd[39];
				// Positions 40–42 (1701 − 1703 − 1702) form one net line.
				arry_ZiChan[40] = Arry_YearBegin[40] -  Arry_YearBegin[41] -  Arry_YearBegin[42];
				arry_ZiChan[41] = Arry_YearEnd[40] -  Arry_YearEnd[41]  -  Arry_YearEnd[42];
				arry_ZiChan[42] = Arry_YearBegin[43];
				arry_ZiChan[43] = Arry_YearEnd[43];
				arry_ZiChan[44] = Arry_YearBegin[44];
				arry_ZiChan[45] = Arry_YearEnd[44];			
				arry_ZiChan[46] = Arry_YearBegin[45];
				arry_ZiChan[47] = Arry_YearEnd[45];
				arry_ZiChan[48] = Arry_YearBegin[46];
				arry_ZiChan[49] = Arry_YearEnd[46];

				arry_ZiChan[50] = arry_ZiChan[22] + arry_ZiChan[24] +  arry_ZiChan[26] + arry_ZiChan[28] + arry_ZiChan[30] +  arry_ZiChan[32] + arry_ZiChan[34] + arry_ZiChan[36] + arry_ZiChan[38] + arry_ZiChan[40] + arry_ZiChan[42] + arry_ZiChan[44] + arry_ZiChan[46] + arry_ZiChan[48];
				arry_ZiChan[51] = arry_ZiChan[23] + arry_ZiChan[25] +  arry_ZiChan[27] + arry_ZiChan[29] + arry_ZiChan[31] +  arry_ZiChan[33] + arry_ZiChan[35] + arry_ZiChan[37] + arry_ZiChan[39] + arry_ZiChan[41] + arry_ZiChan[43] + arry_ZiChan[45] + arry_ZiChan[47] + arry_ZiChan[49];
				// Total assets.
				arry_ZiChan[52] =  arry_ZiChan[20] +  arry_ZiChan[50];
				arry_ZiChan[53] =  arry_ZiChan[21] +  arry_ZiChan[51];
				arry_ZiChan[54] =  Arry_YearBegin[47];
				arry_ZiChan[55] =  Arry_YearEnd[47];

				arry_ZiChan[56] = Arry_YearBegin[48];
				arry_ZiChan[57] = Arry_YearEnd[48];			
				arry_ZiChan[58] = Arry_YearBegin[49];
				arry_ZiChan[59] = Arry_YearEnd[49];
				arry_ZiChan[60] = Arry_YearBegin[50] +  Arry_YearBegin[51];
				arry_ZiChan[61] = Arry_YearEnd[50] +  Arry_YearEnd[51];

				arry_ZiChan[62] = Arry_YearBegin[52] +  Arry_YearBegin[53];
				arry_ZiChan[63] = Arry_YearEnd[52] +  Arry_YearEnd[53];			
				arry_ZiChan[64] = Arry_YearBegin[54];
				arry_ZiChan[65] = Arry_YearEnd[54];
				arry_ZiChan[66] = Arry_YearBegin[55];
				arry_ZiChan[67] = Arry_YearEnd[55];

				arry_ZiChan[68] = Arry_YearBegin[56];
				arry_ZiChan[69] = Arry_YearEnd[56];	
				arry_ZiChan[70] = Arry_YearBegin[57];
				arry_ZiChan[71] = Arry_YearEnd[57];
				arry_ZiChan[72] = Arry_YearBegin[58];
				arry_ZiChan[73] = Arry_YearEnd[58];

				// Total current liabilities.
				arry_ZiChan[74] = arry_ZiChan[54] + arry_ZiChan[56] + arry_ZiChan[58] + arry_ZiChan[60] + arry_ZiChan[62] + arry_ZiChan[64] +  arry_ZiChan[66] +  arry_ZiChan[68] +  arry_ZiChan[70] +  arry_ZiChan[72];
				arry_ZiChan[75] = arry_ZiChan[55] + arry_ZiChan[57] + arry_ZiChan[59] + arry_ZiChan[61] + arry_ZiChan[63] + arry_ZiChan[65] +  arry_ZiChan[67] +  arry_ZiChan[69] +  arry_ZiChan[71] +  arry_ZiChan[73];
				arry_ZiChan[76] =  Arry_YearBegin[59];
				arry_ZiChan[77] = Arry_YearEnd[59];			

				arry_ZiChan[78] = Arry_YearBegin[60];
				arry_ZiChan[79] = Arry_YearEnd[60];

				arry_ZiChan[80] = Arry_YearBegin[61] - Arry_YearBegin[62];
				arry_ZiChan[81] = Arry_YearEnd[61] - Arry_YearEnd[62];

				arry_ZiChan[82] = Arry_YearBegin[63];
				arry_ZiChan[83] = Arry_YearEnd[63];
				arry_ZiChan[84] = Arry_YearBegin[64];
				arry_ZiChan[85] = Arry_YearEnd[64];			
				arry_ZiChan[86] = Arry_YearBegin[65];
				arry_ZiChan[87] = Arry_YearEnd[65];

				arry_ZiChan[88] = arry_ZiChan[76] + arry_ZiChan[78] + arry_ZiChan[80] + arry_ZiChan[82] +  arry_ZiChan[84] + arry_ZiChan[86];
				arry_ZiChan[89] = arry_ZiChan[77] + arry_ZiChan[79] + arry_ZiChan[81] + arry_ZiChan[83] +  arry_ZiChan[85] + arry_ZiChan[87];
				// Total liabilities.
				arry_ZiChan[90] = arry_ZiChan[74] + arry_ZiChan[88];
				arry_ZiChan[91] = arry_ZiChan[75] + arry_ZiChan[89];

				arry_ZiChan[92] =  Arry_YearBegin[66];
				arry_ZiChan[93] =  Arry_YearEnd[66];	
				arry_ZiChan[94] =  Arry_YearBegin[67];
				arry_ZiChan[95] =  Arry_YearEnd[67];
				arry_ZiChan[96] =  Arry_YearBegin[68];
				arry_ZiChan[97] =  Arry_YearEnd[68];

				arry_ZiChan[98] =  Arry_YearBegin[69];
				arry_ZiChan[99] =  Arry_YearEnd[69];			
				arry_ZiChan[100] =  Arry_YearBegin[70] +  Arry_YearBegin[71];
				arry_ZiChan[101] =  Arry_YearEnd[70] +  Arry_YearEnd[71];
				arry_ZiChan[102] =  arry_ZiChan[92] + arry_ZiChan[94] - arry_ZiChan[96] + arry_ZiChan[98] + arry_ZiChan[100];
				arry_ZiChan[103] =  arry_ZiChan[93] + arry_ZiChan[95] - arry_ZiChan[97] + arry_ZiChan[99] + arry_ZiChan[101];

				// Total liabilities and equity.
				arry_ZiChan[104] =  arry_ZiChan[90] + arry_ZiChan[102];
				arry_ZiChan[105] =  arry_ZiChan[91] + arry_ZiChan[103];		
						
				/*  生成文件名  */ 
        		String 	FilePathTEMP = getpaths("ZCFZB");// 资产负债表
    			Calendar c = Calendar.getInstance(); 
    			int month = c.get(Calendar.MONTH); 

    			String filename = "ZCFZB_" + String.valueOf(_intAccountMonth) + ".html";
    	     	FilePathTEMP = FilePathTEMP + "/" + filename;
    			
    	     	// 106 amount tags, then the two text tags at 106 and 107.
    	     	CreateReport("zcfz.html", arry_ZCFZ,arry_ZiChan, FilePathTEMP,106);// 资产负债表
			}catch (Exception e) {
				e.printStackTrace();
			}

	}

	/**
	 * Opens the saved report MyData/<set>/<year>/html/<kind>/<kind>_<selectmonth>.html in
	 * SetOpenUrl, e.g. ZCFZB_4.html for month 4. If the file is missing, the toast starts with the
	 * first title line cut after its last "月"; when that line has no "月" (year closed),
	 * lastIndexOf returns −1 and the prefix is empty. Always returns true.
	 */
	private Boolean OpenUrl(String reportkind){
		String 	FilePathTEMP = DATABASE_PATH + "/" + "MyData" + "/" + EACommon.ZTMC + "/" + EACommon.ZTYEAR;
		
		String strFile = "/html/" + reportkind + "/" + reportkind + "_" + String.valueOf(selectmonth) + ".html";

		FilePathTEMP = FilePathTEMP + strFile;

		File myFold = new File(FilePathTEMP);
        if (myFold.exists())
        {
  		
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("url", FilePathTEMP); 
			intent.setClass(SetMonthlyTreatment.this, SetOpenUrl.class);
			intent.putExtras(bundle); 				
			startActivity(intent);			
        }
        else
        {
        	String str = (String) tv_title1.getText();
        	String strTitle = str.substring(0,str.lastIndexOf("月")+1);	
        	if(reportkind.equals("BILL"))
        	{
            	DisplayToast(strTitle + "凭证文件不存在");
        	}
        	else if(reportkind.equals("ZCFZB"))
        	{
            	DisplayToast(strTitle + "资产负债表文件不存在");
        	}
        	else if(reportkind.equals("LRB"))
        	{
            	DisplayToast(strTitle + "利润表文件不存在");
        	}


        }
			
	return true;

		
	}

	private double GetYearLR(String kcode)
	{
		// Year-to-date figure of one profit-and-loss account: voucher totals from month 1 to the
		// account month, carry-forward vouchers excluded, netted by the account's direction, plus
		// the period debit stored at Range start month − 1. If that Range row is missing, the
		// result is 0 even when vouchers exist.
		String strsavemonth;
		if (_intAccountMonth<0){
			
			strsavemonth="12";
		}else{
			 strsavemonth=String.valueOf(_intAccountMonth);
			if(strsavemonth.length()<2){
				strsavemonth="0"+strsavemonth;
			}
		}
		Cursor cs=GetYearLRDB(kcode,strsavemonth);
		cs.moveToFirst();
		//查询累计数据
		Cursor csleiji=GetYearleiji(kcode,_intStartMonth-1);
		csleiji.moveToFirst();
		int intcsCNT=csleiji.getCount();
		int intJDid;//金额方向
		double douyearji=0;//本年借方累计
		double douyeardai=0;//本年贷方累计
		double douyeardebit=0;   //借方余额
		double douyearcredit=0;   //贷方余额
		if (intcsCNT>0){
			intJDid=Integer.valueOf(csleiji.getString(0).toString().trim());
			douyearji=csleiji.getDouble(1);
			douyeardai=csleiji.getDouble(2);
			douyeardebit=cs.getDouble(0);
			douyearcredit=cs.getDouble(1);
		}else {
			intJDid=0;
			douyearji=0;
			douyeardai=0;
			douyeardebit=0;
			douyearcredit=0;
		}
		cs.close();
		csleiji.close();
		double douyearye=0;
		switch (intJDid) {
		case 1:
			douyearye=douyeardebit-douyearcredit+douyearji;
			break;
		case 2:
			douyearye=douyearcredit-douyeardebit+douyearji;
			break;

		default:
			break;
		}
		
		return douyearye;
	}
	
	/**
	 * Codes in the order getThisLR_2013 indexes them: revenue pair, cost pair, tax, three expense
	 * codes, investment income, non-operating income and expense, income tax.
	 */
	private int[] getArrayLR_2013(){
		int[] Array=new int[]{5001,5051,5401,5402,5403,5601,5602,5603,5111,5301,5711,5801};
		return Array;
	}
	//2013版
	private void getThisLR_2013(){
		// Builds the 2013 income statement: 26 values, even positions for the month and odd for
		// the year, written from lr2013.html. Example month: revenue 10000, cost 6000, tax 100,
		// selling 500, admin 800, finance 100, investment 0 → operating profit 2500; + 200
		// non-operating income − 50 expense → 2650; − 662.5 income tax → 1987.5 net profit.
		try {
			int[] Array=getArrayLR_2013();

			double[] arry_LiRun = new double[26];
			double[] Arry_Month = new double[Array.length];
			double[] Arry_Year = new double[Array.length];
			tabledata=new ArrayList<Map<String, Object>>(); 
			for(int i = 0; i < Array.length; i++)
			{
				Map<String, Object> onepz=new HashMap<String, Object>();
				String strcode=String.valueOf(Array[i]);		
				double MonthLR=GetMonthLR(strcode);
				double YearLR=GetYearLR(strcode);

				Arry_Month[i] =  MonthLR;
				Arry_Year[i] = YearLR;
	
			}
			//偶数位为本月数，奇数位为本年累计数
			//一、营业收入
			arry_LiRun [0]=Arry_Month[0]+Arry_Month[1];
			arry_LiRun [1]=Arry_Year[0]+Arry_Year[1];
			
			//减：营业成本
			arry_LiRun [2]=Arry_Month[2]+Arry_Month[3];
			arry_LiRun [3]=Arry_Year[2]+Arry_Year[3];
			//营业税金及附加
			arry_LiRun [4]=Arry_Month[4];
			arry_LiRun [5]=Arry_Year[4];
			//销售费用
			arry_LiRun [6]=Arry_Month[5];
			arry_LiRun [7]=Arry_Year[5];
			//管理费用
			arry_LiRun [8]=Arry_Month[6];
			arry_LiRun [9]=Arry_Year[6];
			//财务费用
			arry_LiRun [10]=Arry_Month[7];
			arry_LiRun [11]=Arry_Year[7];
			// Entries 12 and 13 come from the ninth code (investment income) and are added in
			// operating profit.
			arry_LiRun [12]=Arry_Month[8];
			arry_LiRun [13]=Arry_Year[8];		
			//二、营业利润  
			arry_LiRun[14]=arry_LiRun[0]-(arry_LiRun[2]+arry_LiRun[4]+arry_LiRun[6]+arry_LiRun[8]+arry_LiRun[10])+arry_LiRun[12];
			arry_LiRun[15]=arry_LiRun[1]-(arry_LiRun[3]+arry_LiRun[5]+arry_LiRun[7]+arry_LiRun[9]+arry_LiRun[11])+arry_LiRun[13];
			//加：营业外收入
			arry_LiRun [16]=Arry_Month[9];
			arry_LiRun [17]=Arry_Year[9];
			//减：营业外支出
			arry_LiRun [18]=Arry_Month[10];
			arry_LiRun [19]=Arry_Year[10];
			//三、利润总额
			arry_LiRun[20]=arry_LiRun[14]+arry_LiRun [16]-arry_LiRun [18];
			arry_LiRun[21]=arry_LiRun[15]+arry_LiRun [17]-arry_LiRun [19];
			//减：所得税费用
			arry_LiRun [22]=Arry_Month[11];
			arry_LiRun [23]=Arry_Year[11];
			//四、净利润  
			arry_LiRun[24]=arry_LiRun[20]-arry_LiRun [22];
			arry_LiRun[25]=arry_LiRun[21]-arry_LiRun [23];
					

			String FilePathTEMP =getpaths("LRB");
			Calendar c = Calendar.getInstance();	        
			c.get(Calendar.MONTH);
			GetFirstMonth();
			String filename="LRB_"+_intAccountMonth+".html";
			// 26 amount tags, then ###C### and ###D### receive the period text and wrap name.
			CreateReport("lr2013.html", array_LR_2013, arry_LiRun, FilePathTEMP+"/"+filename,26);
		
	        return ;

		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
	}
	private int[] getArrayLR(){
		// Fourteen chart-"3" codes; compared with the 2013 list, getThisLR adds impairment,
		// fair-value change and investment income lines.
		int[] Array=new int[]{6001,6051,6401,6402,6403,6601,6602,6603,6701,6101,6111,6301,6711,6801};
		return Array;
	}
	private void getThisLR(){
		// Same scheme as getThisLR_2013 with 30 values from lr.html; operating profit also
		// subtracts impairment (position 8) and adds fair-value change and investment income
		// (positions 9 and 10).
		try {
			int[] Array=getArrayLR();

			double[] arry_LiRun = new double[32];
			double[] Arry_Month = new double[Array.length];
			double[] Arry_Year = new double[Array.length];
			tabledata=new ArrayList<Map<String, Object>>(); 
			for(int i = 0; i < Array.length; i++)
			{
				Map<String, Object> onepz=new HashMap<String, Object>();
				String strcode=String.valueOf(Array[i]);		
				double MonthLR=GetMonthLR(strcode);
				double YearLR=GetYearLR(strcode);

				Arry_Month[i] =  MonthLR;
				Arry_Year[i] = YearLR;

			
			}
			//偶数位为本月数，奇数位为本年累计数
			//一、营业收入
			arry_LiRun [0]=Arry_Month[0]+Arry_Month[1];
			arry_LiRun [1]=Arry_Year[0]+Arry_Year[1];
			
			//减：营业成本
			arry_LiRun [2]=Arry_Month[2]+Arry_Month[3];
			arry_LiRun [3]=Arry_Year[2]+Arry_Year[3];
			//营业税金及附加
			arry_LiRun [4]=Arry_Month[4];
			arry_LiRun [5]=Arry_Year[4];
			//销售费用
			arry_LiRun [6]=Arry_Month[5];
			arry_LiRun [7]=Arry_Year[5];
			//管理费用
			arry_LiRun [8]=Arry_Month[6];
			arry_LiRun [9]=Arry_Year[6];
			//财务费用
			arry_LiRun [10]=Arry_Month[7];
			arry_LiRun [11]=Arry_Year[7];
			//资产减值损失
			arry_LiRun [12]=Arry_Month[8];
			arry_LiRun [13]=Arry_Year[8];			
			//加：公允价值变动收益
			arry_LiRun [14]=Arry_Month[9];
			arry_LiRun [15]=Arry_Year[9];
			//投资收益
			arry_LiRun [16]=Arry_Month[10];
			arry_LiRun [17]=Arry_Year[10];
			//二、营业利润  
			arry_LiRun[18]=arry_LiRun[0]-arry_LiRun[2]-arry_LiRun[4]-arry_LiRun[6]-arry_LiRun[8]-arry_LiRun[10]-arry_LiRun[12]
					+arry_LiRun[14]+arry_LiRun[16];
			arry_LiRun[19]=arry_LiRun[1]-arry_LiRun[3]-arry_LiRun[5]-arry_LiRun[7]-arry_LiRun[9]-arry_LiRun[11]-arry_LiRun[13]
					+arry_LiRun[15]+arry_LiRun[17];
			//加：营业外收入
			arry_LiRun [20]=Arry_Month[11];
			arry_LiRun [21]=Arry_Year[11];
			//减：营业外支出
			arry_LiRun [22]=Arry_Month[12];
			arry_LiRun [23]=Arry_Year[12];
			//三、利润总额
			arry_LiRun[24]=arry_LiRun[18]+arry_LiRun [20]-arry_LiRun [22];
			arry_LiRun[25]=arry_LiRun[19]+arry_LiRun [21]-arry_LiRun [23];
			//减：所得税费用
			arry_LiRun [26]=Arry_Month[13];
			arry_LiRun [27]=Arry_Year[13];
			//四、净利润  
			arry_LiRun[28]=arry_LiRun[24]-arry_LiRun [26];
			arry_LiRun[29]=arry_LiRun[25]-arry_LiRun [27];
					

			String FilePathTEMP =getpaths("LRB");
			Calendar c = Calendar.getInstance();	        
			c.get(Calendar.MONTH);
			GetFirstMonth();
			String filename="LRB_"+_intAccountMonth+".html";
			// 30 amount tags, then the two text tags.
			CreateReport("lr.html", arry_LR, arry_LiRun, FilePathTEMP+"/"+filename,30);
			
	        return ;


		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
	}

	//用金额替换模板中的标记；intstart 处换成账套名，intstart+1 处换成制表人
	private void CreateReport(String model,String[] arry_from,double[] arry_to,String filename,int intstart)
	{
		// Fills a template: tag i gets arry_to[i] formatted by EACommon.setFormatMoney, except tag
		// intstart, which gets _strAccount, and tag intstart + 1, which gets _strWrapName. Every
		// tag ends with ###, so ###A1### cannot match inside ###A10###. replaceAll reads the tag
		// as a regular expression, where '#' has no special meaning. The result is written to
		// filename.
		String  strZCFZ =GetFileString(model); 
        Log.i("TAG","11111111111111");
		for (int i1 = 0; i1 < arry_from.length; i1++) 
        { 

        	if(i1==intstart)
        	{     
        		strZCFZ=strZCFZ.replaceAll(arry_from[i1], _strAccount);	
        	}
        	else if(i1==intstart+1)
        	{ 
        		strZCFZ=strZCFZ.replaceAll(arry_from[i1], _strWrapName);	
        	}
        	else
        	{
        		strZCFZ=strZCFZ.replaceAll(arry_from[i1], EACommon.setFormatMoney(arry_to[i1]));	
        		if (i1>100){
        			Log.i("TAG",strZCFZ);
                  }
        	}
        	
            
       } 
       Log.i("TAG",strZCFZ);
       ComToHtml.WritePZFile(strZCFZ,filename);
       Log.i("TAG","33333333333333");
	}

	private String getpaths(String Secondpath)
	{
		
		// Returns MyData/<set>/<year>/html/<Secondpath>, creating html and the subfolder when
		// absent. mkdir creates one level only, so the year folder must already exist.
		String path; 
		File dir= new File(DATABASE_PATH+ "/"+"MyData");
		File[] subFile = dir.listFiles();
		String pInput="";
		for(int iFileLength = 0; iFileLength < subFile.length; iFileLength++){
			if(subFile[iFileLength].isDirectory()==true)
			{
				pInput=subFile[iFileLength].getName();
			}
		}
		dir=new File(DATABASE_PATH+ "/"+"MyData"+"/"+pInput);
		subFile = dir.listFiles();
		for(int iFileLength = 0; iFileLength < subFile.length; iFileLength++){
			if(subFile[iFileLength].isDirectory()==true)
			{
				subFile[iFileLength].getName();
			}
		}
		path=DATABASE_PATH+ "/"+"MyData"+"/"+EACommon.ZTMC+"/"+EACommon.ZTYEAR;
		String strFile="/html";
		String FilePathTEMP = path+strFile;	
		File myFold= new File(FilePathTEMP);
		String  SecFilePathTEMP="";//第二路径
		if (!myFold.exists())   // 判断文件夹是否存在 
		{
			//第一次生成，新建文件夹
			myFold.mkdir();		  // 生成文件夹

			SecFilePathTEMP = FilePathTEMP+"/"+Secondpath;
			File myFolds= new File(SecFilePathTEMP);
			if (!myFolds.exists())
			{
				myFolds.mkdir();
			}
		}else
		{
			SecFilePathTEMP = FilePathTEMP+"/"+Secondpath;
			File myFolds= new File(SecFilePathTEMP);
			if (!myFolds.exists())
			{
				myFolds.mkdir();
			}

		}
		return  SecFilePathTEMP;
	}
	//检查是否存在结账月份的凭证
	private boolean CheckPZ()
	{

		// Tells whether html/BILL holds a file whose month after the last '_' equals strjzmonth.
		// Names are taken to end in ".html": "BILL_3.html" has 7 characters from '_' on, giving
		// "3"; "BILL_11.html" has 8, giving "11". Returns false when the folder or a matching file
		// is missing.
		String path; 
		File dir= new File(DATABASE_PATH+ "/"+"MyData");
		File[] subFile = dir.listFiles();
		String pInput="";
		for(int iFileLength = 0; iFileLength < subFile.length; iFileLength++){
			if(subFile[iFileLength].isDirectory()==true)
			{
				pInput=subFile[iFileLength].getName();
			}
		}
		dir=new File(DATABASE_PATH+ "/"+"MyData"+"/"+pInput);
		subFile = dir.listFiles();
		String stryear="";
		for(int iFileLength = 0; iFileLength < subFile.length; iFileLength++){
			if(subFile[iFileLength].isDirectory()==true)
			{
				stryear=subFile[iFileLength].getName();
			}
		}
		path=DATABASE_PATH+ "/"+"MyData"+"/"+EACommon.ZTMC+"/"+EACommon.ZTYEAR;
		String strFile="/html";
		String FilePathTEMP = path+strFile+"/BILL";
		File myFold= new File(FilePathTEMP);
		if (!myFold.exists())   // 判断凭证文件夹是否存在 
		{
			//凭证文件不存在
			return false;
		}else
		{
			//判断存放凭证的文件夹是否存在
			File file =new File(FilePathTEMP);    //获取其file对象
			try {
				if(file.exists()){	   //判断文件夹是否存在
					File filelist=new File(FilePathTEMP);
					File[] subFiles=filelist.listFiles();
					if (subFiles.length>0){
						for(int iFileLength2 = 0; iFileLength2 < subFiles.length; iFileLength2++){
							if(subFiles[iFileLength2].isDirectory()==false)     //判断是文件还是文件夹
							{
								//取文件名中最后一个"_"之后的月份
								String strlast=subFiles[iFileLength2].getName().toString().trim()	;
								String strjzpz="";   //纪帐凭证
								if (strlast.length()-strlast.lastIndexOf("_")>7){//两位数月份
									 strjzpz=strlast.substring(strlast.lastIndexOf("_")+1,strlast.lastIndexOf("_")+3);
								}else {//一位数月份
									 strjzpz=strlast.substring(strlast.lastIndexOf("_")+1,strlast.lastIndexOf("_")+2);
								}
								
								if(strjzpz.equals(strjzmonth))
								{	
									//存在
									return true;
								}
								
							}
						}

					  return false;
					}
					return false;
				}else{
					return false;
				}
			} catch (Exception e) {
				//显示错误信息
				Log.e("TAG",e.toString());
				e.printStackTrace();
			}
		}
		return false;
	}
	//检测是否已结转
	private Cursor CheckIsInitBalance()
	{
		// Any TBL_Rest row at all; the caller only looks at the count.
		String databaseFilename=EACommon.GetDB();
		if (databaseFilename==null) return null;
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if (mydatabase.isOpen())
		{
			try {
				String strinsertsql= "select * from TBL_Rest";//结转表
				Cursor cs=mydatabase.rawQuery(strinsertsql, null);
				cs.getCount();
				mydatabase.close();
				return cs;
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				
			}
		}
		return null;
	}
	//清空指定月份的结转数据，并把范围表中该月标志位置为0
	private void UpdateRangeByMonth(int  intsavem)
	{
		// Reopens a month: Flag 0 lets BeginEndDate pick it again, and its TBL_Rest rows are
		// deleted so the next close can insert them afresh.
		String databaseFilename=EACommon.GetDB();
		if (databaseFilename==null) return ;
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if (mydatabase.isOpen())
		{
			try {
				String strinsertsql= "update TBL_Range set Flag =0 where Range ="+intsavem;//范围表
				mydatabase.execSQL(strinsertsql);
				String strdelsql= " delete  from TBL_Rest     where RST_Range ="+intsavem;//结转表
				mydatabase.execSQL(strdelsql);
				mydatabase.close();
				
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				
			}
		}
	}
	
	//结转：取得结转数据并逐条写入结转表
	private void StartJZ()
	{
		// Inserts one TBL_Rest row per account for strjzmonth; a failed account is logged and
		// skipped.
		GetJZData();
		for (Map<String, Object> objzckm:allkmdata){
			InserRest(objzckm);
		}
		
	}
	
	//结转后把范围表中结账月份的标志位置为1
	private void UpdateRange()
	{
		// Marks strjzmonth closed, so the next BeginEndDate moves on to the following month.
		String databaseFilename=EACommon.GetDB();
		if (databaseFilename==null) return ;
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if (mydatabase.isOpen())
		{
			try {
				String strinsertsql= "update TBL_Range set Flag =1 where Range ="+strjzmonth;//范围表
				mydatabase.execSQL(strinsertsql);
				mydatabase.close();
				
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				
			}
		}
	}

	private boolean InserRest(Map<String,Object> kmdata)
	{
		// Writes one account's row for month m = strjzmonth: opening = the account's closing
		// amounts at Range m − 1, period = totals of detail lines in month m, closing = their net
		// in the account's direction. Example, debit-nature: opening debit 1000, period debit 300
		// and credit 500 → 800, stored as debit 800 and credit 0; −200 would be stored as debit 0
		// and credit abs(-200). Currency and quantity columns follow the same rules.
		boolean isSuccess = true;
		
		String DB = EACommon.GetDB();
		if( DB == null )
			return false;
		
		SQLiteDatabase mydatabase = 
				 SQLiteDatabase.openOrCreateDatabase(DB, null);
		if(!mydatabase.isOpen())
			return isSuccess;
		Cursor curqc = null;
		try{
			String strsavecode = (String) kmdata.get("ACC_Code");
			String strjd = (String) kmdata.get("ACC_JD");
			String strrsQCYEsql = "";
			// strjzmonth is the raw Range text, e.g. "5"; m − 1 names the previous month's row.
			int intm = Integer.parseInt(strjzmonth);//转换记账月份

			//获取期初余额
			int intrangem = intm - 1;
			strrsQCYEsql = " SELECT ifnull(RST_DebitAmountQM,0)  RST_DebitAmountQM,"+
										"    ifnull(RST_CreditAmountQM,0)  RST_CreditAmountQM,"+
										" ifnull(RST_CurrencyDebitQM,0)  RST_CurrencyDebitQM,"+
										" ifnull(RST_CurrencyCreditQM,0)  RST_CurrencyCreditQM,"+
										" ifnull(RST_QuantityDebitQM,0)  RST_QuantityDebitQM,"+
										"  ifnull(RST_QuantityCreditQM,0)  RST_QuantityCreditQM"+
										"   FROM TBL_Rest"+
										"   WHERE RST_AccId = ?"+
										"   AND RST_Range = "+intrangem+"";
			curqc = mydatabase.rawQuery(strrsQCYEsql, new String[]{String.valueOf(strsavecode)});
			curqc.getCount();
			// Without a Range m − 1 row for this account the read throws; the error is logged and
			// no row is inserted for it.
			curqc.moveToFirst();
						
			String strDebitAmountQM = String.valueOf(curqc.getDouble(0));//借方期初
			String strCreditAmountQM = String.valueOf(curqc.getDouble(1));//贷方期初
			String strCurrencyDebitQM = String.valueOf(curqc.getDouble(2));//借方外币
			String strCurrencyCreditQM = String.valueOf(curqc.getDouble(3));//贷方外币
			String strQuantityDebitQM = String.valueOf(curqc.getDouble(4));//借方数量
			String strQuantityCreditQM = String.valueOf(curqc.getDouble(5));//贷方数量
			curqc.close();
					
			
			String strformatmonth = String.valueOf(intm);
			//获取本期所有余额
			if(strformatmonth.length() == 1)
			{
				strformatmonth = "0" + strformatmonth;
			}
			String strrsBQYEsql = "";
			strrsBQYEsql = "SELECT ifnull(sum(A.DTL_DebitAmount),0)  sumDTL_DebitAmount,"+
										"    ifnull(sum(A.DTL_CreditAmount),0)  sumDTL_CreditAmount, "+
										"    ifnull(sum(A.DTL_CurrencyDebit),0)  sumDTL_CurrencyDebit,"+
										"    ifnull(sum(A.DTL_CurrencyCredit),0)  sumDTL_CurrencyCredit,"+
										 "   ifnull(sum(A.DTL_QuantityDebit),0)  sumDTL_QuantityDebit,"+
										"    ifnull(sum(A.DTL_QuantityCredit),0)  sumDTL_QuantityCredit"+
										"   FROM TBL_BillDetail A,TBL_BillMaster B"+
										 "     WHERE A.DTL_AccountCode LIKE ? || '%'"+
										 "  AND A.DTL_MasterId = B.VCH_MasterId    "+
										 " AND strftime('%m',B.VCH_EnterDate) = ?";
			// LIKE code || '%' also sums sub-accounts, e.g. 1002 includes 100201. The month match
			// ignores the year.
			Cursor curbq = mydatabase.rawQuery(strrsBQYEsql, new String[]{String.valueOf(strsavecode), strformatmonth});
			curbq.getCount();
			curbq.moveToFirst();
						
			String strsumDebitAmount = String.valueOf(curbq.getDouble(0));//借方
			String strsumCreditAmount = String.valueOf(curbq.getDouble(1));//贷方
			String strsumCurrencyDebit = String.valueOf(curbq.getDouble(2));//借方外币
			String strsumCurrencyCredit = String.valueOf(curbq.getDouble(3));//贷方外币
			String strsumQuantityDebit = String.valueOf(curbq.getDouble(4));//借方数量
			String strsumQuantityCredit = String.valueOf(curbq.getDouble(5));//贷方数量
			curbq.close();
			
			String strqmyesql = "";
			String strqmwbyesql = "";
			String strqmslyesql = "";

			String strqmye = "";
			String strqmwbye = "";
			String strqmslye = "";
			
			// ACC_JD 1 treats the account as debit-nature and 2 as credit-nature.
			if(strjd.equals("1"))
			{
				//如果啊科目性质为借方则 期末余额=期初借方+本期借方-期初贷方-本期贷方
				Double dbqmye = Double.parseDouble(strDebitAmountQM)
						- Double.parseDouble(strCreditAmountQM) 
						+ Double.parseDouble(strsumDebitAmount)
						-Double.parseDouble(strsumCreditAmount);
				strqmye = String.valueOf(dbqmye);
				if(dbqmye > 0)
				{
					strqmyesql = String.valueOf(dbqmye)+",0";
				}
				else if(dbqmye == 0)
				{
					strqmyesql = "0,0";
				}
				else if(dbqmye < 0)
				{
					strqmyesql = "0,abs("+String.valueOf(strqmye)+")";
				}

				Double dbqmwbye = Double.parseDouble(strCurrencyDebitQM)
						- Double.parseDouble(strCurrencyCreditQM) 
						+ Double.parseDouble(strsumCurrencyDebit)
						-Double.parseDouble(strsumCurrencyCredit);
				strqmwbye = String.valueOf(dbqmwbye);
				if(dbqmwbye > 0)
				{
					strqmwbyesql = String.valueOf(dbqmwbye)+",0";
				}
				else if(dbqmwbye == 0)
				{
					strqmwbyesql = "0,0";
				}
				else if(dbqmwbye < 0)
				{
					strqmwbyesql = "0,abs("+String.valueOf(strqmwbye)+")";
				}
				
				Double dbqmslye = Double.parseDouble(strQuantityDebitQM)
						- Double.parseDouble(strQuantityCreditQM) 
						+ Double.parseDouble(strsumQuantityDebit)
						-Double.parseDouble(strsumQuantityCredit);
				strqmslye = String.valueOf(dbqmslye);
								
				if(dbqmslye > 0)
				{
					strqmslyesql = String.valueOf(dbqmslye)+",0";
				}
				else if(dbqmslye == 0)
				{
					strqmslyesql = "0,0";
				}
				else if(dbqmslye < 0)
				{
					strqmslyesql = "0,abs("+String.valueOf(strqmslye)+")";
				}
			}
			else if(strjd.equals("2"))
			{
				//如果啊科目性质为贷方则 期末余额=期初贷方+本期贷方-期初借方-本期借方
				Double dbqmye = Double.parseDouble(strCreditAmountQM) 
						- Double.parseDouble(strDebitAmountQM)
						+ Double.parseDouble(strsumCreditAmount)
						-Double.parseDouble(strsumDebitAmount);
				strqmye = String.valueOf(dbqmye);
				if(dbqmye > 0)
				{
					strqmyesql = "0,"+String.valueOf(dbqmye);
				}
				else if(dbqmye == 0)
				{
					strqmyesql = "0,0";
				}
				else if(dbqmye < 0)
				{
					strqmyesql = "abs("+String.valueOf(strqmye)+"),0";
				}

				Double dbqmwbye = Double.parseDouble(strCurrencyCreditQM)
						- Double.parseDouble(strCurrencyDebitQM) 
						+ Double.parseDouble(strsumCurrencyCredit)
						-Double.parseDouble(strsumCurrencyDebit);
				strqmwbye = String.valueOf(dbqmwbye);
				if(dbqmwbye > 0)
				{
					strqmwbyesql = "0,"+String.valueOf(dbqmwbye);
				}
				else if(dbqmwbye == 0)
				{
					strqmwbyesql = "0,0";
				}
				else if(dbqmwbye < 0)
				{
					strqmwbyesql = "abs("+String.valueOf(strqmwbye)+"),0";
				}
				
				Double dbqmslye = Double.parseDouble(strQuantityCreditQM)
						- Double.parseDouble(strQuantityDebitQM) 
						+ Double.parseDouble(strsumQuantityCredit)
						-Double.parseDouble(strsumQuantityDebit);
				strqmslye = String.valueOf(dbqmslye);
				if(dbqmslye > 0)
				{
					strqmslyesql = "0,"+String.valueOf(dbqmslye);
				}
				else if(dbqmslye == 0)
				{
					strqmslyesql = "0,0";
				}
				else if(dbqmslye < 0)
				{
					strqmslyesql = "abs("+String.valueOf(strqmslye)+"),0";
				}
			}
			
			// Amounts are spliced in as text; the closing pairs are SQL fragments such as
			// "800.0,0" or "0,abs(-200.0)".
			String strinsertsql ="insert into TBL_Rest"+
									"(RST_AccId,RST_DebitAmountQC,RST_CreditAmountQC,"+
									" RST_DebitAmountBQ,RST_CreditAmountBQ,RST_DebitAmountQM,RST_CreditAmountQM,"+
									" RST_CurrencyDebitQC,RST_CurrencyCreditQC,RST_CurrencyDebitBQ,"+
									" RST_CurrencyCreditBQ,RST_CurrencyDebitQM,RST_CurrencyCreditQM,"+
									" RST_QuantityDebitQC,RST_QuantityCreditQC,RST_QuantityDebitBQ,"+
									" RST_QuantityCreditBQ,RST_QuantityDebitQM,RST_QuantityCreditQM,RST_Range) "+
									" values(?,"+strDebitAmountQM+","+strCreditAmountQM+","+
									" "+strsumDebitAmount+","+strsumCreditAmount+","+strqmyesql+","+strCurrencyDebitQM+","+
									" "+strCurrencyCreditQM+","+strsumCurrencyDebit+","+strsumCurrencyCredit+","+
									strqmwbyesql+","+" "+strQuantityDebitQM+","+strQuantityCreditQM+","+
									strsumQuantityDebit+","+strsumQuantityCredit+","+
									" "+strqmslyesql+","+intm+")";
			mydatabase.execSQL(strinsertsql, new Object[]{String.valueOf(strsavecode)});//执行插入语句
			mydatabase.close();
		}
		catch(Exception ex)
		{
			Log.e("tag:", ex.getMessage());
			if(curqc != null)
				curqc.close();
			mydatabase.close();
			isSuccess = false;
		}
		return isSuccess;
	}
	
	private void GetJZData()
	{
		// Copies every account code and direction into allkmdata so the cursor is closed before
		// StartJZ starts inserting.
		Cursor curtype = getjzinfo();
		int intcount = curtype.getCount();
		curtype.moveToFirst();
		
		allkmdata = new ArrayList<Map<String,Object>>();
		
		for(int i=0; i<intcount; i++)
		{
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("ACC_Code", curtype.getString(0));
			item.put("ACC_JD", curtype.getString(1));
			allkmdata.add(item);
			if(curtype.moveToNext())
			{
			}
			else
				break;
		}
		curtype.close();
	}

	private Cursor getjzinfo()
	{
		Cursor cs=null;
		String DB = EACommon.GetDB();
		if(DB==null)
			return cs;
		
		SQLiteDatabase mydatabase = 
		         SQLiteDatabase.openOrCreateDatabase(DB, null);
		if(mydatabase.isOpen())
		{
			try
			{
				String strsql = "  SELECT ACC_Code,ACC_JD "+
							 "   FROM TBL_Account";//获取科目代码
				cs = mydatabase.rawQuery(strsql, null);
				cs.getCount();
				mydatabase.close();
			}
			catch(Exception ex)
			{
				Log.e("tag:", ex.getMessage());
				cs = null;
			}
		}
		return cs;
	}
	
	private String[] GetPingZhengSY(String accdate)
	{
		// Distinct profit-and-loss codes (starting with 6, or 5 in chart "4") that have detail
		// lines in the given two-digit month, each returned as "code*direction", e.g. "6001*2".
		// Null when the database is not open or the query fails.
		String DB = EACommon.GetDB();
		
		 SQLiteDatabase mydatabase = 
				   SQLiteDatabase.openOrCreateDatabase(DB, null);
		 boolean isExit = mydatabase.isOpen();
		 try
		 {
			 if(isExit)
			 {
				 String strtempsql = "";
				 if(strkjzd.equals("3"))
				 {
					 strtempsql = "where A.DTL_AccountCode like '6%' ";
				 }
				 else if(strkjzd.equals("4"))
				 {
					 strtempsql = "where A.DTL_AccountCode like '5%' ";
				 }
				 String strSql = "select distinct A.DTL_AccountCode,C.ACC_JD"+
							 " from TBL_BillDetail A,TBL_BillMaster B,TBL_Account C"+
							 " "+strtempsql+"and A.DTL_MasterId = B.VCH_MasterId"+
							 " and strftime('%m',B.VCH_EnterDate) = ?"+
							 " and A.DTL_AccountCode = C.ACC_Code";//获取本月发生的科目及其方向
				 Cursor curpswstate = mydatabase.rawQuery(strSql, new String[]{String.valueOf(accdate)});
				 curpswstate.getCount();
				 mydatabase.close();
				 curpswstate.moveToFirst();
				 String[] ss = new String[curpswstate.getCount()];
				 for(int i = 0; i< curpswstate.getCount(); i++)
				 {
					ss[i] = curpswstate.getString(0)+"*"+curpswstate.getString(1);
					curpswstate.moveToNext();
				 }
				 return ss;
			 }
		 }
		 catch(Exception ex)
		 {
			 Log.e("tag:", ex.getMessage());
		 }
		 
		 return null;
	}
	
	private Cursor GetPingZhengHeJi(String code,String date)
	{
		// Debit and credit totals of one exact code in one month, any year.
		String DB = EACommon.GetDB();
		Cursor cs=null;
		 SQLiteDatabase mydatabase = 
				   SQLiteDatabase.openOrCreateDatabase(DB, null);
		 boolean isExit = mydatabase.isOpen();
		 if(isExit)
		 {
			 try
			 {
				 String strSql = "SELECT ifnull(sum(A.DTL_DebitAmount),0) sumDTL_DebitAmount,ifnull(sum(A.DTL_CreditAmount),0) sumDTL_CreditAmount"+
						 " from TBL_BillDetail A,TBL_BillMaster B where A.DTL_AccountCode = ?"+
						 " and A.DTL_MasterId = B.VCH_MasterId and strftime('%m',B.VCH_EnterDate) = ?";//获取本月借贷合计
				 cs = mydatabase.rawQuery(strSql, new String[]{String.valueOf(code), String.valueOf(date)});
				 cs.getCount();
				 mydatabase.close();
			 }
			 catch(Exception ex)
			 {
				 Log.e("tag:", ex.getMessage());
				 cs = null;
			 }
		 }
		
		 return cs;
	}
	
	private void GetPingZhengSY()
	{
		// Closes the month's profit-and-loss accounts into the profit account (4103, or 3103 in
		// chart "4"). Credit-nature accounts go into one voucher that debits each of them and
		// credits the profit account with their sum; debit-nature ones go into a second voucher
		// that debits the profit account with their sum and credits each. Example: 6001 credited
		// 10000 and 6602 debited 3000 → debit 6001 10000, credit 4103 10000; then debit 4103 3000,
		// credit 6602 3000.
		Cursor csreg = GetFirstMonth();
		csreg.moveToFirst();
		String date = csreg.getString(0);//获取记账月份
		// Pads e.g. "3" to "03" to match strftime('%m').
		if(date.length()!=2)
		{
			date = "0"+date;
		}
		
		String[] cod = GetPingZhengSY(date);//查询利润表科目
		data1 = new ArrayList<Map<String,Object>>();
		data2 = new ArrayList<Map<String,Object>>();

		
		//收入和费用的科目筛选及金额合计
		double summoney1 = 0;
		double summoney2 = 0;
		for(int i = 0; i < cod.length; i++){
			 String code = cod[i].toString().trim();//获取科目代码
			 
			 String[] strinfo = code.split("\\*");
			 Cursor cs = GetPingZhengHeJi(strinfo[0],date);//获取月借贷合计
			 cs.moveToFirst();
			 double a = cs.getDouble(0);
			 double b = cs.getDouble(1);
			 // Accounts with a direction other than 1 or 2 are skipped as well.
			 if(a - b != 0)//不为0则写入利润
			 {
				String strKMDM = strinfo[0].toString().trim();//获取科目代码
				String strJDFX = strinfo[1].toString().trim();//科目方向
				if(strJDFX.equals("1"))
				{
					double strMoney = a - b;//借-贷
					Map<String,Object> item1 = new HashMap<String,Object>();
					item1.put("KMDM", strKMDM);
					item1.put("JDFX", strJDFX);
					String money =String.valueOf(strMoney);
					item1.put("SYMoney",money);
					summoney1 += strMoney;
					data1.add(item1);
				}
				else if(strJDFX.equals("2"))
				{
					double strMoney = b - a;//贷-借
					Map<String,Object> item2 = new HashMap<String,Object>();
					item2.put("KMDM", strKMDM);
					item2.put("JDFX", strJDFX);
					String money =String.valueOf(strMoney);
					item2.put("SYMoney",money);
					summoney2 += strMoney;
					data2.add(item2);
				}
			 }
		}
		//结转收入=================
        Cursor csmonth = GetMonths();
		csmonth.moveToFirst();
		// The income voucher gets the month's max VCH_No + 1 and the expense voucher the next
		// number; an empty list creates no voucher and uses no number.
		int j = csmonth.getInt(0)+1;
		
		if(!data2.isEmpty())//收入为空则不结转收入
		{
			String mastid = strMasterID(j);//新建主表，返回单据ID
			j = j + 1;

			for(Object objdata : data2)//循环插入多条分录
			{
				Map<String,Object> insertdata = (Map<String,Object>)objdata;
				InsertSYPZBillJie(insertdata,mastid);
				csmonth.moveToFirst();
			}
			//写本期利润
			String summoney = String.valueOf(summoney2);
			InsertSYPZBillSum2(summoney,mastid);	
		}
		if(!data1.isEmpty())//费用为空则不结转费用
		{
			//结转费用=================
			String mastid = strMasterID(j);//新建主表，返回单据ID
			j = j + 1;
			String summoney = String.valueOf(summoney1);
			InsertSYPZBillSum1(summoney,mastid);	
			
			for(Object objdata : data1)//循环插入多条分录
			{
				Map<String,Object> insertdata = (Map<String,Object>)objdata;
				InsertSYPZBill(insertdata,mastid);
				csmonth.moveToFirst();
			}
		}
	}
	
	
	/**
	 * One credit line for a debit-nature account in the expense voucher, with amount SYMoney.
	 */
	private boolean InsertSYPZBill(Map<String,Object> insertdata,String inttag)
	{
		boolean isSuccess = true;
		String DB = EACommon.GetDB();
		 String[] strd = BeginEndDate();//获取会计期间
		 strstartdate = strd[0];
		 strenddata = strd[1];
		
		 String[] strinfo = GetPingInfo();
		 if(strinfo.length > 0)
		 {
			  SQLiteDatabase mydatabase = 
						SQLiteDatabase.openOrCreateDatabase(DB, null);
			  if(mydatabase.isOpen())
			  {
				  try
				  {
					  String strKMDM = (String) insertdata.get("KMDM");//科目代码
					  String s = (String) insertdata.get("JDFX");//金额借贷方向
					  String strMoney = (String) insertdata.get("SYMoney");//金额
					  String strSql1 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit," +
							  		 "DTL_QuantityCredit,DTL_UnitPrice)" +
							  		 " values(?,'结转本期损益',?,0,"+strMoney+",0,0,0,0,0,0)";//插入贷方分录
					  mydatabase.execSQL(strSql1, new Object[]{String.valueOf(inttag), String.valueOf(strKMDM)});//执行插入语句
					  mydatabase.close();
				  }
				  catch(Exception ex)
				  {
					  Log.e( "tag:", ex.getMessage() );
					  isSuccess = false;
				  }
			  }
		  }
		 
		return isSuccess;
	}
	
	/**
	 * One debit line for a credit-nature account in the income voucher.
	 */
	private boolean InsertSYPZBillJie(Map<String,Object> insertdata,String inttag)
	{
		boolean isSuccess = true;
		String DB = EACommon.GetDB();
		 String[] strd = BeginEndDate();//获取会计期间
		 strstartdate = strd[0];
		 strenddata = strd[1];
		
		 String[] strinfo = GetPingInfo();
		 if(strinfo.length > 0)
		 {
			  SQLiteDatabase mydatabase = 
						SQLiteDatabase.openOrCreateDatabase(DB, null);
			  if(mydatabase.isOpen())
			  {
				  try
				  {
					  String strKMDM = (String) insertdata.get("KMDM");//科目代码
					  String s = (String) insertdata.get("JDFX");//金额借贷方向
					  String strMoney = (String) insertdata.get("SYMoney");//金额
					  String strSql1 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit," +
							  		 "DTL_QuantityCredit,DTL_UnitPrice)" +
							  		 " values(?,'结转本期损益',?,"+strMoney+",0,0,0,0,0,0,0)";//插入借方分录
					  mydatabase.execSQL(strSql1, new Object[]{String.valueOf(inttag), String.valueOf(strKMDM)});//执行插入语句
					  mydatabase.close();
				  }
				  catch(Exception ex)
				  {
					  Log.e( "tag:", ex.getMessage() );
					  isSuccess = false;
				  }
			  }
		  }
		 
		return isSuccess;
	}

	//结转分录，金额记贷方
	private boolean InsertSYPZBillSum2(String SumMoney,String inttag){
		
		// Credit to the profit account with the income total; inttag is the master id.
		SQLiteDatabase mydatabase = null;				
		String strtempsql="";
		boolean isOk = true;
		
		mydatabase = SQLiteDatabase.openOrCreateDatabase(EACommon.GetDB(), null);
		
		if(mydatabase.isOpen()== true)
		{			
			try 
			{
				if(strkjzd.equals("3")){
					
					strtempsql = "','结转本期损益','4103'," + "0,";
				}
				else if(strkjzd.equals("4")){
					
					strtempsql = "','结转本期损益','3103'," + "0,";
				}

				String strSql1 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice) values('" +inttag +strtempsql + SumMoney +",0,0,0,0,0,0)";
				mydatabase.execSQL(strSql1);							
					
				mydatabase.close();				
			}catch (Exception e) {
					Log.e("tag:", e.getMessage());					
					isOk = false;
			}						
		}	
		
		return isOk;
	}
	//结转分录，金额记借方
	private boolean InsertSYPZBillSum1(String SumMoney,String inttag){
		
		// Debit to the profit account with the expense total.
		SQLiteDatabase mydatabase = null;				
		String strtempsql="";		
		boolean isOk = true;
		
		mydatabase = SQLiteDatabase.openOrCreateDatabase(EACommon.GetDB(), null);
		
		if(mydatabase.isOpen()== true)
		{			
			try 
			{
				if(strkjzd.equals("3")){
					
					strtempsql = "','结转本期损益','4103'," ;
				}
				else if(strkjzd.equals("4")){
					
					strtempsql = "','结转本期损益','3103',";
				}

				String strSql1 = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate,DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice) values('" +inttag + strtempsql + SumMoney +",0,0,0,0,0,0,0)";
				mydatabase.execSQL(strSql1);
			
				mydatabase.close();				
			}catch (Exception e) {
					Log.e("tag:", e.getMessage());					
					isOk = false;
			}						
		}
		return isOk;
	}
	
    private String[] GetPingInfo(){
		
		// Enter, checked and post names from the first wrap-info row; null if the query fails.
		String DB = EACommon.GetDB();
		
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);
		
		if(mydatabase.isOpen() == true)
		{					
			try 
			{	
				
				String strSql = "select AWI_Enter,AWI_Checked,AWI_Post from TBL_AccountWrapInfo" ; 
						
				Cursor curpswstate = mydatabase.rawQuery(strSql, null);
				curpswstate.getCount();	
				mydatabase.close();	
				
				curpswstate.moveToFirst();
				
				return new String[]{
						curpswstate.getString(0),
						curpswstate.getString(1),
						curpswstate.getString(2)
				};
				
			}catch (Exception e) {
					Log.e("tag:", e.getMessage());					
			}		
		}
		
		return null;
    }
    
    private String strMasterID(int inttag){
    	
    	// Inserts the master of a carry-forward voucher with number inttag, dated strenddata, and
    	// returns its id, the largest VCH_MasterId afterwards, also kept in getMasterId.
    	// VCH_Checked receives the fixed label text.
    	SQLiteDatabase mydatabase = null;

		String DB = EACommon.GetDB();
		
		mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);

    	String[] strd = BeginEndDate();
    	strstartdate = strd[0];
    	strenddata = strd[1];

    	String[] strinfo = GetPingInfo();
		String strSql = "insert into TBL_BillMaster(VCH_BillType,VCH_No,VCH_Attachment,VCH_Enter," +
				"VCH_EnterDate,VCH_Checked,VCH_Post,VCH_Status,VCH_RedBlue," +
				"VCH_ServiceID,VCH_AutoBillID) values" +
				"(4," + inttag +"," +0 + ",'" + strinfo[0].toString().trim() +"'," + 
				"'" + strenddata +"','机制 结转损益'," + "'" +strinfo[2].toString().trim() +"'" +
				",2," + 0 + "," +0 + "," +0 +")";
		
		mydatabase.execSQL(strSql);	
		
		String SqlgetMasterId = "select  max(VCH_MasterId)  from TBL_BillMaster";

		Cursor curgetMid = mydatabase.rawQuery(SqlgetMasterId, null);
				
		curgetMid.moveToFirst();
		
		getMasterId = curgetMid.getString(0);
		
		curgetMid.close();
		mydatabase.close();
    	return getMasterId;
    }
    
    private boolean CheckIsRight(){
    	
    	// For each cash account, the first TBL_Rest row with its code must exist and its closing
    	// debit − credit must equal CMP_StartMoney exactly. Example: start money 5000 and a row
    	// with debit 5000, credit 0 passes; 4999.99 fails. Returns true when every account passes,
    	// including when there are none.
    	Cursor curaccount = getaccountmoney();
    	
		String strn;
		String strmoney;	
    	int intcount = curaccount.getCount();
    	
    	curaccount.moveToFirst();
    	for(int i = 0;i<intcount;i++){
    		
    		strn = curaccount.getString(0);
    		strmoney = curaccount.getString(1);
    		
    		Cursor currest = GetRestByName(strn);
    		
    		currest.moveToFirst();
    		
    		int intrestcount = 0;
    		intrestcount = currest.getCount();
    		
			String strjie ;
			String strdai ;
    		
    		if(intrestcount==0){
    			currest.close();
    			curaccount.close();
    			return false;
    		}
    		
			strjie = currest.getString(0);
			strdai = currest.getString(1);
			currest.close();
			
    		if(Double.valueOf(strmoney)-(Double.valueOf(strjie)-Double.valueOf(strdai))!=0.0){

    			curaccount.close();
    			return false;
    		}
    		if(curaccount.moveToNext() == false)
    			break;
    	}
    	curaccount.close();
    	return true;
    }
    
    private Cursor getaccountmoney(){
    	
		String databaseFilename = EACommon.GetDB();
		if(databaseFilename == null)
			return null;
		
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		
		if(mydatabase.isOpen() == true)
		{			
			try 
			{
				String strsql ="select CMP_AccountCode,CMP_StartMoney from TBL_CMPAccount";
					
				Cursor cur = mydatabase.rawQuery(strsql, null);	
				 cur.getCount();
				mydatabase.close();
				
				return cur;
				
			}catch (Exception e) {
					Log.e("tag:", e.getMessage());					
			}
		}
		
		return null;
    }
    
    private Cursor GetRestByName(String strcode){
    	
		// Closing amounts of every TBL_Rest row for the code, any Range; CheckIsRight reads the
		// first.
		String databaseFilename = EACommon.GetDB();
		if(databaseFilename == null)
			return null;
		
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		
		if(mydatabase.isOpen() == true)
		{			
			try 
			{
				String strsql = "select RST_DebitAmountQM,"
					+"RST_CreditAmountQM from TBL_Rest where RST_AccId "+
					"='" + strcode + "'";
					
				Cursor cur = mydatabase.rawQuery(strsql, null);	
				 cur.getCount();
				mydatabase.close();
				
				return cur;
				
			}catch (Exception e) {
					Log.e("tag:", e.getMessage());					
			}
		}
		
		return null;
    }
    /**
     * 删除SD卡MyData下各级目录中残留的数据库日志文件
     */
    private void checkisfirst(){		
        // Goes exactly three levels below MyData and deletes files whose text after the last '.'
        // is "ekj-journal" or "ekj-journal-journal", e.g. "2013.ekj-journal"; ".ekj" files stay. A
        // name without '.' is compared whole. onStart calls it before anything opens the database.
        File dir = new File(DATABASE_PATH+"/"+"MyData");
        if (dir.exists()){
        	//取得当前MyData下所有文件
        	File[] subFile = dir.listFiles();
        	for (int i=0;i<subFile.length;i++){
        		if (subFile[i].isDirectory()){
        			//取得该子文件路径下所有文件
        			File[] sonFile = subFile[i].listFiles();
        			for(int j=0;j<sonFile.length;j++){
        				if(sonFile[j].isDirectory()){
    		    			//取得该目录下文件       			
    		    			File[] lstFile = sonFile[j].listFiles();
    		    			for (int lstj=0;lstj<lstFile.length;lstj++){
    		    				if (lstFile[lstj].isDirectory()) {    					
    		    				} else{
    		    					String pInput = lstFile[lstj].getName();
    		    				    String tmpName = pInput.substring(pInput.lastIndexOf(".") + 1, pInput.length());    		    				    
    		    				    if(tmpName.equals("ekj")){
    		    				    }else if(tmpName.equals("ekj-journal-journal")){
    		    				    	//删除日志文件
    		    				    	String strdelf = lstFile[lstj].getPath();   		    				    	
    		    				    	deletethenFile(new File(strdelf));    		    				    		
    		    				    }else if(tmpName.equals("ekj-journal")){
    		    				    	//删除日志文件
    		    				    	String strdelf = lstFile[lstj].getPath();    		    				    		
    		    				    	deletethenFile(new File(strdelf));    		    				    		
    		    				    }
    		    				}
    		    			}
        				}
        			}
    			}
        	}
        }    
    }   
    /**
     * 递归删除文件和文件夹
     */
    private void deletethenFile(File file){
        // Deletes a directory's contents depth first, then the entry itself.
        if(file.exists()){
            if(file.isFile()){
                file.delete();
            }else if(file.isDirectory()){
                File[] files = file.listFiles();
                for(int i=0;i<files.length;i++){
                	deletethenFile(files[i]);
                }
            }
            file.delete();
        }else{
            System.out.println("所删除的文件不存在！"+'\n');
        }
    }  
    
    /**
     * 设置button被点击时的颜色
     */
    private void setboottouch(int intzhuye,int intzhanghu,int intyuejie,int intshezhi){
    	
    	//0为普通背景，否则为点击背景
		if(intzhuye==0){
			
			// 0 shows the normal background and any other value the pressed one, one argument per
			// bottom tab.
			bt_liushui.setBackgroundResource(R.drawable.ls121315);			
		}
		else{
			
			bt_liushui.setBackgroundResource(R.drawable.zhuyetouch);
		}
					
		if(intzhanghu==0){
			
			btn_zhanghu.setBackgroundResource(R.drawable.zh121314);			
		}
		else{
			
			btn_zhanghu.setBackgroundResource(R.drawable.zhanghutouch);
		}
			
		if(intyuejie==0){
			
			btn_yuejie.setBackgroundResource(R.drawable.yj121313);
		}
		else{
		
			btn_yuejie.setBackgroundResource(R.drawable.yuejietouch);
		}
		
		if(intshezhi==0){
			
			btn_shezhi.setBackgroundResource(R.drawable.sz121311);
		}
		else{
			
			btn_shezhi.setBackgroundResource(R.drawable.shezhitouch);
		}
    }
    
	private void UpdateConfigLastAuthenticDate(){
    	try{
   	     // Writes today's date into CFG_LastAuthenticDate of every TBL_Config row. Calendar.MONTH
   	     // is zero-based, hence the + 1, and round-tripping "2013-5-7" through yyyy-MM-dd pads it
   	     // to "2013-05-07".
   	     SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(EACommon.GetConfigDB(), null);
   			
   		if(mydatabase.isOpen() == true){
   			new SimpleDateFormat("yyyy-MM-dd");
    		
    		Calendar calendarnow = Calendar.getInstance();
    		
    		int yearnow = calendarnow.get(Calendar.YEAR);
    		int monthnow = calendarnow.get(Calendar.MONTH);
    		int daynow = calendarnow.get(Calendar.DAY_OF_MONTH);

    		DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");	 
    		String strnw = Integer.toString(yearnow) + "-" + Integer.toString(monthnow+1) + "-" + Integer.toString(daynow); 
    		Date dnow = dfdate.parse(strnw);
    		String strd = dfdate.format(dnow); 
    		
 			String strSql = "update TBL_Config set CFG_LastAuthenticDate = '"+ strd  + "'" ;
 			mydatabase.execSQL(strSql);		
 			mydatabase.close();	
   		}
      	 }
       	catch(Exception e){
       		 Log.e("tag:", e.getMessage());
       	 }
    }
	
	private void ChangeRadioImg(int selectedItem,boolean isChecked){
        // Sets the row's "img" flag and asks the list to redraw; the adapter returns the map
        // itself, so the change shows directly.
        HashMap<String, Object> map =(HashMap<String, Object>) adaptermorew.getItem(selectedItem);
    	if (isChecked) {
    		map.put("img", "1");
    	}
    	else{
    		map.put("img", "0");
    	}
    	adaptermorew.notifyDataSetChanged();
    	
    }
	
    /**
     * Adapter for the settings dialog list, backed by setdrawdata. getView inflates a fresh row on
     * every call and shows a blue mark when "img" is "1", black otherwise.
     */
    public class MyAdapterMore extends BaseAdapter {
    	private LayoutInflater inflater;
    	
    	public MyAdapterMore(Context context){
    		this.inflater = LayoutInflater.from(context);
    	}
    	
    	@Override
    	public int getCount() {
    		return setdrawdata.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return setdrawdata.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return 0;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {

    		//借用tallylist
    		View myView = inflater.inflate(R.layout.tallylist, null);

    		TextView txttype = (TextView)myView.findViewById(R.id.list_text_show);
    		ImageView txtimg = (ImageView)myView.findViewById(R.id.list_radioImg);
    		
    		String strtat = (String) setdrawdata.get(position).get("type");
    		
    		txttype.setText(strtat);
    		
    		if(((String) setdrawdata.get(position).get("img")).equals("0")){
    			
    			txtimg.setBackgroundResource(R.drawable.black);
    		}
    		else{
    			
    			txtimg.setBackgroundResource(R.drawable.blue);
    		}

    		return myView;	
    		}
    }

	/**
	 * 创建结转选择对话框
	 */
	private void setdraw(){
		
		// Builds the settings dialog with a two-row list, the first row marked and balanceIndex
		// reset to match. onStart rebuilds it each time, so marks do not carry over between
		// visits.
		this.setdrawlayout = getLayoutInflater();
		this.setdrawview = setdrawlayout.inflate(R.layout.setdrawdlg, null);  
		
		setdrawdg = new Dialog(this);	
		setdrawdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setdrawdg.setContentView(setdrawview);

		ListView m_ListViewsetdraw;
		
		m_ListViewsetdraw = (ListView)this.setdrawview.findViewById(R.id.list_choose);
					
		contentString = new String[]{"\u62A5\u8868","\u8BBE\u7F6E"}; 
		
		//设置listcontent中的radioimg为1或0
		setdrawdata = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("type", "\u62A5\u8868");
		item.put("img", "1");
		setdrawdata.add(item);
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("type", "\u8BBE\u7F6E");
		item1.put("img", "0");
		setdrawdata.add(item1);		

		balanceIndex = 0;
		adaptermorew  = new MyAdapterMore(this);			
		m_ListViewsetdraw.setAdapter(adaptermorew);
		m_ListViewsetdraw.setOnItemClickListener(m_ListViewsetdraw_itemclick);
		
		btn_setdraw_dlg_cancel = (Button)setdrawview.findViewById(R.id.setdraw_dlg_cancel);
		btn_setdraw_dlg_cancel.setOnClickListener(btn_setdraw_dlg_cancel_click);
	}
	
   	//获取科目组
   	private void getkjzd(){
   		
   		// Chooses the chart: "3" unless TBL_AccountWrapInfo has an AWI_KJZD column; then the value
   		// in the last row decides, "3" giving "3" and any other value leaving "4".
   		strkjzd = "3";
   		boolean blisexist = EACommon.isColumnExist("TBL_AccountWrapInfo", "AWI_KJZD");
   		
   		if(blisexist ==true){
   			
   			strkjzd="4";		
   		}
   		
   		if(strkjzd.equals("4")){

   			String strtemp = "";
   			Cursor curkjzd;
   			curkjzd = getKJZDinDB();
   				
   			int intcount = curkjzd.getCount();			
   			curkjzd.moveToFirst();
   			
   			//取最后一条记录的科目组
   			for(int i = 0; i<intcount;i++){
   				
   				strtemp = curkjzd.getString(0);
   				
   				if(curkjzd.moveToNext() == false){
   					
   					break;
   				}
   			}
   			
   			curkjzd.close();
   			
   			if(strtemp.equals("3")){
   				
   				strkjzd = "3";
   				return ;
   			}
   			else if(strtemp.equals("4")){
   				
   				strkjzd = "4";
   			}
   			return ;
   		}
   		else{
   			
   			return ;
   		}
   	}
   	
   	private Cursor getKJZDinDB(){
   		
   		String databaseFilename = EACommon.GetDB();
   		if(databaseFilename == null)
   			return null;
   		
   		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
   		
   		if(mydatabase.isOpen() == true)
   		{			
   			try 
   			{
   				String strsql ="Select AWI_KJZD from TBL_AccountWrapInfo";
   					
   				Cursor cur = mydatabase.rawQuery(strsql, null);	
   				 cur.getCount();
   				mydatabase.close();
   				
   				return cur;
   				
   			}catch (Exception e) {
   					Log.e("tag:", e.getMessage());					
   			}
   		}
   		
   		return null;
       }
    
    @Override
    protected void onDestroy() {
    	// Stops the ad layout's thread before the activity is torn down.
    	if(adsMogoLayout!=null){
    		adsMogoLayout.clearThread();
    	}
    	super.onDestroy();
    }
    
    /**
     * 广告API接口
     */
    @Override
    public void onClickAd(String arg0) {		

    }
    @Override
    public void onCloseAd() {		

    }
    @Override
    public void onCloseMogoDialog() {

    }
    @Override
    public void onFailedReceiveAd() {

    }
    @Override
    public void onRealClickAd() {

    }
    @Override
    public void onReceiveAd(ViewGroup arg0, String arg1) {

    }
    @Override
    public void onRequestAd(String arg0) {

    }   

}
