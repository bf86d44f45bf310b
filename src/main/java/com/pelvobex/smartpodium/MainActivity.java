package com.pelvobex.smartpodium;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.Animatable2Compat;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Map;

/**
 * Screen with three toggle buttons (fan, bulb, pro). Each is a FrameLayout holding an "enabled"
 * image and a "disabled" image. The visible image shows the state, and tapping it flips the state.
 */
public class MainActivity extends AppCompatActivity {
    @BindView(R.id.fan_btn) public FrameLayout fanBtn;
    @BindView(R.id.fan_btn_bg) public ImageView fanBg;
    @BindView(R.id.fan_enabled) public ImageView fanEnabled;
    @BindView(R.id.fan_disabled) public ImageView fanDisabled;
    @BindView(R.id.bulb_btn) public FrameLayout bulbBtn;
    @BindView(R.id.bulb_btn_bg) public ImageView bulbBg;
    @BindView(R.id.bulb_enabled) public ImageView bulbEnabled;
    @BindView(R.id.bulb_disabled) public ImageView bulbDisabled;
    @BindView(R.id.pro_btn) public FrameLayout proBtn;
    @BindView(R.id.pro_btn_bg) public ImageView proBg;
    @BindView(R.id.pro_enabled) public ImageView proEnabled;
    @BindView(R.id.pro_disabled) public ImageView proDisabled;
    @BindView(R.id.empty_cr) public ImageView emptyCr;
    @BindView(R.id.full_cr) public ImageView fullCr;

