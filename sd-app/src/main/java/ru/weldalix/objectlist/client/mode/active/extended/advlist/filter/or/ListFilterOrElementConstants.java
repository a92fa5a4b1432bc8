/*
 * Holds the static lookup tables of the OR filter element. They cover which attribute codes and
 * types the blacklist predicate rejects, which group of condition codes each attribute type maps
 * to, and the condition code arrays for each group. ListFilterOrElementBlackListImpl reads the
 * skip tables. ListFilterOrElementFactoryImpl turns an attribute type into a group code through
 * conditions() and then into one of these arrays. Every getter returns the shared static array or
 * map itself, so callers must not modify what they receive.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.inject.Singleton;

import java.util.Map;

import ru.weldalix.commons.shared.utils.CollectionUtils;

@Singleton
public class ListFilterOrElementConstants
{
    // attributes to skip
    private static final String[] CODES_TO_SKIP = {
            "UUID"
    };
    /**
     * CollectionUtils.map is given alternating keys and values: a class id followed by one
     * comma-separated string of attribute codes. The blacklist splits that string on commas, so
     * "employee" yields four codes and "team" one.
     */
    private static final Map<String, String> ATTRIBUTES_TO_SKIP = CollectionUtils.map(new Object[] { "employee",
            "immediateSupervisor,employeeSecGroups,password,isEmployeeActive", "ou", "ouSecGroups", "team",
            "teamUserGroups"
    });
    // attribute types to skip
    private static final String[] ATTRIBUTE_TYPES_TO_SKIP = {
            "richtext"
    };

    private static final String[] BACK_TIMER_CONDITIONS = {
            "timerStatusContains", "timerStatusNotContains", "backTimerDeadLineContains", "backTimerDeadLineFromTo"
    };
    private static final String[] BOOLEAN_CONDITIONS = {
            "contains"
    };
    private static final String[] COMPARE_CONDITIONS = {
            "greater", "less", "null", "notNull"
    };
    private static final String[] COMPARE_SET_CONDITIONS = {
            "contains", "notContains", "greater", "less", "null", "notNull"
    };
    /**
     * Maps an attribute type code to a ListFilterConditionMapCode group, again as alternating
     * key/value entries. The factory then picks the array. "integer" goes to COMPARABLE_SET and so
     * to the six codes of COMPARE_SET_CONDITIONS, "date" and "dateTime" go to DATE_CONDITIONS, and
     * "file" goes to BOOLEAN, a single "contains". A type absent here yields null, for which the
     * factory returns an empty array.
     */
    private static final Map<String, String> CONDITIONS = CollectionUtils.map(new Object[] { "string",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET_NULL, "date",
        ListFilterOrElementFactory.ListFilterConditionMapCode.DATE, "dateTime",
        ListFilterOrElementFactory.ListFilterConditionMapCode.DATE, "integer",
        ListFilterOrElementFactory.ListFilterConditionMapCode.COMPARABLE_SET, "double",
        ListFilterOrElementFactory.ListFilterConditionMapCode.COMPARABLE_SET, "bool",
        ListFilterOrElementFactory.ListFilterConditionMapCode.BOOLEAN, "text",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET_NULL, "aggregate",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET_NULL, "responsible",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET_NULL, "object",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET_NULL, "boLinks",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET_NULL, "catalogItem",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET_NULL, "catalogItemSet",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET_NULL, "hyperlink",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET_NULL, "dtInterval",
        ListFilterOrElementFactory.ListFilterConditionMapCode.COMPARABLE_SET, "file",
        ListFilterOrElementFactory.ListFilterConditionMapCode.BOOLEAN, "caseList",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET, "backBOLinks",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET_NULL, "metaClass",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET, "state",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET, "license",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET, "timer",
        ListFilterOrElementFactory.ListFilterConditionMapCode.TIMER_CONDITIONS, "backTimer",
        ListFilterOrElementFactory.ListFilterConditionMapCode.BACKTIMER_CONDITIONS, "systemObject",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET, "systemState",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET, "recordType",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET, "eventActionAction",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET, "eventActionEvent",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET, "eventActionLinkedClasses",
        ListFilterOrElementFactory.ListFilterConditionMapCode.SET});

    private static final String[] DATE_CONDITIONS = {
            "fromTo", "lastN", "null", "notNull"
    };
    private static final String[] SET_CONDITIONS = {
            "contains", "notContains"
    };
    private static final String[] SET_CONDITIONS_WITH_NULL = {
            "contains", "notContains",
            "null", "notNull"
    };

    /**
     * Returned for SET_NULL attributes that the link predicate accepts, adding title-based
     * matching to the plain set and null conditions.
     */
    private static final String[] SET_CONDITIONS_WITH_NULL_WITH_CONTAINS = {
        "contains", "notContains",
        "titleContains", "titleNotContains",
        "null", "notNull"};

    /**
     * Returned instead of the list above when the link points to an OU or employee and the license
     * check fails, so only title matching stays available.
     */
    private static final String[] SET_CONDITIONS_FOR_NOT_LICENSED =
    {
        "titleContains", "titleNotContains"};

    private static final String[] TIMER_CONDITIONS = {
            "timerStatusContains", "timerStatusNotContains"
    };

    public String[] attributesCodeToSkip()
    {
        return CODES_TO_SKIP;
    }

    public Map<String, String> attributesToSkip()
    {
        return ATTRIBUTES_TO_SKIP;
    }

    public String[] attributeTypesToSkip()
    {
        return ATTRIBUTE_TYPES_TO_SKIP;
    }

    public String[] backTimerConditions()
    {
        return BACK_TIMER_CONDITIONS;
    }

    public String[] booleanCondition()
    {
        return BOOLEAN_CONDITIONS;
    }

    public String[] comparableCondition()
    {
        return COMPARE_CONDITIONS;
    }

    public String[] comparableSetCondition()
    {
        return COMPARE_SET_CONDITIONS;
    }

    public Map<String, String> conditions()
    {
        return CONDITIONS;
    }

    public String[] dateCondition()
    {
        return DATE_CONDITIONS;
    }

    /**
     * The default type "string" is itself a key of CONDITIONS and maps to SET_NULL.
     */
    public String defaultAttributeType()
    {
        return "string";
    }

    public String defaultConditionCode()
    {
        return "contains";
    }

    /** Возвращает набор кодов условий для множеств */
    public String[] setCondition()
    {
        return SET_CONDITIONS;
    }

    public String[] setConditionWithNull()
    {
        return SET_CONDITIONS_WITH_NULL;
    }

    public String[] timerConditions()
    {
        return TIMER_CONDITIONS;
    }

    /**
     * Package-private, so only classes of this package, such as the factory, can read these two
     * arrays.
     */
    String[] setConditionWithNullForNotLicensed()
    {
        return SET_CONDITIONS_FOR_NOT_LICENSED;
    }

    String[] setConditionWithNullWithContains()
    {
        return SET_CONDITIONS_WITH_NULL_WITH_CONTAINS;
    }

}
