package ru.weldalix.core.server.bo.bop;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.bop.events.ResponsibleChangedEvent;
import ru.weldalix.core.server.bo.bop.responsible.ResponsibleUtils;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.servicecall.ResponsiblePermissionHelper;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.server.wf.WorkflowUtils;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Обрабатывает информацию об ответственном за объект.
 */
@Component
public class ProccessResponsibleOperation extends ObjectOperationBase<HasResponsible>
{
    /**
     * Идентификатор операции
     */
    public static final String ID = "responsibleProccess"; //$NON-NLS-1$

    /**
     * Логер
     */
    private static final Logger LOG = LoggerFactory.getLogger(ProccessResponsibleOperation.class);

    /**
     * Фассад ресурсов
     */
    @Inject
    private MessageFacade messages;

    /**
     * Форматировщик
     */
    @Inject
    private FormatterService formatterService;

    /**
     * Помошник проверки прав
     */
    @Inject
    private ResponsiblePermissionHelper responsiblePermissionHelper;

    /**
     * Помошник по отвественным
     */
    @Inject
    private ResponsibleUtils responsibleUtils;

    /**
     * Сервис выполнения кода с вычисленными правами, доступными для этого контекста
     */
    @Inject
    private AuthorizationRunnerService authorizeRunner;

    /**
     * Receives a ResponsibleChangedEvent, which is published only for existing objects whose
     * responsible actually changed.
     */
    @Inject
    private ApplicationEventPublisher eventPublisher;

    /**
     * Сервис метаинформации
     */
    @Inject
    private MetainfoService metainfoService;

    /**
     * Помошник воркфлоу
     */
    @Inject
    private WorkflowUtils workflowUtils;

    /**
     * Objects whose metaclass has no responsible are left untouched; the rest are processed with
     * read access to team membership granted.
     */
    @Override
    public void perform(final AtomOperationContext<IHasObjectBOContext<HasResponsible>> ctx)
            throws OperationException
    {
        // Returning here skips every check and assignment below, so no event is read from the
        // context for such objects.
        if( !getObjectMetaClass(ctx).isHasResponsible() )
            return; // у нас нет ответственного

        // считаем что все обработки ответственного должны проходить без проверок доступа
        GrantedPermission gp = new GrantedPermission(ru.weldalix.core.shared.Constants.Team.FQN, true)
                .attrPermit(false, "members"); //$NON-NLS-1$
        // Checks and assignments run inside the granted permission, so the current user's rights
        // on teams do not block reading team members.
        authorizeRunner.runWithGrantedPermission(gp, new Runnable()
        {
            @Override
            public void run()
            {
                performImpl(ctx);
            }
        });
    }

    /**
     * Может ли данный объект быть ответственным за объект указанного метакласса.
     *
     * @param object - кандидат в ответственные
     * @param fqn - метакласс объекта
     * @throws OperationException - если не может
     */
    protected void checkPerformer(@Nullable IHasMetaInfo object, ClassFqn fqn)
    {
        // The error message code is built from the candidate's own metaclass id, so object is
        // dereferenced when the helper rejects it.
        if( !operationHelper.isPerformer(object, fqn) )
        {
            String code = "responsibleValidationOperation.performerError." + object.getMetaClass().getId(); //$NON-NLS-1$
            throw new OperationException(messages.getMessage(code), true);
        }
    }

    /**
     * В команде ли данный сотрудник (проверка согласованности)
     *
     * @param team - команда
     * @param employee - сотрудник
     * @throws OperationException - в случае несогласованности
     */
    private void checkInTeam(@Nullable Team team, @Nullable Employee employee)
    {
        // Only a pair with both parts set is checked; a team alone or an employee alone always
        // passes here.
        if( null != employee && null != team && !employee.getTeams().contains(team) )
        {
            String formattedTeam = formatterService.format(null, "boRreference", team); //$NON-NLS-1$
            String formattedEmployee = formatterService.format(null, "boRreference", employee); //$NON-NLS-1$
            // Logged at debug level to show which teams the employee actually belongs to when the
            // consistency check fails.
            LOG.debug("{} in {}", formattedEmployee, employee.getTeams()); //$NON-NLS-1$
            throw new OperationException(messages.getMessage("responsibleValidationOperation.notInTeamError", //$NON-NLS-1$
                    formattedEmployee,
                    formattedTeam), true);
        }
    }

