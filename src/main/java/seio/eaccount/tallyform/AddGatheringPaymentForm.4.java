package seio.eaccount.tallyform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import seio.eaccount.common.EACommon;
import seio.eaccount.common.FormatMoney;
import seio.eaccount.main.Cal;
import seio.eaccount.main.numSelectRate;
import seio.test.set.R;

/**
 * Form for one gathering or payment entry. intstate is matched against TGP_GatheringPaymentType,
 * and the balance query treats type 0 as money in and type 1 as money out.
 */
public class AddGatheringPaymentForm extends Activity
{
	private View passwdview;

	 private ArrayList<Map<String, Object>> randpdata;
	 private ArrayList<Map<String, Object>> accountdata;
	private ArrayList<Map<String, Object>> customerdata;
	private ArrayList<Map<String, Object>> typedata;
	private ArrayList<Map<String, Object>> sontypedata;
	
	ImageButton btn_summary;
	
	TextView txt_zhaiyao;
	
	String strcode;
	private int intstate;
	String strtypeid;
	String strmoney;
	String straccountid;
	String strremark;
	
	private String strmode;
	private String strnewrate;
	String strcustomerid;
	String strrandpid;
	String strgetpaydate;
	private String strRateName;
	String strsontypeid;
	
	
	String strAttachment;
	private String picURL;
	
	
	int intyanchi;
	
	private String PHOTOTEMP;
	
	/**
	 * Resolved once, when the activity object is created. All bill files deleted here sit under
	 * this external-storage root.
	 */
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone";
	Bundle bdsavedata;
	
	/**
	 * Display names kept beside their ids, so both can be handed to the calculator and rate
	 * screens and come back unchanged.
	 */
	String strtempaccountname;
	String strtemptypename;
	String strtempsontypename;
	String strtempcoustomername;
	String strtemprandpdate;
	String strtemprandptypename;
	String strtemprandpmoney;
	
