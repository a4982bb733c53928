/*
 * Shows the about screen, with a back image that finishes the activity. A text view shows the
 * version name of the package seio.test.set, read from PackageManager.
 */
package seio.eaccount.setform;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import seio.test.set.R;

public class AboutForm extends Activity {

	private ImageView comback;	//返回按钮图片
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.aboutform);
		
		//返回图片
		comback=(ImageView)findViewById(R.id.comback);
		comback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AboutForm.this.finish();
			}
		});
		//版本号
	    String pName = "seio.test.set";  
	    // If the package cannot be found, this stays empty, and the text reads just "版本 ".
	    String versionName = "";  
	    try {  
	        // getPackageInfo throws NameNotFoundException when no installed package has this name.
	        PackageInfo pinfo = this.getPackageManager().getPackageInfo(pName,PackageManager.GET_CONFIGURATIONS);  
	        versionName = pinfo.versionName;  
	    } catch (PackageManager.NameNotFoundException e) {  
	        e.printStackTrace();  
	    }		
		
		//版本图片
	    ImageView  view=(ImageView) this.findViewById(R.id.imgbanben);
	    TextView mytxt =(TextView)this.findViewById(R.id.txt_banben);
	    mytxt.setText("版本 "+versionName);	
	}

	/**
	 * Only calls the superclass method.
	 */
	protected void onStart() {
		super.onStart();
	}
}
