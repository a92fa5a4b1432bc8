/*
 * Extends the base catalog item controller factory with color and icon properties. setUpValidators
 * is an injected method, so both validator maps are filled as the object is injected. build then
 * registers each extra property with its injected controller factory and its delegates. The
 * refresh delegates hide color and icon for folders, and the icon bind delegate links the upload
 * to the form's ready state.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def;

import com.google.common.collect.Maps;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Map;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.validation.CatalogItemCodeValidator;
import ru.weldalix.core.client.validation.ColorTextValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.properties.ColorTextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyControllerFactoryImpl;

/**
 * Фабрика контроллеров свойств для формы информации о элементе каталога
 *
 */
public class DefaultItemFormPropertyControllerFactoryImpl<C extends CatalogItemFormContext, F extends ObjectForm>
        extends CatalogItemFormPropertyControllerFactoryImpl<C, F>
{

    @Inject
    PropertyControllerSyncFactoryInj<Color, ColorTextBoxProperty> colorTextBoxProperty;
    @Inject
    PropertyControllerSyncFactoryInj<Collection<DtObject>, CatalogItemIconProperty> iconProperty;
    @Inject
    DefaultItemFormIsNotFolderRefreshDelegate<Color, ColorTextBoxProperty> colorRefreshDelegate;
    @Inject
    DefaultItemFormIsNotFolderRefreshDelegate<Collection<DtObject>, CatalogItemIconProperty> iconRefreshDelegate;
    @Inject
    DefaultItemFormIconPropertyDelegateBind iconBindDelegate;
    /**
     * Maps each color validator to the name of its validation processor; it is filled in
     * setUpValidators and passed whole to the color registration.
     */
    private final Map<Validator<Color>, String> colorValidators = Maps.newHashMap();

    /**
     * Настраивает процессоры валидации для свойств
     */
    @Inject
    public void setUpValidators(CatalogItemCodeValidator catalogItemCodeValidator, ColorTextValidator colorTextValidator)
    {
        // codeValidators belongs to the superclass; adding here makes the code property also run
        // the catalog item code validator.
        codeValidators.put(catalogItemCodeValidator, "defaultValidationProcessor");
        // Color text is checked by the default validation processor, the same one used for the
        // code.
        colorValidators.put(colorTextValidator, "defaultValidationProcessor");
    }

    @Override
    protected void build()
    {
        // Inherited properties are registered first, and color and icon are added after them.
        super.build();
        // Color is hidden for folders and validated through colorValidators.
        register("color", colorTextBoxProperty).setRefreshDelegate(colorRefreshDelegate).setValidators(colorValidators);
        // The icon has no validators; its bind delegate ties the upload to the form ready state.
        register("icon", iconProperty).setBindDelegate(iconBindDelegate).setRefreshDelegate(iconRefreshDelegate);
    }
}
