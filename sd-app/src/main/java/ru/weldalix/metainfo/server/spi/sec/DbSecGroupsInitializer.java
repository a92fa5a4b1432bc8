/*
 * Creates a group in the SecurityServiceBean for each record stored under "SecGroup" and fills its
 * localized title from the stored one. Unlike the domain and profile initializers beside it, the
 * loop runs directly rather than through TransactionRunner or TransactionInvocation.
 */
package ru.weldalix.metainfo.server.spi.sec;

import java.util.Collection;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.IServiceInitializer;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.GroupImpl;
import ru.weldalix.metainfo.server.spi.serialization.SerializationUtils;
import ru.weldalix.metainfo.server.spi.store.sec.Group;

@Component
public class DbSecGroupsInitializer implements IServiceInitializer<SecurityServiceBean>
{
    private static final Logger LOG = LoggerFactory.getLogger(DbSecGroupsInitializer.class);

    @Inject
    private MetaStorageService metaStorage;

    @Override
    public void initialize(final SecurityServiceBean service)
    {
        Collection<Group> collection = metaStorage.get("SecGroup");
        for (Group stored : collection)
        {
            String code = stored.getCode();
            LOG.info("Initializing group " + code);
            GroupImpl grp = service.addGroup(code);
            // Only the title is copied onto the group that addGroup returned; no other stored
            // field reaches it here.
            SerializationUtils.deserializeLStr(stored.getTitle(), grp.getTitleAsProperties());
        }
    }
}
