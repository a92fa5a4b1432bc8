/*
 * Exposes a service-time item's weekly period list as a read-only attribute value, returning the
 * item's own period collection on get. Any attempt to set the attribute through this accessor is
 * rejected.
 */
package ru.weldalix.core.server.catalog.servicetime;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 *  Аксестор для получения временных периодов
 *
 */
@SuppressWarnings( "serial" )
@Component( ServiceTimePeriodsAccessor.NAME )
public class ServiceTimePeriodsAccessor extends SecuredAccessor<ServiceTimeCatalogItem>
{
    public static final String NAME = "serviceTimePeriodsAccessor";
    
    @Inject
    ServiceTimeCatalogItemDao dao;
    
    @Override
    protected Object internalGet(ServiceTimeCatalogItem object, Attribute attr)
    {
        return object.getPeriods();
    }
    
    @Override
    protected void internalSet(ServiceTimeCatalogItem object, Attribute attr, Object value)
            throws UnsupportedOperationException
    {
        // Periods cannot be written through this accessor; they are changed by the periods set
        // operation.
        throw new UnsupportedOperationException();
    }
}
