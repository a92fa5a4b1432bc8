/*
 * Names the system settings page as one shared place, written to history as systemSettings: with
 * an empty token; any token under that prefix reads back as INSTANCE.
 */
package ru.weldalix.admin.client;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

/**
 * Плэйс системных настроек.
 * <p>
 */
public class SystemSettingsPlace extends AbstractTreePlace
{
    /**
     * Токенайзер для страницы системных настроек.
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<SystemSettingsPlace>
    {

        @Override
        public SystemSettingsPlace getPlace(String token)
        {
            return INSTANCE;
        }

        @Override
        public String getToken(SystemSettingsPlace place)
        {
            return "";
        }

    }

    public static final SystemSettingsPlace INSTANCE = new SystemSettingsPlace();
    public static final String PLACE_PREFIX = "systemSettings";

    /**
     * Tree code equals the history prefix, so one string identifies this page in the tree and in
     * the URL.
     */
    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }

    @Override
    public String toString()
    {
        return "SystemSettingsPlace";
    }
}
