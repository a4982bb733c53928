/*
 * Shows a full-screen landscape camera preview, takes a JPEG picture, saves it in a phototemp
 * folder on external storage and hands its path back to the caller. onStart reads KEY_PICT from
 * the launching intent, and the delayed task either shows that stored picture with use and retake
 * buttons or offers the take-picture button. initCamera opens the camera, starts the preview and
 * sets bIfPreview; takePicture and resetCamera act only while bIfPreview is true, so they depend
 * on initCamera having run first. jpegCallback saves the picture, records its path in bundleGet,
 * releases the camera and posts end; the use button then returns bundleGet as the result.
 */
package seio.eaccount.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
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

/**
 * <Li>类名称：EX07_15
 * <Li>说    明: 照相
 */
public class EX07_15 extends Activity implements SurfaceHolder.Callback {

	private SurfaceView mSurfaceView01;
	private SurfaceHolder mSurfaceHolder01;
	private ImageView mImageView01;

	private ImageButton btn_cam;
	private ImageButton btn_cam_use;
	private ImageButton btn_cam_pz;
	private ImageButton btn_cam_cancle;
	private ImageButton btn_cam_restart;
	private String picUrl;

	private Camera mCamera01;

	private String TAG = "HIPPO";

	private Handler handler = new Handler();

	/**
	 * Path of the most recently saved capture; it stays empty until the first picture is written.
	 */
	private String tempPic = "";

	/**
	 * True only from a successful startPreview in initCamera until resetCamera or surfaceDestroyed
	 * releases the camera; it decides whether the camera is opened, used or released.
	 */
	private boolean bIfPreview = false;

	private String strCaptureFilePath = "/sdcard/camera_snap.jpg";

	private Handler objHandler = new Handler();

	/**
	 * Replaced in onStart by the launch extras; each capture overwrites its KEY_PICT, and the use
	 * button returns the whole bundle.
	 */
	Bundle bundleGet = new Bundle();

	// 数据库的路径
	private final String DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/ekj_lephone";
	private final String PHOTOTEMP = DATABASE_PATH + "/phototemp";

