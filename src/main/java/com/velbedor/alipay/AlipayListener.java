/*
 * Callbacks for each stage of an Alipay payment, from trade number to outcome.
 */
package com.velbedor.alipay;

public interface AlipayListener {
	void startGetTradNo();
	void endGetTradNo();
	void startAlipay();
	void success();
	void fail(int error_Code);
	void erro(int error_Code);
	void exception();
	void endUnnormal(int state_Code);
}
