/*
 * Fixed lookup tables used to choose widget presentations. They map condition codes to edit and
 * view presentation codes, view codes back to condition codes, and attribute type codes to
 * substitute edit presentations. A default for boolean widgets is also provided. Every accessor
 * returns the same immutable instance, so callers cannot change the tables.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class ListFilterOrPresentationConstants
{
    /**
     * Several conditions share one presentation. The Contains and NotContains timer conditions
     * both use "timerStatusE", so this map cannot be inverted directly.
     */
    private static final Map<String, String> CONDITION_EDIT_PRESENTATIONS = ImmutableMap
            .<String, String>builder()
            .put("timerStatusContains", "timerStatusE")
            .put("timerStatusNotContains", "timerStatusE")
            .put("backTimerDeadLineContains", "backTimerYesNoEdit")
            .put("backTimerDeadLineFromTo", "backTimerDeadLineE")
            .build();

    /**
     * The title conditions have a view presentation here but no edit entry.
     */
    private static final Map<String, String> CONDITION_VIEW_PRESENTATIONS = ImmutableMap
            .<String, String>builder()
            .put("timerStatusContains", "timerStatusV")
            .put("timerStatusNotContains", "timerStatusV")
            .put("backTimerDeadLineContains", "backTimerYesNo")
            .put("backTimerDeadLineFromTo", "backTimerDeadLineV")
            .put("titleContains", "stringView")
            .put("titleNotContains", "stringView")
            .build();

    /**
     * Reverse lookup from view code to condition. Both timer status view codes resolve to the
     * Contains variant, and only the timer-related codes have entries.
     */
    private static final Map<String, String> VIEW_CONDITIONS = ImmutableMap
            .<String, String>builder()
            .put("timerStatusV", "timerStatusContains")
            .put("backTimerStatusV", "timerStatusContains")
            .put("backTimerYesNo", "backTimerDeadLineContains")
            .put("backTimerDeadLineV", "backTimerDeadLineFromTo")
            .build();

    /**
     * Attribute type code to the edit presentation used instead, e.g. "bool" and "file" both map
     * to "radiobutton". A duplicate key would make the builder's build call throw.
     */
    private static final Map<String, String> SWAP = ImmutableMap
            .<String, String>builder()
            .put("bool", "radiobutton")
            .put("file", "radiobutton")
            .put("text", "stringEdit")
            .put("license", "licenseSelect")
            .put("boLinks", "boLinksEditAllTypes")
            .put("object", "boSelectAllTypes")
            .put("aggregate", "aggregateEditAllTypes")
            .put("responsible", "aggregateEditAllTypes")
            .build();

    /**
     * Визуальные представления условий редактирования.
     */
    public Map<String, String> conditionEditPresentations()
    {
        return CONDITION_EDIT_PRESENTATIONS;
    }

    /**
     * Визуальные представления условий просмотра.
     */
    public Map<String, String> conditionViewPresentations()
    {
        return CONDITION_VIEW_PRESENTATIONS;
    }

    /**
     * Дефолтное значение для виджета BooleanEdit.
     */
    public boolean defaultBooleanValue()
    {
        return true;
    }

    /**
     * Presentation swaps
     */
    public Map<String, String> presentationSwaps()
    {
        return SWAP;
    }

    /**
     * ConditionView -> ConditionEdit
     */
    public Map<String, String> viewConditions()
    {
        return VIEW_CONDITIONS;
    }
}
