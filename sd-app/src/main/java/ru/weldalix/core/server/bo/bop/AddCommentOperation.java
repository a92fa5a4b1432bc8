/*
 * Adds a comment to the current object by running a nested "AddObject" business process for the
 * comment class. It first checks the comment-amount limit, then fills a property map from this
 * operation's context. That map holds the object's UUID as source, the text, privacy flag, author
 * and copy-related values. Each property name becomes an operation of the nested process, all of
 * its operations are permitted, and the process is performed before this operation returns.
 */
package ru.weldalix.core.server.bo.bop;

import javax.inject.Inject;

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
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Операция добавления комментария
 * 
 */
@Component
public class AddCommentOperation extends ObjectOperationBase<IUUIDIdentifiable>
{
    @Inject
    private IBusinessOperationsRegistry boRegistry;

    @Inject
    private OperationHelper operationHelper;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<IUUIDIdentifiable>> ctx)
            throws OperationException
    {
        // The limit check runs before anything is built, so nothing is created if it stops the
        // operation.
        operationHelper.checkExceededCommentsAmount(ctx.getContext());

        IProperties objProperties = new MapProperties();
        objProperties.setProperty("source", ctx.getContext().getObject().getUUID());
        // The comment text is the context value stored under this operation's own id.
        objProperties.setProperty("text", ctx.getProperty(ctx.getId()));
        objProperties.setProperty("private", ctx.getProperty("@isCommentPrivate"));
        objProperties.setProperty("author", ctx.getProperty("@commentAuthor"));
        // A newly added comment starts with no copies and is not itself a copy.
        objProperties.setProperty("hasCopyes", false);
        objProperties.setProperty("isCopy", false);
        objProperties.setProperty("massProblemCopying", ctx.getProperty("massProblemCopying"));
        objProperties.setProperty("checkCopyPermission",
                ctx.getProperty("checkCopyPermission"));

        IBOProcess process = boRegistry.createProcess("AddObject");
        // A null object with the comment FQN makes the nested process work on a new comment
        // object.
        process.init("comment", new HasObjectBOContext<IUUIDIdentifiable>(null,
                ru.weldalix.core.shared.Constants.Comment.FQN, objProperties));
        // Only properties put into the map above become operations, so a value left out of the map
        // is not written to the comment.
        process.addOperations(objProperties.propertyNames());

        // All operations of the nested process are permitted, so the comment's attributes are
        // written without per-attribute edit checks.
        process.grantAllOperationsPermission();
        process.perform();
    }
}
