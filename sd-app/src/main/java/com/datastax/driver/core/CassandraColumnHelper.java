package com.datastax.driver.core;

import java.nio.ByteBuffer;

/**
 * Разбор значения столбца строки Cassandra из его байтового представления по типу столбца
 */
public final class CassandraColumnHelper
{
    /**
     * @param buff байты значения (null, если значения нет)
     * @param type тип столбца
     * @return значение столбца в Java-представлении
     */
    public static Object getRowRawValue(ByteBuffer buff, DataType type)
    {
        // A missing value maps to null without consulting any codec.
        if (buff == null)
        {
            return null;
        }
        // The codec is looked up in the driver's default registry by column type.
        TypeCodec<Object> codec = CodecRegistry.DEFAULT_INSTANCE.codecFor(type);
        return codec.deserialize(buff, ProtocolVersion.NEWEST_SUPPORTED);
    }

    private CassandraColumnHelper()
    {
    }
}
