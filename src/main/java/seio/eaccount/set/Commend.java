/*
 * Lets the user email a recommendation message. onCreate and onStart load the sender and the
 * stored recipient from TBL_Config in the config database, fill in a default subject and body, and
 * wire the edit and send buttons. The send listener checks both addresses and the network, shows a
 * progress dialog, and builds and sends the mail with SendMail on a new thread. That thread
 * reports back through handler, which dismisses the dialog on the UI thread. Recipient edits made
 * in reced are written back to CFG_CommendEmail, so the next load shows them.
 */
package seio.eaccount.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import seio.eaccount.common.EACommon;
import seio.eaccount.common.SendMail;
import seio.eaccount.setform.SetEmailManageForm;
import seio.test.set.R;

public class Commend extends Activity
{

	private ImageView comback;
	private TextView sender;
	private TextView receiver;
	private TextView content;
	private ImageView editTheme;
	private ImageView editRece;
	private ImageView btn_send;
	private ImageView backview;
	private EditText neirong;
	/**
	 * Delay in milliseconds before reced toggles the soft keyboard, so the dialog is shown first.
	 */
	private int intyanchi = 200;

	private String contentText = "";
	/**
	 * Holds the CFG_SendEmail value, shown as the sender.
	 */
	private String sentTo = "";
	/**
	 * Holds the CFG_CommendEmail value, shown as the recipient.
	 */
	private String sentIn = "";
	private String theme = "";
	private TextView themeCon;

	/**
	 * Asks for a subject in a dialog. OK copies the typed text, even when empty, into themeCon,
	 * which the send thread reads as the subject. Cancel leaves the subject unchanged.
	 */
	public View.OnClickListener edit = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(Commend.this);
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
					themeCon.setText(searchC);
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

