package ru.weldalix.metainfoadmin.client.sec.matrix;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler for cell changes fired through the display's handler manager.
 */
public interface MatrixValueChangeHandler extends EventHandler
{
	/**
	 * Вызывается при изменении отметки в матрице пользователем.
	 * 
	 * @param event
	 *            Содержит новое состояние активности ячейки.
	 */
	void onMatrixValueChange(MatrixValueChangeEvent event);
}
