// Stand-in for the outside sign-in and billing SDK (not its code): the holder of its event callback.
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {

	public interface MatrixCallBack {
		void execute(Context cxt, int function, String arg2);
	}
}
