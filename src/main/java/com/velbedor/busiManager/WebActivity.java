/*
 * Shows a full-screen page for the URL passed in the launching intent's "url" extra, in a WebView
 * with JavaScript turned on. Links clicked inside the page load in the same view and open a modal
 * progress dialog, which the chrome client closes once progress reaches 100. Downloads are handed
 * to another app through ACTION_VIEW. Back walks the page history before it closes the activity.
 * Layout and view ids are looked up by name at runtime through Utils.getResourceId.
 */
package com.velbedor.busiManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.velbedor.busiManager.utl.Utils;

public class WebActivity extends Activity implements View.OnClickListener, DownloadListener {

	private Button mBtnBack;
	private WebView mWebView;
	private AlertDialog mProgressDlg;

	@Override
	public void onClick(View v) {

		if (v.getId() == Utils.getResourceId("busi_back", "id", this)) {
			finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The no-title request has to come before setContentView, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Utils.getResourceId("busi_web", "layout", this));
		mBtnBack = (Button) findViewById(Utils.getResourceId("busi_back", "id", this));
		mBtnBack.setOnClickListener(this);

		mWebView = (WebView) findViewById(Utils.getResourceId("busi_web_container", "id", this));
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Any dialog still open from an earlier link is dismissed first, so the field
				// never loses track of a showing dialog.
				if(mProgressDlg!=null)
					mProgressDlg.dismiss();
				
				LayoutInflater inflater = LayoutInflater.from(WebActivity.this);
				View progressView = inflater.inflate(Utils.getResourceId("busi_progress", "layout", WebActivity.this), null);
				AlertDialog.Builder ad_dialog = new AlertDialog.Builder(WebActivity.this).setView(progressView);
				mProgressDlg = ad_dialog.create();
				mProgressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mProgressDlg.show();
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The first load from onCreate never creates a dialog, so this branch only acts
				// after a link click; clearing the field lets both null checks skip a closed
				// dialog.
				if(newProgress==100 && mProgressDlg!=null){
					mProgressDlg.hide();
					mProgressDlg.dismiss();
					mProgressDlg = null;
				}
			}
			});
		
		mWebView.setDownloadListener(this);
		mWebView.getSettings().setJavaScriptEnabled(true);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		
		// Any exception from loading is only printed, and the activity stays open.
		try{
			mWebView.loadUrl(url);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadStart(String url, String useragent,
			String contentDisposition, String mimetype, long contentLength) {
		// The download itself is not handled here; the URL goes to whichever app handles
		// ACTION_VIEW for it, and the mime type and length are ignored.
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. For example, after two in-page links the first two presses go
		// back and the third finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
