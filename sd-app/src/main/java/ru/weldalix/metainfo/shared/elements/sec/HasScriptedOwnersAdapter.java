package ru.weldalix.metainfo.shared.elements.sec;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Определяет, задан ли у роли скрипт владельцев.
 */
public class HasScriptedOwnersAdapter
{
    /**
     * @param role роль
     * @return true, если в свойстве "ownersScript" роли задан непустой скрипт
     */
    public static boolean process(Role role)
    {
        // A value in "ownersScript" that is not a String throws ClassCastException before the
        // check.
        return !StringUtilities.isEmpty((String)role.getProperties().getProperty("ownersScript"));
    }

    private HasScriptedOwnersAdapter()
    {
    }
}
