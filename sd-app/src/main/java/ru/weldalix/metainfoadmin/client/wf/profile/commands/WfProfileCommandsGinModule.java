/*
 * Registers with GIN the Wf profile list's button columns and the commands behind them. A provider
 * builds three columns (toggle, edit, delete), and each button variant carries a predicate on the
 * row's profile. The resulting list is bound as a singleton under the name WF_PROFILES_COMMANDS.
 * configure also installs an assisted factory for the inheritable-attributes form. It then
 * installs the shared object-form command module, set up with the Wf-profile next place, messages
 * and delete action.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.commands;

import static com.google.common.base.Predicates.alwaysTrue;
import static com.google.common.base.Predicates.and;
import static com.google.common.base.Predicates.not;

import com.google.common.collect.Lists;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.ContextPresenterCommand;
import ru.weldalix.core.client.ContextPresenterFactory;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.grouplist.ButtonColumnFactory;
import ru.weldalix.core.client.widgets.grouplist.ButtonColumnImageDesc;
import ru.weldalix.core.client.widgets.grouplist.GroupList.ColumnInfo;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.elements.HasEditable;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.ObjectFormCommand;
import ru.weldalix.metainfoadmin.client.common.objectcommands.ObjectFormCommandsGinModule;
import ru.weldalix.metainfoadmin.client.common.objectcommands.delete.ObjectDeleteCommand;
import ru.weldalix.metainfoadmin.client.common.objectcommands.delete.RefreshAfterFinished;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfileContext;

public class WfProfileCommandsGinModule extends AbstractGinModule
{
    public static final String WF_PROFILES_COMMANDS = "wfProfilesCommands";

    /**
     * Because the binding is singleton-scoped, get runs once per injector, so every consumer
     * shares the same column list and command instances.
     */
    public static class WfProfilesCommandsProvider implements Provider<List<ColumnInfo<WfProfile>>>
    {
        @Inject
        ObjectDeleteCommand<WfProfile, RefreshAfterFinished> deleteCommand;
        @Inject
        ObjectFormCommand<ObjectFormEdit, WfProfile> editCommand;
        @Inject
        ToggleWfProfileCommand toggleCommand;
        @Inject
        ButtonColumnFactory<WfProfile> buttonColumnFactory;
        @Inject
        WidgetResources resources;

        @Override
        public List<ColumnInfo<WfProfile>> get()
        {
            List<ColumnInfo<WfProfile>> result = Lists.newArrayList();
            // One toggle command serves two image variants. "on" matches editable profiles that
            // are disabled, and "off" matches editable profiles that are enabled. A non-editable
            // profile matches neither predicate.
            result.add(new ColumnInfo<WfProfile>("",
                    resources.root().tableElemsTDIcons(),
                    "",
                    "toggle",
                    buttonColumnFactory.create("toggle",
                            Lists.newArrayList(ButtonColumnImageDesc.create(
                                    toggleCommand,
                                    "on",
                                    and(not(HasEnabled.ENABLED_PREDICATE), HasEditable.EDITABLE_PREDICATE)),
                                    ButtonColumnImageDesc.create(toggleCommand,
                                            "off",
                                            and(HasEnabled.ENABLED_PREDICATE, HasEditable.EDITABLE_PREDICATE))))));

            // The edit button uses alwaysTrue, so it applies to every profile, non-editable ones
            // included.
            result.add(new ColumnInfo<WfProfile>("",
                    resources.root().tableElemsTDIcons(),
                    "",
                    "edit",
                    buttonColumnFactory.create("edit", editCommand, "edit", alwaysTrue())));

            // Unlike edit, delete is limited to profiles that pass EDITABLE_PREDICATE.
            result.add(new ColumnInfo<WfProfile>("",
                    resources.root().tableElemsTDIcons(),
                    "",
                    "delete",
                    buttonColumnFactory.create("delete", deleteCommand, "delete", HasEditable.EDITABLE_PREDICATE)));
            return result;
        }
    }

    @Override
    protected void configure()
    {
        // The anonymous TypeLiteral subclass keeps the full generic type
        // List<ColumnInfo<WfProfile>>, which a plain List.class key could not express.
        bind(new TypeLiteral<List<ColumnInfo<WfProfile>>>()
        {
        }).annotatedWith(Names.named(WF_PROFILES_COMMANDS)).toProvider(WfProfilesCommandsProvider.class).in(
                Singleton.class);

        // WfProfileContext is the @Assisted constructor argument supplied by the factory caller.
        // The display and the event bus come from the injector.
        install(new GinFactoryModuleBuilder().implement(WfProfileEditAttrsForm.class, WfProfileEditAttrsForm.class)
                .build(new TypeLiteral<ContextPresenterFactory<WfProfileContext, WfProfileEditAttrsForm>>()
                {
                }));

        // This untargeted binding of the generic command type lets the injector construct it with
        // its injected dependencies.
        bind(new TypeLiteral<ContextPresenterCommand<WfProfileContext, WfProfileEditAttrsForm>>()
        {
        });

        // The generic module is typed to WfProfile. The setters supply the place to go after
        // deletion, the localized texts and the builder of the server delete action.
        ObjectFormCommandsGinModule<WfProfile> commandsModule = new ObjectFormCommandsGinModule<>(WfProfile.class);
        commandsModule.setNextPlaceProvider(WfProfileNextPlaceProvider.class)
                .setObjectMessages(WfProfileCommandsMessages.class)
                .setDeleteActionFactory(WfProfileDeleteActionFactory.class);

        // Guice runs an installed module's configure during install, so all three setters must
        // have run before this line.
        install(commandsModule);
    }
}
