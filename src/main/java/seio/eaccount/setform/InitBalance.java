package seio.eaccount.setform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import seio.eaccount.common.EACommon;
import seio.eaccount.common.FormatMoney;
import seio.test.set.R;

/**
 * 期初余额: the opening balance of every account of TBL_Account, debit-nature accounts (ACC_JD 1)
 * on one tab and credit-nature ones on the other, each with its total. Saving writes one TBL_Rest
 * row per account at RST_Range = start month - 1, the balance in the QC and QM columns and 0 in
 * BQ, and sets each cash/bank account's CMP_StartMoney to its debit - credit. A parent account
 * (one whose code starts other codes) holds the sum of its sub-accounts and is not edited.
 * Extra "state": 0 edit, 1 view only.
 */
public class InitBalance extends Activity {
	private int intstate;
	private int intrange;
	private ListView lst_zcze, lst_fzze;
	private Button btn_zcze, btn_fzze;
	private TextView txt_zcze, txt_fzze;
	private ImageButton btn_save;

	// ACC_Code, ACC_Name, ACC_JD, net (Double, debit - credit), cmp (Boolean), parent (Boolean), yue
	private ArrayList<Map<String, Object>> allkmdata = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> data1 = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> data2 = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter1, adapter2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.initbalance);
		intstate = getIntent().getIntExtra("state", 1);

		lst_zcze = (ListView) findViewById(R.id.lst_yecs_zcze);
		lst_fzze = (ListView) findViewById(R.id.lst_yecs_fzze);
		btn_zcze = (Button) findViewById(R.id.btn_yecs_zcze);
		btn_fzze = (Button) findViewById(R.id.btn_yecs_fzze);
		txt_zcze = (TextView) findViewById(R.id.txt_yecs_zcze);
		txt_fzze = (TextView) findViewById(R.id.txt_yecs_fzze);
		btn_save = (ImageButton) findViewById(R.id.btn_save);
		btn_zcze.setOnClickListener(btn_zcze_click);
		btn_fzze.setOnClickListener(btn_fzze_click);
		btn_save.setOnClickListener(btn_save_click);
		if (intstate != 0) {
			btn_save.setVisibility(View.GONE);
		}

		try {
			// AWI_ZTQYRQ is "yyyy-MM-dd"; the opening row sits in the month before the start.
			intrange = Integer.parseInt(EACommon.GetAccountYear().substring(5, 7)) - 1;
			getkmdata();
		} catch (Exception e) {
			Log.e("tag:", "InitBalance", e);
		}
		for (Map<String, Object> item : allkmdata) {
			if ("2".equals(item.get("ACC_JD"))) {
				data2.add(item);
			} else {
				data1.add(item);
			}
		}
		adapter1 = new SimpleAdapter(this, data1, R.layout.initbalancelist,
				new String[] { "ACC_Name", "yue" }, new int[] { R.id.txt_kmmc, R.id.txt_yue });
		adapter2 = new SimpleAdapter(this, data2, R.layout.initbalancelist,
				new String[] { "ACC_Name", "yue" }, new int[] { R.id.txt_kmmc, R.id.txt_yue });
		lst_zcze.setAdapter(adapter1);
		lst_fzze.setAdapter(adapter2);
		lst_zcze.setOnItemClickListener(lst_click);
		lst_fzze.setOnItemClickListener(lst_click);
		SumParent();
		btn_zcze_click.onClick(btn_zcze);
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	private OnClickListener btn_zcze_click = new OnClickListener() {
		public void onClick(View v) {
			lst_zcze.setVisibility(View.VISIBLE);
			lst_fzze.setVisibility(View.GONE);
			btn_zcze.setSelected(true);
			btn_fzze.setSelected(false);
		}
	};

	private OnClickListener btn_fzze_click = new OnClickListener() {
		public void onClick(View v) {
			lst_fzze.setVisibility(View.VISIBLE);
			lst_zcze.setVisibility(View.GONE);
			btn_fzze.setSelected(true);
			btn_zcze.setSelected(false);
		}
	};

	private AdapterView.OnItemClickListener lst_click = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			final Map<String, Object> item = (Map<String, Object>) arg0.getItemAtPosition(arg2);
			if (intstate != 0 || (Boolean) item.get("parent")) {
				return;
			}
			final EditText txt_money = new EditText(InitBalance.this);
			txt_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
			txt_money.setText(FormatMoney.getFormatMoneyNoSymbol(String.valueOf(GetYue(item))));
			new AlertDialog.Builder(InitBalance.this)
					.setTitle((String) item.get("ACC_Name"))
					.setView(txt_money)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							double yue;
							try {
								yue = Double.parseDouble(txt_money.getText().toString().trim());
							} catch (NumberFormatException e) {
								DisplayToast("请输入正确的金额");
								return;
							}
							// The balance is entered on the account's own side.
							item.put("net", "2".equals(item.get("ACC_JD")) ? -yue : yue);
							SumParent();
						}
					})
					.setNegativeButton("取消", null)
					.show();
		}
	};

	private OnClickListener btn_save_click = new OnClickListener() {
		public void onClick(View v) {
			if (SaveRest()) {
				DisplayToast("期初余额保存成功");
				finish();
			} else {
				DisplayToast("期初余额保存失败");
			}
		}
	};

	// The balance on the account's own side: debit - credit for ACC_JD 1, credit - debit for 2.
	private double GetYue(Map<String, Object> item) {
		double net = (Double) item.get("net");
		return "2".equals(item.get("ACC_JD")) ? -net : net;
	}

	/**
	 * Loads every account with its opening balance: a cash/bank account's CMP_StartMoney, else
	 * its TBL_Rest row at intrange, else 0.
	 */
	private void getkmdata() {
		SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(EACommon.GetDB(), null);
		try {
			String strsql = "select A.ACC_Code,A.ACC_Name,A.ACC_JD,"
					+ "(select C.CMP_StartMoney from TBL_CMPAccount C where C.CMP_AccountCode = A.ACC_Code),"
					+ "(select ifnull(R.RST_DebitAmountQM,0) - ifnull(R.RST_CreditAmountQM,0) from TBL_Rest R"
					+ " where R.RST_AccId = A.ACC_Code and R.RST_Range = ?)"
					+ " from TBL_Account A order by A.ACC_Code";
			Cursor cur = mydatabase.rawQuery(strsql, new String[] { String.valueOf(intrange) });
			while (cur.moveToNext()) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("ACC_Code", cur.getString(0));
				item.put("ACC_Name", cur.getString(1));
				item.put("ACC_JD", cur.getString(2));
				item.put("cmp", !cur.isNull(3));
				item.put("net", !cur.isNull(3) ? cur.getDouble(3) : (!cur.isNull(4) ? cur.getDouble(4) : 0.0));
				allkmdata.add(item);
			}
			cur.close();
		} finally {
			mydatabase.close();
		}
		for (Map<String, Object> item : allkmdata) {
			boolean parent = false;
			String code = (String) item.get("ACC_Code");
			for (Map<String, Object> other : allkmdata) {
				String othercode = (String) other.get("ACC_Code");
				if (othercode.length() > code.length() && othercode.startsWith(code)) {
					parent = true;
				}
			}
			item.put("parent", parent);
		}
	}

	// Sets each parent to the sum of its sub-accounts, then the texts and the two totals.
	private void SumParent() {
		double sum1 = 0, sum2 = 0;
		for (Map<String, Object> item : allkmdata) {
			if ((Boolean) item.get("parent")) {
				String code = (String) item.get("ACC_Code");
				double net = 0;
				for (Map<String, Object> other : allkmdata) {
					String othercode = (String) other.get("ACC_Code");
					if (!(Boolean) other.get("parent") && othercode.length() > code.length()
							&& othercode.startsWith(code)) {
						net += (Double) other.get("net");
					}
				}
				item.put("net", net);
			} else if ("2".equals(item.get("ACC_JD"))) {
				sum2 += GetYue(item);
			} else {
				sum1 += GetYue(item);
			}
		}
		for (Map<String, Object> item : allkmdata) {
			item.put("yue", FormatMoney.getFormatMoney(String.valueOf(GetYue(item))));
		}
		txt_zcze.setText(FormatMoney.getFormatMoney(String.valueOf(sum1)));
		txt_fzze.setText(FormatMoney.getFormatMoney(String.valueOf(sum2)));
		adapter1.notifyDataSetChanged();
		adapter2.notifyDataSetChanged();
	}

	/**
	 * Replaces the TBL_Rest rows of intrange with one row per account, and keeps each cash/bank
	 * account's CMP_StartMoney equal to its debit - credit. All or nothing.
	 */
	private boolean SaveRest() {
		try {
			SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(EACommon.GetDB(), null);
			mydatabase.beginTransaction();
			try {
				mydatabase.execSQL("delete from TBL_Rest where RST_Range = ?", new Object[] { intrange });
				String strinsertsql = "insert into TBL_Rest (RST_AccId,"
						+ "RST_DebitAmountQC,RST_CreditAmountQC,RST_DebitAmountBQ,RST_CreditAmountBQ,"
						+ "RST_DebitAmountQM,RST_CreditAmountQM,"
						+ "RST_CurrencyDebitQC,RST_CurrencyCreditQC,RST_CurrencyDebitBQ,RST_CurrencyCreditBQ,"
						+ "RST_CurrencyDebitQM,RST_CurrencyCreditQM,"
						+ "RST_QuantityDebitQC,RST_QuantityCreditQC,RST_QuantityDebitBQ,RST_QuantityCreditBQ,"
						+ "RST_QuantityDebitQM,RST_QuantityCreditQM,RST_Range)"
						+ " values (?,?,?,0,0,?,?,0,0,0,0,0,0,0,0,0,0,0,0,?)";
				for (Map<String, Object> item : allkmdata) {
					double net = (Double) item.get("net");
					// A positive net is a debit balance, a negative one a credit balance.
					double debit = net > 0 ? net : 0;
					double credit = net < 0 ? -net : 0;
					mydatabase.execSQL(strinsertsql, new Object[] { item.get("ACC_Code"),
							debit, credit, debit, credit, intrange });
					if ((Boolean) item.get("cmp")) {
						mydatabase.execSQL("update TBL_CMPAccount set CMP_StartMoney = ? where CMP_AccountCode = ?",
								new Object[] { debit - credit, item.get("ACC_Code") });
					}
				}
				mydatabase.setTransactionSuccessful();
			} finally {
				mydatabase.endTransaction();
				mydatabase.close();
			}
			return true;
		} catch (Exception e) {
			Log.e("tag:", "SaveRest", e);
			return false;
		}
	}
}
