/*
 * Collects, for one value type, widget type and presentation type, the five attribute factories a
 * presentation uses (HTML, cell, widget, example value, example widget) and binds each interface
 * to an implementation as a singleton. Callers choose implementations through the chained setters
 * before the injector runs configure, which reads the fields once. A slot left unset falls back to
 * the class returned by the matching getDefault method, or for the two example factories to their
 * fixed Impl classes. Subclasses such as the view module supply those defaults and add their own
 * bindings after calling configure here.
 */
package ru.weldalix.core.client.attr.presentation;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl;
import ru.weldalix.core.client.attr.presentation.examplewidget.ExampleWidgetFactory;
import ru.weldalix.core.client.attr.presentation.examplewidget.ExampleWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeWidgetFactory;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultCellHtmlRenderer;
import ru.weldalix.core.client.attr.presentation.factories.def.CellWidgetFactory;
import ru.weldalix.core.client.inject.Gin;

/**
 * GinModule для {@link PresentationFactoryBase}. Привязывает все классы,
 * необходимые для работы фабрики.<br>
 * Может быть переопределен для каждой фабрики для настройки дефолтных значений
 *
 * @param <T>, тип хранимого в атрибуте значения
 * @param <W>, тип виджета, отображающего значение
 * @param <P>, тип представления, к которому относится набор фабрик
 *
 * @see AttributePrsGinModule
 */
public class PresentationFactoryGinModule<T, W extends IsWidget, P extends AttributePrsGinModule.Prs> extends AbstractGinModule
{
    /**
     * Value, widget and presentation types are kept as java.lang.reflect.Type so configure can
     * pass them to Gin.typeLiteral to build parameterized keys. They are protected so subclasses
     * can build their own keys from the same types.
     */
    protected final Type             value;
    protected final Type             widget;
    protected final Type             prs;
    /**
     * Kept alongside prs because bind needs the Class itself to register the presentation as a
     * singleton.
     */
    private final Class<P>           prsClass;
    /**
     * Implementations chosen through the setters; null means configure binds the slot to its
     * default.
     */
    private TypeLiteral<? extends AttributeHtmlFactory<T, P>>        htmlFactory;
    private TypeLiteral<? extends AttributeCellFactory<T, P>>        cellFactory;
    private TypeLiteral<? extends AttributeWidgetFactory<T, W, P>>   widgetFactory;
    private TypeLiteral<? extends ExampleValueFactory<T, P>>         exampleValueFactory;
    private TypeLiteral<? extends ExampleWidgetFactory<T, W, P>>     exampleWidgetFactory;

    /**
     * Takes the presentation as a Class and stores both its Type form, for building keys, and the
     * Class, for the direct binding.
     */
    protected PresentationFactoryGinModule(Type valueType, Type widgetType, Class<P> prs)
    {
        this.value = valueType;
        this.widget = widgetType;
        this.prs = Gin.type(prs);
        this.prsClass = prs;
    }

    /**
     * The Class overload wraps the class into a TypeLiteral through Gin.typeLiteral and casts it
     * without a check. Both overloads overwrite any earlier choice, return this for chaining, and
     * only take effect if called before configure runs.
     */
    @SuppressWarnings("unchecked")
    public PresentationFactoryGinModule<T, W, P> setCellFactory(Class<? extends AttributeCellFactory<T, P>> cellFactory)
    {
        this.cellFactory = (TypeLiteral<? extends AttributeCellFactory<T, P>>)Gin.<AttributeCellFactory<T, P>> typeLiteral(cellFactory);
        return this;
    }

    /**
     * Accepts a ready TypeLiteral, for implementations whose own type parameters a raw Class
     * cannot express.
     */
    public PresentationFactoryGinModule<T, W, P> setCellFactory(TypeLiteral<? extends AttributeCellFactory<T, P>> cellFactory)
    {
        this.cellFactory = cellFactory;
        return this;
    }

    /**
     * Same pattern as the cell factory setters; when unset, this slot defaults to
     * ExampleValueFactoryImpl.
     */
    @SuppressWarnings("unchecked")
    public PresentationFactoryGinModule<T, W, P> setExampleValueFactory(Class<? extends
            ExampleValueFactory<T, P>> exampleValueFactory)
    {
        this.exampleValueFactory = (TypeLiteral<? extends ExampleValueFactory<T, P>>)Gin.<ExampleValueFactory<T, P>> typeLiteral(exampleValueFactory);
        return this;
    }

    public PresentationFactoryGinModule<T, W, P> setExampleValueFactory(TypeLiteral<? extends ExampleValueFactory<T,
            P>> exampleValueFactory)
    {
        this.exampleValueFactory = exampleValueFactory;
        return this;
    }

    /**
     * When unset, this slot defaults to ExampleWidgetFactoryImpl, parameterized by the value,
     * widget and presentation types.
     */
    @SuppressWarnings("unchecked")
    public PresentationFactoryGinModule<T, W, P> setExampleWidgetFactory(Class<? extends
            ExampleWidgetFactory<T, W, P>> exampleWidgetFactory)
    {
        this.exampleWidgetFactory = (TypeLiteral<? extends ExampleWidgetFactory<T, W, P>>)Gin.<ExampleWidgetFactory<T, W, P>> typeLiteral(
                exampleWidgetFactory);
        return this;
    }

    public PresentationFactoryGinModule<T, W, P> setExampleWidgetFactory(TypeLiteral<? extends ExampleWidgetFactory<T,
            W, P>> exampleWidgetFactory)
    {
        this.exampleWidgetFactory = exampleWidgetFactory;
        return this;
    }

