/*
 * A login button that lays out a logo image and a label inside a ConstraintLayout, styled light or
 * dark from XML attributes, and starts MediatorActivity when tapped. A tap puts the button into a
 * loading state, where a TashieLoader replaces the logo and label. An Application-wide activity
 * lifecycle callback, registered on attach and removed on detach, restores the normal state when
 * MediatorActivity stops or is destroyed, or after a counted pause and resume sequence.
 * Construction runs in a fixed order, and attributes are read first because every later step
 * depends on the theme flag and the text.
 */
package com.dream.sports.consumer.button;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.dream.sports.consumer.R;
import com.dream.sports.consumer.Utils;
import com.dream.sports.consumer.ui.MediatorActivity;

import java.util.Objects;

public class DAuthLoginButton extends ConstraintLayout implements View.OnClickListener {
    private boolean mIsDarkTheme;
    private String mText;
    private AppCompatImageView imgView;
    private TextView textView;
    private GradientDrawable shape;
    /**
     * Stops onClick from starting MediatorActivity again while a launch is pending; only
     * setLoading changes it.
     */
    private Boolean isLoading = false;
    private ActivityResultLauncher<Intent> startForResult;
    private TashieLoader loaderView;
    /**
     * Caller-supplied listener, run by onClick after the activity has been started.
     */
    private View.OnClickListener viewClickListener;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Passing this registers the internal handler with the view. Any other listener, including
     * null, only replaces viewClickListener, so outside code can observe taps but cannot replace
     * the launch behaviour.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (l == this) {
            super.setOnClickListener(l);
        } else {
            viewClickListener = l;
        }
    }

    /**
     * Counts activity pauses seen by the lifecycle callback since the last reset;
     * onActivityResumed clears loading only when the count is exactly 2.
     */
    int pauseCount = 0;

    /**
     * Chains to the two-argument constructor with no attributes, so the button falls back to the
     * light theme and the default text.
     */
    public DAuthLoginButton(@NonNull Context context) {
        this(context, null);
    }

    public DAuthLoginButton(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0);
    }

    public DAuthLoginButton(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Taps while loading are ignored, so only one MediatorActivity is started until loading is
        // cleared.
        if (isLoading) {
            return;
        }
        setLoading(true);
        Intent intent = new Intent(getContext(), MediatorActivity.class);
        // getContext() need not be an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // The caller's listener runs after the launch and after setLoading(true), so it sees the
        // button already in the loading state.
        if (viewClickListener != null) {
            viewClickListener.onClick(v);
        }
    }

    @SuppressLint("ResourceType")
    private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Parsing comes first because the background, logo, text and colours all read mIsDarkTheme
        // or mText.
        parseAttributes(context, attributeSet, defStyleAttr);
        // ConstraintSet addresses views by id, so this layout and each child get a fixed id before
        // any constraint is built.
        setId(1145);
        initBackgroundColor();
        initButtonLogo();
        initButtonText();
        // Needs textView and imgView to exist, so it follows their creation; the loader is
        // constrained later, by setLoaderConstraint.
        setConstraint();
        initLoader();
        // Goes through the overridden setOnClickListener with this, which reaches the superclass
        // registration.
        setOnClickListener(this);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach registers a new callback object, which pairs with the unregister in
        // onDetachedFromWindow.
        addLifeCycleCallbacks();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Registered on the Application while the button is attached, so it sees every activity and
     * keeps this button referenced until the button is detached.
     */
    private void addLifeCycleCallbacks() {
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Example: if the host activity pauses when MediatorActivity opens (count 1) and
                // MediatorActivity later pauses (count 2), the next resume of any activity resets
                // the count to 0 and clears loading.
                if (pauseCount == 2) {
                    pauseCount = 0;
                    setLoading(false);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                pauseCount++;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                Log.d("PluggerDAC", "onActivityStopped: ");
                // Compares the stopped activity's local class name with this string, and hides the
                // loader on a match; onActivityDestroyed applies the same check.
                if (Objects.equals(activity.getLocalClassName(), "com.dream.sports.consumer.ui.MediatorActivity")) {
                    setLoading(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (Objects.equals(activity.getLocalClassName(), "com.dream.sports.consumer.ui.MediatorActivity")) {
                    setLoading(false);
                }
            }
        };
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void setConstraint() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // The label starts 18 pixels after the logo's end edge (connect margins are in pixels) and
        // is centred vertically by tying its top and bottom to the parent's.
        constraintSet.connect(textView.getId(), ConstraintSet.START, imgView.getId(), ConstraintSet.END, 18);
        constraintSet.connect(textView.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        constraintSet.connect(textView.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        constraintSet.applyTo(this);
    }

    private void parseAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Without XML attributes, mText stays null and mIsDarkTheme stays false; initButtonText
        // then supplies the default string.
        if (attributeSet == null) {
            return;
        }
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.ButtonStyleable,
                defStyleAttr,
                0
        );
        try {
            mText = typedArray.getString(R.styleable.ButtonStyleable_android_text);
            mIsDarkTheme = typedArray.getBoolean(R.styleable.ButtonStyleable_isDarkTheme, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading an
            // attribute throws.
            typedArray.recycle();
        }
    }

    private void initBackgroundColor() {
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        setBackground(shape);
        setBackgroundColor();
        // Only the light variant gets a 1-pixel border in the button_border colour; the dark
        // variant has just its d11_red fill.
        if (!mIsDarkTheme) {
            shape.setStroke(1, getResources().getColor(R.color.button_border));
        }
        // 4 dp is converted to pixels because GradientDrawable corner radii are given in pixels.
        shape.setCornerRadius(Utils.INSTANCE.convertDpToPixel(4f, getContext()));
    }

    @SuppressLint("ResourceType")
    private void initButtonLogo() {
        LayoutParams imgViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgView = new AppCompatImageView(getContext());
        imgView.setId(1125);
        imgView.setLayoutParams(imgViewParams);
        // The dark theme uses the plain logo drawable and the light theme uses the red one.
        int logo = mIsDarkTheme ? R.drawable.dream11_logo : R.drawable.dream11_logo_red;
        imgView.setImageResource(logo);
        // Padding is 16 dp left, 10 dp top, 8 dp right and 10 dp bottom, each converted to pixels
        // for the device density.
        imgView.setPadding(
                Utils.INSTANCE.convertDpToPixel(16f, getContext()),
                Utils.INSTANCE.convertDpToPixel(10f, getContext()),
                Utils.INSTANCE.convertDpToPixel(8f, getContext()),
                Utils.INSTANCE.convertDpToPixel(10f, getContext())
        );
        addView(imgView);
    }

    @SuppressLint("ResourceType")
    private void initButtonText() {
        // An empty text attribute is treated like a missing one and replaced by the default login
        // string.
        if (mText == null || mText.isEmpty()) {
            mText = getContext().getString(R.string.dream11_login);
        }
        LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView = new TextView(getContext());
        textView.setLayoutParams(textViewParams);
        textView.setText(mText);
        textView.setId(1120);
        int textColor = mIsDarkTheme ? android.R.color.white : android.R.color.black;
        textView.setTextColor(getResources().getColor(textColor));
        // 16 dp of right padding matches the logo's 16 dp of left padding.
        textView.setPadding(0, 0, Utils.INSTANCE.convertDpToPixel(16f, getContext()), 0);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        addView(textView);
    }

    @SuppressLint("ResourceType")
    private void initLoader() {
        LayoutParams loaderViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loaderView = new TashieLoader(getContext());
        // The loader starts GONE, so it takes no space until setLoading(true) shows it.
        loaderView.setVisibility(View.GONE);
        loaderView.setLayoutParams(loaderViewParams);
        loaderView.setId(1155);
        addView(loaderView);
    }

    private void setLoaderConstraint() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // Tying all four edges to the parent centres the loader; this runs on every
        // setLoading(true), after the loader is made visible.
        constraintSet.connect(loaderView.getId(), ConstraintSet.END, getId(), ConstraintSet.END);
        constraintSet.connect(loaderView.getId(), ConstraintSet.START, getId(), ConstraintSet.START);
        constraintSet.connect(loaderView.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        constraintSet.connect(loaderView.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        constraintSet.applyTo(this);
    }

    private void setButtonParams() {
        setBackgroundColor();
        setButtonTextColor();
    }

    private void setBackgroundColor() {
        int bgColor = mIsDarkTheme ? R.color.d11_red : android.R.color.white;
        shape.setColor(ContextCompat.getColor(getContext(), bgColor));
    }

    private void setButtonTextColor() {
        int textColor = mIsDarkTheme ? android.R.color.white : android.R.color.black;
        textView.setTextColor(getContext().getResources().getColor(textColor));
    }

    public void setEnabled(Boolean enabled) {
        setButtonParams();
    }

    public void setLoading(@NonNull Boolean loading) {
        if (loading) {
            isLoading = true;
            loaderView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the logo and label taking up space, so the button
            // keeps its size while the loader is shown.
            textView.setVisibility(View.INVISIBLE);
            imgView.setVisibility(View.INVISIBLE);
            setLoaderConstraint();
        } else {
            // Clearing the flag lets the next tap launch again; the loader goes back to GONE.
            isLoading = false;
            textView.setVisibility(View.VISIBLE);
            imgView.setVisibility(View.VISIBLE);
            loaderView.setVisibility(View.GONE);
        }
    }
}
