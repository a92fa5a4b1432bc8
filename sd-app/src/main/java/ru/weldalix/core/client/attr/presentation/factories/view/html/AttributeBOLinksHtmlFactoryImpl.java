/*
 * Renders a multi-valued business-object attribute as links ordered by
 * CommonUtils.ITITLED_COMPARATOR. A null value renders as empty HTML. A LazyCollection is sorted
 * in place and passed on. Any other collection is copied into an ArrayList first, so the caller's
 * collection keeps its order. In both cases Formatters.linksToEntities builds the markup.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.common.collect.Lists;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.LazyCollection;

/**
 * Фабрика вывода для множественной связи на БО на странице представления
 *
 */
@Singleton
public class AttributeBOLinksHtmlFactoryImpl
    extends AttributeHtmlFactoryImpl<Collection<DtObject>, AttributePrsGinModule.BOLinks>
{
    @Inject
    Formatters formatters;

    @Override
    public SafeHtml create(PresentationContext context, Collection<DtObject> value)
    {
        if (null == value)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        // Лениво загружаемая коллекция сортируется на месте, без копирования
        if (value instanceof LazyCollection)
        {
            // Collections.sort accepts only a List, so LazyCollection must be one. Sorting here
            // reorders the caller's own collection.
            LazyCollection res = (LazyCollection)value;

            // The raw type means the comparator is applied without generic checks.
            Collections.sort(res, CommonUtils.ITITLED_COMPARATOR);
            return formatters.linksToEntities(res);
        }
        // The copy leaves the input untouched. An empty collection gives an empty list, which is
        // still passed to linksToEntities.
        ArrayList<DtObject> res = Lists.newArrayList(value);
        Collections.sort(res, CommonUtils.ITITLED_COMPARATOR);
        return formatters.linksToEntities(res);
    }
}
