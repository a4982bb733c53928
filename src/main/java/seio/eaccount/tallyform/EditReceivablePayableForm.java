/*
 * Edits one TBL_ReceivablePayable record and manages which TBL_GatheringPayment entries are linked
 * to it. onStart loads the record and sums the linked entries of the same kind into a settled
 * amount. It shows the amount minus that sum as outstanding, and builds the type, sub-type,
 * customer, linked-entry and unlinked-entry dialogs from the database. Picks only change the
 * string fields held here; child activities get a bundle of those fields, and onActivityResult
 * keeps what comes back so that onStart can lay it over the record it has just loaded again.
 * Saving validates amount, linked totals, the accounting-period window, linked entry dates and the
 * type choice, then runs one UPDATE, removes the month's bill page and finishes; the database
 * helpers each open the file named by EACommon.GetDB() and run one statement.
 */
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
 * The editing state lives in the package-private string and list fields below, not in the views;
 * each child activity receives a copy of those fields in a Bundle, and UpdateReceivablePayable
 * writes the fields, so the TextViews only mirror them.
 */
public class EditReceivablePayableForm extends Activity {
    // 选择类别控件
    Button btn_sontype_xinzeng, btn_sontype_queren, btn_sontype_quxiao,
            btn_selectrate;
    // 是否显示软数字键盘
    boolean blishow;
    // 定义软数字键盘
    private DigitPasswordKeyPad dpk;
    /**
     * Keypad view returned by DigitPasswordKeyPad.setup(3); onStart adds it to mainlayout hidden,
     * and showPassWdPadView and dismissPassWdPadView fade it in and out while keeping blishow in
     * step with its visibility.
     */
    private View passwdview;
    // 主控制键
    ImageButton btn_save, btn_back, btn_del, btn_money, btn_sort, btn_sonsort,
            btn_summary, btn_customer, btn_date, btn_danjuhao, btn_detail;
    // 选择类别对话框控件
    Button btn_type_queren, btn_type_quxiao;
    // 单据主信息显示控件
    TextView txt_riqi, txt_type_show, txt_sontype_show, txt_customer_show,
            txt_money_show, txt_zhaiyao, txt_danjuhao;
    // 选择客户控件
    Button btn_customer_queren, btn_customer_add, btn_customer_quxiao;
    // 收付款选择控件
    TextView txt_randp_show, txt_randp_type, txt_randp_date, txt_randp_money;
    // 收付款控件
    Button btn_randp_queren, btn_randp_add, btn_randp_quxiao,
            btn_randp_shanchu;
    // 附加收付款控件
    Button btn_fj_add, btn_fj_quxiao;
    // 单据ID
    private String streditid;
    // 应收应付标记 0 应收 1 应付
    private int intstate = 0;
    // 返回按钮
    private ImageButton btnfanhui;
    // 是否查看 F是
    String strchakan;
    // 存放控制键的Flag
    String strctrlflag = "";
    /**
     * Extras of the last child result, replaced in every branch of onActivityResult; onStart reads
     * the edited fields back from it only when strctrlflag is non-empty, so this initial empty
     * Bundle is not read there.
     */
    Bundle bundedata = new Bundle();
    // 按照类型筛选的ID
    String strtypeid, strisliushui;
    // 单据类别中文名
    String strtemptypename = "";
    // 金额
    String strmoney, stralmoney, strhvtmoney, strsumsavemoney;
    // 其他明细金额
    String streditmoneyshow, streditmoneyflag = "";
    // 摘要
    String strremark;
    // 收款日期
    String strgetpaydate;
    // 客户名称
    String strcustomerid, strtempcoustomername = "";
    // 单据数
    String strAttachment;
    // 子类别ID
    String strsontypeid;
    // 子类别名称
    String strtempsontypename;
    /**
     * The 'quxiao' extra of the last result. When it is null, empty or 'quxiao', onStart shows
     * strmoney. Any other value makes onStart show streditmoneyshow and copy it into strmoney. In
     * the result-code 2 branch, the value 'bianji' also resets the currency to RMB at rate 1.
     */
    String strquxiao;
    // 关联标记
    String strguanlian;
    // 附加收付款ID
    String strfjid;

    // 子类别Adapter
    SonTypeAdapter sontypeadapter = null;
    /**
     * Sub-type rows of the current strtypeid, each a map with GPT_GatheringPaymentTypeDetailId,
     * GPT_GatheringPaymentTypeDetailName and an img flag ('1' marked, '0' not); getthesontypeinfo
     * replaces the whole list, and SonTypeAdapter reads this field on every call, so a new list
     * shows after notifyDataSetChanged.
     */
    private ArrayList<Map<String, Object>> sontypedata;
    /**
     * Receives the sub-type list carried back in bundedata before onStart assigns it to
     * sontypedata.
     */
    private ArrayList<Map<String, Object>> sontypetempdata;
    ListView lv_selsontype;
    private LayoutInflater sontypeout;
    View sontypeview;
    private Dialog sontypedg;
    /**
     * Index of the sub-type row whose img flag is '1'; the item listener clears the row at this
     * index before marking the tapped one, so it has to stay a valid index into sontypedata.
     */
    int intsontypeselected = 0;
    // 类别Adapter
    TypeAdapter typeadapter = null;
    /**
     * Types of the current kind from TBL_GatheringPaymentType, keyed GPT_GatheringPaymentTypeId,
     * GPT_GatheringPaymentTypeName and img; restored from bundedata when a child result with a
     * non-'new' xinzengflag comes back.
     */
    private ArrayList<Map<String, Object>> typedata;
    private ArrayList<Map<String, Object>> typetempdata;
    private LayoutInflater typeout;
    View typeview;
    private Dialog typedg;
    /**
     * Index of the marked type row; after lists are restored from a bundle it is taken from
     * EACommon.getmarkedindex so the next tap unmarks the right row.
     */
    int inttypeselected = 0;
    // 客户Adapter
    CustomerAdapter cstadapter = null;
    /**
     * Customer rows keyed CTM_Id, CTM_Name and img; row 0 is always the '(无)' entry with an empty
     * CTM_Id that getthecustomerinfo adds before the stored customers.
     */
    private ArrayList<Map<String, Object>> customerdata;
    private ArrayList<Map<String, Object>> customertempdata;
    private LayoutInflater customerout;
    View customerview;
    private Dialog customerdg;
    /**
     * Index of the marked customer row; btn_customer_queren_click reads the customer at this
     * index.
     */
    int intcstselected = 0;
    // 收付款Adapter
    RAndPAdapter randpadapter = null;
    /**
     * Linked entries of the same kind dated on or after strgetpaydate, keyed typename, date,
     * money, img, TGP_GatheringPaymentId, GPT_GatheringPaymentTypeDetailName and CTM_Name;
     * RAndPAdapter draws it.
     */
    private ArrayList<Map<String, Object>> randpdata;
    /**
     * All linked entries of the same kind with no date filter, filled by getallrandpinfo only so
     * checkthedate can find entries dated before the record.
     */
    private ArrayList<Map<String, Object>> temprandpdata;
    // 收付款未关联Adapter
    FJAdapter fjadapter = null;
    /**
     * Unlinked entries that can be attached to this record, same keys as randpdata; filled by
     * getrandpnouse and drawn by FJAdapter.
     */
    private ArrayList<Map<String, Object>> fjdata;
    private LayoutInflater randpout;
    View randpview;
    private Dialog randpdg;
    /**
     * Index of the marked linked entry; -1 means none is marked, which is the state after an
     * unlink, and both the delete and confirm buttons refuse to act on -1.
     */
    int intrandpselected = 0;

    // 收付款明细对话框
    TextView txt_selrandp_title;
    ListView lv_selrandp;
    // 收付款未关联对话框
    private LayoutInflater fjout;
    View fjview;
    private Dialog fjdg;
    ImageView iv_title_show;
    TextView txtrp_title;
    TextView txt_alreadymoney_title, txt_haventmoney_title,
            txt_alreadymoney_show, txt_haventmoney_show;
    TextView txt_fj_title;
    ListView lv_fj;
    /**
     * Index of the marked unlinked entry; lv_fj_itemclick unmarks it before marking and linking
     * the tapped row.
     */
    int intfjselected = 0;

    /**
     * Delay in milliseconds, 200, between showing a text-editing dialog and the Timer task that
     * toggles the soft keyboard for it.
     */
    int intyanchi = 200;

    // 获取分辨率
    int screenWidth;
    /**
     * Pixel size of the default display, read in onCreate; each dialog gets a fixed window size
     * for exactly 320x480 or 480x800 and a larger fixed size for any other size.
     */
    int screenHeigth;

    // 数据库存放路径
    private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone";
    /**
     * Folder name placed between DATABASE_PATH and the account name in that path.
     */
    private final String PATH_USE = "MyData";

    /**
     * Exchange rate as text, set only in onActivityResult; the save handler divides
     * strsumsavemoney by it whenever strRateName is not RMB.
     */
    private String strnewrate;
    /**
     * Currency code shown on btn_selectrate; only the exact text 'RMB' makes save store the amount
     * without dividing by strnewrate. onStart never resets it, so a chosen currency survives each
     * return from a child.
     */
    private String strRateName = "RMB";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before a content view exists; the content view is
        // only set later, in onStart.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);

        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        // Display.getWidth and getHeight give pixels; these two values decide every dialog size
        // used on this screen.
        screenWidth = display.getWidth();
        screenHeigth = display.getHeight();

