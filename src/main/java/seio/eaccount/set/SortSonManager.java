/*
 * Manages the sub-types (rows of TBL_GatheringPaymentTypeDetail) that belong to one parent type,
 * and lets the user add, rename and delete them. onCreate takes the parent id from the intent
 * extras, then findViewById() reloads the shared `data` list from the database, and MyAdapter
 * draws it. balanceIndex and sonId hold the selected row, and the update and delete listeners act
 * on it. Each database helper opens the file named by EACommon.GetDB(), runs its SQL and closes
 * it. When a parent is already used by records that have no sub-type, adding a sub-type also
 * assigns it to those records.
 */
package seio.eaccount.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

public class SortSonManager extends Activity {

	private ListView sonList;
	/**
	 * Each row is a map with three keys: the sub-type id as a String, its name, and "img", which
	 * is "1" for the selected row and "0" for the others. The adapter reads this list directly, so
	 * any change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> data;

	private ImageView add;
	private ImageView update;
	private ImageView delete;
	private ImageView backview;

	/**
	 * Position in data of the selected row, or -1 when nothing is selected. The update and delete
	 * listeners show a toast and stop when it is -1.
	 */
	private int balanceIndex = -1;

	private MyAdapter dataAdapter;
	private ImageButton comback;

	/**
	 * The parent type id. getthetypelistdata, GetSonid and add all filter or insert by it.
	 */
	private int fatherID;
	/**
	 * Id of the selected row, parsed from the String id stored in its map. update, delete and the
	 * duplicate check use it.
	 */
	private int sonId;
	/**
	 * Delay in milliseconds before the soft keyboard is toggled after an edit dialog is shown.
	 */
	private int intyanchi = 200;

	/**
	 * Runs task or task1 on the UI thread 200 ms after an add or a delete.
	 */
	private Handler handle = new Handler();

	/**
	 * onCreate replaces this with the intent's own extras, which are handed back unchanged through
	 * setResult(3) on exit.
	 */
	Bundle bdsavedata = new Bundle();
	String strfleibie;
	TextView txt_showtitle;

