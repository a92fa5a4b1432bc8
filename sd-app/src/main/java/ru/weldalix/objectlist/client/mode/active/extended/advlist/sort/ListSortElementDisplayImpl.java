/*
 * UiBinder-built row for one sort element. The title label is both the text holder and a click
 * source, and the two images are the other click sources. setSort chooses image resources from the
 * injected ListSortResources by direction and tags each image with its style class.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasDirectionalText;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;

import javax.inject.Inject;

/**
 * Дисплей сортируемого элемента.
 */
public class ListSortElementDisplayImpl extends Composite implements ListSortElementDisplay
{
    interface ListSortElementDisplayImplUiBinder extends UiBinder<FlowPanel, ListSortElementDisplayImpl>
    {

    }

    private static ListSortElementDisplayImplUiBinder uiBinder = GWT.create(ListSortElementDisplayImplUiBinder.class);

    @UiField
    FlowPanel panel;

    @UiField
    Label title;

    @UiField
    Image ascSort;

    @UiField
    Image descSort;

    /**
     * This is field-injected, so it is set only after the constructor returns, and setSort must
     * not run before injection completes.
     */
    @Inject
    ListSortResources resources;

    @Inject
    public ListSortElementDisplayImpl()
    {
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void destroy()
    {

    }

    @Override
    public HasClickHandlers getAscSortImage()
    {
        return ascSort;
    }

    @Override
    public HasClickHandlers getDescSortImage()
    {
        return descSort;
    }

    @Override
    public HasClickHandlers getTitleClicker()
    {
        // getTitleLabel returns this same label, so clicks and text go to one widget.
        return title;
    }

    @Override
    public HasDirectionalText getTitleLabel()
    {
        return title;
    }

    @Override
    public void setSort(boolean ascending)
    {
        // Only one image gets an enabled resource. For ascending, the asc image shows sortDown and
        // the desc image shows sortUpDisable. For descending, the asc image shows sortDownDisable
        // and the desc image shows sortUp.
        if (ascending)
        {
            ascSort.setResource(resources.sortDown());
            descSort.setResource(resources.sortUpDisable());
        }
        else
        {
            ascSort.setResource(resources.sortDownDisable());
            descSort.setResource(resources.sortUp());
        }
        // Style classes are added on every call whatever the direction, after the resources are
        // set.
        ascSort.addStyleName(resources.style().ascSort());
        descSort.addStyleName(resources.style().descSort());
    }

    @Override
    public void startProcessing()
    {

    }

    @Override
    public void stopProcessing()
    {

    }
}
