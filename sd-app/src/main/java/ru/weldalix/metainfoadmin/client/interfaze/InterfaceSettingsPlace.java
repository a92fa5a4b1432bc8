/*
 * Defines the history place for the interface settings screen. The place carries only an optional
 * tab code, and the interface prefix serves both as its token prefix and as its tree code.
 */
package ru.weldalix.metainfoadmin.client.interfaze;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.AbstractTabbedPlace;
import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;

/**
 * Место установок интерфейса.
 * 
 *
 */
public class InterfaceSettingsPlace extends AbstractTabbedPlace
{
    public static final String PLACE_PREFIX = "interface";
    
    /**
     * Токенайзер для истории.
     * 
     *
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer
        extends AbstractPlaceTokenizer<InterfaceSettingsPlace>
        implements PlaceTokenizer<InterfaceSettingsPlace>
    {
        public Tokenizer()
        {
            // No extra token parts are declared, and getPlace ignores the split values, so parsing
            // a token always gives a place with no tab set.
            super(Collections.emptyList());
        }

        @Override
        protected InterfaceSettingsPlace getPlace(List<Object> split)
        {
            return new InterfaceSettingsPlace();
        }
    }
    
    /**
     * Shared ready-made instance with no tab.
     */
    public static final InterfaceSettingsPlace INSTANCE = new InterfaceSettingsPlace();
    
    public InterfaceSettingsPlace()
    {
        
    }

    public InterfaceSettingsPlace(String tab)
    {
        setTab(tab);
    }

    @Override
    public InterfaceSettingsPlace cloneIt()
    {
        InterfaceSettingsPlace clone = new InterfaceSettingsPlace();
        // A fresh place receives a copy of the parameters rather than the original's.
        clone.setParameters(cloneParameters());
        return clone;
    }

    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }

    @Override
    public String toString()
    {
        return "InterfacePlace";
    }
}