    /**
     * HTML factory slot; when unset, configure uses getDefaultHtmlFactory.
     */
    @SuppressWarnings("unchecked")
    public PresentationFactoryGinModule<T, W, P> setHtmlFactory(
            Class<? extends AttributeHtmlFactory<T, P>> htmlFactory)
    {
        this.htmlFactory = (TypeLiteral<? extends AttributeHtmlFactory<T, P>>)Gin.<AttributeHtmlFactory<T, P>> typeLiteral(htmlFactory);
        return this;
    }

    public PresentationFactoryGinModule<T, W, P> setHtmlFactory(
            TypeLiteral<? extends AttributeHtmlFactory<T, P>> htmlFactory)
    {
        this.htmlFactory = htmlFactory;
        return this;
    }

    /**
     * Widget factory slot; setting it also means configure does not install the assisted
     * CellWidgetFactory.
     */
    @SuppressWarnings("unchecked")
    public PresentationFactoryGinModule<T, W, P> setWidgetFactory(
            Class<? extends AttributeWidgetFactory<T, W, P>> widgetFactory)
    {
        this.widgetFactory = (TypeLiteral<? extends AttributeWidgetFactory<T, W, P>>)Gin.<AttributeWidgetFactory<T, W, P>> typeLiteral(widgetFactory);
        return this;
    }

    public PresentationFactoryGinModule<T, W, P> setWidgetFactory(
            TypeLiteral<? extends AttributeWidgetFactory<T, W, P>> widgetFactory)
    {
        this.widgetFactory = widgetFactory;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void configure()
    {
        // Every module instance binds its presentation class as a singleton, so each presentation
        // class belongs to one module per injector.
        bind(this.prsClass).in(Singleton.class);
        // Each slot follows the same rule. An explicit TypeLiteral wins; otherwise the key built
        // from the raw interface plus the value and presentation types is bound to the default
        // class parameterized the same way. Every binding is a singleton, so all injections of a
        // key share one factory.
        if(htmlFactory == null)
        {
            // Example: for a String value and presentation class P, the key
            // AttributeHtmlFactory<String, P> is bound to D<String, P>, where D is whatever
            // getDefaultHtmlFactory returns.
            bind(Gin.typeLiteral(AttributeHtmlFactory.class, value, prs)).to(Gin.typeLiteral(getDefaultHtmlFactory(), value, prs)).in(Singleton.class);
        }
        else
        {
            bind(Gin.typeLiteral(AttributeHtmlFactory.class, value, prs)).to(htmlFactory).in(Singleton.class);
        }

        if(cellFactory == null)
        {
            // Binds the default cell renderer for this value type only on the default path, next
            // to the default cell factory. An explicit cell factory gets no such binding here.
            bind(Gin.typeLiteral(AttributeDefaultCellHtmlRenderer.class, value));
            bind(Gin.typeLiteral(AttributeCellFactory.class, value, prs)).to(Gin.typeLiteral(getDefaultCellFactory(), value, prs)).in(Singleton.class);
        }
        else
        {
            bind(Gin.typeLiteral(AttributeCellFactory.class, value, prs)).to(cellFactory).in(Singleton.class);
        }

        if(widgetFactory == null)
        {
            // Installs an assisted-inject factory for CellWidgetFactory over the value and
            // presentation types, again only when the default widget factory is used.
            install(new GinFactoryModuleBuilder().build(Gin.typeLiteral(CellWidgetFactory.class, value, prs)));
            // The key carries the value, widget and presentation types, while the target is built
            // from the default class with the value and presentation types only.
            bind(Gin.typeLiteral(AttributeWidgetFactory.class, value, widget, prs)).to(Gin.typeLiteral(getDefaultWidgetFactory(), value, prs)).in(Singleton.class);
        }
        else
        {
            bind(Gin.typeLiteral(AttributeWidgetFactory.class, value, widget, prs)).to(widgetFactory).in(Singleton.class);
        }

        if(exampleValueFactory == null)
        {
            // The example factories have no getDefault hook, so their defaults are the fixed Impl
            // classes and can only be replaced through the setters.
            bind(Gin.typeLiteral(ExampleValueFactory.class, value, prs)).to(Gin.typeLiteral(ExampleValueFactoryImpl.class, value,
                    prs)).in(Singleton.class);
        }
        else
        {
            bind(Gin.typeLiteral(ExampleValueFactory.class, value, prs)).to(exampleValueFactory).in(Singleton.class);
        }
        if(exampleWidgetFactory == null)
        {
            bind(Gin.typeLiteral(ExampleWidgetFactory.class, value, widget, prs)).to(Gin.typeLiteral(ExampleWidgetFactoryImpl.class, value, widget,
                    prs)).in(Singleton.class);
        }
        else
        {
            bind(Gin.typeLiteral(ExampleWidgetFactory.class, value, widget, prs)).to(exampleWidgetFactory).in(Singleton.class);
        }
    }

    /**
     * Hooks for subclasses. The base returns null, so defaults come only from overrides such as
     * the view module's.
     */
    @SuppressWarnings("rawtypes")
    protected Class<? extends AttributeCellFactory> getDefaultCellFactory()
    {
        return null;
    }

    @SuppressWarnings("rawtypes")
    protected Class<? extends AttributeHtmlFactory> getDefaultHtmlFactory()
    {
        return null;
    }

    /**
     * The class returned here is parameterized with the value and presentation types only, as
     * configure shows.
     */
    @SuppressWarnings("rawtypes")
    protected Class<? extends AttributeWidgetFactory> getDefaultWidgetFactory()
    {
        return null;
    }
}
