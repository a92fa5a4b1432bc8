/*
 * Base place whose identity is its href: a '#', the prefix, a colon and the tokenizer's token for
 * this place, URL-encoded. hashCode is built from that href alone. equals treats a tree place of a
 * different class as equal when their hrefs match, so two place classes can stand for the same
 * page.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.http.client.URL;
import com.google.gwt.place.shared.PlaceTokenizer;

public abstract class OperatorAbstractPlace extends AbstractPlace
{

    private final String PLACE_PREFIX;
    private final PlaceTokenizer<OperatorAbstractPlace> tokenizer; 
    
    public OperatorAbstractPlace(PlaceTokenizer tokenizer, String prefix)
    {
        PLACE_PREFIX = prefix;
        this.tokenizer = tokenizer;
    }
    /**
     * {@inheritDoc}
     * 
     * Если вызываемый и параметр имеют разные классы и параметр {@link AbstractTreePlace#getHrefRepresantation()}
     * не возвращает <code>null</code>, то сравнение идет по {@link AbstractTreePlace#getHrefRepresantation()}
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof AbstractTreePlace && obj.getClass() != this.getClass()
            && ((AbstractTreePlace)obj).getHrefRepresantation() != null)
        {
            return ((AbstractTreePlace)obj).getHrefRepresantation().equals(getHrefRepresantation());
        }
        else
        {
            return super.equals(obj);
        }
    }
    
    @Override
    public String getHrefRepresantation()
    {
        String hrefPrefix =  "#" + PLACE_PREFIX + ":";
        // For prefix 'user' and token 'abc' this builds '#user:abc' before encoding; the tokenizer
        // must return a token for this place, since concat of null throws.
        return URL.encode(hrefPrefix.concat(tokenizer.getToken(this)));
    }
    
    @Override
    public String getTreeCode()
    {
        return null;
    }
    
    @Override
    public int hashCode()
    {
        // Uses the 17/31 scheme over the href only, which keeps it consistent with the href-based
        // branch of equals.
        String hrefUserPlace = getHrefRepresantation();
        int result = 17;
        result = 31 * result + hrefUserPlace.hashCode();
        return result;
    }
}
