/*
 * Sends email notifications for a notification event action and records each outcome as an event.
 * process builds a Notification and a copy of the context bindings, runs the action's script
 * against them, and merges the To, CC and BCC employees the script added or removed into the
 * address map. It then sends either one message to everyone, or one rendered message per address
 * when the action's subject or body mentions currentRecipient. Both paths render templates, check
 * the sender and the recipients, drop inbound system mailbox addresses, and send through
 * attemptSend before recording success, partial failure, failure or retry events. Most failure
 * helpers record an event and then throw FxException, so a recorded failure also ends the action,
 * and the address maps are changed in place, partly through filtered views.
 */
package ru.weldalix.core.server.eventaction.jms;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.activation.DataSource;
import javax.inject.Inject;
import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.internet.InternetAddress;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.MailAuthenticationException;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ExceptionsUtil;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.eventaction.EventActionContext;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.mail.IMimeMailWrapper;
import ru.weldalix.core.server.mail.MimeMailWrapper;
import ru.weldalix.core.server.mail.SendMailException;
import ru.weldalix.core.server.mail.SendMailServiceBase;
import ru.weldalix.core.server.mail.SimpleSendMailServiceImpl;
import ru.weldalix.core.server.mail.impl.FileDataSource;
import ru.weldalix.core.server.mail.impl.TransactionalMailSeviceImpl;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptObjectBase;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.mailreader.server.processor.IMailProcessHelper;
import ru.weldalix.metainfo.server.spi.mail.MailSettings;
import ru.weldalix.metainfo.shared.elements.mail.ISendMailParameters;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;

/**
 * Registered as a Spring component; all collaborators arrive through field injection, so the class
 * keeps no per-call state apart from the maps passed between its methods.
 */
@Component
public class EventActionProcessorNotificationImpl implements EventActionProcessor
{
    /**
     * Entry point for one event action; exceptions other than those rethrown from the catch blocks
     * are logged rather than propagated.
     */
    @Override
    public void process(EventAction eventAction, EventActionContext context)
    {
        // The action is cast without a check, so any action type other than
        // NotificationEventAction fails here, before the try block.
        NotificationEventAction ntfEventAction = (NotificationEventAction)eventAction.getAction();
        // The mode is decided from the action's own subject and message templates before the
        // script runs, so a subject the script changes on the notification does not switch the
        // mode.
        boolean separateMessages = ntfContainsCurRecipParam(ntfEventAction);
        // A new parameters object is built from the mail settings for this notification and is
        // what later sends and retry events read.
        SendMailParameters parameters = new SendMailParameters(mailSettings.getSendMailParameters());
        // This map is filled from the action's configured recipients; customizeEmailsFromScript
        // later changes and returns this same map, so emails and email2Title are one object.
        Map<String, String> emails = eventActionService.getNotificationEmail2Title(context, ntfEventAction);
        // The notification carries the parameters, the To map and the subject, and the script
        // reaches it through the bindings under the name notification.
        Notification notification = new Notification(parameters,
                emails, ntfEventAction.getSubject());
        // The bindings must hold the notification before the script runs, because
        // setNotificationParamsForTemplate reads it back from the same key.
        Map<String, Object> bindings = getNotificationBindings(context, notification);
        try
        {
            // The notification script runs before the recipients are merged, so it can add or
            // remove To, CC and BCC employees on the notification object.
            runNotificationScript(ntfEventAction, bindings);
            // Runs after the script so that script objects it placed on the notification are
            // already present when they are switched to template mode.
            setNotificationParamsForTemplate(bindings);
            // Separate messages carry one recipient each, so CC and BCC lists cannot be honoured;
            // they are cleared and an error is logged instead.
            if (separateMessages && (notification.getCc().size() > 0
                    || notification.getCcEmployee().size() > 0
                    || notification.getBcc().size() > 0
                    || notification.getBccEmployee().size() > 0))
            {
                // This is only logged; no event is recorded, and sending continues with the To
                // addresses alone.
                LOG.error(messages.getMessage("Notification.currentRecipientTogetherMethodCc"));
                notification.getCc().clear();
                notification.getCcEmployee().clear();
                notification.getBcc().clear();
                notification.getBccEmployee().clear();
            }
            // After this call email2Title and emails are the same map, holding the script's
            // additions and without its removals.
            Map<String, String> email2Title = customizeEmailsFromScript(eventAction, context, emails, notification);
            if (separateMessages)
            {
                prepareAndSendSeparateMessages(context, ntfEventAction, notification, bindings,
                        email2Title, eventAction);
            }
            else
            {
                prepareAndSendSingleMessage(context, ntfEventAction, notification, bindings, email2Title, eventAction);
            }
        }
        catch (FxException e)
        {
            // An FxException is only logged here; the tx helpers in this class record their event
            // before throwing one.
            LOG.error(e.toString(), e);
        }
        catch (Exception e)
        {
            // Any other exception is logged and then turned into events for every address in the
            // emails map.
            LOG.error(e.toString(), e);
            // The deepest cause supplies the message; if there is none, a generic mail-server
            // message plus the top message is used instead.
            Exception r = (Exception)ExceptionsUtil.getException(e, true);
            // Example: a top-level message "timeout" with no deeper exception gives the
            // mail.server.message text followed by " timeout".
            String errorMessage = null == r ? messages.getMessage("mail.server.message") + " " + e.getMessage()
                    : r.getMessage();
            // Every address counts as failed, since nothing is known to have been delivered.
            createTxEventForSuccessAndFailedEmails(eventAction, context, Collections.<String, String> emptyMap(), emails,
                    errorMessage);

            return;
        }
    }

    /**
     * Keeps the email2Title entries whose key equals one of the given addresses; a null array
     * gives an empty result.
     */
    private static Map<String, String> selectAddresses(Map<String, String> email2Title, Address[] addresses)
    {
        // Arrays.asList wraps the array without copying, and the empty list keeps the transform
        // below free of null handling.
        List<Address> list = addresses != null ? Arrays.asList(addresses) : Collections.<Address> emptyList();
        // Each address becomes its plain string form through ADDRESS_TO_STRING_FUNCTION, and the
        // set makes the key test a constant-time lookup.
        Set<String> set = Sets.newHashSet(Lists.transform(list, ADDRESS_TO_STRING_FUNCTION));
        // Maps.filterKeys returns a live view over email2Title; every caller copies it with
        // putAll, so later changes to email2Title do not reach the copy. Key matching is exact and
        // case-sensitive.
        return Maps.filterKeys(email2Title, Predicates.in(set));
    }

    /**
     * Delegates to MimeMailWrapper so this check and both email predicates apply one rule to
     * addresses.
     */
    private static boolean validateEmail(String email)
    {
        return MimeMailWrapper.isValidAddress(email);
    }