    /**
     * Имеет ли право редактировать данный объект (для событий).
     *
     * @param ctx контекст операции
     * @param team - команда
     * @param employee - сотрудник
     * @throws AuthorizeException - нет не прав
     */
    private void checkPermission(AtomOperationContext<IHasObjectBOContext<HasResponsible>> ctx,
            @Nullable Team team,
            @Nullable Employee employee)
    {
        // если тут проверка уже не произошла на уровне вызывающего кода
        boolean checkedByCaller = ctx.hasProperty("SetResponsibleOperation.UsedResponsibleStrategy"); //$NON-NLS-1$
        // The calling operation has already applied a responsible strategy, so repeating the
        // permission check is skipped.
        if( checkedByCaller )
            return;

        // Expects the state/responsible event to be present in the operation context; it is cast
        // without a null check.
        AbstractStateResponsibleEvent<?> event = (AbstractStateResponsibleEvent<?>)ctx
                .getProperty("__stateResponbsibleEvent__"); //$NON-NLS-1$
        // Permission is only checked when the responsible really changes; a state-only change
        // needs no right to reassign.
        if( !event.isResponsibleChanged() )
            return;

        // Используем права прежнего ответственного
        AuthorizationContext authCtx = new BopAuthorizationContext(
                ctx.getContext(),
                operationHelper.getOldSubject(ctx.getContext()));

        // The old team from the event is passed so the helper can judge the move from the previous
        // team to the new one.
        if( !responsiblePermissionHelper.hasPermissions(authCtx, team, employee, event.getResponsibleTeam()) )
            throw new AuthorizeException(messages.getMessage("responsibleValidationOperation.permissionError")); //$NON-NLS-1$
    }

    /**
     * Допустим ли данный тип ответственного в текущем статусе объекта
     *
     * @throws OperationException - ошибка проверки
     */
    private void checkStatusResponsibleType(AtomOperationContext<IHasObjectBOContext<HasResponsible>> ctx,
            @Nullable Team team,
            @Nullable Employee employee)
    {
        // если тут проверка уже не произошла на уровне вызывающего кода
        boolean checkedByCaller = ctx.hasProperty("SetResponsibleOperation.UsedResponsibleStrategy"); //$NON-NLS-1$

        // Same marker property as in the other checks: when present, the caller has already
        // validated the responsible type.
        if( checkedByCaller )
            return;

        HasResponsible obj = ctx.getContext().getObject();
        State.ResponsibleType responsibleType = responsibleUtils.getResponsibleType(obj);

        // The allowed responsible type comes from the object's current state, so the same team or
        // employee may pass in one state and fail in another.
        if( !responsibleType.isAllowed(team, employee) )
        {
            State state = workflowUtils.getState(obj);
            MetaClass respMC = responsibleUtils.getResponsibleMetaClass(team, employee);
            throw new OperationException(messages.getMessage(
                    "responsibleValidationOperation.statusError", //$NON-NLS-1$
                    state.getTitle(),
                    respMC.getTitle()));
        }
    }

    /**
     * Есть ли в команде активный сотрудник
     *
     * @param team - команда
     * @throws OperationException - в случае несогласованности
     */
    private void checkTeamNotEmpty(Team team)
    {
        // A null team means no team responsible, so there is nothing to check.
        if( null == team )
            return;
        @SuppressWarnings("unchecked")
        Collection<Employee> members = (Collection<Employee>)accessorHelper.getAttributeValue(
                team,
                "members"); //$NON-NLS-1$
        // At least one member must satisfy the active predicate; an empty or null members
        // collection fails the check.
        if( !CollectionUtils.contains(members, (Predicate)CommonUtils.ACTIVE_PREDICATE_INSTANCE) )
        {
            String formattedTeam = formatterService.format(null, "boRreference", team); //$NON-NLS-1$
            throw new OperationException(messages.getMessage(
                    "responsibleValidationOperation.teamEmptyError", //$NON-NLS-1$
                    formattedTeam));
        }
    }

