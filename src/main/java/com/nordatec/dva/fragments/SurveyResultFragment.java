/*
 * Shows the questionnaire's score with its colour, label and note, and stores the score once.
 * onCreate reads score and source from the arguments, builds the result text and writes the survey
 * row. onViewCreated then fills the views and shows a button set chosen by the source: coming from
 * "my goals" offers the performance and goals buttons, and any other source gets a next button
 * that restarts the main activity. The back key follows the same split as the next button.
 */
package com.nordatec.dva.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.activities.BaseActivity;
import com.nordatec.dva.activities.MainActivity;
import com.nordatec.dva.helpers.RatingHelper;
import com.nordatec.dva.helpers.DateUtils;
import com.nordatec.dva.model.Rating;

/**
 * Purpose: Actual results for Survey Fragment.
 */
public class SurveyResultFragment extends BaseFragment {

    //FIELDS--------------------------------------------------------------------------
    private Rating results;
    private double score;
    private TextView scoreText;
    private String source;

    private RelativeLayout performanceButton;
    private RelativeLayout goalsButton;
    private RelativeLayout nextButton;

    public SurveyResultFragment() {
    }

    /**
     * Score and source are kept in the arguments, so a re-created screen reads them back.
     */
    public SurveyResultFragment(double score, String source) {
        this.score = score;
        this.source = source;
        Bundle args = new Bundle();
        args.putDouble("SurveyScore", score);
        args.putString("SurveySource", source);
        setArguments(args);
    }

    //METHODS--------------------------------------------------------------------------

    private void openGoals() {
        // Opened from the goals button.
        showFragment(new MyGoalsFragment(),false);
    }

    @Override
    public View createContentView(LayoutInflater lf, ViewGroup vg) {
        View v = lf.inflate(R.layout.view_survey_results, vg, false);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than the fields makes a screen re-created with the
        // empty constructor show the same score.
        score = getArguments().getDouble("SurveyScore");
        source = getArguments().getString("SurveySource");
        // The result is built and the score stored before the view exists. The score row is
        // inserted when the screen is first made, not when it is re-created.
        results = RatingHelper.buildRatingResult(score,
                getResources().getStringArray(R.array.survey_ranking),
                getResources().getStringArray(R.array.survey_responses));

        if (savedInstanceState == null)
            DvaApplication.getInstance().getDatabase(getActivity()).addResilienceSurvey(score, DateUtils.currentTimestamp());

        Log.e("SURVEY RESULT", "Table has " + DvaApplication.getInstance().getDatabase(getActivity()).getResilienceSurveys().size() + " entries");

        setActionBarTitle(getResources().getString(R.string.res_survey_title));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.none_actionbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DvaApplication.getInstance().trackEvent(getActivity(),"Questionnaire", "Test Resilience", "Done");

        scoreText = (TextView) view.findViewById(R.id.survey_result_text);
        // Shown with one decimal place, so 3.46 appears as 3.5.
        scoreText.setText(String.format("%.1f", score));
        // ratingColorRes maps the score to a colour resource id, which is resolved to a colour
        // here.
        scoreText.setTextColor(getResources().getColor(RatingHelper.ratingColorRes(score)));
        ((TextView) view.findViewById(R.id.user_result_title)).setText(results.getLabel());
        ((TextView) view.findViewById(R.id.user_result_description)).setText(results.getNote());

        nextButton = (RelativeLayout) view.findViewById(R.id.next_button);
        performanceButton = (RelativeLayout) view.findViewById(R.id.performance_button);
        goalsButton = (RelativeLayout) view.findViewById(R.id.goals_button);

        if (source.equalsIgnoreCase("my goals")) {
            // INVISIBLE hides a button but keeps its space, so the layout does not shift between
            // the two button sets.
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            performanceButton.setVisibility(View.INVISIBLE);
            goalsButton.setVisibility(View.INVISIBLE);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (source.equalsIgnoreCase("my goals")) {
                    replaceFragment(SurveyResultFragment.this);
                } else {
                    // Starting MainActivity and finishing this activity ends the survey flow for
                    // sources other than "my goals".
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        performanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((BaseActivity) getActivity()).popToHome();
            }
        });

        goalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoals();
            }
        });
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
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the next button, back starts MainActivity without finishing this activity, and
        // the listener returns false so the press is not consumed.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the release of the back key acts, so one press triggers it once.
                if (event.getAction() == KeyEvent.ACTION_UP)
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (source.equalsIgnoreCase("my goals")) {
                            replaceFragment(SurveyResultFragment.this);
                        } else {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                        }
                    }
                return false;
            }
        });

    }
}
