package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.AbstractTabbedPlace;
import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;

@SuppressWarnings("serial")
public class MailLogPlace extends AbstractTabbedPlace
{

    @Prefix(PLACE_PREFIX)
    public static class Tokenizer extends AbstractPlaceTokenizer<MailLogPlace>
            implements
                PlaceTokenizer<MailLogPlace>
    {
        public Tokenizer()
        {
            // With no token parameters, every token with this prefix maps to a plain MailLogPlace;
            // the tab is taken from the place parameters instead.
            super(Collections.emptyList());
        }

        @Override
        protected MailLogPlace getPlace(List<Object> split)
        {
            return new MailLogPlace();
        }
    }

    public static final String PLACE_PREFIX = "mail-log";

    /**
     *  Place созданный с помощью этого конструктора, в нулевом табе не содержит параметра
     *  Например, #mail-log
     */
    public MailLogPlace()
    {
    }

    /**
     * Place созданный с помощью этого конструктора, в нулевом табе, будет содержать параметр tab
     * @param tab код таба
     * Например, #mail-log;tab=mailLogTab
     */
    public MailLogPlace(String tab)
    {
        super(tab);
    }
    
    @Override
    public MailLogPlace cloneIt()
    {
        // Only the parameters are copied, so the clone keeps the selected tab without sharing the
        // parameter storage.
        MailLogPlace clone = new MailLogPlace();
        clone.setParameters(cloneParameters());
        return clone;
    }

    @Override
    public String getTreeCode()
    {
        // The prefix doubles as the navigation tree code.
        return PLACE_PREFIX;
    }
    
    @Override
    public String toString()
    {
        return "MailLogPlace";
    }
}
