/*
 * A GIN module that binds the parameter-descriptor factory and the controller factory for one
 * object class and one form class to chosen implementation types, each as a singleton. Instances
 * come from create and are then set up with the two fluent setters. configure binds the stored
 * type literals, so both setters must run before the module is installed.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;

public class PropertyControllerGinModule<T, F extends ObjectForm> extends AbstractGinModule
{
    /**
     * The constructor is private, so this method is the only way to get a module.
     */
    public static <T, F extends ObjectForm> PropertyControllerGinModule<T, F>
        create(Class<T> objectClass, Class<F> formClass)
    {
        return new PropertyControllerGinModule<T, F>(objectClass, formClass);
    }

    private final Class<T> objectClass;
    private final Class<F> formClass;
    /**
     * Read only in configure; it stays null until its setter is called.
     */
    private TypeLiteral<? extends PropertyParametersDescriptorFactory<T, F>> propertyParametersDescriptorFactory;
    /**
     * Read only in configure; it stays null until its setter is called.
     */
    private TypeLiteral<? extends PropertyControllerFactory<T, F>> propertyControllerFactory;

    private PropertyControllerGinModule(Class<T> objectClass, Class<F> formClass)
    {
        this.objectClass = objectClass;
        this.formClass = formClass;
    }

    /**
     * Returns this so both setters can be chained after create.
     */
    public PropertyControllerGinModule<T, F>
        setPropertyControllerFactory(
        TypeLiteral< ? extends PropertyControllerFactory<T, F>> propertyControllerFactory)
    {
        this.propertyControllerFactory = propertyControllerFactory;
        return this;
    }

    public PropertyControllerGinModule<T, F>
        setPropertyParametersDescriptorFactory(
        TypeLiteral< ? extends PropertyParametersDescriptorFactory<T, F>> propertyParametersDescriptorFactory)
    {
        this.propertyParametersDescriptorFactory = propertyParametersDescriptorFactory;
        return this;
    }

    @Override
    protected void configure()
    {
        // The key is built from the raw factory class plus objectClass and formClass, so modules
        // for different object and form classes bind separate keys.
        bind(Gin.<PropertyParametersDescriptorFactory<T, F>> parameterizedTypeLiteral(
            PropertyParametersDescriptorFactory.class, objectClass, formClass))
            .to(propertyParametersDescriptorFactory).in(Singleton.class);

        // Singleton scope gives each injector one controller factory instance for this pair of
        // classes.
        bind(Gin.<PropertyControllerFactory<T, F>> parameterizedTypeLiteral(
            PropertyControllerFactory.class, objectClass, formClass))
            .to(propertyControllerFactory).in(Singleton.class);
    }
}
