/*
 * Configures dependency injection for the timer add, edit and copy dialogs. It binds the three
 * form presenters, the condition info creators and a single condition factory. It also installs
 * assisted-inject factories for the controllers of the two state trees and the target-types tree,
 * and registers the controller and descriptor factories for timer definitions once per form mode.
 * The nested code interfaces hold the string keys that the form's delegates and mappers use to
 * read context values and property values.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Collection;

import javax.inject.Singleton;

import ru.weldalix.core.client.tree.selection.HierarchySelectionModel;
import ru.weldalix.core.client.tree.selection.StateFilteredHierarchyMultiSelectionModel;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormCopy;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerGinModule;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfoadmin.client.timer.forms.creator.ScriptTimerConditionInfoCreator;
import ru.weldalix.metainfoadmin.client.timer.forms.creator.StatusTimerConditionInfoCreator;
import ru.weldalix.metainfoadmin.client.timer.forms.creator.TimerConditionFactory;
import ru.weldalix.metainfoadmin.client.timer.forms.creator.TimerConditionFactoryImpl;

/**
 * Gin модуль с байндингом формы модального окошка создания, редактирования и копирования таймера
 *
 */
@SuppressWarnings("javadoc")
public class TimerFormGinModule extends AbstractGinModule
{
    /**
     * Keys of values kept in the form context rather than edited as properties.
     */
    public interface TimerFormValueCode
    {
        /**
         * The attribute refresh delegate reads this key by its literal string, so the two must
         * stay equal.
         */
        static final String TARGET_TYPES_ROOT = "targetTypesRootClassFqn";
        static final String TARGET_TYPES_MCLS_LITE = "targetTypesMetaClassLite";
    }

    public interface TimerFormPropertyCode
    {
        static final String TITLE = "title";
        static final String CODE = "code";
        static final String DESCRIPTION = "description";
        static final String TARGET_TYPES = "targetTypes";

        /**
         * Also read by its literal string in the attribute refresh delegate to choose the metric.
         */
        static final String TIME_METRIC = "timeMetric";
        static final String TIME_ZONE_ATTR = "timeZoneAttribute";
        static final String SERVICE_TIME_ATTR = "serviceTimeAttribute";
        static final String RESOLUTION_TIME_ATTR = "resolutionTimeAttribute";

        /**
         * Holds the simple class name of the chosen condition kind, which is the registry key of
         * the condition mappers.
         */
        static final String TIMER_CONDITION = "timerCondition";
        /**
         * State properties hold collections of tree-node DTOs, and script properties hold script
         * bodies as strings.
         */
        static final String STATE_CONDITION_STATES = "stateConditionStates";
        static final String STATE_CONDITION_STOP_STATES = "stateConditionStopStates";
        static final String START_CONDITION_SCRIPT = "startConditionScript";
        static final String STOP_CONDITION_SCRIPT = "stopConditionScript";
        static final String PAUSE_CONDITION_SCRIPT = "pauseConditionScript";
        static final String RESUME_CONDITION_SCRIPT = "resumeConditionScript";
    }

    @Override
    protected void configure()
    {
        // Presenters are bound without a scope here, so each injection gets a new instance unless
        // the classes declare a scope themselves.
        bind(AddTimerFormPresenter.class);
        bind(EditTimerFormPresenter.class);
        bind(CopyTimerFormPresenter.class);

        // Creators of condition info for script and status conditions, also bound without a scope
        // here.
        bind(ScriptTimerConditionInfoCreator.class);
        bind(StatusTimerConditionInfoCreator.class);
        // Singleton scope keeps one factory instance for the injector.
        bind(TimerConditionFactory.class).to(TimerConditionFactoryImpl.class).in(Singleton.class);

        // Both state-tree factories share the same generic key type, so the names alone tell the
        // injector which controller class, run-state or stop-state, each factory builds. Without
        // them the two bindings would clash.
        install(new GinFactoryModuleBuilder().implement(PropertyController.class,
                StatusTimerConditionPropertyControllerImpl.class)
                .build(Key.get(
                        new TypeLiteral<PropertyControllerSyncFactoryInj<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, StateFilteredHierarchyMultiSelectionModel>>>>()
                        {
                        }, Names.named(TimerFormPropertyCode.STATE_CONDITION_STATES))));

        install(new GinFactoryModuleBuilder().implement(PropertyController.class,
                StatusTimerStopConditionPropertyControllerImpl.class)
                .build(Key.get(
                        new TypeLiteral<PropertyControllerSyncFactoryInj<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, StateFilteredHierarchyMultiSelectionModel>>>>()
                        {
                        }, Names.named(TimerFormPropertyCode.STATE_CONDITION_STOP_STATES))));

        // No name is needed here, because the hierarchy selection model in its type already makes
        // this key distinct from the state-tree factories.
        install(new GinFactoryModuleBuilder().implement(PropertyController.class,
                TimerTargetTypesPropertyControllerImpl.class)
                .build(new TypeLiteral<PropertyControllerSyncFactoryInj<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchySelectionModel<DtObject>>>>>()
                {
                }));

        // Each form mode gets its own controller and descriptor factories, parametrized by the
        // form class, so the add, edit and copy forms of TimerDefinition are resolved separately.
        install(PropertyControllerGinModule.create(TimerDefinition.class, ObjectFormAdd.class)
                .setPropertyControllerFactory(
                        new TypeLiteral<TimerFormPropertyControllerFactory<ObjectFormAdd>>()
                        {
                        })
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<TimerFormPropertyDescriptorFactory<ObjectFormAdd>>()
                        {
                        }));
        install(PropertyControllerGinModule.create(TimerDefinition.class, ObjectFormEdit.class)
                .setPropertyControllerFactory(
                        new TypeLiteral<TimerFormPropertyControllerFactory<ObjectFormEdit>>()
                        {
                        })
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<TimerFormPropertyDescriptorFactory<ObjectFormEdit>>()
                        {
                        }));
        install(PropertyControllerGinModule.create(TimerDefinition.class, ObjectFormCopy.class)
                .setPropertyControllerFactory(
                        new TypeLiteral<TimerFormPropertyControllerFactory<ObjectFormCopy>>()
                        {
                        })
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<TimerFormPropertyDescriptorFactory<ObjectFormCopy>>()
                        {
                        }));
    }
    
}
