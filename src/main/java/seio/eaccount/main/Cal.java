/*
 * Calculator screen for entering an amount, with 21 buttons built in code and laid out in rows of
 * four. Each button's id is its 1-based index into arry_textnum, so the click handler and
 * setBackground choose what to do by id. The display shows the currency prefix strRate followed by
 * the typed number; op, getResult, delete and confirm strip that prefix before use. Confirm
 * returns the amount with result code 2, straight away for RMB, or after ComputeRate sends back a
 * converted amount.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import seio.test.set.R;

/**
 * 
 * <br>功能简述:计算器
 * <br>功能详细描述:用于录入金额
 */
public class Cal extends Activity {
	private RelativeLayout rly;
	private EditText et;
	private Button btn;
	/**
	 * Button labels in id order: id i shows element i-1; element 20 is the currency key and is
	 * renamed when a currency is chosen.
	 */
	private String [] arry_textnum = 
	{"AC","←","/", "*",
	 "7", "8", "9", "-",
	 "4", "5", "6", "+",
	 "1", "2", "3", "=",
	 "0", ".", "确定", "取消","RMB",
	 };
	private String []chars =
	{ "+", "-", "*", "/" };
	/**
	 * Prefix at the start of the display; each parse removes it with replace, so it must match the
	 * shown text exactly, trailing space included.
	 */
	private String strRate ="RMB ";
	private String strTemp;
	private String strText = "";
	private double num1 = 0;
	private double num2 = 0;
	private int lenKey = 0;
	private char sign = ' ';
	private int flag = -1;
	/**
	 * True right after an operator or a result, so the next digit starts a new number instead of
	 * appending.
	 */
	private boolean isOperate = false;
	/**
	 * True until the first operator of a calculation; clear sets it back.
	 */
	private boolean isOpFirst = true;
	String strmoney = "0";
	String strcontrol = "";
	/**
	 * Replaced in onCreate by the starting Intent's extras, which go back to the caller with the
	 * result keys added.
	 */
	Bundle bdsavedata = new Bundle();
	private String strRateback = "RMB";
	String strcomputerflag= "";
	
	ImageView imageview;
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
         setContentView(R.layout.cal);
        
         // The starting Intent must carry extras, since getString is called on them with no null
         // check.
         bdsavedata = this.getIntent().getExtras();
         strcontrol = bdsavedata.getString("controlflag");
        
		rly = (RelativeLayout)this.findViewById(R.id.rly);
		et = (EditText)this.findViewById(R.id.et01);
		et.setInputType(InputType.TYPE_NULL);
		et.setFocusable(false);//禁止获得焦点
			
		et.setTextColor(0xff1E90FF);
		et.setTextSize(25);

	
		//动态生成按钮的位置
		int int_X=0;
		int int_Y=0;
		
