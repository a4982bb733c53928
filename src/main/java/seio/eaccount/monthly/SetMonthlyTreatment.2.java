package seio.eaccount.monthly;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;

import java.io.File;
import java.text.SimpleDateFormat;
import seio.eaccount.common.EACommon;
import seio.eaccount.setform.AccountManageForm;
import seio.test.set.R;

/**
 * 月终处理
 * 用于批量生成月末结转记账
 */
public class SetMonthlyTreatment extends Activity implements AdsMogoListener {  
	private String _strAccount;		// 用于"本月已完成结转期间"。
	private String _AccountMonthBegin,_AccountMonthEnd;	// 月初，月末  
	
	private String _strWrapName;    // 套Id名称
	private int _intAccountYear;
	private int _intStartMonth;     // 启用月份
	private String _strStartDay;    // 启用期间
	private int _intAccountMonth;   // 本月月份   
	private int selectmonth;//用于选择月份
	private Button btn_shezhi;
    private ImageButton btnSCPZ, btnpz,
    btn_jz, btnlr,btnzcfz, btnfanhui,bt_FileList,bt_FileEmail;
    
    private TextView tv_title1,tv_title2;
    private Dialog dlgSelectMonth;    
    private ImageView im;    
    int screenHeigth;
	int screenWidth;
	//标题点击箭头
	private ImageButton btn_title2;
	  //结账使用的进度条
	ProgressDialog mDialog1;
	public AbsoluteLayout layout;
	// 数据库路径
	private final String DATABASE_PATH =Environment.getExternalStorageDirectory().getAbsolutePath()+ "/ekj_lephone";
	int intnum;
	String strkjzd;
	String getMasterId;
    private Button bt_liushui;
    private Button btn_zhanghu;
    private Button btn_yuejie;

	private int[] month_arry1;
	private int[] month_arry2;

	AdsMogoLayout adsMogoLayout;	

