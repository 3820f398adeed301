/*
 * Processes the user's own pasture in the background, with two static flags making the first run
 * differ from later ones. The first run fetches own info, loads shop animals into the service and
 * stops so an animal can be chosen. Later runs clear mosquitoes and poop, call dealAnimal, and
 * handle food when animalFood is under 100. onPostExecute re-enables both buttons afterwards.
 */
package com.melvaza.qqmu.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Button;

import com.melvaza.qqmu.R;
import com.melvaza.qqmu.service.DealService;
import com.melvaza.qqmu.service.SystemConfig;

public class DealMineTask extends AsyncTask<Object, String, String> {

  /**
   * Static, so the shop load happens once per process rather than once per task instance.
   */
  private static boolean bBuyAnimal = false;
  private static boolean bFirstGetAnimal = false;
  
  private Activity activity;
  private DealService dealService;
  
  public DealMineTask(Activity activity) {
    this.activity = activity;
    dealService = SystemConfig.getDealService();
  }
  
  @Override
  protected String doInBackground(Object... params) {
    
    try {
      log("获取我的牧场信息...");
      // Right after the shop load, the next run skips getMineInfo once and reuses the info fetched
      // during that load.
      if(bFirstGetAnimal) {
        bFirstGetAnimal = false;
      } else {
        dealService.getMineInfo();
      }
      
      DealService.Info info = dealService.getInfo();
      if(info == null) {
        log("获取我的信息失败，请确定网络连接正常！");
        return "error";
      } else {
        if(!bBuyAnimal) {
          log("开始获取商店中可购买的动物信息...");
          SystemConfig.getDealService().initAnimal(dealService.getBuyAnimals());
          bBuyAnimal = true;
          bFirstGetAnimal = true;
          log("初始化可购买的动物信息完毕...");
          log("请先选择动物，然后点击【处理我的牧场】");
          return null;
        }
        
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
        //----------获取收成
        dealService.dealAnimal();
        
        //喂食
        if(info.animalFood<100) {
          //捡牧草
          dealService.getMucao();
          if(info.pkgFood > 0) {
            // Caps the package food value at 1000, e.g. 2500 becomes 1000.
            if(info.pkgFood > 1000) {
              info.pkgFood = 1000;
            }
            dealService.feedFood();
          } else {
            log("牧草不足！开始购买牧草！");
            // Buys as many units as money allows at 60 each, capped at 1000; e.g. money 6100 gives
            // 101, money 59 gives 0.
            int num = info.money / 60;
            if(num > 1000) num = 1000;
            dealService.buyFood(num);
            log("牧草购买成功，如果有动物饥饿无法生产，请重新处理我的牧场！");
          }
        }
        
        log("我的牧场处理完毕！当前经验="+info.exp);
      }
      
    } catch (Exception e) {
      e.printStackTrace();
      log("出现错误：" + e.getMessage() + " ，请重新处理我的牧场！！如果您能把这个错误报告给开发者，那就非常感谢您了！");
    }
    
    return null;
  }
  
  private void log(String msg) {
    SystemConfig.getDealService().writMsg(msg);
  }

  @Override
  protected void onPostExecute(String result) {
    
    Button btnVisitFriends = (Button) activity.findViewById(R.id.btnVisitFriends);
    btnVisitFriends.setEnabled(true);
    
    Button btnMy = (Button) activity.findViewById(R.id.btnMy);
    btnMy.setEnabled(true);
    
  }

}
