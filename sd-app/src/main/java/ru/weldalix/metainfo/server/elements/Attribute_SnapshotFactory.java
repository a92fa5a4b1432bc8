/*
 * Copies each property of a metainfo attribute into its client snapshot through the matching
 * __init__ setter. Each line stands on its own, so no step depends on another. Most values are
 * handed over as their getters return them. The default value, the edit and view presentations,
 * the search setting, the type and the two metaclass references are instead passed to the injected
 * snapshot service with the caller's context.
 */
package ru.weldalix.metainfo.server.elements;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Presentation;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Фабрика среза атрибута для передачи на клиент
 */
@Component
public class Attribute_SnapshotFactory implements SnapshotFactory<Attribute, Attribute_SnapshotObject>
{
    /**
     * Snapshot service for nested elements. It is set by field injection, so it is only filled
     * when the factory is obtained as a Spring bean.
     */
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(Attribute from, Attribute_SnapshotObject to, SnapshotContext context)
    {
        to.__init__accessor(from.getAccessor());
        to.__init__attrsUsedInCompOnFormScript(from.getAttrsUsedInCompOnFormScript());
        to.__init__attrsUsedInScript(from.getAttrsUsedInScript());
        to.__init__code(from.getCode());
        to.__init__composite(from.isComposite());
        to.__init__computable(from.isComputable());
        to.__init__computableOnForm(from.isComputableOnForm());
        to.__init__computableOnFormScript(from.getComputableOnFormScript());
        to.__init__computableOnFormScriptInfo(from.getComputableOnFormScriptInfo());
        to.__init__declaredConcretMetaClass(from.getDeclaredConcretMetaClass());
        to.__init__declaredMetaClass(from.getDeclaredMetaClass());
        to.__init__defaultByScript(from.isDefaultByScript());
        // The default value has no fixed type. The explicit <Object> witness on the generic getter
        // fixes its static type, and it is prepared under Object.class, so the service's handling
        // of that class decides what reaches the client.
        to.__init__defaultValue(snapshotService.prepare(from.<Object>getDefaultValue(), Object.class, context));
        to.__init__description(from.getDescription());
        to.__init__determinable(from.isDeterminable());
        to.__init__determiner(from.getDeterminer());
        to.__init__editable(from.isEditable());
        to.__init__editableInLists(from.isEditableInLists());
        // The edit presentation and the view presentation further down are each prepared on their
        // own, under Presentation.class, with the same context.
        to.__init__editPresentation(snapshotService.prepare(from.getEditPresentation(), Presentation.class, context));
        to.__init__example(from.getExample());
        to.__init__extendedSearchableForLicensed(from.isExtendedSearchableForLicensed());
        to.__init__extendedSearchableForNotLicensed(from.isExtendedSearchableForNotLicensed());
        to.__init__filteredByScript(from.isFilteredByScript());
        to.__init__filters(from.getFilters());
        to.__init__fqn(from.getFqn());
        to.__init__generationRule(from.getGenerationRule());
        to.__init__hardcoded(from.isHardcoded());
        // hasDefaultValue is read through getHasDefaultValue, separately from isWithDefaultValue
        // copied on the last line. The two are copied independently and are not reconciled here.
        to.__init__hasDefaultValue(from.getHasDefaultValue());
        to.__init__metaClass(snapshotService.prepare(from.getMetaClass(), MetaClass.class, context));
        to.__init__metaClassLite(snapshotService.prepare(from.getMetaClassLite(), MetaClassLite.class, context));
        to.__init__overrided(from.isOverrided());
        to.__init__permissionChecker(from.getPermissionChecker());
        to.__init__propertyFqn(from.getPropertyFqn());
        to.__init__required(from.isRequired());
        to.__init__script(from.getScript());
        to.__init__scriptForDefault(from.getScriptForDefault());
        to.__init__scriptForDefaultInfo(from.getScriptForDefaultInfo());
        to.__init__scriptForFiltration(from.getScriptForFiltration());
        to.__init__scriptForFiltrationInfo(from.getScriptForFiltrationInfo());
        to.__init__scriptInfo(from.getScriptInfo());
        to.__init__searchAlias(from.getSearchAlias());
        to.__init__searchAnalyzer(from.getSearchAnalyzer());
        to.__init__searchBoost(from.getSearchBoost());
        // Only the search setting object is prepared here. The search alias, analyzer and boost
        // next to it are copied as plain values from the attribute itself.
        to.__init__searchSetting(snapshotService.prepare(from.getSearchSetting(), SearchSetting.class, context));
        to.__init__simpleSearchableForLicensed(from.isSimpleSearchableForLicensed());
        to.__init__simpleSearchableForNotLicensed(from.isSimpleSearchableForNotLicensed());
        to.__init__systemEditable(from.isSystemEditable());
        to.__init__systemRequired(from.isSystemRequired());
        to.__init__systemUnique(from.isSystemUnique());
        to.__init__template(from.getTemplate());
        to.__init__title(from.getTitle());
        // The type is handed over with the base AttributeType class, whatever concrete type the
        // attribute holds.
        to.__init__type(snapshotService.prepare(from.getType(), AttributeType.class, context));
        to.__init__unique(from.isUnique());
        to.__init__useGenerationRule(from.isUseGenerationRule());
        to.__init__viewPresentation(snapshotService.prepare(from.getViewPresentation(), Presentation.class, context));
        to.__init__withDefaultValue(from.isWithDefaultValue());
    }

    /**
     * Returns a new, empty snapshot on each call; init is what fills it.
     */
    @Override
    public Attribute_SnapshotObject instance()
    {
        return new Attribute_SnapshotObject();
    }
}
