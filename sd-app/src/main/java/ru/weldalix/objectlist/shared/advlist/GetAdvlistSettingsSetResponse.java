/*
 * Reply to GetAdvlistSettingsSetAction listing the private and common settings available to the
 * user, together with the ids of the default and the active set; all four values go straight to
 * the generic base class.
 */
package ru.weldalix.objectlist.shared.advlist;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Доступные настройки списка
 * <p>
 * Содержит списки сохраненных настроек списка, доступных пользователю для отображения.
 */
public class GetAdvlistSettingsSetResponse extends GetAdvlistSettingsSetResponseAbstract<AdvlistSettingsClient>
        implements Result
{
    public GetAdvlistSettingsSetResponse(ArrayList<AdvlistSettingsClient> privateSettings,
            ArrayList<AdvlistSettingsClient> commonSettings, long defaultSettingsId, long activeSettingsId)
    {
        super(privateSettings, commonSettings, defaultSettingsId, activeSettingsId);
    }

    /**
     * Package-private no-argument constructor for serialization.
     */
    GetAdvlistSettingsSetResponse()
    {
    }
}
