/*
 * GWT RPC custom field serializer for ContainsFilter. GWT finds it by the _CustomFieldSerializer
 * name and calls its static instantiate, serialize and deserialize methods instead of handling
 * fields by default.
 */
package ru.weldalix.core.shared.filters;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import ru.weldalix.common.shared.utils.SerializableObject;

public class ContainsFilter_CustomFieldSerializer 
{

    /**
     * Reads name, value and ignoreCase in exactly the order that serialize writes them, so
     * changing one method without the other misreads the stream. The cast throws
     * ClassCastException if value is not a SerializableObject.
     */
    public static void deserialize(SerializationStreamReader reader, ContainsFilter instance)
            throws SerializationException 
    {
        instance.name = reader.readString();
        instance.value = (SerializableObject) reader.readObject();
		instance.ignoreCase = reader.readBoolean();
    }
    
    @SuppressWarnings("unused")
    public static ContainsFilter instantiate(SerializationStreamReader streamReader) throws SerializationException
    {
        return new ContainsFilter();
    }
    
    public static void serialize(SerializationStreamWriter writer, ContainsFilter instance)
            throws SerializationException 
    {
        writer.writeString(instance.name);
        writer.writeObject(instance.value);
		writer.writeBoolean(instance.ignoreCase);
    }
    
}
