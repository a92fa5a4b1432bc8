/*
 * GWT RPC custom field serializer for InequalityFilter that writes and reads name, sign and value
 * as a fixed sequence, with sign and value sent as objects.
 */
package ru.weldalix.core.shared.filters;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import ru.weldalix.common.shared.utils.SerializableObject;

public class InequalityFilter_CustomFieldSerializer 
{
    /**
     * The order must match serialize: name, then sign, then value. The casts throw
     * ClassCastException if the stream holds other types at those positions.
     */
    public static void deserialize(SerializationStreamReader reader, InequalityFilter instance)
            throws SerializationException 
    {
        instance.name = reader.readString();
        instance.sign = (InequalityFilter.SIGN) reader.readObject();
        instance.value = (SerializableObject) reader.readObject();
    }
    
    @SuppressWarnings("unused")
    public static InequalityFilter instantiate(SerializationStreamReader streamReader) throws SerializationException
    {
        return new InequalityFilter();
    }
    
    public static void serialize(SerializationStreamWriter writer, InequalityFilter instance)
            throws SerializationException 
    {
        writer.writeString(instance.name);
        writer.writeObject(instance.sign);
        writer.writeObject(instance.value);
    }
}
