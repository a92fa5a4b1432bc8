package ru.weldalix.core.server.eventaction;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;

/**
 * Сервис действий для событий
 */
public interface EventActionService
{
    /**
     * Удаляет действие
     *
     * @param action действие
     */
    void deleteEventAction(EventAction action);
    
    /**
     * Получить названия сотрудников без email'ов
     * 
     * @param ctx
     *            контекст сценария
     * @param notification
     *            действие "Уведомить"
     * @return названия сотрудников без email'ов
     */
    List<String> getEmployeeWithoutEmailsTitles(EventActionContext ctx, NotificationEventAction notification);
    
    /**
     * Получить действие
     *
     * @param code код действия
     * @return действие
     */
    EventAction getEventAction(String code);
    
    /**
     * Получить объекты действия
     *
     * @return объекты действия
     */
    Collection<EventAction> getEventActions();
    
    /**
     * Получить действия события
     *
     * @param eventCode событие
     * @return действия события
     */
    Collection<EventAction> getEventActions(String eventCode);
    
    /**
     * Получить действия события
     *
     * @param eventCode событие
     * @param actionType тип действия
     * @return действия
     */
    Collection<EventAction> getEventActions(String eventCode, ClassFqn actionType);
    
    /**
     * Получить адреса пользователей, на которые можно послать письмо, с их названиями
     * 
     * @param objectContext
     *            контекст объект
     * @param email
     *            уведомление
     * @return Адреса пользователей
     */
    Map<String, String> getNotificationEmail2Title(EventActionContext objectContext, NotificationEventAction email);
    
    /**
     * Получить адреса, на которые можно послать письмо
     * 
     * @param email
     *            уведомление
     * @return адреса пользователей
     */
    Map<String, String> getNotificationEmails(NotificationEventAction email);
    
    /**
     * Получить получателей сообщений для рассылки
     *
     * @param objectContext
     *            контекст сценария
     * @param email
     *            сообщение
     * @return получатели сообщений
     */
    Set<IUUIDIdentifiable> getNotificationRecipients(EventActionContext objectContext, NotificationEventAction email);
    
    /**
     * Получить действия события
     *
     * @param eventCode событие
     * @return действия
     */
    
    Collection<EventAction> getOnEventAction(String eventCode);

    /**
     * Получить действия события
     *
     * @param eventCode событие
     * @return действия
     */

    Collection<EventAction> getOnEventActions(String eventCode);

    /**
     * Получить действия события
     *
     * @param eventCode событие
     * @return действия
     */
    Collection<EventAction> getOnEventActions(String eventCode, ClassFqn actionType);

    /**
     * Сохранить действие события
     * 
     * @param action
     *            действие события
     */
    void saveEventAction(EventAction action);
}
