/*
 * Shows the user's accounts in two switchable lists, one for accounts of type 1 (cash) and one for
 * type 0 (bank), each with a running total, plus a grand total over all accounts. onStart drives a
 * full reload: ShowView binds the views, fills data and data2 from EACommon and computes the
 * totals from SQLite, then the adapters are attached. A row counts as selected only through the
 * img1/img2 flag in its map together with intactselected/intactselected2. chooseBtn decides which
 * list and which selection CodeAndType reads. Add, modify and delete act on that selection, and a
 * bottom bar plus a drawer dialog open other pages.
 */
package seio.eaccount.account;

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
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import seio.eaccount.common.EACommon;
import seio.eaccount.common.FormatMoney;
import seio.eaccount.draw.DrawCircle;
import seio.eaccount.main.ActivationForm;
import seio.eaccount.monthly.SetMonthlyTreatment;
import seio.eaccount.setform.SetMainForm;
import seio.test.set.R;

public class SetAccountManage extends Activity {

	/**
	 * Each map holds CMP_AccountName, CMP_StartMoney (a Double balance), CMP_AccountId,
	 * CMP_AccountCode and the img1 selection flag. List index equals list row, because
	 * AccountAdapter reads this list by position.
	 */
	private ArrayList<Map<String, Object>> data; // ArrayList for information
													// display of the account
													// in money
	private ArrayList<Map<String, Object>> data2; // ArrayList for information
													// display of the account
													// in banks
	private TextView txt_xjze; // textview for the principal total
	/**
	 * Filled from getsummoney("0") plus the net bank transfer amount.
	 */
	private TextView txt_yhze; // textview for the bank total
	/**
	 * Filled from getsummoney("2") alone, with no transfer amount added.
	 */
	private TextView txt_zcze; // textview for the sum of principal and bank
	ListView lv_bank; // listview for the information of the bank
	ListView lv_xianjin; // listview for the information of the principal

	AccountAdapter actadapter1 = null; // adapter for the principal
	AccountAdapter2 actadapter2 = null; // adapter for the bank
	private ImageButton btnDelete; // button for deleting the account
	private ImageButton btnInsert; // button for adding the account
	private ImageButton btnModify; // button for modifying the account
	private ImageButton btnfanhui; // button for returning the previous page
	private ImageButton btnleft; // button for checking the account detail
									// information of the principal
	private ImageButton btnright; // button for checking the account detail
									// information of the bank

	Button btn_setdraw_dlg_cancel;
	private Button btn_shezhi;// the setting in the bottom
	private Button btn_zhanghu;// the account manage in the bottom
	private Button btn_yuejie;// the menthly balance in the bottom
	private Button bt_liushui;// the main form in the bottom
	private ArrayList<Map<String, Object>> setdrawdata;// items of the drawer

	View setdrawview;/*
					 * the view of drawer,this view correspond to the
					 * setdrawdlg.xml
					 */

	private LayoutInflater setdrawlayout;// the drawer layout

	private Dialog setdrawdg;// the dialog-drawer view

	int screenWidth;// the screen width
	int screenHeigth;// the screen heigh
	String[] contentString;// the menu string

	/**
	 * Index of the drawer row whose img flag is "1". setdraw resets it to 0, matching the first
	 * drawer row, which is created with flag "1".
	 */
	private int balanceIndex = 0; // the selected item in the drawer menu

	/**
	 * Set to -1 (no row marked) whenever the lists are rebuilt (onStart, delete), so the next tap
	 * does not clear a position in the rebuilt list.
	 */
	int intactselected = 0; // the value of the selected account item in the
							// principal listview

	int intactselected2 = 0; // the value of the selected account item in the
								// bank listview

	int chooseBtn = 1; // this value is for knowing which list view or page
						// is showing

	MyAdapterMore adaptermorew = null;// the drawer view adapter

	/** define the click of the button for shwoing the principal listview **/
	private View.OnClickListener bleft = new View.OnClickListener() {
		// Only visibility, text colours and tab backgrounds change; intactselected2 is left alone,
		// so the bank list keeps its marked row when the user switches back.
		public void onClick(View v) {
			lv_xianjin.setVisibility(View.VISIBLE);
			lv_bank.setVisibility(View.INVISIBLE);
			txt_xjze.setTextColor(Color.rgb(190, 31, 10));
			txt_yhze.setTextColor(Color.rgb(255, 255, 255));
			btnleft.setBackgroundResource(R.drawable.cash_bank_bg2);
			btnright.setBackgroundResource(R.drawable.cash_bank_bg1);
			chooseBtn = 1;

		}
	};

	/** define the click of the button for shwoing the bank listview **/
	private View.OnClickListener bright = new View.OnClickListener() {
		public void onClick(View v) {
			lv_xianjin.setVisibility(View.INVISIBLE);
			lv_bank.setVisibility(View.VISIBLE);
			txt_yhze.setTextColor(Color.rgb(190, 31, 10));
			txt_xjze.setTextColor(Color.rgb(255, 255, 255));
			btnleft.setBackgroundResource(R.drawable.cash_bank_bg1);
			btnright.setBackgroundResource(R.drawable.cash_bank_bg2);
			chooseBtn = 2;

		}

	};

