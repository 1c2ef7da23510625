/*
 * Scores steps: it averages levels, maps a score to a colour band or to one of four labelled
 * results, mirrors kind-1 levels around 3, and checks whether a timestamp is more than 28 days
 * old.
 */
package com.nordatec.dva.helpers;

import com.nordatec.dva.R;
import com.nordatec.dva.model.Rating;
import com.nordatec.dva.model.Step;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RatingHelper {

    /**
     * Uses double division, so an empty list gives 0.0/0, which is NaN, rather than an exception.
     */
    public static double averageRating(ArrayList<Step> steps) {
        double total = 0;
        for (int i = 0; i < steps.size(); i++) {
            total += steps.get(i).getLevel();
        }
        return total / steps.size();
    }

    /**
     * Bands are upper-inclusive: 1.5 and below, then up to 2.5, up to 3.5, up to 4.5, and above
     * that. For example, 3.5 gives res_sur_2 and 3.51 gives res_sur_3. NaN fails every test and
     * lands in res_sur_4.
     */
    public static int ratingColorRes(double rScore) {
        return (rScore <= 1.5) ? R.color.res_sur_0
                : ((rScore > 1.5 && rScore <= 2.5) ? R.color.res_sur_1
                : ((rScore > 2.5 && rScore <= 3.5) ? R.color.res_sur_2
                : ((rScore > 3.5 && rScore <= 4.5) ? R.color.res_sur_3
                : R.color.res_sur_4)));
    }

    /**
     * Both arrays need at least four entries, indexed by band: below 3, below 3.69, below 4.29,
     * and the rest. For example, a score of 3.7 picks index 2.
     */
    public static Rating buildRatingResult(double score, String[] options,
                                           String[] notes) {
        Rating res = new Rating();
        if (score < 3) {
            res.setLabel(options[0]);
            res.setNote(notes[0]);
        } else if (score < 3.69) {
            res.setLabel(options[1]);
            res.setNote(notes[1]);
        } else if (score < 4.29) {
            res.setLabel(options[2]);
            res.setNote(notes[2]);
        } else {
            res.setLabel(options[3]);
            res.setNote(notes[3]);
        }
        return res;
    }

    /**
     * Adds 28 days to the parsed "yyyy-MM-dd HH:mm:ss" time and returns true when that moment is
     * still before now. Unparseable text gives false.
     */
    public static boolean isOlderThan28Days(String date) {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(date));
            cal.add(Calendar.DAY_OF_YEAR, 28);
            Calendar now = Calendar.getInstance();

            if (cal.before(now)) {
                result = true;
            } else {
                result = false;
            }

        } catch (ParseException e) {
            result = false;
        }
        return result;
    }

    /**
     * Mirrors kind-1 levels around 3 in place, so 5 becomes 1, 4 becomes 2, 2 becomes 4, and 3
     * stays 3. The same list object is returned, and calling this twice restores the original
     * levels.
     */
    public static ArrayList<Step> adjustRatings(ArrayList<Step> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKind() == 1) {
                if (list.get(i).getLevel() > 3) {
                    int diff = list.get(i).getLevel() - 3;
                    int num = 3;
                    list.get(i).setLevel(num - diff);
                } else if (list.get(i).getLevel() < 3) {
                    int diff = 3 - list.get(i).getLevel();
                    int num = 3;
                    list.get(i).setLevel(num + diff);
                }
            }
        }
        return list;
    }
}
