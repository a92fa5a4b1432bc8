/*
 * Handles deletion of a UI content: saveUI from the base class stores the layout sent with the
 * action, then an after-delete event is published for the removed content. Messages from a
 * canceled event are joined under a localized heading naming the content's caption and thrown as
 * an exception. Only when no messages come back are the visible attribute groups on the form
 * updated.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.AttributeGroupService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.AfterDeletedContentEvent;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.DeleteContentAction;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Обработчик запроса по удалению контента
 * @see DeleteContentAction
 * @see Content
 */
@Component
public class DeleteContentActionHandler extends SaveUIActionHandlerBase<DeleteContentAction, EmptyResult>
{
	/**
	 * Message key for the heading of the error thrown when handlers block the deletion.
	 */
	private static final String MSG = "metainfo.DeleteContentActionHandler.cantDelete";
	/**
	 * Сервис, предоставляющий доступ к i18n-сообщениям
	 */
	@Inject
	private MessageFacade messages;
	/**
	 * Сервис публикации событий, чтобы обработчики смогли выполнить проверку и обработку
	 */
	@Inject
	private ApplicationEventPublisher eventPublisher;
	/**
	 * Сервис управления группами
	 */
	@Inject
	private AttributeGroupService attributeGroupService;
	/**
	 * Вспомогательные методы для работы с метаинформацией
	 */
	@Inject
	protected MetainfoUtils metainfoUtils;
	
	/**
	 * Конструктор
	 */
	public DeleteContentActionHandler()
	{
		// The action class is passed to the base handler.
		super(DeleteContentAction.class);
	}
	
	@Override
	public EmptyResult executeInTransaction(DeleteContentAction action, ExecutionContext context) throws DispatchException
	{
		// сохраняем UI
		saveUI(action);
		// The UI is saved before the event is published, so handlers see the state without the
		// content; a thrown exception rolls both back.
		EmptyResult result = EmptyResult.instance;
		List<String> errors = Lists.<String>newArrayList();
		afterDelete(action.getDeleteContent(), errors);
		if(!errors.isEmpty())
		{
			StringBuilder attrErrorTitle = getErrorTitle(action.getDeleteContent());
			throw new ClassMetainfoServiceException(getErrorMessage(attrErrorTitle, errors));
		}
		// Runs only when no handler objected.
		attributeGroupService.updateVisibleAttrGroupsOnForm(action.getFqn());
		return result;
	}
	
	/**
	 * Appends each error on its own line to the given builder, changing it, and returns null for
	 * an empty list.
	 */
	protected String getErrorMessage(StringBuilder sb, List<String> errors)
	{
		if(errors.isEmpty())
		{
			return null;
		}
		for (String error : errors)
		{
			sb.append('\n').append(error);
		}
		return sb.toString();
	}
	
	private void afterDelete(Content content, Collection<String> errors)
	{
		AfterDeletedContentEvent e = new AfterDeletedContentEvent(content);
		eventPublisher.publishEvent(e);
		if(e.isCanceled())
		{
			// Messages are collected only when a handler canceled the event.
			errors.addAll(e.getMessages());
		}
	}
	
	/**
	 * Получает интернационализированное сообщение об ошибке
	 */
	private StringBuilder getErrorTitle(Content content)
	{
		 // The content's caption is localized and placed into the MSG message to form the error
		 // heading.
		 return new StringBuilder(messages.getMessage(MSG, metainfoUtils.getLocalizedValue(content.getCaption())));
	}
}
