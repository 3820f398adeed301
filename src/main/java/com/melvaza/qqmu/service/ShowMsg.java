/*
 * Shows a short-duration Android toast with the given text in the given context.
 */
package com.melvaza.qqmu.service;

import android.content.Context;
import android.widget.Toast;

public class ShowMsg {
  public static void showMsg(Context context, String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }
}
