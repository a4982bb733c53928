/*
 * Lists the payment-type categories stored in the local database as two lists, one for rows of
 * type 0 and one for rows of type 1. Both lists are filled once, in onCreate, through
 * findViewById(), which runs the same query twice. The intstate field selects the type for each
 * query. The income and outlay images switch which list is visible. Tapping a row opens
 * SortSonManager with that row's id.
 */
package seio.eaccount.set;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

public class SortManager extends Activity {


	/**
	 * The income and outlay images act as tabs, and the backview image closes the screen, as set
	 * up in setOnClickListener().
	 */
	private ImageView income;
	private ImageView outlay;
	private ImageView backview;
	private ListView sortList;
	private ListView sortList2;
	private ImageButton comback;


	// 初始化类别数据
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * The rows for type 1, shown in sortList2; data holds the type 0 rows shown in sortList.
	 */
	private ArrayList<HashMap<String, Object>> data2;

	/**
	 * Read by getthetypelistdata() as the value of GPT_GatheringPaymentType. It is 0 for the first
	 * load and is set to 1 before the second.
	 */
	private int intstate = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView, or Android throws an
			// exception.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.requestWindowFeature(Window.FEATURE_PROGRESS);
			setContentView(R.layout.sortmanager);
			
			//后退
			comback=(ImageButton)findViewById(R.id.cfanhui);
			comback.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					SortManager.this.finish();
				}
			});
		// This calls the no-argument method of this class, not Activity.findViewById(int). It must
		// run before setOnClickListener(), which attaches listeners to the views it assigns.
		findViewById();
		setOnClickListener();
	}

	public void findViewById() {

		income = (ImageView) findViewById(R.id.shouru);
		outlay = (ImageView) findViewById(R.id.zhichu);
		sortList = (ListView) findViewById(R.id.sort);
		sortList2 = (ListView) findViewById(R.id.sort2);
		backview = (ImageView) findViewById(R.id.backview2);
		// 收入数据

		data = new ArrayList<HashMap<String, Object>>();
		data2 = new ArrayList<HashMap<String, Object>>();
		// The order matters: this load runs while intstate is still 0, so data gets the type 0
		// rows before intstate changes.
		getthetypeinfo();
		
		intstate = 1;
		getthetypeinfo2();
		
		// 收入适配器
		SimpleAdapter dataAdapter = new SimpleAdapter(SortManager.this, data,
				R.layout.sortlist, new String[] {
						"GPT_GatheringPaymentTypeId",
						"GPT_GatheringPaymentTypeName" }, new int[] {
						R.id.ItemId, R.id.ItemText });
		// Both adapters map the id and name keys to the ItemId and ItemText views of each sortlist
		// row.
		SimpleAdapter dataAdapter2 = new SimpleAdapter(SortManager.this, data2,
				R.layout.sortlist, new String[] {
						"GPT_GatheringPaymentTypeId",
						"GPT_GatheringPaymentTypeName" }, new int[] {
						R.id.ItemId, R.id.ItemText });
		// 把收入适配器加入收入换行中
		sortList.setAdapter(dataAdapter);
		sortList.setOnItemClickListener(new ListView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, which indexes the list backing this adapter.
				// The id is stored as a cursor string, so it is parsed here, and a non-numeric
				// value would throw NumberFormatException.
				int fatherID = Integer.valueOf((String) data.get(arg2).get(
						"GPT_GatheringPaymentTypeId"));
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("ID", fatherID); // 传送父任务编辑id
				intent.putExtras(bundle);
				intent.setClass(SortManager.this, SortSonManager.class);
				SortManager.this.startActivity(intent);
			}
		});

		sortList2.setAdapter(dataAdapter2);
		sortList2
				.setOnItemClickListener(new ListView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						int fatherID = Integer.valueOf((String) data2.get(arg2).get(
								"GPT_GatheringPaymentTypeId"));
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("ID", fatherID); // 传送父任务编辑id
						intent.putExtras(bundle);
						intent.setClass(SortManager.this, SortSonManager.class);
						SortManager.this.startActivity(intent);
					}
				});

	}

	public void setOnClickListener() {
		income.setOnClickListener(in);
		outlay.setOnClickListener(out);
		backview.setOnClickListener(bac);
	}

	/**
	 * Shows the type 0 list, hides the other, and swaps both tab backgrounds.
	 */
	public OnClickListener in = new OnClickListener() {

		public void onClick(View v) {

			sortList.setVisibility(ListView.VISIBLE);
			sortList2.setVisibility(ListView.GONE);
			income.setBackgroundResource(R.drawable.lsl14);
			outlay.setBackgroundResource(R.drawable.lsh15);

		}
	};

	/**
	 * Shows the type 1 list, hides the other, and gives each tab the opposite background from the
	 * in listener.
	 */
	public OnClickListener out = new OnClickListener() {

		public void onClick(View v) {
			sortList2.setVisibility(ListView.VISIBLE);
			sortList.setVisibility(ListView.GONE);
			income.setBackgroundResource(R.drawable.lsh14);
			outlay.setBackgroundResource(R.drawable.lsl15);

		}
	};

	public OnClickListener bac = new OnClickListener() {
		public void onClick(View v) {
			SortManager.this.finish();
		}
	};

	private void getthetypeinfo() {
		Cursor curtype = getthetypelistdata();
		int intcount = curtype.getCount();
		curtype.moveToFirst();
		// The cursor is first moved to row one. Each pass copies columns 0 (id) and 1 (name), then
		// advances. For example, 3 rows give 3 maps, and the last moveToNext returns false and
		// ends the loop.
		for (int i = 0; i < intcount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("GPT_GatheringPaymentTypeId", curtype.getString(0));
			item.put("GPT_GatheringPaymentTypeName", curtype.getString(1));
			data.add((HashMap<String, Object>) item);
			if (!curtype.moveToNext()) {
				break;
			}
		}
		curtype.close();
	}

	private void getthetypeinfo2() {
		Cursor curtype = getthetypelistdata();
		int intcount = curtype.getCount();
		curtype.moveToFirst();
		for (int i = 0; i < intcount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("GPT_GatheringPaymentTypeId", curtype.getString(0));
			item.put("GPT_GatheringPaymentTypeName", curtype.getString(1));
			data2.add((HashMap<String, Object>) item);
			if (!curtype.moveToNext()) {
				break;
			}
		}
		curtype.close();
	}

	private Cursor getthetypelistdata() {
		String databaseFilename = EACommon.GetDB();
		Cursor curtype = null;
		// Returns null when EACommon.GetDB() has no database path, before any database is opened.
		if (databaseFilename == null) {
			return null;
		}
		// 打开数据库
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);

		// 操作
		if (mydatabase.isOpen()) {
			try {
				// intstate is an int, so only digits are concatenated into the SQL.
				String strsql = "select GPT_GatheringPaymentTypeId,GPT_GatheringPaymentTypeName from TBL_GatheringPaymentType  where GPT_GatheringPaymentType = "
						+ String.valueOf(intstate);

				curtype = mydatabase.rawQuery(strsql, null);
				// run the query before the database is closed
				curtype.getCount();
				mydatabase.close();
			} catch (Exception ex) {
				Log.e("tag:", ex.getMessage());
				// On any failure the cursor is discarded, and the method returns null.
				curtype = null;
			}
		}
		return curtype;
	}
}
