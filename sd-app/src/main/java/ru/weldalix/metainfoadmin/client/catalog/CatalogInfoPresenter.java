package ru.weldalix.metainfoadmin.client.catalog;

import ru.weldalix.core.client.mvp.Presenter;

/**
 * Interface of the catalog properties presenter
 */
public interface CatalogInfoPresenter<C extends CatalogContext> extends Presenter
{
}
