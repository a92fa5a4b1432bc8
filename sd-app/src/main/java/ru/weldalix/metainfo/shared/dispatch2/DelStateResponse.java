package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.general.StringResult;

/**
 * The main string result goes to StringResult; the marker warning travels beside it.
 */
public class DelStateResponse extends StringResult
{
	/**
	 * конструктор для гвт-сериализации
	 */
	protected DelStateResponse()
	{
	}

	/**
	 * Конструктор
	 * 
	 * @param value    - значение
	 * @param editStateMarkersWarning - сообщение об изменении маркеров состояния (при их наличии)
	 */
	public DelStateResponse(String value, String editStateMarkersWarning)
	{
		super(value);
		// May be null when there are no state markers to report.
		this.editStateMarkersWarning = editStateMarkersWarning;
	}

	public String getEditStateMarkersWarning()
	{
		return editStateMarkersWarning;
	}

	private String editStateMarkersWarning;
}
