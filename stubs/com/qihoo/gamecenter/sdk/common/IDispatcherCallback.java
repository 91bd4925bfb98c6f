// Stand-in for the outside sign-in and billing SDK (not its code): the answer of one of its screens.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
