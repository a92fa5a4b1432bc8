package ru.weldalix.core.server.script.api;

import java.util.Date;

import javax.annotation.Nullable;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для работы с датой
 */
public interface IDateApi extends ScriptApi
{
    /**
     * Возвращает номер дня месяца для даты
     */
    int getNumberOfDayOfMonth(Date date);

    /**
     * Возвращает номер дня месяца для даты
     */
    int getNumberOfDayOfMonth(Date date, @Nullable String timezoneID);

    /**
     * Возвращает номер дня недели для даты
     */
    int getNumberOfDayOfWeek(Date date);

    /**
     * Возвращает номер дня недели для даты
     */
    int getNumberOfDayOfWeek(Date date, @Nullable String timezoneID);

    /**
     * Возвращает номер месяца для даты
     */
    int getNumberOfMonth(Date date);

    /**
     * Возвращает номер месяца для даты
     */
    int getNumberOfMonth(Date date, String timezoneID);

    /**
     * Возвращает номер недели месяца для даты
     */
    int getNumberOfWeekOfMonth(Date date);

    /**
     * Возвращает номер недели месяца для даты
     */
    int getNumberOfWeekOfMonth(Date date, @Nullable String timezoneID);
}
