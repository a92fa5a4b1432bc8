/*
 * Deletes a class or type together with every class reached from it through getChildren, inside a
 * transaction and after an admin check. executeInTransaction first walks the hierarchy
 * breadth-first from the requested class, also starting from its state/responsible event class
 * when it has workflow or responsible. The walk fills three queues: one in walk order for clearing
 * permission scripts, and two reversed so descendants are validated and deleted before their
 * ancestors. Before-delete events collect errors, and throwError aborts before any class is
 * deleted. Each class is then unlinked, deleted, cleared from caches and passed to after-delete
 * handlers, and classes returned by the permitted-type cleanup are persisted last unless they were
 * deleted too.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.bcp.server.registry.BusinessOperationsRegistry;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.bo.permittedtyperelation.PermittedTypeRelationUtils;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.cluster.ClusteredClassNameGenerator;
import ru.weldalix.core.server.common.AttributeGroupService;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.util.ErrorDetails;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.AfterMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.SecurityService;
import ru.weldalix.metainfo.server.spi.ExtMetainfoDataProvider;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeOverrideImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.AccessMatrixImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.DelMetaClassAction;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * Обработчик удаления классов / типов
 */
@Component
public class DelMetaClassActionHandler extends TransactionalActionHandler<DelMetaClassAction, EmptyResult>
{
    /**
     * Сервис предметной модели, используемый для получения классов, а также изменения кэша
     */
    @Inject
    private MetainfoServiceBean metainfoService;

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
     * Сервис для персистентного сохранения классов и их элементов
     */
    @Inject
    private MetainfoServicePersister persister;

    /**
     * Сервис, предоставляющий доступ к i18n-сообщениям
     */
    @Inject
    private MessageFacade messages;

    /**
     * Сервис, предоставляющий доступ к бизнес-операциям
     */
    @Inject
    private BusinessOperationsRegistry boRegistry;

    /**
     * Вспомогательные утилиты для работы с отношениями разрешенных типов
     */
    @Inject
    private PermittedTypeRelationUtils permittedTypeRelationUtils;

    /**
     * Провайдер расширенной метаинформации
     */
    @Inject
    private ExtMetainfoDataProvider extProvider;

    /**
     * Объект, хранящий информацию о том, производится (или уже производилось) 
     * изменение метаинформации в данный момент
     */
    @Inject
    private MetainfoModification metainfoModification;

    /**
     * Генератор классовых имён
     */
    @Inject
    private ClusteredClassNameGenerator nameGenerator;
    
    /**
     * Логгер метаинформации
     */
    @Inject
    private MetaClassLogService log;
    
    /**
     * Сервис управления группами
     */
    @Inject
    private AttributeGroupService attributeGroupService;
    
    /**
     * Сервис кэша
     */
    @Inject
    private ScriptInfoCacheService cacheService;
    
    /**
     * Сервис для доступа к security
     */
    @Inject
    private SecurityService securityService;
    
