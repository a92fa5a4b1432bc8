/*
 * GWT place for the mail settings section, with the URL prefix "mail". Its tokenizer does not
 * build new places; it returns the shared INSTANCE for any token with this prefix. cloneIt is the
 * way to get a separate copy with the same parameters.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.AbstractTabbedPlace;
import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;

/**
 * Места для IMAP/POP соединений
 *
 */
public class MailPlace extends AbstractTabbedPlace
{
    public static final String PLACE_PREFIX = "mail";

    @Prefix(PLACE_PREFIX)
    public static class Tokenizer extends AbstractPlaceTokenizer<MailPlace> implements PlaceTokenizer<MailPlace>
    {
        public Tokenizer()
        {
            super(Collections.emptyList());
        }

        @Override
        protected MailPlace getPlace(List<Object> split)
        {
            // Every parsed token yields the same object, so any parameters set on INSTANCE are
            // seen by everyone who uses it.
            return INSTANCE;
        }
    }

    /**
     * A static field of the outer class, so it is initialised before the tokenizer can read it.
     */
    public static final MailPlace INSTANCE = new MailPlace();

    public MailPlace()
    {
    }

    public MailPlace(String tab)
    {
        super(tab);
    }

    @Override
    public MailPlace cloneIt()
    {
        MailPlace result = new MailPlace();
        result.setParameters(cloneParameters());
        return result;
    }

    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }
}
