package ru.weldalix.metainfoadmin.client.eventaction;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.activity.ActivityCheck;

/**
 * Проверка применимости плейса условия действия: должны быть заданы коды действия и условия
 */
public class ActionConditionActivityCheck implements ActivityCheck<ActionConditionPlace>
{
    @Override
    public boolean isApplicable(ActionConditionPlace place)
    {
        // Both codes must hold some non-blank text, so an empty or whitespace-only code makes the
        // place unusable.
        boolean res = !StringUtilities.isEmptyTrim(place.getActionCode())
                && !StringUtilities.isEmptyTrim(place.getConditionCode());
        return res;
    }
}
