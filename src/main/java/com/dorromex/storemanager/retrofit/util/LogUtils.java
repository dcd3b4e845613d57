/*
 * Static logging helpers that tag each message with the caller's class name, read from a fresh
 * exception's stack trace. Some can append the caller's method, file and line, or the whole call
 * chain. The Object overloads log "obj == null" for a null message. The String overloads pass tag
 * and text straight to android.util.Log.
 */
package com.dorromex.storemanager.retrofit.util;

import android.util.Log;

public final class LogUtils {
	/**
	 * Throwing here blocks instantiation even through reflection.
	 */
	private LogUtils() {
		throw new Error("Do not need instantiate!");
	}

	/**
	 * debug 模式
	 * */
	public static final int DEBUG_LEVEL = 0;

	/**
	 * debug打印 自带测试信息
	 * */
	public static final boolean DEBUG_SYSOUT = false;

	/**
	 * [A] ********* Debug
	 * 
	 * @param msg
	 */

	public static void v(Object msg) {
		Log.v(getClassName(), msg != null ? msg.toString() : "obj == null");
	}

	public static void d(Object msg) {
		Log.d(getClassName(), msg != null ? msg.toString() : "obj == null");
	}

	public static void i(Object msg) {
		Log.i(getClassName(), msg != null ? msg.toString() : "obj == null");

	}

	public static void w(Object msg) {
		Log.w(getClassName(), msg != null ? msg.toString() : "obj == null");

	}

	public static void e(Object msg) {
		Log.e(getClassName(), msg != null ? msg.toString() : "obj == null");
	}

	public static void wtf(Object msg) {
		Log.wtf(getClassName(), msg != null ? msg.toString() : "obj == null");
	}

	/**
	 * [B] ********* Debug 带标签
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void wtf(String tag, String msg) {
		Log.wtf(tag, msg);
	}

	/**
	 * D: 终极log 输出方策
	 */
	public static void print() {
		Log.v(getClassName(), callMethodAndLine());
	}

	/**
	 * D: 终极log 输出方策
	 */
	public static void print(Object msg) {
		String className = getClassName();
		String callMethodAndLine = callMethodAndLine();
		// A null message becomes " ##" ahead of the location suffix, so the caller's position is
		// still logged.
		Log.d(className, msg != null ? msg.toString() + "                    ----    " + callMethodAndLine : " ##                 ----    " + callMethodAndLine);
	}

	/**
	 * D: 终极log 输出方策
	 */
	public static void printError(Object msg) {
		String className = getClassName();
		String callMethodAndLine = callMethodAndLine();
		Log.e(className, msg != null ? msg.toString() + "                    ----    " + callMethodAndLine : " ##                     ----    " + callMethodAndLine);
	}

	/**
	 * D: 方法调用层级 输出方策
	 */
	public static void printCallHierarchy() {
		Log.v(getClassName(), callMethodAndLine() + getCallHierarchy());
	}

	/**
	 * D: 方法调用层级 内容输出方策
	 */
	private static String getCallHierarchy() {
		String result = "";
		StackTraceElement[] trace = (new Exception()).getStackTrace();
		// Starting at index 2 skips getCallHierarchy and printCallHierarchy, so the chain begins
		// at printCallHierarchy's caller. Each frame goes on its own "\r\t"-prefixed segment.
		for (int i = 2; i < trace.length; i++)
			result += "\r\t" + trace[i].getClassName() + "." + trace[i].getMethodName() + "():" + trace[i].getLineNumber();
		return result;
	}

	/**
	 * D: className内容输出方策
	 */
	private static String getClassName() {
		StackTraceElement[] trace = (new Exception()).getStackTrace();
		// Frame 0 is getClassName and frame 1 the public LogUtils method, so index 2 is the
		// caller's class. This holds only when it is called directly from a public method of this
		// class.
		return trace[2].getClassName();
	}

	/**
	 * D: calledMethodName内容输出方策
	 */
	private static String callMethodAndLine() {
		String result = "at ";
		StackTraceElement thisMtd = (new Exception()).getStackTrace()[2];
		result += thisMtd.getClassName() + ".";
		result += thisMtd.getMethodName();
		result += "(" + thisMtd.getFileName();
		result += ":" + thisMtd.getLineNumber() + ")  ";
		return result;
	}

	/**
	 * D: 以固定标签 MYLOG 输出
	 */
	public static void printMyLog(Object msg) {
		String callMethodAndLine = callMethodAndLine();
		// The tag is fixed as MYLOG rather than the caller's class name.
		Log.d("MYLOG", msg != null ? msg.toString() + "                    ----    " + callMethodAndLine : " ##                 ----    " + callMethodAndLine);
	}

}
