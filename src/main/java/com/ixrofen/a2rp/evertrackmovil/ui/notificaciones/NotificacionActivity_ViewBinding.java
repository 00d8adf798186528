/*
 * Connects NotificacionActivity's annotated fields and its calendar button to views in a given
 * view tree, and later releases them. The constructor finds each view by id and fails if one is
 * missing or has the wrong type. It sends clicks on fab_calendar to mostrarCalendario through a
 * debouncing listener. unbind undoes this once: it clears the fields, removes the click listener
 * and throws if it is called again.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.notificaciones;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrofen.a2rp.evertrackmovil.R;

public class NotificacionActivity_ViewBinding implements Unbinder {
  private NotificacionActivity target;

  /**
   * Kept so unbind can detach the click listener from the fab_calendar view.
   */
  private View view2131296353;

  @UiThread
  public NotificacionActivity_ViewBinding(NotificacionActivity target) {
    // Searches the window's whole decor view for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificacionActivity_ViewBinding(final NotificacionActivity target, View source) {
    this.target = target;

    View view;
    target.rvNotificacion = Utils.findRequiredViewAsType(source, R.id.rv_notificaciones, "field 'rvNotificacion'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.infoDate = Utils.findRequiredViewAsType(source, R.id.info_date, "field 'infoDate'", TextView.class);
    target.llNotificaciones = Utils.findRequiredViewAsType(source, R.id.ll_notificaciones, "field 'llNotificaciones'", LinearLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchView'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.fab_calendar, "method 'mostrarCalendario'");
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.mostrarCalendario();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificacionActivity target = this.target;
    // target also serves as the bound flag; clearing it first makes a second unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNotificacion = null;
    target.progress = null;
    target.infoDate = null;
    target.llNotificaciones = null;
    target.mSearchView = null;

    view2131296353.setOnClickListener(null);
    view2131296353 = null;
  }
}
