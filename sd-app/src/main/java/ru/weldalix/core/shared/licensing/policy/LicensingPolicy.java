package ru.weldalix.core.shared.licensing.policy;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.HashMap;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Licence limits per metaclass and per attribute type, built on the server and sent to the client.
 */
public class LicensingPolicy implements IsSerializable
{
    private HashMap<ClassFqn, MetaClassPolicy> metaClasses;
    private HashMap<String, AttributeTypePolicy> attrTypes;

    /**
     * Serialization only; both maps stay null, so lookups would throw until filled.
     */
    protected LicensingPolicy()
    {
    }

    /**
     * @param metaClasses политика классов
     * @param attrTypes политика типов атрибутов
     */
    public LicensingPolicy(final HashMap<ClassFqn, MetaClassPolicy> metaClasses,
            final HashMap<String, AttributeTypePolicy> attrTypes)
    {
        super();

        this.metaClasses = metaClasses;
        this.attrTypes = attrTypes;
    }

    /**
     * Получить политику типа атрибута согласно лицензии
     * 
     * @param code код атрибута
     * @return the attrType or null
     */
    public AttributeTypePolicy getAttrType(final String code)
    {
        // Returns null when the type code has no entry, which callers treat as no rule.
        return attrTypes.get(code);
    }

    /**
     * Возвращает полититку для заданного класса
     * @param fqn
     * @return the MetaClass
     */
    public MetaClassPolicy getMetaClass(final ClassFqn fqn)
    {
        // A type without its own entry falls back to the entry of its class; null if neither
        // exists.
        if (metaClasses.get(fqn) == null)
        {
            return metaClasses.get(fqn.fqnOfClass());
        }
        return metaClasses.get(fqn);
    }

    /**
     * @param fqn
     * @param defaultFqn
     * @return the MetaClass или defaultFqn
     */
    public MetaClassPolicy getMetaClass(final ClassFqn fqn, final ClassFqn defaultFqn)
    {
        // Unlike the one-argument form, this always looks up by class, ignoring an entry for the
        // exact type.
        final MetaClassPolicy policy = metaClasses.get(fqn.fqnOfClass());
        // The default is consulted only when the class has no entry and a default is given.
        return policy == null && defaultFqn != null ? metaClasses.get(defaultFqn.fqnOfClass()) : policy;
    }
}
