package com.melvaza.qqmu.qq;

import android.graphics.Bitmap;

public interface ILogin {
	void loginOk();

	void loginFail();

	void inputCheckImg(Bitmap bit);

}
