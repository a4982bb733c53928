/*
 * Activity that either captures a new photo with the legacy Camera API or shows a photo whose path
 * came in the launching intent, and hands the resulting path back to the caller. onCreate wires
 * the surface and buttons. onStart reads KEY_PICT and posts two delayed runnables: task chooses
 * the button layout or shows the stored photo, and start opens the camera only when no path was
 * given. A shutter press or the D-pad centre calls takePicture; jpegCallback saves the JPEG,
 * writes its path into bundleGet, releases the camera and posts end to show the use and restart
 * buttons. The flags bIfPreview and bCapturing, shared by every camera method, decide when the
 * camera may be opened, previewed or fired.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import seio.test.set.R;

public class EACamera extends Activity implements SurfaceHolder.Callback{

    /**
     * Posts only the task runnable from onStart; objHandler carries start and end.
     */
    private Handler handler = new Handler();

	/**
	 * Last capture decoded by jpegCallback, which writes it to disk and shows it in the preview
	 * view.
	 */
	private Bitmap bm;
    private Camera mCamera01;
    private SurfaceView mSurfaceView01;
    private SurfaceHolder mSurfaceHolder01;
    private ImageButton btn_cam,btn_cam_cancle,btn_cam_use,btn_cam_restart;
    private ImageView preview;
    private String TAG = "HIPPO";
    private Handler objHandler = new Handler();
    /**
     * True from startPreview in initCamera until resetCamera, surfaceDestroyed or the use button
     * clears it; initCamera does nothing while it is set.
     */
    private boolean bIfPreview=false;
    /**
     * Set by takePicture and cleared only by initCamera, so a second shot needs the camera
     * reopened first.
     */
    private boolean bCapturing=false;
    private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ekj_lephone";
    private String picUrl = "";
    /**
     * Replaced by the intent extras in onStart, updated with the new path by jpegCallback, and
     * returned as the result extras by the use button.
     */
    Bundle bundleGet = new Bundle();
    /**
     * Created on demand by jpegCallback with mkdir, which makes only this last folder level.
     */
    private final String PHOTOTEMP = DATABASE_PATH + "/phototemp";
    /**
	 * 读取传入的照片路径，并启动摄像头或显示已有照片
	 * **/
    @Override
    protected void onStart(){
    	super.onStart();
    	// KEY_PICT picks the mode: null or empty means take a new photo, anything else means show
    	// that stored file.
    	bundleGet = this.getIntent().getExtras();
        picUrl = bundleGet.getString("KEY_PICT"); 
    	// task runs at 200 ms and start at 500 ms, so the buttons are laid out before the camera
    	// opens. onStart runs on every return to the foreground and posts both again.
    	objHandler.postDelayed(start, 500);
		handler.postDelayed(task, 200);
    }

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	private Runnable task = new Runnable(){

		@Override
		public void run() {
			if(picUrl == null){
				btn_cam_cancle.setVisibility(View.VISIBLE);
				btn_cam.setVisibility(View.VISIBLE);
				btn_cam_use.setVisibility(View.GONE);
				btn_cam_restart.setVisibility(View.GONE);
			}else{ 
				if(picUrl.length() == 0){
					btn_cam_cancle.setVisibility(View.VISIBLE);
					btn_cam.setVisibility(View.VISIBLE);
					btn_cam_use.setVisibility(View.GONE);
					btn_cam_restart.setVisibility(View.GONE);
				}else{
					// A missing file only raises a toast; the buttons keep their layout defaults
					// and the camera stays closed.
					if(!(new File(picUrl).exists())){
						DisplayToast("照片不存在或已被删除");
					}else{
						btn_cam_cancle.setVisibility(View.GONE);
						btn_cam.setVisibility(View.GONE);
						btn_cam_use.setVisibility(View.VISIBLE);
						btn_cam_restart.setVisibility(View.VISIBLE);
						// The stored photo is shown scaled to 450x320, with the use and restart
						// buttons.
						Bitmap bitmap = getLoacalBitmap(picUrl);	
						Bitmap newbitmap = setBitmapSize(bitmap);
						preview.setImageBitmap(newbitmap);
					}
				}
			}	
		}
    };
	/**
	 * Decodes the whole file in one pass and returns null when it cannot be opened; the stream is
	 * closed once decoding finishes.
	 */
	public static Bitmap getLoacalBitmap(String url) {  
	     Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
	        bitmap = BitmapFactory.decodeStream(fis);
	        try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
	        return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}  
	     
	}
	/**
     * sets bitmap size
     * **/
    public Bitmap setBitmapSize(Bitmap bitmap){
        /*取得想要缩放的matrix参数*/ 
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
		int newWidth = 450;
		int newHeight = 320;
		// Width and height scale separately, so the result is 450x320 whatever the source shape; a
		// 640x480 image gets factors 0.703 and 0.667.
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		matrix.postScale(scaleWidth, scaleHeight);
        //得到新的图片
        Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    	return newbitmap;
    }
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        
        // Window features must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.preview);  
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//landscape
        
        // A missing card only triggers a warning; the screen still opens, but D-pad capture checks
        // the card again.
        if (!checkSDCard()) {
        	mMakeTextToast("No sdcard!", true);
        }
         
        DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        mSurfaceView01 = (SurfaceView) findViewById(R.id.mSurfaceView1);
        mSurfaceHolder01 = mSurfaceView01.getHolder();
        // Registers this activity so that surfaceDestroyed can release the camera when the surface
        // goes away.
        mSurfaceHolder01.addCallback(this);
		preview= (ImageView) findViewById(R.id.pre);
        // Older Android versions need push buffers for a SurfaceView to receive camera preview
        // frames.
        mSurfaceHolder01.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        btn_cam= (ImageButton) findViewById(R.id.cam);
        btn_cam_cancle= (ImageButton) findViewById(R.id.cancle);
        btn_cam_restart= (ImageButton) findViewById(R.id.restart);
        btn_cam_use= (ImageButton) findViewById(R.id.ok);
        btn_cam_restart.setOnClickListener(new OnClickListener() {
        	 
            @Override
            public void onClick(View arg0) {
            	// resetCamera already cleared bIfPreview, so this reopens the camera; hiding the
            	// preview view then exposes the live surface.
            	initCamera();
            	btn_cam_restart.setVisibility(View.GONE);
            	btn_cam_use.setVisibility(View.GONE);
            	btn_cam.setVisibility(View.VISIBLE);
            	btn_cam_cancle.setVisibility(View.VISIBLE);
            	preview.setVisibility(View.GONE);
            }
        });
         
        btn_cam_use.setOnClickListener(new OnClickListener() {
        	 
            @Override
            public void onClick(View arg0) {
     		   // bundleGet holds either the incoming path or the one jpegCallback just saved.
     		   Intent it = new Intent(); 
     		   it.putExtras(bundleGet);
     		   setResult(RESULT_OK,it); 
     		   bIfPreview = false;
     		   finish(); 
            }
        });
         
        btn_cam_cancle.setOnClickListener(new OnClickListener() {
        	 
            @Override
            public void onClick(View arg0) {
            	// Finishes without setResult, so the caller receives RESULT_CANCELED.
            	finish();		
			}
		});
        
