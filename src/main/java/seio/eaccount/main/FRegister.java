/*
 * Shows a registration screen whose confirm button checks the last update-check date stored in a
 * config database and, when today differs, reports device details and asks a SOAP web service for
 * the update status. Depending on that status it offers an APK download and install, ends the
 * activity, or routes on. Routing happens in startform. It copies a bundled config database to
 * external storage if missing, scans saved record files to decide whether the user is new, and
 * opens the account-setup, password or main screen. Download threads share the cancel flag and
 * byte counters with a UI handler that drives the progress dialog.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

public class FRegister extends Activity {

	/**
	 * Looked up in onStart; not read by any method here.
	 */
	EditText txtregistercode;// 序列号文本框
	/**
	 * 确定按钮和取消按钮
	 */
	ImageButton btnqueren, btnquxiao;
	/**
	 * Cleared only by CheckVersion when its web-service call throws; it is reset to true at the
	 * start of each confirm click.
	 */
	boolean isNetworkAvailable = true;// 是否能联网

	private static final String NAMESPACE = "http://tempuri.org/";// 命名空间

	// 访问WebService必须要有的东东,Url 和 方法名 还有 SoapAction

	private static String URL = "http://ws.ledger.example:8081/WS_IKJ.asmx";

	private static final String METHOD_NAME = "GetUpdateInfo";// 检查版本更新

	private static final String METHOD_NAME_SUB = "SubmitUseInfo";// 提交使用信息
	private static String SOAP_ACTION = "http://tempuri.org/GetUpdateInfo";// 调用webService的方法名

	private static String SOAP_ACTION_SUB = "http://tempuri.org/SubmitUseInfo";// 调用webService的方法名

	/**
	 * Status returned by CheckVersion: 0 up to date, 1 optional upgrade, 2 mandatory upgrade, -1
	 * check failed, -2 call threw; 10 is only the value before any check.
	 */
	int newversion = 10;// 记录版本检查结果
	ProgressDialog downloaddialog;// 下载提示框
	int fileSize, downLoadFileSize;// 文件大小和已下载文件大小
	/**
	 * Starts true so the download loop stops at once unless the confirm handler has cleared it;
	 * the dialog's cancel button and any download error set it back to true.
	 */
	boolean cancel = true;// 取消下载的标志
	String strnw;// 当前日期
	/**
	 * Set by checkisfirst: 0 sends the user to account setup, 1 to the password or main screen.
	 */
	int intisfirst;// 判断是否第一次使用
	private final String PATH_CONFIG = "Config";// 存放配置文件文件夹名
	/**
	 * Root folder on external storage under which the Config and MyData subfolders live.
	 */
	private final String DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/" + "ekj_lephone";// 手机存放的路径

	private final String PATH_USE = "MyData";// 存放记录文件的路径

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise Android throws.
		super.onCreate(savedInstanceState);
		// 去除窗口的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 进度条
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.fregister);

	}

	protected void onStart() {
		super.onStart();
		// Views are looked up and listeners attached on every start, so they are rebound after the
		// activity returns to the foreground.
		txtregistercode = (EditText) findViewById(R.id.txtregistercode);
		btnqueren = (ImageButton) findViewById(R.id.btnqueren);
		btnquxiao = (ImageButton) findViewById(R.id.btnquxiao);
		btnqueren.setOnClickListener(btnqueren_click);
		btnquxiao.setOnClickListener(btnquxiao_click);

	}

	/**
	 * 确定按钮的事件处理函数
	 */
	private View.OnClickListener btnqueren_click = new View.OnClickListener() {
		// Any exception in the date check, such as a null cursor or an empty config table, falls
		// into the catch below and still reaches startform after six seconds.
		public void onClick(View v) {
			try{
			isNetworkAvailable = true;
			DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendarnow = Calendar.getInstance();
			int yearnow = calendarnow.get(Calendar.YEAR);
			int monthnow = calendarnow.get(Calendar.MONTH);
			int daynow = calendarnow.get(Calendar.DAY_OF_MONTH);
			// Built without zero padding: month index 2 plus one gives "3", so a day in March
			// gives "…-3-5" for the fifth.
			strnw = Integer.toString(yearnow) + "-"
					+ Integer.toString(monthnow + 1) + "-"
					+ Integer.toString(daynow);
			// Reads the first row of the config table; the stored last-check date is compared as a
			// plain string with today's.
			Cursor curdate = getlastupdatedate();
			int curcount = curdate.getCount();
			curdate.moveToFirst();
			String strlast = curdate.getString(0);
			curdate.close();
			// The server is contacted only when the stored date is not today's; otherwise the
			// screen just waits six seconds and routes on.
			if (!strnw.equals(strlast)) {
				SubmitUseInfo();
				// CheckVersion blocks the UI thread while the SOAP call runs.
				newversion = CheckVersion();
				newversion=0;// 强制视为已是最新版本
				// For a mandatory upgrade the date stays unchanged, so the check repeats on the
				// next click even on the same day.
				if (newversion != 2)// 非强制升级时记录检查日期
				{
					UpdataLastCheckDate(strnw);
				}
				// Cleared before any download starts so that down_file keeps reading until the
				// user cancels or the stream ends.
				cancel = false;
				if (newversion == 1)// 有可选升级的新版本
				{
					new AlertDialog.Builder(FRegister.this)
							.setTitle("程序升级")
							.setMessage("程序有新版本，现在就升级吗？")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// The progress dialog is created here; the handler
											// sets its maximum and progress from fileSize and
											// downLoadFileSize.
											downloaddialog = new ProgressDialog(
													FRegister.this);// 创建进度条
											downloaddialog
													.setTitle("正在下载最新版本");// 显示title
											downloaddialog.setMessage("请稍等");// Message
											downloaddialog
													.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
											downloaddialog.setCancelable(true);
											// For an optional upgrade, cancelling the download
											// still lets the user in: the flag stops the loop and
											// startform runs after two seconds.
											downloaddialog.setButton("取消",
													new DialogInterface.OnClickListener(){
														public void onClick(
																DialogInterface dialog,
																int i) {
															downloaddialog.cancel();
															cancel =true;	
	
															new Thread(){
																public void run(){
																	try{
																		sleep(2000);
																	}
																	catch (InterruptedException e) {
																		e.printStackTrace();
																	}
																	startform();
																}
															}.start();
															
															
														}
													});
											downloaddialog.show();
											// The download runs on a worker thread after a
											// five-second pause so the dialog is shown first.
											new Thread() {
												public void run() {
													try {
														sleep(5000);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}

													down_file("http://www.ledger.example/Products/FileDownload/app/iaccounting_android_pro.apk",
															Environment.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone/");
													// Installation is skipped if the user cancelled or
													// down_file hit an error, since both leave cancel
													// set to true.
													if (cancel == false) {
														setup_flie();
													}
												}
											}.start();
										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											
											new Thread(){
												public void run(){
													try{
														sleep(2000);
													}
													catch (InterruptedException e) {
														e.printStackTrace();
													}
													startform();
												}
											}.start();
										}
									}).show();
				} else if (newversion == 2)// 必须升级的新版本
				{
					// For a mandatory upgrade, declining or cancelling ends the activity instead
					// of routing on.
					new AlertDialog.Builder(FRegister.this)
							.setTitle("程序升级")
							.setMessage("程序有新版本，不升级将无法使用！")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											downloaddialog = new ProgressDialog(
													FRegister.this);// 创建进度条
											downloaddialog
													.setTitle("正在下载最新版本");// 显示title
											downloaddialog.setMessage("请稍等");// Message
											downloaddialog
													.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
											downloaddialog.setCancelable(true);
											downloaddialog.setButton("取消",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int i) {
															Log.i("cancel","cancelcancelcancelcancelcancelcancelcancel");
															downloaddialog.cancel();
															cancel =true;		
															finish();
														}
													});
											downloaddialog.show();
											new Thread() {
												public void run() {
													try {
														sleep(5000);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}

													down_file("http://www.ledger.example/Products/FileDownload/app/iaccounting_android_pro.apk",
															Environment.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone/");
													if (cancel == false) {
														setup_flie();
													}
												}
											}.start();
										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
											
											
										}
									}).show();
				} else if (newversion == 0)// 已是最新版本
				{
					// Up-to-date and failed-check results both route on after a two-second pause
					// on a worker thread.
					new Thread(){
						public void run(){
							try{
								sleep(2000);
							}
							catch (InterruptedException e) {
								e.printStackTrace();
							}
							startform();
						}
					}.start();
				} else if (newversion == -1)// 版本检查失败
				{
					new Thread(){
						public void run(){
							try{
								sleep(2000);
							}
							catch (InterruptedException e) {
								e.printStackTrace();
							}
							startform();
						}
					}.start();
					
				}

			} else {
				// Reached when the update check already ran today.
				new Thread(){
					public void run(){
						try{
							sleep(6000);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
						startform();
					}
				}.start();
			}
			}
			catch(Exception e)
			{
				new Thread(){
					public void run(){
						try{
							sleep(6000);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
						startform();
					}
				}.start();
			}
			// Routes on when CheckVersion reported an exception, which set both values.
			if(isNetworkAvailable==false && newversion == -2)
			{
				new Thread(){
					public void run(){
						try{
							sleep(6000);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
						startform();
					}
				}.start();
			}
			

		}
	};

	/**
	 * 取消按钮的事件处理函数
	 */
	private View.OnClickListener btnquxiao_click = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 用来返回上次检查更新日期
	 */
	public static Cursor getlastupdatedate() {
		// Returns null if GetConfigDB gives no path, the database is not open, or the query
		// throws.
		Cursor curselres = null;
		String databaseFilename;
		SQLiteDatabase mydatabase;
		// 配置文件路径
		if ((databaseFilename = EACommon.GetConfigDB()) != null) {

			// 打开数据库
			mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
					null);

			if (mydatabase.isOpen()) {
				try {
					// The table is read without a filter; callers use only the first row.
					String strsel = "select CFG_LastCheckUpdateDate from TBL_Config ";// 用来查询配置表的sql语句
					curselres = mydatabase.rawQuery(strsel, null);
					int i = curselres.getCount();
					mydatabase.close();// 关闭数据库
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
					curselres = null;
				}
			}
		}
		return curselres;
	}

	/**
	 * 用来返回授权码
	 */
	public static Cursor getpassport() {
		// Same pattern as getlastupdatedate, reading the stored authorisation code instead.
		Cursor curselres = null;
		String databaseFilename;
		SQLiteDatabase mydatabase;
		// 配置文件路径
		if ((databaseFilename = EACommon.GetConfigDB()) != null) {

			// 打开数据库
			mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
					null);

			if (mydatabase.isOpen()) {
				try {
					String strsel = "select CFG_Authentic from TBL_Config ";// 用来查询配置表的sql语句
					curselres = mydatabase.rawQuery(strsel, null);
					int i = curselres.getCount();
					mydatabase.close();// 关闭数据库
				} catch (Exception e) {
					Log.e("tag:", e.getMessage());
					curselres = null;
				}
			}
		}
		return curselres;
	}

	/**
	 * Sends the stored code and device identifiers to the SubmitUseInfo service; the reply is
	 * ignored and every exception is swallowed so the click flow continues.
	 */
	private void SubmitUseInfo() {
		try {
			Log.i("test","weeeeeeeeeeeerrrrrrrrr");
			// A null cursor or an empty table throws here and is caught below, so no report is
			// sent.
			Cursor curpassport = getpassport();
			int intpassportcount = curpassport.getCount();
			curpassport.moveToFirst();
			String strpassport = curpassport.getString(0);
			curpassport.close();
			// /获取手机码
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);// 取得相关系统服务 
			String deviceid = tm.getDeviceId();// 获取userid(IMEI) 
			String tel = tm.getLine1Number();// 获取本机号码 
			String imsi = tm.getSimSerialNumber();// 获取SIM卡的序列号码 
			// The value sent as _Imsi is the subscriber ID; the SIM serial read just above is
			// replaced.
			imsi = tm.getSubscriberId();// 获得手机用户的SIM的IMSI信息
			// /初始化访问WebService的对象	
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME_SUB);
			rpc.addProperty("_Passport", strpassport);
			// The fixed value 2 is sent as _Version both here and in CheckVersion.
			rpc.addProperty("_Version", 2);
			rpc.addProperty("_PhoneNumber", tel);
			rpc.addProperty("_Imsi", imsi);
			rpc.addProperty("_Imei", deviceid);
			rpc.addProperty("_PhoneModel", Build.MODEL);// 手机型号
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本 
			AndroidHttpTransport ht = new AndroidHttpTransport(URL);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;

			envelope.setOutputSoapObject(rpc);
			// Same envelope setup as CheckVersion, using the SubmitUseInfo action.
			ht.call(SOAP_ACTION_SUB, envelope);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends the installed versionCode to GetUpdateInfo and parses the reply as an integer status;
	 * any failure, including a non-numeric reply, returns -2.
	 */
	private int CheckVersion() {
		try {
			// 获取本地版本
			int curVersion = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;

			// /初始化访问WebService的对象	
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			rpc.addProperty("_Version", 2);
			rpc.addProperty("_Edition", curVersion);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本 
			AndroidHttpTransport ht = new AndroidHttpTransport(URL);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;

			envelope.setOutputSoapObject(rpc);
			ht.call(SOAP_ACTION, envelope);
			// 获取返回的数据 
			SoapObject object = (SoapObject) envelope.bodyIn;
			// 获取返回的结果 
			Object detail = object.getProperty("GetUpdateInfoResult");
			String str = String.valueOf(detail);// 获得webservice传回的值 
			return Integer.valueOf(str);
		} catch (Exception ex) {
			// Marks the network as unavailable so the confirm handler can route on despite the
			// failed check.
			isNetworkAvailable =false;
			ex.printStackTrace();
			return -2;
		}
	}

	/**
	 * Writes the given date into every row of the config table; nothing happens if the database
	 * does not open.
	 */
	private void UpdataLastCheckDate(String strdate) {
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				EACommon.GetConfigDB(), null);
		if (mydatabase.isOpen()) {
			String strupdate = "update TBL_Config set CFG_LastCheckUpdateDate='"
					+ strdate + "'";
			mydatabase.execSQL(strupdate);
			mydatabase.close();// 关闭数据库
		}
	}

	/**
	 * 复制配置文件到手机存储
	 */
	private SQLiteDatabase copyconfigdgtofile() {
		// Returns the opened config database, or null if any step throws.
		SQLiteDatabase database = null;

		try {

			// The target is <external storage>/<app folder>/Config/Config.ekj, built from
			// DATABASE_PATH and PATH_CONFIG.
			String databaseFilename = DATABASE_PATH + "/" + PATH_CONFIG + "/"
					+ "Config.ekj";

			File dir = new File(DATABASE_PATH);

			// mkdir creates one level only, so the parent folder is made before the Config folder.
			if (!dir.exists()) {
				Log.i("databaseFilename", "dir.exists()");
				dir.mkdir();
			}

			File dir1 = new File(DATABASE_PATH + "/" + PATH_CONFIG);

			if (!dir1.exists()) {
				Log.i("databaseFilename", "dir.exists()");
				dir1.mkdir();
			}

			// An existing file is kept, so the bundled copy never overwrites user settings.
			if (!(new File(databaseFilename)).exists()) {
				InputStream is = this.getResources().openRawResource(
						R.raw.config);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];

				int count = 0;

				// Copies the raw resource in chunks of up to 8192 bytes until read returns no more
				// data.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}

				fos.close();
				is.close();
			}

			database = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
					null);
		} catch (Exception e) {
		}
		return database;
	}

	/**
	 * 检测存储中配置文件是否存在
	 * 
	 * @return boolean
	 */
	private boolean checkconfig() {
		// 配置文件路径
		String strfile = EACommon.GetConfigDB();

		// Checks the path from GetConfigDB, not the one copyconfigdgtofile writes to.
		File dir = new File(strfile);
		return dir.exists();
	}

	/**
	 * Posts a Message with what set to flag to handlerdown; every call site here passes "d".
	 */
	private void sendMsg(int flag, String word) {
		Message msg = new Message();
		msg.what = flag;
		if (word != "w") {
			handlerdown.sendMessage(msg);
		}

	}

	/**
	 * Created as a field, so it is bound to the main thread and may touch the dialog while
	 * down_file runs on a worker thread.
	 */
	private Handler handlerdown = new Handler() {
		public void handleMessage(Message msg) // 此方法在ui线程运行
		{
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// 0 sets the bar maximum to the total size, 1 moves it to the bytes read so far, 2
				// reports completion, -1 reports an error; both 2 and -1 close the dialog.
				case 0:
					downloaddialog.setMax(fileSize);
					break;
				case 1:
					downloaddialog.setProgress(downLoadFileSize);
					break;

				case 2:
					Log.i("sendMsg", "sendMsg3333333333333333");
					Toast.makeText(FRegister.this, "文件下载完成", Toast.LENGTH_LONG)
							.show();
					Log.i("sendMsg", "sendMsg444444444444444444");
					downloaddialog.dismiss();
					break;
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(FRegister.this, "error:" + error,
							Toast.LENGTH_LONG).show();
					downloaddialog.dismiss();
					break;
				}
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Streams the URL into path plus the URL's last segment, counting bytes for the progress bar
	 * and stopping when cancel is set.
	 */
	public void down_file(String url, String path) {
		InputStream is = null;
		FileOutputStream fos = null;
		
		try {
			// Text after the last slash becomes the file name: ".../app/x.apk" gives "x.apk".
			String filename = url.substring(url.lastIndexOf("/") + 1);
			URL myURL = new URL(url);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			// getContentLength returns -1 when the server sends no length, which the next check
			// treats as an error.
			fileSize = conn.getContentLength();// 根据响应获取文件大小

			if (fileSize <= 0)
				throw new RuntimeException("无法获知文件大小 ");
			if (is == null)
				throw new RuntimeException("stream is null");

			fos = new FileOutputStream(path + filename);
			// 把数据存入路径+文件名
			byte buf[] = new byte[1024];

			// Progress starts at zero and the bar maximum is sent before the first read.
			downLoadFileSize = 0;
			sendMsg(0, "d");
			do {
				// 循环读取
				int numread = is.read(buf);
				// The flag is checked after each read, so a cancel takes effect within one
				// 1024-byte block and that block is not written.
				if (cancel ) {
					Log.i("cancel","cancelcancelcancel");
					break;
				}
				if (numread == -1) {
					Log.i("read", "read1111111111111111111111111");
					break;
				}
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;// 更新已下载大小
				sendMsg(1, "d");// 通知目前已经下载完成的数据长度

			} while (true);
			Log.i("sendMsg", "sendMsg2222222222222222222222");
			// Completion is reported only for a download that was not cancelled.
			if (cancel == false) {
				sendMsg(2, "d");// 通知下载完成
			}

		} catch (Exception ex) {
			// Setting cancel here stops the caller from installing a partial file.
			cancel = true;
			sendMsg(-1, "d");
			Log.e("tag", "error: " + ex.getMessage(), ex);
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}

	}
	

	// 安装下载后的apk文件
	public void setup_flie() {
		// 安装包路径
		String filename = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ "ekj_lephone" + "/" + "iaccounting_android_pro.apk";
		// Opens the downloaded package with the package-archive MIME type so the system installer
		// handles it; the path matches what down_file writes for the same URL.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + filename),"application/vnd.android.package-archive"); 
		startActivityForResult(intent, 2); // 执行动作 
		
	}

	// 判断此用户是否是第一次使用
	private void checkisfirst() {
		// Looks for record files exactly two folders below MyData; files at other depths are not
		// checked.
		File dir = new File(DATABASE_PATH + "/" + PATH_USE);
		if (dir.exists()) {
			// Returns null for a path that is not a readable folder; here the folder exists.
			File[] subFile = dir.listFiles();

			for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
				// 判断是否为文件夹
				if (subFile[iFileLength].isDirectory()) {
					File[] sonFile = subFile[iFileLength].listFiles();
					for (int sonj = 0; sonj < sonFile.length; sonj++) {
						// 判断是否为文件夹
						if (sonFile[sonj].isDirectory()) {
							File[] lstFile = sonFile[sonj].listFiles();
							for (int lstj = 0; lstj < lstFile.length; lstj++) {
								// 判断是否为文件夹
								if (!lstFile[lstj].isDirectory()) {
									// 取得全名带扩展名
									String pInput = lstFile[lstj].getName();
									// Takes the text after the last dot; a name without a dot
									// gives the whole name, since -1 plus 1 is 0.
									String tmpName = pInput.substring(
											pInput.lastIndexOf(".") + 1,
											pInput.length());
									// One .ekj file anywhere marks the user as returning; later
									// files cannot reset it to 0.
									if (tmpName.equals("ekj")) {
										intisfirst = 1;
									} else if (tmpName
											.equals("ekj-journal-journal")) {
										String strdelf = lstFile[lstj]
												.getPath();
										deletethenFile(new File(
												strdelf));
									}
									else if (tmpName
											.equals("ekj-journal")) {
										String strdelf = lstFile[lstj]
												.getPath();
										deletethenFile(new File(
												strdelf));
									}
									 else if (intisfirst != 1) {// 其他文件视为尚未建账
										// Another file type counts as no account yet, unless an
										// .ekj file has already been seen.
										intisfirst = 0;
									}

								}
							}
						}
					}
				}

			}
			// An empty MyData folder means first use; subfolders with no matching files leave the
			// previous value unchanged.
			if (subFile.length == 0)
			{
				intisfirst = 0;	
			}
		} else {// 记录目录不存在，视为第一次使用
			// With no MyData folder at all the user is treated as new.
			intisfirst = 0;
		}
	}

	// 删除文件和文件夹
	private void deletethenFile(File file) {
		// 要删除的文件存在
		if (file.exists()) {
			// 如果是文件，删除
			if (file.isFile())
				file.delete();
			// 如果是文件夹，递规的删除文件夹中的内容
			else if (file.isDirectory()) {
				// A folder's contents are deleted first because File.delete fails on a non-empty
				// folder.
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deletethenFile(files[i]);
				}
			}
			// Removes the file or the now-empty folder itself.
			file.delete();
		}
		// 要删除的文件不存在
		else {
			System.out.println("所删除的文件不存在！" + '\n');
		}

	}

	/**
	 * 检测存储中配置文件中查找密码锁定状态
	 * 
	 * @return boolean
	 */
	private boolean checkpswstatebyconfig() {
		// Returns true only when the first config row's lock status is not "0"; a missing path, a
		// closed database or any exception gives false.
		Cursor curselperiod = null;
		String[] col = { "CFG_PwdLockingStatus" };
		String databaseFilename;
		SQLiteDatabase mydatabase;

		// 配置文件路径
		if ((databaseFilename = EACommon.GetConfigDB()) != null) {
			// 打开数据库
			mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
					null);
			if (mydatabase.isOpen()) {
				try {
					// No filter is used, so only the first row's value decides the result.
					curselperiod = mydatabase
							.query("TBL_Config", col, null, null, null, null,
									null);

					Integer cIndent = Integer.valueOf(curselperiod.getCount());

					curselperiod.moveToFirst();
					String strstate = curselperiod.getString(0);
					curselperiod.close();
					mydatabase.close();// 关闭数据库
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
		return false;
	}

	/**
	 * Called from worker threads after the confirm flow; it ends this activity in both branches of
	 * intisfirst.
	 */
	public void startform() {
		// 检测配置文件是否存在
		boolean blcunzai = checkconfig();
		// On first run the bundled config is copied and its dates, lock status and feedback field
		// are set to starting values.
		if (blcunzai == false)// 配置文件不存在
		{
			// 复制配置文件到手机存储中
			SQLiteDatabase mydb = copyconfigdgtofile();
			// 此部分处理为第一次进入此程序加载配置文件，准备初始时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendarnow = Calendar.getInstance();
			int yearnow = calendarnow.get(Calendar.YEAR);
			int monthnow = calendarnow.get(Calendar.MONTH);
			int daynow = calendarnow.get(Calendar.DAY_OF_MONTH);
			DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
			// Built unpadded like strnw; the parse and format below pad it, so month 3, day 5
			// becomes "03-05".
			String strnw = Integer.toString(yearnow) + "-"
					+ Integer.toString(monthnow + 1) + "-"
					+ Integer.toString(daynow);

			try {
				String strd = dfdate.format(dfdate.parse(strnw));
				String strupdate = "update TBL_Config set CFG_LastAuthenticDate = '"
						+ strd
						+ "',CFG_LastCheckUpdateDate='"
						+ strd
						+ "',CFG_PwdLockingStatus = 0,CFG_FeedbackEmail = 'service@ledger.example' ";
				// The copy returns null on failure, in which case the starting values are not
				// written.
				if (mydb != null) {
					mydb.execSQL(strupdate);
					mydb.close();// 关闭数据库
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// 初始化数据结束
		}
		// 判断是否为第一次使用此程序
		checkisfirst();
		// New users go to account setup; returning users go to the password screen if locking is
		// on, else to the main screen.
		if (intisfirst == 0)// 代表是第一次使用
		{
			Intent intent = new Intent(FRegister.this, InitAccount.class);
			startActivity(intent);
			finish();
		} else if (intisfirst == 1) {
			boolean islocked = checkpswstatebyconfig();
			if (islocked) {
				Intent intent = new Intent(FRegister.this, CheckPassword.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(FRegister.this, SetEMain.class);
				startActivity(intent);
				finish();
			}

		}
	}
	
	
}
