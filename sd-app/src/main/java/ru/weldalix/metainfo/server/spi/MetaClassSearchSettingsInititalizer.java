/*
 * During initialization of MetainfoServiceBean, gives extended search settings from MetaInfoHelper
 * to each meta class that passes five filters and has no search settings yet.
 */
package ru.weldalix.metainfo.server.spi;

import static ru.weldalix.metainfo.shared.filters.MetaClassFilters.and;
import static ru.weldalix.metainfo.shared.filters.MetaClassFilters.isCatalogItem;
import static ru.weldalix.metainfo.shared.filters.MetaClassFilters.isClass;
import static ru.weldalix.metainfo.shared.filters.MetaClassFilters.isNotAbstract;
import static ru.weldalix.metainfo.shared.filters.MetaClassFilters.isNotEvent;
import static ru.weldalix.metainfo.shared.filters.MetaClassFilters.isNotSystem;
import static ru.weldalix.metainfo.shared.filters.MetaClassFilters.not;

import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;

/**
 * Инициализатор настроек поиска
 *
 */
@Component
public class MetaClassSearchSettingsInititalizer implements IServiceInitializer<MetainfoServiceBean>
{
    @Inject
    MetaInfoHelper metaInfoHelper;

    @Override
    public void initialize(MetainfoServiceBean service)
    {
        // A meta class is kept only if all five predicates hold, so abstract ones, catalog items,
        // system and event classes are skipped; the selection is collected before any settings are
        // added.
        Collection<MetaClassImpl> metaClassImpls = FunctionalIterables.make(service.getMetaClassImpls())
    	.select(and(isClass(), isNotAbstract(), not(isCatalogItem()), isNotSystem(), isNotEvent())).toCollection();

        for (MetaClassImpl metaClass : metaClassImpls)
        {
            // Classes that already have search settings are left unchanged.
            if (metaClass.getSearchSettings().isEmpty())
                metaInfoHelper.addExtendedSearchSettings(metaClass);
        }
    }
}
