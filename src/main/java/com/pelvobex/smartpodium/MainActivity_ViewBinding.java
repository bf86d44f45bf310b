/*
 * Looks up MainActivity's views by id, stores them in its fields and wires six image clicks to its
 * enable and disable methods, then undoes all of it in unbind. Each click on a state image calls
 * the method that flips it, so tapping the enabled image of the fan runs fanDisable and tapping
 * the disabled one runs fanEnable; the same holds for the bulb and pro images. The constructor
 * must run after the activity's content view is set, because every lookup is required and the
 * binding fails when an id is absent. unbind may run only once per binding.
 */
package com.pelvobex.smartpodium;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets this to null, which is how a second unbind is detected.
   */
  private MainActivity target;

  /**
   * Each of these six fields keeps a view that got a click listener, so unbind can remove that
   * listener after the activity's fields are already cleared.
   */
  private View fanEnabledView;
  private View fanDisabledView;
  private View bulbEnabledView;
  private View bulbDisabledView;
  private View proEnabledView;
  private View proDisabledView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root of every lookup, so the ids are searched in the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing or the view has the wrong type; the message
    // names the field so the failing binding is easy to find.
    target.fanBtn = Utils.findRequiredViewAsType(source, R.id.fan_btn, "field 'fanBtn'", FrameLayout.class);
    target.fanBg = Utils.findRequiredViewAsType(source, R.id.fan_btn_bg, "field 'fanBg'", ImageView.class);
    // Reused for each clickable view: it is found once, cast into the activity field and then
    // given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.fan_enabled, "field 'fanEnabled' and method 'fanDisable'");
    target.fanEnabled = Utils.castView(view, R.id.fan_enabled, "field 'fanEnabled'", ImageView.class);
    fanEnabledView = view;
    // The debouncing listener drops a click that follows too closely after another, so a quick
    // double tap does not start two toggles at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fanDisable();
      }
    });
    view = Utils.findRequiredView(source, R.id.fan_disabled, "field 'fanDisabled' and method 'fanEnable'");
    target.fanDisabled = Utils.castView(view, R.id.fan_disabled, "field 'fanDisabled'", ImageView.class);
    fanDisabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fanEnable();
      }
    });
    // Bulb and pro are bound in the same order as fan: the button frame, its background, then the
    // enabled and disabled images with their click handlers.
    target.bulbBtn = Utils.findRequiredViewAsType(source, R.id.bulb_btn, "field 'bulbBtn'", FrameLayout.class);
    target.bulbBg = Utils.findRequiredViewAsType(source, R.id.bulb_btn_bg, "field 'bulbBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bulb_enabled, "field 'bulbEnabled' and method 'bulbDisable'");
    target.bulbEnabled = Utils.castView(view, R.id.bulb_enabled, "field 'bulbEnabled'", ImageView.class);
    bulbEnabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bulbDisable();
      }
    });
    view = Utils.findRequiredView(source, R.id.bulb_disabled, "field 'bulbDisabled' and method 'bulbEnable'");
    target.bulbDisabled = Utils.castView(view, R.id.bulb_disabled, "field 'bulbDisabled'", ImageView.class);
    bulbDisabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bulbEnable();
      }
    });
    target.proBtn = Utils.findRequiredViewAsType(source, R.id.pro_btn, "field 'proBtn'", FrameLayout.class);
    target.proBg = Utils.findRequiredViewAsType(source, R.id.pro_btn_bg, "field 'proBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.pro_enabled, "field 'proEnabled' and method 'proDisable'");
    target.proEnabled = Utils.castView(view, R.id.pro_enabled, "field 'proEnabled'", ImageView.class);
    proEnabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.proDisable();
      }
    });
    view = Utils.findRequiredView(source, R.id.pro_disabled, "field 'proDisabled' and method 'proEnable'");
    target.proDisabled = Utils.castView(view, R.id.pro_disabled, "field 'proDisabled'", ImageView.class);
    proDisabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.proEnable();
      }
    });
    // The two images that updateViews switches between, depending on the state of "class"; they
    // get no click handler.
    target.emptyCr = Utils.findRequiredViewAsType(source, R.id.empty_cr, "field 'emptyCr'", ImageView.class);
    target.fullCr = Utils.findRequiredViewAsType(source, R.id.full_cr, "field 'fullCr'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Throws on a second call instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fanBtn = null;
    target.fanBg = null;
    target.fanEnabled = null;
    target.fanDisabled = null;
    target.bulbBtn = null;
    target.bulbBg = null;
    target.bulbEnabled = null;
    target.bulbDisabled = null;
    target.proBtn = null;
    target.proBg = null;
    target.proEnabled = null;
    target.proDisabled = null;
    target.emptyCr = null;
    target.fullCr = null;

    // Detaching the listeners stops a later click from calling into an activity whose fields are
    // now null.
    fanEnabledView.setOnClickListener(null);
    fanEnabledView = null;
    fanDisabledView.setOnClickListener(null);
    fanDisabledView = null;
    bulbEnabledView.setOnClickListener(null);
    bulbEnabledView = null;
    bulbDisabledView.setOnClickListener(null);
    bulbDisabledView = null;
    proEnabledView.setOnClickListener(null);
    proEnabledView = null;
    proDisabledView.setOnClickListener(null);
    proDisabledView = null;
  }
}
