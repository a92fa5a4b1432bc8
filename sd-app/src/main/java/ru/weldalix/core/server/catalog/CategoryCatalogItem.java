/*
 * Maps the 'Categories' catalog item to table tbl_category as a cached Hibernate entity with a
 * unique code and an index on parent. It also registers the item as a metaclass and a catalog with
 * Russian and English titles; @Catalog sets flat to false and withFolders to true. CLASS_ID feeds
 * the UUID prefix annotation, the metaclass id, the catalog code and both prefix getters, so those
 * values stay in step. The metaclass comes from a shared constant rather than from any stored
 * field.
 */
package ru.weldalix.core.server.catalog;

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
import ru.weldalix.metainfo.server.annotations.Catalog;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Элемент справочника 'Категории'.
 */
@javax.persistence.Entity
@BatchSize(size = 100)
@Table(name = "tbl_category", uniqueConstraints = @UniqueConstraint(name = "tbl_category_code_key", columnNames = {"code"}))
@org.hibernate.annotations.Table(appliesTo = "tbl_category", indexes = @org.hibernate.annotations.Index(name = "idx_category_parent", columnNames = {"parent"}))
@javax.persistence.Cacheable
@DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(CategoryCatalogItem.CLASS_ID)
@Metaclass(id = CategoryCatalogItem.CLASS_ID,
    title = {@LStr("Элемент справочника 'Категории'"), @LStr(lang = "en",
            value = "'Categories' catalog item")},
        withCase = false)
@Catalog(code = CategoryCatalogItem.CLASS_ID,
    title = {@LStr("Категории"), @LStr(lang = "en", value = "Categories")},
        description = {@LStr("Содержит иерархический список категорий для классификации запросов."),
                @LStr(lang = "en", value = "Contains hierarchical list of categories for requests classification.")},
        flat = false, withFolders = true)
public class CategoryCatalogItem extends CatalogItem<CategoryCatalogItem>
{
    /**
     * Идентификатор типа объекта в иерархии типов
     */
    public static final String CLASS_ID = "category";

    /**
     * Возвращает префикс UUID объекта модели данных для последующей вставки в {@link UUID}.
     */
    public static String getUUIDPrefix()
    {
        // Static twin of getPrefixLoaderUUIDPrefix; both return CLASS_ID, the same value given to
        // @UUIDPrefix.
        return CLASS_ID;
    }

    /** {@inheritDoc} */
    @Override
    public ClassFqn getMetaClass()
    {
        // Fixed for the class: every category item reports the same constant FQN, and nothing
        // stored in the row is read.
        return Constants.CategoryCatalog.ITEM_FQN;
    }

    /** {@inheritDoc} */
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        // Returns CLASS_ID, so it always matches getUUIDPrefix and the @UUIDPrefix annotation.
        return CLASS_ID;
    }
}
