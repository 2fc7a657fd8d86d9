/*
 * Hands the widget list host a new AgendaRemoteViewsFactory for every request, whatever the intent
 * holds.
 */
package com.cynetor.agenda.service;

import app.core.AgendaRemoteViewsFactory;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class ListViewWidgetService extends RemoteViewsService {

   @Override
   public final RemoteViewsFactory onGetViewFactory(Intent intent) {
      return new AgendaRemoteViewsFactory();
   }
}
