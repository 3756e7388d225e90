/*
 * Shared message paths, capability name, vibration pattern and log tag for the watch activity and
 * its helpers.
 */
package com.talvenor.smartpack;

interface Constants {

    String MESSAGE_ITEM_LIST = "/itemList";
    String MESSAGE_REFRESH_ITEM = "/refreshItem";
    String MESSAGE_UPDATE_ITEM = "/updateItem";
    String WEAR_CAPABILITY = "phone_client";
    long[] VIBRATE_SHORT = new long[]{0, 100};
    String APP_NAME = "SmartPack";

}
