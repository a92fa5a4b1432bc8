/*
 * Gin module that wires the profile form's property pieces. It provides a factory for the
 * metaclass-tree property controller, one shared disconnecting-state refresh delegate, and the
 * assisted factory for the master value-change handler.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form.props;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;

public class WfProfileFormPropertiesGinModule extends AbstractGinModule
{
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void configure()
    {
        // The generated factory returns PropertyControllerMetaClassTreeImpl where the factory
        // interface declares PropertyController. The generic type literal must match the
        // controller's type parameters.
        install(new GinFactoryModuleBuilder()
                .implement(PropertyController.class, PropertyControllerMetaClassTreeImpl.class)
                .build(new TypeLiteral<PropertyControllerSyncFactoryInj<DtObject, PropertyBase<DtObject, PopupValueCellTree<DtObject, DtObject, SingleSelectionModel<DtObject>>>>>() { }));
        // A single instance can be shared because the delegate keeps only the injected dispatcher,
        // and context and property arrive as call arguments.
        bind(DisconnectingStateDelegateRefreshImpl.class).in(Singleton.class);
        // Both assisted parameters are Strings, so the "source" and "dest" names are what tell
        // them apart. The names must be the same in the factory and in the constructor.
        install(new GinFactoryModuleBuilder()
                .implement(MasterPropertyDelegateVCHImpl.class, MasterPropertyDelegateVCHImpl.class)
                .build(MasterPropertyDelegateVCHFactory.class));
    }
}
