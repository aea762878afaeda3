/*
 * Sets the app icon badge count from a numeric string, ignoring launchers that do not support
 * badges.
 */
package cn.calsavan.function.receiver;

import android.app.Activity;

import cn.calsavan.function.command.base.Receiver;

import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;

public class BadgeReceiver extends Receiver {
    public void updateBadgeValue(Activity activity, String value) {
        try {
            // parseInt throws NumberFormatException for text such as "" or "3a", and that
            // exception is not caught here.
            Badges.setBadge(activity, Integer.parseInt(value));
        } catch (BadgesNotSupportedException e) {
            e.printStackTrace();
        }
    }
}
