/*
 * Exposes a service-time item's exclusion list as a read-only attribute value, returning the
 * item's own exclusion collection on get. Any attempt to set the attribute through this accessor
 * is rejected.
 */
package ru.weldalix.core.server.catalog.servicetime;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор для получения исключений из рабочего графика
 * 
 *
 */
@Component( ServiceTimeExclusionsAccessor.NAME )
public class ServiceTimeExclusionsAccessor extends SecuredAccessor<ServiceTimeCatalogItem>
{
    public static final String NAME = "serviceTimeExclusionsAccessor";
    
    @Inject
    ServiceTimeCatalogItemDao dao;
    
    @Override
    protected Object internalGet(ServiceTimeCatalogItem object, Attribute attr)
    {
        return object.getExclusions();
    }
    
    @Override
    protected void internalSet(ServiceTimeCatalogItem object, Attribute attr, Object value)
            throws UnsupportedOperationException
    {
        // Exclusions cannot be written through this accessor; they are changed by the exclusions
        // set operation.
        throw new UnsupportedOperationException();
    }
}
