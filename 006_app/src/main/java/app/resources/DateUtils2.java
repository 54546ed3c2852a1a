/*
 * Formats dates with SimpleDateFormat in the default locale and time zone; a null date or a null
 * or blank pattern yields null.
 */
package app.resources;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2
{
	public static String now()
	{
		return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatDate(Date date, String format)
	{
		if (date == null || format == null || format.trim().equals(""))
			return null;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
}
