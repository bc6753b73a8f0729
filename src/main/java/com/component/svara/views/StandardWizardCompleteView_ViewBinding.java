/*
 * Connects a StandardWizardCompleteView to its layout. The constructor finds the summary text and
 * both buttons in source, stores the text view in mCompleteText, and routes button clicks to
 * onFinaliseClick and onCancelClick. unbind undoes all of it.
 */
package com.component.svara.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.svara.R;

public class StandardWizardCompleteView_ViewBinding implements Unbinder {
  private StandardWizardCompleteView target;

  private View view2131428039;

  private View view2131428038;

  public StandardWizardCompleteView_ViewBinding(StandardWizardCompleteView target) {
    // Uses the view itself as the place to search for its child views.
    this(target, target);
  }

  public StandardWizardCompleteView_ViewBinding(final StandardWizardCompleteView target,
      View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw an exception naming the field or method when an id is missing
    // from source.
    target.mCompleteText = Utils.findRequiredViewAsType(source, R.id.standard_wizard_complete_text, "field 'mCompleteText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.standard_wizard_complete_finalise_button, "method 'onFinaliseClick'");
    view2131428039 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before it calls the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinaliseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.standard_wizard_complete_cancel_button, "method 'onCancelClick'");
    view2131428038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    StandardWizardCompleteView target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCompleteText = null;

    // Removes the click listeners, so the buttons no longer reach the view.
    view2131428039.setOnClickListener(null);
    view2131428039 = null;
    view2131428038.setOnClickListener(null);
    view2131428038 = null;
  }
}
