/*
 * Copies a newly saved comment between linked mass problems, either from a master problem to each
 * of its slaves or from a slave to its master. perform acts only on a new comment whose context
 * holds TRUE under this operation's own id. It loads the comment's source and picks the direction
 * from the source's massProblem and masterMassProblem values. Each copy is built by getProperties
 * and handed to createComment, which schedules a deferred AddObject process on the current
 * process. The original comment is then marked with hasCopyes and copiedToFrom.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.Collection;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.HasObjectBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBOProcess;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.comment.Comment;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Копирует комментарий в мастер-повторяющую проблему (мастер-обращение) либо ведомые. <br>
 * Проверка прав на копирование комментария в мастер-повторяющую проблему (мастер-обращение) либо ведомые не выполняется,
 * если для сохраняемого комментария флаг <code>checkCopyPermission</code> присутствует и равен false. Операция создает
 * новый комментарий используя процесс <code>AddObject</code>. Созданный комментарий помечается как копия.
 */
@Component
public class CopyMassProblemCommentOperation<T extends Comment> extends ObjectOperationBase<T>
{
    /**
     * Код бизнес операции копирования комментария (повторяющей проблемы) в мастер-повторяющую проблему и ведомые
     */
    public static final String ID = "massProblemCopying";
    private static final Logger LOG = LoggerFactory.getLogger(CopyMassProblemCommentOperation.class);
    @Inject
    OperationHelper operationHelper;
    @Inject
    IPrefixObjectLoaderService objectLoader;
    @Inject
    CommonUtils commonUtils;
    @Inject
    private IBusinessOperationsRegistry boRegistry;
    @Inject
    AuthorizationService authorizationService;
    @Inject
    MessageFacade messages;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx) throws OperationException
    {
        // The amount check runs on the current context before any copying, so an
        // OperationException from it stops the whole operation, unlike the per-target checks below
        // that only log a warning.
        operationHelper.checkExceededCommentsAmount(ctx.getContext());
        // The flag is read under ctx.getId(); getProperties stores FALSE under the same key in
        // every copy, so a comment created as a copy does not start another round of copying.
        if (ctx.getContext().isNewObject() && Boolean.TRUE.equals(ctx.getProperty(ctx.getId())))
        {
            IUUIDIdentifiable source = objectLoader.get(ctx.getContext().getObject().getSource());
            MetaClass sourceMetaClass = metainfoService.getMetaClass(source);
            // For a source whose metaclass has no massProblem attribute nothing is copied and no
            // error is raised.
            if (!sourceMetaClass.hasAttribute("massProblem"))
            {
                return;
            }
            Boolean mass = (Boolean) accessorHelper.getAttributeValueWithoutPermission(source, "massProblem");
            if (Boolean.TRUE.equals(mass))
            {
                // Permission is checked before the slaves are read; a refusal throws
                // AuthorizeException and no copy is scheduled.
                checkCopyToSlavesPermission(source, sourceMetaClass, ctx);
                Collection<IUUIDIdentifiable> slaves = (Collection<IUUIDIdentifiable>) accessorHelper
                        .getAttributeValueWithoutPermission(source, "massProblemSlaves");
                copyToSlaves(ctx, source, slaves);
            }
            else
            {
                // A source that is not a master copies only upward; if masterMassProblem is null
                // as well, the comment is not copied anywhere.
                IUUIDIdentifiable master = (IUUIDIdentifiable) accessorHelper
                        .getAttributeValueWithoutPermission(source, "masterMassProblem");
                if (master != null)
                {
                    checkCopyToMasterPermission(source, sourceMetaClass, ctx);
                    copyToMaster(ctx, source, master);
                }
            }
        }
    }

    /**
     * Копирует комментарий в мастер-повторящуюся проблему
     *
     * @param ctx
     *            контекст выполнения операции
     * @param slave
     *            ведомая проблема, из которой копируется комментарий
     * @param master
     *            мастер-повторящаяся проблема, в которую копируется комментарий
     */
    protected void copyToMaster(AtomOperationContext<IHasObjectBOContext<T>> ctx, IUUIDIdentifiable slave,
            IUUIDIdentifiable master)
    {
        // An over-limit master is logged and skipped rather than failing the save, and in that
        // case the original comment gets neither hasCopyes nor copiedToFrom.
        try
        {
            operationHelper.checkExceededCommentsAmount(master);
        }
        catch (OperationException e)
        {
            LOG.warn(e.getMessage(), e);
            return;
        }
        IProperties properties = getProperties(ctx);
        properties.setProperty("source", master);
        properties.setProperty("isCopy", true);
        // The copy points back to the slave's UUID while the original, below, gets the master's
        // UUID, so each side of the pair records the other.
        properties.setProperty("copiedToFrom", slave.getUUID());
        createComment(properties, ctx);
        accessorHelper.setAttributeValueWithoutPermission(ctx.getContext().getObject(), "hasCopyes",
                true);
        accessorHelper.setAttributeValueWithoutPermission(ctx.getContext().getObject(),
                "copiedToFrom", master.getUUID());
    }

    /**
     * Копирует комментарий в ведомые проблемы
     *
     * @param ctx
     *            контекст выполнения операции
     * @param master
     *            мастер-проблема, из которой копируется комментарий
     * @param slaves
     *            ведомые проблемы, в которые копируется комментарий
     */
    protected void copyToSlaves(AtomOperationContext<IHasObjectBOContext<T>> ctx, IUUIDIdentifiable master,
            Collection<IUUIDIdentifiable> slaves)
    {
        // Slaves are handled one by one; a slave over its comment limit is logged and skipped with
        // continue, and the remaining slaves still get their copies.
        for (IUUIDIdentifiable slave : slaves)
        {
            try
            {
                operationHelper.checkExceededCommentsAmount(slave);
            }
            catch (OperationException e)
            {
                LOG.warn(e.getMessage(), e);
                continue;
            }
            IProperties properties = getProperties(ctx);
            properties.setProperty("source", slave);
            properties.setProperty("isCopy", true);
            properties.setProperty("copiedToFrom", master.getUUID());
            createComment(properties, ctx);
        }
        // The original is marked whenever the slave list is non-empty, even if every slave was
        // skipped by the limit check; copiedToFrom then holds the marker string toSlaves instead
        // of a UUID.
        if (!slaves.isEmpty())
        {
            accessorHelper.setAttributeValueWithoutPermission(ctx.getContext().getObject(), "hasCopyes",
                    true);
            accessorHelper.setAttributeValueWithoutPermission(ctx.getContext().getObject(),
                    "copiedToFrom", "toSlaves");
        }
    }

    /**
     * Возвращает свойства для создания комментария по сущ. обьекту
     * 
     * @param ctx
     *            контекст выполнения операции
     * @return свойтсва(атрибуты для создания копии) сущ. обьекта
     */
    protected IProperties getProperties(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // A fresh map is built for each target, so setting source and copiedToFrom for one copy
        // does not carry over into another; only text, creation date, author and the private flag
        // come from the original.
        MapProperties properties = new MapProperties();
        properties.setProperty("text", ctx.getContext().getObject().getText());
        properties.setProperty("creationDate", ctx.getContext().getObject().getCreationDate());
        properties.setProperty("author", ctx.getContext().getObject().getAuthor());
        properties.setProperty("private", ctx.getContext().getObject().isPrivate());
        properties.setProperty(ctx.getId(), Boolean.FALSE);
        return properties;
    }

    private void checkCopyToMasterPermission(IUUIDIdentifiable source, MetaClass sourceMetaClass,
            AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // Only an explicit FALSE skips the check; a missing or null checkCopyPermission still
        // requires copyCommentToMaster on the source.
        if (Boolean.FALSE.equals(ctx.getProperty("checkCopyPermission")))
        {
            return;
        }
        if (!authorizationService.hasPermission(
                new SimpleAuthorizationContext(source, sourceMetaClass.getFqn()), "copyCommentToMaster"))
        {
            throw new AuthorizeException(
                    messages.getMessage("AuthorizationService.copingCommentToMasterDenied"));
        }
    }

    private void checkCopyToSlavesPermission(IUUIDIdentifiable source, MetaClass sourceMetaClass,
            AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // Same rule as the master check, but against the copyCommentToSlaves permission.
        if (Boolean.FALSE.equals(ctx.getProperty("checkCopyPermission")))
        {
            return;
        }
        if (!authorizationService.hasPermission(
                new SimpleAuthorizationContext(source, sourceMetaClass.getFqn()), "copyCommentToSlaves"))
        {
            throw new AuthorizeException(
                    messages.getMessage("AuthorizationService.copingCommentToSlaveDenied"));
        }
    }

    private void createComment(IProperties properties, AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // The context has a null object and the comment FQN, so AddObject builds a new comment
        // with the property names as its operations; all operation permissions are granted so the
        // copy does not depend on the current user's rights, and scheduleDeferred runs it later
        // through the current process instead of inside this call.
        IBOProcess newProcess = boRegistry.createProcess("AddObject");
        newProcess.init("comment", new HasObjectBOContext<Comment>(null,
                ru.weldalix.core.shared.Constants.Comment.FQN, properties));
        newProcess.addOperations(properties.propertyNames());
        newProcess.grantAllOperationsPermission();
        ctx.getProcess().scheduleDeferred(newProcess);
    }
}
