/*
 * Builds, once per class load, the seven DayOfWeek objects keyed 1 (Sunday) to 7 (Saturday) and a
 * list of them ordered to start at the current locale's first weekday. The static fields depend on
 * each other, so they must stay in their textual order: the list needs both the first-day value
 * and the map.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.i18n.client.LocaleInfo;

import java.util.List;
import java.util.Map;

public class DaysOfWeek
{
    /**
     * GWT reports 0 for Sunday through 6 for Saturday; getFirstDayOfTheWeek shifts this to the
     * 1-based numbering used as map keys.
     */
    private static int firstDayOfTheWeek = LocaleInfo.getCurrentLocale().getDateTimeFormatInfo().firstDayOfTheWeek();
    
    private static Map<Integer, DayOfWeek> daysOfWeekMap = getDaysOfWeekMap();

    /**
     * Must be declared after both fields above; otherwise the map would still be null and the
     * first day would read as 0.
     */
    private static List<DayOfWeek> daysOfWeek = getDaysOfWeekLocal(DaysOfWeek.daysOfWeekMap);
    

    public static DayOfWeek getDayOfWeek(int day)
    {
        // Keys are 1 to 7 only; any other value returns null.
        return daysOfWeekMap.get(day);
    }

    public static List<DayOfWeek> getDaysOfWeek()
    {
        // Returns a copy so that callers cannot reorder or change the cached list.
        return Lists.newArrayList(daysOfWeek);
    }
    
    public static int getFirstDayOfTheWeek()
    {
        return firstDayOfTheWeek + 1;
    }

    static int getNthDayNumber(int firstDayOfWeek, int num)
    {
        // Example: first day 2 (Monday) gives num 0 → (2+0-1+7)%7+1 = 2 and num 6 → 14%7+1 = 1
        // (Sunday); the +7 keeps the dividend non-negative.
        return (firstDayOfWeek + num - 1 + 7) % 7 + 1;
    }

    /**
     * Возвращает упорядоченный список дней недели в соответствии с текущим языком пользователя.
     */
    private static List<DayOfWeek> getDaysOfWeekLocal(Map<Integer, DayOfWeek> daysOfWeekMap)
    {
        List<DayOfWeek> result = Lists.newArrayList();
        for (int i = 0; i < 7; i++)
        {
            // For a Monday-first locale this adds days 2,3,4,5,6,7,1 in that order.
            result.add(daysOfWeekMap.get(getNthDayNumber(getFirstDayOfTheWeek(), i)));
        }
        return result;
    }

    private static Map<Integer, DayOfWeek> getDaysOfWeekMap()
    {
        Map<Integer, DayOfWeek> result = Maps.newHashMap();

        // английские дни недели для атрибута css класса
        final String[] engTitles = new String[] {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday",
                "saturday"};
        // Both this array and engTitles start at Sunday, so index dayNumber-1 matches key
        // dayNumber in both.
        String[] localeTitles = LocaleInfo.getCurrentLocale().getDateTimeFormatInfo().weekdaysFull();
        for (int dayNumber = 1; dayNumber <= 7; ++dayNumber)
            result.put(dayNumber,
                    new DayOfWeek(dayNumber, localeTitles[dayNumber - 1], engTitles[dayNumber - 1]));
        return result;
    }
}
