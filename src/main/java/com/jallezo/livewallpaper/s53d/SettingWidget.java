package com.jallezo.livewallpaper.s53d;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class SettingWidget extends AppWidgetProvider
{
	/*
	 * This is the SettingWidget class.
	 * It references R java class to retrieve resources.
	 * 
	 * This AppWidgetProvider is to write the User Interface's
	 * Layout and define it's behaviour.
	 *  
	 * We override onUpdate() method, which is called when
	 * an AppWidget class, which is this class, has been updated.
	 * We write behavior when an update occurs.
	 * 
	 * We initialize view by R java class for R.layout.widget layout.
	 * Now we pick an ID to map to this AppWidget.
	 * We make the intent to get to Settings class.
	 * views is a container for widget.
	 */
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
    {
    	for (int widgetId : appWidgetIds) {
    	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        
        Intent intent = new Intent(context, Settings.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Using the widget id as request code keeps each widget's PendingIntent distinct, because
        // extras are ignored when Android matches intents; with flags 0, an existing match is
        // reused with its old extras.
        PendingIntent pending = PendingIntent.getActivity(context, widgetId, intent, 0);
                      
        views.setOnClickPendingIntent(R.id.imageButton, pending);

        appWidgetManager.updateAppWidget(widgetId, views);
    	}
        
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
    
}