    /**
     * Returns the sent-to addresses that are also inbound mailbox addresses of the system; an
     * empty input gives an empty set.
     */
    public Set<String> getSystemEmails(Map<String, String> successEmails, Set<String> systemEmailsInSystem)
    {
        // The intersection is computed only when there is something to compare.
        if (!successEmails.isEmpty())
        {
            // Sets.intersection gives a view backed by its arguments; copying the keys first means
            // callers can remove these addresses from successEmails while iterating the result.
            Set<String> successEmailsSet = Sets.newHashSet(successEmails.keySet());
            return Sets.intersection(successEmailsSet, systemEmailsInSystem);
        }
        // A fresh mutable set is returned for the empty case, so callers can test isEmpty without
        // special handling.
        return Sets.newHashSet();
    }

    /**
     * Changes emails in place: it drops blank keys, adds employees the script put into To, CC and
     * BCC, reports employees without an email, then removes the employees the script excluded.
     */
    Map<String, String> customizeEmailsFromScript(
            EventAction eventAction, EventActionContext context,
            Map<String, String> emails, Notification notification)
    {
        // The keys are copied before removal so the map is not changed while its own key set is
        // being iterated.
        Set<String> keys = Sets.newHashSet(emails.keySet());
        for (String key : keys)
        {
            // Whitespace-only keys count as blank, for example "  ", and are removed as well as
            // empty ones.
            if(StringUtilities.isEmptyTrim(key))
            {
                emails.remove(key);
            }
        }
        // Script-added To employees go straight into the main address map, while CC and BCC
        // employees go into the notification's own CC and BCC maps below.
        Set<String> employeesWithoutEmailTitles = processAddedEmployees(notification.getToEmployee(),
                emails);

        Set<String> ccEmployeesWithoutEmailTitles = processAddedEmployees(notification.getCcEmployee(),
                notification.getCc());
        Set<String> bccEmployeesWithoutEmailTitles = processAddedEmployees(notification.getBccEmployee(),
                notification.getBcc());
        // The three title sets are merged into the To set, so one event lists every employee
        // without an email whatever field they were added to.
        employeesWithoutEmailTitles.addAll(ccEmployeesWithoutEmailTitles);
        employeesWithoutEmailTitles.addAll(bccEmployeesWithoutEmailTitles);
        // The helper returns at once on an empty list, so no event is written when every added
        // employee had an email.
        sendNotificationsToEmployeesWithoutEmails(eventAction, context, Lists.newArrayList(employeesWithoutEmailTitles));
        // Removal runs after the additions, so an employee the script both added and removed ends
        // up absent; only the To map is affected, CC and BCC keep their entries.
        processRemovedEmployees(emails, notification);
        return emails;
    }

    /**
     * Sends one mail. Disabled-server and authentication errors are rethrown untouched. Other send
     * failures hand the mail to the transactional service for a retry and carry the id it returns.
     */
    private void attemptSend(ISendMailParameters parameters, Map<String, String> to,
            Map<String, String> cc, Map<String, String> bcc,
            String subject, String message, String contentType,
            List<DataSource> dataSources, Map<String, String> headers)
            throws SendMailServiceBase.MailServerDisabledException,
            MailAuthenticationException, SendMailException, FxException
    {
        // The wrapper is built once so the same message object can be handed to the retry queue if
        // the first send fails.
        IMimeMailWrapper mailWrapper = simpleSendMailService.createMimeMailWrapper(parameters, to,
                cc, bcc, subject, message, contentType, dataSources, headers);
        try
        {
            simpleSendMailService.sendMail(mailWrapper);
        }
        catch (SendMailServiceBase.MailServerDisabledException | MailAuthenticationException e)
        {
            // These two failures are rethrown without queueing a retry, so callers can map each to
            // its own localized cause.
            throw e;
        }
        catch (SendMailException e)
        {
            // The failed addresses parsed from the exception go with the wrapper to the
            // transactional service, which returns the id of the queued message.
            Long id = transactionalMailSevice.sendMail(mailWrapper,
                    mailProcessHelper.getFailedEmailsFromException(e));
            // setIdMessage is used as an expression here, returning the exception so it can be
            // thrown with the id attached.
            throw e.setIdMessage(id);
        }
        catch (FxException e)
        {
            // Other FxException failures are rethrown as they are, without being queued.
            throw e;
        }
        catch (Exception e)
        {
            // Any other failure is queued like a SendMailException and wrapped in one, so callers
            // see a single exception type carrying the queue id.
            Long id = transactionalMailSevice.sendMail(mailWrapper,
                    mailProcessHelper.getFailedEmailsFromException(e));
            throw new SendMailException(e).setIdMessage(id);
        }
    }

    /**
     * The field may be at most 65535 characters; a longer one records a failure event and aborts
     * the action.
     */
    private void checkFieldLenght(String str, EventActionContext context, EventAction eventAction)
    {
        // Example: a body of 65536 characters fails, one of 65535 passes.
        if (str.length() > 65535)
        {
            // Only the language part of the event locale is used to pick the metaclass title.
            String eventLang = eventService.getEventLocale().getLanguage();
            // The failure event is written before throwing, so it is recorded even though the
            // FxException ends the action.
            eventService.txEvent("notificationSendFailed", context.getSubject(), null,
                    ObjectUtils.getLocalizedTitle(context.getMetaClass(), eventLang),
                    i18nUtil.getLocalizedTitle(eventAction), messages.getMessage("ScriptService.MaxScriptLength"));
            // The trailing empty string fills the last argument of the message pattern.
            throw new FxException(messages.getMessage(
                    "eventService.notificationSendFailed",
                    ObjectUtils.getLocalizedTitle(context.getMetaClass(), eventLang),
                     eventAction.getTitle(), messages.getMessage("ScriptService.MaxScriptLength"),
                            ""));
        }
    }

    /**
     * Throws if the sender or feedback address is invalid, or if there are no recipients while
     * some employees have no email. With no recipients at all, it only logs.
     */
    private void checkPossibleOfSendMessages(ISendMailParameters parameters,
            EventAction eventAction,
            EventActionContext context, Map<String, String> email2Title)
    {
        // This throws on an invalid sender or feedback address, so the recipient checks below are
        // reached only with valid ones.
        validateFromAndFeedbackEmails(parameters, eventAction, context);
        
        // These titles come from the action's configured recipients, not from the employees the
        // script added, which customizeEmailsFromScript reports separately.
        List<String> employeeWithoutEmailTitles = eventActionService.getEmployeeWithoutEmailsTitles(context,
                ((NotificationEventAction)eventAction.getAction()));
        
        if (email2Title.isEmpty())
        {
            if (!employeeWithoutEmailTitles.isEmpty())
            {
                // The employees are reported before the throw, so their event is written even
                // though the action ends here.
                sendNotificationsToEmployeesWithoutEmails(eventAction, context, employeeWithoutEmailTitles);

                throw new FxException(messages.getMessage("Notification.allEmptyEmails"));
            }
            else
            {
                // The no-recipients event is recorded but nothing is thrown, so the caller goes on
                // with an empty address map and sends nothing.
                eventService.txEvent("notificationSendFailed", context.getSubject(), null,
                        context.getMetaClass().getTitle(), i18nUtil.getLocalizedTitle(eventAction),
                        messages.getMessage("Notification.noRecipients", eventService.getEventLocale()));
                // The uuid for the log text comes from the current subject, else from the old
                // subject, and stays null when neither exists.
                String objUuid = null;
                if (context.getSubject() != null)
                {
                    objUuid = context.getSubject().getUUID();
                }
                else if (context.getOldSubject() != null)
                {
                    objUuid = context.getOldSubject().getUUID();
                }
                LOG.error(messages.getMessage(
                        "eventService.notificationSendFailed",
                        messages.getMessage("notification.object", objUuid),
                        String.format("\"%s\" (%s)", i18nUtil.getLocalizedTitle(eventAction),
                        eventAction.getCode()),
                                messages.getMessage("Notification.noRecipients"), ""));

            }
        }
        // Employees without emails are still reported when other recipients exist.
        if (!employeeWithoutEmailTitles.isEmpty())
        {
            // Reached when there are recipients, or when both lists are empty, in which case the
            // helper returns at once.
            sendNotificationsToEmployeesWithoutEmails(eventAction, context, employeeWithoutEmailTitles);
        }
    }

