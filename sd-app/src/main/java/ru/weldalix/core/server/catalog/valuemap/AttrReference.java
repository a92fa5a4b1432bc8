/*
 * Persistent reference to an attribute by its code, flagged as target or not, stored in
 * tbl_valuemap_attr and indexed by vmapitem_id. equals and hashCode use only code and target and
 * ignore the inherited identifier. Two references to the same attribute with the same flag
 * therefore compare equal even before they are saved.
 */
package ru.weldalix.core.server.catalog.valuemap;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import ru.weldalix.core.server.IDIdentifiableBase;
import ru.weldalix.core.shared.utils.ObjectUtils;

@Entity
@org.hibernate.annotations.Table(appliesTo = "tbl_valuemap_attr",
        indexes = {
            @org.hibernate.annotations.Index(columnNames = { "vmapitem_id" }, name = "idx_vmapattr_vmap")
        })
@Table(name = "tbl_valuemap_attr")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
public class AttrReference extends IDIdentifiableBase
{
    private static final long serialVersionUID = -6091842830761490113L;

    @Column(name = "attr_code")
    private String code;

    // True for references created under the targetAttrs context in SetValueMapItemAttrsOperation;
    // DelMetaClassEventListener rewrites values only of target attributes.
    private boolean target;

    public AttrReference()
    {
    }

    public AttrReference(String attrCode, boolean target)
    {
        setCode(attrCode);
        setTarget(target);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof AttrReference))
        {
            return false;
        }
        AttrReference attrRef = (AttrReference)o;
        return attrRef.target == target && ObjectUtils.equals(attrRef.code, code);
    }

    public String getCode()
    {
        return code;
    }

    @Override
    public int hashCode()
    {
        // Adds 1 when target is false, so code "state" gives hash("state") for a target reference
        // and hash("state")+1 otherwise. Both fields also feed equals, which keeps the two
        // consistent.
        return ObjectUtils.hashCode(code) + (target ? 0 : 1);
    }

    public boolean isTarget()
    {
        return target;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setTarget(boolean target)
    {
        this.target = target;
    }
}
