package ru.weldalix.metainfo.shared.dispatch2;

import java.util.Date;

import net.customware.gwt.dispatch.shared.Result;

/** Ответ на {@link GetCurrentDateAction}. */
public class GetCurrentDateResponse implements Result
{
	/**
	 * Конструктор для GWT-сериализации.
	 */
	public GetCurrentDateResponse()
	{
		// do nothing
	}

	/**
	 * @param date date.
	 */
	public GetCurrentDateResponse(Date date)
	{
		// The timezone stays null with this constructor; callers must handle a missing zone.
		this.date = date;
	}

	/**
	 * @param date date.
	 * @param timezone timezone.
	 */
	public GetCurrentDateResponse(Date date, String timezone)
	{
		this.date = date;
		this.timezone = timezone;
	}

	/**
	 * Non-final so GWT serialization can fill it through the no-arg constructor.
	 */
	private Date date;

	private String timezone;

	/**
	 * Возвращает текущую дату.
	 * 
	 * @return текущая дата
	 */
	public Date getDate()
	{
		return date;
	}

	/**
	 * @return the timezone
	 */
	public String getTimezone()
	{
		return timezone;
	}
}
