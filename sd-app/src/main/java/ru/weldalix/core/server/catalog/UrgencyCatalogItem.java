/*
 * Maps the urgency-level catalog to the table tbl_urgency as a Hibernate entity. The table has a
 * unique code column and an index on parent, and the entity uses batch loading of 100 and
 * transactional second-level caching. The annotations register it under the id "urgency" with
 * Russian and English titles. The catalog description says it holds levels showing how soon an
 * incident will affect the business. The same identifier is used as the metaclass id and as the
 * return value of both prefix methods.
 */
package ru.weldalix.core.server.catalog;

import javax.persistence.Cacheable;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Tuplizer;

import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.annotations.Catalog;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.shared.ClassFqn;

@Entity
@BatchSize(size = 100)
@Table(name = "tbl_urgency", uniqueConstraints = @UniqueConstraint(name = "tbl_urgency_code_key", columnNames = "code"))
@org.hibernate.annotations.Table(appliesTo = "tbl_urgency", indexes = {
        @Index(name = "idx_urgency_parent", columnNames = {"parent"})
})
@Cacheable
@DiscriminatorValue(value = "-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix("urgency")
@Metaclass(id = UrgencyCatalogItem.CLASS_ID, title = {
        @LStr("Элемент справочника 'Уровни срочности'"), @LStr(lang = "en", value = "'Urgency levels' catalog item")
}, withCase = false)
@Catalog(code = "urgency", title = {
        @LStr("Уровни срочности"), @LStr(lang = "en", value = "Urgency levels")
}, description = {
        @LStr("Содержит уровни срочности, показывающие насколько скоро инцидент начнет оказывать влияние на бизнес."),
        @LStr(lang = "en", value = "Contains urgency levels, indicating how soon the incident will have an impact on the business.")
})
public class UrgencyCatalogItem extends CatalogItem<UrgencyCatalogItem>
{
    // The @UUIDPrefix and @Catalog code literals repeat this text, so all three must change
    // together.
    public static final String CLASS_ID = "urgency";

    // Static access to the prefix for callers without an instance.
    public static String getUUIDPrefix()
    {
        return CLASS_ID;
    }

    @Override
    public ClassFqn getMetaClass()
    {
        // Comes from shared constants, not derived from CLASS_ID.
        return Constants.UrgencyCatalog.ITEM_FQN;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }
}
