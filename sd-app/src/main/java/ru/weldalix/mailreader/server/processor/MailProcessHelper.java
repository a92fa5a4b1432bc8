/*
 * Handles inbound mail: queued messages are decoded, stored as Mail records with a rebuilt .eml
 * copy, the raw queue data and their attachments, then run through the mail filters and a rule's
 * processor, and the Mail state plus a mail event record show the outcome. processMessages drives
 * this per queue id through createMailForLog and the two processMessage overloads; success deletes
 * the queue item, failure flags it broken. processBrokenMessages and reprocessMessage rerun stored
 * Mail records. The remaining methods look up calls and employees, check addresses and
 * attachments, and build reply and rejection text.
 */
package ru.weldalix.mailreader.server.processor;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.google.common.io.LineReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.codec.binary.Base64InputStream;
import org.apache.commons.validator.EmailValidator;
import org.apache.tika.Tika;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.bo.servicecall.ServiceCallDao;
import ru.weldalix.core.server.eventaction.EventActionConfig;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.mail.IMimeMailWrapper;
import ru.weldalix.core.server.mail.Mail;
import ru.weldalix.core.server.mail.MailDao;
import ru.weldalix.core.server.mail.impl.TransactionalMailSeviceImpl;
import ru.weldalix.core.server.metastorage.InitMetaValueEvent;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.mailreader.server.MailLogService;
import ru.weldalix.mailreader.server.MailProcessingInfoService;
import ru.weldalix.mailreader.server.filters.MailFilterService;
import ru.weldalix.mailreader.server.queue.IInboundMailAddress;
import ru.weldalix.mailreader.server.queue.IInboundMailAttachment;
import ru.weldalix.mailreader.server.queue.IInboundMailMessage;
import ru.weldalix.mailreader.server.queue.InboundMailDao;
import ru.weldalix.mailreader.server.queue.InboundMailQueueItem;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.server.spi.mail.MailSettings;
import ru.weldalix.metainfo.shared.elements.mail.ISendMailParameters;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Инструменты обработки входящей почты
 */
@Component
@Singleton
public class MailProcessHelper implements IMailProcessHelper
{

    /**
     * User name and credential string handed to authorizeRunner.runAsSuperUser by processMessages,
     * reprocessMessages and reprocessMessage, so queue processing and reprocessing run under this
     * one super-user identity.
     */
    public static final String MAIL_RECEIVER_SUPERUSER = "mail-receiver";
    public static final String MAIL_RECEIVER_CREDENTIALS = "receive mail";

    /**
     * Format for the file that keeps the raw queue data of a stored Mail; createMailForLog fills
     * in the Mail id, so id 42 gives "MessageData42.dat".
     */
    private static final String MESSAGE_DATA_FILE = "MessageData%d.dat";
    /**
     * Property keys whose recipient lists truncateMailRecipientsLength cuts to 4000 characters
     * before a Mail is created.
     */
    private static final String[] MAIL_RECIPIENTS_PROPERTIES =
        {"to", "cc"};

    protected static final Logger logger = LoggerFactory
        .getLogger(MailProcessHelper.class);

    /** Недопустимые символы в имени файла */
    static final char[] altIncorrectSymbols = new char[] {'"', '*', '/', ':',
        '<', '>', '?', '\\', '|'};

    @Inject
    HtmlHelper htmlHelper;

    @Inject
    MessageFacade messages;

    @Inject
    ServiceCallDao callDao;

    @Inject
    EmployeeDao<Employee> employeeDao;

    @Inject
    ApplicationEventPublisher eventPublisher;

    @Inject
    CommonUtils commonUtils;

    @Inject
    MailSettings mailSettings;

    /**
     * Used by notifyMailReceived to load the object for the event by UUID; reprocessMessage loads
     * Mail records through prefixObjectLoader, which has the same type.
     */
    @Inject
    IPrefixObjectLoaderService loader;

    @Inject
    ScriptDtOHelper wrapper;

    @Inject
    Formatters formatters;

    @Inject
    MetaStorageService metaStorage;

    @Inject
    @Named("sessionFactory")
    SessionFactory sessionFactory;

    @Inject
    MailLogService mailLogService;

    @Inject
    MailProcessingInfoService mailProcessingInfoService;

    @Inject
    IPrefixObjectLoaderService prefixObjectLoader;

    @Inject
    TransactionalMailSeviceImpl mailService;

    @Inject
    PlatformTransactionManager txManager;

    @Inject
    MailFilterService mailFilterService;

    /**
     * Inbound queue access: decodes queue items into messages, loads and deletes them and flags
     * them broken. Stored Mail records go through mailDao instead.
     */
    @Inject
    InboundMailDao dao;

    @Inject
    MailProcessorsFactory processorsFactory;

    /**
     * Stored Mail records: loaded by id for processing and queried for the ids of broken messages
     * of a task.
     */
    @Inject
    MailDao mailDao;

    @Inject
    private SchedulingService schedulingService;
    @Inject
    protected AuthorizationRunnerService authorizeRunner;

    /**
     * Same as the three-argument overload with an empty attribute code, but with
     * ignoreAttachmentDisposition true, so parts judged inline, such as embedded images, are
     * stored as files too.
     */
    public Set<DtObject> attachAllMessageAttachments(
        IUUIDIdentifiable subject,
        IInboundMailMessage message)
    {
        return attachMessageAttachments(subject, message, "", true);
    }

    /**
     * Attaches the whole message as one message/rfc822 file to subject and returns it wrapped, or
     * null when attachFile gives null. When the message has no original bytes they are rebuilt
     * first and stored back on the message, so later callers such as getContentLocationSet reuse
     * them.
     */
    @Override
    public DtObject attachMessage(IUUIDIdentifiable subject, IInboundMailMessage message)
    {
        // восстанавливаем исходное сообщение, если его нет
        if (message.getOriginalMessage() == null)
        {
            message.setOriginalMessage(obtainOriginalMessageData(message));
        }
        String description = getDescription(message);
        String currentDate = formatters.formatDateTime(
            new Date(System.currentTimeMillis()),
            null, "dd.MM.yyyy HH:mm:ss");
        // The timestamp contains colons, which correctFileName turns into underscores, so the time
        // part HH:mm:ss ends up as HH_mm_ss in the file name.
        String fileName = correctFileName("Message (" + currentDate + ").eml");

        File file =
            commonUtils.attachFile(subject, fileName, "message/rfc822", description,
                message.getOriginalMessage());
        return file == null ? null : (DtObject) wrapper.wrap(file);
    }

    /**
     * Attaches only attachments not judged inline, with an empty attribute code for the relation;
     * the private overload holds the inline rule.
     */
    public Set<DtObject> attachMessageAttachments(IUUIDIdentifiable subject,
            IInboundMailMessage message)
    {
        return attachMessageAttachments(subject, message, "");
    }

    public Set<DtObject> attachMessageAttachments(IUUIDIdentifiable subject,
            IInboundMailMessage message, String attr)
    {
        return attachMessageAttachments(subject, message, attr, false);
    }

