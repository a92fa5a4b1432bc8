/*
 * Sets up injection for catalog item forms. It installs the implementation module and builds an
 * assisted factory that creates PropertyControllerSyncImpl controllers for the parent dropdown
 * (CatalogItemParentProperty). It also holds the string constants used to open the presenters and
 * the FORM_CONTEXT key. The presenter writes the form context under that key and the parent
 * delegates read it back.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.CatalogItemFormsImplementationGinModule;

/**
 * Gin-модуль форм элементов справочника.
 * 
 *
 * 
 */
public class CatalogItemFormsGinModule extends AbstractGinModule
{

    /** {@inheritDoc} */
    @Override
    protected void configure()
    {
        // Form-specific bindings come from the implementation module.
        install(new CatalogItemFormsImplementationGinModule());
        // The generated factory is what the controller factory injects as
        // catalogItemParentPropertyFactory.
        install(new GinFactoryModuleBuilder()
            .implement(PropertyController.class,
                new TypeLiteral<PropertyControllerSyncImpl<DtObject, CatalogItemParentProperty>>()
                {
                })
            .build(new TypeLiteral<PropertyControllerSyncFactoryInj<DtObject, CatalogItemParentProperty>>()
            {
            }));
    }
    
    /**
     * Коды запускаемых презентеров формы элемента каталога.
     * 
     *
     * 
     */
    public interface CatalogItemPresenterCode
    {
        /**
         * Код презентера добавления
         */
        String ADD = "addCatalogItemPresenter";
        /**
         * Код презентера копирования
         */
        String COPY = "copyCatalogItemPresenter";
        /**
         * Код презентера редактирования
         */
        String EDIT = "editCatalogItemPresenter";
        /**
         * Код презентера для работы со свойствами элементов справочника
         */
        String CONTENT = "contentCatalogItemPresenter";
        /**
         * Код информационного презентера элемента справочника
         */
        String INFO = "infoCatalogItemPresenter";
    }

    /**
     * Названия параметров для открытия формы элемента справочника.
     * 
     *
     * 
     */
    public interface CatalogItemFormContextValue
    {
        /**
         * Контекст формы
         */
        String FORM_CONTEXT ="formContext";
    }
}
