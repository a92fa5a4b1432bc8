/*
 * Handles simple search on attributes shown with the "yesNo" view. After injection, setYesNoValues
 * maps the localized "yes" and "no" messages to true and false; buildCriterion finds the user text
 * in that map ignoring case, then restricts to true, or to false or null, and returns an
 * always-false criterion when the text matches neither word.
 */
package ru.weldalix.core.server.filters.handlers.simplesearch;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filters.handlers.restrictions.RestrictionStrategy;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class BooleanYesNoStrategy extends SimpleSearchCriterionStrategyImpl
{
    /**
     * Keys are localized words, so matching depends on the current message texts.
     */
    private Map<String, Boolean> yesNoValues = Maps.newHashMap();

    public BooleanYesNoStrategy()
    {
        super((Predicate)new Attribute.AttributeWithViewPrsCode(new String[] { "yesNo" }), 100);
    }

    @Override
    public HCriterion buildCriterion(HCriteria criteria, Attribute attr, MetaClass metaClass, String value)
    {
        RestrictionStrategy strategy = restrictionsFactory.getStrategy(attr);

        // Returns the whole entry so a missing match (null) is distinguishable from a matched
        // false value.
        Map.Entry<String, Boolean> entry = getYesNoValue(value);
        if (entry == null)
        {
            return HRestrictions.alwaysFalse();
        }
        else
        {
            Boolean booleanValue = entry.getValue();
            if (booleanValue == null || !booleanValue)
            {
                // "No" also matches objects whose attribute is null, so unset values count as no.
                return HRestrictions.or(strategy.eq(criteria, attr, booleanValue), strategy.eq(criteria, attr, null));
            }
            else
            {
                return strategy.eq(criteria, attr, booleanValue);
            }
        }
    }

    /**
     * Runs after injection because the injected messages field is needed to build the keys.
     */
    @PostConstruct
    public void setYesNoValues()
    {
        yesNoValues.put(messages.getMessage("yes"), true);
        yesNoValues.put(messages.getMessage("no"), false);
    }

    private Map.Entry<String, Boolean> getYesNoValue(String value)
    {
        // Case-insensitive linear scan; a null value never equals a key, so it yields null.
        for (Map.Entry<String, Boolean> entry : yesNoValues.entrySet())
        {
            if (entry.getKey().equalsIgnoreCase(value))
            {
                return entry;
            }
        }
        return null;
    }
}
