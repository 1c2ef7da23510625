package com.nordatec.dva.graphs;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;
import com.nordatec.dva.R;
import com.nordatec.dva.helpers.DateFormatter;
import com.nordatec.dva.helpers.RatingHelper;

public class ChartMarkerView extends MarkerView {

    private TextView contentView;
    private TextView dateView;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context  Context of the calling activity
     * @param layoutResource  Resource for custom layout
     */
    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        // Both ids must exist in layoutResource; otherwise these fields are null and the first
        // setText throws.
        contentView = (TextView) findViewById(R.id.tvContent);
        dateView  = (TextView) findViewById(R.id.txt_date);
    }

    @Override
    public void refreshContent(Entry e, int dataSetIndex) {

        float y = e.getVal();

        // One decimal in the default locale plus a line separator. For example, 3.46 becomes "3.5"
        // followed by a newline.
        String content = String.format("%.1f%n", y);

        dateView.setText(DateFormatter.formatSlashDate(e.getData().toString()));
        contentView.setText(content);
        contentView.setTextColor(getResources().getColor(RatingHelper.ratingColorRes(y)));
    }
}
