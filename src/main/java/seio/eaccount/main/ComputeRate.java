/*
 * Converts an amount into another currency with an exchange rate fetched from a SOAP web service,
 * then returns the converted amount to the caller. onStart reads the currency code and amount from
 * the intent extras, builds the views and starts a fetch. The fetch runs on a worker thread. That
 * thread reads CFG_RateRootIn from the config database, calls ExchangeRate, stores the reply in
 * strnewrate and posts message 1 or 2 to the handler. The handler runs on the UI thread, divides
 * the amount by the rate, shows the result and dismisses the progress dialog that reflashrate
 * opened.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

public class ComputeRate extends Activity {
	TextView txt_rat, txt_money;
	TextView txt_newmoney, txt_ratedetail;
	ImageButton btn_reflash;
	Button btn_finish;
	private ImageView btn_cancle;
	/**
	 * strnewrate is written by the worker thread and read by the handler only after the message is
	 * posted.
	 */
	String strratecode = "", strmoney = "", strnewrate = "";
	/**
	 * Stays null until a rate has been converted successfully, so finishing earlier returns a null
	 * "money" extra.
	 */
	String str_computemoney;
	ProgressDialog m_pDialog;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground; once the views exist, setup and the
		// initial fetch are skipped.
		if (txt_rat != null) {
			return;
		}
		setContentView(R.layout.computerate);

		Bundle ratinfo = getIntent().getExtras();
		strratecode = ratinfo.getString("ratcode");
		strmoney = ratinfo.getString("money");
		// A missing or empty code falls back to "CNY", and a missing or empty amount to "0".
		if (strratecode == null || strratecode.length() == 0) {
			strratecode = "CNY";
		}
		if (strmoney == null || strmoney.length() == 0) {
			strmoney = "0";
		}

		txt_rat = (TextView) findViewById(R.id.txt_rate_show);
		txt_rat.setText(strratecode);

		txt_money = (TextView) findViewById(R.id.txt_money_show);
		txt_money.setText(strmoney);

		txt_ratedetail = (TextView) findViewById(R.id.txt_ratedetail);

		// The result is delivered as a handler message on this same UI thread, so it is handled
		// only after onStart returns and txt_newmoney has been assigned.
		reflashrate();

		txt_newmoney = (TextView) findViewById(R.id.txt_newmoney);

		btn_reflash = (ImageButton) findViewById(R.id.btn_reflash);
		btn_reflash.setOnClickListener(btn_reflash_click);

		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(btn_finish_click);

		btn_cancle = (ImageView) findViewById(R.id.hlbtn_cancle);
		btn_cancle.setOnClickListener(btn_cancle_click);

	}

	private OnClickListener btn_finish_click = new OnClickListener() {
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("money", str_computemoney);

			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			// Result code 2 carries the converted amount under "money"; cancelling finishes
			// without setting any result.
			setResult(2, mIntent);
			finish();
		}
	};

	private OnClickListener btn_cancle_click = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	private OnClickListener btn_reflash_click = new OnClickListener() {
		public void onClick(View v) {
			reflashrate();
		}
	};

	private void reflashrate() {
		m_pDialog = new ProgressDialog(ComputeRate.this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setTitle("正在获取最新汇率");
		m_pDialog.setMessage("请稍等");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(true);
		m_pDialog.show();
		// The network call must not run on the UI thread, so it runs here; this thread never
		// touches views itself.
		new Thread() {
			public void run() {
				try {
					reflashtherateconfig(strratecode);
				} catch (Exception e) {
					Log.i("TAG", "111111111");
				}
			}
		}.start();
	}

	private static final String NAMESPACE = "http://tempuri.org/";
	private static String URL = "http://rates.service.example:8081/WS_ExchangeRate.asmx";
	private static final String METHOD_NAME = "ExchangeRate";
	private static String SOAP_ACTION = "http://tempuri.org/ExchangeRate";

	private void reflashtherateconfig(String strcode) {
		try {
			Cursor currate = GetRateRootInconfig();
			int introot;
			try {
				currate.moveToFirst();
				int rf = currate.getCount();
				introot = currate.getInt(0);
			} finally {
				currate.close();
			}
			// A stored root of 0 is sent as 1.
			if (introot == 0) {
				introot = 1;
			}
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			// The request carries the root from the config as _From and the currency code as _Key.
			rpc.addProperty("_From", introot);
			rpc.addProperty("_Key", strcode);


			AndroidHttpTransport ht = new AndroidHttpTransport(URL);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// dotNet mode formats the request the way an ASP.NET .asmx service expects.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ht.call(SOAP_ACTION, envelope);
			Object toReturn = ((SoapObject) envelope.bodyIn)
					.getProperty("ExchangeRateResult");
			// The result property is stringified as is, so the handler receives the rate as text.
			strnewrate = String.valueOf(toReturn);

			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} catch (Exception e) {
			// Any failure, including a database or parsing error, is reported as message 2.
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);

		}

	}

	// 1: rate received, 2: request failed
	public Handler handler = new Handler() {
		// The message codes follow the comment above: 1 converts and displays, 2 shows a network
		// toast; each path dismisses the dialog.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// The raw rate is displayed before a "0" rate is replaced, so a zero reply still
				// shows as "0".
				txt_ratedetail.setText(strnewrate);
				Double dbtemp;
				String strtemp;
				if (strnewrate.equals("0")) {
					strnewrate = "1";
				}

				try {
					// The amount is divided by the rate: an amount of "100" with a rate of "6.5"
					// gives 15.384615384615385.
					dbtemp = Double.parseDouble(strmoney)
							/ Double.parseDouble(strnewrate);
				} catch (NumberFormatException e) {
					// On unparsable input, the dialog closes and the previous converted amount is
					// left in place.
					m_pDialog.dismiss();
					break;
				}
				strtemp = String.valueOf(dbtemp);
				str_computemoney = strtemp;
				txt_newmoney.setText(strtemp);
				m_pDialog.dismiss();
				break;
			case 2:
				DisplayToast("请先检查是否连接网络！");
				m_pDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns a cursor over CFG_RateRootIn, or null if there is no config path or the query
	 * throws.
	 */
	private Cursor GetRateRootInconfig() {
		Cursor cureffectdata = null;
		String databaseFilename = EACommon.GetConfigDB();
		if (databaseFilename == null) {
			return cureffectdata;
		}
		final SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		String strsqlupdateinfo = "";
		if (mydatabase.isOpen()) {
			try {
				strsqlupdateinfo = "select CFG_RateRootIn from TBL_Config ";
				cureffectdata = mydatabase.rawQuery(strsqlupdateinfo, null);
				// getCount makes the cursor run its query before the database is closed on the
				// next line.
				Integer sv = cureffectdata.getCount();
				mydatabase.close();
			} catch (Exception ex) {
				mydatabase.close();
				Log.e("tag:", ex.getMessage());
				cureffectdata = null;
			}
		}
		return cureffectdata;
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

}
