/*
 * Asks the user whether to update, then on a worker thread queries a SOAP web service for a newer
 * build, downloads the package to external storage and opens it with the system installer. The
 * worker and the UI talk only through the handler: codes 0 to 2 drive the download progress views,
 * 3 and 4 report the version check, and -1 shows an error text. fileSize and downLoadFileSize are
 * written by the worker and read by the handler on the UI thread. The version check runs before
 * down_file, and setup_flie runs only if downloadOk was set.
 */
package seio.eaccount.setform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

import seio.test.set.R;

public class UpForm extends Activity {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static String URL = "http://www.update-server.example:8081/WS_IKJ.asmx";
	private static final String METHOD_NAME = "GetUpdateInfo";
	private static String SOAP_ACTION = "http://tempuri.org/GetUpdateInfo";
	String fileNa;
	String fileEx;
	ProgressDialog m_pDialog;
	ProgressBar progressBar;
	TextView percentText;
	TextView progressLabel;
	boolean needUpdate;
	int downLoadFileSize;
	String filename;
	int fileSize;
	boolean downloadOk;

	/**
	 * Created as a field, so it is bound to the thread that builds the activity, and view updates
	 * happen there. Case 0 sets the bar maximum to the content length and falls into case 1, which
	 * shows the percentage: 512 of 2048 bytes gives 512*100/2048 = 25. Multiplying before dividing
	 * keeps integer division from rounding everything to 0.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					progressBar.setMax(fileSize);
					// fall through to update the progress display
				case 1:
					progressBar.setProgress(downLoadFileSize);
					int result = downLoadFileSize * 100 / fileSize;
					percentText.setText(result + "%");
					break;
				case 2:
					Toast.makeText(UpForm.this, "文件下载完成", Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.GONE);
					progressLabel.setVisibility(View.GONE);
					percentText.setVisibility(View.GONE);
					break;
				// Reveals the progress views that onCreate hid and closes the version-check
				// spinner.
				case 3:
					Toast.makeText(UpForm.this, "已有最新版本请下载更新", Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.VISIBLE);
					progressLabel.setVisibility(View.VISIBLE);
					percentText.setVisibility(View.VISIBLE);
					m_pDialog.dismiss();
					break;
				case 4:
					Toast.makeText(UpForm.this, "没有最新版本，不用更新", Toast.LENGTH_LONG).show();
					m_pDialog.dismiss();
					break;
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(UpForm.this, error, Toast.LENGTH_LONG).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upfrom);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		progressBar.setBackgroundColor(getTitleColor());
		// The progress views stay hidden until a newer version is reported through message 3.
		progressBar.setVisibility(View.GONE);
		percentText = (TextView) findViewById(R.id.dis);
		progressLabel = (TextView) findViewById(R.id.tx);
		progressLabel.setVisibility(View.GONE);
		percentText.setVisibility(View.GONE);

		// Nothing runs until the user confirms; the negative button does nothing and leaves the
		// activity open.
		new AlertDialog.Builder(this).setTitle("是否下载更新？").setPositiveButton(
				"是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						m_pDialog = new ProgressDialog(UpForm.this);
						m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						m_pDialog.setTitle("正在核对版本号");
						m_pDialog.setMessage("请稍等");
						m_pDialog.setIndeterminate(false);
						m_pDialog.setCancelable(true);
						m_pDialog.show();
						// Network and file I/O run off the UI thread; the five-second sleep keeps
						// the spinner up before the version check starts.
						new Thread() {
							public void run() {
								try {
									sleep(5000);
									needUpdate = CheckVersion();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// needUpdate keeps its default false if the sleep is interrupted,
								// which leads to finish().
								if (needUpdate) {
									try {
										down_file(
												"http://www.update-server.example/Products/FileDownload/app/iaccounting_lephone.apk",
												Environment.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone/");
									} catch (Exception e) {
										e.printStackTrace();
									}
									// downloadOk is set only after the whole stream is written, so
									// a failed download never reaches the installer.
									if (downloadOk)
										setup_flie();
								} else {
									finish();
								}
							}
						}.start();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}

	public void Uninstall() {
		// 通过程序的包名创建URI
		Uri packageURI = Uri.parse("package:seio.test.set.iaccounting_lephone");
		// 创建Intent意图
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
		// 执行卸载程序
		startActivity(intent);
	}

	/**
	 * The path matches the directory and last URL segment that down_file uses for the URL in
	 * onCreate. The package-archive MIME type lets the system installer take the ACTION_VIEW
	 * intent.
	 */
	public void setup_flie() {
		// 安装

		String fileName = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/ekj_lephone"
				+ "/iaccounting_lephone.apk";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + fileName),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * The file is saved as path plus the last URL segment; for example,
	 * ".../app/iaccounting_lephone.apk" gives iaccounting_lephone.apk. path is concatenated
	 * directly, so it must end with a separator.
	 */
	public void down_file(String url, String path) {
		InputStream is = null;
		FileOutputStream fos = null;
		downloadOk = false;
		try {
			filename = url.substring(url.lastIndexOf("/") + 1);
			URL myURL = new URL(url);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			this.fileSize = conn.getContentLength();
			// getContentLength returns -1 when the length is unknown. Such a response is rejected
			// because the handler divides by fileSize.
			if (this.fileSize <= 0)
				throw new RuntimeException("无法获知文件大小 ");
			if (is == null)
				throw new RuntimeException("stream is null");
			// Creates any missing parent directories; the result is ignored, so a failure shows up
			// when the FileOutputStream is opened.
			new File(path).mkdirs();
			fos = new FileOutputStream(path + filename);
			byte buf[] = new byte[1024];
			downLoadFileSize = 0;
			// Sent before any chunk, so the bar maximum is set before progress arrives.
			sendMsg(0);
			do {
				int numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;
				// One progress message per chunk of up to 1024 bytes.
				sendMsg(1);
			} while (true);
			fos.close();
			downloadOk = true;
			sendMsg(2);
		} catch (Exception ex) {
			// Any failure only logs, leaving downloadOk false; no message is sent, so the progress
			// views keep their last state.
			Log.e("tag", "error: " + ex.getMessage(), ex);
		} finally {
			try { if (fos != null) fos.close(); } catch (Exception e) { }
			try { if (is != null) is.close(); } catch (Exception e) { }
		}
	}

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Sends the installed versionCode as _Edition, with _Version fixed at 2, to GetUpdateInfo. A
	 * nonzero integer reply means an update is available.
	 */
	private boolean CheckVersion() {
		int newcurVersion;
		boolean canUpdate = true;
		try {
			PackageInfo packInfo = null;
			packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int curVersion = packInfo.versionCode;

			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

			rpc.addProperty("_Version", 2);
			rpc.addProperty("_Edition", curVersion);

			AndroidHttpTransport ht = new AndroidHttpTransport(URL);
			ht.debug = true;
			// 110 is ksoap2's SOAP 1.1 envelope version.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					110);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ht.call(SOAP_ACTION, envelope);

			Object detail = (Object) envelope.bodyIn;

			// The result is read by property name, turned into a String and parsed. A non-numeric
			// reply throws and ends in the catch below with canUpdate false.
			Object value = ((SoapObject) detail).getProperty("GetUpdateInfoResult");
			String str = String.valueOf(value);
			newcurVersion = Integer.valueOf(str).intValue();

			if (newcurVersion != 0) {
				sendMsg(3);
			} else {
				sendMsg(4);
				canUpdate = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The spinner must be closed here because neither message 3 nor message 4 was sent.
			m_pDialog.dismiss();
			canUpdate = false;
		}
		return canUpdate;
	}
}
