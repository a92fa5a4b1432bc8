package ru.weldalix.core.server.common;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор, который возвращает null при чтении любых значений и игнорирует запись.
 *
 * @param <T>
 */
@Component(EmptyAccessor.NAME)
public class EmptyAccessor<T extends Object> implements Accessor<T>
{
    /**
     * имя, под которым регистрируется бин
     */
    public static final String NAME = "emptyAccessor";

    /**
     * Both getters always return null whatever the object, attribute or limit, and both setters
     * discard the value without throwing.
     */
    @Override
    public Object get(T object, Attribute attr)
    {
        return null;
    }
    
    @Override
    public Object get(T object, Attribute attr, Integer limit)
    {
        return null;
    }

    @Override
    public void set(T object, Attribute attr, @Nullable Object value) throws UnsupportedOperationException
    {
        //do nothing
    }
    
    @Override
    public void set(T object, Attribute attr, Object value, DtObject oldSubject) throws UnsupportedOperationException
    {
        //do nothing
    }
}