	public View.OnClickListener rece = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			reced();
		}
	};

	/**
	 * Checks run in order: sender present, sender format, recipient present, recipient format,
	 * network. Only when all of them pass is a mail thread started.
	 */
	public View.OnClickListener send = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				String sendEmail = sender.getText().toString().trim();
				// An empty sender means none is configured, so the user is sent to
				// SetEmailManageForm instead of sending.
				if (sendEmail.length() == 0)
				{
					DisplayToast("发件邮箱不能为空");
					Intent intent = new Intent();
					intent.setClass(Commend.this, SetEmailManageForm.class);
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
							DisplayToast("收件邮箱不能为空");
							// Opens the recipient dialog at once, so the user can fill the missing
							// address.
							reced();
						} else
						{
							int email11 = receEmail.lastIndexOf(".");
							int email22 = receEmail.lastIndexOf("@");
							if (email11 > email22 && email11 != -1 && email22 > 0)
							{

								if (!EACommon.isNetworkAvailable(Commend.this))
								{
									DisplayToast("请连接网络");
								} else
								{
									// Not cancelable, so it stays up until handler dismisses it
									// after the thread reports. It is kept in a field so handler
									// can reach it.
									mDialog1 = new ProgressDialog(Commend.this);
									mDialog1.setTitle("发送邮件");
									mDialog1.setMessage("请稍等");
									mDialog1.setIndeterminate(true);
									mDialog1.setCancelable(false);
									mDialog1.show();
									new Thread()
									{
										@Override
										public void run()
										{
											// Reads the configuration again on this worker thread:
											// [0] recipient, [1] sender, [2] sender password, [3]
											// SMTP host.
											String[] emailInfo = GetEmail();
											if (emailInfo != null)
											{
												String mailbody = neirong.getText().toString().trim();
												// Arguments are the SMTP host, then the sender
												// address and its password as the login.
												SendMail themail = new SendMail(emailInfo[3], emailInfo[1],
														emailInfo[2]);
												themail.setNeedAuth(true);
												// Any step that returns false ends the thread
												// after posting 1 to handler, which closes the
												// dialog without the success toast. The success
												// toast therefore follows only a sendout() that
												// returned true.
												if (!themail.setSubject(themeCon.getText().toString()))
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
											// Reached only after every step has returned true and
											// sendout succeeded.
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
						DisplayToast("发件邮箱格式不正确");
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
	 * Assigned in send before the thread starts, so handler finds it set when a message arrives.
	 */
	ProgressDialog mDialog1;

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch the dialog. A what of 0
	 * means the mail was sent.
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

	public View.OnClickListener bac = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		this.setContentView(R.layout.commend);

		comback = (ImageView) this.findViewById(R.id.comback);
		// findViewById below sets bac on this same view and replaces this listener. Both listeners
		// just finish the activity.
		comback.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById();

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Reloading on every start picks up addresses changed in SetEmailManageForm. It also
		// resets the subject and body to their defaults.
		findViewById();
	}

	/**
	 * Takes no arguments, so it overloads rather than overrides Activity.findViewById(int). The
	 * one-argument calls inside it go to the framework.
	 */
	public void findViewById()
	{
		Cursor csEmail = this.GetEmailStr();
		if (csEmail != null && csEmail.getCount() > 0)
		{
			csEmail.moveToFirst();
			// String.valueOf on a NULL column yields the text "null", which is turned back into ""
			// below.
			sentIn = String.valueOf(csEmail
					.getString(csEmail.getColumnIndex("CFG_CommendEmail")));
			sentTo = String.valueOf(csEmail
					.getString(csEmail.getColumnIndex("CFG_SendEmail")));

		}
		if (csEmail != null)
		{
			csEmail.close();
		}
		if (sentTo.equals("null"))
		{
			sentTo = "";
		}
		if (sentIn.equals("null"))
		{
			sentIn = "";
		}

		sender = (TextView) this.findViewById(R.id.send);
		sender.setText(this.sentTo);
		receiver = (TextView) this.findViewById(R.id.receive);
		receiver.setText(this.sentIn);
		themeCon = (TextView) this.findViewById(R.id.contenttext);
		// Default subject. The edit dialog can replace it.
		themeCon.setText("i会计手机财务软件，你也来试试吧");
		editRece = (ImageView) this.findViewById(R.id.editRec);
		editRece.setOnClickListener(rece);
		editTheme = (ImageView) this.findViewById(R.id.content);
		editTheme.setOnClickListener(edit);
		btn_send = (ImageView) this.findViewById(R.id.fasong);
		btn_send.setOnClickListener(send);
		backview = (ImageView) this.findViewById(R.id.comback);
		backview.setOnClickListener(bac);
		neirong = (EditText) this.findViewById(R.id.neirong);
		// Default body, sent as the mail body after trimming.
		neirong.setText(" 我正在使用i会计手机财务软件，可以随时\n 随地的记账查账，非常方便，你也来试试\n 吧！"
				+ "\n 有了i会计，记账无处不在！"
				+ "\n 全国服务热线：400-000-0000 \n 官网地址：http://www.company.example");

	}

	/**
	 * 获取EMAIL
	 * 
	 * @return
	 */

	private Cursor GetEmailStr()
	{
		// Returns the query cursor, or null when the database is not open or the query throws. The
		// caller must close the returned cursor.
		Cursor cursor = null;
		String DB = EACommon.GetConfigDB();
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(DB, null);
		if (mydatabase.isOpen())
		{
			try
			{
				// Selects every row of TBL_Config. Callers use only the first row.
				String strSql = "select CFG_CommendEmail,CFG_SendEmail, CFG_SendEmailPwd from TBL_Config";
				cursor = mydatabase.rawQuery(strSql, null);

				// getCount runs the query, so the rows are read before the database is closed just
				// below.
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
	 * 根据邮箱返回四个参数：接收，发送，密码，SMTP服务器
	 * 
	 * @return
	 */
	private String[] GetEmail()
	{

		// Runs on the send thread. The sender and password come from the first config row, and the
		// recipient comes from the on-screen text.
		Cursor csEmail = this.GetEmailStr();
		String[] strEmails = new String[4];
		String SentIn = "";
		String SentTo = "";
		String SentToPwd = "";
		String strSMTP = "";

		if (csEmail.getCount() > 0)
		{
			csEmail.moveToFirst();

			// Uses the current recipient text, so an address edited in reced is used even before
			// the database is read again.
			SentIn = (String) receiver.getText();
			SentTo = String.valueOf(csEmail.getString(csEmail.getColumnIndex("CFG_SendEmail")));
			SentToPwd = String.valueOf(csEmail.getString(csEmail.getColumnIndex("CFG_SendEmailPwd")));
			// domain name between '@' and the following '.'
			String toname = SentTo.substring(SentTo.indexOf("@") + 1, SentTo.indexOf(".", SentTo.indexOf("@")));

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
		// The cursor is closed here because GetEmailStr leaves closing to the caller.
		csEmail.close();
		String email_provider = strSMTP.toString().trim();

		strEmails[0] = SentIn;
		strEmails[1] = SentTo;
		strEmails[2] = SentToPwd;
		strEmails[3] = email_provider;

		return strEmails;

	}

	/**
	 * Shows a dialog prefilled with the current recipient. OK updates the label and stores the
	 * address. Cancel does nothing.
	 */
	public void reced()
	{
		View DialogView = LayoutInflater.from(Commend.this).inflate(R.layout.editremark, null);
		EditText et = (EditText) DialogView.findViewById(R.id.zybj_txt_zy);

		et.setText(receiver.getText().toString().trim());
		AlertDialog dlg = new AlertDialog.Builder(Commend.this).setTitle("编辑邮箱").setView(DialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						EditText txt_newname = (EditText) DialogView.findViewById(R.id.zybj_txt_zy);
						String emailName = txt_newname.getText().toString().trim();
						receiver.setText(emailName);
						// Persists the address so findViewById shows it again on the next start.
						// The boolean result is ignored.
						update(emailName);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				}).create();
		dlg.show();
		// After intyanchi ms the timer cancels itself, which ends its thread, then toggles the
		// soft keyboard so the dialog's field can be typed into.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				timer.cancel();
				Log.e("TAG", "run");
				InputMethodManager inputManager = (InputMethodManager) editRece.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, intyanchi);

	}

	/**
	 * 更新EMAIL
	 * 
	 * @param typeName
	 * @return
	 */
	private boolean update(String typeName)
	{
		// Returns false when the config path is null or the update throws. Otherwise it returns
		// true.
		boolean result = false;
		String databaseFilename = EACommon.GetConfigDB();
		if (databaseFilename != null)
		{
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			if (mydatabase.isOpen())
			{
				try
				{
					// Has no WHERE clause, so every row of TBL_Config gets the new address.
					String addSql = "update TBL_Config set CFG_CommendEmail = ?";
					mydatabase.execSQL(addSql, new Object[] { typeName });
					mydatabase.close();
					result = true;
				}
				catch (Exception e)
				{
					Log.e("tag:", e.getMessage());
				}
			} else
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Toast提示
	 * 
	 * @param message
	 */
	public void DisplayToast(String message)
	{
		// Short toast in this activity's context. It is called only from UI-thread code.
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}

}
