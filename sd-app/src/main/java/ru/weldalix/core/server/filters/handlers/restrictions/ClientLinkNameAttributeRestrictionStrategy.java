/*
 * Supplies the column for the attribute whose accessor is "associationClientLinkName": one string
 * expression built from the client's title followed by the agreement and service titles. Only the
 * column is overridden, so filtering and sorting inherited from the base class run against this
 * computed expression.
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
 * Стратегия для атрибута типа ссылка на клиента, используется в списке фильтров в РМ обеспечивает 
 * конструирование колонки
 */
@Component
public class ClientLinkNameAttributeRestrictionStrategy extends AbstractRestrictionStrategy
{
    /**
     * Конструктор.
     */
    @Inject
    public ClientLinkNameAttributeRestrictionStrategy(RestrictionsFactory factory)
    {
        super(factory, new Predicate<Attribute>()
        {
            @Override
            public boolean apply(@Nullable Attribute attr)
            {
                // Matching is by accessor rather than type code; 100 is the strategy priority
                // given to the factory.
                return null != attr
                        && "associationClientLinkName".equals(attr.getAccessor());
            }
        }, 100);
    }

    @Override
    public HColumn customizeProperty(HCriteria criteria, Attribute attr, String subAccessor)
    {

        // All five relations are left-joined so a row missing any of them is still returned; the
        // sub-accessor is not used.
        HCriteria agreement = criteria.addLeftJoin("agreement");
        HCriteria service = criteria.addLeftJoin("service");
        HCriteria client = criteria.addLeftJoin("clientEmployee");
        HCriteria ou = criteria.addLeftJoin("clientOU");
        HCriteria team = criteria.addLeftJoin("clientTeam");
        
        StringBuilder property = new StringBuilder();
        // The client part takes the employee's title if an employee is linked, otherwise the OU's,
        // otherwise the team's. Agreement and service each add " / " plus their title only when
        // present. For employee "E", agreement "A" and no service, the expression yields "E / A".
        property.append("(case when ")
            .append(client)
            .append(" is not null then ")
            .append(client)
            .append(".title ")
            .append(" when ")
            .append(ou)
            .append(" is not null then ")
            .append(ou)
            .append(".title ")
            .append(" else ")
            .append(team)
            .append(".title end) ")
            .append("|| ")
            .append("(case when ")
            .append(agreement)
            .append(" is null then '' else (' / ' || ")
            .append(agreement)
            .append(".title) end) ")
            .append("|| ")
            .append("(case when ")
            .append(service)
            .append(" is null then '' else (' / ' || ")
            .append(service)
            .append(".title) end)");
        return HHelper.getColumn(property.toString());
    }
}