    /**
     * Success is recorded first, so when both maps are non-empty the success event exists before
     * the partial-failure helper throws.
     */
    private void createTxEventForSuccessAndFailedEmails(
            EventAction eventAction, EventActionContext context,
            Map<String, String> successEmails, Map<String, String> failedEmails,
            String failedCause)
    {
        // Empty maps are skipped, so an action that sent nothing and failed nothing writes no
        // summary event.
        if (!successEmails.isEmpty())
        {
            txEventNotificationSendSuccessful(eventAction, context, successEmails);
        }
        if (!failedEmails.isEmpty())
        {
            // This helper always throws, so nothing after this call in a caller runs when some
            // addresses failed.
            txEventNotificationSendFailedPartially(eventAction, context, failedEmails, failedCause);
        }
    }

    /**
     * Returns the quoted addresses that appear as substrings in the failure text, for example
     * "a@x" inside "Invalid Addresses: a@x".
     */
    private String getFailedEmailsFromException(final String failedCause, Map<String, String> validEmails)
    {
        // The test is a plain substring match on the failure text, with no address parsing.
        return StringUtilities.joinQuoted(Collections2.filter(validEmails.keySet(), new Predicate<String>()
        {
            @Override
            public boolean apply(String input)
            {
                return failedCause.contains(input);
            }
        }));
    }

    /**
     * A template error records a failure event and throws, so the empty result is returned only
     * when no error occurs.
     */
    private String getFieldValue(EventAction eventAction, EventActionContext context, MessageField field, String message,
            Map<String, Object> bindings)
    {
        // The empty default is returned only when runTemplate succeeds with an empty result,
        // because the catch block always throws.
        String result = "";
        try
        {
            // The template sees the same bindings as the script, including notification and, in
            // separate mode, currentRecipient.
            result = scriptService.runTemplate(message, bindings);
        }
        catch (FxException e)
        {
            // The field code, for example notification.subj, is resolved to its own localized name
            // and put into the syntax error text.
            String cause = messages
                    .getMessage("eventService.groovySyntaxError",
                            messages.getMessage(field.getCode()));
            // Recording the event and throwing happen together in this helper, so a template error
            // ends the action.
            txEventNotificationSendFailed(eventAction, context, cause, e);
        }
        return result;
    }

    private Map<String, Object> getNotificationBindings(EventActionContext context, Notification notification)
    {
        // This is a copy, so putting "notification" and "currentRecipient" into it never changes
        // the context bindings.
        Map<String, Object> bindings = Maps.newHashMap(context.getBindings());
        // The key notification is the name the action's script and templates use to reach the
        // notification object.
        bindings.put("notification", notification);
        return bindings;
    }

    /**
     * The complement of getFailedEmailsFromException: with keys a@x and b@x and the text "Invalid
     * Addresses: a@x", the result holds only b@x.
     */
    private String getSuccessEmailsFromException(final String failedCause, Map<String, String> validEmails)
    {
        // An empty result means every address was mentioned in the failure text, which the caller
        // reads as no partial success.
        return StringUtilities.joinQuoted(Collections2.filter(validEmails.keySet(), new Predicate<String>()
        {
            @Override
            public boolean apply(String input)
            {
                return !failedCause.contains(input);
            }
        }));
    }

    /**
     * Only old-subject wrappers whose metaclass is the employee class or a subclass of it pass;
     * other wrappers are unwrapped by the caller instead.
     */
    private boolean isEmployeeSubject(IUUIDIdentifiable wrapped)
    {
        return wrapped instanceof EventActionOldSubjectDtObject &&
                    ((EventActionOldSubjectDtObject)wrapped).getMetaClass().isSomeClass(Constants.Employee.FQN);
    }

    /**
     * A plain substring test: any mention of currentRecipient in the subject or body switches on
     * one message per recipient.
     */
    private boolean ntfContainsCurRecipParam(NotificationEventAction ntfEventAction)
    {
        // The check reads the action's raw templates, so a mention inside a comment or a string
        // literal of the template also counts.
        return ntfEventAction.getSubject().contains("currentRecipient") || ntfEventAction.getMessage().contains("currentRecipient");
    }

    private void prepareAndSendSeparateMessages(EventActionContext context,
            NotificationEventAction ntfEventAction,
            Notification notification, Map<String, Object> bindings,
            Map<String, String> email2Title,
            EventAction eventAction)
            throws EventActionMessageListener.ProcessedException
    {
        // Only employees whose email is already in email2Title get a personal message; the other
        // addresses get a message rendered with a null currentRecipient.
        Set<IUUIDIdentifiable> recipients = eventActionService.getNotificationRecipients(context, ntfEventAction);
        // Script-added employees are unwrapped before being added, and removed ones before being
        // removed, so the set compares the unwrapped objects.
        recipients.addAll(transform(notification.getToEmployee()));
        // Removal follows addition, so an employee the script both added and removed gets no
        // personal message.
        recipients.removeAll(transform(notification.getToRemoveEmployee()));
        // The filter leaves only employees whose email is already a key of email2Title, so every
        // personal message goes to an address that will also be sent to.
        recipients = Sets.newHashSet(Collections2.filter(recipients, new Predicate<IUUIDIdentifiable>()
        {
            @Override
            public boolean apply(IUUIDIdentifiable input)
            {
                return input instanceof Employee
                        && StringUtilities.isNotEmpty(((Employee)input).getEmail())
                        && email2Title.containsKey(((Employee)input).getEmail());
            }
        }));
        // The subject is read from the notification, so a subject the script changed is the one
        // rendered.
        String subject = notification.getSubject();
        String message = ntfEventAction.getMessage();
        // Every key of email2Title gets an entry in the returned map, so later lookups by
        // recipient address never miss.
        Map<String, Pair<String, String>> msgs = prepareMessages(eventAction, context, email2Title, recipients, subject,
                message, bindings);
        // Messages are rendered before the send check, so template errors surface first.
        checkPossibleOfSendMessages(notification.getParameters(), eventAction, context, email2Title);
        // Maps.filterEntries is a live view over email2Title, so removals made through it in
        // sendSeparateMessages also change email2Title.
        Map<String, String> validEmails = Maps.filterEntries(email2Title, VALID_EMAIL_PREDICATE);
        Map<String, String> successEmails = Maps.newHashMap();
        Map<String, String> failedEmails = Maps.newHashMap();
        String failedCause = "";
        // The empty default result means that with no valid addresses the summary below finds
        // empty maps and records nothing.
        SendSeparateMessagesResult sendMsgsResult = new SendSeparateMessagesResult(successEmails,
                failedEmails, failedCause);
        if (!validEmails.isEmpty())
        {
            // Plain text is used unless the action is marked as HTML.
            String contentType = ntfEventAction.isHtml() ? "text/html" : "text/plain";
            sendMsgsResult = sendSeparateMessages(notification.getParameters(), msgs,
                    validEmails, contentType, notification.getAttachments(),
                    eventAction, context, notification.getHeaders());
        }

        // A null result means the server was disabled or authentication failed, and that has
        // already been recorded.
        if (null != sendMsgsResult)
        {
            createTxEventForSuccessAndFailedEmails(eventAction, context, sendMsgsResult.getSuccessEmails(),
                    sendMsgsResult.getFailedEmails(),
                    sendMsgsResult.getFailedCause());
        }
    }

