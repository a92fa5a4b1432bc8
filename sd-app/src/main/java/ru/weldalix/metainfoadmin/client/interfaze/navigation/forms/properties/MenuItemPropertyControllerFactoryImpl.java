/*
 * Maps each form property code to a synchronous controller factory and gives it the bind, refresh
 * and value-change delegates and the validators it needs. The injector fills the fields first and
 * then calls setUpValidators, which fills the three validator maps. build then registers each code
 * and hands it these maps. The two reference codes share one controller factory but keep separate
 * delegates.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.StringLengthValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindTextBoxFactory;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactorySyncImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.Reference;

/**
 * Registers the controller, delegates and validators for each form property code. The codes must
 * match MenuItemFormPresenter.PROPERTIES.
 */
public class MenuItemPropertyControllerFactoryImpl
        extends PropertyControllerFactorySyncImpl<MenuItem, ObjectFormEdit>
{
    @Inject
    PropertyControllerSyncFactoryInj<String, TextBoxProperty> textBoxPropertyFactory;
    @Inject
    PropertyControllerSyncFactoryInj<String, ListBoxProperty> listBoxPropertyFactory;
    @Inject
    PropertyControllerSyncFactoryInj<MenuItem, SingleSelectProperty<MenuItem>> selectMenuItemPropertyFactory;
    /**
     * The add-button controller holds a collection of DtObject, which the presenter converts to
     * ClassFqn values with DtObject.FQN_EXTRACTOR.
     */
    @Inject
    PropertyControllerSyncFactoryInj<Collection<DtObject>, HasProperties.Property<Collection<DtObject>>> addButtonPropertyFactory;
    /**
     * Serves both MenuItemForReference and MenuItemForReferenceTab, so both properties get
     * controllers from this one factory.
     */
    @Inject
    PropertyControllerSyncFactoryInj<Reference, SingleSelectProperty<Reference>> referenceValuePropertyFactory;

    @Inject
    private MenuItemTypeBindDelegateImpl typeBindDelegate;
    @Inject
    private MenuItemParentBindDelegateImpl parentBindDelegate;

    @Inject
    MenuItemTypeVCHDelegateImpl typeVCHDelegate;

    @Inject
    MenuItemParentDelegateRefreshImpl parentRefreshDelegate;
    @Inject
    AddButtonValuePropertyDelegateRefreshImpl addButtonRefreshDelegate;
    @Inject
    ReferenceValuePropertyDelegateRefreshImpl referenceValueRefreshDelegate;

    @Inject
    ReferenceValueBindDelegateImpl referenceValueBindDelegate;
    @Inject
    PropertyDelegateBindTextBoxFactory textBoxBindDelegateFactory;
    @Inject
    ReferenceValuePropertyVCHImpl referenceVCH;

    @Inject
    ReferenceValueTabBindDelegateImpl referenceTabBindDelegate;
    @Inject
    ReferenceValueTabPropertyDelegateRefreshImpl referenceTabRefreshDelegate;

    // Валидаторы
    final Map<Validator<String>, String> titleValidators = Maps.newHashMap();
    final Map<Validator<Collection<DtObject>>, String> addButtonValueValidators = Maps.newHashMap();
    final Map<Validator<Reference>, String> referenceValueValidators = Maps.newHashMap();

    /**
     * Runs as an injected method after field injection, so each factory instance fills its maps
     * once. Each entry pairs a validator with the name of the processor that runs it, and all of
     * them use defaultValidationProcessor here. Validator instances are the keys, so putting the
     * same instance twice would leave one entry.
     */
    @Inject
    public void setUpValidators(NotEmptyValidator notEmptyValidator,
            StringLengthValidator stringLengthValidator,
            NotEmptyCollectionValidator<Collection<DtObject>> notEmptyCollectionValidator,
            NotNullValidator<Reference> notNullReferenceValidator)
    {
        titleValidators.put(notEmptyValidator, "defaultValidationProcessor");
        titleValidators.put(stringLengthValidator, "defaultValidationProcessor");
        // Rejects an empty selection, so fillMenuItem can transform the collection for an
        // addButton item without a null check.
        addButtonValueValidators.put(notEmptyCollectionValidator, "defaultValidationProcessor");
        // Only a null reference is rejected. That lets fillMenuItem call getTabUUIDs on this value
        // when it joins it with the tab property.
        referenceValueValidators.put(notNullReferenceValidator, "defaultValidationProcessor");
    }

    /**
     * Registers one code for each entry of the presenter's PROPERTIES list. Each register call
     * returns an object whose setters chain, so the delegates and validators set on it apply to
     * that code only.
     */
    @Override
    protected void build()
    {
        // The title text box is limited to 64 characters.
        PropertyDelegateBind<String, TextBoxProperty> titleBindDelegate = textBoxBindDelegateFactory.create(WidgetConstants.TEXT_MAX_LENGTH);
        register("menuItemTitle", textBoxPropertyFactory).setBindDelegate(titleBindDelegate).setValidators(titleValidators);
        // The type value-change delegate drives refreshes of the type-dependent properties.
        register("menuItemType", listBoxPropertyFactory).setBindDelegate(typeBindDelegate).setVchDelegate(typeVCHDelegate);
        // The parent select has no validators, so it may stay empty. The presenter then sends an
        // empty new path.
        register("menuItemParent", selectMenuItemPropertyFactory).setBindDelegate(parentBindDelegate)
                .setRefreshDelegate(parentRefreshDelegate);
        // A null value fails validation, so onApply returns before it builds the item.
        register("MenuItemForReference", referenceValuePropertyFactory).setBindDelegate(referenceValueBindDelegate)
                .setRefreshDelegate(referenceValueRefreshDelegate).setVchDelegate(referenceVCH).
                setValidators(referenceValueValidators);
        // Unlike the other codes, this one has a refresh delegate but no bind delegate.
        register("MenuItemForAddButton", addButtonPropertyFactory).setRefreshDelegate(addButtonRefreshDelegate).
                setValidators(addButtonValueValidators);
        // Shares the reference property factory with MenuItemForReference but uses its own tab
        // delegates. It has no validators, so it may be left empty. fillMenuItem handles a null
        // value here.
        register("MenuItemForReferenceTab", referenceValuePropertyFactory).setBindDelegate(referenceTabBindDelegate)
                .setRefreshDelegate(referenceTabRefreshDelegate);
    }
}
