/*
 * Sets the mass-problem flag on an object that has a state and keeps master and slave links
 * consistent. perform checks massProblemManipulation for existing objects, then runs the inherited
 * operation with that permission granted. performWithoutCheck stores the value and logs it, and a
 * set flag clears the object's own masterMassProblem. A cleared flag on an existing object runs a
 * separate EditObject process per slave to clear that slave's masterMassProblem. Existing objects
 * then get a MassAttrChangeEvent.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.HasObjectBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBOProcess;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.bop.events.MassAttrChangeEvent;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Операция установки признака массовости
 *
 * @param <T>
 *            - тип бо
 */
@Component
public class SetMassProblemOperation<T extends IUUIDIdentifiable & IHasMetaInfo & HasState>
        extends SetAttrValueOperationWithCheck<T, Boolean>
{
    @Inject
    private IBusinessOperationsRegistry boRegistry;
    @Inject
    private ApplicationEventPublisher eventPublisher;

    @Override
    public void perform(final AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        if (!ctx.getContext().isNewObject())
        {
            // Checked against the pre-change subject. New objects skip this explicit check.
            authorize.checkPermission(
                    new BopAuthorizationContext(ctx.getContext(), operationHelper.getOldSubject(ctx.getContext())),
                    "massProblemManipulation");
        }

        // Granted for new and existing objects alike, so the inherited checks do not block once
        // the check above has passed.
        GrantedPermission gp = new GrantedPermission(ctx.getContext().getObjectFqn());
        gp.permit("massProblemManipulation");

        authorizeRunner.runWithGrantedPermission(gp, new Runnable()
        {
            @Override
            public void run()
            {
                SetMassProblemOperation.super.perform(ctx);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void performWithoutCheck(AtomOperationContext<IHasObjectBOContext<T>> ctx, Boolean oldValue,
            Boolean newValue)
    {
        super.performWithoutCheck(ctx, oldValue, newValue);
        // Boolean.TRUE.equals maps null to false, so a null value logs removeMassProblemStatus.
        logEvent(ctx, Boolean.TRUE.equals(newValue));

        if (Boolean.TRUE.equals(newValue))
        {
            // объект, ставший массовым, не может быть ведомым: сбрасываем ссылку на ведущий объект
            ctx.getProcess().addOperations("masterMassProblem");
            // The masterMassProblem operation added to this same process reads this property, so
            // it sets the master link to null.
            ctx.setProperty("masterMassProblem", null);
        }
        else if (!Boolean.TRUE.equals(newValue) && !ctx.getContext().isNewObject())
        {
            // при снятии признака отвязываем все ведомые объекты
            Collection<IUUIDIdentifiable> slaves = (Collection<IUUIDIdentifiable>)accessorHelper
                    .getAttributeValueWithoutPermission(ctx.getContext().getObject(), "massProblemSlaves");
            // One properties object is shared by every slave edit and carries only
            // masterMassProblem set to null.
            IProperties properties = new MapProperties();
            properties.setProperty("masterMassProblem", null);
            // The slaves collection must be non-null, and an empty one edits nothing. Each slave
            // goes through its own EditObject process, so that process applies its own checks to
            // the slave.
            for (IUUIDIdentifiable slave : slaves)
            {
                edit(slave, properties);
            }
        }

        // New objects publish no change event.
        if (!ctx.getContext().isNewObject())
        {
            eventPublisher.publishEvent(new MassAttrChangeEvent<T>(ctx.getContext()));
        }
    }

    /**
     * Логирование событий изменения признака массовости в журнале событий.
     *
     * @param ctx
     *            - контекст атомарной операции
     * @param newValue
     *            - новое значение признака массовости
     */
    void logEvent(AtomOperationContext<IHasObjectBOContext<T>> ctx, boolean newValue)
    {
        IUUIDIdentifiable object = (IUUIDIdentifiable)ctx.getContext().getObject();
        IUUIDIdentifiable eventParent = operationHelper.getObjectParent(object);
        // The event type follows the flag, and the parent and full title come from the operation
        // helper.
        eventService.event(newValue ? "setMassProblemStatus" : "removeMassProblemStatus",
                object, eventParent, operationHelper.getFullObjTitle(object));
    }

    /**
     * Выполняет операцию редактирования над объектом
     *
     * @param obj
     *            - объект, над которым выполняется операция, NOT NULL
     * @param properties
     *            - свойства, задаваемые при редактировании, NOT NULL
     */
    private void edit(IUUIDIdentifiable obj, IProperties properties)
    {
        ClassFqn fqn = metainfoService.getClassFqn(obj);
        // Creates a fresh EditObject process and starts it with the object's class FQN string and
        // a context that holds the object and the properties. It adds one operation per property
        // name and then performs it.
        IBOProcess process = boRegistry.createProcess("EditObject");
        process.init(fqn.toString(), new HasObjectBOContext<IUUIDIdentifiable>(obj, fqn, properties));
        process.addOperations(properties.propertyNames());
        process.perform();
    }
}
