/*
 * Returns the current moment as a Date after passing it through a Calendar set and read back,
 * which leaves the instant unchanged.
 */
package isdigital.firmalo.pe.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateHelper {
    public static Date actualDias() {


        Calendar calendario = GregorianCalendar.getInstance();
        Date datenow = new Date();

        calendario.setTime(datenow);

        datenow = calendario.getTime();

        return datenow;
    }
}