    /**
     * Replaces each character found in altIncorrectSymbols with '_' and keeps the length, e.g.
     * "a/b:c?.txt" becomes "a_b_c_.txt"; null becomes the empty string.
     */
    public String correctFileName(String name)
    {
        if (name == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder(name);
        for (int i = 0; i < sb.length(); i++)
        {
            // Arrays.binarySearch needs altIncorrectSymbols sorted in ascending char order, as it
            // is now; a symbol added out of order may stop being found.
            if (0 <= Arrays.binarySearch(altIncorrectSymbols, sb.charAt(i)))
            {
                sb.setCharAt(i, '_');
            }
        }
        return sb.toString();
    }

    /**
     * Returns null, not an empty collection, for a null or blank address; otherwise the DAO result
     * for the address and type, wrapped as DtObjects.
     */
    public Collection<DtObject> findEmployeesByEmail(String email, String type)
    {
        return StringUtilities.isEmptyTrim(email)
            ? null
            : (Collection<DtObject>) wrapper.wrap(employeeDao.findEmployeesByEmail(email, type));
    }

    /**
     * Builds the auto-reply text: two localized header lines, a blank line, a third line, then the
     * reason from rejectMessage after a space. When rejectMessage gives null, meaning the result
     * is neither rejected nor an error, the whole reply is null.
     */
    public String formRespondBody(IMailProcessingResult processingResult)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(messages.getMessage("RejectReason.key1")).append('\n');
        sb.append(messages.getMessage("RejectReason.key2")).append('\n');
        sb.append('\n');
        sb.append(messages.getMessage("RejectReason.key3"));
        String body = rejectMessage(processingResult);
        return null == body ? null : sb.append(" ").append(body).toString();
    }

    /**
     * Joins the message of the exception and of each cause in the chain, outermost first, with no
     * separator; a null message shows up as the text "null". getFailedEmailsFromException searches
     * this text.
     */
    @Override
    public String getAllExceptionMessages(Exception e)
    {
        StringBuilder errors = new StringBuilder(String.valueOf(e.getMessage()));

        for (Throwable cause = e.getCause(); null != cause; cause = cause.getCause())
        {
            errors.append(cause.getMessage());
        }

        return errors.toString();
    }

    @Override
    public DtObject getCallByNumber(long value)
    {
        ServiceCall scall = callDao.getByNumber(value);
        return scall == null ? null : (DtObject) wrapper.wrap(scall);
    }

