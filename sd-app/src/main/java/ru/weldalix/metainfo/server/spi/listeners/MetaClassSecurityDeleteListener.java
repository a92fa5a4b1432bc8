/*
 * Removes the security domain of a metaclass being deleted, together with its declared roles and
 * their use in profiles. It runs last among ordered listeners and returns when another listener
 * canceled with messages; a cancel without messages does not stop it. Each profile of the domain
 * loses the roles the domain declares; it is deleted when none remain and persisted otherwise.
 * Then each declared role is deleted, unregistered and has its cache cleared, and finally the
 * domain is deleted and detached from its parent.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

/**
 * Обеспечивает удаление домена безопасности и всего его содержимого
 * для удаляемого класса.
 *
 */
@Component
public class MetaClassSecurityDeleteListener implements ApplicationListener<BeforeMetaClassDeleteEvent>, Ordered
{
	
	@Inject
	SpringContext springContext;
	
    private MetainfoServicePersister persister;
    private HandlerUtils handlerUtils;
    private SecurityServiceBean securityService;

    /**
     * Set only after all three beans are fetched. Because the field is volatile, a thread that
     * reads true also sees the assigned fields.
     */
    private volatile boolean initialized;

    @Override
    public int getOrder()
    {
        // The highest order value, so this listener sees vetoes recorded by listeners ordered
        // before it.
        return Integer.MAX_VALUE;
    }
    
    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
        // Another listener has vetoed the deletion (the same test as DelMetaClassActionHandler.beforeDelete),
        // so the class stays and its security domain must stay too.
        if (event.isCanceled() && !event.getMessages().isEmpty())
        {
            return;
        }
    	ensureInitialized();
    	
        MetaClass metaClass = (MetaClass)event.getSource();
        SecDomainImpl domain = securityService.getDomain(metaClass.getFqn());
        Set<String> declaredRolesCodes = domain.getDeclaredRolesCodes();
        List<Profile> profilesForDelete = Lists.newArrayList();
        List<ProfileImpl> profilesForPersist = Lists.newArrayList();
        for (ProfileImpl profile: securityService.getProfilesForDomain(domain))
        {
	    	// Works on a copy, so the profile's own codes change only through setRolesCodes.
	    	Set<String> roles = Sets.newHashSet(profile.getRolesCodes());
			Set<String> rolesToRemove = Sets.newHashSet();
			for (String role: roles)
			{
		    	RoleImpl roleImpl = securityService.getRole(role);
				// Codes with no registered role (getRole returns null) are kept. Example: roles
				// {a, b} where the domain declares a leave {b}, and the profile is persisted; {a}
				// alone leaves nothing, so the profile is deleted and evicted.
				if(roleImpl != null && declaredRolesCodes.contains(roleImpl.getCode()))
		    		rolesToRemove.add(role); 
			}
			roles.removeAll(rolesToRemove);
			if (roles.isEmpty())
			{
				profilesForDelete.add(profile);
		    	securityService.evictProfile(profile);
			}
			else
			{
				profile.setRolesCodes(roles);
				profilesForPersist.add(profile);
			}
        }
        persister.deleteProfiles(profilesForDelete);
        persister.persistProfiles(profilesForPersist);
    	
    	Collection<RoleImpl> declaredRoles = domain.getDeclaredRoles();
    	for(RoleImpl role: declaredRoles)
    	{
	        persister.deleteRoleTransient(role);
	    	securityService.unregisterRole(role.getCode());
	        handlerUtils.clearCacheRecursive(role.getCacheNode());
    	}
    	
        persister.delete(domain);
        deleteDomain(domain);
    }

	/**
	 * Removes the domain from its parent's children by code and clears the cache under its node;
	 * the persister has already deleted the domain itself.
	 */
	private void deleteDomain(SecDomainImpl current)
	{
		SecDomainImpl parent = current.getParent();
		if(null != parent)
			parent.removeChild(current.getCode());
		handlerUtils.clearCacheRecursive(current.getCacheNode());
	}

	/**
	 * Инициализация данного слушателя
	 */
	private void ensureInitialized()
	{
		if(!initialized)
		{
			securityService = springContext.getBean(SecurityServiceBean.class);
			handlerUtils = springContext.getBean(HandlerUtils.class);
			persister = springContext.getBean(MetainfoServicePersister.class);
			initialized = true;
		}
	}
}
