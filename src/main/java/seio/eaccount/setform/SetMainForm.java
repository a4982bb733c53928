/*
 * Settings menu screen. onCreate hooks every id in MENU_IDS to one shared listener, which switches
 * on the pressed view's id to choose the screen to start; this menu stays below it. The four
 * bottom tabs are redrawn by setboottouch, which highlights one of them. The accounts and
 * month-end tabs start their screen and finish this one. The main tab and the back button only
 * finish. The month-end tab first asks EACommon about activation and authentication and may show a
 * confirm dialog instead of leaving.
 */
package seio.eaccount.setform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import seio.eaccount.account.SetAccountManage;
import seio.eaccount.common.EACommon;
import seio.eaccount.main.ActivationForm;
import seio.eaccount.monthly.SetMonthlyTreatment;
import seio.eaccount.set.Commend;
import seio.eaccount.set.FeedBack;
import seio.eaccount.set.SortManager;
import seio.test.set.R;

/**
 * The settings menu (the settings tab): each button opens one settings screen, which comes back
 * here when it finishes. The bottom tabs behave as in SetAccountManage.
 */
public class SetMainForm extends Activity {

	/**
	 * Each id here gets btn_menu_click. An id added here without a matching case reaches default
	 * and opens nothing, and a case whose id is missing here is never reached.
	 */
	private static final int[] MENU_IDS = { R.id.btn_ztgl, R.id.btn_khgl,
			R.id.btn_lbgl, R.id.btn_yuechushi, R.id.btn_mmsd, R.id.btn_email,
			R.id.btn_bfhy, R.id.btn_cpsj, R.id.btn_guanyu, R.id.btn_fankui,
			R.id.btn_tuijian, R.id.btn_bangzhu, R.id.btn_selrate };

	private Button btn_shezhi;// the setting in the bottom
	private Button btn_zhanghu;// the account manage in the bottom
	private Button btn_yuejie;// the menthly balance in the bottom
	private Button bt_liushui;// the main form in the bottom

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口标题栏
		setContentView(R.layout.main);

		for (int id : MENU_IDS) {
			((ImageButton) findViewById(id)).setOnClickListener(btn_menu_click);
		}
		((ImageButton) findViewById(R.id.main_back)).setOnClickListener(btn_back_click);

