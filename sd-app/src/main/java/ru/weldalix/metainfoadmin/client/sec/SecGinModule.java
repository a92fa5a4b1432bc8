/*
 * Configures the GIN dependency bindings for the security administration client. It pulls in the
 * roles/groups and matrix submodules, creates the command factory initializer as soon as the
 * injector is built, and maps the generic display and image factory interfaces to concrete classes
 * for each security element type. Generic bindings use anonymous TypeLiteral subclasses so that
 * each parameterization, such as the one for Role versus the one for Group, is a separate binding
 * key.
 */
package ru.weldalix.metainfoadmin.client.sec;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.core.client.widgets.select.valuecelllist.ValueCellListGinModule;
import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfoadmin.client.sec.matrix.MatrixGinModule;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.RolesGroupsGinModule;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.SecItemsDisplay;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.GroupsDisplayImpl;

/**
 * Модуль, содержащий общие сущности подсистемы безопасности.
 */
public class SecGinModule extends AbstractGinModule
{
    @SuppressWarnings({"serial"})
    @Override
    protected void configure()
    {
        install(new RolesGroupsGinModule());
        install(new MatrixGinModule());

        // Eager singleton: the instance is constructed when the injector is created rather than on
        // first injection, so anything its construction does happens at startup.
        bind(SecCommandFactoryInitializer.class).asEagerSingleton();

        bind(new TypeLiteral<SecItemsDisplay<Group>>()
        {}).to(GroupsDisplayImpl.class);

        // Each of the six element types gets its own binding to the same implementation class, so
        // a new element type that needs a MultiImageFactory must be bound here too.
        bind(new TypeLiteral<MultiImageFactory<Role>>()
        {}).to(new TypeLiteral<MultiImageFactoryImpl<Role>>()
        {});

        bind(new TypeLiteral<MultiImageFactory<Group>>()
        {}).to(new TypeLiteral<MultiImageFactoryImpl<Group>>()
        {});

        bind(new TypeLiteral<MultiImageFactory<Profile>>()
        {}).to(new TypeLiteral<MultiImageFactoryImpl<Profile>>()
        {});

        bind(new TypeLiteral<MultiImageFactory<Marker>>()
        {}).to(new TypeLiteral<MultiImageFactoryImpl<Marker>>()
        {});

        bind(new TypeLiteral<MultiImageFactory<AttrMarker>>()
        {}).to(new TypeLiteral<MultiImageFactoryImpl<AttrMarker>>()
        {});

        bind(new TypeLiteral<MultiImageFactory<ChangeStateMarker>>()
        {}).to(new TypeLiteral<MultiImageFactoryImpl<ChangeStateMarker>>()
        {});

        // One value cell list module is installed per element class, here only for roles and
        // groups.
        install(ValueCellListGinModule.create(Role.class));
        install(ValueCellListGinModule.create(Group.class));
    }
}
