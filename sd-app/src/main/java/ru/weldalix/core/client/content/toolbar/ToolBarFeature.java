package ru.weldalix.core.client.content.toolbar;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Фича для тулбара
 */
public interface ToolBarFeature
{
	/**
	 * No-op feature for cases where a feature object is required but nothing is to be customized.
	 */
	ToolBarFeature EMPTY = new ToolBarFeature()
	{
		@Override
		public void customize(Context context, ToolBar tb)
		{
		}

		@Override
		public void customizeAdvListMassOperation(ToolBar toolBar, ObjectListContext context, ObjectListActive mode)
		{
		}
	};

	/** настраиваем заданный тулбар для того, чтобы удовлетворить заданному контексту */
	void customize(Context context, ToolBar tb);

    /** настраиваем массовые операции продвинутого списка  */
    void customizeAdvListMassOperation(ToolBar toolBar, ObjectListContext context, ObjectListActive activeMode);
}
