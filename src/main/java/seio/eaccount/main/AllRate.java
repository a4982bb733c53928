/*
 * Lists the currency rows of TBL_Rate, lets the user narrow them by a typed prefix, and marks a
 * tapped currency as used before closing. onStart loads every row into data and binds a
 * ControllableSimpleAdapter. A search builds a fresh adapter over data and runs its filter. The
 * outer field listfilter is the shared state: the adapter constructor points it at the bound list,
 * publishResults replaces it with the filtered rows, and both the drawn rows and the row read on a
 * tap come from it, so tap positions match the rows on screen.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

public class AllRate extends Activity {
	ListView lv_bizhong;//币种列表
	private ImageView btn_cancle;
	/**
	 * Every row loaded from TBL_Rate, as maps keyed RAT_Code, RAT_Name and img; each search starts
	 * again from this list rather than from the previous result.
	 */
	private ArrayList<Map<String, Object>> data;
	/**
	 * Rows currently displayed; it is the same list as data until a filter publishes, then it
	 * holds the filtered copy.
	 */
	private ArrayList<Map<String, Object>> listfilter;
	private EditText txtfind;
	private ImageButton btn_search;
	 ControllableSimpleAdapter adapter;
	 
	 public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			requestWindowFeature(Window.FEATURE_PROGRESS);
	 }  
	 
	 //启动时
		protected void onStart(){
			// Layout, list and listeners are built here rather than in onCreate, so they are
			// rebuilt and the rows reloaded each time the activity becomes visible again.
			super.onStart();
			this.setContentView(R.layout.allrate);
			lv_bizhong = (ListView)this.findViewById(R.id.allratelist);

			this.getrattols();
			lv_bizhong.setOnItemClickListener(lv_bizhong_itemclick);
			
			btn_cancle = (ImageView)this.findViewById(R.id.lb_btn_cancle);
			btn_cancle.setOnClickListener(btn_cancle_click);
			
			txtfind = (EditText)this.findViewById(R.id.txtfindresult);
			
			btn_search = (ImageButton)this.findViewById(R.id.btncsearch);
			btn_search.setOnClickListener(btn_search_click);
			
		}

		// 返回按钮 click
		private View.OnClickListener btn_cancle_click = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		
		//显示所有币种
		private void getrattols()
		{
			Cursor currat = this.getratinfo();
			// A null cursor (no database path, or the query failed) leaves an empty list and no
			// adapter on the ListView.
			if(currat == null)
			{
				data = new ArrayList<Map<String, Object>>();
				listfilter = data;
				return;
			}
			// Reads getCount rows starting from the first; the break stops early if the cursor
			// runs out before that.
			int intcount = currat.getCount();
			currat.moveToFirst();
			data = new ArrayList<Map<String, Object>>();
			for(int i=0;i<intcount;i++)
			{	
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("RAT_Code", currat.getString(0));
				item.put("RAT_Name", currat.getString(1));
				// img is the query's computed column, "1" for CNY and "0" for every other code,
				// read as a string.
				item.put("img",currat.getString(2));
				data.add(item);
				boolean blret = currat.moveToNext();
				if(!blret)
				{
					break;
				}
			}	
			currat.close();
			listfilter = data;
	
			// Constructing the adapter also points listfilter at data again.
			adapter = new ControllableSimpleAdapter(this,data);
			try
			{
				lv_bizhong.setAdapter(adapter);	
			}catch(Exception ex)
			{
				Log.e("tag:",ex.getMessage());
			}
			

		}
		
		
		//获取币种信息
		private Cursor getratinfo()
		{
			Cursor currat;
			// Returns rows ordered by code, or null when EACommon gives no database path, the
			// database is not open, or the query throws.
			String databaseFilename =EACommon.GetDB();
			if(databaseFilename==null)
			{
				return null;
			}
			SQLiteDatabase mydatabase =  SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			//账户表字段
			String [] strratcolumn = new String[]{"RAT_Code","RAT_Name","RAT_Date","RAT_Rate","RAT_InPhase","RAT_IsUsed"};
			if(mydatabase.isOpen())
			{
				try
				{
					// The case expression adds a third column, img, that is 1 only on the CNY row.
					String strsql = "select RAT_Code,RAT_Name,case when RAT_Code='CNY' then 1 else 0 end img  from TBL_Rate order by RAT_Code";
					currat = mydatabase.rawQuery(strsql, null);	
					Integer intrecord = currat.getCount();
					mydatabase.close();
					return currat;
				}catch(Exception ex)
				{
					Log.e("tag:",ex.getMessage());
					mydatabase.close();
				}

			}
			return null;
			
		}
		
	//listview 选中
		private AdapterView.OnItemClickListener lv_bizhong_itemclick = new AdapterView.OnItemClickListener() {
			// arg2 indexes listfilter, the list the adapter draws, so after a search it picks from
			// the filtered rows.
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {							
				
				
				//添加币种至本机常用币种
				String strratcode = (String)listfilter.get(arg2).get("RAT_Code");
				// The screen closes only when the update reports success; otherwise it stays on
				// the list.
				boolean blsuccess =  addratebycode(strratcode);
				if(blsuccess)
				{
					finish();
				}
			}
		};
		
		//将选中币种设为常用币种
		private boolean addratebycode(String strcode)
		{
			// Sets RAT_IsUsed to 1 on the row with the given code; gives false when there is no
			// database path or the update throws.
			String databaseFilename =EACommon.GetDB();
			if(databaseFilename==null)
			{
				return false;
			}
			SQLiteDatabase mydatabase =  SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			if(!mydatabase.isOpen())
			{
				return true;
			}
			try
			{
				//更新选中币种
				String strsqlupdateinfo = "update TBL_Rate set RAT_IsUsed =1 where RAT_Code = ?";

				// The code is passed as a bound argument, not joined into the SQL text.
				mydatabase.execSQL(strsqlupdateinfo, new Object[]{strcode});
				mydatabase.close();
				return true;
	
			}catch(Exception ex)
			{
				Log.e("tag:",ex.getMessage());
				mydatabase.close();
			}
			return false;
		}
		
		/**
		 * 在屏幕上显示Toast消息
		 * @param str 消息内容
		 */
		public void DisplayToast(String str){
			Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			toast.show();
		}
		
		
		private View.OnClickListener btn_search_click =new View.OnClickListener() {
			public void onClick(View v)
			{
				
					seacrh();		
				
			}
		};
		
		/**
		 * The new adapter resets listfilter to all rows before filtering. Because Filter runs
		 * performFiltering off the UI thread and publishResults back on it, the list shows every
		 * row until publishResults swaps in the matches and notifies.
		 */
		private void seacrh() {
			String strname = txtfind.getText().toString();
			adapter = new ControllableSimpleAdapter(this,data);	
			adapter.getFilter().filter(strname);
			lv_bizhong.setAdapter(adapter);
		}
		
		
		/**
		 * Draws the rows of data, ignoring any filter, inflating a fresh view per row; getItem and
		 * getItemId give null and 0.
		 */
		public class MyAdapter extends BaseAdapter {		
			private LayoutInflater inflater;
			public MyAdapter(Context c) {		
				inflater = LayoutInflater.from(c);
			};		
			public int getCount() {		
				return data.size();	
			};	
			public Object getItem(int arg0) {		
				return null;	
			};	
			public long getItemId(int arg0) {		
				return 0;	
			};		
			public View getView(int arg0, View arg1, ViewGroup arg2) {		
				View myView = inflater.inflate(R.layout.allratelist, null);		
				TextView txtrat = (TextView)myView.findViewById(R.id.allratename);
				String strtat =(String) data.get(arg0).get("RAT_Code") +"-"+ (String)data.get(arg0).get("RAT_Name")+"("+ (String) data.get(arg0).get("RAT_Code") + ")";
				txtrat.setText(strtat);
				return myView;	
			};	
			
			
			}
		
		
		
		/**
		 * Keeps no list of its own: every row comes from the outer listfilter, so the filter, the
		 * ListView and the click handler all see the same rows.
		 */
		private class ControllableSimpleAdapter extends BaseAdapter implements
		Filterable
{
	final class ArrayFilter extends Filter
	{

		@Override
		protected FilterResults performFiltering(CharSequence prefix)
		{
			FilterResults results = new FilterResults();
			// A null or empty prefix publishes a copy of the current listfilter.
			if (prefix == null || prefix.length() == 0)
			{
				ArrayList<Map<String, Object>> l = new ArrayList<Map<String, Object>>(
				listfilter);
				results.values = l;
				results.count = l.size();
			}
			else
			{
				if (needSort && listfilter.isEmpty())
				{
				}

				// Prefix, code and name are all lowercased, so typing "us" matches the code "USD".
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<Map<String, Object>> values = new ArrayList<Map<String, Object>>(
				listfilter);

				final int count = values.size();

				// Matches are copied into new maps with the same three keys, so filtered rows
				// share no map objects with data.
				final ArrayList<HashMap<String, Object>> newValues = new ArrayList<HashMap<String, Object>>(
				count);

				for (int i = 0; i < count; i++)
				{
					final String valuecode = values.get(i).get("RAT_Code").toString();
					final String valuename= values.get(i).get("RAT_Name").toString();
					final String valueimg = values.get(i).get("img").toString();
					final String filtercode = valuecode.toLowerCase();
					final String filtername = valuename.toLowerCase();
					switch (filterType)
					{
						// A row is kept when its code or its name begins with the prefix; a row
						// matching both is added once, because the name test is in the else
						// branch.
						case FILTER_HEAD:
							if (filtercode.startsWith(prefixString))
							{
								HashMap<String, Object> map1 = new HashMap<String, Object>();			
								map1.put("RAT_Code",valuecode);
								map1.put("RAT_Name",valuename);
								map1.put("img", valueimg);
								newValues.add(map1);							
							}else if (filtername.startsWith(prefixString))
							{
								HashMap<String, Object> map1 = new HashMap<String, Object>();			
								map1.put("RAT_Code",valuecode);
								map1.put("RAT_Name",valuename);
								map1.put("img", valueimg);
								newValues.add(map1);
							}
							break;
						case FILTER_FOOT:
							if (filtercode.endsWith(prefixString))

							{

							} else if (filtername.startsWith(prefixString))
							{

							}
							break;
						case FILTER_BODY:
							if (filtercode.indexOf(prefixString) != -1)

							{

							} else if (filtername.startsWith(prefixString))
							{

							}
							break;
					}
					// max of -1 means no limit; with max 3 the loop stops right after the third
					// match is added.
					if (max > -1)
					{
						if (newValues.size() > max - 1) break;

					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint,
		FilterResults results)
		{
			// Replaces the shared listfilter, so later taps read positions from the filtered rows;
			// an empty result invalidates the list instead of reporting a change.
			listfilter = (ArrayList<Map<String, Object>>) results.values;// has the filtered values
			if (results.count > 0)
			{
				notifyDataSetChanged();// notifies the dataset change

			} else
			{
				notifyDataSetInvalidated();

			}
		}
	}
	/**
	 * Answering false makes ListView ask isEnabled row by row, and that enables each position.
	 */
	@Override
	public boolean areAllItemsEnabled() 
	{
		return false;
	}
	
	@Override
	public boolean isEnabled(int position)
	
	{
		return true;
	}
	
	
	private Context context;
	private boolean needSort = false;// 是否需要排序

	private LayoutInflater mInflater;

	/**
	 * Upper bound on filtered rows; -1, the same value as ALL, sets no bound.
	 */
	private int max = -1;

	private int filterType = FILTER_HEAD;// 匹配类型，默认为在字符串开头位置匹配

	/**
	 * Orders strings by the Collator of the default locale.
	 */
	private Comparator<String> comparator = new Comparator<String>()
	{

		@SuppressWarnings("unchecked")
		private final Collator collator = Collator.getInstance();// 使用默认区域的排序规则

		public int compare(String s1, String s2)
		{
			return collator.compare(s1, s2);

		}

	};
	private ArrayFilter filter;
	public static final int ALL = -1;

	public static final int FILTER_HEAD = 0;

	public static final int FILTER_FOOT = 1;

	public static final int FILTER_BODY = 2;

	/**
	 * 
	 * @param context
	 * @param list 需要绑定的数据
	 */
	public ControllableSimpleAdapter(Context context,ArrayList<Map<String, Object>> list)
	{
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Pointing the outer listfilter at list means that building a new adapter discards any
		// earlier filter result.
		listfilter = list;
	}


	public int getCount()
	{
		return listfilter.size();

	}

	public Object getItem(int position) {  
        return listfilter.get( position );
	} 

	public long getItemId(int position)
	{
		return position;// the id is not used, so the position is returned

	}
	
	
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent)
	{
		{
			// No convertView reuse: each call inflates a new allratelist row. A row with code USD
			// and name N shows as "USD-N(USD)".
			View myView = mInflater.inflate(R.layout.allratelist, null);		
			TextView txtrat = (TextView)myView.findViewById(R.id.allratename);
			String strtat =(String)listfilter.get(position).get("RAT_Code") +"-"+ (String)listfilter.get(position).get("RAT_Name")+"("+ (String)listfilter.get(position).get("RAT_Code") + ")";
			txtrat.setText(strtat);		
			return myView;	

		}
	}
	/**
	 * Returns the shared outer listfilter itself, not a copy.
	 */
	public ArrayList<Map<String, Object>> getList()
	{
		return listfilter;
	}

	/**
	 * Writes the shared outer listfilter, which the ListView and the click handler read.
	 */
	public void setList(ArrayList<Map<String, Object>> list)
	{
		listfilter = list;
	}

	/**
	 * 
	 * 获取是否排序
	 */
	public boolean isNeedSort()
	{
		return needSort;
	}

	/**
	 * 
	 * 设置是否需要排序
	 * 
	 * @param needSort
	 */
	public void setNeedSort(boolean needSort)
	{
		this.needSort = needSort;

	}

	public Filter getFilter()
	{
		// One ArrayFilter per adapter, made on first request; seacrh builds a new adapter, so each
		// search gets a new filter.
		if (filter == null) filter = new ArrayFilter();
		return filter;

	}
	
	
	
	public int getFilterType()
	{
		return filterType;

	}

	/**
	 * 
	 * 设置过滤方式
	 * 
	 * @param filterType
	 */
	public void setFilterType(int filterType)

	{
		this.filterType = filterType;

	}

	/**
	 * 
	 * @return 最大显示数
	 */
	public int getMax()
	{
		return max;

	}

	/**
	 * 设置adapter显示的最大条数
	 * 
	 * @param max
	 */
	public void setMax(int max)

	{
		this.max = max;

	}


	}
	
		

		
		

}
