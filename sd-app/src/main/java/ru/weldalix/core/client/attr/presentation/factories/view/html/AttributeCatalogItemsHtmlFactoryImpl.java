/*
 * Renders a catalog-item collection as plain text. create only prepares a sortable list.
 * createStringPresentation then sorts it by CommonUtils.ITITLED_COMPARATOR, turns each item into
 * Formatters.title, joins the titles through PresentationUtils.createStringFromObjects and escapes
 * the result.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationUtils;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.LazyCollection;

/**
 * Используется для представления типа атрибута AttributeType.CatalogItems
 * 
 *
 */
@Singleton
public class AttributeCatalogItemsHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<Collection<DtObject>, AttributePrsGinModule.CatalogItems>
{
    @Inject
    Formatters formatters;
    
    @Inject
    PresentationUtils presentationUtils;
    
    @Override
    public SafeHtml create(PresentationContext context, Collection<DtObject> value)
    {
        // A LazyCollection is used as the list itself, so it is sorted in place and the caller's
        // collection is reordered. Any other collection is first copied into a new ArrayList, so
        // sorting leaves the original untouched.
        return createStringPresentation(value instanceof LazyCollection
                ? (LazyCollection)value
                : Lists.newArrayList(value));
    }
    
    /**
     * Формирует строковое представление коллекции items
     * 
     * @param items элементы для которых необходимо получить преставление
     */
    private SafeHtml createStringPresentation(List<DtObject> items)
    {
        // Sorting before joining makes the output order independent of the input order.
        Collections.sort(items, CommonUtils.ITITLED_COMPARATOR);

        String s = presentationUtils.createStringFromObjects(items,
            new Function<DtObject, String>()
            {
                @Override
                public String apply(DtObject from)
                {
                    return formatters.title(from);
                }
            });
        // fromString escapes the joined titles, so a character such as < in a title appears as
        // text.
        return SafeHtmlUtils.fromString(s);
    }
}
