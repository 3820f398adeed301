/*
 * Automates a pasture game account over HTTP. Each action builds a form map, posts it to a game
 * server endpoint through the HTTP client held by the QQLogin instance, parses the JSON reply, and
 * reports progress as log messages sent to the Handler of the wrapped OutputMsg. getMineInfo must
 * succeed first, because it fills the shared info object. Every later request sends info's uId as
 * uIdx, and the routines read and update its counts, levels and animal list. dealAnimal chains the
 * other calls: it collects products, starts production, harvests finished animals, waits and
 * collects again, then buys animals up to the count StaticData gives for each level; buyAnimal may
 * call sellAll and retry.
 */
package com.melvaza.qqmu.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melvaza.qqmu.qq.MD5;
import com.melvaza.qqmu.qq.OutputMsg;
import com.melvaza.qqmu.qq.QQLogin;
import com.melvaza.qqmu.qq.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the OutputMsg for its own QQLogin, so login output passes through writMsg to the same
 * Handler as game messages.
 */
public class DealService implements OutputMsg {

	/**
	 * Created in the constructor; its HTTP client is the one passed to every Util.postText call in
	 * this class.
	 */
	private QQLogin qLogin;
	/**
	 * Receives all UI messages; its Handler is fetched again for each message sent.
	 */
	private OutputMsg out;

	/**
	 * Null until getMineInfo parses a reply, and set back to null when that parse fails; most
	 * methods read info.uId without a null check, so they need a successful getMineInfo first.
	 */
	private Info info;

	/**
	 * Passed as the last argument of postText by most requests; getMineInfo and getFriendInfo pass
	 * null in its place.
	 */
	private String validMsg;
	
	public Util.NET_STATE netState;

	/**
	 * Kind id that dealAnimal buys to fill the first building, while pengAnimalCid fills the
	 * second; both are public, static and not final, so changing them changes what later purchases
	 * buy.
	 */
	public static String woAnimalCid = "1001";
	public static String pengAnimalCid = "1501";
	
	/**
	 * QQLogin receives this instance rather than out, so its messages are wrapped by writMsg.
	 */
	public DealService(OutputMsg out) {
		this.out = out;
		this.qLogin = new QQLogin(this);
	}
	
	public QQLogin getQLogin() {
		return qLogin;
	}
	
	public Info getInfo() {
		return info;
	}
	
	@Override
	public Handler getHandler() {
		return out.getHandler();
	}

	@Override
	public void writMsg(String msg) {
		// Each message carries a Bundle whose type key is log, which separates it from the
		// initAnimal and loginOk messages built below.
		Message message = out.getHandler().obtainMessage();
		Bundle b = new Bundle();
		b.putString("type", "log");
		b.putString("msg", msg);
		message.setData(b);
		out.getHandler().sendMessage(message);
	}
	
	public void initAnimal(String msg) {
		Message message = out.getHandler().obtainMessage();
		Bundle b = new Bundle();
		b.putString("type", "initAnimal");
		b.putString("msg", msg);
		message.setData(b);
		out.getHandler().sendMessage(message);
	}
	

	/**
	 * Carries only the type key and no msg field.
	 */
	public void loginOk() {
		Message message = out.getHandler().obtainMessage();
		Bundle b = new Bundle();
		b.putString("type", "loginOk");
		message.setData(b);
		out.getHandler().sendMessage(message);
	}

