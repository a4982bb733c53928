/*
 * Lets the user mail the monthly report pages for one period. onStart reads the year and month
 * extras and the stored mail settings, and InitForm fills the sender, receiver and period labels
 * and wires the buttons. Three toggle buttons flip the shared Arry_checked flags and their check
 * images through SetImageCheck. The OK button checks the receiver, sender and password, then asks
 * for confirmation. It then runs SendEmail on a worker thread, which attaches the checked reports'
 * HTML files and sets mailsent; the handler reads mailsent on the UI side to show the result and
 * close the progress dialog.
 */
package seio.eaccount.monthly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import seio.eaccount.common.EACommon;
import seio.eaccount.common.SendMail;
import seio.eaccount.setform.SetEmailManageForm;
import seio.test.set.R;

public class SendMonthMail extends Activity {

	/**
	 * Root folder on external storage; SendEmail builds each report path under it as
	 * root/MyData/...
	 */
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/ekj_lephone";
	private final String PATH_USE = "MyData";
	private TextView tv_send;
	private TextView tv_receive;
	private TextView tv_period;
	private ImageButton imb_ok;
	private ImageButton imb_cancel;
	private ImageButton imb_pz;
	private ImageButton imb_zcfz;
	private ImageButton imb_lr;
	private ImageView iv_pz;
	private ImageView iv_zcfz;
	private ImageView iv_lr;
	/**
	 * Index 0, 1 and 2 stand for BILL, ZCFZB and LRB. Button tags 1 to 3 map to index tag-1. All
	 * three start selected, so InitForm first shows the mail02 image on every check mark.
	 */
	private boolean[] Arry_checked =  {true,true,true};
	private int _intSelectYear;
	private int _intSelectMonth;
	/**
	 * Filled by EACommon.GetEmail in onStart; index 0 is the receiver, 1 the sender, 2 the sender
	 * password, and index 3 is passed first to the SendMail constructor.
	 */
	private String[] emailInfo;
	private ProgressDialog mDialog1;
	/**
	 * Written by the worker thread in SendEmail and read by the handler after the worker posts its
	 * message; the worker resets it to false at the start of each send.
	 */
	private boolean mailsent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.sendmonthmail);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Reading the extras and mail settings here rather than in onCreate means they are read
		// again each time the activity becomes visible, such as on coming back from
		// SetEmailManageForm, and InitForm redraws the labels from the fresh values; Arry_checked
		// is a field, so the selections survive.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		_intSelectYear = bundle.getInt("selectyear"); //年份
		_intSelectMonth = bundle.getInt("selectmonth"); //月份
		emailInfo = EACommon.GetEmail(); //获取邮箱设置信息
		InitForm();  //初始化
	}

	/*
	 * 初始化控件
	 */
	private void InitForm()
	{
		//获取发件人、收件人、日期 控件并赋值
		tv_send=(TextView)this.findViewById(R.id.tv_send);
		tv_receive=(TextView)this.findViewById(R.id.tv_receive);
		tv_period=(TextView)this.findViewById(R.id.tv_period);
		//获取赋值
		if(!"null".equals(emailInfo[1]))
			tv_send.setText(emailInfo[1]); //发件人
		else
			tv_send.setText("请先设置发件人邮箱");
		// The literal text "null" marks an unset address, so the label shows a prompt instead of
		// the address.
		if(!"null".equals(emailInfo[0]))
			tv_receive.setText(emailInfo[0]); //收件人
		else
			tv_receive.setText("请先设置收件人邮箱");
		tv_period.setText(String.valueOf(_intSelectYear)+"年"+String.valueOf(_intSelectMonth)+"月"); //日期
		
		//获取选项ImageButton控件
		imb_pz = (ImageButton)this.findViewById(R.id.imb_pz);
		imb_zcfz = (ImageButton)this.findViewById(R.id.imb_zcfz);
		imb_lr = (ImageButton)this.findViewById(R.id.imb_lr);
		// The three buttons share one listener, which tells them apart by their view tag.
		imb_pz.setOnClickListener(FormChecked);
		imb_zcfz.setOnClickListener(FormChecked);
		imb_lr.setOnClickListener(FormChecked);
		//获取选项的对号ImageView控件并赋图片背景
		iv_pz= (ImageView) this.findViewById(R.id.iv_pz);
		iv_zcfz= (ImageView) this.findViewById(R.id.iv_zcfz);
		iv_lr= (ImageView) this.findViewById(R.id.iv_lr);
		iv_pz.setBackgroundResource(Arry_checked[0] ? R.drawable.mail02 : R.drawable.mail03);
		iv_zcfz.setBackgroundResource(Arry_checked[1] ? R.drawable.mail02 : R.drawable.mail03);
		iv_lr.setBackgroundResource(Arry_checked[2] ? R.drawable.mail02 : R.drawable.mail03);
	
	    //获取确认取消按钮控件并赋值
		imb_ok = (ImageButton)this.findViewById(R.id.imb_ok);
		imb_cancel  = (ImageButton)this.findViewById(R.id.imb_cancel);
		imb_ok.setOnClickListener(btnOK);
		imb_cancel.setOnClickListener(btnCancel);
		
		btnfanhui=(ImageButton)this.findViewById(R.id.fanhui);
		btnfanhui.setOnClickListener(FanHui);
	}
	private ImageButton btnfanhui;
    
    // 返回
    private View.OnClickListener FanHui = new View.OnClickListener() {
        public void onClick(View v) { 
        	finish();
        }
 	};
	
	/*
	 * 用户选择要发送的报表
	 */
    public View.OnClickListener FormChecked = new View.OnClickListener()
    {

		@Override
		public void onClick(View v) {
			// 查找选中或未选中FORM 选中则设置成未选中，反之
			String strTag = v.getTag().toString(); 
			// The tag is expected to be the text 1, 2 or 3; SetImageCheck parses it and uses tag-1
			// as the index into Arry_checked.
			SetImageCheck(strTag);
		}
    	
    };
    /*
     * 确定
     */
    public View.OnClickListener btnOK = new View.OnClickListener()
    {
		@Override
		public void onClick(View v) {
			// 确定 发送邮件
			Log.i("TAG", "111111111111111");
			try
			{
				// Each of the receiver, sender and password must be non-null, non-empty and not
				// the text "null"; the first that fails shows a toast, opens SetEmailManageForm
				// and returns, so the confirm dialog never appears.
				if(emailInfo[0] == null || emailInfo[0].length() == 0 || emailInfo[0].equals("null")){
					DisplayToast("请先设置收件人");
					Intent intent = new Intent();
					intent.setClass(SendMonthMail.this,SetEmailManageForm.class);
					startActivity(intent);
					return;
				}
				if(emailInfo[1] == null || emailInfo[1].length() == 0 || emailInfo[1].equals("null")){
					DisplayToast("请先设置发件人");
					Intent intent = new Intent();
					intent.setClass(SendMonthMail.this,SetEmailManageForm.class);
					startActivity(intent);
					return;
				}
				if(emailInfo[2] == null || emailInfo[2].length() == 0 || emailInfo[2].equals("null")){
					DisplayToast("请先设置发件人密码");
					Intent intent = new Intent();
					intent.setClass(SendMonthMail.this,SetEmailManageForm.class);
					startActivity(intent);
					return;
				}
				
				String strTitle=String.valueOf(_intSelectYear)+"年"+String.valueOf(_intSelectMonth)+"月";
				// The send only starts from the dialog's 是 button; 否 does nothing beyond closing
				// the dialog.
				new AlertDialog.Builder(SendMonthMail.this)
				.setTitle("发送邮件")
				.setMessage("现将发送"+strTitle+"凭证报表文件到您的邮箱，会产生一定的数据流量，是否发送？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					 
					public void onClick(DialogInterface dialog, int whichButton) {
					 	mDialog1 = new ProgressDialog(SendMonthMail.this);
					 	mDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					 	mDialog1.setTitle("正在发送邮件");
					 	mDialog1.setMessage("请稍等");
					 	mDialog1.setIndeterminate(false);
					 	mDialog1.setCancelable(true);
					 	mDialog1.show();
					 	 // Mail is sent off the UI thread; the handler message is posted after
					 	 // SendEmail returns, whether it succeeded or returned early, so the
					 	 // progress dialog is dismissed through the handler in both cases.
					 	 new Thread(){
				                public void run() {
				                	mailsent = false;
				                	SendEmail(); 
				                	handler.sendEmptyMessage(0);
				                }
				            }.start(); 
					}
				})
				.setNegativeButton("否",new DialogInterface.OnClickListener() {
					 
					public void onClick(DialogInterface dialog, int whichButton) {
					         
					}
				}).show();	
			}
			catch(Exception e)
			{
				e.printStackTrace();
				DisplayToast("请连接网络");
			}
		}
    };
    /**
     * Built as an activity field, this handler runs on the thread that created the activity, so
     * the toast and the dialog dismissal happen there rather than on the worker thread.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg){
    		DisplayToast(mailsent ? "邮件已发送" : "邮件发送失败");
			mDialog1.dismiss();
    	}   		
    };	
    /*
     * 取消
     */
    public View.OnClickListener btnCancel = new View.OnClickListener()
    {
		@Override
		public void onClick(View v) {
			// 取消 关闭页面
			Log.i("TAG", "222222222222222");
			finish();
		}
 
    };
    
