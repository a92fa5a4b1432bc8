/*
 * Variant of the item properties presenter for a single-block layout: before running the normal
 * bind it hides the panel title and switches the toolbar to its compact, raised form.
 */
package ru.weldalix.metainfoadmin.client.catalog.item;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;

/**
 * Презентер свойства одного фрагмента
 */
public class CatalogItemInfoPresenterOneBlock<C extends CatalogItemContext> extends CatalogItemInfoPresenter<C>
{
	@Inject
	public CatalogItemInfoPresenterOneBlock(CatalogItemInfoDisplay display, EventBus eventBus, @Assisted C context)
	{
		super(display, eventBus, context);
	}

	@Override
	protected void onBind()
	{
		getDisplay().hideTitle();
		getDisplay().getToolBar().compactAndPutUp();
		super.onBind();
	}
}
