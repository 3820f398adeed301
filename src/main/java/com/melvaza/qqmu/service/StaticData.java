/*
 * Holds app-wide static animal data: two maps from animal id string to Animal, level arrays and
 * size counters for two animal kinds. getAnimal looks an id up in the all-animals map, then in the
 * buy map, and otherwise builds a placeholder.
 */
package com.melvaza.qqmu.service;

import java.util.HashMap;
import java.util.Map;

public class StaticData {
   public static int[] pengLevel = new int[]{3,4,5,6,7,8,9,10};
   public static int[] woLevel = new int[]{2,3,5,6,7,8,9,10};
   
   public static int TYPE_WO = 1;
   public static int TYPE_PENG = 2;
   
   private static Map<String, Animal> allAnimals = new HashMap<String, Animal>();
   private static Map<String, Animal> buyAnimals = new HashMap<String, Animal>();
   
   public static int pengSize = 0;
   public static int woSize = 0;
   
   public static Animal getAnimal(String cId) {
     Animal a = allAnimals.get(cId);
     if(a == null) {
       a = buyAnimals.get(cId);
       // When neither map has the id, a new placeholder is returned and not stored, and
       // Integer.valueOf throws NumberFormatException if cId is not numeric, e.g. "abc".
       if(a == null) {
         a = new Animal();
         a.cName = "未知动物";
         a.cId = Integer.valueOf(cId);
         a.type = TYPE_WO;
         a.price = 0;
         a.cLevel = 0;
       }
     }
     return a;
   }
   
   public static class Animal {
     public int cId;
     public int type;
     public String cName;
     public int cLevel;
     public int price;
   }

  /**
   * Returns the live map itself, so callers that fill it change the shared static state.
   */
  public static Map<String, Animal> getBuyAnimals() {
    return buyAnimals;
  }

  public static Map<String, Animal> getAllAnimals() {
    return allAnimals;
  }
   
}
