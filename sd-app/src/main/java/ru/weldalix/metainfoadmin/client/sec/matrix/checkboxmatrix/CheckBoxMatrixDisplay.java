package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix;

import com.google.gwt.event.shared.HandlerRegistration;

import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfoadmin.client.sec.matrix.AccessMatrixDisplayBase;
import ru.weldalix.metainfoadmin.client.sec.matrix.MatrixValueChangeHandler;

/**
 * Отображение матрицы с галками.
 *
 */
public interface CheckBoxMatrixDisplay extends AccessMatrixDisplayBase
{
	/**
	 * {@inheritDoc}
	 */
	HandlerRegistration addValueChangeHandler(MatrixValueChangeHandler handler);

	/**
	 * Включает\отключает контрол ссылки скрипта.
	 * 
	 * @param key
	 *            ключ ячейки
	 * @param enable
	 *            <code>true</code>, если нужно включить ссылку;
	 *            <code>false</code> иначе
	 */
	void enableScript(AccessMatrix.Key key, boolean enable);

	/**
	 * {@inheritDoc}
	 */
	Boolean getValue(AccessMatrix.Key key);

	/**
	 * Toggles the cell checkbox and, if the cell has a script link, its click handling.
	 */
	void setEnabled(AccessMatrix.Key key, boolean enabled);
}
