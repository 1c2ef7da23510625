/*
 * Inflates one of two bubble layouts into this RelativeLayout, looks up its four bubble frames and
 * starts a separate animation on each while the view is being built. The layout depends on a
 * boolean read from the XML attributes, so readAttributes has to run before initViews. The
 * one-argument constructor skips readAttributes and always gets the normal layout.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nordatec.dva.R;

public class CustomBubblesAnimation extends RelativeLayout {

    private FrameLayout bubble1;
    private FrameLayout bubble2;
    private FrameLayout bubble3;
    private FrameLayout bubble4;
    private Context context;
    /**
     * Field initializers run before the constructor body, so a value set by readAttributes is not
     * reset to this false.
     */
    private boolean isSmall = false;

    public CustomBubblesAnimation(Context context) {
        super(context);
        initViews(context);
    }

    public CustomBubblesAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initViews(context);
    }

    public CustomBubblesAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initViews(context);
    }

    /**
     * Loads a new Animation instance for each bubble, so every bubble runs its own copy. The
     * bubble fields must already be set, which initViews does just before calling this.
     */
    private void startBubbleAnimations () {
        Animation topRightAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_corner_100_100);
        bubble1.startAnimation(topRightAnimation);
        Animation bottomRightAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_corner_0_100);
        bubble2.startAnimation(bottomRightAnimation);
        Animation topLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_corner_100_0);
        bubble3.startAnimation(topLeftAnimation);
        Animation bottomLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_corner_0_0);
        bubble4.startAnimation(bottomLeftAnimation);
    }

    private void initViews(Context context) {
        this.context = context;

        if (isSmall) {
            LayoutInflater.from(context).inflate(R.layout.custom_bubbles_animation_small, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.custom_bubbles_animation, this);
        }

        // Both layout files need these four ids as FrameLayouts; a missing id leaves a null field
        // and startBubbleAnimations fails on it.
        bubble1 = (FrameLayout) findViewById(R.id.img_bubble_1);
        bubble2 = (FrameLayout) findViewById(R.id.img_bubble_2);
        bubble3 = (FrameLayout) findViewById(R.id.img_bubble_3);
        bubble4 = (FrameLayout) findViewById(R.id.img_bubble_4);

        startBubbleAnimations();
    }

    // Reads the first styleable attribute, which selects the small layout.
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomBubblesAnimation, 0, 0);

        try {
            // When the attribute is absent from XML this falls back to false. The finally block
            // recycles the TypedArray even if reading throws.
            isSmall = attributes.getBoolean(0, false);

        } finally {
            attributes.recycle();
        }
    }
}
