/*
 * On-screen numeric keypad that builds an amount string and reports it to the activity hosting it.
 * setup inflates the layout, finds the buttons and attaches three listeners; it must run before
 * any key works, and initInputLable can seed the starting text and maximum length. Each digit,
 * point or C press updates digitnum and sends message what=1 with the value under "num". The
 * computer key sends what=3, and OK sends what=2 after clearing digitnum. Messages go to the
 * keyboardhandler of the activity chosen by intactflag, with the Context cast to that activity
 * type.
 */
package seio.eaccount.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import seio.eaccount.account.SetAddAccount;
import seio.eaccount.account.SetModAccount;
import seio.eaccount.tallyform.AddGatheringPaymentForm;
import seio.eaccount.tallyform.AddReceivablePayableForm;
import seio.eaccount.tallyform.EditReceivablePayableForm;
import seio.eaccount.tallyform.SetTransfer;
import seio.test.set.R;

public class DigitPasswordKeyPad extends View {
	
	private Button digitkeypad_1; 
	private Button digitkeypad_2;
	private Button digitkeypad_3;
	private Button digitkeypad_4;
	private Button digitkeypad_5;
	private Button digitkeypad_6;
	private Button digitkeypad_7;
	private Button digitkeypad_8;
	private Button digitkeypad_9;
	private Button digitkeypad_0;
	private Button digitkeypad_point;
	
	private Button digitkeypad_c;
	
	private Button digitkeypad_ok;
	private Button digitkeypad_computer;
	
	/**
	 * Context given at construction. It is also cast to the host activity when sending messages,
	 * so it must be an instance of the class matching intactflag, or a ClassCastException is
	 * thrown.
	 */
	private Context ctx = null;
	
	private View v;
	private String digitnum = ""; //显示的值
	/**
	 * Maximum number of characters in digitnum, counting the decimal point; 18 unless
	 * initInputLable sets another value.
	 */
	private int length = 18;
	/**
	 * With any value outside 1 to 6, key presses still change digitnum but send no message.
	 */
	private int intactflag;//调用方界面：1：收付款单，2：往来账，3：编辑往来账，4：转账，5：新增账户，6：修改账户
	

