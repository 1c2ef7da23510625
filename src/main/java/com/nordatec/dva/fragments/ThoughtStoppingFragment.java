/*
 * Runs a thought-stopping exercise: the user taps the empty note to type a thought in a dialog,
 * drags on the note to crumple it, then drags again to throw it away, after which a rating screen
 * opens. Views and session values live in static fields so the static touch listener, the timer
 * and the nested dialog fragment can reach them; every onViewCreated overwrites them. The tag on
 * the pinch view, "Pinch" then "Flick", selects which step the next drag performs, and
 * scheduleFlickHint switches it about 1.1 seconds after the crumple. Each step detaches the touch
 * listener so one gesture fires once.
 */
package com.nordatec.dva.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.activities.BaseActivity;
import com.nordatec.dva.activities.SubMainActivity;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.views.AutoResizeTextView;

public class ThoughtStoppingFragment extends BaseFragment {

    /**
     * Shared by all instances: a newly shown copy of this screen replaces these references, and
     * the listeners act on whichever views were assigned last.
     */
    private static AutoResizeTextView thoughtText;
    private static TextView titleText;
    private static ImageView noteAnimation;
    private static FrameLayout noteView;
    private static MediaPlayer mediaPlayer;
    private static RelativeLayout restartButton;
    /**
     * Set from the arguments in createContentView; this is the title passed in, not the text typed
     * into the dialog.
     */
    private static String thought;
    private static int sessionId;
    private static boolean isSkipped;
    private static View pinchZoomView;

    public ThoughtStoppingFragment() {

    }

