/*
 * Runs the activation screen for the account book. The confirm button checks that the user name is
 * either an address containing "@" and "." or an 11-digit mobile number, and that the password is
 * not empty. It then reads the account book's name and dates from the local SQLite database and
 * sends them with the credentials to the GetActivationInfo SOAP method. The reply is kept in
 * stractivemsg and judged by its first two characters; on success it is written to the config
 * database, and handlerjihuo reports the outcome. The cancel, return and back-key paths and a
 * successful activation all consult the config's lock status to open either CheckPassword or
 * SetEMain.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

public class ActivationForm extends Activity {
	// 定义WebService方法，命名空间，地址
	private static final String NAMESPACE = "http://tempuri.org/";

	/**
	 * Endpoint shared by both SOAP calls; each call builds its own transport from it.
	 */
	private static String URL = "http://www.ledger-portal.example:8081/WS_IKJ.asmx";// 正式地址

	private static String SOAP_ACTION_V = "http://tempuri.org/GetValidInfo";
	private static String SOAP_ACTION = "http://tempuri.org/GetActivationInfo";
	private static final String METHOD_NAME_V = "GetValidInfo";
	private static final String METHOD_NAME = "GetActivationInfo";
	// 进度条提示窗口
	ProgressDialog m_pDialog;
	// 返回激活信息（用户名、密码）
	String activeInfo;
	// 返回验证信息
	String validInfo;

	EditText txtuser; // 用户名

	EditText txtpsw;
	/**
	 * Raw GetActivationInfo reply: its first two characters are a status code, and on failure the
	 * handler shows the text after them. ActivePro writes it before sending a message, and the
	 * handler and UpdateConfigLastAuthenticDate read it.
	 */
	String stractivemsg = "";
	TextView txtremark;
	ImageButton btnqr;
	ImageButton btnqx;
	private ImageButton btnfanhui;
	ImageButton btnregister;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so these two calls have to stay
		// above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题信息
		requestWindowFeature(Window.FEATURE_PROGRESS); // 启用进度条

		this.setContentView(R.layout.activation);
	}

	/** 屏幕呈现，开始启动 */
	@Override
	protected void onStart() {
		super.onStart();
		// Views and listeners are bound in onStart rather than onCreate, so they are looked up
		// again each time the screen becomes visible.
		this.ShowView();
	}

	/** 呈现画面中所有部分内容 */
	private void ShowView() {

		this.txtuser = (EditText) this.findViewById(R.id.tuser1);

		this.txtpsw = (EditText) this.findViewById(R.id.tpsw1);

		this.txtremark = (TextView) this.findViewById(R.id.remark);

		this.btnqr = (ImageButton) this.findViewById(R.id.btn_QUEREN);
		this.btnqx = (ImageButton) this.findViewById(R.id.btn_QUXIAO);
		btnqr.setOnClickListener(btn_qr_click);
		btnqx.setOnClickListener(btn_qx_click);

		this.txtremark.setText("温馨提示：\n激活后仍可免费使用本产品。\n如未注册账务通会登录官方网站进行注册，官网网址http://www.ledger-portal.example。");

		btnfanhui = (ImageButton) this.findViewById(R.id.fanhui);
		btnfanhui.setOnClickListener(FanHui);

		btnregister = (ImageButton) this.findViewById(R.id.btnregister);
		btnregister.setOnClickListener(btn_register_click);
	}

	// 确认按钮的函数
	private View.OnClickListener btn_qr_click = new View.OnClickListener() {
		public void onClick(View v) {

			String struser = txtuser.getText().toString().trim();// 判断用户名是手机还是用邮箱登录

			String strpsw = txtpsw.getText().toString().trim();

			if (struser == null || struser.length() == 0) {
				DisplayToast("用户名不能为空");
				return;
			} else if (struser != null) {
				int dotposition = struser.lastIndexOf(".");
				int atposition = struser.lastIndexOf("@");

				if (dotposition <= atposition || dotposition == -1) {
					// Accepts exactly 11 digits starting with 13, 15 or 18, such as "13812345678".
					// The pattern is tested against the untrimmed text, so surrounding spaces make
					// a number fail.
					Pattern p = Pattern.compile("^(13|15|18)[0-9]{9}$");
					// Matcher对象
					String strtest = txtuser.getText().toString();
					Matcher m = p.matcher(strtest);
					boolean blright = m.matches();
					if (blright == false) {
						DisplayToast("用户名格式不正确，请输入邮箱或者手机号码");
						return;
					}
				}

			}

			if (strpsw == null || strpsw.length() == 0) {
				DisplayToast("密码不能为空");
				return;
			}

			// Runs the SOAP call directly in the click handler, and the click returns once it
			// finishes.
			ActivePro();

		}
	};

	// 取消按钮的函数
	private View.OnClickListener btn_qx_click = new View.OnClickListener() {
		public void onClick(View v) {

			// Cancel, the return button, the back key and a successful activation all route the
			// same way: locked goes to CheckPassword, otherwise to SetEMain, and this screen is
			// finished.
			boolean islocked = checkpswstatebyconfig();

			if (islocked) {
				Intent intent = new Intent(ActivationForm.this,
						CheckPassword.class);
				ActivationForm.this.startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(ActivationForm.this, SetEMain.class);
				ActivationForm.this.startActivity(intent);
				finish();

			}

		}
	};

	/**
	 * 处理激活结果
	 */
	private Handler handlerjihuo = new Handler() {

		// 处理消息
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				// For a reply such as "-3..." this shows everything after the two-character code.
				DisplayToast(stractivemsg.substring(2));
				break;
			case 2:
				DisplayToast("激活成功");
				// 判断是否设置了密码

				boolean islocked = checkpswstatebyconfig();

				if (islocked) {

					Intent intent = new Intent(ActivationForm.this,
							CheckPassword.class);
					ActivationForm.this.startActivity(intent);
					finish();

				} else {
					Intent intent = new Intent(ActivationForm.this,
							SetEMain.class);
					ActivationForm.this.startActivity(intent);

					finish();

				}
				break;

			}
			// Any other "what" value is passed to the base handler without showing anything.
			super.handleMessage(m);
		}
	};

	/**
	 * 返回开始界面
	 */
	private View.OnClickListener FanHui = new View.OnClickListener() {
		public void onClick(View v) {

			boolean islocked = checkpswstatebyconfig();

			if (islocked) {

				Intent intent = new Intent(ActivationForm.this,
						CheckPassword.class);
				ActivationForm.this.startActivity(intent);
				finish();

			} else {

				Intent intent = new Intent(ActivationForm.this, SetEMain.class);
				ActivationForm.this.startActivity(intent);
				finish();

			}

		}
	};

	/**
	 * 实现 注册页面 的跳转
	 */
	private View.OnClickListener btn_register_click = new View.OnClickListener() {
		public void onClick(View v) {
			// Started with startActivity and no request code.
			Intent intent = new Intent();
			intent.setClass(ActivationForm.this, RegistView.class);
			startActivity(intent);
		}
	};

	// 数据库帐套名称,开通日期

	private Cursor GetAccountWrapInfo() {

		// Stays null when the database fails to open, so callers get null both then and on an
		// exception.
		Cursor mScrollView = null;

		try {

			// EACommon.GetDB() supplies the account database path; openOrCreateDatabase creates
			// the file if it is absent.
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					EACommon.GetDB(), null);

			// 判断数据库是否打开

			if (mydatabase.isOpen()) {

				// 执行查询操作

				String strSql = "select AWI_AccountWrapName, AWI_ZTQYRQ, AWI_CreateDate from TBL_AccountWrapInfo";

				// 返回结果

				mScrollView = mydatabase.rawQuery(strSql, null); // 数据库返回结果

				// 关闭数据库前先取出结果
				mScrollView.getCount();

				// The cursor is returned after its database is closed; the getCount call above is
				// what fills it first.
				mydatabase.close();

				return mScrollView;

			}

		} catch (Exception e) {

			// 如果发生异常 ，返回null;

			Log.e("tag:", e.getMessage());

			return null;

		}

		return mScrollView;

	}

	/**
	 * Same request as ActivePro, but run on a new thread, followed by a second GetValidInfo call
	 * that passes the first reply as "_Passport". Results land in activeInfo and validInfo, and no
	 * handler message is sent.
	 */
	private void Activate() {

		new Thread() {

			public void run() {
				int curVersion = 2;

				try {

					// A null cursor or an empty table makes the reads below throw, and the catch
					// only prints the trace.
					Cursor csAccountWrapInfo = GetAccountWrapInfo();

					csAccountWrapInfo.moveToFirst();

					// Column order follows the select: name, start date (AWI_ZTQYRQ), create date.
					String[] strAccountWrapInfo = {
							String.valueOf(csAccountWrapInfo.getString(0)),
							String.valueOf(csAccountWrapInfo.getString(1)),
							String.valueOf(csAccountWrapInfo.getString(2)) };

					// Rpc调用激活信息

					SoapObject rpc = new SoapObject(NAMESPACE, "GetActivationInfo");

					rpc.addProperty("_UserName", txtuser.getText().toString()
							.trim());

					rpc.addProperty("_Pwd", txtpsw.getText().toString().trim());

					rpc.addProperty("_Version", curVersion);

					rpc.addProperty("_AccountName", strAccountWrapInfo[0]);

					rpc.addProperty("_AccountStartDate", strAccountWrapInfo[1]);

					rpc.addProperty("_AccountCreateDate", strAccountWrapInfo[2]);

					AndroidHttpTransport ht = new AndroidHttpTransport(URL);

					ht.debug = true;

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);

					envelope.bodyOut = rpc;

					envelope.dotNet = true;

					envelope.setOutputSoapObject(rpc);

					// 调用

					ht.call(SOAP_ACTION, envelope);

					SoapObject detail = (SoapObject) envelope.bodyIn;

					Object resultObject = detail.getProperty("GetActivationInfoResult");

					activeInfo = String.valueOf(resultObject);

					// Rpc调用验证信息

					SoapObject rpcv = new SoapObject(NAMESPACE, "GetValidInfo");

					rpcv.addProperty("_Passport", activeInfo);

					rpcv.addProperty("_Version", curVersion);

					rpcv.addProperty("_AccountName", strAccountWrapInfo[0]);

					rpcv.addProperty("_AccountStartDate", strAccountWrapInfo[1]);

					rpcv.addProperty("_AccountCreateDate", strAccountWrapInfo[2]);

					AndroidHttpTransport htv = new AndroidHttpTransport(URL);

					htv.debug = true;

					SoapSerializationEnvelope envelopev = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);

					envelopev.bodyOut = rpc;

					envelopev.dotNet = true;

					envelopev.setOutputSoapObject(rpcv);

					// 调用

					htv.call(SOAP_ACTION_V, envelopev);

					SoapObject detailv = (SoapObject) envelopev.bodyIn;

					Object resultObjectv = detailv
							.getProperty("GetValidInfoResult");

					validInfo = String.valueOf(resultObjectv);

				} catch (Exception e) {

					e.printStackTrace();

				}

			}

		}.start();

	}

	/**
	 * Performs the activation request synchronously on the calling thread and signals handlerjihuo
	 * with what=1 for failure or what=2 for success.
	 */
	private void ActivePro() {

		// 版本号
		int curVersion = 2;

		try {

			Cursor csAccountWrapInfo = GetAccountWrapInfo();

			// If the lookup returned null or the table has no rows, this or the getString calls
			// throw. The catch then swallows the error, so the user sees no toast.
			csAccountWrapInfo.moveToFirst();

			String[] strAccountWrapInfo = {
					String.valueOf(csAccountWrapInfo.getString(0)),
					String.valueOf(csAccountWrapInfo.getString(1)),
					String.valueOf(csAccountWrapInfo.getString(2)) };

			// Rpc调用激活信息
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

			rpc.addProperty("_UserName", txtuser.getText().toString().trim());

			rpc.addProperty("_Pwd", txtpsw.getText().toString().trim());

			rpc.addProperty("_Version", curVersion);


			rpc.addProperty("_AccountName", strAccountWrapInfo[0]);

			rpc.addProperty("_AccountStartDate", strAccountWrapInfo[1]);

			rpc.addProperty("_AccountCreateDate", strAccountWrapInfo[2]);

			AndroidHttpTransport ht = new AndroidHttpTransport(URL);

			ht.debug = true;

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			// 调用
			ht.call(SOAP_ACTION, envelope);

			SoapObject detail = (SoapObject) envelope.bodyIn;

			// The property name is the method name plus "Result", which is how a .NET (dotNet =
			// true) service names its return element.
			Object resultObject = detail.getProperty("GetActivationInfoResult");

			stractivemsg = String.valueOf(resultObject);

			// 返回码 -1 到 -9 表示激活失败
			String strtest = stractivemsg.substring(0, 2);

			// The comparison is lexicographic on the two-character prefix: "-3" is >= "-1" and <=
			// "-9", so it fails. "-0" sorts before "-1" and "12" sorts after "-9", so both count
			// as success.
			if ((strtest.compareTo("-1") >= 0 && strtest.compareTo("-9") <= 0)) {

				Message m = new Message();
				m.what = 1;
				handlerjihuo.sendMessage(m);
			} else {
				// The config row is updated before the success message is queued, so the date and
				// reply are saved before the handler moves on.
				UpdateConfigLastAuthenticDate();

				Message m = new Message();
				m.what = 2;
				handlerjihuo.sendMessage(m);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	// 数据库缓存 更新 LastAuthenticDate字段（最后验证时间）
	private void UpdateConfigLastAuthenticDate() {

		try {

			SQLiteDatabase mydatabase = SQLiteDatabase
					.openOrCreateDatabase(EACommon.GetConfigDB(), null);

			if (mydatabase.isOpen()) {

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式

				Calendar calendarnow = Calendar.getInstance();

				int yearnow = calendarnow.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, hence the +1 below.
				int monthnow = calendarnow.get(Calendar.MONTH);
				int daynow = calendarnow.get(Calendar.DAY_OF_MONTH);

				// 将当前时间转换为字符串并赋值（最后验证时间）
				DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
				String strnw = new StringBuilder().append(
						Integer.toString(yearnow)).append("-").append(
						Integer.toString(monthnow + 1)).append("-").append(
						Integer.toString(daynow)).toString();
				// Parsing and reformatting zero-pads the parts; for example, month index 2 becomes
				// "3" in strnw and then "03" in strd.
				String strd = dfdate.format(dfdate.parse(strnw));

				// 执行更新操作

				String strSql = "update TBL_Config set CFG_LastAuthenticDate = ?,CFG_Authentic = ?";

				// There is no WHERE clause, so every TBL_Config row gets the date and the full
				// activation reply.
				mydatabase.execSQL(strSql, new Object[] { strd, stractivemsg });

				mydatabase.close();
			}

		} catch (Exception e) {
			Log.e("tag:", e.getMessage());
		}

	}

	/**
	 * 判断是否设置密码
	 */
	private boolean checkpswstatebyconfig() {
		// 判断是否进行过密码的设置,0为没有设置过，其他为设置过密码
		String databaseFilename = EACommon.GetConfigDB();

		boolean blright = false;

		// With no config path the screen treats the app as unlocked.
		if (databaseFilename == null) {
			blright = false;
			return blright;

		} else {

			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);

			String[] col = new String[1];

			col[0] = "CFG_PwdLockingStatus";

			if (mydatabase.isOpen()) {
				try {

					Cursor curpswstate = mydatabase.query("TBL_Config", col,
							null, null, null, null, null);

					Integer intcount = curpswstate.getCount();
					curpswstate.moveToFirst();

					// Only the first row's CFG_PwdLockingStatus is read. An empty table or a null
					// value throws, and the method logs the error and returns false.
					String strstate = curpswstate.getString(0);

					curpswstate.close();

					mydatabase.close();

					// "0" means no password has been set; any other value counts as locked.
					if (strstate.equals("0")) {
						return false;
					} else {
						return true;
					}
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
				}

			}

		}

		return blright;

	}

	/** 描述：监听返回按钮，返回到上一个界面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press of Back is handled, not auto-repeats. The method returns false on
		// every path, including after it has routed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			boolean islocked = checkpswstatebyconfig();

			if (islocked) {
				Intent intent = new Intent(ActivationForm.this,
						CheckPassword.class);
				ActivationForm.this.startActivity(intent);
				finish();

			} else {

				Intent intent = new Intent(ActivationForm.this, SetEMain.class);
				ActivationForm.this.startActivity(intent);

				finish();

			}

		}

		return false;
	}

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();

	}

	/**
	 * 从注册界面返回 激活界面 完毕之后的 界面跳转
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// Only reply code 1 with RESULT_OK passes an OK result back to whoever started this screen
		// and closes it.
		if (resultCode == RESULT_OK && requestCode == 1) {

			// 回到登陆页面 的 操作

			Intent intent1 = new Intent();

			ActivationForm.this.setResult(RESULT_OK, intent1);

			finish();

		}

	}

}
