package com.privorix.development.utilities.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtilities {
    /**
     * Gets the current time as a string<br>
     * @return
     */
    public static String getTime() {
        return getTime("MM/dd/yyyy HH:mm");
    } /* End getTime() */

    /**
     * Gets the current time as a string in the specified format<br>
     * Please use the following formatting:<br><br>
     * "MM/dd/yyyy HH:mm"<br>
     * "dd-MMM-yyyy HH:mm"<br>
     * "dd-MMM-yyyy HH:mm:ss"<br>
     * @param format
     * @return
     */
    public static String getTime(String format) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(Calendar.getInstance().getTime());

    } /* End getTime() */


    /**
     * Returns the number of minutes that has elapsed from the time given
     * in the cal to the current time.
     *
     * @param cal
     * @return
     */
    public static int getMinutesTillNow(GregorianCalendar cal) {
        int x = 1000 * 60;
        Calendar now = GregorianCalendar.getInstance();
        // The millisecond difference is a long; dividing before the int cast truncates toward
        // zero, and a future cal gives a negative count.
        int total = (int)((now.getTime().getTime() - cal.getTime().getTime()) / x);
        return total;
    } /* End getMinutesTillNow() */



    /**
     * Returns the number of hours that has elapsed from the time given
     * in the cal to the current time.
     *
     * @param cal
     * @return
     */
    public static int getHoursTillNow(GregorianCalendar cal) {
        int x = 1000 * 60 * 60;
        Calendar now = GregorianCalendar.getInstance();
        int total = (int)((now.getTime().getTime() - cal.getTime().getTime()) / x);
        return total;
    } /* End getHoursTillNow() */

    /**
     * Returns the number of days that has elapsed from the time given
     * in the cal to the current time.
     *
     * @param cal
     * @return
     */
    public static int getDaysTillNow(GregorianCalendar cal) {
        // 86,400,000 still fits in an int; days are fixed 24-hour spans, so a daylight-saving day
        // can count short.
        int x = 1000 * 60 * 60 * 24;
        Calendar now = GregorianCalendar.getInstance();
        int total = (int)((now.getTime().getTime() - cal.getTime().getTime()) / x);
        return total;
    } /* End getDaysTillNow() */

    /**
     * Gets the total number of minutes between the calendars
     *
     * @param start
     * @param end
     * @return
     */
    public static int getTotalMinutes(GregorianCalendar start, GregorianCalendar end) {
        int x = 1000 * 60;
        int total = (int)((end.getTime().getTime() - start.getTime().getTime()) / x);
        return total;
    } /* End getTotalMinutes() */

    /**
     * Gets the total number of hours between the calendars
     *
     * @param start
     * @param end
     * @return
     */
    public static int getTotalHours(GregorianCalendar start, GregorianCalendar end) {
        int x = 1000 * 60 * 60;
        int total = (int)((end.getTime().getTime() - start.getTime().getTime()) / x);
        return total;
    } /* End getTotalHours() */

    /**
     * Gets the total number of days between the calendars
     *
     * @param start
     * @param end
     * @return
     */
    public static int getTotalDays(GregorianCalendar start, GregorianCalendar end) {
        int x = 1000 * 60 * 60 * 24;
        int total = (int)((end.getTime().getTime() - start.getTime().getTime()) / x);
        return total;
    } /* End getTotalDays() */



    /**
     * Get the current time in the following format: hour:minute:second.millisecond,
     * where the hour is on the 12-hour clock.
     * @return
     */
    public static String getTimeStamp() {
        Calendar now = Calendar.getInstance();
        // HOUR is the 12-hour field and nothing is zero-padded, e.g. 2:05:03.007 prints as
        // "2:5:3.7".
        return (now.get(Calendar.HOUR) + ":" +
                now.get(Calendar.MINUTE) + ":" +
                now.get(Calendar.SECOND) + "." + now.get(Calendar.MILLISECOND));

    } /* End getTimeStamp() */


    /**
     * Gets the total number of hours contained in the number of days
     *
     * @param numberOfDays
     * @return
     */
    public static int getTotalHours(int numberOfDays) {
        // No overflow guard: getTotalSeconds exceeds int range beyond about 24,855 days.
        return (24 * numberOfDays);
    } /* End getTotalHours() */

    /**
     * Gets the total number of minutes contained in the number of days
     *
     * @param numberOfDays
     * @return
     */
    public static int getTotalMinutes(int numberOfDays){
        return (getTotalHours(numberOfDays) * 60);
    }/* End getTotalMinutes() */


    public static int getTotalSeconds(int numberOfDays){
        return (getTotalMinutes(numberOfDays) * 60);
    }/* End getTotalSeconds() */


    /**
     * Gets the elapsed time between the startDate and current time, in milliseconds
     *
     * @param startDate The date from which to start the difference
     * @return the elapsed time between the startDate and current time, in milliseconds
     */
    public static long ElapsedMillis( Calendar startDate ){

        //-- now, give me the amount of milliseconds between now and then
        Calendar endDate   = Calendar.getInstance();
        Date d1 = startDate.getTime();
        Date d2 = endDate.getTime();
        long l1 = d1.getTime();
        long l2 = d2.getTime();

        long diff = l2 - l1;

        return diff;

    }/* End ElapsedMillis() */


    /**
     * Use this method to compare a date with today!<br>
     * This is a precise comparison<br><br>
     *
     * RETURNS<br>
     *       -1 = Date in the Past<br>
     *        0 = The dates are equal to the millisecond!<br>
     *        1 = Provided aDate is after the present date<br>
     *
     *
     * @param aDate - a Date
     * @return an int for Date comparison
     */
    public static int compareDate( Date aDate ){
        return compareDate(aDate, false, 0);
    }/* End compareDate() */

    /**
     * Use this method to compare a date with today!<br>
     * This is possibly an imprecise comparison if dateOnly is set to true.<br><br>
     *
     * RETURNS<br>
     *       -1 = Date in the Past<br>
     *        0 = The dates are equal (to the millisecond if dateOnly is set to false)! <br>
     *        1 = Provided aDate is after the present date<br>
     *
     *
     * @param aDate - a Date<br>
     * @param dateOnly<br>
     *
     * --If dateOnly is set to true, then ignore the time factor when comparing aDate.<br>
     * --If dateOnly is not set to true, then exactly use the time factor when comparing aDate.
     *
     * @return an int for Date comparison
     */
    public static int compareDate( Date aDate, boolean dateOnly ){
        return compareDate(aDate, dateOnly, 0);
    }/* End compareDate() */


    /**
     * Use this method to compare a date with today!<br>
     * This is possibly an imprecise comparison if dateOnly is set to true.<br><br>
     *
     * RETURNS<br>
     *       -1 = Date in the Past<br>
     *        0 = The dates are equal (to the millisecond if dateOnly is set to false)! <br>
     *        1 = Provided aDate is after the present date<br>
     *
     * Example uses:  If you want to see if a date is currently in the past,
     *                then use this method with:<br>
     *                        Date aDate = a test value<br>
     *                        int allowance = 0<br>
     * Example uses:  If you want to see if a date *or* is one day in the future,
     *                then use this method with:<br>
     *                        Date aDate = a test value<br>
     *                        int allowance = 1<br>
     *
     * @param aDate - a Date<br>
     * @param dateOnly<br>
     *         --If dateOnly is true, then ignore the time factor when comparing aDate.<br>
     *         --If dateOnly is not true, then exactly use the time factor when comparing aDate.
     *
     * @param allowance - Indicates how much a time allowance we should allot
     * --E.g., if 1 is set, then today and tommorow are accepted values<br>
     * --E.g., if 0 is set, then today is only acceptable if today is earlier than current day!
     *
     *
     * @return an int for Date comparison
     */
    public static int compareDate( Date aDate, boolean dateOnly, int allowance ){

            Calendar nowCal = Calendar.getInstance();
            Calendar myDate = Calendar.getInstance();

            myDate.setTime(aDate);
            if (dateOnly) {
                // Copies the current time of day onto the given date so only the calendar day
                // decides the comparison.
                copyCalendarTime(nowCal, myDate);
            }

            // Shifting now forward by allowance days means a date up to that many days ahead still
            // compares as not after now.
            nowCal.add(Calendar.DATE, allowance);

            Date now = nowCal.getTime();
            Date myNewDate = myDate.getTime();

            // Date.compareTo returns -1, 0 or 1, which matches the documented contract.
            return myNewDate.compareTo(now);
        } /* End compareDate() */



