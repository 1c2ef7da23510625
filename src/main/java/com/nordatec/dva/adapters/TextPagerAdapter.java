/*
 * Gives a ViewPager one BubbleTextView per label, created when the pager asks for the page and
 * removed when it destroys it. The view is also the page key, so isViewFromObject is a plain
 * identity check, and the page count follows the length of the labels array.
 */
package com.nordatec.dva.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nordatec.dva.views.BubbleTextView;

public class TextPagerAdapter extends android.support.v4.view.PagerAdapter {

    private String[] labels;
    Context context;

    public TextPagerAdapter(Context context, String[] labels){
        this.context = context;
        this.labels = labels;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BubbleTextView bubbleTextView = new BubbleTextView(context);
        bubbleTextView.setText(labels[position]);
        ((ViewPager) container).addView(bubbleTextView,0);
        return bubbleTextView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((BubbleTextView) object);
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (BubbleTextView) object;
    }
}
