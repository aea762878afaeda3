// Stand-in for the Badges library's Badges: sets the app-icon badge count. There is no launcher
// to talk to, so the count is kept and can be read back with getBadgeCount().
package com.github.arturogutierrez;

import android.content.Context;

public final class Badges {

    private static volatile int sBadgeCount;

    private Badges() {
    }

    public static void setBadge(Context context, int count) throws BadgesNotSupportedException {
        sBadgeCount = count;
    }

    /** The count last given to setBadge, 0 before any. */
    public static int getBadgeCount() {
        return sBadgeCount;
    }
}
