/*
 * Base for date text boxes, built over a new text input with one object acting as both renderer
 * and parser. It stores the time rounding mode fixed by the subclass and exposes it only through
 * the getter.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.dom.client.Document;

import java.util.Date;

import ru.weldalix.core.client.common.RendererParser;
import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode;

public class DateTextBoxBase extends NauValueBox<Date>
{
    private final HasTimeRoundingMode.TimeRoundingMode timeRoundingMode;

    protected DateTextBoxBase(RendererParser<Date> renderParser, HasTimeRoundingMode.TimeRoundingMode roundingMode)
    {
        super(Document.get().createTextInputElement(), renderParser, renderParser);
        timeRoundingMode = roundingMode;
    }

    public HasTimeRoundingMode.TimeRoundingMode getTimeRoundingMode()
    {
        return timeRoundingMode;
    }
}