    @Override
    public EmptyResult executeInTransaction(DelMetaClassAction action, ExecutionContext context)
            throws DispatchException
    {
        // The admin check comes before any metainfo is marked as modified or read.
        AdminChecker.check();
        metainfoModification.modifyWithSessionFactoryReload();
        ClassFqn fqn = action.getFqn();
        MetaClassImpl metaClass = metainfoService.getMetaClass(fqn);
        // Hardcoded classes are refused, except for the folder catalog class and its types, which
        // may be deleted.
        if(metaClass.isHardcoded() && !metaClass.getFqn().isSomeClass(Constants.FolderCatalog.FQN))
        {
            throw new ClassMetainfoServiceException("Can't delete system metaclass");
        }

        // Set to true if any before-delete handler reports that it found more reasons than it
        // returned, so the error text is marked as incomplete.
        boolean manyReasons = false;
        List<String> errors = Lists.<String>newArrayList();
        ArrayDeque<ClassFqn> metaClasses = new ArrayDeque<ClassFqn>();
        metaClasses.add(metaClass.getFqn());
        // Only a class, not a type, with workflow or responsible adds its state/responsible event
        // class as a second root, so that class and its children are walked and deleted as well.
        if(metaClass.getFqn().isClass() && (metaClass.isHasWorkflow() || metaClass.isHasResponsible()))
        {
            ClassFqn eventFqn = MetainfoUtils.getStateResponsibleEventFqn(fqn);
            metaClasses.add(eventFqn);
        }
        //очередь для валидации: потомки раньше предков
        ArrayDeque<ClassFqn> forValidateProcess = new ArrayDeque<ClassFqn>();
        //очередь для удаления: потомки раньше предков
        ArrayDeque<ClassFqn> forDeleteProcess = new ArrayDeque<ClassFqn>();
        //очередь для удаления прав из кэша: в порядке обхода, от удаляемого класса к потомкам
        ArrayDeque<ClassFqn> forPermissionsDelete = new ArrayDeque<ClassFqn>();
        //обход удаляемого класса и всех его потомков
        while(!metaClasses.isEmpty())
        {
            // Breadth-first walk: for A with children B and C, where B has child D, the poll order
            // is A, B, C, D.
            ClassFqn currentFqn = metaClasses.poll();
            MetaClassImpl current = metainfoService.getMetaClass(currentFqn);
            metaClasses.addAll(current.getChildren());
            // addFirst reverses the walk order, so in the example pop yields D, C, B, A and every
            // child is handled before its parent.
            forValidateProcess.addFirst(currentFqn);
            forDeleteProcess.addFirst(currentFqn);
            // add keeps the walk order A, B, C, D for permission cleanup.
            forPermissionsDelete.add(currentFqn);
        }
        //убираем из кэша скрипты прав
        while(!forPermissionsDelete.isEmpty())
        {
            MetaClassImpl current = metainfoService.getMetaClass(forPermissionsDelete.pop());
            // Permission scripts are removed from the cache for every collected class before
            // validation runs.
            removePermissionsFromCache(current);
        }
        
        // The loop continues while the count is at most SHOWN_REASONS, so it can collect one
        // message more than is shown; if the limit were 3, it stops after a fourth message and
        // throwError knows the list was cut.
        while(!forValidateProcess.isEmpty() && errors.size() <= ErrorDetails.SHOWN_REASONS)
        {
            MetaClassImpl current = metainfoService.getMetaClass(forValidateProcess.pop());
            // isChild is false only for the requested class; the event class and all descendants
            // are validated as children of it.
            manyReasons |= beforeDelete(current, !current.getFqn().equals(fqn), metaClass, errors);
        }
        if(!errors.isEmpty())
        {
            // throwError always throws, so no class is deleted once any handler returns a message.
            throwError(metaClass,manyReasons,errors);
        }
        // No deletion log entry is written for the folder catalog class or for catalog items.
        if(!metaClass.getFqn().isSomeClass(Constants.FolderCatalog.FQN) && !metaClass.isCatalogItem())
        {
            log.metaClassDelete(metaClass);
        }
        Set<ClassFqn> forSave = Sets.<ClassFqn>newHashSet();
        Set<ClassFqn> deleted = Sets.<ClassFqn>newHashSet();
        while(!forDeleteProcess.isEmpty())
        {
            // Classes are popped children first, so each class's descendants are already deleted
            // when it is processed.
            MetaClassImpl current = metainfoService.getMetaClass(forDeleteProcess.pop());
            // Attribute script info is taken from the cache while the class and its attributes can
            // still be read.
            removeAttributesFromCache(current);
            
            // The title is read before deletion because afterDelete needs it for its error text.
            String title = current.getTitle();
            ClassFqn currentFqn = current.getFqn();
            // Only relations that RelationFilters.left matches for this class are deleted here.
            Collection<Relation> outgoing = Collections2.<Relation>filter(current.getOutgoingRelation(),
                    RelationFilters.left(currentFqn));
            for(Relation relation : outgoing)
            {
                metainfoService.deleteRelation(relation);
            }
            // The class is unlinked from its direct parent, and the loop below removes it from the
            // descendant sets of every ancestor up to the root; this line expects every deleted
            // class to have a parent.
            current.getParentMetaClass().delChild(currentFqn);
            for(MetaClassImpl parent = current.getParentMetaClass(); null != parent; parent = parent
                    .getParentMetaClass())
            {
                parent.delDesendant(currentFqn);
            }
    
    
            if(current.isHasWorkflow() || current.isHasResponsible())
            {
                // Classes with workflow or responsible also get a new state/responsible class
                // name.
                nameGenerator.needNewClassNameForStateResponsible(current);
            }
            nameGenerator.needNewClassNameForUserEntity(current);

            extProvider.deleteMetaClass(current);
            // The permitted-type cleanup returns classes that need saving; they are collected and
            // saved once after the loop.
            forSave.addAll(permittedTypeRelationUtils.afterDeleteMetaClass(currentFqn));
            persister.delete(currentFqn);
            deleted.add(currentFqn);
            // The class is looked up again by fqn after persister.delete so its cache node can be
            // cleared recursively.
            handlerUtils.clearCacheRecursive(metainfoService.getMetaClass(currentFqn).getCacheNode());
            boRegistry.invalidateDomain(currentFqn.toString());

            attributeGroupService.updateVisibleAttrGroupsOnForm(currentFqn);
            attributeGroupService.removeRelatedObjectPropertiesAttrs(currentFqn);
            // A canceled after-delete event throws from inside the loop, aborting the transaction.
            afterDelete(current, currentFqn, title);
        }
        // A class that was deleted later in the loop may also have been returned for saving;
        // removing it keeps persist from saving a deleted class.
        forSave.removeAll(deleted);
        persist(forSave);
        // The simple-search metainfo is rebuilt once, after all deletions.
        metainfoService.initSimpleSearchMetainfo();
        return new EmptyResult();
    }

