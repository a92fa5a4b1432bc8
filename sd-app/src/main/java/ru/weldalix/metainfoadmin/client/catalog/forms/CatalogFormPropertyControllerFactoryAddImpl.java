/*
 * Controller factory for the add form: on top of the base title check, it gives the code field the
 * injected CodeValidator and CatalogCodeDuplicationValidator, both under the default processor
 * name.
 */
package ru.weldalix.metainfoadmin.client.catalog.forms;

import com.google.inject.Inject;

import ru.weldalix.core.client.validation.CodeValidator;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfoadmin.client.validation.CatalogCodeDuplicationValidator;

public class CatalogFormPropertyControllerFactoryAddImpl extends CatalogFormPropertyControllerFactoryImpl<ObjectFormAdd>
{
    @Inject
    public void setUpValidators(CatalogCodeDuplicationValidator codeDuplicationValidator, CodeValidator codeValidator)
    {
        codeValidators.put(codeValidator, "defaultValidationProcessor");
        codeValidators.put(codeDuplicationValidator, "defaultValidationProcessor");
    }
}
