/*
 * Assigns AlertNotifierDialog's four annotated views from a root view and clears them again on
 * unbind. The one-argument constructor uses the dialog window's decor view as that root. The
 * dialog itself calls ButterKnife.bind with its inflated content view.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrofen.a2rp.evertrackmovil.R;

public class AlertNotifierDialog_ViewBinding implements Unbinder {
  private AlertNotifierDialog target;

  @UiThread
  public AlertNotifierDialog_ViewBinding(AlertNotifierDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlertNotifierDialog_ViewBinding(AlertNotifierDialog target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view has another class.
    target.tvAccept = Utils.findRequiredViewAsType(source, R.id.tv_accept, "field 'tvAccept'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertNotifierDialog target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAccept = null;
    target.tvCancel = null;
    target.ivImage = null;
    target.tvDesc = null;
  }
}