/*
 * 执行发邮件
 */
    private void SendEmail(){
    	if(emailInfo != null){
    		String mailbody="感谢您使用了i会计手机财务软件，附件为您指定发送的证账表，请注意查收！";
    		SendMail themail=new SendMail(emailInfo[3],emailInfo[1],emailInfo[2]);
    		themail.setNeedAuth(true);
    		// The setters are chained with &&, so the first one that returns false skips attaching
    		// and sending and leaves mailsent false.
    		if (themail.setSubject("i会计"+_intSelectYear+"年"+_intSelectMonth+"期证账表") && themail.setBody(mailbody) && themail.setTo(emailInfo[0]) && themail.setFrom(emailInfo[1])) {
    			
    			File dir=new File(DATABASE_PATH+"/"+PATH_USE);
    			File[] subFile=dir.listFiles();
    			
    			String str="";
    			if(subFile != null && subFile.length>0)
    				str=subFile[0].getName();
    			 
    			String path=DATABASE_PATH+"/"+PATH_USE+"/"+str;
    			File dir1=new File(path);
    			
    			String stryearpath="";
    			
    			subFile=dir1.listFiles();
    			if(subFile != null && subFile.length>0)
    				stryearpath=subFile[0].getName();
    			 
    			File dir2=new File(DATABASE_PATH+"/"+PATH_USE+"/"+str+"/"+stryearpath);
    			
    			String strFile = "/html";
    			
    			// Example path: .../ekj_lephone/MyData/<ZTMC>/<ZTYEAR>/html/LRB/LRB_3.html for
    			// month 3.
    			String FilePathTEMP = DATABASE_PATH+"/"+PATH_USE+"/"+EACommon.ZTMC+"/"+EACommon.ZTYEAR+"/"+strFile;
    			String FileName =""; //文件名称
    			String FilePath=""; //文件所在路径
    			File myFile;
    			// Each selected report adds at most one attachment; a report whose file does not
    			// exist is skipped silently, but a failed addFileAffix ends the send with mailsent
    			// still false.
    			for(int i = 0;i<Arry_checked.length; i++)
    			{
    				if(Arry_checked[i] == true)
    				{
    					switch(i)
    					{
    					case 0:
    						FileName = "BILL";
    						break;
    					case 1:
    						FileName = "ZCFZB";
    						break;
    					case 2:
    						FileName = "LRB";
    						break;
    					}
    			    	 // For index 2 and month 3 this gives FilePathTEMP/LRB/LRB_3.html; the
    			    	 // month is not zero-padded, so month 12 gives LRB_12.html.
    			    	 FilePath = FilePathTEMP+"/"+ FileName +"/"+FileName+ "_" + String.valueOf(_intSelectMonth)+".html";
    			    	 Log.i("TAG", FilePath);
    			    	 myFile = new File(FilePath);
    			    	 if(myFile.exists())
    			    		 if (!themail.addFileAffix(FilePath))
    			    			 return;
    				}
    				
    			}
    			// mailsent turns true only when sendout reports success; a false result returns
    			// with it still false.
    			if(!themail.sendout())
    				return;
    			mailsent = true;
    			 
    		}
    	}
    	 
    }
 
	/*
	 * 改变图片状态
	 */
	private void SetImageCheck(String strTag)
	{
		int rs; //选中状态对应的图片
		int index; //位置
		// For tag 2 index is 2 and Arry_checked[1] (ZCFZB) flips: a selected entry becomes
		// unselected and gets image mail03, an unselected one becomes selected and gets mail02.
		index = Integer.valueOf(strTag);
		if(Arry_checked[index-1] == true)
		{
			rs = R.drawable.mail03;
			Arry_checked[index-1] = false;
		}
		else
		{
			rs = R.drawable.mail02;
			Arry_checked[index-1] = true;
		}
		
		// Only the check image matching the tag is redrawn; the other two keep their current
		// image.
		if(index == 1)
			iv_pz.setBackgroundResource(rs);
		else if(index == 2)
			iv_zcfz.setBackgroundResource(rs);
		else if(index == 3)
			iv_lr.setBackgroundResource(rs);
		
	}

    
    /*
     * 提示字符串
     */
    public void DisplayToast(String str)
    {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.show();
    }

}
