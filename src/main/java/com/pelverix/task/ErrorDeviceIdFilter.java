/*
 * Holds a fixed set of device identifier strings in a static map built once at class load and
 * answers whether a given identifier counts as blocked. A null or empty identifier is treated as
 * blocked without any lookup. For a listed identifier, an analytics event named
 * ERROR_DEVICE_ID_MAPS is sent with the identifier and its map value before true is returned. Any
 * exception from that reporting is swallowed, so it never changes the answer.
 */
package com.pelverix.task;

import com.pelverix.base.SupperApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tools.StringUtil;

/**
 * 
 * 废设备ID 过滤器
 * 
 */
public class ErrorDeviceIdFilter implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Keys are the listed identifiers and each value is "1", which is the value the analytics event
   * carries.
   */
  private static HashMap<String, String> blockedDeviceIds = new HashMap<String, String>();

  static {

    List<String> deviceIdList = new ArrayList<String>();

    deviceIdList.add("1342b9ddd3ae8c089e467146d00f0d9f");
    deviceIdList.add("ecf6fded71bf88c38edfec893e6b55e3");
    deviceIdList.add("77e0722657eb47532facf6311b004459");
    deviceIdList.add("136f6ea8be2ae5671af2a95ffde8eaa5");
    deviceIdList.add("5d77109e90e55f242e6f1fe1ad5de0f9");
    deviceIdList.add("b200e6bf129766a0687520a9730fadf1");
    deviceIdList.add("d9c220382e9460745a12b7f1c5c6ca35");
    deviceIdList.add("ad2f748d2299b9aa5439b0b831cbfe1a");
    deviceIdList.add("2dfe641a793fc145a0b523aec95723c9");
    deviceIdList.add("3c56e5786fd131b9e19113e4a93cd073");
    deviceIdList.add("edb2cadc892b32388c9d3fa1a053ee93");
    deviceIdList.add("1d6fc10dde05a463b0f01ba6be8fa5b3");
    deviceIdList.add("dd9278123e41509459ddd98773eb1a28");
    deviceIdList.add("8a205378fb9eff352babc44c2418eccf");
    deviceIdList.add("d07f3e3beda75311ecac420c8e7505af");
    deviceIdList.add("d878a615b30df65c6e44516da8c28002");
    deviceIdList.add("a5de63d913d80ecbac93975c471f8234");
    deviceIdList.add("b8ded43c86cdcacbe3664d7a1cefa4cb");
    deviceIdList.add("a84d55347c5402b9dda310743b562c0e");
    deviceIdList.add("dd568edab0f5ed7a1a288715ca33621f");
    deviceIdList.add("4222ad5a7a294f0bf7ae071051718533");
    deviceIdList.add("2be717e384ab1be95effb18180e347f4");
    deviceIdList.add("b9fa0d8848c04310f70f4d5c2a3d3bbd");
    deviceIdList.add("b95e7066f5c44c78f71fcc257791fd04");
    deviceIdList.add("a545c207d511d7652df5c663a3b56281");
    deviceIdList.add("1d2f883fa246a1d6bc5c13275f2db85f");

    // Replaces the map from the field initializer, which runs first because it appears earlier in
    // the class.
    blockedDeviceIds = new HashMap<String, String>();

    for (String item : deviceIdList) {
      blockedDeviceIds.put(item, "1");
    }

    // Only the map is kept after this point; the temporary list is emptied once its items are
    // copied.
    deviceIdList.clear();

  }

  /**
   * 
   * 判断是否为被阻止的设备（空ID也视为被阻止）
   * 
   * @param imei
   * @return
   */
  public static boolean isBlockedDeviceId(String imei) {
    if (StringUtil.isEmpty(imei)) {
      return true;
    }
    // The lookup is exact and case-sensitive, because HashMap compares String keys with equals.
    boolean isInvalidImei = blockedDeviceIds.containsKey(imei);
    try {
      if (isInvalidImei) {
        if (getBlockedDeviceIds().containsKey(imei)) {
          HashMap<String, String> deviceId2Map = new HashMap<String, String>();
          deviceId2Map.put(imei, getBlockedDeviceIds().get(imei));

          // The event is sent on every blocked lookup, so repeated checks of the same identifier
          // report repeatedly.
          MobclickAgent.onEventValue(SupperApplication.getInstance(), "ERROR_DEVICE_ID_MAPS", deviceId2Map, 1);
        }

      }
    } catch (Exception e) {
    }
    return isInvalidImei;
  }

  private static HashMap<String, String> getBlockedDeviceIds() {
    return blockedDeviceIds;
  }
}
