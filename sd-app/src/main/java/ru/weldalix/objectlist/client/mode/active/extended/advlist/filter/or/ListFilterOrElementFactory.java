package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.inject.ImplementedBy;

@ImplementedBy(ListFilterOrElementFactoryImpl.class)
public interface ListFilterOrElementFactory
{
    /**
     * These codes are the values stored in ListFilterOrElementConstants.CONDITIONS, and each
     * selects one condition array.
     */
    public static interface ListFilterConditionMapCode
    {
        /**
         * COMPARABLE is not used by any type in CONDITIONS but is still handled by the factory.
         */
        String DATE = "listFilterDateCondition";
        String COMPARABLE = "listFilterComparableCondition";
        String SET = "listFilterSetCondition";
        String SET_NULL = "listFilterSetConditionWithNull";
        String BOOLEAN = "listFilterBooleanCondition";
        String COMPARABLE_SET = "listFilterComparableSetCondition";
        String TIMER_CONDITIONS = "listFilterTimerConditions";
        String BACKTIMER_CONDITIONS = "listFilterBackTimerConditions";
    }

    /**
     * 
     * @param attrFqn - полное имя атрибута
     * @param attrType - строка с именем типа атрибута
     * @return набор возможных условий фильтрации по заданному свойству
     */
    String[] conditions(String attrFqn, String attrType);

}
