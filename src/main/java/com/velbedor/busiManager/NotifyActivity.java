/*
 * Shows an announcement delivered by BusiUtl's notification. On creation it clears notification 1
 * and reads the title and content extras under the keys the sender used, the GetNotification
 * response field paths. It puts the title in a TextView and renders the content as HTML in a
 * WebView.
 */
package com.velbedor.busiManager;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.velbedor.busiManager.utl.Utils;

public class NotifyActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Utils.getResourceId("busi_notify", "layout", this));

		//点击通知后清除
		NotificationManager nfm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		nfm.cancel(1);
		
		//传递公告标题和内容
		Intent it = getIntent();
		String title = it.getStringExtra(BusiManager.Resp_BusiField[BusiManager.Busi_GetNotification][1].mPath);
		String content = it.getStringExtra(BusiManager.Resp_BusiField[BusiManager.Busi_GetNotification][2].mPath);
		char[] ptitle = title.toCharArray();
		TextView titleView = (TextView) findViewById(Utils.getResourceId("busi_title", "id", this));
		titleView.setText(ptitle, 0, ptitle.length);
		
		WebView wtv = (WebView) findViewById(Utils.getResourceId("busi_notification", "id", this));
		
		try {
			// With a null base URL, the content is rendered as UTF-8 HTML.
			wtv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