//当点击底部Button时拍照，并将拍得照片显示在preview中
        btn_cam.setOnClickListener(new OnClickListener() {
        	 
            @Override
            public void onClick(View arg0) {
                // Any failure from takePicture is shown to the user as a long toast.
                try { 
                     takePicture();	                             
                } catch (Exception e) { 
                	Toast.makeText(EACamera.this,
 							e.getMessage(), Toast.LENGTH_LONG).show();
                 
                }
                
            }
			
         });
        
    }
    
    private Runnable start = new Runnable() {
        public void run() {
        	Log.e("start","initCamera");
        	// The camera opens only when there is no stored photo to show; in that case restart
        	// opens it later.
        	if(picUrl == null){
        		initCamera();
        	}else{ 
        		if(picUrl.length() == 0){
        			initCamera();
        		}
        	}
        }
    };
    
    private Runnable end = new Runnable() {

		@Override
		public void run() {
        	// Runs 200 ms after a capture is saved and swaps the shutter and cancel buttons for
        	// use and restart.
        	btn_cam_restart.setVisibility(View.VISIBLE);
        	btn_cam_use.setVisibility(View.VISIBLE);
        	btn_cam.setVisibility(View.GONE);
        	btn_cam_cancle.setVisibility(View.GONE);
		}
    };
    
