/*
 * Archives a metaclass together with all of its descendants. It marks each one REMOVED and
 * persists it instead of deleting it. The handler checks admin rights and records the
 * modification. It loads the target and captures its current properties for the admin log. It
 * returns early if the class is already archived and refuses hardcoded classes. It then collects
 * the class and its subtree breadth-first and validates the whole set against enabled workflow
 * profiles. Only if no class in the set is used by a profile is the status changed and persisted.
 * The response is a snapshot of the root metaclass.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.util.ErrorDetails;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.dispatch2.RemoveClassMetainfoAction;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 *
 * Action обработчик для удаления метакласса
 */
@Component
public class RemoveClassMetainfoActionHandler
        extends TransactionalActionHandler<RemoveClassMetainfoAction, GetMetaClassResponse>
{
    /** Логгер */
    private static final Logger LOG = LoggerFactory.getLogger(RemoveClassMetainfoActionHandler.class);

    @Inject
    private MetainfoServiceBean metainfoService;

    /** Сервис для записи метаинформации в базу */
    @Inject
    private MetainfoServicePersister persister;

    /**
     * Builds the MetaClass snapshot returned to the client.
     */
    @Inject
    private SnapshotService snapshotService;

    /** Сервис преобразования объектов */
    @Inject
    private MappingService mappingService;

    /** Сервис локализации сообщений */
    @Inject
    private MessageFacade messages;

    /** Изменение метаинформации */
    @Inject
    private MetainfoModification metainfoModification;

    /** Сервис логирования изменений метаинформации для администрирования */
    @Inject
    private MetaClassLogService log;

    /** @see net.customware.gwt.dispatch.server.TransactionalActionHandler#executeInTransaction(
     * net.customware.gwt.dispatch.shared.Action, net.customware.gwt.dispatch.server.ExecutionContext) **/
    @Override
    public GetMetaClassResponse executeInTransaction(final RemoveClassMetainfoAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        // Admin check and modification marking come before any lookup or change.
        metainfoModification.modify();

        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());
        // Properties are captured before the status changes so the admin log can compare old and
        // new values.
        MapProperties oldProperties = log.getMetaClassInfo(metaClass);

        // уже ранее заархивирован
        if (MetaClassLite.Status.REMOVED.equals(metaClass.getStatus()))
        {
            LOG.info("MetaClass {} already archived", action.getFqn());
            // Repeated archiving is a no-op: the current snapshot is returned without validation
            // or persisting.
            return getResponse(metaClass);
        }

        // для системных метаклассов удаление недопустимо
        if (metaClass.isHardcoded())
        {
            throw new ClassMetainfoServiceException("Can't archive system metaclass");
        }

        List<MetaClassImpl> metaClassesToRemove = getDescendantsAndParent(metaClass);
        // Validation covers the whole subtree before any status is set, so a single class used by
        // a profile blocks the archive of all of them.
        validateMetaClasses(metaClassesToRemove);

        for (MetaClassImpl current : metaClassesToRemove)
        {
            LOG.info("Archiving " + current.getFqn());
            current.setStatus(MetaClassLite.Status.REMOVED);
            // Each descendant is persisted separately. The admin log, however, gets only one
            // entry, for the root class.
            persister.persist(current);
        }
        log.metaClassEdit(metaClass, oldProperties);
        return getResponse(metaClass);
    }

    /** Формирование успешного ответа */
    public GetMetaClassResponse getResponse(MetaClassImpl metaClass)
    {
        // Used for both the early return and the normal result, so clients get the same response
        // shape either way.
        return new GetMetaClassResponse(snapshotService.prepare(metaClass, MetaClass.class));
    }

    /**
     * Получить переданный объект и все его потомки
     */
    private List<MetaClassImpl> getDescendantsAndParent(MetaClassImpl parent)
    {
        // The order is breadth-first with the root first. Example: if A has children B and C, and
        // B has child D, the result is A, B, C, D.
        List<MetaClassImpl> result = Lists.newLinkedList();
        // процесс поиска происходит с доп. очередью, т.к. у одного объекта может быть несколько потомков
        Queue<ClassFqn> forProcess = new ArrayDeque<ClassFqn>();
        forProcess.add(parent.getFqn());
        while(!forProcess.isEmpty())
        {
            // Children are held as fqns and resolved one at a time. Each polled fqn must name an
            // existing metaclass.
            MetaClassImpl current = metainfoService.getMetaClass(forProcess.poll());
            result.add(current);
            forProcess.addAll(current.getChildren());
        }
        return result;
    }

    /** Проверки */
    private void validateMetaClasses(List<MetaClassImpl> metaClasses)
    {
        // берем активные профили
        List<WfProfile> profiles = Lists.newArrayList(Collections2.filter(
                // дочерние профили
                CollectionUtils.convolve(metainfoService.getWorkflowProfileFolders(), WfProfileFolder.PROFILES_EXTRACTOR),
                HasEnabled.ENABLED_PREDICATE));

        List<String> errorMessages = Lists.newArrayList();

        // ищем профили, содержащие в себе классы
        for (MetaClassImpl metaClass : metaClasses)
        {
            // Selects the profiles that FqnFilter matches for this class's fqn. Classes that no
            // profile matches add no message.
            Collection<WfProfile> profilesWithMetaClass = Collections2.filter(profiles,
                    new WfProfile.FqnFilter(metaClass.getFqn()));
            if (profilesWithMetaClass.isEmpty())
            {
                continue;
            }

            // Profiles are mapped to shared objects only to read their titles. Sorting the titles
            // keeps the message order independent of folder order.
            List<String> profileTitles = Lists.newArrayList(Collections2.transform(
                            mappingService.transform(profilesWithMetaClass,
                                    WfProfile.SERVER_TO_SHARED_OBJECT_CREATOR, new MappingContext(false)),
                            ITitled.TITLE_EXTRACTOR));
            Collections.sort(profileTitles);

            // Chooses the localized word for a class or a type from the fqn kind, then puts the
            // metaclass title into it.
            String messageCode = metaClass.getFqn().isClass() ? "metainfo.clazzLower" : "metainfo.typeLower";
            String metaclassTitle = messages.getMessage(messageCode, metaClass.getTitle());
            // Each blocking metaclass gives one capitalized line naming its title and the
            // comma-joined profile titles.
            errorMessages.add(StringUtilities.capitalize(messages.getMessage("RemoveClassMetainfoActionHandler.metaclassUsedInWfProfile",
                    metaclassTitle, StringUtilities.join(profileTitles, ", "))));
        }

        if (!errorMessages.isEmpty())
        {
            StringBuilder errorMsg = new StringBuilder();
            // At most SHOWN_REASONS lines are shown. For example, with a limit of 5 and 7
            // messages, the first 5 are joined by newlines and an incomplete-list note is
            // appended.
            List<String> errorsMessages = errorMessages.size() > ErrorDetails.SHOWN_REASONS ? errorMessages.subList(0, ErrorDetails.SHOWN_REASONS) : errorMessages;
            errorMsg.append('\n').append(StringUtilities.join(errorsMessages, "\n"));
            if (errorMessages.size() > ErrorDetails.SHOWN_REASONS)
            {
                errorMsg.append('\n').append(messages.getMessage("ErrorDetails.incompleteList"));
            }

            // The message starts with a newline, so the reasons begin on their own line.
            throw new ClassMetainfoServiceException(errorMsg.toString());
        }
    }
}
