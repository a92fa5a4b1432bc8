/*
 * Shows a notification event action in an info panel: sender, recipients, e-mail addresses,
 * subject, message body, format and script. addActionProperties appends these rows after the rows
 * the base presenter adds, and setPropertiesValues fills them. Most values are copied straight
 * from the action. Three values come back through asynchronous calls: the sender comes from the
 * mail send parameters, and the recipient line is built by loading the action's employees sorted
 * by title, then its roles. That line is written only after the roles call returns.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.event.shared.EventBus;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.SimpleInFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.mail.MailUtils;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Презентер описания действия для события, отправляющего уведомление.
 */
public class NotificationEventActionInfoPresenter extends EventActionInfoPresenterBase<NotificationEventAction>
{

    /** От кого */
    @Inject
    @Named("label")
    HasProperties.Property<String> from;
    /** Кому */
    @Inject
    @Named("text")
    HasProperties.Property<String> to;
    /** E-mail адреса */
    @Inject
    @Named("text")
    HasProperties.Property<String> emails;
    /** Тема уведомления */
    @Inject
    @Named("text")
    HasProperties.Property<String> subject;
    /** Сообщение */
    @Inject
    @Named("richTextView")
    HasProperties.Property<String> message;
    /** Тип сообщения: текст или хтмл */
    @Inject
    @Named("text")
    HasProperties.Property<String> format;
    /** Скрипт */
    @Inject
    @Named("script")
    HasProperties.Property<String> script;
    /** Сервис */
    @Inject
    ObjectService objectService;
    /**
     * Supplies the rich-text style applied to the message widget.
     */
    @Inject
    WidgetResources resources;

    /**
     * С-тр.
     *
     * @param display диалог
     * @param eventBus шина событий
     */
    @Inject
    public NotificationEventActionInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void addActionProperties()
    {
        // Base rows are added first, so the notification rows follow them on the display.
        super.addActionProperties();
        // от
        getDisplay().add(from);
        from.setCaption(messages.from());
        // получатель
        getDisplay().add(to);
        to.setCaption(messages.to());
        // e-mail адреса
        getDisplay().add(emails);
        emails.setCaption(messages.emails());
        // тема уведомление
        getDisplay().add(subject);
        subject.setCaption(messages.subject());
        // сообщение
        getDisplay().add(message);
        message.setCaption(messages.notificationContent());
        // The style goes on the value widget only, leaving the caption untouched.
        message.getValueWidget().asWidget().addStyleName(resources.all().richText());
        // тип сообщения
        getDisplay().add(format);
        format.setCaption(messages.format());
        // скрипт
        getDisplay().add(script);
        script.setCaption(cmessages.script());
    }

    @Override
    protected void setPropertiesValues()
    {
        super.setPropertiesValues();
        // The sender request is sent on every fill. Its callback writes the row only when both an
        // event action and the parameters are present, so in other cases the sender row keeps its
        // previous value.
        matainfoService.getSendMailParameters(new BasicCallback<SendMailParameters>(getDisplay())
        {
            @Override
            protected void handleSuccess(SendMailParameters sendMailParameters)
            {
                if (null != eventAction && sendMailParameters != null)
                    from.setValue(MailUtils.getMailSender(sendMailParameters));
            }
        });
        // Every row below needs the wrapped action; without it, only the sender can be filled.
        if (null != eventAction && eventAction.getAction() != null)
        {
            final NotificationEventAction action = getAction();
            emails.setValue(action.getEmails());
            subject.setValue(action.getSubject());
            message.setValue(action.getMessage());
            // The format row shows a localized label for the action's HTML flag rather than the
            // flag itself.
            format.setValue(action.isHtml() ? messages.htmlFormat() : messages.textFormat());
            script.setValue(action.getScript());

            // Shared by two nested callbacks: employee names are appended first and role titles
            // second, so it has to be final.
            final StringBuilder toStr = new StringBuilder();
            DtoCriteria criteria = new DtoCriteria(Constants.Employee.FQN);
            // Selects the employee objects whose UUIDs are listed in the action.
            criteria.addFilters(
                    new SimpleInFilter("UUID", action.getEmployees().isEmpty() ? Collections.emptyList() : action.getEmployees()));
            // Ordering by title makes the employee names appear sorted in the recipient line.
            criteria.addOrders(new Order("title"));
            objectService.listObjects(criteria, new BasicCallback<List<DtObject>>(getDisplay())
            {
                @Override
                protected void handleSuccess(List<DtObject> value)
                {
                    // Employee titles are joined with "; ", for example "Ivanov; Petrov". The
                    // roles request is issued only from here, which fixes the order: employees
                    // first, then roles.
                    toStr.append(
                            StringUtilities.join(CollectionUtils.transform(value, ObjectUtils.TITLE_EXTRACTOR), "; "));
                    // роли
                    matainfoService.getSecurityRoles(action.getRoles().isEmpty() ? Collections.emptyList()
                            : action.getRoles(), new BasicCallback<List<Role>>(getDisplay())
                    {
                        @Override
                        protected void handleSuccess(List<Role> roles)
                        {
                            // сортировка ролей по наименованию
                            Collections.sort(roles, ITitled.COMPARATOR);
                            // The separator is added only when employee names were written. For
                            // example, employees "A; B" plus role "R" give "A; B; R", while no
                            // employees give just "R".
                            toStr.append(toStr.length() > 0
                                    ? "; "
                                    : "").append(StringUtilities.join(CollectionUtils.transform(roles, ObjectUtils.TITLE_EXTRACTOR), "; "));
                            // The recipient row is set only here, so if either request fails, the
                            // row keeps its previous value.
                            to.setValue(toStr.toString());
                        }
                    });
                }
            });
        }
    }

    @Override
    void ensureDebugIds()
    {
        // Base debug ids are set first, then one id per notification row, named after its field.
        super.ensureDebugIds();
        DebugIdBuilder.ensureDebugId(from, "from");
        DebugIdBuilder.ensureDebugId(to, "to");
        DebugIdBuilder.ensureDebugId(emails, "emails");
        DebugIdBuilder.ensureDebugId(subject, "subject");
        DebugIdBuilder.ensureDebugId(message, "message");
        DebugIdBuilder.ensureDebugId(format, "format");
        DebugIdBuilder.ensureDebugId(script, "script");
    }
}
