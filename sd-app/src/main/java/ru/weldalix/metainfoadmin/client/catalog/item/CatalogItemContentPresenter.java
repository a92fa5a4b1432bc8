package ru.weldalix.metainfoadmin.client.catalog.item;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;

/**
 * Presenter содержимого элемента справочника (класс metainfoadmin).
 * 
 * @param <C> - Специфичный  контекст элемента справочника
 * @param <D> - Тип отображения содержимого, требует {@link CatalogItemContentDisplay}
 */
public class CatalogItemContentPresenter<C extends CatalogItemContext, D extends CatalogItemContentDisplay>
		extends BasicPresenter<D>
{
	/**
	 * Context shared with the info presenter created by the same factory; set once at construction
	 * and never replaced here.
	 */
	protected final C context;

	@Inject
	public CatalogItemContentPresenter(D display, EventBus eventBus, @Assisted C context)
	{
		super(display, eventBus);
		this.context = context;
	}

	/**
	 * Nothing to bind: the base content is empty, and subclasses for specific catalogs add their
	 * own behaviour.
	 */
	@Override
	protected void onBind()
	{}
}
