/*
 * Registers a profile in the SecurityServiceBean for each record stored under "SecProfile" and
 * copies the stored fields onto it with MappingService. initialize wraps a Runnable that calls
 * initialize0 using TransactionInvocation.build, casts the result back to Runnable and runs it at
 * once. The wrapper is not kept, so each initialize call builds a new one.
 */
package ru.weldalix.metainfo.server.spi.sec;

import java.util.Collection;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.jta.TransactionInvocation;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.IServiceInitializer;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.server.spi.store.sec.Profile;

@Component
public class DbSecProfilesInitializer implements IServiceInitializer<SecurityServiceBean>
{

    private static final Logger LOG = LoggerFactory.getLogger(DbSecProfilesInitializer.class);

    @Inject
    MetaStorageService metaStorage;

    @Inject
    XmlUtils xmlUtils;
    @Inject
    MappingService mappingService;

    @Override
    public void initialize(final SecurityServiceBean service)
    {
        Runnable wrapped = (Runnable)TransactionInvocation.build(Runnable.class, new Runnable()
        {
            @Override
            public void run()
            {
                initialize0(service);
            }
        });
        wrapped.run();
    }

    private void initialize0(final SecurityServiceBean service)
    {
        Collection<Profile> collection = metaStorage.get("SecProfile");
        for (Profile stored : collection)
        {
            String code = stored.getCode();
            // The title is joined into the log message by string concatenation, so it appears in
            // its toString form.
            LOG.info("Initializing profile " + code + " " + stored.getTitle());
            ProfileImpl profile = service.addProfile(code);
            // The transform runs after addProfile, so it fills the ProfileImpl that addProfile
            // returned for this code.
            mappingService.transform(stored, profile);
        }
    }
}
