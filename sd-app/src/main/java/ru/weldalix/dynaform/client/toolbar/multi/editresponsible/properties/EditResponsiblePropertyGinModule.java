/*
 * Wires the edit-responsible form's properties into GIN. It binds the responsible delegate as a
 * singleton. It installs three assisted-inject factories that produce asynchronous property
 * controllers for DtObject, String and Boolean values, which are exactly the factory types the
 * controller factory injects. Finally it installs the generic property-controller module for
 * EditResponsible on ObjectFormEdit, using this package's controller and parameters-descriptor
 * factories.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editresponsible.properties;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.NauCheckBox;
import ru.weldalix.core.client.widgets.RichTextWidget;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerAsyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerAsyncImpl;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerGinModule;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.toolbar.multi.editresponsible.EditResponsible;

public class EditResponsiblePropertyGinModule extends AbstractGinModule
{
    /**
     * Property codes used by the descriptor factory; the controller factory repeats the same
     * strings as literals.
     */
    public static interface EditResponsibleFormPropertyCode
    {
        String RESPONSIBLE = "responsible";
        String COMMENT     = "comment";
        String IS_PRIVATE  = "isPrivate";
        String COPY        = "copy";
    }

    @Override
    protected void configure()
    {
        // Binding it as a singleton means every injection point gets one shared delegate instance.
        bind(EditResponsiblePropertyDelegateCreateImpl.class).in(Singleton.class);

        // Each builder maps PropertyController to a PropertyControllerAsyncImpl with the matching
        // value and widget types. The anonymous TypeLiteral subclasses keep the generic arguments,
        // which plain class literals would erase.
        install(new GinFactoryModuleBuilder().implement(PropertyController.class,
                new TypeLiteral<PropertyControllerAsyncImpl<DtObject, HasValueOrThrow<DtObject>>>()
        {
        }).build(new TypeLiteral<PropertyControllerAsyncFactoryInj<DtObject, HasValueOrThrow<DtObject>>>()
        {
        }));
        install(new GinFactoryModuleBuilder().implement(PropertyController.class,
                new TypeLiteral<PropertyControllerAsyncImpl<String, RichTextWidget>>()
        {
        }).build(new TypeLiteral<PropertyControllerAsyncFactoryInj<String, RichTextWidget>>()
        {
        }));
        install(new GinFactoryModuleBuilder().implement(PropertyController.class,
                new TypeLiteral<PropertyControllerAsyncImpl<Boolean, NauCheckBox>>()
        {
        }).build(new TypeLiteral<PropertyControllerAsyncFactoryInj<Boolean, NauCheckBox>>()
        {
        }));

        // Ties the form type and container type to this package's controller and descriptor
        // factories, so the shared property machinery picks them up.
        install(PropertyControllerGinModule.create(EditResponsible.class, ObjectFormEdit.class)
                .setPropertyControllerFactory(new TypeLiteral<EditResponsiblePropertyControllerFactoryImpl>()
        {
        })
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<EditResponsiblePropertyParametersDescriptorFactoryImpl>()
        {
        }));
    }
}