	public View.OnClickListener gotoFileList;
	public View.OnClickListener gotoEmail;
	private View.OnTouchListener gotoSCPZ_touch;
	private Handler handler;
	public View.OnClickListener gotoSCPZ;
	public View.OnClickListener gotoXZYF;
	public View.OnClickListener gotoPZ;
	public View.OnClickListener gotoZCFZ;
	public View.OnClickListener gotoLR;
	private View.OnTouchListener btn_jz_touch;
	public View.OnClickListener btn_jz_click;
	private View.OnClickListener FanHui;
	private View.OnClickListener btn_liushui_click;
	private View.OnClickListener btn_zhanghu_click;
	private View.OnClickListener btn_shezhi_click;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		   requestWindowFeature(Window.FEATURE_PROGRESS);
		   WindowManager manage = getWindowManager();
		   Display display = manage.getDefaultDisplay();
		   screenWidth = display.getWidth();
		   screenHeigth = display.getHeight();
		   Log.i("width",String.valueOf(screenWidth));
		   Log.i("Heigth",String.valueOf(screenHeigth));
		   setContentView(R.layout.setmonthlytreatment);
		   bt_liushui =  (Button)findViewById(R.id.btnliushui);
		   bt_liushui.setOnClickListener(btn_liushui_click);
		   btn_zhanghu =  (Button)findViewById(R.id.btnzhanghu);
		   btn_zhanghu.setOnClickListener(btn_zhanghu_click);
		   btn_yuejie =  (Button)findViewById(R.id.btnpingzheng);
		   btn_shezhi =  (Button)findViewById(R.id.btnshezhi);
		   btn_shezhi.setOnClickListener(btn_shezhi_click);
		   getkjzd();
		   adsMogoLayout = (AdsMogoLayout) findViewById(R.id.adsMogoView);
		   adsMogoLayout.setAdsMogoListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		try{ 
			checkisfirst();	
			File dir = new File(DATABASE_PATH + "/" + "MyData" + "/"	+ EACommon.ZTMC);
			File[] subFile = dir.listFiles();
			// listFiles gives null when the folder does not exist. The exception then ends onStart
			// inside the catch, and the screen is not filled.
			EACommon.mAcountCnt=subFile.length;
			_intAccountMonth = EACommon.GetAccountMonth();				
			_strStartDay=EACommon.GetAccountYear();//启用期间
			// This expects the period to be written "yyyy-MM…", with the year in characters 0-3
			// and the month in characters 5-6.
			_intAccountYear = Integer.valueOf(_strStartDay.substring(0,4));   //启用年
			_intStartMonth = Integer.valueOf(_strStartDay.substring(5,7));   //启用月
			_strWrapName=EACommon.GetAccountWrapName();
			 SimpleDateFormat formaters=new SimpleDateFormat("yyyy-MM-dd");
			 // The month here has no leading zero. Parsing and formatting again gives the padded
			 // form, so a month of 3 becomes "-03-01".
			 String strtemp = _intAccountYear + "-"+ _intAccountMonth + "-01";// 本月1号
			// 凭证日期月初
			_AccountMonthBegin=formaters.format(formaters.parse(strtemp));
			// 凭证日期月末
			_AccountMonthEnd=EACommon.getLastDayOfMonth(strtemp);
			showview();
			SetTitle();       
			IniDialog();				
			setdraw();
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	
	//初始化dialog
    public void IniDialog(){
    	 int intMonth=_intAccountMonth-1;   		 
  		    layout = new AbsoluteLayout(this);
  		    layout.setBackgroundResource(R.drawable.dlgselectmonth);
  		for (int i = 0; i < 12; i++) {
  			// Buttons fill four rows of three: x is the row and y the column. A 320x480 screen
  			// gets 80x50 cells, and other screens 120x75.
  			int x =i/3;
			int y =i%3;
			im = new ImageButton(this);
			
			// The id equals the zero-based index, so the click handler recovers the month as id+1.
			im.setId(i);
			// 设置按钮大小
			if((screenWidth == 320) && (screenHeigth==480)){
				im.setLayoutParams(new AbsoluteLayout.LayoutParams(80, 50,17+y*80,20+x*50));
			}
			else{
				im.setLayoutParams(new AbsoluteLayout.LayoutParams(120, 75,24+y*120,20+x*75));
			}
			// 设置按钮背景图形
			if ((i+1)>=_intStartMonth&&i<intMonth){
				im.setBackgroundResource(month_arry1[i]);
			}else{
				im.setBackgroundResource(month_arry2[i]);
				im.setEnabled(false);
			}

			// 增加到布局中
			layout.addView(im);
			// 对按钮设置监听事件 
			im.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ImageView view = (ImageView) findViewById(v.getId());						
						selectmonth=v.getId()+1 ;
						
						String strTitle2 = "<<    "+ String.valueOf(_intAccountYear) + "年" + String.valueOf(selectmonth) + "月    >>";   
						  	 tv_title2.setText(strTitle2);
						dlgSelectMonth.cancel();
				}
			});
  		}
	 //调用dialog界面
	    dlgSelectMonth = new Dialog(this);
		dlgSelectMonth.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 设置无标题		
		dlgSelectMonth.setContentView(layout);

    }
    
	// 设置标题。
	private void SetTitle() { 
		// 当前选定的月份。
		String strMonth1 = String.format("%02d", _intAccountMonth);   
		
		// selectmonth is the month before the current one. It is the last closed period shown in
		// the second title.
		selectmonth=_intAccountMonth-1 ;
		// 上一月
		String strMonth2 = String.format("%02d",selectmonth);

		_strAccount = String.valueOf(_intAccountYear)+ "年" + _intAccountMonth+"月";    //已完成结转期间变量
		
		String strTitle1 = "";//月末进行结转变量
		
		// A month value of 13 means every month of the year is closed, so generating bills and
		// closing are both turned off.
		if (_intAccountMonth == 13) {//结转完成
			strTitle1 = String.valueOf(_intAccountYear)+ "年结账已完成";		
			btnSCPZ.setEnabled(false);
			btn_jz.setEnabled(false);
		} else {//每月进行结转
			strTitle1 = String.valueOf(_intAccountYear)+ "年" + strMonth1 + "月结账";		
			btnSCPZ.setEnabled(true);
			btn_jz.setEnabled(true);
		}

		String strTitle2 = "";    //已完成结转期间变量
		//当为启用月之前月份时 赋值暂无已完成的帐套月份
		if  (selectmonth<_intStartMonth){			
			strTitle2 = "请先完成" + strTitle1;
			btnzcfz.setEnabled(false);
			btnlr.setEnabled(false);
			}
		else{//否则
			strTitle2 = String.valueOf(_intAccountYear)+ "年" + strMonth2 + "月";   
  		btnlr.setEnabled(true);
  		btnzcfz.setEnabled(true);
		}
		strTitle2 = "<<    "+ strTitle2 + "    >>";    //已完成结转期间变量
			
		Log.i("TAG", strTitle1);
		tv_title1.setText(strTitle1);		 
		Log.i("TAG", strTitle2);
		tv_title2.setText(strTitle2);
		 btn_title2 = (ImageButton)findViewById(R.id.btn_title2);
		btn_title2.setOnClickListener(gotoXZYF);
		}

	//显示页面的业务按钮
	public void showview() {
		
		// 标题栏
		tv_title1 =  (TextView)findViewById(R.id.tv_title1);
		tv_title2 =  (TextView)findViewById(R.id.tv_title2);
		
		// 生成凭证按钮
		btnSCPZ =  (ImageButton)findViewById(R.id.imgbt_scpz);
		btnSCPZ.setOnClickListener(gotoSCPZ);
		btnSCPZ.setOnTouchListener(gotoSCPZ_touch);		
		
		// 查询文件列表按钮
		bt_FileList = (ImageButton)findViewById(R.id.btnwjlb);
		bt_FileList.setOnClickListener(gotoFileList);
		bt_FileList.setVisibility(4);
		
		// 账簿按钮
		btnpz =  (ImageButton)findViewById(R.id.btn_pz);
			btnpz.setOnClickListener(gotoPZ);

		// 资产负债表
		btnzcfz =  (ImageButton)findViewById(R.id.btn_zcfz);
	
			btnzcfz.setOnClickListener(gotoZCFZ);
			
			//邮件
			bt_FileEmail = (ImageButton)findViewById(R.id.btnfsyj);
			bt_FileEmail.setOnClickListener(gotoEmail);
			
			// 损益表
			btnlr =  (ImageButton)findViewById(R.id.btn_lr);
			btnlr.setOnClickListener(gotoLR);
		
			// 月结按钮
		    btn_jz =  (ImageButton)findViewById(R.id.imgbt_jz);
			btn_jz.setOnTouchListener(btn_jz_touch);
			btn_jz.setOnClickListener(btn_jz_click);
				
				btnfanhui =  (ImageButton)findViewById(R.id.fanhui);
			btnfanhui.setOnClickListener(FanHui);
	}
	// 显示消息提示框   
	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();		
	}
	// 生成凭证
    public void scpz(){
		try{ 
			 String [] StrCheck=GetPingInfo();
			  // Index 0, 1 and 2 must all be non-empty. Otherwise the user is sent to
			  // AccountManageForm and no bills are made.
			  if(StrCheck[0].length()==0||StrCheck[1].length()==0||StrCheck[2].length()==0){
				  DisplayToast("请填写审核人，记账人，制表人。");
				  Intent intent = new Intent();
				  intent.setClass(SetMonthlyTreatment.this,  AccountManageForm.class);
				  startActivity(intent);
			  }else{
			      mDialog1 = new ProgressDialog(SetMonthlyTreatment.this);  
			      mDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);		     
			      mDialog1.setTitle("正在生成凭证");
			      mDialog1.setMessage("请稍等");
			      mDialog1.setIndeterminate(false);
			      mDialog1.setCancelable(false);
			      mDialog1.show();	  
				  
			      //设置线程			 
				  Thread thread1 = new Thread() { 
					   public void run() 
					       { 
						  // Earlier bills are cleared first so the steps below rebuild them
						  // instead of adding to them. The later steps keep this order, with the
						  // profit-and-loss transfer made after the other bills.
						  DeleteBill();  //清原有凭证   
					          //凭证生产过程
						  CreateReceivablePayableBill(0);  // 应收应付凭证   
						  CreateGatheringPaymentBill(0);   // 收款单、付款单凭证    
						  CreateAccountTransferBill();     // 结转凭证   
						  CreateReceivablePayableBill(1);  // 应收应付凭证   
						  CreateGatheringPaymentBill(1);   // 收款单、付款单凭证  
						  GetPingZhengSY();                // 损益结转凭证
						  // In December the thread stops here when GetBNLRRestPZ returns false, so
						  // SetingStrings and message 0 to the handler are skipped.
						  if(_intAccountMonth==12&&!GetBNLRRestPZ()){
							  return;
						  }
						  SetingStrings();				 
						  handler.sendEmptyMessage(0);
					       }
				     };
    			  thread1.start(); 	
			}}catch(Exception e){
				e.printStackTrace();
			}
    }	
  //执行完年终结账是否需要结转本年利润
    private Boolean GetBNLRRestPZ(){
    	// 打开账套数据库
		String DB=EACommon.GetDB();
		SQLiteDatabase mydatabase= SQLiteDatabase.openOrCreateDatabase(DB, null);
		
		if(mydatabase.isOpen()){
			
			try {
				String strsql = "";				
				strsql = "select RST_DebitAmountQM,RST_CreditAmountQM  "
						 + "from TBL_Rest ";
				
				if(strkjzd.equals("3")){
					strsql = strsql + " where RST_AccId = '4103' ";
				}
				else if(strkjzd.equals("4")){
					strsql = strsql + " where RST_AccId = '3103' ";
					}
			    // Range 11 is the end-of-November balance row of the profit account.
			    strsql = strsql + "  and RST_Range = 11";

				
				Cursor cursor_tNovDCRest = mydatabase.rawQuery(strsql, null);
				int num = cursor_tNovDCRest.getCount();
			//求出凭证合计  
				
				strsql = "SELECT ifnull(sum(A.DTL_DebitAmount),0) as sumDTL_DebitAmount," + 
						 "   ifnull(sum(A.DTL_CreditAmount),0) as sumDTL_CreditAmount " +   
						  "   from TBL_BillDetail A,TBL_BillMaster B ";				
				if(strkjzd.equals("3")){
					strsql = strsql + "  where A.DTL_AccountCode = '4103' and A.DTL_MasterId = B.VCH_MasterId  ";
				}
				else if(strkjzd.equals("4")){
					strsql = strsql + "  where A.DTL_AccountCode = '3103' and A.DTL_MasterId = B.VCH_MasterId   ";
					}
					
				 // Only bills entered in December are added to the November balance.
				 strsql = strsql + "   and strftime('%m',B.VCH_EnterDate) = '12' ";
						 					
				 Cursor cursor_DecDCRSum = mydatabase.rawQuery(strsql, null);
				 int num1 = cursor_DecDCRSum.getCount();
				// An aggregate without GROUP BY always returns one row, so num1 is never 0 here.
				// Only a missing balance row skips the entry.
				if (num > 0 && num1 >0) {
					
					cursor_DecDCRSum.moveToFirst();
					cursor_tNovDCRest.moveToFirst();
					 double RST_CreditAmountQM = cursor_tNovDCRest.getDouble(1);// 11月末贷方余额
					 double RST_DebitAmountQM  = cursor_tNovDCRest.getDouble(0);// 11月末借方余额
					 double sumDTL_CreditAmount  = cursor_DecDCRSum.getDouble(1);// 本月凭证贷方合计  
					 double sumDTL_DebitAmount  = cursor_DecDCRSum.getDouble(0); // 本月凭证借方合计
					
					// 计算本年利润
					double BNL=RST_CreditAmountQM-RST_DebitAmountQM+ sumDTL_CreditAmount -sumDTL_DebitAmount;
					// A zero result creates no bill, and the method still returns true.
					if(BNL!=0.00){
					Cursor  csmonth=GetMonths();				
					csmonth.moveToFirst(); 
					// The new bill number is one above the first column returned by GetMonths.
					intnum= csmonth.getInt(0) + 1;
					String strinfo[]=GetPingInfo();
					//将凭证信息写入凭证Master表
					 strsql = "insert into TBL_BillMaster(VCH_BillType,VCH_No,VCH_Attachment, "+ 
							 " VCH_Enter,VCH_EnterDate,VCH_Checked,VCH_Post,VCH_Status, "+
							 " VCH_RedBlue,VCH_ServiceID,VCH_AutoBillID) "+ 
							 " values(" + 4 + ","+intnum+",0" 
							 + ", ?,'" + _AccountMonthEnd 
							 + "'," + "'机制 结转本年利润',?,2,0,0,0)";
							
					// Arguments 0 and 2 of GetPingInfo fill the two placeholders. The entry date
					// is the last day of the current month.
					mydatabase.execSQL(strsql, new Object[]{strinfo[0], strinfo[2]});
					
					// The highest master id is taken as the bill just inserted, so no other insert
					// into TBL_BillMaster may run between these two statements.
					String SqlgetMasterId = "select  max(VCH_MasterId)  from TBL_BillMaster";					
					Cursor curgetMid = mydatabase.rawQuery(SqlgetMasterId, null);
					curgetMid.moveToFirst();				 					
					getMasterId = curgetMid.getString(0);
					// A positive result debits 4103 (or 3103) and credits 4104 (or 3104) with the
					// same amount, so the bill balances.
					if(BNL>0.00){
//						本年利润为贷方金额时，生成两条明细信息
					 strsql = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation, "+
					" DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount, "+
					" DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate, "+ 
					" DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice) "+ 
								//借方科目
					" values('" + getMasterId;  
					if(strkjzd.equals("3")){
						strsql = strsql + "','结转本期损益','4103', ";
					}
					else if(strkjzd.equals("4")){
						strsql = strsql + "','结转本期损益','3103',  ";
					}
										
					 // This builds eleven values: the master id, explanation, code, the amount as
					 // debit, then seven zeros. The credit row instead has a 0 debit, the amount
					 // as credit, and six zeros.
					 strsql = strsql+BNL+" ,0,0,0,0,0,0,0)";
					  
					mydatabase.execSQL(strsql);
					
						 strsql = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,"+
					" DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"+
					" DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate, "+ 
					" DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice) "+  
								//贷方科目 
					" values('" + getMasterId;  
					if(strkjzd.equals("3")){
						strsql = strsql + "','结转本期损益','4104',0, ";
					}
					else if(strkjzd.equals("4")){
						strsql = strsql + "','结转本期损益','3104',0,  ";
					}
									
					strsql = strsql+BNL+" ,0,0,0,0,0,0)";		  
					mydatabase.execSQL(strsql);}
					else if(BNL<0.00){
//						本年利润为借方金额时，生成两条明细信息
					 strsql = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,"+
						" DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount," +
						" DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate, "+ 
						" DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice) "+  
									//借方科目 
						" values('" + getMasterId;  
						if(strkjzd.equals("3")){
							strsql = strsql + "','结转本期损益','4104', ";
						}
						else if(strkjzd.equals("4")){
							strsql = strsql + "','结转本期损益','3104',  ";
						}
						// The negative amount is flipped so both detail rows carry a positive
						// figure. For example, -350 is posted as 350, with 4104/3104 debited and
						// 4103/3103 credited.
						BNL=BNL*(-1.00);		
						strsql = strsql+BNL+" ,0,0,0,0,0,0,0)";  
						mydatabase.execSQL(strsql);
						
							 strsql = "insert into TBL_BillDetail(DTL_MasterId,DTL_Explanation,"+
						" DTL_AccountCode,DTL_DebitAmount,DTL_CreditAmount,"+
						" DTL_CurrencyDebit,DTL_CurrencyCredit,DTL_Rate, "+ 
						" DTL_QuantityDebit,DTL_QuantityCredit,DTL_UnitPrice) "+  
									//贷方科目 
						" values('" + getMasterId;  
						if(strkjzd.equals("3")){
							strsql = strsql + "','结转本期损益','4103',0, ";
						}
						else if(strkjzd.equals("4")){
							strsql = strsql + "','结转本期损益','3103',0,  ";
						}
										
						strsql = strsql+BNL+" ,0,0,0,0,0,0)";		  
						mydatabase.execSQL(strsql);	
					}
					}
				}
			} catch (Exception e) {
				Log.e("tag:",e.getMessage());
				// Any database error returns false, which the December branch of scpz treats as a
				// stop.
				return false;
			}
			
		}
		mydatabase.close();
		// True is also returned when the database is not open or no entry was needed.
		return true;
    }
	
	
}
