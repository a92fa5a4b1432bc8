/*
 * Creates the security domain of a newly added metaclass and, for some classes, persists it.
 * Nothing happens until MetainfoService reports that it is initialized. After that, every added
 * metaclass gets its domain from getAndInitDomain, but only a class-level metaclass with a
 * responsible has that domain persisted.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.AfterMetaClassAddEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обеспечивает создание домена безопасности для нового добавленного класса. 
 *
 */
@Component
public class MetaClassSecurityAddListener implements ApplicationListener<AfterMetaClassAddEvent>, Ordered
{
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private SecurityServiceBean securityService;
    @Inject
    private MetainfoServicePersister persister;

    @Override
    public int getOrder()
    {
        // The lowest order value, so this listener runs ahead of other ordered listeners for the
        // event.
        return Integer.MIN_VALUE;
    }
    
    @Override
    public void onApplicationEvent(AfterMetaClassAddEvent event)
    {
        if(!metainfoService.isInitialized())
        	return;
    	
    	MetaClass metaClass = (MetaClass)event.getSource();
        SecDomainImpl domain = securityService.getAndInitDomain(metaClass.getFqn());
        // For non-class fqns, or classes without a responsible, the domain is initialized by the
        // call above but not persisted.
        if(metaClass.getFqn().isClass() && metaClass.isHasResponsible())
        {
            persister.persist(domain);
        }
    }
}
