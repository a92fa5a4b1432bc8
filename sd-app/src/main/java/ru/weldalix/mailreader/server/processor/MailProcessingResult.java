package ru.weldalix.mailreader.server.processor;

import java.util.Collection;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Mutable result filled in while a message is processed; state starts null with the no-argument
 * constructor.
 */
public class MailProcessingResult implements IMailProcessingResult
{

	/**
	 * Добавленные коментарии, возможно в результате разбора письма
	 */
	private Collection<String> addedComments;

	/**
	 * Созданные объекты, возможно в результате разбора письма
	 */
	private Collection<String> createdObjects;

	/**
	 * Отредактированные объекты, возможно в результате разбора письма
	 */
	private Collection<String> editedObjects;

	/**
	 * Текст ошибки, если таковая имелась в процессе разбора письма
	 */
	private String errorMessage;

	/**
	 * Текстовое сообщение, предназначение которого, сообщить отправителю(адресу отправителя письма),
	 * почему его отклонили.
	 */
	@CheckForNull
	private String rejectMessage;

	/**
	 * Причина отклонения письма, если таковое имело место
	 */
	private RejectReason rejectReason;

	/**
	 * Состояние обработки письма
	 */
	private MessageState messageState;

	/**
	 * Конструктор. Состояние обработки не задано
	 */
	public MailProcessingResult()
	{
		// empty
	}

	/**
	 * Конструктор
	 *
	 * @param messageState - Состояние обработки письма
	 */
	public MailProcessingResult( MessageState messageState )
	{
		setMessageState( messageState );
	}

	/**
	 * Вызов установки статуса ошибки
	 *
	 * @param message текст ошибки
	 */
	public void error( String message )
	{
		// Overwrites any earlier reject state, so the last call of error or reject decides the
		// outcome.
		this.messageState = MessageState.ERROR;
		this.errorMessage = message;
	}

	@Override
	public Collection<String> getAddedCommentUuids()
	{
		return addedComments;
	}

	@Override
	public Collection<String> getCreatedObjectUuids()
	{
		return createdObjects;
	}

	@Override
	public Collection<String> getEditedObjectUuids()
	{
		return editedObjects;
	}

	@Override
	public String getErrorMessage()
	{
		return errorMessage;
	}

	public MessageState getMessageState()
	{
		return messageState;
	}

	/**
	 * Возвращает текстовое сообщение, предназначение которого, сообщить отправителю(адресу
	 * отправителя письма), почему его отклонили.
	 *
	 * @return текстовое сообщение, предназначение которого, сообщить отправителю(адресу отправителя
	 *         письма), почему его отклонили.
	 */
	@Override
	@CheckForNull
	public String getRejectMessage()
	{
		return rejectMessage;
	}

	@Override
	public RejectReason getRejectReason()
	{
		return rejectReason;
	}

	@Override
	public boolean isError()
	{
		return messageState == MessageState.ERROR;
	}

	@Override
	public boolean isRejected()
	{
		return messageState == MessageState.REJECT;
	}

	public boolean isRejectedByBlackList()
	{
		// Throws NullPointerException if the state was set to REJECT through setMessageState,
		// which leaves rejectReason null.
		return isRejected() && getRejectReason().equals( RejectReason.BLACKLIST );
	}

	public boolean isSuccessfull()
	{
		// A result with no state set yet (null) counts as successful.
		return messageState != MessageState.REJECT && messageState != MessageState.ERROR;
	}

	@Override
	public IMailProcessingResult reject( RejectReason reason )
	{
		return reject( reason, null );
	}

	@Override
	public IMailProcessingResult reject( RejectReason reason, @Nullable String rejectMessage )
	{
		// Overwrites an earlier error state; errorMessage is kept, so it may still be non-null
		// after a reject.
		messageState = MessageState.REJECT;
		rejectReason = reason;
		this.rejectMessage = rejectMessage;
		return this;
	}

	/**
	 * Добавленные, возможно в результате разбора письма, комментарии
	 *
	 * @param uuids - Список дополнительно добавленных, возможно в результате разбора письма,
	 *            комментариев
	 */
	@Override
	public void setAddedCommentUuids( Collection<String> uuids )
	{
		// The collection is stored as given, so later changes by the caller show through; a null
		// clears it.
		addedComments = uuids;
	}

	/**
	 * Созданные, возможно в результате разбора письма, объекты
	 * 
	 * @param uuids - Список дополнительно созданных, возможно в результате разбора письма, объектов
	 */
	@Override
	public void setCreatedObjectUuids( Collection<String> uuids )
	{
		createdObjects = uuids;
	}

	/**
	 * Отредактированные, возможно в результате разбора письма, объекты
	 * 
	 * @param uuids - Список дополнительно отредактированных, возможно в результате разбора письма,
	 *            объектов
	 */
	@Override
	public void setEditedObjectUuids( Collection<String> uuids )
	{
		editedObjects = uuids;
	}

	/**
	 * Sets only the state; reason and messages stay as they were.
	 */
	public IMailProcessingResult setMessageState( MessageState messageState )
	{
		this.messageState = messageState;
		return this;
	}
}
