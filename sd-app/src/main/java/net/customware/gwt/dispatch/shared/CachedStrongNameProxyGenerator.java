/*
 * GWT RPC proxy generator that differs from ServiceInterfaceProxyGenerator only in its proxy
 * creator, CachedStrongNameProxyCreator. That creator adds ArrayList as a first serialization root
 * and writes an extra resource naming the policy file.
 */
package net.customware.gwt.dispatch.shared;

import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.user.rebind.rpc.ProxyCreator;
import com.google.gwt.user.rebind.rpc.ServiceInterfaceProxyGenerator;

/**
 * CachedStrongNameProxyGenerator
 * 
 * 
 */
public class CachedStrongNameProxyGenerator
    extends ServiceInterfaceProxyGenerator
{
    /**
     * @see com.google.gwt.user.rebind.rpc.ServiceInterfaceProxyGenerator#createProxyCreator(com.google.gwt.core.ext.typeinfo.JClassType)
     */
    @Override
    protected ProxyCreator createProxyCreator(JClassType remoteService)
    {
        return new CachedStrongNameProxyCreator(remoteService);
    }
}
