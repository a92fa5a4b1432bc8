/*
 * Carries a catalog's code, title, description, item metaclass and its flat, hardcoded and
 * with-folders flags in a form that Java serialization and GWT RPC can send to the client. It is
 * built with the no-argument constructor and then filled through the __init__ methods; each getter
 * returns the stored field as is.
 */
package ru.weldalix.metainfo.shared.elements;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

/**
 * Срез справочника для передачи на клиент
 */
public class Catalog_SnapshotObject implements Catalog, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private String description;
    private MetaClassLite itemMetaClass;
    /**
     * The three flags are primitive, so any flag the filler never sets reads as false.
     */
    private boolean flat;
    private boolean hardcoded;
    private boolean withFolders;

    public Catalog_SnapshotObject()
    {
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    public void __init__description(String description)
    {
        this.description = description;
    }

    public void __init__flat(boolean flat)
    {
        this.flat = flat;
    }

    public void __init__hardcoded(boolean hardcoded)
    {
        this.hardcoded = hardcoded;
    }

    public void __init__itemMetaClass(MetaClassLite itemMetaClass)
    {
        // Stored by reference; the metaclass object is not copied.
        this.itemMetaClass = itemMetaClass;
    }

    public void __init__title(String title)
    {
        this.title = title;
    }

    public void __init__withFolders(boolean withFolders)
    {
        this.withFolders = withFolders;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public MetaClassLite getItemMetaClass()
    {
        return itemMetaClass;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isFlat()
    {
        return flat;
    }

    @Override
    public boolean isHardcoded()
    {
        return hardcoded;
    }

    @Override
    public boolean isWithFolders()
    {
        return withFolders;
    }

    @Override
    public String toString()
    {
        // Shows only code and title. For example, code kinds with no title gives "Catalog
        // [code=kinds, title=null]".
        return "Catalog [code=" + code + ", title=" + title + "]";
    }
}
