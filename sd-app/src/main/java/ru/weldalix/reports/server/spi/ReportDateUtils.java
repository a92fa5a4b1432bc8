/*
 * Shifts the value of every report parameter typed "date" into the client time zone through the
 * injected DateUtils, replacing each value on the parameter object itself.
 */
package ru.weldalix.reports.server.spi;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.DateUtils;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Изменение дат отчёта, на таймзону клиента
 */
@Component
public class ReportDateUtils
{
    @Inject
    private DateUtils dateUtils;

    /**
     * конвертировать дату в локальное время
     */
    public void convertDateParametersToTimeZone(ArrayList<ReportParameter> parameters)
    {
        for (ReportParameter parameter : parameters)
        {
            Object value = parameter.getValue();

            if (value == null)
                continue;

            if (!shouldConvertParameter(parameter))
                continue;
            
            // A parameter typed "date" must carry a java.util.Date, or this cast throws
            // ClassCastException.
            Date dateSource = (Date)value;
            Date dtNew = dateUtils.convertDateToTimeZone(dateSource);
            // The caller's parameter objects are changed in place, so callers that must keep the
            // original values pass copies.
            parameter.setValue(dtNew);
        }
    }

    private boolean shouldConvertParameter(ReportParameter parameter)
    {
        // The match is exact and case-sensitive, so a type of "Date" is left unconverted.
        return "date".equals(parameter.getType());
    }
}
