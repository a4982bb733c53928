package seio.eaccount.tallyform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import seio.eaccount.common.DigitPasswordKeyPad;
import seio.eaccount.common.EACommon;
import seio.eaccount.common.FormatMoney;
import seio.eaccount.main.Cal;
import seio.eaccount.main.numSelectRate;
import seio.eaccount.set.SortSonManager;
import seio.eaccount.setform.CustomerManageForm;
import seio.test.set.R;

/**
 * The form state lives in plain fields shared by every listener below. The three selection dialogs
 * and their adapters are built in onStart and reused until the next onStart builds them again.
 */
public class AddReceivablePayableForm extends Activity {
    
	/**
	 * Record kind, 0 or 1, read from the "state" extra. It picks the title text, the money colour
	 * and the btn_mingxi background, filters the category query, and is written as
	 * TRP_ReceivablePayableType; btn_state_click flips it.
	 */
	private int intstate = 0;
	/**
	 * True while the keypad overlay is visible; btn_money_click uses it to choose between showing
	 * and hiding the overlay.
	 */
	boolean blishow;
	/**
	 * Keypad helper; its setup(2) view is added on top of mainlayout in onStart and starts out
	 * INVISIBLE.
	 */
	private DigitPasswordKeyPad dpk;
    private View passwdview;
    private ImageButton btnfanhui;
    private Context content;
    /**
     * Pixel size taken once in onCreate; the dialog sizing code matches it exactly against 320x480
     * and 480x800 and uses a larger size for anything else.
     */
    int screenWidth;
    int screenHeigth;
    /**
     * Stays empty until onActivityResult copies "controlflag" from a child result; a non-empty
     * value makes onStart restore the form from bundedata instead of keeping its fresh defaults.
     */
    String strctrlflag = "";
    /**
     * Extras of the last child activity result, read by onStart's restore branch under the same
     * keys that the launch methods put in.
     */
    Bundle bundedata = new Bundle();
	
    //edit money
    ImageButton btn_money;
    ImageButton btn_state;
    ImageButton btn_sort;
    ImageButton btn_sonsort;
    ImageButton btn_summary;
    ImageButton btn_customer;
    ImageButton btn_date;
    ImageButton btn_danjuhao;
    
    //明细
    ImageButton btn_mingxi;
    ImageView iv_title_show;
    
    
    TextView txt_money_show;
    /**
     * Last amount text to display, without a currency symbol; as a field it survives repeated
     * onStart passes, and it is defaulted to "0" when null or empty.
     */
    String streditmoneyshow;
    
    TextView editText;
    /**
     * Amount that btn_save_click checks and that insertReceivablePayable writes unquoted into the
     * SQL, so it must be a plain number string or empty.
     */
    String strmoney;
    /**
     * Amount as entered, before any rate conversion; btn_save_click always derives the saved
     * strmoney from this value.
     */
    String strsumsavemoney;
    String streditmoneyflag = "";
    /**
     * Value of the "liushui" extra; null or non-null decides whether a successful save returns
     * result code 4 or 11.
     */
    String strisliushui;
    
    //kehu edit
    String strcustomerid;
    String strtempcoustomername = "";
    Button btn_customer_add;
    Button btn_customer_queren;
    Button btn_customer_quxiao;
	
    //summary edit
    TextView txt_zhaiyao;
    String strremark;
    
    
    //main button
    ImageButton btn_back;
    ImageButton btn_save;
    /**
     * Rate divisor used at save time when strRateName is not "RMB"; it is null until a child
     * result sets it.
     */
    private String strnewrate;
	/**
	 * Currency code shown on btn_selectrate; the value "RMB" makes btn_save_click skip the rate
	 * division.
	 */
	private String strRateName = "RMB";
	Button btn_selectrate;
	
	TextView txtrp_title;
    
    //type edit
    View typeview;
    private Dialog typedg;
    private LayoutInflater typeout;
    /**
     * Category rows, each a map with GPT_GatheringPaymentTypeId, GPT_GatheringPaymentTypeName and
     * "img"; TypeAdapter reads this field on every call, so replacing the list takes effect after
     * notifyDataSetChanged.
     */
    private ArrayList<Map<String, Object>> typedata;
    /**
     * Holds the category list taken from a returned Bundle before it replaces typedata in onStart.
     */
    private ArrayList<Map<String, Object>> typetempdata;
    Button btn_type_queren;
    Button btn_type_quxiao;
    
    String strtypeid;
    String strtemptypename = "";
    
    TextView txt_type_show;
    TypeAdapter typeadapter = null;
    /**
     * Index of the category row whose "img" is "1"; the item click handler clears this row before
     * marking the new one, so the two must stay in step.
     */
    int inttypeselected = 0;
    
	//son type edit
    ListView lv_selsontype;
    
	View sontypeview;
    private Dialog sontypedg;
    private LayoutInflater sontypeout;
    private ArrayList<Map<String, Object>> sontypedata;
    private ArrayList<Map<String, Object>> sontypetempdata;
    Button btn_sontype_queren;
    Button btn_sontype_quxiao;
    Button btn_sontype_xinzeng;
    
    /**
     * Chosen sub-category id; "" means none, and insertReceivablePayable then writes the literal
     * null.
     */
    String strsontypeid;
    
    TextView txt_sontype_show;
    SonTypeAdapter sontypeadapter = null;
    /**
     * Index of the marked sub-category row, reset to 0 whenever the sub-category list is reloaded.
     */
    int intsontypeselected = 0;
    /**
     * Sub-category name shown in txt_sontype_show; it is set to "(无)" when no sub-category
     * applies.
     */
    String strtempsontypename = null; 
    
    //customer edit
    View customerview;
    private Dialog customerdg;
    private LayoutInflater customerout;
    private ArrayList<Map<String, Object>> customerdata;
    private ArrayList<Map<String, Object>> customertempdata;
    TextView txt_customer_show;
    CustomerAdapter cstadapter = null;
    /**
     * Index of the marked customer row; row 0 is the placeholder added by getthecustomerinfo.
     */
    int intcstselected = 0;
    
    //other info
    String strgetpaydate;
    
    //save data
    String strAttachment;
    /**
     * The launching intent's extras, handed back unchanged with result code 4 when the screen is
     * left or a save finishes without "liushui".
     */
    Bundle bdsavedata = new Bundle();
    
    /**
     * Value of the "quxiao" extra of the last child result; onStart uses it to choose whether the
     * restored money display comes from strmoney or from streditmoneyshow.
     */
    String strquxiao;
    
    //date
    TextView txt_riqi;
    //attachment count
    TextView txt_danjuhao;
    //delay before the soft keyboard is toggled (ms)
    int intyanchi = 200;
    
    /**
     * Root folder on external storage under which DelBillByMonth builds the path of the month's
     * bill html file.
     */
    private final String DATABASE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/ekj_lephone";
	private final String PATH_USE = "MyData";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    // Both window features must be requested before any content view is set, and the content
	    // view is only set later, in onStart.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);        
	    requestWindowFeature(Window.FEATURE_PROGRESS);				
        
        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        // Display size read once here and used by every dialog-sizing branch; rotation after
        // creation does not update these fields.
        screenWidth = display.getWidth();
        screenHeigth = display.getHeight();
        
        Log.i("width",String.valueOf(screenWidth));
        Log.i("Heigth",String.valueOf(screenHeigth));
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	// The layout is set in onStart, so each return from a child activity rebuilds every view,
    	// dialog and list and resets the selection fields; only what travels through bundedata is
    	// carried over.
    	setContentView(R.layout.addreceivablepayableform);
        

        blishow = false;
		content = this;
        dpk = new DigitPasswordKeyPad(this);
        // The keypad view is created anew on every onStart and added to the freshly inflated
        // mainlayout, hidden until btn_money_click shows it.
        passwdview = dpk.setup(2);
        RelativeLayout lout = (RelativeLayout) findViewById(R.id.mainlayout);
        lout.addView(passwdview);
        passwdview.setVisibility(View.INVISIBLE);
        
        btn_selectrate = (Button) findViewById(R.id.btn_selectrate);
        btn_selectrate.setOnClickListener(btn_selectrate_click);
        btn_selectrate.setText(strRateName);
        
        btnfanhui = (ImageButton) findViewById(R.id.fanhui);
        btnfanhui.setOnClickListener(FanHui);
        
        txtrp_title = (TextView) findViewById(R.id.txtrp_title);
        
        
        //get the data from the activity that is called
        bdsavedata = this.getIntent().getExtras();
        
        
        //get the data from the activity that is called
        Bundle bundle = this.getIntent().getExtras();
        // getInt returns 0 when "state" is absent, so a caller that omits it gets kind 0.
        intstate = bundle.getInt("state");
        strisliushui = bundle.getString("liushui");
        
        //edit money button
        btn_money = (ImageButton) findViewById(R.id.ysyf_jine);
        btn_money.setOnClickListener(btn_money_click);
        txt_money_show = (TextView) findViewById(R.id.ysyf_txt_jine);
        
        btn_state = (ImageButton) findViewById(R.id.ysyf_state);
        btn_state.setOnClickListener(btn_state_click);
        
        
        //明细
        btn_mingxi = (ImageButton) findViewById(R.id.btn_mingxi);
        // Kind 0 and kind 1 get different detail button backgrounds, title texts and amount
        // colours; btn_state_click changes intstate but not these views.
        if(intstate ==0)
        	btn_mingxi.setBackgroundResource(R.drawable.shoukuandtl);
        else
        	btn_mingxi.setBackgroundResource(R.drawable.fukuandtl);
        
        iv_title_show= (ImageView) findViewById(R.id.gp_title);
        if (intstate == 0)
        {
        	txtrp_title.setText("应收");
        } 
        else 
        {
        	txtrp_title.setText("应付");
        }
        
        btn_save = (ImageButton) findViewById(R.id.ysyf_save);
        btn_save.setOnClickListener(btn_save_click);
        
        //back button
        btn_back = (ImageButton) findViewById(R.id.ysyf_back);
        btn_back.setOnClickListener(btn_back_click);        
        
        //sort button
        btn_sort = (ImageButton) findViewById(R.id.ysyf_leibie);
        btn_sort.setOnTouchListener(btn_sort_touch);
        btn_sort.setOnClickListener(btn_sort_click);
        
        btn_sonsort = (ImageButton) findViewById(R.id.btn_zileibie);
        btn_sonsort.setOnTouchListener(btn_sonsort_touch);
        btn_sonsort.setOnClickListener(btn_sonsort_click);        
        
        //summary button
        btn_summary = (ImageButton) findViewById(R.id.ysyf_zhaiyao);
        btn_summary.setOnTouchListener(btn_summary_touch);
        btn_summary.setOnClickListener(btn_summary_click);
        
        //customer button
        btn_customer = (ImageButton) findViewById(R.id.ysyf_kehu);
        btn_customer.setOnTouchListener(btn_customer_touch);
        btn_customer.setOnClickListener(btn_customer_click);
        
        //date button
        btn_date = (ImageButton) findViewById(R.id.ysyf_riqi);
        btn_date.setOnTouchListener(btn_date_touch);
        btn_date.setOnClickListener(btn_newdate_click);
        
