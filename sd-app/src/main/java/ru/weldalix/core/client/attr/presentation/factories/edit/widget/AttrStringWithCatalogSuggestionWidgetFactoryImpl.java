/*
 * Builds an editable string field on a suggest box whose suggestions are the titles of catalog
 * items. The async create reads the presentation properties, falling back to the attribute's edit
 * presentation. If those properties name a class, it loads that class's non-removed, non-folder
 * objects sorted by a configured attribute and hands them to fromItems; otherwise fromItems gets
 * an empty list. fromItems takes a box from the provider, caps its length from the string
 * attribute type, fills the oracle with titles and applies the form styles.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.common.collect.Collections2;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.MultiWordSuggestOracle;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.NauSuggestBox;
import ru.weldalix.core.client.widgets.NauTextBox;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.StringAttributeType;

/**
 * Factory providing an editor field for {@link java.lang.String} attributes
 * with suggestions taken from the titles of catalog items.
 */
public class AttrStringWithCatalogSuggestionWidgetFactoryImpl
        extends
        AttributeWidgetFactoryEditImpl<String, AttributePrsGinModule.StringEditWithCatalogSuggestion>
{
	@Inject
	WidgetStyleUpdater styleUpdater;
	@Inject
	ObjectService objectService;
	@Inject
	Provider<NauSuggestBox<MultiWordSuggestOracle, NauTextBox>> provider;

	@Override
	public HasValueOrThrow<String> create(PresentationContext context)
	{
		// synchronous variant: no suggestions
		return fromItems(context, Collections.<DtObject> emptyList());
	}

	@Override
	public void create(final PresentationContext context,
	        final AsyncCallback<HasValueOrThrow<String>> callback)
	{
		IProperties prsProps = context.getPresentation();
		Attribute attribute = context.getAttribute();

		// The presentation on the context wins; the attribute's edit presentation is used only
		// when the context carries none.
		if (prsProps == null && attribute != null)
		{
			prsProps = attribute.getEditPresentation();
		}
		String fqnString = prsProps != null
				? (String)prsProps.getProperty("suggestionClassFqn")
						: null;

		// An absent or empty "suggestionClassFqn" leaves no class to query, so the callback gets a
		// box without suggestions and no server call is made.
		if (StringUtilities.isEmpty(fqnString))
		{
			callback.onSuccess(fromItems(context, Collections.<DtObject> emptyList()));
			return;
		}

		// Only title and code are loaded, removed items and folders are filtered out, and the
		// result is a flat list ordered by the attribute chosen in getSortAttrCode.
		DtoCriteria criteria = new DtoCriteria(ClassFqn.parse(fqnString))
		        .setProperties(new String[] { "title", "code" })
		        .addFilters(new IObjectFilter[] { Filters.eq("removed", Boolean.valueOf(false)),
		                Filters.eq("folder", Boolean.valueOf(false)) })
		        .addOrders(new Order[] { new Order(getSortAttrCode(prsProps)) })
		        .treeSort(false);

		// The decorator's apply turns the fetched list into the widget that is passed on to the
		// wrapped callback.
		objectService.listObjects(criteria,
		        new CallbackDecorator<List<DtObject>, HasValueOrThrow<String>>(callback)
		        {
			        @Override
			        public HasValueOrThrow<String> apply(List<DtObject> from)
			        {
				        return fromItems(context, from);
			        }
		        });
	}

	HasValueOrThrow<String> fromItems(PresentationContext context,
	        Collection<DtObject> items)
	{

		NauSuggestBox<MultiWordSuggestOracle, NauTextBox> suggestBox = provider.get();
		// The cast assumes the attribute type is a string type; its max length bounds what the
		// user can type.
		StringAttributeType strType = context.getAttributeType().cast();
		suggestBox.getValueBox().setMaxLength(strType.getMaxLength());

		// The same title collection feeds both the oracle's matching set and the defaults it shows
		// while the box is empty.
		Collection<String> values = Collections2.transform(items, ITitled.TITLE_EXTRACTOR);
		suggestBox.getSuggestOracle().addAll(values);
		suggestBox.getSuggestOracle().setDefaultSuggestionsFromText(values);

		styles(suggestBox);
		return suggestBox;
	}

	private String getSortAttrCode(IProperties prsProps)
	{
		String sortAttrCode = prsProps != null
				? (String)prsProps.getProperty("selectSorting")
						: null;
		// Example: with no "selectSorting" property, or no properties at all, items are ordered by
		// "title".
		return sortAttrCode == null ? "title" : sortAttrCode;
	}

	private void styles(NauSuggestBox<?, ?> suggestBox)
	{
		// Uses the common form text-field style plus the "simple" focus, blur and validation
		// handlers.
		suggestBox.addStyleName(WidgetResources.INSTANCE.form().formTextField());
		styleUpdater.setFocusAndBlurHandlers("simple", suggestBox);
		styleUpdater.setValidationHandler("simple", suggestBox);
	}

}
