/*
 * Lets the user choose between two exchange-rate sources, stored as "1" or "2" in the
 * CFG_RateRootIn column of TBL_Config. onCreate reads the saved value, falls back to "1" when none
 * is found, and gives the chosen source's image hlred and the other hlblack. Each source button
 * sets strrootinno, repaints both images and writes the value back at once through
 * updateraterootinconfig. A toast appears only when that write fails.
 */
package seio.eaccount.setform;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

public class RateFrom extends Activity {

	private ImageButton comback;// 返回按钮

	
	ImageView iv_yahoo;
	ImageView iv_google;
	
	ImageButton btn_hlgl_yahoo;
	ImageButton btn_hlgl_google;
	ImageButton btn_hlgl_back;
	
	
	/**
	 * Selected source, "1" or "2"; onCreate replaces the empty default.
	 */
	String strrootinno = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features are requested before setContentView below, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口标题栏
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.ratefrom);
		// 给带回button设置单击事件监听器
		comback = (ImageButton) findViewById(R.id.cfanhui);
		comback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 汇率管理返回按钮
		btn_hlgl_back = (ImageButton) findViewById(R.id.mmsd_back);
		btn_hlgl_back.setOnClickListener(btn_hlgl_back_click);

		iv_yahoo = (ImageView) findViewById(R.id.hlly_img_yahu);
		iv_google = (ImageView) findViewById(R.id.hlly_img_google);

		// 初始化信息
		Cursor curraterootin = GetRateRootInconfig();
		// A null cursor or an empty table leaves strrootinno empty, and the check below turns that
		// into "1".
		if (curraterootin != null) {
			if (curraterootin.moveToFirst()) {
				strrootinno = curraterootin.getString(0);
			}
			curraterootin.close();
		}

		// The fallback to "1" changes only memory and images; nothing is written until a button is
		// tapped. A stored value other than "1" or "2" leaves both images as the layout sets them.
		if ((strrootinno == null) || (strrootinno.length() == 0)) {
			strrootinno = "1";
			
			iv_yahoo.setBackgroundResource(R.drawable.hlred);
			iv_google.setBackgroundResource(R.drawable.hlblack);
		} else {
			if (strrootinno.equals("1")) {
				iv_yahoo.setBackgroundResource(R.drawable.hlred);
				iv_google.setBackgroundResource(R.drawable.hlblack);
			} else if (strrootinno.equals("2")) {
				iv_yahoo.setBackgroundResource(R.drawable.hlblack);
				iv_google.setBackgroundResource(R.drawable.hlred);
			}
		}

		// yahoo
		btn_hlgl_yahoo = (ImageButton) findViewById(R.id.hlly_yh);
		btn_hlgl_yahoo.setOnClickListener(btn_hlgl_yahoo_click);

		// google
		btn_hlgl_google = (ImageButton) findViewById(R.id.hlly_gg);
		btn_hlgl_google.setOnClickListener(btn_hlgl_google_click);
	}

	private OnClickListener btn_hlgl_yahoo_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			strrootinno = "1"; // yahoo

			iv_yahoo.setBackgroundResource(R.drawable.hlred);
			iv_google.setBackgroundResource(R.drawable.hlblack);

			// Each tap writes immediately; e.g. tapping hlly_gg stores "2" and gives iv_google the
			// hlred background.
			boolean blsuccess = updateraterootinconfig(strrootinno);
			if (!blsuccess) {
				DisplayToast("更新失败");
			}
		}
	};
	
	private OnClickListener btn_hlgl_google_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			strrootinno = "2"; // google

			iv_yahoo.setBackgroundResource(R.drawable.hlblack);
			iv_google.setBackgroundResource(R.drawable.hlred);

			boolean blsuccess = updateraterootinconfig(strrootinno);
			if (!blsuccess) {
				DisplayToast("更新失败");
			}
		}
	};

	private OnClickListener btn_hlgl_back_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Sets CFG_RateRootIn in every TBL_Config row by putting strsel directly into the SQL text, so
	 * it is only called with "1" or "2". Returns false for a null file name or a thrown statement.
	 * Returns true after success or when the database is not open.
	 */
	private boolean updateraterootinconfig(String strsel) {
		boolean blsuccess = false;
		// 更新到数据库config 中
		String databaseFilename = EACommon.GetConfigDB(); // 获取config.db文件地址
		if (databaseFilename == null) {
			return blsuccess;
		}
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);// 打开或创建config.db数据库
		String strsqlupdateinfo = "";
		if (mydatabase.isOpen()) {
			try {
				strsqlupdateinfo = "update TBL_Config set CFG_RateRootIn ="
						+ strsel;// 保存汇率来源

				mydatabase.execSQL(strsqlupdateinfo);
				mydatabase.close();// 关闭数据库
				blsuccess = true;
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
			}
		} else {
			blsuccess = true;
		}

		return blsuccess;
	}

	/**
	 * Raw query of CFG_RateRootIn from all rows; getCount() runs the query before the database is
	 * closed, and the caller reads the first row. Returns null for a null file name, an unopened
	 * database, or an exception.
	 */
	private Cursor GetRateRootInconfig()
	{
		Cursor curquery = null;

		// 从数据库config 中获取汇率来源信息
		String databaseFilename = EACommon.GetConfigDB(); // 获取config.db文件地址
		if (databaseFilename == null) {
			return curquery;
		}

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);// 打开或创建config.db数据库
		String strsqlupdateinfo = "";
		if (mydatabase.isOpen()) {
			try {
				strsqlupdateinfo = "select CFG_RateRootIn from TBL_Config ";
				curquery = mydatabase.rawQuery(strsqlupdateinfo, null);
				// 判断当前的值

				Integer.valueOf(curquery.getCount());

				mydatabase.close();// 关闭数据库
			} catch (Exception e) {
				Log.e("tag:", e.getMessage());
				return null;
			}
		}
		return curquery;
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

}
