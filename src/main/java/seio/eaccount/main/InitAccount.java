/*
 * Lets the user create a new account set through three pickers and a save step: an
 * accounting-system list dialog, a name edit dialog and a month-grid dialog for the start period.
 * Confirming a save copies a raw template database, chosen by the picked system, to a
 * name-and-year folder on external storage. It then writes the start and creation dates into that
 * database and closes it. Next it points EACommon at the account name and its latest year folder,
 * writes the system code into the database EACommon.GetDB returns, and replaces this screen with
 * SetEMain. The dialogs and the save path share intselectkjzd, intztY/intztM and mydb.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import seio.eaccount.common.EACommon;
import seio.test.set.R;

public class InitAccount extends Activity {
	
	public AbsoluteLayout layout;
	/**
	 * Set once in initiaui from the clock. intY is also the year folder and file suffix used by
	 * openDatabase, and intY/intM/intD form the creation date.
	 */
	Calendar c;
	int intY;
	int intM;
	int intD;
	
	private ImageView im;
	int screenWidth;
	int screenHeigth;
	/**
	 * Start period. Only intztM changes after initiaui (from the month grid), so the start year is
	 * the year in force when the screen was built.
	 */
	int intztY;
	int intztM;
	String strcreatedate="";//创建时间

	private Dialog dlgSelectMonth;
	String strqyrq="";//账套启用日期
	
	ImageButton btn_xjzt_kjzd;//会计制度按钮
	TextView txt_kjzd;//会计制度内容
	
	ImageButton btn_xjzt_ztmc;//账套名称按钮
	TextView txt_ztmc;//账套名称内容
	
	ImageButton btn_xjzt_qysj;//启用期间按钮
	TextView txt_qysj;//启用期间内容
	
	ImageButton btn_xjzt_baocun;//保存按钮
	
	Button btn_kjzd_quxiao;//会计制度取消按钮
	
	SQLiteDatabase mydb;//新数据库
	
    /**
     * Row of the system list currently drawn as selected. It starts at 0 with row 0's image set to
     * "1", while intselectkjzd stays 0 until a row is actually clicked.
     */
    private int balanceIndex = 0;
   	MyAdapter adapter = null;
   	
	private Dialog kjzddg;//会计制度选择
	private LayoutInflater kjzdlayyout;
	View kjzdview;
	
	/**
	 * Images for selectable month buttons, where index 0 is January and index i is month i+1.
	 */
	private int[] month_arry1 = new int[] 
			{
		        R.drawable.month01,
		        R.drawable.month02,
		        R.drawable.month03,
		        R.drawable.month04,
		        R.drawable.month05,
		        R.drawable.month06,
		        R.drawable.month07,
		        R.drawable.month08,
		        R.drawable.month09,
		        R.drawable.month10,
		        R.drawable.month11,
		        R.drawable.month12
			};
	
	/**
	 * Images for months after the current month, used on buttons that initiaui disables.
	 */
	private int[] month_arry2 = new int[] 
			{
		        R.drawable.month13,
		        R.drawable.month14,
		        R.drawable.month15,
		        R.drawable.month16,
		        R.drawable.month17,
		        R.drawable.month18,
		        R.drawable.month19,
		        R.drawable.month20,
		        R.drawable.month21,
		        R.drawable.month22,
		        R.drawable.month23,
		        R.drawable.month24,
			};
	
	/**
	 * Delay before the keyboard toggle runs, giving the name dialog time to appear first.
	 */
	int intyanchi=200;//延迟弹出软键盘（毫秒）
	
	 /**
	  * 0 means nothing chosen yet. Save refuses while it is 0, and openDatabase picks its template
	  * by it.
	  */
	 int intselectkjzd;//会计制度：3：2007新会计制度，4：2013小企业会计准则

	 //数据库路径
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/ekj_lephone";

	private final String PATH_USE = "MyData";
	 
	 /**
	  * Swaps the button background on press and release. Returning false leaves the event
	  * unconsumed, so the click listener still fires.
	  */
	 private View.OnTouchListener btn_xjzt_kjzd_touch = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					btn_xjzt_kjzd.setBackgroundResource(R.drawable.zhgl_xuanze);
					
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					btn_xjzt_kjzd.setBackgroundResource(R.drawable.zhgl0201);
					
					break;
				}
			}
			return false;
		}
	};
	
	 private View.OnTouchListener btn_xjzt_ztmc_touch = new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						btn_xjzt_ztmc.setBackgroundResource(R.drawable.zhgl_xuanze);
						
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						btn_xjzt_ztmc.setBackgroundResource(R.drawable.zhgl0201);
						
						break;
					}
				}
				return false;
			}
		};
		
	/**
	 * Shows the system dialog with a fixed size per screen: 320x480 and 480x800 each get their own
	 * size, and any other resolution gets the largest. The save check repeats this choice.
	 */
	private View.OnClickListener btn_xjzt_kjzd_click = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {

            if(screenWidth==320&&screenHeigth==480)   //320X480
            {
            	kjzddg.show();
            	kjzddg.getWindow().setLayout(300, 411);
            }
            else if(screenWidth==480&&screenHeigth==800)   //480X800
            {
            	kjzddg.show();
            	kjzddg.getWindow().setLayout(460, 611);
            }
            else   //其他分辨率
            {
            	kjzddg.show();
            	kjzddg.getWindow().setLayout(700, 811);
            }
		}
	};
	
	private View.OnClickListener btn_xjzt_ztmc_click = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {

		    // Display the message alert dialog
			LayoutInflater factory = LayoutInflater.from(InitAccount.this);
			
			final View DialogView = factory.inflate(R.layout.editaccountnamedlg, null);

			final EditText txt_newname = (EditText) DialogView.findViewById(R.id.xjzt_edit_ztmc);
			
			// Prefills the edit field with the current name so a second edit starts from it.
			txt_newname.setText(txt_ztmc.getText().toString().trim()); 
	 
			 //添加输入监听

			txt_newname.addTextChangedListener(new TextWatcher() {
 
                private CharSequence temp;//监听前的文本
 
                private boolean isEdit=true;//避免重复调用标志
 
               @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                       int arg3) {
 
                    temp=s;
                }
 
               @Override
               public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
 
                            if(!isEdit)
                            {
                                Editable etext = txt_newname.getText();
 
                                int pos = etext.length();
 
                              Selection.setSelection(etext, pos);
                            }
              }
 
              @Override
               public void afterTextChanged(Editable s) {
 
                      if (temp.length() > 20) {
 
                         isEdit=false;
 
                        s.delete(temp.length()-1, temp.length());
 
                          txt_newname.setText(s);
                      } 
               }
           });
			
			 // The OK button copies the trimmed entry into txt_ztmc. Cancel leaves the shown name
			 // as it was.
			 AlertDialog dlg = new AlertDialog.Builder(InitAccount.this).setTitle("新建账套名称")
					 .setView(DialogView)
	                 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int whichButton) {

							EditText txt_newname = (EditText) DialogView.findViewById(R.id.xjzt_edit_ztmc);
							txt_ztmc.setText(txt_newname.getText().toString().trim());
	                     }
	                 })
	                 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int whichButton) {


	                     }
	                 })
	                 .create();
			 dlg.show();

				// One-shot timer: after intyanchi ms it cancels itself and toggles the soft
				// keyboard so typing can start in the dialog. It runs on the timer thread, not the
				// UI thread.
				final Timer timer = new Timer();  
		        timer.schedule(new TimerTask() {  
		            @Override  
		            public void run() {  
		            	timer.cancel();
		            	Log.e("TAG", "run");  
		                InputMethodManager inputManager = (InputMethodManager)  
		                		btn_xjzt_ztmc.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
		            }  
		        }, intyanchi);
		}
	};
	
	private View.OnTouchListener btn_xjzt_qysj_touch = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					btn_xjzt_qysj.setBackgroundResource(R.drawable.zhgl_xuanze);
					
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					btn_xjzt_qysj.setBackgroundResource(R.drawable.zhgl0201);
					
					break;
				}
			}
			return false;
		}
	};
	
	private View.OnClickListener btn_xjzt_qysj_click = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {

			dlgSelectMonth.show();
		}
	};
	
	private View.OnClickListener btn_xjzt_baocun_click = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			
			// Checks run in order: name first (reopening the name dialog), then the system
			// (reopening its dialog), and only then the confirmation.
			String strztmc=txt_ztmc.getText().toString().trim();
			
			if (strztmc.length() == 0) {
				
				DisplayToast("请输入账套名称");
				
				showztmc();
				
			} 
			else if(intselectkjzd==0){
				
				DisplayToast("请选择会计制度");
				
	            if(screenWidth==320&&screenHeigth==480)   //320X480
	            {
	            	kjzddg.show();
	            	kjzddg.getWindow().setLayout(300, 411);
	            }
	            else if(screenWidth==480&&screenHeigth==800)   //480X800
	            {
	            	kjzddg.show();
	            	kjzddg.getWindow().setLayout(460, 611);
	            }
	            else   //其他分辨率
	            {
	            	kjzddg.show();
	            	kjzddg.getWindow().setLayout(700, 811);
	            }
			}
			else {
				
				// The start date is built unpadded and then normalized by parse/format. For
				// example, year Y and month 3 gives "Y-3-1", which becomes "Y-03-01", so the fixed
				// substrings 0-4, 5-7 and 8-10 yield year, month and day for the message.
				strqyrq=String.valueOf(intztY)+"-"+String.valueOf(intztM)+"-"+"1";
				
				DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
				
				try {
					strqyrq=dfdate.format(dfdate.parse(strqyrq));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				String strdate=strqyrq.substring(0,4)+"年"+strqyrq.substring(5,7)+"月"+strqyrq.substring(8,10)+"日";
				
				String strmsg="是否确认账套名称为"+strztmc+"，账套启用日期为"+strdate+"？";
				
				AlertDialog dlg = new AlertDialog.Builder(InitAccount.this).setTitle("提示")
						 .setMessage(strmsg)
		                 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                     public void onClick(DialogInterface dialog, int whichButton) {
		                    	 
		                    	 // CreateNewDB leaves mydb null when the file could not be opened
		                    	 // (it has already shown a toast), so the flow stops here. On
		                    	 // success mydb has already been closed, and getkjzd reopens
		                    	 // through EACommon.GetDB.
		                    	 CreateNewDB();
		                    	 if(mydb==null){
		                    		 return;
		                    	 }
		       						getkjzd();//获取账套会计制度并更新记录
		       					
			   					Intent intent = new Intent(InitAccount.this,SetEMain.class);
								startActivity(intent);
								
								finish();
		                     }
		                 })
		                 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                     public void onClick(DialogInterface dialog, int whichButton) {


		                     }
		                 })
		                 .create();
				 dlg.show();
			}
		}
	};
	
	/**
	 * Moves the selected image from the old row to the clicked one, maps row 0 to code 3 and row 1
	 * to code 4, and closes the dialog.
	 */
	private AdapterView.OnItemClickListener m_ListView_itemclick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			ChangeRadioImg(balanceIndex, false);
			ChangeRadioImg(arg2, true);
			balanceIndex = arg2;
			
			Intent intent = new Intent();
			
			switch(balanceIndex){
			case 0:
				
				txt_kjzd.setText("2007新会计制度");
				intselectkjzd=3;
				
				break;
				
			case 1:
				
				txt_kjzd.setText("2013小企业会计准则");
				intselectkjzd=4;
				
				break;
			}
			
			kjzddg.cancel();
		}
	};
	
	private View.OnClickListener btn_kjzd_quxiao_click = new View.OnClickListener()
	{

		public void onClick(View v) {
			
			kjzddg.cancel();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window features are requested before setContentView. The screen size is read first
		// because initiaui and selectKJZD size their dialogs and buttons from it.
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);//←去除Title  
	     
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeigth = display.getHeight();
        
        Log.i("width", String.valueOf(screenWidth));
        Log.i("Heigth", String.valueOf(screenHeigth));
		
	    setContentView(R.layout.initaccount);
	    
	    initiaui();//初始化UI组建
	    
	    selectKJZD();//初始化会计制度选择
	    
	    // No accounting system counts as chosen even though row 0 is drawn selected.
	    intselectkjzd=0;
	}

	/*
	 * 初始化UI组建
	 */
	private void initiaui() {
		
		// Wires the three picker buttons and the save button, records today's date, and builds the
		// month-grid dialog.
		btn_xjzt_kjzd=(ImageButton)findViewById(R.id.xjzt_kjzd);//会计制度按钮
		btn_xjzt_kjzd.setOnTouchListener(btn_xjzt_kjzd_touch);
		btn_xjzt_kjzd.setOnClickListener(btn_xjzt_kjzd_click);
		txt_kjzd=(TextView)findViewById(R.id.xjzt_txt_kjzd);//会计制度内容

		btn_xjzt_ztmc=(ImageButton)findViewById(R.id.xjzt_ztmc);//账套名称按钮
		btn_xjzt_ztmc.setOnTouchListener(btn_xjzt_ztmc_touch);
		btn_xjzt_ztmc.setOnClickListener(btn_xjzt_ztmc_click);
		
		btn_xjzt_qysj=(ImageButton)findViewById(R.id.xjzt_qysj);
		btn_xjzt_qysj.setOnTouchListener(btn_xjzt_qysj_touch);//启用期间按钮
		btn_xjzt_qysj.setOnClickListener(btn_xjzt_qysj_click);
		
		c = Calendar.getInstance();
		
		intY=c.get(Calendar.YEAR);
		intM=c.get(Calendar.MONTH)+1;
		intD=c.get(Calendar.DATE);
		
		intztY=c.get(Calendar.YEAR);
		intztM=c.get(Calendar.MONTH)+1;

		txt_ztmc=(TextView)findViewById(R.id.xjzt_txt_ztmc);//账套名称内容
		
		txt_qysj=(TextView)findViewById(R.id.xjzt_txt_qysj);//启用期间内容
		txt_qysj.setText(String.valueOf(intY)+"年"+String.valueOf(intM)+"月"+"01日");

		btn_xjzt_baocun=(ImageButton)findViewById(R.id.xjzt_save);//保存按钮
		btn_xjzt_baocun.setOnClickListener(btn_xjzt_baocun_click);
	    
		// Builds 12 month buttons in 4 rows of 3: i/3 is the row and i%3 is the column. For
		// example, i=7 on 320x480 gives row 2, column 1, placed at x=1*80+17=97 and y=2*50+20=120.
		// The id is set to i so the click handler can recover the month as id+1.
		int intMonth = intM;
		
		layout=new AbsoluteLayout(this);
		layout.setBackgroundResource(R.drawable.dlgselectmonth);
		
        for(int i=0;i<12;i++){
        	int x=i/3;
        	int y=i%3;
        	
        	im=new ImageButton(this);
        	im.setId(i);
        	
        	
            if(screenWidth==320&&screenHeigth==480)   //320X480
            {
            	im.setLayoutParams(new AbsoluteLayout.LayoutParams(80,
            			50,
            			y*80+17,
            			x*50+20));
            	
            }
            else   //其他分辨率
            {
            	im.setLayoutParams(new AbsoluteLayout.LayoutParams(120,
            			75,
            			y*120+24,
            			x*75+20));
            }	

        	//当前月及之前的月份可选，之后的月份不可选
        	if(i<intMonth){
        		im.setBackgroundResource(month_arry1[i]);
        	}
        	else{
        		im.setBackgroundResource(month_arry2[i]);
        		im.setEnabled(false);
        	}
        	
        	layout.addView(im); 

        	im.setOnClickListener(new View.OnClickListener() {
       		 
        		public void onClick(View v) {

                    ImageView view = (ImageView) findViewById(v.getId()); 
                    
                    int a = v.getId();
                   		 
                    // The label always uses intY as the year, and only intztM is updated.
                    txt_qysj.setText(String.valueOf(intY)+"年"+String.valueOf(v.getId()+1)+"月"+"01日");
                    
                    intztM=v.getId()+1;
                    
                    dlgSelectMonth.cancel();
        		   }
        	   	}); 
        }
        
		dlgSelectMonth = new Dialog(this);
		// The feature request has to come before setContentView on the dialog.
		dlgSelectMonth.getWindow().requestFeature(Window.FEATURE_NO_TITLE);  //←去掉Title这条是必须的 
		dlgSelectMonth.setContentView(layout);
	}
	
	/*
	 * 创建数据库
	 */
	private void CreateNewDB() {

		// Re-checks the name, opens or creates the year database, marks periods before the start
		// month, inserts the account info row and closes the database. Its only result is mydb,
		// which is null if the open failed.
		String strztmc="";//账套名称
		c = Calendar.getInstance();
		int intNowYear=c.get(Calendar.YEAR);
		
		strztmc=txt_ztmc.getText().toString().trim();
		
		if(strztmc.length()==0){
			
			new AlertDialog.Builder(InitAccount.this)
    		.setTitle("请输入账套名称")
			.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface dialog,
						int whichButton) {
					

				}
			})
		
			.show();
		}
		else if(intNowYear!=intNowYear){
	    	
			new AlertDialog.Builder(InitAccount.this)
    		.setTitle("年份需为当前年份")
			.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface dialog,
						int whichButton) {
					

				}
			})
		
			.show();
		}
		else{
			
			// The folder and file year come from intY (the screen's current year), not from the
			// chosen start period.
			mydb=openDatabase(intY,intM,strztmc);
			
			if(mydb==null){
				DisplayToast("账套创建失败");
				return;
			}
			
			//更新账套启用期间
			strqyrq=String.valueOf(intztY)+"-"+String.valueOf(intztM)+"-"+"1";
			strcreatedate=String.valueOf(intY)+"-"+String.valueOf(intM)+"-"+String.valueOf(intD);
			
			try
			{
			    DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
			    strqyrq=dfdate.format(dfdate.parse(strqyrq));
			    strcreatedate=dfdate.format(dfdate.parse(strcreatedate));
			    
				@SuppressWarnings("deprecation")
				int intcreatemonth=dfdate.parse(strqyrq).getMonth();

				for(int i=0;i<intcreatemonth;i++){
					
					int inti=i+1;
					
					String strupsql="update TBL_Range set Flag =1 where Range ="+inti;
					mydb.execSQL(strupsql);
				}
			}
			catch(Exception e)
			{
				
			}
			
		    //创建账套信息数据库
			String strsqlinsertaccount="insert into TBL_AccountWrapInfo "+//
					"(AWI_AccountWrapName,AWI_BWBCode,AWI_BWBName,AWI_ZTQYRQ,AWI_CreateDate,AWI_Version,AWI_Enter,AWI_Checked,AWI_Post,AWI_PwdLockingStatus,AWI_FeedbackEmail,AWI_Pwd) "+//
				    "values(?,'RMB','人民币',?,?,'1','','','',0,'','')";
		    
		    mydb.execSQL(strsqlinsertaccount, new Object[] { strztmc, strqyrq, strcreatedate });
		    
		    // Closed here, so later steps that need the database must open it again themselves.
		    mydb.close();
		}
	}

	/**
	 * Builds the file path and creates each directory level in turn, since mkdir makes only the
	 * last level. The template is copied only when the file is absent, so an existing file for the
	 * same name and year is reused as it is. Any exception makes it return null.
	 */
	private SQLiteDatabase openDatabase(int intYear, int m, String ztmc) {
		
		SQLiteDatabase database = null;
		
		try {
			
			String databaseFilename = DATABASE_PATH + "/"+ PATH_USE + "/"+ztmc+"/"+String.valueOf(intYear)+"/"
					+ztmc+"_"+String.valueOf(intYear)+".ekj";
			
			Log.i("databaseFilename", databaseFilename);
			File dir = new File(DATABASE_PATH);
			
			if (!dir.exists()) {
				
				Log.i("databaseFilename", "dir.exists()");
				dir.mkdir();
			}
			
			File dir1 = new File(DATABASE_PATH + "/"+ PATH_USE);
			
			if (!dir1.exists()) {
				
				Log.i("databaseFilename", "dir.exists()");
				dir1.mkdir();
			}
			
			File dir2 = new File(DATABASE_PATH + "/"+ PATH_USE+"/"+ztmc);
			
			if (!dir2.exists()) {
				
				Log.i("databaseFilename", "dir.exists()");
				dir2.mkdir();
			}
			
			File dir3 = new File(DATABASE_PATH + "/"+ PATH_USE+"/"+ztmc+"/"+String.valueOf(intYear));
			
			if (!dir3.exists()) {
				
				Log.i("databaseFilename", "dir.exists()");
				dir3.mkdir();
			}

			
			if (!(new File(databaseFilename).exists())) {
				
				InputStream is = null;
				
				if(intselectkjzd==3){//2007新会计制度
					
					is = this.getResources().openRawResource(R.raw.template);
				}
				else if (intselectkjzd==4){//2013小企业会计准则
					
					is = this.getResources().openRawResource(R.raw.template2013);
				}

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(databaseFilename);
					// Copies the template in 8 KB chunks until read returns no more bytes. The
					// finally block closes the output, if it was opened, and the input.
					byte[] buffer = new byte[8192];
					int count = 0;

					while ((count = is.read(buffer)) > 0) {
						
						fos.write(buffer, 0, count);
					}
				} finally {
					if (fos != null) {
						fos.close();
					}
					is.close();
				}
			}

			// Opens the file in place; the template copy supplies the tables the later SQL
			// expects.
			database = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
					null);
		} catch (Exception e) {
			
		}

		return database;
	}
	
	/*
	 * 显示账套名称
	 */
	private void showztmc() {
	    // Display the message alert dialog
		LayoutInflater factory = LayoutInflater.from(InitAccount.this);
		
		// Same name dialog as the name button, but it starts empty and has no length watcher. The
		// save check uses it when the name is blank.
		final View DialogView = factory.inflate(R.layout.editaccountnamedlg, null);

	     AlertDialog dlg = new AlertDialog.Builder(this).setTitle("新建账套名称")
	    		 			.setView(DialogView)
	                 		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int whichButton) {

								EditText txt_newname = (EditText) DialogView.findViewById(R.id.xjzt_edit_ztmc);
								txt_ztmc.setText(txt_newname.getText().toString().trim());
	                     }
	                 })
	                 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int whichButton) {


	                     }
	                 })
	                 .create();
	     		     dlg.show();
	     		     
	     		     final Timer timer = new Timer();  
	     		        timer.schedule(new TimerTask() {  
	     		            @Override  
	     		            public void run() {  
	     		            	timer.cancel();
	     		            	Log.e("TAG", "run");  
	     		                InputMethodManager inputManager = (InputMethodManager)  
	     		                		btn_xjzt_ztmc.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	     		                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
	     		            }  
	     		        }, intyanchi);
	}
	
	/*
	 * 点击后退键询问是否退出程序
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A first back press, ignoring key repeats, asks before exiting. On SDK 8 and above it
		// finishes this activity, and below that it calls restartPackage on this package. False is
		// returned in every case.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
					
			new AlertDialog.Builder(this)
			.setTitle("是否退出程序")
			.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface dialog,
						int whichButton) {
					
				     int sdk_Version = Build.VERSION.SDK_INT;//获取系统版本号
				     
				     if(sdk_Version>=8){
				    	 Log.i("TAG", "11111111111111111111111");
				    	 finish();
				     }
				     else if(sdk_Version<8){
				    	 Log.i("TAG", "2222222222222222222222");
				    	 ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);//获得ActivityManager服务的对象 
				    	 am.restartPackage(getPackageName());//调用restartPackage(packageName)结束程序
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
			.show();
		}
		return false;
	}
	
	public void DisplayToast(String str) {
		
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);
		
		// When a result for request 1 comes back OK, this passes OK to its own caller and closes.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Intent intent1 = new Intent();
			setResult(RESULT_OK, intent1);
			finish();
		}
	}
	
	/*
	 * 会计制度初始化
	 */
	private void selectKJZD() {
		
		// Builds the system dialog: two rows whose "img" flag marks the selected one, initially
		// row 0. It also wires the cancel button and sizes the dialog by resolution, like the
		// click handler.
		this.kjzdlayyout = this.getLayoutInflater();
		kjzdview = kjzdlayyout.inflate(R.layout.kjzddlg, null);
		
		kjzddg = new Dialog(this);
		kjzddg.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // ←去掉Title这条是必须的
		kjzddg.setContentView(kjzdview);

		ListView m_ListView = (ListView) kjzdview.findViewById(R.id.lst_tallylistdlg);
		kjzddata = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("type", "2007新会计制度");
		item.put("img", "1");
		kjzddata.add(item);

		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("type", "2013小企业会计准则");
		item1.put("img", "0");
		
		kjzddata.add(item1);
		balanceIndex = 0;
		// 得到适配器
		adapter = new MyAdapter(this);
		// 装载适配器
		m_ListView.setAdapter(adapter);

		m_ListView.setOnItemClickListener(m_ListView_itemclick);
		
		btn_kjzd_quxiao = (Button) kjzdview.findViewById(R.id.tally_dlg_quxiao);
		
		btn_kjzd_quxiao.setOnClickListener(btn_kjzd_quxiao_click);
		
        if(screenWidth==320&&screenHeigth==480)   //320X480
        {
        	kjzddg.getWindow().setLayout(300, 411);
        }
        else if(screenWidth==480&&screenHeigth==800)   //480X800
        {
        	kjzddg.getWindow().setLayout(460, 611);
        }
        else   //其他分辨率
        {
        	kjzddg.getWindow().setLayout(700, 811);
        }
	}
	
	/*
	 * 改变会计制度选项图片
	 */
	private void ChangeRadioImg(int selectedItem, boolean b) {

		// The cast holds because selectKJZD fills kjzddata only with HashMaps.
		// notifyDataSetChanged makes the list redraw the changed image.
		HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(selectedItem);

		if (b) {
			map.put("img", "1");
		} else {
			map.put("img", "0");
		}

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * List rows: "type" is the label, and "img" is "1" for the selected row and "0" otherwise.
	 */
	private ArrayList<Map<String, Object>> kjzddata;	

	/**
	 * Adapter reading kjzddata directly. getView inflates a fresh row each time, drawing the black
	 * image for "0" and the blue one otherwise.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context c) {

			inflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return kjzddata.size();
		}

		public Object getItem(int arg0) {

			return kjzddata.get(arg0);
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2) {

			View myView = inflater.inflate(R.layout.tallylist, null);

			TextView txttype = (TextView) myView.findViewById(R.id.list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.list_radioImg);

			String strtat = (String) kjzddata.get(arg0).get("type");
			txttype.setText(strtat);

			if (kjzddata.get(arg0).get("img").equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);
			} else {
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return myView;
		}

	}
	
	/**
	 * The order matters: getztmc sets EACommon.ZTMC, which getztyear then uses to find the year
	 * folders. The system code is written only if the target table already has the AWI_KJZD
	 * column, and codes 3 and 4 take the same path.
	 */
	private void getkjzd(){
		
		getztmc();//获取账套名称并更新记录
		getztyear();//获取账套最新年度
		
		boolean blisexist=EACommon.isColumnExist("TBL_AccountWrapInfo","AWI_KJZD");
		
		if(blisexist){
			
			if(intselectkjzd==3){
				
				insertKJZD();
			}
			else if(intselectkjzd==4){
				
				insertKJZD();
			}
		}
	}
	
	/*
	 * 插入会计制度（AWI_KJZD ：3：2007新会计制度，4：2013小企业会计准则）
	 */
	private boolean insertKJZD() {
		
		// Sets AWI_KJZD to the chosen code on every row of TBL_AccountWrapInfo in the file
		// EACommon.GetDB names. It returns true after a successful update or when the database did
		// not open, and false when there is no path or the update throws.
		boolean z = false;

		String databaseFilename = EACommon.GetDB();

	    if(databaseFilename != null){
	    	
	        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,null);
	        
	        if(mydatabase.isOpen()){
	        	
	    		try {
	    			
	    			String strsqlupdateinfo="update TBL_AccountWrapInfo "+//
	    		    		"set AWI_KJZD ="+intselectkjzd;

	    			mydatabase.execSQL(strsqlupdateinfo);

	    			mydatabase.close();
	    		
	    		    z=true;
	    		
	    		} catch (Exception e) {

	    		      Log.e("tag:", e.getMessage());
	    		}
	        }
	        else{
	        	
	        	z=true;
	        }
	    }
	    
	    return z;
	}
	
	/**
	 * Sets EACommon.ZTMC to the MyData entry named as the entered account name, and only when that
	 * entry is a folder. Otherwise ZTMC keeps its previous value.
	 */
	private void getztmc() {

		File dir = new File(DATABASE_PATH + "/"+ PATH_USE);

		File[] subFile = dir.listFiles();
		int length = subFile.length;
		
		for (int i = 0; i < subFile.length; i++) {
			
			if (subFile[i].isDirectory()) {
				if(subFile[i].getName().equals(txt_ztmc.getText().toString().trim())){
					EACommon.ZTMC = subFile[i].getName().toString()
							.trim();
				}
			}
		}
	}
	
	private void getztyear() {
		
		// Scans the account's folder, parses each subfolder name as an integer and keeps the
		// largest. For example, subfolders A and B with A < B give B. Starting from 0, an account
		// with no year folders ends with ZTYEAR "0".
		int inttemp=0;

		File dir = new File(DATABASE_PATH + "/"+ PATH_USE + "/"+EACommon.ZTMC);

		File[] subFile = dir.listFiles();

		for (int i = 0; i < subFile.length; i++) {
			
			if (subFile[i].isDirectory()) {
				
				int inttemp1 = Integer.valueOf(subFile[i].getName().toString()
						.trim());

				if (inttemp < inttemp1) {
					inttemp = inttemp1;
				}
			}
		}

		EACommon.ZTYEAR = String.valueOf(inttemp);
	}
}
