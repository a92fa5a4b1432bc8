/*
 * Bundles DatePicker.css as a DatePickerCss resource; its class names apply only once
 * ensureInjected has run.
 */
package ru.weldalix.core.client.widgets.datepicker;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

/**
 * Описание ресурсов вджета {@link DatePickerWithYearSelector}
 */
@Singleton
public interface DatePickerResources extends ClientBundle
{

    @Source("DatePicker.css")
    DatePickerCss datePicker();
}
