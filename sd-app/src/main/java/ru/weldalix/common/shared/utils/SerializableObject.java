package ru.weldalix.common.shared.utils;

import java.io.Serializable;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Обертка значения произвольного типа для передачи через GWT-RPC.
 *
 * @param <T> тип значения
 */
public class SerializableObject<T> implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * A public mutable field, because the custom field serializer reads and assigns it directly.
     */
    public T instance;

    /**
     * Lets the serialization framework create an empty instance before deserialize fills in the
     * value.
     */
    public SerializableObject()
    {
    }

    public SerializableObject(T instance)
    {
        this.instance = instance;
    }
}
