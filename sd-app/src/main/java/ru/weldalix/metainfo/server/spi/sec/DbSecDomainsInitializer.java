/*
 * Copies security domains and role settings from metaStorage onto the domain objects held by the
 * SecurityServiceBean. initialize runs initialize0 through TransactionRunner.run. initialize0
 * first indexes the "SecRoleTransient" records by role code. It then maps each "SecDomain" record
 * onto service.getDomain(code), and afterwards applies the matching role record to each role that
 * domain lists.
 */
package ru.weldalix.metainfo.server.spi.sec;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.IServiceInitializer;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.server.spi.store.sec.RoleProperties;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;

@Component
public class DbSecDomainsInitializer implements IServiceInitializer<SecurityServiceBean>
{

    private static final Logger LOG = LoggerFactory.getLogger(DbSecDomainsInitializer.class);

    @Inject
    MetaStorageService metaStorage;

    @Inject
    XmlUtils xmlUtils;
    @Inject
    MappingService mappingService;

    @Override
    public void initialize(final SecurityServiceBean service)
    {
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                initialize0(service);
            }
        });
    }

    private void initialize0(final SecurityServiceBean service)
    {
        Collection<SecDomain> domains = metaStorage.get("SecDomain");

        // Roles are indexed by code so each domain role is matched in one lookup; if two records
        // share a code, the one read last wins.
        Map<String, RoleProperties> roles = Maps.newHashMap();

        for (RoleProperties role : metaStorage.<RoleProperties>get("SecRoleTransient"))
        {
            roles.put(role.getCode(), role);
        }

        for (SecDomain stored : domains)
        {
            LOG.info("Initializing domain " + stored.getCode());
            SecDomainImpl domain = service.getDomain(stored.getCode());
            mappingService.transform(stored, domain);
            // Roles are read only after the domain transform, so the role set matched here is the
            // one that transform leaves.
            for (RoleImpl role : domain.getRoles())
            {
                RoleProperties entry = roles.get(role.getCode());
                // Roles without a matching record keep whatever the domain transform set on them.
                if (entry != null)
                {
                    mappingService.transform(entry, role);
                }
            }
        }
    }
}
