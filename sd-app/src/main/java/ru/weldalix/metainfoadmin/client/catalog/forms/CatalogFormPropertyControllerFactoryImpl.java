/*
 * Builds the property controllers for the catalog form: title and code as text boxes capped at
 * WidgetConstants.TEXT_MAX_LENGTH, flat and withFolders as check boxes, and description as a text
 * area. Validators come from two maps of validator to processor name. Injection gives title the
 * not-empty check, while code stays empty unless a subclass adds entries, as the add-form factory
 * does. The edit form uses this class directly, so its code field gets no validators.
 */
package ru.weldalix.metainfoadmin.client.catalog.forms;

import com.google.common.collect.Maps;
import com.google.inject.Inject;

import java.util.Map;

import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.TextAreaProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindTextBoxFactory;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactorySyncImpl;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Базовая реализация фабрики для создания контроллеров свойств формы справочника
 */
public class CatalogFormPropertyControllerFactoryImpl<T extends ObjectForm>
        extends PropertyControllerFactorySyncImpl<Catalog, T>
{
    @Inject
    PropertyControllerSyncFactoryInj<String, TextBoxProperty> textBoxPropertyFactory;

    @Inject
    PropertyControllerSyncFactoryInj<Boolean, BooleanCheckBoxProperty> checkBoxPropertyFactory;

    @Inject
    PropertyControllerSyncFactoryInj<String, TextAreaProperty> textAreaPropertyFactory;
    @Inject
    PropertyDelegateBindTextBoxFactory textBoxBindDelegateFactory;


    /**
     * Map each validator to the processor name it is registered under; only codeValidators is open
     * to subclasses.
     */
    private final Map<Validator<String>, String> titleValidators = Maps.newHashMap();
    protected final Map<Validator<String>, String> codeValidators = Maps.newHashMap();

    @Inject
    public void setUpValidators(NotEmptyValidator notEmptyValidator)
    {
        titleValidators.put(notEmptyValidator, "defaultValidationProcessor");
    }

    @Override
    protected void build()
    {
        // Each text box gets its own bind delegate, so title and code do not share one instance.
        PropertyDelegateBind<String, TextBoxProperty> titleBindDelegate = textBoxBindDelegateFactory.create(WidgetConstants.TEXT_MAX_LENGTH);
        PropertyDelegateBind<String, TextBoxProperty> codeBindDelegate = textBoxBindDelegateFactory.create(WidgetConstants.TEXT_MAX_LENGTH);

        register("title", textBoxPropertyFactory).setBindDelegate(titleBindDelegate).setValidators(titleValidators);
        register("code", textBoxPropertyFactory).setBindDelegate(codeBindDelegate).setValidators(codeValidators);
        // The check boxes and the text area get no bind delegate or validators.
        register("flat", checkBoxPropertyFactory);
        register("withFolders", checkBoxPropertyFactory);
        register("description", textAreaPropertyFactory);
    }
}
