package ru.weldalix.core.server.bo.bop.responsible;

import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.wf.WorkflowUtils;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;

/**
 * Внутренние утилиты для стратегий
 * 
 *
 */
@Component
public class ResponsibleUtils
{
    public static final String MESSAGE_PREFIX = "responsibleStrategy.";
    /**
     * Хелпер для работы с сообщениями
     */
    @Inject
    MessageFacade messages;
    
    /**
     * Сервис метаинфы
     */
    @Inject
    MetainfoService metainfoService;

    /**
     * Загрузчик объектов по uuid
     */
    @Inject
    IPrefixObjectLoaderService prefixObjectLoaderService;
    
    /**
     * Сервис для работы с воркфлоу
     */
    @Inject
    WorkflowUtils workflowUtils;
    
    /**
     * Сервис работы с событиями
     */
    @Inject
    EventService eventService;
    
    /**
     * фабрика сессий
     */
    @Inject
    @Named("sessionFactory")
    SessionFactory sessionFactory;
    
    
    /**
     * Создает DtObject для селекта
     * 
     * @param bean стратегия
     * @param title тайтл
     * @return коллекция опций для селекта
     */
    public List<DtObject> createSimpleSelectOption(String bean, String title)
    {
        // The option carries a StateResponsible naming the bean, so the chosen option maps back to
        // its strategy.
        StateResponsible responsible = new StateResponsible();
        responsible.setBean(bean);
        
        DtObject item = new SimpleDtObject(bean, title, null);
        item.setProperty("__responsible_parameters__", responsible);
        item.setProperty("__responsible_title__", title);
        
        return Lists.newArrayList(item);
    }
    
    /**
     * @param employee - сотрдуник, бригаду которого требуется узнать
     * @return бригада, которой принадлежит сотрудник
     *         Если сотрудник состоит в двух бригадах или не состоит ни в одной - в результате null
     */
    public Team getEmployeeTeam(Employee employee)
    {
        if (null == employee)
        {
            return null;
        }
        
        // Zero or several teams both give null, because no single team can be chosen.
        if (1 != employee.getTeams().size())
        {
            return null;
        }
        
        return employee.getTeams().iterator().next();
    }
    
    /**
     * Возвращает данные о последней смене ответственного
     * 
     * @param obj объект
     * @return последнее событие смены ответственного или null
     */
    @Transactional
    public AbstractStateResponsibleEvent<?> getLastResponsibleEvent(IUUIDIdentifiable obj)
    {
        HCriteria criteria = createResponsibleCriteria(obj);
        // With descending order, one row is the latest change; eventDate ties are broken by the
        // larger id.
        criteria.setMaxResults(1);
        return (AbstractStateResponsibleEvent<?>) criteria.createQuery(getSession()).uniqueResult();
    }
    
    /**
     * Возвращает данные о последней смене состояния
     * 
     * @param obj объект
     * @return последнее событие смены состояния или null
     */
    public AbstractStateResponsibleEvent<?> getLastStateEvent(IUUIDIdentifiable obj)
    {
        HCriteria criteria = createStateCriteria(obj);
        criteria.setMaxResults(1);
        return (AbstractStateResponsibleEvent<?>) criteria.createQuery(sessionFactory.getCurrentSession()).uniqueResult();
    }
    
    /**
     * Возвращает всю историю смен всех ответственных для объекта
     * @param obj объект
     * @return события смены ответственного
     */
    public List<AbstractStateResponsibleEvent<?>> getResponsibleHistory(IUUIDIdentifiable obj)
    {
        HCriteria criteria = createResponsibleCriteria(obj);
        return criteria.createQuery(getSession()).list();
    }
    
    /**
     * Возвращает метакласс ответственного по паре бригада-сотрудник
     * 
     * @param team бригада
     * @param author сотрудник
     * @return метакласс ответственного или null
     */
    public MetaClass getResponsibleMetaClass(@Nullable Team team, @Nullable Employee author)
    {
    	ClassFqn fqn = null;
        // Team only means a team responsible; team plus employee is classed as Employee; an
        // employee with no team or both absent gives null.
        if (team != null && author == null)
        {
        	fqn = Constants.Team.FQN;
        }
        if (team != null && author != null)
        {
        	fqn = Constants.Employee.FQN;
        }
        
        return fqn != null ? metainfoService.getMetaClass(fqn) : null;
    }

