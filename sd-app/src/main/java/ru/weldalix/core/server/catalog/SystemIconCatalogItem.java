/*
 * Maps the icon catalog to its own table, tbl_systemicon, as a Hibernate entity. The table has a
 * unique code column and an index on parent, and the entity uses batch loading of 100 and
 * transactional second-level caching. The @Catalog and @Metaclass annotations register it under
 * the id "system_icons" with Russian and English titles. The catalog description says the icons
 * depict objects on graphic contents such as relation and network schemas. One identifier serves
 * as the metaclass id and as the result of both prefix methods, and the @UUIDPrefix and @Catalog
 * code literals repeat it.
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
@Table(name = "tbl_systemicon", uniqueConstraints = @UniqueConstraint(name = "tbl_systemicon_code_key", columnNames = "code"))
@org.hibernate.annotations.Table(appliesTo = "tbl_systemicon", indexes = {
        @Index(name = "idx_systemicon_parent", columnNames = {"parent"})
})
@Cacheable
@DiscriminatorValue(value = "-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix("system_icons")
@Metaclass(id = SystemIconCatalogItem.CLASS_ID, title = {
        @LStr("Элемент справочника 'Иконка'"), @LStr(lang = "en", value = "System Icon Catalog Item")
}, withCase = false)
@Catalog(code = "system_icons", title = {
        @LStr("Иконки"), @LStr(lang = "en", value = "System Icons")
}, description = {
        @LStr("Содержит иконки для изображения объектов на графических контентах (Схема связей, Схема сети)."),
        @LStr(lang = "en", value = "Contains icons for images of objects on the graphic contents (Relation schema, Network schema).")
})
public class SystemIconCatalogItem extends CatalogItem<SystemIconCatalogItem>
{
    // The @UUIDPrefix and @Catalog code literals repeat this text, so changing it here means
    // changing them too.
    public static final String CLASS_ID = "system_icons";

    // Static counterpart of getPrefixLoaderUUIDPrefix, usable without an instance.
    public static String getUUIDPrefix()
    {
        return CLASS_ID;
    }

    @Override
    public ClassFqn getMetaClass()
    {
        // Returns the item fqn from shared constants rather than building one from CLASS_ID.
        return Constants.SystemIconCatalog.ITEM_FQN;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

}