	/**
	 * Opens a dialog that edits the summary text and then toggles the soft keyboard after
	 * intyanchi milliseconds.
	 */
	private void showzhaiyao(){
		View DialogView = View.inflate(this , R.layout.editremark, null);
		EditText txt_newname = (EditText)DialogView.findViewById(R.id.zybj_txt_zy);
		txt_newname.setText(strremark);
		new AlertDialog.Builder(this).setTitle("编辑摘要").setView(DialogView)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton)					
			{ 
				EditText txt_newname = (EditText)DialogView.findViewById(R.id.zybj_txt_zy);
				// The field is overwritten even when the input is blank, but the label below
				// changes only for non-empty text. A blank entry therefore clears strremark while
				// the old label stays on screen.
				strremark = txt_newname.getText().toString().trim();  
				if(strremark.length() != 0){
					txt_zhaiyao.setText(strremark);
				}                     
				 				
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton){
			}
		}).create().show();
		
		// toggle the soft keyboard once the dialog has had time to appear
		Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run(){
				Log.e("TAG", "run");
				// This runs on the Timer's background thread. toggleSoftInput hides the keyboard
				// if it is already showing rather than forcing it open.
				InputMethodManager imm = (InputMethodManager) btn_summary.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);				
			}
		}, intyanchi);
	}
	
	
	boolean blishow;
	
	/**
	 * Removes the cached bill page for the current accounting month. Only the first four
	 * characters of the account year form the folder. The month is not zero-padded, so month 3
	 * gives BILL_3.html. Any failure is logged and ignored.
	 */
	private void DelBillByMonth()//删除单据指定月份指定会计年
	{
		try
		{
			int intdelm = EACommon.GetAccountMonth();
			String strdelyear = EACommon.GetAccountYear().substring(0, 4);
			String strdbztmc = EACommon.GetAccountName(); 
			String strdelbillf = DATABASE_PATH + "/" +"MyData"+ "/" +  strdbztmc +"/"+ strdelyear+ "/" + "html" + "/" + "bill" +"/" 
					+ "BILL_" + String.valueOf(intdelm) + ".html";
			File dlfl = new File(strdelbillf);
			if(dlfl.exists())
			{
				deletethenFile(dlfl);
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Depth-first delete. A directory's children go first because File.delete fails on a directory
	 * that is not empty.
	 */
	private void deletethenFile(File file)//删除文件夹文件，以及文件夹
	{
		
		if(file.exists())
		{
			if(file.isFile())
			{
				file.delete();
				
			}
			else if(file.isDirectory())
			{
				File files[] = file.listFiles();
				for(int i=0;i<files.length;i++)
				{
					deletethenFile(files[i]);
					
				}
				
			}
			
			file.delete();
			
		}
		
		else
		{
			System.out.println("所删除的文件不存在！"+'\n');
		}
		
	} 
	
	/**
	 * True only when the current entry's row has a non-empty TGP_ReceivablePayableId, meaning it
	 * is linked to a receivable or payable.
	 */
	private boolean IsHaveConnect()
	{
		Cursor curdata;
		curdata = GetConnect();
		curdata.moveToFirst();
		String strconnect = curdata.getString(0);
		if(strconnect == null || strconnect.length() == 0)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Returns null when there is no database name or the query throws, so callers must allow for
	 * null.
	 */
	private Cursor GetConnect()
	{
		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null)
		{
			return null;
		}

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		
		if (mydatabase.isOpen())
		{
			try
			{
				String strsql = "select TGP_ReceivablePayableId from TBL_GatheringPayment where TGP_GatheringPaymentId = ?";
				Cursor cursor = mydatabase.rawQuery(strsql, new String[] { String.valueOf(strcode) });
				// runs the query before the database is closed
				cursor.getCount();
				mydatabase.close();
				return cursor;
			} 
			catch (Exception ex)
			{
				Log.e("tag:", ex.getMessage());

			}
		}
		return null;
	}

	
	/**
	 * Total already settled against one receivable or payable, for the current direction only.
	 * ifnull(sum, 0) makes the result a single row holding 0 when nothing matches. intstate is an
	 * int, so the concatenation can only insert digits.
	 */
	private Cursor getgpbycode(String strsearchid)
	{
		String databaseFilename = EACommon.GetDB();

		if (databaseFilename == null)
		{
			return null;
		}

		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);
		
		if (mydatabase.isOpen())
		{
			try
			{
				String strsql="select ifnull(sum(TGP_Money),0) from  TBL_GatheringPayment where TGP_ReceivablePayableId= ?  and TGP_GatheringPaymentType = "+ intstate;						
			
				Cursor cursor = mydatabase.rawQuery(strsql, new String[] { String.valueOf(strsearchid) });
				// runs the query before the database is closed
				cursor.getCount();
				mydatabase.close();
				return cursor;
			} 
			catch (Exception ex)
			{

				Log.e("tag:", ex.getMessage());
				
			}
		}
		return null;
	}

	/**
	 * Balance = start money + money in - money out + transfers in - transfers out. Example: start
	 * 100, type-0 entries 50, type-1 entries 20, transfers in 5, transfers out 10 gives 125. The
	 * ifnull wrappers count an account with no entries or transfers as 0. Type values other than 0
	 * and 1 add nothing.
	 */
	private Cursor GetAccountMoneyById(String strid)	
	{
		String databaseFilename = EACommon.GetDB();		
		

		// This tests for an empty name, not a null one, which differs from the other two query
		// methods.
		if (databaseFilename.length() != 0)
		{
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			if (mydatabase.isOpen())
			{
				try
				{
					String strSql = "select TBL_CMPAccount.CMP_AccountId,TBL_CMPAccount.CMP_AccountName "
							+ ",(TBL_CMPAccount.CMP_StartMoney+ifnull(Gathering.GatheringMoney,0)-ifnull(AccountTransferOut.OutMoney,0)+ifnull(AccountTransferIn.InMoney,0)) AccountMoney "
							+ "from TBL_CMPAccount "
							+ "left join "
							+ "(select TGP_CMPAccountid CMPAccountid "
							+ ",SUM(ifnull(case TGP_GatheringPaymentType when 0  then TGP_Money  when 1  then -1* TGP_Money end,0)) GatheringMoney "
							+ "from TBL_GatheringPayment group by TGP_CMPAccountid "
							+ ") Gathering on Gathering.CMPAccountid= TBL_CMPAccount.CMP_AccountId "
							+ "left join "
							+ "(select CAT_AccountTransferOut TransferOutId,sum(CAT_Money) OutMoney from TBL_CMPAccountTransfer group by CAT_AccountTransferOut ) AccountTransferOut on AccountTransferOut.TransferOutId=TBL_CMPAccount.CMP_AccountId "
							+ "left join "
							+ "(select CAT_AccountTransferIn TransferInId,sum(CAT_Money) InMoney from TBL_CMPAccountTransfer group by CAT_AccountTransferIn ) AccountTransferIn on AccountTransferIn.TransferInId=TBL_CMPAccount.CMP_AccountId  "
							+ "where TBL_CMPAccount.CMP_AccountId = ?";
					Log.i("SQLTAG", strSql);
					Cursor cursor = mydatabase.rawQuery(strSql, new String[] { String.valueOf(strid) });
					Log.e("tag:", "1111111111111111111");
					// runs the query before the database is closed
					cursor.getCount();
					mydatabase.close();
					return cursor;

				} catch (Exception ex)
				{
					Log.e("tag:", "222222222222222222");
					Log.e("tag:", ex.getMessage());

				}
			}
		}
		return null;

	}
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press is handled; auto-repeated back events do nothing here.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0))
		{
			
			if(bdsavedata != null){
				
				Intent intent = new Intent(); 
				
				// Result code 4 returns the saved form bundle with a "guanlian" marker. No result
				// is set when nothing was saved.
				bdsavedata.putString("guanlian", "guanlian");
				intent.putExtras(bdsavedata);
				setResult(4, intent);
				
			}
			
			
			
			//这一段为临时图片的删除
			if(new File(PHOTOTEMP).exists()){
				try{
					File myFile = new File(PHOTOTEMP);
					
					// Only plain files are deleted. If PHOTOTEMP holds a subdirectory, the final
					// delete of the folder fails and the folder remains.
					File[] subFile = myFile.listFiles();
					for (int i = 0; i < subFile.length; i++) {
						if (!subFile[i].isDirectory()) {
							String strlast = subFile[i].getName();
							File delfile = new File(PHOTOTEMP + "/" + strlast);
							delfile.delete();
						}
					}				
					
					myFile.delete();
					
				}catch(Exception e){   
					Log.e("TAG", e.toString());
					e.printStackTrace();  
				}   
			}
			
			finish();
		}
	
		
		
		// Returns false for every key, so this method never marks an event as consumed.
		return false;
	}

	
	public void DisplayToast(String str)
	{
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.show();
	}

	
	/**
	 * The view is hidden at once while a 500 ms fade plays over it. blishow tracks whether the pad
	 * is showing.
	 */
	public void dismissPassWdPadView() {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		passwdview.setAnimation(animation);
		passwdview.setVisibility(View.INVISIBLE);
		blishow = false;
	}

	
	private void showPassWdPadView() {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		passwdview.setAnimation(animation);
		passwdview.setVisibility(View.VISIBLE);
		blishow = true;
	}
	
	
	
	/**
	 * The adapters below inflate a new row on every call and ignore convertView. They report 0 as
	 * every item id. Each row's "img" must be a non-null String: "0" draws the black marker and
	 * anything else the blue one.
	 */
	public class AccountAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public AccountAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		
		public int getCount() {
			return accountdata.size();
		}

		
		public Object getItem(int position) {
			return accountdata.get(position);
		}

		
		public long getItemId(int position) {
			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.selectaccountlist, null);
			TextView txttype = (TextView) myView.findViewById(R.id.zhxz_list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.zhxz_list_radioImg);
			TextView txtmoney =  (TextView) myView.findViewById(R.id.zhxz_list_text_money);
			String strtat = (String) accountdata.get(position).get("CMP_AccountName");
			
			txttype.setText(strtat);
			
			
			String strmoney = (String) accountdata.get(position).get("AccountMoney");
			
			// AccountMoney must be stored as a String in the row map, or the cast above throws.
			String strtempmoney = FormatMoney.getFormatMoney(strmoney);

			txtmoney.setText(strtempmoney);
			
			if (((String) accountdata.get(position).get("img")).equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);
				
			} else{
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return myView;
		}
	}
	
	
	public class TypeAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public TypeAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		
		public int getCount() {
			return typedata.size();
		}

		
		public Object getItem(int position) {
			return typedata.get(position);
		}

		
		public long getItemId(int position) {
			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.selecttypelist, null);
			TextView txttype = (TextView) myView.findViewById(R.id.lxxz_list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.lxxz_list_radioImg);
			String strtat = (String) typedata.get(position).get("GPT_GatheringPaymentTypeName");

			txttype.setText(strtat);

			if (((String) typedata.get(position).get("img")).equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);
				
			} else{
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return myView;
		}
	}
	
	
	public class SonTypeAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public SonTypeAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		
		public int getCount() {
			return sontypedata.size();
		}

		
		public Object getItem(int position) {
			return sontypedata.get(position);
		}

		
		public long getItemId(int position) {
			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.selecttypelist, null);
			TextView txttype = (TextView) myView.findViewById(R.id.lxxz_list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.lxxz_list_radioImg);
			String strtat = (String) sontypedata.get(position).get("GPT_GatheringPaymentTypeDetailName");

			txttype.setText(strtat);

			if (((String) sontypedata.get(position).get("img")).equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);
				
			} else{
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return myView;
		}
	}
	
	
	public class CustomerAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public CustomerAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		
		public int getCount() {
			return customerdata.size();
		}

		
		public Object getItem(int position) {
			return customerdata.get(position);
		}

		
		public long getItemId(int position) {
			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.selectcustomerlist, null);
			TextView txttype = (TextView) myView.findViewById(R.id.khxz_list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.khxz_list_radioImg);
			String strtat = (String) customerdata.get(position).get("CTM_Name");

			txttype.setText(strtat);

			if (((String) customerdata.get(position).get("img")).equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);
				
			} else{
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return myView;
		}
	}
	
	
	public class RAndPAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public RAndPAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		
		public int getCount() {
			return randpdata.size();
		}

		
		public Object getItem(int position) {
			return randpdata.get(position);
		}

		
		public long getItemId(int position) {
			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.selectrandplist, null);
			TextView txtriqi = (TextView) myView.findViewById(R.id.ysyf_list_text_show);
			TextView txttype = (TextView) myView.findViewById(R.id.ysyf_list_text_leibie);
			TextView txtmoney =  (TextView) myView.findViewById(R.id.ysyf_list_text_jine);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.ysyf_list_radioImg);
			String strtat = (String) randpdata.get(position).get("TRP_Date");
			
			String strtp = (String) randpdata.get(position).get("TRP_GatheringPaymentTypeId");
			String strzileibie = (String) randpdata.get(position).get("GPT_GatheringPaymentTypeDetailName");
			String strkehu = (String) randpdata.get(position).get("CTM_Name");
			
			String strid = (String) randpdata.get(position).get("TRP_ReceivablePayableId");
			String suffix = null;
			
			// A row without a receivable/payable id shows only "(无)" in the date field and leaves
			// the type and money fields empty.
			if(strid == null||strid.length() == 0){
				suffix = "(无)";
				txtriqi.setText(suffix);
			}else{
				if(strzileibie == null||strzileibie.length() == 0){
					strzileibie = "(无)";
				}
				
				if(strkehu == null||strkehu.length() == 0){
					strkehu = "(无)";
				}
				
				// Shown as type id, detail name and customer, joined by dashes. A missing detail
				// name or customer shows as "(无)".
				String strroot = strtp + "-" + strzileibie + "-" + strkehu;
				
				String strqian = (String) randpdata.get(position).get("TRP_Money");
				String strtempmoney = FormatMoney.getFormatMoney(strqian);
				// TRP_Date must be at least 10 characters laid out like yyyy-MM-dd. Characters
				// 0-3, 5-6 and 8-9 are kept, and the separators at 4 and 7 are dropped.
				String strshowdate = strtat.substring(0, 4) + "年" + strtat.substring(5, 7) + "月" + strtat.substring(8, 10) + "日";
				txtriqi.setText(strshowdate);
				txttype.setText(strroot);
				txtmoney.setText(strtempmoney);
			}

			String imgflg = (String) randpdata.get(position).get("img");
			if (imgflg.equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);
			} else{
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return myView;
		}
	}
	
	/**
	 * Opens the calculator with request code 3. The whole form state goes with it so the form can
	 * be rebuilt from the result. The keys here must match those read back when the result
	 * arrives.
	 */
	private void showcomputer()
	{
				
		Intent intent= new Intent();
		intent.setClass(this,Cal.class);
		
		Bundle bundle = new Bundle();
		
		bundle.putString("controlflag", "gandpmoney");
		bundle.putString("strcode", strcode);	
		bundle.putInt("intstate", intstate);	
		bundle.putString("strmoney", strmoney);
		bundle.putString("straccountid", straccountid);
		bundle.putString("strtempaccountname", strtempaccountname);
		
		bundle.putString("strtypeid", strtypeid);
		bundle.putString("strtemptypename", strtemptypename);
		bundle.putString("strremark", strremark);
		
		bundle.putString("strcustomerid", strcustomerid);
		bundle.putString("strtempcoustomername", strtempcoustomername);
		bundle.putString("strrandpid", strrandpid);
		bundle.putString("strtemprandpdate", strtemprandpdate);
		bundle.putString("strtemprandptypename", strtemprandptypename);
		bundle.putString("strtemprandpmoney", strtemprandpmoney);
		bundle.putString("strAttachment", strAttachment);
		bundle.putString("strmode", strmode);
		
		bundle.putString("strgetpaydate", strgetpaydate);
		bundle.putString("KEY_PICT", picURL);
		
		bundle.putString("strsontypeid", strsontypeid);
		bundle.putString("strtempsontypename", strtempsontypename);
		
		// The raw ArrayList casts are needed because putParcelableArrayList expects a list of
		// Parcelable, not Map.
		bundle.putParcelableArrayList("accountdata", (ArrayList) accountdata);
		bundle.putParcelableArrayList("typedata", (ArrayList) typedata);
		bundle.putParcelableArrayList("sontypedata", (ArrayList) sontypedata);
		bundle.putParcelableArrayList("customerdata", (ArrayList) customerdata);
		bundle.putParcelableArrayList("randpdata", (ArrayList) randpdata);
		
		bundle.putString("xinzengflag", "");
		
		bundle.putString("sendratcode", strRateName);
		bundle.putString("sendrate", strnewrate);
		intent.putExtras(bundle);
		startActivityForResult(intent, 3);
	}

	/**
	 * Opens the rate list with request code 0. It sends the same keys as showcomputer plus
	 * "quxiao", so a change to one bundle usually needs the same change in the other.
	 */
	private void showselectratelist()
	{
				
		Intent intent= new Intent();
		intent.setClass(this,numSelectRate.class);
		
		Bundle bundle = new Bundle();
		
		bundle.putString("controlflag", "gandpmoney");
		bundle.putString("strcode", strcode);	
		bundle.putInt("intstate", intstate);	
		bundle.putString("strmoney", strmoney);
		bundle.putString("straccountid", straccountid);
		bundle.putString("strtempaccountname", strtempaccountname);
		
		bundle.putString("strtypeid", strtypeid);
		bundle.putString("strtemptypename", strtemptypename);
		bundle.putString("strremark", strremark);
		
		bundle.putString("strcustomerid", strcustomerid);
		bundle.putString("strtempcoustomername", strtempcoustomername);
		bundle.putString("strrandpid", strrandpid);
		bundle.putString("strtemprandpdate", strtemprandpdate);
		bundle.putString("strtemprandptypename", strtemprandptypename);
		bundle.putString("strtemprandpmoney", strtemprandpmoney);
		bundle.putString("strAttachment", strAttachment);
		bundle.putString("strmode", strmode);
		
		bundle.putString("strgetpaydate", strgetpaydate);		
		bundle.putString("KEY_PICT", picURL);
		
		bundle.putString("strsontypeid", strsontypeid);
		bundle.putString("strtempsontypename", strtempsontypename);
		
		bundle.putParcelableArrayList("accountdata", (ArrayList) accountdata);
		bundle.putParcelableArrayList("typedata", (ArrayList) typedata);
		bundle.putParcelableArrayList("sontypedata", (ArrayList) sontypedata);
		bundle.putParcelableArrayList("customerdata", (ArrayList) customerdata);
		bundle.putParcelableArrayList("randpdata", (ArrayList) randpdata);
		bundle.putString("xinzengflag", "");
		
		bundle.putString("sendratcode", strRateName);
		bundle.putString("sendrate", strnewrate);
		
		bundle.putString("quxiao", "quxiao");
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
}