		// After the loop, btn still holds the last button made (id 21, the currency key);
		// onActivityResult relabels it through that field.
		for(int i=1;i<=21;i++)
		{
			btn = new Button(this);
			
			btn.setText(arry_textnum[i-1]);
			btn.setId(i);
			setBackground(i);
			
			RelativeLayout.LayoutParams lp1 = new 
			RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			//左右
			int intIndex = i%4;
			
			//上下
			int int_H = i-4;

			// Each key sits below the id four lower and right of the previous id, except ids with
			// remainder 1 mod 4, which start a row at the left edge; id 10 goes right of 9 and
			// below 6, id 9 to the left under 5.
			switch (i) {
			case 1:
				//第一个按钮比较特殊
				int_H =R.id.tv;
				// -1 is RelativeLayout.TRUE, the value the parent-alignment rule expects.
				int_X = RelativeLayout.ALIGN_PARENT_LEFT;
				int_Y = -1;
				break;
			case 2:
				int_H =R.id.tv;
				int_X = RelativeLayout.RIGHT_OF;
				int_Y = i-1;
				break;
			case 3:
				int_H =R.id.tv;
				int_X = RelativeLayout.RIGHT_OF;
				int_Y = i-1;
				break;
			case 4:
				int_H =R.id.tv;
				int_X = RelativeLayout.RIGHT_OF;
				int_Y = i-1;
				break;
			case 5:
				;
			case 6:
				;
			case 7:
				;
			case 8:
				;
			case 9:
				;
			case 10:
				;
			case 11:
				;
			case 12:
				;
			case 13:
				;
			case 14:
				;
			case 15:
				;
			case 16:
				;
			case 17:
				;
			case 18:
				;
			case 19:

				if(intIndex ==1)
				{
					int_X = RelativeLayout.ALIGN_PARENT_LEFT;
					int_Y = -1;
					break;		
				}else
				{
					int_X = RelativeLayout.RIGHT_OF;
					int_Y=i-1;
					break;	
				}
				
				
			case 20:
				// Cancel starts the last row under the "0" key (id 17); id 21 keeps int_H = 17
				// from i-4 and sits right of cancel.
				int_H =17;
				int_X = RelativeLayout.ALIGN_PARENT_LEFT;
				int_Y = -1;
				break;
			case 21:
				int_X = RelativeLayout.RIGHT_OF;
				int_Y =i-1;
				break;
				
			}
			
	
			
			lp1.addRule(int_X,int_Y);
			lp1.addRule(RelativeLayout.BELOW,int_H);
	
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int num = v.getId();
					strTemp = arry_textnum[num-1];
					
					// An amount that is no number, such as "1..2", is refused at whichever key
					// parses it.
					try {
					switch(num)
					{
						case 1://清空
							clear();
							break;
						case 2://左删除							
							delete();							
							break;
						case 6:
							;
						case 7:
							;
						case 10:
							;
						case 11:
							;
						case 13:
							;
						case 14:
							;
						case 15:
							case 5:
							case 9: 
							case 17:
							case 18:
								// A digit after an operator or a result drops the old text and
								// begins a new operand.
								if(isOperate)
								{
									strText = "";
									isOperate = false;
								}
								b_num(num);
								break;
							case 3:
								;//设置运算符
							case 4:
								;
							case 8:
								;
							case 12:
							
								//连续运算
								if(!isOpFirst && !isOperate)
								{
									// A second operator after a new number first evaluates the
									// pending one: 2 + 3 * shows 5.00, takes 5 as num1 and waits
									// for the multiplier.
									getResult();
									strText = et.getText().toString().replace(strRate,"");
									num1 = Double.parseDouble(strText);
									op(num);
								}else
								{
									String str = et.getText().toString().replace(strRate,"").trim();
									// An operator on an empty display is ignored.
									if(str.length()>0){
										op(num);
										isOpFirst = false;
									}
								}
								
								break;
							case 16:
								//求结果
								getResult();
								break;
							case 19:
								//确定
								strmoney = et.getText().toString().replace(strRate,"");
								DecimalFormat df = new DecimalFormat("##,###,###,###,##0.00");	
								if(strmoney == null || strmoney.length()==0)
								{
									strmoney = "0";	
								}
								
								String sFroMoney = df.format(Double.valueOf(strmoney)).toString();
								
								// With this pattern 999,999,999.99 has 14 characters; from
								// 1,000,000,000 up the text has 16, so such amounts are refused.
								if(sFroMoney.length()>14)
								{
									DisplayToast("金额长度过长");
									break;
								}
								
								// Any currency other than RMB goes to ComputeRate first; its
								// result code 2 arrives in onActivityResult, which returns the
								// converted amount.
								if(strRateback.equals("RMB"))
								{
									//返回
									backresult();
								}else
								{
									
									Intent intent = new Intent();	
									intent.setClass(Cal.this, ComputeRate.class);
									Bundle bundle = new Bundle();      
									bundle.putString("ratcode",strRateback);
									bundle.putString("money",strmoney);
									intent.putExtras(bundle);//传币种和数量过去    
									Cal.this.startActivityForResult(intent, 0);
									
								}
																
									
								break;
							case 20:
								//取消
								backresultcance();
								finish();
								break;
							case 21:								
								//选择币种
								Intent intent = new Intent();
								intent.setClass(Cal.this, SelectRate.class);
								// SelectRate answers with RESULT_OK; both child screens use
								// request code 0 and onActivityResult tells them apart by result
								// code.
								startActivityForResult(intent, 0);//带回选中的币种对应code										
								break;
						default:
					
					
					}
					} catch (NumberFormatException e) {
						DisplayToast("金额格式错误");
					}
				}	
			});
			rly.addView(btn,lp1);

		}


    }
    
    //提示
	public void DisplayToast(String str){
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.show();
	}

    //取消返回
    private void backresultcance()
    {
    	// Result 2 with quxiao "quxiao" lets the caller tell cancel from confirm ("bianji"); money
    	// carries strmoney, "0" unless confirm has set it.
    	bdsavedata.putString("moneyflag","editmoney");
    	bdsavedata.putString("quxiao", "quxiao");
    	bdsavedata.putString("money", strmoney);

		Intent intent = new Intent();
		intent.putExtras(bdsavedata);
		setResult(2,intent); 		
		finish();
    }
    
    //返回点击确定
    private void backresult()
    {
    	// The controlflag received at start goes back unchanged with the amount.
    	bdsavedata.putString("money", strmoney);
    	bdsavedata.putString("moneyflag","editmoney");
    	bdsavedata.putString("controlflag", strcontrol);
    	bdsavedata.putString("quxiao", "bianji");
    	
		Intent intent = new Intent();
		intent.putExtras(bdsavedata);
		setResult(2,intent); 	
		
		finish();	
    }
    
    @Override
	protected void onStart() {    
		super.onStart();
	}
    
    //数字の入力
	public void b_num(int i)
	{
		// Appends the key label and redraws with the prefix; nothing here limits digit count or
		// repeated points, so a bad number fails only when parsed.
		strText +=(arry_textnum[i - 1]);
		et.setText(strRate + strText);
	}
	
	//全部クリア
	public void clear()
	{
		et.setText("");
		num1 = num2 = 0.0;
		lenKey = 0;
		sign = ' ';
		flag = -1;
		strText = "";
		strTemp = "";
		isOpFirst = true;
	}
	
	//左削除
	public void delete()
	{
		String newStr = et.getText().toString();
		int newStrLength = newStr.length();
		// Stops at the prefix so it is never removed: "RMB 12" becomes "RMB 1", and an empty
		// display after clear is left as it is.
		if (newStrLength > strRate.length())
		{
			newStr = newStr.substring(0, newStrLength - 1);
			strText = newStr.replace(strRate, "");
			et.setText(newStr);
		}
	}
	
	//設置運算符
	public void op(int i)
	{
		strText = et.getText().toString().replace(strRate,"");
		num1 = Double.parseDouble(strText);
		// The label's first character, one of + - * /, becomes the pending sign.
		sign = arry_textnum[i-1].charAt(0);
		isOperate = true;
	}
	
	//結果計算
	public void getResult()
	{
		strText = et.getText().toString().replace(strRate,"");
		if (strText.trim().length() == 0)
		{
			return;
		}
		// Example: num1 12 with sign '+' and display "RMB 3" gives num2 3 and shows "RMB 15.00".
		num2 = Double.parseDouble(strText);
		BigDecimal bdl = new BigDecimal(0);
		switch (sign)
		{
			case '+':
				bdl = BigDecimal.valueOf(num1 + num2);
				break;
			case '-':
				bdl = BigDecimal.valueOf(num1 - num2);
				break;
			case '*':
				bdl = BigDecimal.valueOf(num1 * num2);
				break;
			case '/':
				if (num2 == 0)
				{
					DisplayToast("除数不能为0");
					// Dividing by zero shows the toast and leaves 0.00 on the display.
					bdl = BigDecimal.valueOf(num2);
				} else
				{
					bdl = BigDecimal.valueOf(num1 / num2);
				}
				break;
			default:
				// No operation pending: "=" keeps the number shown.
				bdl = BigDecimal.valueOf(num2);
		}
		// 4 is BigDecimal.ROUND_HALF_UP, so 10/3 shows 3.33 and 2/3 shows 0.67.
		et.setText(strRate + bdl.setScale(2, 4));
		// The next digit starts a new number, with no operation pending.
		isOperate = true;
		sign = ' ';
		num1 = 0.0;
		num2 = 0.0;
	}

	/**
	 * Styles whatever button btn holds, so it must run after btn is assigned; the cases fall
	 * through, giving blue text to the top row, the operators, "=" and the currency key, white to
	 * digits and ".", and pink to confirm and cancel.
	 */
	public void setBackground(int i)
	{	
		
		if(i== 17)
		{
			btn.setBackgroundResource(R.drawable.c002);
		} else if(i==19)
		{
			btn.setBackgroundResource(R.drawable.c001);
		}else if(i>=20)
		{
			btn.setBackgroundResource(R.drawable.c003);
		} else 
		{
			btn.setBackgroundResource(R.drawable.c004);
		}
		
		switch (i)
		{
		case 1:
		case 2:
		case 3:
		case 4:
		

		case 21:
			
			;
		case 16:		
		case 12:
		case 8:
			btn.setTextColor(0xff1E90FF);
			btn.setTextSize(24);
			break;
		case 5:
		case 6:
		case 7:
		case 9:
		case 10:
		case 11:
			;
			
		case 13:
		case 14:
		case 15:
		case 17:
		case 18:
			btn.setTextColor(0xffFFFFFF);
			btn.setTextSize(24);
			break;
		case 20:
			;
			
		case 19:

			btn.setTextColor(0xffFF69B4);
			btn.setTextSize(24);
			break;
		default :
			break;
		}
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{   
		super.onActivityResult(requestCode, resultCode, data);   
		switch (resultCode)    
		{   
			// The chosen code becomes the display prefix and the currency key's label; clear then
			// empties the display, since text under the old prefix would no longer parse.
			case RESULT_OK://点击了选择币种								
					Bundle b = data.getExtras(); //data为回传的Intent     
					String strvalue = b.getString("ratcode");//回传的币种code       	    
					//更改币种 计算机界面 和按钮界面			
					strRate = new StringBuilder(String.valueOf(b.getString("ratcode"))).append(" ").toString();
					arry_textnum[20]=strvalue;			
					strRateback=  b.getString("ratcode");
					btn.setText(arry_textnum[20]);	
					this.btn.setId(21);
					this.setBackground(21);
				
				 	this.clear();
			    break;   
			// Code 2 comes from ComputeRate: its money replaces strmoney and is returned to the
			// caller at once.
			case 2:
				
					String strmvalue = data.getExtras().getString("money");//得到新Activity 关闭后返回的数据
					strmoney=  strmvalue;
					strcomputerflag ="1";
				
					//返回
					backresult();
					
				break;
				
			default:   
			    break;   
		}    
	}
	
}