	/**
	 * Both callbacks are empty and are only passed to takePicture to fill its shutter and raw
	 * slots.
	 */
	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] _data, Camera _camera) {
		}
	};

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] _data, Camera _camera) {

			// The JPEG bytes are decoded so the picture can be recompressed to a file and shown in
			// the image view.
			Bitmap bm = BitmapFactory.decodeByteArray(_data, 0, _data.length);

			File myFold = new File(PHOTOTEMP);
			if (!myFold.exists()) {
				// mkdir creates only the last folder level, so this relies on the parent folder
				// under external storage already existing.
				myFold.mkdir();
			}

			// The current time in milliseconds names the file, so a value of 12345 gives
			// PHOTOTEMP/12345.jpg.
			String picName = String.valueOf(System.currentTimeMillis());
			tempPic = PHOTOTEMP + "/" + picName + ".jpg";
			File myCaptureFile = new File(tempPic);

			bundleGet.putString("KEY_PICT", tempPic);

			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(myCaptureFile));
				try {
					// Recompresses at JPEG quality 80 on the 0 to 100 scale, so the saved file is
					// not the camera's original byte stream.
					bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
				} finally {
					bos.close();
				}
				getIntent().putExtra("KEY_PICT", tempPic);

				mImageView01.setVisibility(View.VISIBLE);
				mImageView01.setImageBitmap(bm);

				// The camera is released after each capture, so retaking has to reopen it through
				// initCamera.
				resetCamera();

				objHandler.postDelayed(end, 200);
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e));
				resetCamera();
				initCamera();
			}
		}
	};

	/**
	 * Opens the camera only when no stored picture path was passed in, meaning the path is null or
	 * empty.
	 */
	private Runnable start = new Runnable() {
		public void run() {
			Log.e("start", "initCamera");
			if (picUrl != null) {
				if (picUrl.length() == 0) {
					initCamera();
				}
			} else {
				initCamera();
			}
		}
	};

	/**
	 * Switches to the review state: use and retake are shown, and capture and cancel are hidden.
	 */
	private Runnable end = new Runnable() {
		public void run() {
			btn_cam_restart.setVisibility(View.VISIBLE);
			btn_cam_use.setVisibility(View.VISIBLE);
			btn_cam.setVisibility(View.GONE);
			btn_cam_cancle.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so KEY_PICT is read again from the launching intent each time the
		// activity returns to the foreground.
		bundleGet = getIntent().getExtras();
		picUrl = bundleGet.getString("KEY_PICT");
		// The button setup is posted 200 ms later on the main thread rather than run at once.
		objHandler.postDelayed(task, 200);
	}

	/**
	 * Three cases: a non-empty path to an existing file shows that picture with use and retake; a
	 * non-empty path to a missing file only shows a toast; a null or empty path shows the
	 * take-picture and use buttons.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			if (picUrl != null) {
				if (picUrl.length() != 0) {
					File myFile = new File(picUrl);
					if (!myFile.exists()) {
						DisplayToast("照片不存在或已被删除");
					} else {
						btn_cam_cancle.setVisibility(View.GONE);
						btn_cam.setVisibility(View.GONE);
						btn_cam_use.setVisibility(View.VISIBLE);
						btn_cam_restart.setVisibility(View.VISIBLE);
						btn_cam_pz.setVisibility(View.GONE);
						// open image
						Bitmap bitmap = EX07_15.getLoacalBitmap(picUrl);
						mImageView01.setImageBitmap(bitmap);
					}
				} else {
					btn_cam_cancle.setVisibility(View.GONE);
					btn_cam.setVisibility(View.GONE);
					btn_cam_use.setVisibility(View.VISIBLE);
					btn_cam_restart.setVisibility(View.GONE);
					btn_cam_pz.setVisibility(View.VISIBLE);
				}
			} else {
				btn_cam_cancle.setVisibility(View.GONE);
				btn_cam.setVisibility(View.GONE);
				btn_cam_use.setVisibility(View.VISIBLE);
				btn_cam_restart.setVisibility(View.GONE);
				btn_cam_pz.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.preview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		if (!checkSDCard()) {
			mMakeTextToast("dsadsa", true);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mImageView01 = (ImageView) this.findViewById(R.id.pre);

		mSurfaceView01 = (SurfaceView) findViewById(R.id.mSurfaceView1);
		mSurfaceHolder01 = mSurfaceView01.getHolder();
		// Registers this activity for surface events, so surfaceDestroyed can release the camera
		// when the preview surface goes away.
		mSurfaceHolder01.addCallback(this);
		// Push-buffer surfaces are the type the camera preview writes into on older Android
		// versions.
		mSurfaceHolder01.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		btn_cam = (ImageButton) this.findViewById(R.id.cam);
		btn_cam_cancle = (ImageButton) this.findViewById(R.id.cancle);
		btn_cam_restart = (ImageButton) this.findViewById(R.id.restart);
		btn_cam_use = (ImageButton) this.findViewById(R.id.ok);
		btn_cam_pz = (ImageButton) this.findViewById(R.id.paizhao);

		// Retake hides the shown picture and the review buttons, restores capture and cancel, and
		// reopens the preview.
		btn_cam_restart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btn_cam_restart.setVisibility(View.GONE);
				btn_cam_use.setVisibility(View.GONE);
				btn_cam.setVisibility(View.VISIBLE);
				btn_cam_cancle.setVisibility(View.VISIBLE);

				mImageView01.setVisibility(View.GONE);

				initCamera();
			}
		});

		btn_cam_pz.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btn_cam_pz.setVisibility(View.GONE);
				btn_cam_use.setVisibility(View.GONE);
				btn_cam.setVisibility(View.VISIBLE);
				btn_cam_cancle.setVisibility(View.VISIBLE);

				mImageView01.setVisibility(View.GONE);

				initCamera();
			}
		});

		// Returns bundleGet, whose KEY_PICT is either the path passed in at launch or the latest
		// capture.
		btn_cam_use.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				resultIntent.putExtras(bundleGet);
				setResult(RESULT_OK, resultIntent);
				bIfPreview = false;
				finish();
			}
		});

		btn_cam_cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EX07_15.this.finish();
			}
		});

		btn_cam.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The check is made because the JPEG callback writes to external storage.
				if (checkSDCard()==true) {
					takePicture();
				}
			}
		});
	}

	/**
	 * Opens the camera only when no preview is running, and a failed open is just logged. Preview
	 * and picture are both fixed at 320x240. A failed setParameters is logged, but the preview is
	 * still attached and started.
	 */
	private void initCamera() {
		if (!bIfPreview) {
			try {
				Log.e("initCamera", "Camera.open()");
				mCamera01 = Camera.open();

			} catch (Exception e) {
				Log.i("Camera.open()-------->", "Exceptione :" + e);
			}
		}

		if (mCamera01 != null && !bIfPreview) {
			Log.i(TAG, "inside the camera");
			Log.e(TAG, "inside the camera");

			Camera.Parameters parameters = mCamera01.getParameters();
			parameters.setPictureFormat(PixelFormat.JPEG);
			parameters.setPreviewSize(320, 240);
			parameters.setPictureSize(320, 240);
			parameters.set("landscape", "portrait");
			try {
				mCamera01.setParameters(parameters);
			} catch (Exception e) {
				Log.i("setParameters-------->", "Exceptione :" + e);
			}
			try {
				mCamera01.setPreviewDisplay(mSurfaceHolder01);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera01.startPreview();
			bIfPreview = true;
		}
	}

	private void takePicture() {
		// Does nothing unless a preview is running, so a capture can't be started on a released
		// camera.
		if (mCamera01 != null && bIfPreview) {
			mCamera01.takePicture(shutterCallback, rawCallback, jpegCallback);
		}
	}

	private void resetCamera() {
		// Does nothing unless a preview is running, so calling it twice releases the camera only
		// once.
		if (mCamera01 != null && bIfPreview) {
			mCamera01.stopPreview();
			mCamera01.release();
			mCamera01 = null;
			bIfPreview = false;
		}
	}

	/**
	 * Returns null when the file is missing and whatever decodeStream yields otherwise; the stream
	 * is closed in finally on both paths.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				return BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除文件
	 * @param strFileName
	 */
	private void delFile(String strFileName) {
		// A missing path does nothing; any exception, such as one from a denied delete, is logged
		// instead of thrown.
		try {
			File myFile = new File(strFileName);
			if (myFile.exists()) {
				myFile.delete();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	public void mMakeTextToast(String str, boolean isLong) {
		// isLong chooses between the long and the short toast duration.
		if (isLong == true) {
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
	}

	private boolean checkSDCard() {
		// Only the MEDIA_MOUNTED state counts, so storage mounted read-only returns false.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Log.i(TAG, "Surface Changed");

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "Surface Changed");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Any exception, including one from a null camera, is caught here, and bIfPreview is reset
		// only if the release succeeds.
		try {
			Log.e("surfaceDestroyed", "1111111111");
			mCamera01.stopPreview();
			mCamera01.release();
			mCamera01 = null;

			bIfPreview = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "Surface Destroyed");
	}

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first D-pad centre press takes a picture and consumes the event; the first back
		// press finishes but returns false. Repeat counts above zero are ignored.
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				&& event.getRepeatCount() == 0) {
			if (checkSDCard()==true) {
				takePicture();
				result = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}

		return result;
	}

}
