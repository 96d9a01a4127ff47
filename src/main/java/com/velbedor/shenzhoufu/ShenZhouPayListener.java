/*
 * Callbacks for each stage of a ShenZhouFu payment and its outcome.
 */
package com.velbedor.shenzhoufu;

public interface ShenZhouPayListener {
	void startGetTradNo();
	void endGetTradNo();
	void startShenZhouPay();
	void endShenZhouPay();
	void success();
	void erro(int error_Code);
}