    /**
     * Replaced on every showLoader call, which first dismisses the one it replaces. Timer callbacks
     * dismiss whichever dialog is in this field when they run, not necessarily the one their
     * caller created.
     */
    private Dialog dialog;
    /** Runs the timers, so that onDestroy can remove the ones still pending. */
    private final Handler handler = new Handler();
    /**
     * Set by update() and cleared when its 1500 ms timer fires. The 300 ms timer shows the
     * "Updating..." loader only while this is still set.
     */
    private boolean isUpdateOngoing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        refresh();
    }

    /**
     * Shows a non-cancelable loader and dismisses it after 1500 ms. Meanwhile a new StateFetcher
     * reads the states, which updateViews shows; a failed read is shown in a toast.
     */
    private void refresh() {
        showLoader("Loading...");
        new StateFetcher().fetchAll(this).addOnCompletedListener(new StateFetcher.OnCompletedListener() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccessOfAll(Map<String, Boolean> idStateMap) {
                updateViews(idStateMap);
            }
        });

        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field at run time, so if another loader was shown within the
                        // 1500 ms, that newer one is the one dismissed.
                        dialog.dismiss();
                    }
                },1500);
    }

    /**
     * Applies a state map with update=false, so the views change without starting another update.
     * The keys "class", "fan", "bulb" and "pro" must all be present, because unboxing a missing
     * Boolean throws NullPointerException.
     */
    private void updateViews(Map<String, Boolean> idStateMap) {
        dialog.dismiss();
        // When "class" is true, the full image is shown and the empty one is hidden.
        if(idStateMap.get("class")) {
            emptyCr.setVisibility(View.GONE);
            fullCr.setVisibility(View.VISIBLE);
        } else {
            emptyCr.setVisibility(View.VISIBLE);
            fullCr.setVisibility(View.GONE);
        }
        if(idStateMap.get("fan"))
            enable("fan", fanBtn, fanEnabled, fanDisabled, false);
        else
            disable("fan", fanBtn, fanEnabled, fanDisabled, false);
        if(idStateMap.get("bulb"))
            enable("bulb", bulbBtn, bulbEnabled, bulbDisabled, false);
        else
            disable("bulb", bulbBtn, bulbEnabled, bulbDisabled, false);
        if(idStateMap.get("pro"))
            enable("pro", proBtn, proEnabled, proDisabled, false);
        else
            disable("pro", proBtn, proEnabled, proDisabled, false);
    }

    private void showLoader(String message) {
        // Not cancelable, so the back key can't close it. Only the timers in refresh() and
        // update(), updateViews, the next showLoader and onDestroy dismiss it.
        if(dialog != null)
            dialog.dismiss();
        dialog = new Dialog(this, R.style.loader);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // R.id.message exists only after setContentView has inflated the loader layout into the
        // dialog.
        TextView msgView = dialog.findViewById(R.id.message);
        msgView.setText(message);
    }

    /**
     * The disabled image turns the device on, and the enabled image turns it off.
     */
    @OnClick(R.id.fan_disabled)
    public void fanEnable() {
        enable("fan", fanBtn, fanEnabled, fanDisabled, true);
    }

    @OnClick(R.id.fan_enabled)
    public void fanDisable() {
        disable("fan", fanBtn, fanEnabled, fanDisabled, true);
    }

    @OnClick(R.id.bulb_disabled)
    public void bulbEnable() {
        enable("bulb", bulbBtn, bulbEnabled, bulbDisabled, true);
    }

    @OnClick(R.id.bulb_enabled)
    public void bulbDisable() {
        disable("bulb", bulbBtn, bulbEnabled, bulbDisabled, true);
    }

    @OnClick(R.id.pro_disabled)
    public void proEnable() {
        enable("pro", proBtn, proEnabled, proDisabled, true);
    }

    @OnClick(R.id.pro_enabled)
    public void proDisable() {
        disable("pro", proBtn, proEnabled, proDisabled, true);
    }

    /**
     * Fades btnEnabled in over btnDisabled with a press animation. update=true also starts
     * update() with state "1". update=false changes only the views.
     */
    private void enable(String id, final FrameLayout btn, final ImageView btnEnabled, ImageView btnDisabled, boolean update) {
        if(update)
            update(id, "1", btn, btnEnabled, btnDisabled);
        // Shrinks to 90% around the center in 100 ms, then the listener scales it back to 100% in
        // 200 ms, 300 ms in total.
        Animation anim = new ScaleAnimation(
                1f, .9f, // Start and end values for the X axis scaling
                1f, .9f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(100);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation anim = new ScaleAnimation(
                        .9f, 1f, // Start and end values for the X axis scaling
                        .9f, 1f, // Start and end values for the Y axis scaling
                        Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                        Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
                anim.setFillAfter(true); // Needed to keep the result of the animation
                anim.setDuration(200);
                btn.startAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        btn.startAnimation(anim);
        // Starts fully transparent so the fade below runs from 0 to 1.
        btnEnabled.setAlpha(0f);
        btnEnabled.setVisibility(View.VISIBLE);
        // Only "fan" and "bulb" get an animated drawable. "pro" keeps whatever image btnEnabled
        // already has.
        switch (id) {
            case "fan":
                final AnimatedVectorDrawableCompat fanDrawable = AnimatedVectorDrawableCompat.create(this, R.drawable.fan_avd);
                btnEnabled.setImageDrawable(fanDrawable);
                fanDrawable.start();
                // Restarting from onAnimationEnd loops the drawable with no end.
                fanDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        fanDrawable.start();
                    }
                });
                break;
            case "bulb":
                final AnimatedVectorDrawableCompat bulbDrawable = AnimatedVectorDrawableCompat.create(this, R.drawable.bulb_avd);
                btnEnabled.setImageDrawable(bulbDrawable);
                bulbDrawable.start();
                bulbDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        bulbDrawable.start();
                    }
                });
                break;
        }
        // btnEnabled becomes clickable only when the 300 ms fade ends. btnDisabled is disabled at
        // once, below.
        btnEnabled.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btnEnabled.setEnabled(true);
            }
        });
        btnDisabled.setEnabled(false);
    }

    /**
     * Reverse of enable: fades btnEnabled out and then hides it. update=true starts update() with
     * state "0".
     */
    private void disable(String id, final FrameLayout btn, final ImageView btnEnabled, final ImageView btnDisabled, boolean update) {
        if(update)
            update(id, "0",btn, btnEnabled, btnDisabled);
        Animation anim = new ScaleAnimation(
                1f, .9f, // Start and end values for the X axis scaling
                1f, .9f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(100);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation anim = new ScaleAnimation(
                        .9f, 1f, // Start and end values for the X axis scaling
                        .9f, 1f, // Start and end values for the Y axis scaling
                        Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                        Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
                anim.setFillAfter(true); // Needed to keep the result of the animation
                anim.setDuration(200);
                btn.startAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        btn.startAnimation(anim);
        // btnEnabled is set to GONE, and btnDisabled becomes clickable, only after the 300 ms fade
        // ends.
        btnEnabled.animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                btnEnabled.setVisibility(View.GONE);
                btnDisabled.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Timer-driven update. At 300 ms the "Updating..." loader appears if the flag is still set. At
     * 1500 ms the flag is cleared, the loader is dismissed and a success toast is shown.
     */
    private void update(String id, String state, FrameLayout btn, ImageView btnEnabled, ImageView btnDisabled) {
        isUpdateOngoing = true;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(isUpdateOngoing)
                    showLoader("Updating...");
            }
        }, 300);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                isUpdateOngoing = false;
                // Guards against the case where no loader has been created yet.
                if(dialog != null)
                    dialog.dismiss();
                Toast.makeText(MainActivity.this, "Updated Successfully!", Toast.LENGTH_SHORT).show();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if(dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Re-runs the loader. The selection is still passed on to super afterwards.
        if (id == R.id.refresh) {
            refresh();
        }

        return super.onOptionsItemSelected(item);
    }
}
