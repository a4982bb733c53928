/*
 * Lets the user back up the working account set kept under the external-storage folder
 * ekj_lephone, and restore or delete earlier backups. One screen has two modes: backup mode shows
 * a single button, and restore mode shows a list that GetBakFile builds from the AutoBackup and
 * Backup folders. In restore mode a tapped row's index is kept in balanceIndex. Backup and restore
 * run on a new thread after a three-second pause, copy folders through copyFile, copyDir and
 * copyRealFile, and post a Message whose what code tells handler which toast to show and which
 * progress dialog to dismiss. Delete runs on the UI thread and posts code 3, so the handler drops
 * the row from pathdata, the list the adapter reads.
 */
package seio.eaccount.setform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

public class BackupAndRestore extends Activity{
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
		// Both window features must be requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.backupandrestore);
		comback=(ImageView)findViewById(R.id.comback);
		comback.setOnClickListener(new OnClickListener() {//返回按钮 
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		//获得自动备份所在路径
		strautopath=DATABASE_PATH + "/" +PATH_AUTO_BANK;
    	//获取备份文件所在路径
    	strbakpath=DATABASE_PATH + "/" +PATH_BANK;
		// The two folder paths must be set before this call, because findViewById() runs
		// GetBakFile, which reads them.
		findViewById();
		setOnClickListener();
	}
	
	public void findViewById(){
		backupList = (ListView) findViewById(R.id.backup);
		beifen=(ImageView)findViewById(R.id.beifen);
		huanyuan=(ImageView)findViewById(R.id.huanyuan);
		tv=(TextView)findViewById(R.id.restext);
		btn_beifen=(ImageButton)findViewById(R.id.res);
		btn_save=(ImageButton)findViewById(R.id.btn_save);
		btn_cancle=(ImageButton)findViewById(R.id.btn_cancle);
		btn_quxiao=(ImageButton)findViewById(R.id.btn_quxiao);
		//初始化给pathdata赋值
		GetBakFile();
		// The adapter reads the pathdata field on every call, so after GetBakFile replaces the
		// list, notifyDataSetChanged is enough to show it without a new adapter.
		pathAdapter = new MyAdapter(this); 
		backupList.setAdapter(pathAdapter);
	}
	
	
    public void setOnClickListener(){
    	//备份点击按钮
    	beifen.setOnClickListener(in);//备份按钮点击事件
    	huanyuan.setOnClickListener(out);//还原按钮点击事件
    	btn_beifen.setOnClickListener(btn_beifenbak_click);
    	// The touch listener only swaps the pressed and normal backgrounds; it returns false, so
    	// the click listener still gets the tap.
    	btn_beifen.setOnTouchListener(btn_beifen_touch);
    	//选择备份
    	backupList.setOnItemClickListener(backupList_itemclick);
    	//删除备份
    	btn_cancle.setOnClickListener(btn_cancle_click);
    	//还原备份
    	btn_save.setOnClickListener(btn_save_click);
    	//取消按钮
    	btn_quxiao.setOnClickListener(btn_quxiao_click);
    }
    /**
     * Row of the selected entry in pathdata, or -1 when none is selected; restore and delete do
     * nothing but toast on -1, and it goes back to -1 when the list is reloaded or a row is
     * removed.
     */
    private int balanceIndex = -1;//记录点解的是第几个
    private ListView backupList;
	private MyAdapter pathAdapter;//数据适配器
    private ImageButton btn_beifen;//备份按钮
    private ImageView comback;
    private ImageButton btn_save,btn_cancle,btn_quxiao;
    private ImageView beifen,huanyuan;
    ProgressDialog m_pDialog; 
    ProgressDialog huanyuanDialog;
    private TextView tv;
    
    int intyanchi=200;
    //数据根目录
    private final String DATABASE_PATH =Environment.getExternalStorageDirectory().getAbsolutePath()+"/ekj_lephone";
    private final String PATH_USE = "MyData";//使用数据放置文件夹
    private final String PATH_BANK = "Backup";//备份文件放置文件夹	
    private final String PATH_AUTO_BANK = "AutoBackup";//自动备份文件所在文件夹	
    private String strautopath="";//自动备份文件路径
    private String strbakpath="";//还原备份文件路径
    /**
     * One entry per backup folder: item is the folder name shown in the list, wholepath the set
     * folder inside it, type is auto or bak, img is "1" for the marked row and "0" otherwise, and
     * ztmc is the set name.
     */
    private ArrayList<Map<String, Object>> pathdata;//还原List中文件路径数据
    
    /**
     * Writes the row's img flag, which getView turns into the ls02 or ls01 image; getItem returns
     * the pathdata map itself, so the flag stays on the entry.
     */
    private void ChangeRadioImg(int selectedItem, boolean b) {
		HashMap<String, Object> map = (HashMap<String, Object>) pathAdapter.getItem(selectedItem);
		if(b)
			map.put("img", "1");
		else
			map.put("img", "0");
		pathAdapter.notifyDataSetChanged();
	}
    //选择备份还原展示点击事件
    private AdapterView.OnItemClickListener backupList_itemclick =new AdapterView.OnItemClickListener()
    {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
			// Clearing the previous row first keeps at most one row marked; e.g. tapping row 2 and
			// then row 5 sets row 2 back to "0" and row 5 to "1".
			if(balanceIndex != -1)
				ChangeRadioImg(balanceIndex, false);
			ChangeRadioImg(position, true);
			balanceIndex = position;			
		}
    }; 
    
