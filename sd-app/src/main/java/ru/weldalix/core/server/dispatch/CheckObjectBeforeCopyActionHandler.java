/*
 * Decides whether an object, loaded by UUID, may be copied, and throws if it may not; otherwise it
 * returns the shared empty result. In turn, the handler checks that the metaclass allows copying
 * and that the object's attributes pass the validator's restrictions. For a child object it also
 * checks that the parent is not removed. Finally it checks that the user can both edit and view
 * every required, editable attribute that has a value. Any ForbidException or AuthorizeException
 * raised on the way becomes an FxException whose message names the class and the object being
 * copied.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.context.DefaultChangeLog;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.bo.bop.OperationValidator;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.CheckObjectBeforeCopyAction;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Проверка объекта на возможность его скопировать
 */
@Component
public class CheckObjectBeforeCopyActionHandler extends TransactionalActionHandler<CheckObjectBeforeCopyAction, EmptyResult>
{
	@Inject
	private OperationValidator validator;
	@Inject
	private IPrefixObjectLoaderService prefixLoaderService;
	@Inject
	private AuthorizationService authorizationService;
	@Inject
	private MetainfoService metainfoService;
	@Inject
	private AccessorHelper accessorHelper;
	@Inject
	private MessageFacade messages;
	@Inject
	private MetainfoFormatters metainfoFormatters;
	@Inject
	private EventService eventService;

	public CheckObjectBeforeCopyActionHandler()
	{
		super(CheckObjectBeforeCopyAction.class);
	}

	/**
	 * This is an inner (non-static) class, so it reads attribute values through the enclosing
	 * handler's accessorHelper.
	 */
	private class NotNullValueAndRequiredPredicate implements Predicate<Attribute>
	{
		IUUIDIdentifiable object;

		public NotNullValueAndRequiredPredicate(IUUIDIdentifiable object)
		{
			this.object = object;
		}

		@Override
		public boolean apply(Attribute input)
		{
			Preconditions.checkNotNull(input);
			// Boolean.TRUE.equals treats a null required or editable flag as false, so such
			// attributes are never selected.
			return Boolean.TRUE.equals(input.isRequired()) && Boolean.TRUE.equals(input.isEditable())
					&& null != accessorHelper.getAttributeValue(object, input.getCode());
		}
	}

	/** {@inheritDoc} */
	@Override
	public EmptyResult executeInTransaction(CheckObjectBeforeCopyAction action, ExecutionContext context) throws DispatchException
	{
		ICoreBO object = (ICoreBO)prefixLoaderService.load(action.getUUID());
		try
		{
			MetaClass metaClass = metainfoService.getMetaClass(object.getMetaClass());
			if (!metaClass.canCopy())
			{
				// This is thrown inside the try block, so this error is also wrapped by
				// throwFxException instead of reaching the caller directly.
				ForbidException fe = new ForbidException("OperationValidator.canCopyError");
				fe.initMessage(messages.getMessage(fe.getCode()));
				throw fe;
			}

			validator.checkAttrsRestrictions(object, false, false, false);
			if (object instanceof IChild)
			{
				IChild<IUUIDIdentifiable> currentAsChild = ((IChild<IUUIDIdentifiable>)object);
				// A new DefaultChangeLog built with the event locale is created just for this
				// check.
				validator.checkParentIsNotRemoved(currentAsChild.getParent(), currentAsChild,
						new DefaultChangeLog(eventService.getEventLocale()));
			}
			Collection<Attribute> attributes = metainfoService.getMetaClass(object).getAttributes();
			// выбираем все обязательные и редактируемые атрибуты с заполненным значением
			attributes = Collections2.filter(attributes, new NotNullValueAndRequiredPredicate(object));
			// Collections2.filter returns a lazy view, so the predicate, including the attribute
			// value lookup, is evaluated during this iteration. Both permission checks run for
			// each selected attribute, and the first failure aborts the loop.
			for (Attribute attr : attributes)
			{
				authorizationService.checkEditAttrPermission(object, attr.getCode());
				authorizationService.checkViewAttrPermission(object, attr.getCode());
			}
		}
		catch (ForbidException | AuthorizeException e)
		{
			// The message of either exception is wrapped in a copy-specific message naming the
			// class and object.
			throwFxException(object, e.getMessage());
		}
		return EmptyResult.instance;
	}

	/**
	 * This method always throws, so after the catch block calls it, the return statement is never
	 * reached.
	 */
	private void throwFxException(ICoreBO object, String msg)
	{
		String mainObjClassTitle = metainfoFormatters.getClassTitle(metainfoService.getClassFqn(object));
		throw new FxException(messages.getMessage("OperationHelper.copied", mainObjClassTitle, object.getTitle(), msg));
	}
}
