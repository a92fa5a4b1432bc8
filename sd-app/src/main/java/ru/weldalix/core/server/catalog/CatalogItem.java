/*
 * Mapped base for catalog entries: persistent fields for code, title, parent, folder flag,
 * position, colour and archive state, each exposed as a metadata attribute through @Attribute. The
 * self-referencing type parameter makes parent an entry of the same concrete catalog class, and
 * each subclass supplies its class identifier through getMetaClass. Getters and setters only read
 * and write the fields, with no checks.
 */
package ru.weldalix.core.server.catalog;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Базовый класс элемента справочника: код, название, родитель, признак папки, порядок, цвет и
 * архивирование.
 *
 * @param <T> тип элемента справочника
 */
@MappedSuperclass
@Metaclass(id = "catalogItem", title = {@LStr("Элемент справочника"), @LStr(lang = "en", value = "Catalog item")},
        withCase = false)
public abstract class CatalogItem<T extends CatalogItem<T>> extends UUIDIdentifiableBase implements ICatalogItem<T>
{
    // Code is non-null in the table and marked system-required and unique in the attribute
    // metadata.
    @Column(name = "code", nullable = false)
    @Attribute(title = {@LStr("Код"), @LStr(lang = "en", value = "Code")}, required = RequireType.SYSTEM_REQUIRED,
            unique = true)
    private String code;

    // Title is stored in up to 4000 characters.
    @Column(name = "title", length = 4000)
    @Attribute(title = {@LStr("Название"), @LStr(lang = "en", value = "Title")},
            required = RequireType.SYSTEM_REQUIRED)
    private String title;

    // Loaded lazily, so getParent may return an uninitialized Hibernate proxy until one of its
    // members is accessed; null when no parent is set.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "parent")
    @Attribute(title = {@LStr("Родитель"), @LStr(lang = "en", value = "Parent")})
    private T parent;

    // Folder, position, archive flag and archive date are marked non-editable in the attribute
    // metadata; folder, position and the archive flag are non-null columns, so their primitive
    // defaults of false or 0 are stored when never set.
    @Column(name = "folder", nullable = false)
    @Attribute(title = {@LStr("Папка"), @LStr(lang = "en", value = "Folder")}, editable = false)
    private boolean folder;

    @Column(name = "position", nullable = false)
    @Attribute(title = {@LStr("Порядок"), @LStr(lang = "en", value = "Position")}, editable = false)
    private long position;

    @Column(name = "color")
    @Attribute(title = {@LStr("Цвет"), @LStr(lang = "en", value = "Color")})
    private String color;

    @Column(name = "removed", nullable = false)
    @Attribute(title = {@LStr("Признак архивирования"), @LStr(lang = "en", value = "In archive")},
            editable = false)
    private boolean removed;

    @Column(name = "removal_date")
    @Attribute(title = {@LStr("Дата архивирования"), @LStr(lang = "en", value = "Archive date")},
            editable = false)
    private Date removalDate;

    // Abstract so each concrete catalog item returns its own class identifier; the attribute is
    // read through the accessor named metaclassAccessor.
    @Override
    @Attribute(title = {@LStr("Тип объекта"), @LStr(lang = "en", value = "Object type")},
            required = RequireType.SYSTEM_REQUIRED, editable = false, accessor = "metaclassAccessor")
    public abstract ClassFqn getMetaClass();

    @Override
    public String getCode()
    {
        return code;
    }

    public String getColor()
    {
        return color;
    }

    @Override
    public String getDisplayableTitle()
    {
        // Falls back to a single space when StringUtilities.isEmpty judges the title empty, so
        // display code never gets an empty or null title; getTitle still returns the raw value.
        return StringUtilities.isEmpty(getTitle()) ? " " : getTitle();
    }

    @Override
    public T getParent()
    {
        return parent;
    }

    @Override
    public long getPosition()
    {
        return position;
    }

    @Override
    public Date getRemovalDate()
    {
        return removalDate;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isFolder()
    {
        return folder;
    }

    @Override
    public boolean isRemoved()
    {
        return removed;
    }

    @Override
    public void setCode(String code)
    {
        this.code = code;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    @Override
    public void setFolder(boolean isFolder)
    {
        this.folder = isFolder;
    }

    @Override
    public void setParent(T parent)
    {
        this.parent = parent;
    }

    @Override
    public void setPosition(long position)
    {
        this.position = position;
    }

    @Override
    public void setRemovalDate(Date removalDate)
    {
        this.removalDate = removalDate;
    }

    // The archive flag and removal date have separate setters; nothing here keeps them in step.
    @Override
    public void setRemoved(boolean removed)
    {
        this.removed = removed;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
