/*
 * Looks up resource ids by name and type at runtime, using the package and Resources of either a
 * given Context or the static BusiUtl.mActivity.
 */
package com.velbedor.busiManager.utl;

import android.content.Context;
import android.content.res.Resources;

import com.velbedor.busiManager.BusiUtl;

public class Utils
{
	
	private static String getPackageName() {
		return BusiUtl.mActivity!=null ? BusiUtl.mActivity.getPackageName() : "";
	}
	
	private static String getPackageName(Context context){
		return context!=null ? context.getPackageName() : "";
	}

	/**
	 * Needs BusiUtl.mActivity to be set first, because otherwise getResources returns null and
	 * getIdentifier throws NullPointerException.
	 */
	public static int getResourceId(String name, String type){
		String packageName = getPackageName();
		return getResources().getIdentifier(name,type,packageName);
	}
	public static int getResourceId(String name, String type, Context context){
		String packageName = getPackageName(context);
		// getIdentifier returns 0 when no resource of that name and type exists in the package.
		return getResources(context).getIdentifier(name,type,packageName);
	}
	
	private static Resources getResources(){
		return BusiUtl.mActivity!=null ? BusiUtl.mActivity.getResources() : null;
	}
	
	private static Resources getResources(Context context){
		return context!=null ? context.getResources() : null;
	}
}
