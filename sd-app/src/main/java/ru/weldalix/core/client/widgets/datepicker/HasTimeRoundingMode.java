package ru.weldalix.core.client.widgets.datepicker;

import java.util.Date;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Интерфейс для виджета, который может быть привязан к определенным дате/времени (выбирает время автоматически).
 */
public interface HasTimeRoundingMode extends HasValueOrThrow<Date>
{
    public enum TimeRoundingMode
    {
        /**
         * Без изменений. Исходное время остается при выборе даты.
         */
        NOTHING("nothing"),

        /**
         * При выборе новой даты ставится текущее время (с точностью до секунд).
         */
        CURRENT_TIME("currentTime"),

        /**
         * При выборе новой даты ставится начало дня (часы и минуты). Выставляется tz клиента.
         */
        START_OF_DAY("startOfDay"),

        /**
         * При выборе новой даты ставится конец дня (часы и минуты). Выставляется tz клиента.
         */
        END_OF_DAY("endOfDay"),

        /**
         * При выборе новой даты ставится текущее время (часы и минуты), секунды = 0.
         */
        START_OF_MINUTE("startOfMinute");

        /**
         * Lookup by the lowercase code string, e.g. "startOfDay" gives START_OF_DAY; an unknown or
         * null code throws FxException.
         */
        public static TimeRoundingMode getModeByCode(String code)
        {
            for(TimeRoundingMode mode : TimeRoundingMode.values())
            {
                if(mode.code.equals(code))
                    return mode;
            }
            throw new FxException("Unknown TimeRoundingMode code: " + code);
        }

        private final String code;

        private TimeRoundingMode(String code)
        {
            this.code = code;
        }
    }

    public void setTimeRoundingMode(TimeRoundingMode roundingMode);
}
