/*
 * Reads and writes entity attributes through getters and setters found by attribute code.
 * Permission checks come from the final get and set methods of SecuredAccessor, which call the
 * methods here.
 */
package ru.weldalix.core.server.common;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ReflectionTools;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор, который работает через рефлексию геттеры и сеттеры на сущностях
 *
 * @param <T>
 */
@Component(ReflectionAccessor.NAME)
public class ReflectionAccessor<T extends IHasMetaInfo> extends SecuredAccessor<T>
{
    public static final String NAME = "reflectionAccessor";

    @Inject
    ReflectionValueAttributeProvider valueProvider;

    @Override
    protected Object internalGet(T object, Attribute attr)
    {
        // Goes through the cached getter lookup, so the code "this" yields the object itself.
        return valueProvider.getProperty(object, attr.getCode());
    }
    
    @Override
    protected Object internalGet(T object, Attribute attr, Integer limit)
    {
        // не нужно для рефлексии
        return internalGet(object, attr);
    }

    @Override
    protected void internalSet(T object, Attribute attr, @Nullable Object value)
    {
        // Runs before or after the permission check depending on permissionIsFirstEditOperation,
        // which is false here and true in the subclass.
        ReflectionTools.setProperty(object, attr.getCode(), value);
    }
}
