/*
 * Resolves any object from its uuid. The prefix extracted by UuidHelper.toPrefix selects a loader
 * from the registry, and the call is delegated to that loader's get or load. get, getL10n, getSafe
 * and isObjectExists differ only in how they treat a failed lookup. Every method runs in a Spring
 * transaction that joins an existing one. The two loader exceptions are listed so that a failed
 * lookup does not mark that transaction for rollback.
 */
package ru.weldalix.core.server.objectloader;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.UuidHelper;

/**
 * Сервис для загрузки сущностей систем по их UUID
 * 
 */
@Component
@Transactional(propagation = Propagation.REQUIRED, noRollbackFor = {ObjectNotFoundException.class,
        PrefixObjectLoaderException.class})
public class PrefixObjectLoaderServiceImpl implements IPrefixObjectLoaderService
{

    @Inject
    SpringContext context;

    @Inject
    PrefixObjectLoaderRegistryImpl registry;

    @Inject
    MessageFacade messages;

    private static final Logger LOG = LoggerFactory.getLogger(PrefixObjectLoaderServiceImpl.class.getName());

    @SuppressWarnings({"unchecked"})
    @Override
    public <O extends IUUIDIdentifiable> O get(String uuid)
    {
        return (O)getLoaderByUUID(uuid).get(uuid);
    }

    @Override
    public <O extends IUUIDIdentifiable> O getL10n(String uuid)
    {
        try
        {
            // The catch covers PrefixObjectLoaderException, which includes both an unknown prefix
            // and ObjectNotFoundException. It rethrows with the localized message, the readable
            // flag set to true and the original exception as cause.
            return (O)getLoaderByUUID(uuid).get(uuid);
        }
        catch(PrefixObjectLoaderException e)
        {
            String msg = messages.getMessage("prefixObjectLoaderService.objectNotFound", uuid);
            throw new ObjectNotFoundException(msg, true, e);
        }
    }

    @Override
    public <O extends IUUIDIdentifiable> O getSafe(String uuid)
    {
        try
        {
            // Only a missing object yields null; an unknown prefix still throws
            // PrefixObjectLoaderException.
            return get(uuid);
        }
        catch(ObjectNotFoundException e)
        {
            LOG.debug("Object with uuid " + uuid + " not found");
            return null;
        }
    }

    @Override
    public boolean isObjectExists(String uuid)
    {
        // Empty input returns false before any loader is looked up.
        if(StringUtilities.isEmpty(uuid))
        {
            return false;
        }
        try
        {
            get(uuid);
            return true;
        }
        catch(ObjectNotFoundException e)
        {
            return false;
        }
        catch(PrefixObjectLoaderException e)
        {
            return false;
        }
    }

    @Override
    public <O extends IUUIDIdentifiable> O load(String uuid)
    {
        @SuppressWarnings("unchecked")
        O load = (O)getLoaderByUUID(uuid).load(uuid);

        return load;
    }

    IObjectLoader<IUUIDIdentifiable> getLoaderByUUID(String uuid)
    {
        // registry.get throws PrefixObjectLoaderException for an unregistered prefix, so that is
        // where the unknown-prefix failure comes from.
        @SuppressWarnings("unchecked")
        IObjectLoader<IUUIDIdentifiable> loader =
            (IObjectLoader<IUUIDIdentifiable>)registry.get(UuidHelper.toPrefix(uuid));

        if(null == loader)
        {
            throw new PrefixObjectLoaderException("Unknown quick loader: " + UuidHelper.toPrefix(uuid) + " for uuid:"
                + uuid);
        }

        return loader;
    }
}
