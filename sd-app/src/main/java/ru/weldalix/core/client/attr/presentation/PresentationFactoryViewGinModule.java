/*
 * Specialises the factory module for view presentations, in which the widget type is always
 * IsWidget. Instances are made through the create methods. The defaults for the HTML, cell and
 * widget slots come from static fields shared by every instance and set through the static
 * setters. configure runs the base bindings and then binds PresentationFactoryView for the value
 * and presentation types to PresentationFactoryViewImpl as a singleton.
 */
package ru.weldalix.core.client.attr.presentation;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeWidgetFactory;
import ru.weldalix.core.client.inject.Gin;

/**
 * Гин-модуль для фабрики view-представлений
 *
 * @param <T>, тип значения
 * @param <P>, тип представления
 *
 * @see AttributePrsGinModule.Prs
 */
public class PresentationFactoryViewGinModule<T, P extends AttributePrsGinModule.Prs>
        extends PresentationFactoryGinModule<T, IsWidget, P>
{
    /**
     * Shared by every view module and read by the overrides below only when configure runs. They
     * stay null until set, and a value set after an injector is built does not affect that
     * injector.
     */
    private static Class<? extends AttributeHtmlFactory>    DEFAULT_HTML_FACTORY;
    private static Class<? extends AttributeCellFactory>    DEFAULT_CELL_FACTORY;
    private static Class<? extends AttributeWidgetFactory>  DEFAULT_WIDGET_FACTORY;

    /**
     * Фабрика для создания вью-фабрики с произвольным типом value.
     */
    public static <T, W extends IsWidget, P extends AttributePrsGinModule.Prs> PresentationFactoryViewGinModule<T, P> create(Class<T>
            valueType, Class<P> prsType)
    {
        // Wraps the value class into a Type through Gin.type. The widget type is fixed, so callers
        // give only the value and presentation types.
        return new PresentationFactoryViewGinModule<>(Gin.type(valueType), prsType);
    }

    /**
     * Фабрика для создания вью-фабрики с произвольным типом value.
     */
    public static <T, W extends IsWidget, P extends AttributePrsGinModule.Prs> PresentationFactoryViewGinModule<T, P> create(TypeLiteral<T>
            valueType, Class<P> prsType)
    {
        // Overload for generic value types that a Class cannot describe; its getType result feeds
        // the constructor directly.
        return new PresentationFactoryViewGinModule<>(valueType.getType(), prsType);
    }

    /**
     * Установка дефолтной фабрики для всех представлений
     */
    public static void setDefaultCellFactory(Class<? extends AttributeCellFactory> defaultCellFactory)
    {
        // Replaces the default for all view modules, including ones already created but not yet
        // configured.
        DEFAULT_CELL_FACTORY = defaultCellFactory;
    }

    /**
     * Установка дефолтной фабрики для всех представлений
     */
    public static void setDefaultHtmlFactory(Class<? extends AttributeHtmlFactory> defaultHtmlFactory)
    {
        DEFAULT_HTML_FACTORY = defaultHtmlFactory;
    }

    /**
     * Установка дефолтной фабрики для всех представлений
     */
    public static void setDefaultWidgetFactory(Class<? extends AttributeWidgetFactory> defaultWidgetFactory)
    {
        DEFAULT_WIDGET_FACTORY = defaultWidgetFactory;
    }

    /**
     * Static and initialised when the class loads, so it is ready before any constructor passes it
     * to super.
     */
    private static final Type IS_WIDGET_TYPE = Gin.type(IsWidget.class);

    /**
     * @param valueType, тип значения
     * @param prsType, тип представления
     */
    private PresentationFactoryViewGinModule(Type valueType, Class<P> prsType)
    {
        super(valueType, IS_WIDGET_TYPE, prsType);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void configure()
    {
        // Base bindings come first. The extra binding uses the protected value and prs fields set
        // by the base constructor.
        super.configure();
        bind(Gin.typeLiteral(PresentationFactoryView.class, value, prs))
                .to(Gin.typeLiteral(PresentationFactoryViewImpl.class, value, prs))
                .in(Singleton.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected Class<? extends AttributeCellFactory> getDefaultCellFactory()
    {
        // Returns null if setDefaultCellFactory was never called.
        return DEFAULT_CELL_FACTORY;
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected Class<? extends AttributeHtmlFactory> getDefaultHtmlFactory()
    {
        return DEFAULT_HTML_FACTORY;
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected Class<? extends AttributeWidgetFactory> getDefaultWidgetFactory()
    {
        return DEFAULT_WIDGET_FACTORY;
    }
}
