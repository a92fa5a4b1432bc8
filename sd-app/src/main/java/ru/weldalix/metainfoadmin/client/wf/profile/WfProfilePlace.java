/*
 * Navigation place for one workflow profile, identified by its code. A place may also carry an
 * already loaded profile, which lets the presenter skip fetching it. Equality and hashing use only
 * the code, so a place made from a token equals one made from a profile with the same code. The
 * nested tokenizer converts between place and history token under the wfProfile prefix.
 */
package ru.weldalix.metainfoadmin.client.wf.profile;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;

public class WfProfilePlace extends Place
{
    private String code = null;
    
    private WfProfile profile = null;
    
    public WfProfilePlace()
    {
    }
    
    public WfProfilePlace(String token)
    {
        // A place made from a token has no profile, so the presenter must load the profile by its
        // code.
        code = token;
    }
    
    public WfProfilePlace(WfProfile profile)
    {
        this.profile = profile;
        // The profile must be non-null. Taking the code from it keeps this place equal to a
        // token-built place for the same profile.
        code = profile.getCode();
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        return ObjectUtils.equals(code, ((WfProfilePlace)obj).code);
    }
    
    public String getCode()
    {
        return code;
    }
    
    public WfProfile getProfile()
    {
        return profile;
    }
    
    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(code);
    }
    
    @Override
    public String toString()
    {
        return "WfProfilePlace [" + code + "]";
    }
    
    @Prefix(WfProfilePlace.PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<WfProfilePlace>
    {
        public WfProfilePlace getPlace(String token)
        {
            return new WfProfilePlace(token);
        }
        
        public String getToken(WfProfilePlace place)
        {
            // A null place yields an empty token rather than failing.
            return place == null ? "" : place.getCode();
        }
    }

    public static final String PLACE_PREFIX = "wfProfile";
}
