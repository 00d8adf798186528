/*
 * Connects OperadorFragment's annotated fields and click methods to the views of its inflated
 * layout. ButterKnife.bind in the fragment's onCreateView creates this object and returns it as
 * the Unbinder. The constructor looks up each view in the given root and assigns it to the
 * fragment. It then attaches debounced click listeners to the phone and mail rows, which call
 * onClickTel and onClickMail. unbind reverses all of this; the two view fields exist so those
 * listeners can be removed later.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.dashboard.operador;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrofen.a2rp.evertrackmovil.R;

public class OperadorFragment_ViewBinding implements Unbinder {
  private OperadorFragment target;

  /**
   * The phone row view, kept only so unbind can detach its listener.
   */
  private View view2131296462;

  /**
   * The mail row view, kept for the same reason.
   */
  private View view2131296461;

  @UiThread
  public OperadorFragment_ViewBinding(final OperadorFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is missing from the layout or the view is not of
    // the stated class. The quoted text names the field in that error.
    target.ivImageOperador = Utils.findRequiredViewAsType(source, R.id.iv_image_operador, "field 'ivImageOperador'", ImageView.class);
    target.tvNombreOperador = Utils.findRequiredViewAsType(source, R.id.tv_nombre_operador, "field 'tvNombreOperador'", TextView.class);
    target.tvTelefonoOperador = Utils.findRequiredViewAsType(source, R.id.tv_telefono_operador, "field 'tvTelefonoOperador'", TextView.class);
    target.tvCorreoOperador = Utils.findRequiredViewAsType(source, R.id.tv_correo_operador, "field 'tvCorreoOperador'", TextView.class);
    target.tvEstado = Utils.findRequiredViewAsType(source, R.id.tv_estado, "field 'tvEstado'", TextView.class);
    target.llVisibleImageOperador = Utils.findRequiredViewAsType(source, R.id.ll_visible_image_operador, "field 'llVisibleImageOperador'", FrameLayout.class);
    target.llVisible_tel = Utils.findRequiredViewAsType(source, R.id.ll_visible_tel, "field 'llVisible_tel'", LinearLayout.class);
    target.llVisible_mail = Utils.findRequiredViewAsType(source, R.id.ll_visible_mail, "field 'llVisible_mail'", LinearLayout.class);
    target.llVisibleNameDriver = Utils.findRequiredViewAsType(source, R.id.ll_visible_name_driver, "field 'llVisibleNameDriver'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_listener_tel, "method 'onClickTel'");
    view2131296462 = view;
    // DebouncingOnClickListener suppresses rapid repeated taps, so a quick double tap leads to a
    // single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickTel();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_listener_mail, "method 'onClickMail'");
    view2131296461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OperadorFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImageOperador = null;
    target.tvNombreOperador = null;
    target.tvTelefonoOperador = null;
    target.tvCorreoOperador = null;
    target.tvEstado = null;
    target.llVisibleImageOperador = null;
    target.llVisible_tel = null;
    target.llVisible_mail = null;
    target.llVisibleNameDriver = null;

    view2131296462.setOnClickListener(null);
    view2131296462 = null;
    view2131296461.setOnClickListener(null);
    view2131296461 = null;
  }
}
