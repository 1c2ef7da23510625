/*
 * Runs a paged questionnaire in which one seek bar sets the level of whichever question is on
 * screen, storing that level in each Step. Changing page moves the bar to that page's stored
 * level, and moving the bar writes back to the current page, so the two stay in step. The next
 * holder advances one page until the last, where it becomes Finish, averages the adjusted levels
 * and opens the result screen with the source. Back steps one page back until the first page, and
 * cancel leaves either to the goals flow or to the menu, depending on the source.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.adapters.QuestionPagerAdapter;
import com.nordatec.dva.helpers.RatingHelper;
import com.nordatec.dva.model.Step;

import java.util.ArrayList;

public class SurveyFragment2 extends BaseFragment implements ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener {

    ArrayList<Step> questions;
    ViewPager pager;
    RelativeLayout nextHolder;
    /**
     * Kept so onPageSelected can restore the advancing listener after the Finish listener has
     * replaced it.
     */
    View.OnClickListener nextListener;
    TextView valueText, finishText;
    SeekBar seekBar;
    ArrayList<Integer> answers;
    int currentValue;
    String source;

    public SurveyFragment2() {
    }

    /**
     * source decides where cancel and the result screen lead. "my goals" is matched ignoring case.
     * It is kept in the arguments too, so a re-created screen reads it back.
     */
    public SurveyFragment2(String source) {
        this.source = source;
        Bundle args = new Bundle();
        args.putString("SurveySource", source);
        setArguments(args);
    }

    @Override
    public View createContentView(LayoutInflater lf, ViewGroup vg) {
        // The source is read from the arguments, not the field, so it survives re-creation through
        // the empty constructor.
        source = getArguments().getString("SurveySource");
        View v = lf.inflate(R.layout.fragment_res_survey, vg, false);
        // load the questions in
        questions = Step.createSteps(getResources().getStringArray(R.array.question_array));
        answers = new ArrayList<Integer>();
        setActionBarTitle(getString(R.string.res_survey_title));
        return v;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

        // On this callback the bar shows the page's stored level (3 until it is answered).
        // setProgress fires onProgressChanged when the value changes, which writes that same level
        // back into the current question.
        valueText.setText(String.format("%d", questions.get(i).getLevel()));
        // The bar is zero-based while levels start at 1, so a level of 3 sets progress 2.
        seekBar.setProgress(questions.get(i).getLevel() - 1);
        // On the last index the next button is replaced by one that averages the adjusted ratings
        // and opens the result; on any other it moves one page on again.
        if (i != questions.size() - 1) {
            finishText.setText("Next");
            nextHolder.setOnClickListener(nextListener);
        } else {
            finishText.setText("Finish");

            // A new listener is attached on each visit to the last page and stays until another
            // page is selected.
            nextHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Step> list = RatingHelper.adjustRatings(questions);
                    double rating = RatingHelper.averageRating(list);
                    showFragment(new SurveyResultFragment(rating, source), false);

                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.actionbar_cancel, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DvaApplication.getInstance().trackEvent(getActivity(),"Questionnaire", "Test Resilience", "Started");

        pager = (ViewPager) view.findViewById(R.id.view_survey_pager);
        pager.setAdapter(new QuestionPagerAdapter(questions, getActivity().getApplicationContext()));
        pager.setOnPageChangeListener(this);
        nextHolder = (RelativeLayout) view.findViewById(R.id.holder_begin_tool);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
        seekBar.setOnSeekBarChangeListener(this);
        valueText = (TextView) view.findViewById(R.id.txt_value);
        // Matches the default level of 3 that an unanswered page shows.
        valueText.setText("3");
        nextHolder.setClickable(true);
        // The assignment stores the advancing listener in the field while it is attached.
        nextHolder.setOnClickListener(nextListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });

        // Found inside the holder, so this label switches between Next and Finish along with the
        // holder's role.
        finishText = (TextView) nextHolder.findViewById(R.id.txt_tool_rate);
    }

    @Override
    public boolean isHomeEnabled() {
        return false;
    }

    @Override
    public boolean onNextClicked() {
        return false;
    }

    @Override
    public boolean onCancelClicked() {
        // Flag 1 pops inclusively, so every entry up to and including the SurveyFragment one is
        // removed.
        if (source.equalsIgnoreCase("my goals")) {
            getFragmentManager().popBackStack(SurveyFragment.class.getSimpleName(), 1);
        } else {
            showFragment(new MenuFragment(), false);
        }

        // Returning true marks cancel as handled for both routes.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Progress is zero-based, so progress 0 shows 1 and progress 4 shows 5.
        valueText.setText(String.format("%d", i + 1));
        currentValue = i + 1;

        // The guard covers bar changes before the questions have been loaded.
        if (questions == null || questions.isEmpty()) {
            return;
        }

        // The level goes to the page currently on screen, so this relies on the pager already
        // existing.
        questions.get(pager.getCurrentItem()).setLevel(currentValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The view has to be focusable and focused to receive the back key through this listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, final int keyCode, final KeyEvent event) {

                // Only the release of back is handled; on the first page this returns false, which
                // lets normal back handling run.
                if (event.getAction() == KeyEvent.ACTION_UP)
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (pager != null) {
                            if (pager.getAdapter() != null && pager.getCurrentItem() > 0) {
                                int index = pager.getCurrentItem() - 1;
                                // The level is read before the page changes.
                                int level = questions != null && !questions.isEmpty() ? questions.get(index).getLevel() : 0;
                                pager.setCurrentItem(index);
                                if (questions != null && !questions.isEmpty()) {
                                    seekBar.setProgress(level - 1);
                                }
                                // Returning true consumes the press, so the screen is not left
                                // while earlier pages remain.
                                return true;
                            }
                        }
                    }
                return false;
            }
        });
    }
}
