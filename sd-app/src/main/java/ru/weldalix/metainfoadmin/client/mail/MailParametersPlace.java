/*
 * GWT place for the mail connection parameters screen, which covers incoming connections and
 * outgoing mail. The tab to open is kept in the parameters of AbstractTabbedPlace. The tokenizer
 * ignores the token's contents and always yields a place with no tab set.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.AbstractTabbedPlace;
import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;

/**
 * Места для IMAP/POP соединений, исходящей почты
 *
 */
public class MailParametersPlace extends AbstractTabbedPlace
{
    public static final String PLACE_PREFIX = "mail-parameters";

    @Prefix(PLACE_PREFIX)
    public static class Tokenizer extends AbstractPlaceTokenizer<MailParametersPlace> implements
    PlaceTokenizer<MailParametersPlace>
    {
        public Tokenizer()
        {
            // The tokenizer is given an empty list, and getPlace ignores the split values it
            // receives.
            super(Collections.emptyList());
        }

        @Override
        protected MailParametersPlace getPlace(List<Object> split)
        {
            return new MailParametersPlace();
        }
    }

    public MailParametersPlace()
    {
    }

    /**
     * Конструктор места
     *
     * @param tab
     *          Вкладка, на которую надо автоматически перейти после запуска Презентера
     */
    public MailParametersPlace(String tab)
    {
        super(tab);
    }

    @Override
    public MailParametersPlace cloneIt()
    {
        // Copies the parameters, so the clone opens the same tab without sharing the parameter
        // data.
        MailParametersPlace result = new MailParametersPlace();
        result.setParameters(cloneParameters());
        return result;
    }

    @Override
    public String getTreeCode()
    {
        // The tree code is the same as the URL prefix.
        return PLACE_PREFIX;
    }

    @Override
    public String toString()
    {
        return "MailParametersPlace";
    }
}
