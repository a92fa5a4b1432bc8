/*
 * Chooses how a field change triggers a refresh. The predicates split the three values two ways:
 * ServerRefresh counts as server and async, ClientRefreshSync as client and sync,
 * ClientRefreshAsync as client and async.
 */
package ru.weldalix.guic.shared.components;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

public enum FieldOnChange implements IsSerializable, Serializable
{
    ServerRefresh,
    ClientRefreshSync,
    ClientRefreshAsync;
    
    public boolean isAsync()
    {
        return this == ClientRefreshAsync || this == ServerRefresh;
    }
    
    public boolean isClient()
    {
        return this == ClientRefreshSync || this == ClientRefreshAsync;
    }
    
    public boolean isServer()
    {
        return this == ServerRefresh;
    }
    
    public boolean isSync()
    {
        return this == ClientRefreshSync;
    }
}
