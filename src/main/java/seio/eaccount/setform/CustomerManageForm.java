/*
 * Lets the user list, add, rename and delete rows of the TBL_Customer table in the SQLite database
 * whose path EACommon.GetDB returns, shown as a list where one row at a time is marked. On each
 * start the layout is set, the rows are read into the shared data list and bound to MyAdapter. A
 * row click stores its position in balanceIndex and its id and name, and the rename and delete
 * buttons then act on that row. Each database helper opens the file itself for its own statements.
 * Adds and deletes reach the list through the handler, while renames change data directly. Leaving
 * through the khgl_back button or the back key hands the launching intent's extras back as result
 * code 3.
 */
package seio.eaccount.setform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

@SuppressWarnings("deprecation")
public class CustomerManageForm extends Activity {
	
	ListView listview_customer;
	/**
	 * MyAdapter reads the data field directly, so data must be filled before the adapter is
	 * attached; onStart calls initlistview first.
	 */
	MyAdapter adapter = null;
	TextView textview_bg;
	TextView textview_title;
	ImageButton btn_khgl_back;
	ImageButton btn_khgl_additem;
	ImageButton btn_khgl_xiugai;
	ImageButton btn_khgl_shanchu;
	ImageButton btn_khgl_new;
	EditText txt_newkh;
	
