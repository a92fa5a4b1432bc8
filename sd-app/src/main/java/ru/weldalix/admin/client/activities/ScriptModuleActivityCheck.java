/*
 * Accepts a script module place only when its code is non-empty, the same rule the catalog and
 * trigger checks apply.
 */
package ru.weldalix.admin.client.activities;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.activity.ActivityCheck;
import ru.weldalix.metainfoadmin.client.script.ScriptModulePlace;

public class ScriptModuleActivityCheck implements ActivityCheck<ScriptModulePlace>
{
    @Override
    public boolean isApplicable(ScriptModulePlace place)
    {
        return !StringUtilities.isEmpty(place.getCode());
    }
}