        txt_riqi = (TextView) findViewById(R.id.ysyf_txt_riqi);
        // Today's date is shown with the 年/月/日 markers and also kept in strgetpaydate for saving.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        txt_riqi.setText(Integer.toString(year)+"年"+Integer.toString(month+1)+"月"+Integer.toString(day)+"日");
        // The string is built without padding, for example Y-3-5; parsing and reformatting with
        // yyyy-MM-dd turns it into Y-03-05, the layout the later substring calls need.
        strgetpaydate = Integer.toString(year)+"-"+Integer.toString(month+1)+"-"+Integer.toString(day);
        try
		{
		DateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
		strgetpaydate = dfdate.format(dfdate.parse(strgetpaydate));
		}
		catch(Exception e){;}
        
        //Leibie
        typeout=this.getLayoutInflater();
        typeview = typeout.inflate(R.layout.selecttypedlg, null);
        
        typedg = new Dialog(this);
        // Dialog window features must be requested before setContentView on that dialog.
        typedg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        typedg.setContentView(typeview);
        
        ListView lv_seltype = (ListView) typeview.findViewById(R.id.lxxz_lst_typelistdlg);
        
        // Loads the categories for the current intstate into typedata before the adapter is
        // created, because TypeAdapter.getCount reads typedata directly.
        getthetypeinfo();
        typeadapter = new TypeAdapter(this);
        lv_seltype.setAdapter(typeadapter);
        
        // Marking row 0 only changes its radio image; strtypeid stays "" until a row is tapped or
        // confirmed, so saving still asks for a category.
        if (typeadapter.getCount()>0)
        {		
        	HashMap<String,Object> typemap = (HashMap<String,Object>) typeadapter.getItem(0);
	        typemap.put("img", "1");
        }
       
        inttypeselected = 0;
        strtypeid = "";
        strtemptypename = "";
                     
        lv_seltype.setOnItemClickListener(lv_seltype_itemclick); 
        
        btn_type_queren = (Button) typeview.findViewById(R.id.lxxz_dlg_queren);
        btn_type_queren.setOnClickListener(btn_type_queren_click);
        
        btn_type_quxiao = (Button) typeview.findViewById(R.id.zhxz_dlg_quxiao);
        btn_type_quxiao.setOnClickListener(btn_type_quxiao_click);
        
        txt_type_show = (TextView) findViewById(R.id.ysyf_txt_leibie);
        txt_type_show.setText(strtemptypename);
        
        //son type
        sontypeout=this.getLayoutInflater();
        sontypeview = sontypeout.inflate(R.layout.selectsontypedlg, null);
        
        sontypedg = new Dialog(this);
        sontypedg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        sontypedg.setContentView(sontypeview);
        
        lv_selsontype = (ListView) sontypeview.findViewById(R.id.lxxz_lst_typelistdlg);
        
        TextView tv_title2 = (TextView) sontypeview.findViewById(R.id.lxxz_dlgtitle);
        tv_title2.setText("选择子类别");
        
        // Starts the sub-category list with one blank placeholder row, so the adapter count is 1
        // before any category is chosen.
        initsontypeinfo();
        sontypeadapter = new SonTypeAdapter(this);
        lv_selsontype.setAdapter(sontypeadapter);
        
        if (sontypeadapter.getCount()>0)
        {		
        	HashMap<String,Object> typemap = (HashMap<String,Object>) sontypeadapter.getItem(0);
	        typemap.put("img", "1");
        }
        
        intsontypeselected = 0;
        
        // With only the placeholder row loaded, this branch sets both the sub-category id and the
        // name to "" from that row; the else branch is taken only for an empty list.
        if (sontypeadapter.getCount()>0)
        {
        	strsontypeid = (String) sontypedata.get(0).get("GPT_GatheringPaymentTypeDetailId");
        	strtempsontypename = (String) sontypedata.get(0).get("GPT_GatheringPaymentTypeDetailName");
        }
        else
        {
        	strsontypeid = "";
        	strtempsontypename = "(无)";
        }
        
        
        lv_selsontype.setOnItemClickListener(lv_selsontype_itemclick); 
        
        btn_sontype_queren = (Button) sontypeview.findViewById(R.id.lxxz_dlg_queren);
        
        btn_sontype_quxiao = (Button) sontypeview.findViewById(R.id.zhxz_dlg_quxiao);
        btn_sontype_quxiao.setOnClickListener(btn_sontype_quxiao_click);
        
        btn_sontype_xinzeng = (Button) sontypeview.findViewById(R.id.zhxz_dlg_xinzeng);
        btn_sontype_xinzeng.setOnClickListener(btn_sontype_xinzeng_click);
        
        txt_sontype_show = (TextView) findViewById(R.id.txt_zileibie);
        txt_sontype_show.setText(strtempsontypename);
        
        txt_zhaiyao = (TextView) findViewById(R.id.ysyf_txt_zhaiyao);
        strremark = "";
        
        //customer information
        customerout=this.getLayoutInflater();
        customerview = customerout.inflate(R.layout.selectcustomerdlg, null);
        
        customerdg = new Dialog(this);
        customerdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        customerdg.setContentView(customerview);
        
        ListView lv_selcustomer = (ListView) customerview.findViewById(R.id.khxz_lst_customerlistdlg);
        
        // Fills customerdata with a "(无)" placeholder at index 0 followed by the database rows, so
        // the list always has at least one row.
        getthecustomerinfo();
        cstadapter = new CustomerAdapter(this);
        lv_selcustomer.setAdapter(cstadapter);
        
        txt_customer_show = (TextView) findViewById(R.id.ysyf_txt_kehu);
        txt_customer_show.setText("");
        
        if (cstadapter.getCount()>0)
        {		
        	HashMap<String,Object> customermap = (HashMap<String,Object>) cstadapter.getItem(0);
	        customermap.put("img", "1");
        }
        else
        {
        	txt_customer_show.setText("");
        }
        
        intcstselected = 0;
               
        strcustomerid = "";
                     
        lv_selcustomer.setOnItemClickListener(lv_selcustomer_itemclick); 
        
        btn_customer_queren = (Button) customerview.findViewById(R.id.khxz_dlg_queren);
        btn_customer_queren.setOnClickListener(btn_customer_queren_click);
        
        btn_customer_add = (Button) customerview.findViewById(R.id.khxz_dlg_xinzeng);
        btn_customer_add.setOnClickListener(btn_customer_add_click);
        
        btn_customer_quxiao = (Button) customerview.findViewById(R.id.zhxz_dlg_quxiao);
        btn_customer_quxiao.setOnClickListener(btn_customer_quxiao_click);
        
        //danjuhao
        btn_danjuhao = (ImageButton) findViewById(R.id.btn_danjuhao);
        
        btn_danjuhao.setOnTouchListener(btn_danjuhao_touch);
        btn_danjuhao.setOnClickListener(btn_danjuhao_click);
        
        txt_danjuhao = (TextView) findViewById(R.id.txt_danjuhao);
        // The attachment count starts at "0" on every onStart unless the restore branch below
        // overwrites it.
        txt_danjuhao.setText("0");	
        strAttachment = "0";
        
        //is new
        if (streditmoneyshow == null || streditmoneyshow.length() == 0)
        {
        	streditmoneyshow = "0";
        }
        
        String strtempmoney = FormatMoney.getFormatMoney(streditmoneyshow);
        strmoney = streditmoneyshow;
        txt_money_show.setText(strtempmoney);  
        
