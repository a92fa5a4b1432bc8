/*
 * Command codes for the mail administration commands; fields in an interface are implicitly public
 * static final string constants.
 */
package ru.weldalix.metainfoadmin.client.mail.commands;

public interface MailCommandCode
{
    String EDIT_OUTGOING_MAILSERVER = "EditOutgoingMailServerConfig";
    String ENABLE_OUTGOING_MAILSERVER = "EnableOutgoingMailServerConfig";
    String DISABLE_OUTGOING_MAILSERVER = "DisableOutgoingMailServerConfig";
    String EDIT_SENDMAIL_PARAMS = "EditSendMailParameters";
    String RESTORE_SENDMAIL_PARAMS = "RestoreSendMailParameters";
    String REPROCESS_MESSAGE = "ReprocessMessage";
    String VALIDATE_OUTGOING_MALSERVER = "validateOutgoingMailServer";
}
