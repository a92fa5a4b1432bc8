/*
 * Base feature controller whose bind does nothing; setSelectList stores the owning select widget
 * in a protected field for subclasses to read.
 */
package ru.weldalix.core.client.widgets.select.features;

import ru.weldalix.core.client.widgets.select.AbstractSelectListWidget;

public class FeatureControllerImpl<T> implements FeatureController<T>
{
	protected AbstractSelectListWidget<?, ?, ?> selectListWidget;

	/** {@inheritDoc} */
	@Override
	public void bind()
	{
		// по умолчанию ничего не делаем
	}

	/** {@inheritDoc} */
	@Override
	public void setSelectList(AbstractSelectListWidget<?, ?, ?> selectList)
	{
		this.selectListWidget = selectList;
	}
}