/**
* Copies the time of day fields from fromCalendar onto toCalendar.
*/
public static void copyCalendarTime(Calendar toCalendar, Calendar fromCalendar){
    toCalendar.set(Calendar.HOUR_OF_DAY, fromCalendar.get(Calendar.HOUR_OF_DAY));
    toCalendar.set(Calendar.MINUTE, fromCalendar.get(Calendar.MINUTE));
    toCalendar.set(Calendar.SECOND, fromCalendar.get(Calendar.SECOND));
    toCalendar.set(Calendar.MILLISECOND, fromCalendar.get(Calendar.MILLISECOND));

} /* End copyCalendarTime() */


/**
 * Converts the dateString to a date type object using the formatofInputDate<br>
 * Throws an exception if something went wrong, or if the input is not valid<br><br>
 *
 */
public static Date getDateFromString(String stringInputDate, String formatOfInputDate) throws Exception {
    SimpleDateFormat sdf = new SimpleDateFormat(formatOfInputDate);
    return sdf.parse(stringInputDate);

}/* End getDateFromString() */

/**
 * Converts the dateString to a date type object using the formatofInputDate<br>
 * Throws an exception if something went wrong, or if the input is not valid<br>
 * The lenient argument specifies whether or not the date should be strictly
 * parsed.  That is to say, if the date is 31-February-2002, then if lenient
 * is false, then an exception is thrown
 *
 * @param stringInputDate
 * @param formatOfInputDate
 * @param lenient
 * @return
 */
