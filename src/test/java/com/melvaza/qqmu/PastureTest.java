package com.melvaza.qqmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvaza.qqmu.service.DealService;
import com.melvaza.qqmu.service.SystemConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PastureTest extends StandInTest {

	private JSONObject mine() throws Exception {
		return server.pasture("123456");
	}

	private int count(JSONArray animals, int cId) throws Exception {
		int n = 0;
		for (int i = 0; i < animals.length(); i++) {
			n += animals.getJSONObject(i).getInt("cId") == cId ? 1 : 0;
		}
		return n;
	}

	/**
	 * Counts the finish marker before and after the click. This works only because text follows
	 * the marker, since split drops trailing empty pieces.
	 */
	private void dealMine() throws InterruptedException {
		int done = log().split("我的牧场处理完毕").length;
		main.findViewById(R.id.btnMy).performClick();
		waitFor(() -> log().split("我的牧场处理完毕").length > done
				&& main.findViewById(R.id.btnMy).isEnabled());
	}

	@Test
	public void dealMineTendsTheWholePasture() throws Exception {
		logIn("123456", "secret");
		dealMine();
		JSONObject p = mine();
		assertEquals(0, p.getInt("mosquitoes"));
		assertEquals(0, p.getInt("poop"));
		JSONArray animals = p.getJSONArray("animals");
		// serial 2 retired; one 窝 and two 棚 animals bought to fill the slots
		assertEquals(5, animals.length());
		assertEquals(2, count(animals, 1001));
		assertEquals(3, count(animals, 1501));
		// 7 products sold for 140 when the gold fell short: 1000 - 100 + 140 - 1000
		assertEquals(40, p.getInt("money"));
		// The sale emptied the warehouse.
		assertEquals(0, p.getJSONObject("warehouse").length());
		assertEquals(350, p.getInt("animalFood"));
		assertEquals(0, p.getInt("packageFood"));
		assertTrue(log(), log().trim().endsWith("我的牧场处理完毕！当前经验=" + p.getInt("exp")));
		assertEquals(1212, p.getInt("exp"));
		assertTrue(main.findViewById(R.id.btnVisitFriends).isEnabled());
	}

	@Test
	public void pickedAnimalsAreStoredAndSelectedNextTime() throws Exception {
		logIn("123456", "secret");
		Spinner wo = main.findViewById(R.id.woList);
		Spinner peng = main.findViewById(R.id.pengList);
		wo.setSelection(1);
		peng.setSelection(2);
		waitFor(() -> "1002".equals(DealService.woAnimalCid)
				&& "1503".equals(DealService.pengAnimalCid));
		assertEquals("1002", main.getPreferences(Context.MODE_PRIVATE).getString("woCid", ""));
		assertEquals("1503", main.getPreferences(Context.MODE_PRIVATE).getString("pengCid", ""));

		// the shop read again in the same run: each list still once
		main.initAnimal(null);
		assertEquals(3, wo.getCount());
		assertEquals("兔子(300j,lv:3)", wo.getSelectedItem().toString());

		// a new run whose shop reply is empty or no list: the buyAnimal string, stored 窝 animal selected
		for (String reply : new String[] { "[]", "{\"ecode\":-1}" }) {
			// Acts as a new process, so the lists are built from scratch.
			resetStatics();
			main.initAnimal(reply);
			assertEquals(2, wo.getCount());
			assertEquals("兔子(300j,lv:3)", wo.getSelectedItem().toString());
			assertEquals(2, peng.getCount());
		}
	}

	@Test
	public void buysOnlyTheShortfallOfEachKind() throws Exception {
		JSONObject p = mine();
		p.put("woLevel", 3).put("pengLevel", 0).put("money", 100000);
		p.getJSONArray("animals").getJSONObject(1).put("growTimeNext", 100);
		p.getJSONArray("animals").getJSONObject(0).put("statusNext", 4);
		logIn("123456", "secret");
		// Called directly and checked at once, so it must finish its requests before returning.
		SystemConfig.getDealService().dealAnimal();
		// 窝 level 3 holds 5: two 小鸡 owned, so 3 more; 棚 level 0 holds none
		JSONArray animals = p.getJSONArray("animals");
		assertEquals(5, count(animals, 1001));
		assertEquals(1, count(animals, 1501));
	}

	/**
	 * Money 0 and one product worth 20: it sells, retries once, then stops when both gold and
	 * goods are gone. Only the two original 小鸡 remain.
	 */
	@Test
	public void shortGoldSellsAllAndRetriesUntilNothingIsLeft() throws Exception {
		mine().put("money", 0).put("warehouse", new JSONObject().put("1001", 1));
		logIn("123456", "secret");
		SystemConfig.getDealService().buyAnimal("1001", 1);
		waitFor(() -> log().contains("口袋无钱，仓库无货"));
		assertTrue(log().contains("出售成功，共获得金币20"));
		assertEquals(1, log().split("再尝试重新购买").length - 1);
		assertEquals(20, mine().getInt("money"));
		assertEquals(2, count(mine().getJSONArray("animals"), 1001));
	}

	@Test
	public void emptyPackageBuysFoodAndAFullOneFeedsAtMost1000() throws Exception {
		mine().put("animals", new JSONArray()).put("packageFood", 0).put("money", 100000);
		logIn("123456", "secret");
		dealMine();
		assertTrue(log().contains("牧草不足！开始购买牧草！"));
		// money / 60 is 1666, capped at 1000
		assertEquals(1050, mine().getInt("animalFood"));

		mine().put("animalFood", 99).put("packageFood", 1500);
		// 1500 in the package: 1000 moved, 500 left, 99 + 1000 = 1099.
		dealMine();
		assertEquals(1099, mine().getInt("animalFood"));
		assertEquals(500, mine().getInt("packageFood"));

		// A third run takes nothing more from the package.
		dealMine();
		assertEquals(500, mine().getInt("packageFood"));
	}

	@Test
	public void visitFriendsClearsPestsAndStealsRipeProducts() throws Exception {
		logIn("123456", "secret");
		main.findViewById(R.id.btnVisitFriends).performClick();
		// Visiting costs five points: 20 - 5.
		assertEquals("积分：15", ((TextView) main.findViewById(R.id.txt_score)).getText().toString());
		waitFor(() -> log().contains("好友的牧场处理完毕") && main.findViewById(R.id.btnMy).isEnabled());
		JSONObject friend = server.pasture("654321");
		assertEquals(0, friend.getInt("mosquitoes"));
		assertEquals(0, friend.getInt("poop"));
		// One taken from 1501, the same one now in the warehouse.
		assertEquals(3, friend.getJSONObject("steal").getInt("1501"));
		// under 3: left alone
		assertEquals(2, friend.getJSONObject("steal").getInt("1002"));
		assertEquals(1, mine().getJSONObject("warehouse").getInt("1501"));
		// no pasture (pastrueExp 0): not visited
		assertEquals(3, server.pasture("777777").getInt("mosquitoes"));
		assertTrue(log().trim().endsWith("好友的牧场处理完毕！当前经验=1202"));
	}

	@Test
	public void friendWithoutFlagsIsNotVisited() throws Exception {
		server.pasture("654321").put("mosquitoes", 0).put("poop", 0).put("steal", new JSONObject());
		logIn("123456", "secret");
		main.findViewById(R.id.btnVisitFriends).performClick();
		waitFor(() -> log().contains("好友的牧场处理完毕") && main.findViewById(R.id.btnMy).isEnabled());
		// Only one friend has a pasture, and with no flags it is skipped.
		assertTrue(log().contains("其中1个好友开通了牧场！"));
		assertFalse(log().contains("开始访问好友"));
	}

	@Test
	public void visitCostsFivePointsAndLowPointsOnlyAlert() throws Exception {
		// Score 5 is enough for one visit; the button is enabled by hand, so the app answers that
		// my pasture comes first.
		main.getPreferences(Context.MODE_PRIVATE).edit().putInt("score", 5).commit();
		main.findViewById(R.id.btnVisitFriends).setEnabled(true);
		main.findViewById(R.id.btnVisitFriends).performClick();
		assertEquals("积分：0", ((TextView) main.findViewById(R.id.txt_score)).getText().toString());
		waitFor(() -> log().contains("请先处理我的牧场") && main.findViewById(R.id.btnMy).isEnabled());

		// At 0 points only an alert appears, and the friend list is not fetched again.
		main.findViewById(R.id.btnVisitFriends).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("积分不足"));
		assertEquals(0, main.getPreferences(Context.MODE_PRIVATE).getInt("score", 20));
		assertEquals(1, log().split("获取我的好友列表信息").length - 1);
	}
}
