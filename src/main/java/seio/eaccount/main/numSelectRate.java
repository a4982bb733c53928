/*
 * Lets the user pick an exchange rate from the TBL_Rate rows flagged RAT_IsUsed = 1, fetch its
 * current value from a SOAP web service and return both to the caller. List, selection and delete
 * work as in SelectRate, with balanceIndex and strratcode following the marked row. Confirming
 * shows a progress dialog and starts a thread that reads CFG_RateRootIn from the config database,
 * calls ExchangeRate, stores the answer in strnewrate and posts a message to handler. On the UI
 * thread handler either returns the result and closes the screen, or shows a network toast.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

/**
 * 选择汇率
 */
public class numSelectRate extends Activity {

	/**
	 * 服务器
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * SOAP_ACTION is NAMESPACE followed by METHOD_NAME; together with URL they address the
	 * ExchangeRate call made in reflashtherateconfig.
	 */
	private static String URL = "http://rates.example:8081/WS_ExchangeRate.asmx";
	private static final String METHOD_NAME = "ExchangeRate";
	private static String SOAP_ACTION = "http://tempuri.org/ExchangeRate";
	Button btn_addmore;
	ListView lv_bizhong;
	private ImageView surebtn;
	private ImageView deletebtn;
	private ImageView canclebtn;
	MyAdapter adapter = null;
	private int balanceIndex = -1;
	private String strratcode = "";
	private ArrayList<Map<String, Object>> data;// 列表展示的数据

	private Handler handle = new Handler();

	/**
	 * Rate text from the last successful call; written by the worker thread and read by handler on
	 * the UI thread after the message arrives.
	 */
	String strnewrate = "";

	/**
	 * Replaced in onCreate by the launching intent's extras, so the result sent back carries the
	 * caller's values plus the keys added before finishing.
	 */
	Bundle bdsavedata = new Bundle();

	/**
	 * Created on each confirm in reflashrate and dismissed by handler for both outcomes.
	 */
	ProgressDialog m_pDialog;

	/**
	 * 主功能窗口初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		bdsavedata = getIntent().getExtras();
	}

	/**
	 * 每次显示都刷新窗口信息(用在弹出提示窗口等覆盖窗口，消除窗口后显示主界面时)
	 */
	protected void onStart() {
		super.onStart();
		setContentView(R.layout.selectrate);
		lv_bizhong = (ListView) findViewById(R.id.ratelist);

		getrattols();

		lv_bizhong.setOnItemClickListener(lv_bizhong_itemclick);

		// Count-only run of the list query; it equals data.size(), and with zero rows nothing is
		// marked.
		Cursor curtype = getratinfo();
		int intcount = curtype.getCount();
		curtype.close();
		if (intcount > 0) {
			balanceIndex = 0;
			ChangeRadioImg(0, true);
			strratcode = (String) data.get(0).get("RAT_Code");
		}

		btn_addmore = (Button) findViewById(R.id.btn_addmore);
		btn_addmore.setOnClickListener(btn_addmore_click);

		surebtn = (ImageView) findViewById(R.id.cy_sure);
		surebtn.setOnClickListener(btn_sure_click);
		deletebtn = (ImageView) findViewById(R.id.cy_delete);
		deletebtn.setOnClickListener(btn_delete_click);
		canclebtn = (ImageView) findViewById(R.id.cy_cancle);
		canclebtn.setOnClickListener(btn_cancle_click);
	}