    private void prepareAndSendSingleMessage(EventActionContext context,
            NotificationEventAction ntfEventAction, Notification notification,
            Map<String, Object> bindings, Map<String, String> email2Title,
            EventAction eventAction)
    {
        String message = ntfEventAction.getMessage();
        String subject = notification.getSubject();
        // A blank body is sent as it is and skips the length check and rendering; the subject is
        // always checked and rendered.
        if (!StringUtilities.isEmptyTrim(message))
        {
            checkFieldLenght(message, context, eventAction);
            message = getFieldValue(eventAction, context, MessageField.BODY, message, bindings);
        }
        checkFieldLenght(subject, context, eventAction);
        subject = getFieldValue(eventAction, context, MessageField.SUBJ, subject, bindings);
        // This runs after rendering, so a template error is reported before a broken sender
        // address or missing recipients.
        checkPossibleOfSendMessages(notification.getParameters(), eventAction, context, email2Title);
        // A live view over email2Title: removing system addresses from it below removes them from
        // email2Title too.
        Map<String, String> validEmails = Maps.filterEntries(email2Title, VALID_EMAIL_PREDICATE);
        Map<String, String> successEmails = Maps.newHashMap();
        Map<String, String> failedEmails = Maps.newHashMap();
        String failedCause = "";
        // The locale is read once and used for every localized cause in the catch blocks.
        Locale eventLocale = eventService.getEventLocale();
        try
        {
            // successEmails is filled before sending, optimistically, and is corrected only on the
            // SendFailedException branch.
            successEmails.putAll(validEmails);
            // CC and BCC addresses count as successes too, although the SendFailedException branch
            // below matches failures against email2Title only.
            successEmails.putAll(notification.getCc());
            successEmails.putAll(notification.getBcc());
            // The check covers To, CC and BCC together, so a system mailbox is dropped from
            // whichever list holds it.
            Set<String> systemEmails = getSystemEmails(successEmails,
                    mailProcessHelper.getInboundMailAddresses());

            if(!systemEmails.isEmpty())
            {
                // The system-address event is written before sending, and those addresses are then
                // removed from every list.
                txEventNotificationSystemEmails(eventAction, context, systemEmails);
                for (String systemEmail : systemEmails)
                {
                    // Iterating systemEmails while removing from successEmails works because
                    // getSystemEmails built its result over a copy of the keys.
                    successEmails.remove(systemEmail);
                    validEmails.remove(systemEmail);
                    notification.getCc().remove(systemEmail);
                    notification.getBcc().remove(systemEmail);
                }
            }
            // With no valid To address nothing is sent, even when CC or BCC addresses remain.
            if (!validEmails.isEmpty())
            {
                String contentType = ntfEventAction.isHtml() ? "text/html" : "text/plain";
                sendNotification(notification.getParameters(), validEmails, notification.getCc(),
                        notification.getBcc(), subject, message, contentType, notification.getAttachments(),
                        notification.getHeaders());
            }
        }
        catch (SendMailServiceBase.MailServerDisabledException e)
        {
            // The helper records the event and throws FxException, so neither the summary event
            // nor any other branch runs; the finally block still reports invalid addresses.
            String cause = messages.getMessage("SilentModeOrMailServerDisabled", eventLocale);
            txEventNotificationSendFailed(eventAction, context, cause, e);
        }
        catch (MailAuthenticationException e)
        {
            // Authentication failure is handled like a disabled server: one failure event, then
            // the FxException from the helper.
            String cause = messages.getMessage("MailServerAuthenticationFailed", eventLocale);
            txEventNotificationSendFailed(eventAction, context, cause, e);
        }
        catch (Exception e)
        {
            // A message id is taken only when resending is configured (send attempts above zero)
            // and the failure came from attemptSend, which queued the mail for a retry.
            Long messageId = (notification.getParameters().getSendAttempts() > 0)
                    && (e instanceof SendMailException) ? ((SendMailException)e).getIdMessage() : null;
            // failedCause keeps the raw message, which the address-text checks and the summary
            // event below read.
            failedCause = e.getMessage();
            // This is a copy of validEmails, so the valid CC and BCC addresses added here stay out
            // of email2Title and are passed to the later getFailedEmailsFromException call.
            Map<String, String> allValidEmails = Maps.newHashMap(validEmails);
            allValidEmails.putAll(Maps.filterEntries(notification.getCc(), VALID_EMAIL_PREDICATE));
            allValidEmails.putAll(Maps.filterEntries(notification.getBcc(), VALID_EMAIL_PREDICATE));
            // The text searched is built from all messages in the exception chain, so an address
            // named only in a nested cause still counts as failed.
            String successEmls = getSuccessEmailsFromException(mailProcessHelper.getAllExceptionMessages(e),
                    allValidEmails);
            // Partial success is reported only when some addresses are absent from every exception
            // message and the mail settings allow partial sending.
            boolean successSend = !(successEmls.isEmpty()) && notification.getParameters().isSendPartial();
            if (successSend)  
            {
                // Example: valid addresses a@x and b@x with a failure text naming only a@x give a
                // success event for b@x when partial sending is on.
                txEventNotificationSendSuccessful(eventAction, context, successEmls);
            }
            // An UnknownHostException two levels down the cause chain marks an unreachable mail
            // host, and this check runs before the plainer MessagingException check.
            if (null != e.getCause() && e.getCause().getCause() instanceof UnknownHostException)
            {
                String cause = messages.getMessage("UnknownMailServerHost", eventLocale);
                // With a queued message id this records a retry event and an awaited event instead
                // of a plain failure; it throws either way.
                txEventNotificationSendFailed(eventAction, context, cause, e, messageId, notification.getParameters());
            }
            else if (e.getCause() instanceof MessagingException && !(e.getCause() instanceof SendFailedException))
            {
                String cause = messages.getMessage("MailServerSettingsIncorrect", eventLocale);
                txEventNotificationSendFailed(eventAction, context, cause, e, messageId, notification.getParameters());
            }
            else if (failedCause.contains("Invalid Addresses")
                    || failedCause.contains("Recipient address rejected"))
            {
                // Addresses are taken from allValidEmails, so CC and BCC addresses named in the
                // failure text are listed too.
                String failedEmls = getFailedEmailsFromException(failedCause, allValidEmails);
                if (successSend)
                {
                    // With some addresses delivered, the result is reported as a partial failure
                    // with a generic rejection cause; the helper then throws.
                    txEventNotificationSendFailedPartially(eventAction, context, failedEmls,
                            messages.getMessage("RecipientAddressRejected"));
                    messageId = null;
                }
                else
                {
                    // Without partial success the whole send is a failure, and the cause lists the
                    // rejected addresses.
                    String cause = messages.getMessage("IncorrectAddresses", eventLocale, failedEmls);
                    txEventNotificationSendFailed(eventAction, context, cause, e, messageId, notification.getParameters());
                }
            }
            else if (e.getCause() instanceof SendFailedException)
            {
                SendFailedException cause = (SendFailedException)e.getCause();
                // On SendFailedException, the invalid and valid-unsent addresses count as failed
                // and the valid-sent ones as succeeded, matched against email2Title by their plain
                // address.
                failedEmails.putAll(selectAddresses(email2Title, cause.getInvalidAddresses()));
                failedEmails.putAll(selectAddresses(email2Title, cause.getValidUnsentAddresses()));
                // Removal happens before the valid-sent addresses are added back, so an address
                // appearing in both sets ends up a success.
                successEmails.keySet().removeAll(failedEmails.keySet());
                // After this branch the catch ends normally, and the summary event below records
                // the split with the raw failure message as cause.
                successEmails.putAll(selectAddresses(email2Title, cause.getValidSentAddresses()));
            }
            else
            {
                // Failures matching no known pattern get the generic mail-server text followed by
                // the raw message.
                String cause = messages.getMessage("mail.server.message", eventLocale) + " " + failedCause;
                txEventNotificationSendFailed(eventAction, context, cause, e, messageId, notification.getParameters());
                // Any unrecognised failure is recorded and then rethrown as ProcessedException, so
                // the finally block and the summary event below do not run for it the usual way.
                throw new EventActionMessageListener.ProcessedException(e);
            }
        }
        finally
        {
            // Invalid addresses are reported in every outcome, including when
            // txEventNotificationSendFailed has already thrown.
            txEventNotificationInvalidEmails(eventAction, context,
                    Maps.newHashMap(Maps.filterEntries(email2Title, INVALID_EMAIL_PREDICATE)));
        }
        // Reached after a successful send or after the SendFailedException branch; every other
        // catch branch has already thrown.
        createTxEventForSuccessAndFailedEmails(eventAction, context, successEmails, failedEmails, failedCause);
    }

