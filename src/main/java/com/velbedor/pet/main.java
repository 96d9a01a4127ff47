/*
 * Hosts the game engine's Android activity and the static Java side that native game code calls:
 * device queries, dialogs, sharing, anti-addiction status checks, payment client callbacks and an
 * in-app update downloader. onCreate must run first, because it fills the static activity
 * references, the UI handler and the download handler that the static helpers use. For an update,
 * downloadPackage posts a start message, then either opens an already-downloaded matching APK or
 * starts a Download thread. That thread appends to a temp file, resumes from the byte offset saved
 * under "DllastPos", and reports progress through mHandlerDownload to a dialog built on the UI
 * thread.
 */
package com.velbedor.pet;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.anysdk.framework.PluginWrapper;
import com.velbedor.ShopHandler;
import com.velbedor.Tools;
import com.velbedor.Utils;
import com.velbedor.alipay.AlipayClient;
import com.velbedor.alipay.AlipayListener;
import com.velbedor.shenzhoufu.ShenZhouPayClient;
import com.velbedor.shenzhoufu.ShenZhouPayListener;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class main extends Cocos2dxActivity{
	static {
		// Loads the native "game" library when the class loads, so the native methods called
		// through Utils and ShopHandler are bound before onCreate uses them.
		System.loadLibrary("game");
	}

	/**
	 * Set to this activity in onCreate and read by every static helper, so those helpers fail with
	 * a null reference if they are called before onCreate.
	 */
	public static Cocos2dxActivity mActivity = null;

	// 显示dialog
	public static void dialogShow(final String title, final String msg) {
		// Posts to mUIHandler so the dialog is built on the main thread whatever thread calls
		// this; mUIHandler and mAct are null until onCreate runs.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(mAct)
						.setTitle(title).setMessage(msg)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
				dialog.show();
			}
		});
	}

	public static boolean checkSdCard() {
		return Environment.getExternalStorageState().equals
		(Environment.MEDIA_MOUNTED);
	}

	public static String getDataPath() {
		return  Environment.getDataDirectory().getPath(); 
	}

	public static String getSdCardPath() {
		return  Environment.getExternalStorageDirectory().getPath(); 
	}

	/**
	 * Returns null when the package manager cannot find this package, after printing the stack
	 * trace.
	 */
	public static String getAppVersion() {
		PackageManager pm = mActivity.getPackageManager();
		String ver = null;
		try {
			ver = pm.getPackageInfo(mActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ver;
	}

 	public static String getIMEI() {
 		return ((TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }
	 /**
	  * Returns null when either the Wi-Fi service or its connection info is unavailable.
	  */
	 public static String getMacAddress() {
		 String macAddress = null;
	        WifiManager wifiMgr = (WifiManager) mActivity
	                .getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr
	                .getConnectionInfo());
	        if (null != wifiInfo) {
	            macAddress = wifiInfo.getMacAddress();
	        }

	        return macAddress;   
	    }
	
	
	/**
	 * Sends the text to whatever app handles a plain-text ACTION_SEND intent; no chooser is
	 * forced.
	 */
	public static void shareToSns(final String content)
	{
		Intent intent= new Intent(Intent.ACTION_SEND); 
		intent.setType("text/plain"); 
		intent.putExtra(Intent.EXTRA_TEXT, content); 
		mActivity.startActivity(intent); 
	}
	
	private static Handler mUIHandler = null;
	/**
	 * Becomes false in onStop only when the process has really left the foreground; onResume uses
	 * it to pause the game once and then resets it.
	 */
	private boolean isAppForeground = true;
	
	static Activity mAct = null;

	public static void umengEvent(final String event) {
	}

	
	//alipay Banding
	public static AlipayClient mAlipayClient;
	public static ShenZhouPayClient mShenZhouPayClient;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When native code supports "exit", the back key is consumed for both down and up events,
		// but nativeExit runs only on ACTION_DOWN, so it runs once per press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && Utils.nativeIsSupportFunction("exit")) {
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				Utils.nativeExit();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	// 区分游戏状态，如果是返回到游戏，则要做暂停，如果是从游戏中切换出去，则不做处理
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list is treated as not in the foreground.
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isAppOnForeground())
			isAppForeground = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);  
		// Forwards results to the plugin layer so its activities receive their callbacks too.
		PluginWrapper.onActivityResult(requestCode, resultCode, data);  
		  
	}

	@Override
	protected void onNewIntent(Intent intent) {
		PluginWrapper.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	private static int mToken = 0; 
	 @Override
	 protected void onCreate(final Bundle savedInstanceState) {
		 // Converts the dotted class name to the slash form JNI uses, for example
		 // "com/velbedor/pet/main", and passes it to native code before the engine's own onCreate
		 // runs.
		 Utils.nativeSetJniClassName(getClass().getName().replace('.', '/'));
	     super.onCreate(savedInstanceState);
	     Log.d("aaaa","*******************************************************   1");
	     PluginWrapper.init(this);
	     PluginWrapper.onRestart(); 
	     Utils.nativeInitPlugins();
	     Log.d("aaaa","*******************************************************   2");
 		 // The static references are set only after the plugin and native init above has run.
 		 mActivity = this;
		 mAct = this;
		 mUIHandler = new Handler();  
	     Tools.init(this); 

		TalkingDataGA.sPlatformType = 1;	
		TalkingDataGA.DEBUG = true;	 
		// Each payment callback hides or shows the native waiting layer directly, but shows its
		// toasts through runOnUiThread so the toast is built on the main thread whatever thread
		// calls the listener.
		mAlipayClient = new AlipayClient(this, new AlipayListener() {
			
			@Override
			public void startGetTradNo() {
				ShopHandler.nativeShowWaitingLayer();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.paywaiting), Toast.LENGTH_LONG).show();
					}
				});
			}
			
			@Override
			public void startAlipay() {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.startpay), Toast.LENGTH_LONG).show();
					}
				});
			}
			
			@Override
			public void fail(int error_Code) {
				// fail, exception and endUnnormal all hide the waiting layer and show the same
				// generic message; only erro appends the numeric code.
				ShopHandler.nativeHideWaitingLayer();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.payerrobymsg), Toast.LENGTH_LONG).show();
					}
				});
			}
			
			@Override
			public void exception() {
				ShopHandler.nativeHideWaitingLayer();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.payerrobymsg), Toast.LENGTH_LONG).show();
					}
				});
			}
			
			@Override
			public void erro(final int error_Code) {
				ShopHandler.nativeHideWaitingLayer();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.payerrobycode)+error_Code, Toast.LENGTH_LONG).show();
					}
				});
			}
			
			@Override
			public void endUnnormal(int state_Code) {
				ShopHandler.nativeHideWaitingLayer();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.payerrobymsg), Toast.LENGTH_LONG).show();
					}
				});
			}
			
			@Override
			public void endGetTradNo() {
				
			}
			
			@Override
			public void success() {
				// A successful payment only hides the waiting layer; no toast is shown.
				ShopHandler.nativeHideWaitingLayer();
			}
		});

		
		mShenZhouPayClient = new ShenZhouPayClient(this, new ShenZhouPayListener() {
			
			@Override
			public void startShenZhouPay() {
			}
			
			@Override
			public void startGetTradNo() {
			}
			
			@Override
			public void endShenZhouPay() {
			}
			
			@Override
			public void endGetTradNo() {
			}
			
			@Override
			public void erro(int error_Code) {
				// Code 9999 gets a dedicated network message; any other code is appended to a
				// generic message, so code 12 shows that message followed by "12".
				switch (error_Code) {
				case 9999:
					Toast.makeText(mActivity, R.string.paynetworkerro, Toast.LENGTH_LONG ).show();

					break;

				default:
					Toast.makeText(mActivity,
							getResources().getString(
									R.string.payothererro) + error_Code,
									Toast.LENGTH_LONG).show();
					break;
				}
			}
			
			@Override
			public void success() {
				Toast.makeText(mActivity, R.string.serve_interacting, Toast.LENGTH_LONG ).show();
			}
		});
		 

	
	   // Created here on the main thread, so the download thread's messages are handled on it and
	   // can safely touch the dialog views.
	   mHandlerDownload = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOWNLOAD_START:
				// Builds the progress dialog and stores the text view and progress bar that the
				// later message cases write to.
				View downloadView = LayoutInflater.from(main.this).inflate(R.layout.dialog_download_progress, null);
		 		AlertDialog.Builder builder = new AlertDialog.Builder(main.this);
		 		mDlgDownload = builder
									.setTitle(R.string.download_res_ing)	
									.setNegativeButton(R.string.Cancel2, new DialogInterface.OnClickListener() {			
										@Override
										public void onClick(DialogInterface dialog, int which) {		
											// Sets the flag the download loop polls, stores the
											// last written offset so a later run can resume, then
											// saves game data and exits.
											cancel();
											mDlgDownload = null;
											Tools.setIntegerForKey("DllastPos", iDownloadFilePosition);
		 									Utils.nativeSaveDataAndExit();
										}
									}).setView(downloadView).show();
		 		
		 		mDlgDlTv = (TextView) downloadView.findViewById(R.id.tv_download);
		 		mDlgDlProgressBar = (ProgressBar) downloadView.findViewById(R.id.pb_download);
		 		mDlgDlProgressBar.setProgress(0);	//初始进度应设为0
		 		// Turning off cancelable makes the Cancel button the only way to leave the dialog.
		 		mDlgDownload.setCancelable(false); 	//按返回不取消
				break;
			case MSG_DOWNLOAD_POSITION:
				{
					 Bundle metaData = msg.getData();
					 // Size and position are in bytes and are shown as kilobytes; for example
					 // 2560000 of 5120000 bytes displays as 2500 and 5000.
					 long size = metaData.getLong(MSG_KEY_DOWNLOAD_FILESIZE);
					 long pos = metaData.getLong(MSG_KEY_DOWNLOAD_POSITION);
					 String schedule = String.format(mActivity.getString(R.string.download_res_position), pos / 1024, size / 1024);
					 mDlgDlTv.setText(schedule);
					
					 
						// The multiply happens before the divide in long arithmetic, so 2500 of
						// 5000 bytes gives 250000 / 5000 = 50 percent instead of truncating to 0.
						long pos1 = 100 * pos/size;
						
						mDlgDlProgressBar.setProgress((int)pos1);
				}
				break;
			case MSG_DOWNLOAD_COMPLETE:
				{
					String schedule = mActivity.getString(R.string.download_res_complete);
					mDlgDlTv.setText(schedule);
				}
				break;
			case MSG_DOWNLOAD_ERROR:
				{
					String schedule = mActivity.getString(R.string.download_res_error);
					mDlgDlTv.setText(schedule);
				}
				break;
			default:
				break;
			}
		}
	};
	}
	@Override
    protected void onResume() {
		Log.d("main","this is onResume");
		Utils.nativeShowToolBar();
    	super.onResume();

		// Coming back after onStop saw the app leave the foreground makes the game pause once.
		if(!isAppForeground) {
			Utils.nativePause();
			isAppForeground = true;
		}
        PluginWrapper.onResume();
    	PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A non-reference-counted lock means one release in onPause frees it, however many times
        // it was acquired.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "pet");
		mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
        TalkingDataGA.onResume(this);
    }

    @Override
    protected void onPause() {
    	Log.d("main","this is onPause");
		PluginWrapper.onPause();
		Utils.nativeHideToolBar();
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
		TalkingDataGA.onPause(this);
    }
    
	@Override
	protected void onDestroy() {
		Log.d("main","this is onDestroy");
		Utils.nativeDestroy();
		super.onDestroy();
	}
	
	private PowerManager.WakeLock mWakeLock; // 用于屏幕常亮
	private AlertDialog mDlgDownload; 
	private TextView mDlgDlTv;
	private ProgressBar mDlgDlProgressBar;
	public static final int MSG_DOWNLOAD_START = 200;
	public static final int MSG_DOWNLOAD_POSITION = 201;
	public static final int MSG_DOWNLOAD_COMPLETE = 202;
	public static final int MSG_DOWNLOAD_ERROR = 203;
	public static final String MSG_KEY_DOWNLOAD_POSITION = "downloadpos";
	public static final String MSG_KEY_DOWNLOAD_FILESIZE = "downloadsize";
	private static Handler mHandlerDownload;
	public static final  String APK_NAME = "pet.apk";
	public static final String APK_TMP = "pet.tmp";
	
	/**
	 * Reset to false at the start of downloadPackage; the download thread checks it before reading
	 * and after each chunk.
	 */
	private static boolean mCanceled = false;
	public static void cancel() {
		mCanceled = true;
	}
	/**
	 * Byte offset of the temp file reached so far; it is saved to "DllastPos" on cancel, on
	 * completion and in the download thread's finally block.
	 */
	private static int iDownloadFilePosition = 0;
	
	/**
	 * Opens the file with the APK MIME type, which hands it to the system package installer.
	 */
	private static void openFile(String path) {
        Log.e("OpenFile", path);
        File file = new File(path);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        
        mActivity.startActivity(intent);
	}
	
	// 下载安装文件
	public static void download(final String url) {
		// Only network URLs are handled: the URL is opened in a viewer app and this activity
		// finishes. Any other string is ignored.
		if (URLUtil.isNetworkUrl(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mActivity.startActivity(intent);
			mActivity.finish();
		}
	}

	
	// 下载安装文件,断点续传
	public static class Download extends Thread {
		/**
		 * The path is joined to the file names by plain concatenation, so it must end with a
		 * separator.
		 */
		public Download(String url, String path) {
			mUrl = url;
			mPath = path;
		}

		private String mUrl;
		private String mPath;
		
		@Override
		public void run() {
			URLConnection conn = null;
			InputStream is = null;
			RandomAccessFile tmpFile = null;

			try {
				URL url = new URL(mUrl);
				conn = url.openConnection();

				File pathFile = new File(mPath);
				// Creates the target directory and any missing parents before the temp file is
				// created inside it.
				if (!pathFile.exists()) {
					pathFile.mkdirs();
				}
				
				String apkFile = mPath + APK_TMP;
				File file = new File(apkFile);
				// A missing temp file means a fresh start, so the saved offset is reset to 0. An
				// existing temp file makes the request ask for the bytes from the saved offset
				// onward.
				if (!file.exists()) {
					file.createNewFile();	
					Tools.setIntegerForKey("DllastPos", 0);
				}
				else {
					// 续传：从上次保存的位置开始请求
					conn.setRequestProperty("RANGE", "bytes=" + Tools.getIntegerForKey("DllastPos", 0)+ "-");
					Log.d("aaaaa","1 lastPos "+Tools.getIntegerForKey("DllastPos", 0));
				}	

				conn.connect();

				int byteread = 0;
				
				// On a resumed request the reported length is only the remaining bytes. A length
				// of 0 or less, including an unknown length, is treated as an error.
				long fileSize= conn.getContentLength();
				if (fileSize <= 0) {
					mHandlerDownload.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
					return;
				}

				// A cancel that arrives before reading starts leaves the saved offset untouched.
				if (mCanceled) {
					return;
				}
			
				is = conn.getInputStream();
				if (is == null) {
					mHandlerDownload.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
					return;
				}
				
				
				tmpFile = new RandomAccessFile(apkFile, "rw");
				// Writes continue at the saved offset, so new bytes are appended after the part
				// already stored.
				tmpFile.seek(Tools.getIntegerForKey("DllastPos", 0));

				byte[] buffer = new byte[1024 * 4];
				 
				iDownloadFilePosition = Tools.getIntegerForKey("DllastPos", 0);
				// Adds the resume offset to the remaining length to get the full size; with 1000
				// bytes already stored and 4000 remaining, fileSize becomes 5000, and progress
				// starts at 1000.
				fileSize += Tools.getIntegerForKey("DllastPos", 0);

				// Reads in 4 KB chunks and posts one progress message per chunk; on cancel it
				// saves the offset and returns, and the finally block saves it again.
				while ((byteread = is.read(buffer)) != -1) {
					if (mCanceled) {
						Tools.setIntegerForKey("DllastPos", iDownloadFilePosition);
						return;
					}
					
					tmpFile.write(buffer, 0, byteread);
					iDownloadFilePosition += byteread;
					Message msg = new Message();
					msg.what = MSG_DOWNLOAD_POSITION;
					Bundle metaData = new Bundle();
					metaData.putLong(MSG_KEY_DOWNLOAD_FILESIZE, fileSize);
					metaData.putLong(MSG_KEY_DOWNLOAD_POSITION, iDownloadFilePosition);
					msg.setData(metaData);
					mHandlerDownload.sendMessage(msg);
				}
				
				// The file gets the final APK name only after the whole stream has been read, so a
				// partial download always keeps the temp name.
				File tmpFileTmp = new File (apkFile);
				tmpFileTmp.renameTo(new File (mPath + APK_NAME));
				
					
				// Resetting to 0 before the finally block runs makes that block store 0, so the
				// next update starts fresh.
				iDownloadFilePosition = 0;
				Tools.setIntegerForKey("DllastPos", iDownloadFilePosition);	
				mHandlerDownload.sendEmptyMessage(MSG_DOWNLOAD_COMPLETE);	
				openFile(mPath + APK_NAME);
				
				Utils.nativeSaveDataAndExit();
			}
			catch (Exception e) {
				// Any failure reports an error; the finally block still saves the offset reached,
				// so a retry resumes from there.
				e.printStackTrace();
				mHandlerDownload.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
			}
			finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (tmpFile != null) {
					try {
						tmpFile.close();
						// The offset is saved only when the temp file was opened, which covers
						// normal end, cancel and failure after opening.
						Tools.setIntegerForKey("DllastPos", iDownloadFilePosition);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Entry point for an update. It resumes from the saved offset, shows the progress dialog, and
	 * then either reuses a matching APK already at path + APK_NAME or starts a Download thread.
	 */
	public static void downloadPackage(final String apkUrl, final String path, final String version) {
		iDownloadFilePosition = Tools.getIntegerForKey("DllastPos", 0);
		// The start message is queued before any error or progress message, and the handler runs
		// them in order, so the dialog views exist before anything writes to them.
		mHandlerDownload.sendEmptyMessage(MSG_DOWNLOAD_START);
		
		if (apkUrl == null || apkUrl.length() == 0) {
			mHandlerDownload.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
			return;
		}

		if (path == null || path.length() == 0) {
			mHandlerDownload.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
			return;
		}

		try {
			mCanceled = false;

			String apkFile = path + APK_NAME;
			File file = new File(apkFile);
			// The stored APK is reused only when its package name matches this app and its
			// versionName equals version exactly. A null version throws here and is caught below,
			// so no download starts.
			if (file.exists()) {
				PackageInfo pkgInfo = mActivity.getPackageManager().getPackageArchiveInfo(apkFile, PackageManager.GET_ACTIVITIES);
				if (pkgInfo != null) {
					String pkgName = pkgInfo.packageName;
					String vername = pkgInfo.versionName;
					if (mActivity.getPackageName().equals(pkgName) && version.compareTo(vername) == 0) {
						mHandlerDownload.sendEmptyMessage(MSG_DOWNLOAD_COMPLETE);
						openFile(apkFile);
						
						Utils.nativeSaveDataAndExit();
						return;
					}
				}
				// A mismatched or unreadable APK is deleted so it cannot be reused; the temp file
				// is left alone, so the download can still resume.
				file.delete();
			}

			// The download runs on its own thread; this method returns at once and reports through
			// mHandlerDownload.
			Download update = new Download(apkUrl, path);
			update.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private static final int APP_EXIT = 1;
	static public void initAnySdk() {
		Utils.nativeInitPlugins();
	}
    static public void exitAnySdk() {
        Log.d("aaaa","*******************************************************   登出第三方平台");	    	
	    // Finishes the activity and then ends the whole process with status 0.
	    mActivity.finish();
	    System.exit(0);
	}
    
	static public void logout() {
	    Log.d("aaaa","*******************************************************   exitAnySdk");
	     Utils.nativeLogout();
	}

	 /**
	  * Expects JSON with error_code, and under content a ret array whose first element has status.
	  * Nothing happens unless error_code is 0, and any parse failure shows a query-error toast.
	  */
	 static public void chekStatus(String  param) {
		try{  
			JSONObject status = new JSONObject(param);
			int error_code = status.getInt("error_code");
			if(0 == error_code){
				JSONObject result = status.getJSONObject("content");
				JSONArray ret = result.getJSONArray("ret");
				JSONObject account = ret.getJSONObject(0);
				int available = account.getInt("status");
				// A status of 1 shows the anti-addiction warning and calls nativeLogin.
				if(1 == available)
				{
					Toast.makeText(mActivity,"防沉迷系统提示：游戏时间超过健康时间，游戏收益已被扣减，如果您已经成年，请尽快完成实名注册！" , Toast.LENGTH_LONG).show();
				
					Utils.nativeLogin();
				}
				// Every status value is passed to native code, not only 1.
				Utils.setAntiAddiction(available);
			}
		}catch(Exception  e){
			Toast.makeText(mActivity,"查询出现异常" , Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
}
