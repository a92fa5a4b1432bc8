/*
 * Persists one row of a value-map table as a map from attribute reference to stored value, which
 * ValueMapHelper converts when matching rows and when searching for removed objects.
 */
package ru.weldalix.core.server.catalog.valuemap;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;

import ru.weldalix.core.server.IDIdentifiableBase;

/**
 * Строка {@link ValueMapCatalogItemImpl}. Хранит значения - набор атрибутов соответствующих определителю.
 */
@Entity
@Table(name = "tbl_valuemap_row")
@org.hibernate.annotations.Table(appliesTo = "tbl_valuemap_row", 
        indexes = { @Index(name = "idx_vmaprow_vmap", columnNames = "vmapitem_id")})
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
public class ValueMapRow extends IDIdentifiableBase 
{
    private static final long serialVersionUID = -5713935058378218489L;
	/**
     * Содержит набор задействованных KEY-атрибутов из указанного определителя
     * с соответствующими цельтевыми-атрибутами
     */
    @BatchSize(size = 100)
    @OneToMany(targetEntity = AttrValue.class, cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "row_id", nullable = false)
    @MapKey(name = "attr")
    private Map<AttrReference, AttrValue> map = new HashMap<AttrReference, AttrValue>();
    // Returns the managed map itself, not a copy. Because of cascade ALL and orphanRemoval,
    // entries removed from it lose their AttrValue on flush, and the lazy map loads in batches of
    // 100.
    public Map<AttrReference, AttrValue> asMap()
    {
        return map;
    }

}
