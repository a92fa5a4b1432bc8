/*
 * Persists 'Impact levels' catalog items in tbl_impact as a cacheable Hibernate entity with a
 * unique code and an index on parent. It is registered as a metaclass and a catalog with a
 * bilingual title and description. Its @Catalog sets neither flat nor withFolders, so their
 * annotation defaults apply, and no @BatchSize is declared. CLASS_ID drives the UUID prefix, the
 * metaclass id and the catalog code, and getMetaClass returns a shared constant.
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
 * Элемент каталога "Уровни влияния".
 */
@javax.persistence.Entity
@Table(name = "tbl_impact", uniqueConstraints = @UniqueConstraint(name = "tbl_impact_code_key", columnNames = {"code"}))
@org.hibernate.annotations.Table(appliesTo = "tbl_impact", indexes = @org.hibernate.annotations.Index(name = "idx_impact_parent", columnNames = {"parent"}))
@javax.persistence.Cacheable
@DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(ImpactCatalogItem.CLASS_ID)
@Metaclass(id = ImpactCatalogItem.CLASS_ID,
    title = {@LStr("Элемент справочника 'Уровни влияния'"), @LStr(lang = "en",
            value = "'Impact levels' catalog item")},
        withCase = false)
@Catalog(code = ImpactCatalogItem.CLASS_ID,
    title = {@LStr("Уровни влияния"), @LStr(lang = "en", value = "Impact levels")},
        description = {@LStr("Содержит уровни влияния инцидентов на бизнес-процессы."),
                @LStr(lang = "en", value = "Contains levels of  incidents impact on business processes.")})
public class ImpactCatalogItem extends CatalogItem<ImpactCatalogItem>
{
    /**
     * Идентификатор типа объекта в иерархии типов
     */
    public static final String CLASS_ID = "impact";

    /**
     * Возвращает префикс UUID объекта модели данных для последующей вставки в {@link UUID}.
     */
    public static String getUUIDPrefix()
    {
        // Returns CLASS_ID, matching the @UUIDPrefix annotation and getPrefixLoaderUUIDPrefix.
        return CLASS_ID;
    }

    /** {@inheritDoc} */
    @Override
    public ClassFqn getMetaClass()
    {
        // Constant FQN shared by all impact items; nothing is read from the row.
        return Constants.ImpactCatalog.ITEM_FQN;
    }

    /** {@inheritDoc} */
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        // Same value as the static getUUIDPrefix.
        return CLASS_ID;
    }
}
