/*
 * Fills the search setting snapshot of an attribute. setAll(from) copies the source's general
 * data. Each named property is then set through its __init__ setter, exactly as its getter returns
 * it. No nested element goes through the snapshot service here, so init does not use the injected
 * service.
 */
package ru.weldalix.metainfo.server.elements;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfo.shared.elements.SearchSetting_SnapshotObject;

/**
 * Фабрика среза настройки поиска атрибута для передачи на клиент
 */
@Component
public class SearchSetting_SnapshotFactory implements SnapshotFactory<SearchSetting, SearchSetting_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(SearchSetting from, SearchSetting_SnapshotObject to, SnapshotContext context)
    {
        // setAll comes first, so the explicit setters after it decide the final values of the
        // properties they name.
        to.setAll(from);
        to.__init__attrCode(from.getAttrCode());
        to.__init__code(from.getCode());
        to.__init__declaredMetaClass(from.getDeclaredMetaClass());
        to.__init__extendedSearchableForLicensed(from.isExtendedSearchableForLicensed());
        to.__init__extendedSearchableForNotLicensed(from.isExtendedSearchableForNotLicensed());
        // metaclass is a separate property from declaredMetaClass above; both are copied as they
        // are.
        to.__init__metaclass(from.getMetaclass());
        to.__init__searchAlias(from.getSearchAlias());
        to.__init__searchAliasMap(from.getSearchAliasMap());
        to.__init__searchAnalyzer(from.getSearchAnalyzer());
        to.__init__searchBoost(from.getSearchBoost());
        to.__init__simpleSearchableForLicensed(from.isSimpleSearchableForLicensed());
        to.__init__simpleSearchableForNotLicensed(from.isSimpleSearchableForNotLicensed());
        to.__init__title(from.getTitle());
    }

    @Override
    public SearchSetting_SnapshotObject instance()
    {
        return new SearchSetting_SnapshotObject();
    }
}
