package ru.weldalix.core.server.events.impl;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.NoSuchMessageException;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.cluster.ClusterInitializationService;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.events.Constants;
import ru.weldalix.core.server.events.Event;
import ru.weldalix.core.server.events.EventCategory;
import ru.weldalix.core.server.events.EventCategoryDao;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.mail.impl.OutboundMailContainerDao;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.sec.server.employee.EmployeeUser;
import ru.weldalix.sec.server.superuser.SuperUser;

/**
 * Сервис для создания событий.
 * 
 */
@Component
public class EventServiceBean implements EventService, ClusterInitializationService
{
    /**
     * LOG
     */
    private static final Logger LOG = LoggerFactory.getLogger(EventServiceBean.class);

    /**
     * Информация о пользователе-отправителе по умолчанию.
     */
    private static final Pair<String, String> SYSTEM_SUPER_USER = Pair.create("superUser$system", "system");

    /**
     * Сервис для работы с метаинформационной структурой
     */
    @Inject
    private MetainfoService metainfoService;

    /**
     * Интерфейс для работы с сообщениями
     */
    @Inject
    MessageFacade messages;

    /**
     * Дао для работы сообщениями
     */
    @Inject
    private OutboundMailContainerDao mailContainerDao;

    /**
     * Пул для запуска событий в отдельной транзакции.
     */
    @Inject
    @Named("eventServiceTxExecutor")
    private ThreadPoolTaskExecutor eventServiceTxExecutor;

    /**
     * Фабрика сессий hibernate
     */
    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;

    /**
     * Дао для работы с категориями событий
     */
    @Inject
    private EventCategoryDao eventCategoryDao;

    /**
     * Класс-хранилище сведений о прохождении старта сервиса
     */
    @Inject
    private ClusterServiceSynchronization initSync;

    /**
     * Локаль по умолчанию, на которой надо писать события.
     */
    public static final Locale DEFAULT_EVENT_LOCALE = new Locale("ru");

    /**
     * @see EventService#awaitedEvent(IUUIDIdentifiable, IUUIDIdentifiable, Long, String...)
     */
    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void awaitedEvent(IUUIDIdentifiable subject, IUUIDIdentifiable parent, Long messageId, String... params)
    {
        // The category is null here, so the message fields stay empty until the AwaitedEvent is
        // converted.
        Event event = createEvent(null, subject, parent, params);
        AwaitedEvent awaitedEvent = new AwaitedEvent(event, params);
        // The event is not saved here; it is handed to the mail container together with the
        // message id.
        mailContainerDao.linkMessageToEvent(awaitedEvent, messageId);
    }

    /**
     * @see EventService#event(String, IUUIDIdentifiable, IUUIDIdentifiable, String...)
     */
    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void event(String eventCategory, @Nullable IUUIDIdentifiable subject, @Nullable IUUIDIdentifiable parent,
            String... params)
    {
        Event event = createEvent(eventCategory, subject, parent, params);
        // Saved in the caller's transaction, so a rollback discards the event.
        sessionFactory.getCurrentSession().save(event);
    }

    /**
     * @see EventService#event(String, String...)
     */
    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void event(String eventCategory, String... params)
    {
        this.event(eventCategory, null, null, params);
    }

    /**
     * Берет в настройках интерфейса указанную локаль, если настройки определены. В противном случае возвращает
     * {@link #DEFAULT_EVENT_LOCALE}
     */
    @Override
    public Locale getEventLocale()
    {
        InterfaceSettings settings = metainfoService.getInterfaceSettings();
        // Falls back to Russian only when no settings object exists. A settings object with a bad
        // locale value is used as is.
        return settings != null ? new Locale(settings.getEventLocale()) : DEFAULT_EVENT_LOCALE;
    }

