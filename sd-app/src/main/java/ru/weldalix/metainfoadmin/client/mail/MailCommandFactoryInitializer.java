/*
 * Registers seven mail-related command providers in the command factory under string keys. All of
 * this happens inside the injected constructor, so creating the object is what puts the providers
 * into the factory; the object keeps no state of its own.
 */
package ru.weldalix.metainfoadmin.client.mail;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.mailreader.client.receiver.ReprocessMailCommand;
import ru.weldalix.mailreader.client.receiver.ValidateOutgoingMailserverCommand;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;
import ru.weldalix.metainfoadmin.client.mail.commands.DisableOutgoingMailServerCommand;
import ru.weldalix.metainfoadmin.client.mail.commands.EditOutgoingMailServerConfigCommand;
import ru.weldalix.metainfoadmin.client.mail.commands.EditSendMailParametersCommand;
import ru.weldalix.metainfoadmin.client.mail.commands.EnableOutgoingMailServerCommand;
import ru.weldalix.metainfoadmin.client.mail.commands.ResetSendMailParamsCommand;

public class MailCommandFactoryInitializer
{
    @Inject
    public MailCommandFactoryInitializer(CommandFactory factory,
            CommandFactory.CommandProvider<EditOutgoingMailServerConfigCommand, CommandParam<OutgoingMailServerConfig, OutgoingMailServerConfig>> editServConfProvider,
            CommandFactory.CommandProvider<EnableOutgoingMailServerCommand, CommandParam<OutgoingMailServerConfig, OutgoingMailServerConfig>> enableServConfProvider,
            CommandFactory.CommandProvider<DisableOutgoingMailServerCommand, CommandParam<OutgoingMailServerConfig, OutgoingMailServerConfig>> disableServConfProvider,
            CommandFactory.CommandProvider<EditSendMailParametersCommand, CommandParam<SendMailParameters, SendMailParameters>> editSendMailParametersCommandProvider,
            CommandFactory.CommandProvider<ResetSendMailParamsCommand, CommandParam<SendMailParameters, SendMailParameters>> resetSendMailParamsCommandProvider,
            CommandFactory.CommandProvider<ReprocessMailCommand, CommandParam<DtObject, DtObject>> reprocessMailCommandProvider,
            CommandFactory.CommandProvider<ValidateOutgoingMailserverCommand, CommandParam<OutgoingMailServerConfig, OutgoingMailServerConfig>> validateOugoingMailServer)
    {
        // Four of the outgoing-server commands (edit, enable, disable, validate) take an
        // OutgoingMailServerConfig parameter, the two send-parameter commands take
        // SendMailParameters, and reprocessing takes a DtObject.
        factory.register("EditOutgoingMailServerConfig", editServConfProvider);
        factory.register("EnableOutgoingMailServerConfig", enableServConfProvider);
        factory.register("DisableOutgoingMailServerConfig", disableServConfProvider);
        factory.register("EditSendMailParameters", editSendMailParametersCommandProvider);
        // The reset command is registered under the key "RestoreSendMailParameters", not under its
        // class name.
        factory.register("RestoreSendMailParameters", resetSendMailParamsCommandProvider);
        factory.register("ReprocessMessage", reprocessMailCommandProvider);
        // This key starts with a lowercase letter, unlike the others, so any lookup must use
        // exactly this spelling.
        factory.register("validateOutgoingMailServer", validateOugoingMailServer);
    }
}
