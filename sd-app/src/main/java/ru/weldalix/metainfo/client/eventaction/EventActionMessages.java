/*
 * Declares localized UI texts for editing event actions, resolved by GWT's Messages mechanism with
 * "ru" as the default locale. Most methods return plain strings used as labels, captions, hints
 * and error texts for events, actions, conditions, recipients and timing. One method takes an
 * argument that is substituted into its message pattern. Two methods return SafeHtml, so their
 * texts are treated as ready HTML and not escaped again.
 */
package ru.weldalix.metainfo.client.eventaction;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.gwt.safehtml.shared.SafeHtml;

@LocalizableResource.DefaultLocale("ru")
public interface EventActionMessages extends Messages
{
    /**
     * @return событие
     */
    String event();

    /**
     * @return параметры действия
     */
    String actionParams();

    String action();

    String textFormat();

    String inHtmlFormat();

    /**
     * @return HTML формат:
     */
    String htmlFormat();

    String format();

    /**
     * Тема письма:
     */
    String subject();

    /**
     * @return From:
     */
    String from();

    /**
     * @return To:
     */
    String to();

    /**
     * @return Вставить глобальный параметр
     */
    String insertGlobalParam();

    String currentRecipientTogetherMethodCc();

    String addingCondition();

    String editingCondition();

    /**
     * @return Тип условия
     */
    String conditionType();

    String actionConditionGenitive();

    String eventActionGenitive();

    String eventActionsGenitive();

    String changeStateEvent();

    String changeResponsibleEvent();

    String addEvent();

    String editEvent();

    String deleteEvent();

    /**
     * E-mail
     */
    String mailEvent();

    /**
     * Добавление файла
     */
    String addFileEvent();

    /**
     * Добавление комментария
     */
    String addCommentEvent();

    String scriptAction();

    /**
     * Уведомление
     */
    String notificationAction();

    String notificationContent();

    String editFormCaption();

    String addFormCaption();

    /**
     * @return Условия действия
     */
    String actionConditions();

    String actionTypeError();

    String eventTypeError();

    String errorOnlyOneType();

    String errorTimeValue();

    String eventActions();

    /**
     * The name argument is inserted into the localized pattern at its placeholder, so the same
     * text works for any event action.
     */
    String goToEventAction(String name);

    String goToEventActions();

    String emptyEventActionInfo();

    String addCondition();

    String employees();

    String emails();

    String teams();

    String roles();

    String globalRoles();

    /**
     * @return Выполнять синхронно
     */
    String performSynchronously();

    /**
     * @return Время выполнения
     */
    String eventActionTime();

    String eventProperty();

    String commonProperties();

    String add();

    /**
     * Paired with toggleOff below as labels for the two states of a switch.
     */
    String toggleOn();

    String toggleOff();

    /**
     * These three timing labels, with onsetTimeOfAttr, describe when a planned action runs
     * relative to an attribute's time.
     */
    String inTime();

    String beforeTime();

    String afterTime();

    String onsetTimeOfAttr();

    /**
     * @return Действия, выполняемые в рамках одной транзакции
     */
    SafeHtml singleTransactionHint();

    /**
     * Returned as SafeHtml, like singleTransactionHint, so hint markup reaches the widget without
     * escaping.
     */
    SafeHtml asyncActionsHint();
}