    /**
     * Renders the subject and body once per address. Keys are case-insensitive, so an employee
     * email takes the place of the same address in email2Title whatever its case.
     */
    private Map<String, Pair<String, String>> prepareMessages(EventAction eventAction, EventActionContext context,
            Map<String, String> email2Title,
            Set<IUUIDIdentifiable> recipients, String subject, String message, Map<String, Object> bindings)
    {
        // CaseInsensitiveMap is the raw commons-collections type, so lookups by address ignore
        // case in both maps.
        Map<String, Pair<String, String>> msgs = new CaseInsensitiveMap();
        // A case-insensitive copy, so removing employee addresses here leaves the caller's
        // email2Title unchanged.
        Map<String, String> notificationEmails = new CaseInsensitiveMap(email2Title);
        for (IUUIDIdentifiable obj : recipients)
        {
            // The cast holds because the caller filtered recipients to Employee instances.
            Employee empl = (Employee)obj;
            String msg = "";
            // The shared bindings map is changed for each recipient, so each render sees that
            // employee and the last value stays in the map afterwards.
            bindings.put("currentRecipient", empl);
            if (!StringUtilities.isEmptyTrim(message))
            {
                msg = getFieldValue(eventAction, context, MessageField.BODY, message, bindings);
            }
            String subj = getFieldValue(eventAction, context, MessageField.SUBJ, subject, bindings);
            String emplEmail = empl.getEmail();
            // Two employees with the same email keep the message of the one iterated last.
            msgs.put(emplEmail, new Pair<String, String>(subj, msg));
            // Removing the address means the second loop does not render a generic message for it
            // as well. Example: keys A@x and b@x with an employee at a@x give a personal message
            // for a@x and a generic one for b@x.
            notificationEmails.remove(emplEmail);
        }
        for (String email : notificationEmails.keySet())
        {
            String msg = "";
            // Addresses without a matching employee render with currentRecipient set to null, so
            // templates must handle a missing recipient.
            bindings.put("currentRecipient", null);
            if (!StringUtilities.isEmptyTrim(message))
            {
                msg = getFieldValue(eventAction, context, MessageField.BODY, message, bindings);
            }
            String subj = getFieldValue(eventAction, context, MessageField.SUBJ, subject, bindings);
            msgs.put(email, new Pair<>(subj, msg));
        }
        return msgs;
    }

    /**
     * Adds employees with both an email and a title to emails; employees with a title but no email
     * are returned by title; employees with neither are skipped.
     */
    private Set<String> processAddedEmployees(Set<IUUIDIdentifiable> source,
            Map<String, String> emails)
    {
        // Only titles are collected, so two different employees with the same title appear once in
        // the report.
        Set<String> employeesWithoutEmailTitles = Sets.newHashSet();
        for (IUUIDIdentifiable wrapped : source)
        {
            String email = null;
            String title = null;
            // Old-subject wrappers are read through their stored properties instead of being
            // unwrapped.
            if (isEmployeeSubject(wrapped))
            {
                EventActionOldSubjectDtObject subject = (EventActionOldSubjectDtObject)wrapped;
                email = (String)subject.getProperty("email");
                title = subject.getTitle();
            }
            else
            {
                // Anything that does not unwrap to an Employee leaves both values null and is
                // skipped below.
                Object obj = scriptDtOHelper.unwrap(wrapped);
                if (obj instanceof Employee)
                {
                    Employee empl = (Employee)obj;
                    email = empl.getEmail();
                    title = empl.getTitle();
                }
            }
            // An employee with an email but no title matches neither branch and is skipped, as
            // well as one with neither.
            if (Strings.isNullOrEmpty(email) && !Strings.isNullOrEmpty(title))
            {
                employeesWithoutEmailTitles.add(title);
            }
            else if (!Strings.isNullOrEmpty(email) && !Strings.isNullOrEmpty(title))
            {
                // A repeated email keeps the title of the employee processed last.
                emails.put(email, title);
            }
        }
        return employeesWithoutEmailTitles;
    }

    /**
     * An old-subject object may match both branches; removing the same address twice does nothing
     * more.
     */
    private void processRemovedEmployees(Map<String, String> emails, Notification notification)
    {
        for (IUUIDIdentifiable wrapped : notification.getToRemoveEmployee())
        {
            // Old-subject wrappers are matched by their stored email property.
            if (wrapped instanceof EventActionOldSubjectDtObject)
            {
                EventActionOldSubjectDtObject subject = (EventActionOldSubjectDtObject)wrapped;
                emails.remove(subject.getProperty("email"));
            }
            // Every wrapper is also unwrapped, so a removal works whichever form the script
            // passed.
            Object obj = scriptDtOHelper.unwrap(wrapped);
            if (obj instanceof Employee)
            {
                Employee empl = (Employee)obj;
                emails.remove(empl.getEmail());
            }
        }
    }

