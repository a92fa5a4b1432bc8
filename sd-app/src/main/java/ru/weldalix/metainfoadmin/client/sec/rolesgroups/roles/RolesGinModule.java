/*
 * Binds the role-specific classes behind three Gin assisted-inject factories. The dialog factory
 * maps each named DialogCommand<Role> to an add, delete or edit implementation. The presenter
 * factory maps the add and edit form dialogs to the role presenters. The place provider builds
 * RolePlace from a Role, so link columns can open a role's page.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.place.shared.Place;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfoadmin.client.sec.AddDialogCommand;
import ru.weldalix.metainfoadmin.client.sec.DialogCommand;
import ru.weldalix.metainfoadmin.client.sec.DialogPresenter;
import ru.weldalix.metainfoadmin.client.sec.EditDialogCommand;
import ru.weldalix.metainfoadmin.client.sec.SecGinjector;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.form.AddRoleDialogPresenter;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.form.EditRoleDialogPresenter;

/**
 * Гин для системных ролей/прав
 * 
 */
public class RolesGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // фабрика диалогов работы с ролями
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<DialogCommand<Role>>()
                        {
                        }, Names.named("secDialogAdd"), new TypeLiteral<AddDialogCommand<Role>>()
                        {
                        })
                .implement(new TypeLiteral<DialogCommand<Role>>()
                        {
                        }, Names.named("secDialogDelete"), DelRoleDialogCommand.class)
                .implement(new TypeLiteral<DialogCommand<Role>>()
                        {
                        }, Names.named("secDialogEdit"), new TypeLiteral<EditDialogCommand<Role>>()
                        {
                        })
                .build(new TypeLiteral<SecGinjector.DialogFactory<Role>>()
                        {
                        }));

        // фабрика презентеров диалог с формами работы с ролями
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<DialogPresenter<Role, ObjectFormAdd>>()
                        {
                        }, AddRoleDialogPresenter.class)
                .implement(new TypeLiteral<DialogPresenter<Role, ObjectFormEdit>>()
                        {
                        }, EditRoleDialogPresenter.class)
                .build(new TypeLiteral<SecGinjector.PresenterFactory<Role>>()
                        {
                        }));

        // ссылка открытия Места назначения
        install(new GinFactoryModuleBuilder().implement(Place.class, RolePlace.class)
                .build(new TypeLiteral<PlaceProvider<Role>>()
                {
                }));
    }
}