    /**
     * Вызывает пост-обработчики, предполагается, что в контексте удаление сущности уже
     * завершено
     * 
     * @param metaClass
     *            удаляемый класс / тип
     * @param fqn
     *            имя удаленной сущности
     * @param title
     *            название удаленной сущности
     */
    protected void afterDelete(MetaClassImpl metaClass, ClassFqn fqn, String title)
    {
        // The event carries the fqn separately from the class, since the class has already been
        // removed.
        AfterMetaClassDeleteEvent e = new AfterMetaClassDeleteEvent(metaClass, fqn);
        eventPublisher.publishEvent(e);
        if(e.isCanceled())
        {
            // The message keys depend on whether the deleted entity is a type or a class.
            String code = fqn.isCase() ? "DelMetaClassActionHandler.afterDelete.type"
                    : "DelMetaClassActionHandler.afterDelete.clazz";
            String metaclassTitleCode = fqn.isCase() ? "metainfo.type"
                    : "metainfo.clazz";
            String metaclassTitle = messages.getMessage(metaclassTitleCode, title);

            // The handler messages are combined under the type- or class-specific key, then
            // wrapped in the overall error together with the localized title.
            StringBuilder error = handlerUtils.getAfterDeleteErrorMessage(e, code);

            throw new ClassMetainfoServiceException(messages.getMessage("DelMetaClassActionHandler.afterDeleteError",
                    metaclassTitle, error.toString()));
        }
    }

    /**
     * Вызывает пре-обработчики
     * 
     * @param metaClass
     *            удаляемый класс / тип
     * @param isChild
     *            является ли класс / тип потомком изначально удаляемого
     * @param initMetaclass
     *            изначально удаляемый класс / тип
     * @param errors
     *            коллекция, в которую добавляются сообщения об ошибках
     * @return имеет ли место быть множественность ошибок при выполнении пре-обработчиков
     */
    protected boolean beforeDelete(MetaClassImpl metaClass, boolean isChild, MetaClassImpl initMetaclass, Collection<String> errors)
    {
     // Выполнение перед событием удаления класса
        BeforeMetaClassDeleteEvent event = new BeforeMetaClassDeleteEvent(metaClass, initMetaclass, isChild);
        // Handlers mark the event as canceled and add messages to block the deletion.
        eventPublisher.publishEvent(event);
        // A canceled event with no messages adds nothing and is not treated as an error.
        if(event.isCanceled() && !event.getMessages().isEmpty())
        {
            // All messages from one event become one error entry, so the shown-reasons limit
            // counts classes, not lines.
            errors.add(StringUtilities.join(event.getMessages(), "\n"));
            // Passes on whether the handler found more reasons than it reported.
            return event.isManyFoundReasons();
        }
        return false;
    }

