/*
 * Navigation place for a single mail log record identified by uuid, serialized through the
 * tokenizer as "mailLogRecord:<uuid>". Equality and hash depend only on uuid, so two places for
 * the same record compare equal.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.utils.ObjectUtils;

@SuppressWarnings("serial")
public class MailLogRecordPlace extends Place
{
    @Prefix("mailLogRecord")
    public static class Tokenizer implements PlaceTokenizer<MailLogRecordPlace>
    {
        public MailLogRecordPlace getPlace(String token)
        {
            return new MailLogRecordPlace(token);
        }

        public String getToken(MailLogRecordPlace place)
        {
            // A null place gives an empty token, and a place built without a uuid yields a null
            // token.
            return place == null ? "" : place.getUuid();
        }
    }

    private String uuid = null;

    public static final String PLACE_PREFIX = "mailLogRecord";

    public MailLogRecordPlace()
    {
    }

    public MailLogRecordPlace(String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        // getClass comparison rather than instanceof keeps equals symmetric if a subclass appears.
        if(obj == null || getClass() != obj.getClass())
            return false;
        return ObjectUtils.equals(uuid, ((MailLogRecordPlace)obj).uuid);
    }

    public String getUuid()
    {
        return uuid;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(uuid);
    }
    
    @Override
    public String toString()
    {
        return "MailLogPlace [" + uuid + ']';
    }
}
