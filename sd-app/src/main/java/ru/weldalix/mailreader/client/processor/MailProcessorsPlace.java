/*
 * Place for the mail processing rules list, under the "mail-processors" token prefix. The
 * tokenizer ignores the token when parsing and writes an empty one, so any URL with this prefix
 * resolves to one shared instance. getTreeCode returns the same prefix.
 */
package ru.weldalix.mailreader.client.processor;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

public class MailProcessorsPlace extends AbstractTreePlace
{
    public static final String PLACE_PREFIX = "mail-processors";

    @Prefix(MailProcessorsPlace.PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<MailProcessorsPlace>
    {
        @Override
        public MailProcessorsPlace getPlace(String token)
        {
            return INSTANCE;
        }

        @Override
        public String getToken(MailProcessorsPlace place)
        {
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * getPlace returns this single instance for every token, so all parsed list places are the
     * same object.
     */
    private static final MailProcessorsPlace INSTANCE = new MailProcessorsPlace();

    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }

    @Override
    public String toString()
    {
        return "MailProcessorsPlace"; //$NON-NLS-1$
    }
}
