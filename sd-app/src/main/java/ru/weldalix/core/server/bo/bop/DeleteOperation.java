package ru.weldalix.core.server.bo.bop;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.DeleteObjectEvent;
import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItem;
import ru.weldalix.core.server.catalog.valuemap.ValueMapHelper;
import ru.weldalix.core.server.dependencies.ForbidAction;
import ru.weldalix.core.server.mail.Mail;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IHasSourceTemporary;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Операция удаления объекта (стандартное удаление сущности)
 */
@Component
public class DeleteOperation<T extends IUUIDIdentifiable & IHasMetaInfo> extends ObjectOperationBase<T>
{
	/**
	 * id операции
	 */
	public static final String ID = "delete";

	/**
	 * Логгер.
	 */
	static final Logger LOG = Logger.getLogger(DeleteOperation.class);

	/**
	 * Сервис авторизации
	 */
	@Inject
	private AuthorizationService authorize;

	/**
	 * Форматер
	 */
	@Inject
	private Formatters formatters;

	/**
	 * Вспомогательный класс для работы с картами значений
	 */
	@Inject
	private ValueMapHelper valueMapHelper;

	@Inject
	private ApplicationEventPublisher eventPublisher;

	@Override
	public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx) throws OperationException
	{
		T obj = ctx.getContext().getObject();

		// Rights are not checked for temporary objects.
		boolean temporary = isTemporary(obj);
		if (!temporary)
		{
			OldValueScriptObject<T> oldSubject = operationHelper.getOldSubject(ctx.getContext());
			// The source is read from the old state of the object, before any change made in this
			// process.
			boolean isSourceComment = isSourceComment(oldSubject);
			// для объектов, источником которых является комментарий, права на удаление не проверяются
			if (!isSourceComment)
			{
				// стандартное удаление проверяем на праавило доступа на удаление
				authorize.checkPermission(new BopAuthorizationContext(ctx.getContext(), oldSubject), "DeleteObject");
			}
		}

		// Each check catches its own ForbidException, so every failure is collected and all checks
		// still run.
		try
		{
			operationHelper.checkDefaultAttributeValues(obj);
		}
		catch (ForbidException e)
		{
			eventFailure(obj, e.getMessage());
			ctx.getContext().addError(e);
		}

		try
		{
			operationHelper.checkMetaClassProperties(obj);
		}
		catch (ForbidException e)
		{
			eventFailure(obj, e.getMessage());
			ctx.getContext().addError(e);
		}

		// если мы пытаемся удалить карту в том случае, когда она является определяющей в какой-либо другой карте
		// то выводим ошибку
		if (ru.weldalix.core.shared.Constants.ValueMapCatalogItem.FQN.isSomeClass(ctx.getContext().getObjectFqn()))
		{
		    // This check records its error in the context but, unlike the others, writes no
		    // failure event.
		    try
		    {
		        valueMapHelper.checkVMapCatalogItemUsedAsDeterminer((ValueMapCatalogItem)ctx.getContext().getObject());
		    }
		    catch (ForbidException e)
		    {
		        ctx.getContext().addError(e);
		    }
		}

		// если мы пытаемся удалить объект, который является определяющим аттрибутом в чьей-либо карте значений
		// то выводим соответствующие сообщения об ошибке
		try
		{
		    valueMapHelper.checkObjectUsedAsDeterminerInAnyValueMap(obj);
		}
		catch (ForbidException e)
		{
		    eventFailure(obj, e.getMessage());
		    ctx.getContext().addError(e);
		}

		if (ru.weldalix.core.shared.Constants.Mail.FQN.equals(ctx.getContext().getObjectFqn()))
		{
			Mail mail = (Mail)obj;
			// The message data file link is cleared before deletion.
			mail.setMessageDataFile(null);
		}

		// Dependent actions of the forbid kind run here and may add errors that block the delete
		// below.
		operationHelper.executeDependenceActions(ID, ctx.getContext(), IProperties.EMPTY, ForbidAction.class);

		additionalCheckBeforeDelete(ctx);

		// Deletion happens only if no step added an error; otherwise the object stays and only a
		// log entry is written.
		if (ctx.getContext().getErrors().isEmpty())
		{
			getSession().delete(obj);
			// Flush makes the delete hit the database before the event is published, so failures
			// surface here.
			getSession().flush();
			LOG.info("Object '" + obj.getUUID() + "' was deleted successfully.");

			eventPublisher.publishEvent(new DeleteObjectEvent<>(ctx.getContext().getObject()));
		}
		else
		{
			// если есть ошибки, то выводим сообщение об ошибке в лог
			LOG.info(operationHelper.generateOperationExceptionMessage(ctx.getContext(), ctx.getProcess()));
			// The detailed failure event is stored only for the top-level context, so nested
			// deletes do not repeat it.
			if (ctx.getContext().isTop())
			{
				// а также сохраняем событие с описанием причин, по которым удаление невозможно
				String message = operationHelper.printErrorsDetails(ctx.getContext(), ctx.getProcess()).toString();
				eventFailure(obj, message);
			}
		}
	}

	/**
	 * Выполняет дополнительные проверки, перед удалением
	 *
	 * @param ctx
	 * контекст
	 */
	protected void additionalCheckBeforeDelete(AtomOperationContext<IHasObjectBOContext<T>> ctx)
	{
		// ничего не делаем
	}

	/**
	 * Сохраняет событие об ошибке удаления объекта в хранилище событий
	 *
	 * @param obj
	 *            объект, удаление которого нельзя выполнить
	 * @param errorMsg
	 * Сообщение об ошибке
	 */
	protected void eventFailure(T obj, String errorMsg)
	{
		eventService.txEvent("delError", obj, operationHelper.getObjectParent(obj),
		        formatters.format(obj), errorMsg);
	}

	/**
	 * Проверяет, является ли источником объекта комментарий.
	 *
	 * @param oldSubject
	 * старое представление объекта
	 * @return true, если источник объекта - комментарий, false - если это не так
	 */
	private boolean isSourceComment(OldValueScriptObject<T> oldSubject)
    {
		if (oldSubject.hasProperty("source"))
		{
		    Object source = oldSubject.getProperty("source");
		    // The source must be a string whose class part is the Comment class; any other type
		    // counts as not a comment.
		    return source instanceof String && ClassFqn.parseNullSafe((String)source).fqnOfClass()
		            .equals(ru.weldalix.core.shared.Constants.Comment.FQN);
		}
		return false;
    }

    /**
     * Признак "временности" сущности (для временных права на удаление не проверяются)
     *
     * @param obj
     * Проверяемая сущность
     * @return true, если объект временный, false-в противном случае
     */
    private boolean isTemporary(T obj)
    {
    	if (!(obj instanceof IHasSourceTemporary))
        {
            return false;
        }

    	Boolean temporary = ((IHasSourceTemporary)obj).isTemporary();
    	// A null temporary flag counts as not temporary.
    	return Boolean.TRUE.equals(temporary);
    }
}
