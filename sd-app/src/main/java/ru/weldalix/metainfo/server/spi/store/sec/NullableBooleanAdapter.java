/*
 * Maps an optional Boolean to attribute text, turning null into "" and "" back into null.
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class NullableBooleanAdapter extends XmlAdapter<String, Boolean>
{
    @Override
    public String marshal(Boolean v) throws Exception
    {
        return v == null ? "" : v.toString();
    }

    @Override
    public Boolean unmarshal(String v) throws Exception
    {
        // Boolean.valueOf gives true only for "true" in any letter case, so "yes" reads as false.
        return v == null || v.length() == 0 ? null : Boolean.valueOf(v);
    }
}
