/*
 * Holds eight fixed sleep tips, each with a number 1 to 8, a yes/no question, an explanatory text
 * and an optional action label. Callers turn a stored number into a constant with fromNumber and
 * then read the three strings through the getters. Tips 3, 5, 6, 7 and 8 carry a null action
 * label, so a caller must check for null before showing one.
 */
package com.nordatec.dva.helpers;

/**
 * This enum defines description for each sleep help tool
 */
public enum HealthySleepTool {

	/**
	 * The second argument is the question and the third is the long explanation, in the order the
	 * constructor expects.
	 */
	HealthySleepAssociatedTool1(1,
			"Do you have a regular wind-down routine?",
			"Before going to bed establish your own wind-down routine. This can include having a bath, a warm shower, listening to music or reading a book.",
			"Schedule a wind-down routine"),
	HealthySleepAssociatedTool2(2,
			"Do you have a regular sleep and wake time?",
			"If you find yourself sleeping too much during the day, you will start staying up later and your body clock will get out of sync with its natural rhythm. You can get back to a normal sleep cycle by gradually adjusting your wake time. For the first week, you set your alarm to wake up half an hour before your usual wake-up time. In the second week you set the alarm another half an hour earlier, and so on, until you are waking up at the desired time. It is harder to control when you go to sleep, but as you wake up earlier, you will become sleepy earlier. ",
			"Schedule a wake time"),
	HealthySleepAssociatedTool3(3,
			"Do you have a quiet and comfortable sleep environment?",
			"It is important that your bed is comfortable and your bedroom is dark and quiet. Reduce noise and interruption (use ear plugs), reduce light (use an eye mask), and ensure you are not too warm or too cold.",
			null),
	/**
	 * This description embeds a blank line before its closing reminder sentence, and the text is
	 * returned as written.
	 */
	HealthySleepAssociatedTool4(4,
			"Do you avoid caffeine, nicotine, alcohol and exercise three hours before bed?",
			"Caffeine, nicotine, alcohol and exercise all interfere with your body's natural sleep rhythms. Caffeine, nicotine and exercise stimulate the body, making it harder to fall asleep. Alcohol may help you get to sleep, but it interferes with the quality of your sleep. Late afternoon exercise is the perfect way to help you fall asleep at night. Aim to finish your exercise at least three hours before bedtime. \n\nSchedule a reminder to stop caffeine, nicotine, alcohol and exercise three hours before your normal bed time.",
			"Schedule a reminder"),
			HealthySleepAssociatedTool5(5,
			"Do you avoid taking naps longer than 30 minutes during the day?",
			"Short naps lasting between 10 to 30 minutes can have positive effects in prolonging alertness and reducing the chance of dangerous uncontrolled micro-sleeps. Naps longer than 45 minutes will leave you with unwanted sleep inertia and can interfere with your ability to get to sleep at night. Fifteen minute naps have been found to be beneficial, but are not ideal. The minimum recommended nap time is 10 minutes.",
			null),
	HealthySleepAssociatedTool6(6,
			"Do you only use your bed for sleeping and sex?",
			"Keep your bed for just sleep and sex. Read books and watch TV in a place away from your sleeping area.If you can't sleep because something is on your mind, get out of bed and write it on a 'to do' list so you have a reminder for the morning and can go back to sleep. If nightmares are keeping you awake, get out of bed and do something relaxing such as read a book or listen to soothing music.",
			null),
	HealthySleepAssociatedTool7(7,
			"Do you avoid using backlit electronic devices in bed?",
			"Studies show that a two hour exposure to backlit electronic devices before bed can suppress the production of melatonin in your body. Melatonin helps to regulate our internal body clock's cycle of sleep and wakefulness. It helps establish the conditions for sleep in your body. Try to avoid using backlit electronic devices such as laptops, phones or iPads before bed.",
			null),
	/**
	 * The embedded "\n\n" and "\n" breaks lay out the numbered advice only where the text is shown
	 * with line breaks.
	 */
	HealthySleepAssociatedTool8(8,
			"Do you get six to eight hours of sleep at night?",
			"The amount of sleep needed to perform optimally is between six to eight hours per night. If you are finding it difficult to get to sleep and are tossing and turning: \n\ni.    get out of bed and rest in a comfortable chair until you are tired; \n\nii.    keep a notebook next to your bed to write down any thoughts that are bothering you; or \niii.    try relaxation or meditation.",
			null);

	/**
	 * Matches the case label in fromNumber, because the lookup uses the switch and not this field.
	 */
	private int number;
	/**
	 * Like the other string fields, it is set once in the constructor and has no setter, so each
	 * constant's text is fixed.
	 */
	private String description;
	private String question;
	private String actionLabel;


	/**
	 * Passing the question and the description in the wrong order in a new constant would swap
	 * what getQuestion and getDescription return.
	 */
	HealthySleepTool(int number, String question, String description,
			String actionLabel) {
		this.number = number;
		this.question = question;
		this.description = description;
		this.actionLabel = actionLabel;
	}

	/**
	 * Numbers outside 1 to 8, including 0 and negatives, fall back to the first tip instead of
	 * failing. A ninth constant therefore needs its own case, or fromNumber returns tip 1 for it.
	 */
	public static HealthySleepTool fromNumber(int number) {
		HealthySleepTool tool;
		switch (number) {
		case 1:
			tool = HealthySleepAssociatedTool1;
			break;
		case 2:
			tool = HealthySleepAssociatedTool2;
			break;
		case 3:
			tool = HealthySleepAssociatedTool3;
			break;
		case 4:
			tool = HealthySleepAssociatedTool4;
			break;
		case 5:
			tool = HealthySleepAssociatedTool5;
			break;
		case 6:
			tool = HealthySleepAssociatedTool6;
			break;
		case 7:
			tool = HealthySleepAssociatedTool7;
			break;
		case 8:
			tool = HealthySleepAssociatedTool8;
			break;

		default:
			tool = HealthySleepAssociatedTool1;
			break;
		}

		return tool;
	}

	public String getQuestion() {
		return question;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns null for tips 3, 5, 6, 7 and 8.
	 */
	public String getActionLabel() {
		return actionLabel;
	}

}
