/*
 * Builds outgoing requests and reads server replies for nine operations, each known by an index
 * from 0 to 8 that SubObject, Req_BusiField and Resp_BusiField share. A caller picks an index and
 * fills a String array in the order of that operation's request table. It passes the array to
 * genReqPairData for form pairs or to genReqJson for a JSON body. getResponseResult then turns the
 * reply body into a String array in response-table order. All format data lives in static tables,
 * so the singleton holds no state of its own.
 */
package com.velbedor.busiManager;

import com.velbedor.busiManager.utl.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiManager {
	
	public static final String ServerURL = "https://gameserver.example:53770/milpa/";
	public static final String ExchangeServerURL = "https://gameserver.example:53770/milpa/mobile/login?";

	/**
	 * Each entry is appended to ServerURL to form an operation's endpoint. Position i must match
	 * the Busi_ constant with value i and the same position in both field tables. Nothing in this
	 * class fills in the {game_name} placeholder.
	 */
	public static final String[] SubObject = {"gameversions/check", "checkinrecords/upload", 
		"gameversions/adconfig", "gameversions/notification", "statuses/scoresync", "games/{game_name}/winrate",
		"statuses/score", "propertys/upload", "propertys/useproperty"};
	
	/**
	 * These constants index SubObject, Req_BusiField and Resp_BusiField alike.
	 */
	public static final int Busi_Update = 0;						// 游戏更新检测
	public static final int Busi_UploadRunInfo = 1;
	public static final int Busi_GetAdConfig = 2;
	public static final int Busi_GetNotification = 3;
	public static final int Busi_SyncScore = 4;
	public static final int Busi_GetWinRate = 5;
	public static final int Busi_GetScore = 6;
	public static final int Busi_UploadPurchaseRecord = 7;
	public static final int Busi_UseProperty = 8;
	
	// Field data types
	public static final int A = 0;
	/**
	 * Only N changes behaviour: genReqJson writes N values as JSON numbers and every other code as
	 * a string. No code here checks a value's characters against its type code.
	 */
	public static final int N = 1;
	public static final int S = 2;
	public static final int H = 3;
	public static final int AN = 4;
	public static final int AS = 5;
	public static final int NS = 6;
	public static final int ANS= 7;
	
	/**
	 * Of these, only ENCODE_BASE64 leads to any transformation in the three methods below; other
	 * codes send or return the value unchanged.
	 */
	public static final int ENCODE_NONE = 0;
	public static final int ENCODE_BASE64 = 1;
	public static final int ENCODE_ENCRYPT = 2;
	
	/**
	 * Created on the first Instance() call and kept for the life of the process.
	 */
	private static BusiManager mInst = null;
	
	//请求字段规范
	
	private static final BusiField[] Req_BusiField_Update = new BusiField[]{
		new BusiField("gameVersion", BusiManager.NS, 11, false),
		new BusiField("gameName", BusiManager.ANS, 10, false),
		new BusiField("platform", BusiManager.AN, 8, false)
	};	
	
	/**
	 * The position in a request table is the index into the caller's values array. For example,
	 * UploadRunInfo expects values[0] to be imei and values[8] to be platformPlayerId. For fields
	 * that are not fixed-length, mLen is never checked.
	 */
	private static final BusiField[] Req_BusiField_UploadRunInfo = new BusiField[]{
		new BusiField("imei", BusiManager.N, 15, false),
		new BusiField("location", BusiManager.ANS, 30, false),
		new BusiField("gameVersion", BusiManager.NS, 11, false),
		new BusiField("gameName", BusiManager.ANS, 10, false),
		new BusiField("platform", BusiManager.AN, 8, false),
		new BusiField("osVersion", BusiManager.ANS, 20, false),
		new BusiField("deviceModel", BusiManager.ANS, 20, false),
		new BusiField("displayName", BusiManager.ANS, 20, false),
		new BusiField("platformPlayerId", BusiManager.ANS, 40, false)
	};
	
	private static final BusiField[] Req_BusiField_GetAdConfig = new BusiField[]{
		new BusiField("gameName", BusiManager.ANS, 10, false),
		new BusiField("gameVersion", BusiManager.NS, 11, false),
		new BusiField("platform", BusiManager.AN, 8, false)
	};
	
	private static final BusiField[] Req_BusiField_GetNotification = new BusiField[]{
		new BusiField("gameVersion", BusiManager.NS, 11, false),
		new BusiField("gameName", BusiManager.ANS, 10, false),
		new BusiField("platform", BusiManager.AN, 8, false)
	};
	
	private static final BusiField[] Req_BusiField_SyncScore = new BusiField[]{
		new BusiField("gameName", BusiManager.ANS, 10, false),
		new BusiField("imei", BusiManager.ANS, 15, false),
		new BusiField("newScore", BusiManager.N, 30, false),
		new BusiField("newCoin", BusiManager.N, 30, false),
		new BusiField("operationCount", BusiManager.N, 11, false),
		new BusiField("playtime", BusiManager.N, 8, false),
		new BusiField("displayName", BusiManager.ANS, 20, false),
		new BusiField("sessionId", BusiManager.ANS, 50, false),
		new BusiField("platformPlayerId", BusiManager.ANS, 40, false)
	};
	
	private static final BusiField[] Req_BusiField_GetWinrate = new BusiField[]{
		new BusiField("gameName", BusiManager.ANS, 10, false)
	};
	
	private static final BusiField[] Req_BusiField_GetScore = new BusiField[]{
		new BusiField("gameName", BusiManager.ANS, 10, false),
		new BusiField("imei", BusiManager.ANS, 15, false),
		new BusiField("displayName", BusiManager.ANS, 20, false),
		new BusiField("sessionId", BusiManager.ANS, 50, false),
		new BusiField("platformPlayerId", BusiManager.ANS, 40, false)
	};
	
	private static final BusiField[] Req_BusiField_UploadPurchaseRecord = new BusiField[]{
		new BusiField("constantId", BusiManager.ANS, 30, false),
		new BusiField("quantity", BusiManager.N, 5, false),
		new BusiField("sessionId", BusiManager.ANS, 50, false),
		new BusiField("platformPlayerId", BusiManager.ANS, 40, false)
	};
	
	private static final BusiField[] Req_BusiField_UseProperty = new BusiField[]{
		new BusiField("constantId", BusiManager.ANS, 10, false),
		new BusiField("sessionId", BusiManager.ANS, 50, false),
		new BusiField("platformPlayerId", BusiManager.ANS, 40, false)
	};
	

	
	//BusiField数组。对应SubObject的顺序, 保存格式信息到数组中
	public static final BusiField[][] Req_BusiField={
		BusiManager.Req_BusiField_Update,
		BusiManager.Req_BusiField_UploadRunInfo,
		BusiManager.Req_BusiField_GetAdConfig,
		BusiManager.Req_BusiField_GetNotification,
		BusiManager.Req_BusiField_SyncScore,
		BusiManager.Req_BusiField_GetWinrate,
		BusiManager.Req_BusiField_GetScore,
		BusiManager.Req_BusiField_UploadPurchaseRecord,
		BusiManager.Req_BusiField_UseProperty
	};
	
	//响应字段规范
	
	private static final BusiField[] Resp_BusiField_Update = new BusiField[]{
		new BusiField("responseCode", BusiManager.N, 2, true),
		new BusiField("gameURL", BusiManager.ANS, 256, false),
		new BusiField("updateInfo", BusiManager.ANS, 512, false),
		new BusiField("forceUpdate", BusiManager.N, 1, true),
		new BusiField("newVersion", BusiManager.ANS, 20, false),
		new BusiField("size", BusiManager.ANS, 20, false)
	};
	
	/**
	 * Every response table starts with the two-character responseCode, so result[0] is always the
	 * status that BusiUtl compares with "00".
	 */
	private static final BusiField[] Resp_BusiField_UploadRunInfo = new BusiField[]{
		new BusiField("responseCode", BusiManager.N, 2, true)
	};	
			
	private static final BusiField[] Resp_BusiField_GetAdConfig = new BusiField[]{
		new BusiField("responseCode", BusiManager.N, 2, true),
		new BusiField("adConfig", BusiManager.ANS, 256, false)
	};
	
	private static final BusiField[] Resp_BusiField_GetNotification = new BusiField[]{
		new BusiField("responseCode", BusiManager.N, 2, true),
		new BusiField("title", BusiManager.ANS, 100, false),
		new BusiField("content", BusiManager.ANS, 512, false)
	};	
			
	private static final BusiField[] Resp_BusiField_SyncScore = new BusiField[]{
		new BusiField("responseCode", BusiManager.N, 2, true),
		new BusiField("totalScore", BusiManager.N, 30, false),
		new BusiField("totalCoin", BusiManager.N, 30, false),
		new BusiField("sessionId", BusiManager.ANS, 50, false)
	};	
			
	private static final BusiField[] Resp_BusiField_GetWinrate = new BusiField[]{
		new BusiField("responseCode", BusiManager.N, 2, true)
	};	
	
	private static final BusiField[] Resp_BusiField_UploadPurchaseRecord = new BusiField[]{
		new BusiField("responseCode", BusiManager.N, 2, true),
		new BusiField("sessionId", BusiManager.ANS, 50, false)
	};
	
	private static final BusiField[] Resp_BusiField_UseProperty = new BusiField[]{
		new BusiField("responseCode", BusiManager.N, 2, true),
		new BusiField("sessionId", BusiManager.ANS, 50, false)
	};
	
	//BusiField数组。对应SubObject的顺序, 保存格式信息到数组中
	public static final BusiField[][] Resp_BusiField={
		BusiManager.Resp_BusiField_Update,
		BusiManager.Resp_BusiField_UploadRunInfo,
		BusiManager.Resp_BusiField_GetAdConfig,
		BusiManager.Resp_BusiField_GetNotification,
		BusiManager.Resp_BusiField_SyncScore,
		BusiManager.Resp_BusiField_GetWinrate,
		BusiManager.Resp_BusiField_SyncScore,
		BusiManager.Resp_BusiField_UploadPurchaseRecord,
		BusiManager.Resp_BusiField_UseProperty
	};
	
	/**
	 * Private, so the only instance comes from Instance().
	 */
	private BusiManager()
	{
		
	}
	
	// Get the singleton instance of the Busi Manager;
	public static BusiManager Instance()
	{
		if(mInst == null)
			mInst = new BusiManager();
		
		return mInst;
	}
	
	// Generate the Json format outbound data with given object number and a list of String array values
	public String genReqJson(int object, String values[])
	{
		// An out-of-range index or a wrong value count gives null before any JSON is built; for
		// example, object 2 (GetAdConfig) needs exactly 3 values.
		if(object<0 || object>=Req_BusiField.length)		return null;
		if(values == null || values.length != Req_BusiField[object].length)
			return null;
		
		JSONObject jo = new JSONObject();
		try {
			for(int i=0; i<values.length; i++)
			{
				// Each field's walk starts again at the root object.
				JSONObject tag = jo;
				// A path "a/b" gives ["a","b"]: the loop below walks or creates object "a", and
				// "b" becomes the final key. The current tables have no "/", so that loop does not
				// run for them.
				String[] paths = Req_BusiField[object][i].mPath.split("/");
				
				for(int j=0, l=paths.length; j<l-1; j++)
				{
					JSONObject t=null;
					try {
						// org.json's get throws JSONException when the key is missing. The catch
						// leaves t null, so the nested object is created and attached just below.
						t = (JSONObject) tag.get(paths[j]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (t == null) {
                        t = new JSONObject();
                        tag.put(paths[j], t);
					}
					tag = t;
				}
				
				// Check the fixed length
				if(Req_BusiField[object][i].mFixedLength && values[i] != null)
				{
					// An exact-length field whose value has a different length rejects the whole
					// request, e.g. mLen 2 accepts "00" but not "0". A null value skips this
					// check.
					if(values[i].length() != Req_BusiField[object][i].mLen)
						return null;
				}
				
				// Parse the encode method
				switch(Req_BusiField[object][i].mEncodeType)
				{
					case BusiManager.ENCODE_BASE64:
					{
						try {
							// Replaces the caller's array element with the Base64 of its UTF-8
							// bytes, so the caller's values array is changed.
							values[i] = Base64.encode(values[i].getBytes("utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					}
					default:
						break;
				}
				
				// write to the json object;
				if(values[i] == null || values[i].length()<=0)
					tag.put(paths[paths.length - 1], "");
				else 
				{
					 // Reached only for non-empty values; null or empty values were already
					 // written as "", so N fields never pass an empty string to parseInt.
					 switch (Req_BusiField[object][i].mDataType) {
					case BusiManager.N: 
						// "42" becomes the number 42. The value must be a decimal that
						// Integer.parseInt accepts, so it must lie within int range whatever mLen
						// says.
						tag.put(paths[paths.length - 1], Integer.parseInt(values[i]));
						break;

					default:
						tag.put(paths[paths.length - 1], values[i]);
						break;
					}
				}
			}
		} catch (JSONException e) {
			// A JSONException on any field discards the whole request.
			e.printStackTrace();
			return null;
		}
		
		return jo.toString();					// convert the json object to a string
	}
	
	// Generate a UrlEncodedFormEntity data with given object number::String values[] would comply the Field restrict
	public UrlEncodedFormEntity genReqPairData(int object, String values[])
	{
		// Stays null when a guard fails or when building the entity throws.
		UrlEncodedFormEntity r = null;
		
		if(object<0 || object>=Req_BusiField.length)		return r;
		if(values == null || values.length != Req_BusiField[object].length)
			return r;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		try {
			// Unlike genReqJson, the whole mPath is used as the form name with no nesting, and
			// fixed lengths are not checked.
			for(int i=0; i<values.length; i++)
			{
				// encode the parameter if necessary; Not support encryption now;
				if(values[i] == null)
					params.add(new BasicNameValuePair(Req_BusiField[object][i].mPath, ""));
				else
				{
					switch(Req_BusiField[object][i].mEncodeType)
					{
						case BusiManager.ENCODE_BASE64:
						{
							try {
								// Writes the encoded value back into the caller's array, as
								// genReqJson does.
								values[i] = Base64.encode(values[i].getBytes("utf-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							break;
						}
						default:
							break;
					}
									
					params.add(new BasicNameValuePair(Req_BusiField[object][i].mPath, values[i]));
				} 
			}
			
			// Form-encodes the pairs as UTF-8. If this constructor throws, the catch below leaves
			// r null.
			r = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return r;
	}
	
	// Parses the response result and fill out to the status list;
	public String[] getResponseResult(int object, String response)
	{
		String[] r = null;
		
		// A null or empty body gives null without parsing.
		if (response == null || response.length() == 0) return r;
		
		try {
			// If the body is not valid JSON, this throws before r is set, so null is returned.
			JSONObject jo = new JSONObject(response);
			// Slots are filled in table order. If a key is missing, getString throws and the array
			// is still returned, with that slot and all later ones null.
			r = new String[Resp_BusiField[object].length];
			
			for(int i=0, n=Resp_BusiField[object].length; i<n; i++)
			{
				JSONObject tag = null;
				String[] paths = Resp_BusiField[object][i].mPath.split("/");
				for(int j=0, l=paths.length; j<l-1; j++)
				{
					tag = (JSONObject)jo.get(paths[j]);
				}
				// With single-segment paths, tag is still null here, so the value is read from the
				// root object.
				if(tag == null)		tag = jo;
				//Refer to the field info to get the value string
				r[i] = tag.getString(paths[paths.length - 1]);
				switch(Resp_BusiField[object][i].mEncodeType)
				{
					case BusiManager.ENCODE_BASE64:
					{
						try {
							// If decoding fails, the slot keeps the raw encoded string.
							r[i] = new String(Base64.decode(r[i]), "utf-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return r;
	}
}
