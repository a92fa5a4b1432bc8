package ru.weldalix.core.server.plannedevent;

import java.util.List;

import org.hibernate.Session;

/**
 * Сервис, работающий с очередью плановых событий.
 */
public interface IPlannedEventService
{
    /**
     * Добавить плановое событие
     * 
     * @param session
     *            Работа в транзакции
     * @param event
     *            Описание планового события
     */
    void addEvent(Session session, PlannedEvent event);

    /**
     * Удаляет все плановые эскалации на заданный id
     * 
     * @param session
     *            Работа в транзакции
     * @param escalationCode
     *            Код эскалации для сброса
     */
    void dropEscalationEvents(Session session, String escalationCode);

    /**
     * Удаляет событие с данными параметрами
     * 
     * @param session Работа в транзакции
     * @param eventType Тип события
     * @param pattern Список UUID objectBase-классов. <br>
     * Если objectBase-класс содержит атрибут eventActionCode, 
     * к которому привязано EventAction- класс, PlannedEvent удаляется из очереди всплытия.
     * @param code  код правила
     */
    void dropEvents(
            Session session, Class<? extends PlannedEvent> eventType, List<String> pattern, String code);

    /**
     * Удаляет события с указанными типом и subject
     * 
     * @param session Работа в транзакции
     * @param eventType Тип события
     * @param subject Uuid обьекта, на который ссылается плановое событие
     */
    void dropEvents(Session session, Class<? extends PlannedEvent> eventType, String subject);

    /**
     * Удаляет событие с данными параметрами
     * 
     * @param session Работа в транзакции
     * @param eventType Тип события
     * @param timerAttrCodes Коды атрибутов-таймеров. <br>
     * Если eventType=onsetTimeOfAttr, TimerAttrCode должен содержать код атрибута-таймера, соответствующий правилу.
     * Если eventType=escalation, TimerAttrCode игнорируется.
     */
    void dropEvents(Session session, Class<? extends PlannedEvent> eventType, List<String> timerAttrCodes);

    /**
     * Ручное заполнение очереди всплытия плановых событий
     */
    void fillQueue();

    /**
     * Остановка очереди плановых событий
     * 
     * @param atReload были ли plannedEvents удалены при рестарте системы 
     */
    void shutdown(boolean atReload);

    /**
     * Запуск очереди плановых событий
     */
    void start();

}
