package ru.weldalix.core.server.bo.bop.responsible;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Имплементация стратегии выбора нового ответственного при выполнении перехода или операции
 * 
 *
 */
public abstract class ResponsibleStrategyImpl<T> implements ResponsibleStrategy<T>
{
    
    @Inject
    protected ResponsibleUtils responsibleUtils;

    @Inject
    protected OperationHelper operationHelper;

    /**
     * Хелпер для работы с сообщениями
     */
    @Inject
    MessageFacade messages;

    private final String id;

    /**
     * Конструктор
     * 
     * @param id бин стратегии
     */
    protected ResponsibleStrategyImpl(String id)
    {
        this.id = id;
    }

    @Override
    public List<DtObject> getSelectOptions(ClassFqn boToApply)
    {
        // The bean id is used as the option key, so it must match the strategy's component name.
        return responsibleUtils.createSimpleSelectOption(this.id, getTitle());
    }
    
    @Override
    public int getSortOrder()
    {
        // Shared default sort order; strategies override it to reorder the select.
        return 100;
    }
    
    @Override
    public boolean isAssignable(ClassFqn metaClassFqn)
    {
        return true;
    }
    
    @Override
    public String getTitle()
    {
        // The title message key is the common prefix plus the bean id.
        return messages.getMessage(ResponsibleUtils.MESSAGE_PREFIX + this.id);
    }

    /**
     * Проверяет объект на наличие прав на изменение
     * 
     * @param object проверяемый объект
     * @param fqn класс в котором вызываем стратегию
     */
    protected void checkPerformer(@Nullable IHasMetaInfo object, ClassFqn fqn)
    {
        // The message code is built from the object's metaclass, so a null object that fails the
        // check would cause a NullPointerException here.
        if (!operationHelper.isPerformer(object, fqn))
        {
             String code = "responsibleValidationOperation.performerError."
                    + object.getMetaClass().getId();
             throw new ResponsibleStrategyException(messages.getMessage(code));
        }

    }

}