		bt_liushui = (Button) findViewById(R.id.btnliushui);
		bt_liushui.setOnClickListener(btn_liushui_click);
		btn_zhanghu = (Button) findViewById(R.id.btnzhanghu);
		btn_zhanghu.setOnClickListener(btn_zhanghu_click);
		btn_yuejie = (Button) findViewById(R.id.btnpingzheng);
		btn_yuejie.setOnClickListener(btn_yuejie_click);
		// btn_shezhi gets no listener, so pressing the current tab does nothing; setboottouch(0,
		// 0, 0, 1) then draws it as the selected tab.
		btn_shezhi = (Button) findViewById(R.id.btnshezhi);
		setboottouch(0, 0, 0, 1);
	}

	/** Opens the settings screen of the button pressed. */
	private View.OnClickListener btn_menu_click = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_ztgl:// 账套管理
				intent.setClass(SetMainForm.this, AccountManageForm.class);
				break;
			case R.id.btn_khgl:// 客户管理
				intent.setClass(SetMainForm.this, CustomerManageForm.class);
				break;
			case R.id.btn_lbgl:// 类别管理
				intent.setClass(SetMainForm.this, SortManager.class);
				break;
			case R.id.btn_yuechushi:// 初始余额: editable only while the start month is open, as AccountManageForm opens it
				Bundle bundle = new Bundle();
				// Starts at 1 (view only), so if reading or parsing the start date throws,
				// InitBalance opens read-only.
				int state = 1;
				try {
					// For example, a start date of "2013-03-01" gives substring(5, 7) = "03",
					// which parses to 3. If GetAccountMonth() returns 3, state is 0 and the
					// balances can be edited; if it returns 4, state is 1.
					state = EACommon.GetAccountMonth() == Integer.parseInt(EACommon.GetAccountYear().substring(5, 7)) ? 0 : 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				bundle.putInt("state", state);
				intent.putExtras(bundle);
				intent.setClass(SetMainForm.this, InitBalance.class);
				break;
			case R.id.btn_mmsd:// 密码锁定
				intent.setClass(SetMainForm.this, PasswordManageForm.class);
				break;
			case R.id.btn_email:// 邮箱设置
				intent.setClass(SetMainForm.this, SetEmailManageForm.class);
				break;
			case R.id.btn_bfhy:// 备份恢复
				intent.setClass(SetMainForm.this, BackupAndRestore.class);
				break;
			case R.id.btn_cpsj:// 产品升级
				intent.setClass(SetMainForm.this, UpForm.class);
				break;
			case R.id.btn_guanyu:// 关于
				intent.setClass(SetMainForm.this, AboutForm.class);
				break;
			case R.id.btn_fankui:// 反馈
				intent.setClass(SetMainForm.this, FeedBack.class);
				break;
			case R.id.btn_tuijian:// 推荐
				intent.setClass(SetMainForm.this, Commend.class);
				break;
			case R.id.btn_bangzhu:// 帮助
				intent.setClass(SetMainForm.this, HelpForm.class);
				break;
			case R.id.btn_selrate:// 汇率管理
				intent.setClass(SetMainForm.this, RateFrom.class);
				break;
			// Returns before startActivity because the intent names no class.
			default:
				return;
			}
			startActivity(intent);
		}
	};

	private View.OnClickListener btn_back_click = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener btn_liushui_click = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener btn_zhanghu_click = new View.OnClickListener() {
		public void onClick(View v) {
			// The accounts tab is highlighted, SetAccountManage is started and this screen
			// finishes, so it does not stay on the back stack.
			setboottouch(0, 1, 0, 0);
			Intent intent = new Intent(SetMainForm.this, SetAccountManage.class);
			startActivity(intent);
			finish();
		}
	};

	private View.OnClickListener btn_yuejie_click = new View.OnClickListener() {
		public void onClick(View v) {
			// The month-end screen opens only when both IsActivate and IsAuthentic return false.
			// Otherwise a dialog asks first: activation goes to ActivationForm and finishes this
			// screen, and authentication runs AuthenticPro in place. Cancel leaves everything as
			// it is.
			if (EACommon.IsActivate()) {
				new AlertDialog.Builder(SetMainForm.this)
						.setTitle("是否激活软件")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent intent = new Intent(SetMainForm.this,
												ActivationForm.class);
										startActivity(intent);
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} else if (EACommon.IsAuthentic()) {
				new AlertDialog.Builder(SetMainForm.this)
						.setTitle("是否认证软件")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Only the result "0" counts as success; it records
										// today's date and shows a toast, and any other result
										// closes the dialog without a message.
										if (EACommon.AuthenticPro().equals("0")) {
											UpdateConfigLastAuthenticDate();
											DisplayToast("认证成功");
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} else {
				setboottouch(0, 0, 1, 0);
				Intent intent = new Intent(SetMainForm.this, SetMonthlyTreatment.class);
				startActivity(intent);
				finish();
			}
		}
	};

	/**
	 * For each tab, 0 picks its normal drawable and any other value its touched drawable. Callers
	 * pass exactly one 1, which marks the current tab.
	 */
	private void setboottouch(int intzhuye, int intzhanghu, int intyuejie,
			int intshezhi) {
		bt_liushui.setBackgroundResource(intzhuye == 0 ? R.drawable.ls121315 : R.drawable.zhuyetouch);
		btn_zhanghu.setBackgroundResource(intzhanghu == 0 ? R.drawable.zh121314 : R.drawable.zhanghutouch);
		btn_yuejie.setBackgroundResource(intyuejie == 0 ? R.drawable.yj121313 : R.drawable.yuejietouch);
		btn_shezhi.setBackgroundResource(intshezhi == 0 ? R.drawable.sz121311 : R.drawable.shezhitouch);
	}

	// Writes today as CFG_LastAuthenticDate, the last successful licence check.
	private void UpdateConfigLastAuthenticDate() {
		try {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					EACommon.GetConfigDB(), null);
			// Today is formatted as yyyy-MM-dd in the device's default time zone.
			String strd = new SimpleDateFormat("yyyy-MM-dd").format(Calendar
					.getInstance().getTime());
			// The statement has no where clause, so every row of TBL_Config gets the date.
			mydatabase.execSQL("update TBL_Config set CFG_LastAuthenticDate = ?",
					new Object[] { strd });
			mydatabase.close();
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null".
			Log.e("tag:", String.valueOf(e.getMessage()));
		}
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
