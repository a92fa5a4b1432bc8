/*
 * Renders a layout as a vertical stack of horizontal rows inside one flow panel. drawContent
 * removes every existing row, then adds one row per band in list order, each built by
 * LayoutBuilder. The resources field is field-injected after the constructor, so
 * setStyleForFirstWidget works only once injection is done.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.weldalix.core.client.layout.Band;
import ru.weldalix.core.client.layout.LayoutBuilder;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfoadmin.client.common.content.FlowPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

public class LayoutContentDisplayImpl extends Composite implements LayoutContentDisplay
{

    @Inject
    WidgetResources resources;

    /**
     * Root panel of the composite; it holds only the rows added by draw.
     */
    FlowPanel mainVertical = new FlowPanel();

    public LayoutContentDisplayImpl()
    {
        initWidget(mainVertical);
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public void drawContent(ArrayList<Band<FlowPresenter<FlowContent, UIContext>>> bands)
    {
        // Clearing first means repeated calls replace the rows instead of appending; an empty list
        // leaves the panel empty.
        clear();
        draw(bands);
    }

    @Override
    public void setStyleForFirstWidget(Widget w)
    {
        // Adds the class to the given widget alone; the panel's own rows are left unchanged.
        w.addStyleName(resources.zapros().bInfoDef());
    }

    @Override
    public void startProcessing()
    {

    }

    @Override
    public void stopProcessing()
    {

    }

    private void clear()
    {
        // Always removes index 0 until the count reaches zero, so removal never skips widgets as
        // the indices shift.
        while (mainVertical.getWidgetCount() > 0)
        {
            mainVertical.getWidget(0).removeFromParent();
        }
    }

    private void draw(ArrayList<Band<FlowPresenter<FlowContent, UIContext>>> bands)
    {
        // Row order follows list order: the first band becomes the top row.
        for (Band<FlowPresenter<FlowContent, UIContext>> band : bands)
        {
            mainVertical.add(LayoutBuilder.createHorizontal(band));
        }
    }
}
