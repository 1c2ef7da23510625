/*
 * Describes three guided audio tools, each with a number, male and female voice recordings, a text
 * array resource and one or more image resources. fromNumber maps 1 to 3 to a constant and falls
 * back to the first for any other number. getAudioRes picks a recording by voice, while
 * getGroundingAudioRes picks one per step.
 */
package com.nordatec.dva.helpers;

import com.nordatec.dva.R;

public enum MusicTool {

	MusicAssociatedTools1(1, R.raw.controlled_breathing_male, R.raw.controlled_breathing_female, R.array.music_associated_tools_1, R.drawable.ic_controlled_breathing),
	MusicAssociatedTools2(2, R.raw.grounding_male_see, R.raw.grounding_female_see, R.array.music_associated_tools_2, R.drawable.tool_grounding_1, R.drawable.tool_grounding_2, R.drawable.tool_grounding_3),
	MusicAssociatedTools3(3, R.raw.progressive_muscle_male, R.raw.progressive_muscle_female, R.array.music_associated_tools_3, R.drawable.ic_progressive_muscle);

	private int number;
	private int textArrayRes;
	private int maleAudio;
	private int femaleAudio;
	private int[] imageResources;

	/**
	 * The trailing varargs collect the image ids, so the second constant gets a three-element
	 * array and the others get one element each.
	 */
	MusicTool(int number, int maleAudio, int femaleAudio, int textArrayRes, int...imageResources) {
		this.number = number;
		this.maleAudio = maleAudio;
		this.femaleAudio = femaleAudio;
		this.imageResources = imageResources;
		this.textArrayRes = textArrayRes;
	}

	public static MusicTool fromNumber(int number) {
		MusicTool tool;
		switch (number) {
		case 1:
			tool = MusicAssociatedTools1;
			break;
		case 2:
			tool = MusicAssociatedTools2;
			break;
		case 3:
			tool = MusicAssociatedTools3;
			break;

		default:
			tool = MusicAssociatedTools1;
			break;

		}

		return tool;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * Indices 0, 1 and 2 return the grounding see, hear and touch recordings whatever constant
	 * this is called on. Any other index returns this constant's own recording, so index 3 on the
	 * first constant gives its breathing audio.
	 */
	public int getGroundingAudioRes(int index, boolean isMale) {
		int res;
		switch (index) {
			case 0:
				res = isMale ? R.raw.grounding_male_see: R.raw.grounding_female_see;
				break;
			case 1:
				res = isMale ? R.raw.grounding_male_hear: R.raw.grounding_female_hear;
				break;
			case 2:
				res = isMale ? R.raw.grounding_male_touch: R.raw.grounding_female_touch;
				break;
			default:
				res = isMale? maleAudio: femaleAudio;
				break;
		}
		return res;
	}

	public int getAudioRes(boolean isMale) {
		return isMale ? maleAudio : femaleAudio;
	}

	/**
	 * Returns the stored array itself, so a caller that writes into it changes the array every
	 * later caller sees.
	 */
	public int[] getImageResources() {
		return imageResources;
	}

	/**
	 * Returns the same array resource for every constant.
	 */
	public int getCenterTextRes() {
		return R.array.music_center_text;
	}

	public int getTextArrayRes() {
		return textArrayRes;
	}
}
