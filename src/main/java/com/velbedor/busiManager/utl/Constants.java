/*
 * Shared request values; SWID and VERSION stay null until assigned.
 */
package com.velbedor.busiManager.utl;

public class Constants {
	public static String SWID;
	public static String VERSION;
	public static final String PLATFORM = "android";
}
