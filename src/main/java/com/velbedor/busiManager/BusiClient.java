/*
 * Single callback through which BusiUtl delivers the ad configuration string.
 */
package com.velbedor.busiManager;

// Implemented by the activity that hands itself to BusiUtl, to receive the ad config
public interface BusiClient {
	void busiGetAdConfig(String adConfig);
}
