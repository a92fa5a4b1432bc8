package ru.weldalix.core.client.widgets.datepicker;

import com.google.inject.Inject;

import java.util.Date;

import ru.weldalix.core.client.common.TimeZoneRegistry;
import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode.TimeRoundingMode;

/**
 * Утилитный класс для реализации фичи {@link HasTimeRoundingMode}.
 * 
 * Параметр {@link #roundingMode} указывает на способ округления даты. 
 */
public class TimeRoundingModeFeature
{
    @Inject
    TimeZoneRegistry timeZoneRegistry;
    
    private TimeRoundingMode roundingMode;
    private Date originalValue = null;

    /**
     * Приводит время к нужной timezone
     * @param date
     * @return date со временем, приведённым к нужной timezone
     */
    public Date applyClientTimeZone(Date date)
    {        
        // Without a client time zone the date is left in the browser's zone.
        if (this.timeZoneRegistry.getClientTimeZone() == null)
            return date;        
        
        // Offsets are in minutes, hence times 60000. If the browser is 180 minutes ahead of UTC
        // and the client zone is 60, the difference is 120 minutes, so wall time 00:00 in the
        // browser becomes the instant of 00:00 in the client zone.
        int diff = (date.getTimezoneOffset() - timeZoneRegistry.
                getClientTimeZone().getOffset(date))*60000; 
            
        return new Date(date.getTime()-diff);
    }
    
    /**
     * Метод округляет время при получении значения для парсинга.
     * 
     * Если задано исходное значение, возвращается оно. Иначе у копии даты
     * округляются секунды (только секунды) согласно режиму.
     */
    public Date formatParsedValue(Date date)
    {
        if(date == null)
            return date;
        
        if(originalValue != null)
            return originalValue;
        // Cloned so that seconds rounding does not mutate the Date the text box holds.
        date = (Date)date.clone();
        return roundDateSeconds(date);
    }

    /**
     * Метод форматирует время при выборе новой даты в {@link DatePickerWithYearSelector}. 
     * Значение будет отправлено в {@link DateTextBoxBase}. 
     * 
     * В результате выполнения:
     * <li> При режиме {@link TimeRoundingMode#NOTHING} значение возвращается без изменений
     * <li> При режиме {@link TimeRoundingMode#CURRENT_TIME}: к выбранному value 
     *      назначается текущее время (часы, минуты, секунды).
     */
    public Date formatPickedValue(Date date)
    {
        return roundDateHoursAndMinutes(date);
    }

    /**
     * Метод, выставляющий значение роунда.
     * Все значения, которые проходит через {@link #formatParsedValue(Date)} получат
     * это значение.
     */
    public void setOriginalValue(Date originalValue)
    {
        this.originalValue = originalValue;
    }

    public void setTimeRoundingMode(TimeRoundingMode roundingMode)
    {
        this.roundingMode = roundingMode;
    }
    
    private Date roundDateHoursAndMinutes(Date date)
    {
        if(date == null)
            return null;
        
        Date roundedDate = (Date)date.clone();
        
        // Hours and minutes are set in the browser zone first, then START_OF_DAY and END_OF_DAY
        // shift to the client zone; seconds are applied afterwards by roundDateSeconds.
        switch(roundingMode)
        {
            case CURRENT_TIME:
            {
                Date currentDate = new Date();
                roundedDate.setHours(currentDate.getHours());
                roundedDate.setMinutes(currentDate.getMinutes());
                break;
            }

            case START_OF_DAY:
                roundedDate.setHours(0);
                roundedDate.setMinutes(0);
                roundedDate = applyClientTimeZone(roundedDate);
                break;

            case END_OF_DAY:
                roundedDate.setHours(23);
                roundedDate.setMinutes(59);
                roundedDate = applyClientTimeZone(roundedDate);
                break;
            
            case START_OF_MINUTE:
            {
                Date currentDate = new Date();
                roundedDate.setHours(currentDate.getHours());
                roundedDate.setMinutes(currentDate.getMinutes());
                roundedDate.setSeconds(0);
                break;
            }
            // NOTHING
            default:
            {
                break;
            }
        }
        return roundDateSeconds(roundedDate);
    }
    
    private Date roundDateSeconds(Date date)
    {
        if(date == null)
            return null;
        
        // A null roundingMode throws NullPointerException here, so a mode must be set before any
        // rounding.
        switch(roundingMode)
        {
            case CURRENT_TIME:
            {
                Date currentDate = new Date();
                date.setSeconds(currentDate.getSeconds());
                break;
            }

            case START_OF_DAY:
                date.setSeconds(0);
                break;

            // With hours 23 and minutes 59 set earlier, this gives 23:59:59; milliseconds are left
            // as they were.
            case END_OF_DAY:
                date.setSeconds(59);
                break;
            
            case START_OF_MINUTE:
            {
                date.setSeconds(0);
                break;
            }

            // NOTHING
            default:
            {
                break;
            }
        }
        return date;
    }
}
