/*
 * Per-part constants, whose property list is always one shared empty array.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts;

public class WfProfilePartConstants<T extends WfProfilePart>
{
    private final static String[] PROPERTIES = new String[0];
    
    public String[] properties()
    {
        return PROPERTIES;
    }
}
