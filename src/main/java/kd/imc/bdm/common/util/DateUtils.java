/*
 * Formats a date as a four-digit year, a two-digit month and a two-digit day joined by hyphens, in
 * the default time zone.
 */
package kd.imc.bdm.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static String format(Date date) { return new SimpleDateFormat("yyyy-MM-dd").format(date); }
}
