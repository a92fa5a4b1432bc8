package ru.weldalix.core.server.events;

import java.util.Locale;

import javax.annotation.Nullable;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Интерфейс сервисных операций для сущности Event
 */
public interface EventService
{
    /**
     * Логирует отложенное событие по sender и subject
     * @param sender - отправитель
     * @param subject - тема
     * @param awaitTimeout - время ожидания
     * @param messages - сообщения, содержащие параметры события
     */
    void awaitedEvent(@Nullable IUUIDIdentifiable sender, @Nullable IUUIDIdentifiable subject,
                      Long awaitTimeout, String... messages);

    /**
     * Логирует событие по sender и subject
     * @param code код категории события, пример deleteObject
     * @param sender отправитель
     * @param subject тема
     * @param messages сообщения, содержащие параметры события
     */
    void event(String code, @Nullable IUUIDIdentifiable sender, @Nullable IUUIDIdentifiable subject,
              String... messages);

    /**
     * Метод-обертка для настоящего {@link #event} метода
     * @see #event(String, IUUIDIdentifiable, IUUIDIdentifiable, String...) event
     * @param code - код категории события
     * @param messages - сообщения, содержащие параметры события
     */
    void event(String code, String... messages);

    /**
     * Получить локаль для сущности Event
     * @return локаль
     */
    Locale getEventLocale();

    /**
     * Выставляет соответствующую категорию событию состояний и все необходимые для нее поля
     * @param <T> Тип объекта
     * @param context контекст операции
     * @param event Событие состояния
     */
    <T extends AbstractBO> void initStateResponsibleEvent(IHasObjectBOContext<T> context,
            AbstractStateResponsibleEvent<T> event);

    /**
     * Обновляет варианты событий по переданной локали
     * @param locale локаль
     */
    void refillEventCategoriesNamesByLocale(Locale locale);

    /**
     * Создать событие для сущности Event
     * @param code код категории события
     * @param sender отправитель события
     * @param subject тема события
     * @param messages сообщения, содержащие параметры события
     */
    void txEvent(String code, IUUIDIdentifiable sender, @Nullable IUUIDIdentifiable subject, String... messages);

    /**
     * Метод-обертка для настоящего {@link #txEvent} метода
     * @see #txEvent(String, IUUIDIdentifiable, IUUIDIdentifiable, String...) txEvent
     * @param code - код категории события
     * @param messages - сообщения, содержащие параметры события
     */
    void txEvent(String code, String... messages);

}
