package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder;

import javax.inject.Inject;

import ru.weldalix.core.client.validation.CatalogItemCodeValidator;
import ru.weldalix.core.client.widgets.properties.TextAreaProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyControllerFactoryImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormIsNotFolderRefreshDelegate;

/**
 * Класс описывающий дополнительные типы свойств для папок
 *
 * @param <F>
 *            тип формы доступа к свойствам
 */
public class FolderItemFormPropertyControllerFactoryImpl<F extends ObjectForm>
        extends
            CatalogItemFormPropertyControllerFactoryImpl<FolderItemFormContext, F>
{
    /**
     * Фабрика для создания описания свойства "Описание".
     */
    @Inject
    PropertyControllerSyncFactoryInj<String, TextAreaProperty> textAreaPropertyFactory;

    /**
     * Refresh delegate for the "description" property, attached to it when the property is
     * registered in build.
     */
    @Inject
    DefaultItemFormIsNotFolderRefreshDelegate<String, TextAreaProperty> descriptionRefreshDelegate;

    /**
     * Устанавливает дополнительный валидатор на поле {@link CatalogItemFormPropertyControllerFactoryImpl#codeValidators}
     * 
     * @param catalogItemCodeValidator
     *            валидатор кода элемента справочника
     */
    @Inject
    public void setUpValidators(CatalogItemCodeValidator catalogItemCodeValidator)
    {
        // The validator is added to the map filled by the parent class, keyed with the processor
        // name it should run under; injection of this method must happen before the map is read.
        codeValidators.put(catalogItemCodeValidator, "defaultValidationProcessor");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void build()
    {
        // The base properties must be registered first, so that "description" is added alongside
        // them and not replaced by them.
        super.build();

        // The "description" code must match the entry in FolderItemFormConstants and the
        // descriptor factory, or the field will not appear.
        register("description", textAreaPropertyFactory).setRefreshDelegate(descriptionRefreshDelegate);

    }
}