	/** define the select item event for the principal listview **/
	private AdapterView.OnItemClickListener lv_file_itemclick = new AdapterView.OnItemClickListener() {
		// Single-choice marking: the previous row's flag is cleared before the new one is set.
		// Example: with intactselected 2, tapping row 5 sets row 2 to "0" and row 5 to "1", and
		// the index becomes 5. Tapping the marked row again clears and re-sets it, so it stays
		// selected rather than toggling off.
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			try {

				if (intactselected == -1) {

					intactselected = pos;
					ChangeAccountRadioImg(pos, true);

				} else {

					ChangeAccountRadioImg(intactselected, false);
					ChangeAccountRadioImg(pos, true);
					intactselected = pos;

				}

			} catch (Exception ex) {
				Log.e("tag", ex.getMessage());
			}
		}

	};

	/** define the select item event for the bank listview **/
	private AdapterView.OnItemClickListener lv_file_itemclick2 = new AdapterView.OnItemClickListener() {
		// Same single-choice marking as the cash list, applied to data2 through
		// ChangeAccountRadioImg2.
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			try {

				if (intactselected2 == -1) {

					intactselected2 = pos;
					ChangeAccountRadioImg2(pos, true);

				} else {

					ChangeAccountRadioImg2(intactselected2, false);
					ChangeAccountRadioImg2(pos, true);
					intactselected2 = pos;
				}

			} catch (Exception ex) {
				Log.e("tag", ex.getMessage());
			}
		}

	};

	/** define the click event of adding a new account **/
	private View.OnClickListener InsertAccount = new View.OnClickListener() {
		// Opens SetAddAccount with request code 61, telling it which list is active. The reply is
		// handled in onActivityResult, which looks only at the result code.
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("moneyORband", chooseBtn);
			intent.putExtras(bundle);
			intent.setClass(SetAccountManage.this, SetAddAccount.class);
			startActivityForResult(intent, 61);
		}
	};

	/** define the click event of modifying an account infomation **/
	private View.OnClickListener ModfiyAccount = new View.OnClickListener() {
		public void onClick(View v) {
			// An empty name means nothing is selected in the active list, so the empty check on
			// index 0 is the selection test.
			String[] Accountinfo = CodeAndType();
			if (Accountinfo[0].length() > 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				Float.valueOf(Accountinfo[1]);
				// The new page receives the name, id and code. The balance in index 1 is parsed
				// but not passed on.
				bundle.putString("ratname", Accountinfo[0]);
				bundle.putString("AccountID", Accountinfo[2]);
				bundle.putString("AccountCode", Accountinfo[3]);

				intent.setClass(SetAccountManage.this, SetModAccount.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				DisplayToast("请先选择要修改的账户");
			}
		}
	};

	/** define the click event of deleting an account infomation **/
	private View.OnClickListener DeleteAccount = new View.OnClickListener() {
		// Deletion is refused with the same toast when the balance is greater than zero, when any
		// gathering or payment row references the account id, or when any transfer row has it on
		// either side. Only when all three checks pass is a confirm dialog shown. Example: balance
		// 0, zero rows from getCode1 and zero from getCode2 leads to the dialog.
		public void onClick(View v) {
			String[] Accountinfo = CodeAndType();
			// Both cursors are fetched before the selection check and are closed at the end of
			// this handler whichever branch runs. Only their row counts are used.
			Cursor cs = getCode1(Accountinfo[2]);
			Cursor cs2 = getCode2(Accountinfo[2]);
			String Strmoney = Accountinfo[1].toString();
			if (Accountinfo[0].length() > 0) {
				// CodeAndType has already turned the balance into a plain float string such as
				// "0.0", so Double.valueOf can parse it.
				Double dmoney = Double.valueOf(Strmoney);
				Accountinfo[3].toString();
				if (dmoney > 0) {
					DisplayToast("该账户余额不为0或本年已有业务发生，不能删除。");

				} else if (cs.getCount() > 0) {
					DisplayToast("该账户余额不为0或本年已有业务发生，不能删除。");

				} else if (cs2.getCount() > 0) {
					DisplayToast("该账户余额不为0或本年已有业务发生，不能删除。");

				} else {
					// show() does not block: the handler goes on to close cs and cs2 at once, and
					// the deletion runs later inside the positive button's callback.
					new AlertDialog.Builder(SetAccountManage.this)
							.setTitle("是否删除该账户？")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// The selection is read again at confirm time. Rows
											// are removed in this order: TBL_Rest by account code,
											// TBL_Account by code, TBL_CMPAccount by name. Each
											// step runs only after the previous one succeeded, and
											// all three results decide the success message.
											String[] Accountinfo = CodeAndType();
											String AccountName = String
													.valueOf(Accountinfo[0]);
											// Integer.valueOf requires the stored account code to be
											// numeric text.
											boolean restDeleted = deletetheRest(Integer
													.valueOf(Accountinfo[3]));
											boolean accountDeleted = restDeleted && deletetheAccount(Accountinfo[3]);
											if (accountDeleted && deletetherate(AccountName)) {
												DisplayToast("删除成功");

												// After a successful delete the cash list is rebuilt
												// and its index reset. All three totals are
												// recomputed exactly as in ShowView. data and data2
												// are new list objects, but the adapters read the
												// fields on every call, so notifyDataSetChanged
												// shows the new rows.
												if (chooseBtn == 1) {
													intactselected = -1;
													getmoneyinfo();
													getbankinfo();
													// count of money
													Cursor curmoney = getsummoney("1");
													curmoney.moveToFirst();
													// Cash total = summed balance + net transfers.
													// Example: start 100, receipts 50, payments 20 gives
													// 130; transfers in 30 and out 10 add 20, so 150 is
													// shown.
													double dbxjze = curmoney
															.getDouble(0) + getAccountTransferMoney();
													String titmoney1 = FormatMoney
															.getFormatMoney(String
																	.valueOf(dbxjze));
													txt_xjze.setText(titmoney1);
													curmoney.close();
													// count of bank
													Cursor curbank = getsummoney("0");
													curbank.moveToFirst();
													double dbyhze2 = curbank
															.getDouble(0) + getAccountTransferbank();
													String titmoney2 = FormatMoney
															.getFormatMoney(String
																	.valueOf(dbyhze2));
													txt_yhze.setText(titmoney2);
													curbank.close();
													// count of total
													Cursor curall = getsummoney("2");
													curall.moveToFirst();
													double dbzcze3 = curall
															.getDouble(0);
													String titmoney3 = FormatMoney
															.getFormatMoney(String
																	.valueOf(dbzcze3));
													txt_zcze
															.setText(titmoney3);
													curall.close();

													actadapter1
															.notifyDataSetChanged();
													lv_xianjin
															.setVisibility(View.VISIBLE);
													lv_bank
															.setVisibility(View.INVISIBLE);
													txt_xjze
															.setTextColor(Color
																	.rgb(190,
																			31,
																			10));
													txt_yhze
															.setTextColor(Color
																	.rgb(255,
																			255,
																			255));
													btnleft
															.setBackgroundResource(R.drawable.cash_bank_bg2);
													btnright
															.setBackgroundResource(R.drawable.cash_bank_bg1);

												} else if (chooseBtn == 2) {
													// Same refresh as the cash branch, but it resets the
													// bank index, notifies the bank adapter and leaves
													// the bank tab highlighted.
													intactselected2 = -1;
													getmoneyinfo();
													getbankinfo();
													// count of money
													Cursor curmoney = getsummoney("1");
													curmoney.moveToFirst();
													double dbxjze = curmoney
															.getDouble(0) + getAccountTransferMoney();
													String titmoney1 = FormatMoney
															.getFormatMoney(String
																	.valueOf(dbxjze));
													txt_xjze.setText(titmoney1);
													curmoney.close();
													// count of bank
													Cursor curbank = getsummoney("0");
													curbank.moveToFirst();
													double dbyhze2 = curbank
															.getDouble(0) + getAccountTransferbank();
													String titmoney2 = FormatMoney
															.getFormatMoney(String
																	.valueOf(dbyhze2));
													txt_yhze.setText(titmoney2);
													curbank.close();
													// count of total
													Cursor curall = getsummoney("2");
													curall.moveToFirst();
													double dbzcze3 = curall
															.getDouble(0);
													String titmoney3 = FormatMoney
															.getFormatMoney(String
																	.valueOf(dbzcze3));
													txt_zcze
															.setText(titmoney3);
													curall.close();

													actadapter2
															.notifyDataSetChanged();
													lv_xianjin
															.setVisibility(View.INVISIBLE);
													lv_bank
															.setVisibility(View.VISIBLE);
													txt_yhze
															.setTextColor(Color
																	.rgb(190,
																			31,
																			10));
													txt_xjze
															.setTextColor(Color
																	.rgb(255,
																			255,
																			255));
													btnleft
															.setBackgroundResource(R.drawable.cash_bank_bg1);
													btnright
															.setBackgroundResource(R.drawable.cash_bank_bg2);

												}

											} else {
												DisplayToast("删除失败");
											}

										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();

				}

			} else {
				DisplayToast("请先选择要删除的账户");
			}
			// The null checks cover getCode1/getCode2 returning null when the database path is
			// null or the query throws.
			if (cs != null)
				cs.close();
			if (cs2 != null)
				cs2.close();
		}
	};

	/** define the click event of return to the previous page **/
	private View.OnClickListener FanHui = new View.OnClickListener() {
		public void onClick(View v)

		{
			// Closes this page and returns to the activity below it in the task.
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView; Android rejects requests made
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();

		// Display.getWidth/getHeight report the default display's size in pixels; here the values
		// are only stored and logged.
		screenWidth = display.getWidth();
		screenHeigth = display.getHeight();

		Log.i("width", String.valueOf(screenWidth));
		Log.i("Heigth", String.valueOf(screenHeigth));

		setContentView(R.layout.setaccountmanage);

	}

	/** Display the interface of account manage **/
	protected void onStart() {
		// Each start rebuilds everything, so returning from the add or modify page shows fresh
		// data. ShowView must run first: it finds lv_xianjin and lv_bank and fills data and data2,
		// which the new adapters need for getCount. The indices are reset after ShowView because
		// it rebuilt the lists with every flag unselected.
		super.onStart();

		// show the menu detail
		ShowView();
		intactselected = intactselected2 = -1;
		setdraw();
		actadapter1 = new AccountAdapter(this);
		lv_xianjin.setAdapter(actadapter1);
		actadapter2 = new AccountAdapter2(this);
		lv_bank.setAdapter(actadapter2);

		// Restores the tab recorded in chooseBtn, so the list that was active before the page was
		// left is shown again.
		if (chooseBtn == 1) {
			lv_xianjin.setVisibility(View.VISIBLE);
			lv_bank.setVisibility(View.INVISIBLE);
			txt_xjze.setTextColor(Color.rgb(190, 31, 10));
			txt_yhze.setTextColor(Color.rgb(255, 255, 255));
			btnleft.setBackgroundResource(R.drawable.cash_bank_bg2);
			btnright.setBackgroundResource(R.drawable.cash_bank_bg1);
		} else {
			lv_xianjin.setVisibility(View.INVISIBLE);
			lv_bank.setVisibility(View.VISIBLE);
			txt_yhze.setTextColor(Color.rgb(190, 31, 10));
			txt_xjze.setTextColor(Color.rgb(255, 255, 255));
			btnleft.setBackgroundResource(R.drawable.cash_bank_bg1);
			btnright.setBackgroundResource(R.drawable.cash_bank_bg2);
		}

	}

	/** Display the menu interface **/
	private void ShowView() {

		btnleft = (ImageButton) findViewById(R.id.btnxianjin);
		btnright = (ImageButton) findViewById(R.id.btnyinhang);

		btnleft.setOnClickListener(bleft);
		btnright.setOnClickListener(bright);

		lv_xianjin = (ListView) findViewById(R.id.lv_xianjin);
		lv_bank = (ListView) findViewById(R.id.lv_yinhang);
		btnInsert = (ImageButton) findViewById(R.id.btAdd);
		btnModify = (ImageButton) findViewById(R.id.btModify);
		btnDelete = (ImageButton) findViewById(R.id.btDelete);

		btnInsert.setOnClickListener(InsertAccount);
		btnfanhui = (ImageButton) findViewById(R.id.fanhui);
		btnfanhui.setOnClickListener(FanHui);
		txt_xjze = (TextView) findViewById(R.id.txt_xjze);
		txt_yhze = (TextView) findViewById(R.id.txt_yhze);
		txt_zcze = (TextView) findViewById(R.id.zhgl_txt_zcze);
		// The bank list starts hidden and the cash tab highlighted; onStart then corrects this
		// from chooseBtn.
		lv_bank.setVisibility(View.INVISIBLE);

		getmoneyinfo();
		getbankinfo();
		// count of money
		Cursor curmoney = getsummoney("1");
		curmoney.moveToFirst();
		double dbxjze = curmoney.getDouble(0) +getAccountTransferMoney();
		String titmoney1 = FormatMoney.getFormatMoney(String.valueOf(dbxjze));
		txt_xjze.setText(titmoney1);
		curmoney.close();
		// count of bank
		Cursor curbank = getsummoney("0");
		curbank.moveToFirst();
		double dbyhze2 = curbank.getDouble(0) + getAccountTransferbank();
		String titmoney2 = FormatMoney.getFormatMoney(String.valueOf(dbyhze2));
		txt_yhze.setText(titmoney2);
		curbank.close();
		// count of total
		Cursor curall = getsummoney("2");
		curall.moveToFirst();
		double dbzcze3 = curall.getDouble(0);
		String titmoney3 = FormatMoney.getFormatMoney(String.valueOf(dbzcze3));
		txt_zcze.setText(titmoney3);
		curall.close();

		lv_xianjin.setOnItemClickListener(lv_file_itemclick);
		lv_bank.setOnItemClickListener(lv_file_itemclick2);
		txt_yhze.setTextColor(Color.rgb(255, 255, 255));
		btnModify.setOnClickListener(ModfiyAccount);
		btnDelete.setOnClickListener(DeleteAccount);
		btnleft.setBackgroundResource(R.drawable.cash_bank_bg2);
		btnright.setBackgroundResource(R.drawable.cash_bank_bg1);

		bt_liushui = (Button) findViewById(R.id.btnliushui);// get button ID of
																// home
		bt_liushui.setOnClickListener(btn_liushui_click);

		btn_zhanghu = (Button) findViewById(R.id.btnzhanghu);// get button ID
																// of Account
																// Management

		btn_yuejie = (Button) findViewById(R.id.btnpingzheng);// get button ID
																// of Monthly
																// treatment
		btn_yuejie.setOnClickListener(btn_yuejie_click);

		btn_shezhi = (Button) findViewById(R.id.btnshezhi);// get button ID of
															// Setting
		btn_shezhi.setOnClickListener(btn_shezhi_click);
	}

	/** virtualize the information and get the bank account information **/
	private void getbankinfo() {
		try {
			// Cursor columns are read by index: 0 id, 1 name, 2 balance, 3 code. An empty cursor
			// gives a count of 0, so the loop never runs and data2 becomes an empty list.
			Cursor currat = EACommon.GetAccountMoneyMoneyandBank("bank");

			int intcount = currat.getCount();

			currat.moveToFirst();
			data2 = new ArrayList<Map<String, Object>>();
			
				int i = 0;
				// The loop stops on whichever comes first, the row count or moveToNext failing, so
				// it never reads past the last row.
				while (i < intcount) {
	
					Map<String, Object> item = new HashMap<String, Object>();
	
					// account name
					item.put("CMP_AccountName", currat.getString(1));
					String strID = currat.getString(0);
					String code = currat.getString(3);
					// account money
					item.put("CMP_StartMoney", currat.getDouble(2));
					item.put("CMP_AccountId", strID);
					// The initial flag is the Integer 0, while selection later stores the Strings
					// "0"/"1". The adapter compares String.valueOf of the flag, so both forms of 0
					// read as unselected.
					item.put("img2", 0);
					// acc code
					item.put("CMP_AccountCode", code);
	
					data2.add(item);
					i++;
					if (!currat.moveToNext())
						break;
				}
				
				currat.close();

		} catch (Exception ex) {
			// If the EACommon call or the cursor throws before the new list is assigned, data2
			// keeps its previous value.
			Log.e("log:", ex.getMessage());
		}

	}

	/** get the money of the starting of the bank and count the number **/
	private Cursor getratbankinfo() {
		// Per-account balance for type-0 accounts: start money plus signed movements, where type 1
		// subtracts and type 0 adds. The left join keeps accounts that have no movements; their
		// sum is null, and ifnull turns it into 0. Example: start 200, a receipt of 50 and a
		// payment of 30 give 220. A movement type other than 0 or 1 yields null from the case and
		// is ignored by sum.
		Cursor ret = null;

		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null)
			return ret;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);

		if (mydatabase.isOpen()) {
			try {
				String strsql = "select listmoney.CMP_AccountName CMP_AccountName,  "
						+ "ifnull(listmoney.CMP_StartMoney+"
						+ "ifnull(sum((case when (listmoney.TGP_GatheringPaymentType=1) "
						+ " then (0-listmoney.TGP_Money)  "
						+ "when (listmoney.TGP_GatheringPaymentType=0)  "
						+ "then listmoney.TGP_Money  "
						+ "end)),0),0) CMP_StartMoney,"
						+ "listmoney.CMP_AccountId CMP_AccountId,"
						+ "listmoney.CMP_AccountCode CMP_AccountCode "
						+ "from(  "
						+ "select  TBL_CMPAccount.CMP_AccountName CMP_AccountName,"
						+ "TBL_CMPAccount.CMP_AccountType CMP_AccountType,"
						+ "TBL_CMPAccount.CMP_AccountId CMP_AccountId,  "
						+ "TBL_GatheringPayment.TGP_Money TGP_Money,"
						+ "TBL_GatheringPayment.TGP_GatheringPaymentType TGP_GatheringPaymentType ,"
						+ "TBL_CMPAccount.CMP_StartMoney CMP_StartMoney,"
						+ "TBL_CMPAccount.CMP_AccountCode CMP_AccountCode from TBL_CMPAccount left join TBL_GatheringPayment on  "
						+ "TBL_CMPAccount.CMP_AccountId= TBL_GatheringPayment.TGP_CMPAccountId )"
						+ " listmoney  where listmoney.CMP_AccountType=0  group by listmoney.CMP_AccountId ";
				ret = mydatabase.rawQuery(strsql, null);

				// getCount makes the cursor load its rows while the database is still open; the
				// database is closed on the next line and the cursor is returned afterwards.
				ret.getCount();

				mydatabase.close();

			} catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				ret = null;

			}

		}
		return ret;
	}

	/** get the money account information and storage it into the arraylist **/
	private void getmoneyinfo() {
		try {
			Cursor currat = EACommon.GetAccountMoneyMoneyandBank("money");
			int intcount = currat.getCount();

			currat.moveToFirst();

			data = new ArrayList<Map<String, Object>>();
			int i = 0;
			while (i < intcount) {

				Map<String, Object> item = new HashMap<String, Object>();

				// account name
				item.put("CMP_AccountName", currat.getString(1));
				String strID = currat.getString(0);
				String code = currat.getString(3);
				// account money
				item.put("CMP_StartMoney", currat.getDouble(2));
				item.put("CMP_AccountId", strID);
				item.put("CMP_AccountCode", code);
				item.put("img1", 0);

				data.add(item);
				i++;
				if (!currat.moveToNext())
					break;
			}
			currat.close();

		} catch (Exception ex) {
			Log.e("log:", ex.getMessage());
		}

	}

	/** get the money of the starting of the money and count the number **/
	private Cursor getratinfo() {
		// Same per-account balance query as getratbankinfo, restricted to type-1 accounts. The
		// column order is name, balance, id, code.
		Cursor ret = null;

		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null)
			return ret;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);

		if (mydatabase.isOpen()) {
			try {
				String strsql = "select listmoney.CMP_AccountName CMP_AccountName,  "
						+ "ifnull(listmoney.CMP_StartMoney+"
						+ "ifnull(sum((case when (listmoney.TGP_GatheringPaymentType=1)  "
						+ "then (0-listmoney.TGP_Money)  "
						+ "when (listmoney.TGP_GatheringPaymentType=0)  "
						+ "then listmoney.TGP_Money  "
						+ "end)),0),0) CMP_StartMoney,"
						+ "listmoney.CMP_AccountId CMP_AccountId,"
						+ "listmoney.CMP_AccountCode CMP_AccountCode"
						+ " from(  "
						+ "select  TBL_CMPAccount.CMP_AccountName CMP_AccountName,"
						+ "TBL_CMPAccount.CMP_AccountType CMP_AccountType,"
						+ "TBL_CMPAccount.CMP_AccountId CMP_AccountId,  "
						+ "TBL_GatheringPayment.TGP_Money TGP_Money,"
						+ "TBL_GatheringPayment.TGP_GatheringPaymentType TGP_GatheringPaymentType ,"
						+ "TBL_CMPAccount.CMP_StartMoney CMP_StartMoney,"
						+ "TBL_CMPAccount.CMP_AccountCode CMP_AccountCode"
						+ " from TBL_CMPAccount left join TBL_GatheringPayment on "
						+ " TBL_CMPAccount.CMP_AccountId=" +
								" TBL_GatheringPayment.TGP_CMPAccountId ) "
						+ "listmoney"
						+ "  where listmoney.CMP_AccountType=1"
						+ "  group by listmoney.CMP_AccountId";
				ret = mydatabase.rawQuery(strsql, null);

				ret.getCount();

				mydatabase.close();

			} catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				ret = null;

			}

		}
		return ret;

	}

	/**
	 * get value sum of the principal/bank/total for which type, 1 represents
	 * the principal, 0 the bank and 2 the total
	 */
	private Cursor getsummoney(String strflag) {
		// Each flag selects three one-row subqueries: start money, receipt sum (type 0) and
		// payment sum (type 1). Their cross join yields one row, money = start + receipts −
		// payments. Flag "1" restricts to account type 1, "0" to type 0, and "2" takes all
		// accounts. Example: start 500, receipts 120, payments 80 gives 540. Returns null if the
		// path is null or the query throws.
		Cursor ret = null;

		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null)
			return ret;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);

		if (mydatabase.isOpen()) {
			try {
				String strsql = "";
				if (strflag.equals("1")) {
					strsql = "select (bankstart.bank_startmoney+bankget.bank_getmoney-bankpay.paymoney) money"
							+ "  from "
							+ "(select ifnull(sum(TBL_GatheringPayment.TGP_Money),0) bank_getmoney from TBL_GatheringPayment "
							+ " where  TBL_GatheringPayment.TGP_GatheringPaymentType=0 and TBL_GatheringPayment.TGP_CMPAccountId in("
							+ "select TBL_CMPAccount.CMP_AccountId from TBL_CMPAccount where TBL_CMPAccount.CMP_AccountType=1)) bankget, "
							+ " (select ifnull(sum(TBL_GatheringPayment.TGP_Money),0) paymoney from TBL_GatheringPayment  "
							+ "  where  TBL_GatheringPayment.TGP_GatheringPaymentType=1 and TBL_GatheringPayment.TGP_CMPAccountId in("
							+ "select TBL_CMPAccount.CMP_AccountId from TBL_CMPAccount where TBL_CMPAccount.CMP_AccountType=1)) bankpay, "
							+ " (select ifnull(sum(CMP_StartMoney),0) bank_startmoney from TBL_CMPAccount where TBL_CMPAccount.CMP_AccountType=1) bankstart ";

				} else if (strflag.equals("0")) {
					strsql = "select (bankstart.bank_startmoney+bankget.bank_getmoney-bankpay.paymoney) money"
							+ "  from "
							+ "(select ifnull(sum(TBL_GatheringPayment.TGP_Money),0) bank_getmoney from TBL_GatheringPayment "
							+ " where  TBL_GatheringPayment.TGP_GatheringPaymentType=0 and TBL_GatheringPayment.TGP_CMPAccountId in("
							+ "select TBL_CMPAccount.CMP_AccountId from TBL_CMPAccount where TBL_CMPAccount.CMP_AccountType=0)) bankget, "
							+ " (select ifnull(sum(TBL_GatheringPayment.TGP_Money),0) paymoney from TBL_GatheringPayment  "
							+ "  where  TBL_GatheringPayment.TGP_GatheringPaymentType=1 and TBL_GatheringPayment.TGP_CMPAccountId in("
							+ "select TBL_CMPAccount.CMP_AccountId from TBL_CMPAccount where TBL_CMPAccount.CMP_AccountType=0)) bankpay, "
							+ " (select ifnull(sum(CMP_StartMoney),0) bank_startmoney from TBL_CMPAccount where TBL_CMPAccount.CMP_AccountType=0) bankstart ";

				} else if (strflag.equals("2")) {
					strsql = "select (bankstart.bank_startmoney+bankget.bank_getmoney-bankpay.paymoney) money"
							+ "  from "
							+ "(select ifnull(sum(TBL_GatheringPayment.TGP_Money),0) bank_getmoney from TBL_GatheringPayment "
							+ " where  TBL_GatheringPayment.TGP_GatheringPaymentType=0 and TBL_GatheringPayment.TGP_CMPAccountId in("
							+ "select TBL_CMPAccount.CMP_AccountId from TBL_CMPAccount)) bankget, "
							+ " (select ifnull(sum(TBL_GatheringPayment.TGP_Money),0) paymoney from TBL_GatheringPayment  "
							+ "  where  TBL_GatheringPayment.TGP_GatheringPaymentType=1 and TBL_GatheringPayment.TGP_CMPAccountId in("
							+ "select TBL_CMPAccount.CMP_AccountId from TBL_CMPAccount)) bankpay, "
							+ " (select ifnull(sum(CMP_StartMoney),0) bank_startmoney from TBL_CMPAccount ) bankstart ";
				}

				ret = mydatabase.rawQuery(strsql, null);

				ret.getCount();

				mydatabase.close();

			} catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				ret = null;

			}

		}

		return ret;

	}
	
	/** net transfer amount of the principal accounts (transfers in minus transfers out) **/
	private Double getAccountTransferMoney() {

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				EACommon.GetDB(), null);
		double total = 0;
		if (mydatabase.isOpen()) 
		{
			try {

		     String strsql1 = "select ifnull(sum(TBL_CMPAccountTransfer.CAT_Money),0)"+
		     					" from TBL_CMPAccountTransfer"+
		     					" left join TBL_CMPAccount"+
		     					" on TBL_CMPAccountTransfer.CAT_AccountTransferIn=TBL_CMPAccount.CMP_AccountId"+
		     					" where TBL_CMPAccount.CMP_AccountType=1";
			
		 	 String strsql2 = "select ifnull(sum(TBL_CMPAccountTransfer.CAT_Money),0)"+
								" from TBL_CMPAccountTransfer"+
								" left join TBL_CMPAccount"+
								" on TBL_CMPAccountTransfer.CAT_AccountTransferOut=TBL_CMPAccount.CMP_AccountId"+
								" where TBL_CMPAccount.CMP_AccountType=1";
		 	 
		 	 Cursor curpswstate1 = mydatabase.rawQuery(strsql1, null);
		 	 Cursor curpswstate2 = mydatabase.rawQuery(strsql2, null);
		 	 curpswstate1.getCount();
		 	 curpswstate2.getCount();
		 	 // Both cursors were counted first, which loads their single rows, so they can still
		 	 // be read after the database is closed here.
		 	 mydatabase.close();
		 	 curpswstate1.moveToFirst();
		 	 curpswstate2.moveToFirst();
		 	 
		 	 double transferIn =curpswstate1.getDouble(0);
		 	 double transferOut =curpswstate2.getDouble(0);
		 	 curpswstate1.close();
		 	 curpswstate2.close();
		 	 // total is assigned only after both reads succeed, so any exception leaves the
		 	 // returned value at 0.
		 	 total =transferIn - transferOut;
			} catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
			}
		}
		return total;
	}
	
	/** net transfer amount of the bank accounts (transfers in minus transfers out) **/
	private Double getAccountTransferbank() {
		// Same calculation as getAccountTransferMoney for type-0 accounts; returns 0 on failure.
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				EACommon.GetDB(), null);
		double total = 0;
		if (mydatabase.isOpen()) 
		{
			try {

		     String strsql1 = "select ifnull(sum(TBL_CMPAccountTransfer.CAT_Money),0)"+
		     					" from TBL_CMPAccountTransfer"+
		     					" left join TBL_CMPAccount"+
		     					" on TBL_CMPAccountTransfer.CAT_AccountTransferIn=TBL_CMPAccount.CMP_AccountId"+
		     					" where TBL_CMPAccount.CMP_AccountType=0";
			
		 	 String strsql2 = "select ifnull(sum(TBL_CMPAccountTransfer.CAT_Money),0)"+
								" from TBL_CMPAccountTransfer"+
								" left join TBL_CMPAccount"+
								" on TBL_CMPAccountTransfer.CAT_AccountTransferOut=TBL_CMPAccount.CMP_AccountId"+
								" where TBL_CMPAccount.CMP_AccountType=0";
		 	 
		 	 Cursor curpswstate1 = mydatabase.rawQuery(strsql1, null);
		 	 Cursor curpswstate2 = mydatabase.rawQuery(strsql2, null);
		 	 curpswstate1.getCount();
		 	 curpswstate2.getCount();
		 	 mydatabase.close();
		 	 curpswstate1.moveToFirst();
		 	 curpswstate2.moveToFirst();
		 	 
		 	 double transferIn =curpswstate1.getDouble(0);
		 	 double transferOut =curpswstate2.getDouble(0);
		 	 curpswstate1.close();
		 	 curpswstate2.close();
		 	 total =transferIn - transferOut;
			} catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
			}
		}
		return total;
	}

	/** this adapter is to initialize the information of all principal items **/
	public class AccountAdapter extends BaseAdapter {
		/** define LayoutInflater **/
		private LayoutInflater inflater;

		/**
		 * The inflater is kept for getView, which needs it for every row.
		 */
		public AccountAdapter(Context context) {

			this.inflater = LayoutInflater.from(context);

		}

		public int getCount() {

			return data.size();
		}

		public Object getItem(int position) {

			// Returns the map object held in data, not a copy; ChangeAccountRadioImg casts it to
			// HashMap and changes its flag in place, which works because getmoneyinfo creates
			// HashMap instances.
			return data.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call and convertView is not reused.
			View myView = inflater.inflate(R.layout.seacclvist, null);

			ImageView txtimg = (ImageView) myView
					.findViewById(R.id.list_radioimg);
			TextView txtName = (TextView) myView.findViewById(R.id.title);
			TextView txtMoney = (TextView) myView.findViewById(R.id.info);

			String StrName = String.valueOf(data.get(position).get(
					"CMP_AccountName"));
			String StrMoney = String.valueOf(data.get(position).get(
					"CMP_StartMoney"));
			String Strmoney = FormatMoney.getFormatMoney(StrMoney);
			txtMoney.setText(Strmoney);
			txtName.setText(StrName);

			String imgflg = String.valueOf(data.get(position).get("img1"));

			// A flag of "0" (or Integer 0) draws the unselected image ls01; anything else draws
			// ls02.
			if (imgflg.equals("0")) {

				txtimg.setBackgroundResource(R.drawable.ls01);

			} else {
				txtimg.setBackgroundResource(R.drawable.ls02);

			}

			return myView;
		}

	}

	/** this adapter is to initialize the information of all bank items **/
	public class AccountAdapter2 extends BaseAdapter {

		/** define LayoutInflater **/
		private LayoutInflater inflater;

		public AccountAdapter2(Context context) {

			this.inflater = LayoutInflater.from(context);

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

			// Uses the same row layout as the cash adapter and differs only in reading data2 and
			// the img2 flag.
			View myView = inflater.inflate(R.layout.seacclvist, null);
			ImageView txtimg = (ImageView) myView
					.findViewById(R.id.list_radioimg);

			String imgflg = String.valueOf(data2.get(position).get("img2"));

			TextView txtName = (TextView) myView.findViewById(R.id.title);
			TextView txtMoney = (TextView) myView.findViewById(R.id.info);

			String StrName = String.valueOf(data2.get(position).get(
					"CMP_AccountName"));
			String StrMoney = String.valueOf(data2.get(position).get(
					"CMP_StartMoney"));
			String titmoney = FormatMoney.getFormatMoney(StrMoney);
			txtName.setText(StrName);
			txtMoney.setText(titmoney);
			if (imgflg.equals("0")) {

				txtimg.setBackgroundResource(R.drawable.ls01);

			} else {
				txtimg.setBackgroundResource(R.drawable.ls02);

			}

			return myView;
		}

	}

	/**
	 * change the state of the principal items from unselected to select and
	 * selected to unselected
	 */
	private void ChangeAccountRadioImg(int selectedItem, boolean selected) {
		// Writes the flag into the shared map, then notifyDataSetChanged redraws the list so
		// getView picks up the new image. selectedItem must be a valid index into data.
		HashMap<String, Object> map = (HashMap<String, Object>) actadapter1
				.getItem(selectedItem);
		if (selected) {
			map.put("img1", "1");
		} else {
			map.put("img1", "0");
		}
		actadapter1.notifyDataSetChanged();

	}

	/**
	 * change the state of the bank items from unselected to select and selected
	 * to unselected
	 */
	private void ChangeAccountRadioImg2(int selectedItem, boolean selected) {
		actadapter2.getCount();
		// Same in-place flag change as ChangeAccountRadioImg, applied to data2 through the bank
		// adapter.
		HashMap<String, Object> map = (HashMap<String, Object>) actadapter2
				.getItem(selectedItem);

		if (selected) {
			map.put("img2", "1");
		} else {
			map.put("img2", "0");
		}

		actadapter2.notifyDataSetChanged();
	}

	/**
	 * return the name, money, id and code of the selected account in the
	 * current list view
	 */
	private String[] CodeAndType() {

		// Returns {name, balance, id, code} for the marked row of the active list. All four are ""
		// when nothing is marked, so callers test index 0 for emptiness.
		String[] infos = new String[4];
		String CodeName = "";
		String CodeMoney = "";
		String CodeID = "";
		String Codes = "";
		if (chooseBtn == 1) // a sign of the current list view
		{
			// A selection counts only if the stored index is valid and that row's flag is "1".
			// onStart rebuilds data with every flag at 0 and resets the index, so nothing is
			// selected until the user taps again.
			if (actadapter1.getCount() > 0 && intactselected >= 0) {
				String ischooseimg = String.valueOf(data.get(intactselected)
						.get("img1"));// the image of the item if choosed ?
				if (ischooseimg.equals("1")) {
					String ID = String.valueOf(data.get(intactselected).get(
							"CMP_AccountName"));
					CodeName = ID.toString();// the name of the selected
												// account
					String StartMoney = String.valueOf(data.get(intactselected)
							.get("CMP_StartMoney"));// the start money of the
													// selected account
					String strID = String.valueOf(data.get(intactselected).get(
							"CMP_AccountId"));
					CodeID = strID.toString();// the id of the selected account

					String codesID = String.valueOf(data.get(intactselected)
							.get("CMP_AccountCode"));
					Codes = codesID.toString();
					// Balance normalisation: everything up to the last "￥" is cut off, commas are
					// removed, and the rest is parsed as a float. A Double balance of 1234.5 has
					// no "￥", so lastIndexOf gives -1 and the whole string is kept, yielding
					// "1234.5". A formatted "￥1,234.50" would also become 1234.5.
					String fName = StartMoney.substring(StartMoney
							.lastIndexOf("￥") + 1, StartMoney.length());

					String[] info = fName.split(",");
					String stmo = "";

					for (int i = 0; i < info.length; i++) {
						stmo += info[i];
					}

					float fStartMoney = Float.valueOf(stmo);

					CodeMoney = String.valueOf(fStartMoney);

					actadapter1.notifyDataSetChanged();

				}
			}

		} else if (chooseBtn == 2) // same as above,but this these are for the
									// bank list view
		{
			// Same checks and normalisation as the cash branch, read from data2 and the img2 flag.
			if (actadapter2.getCount() > 0 && intactselected2 >= 0) {
				String ischooseimg = String.valueOf(data2.get(intactselected2)
						.get("img2"));
				if (ischooseimg.equals("1")) {

					String ID = String.valueOf(data2.get(intactselected2).get(
							"CMP_AccountName"));
					CodeName = ID.toString();

					String StartMoney = String.valueOf(data2.get(
							intactselected2).get("CMP_StartMoney"));
					String fName = StartMoney.substring(StartMoney
							.lastIndexOf("￥") + 1, StartMoney.length());
					String strID = String.valueOf(data2.get(intactselected2)
							.get("CMP_AccountId"));
					CodeID = strID.toString();

					String codesID = String.valueOf(data2.get(intactselected2)
							.get("CMP_AccountCode"));
					Codes = codesID.toString();
					String[] info = fName.split(",");
					String stmo = "";

					for (int i = 0; i < info.length; i++) {
						stmo += info[i];
					}

					float fStartMoney = Float.valueOf(stmo);

					CodeMoney = String.valueOf(fStartMoney);

				}
			}

		}
		infos[0] = CodeName;
		infos[1] = CodeMoney;
		infos[2] = CodeID;
		infos[3] = Codes;

		return infos;

	}

	/**
	 * get the gathering and payment records of the account from the table of
	 * TBL_GatheringPayment
	 */
	private Cursor getCode1(String strID) {
		// Every gathering/payment row that references this account id. The caller uses only the
		// row count: any row blocks deletion.
		Cursor ret = null;

		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null)
			return ret;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);

		if (mydatabase.isOpen()) {
			try {

				// The id is joined into the SQL text as is, so it must form a valid SQL value. A
				// malformed id makes rawQuery throw; the catch closes the database and returns
				// null.
				String strsql = "select * from TBL_GatheringPayment where TGP_CMPAccountId=" + strID;

				ret = mydatabase.rawQuery(strsql, null);
				ret.getCount();
				mydatabase.close();

			} catch (Exception ex) {
				mydatabase.close();
				Log.e("tag:", ex.getMessage());
				ret = null;

			}

		}

		return ret;

	}
	
	/** get the transfer records into or out of the account **/
	private Cursor getCode2(String strID) {
		// Every transfer row where the account is the sending or receiving side. Any row blocks
		// deletion.
		Cursor ret = null;

		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null)
			return ret;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);

		if (mydatabase.isOpen()) {
			try {

				String strsql = "select * from TBL_CMPAccountTransfer where CAT_AccountTransferOut=" + strID+" or CAT_AccountTransferIn="+strID;

				ret = mydatabase.rawQuery(strsql, null);
				ret.getCount();
				mydatabase.close();

			} catch (Exception ex) {
				mydatabase.close();
				Log.e("tag:", ex.getMessage());
				ret = null;

			}

		}

		return ret;

	}

	/** delete the account information in the table in sqlite **/
	private boolean deletetheAccount(String code) {
		// Removes TBL_Account rows whose ACC_Code equals code, passed as a bound argument. Returns
		// false if the path is null or execSQL throws. A database that reports not open also
		// returns true, so the delete chain goes on.
		boolean ret = false;

		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null)
			return ret;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);

		if (mydatabase.isOpen()) {
			try {

				String strsqlupdateinfo = "Delete from TBL_Account where ACC_Code = ?";

				mydatabase.execSQL(strsqlupdateinfo, new Object[] { code });

				mydatabase.close();

				ret = true;

			} catch (Exception ex) {
				Log.e("tag:", ex.getMessage());

			}

		} else

		{
			ret = true;
		}

		return ret;
	}

	/** delete the Rest information from the table of Rest in sqlite **/
	private boolean deletetheRest(int Acid) {
		// The account code comes in as an int, so the concatenated SQL holds only digits. Success
		// and failure follow the same rules as deletetheAccount.
		boolean ret = false;

		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null)
			return ret;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);

		if (mydatabase.isOpen()) {
			try {

				String strsqlupdateinfo = "Delete from TBL_Rest where RST_AccId = "
						+ Acid;

				mydatabase.execSQL(strsqlupdateinfo);

				mydatabase.close();

				ret = true;

			} catch (Exception ex) {
				Log.e("tag:", ex.getMessage());

			}

		} else

		{
			ret = true;
		}

		return ret;

	}

	/** Display the tip with toast **/
	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/** delete the account information from the table of TBL_CMPAccount **/
	private boolean deletetherate(String tName) {
		// Deletes by name, not by id, so every TBL_CMPAccount row that shares the name is removed
		// together. Result rules match deletetheAccount.
		boolean ret = false;

		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null)
			return ret;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);

		if (mydatabase.isOpen()) {
			try {

				String strsqlupdateinfo = "Delete from TBL_CMPAccount where CMP_AccountName = ?";

				mydatabase.execSQL(strsqlupdateinfo, new Object[] { tName });

				mydatabase.close();

				ret = true;

			} catch (Exception ex) {
				Log.e("tag:", ex.getMessage());

			}

		} else

		{
			ret = true;
		}

		return ret;

	}

	/** take the list view to show from the result of the add account page **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Dispatch is on resultCode alone, whatever the request code. Result code 3 carries
		// "manage1", which must parse as an integer, and it becomes chooseBtn. Other result codes
		// are ignored.
		switch (resultCode) {

		case 3: {
			String strmvalue = intent.getExtras().getString("manage1");
			chooseBtn = Integer.valueOf(strmvalue);
			break;

		}
		}

	}
	 
	private View.OnClickListener btn_liushui_click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Leaves this page, returning to the activity below it.
			finish();
		}

	};

	private View.OnClickListener btn_yuejie_click = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Three exclusive branches. If EACommon.IsActivate() is true, a prompt offers to open
			// ActivationForm. Otherwise, if IsAuthentic() is true, a prompt runs AuthenticPro and
			// records the date when it returns "0". Otherwise the monthly page opens directly.
			if (EACommon.IsActivate()) {
				new AlertDialog.Builder(SetAccountManage.this)
						.setTitle("是否激活软件")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										Intent intent = new Intent(
												SetAccountManage.this,
												ActivationForm.class);
										startActivity(intent);
										finish();

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} else if (EACommon.IsAuthentic()) {
				new AlertDialog.Builder(SetAccountManage.this)
						.setTitle("是否认证软件")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										if (EACommon.AuthenticPro().equals("0")) {
											UpdateConfigLastAuthenticDate();
											DisplayToast("认证成功");

										}

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} else {
				// Highlights only the monthly button before leaving for SetMonthlyTreatment;
				// finish() removes this page from the back stack.
				setboottouch(0, 0, 1, 0);
				Intent intent = new Intent();
				intent
						.setClass(SetAccountManage.this,
								SetMonthlyTreatment.class);
				startActivity(intent);
				finish();
			}

		}
	};

	private View.OnClickListener btn_shezhi_click = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// setdrawdg exists because onStart calls setdraw before the user can tap this button.
			setboottouch(0, 0, 0, 1);
			// 处理设置相关业务
			setdrawdg.show();
		}
	};

	private View.OnClickListener btn_setdraw_dlg_cancel_click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			setdrawdg.cancel();
		}

	};

	/**
	 * Each argument picks one bottom button's background: 0 gives the normal drawable, any other
	 * value the touched one. Example: (0, 0, 1, 0) highlights only the monthly button.
	 */
	private void setboottouch(int intzhuye, int intzhanghu, int intyuejie,
			int intshezhi) {

		if (intzhuye == 0) {
			bt_liushui.setBackgroundResource(R.drawable.ls121315);
		} else {
			bt_liushui.setBackgroundResource(R.drawable.zhuyetouch);
		}

		if (intzhanghu == 0) {

			btn_zhanghu.setBackgroundResource(R.drawable.zh121314);

		} else {
			btn_zhanghu.setBackgroundResource(R.drawable.zhanghutouch);
		}
		if (intyuejie == 0) {

			btn_yuejie.setBackgroundResource(R.drawable.yj121313);

		} else {
			btn_yuejie.setBackgroundResource(R.drawable.yuejietouch);
		}

		if (intshezhi == 0) {

			btn_shezhi.setBackgroundResource(R.drawable.sz121311);

		} else {
			btn_shezhi.setBackgroundResource(R.drawable.shezhitouch);
		}

	}

	private AdapterView.OnItemClickListener m_ListViewsetdraw_itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Moves the drawer's selection flag from the old row to the tapped one before
			// navigating.
			ChangeRadioImg(balanceIndex, false);
			ChangeRadioImg(arg2, true);
			balanceIndex = arg2;

			Intent intent = new Intent();
			// Position 0 opens DrawCircle with "flg" set to false, and position 1 opens
			// SetMainForm; both finish this page. Other positions only close the dialog.
			switch (balanceIndex) {

			case 0:
				// report
				Bundle bundle = new Bundle();
				bundle.putBoolean("flg", false);
				intent.setClass(SetAccountManage.this, DrawCircle.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();

				break;

			case 1:

				// settings
				intent.setClass(SetAccountManage.this, SetMainForm.class);
				startActivity(intent);
				finish();

				break;

			default:
				break;
			}
			setdrawdg.cancel();

		}

	};

	private void UpdateConfigLastAuthenticDate() {
		try {

			// Writes to the config database from EACommon.GetConfigDB(), not the accounts
			// database.
			String databaseFilename = EACommon.GetConfigDB();

			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen()) {
				new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendarnow = Calendar.getInstance();
				int yearnow = calendarnow.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so 1 is added when building the string.
				int monthnow = calendarnow.get(Calendar.MONTH);
				int daynow = calendarnow.get(Calendar.DAY_OF_MONTH);

				DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");

				String strnw = Integer.toString(yearnow) + "-"
						+ Integer.toString(monthnow + 1) + "-"
						+ Integer.toString(daynow);

				// Parsing and re-formatting through yyyy-MM-dd zero-pads the parts, so a month of
				// 3 and a day of 5 become 03 and 05.
				String strd = dfdate.format(dfdate.parse(strnw));

				// The update has no where clause, so every TBL_Config row gets the date.
				String strSql = "update TBL_Config set CFG_LastAuthenticDate = '"
						+ strd + "'";
				mydatabase.execSQL(strSql);
				mydatabase.close();

			}
		} catch (Exception e) {
			Log.e("tag:", e.getMessage());
		}
	}

	/**
	 * Runs on every onStart, creating a new dialog, list and adapter each time, so the drawer
	 * always reopens with the first row selected.
	 */
	private void setdraw() {
		setdrawlayout = getLayoutInflater();
		setdrawview = setdrawlayout.inflate(R.layout.setdrawdlg, null);
		setdrawdg = new Dialog(this);
		setdrawdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setdrawdg.setContentView(setdrawview);

		ListView m_ListViewsetdraw = (ListView) setdrawview
				.findViewById(R.id.list_choose);
		contentString = new String[] { "报表", "设置" };

		setdrawdata = new ArrayList<Map<String, Object>>();
		// The first item starts with flag "1" and the second with "0", matching balanceIndex = 0
		// below.
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("type", "报表");
		item.put("img", "1");
		setdrawdata.add(item);

		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("type", "设置");
		item1.put("img", "0");
		setdrawdata.add(item1);

		balanceIndex = 0;
		adaptermorew = new MyAdapterMore(this);
		m_ListViewsetdraw.setAdapter(adaptermorew);
		m_ListViewsetdraw.setOnItemClickListener(m_ListViewsetdraw_itemclick);
		btn_setdraw_dlg_cancel = (Button) setdrawview
				.findViewById(R.id.setdraw_dlg_cancel);
		btn_setdraw_dlg_cancel.setOnClickListener(btn_setdraw_dlg_cancel_click);

	}

	private void ChangeRadioImg(int selectedItem, boolean selected) {
		// Changes the drawer item's map in place and redraws; the casts hold because setdraw
		// stores HashMaps with String flags.
		HashMap<String, Object> map = (HashMap<String, Object>) adaptermorew
				.getItem(selectedItem);
		if (selected) {
			map.put("img", "1");
		} else {
			map.put("img", "0");
		}
		adaptermorew.notifyDataSetChanged();
	}

	public class MyAdapterMore extends BaseAdapter {

		/** define LayoutInflater **/
		private LayoutInflater inflater;

		public MyAdapterMore(Context context) {

			this.inflater = LayoutInflater.from(context);

		}

		public int getCount() {

			return setdrawdata.size();
		}

		public Object getItem(int position) {

			return setdrawdata.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Like the account adapters, it inflates a new row on each call; flag "0" draws the black
		 * image and any other value the blue one.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View myView = inflater.inflate(R.layout.tallylist, null);

			TextView txttype = (TextView) myView
					.findViewById(R.id.list_text_show);

			ImageView txtimg = (ImageView) myView
					.findViewById(R.id.list_radioImg);

			// Both values are cast to String; this holds because setdraw and ChangeRadioImg only
			// ever store Strings under these keys.
			String strtat = (String) setdrawdata.get(position).get("type");

			txttype.setText(strtat);

			String imgflg = (String) setdrawdata.get(position).get("img");

			if (imgflg.equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);

			} else {
				txtimg.setBackgroundResource(R.drawable.blue);

			}

			return myView;
		}

	}

}
