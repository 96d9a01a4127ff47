/*
 * Stores the listener passed in; MainTest reads it back by reflection from mListener.
 */
package com.velbedor.shenzhoufu;

import android.app.Activity;

// Keeps the listener that the ShenZhouFu payment flow reports to
public class ShenZhouPayClient {
	private ShenZhouPayListener mListener;

	public ShenZhouPayClient(Activity activity, ShenZhouPayListener listener) {
		mListener = listener;
	}
}