        Log.i("width", String.valueOf(screenWidth));
        Log.i("Heigth", String.valueOf(screenHeigth));
    }

    /**
     * Rebuilds the whole screen on each start: the layout, the keypad, every dialog and adapter,
     * and all record fields from the database. After the database load it applies, in this order,
     * any child result kept in bundedata, a pending request to reopen the entry dialogs, and
     * read-only mode. Running it again discards the old views, so listeners and dialogs always
     * belong to the current layout.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Set here rather than in onCreate, so each start inflates a fresh layout and the
        // findViewById calls below bind to the new views.
        setContentView(R.layout.editreceivablepayableform);

        blishow = false;
        // 上下文
        content = this;

        // Digital键盘
        dpk = new DigitPasswordKeyPad(this);
        // setup(3) builds the keypad view; it is added to mainlayout once per start and begins
        // invisible, matching blishow set to false just above.
        passwdview = dpk.setup(3);
        RelativeLayout lout = (RelativeLayout) findViewById(R.id.mainlayout);
        lout.addView(passwdview);
        passwdview.setVisibility(View.INVISIBLE);

        btn_selectrate = (Button) findViewById(R.id.btn_selectrate);
        btn_selectrate.setOnClickListener(btn_selectrate_click);
        // Labels the currency button with strRateName, which keeps its value from an earlier
        // currency choice because onStart does not reset it.
        btn_selectrate.setText(strRateName);

        // 初始化变量
        btnfanhui = (ImageButton) findViewById(R.id.fanhui);
        btnfanhui.setOnClickListener(FanHui);
        // 标题
        txtrp_title = (TextView) findViewById(R.id.txtrp_title);
        // App传值参数
        Bundle bundle = this.getIntent().getExtras();
        // 'state' is read here but is overwritten below by the type stored in the record, so only
        // 'id' decides what this screen edits.
        intstate = bundle.getInt("state");
        streditid = bundle.getString("id");
        // 'liushui' is only tested against null later: when present, a successful save sets result
        // code 11 and a delete sets result code 12 for the caller.
        strisliushui = bundle.getString("liushui");
        // 'canModOrDel' equal to 'F' switches the screen to read-only at the end of onStart.
        strchakan = bundle.getString("canModOrDel");

        // 获取收支项的主表信息
        Cursor currpinfo = getrpinfobyid(streditid);
        // The query selects the row with TRP_ReceivablePayableId equal to the id, in column order
        // id, type, amount (0 when null), type id, type name, explanation, date, customer id,
        // customer name, attachment count, sub-type id and sub-type name; the reads below follow
        // that order.
        currpinfo.moveToFirst();
        streditid = currpinfo.getString(0);
        intstate = currpinfo.getInt(1);
        // getDouble followed by String.valueOf gives decimal text such as 100.0 even for a stored
        // 100, and that plain form is what the arithmetic and the UPDATE expect.
        strmoney = String.valueOf(currpinfo.getDouble(2));
        // Until a new amount is typed, the stored amount is the one saved.
        if (strsumsavemoney == null) {
            strsumsavemoney = strmoney;
        }
        strtypeid = currpinfo.getString(3);
        strtemptypename = currpinfo.getString(4);
        strremark = currpinfo.getString(5);
        strgetpaydate = currpinfo.getString(6);
        strcustomerid = currpinfo.getString(7);
        strtempcoustomername = currpinfo.getString(8);
        strAttachment = currpinfo.getString(9);
        strsontypeid = currpinfo.getString(10);
        strtempsontypename = currpinfo.getString(11);
        currpinfo.close();

        // 设置标题
        iv_title_show = (ImageView) findViewById(R.id.gp_title);
        txt_alreadymoney_title = (TextView) findViewById(R.id.yishou_jine_show);
        txt_haventmoney_title = (TextView) findViewById(R.id.weishoujine_show);

        btn_detail = (ImageButton) findViewById(R.id.btn_mingxi);
        btn_detail.setOnClickListener(btn_detail_click);
        // State 0 labels the screen as receivable with received and unreceived captions and the
        // receipt-detail image; any other state uses the payable captions and payment-detail
        // image.
        if (intstate == 0) {
            txtrp_title.setText("应收");
            txt_alreadymoney_title.setText("已收金额");
            txt_haventmoney_title.setText("未收金额");
            btn_detail.setBackgroundResource(R.drawable.shoukuandtl);
        } else {
            txtrp_title.setText("应付");
            txt_alreadymoney_title.setText("已付金额");
            txt_haventmoney_title.setText("未付金额");
            btn_detail.setBackgroundResource(R.drawable.fukuandtl);
        }

        // 保存按钮
        btn_save = (ImageButton) findViewById(R.id.gp_save);
        btn_save.setOnClickListener(btn_save_click);
        // 返回按钮
        btn_back = (ImageButton) findViewById(R.id.gp_back);
        btn_back.setOnClickListener(btn_back_click);
        // 删除按钮
        btn_del = (ImageButton) findViewById(R.id.gp_del);
        btn_del.setOnClickListener(btn_del_click);
        // 金额按钮
        btn_money = (ImageButton) findViewById(R.id.ysyf_edit_jine);
        btn_money.setOnClickListener(btn_money_click);
        // 单据主信息
        txt_money_show = (TextView) findViewById(R.id.ysyf_edit_txt_jine);
        txt_alreadymoney_show = (TextView) findViewById(R.id.ysyf_edit_txt_yishoujine);
        txt_haventmoney_show = (TextView) findViewById(R.id.ysyf_edit_txt_weishoujine);
        // 获取已收
        Cursor curgpmoney = getgpbycode(streditid);
        curgpmoney.moveToFirst();
        // Settled total: the sum of TGP_Money over entries linked to this record whose
        // TGP_GatheringPaymentType equals intstate, 0 when none are linked, read as a double and
        // turned back into text.
        stralmoney = String.valueOf(curgpmoney.getDouble(0));
        curgpmoney.close();
        // 获取未收
        Double dbhvtmoney = Double.parseDouble(strmoney)
                - Double.parseDouble(stralmoney);
        // Outstanding is amount minus settled, e.g. 500.0 - 200.0 gives 300.0. strhvtmoney is also
        // the upper limit on the money of entries offered in the unlinked-entry dialog.
        strhvtmoney = String.valueOf(dbhvtmoney);
        // 转换金额格式并显示
        String strtempmoney = FormatMoney.getFormatMoney(strmoney);
        // The three labels get FormatMoney's display form; the plain decimal strings stay in the
        // fields for parsing and SQL.
        txt_money_show.setText(strtempmoney);
        String strtempalmoney = FormatMoney.getFormatMoney(stralmoney);
        txt_alreadymoney_show.setText(strtempalmoney);
        String strtemphvtmoney = FormatMoney.getFormatMoney(strhvtmoney);
        txt_haventmoney_show.setText(strtemphvtmoney);

        // 类别按钮
        btn_sort = (ImageButton) findViewById(R.id.ysyf_leibie);
        // Each main edit button gets a touch listener that only swaps its pressed background and a
        // click listener that does the work; the touch listeners return false so the click still
        // fires.
        btn_sort.setOnTouchListener(btn_sort_touch);
        btn_sort.setOnClickListener(btn_sort_click);

        // 子类别按钮
        btn_sonsort = (ImageButton) findViewById(R.id.btn_zileibie);
        btn_sonsort.setOnTouchListener(btn_sonsort_touch);
        btn_sonsort.setOnClickListener(btn_sonsort_click);

        // 摘要按钮
        btn_summary = (ImageButton) findViewById(R.id.ysyf_zhaiyao);
        btn_summary.setOnTouchListener(btn_summary_touch);
        btn_summary.setOnClickListener(btn_summary_click);

        // 客户按钮
        btn_customer = (ImageButton) findViewById(R.id.ysyf_kehu);
        btn_customer.setOnTouchListener(btn_customer_touch);
        btn_customer.setOnClickListener(btn_customer_click);
        // 日期按钮
        btn_date = (ImageButton) findViewById(R.id.ysyf_riqi);
        btn_date.setOnTouchListener(btn_date_touch);
        btn_date.setOnClickListener(btn_newdate_click);
        // 单据日期
        txt_riqi = (TextView) findViewById(R.id.ysyf_txt_riqi);
        // strgetpaydate is held as yyyy-MM-dd, so fixed substrings give year, month and day and
        // the label reads yyyy年MM月dd日; text without zero padding would be cut at the wrong places.
        String strtempdate = strgetpaydate.substring(0, 4) + "年"
                + strgetpaydate.substring(5, 7) + "月"
                + strgetpaydate.substring(8, 10) + "日";
        txt_riqi.setText(strtempdate);

        // 类别选择主对话框控件
        typeout = getLayoutInflater();
        typeview = typeout.inflate(R.layout.selecttypedlg, null);
        // Each selection dialog is a plain Dialog built from its own inflated layout once per
        // start; the no-title feature is requested on its window before setContentView, as the
        // window requires.
        typedg = new Dialog(this);
        typedg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        typedg.setContentView(typeview);
        ListView lv_seltype = (ListView) typeview
                .findViewById(R.id.lxxz_lst_typelistdlg);// 类别主表格控件
        // typedata is filled before the adapter is created because the adapter's getCount reads
        // typedata directly.
        getthetypeinfo();// 获取类别主数据
        typeadapter = new TypeAdapter(this);
        lv_seltype.setAdapter(typeadapter);
        // Marks the first row and sets inttypeselected to 0 whatever type the record has, so the
        // radio mark can differ from the shown type until the user picks one.
        if (typeadapter.getCount() > 0) {
            HashMap<String, Object> map = (HashMap<String, Object>) typeadapter
                    .getItem(0);
            map.put("img", "1");
        }
        inttypeselected = 0;
        lv_seltype.setOnItemClickListener(lv_seltype_itemclick);// 类别选中事件
        // 类别主表格按钮
        btn_type_queren = (Button) typeview
                .findViewById(R.id.lxxz_dlg_queren);
        btn_type_queren.setOnClickListener(btn_type_queren_click);
        btn_type_quxiao = (Button) typeview.findViewById(R.id.zhxz_dlg_quxiao);
        btn_type_quxiao.setOnClickListener(btn_type_quxiao_click);
        txt_type_show = (TextView) findViewById(R.id.ysyf_txt_leibie);
        txt_type_show.setText(strtemptypename);
        // 子类型控件
        sontypeout = getLayoutInflater();
        sontypeview = sontypeout.inflate(R.layout.selectsontypedlg, null);
        sontypedg = new Dialog(this);
        sontypedg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        sontypedg.setContentView(sontypeview);

        lv_selsontype = (ListView) sontypeview
                .findViewById(R.id.lxxz_lst_typelistdlg);
        // The sub-type dialog reuses the type dialog's list and button ids, so only this title
        // text tells the two apart.
        TextView tv_title2 = (TextView) sontypeview
                .findViewById(R.id.lxxz_dlgtitle);
        tv_title2.setText("选择子类别");
        // Sub-types are loaded for the strtypeid just read from the record; an empty type id is
        // bound as '' and matches no rows.
        getthesontypeinfo();
        sontypeadapter = new SonTypeAdapter(this);
        lv_selsontype.setAdapter(sontypeadapter);
        if (sontypeadapter.getCount() > 0) {
            HashMap<String, Object> map = (HashMap<String, Object>) sontypeadapter
                    .getItem(0);
            map.put("img", "1");
        }
        intsontypeselected = 0;
        lv_selsontype.setOnItemClickListener(lv_selsontype_itemclick);
        // 子类别按钮
        btn_sontype_queren = (Button) sontypeview
                .findViewById(R.id.lxxz_dlg_queren);
        btn_sontype_quxiao = (Button) sontypeview
                .findViewById(R.id.zhxz_dlg_quxiao);
        btn_sontype_quxiao.setOnClickListener(btn_sontype_quxiao_click);
        btn_sontype_xinzeng = (Button) sontypeview
                .findViewById(R.id.zhxz_dlg_xinzeng);
        btn_sontype_xinzeng.setOnClickListener(btn_sontype_xinzeng_click);
        txt_sontype_show = (TextView) findViewById(R.id.txt_zileibie);
        // A record without a sub-type gets an empty id and the '(无)' label;
        // UpdateReceivablePayable later writes the empty id as SQL null.
        if (strtempsontypename == null || strtempsontypename.length() == 0) {
            strsontypeid = "";
            strtempsontypename = "(无)";
        }
        txt_sontype_show.setText(strtempsontypename);
        // 摘要
        txt_zhaiyao = (TextView) findViewById(R.id.ysyf_txt_zhaiyao);
        txt_zhaiyao.setText(strremark);
        // 选择客户控件
        customerout = getLayoutInflater();
        customerview = customerout.inflate(R.layout.selectcustomerdlg, null);
        customerdg = new Dialog(this);
        customerdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        customerdg.setContentView(customerview);
        ListView lv_selcustomer = (ListView) customerview
                .findViewById(R.id.khxz_lst_customerlistdlg);
        // getthecustomerinfo puts the '(无)' entry before the stored customers, so the customer
        // list always has at least one row.
        getthecustomerinfo();// 获取客户主数据
        cstadapter = new CustomerAdapter(this);
        lv_selcustomer.setAdapter(cstadapter);

        txt_customer_show = (TextView) findViewById(R.id.ysyf_txt_kehu);// 客户
        if (strtempcoustomername != null
                && strtempcoustomername.length() != 0) {
            txt_customer_show.setText(strtempcoustomername);
        } else {
            txt_customer_show.setText("");
        }

        // Marks row 0, the '(无)' entry, and intcstselected is set to match it.
        if (cstadapter.getCount() > 0) {
            HashMap<String, Object> customermap = (HashMap<String, Object>) cstadapter
                    .getItem(0);
            customermap.put("img", "1");
        } else {
            txt_customer_show.setText("");
        }
        intcstselected = 0;
        lv_selcustomer.setOnItemClickListener(lv_selcustomer_itemclick);
        // 选择客户控件中的按钮
        btn_customer_queren = (Button) customerview
                .findViewById(R.id.khxz_dlg_queren);
        btn_customer_queren.setOnClickListener(btn_customer_queren_click);
        btn_customer_add = (Button) customerview
                .findViewById(R.id.khxz_dlg_xinzeng);
        btn_customer_add.setOnClickListener(btn_customer_add_click);
        btn_customer_quxiao = (Button) customerview
                .findViewById(R.id.zhxz_dlg_quxiao);
        btn_customer_quxiao.setOnClickListener(btn_customer_quxiao_click);
        // 选择收支项对话框
        randpout = getLayoutInflater();
        randpview = randpout.inflate(R.layout.selectdetaildlg, null);
        randpdg = new Dialog(this);
        randpdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        randpdg.setContentView(randpview);// 自定义对话框
        lv_selrandp = (ListView) randpview
                .findViewById(R.id.ysyf_lst_ysyflistdlg);
        txt_selrandp_title = (TextView) randpview
                .findViewById(R.id.ysyf_dlgtitle);
        if (intstate == 0) {
            txt_selrandp_title.setText("收款明细");
        } else {
            txt_selrandp_title.setText("付款明细");
        }
        // 默认展示当前收支项
        gettherandpinfo();
        // randpdata was just filled with the linked entries of the same kind dated on or after
        // strgetpaydate; the adapter reads that field directly.
        randpadapter = new RAndPAdapter(this);
        lv_selrandp.setAdapter(randpadapter);
        lv_selrandp.setOnItemClickListener(lv_selrandp_itemclick);
        // 收支项按钮
        btn_randp_queren = (Button) randpview.findViewById(R.id.ysyf_dlg_queren);
        btn_randp_queren.setOnClickListener(btn_randp_queren_click);
        btn_randp_add = (Button) randpview.findViewById(R.id.ysyf_dlg_xinzeng);
        // The 新增 button of the linked-entry dialog opens the unlinked-entry picker; the picker's
        // own 新增 button, wired below, is the one that starts the new-entry form.
        btn_randp_add.setOnClickListener(btn_randp_fujia_click);
        btn_randp_quxiao = (Button) randpview
                .findViewById(R.id.ysyf_dlg_quxiao);
        btn_randp_quxiao.setOnClickListener(btn_randp_quxiao_click);

        btn_randp_shanchu = (Button) randpview
                .findViewById(R.id.ysyf_dlg_shanchu);
        btn_randp_shanchu.setOnClickListener(btn_randp_shanchu_click);

        // 附加款
        fjout = getLayoutInflater();
        fjview = fjout.inflate(R.layout.fjdetaildlg, null);
        fjdg = new Dialog(this);
        fjdg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        fjdg.setContentView(fjview);
        lv_fj = (ListView) fjview.findViewById(R.id.ysyf_lst_ysyflistdlg);
        txt_fj_title = (TextView) fjview.findViewById(R.id.ysyf_dlgtitle);
        if (intstate == 0) {
            txt_fj_title.setText("收款明细");
        } else {
            txt_fj_title.setText("付款明细");
        }
        // 附加款未关联列表
        getrandpnouse();
        // The unlinked candidates were filtered by strhvtmoney, which therefore has to hold the
        // outstanding amount computed above before getrandpnouse runs.
        fjadapter = new FJAdapter(this);
        lv_fj.setAdapter(fjadapter);
        btn_fj_add = (Button) fjview.findViewById(R.id.fj_dlg_xinzeng);
        btn_fj_add.setOnClickListener(btn_randp_add_click);
        btn_fj_quxiao = (Button) fjview.findViewById(R.id.fj_dlg_quxiao);
        btn_fj_quxiao.setOnClickListener(btn_fj_quxiao_click);
        lv_fj.setOnItemClickListener(lv_fj_itemclick);

        btn_danjuhao = (ImageButton) findViewById(R.id.btn_danjuhao);
        btn_danjuhao.setOnTouchListener(btn_danjuhao_touch);
        btn_danjuhao.setOnClickListener(btn_danjuhao_click);
        // 单据数TextView
        txt_danjuhao = (TextView) findViewById(R.id.txt_danjuhao);
        // strAttachment has to be integer text; Integer.valueOf prints it back in plain form, e.g.
        // 007 is shown as 7.
        int num = Integer.valueOf(strAttachment);
        txt_danjuhao.setText(String.valueOf(num));

        // Amount text is red for receivables and green for payables.
        if (intstate == 0) {
            txt_money_show.setTextColor(Color.RED);
        } else {
            txt_money_show.setTextColor(Color.GREEN);
        }

        // 接收控制键传值
        if (strctrlflag == null || strctrlflag.length() == 0) {

        } else {
            // Runs only once a child result has set strctrlflag: each edited field is taken from
            // bundedata and overwrites what was just loaded from the database, so unsaved edits
            // survive the round trip through the child.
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
            // The sub-type, customer and entry editors are sent 'new' and the calculator and
            // currency list an empty value; when 'new' returns, the lists loaded above are kept,
            // otherwise the bundled lists replace them and the selected indexes are recovered.
            if (strxinzengflg.equals("new")) {
                // 如果是新增、附加收入，不需要界面传值，因为在保存的时候已初始化这些值了。
            } else {
                typetempdata = (ArrayList) bundedata.getParcelableArrayList("typedata");
                sontypetempdata = (ArrayList) bundedata
                        .getParcelableArrayList("sontypedata");
                customertempdata = (ArrayList) bundedata
                        .getParcelableArrayList("customerdata");
                typedata = typetempdata;
                sontypedata = sontypetempdata;
                customerdata = customertempdata;
                // The listeners unmark the row at the stored index before marking a new one, so
                // these indexes have to agree with the img flags of the restored lists.
                inttypeselected = EACommon.getmarkedindex(typedata);
                intcstselected = EACommon.getmarkedindex(customerdata);
                typeadapter.notifyDataSetChanged();
                sontypeadapter.notifyDataSetChanged();
                cstadapter.notifyDataSetChanged();
            }
            // Sub-types are always reloaded for the restored strtypeid and the first row is
            // marked, so the bundled sub-type list is replaced and rows added to the table in the
            // meantime appear.
            getthesontypeinfo();
            sontypeadapter.notifyDataSetChanged();
            if (sontypeadapter.getCount() > 0) {
                HashMap<String, Object> map = (HashMap<String, Object>) sontypeadapter
                        .getItem(0);
                map.put("img", "1");
                intsontypeselected = 0;
            }

            txt_type_show.setText(strtemptypename);
            txt_sontype_show.setText(strtempsontypename);
            txt_zhaiyao.setText(strremark);
            if (strtempcoustomername == null
                    || strtempcoustomername.length() == 0) {
                txt_customer_show.setText("");
            } else {
                txt_customer_show.setText(strtempcoustomername);
            }
            String strtempdateshow = strgetpaydate.substring(0, 4) + "年"
                    + strgetpaydate.substring(5, 7) + "月"
                    + strgetpaydate.substring(8, 10) + "日";
            txt_riqi.setText(strtempdateshow);
            // The restored attachment count is parsed again the same way as above.
            num = Integer.valueOf(strAttachment).intValue();

            txt_danjuhao.setText(String.valueOf(num));

            // Decides which amount the label shows: null, empty or 'quxiao' keep strmoney; any
            // other value takes streditmoneyshow, or 0 when that is empty, and also copies it into
            // strmoney.
            if (strquxiao == null || strquxiao.length() == 0) {
                String strtempmoneyshow = FormatMoney.getFormatMoney(strmoney);
                txt_money_show.setText(strtempmoneyshow);
            } else {
                if (strquxiao.equals("quxiao")) {
                    String strtempmoneyshow = FormatMoney
                            .getFormatMoney(strmoney);
                    txt_money_show.setText(strtempmoneyshow);
                } else {
                    if (streditmoneyshow == null
                            || streditmoneyshow.length() == 0) {
                        streditmoneyshow = "0";
                    }
                    String strtempmoneyshow = FormatMoney
                            .getFormatMoney(streditmoneyshow);
                    strmoney = streditmoneyshow;
                    txt_money_show.setText(strtempmoneyshow);
                }
            }
            // Outstanding is recomputed from the possibly changed strmoney against the settled
            // total loaded above, e.g. a new amount of 800.0 with 200.0 settled shows 600.0.
            Double dbtempshow = Double.parseDouble(strmoney)
                    - Double.parseDouble(stralmoney);
            String strhvtmoneyshow = String.valueOf(dbtempshow);
            String strtempalmoneyshow = FormatMoney
                    .getFormatMoney(stralmoney);
            txt_alreadymoney_show.setText(strtempalmoneyshow);

            strhvtmoney = strhvtmoneyshow;
            String strtemphvtmoneyshow = FormatMoney
                    .getFormatMoney(strhvtmoneyshow);
            txt_haventmoney_show.setText(strtemphvtmoneyshow);

        }
        // strguanlian equal to 'guanlian' is stored from a result with code 4; it reopens the
        // linked-entry dialog, and it is cleared first so that a later start does not reopen it
        // again.
        if (strguanlian == null || strguanlian.length() == 0) {

        } else {
            if (strguanlian.equals("guanlian")) {
                strguanlian = "";
                // With strmxflg 'add' the unlinked-entry picker is also shown on top of the
                // linked-entry dialog, titled as an extra income or extra expense list.
                if (strmxflg.equals("add")) {
                    // The linked-entry window is sized 300x411 on 320x480 screens, 450x780 on
                    // 480x800 and 680x1000 otherwise; the picker uses 300x411, 450x615 and
                    // 600x819.
                    if (screenHeigth == 480 && screenWidth == 320) {
                        randpdg.show();
                        randpdg.getWindow().setLayout(300, 411);
                    } else if (screenHeigth == 800 && screenWidth == 480) {
                        randpdg.show();
                        randpdg.getWindow().setLayout(450, 780);
                    } else {
                        randpdg.show();
                        randpdg.getWindow().setLayout(680, 1000);
                    }
                    if (intstate == 0) {
                        txt_fj_title.setText("附加收入单");
                    } else {
                        txt_fj_title.setText("附加支出单");
                    }
                    if (screenHeigth == 480 && screenWidth == 320) {
                        fjdg.show();
                        fjdg.getWindow().setLayout(300, 411);
                    } else if (screenHeigth == 800 && screenWidth == 480) {
                        fjdg.show();
                        fjdg.getWindow().setLayout(450, 615);
                    } else {
                        fjdg.show();
                        fjdg.getWindow().setLayout(600, 819);
                    }
                } else {
                    if (screenHeigth == 480 && screenWidth == 320) {
                        randpdg.show();
                        randpdg.getWindow().setLayout(300, 411);
                    } else if (screenHeigth == 800 && screenWidth == 480) {
                        randpdg.show();
                        randpdg.getWindow().setLayout(450, 780);
                    } else {
                        randpdg.show();
                        randpdg.getWindow().setLayout(680, 1000);
                    }
                }
            }
        }
        // 'F' hides save, back and delete and disables the edit buttons; the top back button, the
        // detail button and the currency button stay active.
        if (strchakan == null || strchakan.length() == 0) {

        } else {
            if (strchakan.equals("F")) {
                // 控制不能修改
                setcontrolenable("2");
            } else {

            }
        }
    }

    /**
     * 'add' or 'edit' from the 'mxflg' extra of a result with code 4; together with strguanlian,
     * 'add' makes onStart stack the unlinked-entry picker over the linked-entry dialog.
     */
    String strmxflg;

    // 控制可用性
    private void setcontrolenable(String strflg) {
        // Only flag '2' does anything; INVISIBLE keeps the hidden buttons' space in the layout.
        if (strflg.equals("2")) {
            btn_save.setVisibility(View.INVISIBLE);
            btn_back.setVisibility(View.INVISIBLE);
            btn_del.setVisibility(View.INVISIBLE);
            // 金额图片
            btn_money.setEnabled(false);
            // 类别图片
            btn_sort.setEnabled(false);
            // 子类别
            btn_sonsort.setEnabled(false);
            // 摘要
            btn_summary.setEnabled(false);
            // 客户
            btn_customer.setEnabled(false);
            // 日期
            btn_date.setEnabled(false);
            // 单据
            btn_danjuhao.setEnabled(false);
        }
    }

    // 改变子类型选中图片
    private void ChangeSonTypeRadioImg(int selectedItem, boolean checked) {
        // getItem returns the map object held in sontypedata, so putting the flag changes the list
        // itself; notifyDataSetChanged then redraws the radio images.
        HashMap<String, Object> map = (HashMap<String, Object>) sontypeadapter
                .getItem(selectedItem);
        if (checked) {
            map.put("img", "1");
        } else {
            map.put("img", "0");
        }
        sontypeadapter.notifyDataSetChanged();
    }

    // 获取子类型主数据
    private void getthesontypeinfo() {
        // Copies the cursor into a new sontypedata list, one map per row; every row starts
        // unmarked because the query selects the constant 0 as img.
        Cursor curtype = getthesontypelistdata();
        int intcount = curtype.getCount();
        curtype.moveToFirst();
        sontypedata = new ArrayList<Map<String, Object>>();
        Map<String, Object> item;
        // The loop stops after intcount rows or when moveToNext fails, whichever comes first; with
        // no rows the list stays empty and the adapter reports 0.
        for (int i = 0; i < intcount; i++) {
            item = new HashMap<String, Object>();
            item.put("GPT_GatheringPaymentTypeDetailId", curtype.getString(0));
            item.put("GPT_GatheringPaymentTypeDetailName", curtype.getString(1));
            item.put("img", curtype.getString(2));
            sontypedata.add(item);
            if (curtype.moveToNext() == false) {
                break;
            }
        }
        curtype.close();
    }

    /**
     * Returns the sub-types of strtypeid from TBL_GatheringPaymentTypeDetail with a constant img
     * column of 0, or null when GetDB() gives no file name or the query throws.
     */
    private Cursor getthesontypelistdata() {
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
            cursor = null;
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    String strsql = "select GPT_GatheringPaymentTypeDetailId,GPT_GatheringPaymentTypeDetailName,0 img from TBL_GatheringPaymentTypeDetail  where GPT_GatheringPaymentTypeId = ?";
                    cursor = mydatabase.rawQuery(strsql, new String[]{strtypeid});
                    // getCount makes the cursor run the query before the database is closed on the
                    // next line.
                    cursor.getCount();
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }

    // 解除收支项与单据的关联
    private boolean delconnectbycode(String strdelcode) {
        // False when GetDB() gives no name or the UPDATE throws; true after the update and also
        // when the opened database does not report itself open.
        boolean result = false;
        String databaseFilename = EACommon.GetDB();
        if (databaseFilename == null) {
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    // Unlinks one entry by setting its TGP_ReceivablePayableId to an empty string;
                    // the entry row stays, and since the candidate query accepts '' as unlinked it
                    // can be offered for linking again.
                    String strsql = "update TBL_GatheringPayment set TGP_ReceivablePayableId = '' where TGP_GatheringPaymentId = ?";
                    mydatabase.execSQL(strsql, new Object[]{strdelcode});
                    mydatabase.close();
                    result = true;
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    // 删除收支项
    private boolean delgetpayinfobycode(String strdelcode) {
        // Same return rules as delconnectbycode.
        boolean result = false;
        String databaseFilename = EACommon.GetDB();
        if (databaseFilename == null) {
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    // Removes the entry row itself rather than only unlinking it.
                    String strsql = "delete from TBL_GatheringPayment  where TGP_GatheringPaymentId = ?";
                    mydatabase.execSQL(strsql, new Object[]{strdelcode});
                    mydatabase.close();
                    result = true;
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    // 子类别Adapter
    public class SonTypeAdapter extends BaseAdapter {
        /**
         * Adapter over the outer sontypedata field with no copy of its own, so replacing or
         * editing that list and calling notifyDataSetChanged refreshes the dialog.
         */
        @SuppressWarnings("unused")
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
            // Item ids are not used by any listener here; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView; the radio image is black for
            // img '0' and blue for any other value.
            View myView = inflater.inflate(R.layout.selecttypelist, null);
            TextView txttype = (TextView) myView
                    .findViewById(R.id.lxxz_list_text_show);
            ImageView txtimg = (ImageView) myView
                    .findViewById(R.id.lxxz_list_radioImg);
            String strtat = (String) sontypedata.get(position).get(
                    "GPT_GatheringPaymentTypeDetailName");
            txttype.setText(strtat);
            if (sontypedata.get(position).get("img").equals("0")) {
                txtimg.setBackgroundResource(R.drawable.black);
            } else {
                txtimg.setBackgroundResource(R.drawable.blue);
            }
            return myView;
        }
    }

    // 主类别Adapter
    public class TypeAdapter extends BaseAdapter {
        /**
         * Same scheme as SonTypeAdapter over typedata, showing GPT_GatheringPaymentTypeName.
         */
        @SuppressWarnings("unused")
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
            TextView txttype = (TextView) myView
                    .findViewById(R.id.lxxz_list_text_show);
            ImageView txtimg = (ImageView) myView
                    .findViewById(R.id.lxxz_list_radioImg);
            String strtat = (String) typedata.get(position).get(
                    "GPT_GatheringPaymentTypeName");
            txttype.setText(strtat);
            if (typedata.get(position).get("img").equals("0")) {
                txtimg.setBackgroundResource(R.drawable.black);
            } else {
                txtimg.setBackgroundResource(R.drawable.blue);
            }
            return myView;
        }
    }

    // 客户Adapter
    public class CustomerAdapter extends BaseAdapter {
        /**
         * Same scheme over customerdata, showing CTM_Name; row 0 is the '(无)' entry added by
         * getthecustomerinfo.
         */
        @SuppressWarnings("unused")
        private LayoutInflater inflater;

        // img 1 true 0 false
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
            View myView = inflater.inflate(R.layout.selectcustomerlist, null);
            TextView txttype = (TextView) myView
                    .findViewById(R.id.khxz_list_text_show);
            ImageView txtimg = (ImageView) myView
                    .findViewById(R.id.khxz_list_radioImg);
            String strtat = (String) customerdata.get(position).get("CTM_Name");

            txttype.setText(strtat);
            if (customerdata.get(position).get("img").equals("0")) {
                txtimg.setBackgroundResource(R.drawable.black);
            } else {
                txtimg.setBackgroundResource(R.drawable.blue);
            }
            return myView;
        }
    }

    // 收支项
    public class RAndPAdapter extends BaseAdapter {
        /**
         * Draws randpdata rows with the entry date, a type label, the formatted money and the
         * radio image.
         */
        @SuppressWarnings("unused")
        private LayoutInflater inflater;

        // img 1 true 0 false
        public RAndPAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return randpdata.size();
        }

        @Override
        public Object getItem(int position) {
            return randpdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View myView = inflater.inflate(R.layout.selectdetaillist, null);
            TextView txtriqi = (TextView) myView
                    .findViewById(R.id.ysyf_list_text_show);
            TextView txttype = (TextView) myView
                    .findViewById(R.id.ysyf_list_text_leibie);
            TextView txtmoney = (TextView) myView
                    .findViewById(R.id.ysyf_list_text_jine);
            ImageView txtimg = (ImageView) myView
                    .findViewById(R.id.ysyf_list_radioImg);

            String strtat = (String) randpdata.get(position).get("date");
            String strtp = (String) randpdata.get(position).get("typename");
            String strqian = (String) randpdata.get(position).get("money");
            String strzileibie = (String) randpdata.get(position).get(
                    "GPT_GatheringPaymentTypeDetailName");
            String strkehu = (String) randpdata.get(position).get("CTM_Name");
            if (strzileibie == null || strzileibie.length() == 0) {
                strzileibie = "";
            }
            if (strkehu == null || strkehu.length() == 0) {
                strkehu = "";
            }
            // The label is [type-sub-type]customer, or [type]customer when there is no sub-type,
            // and null names become empty text; type T, sub-type S and customer C give [T-S]C, and
            // T with no sub-type or customer gives [T].
            String strroot = "";
            if (strzileibie == null || strzileibie.length() == 0) {
                strroot = "[" + strtp + "]" + strkehu;
            } else {
                strroot = "[" + strtp + "-" + strzileibie + "]" + strkehu;
            }
            // Only month and day are shown, cut from fixed positions of a yyyy-MM-dd string, so
            // yyyy-MM-dd becomes MM月dd日.
            String strtempdate = strtat.substring(5, 7) + "月"
                    + strtat.substring(8, 10) + "日";
            txtriqi.setText(strtempdate);

            txttype.setText(strroot);
            String strtempmoney = FormatMoney.getFormatMoney(strqian);
            txtmoney.setText(strtempmoney);
            if (randpdata.get(position).get("img").equals("0")) {
                txtimg.setBackgroundResource(R.drawable.black);
            } else {
                txtimg.setBackgroundResource(R.drawable.blue);
            }
            return myView;
        }
    }

    // 检查是否存在明细
    private boolean CheckDetail(String strcode) {
        // True when at least one TBL_GatheringPayment row of any kind is linked to strcode; false
        // when none are, when GetDB() gives no name, or when the query throws.
        boolean result = false;
        String databaseFilename = EACommon.GetDB();
        if (databaseFilename == null) {
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    String strsqlupdateinfo = "select * from TBL_GatheringPayment where TGP_ReceivablePayableId = ?";
                    Cursor curdetail = mydatabase.rawQuery(strsqlupdateinfo,
                            new String[]{strcode});
                    int intcount = curdetail.getCount();
                    curdetail.moveToFirst();
                    curdetail.close();
                    mydatabase.close();
                    if (intcount > 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return result;
    }

    // 检查所选日期
    private boolean checkthedate() {
        // Returns false as soon as one entry in temprandpdata is dated before strgetpaydate and
        // true otherwise, so getallrandpinfo has to run first; a parse failure is logged and also
        // ends in true.
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            for (Map<String, Object> tpdata : temprandpdata) {
                Object obj = tpdata.get("date");
                String dt = (String) obj;
                Date gpdate = sf.parse(dt);
                Date rpdate = sf.parse(strgetpaydate);
                // Compares the epoch milliseconds of two parsed yyyy-MM-dd dates, so an entry on
                // the same day as the record passes.
                if (gpdate.getTime() < rpdate.getTime()) {
                    return false;
                }
            }
        } catch (Exception e) {
            Log.e("TAG:", e.getMessage());
        }
        return true;
    }

    // 获取类别主数据
    private void getthetypeinfo() {
        // Fills typedata from the types of the current kind, all unmarked, keeping the cursor's
        // order.
        Cursor curtype = getthetypelistdata();
        int intcount = curtype.getCount();
        curtype.moveToFirst();
        typedata = new ArrayList<Map<String, Object>>();
        Map<String, Object> item;
        for (int i = 0; i < intcount; i++) {
            item = new HashMap<String, Object>();
            item.put("GPT_GatheringPaymentTypeId", curtype.getString(0));
            item.put("GPT_GatheringPaymentTypeName", curtype.getString(1));
            item.put("img", curtype.getString(2));
            typedata.add(item);
            if (curtype.moveToNext() == false) {
                break;
            }
        }
        curtype.close();
    }

    private Cursor getthetypelistdata() {
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
            cursor = null;
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    // The kind is concatenated as a number: intstate 0 gives
                    // GPT_GatheringPaymentType = 0, so only types of the same kind as the record
                    // are listed.
                    String strsql = "select GPT_GatheringPaymentTypeId,GPT_GatheringPaymentTypeName,0 img from TBL_GatheringPaymentType  where GPT_GatheringPaymentType = "
                            + String.valueOf(intstate);
                    cursor = mydatabase.rawQuery(strsql, null);
                    cursor.getCount();
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }

    // 获取客户主数据
    private void getthecustomerinfo() {
        Cursor curtype = getthecustomerlistdata();
        int intcount = curtype.getCount();
        curtype.moveToFirst();
        customerdata = new ArrayList<Map<String, Object>>();
        Map<String, Object> item;
        // The '(无)' entry with an empty CTM_Id goes first so that picking it clears the customer;
        // real customers follow in query order.
        item = new HashMap<String, Object>();
        item.put("CTM_Id", "");
        item.put("CTM_Name", "(无)");
        item.put("img", "0");
        customerdata.add(item);
        for (int i = 0; i < intcount; i++) {
            item = new HashMap<String, Object>();
            item.put("CTM_Id", curtype.getString(0));
            item.put("CTM_Name", curtype.getString(1));
            item.put("img", curtype.getString(2));
            customerdata.add(item);
            if (curtype.moveToNext() == false) {
                break;
            }
        }
        curtype.close();
    }

    private Cursor getthecustomerlistdata() {
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
            cursor = null;
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    // Every customer, each with a constant img of 0.
                    String strsql = "select CTM_Id,CTM_Name,0 img from TBL_Customer ";
                    cursor = mydatabase.rawQuery(strsql, null);
                    cursor.getCount();
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }

    // 获取账套启用日期
    private Cursor Getzhangtaoriqi() {
        // Returns the AWI_ZTQYRQ column of TBL_AccountWrapInfo; callers read only the first row
        // and parse it as yyyy-MM-dd, for the accounting year or as the earliest allowed date.
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
            cursor = null;
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            String[] col = {"AWI_ZTQYRQ"};
            if (mydatabase.isOpen()) {
                try {
                    cursor = mydatabase.query("TBL_AccountWrapInfo", col,
                            null, null, null, null, null);
                    // Integer.valueOf only wraps the count; the getCount call is what makes the
                    // query run before the database is closed.
                    Integer.valueOf(cursor.getCount());
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }

    // 获取收支项主表信息
    private Cursor getrpinfobyid(String strsearchid) {
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
            cursor = null;
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    // Left joins keep the record when its type, customer or sub-type row is
                    // missing; the matching name columns are then null, which onStart turns into
                    // empty or '(无)' labels.
                    String strsql = "select TRP.TRP_ReceivablePayableId, TRP.TRP_ReceivablePayableType, ifnull(TRP.TRP_Money,0),"
                            + "TRP.TRP_GatheringPaymentTypeId,GPT.GPT_GatheringPaymentTypeName,  TRP.TRP_Explanation,"
                            + "TRP.TRP_Date ,TRP.TRP_CustomerId,CTM.CTM_Name,TRP.TRP_Attachment, TRP.TRP_GatheringPaymentTypeDetailId,DGPT.GPT_GatheringPaymentTypeDetailName  "
                            + "from TBL_ReceivablePayable TRP "
                            + "left join TBL_GatheringPaymentType GPT  on GPT.GPT_GatheringPaymentTypeId=TRP.TRP_GatheringPaymentTypeId "
                            + "left  join TBL_Customer CTM on CTM.CTM_Id = TRP.TRP_CustomerId  "
                            + "left join TBL_GatheringPaymentTypeDetail DGPT on DGPT.GPT_GatheringPaymentTypeDetailId = TRP.TRP_GatheringPaymentTypeDetailId  "
                            + "where TRP.TRP_ReceivablePayableId = ?";
                    cursor = mydatabase.rawQuery(strsql, new String[]{strsearchid});
                    Integer.valueOf(cursor.getCount());
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }

    // 获取已收
    private Cursor getgpbycode(String strsearchid) {
        // Returns a one-row cursor with the settled total: the sum of TGP_Money over entries
        // linked to streditid whose TGP_GatheringPaymentType equals intstate, 0 through ifnull
        // when none match.
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
            cursor = null;
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    String strsql = "select ifnull(sum(TGP_Money),0) from  TBL_GatheringPayment "
                            + "where TGP_ReceivablePayableId= ?  "
                            + "and TGP_GatheringPaymentType = " + intstate;
                    cursor = mydatabase.rawQuery(strsql, new String[]{streditid});
                    Integer.valueOf(cursor.getCount());
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }

    // 保存并更新收支项数据
    private boolean UpdateReceivablePayable() {
        // Writes the edited fields in one UPDATE; false when GetDB() gives no name or the
        // statement throws, true otherwise, including when the opened database does not report
        // itself open.
        boolean result = false;
        String databaseFilename = EACommon.GetDB();
        if (databaseFilename == null) {
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    String strsavetypeid;
                    // Numeric columns are spliced into the SQL text, so an empty or null value is
                    // written as the literal null; strmoney 100.0 and an empty strsontypeid give
                    // TRP_Money =100.0 and TRP_GatheringPaymentTypeDetailId = null.
                    if (strtypeid == null || strtypeid.length() == 0) {
                        strsavetypeid = "null";
                    } else {
                        strsavetypeid = strtypeid;
                    }
                    String strsavesontypeid;
                    if (strsontypeid == null || strsontypeid.length() == 0) {
                        strsavesontypeid = "null";
                    } else {
                        strsavesontypeid = strsontypeid;
                    }
                    String strsavemoney;
                    if (strmoney == null || strmoney.length() == 0) {
                        strsavemoney = "null";
                    } else {
                        strsavemoney = strmoney;
                    }
                    String strsaveattachment;
                    if (strAttachment == null || strAttachment.length() == 0) {
                        strsaveattachment = "null";
                    } else {
                        strsaveattachment = strAttachment;
                    }

                    // 摘要、日期、客户以参数绑定
                    String strsqlupdateinfo = "update TBL_ReceivablePayable set TRP_ReceivablePayableType = "
                            + intstate
                            + ", "
                            + " TRP_Money ="
                            + strsavemoney
                            + ", TRP_GatheringPaymentTypeId ="
                            + strsavetypeid
                            + ", "
                            + " TRP_Explanation = ?, TRP_Date =?, "
                            + "TRP_CustomerId =?,"
                            + "TRP_Attachment = "
                            + strsaveattachment
                            + ","
                            + "TRP_GatheringPaymentTypeDetailId = "
                            + strsavesontypeid
                            + "  where TRP_ReceivablePayableId = ?";
                    // Remark, date, customer id and record id are bound to the four placeholders
                    // in that order; an empty customer id is stored as an empty string, not as
                    // null.
                    mydatabase.execSQL(strsqlupdateinfo, new Object[]{
                            strremark, strgetpaydate, strcustomerid, streditid});
                    mydatabase.close();
                    result = true;
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    // 删除收支项信息
    private boolean delrpinfobycode(String strdelcode) {
        // Deletes the record row and leaves linked entries untouched; btn_del_click calls it only
        // after CheckDetail finds no linked entries.
        boolean result = false;
        String databaseFilename = EACommon.GetDB();
        if (databaseFilename == null) {
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    String strsql = "delete from TBL_ReceivablePayable  where TRP_ReceivablePayableId = ?";
                    mydatabase.execSQL(strsql, new Object[]{strdelcode});
                    mydatabase.close();
                    result = true;
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    // 附加收付款未关联Adapter
    public class FJAdapter extends BaseAdapter {
        /**
         * Same row scheme as RAndPAdapter over fjdata, the entries that can still be linked.
         */
        private LayoutInflater inflater;

        // img 1 true 0 false
        public FJAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return fjdata.size();
        }

        @Override
        public Object getItem(int position) {
            return fjdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View myView = inflater.inflate(R.layout.selectdetaillist, null);
            TextView txtriqi = (TextView) myView
                    .findViewById(R.id.ysyf_list_text_show);
            TextView txttype = (TextView) myView
                    .findViewById(R.id.ysyf_list_text_leibie);
            TextView txtmoney = (TextView) myView
                    .findViewById(R.id.ysyf_list_text_jine);
            ImageView txtimg = (ImageView) myView
                    .findViewById(R.id.ysyf_list_radioImg);

            String strtat = (String) fjdata.get(position).get("date");
            String strtp = (String) fjdata.get(position).get("typename");
            String strqian = (String) fjdata.get(position).get("money");
            String strzileibie = (String) fjdata.get(position).get(
                    "GPT_GatheringPaymentTypeDetailName");
            String strkehu = (String) fjdata.get(position).get("CTM_Name");
            if (strzileibie == null || strzileibie.length() == 0) {
                strzileibie = "";
            }
            if (strkehu == null || strkehu.length() == 0) {
                strkehu = "";
            }
            String strroot = "";
            if (strzileibie == null || strzileibie.length() == 0) {
                strroot = "[" + strtp + "]" + strkehu;
            } else {
                strroot = "[" + strtp + "-" + strzileibie + "]" + strkehu;
            }
            String strtempdate = strtat.substring(5, 7) + "月"
                    + strtat.substring(8, 10) + "日";
            txtriqi.setText(strtempdate);

            txttype.setText(strroot);
            String strtempmoney = FormatMoney.getFormatMoney(strqian);
            txtmoney.setText(strtempmoney);
            String imgflg = (String) fjdata.get(position).get("img");
            if (imgflg.equals("0")) {
                txtimg.setBackgroundResource(R.drawable.black);
            } else {
                txtimg.setBackgroundResource(R.drawable.blue);
            }
            return myView;
        }
    }

    // 获取未关联的收支项表数据
    private void getrandpnouse() {
        // Fills fjdata from the candidate query with the same keys as randpdata, so both lists
        // share the row layout and adapter code.
        Cursor curtype = getrandpnousedata();
        int intcount = curtype.getCount();
        curtype.moveToFirst();
        fjdata = new ArrayList<Map<String, Object>>();
        Map<String, Object> item;
        for (int i = 0; i < intcount; i++) {
            item = new HashMap<String, Object>();
            item.put("typename", curtype.getString(0));
            item.put("date", curtype.getString(1));
            item.put("money", curtype.getString(2));
            item.put("img", curtype.getString(3));
            item.put("TGP_GatheringPaymentId", curtype.getString(4));
            item.put("GPT_GatheringPaymentTypeDetailName", curtype.getString(5));
            item.put("CTM_Name", curtype.getString(6));
            fjdata.add(item);
            if (curtype.moveToNext() == false) {
                break;
            }
        }
        curtype.close();
    }

    private Cursor getrandpnousedata() {
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
            cursor = null;
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    // Candidates have no link ('' or null), the same kind, a date on or after the
                    // record's and TGP_Money no higher than strhvtmoney; with 300.0 outstanding an
                    // entry of 350.0 is not offered. strhvtmoney is spliced in as a number, so it
                    // has to be plain decimal text.
                    String strsql = "select GPT.GPT_GatheringPaymentTypeName, GP.TGP_Date,GP.TGP_Money,0 img,"
                            + "GP.TGP_GatheringPaymentId,DGPT.GPT_GatheringPaymentTypeDetailName,CTM.CTM_Name  "
                            + "from TBL_GatheringPayment GP "
                            + "left join TBL_GatheringPaymentType GPT  on GPT.GPT_GatheringPaymentTypeId =GP.TGP_GatheringPaymentTypeId  "
                            + "left join TBL_GatheringPaymentTypeDetail DGPT on DGPT.GPT_GatheringPaymentTypeDetailId =GP.TGP_GatheringPaymentTypeDetailId  "
                            + "left join TBL_Customer CTM on CTM.CTM_Id =GP.TGP_CustomerId  "
                            + "where (GP.TGP_ReceivablePayableId = '' or GP.TGP_ReceivablePayableId is null)"
                            + " and  GP.TGP_GatheringPaymentType = "
                            + intstate
                            + "  and GP.TGP_Date>= ?"
                            + " and GP.TGP_Money <= " + strhvtmoney;
                    cursor = mydatabase.rawQuery(strsql, new String[]{strgetpaydate});
                    cursor.getCount();
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }

    // 获取已关联的收支项数据
    private void gettherandpinfo() {
        // Replaces randpdata with the linked entries; callers then call notifyDataSetChanged and,
        // where needed, mark the first row themselves.
        Cursor curtype = gettherandplistdata();
        int intcount = curtype.getCount();
        curtype.moveToFirst();
        randpdata = new ArrayList<Map<String, Object>>();
        Map<String, Object> item;
        for (int i = 0; i < intcount; i++) {
            item = new HashMap<String, Object>();
            item.put("typename", curtype.getString(0));
            item.put("date", curtype.getString(1));
            item.put("money", curtype.getString(2));
            item.put("img", curtype.getString(3));
            item.put("TGP_GatheringPaymentId", curtype.getString(4));
            item.put("GPT_GatheringPaymentTypeDetailName", curtype.getString(5));
            item.put("CTM_Name", curtype.getString(6));
            randpdata.add(item);
            if (curtype.moveToNext() == false) {
                break;
            }
        }
        curtype.close();
    }

    private Cursor gettherandplistdata() {
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
            cursor = null;
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    // Returns only linked entries of the same kind dated on or after
                    // strgetpaydate, so an earlier linked entry would be left out;
                    // btn_detail_click checks for such entries before showing this list.
                    String strsql = "select GPT.GPT_GatheringPaymentTypeName, GP.TGP_Date,GP.TGP_Money,0 img,"
                            + "GP.TGP_GatheringPaymentId,DGPT.GPT_GatheringPaymentTypeDetailName,CTM.CTM_Name  "
                            + "from TBL_GatheringPayment GP "
                            + "left join TBL_GatheringPaymentType GPT  on GPT.GPT_GatheringPaymentTypeId =GP.TGP_GatheringPaymentTypeId  "
                            + "left join TBL_GatheringPaymentTypeDetail DGPT on DGPT.GPT_GatheringPaymentTypeDetailId =GP.TGP_GatheringPaymentTypeDetailId  "
                            + "left join TBL_Customer CTM on CTM.CTM_Id =GP.TGP_CustomerId  "
                            + "where GP.TGP_ReceivablePayableId = ? and "
                            + " GP.TGP_GatheringPaymentType = "
                            + intstate
                            + "  and GP.TGP_Date>= ?";
                    cursor = mydatabase.rawQuery(strsql, new String[]{streditid, strgetpaydate});
                    cursor.getCount();
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }

    // 更新关联
    private boolean UpdateUse(String strgpid) {
        // Links entry strgpid to this record by writing streditid into its
        // TGP_ReceivablePayableId; false when GetDB() gives no name, the database is not open or
        // the statement throws.
        boolean result = false;
        String databaseFilename = EACommon.GetDB();
        if (databaseFilename == null) {
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    String strsqlupdateinfo = "update TBL_GatheringPayment set TGP_ReceivablePayableId = ?"
                            + " where TGP_GatheringPaymentId = ?";
                    mydatabase.execSQL(strsqlupdateinfo, new Object[]{streditid, strgpid});
                    mydatabase.close();
                    result = true;
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Sets the img flag of one fjdata row in place and redraws the picker.
     */
    private void ChangefjRadioImg(int selectedItem, boolean checked) {
        HashMap<String, Object> map = (HashMap<String, Object>) fjadapter
                .getItem(selectedItem);
        if (checked) {
            map.put("img", "1");
        } else {
            map.put("img", "0");
        }
        fjadapter.notifyDataSetChanged();
    }

    // 改变收支项选中图片
    private void ChangeRandPRadioImg(int selectedItem, boolean checked) {
        // Sets the img flag of one randpdata row in place and redraws the linked-entry list.
        HashMap<String, Object> map = (HashMap<String, Object>) randpadapter
                .getItem(selectedItem);
        if (checked) {
            map.put("img", "1");
        } else {
            map.put("img", "0");
        }
        randpadapter.notifyDataSetChanged();
    }

    // 子类别“新增”按钮
    private OnClickListener btn_sontype_xinzeng_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens SortSonManager with request code 3, carrying the whole edit state, the three
            // lists and 'fuleibie' set to the current type id, then closes the sub-type dialog;
            // the code the child returns picks the onActivityResult branch.
            Intent intent = new Intent();
            intent.setClass(EditReceivablePayableForm.this,
                    SortSonManager.class);
            Bundle bundle = new Bundle();
            bundle.putString("controlflag", "randpmoney");
            bundle.putInt("intstate", intstate);
            bundle.putString("strmoney", strmoney);
            bundle.putString("strtypeid", strtypeid);
            bundle.putString("strtemptypename", strtemptypename);
            bundle.putString("strremark", strremark);
            bundle.putString("strcustomerid", strcustomerid);
            bundle.putString("strtempcoustomername", strtempcoustomername);
            bundle.putString("strAttachment", strAttachment);
            bundle.putString("strgetpaydate", strgetpaydate);
            bundle.putString("money", strmoney);
            bundle.putString("moneyflag", "");
            bundle.putString("strsontypeid", strsontypeid);
            bundle.putString("strtempsontypename", strtempsontypename);
            bundle.putParcelableArrayList("typedata", (ArrayList) typedata);
            bundle.putParcelableArrayList("sontypedata", (ArrayList) sontypedata);
            bundle.putParcelableArrayList("customerdata", (ArrayList) customerdata);
            // 'xinzengflag' goes out as 'new'; if that value comes back, onStart keeps the lists
            // it has just reloaded instead of the bundled copies.
            bundle.putString("xinzengflag", "new");
            bundle.putString("fuleibie", strtypeid);
            intent.putExtras(bundle);
            startActivityForResult(intent, 3);
            sontypedg.cancel();
        }

    };

    // “客户”选择对话框取消按钮
    private OnClickListener btn_customer_quxiao_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            customerdg.cancel();
        }

    };
    // "类别"选择对话框取消按钮
    private OnClickListener btn_type_quxiao_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            typedg.cancel();
        }

    };

    // "子类别"按钮控件
    private OnClickListener btn_sonsort_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A type is required because sub-types are loaded per type; with a type but no
            // sub-types the dialog still opens after a hint so its 新增 button can be reached.
            if (strtypeid == null || strtypeid.length() == 0) {
                DisplayToast("请选择类别");
                return;
            } else {
                if (sontypeadapter.getCount() <= 0) {
                    DisplayToast("[" + strtemptypename
                            + "]类别下无子类别，可以点击“新增”新增子类别来细分该类别。");
                }
            }
            // The sub-type, type and customer dialogs share these sizes: 300x411 on 320x480,
            // 450x615 on 480x800, 600x819 otherwise.
            if (screenWidth == 320 && screenHeigth == 480) {
                sontypedg.show();
                sontypedg.getWindow().setLayout(300, 411);
            } else if (screenWidth == 480 && screenHeigth == 800) {
                sontypedg.show();
                sontypedg.getWindow().setLayout(450, 615);
            } else {
                sontypedg.show();
                sontypedg.getWindow().setLayout(600, 819);
            }
        }

    };

    /**
     * Pressed look only; returning false lets the click listener run.
     */
    private OnTouchListener btn_sonsort_touch = new OnTouchListener() {
        @Override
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

    // 选择子类别对话框取消
    private OnClickListener btn_sontype_quxiao_click = new OnClickListener() {
        @Override
        public void onClick(View view) {
            sontypedg.cancel();
        }
    };

    // 子类别表格监听
    private OnItemClickListener lv_selsontype_itemclick = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, final long id) {
            // The row at the old index is cleared before the tapped row is marked, so only one row
            // shows blue as long as intsontypeselected points at the marked row.
            ChangeSonTypeRadioImg(intsontypeselected, false);
            ChangeSonTypeRadioImg(position, true);
            intsontypeselected = position;

            if (sontypeadapter.getCount() <= 0) {
                DisplayToast("没有类别信息");
                sontypedg.cancel();
            } else {
                strsontypeid = (String) sontypedata.get(intsontypeselected).get(
                        "GPT_GatheringPaymentTypeDetailId");
                // strsontypeid already holds the tapped id; for an empty id the name and label
                // stay as they were and the dialog stays open, otherwise name and label follow and
                // the dialog closes.
                if (strsontypeid.length() == 0) {
                } else {
                    String strname = (String) sontypedata.get(intsontypeselected).get(
                            "GPT_GatheringPaymentTypeDetailName");
                    strtempsontypename = (String) sontypedata.get(
                            intsontypeselected).get(
                            "GPT_GatheringPaymentTypeDetailName");
                    txt_sontype_show.setText(strname);
                    sontypedg.cancel();
                }
            }
        }
    };

    // "单据号"按钮
    private OnClickListener btn_danjuhao_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds an input dialog for the attachment count, prefilled from strAttachment.
            LayoutInflater factory = LayoutInflater
                    .from(EditReceivablePayableForm.this);
            final View DialogView = factory.inflate(R.layout.edittratdlg, null);
            final EditText txt_newname = (EditText) DialogView
                    .findViewById(R.id.hlbj_txt_rateinfo);
            txt_newname.setText(strAttachment);

            // Limits the length: once temp reports more than 3 characters, the last character is
            // deleted and the text set again, so 1234 becomes 123; isEdit is then false and each
            // later change moves the cursor to the end.
            txt_newname.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                private boolean isEdit = true;

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    temp = s;
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (!isEdit) {
                        Editable etext = txt_newname.getText();
                        int pos = etext.length();
                        Selection.setSelection(etext, pos);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (temp.length() > 3) {
                        isEdit = false;
                        s.delete(temp.length() - 1, temp.length());
                        txt_newname.setText(s);
                    }
                }
            });

            AlertDialog dlg = new AlertDialog.Builder(
                    EditReceivablePayableForm.this).setTitle("编辑单据数")
                    .setView(DialogView).setPositiveButton(
                            "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    EditText txt_newname = (EditText) DialogView
                                            .findViewById(R.id.hlbj_txt_rateinfo);
                                    String strinput = txt_newname.getText()
                                            .toString().trim();
                                    // Blank input becomes 0; otherwise the value is floored to an
                                    // int, so 2.7 is stored and shown as 2.
                                    if (strinput.length() == 0) {
                                        strAttachment = "";
                                    } else {
                                        double db = Double.valueOf(strinput);
                                        int nums = Integer.valueOf((int) Math
                                                .floor(db));
                                        strAttachment = String.valueOf(nums);
                                    }
                                    if (strAttachment.length() == 0) {
                                        strAttachment = "0";
                                        txt_danjuhao.setText(strAttachment);
                                    } else {
                                        String strtempmoney = strAttachment;
                                        int num = Integer
                                                .valueOf(strtempmoney);
                                        txt_danjuhao.setText(String.valueOf(num));
                                    }
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                }
                            }).create();
            dlg.show();
            // After intyanchi milliseconds a one-shot Timer toggles the soft keyboard for the
            // input field; the task cancels its own timer first so it runs once.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    Log.e("TAG", "run");
                    timer.cancel();
                    InputMethodManager inputManager = (InputMethodManager) btn_danjuhao
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, intyanchi);
        }

    };

    private OnTouchListener btn_danjuhao_touch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn_danjuhao.setBackgroundResource(R.drawable.danjushu_xuanze);
                    break;
                case MotionEvent.ACTION_UP:
                    btn_danjuhao.setBackgroundResource(R.drawable.danjushu_weixuanze);
                    break;
            }
            return false;
        }
    };

    // “删除单”按钮
    private OnClickListener btn_randp_shanchu_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // -1 means no row is marked, the state right after an unlink, so the user has to tap a
            // row again before another delete.
            if (intrandpselected == -1) {
                DisplayToast("请先选择数据");
            } else {
                if (randpadapter.getCount() == 0) {
                    DisplayToast("没有收支单信息");
                } else {
                    String strmsg = "";
                    if (intstate == 0) {
                        strmsg = "收款明细";
                    } else {
                        strmsg = "付款明细";
                    }
                    new AlertDialog.Builder(EditReceivablePayableForm.this)
                            .setTitle("删除明细")
                            .setMessage("是否删除选中的" + strmsg + "？")
                            .setPositiveButton(
                                    "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            boolean blsuccess;
                                            // Unlinks the marked entry with delconnectbycode
                                            // rather than deleting it, reloads the list, and
                                            // recomputes settled and outstanding; unlinking 50.0
                                            // from 200.0 settled on a 500.0 amount shows 150.0
                                            // settled and 350.0 outstanding.
                                            String strtempcode = (String) randpdata
                                                    .get(intrandpselected)
                                                    .get("TGP_GatheringPaymentId");
                                            blsuccess = delconnectbycode(strtempcode);
                                            if (blsuccess) {
                                                // 刷新明细列表
                                                gettherandpinfo();
                                                randpadapter
                                                        .notifyDataSetChanged();
                                                intrandpselected = -1;

                                                // 获取已收
                                                Cursor curgpmoney = getgpbycode(streditid);
                                                curgpmoney.moveToFirst();
                                                // getString reads the SQLite sum as text, which the
                                                // next statement parses again as a double.
                                                stralmoney = curgpmoney
                                                        .getString(0);
                                                curgpmoney.close();
                                                // 获取未收
                                                Double dbhvtmoney = Double
                                                        .parseDouble(strmoney)
                                                        - Double.parseDouble(stralmoney);
                                                strhvtmoney = String
                                                        .valueOf(dbhvtmoney);
                                                // 转换金额格式并显示
                                                String strtempmoney = FormatMoney
                                                        .getFormatMoney(strmoney);
                                                txt_money_show
                                                        .setText(strtempmoney);
                                                String strtempalmoney = FormatMoney
                                                        .getFormatMoney(stralmoney);
                                                txt_alreadymoney_show
                                                        .setText(strtempalmoney);
                                                String strtemphvtmoney = FormatMoney
                                                        .getFormatMoney(strhvtmoney);
                                                txt_haventmoney_show
                                                        .setText(strtemphvtmoney);

                                                DisplayToast("删除成功");
                                            } else {
                                                DisplayToast("删除失败");
                                            }
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                        }
                                    }).show();
                }
            }
        }
    };

    // "收支项对话框取消"
    private OnClickListener btn_fj_quxiao_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            fjdg.cancel();
        }
    };
    // "返回"按钮
    private OnClickListener FanHui = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the screen without saving, the same as btn_back_click.
            finish();
        }
    };

    // "收支项对话框取消"
    private OnClickListener btn_randp_quxiao_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            randpdg.cancel();
        }
    };

    // “附加收付款”按钮
    private OnClickListener btn_randp_fujia_click = new OnClickListener() {
        public void onClick(View v) {
            // Reloads the candidates against the current strhvtmoney and strgetpaydate each time,
            // marks the first one and shows the picker; an empty list still opens after the hint
            // so its 新增 button can be used.
            getrandpnouse();
            fjadapter.notifyDataSetChanged();
            if (fjadapter.getCount() <= 0) {
                DisplayToast("无日期大于等于当前应付单日期的支出记录，请点击“新增”新增符合该条件的支出记录后再选择。");
            }
            if (intstate == 0) {
                txt_fj_title.setText("附加收入单");
            } else {
                txt_fj_title.setText("附加支出单");
            }
            if (fjadapter.getCount() > 0) {
                HashMap<String, Object> map = (HashMap<String, Object>) fjadapter
                        .getItem(0);
                map.put("img", "1");
                intfjselected = 0;
            }

            if (screenHeigth == 480 && screenWidth == 320) {
                fjdg.show();
                fjdg.getWindow().setLayout(300, 411);
            } else if (screenHeigth == 800 && screenWidth == 480) {
                fjdg.show();
                fjdg.getWindow().setLayout(450, 615);
            } else {
                fjdg.show();
                fjdg.getWindow().setLayout(600, 819);
            }
        }
    };

    // 附加对话框“新增”按钮
    private OnClickListener btn_randp_add_click = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closes both entry dialogs and starts AddGatheringPaymentForm in ADD mode with
            // request code 4, passing the edit state, the outstanding amount under 'hvtmoney' and
            // 'mxflg' set to 'add'; a result with code 4 stores 'guanlian' and 'mxflg' for onStart
            // to reopen the dialogs.
            randpdg.cancel();
            fjdg.cancel();

            Bundle bundle = new Bundle();
            bundle.putInt("state", intstate);
            bundle.putString("mode", "ADD");
            bundle.putString("controlflag", "randpmoney");
            bundle.putInt("intstate", intstate);
            bundle.putString("strmoney", strmoney);
            bundle.putString("strtypeid", strtypeid);
            bundle.putString("strtemptypename", strtemptypename);
            bundle.putString("strremark", strremark);
            bundle.putString("strcustomerid", strcustomerid);
            bundle.putString("strtempcoustomername", strtempcoustomername);
            bundle.putString("strAttachment", strAttachment);
            bundle.putString("strgetpaydate", strgetpaydate);
            bundle.putString("money", strmoney);
            bundle.putString("moneyflag", "");
            bundle.putString("strsontypeid", strsontypeid);
            bundle.putString("strtempsontypename", strtempsontypename);
            bundle.putParcelableArrayList("typedata", (ArrayList) typedata);
            bundle.putParcelableArrayList("sontypedata", (ArrayList) sontypedata);
            bundle.putParcelableArrayList("customerdata", (ArrayList) customerdata);
            bundle.putString("xinzengflag", "new");
            bundle.putString("ysyfjump", "ysyf");
            bundle.putString("hvtmoney", strhvtmoney);

            bundle.putString("mxflg", "add");

            Intent intent = new Intent(EditReceivablePayableForm.this,
                    AddGatheringPaymentForm.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4);
        }

    };

    // “收支项对话框确认按钮”
    private OnClickListener btn_randp_queren_click = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the marked linked entry in AddGatheringPaymentForm in EDIT mode, with its
            // TGP_GatheringPaymentId under 'id', request code 3 and 'mxflg' set to 'edit'.
            if (intrandpselected == -1) {
                DisplayToast("请先选择数据");
            } else {
                if (randpadapter.getCount() > 0) {
                    randpdg.cancel();
                    String strcode = (String) randpdata.get(intrandpselected).get(
                            "TGP_GatheringPaymentId");
                    Intent intent = new Intent();
                    intent.setClass(EditReceivablePayableForm.this,
                            AddGatheringPaymentForm.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("controlflag", "randpmoney");
                    bundle.putInt("intstate", intstate);
                    bundle.putString("strmoney", strmoney);
                    bundle.putString("strtypeid", strtypeid);
                    bundle.putString("strtemptypename", strtemptypename);
                    bundle.putString("strremark", strremark);
                    bundle.putString("strcustomerid", strcustomerid);
                    bundle.putString("strtempcoustomername",
                            strtempcoustomername);
                    bundle.putString("strAttachment", strAttachment);
                    bundle.putString("strgetpaydate", strgetpaydate);
                    bundle.putString("money", strmoney);
                    bundle.putString("moneyflag", "");
                    bundle.putInt("state", intstate);
                    bundle.putString("mode", "EDIT");
                    bundle.putString("id", strcode);
                    bundle.putString("strsontypeid", strsontypeid);
                    bundle.putString("strtempsontypename", strtempsontypename);
                    bundle.putParcelableArrayList("typedata", (ArrayList) typedata);
                    bundle.putParcelableArrayList("sontypedata", (ArrayList) sontypedata);
                    bundle.putParcelableArrayList("customerdata", (ArrayList) customerdata);
                    bundle.putString("xinzengflag", "new");

                    bundle.putString("mxflg", "edit");

                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                } else {
                    DisplayToast("没有收支单信息");
                }
            }
        }

    };

    // “删除(单据)”按钮
    private OnClickListener btn_del_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The refusal text depends on the kind; CheckDetail counts linked entries of any kind,
            // and only a record with none can be deleted after confirmation.
            String strmsg = "";
            if (intstate == 0) {
                strmsg = "该应收单已有收款明细，不能删除。";
            } else {
                strmsg = "该应付单已有付款明细，不能删除。";
            }
            if (CheckDetail(streditid)) {
                DisplayToast(strmsg);
            } else {
                new AlertDialog.Builder(EditReceivablePayableForm.this)
                        .setTitle("删除应收应付")
                        .setMessage("是否删除选中的信息？")
                        .setPositiveButton(
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        boolean blsuccess = false;
                                        // 执行删除数据库
                                        blsuccess = delrpinfobycode(streditid);
                                        if (blsuccess) {
                                            DisplayToast("删除成功");
                                            // When the screen was opened with 'liushui', result
                                            // code 12 with RunACCid 7, Danju 3 and Shanchu 1 is
                                            // set for the caller before finishing.
                                            if (strisliushui != null) {
                                                Intent intent = new Intent();
                                                Bundle blliushui = new Bundle();
                                                blliushui.putInt("RunACCid", 7);
                                                blliushui.putString("Danju", "3");
                                                blliushui
                                                        .putString("Shanchu", "1");
                                                intent.putExtras(blliushui);
                                                EditReceivablePayableForm.this
                                                        .setResult(12, intent);
                                            }
                                            // The current month's bill page is removed after a
                                            // successful delete, the same as after a save.
                                            DelBillByMonth();
                                            finish();
                                        } else {
                                            DisplayToast("删除失败");
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                }).show();
            }
        }
    };

    // “新增”按钮
    private OnClickListener btn_customer_add_click = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closes the customer dialog and starts CustomerManageForm with request code 3 and the
            // full edit state.
            customerdg.cancel();
            Intent intent = new Intent();
            intent.setClass(EditReceivablePayableForm.this,
                    CustomerManageForm.class);
            Bundle bundle = new Bundle();
            bundle.putString("controlflag", "randpmoney");
            bundle.putInt("intstate", intstate);
            bundle.putString("strmoney", strmoney);
            bundle.putString("strtypeid", strtypeid);
            bundle.putString("strtemptypename", strtemptypename);
            bundle.putString("strremark", strremark);
            bundle.putString("strcustomerid", strcustomerid);
            bundle.putString("strtempcoustomername", strtempcoustomername);
            bundle.putString("strAttachment", strAttachment);
            bundle.putString("strgetpaydate", strgetpaydate);
            bundle.putString("money", strmoney);
            bundle.putString("moneyflag", "");
            bundle.putString("strsontypeid", strsontypeid);
            bundle.putString("strtempsontypename", strtempsontypename);
            bundle.putParcelableArrayList("typedata", (ArrayList) typedata);
            bundle.putParcelableArrayList("sontypedata", (ArrayList) sontypedata);
            bundle.putParcelableArrayList("customerdata", (ArrayList) customerdata);
            bundle.putString("xinzengflag", "new");
            intent.putExtras(bundle);
            startActivityForResult(intent, 3);
        }

    };

    // “客户对话框确认按钮”
    private OnClickListener btn_customer_queren_click = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Confirms the customer at intcstselected; the '(无)' row has an empty id, so
            // confirming it stores the empty id but keeps the old label and leaves the dialog
            // open, and strtempcoustomername is only updated by the item tap handler.
            if (cstadapter.getCount() <= 0) {
                DisplayToast("没有客户信息");
                customerdg.cancel();
            } else {
                strcustomerid = (String) customerdata.get(intcstselected).get(
                        "CTM_Id");
                if (strcustomerid.length() == 0) {
                } else {
                    String strname = (String) customerdata.get(intcstselected).get(
                            "CTM_Name");
                    txt_customer_show.setText(strname);
                    customerdg.cancel();
                }
            }
        }
    };

    /**
     * A tap selects at once; both branches store id and name, so tapping the '(无)' row sets an
     * empty customer id, shows (无) and closes the dialog.
     */
    private OnItemClickListener lv_selcustomer_itemclick = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, final long id) {
            ChangeCustomerRadioImg(intcstselected, false);
            ChangeCustomerRadioImg(position, true);
            intcstselected = position;

            if (cstadapter.getCount() <= 0) {
                DisplayToast("没有客户信息");
                customerdg.cancel();
            } else {
                strcustomerid = (String) customerdata.get(intcstselected).get(
                        "CTM_Id");
                if (strcustomerid.length() == 0) {
                    String strname = (String) customerdata.get(intcstselected).get(
                            "CTM_Name");
                    strtempcoustomername = strname;
                    txt_customer_show.setText(strname);
                    customerdg.cancel();
                } else {
                    String strname = (String) customerdata.get(intcstselected).get(
                            "CTM_Name");
                    strtempcoustomername = strname;
                    txt_customer_show.setText(strname);
                    customerdg.cancel();
                }
            }
        }
    };
    // "类别"对话框确认按钮
    private OnClickListener btn_type_queren_click = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Confirms by replaying a tap on inttypeselected through lv_seltype_itemclick with a
            // null parent; the row is unmarked and marked again, so it ends marked.
            if (typeadapter.getCount() <= 0) {
                DisplayToast("没有类别信息");
                typedg.cancel();
            } else {
                strtypeid = (String) typedata.get(inttypeselected).get(
                        "GPT_GatheringPaymentTypeId");
                if (strtypeid.length() == 0) {
                } else {
                    // Taken as a tap on the row would, so its sub-types are reloaded.
                    lv_seltype_itemclick.onItemClick(null, view, inttypeselected, 0);
                }
            }
        }
    };
    // "类别"列表选择监听
    private OnItemClickListener lv_seltype_itemclick = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, final long id) {
            // Same unmark-then-mark scheme as the sub-type list, keeping inttypeselected on the
            // marked row.
            ChangeTypeRadioImg(inttypeselected, false);
            ChangeTypeRadioImg(position, true);
            inttypeselected = position;

            if (typeadapter.getCount() <= 0) {
                DisplayToast("没有类别信息");
                typedg.cancel();
            } else {
                strtypeid = (String) typedata.get(inttypeselected).get(
                        "GPT_GatheringPaymentTypeId");
                // For a row with an empty type id the first entry of the current sub-type list is
                // taken; a real type stores id and name, closes the dialog and reloads the
                // sub-types for it.
                if (strtypeid.length() == 0) {
                    strsontypeid = (String) sontypedata.get(0).get(
                            "GPT_GatheringPaymentTypeDetailId");
                    strtempsontypename = (String) sontypedata.get(0).get(
                            "GPT_GatheringPaymentTypeDetailName");
                    txt_sontype_show.setText(strtempsontypename);
                } else {
                    String strname = (String) typedata.get(inttypeselected).get(
                            "GPT_GatheringPaymentTypeName");
                    strtemptypename = strname;
                    txt_type_show.setText(strname);
                    typedg.cancel();
                    // 获取该类别的子类别
                    getthesontypeinfo();
                    sontypeadapter.notifyDataSetChanged();
                    intsontypeselected = 0;
                    // After a type change the sub-type is reset to an empty id and (无) in both
                    // branches, so the old sub-type never carries over; save asks for one only
                    // when the new type has sub-types.
                    if (sontypeadapter.getCount() > 0) {
                        strsontypeid = "";
                        strtempsontypename = "(无)";
                    } else {
                        strsontypeid = "";
                        strtempsontypename = "(无)";
                    }
                    txt_sontype_show.setText(strtempsontypename);
                }
            }
        }
    };

    // 改变类别选中图片
    private void ChangeTypeRadioImg(int selectedItem, boolean checked) {
        // Sets the img flag of one typedata row in place and redraws the type list.
        HashMap<String, Object> map = (HashMap<String, Object>) typeadapter
                .getItem(selectedItem);
        if (checked) {
            map.put("img", "1");
        } else {
            map.put("img", "0");
        }
        typeadapter.notifyDataSetChanged();
    }

    // 改变客户选中图片
    private void ChangeCustomerRadioImg(int selectedItem, boolean checked) {
        // Sets the img flag of one customerdata row in place and redraws the customer list.
        HashMap<String, Object> map = (HashMap<String, Object>) cstadapter
                .getItem(selectedItem);
        if (checked) {
            map.put("img", "1");
        } else {
            map.put("img", "0");
        }
        cstadapter.notifyDataSetChanged();
    }

    // "日期"按钮
    private OnClickListener btn_newdate_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens a DatePickerDialog on strgetpaydate; one is subtracted from the month because
            // DatePickerDialog counts months from 0.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            int year = Integer.parseInt(strgetpaydate.substring(0, 4));
            int month = Integer.parseInt(strgetpaydate.substring(5, 7)) - 1;
            int day = Integer.parseInt(strgetpaydate.substring(8, 10));
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    EditReceivablePayableForm.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // The picked date is written to txt_riqi as unpadded y-M-d text and
                            // read back for parsing; SimpleDateFormat with yyyy-MM-dd accepts the
                            // single-digit month and day there.
                            txt_riqi.setText(new StringBuilder()
                                    .append(Integer.toString(year)).append("-")
                                    .append(Integer.toString(monthOfYear + 1))
                                    .append("-")
                                    .append(Integer.toString(dayOfMonth))
                                    .toString());
                            SimpleDateFormat datef = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat sf = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            String now = txt_riqi.getText().toString();

                            // 获取账套启用日期
                            Cursor csdate = Getzhangtaoriqi();
                            csdate.moveToFirst();
                            String strZTQYR = csdate.getString(0);
                            csdate.close();
                            Date datezt;
                            // The accounting year is the calendar year of AWI_ZTQYRQ (Date.getYear
                            // counts from 1900); if that value does not parse, the year stays 0.
                            int intkjyear = 0;
                            try {
                                datezt = sf.parse(strZTQYR);
                                intkjyear = datezt.getYear() + 1900;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The Range value of TBL_Range with Flag 0 becomes the month of the
                            // period start, so Range 04 in accounting year Y accepts Y-04-01
                            // through Y-12-31.
                            Cursor csrange = GetRangeMonth();
                            csrange.moveToFirst();
                            String strfirstm = csrange.getString(0);
                            csrange.close();
                            String strbeginyear = String.valueOf(intkjyear)
                                    + "-" + strfirstm + "-" + "01";
                            try {
                                String strkjyear = String.valueOf(intkjyear)
                                        + "-12-31";
                                Date dateendyear = sf.parse(strkjyear);
                                Date dateNow = sf.parse(now);
                                Date datebegindate = sf.parse(strbeginyear);

                                // A date outside that window shows a hint and restores the label
                                // from the unchanged strgetpaydate; inside it, strgetpaydate takes
                                // the zero-padded yyyy-MM-dd form. A parse failure leaves the
                                // unpadded text on the label and strgetpaydate unchanged.
                                if (dateNow.getTime() < datebegindate
                                        .getTime()) {
                                    DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
                                    String strtempdate = strgetpaydate
                                            .substring(0, 4)
                                            + "年"
                                            + strgetpaydate
                                            .substring(5, 7)
                                            + "月"
                                            + strgetpaydate
                                            .substring(8, 10) + "日";
                                    txt_riqi.setText(strtempdate);
                                } else {
                                    if (dateNow.getTime() > dateendyear
                                            .getTime()) {
                                        DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
                                        String strtempdate = strgetpaydate
                                                .substring(0, 4)
                                                + "年"
                                                + strgetpaydate.substring(5, 7)
                                                + "月"
                                                + strgetpaydate.substring(8, 10)
                                                + "日";
                                        txt_riqi.setText(strtempdate);
                                    } else {
                                        strgetpaydate = datef.format(dateNow);
                                        String strtempdate = strgetpaydate
                                                .substring(0, 4)
                                                + "年"
                                                + strgetpaydate
                                                .substring(5, 7)
                                                + "月"
                                                + strgetpaydate
                                                .substring(8, 10) + "日";
                                        txt_riqi.setText(strtempdate);
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, year, month, day);
            datePickerDialog.show();
        }
    };

    // "日期"按钮
    private OnClickListener btn_date_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A date handler that tests against today and AWI_ZTQYRQ instead of the period window:
            // a date after today, or one before AWI_ZTQYRQ, resets strgetpaydate to today.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            int year = Integer.parseInt(strgetpaydate.substring(0, 4));
            int month = Integer.parseInt(strgetpaydate.substring(5, 7)) - 1;
            int day = Integer.parseInt(strgetpaydate.substring(8, 10));
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    EditReceivablePayableForm.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            txt_riqi.setText(new StringBuilder()
                                    .append(Integer.toString(year)).append("-")
                                    .append(Integer.toString(monthOfYear + 1))
                                    .append("-")
                                    .append(Integer.toString(dayOfMonth))
                                    .toString());
                            SimpleDateFormat datef = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            Calendar c = Calendar.getInstance();
                            int mYear = c.get(Calendar.YEAR);
                            int mMonth = c.get(Calendar.MONTH);
                            int mdate = c.get(Calendar.DATE);
                            String strY = String.valueOf(mYear);
                            String strM = String.valueOf(mMonth + 1);
                            String strD = String.valueOf(mdate);
                            // Today is built without padding, so month 3 appears as 3, and
                            // SimpleDateFormat accepts it when parsing.
                            String NowDate = strY + "-" + strM + "-" + strD;
                            SimpleDateFormat sf = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            String now = txt_riqi.getText().toString();
                            // 获取账套启用日期
                            Cursor csdate = Getzhangtaoriqi();
                            csdate.moveToFirst();
                            String strZTQYR = csdate.getString(0);

                            try {
                                Date dateBegin = sf.parse(NowDate);
                                Date dateEnd = sf.parse(now);
                                // strgetpaydate takes the picked date before the checks and is
                                // replaced only when a check fails.
                                strgetpaydate = datef.format(dateEnd);
                                String strtempdate = strgetpaydate.substring(0,
                                        4)
                                        + "年"
                                        + strgetpaydate.substring(5, 7)
                                        + "月"
                                        + strgetpaydate.substring(8, 10)
                                        + "日";
                                txt_riqi.setText(strtempdate);

                                Date QYEnd = sf.parse(strZTQYR);
                                if (dateBegin.getTime() < dateEnd.getTime()) {
                                    DisplayToast("日期不能晚于当前日期");
                                    strgetpaydate = datef.format(dateBegin);
                                    String strtempdate2 = strgetpaydate
                                            .substring(0, 4)
                                            + "年"
                                            + strgetpaydate.substring(5, 7)
                                            + "月"
                                            + strgetpaydate.substring(8, 10)
                                            + "日";
                                    txt_riqi.setText(strtempdate2);
                                } else {
                                    if (dateEnd.getTime() < QYEnd.getTime()) {
                                        DisplayToast("日期不能早于账套启用日期");
                                        strgetpaydate = datef.format(dateBegin);
                                        String strtempdate2 = strgetpaydate
                                                .substring(0, 4)
                                                + "年"
                                                + strgetpaydate
                                                .substring(5, 7)
                                                + "月"
                                                + strgetpaydate
                                                .substring(8, 10) + "日";
                                        txt_riqi.setText(strtempdate2);
                                    }
                                }

                            } catch (Exception e) {

                            }
                        }
                    }, year, month, day);
            datePickerDialog.show();
        }
    };

    private OnTouchListener btn_date_touch = new OnTouchListener() {
        @Override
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

    // "客户"按钮控件
    private OnClickListener btn_customer_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // One row means only the '(无)' entry exists, so a hint is shown, but the dialog still
            // opens so its 新增 button can be used.
            if (cstadapter.getCount() <= 1) {
                DisplayToast("当前无客户信息，请点击“新增”新增客户后再选择客户。");
            }
            if (screenWidth == 320 && screenHeigth == 480) {
                customerdg.show();
                customerdg.getWindow().setLayout(300, 411);
            } else if (screenWidth == 480 && screenHeigth == 800) {
                customerdg.show();
                customerdg.getWindow().setLayout(450, 615);
            } else {
                customerdg.show();
                customerdg.getWindow().setLayout(600, 819);
            }
        }

    };

    private OnTouchListener btn_customer_touch = new OnTouchListener() {
        @Override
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

    // "摘要"按钮
    private OnClickListener btn_summary_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Remark editor with the same keyboard Timer as the attachment dialog; a blank entry
            // clears the remark.
            LayoutInflater factory = LayoutInflater
                    .from(EditReceivablePayableForm.this);
            final View DialogView = factory.inflate(R.layout.editremark, null);
            final EditText txt_newname;
            txt_newname = (EditText) DialogView.findViewById(R.id.zybj_txt_zy);
            txt_newname.setText(strremark);

            txt_newname.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                private boolean isEdit = true;

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    temp = s;
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (!isEdit) {
                        Editable etext = txt_newname.getText();
                        int pos = etext.length();
                        Selection.setSelection(etext, pos);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Over 30 characters the last one is removed, so a 31st character typed at the
                    // end is dropped.
                    if (temp.length() > 30) {
                        isEdit = false;
                        s.delete(temp.length() - 1, temp.length());
                        txt_newname.setText(s);
                    }
                }
            });

            AlertDialog dlg = new AlertDialog.Builder(
                    EditReceivablePayableForm.this).setTitle("编辑摘要")
                    .setView(DialogView).setPositiveButton(
                            "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    EditText txt_newname = (EditText) DialogView
                                            .findViewById(R.id.zybj_txt_zy);
                                    // The trimmed text replaces strremark even when empty, so
                                    // saving then writes an empty explanation.
                                    strremark = txt_newname.getText()
                                            .toString().trim();
                                    if (strremark.length() != 0) {
                                        txt_zhaiyao.setText(strremark);
                                    } else {
                                        txt_zhaiyao.setText("");
                                    }
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                }
                            }).create();
            dlg.show();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    Log.e("TAG", "run");
                    timer.cancel();
                    InputMethodManager inputManager = (InputMethodManager) btn_summary
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, intyanchi);
        }

    };

    private OnTouchListener btn_summary_touch = new OnTouchListener() {
        @Override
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

    // "主类别"按钮控件
    private OnClickListener btn_sort_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the type dialog at the shared sizes; the list's marks are as onStart or
            // earlier taps left them.
            if (screenWidth == 320 && screenHeigth == 480) {
                typedg.show();
                typedg.getWindow().setLayout(300, 411);
            } else if (screenWidth == 480 && screenHeigth == 800) {
                typedg.show();
                typedg.getWindow().setLayout(450, 615);
            } else {
                typedg.show();
                typedg.getWindow().setLayout(600, 819);
            }
        }

    };

    private OnTouchListener btn_sort_touch = new OnTouchListener() {
        @Override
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

    // "明细"按钮控件
    private OnClickListener btn_detail_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 获取编辑关联原数据集
            getallrandpinfo();
            // All linked entries of the same kind, of any date, go into temprandpdata first so
            // that checkthedate can find any dated before the record, which the filtered list
            // loaded next would leave out.
            boolean blrt = checkthedate();
            // 获取已关联明细
            gettherandpinfo();
            randpadapter.notifyDataSetChanged();
            // When such an entry exists, the dialog is not shown and the user is asked to change
            // the record date.
            if (!blrt) {
                DisplayToast("请修改日期，日期需小于收支单的日期");
            } else {
                // 如果当前日期输入正确则显示界面
                if (intstate == 0) {
                    txt_selrandp_title.setText("收款明细");
                } else {
                    txt_selrandp_title.setText("付款明细");
                }
                // 默认选择第一个
                if (randpadapter.getCount() > 0) {
                    HashMap<String, Object> map = (HashMap<String, Object>) randpadapter
                            .getItem(0);
                    map.put("img", "1");
                    intrandpselected = 0;
                }
                // 显示对话框
                if (screenHeigth == 480 && screenWidth == 320) {
                    randpdg.show();
                    randpdg.getWindow().setLayout(300, 411);
                } else if (screenHeigth == 800 && screenWidth == 480) {
                    randpdg.show();
                    // On 480x800 screens this dialog is 450x700 here, smaller than the 450x780
                    // onStart uses when reopening it.
                    randpdg.getWindow().setLayout(450, 700);
                } else {
                    randpdg.show();
                    randpdg.getWindow().setLayout(680, 1000);
                }
            }
        }
    };

    // 获取所选的收支项目
    private void getallrandpinfo() {
        // Rows carry five columns without sub-type or customer names, because checkthedate reads
        // only the dates.
        Cursor curtype = getallrandplistdata();
        int intcount = curtype.getCount();
        curtype.moveToFirst();
        temprandpdata = new ArrayList<Map<String, Object>>();
        Map<String, Object> item;
        for (int i = 0; i < intcount; i++) {
            item = new HashMap<String, Object>();
            item.put("typename", curtype.getString(0));
            item.put("date", curtype.getString(1));
            item.put("money", curtype.getString(2));
            item.put("img", curtype.getString(3));
            item.put("TGP_GatheringPaymentId", curtype.getString(4));
            temprandpdata.add(item);
            if (curtype.moveToNext() == false) {
                break;
            }
        }
        curtype.close();
    }

    private Cursor getallrandplistdata() {
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
            cursor = null;
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    // Linked entries of the same kind at any date; no date filter, unlike
                    // gettherandplistdata.
                    String strsql = "select GPT.GPT_GatheringPaymentTypeName,GP.TGP_Date,GP.TGP_Money,"
                            + "0 img,GP.TGP_GatheringPaymentId  "
                            + "from TBL_GatheringPayment GP "
                            + "left join TBL_GatheringPaymentType GPT  on GPT.GPT_GatheringPaymentTypeId =GP.TGP_GatheringPaymentTypeId  "
                            + "where GP.TGP_ReceivablePayableId = ? and "
                            + " GP.TGP_GatheringPaymentType = "
                            + intstate
                            + "  ";
                    cursor = mydatabase.rawQuery(strsql, new String[]{streditid});
                    cursor.getCount();
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }

    // “保存”按钮
    private OnClickListener btn_save_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation runs in order and stops at the first failure: amount present, amount
            // above 0, amount not below the linked total, date inside the accounting period, date
            // not after any linked entry, then type and sub-type.
            if (strmoney == null || strmoney.length() == 0) {
                DisplayToast("金额不能为空");
                showjine();
            } else {
                // strmoney has to be plain decimal text here; the keypad and result handlers store
                // it through getFormatMoneyNoSymbol.
                Double intcheckmoney = Double.valueOf(strmoney);
                if (intcheckmoney <= 0) {
                    DisplayToast("金额不能负数且不能为0");
                    // showjine reopens the calculator so a new amount can be entered.
                    showjine();
                } else {
                    // The amount is converted only on save. For RMB, strsumsavemoney is stored as
                    // is. Otherwise it is divided by strnewrate, so 650 at a rate of 6.5 is stored
                    // as 100.0. strsumsavemoney starts as the stored amount and is refilled by
                    // keyboardhandler and onActivityResult, and strnewrate only by onActivityResult.
                    if (strRateName.equals("RMB")) {
                        strmoney = strsumsavemoney;
                    } else {
                        Double dbtemp = Double.parseDouble(strsumsavemoney)
                                / Double.parseDouble(strnewrate);
                        String strtemp = String.valueOf(dbtemp);
                        strmoney = strtemp;
                    }

                    boolean blret = false;
                    // 是否包含收支项
                    blret = IsHaveConnect();
                    // With any entry linked, the converted amount must be at least the same-kind
                    // linked sum; an amount of 150.0 against 200.0 linked is refused and the
                    // calculator reopens.
                    if (blret) {
                        // 获取明细总额
                        Cursor curm = GetSumDetailMoneyById(streditid);
                        curm.moveToFirst();
                        String strsummoney = curm.getString(0);
                        curm.close();
                        if (Double.valueOf(strmoney) < Double
                                .valueOf(strsummoney)) {
                            String strmsg = "";
                            if (intstate == 0) {
                                strmsg = "该笔应收已关联收款明细，应收金额不能小于收款明细的合计金额，收款明细合计金额为"
                                        + FormatMoney
                                        .getFormatMoney(strsummoney);
                            } else {
                                strmsg = "该笔应付已关联付款明细，应付金额不能小于付款明细的合计金额，付款明细合计金额为"
                                        + FormatMoney
                                        .getFormatMoney(strsummoney);
                            }
                            DisplayToast(strmsg);
                            showjine();
                            return;
                        }
                    }

                    // Same accounting-period window as the date picker, from the AWI_ZTQYRQ year
                    // and the TBL_Range month to 31 December of that year; if the window or the
                    // record date fails to parse, the check is skipped.
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    // 获取账套启用日期
                    Cursor csdate = Getzhangtaoriqi();
                    csdate.moveToFirst();
                    String strZTQYR = csdate.getString(0);
                    csdate.close();

                    Date datezt;
                    int intkjyear = 0;
                    try {
                        datezt = sf.parse(strZTQYR);
                        intkjyear = datezt.getYear() + 1900;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Cursor csrange = GetRangeMonth();
                    csrange.moveToFirst();
                    String strfirstm = csrange.getString(0);
                    csrange.close();
                    String strbeginyear = String.valueOf(intkjyear) + "-"
                            + strfirstm + "-" + "01";

                    String strkjyear = String.valueOf(intkjyear) + "-12-31";
                    try {
                        Date dateendyear = sf.parse(strkjyear);
                        Date datebegindate = sf.parse(strbeginyear);

                        Date dateNow = sf.parse(strgetpaydate);
                        if (dateNow.getTime() < datebegindate.getTime()) {
                            DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
                            showriqi();
                            return;
                        } else {
                            if (dateNow.getTime() > dateendyear.getTime()) {
                                DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
                                showriqi();
                                return;
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // 日期检查
                    blret = IsHaveConnect();
                    // CheckDetailDate fails when the record date is later than any linked entry's
                    // date, of any kind; the date picker then reopens through showriqi.
                    if (blret) {
                        blret = CheckDetailDate();
                        if (blret) {
                        } else {
                            String strmsg = "";
                            if (intstate == 0) {
                                strmsg = "该笔应收已关联收款明细，日期不能大于收款明细中任何一条收款明细的日期";
                            } else {
                                strmsg = "该笔应付已关联付款明细，日期不能大于付款明细中任何一条付款明细的日期";
                            }
                            DisplayToast(strmsg);
                            // 选择日期
                            showriqi();
                            return;
                        }
                    }

                    // 判断类别是否存在
                    if (strtypeid == null || strtypeid.length() == 0) {
                        DisplayToast("请选择类别");
                    } else {
                        // 判断子类别是否存在
                        if (sontypeadapter.getCount() > 0) {
                            // A sub-type is required only when sontypeadapter has rows for the
                            // chosen type.
                            if (strsontypeid == null
                                    || strsontypeid.length() == 0) {
                                DisplayToast("请选择子类别");
                                showzileibie();
                                return;
                            }
                        }
                        // A blank attachment count is saved as 0 and a null customer as an empty
                        // string.
                        if (strAttachment == null
                                || strAttachment.length() == 0) {
                            strAttachment = "0";
                        }
                        // 检查客户
                        if (strcustomerid == null
                                || strcustomerid.length() == 0) {
                            strcustomerid = "";
                        }
                        // 更新数据库
                        boolean blsuccess = false;
                        // Only this call writes to the record; all earlier checks only show hints
                        // and reopen editors.
                        blsuccess = UpdateReceivablePayable();
                        if (blsuccess) {
                            DisplayToast("编辑成功");
                            // When opened with 'liushui', result code 11 carries RunACCid 7, the
                            // saved date under RunDTitle and Danju 3.
                            if (strisliushui != null) {
                                Intent intent = new Intent();
                                Bundle blliushui = new Bundle();
                                blliushui.putInt("RunACCid", 7);
                                blliushui.putString("RunDTitle", strgetpaydate);
                                blliushui.putString("Danju", "3");
                                intent.putExtras(blliushui);
                                EditReceivablePayableForm.this
                                        .setResult(11, intent);
                            }
                            DelBillByMonth();
                            finish();
                        } else {
                            DisplayToast("编辑失败");
                        }
                    }
                }
            }
        }
    };

    // “返回”按钮
    private OnClickListener btn_back_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    // “金额”按钮
    private OnClickListener btn_money_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the keypad; blishow records whether it is showing, and the show and dismiss
            // helpers also set it.
            if (!blishow) {
                showPassWdPadView();
                blishow = true;
            } else {
                dismissPassWdPadView();
                blishow = false;
            }
        }
    };

    // 附加收付款列表选择监听，选中即关联到当前单据
    private OnItemClickListener lv_fj_itemclick = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, final long id) {
            // A tap links the entry immediately through UpdateUse, without a confirm step.
            ChangefjRadioImg(intfjselected, false);
            ChangefjRadioImg(position, true);
            intfjselected = position;

            if (fjadapter.getCount() > 0) {
                strfjid = (String) fjdata.get(intfjselected).get(
                        "TGP_GatheringPaymentId");
                // On success the picker closes, the linked list reloads with its first row marked,
                // and totals are recomputed: linking 100.0 to a 500.0 amount with 200.0 settled
                // gives 300.0 settled and 200.0 outstanding. Nothing on screen changes when
                // UpdateUse fails.
                if (UpdateUse(strfjid)) {
                    fjdg.cancel();
                    gettherandpinfo();
                    randpadapter.notifyDataSetChanged();
                    if (intstate == 0) {
                        txt_selrandp_title.setText("收款明细");
                    } else {
                        txt_selrandp_title.setText("付款明细");
                    }
                    // 默认选择第一个
                    if (randpadapter.getCount() > 0) {
                        HashMap<String, Object> map = (HashMap<String, Object>) randpadapter
                                .getItem(0);
                        map.put("img", "1");
                        intrandpselected = 0;
                    }
                    // 获取已收
                    Cursor curgpmoney = getgpbycode(streditid);
                    curgpmoney.moveToFirst();
                    stralmoney = curgpmoney.getString(0);
                    curgpmoney.close();
                    // 获取未收
                    Double dbhvtmoney = Double.parseDouble(strmoney)
                            - Double.parseDouble(stralmoney);
                    strhvtmoney = String.valueOf(dbhvtmoney);
                    // 转换金额格式并显示
                    String strtempmoney = FormatMoney.getFormatMoney(strmoney);
                    txt_money_show.setText(strtempmoney);
                    String strtempalmoney = FormatMoney
                            .getFormatMoney(stralmoney);
                    txt_alreadymoney_show.setText(strtempalmoney);
                    String strtemphvtmoney = FormatMoney
                            .getFormatMoney(strhvtmoney);
                    txt_haventmoney_show.setText(strtemphvtmoney);
                }
            }
        }
    };

    // 收支项列表选择监听
    private OnItemClickListener lv_selrandp_itemclick = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, final long id) {
            // With no row marked (-1) only the tapped row is marked; otherwise the old mark is
            // cleared first.
            if (intrandpselected == -1) {
                ChangeRandPRadioImg(position, true);
                intrandpselected = position;
            } else {
                ChangeRandPRadioImg(intrandpselected, false);
                ChangeRandPRadioImg(position, true);
                intrandpselected = position;
            }
        }
    };

    // key键盘点击事件
    public Handler keyboardhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 1 carries the keypad text under 'num', 2 closes the keypad, and 3
            // closes it and opens the calculator.
            switch (msg.what) {
                case 1:
                    Bundle bdata = msg.getData();
                    String str2 = bdata.getString("num");
                    // The typed value goes into strmoney, streditmoneyshow and strsumsavemoney in
                    // plain form, so save converts this amount; only the label gets the form with
                    // the symbol.
                    strmoney = FormatMoney.getFormatMoneyNoSymbol(str2);
                    streditmoneyshow = FormatMoney
                            .getFormatMoneyNoSymbol(str2);
                    strsumsavemoney = FormatMoney
                            .getFormatMoneyNoSymbol(str2);
                    txt_money_show.setText(FormatMoney.getFormatMoney(str2));
                    break;
                case 2:
                    dismissPassWdPadView();
                    break;
                case 3:
                    dismissPassWdPadView();
                    showcomputer();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 币种选择按钮
    private OnClickListener btn_selectrate_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showselectratelist();
        }
    };

    private Context content;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Branches on resultCode, not requestCode, so the code the child returns decides which
        // keys are read. Every branch keeps the extras in bundedata and 'controlflag' in
        // strctrlflag, which onStart checks before re-applying the edit state.
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
            case RESULT_OK: {
                Bundle b = intent.getExtras();
                // RESULT_OK: the amount comes from 'strmoney'; when 'selectrate' is 'yes' the
                // currency and rate come from 'ratcode' and 'newrate', otherwise from
                // 'sendratcode' and 'sendrate'.
                String strvalue = b.getString("ratcode");
                String strrate = b.getString("newrate");
                bundedata = intent.getExtras();
                String strmvalue = bundedata.getString("strmoney");
                streditmoneyflag = bundedata.getString("moneyflag");
                strctrlflag = bundedata.getString("controlflag");
                strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
                streditmoneyshow = strmoney;
                strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
                strquxiao = bundedata.getString("quxiao");
                String isselect = bundedata.getString("selectrate");
                String strratecode = bundedata.getString("sendratcode");
                String strtemprate = bundedata.getString("sendrate");
                if (isselect.equals("yes")) {
                    strRateName = strvalue;
                    strnewrate = strrate;
                } else {
                    strRateName = strratecode;
                    strnewrate = strtemprate;
                }
                break;
            }
            // Code 2 reads the amount from 'money'; 'quxiao' equal to 'bianji' resets the currency
            // to RMB at rate 1, and any other value takes 'sendratcode' and 'sendrate' and reads
            // the amount again from 'strmoney'.
            case 2: {
                bundedata = intent.getExtras();
                String strmvalue = bundedata.getString("money");
                streditmoneyflag = bundedata.getString("moneyflag");
                strctrlflag = bundedata.getString("controlflag");
                strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
                streditmoneyshow = strmoney;
                strsumsavemoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
                strquxiao = bundedata.getString("quxiao");
                bundedata.getString("selectrate");
                String strratecode = bundedata.getString("sendratcode");
                String strtemprate = bundedata.getString("sendrate");
                if (strquxiao.equals("bianji")) {
                    strRateName = "RMB";
                    strnewrate = "1";
                } else {
                    strRateName = strratecode;
                    strnewrate = strtemprate;
                    String strtempm = bundedata.getString("strmoney");
                    strmoney = FormatMoney.getFormatMoneyNoSymbol(strtempm);
                    streditmoneyshow = FormatMoney
                            .getFormatMoneyNoSymbol(strtempm);
                    strsumsavemoney = FormatMoney
                            .getFormatMoneyNoSymbol(strtempm);
                }
                break;
            }
            // Code 3 updates strmoney and streditmoneyshow only; strsumsavemoney and the currency
            // keep their earlier values.
            case 3: {
                bundedata = intent.getExtras();
                String strmvalue = bundedata.getString("money");
                streditmoneyflag = bundedata.getString("moneyflag");
                strctrlflag = bundedata.getString("controlflag");
                strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
                streditmoneyshow = strmoney;
                break;
            }
            // Code 4 also stores 'guanlian' and 'mxflg', which onStart turns into reopening the
            // entry dialogs.
            case 4: {
                bundedata = intent.getExtras();
                String strmvalue = bundedata.getString("money");
                streditmoneyflag = bundedata.getString("moneyflag");
                strctrlflag = bundedata.getString("controlflag");
                strmoney = FormatMoney.getFormatMoneyNoSymbol(strmvalue);
                streditmoneyshow = strmoney;
                strguanlian = bundedata.getString("guanlian");
                strmxflg = bundedata.getString("mxflg");
                break;
            }
            default:
                break;
        }
    }

    // 获取收支项单据图片路径
    private Cursor deletePictureFile(String strdelcode) {
        // Only selects TGP_BillPhotoPath for one entry and returns the cursor; no file and no row
        // is removed here.
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
            cursor = null;
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    String strsql = "select TGP_BillPhotoPath from TBL_GatheringPayment where TGP_GatheringPaymentId = ?";
                    cursor = mydatabase.rawQuery(strsql, new String[]{strdelcode});
                    cursor.getCount();
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }

    // 隐藏软数字键盘
    public void dismissPassWdPadView() {
        // Fades the keypad out over 500 ms and clears blishow, so the money button shows it again
        // on the next tap.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        passwdview.setAnimation(animation);
        passwdview.setVisibility(View.INVISIBLE);
        blishow = false;
    }

    // 显示软数字键盘
    private void showPassWdPadView() {
        // Fades the keypad in over 500 ms and sets blishow.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        passwdview.setAnimation(animation);
        passwdview.setVisibility(View.VISIBLE);
        blishow = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back without auto-repeat closes the screen without saving; super.onKeyDown is not
        // called, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    // Toast提示
    public void DisplayToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    // 计算器
    private void showcomputer() {
        // Opens Cal with request code 3, the full edit state, and the current currency code and
        // rate under 'sendratcode' and 'sendrate'; the empty 'xinzengflag' makes onStart take the
        // bundled lists if it comes back.
        Intent intent = new Intent();
        intent.setClass(EditReceivablePayableForm.this, Cal.class);
        Bundle bundle = new Bundle();
        bundle.putString("controlflag", "randpmoney");
        bundle.putInt("intstate", intstate);
        bundle.putString("strmoney", strmoney);
        bundle.putString("strtypeid", strtypeid);
        bundle.putString("strtemptypename", strtemptypename);
        bundle.putString("strremark", strremark);
        bundle.putString("strcustomerid", strcustomerid);
        bundle.putString("strtempcoustomername", strtempcoustomername);
        bundle.putString("strAttachment", strAttachment);
        bundle.putString("strgetpaydate", strgetpaydate);
        bundle.putString("strsontypeid", strsontypeid);
        bundle.putString("strtempsontypename", strtempsontypename);
        bundle.putParcelableArrayList("typedata", (ArrayList) typedata);
        bundle.putParcelableArrayList("sontypedata", (ArrayList) sontypedata);
        bundle.putParcelableArrayList("customerdata", (ArrayList) customerdata);
        bundle.putString("xinzengflag", "");
        bundle.putString("sendratcode", strRateName);
        bundle.putString("sendrate", strnewrate);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    private void showselectratelist() {
        // Opens numSelectRate with request code 0, the edit state and the current currency;
        // 'quxiao' is preset to 'quxiao', which makes onStart keep showing strmoney if it comes
        // back unchanged.
        Intent intent = new Intent();
        intent.setClass(EditReceivablePayableForm.this, numSelectRate.class);
        Bundle bundle = new Bundle();
        bundle.putString("controlflag", "randpmoney");
        bundle.putInt("intstate", intstate);
        bundle.putString("strmoney", strmoney);
        bundle.putString("strtypeid", strtypeid);
        bundle.putString("strtemptypename", strtemptypename);
        bundle.putString("strremark", strremark);
        bundle.putString("strcustomerid", strcustomerid);
        bundle.putString("strtempcoustomername", strtempcoustomername);
        bundle.putString("strAttachment", strAttachment);
        bundle.putString("strgetpaydate", strgetpaydate);
        bundle.putString("strsontypeid", strsontypeid);
        bundle.putString("strtempsontypename", strtempsontypename);
        bundle.putParcelableArrayList("typedata", (ArrayList) typedata);
        bundle.putParcelableArrayList("sontypedata", (ArrayList) sontypedata);
        bundle.putParcelableArrayList("customerdata", (ArrayList) customerdata);
        bundle.putString("xinzengflag", "");
        bundle.putString("sendratcode", strRateName);
        bundle.putString("quxiao", "quxiao");
        bundle.putString("sendratcode", strRateName);
        bundle.putString("sendrate", strnewrate);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    // 金额编辑
    private void showjine() {
        // Opens Cal like showcomputer but without the currency extras; save calls it when the
        // amount is missing, not positive or below the linked total.
        Intent intent = new Intent();
        intent.setClass(EditReceivablePayableForm.this, Cal.class);
        Bundle bundle = new Bundle();
        bundle.putString("controlflag", "randpmoney");
        bundle.putInt("intstate", intstate);
        bundle.putString("strmoney", strmoney);
        bundle.putString("strtypeid", strtypeid);
        bundle.putString("strtemptypename", strtemptypename);
        bundle.putString("strremark", strremark);
        bundle.putString("strcustomerid", strcustomerid);
        bundle.putString("strtempcoustomername", strtempcoustomername);
        bundle.putString("strAttachment", strAttachment);
        bundle.putString("strgetpaydate", strgetpaydate);
        bundle.putString("strsontypeid", strsontypeid);
        bundle.putString("strtempsontypename", strtempsontypename);
        bundle.putParcelableArrayList("typedata", (ArrayList) typedata);
        bundle.putParcelableArrayList("sontypedata", (ArrayList) sontypedata);
        bundle.putParcelableArrayList("customerdata", (ArrayList) customerdata);
        bundle.putString("xinzengflag", "");
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    // 日期编辑
    private void showriqi() {
        // Same picker and period-window check as btn_newdate_click; save calls it on a date
        // failure, and a valid pick only updates strgetpaydate without saving.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        int year = Integer.parseInt(strgetpaydate.substring(0, 4));
        int month = Integer.parseInt(strgetpaydate.substring(5, 7)) - 1;
        int day = Integer.parseInt(strgetpaydate.substring(8, 10));
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                EditReceivablePayableForm.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        txt_riqi.setText(new StringBuilder()
                                .append(Integer.toString(year)).append("-")
                                .append(Integer.toString(monthOfYear + 1))
                                .append("-")
                                .append(Integer.toString(dayOfMonth))
                                .toString());
                        SimpleDateFormat datef = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        String now = txt_riqi.getText().toString();

                        // 获取账套启用日期
                        Cursor csdate = Getzhangtaoriqi();
                        csdate.moveToFirst();
                        String strZTQYR = csdate.getString(0);
                        Date datezt;
                        int intkjyear = 0;
                        try {
                            datezt = sf.parse(strZTQYR);
                            intkjyear = datezt.getYear() + 1900;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Cursor csrange = GetRangeMonth();
                        csrange.moveToFirst();
                        String strfirstm = csrange.getString(0);
                        String strbeginyear = String.valueOf(intkjyear) + "-"
                                + strfirstm + "-" + "01";
                        try {
                            String strkjyear = String.valueOf(intkjyear)
                                    + "-12-31";
                            Date dateendyear = sf.parse(strkjyear);
                            Date dateNow = sf.parse(now);
                            Date datebegindate = sf.parse(strbeginyear);

                            if (dateNow.getTime() < datebegindate.getTime()) {
                                DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
                                String strtempdate = strgetpaydate.substring(0,
                                        4)
                                        + "年"
                                        + strgetpaydate.substring(5, 7)
                                        + "月"
                                        + strgetpaydate.substring(8, 10) + "日";
                                txt_riqi.setText(strtempdate);
                            } else {
                                if (dateNow.getTime() > dateendyear.getTime()) {
                                    DisplayToast("必须输入当前期间内或大于当前期间的年内日期。");
                                    String strtempdate = strgetpaydate
                                            .substring(0, 4)
                                            + "年"
                                            + strgetpaydate.substring(5, 7)
                                            + "月"
                                            + strgetpaydate.substring(8, 10)
                                            + "日";
                                    txt_riqi.setText(strtempdate);
                                } else {
                                    strgetpaydate = datef.format(dateNow);
                                    String strtempdate = strgetpaydate
                                            .substring(0, 4)
                                            + "年"
                                            + strgetpaydate.substring(5, 7)
                                            + "月"
                                            + strgetpaydate.substring(8, 10)
                                            + "日";
                                    txt_riqi.setText(strtempdate);
                                }
                            }
                        } catch (Exception e) {

                        }

                    }
                }, year, month, day);
        datePickerDialog.show();
    }

    // 子类别编辑
    private void showzileibie() {
        // Same checks and dialog sizes as btn_sonsort_click; save calls it when a required
        // sub-type is missing.
        if (strtypeid == null || strtypeid.length() == 0) {
            DisplayToast("请先输入类别");
            return;
        } else {
            if (sontypeadapter.getCount() <= 0) {
                DisplayToast("[" + strtemptypename
                        + "]类别下无子类别，可以点击“新增”新增子类别来细分该类别。");
            }
        }
        if (screenWidth == 320 && screenHeigth == 480) {
            sontypedg.show();
            sontypedg.getWindow().setLayout(300, 411);
        } else if (screenWidth == 480 && screenHeigth == 800) {
            sontypedg.show();
            sontypedg.getWindow().setLayout(450, 615);
        } else {
            sontypedg.show();
            sontypedg.getWindow().setLayout(600, 819);
        }
    }

    // 摘要编辑
    private void showzhaiyao() {
        // 显示编辑摘要对话框
        LayoutInflater factory = LayoutInflater
                .from(EditReceivablePayableForm.this);
        // Remark editor without a length limit; a blank entry keeps the old remark instead of
        // clearing it.
        final View DialogView = factory.inflate(R.layout.editremark, null);
        final EditText txt_newname;
        txt_newname = (EditText) DialogView.findViewById(R.id.zybj_txt_zy);
        txt_newname.setText(strremark);
        AlertDialog dlg = new AlertDialog.Builder(EditReceivablePayableForm.this)
                .setTitle("编辑摘要").setView(DialogView).setPositiveButton(
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                EditText txt_newname = (EditText) DialogView
                                        .findViewById(R.id.zybj_txt_zy);
                                String strtr = txt_newname.getText()
                                        .toString().trim();
                                if (strtr.length() == 0) {

                                } else {
                                    txt_zhaiyao.setText(strremark);
                                    strremark = txt_newname.getText().toString()
                                            .trim();
                                }
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).create();
        dlg.show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                Log.e("TAG", "run");
                InputMethodManager inputManager = (InputMethodManager) btn_summary
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, intyanchi);
    }

    // 删除单据生成的月度账单文件
    private void DelBillByMonth() {
        // Builds DATABASE_PATH/MyData/<account name>/<first four characters of the account
        // year>/html/bill/BILL_<month>.html from EACommon and deletes it if present, so month 3
        // gives BILL_3.html; any exception is only printed, so save and delete still finish.
        try {
            int intdelm = EACommon.GetAccountMonth();
            // 获取账套年份
            String strdelyear = EACommon.GetAccountYear().substring(0, 4);
            String strdbztmc = EACommon.GetAccountName();
            String strdelbillf = DATABASE_PATH + "/" + PATH_USE + "/" + strdbztmc + "/" + strdelyear
                    + "/" + "html" + "/" + "bill" + "/" + "BILL_" + intdelm
                    + ".html";
            File dlfl = new File(strdelbillf);
            if (dlfl.exists()) {
                deletethenFile(dlfl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除文件
    private void deletethenFile(File file) {
        // Deletes a file, or a folder after deleting its contents depth-first; a missing path only
        // prints a message.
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

    // 是否包含收支项
    private boolean IsHaveConnect() {
        // True when GetConnect finds at least one entry of any kind linked to streditid.
        boolean result = false;
        Cursor curdata = GetConnect();
        curdata.moveToFirst();
        int intcount = curdata.getCount();
        curdata.close();
        if (intcount > 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Selects the ids of entries linked to streditid, whatever their kind.
     */
    private Cursor GetConnect() {
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
            cursor = null;
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    String strsql = "select TGP_GatheringPaymentId from TBL_GatheringPayment "
                            + "where TGP_ReceivablePayableId = ?";
                    cursor = mydatabase.rawQuery(strsql, new String[]{streditid});
                    cursor.getCount();
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }

    // 获取详细信息总额
    private Cursor GetSumDetailMoneyById(String strid) {
        // One-row cursor with the sum of same-kind linked entries for strid, 0 through ifnull when
        // there are none.
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    String strsql = "select ifnull(sum(TGP_Money),0) from  TBL_GatheringPayment where TGP_ReceivablePayableId= ?"
                            + "  and TGP_GatheringPaymentType = " + intstate;
                    cursor = mydatabase.rawQuery(strsql, new String[]{strid});
                    Integer.valueOf(cursor.getCount());
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }

    // 检查明细日期
    private boolean CheckDetailDate() {
        // Walks every linked entry date and returns false when strgetpaydate is later than any of
        // them, so equal dates pass; true when none are linked or a date fails to parse.
        Cursor curd = GetDetailriqi();
        curd.moveToFirst();
        int intcount = curd.getCount();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dateNow = sf.parse(strgetpaydate);
            String strd = "";
            for (int i = 0; i < intcount; i++) {
                strd = curd.getString(0);
                Date datedetail = sf.parse(strd);
                if (dateNow.getTime() > datedetail.getTime()) {
                    curd.close();
                    return false;
                }
                if (curd.moveToNext() == false) {
                    break;
                }
            }
            curd.close();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Dates of all entries linked to streditid, of any kind, for CheckDetailDate.
     */
    private Cursor GetDetailriqi() {
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    String strsql = "select TGP_Date from TBL_GatheringPayment where TGP_ReceivablePayableId = ?";
                    cursor = mydatabase.rawQuery(strsql, new String[]{streditid});
                    cursor.getCount();
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }

    /**
     * First Range value of TBL_Range with Flag 0; the date checks use it as the month of the
     * period start.
     */
    private Cursor GetRangeMonth() {
        String databaseFilename = EACommon.GetDB();
        Cursor cursor = null;
        if (databaseFilename == null) {
            cursor = null;
        } else {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    String strsql = "select Range from TBL_Range  where Flag =0 limit 1";
                    cursor = mydatabase.rawQuery(strsql, null);
                    cursor.getCount();
                    mydatabase.close();
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return cursor;
    }
}
