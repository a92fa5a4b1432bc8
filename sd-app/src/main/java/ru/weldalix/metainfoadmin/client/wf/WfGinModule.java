/*
 * Wires the workflow section of the admin client into GIN. It pulls in the profile, profiles and
 * responsibility modules and maps display interfaces to their widgets. It also turns
 * assisted-inject factory interfaces into generated factories for presenters, commands and link
 * columns. Generic keys are written as anonymous TypeLiteral subclasses, so that
 * ACCreatorFactory<Action> and ACCreatorFactory<Condition> stay distinct keys despite erasure. The
 * order of calls in configure does not matter, because the injector checks all bindings together
 * when it is created. A key bound twice, here or in an installed module, makes injector creation
 * fail.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumnFactory;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.TableWithArrowsDisplay;
import ru.weldalix.metainfoadmin.client.wf.graph.content.WorkflowContentAdminDisplay;
import ru.weldalix.metainfoadmin.client.wf.graph.content.WorkflowContentAdminDisplayImpl;
import ru.weldalix.metainfoadmin.client.wf.graph.diagram.WorkflowDiagramDisplay;
import ru.weldalix.metainfoadmin.client.wf.graph.diagram.WorkflowDiagramDisplayImpl;
import ru.weldalix.metainfoadmin.client.wf.graph.diagram.WorkflowDiagramPresenter;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfileGinModule;
import ru.weldalix.metainfoadmin.client.wf.profiles.WfProfilesGinModule;
import ru.weldalix.metainfoadmin.client.wf.responsibility.ResponsibilityGinModule;
import ru.weldalix.metainfoadmin.client.wf.statesetting.StateSettingsDisplay;
import ru.weldalix.metainfoadmin.client.wf.statesetting.StateSettingsDisplayImpl;
import ru.weldalix.metainfoadmin.client.wf.statesetting.StateSettingsPresenter;

public class WfGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new WfProfileGinModule());
        install(new WfProfilesGinModule());

        // Eager singleton: it is built when the injector is created rather than on first request,
        // so whatever its constructor does happens at startup even if nothing injects it.
        bind(WfCommandFactoryInitializer.class).asEagerSingleton();

        // The action and condition creator factories are also eager singletons, one instance each
        // per injector, created at startup.
        bind(new TypeLiteral<ACCreatorFactory<Action>>()
            {
            }).to(new TypeLiteral<ACCreatorFactoryImpl<Action>>()
            {
            }).asEagerSingleton();
        bind(new TypeLiteral<ACCreatorFactory<Condition>>()
        {
        }).to(new TypeLiteral<ACCreatorFactoryImpl<Condition>>()
        {
        }).asEagerSingleton();

        // Singleton scope gives one injected WfResources per injector; the interface's static
        // INSTANCE comes from its own separate GWT.create call.
        bind(WfResources.class).in(Singleton.class);

        // Action, ActionCondition and Condition tables share the generic TableWithArrowsDisplay,
        // while states get their own StatesTableDisplay a few lines below.
        bind(new TypeLiteral<TableDisplay<Action>>(){}).to(new TypeLiteral<TableWithArrowsDisplay<Action>>(){});
        bind(new TypeLiteral<TableDisplay<ActionCondition>>(){}).to(new TypeLiteral<TableWithArrowsDisplay<ActionCondition>>(){});
        bind(new TypeLiteral<TableDisplay<Condition>>(){}).to(new TypeLiteral<TableWithArrowsDisplay<Condition>>(){});
        bind(new TypeLiteral<TableDisplay<State>>(){}).to(StatesTableDisplay.class);

        install(new ResponsibilityGinModule());

        // These are untargeted and unscoped bindings, so each injection point receives a fresh
        // presenter instance of these types.
        bind(StatesPresenter.class);
        bind(AddStatePresenter.class);
        bind(AddActionPresenter.class);
        bind(AddConditionPresenter.class);
        bind(TransitionMatrixDisplay.class).to(TransitionMatrixDisplayImpl.class);
        bind(TransitionMatrixPresenter.class);
        bind(WorkflowDiagramDisplay.class).to(WorkflowDiagramDisplayImpl.class);
        bind(WorkflowDiagramPresenter.class);
        bind(WorkflowContentAdminDisplay.class).to(WorkflowContentAdminDisplayImpl.class);
        bind(WfPresenter.class);
        bind(StatePresenter.class);
        bind(ActionPresenter.class);
        bind(ConditionPresenter.class);

        // Each of these factories declares Presenter as its return type but builds the concrete
        // class named in implement, and the factory method's arguments are passed to that class's
        // assisted constructor parameters.
        install(new GinFactoryModuleBuilder()
        .implement(Presenter.class, StateInfoPresenter.class)
        .build(StateInfoPresenterFactory.class));
        install(new GinFactoryModuleBuilder()
            .implement(Presenter.class, ActionsPresenter.class)
            .build(ActionsPresenterFactory.class));
        install(new GinFactoryModuleBuilder()
            .implement(Presenter.class, ConditionsPresenter.class)
            .build(ConditionsPresenterFactory.class));
        // The info presenters are keyed by the generic ACInfoPresenterBase<T>, so
        // ACInfoPresenterFactory<Action> yields ActionInfoPresenter and the Condition variant
        // yields ConditionInfoPresenter.
        install(new GinFactoryModuleBuilder()
            .implement(new TypeLiteral<ACInfoPresenterBase<Action>>(){}, ActionInfoPresenter.class)
            .build(new TypeLiteral<ACInfoPresenterFactory<Action>>(){}));
        install(new GinFactoryModuleBuilder()
            .implement(new TypeLiteral<ACInfoPresenterBase<Condition>>(){}, ConditionInfoPresenter.class)
            .build(new TypeLiteral<ACInfoPresenterFactory<Condition>>(){}));
        install(new GinFactoryModuleBuilder()
            .implement(Presenter.class, StateSettingsPresenter.class)
            .build(StateAttrSettingsPresenterFactory.class));

        // Both creator keys resolve to ScriptACCreator with the matching element type, unscoped,
        // so each injection gets a new creator.
        bind(new TypeLiteral<ACCreator<Action>>()
            {
            }).to(new TypeLiteral<ScriptACCreator<Action>>()
            {
            });
        bind(new TypeLiteral<ACCreator<Condition>>()
            {
            }).to(new TypeLiteral<ScriptACCreator<Condition>>()
            {
            });

        // One MultiImageFactoryImpl binding is needed per element type, since each generic
        // instantiation is a separate key.
        bind(new TypeLiteral<MultiImageFactory<State>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<State>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<Workflow>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<Workflow>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<Action>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<Action>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<Condition>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<Condition>>()
        {
        });

        // Command providers each build a ClosureCommand of the named class from a parameter
        // object. For adding a state the parameter is WfCommandParam<Workflow, State>, with the
        // containing workflow first, while commands on an existing state use State for both types.
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, AddStateCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<AddStateCommand, WfCommandParam<Workflow, State>>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, MoveStateUpCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<MoveStateUpCommand, WfCommandParam<State, State>>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, MoveStateDownCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<MoveStateDownCommand, WfCommandParam<State, State>>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, DeleteStateCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<DeleteStateCommand, WfCommandParam<State, State>>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, DisableStateCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<DisableStateCommand, WfCommandParam<State, State>>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, EditStateCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<EditStateCommand, WfCommandParam<State, State>>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, EnableStateCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<EnableStateCommand, WfCommandParam<State, State>>>()
            {
            }));
        // Reset acts on the whole workflow, so both parameter types are Workflow.
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, ResetWfCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<ResetWfCommand, WfCommandParam<Workflow, Workflow>>>()
            {
            }));

        // Action commands use ActionCommandParam: adding takes the owning State as first type,
        // while delete, edit and both moves take the Action itself.
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, AddActionCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<AddActionCommand, ActionCommandParam<State, Action>>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, DeleteActionCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<DeleteActionCommand, ActionCommandParam<Action, Action>>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, EditActionCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<EditActionCommand, ActionCommandParam<Action, Action>>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, MoveActionUpCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<MoveActionUpCommand, ActionCommandParam<Action, Action>>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, MoveActionDownCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<MoveActionDownCommand, ActionCommandParam<Action, Action>>>()
            {
            }));

        // Condition commands follow the same pattern as actions, but only add, delete and edit are
        // bound here.
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, AddConditionCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<AddConditionCommand, ActionCommandParam<State, Condition>>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, DeleteConditionCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<DeleteConditionCommand, ActionCommandParam<Condition, Condition>>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .implement(ClosureCommand.class, EditConditionCommand.class)
            .build(new TypeLiteral<CommandFactory.CommandProvider<EditConditionCommand, ActionCommandParam<Condition, Condition>>>()
            {
            }));

        // With no implement call, each LinkToPlaceColumnFactory method builds its own declared
        // return type directly.
        install(new GinFactoryModuleBuilder()
            .build(new TypeLiteral<LinkToPlaceColumnFactory<Action>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .build(new TypeLiteral<LinkToPlaceColumnFactory<Condition>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .build(new TypeLiteral<LinkToPlaceColumnFactory<State>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
                .build(new TypeLiteral<LinkToPlaceColumnFactory<ActionCondition>>()
                {
                }));

        // Maps the state settings display interface to its widget implementation.
        bind(StateSettingsDisplay.class).to(StateSettingsDisplayImpl.class);
    }
}
