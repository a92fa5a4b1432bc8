/*
 * Connects an injected mass-operation presenter to the advanced-list feature lifecycle. bind sets
 * up the presenter and places its display in the feature container. Settings reset, refresh, hide
 * and show are each passed straight to the presenter.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation;

import javax.inject.Inject;

import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListPresenterControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistSettingsEventHandler;

public class AdvListPresenterMassOperationControllerImpl<T extends AdvListMassOperationPresenter<R>, R extends ObjectListContext>
        extends AdvListPresenterControllerImpl<R> implements ResetAdvlistSettingsEventHandler
{
    @Inject
    private T presenter;

    @Override
    public void bind()
    {
        super.bind();
        // init must run before bind so the presenter already has its content and context when its
        // own bind logic uses getContext().
        presenter.init(content, context);
        presenter.bind();
        featureContainer.add(presenter.getDisplay());
    }

    @Override
    public void onResetAdvlistSettings()
    {
        // In the light presenter, initMetainfo only rewrites the selected-count label from the
        // current selection.
        presenter.initMetainfo();
    }

    @Override
    public void refresh()
    {
        presenter.refreshDisplay();
    }

    @Override
    protected void onHide()
    {
        presenter.hideDisplay();
    }

    @Override
    protected void onShow()
    {
        presenter.revealDisplay();
    }

}
