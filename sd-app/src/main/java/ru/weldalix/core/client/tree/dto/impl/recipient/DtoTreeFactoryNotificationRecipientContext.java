package ru.weldalix.core.client.tree.dto.impl.recipient;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Контекст для {@link DtoTreeViewModelNotificationRecipientFactoryImpl}
 */
public class DtoTreeFactoryNotificationRecipientContext extends DtoTreeFactoryContext
{
    /**
     * Starts as an empty mutable list, so callers get an empty list rather than null until a list
     * is set.
     */
    private List<ClassFqn> roleFqns = Lists.newArrayList();
    /**
     * Stays null until setEventType is called.
     */
    private String eventType = null;

    /**
     * Возвращает идентификатор события, для которого выбираются получатели уведомлений
     * 
     * @return идентификатор события уведомления
     */
    public String getEventType()
    {
        return eventType;
    }

    /**
     * Возвращает список ролей, доступных для выбора адресатов
     * 
     * @return {@link List} fqn ролей
     */
    public List<ClassFqn> getRoleFqns()
    {
        return roleFqns;
    }

    /**
     * Устанавливает идентификатор события, для которого выбираются получатели уведомлений
     * 
     * @param eventType - идентификатор события уведомления
     * @return {@link DtoTreeFactoryNotificationRecipientContext} - контекст
     */
    public DtoTreeFactoryNotificationRecipientContext setEventType(String eventType)
    {
        this.eventType = eventType;
        return this;
    }

    /**
     * Устанавливает список ролей, доступных для выбора адресатов
     * 
     * @param roleFqns - {@link List} fqn ролей
     * @return - этот же контекст
     */
    public DtoTreeFactoryNotificationRecipientContext setRoleFqns(List<ClassFqn> roleFqns)
    {
        // Stores the given list itself without copying, so later changes by the caller show
        // through this getter.
        this.roleFqns = roleFqns;
        return this;
    }
}
