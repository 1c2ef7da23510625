/*
 * Shows a question and its explanation from a HealthySleepTool model, plus a schedule button
 * labelled with the model's action label. The layout is inflated at construction and filled by
 * setView.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.helpers.HealthySleepTool;

public class QuestionsNegativeAnswerView extends RelativeLayout {

    // Context
    private Context contextHolder;

    public QuestionsNegativeAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public QuestionsNegativeAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionsNegativeAnswerView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.contextHolder = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_negative_answer, this);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    /**
     * A null model leaves the inflated views as they are; the lookups expect all four ids in the
     * layout.
     */
    public void setView(HealthySleepTool activityModel) {

        // Views
        TextView questionText = (TextView) findViewById(R.id.txt_neg_question);
        TextView description = (TextView) findViewById(R.id.txt_negative_info);
        RelativeLayout scheduleButton = (RelativeLayout) findViewById(R.id.btn_negative_schedule);
        TextView scheduleTextView = (TextView)findViewById(R.id.txt_schedule);

        if (activityModel != null) {
            questionText.setText(activityModel.getQuestion());
            description.setText(activityModel.getDescription());

            // Bind Action Text
            if (TextUtils.isEmpty(activityModel.getActionLabel())) {
                scheduleButton.setVisibility(View.GONE);
            } else {
                scheduleTextView.setText(activityModel.getActionLabel());
                scheduleButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
