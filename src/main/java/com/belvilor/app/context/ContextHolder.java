/*
 * Keeps one process-wide application Context, stored by hold and read through appContext, which
 * returns null until hold has run.
 */
package com.belvilor.app.context;

import android.content.Context;

/**
 * Holder of application instance.
 */
public class ContextHolder {
  public final static ContextHolder INSTANCE = new ContextHolder();

  private Context appContext;

  private ContextHolder() {

  }

  public void hold(Context ctx) {
    this.appContext = ctx.getApplicationContext();
  }

  public Context appContext() {
    return appContext;
  }

}
