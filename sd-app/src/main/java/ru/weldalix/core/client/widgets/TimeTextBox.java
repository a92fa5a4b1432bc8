/*
 * Time-of-day input box: the base date text box parses and renders through the injected time
 * renderer/parser, with rounding turned off.
 */
package ru.weldalix.core.client.widgets;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.RendererParser;
import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode;

/**
 * Поле ввода времени
 */
public class TimeTextBox extends DateTextBoxBase
{
    @Inject
    public TimeTextBox(WidgetStyleUpdater styleUpdater, @Named("timeRendererParser") RendererParser<Date> rendererParser)
    {
        super(rendererParser, HasTimeRoundingMode.TimeRoundingMode.NOTHING);

        super.asWidget().addStyleName(WidgetResources.INSTANCE.form().formTime());

        // The style updater gets this box's focus, blur and validation events under the "simple"
        // style set.
        styleUpdater.setFocusAndBlurHandlers("simple", this);
        styleUpdater.setValidationHandler("simple", this);
    }
}
