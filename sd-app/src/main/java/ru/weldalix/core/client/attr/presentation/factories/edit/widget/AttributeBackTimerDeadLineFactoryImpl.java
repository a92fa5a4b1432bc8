/*
 * Singleton factory for editing a reverse-timer deadline as a list of dates, using a widget with
 * two date boxes. create asks the injected interval-widget factory for a widget built from two
 * date-time boxes, each drawn from the provider. It then applies the horizontal from/to style and
 * labels both ends with localized texts.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.DateIntervalTwoBoxesWidget;
import ru.weldalix.core.client.widgets.DateTimeTextBox;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetGinjector;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.datepicker.DateTextBoxWithPickerWidgetBase;

/**
 * Reverse timer based date interval
 */
@Singleton
public class AttributeBackTimerDeadLineFactoryImpl
        extends
        AttributeWidgetFactoryEditImpl<List<Date>, AttributePrsGinModule.BackTimerDeadLineEdit>
{
	/**
	 * Singleton factory; each widget it creates gets its own pair of date boxes from the provider.
	 */
	@Inject
	CommonMessages messages;
	@Inject
	WidgetResources widgetResources;
	/**
	 * Builds the interval widget from the two date boxes passed to it.
	 */
	@Inject
	WidgetGinjector.DateIntervalTwoBoxesWidgetFactory factory;

	@Inject
	Provider<DateTextBoxWithPickerWidgetBase<DateTimeTextBox>> dateTimeTextBoxProvider;

	@Override
	public HasValueOrThrow<List<Date>> create(PresentationContext context)
	{
		// Each returned widget wraps its own two date boxes.
		DateIntervalTwoBoxesWidget widget =
		        factory.create(dateTimeTextBoxProvider.get(), dateTimeTextBoxProvider.get());
		widget.addStyleName(widgetResources.dateIntervalTwoBoxes().horizontalFromToDate());
		// Labels take the localized text plus a colon; for example, if messages.from() returns
		// "From", the label reads "From:".
		widget.getFromLabel().setText(messages.from() + ":");
		widget.getToLabel().setText(messages.to() + ":");
		return widget;
	}
}
