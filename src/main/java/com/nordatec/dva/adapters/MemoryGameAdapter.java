/*
 * Runs a card-matching grid backed by CardMatcher. getView builds one Button per card, tags it
 * with the card's value and uses its position as its id, and every click goes to onCardSelected.
 * firstSelected and secondSelected hold the cards that are face up between clicks. A pair that
 * does not match is turned back after one second; a pair that matches is marked, made unclickable
 * and cleared. OnMatchListener is called when CardMatcher reports the game finished.
 */
package com.nordatec.dva.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.nordatec.dva.R;
import com.nordatec.dva.model.CardMatcher;

public class MemoryGameAdapter extends BaseAdapter {

    private Context context;
    private CardMatcher game;
    /**
     * null means the slot is empty. While both slots are set, onCardSelected matches neither
     * branch, so further taps do nothing until the selection is reset.
     */
    private Button firstSelected;
    private Button secondSelected;
    private OnMatchListener listener;

    public MemoryGameAdapter(Context context, CardMatcher game, OnMatchListener listener){
        this.context = context;
        this.game = game;
        this.listener = listener;
    }

    private Button markMatched(Button selected) {
        selected.setBackgroundResource(R.drawable.custom_matched_memory_button);
        selected.setClickable(false);
        return selected;
    }

    /**
     * The selected argument is replaced straight away. The result is the tapped view cast to a
     * Button, showing its tag text on the highlight background.
     */
    private Button revealCard(Button selected, View view, int highlightResId) {
        selected = (Button) view;
        shrinkToMiddle(selected);
        selected.setText(view.getTag().toString());
        selected.setBackgroundResource(highlightResId);
        return selected;
    }

    private void resetSelection() {
        firstSelected = null;
        secondSelected = null;
    }

    private Button hideCard(Button selected) {
        growFromMiddle(selected);
        selected.setBackgroundResource(R.drawable.custom_button_memory_grid);
        selected.setText("");
        return selected;
    }

    private void shrinkToMiddle(Button selected) {
        selected.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle));
    }

    private void growFromMiddle(Button selected) {
        selected.startAnimation(AnimationUtils.loadAnimation(context, R.anim.grow_from_middle));
    }

    public String getCardValue(int position) {
        return game.getCards()[position];
    }

    public void onCardSelected(final View imageView){
        if(firstSelected == null){
            firstSelected = revealCard(firstSelected, imageView, R.drawable.memory_active_card);
            growFromMiddle(firstSelected);
        }else if(secondSelected == null && firstSelected != null){
            // Card ids are grid positions, so tapping the card that is already open is ignored.
            if(imageView.getId() != firstSelected.getId()){
                secondSelected = revealCard(secondSelected, imageView, R.drawable.memory_active_card);
                growFromMiddle(secondSelected);

                System.out.println("" + firstSelected.getId() + secondSelected.getId());

                // checkMatch compares the two cards' tag strings. On a mismatch both cards stay
                // face up for 1000 ms, and the selection is cleared only inside the delayed
                // runnable, so taps during that second are ignored.
                if(firstSelected.getId() == secondSelected.getId() || !game.checkMatch(firstSelected.getTag().toString(), secondSelected.getTag().toString())){
                    // The Handler is bound to the thread that handles the click, so the delayed
                    // runnable changes the views on that same thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            firstSelected = hideCard(firstSelected);
                            shrinkToMiddle(firstSelected);

                            firstSelected = hideCard(secondSelected);
                            shrinkToMiddle(secondSelected);

                            resetSelection();
                        }
                    },1000);
                }else{
                    // checkMatch has already run in the condition above, so CardMatcher has seen
                    // this pair before isFinished is asked.
                    if(game.isFinished()){
                        listener.onMatch();
                    }
                    firstSelected = markMatched(firstSelected);
                    secondSelected = markMatched(secondSelected);

                    resetSelection();
                }
            }else{
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return game.getCards().length;
    }

    @Override
    public Object getItem(int position) {
        return getCardValue(position);
    }

    @Override
    public long getItemId(int position) {
        // Every card reports id 0, so cards are told apart only by their Button ids, which are
        // their positions.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new Button is built on every call and convertView is ignored, so a rebuilt cell starts
        // face down on the grid background.
        Button selected = new Button(context);
        selected.setId(position);

        int grid_size = 5;
        // Each cell is the parent's size divided by 5. For example, a 1000 by 1500 pixel grid
        // gives 200 by 300 pixel cards. Before the parent is laid out, both sizes are 0.
        selected.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth()/grid_size, parent.getHeight()/grid_size));

        selected.setPadding(8,8,8,8);
        selected.setTextSize(50);
        selected.setTextColor(Color.WHITE);
        selected.setTypeface(null, Typeface.BOLD);
        selected.setBackgroundResource(R.drawable.custom_button_memory_grid);

        selected.setTag(game.getCards()[position]);
        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardSelected(v);
            }
        });

        return selected;
    }

    public interface OnMatchListener{
        void onMatch();
    }
}