public static Date getDateFromString(String stringInputDate, String formatOfInputDate,
                                     boolean lenient) throws Exception {

   SimpleDateFormat sdf = new SimpleDateFormat(formatOfInputDate);
   // With lenient false, out-of-range fields such as day 31 of February throw a ParseException
   // rather than rolling over.
   sdf.setLenient(lenient);

   return sdf.parse(stringInputDate);

}/* End getDateFromString() */


/**
 * Formats the Date type object to a new String format<br>
 * Please use the following formatting:<br><br>
 * "MM/dd/yyyy HH:mm:ss SSS"<br>
 * "dd-MMM-yyyy HH:mm:ss"<br><br>
 * Throws an exception if something went wrong
 * 
 * @param date
 * @param desiredFormat
 * @return
 */
public static String formatDateString(Date date, String desiredFormat) throws Exception{
    SimpleDateFormat sdf = new SimpleDateFormat(desiredFormat);
    return sdf.format(date);
}/* End formatDateString() */


/**
 * This method returns a Timer object for the caller to use.
 * The object can be started, stopped, and reset, and reports the elapsed
 * time in milliseconds, seconds, minutes or hours.
 */
public static TimeKeeper getNewTimer(){

  return new TimeKeeper();

}// end getNewTimer() method


/* The nested timer class */
	static public class TimeKeeper {
	 	private long  startTime = 0;
	 	private long  stopTime = 0;
    private boolean timerStopped = false;

	 	public void start() { startTime = System.currentTimeMillis(); }

	 	public long stopInMillis() throws Exception {

			if ( startTime == 0 ) {
				throw new Exception("Timer.start() Not Called");
			}

			// Calling stop() before start() is not rejected, and the result can be negative.
			if ( stopTime == 0 ) {
				throw new Exception("Timer.stop() Not Called");
			}

	 		return ((stopTime-startTime));
	 	}

		public double stopInSeconds() throws Exception {
			// Divides by 1000.0 so fractional seconds are kept instead of integer-truncated.
			return (stopInMillis() / 1000.0);
		}

		public double stopInMinutes() throws Exception {
			return (  stopInSeconds() / 60);
		}

		public double stopInHours() throws Exception {
			return (  stopInMinutes() / 60);
		}

		/**
		 * Sets the Stop Time
		 *
		 */
	 	public void stop() { stopTime= System.currentTimeMillis(); }

		public void reset() {
			startTime = 0;
			stopTime = 0;
		}
	}// end TimeKeeper







}
