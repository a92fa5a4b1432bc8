/*
 * Presents comment lists. It refreshes the list each time it is revealed, which the other list
 * presenters do not do.
 */
package ru.weldalix.dynaform.client.content.objectlist;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.CommentList;

public class CommentListContentPresenter extends ObjectListPresenterBase<CommentList>
{

    @Inject
    public CommentListContentPresenter(ObjectListDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onReveal()
    {
        super.onReveal();
        refreshDisplay();
    }

    @Override
    protected void bindCaption(String caption)
    {
        // Overrides the base version, so the caption is shown as given and is never marked as
        // removed. The base version reads the removed flag from the inner list's context.
        getDisplay().setCaption(caption);
    }
}
