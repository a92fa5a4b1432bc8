/*
 * OR-filter presentation for the state condition: the widget is a single-select list of state
 * titles fetched from the server for the classes of the list. createWidget sends
 * GetStatesForFilterAction asynchronously. The decorated callback turns the result into the widget
 * before passing it on, so the caller receives the widget only after the server replies. Values
 * are strings, and each getValidator call returns a not-null validator from its provider.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.dispatch.GetStatesForFilterAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.ClassFqn;

public class ListFilterOrPresentationInfoStateImpl
        extends ListFilterOrPresentationInfoDefaultImpl<String, String>
{
	@Inject
	PresentationFactories presentations;
	@Inject
	Provider<NotNullValidator<String>> validatorProvider;
	@Inject
	DispatchAsync dispatch;
	@Inject
	Provider<StringSingleSelectList<HasSearch>> selectListProvider;

	@Inject
	public ListFilterOrPresentationInfoStateImpl(PresentationFactories prsFactories,
	        ListFilterOrPresentationConstants constants)
	{
		super(prsFactories, constants);
	}

	@Override
	public void createWidget(AsyncCallback<HasValueOrThrow<String>> callback)
	{
		// Uses the content stored by reset, so reset must precede this call.
		Collection<ClassFqn> fqns = content.getFqns();

		dispatch.execute(new GetStatesForFilterAction(fqns),
		        new CallbackDecorator<SimpleResult<ArrayList<String>>, HasValueOrThrow<String>>(callback)
		{
			@Override
			protected HasValueOrThrow<String> apply(SimpleResult<ArrayList<String>> from)
			{
				ArrayList<String> states = from.get();
				// Sorts in place ignoring case; for example, "open" and "Closed" end up ordered as
				// "Closed", "open".
				Collections.sort(states, String.CASE_INSENSITIVE_ORDER);

				StringSingleSelectList<?> widget = selectListProvider.get();
				widget.bind();
				// No empty choice is added, so the list holds only the fetched titles.
				widget.setHasEmptyOption(false);
				for (String title : states)
				{
					widget.addItem(title);
				}
				return widget;
			}
		});
	}

	@Override
	public Validator<String> getValidator()
	{
		return validatorProvider.get();
	}
}
