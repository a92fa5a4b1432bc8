/*
 * Accepts a script place only when its number is set; a null number makes it inapplicable.
 */
package ru.weldalix.admin.client.activities;

import ru.weldalix.core.client.activity.ActivityCheck;
import ru.weldalix.metainfoadmin.client.script.ScriptPlace;

public class ScriptActivityCheck implements ActivityCheck<ScriptPlace>
{
    @Override
    public boolean isApplicable(ScriptPlace place)
    {
        return place.getNumber() != null;
    }
}
