/*
 * Default strategy for one OR-filter condition. It picks an edit presentation, builds the value
 * widget through PresentationFactories, supplies the matching validator, and converts between
 * filter type T and widget type W by unchecked casts. Calls must run in the order reset,
 * createWidget, getValidator, because reset stores content, attribute and condition code, and
 * createWidget stores the factory that getValidator reads. Subclasses override single steps such
 * as the widget, the validator or the presentation code.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import com.google.common.base.Preconditions;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryEdit;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.shared.advlist.filtration.LinkAttributePredicate;

@Singleton
public class ListFilterOrPresentationInfoDefaultImpl<T, W>
{
	protected PresentationFactories prsFactories;
	protected ListFilterOrPresentationConstants constants;
	protected String condCode;
	protected ObjectListBase content;
	protected Attribute attr;
	/**
	 * Set by createWidget and null before it, which getValidator rejects.
	 */
	protected PresentationFactoryEdit<W, ?> prsFactory;
	@Inject
	private LinkAttributePredicate attributePredicate;
	@Inject
	private MetainfoServiceSync metainfoServiceSync;

	@Inject
	public ListFilterOrPresentationInfoDefaultImpl(PresentationFactories prsFactories,
	        ListFilterOrPresentationConstants constants)
	{
		this.prsFactories = prsFactories;
		this.constants = constants;
	}

	public void createWidget(AsyncCallback<HasValueOrThrow<W>> callback)
	{
		if (attr == null || condCode == null)
		{
			// убеждаемся, что был вызыван reset
			throw new RuntimeException("called createWidget before reset");
		}

		String prsCode;
		// For titleContains or titleNotContains on an attribute the link predicate accepts, the
		// widget is a plain string editor. For example, condCode "titleContains" on such an
		// attribute gives "stringEdit" whatever the attribute's own presentation is.
		if (("titleContains".equals(condCode) || "titleNotContains".equals(condCode))
		    && attributePredicate.apply(attr.getFqn().toString()))
		{
			prsCode = "stringEdit";
		}
		else
		{
			// Otherwise, a swap table keyed by attribute type code overrides the attribute's
			// presentation when it has an entry for that type.
			if (constants.presentationSwaps().containsKey(attr.getType().getCode()))
			{
				prsCode = constants.presentationSwaps().get(attr.getType().getCode());
			}
			else
			{
				prsCode = getEditPresentationCode();
			}
		}
		prsFactory = prsFactories.getEditPresentationFactory(prsCode);
		// getAttrForWidget repeats the title test, so the string editor is built for the title
		// attribute rather than the link attribute.
		PresentationContext prsContext = new PresentationContext(getAttrForWidget(attr));
		prsContext.setFilteredByScript(false);
		prsContext.setFilterEnabled(false);
		prsFactory.createWidget(prsContext, callback);
	}

	public Validator<W> getValidator()
	{
		Preconditions.checkNotNull(prsFactory, "called getValidator before createWidget");
		// Uses the same attribute substitution as createWidget, so the validator matches the
		// widget's value type.
		return prsFactory.getValidator(getAttrForWidget(attr).getType());
	}

	@SuppressWarnings("unchecked")
	public T getValue(W value)
	{
		return (T) value;
	}

	public void reset(ObjectListBase content, Attribute attr, String condCode)
	{
		this.content = content;
		this.attr = attr;
		this.condCode = condCode;
	}

	@SuppressWarnings("unchecked")
	public W setValue(T value)
	{
		return (W) value;
	}

	/**
	 * Возвращает код редактируемого представления
	 */
	protected String getEditPresentationCode()
	{
		return attr.getEditPresentation().getCode();
	}

	private Attribute getAttrForWidget(Attribute attribute)
	{
		if (("titleContains".equals(condCode) || "titleNotContains".equals(condCode))
		    && attributePredicate.apply(attr.getFqn().toString()))
		{
			return getTitleAttribute();
		}
		return attribute;
	}

	private Attribute getTitleAttribute()
	{
		return metainfoServiceSync.getMetaClass(Constants.AbstractBO.FQN).getAttribute("title");
	}
}
