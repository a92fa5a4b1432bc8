/*
 * Wires the escalation scheme level add and edit forms into Gin. configure binds the delegates
 * ginjector to this module's ginjector as a singleton and then sets up the bindings both forms
 * share. It then repeats one pattern per form type: form messages, the unscoped sync controller
 * factory, an assisted factory for the form, an assisted factory for the aggregated controller
 * factory, and a PropertyControllerGinModule that plugs in the controller selector and the
 * parameters descriptor factory. The nested interfaces hold string codes, and the nested provider
 * builds the map from a condition code to the value property it uses.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import com.google.common.collect.Maps;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.HashMap;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerGinModule;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinjector.EscalationSchemeLevelFormAggregatedFactoryFactory;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinjector.EscalationSchemeLevelFormFactory;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.delegates.EscalationSchemeLevelFormsDelegatesGinjector;

public class EscalationSchemeLevelFormsGinModule extends AbstractGinModule
{
    public static final String ESCALATION_SCHEME_LEVEL_CONDITION_SELECTOR = "escalationSchemeLevelConditionSelector";

    /**
     * These codes are shared by the controller factory, the descriptor factory and the condition
     * selector map, so a changed string must match in all of them.
     */
    public interface EscalationSchemeLevelPropertyCode
    {
        public static final String CONDITION = "condition";
        public static final String VALUE = "value";
        public static final String VALUE_PERCENT = "valuePercent";
        public static final String VALUE_DTI = "valueDTI";
        public static final String ACTION = "action";
        public static final String EXEC_ACTION = "execAction";
    }

    /**
     * The binding is singleton-scoped, so Gin calls get once and every injection of the named map
     * receives one shared, mutable HashMap.
     */
    public static class EscalationSchemeLevelConditionSelectorProvider implements Provider<HashMap<String, String>>
    {
        @Override
        public HashMap<String, String> get()
        {
            HashMap<String, String> result = Maps.newHashMap();

            // A timeExceeded condition maps to the date-time interval value and timePartExceeded
            // to the percent value; any other condition code has no entry, and get on the map
            // returns null for it.
            result.put( "timeExceeded", EscalationSchemeLevelPropertyCode.VALUE_DTI );
            result.put( "timePartExceeded", EscalationSchemeLevelPropertyCode.VALUE_PERCENT );

            return result;
        }
    }

    public interface EscalationSchemeLevelContextValueCode
    {
        public static final String LEVEL = "level";
        public static final String ESCALATION_SCHEME = "escalationScheme";
    }

    @Override
    protected void configure()
    {
        // Code that asks for the delegates ginjector receives this module's ginjector, which
        // extends it, as one shared instance.
        bind( EscalationSchemeLevelFormsDelegatesGinjector.class )
                .to( EscalationSchemeLevelFormsGinjector.class )
                .in( Singleton.class );

        // The common bindings serve both forms, and the add and edit parts differ only in the form
        // type they bind.
        configureCommon();
        configureAddForm();
        configureEditForm();
    }

    private void configureAddForm()
    {
        bind( new TypeLiteral<EscalationSchemeLevelFormMessages<ObjectFormAdd>>()
        {
        } ).to( AddEscalationSchemeLevelFormMessages.class ).in( Singleton.class );
        // This binding links to no other type, so Gin builds the class itself with no scope, and
        // each ObjectFormAdd selector gets a fresh sync factory through its constructor.
        bind( new TypeLiteral<EscalationSchemeLevelFormPropertyControllerFactorySyncImpl<ObjectFormAdd>>()
        {
        } );

        // Lets code create an AddEscalationSchemeLevelForm from an event bus and an escalation
        // scheme, which are the two arguments of EscalationSchemeLevelFormFactory.create, while
        // Gin supplies everything else.
        install( new GinFactoryModuleBuilder().implement( AddEscalationSchemeLevelForm.class,
                AddEscalationSchemeLevelForm.class )
                .build( new TypeLiteral<EscalationSchemeLevelFormFactory<AddEscalationSchemeLevelForm>>()
                {
                } ) );

        // The aggregated factory factory for ObjectFormAdd returns
        // EscalationSchemeLevelFormPropertyControllerAggregatedImpl. It takes the sync factory as
        // its assisted argument, which is how the selector wraps its own sync instance.
        install( new GinFactoryModuleBuilder().implement(
                new TypeLiteral<PropertyControllerFactory<EscalationSchemeLevel, ObjectFormAdd>>()
                {
                },
                new TypeLiteral<EscalationSchemeLevelFormPropertyControllerAggregatedImpl<ObjectFormAdd>>()
                {
                } )
                .build( new TypeLiteral<EscalationSchemeLevelFormAggregatedFactoryFactory<ObjectFormAdd>>()
                {
                } ) );

        // For ObjectFormAdd, property controllers come from the selector and property parameters
        // descriptors come from the level descriptor factory.
        install( PropertyControllerGinModule.create( EscalationSchemeLevel.class, ObjectFormAdd.class )
                .setPropertyControllerFactory(
                        new TypeLiteral<EscalationSchemeLevelFormPropertyControllerSelector<ObjectFormAdd>>()
                        {
                        } )
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<EscalationSchemeLevelFormPropertyParametersDescriptorFactoryImpl<ObjectFormAdd>>()
                        {
                        } ) );
    }

    private void configureCommon()
    {
        // A single shared after-bind handler for both forms; it shows the form display once the
        // property container is bound.
        install( Gin.bindSingleton( new TypeLiteral<EscalationSchemeLevelPropertyContainerAfterBindHandler>()
        {
        }, new TypeLiteral<EscalationSchemeLevelPropertyContainerAfterBindHandlerImpl>()
        {
        } ) );

        // The name keeps this map apart from any other HashMap<String, String> binding, and the
        // singleton scope keeps one copy.
        bind( new TypeLiteral<HashMap<String, String>>()
        {
        } )
                .annotatedWith( Names.named( EscalationSchemeLevelFormsGinModule.ESCALATION_SCHEME_LEVEL_CONDITION_SELECTOR ) )
                .toProvider( EscalationSchemeLevelConditionSelectorProvider.class )
                .in( Singleton.class );
    }

    private void configureEditForm()
    {
        bind( new TypeLiteral<EscalationSchemeLevelFormMessages<ObjectFormEdit>>()
        {
        } ).to( EditEscalationSchemeLevelFormMessages.class ).in( Singleton.class );
        // Same pattern as the add form, for ObjectFormEdit, with its own separate unscoped sync
        // factory binding.
        bind( new TypeLiteral<EscalationSchemeLevelFormPropertyControllerFactorySyncImpl<ObjectFormEdit>>()
        {
        } );

        install( new GinFactoryModuleBuilder().implement( EditEscalationSchemeLevelForm.class,
                EditEscalationSchemeLevelForm.class )
                .build( new TypeLiteral<EscalationSchemeLevelFormFactory<EditEscalationSchemeLevelForm>>()
                {
                } ) );

        // Edit-form counterpart of the aggregated factory factory, which also takes the selector's
        // sync factory as its argument.
        install( new GinFactoryModuleBuilder().implement(
                new TypeLiteral<PropertyControllerFactory<EscalationSchemeLevel, ObjectFormEdit>>()
                {
                },
                new TypeLiteral<EscalationSchemeLevelFormPropertyControllerAggregatedImpl<ObjectFormEdit>>()
                {
                } )
                .build( new TypeLiteral<EscalationSchemeLevelFormAggregatedFactoryFactory<ObjectFormEdit>>()
                {
                } ) );

        install( PropertyControllerGinModule.create( EscalationSchemeLevel.class, ObjectFormEdit.class )
                .setPropertyControllerFactory(
                        new TypeLiteral<EscalationSchemeLevelFormPropertyControllerSelector<ObjectFormEdit>>()
                        {
                        } )
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<EscalationSchemeLevelFormPropertyParametersDescriptorFactoryImpl<ObjectFormEdit>>()
                        {
                        } ) );
    }
}
