/*
 * Serializable pointer to an entity by UUID. The entity's Java class name is kept only in a
 * transient field used by toString.
 */
package ru.weldalix.core.shared;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityReference", propOrder = {"uuid"})
public class EntityReference implements IEntityReference
{
    private static final long serialVersionUID = 6357484727103151828L;

    @XmlAttribute(name = "uuid", required = true)
    private String uuid;

    /** Класс сущности. **/
    protected transient String type;

    public EntityReference()
    {
        // Конструктор по умолчанию для сериализации.
    }

    public EntityReference(IUUIDIdentifiable entity)
    {
        uuid = entity.getUUID();
        // The class name field is transient, so after deserialization toString shows null in its
        // place.
        type = entity.getClass().getName();
    }

    @Override
    public boolean equals(Object obj)
    {
        // A reference with a null UUID is never equal to anything, not even to itself.
        return uuid != null && obj != null && this.getClass() == obj.getClass() && uuid.equals(((EntityReference)obj).uuid);
    }

    @Override
    public String getUUID()
    {
        return uuid;
    }

    @Override
    public int hashCode()
    {
        // A null UUID hashes to 0.
        return uuid == null ? 0 : uuid.hashCode();
    }

    @Override
    public String toString()
    {
        return "Entity reference[" + type + ": " + uuid + ']';
    }
}
