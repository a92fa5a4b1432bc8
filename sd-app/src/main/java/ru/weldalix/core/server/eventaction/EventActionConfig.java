package ru.weldalix.core.server.eventaction;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.encryption.EncryptionService;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;

/**
 * Собираю необходимое для сценариев
 */
@Configuration
public class EventActionConfig
{
    /**
     * Metastorage type for scenarios; the serializer below and EventActionIdGenerator read storage
     * under this key.
     */
    public static final String EVENT_ACTION = "eventAction";
    public static final String ACTION_CONDITION = "actionCondition";
    public static final String QUEUE_NAME = "Queue.EventAction";

    /**
     * Keys of the fields in a scenario queue message; the type of each value is given in its own
     * comment.
     */
    public static class Message
    {
        /**
         * Версия формата сообщения
         */
        public static final String VERSION = "version";

        /**
         * UUID сценария Тип значение: String
         */
        public static final String UUID = "uuid";

        /**
         * Событие Тип значение: String
         */
        public static final String EVENT = "event";

        /**
         * Действие
         */
        public static final String ACTION = "action";

        /**
         * Тип действия
         */
        public static final String FQN = "fqn";

        /**
         * UUID сотрудника в чьих действиях произошло событие
         * 
         * Тип значения: String
         */
        public static final String USER = "user";

        /**
         * IP-адрес пользователя
         * 
         * Тип значение: String
         */
        public static final String IP_ADDRESS = "ip";

        /**
         * Глубина вложенности обработки событий
         * 
         * Тип значения: int
         */
        public static final String DEPTH = "depth";

        /**
         * Фактический объект из которого запущен сценарий
         * 
         * Тип значение: map
         */
        public static final String OBJECT = "object";

        /**
         * Объект, для которого выполняется действие
         * 
         * Тип значение: map
         */
        public static final String SUBJECT = "subject";

        /**
         * UUID исходного объекта
         * 
         * Тип значения: String
         */
        public static final String SOURCE = "sourceUuid";

        /**
         * Комментарий
         * 
         * Тип значения: String
         */
        public static final String COMMENT = "comment";

        /**
         * Почтовое сообщение
         * 
         * Тип значения: String
         */
        public static final String MAIL_MESSAGE = "mailMessage";

        /**
         * Уровень эскалации
         * 
         * Тип значения: int
         */
        public static final String ESCALATION_LEVEL = "escalationLevel";

        /**
         * События, из которых сформировано данное событие
         * 
         * Тип значение: list<string>
         */
        public static final String EVENTS = "events";
    }

    /**
     * Минимальная глубина обработки событий, начиная с которой проверяется, есть ли в контексте информация о событии
     */
    public static int MIN_DEPTH_TO_ABORT = 4;

    /**
     * Максимальная глубина обработки событий
     */
    public static final int MAX_DEPTH = 8;

    /**
     * Имя служебного пользователя обработчика сценариев
     */
    public static final String EVENT_ACTION_USER = "eventActionProcessor";

    /**
     * Количество обработок пар "событие - сценарий" в текущем потоке
     */
    public static final ThreadLocal<Map<Pair<EventActionCreator.EventInfo, EventAction>, Integer>> EVENTS_COUNTER = new ThreadLocal<Map<Pair<EventActionCreator.EventInfo, EventAction>, Integer>>()
    {
        // Each thread starts with its own empty map, so counts of event and scenario pairs never
        // leak between threads.
        @Override
        protected Map<Pair<EventActionCreator.EventInfo, EventAction>, Integer> initialValue()
        {
            return Maps.newHashMap();
        }
    };

    /**
     * Выполнять ли асинхронные сценарии синхронно в текущем потоке
     */
    public static final ThreadLocal<Boolean> PROCESS_ASYNC_EVENT_ACTIONS_AS_SYNC = new ThreadLocal<Boolean>()
    {
        @Override
        protected Boolean initialValue()
        {
            // Off by default, so a thread runs asynchronous scenarios synchronously only after
            // setting this to true itself.
            return false;
        }
    };

    /**
     * Уровень проброса событий/применения сценариев
     */
    public static final ThreadLocal<Integer> DEPTH = new ThreadLocal<Integer>()
    {
        // Each thread starts counting nesting from zero; the value persists for the life of the
        // thread until it is reset.
        @Override
        protected Integer initialValue()
        {
            return 0;
        }
    };

    @Inject
    private XmlUtils xmlUtils;

    @Inject
    private EncryptionService encryptionService;

    /**
     * The serializer stores containers under EVENT_ACTION and builds its JAXB context from the
     * package of EventActionContainer, so classes bound to it must stay in that package.
     */
    @Bean
    public StorageSerializer<EventActionContainer> getEventActionSerializer()
    {
        JaxbStorageSerializer<EventActionContainer> serializer = new JaxbStorageSerializer<>();
        serializer.setMetaStorageType(EVENT_ACTION);
        serializer.setJaxbPackage(EventActionContainer.class.getPackage().getName());
        serializer.setXmlUtils(xmlUtils);
        serializer.setEncryptionService(encryptionService);
        return serializer;
    }
}
