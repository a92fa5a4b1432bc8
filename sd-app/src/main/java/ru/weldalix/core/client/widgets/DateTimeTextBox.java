/*
 * A date-and-time text box. Like the date box it adds the form date style and focus, blur and
 * validation styling, but it uses the named date-time renderer-parser and the current-time
 * rounding mode.
 */
package ru.weldalix.core.client.widgets;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.RendererParser;
import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode;

public class DateTimeTextBox extends DateTextBoxBase
{

    @Inject
    public DateTimeTextBox(WidgetStyleUpdater styleUpdater, @Named("dateTimeRendererParser") RendererParser<Date> rendererParser)
    {
        super(rendererParser, HasTimeRoundingMode.TimeRoundingMode.CURRENT_TIME);

        super.asWidget().addStyleName(WidgetResources.INSTANCE.form().formDate());

        styleUpdater.setFocusAndBlurHandlers("simple", this);
        styleUpdater.setValidationHandler("simple", this);
    }
}
