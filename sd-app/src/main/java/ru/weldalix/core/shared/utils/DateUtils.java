/*
 * Converts millisecond durations to and from TimeInterval units and formats them as short titles.
 * getOffsetTimeTitle splits a duration into weeks, days, hours, minutes and seconds and appends
 * each nonzero part with a unit title looked up by enum constant name in the injected
 * TimeIntervalShortTitlesConstants map. getOffsetValue turns a count of one unit into
 * milliseconds, and getTimeInterval picks the largest unit that divides a duration evenly, so the
 * two agree on whole-unit values.
 */
package ru.weldalix.core.shared.utils;

import com.google.inject.Singleton;

import javax.inject.Inject;

@Singleton
public class DateUtils
{
	public enum TimeInterval
	{
		SECOND
		{
			@Override
			public long inMilliSeconds()
			{
				return MILLISECONDS_IN_A_SECOND;
			}

		},
		MINUTE
		{
			@Override
			public long inMilliSeconds()
			{
				return MILLISECONDS_IN_A_MINUTE;
			}

		},
		HOUR
		{
			@Override
			public long inMilliSeconds()
			{
				return MILLISECONDS_IN_A_HOUR;
			}

		},
		DAY
		{
			@Override
			public long inMilliSeconds()
			{
				return MILLISECONDS_IN_A_DAY;
			}

		},
		WEEK
		{
			@Override
			public long inMilliSeconds()
			{
				return MILLISECONDS_IN_A_WEEK;
			}

		};

		public abstract long inMilliSeconds();
	}

	/**
	 * Set by injection; without it getOffsetTimeTitle throws NullPointerException, since every
	 * path through it reads the titles map.
	 */
	@Inject
	TimeIntervalShortTitlesConstants timeIntervalConstants;

	private static final String SPACE = " ";

	public static final int DAYS_IN_A_WEEK = 7;

	public static final int HOURS_IN_A_DAY = 24;

	public static final int MINUTES_IN_A_HOUR = 60;

	public static final int SECONDS_IN_A_MINUTE = 60;

	/**
	 * 3600 seconds per hour and 86400 per day; getTimeInterval tests divisibility by these values.
	 */
	public static final int SECONDS_IN_A_HOUR = SECONDS_IN_A_MINUTE * MINUTES_IN_A_HOUR;

	public static final int SECONDS_IN_A_DAY = SECONDS_IN_A_HOUR * HOURS_IN_A_DAY;

	public static final long MILLISECONDS_IN_A_SECOND = 1000;

	public static final long MILLISECONDS_IN_A_MINUTE = MILLISECONDS_IN_A_SECOND * SECONDS_IN_A_MINUTE;

	public static final long MILLISECONDS_IN_A_HOUR = MILLISECONDS_IN_A_MINUTE * MINUTES_IN_A_HOUR;

	public static final long MILLISECONDS_IN_A_DAY = MILLISECONDS_IN_A_HOUR * HOURS_IN_A_DAY;

	public static final long MILLISECONDS_IN_A_WEEK = MILLISECONDS_IN_A_DAY * DAYS_IN_A_WEEK;

	/**
	 * Преобразует интервал в недели, дни и тд
	 */
	public String getOffsetTimeTitle(long time)
	{
		// Integer division drops sub-second remainders. Example: 90061000 ms gives 90061 s, then
		// 1501 min and 1 s, 25 h and 1 min, 1 day and 1 h, 0 weeks and 1 day.
		StringBuilder result = new StringBuilder();
		long allSec = time / MILLISECONDS_IN_A_SECOND;
		long allMinute = allSec / SECONDS_IN_A_MINUTE;
		long totalSec = allSec % SECONDS_IN_A_MINUTE;
		long allHour = allMinute / MINUTES_IN_A_HOUR;
		long totalMinute = allMinute % MINUTES_IN_A_HOUR;
		long allDay = allHour / HOURS_IN_A_DAY;
		long totalHour = allHour % HOURS_IN_A_DAY;
		long totalDay = allDay % DAYS_IN_A_WEEK;
		long totalWeek = allDay / DAYS_IN_A_WEEK;
		addValue(result, totalWeek, TimeInterval.WEEK);
		addValue(result, totalDay, TimeInterval.DAY);
		addValue(result, totalHour, TimeInterval.HOUR);
		addValue(result, totalMinute, TimeInterval.MINUTE);
		addValue(result, totalSec, TimeInterval.SECOND);
		String resultValue = result.toString();
		// Only durations with zero whole seconds (under 1000 ms in magnitude) reach this branch;
		// that result starts with a space and has no trailing one, unlike the part-by-part output.
		return resultValue.isEmpty()
			? SPACE + '0' + SPACE + timeIntervalConstants.intervalShortTitles().get(TimeInterval.SECOND.name())
			: resultValue;
	}

	public long getOffsetValue(long value, TimeInterval timeInterval)
	{
		// Cases fall through, so each unit is multiplied by every smaller unit factor: 2 with HOUR
		// gives 2*60*60 = 7200 s, then 7200000 ms; there is no overflow check.
		switch (timeInterval)
		{
			case WEEK:
				value *= DateUtils.DAYS_IN_A_WEEK;
			case DAY:
				value *= DateUtils.HOURS_IN_A_DAY;
			case HOUR:
				value *= DateUtils.MINUTES_IN_A_HOUR;
			case MINUTE:
				value *= DateUtils.SECONDS_IN_A_MINUTE;
			case SECOND:
				break;
			default:
				throw new UnsupportedOperationException("Can't convert" + value + " to ms.");
		}
		value *= DateUtils.MILLISECONDS_IN_A_SECOND;

		return value;
	}

	/**
	 * Вычисление единицы времени(неделя, день, час и тд) по его значению
	 */
	public TimeInterval getTimeInterval(long time)
	{
		// Sub-second parts are ignored. Zero, and any value that is not a whole number of minutes,
		// yield SECOND; 7200000 ms is 7200 s, divisible by 3600 but not by 86400, so HOUR.
		long seconds = time / MILLISECONDS_IN_A_SECOND;

		//Проверки day etc по значению
		if (seconds % SECONDS_IN_A_MINUTE == 0 && seconds != 0)
		{
			if (seconds % SECONDS_IN_A_HOUR != 0)
			{
				return TimeInterval.MINUTE;
			}
			if (seconds % SECONDS_IN_A_DAY != 0)
			{
				return TimeInterval.HOUR;
			}
			if (seconds % (SECONDS_IN_A_DAY * DAYS_IN_A_WEEK) != 0)
			{
				return TimeInterval.DAY;
			}
			return TimeInterval.WEEK;
		}
		return TimeInterval.SECOND;
	}

	/**
	 * Добавляем короткую строку о значении по номеру интервала
	 */
	private void addValue(StringBuilder sb, long value, TimeInterval interval)
	{
		// Zero parts are skipped, and each appended part ends with a space.
		if (value != 0)
		{
			sb.append(value).append(SPACE).append(timeIntervalConstants.intervalShortTitles().get(interval.name()))
				.append(SPACE);
		}
	}
}
