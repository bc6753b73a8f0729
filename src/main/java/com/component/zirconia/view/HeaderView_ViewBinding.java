/*
 * Links HeaderView's image fields and click handlers to the views in its layout, and undoes that
 * link on request. The constructor looks up each id in the source view, casts it into the matching
 * HeaderView field and installs a debouncing click listener that calls the handler.
 * global_temperature gets only a listener, because HeaderView has no field for it. unbind clears
 * the fields and listeners; the stored view references exist so that it can reach those views
 * again.
 */
package com.component.zirconia.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;

public class HeaderView_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that as its already-unbound check.
   */
  private HeaderView target;

  private View playView;
  private View pauseView;
  private View boostView;
  private View shutdownView;
  private View messageView;
  private View warningView;
  private View temperatureView;

  public HeaderView_ViewBinding(HeaderView target) {
    // Uses the header itself as the view in which the ids are searched.
    this(target, target);
  }

  public HeaderView_ViewBinding(final HeaderView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description when the id is absent, and castView
    // throws when the view is not an ImageView, so a layout missing any of these ids fails at bind
    // time.
    view = Utils.findRequiredView(source, R.id.global_play, "field 'mGlobalPlay' and method 'playClick'");
    target.mGlobalPlay = Utils.castView(view, R.id.global_play, "field 'mGlobalPlay'", ImageView.class);
    playView = view;
    // The debouncing listener ignores further taps until the main thread has posted back after the
    // first one, so a quick double tap runs playClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.global_pause, "field 'mGlobalPause' and method 'pauseClick'");
    target.mGlobalPause = Utils.castView(view, R.id.global_pause, "field 'mGlobalPause'", ImageView.class);
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pauseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.global_boost, "field 'mGlobalBoost' and method 'boostClick'");
    target.mGlobalBoost = Utils.castView(view, R.id.global_boost, "field 'mGlobalBoost'", ImageView.class);
    boostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.boostClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.global_shutdown, "field 'mGlobalShutdown' and method 'shutdownClick'");
    target.mGlobalShutdown = Utils.castView(view, R.id.global_shutdown, "field 'mGlobalShutdown'", ImageView.class);
    shutdownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shutdownClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.global_message, "field 'mGlobalMessage' and method 'messageClick'");
    target.mGlobalMessage = Utils.castView(view, R.id.global_message, "field 'mGlobalMessage'", ImageView.class);
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.messageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.global_warning, "field 'mGlobalWarning' and method 'warningClick'");
    target.mGlobalWarning = Utils.castView(view, R.id.global_warning, "field 'mGlobalWarning'", ImageView.class);
    warningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.warningClick();
      }
    });
    // This id has no field, only the temperatureClick handler.
    view = Utils.findRequiredView(source, R.id.global_temperature, "method 'temperatureClick'");
    temperatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.temperatureClick();
      }
    });
  }

  @Override
  public void unbind() {
    HeaderView target = this.target;
    // A second unbind call throws here instead of failing later on the already-cleared listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the HeaderView fields are null until the header is bound again.
    target.mGlobalPlay = null;
    target.mGlobalPause = null;
    target.mGlobalBoost = null;
    target.mGlobalShutdown = null;
    target.mGlobalMessage = null;
    target.mGlobalWarning = null;

    // Removing the listeners stops taps from reaching a header that is no longer bound.
    playView.setOnClickListener(null);
    playView = null;
    pauseView.setOnClickListener(null);
    pauseView = null;
    boostView.setOnClickListener(null);
    boostView = null;
    shutdownView.setOnClickListener(null);
    shutdownView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    warningView.setOnClickListener(null);
    warningView = null;
    temperatureView.setOnClickListener(null);
    temperatureView = null;
  }
}
