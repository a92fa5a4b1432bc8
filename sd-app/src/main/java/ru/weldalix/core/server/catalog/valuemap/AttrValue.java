/*
 * One attribute value inside a value-map row, stored in tbl_valuemap_values, which is indexed by
 * its attribute and by row_id, a column not mapped in this class. The value is plain text;
 * DelMetaClassEventListener reads it as a comma-separated list of entries, for example class FQNs.
 */
package ru.weldalix.core.server.catalog.valuemap;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

import ru.weldalix.core.server.IDIdentifiableBase;

@Entity
@org.hibernate.annotations.Table(appliesTo = "tbl_valuemap_values",
        indexes = {
            @org.hibernate.annotations.Index(columnNames = { "attr_id" }, name = "idx_vmapval_attr"),
            @org.hibernate.annotations.Index(columnNames = { "row_id" }, name = "idx_vmapval_row")
        })
@Table(name = "tbl_valuemap_values")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
public class AttrValue extends IDIdentifiableBase
{
    private static final long serialVersionUID = 812683555076690144L;

    // Required and loaded eagerly, so code iterating row values can call getAttr().isTarget() on
    // every value.
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @JoinColumn(name = "attr_id")
    AttrReference attr;

    // Column limited to 4000 characters and mapped through a custom text user type.
    @Column(name = "val", length = 4000)
    @Type(type = "ru.weldalix.common.server.hibernate.TextUserType")
    String value;

    public AttrValue()
    {
    }

    public AttrValue(AttrReference attr, String value)
    {
        setAttr(attr);
        setValue(value);
    }

    public AttrReference getAttr()
    {
        return attr;
    }

    public String getValue()
    {
        return value;
    }

    public void setAttr(AttrReference attr)
    {
        this.attr = attr;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
