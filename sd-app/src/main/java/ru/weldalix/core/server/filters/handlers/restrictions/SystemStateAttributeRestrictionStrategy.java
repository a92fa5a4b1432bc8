/*
 * Supports case-based sorting for "systemState" attributes. The elements are the workflow states
 * of the metaclass that declares the attribute. Each is represented in the database by its code,
 * and they are ordered by title ignoring case.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Класс ограничения, выполняемых с состояниями
 */
@Component
public class SystemStateAttributeRestrictionStrategy extends AbstractCaseSortRestrictionStrategy<State>
{

    @Inject
    protected SystemStateAttributeRestrictionStrategy(RestrictionsFactory restrictionsFactory)
    {
        super(restrictionsFactory, new AttributeTypePredicate("systemState"), 200);
    }

    @Override
    protected String getElementBDRepresentation(State element)
    {
        return element.getCode();
    }

    @Override
    protected List<State> getElements(Attribute attribute, HCriteria hCriteria)
    {
        // Lists.newArrayList copies the states into a new list, so sorting or changing it does not
        // touch the workflow's own collection.
        return Lists.newArrayList(metainfoService.getMetaClass(attribute.getDeclaredMetaClass()).getWorkflow()
                .getStates());
    }

    @Override
    protected Comparator<? super State> getSortComparator()
    {
        return ITitled.IGNORE_CASE_COMPARATOR;
    }
}
