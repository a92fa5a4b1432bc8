/*
 * Maps the metaClass attribute onto the metaCaseId column for filtering and sorting. Its hooks
 * supply the base class with four things: the metaclasses found for the criteria's source, the
 * case part of each FQN as its database value, the column name metaCaseId, and a comparator on
 * titles.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.impl.HCriteriaDelegate;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Изменяет представление атрибута MetaClass в таблице и добавляет возможность сортировки
 *
 */
@Component
public class MetaClassAttributeRestrictionStrategy extends AbstractCaseSortRestrictionStrategy<MetaClass>
{
    @Inject
    public MetaClassAttributeRestrictionStrategy(RestrictionsFactory factory)
    {
        super(factory, new Predicate<Attribute>()
        {
            public boolean apply(@Nullable Attribute attribute)
            {
                return null != attribute && "metaClass".equals(attribute.getCode());
            }
        }, 200);
    }

    @Override
    public HColumn customizeProperty(HCriteria criteria, Attribute attribute, String sub)
    {
        // sub is ignored, and every filter on this attribute reads the metaCaseId property.
        return criteria.getProperty("metaCaseId");
    }

    @Override
    protected String getElementBDRepresentation(MetaClass element)
    {
        // The case part of the FQN is the value compared with metaCaseId.
        return element.getFqn().getCase();
    }

    @Override
    protected List<MetaClass> getElements(Attribute attribute, HCriteria criteria)
    {
        HCriteriaDelegate.Source source = criteria.getSource();
        // The source's string form is parsed as a class FQN. The criteria must therefore be built
        // over a source whose toString yields a valid FQN.
        return Lists.newArrayList(metainfoService.getMetaClasses(ClassFqn.parse(source.toString())));
    }

    @Override
    protected String getPropertyName(Attribute attribute, String sub)
    {
            return "metaCaseId";
    }

    @Override
    protected Comparator<? super MetaClass> getSortComparator()
    {
        return new Comparator<MetaClass>()
            {
            public int compare(MetaClass mc1, MetaClass mc2)
            {
                return mc1.getTitle().compareTo(mc2.getTitle());
            }
        };
    }
}
