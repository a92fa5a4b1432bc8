/*
 * Handles the "last N" date condition. The filter value type is a List<Date>, but the widget edits
 * a Long count through the integer edit presentation instead of the attribute's own presentation.
 * Validation uses an injected IntegerValidator.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.validation.IntegerValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

public class ListFilterOrPresentationInfoDateLastNImpl
        extends ListFilterOrPresentationInfoDefaultImpl<List<Date>, Long>
{
	@Inject
	private IntegerValidator integerValidator;

	@Inject
	public ListFilterOrPresentationInfoDateLastNImpl(PresentationFactories prsFactories,
	        ListFilterOrPresentationConstants constants)
	{
		super(prsFactories, constants);
	}

	@Override
	public void createWidget(AsyncCallback<HasValueOrThrow<Long>> callback)
	{
		// Guards the same precondition as the base class, since reset supplies attr and condCode.
		if (attr == null || condCode == null)
		{
			throw new RuntimeException("called createWidget before reset");
		}
		// Assigned to the inherited field, keeping it in step with the widget just built.
		prsFactory = prsFactories.getEditPresentationFactory("integerEdit");
		prsFactory.createWidget(new PresentationContext(attr), callback);
	}

	@Override
	public Validator<Long> getValidator()
	{
		return integerValidator;
	}
}
