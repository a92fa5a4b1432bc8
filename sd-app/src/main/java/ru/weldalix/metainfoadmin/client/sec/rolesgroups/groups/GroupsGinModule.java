/*
 * Gin wiring for security groups: the tree context binding, the add, delete and edit dialog
 * commands, the add and edit dialog presenters, and the place used to open one group. Each factory
 * is built by assisted injection, so its methods return the implementations chosen here.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.place.shared.Place;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfoadmin.client.sec.AddDialogCommand;
import ru.weldalix.metainfoadmin.client.sec.DialogCommand;
import ru.weldalix.metainfoadmin.client.sec.DialogPresenter;
import ru.weldalix.metainfoadmin.client.sec.EditDialogCommand;
import ru.weldalix.metainfoadmin.client.sec.SecGinjector;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.form.AddGroupDialogPresenter;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.form.EditGroupDialogPresenter;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.form.SecGroupGinModule;

/**
 * Внедрение команд диалогов, презентеров и плейсов для групп безопасности
 */
public class GroupsGinModule extends AbstractGinModule
{
	@Override
	protected void configure()
	{
		// Supplies the named tree context that GroupDialogPresenter injects to build the member
		// tree.
		install(new SecGroupGinModule());

		// Three factory methods all return DialogCommand<Group>, so they are told apart by name.
		// "secDialogAdd" gives AddDialogCommand<Group>, "secDialogDelete" gives
		// DelGroupDialogCommand, and "secDialogEdit" gives EditDialogCommand<Group>. The names
		// here must match the factory's @Named annotations.
		install(new GinFactoryModuleBuilder().implement(
				new TypeLiteral<DialogCommand<Group>>(){}, Names.named("secDialogAdd"),
					new TypeLiteral<AddDialogCommand<Group>>(){})
				.implement(
				new TypeLiteral<DialogCommand<Group>>(){}, Names.named("secDialogDelete"),
					DelGroupDialogCommand.class)
				.implement(
				new TypeLiteral<DialogCommand<Group>>(){}, Names.named("secDialogEdit"),
					new TypeLiteral<EditDialogCommand<Group>>(){})
				.build(new TypeLiteral<SecGinjector.DialogFactory<Group>>(){}));

		// The form type parameter picks the presenter: an ObjectFormAdd presenter is
		// AddGroupDialogPresenter, and an ObjectFormEdit one is EditGroupDialogPresenter, whose
		// @Assisted group comes from the factory call.
		install(new GinFactoryModuleBuilder().implement(
				new TypeLiteral<DialogPresenter<Group, ObjectFormAdd>>(){},
				AddGroupDialogPresenter.class)
				.implement(
				new TypeLiteral<DialogPresenter<Group, ObjectFormEdit>>(){},
				EditGroupDialogPresenter.class)
				.build(new TypeLiteral<SecGinjector.PresenterFactory<Group>>(){}));
		
		// A PlaceProvider<Group> yields a GroupPlace wherever a Place is requested.
		install(new GinFactoryModuleBuilder()
				.implement(Place.class, GroupPlace.class)
				.build(new TypeLiteral<PlaceProvider<Group>>(){}));
	}

}
