/*
 * Exposes one synthetic column that joins the city, mobile, internal and home phone numbers with
 * commas, so a single filter can search all four at once.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Объединяет все телефоны сотрудника в одну колонку для поиска по телефонам
 */
@Component
public class PhonesIndexRestrictionStrategy extends AbstractRestrictionStrategy
{
    @Inject
    public PhonesIndexRestrictionStrategy(RestrictionsFactory factory)
    {
        super(factory, new Predicate<Attribute>()
        {
            public boolean apply(@Nullable Attribute attribute)
            {
                // Matched by the attribute's accessor rather than its type or code.
                return null != attribute && "phonesIndexAccessor".equals(attribute.getAccessor());
            }
        }, 100);
    }

    @Override
    public HColumn customizeProperty(HCriteria criteria, Attribute attribute, String sub)
    {
        // Each property is inserted through its string form into SQL || concatenation. With
        // numbers 111, 222, 333 and 444 the column yields "111,222,333,444".
        return HHelper.getColumn("(" + criteria.getProperty("cityPhoneNumber") + " || ',' || "
                                        + criteria.getProperty("mobilePhoneNumber") + " || ',' || "
                                        + criteria.getProperty("internalPhoneNumber") + " || ',' || "
                                        + criteria.getProperty("homePhoneNumber") + ")");
    }
}
