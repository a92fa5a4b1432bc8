/*
 * Configures GIN injection for the escalation actions tab. It binds the presenters, a single
 * shared message bundle and an initializer created at startup. It also binds named providers for
 * the metaclass picker property, the list's column attributes and the permitted and prohibited
 * event-type sets, and installs assisted factories for the add and edit commands. Consumers get
 * the named values by injecting with @Named and the string constants below.
 */
package ru.weldalix.metainfoadmin.client.escalation.actions;

import static ru.weldalix.metainfo.shared.eventaction.Constants.EventAction.Attributes.ACTION;
import static ru.weldalix.metainfo.shared.eventaction.Constants.EventAction.Attributes.DESCRIPTION;
import static ru.weldalix.metainfo.shared.eventaction.Constants.EventAction.Attributes.LINKED_CLASSES;
import static ru.weldalix.metainfo.shared.eventaction.Constants.EventAction.Attributes.ON;
import static ru.weldalix.metainfo.shared.eventaction.Constants.EventAction.Attributes.TITLE;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Collection;
import java.util.HashSet;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassSameClassOnlyTreeContext;
import ru.weldalix.metainfoadmin.client.tree.dto.MetaClassMultiSelectionModelSameClassOnly;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;

/**
 * Модуль внедрений для вкладки Действия по эскалации
 */
public class EscalationActionsGinModule extends AbstractGinModule
{
    public static final String ESCALATION_EVENT_ACTION_TREE = "escalationEventActionTree";
    public static final String ESCALATION_EVENT_ACTION_ATTRS = "escalationEventActionAttrs";
    public static final String ESCALATION_EVENT_ACTION_PERMITTED = "escalationEventActionPermitted";
    public static final String ESCALATION_EVENT_ACTION_PROHIBITED = "escalationEventActionProhibited";
    public static final String ADD_ESCALATION_EVENT_ACTION = "addEscalationEventAction";
    public static final String EDIT_ESCALATION_EVENT_ACTION = "editEscalationEventAction";

    /**
     * Провайдер для дерева для выбора ВО, к которым будет применяться бп. Отображает все класс, кроме системных.
     * 
     */
    static class EscalationEventActionTreeProvider
            implements
            Provider<HasProperties.Property<Collection<DtObject>>>
    {
        /**
         * Supplies the caption of the produced property.
         */
        @Inject
        private CommonMessages cmessages;

        /**
         * Turns a tree view model into a popup tree widget that edits a collection of DtObject
         * through multi-selection.
         */
        @Inject
        private ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly> treeFactory;

        /**
         * Builds the tree view model from the context passed in below.
         */
        @Inject
        private DtoMetaClassesTreeFactory<MetaClassMultiSelectionModelSameClassOnly, DtoMetaClassSameClassOnlyTreeContext> treeModelHelper;

        @Override
        public HasProperties.Property<Collection<DtObject>> get()
        {
            // The context starts at the abstract business-object root and filters out system
            // metaclasses. Container wraps it for the view-model helper, the popup tree is built
            // from that model, and PropertyBase pairs the tree with its caption. The binding is
            // unscoped, so each injection point gets its own property and widget, and two forms
            // share no selection.
            PropertyBase<Collection<DtObject>, ?> propertyBase = new PropertyBase<>(cmessages.objects(),
                    treeFactory.create(
                            treeModelHelper.createMetaClassTreeViewModel(Container.create(
                                    new DtoMetaClassSameClassOnlyTreeContext(Constants.AbstractBO.FQN, MetaClassFilters.isNotSystem())))));

            return propertyBase;
        }
    }

    /**
     * Extra columns of the escalation actions list, shown in this order.
     */
    static class EscalationEventActionAttrsProvider implements Provider<ImmutableList<AttributeFqn>>
    {
        @Override
        public ImmutableList<AttributeFqn> get()
        {
            // The list order sets the column order; the list is immutable, so a consumer cannot
            // reorder or extend it.
            return ImmutableList.of(TITLE, LINKED_CLASSES, DESCRIPTION, ACTION, ON);
        }
    }

    /**
     * Escalation is the only permitted event type on this tab.
     */
    static class EscalationPermittedTypesProvider implements Provider<HashSet<EventType>>
    {
        @Override
        public HashSet<EventType> get()
        {
            // A new mutable set is built on each call, so a consumer that changes its copy does
            // not affect other injection points.
            return Sets.newHashSet(EventType.escalation);
        }
    }

    /**
     * Nothing is prohibited; the set is empty, and a new mutable set is returned on each call.
     */
    static class EscalationProhibitedTypesProvider implements Provider<HashSet<EventType>>
    {
        @Override
        public HashSet<EventType> get()
        {
            return Sets.newHashSet();
        }
    }

    @SuppressWarnings("serial")
    @Override
    protected void configure()
    {
        // Untargeted bindings with no scope here, so a new presenter is made on each request
        // unless the class declares its own scope.
        bind(EscalationActionsPresenter.class);
        bind(AddEscalationEventActionFormPresenter.class);

        // Eager so the add and edit commands are registered in the command factory at startup,
        // before any button asks for them by code.
        bind(EscalationEventActionCommandFactoryInitializer.class).asEagerSingleton();

        // One message instance is shared across the tab.
        bind(EscalationActionsMessages.class).in(Singleton.class);

        // The anonymous TypeLiteral subclass captures the full generic type, which a Class literal
        // cannot express. The binding key is that type plus the name, so injecting
        // Collection-typed properties without the name does not match.
        bind(new TypeLiteral<HasProperties.Property<Collection<DtObject>>>()
        {
        }).annotatedWith(Names.named(ESCALATION_EVENT_ACTION_TREE)).toProvider(EscalationEventActionTreeProvider.class);

        // This binding and the next have the same type, HashSet<EventType>, so only the name tells
        // them apart; swapping the names would swap the permitted and prohibited sets.
        bind(new TypeLiteral<HashSet<EventType>>()
        {
        }).annotatedWith(Names.named(ESCALATION_EVENT_ACTION_PERMITTED)).toProvider(EscalationPermittedTypesProvider.class);
        bind(new TypeLiteral<HashSet<EventType>>()
        {
        }).annotatedWith(Names.named(ESCALATION_EVENT_ACTION_PROHIBITED)).toProvider(EscalationProhibitedTypesProvider.class);

        // Binds the column list under its name; unscoped, so the provider is asked once per
        // injection.
        bind(new TypeLiteral<ImmutableList<AttributeFqn>>()
        {
        }).annotatedWith(Names.named(ESCALATION_EVENT_ACTION_ATTRS)).toProvider(EscalationEventActionAttrsProvider.class);

        // Assisted factories that create the commands from a command parameter; the initializer
        // injects them.
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, new TypeLiteral<AddEscalationEventActionCommand>()
                {
                })
                .build(new TypeLiteral<CommandFactory.CommandProvider<AddEscalationEventActionCommand, CommandParam<EventAction, EventAction>>>()
                {
                }));

        // Mirrors the add factory for the edit command; both take a CommandParam<EventAction,
        // EventAction>, and the generated factory creates the edit command from the parameter it
        // is given.
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, new TypeLiteral<EditEscalationEventActionCommand>()
                {
                })
                .build(new TypeLiteral<CommandFactory.CommandProvider<EditEscalationEventActionCommand, CommandParam<EventAction, EventAction>>>()
                {
                }));
    }
}
