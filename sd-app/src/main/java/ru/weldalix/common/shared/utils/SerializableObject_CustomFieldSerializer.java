/*
 * Custom GWT-RPC serializer for SerializableObject that writes the wrapped value as a generic
 * object, so the stream carries its runtime type.
 */
package ru.weldalix.common.shared.utils;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

/**
 * Сериализатор {@link SerializableObject}: значение произвольного типа передается как объект, поэтому поля
 * вида {@code SerializableObject<Object>} допустимы в GWT-RPC
 */
public class SerializableObject_CustomFieldSerializer
{
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void deserialize(SerializationStreamReader reader, SerializableObject instance)
            throws SerializationException
    {
        // Reads back the single object that serialize writes, so the read and write sides must
        // stay in step. The raw field takes the Object result directly, which is why the unchecked
        // warning is suppressed.
        instance.instance = reader.readObject();
    }

    @SuppressWarnings("rawtypes")
    public static void serialize(SerializationStreamWriter writer, SerializableObject instance)
            throws SerializationException
    {
        writer.writeObject(instance.instance);
    }
}
