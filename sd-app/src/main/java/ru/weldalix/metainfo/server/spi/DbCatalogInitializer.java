/*
 * Loads every catalog stored under the "catalog" type in the meta storage into the metainfo
 * service. System catalogs are mapped onto the catalog the service already holds under the same
 * code. Other catalogs are first added as new catalogs and then filled by the mapping service. Any
 * failure is rethrown as ClassMetainfoServiceException naming the catalog code.
 */
package ru.weldalix.metainfo.server.spi;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.store.Catalog;
import ru.weldalix.metainfo.server.spi.store.CatalogContainer;
import ru.weldalix.metainfo.server.spi.store.SystemCatalog;

/**
 * Инициализирует справочники из хранилища метаинформации
 */
@Component
public class DbCatalogInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    private static final Logger LOG = LoggerFactory.getLogger(DbCatalogInitializer.class);

    @Inject
    MetaStorageService metaStorage;
    @Inject
    MappingService mappingService;

    @Override
    public void initialize(MetainfoServiceBean service)
    {
        for (CatalogContainer container : metaStorage.<CatalogContainer>get("catalog"))
        {
            initializeCatalog(service, container.getCatalog());
        }
    }

    public void initializeCatalog(MetainfoServiceBean service, Catalog catalog)
    {
        String code = catalog.getCode();
        try
        {
            LOG.info("Loading catalog " + code);
            // A SystemCatalog is transformed into the service's existing catalog with this code,
            // not into a newly added one.
            if ((catalog instanceof SystemCatalog))
                mappingService.transform(catalog, service.getCatalog(code));
            else
                mappingService.transform(catalog, service.addCatalog(code));
        } catch (Exception e)
        {
            // The original exception is kept as the cause, and the first failing catalog stops the
            // loop in initialize.
            throw new ClassMetainfoServiceException("Error initializing catalog " + code, e);
        }
    }
}
