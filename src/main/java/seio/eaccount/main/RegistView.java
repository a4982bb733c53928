/*
 * Collects an account name, a password entered twice, a region and a user source, checks them, and
 * sends them to a SOAP web service for registration. The region and source are each picked from a
 * list dialog, built fresh on every open, that shares the contentString, data and adapter fields
 * with the other; so an item click always reads the list of whichever dialog was opened last.
 * Registration runs on a background thread, which posts a Message code to handler. The handler
 * then shows the outcome toast on the UI thread and closes the progress dialog that the register
 * click opened.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

import seio.test.set.R;

public class RegistView extends Activity {
	// 声明总变量
	private int screenHeigth;
	/**
	 * Read once in onCreate from the default display; the dialog-size branches compare these
	 * against 320x480 and 480x800.
	 */
	private int screenWidth;

	private EditText username;
	private EditText userpsw;
	private EditText userpswagain;
	private ImageButton btn_zhuce;
	private ImageButton btn_cancle;
	private String userName;
	private String userPsw;
	private String userProvince;
	private String userSource;

	private TextView comefromtxt;
	private TextView areatxt;
	private ImageButton bnt_comefrom;
	private ImageButton btn_area;

	private LayoutInflater areaselectout;
	private View areaselectview;
	private Dialog areaDialog;
	private ListView lv_selectArea;
	private Button btn_tally_queren;
	private Button btn_tally_quxiao;
	/**
	 * Holds the items of the most recently built list dialog, each "code\tname"; the item click
	 * listeners index into it by position.
	 */
	private String[] contentString;

	private View comefromselectview;
	private Dialog comefromDialog;

	/**
	 * Full "code\tname" entry last picked in the region dialog; register later takes its first six
	 * characters as the province code.
	 */
	String strarea;
	String strcomefrom;
	/**
	 * Backing rows for MyAdapter, replaced on each dialog build; each row has a "type" text and an
	 * "img" flag.
	 */
	private ArrayList<Map<String, Object>> data;
	private ProgressDialog m_pDialog; // 进度条
	private MyAdapter adapter = null;

	// Web Service定义变量
	private static final String NAMESPACE = "http://tempuri.org/";
	private static String URL = "http://ws.example:8081/WS_IKJ.asmx";
	private static final String METHOD_NAME = "UserRegister";
	private static String SOAP_ACTION = "http://tempuri.org/UserRegister";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// 取消帧，取消标题，用在整个Activity初始化的时候setContentView()函数之前
		setContentView(R.layout.registview);
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeigth = display.getHeight();

		// 初始化控件
		bnt_comefrom = (ImageButton) findViewById(R.id.comefromSelect);
		bnt_comefrom.setOnClickListener(btn_comefrom_click);
		comefromtxt = (TextView) findViewById(R.id.txtComefrom);
		btn_area = (ImageButton) findViewById(R.id.areaSelect);
		btn_area.setOnClickListener(btn_area_click);
		areatxt = (TextView) findViewById(R.id.txtArea);

		btn_cancle = (ImageButton) findViewById(R.id.cancle);
		btn_zhuce = (ImageButton) findViewById(R.id.regist_btn);
		// 添加控件点击事件
		btn_cancle.setOnClickListener(closeView);
		btn_zhuce.setOnClickListener(register);

		username = (EditText) findViewById(R.id.account);
		userpsw = (EditText) findViewById(R.id.cipher);
		userpswagain = (EditText) findViewById(R.id.cipherAgain);
	}

	/* areaselectview */
	private OnClickListener dlg_queren = new View.OnClickListener() {

		public void onClick(View v) {
			areaDialog.cancel();
		}
	};

	private OnClickListener dlg_quxiao = new View.OnClickListener() {

		public void onClick(View v) {
			areaDialog.cancel();
		}
	};

	/* comefromselectview */
	private OnClickListener dlg_quxiao_come = new View.OnClickListener() {

		public void onClick(View v) {
			comefromDialog.cancel();
		}
	};

	// 取消按钮
	private OnClickListener closeView = new OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};

	// 注册按钮
	private OnClickListener register = new OnClickListener() {

		public void onClick(View v) {
			String struser = username.getText().toString();
			// The positions of the last dot and last at-sign decide below whether the name is
			// checked as an email or as a phone number.
			int email1 = struser.lastIndexOf(".");
			int email2 = struser.lastIndexOf("@");

			if (struser.equals("")) {
				DisplayToast("请输入用户名");
			} else {
				// 不像邮箱地址时，按手机号码校验
				if (struser.length() > 0
						&& (email1 <= email2 || email1 == -1 || email2 == -1)) {
					Pattern p;
					p = Pattern.compile("^(13|15|18)[0-9]{9}$");
					String strtest = username.getText().toString();
					Matcher m = p.matcher(strtest);
					Boolean blright = m.matches();
					if (!blright) {
						DisplayToast("用户名格式不正确，请输入邮箱或者手机号码");
						return;
					}
				}
				// The checks run in order and only the first failure is toasted; a password must
				// be 6 to 12 characters and match the confirmation.
				if (userpsw.getText().toString().equals("")) {
					DisplayToast("请输入密码");
				} else if (userpsw.getText().toString().length() < 6
						|| userpsw.getText().toString().length() > 12) {
					DisplayToast("密码长度小于6位或大于12位");
				} else if (userpswagain.getText().toString().equals("")) {
					DisplayToast("请输入确认密码");
				} 
				else if (areatxt.getText().toString().equals("")) {
					DisplayToast("请选择所在地区");
				} else if (comefromtxt.getText().toString().equals("")) {
					DisplayToast("请选择用户来源");
				} else if (!userpsw.getText().toString()
						.equals(userpswagain.getText().toString())) {
					DisplayToast("两次输入的密码不一致");
				} else {
					userName = username.getText().toString();
					userPsw = userpsw.getText().toString();
					// Relies on a region and a source having been picked, which the non-empty
					// label checks above imply; for "110000\t北京市" this gives "110000", and for
					// "10\t示例主站" it gives "10".
					userProvince = strarea.substring(0, 6);
					userSource = strcomefrom.substring(0, 2);

					// The dialog is stored in a field before the thread starts, because handler
					// dismisses it when the result arrives; it is cancelable, so the user can
					// close it early.
					m_pDialog = new ProgressDialog(RegistView.this);
					m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					m_pDialog.setTitle("正在提交注册信息");
					m_pDialog.setMessage("请稍等");
					m_pDialog.setIndeterminate(false);
					m_pDialog.setCancelable(true);
					m_pDialog.show();
					// The network call must not run on the UI thread; WebRegister reports back
					// only through handler messages.
					new Thread() {
						public void run() {
							try {
								WebRegister(userName, userPsw, userProvince,
										userSource);
							} catch (Exception e) {
								Log.i("TAG", "111111111");
							}
						}
					}.start();
				}
			}
		}
	};

	/**
	 * Created with the activity on the main thread, so messages sent from the worker thread are
	 * handled on the UI thread. Codes 1 and 2 map to success and name taken. Code 3, the exception
	 * code 4 and the unset code 0 all fall to the failure toast.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DisplayToast("注册成功！");
				m_pDialog.dismiss();// 关闭ProgressDialog
				break;
			case 2:
				DisplayToast("用户名已经被使用！");
				m_pDialog.dismiss();// 关闭ProgressDialog
				break;
			case 3:
			default:
				DisplayToast("注册失败！");
				m_pDialog.dismiss();// 关闭ProgressDialog
				break;
			}
			super.handleMessage(msg);
		}
	};

	public OnClickListener btn_comefrom_click = new OnClickListener() {

		public void onClick(View v) {
			initComefrom();

			// Only a 320x480 screen gets the smaller 300x411 size; every other screen gets
			// 400x611. The layout is set after show(), once the dialog window is displayed.
			if (screenWidth == 320 && screenHeigth == 480) {
				comefromDialog.show();
				comefromDialog.getWindow().setLayout(300, 411);
			} else {
				comefromDialog.show();
				comefromDialog.getWindow().setLayout(400, 611);
			}
		}
	};

	public OnClickListener btn_area_click = new OnClickListener() {

		public void onClick(View v) {
			initArea();

			// Three size tiers: 320x480 gives 300x411, 480x800 gives 400x611, and any other screen
			// gives 600x811.
			if (screenWidth == 320 && screenHeigth == 480) {
				areaDialog.show();
				areaDialog.getWindow().setLayout(300, 411);
			} else if (screenWidth == 480 && screenHeigth == 800) {
				areaDialog.show();
				areaDialog.getWindow().setLayout(400, 611);
			} else {
				areaDialog.show();
				areaDialog.getWindow().setLayout(600, 811);
			}
		}
	};

	/*
	 * selectarea_click 地区列表的点击事件，选中后显示地区名称并关闭对话框
	 */
	private android.widget.AdapterView.OnItemClickListener selectarea_click = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, // The AdapterView where
														// the click happened
				View view, // The view within the AdapterView that was clicked
				int position, // The position of the view in the adapter
				long id // The row id of the item that was clicked
		) {
			// 保存所选地区（编号与名称）
			strarea = contentString[position];
			// Index 6 is the tab, so substring(7) keeps only the region name as the visible label.
			String strtemp = contentString[position];

			// 显示地区名称
			areatxt.setText(strtemp.substring(7));

			areaDialog.cancel();
		}
	};

	/*
	 * selectcomefrom_click 来源列表的点击事件，选中后显示来源名称并关闭对话框
	 */
	private android.widget.AdapterView.OnItemClickListener selectcomefrom_click = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, // The AdapterView where
														// the click happened
				View view, // The view within the AdapterView that was clicked
				int position, // The position of the view in the adapter
				long id // The row id of the item that was clicked
		) {
			// 保存所选来源（编号与名称）
			strcomefrom = contentString[position];
			// Source codes are two characters, so the tab is at index 2 and substring(3) keeps the
			// name.
			String strtemp = contentString[position];

			// 显示来源名称
			comefromtxt.setText(strtemp.substring(3));

			comefromDialog.cancel();
		}
	};

	/**
	 * 方法功能初始化画面
	 * 
	 * @param 无
	 * @return 无
	 */
	private void initComefrom() {
		// Builds a new dialog and view on every click instead of reusing an earlier one; both
		// buttons only cancel it, and a pick happens only through the list item click.
		areaselectout = getLayoutInflater();
		comefromselectview = areaselectout.inflate(R.layout.selectarea, null);
		comefromDialog = new Dialog(this);

		comefromDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		comefromDialog.setContentView(comefromselectview);
		TextView txttitle = (TextView) comefromselectview
				.findViewById(R.id.dlgtitle);
		txttitle.setText("用户来源");

		ListView m_ListView = (ListView) comefromselectview
				.findViewById(R.id.lv_selectarea); // 生成动态数组，加入数据
		// Replaces contentString, so the region click handler must not fire until initArea
		// rebuilds it.
		contentString = new String[] { "10\t示例主站", "11\t搜索引擎", "12\t联想手机商店",
				"13\tGoogle Market", "14\t安卓市场", "15\t安智市场", "16\t机锋市场",
				"17\t联通沃商店", "18\t电信天翼", "19\t移动MM", "20\tApple Store",
				"21\t腾讯手机平台", "22\t新浪微博", "23\t朋友推荐", "24\t其他" };
		data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < contentString.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("type", contentString[i]);
			item.put("img", "0");
			data.add(item);
		}
		adapter = new MyAdapter(this);
		try {
			m_ListView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_ListView.setOnItemClickListener(selectcomefrom_click);

		btn_tally_queren = (Button) comefromselectview
				.findViewById(R.id.lxxz_dlg_queren);
		// Both buttons of this dialog share one listener, which just cancels the dialog.
		btn_tally_queren.setOnClickListener(dlg_quxiao_come);
		btn_tally_quxiao = (Button) comefromselectview
				.findViewById(R.id.zhxz_dlg_quxiao);
		btn_tally_quxiao.setOnClickListener(dlg_quxiao_come);
	}

	/**
	 * 方法功能初始化画面
	 * 
	 * @param 无
	 * @return 无
	 */
	private void initArea() {
		// Same construction as initComefrom but with region entries whose codes are six digits;
		// picking an item stores it in strarea and closes the dialog.
		areaselectout = getLayoutInflater();
		areaselectview = areaselectout.inflate(R.layout.selectarea, null);
		areaDialog = new Dialog(this);

		areaDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		areaDialog.setContentView(areaselectview);
		TextView txttitle = (TextView) areaselectview
				.findViewById(R.id.dlgtitle);
		txttitle.setText("所在地区");

		ListView m_ListView = (ListView) areaselectview
				.findViewById(R.id.lv_selectarea); // 生成动态数组，加入数据

		contentString = new String[] { "110000\t北京市", "120000\t天津市", "130000\t河北省",
				"140000\t山西省", "150000\t内蒙古自治区", "210000\t辽宁省", "220000\t吉林省",
				"230000\t黑龙江省", "310000\t上海市", "320000\t江苏省", "330000\t浙江省",
				"340000\t安徽省", "350000\t福建省", "360000\t江西省", "370000\t山东省",
				"410000\t河南省", "420000\t湖北省", "430000\t湖南省", "440000\t广东省",
				"450000\t广西壮族自治区", "460000\t海南省", "500000\t重庆市", "510000\t四川省",
				"520000\t贵州省", "530000\t云南省", "540000\t西藏自治区", "610000\t陕西省",
				"620000\t甘肃省", "630000\t青海省", "640000\t宁夏回族自治区",
				"650000\t新疆维吾尔自治区" };

		// Every row gets img "0", so getView draws each marker with the black drawable.
		data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < contentString.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("type", contentString[i]);
			item.put("img", "0");
			data.add(item);
		}
		adapter = new MyAdapter(this);
		try {
			m_ListView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_ListView.setOnItemClickListener(selectarea_click);

		btn_tally_queren = (Button) areaselectview
				.findViewById(R.id.lxxz_dlg_queren);
		btn_tally_queren.setOnClickListener(dlg_queren);
		btn_tally_quxiao = (Button) areaselectview
				.findViewById(R.id.zhxz_dlg_quxiao);
		btn_tally_quxiao.setOnClickListener(dlg_quxiao);
	}

	/**
	 * 方法功能画面MyAdapter 内部类，显示选择列表
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		/**
		 * Reads its rows from the outer data field at call time, so it shows whichever list was
		 * built last.
		 */
		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */

		public int getCount() {
			return data.size();
		}

		/**
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */

		public Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */

		public long getItemId(int position) {
			// Every row reports id 0; the click listeners use position, not id.
			return 0;
		}

		/**
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView.
			View myView = inflater.inflate(R.layout.tallylist, null);
			TextView txttype = (TextView) myView
					.findViewById(R.id.list_text_show);
			ImageView txtimg = (ImageView) myView
					.findViewById(R.id.list_radioImg);
			String strtat = (String) data.get(position).get("type");

			txttype.setText(strtat);
			if (data.get(position).get("img").equals("0")) {
				txtimg.setBackgroundResource(R.drawable.black);
			} else {
				txtimg.setBackgroundResource(R.drawable.blue);
			}
			return myView;
		}
	}

	/**
	 * Runs on the worker thread and sends exactly one Message to handler, whether the call
	 * succeeds or throws.
	 */
	private void WebRegister(String username, String userpsw,
			String userprovince, String usersource) {
		try {
			// 第一步建立SoapObject,调用我们定义的4个参数
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			// Adds the four parameters to the request body in this order; the worker passes the
			// province code and source code picked in the dialogs.
			rpc.addProperty("_UserName", username);
			rpc.addProperty("_UserPwd", userpsw);
			rpc.addProperty("_Source", usersource);
			rpc.addProperty("_Province", userprovince);

			// 第二步创建AndroidHttpTransport对象 URL表示请求地址
			AndroidHttpTransport ht = new AndroidHttpTransport(URL);
			// 第三步调用call函数来执行调用就行了
			ht.debug = true;

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// dotNet switches the ksoap2 serialization to the form .NET ASMX services expect; the
			// body is a SOAP 1.1 envelope.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			ht.call(SOAP_ACTION, envelope);

			// 第四步获取WebService返回来的结果
			SoapObject detail = (SoapObject) envelope.bodyIn;
			Object textobj = (Object) detail.getProperty("UserRegisterResult");
			String str1 = String.valueOf(textobj);
			String str;
			// Reduces the reply to a short code: a one-character reply becomes "0", and a longer
			// one keeps its first two characters. So "-1" stays "-1", "-2" stays "-2", and any
			// other value leaves what at 0.
			if (str1.length() == 1) {
				str = "0";
			} else {
				str = str1.substring(0, 2);
			}

			Log.w("WebRegister", str);
			Message message = new Message();// 消息传递
			if (str.equals("0")) {
				message.what = 1;
			} else if (str.equals("-1")) {
				message.what = 2;
			} else if (str.equals("-2")) {
				message.what = 3;
			}
			// A missing property or a failed call raises an exception here, and the catch sends
			// code 4, which handler reports as failure.
			handler.sendMessage(message);
		} catch (Exception e) {
			Message message = new Message();// 消息传递
			message.what = 4;
			handler.sendMessage(message);
		}
	}

	/**
	 * 吐出弹出
	 * 
	 * @param str
	 *            要吐出的内容
	 * @return void
	 */
	public void DisplayToast(String str) {
		// Builds its toast from the activity context, so it shows text only when called on the UI
		// thread, as handler and the click listeners do.
		Toast toast = Toast.makeText(RegistView.this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

}
