/*
 * Adds a paging control above and below the comment list. init binds a named DoublePager to the
 * list, labels its counter with the total-comments message and places its top and bottom parts in
 * the base class panels. The pager is disabled while processing runs, and the default page size is
 * 20 comments.
 */
package ru.weldalix.objectlist.client.mode.active.celllist;

import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.DoublePager;
import ru.weldalix.core.client.widgets.SimplePagerMessages;
import ru.weldalix.metainfo.shared.ui.PagerPosition;
import ru.weldalix.metainfo.shared.ui.PagingSettings;
import ru.weldalix.objectlist.client.celllist.commentlist.CommentListPresenterDisplayImpl;

/**
 * Отображение реализации представления списка комментариев
 */
public class CommentListActivePresenterDisplayImpl extends CommentListPresenterDisplayImpl
{
    @Inject
    @Named("CommentListPager")
    private DoublePager pager;

    @Inject
    private SimplePagerMessages messages;

    @Override
    @Inject
    public void init()
    {
        super.init();
        pager.setDisplay(list);
        pager.setCounterTitle(messages.totalComments());
        // TOP_AND_BOTTOM matches the two pager parts added to the top and bottom panels below.
        pager.setPagerSettings(new PagingSettings(PagerPosition.TOP_AND_BOTTOM));
        topPanel.add(pager.getTopPager());
        bottomPanel.add(pager.getBottomPager());
    }

    @Override
    public void startProcessing()
    {
        // Disabling the pager keeps the user from switching pages until stopProcessing enables it
        // again.
        pager.setEnabled(false);
    }

    @Override
    public void stopProcessing()
    {
        pager.setEnabled(true);
    }

    @Override
    protected void setDefaultPageSize()
    {
        list.setPageSize(20);
    }
}
