/*
 * Start screen that decides, at most once per day, whether to check for a new version, then sends
 * the user to the right first screen. onStart compares today's zero-padded yyyy-MM-dd date with
 * CFG_LastCheckUpdateDate in TBL_Config; if they differ, it posts usage info and asks the SOAP
 * service for an update code. An update is downloaded on a worker thread, which reports to
 * handlerdown so the progress dialog is updated on the main thread. The package installer then
 * opens with request code 2. Most paths end in startform, which blformstarted lets run once, and
 * which routes to account setup, activation, authentication, password check or the main screen.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

// 为了提升程序性能，适当的时候可以将高耗时的操作，使用线程处理，比如读取大量数据时、访问网络时等等。
// 这样便不会阻塞主线程，防止应用程序无响应对话框的出现。 

public class Entry extends Activity{

	ProgressDialog m_pDialog; //显示转动,处理的进程条
	ProgressDialog downloaddialog;//类定义实例

	static Timer timer = null;  
	static TextView txtceshi; 
	static int inti = 0;
	/**
	 * Code from CheckVersion: 1 offers an optional upgrade, 2 forces one, 0 and -1 continue, -2
	 * means the check failed. The initial 10 matches no branch. onActivityResult and handlerdown
	 * read it again, so that a failed or refused forced upgrade closes the app instead of
	 * continuing.
	 */
	int newversion = 10;
	/**
	 * Set by checkisfirst: 1 once any file with extension ekj is found two folder levels below
	 * MyData, otherwise 0. startform routes on it.
	 */
	int intisfirst = 0;
	/**
	 * Guard read and set inside startform's synchronized block, so the several delayed threads
	 * that may call startform open only one next screen.
	 */
	private boolean blformstarted = false;
	/**
	 * Written by down_file on the download thread and read by handlerdown on the main thread to
	 * set the progress maximum and current value, in bytes.
	 */
	int fileSize;
	int downLoadFileSize;
	
	/**
	 * Reset to true at every onStart. CheckVersion sets it to false on any failure, which starts
	 * the 6-second fallback at the end of onStart.
	 */
	boolean isNetworkAvailable = true;
	/**
	 * Today's date from onStart, kept so onActivityResult can record it as the last check date
	 * after a forced install returns OK.
	 */
	String strnw;
	
	private static String URL = "http://www.ledger.example:8081/WS_IKJ.asmx";
	/**
	 * The namespace plus a method name form each SOAP request. SOAP_ACTION belongs to METHOD_NAME
	 * and SOAP_ACTION_SUB to METHOD_NAME_SUB.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "GetUpdateInfo";
	private static final String METHOD_NAME_SUB = "SubmitUseInfo";
	private static String SOAP_ACTION = "http://tempuri.org/GetUpdateInfo";
	private static String SOAP_ACTION_SUB = "http://tempuri.org/SubmitUseInfo";

	/**
	 * Root folder on external storage. MyData holds the account folders that checkisfirst, getztmc
	 * and getztyear scan. Config holds Config.ekj, which copyconfigdgtofile creates.
	 */
	private final String DATABASE_PATH =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone";
	private final String PATH_USE ="MyData";
	private final String PATH_CONFIG ="Config";

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				m_pDialog.dismiss();
			}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.entryform);
		
		//获取当前SD卡的状态    
        String strsdstate = Environment.getExternalStorageState();
        // Without mounted external storage none of the databases can be reached. finish only
        // schedules the close; the rest of onCreate still returns normally.
        if(!strsdstate.equals(Environment.MEDIA_MOUNTED)){
        	// 显示该SD卡为不可用
        	DisplayToast("运行程序前请先插入SD卡");
        	finish();      	
        }
        
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	//更新检查日期
	private void UpdataLastCheckDate(String strdate)
	{
		// The UPDATE has no WHERE clause, so every row of TBL_Config gets the date; the readers in
		// this class only look at the first row. Callers pass strnw in yyyy-MM-dd form.
		SQLiteDatabase mydatabase =SQLiteDatabase.openOrCreateDatabase(EACommon.GetConfigDB(),null);
		if(mydatabase.isOpen())
		{
			String strupdate = "update TBL_Config set CFG_LastCheckUpdateDate='"+strdate+"'";
			mydatabase.execSQL(strupdate);
			mydatabase.close(); 
		}
	}

	@Override	
	protected void onStart () {
		super.onStart();
	
		//取现在的日期
		try {				
			// Cleared at every start so that a failure on an earlier start does not force the
			// fallback again.
			isNetworkAvailable = true;

			//取今天的日期
		    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
		    Calendar calendarnow = Calendar.getInstance(); 
		    int yearnow = calendarnow.get(Calendar.YEAR) ;
		    int monthnow =calendarnow.get(Calendar.MONTH);
		    int daynow = calendarnow.get(Calendar.DAY_OF_MONTH);		   
		    strnw=formatter.format(calendarnow.getTime());	

			//从数据库中获取上次检查更新的日期
			Cursor curdate=getlastupdatedate();
			curdate.getCount();
			curdate.moveToFirst();
			String strlastdate = curdate.getString(0);
			curdate.close();
			
			//比较取出来的值，每天只检查一次版本是否更新
			if(strnw.equals(strlastdate))
			{				
				//线程延迟，版本视图停留6秒，然后跳转
				new Thread() {  
					public void run() {  
						try {  
							sleep(6000);  													
						} catch (InterruptedException e) {  
							e.printStackTrace();  
						}  
						
						startform();
					}  
				}.start();  
			} 
			else
			{//比较值与现在的日期不一样，检查更新 
				// Both calls make blocking SOAP requests on the calling thread. SubmitUseInfo
				// swallows its own errors, so the version check runs whatever it does.
				SubmitUseInfo();
				newversion=CheckVersion();
				
				// The date is recorded for codes 1, 0 and -1. For 2 it is recorded only after the
				// installer returns OK, so a refused forced upgrade is asked again on the next
				// start. For -2 it is left alone, so the next start retries.
				if (newversion != 2 && newversion != -2)
				{
					//更新数据库中上次检查更新的日期（检查更新行为成功后就更新日期）
					UpdataLastCheckDate(strnw);
				}
				
				// The field starts true and is cleared here so the download loop can run. The
				// Cancel button or a download error sets it back to true, which stops the loop and
				// skips the installer.
				cancel = false;
				
				if (newversion == 1)
				{
					// Optional upgrade. "Yes" downloads with a cancellable progress dialog; "No"
					// opens startform after 2 seconds.
					new AlertDialog.Builder(this).setTitle("程序升级").setMessage("程序有新版本，现在就升级吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {
			        
			        	public void onClick(DialogInterface dialog, int whichButton) {
				        	
				        	downloaddialog=new ProgressDialog(Entry.this); 
				        	downloaddialog.setTitle("正在下载最新版本");
				        	downloaddialog.setMessage("请稍等");
				        	downloaddialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//进度条样式
				        	downloaddialog.setCancelable(true);
				        	// Cancel stops the download: the loop in down_file checks cancel after
				        	// each read. The app then carries on to startform after 2 seconds.
				        	downloaddialog.setButton("取消", new DialogInterface.OnClickListener() {			 					
								@Override
								public void onClick(DialogInterface dialog, int i) {									
									downloaddialog.cancel();
									cancel = true;
									
									//线程延迟，版本视图停留2秒，然后跳转
									new Thread() {  
									public void run() {  
										try {  
											sleep(2000);  													
										} catch (InterruptedException e) {  
											e.printStackTrace();
										}  
										
										startform();
									}  
									}.start();										
								}			
							});//运行对话框		
				        	downloaddialog.show();	           
				        	
				        	// The worker waits 5 seconds and then downloads into the ekj_lephone
				        	// folder. The installer opens only if cancel is still false, which
				        	// means no cancel and no error in down_file.
				        	new Thread(){
				        		public void run(){					        			
				        			try {  
										sleep(5000);  	
									} catch (InterruptedException e) {  
										e.printStackTrace();
									}  
				        			
				        			down_file("http://www.ledger.example/Products/FileDownload/ledger/iaccounting_android.apk", Environment.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone/");//下载应用程序
				                    if (!cancel)
				                    {
				                    	setup_flie();
				                    }
				        		}
				        	}.start();
			        }

			    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
			        
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	
			        	//线程延迟，版本视图停留2秒，然后跳转
						new Thread() {  
							public void run() {  
								try {  
									sleep(2000);  													
								} catch (InterruptedException e) {  
									e.printStackTrace();  
								}  
								
								startform();
							}  
						}.start();  				

			        }
			    }).show();

			} else if(newversion == 2){
				
				// Forced upgrade. "No", and Cancel during the download, both finish the activity
				// instead of continuing.
				new AlertDialog.Builder(this).setTitle("程序升级").setMessage("程序有新版本，不升级将无法使用！")
					.setPositiveButton("是", 
						new DialogInterface.OnClickListener() {
								
				        	public void onClick(DialogInterface dialog, int whichButton) {
					        	
					        	downloaddialog=new ProgressDialog(Entry.this); 
					        	downloaddialog.setTitle("正在下载最新版本");
					        	downloaddialog.setMessage("请稍等");
					        	downloaddialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//进度条样式
					        	downloaddialog.setCancelable(true);
					        	downloaddialog.setButton("取消", new DialogInterface.OnClickListener() {			 					
									@Override
									public void onClick(DialogInterface dialog, int i) {									
										Log.i("cancel", "cancelcancelcancelcancelcancelcancelcancel");
										downloaddialog.cancel();
										cancel = true;
										finish();
									}			
								});//运行对话框		
					        	downloaddialog.show();	           
					        	
					        	new Thread(){
					        		public void run(){					        			
					        			try {  
											sleep(5000);  	
										} catch (InterruptedException e) {  
											e.printStackTrace();
										}  
					        			
					        			down_file("http://www.ledger.example/Products/FileDownload/ledger/iaccounting_android.apk", Environment.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone/");//下载应用程序
					                    if (!cancel)
					                    {
					                    	setup_flie();
					                    }
					        		}
					        	}.start();
				        }
					}
				).setNegativeButton("否", new DialogInterface.OnClickListener() {				        
				        public void onClick(DialogInterface dialog, int whichButton) {					        	
				        	finish();
				        }
					}
			    ).show();					

			}else if(newversion == 0){
				//线程延迟，版本视图停留2秒，然后跳转
				new Thread() {  
					public void run() {  
						try {  
							sleep(2000);  													
						} catch (InterruptedException e) {  
							e.printStackTrace();  
						}  
						startform();
					}  
				}.start();  					
			}else if(newversion == -1){
				//线程延迟，版本视图停留2秒，然后跳转
				new Thread() {  
					public void run() {  
						try {  
							sleep(2000);  													
						} catch (InterruptedException e) {  
							e.printStackTrace();  
						}  
						startform();
					}  
				}.start();  					
			}
			}				
		} catch(Exception e ){
			// Any exception in the check, such as a missing config database or an empty table,
			// still reaches startform after 6 seconds.
			new Thread() {  
				public void run() {  
					try {  
						sleep(6000);  													
					} catch (InterruptedException e) {  
						e.printStackTrace();  
					}  
					startform();
				}  
			}.start();  	
		}

		// This is the path for -2: CheckVersion cleared the flag and no branch above matches -2.
		// If another thread has already called startform, the blformstarted guard makes this call
		// return.
		if(isNetworkAvailable == false){
			//线程延迟，版本视图停留6秒，然后跳转
			new Thread() {  
				public void run() {  
					try {  
						sleep(6000);  													
					} catch (InterruptedException e) {  
						e.printStackTrace();  
					}  
					
					startform();
				}  
			}.start();
		}
	}
	
	//从数据库中获取上次检查更新的日期数据
	public static Cursor getlastupdatedate() {
		//数据库文件的路径
		String databaseFilename =EACommon.GetConfigDB();
		
		// Callers must handle null. onStart does so through its catch block.
		if (databaseFilename==null)
		{			
			return null;
		}
		
		//打开数据库文件
		SQLiteDatabase mydatabase =SQLiteDatabase.openOrCreateDatabase(databaseFilename,null);
		if(mydatabase.isOpen())
		{
			try {
				//查询语句
				String strsql = "select CFG_LastCheckUpdateDate from TBL_Config ";

				Cursor cur = mydatabase.rawQuery(strsql, null);
				// getCount runs the query and fills the cursor window before the database is
				// closed. The caller can then still read the row and must close the cursor itself.
				cur.getCount();

				mydatabase.close();

				return cur;
			} catch (Exception e) {			
				//捕获异常错误
				Log.e("tag:",e.getMessage());
			}
		}
		// null is also returned when the database is not open or the query throws.
		return null;
	}	
	
	//获取数据库中的护照信息
	public static Cursor getpassport() {
		//数据库文件的路径
		String databaseFilename =EACommon.GetConfigDB();
		
		if (databaseFilename==null)
		{			
			return null;
		}
		
		//打开数据库文件
		SQLiteDatabase mydatabase =SQLiteDatabase.openOrCreateDatabase(databaseFilename,null);
		if(mydatabase.isOpen())
		{
			try {
				//查询语句
				String strsql = "select CFG_Authentic from TBL_Config ";

				// The first column of the first row, CFG_Authentic, is what SubmitUseInfo sends as
				// _Passport.
				Cursor cur = mydatabase.rawQuery(strsql, null);
				cur.getCount();

				mydatabase.close();

				return cur;
			} catch (Exception e) {			
				//捕获异常错误
				Log.e("tag:",e.getMessage());
			}
		}
		return null;
	}		

	//检测是否为第一次使用软件
	private void checkisfirst()
	{			
		// Scans MyData/<folder>/<folder>/<files>, exactly two folder levels deep. Files at other
		// depths are not considered.
		File dir = new File(DATABASE_PATH + "/" + PATH_USE);
		if (dir.exists())
		{
			//在一个目录下面列一级文件夹
			File subFile[] = dir.listFiles();		
			
			//对该文件夹进行同样操作，即列该文件夹中有哪些文件夹
			for(int i=0;i<subFile.length;i++)
			{
				if(subFile[i].isDirectory())
				{
					File sonFile[] = subFile[i].listFiles();
					for(int j=0;j<sonFile.length;j++)
					{
						if(sonFile[j].isDirectory())
						{
							File lstFile[] = sonFile[j].listFiles();	
							for(int lstj=0;lstj<lstFile.length;lstj++)
							{
								if(!lstFile[lstj].isDirectory())
								{
									String pInput = lstFile[lstj].getName();
									// The extension is the text after the last dot, so "book.ekj"
									// gives "ekj". A name with no dot gives the whole name,
									// because lastIndexOf returns -1 and -1 + 1 is 0.
									String tmpName = pInput.substring(pInput.lastIndexOf(".")+1,pInput.length());
									if (tmpName.equals("ekj"))
									{
										// Once set, 1 stays: the final else branch only writes 0
										// while the flag is not already 1, so a later file cannot
										// reset it.
										intisfirst = 1;	
									}
									else if (tmpName.equals("ekj-journal-journal")) {
										// Leftover files with the journal extensions are deleted
										// during the scan and do not count as data.
										String strdelf = lstFile[lstj].getPath();
										File deletef = new File(strdelf);
										deletethenFile(deletef);							
									}
									else if (tmpName.equals("ekj-journal")) {
										String strdelf = lstFile[lstj].getPath();
										File deletef = new File(strdelf);
										deletethenFile(deletef);							
									}
									else if (intisfirst != 1)
									{
										intisfirst = 0;	
									}
									
								}
							}
						}						
					}

				}	
			}
			
			// An existing but empty MyData folder also counts as first use.
			if (subFile.length ==0)
			{
				intisfirst = 0;
			}
		}
		else
		{
			intisfirst = 0;
		}		
	}
	
	//检测在config数据表中密码锁定状态
	private boolean checkpswstatebyconfig()
	{
        //数据库文件的路径
 		String databaseFilename =EACommon.GetConfigDB();
 		
 		// Returns true only when the first row's CFG_PwdLockingStatus is anything other than "0".
 		// A missing path, a closed database, an empty table or a null value lead to a thrown or
 		// caught error, and the result is false.
 		if (databaseFilename==null)
 		{
 			return false;
 		}
 		
 	   	SQLiteDatabase mydatabase =SQLiteDatabase.openOrCreateDatabase(databaseFilename,null);
 		String[] col = { "CFG_PwdLockingStatus" };		
 		String strstate ;
 		Cursor curpswstate;
 		if(mydatabase.isOpen())
 		{
 			try {
 		 		curpswstate = mydatabase.query("TBL_Config", col, null, null, null, null, null);	
 		 		// Only the side effect matters: getCount runs the query before the cursor is read.
 		 		Integer.valueOf(curpswstate.getCount());
 		 		curpswstate.moveToFirst();
 		 		strstate=(curpswstate.getString(0));
 		 		curpswstate.close();
 		 		mydatabase.close();
 			 			 		 		 		
 		 		if (strstate.equals("0"))
 		 		{		 			
 		 			return false;
 		 		}
 		 		else
 		 		{
 		 			return true;
 		 		}		 		
 			} catch (Exception e) 
 			{			
 				//捕获异常错误
 				Log.e("tag:",e.getMessage());
 			}
 			
 		}
 		return false;
	}
	
	//检测在db数据表中密码锁定状态
	private boolean checkpswstate()
	{
        //数据库文件的路径
 		String databaseFilename =EACommon.GetDB();
 		
 		if (databaseFilename==null)
 		{
 			return false;
 		}
 		
 	   	SQLiteDatabase mydatabase =SQLiteDatabase.openOrCreateDatabase(databaseFilename,null);
 		String[] col = { "AWI_PwdLockingStatus" };		
 		String strstate ;
 		Cursor curpswstate;
 		if(mydatabase.isOpen())
 		{
 			try {
 		 		curpswstate = mydatabase.query("TBL_AccountWrapInfo", col, null, null, null, null, null);	
 		 		Integer.valueOf(curpswstate.getCount());
 		 		curpswstate.moveToFirst();
 		 		strstate=(curpswstate.getString(0));
 		 		curpswstate.close();
 		 		mydatabase.close();
 			 			 		 		 		
 		 		if (strstate.equals("0"))
 		 		{		 			
 		 			return false;
 		 		}
 		 		else
 		 		{
 		 			return true;
 		 		}		 		
 			} catch (Exception e) 
 			{			
 				//捕获异常错误
 				Log.e("tag:",e.getMessage());
 			}
 			
 		}
 		return false;
	}
	
	//删除文件
	private void deletethenFile(File file) {  
	    // Recursive delete. The children of a folder are removed first, because File.delete does
	    // not remove a folder that still has entries.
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
	
	//将数据拷贝到sd卡确定位置
	private SQLiteDatabase copyconfigdgtofile (){
	    try{
	    	// The target is DATABASE_PATH/Config/Config.ekj.
	    	String databaseFilename = DATABASE_PATH + "/"+PATH_CONFIG + "/"+"Config"+".ekj";	
	             
            // mkdir creates only one level, so the root folder must be made before the Config
            // folder inside it.
            File dir = new File(DATABASE_PATH);  		
        	if (dir != null && !dir.exists()) 
        	{  
        		Log.i("databaseFilename", "dir.exists()");  
        		dir.mkdir();	            		       
        	} 	            
            //创建数据库文据夹，只有一个文件
            File dirconfig = new File(DATABASE_PATH +"/"+PATH_CONFIG);          	
        	if (dirconfig != null && !dirconfig.exists()) 
        	{  
        		Log.i("databaseFilename", "dir.exists()");  
        		dirconfig.mkdir();	            		       
        	} 
            //判断数据库文据夹里有没有ekj文件,没有则拷贝
            if (!(new File(databaseFilename)).exists()) {		              		            		
        		InputStream is = getResources().openRawResource(R.raw.config);		            		
        		FileOutputStream fos = new FileOutputStream(databaseFilename);		            		
        		byte[] buffer = new byte[8192]; 
        		int count = 0;		        	
        		// read returns -1 at end of stream, which ends the loop.
        		while((count = is.read(buffer)) > 0){		                		
        			fos.write(buffer, 0, count);		            		
        		}
        		
        		fos.close();		            		
        		is.close();
            } 	                      		               
            	// Returns the opened database, or null if any step threw. The caller must close
            	// it.
            	SQLiteDatabase mydatabase =SQLiteDatabase.openOrCreateDatabase(databaseFilename,null);
           		return mydatabase;	            	
            }
            catch (Exception e){		   
        	}
        return null;
    } 
	
	//检查是否已生成数据库
	private boolean checkconfig()
	{
		// True when the file at EACommon.GetConfigDB() exists. startform uses this to decide
		// whether to create and seed the config database.
		String strfile = EACommon.GetConfigDB();
		
		File dir = new File(strfile);  
		return dir.exists();			
	}
	
	//更新上次认证的时间
	private void UpdateConfigLastAuthenticDate()
	{		
		try {
			//数据库文件的路径
	        SQLiteDatabase mydatabase =SQLiteDatabase.openOrCreateDatabase(EACommon.GetConfigDB(),null);									        
	        if(mydatabase.isOpen())
			{			
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
			    Calendar calendarnow = Calendar.getInstance(); 
			    int yearnow = calendarnow.get(Calendar.YEAR) ;
			    int monthnow =calendarnow.get(Calendar.MONTH);
			    int daynow = calendarnow.get(Calendar.DAY_OF_MONTH);	
		        DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd"); 
		        // Calendar.MONTH is zero-based, hence the +1. The string is not padded, so parsing
		        // and formatting it again pads it: for MONTH 2 and day 7 it ends "-3-7" and comes
		        // back ending "-03-07".
		        String strnw=Integer.toString(yearnow)+"-"+Integer.toString(monthnow+1)+"-"+Integer.toString(daynow);		        
		        String strd = dfdate.format(dfdate.parse(strnw));		        
		        String strSql = "update TBL_Config set CFG_LastAuthenticDate = '"+strd+"'";
		        mydatabase.execSQL(strSql);
		        mydatabase.close(); 				
			}
		} catch (Exception e) {			
			//捕获异常错误
			Log.e("tag:",e.getMessage());
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean islocked;		
		// A first Back press skips the update screen and goes straight to the password check or
		// the main screen, depending on the lock flag.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			
			islocked = checkpswstatebyconfig();
			if (islocked) {
				Intent intent = new Intent(Entry.this, CheckPassword.class);
				startActivity(intent);
				Entry.this.finish();
			} else {
				Intent intent = new Intent(Entry.this, SetEMain.class);
				startActivity(intent);
				Entry.this.finish();
			}		
		}
		return false;
	}

	public void DisplayToast(String str){	
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		 //判断是否来自于被调用的Activity
        if(requestCode == 1 && resultCode == RESULT_OK) {
           finish();
        }
        
        // Request code 2 is the package installer opened by setup_flie. If the user backs out, a
        // forced upgrade closes the app; otherwise the app continues after 2 seconds.
        if ((requestCode == 2) && (resultCode == RESULT_CANCELED))
        {  
        	if (newversion == 2)
        	{
        		Log.i("fanhui", "fahui");
        		finish();
        	}
        	else
        	{
	        	//线程延迟，版本视图停留2秒，然后跳转
	  			new Thread() {  
	  				public void run() {  
	  					try {  
	  						sleep(2000);  													
	  					} catch (InterruptedException e) {  
	  						e.printStackTrace();  
	  					}  
	  					startform();
	  				}  
	  			}.start();   
        	}
        }          
        else if ((requestCode == 2) && (resultCode == RESULT_OK))
        {
        	// A forced upgrade records today's date only at this point, because onStart skipped
        	// the record for code 2.
        	if (newversion == 2)
        	{
        		//更新数据中最后检查更新的日期
        		UpdataLastCheckDate(strnw);
        	}
        } 
	}
	
	//提交使用信息
	private void SubmitUseInfo()
	{
		try{
			Log.i("test", "weeeeeeeeeeeerrrrrrrrr");
			SoapObject rpc =null;
			String strpassport;
			// A null cursor or an empty table throws here and is caught below. The request is then
			// skipped and onStart goes on.
			Cursor curpassport = getpassport();
			curpassport.getCount();
			curpassport.moveToFirst();

			strpassport = curpassport.getString(0);
			curpassport.close();
								
			// The TelephonyManager getters need the phone-state permission. If it is missing, the
			// SecurityException is caught below like any other error.
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String   deviceid = tm.getDeviceId(); //获取IMEI 		    
		    String tel = tm.getLine1Number();//获取本机号码
		    String imsi = tm.getSimSerialNumber();
		    String imsi1 = tm.getSubscriberId();	    
					
			rpc = new SoapObject(NAMESPACE, METHOD_NAME_SUB);
			rpc.addProperty("_Passport", strpassport);
			rpc.addProperty("_Version", 2);
			rpc.addProperty("_PhoneNumber", tel);
			rpc.addProperty("_Imsi", imsi1);
			rpc.addProperty("_Imei",deviceid);
			rpc.addProperty("_PhoneModel",Build.MODEL);//手机型号
			AndroidHttpTransport ht = new AndroidHttpTransport(URL);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// dotNet makes ksoap2 encode the request in the form ASP.NET ASMX services expect. The
			// response from SubmitUseInfo is not read.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);			
			ht.call(SOAP_ACTION_SUB, envelope);
		
		} catch (Exception ex) {
			ex.printStackTrace(); //输出异常信息
			}
	}	

	//检查当前版本是否为最新版本
	private int CheckVersion(){	
		// This local shadows the field; onStart stores the return value in the field.
		int newversion;
		try {
			// The installed versionCode is sent as _Edition, so the service can compare it with
			// the latest release.
			int curVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;									
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			rpc.addProperty("_Version", 2);
			rpc.addProperty("_Edition", curVersion);
			AndroidHttpTransport ht = new AndroidHttpTransport(URL);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);			
			ht.call(SOAP_ACTION, envelope);			
			SoapObject result = (SoapObject)envelope.bodyIn;
									
			Object detail = result.getProperty("GetUpdateInfoResult");

			String s1=String.valueOf(detail);
			// The GetUpdateInfoResult text is parsed as an int. A non-numeric reply throws
			// NumberFormatException and ends up as -2 below.
			int d =Integer.valueOf(s1);			
			return d;		
		} catch (Exception ex) {
			// Every failure, network or parsing, is reported as -2, and the flag is cleared so
			// onStart takes the 6-second fallback.
			isNetworkAvailable = false;
			ex.printStackTrace(); //输出异常信息
			newversion = -2;//无法检查更新
			return newversion;
		}
	
	}	
	//下载文件
	public void down_file(String url,String path){
		InputStream is = null;
		FileOutputStream fos = null;
		try {
		// The file name is the text after the last '/' of the URL. path is prepended as-is, so it
		// must end with '/'.
		String filename=url.substring(url.lastIndexOf("/")+1);  

		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		is = conn.getInputStream();
		// getContentLength is -1 when the server sends no length. A non-positive size aborts,
		// because the progress maximum could not be set.
		this.fileSize = conn.getContentLength();
		//根据响应获取文件大小
		if (this.fileSize <= 0) throw new RuntimeException("无法获知文件大小 ");
		if (is == null)throw new RuntimeException("stream is null");

		fos = new FileOutputStream(path + filename);
		//把数据存入路径+文件名
		byte buf[] = new byte[1024];
		downLoadFileSize = 0;
		// Message 0 sets the dialog maximum to fileSize before any progress is reported.
		sendMsg(0,"d");
		do
		{
		//循环读取
		int numread = is.read(buf);
		// The cancel check follows each read, so a cancel stops the loop within one more 1 KB
		// buffer. The partial file stays on disk.
		if(cancel){
			Log.i("cancel", "cancelcancelcancel");
			break;
		}
		if (numread ==-1)
		{
			Log.i("read", "read1111111111111111111111111");
		    break;
		}
		fos.write(buf, 0, numread);
		downLoadFileSize += numread;
		
		// One progress message per chunk: a 1,048,576-byte file sends about 1,024 of them.
		sendMsg(1,"d"); //更新进度条
		} while (true);
		Log.i("sendMsg", "sendMsg2222222222222222222222");
		if(!cancel)sendMsg(2,"d");//通知下载完成
		} catch (Exception ex) {
			// Setting cancel makes the calling thread skip setup_flie. Message -1 lets the main
			// thread close the dialog and decide whether to continue.
			cancel = true;
			sendMsg(-1,"d");
		Log.e("tag", "error: " + ex.getMessage(), ex);
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (Exception e) {
			}
			try {
				if (is != null) is.close();
			} catch (Exception e) {
			}
		}
		}
		/**
		 * A new Message for each call, because a Message must not be sent again while it is still
		 * queued. Every caller here passes "d", so each call is posted.
		 */
		private void sendMsg(int flag,String word) {
		Message msg = new Message();
		msg.what = flag;
		if(word != "w")handlerdown.sendMessage(msg);
		}
		/**
		 * This Handler is created while the activity is constructed on the main thread, so its
		 * messages run there and may update the dialog and show toasts.
		 */
		private Handler handlerdown = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		if (!Thread.currentThread().isInterrupted()) {
		switch (msg.what) {
		case 0:
			downloaddialog.setMax(fileSize);
			break;
		case 1:
			downloaddialog.setProgress(downLoadFileSize); //设置进度条的值，
			break;
		case 2:
	       Log.i("sendMsg", "sendMsg3333333333333333");
		   Toast.makeText(Entry.this, "文件下载完成", Toast.LENGTH_LONG).show();		 	 
		   Log.i("sendMsg", "sendMsg444444444444444444");
		   downloaddialog.dismiss();//关闭进度条
	    	break;
		// After a download error, a forced upgrade closes the app. Any other upgrade opens
		// startform at once, with no delay.
		case -1:
			String error = msg.getData().getString("error");
			Toast.makeText(Entry.this, "error:" +error , Toast.LENGTH_LONG).show();
			downloaddialog.dismiss();
			if (newversion == 2) {
				finish();
			} else {
				new Thread() {
					public void run() {
						startform();
					}
				}.start();
			}
			break;
			}
			}
			super.handleMessage(msg);
		  }
		};

		/**
		 * Shared by the dialog buttons on the main thread and by the download thread. It starts
		 * true, and onStart clears it before it offers an upgrade.
		 */
		boolean cancel = true;
		public void setup_flie(){
		// The path must match the folder and the URL file name that down_file wrote to.
		File apkfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone" + "/iaccounting_android.apk");   
		Intent intent = new Intent(Intent.ACTION_VIEW);
		//跳转到安装
		intent.setDataAndType(Uri.parse("file://"+ apkfile.toString()),
		"application/vnd.android.package-archive");
		// Request code 2 sends the installer's result to onActivityResult.
		startActivityForResult(intent, 2);
		}			

	public void startform() {	

			// The synchronized check-and-set lets only the first of several concurrent callers
			// continue; the others return at once.
			synchronized (this) {
				if (blformstarted) {
					return;
				}
				blformstarted = true;
			}
			//检测配置文件是否存在，不存在则生成
			boolean blcunzai = checkconfig();
			// On first run the bundled config is copied. Both dates are then set to today and the
			// password lock is turned off, so the next start skips the update check that day.
			if (blcunzai == false)
			{
				// 将配置数据库拷贝到sd卡上
				SQLiteDatabase mydb = copyconfigdgtofile();											
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
			    Calendar calendarnow = Calendar.getInstance(); 
			    int yearnow = calendarnow.get(Calendar.YEAR) ;
			    int monthnow =calendarnow.get(Calendar.MONTH);
			    int daynow = calendarnow.get(Calendar.DAY_OF_MONTH);	
		        DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd"); 
		        String strnw=Integer.toString(yearnow)+"-"+Integer.toString(monthnow+1)+"-"+Integer.toString(daynow);
				try {
					String strd = dfdate.format(dfdate.parse(strnw));
					// No WHERE clause, so every config row is seeded. If the copy failed, mydb is
					// null and the seeding is skipped.
					String strupdate = "update TBL_Config set CFG_LastAuthenticDate = '"+strd+"',"
					+"CFG_LastCheckUpdateDate='"+strd+"',"					
					+"CFG_PwdLockingStatus = 0,"
					+"CFG_FeedbackEmail = 'service@ledger.example' ";
					if (mydb != null) {
					mydb.execSQL(strupdate);
					mydb.close(); 
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}					
			}
			
			//判断是否为第一次使用软件
			checkisfirst();
			
			// No account data found: go to InitAccount to set up an account.
			if (intisfirst == 0)
			{	
				// 跳转到初始化界面
				Intent intent = new Intent(Entry.this,
								InitAccount.class);
				startActivity(intent);
				Entry.this.finish();									
			}
			else if (intisfirst == 1) {
					// These two set EACommon.ZTMC and then EACommon.ZTYEAR. The second method
					// reads the first one's result, so the order matters.
					getztmc();
					getztyear();
					// Activation is checked before authentication. Both dialogs go through
					// handlerjihuo because startform usually runs on a worker thread, and dialogs
					// must be built on the main thread.
					if(EACommon.IsActivate())
					{
						Message message = new Message();  
				        message.what = 1;  
				        handlerjihuo.sendMessage(message);
					}
					else if(EACommon.IsAuthentic())
					{
						Message message = new Message();  
				        message.what = 2;  
				        handlerjihuo.sendMessage(message);
					}
					else	//直接进入main页面
					{
						boolean islocked = checkpswstatebyconfig();
						if (islocked) {
							Intent intent = new Intent(Entry.this, CheckPassword.class);
							startActivity(intent);
							Entry.this.finish();
						} else {
							Intent intent = new Intent(Entry.this, SetEMain.class);
							startActivity(intent);
							Entry.this.finish();
						}
					}
			}		
	}
	
	private Handler handlerjihuo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 asks whether to activate and 2 whether to authenticate. Declining either one still
			// leads on to the password check or the main screen.
			switch (msg.what) {
			case 1: {					
					new AlertDialog.Builder(Entry.this).setTitle("是否激活软件").setPositiveButton("确定", new DialogInterface.OnClickListener() {					
						
						public void onClick(DialogInterface dialog, int whichButton) {
				        	Intent intent = new Intent(Entry.this,
								ActivationForm.class);
							startActivity(intent);
							Entry.this.finish();
				        }
				
				    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				        
				        public void onClick(DialogInterface dialog, int whichButton) {
				        	boolean islocked = checkpswstatebyconfig();
							if (islocked) {
								Intent intent = new Intent(Entry.this, CheckPassword.class);
								startActivity(intent);
								Entry.this.finish();
							} else {
								Intent intent = new Intent(Entry.this, SetEMain.class);
								startActivity(intent);
								Entry.this.finish();
							}
				        	
				        }
				    }).show();					
			}break;
			case 2:{
					new AlertDialog.Builder(Entry.this).setTitle("是否认证软件").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				        
				        public void onClick(DialogInterface dialog, int whichButton) {	    			        	
			    			// A "0" reply counts as success here and records today as the last
			    			// authentication date. Any other reply is shown to the user as a
			    			// toast, and the user still goes on.
			    			String strmsg = EACommon.AuthenticPro();	    						
							if (strmsg.equals("0"))
							{	    				
								UpdateConfigLastAuthenticDate();	    							
								DisplayToast("认证成功");					
								boolean islocked = checkpswstatebyconfig();
								if (islocked) {
									Intent intent = new Intent(Entry.this, CheckPassword.class);
									startActivity(intent);
									Entry.this.finish();
								} else {
									Intent intent = new Intent(Entry.this, SetEMain.class);
									startActivity(intent);
									Entry.this.finish();
								}    							
							}	    					
			        		else {
			        			DisplayToast(strmsg);
			        			
			        			boolean islocked = checkpswstatebyconfig();
								if (islocked) {
									Intent intent = new Intent(Entry.this, CheckPassword.class);
									startActivity(intent);
									Entry.this.finish();
								} else {
									Intent intent = new Intent(Entry.this, SetEMain.class);
									startActivity(intent);
									Entry.this.finish();
								}
							}
				        }
				
				    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				        
				        public void onClick(DialogInterface dialog, int whichButton) {
				        	boolean islocked = checkpswstatebyconfig();
							if (islocked) {
								Intent intent = new Intent(Entry.this, CheckPassword.class);
								startActivity(intent);
								Entry.this.finish();
							} else {
								Intent intent = new Intent(Entry.this, SetEMain.class);
								startActivity(intent);
								Entry.this.finish();
							}
				        	
				        }
				    }).show();
			}break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void getztmc(){
		// The last folder in listing order wins. File.listFiles guarantees no order, so with
		// several folders the choice may vary. Without any folder, ZTMC is left unchanged.
		File dir = new File(DATABASE_PATH+"/"+PATH_USE);
		File subFile[] = dir.listFiles();
		int length = subFile.length;
		for(int i=0;i<subFile.length;i++)	
			if(subFile[i].isDirectory()){	
				EACommon.ZTMC= subFile[i].getName().toString().trim();
		}
	}
	private void getztyear(){
		// Every subfolder name must parse as an integer, and the largest wins: folders named 5 and
		// 12 give "12". With no subfolders the result is "0".
		int inttemp = 0;
		File dir1 = new File(DATABASE_PATH+"/"+PATH_USE+"/"+EACommon.ZTMC);
		File subFile1[] = dir1.listFiles();
		for(int i=0;i<subFile1.length;i++)	
			if(subFile1[i].isDirectory()){	
				String strtemp = subFile1[i].getName().toString().trim();
				int inttemp1 = Integer.valueOf(strtemp);
				if (inttemp < inttemp1) {
					inttemp = inttemp1;
				}
			}
		EACommon.ZTYEAR = String.valueOf(inttemp);
	}
}
