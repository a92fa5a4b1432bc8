/*
 * Names the business process settings page as one shared place, written to history as
 * processSettings: with an empty token and read back as INSTANCE whatever the token holds.
 */
package ru.weldalix.admin.client;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

/**
 * Плэйс настроек бизнес процесса.
 * <p>
 */
public class ProcessSettingsPlace extends AbstractTreePlace
{
    /**
     * Токенайзер для страницы настроек бизнес процесса.
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<ProcessSettingsPlace>
    {

        @Override
        public ProcessSettingsPlace getPlace(String token)
        {
            return INSTANCE;
        }

        @Override
        public String getToken(ProcessSettingsPlace place)
        {
            return "";
        }

    }

    public static final ProcessSettingsPlace INSTANCE = new ProcessSettingsPlace();
    /**
     * A compile-time constant, so using it in the annotation and in getTreeCode works even though
     * INSTANCE is declared first.
     */
    public static final String PLACE_PREFIX = "processSettings";

    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }

    @Override
    public String toString()
    {
        return "ProcessSettingsPlace";
    }
}
