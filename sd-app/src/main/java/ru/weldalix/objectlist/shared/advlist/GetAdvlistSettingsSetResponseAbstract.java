/*
 * Carries a reply holding lists of private and common settings of one element type, plus the ids
 * of the default and the active settings. Subclasses fix the element type, and toString reports
 * only the sizes of the two lists.
 */
package ru.weldalix.objectlist.shared.advlist;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.HasId;
import ru.weldalix.core.shared.ITitled;

/**
 * Возвращает список расширенных настроек списка
 */
public abstract class GetAdvlistSettingsSetResponseAbstract<T extends HasId & ITitled> implements Result
{
    private ArrayList<T> privateSettings;
    private ArrayList<T> commonSettings;
    private long defaultSettingsId;
    private long activeSettingsId;

    /**
     * Stores both lists by reference, so later changes to the caller's lists show through the
     * getters.
     */
    public GetAdvlistSettingsSetResponseAbstract(ArrayList<T> privateSettings, ArrayList<T> commonSettings,
            long defaultSettingsId, long activeSettingsId)
    {
        this.privateSettings = privateSettings;
        this.commonSettings = commonSettings;
        this.defaultSettingsId = defaultSettingsId;
        this.activeSettingsId = activeSettingsId;
    }

    /**
     * The no-arg constructor leaves both lists null and both ids zero.
     */
    @SuppressWarnings("unused")
    protected GetAdvlistSettingsSetResponseAbstract()
    {
    }

    public long getActiveSettingsId()
    {
        return activeSettingsId;
    }
    public ArrayList<T> getCommonSettings()
    {
        return commonSettings;
    }
    public long getDefaultSettingsId()
    {
        return defaultSettingsId;
    }
    public ArrayList<T> getPrivateSettings()
    {
        return privateSettings;
    }

    @Override
    public String toString()
    {
        // Both lists must be non-null here. With 2 private and 3 common settings the result is
        // "GetAdvlistSettingsSetResponse (# of private settings=2, # of common settings=3)".
        StringBuilder builder = new StringBuilder();
        builder.append("GetAdvlistSettingsSetResponse (# of private settings=");
        builder.append(privateSettings.size());
        builder.append(", # of common settings=");
        builder.append(commonSettings.size());
        builder.append(')');

        return builder.toString();
    }
}
