/*
 * Checks connectivity whenever a broadcast reaches this receiver, picking the network API by
 * platform level, and posts the result on the default EventBus. start() sends an explicit
 * broadcast to this class, so a check can run on demand as well as from any system broadcast the
 * receiver is registered for. Both check paths end the same way: each call logs once and posts
 * exactly one of the two events.
 */
package cn.calsavan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.calsavan.function.util.Logger;
import cn.calsavan.nativeui.common.event.EventOnConnectNetwork;
import cn.calsavan.nativeui.common.event.EventOnDisconnectNetwork;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns a connectivity check into one EventBus event, either EventOnConnectNetwork or
 * EventOnDisconnectNetwork.
 */
public class NetworkReceiver extends BroadcastReceiver {

  private final String TAG = NetworkReceiver.class.getSimpleName();


  /**
   * Addresses the Intent to this class by component, so only this receiver gets it and onReceive
   * runs one check right away.
   */
  public static void start(Context context) {
    context.sendBroadcast(new Intent(context, NetworkReceiver.class));
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // getAllNetworks only exists from Lollipop on, so older platforms ask for fixed network types
    // instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      checkNetworkStateFromLollipop(context);
    } else {
      checkNetworkStateBeforeLollipop(context);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  private void checkNetworkStateFromLollipop(Context context) {
    // Each Network in the array is looked up in turn; the loop never stops early.
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    Network[] networks = manager.getAllNetworks();
    NetworkInfo networkInfo;
    boolean connected = false;
    for (int i = 0; i < networks.length; i++) {
      networkInfo = manager.getNetworkInfo(networks[i]);
      // Once any network is connected the flag stays true; an empty network array, or a network
      // gone before its info is read, counts as disconnected.
      if ((networkInfo != null && networkInfo.isConnected()) || connected) {
        connected = true;
      }
    }
    if (connected) {
      Logger.i(TAG + ", 网络已连接");
      EventBus.getDefault().post(new EventOnConnectNetwork());
    } else {
      Logger.i(TAG + ", 网络已断开连接");
      EventBus.getDefault().post(new EventOnDisconnectNetwork());
    }
  }

  /**
   * Only the mobile and Wi-Fi types are consulted, so a link of any other type is reported as
   * disconnected on these platforms.
   */
  private void checkNetworkStateBeforeLollipop(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo mobileNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    // A device without a mobile radio (or without Wi-Fi) has no info of that type.
    if ((mobileNetInfo != null && mobileNetInfo.isConnected())
        || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
      Logger.i(TAG + ", 网络已连接");
      EventBus.getDefault().post(new EventOnConnectNetwork());
    } else {
      Logger.i(TAG + ", 网络已断开连接");
      EventBus.getDefault().post(new EventOnDisconnectNetwork());
    }
  }
}
