/*
 * Sends an email from a form whose subject and body come prefilled from the launching intent's
 * extras. The click listener checks that the fields are filled and that both addresses have a
 * rough email shape. It then shows a non-cancelable spinner and starts a worker that picks an SMTP
 * host from the sender's provider name and sends through SendMail. The worker reports 0 for
 * success or 1 for failure to the handler, which shows a toast and closes the spinner. onDestroy
 * also closes the spinner if the activity goes away first.
 */
package seio.eaccount.setform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import seio.eaccount.common.SendMail;
import seio.test.set.R;

public class weibosendemail extends Activity {

	EditText txtsend, txtreceive, txtsendpsw, txtbody, txtsubject;
	ImageButton btnsend;
	ProgressDialog mDialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.sendemail);
		// Expects "subject" and "body" extras; they fill the fields that onStart later binds as
		// txtsubject and txtbody.
		Bundle bundle = this.getIntent().getExtras();
		((EditText) this.findViewById(R.id.subject)).setText(bundle.getString("subject"));
		((EditText) this.findViewById(R.id.content)).setText(bundle.getString("body"));
	}

	@Override
	protected void onDestroy() {
		if (mDialog1 != null)
			mDialog1.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Views are bound in onStart, which runs after onCreate and again on each restart.
		txtsend = (EditText) this.findViewById(R.id.send);
		txtreceive = (EditText) this.findViewById(R.id.receive);
		txtsendpsw = (EditText) this.findViewById(R.id.sendpsw);
		btnsend = (ImageButton) this.findViewById(R.id.btnsendemail);
		btnsend.setOnClickListener(btnsend_onclick);
		txtbody = (EditText) this.findViewById(R.id.content);
		txtsubject = (EditText) this.findViewById(R.id.subject);
	}

	private View.OnClickListener btnsend_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			final String strsend = txtsend.getText().toString().trim();
			final String strreceive = txtreceive.getText().toString().trim();
			final String strsendpsw = txtsendpsw.getText().toString().trim();
			// Fields are checked in order, and only the first empty one is reported.
			if (strsend.length() == 0) {
				DisplayToast("发件邮箱不能为空");
			} else if (strreceive.length() == 0) {
				DisplayToast("收件邮箱不能为空");
			} else if (strsendpsw.length() == 0) {
				DisplayToast("发件邮箱密码不能为空");
			} else {
				int dotIndex = strsend.lastIndexOf(".");
				int atIndex = strsend.lastIndexOf("@");
				if (dotIndex > atIndex && dotIndex != -1 && atIndex > 0) {
					dotIndex = strreceive.lastIndexOf(".");
					atIndex = strreceive.lastIndexOf("@");
					if (dotIndex > atIndex && dotIndex != -1 && atIndex > 0) {
						// Non-cancelable, so it stays up until the handler closes it.
						mDialog1 = new ProgressDialog(weibosendemail.this);
						mDialog1.setTitle("发送邮件");
						mDialog1.setMessage("请稍等");
						mDialog1.setIndeterminate(true);
						mDialog1.setCancelable(false);
						mDialog1.show();
						new Thread() {
							public void run() {
								// mail provider name: the part between '@' and the next '.'
								String sendname = strsend.substring(strsend.indexOf("@") + 1,
										strsend.indexOf(".", strsend.indexOf("@")));
								String strSMTP = "";
								if (sendname.equals("hotmail"))
									strSMTP = "smtp.live.com";
								else if (sendname.equals("yahoo"))
									strSMTP = "smtp.mail.yahoo.com";
								else if (sendname.equals("126"))
									strSMTP = "smtp.126.com";
								else if (sendname.equals("163"))
									strSMTP = "smtp.163.com";
								else if (sendname.equals("gmail"))
									strSMTP = "smtp.gmail.com";
								else if (sendname.equals("sina"))
									strSMTP = "smtp.sina.com";
								else if (sendname.equals("sohu"))
									strSMTP = "smtp.sohu.com";
								else if (sendname.equals("qq"))
									strSMTP = "smtp.qq.com";
								else if (sendname.equals("wxseio"))
									strSMTP = "mail.corp-mail.example";
								String mailbody = txtbody.getText().toString().trim();
								SendMail themail = new SendMail(strSMTP, strsend,
										strsendpsw);
								// Only these two providers get setSSLSecurity with a port string;
								// other providers skip that call.
								if (strsend.contains("@gmail.com")) {
									themail.setSSLSecurity("465");
								} else if (strsend.contains("@hotmail.com")) {
									themail.setSSLSecurity("587");
								}
								themail.setNeedAuth(true);
								// Each setter must return true before the next runs. Any false, or
								// a failed sendout, falls through to message 1; only a successful
								// send posts 0 and returns early.
								if (themail.setSubject(txtsubject.getText().toString())) {
									if (themail.setBody(mailbody)) {
										if (themail.setTo(strreceive)) {
											if (themail.setFrom(strsend)) {
												Log.i("SENDBEGIN", "11111111111111111");
												if (themail.sendout()) {
													Log.i("SENDEND", "22222222222222222");
													handler.sendEmptyMessage(0);
													return;
												}
											}
										}
									}
								}
								handler.sendEmptyMessage(1);
							}
						}.start();
					} else {
						DisplayToast("收件邮箱格式不正确");
					}
				} else {
					DisplayToast("发件邮箱格式不正确");
				}
			}
		}
	};

	/**
	 * Treats what == 0 as success and any other value as failure. isShowing guards against closing
	 * a spinner that is already gone.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DisplayToast(msg.what == 0 ? "邮件发送成功！" : "邮件发送失败");
			if (mDialog1 != null && mDialog1.isShowing())
				mDialog1.dismiss();
		}
	};

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(weibosendemail.this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Closes the form without sending.
	 */
	public void back_Click(View caller) {
		this.finish();
	}
}
