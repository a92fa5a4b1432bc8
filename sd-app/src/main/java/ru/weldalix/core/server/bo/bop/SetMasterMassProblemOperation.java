/*
 * Binds a slave object to a mass-problem master by setting this attribute, then derives the
 * slave's workflow profile from the master and slave classes. It also queues follow-up operations
 * into the running business process. perform checks the "massProblemManipulation" permission for
 * existing objects, then runs the inherited perform with that permission granted. validate rejects
 * masters without the massProblem flag or in a disconnecting state. performWithoutCheck writes the
 * value, flushes, publishes events, writes the change log and stores the profile code in
 * "wfProfile". For a new master it hands the master's state and inheritable attribute values to
 * queued operations through context properties named after their operation codes.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.HasObjectBOContext;
import ru.weldalix.bcp.server.operations.context.IBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.bop.events.BindMassMasterSlaveEvent;
import ru.weldalix.core.server.common.AggregateAccessor;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Операция для привязки объекта массовой проблемы к "мастеру"
 *
 * @param <T>
 *            тип объекта
 * @param <V>
 *            тип значения
 */
@Component
public class SetMasterMassProblemOperation<T extends IUUIDIdentifiable & IHasMetaInfo & HasState, V extends IUUIDIdentifiable & IHasMetaInfo & HasState>
        extends
            SetAttrValueOperationWithCheck<T, V>
{

    /**
     * Код операции.
     */
    public static final String ID = "masterMassProblem";
    /**
     * Инъекция фасада для сообщений.
     */
    @Inject
    MessageFacade messages;
    /**
     * Publishes one BindMassMasterSlaveEvent for the slave and one for each non-null master in
     * sendEvents.
     */
    @Inject
    ApplicationEventPublisher eventPublisher;
    /**
     * Used by getAttrValue to read attributes of aggregate types from the master as a tree of
     * UUID-identifiable objects instead of a plain value.
     */
    @Inject
    AggregateAccessor<V> aggregateAccessor;

    @Override
    public void perform(final AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // The permission check is skipped when the object, or the parent of the edited subobject,
        // is being created; otherwise it runs against the subject from
        // operationHelper.getOldSubject.
        if (!isCreatingNewObjectOperation(ctx))
            authorize.checkPermission(
                    new BopAuthorizationContext(ctx.getContext(), operationHelper.getOldSubject(ctx.getContext())),
                    "massProblemManipulation");
        // The inherited perform then runs with massProblemManipulation granted on the object's
        // class, so it passes the same permission whether or not the explicit check ran.
        GrantedPermission gp = new GrantedPermission(ctx.getContext().getObjectFqn());
        gp.permit("massProblemManipulation");

        authorizeRunner.runWithGrantedPermission(gp, new Runnable()
        {
            @Override
            public void run()
            {
                // The qualified super call is required because inside the anonymous Runnable a
                // plain super would refer to Object.
                SetMasterMassProblemOperation.super.perform(ctx);
            }
        });
    }

    /**
     * Получение рабочего процесса slave-объекта в зависимости от master-объекта.
     */
    protected WfProfile chooseWfProfile(final AtomOperationContext<IHasObjectBOContext<T>> ctx, IHasMetaInfo master)
    {
        // The profile folder is looked up by the id of the slave's class fqn; a missing folder and
        // a missing profile both raise the same hasNoSuitableWfProfile message with slave and
        // master titles.
        WfProfileFolder wfProfileFolder = metainfoService
                .getWorkflowProfileFolder(ctx.getContext().getObjectFqn().getId());
        if (wfProfileFolder == null)
            throw new OperationException(
                    messages.getMessage("SetMasterMassProblemOperation.hasNoSuitableWfProfile",
                            operationHelper.getFullObjTitle(ctx.getContext().getObject()),
                            operationHelper.getFullObjTitle(master)));

        //Находим профиль, подходящий классу объекта проблемы
        ClassFqn masterFqn = master.getMetaClass();
        ClassFqn slaveFqn = ctx.getContext().getObjectFqn();
        // The choice depends on the pair of master class and slave class; null means no enabled
        // profile fits that pair.
        WfProfile res = WfProfile.getEnableProfile(wfProfileFolder, masterFqn, slaveFqn);
        if (res == null)
            throw new OperationException(
                    messages.getMessage("SetMasterMassProblemOperation.hasNoSuitableWfProfile",
                            operationHelper.getFullObjTitle(ctx.getContext().getObject()),
                            operationHelper.getFullObjTitle(master)));
        return res;
    }

    /**
     * Получение старого рабочего процесса slave-объекта.
     */
    protected WfProfile getOldWfProfile(final AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // An empty or absent stored code yields null (no profile), while a non-empty code that the
        // metainfo cannot resolve is an error rather than null.
        String code = (String)accessorHelper.getAttributeValue(ctx.getContext().getObject(),
                "wfProfile");
        if (StringUtilities.isEmpty(code))
            return null;
        WfProfile wfProfile = metainfoService.getWorkflowProfile(ctx.getContext().getObjectFqn().getId(), code);
        if (wfProfile == null)
            throw new OperationException(
                    messages.getMessage("SetMasterMassProblemOperation.wfProfileNotFound", code));
        return wfProfile;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void performWithoutCheck(final AtomOperationContext<IHasObjectBOContext<T>> ctx, V oldValue, V newValue)
    {
        //При установке значения аттрибута вызываем "обычный" обработчик
        super.performWithoutCheck(ctx, oldValue, newValue);

        // Flushing pushes the attribute change to the database before events are published and the
        // change log is written.
        getSession().flush();
        sendEvents(ctx, oldValue, newValue);
        logEvents(ctx, oldValue, newValue);
        // Unbinding only clears the stored profile code; no state or attribute operations are
        // queued.
        if (newValue == null)
        {
            //при отсутствии мастера присваиваем нулл
            accessorHelper.setAttributeValueWithoutPermission(ctx.getContext().getObject(),
                    "wfProfile", null);
            return;
        }

        //иначе выясняем, по какому профилю воркфлоу работает объект-слейв
        WfProfile wfProfile = chooseWfProfile(ctx, (IHasMetaInfo)newValue);
        accessorHelper.setAttributeValueWithoutPermission(ctx.getContext().getObject(),
                "wfProfile", wfProfile.getCode());

        // The master's state is read without permission checks and stored under the context
        // property "state", the same key the queued "state" operation is added under.
        String state = (String)accessorHelper.getAttributeValueWithoutPermission(newValue, "state");

        // выдаем право на изменение состояния
        // и редактирование наследуемых атрибутов
        GrantedPermission gp = new GrantedPermission(ctx.getContext().getObjectFqn());
        ctx.setProperty("state", state);
        gp.permit("editState");
        ctx.getProcess().addOperation("state", gp);
        // взводим флаг привязки к массовой проблеме
        ctx.setProperty("massProblemBinding", true);

        // наследуемые атрибуты копируются из мастера
        List<String> attrCodes = wfProfile.getInheritableAttributes();
        // Each inheritable attribute code becomes a queued operation, and its value from the
        // master is put in the context property with that same code; an empty list queues nothing.
        gp.attrPermit(null, attrCodes);
        ctx.getProcess().addOperations(attrCodes, gp);
        for (String attrCode : attrCodes)
        {
            // The attribute is resolved in the slave's metaclass but its value is read from the
            // master.
            Object value = getAttrValue(ctx, newValue, attrCode);
            ctx.setProperty(attrCode, value);
        }
    }

    /**
     * Отправка событий.
     */
    @SuppressWarnings("unchecked")
    protected void sendEvents(final AtomOperationContext<IHasObjectBOContext<T>> ctx, V oldMaster, V newMaster)
    {
        // событие для slave-объекта
        eventPublisher.publishEvent(new BindMassMasterSlaveEvent(ctx.getContext(), false));

        // события для старого и нового мастеров
        if (oldMaster != null)
            eventPublisher.publishEvent(new BindMassMasterSlaveEvent(
                    new HasObjectBOContext<IUUIDIdentifiable>(oldMaster, oldMaster.getMetaClass()), true));

        // The slave event carries false and master events carry true; reassigning from one master
        // to another therefore publishes three events.
        if (newMaster != null)
            eventPublisher.publishEvent(new BindMassMasterSlaveEvent(
                    new HasObjectBOContext<IUUIDIdentifiable>(newMaster, newMaster.getMetaClass()), true));
    }

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<T>> ctx, V oldValue, V newValue)
    {
        // The inherited checks run first; the mass-problem checks apply only when a master is
        // being set, so clearing the master is never blocked here.
        super.validate(ctx, oldValue, newValue);

        /*
         * Проверяем, что передан проблемный мастер и разрешающее состояние.
         * Если нет, выкидываем эксепшн
         */
        if (newValue != null)
        {
            Boolean massProblem = (Boolean)accessorHelper.getAttributeValueWithoutPermission(newValue,
                    "massProblem");
            // A null flag fails too, since only Boolean.TRUE passes.
            if (!Boolean.TRUE.equals(massProblem))
                throw new OperationException("Master object has no massProblem flag");

            // Running the profile lookup here makes a missing profile fail during validation.
            WfProfile wfProfile = chooseWfProfile(ctx, newValue);
            String stateCode = (String)accessorHelper.getAttributeValueWithoutPermission(newValue,
                    "state");
            // For example, if the chosen profile lists "closed" as a disconnecting state and the
            // master's state code is "closed", binding is rejected.
            if (wfProfile.getDisconnectingStates().contains(stateCode))
            {
                State state = metainfoService.getMetaClass(newValue).getWorkflow().getState(stateCode);
                // If the master's workflow has no State for the code, the raw code is shown
                // instead of a title.
                String stateTitle = state != null ? state.getTitle() : stateCode;
                throw new OperationException(
                        messages.getMessage("SetMasterMassProblemOperation.disabledStatus",
                                getObjTitle(newValue), stateTitle));
            }
        }
    }

    /**
     * Пишем в журнал изменений
     *
     */
    void logEvents(AtomOperationContext<IHasObjectBOContext<T>> ctx, V oldValue, V newValue)
    {
        // пишем в журнал типовое событие с параметрами
        Locale eventLocale = eventService.getEventLocale();
        // Titles for the log are built in the event locale, not the user's.
        String currObjTitle = operationHelper.getFullObjTitle(ctx.getContext().getObject(), eventLocale);
        IUUIDIdentifiable currObjParent = operationHelper.getObjectParent(ctx.getContext().getObject());
        // если была отвязка
        if (oldValue != null)
        {
            // Unbinding logs two events: "removeMassProblemSlave" on the old master with the
            // slave's title, and "removeMassProblemMaster" on the slave with the old master's
            // title; a reassignment logs these plus the two binding events.
            IUUIDIdentifiable oldValueParent = operationHelper.getObjectParent(oldValue);
            eventService.event("removeMassProblemSlave", oldValue, oldValueParent, currObjTitle);
            eventService.event("removeMassProblemMaster", ctx.getContext().getObject(),
                    currObjParent, operationHelper.getFullObjTitle(oldValue, eventLocale));
        }
        // если была привязка
        if (newValue != null)
        {
            IUUIDIdentifiable newValueParent = operationHelper.getObjectParent(newValue);
            eventService.event("addMassProblemSlave", newValue, newValueParent, currObjTitle);
            eventService.event("setMassProblemMaster", ctx.getContext().getObject(),
                    currObjParent, operationHelper.getFullObjTitle(newValue, eventLocale));
        }
    }

    /**
     * Получение значения заданного атрибута объекта
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object getAttrValue(final AtomOperationContext<IHasObjectBOContext<T>> ctx, V obj, String attrCode)
    {
        // Attribute types whose code is in the aggregate type codes are read through
        // aggregateAccessor; all others through accessorHelper without permission checks.
        Attribute attr = getObjectMetaClass(ctx).getAttribute(attrCode);
        if (ru.weldalix.metainfo.shared.Constants.AggregateAttributeType.CODES.contains(attr.getType().getCode()))
            return aggregateAccessor.getAsTreeUUIDIdentifiable(obj, attr);
        return accessorHelper.getAttributeValueWithoutPermission(obj, attrCode);
    }

    /**
     * Получение тайтла объекта
     */
    @SuppressWarnings("unchecked")
    private String getObjTitle(V obj)
    {
        // The class title comes from the class part of the fqn, not the case; a titled object
        // gives Class 'Title', any other gives Class: uuid.
        ClassFqn fqn = metainfoService.getClassFqn(obj).fqnOfClass();
        String clsTitle = metainfoService.getMetaClass(fqn).getTitle();
        if (obj instanceof ITitled)
            return clsTitle + " '" + ((ITitled)obj).getTitle() + "'";
        else
            return clsTitle + ": " + obj.getUUID();
    }

    /**
     * Возвращает true, если создаётся новый объект или создаётся подобъект, а родительский объект - новый.
     */
    private boolean isCreatingNewObjectOperation(final AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // True for a new object, or for a subobject context whose parent context holds a new
        // object.
        if (ctx.getContext().isNewObject())
            return true;

        // Если редактирование подобъекта, то в контексте лежит подконтекст. Нужно проверить, что это контекст родительского объекта
        IBOContext parentContext = ctx.getContext().getParentContext();
        // A null or non-object parent context fails the instanceof test and yields false.
        return parentContext instanceof IHasObjectBOContext && ((IHasObjectBOContext<?>)parentContext).isNewObject();
    }
}
