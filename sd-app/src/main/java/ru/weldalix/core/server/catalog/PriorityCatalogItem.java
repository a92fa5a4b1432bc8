/*
 * Maps 'Priorities' catalog items to tbl_priority and adds one persisted field, the numeric
 * priority level, to the inherited catalog item state. The level is a required, editable attribute
 * with code level, stored in the non-null column priority_level, and it appears in the display
 * group alongside title and code. @Metaclass sets withCase to false, and @Catalog sets both flat
 * and withFolders to true. CLASS_ID supplies the UUID prefix, the metaclass id and the catalog
 * code, while getMetaClass returns a shared constant.
 */
package ru.weldalix.core.server.catalog;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Tuplizer;

import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Catalog;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Тип справочника "Приоритеты".
 */
@javax.persistence.Entity
@BatchSize(size = 100)
@Table(name = "tbl_priority", uniqueConstraints = @UniqueConstraint(name = "tbl_priority_code_key", columnNames = {"code"}))
@org.hibernate.annotations.Table(appliesTo = "tbl_priority", indexes = @org.hibernate.annotations.Index(name = "idx_priority_parent", columnNames = {"parent"}))
@javax.persistence.Cacheable
@DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(PriorityCatalogItem.CLASS_ID)
@Metaclass(id = PriorityCatalogItem.CLASS_ID, withCase = false,
    title = {@LStr("Элемент справочника 'Приоритеты'"), @LStr(lang = "en",
            value = "'Priorities' catalog item")})
@Catalog(code = PriorityCatalogItem.CLASS_ID, flat = true, withFolders = true,
    title = {@LStr("Приоритеты"), @LStr(lang = "en", value = "Priorities")},
        description = {@LStr(
                "Содержит приоритеты, в соответствии с которыми определяется порядок выполнения запросов инженерами."),
                @LStr(lang = "en",
                        value = "Contains priorities defining the order of requests execution")})
@Groups(@Group(code = "display", attrs = {"title", "color", "code", "level"}))
public class PriorityCatalogItem extends CatalogItem<PriorityCatalogItem>
{
    /**
     * Идентификатор типа объекта в иерархии типов
     */
    public static final String CLASS_ID = "priority";

    /**
     * Возвращает префикс UUID объекта модели данных для последующей вставки в {@link UUID}.
     */
    public static String getUUIDPrefix()
    {
        // Returns CLASS_ID, the same value given to @UUIDPrefix and returned by
        // getPrefixLoaderUUIDPrefix.
        return CLASS_ID;
    }

    /**
     * Уровень приоритета.
     */
    @Column(name = "priority_level", nullable = false)
    @Attribute(code = "level", required = RequireType.SYSTEM_REQUIRED,
            editable = true,
            title = {@LStr("Уровень"), @LStr(lang = "en", value = "Level")})
    private long level;

    /**
     * Возвращает уровень приоритета.
     *
     * @return Уровень приоритета
     */
    public long getLevel()
    {
        // The field is a primitive long, so an item whose level was never set reports 0 rather
        // than null, which also satisfies the non-null column.
        return level;
    }

    /** {@inheritDoc} */
    @Override
    public ClassFqn getMetaClass()
    {
        // Fixed FQN for all priority items, regardless of stored data.
        return Constants.PriorityCatalog.ITEM_FQN;
    }

    /** {@inheritDoc} */
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        // Instance counterpart of the static prefix getter.
        return CLASS_ID;
    }

    /**
     * Устанавливает уровень приоритета.
     *
     * @param level Значение уровня
     */
    public void setLevel(long level)
    {
        // No range check: any long, including zero and negative values, is stored as given.
        this.level = level;
    }
}
