/*
 * Registers the mail reader's eleven client commands with the shared CommandFactory, each under a
 * string code from MailreaderCommandCode. Gin supplies one CommandProvider per command; these are
 * built as assisted-inject factories in MailreaderGinModule. All registration happens inside the
 * constructor, so it runs as soon as the object is built; the module binds this class as an eager
 * singleton, which builds it once when the injector is created. Six providers serve
 * InboundMailServerConfig commands and five serve MailProcessorRule commands. The two delete
 * commands declare Void as their second CommandParam type argument, and the others repeat the
 * entity type.
 */
package ru.weldalix.mailreader.client;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.mailreader.client.processor.AddMailProcessorRuleCommand;
import ru.weldalix.mailreader.client.processor.DeleteMailProcessorRuleCommand;
import ru.weldalix.mailreader.client.processor.DisableMailProcessorRuleCommand;
import ru.weldalix.mailreader.client.processor.EditMailProcessorRuleCommand;
import ru.weldalix.mailreader.client.processor.EnableMailProcessorRuleCommand;
import ru.weldalix.mailreader.client.receiver.AddInboundMailServerCommand;
import ru.weldalix.mailreader.client.receiver.DeleteInboundMailServerCommand;
import ru.weldalix.mailreader.client.receiver.DisableInboundMailServerCommand;
import ru.weldalix.mailreader.client.receiver.EditInboundMailServerCommand;
import ru.weldalix.mailreader.client.receiver.EnableInboundMailServerCommand;
import ru.weldalix.mailreader.client.receiver.ValidateInboundMailServerConfigCommand;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

/**
 * {@link CommandFactory CommandFactory} - регистрация комманд плагина.
 */
@Singleton
public class MailreaderCommandFactoryInitializer
{

	/**
	 * Gin looks up each parameter by its full generic type, so every type argument must match the
	 * CommandProvider type built in MailreaderGinModule. A mismatch, such as Void against
	 * InboundMailServerConfig, leaves that parameter without a binding, and Gin cannot build the
	 * injector.
	 */
	@Inject
	public MailreaderCommandFactoryInitializer(CommandFactory factory,
            CommandFactory.CommandProvider<AddInboundMailServerCommand, CommandParam<InboundMailServerConfig, InboundMailServerConfig>>
                    addServConfProvider,
            CommandFactory.CommandProvider<EditInboundMailServerCommand, CommandParam<InboundMailServerConfig, InboundMailServerConfig>>
                    editServConfProvider,
            CommandFactory.CommandProvider<DeleteInboundMailServerCommand, CommandParam<InboundMailServerConfig, Void>> deleteServConfProvider,
            CommandFactory.CommandProvider<EnableInboundMailServerCommand, CommandParam<InboundMailServerConfig, InboundMailServerConfig>>
                    enableServConfProvider,
            CommandFactory.CommandProvider<DisableInboundMailServerCommand, CommandParam<InboundMailServerConfig, InboundMailServerConfig>>
                    disableServConfProvider,
            CommandFactory.CommandProvider<ValidateInboundMailServerConfigCommand, CommandParam<InboundMailServerConfig, InboundMailServerConfig>>
                    validateServConfProvider,
            CommandFactory.CommandProvider<AddMailProcessorRuleCommand, CommandParam<MailProcessorRule, MailProcessorRule>> addMailProcProvider,
            CommandFactory.CommandProvider<EditMailProcessorRuleCommand, CommandParam<MailProcessorRule, MailProcessorRule>> editMailProcProvider,
            CommandFactory.CommandProvider<DeleteMailProcessorRuleCommand, CommandParam<MailProcessorRule, Void>> deleteMailProcProvider,
            CommandFactory.CommandProvider<EnableMailProcessorRuleCommand, CommandParam<MailProcessorRule, MailProcessorRule>> enableMailProcProvider,
            CommandFactory.CommandProvider<DisableMailProcessorRuleCommand, CommandParam<MailProcessorRule, MailProcessorRule>> disableMailProcProvider)
	{
        // Inbound mail server commands: add, edit, delete, enable, disable and validate. The codes
        // are plain strings, so only this pairing ties a code to its provider; swapping two
        // arguments would run the wrong command for a code.
        factory.register(MailreaderCommandCode.ADD_INBOUND_MAILSERVER, addServConfProvider);
        factory.register(MailreaderCommandCode.EDIT_INBOUND_MAILSERVER, editServConfProvider);
        factory.register(MailreaderCommandCode.DELETE_INBOUND_MAILSERVER, deleteServConfProvider);
        factory.register(MailreaderCommandCode.ENABLE_INBOUND_MAILSERVER, enableServConfProvider);
        factory.register(MailreaderCommandCode.DISABLE_INBOUND_MAILSERVER, disableServConfProvider);
        factory.register(MailreaderCommandCode.VALIDATE_INBOUND_MAILSERVER, validateServConfProvider);

        // Processor rule commands are the same set without validate, five in all.
        factory.register(MailreaderCommandCode.ADD_MAILPROCESSOR, addMailProcProvider);
        factory.register(MailreaderCommandCode.EDIT_MAILPROCESSOR, editMailProcProvider);
        factory.register(MailreaderCommandCode.DELETE_MAILPROCESSOR, deleteMailProcProvider);
        factory.register(MailreaderCommandCode.ENABLE_MAILPROCESSOR, enableMailProcProvider);
        factory.register(MailreaderCommandCode.DISABLE_MAILPROCESSOR, disableMailProcProvider);
	}
}
