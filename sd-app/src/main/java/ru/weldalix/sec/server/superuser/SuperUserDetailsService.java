/*
 * Keeps superuser logins and passwords in memory as a Properties table and serves them to Spring
 * Security as SuperUser principals. The table is loaded at startup. It is reloaded whenever
 * another cluster node reports a change to the "SuperUsers" metastorage entry or rejoins. If the
 * metastorage read fails, the injected default users are used instead. A fair lock serializes
 * reloads with the getters, and loadUserByUsername checks presence before reading the password
 * from the same table.
 */
package ru.weldalix.sec.server.superuser;

import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nonnull;
import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.jgroups.Address;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.cluster.synchronization.ClusterEventHelper;
import ru.weldalix.core.server.cluster.synchronization.ClusteredService;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEventHandler;
import ru.weldalix.core.server.cluster.synchronization.events.MetastorageModifiedEvent;
import ru.weldalix.core.server.cluster.synchronization.events.ReloadOnNodeBackEvent;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;

@Component("superUserDetailsService")
public class SuperUserDetailsService implements UserDetailsService, ClusteredService
{
    private static final Logger LOG = LoggerFactory.getLogger(SuperUserDetailsService.class);

    @Inject
    MetaStorageService metaStorage;

    @Inject
    @Named("defaultSuperUsers")
    Properties defaultUsers;

    @Inject
    MessageFacade messages;

    /**
     * Replaced wholesale by init0 rather than modified in place; it is null until init has run.
     */
    Properties users;

    /**
     * Fair mode hands the lock to waiting threads in arrival order.
     */
    private final ReentrantLock updateLock = new ReentrantLock(true);

    @Override
    public void bindToCluster(ClusterEventHelper bus)
    {
        // Events raised by this node are skipped, and only the "SuperUsers" type triggers a
        // reload.
        bus.registerEventHandler(MetastorageModifiedEvent.class, new ClusterEventHandler<MetastorageModifiedEvent>()
        {
            @Override
            public void handleEvent(MetastorageModifiedEvent event, Address eventSource, boolean selfEvent)
            {
                if (!selfEvent)
                    if (event.getType().equals("SuperUsers"))
                    {
                        init0();
                        return;
                    }
            }
        });

        bus.registerEventHandler(ReloadOnNodeBackEvent.class, new ClusterEventHandler<ReloadOnNodeBackEvent>()
        {
            @Override
            public void handleEvent(ReloadOnNodeBackEvent event, Address eventSource, boolean selfEvent)
            {
                if (selfEvent)
                    return;
                
                init0();
            }
        });
    }

    public Properties getSuperUsers()
    {
        try
        {
            updateLock.lock();
            // Returns the table object itself, not a copy; a later reload swaps the field, so a
            // caller keeps the table as it was when fetched.
            return users;
        }
        finally
        {
            updateLock.unlock();
        }
    }

    public Set<String> getSuperUsersLogins()
    {
        try
        {
            updateLock.lock();
            // stringPropertyNames also includes keys from the Properties defaults chain, and the
            // set it returns is separate from the table.
            return users.stringPropertyNames();
        }
        finally
        {
            updateLock.unlock();
        }
    }

    public boolean hasSuperUser(@Nonnull String login)
    {
        // A null login is rejected with an FxException carrying the localized not-found message
        // before getProperty is reached.
        if (login == null)
        {
            throw new FxException(messages.getMessage("SuperUserDetailsService.userNotFound", login), true);
        }

        return null != users.getProperty(login);
    }

    @PostConstruct
    public void init()
    {
        init0();
    }

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException, DataAccessException
    {
        if (!hasSuperUser(username))
        {
            throw new UsernameNotFoundException("Not found");
        }

        // The password comes from the same table that hasSuperUser has just checked.
        String passwd = users.getProperty(username, null);
        return new SuperUser(username, passwd);
    }

    private void init0()
    {
        try
        {
            updateLock.lock();
            // Reads the entry stored under type and key "SuperUsers" and casts it to Properties.
            users = (Properties) metaStorage.get("SuperUsers", "SuperUsers");
        }
        catch (MetaStorageException e)
        {
            LOG.info(e.getMessage());
            LOG.debug(e.getMessage(), e);
            // Falls back to the injected defaultSuperUsers bean, so lookups still have a table
            // when reading the metastorage fails.
            users = this.defaultUsers;
        }
        finally
        {
            updateLock.unlock();
        }
    }
}
