/*
 * Turns a yyyy-MM-dd birth date string into a whole-year age string, or returns an empty string
 * when parsing fails.
 */
package com.bellavex.lemonlove;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Helper {

    public static String BirthDateToAge(String birth_date) {
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birth_date));
        } catch (ParseException e) {
            return "";
        }
        Calendar today = Calendar.getInstance();
        // Takes the year difference, less one if this year's birthday has not come yet. For
        // example, born month 8 day 15 and checked on month 8 day 14 of a year 24 later gives 24 -
        // 1 = 23.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }
}
