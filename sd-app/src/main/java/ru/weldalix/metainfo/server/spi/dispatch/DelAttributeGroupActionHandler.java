package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.AfterAttributeGroupDeleteEvent;
import ru.weldalix.metainfo.server.BeforeAttributeGroupDeleteEvent;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.dispatch2.DelAttributeGroupAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик удаления группы атрибутов
 */
@Component
public class DelAttributeGroupActionHandler extends TransactionalActionHandler<DelAttributeGroupAction, GetMetaClassResponse>
{
    /**
     * Сервис предметной модели, используемый для получения классов, а также изменения кэша
     */
    @Inject
    private MetainfoServiceBean metainfoService;

    /**
     * Сервис для персистентного сохранения классов и их элементов
     */
    @Inject
    private MetainfoServicePersister persister;

    /**
     * Создание событий, используемых для валидации изменений
     */
    @Inject
    private ApplicationEventPublisher eventPublisher;

    /**
     * Утилиты, используемые для всех обработчиков изменения метаинформации
     */
    @Inject
    private HandlerUtils handlerUtils;

    /**
     * сервис для работы со снапшотами сущностей
     */
    @Inject
    private SnapshotService snapshotService;

    /**
     * Сервис, предоставляющий доступ к i18n-сообщениям
     */
    @Inject
    private MessageFacade messages;

    /**
     * Объект, хранящий информацию о том, производится (или уже производилось) 
     * изменение метаинформации в данный момент
     */
    @Inject
    private MetainfoModification metainfoModification;
    
    /**
     * Логгер метаинформации
     */
    @Inject
    private MetaClassLogService log;
    
    @Override
    public GetMetaClassResponse executeInTransaction(DelAttributeGroupAction action, ExecutionContext context)
                                                                                            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();

        String groupCode = action.getCode();
        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());
        // The hardcoded check runs before the declaration check, so a built-in group is rejected
        // even when it is declared on this class.
        if(metaClass.getAttributeGroup(groupCode).isHardcoded())
        {
            throw new ClassMetainfoServiceException("Can't delete hardcoded group");
        }
        // Only a group declared on this class can be deleted here; if the group is inherited, this
        // returns null and the request is refused, so deletion must start from the declaring
        // ancestor.
        if(null == metaClass.getAttributeGroupDeclaration(groupCode))
        {
            throw new ClassMetainfoServiceException("Group declared at parent metaClass");
        }
        
        // Both checks run before any event is published or any cache is touched, so a refused
        // request changes nothing.
        return processDelete(groupCode, metaClass);
    }

    /**
     * Вызывает пост-обработчики
     * 
     * @param grp
     *            удаляемая группа
     * @param grpTitle
     *            навание удаляемой группы. Является параметром, т.к. пропсы удаляемой группы 
     *            очищаются (title = null) и соответственно после возврата на клиент, группа не имеет title.
     *            А ошибка об удалении группы должна содержать в себе имя удаляемой группы.
     */
    private void afterDelete(AttributeGroup grp, String grpTitle)
    {
        // This event is published after every class in the subtree has been changed and persisted;
        // a cancel throws an exception, which the surrounding transaction is expected to roll
        // back.
        AfterAttributeGroupDeleteEvent event = new AfterAttributeGroupDeleteEvent(grp);
        eventPublisher.publishEvent(event);
        if(event.isCanceled())
        {
            // The given key names the element type that the shared helper puts into the text of
            // the after-delete error.
            StringBuilder error = handlerUtils.getAfterDeleteErrorMessage(event,"DelAttributeGroupActionHandler.group");
            throw new ClassMetainfoServiceException(messages.getMessage("DelAttributeGroupActionHandler.errorMessage",
                    grpTitle,error.toString()));
        }
    }

    /**
     * Вызывает пре-обработчики
     * 
     * @param grp
     *            удаляемая группа
     */
    private void beforeDelete(AttributeGroup grp)
    {
        // The before-event is published before any state is changed, so cancelling it here leaves
        // the metainfo unchanged.
        BeforeAttributeGroupDeleteEvent event = new BeforeAttributeGroupDeleteEvent(grp);
        eventPublisher.publishEvent(event);
        if(event.isCanceled())
        {
            throw new ClassMetainfoServiceException(event.getMessages().toString());
        }
    }

    /**
     * Очищает кэш декларации группы, если она есть
     *
     * @param declaration
     *              декларация группы для обработки
     * @return true, если декларация была и метакласс нужно сохранить
     */
    private boolean process(AttributeGroupDeclarationImpl declaration)
    {
        // The result tells the caller whether the class holds anything for this code that needs
        // saving; if the declaration is null, nothing is cleared.
        if(null != declaration)
        {
            handlerUtils.clearCacheRecursive(declaration.getCacheNode());
            return true;
        }
        return false;
    }

    /**
     * @param groupCode
     *      код удаляемой группы
     * @param metaClass
     *      метакласс, в котором объявлена группа
     * @return ответ
     */
    private GetMetaClassResponse processDelete(String groupCode, MetaClassImpl metaClass)
    {
        // The same group object is passed to both the before and the after event so that listeners
        // see one identity.
        AttributeGroup grp = metaClass.getAttributeGroup(groupCode);
        beforeDelete(grp);
        // The title is read before the subtree walk clears the group's properties; afterDelete
        // still needs it for the error message.
        String grpTitle = grp.getTitle();
        log.attributeGroupDelete(metaClass,grp);
        // The walk covers this class and its descendants, because they can hold overrides of the
        // group or have its code in their lists.
        metaClass.travels(new Block<MetaClassImpl>()
        {
            @Override
            public void apply(@Nonnull MetaClassImpl input)
            {
                //убираю из кодов
                Collection<String> codes = Sets.<String>newHashSet(input.getAttributeGroupCodes());
                // The code list is copied into a new set before removal instead of being changed
                // in place; removing a code that is not present does nothing.
                codes.remove(groupCode);
                input.setAttributeGroupCodes(codes);
             
                boolean needSave = process(input.getAttributeGroupDeclaration(groupCode));
                // The short-circuit skips later calls once needSave is true, so the override and
                // system override caches are cleared only when no earlier entry was found.
                needSave = needSave || process(input.getAttributeGroupOverride(groupCode));
                needSave = needSave || process(input.getAttributeGroupSystemOverride(groupCode));

                if(needSave)
                {
                    // A class is saved only if it held a declaration or an override of the group;
                    // in other classes the code list changes only in memory.
                    persister.persist(input);
                }
            }
        });
        afterDelete(grp,grpTitle);
        // The response carries a snapshot of the class after deletion, so the client sees the
        // updated group list.
        return new GetMetaClassResponse(snapshotService.prepare(metaClass,MetaClass.class));
    }
}
