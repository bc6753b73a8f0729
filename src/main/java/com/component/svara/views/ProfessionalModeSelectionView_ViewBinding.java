/*
 * Connects a ProfessionalModeSelectionView to its layout. The constructor looks up the radio group
 * and continue frame in the source view, assigns the group to the target's field and wires clicks
 * to continueClick; unbind undoes both.
 */
package com.component.svara.views;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.svara.R;

public class ProfessionalModeSelectionView_ViewBinding implements Unbinder {
  private ProfessionalModeSelectionView target;

  private View continueFrameView;

  public ProfessionalModeSelectionView_ViewBinding(ProfessionalModeSelectionView target) {
    this(target, target);
  }

  /**
   * Each lookup throws with a message naming the field or method if its id is absent from source,
   * so a missing view shows up at binding time rather than as a later null.
   */
  public ProfessionalModeSelectionView_ViewBinding(final ProfessionalModeSelectionView target,
      View source) {
    this.target = target;

    View view;
    target.mModeRadioGroup = Utils.findRequiredViewAsType(source, R.id.professional_mode_selection_radiogroup, "field 'mModeRadioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.professional_mode_selection_continue_frame, "method 'continueClick'");
    // Kept so unbind can remove the click listener later.
    continueFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.continueClick();
      }
    });
  }

  @Override
  public void unbind() {
    ProfessionalModeSelectionView target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mModeRadioGroup = null;

    continueFrameView.setOnClickListener(null);
    continueFrameView = null;
  }
}
