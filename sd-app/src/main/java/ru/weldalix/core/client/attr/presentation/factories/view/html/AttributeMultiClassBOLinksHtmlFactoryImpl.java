/*
 * Groups a collection of business objects by their metaclass and renders one line per class: the
 * class title, a colon, then links to that class's objects. Groups come out ordered by class
 * title, ignoring case, because a TreeMap with a case-insensitive comparator backs the multimap.
 * Within a class, objects keep the order of the input collection. Null or empty input yields empty
 * HTML.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.TitledClassFqn;

/**
 * Factory for creating 'multi class BO links' HTML view.<br>
 * Creates one line per class, like: "Class1: link1, link2", sorted by class title ignoring case.
 */
@Singleton
public class AttributeMultiClassBOLinksHtmlFactoryImpl extends AttributeHtmlFactoryImpl<Collection<DtObject>, AttributePrsGinModule.MultiClassBOLinks>
{
    /**
     * Builds the link markup for each group of objects.
     */
    @Inject
    Formatters formatters;

    @Override
    public SafeHtml create(PresentationContext context, Collection<DtObject> value)
    {
        // Returning early means no map or builder is created for an absent or empty value.
        if (null == value || value.isEmpty())
            return SafeHtmlUtils.EMPTY_SAFE_HTML;

        // The comparator compares titles ignoring case, so two metaclasses whose titles differ
        // only in case land under one key and share one line.
        Map<TitledClassFqn, Collection<DtObject>> treeMap = Maps.<ITitled, TitledClassFqn, Collection<DtObject>>newTreeMap(ITitled.IGNORE_CASE_COMPARATOR);
        // A list multimap keeps duplicates and insertion order. If the same object appears twice
        // in the input, it is linked twice on its class line.
        Multimap<TitledClassFqn, DtObject> result = Multimaps.newListMultimap(treeMap, new Supplier<List<DtObject>>()
        {
            @Override
            public List<DtObject> get()
            {
                return Lists.newArrayList();
            }
        });
        // Each object's metaclass is expected to be a TitledClassFqn, since the cast on the next
        // line fails otherwise.
        for (DtObject dto : value)
        {
            result.put((TitledClassFqn) dto.getMetaClass(), dto);
        }

        SafeHtmlBuilder htmlBuilder = new SafeHtmlBuilder();
        // For example, objects A and C of class "Task" and B of class "call" give the line for
        // "call" first, then the line for "Task" with A and C in input order.
        for (TitledClassFqn fqn : result.keySet())
        {
            // The title is escaped. appendEscapedLines turns the "\n" into a line break, so every
            // line ends with one, including the last.
            htmlBuilder.append(SafeHtmlUtils.fromString(fqn.getTitle()))
                    .append(SafeHtmlUtils.fromString(": "))
                    .append(formatters.linksToEntities(result.get(fqn))).appendEscapedLines("\n");
        }
        return htmlBuilder.toSafeHtml();
    }
}
