/*
 * Turns object references into loaded objects by reference kind: tree references are resolved
 * recursively into a TreeUUIDIdentifiable chain, catalog item references are looked up through the
 * DAO of the catalog's item class by item code, and all others are loaded by UUID through the
 * prefix object loader.
 */
package ru.weldalix.core.server.common;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.EntityReferenceResolver;
import ru.weldalix.core.server.TreeUUIDIdentifiable;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.catalog.CatalogItemDao;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.shared.CatalogItemReference;
import ru.weldalix.core.shared.IEntityReference;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.TreeEntityReference;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Реализация резолвера ссылок на объекты
 */
@Component
public class EntityReferenceResolverImpl implements EntityReferenceResolver
{
    @Inject
    IPrefixObjectLoaderService objectLoaderService;

    @Inject
    DaoFactory daoFactory;

    @Inject
    MetainfoService metainfoService;

    private static final Logger logger = LoggerFactory.getLogger(EntityReferenceResolverImpl.class);
    
    @Override
    public IUUIDIdentifiable resolve(IEntityReference reference)
    {
        // Resolves the wrapped reference and, recursively, each parent up the chain; the topmost
        // reference has no parent and gets null. Each parent is itself a TreeEntityReference, so
        // the recursive call takes this branch again and returns a TreeUUIDIdentifiable, which
        // keeps the cast valid.
        if (reference instanceof TreeEntityReference)
        {
            TreeEntityReference treeReference = (TreeEntityReference)reference;
            TreeEntityReference parent = treeReference.getParent();
            return new TreeUUIDIdentifiable(resolve(treeReference.getAdaptee()),
                    parent != null ? (TreeUUIDIdentifiable)resolve(parent) : null);
        }
        if (reference instanceof CatalogItemReference)
            return resolveCatalogItemReference((CatalogItemReference)reference);
        try
        {
            // A missing object is logged at debug level and reported as null instead of an
            // exception.
            return objectLoaderService.get(reference.getUUID());
        }
        catch (ObjectNotFoundException e)
        {
            logger.debug(e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Returns null when no catalog has the given code; otherwise the DAO for the catalog's item
     * metaclass is cast to CatalogItemDao and asked for the item by its code.
     */
    public IUUIDIdentifiable resolveCatalogItemReference(CatalogItemReference ciReference)
    {
        Catalog catalog = metainfoService.getCatalog(ciReference.getCatalogCode());
        if (catalog == null)
            return null;
        return ((CatalogItemDao)daoFactory.get(catalog.getItemMetaClass().getFqn()))
                .getItem(ciReference.getItemCode());
    }

}
