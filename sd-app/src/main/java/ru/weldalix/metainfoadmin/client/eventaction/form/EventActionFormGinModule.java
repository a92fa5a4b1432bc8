/*
 * Sets up dependency injection for the event action forms. It makes the condition creator factory
 * produce script condition creators and binds the named class-selection tree property to a
 * provider that builds a fresh tree on each call. It also maps the form display interface to its
 * implementation and registers the form presenters and property creators.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.tree.selection.HierarchicalMetaClassMultiSelectionModel;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfoadmin.client.eventaction.ActionConditionCreator;
import ru.weldalix.metainfoadmin.client.eventaction.ActionConditionCreatorFactoryInj;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.EmptyEventActionFormPropertiesCreator;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.ScriptActionConditionCreator;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.ScriptEventActionFormPropertiesCreator;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.event.PlannedEventFormPropertiesCreator;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassHierarchicalMetaClassTreeContext;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;

public class EventActionFormGinModule extends AbstractGinModule
{
    public static final String EVENT_ACTION_TREE = "eventActionTree";

    /**
     * Поставщик свойства выбора классов для действий по событиям.
     */
    public static class EventActionTreeProvider implements Provider<HasProperties.Property<Collection<DtObject>>>
    {
        @Inject
        EventActionMessages messages;

        @Inject
        protected CommonMessages cmessages;

        @Inject
        ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, Collection<DtObject>, HierarchicalMetaClassMultiSelectionModel<DtObject>> treeFactory;

        @Inject
        DtoMetaClassesTreeFactory<HierarchicalMetaClassMultiSelectionModel<DtObject>, DtoMetaClassHierarchicalMetaClassTreeContext> treeModelHelper;

        @Override
        public HasProperties.Property<Collection<DtObject>> get()
        {
            // Each call builds a new property captioned with the common objects message. Its popup
            // tree starts at the abstract business object class, leaves out system classes and
            // uses a hierarchical multi-selection model.
            return new PropertyBase<>(cmessages.objects(),
                    treeFactory.create(
                            treeModelHelper.createMetaClassTreeViewModel(Container.create(
                                    new DtoMetaClassHierarchicalMetaClassTreeContext(Constants.AbstractBO.FQN,
                                            MetaClassFilters.isNotSystem())))));
        }
    }

    @Override
    protected void configure()
    {
        // Assisted injection: every ActionConditionCreator produced through
        // ActionConditionCreatorFactoryInj is a ScriptActionConditionCreator.
        install(new GinFactoryModuleBuilder().implement(ActionConditionCreator.class, ScriptActionConditionCreator.class)
                .build(ActionConditionCreatorFactoryInj.class));
        // An anonymous TypeLiteral subclass keeps the generic type Property<Collection<DtObject>>,
        // which a class literal cannot express; the name limits the binding to injection points
        // marked @Named(EVENT_ACTION_TREE).
        bind(new TypeLiteral<HasProperties.Property<Collection<DtObject>>>()
        {
        }).annotatedWith(Names.named(EVENT_ACTION_TREE)).toProvider(EventActionTreeProvider.class);
        // Concrete classes are bound explicitly without a scope, so each injection gets a new
        // instance.
        bind(AddEventActionFormPresenter.class);
        bind(EditEventActionFormPresenter.class);
        bind(EventActionFormDisplay.class).to(EventActionFormDisplayImpl.class);
        bind(ScriptEventActionFormPropertiesCreator.class);
        bind(EmptyEventActionFormPropertiesCreator.class);
        bind(PlannedEventFormPropertiesCreator.class);

    }

}
