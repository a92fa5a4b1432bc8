/*
 * Registers eight command providers for profiles, groups and roles in the shared CommandFactory
 * when the class is constructed. Each provider maps a SecCommandCode key to a call on the dialog
 * factory for that object type. Edit providers pass on the whole SecDomainCommandParam so the
 * domain reaches the dialog, delete providers pass only the value, and add providers ignore the
 * parameter. Profiles get edit and delete only. Registration is a side effect of injection, so
 * these codes resolve only after an instance has been created.
 */
package ru.weldalix.metainfoadmin.client.sec;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Регистрация комманд
 */
public class SecCommandFactoryInitializer
{
    /**
     * Конструктор.
     * 
     * @param factory
     *            базовая фабрика
     */
    @Inject
    public SecCommandFactoryInitializer(CommandFactory factory,
            final SecGinjector.DialogFactory<Profile> dialogProfileFactory,
            final SecGinjector.DialogFactory<Group> dialogGroupFactory,
            final SecGinjector.DialogFactory<Role> dialogRoleFactory)
    {
        // Edit providers are typed on SecDomainCommandParam, so callers must pass that subclass
        // for the domain to be available.
        factory.register(SecCommandCode.EDIT_PROFILE,
                new CommandFactory.CommandProvider<ClosureCommand<Profile>, SecDomainCommandParam<Profile>>()
                {
                    @Override
                    public ClosureCommand<Profile> create(SecDomainCommandParam<Profile> param)
                    {
                        return dialogProfileFactory.createEditDialogCommand(param);
                    }
                });

        factory.register(SecCommandCode.DELETE_PROFILE,
                new CommandFactory.CommandProvider<ClosureCommand<Profile>, CommandParam<Profile, Profile>>()
                {
                    @Override
                    public ClosureCommand<Profile> create(CommandParam<Profile, Profile> param)
                    {
                        // Only the value is forwarded; the incoming parameter's callback is not
                        // passed on to the delete command.
                        return dialogProfileFactory.createDelDialogCommand(param.getValue());
                    }
                });

        factory.register(SecCommandCode.ADD_GROUP,
                new CommandFactory.CommandProvider<ClosureCommand<Group>, CommandParam<Group, Group>>()
                {
                    @Override
                    public ClosureCommand<Group> create(CommandParam<Group, Group> param)
                    {
                        // The parameter is ignored; the add command is created with no arguments.
                        return dialogGroupFactory.createAddDialogCommand();
                    }
                });

        factory.register(SecCommandCode.EDIT_GROUP,
                new CommandFactory.CommandProvider<ClosureCommand<Group>, SecDomainCommandParam<Group>>()
                {
                    @Override
                    public ClosureCommand<Group> create(SecDomainCommandParam<Group> param)
                    {
                        // The same parameter object goes to the edit command, which reads its
                        // domain in the constructor.
                        return dialogGroupFactory.createEditDialogCommand(param);
                    }
                });

        factory.register(SecCommandCode.DELETE_GROUP,
                new CommandFactory.CommandProvider<ClosureCommand<Group>, CommandParam<Group, Group>>()
                {
                    @Override
                    public ClosureCommand<Group> create(CommandParam<Group, Group> param)
                    {
                        // As for profiles, only the group value is forwarded to the delete
                        // command.
                        return dialogGroupFactory.createDelDialogCommand(param.getValue());
                    }
                });

        factory.register(SecCommandCode.ADD_ROLE,
                new CommandFactory.CommandProvider<ClosureCommand<Role>, CommandParam<Role, Role>>()
                {
                    @Override
                    public ClosureCommand<Role> create(CommandParam<Role, Role> param)
                    {
                        // As with groups, the parameter plays no part in creating the role add
                        // command.
                        return dialogRoleFactory.createAddDialogCommand();
                    }
                });

        factory.register(SecCommandCode.EDIT_ROLE,
                new CommandFactory.CommandProvider<ClosureCommand<Role>, SecDomainCommandParam<Role>>()
                {
                    @Override
                    public ClosureCommand<Role> create(SecDomainCommandParam<Role> param)
                    {
                        return dialogRoleFactory.createEditDialogCommand(param);
                    }
                });

        factory.register(SecCommandCode.DELETE_ROLE,
                new CommandFactory.CommandProvider<ClosureCommand<Role>, CommandParam<Role, Role>>()
                {
                    @Override
                    public ClosureCommand<Role> create(CommandParam<Role, Role> param)
                    {
                        // Delete for roles follows the same pattern: the value alone is passed on.
                        return dialogRoleFactory.createDelDialogCommand(param.getValue());
                    }
                });
    }

}
