/*
 * Add-mode controller factory for service-time forms; it also checks the item code with the
 * catalog item code validator.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.servicetime;

import com.google.inject.Inject;

import ru.weldalix.core.client.validation.CatalogItemCodeValidator;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;

public class ServiceTimeItemFormPropertyControllerFactoryAddImpl extends ServiceTimeItemFormPropertyControllerFactoryImpl<ObjectFormAdd>
{
    /**
     * The injector calls this after construction. codeValidators is inherited, so only add forms
     * get this extra check.
     */
    @Inject
    public void setUpValidators(CatalogItemCodeValidator catalogItemCodeValidator)
    {
        codeValidators.put(catalogItemCodeValidator, "defaultValidationProcessor");
    }
}
