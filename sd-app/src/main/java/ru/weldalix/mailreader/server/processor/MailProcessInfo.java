package ru.weldalix.mailreader.server.processor;

import java.util.Collection;

/**
 * Информация о разборе почтового сообщения
 *
 *
 */
public class MailProcessInfo
{
	/**
	 * Список uuid объектов добавленных комментариев.
	 */
	private Collection<String> addedCommentUuids;

	/**
	 * Список uuid созданных объектов в результате разбора письма.
	 */
	private Collection<String> createdObjectUuids;

	/**
	 * Список uuid отредактированных объектов в результате разбора письма.
	 */
	private Collection<String> editedObjectUuids;

	/**
	 * Сообщение об ошибке
	 */
	private String errorMsg;

	/**
	 * Флаг наличия ошибок
	 */
	private boolean hasErrors;

	/**
	 * Конструктор
	 */
	public MailProcessInfo( String errorMsg, boolean hasErrors )
	{
		// The short form leaves all three uuid collections null, so callers of the getters must
		// handle null rather than an empty collection.
		this( errorMsg, hasErrors, null, null, null );
	}

	/**
	 * Конструктор
	 */
	public MailProcessInfo( String errorMsg, boolean hasErrors, Collection<String> createdObjectUuids,
			Collection<String> addedCommentUuids, Collection<String> editedObjectUuids )
	{
		// Fields are set exactly as passed; nothing is copied, defaulted or checked, and hasErrors
		// is kept independent of whether errorMsg is null.
		this.errorMsg = errorMsg;
		this.hasErrors = hasErrors;
		this.createdObjectUuids = createdObjectUuids;
		this.addedCommentUuids = addedCommentUuids;
		this.editedObjectUuids = editedObjectUuids;
	}

	/**
	 * Возвращает Список uuid объектов добавленных комментариев
	 *
	 * @return Список uuid объектов добавленных комментариев
	 */
	public Collection<String> getAddedCommentUuids()
	{
		return addedCommentUuids;
	}

	/**
	 * Возвращает Список uuid созданных объектов
	 *
	 * @return Список uuid созданных объектов
	 */
	public Collection<String> getCreatedObjectUuids()
	{
		return createdObjectUuids;
	}

	/**
	 * Возвращает Список uuid отредактированных объектов в результате разбора письма.
	 *
	 * @return Список uuid отредактированных объектов в результате разбора письма.
	 */
	public Collection<String> getEditedObjectUuids()
	{
		return editedObjectUuids;
	}

	/**
	 * Возвращает сообщение об ошибке
	 *
	 * @return сообщение об ошибке
	 */
	public String getErrorMsg()
	{
		return errorMsg;
	}

	/**
	 * Возвращает флаг наличия ошибок
	 *
	 * @return флаг наличия ошибок
	 */
	public boolean hasErrors()
	{
		return hasErrors;
	}
}
