/*
 * Binds the extended-list column pieces that depend on list mode and presentation code: a shared
 * attribute-column map, generated factories for three concrete attribute column classes, a
 * separately written factory for the base column type, and the top-level
 * ExtendedListAttributeColumnFactory. It also installs the advanced-list settings forms module.
 * ExtendedListAttributeColumnFactoryProvider returns the active advanced-list factory only when
 * both the mode and the presentation code match, and the default factory otherwise. A subclass can
 * substitute that provider through the protected getter.
 */
package ru.weldalix.objectlist.client.gin.runtime;

import com.google.common.collect.Maps;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Named;
import com.google.inject.name.Names;

import java.util.Map;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListAttributeColumn;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListAttributeColumnBase;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListAttributeColumnFactoryInj;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListAttributeColumnFactoryInjImpl;
import ru.weldalix.objectlist.client.mode.ExtendedListAttributeColumnFactory;
import ru.weldalix.objectlist.client.mode.ExtendedListAttributeColumnFactoryImpl;
import ru.weldalix.objectlist.client.mode.ObjectListMode;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.extended.ExtendedListAttributeColumnActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvListAttributeColumnFactoryActiveImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistAttributeColumnActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsFormsGinModule;

/**
 * Runtime часть контент зависимых-Мод зависимых DI зависимостей
 *
 */
public class RuntimeDIModePrsGinModule extends AbstractGinModule
{
    /*
     * код ссылается на Content и Presentation, в то время как является частью
     * *GinModule, чтобы упростить наследование используйте аннотации
     */
    public static final String ATTR_COLUMNS = "attributeColumns";

    /**
     * Returns a new empty LinkedHashMap, so iteration over the columns follows insertion order;
     * with the singleton binding below, every injection point in one injector shares this one
     * mutable map.
     */
    public static class AttrColumnsProvider implements Provider<Map<Column<DtObject, ?>, String>>
    {
        @Override
        public Map<Column<DtObject, ?>, String> get()
        {
            return Maps.newLinkedHashMap();
        }
    };

    protected static class ExtendedListAttributeColumnFactoryProvider implements Provider<ExtendedListAttributeColumnFactory>
    {
        @Inject
        ObjectListMode mode;

        @Inject
        @Named("presentationCode")
        String prsCode;

        @Inject
        Provider<ExtendedListAttributeColumnFactoryImpl> defaultValue;

        @Inject
        Provider<AdvListAttributeColumnFactoryActiveImpl> activeAdvlist;

        @Override
        public ExtendedListAttributeColumnFactory get()
        {
            // Example: a passive "multiAdvList" fails the instanceof test and gets the default
            // factory, as does an active "defaultList"; only active advanced lists get the
            // advanced-list factory.
            if ((mode instanceof ObjectListActive) && ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode)))
            {
                return activeAdvlist.get();
            }

            return defaultValue.get();
        }
    }

    @Override
    protected void configure()
    {
        install(new AdvListSettingsFormsGinModule());

        // The anonymous TypeLiteral keeps the generic map type in the key; the ATTR_COLUMNS name
        // is how injection points ask for this shared map.
        bind(new TypeLiteral<Map<Column<DtObject, ?>, String>>()
        { /*generic inst*/})
                .annotatedWith(Names.named(ATTR_COLUMNS))
                .toProvider(AttrColumnsProvider.class)
                .in(Singleton.class);

        // Each of these three installs maps a column class to itself and builds the factory
        // interface parameterized by that class, so three distinct factory keys exist, one per
        // column type.
        install(new GinFactoryModuleBuilder().implement(ExtendedListAttributeColumn.class,
                ExtendedListAttributeColumn.class).build(new TypeLiteral<ExtendedListAttributeColumnFactoryInj<ExtendedListAttributeColumn>>()
        { /*generic inst*/}));

        install(new GinFactoryModuleBuilder().implement(ExtendedListAttributeColumnActive.class,
                ExtendedListAttributeColumnActive.class).build(new TypeLiteral<ExtendedListAttributeColumnFactoryInj<ExtendedListAttributeColumnActive>>()
        { /*generic inst*/}));

        install(new GinFactoryModuleBuilder().implement(AdvlistAttributeColumnActive.class,
                AdvlistAttributeColumnActive.class).build(new TypeLiteral<ExtendedListAttributeColumnFactoryInj<AdvlistAttributeColumnActive>>()
        { /*generic inst*/}));

        // The base-column parameterization is not generated; it is bound to
        // ExtendedListAttributeColumnFactoryInjImpl, with one instance per injector.
        bind(new TypeLiteral<ExtendedListAttributeColumnFactoryInj<ExtendedListAttributeColumnBase>>()
        { /*generic inst*/}).to(ExtendedListAttributeColumnFactoryInjImpl.class).in(Singleton.class);

        bind(ExtendedListAttributeColumnFactory.class).toProvider(getListAttributeComumnFactoryProvider())
                .in(Singleton.class);
    }

    /**
     * Overridable hook: a subclass returns its own provider class, and configure binds
     * ExtendedListAttributeColumnFactory to it as a singleton.
     */
    protected Class<? extends Provider<ExtendedListAttributeColumnFactory>> getListAttributeComumnFactoryProvider()
    {
        return ExtendedListAttributeColumnFactoryProvider.class;
    }
}
