/*
 * Registers the controllers for the value-map catalog item's own properties on top of those the
 * base catalog item factory registers. The linked-classes property gets its own controller
 * factory, change handler and refresh delegate. The two attribute lists share one multi-select
 * controller factory, but each receives its own change handler, a refresh delegate made by the
 * assisted factory, and its own validator map. The description is a plain text area.
 * setUpValidators fills the inherited code validators and the two attribute maps with the
 * validators that build then hands to register.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import com.google.common.collect.Maps;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import ru.weldalix.core.client.validation.CatalogItemCodeValidator;
import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.properties.MultiSelectProperty;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.TextAreaProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyControllerFactoryImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormIsNotFolderRefreshDelegate;
import ru.weldalix.metainfoadmin.client.tree.dto.MetaClassMultiSelectionModelSameClassOnly;

public class VMapItemFormPropertyControllerFactoryImpl<C extends ValueMapItemFormContext, F extends ObjectForm>
        extends CatalogItemFormPropertyControllerFactoryImpl<C, F>
{
    @Inject
    PropertyControllerSyncFactoryInj<String, TextAreaProperty> textAreaPropertyFactory;
    @Inject
    PropertyControllerSyncFactoryInj<List<String>, MultiSelectProperty> multiSelectPropertyFactory;

    @Inject
    LinkedMetaClassesPropertyControllerFactory<F> linkedMetaClassesPropertyFactory;

    @Inject
    DefaultItemFormIsNotFolderRefreshDelegate<Collection<DtObject>,
            PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>,
                    MetaClassMultiSelectionModelSameClassOnly>>> linkedClassesRefreshDelegate;

    @Inject
    DefaultItemFormIsNotFolderRefreshDelegate<String, TextAreaProperty> descriptionRefreshDelegate;

    @Inject
    LinkedMetaClassesVCHDelegateImpl<C> linkedClassesVCHDelegate;

    @Inject
    VMapItemFormAttrsRefreshDelegateFactory attrsRefreshDelegateFactory;

    /**
     * Keys are validators and values the name of the processor that runs them; the maps are kept
     * separate so each attribute list has its own.
     */
    private final Map<Validator<List<String>>, String> sourceAttrValidators = Maps.newHashMap();
    private final Map<Validator<List<String>>, String> targetAttrValidators = Maps.newHashMap();

    @Inject
    public void setUpValidators(Provider<NotEmptyCollectionValidator<List<String>>> notEmptyCollectionValidator,
            CatalogItemCodeValidator catalogItemCodeValidator)
    {
        // Adds the catalog item code check to the inherited code validator map.
        codeValidators.put(catalogItemCodeValidator, "defaultValidationProcessor");
        // The provider is asked once per map rather than sharing one result between the two.
        sourceAttrValidators.put(notEmptyCollectionValidator.get(), "defaultValidationProcessor");
        targetAttrValidators.put(notEmptyCollectionValidator.get(), "defaultValidationProcessor");
    };

    @Override
    protected void build()
    {
        // Base registrations run first; the ones below are added on top.
        super.build();
        register("linkedClasses", linkedMetaClassesPropertyFactory).setVchDelegate(linkedClassesVCHDelegate)
                .setRefreshDelegate(linkedClassesRefreshDelegate);
        // The true flag, the "targetAttrs" code and the "target" debug id together mark this list
        // as the target role; the refresh delegate derives its role from the code alone.
        register("targetAttrs", multiSelectPropertyFactory)
                .setVchDelegate(new VMapItemAttrsVCHDelegateImpl(true))
                .setRefreshDelegate(attrsRefreshDelegateFactory.create("targetAttrs", "target"))
                .setValidators(targetAttrValidators);
        register("sourceAttrs", multiSelectPropertyFactory)
                .setVchDelegate(new VMapItemAttrsVCHDelegateImpl(false))
                .setRefreshDelegate(attrsRefreshDelegateFactory.create("sourceAttrs", "source"))
                .setValidators(sourceAttrValidators);
        register("description", textAreaPropertyFactory).setRefreshDelegate(descriptionRefreshDelegate);
    }

}
