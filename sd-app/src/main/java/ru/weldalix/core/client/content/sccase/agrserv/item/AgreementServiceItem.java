/*
 * Holds one entry of the agreement/service list: either an agreement alone or an agreement with
 * one of its services. Its code, which also serves as its UUID and its toString, is the agreement
 * UUID with the service UUID appended after ":". Equality and hashing look only at the agreement
 * and the service, so the display-only level and selectable flags never affect identity. Call
 * cases are read from the service DTO, so an agreement-only item has none.
 */
package ru.weldalix.core.client.content.sccase.agrserv.item;

import java.util.Collection;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Элемент списка договоров-услуг: договор либо пара договор-услуга.
 * Код пары составляется из UUID договора и услуги через ":".
 */
public class AgreementServiceItem implements IAgreementService
{
    private DtObject service;
    private DtObject agreement;
    private int level;
    /**
     * Defaults to true, so every constructor without a selectable argument yields a selectable
     * item.
     */
    private boolean selectable = true;

    public AgreementServiceItem()
    {}

    /** Тривиальный конструктор */
    public AgreementServiceItem(DtObject agreement)
    {
        this.agreement = agreement;
    }

    /** Тривиальный конструктор */
    public AgreementServiceItem(DtObject agreement, boolean selectable, int level)
    {
        // Sets the agreement and level first, then overrides the default selectable flag.
        this(agreement, level);
        this.selectable = selectable;
    }

    /** Тривиальный конструктор */
    public AgreementServiceItem(DtObject agreement, DtObject service)
    {
        this.agreement = agreement;
        this.service = service;
    }

    /** Конструктор для доступности пунктов */
    public AgreementServiceItem(DtObject agreement, DtObject service, boolean selectable, int level)
    {
        // Delegates agreement, service and level to the three-argument constructor, then overrides
        // selectable.
        this(agreement, service, level);
        this.selectable = selectable;
    }

    /** Тривиальный конструктор */
    public AgreementServiceItem(DtObject agreement, DtObject service, int level)
    {
        this.agreement = agreement;
        this.service = service;
        this.level = level;
    }

    /** Тривиальный конструктор */
    public AgreementServiceItem(DtObject agreement, int level)
    {
        this.agreement = agreement;
        this.level = level;
    }

    /**
     * @see Object#equals(Object)
     * @return true, если оба элемента имеют одинаковые объекты agreement и service.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AgreementServiceItem))
        {
            return false;
        }
        AgreementServiceItem other = (AgreementServiceItem) obj;
        // Level and selectable are ignored, so items shown at different levels or with different
        // availability still compare equal.
        return ObjectUtils.equals(agreement, other.agreement) && ObjectUtils.equals(service, other.service);
    }

    @Override
    public DtObject getAgreement()
    {
        return agreement;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<ClassFqn> getCallCases()
    {
        // Agreement-only items return null, not an empty collection as title items do.
        if (null == getService())
            return null;
        // Reads the service's "callCases" property with an unchecked cast and trusts it to hold
        // ClassFqn values.
        return (Collection<ClassFqn>) getService().getProperty("callCases");
    }

    @Override
    public String getCode()
    {
        // For agreement UUID "a1" and service UUID "s1" this gives "a1:s1"; without a service it
        // is just "a1". The agreement must be non-null, since it is dereferenced in both branches.
        return service != null ? agreement.getUUID() + ":" + service.getUUID() : agreement.getUUID();
    }

    @Override
    public int getLevel()
    {
        return level;
    }

    @Override
    public boolean isSelectable()
    {
        return selectable;
    }

    @Override
    public DtObject getService()
    {
        return service;
    }

    @Override
    public String getTitle()
    {
        // Shows the service title when a service is present, otherwise the agreement title.
        return service != null ? service.getTitle() : agreement.getTitle();
    }

    @Override
    public String getUUID()
    {
        // Reuses the code, so a pair item's UUID differs from its agreement's UUID.
        return getCode();
    }

    @Override
    public int hashCode()
    {
        // Hashes the UUIDs rather than the DTOs, passing null for a missing agreement or service.
        return ObjectUtils.hashCode(agreement != null ? agreement.getUUID() : null, service != null ? service.getUUID() : null);
    }

    /**
     * Делает item выбираемым
     */
    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    @Override
    public String toString()
    {
        return getCode();
    }

}
