/*
 * Shows a local file named by the url extra in a WebView, with JavaScript on, zoom off and
 * password and form-data saving off; the back button closes the activity. onStart calls showview
 * before openurl because openurl uses the WebView that showview looks up.
 */
package seio.eaccount.monthly;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import seio.test.set.R;

public class SetOpenUrl extends Activity{
	
	private WebView webviewgame;
    private ImageButton back;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
    	setContentView(R.layout.setopenurl);
    	back = (ImageButton)findViewById(R.id.fanhui);
    	back.setOnClickListener(backView);
    }
	
	   protected void onStart() {
	        super.onStart();
	        showview();
	        openurl();
	         
	    }
	           
  private void showview(){
	   
	   webviewgame = (WebView)findViewById(R.id.webviewgame);
   }

  private void openurl(){
	  
		Bundle bundle = getIntent().getExtras();
		  if(bundle!=null){
		String filePathName = bundle.getString("url");
		
						WebSettings webSettings = webviewgame.getSettings();
						webSettings.setSavePassword(false);
						webSettings.setSaveFormData(false);
						webSettings.setJavaScriptEnabled(true);
						webSettings.setSupportZoom(false);
						webviewgame.loadUrl("file:///" + filePathName);
		  }
	}

                        public  View.OnClickListener backView = new View.OnClickListener() {
                           public void onClick(View v) {
                        	   finish();
                           }
                       };	

}
