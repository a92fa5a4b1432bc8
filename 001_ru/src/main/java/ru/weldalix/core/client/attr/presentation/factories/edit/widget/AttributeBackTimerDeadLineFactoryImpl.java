package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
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
	 * Singleton factory, so these injected text boxes are created once and shared by every widget
	 * it creates.
	 */
	@Inject
	CommonMessages messages;
	@Inject
	WidgetResources widgetResources;
	@Inject
	WidgetGinjector.DateIntervalTwoBoxesWidgetFactory factory;

	@Inject
	DateTextBoxWithPickerWidgetBase<DateTimeTextBox> dateTimeTextBox1;

	@Inject
	DateTextBoxWithPickerWidgetBase<DateTimeTextBox> dateTimeTextBox2;

	@Override
	public HasValueOrThrow<List<Date>> create(PresentationContext context)
	{
		// Both returned widgets wrap the same two date boxes, so only one interval widget built by
		// this factory should be shown at a time.
		DateIntervalTwoBoxesWidget widget = factory.create(dateTimeTextBox1, dateTimeTextBox2);
		widget.addStyleName(widgetResources.dateIntervalTwoBoxes().horizontalFromToDate());
		// Labels get a trailing colon, e.g. a "from" message gives "from:".
		widget.getFromLabel().setText(messages.from() + ":");
		widget.getToLabel().setText(messages.to() + ":");
		return widget;
	}
}
