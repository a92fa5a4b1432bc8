package ru.weldalix.common.shared.utils;

import java.util.Date;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

/**
 * Сериализатор {@link DateWithoutTimeDto}: значение даты передается числом миллисекунд и читается при создании
 * экземпляра, как у {@link Date}
 */
public class DateWithoutTimeDto_CustomFieldSerializer
{
    public static void deserialize(SerializationStreamReader reader, DateWithoutTimeDto instance)
    {
        // значение прочитано в instantiate
    }

    /**
     * GWT RPC calls instantiate before deserialize. The single long written by serialize is read
     * here, so deserialize has nothing left to read.
     */
    public static DateWithoutTimeDto instantiate(SerializationStreamReader reader) throws SerializationException
    {
        return new DateWithoutTimeDto(new Date(reader.readLong()));
    }

    public static void serialize(SerializationStreamWriter writer, DateWithoutTimeDto instance)
            throws SerializationException
    {
        writer.writeLong(instance.getTime());
    }
}
