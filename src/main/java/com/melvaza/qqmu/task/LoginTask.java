/*
 * Logs in to QQ on a background thread while a progress dialog is shown, then reports one of four
 * outcome strings to the hosting activity. Params are the QQLogin, QQ id, password and an optional
 * check code. Without a code it first calls getCheckCode, and either fetches a captcha image for
 * the user or logs in directly. The host activity must implement ILogin, since onPostExecute casts
 * it.
 */
package com.melvaza.qqmu.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.melvaza.qqmu.qq.ILogin;
import com.melvaza.qqmu.qq.QQLogin;
import com.melvaza.qqmu.service.ShowMsg;

public class LoginTask extends AsyncTask<Object, String, String> {

  private Activity activity;
  /**
   * Static so the value from the captcha step survives into the next LoginTask that submits the
   * typed code.
   */
  private static String uincode = "";
  private Bitmap bmap;
  Dialog pd = null;
  public LoginTask(Activity activity) {
    this.activity = activity;
    pd = ProgressDialog.show(activity, "请稍等", "正在登录QQ空间牧场中");
  }

  @Override
  protected String doInBackground(Object... params) {
    String outcome = null;
    QQLogin login = (QQLogin) params[0];
    String qqId = (String) params[1];
    String qqPw = (String) params[2];
    
    String checkCode = null;
    
    if(params.length>3 && params[3]!=null) {
      checkCode = (String) params[3];
    }
    
    try {
      if(checkCode != null) {
        boolean result = login.login(qqId, qqPw, checkCode, uincode);
        pd.cancel();
        outcome = result ? "login" : "fail";
      } else {
        String[] re = login.getCheckCode(qqId, qqPw);
        // A first element starting with "!" is used directly as the code; otherwise it is sent as
        // vc_type and the image is fetched for the user to read.
        if(!re[0].startsWith("!")) {
          bmap = login.getImg("captcha.qq.com", "/getimage?aid=YOUR_APP_ID&uin="+qqId
              +"&vc_type="+re[0]);
          pd.cancel();
          uincode = re[1];
          outcome = "code";
        } else {
          String code = re[0];
          uincode = re[1];
          boolean result = login.login(qqId, qqPw, code, re[1]);
          pd.cancel();
          outcome = result ? "login" : "fail";
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      pd.cancel();
      outcome = "error";
    }
    return outcome;
  }

  @Override
  protected void onPostExecute(String result) {
    // A null or unrecognised result falls through with no action.
    if("error".equals(result)) {
      ShowMsg.showMsg(activity, "出现错误，请确定网络连接正常！");
    } else if ("login".equals(result)) {
      ((ILogin) activity).loginOk();
    } else if ("fail".equals(result)) {
      ((ILogin) activity).loginFail();
    } else if ("code".equals(result)) {
      ((ILogin) activity).inputCheckImg(bmap);
    }
  }
}
