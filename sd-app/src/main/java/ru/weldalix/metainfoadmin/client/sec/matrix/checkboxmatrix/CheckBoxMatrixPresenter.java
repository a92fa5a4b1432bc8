/*
 * Presenter for checkbox matrices. On bind it subscribes itself to the display's value-change
 * events. For a changed cell whose row code is a marker code, it passes the cell key and new value
 * to matrixBuilder.reflectValue. Changes in other rows are ignored here.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix;

import com.google.gwt.event.shared.EventBus;

import ru.weldalix.metainfoadmin.client.sec.matrix.AccessMatrixBasePresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.MatrixValueChangeEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.MatrixValueChangeHandler;

/**
 * Определяет логику для матрицы с галками.
 * 
 */
public class CheckBoxMatrixPresenter<T, D extends CheckBoxMatrixDisplay> extends AccessMatrixBasePresenter<T, D> implements MatrixValueChangeHandler
{

	/**
	 * Конструктор.
	 * 
	 * @param display
	 * @param eventBus
	 */
	protected CheckBoxMatrixPresenter(D display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	/** {@inheritDoc} */
	@Override
	public void onMatrixValueChange(MatrixValueChangeEvent event)
	{
		if (accessMatrixContext.isMarkerCode(event.getKey().rowCode))
			matrixBuilder.reflectValue(event.getKey(), event.getValue());
	}

	/** {@inheritDoc} */
	@Override
	protected void onBind()
	{
		super.onBind();
		// The subscription is made after the base bind and is kept through registerHandler.
		registerHandler(getDisplay().addValueChangeHandler(this));
	}
}
