/*
 * Maps a tool id to the fragment that runs that tool, passing the title and, for most fragments,
 * the back-button flag. Ids 1 to 3 share one stress-management fragment, 5 and 6 a sound fragment,
 * and 7 and 8 a calendar fragment. Id 11 and any id not listed return null, so callers must handle
 * a missing fragment. Tool 10 reads and advances a stored counter on every call.
 */
package com.nordatec.dva.helpers;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.fragments.BaseFragment;
import com.nordatec.dva.fragments.CalendarEventFragment;
import com.nordatec.dva.fragments.DoneRestartFragment;
import com.nordatec.dva.fragments.HealthySleepFragment;
import com.nordatec.dva.fragments.MemoryGameFragment;
import com.nordatec.dva.fragments.SoundToolFragment;
import com.nordatec.dva.fragments.StressManagementFragment2;
import com.nordatec.dva.fragments.ThoughtStoppingFragment;
import com.nordatec.dva.model.EmotionalToolTask;

public class FragmentFactory {

	public static android.support.v4.app.Fragment createFragment(int toolId, String toolTitle, android.support.v4.app.FragmentActivity activity, boolean showBack){
		BaseFragment fragment = null;

		switch(toolId) {
			case 1:
			case 2:
			case 3:
				fragment = StressManagementFragment2.newInstance(toolId, toolTitle, showBack);
				break;

			case 4:
				fragment = ThoughtStoppingFragment.newInstance(toolId, toolTitle, showBack);
				break;

			case 5:
				fragment = SoundToolFragment.newInstance(toolId, toolTitle, showBack);
				break;
			case 6:
				fragment = SoundToolFragment.newInstance(toolId, toolTitle, showBack);
				break;

			case 7:
				// The calendar and sleep fragments take no back-button flag, and the calendar one
				// receives the activity instead.
				fragment = CalendarEventFragment.newInstance(toolId, toolTitle,activity);
				break;
			case 8:
				fragment = CalendarEventFragment.newInstance(toolId, toolTitle,activity);
				break;
			case 9:
				fragment = HealthySleepFragment.newInstance(toolId, toolTitle);
				break;
			case 10:
				// the memory game is shown when the launch counter is a positive even number
				int counter = DvaApplication.getInstance().getPreferences(activity).getToolCounter();
				// The counter is read before it is incremented. Starting values 0, 1, 2 and 3
				// therefore give done-restart, done-restart, memory game and done-restart, and the
				// result alternates after that.
				if(counter > 0 && counter % 2 == 0 ){
					// Both branches increment, so each launch of tool 10 advances the counter
					// exactly once.
					DvaApplication.getInstance().getPreferences(activity).incrementToolCounter();
					fragment = MemoryGameFragment.newInstance(toolId,toolTitle,showBack);
				} else {
					DvaApplication.getInstance().getPreferences(activity).incrementToolCounter();
					// getFirstTask refills the shared first task with a new random image-text
					// combination on every call.
					fragment = new DoneRestartFragment(EmotionalToolTask.getFirstTask(), toolTitle, showBack);
				}
				break;
			case 12:
				fragment = new DoneRestartFragment(EmotionalToolTask.getSecondTask(), toolTitle, showBack);
				break;
			case 13:
				fragment = new DoneRestartFragment(EmotionalToolTask.getThirdTask(), toolTitle, showBack);
				break;
				default:
					break;
		}
		return fragment;
	}
}
