/*
 * Shows a help screen whose WebView loads a help video page with JavaScript enabled. A back image
 * finishes the activity.
 */
package seio.eaccount.setform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import seio.test.set.R;

public class HelpForm extends Activity {

	// 返回按钮
	private ImageView back;
	
	//围绕着帮助视频的webview
	private WebView webviewgame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.helpform);

		// 返回按钮的点击事件
		back = (ImageView) findViewById(R.id.comback);
		back.setOnClickListener(backView);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// showview() must run before openurl(), which reads the webviewgame field it assigns.
		// Because both run in onStart, the page reloads each time the activity becomes visible
		// again.
		showview();
		openurl();
	}

	// 退出按钮方法
	private OnClickListener backView = new OnClickListener() {

		public void onClick(View arg0) {
			HelpForm.this.finish();

		}
	};
	
    private void showview()
    {
		webviewgame = (WebView) findViewById(R.id.webviewhelp);	
    }
    
	
	private void openurl() {		
		WebSettings webSettings = webviewgame.getSettings();
		// The WebView does not store passwords or form entries typed into the page.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);		
		// Loads a fixed remote page, so this screen needs network access to show any content.
		webviewgame.loadUrl("http://www.helpvideo.example/VideoPlay.aspx?id=8");
	}
}
