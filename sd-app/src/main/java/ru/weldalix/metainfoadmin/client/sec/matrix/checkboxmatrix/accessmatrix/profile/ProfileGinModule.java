/*
 * Wires the profile screens into the generic security dialog framework through two assisted-inject
 * factories. The first gives DialogFactory<Profile> three named command bindings: add and edit use
 * the generic AddDialogCommand and EditDialogCommand set to Profile, and delete uses
 * DelProfileDialogCommand. The second gives PresenterFactory<Profile> its presenters, picked by
 * form type: ObjectFormAdd gives the add presenter and ObjectFormEdit gives the edit presenter.
 * Anonymous TypeLiteral subclasses keep the generic type arguments that Java would otherwise
 * erase.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfoadmin.client.sec.AddDialogCommand;
import ru.weldalix.metainfoadmin.client.sec.DialogCommand;
import ru.weldalix.metainfoadmin.client.sec.DialogPresenter;
import ru.weldalix.metainfoadmin.client.sec.EditDialogCommand;
import ru.weldalix.metainfoadmin.client.sec.SecGinjector;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.form.AddProfileDialogPresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.form.EditProfileDialogPresenter;

public class ProfileGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The names given to Names.named must match the @Named keys on the matching factory
        // methods, or the factory cannot pick the right command.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<DialogCommand<Profile>>()
                {
                },
                        Names.named("secDialogAdd"),
                        new TypeLiteral<AddDialogCommand<Profile>>()
                        {
                        })
                .implement(new TypeLiteral<DialogCommand<Profile>>()
                {
                },
                        Names.named("secDialogDelete"),
                        DelProfileDialogCommand.class)
                .implement(new TypeLiteral<DialogCommand<Profile>>()
                {
                },
                        Names.named("secDialogEdit"),
                        new TypeLiteral<EditDialogCommand<Profile>>()
                        {
                        })
                .build(new TypeLiteral<SecGinjector.DialogFactory<Profile>>()
                {
                }));

        // Assisted arguments such as SecDomain and Profile come from the factory call; the display
        // and event bus are injected.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<DialogPresenter<Profile, ObjectFormAdd>>()
                {
                }, AddProfileDialogPresenter.class)
                .implement(new TypeLiteral<DialogPresenter<Profile, ObjectFormEdit>>()
                {
                }, EditProfileDialogPresenter.class)
                .build(new TypeLiteral<SecGinjector.PresenterFactory<Profile>>()
                {
                }));
    }
}