    /**
     * Допустима ли данная передача ответственности.
     *
     * @param oldTeam - старая команда
     * @param team - новая команда
     * @throws OperationException - передача не поддерживается типом объекта
     */
    private void checkTransfer(AtomOperationContext<IHasObjectBOContext<HasResponsible>> ctx,
            @Nullable Team oldTeam,
            @Nullable Team team)
    {
        // если тут проверка уже не произошла на уровне вызывающего кода
        boolean checkedByCaller = ctx.hasProperty("SetResponsibleOperation.UsedResponsibleStrategy"); //$NON-NLS-1$
        // Transfer rules are skipped when the caller has already applied a responsible strategy.
        if( checkedByCaller )
            return;

        // проверка передачи выполняется, только если она явно запрошена в контексте
        boolean checkTransfer = ctx.getContext().getProperty(
                "ProccessResponsibleOperation#checkTransfer", //$NON-NLS-1$
                Boolean.FALSE);

        // Only a real move between two different non-null teams is checked, and only when the
        // context asked for it.
        if( Objects.equal(oldTeam, team) || null == oldTeam || null == team || !checkTransfer )
            return;
        HasResponsible obj = ctx.getContext().getObject();
        MetaClass metaClass = metainfoService.getMetaClass(obj);
        boolean needCheck = true;

        // Для запроса, подчинённого массовому, передача разрешена всегда
        if( obj instanceof ServiceCall )
            needCheck = null == ((ServiceCall)obj).getMasterMassProblem();

        // For a service call tied to a master mass problem, needCheck is false and any
        // team-to-team move passes.
        if( needCheck && !metaClass.hasResponsibilityTransfer(oldTeam, team) )  //переназначение между командами запрещено
        {
            String formattedTeam = formatterService.format(null, "boRreference", team); //$NON-NLS-1$
            String formattedOldTeam = formatterService.format(null, "boRreference", oldTeam); //$NON-NLS-1$
            throw new OperationException(messages.getMessage(
                    "responsibleValidationOperation.transferError", //$NON-NLS-1$
                    formattedOldTeam,
                    formattedTeam));
        }
    }

    /**
     * Выполняет операцию.
     *
     * @param ctx контекст
     */
    private void performImpl(AtomOperationContext<IHasObjectBOContext<HasResponsible>> ctx)
    {
        // The event carries both the old and the new responsible values; only the new ones are
        // written to the object.
        AbstractStateResponsibleEvent<?> event = (AbstractStateResponsibleEvent<?>)ctx
                .getProperty("__stateResponbsibleEvent__"); //$NON-NLS-1$

        Employee employee = event.getNewResponsibleEmployee();
        Team team = event.getNewResponsibleTeam();
        Team oldTeam = event.getResponsibleTeam();
        ClassFqn fqn = ctx.getContext().getObject().getMetaClass();

        // Order matters: type and consistency checks come before permission, transfer and state
        // checks, so the first error reported is the most basic one.
        checkPerformer(employee, fqn);
        checkPerformer(team, fqn);
        checkInTeam(team, employee);
        // A team without an employee must have at least one active member; with an employee set,
        // team membership was already checked above.
        if( null == employee )
            checkTeamNotEmpty(team);
        checkPermission(ctx, team, employee);
        checkTransfer(ctx, oldTeam, team);
        checkStatusResponsibleType(ctx, team, employee);

        // устанавливаем данные (сохранение произойдет автоматически)
        accessorHelper.setAttributeValueWithoutPermission(
                ctx.getContext().getObject(),
                "responsibleEmployee", //$NON-NLS-1$
                employee);
        // Both attributes are always written, so a null employee or team in the event clears the
        // previous value.
        accessorHelper.setAttributeValueWithoutPermission(
                ctx.getContext().getObject(),
                "responsibleTeam", //$NON-NLS-1$
                team);

        // New objects get no ResponsibleChangedEvent; only changes on existing objects are
        // published.
        if( !ctx.getContext().isNewObject() )
        {
            if( event.isResponsibleChanged() )
                eventPublisher.publishEvent(new ResponsibleChangedEvent(ctx.getContext()));
        }
    }
}