	/**
	 * Holds the typed name so the nested confirmation dialog can still read it after the outer
	 * click handler has returned.
	 */
	String strtempsontypename = "";

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.sortsonmanager);

		comback = (ImageButton) findViewById(R.id.cfanhui);

		comback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A result is set only when the activity was opened with a non-empty fuleibie;
				// otherwise it just finishes.
				if (strfleibie != null && strfleibie.length() != 0) {
					Intent intent = new Intent();
					intent.putExtras(bdsavedata);
					setResult(3, intent);
				}

				finish();

			}
		});

		bdsavedata = this.getIntent().getExtras();

		Bundle bdsecond = new Bundle();
		bdsecond = this.getIntent().getExtras();

		// A non-empty "fuleibie" string is parsed as the parent id, so "12" gives 12. Otherwise
		// the int extra "ID" is used.
		strfleibie = bdsecond.getString("fuleibie");

		if (strfleibie != null && strfleibie.length() != 0) {
			fatherID = Integer.valueOf(strfleibie);
		} else {
			fatherID = bdsecond.getInt("ID");
		}

		// Must run before setOnClickListener(), which attaches listeners to the views this call
		// looks up.
		findViewById();

		setOnClickListener();
		
		// Reads the name column of the first row for this parent id, and closes the cursor before
		// building the title from it.
		Cursor curname =  this.GetTypeName(fatherID);
		
		curname.moveToFirst();
		String strname = curname.getString(0);

		curname.close();
		txt_showtitle = (TextView)findViewById(R.id.show_fuleibie);
		txt_showtitle.setText("["+strname+ "]子类别管理");

	}

	/**
	 * Rebuilds data from scratch and installs a new adapter on each call, so every reload resets
	 * the selection. For example, with three sub-types it ends with balanceIndex 0 and sonId set
	 * to the first row's id.
	 */
	public void findViewById() {
		sonList = (ListView) this.findViewById(R.id.sonlist);
		add = (ImageView) this.findViewById(R.id.add);
		update = (ImageView) this.findViewById(R.id.update);
		delete = (ImageView) this.findViewById(R.id.delete);
		backview = (ImageView) this.findViewById(R.id.backview);

		data = new ArrayList<HashMap<String, Object>>();
		// 取数据
		getthetypeinfo();

		dataAdapter = new MyAdapter(this);

		// With no rows there is nothing to select, so update and delete will report that no item
		// is chosen.
		if (dataAdapter.getCount() == 0) {

			balanceIndex = -1;

		}

		sonList.setAdapter(dataAdapter);

		sonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Row 0 is selected by default after a reload, so its flag is cleared first
				// whenever rows exist. Then the previously selected row is cleared and the clicked
				// row is marked.
				Cursor curtype = getthetypelistdata();

				int intcount = curtype.getCount();
				curtype.close();

				if (intcount > 0) {

					ChangeRadioImg(0, false);

				}

				// The id is stored as a String in the map, so it is parsed back to an int here.
				sonId = Integer.valueOf((String) data.get(position).get(
						"GPT_GatheringPaymentTypeDetailId"));

				if (balanceIndex != -1) {
					ChangeRadioImg(balanceIndex, false);
				}
				ChangeRadioImg(position, true);

				balanceIndex = position;

			}
		});

		// Selects the first row by default when the parent has any sub-types.
		Cursor curtype = getthetypelistdata();

		int intcount = curtype.getCount();
		curtype.close();

		if (intcount > 0) {

			balanceIndex = 0;
			ChangeRadioImg(0, true);
			sonId = Integer.valueOf((String) data.get(balanceIndex).get(
					"GPT_GatheringPaymentTypeDetailId"));

		}

	}

	/**
	 * Changes the same map object held in data, because getItem returns it directly.
	 * notifyDataSetChanged then redraws the rows, so getView shows the right icon.
	 */
	private void ChangeRadioImg(int selectedItem, boolean selected) {

		@SuppressWarnings("rawtypes")
		HashMap map = (HashMap) dataAdapter.getItem(selectedItem);

		if (selected) {
			map.put("img", "1");
		} else {
			map.put("img", "0");
		}

		dataAdapter.notifyDataSetChanged();

	}

	/**
	 * Depends on findViewById() having already assigned the four image views.
	 */
	public void setOnClickListener() {
		add.setOnClickListener(ad);
		update.setOnClickListener(upd);
		delete.setOnClickListener(del);
		backview.setOnClickListener(bac);
	}

	/*
	 * 新增事件
	 */
	public View.OnClickListener ad = new View.OnClickListener() {

		// Trims the typed name and rejects empty names and names already used under this parent.
		// If records still reference the parent without a sub-type, it asks for confirmation
		// first; otherwise it inserts directly.
		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {

			LayoutInflater factory = LayoutInflater.from(SortSonManager.this);
			final View DialogView = factory.inflate(R.layout.editremark, null);

			AlertDialog dlg = new AlertDialog.Builder(SortSonManager.this)
					.setTitle("新增子类别")
					.setView(DialogView)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									EditText txt_newname = (EditText) DialogView
											.findViewById(R.id.zybj_txt_zy);

									String typeName = txt_newname.getText()
											.toString().trim();
									
									// Copied into a field because the confirmation dialog's
									// listener runs later, in a separate callback.
									strtempsontypename = typeName;

									if (typeName.length() != 0) {

										boolean ishave = isHave(typeName, "new");

										if (!ishave) {
											
											Cursor curname = GetTypeName(fatherID);
											
											curname.moveToFirst();
											String strname = curname.getString(0);
											curname.close();
											
											// True when at least one record in
											// TBL_GatheringPayment or TBL_ReceivablePayable has
											// this parent and an empty or null sub-type id.
											boolean blchecktypeisuse = Checktypeisuse(fatherID);
											
											if(blchecktypeisuse)
											{
												String strmsg = "已经有单据使用["+strname+"]类别，但未同时使用子类别，现将新增该类别的子类别并以此子类别更新现有单据的子类别，是否确认该操作对现有单据造成的变化？";
												
												AlertDialog dlg = new AlertDialog.Builder(
														SortSonManager.this)
														.setTitle("提示")
														.setMessage(strmsg)
														.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {

																	public void onClick(
																			DialogInterface dialog,
																			int whichButton) {

																		// Order matters here. The row must be inserted
																		// before GetSonid can find its generated id, and
																		// that id must exist before the records can be
																		// pointed at it.
																		boolean success = add(strtempsontypename);
																		
																		 // The id is looked up by name within fatherID.
																		 String strid = GetSonid(strtempsontypename);
																		
																		 boolean blsus = UpdateSonTypeInDanju(fatherID,strid);

																		 // A success toast needs both the insert and the
																		 // record update to succeed.
																		 if (
																				 blsus && success) {
																				DisplayToast("子类别保存成功。");

																			} else {
																				DisplayToast("新增失败");
																			}
																		 // Reloads the list so the inserted row appears once
																		 // the user confirms.
																		 findViewById();
																		 }

																})
														.setNegativeButton(
																"取消",
																new DialogInterface.OnClickListener() {

																	public void onClick(
																			DialogInterface dialog,
																			int whichButton) {

																	}
																}).create();
												dlg.show();
												
											}
											else
											{
												
												boolean success = add(typeName);

												if (success) {
													DisplayToast("子类别保存成功。");
													// Waits 200 ms, then moves the selection to the last
													// row of the list reloaded at the end of this
													// handler.
													handle.postDelayed(task, 200); // 毫秒

												} else {
													DisplayToast("新增失败");
												}
												
											}

										} else {
											DisplayToast("已经存在相同子类");
										}

									} else {
										DisplayToast("子类别不能为空");
									}

									// Runs in every branch, as soon as the dialog closes. It also
									// runs before the posted task fires, so task works on the
									// reloaded rows.
									findViewById();

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			dlg.show();

			// The timer fires on a background thread after intyanchi ms, cancels itself, and
			// toggles the soft keyboard so typing can start in the dialog.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();

					Log.e("TAG", "run");
					InputMethodManager manager = ((InputMethodManager) add
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE));
					manager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, intyanchi);

		}
	};

	// 自动定位到最后一条
	private Runnable task = new Runnable() { // 这个东东就是把要执行的操作封装起来
		// Clears the flag at the current selection, then marks the last row from a fresh count.
		// For example, 4 rows gives balanceIndex 3 and sonId set to that row's id. The count has
		// to match data.size(), since it indexes data.
		public void run() {

			if (balanceIndex == 0) {
				ChangeRadioImg(0, false);
			} else {
				ChangeRadioImg(balanceIndex, false);
			}

			Cursor curtype = getthetypelistdata();

			int intcount = curtype.getCount();

			if (intcount > 0) {

				balanceIndex = intcount - 1;

				ChangeRadioImg(balanceIndex, true);

				sonId = Integer.valueOf((String) data.get(balanceIndex).get(
						"GPT_GatheringPaymentTypeDetailId"));

			}

		}
	};

	// 自动定位到第一条
	private Runnable task1 = new Runnable() { // 这个东东就是把要执行的操作封装起来
		// After a delete, balanceIndex is -1. This selects row 0 and its id when any rows remain.
		public void run() {

			Cursor curtype = getthetypelistdata();

			int intcount = curtype.getCount();

			if (intcount > 0) {

				balanceIndex = 0;

				ChangeRadioImg(0, true);

				sonId = Integer.valueOf((String) data.get(0).get(
						"GPT_GatheringPaymentTypeDetailId"));

			}

		}
	};

	/*
	 * 编辑事件
	 */
	public View.OnClickListener upd = new View.OnClickListener() {

		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {
			// Renaming needs a selected row.
			if (balanceIndex == -1) {
				DisplayToast("没有选择条目");

			} else {

				LayoutInflater factory = LayoutInflater
						.from(SortSonManager.this);
				final View DialogView = factory
						.inflate(R.layout.editremark, null);

				EditText et = (EditText) DialogView
						.findViewById(R.id.zybj_txt_zy);

				// The dialog opens with the current name of the selected row.
				String contentText = (String) data.get(balanceIndex).get(
						"GPT_GatheringPaymentTypeDetailName");

				et.setText(contentText);

				AlertDialog dlg = new AlertDialog.Builder(SortSonManager.this)
						.setTitle("编辑子类别")
						.setView(DialogView)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										EditText txt_newname = (EditText) DialogView
												.findViewById(R.id.zybj_txt_zy);

										String typeName = txt_newname.getText()
												.toString().trim();

										if (typeName.length() != 0) {

											// Passing sonId excludes the row being edited from the
											// duplicate check. Keeping the same name is then also
											// allowed. For example, renaming id 7 "Food" to "Food"
											// passes, while "Rent" is refused if id 9 is already
											// named "Rent".
											boolean ishave = isHave(typeName,
													sonId + "");

											if (typeName.equals((String) data.get(
													balanceIndex).get(
													"GPT_GatheringPaymentTypeDetailName"))) {
												ishave = false;
											}

											if (!ishave) {

												boolean success = update(
														typeName, sonId);

												if (success) {
													DisplayToast("子类别保存成功。");
													// Updates the map in place instead of reloading, so
													// the current selection stays.
													data.get(balanceIndex)
															.put("GPT_GatheringPaymentTypeDetailName",
																	typeName);
													dataAdapter.notifyDataSetChanged();
												} else {
													DisplayToast("编辑失败");
												}

											} else {

												DisplayToast("已经存在相同子类");

											}

										} else {
											DisplayToast("内容不能为空");
										}

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create();
				dlg.show();

				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();

						Log.e("TAG", "run");
						InputMethodManager manager = ((InputMethodManager) update
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE));
						manager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, intyanchi);

			}

		}
	};

	/*
	 * 删除事件
	 */
	public View.OnClickListener del = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (balanceIndex == -1) {
				DisplayToast("没有选择条目");

			} else {

				// CheckSontypeisUsed returns true only when no record references sonId. A false
				// result means the sub-type is in use, or the check failed, and the delete is
				// refused.
				boolean blused = CheckSontypeisUsed(sonId);

				if (!blused) {
					DisplayToast("该子类别本年已有业务发生，不能删除。");
				} else {

					AlertDialog dlg = new AlertDialog.Builder(
							SortSonManager.this)
							.setTitle("删除子类别")
							.setMessage("确定删除此类别？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											boolean success = delete(sonId);

											if (success) {
												DisplayToast("子类别删除成功。");
												// The row is removed from data and the selection is
												// cleared before task1 is posted. task1 then selects
												// the new first row.
												data.remove(balanceIndex);
												dataAdapter.notifyDataSetChanged();
												balanceIndex = -1;
												handle.postDelayed(task1, 200);
											} else {
												DisplayToast("删除失败");
											}

										}

									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									})

							.create();

					dlg.show();

				}

			}

		}
	};

	/**
	 * Renders the outer data list directly. getItemId is always 0, and getView inflates a fresh
	 * row on each call without reusing convertView.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater; // 动态布局映射

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int arg0) {

			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View myView = inflater.inflate(R.layout.sortsonlist, null);
			TextView txttype = (TextView) myView.findViewById(R.id.ItemSonText);
			ImageView txtimg = (ImageView) myView
					.findViewById(R.id.ItemSonImage);

			String strtat = (String) data.get(position)
					.get("GPT_GatheringPaymentTypeDetailName");

			txttype.setText(strtat);

			// "0" shows drawable ls01, and any other value shows ls02.
			String strimg = (String) data.get(position).get("img");

			if (strimg.equals("0")) {

				txtimg.setBackgroundResource(R.drawable.ls01);
			} else {
				txtimg.setBackgroundResource(R.drawable.ls02);

			}

			return myView;

		}
	}

	/**
	 * Finishes without setting a result, unlike the back key and the comback button.
	 */
	public View.OnClickListener bac = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();

		}

	};

	/**
	 * A message with what == 2 appends msg.obj as a row map and redraws the list. Other what
	 * values are ignored.
	 */
	public Handler handler2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				case 2:
					
					data.add((HashMap<String, Object>)msg.obj);
					dataAdapter.notifyDataSetChanged();
				
				break;

			}

			super.handleMessage(msg);
		}
	};

	/**
	 * For the parent id intcode, finds every TBL_GatheringPayment row with an empty or null
	 * sub-type id and sets it to strsonid, one row at a time. It then does the same for
	 * TBL_ReceivablePayable. It returns true after both passes and false when there is no path,
	 * the database is not open, or an exception is logged.
	 */
	@SuppressWarnings("unused")
	private boolean UpdateSonTypeInDanju(int intcode,String strsonid) {

		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)

			return false;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		
		if(mydatabase.isOpen())
		{
			
			try {
				
				String strsqlupdateinfo = "select TGP_GatheringPaymentId from TBL_GatheringPayment where TGP_GatheringPaymentTypeId ='"
						+ intcode + "' and  (TGP_GatheringPaymentTypeDetailId ='' or  TGP_GatheringPaymentTypeDetailId is null)" ;

				Cursor curdetail = mydatabase.rawQuery(strsqlupdateinfo, null); 
				
				int intcount = curdetail.getCount();
				
				curdetail.moveToFirst();
				String strgandpid = "";
				
				// Loops over getCount() rows and also stops early when moveToNext() reports no
				// further row.
				for(int i=0;i<intcount;i++)
				{

					strgandpid = curdetail.getString(0);
					strsqlupdateinfo = "update TBL_GatheringPayment set TGP_GatheringPaymentTypeDetailId ='"+strsonid+"' where TGP_GatheringPaymentId =" + strgandpid;
					
					mydatabase.execSQL(strsqlupdateinfo);

					if(!curdetail.moveToNext())
					{
						break;
					}

				}
				
				curdetail.close();
				
				strsqlupdateinfo = "select TRP_ReceivablePayableId from TBL_ReceivablePayable where TRP_GatheringPaymentTypeId ='"
						+ intcode + "' and  (TRP_GatheringPaymentTypeDetailId ='' or  TRP_GatheringPaymentTypeDetailId is null)" ;

				Cursor curdetailrandp = mydatabase.rawQuery(strsqlupdateinfo, null);
				
				int intcountrandp = curdetailrandp.getCount();
				
				curdetailrandp.moveToFirst();
				
				for(int j=0;j< intcountrandp;j++)
				{
					 
					strgandpid = curdetailrandp.getString(0);
					strsqlupdateinfo = "update TBL_ReceivablePayable set TRP_GatheringPaymentTypeDetailId ='"+strsonid+"' where TRP_ReceivablePayableId =" + strgandpid;
					mydatabase.execSQL(strsqlupdateinfo);
					 
					if(!curdetailrandp.moveToNext())
					{
						break;
					}
					 
				}
				
				 curdetailrandp.close();
				
				mydatabase.close();

				return true;

			} catch (Exception e) {
				Log.e("tag:", e.getMessage());

			}
		
		}
		
		return false;

	}
	
	/**
	 * Looks up the id of the sub-type named strname under fatherID, using bound parameters. It
	 * returns the first match, or "" when there is no path, the database is not open, or no row
	 * matches (getString on an empty cursor throws, and the exception is caught).
	 */
	@SuppressWarnings("unused")
	private String GetSonid(String strname) {
		
		String strsonid = "";

		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)

			return strsonid;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		
		if(mydatabase.isOpen())
		{
			
			try {
				
				String strsqlupdateinfo = "select GPT_GatheringPaymentTypeDetailId from TBL_GatheringPaymentTypeDetail  where GPT_GatheringPaymentTypeDetailName = ? and GPT_GatheringPaymentTypeId = ?";

				Cursor curdetail = mydatabase.rawQuery(strsqlupdateinfo, new String[] { strname, String.valueOf(fatherID) }); 
				
				int intcount = curdetail.getCount();
				
				curdetail.moveToFirst();
				
				strsonid = curdetail.getString(0);
				
				curdetail.close();
				
				mydatabase.close();
				
				return strsonid;

			} catch (Exception e) {
				Log.e("tag:", e.getMessage());

			}
		
		}
		
		return strsonid;

	}

	/**
	 * Returns an unread cursor holding the parent type's name, which the caller must move and
	 * close. It returns null when there is no path, the database is not open, or the query throws.
	 */
	private Cursor GetTypeName(int intcode) {

		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)

			return null;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		
		if(mydatabase.isOpen())
		{
			
			try {
				
				String strsqlupdateinfo = "select GPT_GatheringPaymentTypeName from TBL_GatheringPaymentType where GPT_GatheringPaymentTypeId ='"
						+ intcode + "'";

				Cursor curdetail = mydatabase.rawQuery(strsqlupdateinfo, null); 
				
				int intcount = curdetail.getCount();

				mydatabase.close();
				
				return curdetail;

			} catch (Exception e) {
				Log.e("tag:", e.getMessage());

			}
		
		}
		
		return null;
		
	}
	
	/**
	 * Counts the records in both tables that carry this parent type and no sub-type. It returns
	 * true if either count is above zero, and false otherwise or on any failure.
	 */
	private boolean Checktypeisuse(int intcode) {

		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)

			return false;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		
		if(mydatabase.isOpen())
		{
			
			try {
				
				String strsqlupdateinfo = "select * from TBL_GatheringPayment where TGP_GatheringPaymentTypeId ='"
						+ intcode + "' and  (TGP_GatheringPaymentTypeDetailId ='' or  TGP_GatheringPaymentTypeDetailId is null)";

				Cursor curdetail = mydatabase.rawQuery(strsqlupdateinfo, null); 
				
				int intcount = curdetail.getCount();
				
				curdetail.moveToFirst();

				strsqlupdateinfo = "select * from TBL_ReceivablePayable where TRP_GatheringPaymentTypeId ='"
						+ intcode + "' and  (TRP_GatheringPaymentTypeDetailId ='' or  TRP_GatheringPaymentTypeDetailId is null)";

				Cursor curdetailrandp = mydatabase.rawQuery(strsqlupdateinfo, null);
				
				int intcountrandp = curdetailrandp.getCount();
				curdetail.close();
				curdetailrandp.close();

				mydatabase.close();
				
				if(intcount > 0 || intcountrandp > 0)
				{
					return true;
				}

			} catch (Exception e) {
				Log.e("tag:", e.getMessage());

			}
		
		}
		
		return false;

	}
	
	/**
	 * Returns true only when neither table has a record whose sub-type id equals intsonid. For
	 * example, two matching payment rows give false. A missing path, a closed database or an
	 * exception also give false.
	 */
	private boolean CheckSontypeisUsed(int intsonid) {

		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)

			return false;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		
		if(mydatabase.isOpen())
		{
			
			try {
				
				String strchecksql = "select * from TBL_GatheringPayment where TGP_GatheringPaymentTypeDetailId ='"+intsonid+"'"; 
				Cursor curgandpcheck= mydatabase.rawQuery(strchecksql, null); 
				int intcheckgandpcount = curgandpcheck.getCount();
				
				strchecksql = "select * from TBL_ReceivablePayable where TRP_GatheringPaymentTypeDetailId ='"+intsonid+"'"; 
				Cursor currandpcheck= mydatabase.rawQuery(strchecksql, null);
				int intcheckrandpcount = currandpcheck.getCount();
				curgandpcheck.close();
				currandpcheck.close();

				mydatabase.close();
				if(intcheckgandpcount > 0 || intcheckrandpcount > 0)
				{
					return false;
				}

				return true;

			} catch (Exception e) {
				Log.e("tag:", e.getMessage());

			}
		
		}
		
		return false;

	}

	/**
	 * Appends one map per database row, each starting unselected. It never clears data, so the
	 * caller must supply an empty list first, as findViewById does.
	 */
	private void getthetypeinfo() {

		Cursor curtype = getthetypelistdata();

		int intcount = curtype.getCount();

		curtype.moveToFirst();

		for (int i = 0; i < intcount; i++) {

			Map<String, Object> item = new HashMap<String, Object>();

			item.put("GPT_GatheringPaymentTypeDetailId", curtype.getString(0));

			item.put("GPT_GatheringPaymentTypeDetailName", curtype.getString(1));
			item.put("img", "0");

			data.add((HashMap<String, Object>) item);

			if (!curtype.moveToNext()) {
				break;
			}
		}

		curtype.close();

	}

	/**
	 * With "new", any existing row with an equal name counts as a duplicate. Otherwise a row
	 * counts only if its name matches and its id differs from sonId. The name comparison is
	 * case-sensitive String.equals.
	 */
	private boolean isHave(String itemName, String sonId) {

		Cursor curtype = getthetypelistdata();

		int intcount = curtype.getCount();

		curtype.moveToFirst();

		for (int i = 0; i < intcount; i++) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			String Name = curtype.getString(1);

			if (sonId.equals("new")) {

				if (Name.equals(itemName)) {
					curtype.close();
					return true;
				}

			} else {

				int id = Integer.valueOf(curtype.getString(0));

				if (Name.equals(itemName) && id != Integer.valueOf(sonId)) {
					curtype.close();

					return true;

				}

			}

			if (!curtype.moveToNext()) {
				curtype.close();
				return false;
			}

		}

		curtype.close();
		return false;
	}

	/**
	 * Queries the id and name columns of every sub-type under fatherID, in the order the database
	 * returns them. It returns null when no path is available, the database is not open, or the
	 * query throws.
	 */
	private Cursor getthetypelistdata() {

		String databaseFilename = EACommon.GetDB();
		if (databaseFilename == null)

			return null;

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);

		if(mydatabase.isOpen())
		{

			try {
				String strsql = "select GPT_GatheringPaymentTypeDetailId,GPT_GatheringPaymentTypeDetailName from TBL_GatheringPaymentTypeDetail where GPT_GatheringPaymentTypeId = "
						+ String.valueOf(fatherID);

				Cursor curtype = mydatabase.rawQuery(strsql, null);

				int intcount = curtype.getCount();

				mydatabase.close();

				return curtype;

			} catch (Exception e) {

				Log.e("tag:", e.getMessage());
			}
		}

		return null;

	}

	/**
	 * Inserts the name and the parent id as bound parameters, so the database assigns the new
	 * row's id. It returns false when no path is available or execSQL throws.
	 */
	private boolean add(String typeName) {
		
		String databaseFilename = EACommon.GetDB();

		if (databaseFilename != null) {

			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);

			if(mydatabase.isOpen()){
            
            	try {

            		String addSql = "insert into TBL_GatheringPaymentTypeDetail "
							+ "(GPT_GatheringPaymentTypeDetailName,GPT_GatheringPaymentTypeId)"
							+ " values " + "(?,?)"; 

					mydatabase.execSQL(addSql, new Object[] { typeName,
							String.valueOf(this.fatherID) });

					mydatabase.close();

					return true;

				} catch (Exception e) {

					Log.e("tag:", e.getMessage());
				}

			}else{
				return true;
			}

		}

		return false;

	}

	/**
	 * Renames the row with the given id, with the new name bound as a parameter. It returns false
	 * when no path is available or the statement throws.
	 */
	private boolean update(String typeName,int id) {

		String databaseFilename = EACommon.GetDB();

		if (databaseFilename != null) {

			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);

			if (mydatabase.isOpen()) {

				try {

					String addSql = "update TBL_GatheringPaymentTypeDetail set GPT_GatheringPaymentTypeDetailName"
							+ " = "
							+ "?"
							+ " "
							+ " where GPT_GatheringPaymentTypeDetailId ="
							+ id + "";

					mydatabase.execSQL(addSql, new Object[] { typeName });

					mydatabase.close();

					return true;

				} catch (Exception e) {

					Log.e("tag:", e.getMessage());
					
				}

			} else {

				return true;
			}

		}

		return false;

	}

	/**
	 * Removes the sub-type row with the given id. The delete listener calls this only after
	 * CheckSontypeisUsed found no records referencing the id.
	 */
	private boolean delete(int id) {

		String databaseFilename = EACommon.GetDB();

		if (databaseFilename != null) {

			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);

			if (mydatabase.isOpen()) {

				try {

					String strsql = "delete from TBL_GatheringPaymentTypeDetail where"
							+ " "
							+ " GPT_GatheringPaymentTypeDetailId ="
							+ id
							+ "";

					mydatabase.execSQL(strsql);

					mydatabase.close();

					return true;

				} catch (Exception e) {

					Log.e("tag:", e.getMessage());
					
				}

			} else {
				findViewById();
				return true;
			}

		}

		return false;

	}

	/**
	 * On the first back press, without repeats, it sets the same result as the comback button and
	 * then finishes. It returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			if (strfleibie != null && strfleibie.length() != 0) {
				Intent intent = new Intent();
				intent.putExtras(bdsavedata);
				setResult(3, intent);

			}

			finish();
		}

		return false;

	}

	/**
	 * Shows str as a short toast in this activity.
	 */
	@SuppressLint("ShowToast")
	public void DisplayToast(String str) {

		Toast toast = Toast.makeText(SortSonManager.this, str,
				Toast.LENGTH_SHORT);

		toast.show();

	}

}
