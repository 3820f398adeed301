/*
 * Drives the login screen: the submit button checks that both fields are filled, keeps the entered
 * number and password in the activity's fields, and starts a LoginTask with the login address from
 * SystemConfig's deal service. The task reports back through the ILogin callbacks: inputCheckImg
 * asks for a captcha and reruns the task with the code added, loginFail shows an error dialog, and
 * loginOk opens MainActivity and updates the saved credentials. Saved accounts live in the
 * activity's private preferences as a JSON object plus a "check" flag, read in onCreate to fill
 * the suggestion list and written in loginOk.
 */
package com.melvaza.qqmu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvaza.qqmu.qq.ILogin;
import com.melvaza.qqmu.service.ShowMsg;
import com.melvaza.qqmu.service.SystemConfig;
import com.melvaza.qqmu.task.LoginTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements ILogin {
	/**
	 * Last number and password submitted or picked from the list; inputCheckImg resends these, so
	 * they must be set before a captcha is asked for.
	 */
	private String qq;
	private String pwd;

	/**
	 * Filled once in onCreate from the saved JSON and read when a suggestion is picked.
	 */
	Map<String,String> qpwd = new HashMap<String,String>();
	EditText pwde;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		Button btnLogin = (Button) this.findViewById(R.id.btn_login_submit);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText qqe = (EditText) findViewById(R.id.txtQQ);
				EditText pwde = (EditText) findViewById(R.id.txtPwd);
				String qq = qqe.getText().toString();
				String pwd = pwde.getText().toString();
				System.out.println(qq);
				// The number is checked first, so with both fields empty only the number dialog
				// shows.
				if ("".equals(qq)) {
					AlertDialog d = new AlertDialog.Builder(LoginActivity.this)
							.setTitle("信息不全")
							.setMessage("不输入QQ号码怎么偷菜呢？")
							.setPositiveButton("我知道了",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).create();
					d.show();
				} else if ("".equals(pwd)) {
					AlertDialog d = new AlertDialog.Builder(LoginActivity.this)
							.setTitle("信息不全")
							.setMessage("不输入QQ密码怎么偷菜呢？")
							.setPositiveButton("我知道了",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).create();
					d.show();
				} else {
					// Stored before the task starts so a captcha retry in inputCheckImg resends
					// the same credentials.
					LoginActivity.this.qq = qq;
					LoginActivity.this.pwd = pwd;
					LoginTask t = new LoginTask(LoginActivity.this);
					// Arguments in order: login address, number, password; the captcha path adds
					// the code as a fourth.
					t.execute(SystemConfig.getDealService().getQLogin(), qq,
							pwd);
				}
			}
		});
		AutoCompleteTextView tv = (AutoCompleteTextView) findViewById(R.id.txtQQ);
		pwde = (EditText) findViewById(R.id.txtPwd);
		CheckBox chk = (CheckBox) findViewById(R.id.btn_rember);
		SharedPreferences settings=this.getPreferences(MODE_PRIVATE);
		// "ids" holds a JSON object mapping each saved QQ number to its password
		final String ids=settings.getString("ids", "");
		// Stays empty when nothing is saved or the JSON fails to parse, giving an adapter with no
		// suggestions.
		String[] qqs = new String[0];
		if(!"".equals(ids)) {
			try {
				JSONObject json=new JSONObject(ids);
				// Sized from the key count so each key fills one slot; two saved accounts give an
				// array of length 2.
				qqs=new String[json.length()];
				Iterator<String> it=json.keys();
				int i=0;
				while(it.hasNext()) {
					String k=it.next();
					String p=json.getString(k);
					qqs[i++]=k;
					qpwd.put(k, p);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Restores the remember box as it was left at the last successful login.
		if(settings.getBoolean("check", false))
			chk.setChecked(true);
		ArrayAdapter<String> ada = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, qqs);
		tv.setAdapter(ada);
		// Opening the dropdown on focus and on click lists saved numbers without any typing.
		tv.setOnFocusChangeListener(new AutoCompleteTextView.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					((AutoCompleteTextView) v).showDropDown();
			}
		});
		tv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((AutoCompleteTextView) v).showDropDown();
			}
		});

		tv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int select,
					long id) {
				// The item text is the number itself and serves as the key into qpwd; a number
				// missing from the map gives null.
				String s = ("" + parent.getItemAtPosition(select));
				LoginActivity.this.qq = s;
				LoginActivity.this.pwd = qpwd.get(s);
				System.out.println(s);
				pwde.setText(LoginActivity.this.pwd);
			}
		});
	}

	@Override
	public void inputCheckImg(Bitmap bmap) {
		// The inflated view is kept so its image view can be filled after the dialog is built.
		View dview = LayoutInflater.from(this).inflate(R.layout.verify, null);
		Dialog d = new AlertDialog.Builder(this).setTitle("请输入验证码")
				.setView(dview).setPositiveButton("确定",
		 new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
		 EditText et=((EditText)((Dialog)dialog).findViewById(R.id.txtVerify));
		 String code=et.getText().toString();
		 dialog.cancel();
		 // Spaces are stripped, so "ab 12" is sent as "ab12".
		 code=code.replace(" ", "");
		 LoginTask t = new LoginTask(LoginActivity.this);
		 t.execute(SystemConfig.getDealService().getQLogin(), qq,
		 pwd, code);
		 }
		 }).create();
		 d.show();
	
		ImageView iv = (ImageView) dview.findViewById(R.id.imgVerify);
		 iv.setImageBitmap(bmap);
	}

	@Override
	public void loginFail() {
		AlertDialog d = new AlertDialog.Builder(LoginActivity.this)
				.setTitle("登陆失败").setMessage("是不是输错qq密码或者验证码了？")
				.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		d.show();
	}

	@Override
	public void loginOk() {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, MainActivity.class);
		LoginActivity.this.startActivity(intent);
		LoginActivity.this.finish();
		ShowMsg.showMsg(this, "登陆成功！");
		CheckBox chk = (CheckBox) findViewById(R.id.btn_rember);
		EditText qqe = (EditText) findViewById(R.id.txtQQ);
		EditText pwde = (EditText) findViewById(R.id.txtPwd);
		SharedPreferences settings=this.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String ids=settings.getString("ids", "");
		// When checked, the entered number is added or overwritten in the saved JSON; when
		// unchecked, it is removed if any JSON exists. With {"1":"a"} saved, logging in as 2 with
		// the box checked stores both keys.
		if(chk.isChecked()) {
			if(!"".equals(ids)) {
				try {
					JSONObject json=new JSONObject(ids);
					json.put(qqe.getText().toString(), pwde.getText().toString());
					editor.putString("ids", json.toString());
				} catch (Exception e) {
				}
			}
			else {
				try {
					JSONObject json=new JSONObject();
					json.put(qqe.getText().toString(), pwde.getText().toString());
					editor.putString("ids", json.toString());
				} catch (Exception e) {
				}
			}
		} else {
			if(!"".equals(ids)) {
				try {
					JSONObject json=new JSONObject(ids);
					json.remove(qqe.getText().toString());
					editor.putString("ids", json.toString());
				} catch (Exception e) {
				}
			}
		}
		// The flag and any JSON change are written together by one commit.
		editor.putBoolean("check", chk.isChecked());
		editor.commit();
		SystemConfig.getDealService().writMsg("登陆成功！可以操作了！");
		// The deal service is told of the login only after the preferences are saved.
		SystemConfig.getDealService().loginOk();
	}

}
