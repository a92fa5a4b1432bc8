/*
 * Builds DtoCriteria objects for an object list from the injected list content and the active
 * mode: one criteria counts the rows and the other loads a page of them. Both public methods start
 * from the content's class FQN, narrow it to the content's cases when no class is set, and add the
 * mode's search text. Both then call the customizeCriteriaFilters hook, so counts and pages share
 * the same filters. Only page loading adds the requested attributes, the range and the
 * customizeCriteria hook. Subclasses override these hooks to add their own filters, orders and
 * properties.
 */
package ru.weldalix.objectlist.client.mode.active.criteria.content;

import com.google.gwt.view.client.Range;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.SimpleSearchFilter;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Базовый класс генератора критерия выборки по типу содержимого списка
 * 
 */
public class DtoCriteriaGeneratorByContentImpl implements DtoCriteriaGeneratorByContent
{
    /**
     * Injected state shared with subclasses: context supplies the form object, content the list
     * settings, and mode the current search, removal and display state.
     */
    @Inject
    protected ObjectListContext context;
    @Inject
    protected ObjectListBase content;
    @Inject
    protected ObjectListActive mode;

    /**
     * Базовая часть генерации критерия для вычисления количества
     */
    @Override
    public DtoCriteria generateCountCriteria()
    {
        DtoCriteria dtoCriteria = new DtoCriteria(this.content.getFqnOfClass());
        // A non-null class means every case of the class is listed; otherwise the fqnCases filter
        // limits rows to the content's cases.
        boolean showAllCases = this.content.getClazz() != null;
        if(!showAllCases)
        {
            dtoCriteria.addFilters(Filters.fqnCases(this.content.getCase()));
        }
        if(!StringUtilities.isEmpty(this.mode.getSearchString()))
        {
            dtoCriteria.addFilters(new SimpleSearchFilter(this.mode.getSearchString(),
                this.content.getEnvelopingFqn()));
        }

        // Filter hook shared with page loading; a filter added only in customizeCriteria would not
        // reach the count, so counts and pages would disagree.
        this.customizeCriteriaFilters(dtoCriteria);
        return dtoCriteria;
    }

    /**
     * Базовая часть генерации критерия для получения объектов
     */
    @Override
    public DtoCriteria generateCriteria(Range range, Collection<String> attrCodes)
    {
        DtoCriteria dtoCriteria = new DtoCriteria(this.content.getFqnOfClass());
        dtoCriteria.getProperties().add(attrCodes);

        // Set before any filter is added; the base version maps a range starting at 40 with length
        // 20 to first result 40 and at most 20 results.
        this.customizeWithRange(dtoCriteria, range);

        boolean showAllCases = this.content.getClazz() != null;
        if(!showAllCases)
        {
            dtoCriteria.addFilters(Filters.fqnCases(this.content.getCase()));
        }
        // Search text is applied to the data criteria and, likewise, to generateCountCriteria.
        if(!StringUtilities.isEmpty(this.mode.getSearchString()))
        {
            dtoCriteria.addFilters(new SimpleSearchFilter(this.mode.getSearchString(),
                this.content.getEnvelopingFqn()));
        }
        this.customizeCriteriaFilters(dtoCriteria);
        // Runs after the filter hook and only for page loading, so the properties and orders it
        // adds never affect the count.
        this.customizeCriteria(dtoCriteria);

        return dtoCriteria;
    }

    /** Нужно ли фильтровать по признаку архивности (задан атрибут даты удаления) */
    public boolean needFilterByRemoved()
    {
        // True when the mode has a removal-date attribute. This turns on both the removed-flag
        // filter and the removed and removalDate properties.
        return this.mode.getRemovalDateAttribute() != null;
    }

    /**
     * Добавляет дополнительные настройки критерия
     * 
     * @param dtoCriteria
     *            критерий
     */
    protected void customizeCriteria(DtoCriteria dtoCriteria)
    {
        if(this.needFilterByRemoved())
        {
            dtoCriteria.getProperties().add("removed");
            dtoCriteria.getProperties().add("removalDate");
        }

        // Service-call lists also load the mass-problem link attributes.
        if(Constants.ServiceCall.FQN.equals(this.content.getFqnOfClass()))
        {
            dtoCriteria.getProperties().add("massProblem");
            dtoCriteria.getProperties().add("hasMasterProblem");
            dtoCriteria.getProperties().add("hasSlaveProblems");
            dtoCriteria.getProperties().add("massProblemSlaves");
        }
    }

    /**
     * Добавляет дополнительные фильтры для критерия
     * 
     * @param dtoCriteria
     *            критерий
     */
    protected void customizeCriteriaFilters(DtoCriteria dtoCriteria)
    {
        if(this.needFilterByRemoved())
        {
            // Keeps archived or active objects according to the mode's removed flag.
            dtoCriteria.addFilters(Filters.removed(this.mode.isRemoved()));
        }
    }

    protected void customizeWithRange(DtoCriteria dtoCriteria, Range range)
    {
        dtoCriteria.setFirstResult(range.getStart());
        dtoCriteria.setMaxResults(range.getLength());
    }
}
