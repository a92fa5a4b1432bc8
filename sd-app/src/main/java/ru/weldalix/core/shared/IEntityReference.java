/*
 * Marks an identifiable reference as serializable for both GWT RPC and Java serialization.
 */
package ru.weldalix.core.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

public interface IEntityReference extends IUUIDIdentifiable, IsSerializable, Serializable
{
    
}
