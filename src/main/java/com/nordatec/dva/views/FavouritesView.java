package com.nordatec.dva.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.model.TaskProgress;

import java.util.ArrayList;

/**
 * Vertical list with one green row per TaskProgress, showing its tool name.
 */
public class FavouritesView extends LinearLayout {

	private Context context;
	private FavouritesListener listener;
	private ArrayList<TaskProgress> items;
	public interface FavouritesListener{
		public void onItemClick(TaskProgress item);
		public void onItemLongClick(TaskProgress item);
	}
	
	public FavouritesView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context){
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_favourites, this);
		setOrientation(LinearLayout.VERTICAL);
	}
	public void setFavouriteListener(FavouritesListener listener){
		this.listener = listener;
	}
	/**
	 * Rows from an earlier call are removed, the heading stays; items is replaced, and every row
	 * looks its item up in the new list by index.
	 */
	public void setupView(ArrayList<TaskProgress> items){
		removeViews(1, getChildCount() - 1);
		this.items = items;
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i=0;i<items.size();i++){
			View listItem = inflater.inflate(R.layout.tools_list_item, null);
			TaskProgress item = items.get(i);
			TextView txtName = (TextView) listItem.findViewById(R.id.image_text);
			ImageView tick = (ImageView)listItem.findViewById(R.id.tick);
			tick.setImageResource(R.drawable.arrow_left);
			txtName.setText(item.getToolName());
			txtName.setTextColor(Color.WHITE);
			// The row's index as text; both handlers parse it back to find the item in items.
			listItem.setTag(""+i);
			listItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if(listener != null){
							listener.onItemClick(FavouritesView.this.items.get(Integer.parseInt(v.getTag()
									.toString())));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				
				}
			});
			RelativeLayout r = (RelativeLayout) listItem.findViewById(R.id.rel_list_item);
			r.setBackgroundResource(R.drawable.color_green);
			addView(listItem);

			
			listItem.setOnLongClickListener(new OnLongClickListener() {
			
				@Override
				public boolean onLongClick(View v) {
					
					try {
						if(listener != null){
							listener.onItemLongClick(FavouritesView.this.items.
									get(Integer.parseInt(v.getTag().toString())));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Returning true consumes the long press, so the release does not also
					// deliver onItemClick for the same row.
					return true;
				}
			});
		}
	}
}
