/*
 * Checks that the attributes a workflow state requires are filled when an object's state changes.
 * perform reads the new state from the object's "state" attribute and skips the check for a new
 * object that is still in the workflow's original state. Otherwise it validates the old state (pre
 * = false) and then the new state (pre = true) through checkStateAttrsRequired. The old state is
 * checked only when the "*isCaseSwitched" property is absent from the operation context.
 * Validation failures are added as errors to the object context instead of being thrown, so
 * perform itself finishes normally on them.
 */
package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Операция проверки смены состояния
 */
@Component
public class ChangeStateValidationOperation<T extends IUUIDIdentifiable & IHasMetaInfo> extends ObjectOperationBase<T>
{
    /** Идентификатор операции */
    public static final String ID = "validateChangeState";

    /**
     * {@inheritDoc}
     */
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx) throws OperationException
    {
        T currentObject = ctx.getContext().getObject();
        MetaClass metaClass = getObjectMetaClass(ctx);
        
        // The state is read from the object as it stands at this point of the operation, not from
        // the change log.
        String newState = accessorHelper.<String> getAttributeValueWithoutPermission(currentObject, "state");
        // beginState is null when the workflow defines no original state.
        String beginState = metaClass.getWorkflow().getOriginalState() != null ? metaClass.getWorkflow().getOriginalState().getCode() : null;
        if (ctx.getContext().isNewObject() && ObjectUtils.equals(newState, beginState))
        {
            // A new object created in the starting state needs no state-required check.
            return;
        }
        boolean caseChanged = isCaseChanged(ctx);
        if (!caseChanged)
        {
            // The old state is resolved through the current metaclass's "state" attribute, so this
            // step runs only when the type was not switched.
            String oldState = ctx.getContext().getChangeLog().getOldValue(metaClass.getAttribute("state"));
            checkStateAttrsRequired(ctx, oldState, false, caseChanged);
        }
        // The new state is always checked; !caseChanged is passed on to the validator.
        checkStateAttrsRequired(ctx, newState, true, caseChanged);
    }

    /**
     * Проверяет, был ли сменен тип объекта
     * 
     * @param ctx - контекст операции
     */
    protected boolean isCaseChanged(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        return ctx.hasProperty("*isCaseSwitched");
    }

    /**
     * Проверка обязательности атрибутов в состоянии
     * 
     * @param ctx - контекст операции
     * @param stateCode - код состояния, для которого выполняется проверка
     */
    private void checkStateAttrsRequired(AtomOperationContext<IHasObjectBOContext<T>> ctx, String stateCode, boolean pre, boolean caseChanged)
    {
        try
        {
            String comment = ctx.getProperty("@comment");
            boolean masterMassProblem = ctx.hasProperty("masterMassProblem");

            validator.checkStateAttrsRequired(ctx.getContext().getObject(), stateCode, pre, comment, !caseChanged, masterMassProblem);
        }
        catch (OperationException e)
        {
            // The error is recorded on the object context so the caller sees it without this
            // operation aborting.
            ctx.getContext().addError(e);
        }
    }
}