    /**
     * После старта сервиса, заполнение базы названием и описанием категорий событий на локали, возвращаемой
     * {@link #getEventLocale()}
     */
    @Override
    @PostConstruct
    public void init()
    {
        // Synchronized across the cluster, so only the first node to start refills the categories.
        initSync.sync("eventCategoryInitializer", new ClusterServiceSynchronization.Initializer()
        {
            @Override
            public void initialize(boolean isServiceInitializedOnAnyNode)
            {
                if (!isServiceInitializedOnAnyNode)
                {
                    // A new transaction is needed because no transaction is active during
                    // @PostConstruct.
                    TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            refillEventCategories(getEventLocale());
                        }
                    });
                }
            }
        });
    }

    /**
     * @see EventService#initStateResponsibleEvent(IHasObjectBOContext, AbstractStateResponsibleEvent)
     */
    @Override
    public <T extends AbstractBO> void initStateResponsibleEvent(IHasObjectBOContext<T> context,
            AbstractStateResponsibleEvent<T> event)
    {
        T obj = context.getObject();
        Pair<String, String> sender = getSender();
        event.setSenderUuid(sender.getLeft());
        event.setSenderTitle(sender.getRight());
        event.setParent(obj);
        event.setEventDate(new Date());

        MetaClass metaClass = metainfoService.getMetaClass(context.getObjectFqn());
        if (metaClass.isHasResponsible())
        {
            // The "old" and "new" responsible values start out equal. The caller is expected to
            // change the new ones.
            event.setResponsibleStartTime(((HasResponsible)obj).getResponsibleStartTime());
            event.setResponsibleEmployee(((HasResponsible)obj).getResponsibleEmployee());
            event.setResponsibleTeam(((HasResponsible)obj).getResponsibleTeam());
            event.setNewResponsibleEmployee(((HasResponsible)obj).getResponsibleEmployee());
            event.setNewResponsibleTeam(((HasResponsible)obj).getResponsibleTeam());
        }

        if (metaClass.isHasWorkflow())
        {
            // The "old" and "new" state codes start out equal, as with the responsible fields.
            event.setStateCode(((HasState)obj).getState());
            event.setNewStateCode(((HasState)obj).getState());
            event.setStateStartTime(((HasState)obj).getStateStartTime());
        }

        Date stateStartTime = event.getStateStartTime();
        if (null != stateStartTime)
        {
            // Elapsed time is in milliseconds, for example an event at 10:00:05 after a state
            // start at 10:00:00 gives 5000.
            event.setStateElapsed(event.getEventDate().getTime() - stateStartTime.getTime());
        }

        Date responsibleStartTime = event.getResponsibleStartTime();
        if (null != responsibleStartTime)
        {
            event.setResponsibleElapsed(event.getEventDate().getTime() - responsibleStartTime.getTime());
        }
    }

    /**  
     * @see ru.weldalix.core.server.events.EventService#refillEventCategoriesNamesByLocale(java.util.Locale)  
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void refillEventCategoriesNamesByLocale(Locale locale)
    {
        refillEventCategories(locale);
    }

    /**
     * @see EventService#txEvent(String, IUUIDIdentifiable, IUUIDIdentifiable, String...)  
     */
    @Override
    public void txEvent(final String eventCategory, final IUUIDIdentifiable subject,
            @Nullable final IUUIDIdentifiable parent, final String... params)
    {
        // Captured on the calling thread, because the security context is thread-local and the
        // pool thread would not see it.
        final Authentication auth = SecurityContextHolder.getContext().getAuthentication();

        eventServiceTxExecutor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Restores the caller's authentication so getSender on the pool thread reports the
                // same user. The value stays on the pooled thread afterwards.
                SecurityContextHolder.getContext().setAuthentication(auth);
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Adding event for " + eventCategory + " in new transaction");
                }
                // A separate transaction, so the event is kept even if the caller's transaction
                // rolls back. It is also written asynchronously.
                TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        event(eventCategory, subject, parent, params);
                    }
                });
            }
        });
    }

    /**
     * @see EventService#txEvent(String, String...)  
     */
    @Override
    public void txEvent(final String eventCategory, final String... params)
    {
        txEvent(eventCategory, null, null, params);
    }

    /**
     * Получить свойственное категории событий сообщение
     * 
     * @param eventCategory - категория события
     * @return локализованное сообщение
     */
    protected String getEventCategoryNameMessage(String eventCategory)
    {
        // Throws if no message exists for the category, unlike getCategoryName.
        return messages.getMessage("eventService.eventCategory." + eventCategory, getEventLocale());
    }

    /**
     * Получить свойственное категории событий сообщение c подставленными параметрами.
     * 
     * @param eventCategory - категория события
     * @param params - параметры для шаблона сообщения
     * @return локализованное сообщение
     */
    protected String getEventMessage(String eventCategory, String... params)
    {
        return messages.getMessage("eventService." + eventCategory, getEventLocale(), (Object[])params);
    }

    /**
     * Получить идентификатор и название отправителя.
     * 
     * @return пара (идентификатор, название)
     */
    protected Pair<String, String> getSender()
    {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (null == authentication)
        {
            // No authentication at all is treated as a system action.
            return SYSTEM_SUPER_USER;
        }

        Object currentUser = authentication.getPrincipal();
        if (null == currentUser)
        {
            return SYSTEM_SUPER_USER;
        }
        /* Если запущено от имени суперпользователя */
        else if (currentUser instanceof SuperUser)
        {
            SuperUser superUser = (SuperUser)currentUser;
            return Pair.create(superUser.getUUID(), superUser.getTitle());
        }
        /* Если запущено от имени сотрудника */
        EmployeeUser employeeUser = (EmployeeUser)currentUser;
        return Pair.create(employeeUser.getUUID(), employeeUser.getTitle());
    }

    /**
     * Заполнить поля открытого события данными о пользователе.
     * 
     * @param event - новое событие
     */
    protected void proccessSender(Event event)
    {
        Pair<String, String> sender = getSender();
        event.setSenderUuid(sender.getLeft());
        event.setSenderTitle(sender.getRight());

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (null == authentication)
        {
            return;
        }

        Object details = authentication.getDetails();
        // The IP is recorded only for requests authenticated over the web; other events leave it
        // unset.
        if (details instanceof WebAuthenticationDetails)
        {
            event.setEventIP(((WebAuthenticationDetails)details).getRemoteAddress());
        }
    }

    /**
     * Создание события.
     * 
     * @param eventCategory категория события
     * @param subject объект, у которого произошло событие
     * @param parent родительский объект, к которому нужно привязать созданное событие
     * @param params параметры генерируемого события
     * @return созданное событие
     */
    private Event createEvent(String eventCategory, @Nullable IUUIDIdentifiable subject,
            @Nullable IUUIDIdentifiable parent, String... params)
    {
        Event event = new Event();
        // The sender is filled in first, from the current thread's security context.
        proccessSender(event);

        event.setEventDate(new Date());
        // A null category leaves the message fields empty; awaitedEvent relies on this.
        if (null != eventCategory)
        {
            event.setEventCategory(eventCategory);
            event.setEventMessages(getEventMessage(eventCategory, params));
            event.setEventCategoryName(getEventCategoryNameMessage(eventCategory));
        }

        if (null != subject)
        {
            event.setSubjectUUID(subject.getUUID());
            if (subject instanceof IHasMetaInfo)
            {
                // The class is recorded only for objects carrying meta-information; the UUID is
                // always recorded.
                event.setSubjectClass(metainfoService.getClassFqn(subject).toString());
            }
        }

        if (null != parent)
        {
            event.setSubjectParentUUID(parent.getUUID());
            if (parent instanceof IHasMetaInfo)
            {
                event.setSubjectParentClass(metainfoService.getClassFqn(parent).toString());
            }
        }
        return event;
    }

    /**
     * Метод возвращающий название категории события на нужном языке. Если сообщение не найдено, возвращает пустую
     * строку.
     * 
     * @param locale локаль на которой надо получить сообщение
     * @param code код сообщения
     * @return сообщение или пустая строка, если оно не найдено
     */
    private String getCategoryName(Locale locale, String code)
    {
        try
        {
            // The same key as getEventCategoryNameMessage, but the locale is explicit and a
            // missing message is tolerated.
            return messages.getMessage("eventService.eventCategory." + code, locale);
        }
        catch (NoSuchMessageException e)
        {
            // An empty name is still stored, so a category with no message exists in the database.
            return "";
        }
    }

    /**
     * Перезаполняет все категории событий на указанной локали. Неизвестные категории - удаляет. Категории должны быть
     * уникальны по своим кодам, дубликаты удаляются.
     * 
     * @param locale локаль на которой заполняются сведения о категориях
     */
    private void refillEventCategories(Locale locale)
    {
        Session session = sessionFactory.getCurrentSession();

        Map<String, EventCategory> loaded = Maps.newHashMap();
        for (EventCategory category : eventCategoryDao.getAllEventCategories())
        {
            String code = category.getCode();
            // The first row loaded for a code wins, and later rows with the same code are deleted
            // as duplicates.
            if (loaded.containsKey(code) || !Constants.Categories.ALL_CATEGORIES.contains(code))
            {
                // удаляем не известные категории или уже существующие (дубликаты)
                session.delete(category);
            }
            else
            {
                // заполняем список загруженных категорий
                loaded.put(code, category);
            }
        }

        // проверяем по локали - надо ли добавить чего
        for (String code : Constants.Categories.ALL_CATEGORIES)
        {
            String name = getCategoryName(locale, code);
            EventCategory category = loaded.get(code);
            // уже созданный/актуальный - не трогаем
            if (null != category && ObjectUtils.equals(name, category.getName()))
            {
                continue;
            }

            if (null == category)
            {
                category = new EventCategory();
            }

            category.setCode(code);
            category.setName(name);
            // Inserts the missing categories and updates renamed ones, so after the loop every
            // known code has exactly one row.
            session.saveOrUpdate(category);
        }
    }
}