    /**
     * Возвращает тип ответственного из настроек воркфлоу или
     * тип ответственного по умолчанию
     * 
     * @param obj - бо - владелец
     * @return тип ответственного
     */
    public State.ResponsibleType getResponsibleType(Object obj)
    {
        return getResponsibleType(obj, metainfoService.getMetaClass(obj));
    }

    /**
     * Возвращает тип ответственного из настроек воркфлоу или
     * тип ответственного по умолчанию
     * 
     * @param obj - бо - владелец
     * @param mc мета класс
     * @return тип ответственного
     */
    public State.ResponsibleType getResponsibleType(@Nullable Object obj, MetaClass mc)
    {
        State state = workflowUtils.getState(obj, mc);
        // Without a workflow state the type defaults to employee and team.
        return state != null 
            ? state.getResponsibleType()
                    : State.ResponsibleType.EMPLOYEE_AND_TEAM;
    }
    
    /**
     * Возвращает всю историю смен состояний для объекта
     * @param obj объект
     * @return события смены состояния
     */
    public List<AbstractStateResponsibleEvent<?>> getStateHistory(IUUIDIdentifiable obj)
    {
        HCriteria criteria = createStateCriteria(obj);
        return criteria.createQuery(getSession()).list();
    }
    
    /**
     * Возвращает локализованный тайтл
     * 
     * @param bean стратегия
     * @return тайтл
     */
    public String getTitle(String bean)
    {
        return messages.getMessage(MESSAGE_PREFIX + bean);
    }
    
    /**
     * Кидает такое же исключение, какое выкидывают встроенные стратегии
     * 
     * @param key ключ сообщения
     */
    public void throwResponsibleStrategyException(String key)
    {
        // The message uses the event locale, the one in which messages reach the end user.
        throw new ResponsibleStrategyException(messages.getMessage(key,
            // сообщение локализуется с учетом локали на которой отправляются
            // сообщения конечному пользователю
            eventService.getEventLocale()));
    }

    /**
     * Строит HCriteria для просмотра истории ответственных
     * 
     * @param obj объект
     * @return критерия для запросов
     */
    protected HCriteria createResponsibleCriteria(IUUIDIdentifiable obj)
    {
        // Each business object class has its own event class, resolved from the object's class.
        Class<?> eventClass = metainfoService.getJavaClass(getEventFqn(obj));
        HCriteria criteria = HHelper.create(eventClass);
        criteria.add(HRestrictions.eq(criteria.getProperty("parent").getProperty("id"), obj.getUUID()));
        criteria.add(HRestrictions.eq(criteria.getProperty("responsibleChanged"), true));
        criteria.addOrder(HOrder.desc(criteria.getProperty("eventDate")));
        criteria.addOrder(HOrder.desc(criteria.getProperty("id")));
        return criteria;
    }

    /**
     * Строит HCriteria для просмотра истории  смены состояний
     * 
     * @param obj объект
     * @return критерия для запросов
     */
    protected HCriteria createStateCriteria(IUUIDIdentifiable obj)
    {
        // Unlike the responsible criteria, this one is built from the fqn directly and has no id
        // tie-break, so equal dates give an undefined order.
        HCriteria criteria = HHelper.create(getEventFqn(obj));
        criteria.add(HRestrictions.eq(criteria.getProperty("parent").getProperty("id"), obj.getUUID()));
        criteria.add(HRestrictions.eq(criteria.getProperty("stateChanged"), true));
        criteria.addOrder(HOrder.desc(criteria.getProperty("eventDate")));
        return criteria;
    }
    
    
    /**
     * Возвращает текущую сессию хибернейта
     * 
     * @return сессия
     */
    protected Session getSession()
    {
        return sessionFactory.getCurrentSession();
    }

    /**
     * Возвращает класс события, которое используется в бо для хранения
     * 
     * @param obj объект
     * @return класс события
     */
    private ClassFqn getEventFqn(IUUIDIdentifiable obj)
    {
        // An object with a UUID is reloaded so that its class is resolved from the stored object,
        // not from the passed instance.
        if (obj.getUUID() != null)
        {
            obj = prefixObjectLoaderService.get(obj.getUUID());
        }
        ClassFqn fqn = metainfoService.getClassFqn(obj);
        return MetainfoUtils.getStateResponsibleEventFqn(fqn);
    }

}
