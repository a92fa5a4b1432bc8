package ru.weldalix.core.server.events.impl;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.events.Event;

/**
 * Событие с возможностью привязки к отправляемому сообщению. Содержит две версии сообщения - на случай успешной и
 * неуспешной отправки.
 * 
 */
public class AwaitedEvent implements Serializable
{
    /**
     * Описание состояния события: шаблонизированное сообщение, имя категории и код категории.
     * 
     */
    class State implements Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Шаблонизированное сообщение.
         */
        private String eventTamplateMessages;
        
        /**
         * Имя категории, без подстановки аргументов.
         */
        private String eventCategoryName;
        
        /**
         * Код категории.
         */
        private String category;
        
        /**
         * Создает состояние события с заполненными полями.
         * @param eventTamplateMessages шаблоннизированное сообщение
         * @param eventCategoryName наименование события с необработанным шаблоном сообщения
         * @param category категория события
         */
        public State(String eventTamplateMessages, String eventCategoryName, String category)
        {
            this.eventTamplateMessages = eventTamplateMessages;
            this.eventCategoryName = eventCategoryName;
            this.category = category;
        }
        
        /**
         * Возвращает категорию события.
         * @return категория события
         */
        public String getCategory()
        {
            return category;
        }
        
        /**
         * Возвращает имя события с необработанным шаблоном сообщения.
         * @return имя события с необработанным шаблоном сообщения
         */
        public String getEventCategoryName()
        {
            return eventCategoryName;
        }
        
        /**
         * Возвращает шаблоннизированное сообщение с подставленными параметрами.
         * @param params параметры подстановки в шаблон
         * @return сообщение с подставленными параметрами
         */
        public String getEventMessages(String... params)
        {
            // The stored template keeps "%s" where createState put a placeholder, and that slot is
            // filled here. Any other '%' must already be doubled, or String.format treats it as a
            // format specifier.
            return String.format(eventTamplateMessages, (Object[])params);
        }
    }
    
    private static final long serialVersionUID = 1L;

    /**
     * Событие.
     */
    private Event event;
    
    /**
     * Состояние в случае если сообщение отправлено успешно.
     */
    private AwaitedEvent.State successState;
    
    /**
     * Состояние если отправка не удалась.
     */
    private AwaitedEvent.State failState;
    
    /**
     * Создает ожидаемое событие с причем в параметры event, должны попасть первым параметры, необходимые для письма. 
     * @param event событие, не должно быть <code>null</code>
     * @param params параметры подстановки и то, на что заменять переменные в шаблоне если отправка завершилась
     * неудачно. 
     */
    public AwaitedEvent(Event event, String... params)
    {
        // Looks the service up by bean name, so this constructor works only once the Spring
        // context is up.
        this((EventServiceBean)SpringContext.getInstance().getBean("eventServiceBean"), event, params);
    }
    
    /**
     * Создает ожидаемое событие с указанием сервиса событий. 
     * @param eventService сервис событий, не должен быть <code>null</code>
     * @param event событий,не может быть <code>null</code>
     * @param params параметры подстановки 
     */
    public AwaitedEvent(EventServiceBean eventService, Event event, String... params)
    {
        this.event = event;
        // Doubles '%' in the parameter values, so a literal percent sign in them survives the
        // later String.format in State.getEventMessages.
        StringUtilities.replaceInStringArray(params, "%", "%%");
        // The list holds the single index 2, not a capacity. Parameter 2 becomes "%s" and is
        // filled in later by convertToFailEvent or convertToSuccessEvent, so params must have at
        // least three entries.
        failState = createState(
                eventService,
                "notificationSendFailed",
                Lists.newArrayList(2),
                params);
        // Both states are built from the same params; only the message category differs.
        successState = createState(
                eventService,
                "notificationSendSuccessful",
                Lists.newArrayList(2),
                params);
    }
    
    /**
     * Делает из ожидаемого события, событие в случае неуспешной отправки и возвращает созданное провалившееся событие.
     * @param newParams параметры подстановки в шаблонное сообщение
     * @return созданное событие, в случае отказа отправки сообщений
     */
    public AwaitedEvent convertToFailEvent(String... newParams)
    {
        // Overwrites category, message, category name and date of the wrapped event in place.
        // Converting again later replaces the earlier result.
        convertEvent(this.failState, newParams);
        return this;
    }

    /**
     * Делает из ожидаемого события, событие в случае успешной отправки и возвращает созданное успешное событие.
     * @param newParams параметры подстановки в шаблонное сообщение
     * @return созданное событие, в случае успешно отправленного сообщения
     */
    public AwaitedEvent convertToSuccessEvent(String... newParams)
    {
        convertEvent(this.successState, newParams);
        return this;
    }
    
    /**
     * Возвращает само событие.
     * @return событие
     */
    public Event getEvent()
    {
        return this.event;
    }

    /**
     * Возвращает состояние в случае неуспешной отправки.
     * @return неуспешное состояние
     */
    public State getFailState()
    {
        return failState;
    }

    /**
     * Успешное состояние в случае если сообщение отправлено успешно.
     * @return успешное состояние
     */
    public State getSuccessState()
    {
        return successState;
    }

    /**
     * Конвертировать событие в состояние, указанное параметром и задать указанные параметры.
     * @param state состояние
     * @param params параметры, которые будут в сообщении
     */
    private void convertEvent(State state, String[] params)
    {
        // Category, message and name all come from one state, so the event never mixes the success
        // and fail texts.
        this.event.setEventCategory(state.getCategory());
        this.event.setEventMessages(state.getEventMessages(params));
        this.event.setEventCategoryName(state.getEventCategoryName());
        // The date is reset to the moment of conversion, not the moment the event was created.
        this.event.setEventDate(new Date());
    }
    
    /**
     * Создает {@link State} для переданных параметров, заменяя значения с индексами из {@code overrideParams}
     * плейсхолдером "%s".
     * @param eventService сервис событий
     * @param category категория, для которой создается состояние
     * @param overrideParams индексы заменяемых параметров
     * @param params параметры
     * @return {@link State} с заменёнными параметрами
     */
    private AwaitedEvent.State createState(EventServiceBean eventService, String category,
            List<Integer> overrideParams, String... params)
    {
        // параметры с указанными индексами заменяем на placeholder,
        // чтобы подставить их значения позднее

        String[] newParams = new String[params.length];
        // Works on a copy, so the placeholder does not leak into the caller's array, which is
        // shared by both states.
        System.arraycopy(params, 0, newParams, 0, params.length);

        for (Integer i : overrideParams)
        {
            // An index at or beyond params.length throws ArrayIndexOutOfBoundsException.
            newParams[i] = "%s";
        }
        
        // The message is resolved now with "%s" still in it, and the rest is substituted at
        // conversion time.
        State state = new State(eventService.getEventMessage(category, newParams), eventService
                .getEventCategoryNameMessage(category), category);
        return state;
    }
}
