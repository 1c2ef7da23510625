/*
 * Builds ViewPager pages that each show a title from the given array and a matching description
 * from a string-array resource, placed above or below the title according to the position flag.
 * instantiateItem inflates a fresh page, adds it to the pager and returns the view itself as the
 * page key, which destroyItem and isViewFromObject then use.
 */
package com.nordatec.dva.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordatec.dva.R;

public class ImagePagerAdapter2 extends PagerAdapter {

	
	private Context context;
	private String[] titles;
	private String[] descriptions;
	/**
	 * Compared case-insensitively with "top"; any other value puts the description below the
	 * title.
	 */
	private String position;
	
	
	public ImagePagerAdapter2(Context ctx, String[] descriptionTitles, int pagerDescriptions, String position) {

		this.context = ctx;
		this.titles = descriptionTitles;
		// Descriptions are indexed by page position, so the resource array needs at least as many
		// entries as the titles array.
		this.descriptions = ctx.getResources().getStringArray(pagerDescriptions);
		this.position = position;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.fragment_image_pager, null);
		
		TextView tag = (TextView) view.findViewById(R.id.viewpager_textview);
		tag.setText(titles[position]);
		
		if(this.position.equalsIgnoreCase("top")){
			TextView tag1 = (TextView) view.findViewById(R.id.pager_descriptionAboveText);
			tag1.setText(descriptions[position]);
			
			TextView tag2 = (TextView) view.findViewById(R.id.pager_descriptionBelowText);
			tag2.setVisibility(View.GONE);
		}
		else{
			TextView tag1 = (TextView) view.findViewById(R.id.pager_descriptionBelowText);
			tag1.setText(descriptions[position]);
			
			TextView tag2 = (TextView) view.findViewById(R.id.pager_descriptionAboveText);
			// The unused slot above is made INVISIBLE and keeps its space, while in the "top" case
			// the unused slot below is GONE and takes none.
			tag2.setVisibility(View.INVISIBLE);
		}
		
		
		((ViewPager) container).addView(view, 0);
		
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		((ViewPager) container).removeView((View) object);
		
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view == ((View) object);
	
	}

}