    private void runNotificationScript(NotificationEventAction ntfEventAction, Map<String, Object> bindings)
    {
        // With a blank script the builder stays empty, yet runTemplate is still called with the
        // same bindings.
        StringBuilder template = new StringBuilder();
        if (!StringUtilities.isEmptyTrim(ntfEventAction.getScript()))
        {
            // The script is wrapped in template scriptlet markers so runTemplate executes it as
            // code; a blank script runs an empty template.
            template.append("<%").append(ntfEventAction.getScript()).append("%>");
        }
        // The script gets the shared bindings map, so changes it makes to the notification are
        // what the later steps read.
        scriptService.runTemplate(template.toString(), bindings, ntfEventAction.getScriptInfo());
    }

    private void sendNotification(ISendMailParameters parameters, Map<String, String> to,
            Map<String, String> cc, Map<String, String> bcc,
            String subject, String message, String contentType,
            List<DtObject> attachments, Map<String, String> headers)
    {
        // Lists.transform is lazy: attachments are unwrapped to files only when the list is read
        // while the mail is built.
        List<File> files = Lists.transform(attachments, scriptWrapper.getUnwrapTransformer());

        // Each file becomes a DataSource backed by the file content storage, also lazily.
        List<DataSource> dataSources = Lists.transform(files, new FileDataSource.Transformer(fileStorage));

        attemptSend(parameters, to, cc, bcc, subject, message, contentType, dataSources, headers);
    }

    private void sendNotification(ISendMailParameters parameters,
            Map<String, String> to, String subject, String message,
            String contentType, List<DtObject> attachments, Map<String, String> headers)
    {
        // Used by the separate-messages path: one To recipient, and empty case-insensitive CC and
        // BCC maps.
        sendNotification(parameters, to, new CaseInsensitiveMap(), new CaseInsensitiveMap(), subject, message,
                contentType, attachments, headers);
    }

    /**
     * Records an event and logs an error but does not throw, so the notification goes on for the
     * other recipients.
     */
    private void sendNotificationsToEmployeesWithoutEmails(EventAction eventAction, EventActionContext context,
            List<String> employeeWithoutEmailTitles)
    {
        if (employeeWithoutEmailTitles.isEmpty())
            return;

        String mcTitle = context.getMetaClass().getTitle();
        String eventActionTitle = i18nUtil.getLocalizedTitle(eventAction);
        // Example: titles Ann and Bob give the text "Ann, Bob" in the event.
        String employeeTitles = StringUtilities.join(employeeWithoutEmailTitles, ", ");

        eventService.txEvent("notificationSendFailedEmailNotExists",
                context.getSubject(), null,
                mcTitle, eventActionTitle, employeeTitles, messages.getMessage("Notification.emptyEmails"));

        LOG.error(messages.getMessage("eventService.notificationSendFailedEmailNotExists",
                mcTitle,
                eventActionTitle,
                employeeTitles,
                messages.getMessage("Notification.emptyEmails")));

    }

    /**
     * Sends one mail per address and collects the successes and failures. It returns null when the
     * server is disabled or authentication fails, since that ends the whole loop.
     */
    private SendSeparateMessagesResult sendSeparateMessages(ISendMailParameters parameters,
            final Map<String, Pair<String, String>> msgs, Map<String, String> validEmails,
            String contentType, List<DtObject> attachments,
            EventAction eventAction, EventActionContext context, Map<String, String> headers)
            throws EventActionMessageListener.ProcessedException
    {
        // The maps are case-insensitive so that removing system addresses matches whatever the
        // case of the key.
        Map<String, String> successEmails = new CaseInsensitiveMap(validEmails);
        Map<String, String> failedEmails = Maps.newHashMap();
        String failedCause = "";
        Locale eventLocale = eventService.getEventLocale();
        // The inbound addresses are read once per call and compared with every address before any
        // message is sent.
        Set<String> inboundMailAddresses = mailProcessHelper.getInboundMailAddresses();
        Set<String> systemEmails = getSystemEmails(successEmails, inboundMailAddresses);
        if (!systemEmails.isEmpty())
        {
            for (String sEmail : systemEmails)
            {
                successEmails.remove(sEmail);
                // This removes entries from the caller's validEmails view, which also removes them
                // from the underlying email2Title map.
                validEmails.remove(sEmail);
            }
            // The event is written once for all system addresses, after they are removed.
            txEventNotificationSystemEmails(eventAction, context, systemEmails);
        }
        // The loop sends in the iteration order of the filtered view and stops at the first
        // failure that throws.
        for (Map.Entry<String, String> emailEntry : validEmails.entrySet())
        {
            String email = emailEntry.getKey();
            try
            {
                // Each call sends to one address, with the subject and body rendered for it by
                // prepareMessages.
                sendNotification(parameters, Collections.singletonMap(email, emailEntry.getValue()),
                        msgs.get(email).getLeft(), msgs.get(email).getRight(),
                        contentType, attachments, headers);
            }
            catch (SendMailServiceBase.MailServerDisabledException e)
            {
                String cause = messages.getMessage("SilentModeOrMailServerDisabled", eventLocale);
                // The helper records the event and throws FxException, which ends the loop and
                // leaves sendSeparateMessages before any summary is built.
                txEventNotificationSendFailed(eventAction, context, cause, e);
                return null;
            }
            catch (MailAuthenticationException e)
            {
                String cause = messages.getMessage("MailServerAuthenticationFailed", eventLocale);
                txEventNotificationSendFailed(eventAction, context, cause, e);
                return null;
            }
            catch (Exception e)
            {
                // A queue id is taken only when retries are configured and attemptSend wrapped the
                // failure.
                Long messageId = (parameters.getSendAttempts() > 0)
                        && (e instanceof SendMailException) ? ((SendMailException)e).getIdMessage() : null;
                failedCause = e.getMessage();
                if (null != e.getCause() && e.getCause().getCause() instanceof UnknownHostException)
                {
                    // The raw message is replaced by a localized cause, which becomes failedCause
                    // in the returned result.
                    failedCause = messages.getMessage("UnknownMailServerHost", eventLocale);
                }
                else if (e.getCause() instanceof MessagingException)
                {
                    // Any MessagingException cause, SendFailedException included, is reported as
                    // incorrect server settings.
                    failedCause = messages.getMessage("MailServerSettingsIncorrect", eventLocale);
                }
                else if (failedCause.contains("Invalid Addresses")
                        || failedCause.contains("Recipient address rejected"))
                {
                    // The cause names only the address of this iteration.
                    failedCause = messages.getMessage("IncorrectAddresses", eventLocale, email);
                }
                else if (e.getCause() instanceof SendFailedException)
                {
                    // адрес учитывается как неотправленный ниже
                }
                else
                {
                    String cause = messages.getMessage("mail.server.message", eventLocale) + " " + failedCause;

                    // An unrecognised failure records an event and throws, which stops sending to
                    // the remaining addresses.
                    txEventNotificationSendFailed(eventAction, context, cause, e, messageId, parameters);
                    throw new EventActionMessageListener.ProcessedException(e);
                }
                // Each failure caught here marks this address as failed, and the loop goes on to
                // the next address.
                successEmails.remove(email);
                failedEmails.put(email, emailEntry.getValue());
            }
        }
        // failedCause holds the cause of the last failed address. Example: with three addresses
        // where the second is rejected, success holds the first and third, failed holds the
        // second.
        return new SendSeparateMessagesResult(successEmails, failedEmails, failedCause);
    }

