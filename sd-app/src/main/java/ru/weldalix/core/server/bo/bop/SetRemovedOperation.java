/*
 * Sets or clears an object's "removed" flag. When removing, each pre-removal check runs in its own
 * try block: a ForbidException is recorded both as a context error and as a "removeError" event,
 * and the remaining checks still run. After the permission check, the flag is written. The removal
 * date is passed to a queued "removalDate" operation, and for existing objects the "remove"
 * dependence actions are run. At the end a "changeStatus" event is sent if the context has no
 * errors; otherwise, only in the top context, a failure event with the error details is sent.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.Date;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.SetAttrValueOperation;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.common.shared.utils.UnmodifiableProperties;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItem;
import ru.weldalix.core.server.catalog.valuemap.ValueMapHelper;
import ru.weldalix.core.server.dependencies.DoNothingAction;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.Formatters;

/**
 * 
 * Операция изменения признака удаленности
 * 
 */

@Component
public class SetRemovedOperation<T extends IUUIDIdentifiable & ICoreRemovable & IHasMetaInfo>
        extends SetAttrValueOperation<T, Boolean>
{
    /**
     * Идентификатор
     */
    public static final String ID = "removed";
    /** Ключ проперти, отвечающее за то что проверка удалния уже была произведена. */
    public static final String VALIDATED = "removed$validated";

    /**
     * Supplies the localized status text ("removed.true" / "removed.false") for the change event.
     */
    @Inject
    MessageFacade messages;

    /**
     * Formats the object for both the status event and the removeError event.
     */
    @Inject
    Formatters format;

    /**
     * Performs the value-map checks that decide whether a catalog item or object may be removed or
     * restored.
     */
    @Inject
    ValueMapHelper vMapHelper;

    /**
     * {@inheritDoc}
     */
    @Override
    public void performWithoutCheck(AtomOperationContext<IHasObjectBOContext<T>> ctx, Boolean oldValue,
            Boolean newValue)
    {
        // Null counts as false, so a null value takes the restore path and requires
        // "UnRemoveObject".
        boolean isRemoving = Boolean.TRUE.equals(newValue);

        T obj = ctx.getContext().getObject();
        if (isRemoving)
        {
            // Errors are collected rather than thrown so that every check runs and reports its own
            // failure.
            try
            {
                if (!ctx.getContext().isNewObject())
                {
                    // Default-attribute and metaclass checks are skipped for objects still being
                    // created.
                    operationHelper.checkDefaultAttributeValues(obj);
                }
            }
            catch (ForbidException e)
            {
                eventFailure(obj, e.getMessage());
                ctx.getContext().addError(e);
            }

            try
            {
                if (!ctx.getContext().isNewObject())
                {
                    operationHelper.checkMetaClassProperties(obj);
                }
            }
            catch (ForbidException e)
            {
                eventFailure(obj, e.getMessage());
                ctx.getContext().addError(e);
            }

            // This check applies only to value-map catalog items; the cast relies on the FQN test.
            if (ru.weldalix.core.shared.Constants.ValueMapCatalogItem.FQN.isSomeClass(ctx.getContext().getObjectFqn()))
            {
                try
                {
                    vMapHelper.checkVMapCatalogItemUsedAsDeterminer((ValueMapCatalogItem)ctx.getContext().getObject());
                }
                catch (ForbidException e)
                {
                    eventFailure(obj, e.getMessage());
                    ctx.getContext().addError(e);
                }
            }

            try
            {
                // Runs for every object being removed, whatever its class.
                vMapHelper.checkObjectUsedAsDeterminerInValueMap(obj);
            }
            catch (ForbidException e)
            {
                eventFailure(obj, e.getMessage());
                ctx.getContext().addError(e);
            }

            // при удалении пропускаем проверки обязательности и уникальности
            ctx.setProperty("skipRequiredValidation", true);
            // Both skip flags are set even if checks above added errors.
            ctx.setProperty("skipUniqueValidation", true);
        }
        // When restoring a value-map catalog item, its determiners must not themselves be removed.
        if (ru.weldalix.core.shared.Constants.ValueMapCatalogItem.FQN.isSomeClass(ctx.getContext().getObjectFqn())
                && !isRemoving)
        {
            try
            {
                vMapHelper.checkVMapCatalogItemHasRemovedDeterminers((ValueMapCatalogItem)ctx.getContext()
                    .getObject());
            }
            catch (ForbidException e)
            {
                eventFailure(obj, e.getMessage());
                ctx.getContext().addError(e);
            }
        }

        // Проверяем права
        String permission = isRemoving ? "RemoveObject" : "UnRemoveObject";
        // Reached even when errors were collected above; a permission failure is not caught here.
        authorize.checkPermission(
                new BopAuthorizationContext(ctx.getContext(), operationHelper.getOldSubject(ctx.getContext())), permission);
        // The flag is written before the error list is consulted, so failed checks do not prevent
        // this assignment.
        ctx.getContext().getObject().setRemoved(isRemoving);

        // Расчет и запись даты удаления
        Date removalDate = getRemovalDate(ctx, newValue);
        // The date is handed to the queued "removalDate" operation through the context; when
        // restoring it is null.
        ctx.setProperty("removalDate", removalDate);
        ctx.getProcess().addOperations("removalDate");

        // Выполняем зависимости
        if (isRemoving && !ctx.getContext().isNewObject())
        {
            // Dependent actions receive the removed value, the already-validated marker and the
            // same removal date, wrapped so they cannot modify these properties.
            IProperties properties = new MapProperties();
            properties.setProperty(ID, newValue);
            properties.setProperty(VALIDATED, true);
            properties.setProperty("removalDate", removalDate);
            operationHelper.executeDependenceActions("remove", ctx.getContext(),
                    new UnmodifiableProperties(properties), DoNothingAction.class);
        }

        // Errors added by dependence actions also count here and suppress the status event.
        if (ctx.getContext().getErrors().isEmpty())
        {
            event(ctx, newValue);
        }
        else if (ctx.getContext().isTop())
        {
            // Only the top context sends the summary failure event; nested contexts leave their
            // errors in place without a further event.
            eventFailure(obj, operationHelper.printErrorsDetails(ctx.getContext(), ctx.getProcess()).toString());
        }
    }

    /**
     * Отправка сообщений о изменении состояния удаленности
     * 
     * @param ctx
     *            -контекст для записи
     * @param newValue
     *            -новое значение объекта
     */
    protected void event(AtomOperationContext<IHasObjectBOContext<T>> ctx, Boolean newValue)
    {
        T obj = ctx.getContext().getObject();
        // The message key is chosen by the new flag, and the text is localized with the event
        // locale.
        String status = messages.getMessage(newValue ? "removed.true" : "removed.false", eventService.getEventLocale());
        eventService.event("changeStatus", obj, operationHelper.getObjectParent(obj), format.format(obj),
                status);
    }

    /**
     * Возвращает старое значение атрибута
     * 
     * @param ctx
     *            -контекст операции
     * @return старое значение атрибута
     */
    @Override
    protected Boolean getOldValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // Reads the flag currently stored on the object.
        return ctx.getContext().getObject().isRemoved();
    }

    /**
     * Функция возвращающая дату удаления
     * 
     * @param ctx
     *            -контекст операции
     * @param newValue
     *            -значение удалённости
     * @return Дата удаления
     */
    protected Date getRemovalDate(AtomOperationContext<IHasObjectBOContext<T>> ctx, Boolean newValue)
    {
        // Example: newValue true with a "removalDate" already in the context returns that date;
        // without it, the current time is used; false or null yields null.
        if (null != newValue && newValue)
        {
            Date result = ctx.getProperty("removalDate");
            if (result != null)
            {
                return result;
            }
            return new Date();
        }
        return null;
    }

    /**
     * метод для событий удаления с ошибками валидации
     */
    private void eventFailure(T obj, String errorMsg)
    {
        // Shared by every failed check; sends the object, its parent, its formatted name and the
        // exception message.
        eventService.txEvent("removeError", obj, operationHelper.getObjectParent(obj), format.format(obj),
                errorMsg);
    }
}