        if (intstate == 0)
        {
        	txt_money_show.setTextColor(Color.RED);
        }
        else
        {
        	txt_money_show.setTextColor(Color.GREEN);
        }
        
        
        // Restore branch: strctrlflag is only non-empty after onActivityResult has taken a child
        // result, and then every form field is reloaded from bundedata.
        if (strctrlflag == null || strctrlflag.length()==0)
        {
        	
        }
        else
        {
       	 	intstate = bundedata.getInt("intstate");
       	 	strmoney = bundedata.getString("strmoney");
       	 	strtypeid = bundedata.getString("strtypeid");
       	 	strtemptypename = bundedata.getString("strtemptypename");
       	 	strremark = bundedata.getString("strremark");
       	 	strgetpaydate = bundedata.getString("strgetpaydate");
       	 	strcustomerid = bundedata.getString("strcustomerid");
       	 	strtempcoustomername = bundedata.getString("strtempcoustomername");
       	 	strAttachment = bundedata.getString("strAttachment");
       	 	strsontypeid = bundedata.getString("strsontypeid");
       	 	strtempsontypename = bundedata.getString("strtempsontypename");
       	 	
       	 	String strxinzengflg = bundedata.getString("xinzengflag");
       	 	// The add-customer and add-sub-category launches send xinzengflag "new"; for them the
       	 	// freshly queried lists are kept so that a newly added row shows up, while the other
       	 	// launches restore the lists with their "img" marks from the Bundle and recompute the
       	 	// selected indexes.
       	 	if (!strxinzengflg.equals("new"))
       	 	{
       	 		typetempdata = (ArrayList) bundedata.getParcelableArrayList("typedata");
       	 		sontypetempdata = (ArrayList) bundedata.getParcelableArrayList("sontypedata");
       	 		customertempdata = (ArrayList) bundedata.getParcelableArrayList("customerdata");

       	 		typedata = typetempdata;
       	 		sontypedata = sontypetempdata;
       	 		customerdata = customertempdata;
       	 		inttypeselected = EACommon.getmarkedindex(typedata);
       	 		intcstselected = EACommon.getmarkedindex(customerdata);
       	 		typeadapter.notifyDataSetChanged();
       	 		sontypeadapter.notifyDataSetChanged();
       	 		cstadapter.notifyDataSetChanged();
       	 	}
       	 
		 	//update sonsort info
       	 	if (strtypeid != null && strtypeid.length()!= 0)
			{
       	 		getthesontypeinfo();
       	 		sontypeadapter.notifyDataSetChanged();
            
       	 		// The first sub-category is taken only when none was restored; an empty result
       	 		// sets the id to "" and the name to "(无)".
       	 		if (sontypeadapter.getCount()>0 && strsontypeid.length() == 0)
       	 		{
       	 			strsontypeid = (String) sontypedata.get(0).get("GPT_GatheringPaymentTypeDetailId");
       	 			strtempsontypename = (String) sontypedata.get(0).get("GPT_GatheringPaymentTypeDetailName");
       	 		}
       	 		else if (sontypeadapter.getCount() == 0)
       	 		{
       	 			strsontypeid = "";
       	 			strtempsontypename = "(无)";
       	 		}
            
       	 		// Row 0 gets the radio mark and intsontypeselected is set to 0 even when a
       	 		// different sub-category id was restored, so the mark and the saved id can point
       	 		// at different rows.
       	 		if (sontypeadapter.getCount()>0)
       	 		{		
       	 			HashMap<String,Object> typemap = (HashMap<String,Object>) sontypeadapter.getItem(0);
       	 			typemap.put("img", "1");
       	 		}
            
       	 		intsontypeselected = 0;
		 	
       	 		txt_sontype_show.setText(strtempsontypename);
       	 	}
       	 	else
       	 	{
       	 		initsontypeinfo();
       	 		sontypeadapter.notifyDataSetChanged();
       	 	}

       	 	txt_type_show.setText(strtemptypename);
        
       	 	txt_sontype_show.setText(strtempsontypename);
        
       	 	txt_zhaiyao.setText(strremark);
        
       	 	if (strtempcoustomername != null && strtempcoustomername.length()!= 0)
       	 	{
       	 		txt_customer_show.setText(strtempcoustomername);
       	 	}
       	 	else
       	 	{
       	 		txt_customer_show.setText("");
       	 	}
        
       	 	// Turns the padded yyyy-MM-dd value into the display form by slicing fixed offsets,
       	 	// for example Y-03-05 gives Y年03月05日.
       	 	String strtempdate = strgetpaydate.substring(0, 4) + "年" +
       	 		strgetpaydate.substring(5, 7)+"月"+
       	 		strgetpaydate.substring(8, 10)+"日";
       	 	txt_riqi.setText(strtempdate);
        
       	 	// Round-tripping through Integer drops leading zeros, for example "007" is shown as 7.
       	 	int num = Integer.valueOf(strAttachment);
       	 	txt_danjuhao.setText(String.valueOf(num));
       	 	
	        // With no "quxiao" value, or with "quxiao", the display shows the restored strmoney;
	        // for any other value it shows streditmoneyshow and copies it into strmoney.
	        if (strquxiao ==null || strquxiao.length() == 0)
	        {
       		 	String strtempmoney1 = FormatMoney.getFormatMoney(strmoney);
       		 	txt_money_show.setText(strtempmoney1);
	        }
	        else
	        {
	        	if (strquxiao.equals("quxiao"))
	        	{
	        		 String strtempmoney1 = FormatMoney.getFormatMoney(strmoney);
		        	 txt_money_show.setText(strtempmoney1);
	        	}
	        	else
	        	{
	        		if (streditmoneyshow == null || streditmoneyshow.length() == 0)
	        		{
	        			streditmoneyshow = "0";
	        		}
	        		strtempmoney = FormatMoney.getFormatMoney(streditmoneyshow);
	        		strmoney = streditmoneyshow;
	        		txt_money_show.setText(strtempmoney);  
	        	}
	        }
        }    
    }

	/**
	 * Replaces sontypedata with a single row whose id and name are empty and which is unmarked; it
	 * is used while no category is chosen.
	 */
	private void initsontypeinfo() {
		sontypedata = new ArrayList<Map<String, Object>>();
        Map<String, Object> item = null; 
        item = new HashMap<String, Object>();
        
        item.put("GPT_GatheringPaymentTypeDetailId", "");
        item.put("GPT_GatheringPaymentTypeDetailName", "");
        item.put("img", "0");
        
        sontypedata.add(item);
	}
    
    /**
     * Sets or clears the "img" flag on the map that getItem returns, which is the live list
     * element, then redraws; callers clear the old index before marking the new one.
     */
    private void ChangeSonTypeRadioImg(int selectedItem,boolean selected)
    {
    	HashMap<String,Object> map = (HashMap<String,Object>) sontypeadapter.getItem(selectedItem);
    	if (selected)
    	{
    		map.put("img", "1");
    	}
    	else
    	{
    		map.put("img", "0");
    	}
    	sontypeadapter.notifyDataSetChanged();
    }
        
    /**
     * Copies each cursor row into a new map in a fresh sontypedata list; the query returns img as
     * the literal 0, so no row comes back marked.
     */
    private void getthesontypeinfo()
    {
    	Cursor curtype = getthesontypelistdata();
        
        int intcount = curtype.getCount();
        curtype.moveToFirst();
        
        int i = 0;
        sontypedata = new ArrayList<Map<String, Object>>();
                
        // The loop ends after getCount rows or as soon as moveToNext reports no further row,
        // whichever comes first.
        while(i<intcount) 
        {
        	Map<String, Object> item = new HashMap<String, Object>(); 	    
        		
	        item.put("GPT_GatheringPaymentTypeDetailId", curtype.getString(0));
	        item.put("GPT_GatheringPaymentTypeDetailName", curtype.getString(1));
	        item.put("img", curtype.getString(2));

	        sontypedata.add(item);
	            
	        i++;
	        if(!curtype.moveToNext()) break;
        }
        
        curtype.close();
    }
    
    /**
     * The category id is concatenated into the WHERE clause as a bare value, so strtypeid must be
     * a non-empty numeric id when this runs. It returns null when EACommon.GetDB gives null or the
     * database is not open.
     */
    private Cursor getthesontypelistdata()
    {
    	String databaseFilename = EACommon.GetDB();
    	if (databaseFilename == null) 
        {
            return null;
        }
        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
        		databaseFilename, null);
        
        if (!mydatabase.isOpen()) 
            return null;
        
        try {
        		String strsql = "select GPT_GatheringPaymentTypeDetailId,GPT_GatheringPaymentTypeDetailName,0 img from TBL_GatheringPaymentTypeDetail  where GPT_GatheringPaymentTypeId = " + strtypeid;
        		Cursor cursor = mydatabase.rawQuery(strsql, null);

        		int num = cursor.getCount();
        		mydatabase.close();
        		return cursor;
        	} catch (Exception e) {
            Log.e("tag:",e.getMessage());
            return null;
        }       
    }
    
	/**
	 * Returns the Range column of the first TBL_Range row with Flag 0; the date checks use that
	 * value as the month in which the accounting window starts.
	 */
	private Cursor GetRangeMonth() {
    	String databaseFilename = EACommon.GetDB();
        
    	if (databaseFilename == null) {
            return null;
        }
        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
        		databaseFilename, null);
        
        if (!mydatabase.isOpen()) 
            return null;
        
        try {
        		String strsql = "select Range from TBL_Range  where Flag =0 limit 1";
        		Cursor cursor = mydatabase.rawQuery(strsql, null);

        		int num = cursor.getCount();
        		mydatabase.close();
        		return cursor;
        	} catch (Exception e) {
            Log.e("tag:",e.getMessage());
            return null;
        }
    	
	}
    /**
     * Returns the AWI_ZTQYRQ column of TBL_AccountWrapInfo; callers read the first row and parse
     * it as yyyy-MM-dd to get the accounting year.
     */
    private Cursor Getzhangtaoriqi() {
       	String databaseFilename = EACommon.GetDB();
    	if (databaseFilename == null) {
            return null;
        }
        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
        		databaseFilename, null);
        
        String[] col = {"AWI_ZTQYRQ"};
        if (!mydatabase.isOpen()) 
            return null;
        
        try {
        		Cursor cursor = mydatabase.query("TBL_AccountWrapInfo", col, null, null, null, null, null);
        		
        		Integer num = cursor.getCount();
        		mydatabase.close();
        		return cursor;
        	} catch (Exception e) {
            Log.e("tag:",e.getMessage());
            return null;
        }        
	}

    /**
     * Customer counterpart of ChangeSonTypeRadioImg: it flips the "img" flag on the live row map
     * and redraws the list.
     */
    private void ChangeCustomerRadioImg(int selectedItem,boolean selected)
    {
    	HashMap<String,Object> map = (HashMap<String,Object>) cstadapter.getItem(selectedItem);
    	if (selected)
    	{
    		map.put("img", "1");
    	}
    	else
    	{
    		map.put("img", "0");
    	}
    	cstadapter.notifyDataSetChanged();
    }
        
    /**
     * Category counterpart of ChangeSonTypeRadioImg: it flips the "img" flag on the live row map
     * and redraws the list.
     */
    private void ChangeTypeRadioImg(int selectedItem,boolean selected)
    {
    	HashMap<String,Object> map = (HashMap<String,Object>) typeadapter.getItem(selectedItem);
    	if (selected)
    	{
    		map.put("img", "1");
    	}
    	else
    	{
    		map.put("img", "0");
    	}
    	typeadapter.notifyDataSetChanged();
    }
    
    /**
     * Rebuilds typedata from the category cursor in the same way getthesontypeinfo does; every row
     * starts unmarked because the query selects img as 0.
     */
    private void getthetypeinfo()
    {
    	Cursor curtype = getthetypelistdata();
        
        int intcount = curtype.getCount();
        curtype.moveToFirst();
        
        int i = 0;
        typedata = new ArrayList<Map<String, Object>>();
                
        while(i<intcount) 
        {
        	Map<String, Object> item = new HashMap<String, Object>(); 	    
        		
	        item.put("GPT_GatheringPaymentTypeId", curtype.getString(0));
	        item.put("GPT_GatheringPaymentTypeName", curtype.getString(1));
	        item.put("img", curtype.getString(2));

	        typedata.add(item);
	            
	        i++;
	        if(!curtype.moveToNext()) break;
        }
        
        curtype.close();
    }
    
    private Cursor getthetypelistdata()
    {
    	String databaseFilename = EACommon.GetDB();
    	if (databaseFilename == null) 
        {
            return null;
        }
        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
        		databaseFilename, null);
        
        if (!mydatabase.isOpen()) 
            return null;
        
        try {
        		// Filters the categories by the current record kind, so after intstate changes the
        		// list must be reloaded through this query.
        		String strsql = "select GPT_GatheringPaymentTypeId,GPT_GatheringPaymentTypeName,0 img from TBL_GatheringPaymentType  where GPT_GatheringPaymentType = " + String.valueOf(intstate);
        		Cursor cursor = mydatabase.rawQuery(strsql, null);

        		int num = cursor.getCount();
        		mydatabase.close();
        		return cursor;
        	} catch (Exception e) {
            Log.e("tag:",e.getMessage());
            return null;
        }       
    }
    
    /**
     * Index 0 is always the "(无)" placeholder with an empty CTM_Id, so cursor row n ends up at
     * list index n+1.
     */
    private void getthecustomerinfo()
    {
    	Cursor curtype = getthecustomerlistdata();
        
        int intcount = curtype.getCount();
        curtype.moveToFirst();
        
        int i = 0;
        customerdata = new ArrayList<Map<String, Object>>();
        
        Map<String, Object> item = null; 
        item = new HashMap<String, Object>();
        
        item.put("CTM_Id", "");
        item.put("CTM_Name", "(无)");
        item.put("img", "0");
        
        customerdata.add(item);
        
        while(i<intcount) 
        {
        	item = new HashMap<String, Object>(); 	    
        		
	        item.put("CTM_Id", curtype.getString(0));
	        item.put("CTM_Name", curtype.getString(1));
	        item.put("img", curtype.getString(2));

	        customerdata.add(item);
	            
	        i++;
	        if(!curtype.moveToNext()) break;
        }
        
        curtype.close();
    }
    
    private Cursor getthecustomerlistdata()
    {
    	String databaseFilename = EACommon.GetDB();
    	if (databaseFilename == null) 
        {
            return null;
        }
        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
        		databaseFilename, null);
        
        if (!mydatabase.isOpen()) 
            return null;
        
        try {
        		String strsql = "select CTM_Id,CTM_Name,0 img from TBL_Customer ";
        		Cursor cursor = mydatabase.rawQuery(strsql, null);

        		int num = cursor.getCount();
        		mydatabase.close();
        		return cursor;
        	} catch (Exception e) {
            Log.e("tag:",e.getMessage());
            return null;
        }       
    }
    
    /**
     * Returns true after the insert ran; it returns false when GetDB gives no file or execSQL
     * throws, and the exception is only logged.
     */
    private boolean insertReceivablePayable()
    {   	
    	boolean blreturn = false;
    	String databaseFilename = EACommon.GetDB();

        if (databaseFilename != null) 
        {
	        SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
	        		databaseFilename, null);
	        
	        if (mydatabase.isOpen()) 
	        {
	        	try {
	        		String strsavetypeid;
	        		// Each empty or null numeric field becomes the SQL literal null. For example
	        		// intstate 0, money "8", type "5", no sub-category and attachment "0" give
	        		// values(0,8,5,null,?,?,?,0).
	        		if (strtypeid == null || strtypeid.length() == 0)
	        			strsavetypeid = "null";
	        		else
	        			strsavetypeid = strtypeid;
	        		
	        		String strsavesontypeid;
	        		if (strsontypeid == null || strsontypeid.length() == 0)
	        			strsavesontypeid = "null";
	        		else
	        			strsavesontypeid = strsontypeid;
	        			
	        		
	        		String strsavemoney;
	        		if (strmoney == null || strmoney.length() == 0)
	        			strsavemoney = "null";
	        		else
	        			strsavemoney = strmoney;
	        		
	        		String strsaveattachment;
	        		if (strAttachment == null || strAttachment.length() == 0)
	        			strsaveattachment = "null";
	        		else
	        			strsaveattachment = strAttachment;
	        		
	        		// the text values are bound as parameters
	        		String strsqlupdateinfo = "insert into TBL_ReceivablePayable (TRP_ReceivablePayableType,TRP_Money,TRP_GatheringPaymentTypeId,TRP_GatheringPaymentTypeDetailId,TRP_Explanation,TRP_Date,TRP_CustomerId,TRP_Attachment) values(" + intstate + "," + strsavemoney + ","+ strsavetypeid + "," + strsavesontypeid + ",?,?,?," + strsaveattachment + ")";
	        	
	    			// The remark, the padded date and the customer id are bound in that order to
	    			// the three ? placeholders.
	    			mydatabase.execSQL(strsqlupdateinfo, new Object[] { strremark, strgetpaydate, strcustomerid });
	    			mydatabase.close();
	    			blreturn = true;
	        	} catch (Exception e) {
	        		Log.e("tag:",e.getMessage());
	        	} 
	        }
	        else
	        {
	        	blreturn = true;
	        }
        }
		return blreturn;
	}
        
    /**
     * Only result codes 2, -1 and 3 are handled, and every handled case needs a non-null data
     * intent. Each copies the returned extras into bundedata and sets strctrlflag, which triggers
     * onStart's restore branch.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (resultCode)
		{
			// For result code 2, a "quxiao" of "bianji" resets the currency to RMB with rate "1";
			// any other value takes the returned rate code, rate and "strmoney" amount.
			case 2:
			{
				bundedata = data.getExtras();
				String strmvalue = bundedata.getString("money");
				streditmoneyflag = bundedata.getString("moneyflag");
				strctrlflag = bundedata.getString("controlflag");

	            strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
	            streditmoneyshow =strmoney;

	            strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
	            
	            strquxiao =  bundedata.getString("quxiao");
	            
	            
	            String strratecode = bundedata.getString("sendratcode");
		        String strtemprate = bundedata.getString("sendrate");

	            if (strquxiao.equals("bianji"))
	            {
	            	 strRateName = "RMB";
	    		     strnewrate = "1";
	            }
	            else
	            {
	            	strRateName = strratecode;
	 		        strnewrate = strtemprate;
	 		        
	 		        String strtempm = bundedata.getString("strmoney");
	 		        strmoney = FormatMoney.getFormatMoneyNoSymbol(strtempm);
	 	            streditmoneyshow =  FormatMoney.getFormatMoneyNoSymbol(strtempm);
	 	            strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strtempm);
	            }
	            
				break;
		    }
			
			// For result code -1 (RESULT_OK), "selectrate" equal to "yes" takes
			// "ratcode"/"newrate", and otherwise the "sendratcode"/"sendrate" echoed back; the
			// amount comes from "strmoney".
			case -1:
			{
	        	Bundle b = data.getExtras();
			    String strvalue = b.getString("ratcode");
			    String strrate = b.getString("newrate");
		        
		        bundedata = data.getExtras();
		        String strmvalue = bundedata.getString("strmoney");
		        streditmoneyflag = bundedata.getString("moneyflag");
		        strctrlflag = bundedata.getString("controlflag");
		        
	            strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
	            streditmoneyshow =strmoney;
	            
	            strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
		        
	            strquxiao =  bundedata.getString("quxiao");
	            
		        String isselect = bundedata.getString("selectrate");
		       		        
		        String strratecode = bundedata.getString("sendratcode");
		        String strtemprate = bundedata.getString("sendrate");
		        
		        if (isselect.equals("yes"))
		        {
		        	strRateName = strvalue;
		        	strnewrate = strrate;
		        }
		        else
		        {
		        	strRateName = strratecode;
		        	strnewrate = strtemprate;
		        }
		        
			    break;
			}
			
			// For result code 3 only the amount and the flags are taken; strsumsavemoney and the
			// rate fields keep their previous values.
			case 3:
			{
				bundedata = data.getExtras();
				String strmvalue = bundedata.getString("money");
				streditmoneyflag = bundedata.getString("moneyflag");
				strctrlflag = bundedata.getString("controlflag");

	            strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
	            streditmoneyshow =strmoney;

			    break;
			}
		}
	}
    
	/**
	 * Launches Cal with request code 3 and the full form state; unlike showcomputer it sends no
	 * rate keys, and xinzengflag "" makes onStart restore the lists from the returned Bundle.
	 */
	private void showjine()
	{
		Intent intent = new Intent();   
		intent.setClass(this, Cal.class); 
		Bundle bundle = new Bundle();
		bundle.putString("controlflag", "randpmoney");
		bundle.putInt("intstate", intstate);
    	bundle.putString("strmoney",strmoney);
    	bundle.putString("strtypeid", strtypeid);
    	bundle.putString("strtemptypename", strtemptypename);
    	bundle.putString("strremark", strremark);
    	bundle.putString("strcustomerid", strcustomerid);
    	bundle.putString("strtempcoustomername", strtempcoustomername);
    	bundle.putString("strAttachment", strAttachment);
    	bundle.putString("strgetpaydate", strgetpaydate);
    	bundle.putString("strsontypeid", strsontypeid);
    	bundle.putString("strtempsontypename", strtempsontypename);
    	bundle.putParcelableArrayList("typedata",(ArrayList) typedata);
    	bundle.putParcelableArrayList("sontypedata",(ArrayList) sontypedata);
    	bundle.putParcelableArrayList("customerdata",(ArrayList) customerdata);
    	bundle.putString("xinzengflag", "");
		intent.putExtras(bundle);
		startActivityForResult(intent,3);
	}
	
	/**
	 * Opens a date picker on the current strgetpaydate, where the month is converted to the
	 * picker's zero-based value; it is used when a save fails the date window check.
	 */
	private void showriqi()
	{
		SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
		int year = Integer.parseInt(strgetpaydate.substring(0, 4));
		int month = Integer.parseInt(strgetpaydate.substring(5, 7))-1;
		int day = Integer.parseInt(strgetpaydate.substring(8, 10));
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picked date is first written unpadded into txt_riqi and then read
						// back and parsed, so the display briefly holds the dash form.
						txt_riqi.setText(Integer.toString(year)
								+ "-" + Integer.toString(monthOfYear + 1) + "-"
								+ Integer.toString(dayOfMonth));
						SimpleDateFormat datef = new SimpleDateFormat(
								"yyyy-MM-dd");
						Calendar c = Calendar.getInstance();
						
						SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
				        Date dateEnd = null;  
				        String now = txt_riqi.getText().toString();
				        
				        Cursor csdate = Getzhangtaoriqi();
				        csdate.moveToFirst();
				        String strZTQYR = csdate.getString(0);
				        	
				        Date datezt = null;
				        int intkjyear = 0;
						try {
							datezt = sf.parse(strZTQYR);
							// Date.getYear counts from 1900, so adding 1900 gives the calendar
							// year of the accounting start date.
							intkjyear = datezt.getYear() + 1900;
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						
						Cursor csrange = GetRangeMonth();
						csrange.moveToFirst();
						String strfirstm = csrange.getString(0);
						
						// Window of allowed dates: with accounting year Y and range month 3 it
						// runs from Y-3-01 to Y-12-31; the lenient parser accepts the unpadded
						// month.
						String strbeginyear =  intkjyear + "-" + strfirstm + "-" +"01";

						String strkjyear = String.valueOf(intkjyear) + "-" +"12"+"-"+"31";
						
						Date dateendyear = null;
						Date datebegindate =null;
										
				        
				        try {
				        	dateendyear = sf.parse(strkjyear);
				        	
				        	dateEnd = sf.parse(now);
							
				        	datebegindate = sf.parse(strbeginyear);
				        	
							// A date outside the window restores the previous display from the
							// unchanged strgetpaydate; only a date inside it is stored, padded,
							// and shown.
							if(dateEnd.getTime() < datebegindate.getTime())
							{
		  						DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
		  						
		  						String strtempdate = strgetpaydate.substring(0, 4) + "年" +
					 		 		strgetpaydate.substring(5, 7)+"月"+
					 		 		strgetpaydate.substring(8, 10)+"日";
		  						txt_riqi.setText(strtempdate);
				        	}
							else if(dateEnd.getTime() > dateendyear.getTime())
							{
		  						DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
		  						
		  						String strtempdate = strgetpaydate.substring(0, 4) + "年" +
					 		 		strgetpaydate.substring(5, 7)+"月"+
					 		 		strgetpaydate.substring(8, 10)+"日";
		  						txt_riqi.setText(strtempdate);
				        	}
				        				        	
				        	else
							{
				        		strgetpaydate = datef.format(dateEnd);
				        		String strtempdate = strgetpaydate.substring(0, 4) + "年" +
					 		 		strgetpaydate.substring(5, 7)+"月"+
					 		 		strgetpaydate.substring(8, 10)+"日";
					 		 	txt_riqi.setText(strtempdate);
							}
						} catch (Exception e) {
						}
					}
				}, year, month, day);
		datePickerDialog.show();
	}
	
	/**
	 * Shows the category dialog, then sizes its window; the size is applied after show so that it
	 * takes effect on the window now on screen.
	 */
	private void showleibie()
	{
		if (screenWidth==320&&screenHeigth ==480)
    	{
    		typedg.show();
    		typedg.getWindow().setLayout(300, 411);
    	}
    	else if (screenWidth==480&&screenHeigth ==800)
    	{
    		typedg.show();
    		typedg.getWindow().setLayout(400, 611);
    	}
    	else
    	{
    		typedg.show();
    		typedg.getWindow().setLayout(600, 811);
    	}
	}
	
	/**
	 * Opens the sub-category dialog only once a category is chosen, first warning when the loaded
	 * list is empty; the dialog still opens so that its add button stays reachable.
	 */
	private void showzileibie()
	{
		if (strtypeid != null && strtypeid.length()!= 0)
		{
			if (sontypeadapter.getCount()<=0)
			{
				DisplayToast("[" + strtemptypename + "]类别下无子类别，可以点击“新增”新增子类别来细分该类别。");
			}
			
			if (screenWidth==320&&screenHeigth ==480)
	    	{
	    		sontypedg.show();
	    		sontypedg.getWindow().setLayout(300, 411);
	    	}
	    	else if (screenWidth==480&&screenHeigth ==800)
	    	{
	    		sontypedg.show();
	    		sontypedg.getWindow().setLayout(400, 611);
	    	}
	    	else
	    	{
	    		sontypedg.show();
	    		sontypedg.getWindow().setLayout(600, 811);
	    	}
		}
	    else
	    {
	    	DisplayToast("请先输入类别");
	    }
	}
	
	/**
	 * Same remark editor as btn_summary_click but without the 30-character length watcher.
	 */
	private void showzhaiyao()
	{
		LayoutInflater factory = LayoutInflater.from(this);
		final View DialogView = factory.inflate(R.layout.editremark, null); 
		EditText txt_newname = (EditText) DialogView.findViewById(R.id.zybj_txt_zy);
		txt_newname.setText(strremark);
		
		AlertDialog dlg = new AlertDialog.Builder(this)
		.setTitle("编辑摘要")
		.setView(DialogView)
		.setPositiveButton("确定", 
			new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					EditText txt_newname = (EditText) DialogView.findViewById(R.id.zybj_txt_zy);
					strremark = txt_newname.getText().toString().trim();	
					if (strremark.length()!=0)
					{
						txt_zhaiyao.setText(strremark);
					}
					else
					{
						txt_zhaiyao.setText("");
					}
				}
			})
		.setNegativeButton("取消", 
			new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
		.create();
		
		dlg.show();
		
		// After intyanchi milliseconds the timer toggles the soft keyboard so that it appears for
		// the dialog's text field; cancelling the Timer inside run ends its thread after this
		// single use.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					Log.e("TAG", "run");
					InputMethodManager inputMethodManager = (InputMethodManager) btn_summary
							.getContext().getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, intyanchi);
	}
    
	
	/**
	 * Deletes the bill html file for the current account month, at DATABASE_PATH/MyData/<account
	 * name>/<first four characters of the account year>/html/bill/BILL_<month>.html, for example
	 * BILL_3.html for month 3; all errors are only printed.
	 */
	private void DelBillByMonth()
    {
    	try
    	{
	    	int intdelm = EACommon.GetAccountMonth();
	        String strdelyear = EACommon.GetAccountYear().substring(0,4);
	        String strdbztmc = EACommon.GetAccountName();
	        String strdelbillf =  DATABASE_PATH + "/"+PATH_USE+"/"
					+ strdbztmc + "/" + strdelyear + "/"
					+ "html" + "/" + "bill" + "/" + "BILL_"
					+ intdelm + ".html";
	        
	        File dlfl = new File(strdelbillf);
	        
	        if (dlfl.exists())
	        {
	        	deletethenFile(dlfl);
	        }
    	}
    	catch (Exception e) {
    		e.printStackTrace();
		}
    }
	
	/**
	 * Deletes a file, or a folder with all its contents depth-first, so that each folder is empty
	 * before its own delete call.
	 */
	private void deletethenFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deletethenFile(files[i]);
				}
			}
			file.delete();
		} else {
			System.out.println("所删除的文件不存在！" + '\n');
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press that is not a key repeat returns the caller's extras with result code 4 and
		// finishes. Returning false leaves every key event unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (bdsavedata != null) {
			    Intent intent = new Intent();
			    intent.putExtras(bdsavedata);
			    setResult(4, intent);  
			}
			this.finish();
		}
		return false;
	}
	 
	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
    
	/**
	 * Draws each customer row from customerdata with its name and a radio image, blue for "img"
	 * "1" and black otherwise; getItem hands out the live map, which the selection code then
	 * mutates.
	 */
	public class CustomerAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public CustomerAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return customerdata.size();
		}

		@Override
		public Object getItem(int position) {
			return customerdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused.
			View myView = inflater.inflate(R.layout.selectcustomerlist, null);
			TextView txttype = (TextView) myView.findViewById(R.id.khxz_list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.khxz_list_radioImg);

			String strtat = (String) customerdata.get(position).get("CTM_Name");
			txttype.setText(strtat);
	        
			if (((String) customerdata.get(position).get("img")).equals("0"))
			{
				txtimg.setBackgroundResource(R.drawable.black);
			}
			else
			{
				txtimg.setBackgroundResource(R.drawable.blue);
			}				
	        
			return myView;
		}
	}

	/**
	 * Category list adapter over typedata; it uses the same radio image rule as CustomerAdapter.
	 */
	public class TypeAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public TypeAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return typedata.size();
		}

		@Override
		public Object getItem(int position) {
			return typedata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.selecttypelist, null);
			TextView txttype = (TextView) myView.findViewById(R.id.lxxz_list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.lxxz_list_radioImg);
			
			String strtat = (String) typedata.get(position).get("GPT_GatheringPaymentTypeName");
			txttype.setText(strtat);
	        
			if (((String) typedata.get(position).get("img")).equals("0"))
			{
				txtimg.setBackgroundResource(R.drawable.black);
			}
			else
			{
				txtimg.setBackgroundResource(R.drawable.blue);
			}				
	        
			return myView;
			

		}
	}

	/**
	 * Sub-category list adapter over sontypedata; it reuses the category row layout and the same
	 * radio image rule.
	 */
	public class SonTypeAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public SonTypeAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return sontypedata.size();
		}

		@Override
		public Object getItem(int position) {
			return sontypedata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.selecttypelist, null);
			TextView txttype = (TextView) myView.findViewById(R.id.lxxz_list_text_show);
			ImageView txtimg = (ImageView) myView.findViewById(R.id.lxxz_list_radioImg);
			
			String strtat = (String) sontypedata.get(position).get("GPT_GatheringPaymentTypeDetailName");
			txttype.setText(strtat);
	        
			if (((String) sontypedata.get(position).get("img")).equals("0"))
			{
				txtimg.setBackgroundResource(R.drawable.black);
			}
			else
			{
				txtimg.setBackgroundResource(R.drawable.blue);
			}				
	        
			return myView;
			

		}
	}

    /**
     * Fades the keypad out over 500 ms and clears blishow.
     */
    public void dismissPassWdPadView() {
		Animation animation = new AlphaAnimation(1, 0);
		animation.setDuration(500);
		passwdview.setAnimation(animation);
		passwdview.setVisibility(View.INVISIBLE);
		blishow = false;
	}

	/**
	 * Fades the keypad in over 500 ms and sets blishow.
	 */
	private void showPassWdPadView() {
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(500);
		passwdview.setAnimation(animation);
		passwdview.setVisibility(View.VISIBLE);
		blishow = true;
	}
	
	/**
	 * Opens Cal with request code 3 and the full form state plus the current rate code and rate,
	 * so that the currency choice survives the round trip.
	 */
	private void showcomputer()
	{
		Intent intent = new Intent();   
		intent.setClass(this, Cal.class); 
		Bundle bundle = new Bundle();
		bundle.putString("controlflag", "randpmoney");
		bundle.putInt("intstate", intstate);
    	bundle.putString("strmoney",strmoney);
    	bundle.putString("strtypeid", strtypeid);
    	bundle.putString("strtemptypename", strtemptypename);
    	bundle.putString("strremark", strremark);
    	bundle.putString("strcustomerid", strcustomerid);
    	bundle.putString("strtempcoustomername", strtempcoustomername);
    	bundle.putString("strAttachment", strAttachment);
    	bundle.putString("strgetpaydate", strgetpaydate);
    	bundle.putString("strsontypeid", strsontypeid);
    	bundle.putString("strtempsontypename", strtempsontypename);
    	bundle.putParcelableArrayList("typedata",(ArrayList) typedata);
    	bundle.putParcelableArrayList("sontypedata",(ArrayList) sontypedata);
    	bundle.putParcelableArrayList("customerdata",(ArrayList) customerdata);
    	bundle.putString("xinzengflag", "");
    	bundle.putString("sendratcode", strRateName);
        bundle.putString("sendrate",strnewrate);
		intent.putExtras(bundle);
		startActivityForResult(intent,3);
	}

	/**
	 * Leaves for SortSonManager with the form state, the current category id under "fuleibie" and
	 * xinzengflag "new", so that the sub-categories reloaded from the database on return include
	 * the new row.
	 */
	private View.OnClickListener btn_sontype_xinzeng_click = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();   
			intent.setClass(AddReceivablePayableForm.this, SortSonManager.class); 
			Bundle bundle = new Bundle();
			bundle.putString("controlflag", "randpmoney");
			bundle.putInt("intstate", intstate);
	    	bundle.putString("strmoney",strmoney);
	    	bundle.putString("strtypeid", strtypeid);
	    	bundle.putString("strtemptypename", strtemptypename);
	    	bundle.putString("strremark", strremark);
	    	bundle.putString("strcustomerid", strcustomerid);
	    	bundle.putString("strtempcoustomername", strtempcoustomername);
	    	bundle.putString("strAttachment", strAttachment);
	    	bundle.putString("strgetpaydate", strgetpaydate);
	    	bundle.putString("money",strmoney);
	    	bundle.putString("moneyflag", "");
	    	bundle.putString("strsontypeid", strsontypeid);
	    	bundle.putString("strtempsontypename", strtempsontypename);
	    	bundle.putParcelableArrayList("typedata",(ArrayList) typedata);
	    	bundle.putParcelableArrayList("sontypedata",(ArrayList) sontypedata);
	    	bundle.putParcelableArrayList("customerdata",(ArrayList) customerdata);
	    	bundle.putString("xinzengflag", "new");
	    	bundle.putString("fuleibie", strtypeid);
			intent.putExtras(bundle);
			startActivityForResult(intent,3);
			sontypedg.cancel();
		}
	};
	
	/**
	 * Opens numSelectRate with request code 0, the form state, the current rate and "quxiao" set
	 * to "quxiao"; its answer is handled by the result-code cases in onActivityResult.
	 */
	private void showselectratelist(){
		Intent intent = new Intent();   
		intent.setClass(this, numSelectRate.class); 
		Bundle bundle = new Bundle();
		bundle.putString("controlflag", "randpmoney");
		bundle.putInt("intstate", intstate);
    	bundle.putString("strmoney",strmoney);
    	bundle.putString("strtypeid", strtypeid);
    	bundle.putString("strtemptypename", strtemptypename);
    	bundle.putString("strremark", strremark);
    	bundle.putString("strcustomerid", strcustomerid);
    	bundle.putString("strtempcoustomername", strtempcoustomername);
    	bundle.putString("strAttachment", strAttachment);
    	bundle.putString("strgetpaydate", strgetpaydate);
    	bundle.putString("strsontypeid", strsontypeid);
    	bundle.putString("strtempsontypename", strtempsontypename);
    	bundle.putParcelableArrayList("typedata",(ArrayList) typedata);
    	bundle.putParcelableArrayList("sontypedata",(ArrayList) sontypedata);
    	bundle.putParcelableArrayList("customerdata",(ArrayList) customerdata);
    	bundle.putString("xinzengflag", "");
    	bundle.putString("sendratcode", strRateName);
        bundle.putString("sendrate",strnewrate);
        bundle.putString("quxiao", "quxiao");
		intent.putExtras(bundle);
		startActivityForResult(intent,0);
	}
	
	private OnClickListener btn_customer_quxiao_click = new OnClickListener(){

		public void onClick(View v) {
			customerdg.cancel();
		}
		
	};
	
	private OnClickListener btn_type_quxiao_click = new OnClickListener(){

		public void onClick(View v) {
			typedg.cancel();
		}
		
	};
	
	/**
	 * Behaves like showzileibie, except that with no category chosen it also opens the category
	 * dialog right after the toast.
	 */
	private OnClickListener btn_sonsort_click = new OnClickListener() {

		public void onClick(View v) {
			if (strtypeid != null && strtypeid.length()!= 0)
			{
				if (sontypeadapter.getCount()<=0)
				{
					DisplayToast("[" + strtemptypename + "]类别下无子类别，可以点击“新增”新增子类别来细分该类别。");
				}
				
				if (screenWidth==320&&screenHeigth ==480)
		    	{
		    		sontypedg.show();
		    		sontypedg.getWindow().setLayout(300, 411);
		    	}
		    	else if (screenWidth==480&&screenHeigth ==800)
		    	{
		    		sontypedg.show();
		    		sontypedg.getWindow().setLayout(400, 611);
		    	}
		    	else
		    	{
		    		sontypedg.show();
		    		sontypedg.getWindow().setLayout(600, 811);
		    	}
			}
		    else
		    {
		    	DisplayToast("请选择类别");
		    	showleibie();
		    }
		}
	};
	
	/**
	 * Swaps the button background while it is pressed; returning false lets the click listener
	 * still fire.
	 */
	private OnTouchListener btn_sonsort_touch = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				btn_sonsort.setBackgroundResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_sonsort.setBackgroundResource(R.drawable.zhgl0201);
				break;
			}
			return false;
		}
	};
	
	private OnClickListener btn_sontype_quxiao_click = new OnClickListener(){

		public void onClick(View v) {
			sontypedg.cancel();
		}
		
	};
	
	/**
	 * Moves the radio mark from the old row to the tapped row, then copies that row's id and name
	 * and closes the dialog; tapping the blank placeholder row sets both the id and the name to
	 * "".
	 */
	private OnItemClickListener lv_selsontype_itemclick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ChangeSonTypeRadioImg(intsontypeselected,false);
			ChangeSonTypeRadioImg(position,true);
		
			intsontypeselected = position;
			if (sontypeadapter.getCount()>0)
			{			
				strsontypeid = (String) sontypedata.get(intsontypeselected).get("GPT_GatheringPaymentTypeDetailId");
				if (strsontypeid.length()!=0)
				{
					String strname = (String) sontypedata.get(intsontypeselected).get("GPT_GatheringPaymentTypeDetailName");
					strtempsontypename = (String) sontypedata.get(intsontypeselected).get("GPT_GatheringPaymentTypeDetailName");
					txt_sontype_show.setText(strname);
		
					sontypedg.cancel();
				}
				else
				{
					String strname = (String) sontypedata.get(intsontypeselected).get("GPT_GatheringPaymentTypeDetailName");
					strtempsontypename = (String) sontypedata.get(intsontypeselected).get("GPT_GatheringPaymentTypeDetailName");
					txt_sontype_show.setText(strname);
		    	
					sontypedg.cancel();
				}
			}
			else
			{
		    	DisplayToast("没有类别信息");
		    	sontypedg.cancel();
			}
		}
	};
	
	/**
	 * Edits the attachment count in a dialog; the text watcher keeps the input to three
	 * characters, and confirming stores the whole-number part of what was typed.
	 */
	private OnClickListener btn_danjuhao_click = new OnClickListener() {
		public void onClick(View v) {
			LayoutInflater factory = LayoutInflater.from(AddReceivablePayableForm.this);
			final View DialogView = factory.inflate(R.layout.edittratdlg, null); 
			EditText txt_newname = (EditText) DialogView.findViewById(R.id.hlbj_txt_rateinfo);
			
			txt_newname.setText(strAttachment);
			
			txt_newname.addTextChangedListener(new TextWatcher() {
			    private boolean isEdit = true;   // 改变文本框 
			    // 记录改变前的文本 
			    private CharSequence temp;
			     
			    @Override  
			    public void beforeTextChanged(CharSequence s, int start,int count, int after) {     
			        temp = s;
			    } 

			    @Override     
			    public void onTextChanged(CharSequence s, int start, int before,int count) {     

			    	if (!isEdit) { 
		    	        //定位光标 
		    	        Editable etext = txt_newname.getText(); 
		    	        Selection.setSelection(etext, etext.length()); 
		    	    } 
			    } 
 
			    
			    @Override     
			    public void afterTextChanged(Editable s) {     
			    	// Once the text is longer than three characters, the last character is deleted
			    	// and the text set again; isEdit false then makes onTextChanged move the
			    	// cursor to the end.
			    	if (temp.length() > 3) {
			    		isEdit = false;
			    		s.delete(temp.length() - 1, temp.length());
			    	    txt_newname.setText(s);
			    	}
			    } 
			});	
			
			
			AlertDialog dlg = new AlertDialog.Builder(AddReceivablePayableForm.this)
			.setTitle("编辑单据数")
			.setView(DialogView)
			.setPositiveButton("确定", 
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText txt_newname = (EditText) DialogView.findViewById(R.id.hlbj_txt_rateinfo);
						String strinput = txt_newname.getText().toString().trim();
						if (strinput.length() != 0)
						{
							// Parses the input as a double and floors it, so "2.7" becomes "2"; an
							// empty input falls through to "0".
							double db = Double.valueOf(strinput);
							
							int b = (int) Math.floor(db);
							
							strAttachment = String.valueOf(b);
						}
						else
						{
							strAttachment = "";
						}

				        if (strAttachment.length()!=0)
				        {
				        	String strtempmoney = strAttachment;
					        txt_danjuhao.setText(strtempmoney);
				        }
				        else
				        {
				        	strAttachment = "0";
				        	txt_danjuhao.setText(strAttachment);
				        }
					}
				})
			.setNegativeButton("取消", 
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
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
						InputMethodManager inputMethodManager = (InputMethodManager) btn_danjuhao
								.getContext().getSystemService(INPUT_METHOD_SERVICE);
						inputMethodManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, intyanchi);


		}
	};
	
	/**
	 * Validates and saves the entry. A missing or non-positive amount reopens the amount screen, a
	 * date outside the window reopens the date picker, and a missing category or sub-category
	 * reopens its dialog; otherwise the row is inserted and the screen finishes.
	 */
	private OnClickListener btn_save_click = new OnClickListener() {
		public void onClick(View v) {
	    	if (strmoney == null || strmoney.length()==0)
	    	{
	    		DisplayToast("金额不能为空");
	    		showjine();
	    	}
	    	else
	    	{
	    		Double intcheckmoney = Double.valueOf(strmoney);
	    		if (intcheckmoney <=0)
	    		{
	    			DisplayToast("金额不能负数且不能为0");
	    			showjine();
	    		}
	    		else
	    		{
	    			//if not rmb
	    			 if (strRateName.equals("RMB"))
		    	        {
	    				 strmoney = strsumsavemoney;
	    	        }
	    			 else
	    			 {
	    				 Double dstr = Double.parseDouble(strsumsavemoney) / Double.parseDouble(strnewrate);
		    			 String strtemp= String.valueOf(dstr);
		    			 strmoney = strtemp ;
	    			 }
	    			 
	    			 
	    			//date
	    			 
	    			 SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");  
	    			
	    		     Cursor csdate = Getzhangtaoriqi();
	    		     csdate.moveToFirst();
	    		     
	    		     String strZTQYR = csdate.getString(0);
	    			
	    			 int intkjyear = 0;
	    			 Date datezt = null;
					try {
						// Uses the same window rule as the date pickers: from the first day of the
						// range month of the accounting year to 31 December of that year.
						datezt = sf.parse(strZTQYR);
						intkjyear = datezt.getYear() + 1900;
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					
					Cursor csrange = GetRangeMonth();
					csrange.moveToFirst();
					String strfirstm = csrange.getString(0);
					
					String strbeginyear =  intkjyear + "-" + strfirstm + "-" +"01";

					String strkjyear = String.valueOf(intkjyear) + "-" +"12"+"-"+"31";
					

					Date dateEnd = null;
						
					Date dateendyear = null;
					Date datebegindate =null;
					
			        try {
			        	dateendyear = sf.parse(strkjyear);
			        	
			        	datebegindate = sf.parse(strbeginyear);
						
			        	dateEnd = sf.parse(strgetpaydate);
						
						if(dateEnd.getTime() < datebegindate.getTime())
						{
	  						DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
	  						showriqi();
	  						return;
			        	}
						else if(dateEnd.getTime() > dateendyear.getTime())
						{
	  						DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
	  						showriqi();
	  						return;
			        	}
			        				        	
					} catch (ParseException e) {
						e.printStackTrace();
					}
			        
					if (strtypeid == null || strtypeid.length()==0)
			    	{
			    		DisplayToast("请选择类别");
			    		showleibie();
			    	}
			    	else
			    	{
			    		// A sub-category is required only when the loaded list has rows; with the
			    		// placeholder or an empty list loaded from a category, the entry saves
			    		// without one.
			    		if (sontypeadapter.getCount()>0)
				    	{
			    			if (strsontypeid == null || strsontypeid.length()==0)
					    	{
			    				DisplayToast("请选择子类别");
			    	    		showzileibie();
					    	}
			    			else
			    			{
			    				if (strAttachment == null || strAttachment.length()==0)
						    	{
			    					strAttachment = "0";
						    	}
			    				if (strcustomerid == null || strcustomerid.length()==0)
						    	{
			    					strcustomerid = "";
						    	}
			    				
			    				
			    				
			    				if (insertReceivablePayable())
			    				{	    				    					
			    					// Without "liushui" the caller's own extras go back with code
			    					// 4; otherwise code 11 returns RunACCid 7, the saved date and
			    					// Danju "3".
			    					if (strisliushui == null)
			    					{
			    						
			    						if (bdsavedata != null) {
			    						    Intent intent = new Intent();
			    						    intent.putExtras(bdsavedata);
			    						    setResult(4, intent);  
			    						}
			    					}
			    					else
			    					{
			    						Intent intent = new Intent();
			    				    	Bundle blliushui = new Bundle();
			    				    	blliushui.putInt("RunACCid", 7);
			    				    	blliushui.putString("RunDTitle", strgetpaydate);
			    				    	blliushui.putString("Danju", "3");
			    						intent.putExtras(blliushui);
			    						setResult(11, intent); 			    						
			    					}

	 									DisplayToast("新增成功");
	 									
		    							// After a successful insert, the month's bill html file is
		    							// deleted before finishing.
		    							DelBillByMonth();
	 									finish();
	    							}
	    							else
	    							{
	    								DisplayToast("新增失败");
	    							}
				    			}
			    		}
			    		else
				    	{
					    	if (strAttachment == null || strAttachment.length()==0)
					    	{
					    		strAttachment = "0";
					    	}
					    	if (strcustomerid == null || strcustomerid.length()==0)
					    	{
					    		strcustomerid = "";
					    	}
					    	
					    	if (insertReceivablePayable())
					    	{	    				    				
			    				if (strisliushui == null)
			    				{			    					
			    					if (bdsavedata != null) {
			    					    Intent intent = new Intent();
			    					    intent.putExtras(bdsavedata);
			    					    setResult(4, intent);  
			    					}
			    				}
			    				else
			    				{
			    					Intent intent = new Intent();
			    			    	Bundle blliushui = new Bundle();
			    			    	blliushui.putInt("RunACCid", 7);
			    			    	blliushui.putString("RunDTitle", strgetpaydate);
			    			    	blliushui.putString("Danju", "3");
			    					intent.putExtras(blliushui);
			    					setResult(11, intent); 			    						
			    				}
				    		
				    			DisplayToast("新增成功");
				    			
				    			DelBillByMonth();
								finish();
				    		}
				    		else
				    		{
				    			DisplayToast("新增失败");
				    		}
				    		
				    	}
			    	}
		    	}
	    	}
		}
	};

	/**
	 * Date button handler: it opens the picker on the current date and accepts only dates inside
	 * the accounting window, using the same check as showriqi.
	 */
	private OnClickListener btn_newdate_click = new OnClickListener() {
		public void onClick(View v) {
					
			SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
			int year = Integer.parseInt(strgetpaydate.substring(0, 4));
			int month = Integer.parseInt(strgetpaydate.substring(5, 7))-1;
			int day = Integer.parseInt(strgetpaydate.substring(8, 10));
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					AddReceivablePayableForm.this, new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							txt_riqi.setText(Integer.toString(year)
									+ "-" + Integer.toString(monthOfYear + 1) + "-"
									+ Integer.toString(dayOfMonth));							
							SimpleDateFormat datef = new SimpleDateFormat(
									"yyyy-MM-dd");
							Calendar c = Calendar.getInstance();
							
							SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					        Date dateEnd = null;  
					        String now = txt_riqi.getText().toString();
					        
					        Cursor csdate = Getzhangtaoriqi();
						     csdate.moveToFirst();
						     
						     String strZTQYR = csdate.getString(0);
					        	
					        int intkjyear = 0;
					        Date datezt = null;
							try {
								datezt = sf.parse(strZTQYR);
								intkjyear = datezt.getYear() + 1900;
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							
							Cursor csrange = GetRangeMonth();
							csrange.moveToFirst();
							String strfirstm = csrange.getString(0);
							
							String strbeginyear =  intkjyear + "-" + strfirstm + "-" +"01";

					      	 
					        try {						        	
					        	String strkjyear = String.valueOf(intkjyear) + "-" +"12"+"-"+"31";
								
					        	Date dateendyear = sf.parse(strkjyear);
								
					        	dateEnd = sf.parse(now);
								
								Date datebegindate = sf.parse(strbeginyear);
								
								if(dateEnd.getTime() < datebegindate.getTime())
								{
			  						DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
			  						
			  				        String strtempdate =  strgetpaydate.substring(0, 4) + "年" +
				     						 		strgetpaydate.substring(5, 7)+"月"+
				     						 		strgetpaydate.substring(8, 10)+"日";
				     						 	txt_riqi.setText(strtempdate);
					        	}
								else if(dateEnd.getTime() > dateendyear.getTime())
								{
			  						DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
			  						String strtempdate =  strgetpaydate.substring(0, 4) + "年" +
				     						 		strgetpaydate.substring(5, 7)+"月"+
				     						 		strgetpaydate.substring(8, 10)+"日";
				     						 	txt_riqi.setText(strtempdate);
					        	}
								else
								{
									strgetpaydate = datef.format(dateEnd);
				  						String strtempdate = strgetpaydate.substring(0, 4) + "年" +
				     						 		strgetpaydate.substring(5, 7)+"月"+
				     						 		strgetpaydate.substring(8, 10)+"日";
				     						 	txt_riqi.setText(strtempdate);					         		 	
								}				        		
					        	
							} catch (Exception e) {
								
							}

						}
					}, year, month, day);
			datePickerDialog.show();
		}	

	};
	
	
	/**
	 * Alternative date handler that rejects dates after today or before the accounting start date,
	 * resetting to today in both cases; it stores the picked date before checking it.
	 */
	private OnClickListener btn_date_click = new OnClickListener() {
		public void onClick(View v) {
					
			SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
			int year = Integer.parseInt(strgetpaydate.substring(0, 4));
			int month = Integer.parseInt(strgetpaydate.substring(5, 7))-1;
			int day = Integer.parseInt(strgetpaydate.substring(8, 10));
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					AddReceivablePayableForm.this, new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							txt_riqi.setText(Integer.toString(year)
									+ "-" + Integer.toString(monthOfYear + 1) + "-"
									+ Integer.toString(dayOfMonth));							
							SimpleDateFormat datef = new SimpleDateFormat(
									"yyyy-MM-dd");
							Calendar c = Calendar.getInstance();
							// 获取年份
							int mYear = c.get(Calendar.YEAR);
							// 获取月份
							int mMonth = c.get(Calendar.MONTH);
							// 获取日份
							int mdate = c.get(Calendar.DATE);
							// NowDate是系统当前的日期
							String strY = String.valueOf(mYear);
							String strM = String.valueOf(mMonth + 1);
							String strD = String.valueOf(mdate);
							String NowDate = strY + "-" + strM + "-" + strD;
							
							SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					        Date dateBegin = null;  
					        Date dateEnd = null;  
					        String now = txt_riqi.getText().toString();
					        
					        Cursor csdate = Getzhangtaoriqi();
						     csdate.moveToFirst();
						     
						     String strZTQYR = csdate.getString(0);
					        	
					        	
							try {						        	
								dateBegin = sf.parse(NowDate);
								
					        	dateEnd = sf.parse(now);
					        	strgetpaydate = datef.format(dateEnd);
								String strtempdate = strgetpaydate.substring(0, 4) + "年" +
				     						 		strgetpaydate.substring(5, 7)+"月"+
				     						 		strgetpaydate.substring(8, 10)+"日";
				     						 	txt_riqi.setText(strtempdate);
								
								Date QYEnd = sf.parse(strZTQYR);
								
								// dateBegin holds today here, so this branch is the one where the
								// picked date is later than today.
								if(dateBegin.getTime() < dateEnd.getTime())
								{
			  						DisplayToast("日期不能晚于当前日期");
			  						strgetpaydate = datef.format(dateBegin);
			  						String strtempdate2 = strgetpaydate.substring(0, 4) + "年" +
					 		 		strgetpaydate.substring(5, 7)+"月"+
					 		 		strgetpaydate.substring(8, 10)+"日";
					 		 		txt_riqi.setText(strtempdate2);
					        	}
								else if(dateEnd.getTime() < QYEnd.getTime())
								{
			  						DisplayToast("日期不能早于账套启用日期");
			  						strgetpaydate = datef.format(dateBegin);
			  						String strtempdate2 = strgetpaydate.substring(0, 4) + "年" +
					 		 		strgetpaydate.substring(5, 7)+"月"+
					 		 		strgetpaydate.substring(8, 10)+"日";
					 		 		txt_riqi.setText(strtempdate2);
					        	}
							} catch (Exception e) {
								
							}

						}
					}, year, month, day);
			datePickerDialog.show();
		}	

	};
	
	/**
	 * Closes the customer dialog and opens CustomerManageForm with the form state and xinzengflag
	 * "new", so that the customer list requeried on return includes a newly added customer.
	 */
	private OnClickListener btn_customer_add_click = new OnClickListener() {
		public void onClick(View v) {
			customerdg.cancel();
			
			Intent intent = new Intent();   
			intent.setClass(AddReceivablePayableForm.this, CustomerManageForm.class); 
			Bundle bundle = new Bundle();
			bundle.putString("controlflag", "randpmoney");
			bundle.putInt("intstate", intstate);
	    	bundle.putString("strmoney",strmoney);
	    	bundle.putString("strtypeid", strtypeid);
	    	bundle.putString("strtemptypename", strtemptypename);
	    	bundle.putString("strremark", strremark);
	    	bundle.putString("strcustomerid", strcustomerid);
	    	bundle.putString("strtempcoustomername", strtempcoustomername);
	    	bundle.putString("strAttachment", strAttachment);
	    	bundle.putString("strgetpaydate", strgetpaydate);
	    	bundle.putString("money",strmoney);
	    	bundle.putString("moneyflag", "");
	    	bundle.putString("strsontypeid", strsontypeid);
	    	bundle.putString("strtempsontypename", strtempsontypename);
	    	bundle.putParcelableArrayList("typedata",(ArrayList) typedata);
	    	bundle.putParcelableArrayList("sontypedata",(ArrayList) sontypedata);
	    	bundle.putParcelableArrayList("customerdata",(ArrayList) customerdata);
	    	bundle.putString("xinzengflag", "new");
			intent.putExtras(bundle);
			startActivityForResult(intent,3);			
		}
	};
	
	/**
	 * Confirms the customer row marked by intcstselected; with the placeholder row marked, the id
	 * becomes "" and the dialog stays open.
	 */
	private OnClickListener btn_customer_queren_click = new OnClickListener() {
		public void onClick(View v) {
			if (cstadapter.getCount()>0)
			{			
				strcustomerid = (String) customerdata.get(intcstselected).get("CTM_Id");
				if (strcustomerid.length()!=0)
				{
					String strname = (String) customerdata.get(intcstselected).get("CTM_Name");
					strtempcoustomername = strname;
					txt_customer_show.setText(strtempcoustomername);
					
					customerdg.cancel();
				}
			}
			else
			{
		    	DisplayToast("没有客户信息");
		    	customerdg.cancel();
			}
		}
	};
	
	/**
	 * Moves the radio mark to the tapped customer, then copies its id and name and closes the
	 * dialog; the placeholder row gives an empty id and the name "(无)".
	 */
	private OnItemClickListener lv_selcustomer_itemclick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ChangeCustomerRadioImg(intcstselected,false);
			ChangeCustomerRadioImg(position,true);
			intcstselected = position;
			
			if (cstadapter.getCount()>0)
			{			
				strcustomerid = (String) customerdata.get(intcstselected).get("CTM_Id");
				if (strcustomerid.length()!=0)
				{
					String strname = (String) customerdata.get(intcstselected).get("CTM_Name");
					strtempcoustomername = strname;
					txt_customer_show.setText(strtempcoustomername);
					
					customerdg.cancel();
				}
				else
				{
					String strname = (String) customerdata.get(intcstselected).get("CTM_Name");
					strtempcoustomername = strname;
					txt_customer_show.setText(strtempcoustomername);
				
					customerdg.cancel();
					
				}
			}
			else
			{
		    	DisplayToast("没有客户信息");
		    	customerdg.cancel();
			}
		}
	};
	
	private OnClickListener btn_customer_click = new OnClickListener() {
		public void onClick(View v) {
			// A count of one means that only the "(无)" placeholder exists, so the dialog opens
			// with a hint to add a customer first.
			if (cstadapter.getCount()<=1)
			{
				DisplayToast("当前无客户信息，请点击“新增”新增客户后再选择客户。");
			}
			
			if (screenWidth==320&&screenHeigth ==480)
	    	{
				customerdg.show();
				customerdg.getWindow().setLayout(300, 411);
	    	}
	    	else if (screenWidth==480&&screenHeigth ==800)
	    	{
	    		customerdg.show();
	    		customerdg.getWindow().setLayout(400, 611);
	    	}
	    	else
	    	{
	    		customerdg.show();
	    		customerdg.getWindow().setLayout(600, 811);
	    	}
		}
	};
	
	/**
	 * Edits the remark in a dialog; the watcher keeps it to 30 characters, and confirming stores
	 * the trimmed text, empty allowed.
	 */
	private OnClickListener btn_summary_click = new OnClickListener() {
		public void onClick(View v) {
			LayoutInflater factory = LayoutInflater.from(AddReceivablePayableForm.this);
			final View DialogView = factory.inflate(R.layout.editremark, null); 
			EditText txt_newname = (EditText) DialogView.findViewById(R.id.zybj_txt_zy);
			txt_newname.setText(strremark);
			
		    txt_newname.addTextChangedListener(new TextWatcher() {
			    private boolean isEdit = true;   // 改变文本框 
			    // 记录改变前的文本 
			    private CharSequence temp;
			     
			    @Override  
			    public void beforeTextChanged(CharSequence s, int start,int count, int after) {     
			        temp = s;
			    } 

			    @Override     
			    public void onTextChanged(CharSequence s, int start, int before,int count) {     

			    	if (!isEdit) { 
		    	        //定位光标 
		    	        Editable etext = txt_newname.getText(); 
		    	        Selection.setSelection(etext, etext.length()); 
		    	    } 
			    } 
 
			    
			    @Override     
			    public void afterTextChanged(Editable s) {     
			    	if (temp.length() > 30) {
			    		isEdit = false;
			    		s.delete(temp.length() - 1, temp.length());
			    	    txt_newname.setText(s);
			    	}
			    } 
			});	    
			
			
			AlertDialog dlg = new AlertDialog.Builder(AddReceivablePayableForm.this)
			.setTitle("编辑摘要")
			.setView(DialogView)
			.setPositiveButton("确定", 
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText txt_newname = (EditText) DialogView.findViewById(R.id.zybj_txt_zy);
						strremark = txt_newname.getText().toString().trim();	
						if (strremark.length()!=0)
						{
							txt_zhaiyao.setText(strremark);
						}
						else
						{
							txt_zhaiyao.setText("");
						}
					}
				})
			.setNegativeButton("取消", 
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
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
						InputMethodManager inputMethodManager = (InputMethodManager) btn_summary
								.getContext().getSystemService(INPUT_METHOD_SERVICE);
						inputMethodManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, intyanchi);
		}
	};
	
	/**
	 * Only a row with a non-empty id is taken, as a tap on it would, sub-types reloaded.
	 * Otherwise the dialog stays open.
	 */
	private OnClickListener btn_type_queren_click = new OnClickListener() {
		public void onClick(View v) {
			if (typeadapter.getCount()>0)
			{			
				strtypeid = (String) typedata.get(inttypeselected).get("GPT_GatheringPaymentTypeId");
				if (strtypeid.length()!=0)
				{
					// Reuses the tap handler for the marked row so that confirming and tapping
					// share one code path; the null parent is never read there.
					lv_seltype_itemclick.onItemClick(null, v, inttypeselected, 0);
				}
			}
			else
			{
		    	DisplayToast("没有类别信息");
		    	typedg.cancel();
			}
		}
	};

	
	/**
	 * Moves the radio mark, and for a row with an id it stores the category, closes the dialog and
	 * reloads its sub-categories. Both branches below then clear the sub-category to "" and "(无)",
	 * so the user must pick one again.
	 */
	private OnItemClickListener lv_seltype_itemclick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ChangeTypeRadioImg(inttypeselected,false);
			ChangeTypeRadioImg(position,true);
			inttypeselected = position;
			
			if (typeadapter.getCount()>0)
			{			
				strtypeid = (String) typedata.get(inttypeselected).get("GPT_GatheringPaymentTypeId");
				if (strtypeid.length()!=0)
				{
					String strname = (String) typedata.get(inttypeselected).get("GPT_GatheringPaymentTypeName");
					strtemptypename = strname;
					txt_type_show.setText(strtemptypename);
					
					typedg.cancel();
					getthesontypeinfo();
		            
		       	 	sontypeadapter.notifyDataSetChanged();
		       	 	intsontypeselected = 0;
		            
		       	 	if (sontypeadapter.getCount()>0)
		       	 	{
		       	 		strsontypeid = "";
		       	 		strtempsontypename = "(无)";
		       	 	}
		       	 	else
		       	 	{
		       	 		strsontypeid = "";
		       	 		strtempsontypename = "(无)";
		       	 	}
		            
		       	 	txt_sontype_show.setText(strtempsontypename);
				}
			}
			else
			{
		    	DisplayToast("没有类别信息");
		    	typedg.cancel();
			}
		}
	};
	
	/**
	 * Sizes the category dialog by the exact screen match, in the same way as showleibie.
	 */
	private OnClickListener btn_sort_click = new OnClickListener() {
		public void onClick(View v) {
			if (screenWidth==320&&screenHeigth ==480)
	    	{
				typedg.show();
				typedg.getWindow().setLayout(300, 411);
	    	}
	    	else if (screenWidth==480&&screenHeigth ==800)
	    	{
	    		typedg.show();
	    		typedg.getWindow().setLayout(400, 611);
	    	}
	    	else
	    	{
	    		typedg.show();
	    		typedg.getWindow().setLayout(600, 811);
	    	}
		}
	};
	
	
	/**
	 * Flips the record kind between 0 and 1, clears the chosen category and reloads the categories
	 * for the new kind, marking row 0 only visually.
	 */
	private OnClickListener btn_state_click = new OnClickListener() {
		public void onClick(View v) {
			if (intstate == 0)
			{
				intstate = 1;
	        	strtypeid = "";
	        	txt_type_show.setText("");  
			}
			else
			{
				intstate = 0;
	        	strtypeid = "";  
	        	txt_type_show.setText("");
	        	
			}
        	
        	getthetypeinfo();
            
			typeadapter.notifyDataSetChanged();
       	 	
       	 	if (typeadapter.getCount()>0)
    		{
    			HashMap<String,Object> typemap = (HashMap<String,Object>) typeadapter.getItem(0);
    			typemap.put("img", "1");
    		}
       	 	
       	 	inttypeselected = 0;
		}
	};
	
	/**
	 * Returns the caller's extras with code 4, when the activity was started with extras, and
	 * closes the form without saving.
	 */
	private OnClickListener btn_back_click = new OnClickListener() {
		public void onClick(View v) {
			if (bdsavedata != null) {
			    Intent intent = new Intent();
			    intent.putExtras(bdsavedata);
			    setResult(4, intent);  
			}
			finish();
		}
	};
	
	private OnClickListener btn_money_click = new OnClickListener() {
		public void onClick(View v) {
			// Toggles the keypad overlay; blishow is also set inside the show and dismiss methods.
			if (!blishow) {
				showPassWdPadView();
				blishow = true;
			} else {
				dismissPassWdPadView();
				blishow = false;
			}
		}
	};
	
	/**
	 * Same return behaviour as btn_back_click, bound to the fanhui button.
	 */
	private OnClickListener FanHui = new OnClickListener() {
		public void onClick(View v) {
			if (bdsavedata != null) {
			    Intent intent = new Intent();
			    intent.putExtras(bdsavedata);
			    setResult(4, intent);  
			}
			finish();
		}
	};
	private OnTouchListener btn_danjuhao_touch = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				btn_danjuhao.setBackgroundResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_danjuhao.setBackgroundResource(R.drawable.zhgl0201);
				break;
			}
			return false;
		}
	};
	
	private OnTouchListener btn_date_touch = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				btn_date.setBackgroundResource(R.drawable.riqi_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_date.setBackgroundResource(R.drawable.riqi_weixuanze);
				break;
			}
			return false;
		}
	};
	
	private OnTouchListener btn_customer_touch = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				btn_customer.setBackgroundResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_customer.setBackgroundResource(R.drawable.zhgl0201);
				break;
			}
			return false;
		}
	};
	
	private OnTouchListener btn_summary_touch = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				btn_summary.setBackgroundResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_summary.setBackgroundResource(R.drawable.zhgl0201);
				break;
			}
			return false;
		}
	};
	
	private OnTouchListener btn_sort_touch = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				btn_sort.setBackgroundResource(R.drawable.zhgl_xuanze);
				break;
			case MotionEvent.ACTION_UP:
				btn_sort.setBackgroundResource(R.drawable.zhgl0201);
				break;
			}
			return false;
		}
	};
	
	/**
	 * Handler for keypad messages, created on the main thread: what 1 carries the entered number
	 * under "num" and updates every amount field and the display, 2 hides the keypad, and 3 hides
	 * it and opens the calculator activity.
	 */
	public Handler keyboardhandler = new Handler() {
		 @Override  
         public void handleMessage(Message msg) {   
             switch (msg.what) { 
             case 1:
            	 String str2 = msg.getData().getString("num");
	             strmoney = FormatMoney.getFormatMoneyNoSymbol(str2);
	             streditmoneyshow =FormatMoney.getFormatMoneyNoSymbol(str2);
	             
	             strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(str2);
	             
	             txt_money_show.setText(FormatMoney.getFormatMoney(str2));
            	 break;
             case 2:
            	 dismissPassWdPadView();
            	 break;
             case 3:
            	 //ka ji suan qi
            	 
            	 dismissPassWdPadView();
            	 showcomputer();
            	 break;
             }   
             super.handleMessage(msg);   
         }   
	};
	
	/**
	 * Opens the rate selection activity; the chosen rate comes back through onActivityResult.
	 */
	private OnClickListener btn_selectrate_click = new OnClickListener() {
		
		public void onClick(View v) {
			showselectratelist();
		}
	};

}