	public DigitPasswordKeyPad(Context context) {
		super(context);
		ctx = context;
	}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }
    
    private boolean isPwd;
    
    public void setEditTextIsPwd(boolean ispwd) {
    	isPwd = ispwd;
    }
    
	/**
	 * Stores the host code and returns a freshly inflated keypad layout with listeners attached.
	 * The caller must place the returned view; calling this again replaces every button reference.
	 */
	public View setup(int intact) {
		intactflag = intact;
		LayoutInflater factory = LayoutInflater.from(ctx);
		v = factory.inflate(R.layout.control_digitpasswordkeypad, null);
		
		digitkeypad_1 = (Button)v.findViewById(R.id.digitkeypad_1);
		digitkeypad_2 = (Button)v.findViewById(R.id.digitkeypad_2);
		digitkeypad_3 = (Button)v.findViewById(R.id.digitkeypad_3);
		digitkeypad_4 = (Button)v.findViewById(R.id.digitkeypad_4);
		digitkeypad_5 = (Button)v.findViewById(R.id.digitkeypad_5);
		digitkeypad_6 = (Button)v.findViewById(R.id.digitkeypad_6);
		digitkeypad_7 = (Button)v.findViewById(R.id.digitkeypad_7);
		digitkeypad_8 = (Button)v.findViewById(R.id.digitkeypad_8);
		digitkeypad_9 = (Button)v.findViewById(R.id.digitkeypad_9);
		digitkeypad_0 = (Button)v.findViewById(R.id.digitkeypad_0);
		digitkeypad_c = (Button)v.findViewById(R.id.digitkeypad_c);
		digitkeypad_point = (Button)v.findViewById(R.id.digitkeypad_point);
		digitkeypad_ok = (Button)v.findViewById(R.id.digitkeypad_ok);
		digitkeypad_computer = (Button)v.findViewById(R.id.digitkeypad_computer);
		
		// One shared listener handles all twelve entry keys by view id, while the computer and OK
		// keys get their own listeners.
		DigitPasswordKeypadOnClickListener dkol = new DigitPasswordKeypadOnClickListener();
		digitkeypad_1.setOnClickListener(dkol);
		digitkeypad_2.setOnClickListener(dkol);
		digitkeypad_3.setOnClickListener(dkol);
		digitkeypad_4.setOnClickListener(dkol);
		digitkeypad_5.setOnClickListener(dkol);
		digitkeypad_6.setOnClickListener(dkol);
		digitkeypad_7.setOnClickListener(dkol);
		digitkeypad_8.setOnClickListener(dkol);
		digitkeypad_9.setOnClickListener(dkol);
		digitkeypad_0.setOnClickListener(dkol);
		digitkeypad_c.setOnClickListener(dkol);
		digitkeypad_point.setOnClickListener(dkol);
		digitkeypad_computer.setOnClickListener(new DigitPasswordKeypadComputerOnClikcListener());
		digitkeypad_ok.setOnClickListener(new DigitPasswordKeypadFinshOnClikcListener());
		
		return v;
	}
	
	/**
	 * Seeds the value with surrounding whitespace trimmed, so text must not be null. The new
	 * length applies from the next key press.
	 */
	public void initInputLable(String text, int length) {
		this.digitnum = text.trim();
		this.length = length;
	}
	
	private class DigitPasswordKeypadOnClickListener implements OnClickListener {

		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.digitkeypad_1:
				// When the input is full the key is ignored and the method returns before any
				// message is sent, so the host keeps its last value. Example with length 4: "12.5"
				// plus 7 stays "12.5".
				if(digitnum.length() == length) {
					return;
				}
				// Concatenating the int appends its digit, so "12" becomes "121".
				digitnum = digitnum + 1;
				break;
			case R.id.digitkeypad_2:
				if(digitnum.length() == length) {
					return;
				}
				digitnum = digitnum + 2;
				break;
			case R.id.digitkeypad_3:
				if(digitnum.length() == length) {
					return;
				}
				digitnum = digitnum + 3;
				break;
			case R.id.digitkeypad_4:
				if(digitnum.length() == length) {
					return;
				}
				digitnum = digitnum + 4;
				break;
			case R.id.digitkeypad_5:
				if(digitnum.length() == length) {
					return;
				}
				digitnum = digitnum + 5;
				break;
			case R.id.digitkeypad_6:
				if(digitnum.length() == length) {
					return;
				}
				digitnum = digitnum + 6;
				break;
			case R.id.digitkeypad_7:
				if(digitnum.length() == length) {
					return;
				}
				digitnum = digitnum + 7;
				break;
			case R.id.digitkeypad_8:
				if(digitnum.length() == length) {
					return;
				}
				digitnum = digitnum + 8;
				break;
			case R.id.digitkeypad_9:
				if(digitnum.length() == length) {
					return;
				}
				digitnum = digitnum + 9;
				break;
			case R.id.digitkeypad_c:
				// C removes only the last character and does nothing on an empty value.
				if (digitnum.length() > 0) {
					digitnum = digitnum.substring(0, digitnum.length() - 1);
				}
				
				break;
			case R.id.digitkeypad_0:
				if(digitnum.length() == length) {
					return;
				}
				digitnum = digitnum + 0;
				break;
			case R.id.digitkeypad_point:
				// A second point is refused, so the value holds at most one '.'. "12" becomes
				// "12.", and a further point press sends nothing.
				if(digitnum.length() == length || digitnum.contains(".")) {
					return;
				}
				digitnum = digitnum + ".";
				break;
			}
			
			// An empty value, for example after C on "5", is stored and reported as "0".
			if(digitnum == null || digitnum.length()==0){
				digitnum = "0";
			}
			
			// what=1 carries the current value in the bundle under the key "num".
			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();			
			bundle.putString("num", digitnum);
			msg.setData(bundle);
			// Only the branch matching intactflag runs; each one casts ctx to its activity class
			// and posts to that activity's public keyboardhandler.
			if(intactflag == 1){
				AddGatheringPaymentForm form = (AddGatheringPaymentForm)ctx;		   
				form.keyboardhandler.sendMessage(msg);
			}
			if(intactflag == 2){
				AddReceivablePayableForm form = (AddReceivablePayableForm)ctx;		   
				form.keyboardhandler.sendMessage(msg);
			}
			if(intactflag == 3){
				EditReceivablePayableForm form = (EditReceivablePayableForm)ctx;		   
				form.keyboardhandler.sendMessage(msg);
			}
			if(intactflag == 4){
				SetTransfer form = (SetTransfer)ctx;		   
				form.keyboardhandler.sendMessage(msg);
			}
			if(intactflag == 5){
				SetAddAccount form = (SetAddAccount)ctx;		   
				form.keyboardhandler.sendMessage(msg);
			}
			if(intactflag == 6){
				SetModAccount form = (SetModAccount)ctx;		   
				form.keyboardhandler.sendMessage(msg);
			}			
		}
		
	}
	
	private class DigitPasswordKeypadComputerOnClikcListener implements OnClickListener {

		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.digitkeypad_computer) { 
				Message msg = new Message();
				// what=3 with an empty bundle tells the host that the computer key was pressed;
				// digitnum is left unchanged.
				msg.what = 3;
				Bundle bundle = new Bundle();
				msg.setData(bundle);
				
				if(intactflag == 1){
					AddGatheringPaymentForm form = (AddGatheringPaymentForm)ctx;		   
					form.keyboardhandler.sendMessage(msg);
				}
				if(intactflag == 2){
					AddReceivablePayableForm form = (AddReceivablePayableForm)ctx;		   
					form.keyboardhandler.sendMessage(msg);
				}
				if(intactflag == 3){
					EditReceivablePayableForm form = (EditReceivablePayableForm)ctx;		   
					form.keyboardhandler.sendMessage(msg);
				}	
				if(intactflag == 4){
					SetTransfer form = (SetTransfer)ctx;		   
					form.keyboardhandler.sendMessage(msg);
				}
				if(intactflag == 5){
					SetAddAccount form = (SetAddAccount)ctx;		   
					form.keyboardhandler.sendMessage(msg);
				}
				if(intactflag == 6){
					SetModAccount form = (SetModAccount)ctx;		   
					form.keyboardhandler.sendMessage(msg);
				}
			}
		}
		
	}
	
	private class DigitPasswordKeypadFinshOnClikcListener implements OnClickListener {
		
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.digitkeypad_ok) { 
				
				// Clearing first means the next digit starts a new value instead of extending the
				// confirmed one. The what=2 message carries no value, so the host has only the
				// earlier what=1 messages to go on.
				digitnum = "";
				
				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();
				msg.setData(bundle);
				
				if(intactflag == 1){
					AddGatheringPaymentForm form = (AddGatheringPaymentForm)ctx;		   
					form.keyboardhandler.sendMessage(msg);
				}
				if(intactflag == 2){
					AddReceivablePayableForm form = (AddReceivablePayableForm)ctx;		   
					form.keyboardhandler.sendMessage(msg);
				}
				if(intactflag == 3){
					EditReceivablePayableForm form = (EditReceivablePayableForm)ctx;		   
					form.keyboardhandler.sendMessage(msg);
				}	
				if(intactflag == 4){
					SetTransfer form = (SetTransfer)ctx;		   
					form.keyboardhandler.sendMessage(msg);
				}
				if(intactflag == 5){
					SetAddAccount form = (SetAddAccount)ctx;		   
					form.keyboardhandler.sendMessage(msg);
				}
				if(intactflag == 6){
					SetModAccount form = (SetModAccount)ctx;		   
					form.keyboardhandler.sendMessage(msg);
				}

			}			
		}		
	}
	
	
}
