/*
 * GWT event carrying one matrix cell's new value and its key of column and row codes. dispatch
 * hands it to MatrixValueChangeHandler.onMatrixValueChange. Handlers register against the static
 * TYPE returned by getType. getAssociatedType returns that same instance, so the bus routes the
 * event to those handlers.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;

public class MatrixValueChangeEvent extends GwtEvent<MatrixValueChangeHandler>
{

	public static Type<MatrixValueChangeHandler> getType()
	{
		return TYPE;
	}

	private static Type<MatrixValueChangeHandler> TYPE = new GwtEvent.Type<MatrixValueChangeHandler>();

	private final AccessMatrix.Key key;

	/**
	 * Новое значение ячейки, может быть null.
	 */
	private final Boolean value;

	public MatrixValueChangeEvent(Boolean value, AccessMatrix.Key key)
	{
		this.value = value;
		this.key = key;
	}

	@Override
	public final Type<MatrixValueChangeHandler> getAssociatedType()
	{
		return TYPE;
	}

	/**
	 * @return the key
	 */
	public AccessMatrix.Key getKey()
	{
		return key;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toDebugString()
	{
		// Appends the cell value to the base debug text. The value can be null, which prints as
		// "null".
		return super.toDebugString() + getValue();
	}

	/**
	 * @return the value
	 */
	public Boolean getValue()
	{
		return value;
	}

	@Override
	protected void dispatch(MatrixValueChangeHandler handler)
	{
		handler.onMatrixValueChange(this);
	}

}
