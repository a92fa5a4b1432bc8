/*
 * Helpers for service-time periods stored as millisecond offsets. They format offsets as hours and
 * minutes and group formatted periods by a property. They also pull start and end pairs for one
 * group value and test a new period for overlap with existing ones, using three half-open boundary
 * predicates.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.shared.dto.DtObject;

public class TimePeriodUtils
{
    public static final int MINUTES_IN_HOUR = 60;

    public static final long MS_IN_MINUTE = 60L * 1000L;
    public static final long MS_IN_HOUR = MINUTES_IN_HOUR * MS_IN_MINUTE;

    /**
     * Первый период покрывает второй: начинается не позже и заканчивается строго позже второго
     */
    public static boolean cover(Long startA, Long endA, Long startB, Long endB)
    {
        return startA <= startB && endA > endB;
    }

    /**
     * True when A's end falls in (startB, endB]. With B = 9:00-10:00, an end at 10:00 counts but
     * an end at 9:00 does not.
     */
    public static boolean endInside(Long pointEndOfA, Long startB, Long endB)
    {
        return pointEndOfA > startB && pointEndOfA <= endB;
    }

    public static String formatTime(@Nullable Long time)
    {
        if (null == time)
            return "";
        // Hours are not wrapped at 24, and minutes are zero-padded. 34,200,000 ms gives "9:30",
        // and 32,700,000 ms (545 minutes) gives "9:05".
        long minutes = (time / MS_IN_MINUTE) % MINUTES_IN_HOUR;
        return Long.toString(time / MS_IN_HOUR) + (10 > minutes ? ":0" : ":") + minutes;
    }

    public static String formatTimePeriod(@Nullable Long start, @Nullable Long end)
    {
        return formatTime(start) + "-" + formatTime(end);
    }

    /**
     * Collects pairs from objects whose group property equals date. Objects without a start time
     * are skipped, but a missing end time is kept as null.
     */
    public static List<Pair<Long, Long>> getPeriodsByDate(List<DtObject> catalogPeriods, Object date,
            String groupProperty)
    {
        List<Pair<Long, Long>> result = new ArrayList<>();
        for (DtObject catalogPeriod : catalogPeriods)
        {
            if (date.equals(catalogPeriod.getProperty(groupProperty)))
            {
                Long startDate = catalogPeriod.getProperty("startTime");
                Long endDate = catalogPeriod.getProperty("endTime");

                if (startDate != null)
                    result.add(Pair.create(startDate, endDate));
            }
        }

        return result;
    }

    public static <T> Map<T, List<String>> groupTimePeriods(List<DtObject> timePeriods, String groupProperty)
    {
        // A TreeMap keeps the groups ordered by their keys' natural order, so all key values must
        // be mutually comparable.
        Map<T, List<String>> groupedTimePeriods = new TreeMap<>();
        if (timePeriods == null)
            return groupedTimePeriods;

        for (DtObject periodObject : timePeriods)
        {
            T groupPropertyValue = (T)periodObject.getProperty(groupProperty);

            if (groupPropertyValue != null)
            {
                List<String> group = groupedTimePeriods.get(groupPropertyValue);
                if (group == null)
                    groupedTimePeriods.put(groupPropertyValue, group = new ArrayList<>());
                Long startTime = periodObject.getProperty("startTime");
                Long endTime = periodObject.getProperty("endTime");
                // The group already exists at this point, so a key whose periods have no times
                // still appears with an empty list. If only one bound is present, the other side
                // formats as empty, for example "9:00-".
                if (startTime == null && endTime == null)
                    continue;
                group.add(formatTimePeriod(startTime, endTime));
            }
        }
        for (Map.Entry<T, List<String>> entry : groupedTimePeriods.entrySet())
        {
            if (entry.getValue() == null)
                continue;
            Collections.sort(entry.getValue(), new Comparator<String>()
            {
                @Override
                public int compare(String o1, String o2)
                {
                    // Shorter strings sort first and equal lengths sort by text. This puts
                    // "9:00-18:00" before "10:00-11:00", although plain string order would reverse
                    // them.
                    return o1.length() == o2.length() ? o1.compareTo(o2) : o1.length() - o2.length();
                }
            });
        }
        return groupedTimePeriods;
    }

    /**
     * Periods that only touch do not intersect. A = 9:00-10:00 against B = 10:00-11:00 fails all
     * three tests.
     */
    public static boolean isIntersection(Long start, Long end, List<Pair<Long, Long>> periods)
    {
        for (Pair<Long, Long> period : periods)
        {
            if (startInside(start, period.left, period.right) || endInside(end, period.left, period.right)
                    || cover(start, end, period.left, period.right))
                return true;
        }
        return false;
    }

    public static boolean startInside(Long pointStartOfA, Long startB, Long endB)
    {
        return pointStartOfA >= startB && pointStartOfA < endB;
    }

}
