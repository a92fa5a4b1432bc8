/*
 * Property block widget built from a UiBinder template: a title, a property list, a button toolbar
 * and two attention widgets. The constructor binds the template, then configures the toolbar and
 * links the title to the property list. All property operations are passed straight to the
 * embedded list. Title visibility is switched by a style name.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.AdminPropertyList;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;

public class InfoDisplayImpl extends Composite implements InfoDisplay
{

    /**
     * Template binder whose root widget is a FlowPanel.
     */
    interface InfoDisplayImplUiBinder extends UiBinder<FlowPanel, InfoDisplayImpl>
    {}

    /**
     * Created once and reused by all instances.
     */
    private static InfoDisplayImplUiBinder uiBinder = GWT.create(InfoDisplayImplUiBinder.class);

    /**
     * Filled from the template by createAndBindUi, and null until then.
     */
    @UiField BlockTitleImpl title;
    @UiField AdminPropertyList properties;
    @UiField ButtonToolBarDisplayImpl toolBar;
    @UiField AbstractAttentionWidget attention;
    @UiField AbstractAttentionWidget errorMessage;

    @Inject
    public InfoDisplayImpl()
    {
        // Must run before fillWidgets, which uses the template fields.
        initWidget((Widget)uiBinder.createAndBindUi(this));
        fillWidgets();
        // Injects the additional styles, which hold the class used to hide the title.
        WidgetResources.INSTANCE.additional().ensureInjected();
    }

    @Override
    public <T> HasProperties.PropertyRegistration<T> add(@Nullable HasProperties.Property<T> property)
    {
        // Every property operation goes to the embedded list, so the count and order of properties
        // live there.
        return properties.add(property);
    }

    @Override
    public <T> HasProperties.PropertyRegistration<T> add(@Nullable HasProperties.Property<T> property,
        @Nullable String debugId)
    {
        return properties.add(property, debugId);
    }

    @Override
    public <T> HasProperties.PropertyRegistration<T> addProperty(@Nullable HasProperties.Property<T> property,
        int index)
    {
        return properties.addProperty(property, index);
    }

    @Override
    public void clearProperties()
    {
        properties.clearProperties();
    }

    @Override
    public void destroy()
    {
        // Detaches this widget, then lets the toolbar clean up its own content.
        removeFromParent();
        toolBar.destroy();
    }

    @Override
    public AbstractAttentionWidget getAttention()
    {
        return attention;
    }

    @Override
    public AbstractAttentionWidget getError()
    {
        return errorMessage;
    }

    @Override
    public int getPropertiesCount()
    {
        return properties.getPropertiesCount();
    }

    @Override
    public String getTitle()
    {
        return title.getText();
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    @Override
    public void hideTitle()
    {
        // Hiding adds a style class rather than removing the title widget, so showTitle can
        // restore it by removing that class.
        addStyleName(WidgetResources.INSTANCE.additional().hideBlockTitle());
    }

    @Override
    public <T> HasProperties.PropertyRegistration<T> setProperty(HasProperties.Property<T> property, int index)
    {
        return properties.setProperty(property, index);
    }

    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
    }

    @Override
    public void showTitle()
    {
        removeStyleName(WidgetResources.INSTANCE.additional().hideBlockTitle());
    }

    @Override
    public void startProcessing()
    {
    // nothing to do
    }

    @Override
    public void stopProcessing()
    {
    // nothing to do
    }

    protected void fillWidgets()
    {
        // Toolbar debug id "Info" plus the shared button styling.
        toolBar.ensureDebugId("Info");
        toolBar.addStyleName(WidgetResources.INSTANCE.buttons().gButtons());
        // The title is linked to the property list as its controlled widget.
        title.setControlledWidget(properties);
    }

}
