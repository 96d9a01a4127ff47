/*
 * Runs the client's server calls off the UI thread for an Activity. Each public method starts a
 * new thread that fills a values array in the order of one operation's request table, posts it as
 * a form through CoreNetwork, parses the reply with getResponseResult and acts on it. The
 * constructor must run first: it stores the Activity in the static mActivity and writes SWID and
 * VERSION into Constants, which every thread reads. Results reach the app as an update dialog, a
 * BusiClient callback, or a status-bar notification that opens NotifyActivity.
 */
package com.velbedor.busiManager;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import com.velbedor.busiManager.utl.Constants;
import com.velbedor.busiManager.utl.Utils;

import org.apache.http.client.entity.UrlEncodedFormEntity;

public class BusiUtl {

	/**
	 * Static, so every BusiUtl instance and thread shares it; constructing another BusiUtl
	 * replaces it for all of them.
	 */
	public static Activity mActivity;
	private gpsData mgps;
	private String mUserName;
	private String mUserId;

	public BusiUtl(Activity activity, String swid) {
		mActivity = activity;
		
		// Constants is global, so this game name applies to all later requests from any instance.
		Constants.SWID = swid;
		//get version from the package info
		PackageManager pm = mActivity.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);
				Constants.VERSION = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			// If the package lookup fails, Constants.VERSION is left as it was.
			e.printStackTrace();
		}
		
		// Prepare the GPS data interface;
		try {
			// If construction throws, mgps stays null; UploadRunInfoThread checks for null and
			// then sends an empty location.
			mgps = new gpsData(mActivity);
			mgps.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void CheckUpdate() {
		try {
			// Every call starts a separate thread, so repeated calls send parallel requests.
			new UpdateThread().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void UploadRunInfo() {
		try{
			new UploadRunInfoThread().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getAdConfig() {
		try {
			new GetAdConfigThread().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getNotification() {
		try {
			new GetNotificationThread().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Read only when an UploadRunInfoThread runs, so call this before UploadRunInfo(); a null name
	 * or id is sent as an empty string.
	 */
	public void setUserInfo(String name, String id)
	{
		mUserName = name;
		mUserId = id;
	}

	//检查游戏是否有更新
	class UpdateThread extends Thread {
		public UpdateThread() {
		}
		
		@Override
		public void run() {
			try {
				String strUrl = BusiManager.ServerURL+BusiManager.SubObject[BusiManager.Busi_Update];
				CoreNetwork cn = new CoreNetwork(strUrl);

				// Order must follow Req_BusiField_Update: gameVersion, gameName, then platform.
				String[] values = new String[BusiManager.Req_BusiField[BusiManager.Busi_Update].length];
				values[0] = Constants.VERSION;
				values[1] = Constants.SWID;
				values[2] = Constants.PLATFORM;
				UrlEncodedFormEntity param = BusiManager.Instance().genReqPairData(BusiManager.Busi_Update, values);
				if(param != null)
				{
					String r = cn.post(param);
					if(r != null && r.length() != 0)
					{
						String[] sts = BusiManager.Instance().getResponseResult(BusiManager.Busi_Update, r);
						// Shows the dialog only on status "00", with an update URL and update info
						// present, and only when that URL is an http or https network URL.
						if(sts != null && sts[0].equals("00") && 
								sts[1] != null && sts[2] != null && URLUtil.isNetworkUrl(sts[1]))
						{
							// Dialog and view work is posted to the UI thread because Android
							// views may only be touched there.
							mActivity.runOnUiThread(new InitUpdateClass(sts));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Indices follow Resp_BusiField_Update: 1 URL, 2 update info, 3 forceUpdate, 4 new
		 * version, 5 size.
		 */
		class InitUpdateClass implements Runnable
		{
			private String[] result;
			
			public InitUpdateClass(String[] r)
			{
				result = r;
			}
			
			@Override
			public void run() {
				// 展示信息对话框;
				final Dialog dialog = new Dialog(mActivity);

				dialog.setContentView(Utils.getResourceId("busi_app_update_dialog", "layout"));
				dialog.setTitle(Utils.getResourceId("busi_update_title", "string"));
				
				final TextView tversion = (TextView) dialog.findViewById(Utils.getResourceId("busi_update_version", "id"));
				Resources res = mActivity.getResources();
				// The new version and size are appended to label strings taken from the resources.
				tversion.setText(res.getString(Utils.getResourceId("busi_version", "string"))+result[4]);
				
				final TextView tsize = (TextView) dialog.findViewById(Utils.getResourceId("busi_update_size", "id"));
				tsize.setText(res.getString(Utils.getResourceId("busi_size", "string"))+result[5]);
				
				final TextView tupdateInfo = (TextView) dialog.findViewById(Utils.getResourceId("busi_update_info", "id"));
				tupdateInfo.setText(result[2]);

				final Button btnOK = (Button) dialog.findViewById(Utils.getResourceId("busi_btn_update", "id"));

				btnOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// If the URL is not valid, the click does nothing and the dialog stays
						// open.
						if(result[1] != null && URLUtil.isNetworkUrl(result[1]))
						{
							Uri uri = Uri.parse(result[1]);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							mActivity.startActivity(intent);
							// When forceUpdate is "1", the Activity finishes after the browser
							// intent is started.
							if (result[3] != null && result[3].equals("1"))
								mActivity.finish();
							dialog.dismiss();
						}						
					}
				});

				final Button btnCancel = (Button) dialog.findViewById(Utils.getResourceId("busi_btn_cancel", "id"));

				btnCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// When forceUpdate is "1", Cancel closes the Activity as well, so the app
						// cannot continue without updating.
						if (result[3] != null && result[3].equals("1"))
							mActivity.finish();
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}			
		}
	}

	class UploadRunInfoThread extends Thread {
		
		public UploadRunInfoThread() {
		}
		
		@Override
		public void run() {
			try {
				String strUrl = BusiManager.ServerURL+BusiManager.SubObject[BusiManager.Busi_UploadRunInfo];
				CoreNetwork cn = new CoreNetwork(strUrl);
				String[] values = new String[BusiManager.Req_BusiField[BusiManager.Busi_UploadRunInfo].length];
				// The IMEI comes from TelephonyManager.getDeviceId, which on Android needs
				// phone-state permission.
				values[0] = ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(); // 获取IMEI
				
				//获取位置信息
				values[1] = "";
				if(mgps != null)
				{
					int i=0; 
					// Polls up to 6 times, 500 ms apart, so it waits about 3 seconds at most
					// before sending an empty location.
					for(;i<6; i++)
					{
						if(mgps.getGpsData() == null || mgps.getGpsData().length() == 0)
						{
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						else {
							values[1] = mgps.getGpsData();
							break;
						}
					}
				}
				
				//版本，游戏名，平台，系统版本，设备型号
				values[2] = Constants.VERSION;
				values[3] = Constants.SWID;
				values[4] = Constants.PLATFORM;//平台
				values[5] = Build.VERSION.RELEASE; //系统版本号
				values[6] = Build.MODEL; //手机型号
				try {
					values[7] = mUserName;
				} catch (Exception e) {
					values[7] = "";
					e.printStackTrace();
				}
				// Order from index 2 on follows Req_BusiField_UploadRunInfo; a null name or id
				// becomes "" in genReqPairData.
				values[8] = mUserId;
				
				UrlEncodedFormEntity param = BusiManager.Instance().genReqPairData(BusiManager.Busi_UploadRunInfo, values);
				if(param != null)
				{
					String r = cn.post(param);
					if(r != null && r.length() == 0)	//响应为空表示信息上传成功
					{
					}
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class GetAdConfigThread extends Thread {
		
		public GetAdConfigThread() {
		}
		
		@Override
		public void run() {
			try {
				String strUrl = BusiManager.ServerURL+BusiManager.SubObject[BusiManager.Busi_GetAdConfig];
				CoreNetwork cn = new CoreNetwork(strUrl);
				// Here gameName comes first, unlike the Update and Notification requests, because
				// it follows Req_BusiField_GetAdConfig.
				String[] values = {Constants.SWID, Constants.VERSION, Constants.PLATFORM};
				UrlEncodedFormEntity param = BusiManager.Instance().genReqPairData(BusiManager.Busi_GetAdConfig, values);
				if(param != null)
				{
					String r = cn.post(param);
					if(r != null && r.length() != 0)
					{
						String[] sts = BusiManager.Instance().getResponseResult(BusiManager.Busi_GetAdConfig, r);
						// On success, busiGetAdConfig runs on this worker thread, not the UI
						// thread, and only if the Activity implements BusiClient.
						if(sts != null && sts[0].equals("00") && 
								sts[1] != null && sts[1].length() != 0)
						{
							//直接调用BusiClient的接口
							if(mActivity instanceof BusiClient){
								((BusiClient)mActivity).busiGetAdConfig(sts[1]);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	class GetNotificationThread extends Thread {
		
		public GetNotificationThread() {
		}
		
		@Override
		public void run() {
			try {
				String strUrl = BusiManager.ServerURL+BusiManager.SubObject[BusiManager.Busi_GetNotification];
				CoreNetwork cn = new CoreNetwork(strUrl);
				// Same order as the Update request: gameVersion, gameName, platform.
				String[] values = new String[BusiManager.Req_BusiField[BusiManager.Busi_GetNotification].length];
				values[0] = Constants.VERSION;
				values[1] = Constants.SWID;
				values[2] = Constants.PLATFORM;
				
				UrlEncodedFormEntity param = BusiManager.Instance().genReqPairData(BusiManager.Busi_GetNotification, values);
				if(param != null)
				{
					String r = cn.post(param);
					if(r != null && r.length() != 0)
					{
						String[] sts = BusiManager.Instance().getResponseResult(BusiManager.Busi_GetNotification, r);
						if(sts != null && sts[0].equals("00") && 
								sts[1] != null && sts[1].length() != 0 &&
										sts[2] != null && sts[2].length() != 0)
						{
							NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
					
							Intent it = new Intent(mActivity, NotifyActivity.class);
							// The extras are keyed by the response field paths (title, content),
							// the same lookup NotifyActivity uses to read them.
							it.putExtra(BusiManager.Resp_BusiField[BusiManager.Busi_GetNotification][1].mPath, sts[1]);
							it.putExtra(BusiManager.Resp_BusiField[BusiManager.Busi_GetNotification][2].mPath, sts[2]);
							// With request code 0 and FLAG_UPDATE_CURRENT, a pending intent
							// already present keeps its identity but takes the latest title and
							// content.
							PendingIntent pi = PendingIntent.getActivity(mActivity, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
							
							Notification nt = new Notification();
							nt.icon = Utils.getResourceId("icon", "drawable");
							nt.tickerText = mActivity.getResources().getString(Utils.getResourceId("busi_notify_title", "string"));
							nt.defaults = Notification.DEFAULT_SOUND;
							// The title (sts[1]) is the notification text; the content only
							// reaches NotifyActivity through the intent.
							nt.setLatestEventInfo(mActivity, nt.tickerText, sts[1], pi);
							
							// Id 1 is the one NotifyActivity cancels; a newer announcement
							// replaces the one shown.
							manager.notify(1, nt);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
