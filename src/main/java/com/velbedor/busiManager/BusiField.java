/*
 * Describes one request or response field: its key path (a "/" splits nested JSON keys), type
 * code, length, whether that length is exact, and encoding. BusiManager's per-operation tables are
 * arrays of these.
 */
package com.velbedor.busiManager;

public class BusiField {
	public String mPath;
	public short mDataType;					// BusiManager.A ~ BusiManager.ANS; =1 (N) is written as int
	public int mLen;
	public boolean mFixedLength;	// =true, fixed length, false, not fixed length;
	public short mEncodeType;				// = 0, no encode, = 1, base64, = 2 encrypt
	
	/**
	 * Leaves the encoding at ENCODE_NONE; every table entry in BusiManager is built with this
	 * constructor.
	 */
	public BusiField(String path, int datatype, int len, boolean fixlen)
	{
		mPath = path;
		mDataType = (short) datatype;
		mLen = len;
		mFixedLength = fixlen;
		mEncodeType = BusiManager.ENCODE_NONE;
	}
	
	public BusiField(String path, int datatype, int len, boolean fixlen, int EncodeType)
	{
		mPath = path;
		mDataType = (short) datatype;
		mLen = len;
		mFixedLength = fixlen;
		mEncodeType = (short) EncodeType;
	}
}
