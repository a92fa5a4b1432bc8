/*
 * GWT place for a mail card, identified only by the mail UUID. The nested tokenizer, registered
 * under the "mailCard" prefix, turns the UUID directly into the history token and back. Places
 * with equal UUIDs are equal and hash alike, and this includes two places whose UUIDs are both
 * null.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.utils.ObjectUtils;

public class MailCardPlace extends Place
{
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<MailCardPlace>
    {
        public MailCardPlace getPlace(String token)
        {
            return new MailCardPlace(token);
        }

        public String getToken(MailCardPlace place)
        {
            // A null place gives an empty token.
            return place == null ? "" : place.getUuid();
        }
    }

    public static final String PLACE_PREFIX = "mailCard";
    private String uuid = null;

    public MailCardPlace()
    {
    }

    public MailCardPlace(String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        MailCardPlace other = (MailCardPlace)obj;
        return ObjectUtils.equals(uuid, other.uuid);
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
        return "MailCardPlace [" + uuid + "]";
    }
}