	/**
	 * 初始化常用汇率列表
	 */
	private void getrattols() {
		Cursor currat;
		int introlecount;
		currat = getratinfo();
		introlecount = currat.getCount();
		currat.moveToFirst();
		data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < introlecount; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Column indexes follow the select list: 0 RAT_Code, 1 RAT_Name; every row starts
			// unmarked.
			map.put("RAT_Code", currat.getString(0));
			map.put("RAT_Name", currat.getString(1));
			map.put("img", "0");
			data.add(map);
			if (currat.moveToNext() == false)
				break;
		}
		currat.close();
		adapter = new MyAdapter(this);
		try {
			lv_bizhong.setAdapter(adapter);
		} catch (Exception e) {
			Log.e("tag:", e.getMessage());
		}
	}

	private Cursor getratinfo() {

		Cursor curcountinfo = null;
		SQLiteDatabase mydatabase;

		String temppath = EACommon.GetDB();
		if (temppath == null)
			return null;

		mydatabase = SQLiteDatabase.openOrCreateDatabase(temppath, null);

		String[] strrootinfo = { "RAT_Code", "RAT_Name", "RAT_Date",
				"RAT_Rate", "RAT_InPhase", "RAT_IsUsed" };

		if (mydatabase.isOpen()) {
			try {

				// The img column is ignored by getrattols, which sets every img to "0" before
				// onStart marks row 0.
				String strsql = "select RAT_Code,RAT_Name,case when RAT_Code='CNY' then 1 else 0 end img  from TBL_Rate where RAT_IsUsed = 1  order by RAT_Code";

				curcountinfo = mydatabase.rawQuery(strsql, null);

				Integer intconcoueontinfo = curcountinfo.getCount();

				mydatabase.close();

			}

			catch (Exception ee) {
				Log.e("tag:", ee.getMessage());
				curcountinfo = null;
			}

		}

		return curcountinfo;
	}

	// 底部弹出提示
	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	// 去掉所在行的单选按钮的值，设置点击行的单选按钮的值
	private void ChangeRadioImg(int selectedItem, boolean isSelected) {
		Map<String, Object> info = (Map<String, Object>) adapter
				.getItem(selectedItem);

		if (isSelected) {
			info.put("img", "1");
		} else {
			info.put("img", "0");
		}

		// 刷新
		adapter.notifyDataSetChanged();
	}

	// 将汇率标记为非常用
	private boolean moveratebycode(String strcode) {

		boolean blfind = false;
		SQLiteDatabase mydatabase;
		String temppath = EACommon.GetDB();
		if (temppath == null)
			return false;

		mydatabase = SQLiteDatabase.openOrCreateDatabase(temppath, null);

		if (mydatabase.isOpen()) {
			try {
				String strsqlupdateinfo = "update TBL_Rate set RAT_IsUsed =0 where RAT_Code = ?";
				mydatabase.execSQL(strsqlupdateinfo, new Object[] { strcode });
				mydatabase.close();
				blfind = true;
			}

			catch (Exception ee) {
				Log.e("tag:", ee.getMessage());
			}
		} else {
			blfind = true;
		}
		return blfind;
	}

	/**
	 * 添加按钮事件
	 */
	private View.OnClickListener btn_addmore_click = new View.OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent();
			intent.setClass(numSelectRate.this, AllRate.class);
			startActivityForResult(intent, 0);
		}
	};

	/**
	 * 确定按钮事件
	 */
	private View.OnClickListener btn_sure_click = new View.OnClickListener() {

		public void onClick(View v) {
			// No result is set here; handler sets it once the web service answers or fails.
			if (balanceIndex != -1) {

				// 从汇率接口更新当前汇率
				reflashrate();

			} else {
				DisplayToast("没有常用汇率");
			}
		}
	};

	/**
	 * 删除按钮事件
	 */
	private View.OnClickListener btn_delete_click = new View.OnClickListener() {

		public void onClick(View v) {

			if (balanceIndex != -1) {
				boolean blresult = false;

				if (strratcode.length() != 0)
					blresult = moveratebycode(strratcode);

				if (blresult == true) {

					data.remove(balanceIndex);
					adapter.notifyDataSetChanged();

					balanceIndex = -1;
					strratcode = "";

					// task1 marks the new first row 200 ms later.
					handle.postDelayed(task1, 200);
				} else {
					DisplayToast("删除失败");
				}

			} else {
				DisplayToast("没有常用汇率");
			}
		}
	};

	/**
	 * 取消按钮事件
	 */
	private View.OnClickListener btn_cancle_click = new View.OnClickListener() {

		public void onClick(View v) {

			// Cancel also reports RESULT_OK; only selectrate = "no" tells it apart from a fetched
			// rate, while ratcode is the marked code, possibly empty, and newrate whatever
			// strnewrate holds.
			bdsavedata.putString("ratcode", strratcode);
			bdsavedata.putString("newrate", strnewrate);
			bdsavedata.putString("selectrate", "no");
			Intent intent = new Intent();
			intent.putExtras(bdsavedata);
			setResult(RESULT_OK, intent);

			finish();
		}
	};

	private Runnable task1 = new Runnable() {
		public void run() {
			Cursor curtype = getratinfo();
			int intcount = curtype.getCount();
			curtype.close();
			if (intcount > 0) {
				// The deleted row has RAT_IsUsed = 0 now, so this count matches data after the
				// removal.
				ChangeRadioImg(0, true);
				balanceIndex = 0;
				strratcode = (String) data.get(0).get("RAT_Code");
			}
		}
	};

	/**
	 * 内部类
	 * 
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View myView = inflater.inflate(R.layout.selectratelist, null);
			TextView txtrat = (TextView) myView.findViewById(R.id.ratename);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.rateimg);

			// Code, name, then code again: code EUR with name Euro gives "EUR-Euro(EUR)".
			String strtat = data.get(position).get("RAT_Code") + "-"
					+ data.get(position).get("RAT_Name") + "("
					+ data.get(position).get("RAT_Code") + ")";
			txtrat.setText(strtat);

			// img "0" draws ls01, any other value draws ls02.
			if (data.get(position).get("img").equals("0")) {
				txtimg.setBackgroundResource(R.drawable.ls01);
			} else {
				txtimg.setBackgroundResource(R.drawable.ls02);
			}

			return myView;
		}
	}

	private AdapterView.OnItemClickListener lv_bizhong_itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			strratcode = (String) data.get(position).get("RAT_Code");

			// The old row is unmarked first, so the mark moves instead of a second row being
			// marked.
			if (balanceIndex != -1) {
				ChangeRadioImg(balanceIndex, false);
			}
			ChangeRadioImg(position, true);
			balanceIndex = position;
		}
	};

	/**
	 * 更新汇率
	 */
	private void reflashrate() {

		// 窗口，获得数据
		m_pDialog = new ProgressDialog(numSelectRate.this);
		// Spinner style; since it is cancelable, back closes only the dialog, the thread keeps
		// running and a successful answer still closes the screen.
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setTitle("正在获取最新汇率");
		m_pDialog.setMessage("请稍等");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(true); // 返回键是否关闭窗口
		m_pDialog.show();

		// The network call runs off the UI thread; the code passed in travels through the message
		// to handler, so the returned ratcode is the one that was requested.
		new Thread() {
			public void run() {
				try {
					reflashtherateconfig(strratcode);

				} catch (Exception e) {
					Log.i("TAG", "111111111");
				}
			}
		}.start();

	}

	private void reflashtherateconfig(String strcode) {
		try {
			// Only the first TBL_Config row is read; a null cursor or an empty table, where getInt
			// has no row to read, throws into the outer catch and becomes what = 2.
			Cursor currate = GetRateRootInconfig();
			int intcount;
			currate.moveToFirst();
			intcount = currate.getCount();
			int introot;
			try {
				introot = currate.getInt(0);
			} finally {
				currate.close();
			}

			// A stored 0 is sent as 1: CFG_RateRootIn 0 gives _From 1, while 3 stays 3.
			introot = introot == 0 ? 1 : introot;

			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

			rpc.addProperty("_From", introot);
			rpc.addProperty("_Key", strcode);

			AndroidHttpTransport ht = new AndroidHttpTransport(URL);
			ht.debug = true; // 使用调试功能

			// 使用SOAP1.1协议创建Envelop对象
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// 设置与.NET提供的WebServices交互
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = rpc;
			envelope.setOutputSoapObject(rpc);

			// Blocks this worker thread until the response is parsed into envelope.bodyIn.
			ht.call(SOAP_ACTION, envelope);

			SoapObject result = (SoapObject) envelope.bodyIn;
			// 获取返回的数据
			Object detail = (Object) result.getProperty("ExchangeRateResult");
			String.valueOf(detail);
			// 获取返回的结果

			String.valueOf(detail);

			// String.valueOf turns whatever object the property holds into text, so a null
			// property would become "null".
			strnewrate = String.valueOf(detail);

			// what = 1 carries the requested code in obj; handler was created with the activity,
			// so handleMessage runs on the UI thread.
			Message message = new Message();
			message.what = 1;
			message.obj = strcode;
			handler.sendMessage(message);

		} catch (Exception e) {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}

	// 通知handler去更新界面上相应的值
	public Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				// A returned "0" is passed on as "1".
				if (strnewrate.equals("0")) {
					strnewrate = "1";
				}
				m_pDialog.dismiss();

				// 返回
				bdsavedata.putString("ratcode", (String) msg.obj);
				// The result keeps the caller's extras and sets ratcode, newrate and selectrate =
				// "yes".
				bdsavedata.putString("newrate", strnewrate);
				bdsavedata.putString("selectrate", "yes");
				Intent intent = new Intent();
				intent.putExtras(bdsavedata);
				setResult(RESULT_OK, intent);

				// 关闭自己
				finish();
				break;

			// On failure the screen stays open with its selection, so the user can confirm again.
			case 2:
				DisplayToast("请先检查是否连接网络！");
				m_pDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Reads the config database from EACommon.GetConfigDB, not the rate database; it returns null
	 * when the path is missing, the database is not open or the query throws.
	 */
	private Cursor GetRateRootInconfig() {

		Cursor curcountinfo = null;
		SQLiteDatabase mydatabase;

		String temppath = EACommon.GetConfigDB();
		if (temppath == null)
			return null;

		mydatabase = SQLiteDatabase.openOrCreateDatabase(temppath, null);
		if (mydatabase.isOpen()) {
			try {

				String strsqlupdateinfo = "select CFG_RateRootIn from TBL_Config ";
				curcountinfo = mydatabase.rawQuery(strsqlupdateinfo, null);
				Integer intconcpunt = curcountinfo.getCount();

				mydatabase.close();
			}

			catch (Exception ee) {
				Log.e("tag:", ee.getMessage());
				curcountinfo = null;
			}
		} else {
			curcountinfo = null;
		}

		return curcountinfo;
	}

}
