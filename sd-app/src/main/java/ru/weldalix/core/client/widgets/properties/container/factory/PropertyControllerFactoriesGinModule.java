/*
 * Sets up the GIN assisted-inject factories that build property controllers for widget settings
 * forms. configure() installs four kinds of factory: one for aggregated controllers, one for
 * text-box bind delegates, a special synchronous factory for collections of MetaClassLite, and one
 * generic synchronous factory per value/property pair. The four private installSyncFactory
 * overloads all end in the Type-based one. That one turns the value and property types into a
 * parameterized factory key and a matching implementation.
 */
package ru.weldalix.core.client.widgets.properties.container.factory;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.ColorTextBoxProperty;
import ru.weldalix.core.client.widgets.properties.DateTimeIntervalProperty;
import ru.weldalix.core.client.widgets.properties.DtObjectSelectWithoutEmptyProperty;
import ru.weldalix.core.client.widgets.properties.FootedTextBoxProperty;
import ru.weldalix.core.client.widgets.properties.IntegerBoxProperty;
import ru.weldalix.core.client.widgets.properties.LabelProperty;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.ListBoxWithEmptyOptProperty;
import ru.weldalix.core.client.widgets.properties.MultiSelectBoxProperty;
import ru.weldalix.core.client.widgets.properties.MultiSelectProperty;
import ru.weldalix.core.client.widgets.properties.RadioButtonGroupProperty;
import ru.weldalix.core.client.widgets.properties.RichTextAreaProperty;
import ru.weldalix.core.client.widgets.properties.ScriptEditorProperty;
import ru.weldalix.core.client.widgets.properties.SimpleRichTextAreaProperty;
import ru.weldalix.core.client.widgets.properties.TextAreaProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.ValueCellListProperty;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerAggregatedFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerAggregatedImpl;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncAggragateClassesImpl;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncImpl;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindTextBoxFactory;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindTextBoxImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

public class PropertyControllerFactoriesGinModule extends AbstractGinModule{

    @Override
    protected void configure()
    {
        // Binds PropertyControllerAggregatedFactoryInj so that the PropertyController it creates
        // is a PropertyControllerAggregatedImpl. PropertyControllerFactoryAggregatedImpl injects
        // this factory to build its aggregating controller.
        install(new GinFactoryModuleBuilder()
                        .implement(PropertyController.class, PropertyControllerAggregatedImpl.class)
                        .build(PropertyControllerAggregatedFactoryInj.class));
        // The anonymous TypeLiteral subclass captures the full type PropertyDelegateBind<String,
        // TextBoxProperty>, which a Class literal cannot express. Only that parameterization maps
        // to PropertyDelegateBindTextBoxImpl.
        install(new GinFactoryModuleBuilder()
                        .implement(new TypeLiteral<PropertyDelegateBind<String, TextBoxProperty>>()
                        {
                        }, PropertyDelegateBindTextBoxImpl.class)
                .build(PropertyDelegateBindTextBoxFactory.class));
        // The pair (Collection<MetaClassLite>, ValueCellListProperty<MetaClassLite>) is
        // implemented by PropertyControllerSyncAggragateClassesImpl, not by
        // PropertyControllerSyncImpl. It is therefore installed by hand, because
        // installSyncFactory always uses PropertyControllerSyncImpl.
        install(new GinFactoryModuleBuilder()
                .implement(PropertyController.class, PropertyControllerSyncAggragateClassesImpl.class)
                .build(new TypeLiteral<PropertyControllerSyncFactoryInj<Collection<MetaClassLite>, ValueCellListProperty<MetaClassLite>>>()
                {
                }));

        // Collection<String> and List<String> are generic, so they go in as TypeLiterals. A plain
        // Class would drop the String argument.
        installSyncFactory(new TypeLiteral<Collection<String>>()
        {
        }, MultiSelectBoxProperty.class);
        installSyncFactory(new TypeLiteral<List<String>>()
        {
        }, MultiSelectProperty.class);
        // Each call binds the key PropertyControllerSyncFactoryInj<value, property>. Many entries
        // share String as the value type and differ only by property class, which keeps their keys
        // distinct. Repeating a pair already listed here would bind the same key twice.
        installSyncFactory(String.class, TextBoxProperty.class);
        installSyncFactory(Boolean.class, BooleanCheckBoxProperty.class);
        installSyncFactory(String.class, ListBoxProperty.class);
        installSyncFactory(String.class, ListBoxWithEmptyOptProperty.class);

        installSyncFactory(String.class, TextAreaProperty.class);
        installSyncFactory(Long.class, IntegerBoxProperty.class);
        installSyncFactory(DateTimeInterval.class, DateTimeIntervalProperty.class);
        installSyncFactory(Color.class, ColorTextBoxProperty.class);
        installSyncFactory(String.class, LabelProperty.class);
        installSyncFactory(DtObject.class, DtObjectSelectWithoutEmptyProperty.class);
        installSyncFactory(String.class, RadioButtonGroupProperty.class);
        installSyncFactory(String.class, FootedTextBoxProperty.class);
        installSyncFactory(String.class, RichTextAreaProperty.class);
        installSyncFactory(String.class, SimpleRichTextAreaProperty.class);
        installSyncFactory(String.class, ScriptEditorProperty.class);
        // These property classes also get explicit bindings of their own, alongside the factories
        // that use them as a type argument.
        bind(SimpleRichTextAreaProperty.class);
        bind(RichTextAreaProperty.class);
        bind(FootedTextBoxProperty.class);
        bind(BooleanCheckBoxProperty.class);
        bind(ListBoxProperty.class);
        bind(TextBoxProperty.class);

    }

    /**
     * Entry point for non-generic types. For example, (Long.class, IntegerBoxProperty.class)
     * becomes two TypeLiterals. The bound P extends Property<T> lets the compiler reject a
     * property class whose value type does not match.
     */
    private <T, P extends HasProperties.Property<T>> void installSyncFactory(Class<T> valueClass, Class<P> propertyClass)
    {
        installSyncFactory(TypeLiteral.get(valueClass), TypeLiteral.get(propertyClass));
    }

    /**
     * Gin.typeLiteral is given a raw class plus the two type arguments: once for
     * PropertyControllerSyncImpl as the implementation, and once for
     * PropertyControllerSyncFactoryInj as the factory. For (Long, IntegerBoxProperty) the factory
     * key is PropertyControllerSyncFactoryInj<Long, IntegerBoxProperty>. Working on plain Type
     * gives up the compile-time match checked by the typed overloads.
     */
    private void installSyncFactory(Type valueType, Type propertyType)
    {
        install(new GinFactoryModuleBuilder()
                        .implement(PropertyController.class, Gin.typeLiteral(PropertyControllerSyncImpl.class, valueType, propertyType))
                        .build(Gin.typeLiteral(PropertyControllerSyncFactoryInj.class, valueType, propertyType)));
    }

    /**
     * Used when the value type needs a TypeLiteral but the property type is a plain class, as with
     * Collection<String> and MultiSelectBoxProperty.
     */
    private <T, P extends HasProperties.Property<T>> void installSyncFactory(TypeLiteral<T> valueTL, Class<P> propertyClass)
    {
        installSyncFactory(valueTL, TypeLiteral.get(propertyClass));
    }

    /**
     * Unwraps both literals to their reflective Type and hands them to the core overload.
     */
    private <T, P extends HasProperties.Property<T>> void installSyncFactory(TypeLiteral<T> valueTL, TypeLiteral<P> propertyTL)
    {
        installSyncFactory(valueTL.getType(), propertyTL.getType());
    }
}
