/*
 * Registers the field controllers for catalog item forms. title and code are text boxes with their
 * own length limits and validators; parent is a dropdown with its own bind and refresh delegates.
 * Validators are filled by method injection, so the maps are ready before build uses them.
 * Subclasses can reach codeValidators and the parent factory and delegate through their protected
 * access.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.util.Map;

import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindTextBoxFactory;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateValidator;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactorySyncImpl;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Общая фабрика контроллеров набора свойств для {@link CatalogItemFormPresenter}.
 * 
 * 
 * @param <T> - класс, реализовывающий {@link CatalogItemFormContext}
 * @param <F> - класс, реализовывающий {@link ObjectForm}
 */

public class CatalogItemFormPropertyControllerFactoryImpl<T extends CatalogItemFormContext, F extends ObjectForm>
        extends PropertyControllerFactorySyncImpl<T, F>
{

    @Inject
    PropertyControllerSyncFactoryInj<String, TextBoxProperty> textBoxPropertyFactory;
    @Inject
    protected PropertyControllerSyncFactoryInj<DtObject, CatalogItemParentProperty> catalogItemParentPropertyFactory;
    @Inject
    PropertyDelegateBindTextBoxFactory textBoxBindDelegateFactory;
    @Inject
    CatalogItemParentPropertyBindDelegate<T, F> parentBindDelegate;
    @Inject
    protected CatalogItemParentPropertyRefreshDelegate parentRefreshDelegate;
    @Inject
    CatalogItemFormCodePropertyValidatorDelegate<T> codeValidationDelegate;
    
    /**
     * Validator-to-processor-name map for "title"; it holds only the not-empty check added in
     * setUpValidators.
     */
    private final Map<Validator<String>, String> titleValidators = Maps.newHashMap();
    /**
     * Starts empty here; "code" gets its checks from codeValidationDelegate unless a subclass
     * fills this map.
     */
    protected final Map<Validator<String>, String> codeValidators = Maps.newHashMap();

    /**
     * Called by the injector after construction, which is before build reads titleValidators.
     */
    @Inject
    public void setUpValidators(NotEmptyValidator notEmptyValidator)
    {
        // "defaultValidationProcessor" is the name paired with this validator; it is kept
        // unchanged.
        titleValidators.put(notEmptyValidator, "defaultValidationProcessor");
    }

    @Override
    protected void build()
    {
        // title's length limit comes from WidgetConstants.TEXT_MAX_LENGTH, while code below is
        // fixed at 255.
        PropertyDelegateBind<String, TextBoxProperty> titleBindDelegate = textBoxBindDelegateFactory.create(WidgetConstants.TEXT_MAX_LENGTH);
        PropertyDelegateBind<String, TextBoxProperty> codeBindDelegate = textBoxBindDelegateFactory.create(255);

        register("title", textBoxPropertyFactory)
            .setBindDelegate(titleBindDelegate)
            .setValidators(titleValidators);
        // code adds a delegate validator on top of the validator map; the set holds that one
        // delegate.
        register("code", textBoxPropertyFactory)
            .setBindDelegate(codeBindDelegate)
            .setValidators(codeValidators)
            .setValidatorDelegates(Sets.<PropertyDelegateValidator<String>> newHashSet(codeValidationDelegate));
        // parent has no validators; the refresh delegate decides whether the field is shown.
        register("parent", catalogItemParentPropertyFactory)
            .setBindDelegate(parentBindDelegate)
            .setRefreshDelegate(parentRefreshDelegate);
    }
}
