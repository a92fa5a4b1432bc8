/*
 * Wires the mail administration client into GIN. It binds the presenters and picks a
 * properties-container implementation for each pairing of property kind and detail level. It also
 * registers a named map from event type code to the matching log record info presenter provider.
 * configure makes the plain bindings first and then calls configureCommands, which installs one
 * assisted-injection factory per command plus image factories for the two config types. The
 * protected configure* methods let a subclass override or extend one group of bindings.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.common.collect.Maps;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.mailreader.client.receiver.ReprocessMailCommand;
import ru.weldalix.mailreader.client.receiver.ValidateOutgoingMailserverCommand;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;
import ru.weldalix.metainfoadmin.client.mail.commands.DisableOutgoingMailServerCommand;
import ru.weldalix.metainfoadmin.client.mail.commands.EditOutgoingMailServerConfigCommand;
import ru.weldalix.metainfoadmin.client.mail.commands.EditOutgoingMailServerFormPresenter;
import ru.weldalix.metainfoadmin.client.mail.commands.EditSendMailParametersCommand;
import ru.weldalix.metainfoadmin.client.mail.commands.EditSendMailParametersFormPresenter;
import ru.weldalix.metainfoadmin.client.mail.commands.EnableOutgoingMailServerCommand;
import ru.weldalix.metainfoadmin.client.mail.commands.ResetSendMailParamsCommand;

public class MailGinModule extends AbstractGinModule
{
    public static final String LOG_RECORD_INFO_PRESENTERS = "logRecordInfoPresenters";

    /**
     * Builds the event-code map from three injected providers, so the map hands out providers
     * rather than presenter instances.
     */
    public static class LogRecordInfoPresentersProvider
            implements
                Provider<Map<String, Provider<? extends MailLogRecordInfoPresenter<? extends Complectation, ? extends Complectation>>>>
    {
        /**
         * The first type argument selects the mail processing properties container and the second
         * the object properties container, through the four TypeLiteral bindings in configure.
         */
        @Inject
        private Provider<MailLogRecordInfoPresenter<Full, Short>> connectionAndReceiveProvider;
        @Inject
        private Provider<MailLogRecordInfoPresenter<Short, Full>> reprocessingProvider;
        @Inject
        private Provider<MailLogRecordInfoPresenter<Full, Full>> mailProcessProvider;

        public Map<String, Provider<? extends MailLogRecordInfoPresenter<? extends Complectation, ? extends Complectation>>> get()
        {
            // Connection and receive events share one provider, so both get the same detail
            // levels. For example, "receiveEvent" yields MailLogRecordInfoPresenter<Full, Short>.
            // A code outside these four keys gets null from the map.
            Map<String, Provider<? extends MailLogRecordInfoPresenter<? extends Complectation, ? extends Complectation>>> map = Maps.newHashMap();
            map.put("connectionEvent", connectionAndReceiveProvider);
            map.put("receiveEvent", connectionAndReceiveProvider);
            map.put("reprocessEvent", reprocessingProvider);
            map.put("processEvent", mailProcessProvider);
            return map;
        }
    }

    @Override
    protected void configure()
    {
        bind(MailParametersPresenter.class);
        bind(SendMailConfigPresenter.class);
        bind(OutgoingMailServerConfigPresenter.class);
        bind(EditOutgoingMailServerFormPresenter.class);
        bind(EditSendMailParametersFormPresenter.class);

        // Anonymous TypeLiteral subclasses keep the generic arguments at runtime, which GIN needs
        // to tell apart four MailPropertiesContainer bindings that differ only in their type
        // parameters.
        bind(new TypeLiteral<MailPropertiesContainer<MailProperties, Short>>()
        {
        }).to(new TypeLiteral<MailProcessingPropertiesContainerImpl<Short>>()
        {
        });
        // The Full variants are bound to non-generic classes, while the Short variants are bound
        // to generic classes parameterized with Short.
        bind(new TypeLiteral<MailPropertiesContainer<MailProperties, Full>>()
        {
        }).to(MailProcessingPropertiesContainerFullImpl.class);

        bind(new TypeLiteral<MailPropertiesContainer<ObjectProperties, Short>>()
        {
        }).to(new TypeLiteral<EmptyPropertiesContainer<ObjectProperties, Short>>()
        {
        });
        bind(new TypeLiteral<MailPropertiesContainer<ObjectProperties, Full>>()
        {
        }).to(FullObjectPropertiesContainerImpl.class);

        // Singleton scope makes the map get built once and shared by all injection points; the
        // providers inside it are still called on every lookup.
        bind(new TypeLiteral<Map<String, Provider<? extends MailLogRecordInfoPresenter<? extends Complectation, ? extends Complectation>>>>()
        {
        }).annotatedWith(Names.named(LOG_RECORD_INFO_PRESENTERS)).toProvider(LogRecordInfoPresentersProvider.class)
                .in(Singleton.class);

        configureCommands();
    }

    /**
     * Groups the command factory installs with the image factories that toolbars use for
     * OutgoingMailServerConfig and SendMailParameters.
     */
    protected void configureCommands()
    {
        configureOutgoingMailServerConfigCommands();
        configureSendMailParametersCommands();
        bind(new TypeLiteral<MultiImageFactory<OutgoingMailServerConfig>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<OutgoingMailServerConfig>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<SendMailParameters>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<SendMailParameters>>()
        {
        });
        // Eager singleton makes the injector create the initializer as soon as it starts, instead
        // of waiting until something first injects it.
        bind(MailCommandFactoryInitializer.class).asEagerSingleton();
    }

    protected void configureOutgoingMailServerConfigCommands()
    {
        // Each install creates a CommandProvider factory whose ClosureCommand product is
        // implemented by the named command class. The factory takes a CommandParam whose value and
        // result types are both OutgoingMailServerConfig.
        install(new GinFactoryModuleBuilder()
                .implement(
                        ClosureCommand.class,
                        EditOutgoingMailServerConfigCommand.class)
                .build(
                        new TypeLiteral<CommandFactory.CommandProvider<EditOutgoingMailServerConfigCommand, CommandParam<OutgoingMailServerConfig, OutgoingMailServerConfig>>>()
                        {
                        }));
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, EnableOutgoingMailServerCommand.class)
                .build(
                        new TypeLiteral<CommandFactory.CommandProvider<EnableOutgoingMailServerCommand, CommandParam<OutgoingMailServerConfig, OutgoingMailServerConfig>>>()
                        {
                        }));
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, DisableOutgoingMailServerCommand.class)
                .build(
                        new TypeLiteral<CommandFactory.CommandProvider<DisableOutgoingMailServerCommand, CommandParam<OutgoingMailServerConfig, OutgoingMailServerConfig>>>()
                        {
                        }));
        // Reprocessing is parameterized with DtObject rather than a server config, unlike the
        // other commands in this group.
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, ReprocessMailCommand.class)
                .build(
                        new TypeLiteral<CommandFactory.CommandProvider<ReprocessMailCommand, CommandParam<DtObject, DtObject>>>()
                        {
                        }));
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, ValidateOutgoingMailserverCommand.class)
                .build(
                        new TypeLiteral<CommandFactory.CommandProvider<ValidateOutgoingMailserverCommand, CommandParam<OutgoingMailServerConfig, OutgoingMailServerConfig>>>()
                        {
                        }));

    }

    protected void configureSendMailParametersCommands()
    {
        // Same factory pattern for the send-mail parameter commands, typed on SendMailParameters
        // for both value and result.
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, EditSendMailParametersCommand.class)
                .build(
                        new TypeLiteral<CommandFactory.CommandProvider<EditSendMailParametersCommand, CommandParam<SendMailParameters, SendMailParameters>>>()
                        {
                        }));
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, ResetSendMailParamsCommand.class)
                .build(
                        new TypeLiteral<CommandFactory.CommandProvider<ResetSendMailParamsCommand, CommandParam<SendMailParameters, SendMailParameters>>>()
                        {
                        }));

    }
}
