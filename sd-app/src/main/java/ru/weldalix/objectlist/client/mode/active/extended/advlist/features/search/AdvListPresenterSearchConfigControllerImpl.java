/*
 * Shows and hides a search-parameters panel for the advanced list, creating its presenter lazily.
 * bind subscribes to SearchParamsEvent on the local bus, and each such event toggles visibility.
 * The first show gets a presenter from the provider, fills it with the current search class and
 * non-empty values, binds it and adds it, hidden, to the feature container. Hiding unbinds and
 * drops the presenter, so the next show builds a new one from fresh search values.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.search;

import com.google.common.collect.Lists;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.fts.client.extended.forms.SearchContext;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.SearchParam;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListPresenterControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.search.SearchParamsPresenter;

public class AdvListPresenterSearchConfigControllerImpl<R extends ObjectListContext>
        extends AdvListPresenterControllerImpl<R> implements SearchParamsEventHandler
{
    @Inject
    private Provider<SearchParamsPresenter<R>> presenterProvider;
    @Inject
    private SearchContext searchContext;

    /**
     * Null until the panel is first shown and again after each hide; only getParamsPresenter
     * creates it.
     */
    SearchParamsPresenter<R> paramsPresenter;

    @Override
    public void bind()
    {
        super.bind();
        hrs.add(localEventBus.addHandler(SearchParamsEvent.getType(), this));
    }

    @Override
    public void onSearchParams(SearchParamsEvent event)
    {
        switchVisibility();
    }

    @Override
    public void refresh()
    {
        // NOTHING to do
    }

    @Override
    protected void onHide()
    {
        // If no presenter exists yet, this call builds and binds one first, so there is always a
        // presenter to unbind.
        SearchParamsPresenter<R> presenter = getParamsPresenter();

        presenter.hideDisplay();
        paramsPresenter.unbind();
        paramsPresenter = null;
    }

    @Override
    protected void onShow()
    {
        getParamsPresenter().revealDisplay();
    }

    void bindPresenter()
    {
        // Relies on paramsPresenter already being assigned; getParamsPresenter sets it before
        // calling this method.
        paramsPresenter.init(createContent(), context);
        paramsPresenter.bind();
        featureContainer.add(paramsPresenter.getDisplay());
        // Added in a hidden state; onShow reveals it right after creation.
        paramsPresenter.hideDisplay();
    }

    SearchParamsPresenter<R> getParamsPresenter()
    {
        if (paramsPresenter != null)
        {
            return paramsPresenter;
        }

        paramsPresenter = presenterProvider.get();
        bindPresenter();

        return paramsPresenter;
    }

    private SearchParam createContent()
    {
        SearchParam param = new SearchParam();
        param.setClassFqn(ClassFqn.parse(searchContext.getCurrent()));
        param.setParams(Lists.newArrayList(this.searchContext.getNonEmtyValuesMap().values()));
        return param;
    }
}
