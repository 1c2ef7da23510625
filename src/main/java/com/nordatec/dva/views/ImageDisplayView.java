/*
 * Shows the image texts of an EmotionalToolTask one page at a time in a ViewPager, with an
 * indicator row, a Restart button and a button labelled Next or Done. setModel must be called
 * after construction, because it binds the pager and the Done handler, and updateIndicator reads
 * the model. Next moves the pager itself, the label becomes Done on the last page, and pressing it
 * there calls the DoneRestartListener.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.adapters.ImagePagerAdapter2;
import com.nordatec.dva.model.EmotionalToolTask;

public class ImageDisplayView extends RelativeLayout  implements ViewPager.OnPageChangeListener{

	private TextView description;
	private ViewPager pager;
	private Button restartButton, doneButton;
	private int currentPage = 0;
	private EmotionalToolTask model;
	private LinearLayout pagerIndicator;
	private Context context;
	private DoneRestartListener doneRestartListener;
	

	public ImageDisplayView(Context context) {
		super(context);
		initViews(context, null);
	}



	
	private void initViews(Context context, AttributeSet attrs) {
		this.context = context;
		// With attach set to true, inflate adds the layout to this view and returns this view, so
		// the cast to RelativeLayout holds.
		RelativeLayout view = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.generic_tool_imagedisplay, this, true);

		description = (TextView) view.findViewById(R.id.description);
		description.setTypeface(null, Typeface.BOLD);
		pager = (ViewPager) view.findViewById(R.id.pager);
		restartButton = (Button) view.findViewById(R.id.btn_restart);
		doneButton = (Button) view.findViewById(R.id.btn_done);
		pagerIndicator = (LinearLayout)view.findViewById(R.id.lnr_pager_indicator);
		// Restart goes straight to the listener; with no listener set, the click does nothing.
		restartButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(doneRestartListener != null){
					doneRestartListener.onRestart();
				}
				
			}
		});
		

	}


	



	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}




	@Override
	public void onPageSelected(int position) {
		currentPage = position;

	}




	@Override
	public void onPageScrollStateChanged(int P_State) {
		switch (P_State) {

		// 0 is the idle scroll state, so the indicator is rebuilt once a swipe settles, using the
		// page that onPageSelected recorded.
		case 0:
			this.updateIndicator(currentPage);
			break;
		default:
			break;
		}
		
	}




	/**
	 * Needs setModel first, because it reads the page count from the model. With 4 images,
	 * position 3 gives Done and positions 0 to 2 give Next.
	 */
	public void updateIndicator(int position){
		pagerIndicator.removeAllViews();
		PageIndicatorHelper.createIndicators(context, pagerIndicator, position, model.getImageText().length);
		if(position == model.getImageText().length - 1)
			doneButton.setText("Done");
		else
			doneButton.setText("Next");
		
	}


	public void setModel(EmotionalToolTask model) {
		this.model = model;
		description.setVisibility(View.GONE);
		doneButton.setText("Next");
		doneButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label set by updateIndicator or setModel is the only thing that decides
				// whether a press finishes or advances.
				if(doneButton.getText().toString().equals("Done")){
					if(doneRestartListener != null){
						doneRestartListener.onDone();
					}
				}else{
					// Jumps without scroll animation and refreshes the indicator and label
					// directly.
					currentPage =  currentPage + 1;
					pager.setCurrentItem(currentPage, false);
					updateIndicator(currentPage);
				}
	
			
			}
		});
		
		// Image texts are loaded from the string-array resource once and stored in the model, so
		// later calls reuse them.
		if(this.model.getImageText() == null){
			this.model.setImageText(context.getResources().getStringArray(this.model.getImageTextRes()));
		}
		pager.setAdapter(new ImagePagerAdapter2(context, this.model.getImageText(), this.model.getDescriptionRes(),this.model.getPosition()));
		pager.setOnPageChangeListener(this);
		// A single page hides the indicator and shows Done at once, so the first press calls
		// onDone.
		if(this.model.getImageText().length ==1){
			pagerIndicator.setVisibility(View.GONE);
			doneButton.setText("Done");
		}else{
			updateIndicator(currentPage);
		}
		
	}
	public void setOnDoneNRestartClickListener(DoneRestartListener listener){
		this.doneRestartListener = listener;
	}
}
