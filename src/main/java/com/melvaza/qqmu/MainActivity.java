package com.melvaza.qqmu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.melvaza.qqmu.qq.OutputMsg;
import com.melvaza.qqmu.service.ConnectionChangeReciver;
import com.melvaza.qqmu.service.DealService;
import com.melvaza.qqmu.service.KV;
import com.melvaza.qqmu.service.ShowMsg;
import com.melvaza.qqmu.service.StaticData;
import com.melvaza.qqmu.service.SystemConfig;
import com.melvaza.qqmu.task.DealFriendsTask;
import com.melvaza.qqmu.task.DealMineTask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import net.youmi.android.AdManager;
import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements OutputMsg {
	private Button loginBtn;
	private Button btnMy;
	private Button btnVisitFriends;
	@Override
	public Handler getHandler() {
		return myhandle;
	}

	private Handler myhandle;
	private TextView logText;
	private Spinner woList;
	private Spinner pengList;
	private ScrollView scroll;
	private ConnectionChangeReciver netReceiver;
	private SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
	@Override
	public void writMsg(String msg) {
		logText.append(this.dateformat.format(new Date()) + ":" + msg + "\n");
		this.scroll.post(new Runnable() {
			public void run() {
				scroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		MobclickAgent.updateOnlineConfig(this);
		//获取积分
		YoumiOffersManager.init(this,"YOUMI_APP_ID", "YOUMI_APP_SECRET");
		setContentView(R.layout.main);
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver = new ConnectionChangeReciver(), filter);
		// 按在线参数ad_rate的百分比决定使用AdMob还是有米广告
		String ad_rate=MobclickAgent.getConfigParams(this, "ad_rate");
		if(ad_rate==null||"".equals(ad_rate)){
			bAdmob=false;
		}else{
			Random r=new Random();
			int i=r.nextInt(100);
			if(i<Integer.valueOf(ad_rate))
				bAdmob=true;
		}
		System.out.println("ad_rate="+ad_rate+",b="+bAdmob);
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		SystemConfig.initDealService(this);
		SystemConfig.setNetWork(this);
		this.loginBtn = (Button) this.findViewById(R.id.btn_login);

		this.btnMy = (Button) this.findViewById(R.id.btnMy);

		this.btnVisitFriends = (Button) this
				.findViewById(R.id.btnVisitFriends);
		this.logText = (TextView) this.findViewById(R.id.txtLog);
		this.scroll = (ScrollView) this.findViewById(R.id.ScrollView01);
		this.btnVisitFriends.setEnabled(false);
		this.btnMy.setEnabled(false);
		this.woList = (Spinner) this.findViewById(R.id.woList);
		this.pengList = (Spinner) this.findViewById(R.id.pengList);
		this.woList.setEnabled(false);
		this.pengList.setEnabled(false);

		loginBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, LoginActivity.class);
				MainActivity.this.startActivity(intent);

			}
		});


		this.btnMy.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				DealMineTask t = new DealMineTask(MainActivity.this);
				t.execute(MainActivity.this);
				btnMy.setEnabled(false);
				btnVisitFriends.setEnabled(false);
			}
		});

		this.btnVisitFriends.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences settings = MainActivity.this
						.getPreferences(MODE_PRIVATE);

				int score = settings.getInt("score", 20);
				if(score<5){
					alert("积分不足，每次处理好友需要5积分，您的积分不足，可以通过免费获取积分获取！");
				}else{
					score -= 5;
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("score", score);
					editor.commit();
					TextView et = (TextView) findViewById(R.id.txt_score);
					et.setText("积分：" + score);
					DealFriendsTask t = new DealFriendsTask(MainActivity.this);
					t.execute(MainActivity.this);
					btnMy.setEnabled(false);
					btnVisitFriends.setEnabled(false);
				}
			}
		});

		this.myhandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if ("log".equals(msg.getData().getString("type")))
					writMsg(msg.getData().getString("msg"));
				else if ("initAnimal".equals(msg.getData().getString("type")))
					initAnimal(msg.getData().getString("msg"));
				else if ("loginOk".equals(msg.getData().getString("type")))
					onLoginOk();
			}
		};
		writMsg("初始化获取动物信息...");
		//获取静态动物信息
		try {
			String ljson = getString(R.string.allAnimal);
			JSONArray arr = new JSONArray(ljson);
			int len = arr.length();

			for (int i = 0; i < len; ++i) {
				JSONObject json = arr.getJSONObject(i);
				StaticData.Animal animal = new StaticData.Animal();
				animal.cId = json.getInt("i");
				animal.price = json.getInt("p");
				animal.cName = json.getString("n");
				animal.cLevel = json.getInt("l");
				animal.type = json.getInt("t");
				StaticData.getAllAnimals().put("" + animal.cId, animal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		writMsg("初始化动物信息完毕...");
		writMsg("你好，欢迎使用QQ牧场助手！开心生活，快乐游戏！本助手的目的是为了简化繁琐操作！请合理使用，谢谢！");
		SharedPreferences settings = this.getPreferences(MODE_PRIVATE);
		int score = settings.getInt("score", 20);
		int np=YoumiPointsManager.queryPoints(this);
		if(np!=0){
			YoumiPointsManager.spendPoints(this,np);
		}
		score+=np;
		TextView et=(TextView)findViewById(R.id.txt_score);
		et.setText("积分："+score);
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("score", score);
		editor.commit();
		if(np!=0)
		writMsg("获得积分:" + np);
		
	}

	public void initAnimal(String animalJson) {
		// 获取可购买的动物列表
		String s = animalJson == null ? super.getString(R.string.buyAnimal)
				: animalJson;
		try {
			JSONArray arr = new JSONArray(s);
			int len = arr.length();

			for (int i = 0; i < len; ++i) {
				JSONObject json = arr.getJSONObject(i);
				StaticData.Animal ani = new StaticData.Animal();
				ani.cId = json.getInt("cId");
				ani.cName = json.getString("cName");
				ani.cLevel = json.getInt("cLevel");
				ani.price = json.getInt("price");
				if (ani.cId < 1500)
					ani.type = StaticData.TYPE_WO;
				else
					ani.type = StaticData.TYPE_PENG;
				StaticData.getBuyAnimals().put("" + ani.cId, ani);
			}
			StaticData.pengSize = 0;
			StaticData.woSize = 0;
			for (Map.Entry<String, StaticData.Animal> e : StaticData.getBuyAnimals()
					.entrySet()) {
				StaticData.Animal a = e.getValue();
				if (a.type == StaticData.TYPE_PENG)
					StaticData.pengSize += 1;
				else if (a.type == StaticData.TYPE_WO)
					StaticData.woSize += 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 商店列表为空或无法解析时，改用内置列表
		if (animalJson != null && (StaticData.woSize == 0 || StaticData.pengSize == 0)) {
			initAnimal(null);
			return;
		}

		SharedPreferences settings = this.getPreferences(MODE_PRIVATE);
		String woAnimalCid = settings.getString("woCid", "");
		String pengAnimalCid = settings.getString("pengCid", "");
		int woSel = -1;
		int pengSel = -1;

		KV<String, String>[] woKvs = new KV[StaticData.woSize];
		KV<String, String>[] pengKvs = new KV[StaticData.pengSize];
		int i = 0, j = 0;
		for (Map.Entry<String, StaticData.Animal> a : StaticData.getBuyAnimals().entrySet()) {
			StaticData.Animal aa = a.getValue();
			if (aa.type == StaticData.TYPE_WO) {
				woKvs[i] = new KV<String, String>();
				woKvs[i].setK("" + aa.cId);
				woKvs[i]
						.setV(aa.cName + "(" + aa.price + "j,lv:" + aa.cLevel
								+ ")");
				i++;
				continue;
			} else if (aa.type == StaticData.TYPE_PENG) {
				pengKvs[j] = new KV<String, String>();
				pengKvs[j].setK("" + aa.cId);
				pengKvs[j]
						.setV(aa.cName + "(" + aa.price + "j,lv:" + aa.cLevel
								+ ")");
				j++;
			}

		}
		// 按cId升序排序
		for (i = 0; i < woKvs.length; i++) {
			for (j = 0; j < woKvs.length - 1; j++) {
				if (Integer.valueOf(woKvs[j].getK()) > Integer.valueOf(woKvs[j + 1]
						.getK())) {
					KV<String, String> t = woKvs[j];
					woKvs[j] = woKvs[j + 1];
					woKvs[j + 1] = t;
				}
			}
		}
		for (i = 0; i < pengKvs.length; i++) {
			for (j = 0; j < pengKvs.length - 1; j++) {
				if (Integer.valueOf(pengKvs[j].getK()) > Integer.valueOf(pengKvs[j + 1]
						.getK())) {
					KV<String, String> t = pengKvs[j];
					pengKvs[j] = pengKvs[j + 1];
					pengKvs[j + 1] = t;
				}
			}
		}
		for (i = 0; i < woKvs.length; i++) {
			if (woKvs[i].getK().equals(woAnimalCid))
				woSel = i;
		}
		for (i = 0; i < pengKvs.length; i++) {
			if (pengKvs[i].getK().equals(pengAnimalCid))
				pengSel = i;
		}
		if (woSel == -1)
			woAnimalCid = woKvs[0].getK();
		if (pengSel == -1)
			pengAnimalCid = pengKvs[0].getK();
		ArrayAdapter<KV<String,String>> woAdapter = new ArrayAdapter<KV<String,String>>(
				this, android.R.layout.simple_spinner_item, woKvs);
		woAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		woList.setAdapter(woAdapter);

		woList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				KV<String, String> kv = (KV<String, String>) parent.getItemAtPosition(position);
				DealService.woAnimalCid = kv.getK();
				SharedPreferences settings = MainActivity.this
						.getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor edit = settings.edit();
				edit.putString("woCid", DealService.woAnimalCid);
				edit.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		final ArrayAdapter<KV<String,String>> pengAdapter = new ArrayAdapter<KV<String,String>>(
				this, android.R.layout.simple_spinner_item, pengKvs);
		pengAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pengList.setAdapter(pengAdapter);

		pengList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				KV<String,String> kv = (KV<String,String>) parent
						.getItemAtPosition(position);
				DealService.pengAnimalCid = kv.getK();
				SharedPreferences settings = MainActivity.this
						.getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor edit = settings.edit();
				edit.putString("pengCid", DealService.pengAnimalCid);
				edit.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		if (woSel > -1)
			woList.setSelection(woSel);
		if (pengSel > -1)
			pengList.setSelection(pengSel);
		woList.setEnabled(true);
		pengList.setEnabled(true);
		btnMy.setEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (SystemConfig.getDealService().getQLogin().isBLogin()){
			btnVisitFriends.setEnabled(false);
			this.loginBtn.setText("免费获取积分");
			this.loginBtn.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					YoumiOffersManager.showOffers(MainActivity.this, 0);
				}
			});
		}
		SharedPreferences settings = this.getPreferences(MODE_PRIVATE);
		int score = settings.getInt("score", 20);
		int np=YoumiPointsManager.queryPoints(this);
		if(np!=0){
			YoumiPointsManager.spendPoints(this,np);
		}
		score+=np;
		TextView et=(TextView)findViewById(R.id.txt_score);
		et.setText("积分："+score);
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("score", score);
		editor.commit();
		if(np!=0){
			writMsg("获得积分:" + np);
		}
		Button t=(Button)findViewById(R.id.btn_getScore);
		t.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				YoumiOffersManager.showOffers(MainActivity.this, 0);
			}
		});
	}

	public void onLoginOk() {
		DealMineTask t = new DealMineTask(this);
		
		t.execute(this);
		showAd();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(netReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.index, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.qqfarm:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认下载最新版QQ农场助手吗？");
			builder.setTitle("QQ农场助手下载");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse("http://download.example/qqfarm");
							Intent intent = new Intent(Intent.ACTION_VIEW,
									uri);
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case R.id.help:
			String helpMsg = "1.支持cmwap接入，如果出现网络错误（或者null），请重新尝试,cmwap网络请关闭apn后重新打开试试！\n"
					+ "2.操作方法：先使用QQ号点击登陆QQ牧场，登录成功后一键即可以处理自己的牧场，包括扫便便，拍蚊子，收产品，收动物，生产，添加牧草功能，接着可以一键完成对好友的访问操作。\n"
					+ "3.可能在偷取时会出现要输入验证码的窗口，在输入验证码后，会自动接着访问。\n"
					+ "4.需要指定窝动物和棚动物，当程序发现你可以购买该动物时会自动购买^_^\n"
					+ "5.如果无法正常登陆，请确保你的手机可以上网。使用中会产生一定流量，如果你是使用gprs上网，请注意流量！\n"
					+ "6.本软件非腾讯发布，也不包含任何有害手机的代码，使用本软件造成的任何后果由用户自己承担。\n"
					+ "";
			
			new AlertDialog.Builder(this).setTitle("QQ牧场助手帮助").setMessage(
					helpMsg).setPositiveButton("我知道了",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
			break;

		case R.id.exit:

			SystemConfig.end();
			finish();
			System.exit(0);

			break;

		}
		return true;
	}
	@Override
	public void onBackPressed(){
		ShowMsg.showMsg(this, "请打开菜单中点击退出按钮来退出本程序！");
	}
	boolean bAdmob;
	net.youmi.android.AdView madView;
	AdView adView;
	LinearLayout adLayout;
	private void showAd(){
		if(bAdmob){
			AdView adview = new AdView(this, AdSize.BANNER,
					"ADMOB_PUBLISHER_ID");
			adLayout.addView(adview);
			adview.loadAd(new AdRequest());
		}
		else{
			madView=new net.youmi.android.AdView(this);
			AdManager.init(this, "YOUMI_APP_ID", "YOUMI_APP_SECRET", 30, false);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			adLayout.addView(madView,params);
		}

	}
	public void alert(String msg){
		new AlertDialog.Builder(this).setTitle("QQ牧场助手帮助").setMessage(
				msg).setPositiveButton("我知道了",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
	}
}
