package ru.weldalix.metainfo.shared.elements.sec;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Определяет, задан ли у роли скрипт ограничения охвата списков.
 */
public class HasScriptedListFilterAdapter
{
    /**
     * @param role роль
     * @return true, если в свойстве "listFilterScript" роли задан непустой скрипт
     */
    public static boolean process(Role role)
    {
        // A value in "listFilterScript" that is not a String throws ClassCastException before the
        // check.
        return !StringUtilities.isEmpty((String)role.getProperties().getProperty("listFilterScript"));
    }

    private HasScriptedListFilterAdapter()
    {
    }
}