    /**
     * Builds the listener attached to the note view; it captures the context and activity and
     * reads every view from the static fields.
     */
    public static View.OnTouchListener createTouchListener(final Context context, final BaseActivity activity) {
        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the note text is empty the touch is ignored and left unconsumed. With text
                // present every event is consumed, but only ACTION_MOVE acts, so any drag triggers
                // the current step; no pinch or flick shape is checked.
                boolean isValid = !TextUtils.isEmpty(thoughtText.getText());
                if (isValid) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:

                            // Hide the text
                            thoughtText.setVisibility(View.GONE);

                            // Display the animation
                            noteAnimation.setVisibility(View.VISIBLE);

                            // The tag is set to "Pinch" in onViewCreated and changed only by
                            // scheduleFlickHint, so it is never null here.
                            if (pinchZoomView.getTag().toString().equals("Flick")) {

                                // release touch listener
                                noteView.setOnTouchListener(null);

                                // Fading out the hint and flipping the note run together; the
                                // rating screen opens only when the flip ends.
                                Animation animation0 = AnimationUtils.loadAnimation(context, R.anim.animation_fade_out);
                                animation0.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        pinchZoomView.setVisibility(View.GONE);
                                    }
                                });
                                pinchZoomView.startAnimation(animation0);

                                Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.animation_flip);
                                animation1.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        playPaperSound(false, context);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The rating screen receives the static session id, title
                                        // and skipped flag, with false in the third position.
                                        BaseFragment.addFragmentAnimated(activity, RateMeFragment.newInstance(sessionId, thought, false,
                                                isSkipped), false);
                                    }
                                });
                                noteAnimation.startAnimation(animation1);
                            } else if (pinchZoomView.getTag().toString().equals("Pinch")) {
                                // Hide the pinch view
                                pinchZoomView.setVisibility(View.GONE);

                                // release touch listener
                                noteView.setOnTouchListener(null);

                                // Play the animation
                                noteAnimation.setBackgroundResource(R.drawable.animation_paper_crush);
                                ((AnimationDrawable) noteAnimation.getBackground()).start();

                                // play sounds
                                playPaperSound(true, activity);

                                // Schedule the flick hint
                                scheduleFlickHint(context, activity);
                            }
                    }
                }
                return isValid;
            }
        };
    }

    /**
     * Packs the session id, title and skipped flag into the arguments that createContentView
     * copies into the static fields.
     */
    public static ThoughtStoppingFragment newInstance(int sessionId, String thought, boolean isSkipped) {
        ThoughtStoppingFragment fragment = new ThoughtStoppingFragment();
        Bundle args = new Bundle();
        args.putInt(BundleKeys.toolIdKey, sessionId);
        args.putString(BundleKeys.toolNameKey, thought);
        args.putBoolean("IS_SKIPPED", isSkipped);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each call creates a new player and stores it in the static field that onDetach releases. If
     * MediaPlayer.create fails it returns null, and the exception then thrown by start is caught
     * and printed.
     */
    public static void playPaperSound(boolean isCrumple, Context context) {
        try {
            if (isCrumple) {
                mediaPlayer = MediaPlayer.create(context, R.raw.dva_paper_crumple_01);
                mediaPlayer.start();
            } else {
                // play paper throw
                mediaPlayer = MediaPlayer.create(context, R.raw.dva_paper_throw_03);
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 1100 ms, ignoring the 100 ms ticks, then turns the hint into the flick step: new
     * title, flick background, tag "Flick" and a fresh touch listener, since the pinch step
     * removed the old one.
     */
    public static void scheduleFlickHint(final Context context, final BaseActivity activity) {
        final CountDownTimer timer = new CountDownTimer(1100, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // Show the pinch view
                pinchZoomView.setVisibility(View.VISIBLE);

                // Change the text
                titleText.setText(R.string.thought_stopping_3);

                // Change tag
                String tag = "Flick";
                pinchZoomView.setTag(tag);

                // Set the new animation
                pinchZoomView.setBackgroundResource(R.drawable.bg_flick_right);

                // set touch listeners
                noteView.setOnTouchListener(createTouchListener(context, activity));
            }
        };
        timer.start();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_thought_stopping, container, false);

        // Get the passed in ID
        Bundle arguments = getArguments();
        // These static values feed the restart button, the rating screen and the action bar title.
        isSkipped = arguments.getBoolean("IS_SKIPPED");
        sessionId = arguments.getInt(BundleKeys.toolIdKey);
        thought = arguments.getString(BundleKeys.toolNameKey);

        // Set the actionbar title
        setActionBarTitle(thought);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // clear the original menu
        menu.clear();
        inflater.inflate(R.menu.actionbar_cancel, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        thoughtText = (AutoResizeTextView) view.findViewById(R.id.txt_thought);
        titleText = (TextView) view.findViewById(R.id.txt_title);
        noteView = (FrameLayout) view.findViewById(R.id.view_note);
        noteAnimation = (ImageView) view.findViewById(R.id.img_note_animation);
        // The note animation stays hidden until the first drag swaps the text for it.
        noteAnimation.setVisibility(View.GONE);

        restartButton = (RelativeLayout) view.findViewById(R.id.btn_restart);

        pinchZoomView = view.findViewById(R.id.view_pinch_zoom);

        // Set the default pinch tag
        pinchZoomView.setTag("Pinch");

        restartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restarting shows a new instance with the same arguments; its onViewCreated
                // rebinds the static views and resets the tag to "Pinch".
                addFragmentAnimated((BaseActivity) getActivity(), newInstance(sessionId, thought, isSkipped), false);
            }
        });

        thoughtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty note opens the dialog; once text is present the first tap removes this
                // listener, so the dialog cannot be reopened from the note.
                if (TextUtils.isEmpty(thoughtText.getText().toString())) {
                    new ThoughtDialogFragment().show(getFragmentManager(), ThoughtDialogFragment.class.getSimpleName());
                } else {
                    thoughtText.setOnClickListener(null);
                }
            }
        });
    }

    @Override
    public boolean onNextClicked() {
        return false;
    }

    @Override
    public boolean onCancelClicked() {
        ((SubMainActivity) getActivity()).finishToTools();
        // Returns true after asking the activity to finish back to the tools screen; the activity
        // must be a SubMainActivity for the cast.
        return true;
    }

    @Override
    public void onDetach() {
        // The player is null until the first sound plays, so there may be nothing to release.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDetach();
    }

    /**
     * Static so the framework can re-create it without an outer instance; it reads and writes the
     * outer class's static views.
     */
    public static class ThoughtDialogFragment extends android.support.v4.app.DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final EditText editText = new EditText(getActivity());
            // Prefills the editor with the current note text.
            editText.setText(thoughtText.getText());
            editText.setMinLines(5);
            editText.setGravity(Gravity.TOP);

            return new AlertDialog.Builder(getActivity()).setTitle(R.string.thought_stopping_dialog).setView(editText)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            String thought = editText.getText().toString();
                            // Empty input leaves the screen unchanged, so the note stays tappable
                            // and the dialog can be reopened.
                            if (!TextUtils.isEmpty(thought)) {
                                // set the touch listener
                                noteView.setOnTouchListener(createTouchListener(getContext(), (BaseActivity) getActivity()));

                                // Set the text
                                thoughtText.setText(thought);

                                // Set the display title
                                titleText.setText(R.string.thought_stopping_2);

                                // Show the pinch view
                                pinchZoomView.setVisibility(View.VISIBLE);

                                // Animate the pinch
                                Animation pinchAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_fade_in);
                                // The fade-in listener has empty callbacks; the pinch step is
                                // armed by the touch listener set above, not by the animation
                                // ending.
                                pinchAnimation.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                    }
                                });
                                pinchZoomView.startAnimation(pinchAnimation);
                            }
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        // Cancel closes the dialog without changing anything.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
        }
    }
}
