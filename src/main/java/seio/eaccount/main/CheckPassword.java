/*
 * A password gate: the typed password is checked against the one stored in the config database,
 * and the app moves on to SetEMain only on a match. The click listener trims the input and rejects
 * it if empty. It then calls getpswbyaccountconfig, which reads CFG_Pwd from TBL_Config in the
 * file named by EACommon.GetConfigDB. The back key asks for confirmation before closing, and
 * onActivityResult passes an OK result for request code 1 back to this activity's own caller.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

public class CheckPassword extends Activity {
	ImageButton btn_jcmm_login;
	EditText txt_psw;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.checkpassword);

		this.initcpui();
	}

	/**
	 * Runs in order: an empty-input check, the database lookup, the comparison, and then either
	 * navigation or an error dialog.
	 */
	private OnClickListener btn_jcmm_login_click = new OnClickListener() {
		public void onClick(View v) {
			// Surrounding spaces are dropped before comparing, so "  abc " is checked as "abc";
			// the stored value is not trimmed.
			String strpsw = txt_psw.getText().toString().trim(), strpswindb = "";

			// Rejecting empty input here also means the "" that the lookup returns on failure can
			// never produce a match.
			if (strpsw.length() == 0) {
				new AlertDialog.Builder(CheckPassword.this).setTitle("请输入密码")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} else {
				strpswindb = getpswbyaccountconfig();
				if (strpsw.equals(strpswindb)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// The soft input is toggled only while the input method manager reports itself
					// active.
					if (imm.isActive()) {
						imm.toggleSoftInput(
								InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}

					Intent intent = new Intent(CheckPassword.this,
							SetEMain.class);
					startActivity(intent);
					// Finishing removes the gate from the back stack, so going back from SetEMain
					// does not return to it.
					finish();
				} else {
					new AlertDialog.Builder(CheckPassword.this).setTitle("密码错误")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// The field is cleared only when the dialog's button
											// is pressed, so the user retypes from scratch.
											txt_psw.setText("");
										}
									}).show();
				}
			}

		}
	};

	private void initcpui() {
		btn_jcmm_login = (ImageButton) findViewById(R.id.jcmm_login);
		btn_jcmm_login.setOnClickListener(btn_jcmm_login_click);
		txt_psw = (EditText) findViewById(R.id.jcmm_psw);
	}

	/**
	 * Returns the stored password, or "" when no config path is available or the query throws.
	 */
	private String getpswbyaccountconfig() {
		String databaseFilename = EACommon.GetConfigDB(), strpswconfig = "";
		if (databaseFilename == null) {
			return strpswconfig;
		}
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		Cursor curpswstate = null;
		final String[] col = { "CFG_Pwd" };
		if (mydatabase.isOpen()) {
			try {
				curpswstate = mydatabase.query("TBL_Config", col, null, null,
						null, null, null);
				Integer sv = curpswstate.getCount();
				// Only the first row of TBL_Config is read; any further rows are ignored.
				curpswstate.moveToFirst();
				strpswconfig = curpswstate.getString(0);
				curpswstate.close();
				mydatabase.close();
			} catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				strpswconfig = "";
			}
		}
		return strpswconfig;
	}

	/**
	 * The repeat-count test makes a held back key raise a single dialog rather than one per
	 * repeat.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this)
					.setTitle("是否退出程序")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		}
		// false is returned for every key, including back after the dialog has been shown.
		return false;
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only request code 1 with RESULT_OK is handled; the empty result is forwarded and this
		// screen closes.
		if (requestCode == 1 && resultCode == RESULT_OK) {

			Intent output = new Intent();
			setResult(RESULT_OK, output);
			finish();
		}
	}
}
