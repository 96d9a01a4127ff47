/*
 * Stores the listener passed in, which MainTest reads back by reflection from the field mListener.
 */
package com.velbedor.alipay;

import android.app.Activity;

// Keeps the listener that the Alipay payment flow reports to
public class AlipayClient {
	private AlipayListener mListener;

	public AlipayClient(Activity activity, AlipayListener listener) {
		mListener = listener;
	}
}
