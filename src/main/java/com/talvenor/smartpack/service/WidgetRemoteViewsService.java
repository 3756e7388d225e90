/*
 * Supplies the widget's collection views: each onGetViewFactory call makes a new
 * WidgetViewsFactory with its context field set to the application context, and the intent
 * argument is not used.
 */
package com.talvenor.smartpack.service;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import widget.WidgetViewsFactory;

public class WidgetRemoteViewsService extends RemoteViewsService {

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context context = getApplicationContext();
        WidgetViewsFactory factory = new WidgetViewsFactory();
        factory.context = context;
        return factory;
    }
}
