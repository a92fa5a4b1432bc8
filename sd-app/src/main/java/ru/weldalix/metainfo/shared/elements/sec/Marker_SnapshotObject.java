/*
 * Serializable snapshot of an access marker, meaning one row of the access matrix. The no-arg
 * constructor creates it, and one __init__ setter per field fills it. The attribute and
 * status-change marker snapshots extend this class to add their element sets and rest flag. No
 * values are checked, so any field left unset reads as null or false.
 */
package ru.weldalix.metainfo.shared.elements.sec;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

/**
 * Срез маркера доступа для передачи на клиент.
 */
public class Marker_SnapshotObject implements Marker, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    /**
     * Code of the domain where the marker is declared. It is kept apart from domainCode, the
     * domain the marker belongs to.
     */
    private String declaredDomainCode;
    private String domainCode;
    /**
     * Group code. Marker.GROUP_EXTRACTOR reads it through getGroup.
     */
    private String group;
    private String handler;
    /**
     * All four flags default to false when their __init__ setter is not called, so an unset marker
     * reads as disabled and not granted.
     */
    private boolean enabled;
    private boolean granted;
    private boolean hardcoded;
    private boolean unlicensedAllowed;

    /**
     * Subclass snapshots also go through this constructor, so the inherited fields must be filled
     * through the same __init__ setters.
     */
    public Marker_SnapshotObject()
    {
    }

    /**
     * Each __init__ setter only assigns its field. Calling one again overwrites the earlier value.
     */
    public void __init__code(String code)
    {
        this.code = code;
    }

    public void __init__declaredDomainCode(String declaredDomainCode)
    {
        this.declaredDomainCode = declaredDomainCode;
    }

    public void __init__domainCode(String domainCode)
    {
        this.domainCode = domainCode;
    }

    public void __init__enabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void __init__granted(boolean granted)
    {
        this.granted = granted;
    }

    public void __init__group(String group)
    {
        this.group = group;
    }

    public void __init__handler(String handler)
    {
        this.handler = handler;
    }

    public void __init__hardcoded(boolean hardcoded)
    {
        this.hardcoded = hardcoded;
    }

    public void __init__title(String title)
    {
        this.title = title;
    }

    public void __init__unlicensedAllowed(boolean unlicensedAllowed)
    {
        this.unlicensedAllowed = unlicensedAllowed;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public String getDeclaredDomainCode()
    {
        return declaredDomainCode;
    }

    @Override
    public String getDomainCode()
    {
        return domainCode;
    }

    @Override
    public String getGroup()
    {
        return group;
    }

    @Override
    public String getHandler()
    {
        return handler;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public boolean isGranted()
    {
        return granted;
    }

    @Override
    public boolean isHardcoded()
    {
        return hardcoded;
    }

    @Override
    public boolean isUnlicensedAllowed()
    {
        return unlicensedAllowed;
    }

    @Override
    public String toString()
    {
        // Shows only the code and the title. The group, the domain and the flags are left out.
        return "Marker [code=" + code + ", title=" + title + "]";
    }
}
