/*
 * OR-filter presentation for hyperlink attributes. It keeps the default widget and the identity
 * value conversion, but callers of getValidator receive null instead of a Validator.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import com.google.inject.Inject;

import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.validation.Validator;

public class ListFilterOrPresentationInfoHyperlinkImpl
        extends ListFilterOrPresentationInfoDefaultImpl<Hyperlink, Hyperlink>
{
	@Inject
	public ListFilterOrPresentationInfoHyperlinkImpl(PresentationFactories prsFactories,
	        ListFilterOrPresentationConstants constants)
	{
		super(prsFactories, constants);
	}

	/**
	 * Значение ссылки не валидируется
	 */
	@Override
	public Validator<Hyperlink> getValidator()
	{
		return null;
	}
}
