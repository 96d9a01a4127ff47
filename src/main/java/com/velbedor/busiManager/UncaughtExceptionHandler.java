/*
 * When set as a thread's uncaught-exception handler, it posts an error toast to the Activity's UI
 * thread, finishes the Activity, then ends the process with exit status 10.
 */
package com.velbedor.busiManager;

import android.app.Activity;
import android.widget.Toast;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity mActivity;
    
    public UncaughtExceptionHandler(Activity a) {
        mActivity = a;
    }
    
    public void uncaughtException(Thread t, Throwable e) {
    	mActivity.runOnUiThread(new Runnable(){
		       public void run(){
		              Toast.makeText(mActivity, "出错啦！", Toast.LENGTH_LONG).show();
		       }
		});
    	
        mActivity.finish();
        // Exits right after posting the toast and finishing, so the process ends without waiting
        // for them.
        System.exit(10); // must terminate this application process
        
    }
}
