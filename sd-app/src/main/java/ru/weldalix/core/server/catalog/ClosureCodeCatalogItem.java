/*
 * Declares the 'Codes of closure' catalog item as a Hibernate entity stored in tbl_closurecode.
 * The table has a unique code column, an index on parent and a transactional second-level cache.
 * Metaclass and catalog registration carry the Russian and English titles and description.
 * CLASS_ID is reused for the UUID prefix annotation, the metaclass id, the catalog code and both
 * prefix getters, while the metaclass FQN is a constant from Constants.
 */
package ru.weldalix.core.server.catalog;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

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
 * Элемент справочника "Коды закрытия".
 */
@javax.persistence.Entity
@Table(name = "tbl_closurecode", uniqueConstraints = @UniqueConstraint(name = "tbl_closurecode_code_key", columnNames = {"code"}))
@org.hibernate.annotations.Table(appliesTo = "tbl_closurecode", indexes = @org.hibernate.annotations.Index(name = "idx_closurecode_parent", columnNames = {"parent"}))
@javax.persistence.Cacheable
@DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(ClosureCodeCatalogItem.CLASS_ID)
@Metaclass(id = ClosureCodeCatalogItem.CLASS_ID,
    title = {@LStr("Элемент справочника 'Коды закрытия'"), @LStr(lang = "en",
            value = "'Codes of closure' catalog item")},
        withCase = false)
@Catalog(code = ClosureCodeCatalogItem.CLASS_ID,
    title = {@LStr("Коды закрытия"), @LStr(lang = "en", value = "Codes of closure")},
        description = {@LStr("Содержит причины закрытия запросов."),
                @LStr(lang = "en", value = "Contains reasons of requests closure.")},
        flat = false, withFolders = true)
public class ClosureCodeCatalogItem extends CatalogItem<ClosureCodeCatalogItem>
{
    /**
     * Идентификатор типа объекта в иерархии типов
     */
    public static final String CLASS_ID = "closureCode";

    /**
     * Возвращает префикс UUID объекта модели данных для последующей вставки в {@link UUID}.
     */
    public static String getUUIDPrefix()
    {
        // Returns CLASS_ID; keep it equal to the value in @UUIDPrefix, which reads the same
        // constant.
        return CLASS_ID;
    }

    /** {@inheritDoc} */
    @Override
    public ClassFqn getMetaClass()
    {
        // No per-item state is consulted, so all closure-code items share one metaclass.
        return Constants.ClosureCodeCatalog.ITEM_FQN;
    }

    /** {@inheritDoc} */
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        // Same value as the static getUUIDPrefix, exposed through the instance interface.
        return CLASS_ID;
    }
}
