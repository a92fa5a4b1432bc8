/*
 * Import strategy in which only the security-domain hook does work. Before a domain is persisted,
 * its roles are merged with those of an existing domain that has the same code. The other persist
 * hooks and the search-settings import do nothing.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ui.UIContainer;

@Component("fullImportStrategy")
public class FullImportMetaInfoStrategy extends AbstractImportMetaInfoStrategy
{

	@Override
	protected void beforePersistMetaClass(MetainfoClass oldMc, MetaClass newMc)
	{
	}

	@Override
	protected void beforePersistSecDomain(SecDomain domain, Collection<SecDomain> domainsAll)
	{
		// The incoming domain code must be non-null, since equals is called on it; it is final so
		// the anonymous predicate can read it.
		final String needDomainCode = domain.getCode();
		
		Collection<SecDomain> domains = Collections2.filter(domainsAll, new Predicate<SecDomain>(){
			@Override
			public boolean apply(SecDomain input)
			{
				return needDomainCode.equals(input.getCode());
			}
		});
		
		if(!domains.isEmpty()) 
		{			
			// Only the first matching domain in domainsAll is merged; with no match, the incoming
			// roles stay as they are.
			SecDomain currentDomain = domains.iterator().next();
			
			// The merge is computed before clear because it reads the incoming role list; that
			// list is then refilled in place rather than replaced.
			List<Role> resultRoles = defaultMerge(domain.getRoles(), currentDomain.getRoles());
			domain.getRoles().clear();
			domain.getRoles().addAll(resultRoles);
		}
	}
	
	@Override
	protected void beforePersistUi(UIContainer ui)
	{
		
	}

	@Override
	protected void beforePersistWfProfileFolders(WfProfileFolder wfFolder)
	{
		
	}

	@Override
	protected void importSearchSettings(MetaClass mc, MetainfoClass oldMc)
	{		
	}
}
