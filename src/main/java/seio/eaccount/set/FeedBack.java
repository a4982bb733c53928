/*
 * Sends a feedback mail from the configured sender to the feedback address stored in TBL_Config.
 * findViewById loads both addresses from the config database, shows the device model and Android
 * release, and sets a default subject; it runs from onCreate and again from onStart. The send
 * listener validates the addresses and the network, shows a progress dialog, and hands sending to
 * a worker thread. That thread posts the outcome to handler for the UI-thread toast and dismissal.
 * When sending, the recipient is read again from the database, not from the on-screen text.
 */
package seio.eaccount.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import seio.eaccount.common.EACommon;
import seio.eaccount.common.SendMail;
import seio.eaccount.setform.SetEmailManageForm;
import seio.test.set.R;

public class FeedBack extends Activity
{

	private ImageView comback;
	private TextView sender;
	private TextView receiver;
	private TextView content;
	private ImageView editCont;
	private TextView type;
	private ImageView btn_send;
	private EditText neirong;
	private int intyanchi = 200;
	private String contentText = "";

	/**
	 * Asks for a subject. OK copies the typed text, even when empty, into content, which the send
	 * thread uses as the subject.
	 */
	public View.OnClickListener edit = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(FeedBack.this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.accdlg, null);
			final EditText et_search = (EditText) layout.findViewById(R.id.searchC);
			dialog.setView(layout);
			dialog.setTitle("请输入主题");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String searchC = et_search.getText().toString();
					content.setText(searchC);
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});
			dialog.show();
		}
	};

	public View.OnClickListener send = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				// An empty sender sends the user to SetEmailManageForm to configure one.
				String sendEmail = sender.getText().toString().trim();
				if (sendEmail.length() == 0)
				{
					DisplayToast("发件邮箱不能为空");
					Intent intent = new Intent();
					intent.setClass(FeedBack.this, SetEmailManageForm.class);
					startActivity(intent);
				} else
				{

					int email1 = sendEmail.lastIndexOf(".");
					int email2 = sendEmail.lastIndexOf("@");
					if (email1 > email2 && email1 != -1 && email2 > 0)
					{

						String receEmail = receiver.getText().toString().trim();
						if (receEmail.length() == 0)
						{
							// This screen has no recipient edit dialog, so an empty recipient only
							// shows a toast.
							DisplayToast("收件邮箱不能为空");
						} else
						{
							int email11 = receEmail.lastIndexOf(".");
							int email22 = receEmail.lastIndexOf("@");
							if (email11 > email22 && email11 != -1 && email22 > 0)
							{
								if (!EACommon.isNetworkAvailable(FeedBack.this))
								{
									DisplayToast("请连接网络");
								} else
								{
									// Not cancelable. Only handler's dismiss closes it, once the
									// thread posts a result.
									mDialog1 = new ProgressDialog(FeedBack.this);
									mDialog1.setTitle("发送邮件");
									mDialog1.setMessage("请稍等");
									mDialog1.setIndeterminate(true);
									mDialog1.setCancelable(false);
									mDialog1.show();
									// Mail I/O runs off the UI thread. Any false step posts 1
									// and returns, so the success toast follows only a
									// successful sendout().
									new Thread()
									{
										@Override
										public void run()
										{
											// Re-reads the configuration: [0] feedback address,
											// [1] sender, [2] password, [3] SMTP host.
											String[] emailInfo = GetEmail();
											if (emailInfo != null)
											{
												String mailbody = neirong.getText().toString().trim();
												SendMail themail = new SendMail(emailInfo[3], emailInfo[1],
														emailInfo[2]);
												themail.setNeedAuth(true);
												if (!themail.setSubject(content.getText().toString()))
												{
													handler.sendEmptyMessage(1);
													return;
												}
												if (!themail.setBody(mailbody))
												{
													handler.sendEmptyMessage(1);
													return;
												}
												if (!themail.setTo(emailInfo[0]))
												{
													handler.sendEmptyMessage(1);
													return;
												}
												if (!themail.setFrom(emailInfo[1]))
												{
													handler.sendEmptyMessage(1);
													return;
												}
												Log.i("SENDBEGIN", "11111111111111111");
												if (!themail.sendout())
												{
													handler.sendEmptyMessage(1);
													return;
												}
												Log.i("SENDEND", "22222222222222222");
											}
											handler.sendEmptyMessage(0);
										}
									}.start();
								}
							} else
							{
								DisplayToast("收件邮箱格式不正确");
							}
						}
					} else
					{
						// A malformed sender also leads to the settings screen, so it can be
						// corrected there.
						DisplayToast("发件邮箱格式不正确");
						Intent intent = new Intent();
						intent.setClass(FeedBack.this, SetEmailManageForm.class);
						startActivity(intent);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				DisplayToast("请连接网络");
			}
		}
	};

	/**
	 * Set in send before the worker starts, so handler finds it assigned.
	 */
	ProgressDialog mDialog1;
	/**
	 * Created on the UI thread, so handleMessage runs there. What 0 means sent; any other value
	 * only dismisses the dialog.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			if (msg.what == 0)
			{
				DisplayToast("邮件发送成功！");
			}
			mDialog1.dismiss();
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must precede setContentView for the features to apply.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		this.setContentView(R.layout.feedback);

		comback = (ImageView) this.findViewById(R.id.comback);
		comback.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// findViewById is also called from onStart, which resets the subject on every start.
		findViewById();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Reloads the addresses, so changes saved in SetEmailManageForm appear on return.
		findViewById();
	}

	/**
	 * Overloads the framework method by taking no arguments. It reads the first config row, then
	 * wires the views.
	 */
	public void findViewById()
	{

		Cursor csEmail = this.GetEmailStr();
		String sentIn = "";
		String sentTo = "";
		if (csEmail != null && csEmail.getCount() > 0)
		{
			csEmail.moveToFirst();
			// A NULL column comes back as the text "null" through String.valueOf, and is cleared
			// below.
			sentIn = String.valueOf(csEmail
					.getString(csEmail.getColumnIndex("CFG_FeedbackEmail")));
			sentTo = String.valueOf(csEmail
					.getString(csEmail.getColumnIndex("CFG_SendEmail")));
		}

		if (csEmail != null)
		{
			csEmail.close();
		}
		sender = (TextView) this.findViewById(R.id.send);
		receiver = (TextView) this.findViewById(R.id.receive);
		content = (TextView) this.findViewById(R.id.contenttext);
		content.setText("i会计反馈意见提交");
		editCont = (ImageView) this.findViewById(R.id.content);
		editCont.setOnClickListener(edit);
		btn_send = (ImageView) this.findViewById(R.id.fasong);
		btn_send.setOnClickListener(send);
		neirong = (EditText) this.findViewById(R.id.neirong);
		// Turns the "null" text from an empty column into "", so the field shows blank.
		if (sentTo.equals("null"))
		{
			sentTo = "";
		}
		if (sentIn.equals("null"))
		{
			sentIn = "";
		}
		sender.setText(sentTo);
		receiver.setText(sentIn);
		type = (TextView) this.findViewById(R.id.type);
		// Shows the device model and Android release from Build.
		type.setText(" 型号：" + Build.MODEL + "    Android版本：" + Build.VERSION.RELEASE);
	}

	/**
	 * 获取EMAIL
	 * 
	 * @return
	 */

	private Cursor GetEmailStr()
	{
		// Returns the query cursor, or null when the database is not open or the query fails.
		// Callers close it.
		Cursor cursor = null;
		String DB = EACommon.GetConfigDB();
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);
		if (mydatabase.isOpen())
		{
			try
			{
				// Reads every config row. Only the first row is used.
				String strSql = "select CFG_FeedbackEmail, CFG_SendEmail, CFG_SendEmailPwd from TBL_Config";
				cursor = mydatabase.rawQuery(strSql, null);

				// Forces the query to run before the database is closed.
				cursor.getCount();

				mydatabase.close();

				return cursor;

			}
			catch (Exception e)
			{
				Log.e("tag:", e.getMessage());

			}
		}

		return null;
	}

	/**
	 * 获取EMAIL对应的参数，
	 * 
	 * @return
	 */
	private String[] GetEmail()
	{

		// Runs on the worker thread. All four values come from the first config row.
		Cursor csEmail = this.GetEmailStr();
		String[] strEmails = new String[4];
		String SentIn = "";
		String SentTo = "";
		String SentToPwd = "";
		String strSMTP = "";

		if (csEmail.getCount() > 0)
		{
			csEmail.moveToFirst();

			// The stored feedback address, not the label text, becomes the recipient.
			SentIn = String.valueOf(csEmail.getString(csEmail.getColumnIndex("CFG_FeedbackEmail")));
			SentTo = String.valueOf(csEmail.getString(csEmail.getColumnIndex("CFG_SendEmail")));
			SentToPwd = String.valueOf(csEmail.getString(csEmail.getColumnIndex("CFG_SendEmailPwd")));
			// domain name between '@' and the following '.'
			String toname = SentTo.substring(SentTo.indexOf("@") + 1, SentTo.indexOf(".", SentTo.indexOf("@")));

			// Looks up a fixed SMTP host by domain. Any other domain leaves the host as "".
			if (toname.equals("hotmail"))
				strSMTP = "smtp.live.com";
			else if (toname.equals("yahoo"))
				strSMTP = "smtp.mail.yahoo.com";
			else if (toname.equals("126"))
				strSMTP = "smtp.126.com";
			else if (toname.equals("163"))
				strSMTP = "smtp.163.com";
			else if (toname.equals("gmail"))
				strSMTP = "smtp.gmail.com";
			else if (toname.equals("sina"))
				strSMTP = "smtp.sina.com";
			else if (toname.equals("sohu"))
				strSMTP = "smtp.sohu.com";
			else if (toname.equals("qq"))
				strSMTP = "smtp.qq.com";
			else if (toname.equals("wxseio"))
				strSMTP = "mail.vendor.example";

		}

		// Closed here because GetEmailStr hands ownership of the cursor to the caller.
		csEmail.close();
		String email_provider = strSMTP.toString().trim();

		strEmails[0] = SentIn;
		strEmails[1] = SentTo;
		strEmails[2] = SentToPwd;
		strEmails[3] = email_provider;

		return strEmails;

	}

	/**
	 * Toast提示
	 * 
	 * @param message
	 */
	public void DisplayToast(String message)
	{
		// Short toast in this activity's context. It is called from the listeners and handler,
		// which run on the UI thread.
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}
}
