/*
 * A page widget holding a title, a tab icons panel and a flow panel of sections that addSection
 * creates. Calls to start and stop processing go through a counter. When the counter's inc or dec
 * returns true, the call is passed on to every section currently in the panel. Sections added
 * after a startProcessing therefore do not get that start call.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.gui.TabIconsPanel;
import ru.weldalix.core.shared.utils.SimpleCounter;

public class SectionsDisplayImpl extends Composite implements SectionsDisplay
{
    interface SectionsDisplayImplUiBinder extends UiBinder<FlowPanel, SectionsDisplayImpl>
    {
    }

    private static SectionsDisplayImplUiBinder uiBinder = GWT.create(SectionsDisplayImplUiBinder.class);

    /**
     * Counter of processing requests; processingSections runs only when inc or dec returns true.
     */
    SimpleCounter lock = new SimpleCounter();

    @UiField
    protected FlowPanel innerPanel;

    @UiField
    protected Label title;

    @UiField
    protected TabIconsPanel iconsPanel;

    @UiField
    protected FlowPanel sections;

    @Inject
    public SectionsDisplayImpl()
    {
        initWidget(uiBinder.createAndBindUi(this));

        // Injects the catalog stylesheet before its class names are applied here and in the
        // section items.
        WidgetResources.INSTANCE.catalogs().ensureInjected();
        this.addStyleName(WidgetResources.INSTANCE.all().mainTabPanel());
        this.innerPanel.addStyleName(WidgetResources.INSTANCE.all().mainTabInnerPanel());
        this.title.addStyleName(WidgetResources.INSTANCE.all().gh1());
        this.sections.addStyleName(WidgetResources.INSTANCE.catalogs().catalogGroupsPanel());
    }

    @Override
    public Section addSection(String title)
    {
        // The section is added before its title is set. processingSections casts every child of
        // this panel to Section, so only Section widgets may be added to it.
        SectionImpl result = new SectionImpl();
        sections.add(result);
        result.setTitle(title);
        return result;
    }

    @Override
    public void destroy()
    {
        // Only detaches the widget from its parent; no other cleanup is done.
        this.asWidget().removeFromParent();
    }

    @Override
    public TabIconsPanel getTabIconsPanel()
    {
        return iconsPanel;
    }

    @Override
    public String getTitle()
    {
        return title.getText();
    }

    @Override
    public void refresh()
    {
        iconsPanel.refresh();
    }

    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
    }

    @Override
    public void startProcessing()
    {
        if(lock.inc())
        {
            processingSections(true);
        }
    }

    @Override
    public void stopProcessing()
    {
        if(lock.dec())
        {
            processingSections(false);
        }
    }

    /**
     * Here the parameter is the direction, not the counter: true calls startProcessing on each
     * section, false calls stopProcessing.
     */
    void processingSections(boolean lock)
    {
        for(Widget w : sections)
        {
            Section s = (Section)w;
            if(lock)
            {
                s.startProcessing();
            }
            else
            {
                s.stopProcessing();
            }
        }
    }
}