	/**
	 * Replaced in onStart by the launching intent's extras, which may be null; both exit paths
	 * return it only when it is non-null.
	 */
	Bundle bdsavedata=new Bundle();	
	//延迟弹出软键盘
	int intyanchi=200;	
	/**
	 * Each row map holds "customerid" (CTM_Id as a string), "item" (CTM_Name) and "img" ("1" for
	 * the marked row, "0" otherwise). List positions match adapter positions.
	 */
	private ArrayList<Map<String, Object>> data;
	//记录选中数据
	private int balanceIndex=-1;
	//记录修改前信息
	private int OLDcode=0;
	private String OLDname="";
	private ImageButton comback;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		//隐藏手机顶部窗口
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features are requested here, before any content view is set, because the layout
		// is only set in onStart.
		requestWindowFeature(Window.FEATURE_PROGRESS);
	}
	
	/**
	 * Sets CTM_Name for the row with the given CTM_Id, binding both values as parameters. Returns
	 * true after the update runs. An exception is logged and leaves false, and a null database
	 * path also gives false.
	 */
	private boolean updatecustomerbyid(String strid,String strname)
	{
		boolean result = false; 
		String databaseFilename = EACommon.GetDB(); 
		if(databaseFilename!=null){
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if(mydatabase.isOpen()){
		try{
		String strsqlupdateinfo="update TBL_Customer set CTM_Name = ? where CTM_Id = ?";
		mydatabase.execSQL(strsqlupdateinfo, new Object[] { strname, strid });
		mydatabase.close();	
		result=true;
		}catch(Exception e){Log.e("tag:", e.getMessage());}
		    }else{result = true;}} 
		 return result;
	}
	/**
	 * Deletes every row whose CTM_Name equals strdel. It matches by name, not by id, and returns
	 * true once the delete has run.
	 */
	private boolean deletecustomer(String strdel)
	{
		boolean result=false;
		String databaseFilename = EACommon.GetDB(); 
		if(databaseFilename!=null){
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		if(mydatabase.isOpen()){
		try{
		// The match is by name, and the add and edit paths here refuse a name already in the
		// table, so in this screen's flow a name stands for a single row.
		String strsqlupdateinfo="delete from TBL_Customer where CTM_Name = ?";
		mydatabase.execSQL(strsqlupdateinfo, new Object[] { strdel });
		mydatabase.close();	
		result=true;
		}catch(Exception e){Log.e("tag:", e.getMessage());}}
		}
		return result;
	}
	
	//===for ListView config
	private void initlistview() {
		// Builds data from every TBL_Customer row in query order, reading ids and names as
		// strings, and starts every row unmarked. The loop ends after getCount rows or when
		// moveToNext finds no further row, so an empty table gives an empty list.
		Cursor curinfo = getcustomerinfo();
		int intcount = curinfo.getCount();
		curinfo.moveToFirst();
		data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < intcount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("customerid", curinfo.getString(0));
			item.put("item", curinfo.getString(1));
			item.put("img", "0");
			data.add(item);
			if(!curinfo.moveToNext()){
				break;
			}
		}
		curinfo.close();
	}
	/**
	 * Returns a cursor over CTM_Id and CTM_Name for all rows. It returns null when there is no
	 * database path, the database is not open, or the query throws. The caller closes the cursor.
	 */
	private Cursor getcustomerinfo() {
		String databaseFilename = EACommon.GetDB();
		if(databaseFilename!=null){
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			String[] col = new String[] { "CTM_Id", "CTM_Name" };
			Cursor curinfo=null;
			if(mydatabase.isOpen()){
			try{curinfo = mydatabase.query("TBL_Customer", col, null, null, null, null, null);
			// getCount makes the cursor execute its query and fill its first window while the
			// database is still open; the returned Integer is discarded.
			Integer.valueOf(curinfo.getCount());
			mydatabase.close();
			return curinfo;
			}catch(Exception e){Log.e("tag:", e.getMessage());}
			} 
			return null;
			}else{ return null;}
	}
	//==end(for listview config)

	protected void onStart() {
		
		super.onStart();
		// The layout and all listeners are set here rather than in onCreate, so each time the
		// activity starts again the views are rebuilt and the list is reloaded from the database.
		setContentView(R.layout.customermanageform);
		comback = (ImageButton) findViewById(R.id.cfanhui);
		comback.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		bdsavedata = this.getIntent().getExtras();
		btn_khgl_back =(ImageButton) findViewById(R.id.khgl_back);
		btn_khgl_back.setOnClickListener(btn_khgl_back_click);
		//listview list_customer
		initlistview();
		adapter = new MyAdapter(this);
		ListView list = (ListView) findViewById(R.id.customer_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(list_itemclick);
        
        btn_khgl_additem=(ImageButton) findViewById(R.id.btn_khgl_add);
        btn_khgl_additem.setOnClickListener(btn_khgl_additem_click);
        txt_newkh=(EditText) findViewById(R.id.khgl_newkh);
        txt_newkh.setOnTouchListener(txt_newkh_touch);
        btn_khgl_new=(ImageButton) findViewById(R.id.btn_khgl_new);
		btn_khgl_new.setOnClickListener(btn_khgl_new_click);
		btn_khgl_xiugai=(ImageButton) findViewById(R.id.btn_khgl_xiugai);
		btn_khgl_xiugai.setOnClickListener(btn_khgl_xiugai_click);
		btn_khgl_shanchu=(ImageButton) findViewById(R.id.btn_khgl_shanchu);
		btn_khgl_shanchu.setOnClickListener(btn_khgl_shanchu_click);
	}
	
	/**
	 * Returns true only when the named customer is referenced by no TBL_GatheringPayment row
	 * (TGP_CustomerId) and no TBL_ReceivablePayable row (TRP_CustomerId). It first looks up the id
	 * by name, so a name with no row makes getString on the empty cursor throw; that is logged and
	 * false is returned. A null database path also gives false.
	 */
	private boolean CheckCstisUsed(String strcstname){
		String databaseFilename = EACommon.GetDB();
		int intcheckrandpcount=0;
		int intcheckgandpcount=0;
		String strchecksql="";
		boolean result=false;	
		if(databaseFilename==null){
				result=false;
			}else{SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			if(mydatabase.isOpen()){
			try{
	    	String strsqlupdateinfo="select CTM_Id from TBL_Customer where CTM_Name = ?";
	    	Cursor curcstid = mydatabase.rawQuery(strsqlupdateinfo, new String[] { strcstname });
	    	curcstid.getCount();
	    	curcstid.moveToFirst();
	    	String strcstid=curcstid.getString(0);
	    	curcstid.close();
	    	strchecksql="select * from TBL_GatheringPayment where TGP_CustomerId = ?";
			Cursor curgandpcheck=mydatabase.rawQuery(strchecksql, new String[] { strcstid });
			intcheckgandpcount=curgandpcheck.getCount();
			curgandpcheck.close();
			strchecksql="select * from TBL_ReceivablePayable where TRP_CustomerId = ?";
			Cursor currandpcheck=mydatabase.rawQuery(strchecksql, new String[] { strcstid });
			intcheckrandpcount=currandpcheck.getCount();
			currandpcheck.close();
			mydatabase.close();	
			// Example: one payment row and no receivable rows give counts 1 and 0, so the result
			// is false and the delete button refuses the delete.
			if((intcheckgandpcount>0)||(intcheckrandpcount>0)){
				result=false;	
			}else{result=true;}
			}catch(Exception e){Log.e("tag:", e.getMessage());mydatabase.close();}
			}
			}
		return result;
	}
	/**
	 * Sets the "img" flag of the row at selectedItem to "1" or "0" and asks the adapter to redraw,
	 * which swaps that row's drawable. The cast holds because every row is built as a HashMap.
	 */
	private void ChangeRadioImg(int selectedItem, boolean selected) {

		HashMap<String,Object> map = (HashMap<String,Object>)adapter.getItem(selectedItem);
		if(selected){
			map.put("img", "1");
		}else{
			map.put("img", "0");
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * The insert supplies only the name, so the CTM_Id the database assigned is read back by
	 * looking up the name. Null and close rules are the same as in getcustomerinfo.
	 */
	private Cursor getnewid(String strname){
		String databaseFilename = EACommon.GetDB();
		if(databaseFilename!=null){
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			String[] col = new String[] { "CTM_Id" };
			Cursor curinfo=null;
			if(mydatabase.isOpen()){
			try{curinfo = mydatabase.query("TBL_Customer", col,"CTM_Name = ?", new String[] { strname }, null, null, null);
			Integer.valueOf(curinfo.getCount());
			mydatabase.close();
			return curinfo;
			}catch(Exception e){Log.e("tag:", e.getMessage());}
				} 
			return null;
			}else{return null;}
	}
	/**
	 * Returns CTM_Name at column 0 and CTM_Id at column 1 for rows whose name matches exactly. The
	 * edit dialog reads column 1, and the add paths use only the count. Returns null on the same
	 * failures as getcustomerinfo.
	 */
	private Cursor checkthesamename(String strname){
		String databaseFilename = EACommon.GetDB();
		if(databaseFilename!=null){
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			String[] col = new String[] { "CTM_Name","CTM_Id" };
			Cursor curinfo=null;
			if(mydatabase.isOpen()){
			try{curinfo = mydatabase.query("TBL_Customer", col,"CTM_Name = ?", new String[] { strname }, null, null, null);
			Integer.valueOf(curinfo.getCount());
			mydatabase.close();
			return curinfo;
			}catch(Exception e){Log.e("tag:", e.getMessage());}
			} 
			return null;
			}else{return null;}
	}
	/**
	 * Inserts a row with only CTM_Name set, leaving CTM_Id to the database. Returns true after the
	 * insert runs, and false if the database path is null or the insert throws.
	 */
	private boolean insertcustomerinfo(String strname){
		boolean result = false;
		String databaseFilename = EACommon.GetDB();
		if(databaseFilename!=null){
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			if(mydatabase.isOpen()){
				try{
				String strsqlupdateinfo="insert into TBL_Customer (CTM_Name) values (?)";
				mydatabase.execSQL(strsqlupdateinfo, new Object[] { strname });
				mydatabase.close();	
				result=true;
				}catch(Exception e){Log.e("tag:", e.getMessage());}}
			else{result = true;}} 
		return result;		
	}

	/**
	 * The back key without repeat hands the extras back with result code 3 and finishes. false is
	 * returned for every key, so none is marked as consumed.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
        	if(bdsavedata!=null){
    			Intent intent = new Intent();
    			intent.putExtras(bdsavedata);
    			setResult(3, intent);
    		}
           finish();
        }
        return false;
	}
	
	//====Click
	//***0 handle for handle someone return;
	public Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg)
		{
		switch(msg.what)
		{
			case 1:
				data.remove(msg.arg1);
				adapter.notifyDataSetChanged();
				// Cleared because the removed row was the marked one; an old index would let edit
				// or delete act on whatever row now sits at that position.
				balanceIndex=-1;
			break;
			case 2:
				data.add((Map<String, Object>)msg.obj);
				adapter.notifyDataSetChanged();
			break;
			default:
			break;
		}
		super.handleMessage(msg);
	}
	}; 
	
	//***1 btn_khgl_back
	private View.OnClickListener btn_khgl_back_click=new View.OnClickListener(){
		public void onClick(View v){
			if(bdsavedata!=null){
				Intent intent = new Intent();
				intent.putExtras(bdsavedata);
				setResult(3, intent);
			}
			finish();		
		}
	};
	
	//***2 ctrl_customername_click
	private AdapterView.OnItemClickListener list_itemclick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	if (balanceIndex != -1){ChangeRadioImg(balanceIndex, false);}
        	 ChangeRadioImg(position, true);
        	 balanceIndex=position;
        		if(balanceIndex >-1){
        			// customerid is stored as a string, so it is parsed here to compare with the
        			// id found by the edit dialog's name check.
        			OLDcode=Integer.valueOf((String)data.get(balanceIndex).get("customerid"));
        			OLDname=String.valueOf((String)data.get(balanceIndex).get("item"));
        			int intoldcode=OLDcode;
        			}
        }
    };
	//***3 txt_newkh_touch
    private View.OnTouchListener txt_newkh_touch =new View.OnTouchListener(){
    	// Every touch-down clears the field and turns its text white. Returning false lets the
    	// EditText still handle the touch for focus and cursor placement.
    	public boolean onTouch(View v, MotionEvent event) {
    		switch (event.getAction()) {
    		   case MotionEvent.ACTION_DOWN:
    			   txt_newkh.setTextColor(Color.WHITE); 
    			   txt_newkh.setText("");
    			   break;
    		}
    		return false;
    	}
    };
    //***4 btn_khgl_additem
    private View.OnClickListener btn_khgl_additem_click=new View.OnClickListener(){
		// Adds the name typed in the inline field. Input equal to the literal checked first shows
		// a toast and stops, and an empty trimmed name does nothing. A name already in the table
		// is refused; otherwise the row is inserted, its new id is read back, and the row map is
		// sent to the handler for appending.
		public void onClick(View v){
			String strcustomername=txt_newkh.getText().toString().trim();
			if(strcustomername.equals("新增客户名称")){
				DisplayToast("请输入新客户名称");
				return;
			}
			 if(strcustomername.length()==0){return;}
			Cursor curcount= checkthesamename(strcustomername);
			int intcount=curcount.getCount();
			curcount.close();
			if(intcount>0){
				DisplayToast("客户已经存在");
				return;
			}
			boolean blsuccess= insertcustomerinfo(strcustomername);
			if(blsuccess){
				DisplayToast("客户保存成功。");
				txt_newkh.setText("");
				Cursor curid = getnewid(strcustomername);
		    	curid.moveToFirst();
		    	Map<String, Object> item = new HashMap<String, Object>();
				item.put("customerid", curid.getString(0));
				item.put("item", strcustomername);
				item.put("img", "0");
				curid.close();
				Message message =new Message();
				message.what=2;
				message.obj=item;
				//添加成功
				handler.sendMessage(message);
			}
		}
    	};
    //***5 btn_khgl_new
    private View.OnClickListener btn_khgl_new_click=new View.OnClickListener(){
		// Opens a dialog with its own name field, capped at 20 characters by the watcher. On
		// confirm it repeats the inline path's duplicate check, insert and id read-back.
		public void onClick(View v){
		final View DialogView = LayoutInflater.from(CustomerManageForm.this)
				.inflate(R.layout.editcustomername, null);//对话框中的Layout
		
		final EditText txt_newname=(EditText) DialogView.findViewById(R.id.khgl_txt_khmc);
		//限制客户名称的输入长度
		txt_newname.addTextChangedListener(new TextWatcher() {
	        // temp keeps the sequence passed before each change. isEdit turns false at the first
	        // trim and stays false, so from then on every change moves the cursor to the end.
	        private CharSequence temp;
	        private boolean isEdit = true;
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	            temp = s;
	        }
	         public void onTextChanged(CharSequence s, int start, int before,
	                int count) {
	            if (!isEdit) {
	                Editable etext = txt_newname.getText();
	                int pos = etext.length();
	                Selection.setSelection(etext, pos);
	            }
	         }

	        public void afterTextChanged(Editable s) {
	            // Example: if the length read through temp is 21, the character at index 20 is
	            // deleted and the 20-character text is set back into the field.
	            if (temp.length() > 20) {
	                isEdit =false;
	                s.delete(temp.length()-1,temp.length());
	                txt_newname.setText(s);
	            }
	        }
	    });
		
		
		AlertDialog dlg=new AlertDialog.Builder(CustomerManageForm.this)
		.setTitle("新增客户名称")     
		.setView(DialogView)
		.setPositiveButton("确定",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				EditText txt_newname=(EditText) DialogView.findViewById(R.id.khgl_txt_khmc);
				String strname=txt_newname.getText().toString().trim();
				// An empty name saves nothing; the dialog still closes, as AlertDialog buttons
				// dismiss it by default.
				if(strname.length()==0){return;}
				Cursor curcount= checkthesamename(strname);
				int intcount=curcount.getCount();
				curcount.close();
				if(intcount>0){
					DisplayToast("客户已存在");
				}else{
				boolean blsuccess= insertcustomerinfo(strname);
				if(blsuccess){								
					DisplayToast("客户保存成功。");
								Cursor curid = getnewid(strname);
						    	curid.moveToFirst();
						    	String strcstid=curid.getString(0);
						    	Map<String, Object> item = new HashMap<String, Object>();
						    	item.put("customerid", strcstid);
						    	item.put("item", strname);
						    	item.put("img", "0");
								curid.close();
								Message message =new Message();
								message.what=2;
								message.obj=item;
								handler.sendMessage(message);
								}
								 }
							}
						})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) 
									{
									}
								}).create();
						// After the dialog is shown, a one-shot Timer forces the soft keyboard
						// open after intyanchi milliseconds (200). The task cancels its own timer,
						// so the timer thread ends after that single run.
						dlg.show();
						//延迟弹出软键盘
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							             public void run() {
							                 timer.cancel();
							                 Log.e("TAG", "run");
							                 InputMethodManager inputManager = (InputMethodManager)CustomerManageForm.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							                 inputManager.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
							             }
							        }, intyanchi);
						}
        	};
	//***6 btn_khgl_xiugai
    private View.OnClickListener btn_khgl_xiugai_click=new View.OnClickListener(){
		public void onClick(View v){
		// Editing needs a marked row; balanceIndex stays -1 until a row is clicked and returns to
		// -1 after a delete.
		if(balanceIndex ==-1 ){
			DisplayToast("请选择需要编辑的客户");
			return;
		}else{
		final View DialogView = LayoutInflater.from(CustomerManageForm.this)
				.inflate(R.layout.editcustomername, null);//对话框中的Layout
		
		final EditText txt_newname=(EditText) DialogView.findViewById(R.id.khgl_txt_khmc);
		// The dialog field starts with the marked row's current name.
		String contentText = (String)data.get(balanceIndex).get("item");
		txt_newname.setText(contentText);
		
		//限制字符输入长度
		txt_newname.addTextChangedListener(new TextWatcher() {
	        private CharSequence temp;
	        private boolean isEdit = true;
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	            temp = s;
	        }
	         public void onTextChanged(CharSequence s, int start, int before,
	                int count) {
	            if (!isEdit) {
	                Editable etext = txt_newname.getText();
	                int pos = etext.length();
	                Selection.setSelection(etext, pos);
	            }
	         }

	        public void afterTextChanged(Editable s) {
	            if (temp.length() > 20) {
	                isEdit =false;
	                s.delete(temp.length()-1,temp.length());
	                txt_newname.setText(s);
	            }
	        }
	    });
		
		
		
		AlertDialog dlg=new AlertDialog.Builder(CustomerManageForm.this)
		.setTitle("编辑客户名称")     
		.setView(DialogView)
		.setPositiveButton("确定",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				EditText txt_newname=(EditText) DialogView.findViewById(R.id.khgl_txt_khmc);
				// As in the add paths, an empty name is not saved.
				String strname=txt_newname.getText().toString().trim();
				if(strname.length()==0){return;}
				// The name lookup decides whether the new name may be saved: intid is the id of a
				// row already holding it, or 0 if there is none. Example: renaming id 5 to a name
				// held by id 7 gives intid 7, which differs from OLDcode 5, so the toast shows and
				// nothing is saved. A free name gives 0 and keeping the same name gives 5, and
				// both go on to the update.
				Cursor curcount= checkthesamename(strname);
				int intcount=curcount.getCount();
				curcount.moveToFirst();	
				int intid=0;
				if(intcount>0){
					intid=Integer.valueOf(curcount.getString(1));
				}
				curcount.close();
				//同名客户属于其他记录时不允许保存
				if(intid!=OLDcode){
					if(intid==0){
					}else{
					DisplayToast("该账户已存在,请勿重复插入");
					return;
					}					
				}
				// The id for the update comes from the data row at balanceIndex, while the
				// duplicate check compared against OLDcode; the row click sets both together.
				String strcustomerid = (String)data.get(balanceIndex).get("customerid");
				boolean blsuccess= updatecustomerbyid(strcustomerid,strname);
				if(blsuccess){
					//点设置 更新界面
					DisplayToast("客户保存成功。");
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("customerid", strcustomerid);
					item.put("item", strname);
					item.put("img", "0");
					// The row is replaced in place and redrawn directly rather than through the
					// handler.
					data.set(balanceIndex, item);
					adapter.notifyDataSetChanged();
				}
								 }
							}
						)
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) 
									{
									}
								}).create();
						dlg.show();
						//延迟弹出软键盘
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							             public void run() {
							                 timer.cancel();
							                 Log.e("TAG", "run");
							                 InputMethodManager inputManager = (InputMethodManager)CustomerManageForm.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							                 inputManager.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
							             }
							        }, intyanchi);
						}
						}
        	};	
        	
        	//***7 btn_khgl_shanchu
	    private View.OnClickListener btn_khgl_shanchu_click=new View.OnClickListener(){
		// A delete needs a marked row with no references in the two payment tables. Only after
		// confirmation does deletecustomer run by name, and then the row's position goes to the
		// handler as arg1 for removal.
		public void onClick(View v) {
			if(balanceIndex ==-1 ){
				DisplayToast("请选择需要删除的客户");
				return;
			}else{
			String strdelname=(String)data.get(balanceIndex).get("item");
			// CheckCstisUsed gives true only for an unreferenced customer, so false, including a
			// failed lookup, blocks the delete.
			boolean blused=CheckCstisUsed(strdelname);
			if(!blused){
				DisplayToast("该客户本年已有业务发生，不能删除。");
				return;
			}
			new AlertDialog.Builder(CustomerManageForm.this)
			.setTitle("您确定删除吗?")
			.setPositiveButton("确定",new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,int whichButton) 
									{
										// The name is read again at confirm time from the
										// still-marked position.
										String strdelname=(String)data.get(balanceIndex).get("item");
										if(!deletecustomer(strdelname)){
											DisplayToast("客户删除失败。");
											return;
										}
										DisplayToast("客户删除成功。");
										//删除对应数据
										Message message=new Message();
										message.what=1;
										message.arg1=balanceIndex;
										handler.sendMessage(message);
									}
								})	
			.setNegativeButton("取消",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) 
									{
									}
								})
			.show();
			}
		}
        	};
        	
	//********other-
	public void DisplayToast(String text) {
					Toast toast=Toast.makeText(this, text, Toast.LENGTH_SHORT);
					toast.show();
	}	
	
	//=====my__ListAdapter
		public class MyAdapter extends BaseAdapter {
			private LayoutInflater inflater;

			public MyAdapter(Context context) {
				inflater = LayoutInflater.from(context);
			}
			public int getCount() {
				return data.size();
			}
			public Object getItem(int position) {
				return data.get(position);
			}
	//		初始化ListView
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row view is inflated on every call and convertView is not reused, so each
				// redraw builds fresh views.
				View myView = inflater.inflate(R.layout.customermanageformlist,null);
				TextView txtitem = (TextView) myView.findViewById(R.id.itemname);
				txtitem.setText((String) data.get(position).get("item"));		
				ImageView txtimg=(ImageView) myView.findViewById(R.id.list_radioImg);
				if(((String) data.get(position).get("img")).equals("0")){
				txtimg.setBackgroundResource(R.drawable.ls01);}else{
					txtimg.setBackgroundResource(R.drawable.ls02);}
				return myView;
			}
			/**
			 * Every item reports id 0; the item click listener uses only the position to find its
			 * row.
			 */
			public long getItemId(int position) {return 0;}
		}
}
