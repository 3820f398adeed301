package com.melvaza.qqmu.qq;

import android.os.Handler;

public interface OutputMsg {
	void writMsg(String msg);

	public Handler getHandler();

}
