/*
 * Moves a business object from one workflow state to another. perform checks the change-state
 * permission and runs the inherited flow with editState granted. validate requires a declared,
 * enabled state, a declared transition and, for unlicensed users, a transition allowed by the
 * licensing policy. performWithoutCheck runs the old state's post-conditions and the new state's
 * pre-conditions, stores the value, queues follow-up operations, fills the state event and writes
 * the event log. A skip-workflow flag drops most checks, and a case switch marked in the context
 * hides the old value, skips transition checks and suppresses the ChangeStateEvent.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.server.utils.ExceptionsUtil;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.autorize.cache.AuthorizeServiceUtils;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.bo.bop.events.ChangeStateEvent;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.ScriptServiceException;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.licensing.policy.MetaClassPolicy;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLiteImpl;

/**
 * Операция изменения состояния объекта с выполнением pre- и post-условий соответствующего перехода по workflow
 */
@Component
public class SetStateOperation<T extends AbstractBO & HasState & ITitled>
        extends SetAttrValueOperationWithCheck<T, String>
{
    public static final String ID = "state";

    @Inject
    private MessageFacade messages;
    @Inject
    private ApplicationEventPublisher eventPublisher;
    @Inject
    private ScriptService scriptService;
    @Inject
    private SpringContext springContext;
    @Inject
    private LicensingService licensingService;
    @Inject
    private MetainfoFormatters metainfoFormatters;
    @Inject
    private AuthorizeServiceUtils authUtils;

    public SetStateOperation()
    {
        super(false);
    }

    /**
     * Формируют события, связанные с модификацией объекта, и добавляют их
     * в журнал событий.
     *
     * @param ctx - контекст атомарной операции
     * @param oldValue - старое значение статуса
     * @param newValue - новое значение статуса
     */
    public void eventToCommonLog(AtomOperationContext<IHasObjectBOContext<T>> ctx, String oldValue, String newValue)
    {
        // Titles are localized in the event log's language; when the workflow has no state for a
        // code, the raw code is logged instead.
        String eventLanguage = eventService.getEventLocale().getLanguage();
        State oldState = getObjectMetaClass(ctx).getWorkflow().getState(oldValue);
        String oldString = oldState != null ? ObjectUtils.getLocalizedTitle(oldState, eventLanguage) : oldValue;
        State newState = getObjectMetaClass(ctx).getWorkflow().getState(newValue);
        String newString = newState != null ? ObjectUtils.getLocalizedTitle(newState, eventLanguage) : newValue;

        IUUIDIdentifiable object = ctx.getContext().getObject();
        // The parent is resolved through the operation helper and passed as the event's parent,
        // with the object's title as the last argument.
        IUUIDIdentifiable eventParent = operationHelper.getObjectParent(ctx.getContext().getObject());

        // событие по изменению состояния
        eventService.event("wfChangeStatus", object, eventParent, oldString, newString, ((ITitled)object).getTitle());
    }

    @Override
    public void perform(final AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        MetaClass metaClass = getObjectMetaClass(ctx);
        // When an object is present and its metaclass has no workflow, perform does nothing at all
        // and the value is not stored.
        if (ctx.getContext().getObject() == null || metaClass.isHasWorkflow())
        {
            GrantedPermission gp = new GrantedPermission(ctx.getContext().getObject().getMetaClass());
            boolean isChangedCase = isCaseChanged(ctx);
            // Three cases: a case switch grants editState with no transition check; an existing
            // object must hold the change-state permission for this old-to-new transition or an
            // OperationException names it; a new object gets a GrantedPermission with nothing
            // permitted.
            if (isChangedCase)
                gp.permit("editState");
            else if (!ctx.getContext().isNewObject())
            {
                // The transition is built from the effective old and new values, so a missing new
                // value has already fallen back to the original state.
                TransitionLite transition = new TransitionLiteImpl(getOldValue(ctx), getNewValue(ctx));
                // Делаем проверку на ChangeStatePermission, а не на переход из одного состояния в другое,
                // потому что проверка на переход делается в validate
                if (!authorize.hasChangeStatePermission(
                        new BopAuthorizationContext(ctx.getContext(), operationHelper.getOldSubject(ctx.getContext())),
                        transition))
                    throw new OperationException(
                            authUtils.getNoPermissionForTransition(ctx.getContext().getObjectFqn(), transition));
                gp.permit("editState");
            }
            authorizeRunner.runWithGrantedPermission(gp, new Runnable()
            {
                @Override
                public void run()
                {
                    // The qualified super call reaches the inherited perform; a plain perform(ctx)
                    // here would re-enter this override.
                    SetStateOperation.super.perform(ctx);
                }
            });
        }
    }

    /**
     * Collects every failing condition message before throwing, so all problems are reported in
     * one exception rather than only the first.
     */
    protected void checkConditions(AtomOperationContext<IHasObjectBOContext<T>> ctx, String oldValue, String newValue)
            throws OperationException
    {
        Map<String, Object> bindings = operationHelper.getProcessBindings(ctx.getContext());

        StringBuilder errors = new StringBuilder();

        // A null old state, as on creation or a case switch, has no post-conditions to run, so
        // only the new state's pre-conditions are checked.
        if (null != oldValue)
            checkConditions(ctx, bindings, oldValue, false, errors);

        checkConditions(ctx, bindings, newValue, true, errors);

        if (errors.length() > 0)
        {
            State newState = getObjectMetaClass(ctx).getWorkflow().getState(newValue);
            String classTitle = metainfoFormatters
                .getClassTitle(metainfoService.getClassFqn(ctx.getContext().getObject()));
            String objectTitle = ctx.getContext().getObject().getTitle();
            // Without an object title the shorter error1 message is used; otherwise error2 also
            // names the object.
            if (null == objectTitle)
                throw new OperationException(messages.getMessage("checkStateConditionsOperation.error1", classTitle,
                        newState.getTitle(), errors.toString()));

            throw new OperationException(messages.getMessage("checkStateConditionsOperation.error2", classTitle,
                    objectTitle, newState.getTitle(), errors.toString()));
        }
    }

    @Override
    protected void equalOldNewValues(AtomOperationContext<IHasObjectBOContext<T>> ctx, String value)
    {
        // Setting the state the object already has is an error unless workflow checks are skipped;
        // in that case nothing is done here, and the inherited handling is not called either.
        if (!isSkipWorkflow(ctx))
        { // при пропуске workflow повторная установка того же состояния допускается
            throw new OperationException(messages.getMessage("SetStateOperation.objAlreadyHasNewState"), true);
        }
    }

    @Override
    protected void eventChange(AtomOperationContext<IHasObjectBOContext<T>> ctx, String oldValue, String newValue)
    {
        // старое значение берем через super.getOldValue, т.к. метод getOldValue переопределен
        super.eventChange(ctx, super.getOldValue(ctx), newValue);
    }

    /**
     * Заполняет событие смены состояния из контекста атомарной операции и запоминает время начала состояния
     *
     * @param ctx - контекст атомарной операции
     * @param oldValue - старое значение свойства
     * @param newValue - новое значение свойства
     */
    protected void eventStateModification(AtomOperationContext<IHasObjectBOContext<T>> ctx, String oldValue, String newValue)
    {
        // The event exists only if an earlier step stored it under this key; otherwise nothing is
        // filled and stateStartTime is not set in the context.
        @SuppressWarnings("unchecked")
        AbstractStateResponsibleEvent<T> event = (AbstractStateResponsibleEvent<T>)ctx.
            getProperty("__stateResponbsibleEvent__");
        if (null == event)
            return;

        event.setStateCode(oldValue);
        event.setNewStateCode(newValue);
        event.setStateChanged(true);
        // The start time of the new state is taken from the event's date, so both carry the same
        // moment.
        ctx.setProperty("stateStartTime", event.getEventDate());
    }

    @Override
    protected String getNewValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        String newValue = super.getNewValue(ctx);
        // When no state was requested, as on creation, the workflow's original state is used;
        // without an original state the result is null.
        if (null != newValue)
            return newValue;

        State originalState = getObjectMetaClass(ctx).getWorkflow().getOriginalState();
        return originalState != null ? originalState.getCode() : null;
    }

    @Override
    protected String getOldValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // During a case switch the old state is hidden, so the condition check runs only the new
        // state's pre-conditions.
        return isCaseChanged(ctx) ? null : super.getOldValue(ctx);
    }

    /**
     * Проверяет, выполняется ли операция при смене типа объекта
     *
     * @param ctx - контекст атомарной операции
     *
     * @return {@code true} - операция выполняется при смене типа объекта, иначе {@code false}
     */
    protected boolean isCaseChanged(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // Only the presence of the marker property matters; its value is ignored.
        return ctx.hasProperty("*isCaseSwitched");
    }

    /**
     * Переопределяем логику установки значения состояния для формирования events
     */
    @Override
    protected void performWithoutCheck(AtomOperationContext<IHasObjectBOContext<T>> ctx, String oldValue,
            String newValue)
    {
        boolean skipWorkflow = isSkipWorkflow(ctx);
        // Conditions run before the value is stored, so a failing script aborts the operation
        // while the old state is still in place.
        if (getObjectMetaClass(ctx).isHasWorkflow() && !skipWorkflow)
            checkConditions(ctx, oldValue, newValue);

        super.performWithoutCheck(ctx, oldValue, newValue);

        // validateChangeState is added to the process unless workflow checks are skipped.
        if (!skipWorkflow)
            ctx.getProcess().addOperations("validateChangeState");

        if (getObjectMetaClass(ctx).isHasWorkflow())
        {
            GrantedPermission gp = new GrantedPermission(ctx.getContext().getObject().getMetaClass());
            gp.permit("editState");
            // Both follow-up operations are added together with a grant of editState for the
            // object's class.
            ctx.getProcess().addOperations(
                    Arrays.asList("stateStartTime", "executeStateActions"), gp);

            // responsible is added at most once: it is skipped if the process already holds it or
            // the class has no responsible.
            if (!ctx.getProcess().hasOperation("responsible") && getObjectMetaClass(ctx).isHasResponsible())
                ctx.getProcess().addOperations("responsible");

            eventStateModification(ctx, oldValue, newValue);
            eventToCommonLog(ctx, oldValue, newValue);
        }

        // The ChangeStateEvent is published for existing objects outside a case switch, also for
        // metaclasses without workflow.
        if (!ctx.getContext().isNewObject() && !isCaseChanged(ctx))
            eventPublisher.publishEvent(new ChangeStateEvent<>(ctx.getContext()));
    }

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<T>> ctx, String oldValue, String newValue)
    {
        // The target state must exist even when workflow checks are skipped.
        State state = getObjectMetaClass(ctx).getWorkflow().getState(newValue);

        if (null == state)
            throw new OperationException(messages.getMessage("SetStateOperation.stateIsNotDeclared", newValue), true);

        if (!isSkipWorkflow(ctx))
        {
            if (!state.isEnabled())
                throw new OperationException(messages.getMessage("SetStateOperation.transitionDisabledError"));

            // При создании объекта проверка переходов НЕ производится
            // также не производится проверка переходов при смене типа объекта
            if (ctx.getContext().isNewObject() || isCaseChanged(ctx))
                return;

            Transition t = getObjectMetaClass(ctx).getWorkflow().getTransition(oldValue, newValue);

            // Если в метаклассе объекта не объявлен переход - генерируется исключение
            if (t == null)
                throw new OperationException(messages.getMessage("SetStateOperation.transitionDisabledError"));

            /*
             * Проверяем лицензионную политику
             */
            Employee employee = springContext.getCurrentEmployee();
            // Licensing restrictions apply only to a current employee whose license contains
            // "notLicensed"; when there is no current employee, the transition passes.
            if (employee == null || !employee.getLicense().contains("notLicensed"))
                return;
            boolean unlicensedRelOfClass =
                    !licensingService.isLicensed(employee.getLicense(), getObjectMetaClass(ctx).getFqn());

            // The user is restricted when the license is exactly "notLicensed" or when the
            // licensing service does not license the object's metaclass for it.
            if ("notLicensed".equals(employee.getLicense()) || unlicensedRelOfClass)
            {
                MetaClassPolicy policy = licensingService.getMetaClassPolicy(ctx.getContext().getObjectFqn());
                // При расширенном workflow нелицензированные пользователи могут возобновлять заявки
                boolean canResumeServiceByCallUnlicenseUsers =
                        getObjectMetaClass(ctx).getParent().getId().equals("serviceCall") &&
                                licensingService.isExtendedWorkflow() && state.getCode().equals("resumed");

                // Even then the move is allowed when the policy's workflow declares the same
                // transition, or when, with extended workflow, a class whose parent is serviceCall
                // moves to "resumed"; a missing policy forbids every other transition.
                if (!canResumeServiceByCallUnlicenseUsers
                        && (null == policy || !policy.getWorkflow().hasTransition(oldValue, newValue)))
                    throw new OperationException(messages.getMessage("SetStateOperation.transitionDisabledError"));
            }
        }
    }

    /**
     * Runs either the pre-conditions (isPreConditions true) or the post-conditions of one state
     * and appends each failure to errors instead of throwing.
     */
    private void checkConditions(AtomOperationContext<IHasObjectBOContext<T>> ctx, final Map<String, Object> bindings,
            String stateCode, boolean isPreConditions, StringBuilder errors)
    {
        State state = getObjectMetaClass(ctx).getWorkflow().getState(stateCode);
        Set<Condition> conditions = state.getConditions(isPreConditions);
        List<Condition> listOfConditions = new ArrayList<>(conditions);
        // The conditions come as a set, so sorting them by title fixes the order in which scripts
        // run and their messages appear.
        Collections.sort(listOfConditions, ITitled.COMPARATOR);
        for (Condition condition : listOfConditions)
        {
            if (condition.getType().equals(Condition.ConditionType.SCRIPT))
            {
                ScriptInfo scriptInfo = condition.getScriptInfo();
                final Script script = new Script((String)condition.getProperties().getProperty("script"), scriptInfo);
                try
                {
                    // Scripts run as super user, so the reads a condition makes are not limited by
                    // the current user's permissions.
                    Object result = authorizeRunner.callAsSuperUser("script", "script", new Callable<Object>()
                    {
                        @Override
                        public Object call() throws Exception
                        {
                            return scriptService.execute(script, bindings);
                        }
                    });

                    // A condition passes by returning null or an empty string; any other result
                    // text is its failure message, placed on a new line.
                    if (null != result && !result.toString().equals(""))
                        errors.append('\n').append(result.toString());
                } catch (ScriptServiceException e)
                {
                    // A script error counts as a failure, not an abort: the readable message of
                    // the cause is used, or the exception's own message when none can be
                    // extracted.
                    FxException readableException = (FxException)ExceptionsUtil.getException(e, true);
                    String errMsg = ExceptionsUtil.extractMessage(readableException);
                    if (errMsg == null)
                        errMsg = e.getMessage();

                    String conditionMsg = isPreConditions
                            ? messages.getMessage("checkStateConditionsOperation.preConditionError1",
                                    condition.getTitle(), state.getTitle(), errMsg)
                            : messages.getMessage("checkStateConditionsOperation.postConditionError1",
                                    condition.getTitle(), state.getTitle(), errMsg);
                    errors.append(conditionMsg);

                }
            }
            else
            {
                // Only script conditions are supported; any other type stops the operation with an
                // IllegalStateException.
                throw new IllegalStateException("Unknown action type " + condition.getType());
            }
        }
    }

    /**
     * Проверяет, нужно ли пропустить проверки workflow: задан флаг 'skipWorkflowOperations' со значением true,
     * выполняется привязка к массовой проблеме или у объекта заполнена мастер-проблема
     *
     * @param ctx - контекст атомарной операции
     *
     * @return true - если нужно обойти проверки переходов, иначе - false
     */
    private boolean isSkipWorkflow(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // && binds tighter than ||, so masterMassProblem counts only when the class declares it
        // and its value is non-null; skipWorkflowOperations counts only as Boolean.TRUE, not as,
        // for example, the string "true".
        return Boolean.TRUE.equals(ctx.getProperty("skipWorkflowOperations"))
                || ctx.hasProperty("massProblemBinding")
                || getObjectMetaClass(ctx).hasAttribute("masterMassProblem")
                        && null != accessorHelper.getAttributeValueWithoutPermission(ctx.getContext().getObject(),
                                "masterMassProblem");
    }

}