//按键事件：确认键拍照，返回键关闭界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first press counts, not key repeats, and only while the card is mounted; the
        // method returns true only in that case, and back or any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER&& event.getRepeatCount() == 0) {

            if (checkSDCard()) {
                try {
                	
                	    takePicture();
                        flag = true;
        				
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                    }
            }
        }else if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
        	this.finish();
        }
        
        return flag;
    }
     
    //初始化摄像头
    private void initCamera(){ 
        // Opens the camera only when it is not previewing and not already open; a failed open is
        // logged and leaves mCamera01 null, which skips everything below.
        if(!bIfPreview)
            try{
           	Log.e("initCamera","Camera.open()");
        		if(mCamera01==null)
        			mCamera01 = Camera.open();
            }
            catch(Exception e){
                Log.i("Camera.open()-------->", "Exceptione :"+e);
            }
        if(mCamera01 != null&&!bIfPreview){
			Log.i(TAG, "inside the camera");
			Log.e(TAG, "inside the camera");
            // Requests JPEG output and a 320x450 preview and picture size; if setParameters
            // throws, the error is logged and preview starts with the camera's earlier settings.
            Camera.Parameters parameters =  mCamera01.getParameters();
            parameters.setPictureFormat(PixelFormat.JPEG);
			parameters.setPreviewSize(320, 450);
			parameters.setPictureSize(320, 450);
			parameters.set("landscape", "portrait");
        	try{
		    	mCamera01.setParameters(parameters);
            }
            catch(Exception e){
                Log.i("archermind-------->", "Exceptione :"+e);
            } 
            try {
				// The preview surface has to be attached before startPreview.
				mCamera01.setPreviewDisplay(mSurfaceHolder01);
			} catch (IOException e) { 
				e.printStackTrace(); 
			}
        	mCamera01.startPreview();
        	bIfPreview = true;
        	// Clearing bCapturing here is what allows takePicture to fire again.
        	bCapturing = false;
        }
    }

	 /**
	  * Empty; passed to takePicture together with jpegCallback, which does all the work.
	  */
	 private ShutterCallback shutterCallback = new Camera.ShutterCallback() { 
		  
	        public void onShutter() { 
	        } 
	    }; 

	    private PictureCallback rawCallback = new Camera.PictureCallback() { 
	         
	        public void onPictureTaken(byte[] _data, Camera _camera) { 
	        } 
	    }; 

	    private PictureCallback jpegCallback = new Camera.PictureCallback() { 
	         
	        public void onPictureTaken(byte[] _data, Camera _camera) { 
				try { 
						// If decoding throws, the error is logged and bm keeps its earlier value.
						bm = BitmapFactory.decodeByteArray(_data, 0, _data.length);
								
				} catch (Exception e) { 
					Log.e(TAG,e.getMessage());
				}

				File myFold = new File(PHOTOTEMP);
				if(!myFold.exists()){
					myFold.mkdir();
				}
				// Files are named by the current millisecond time, so two captures in the same
				// millisecond would share a name.
				String picName = String.valueOf(System.currentTimeMillis());
				File tempPic = new File(PHOTOTEMP+"/"+picName+".jpg");
				
				picUrl = PHOTOTEMP+"/"+picName+".jpg";
				// The path goes into the result bundle before the save is attempted, so it is set
				// even when writing fails.
				bundleGet.putString("KEY_PICT", picUrl); 
				try { 
					BufferedOutputStream fos=new BufferedOutputStream(new FileOutputStream(tempPic));
					// The decoded bitmap is re-encoded at quality 80 instead of the camera's bytes
					// being written as-is.
					bm.compress(Bitmap.CompressFormat.JPEG,80,fos);
					fos.flush();
					fos.close(); 
					preview.setVisibility(View.VISIBLE);
					preview.setImageBitmap(bm);
					// The camera is released right after the save; bCapturing stays true until
					// restart calls initCamera.
					resetCamera(); 
					objHandler.postDelayed(end, 200);
				} catch (Exception e) { 
					Log.e(TAG,e.getMessage());
    	    				Toast.makeText(EACamera.this,
 							e.getMessage(), Toast.LENGTH_LONG).show();
				}
	        } 
	     };       
	      
	 
	    // 拍照瞬间调用 
	    private void takePicture() throws InterruptedException  { 
	    	 // Does nothing unless the camera is open, previewing and not already capturing, so
	    	 // repeated presses during a capture are ignored.
	    	 if (mCamera01 != null&&bIfPreview&&!bCapturing) {
	    		 mCamera01.takePicture(shutterCallback, rawCallback, jpegCallback); 
	    		 // Marks the capture as in flight until initCamera runs again.
	    		 bCapturing = true;
	    	 }
	    } 
	     
	    
	    private void resetCamera() { 
	         
	        // Acts only while previewing, mirroring initCamera, and leaves bCapturing untouched.
	        if (mCamera01 != null&&bIfPreview) { 
	        	mCamera01.stopPreview(); 
	        	mCamera01.release();
	        	mCamera01 = null;
	        	bIfPreview = false; 
	        } 

	    } 
	     
	    

		private void delFile(String strFileName) {

			try {
				// Deletes the file only if it exists; any error is logged and swallowed.
				File myFile = new File(strFileName);
				if (myFile.exists()) {
					myFile.delete();
				}
			} catch (Exception e) {
				Log.e(TAG,e.toString());
				e.printStackTrace();
			}

		} 
	    //弹出一个Toast对话框  
	    public void mMakeTextToast(String str, boolean isLong) { 
	         
	        // Chooses the long or short toast duration from the flag.
	        if (isLong == true) { 
	            Toast.makeText(this, str, Toast.LENGTH_LONG).show(); 
	        } else { 
	            Toast.makeText(this, str, Toast.LENGTH_SHORT).show(); 
	        } 
	    } 
	     
	    //判断SDCard是否存在
	    private boolean checkSDCard() { 
	    	// True only for MEDIA_MOUNTED, so a card mounted read-only counts as absent.
	    	return android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
	    } 
	    
	    /**
	     * Only logs; the camera is opened by the start runnable and the restart button, never by
	     * surface events.
	     */
	    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) { 
	        Log.i(TAG, "Surface Changed"); 
	    } 

	     
	     
	    public void surfaceCreated(SurfaceHolder surfaceholder) { 
	        Log.i(TAG, "Surface Changed"); 
	    } 

	     
	    public void surfaceDestroyed(SurfaceHolder surfaceholder) { 
	    	try {    
		    	Log.e("surfaceDestroyed","1111111111");
	        	// Releases the camera when the surface goes; if it is already released, the
	        	// resulting exception is caught and printed.
	        	mCamera01.stopPreview(); 
	        	mCamera01.release();
	        	mCamera01 = null;
	        	bIfPreview = false;
            } catch (Exception e) {    
                e.printStackTrace();    
            } 
	        Log.i(TAG, "Surface Destroyed"); 
	    } 
     
    //获取SD卡路径  
	    public String getsdPath(){
	    	File sdDir = null;
	    	// Returns the external storage root as a string when the card is mounted.
	    	boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    	//判断sd卡是否存在
	    	if   (sdCardExist) {                                
	         sdDir = Environment.getExternalStorageDirectory();//获取根目录
	    	}
	    	return sdDir.toString();
    }
}