    private View.OnTouchListener btn_beifen_touch= new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				btn_beifen.setBackgroundResource(R.drawable.xsr02);
				break;
			case MotionEvent.ACTION_UP:
				btn_beifen.setBackgroundResource(R.drawable.weixuan);
				break;
			}
			return false;
		}
	};
    //取消按钮点击事件
    private View.OnClickListener btn_quxiao_click= new OnClickListener() {
		
		@Override
		public void onClick(View v) { 
			finish();
		}
	};
	//保存(还原按钮)-点击事件
	private View.OnClickListener btn_save_click= new OnClickListener() {
	
		@Override
		public void onClick(View v) {
			if(balanceIndex==-1)
				DisplayToast("请选择需要还原的账套");
			else
			{
				new AlertDialog.Builder(BackupAndRestore.this)
		        .setTitle("您确定还原吗?")
		        .setPositiveButton("确定", new DialogInterface.OnClickListener(){  
		            public void onClick(DialogInterface dialog, int whichButton) {  	

		    			huanyuanDialog = new ProgressDialog(BackupAndRestore.this);  //获取进度条对象
		    			huanyuanDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   //设置进度条风格   
		    			huanyuanDialog.setTitle("正在还原");
		    			huanyuanDialog.setMessage("请稍等");
		    			huanyuanDialog.setIndeterminate(false);   //设置ProgressDialog 的进度条是否不明确
		    			huanyuanDialog.setCancelable(false);//设置该ProgressDialog是否可以按退回按键取消 
		    			huanyuanDialog.show();  
		    			//在新的线程中执行还原，完成后通知handler
		    			new Thread(){ 
		    				public void run() { 
	    	    				try { 
		    						// The worker waits three seconds with the spinner showing,
		    						// then does the copying off the UI thread.
		    						Thread.sleep(3000); 
		    					} catch (InterruptedException e) { 
		    						e.printStackTrace(); 
		    					}  
	    	    				//移开当前账套后复制所选备份，复制成功后再删除
	    	    				String strdelf = getdelfile();
	    	    				// balanceIndex and pathdata are read here on the worker thread,
	    	    				// after the user has confirmed the dialog.
	    	    				String strhuanyuanfl = (String) pathdata.get(balanceIndex).get("wholepath");
	    	    				String strtofile = DATABASE_PATH + "/" + PATH_USE ;
	    	    				File flt = new File(strdelf);
	    	    				// The current set folder is moved out of MyData to a timestamped
	    	    				// sibling such as MyData_<yyyyMMddHHmmss>_old, so the restored
	    	    				// copy does not mix with it and it can be put back if the copy
	    	    				// fails.
	    	    				File fltold = new File(DATABASE_PATH + "/" + PATH_USE + "_" + formatToString(new Date(), "yyyyMMddHHmmss") + "_old");
	    	    				// A missing current set counts as ready to copy; otherwise the
	    	    				// rename must succeed, or nothing is copied.
	    	    				boolean blok = !flt.exists() || flt.renameTo(fltold);
	    	    				// copyFile places the chosen set folder inside MyData, e.g.
	    	    				// Backup/B_<time>_bak/B becomes MyData/B; if it fails, that
	    	    				// partial copy is deleted and the moved folder is renamed back.
	    	    				if(blok && !copyFile(strhuanyuanfl,strtofile)){
	    	    					blok = false;
	    	    					deletethenFile(new File(strtofile + File.separator + new File(strhuanyuanfl).getName()));
	    	    					fltold.renameTo(flt);
	    	    				}
	    	    				// The moved-aside folder is deleted, and the current set name and
	    	    				// year are switched to the restored set, only after a successful
	    	    				// copy.
	    	    				if(blok){
	    	    					deletethenFile(fltold);
	    	    					EACommon.ZTMC = (String) pathdata.get(balanceIndex).get("ztmc");
	    	    					getztcuryear();
	    	    				}
		    					// arg1 carries the outcome to the handler, which runs on the UI
		    					// thread and so may dismiss the dialog and show toasts.
		    					Message message = new Message(); 
		    					message.what = 2; 
		    					message.arg1 = blok ? 1 : 0;
		    					handler.sendMessage(message); 
		    				} 
		    			}.start();  
		            }  
		        })  
		        .setNegativeButton("取消", new DialogInterface.OnClickListener(){  
		            public void onClick(DialogInterface dialog, int whichButton) {  	
		  
		            }  
		        })  
		        .show();
			}
			    
		}
	};
  //删除备份
    private View.OnClickListener btn_cancle_click= new OnClickListener() {
		
    	@Override
    	public void onClick(View v) {
    		if(balanceIndex==-1)
				DisplayToast("请选择需要删除的账套");
    		else
    		{
				new AlertDialog.Builder(BackupAndRestore.this)
		        .setTitle("您确定删除吗?")
		        .setPositiveButton("确定", new DialogInterface.OnClickListener(){  
		            public void onClick(DialogInterface dialog, int whichButton) {  	
		            	// wholepath points at the set folder inside a backup, so its parent is the
		            	// whole backup folder, e.g. Backup/A_yyyyMMddHHmmss_bak; with no set folder
		            	// inside, wholepath ends in "/" and is that backup folder itself.
		            	String strhuanyuanfl = (String) pathdata.get(balanceIndex).get("wholepath");
	    				File flt = new File(strhuanyuanfl);
	    				File fltp = strhuanyuanfl.endsWith("/") ? flt : flt.getParentFile();
	    				deletethenFile(fltp);
	    				// Code 3 with the row index lets the handler remove that row from pathdata
	    				// once this listener has returned.
	    				Message message = new Message(); 
	    				message.what = 3; 
	    				message.arg1 = balanceIndex;
	    				handler.sendMessage(message); 
		            }  
		        })  
		        .setNegativeButton("取消", new DialogInterface.OnClickListener(){  
		            public void onClick(DialogInterface dialog, int whichButton) {  	
		            	
		            }  
		        })  
		        .show();
    		}
		}
	};
    //备份点击事件
    private View.OnClickListener btn_beifenbak_click= new OnClickListener() {
		
		@Override
		public void onClick(View v) { 
			// The dialog is stored in m_pDialog so that the handler's code 1 branch can dismiss it
			// when the worker finishes.
			m_pDialog = new ProgressDialog(BackupAndRestore.this);  //获取进度条对象
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   //设置进度条风格   
			m_pDialog.setTitle("正在备份");
			m_pDialog.setMessage("请稍等");
			m_pDialog.setIndeterminate(false);   //设置ProgressDialog 的进度条是否不明确
			m_pDialog.setCancelable(false);//设置该ProgressDialog是否可以按退回按键取消 
			m_pDialog.show();  
			//在新的线程中执行备份，完成后通知handler
			new Thread(){ 
				public void run() { 
    				try { 
						Thread.sleep(3000); 
					} catch (InterruptedException e) { 
						e.printStackTrace(); 
					}  
    				//获取数据库文件夹列表获取数据库
    				boolean blok = copydbtobank();
					Message message = new Message(); 
					message.what = 1; 
					// copydbtobank returns false both when a copy fails and when an exception is
					// thrown, so arg1 0 leads to the failure toast.
					message.arg1 = blok ? 1 : 0;
					handler.sendMessage(message); 
				} 
			}.start();  
		} 
	};
	//输入账套名称后备份
	private View.OnClickListener btn_beifen_click =new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final View DialogView  = LayoutInflater.from(BackupAndRestore.this).inflate(R.layout.editaccountinfodlg, null);
        	AlertDialog dlg=new AlertDialog.Builder(BackupAndRestore.this)
        	.setTitle("输入账套名称")
        	.setView(DialogView)		     	
        	.setPositiveButton("确定", new DialogInterface.OnClickListener(){  
        		public void onClick(DialogInterface dialog, int whichButton) {  
        			//保存编辑后的内容     
        			EditText txt_newname=(EditText) DialogView.findViewById(R.id.xjzt_edit_ztmc);    					
        			String strnewname = txt_newname.getText().toString().trim();
        			if(strnewname.length()==0)
        				DisplayToast("账套名称不能为空");
        			else
        			{
	        			copydbtobank(strnewname);
	        			DisplayToast("备份成功");         			
        			}
        		}  
        	}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			})
        	.create();
			dlg.show();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					Log.e("TAG", "run");
					InputMethodManager inputManager = (InputMethodManager) btn_beifen.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, intyanchi);		
		}
	};
	 //备份点击按钮
    public OnClickListener in = new OnClickListener() { 
		//备份按钮点击事件 
		@Override
		public void onClick(View v) {
			//设置布局可见 
			tv.setVisibility(View.VISIBLE); 
			btn_beifen.setVisibility(View.VISIBLE); 
			//设置布局不可见 
			backupList.setVisibility(View.INVISIBLE); 
			btn_save.setVisibility(View.INVISIBLE);
			btn_cancle.setVisibility(View.INVISIBLE);
			btn_quxiao.setVisibility(View.INVISIBLE);
			// The two tab images swap to mark backup as the active mode.
			beifen.setBackgroundResource(R.drawable.bfl);
			huanyuan.setBackgroundResource(R.drawable.hyh);
		} 
	};
 
	//还原备份按钮
    public OnClickListener out = new OnClickListener() { 
		//还原按钮点击事件
		@Override
		public void onClick(View v) {
			// 设置布局可见 
			backupList.setVisibility(View.VISIBLE); 
			//设置布局不可见 
			tv.setVisibility(View.INVISIBLE); 
			btn_beifen.setVisibility(View.INVISIBLE); 
			btn_save.setVisibility(View.VISIBLE);
			btn_cancle.setVisibility(View.VISIBLE);
			btn_quxiao.setVisibility(View.VISIBLE);
			beifen.setBackgroundResource(R.drawable.bfh);
			huanyuan.setBackgroundResource(R.drawable.hyl);
			// 获取备份文件所在路径并显示
	    	GetBakFile();
	    	// The list is rebuilt from disk each time restore mode opens, so the selection is
	    	// cleared because old row numbers may no longer match.
	    	balanceIndex = -1;
			pathAdapter.notifyDataSetChanged();   
		} 
	};
	
	//从自动备份及备份文件夹中获取文件路径
	private void GetBakFile(){
		// A new list replaces pathdata. Auto backups are added first and manual backups after
		// them, so rows follow that order, and within each folder they follow the order listFiles
		// returns.
		pathdata = new ArrayList<Map<String, Object>>(); 		
		File dirauto = new File(strautopath);
		//判断文件是否存在 
		if (dirauto.exists()) 
		{			
			File[] subFile = dirauto.listFiles();//文件夹目录
			//遍历文件夹目录 
			for (int i = 0; i < subFile.length; i++)
			{ 
			    if (subFile[i].isDirectory())
			    {
			    	String strflname = subFile[i].getName();
			    	File wholefl = new File(strautopath+"/"+strflname);
			    	File[] flwholepath = wholefl.listFiles();
			    	String strwholefl="";
			    	// Only the last subfolder found is kept as the set name; with none, strwholefl
			    	// stays empty and wholepath ends in "/".
			    	for (int j = 0; j < flwholepath.length; j++)
					{ 
					   if (flwholepath[j].isDirectory())
					   {
						   strwholefl = flwholepath[j].getName();
					   } 
					   
					} 
			    	Map<String, Object> item = new HashMap<String, Object>();
					item.put("item",strflname);
					// e.g. AutoBackup/A_<time>_bak holding folder A gives item A_<time>_bak,
					// wholepath AutoBackup/A_<time>_bak/A and ztmc A.
					item.put("wholepath", strautopath +"/"+strflname +"/"+strwholefl);
					item.put("type", "auto");
					item.put("img", "0");
					item.put("ztmc", strwholefl);
					pathdata.add(item);		
			    }
			} 
		}
		File dirbak = new File(strbakpath);
		//判断文件是否存在 
		if (dirbak.exists()) 
		{			
			File[] subFile = dirbak.listFiles();//文件夹目录
			//遍历文件夹目录 
			for (int i = 0; i < subFile.length; i++)
			{ 
			    if (subFile[i].isDirectory())
			    {
			    	String strflname = subFile[i].getName();
			    	File wholefl = new File(strbakpath +"/"+strflname);
			    	File[] flwholepath = wholefl.listFiles();
			    	String strwholefl="";
			    	// Same scan as for the auto folder, but entries are typed bak.
			    	for (int j = 0; j < flwholepath.length; j++)
					{ 
					   if (flwholepath[j].isDirectory())
					   {
						   strwholefl = flwholepath[j].getName();
					   } 
					   
					} 
			    	Map<String, Object> item = new HashMap<String, Object>();
					item.put("item", strflname);
					item.put("wholepath", strbakpath +"/"+strflname+"/"+strwholefl);
					item.put("type", "bak");
					item.put("img", "0");
					item.put("ztmc", strwholefl);
					pathdata.add(item);		
			    }
			} 
		}
	}
	//还原账套后修改当前年
	private void getztcuryear()
	{		
		// The search starts at 0, so a set with no year folders leaves ZTYEAR as "0".
		int yearcount=0;
		//读取账套下年列表判断当前最大值
		File dirfile = new File(DATABASE_PATH + "/" +PATH_USE + "/" + EACommon.ZTMC);
    	File[] yearFile = dirfile.listFiles();//子文件夹目录
    	for (int i = 0; i < yearFile.length; i++) //找出年是几
		{ 
		    if (yearFile[i].isDirectory())
		    {
		    	String stryearfl = yearFile[i].getName();
		    	// Names are compared as integers, so folders 9 and 10 give 10, where a string
		    	// comparison would pick 9; every subfolder name must parse as an integer, or
		    	// valueOf throws.
		    	int inttemp = Integer.valueOf(stryearfl.toString().trim());
		    	if (yearcount < inttemp)
		    	{
		    		yearcount = inttemp;
		    	}
		    }
		}
    	EACommon.ZTYEAR = String.valueOf(yearcount);
	}
	
	//获得还原前需要删除的账套文件夹路径
	private String getdelfile()
	{
		// Returns MyData/<name> for the last subfolder listed; when MyData holds no subfolder the
		// name is empty and the path is MyData/ itself.
		File dirfile = new File(DATABASE_PATH + "/" +PATH_USE);
    	File[] subFile = dirfile.listFiles();//子文件夹目录
    	String pInput = "";
    	for (int i = 0; i < subFile.length; i++) //找出账套名称是什么
		{ 
		    if (subFile[i].isDirectory())
		    {
		    	pInput = subFile[i].getName();   	
		    }
		}
		String strfromfilename = DATABASE_PATH + "/" +PATH_USE + "/" +pInput ;
		return strfromfilename;
	}
	//复制数据库到备份文件夹(以当前账套名称命名)
    private boolean copydbtobank(){  
    	// Takes the current set to be the last subfolder of MyData and copies it whole into a new
    	// Backup folder named after EACommon.GetAccountName().
    	try { 
    		//获取数据库文件夹列表获取数据库
    		File dirfile = new File(DATABASE_PATH + "/" +PATH_USE);
    		File[] subFile = dirfile.listFiles();//子文件夹目录
    		String pInput = "";
    		String stryearpath ="";
    		for (int i = 0; i < subFile.length; i++) //找出账套名称是什么
    		{ 
    		    if (subFile[i].isDirectory())
    		    {
    		    	pInput = subFile[i].getName();   	
    		    }
    		}
    		//获取账套文件夹下的年度文件夹
    		File confirdfile = new File(DATABASE_PATH + "/" +PATH_USE + "/" + pInput);
    		subFile = confirdfile.listFiles();//子文件夹目录
    		for (int i = 0; i < subFile.length; i++) //找出年度文件夹是什么
    		{ 
    		    if (subFile[i].isDirectory())
    		    {
    		    	stryearpath = subFile[i].getName();   	
    		    }
    		}
    		File configfile = new File(DATABASE_PATH + "/" +PATH_USE + "/" + pInput + "/" + stryearpath);
    		subFile = configfile.listFiles();//子文件夹目录database
    		for (int i = 0; i < subFile.length; i++) //遍历年度文件夹下的文件
    		{ 
    		    if (!subFile[i].isDirectory())
    		    {
    		    	String strfilename = subFile[i].getName();   	
    		    }
    		}
			Calendar mydate = Calendar.getInstance();  
			String strdate = formatToString(mydate.getTime(), "yyyyMMddHHmmss");
			//当前账套名称
			String strdbztmc = EACommon.GetAccountName();
			// e.g. account A at time <yyyyMMddHHmmss> gives Backup/A_<time>_bak; copyFile then
			// adds the set folder under it, giving Backup/A_<time>_bak/<set>/..., the layout
			// GetBakFile reads back.
			String databaseFilename =DATABASE_PATH + "/" +PATH_BANK + "/" +strdbztmc+"_" + strdate+"_"+"bak";

			String strfromfilename = DATABASE_PATH + "/" +PATH_USE + "/" +pInput;

			// The root is created before Backup because mkdir makes only one level.
			File dir = new File(DATABASE_PATH);
			if(!dir.exists()){ 
				Log.i("databaseFilename", "dir.exists()");
				dir.mkdir();
				}  
			File dir1 = new File(DATABASE_PATH + "/" +PATH_BANK);
			if(!dir1.exists()){ 
				Log.i("databaseFilename", "dir.exists()");
				dir1.mkdir();
				}  
		    // Any exception here gives false, so the caller posts a failure message.
		    return copyFile(strfromfilename,databaseFilename);
		    } catch (Exception e) {  
		    	}  		    
  		return false;
    }  
    //复制数据库到备份文件夹(以输入名称命名)
    private void copydbtobank(String strsavename){  
    	try { 
    		//获取数据库文件夹列表获取数据库
    		File dirfile = new File(DATABASE_PATH + "/" +PATH_USE);
    		File[] subFile = dirfile.listFiles();//子文件夹目录
    		String pInput = "";
    		String stryearpath ="";
    		for (int i = 0; i < subFile.length; i++) //找出账套名称是什么
    		{ 
    		    if (subFile[i].isDirectory())
    		    {
    		    	pInput = subFile[i].getName();   	
    		    }
    		}
    		//获取账套文件夹下的年度文件夹
    		File confirdfile = new File(DATABASE_PATH + "/" +PATH_USE + "/" + pInput);
    		subFile = confirdfile.listFiles();//子文件夹目录
    		for (int i = 0; i < subFile.length; i++) //找出年度文件夹是什么
    		{ 
    		    if (subFile[i].isDirectory())
    		    {
    		    	stryearpath = subFile[i].getName();   	
    		    }
    		}
    		File configfile = new File(DATABASE_PATH + "/" +PATH_USE + "/" + pInput + "/" + stryearpath);
    		subFile = configfile.listFiles();//子文件夹目录database
    		for (int i = 0; i < subFile.length; i++) //遍历年度文件夹下的文件
    		{ 
    		    if (!subFile[i].isDirectory())
    		    {
    		    	String strfilename = subFile[i].getName();   	
    		    }
    		}
			Calendar mydate = Calendar.getInstance();  
			String strdate = formatToString(mydate.getTime(), "yyyyMMddHHmmss");
			//数据库备份名称
			String databaseFilename =DATABASE_PATH + "/" +PATH_BANK + "/" +strsavename+"_" + strdate+"_"+"bak";

			String strfromfilename = DATABASE_PATH + "/" +PATH_USE + "/" +pInput;

			File dir = new File(DATABASE_PATH);
			if(!dir.exists()){ 
				Log.i("databaseFilename", "dir.exists()");
				dir.mkdir();
				}  
			File dir1 = new File(DATABASE_PATH + "/" +PATH_BANK);
			if(!dir1.exists()){ 
				Log.i("databaseFilename", "dir.exists()");
				dir1.mkdir();
				}  
		    copyFile(strfromfilename,databaseFilename);
		    } catch (Exception e) {  
		    	}  		    
  
    }  
    /**
     * For a directory source the copy goes inside destPath under the source's own name; for a file
     * the target is destPath followed directly by the file name, with no separator added.
     */
    public  static boolean copyFile(String srcName,String destPath){
     
	  File srcFile = new File(srcName);
	  File destFile = new File(destPath+srcFile.getName());
	  if(srcFile.isDirectory())
		  return copyDir(srcFile.getAbsolutePath(), destPath);
	  else
		  return copyRealFile(srcName, destFile.getAbsolutePath());
	  }
	 /**
	  * Recreates srcDir as destDir/<name of srcDir> and copies its tree depth-first; subfolders
	  * pass this new folder as their destDir, so nesting is kept. It returns false at the first
	  * failed copy and leaves whatever was already copied.
	  */
	 public  static boolean copyDir(String srcDir,String destDir){
	  File srcFile = new File(srcDir);
	  File destFile = new File(destDir+File.separator+srcFile.getName());
	  destFile.mkdirs();//创建文件妖，注意这里是创建多级文件目录，不要使用destFile.mkdir()  
	  File[] fileArray = srcFile.listFiles();
	  for(int i=0;i<fileArray.length;i++){
	   if(fileArray[i].isFile()){//如果是文件，执行文件的拷贝操作
	    String destFileName = destFile.getAbsolutePath()+File.separator+fileArray[i].getName();
	    System.out.println("原目录"+destFileName);
	    	    
	    if(!copyRealFile(fileArray[i].getAbsolutePath(),destFileName)){
	     return false;
	    }
	   }else{//如果还是文件目录，继续递归调用copyDir()
	    String destFileName = destFile.getAbsolutePath();
	    if(!copyDir(fileArray[i].getAbsolutePath(),destFileName)){
	     return false;
	    }
	   }
	  }
	  return true;  
	 }
	
	//复制单个文件
	 public static boolean copyRealFile(String srcName,String destName)
	 {
	  BufferedInputStream in = null;
	  BufferedOutputStream out = null;
	  int streamR = 1;
	  // Copies in 2048-byte chunks until read returns -1; each write uses the count just read,
	  // because the last chunk is usually shorter than the buffer.
	  byte[] buff = new byte[2048];
	  try{
	   in = new BufferedInputStream(new FileInputStream(srcName));
	   out = new BufferedOutputStream(new FileOutputStream(destName));
	   while(true){
	    streamR = in.read(buff);
	    if(streamR != -1){
	     out.write(buff,0,streamR);
	    }else{
	     break;
	    }
	   }
	   // Any exception gives false; the streams are also closed in finally.
	   out.close();
	   in.close();
	   return true;
	  }
	  catch(Exception ex){
	   ex.printStackTrace();
	  }
	  finally{
	   // The finally block closes both streams on every path, including after an exception.
	   try{ if(out != null) out.close(); }catch(Exception e){}
	   try{ if(in != null) in.close(); }catch(Exception e){}
	  }
	  return false;
	 }
	 

	//把日期转为字符串
	public static String formatToString(Date date, String pattern) {
		// A new SimpleDateFormat is built on each call with the default locale and time zone; the
		// yyyyMMddHHmmss pattern gives 14 digits whose text order matches time order.
		SimpleDateFormat sf = new SimpleDateFormat(pattern);
		String str = sf.format(date);
		return str;
	}
	/** 
	* 删除文件，可以是文件或文件夹 
	* @param file 
	*            要删除的文件或文件夹 
	*/ 
	private void deletethenFile(File file) {  
		// Children are deleted first because File.delete does not remove a non-empty directory; a
		// path that does not exist only prints a message.
		if (file.exists()) {  
		if (file.isFile()) {  
		file.delete();  
		} else if (file.isDirectory()) {  
		File files[] = file.listFiles();  
		for (int i = 0; i < files.length; i++) {  
			deletethenFile(files[i]);  
		}  
		}  
		file.delete();  
		} else {  
		System.out.println("所删除的文件不存在！" + '\n');  
		}  
		}  

	//显示信息的方法
	public void DisplayToast(String str){
	Toast.makeText(BackupAndRestore.this, str, Toast.LENGTH_SHORT).show();
	}

	//还原完成、备份完成、删除完成回调
	public Handler handler = new Handler() { 
		// What codes: 1 means backup done, 2 means restore done (arg1 is 1 when either succeeded),
		// 3 means a backup was deleted (arg1 holds its row).
		public void handleMessage(Message msg) { 
			// This Handler is created while the activity is constructed on the main thread, so
			// these branches run there even when the message comes from a worker thread.
			switch (msg.what) { 
			case 1: 		
				if(msg.arg1 == 1)
					DisplayToast("备份成功");
				else
					DisplayToast("备份失败");
				m_pDialog.dismiss();
				break; 
			case 2: 		
	    		if(msg.arg1 == 1)
	    			DisplayToast("还原成功");
	    		else
	    			DisplayToast("还原失败");

	    		huanyuanDialog.dismiss();
				break; 
			case 3: 
				
				// arg1 is the row captured when delete was confirmed; removing it and resetting
				// balanceIndex keeps the selection from pointing at a row that has shifted.
				pathdata.remove(msg.arg1);
		    	pathAdapter.notifyDataSetChanged();
				balanceIndex=-1;
				DisplayToast("删除成功");
				break; 
			} 
		super.handleMessage(msg); 
		} 
		}; 
    
		/**
		 * Adapter over the outer pathdata field; it keeps no copy of its own, so getCount and
		 * getView always reflect the current list.
		 */
		public class MyAdapter extends BaseAdapter
		{
			public MyAdapter(Context c)
			{
				this.inflater = LayoutInflater.from(c);
			}
			@Override
			public int getCount()
			{
				return pathdata.size();
			}
	
			@Override
			public Object getItem(int position)
			{
				return pathdata.get(position);
			}
	
			@Override
			public long getItemId(int position)
			{
				return 0;
			}
	
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A new row view is inflated on each call and convertView is not reused; the img
				// flag chooses the marked or unmarked image.
				View myView = inflater.inflate(R.layout.sortsonlist, null);
				
				TextView txttype = (TextView)myView.findViewById(R.id.ItemSonText);
				ImageView txtimg = (ImageView) myView.findViewById(R.id.ItemSonImage);
				
				String strtat = (String) pathdata.get(position).get("item");
				txttype.setText(strtat);
				if (pathdata.get(position).get("img").equals("0"))
				{
					txtimg.setBackgroundResource(R.drawable.ls01);
				}
				else
				{
					txtimg.setBackgroundResource(R.drawable.ls02);
				}
	
				return myView;
			}
	
			private LayoutInflater inflater;
	
		} 
		
}
