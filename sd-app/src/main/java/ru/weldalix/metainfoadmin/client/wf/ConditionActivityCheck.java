/*
 * Allows the condition page to open only when its place carries a metaclass, plus state and
 * condition codes that are not blank after trimming.
 */
package ru.weldalix.metainfoadmin.client.wf;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.activity.ActivityCheck;

public class ConditionActivityCheck implements ActivityCheck<ConditionPlace>
{
    @Override
    public boolean isApplicable(ConditionPlace place)
    {
        return (null != place.getMetaClass() && !StringUtilities.isEmptyTrim(place.getState()) && !StringUtilities
                .isEmptyTrim(place.getCondition()));
    }
}
