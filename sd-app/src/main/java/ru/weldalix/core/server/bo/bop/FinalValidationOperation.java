/*
 * Runs the final metainfo-based checks on a business object after processing. It validates the
 * object, then checks required attributes, unique attributes, and permitted types of changed
 * attributes other than parent. Child objects then get parent checks, and metaclasses with
 * massProblem get the mass problem restriction. A required-check ForbidException is added to the
 * context's errors rather than thrown. Removed objects, or a true skipWorkflowOperations, turn off
 * the required and unique checks through context flags.
 */
package ru.weldalix.core.server.bo.bop;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.util.log.IChangeLog;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Операция для окончательной проверки корректности бизнес объекта. Проверка производится по метаинформации.
 */
@Component
public class FinalValidationOperation<T extends IUUIDIdentifiable & IHasMetaInfo>
        extends ObjectOperationBase<T>
{
    /** Провайдер для формирования локализованных сообщений */
    @Inject
    MessageFacade messages;

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx) throws OperationException
    {
        T currentObject = ctx.getContext().getObject();
        validator.validateBOAfterProcess(currentObject);

        boolean removed = currentObject instanceof ICoreRemovable && ((ICoreRemovable)currentObject).isRemoved(); 
        if(removed || Boolean.TRUE.equals(ctx.getProperty("skipWorkflowOperations")))
        {
            // Only the presence of these properties is tested below, with hasProperty. Any value a
            // caller sets, even false, also skips the check.
            ctx.setProperty("skipRequiredValidation", true);
            ctx.setProperty("skipUniqueValidation", true);
        }

        MetaClass mc = metainfoService.getMetaClass(currentObject);
        Collection<Attribute> attributes = mc.getAttributes();

        boolean skipRequired = ctx.hasProperty("skipRequiredValidation");
        boolean skipUnique = ctx.hasProperty("skipUniqueValidation");
        try
        {
            // The ForbidException is collected as a context error instead of propagating, so the
            // unique, type and parent checks still run.
            validator.checkRequired(currentObject, attributes, skipRequired, true, ctx);
        }
        catch(ForbidException e)
        {
            ctx.getContext().addError(e);
        }

        validator.checkUnique(ctx.getContext(), validator.getClassTitle(mc), skipUnique, attributes);
        IChangeLog changeLog = ctx.getContext().getChangeLog();
        // "parent" is excluded here because its type restriction is checked separately below,
        // under its own conditions.
        validator.checkAttrsPermittedTypesRestriction(currentObject,
                Sets.difference(changeLog.getChangedIds(), ImmutableSet.of("parent")), changeLog);

        if(currentObject instanceof IChild)
        {
            IChild<IUUIDIdentifiable> currentAsChild = (IChild<IUUIDIdentifiable>)currentObject;
            // The parent is checked for being removed on every child object, including one that is
            // itself removed.
            validator.checkParentIsNotRemoved(currentAsChild.getParent(), currentAsChild, changeLog);
            // Если объект был удален, то его не надо проверять на список допустимых родителей
            if (!removed && isNeedCheckParentTypesRestriction(ctx))
            {
                // Reached only for a child that is not removed and whose parent or removed
                // attribute changed.
                validator.checkPermittedTypesRestriction(currentObject, "parent", changeLog);
            }
         }

        // The mass problem restriction applies only to metaclasses that define a massProblem
        // attribute.
        if (getObjectMetaClass(ctx).hasAttribute("massProblem")) {
        	validator.checkMassProblemRestriction(ctx.getContext().getObject(), ctx.getContext());
        }
    }

    /**
     * Проверяет, нужно ли проверять ограничение на тип родительского объекта
     * 
     * @param ctx контекст операции
     * @return <code>true</code>, если нужно проверить, <code>false</code> иначе
     */
    private boolean isNeedCheckParentTypesRestriction(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        IChangeLog changeLog = ctx.getContext().getChangeLog();
        
        MetaClass mc = getObjectMetaClass(ctx);
        // True only when the metaclass has both parent and removed and the change log shows one of
        // them changed. Moving an object to a new parent gives true; editing only its title gives
        // false.
        return mc.hasAttribute("parent") && mc.hasAttribute("removed")
                && (changeLog.isChanged(mc.getAttribute("parent"))
                        || changeLog.isChanged(mc.getAttribute("removed")));
    }

}
