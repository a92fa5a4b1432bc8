/*
 * Filters hyperlink attributes by comparing their embedded text and url parts separately. A value
 * with a non-empty text or URL becomes an AND of exact matches on only the non-empty parts. A null
 * or fully empty value becomes a test that the stored link is empty, with an extra empty-string
 * check on databases other than Oracle.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Реализует специфичный поиск для гиперссылки
 *
 */
@Component
public class HyperlinkRestrictionStrategy extends AbstractRestrictionStrategy
{

    @Inject
    public HyperlinkRestrictionStrategy(RestrictionsFactory factory)
    {
        super(factory, new Predicate<Attribute>()
        {
            @Override
            public boolean apply(Attribute input)
            {
                return "hyperlink".equals(input.getType().getCode());
            }
        }, 100);
    }

    @Override
    public HCriterion eq(HCriteria criteria, Attribute attribute, String sub, Object value, boolean ignoreCase)
    {
        Hyperlink hyperlink = (Hyperlink)value;
        // Both parts are read as nested properties of the attribute path, as path.text and
        // path.url.
        HProperty text = criteria.getProperty(attribute.getPropertyFqn() + "." + "text");
        HProperty url = criteria.getProperty(attribute.getPropertyFqn() + "." + "url");
        if (hyperlink != null
                && (!StringUtilities.isEmpty(hyperlink.getText()) || !StringUtilities.isEmpty(hyperlink.getURL())))
        {
            String searchText = hyperlink.getText();
            String searchUrl = hyperlink.getURL();
            List<HCriterion> criterions = Lists.newLinkedList();
            // For example, text "Docs" with an empty URL adds only the text condition, so any
            // stored URL is accepted. When both are filled, both must match.
            if (!StringUtilities.isEmpty(searchText))
            {
                criterions.add(HRestrictions.and(HRestrictions.isNotNull(text), HRestrictions.eq(text, searchText)));
            }
            if (!StringUtilities.isEmpty(searchUrl))
            {
                criterions.add(HRestrictions.and(HRestrictions.isNotNull(url), HRestrictions.eq(url, searchUrl)));
            }
            return HRestrictions.and(criterions);
        }
        else
        {
            // Проверка на пустоту в фильтре
            List<HCriterion> criterions = Lists.newArrayList();
            // A row counts as empty when its URL is null, whatever the text holds, or when both
            // parts are null.
            criterions.add(HRestrictions.isNull(url));
            criterions.add(HRestrictions.and(HRestrictions.isNull(text), HRestrictions.isNull(url)));
            if (!DDLTool.isOracle()) // В Oracle пустая строка == NULL
            {
                // On other databases both parts must also be empty strings together for this
                // alternative to match.
                criterions.add(HRestrictions.and(HRestrictions.eq(text, ""), HRestrictions.eq(url, "")));
            }
            return HRestrictions.or(criterions);
        }
    }
}
