package com.nordatec.dva.helpers;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * Returns 1 only when date is strictly after start and strictly before end, all as yyyy-MM-dd
     * HH:mm:ss. Equal endpoints and unparsable input give 0.
     */
    public static int isBetween(String start, String end, String date){
        int returnBool = 0;
        SimpleDateFormat formatter =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            Date start_date = formatter.parse(start);
            Date end_Date = formatter.parse(end);
            Date current_date = formatter.parse(date);

            if( current_date.after(start_date) && current_date.before(end_Date) )
            {
                returnBool = 1; }

        }catch(ParseException e){e.printStackTrace();}

        return returnBool;
    }

    /**
     *
     * @param date is the date string to be parsed to millis format
     * @return milliseconds representation of the date
     */
    public static long parseToMillis(String date) {
        long dateAsMillis;
        // The month abbreviation and the am/pm marker are read in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy hh:mm aa");
        try
        {
            Date datetime =sdf.parse(date);
            dateAsMillis = datetime.getTime();
            System.out.println("Date in milli :: " + dateAsMillis);
        }
        catch (Exception e){
            e.printStackTrace();
            // Any failure, including null input, yields the current time, which callers cannot
            // tell apart from a parsed value.
            return Calendar.getInstance().getTimeInMillis();
        }

        return dateAsMillis;
    }

    /**
     * monthIndex is 0-based like Calendar.MONTH. It gives the full month name in the default
     * locale, matching the long month pattern in buildCalendar.
     */
    public static String getMonthName(int monthIndex) {
        DateFormatSymbols symbols = new DateFormatSymbols();
        return symbols.getMonths()[monthIndex];
    }

    public static Calendar buildCalendar(String time, int add_minutes){

        // Four or more M letters parse a full month name, as produced by getMonthName. time must
        // be HH:mm, a 24-hour hour.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMMMMMMMMMMM yyy HH:mm");
        Date dateObject;
        Calendar calendar;
        try{
            calendar = Calendar.getInstance();

            String dateString1 =String.format("%d %s %d %s",
                    calendar.get(Calendar.DAY_OF_MONTH),
                    getMonthName(calendar.get(Calendar.MONTH)),
                    calendar.get(Calendar.YEAR), time);

            dateObject = dateFormat.parse(dateString1);

            // The L suffix keeps the product in long. For example, 40000 minutes is 2,400,000,000
            // ms, which is past the int maximum.
            Date newDate = new Date(dateObject.getTime() + add_minutes * 60000L);
            calendar.setTime(newDate);
        }catch (final ParseException e) {
            e.printStackTrace();
            // On failure the current time is returned without add_minutes applied.
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    public static String[] randomCombination(){
        String[] seeing = {
                "S","C","B","S", "C","B","S", "C","B",
                "S","C","B","S", "C","B","S", "C","B",
                "S","C","B","S", "C","B","S", "C","B",
                "S","C","B","S", "C","B","S", "C","B"};
        String[] hearing = {"B", "A","P", "B", "A","P", "B", "A","P", "B", "A","P", "B", "A","P", "B", "A","P", "B", "A","P", "B", "A","P"};
        String[] touching = {
                "C","G","P","C", "G","P","C", "G","P",
                "C","G","P","C", "G","P","C", "G","P",
                "C","G","P","C", "G","P","C", "G","P",
                "C","G","P","C", "G","P"};

        Random rquotesNum, rauthorsNumb, rmoviesNum;
        rquotesNum = new Random();
        rauthorsNumb = new Random();
        rmoviesNum = new Random();
        int infS, infA, infG;
        String[] randomCombination = new String[3];


        // nextInt(n) yields 0 to n - 1, so every entry of each array can be picked.
        // seeing has 36 entries, so infS runs from 0 to 35.
        infS = rquotesNum.nextInt(seeing.length);
        infA = rauthorsNumb.nextInt(hearing.length);
        infG = rmoviesNum.nextInt(touching.length);
        Log.e("Random Numbers : ", infS+" : "+ infA +" : "+ infG);
        randomCombination[0] = seeing[infS];
        randomCombination[1] = hearing[infA];
        randomCombination[2] = touching[infG];
        return randomCombination;
    }

    /**
     * This method takes an array of String and shuffle them to form different combination
     * This method only shuffles up to the outer dimension, that is, it can't shuffle the elements
     * of a 2 dimensional array such as {{1,2}, {3, 4}}.
     * @param data The array of Strings data to be shuffled
     * @return An array of shuffled elements
     * */
    public static String[] shuffle(String[] data){
        Random randomIntGen = new Random();
        int length = data.length;

        // Swaps in place, so the caller's array is changed and the same reference is returned.
        // Arrays of length 0 or 1 are left as they are.
        for (int i = length - 1; i > 0; i--) {
            int index = randomIntGen.nextInt(i + 1);
            // Simple swap
            String temp = data[index];
            data[index] = data[i];
            data[i] = temp;
        }
        return data;
    }


    /**
     * Maps an hour of 0 to 12 and returns any other hour unchanged.
     * @param hour The hour to convert
     * @return 12 if the hour is 0, otherwise the given hour
     * */
    public static int toHour12(int hour){
        return hour == 0 ? 12 : hour;
    }

    public static String currentTimestamp(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Output is day, numeric month, year, 12-hour time and zone. Unparsable input is returned
     * unchanged.
     */
    public static String reformatDate(String timestamp){
        String newDateFormat;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("d MM yyyy hh:mm:ss z");
        Date date;
        try {
            date = sdf.parse(timestamp);
            newDateFormat = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return timestamp;
        }

        return newDateFormat;
    }
}