    /**
     * Script objects put into the notification are switched to template mode before the subject
     * and body are rendered.
     */
    private void setNotificationParamsForTemplate(Map<String, Object> bindings)
    {
        // The notification is read back from the bindings, so this must run after
        // getNotificationBindings and the script.
        for (Object value : (((Notification)bindings.get("notification")).getScriptParams()).values())
        {
            if (value instanceof ScriptObjectBase)
            {
                ((ScriptObjectBase)value).setForTemplate(true);
            }
        }
    }

    private Collection<IUUIDIdentifiable> transform(Set<IUUIDIdentifiable> wrappedCollection)
    {
        // Collections2.transform returns a lazy view, so unwrapping happens each time the result
        // is iterated, here by addAll and removeAll.
        return Collections2.transform(wrappedCollection, new Function<IUUIDIdentifiable, IUUIDIdentifiable>()
        {
            @Override
            public IUUIDIdentifiable apply(IUUIDIdentifiable input)
            {
                return (IUUIDIdentifiable)scriptDtOHelper.unwrap(input);
            }
        });
    }

    private void txEventNotificationInvalidEmails(EventAction eventAction, EventActionContext context,
            Map<String, String> invalidEmails)
    {
        // Nothing is recorded when every address is valid.
        if (!invalidEmails.isEmpty())
        {
            String invalidEmailsStr = StringUtilities.join(invalidEmails.keySet());
            eventService.txEvent("notificationInvalidEmails", context.getSubject(), null,
                    context.getMetaClass().getTitle(), i18nUtil.getLocalizedTitle(eventAction),
                    invalidEmailsStr);
            // The log reuses the missing-email message pattern with a fixed English reason.
            LOG.error(messages.getMessage(
                    "eventService.notificationSendFailedEmailNotExists",
                    context.getMetaClass().getTitle(),
                    eventAction.getTitle(),
                    invalidEmailsStr,
                    "email address incorrect"));
        }
    }

    private void txEventNotificationSendFailed(EventAction eventAction, EventActionContext context, String cause)
    {
        // Shortcut with no exception, message id or parameters, which always takes the plain
        // failure branch.
        txEventNotificationSendFailed(eventAction, context, cause, null);
    }

    private void txEventNotificationSendFailed(EventAction eventAction, EventActionContext context,
            String cause,
            Exception e)
    {
        // Passing a null message id always selects the plain failure event.
        txEventNotificationSendFailed(eventAction, context, cause, e, null, null);
    }

    /**
     * Always throws. With a non-zero message id, it records a retry event and an awaited event;
     * otherwise it records a plain failure.
     */
    private void txEventNotificationSendFailed(EventAction eventAction, EventActionContext context,
            String cause,
            Exception e, Long messageId, ISendMailParameters parameters)
    {
        // A message id of zero is treated like no id.
        if (messageId != null && 0 != messageId)
        {
            // Example: message id 42 gives the text " - id42" next to the resend delay and attempt
            // count from the parameters.
            eventService.txEvent("notificationAttemptFailed", context.getSubject(), null,
                    context.getMetaClass().getTitle(), i18nUtil.getLocalizedTitle(eventAction),
                    ID_MESSAGE_PREFIX + messageId.toString(), cause,
                    String.valueOf(parameters.getResendDelay()), String.valueOf(parameters.getSendAttempts()));
            eventService.awaitedEvent(context.getSubject(), null, messageId, context.getMetaClass().getTitle(),
                    i18nUtil.getLocalizedTitle(eventAction), cause,
                    ID_MESSAGE_PREFIX + messageId.toString(), String.valueOf(parameters.getResendDelay()),
                    String.valueOf(parameters.getSendAttempts()));
        }
        else
        {
            eventService.txEvent("notificationSendFailed", context.getSubject(), null,
                    context.getMetaClass().getTitle(), i18nUtil.getLocalizedTitle(eventAction),
                    cause, "");
        }

        // The original exception, which may be null, becomes the cause of the thrown FxException.
        throw new FxException(cause, e);
    }

    /**
     * Always throws after recording the event. When the failed list is empty, a "no one" text is
     * used in its place.
     */
    private void txEventNotificationSendFailedPartially(EventAction eventAction,
            EventActionContext context, Map<String, String> failedEmails, String cause)
    {
        // The keys are joined into one text for both the event and the exception message.
        String failedEmailsStr = StringUtilities.join(failedEmails.keySet());
        failedEmailsStr = StringUtilities.isEmpty(failedEmailsStr) ? messages
                .getMessage("Notification.noOne") : failedEmailsStr;
        eventService.txEvent("notificationSendFailedPartially", context.getSubject(),
                null, context.getMetaClass().getTitle(),
                i18nUtil.getLocalizedTitle(eventAction), failedEmailsStr, cause);

        throw new FxException(
                messages.getMessage(
                        "eventService.notificationSendFailedPartially",
                        context.getMetaClass().getTitle(),
                        i18nUtil.getLocalizedTitle(eventAction),
                        failedEmailsStr, cause));
    }
    
    private void txEventNotificationSendFailedPartially(EventAction eventAction,
            EventActionContext context, String failedEmails, String cause)
    {
        // Takes an already-joined address string and, unlike the map overload, does not replace an
        // empty one with the no-one text.
        eventService.txEvent("notificationSendFailedPartially", context.getSubject(),
                null, context.getMetaClass().getTitle(),
                i18nUtil.getLocalizedTitle(eventAction), failedEmails, cause);

        throw new FxException(
                messages.getMessage(
                        "eventService.notificationSendFailedPartially",
                        context.getMetaClass().getTitle(),
                        i18nUtil.getLocalizedTitle(eventAction),
                        failedEmails, cause));
    }

    private void txEventNotificationSendSuccessful(EventAction eventAction,
            EventActionContext context, Map<String, String> successEmails)
    {
        // Only the addresses are listed; titles are not included in the event.
        String successEmailsStr = StringUtilities.join(successEmails.keySet());
        eventService.txEvent("notificationSendSuccessful", context.getSubject(), null,
                context.getMetaClass().getTitle(), i18nUtil.getLocalizedTitle(eventAction), successEmailsStr, "");
    }
    
    private void txEventNotificationSendSuccessful(EventAction eventAction,
            EventActionContext context, String successEmails)
    {
        // Takes an already-joined address string, as built by getSuccessEmailsFromException.
        eventService.txEvent("notificationSendSuccessful", context.getSubject(), null,
                context.getMetaClass().getTitle(), i18nUtil.getLocalizedTitle(eventAction), successEmails, "");
    }

