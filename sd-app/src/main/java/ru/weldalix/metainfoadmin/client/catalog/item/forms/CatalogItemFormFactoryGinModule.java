/*
 * Configures assisted injection for one catalog item context type C, producing a
 * CatalogItemFormFactory<C>. The constructor converts the context class and the three form marker
 * classes into reflective types once. configure() uses them to bind the add, edit and copy
 * presenter interfaces to CatalogItemFormPresenterImpl with the same type arguments, and to make
 * createContext construct C. Installing one instance per context class gives each context its own
 * factory.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormCopy;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;

/**
 * {@link CatalogItemFormFactory}-специфичные привязки
 * @see CatalogItemFormPresenterImpl
 */
public class CatalogItemFormFactoryGinModule<C extends CatalogItemFormContext>
        extends
            AbstractGinModule
{

    /** Класс контекста */
    private final Class<C> contextClass;

    /** Тип контекста */
    private final Type contextType;

    /* ************ */
    /* Типы форм */
    /* ************ */

    /** Тип формы для добавления */
    private final Type addType;

    /** Тип формы для редактирования */
    private final Type editType;

    /** Тип формы для копирования */
    private final Type copyType;

    public CatalogItemFormFactoryGinModule(Class<C> contextClass)
    {
        this.contextClass = contextClass;
        // Parameterized type literals take Type objects rather than Class objects, so each class
        // is converted here for use as a type argument in configure().
        this.contextType = TypeLiteral.get(contextClass).getType();
        this.addType = TypeLiteral.get(ObjectFormAdd.class).getType();
        this.editType = TypeLiteral.get(ObjectFormEdit.class).getType();
        this.copyType = TypeLiteral.get(ObjectFormCopy.class).getType();
    }

    @Override
    protected void configure()
    {
        // Each implement call maps a factory return type to a concrete class: for createAddForm,
        // CatalogItemFormPresenter<C, ObjectFormAdd> resolves to CatalogItemFormPresenterImpl<C,
        // ObjectFormAdd>, and likewise for edit and copy. Binding contextClass to itself makes
        // createContext instantiate C, so the injector must be able to build C from
        // createContext's arguments.
        install(new GinFactoryModuleBuilder()
            // Presenter фабрики
            .implement(//
                    Gin.typeLiteral(CatalogItemFormPresenter.class, contextType, addType), //
                    Gin.typeLiteral(CatalogItemFormPresenterImpl.class, contextType, addType) //
            ).implement(//
                    Gin.typeLiteral(CatalogItemFormPresenter.class, contextType, editType), //
                    Gin.typeLiteral(CatalogItemFormPresenterImpl.class, contextType, editType)//
            ).implement(//
                    Gin.typeLiteral(CatalogItemFormPresenter.class, contextType, copyType), //
                    Gin.typeLiteral(CatalogItemFormPresenterImpl.class, contextType, copyType)//
            )
            // Создание контекста
            .implement(this.contextClass, this.contextClass)//
            .build(Gin.typeLiteral(CatalogItemFormFactory.class, contextType))//
        );
    }

}