    /**
     * Сохраняет в БД указанный набор классов
     *
     * @param fqns
     *            набор сохраняемых классов
     */
    private void persist(Iterable<ClassFqn> fqns)
    {
        // Each class is read again from metainfoService by fqn, so the latest in-memory state is
        // saved.
        for(ClassFqn fqn : fqns)
        {
            // сохраняем в БД
            persister.persist(metainfoService.getMetaClass(fqn));
        }
    }
    
    /**
     * Убирает инфо о скриптах атрибутов из кэша
     *
     * @param metaClass
     *            класс / тип, атрибуты которого обрабатываются
     */
    private void removeAttributesFromCache(MetaClassImpl metaClass)
    {
        Collection<Attribute> attrs = metaClass.getAttributes();
        for(Attribute attribute : attrs)
        {
            // Every attribute is cast to AttributeImpl; any other implementation would cause a
            // ClassCastException.
            cacheService.removeAttributeScriptsInfoFromCache((AttributeImpl)attribute);
        }
        Collection<AttributeOverrideImpl> overs = metaClass.getAttributeOverrides();
        for(AttributeOverrideImpl attributeOverrideImpl : overs)
        {
            // Override script info is removed as well as the attribute's own.
            cacheService.removeAttributeScriptsInfoFromCache(attributeOverrideImpl);
        }
    }
    
    /**
     * Убирает из кэша инфо о скриптах прав, объявленных в матрице доступа класса / типа
     */
    private void removePermissionsFromCache(MetaClassImpl current)
    {
        SecDomain domain = securityService.getDomain(current.getFqn());
        // A class without a security domain has no permission scripts to remove.
        if(domain != null)
        {
            AccessMatrix matrix = domain.getAccessMatrix();
            Map<AccessMatrix.Key,ScriptInfo> infos = matrix.getDeclaredScriptInfos();
            // Only AccessMatrixImpl matrices are cleared; for any other implementation the script
            // infos are read but nothing is removed.
            if(matrix instanceof AccessMatrixImpl)
            {
                AccessMatrixImpl matrixImpl = (AccessMatrixImpl)matrix;
                cacheService.removeAccessMatrixKeyInfo(matrixImpl, infos.keySet());
            }
        }
    }
    
    /**
     * Выбрасывает исключение с перечнем ошибок (не более пяти)
     */
    private void throwError(MetaClassImpl metaClass, boolean manyReasons, List<String> errors)
    {
        ClassFqn fqn = metaClass.getFqn();

        String metaclassTitle;
        // Для элементов справочников заголовок не выводится
        if(ICatalogItem.class.isAssignableFrom(metainfoService.getJavaClass(fqn)))
        {
            metaclassTitle = "";
        }
        else
        {
            String metaclassTitleCode = fqn.isCase()
            ? "DelMetaClassActionHandler.cantDelete.type"
            : "DelMetaClassActionHandler.cantDelete.clazz";
            metaclassTitle = messages.getMessage(metaclassTitleCode, metaClass.getTitle());
        }
        StringBuilder errorMsg = new StringBuilder(metaclassTitle);
        // If the limit were 3 and four errors were collected, only the first three are shown.
        List<String> errorsMessages = errors.size() > ErrorDetails.SHOWN_REASONS ? errors.subList(0, ErrorDetails.SHOWN_REASONS) : errors;
        errorMsg.append('\n').append(StringUtilities.join(errorsMessages, "\n"));
        // The incomplete-list note is added when errors were cut off or a handler reported more
        // reasons than it gave.
        if(errors.size() > ErrorDetails.SHOWN_REASONS || manyReasons)
        {
        	errorMsg.append('\n').append(messages.getMessage("ErrorDetails.incompleteList"));
        }

        throw new ClassMetainfoServiceException(errorMsg.toString());
    }
}
