/*
 * A date-only text box. It uses the named date renderer-parser and no time rounding, adds the form
 * date style, and registers focus, blur and validation styling through the injected style updater.
 */
package ru.weldalix.core.client.widgets;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.RendererParser;
import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode;

public class DateTextBox extends DateTextBoxBase
{

    @Inject
    public DateTextBox(WidgetStyleUpdater styleUpdater, @Named("dateRendererParser") RendererParser<Date> rendererParser)
    {
        super(rendererParser, HasTimeRoundingMode.TimeRoundingMode.NOTHING);

        super.asWidget().addStyleName(WidgetResources.INSTANCE.form().formDate());

        styleUpdater.setFocusAndBlurHandlers("simple", this);
        styleUpdater.setValidationHandler("simple", this);
    }
}
