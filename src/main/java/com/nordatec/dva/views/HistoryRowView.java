/*
 * Renders one history row: the session date as a partly bold title, its length as minutes:seconds,
 * and before and after values with colours and a result marker. setModel builds the row in one of
 * two ways. For heart-rate items an arrow icon compares the two readings. Otherwise each value is
 * coloured by its rating, and a signed difference is shown. A negative value means no reading and
 * shows "-" in grey.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.helpers.DateFormatter;
import com.nordatec.dva.model.TaskProgress;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class HistoryRowView extends RelativeLayout {

    // Views
    private TextView dateText, timeText, beforeRateText, afterRateText, resultText, beforeRateByTenText, afterRateByTenText;
    private ImageView resultImage;

    // Context
    private Context contextHolder;

    public HistoryRowView(Context context) {
        super(context);
        initView(context, null);
    }

    public HistoryRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HistoryRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch milliseconds; on any parse
     * failure, including null input, the exception is printed and 0 is returned.
     */
    private long parseTime(String date){
        long timeInMilliSec=0;
        try{
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date d = dateFormat.parse(date);
        timeInMilliSec = d.getTime();
            }catch (Exception e){
                e.printStackTrace();
            }
        return  timeInMilliSec;
    }

    private void initView(Context context, AttributeSet attrs) {
        this.contextHolder = context;
        // With attachToRoot true the returned view is this row itself, so the cast holds and the
        // lookups below search this row's children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.view_history_list_item, this, true);

        dateText = (TextView) rootView.findViewById(R.id.txt_date);
        timeText = (TextView) rootView.findViewById(R.id.txt_time);
        beforeRateText = (TextView) rootView.findViewById(R.id.txt_before_rate);
        afterRateText = (TextView) rootView.findViewById(R.id.txt_after_rate);
        beforeRateByTenText = (TextView) rootView.findViewById(R.id.txt_before_rate_by_10);
        afterRateByTenText = (TextView) rootView.findViewById(R.id.txt_after_rate_by_10);
        resultText = (TextView) rootView.findViewById(R.id.txt_result);
        resultImage = (ImageView) rootView.findViewById(R.id.img_result_improved);
    }

    public void setModel(ItemInfo actionItem) {
        if (actionItem != null) {
            // The title uses the 12-hour helper, while the length below re-parses the raw start
            // and end strings.
            String date = DateFormatter.formatDateTime12h(actionItem.getStartTime());

            // If the end time fails to parse it becomes 0, the difference turns negative and the
            // length shows "0:0".
            long end = parseTime(actionItem.getEndTime());
            long start = parseTime(actionItem.getStartTime());

            // End time minus start time. A difference of 125000 ms gives 2 minutes and 5 s, shown
            // as "02:05". Any negative difference shows "0:0".
            long diff = end-start;
            long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff) ;
            // Whole minutes are taken out first, so this keeps only the 0 to 59 leftover seconds;
            // a negative difference gives negative parts and falls to the else branch.
            long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diff-TimeUnit.MINUTES.toMillis(diffInMinutes)) ;
            if(diffInMinutes >=0 && diffInSec >=0) {
                DecimalFormat mFormat= new DecimalFormat("00");

                timeText.setText(mFormat.format(diffInMinutes) + ":" + mFormat.format(diffInSec));
            }else {
                timeText.setText("0:0");
            }
            // Result and Before After Rate Bind
            if(actionItem.isHeartRate()){
                afterRateByTenText.setVisibility(GONE);
                beforeRateByTenText.setVisibility(GONE);
                resultImage.setVisibility(VISIBLE);
                resultText.setVisibility(GONE);
                if(actionItem.getStartValue() >= 0) {
                    String beforeRateTextValue = ""+actionItem.getStartValue();

                    beforeRateText.setText(beforeRateTextValue);

                    // When the reading rose, before is blue and after is red; otherwise before is
                    // red and after is blue.
                    if (actionItem.getEndValue() > actionItem.getStartValue())
                        beforeRateText.setTextColor(contextHolder.getResources().getColor(R.color.blue_end));
                    else
                        beforeRateText.setTextColor(contextHolder.getResources().getColor(R.color.red_end));
                }else{
                    beforeRateText.setText("-");
                    beforeRateText.setTextColor(contextHolder.getResources().getColor(R.color.grey));
                }

                if(actionItem.getEndValue() >= 0) {
                    String afterRateTextValue = ""+actionItem.getEndValue();

                    afterRateText.setText(afterRateTextValue);

                    if (actionItem.getEndValue() > actionItem.getStartValue())
                        afterRateText.setTextColor(contextHolder.getResources().getColor(R.color.red_end));
                    else
                        afterRateText.setTextColor(contextHolder.getResources().getColor(R.color.blue_end));
                }else{
                    afterRateText.setText("-");
                    afterRateText.setTextColor(contextHolder.getResources().getColor(R.color.grey));
                }

                // A missing reading, or equal readings, overrides the colours above with grey and
                // shows the ic_hrm_history icon. Start 70 and end 70 take this branch, while start
                // 70 and end 82 get the up arrow.
                if(actionItem.getEndValue() < 0 || actionItem.getStartValue() < 0 || actionItem.getEndValue() == actionItem.getStartValue()){
                    afterRateText.setTextColor(contextHolder.getResources().getColor(R.color.grey));
                    beforeRateText.setTextColor(contextHolder.getResources().getColor(R.color.grey));
                    resultImage.setImageResource(R.drawable.ic_hrm_history);
                    resultText.setVisibility(GONE);
                }else {
                    if (actionItem.getEndValue() > actionItem.getStartValue())
                        resultImage.setImageResource(R.drawable.ic_arrow_up);
                    else
                        resultImage.setImageResource(R.drawable.ic_arrow_down);
                }
            }else {
                afterRateByTenText.setVisibility(VISIBLE);
                beforeRateByTenText.setVisibility(VISIBLE);
                resultImage.setVisibility(GONE);
                resultText.setVisibility(VISIBLE);

                // A negative padding pulls the compound drawable closer to the text.
                afterRateText.setCompoundDrawablePadding(-10);
                if (actionItem.getStartValue() < 0) {
                    beforeRateText.setText("-");
                    beforeRateText.setTextColor(contextHolder.getResources().getColor(R.color.grey));
                }else {
                    beforeRateText.setText("" + actionItem.getStartValue());
                    // The colour resource is chosen by TaskProgress.colorForRate from the value
                    // itself.
                    Integer beforeColor = TaskProgress.colorForRate(actionItem.getStartValue());
                    beforeRateText.setTextColor(contextHolder.getResources().getColor(beforeColor));
                }
                if (actionItem.getEndValue() < 0) {
                    afterRateText.setText("-");
                    afterRateText.setTextColor(contextHolder.getResources().getColor(R.color.grey));
                }else {
                    afterRateText.setText("" + actionItem.getEndValue());
                    Integer afterColor = TaskProgress.colorForRate(actionItem.getEndValue());
                    afterRateText.setTextColor(contextHolder.getResources().getColor(afterColor));
                }

                if (actionItem.getEndValue() < 0 || actionItem.getStartValue() < 0) {
                    resultText.setText("-");
                    resultText.setTextColor(contextHolder.getResources().getColor(R.color.grey));
                }else {
                    // Start 6 and end 4 give "-2" in green, 4 to 6 gives "+2" in red, and equal
                    // values give "0" in grey text. The sign is added by hand only for positive
                    // values, since int concatenation already writes the minus.
                    int difference = actionItem.getEndValue() - actionItem.getStartValue();
                    if (difference == 0) {
                        resultText.setText("" + difference);
                        resultText.setTextColor(contextHolder.getResources().getColor(R.color.grey_text));
                    } else if (difference > 0) {
                        resultText.setText("+" + difference);
                        resultText.setTextColor(contextHolder.getResources().getColor(R.color.red_end));
                    } else {
                        resultText.setText("" + difference);
                        resultText.setTextColor(contextHolder.getResources().getColor(R.color.green_end));
                    }
                }
            }

            // Item Title
            SpannableString spannableString = new SpannableString(date);
            try {
                // Bolds the first seven characters of the formatted date; if the string is
                // shorter, setSpan throws and the catch shows the plain date instead.
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dateText.setText(spannableString);
            } catch (Exception e) {
                dateText.setText(date);
                e.printStackTrace();
            }
        }
    }
}