    private void txEventNotificationSystemEmails(EventAction eventAction, EventActionContext context,
            Set<String> systemEmails)
    {
        // The empty check makes the method do nothing when no system address was found.
        if (!systemEmails.isEmpty())
        {
            String systemEmailsStr = StringUtilities.join(systemEmails);
            eventService.txEvent("notificationSendFailedSystemEmail", context.getSubject(), null,
                    context.getMetaClass().getTitle(), i18nUtil.getLocalizedTitle(eventAction),
                    systemEmailsStr);
            LOG.error(messages.getMessage(
                    "eventService.notificationSendFailedSystemEmail",
                    context.getMetaClass().getTitle(),
                    eventAction.getTitle(),
                    systemEmailsStr,
                    "email address is system"));
        }
    }

    /**
     * Each check throws on the first invalid address, so the feedback address is checked only when
     * the sender address is valid.
     */
    private void validateFromAndFeedbackEmails(ISendMailParameters parameters,
            EventAction eventAction, EventActionContext context)
    {
        Locale eventLocale = eventService.getEventLocale();
        if (!validateEmail(parameters.getFrom()))
        {
            // A null sender address is shown as an empty string, and a missing name falls back to
            // the address. Example: from "bad" and no name give "bad <bad>".
            String fromEmail = (String) StringUtilities.coalesce(parameters.getFrom(), "");
            String fromName = (String) StringUtilities.coalesce(parameters.getName(), fromEmail);
            String sender = fromName + " <" + fromEmail + ">";
            String cause = messages.getMessage("Notification.brokenSenderAddress", eventLocale, sender);
            txEventNotificationSendFailed(eventAction, context, cause);
        }
        if (!validateEmail(parameters.getFeedbackAddress()))
        {
            // The feedback address goes into the message as it is, null included.
            String cause = messages.getMessage("Notification.brokenFeedbackAddress", eventLocale,
                    parameters.getFeedbackAddress());
            txEventNotificationSendFailed(eventAction, context, cause);
        }
    }
    
    /**
     * Код поля.
     */
    private enum MessageField
    {
        /**
         * Used for rendering errors in the subject.
         */
        SUBJ("subj"),
        /**
         * Used for rendering errors in the body.
         */
        BODY("body");

        /** Код поля. */

        private String code;

        /**
         * Конструктор.
         *
         * @param s - код поля.
         */
        private MessageField(String s)
        {
            // The code becomes a message key, for example "notification.subj".
            this.code = "notification." + s;
        }

        /**
         * The code is used as a message key, so its text names the field in the syntax error
         * cause.
         */
        public String getCode()
        {
            return this.code;
        }
    }

    /**
     * Filters address map entries by whether the key is a valid address, matching the wanted
     * validity.
     */
    private static class EmailPredicate implements Predicate<Map.Entry<String, String>>
    {
        /**
         * True selects valid addresses, false selects invalid ones.
         */
        private final boolean isValid;

        public EmailPredicate(boolean isValid)
        {
            this.isValid = isValid;
        }

        @Override
        public boolean apply(Map.Entry<String, String> input)
        {
            // True when the key's validity matches isValid, so one class serves as both the valid
            // and the invalid filter.
            return ObjectUtils.equals(MimeMailWrapper.isValidAddress(input.getKey()), isValid);
        }
    }

    /**
     * Groups the outcome of sending separate messages so the caller can record one summary event.
     */
    private static class SendSeparateMessagesResult
    {
        /**
         * Addresses that were sent, or at least not marked as failed.
         */
        private final Map<String, String> successEmails;
        /**
         * Addresses whose send failed, with their titles.
         */
        private final Map<String, String> failedEmails;
        /**
         * The cause of the last failure, or an empty string when nothing failed.
         */
        private String failedCause = "";

        public SendSeparateMessagesResult(Map<String, String> successEmails, Map<String, String> failedEmails,
                String failedCause)
        {
            this.successEmails = successEmails;
            this.failedEmails = failedEmails;
            this.failedCause = failedCause;
        }

        public String getFailedCause()
        {
            return failedCause;
        }

        public Map<String, String> getFailedEmails()
        {
            return failedEmails;
        }

        public Map<String, String> getSuccessEmails()
        {
            return successEmails;
        }
    }

    /**
     * Turns a JavaMail address into the plain string used as a map key.
     */
    private static final Function<Address, String> ADDRESS_TO_STRING_FUNCTION = new Function<Address, String>()
    {
        // The annotation silences the static analysis warning about the nullable parameter, which
        // the check below rejects.
        @SuppressFBWarnings(value = "NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        @Override
        public String apply(Address input)
        {
            // Null addresses are rejected outright rather than mapped to a string.
            Preconditions.checkNotNull(input);
            if (input instanceof InternetAddress)
            {
                // Only the bare address is kept, without the personal name. Example: "Ann <a@x>"
                // gives "a@x".
                return ((InternetAddress)input).getAddress();
            }
            // Other address types fall back to their string form.
            return input.toString();
        }
    };

    /**
     * Shared stateless instance, used to keep only valid addresses before sending.
     */
    private static final Predicate<Map.Entry<String, String>> VALID_EMAIL_PREDICATE = new EmailPredicate(true);

    /**
     * Shared stateless instance, used to report invalid addresses from email2Title.
     */
    private static final Predicate<Map.Entry<String, String>> INVALID_EMAIL_PREDICATE = new EmailPredicate(false);

    private static final Logger LOG = LoggerFactory.getLogger(EventActionProcessorNotificationImpl.class);

    /**
     * Joined with the queue id in retry events and awaited events.
     */
    private static final String ID_MESSAGE_PREFIX = " - id";

    /**
     * Supplies the configured recipients, the address map and employees without emails.
     */
    @Inject
    EventActionService eventActionService;
    @Inject
    MessageFacade messages;
    @Inject
    EventService eventService;
    @Inject
    MailSettings mailSettings;
    @Inject
    ScriptService scriptService;
    /**
     * Used only for the attachment unwrap transformer; scriptDtOHelper below is an injection of
     * the same type used for employee objects.
     */
    @Inject
    ScriptDtOHelper scriptWrapper;
    /**
     * Gives the file content for attachment data sources.
     */
    @Inject
    private FileContentStorage fileStorage;
    /** Обработчик скриптовых объектов. */
    @Inject
    ScriptDtOHelper scriptDtOHelper;
    @Inject
    I18nUtil i18nUtil;
    /**
     * Makes the first send attempt; a failed attempt is handed to transactionalMailSevice.
     */
    @Inject
    SimpleSendMailServiceImpl simpleSendMailService;
    /**
     * Queues a failed message for a retry and returns the id used in retry events.
     */
    @Inject
    private TransactionalMailSeviceImpl transactionalMailSevice;
    /**
     * Supplies the inbound mailbox addresses and reads failed addresses and messages from send
     * exceptions.
     */
    @Inject
    IMailProcessHelper mailProcessHelper;
}
