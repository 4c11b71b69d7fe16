/*
 * Maps a status code to its icon; 0, 3 or a negative value all fall to the offline icon, which
 * matches ChatLiveBean, where a missing online key reads as 0.
 */
package com.zaldetec.main.utils;

import com.zaldetec.main.R;

public class MainIconUtil {

    /** The icon of an online status: 1 online, 2 busy, anything else offline. */
    public static int getOnLineIcon1(int status) {
        switch (status) {
            case 1:
                return R.mipmap.o_main_status_online;
            case 2:
                return R.mipmap.o_main_status_busy;
            default:
                return R.mipmap.o_main_status_offline;
        }
    }
}
