/*
 * Static helpers that read an asset file into a string and convert between query strings and
 * key-value maps, sharing the mark constants below.
 */
package com.syritec.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class OtherUtil {
	
	public static final String UNKNOWN_MARK = "?";
	public static final String ACHOR_MARK = "#";
	public static final String AND_MARK = "&";
	public static final String EQUAL_MARK = "=";


	/**
	 * Lines are re-joined with "\n", so a non-empty result ends in a newline; any failure, such as
	 * a missing asset, yields "".
	 */
	public static String readTextFromAssetsFile(Context mContext,String textFileName) {
		String mResult = "";
		try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(
				mContext.getResources().getAssets().open(textFileName)))) {
			String line = "";
			StringBuilder result = new StringBuilder();
			while ((line = bufReader.readLine()) != null) {
				result.append(line).append("\n");
			}
			return result.toString();
		} catch (Exception e) {
		}
		return mResult;
	}

	/**
	 * Null input gives null. Example: "a?x=1&y&z=2=3" gives {x=1, z=2}: "y" lacks "=" and is
	 * dropped, and only the text before a second "=" is kept.
	 */
	public static HashMap<String, String> getParams(String paramString) {
		HashMap<String, String> params = null;
		if (paramString != null) {
			String[] ps;
			if (paramString.contains(UNKNOWN_MARK)) {
				String p = paramString.substring(
						paramString.indexOf(UNKNOWN_MARK) + 1,
						paramString.length());
				ps = p.split(AND_MARK);
			} else {
				ps = paramString.split(AND_MARK);
			}
			if (ps != null && ps.length > 0) {
				params = new HashMap<String, String>(ps.length);

				for (String param : ps) {
					String[] p = param.split(EQUAL_MARK);
					if (p != null && p.length >= 2)
						params.put(p[0], p[1]);
				}
			}
		}

		return params;
	}

	// 增加参数
	public static String addParams(String str, HashMap<String, String> params) {
		String result = "";
		if(params == null || params.keySet().isEmpty())
			return str;

		StringBuffer  toSb = new StringBuffer(str == null ? "" : str);
		if (str != null) {
			// With a "?" already present, pairs are added as "&k=v"; otherwise they are added as
			// "?k=v&" with a trailing "&", so "p" plus {a=1} gives "p?a=1&". Values are not
			// encoded.
			if (str.contains(UNKNOWN_MARK)) {
				for (String key : params.keySet()) {
					toSb.append(AND_MARK).append(key).append(EQUAL_MARK)
							.append(params.get(key));
				}
			} else {
				toSb.append(UNKNOWN_MARK);
				for (String key : params.keySet()) {
					toSb.append(key).append(EQUAL_MARK).append(params.get(key))
							.append(AND_MARK);
				}
			}
			result = toSb.toString();
		}
		return result;
	}

}
