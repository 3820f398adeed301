/*
 * Runs the friends' pasture round on a background thread. It reads the user's own info, fetches
 * the friend list, keeps friends with positive pastrueExp, and asks the service for per-uid flags
 * in one call. Each flagged friend's info is then loaded, every mosquito swatted, every poop
 * swept, and each produce type whose flag value is at least 3 is stolen. Progress text goes
 * through the shared service's writMsg, and onPostExecute re-enables both action buttons on the UI
 * thread whatever the outcome.
 */
package com.melvaza.qqmu.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Button;

import com.melvaza.qqmu.R;
import com.melvaza.qqmu.service.DealService;
import com.melvaza.qqmu.service.SystemConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealFriendsTask extends AsyncTask<Object, String, String> {

  private Activity activity;
  private DealService dealService;
  
  public DealFriendsTask(Activity activity) {
    this.activity = activity;
    dealService = SystemConfig.getDealService();
  }
  
  @Override
  protected String doInBackground(Object... params) {
    log("获取我的好友列表信息...");
    try {
      // A null result ends the task early with a prompt to process the user's own pasture first.
      DealService.Info mineInfo = dealService.getInfo();
      if(mineInfo == null) {
        log("请先处理我的牧场");
        return null;
      }
      JSONArray result = dealService.getFriendsList();
      if(result == null) {
        return null;
      } else {
        Map<String, JSONObject> fMap = new HashMap<String, JSONObject>();
        StringBuffer uidlist = new StringBuffer();
        int len = result.length();
        for(int i=0; i<len; i++) {
          JSONObject f = result.getJSONObject(i);
          // Friends whose pastrueExp is zero or less are skipped, so they never reach fMap or the
          // flag request.
          if(f.getLong("pastrueExp")>0){
            long uid = f.getLong("uId");
            // Keys are the uid as a decimal string so fMap.get can later find them by the flag
            // object's keys.
            fMap.put(uid+"", f);
            uidlist.append(uid).append("|");
          }
        }
        // The user's own uid ends the pipe-separated list, e.g. friends 11 and 22 plus self 5 give
        // "11|22|5"; with no qualifying friends it is just the own uid.
        uidlist.append(mineInfo.uId);
        
        log("其中"+fMap.size() + "个好友开通了牧场！");
        log("开始过滤好友，决定哪些好友可以进行操作！以节省流量！");
        
        JSONObject flags = dealService.getFriendFlag(uidlist.toString());
        
        Iterator<String> keys = flags.keys();
        while(keys.hasNext()) {
          String key = keys.next();
          JSONObject flag = flags.getJSONObject(key);
          // A friend is visited only if at least one of the b, g, p or t counters is positive;
          // getInt throws if a field is missing, which aborts the whole round through the outer
          // catch.
          if(flag.getInt("b") >0 || flag.getInt("g") > 0 
              || flag.getInt("p") > 0 || flag.getInt("t") > 0) {
            // Flag keys with no entry in fMap, such as the user's own uid, are skipped here.
            JSONObject friend = fMap.get(key);
            if(friend != null) {
              long uId = friend.getLong("uId");
              long uin = friend.getLong("uin");
              String name = friend.getString("userName");
              log("开始访问好友" + name + "<" + uin + ">");
              DealService.Info info = dealService.getFriendInfo(uId+"");
              if(info != null) {
                //拍蚊子
                while (info.mosquitoNum > 0) {
                  dealService.swatMosquito(info.uId+"");
                  info.mosquitoNum--;
                }
                //扫便便
                while (info.poopNum > 0) {
                  dealService.sweepPoop(info.uId+"");
                  info.poopNum--;
                }
                
                //偷取
                if(info.stealFlag != null) {
                  // The own user name is URL-encoded as UTF-8 once per friend and passed to each
                  // steal call.
                  String myname = URLEncoder.encode(mineInfo.userName,"UTF-8");
                  for(Map.Entry<String, Integer> e : info.stealFlag.entrySet()) {
                    if(e.getValue()>=3) {
                      // Each steal is caught on its own, so one failing type does not stop the
                      // other types or the remaining friends.
                      try {
                        String type = e.getKey();
                        log("可以偷的："+type);
                        dealService.stealProduce(uId+"",type,myname);
                      } catch (Exception ex) {
                         ex.printStackTrace();
                      }
                    }
                  }                  
                }
              }
            }
          }
        }  
        
        log("好友的牧场处理完毕！当前经验="+mineInfo.exp);
        
      }
    } catch (Exception e) {
      e.printStackTrace();
      log("出现错误：" + e.getMessage() + ", 请重新处理好友牧场！如果您能把这个错误报告给开发者，那就非常感谢您了！");
    }
    
    return null;
  }
  
  private void log(String msg) {
    SystemConfig.getDealService().writMsg(msg);
  }

  /**
   * Runs on the UI thread after doInBackground; the result is always null here and is ignored.
   */
  @Override
  protected void onPostExecute(String result) {
    Button btnVisitFriends = (Button) activity.findViewById(R.id.btnVisitFriends);
    btnVisitFriends.setEnabled(true);
    
    Button btnMy = (Button) activity.findViewById(R.id.btnMy);
    btnMy.setEnabled(true);
  }

}
