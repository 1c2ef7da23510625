/*
 * Hosts a memory card game. A grid is filled by a MemoryGameAdapter built over a new CardMatcher,
 * and there are restart and done buttons. The adapter reports matches back through onMatch, which
 * enables the done button. startGame must be called after construction to build the deck, set the
 * text and wire the restart button; restartGame disables done and starts over with fresh decks.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.adapters.MemoryGameAdapter;
import com.nordatec.dva.model.CardMatcher;

public class MemoryToolView extends RelativeLayout  implements MemoryGameAdapter.OnMatchListener{


	
	private TextView descriptionText;
	
	private Button doneButton;
	
	private Button restartButton;
	
	private GridView cardGrid;
	
	Context context;
	
	private CardMatcher deck;
	
	public MemoryToolView(Context context) {
		super(context);

		init(context,null);
	}
	
	
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		RelativeLayout rl = (RelativeLayout)inflater.inflate(R.layout.memory_tool, this, true);
		
		restartButton = (Button)rl.findViewById(R.id.btn_restart);
		doneButton = (Button)rl.findViewById(R.id.btn_done);
		descriptionText = (TextView)rl.findViewById(R.id.description);
		cardGrid = (GridView)rl.findViewById(R.id.grid);

	}
	
	/**
	 * The adapter calls this because startGame and restartGame pass this view as its listener. It
	 * undoes the disabling done in restartGame.
	 */
	@Override
	public void onMatch() {

		doneButton.setClickable(true);
		doneButton.setEnabled(true);
	}

	public void startGame() {
		// Every call creates a new deck, so any card state held by the previous adapter is
		// discarded along with it.
		deck = new CardMatcher();

		cardGrid.setAdapter(new MemoryGameAdapter(context, deck, this));
		
		descriptionText.setText("Find the matching cards.");
		
		// Setting the listener again on each startGame replaces the previous one, so restart never
		// stacks handlers.
		restartButton.setOnClickListener(new OnClickListener() {
			/* when they press restart we simply re-create the grid..*/
			@Override
			public void onClick(View v) {
				restartGame();
			}
		});

	}
	
	public void restartGame() {
		// Done stays disabled until the new adapter reports a match through onMatch.
		doneButton.setEnabled(false);
		cardGrid.setAdapter(new MemoryGameAdapter(context, new CardMatcher(), this));
		cardGrid.invalidateViews();
		startGame();
	}
	
	
	
	
}
