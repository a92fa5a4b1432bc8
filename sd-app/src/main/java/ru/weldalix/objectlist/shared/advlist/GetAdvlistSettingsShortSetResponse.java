/*
 * Fixes the settings reply to the short form of settings. It also supplies a converter from full
 * to short settings, so a server can build the lists this response carries.
 */
package ru.weldalix.objectlist.shared.advlist;

import com.google.common.base.Function;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Возвращает список расширенных настроек списка в краткой форме. см {@link AdvlistSettingsShort}
 */
public class GetAdvlistSettingsShortSetResponse extends GetAdvlistSettingsSetResponseAbstract<AdvlistSettingsShort> implements Result
{
    /**
     * A stateless Guava function shared as one constant. Each call builds a new
     * AdvlistSettingsShort from the given full settings.
     */
    public static final Function<AdvlistSettings, AdvlistSettingsShort> TRANSFORM = new Function<AdvlistSettings, AdvlistSettingsShort>()
    {
        @Override
        public AdvlistSettingsShort apply(AdvlistSettings input)
        {
            return new AdvlistSettingsShort(input);
        }
    };

    @SuppressWarnings("unused")
    public GetAdvlistSettingsShortSetResponse()
    {
    }

    public GetAdvlistSettingsShortSetResponse(ArrayList<AdvlistSettingsShort> privateSettings,
            ArrayList<AdvlistSettingsShort> commonSettings, long defaultSettingsId, long activeSettingsId)
    {
        super(privateSettings, commonSettings, defaultSettingsId, activeSettingsId);
    }
}
