/*
 * GWT Messages interface holding the localized captions for the mail admin screens. GWT generates
 * its implementation, and each no-argument method returns the text stored under that method's name
 * for the current locale. Because none of the methods take parameters, none of the texts use
 * placeholders.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * When no more specific locale applies, the Russian texts are used.
 */
@LocalizableResource.DefaultLocale("ru")
public interface MailMessages extends Messages
{
    String inboxMailTab();

    String mailParameters();
    String outgoingMail();
    String toConnectionList();
    String mailLog();
    String mailLogTab();
    String mailProcessingResults();
    String lastConnectionDate();
    String lastSuccessfulConnectionDate();
    String lastConnectionStatus();

    /**
     * Text shown while a connection is under way, as opposed to the last-connection date and
     * status captions above.
     */
    String connectionInProgress();

    String mainInfo();
    String technicalDetails();
    String resendDelay();
    String repeatProcessing();

    String smtpServer();
    String smtpAuthentication();
    String smtpServerEditing();
    String sendParamsEditing();
    String description();

    String process();
    String reprocessing();

    String mailHeaders();
    String systemEmailSenderName();
    String systemEmail();
    String supportServiceEmail();
    String transliterateSubject();
    String maxCountEmailSendAttempts();
    String restoreSystemParams();
    String confirmRestoreMailSystemParams();
    String minIntervalBetweenEmailPackets();
    String maxSamePackageEmailCount();
    String attachedFiles();
    String mailText();
    String mailProcessing();

    /**
     *  Отправлять частями по (шт)
     */
    String sendPartial();
    String validate();
    String securityProtocol();
    String mailSending();
    String processingRule();
}
