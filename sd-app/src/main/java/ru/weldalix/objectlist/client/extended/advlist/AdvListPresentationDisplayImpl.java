/*
 * Lays out an advanced list in one flow panel and disables its pager while data loads. The
 * constructor connects the pager to the table and adds the children in display order. Tool panel
 * displays are later appended into the reserved tool panel at the top, so they stay above the
 * feature container even though they are added after construction.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.inject.Inject;

import javax.inject.Named;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.DoublePager;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.objectlist.client.ListPresentationDisplay;

/**
 * Дисплей расширенного списка (advlist).<br>
 * Сверху вниз: панель инструментов, панель возможностей списка, сообщения, верхний постраничник,
 * таблица, нижний постраничник.
 */
public class AdvListPresentationDisplayImpl extends Composite implements ListPresentationDisplay
{
    private final FlowPanel panel = new FlowPanel();
    private final FlowPanel toolPanel = new FlowPanel();
    private final DoublePager pager;

    @Inject
    public AdvListPresentationDisplayImpl(@Named("listPresenterAttention") AbstractAttentionWidget attention,
            @Named("listPresenterError") AbstractAttentionWidget error,
            @Named("advlistFeatureContainer") FlowPanel featureContainer,
            @Named("extendedListTable") DtoCellTableImpl table, @Named("advlistPager") DoublePager pager)
    {
        this.pager = pager;
        // The pager is connected to the table before its two halves are placed around it.
        pager.setDisplay(table);
        panel.add(toolPanel);
        panel.add(featureContainer);
        panel.add(attention);
        panel.add(error);
        // The top and bottom halves of one pager go above and below the table.
        panel.add(pager.getTopPager());
        panel.add(table);
        panel.add(pager.getBottomPager());
        initWidget(panel);
    }

    @Override
    public void addToolPanelDisplay(Display toolPanelDisplay)
    {
        // Tool panels go into the reserved panel, so several of them stack at the top in call
        // order.
        toolPanel.add(toolPanelDisplay);
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    /**
     * На время загрузки данных постраничник недоступен
     */
    @Override
    public void startProcessing()
    {
        // The pager stays disabled until stopProcessing is called.
        pager.setEnabled(false);
    }

    @Override
    public void stopProcessing()
    {
        pager.setEnabled(true);
    }
}
