package com.syritec.storage;

/** 
 * 系统自动生成，不要修改!!!
  */

@SuppressWarnings({ "unchecked", "deprecation","all" })
public final class R {
	public static final class drawable {
		public static final int ic_launcher=0x7f020053;
	}
}
