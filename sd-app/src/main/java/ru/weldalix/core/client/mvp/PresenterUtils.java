/*
 * Collects a presenter and all of its descendants into a new list by walking child presenters
 * recursively.
 */
package ru.weldalix.core.client.mvp;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Singleton;

@Singleton
public class PresenterUtils
{
    public List<Presenter> getDescendantPresenters(Presenter presenter)
    {
        List<Presenter> list = Lists.newArrayList();
        collectDescendantPresenters(presenter, list);
        return list;
    }

    private void collectDescendantPresenters(Presenter presenter, List<Presenter> list)
    {
        // The parent is added before its children, so the list is a depth-first pre-order that
        // starts with the given presenter.
        list.add(presenter);
        // Presenters that are not BasicPresenter are listed without their children.
        if (presenter instanceof BasicPresenter<?>)
        {
            for (Presenter childPresenter : ((BasicPresenter<?>)presenter).getChildPresenters())
            {
                collectDescendantPresenters(childPresenter, list);
            }
        }
    }
}
