/*
 * Activity lifecycle stages; CommonApi passes DESTROY with an activity's lifecycleSubject to
 * HttpUtil.toSubscribe.
 */
package com.dorromex.storemanager.retrofit.util;

public enum ActivityLifeCycleEvent {
	CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
