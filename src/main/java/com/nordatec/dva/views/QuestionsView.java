/*
 * Shows a question title above an image and plays an in-out animation on the image each time
 * setView is called.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.R;

public class QuestionsView extends RelativeLayout {

    // Context
    private Context contextHolder;

    public QuestionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public QuestionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionsView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.contextHolder = context;
        LayoutInflater inflator = LayoutInflater.from(context);
        inflator.inflate(R.layout.view_questionair, this);
    }

    public void setView(String title) {
        TextView titleView = (TextView) findViewById(R.id.txt_question);
        // The null check skips the title when the layout has no such label.
        if (titleView != null) {
            titleView.setText(title);
        }

        final View img = findViewById(R.id.img_questionair);
        // A fresh animation is loaded on each call, so calling setView again restarts it on the
        // image.
        Animation hyperspaceJump = AnimationUtils.loadAnimation(getContext(), R.anim.healthysleep_in_out);
        img.startAnimation(hyperspaceJump);
    }
}
