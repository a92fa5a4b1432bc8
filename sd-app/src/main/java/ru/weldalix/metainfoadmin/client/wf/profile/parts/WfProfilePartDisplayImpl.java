/*
 * GWT widget for one profile part. A UiBinder template supplies a flow panel and a block title,
 * child widgets are appended to the panel, and the title is handed to presenters to set. The
 * destroy and processing hooks do nothing.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.widgets.BlockTitle;
import ru.weldalix.core.client.widgets.BlockTitleImpl;

public class WfProfilePartDisplayImpl extends Composite implements WfProfilePartDisplay
{
    /**
     * Класс для привязки {@link WfProfilePartDisplayImpl WfProfilePartDisplayImplUiBinder}
     */
    interface WfProfilePartDisplayImplUiBinder extends UiBinder<FlowPanel, WfProfilePartDisplayImpl>
    {
    }

    /**
     * One binder is shared by all instances and is created through GWT deferred binding.
     */
    private static WfProfilePartDisplayImplUiBinder uiBinder = GWT.create(WfProfilePartDisplayImplUiBinder.class);

    /**
     * The field names must match the ui:field names in the template. createAndBindUi fills these
     * fields.
     */
    @UiField
    FlowPanel panel;
    @UiField
    BlockTitleImpl title;
    
    /**
     * Конструктор
     */
    public WfProfilePartDisplayImpl()
    {
        // Must run before add or getBlockTitle, because the UiFields stay null until binding.
        initWidget((Widget) uiBinder.createAndBindUi(this));
    }

    @Override
    public void add(IsWidget widget)
    {
        panel.add(widget);
    }

    @Override
    public void destroy()
    {
    }
    
    @Override
    public BlockTitle getBlockTitle()
    {
        return title;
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
