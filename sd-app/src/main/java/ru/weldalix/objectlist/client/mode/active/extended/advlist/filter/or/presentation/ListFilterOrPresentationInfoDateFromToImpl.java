/*
 * Builds the from/to date-range editor for an OR-filter condition on a date attribute, and the
 * validator that checks both dates. reset stores the attribute and creates a fresh range validator
 * from the edit presentation factory of that attribute. createWidget later asks the same factory
 * for two single-date widgets and wraps them in a two-box interval widget whose value is a
 * List<Date>. getValidator returns the validator built by the latest reset.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryEdit;
import ru.weldalix.core.client.validation.DateIntervalTwoBoxesApartSoftValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.DateIntervalTwoBoxesWidget;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetGinjector;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

@Singleton
public class ListFilterOrPresentationInfoDateFromToImpl
        extends ListFilterOrPresentationInfoDefaultImpl<List<Date>, List<Date>>
{
	@Inject
	ListFilterOrMessages messages;
	@Inject
	WidgetResources resources;
	@Inject
	WidgetGinjector.DateIntervalTwoBoxesWidgetFactory factory;
	@Inject
	private Provider<DateIntervalTwoBoxesApartSoftValidator> validatorProvider;
	/**
	 * Replaced on each reset and null until the first one, so getValidator depends on reset having
	 * run.
	 */
	private DateIntervalTwoBoxesApartSoftValidator validator;

	@Inject
	public ListFilterOrPresentationInfoDateFromToImpl(PresentationFactories prsFactories,
	        ListFilterOrPresentationConstants constants)
	{
		super(prsFactories, constants);
	}

	@Override
	public void createWidget(AsyncCallback<HasValueOrThrow<List<Date>>> callback)
	{
		// Reads the attribute stored by reset, so this must run after reset.
		String presentation = attr.getEditPresentation().getCode();
		PresentationFactoryEdit<Date, ?> eprsFactory = prsFactories.getEditPresentationFactory(presentation);
		PresentationContext context = new PresentationContext(attr);
		// Both boxes come from the same factory and context, so they share the attribute's date
		// presentation. Each must implement HasTimeRoundingMode or the cast fails.
		DateIntervalTwoBoxesWidget widget = factory
		        .create((HasTimeRoundingMode) eprsFactory.createWidget(context), (HasTimeRoundingMode) eprsFactory.createWidget(context));
		widget.addStyleName(resources.dateIntervalTwoBoxes().horizontalFromToDate());
		widget.getFromLabel().setText(messages.from() + ":");
		widget.getToLabel().setText(messages.to() + ":");
		callback.onSuccess(widget);
	}

	@Override
	public Validator<List<Date>> getValidator()
	{
		return validator;
	}

	@Override
	public void reset(ObjectListBase content, Attribute attr, String condCode)
	{
		super.reset(content, attr, condCode);
		// A new validator per reset keeps the one returned by getValidator tied to the current
		// attribute.
		validator = validatorProvider.get();
		PresentationFactoryEdit<Date, ?> eprsFactory = prsFactories.getEditPresentationFactory(attr.getEditPresentation().getCode());
		// Two validators are requested from the factory for the attribute type and passed to init,
		// one per date box.
		validator.init(eprsFactory.getValidator(attr.getType()), eprsFactory.getValidator(attr.getType()));
	}
}
