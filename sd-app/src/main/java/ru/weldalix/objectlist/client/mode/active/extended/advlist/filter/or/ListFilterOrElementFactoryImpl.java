/*
 * Chooses which condition codes the filter offers for an attribute. The type code is mapped to a
 * group code through the constants table, and a chain of checks then turns the group into an
 * array. For SET_NULL types, the choice also depends on the link predicate, on whether the
 * attribute links to an OU or employee, and on the license predicate. The returned arrays are the
 * shared constants themselves.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.common.base.Strings;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.eventaction.Constants;
import ru.weldalix.objectlist.client.mode.active.criteria.IsLicensedPredicate;
import ru.weldalix.objectlist.shared.advlist.filtration.LinkAttributePredicate;
import ru.weldalix.objectlist.shared.advlist.filtration.OUOrEmployeeLinkAttributePredicate;

public class ListFilterOrElementFactoryImpl implements ListFilterOrElementFactory
{
    @Inject
    private ListFilterOrElementConstants constants;
    @Inject
    private OUOrEmployeeLinkAttributePredicate attributeLinkToOUOrEmployeePredicate;
    @Inject
    private LinkAttributePredicate attributeLinkPredicate;
    @Inject
    private IsLicensedPredicate licensedPredicate;

    /**
     * 
     * @param attrFqn - полное имя атрибута
     * @param attrType - строка с именем типа атрибута
     * @return набор возможных условий фильтрации по заданному свойству
     */
    @Override
    public String[] conditions(String attrFqn, String attrType)
    {
        String conditionMapCode = constants.conditions().get(attrType);
        return getConditionCodes(attrFqn, conditionMapCode);
    }

    /**
     * Определеяет по коду набор доступных констант фильтрации для элемента фильтра/задает дефолтный набор
     * 
     * @param attrFqn - полное имя атрибута
     * @param code - код набора фильтров
     * 
     */
    private String[] getConditionCodes(String attrFqn,String code)
    {
        // The event action title attribute is checked before the type, so it always gets only
        // contains and notContains, whatever its type maps to.
        if (Constants.EventAction.Attributes.TITLE.toString().equals(attrFqn))
        {
            return constants.setCondition();
        }
        // A type missing from the map gives a null code here, which yields an empty array rather
        // than the fallback at the end.
        if (Strings.isNullOrEmpty(code))
        {
            return new String[0];
        }

        if (ListFilterOrElementFactory.ListFilterConditionMapCode.COMPARABLE.equals(code))
        {
            return constants.comparableCondition();
        }
        if (ListFilterOrElementFactory.ListFilterConditionMapCode.DATE.equals(code))
        {
            return constants.dateCondition();
        }
        else if (ListFilterOrElementFactory.ListFilterConditionMapCode.SET.equals(code))
        {
            return constants.setCondition();
        }
        else if (ListFilterOrElementFactory.ListFilterConditionMapCode.SET_NULL.equals(code))
        {
            boolean isAttributeLink = attributeLinkPredicate.apply(attrFqn);
            if (!isAttributeLink)
            {
                return constants.setConditionWithNull();
            }
            boolean isAttributeLinkToOUOrEmployee = attributeLinkToOUOrEmployeePredicate.apply(attrFqn);

            // Checked only for link attributes. For example, a link to an employee with the check
            // false gets just titleContains and titleNotContains, while any other link gets all
            // six codes.
            boolean licensed = licensedPredicate.apply(null);
            if (!licensed && isAttributeLinkToOUOrEmployee)
            {
                return constants.setConditionWithNullForNotLicensed();
            }
            return constants.setConditionWithNullWithContains();
        }
        else if (ListFilterOrElementFactory.ListFilterConditionMapCode.BOOLEAN.equals(code))
        {
            return constants.booleanCondition();
        }
        else if (ListFilterOrElementFactory.ListFilterConditionMapCode.COMPARABLE_SET.equals(code))
        {
            return constants.comparableSetCondition();
        }
        else if (ListFilterOrElementFactory.ListFilterConditionMapCode.TIMER_CONDITIONS.equals(code))
        {
            return constants.timerConditions();
        }
        else if (ListFilterOrElementFactory.ListFilterConditionMapCode.BACKTIMER_CONDITIONS.equals(code))
        {
            return constants.backTimerConditions();
        }
        else
        {
            // A group code not matched above falls back to contains, notContains, null and
            // notNull.
            return constants.setConditionWithNull();
        }
    }

}
