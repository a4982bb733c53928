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

/**
 * Screen for month-end work on the current account: generating vouchers, closing and reopening a
 * month, opening the voucher and report pages, and mailing a month's data.
 */
public class SetMonthlyTreatment extends Activity implements
		AdsMogoListener {
	/**
	 * Shared by gotoCS and the closing flow. Each press replaces it, and the handlers dismiss
	 * whichever instance is current when their message arrives.
	 */
	ProgressDialog mDialog1;
	private final String PATH_USE = "MyData";
	private ImageButton btnSCPZ, btn_jz;
	private Dialog dlgSelectMonth, setdrawdg;
	/**
	 * Compared with _intStartMonth before mailing. Months before the start month are refused.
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
	 * strjzmonth is the month being closed, taken from BeginEndDate()[2]. An empty or null value
	 * means every month through December is closed. It is set on the UI thread before the worker
	 * starts and read again in handlerjz case 4.
	 */
	String strkjzd, strrangemonth, strjzmonth;
	private int  balanceIndex = 0;
	MyAdapterMore adaptermorew = null;
	String getMasterId = "";

	// 生成资产负债表数据
	private String[] arry_from = new String[]{"G1", "G2", "G3",
			"A1", "A2", "A3", "A4", "B1", "B2", "B3", "B4", "C1", "C2", "C3",
			"C4", "D1", "D2", "D3", "D4", "E1", "E2", "E3", "E4", "F1", "F3",
			"F4",
			"H1", "H2", "H3"};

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

	public View.OnClickListener btnSCPZ1 = new View.OnClickListener() {
		public void onClick(View v) {
			SetingStrings();
		}
	};

	private int[] month_arry1 = new int[] { R.drawable.month01,
			R.drawable.month02, R.drawable.month03, R.drawable.month04,
			R.drawable.month05, R.drawable.month06, R.drawable.month07,
			R.drawable.month08, R.drawable.month09, R.drawable.month10,
			R.drawable.month11, R.drawable.month12 };

	private int[] month_arry2 = new int[] { R.drawable.month13,
			R.drawable.month14, R.drawable.month15, R.drawable.month16,
			R.drawable.month17, R.drawable.month18, R.drawable.month19,
			R.drawable.month20, R.drawable.month21, R.drawable.month22,
			R.drawable.month23, R.drawable.month24 };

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
			// Returning false lets the click listener still fire after the image swap.
			return false;
		}
	};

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
	 * Created as a field, so it runs on the UI thread. The closing worker posts what codes 1 to 5
	 * here because it must not touch the dialog or toasts itself.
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
					// If the lookup throws, the previous month is kept, but the title and month
					// dialog are still rebuilt.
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
						// handler dismisses the dialog on any message, so it closes almost as soon
						// as it shows.
						handler.sendEmptyMessage(0);
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mDialog1.dismiss();
		}
	};

	public View.OnClickListener gotoSCPZ = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Period 13 is the thirteenth period, and no vouchers are generated in it.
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
			// Returning false keeps the click on btn_jz working after the pressed image is shown.
			return false;
		}
	};
	// 结账
	public View.OnClickListener btn_jz_click = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// The value is parsed as a full yyyy-MM-dd date, and its month is the start month.
				// Date.getMonth() counts from 0, so "2013-04-01" gives 3 and straccountmonth "4".
				String strztqy = EACommon.GetAccountYear();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				int intqym = sdf
						.parse(strztqy)
						.getMonth();
				String straccountmonth = String.valueOf(intqym + 1);
				// Nothing below runs in period 13, so closing is a silent no-op there.
				int intrangemonth = EACommon.GetAccountMonth();
				String strrangemonth = String.valueOf(intrangemonth);
				// 判断是否为第十三期
				if (intrangemonth != 13) {
					// 判断 帐期月份 和 启用月份是否相等
					if (strrangemonth.equals(straccountmonth)) {
						// Only the start month needs the initial-balance checks. An empty cursor
						// means no opening balances were entered.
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
							// A mismatch blocks closing and sends the user to InitBalance, unless
							// the account is a year account.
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
								// strd[2] must be read before CheckPZ's message, because that
								// message names the month.
								String[] strd = BeginEndDate();
								strjzmonth = strd[2];
								if (CheckPZ() == false) {
									String stryear = EACommon.GetAccountYear();
									DisplayToast("请先完成"
											+ stryear.substring(0, 4) + "年"
											+ strjzmonth + "月生成凭证。");
								} else {
									// Reaching here with no month means all twelve months are
									// closed, so both buttons are disabled to stop further closing
									// or voucher generation.
									if (strjzmonth == null
											|| strjzmonth.length() == 0) {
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
																mDialog1 = new ProgressDialog(
																		SetMonthlyTreatment.this);
																mDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
																mDialog1.setTitle("正在结账");
																mDialog1.setMessage("请稍等");
																mDialog1.setIndeterminate(false);
																mDialog1.setCancelable(false);
																mDialog1.show();
																// The order is fixed. The close runs first, then the
																// balance sheet, then the income statement, and only
																// then UpdateRange moves the period. Each report
																// must be built while the period still points at the
																// month being closed.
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
																		// "3" selects the older report routines. Any other
																		// value uses the 2013 ones, matching the two token
																		// lists above.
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
																		// Code 4 reports success before the period moves.
																		// Code 5 then re-reads the account month and
																		// rebuilds the title and month dialog.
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

						// Months after the start month skip the opening-balance checks and go
						// straight to the voucher check.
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
																// Same fixed order as the start-month branch: close,
																// balance sheet, income statement, then move the
																// period.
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
		public void onClick(View v) {
			String[] strd = BeginEndDate();
			strjzmonth = strd[2];
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Cursor csdates = GetMonthsNow();
			// GetMonthsNow must return at least one row, with the start date in column 0 as
			// yyyy-MM-dd.
			csdates.moveToFirst();
			String strqydate = csdates.getString(0);
			int intqym = 0;
			try {
				// If parsing fails, intqym stays 0, so the start month is treated as "1".
				intqym = sdf.parse(strqydate)
						.getMonth();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String strqym = String.valueOf(intqym + 1);
			// A month still open at the start month means everything back to the start date is
			// already reopened.
			if (strjzmonth != null && strjzmonth.length() != 0
					&& strjzmonth.equals(strqym)) {
				DisplayToast("到账套启用日期都已经反结账");
			} else {
				if (strjzmonth != null && strjzmonth.length() != 0) {
					int intm = Integer.parseInt(strjzmonth);
					// Steps the period back one month. For example, open month "5" becomes
					// UpdateRangeByMonth(4).
					UpdateRangeByMonth(intm - 1);
				} else {
					// With no open month, all months through December are closed, so reopening
					// goes back to 12.
					UpdateRangeByMonth(12);
				}
			}
		}
	};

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
	private View.OnClickListener btn_zhanghu_click = new View.OnClickListener() {
		public void onClick(View v) {
			setboottouch(0, 1, 0, 0);
			Intent intent = new Intent(SetMonthlyTreatment.this,
					SetAccountManage.class);
			startActivity(intent);
			finish();
		}
	};

	private View.OnClickListener btn_shezhi_click = new View.OnClickListener() {

		public void onClick(View v) {

			setboottouch(0, 0, 0, 1);
			Intent intent = new Intent();
			intent.setClass(SetMonthlyTreatment.this, SetMainForm.class);
			startActivity(intent);
			finish();
		}
	};

	private AdapterView.OnItemClickListener m_ListViewsetdraw_itemclick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Bundle bundle = null;
			// The old radio image is cleared before the new one is set. balanceIndex must still
			// hold the previous row at this point.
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
			// This runs for any row, including after finish() from cases 0 and 1, and it is the
			// only place the dialog closes after a pick.
			setdrawdg.cancel();
		}
	};
	private View.OnClickListener btn_setdraw_dlg_cancel_click = new View.OnClickListener() {
		public void onClick(View v) {
			setdrawdg.cancel();
		}
	};

}
