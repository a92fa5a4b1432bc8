/*
 * Drives a top and a bottom SimplePager as one pager over a single list. Setters and handler
 * registrations are applied to both pagers, while reads such as the current page, page size and
 * page start come from the top one. Page-size choices are mirrored between the two without firing
 * events. Visibility combines the object count of the last response with the position in the
 * current PagingSettings. setDisplay must be called before the three-argument setRange, which uses
 * the stored list.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.metainfo.shared.ui.PagerPosition;
import ru.weldalix.metainfo.shared.ui.PagingSettings;

public class DoublePager implements ISimplePager
{
    SimplePager topPager, bottomPager;
    /**
     * Starts as the default settings; only setVisible reads it.
     */
    PagingSettings settings;
    /**
     * Display set by setDisplay; null until then.
     */
    private HasData<?> list;

    @Inject
    public DoublePager(SimplePager topPager, SimplePager bottomPager)
    {
        this.topPager = topPager;
        this.bottomPager = bottomPager;
        settings = PagingSettings.getDefaultSettings();

        DebugIdBuilder.ensureDebugId(topPager, "topPager");
        DebugIdBuilder.ensureDebugId(bottomPager, "bottomPager");
        addPageSizeSync();
    }

    @Override
    public HandlerRegistration addObjectCountHandler(ClickHandler clickHandler)
    {
        // The same handler is added to both pagers but only the top pager's registration is
        // returned, as in the two methods below.
        bottomPager.addObjectCountHandler(clickHandler);
        return topPager.addObjectCountHandler(clickHandler);
    }

    @Override
    public HandlerRegistration addPagerChangedHandler(PagerChangedHandler handler)
    {
        bottomPager.addPagerChangedHandler(handler);
        return topPager.addPagerChangedHandler(handler);
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler)
    {
        bottomPager.pageSize.addValueChangeHandler(handler);
        return topPager.pageSize.addValueChangeHandler(handler);
    }

    @Override
    public void fillPageSizeWidget(int[] pageSizes)
    {
        topPager.fillPageSizeWidget(pageSizes);
        bottomPager.fillPageSizeWidget(pageSizes);
    }

    public void fireEvent(GwtEvent<?> event)
    {
        // Fired on the top pager only, so a handler added through this class, which sits on both
        // pagers, runs once.
        topPager.fireEvent(event);
    }

    public SimplePager getBottomPager()
    {
        return bottomPager;
    }

    @Override
    public int getCurrentPage()
    {
        // Read from the top pager, which every setter here updates together with the bottom one.
        return topPager.getCurrentPage();
    }

    @Override
    public int getPageSize()
    {
        return topPager.getPageSize();
    }

    public int getPageStart()
    {
        return topPager.getPageStart();
    }

    public SimplePager getTopPager()
    {
        return topPager;
    }

    @Override
    public void resetObjectCount()
    {
        topPager.resetObjectCount();
        bottomPager.resetObjectCount();
    }

    public void setCounterTitle(String title)
    {
        topPager.counterTitle.setText(title);
        bottomPager.counterTitle.setText(title);
    }

    public void setDisplay(HasData<?> list)
    {
        topPager.setDisplay(list);
        bottomPager.setDisplay(list);
        this.list = list;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        topPager.setEnabled(enabled);
        bottomPager.setEnabled(enabled);
    }

    @Override
    public void setObjectCount(int count)
    {
        topPager.setObjectCount(count);
        bottomPager.setObjectCount(count);
    }

    public void setPagerSettings(PagingSettings pagingSettings)
    {
        // Changing settings passes visible true, so pagers hidden for a small count show again at
        // their configured positions until the next setResponse.
        settings = pagingSettings;
        // обновить видимость согласно настройкам
        setVisible(true);
    }

    @Override
    public void setPageSize(int pageSize)
    {
        topPager.setPageSize(pageSize);
        bottomPager.setPageSize(pageSize);
    }

    @Override
    public void setRange(int currentPage, int pageSize)
    {
        topPager.setRange(currentPage, pageSize);
        bottomPager.setRange(currentPage, pageSize);
    }

    @Override
    public void setRange(int currentPage, int pageSize, boolean forceRangeChangeEvent)
    {
        // The pagers are updated without their own range event; any forced event comes from the
        // list, which gets a Range built from the two arguments as start and length and has its
        // data cleared.
        topPager.setRange(currentPage, pageSize, false);
        bottomPager.setRange(currentPage, pageSize, false);
        list.setVisibleRangeAndClearData(new Range(currentPage, pageSize), forceRangeChangeEvent);
    }

    /**
     * Установить ответ со списком объектов
     */
    @Override
    public void setResponse(GetDtObjectListResponse response)
    {
        int count = response.allCount();
        // пейджер показывается, если объектов больше 20 или их число неизвестно
        boolean visible = count > 20 || -1 == count;
        topPager.setResponse(response);
        bottomPager.setResponse(response);
        // Visibility is applied after both pagers have taken the response; final placement still
        // depends on the settings position.
        setVisible(visible);
    }

    @Override
    public void setVisible(boolean visible)
    {
        PagerPosition position = settings.getPosition();
        // Each pager is shown only when visibility is requested and its side is in the position
        // set, so a position found in both sets shows both pagers.
        topPager.setVisible(visible && PagingSettings.TOP_POSITIONS.contains(position));
        bottomPager.setVisible(visible && PagingSettings.BOTTOM_POSITIONS.contains(position));
    }

    @Override
    public void toPage(int pageNumber, boolean fireEvents)
    {
        // Only the top pager is moved; reads of the current page come from it.
        topPager.toPage(pageNumber, fireEvents);
    }

    private void addPageSizeSync()
    {
        // Copies use fireEvents false, so mirroring does not bounce back and handlers added
        // through addValueChangeHandler run only for the pager the user changed.
        topPager.pageSize.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                bottomPager.pageSize.setValue(event.getValue(), false);
            }
        });
        bottomPager.pageSize.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                topPager.pageSize.setValue(event.getValue(), false);
            }
        });
    }
}