    /**
     * Extracts each address-like substring from the joined messages of the exception chain,
     * case-insensitively, into a set, so an address named in several causes appears once. The
     * pattern requires a final label of two to four letters after a dot.
     */
    @Override
    public Set<String> getFailedEmailsFromException(Exception e)
    {
        Pattern p =
            Pattern.compile("\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}\\b",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(getAllExceptionMessages(e));
        Set<String> emails = Sets.newHashSet();
        while (matcher.find())
        {
            emails.add(matcher.group());
        }
        return emails;
    }

    public String getFeedbackAddress()
    {
        return mailSettings.getSendMailParameters().getFeedbackAddress();
    }

    /**
     * Collects the user name of each configured inbound mail server connection, deduplicated into
     * a set.
     */
    @Override
    public Set<String> getInboundMailAddresses()
    {
        Collection<InboundMailServerConfig> allServers =
            metaStorage.get("inboundMailServerConfig");
        Collection<String> result =
            CollectionUtils.transform(allServers, new Function<InboundMailServerConfig, String>()
            {
                @Override
                public String apply(InboundMailServerConfig input)
                {
                    return input.getUsername();
                }
            });
        return Sets.newHashSet(result);
    }

    public Date getLastExecuted(ReceiveMailTask taskInfo)
    {
        return taskInfo.getLastExecutionDate();
    }

    /**
     * Returns null and logs a warning when the task has no processing rule or the rule is
     * disabled; otherwise the factory builds a processor for the rule.
     */
    public IMailProcessor getMailProcessor(ReceiveMailTask taskInfo)
    {
        MailProcessorRule mailProcessorRule = taskInfo.getMailProcessorRule();
        if (mailProcessorRule == null)
        {
            logger.warn(messages.getMessage("MailReaderSchedulerTaskBase.hasNoProcessor",
                taskInfo.getTitle_2()));
            return null;
        }
        if (!mailProcessorRule.isEnabled())
        {
            logger.warn(messages.getMessage(
                "MailReaderSchedulerTaskBase.mailProcessorDisabled",
                taskInfo.getTitle_2()));
            return null;
        }

        return processorsFactory.createMailProcessor(mailProcessorRule);
    }

    /**
     * Unlike getMailProcessor, the rule's enabled flag is not checked here; the rule found for the
     * code goes straight to the factory.
     */
    public IMailProcessor getMailProcessorByRuleCode(String ruleCode)
    {
        MailProcessorRule mailProcessorRule = mailProcessingInfoService
            .getMailProcessorRule(ruleCode);

        return processorsFactory.createMailProcessor(mailProcessorRule);
    }

    /**
     * Maps each listed MessageState to its localized title; a constant not listed falls out of the
     * switch to the exception below, and a null state fails at the switch with a
     * NullPointerException.
     */
    public String getMessageStateTitle(MessageState state)
    {
        switch (state)
        {
            case ERROR:
            {
                return messages.getMessage("MessageState.error");
            }
            case REJECT:
            {
                return messages.getMessage("MessageState.reject");
            }
            case NEW_BO:
            {
                return messages.getMessage("MessageState.new_bo");
            }
            case ATTACH:
            {
                return messages.getMessage("MessageState.attach");
            }
            case OUTGOING:
            {
                return messages.getMessage("MessageState.outgoing");
            }
        }
        throw new FxException("Developer: must process MessageState." + state + "!");
    }

    public String getNumberWithPrefix(String str, String prefix)
    {
        return getNumberWithPrefix(str, prefix, true);
    }

    /**
     * Same mapping for RejectReason, used by rejectMessage when a rejection has no message of its
     * own; an unlisted reason reaches the default branch and throws.
     */
    public String getRejectReasonTitle(RejectReason reason)
    {
        switch (reason)
        {
            case OTHER:
            {
                return messages.getMessage("RejectReason.other");
            }
            case BAD_ATTACHMENTS:
            {
                return messages.getMessage("RejectReason.impossibleAttachment");
            }
            case INVALID_EMAIL:
            {
                return messages.getMessage("RejectReason.invalidEmail");
            }
            case BIG_ATTACHMENT:
            {
                return messages.getMessage("RejectReason.bigAttachment");
            }
            case BAD_FORMAT:
            {
                return messages.getMessage("RejectReason.badFormat");
            }
            case CLIENT_NOT_FOUND:
            {
                return messages.getMessage("RejectReason.clientNotFound");
            }
            case CONTACT_NOT_FOUND:
            {
                return messages.getMessage("RejectReason.contactNotFound");
            }
            default:
            {
                throw new FxException("Developer: must process RejectReason." + reason
                    + "!");
            }
        }
    }

    /**
     * Wraps the configured send parameters in a new SendMailParameters object on every call.
     */
    public ISendMailParameters getSendMailParameters()
    {
        return new SendMailParameters(mailSettings.getSendMailParameters());
    }

    /**
     * Checks attachments in order and returns the localized message for the first bad one, or null
     * when none is bad. The extension is the text after the last dot, lowercased, so entries in
     * both lists are compared as lowercase strings.
     */
    @Override
    public String hasBadAttachment(IInboundMailMessage message,
            Collection<String> acceptableExtensions,
            Collection<String> exceptableExtensions)
    {
        for (IInboundMailAttachment attachment: message.getAttachments())
        {
            String fileName = attachment.getFilename();
            String filenameExtension = "";
            // Example: "report.PDF" gives "pdf"; "archive." and "README" give the empty extension.
            int lastPointPosition = fileName.lastIndexOf('.');
            if (lastPointPosition != -1 && lastPointPosition < fileName.length() - 1)
            {
                filenameExtension = fileName.substring(lastPointPosition + 1).toLowerCase();
            }

            // Bad when the extension is in the exclusion list, or when an allow list is given and
            // lacks it. With acceptable {"doc"}, "report.pdf" is bad; with an empty allow list
            // only the exclusion list applies, and a file without extension is bad under a
            // non-empty allow list unless that list contains "".
            boolean isAttachmentBad = exceptableExtensions.contains(filenameExtension);
            isAttachmentBad |= !acceptableExtensions.isEmpty() && !acceptableExtensions.contains(filenameExtension);
            if (isAttachmentBad)
            {
                return messages.getMessage("RejectReason.impossibleAttachment.message",
                    attachment.getFilename());
            }
        }
        return null;
    }

    /**
     * Inverted result: null means the address is valid, otherwise the formatted rejection message.
     * A null or empty address is invalid without calling the validator; otherwise
     * commons-validator's EmailValidator decides.
     */
    @Override
    public String isInvalidEmail(String email)
    {
        boolean isEmailInvalid = StringUtilities.isEmpty(email);
        if (!isEmailInvalid)
        {
            EmailValidator emailValidator = EmailValidator.getInstance();
            isEmailInvalid = !emailValidator.isValid(email);
        }
        return isEmailInvalid
            ? String.format(messages.getMessage("RejectReason.invalidEmail.message"),
                email)
            : null;
    }

    /**
     * Exact, case-sensitive comparison with the configured sender address, so a differently cased
     * spelling of the same address is not recognized.
     */
    public boolean isSystemEmailAddress(String email)
    {
        String from = mailSettings.getSendMailParameters().getFrom();
        return from.equals(email);
    }

    public boolean isValidEmail(String email)
    {
        return isInvalidEmail(email) == null;
    }

    public void notifyMailReceived(IUUIDIdentifiable obj)
    {
        notifyMailReceived(obj, null);
    }

    /**
     * Does nothing for a null object. Otherwise loads the object by UUID and publishes an
     * ObjectReceiveMailMessage event, where the message may be null. An FxException from loading
     * or publishing is logged and not rethrown, while other exceptions propagate.
     */
    public void notifyMailReceived(@Nullable IUUIDIdentifiable obj,
            @Nullable IInboundMailMessage message)
    {
        if (null != obj)
        {
            String uuid = obj.getUUID();
            String stringMessage = message == null
                    ? null : message.toString();
            if (logger.isDebugEnabled())
            {
                logger.debug("Notify object[" + uuid + "] about received mail["
                    + stringMessage + "]");
            }
            try
            {
                ObjectReceiveMailMessage event = new ObjectReceiveMailMessage(
                    loader.get(uuid), message);
                eventPublisher.publishEvent(event);
            }
            catch (FxException e)
            {
                logger.error("Error with notify object[" + uuid
                    + "] about received mail[" + stringMessage + "]");
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Used when a message has no original bytes: builds an RFC 822 message from the parsed fields,
     * with the sender, each entry of getRecipients as TO, the subject, the plain body as first
     * part and each attachment as a further part with its file name. Other headers and the HTML
     * body are not included. Returns null, after logging, when building or writing fails;
     * JavaMailSenderImpl serves only as a factory for an empty MimeMessage.
     */
    public byte[] obtainOriginalMessageData(IInboundMailMessage message)
    {
        byte[] originalMessageData = null;
        JavaMailSenderImpl javaMailSender = new JavaMailSenderImpl();
        MimeMessage mimeMessage = javaMailSender.createMimeMessage();
        MimeBodyPart messageBodyPart;
        try
        {
            mimeMessage.setFrom(message.getFrom().getAddress());
            if (message.getRecipients().length > 0)
            {
                for (IInboundMailAddress address: message.getRecipients())
                {
                    mimeMessage.addRecipient(Message.RecipientType.TO,
                            new InternetAddress(address.getAddress()));
                }
            }
            mimeMessage.setSubject(message.getSubject());
            messageBodyPart = new MimeBodyPart();
            messageBodyPart.setText(message.getBody());
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);
            if (message.getAttachments() != null
                    && !message.getAttachments().isEmpty())
            {
                for (IInboundMailAttachment attachment: message.getAttachments())
                {
                    messageBodyPart = new MimeBodyPart();
                    DataSource source =
                        new ByteArrayDataSource(attachment.getData(),
                            attachment.getContentType());
                    messageBodyPart.setDataHandler(new DataHandler(source));
                    messageBodyPart.setFileName(attachment.getFilename());
                    multipart.addBodyPart(messageBodyPart);
                }
            }
            // The serialized bytes become the result; a MessagingException or IOException anywhere
            // above leaves it null.
            mimeMessage.setContent(multipart);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            mimeMessage.writeTo(os);
            os.close();
            originalMessageData = os.toByteArray();
        }
        catch (MessagingException | IOException e)
        {
            logger.error(e.toString(), e);
        }
        return originalMessageData;
    }

    /**
     * Reruns the Mail records flagged broken for one scheduler task with that task's processor.
     * The InitMetaValueEvent for the task is published before the broken ids are listed and the
     * processor is built from the task's rule; getMailProcessor gives null for a missing or
     * disabled rule, and that value is passed on to reprocessMessages.
     */
    public void processBrokenMessages(final String taskId)
    {
        ReceiveMailTask taskInfo = (ReceiveMailTask)schedulingService.getSchedulerTask(taskId);

        eventPublisher.publishEvent(new InitMetaValueEvent(taskInfo));

        List<Long> mails = mailDao.listBrokenMessageIDs(taskId);
        reprocessMessages(getMailProcessor(taskInfo), mails);
    }

    /**
     * Decodes the stored message, preferring the attached data file over inline message data, runs
     * the filters and then the processor on one shared result, and sets the Mail state from that
     * result. Returns the error text, the error flag and the UUID lists; exceptions from decoding,
     * filtering or processing propagate.
     */
    public MailProcessInfo processMessage(final Mail mail, IMailProcessor processor)
        throws Exception
    {
        boolean hasErrors = true;
        String errorMsg = "";
        IInboundMailMessage message =
            mail.getMessageDataFile() != null
                ? dao.decode(mail.getMessageDataFile())
                : dao.decode(mail.getMessageData());
        // The filters may already reject or flag the message; a null result means they produced
        // none, so a fresh result is used. The processor runs afterwards in every case and
        // receives the same result object, so it sees and extends what the filters set.
        IMailProcessingResult processingResult = mailFilterService.filter(message);

        if (processingResult == null)
        {
            processingResult = new MailProcessingResult();
        }

        processor.process(message, processingResult);

        // A rejection wins over an error flag. Rejected: the reject message, or the reason's enum
        // name when that message is blank. Error: the error message, or "" when blank. Otherwise
        // the state is "processed" and hasErrors is false; both issue cases set
        // "processedWithIssues".
        if (processingResult.isRejected())
        {
            hasErrors = true;
            mail.setMailState("processedWithIssues");
            errorMsg = StringUtilities.isEmptyTrim(processingResult.getRejectMessage())
                ? processingResult.getRejectReason().toString()
                : processingResult.getRejectMessage();
        }
        else
            if (processingResult.isError())
            {
                hasErrors = true;
                mail.setMailState("processedWithIssues");
                errorMsg =
                    StringUtilities.isEmptyTrim(processingResult.getErrorMessage())
                        ? ""
                        : processingResult.getErrorMessage();
            }
            else
            {
                mail.setMailState("processed");
                hasErrors = false;
            }

        // The created, commented and edited object UUIDs are appended to the Mail only when
        // non-empty, and the same lists also go into the returned MailProcessInfo.
        if (!processingResult.getCreatedObjectUuids().isEmpty())
        {
            mail.addToCreatedObjects(processingResult.getCreatedObjectUuids());
        }
        if (!processingResult.getAddedCommentUuids().isEmpty())
        {
            mail.addToAddedComments(processingResult.getAddedCommentUuids());
        }
        if (!processingResult.getEditedObjectUuids().isEmpty())
        {
            mail.addToEditedObjects(processingResult.getEditedObjectUuids());
        }
        return new MailProcessInfo(errorMsg, hasErrors,
                processingResult.getCreatedObjectUuids(),
                processingResult.getAddedCommentUuids(),
                processingResult.getEditedObjectUuids());
    }

    /**
     * For each queue id, in order: runs as the mail-receiver super user inside a template with
     * PROPAGATION_REQUIRED, which joins a caller's transaction if there is one, creates the Mail
     * record, processes it and removes the queue item. Each id gets its own runAsSuperUser call
     * and template execution. An Exception for one id is flagged on that queue item and the loop
     * goes on; other throwables are flagged and rethrown.
     */
    public void processMessages(ReceiveMailTask taskInfo, IMailProcessor processor,
            final List<Long> ids)
    {
        TransactionTemplate newTxTemplate = new TransactionTemplate(txManager);
        newTxTemplate.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);

        for (final Long id: ids)
        {
            // Switched on again for each id because the finally block below switches it off after
            // every message.
            EventActionConfig.PROCESS_ASYNC_EVENT_ACTIONS_AS_SYNC.set(true);
            authorizeRunner.runAsSuperUser(MAIL_RECEIVER_SUPERUSER,
                MAIL_RECEIVER_CREDENTIALS, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        newTxTemplate.execute(new TransactionCallback<Void>()
                        {
                            @Override
                            public Void doInTransaction(TransactionStatus status)
                            {
                                // сохранить информацию о входящем письме
                                final Mail mail =
                                    mailDao.load(createMailForLog(dao.load(id)).getId());

                                // The Mail was created just above by createMailForLog in its own
                                // transaction and reloaded by id inside this one; an exception
                                // from that creation step happens before this try, so it is not
                                // flagged broken here.
                                try
                                {
                                    logger.debug(messages.getMessage(
                                        "MailReaderSchedulerTaskBase.logDebug",
                                        mail.getId()));

                                    // Writes the success, issues or failure event record for the
                                    // Mail, and throws after setting the state to errorInScript
                                    // when processing fails.
                                    processMessage(processor, mail);

                                    List<Long> idsToRemove = new ArrayList<>(1);

                                    idsToRemove.add(id);

                                    // The queue item is deleted only after processing returned
                                    // normally; on failure it stays in the queue with the broken
                                    // flag.
                                    dao.deleteByIds(idsToRemove);
                                }
                                catch (final Exception e)
                                {
                                    // The exception is not rethrown, so doInTransaction returns
                                    // normally and the template proceeds to commit the Mail record
                                    // and its failure event for this id.
                                    markAsBroken(id, e);

                                    logger.error(
                                        messages.getMessage(
                                            "MailReaderSchedulerTaskBase.ErrorFailed",
                                            mail.getId(), e.getMessage()), e);
                                }
                                catch (final Throwable e)
                                {
                                    // Errors and other non-Exception throwables are flagged and
                                    // logged the same way but rethrown, so the template rolls back
                                    // its transaction and the exception leaves the loop.
                                    markAsBroken(id, e);

                                    logger.error(
                                        messages.getMessage(
                                            "MailReaderSchedulerTaskBase.ErrorFailed",
                                            mail.getId(), e.getMessage()), e);

                                    throw e;
                                }
                                finally
                                {
                                    EventActionConfig.PROCESS_ASYNC_EVENT_ACTIONS_AS_SYNC.set(false);
                                }
                                return null;
                            }

                            // Sets the broken flag through TransactionRunner with
                            // TransactionType.NEW, apart from the template's transaction, so the
                            // flag is written even when that transaction is rolled back.
                            private void markAsBroken(final Long id, final Throwable e)
                            {
                                TransactionRunner.run(TransactionRunner.TransactionType.NEW,
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            dao.setBroken(id, e);
                                        }
                                    });
                            }
                        });
                    }
                });
        }
    }

    /**
     * Copies each attachment's bytes and content type onto the outgoing mail under its original
     * file name; an FxException for one attachment is logged and the rest are still attached.
     */
    public void reattachFiles(IInboundMailMessage input, IMimeMailWrapper output)
    {
        List<? extends IInboundMailAttachment> attachments = input.getAttachments();
        for (IInboundMailAttachment attachment: attachments)
        {
            DataSource src =
                new ByteArrayDataSource(attachment.getData(),
                    attachment.getContentType());
            String fileName = attachment.getFilename();
            try
            {
                output.attachFile(src, fileName);
            }
            catch (FxException e)
            {
                logger.error(output.toString() + ": attachment "
                    + attachment.toString() + " is failed.", e);
            }
        }
    }

    /**
     * Text for a rejection or error: for a rejection its own message, or the localized reason
     * title when that message is empty; for an error the error message, which may itself be null;
     * otherwise null. A rejection is checked first.
     */
    public String rejectMessage(IMailProcessingResult processingResult)
    {
        if (processingResult.isRejected())
        {
            String rejectMessage = processingResult.getRejectMessage();
            RejectReason rejectReason = processingResult.getRejectReason();

            return StringUtilities.isEmpty(rejectMessage)
                ? getRejectReasonTitle(rejectReason)
                : rejectMessage;
        }
        else
            if (processingResult.isError())
            {
                return processingResult.getErrorMessage();
            }

        return null;
    }

    /**
     * Rewrites each reference in the HTML body that the HtmlHelper callback receives: a "cid:"
     * reference to a known attachment becomes its download URL when it is stored as a file, or an
     * inline data URI when it is not and its disposition is not exactly "attachment". Other
     * references come back unchanged, and an empty HTML body leaves the message untouched. In
     * createMailForLog this runs before attachMessageAttachments stores files and sets their
     * UUIDs.
     */
    public void replaceReferencesToAttachments(@Nonnull IInboundMailMessage message)
    {
        String html = message.getHtmlBody();
        if (StringUtilities.isEmpty(html))
        {
            return;
        }
        html = htmlHelper.replaceReferences(html, new Function<String, String>()
        {
            @Override
            public String apply(String input)
            {
                // Only a value starting with lowercase "cid:" after trimming is handled; the rest,
                // trimmed, must equal an attachment's content id exactly, e.g. "cid: img1 " looks
                // up "img1".
                String value = input.trim();
                if (value.startsWith("cid:"))
                {
                    String contentId = value.substring(4).trim();
                    IInboundMailAttachment attachment = findAttachment(contentId);
                    if (attachment != null)
                    {
                        // attachMessageAttachments sets this UUID when it stores the attachment as
                        // a file.
                        String fileUUID = attachment.getFileUUID();
                        if (fileUUID != null)
                        {
                            return formatters.downloadUrl(fileUUID);
                        }
                        else
                        {
                            // Inline-вложение отображается в теле письма - заменяем на base64
                            if (!"attachment".equals(attachment.getDisposition()))
                            {
                                // The disposition test here is case-sensitive, unlike
                                // isInlineAttachment. Base64InputStream with doEncode true encodes
                                // the attachment bytes into lines; readLine drops the line breaks,
                                // so the lines join into one unbroken base64 string.
                                StringBuilder sb = new StringBuilder();
                                try (Base64InputStream b64input =
                                        new Base64InputStream(new ByteArrayInputStream(attachment.getData()), true);
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(b64input,
                                                "UTF-8")))
                                {
                                    while (reader.ready())
                                    {
                                        sb.append(reader.readLine());
                                    }
                                }
                                catch (IOException e)
                                {
                                    logger.info("Error base64 encode inline");
                                    return input;
                                }
                                // Only the base type before the first ';' is kept, so "image/png;
                                // name=logo.png" gives "data:image/png;base64," followed by the
                                // encoded bytes. If encoding fails, the reference stays as it was.
                                String[] contentTypes = attachment.getContentType().split(";");
                                return "data:"+contentTypes[0]+";base64,"+sb.toString();
                            }
                        }
                    }
                }
                return input;
            }


            // Linear search over the message's attachments; the first one whose content id equals
            // the given id wins, and null means the reference is kept unchanged.
            IInboundMailAttachment findAttachment(String contentId)
            {
                for (IInboundMailAttachment attachment: message.getAttachments())
                {
                    if (contentId.equals(attachment.getContentId()))
                    {
                        return attachment;
                    }
                }
                return null;
            }

        });
        message.setHtmlBody(html);
    }

    /**
     * Reprocesses one stored Mail, found by UUID, with the processor of the rule given by code, as
     * the mail-receiver super user. Process date, rule code and state are updated in the current
     * Hibernate session and a reprocess event record with status success, processedWithIssues or
     * failure is created. Exceptions while saving or logging are wrapped in FxException.
     */
    public void reprocessMessage(final String mailUuid, final String ruleCode)
    {
        authorizeRunner.runAsSuperUser(MAIL_RECEIVER_SUPERUSER,
            MAIL_RECEIVER_CREDENTIALS, new Runnable()
            {
                @Override
                public void run()
                {
                    Mail mail = prefixObjectLoader.get(mailUuid);

                    Exception caughtException = null;
                    MailProcessInfo result = null;
                    try
                    {
                        // Finding the rule and building the processor are inside the try, so an
                        // exception there ends in the failure branch like a processing error.
                        IMailProcessor mailProcessor = getMailProcessorByRuleCode(ruleCode);
                        result = processMessage(mail, mailProcessor);
                    }
                    catch (Exception e)
                    {
                        // result stays null on this path; the branches below test caughtException
                        // first, so result is read only when processing returned.
                        mail.setMailState("errorInScript");
                        caughtException = e;
                    }

                    try
                    {
                        mail.setProcessDate(new Date());
                        mail.setProcessingRule(ruleCode);
                        getSession().update(mail);

                        if(caughtException == null)
                        {
                            if(!result.hasErrors())
                            {
                                String description = mailLogService.buildMailDescriptionMessage(mail,
                                    "ReprocessMailEvent.success");
                                mailLogService.createReprocessEventRecord(mail, result, description,
                                    "success");
                            }
                            else
                            {
                                String description = mailLogService.buildMailDescriptionMessage(mail,
                                    "ReprocessMailEvent.issues") + "<br>" + result.getErrorMsg();
                                mailLogService.createReprocessEventRecord(mail, result, description,
                                    "processedWithIssues");
                            }
                        }
                        else
                        {
                            String description = mailLogService.buildMailDescriptionMessage(mail,
                                "ReprocessMailEvent.failure") + "<br>" + mailLogService.createHtmlStacktrace(caughtException);
                            mailLogService.createReprocessEventRecord(mail, null, description,
                                "failure");
                        }
                    }
                    catch (Exception e)
                    {
                        throw new FxException(e);
                    }
                }
            });
    }

    /**
     * Builds a quoted reply: the message date's toString(), the localized "you.wrote" text, then
     * each body line prefixed with "> ". A body "Hi\nThanks" gives the lines "> Hi" and ">
     * Thanks". Returns "" if reading the lines fails.
     */
    public String respondBody(IInboundMailMessage message)
    {
        StringBuilder sb = new StringBuilder(message.getDate().toString())
            .append(' ').append(messages.getMessage("you.wrote")).append('\n');
        LineReader lr = new LineReader(new StringReader(message.getBody()));
        String line = null;
        try
        {
            while ((line = lr.readLine()) != null)
            {
                sb.append("> ").append(line).append('\n');
            }
        }
        catch (IOException e)
        {
            return "";
        }
        return sb.toString();
    }

    public void restartMailDispatcherThread()
    {
        mailService.restartDispatcherThread();
    }

    /**
     * @param message сообщение
     * @return объект DT с найденным обращением.
     */
    public Object searchByCallNumber(IInboundMailMessage message)
    {
        // Uses the number picked by getCallNumber from the subject; it is parsed with
        // Integer.valueOf and widened to long for getCallByNumber. A value outside the int range,
        // or a lookup failure, is logged at debug level and gives null.
        String callId = getCallNumber(message);
        if (callId == null)
        {
            return null;
        }
        try
        {
            return getCallByNumber(Integer.valueOf(callId));
        }
        catch (Exception e)
        {
            logger.debug(e.getMessage(), e);
        }

        return null;
    }

    /**
     * @param message сообщение
     * @param prefix префикс
     * @return объект DT с найденным обращением.
     */
    public Object searchByCallNumberWithPrefix(IInboundMailMessage message,
            String prefix)
    {
        // Requires digits directly after the prefix in the same word, since maybeSpaceAfterPrefix
        // is false; e.g. prefix "SC" finds "12" in "Re: SC12 closed" but nothing in "SC 12".
        String callId = getNumberWithPrefix(message.getSubject(), prefix, false);
        return searchSCByNumber(callId);
    }

    /**
     * @return объект Dt с найденным обращением.
     */
    @Override
    public DtObject searchByCallTitle(String subject)
    {
        // Tries the subject's whitespace-separated words in order and stops at the first word for
        // which the DAO finds a call; e.g. "Printer broken again" tries "Printer", then "broken",
        // then "again". A null or empty subject gives null.
        if (StringUtilities.isEmpty(subject))
        {
            return null;
        }
        // Нужно, чтобы поиск выполнялся не по подстроке,
        // а выборочно по словам
        ServiceCall scall = null;
        StringTokenizer st = new StringTokenizer(subject);
        while (st.hasMoreTokens() && null == scall)
        {
            String currentWord = st.nextToken();
            if (!StringUtilities.isEmpty(currentWord))
            {
                scall = callDao.findCallByTitle(currentWord);
            }
        }

        return scall == null ? null : (DtObject) wrapper.wrap(scall);
    }

    @Override
    public DtObject searchEmployeeByEmail(String email)
    {
        // A blank address or a lookup failure gives null from searchEmployeeByEmailSafe before
        // wrapping.
        return (DtObject) wrapper.wrap(this.searchEmployeeByEmailSafe(email));
    }

    /**
     * @return объект DT с найденным сотрудником.
     */
    @Override
    public DtObject searchEmployeeByLastName(String lastName)
    {
        // Any exception from the DAO is logged at debug level and turns into null, as does an
        // empty last name.
        if (StringUtilities.isEmpty(lastName))
        {
            return null;
        }
        DtObject employee = null;
        try
        {
            employee = (DtObject) wrapper.wrap(employeeDao.getByLastName(lastName, false));
        }
        catch (Exception e)
        {
            logger.debug(e.getMessage(), e);
        }

        return employee;
    }

    /**
     * @return список сотрудников с заданным email
     */
    public List<DtObject> searchEmployeesByEmail(String email)
    {
        // An empty address gives an empty list instead of null, unlike findEmployeesByEmail.
        List<Employee> empls =
            StringUtilities.isEmpty(email) ? null : employeeDao.findByEmail(email, false);
        return empls == null
            ? new ArrayList<DtObject>()
            : (List<DtObject>) wrapper.wrap(empls);
    }

    /**
     * Same parsing as searchByCallNumber: the text goes through Integer.valueOf, so non-numeric
     * text such as "12a" or a number beyond the int range is logged at debug level and gives null.
     */
    public Object searchSCByNumber(String id)
    {
        if (id == null)
        {
            return null;
        }
        try
        {
            return getCallByNumber(Integer.valueOf(id));
        }
        catch (Exception e)
        {
            logger.debug(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Добавляет к объекту вложения из письма и
     * возвращает DT объекты с файлами
     * @param subject объект
     * @param message сообщение
     * @param attr код атрибута для связи файлов с объектом
     * @param ignoreAttachmentDisposition если true, тогда все вложения попадут в результат, иначе inline-вложения пропускаются
     * @return множество созданных файлов
     */
    private Set<DtObject> attachMessageAttachments(IUUIDIdentifiable subject,
            IInboundMailMessage message, String attr, boolean ignoreAttachmentDisposition)
    {
        // Relation, description and the content-location names are computed once for the message
        // and reused for each attachment.
        String relation = commonUtils.getRelation(subject, attr);
        String description = getDescription(message);
        Set<DtObject> result = Sets.newHashSet();

        // May rebuild and store the original message bytes first, when the message has none.
        Set<String> attachWithContentLocation = getContentLocationSet(message);

        for (IInboundMailAttachment attach: message.getAttachments())
        {
            // With the flag false, parts judged inline are skipped and left without a file UUID,
            // so replaceReferencesToAttachments has no download URL for them.
            if(!ignoreAttachmentDisposition && isInlineAttachment(attach, attachWithContentLocation))
            {
                logger.debug("attachment {} is ignored: content-disposition is {}", attach.getFilename(), attach.getDisposition());
                continue;
            }
            String mimeType = getMimeType(attach);

            logger.debug("parameters for file creation of " + attach.getFilename() + " attachment :");
            logger.debug("relation : " + relation);
            logger.debug("correctedFilename : " + correctFileName(attach.getFilename()));
            logger.debug("mimeType : " + mimeType);
            logger.debug("description : " + description);

            File file = commonUtils.attachFile(subject, relation,
                    correctFileName(attach.getFilename()), mimeType, description,
                    attach.getData());

            if (file != null)
            {
                logger.debug("file from attachment " + attach.getFilename() + " successufully created");

                // Recording the file UUID on the attachment lets replaceReferencesToAttachments
                // link a "cid:" reference to the stored file; attachments whose file was not
                // created get no UUID and are not in the result.
                attach.setFileUUID(file.getUUID());
                result.add(wrapper.wrap(file));
            }
            else
            {
                logger.debug("file from attachment " + attach.getFilename() + " was not created and attached to subject!");
            }
        }

        return result;
    }

    /**
     * Создаёт запись о входящем письме
     * @param item письмо
     * @return созданное письмо с вложениями
     */
    private Mail createMailForLog(final InboundMailQueueItem item)
    {
        // Письмо создаётся в собственной транзакции
        return TransactionRunner.call(TransactionRunner.TransactionType.NEW, new Callable<Mail>()
        {

            @Override
            public Mail call()
            {
                // Order matters below: references are rewritten before the text property reads the
                // HTML body, the Mail must exist before files are attached to it, and its id is
                // needed for the data file name.
                IInboundMailMessage message = dao.decode(item);
                replaceReferencesToAttachments(message);
                MapProperties properties = MapProperties.builder().build();
                properties.put("subject", message.getSubject());
                properties.put("from", message.getFrom());
                properties.put("to", message.getToAsString());
                properties.put("cc", message.getCcAsString());
                properties.put("headers", message.getHeader());
                properties.put("text", message.getHtmlBody());
                properties.put("date", message.getDate());

                ReceiveMailTask task =
                    (ReceiveMailTask)getReceiveMailTask(item.getTaskId());
                properties.put("schedulerTask", task.getCode());
                properties.put("processingRule", task.getMailProcessorCode());
                properties.put("connection", task.getMailServerConfigCode());

                properties.put("processDate", new Date());
                // The Mail starts in state errorInScript; processMessage moves it to processed or
                // processedWithIssues once processing returns, so a Mail never processed keeps
                // this state.
                properties.put("mailState", "errorInScript");

                // Runs before create, so the stored to and cc values are at most 4000 characters
                // long.
                truncateMailRecipientsLength(properties);

                Mail mail = (Mail)commonUtils.create(Constants.Mail.FQN, properties);

                attachMessage(mail, message);

                // The raw queue bytes are kept as a separate file named from MESSAGE_DATA_FILE;
                // processMessage decodes from this file when it is set, so reprocessing starts
                // from the bytes as queued.
                mail.setMessageDataFile(commonUtils.attachFile(mail.getUUID(), null,
                    correctFileName(String.format(MESSAGE_DATA_FILE, mail.getId())),
                    "message/rfc822", "messageData", item.getMessageData(), false));

                // Attaches only non-inline parts; inline parts remain visible through the data
                // URIs written into the text property above, where their references were
                // rewritten.
                attachMessageAttachments(mail, message);

                return mail;
            }
        });
    }

    /**
     * Возвращает номер обращения
     * @param message сообщение
     * @return номер
     */
    private String getCallNumber(IInboundMailMessage message)
    {
        String subject = message.getSubject();
        if (null == subject)
        {
            return null;
        }

        // A token accepted by isNaturalNumber is returned at once, even after an earlier token
        // gave a digit run; otherwise the first digit run of the first token containing digits is
        // kept, e.g. "Re: call#45 ok" gives "45". A subject with no digits gives null.
        Pattern pattern = Pattern.compile("(\\d+)");
        StringTokenizer st = new StringTokenizer(subject);

        //Нужно сначала проверить не содержит ли в себе subject номер,
        //и если не содержит, то найти первое слово,которое содержит цифры
        boolean bFound = false;
        String subStringNumber = null;

        while (st.hasMoreTokens())
        {
            String currentWord = st.nextToken();

            if (ru.weldalix.commons.server.utils.StringUtilities.isNaturalNumber(currentWord))
            {
                // найден номер обращения, возвращаем его
                return currentWord;
            }
            // найдем первое слово, которое содержит цифры
            else
                if (!bFound && pattern.matcher(currentWord).find())
                {
                    Matcher m = pattern.matcher(currentWord);
                    m.find();
                    // подстрока с цифрами не должна быть пустой строкой
                    if (!StringUtilities.isEmpty(m.group(1)))
                    {
                        bFound = true;
                        subStringNumber = m.group(1);
                    }
                }
        }

        return subStringNumber;
    }

    /**
     * Получить Set content location из всех вложений письма
     * @param message письмо
     * @return множество
     */
    private Set<String> getContentLocationSet(IInboundMailMessage message)
    {
        // Same lazy rebuild as attachMessage; the result is stored on the message, so the MIME
        // parse below and later attachMessage calls use the same bytes.
        if (message.getOriginalMessage() == null)
        {
            message.setOriginalMessage(obtainOriginalMessageData(message));
        }
        Set<String> contentLocationSet = new HashSet<String>();
        ByteArrayInputStream bais =
            new ByteArrayInputStream(message.getOriginalMessage());

        JavaMailSenderImpl javaMailSender = new JavaMailSenderImpl();
        MimeMessage mimeMessage = javaMailSender.createMimeMessage(bais);

        try
        {
            // Only direct parts of a top-level multipart are inspected; nested multiparts and a
            // non-multipart message add nothing. A part counts when it has both a file name and a
            // Content-Location header, and its file name is collected.
            Object msgContent = mimeMessage.getContent();
            if (msgContent instanceof Multipart)
            {
                Multipart multipart = (Multipart)msgContent;
                BodyPart bodyPart;
                for (int i = 0; i < multipart.getCount(); i++)
                {
                    bodyPart = multipart.getBodyPart(i);
                    DataHandler handler = bodyPart.getDataHandler();
                    String fileName = handler.getName();
                    String[] header = bodyPart.getHeader("Content-Location");
                    if (fileName != null && header != null)
                    {
                        contentLocationSet.add(fileName);
                    }
                }
            }
        }
        catch (IOException | MessagingException e)
        {
            // On a parse error the names gathered so far are returned.
            logger.error(e.toString(), e);
        }
        return contentLocationSet;
    }

    /**
     * @param message письмо
     * @return Описание для файла
     */
    private String getDescription(IInboundMailMessage message)
    {
        // Example: for a known employee with title T the sender reads "T  (address)", since
        // employeeTitle already ends with a space; for an unknown sender it is just the address.
        // An empty subject is replaced by a localized placeholder.
        String fromAddress = message.getFrom().getAddress();
        Employee employee = searchEmployeeByEmailSafe(fromAddress);
        String employeeTitle = employee == null
                ? "" : searchEmployeeByEmailSafe(fromAddress).getTitle() + " ";
        String sender =
            String.format(StringUtilities.isEmpty(employeeTitle) ? "%s" : employeeTitle + " (%s)",
                fromAddress);
        String subject = StringUtilities.isEmpty(message.getSubject())
                ? messages.getMessage("MailAttachmentDescription.emptySubject")
                : message.getSubject();
        return messages.getMessage("MailAttachmentDescription2", sender, subject);
    }

    /**
     * Получение MIME типа
     * @param attach вложение
     * @return MIME
     */
    private String getMimeType(IInboundMailAttachment attach)
    {
        String mimeType = null;
        try
        {
            logger.debug("{} content type is: {}", attach.getFilename(),
                attach.getContentType());
            // Keeps only the base type, e.g. "text/plain; charset=UTF-8" gives "text/plain". When
            // the header cannot be parsed, Tika detects the type from the attachment bytes, and if
            // that fails too the raw header value is used unchanged.
            ContentType ct = new ContentType(attach.getContentType());
            mimeType = ct.getBaseType();
        }
        catch (MessagingException e)
        {
            logger.debug("Cannot parse content-type of " + attach.getFilename(), e);

            try
            {
                Tika tika = new Tika();
                mimeType = tika.detect(attach.getData());
                logger.debug("New contentType using Tika: {}", mimeType);
            }
            catch (Exception ex)
            {
                logger.debug("Cannot parse content-type of " + attach.getFilename()
                    + ", using raw content-type instead.", ex);
                mimeType = attach.getContentType();
            }
        }
        return mimeType;
    }

    /**
     * Находит <code>prefix</code> и номер идущий <b>сразу</b> за ним
     * @param str строка поиска
     * @param prefix заданный префикс
     * @param maybeSpaceAfterPrefix true, - после префикса может быть пробел
     * @return возвращает номер, если он был найден и null иначе
     */
    private String getNumberWithPrefix(String str, String prefix,
            boolean maybeSpaceAfterPrefix)
    {
        if (null == str)
        {
            return null;
        }

        // With maybeSpaceAfterPrefix the pattern is the prefix followed by optional digits,
        // otherwise prefix followed by digits. The prefix is used as a regex, so metacharacters in
        // it are interpreted. "{1}" applies only to the last prefix character.
        Pattern pattern = Pattern
            .compile(maybeSpaceAfterPrefix
                ? "(" + prefix + "\\d*)"
                : "(" + prefix + "{1}\\d+)");
        // Tokens are split on whitespace and only the first token with a match is used, though the
        // loop reads the rest. With maybeSpaceAfterPrefix true and prefix "#": "Re: #123" gives
        // "123", and "Re: # 123" matches "#" alone, finds no digits and takes the next token
        // "123". With false, "# 123" gives null because digits must follow the prefix.
        StringTokenizer st = new StringTokenizer(str);
        boolean bFound = false;
        String subStringNumber = null;

        while (st.hasMoreTokens())
        {
            String currentWord = st.nextToken();

            //найдем первое слово, которое содержит нужный префикс
            if (!bFound && pattern.matcher(currentWord).find())
            {
                Matcher m = pattern.matcher(currentWord);
                m.find();
                // подстрока с цифрами не должна быть пустой строкой
                if (!StringUtilities.isEmpty(m.group()))
                {
                    bFound = true;
                    // Drops prefix.length() characters from the start of the match, so "#123" with
                    // prefix "#" leaves "123".
                    subStringNumber = m.group().substring(prefix.length());

                    // пробел после префикса - номер в следующем слове
                    if (StringUtilities.isEmpty(subStringNumber)
                            && maybeSpaceAfterPrefix && st.hasMoreTokens())
                    {
                        // The following token is taken as it is, digits or not, so "# abc" yields
                        // "abc".
                        subStringNumber = st.nextToken();
                    }
                }
            }
        }

        return subStringNumber;
    }

    /**
     * Finds the scheduler task whose code equals the given code among all tasks, or null when none
     * matches; createMailForLog casts the result to ReceiveMailTask.
     */
    private SchedulerTask getReceiveMailTask(final String code)
    {
        Collection<SchedulerTask> tasks = schedulingService.getSchedulerTasks();
        return Iterables.find(tasks, new Predicate<SchedulerTask>()
        {
            @Override
            public boolean apply(SchedulerTask task)
            {
                return task.getCode().equals(code);
            }
        }, null);
    }

    /**
     * @return текущая сессия хибернейта
     */
    private Session getSession()
    {
        // Returns the session the factory binds to the current context; reprocessMessage updates
        // the Mail through it.
        return sessionFactory.getCurrentSession();
    }

    private boolean isInlineAttachment(IInboundMailAttachment attachment, Set<String> contentLocation)
    {
        // Not inline when the disposition is "attachment" in any case, or when the content type
        // contains, case-insensitively, one of the collected Content-Location file names, e.g.
        // "image/png; name=logo.png" with "logo.png" in the set. Everything else, including a
        // missing disposition, is inline.
        if ("attachment".equalsIgnoreCase(attachment.getDisposition()))
        {
            return false;
        }
        if (!CollectionUtils.isEmpty(contentLocation))
        {
            for (String location : contentLocation)
            {
                if (attachment.getContentType().toLowerCase().contains(location.toLowerCase()))
                {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Обрабатывает письмо, строит описание обработки письма для лога мэйл ивента
     * @param mail письмо
     * @param processor процессор
     */
    private void processMessage(IMailProcessor processor, Mail mail) throws Exception
    {
        try
        {
            // Preset to an error result; replaced by the real result when the public
            // processMessage returns.
            MailProcessInfo shortResult = new MailProcessInfo("",true);
            try
            {
                shortResult = processMessage(mail, processor);

                // если все хорошо - пишем в лог мэйл ивента
                if(!shortResult.hasErrors())
                {
                    String description = mailLogService.buildMailDescriptionMessage(mail,
                        "ProcessMailEvent.success");
                    mailLogService.createMailEventRecord(mail, description,
                        "success");
                }
                else
                {
                    // обработка прошла с ошибками - пишем в лог с проблемами
                    String description = mailLogService.buildMailDescriptionMessage(mail,
                        "ProcessMailEvent.issues") + "<br>" + shortResult.getErrorMsg();
                    mailLogService.createMailEventRecord(mail, description,
                        "processedWithIssues");
                }
            }
            catch (FxException e)
            {
                // FxException is rethrown unchanged and any other exception is wrapped, including
                // failures while writing the success or issues record, so the outer handler
                // receives an FxException.
                throw e;
            }
            catch (Exception e)
            {
                throw new FxException(e);
            }
        }
        catch (Exception e)
        {
            //Выставляем письму нужный статус и пишем в лог со стектрейсом ошибки
            mail.setMailState("errorInScript");
            // Failure path: the Mail state becomes errorInScript and a failure record with an HTML
            // stack trace is written before rethrowing, which lets processMessages flag the queue
            // item broken.
            String description = mailLogService.buildMailDescriptionMessage(mail,
                "ProcessMailEvent.failure") + "<br>" + mailLogService.createHtmlStacktrace(e);
            mailLogService.createMailEventRecord(mail, description,
                "failure");
            throw e;
        }
    }

    private void reprocessMessages(final IMailProcessor processor, final List<Long> mailIds)
    {
        // Unlike processMessages, the flag is set once for the whole batch and each id is
        // processed inside one template execution under one super-user run. Per-mail exceptions
        // are logged and the loop moves on, so one failing Mail does not stop the rest; no queue
        // items are deleted or flagged here.
        EventActionConfig.PROCESS_ASYNC_EVENT_ACTIONS_AS_SYNC.set(true);
        authorizeRunner.runAsSuperUser(MAIL_RECEIVER_SUPERUSER,
            MAIL_RECEIVER_CREDENTIALS, new Runnable()
            {
                @Override
                public void run()
                {
                    TransactionTemplate newTxTemplate = new TransactionTemplate(txManager);
                    newTxTemplate.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
                    newTxTemplate.execute(new TransactionCallback<Void>()
                    {
                        @Override
                        public Void doInTransaction(TransactionStatus status)
                        {

                            for (Long mailId: mailIds)
                            {
                                try
                                {
                                    Mail mail = mailDao.load(mailId);

                                    logger.debug(messages.getMessage(
                                            "MailReaderSchedulerTaskBase.logDebug",
                                            mailId));

                                    processMessage(processor, mail);
                                }
                                catch (Exception e)
                                {
                                    logger.error(
                                        messages.getMessage(
                                            "MailReaderSchedulerTaskBase.ErrorFailed",
                                            mailId, e.getMessage()), e);
                                }
                            }
                            return null;
                        }
                    });
                }
        });
        // Switched off after the batch has run.
        EventActionConfig.PROCESS_ASYNC_EVENT_ACTIONS_AS_SYNC.set(false);
    }

    /**
     * @param email email сотрудника
     * @return сотрудник с {@code email}, если такой есть, иначе null.
     */
    private Employee searchEmployeeByEmailSafe(String email)
    {
        // An empty address gives null without a query; any exception from getByEmail is logged at
        // debug level and also gives null.
        if (StringUtilities.isEmpty(email))
        {
            return null;
        }
        try
        {
            return employeeDao.getByEmail(email, false);
        }
        catch (Exception e)
        {
            logger.debug(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Сокращает длину атрибутов, в которых указаны получатели
     *
     * @param properties свойства, содержащие идентификаторы полей
     */
    private void truncateMailRecipientsLength(IProperties properties)
    {
        // For "to" and "cc" in turn, a value longer than 4000 characters is logged in full and
        // replaced by its first 4000 characters, so 4500 characters become 4000; shorter values
        // are left alone.
        for (String property : MAIL_RECIPIENTS_PROPERTIES)
        {
            String value = (String)properties.getProperty(property);

            if (value.length() > 4000)
            {
                logger.error(messages.getMessage("MailProcessHelper.tooLongRecipientList", property, 4000, value));
                properties.setProperty(property, value.substring(0, 4000));
            }
        }
    }
}