	/**
	 * 获取自己信息
	 */
	public void getMineInfo() {
		// Sent with an empty form, a null validMsg and no pastureKey, unlike the later requests.
		Map<String, String> values = new HashMap<String, String>();
		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_enter", values, null);
		// On a null reply info keeps whatever value it had before.
		if (res == null) {
			writMsg("获取我的信息失败，请重试...");
		} else {
			try {
				JSONObject json = new JSONObject(res);

				info = new Info();

				// uId and uin use optLong, so a missing key gives 0, while exp, money, userName
				// and animalFood use the throwing getters.
				info.uId = json.getJSONObject("user").optLong("uId");
				info.uin = json.getJSONObject("user").optLong("uin");
				info.exp = json.getJSONObject("user").getInt("exp");
				info.money = json.getJSONObject("user").getInt("money");
				info.userName = json.getJSONObject("user").getString("userName");
				info.animalFood = json.getInt("animalFood");

				// Later entries of the same type overwrite earlier ones; types other than 1 and 2
				// are ignored, so an absent type leaves its count at 0.
				JSONArray bad = json.getJSONArray("badinfo");
				for (int i = 0; i < bad.length(); i++) {
					JSONObject tj = bad.getJSONObject(i);
					if (tj.getInt("type") == 1) {
						info.mosquitoNum = tj.getInt("num");
					}
					if (tj.getInt("type") == 2) {
						info.poopNum = tj.getInt("num");
					}

				}

				// 窝窝等级
				info.woLevel = json.getJSONObject("items").getJSONObject("2")
						.getInt("lv");

				// 朋朋等级
				info.pengLevel = json.getJSONObject("items").getJSONObject("3")
						.getInt("lv");

				JSONArray animal = json.getJSONArray("animal");
				// Keeps the reply's order, so anis[i] matches entry i of the animal array.
				Animal[] anis = new Animal[animal.length()];

				for (int i = 0; i < animal.length(); i++) {
					JSONObject tj = animal.getJSONObject(i);

					anis[i] = new Animal();
					anis[i].buyTime = tj.getLong("buyTime");
					anis[i].cId = tj.getString("cId");
					anis[i].growTime = tj.getInt("growTime");
					anis[i].growTimeNext = tj.getInt("growTimeNext");
					anis[i].hungry = tj.getInt("hungry");
					anis[i].serial = tj.getInt("serial");
					anis[i].status = tj.getInt("status");
					anis[i].statusNext = tj.getInt("statusNext");
					anis[i].totalCome = tj.getInt("totalCome");
				}

				info.animals = anis;

				writMsg("欢迎你：" + info.userName + "<" + info.uin + ">！当前经验："
						+ info.exp + ",金钱：" + info.money + ",牧草："
						+ info.animalFood + "，动物：" + info.animals.length + "个动物");

			} catch (JSONException e) {
				// Any missing field aborts the whole parse, logs the raw reply and leaves info
				// null, so callers should check getInfo before going on.
				e.printStackTrace();
				writMsg(res + "");
				info = null;
			}

		}
	}

	/**
	 * 获取好友列表
	 */
	public JSONArray getFriendsList() {
		// Returns the reply parsed as a JSON array, or null when the request fails or the reply is
		// not an array.
		Map<String, String> map = new HashMap<String, String>();

		map.put("user", "true");
		map.put("uIdx", info.uId + "");

		// farmTime and pastureKey come from the same whole second; e.g. 1,234,567,890 ms gives
		// time 1234567, used for both.
		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		// farmKey is sent as the literal text null, not as an absent value.
		map.put("farmKey", "null");
		map.put("farmTime", time + "");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_farm_getFriendList?mod=friend", map, validMsg);

		if (res == null) {
			writMsg("获取好友信息失败，请重试...");
		} else {
			try {
				JSONArray arr = new JSONArray(res);

				writMsg("获取好友信息成功，共" + arr.length() + "个好友");

				return arr;

			} catch (Exception e) {

				e.printStackTrace();
				writMsg(res + "");
			}
		}
		return null;
	}

	/**
	 * Returns the userFlag object only when result is 0; a null reply or a nonzero result returns
	 * null silently, while a parse failure logs the raw reply and also returns null.
	 */
	public JSONObject getFriendFlag(String uidlist) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("optflag", "1");
		map.put("expflag", "0");
		map.put("uidlist", uidlist);
		map.put("uIdx", info.uId + "");

		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		map.put("farmKey", "null");
		map.put("farmTime", time + "");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_get_Exp", map, validMsg);

