/*
 * A UiBinder-built composite for the breadcrumb editing panel. It holds a title block, an indented
 * property list, a button toolbar, an attention text widget and a panel for nested displays.
 * Nested displays go into the panel and String properties into the property list. The toolbar is
 * exposed as a ToolBarDisplay so callers can add buttons.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.mvp.CompositeDisplayImpl;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.AdminPropertyList;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Display реализация для панели редактирования для навигационной цепочки
 */

public class BreadCrumbDisplayImpl extends CompositeDisplayImpl
{
    interface IBreadCrumbDisplayImplUiBinder extends UiBinder<FlowPanel, BreadCrumbDisplayImpl>
    {
    }

    /**
     * Created once per class through GWT.create; every instance binds its own widget tree from the
     * same template.
     */
    private static IBreadCrumbDisplayImplUiBinder uiBinder =
            GWT.<IBreadCrumbDisplayImplUiBinder> create(IBreadCrumbDisplayImplUiBinder.class);

    @UiField
    BlockTitleImpl title;
    @UiField
    AdminPropertyList properties;
    @UiField
    ButtonToolBarDisplayImpl toolBar;
    @UiField
    AbstractAttentionWidget attention;
    @UiField
    FlowPanel panel;

    @Inject
    public BreadCrumbDisplayImpl()
    {
        // Binding must come first: it fills every @UiField, and fillWidgets and the margin call
        // below would otherwise hit null fields.
        initWidget((Widget)uiBinder.createAndBindUi(this));
        fillWidgets();
        // Injects the additional CSS bundle into the page; repeated calls after the first do not
        // inject it again.
        WidgetResources.INSTANCE.additional().ensureInjected();
        // Indents the property list 40 pixels from the left edge.
        properties.getElement().getStyle().setMarginLeft(40, Style.Unit.PX);
    }

    public void add(Display display)
    {
        panel.add(display);
    }
    
    public void add(HasProperties.Property<String> property)
    {
        properties.add(property);
    }

    public ToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    public void setAttentionText(String attentionText)
    {
        attention.setText(attentionText);
    }

    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
    }
    
    private void fillWidgets()
    {
        // When GWT debug ids are enabled, this gives the toolbar element the id gwt-debug-Info.
        toolBar.ensureDebugId("Info");
        toolBar.addStyleName(WidgetResources.INSTANCE.buttons().gButtons());
        // Links the title block to the panel that holds the nested displays.
        title.setControlledWidget(panel);
    }
}
