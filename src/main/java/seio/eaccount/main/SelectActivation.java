/*
 * Start screen that offers three image buttons, leading to registration, activation, or the main
 * screen when skipped. Each button has a touch listener that swaps its image while pressed and
 * returns false, so the click listener still fires and starts the matching activity. Pressing back
 * asks for confirmation before finishing this activity.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageButton;

import seio.test.set.R;

// 选择注册、激活或跳过的画面
public class SelectActivation extends Activity {
	ImageButton btn_jihuo;
	ImageButton btn_tiaoguo;
	ImageButton btn_zhuce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消帧，取消标题，用在整个Activity初始化的时候setContentView()函数之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.selectactivation);

		btn_zhuce = (ImageButton) findViewById(R.id.btn_zhuce);
		// The touch listener only changes the image and does not consume the event, so the click
		// listener set next still receives the click.
		btn_zhuce.setOnTouchListener(btn_zhuce_touch);
		btn_zhuce.setOnClickListener(btn_zhuce_click);
		btn_jihuo = (ImageButton) findViewById(R.id.btn_jihuo);
		btn_jihuo.setOnTouchListener(btn_jihuo_touch);
		btn_jihuo.setOnClickListener(btn_jihuo_click);
		btn_tiaoguo = (ImageButton) findViewById(R.id.btn_tiaoguo);
		btn_tiaoguo.setOnTouchListener(btn_tiaoguo_touch);
		btn_tiaoguo.setOnClickListener(btn_tiaoguo_click);
	}

	/**
	 * Starts the next screen without finishing this one, so it stays on the back stack.
	 */
	private OnClickListener btn_tiaoguo_click = new OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(SelectActivation.this, SetEMain.class);
			startActivity(intent);
		}
	};

	private OnClickListener btn_jihuo_click = new OnClickListener() {

		public void onClick(View v) {
			startActivity(new Intent(SelectActivation.this, ActivationForm.class));
		}
	};

	private OnClickListener btn_zhuce_click = new OnClickListener() {

		public void onClick(View v) {
			startActivity(new Intent(SelectActivation.this, RegistView.class));
		}
	};

	/**
	 * Shows the pressed image on ACTION_DOWN and restores it on ACTION_UP; a cancelled gesture
	 * does not trigger either case.
	 */
	private OnTouchListener btn_tiaoguo_touch = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 当按钮被按下的时候更换图片
				btn_tiaoguo.setImageResource(R.drawable.xuanze);
				break;
			case MotionEvent.ACTION_UP:
				// 当按钮抬起的时候换回原来的图片
				btn_tiaoguo.setImageResource(R.drawable.weixuanze);
				break;
			}
			return false;
		}
	};

	private OnTouchListener btn_jihuo_touch = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 当按钮被按下的时候更换图片
				btn_jihuo.setImageResource(R.drawable.xuanze);
				break;
			case MotionEvent.ACTION_UP:
				// 当按钮抬起的时候换回原来的图片
				btn_jihuo.setImageResource(R.drawable.weixuanze);
				break;
			}
			return false;
		}
	};

	private OnTouchListener btn_zhuce_touch = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 当按钮被按下的时候更换图片
				btn_zhuce.setImageResource(R.drawable.xuanze);
				break;
			case MotionEvent.ACTION_UP:
				// 当按钮抬起的时候换回原来的图片
				btn_zhuce.setImageResource(R.drawable.weixuanze);
				break;
			}
			return false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, not key repeats; "确定" finishes this activity and
		// "取消" only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			
			new AlertDialog.Builder(this).setTitle("是否退出程序").setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							SelectActivation.this.finish();
						}

					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							
						}
					}).show();

			// Both branches return false without calling super.onKeyDown.
			return false;
		}

		return false;
	}
}