		if (res == null) {

		} else {
			try {
				JSONObject json = new JSONObject(res);

				if (json.getInt("result") == 0) {
					writMsg("过滤好友信息成功！");
					return json.getJSONObject("userFlag");
				}
			} catch (Exception e) {

				e.printStackTrace();
				writMsg(res + "");
			}
		}
		return null;
	}

	/**
	 * 获取好友信息
	 * 
	 * @param uId
	 *            好友的农场号
	 */
	public Info getFriendInfo(String uId) {
		// This local shadows the field, so the caller's own uId is read through this.info, and the
		// field itself is never changed here.
		Info info = null;
		Map<String, String> values = new HashMap<String, String>();
		values.put("uId", uId);
		values.put("flag", "1");
		values.put("uIdx", this.info.uId + "");
		long time = System.currentTimeMillis() / 1000;
		values.put("pastureKey", MD5.getPastureKey(time));
		values.put("farmKey", "null");
		values.put("farmTime", time + "");

		// Same endpoint as getMineInfo but with the friend's uId and flag 1; the reply is parsed
		// the same way except that userName is skipped and uId and uin use the throwing getLong.
		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_enter", values, null);
		if (res == null) {
			writMsg("获取好友信息失败...");
		} else {
			try {

				// Logged before parsing, so it appears even when the parse then fails.
				writMsg("获取好友信息成功：");
				JSONObject json = new JSONObject(res);

				info = new Info();

				info.uId = json.getJSONObject("user").getLong("uId");
				info.uin = json.getJSONObject("user").getLong("uin");
				info.exp = json.getJSONObject("user").getInt("exp");
				info.money = json.getJSONObject("user").getInt("money");
				info.animalFood = json.getInt("animalFood");

				JSONArray bad = json.getJSONArray("badinfo");
				for (int i = 0; i < bad.length(); i++) {
					JSONObject tj = bad.getJSONObject(i);
					if (tj.getInt("type") == 1) {
						info.mosquitoNum = tj.getInt("num");
					}
					if (tj.getInt("type") == 2) {
						info.poopNum = tj.getInt("num");
					}

				}

				// 窝窝等级
				info.woLevel = json.getJSONObject("items").getJSONObject("2")
						.getInt("lv");

				// 朋朋等级
				info.pengLevel = json.getJSONObject("items").getJSONObject("3")
						.getInt("lv");

				JSONArray animal = json.getJSONArray("animal");
				Animal[] anis = new Animal[animal.length()];

				for (int i = 0; i < animal.length(); i++) {
					JSONObject tj = animal.getJSONObject(i);

					anis[i] = new Animal();
					anis[i].buyTime = tj.getLong("buyTime");
					anis[i].cId = tj.getString("cId");
					anis[i].growTime = tj.getInt("growTime");
					anis[i].growTimeNext = tj.getInt("growTimeNext");
					anis[i].hungry = tj.getInt("hungry");
					anis[i].serial = tj.getInt("serial");
					anis[i].status = tj.getInt("status");
					anis[i].statusNext = tj.getInt("statusNext");
					anis[i].totalCome = tj.getInt("totalCome");
				}

				info.animals = anis;

				// stealflag must be present as an object; when it is empty stealFlag stays null,
				// so readers must null-check it.
				JSONObject steal = json.getJSONObject("stealflag");
				if (steal.length() > 0) {
					info.stealFlag = new HashMap<String, Integer>();
					Iterator<String> it = steal.keys();
					while (it.hasNext()) {
						String key = it.next();
						info.stealFlag.put(key, steal.getInt(key));
					}
				}

				writMsg("好友当前经验：" + info.exp + ",金钱：" + info.money + ",牧草："
						+ info.animalFood + "，动物：" + info.animals.length + "个动物");

				return info;
			} catch (JSONException e) {
				e.printStackTrace();
				writMsg(res + "");
				info = null;
			}
		}
		return info;
	}

	/**
	 * 偷好友的产品
	 */
	public void stealProduce(String uId, String type, String nick) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("version", "1");
		map.put("uId", uId + "");
		map.put("type", type);
		map.put("nick", nick);
		map.put("uIdx", info.uId + "");

		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		map.put("farmKey", "null");
		map.put("farmTime", time + "");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_steal_product", map, validMsg);

		if (res == null) {

		} else {
			try {

				writMsg("偷取结果：" + res);

			} catch (Exception e) {

				e.printStackTrace();
				writMsg(res + "");
			}
		}
	}

	/**
	 * 拍蚊子
	 * 
	 * @param uId
	 *            好友的农场号
	 */
	public void swatMosquito(String uId) {
		// The friend's uId goes in uId while the caller's own id goes in uIdx.
		Map<String, String> map = new HashMap<String, String>();
		map.put("num", "1");
		map.put("uId", uId + "");
		map.put("type", "1");
		map.put("uIdx", info.uId + "");

		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		map.put("farmKey", "null");
		map.put("farmTime", time + "");
		map.put("pos", "1");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_help_pasture", map, validMsg);

		if (res == null) {

		} else {
			try {

				JSONObject r = new JSONObject(res);
				// addExp is added to the caller's local info.exp only when positive; a missing
				// addExp throws and logs the raw reply.
				int s = r.getInt("addExp");
				if (s > 0) {
					writMsg("拍蚊子成功！" + "经验+" + r.getInt("addExp"));
					info.exp += r.getInt("addExp");
				}

			} catch (JSONException e) {

				e.printStackTrace();
				writMsg(res + "");
			}
		}
	}

	/**
	 * 扫便便
	 * 
	 * @param uId
	 *            好友的农场号
	 */
	public void sweepPoop(String uId) {
		// Uses the same endpoint as swatMosquito and differs only in type 2.
		Map<String, String> map = new HashMap<String, String>();
		map.put("num", "1");
		map.put("uId", uId + "");
		map.put("type", "2");
		map.put("uIdx", info.uId + "");

		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		map.put("farmKey", "null");
		map.put("farmTime", time + "");
		map.put("pos", "1");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_help_pasture", map, validMsg);

		if (res == null) {

		} else {
			try {

				JSONObject r = new JSONObject(res);
				// Success is reported only when num is exactly 1, and no local count is changed.
				int s = r.getInt("num");
				if (s == 1) {
					writMsg("扫便便成功！");
				}

			} catch (JSONException e) {

				e.printStackTrace();
				writMsg("扫便便失败：" + e.getMessage());
			}
		}
	}

	/**
	 * 处理自己农场的动物
	 */
	public void dealAnimal() {
		// Works on the animal list from the last fetch, which is not reloaded between phases, so
		// each status check sees the state from before any request made here.
		Animal[] animals = info.animals;
		int woNum = 0, pengNum = 0;
		if (animals != null && animals.length > 0) {

			// A set, so each kind is collected once however many animals of it hold products; e.g.
			// three animals of kind A and one of kind B give two harvestProduct calls.
			Set<String> canGet = new HashSet<String>();
			for (Animal a : animals) {
				if (a.totalCome > 0) {
					canGet.add(a.cId);
					writMsg("第" + a.serial + "个动物可以收取产品：" + a.totalCome);
					
				}
			}
			
			for (String type : canGet) {
				harvestProduct(type);
			}

			// Emptied so the same set can record only the kinds that start production in the next
			// phase.
			canGet.clear();

			boolean bWait = false;

			List<String> canUp = new ArrayList<String>();
			for (Animal a : animals) {
				// Only animals in status 3 whose next status is 6 and whose hungry flag is not 1
				// are asked to produce.
				if (a.status == 3 && a.statusNext == 6) {
					
					if (a.hungry != 1) {
						canUp.add(a.serial + "");
						canGet.add(a.cId);
						writMsg("第" + a.serial + "个动物可以生产");
						
					} else {
						writMsg("第" + a.serial + "个动物饥饿，无法生产啊！");
						
					}
				}
			}

			// bWait becomes true once any production request is sent, whatever the server replies.
			for (String serial : canUp) {
				postProduct(serial);
				bWait = true;
			}

			List<String> canHarvest = new ArrayList<String>();
			for (Animal a : animals) {
				// An animal in status 6 with no time left is harvested whole, and harvestAnimal
				// removes it from info.animals.
				if (a.status == 6 && a.growTimeNext == 0) {
					canHarvest.add(a.serial + "");
					
					writMsg("第" + a.serial + "个动物可以收获啦！它要退休了！");
				}
			}

			// harvestAnimal replaces info.animals, but these loops keep iterating the local array
			// taken at the start.
			for (String serial : canHarvest) {
				harvestAnimal(serial);
			}

			// Three sleeps of 5000 ms make the 15 seconds named in the message, and they block the
			// calling thread.
			if (bWait) {
				writMsg("开始等待15秒再进行收获刚刚生产的产品...");
				
				try {
					Thread.sleep(5000);
					writMsg("10...");
					
					Thread.sleep(5000);
					writMsg("5...");
					
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				writMsg("开始收获刚刚生产的...");
				
				// canGet now holds only the kinds that started production, so animals collected
				// earlier are not requested again.
				for (String type : canGet) {
					harvestProduct(type);
				}
				
				writMsg("刚生产的产品已经收获完毕...");
				
			}

			// Counts use info.animals, already shrunk by harvestAnimal, so retired animals free
			// room for the purchases below; StaticData.getAnimal must know every cId, since its
			// result is dereferenced.
			for (Animal a : info.animals) {
				StaticData.Animal ani = StaticData.getAnimal(a.cId);
				if (ani.type == StaticData.TYPE_WO) {
					woNum++;
				} else if (ani.type == StaticData.TYPE_PENG) {
					pengNum++;
				}
			}
		}

		// Level arrays are indexed from level 1, so level 1 reads index 0; woLevel is expected to
		// be at least 1, while a pengLevel of 0 means room for none.
		int woCan = StaticData.woLevel[info.woLevel - 1];
		int pengCan = 0;
		if (info.pengLevel > 0) {
			pengCan = StaticData.pengLevel[info.pengLevel - 1];
		}

		// Buys only the shortfall; e.g. room for 8 with 5 owned buys 3.
		if (woCan > woNum) {
			buyAnimal(woAnimalCid, woCan - woNum);
		}

		if (pengCan > pengNum) {
			buyAnimal(pengAnimalCid, pengCan - pengNum);
		}
	}

	/**
	 * 购买动物，金币不足时先卖掉仓库里的全部产品再重试
	 * 
	 * @param cId
	 *            动物种类id
	 * @param num
	 *            数量
	 */
	public void buyAnimal(String cId, int num) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cId", cId);
		map.put("number", num + "");
		map.put("uIdx", info.uId + "");

		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		map.put("farmKey", "null");
		map.put("farmTime", time + "");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_buy_animal", map, validMsg);

		if (res == null) {

		} else {
			try {

				JSONObject json = new JSONObject(res);

				// On ecode 0, exp and money are updated locally from the reply, so info stays
				// current without a refetch.
				if (json.getInt("ecode") == 0) {
					writMsg("购买" + num + "个动物 " + StaticData.getAnimal(cId).cName
							+ " 成功！");
					info.exp += json.getInt("addExp");
					info.money -= json.getInt("money");
				} else {
					// Only this exact error text triggers selling; the retry recurses with the
					// same arguments and stops once sellAll returns false or the purchase no
					// longer fails for lack of gold.
					if ("您的金币不够".equals(json.get("errorContent"))) {
						writMsg("当前金币不足购买动物，因此就把仓库的东东全部卖出去吧。。。");
						boolean rs = sellAll();
						if (rs) {
							writMsg("再尝试重新购买。。。");
							buyAnimal(cId, num);
						} else {
							writMsg("口袋无钱，仓库无货，生活好悲惨啊。。。");
						}
					} else {

						writMsg("购买动物" + StaticData.getAnimal(cId).cName
								+ "失败！原因：" + json.get("errorContent"));

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				writMsg("购买动物失败！ex=" + e.getMessage());
			}

		}
	}

	/**
	 * Returns true only for ecode 0 with positive money, which is also added to info.money; ecode
	 * 0 with money 0 returns false and logs nothing.
	 */
	public boolean sellAll() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("saleAll", "1");
		map.put("uIdx", info.uId + "");

		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		map.put("farmKey", "null");
		map.put("farmTime", time + "");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_sale_product", map, validMsg);

		if (res != null) {
			try {
				JSONObject json = new JSONObject(res);

				int ecode = json.getInt("ecode");
				if (ecode == 0) {
					int money = json.getInt("money");
					if (money > 0) {
						writMsg("出售成功，共获得金币" + money);
						
						info.money += money;
						return true;
					}
				} else {

					writMsg("出售失败，原因：" + json.getString("errorContent"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				writMsg("出售失败！ex=" + e.getMessage());
			}
		}

		return false;
	}

	/**
	 * 按动物种类收获产品
	 * 
	 * @param type
	 *            动物种类id
	 */
	public void harvestProduct(String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("version", "1");
		map.put("type", type);
		// harvesttype 1 requests stored products by kind, while harvestAnimal sends 2 to the same
		// endpoint.
		map.put("harvesttype", "1");
		map.put("uIdx", info.uId + "");

		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		map.put("farmKey", "null");
		map.put("farmTime", time + "");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_harvest_product", map, validMsg);

		if (res == null) {

		} else {
			try {

				writMsg(res);

				// Entry 2 of the reply is an array of arrays, and only its first inner array is
				// read, with the product id at index 0 and the count at index 1; e.g. an inner
				// [5,3] logs product 5 + 3.
				JSONArray ra = new JSONArray(res).getJSONArray(2)
						.getJSONArray(0);
				int r = ra.getInt(1);
				int c = ra.getInt(0);
				if (r > 0) {
					writMsg("收获成功！产品" + c + " + " + r);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				writMsg("收获产品失败！ex=" + e.getMessage());
			}
		}
	}

	/**
	 * 收获动物
	 * 
	 * @param serial
	 *            动物编号
	 */
	public void harvestAnimal(String serial) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("version", "1");
		// serial and serialIndex both carry the same value.
		map.put("serial", serial);
		map.put("serialIndex", serial);
		map.put("harvesttype", "2");
		map.put("uIdx", info.uId + "");

		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		map.put("farmKey", "null");
		map.put("farmTime", time + "");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_harvest_product", map, validMsg);

		try {
			if (res == null) {

			} else {
				writMsg(res);

				// Entry 1 of the reply holds the result count at index 0; a count of 0 or less
				// logs nothing and keeps the animal in the local list.
				JSONArray json = new JSONArray(res);
				JSONArray ra = json.getJSONArray(1);
				int r = ra.getInt(0);
				if (r > 0) {
					writMsg("收获第" + serial + "个动物成功！");
				} else {
					return;
				}

				// 从本地列表中移除已收获的动物
				Animal[] ani = info.animals;
				// Builds a copy one slot shorter that skips the harvested serial, so exactly one
				// animal is expected to carry that serial.
				if (ani.length > 1) {
					Animal[] someAni = new Animal[ani.length - 1];
					int i = 0;
					for (Animal a : ani) {
						// serial is parsed from text so it can be compared with the int field.
						if (a.serial != Integer.valueOf(serial)) {
							someAni[i++] = a;
						}
					}

					info.animals = someAni;
				} else {
					// A single animal leaves an empty array rather than null, so later loops over
					// info.animals still run.
					info.animals = new Animal[0];
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			writMsg("收获动物失败！ex=" + e.getMessage());
		}
	}

	/**
	 * 生产动物
	 * 
	 * @param serial
	 *            动物编号
	 */
	public void postProduct(String serial) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("serial", serial);
		map.put("uIdx", info.uId + "");

		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		map.put("farmKey", "null");
		map.put("farmTime", time + "");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_post_product", map, validMsg);

		if (res == null) {

		} else {
			try {

				JSONObject j = new JSONObject(res);
				
				// A positive addExp is added to info.exp; a missing addExp throws and logs a
				// failure.
				int addExp = j.getInt("addExp");
				if (addExp > 0) {
					writMsg("生产第" + serial + "个动物成功！经验+" + addExp);
					info.exp += addExp;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				writMsg("生产动物失败！ex=" + e.getMessage());
			}
		}
	}

	/**
	 * 获取自己背包中牧草
	 */
	public void getMucao() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uIdx", info.uId + "");
		
		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		map.put("farmKey", "null");
		map.put("farmTime", time + "");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_get_package", map, validMsg);

		if (res == null) {

		} else {
			try {
				JSONArray v = new JSONArray(res);
				// Only the first package entry is examined, and pkgFood is set only when its tId
				// is 40; otherwise pkgFood keeps its previous value.
				JSONObject j = v.getJSONObject(0);
				
				if (j != null && j.getInt("tId") == 40) {
					info.pkgFood = j.getInt("amount");
					writMsg("牧草数量为：" + info.pkgFood);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				writMsg("获取背包牧草信息失败！ex=" + e.getMessage());
			}
		}
	}

	/**
	 * 添加牧草
	 */
	public void feedFood() {
		Map<String, String> map = new HashMap<String, String>();
		// Feeds the whole pkgFood amount read by getMucao, so getMucao should run first to set it.
		map.put("foodnum", info.pkgFood + "");
		map.put("uIdx", info.uId + "");

		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		map.put("farmKey", "null");
		map.put("farmTime", time + "");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_feed_food", map, validMsg);

		if (res == null) {
			
		} else {
			try {

				JSONObject a = new JSONObject(res);
				// Counts as success only when added equals the requested amount, then animalFood
				// takes the server's total; optInt gives 0 when added is missing, so a request for
				// 0 also matches.
				if (a.optInt("added") == info.pkgFood) {
					info.animalFood = a.getInt("total");
					writMsg("添加牧草成功！当前牧草=" + info.animalFood);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				writMsg("添加牧草信息失败！ex=" + e.getMessage());
			}
		}
	}

	/**
	 * 购买牧草
	 * 
	 * @param num 牧草数量
	 */
	public void buyFood(int num) {
		// Posts to the same endpoint as feedFood but adds type 1; only the server's alert text is
		// logged, and info is left unchanged.
		Map<String, String> map = new HashMap<String, String>();
		map.put("foodnum", num + "");
		map.put("uIdx", info.uId + "");

		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		map.put("type", "1");
		map.put("farmKey", "null");
		map.put("farmTime", time + "");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_feed_food", map, validMsg);

		if (res == null) {
			
		} else {
			try {

				JSONObject a = new JSONObject(res);
				String alert = a.optString("alert");
				
				writMsg(alert);

			} catch (JSONException e) {
				e.printStackTrace();
				writMsg("添加牧草信息失败！ex=" + e.getMessage());
			}
		}
	}

	/**
	 * Returns the raw reply text, or null when the request fails.
	 */
	public String getBuyAnimals() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uIdx", info.uId + "");

		long time = System.currentTimeMillis() / 1000;
		map.put("pastureKey", MD5.getPastureKey(time));
		map.put("farmKey", "null");
		map.put("farmTime", time + "");

		String res = Util.postText(qLogin.getHttpclient(), "mc.qzone.qq.com",
				"/cgi-bin/cgi_get_animals", map, validMsg);

		if (res == null) {
			
		} else {
			return res;
		}

		return null;
	}

	/**
	 * Fetches a text file from a separate host with no timestamp or key fields, returning the raw
	 * text or null.
	 */
	public String getAllAnimals() {
		Map<String, String> map = new HashMap<String, String>();
		String res = Util.postText(qLogin.getHttpclient(),
				"animal-data.example", "/a.txt", map, validMsg);

		if (res == null) {

		} else {
			return res;
		}

		return null;
	}

	
	
	/**
	 * 动物信息
	 */
	public class Animal {
		public int totalCome;// 可收取的产品数量
		public String cId;// 动物种类id
		public int status;// 当前状态
		public int serial;// 动物编号
		public long buyTime;// 购买时间
		public int growTimeNext;// 倒计时
		public int statusNext;// 下一个状态
		public int growTime;// 成长时间
		public int hungry;// 饥饿 1饿
	}

	/**
	 * 用户信息
	 */
	public class Info {
		public long uin;// qq号
		public long uId;// qq农场号
		public String userName;// 用户名
		public int exp;// 经验
		public int money;// 金币
		public int mosquitoNum;// 蚊子
		public int poopNum;// 便便
		/**
		 * Set only by getFriendInfo, and only when the reply's stealflag object has keys.
		 */
		public Map<String, Integer> stealFlag;// 偷取标志

		/**
		 * pkgFood is read by getMucao and sent by feedFood, while animalFood takes the total the
		 * server returns.
		 */
		public int pkgFood;// 背包牧草
		public int animalFood;// 当前牧草
		/**
		 * Replaced by a new array, not edited in place, whenever harvestAnimal removes an animal.
		 */
		public Animal[] animals;

		public int woLevel;// 窝窝等级
		public int pengLevel;// 朋朋等级
	}
}
