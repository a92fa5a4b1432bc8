/*
 * Single GWT Place for the mail server list, reached through the history prefix "mail-servers";
 * the private constructor leaves INSTANCE as its only object.
 */
package ru.weldalix.mailreader.client;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

public class MailServerConfigsPlace extends Place
{
    public static final String PLACE_PREFIX = "mail-servers";

    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<MailServerConfigsPlace>
    {

        @Override
        public MailServerConfigsPlace getPlace(String token)
        {
            // Ignores the token, so any text after the prefix, empty or not, leads here.
            return MailServerConfigsPlace.INSTANCE;
        }

        @Override
        public String getToken(MailServerConfigsPlace place)
        {
            // Nothing identifies this place beyond its prefix, so the token is empty.
            return "";
        }

    }

    public static final MailServerConfigsPlace INSTANCE = new MailServerConfigsPlace();

    private MailServerConfigsPlace()
    {
    }

    @Override
    public String toString()
    {
        return "MailServerConfigsPlace";
    }
}
