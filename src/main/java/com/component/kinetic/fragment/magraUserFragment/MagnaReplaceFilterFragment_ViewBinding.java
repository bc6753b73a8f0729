/*
 * Looks up the four views of the filter replacement screen by id, assigns them to the fragment's
 * fields, and clears them again on unbind. Each lookup requires the view to exist and to have the
 * stated type.
 */
package com.component.kinetic.fragment.magraUserFragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.kinetic.R;

public class MagnaReplaceFilterFragment_ViewBinding implements Unbinder {
  private MagnaReplaceFilterFragment target;

  public MagnaReplaceFilterFragment_ViewBinding(MagnaReplaceFilterFragment target, View source) {
    this.target = target;

    target.leftButton = Utils.findRequiredViewAsType(source, R.id.buttonLeft, "field 'leftButton'", Button.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.buttonRight, "field 'rightButton'", Button.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    target.timerView = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timerView'", TextView.class);
  }

  @Override
  public void unbind() {
    MagnaReplaceFilterFragment target = this.target;
    // The first call sets target to null, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftButton = null;
    target.rightButton = null;
    target.messageView = null;
    target.timerView = null;
  }
}
