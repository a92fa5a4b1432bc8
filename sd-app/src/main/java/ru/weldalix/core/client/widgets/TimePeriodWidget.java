/*
 * Pair of injected time inputs shown as start, a dash and end, with the end input allowed to reach
 * the end-of-day hour. getStart, getEnd and setValue pass values straight to and from the two
 * inputs without checking that start comes before end.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;

import javax.inject.Inject;

/**
 * Промежуток времени суток: время начала и время окончания (окончание может быть 24:00)
 */
public class TimePeriodWidget extends Composite
{
    private final TimeWidget start;
    private final TimeWidget end;

    @Inject
    public TimePeriodWidget(TimeWidget start, TimeWidget end)
    {
        this.start = start;
        this.end = end;
        // Only the end input gets the end-of-day limit, so the start input keeps its own default
        // range.
        end.setEndHour(TimeWidget.END_DAY_HOUR);
        InlineLabel separator = new InlineLabel("\u2014");
        separator.addStyleName(WidgetResources.INSTANCE.form().timePeriodSeparator());
        FlowPanel panel = new FlowPanel();
        panel.add(start);
        panel.add(separator);
        panel.add(end);
        initWidget(panel);
    }

    /**
     * @return время окончания
     */
    public Long getEnd()
    {
        return end.getValue();
    }

    /**
     * @return время начала
     */
    public Long getStart()
    {
        return start.getValue();
    }

    public void setValue(Long startTime, Long endTime)
    {
        start.setValue(startTime);
        end.setValue(endTime);
    }
}
