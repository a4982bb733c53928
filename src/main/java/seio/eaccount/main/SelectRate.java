/*
 * Lets the user pick one exchange rate from the TBL_Rate rows flagged RAT_IsUsed = 1 and hand its
 * code back to the caller. onStart rebuilds the layout, loads the rows into data, which MyAdapter
 * renders, and marks the first row. balanceIndex and strratcode track the marked row and change
 * together on item clicks, deletes and the delayed task1. Confirming returns the code under
 * "ratcode" with RESULT_OK, deleting clears the row's RAT_IsUsed flag and drops it from data, and
 * the add button opens AllRate.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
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

import seio.eaccount.common.EACommon;
import seio.test.set.R;

/**
 * 汇率选择
 */
public class SelectRate extends Activity {

	Button btn_addmore;
	ListView lv_bizhong;
	private ImageView surebtn;
	private ImageView deletebtn;
	private ImageView canclebtn;
	MyAdapter adapter = null;
	/**
	 * Position in data of the marked row, or -1 when nothing is marked; while it is -1 the confirm
	 * and delete buttons only show a toast.
	 */
	private int balanceIndex = -1;
	/**
	 * Code of the marked row, kept in step with balanceIndex and reset to the empty string with it
	 * after a delete.
	 */
	private String strratcode = "";
	/**
	 * MyAdapter reads this list directly; each map holds RAT_Code, RAT_Name and img, where img "1"
	 * marks the selected row.
	 */
	private ArrayList<Map<String, Object>> data;// 列表展示的数据

	/**
	 * Runs task1 on the UI thread after a delete.
	 */
	private Handler handle = new Handler();

	/**
	 * 主功能窗口初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which here only happens in
		// onStart.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
	}

	/**
	 * 每次显示都刷新窗口信息(用在弹出提示窗口等覆盖窗口，消除窗口后显示主界面时)
	 */
	protected void onStart() {
		super.onStart();
		// The layout, list and adapter are rebuilt on every start, so coming back to this screen
		// re-reads TBL_Rate and puts the mark back on row 0.
		setContentView(R.layout.selectrate);
		lv_bizhong = (ListView) findViewById(R.id.ratelist);

		getrattols();

		lv_bizhong.setOnItemClickListener(lv_bizhong_itemclick);

		// A second run of the same query, used only for its row count, which equals data.size();
		// with zero rows nothing is marked.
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
			// Column indexes follow the select list: 0 RAT_Code, 1 RAT_Name. Every row starts
			// unmarked, as in numSelectRate.
			map.put("RAT_Code", currat.getString(0));
			map.put("RAT_Name", currat.getString(1));
			map.put("img", "0");
			data.add(map);
			// Stops early if the cursor runs out before introlecount rows, so data never holds
			// more rows than the cursor returned.
			if (currat.moveToNext() == false)
				break;
		}
		currat.close();
		// The adapter keeps no copy and reads the data field, so later edits to data show after
		// notifyDataSetChanged.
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

		// A null path from EACommon.GetDB makes this return null without opening a database.
		String temppath = EACommon.GetDB();
		if (temppath == null)
			return null;

		mydatabase = SQLiteDatabase.openOrCreateDatabase(temppath, null);

		String[] strrootinfo = { "RAT_Code", "RAT_Name", "RAT_Date",
				"RAT_Rate", "RAT_InPhase", "RAT_IsUsed" };

		if (mydatabase.isOpen()) {
			try {

				// img is 1 only for the CNY row. getrattols does not use it: every row starts
				// unmarked, and onStart then marks row 0.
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
		// getItem returns the map stored in data itself, so setting img here changes what getView
		// draws after the refresh below.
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
				// The row stays in TBL_Rate with RAT_IsUsed set to 0, which keeps it out of
				// getratinfo's query; a missing path or a thrown exception gives false.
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
			intent.setClass(SelectRate.this, AllRate.class);
			// Request code 0; nothing here reads AllRate's result, and a later onStart reloads the
			// list from TBL_Rate.
			startActivityForResult(intent, 0);
		}
	};

	/**
	 * 确定按钮事件
	 */
	private View.OnClickListener btn_sure_click = new View.OnClickListener() {

		public void onClick(View v) {
			if (balanceIndex != -1) {

				// 返回所选汇率编码
				Bundle bd = new Bundle();
				// Example: with the USD row marked, the caller receives ratcode = "USD".
				bd.putString("ratcode", strratcode);
				Intent intent = new Intent();
				intent.putExtras(bd);
				setResult(RESULT_OK, intent);

				// 关闭自己
				finish();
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

				// An empty strratcode skips the update and falls through to the failure toast.
				if (strratcode.length() != 0)
					blresult = moveratebycode(strratcode);

				if (blresult == true) {

					// Removing the row shifts later positions down by one, so the old index and
					// code are cleared instead of reused.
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
			finish();
		}
	};

	private Runnable task1 = new Runnable() {
		public void run() {
			Cursor curtype = getratinfo();
			// The deleted row no longer has RAT_IsUsed = 1, so this count matches data after the
			// removal. Example: deleting JPY from EUR, JPY, USD leaves EUR, USD, and row 0, EUR,
			// gets marked.
			int intcount = curtype.getCount();
			curtype.close();
			if (intcount > 0) {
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
			// Every row reports id 0; the click listener works from position instead.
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

			// Unmarks the previous row before marking the clicked one, so the mark moves instead
			// of a second row being marked.
			if (balanceIndex != -1) {
				ChangeRadioImg(balanceIndex, false);
			}
			ChangeRadioImg(position, true);
			balanceIndex = position;
		}
	};
}
