/*
 * Shows a property list content in the admin editor: it draws the content's attribute group as a
 * caption, a filled property table and help text, and hosts a tool panel built from the content.
 * onBind registers for context changes and group deletion events, builds the tool panel presenter,
 * binds its display to the action bar and refreshes. refreshDisplay does nothing until the
 * presenter is revealed; onReveal and context changes call it again. An attempt to delete the
 * group this list shows is cancelled with a message.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextChangedEvent;
import ru.weldalix.core.client.content.ContextChangedHandler;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.ui.PropertyListBase;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentPresenter;
import ru.weldalix.metainfoadmin.client.common.content.AdminContentFactory;
import ru.weldalix.metainfoadmin.client.common.content.HasPropertiesContentDisplay;
import ru.weldalix.metainfoadmin.client.dynadmin.ContentUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.PropertyListContentDisplayMessages;
import ru.weldalix.metainfoadmin.client.group.BeforeDeleteGroupEvent;
import ru.weldalix.metainfoadmin.client.group.BeforeDeleteGroupHandler;

/**
 * Отображение list of property
 * @param <C> класс отображаемого контента
 */
public class PropertyListContentPresenter<C extends PropertyListBase>
    extends AbstractFlowContentPresenter<HasPropertiesContentDisplay, C, UIContext>
    implements ContextChangedHandler<Context>, BeforeDeleteGroupHandler
{
    @Inject
    protected MetainfoServiceAsync metainfoService;
    
    @Inject
    MGinjector injector;
    
    @Inject
    protected PropertyListContentDisplayMessages messages;

    @Inject
    AdminContentFactory contentFactory;
    
    /**
     * Построенная инструментальная панель
     */
    protected ContentPresenter<ToolPanel, UIContext> toolPanelPresenter;
    
    @Inject
    ContentUtils contentUtils;

    /**
     * @param display Display
     * @param eventBus шина
     */
    @Inject
    public PropertyListContentPresenter(HasPropertiesContentDisplay display, EventBus eventBus)
    {
        // Uses "PropertyList" as the debug prefix; subclasses pass their own through the protected
        // constructor.
        this(display, eventBus, "PropertyList");
    }

    /**
     * @param display Display
     * @param eventBus шина
     * @param debugPrefix prefix
     */
    protected PropertyListContentPresenter(HasPropertiesContentDisplay display, EventBus eventBus, String debugPrefix)
    {
        super(display, eventBus, debugPrefix);
    }
    
    @Override
    public void onBeforeDeleteGroup(BeforeDeleteGroupEvent event)
    {
        // Codes are compared; when they match, the deletion is cancelled with the place message.
        if (getContent().getAttributeGroup().equals(event.getGroup().getCode()))
        {
            event.cancel(messages.place());
        }
    }
    
    @Override
    public void onContextChanged(ContextChangedEvent<Context> e)
    {
        refreshDisplay();
    }
    
    @Override
    public void onReveal()
    {
        refreshDisplay();
    }
    
    @Override
    public void refreshDisplay()
    {
        // Before reveal nothing is drawn; onReveal calls this method again.
        if (isRevealed)
        {
            // Caption visibility follows the content's flag; the second argument is true only when
            // the context code is "__window__".
            getDisplay().setCaptionVisible(getContent().isShowCaption(), "__window__".equals(getContext().getCode()));
            refreshTable();
            // The tool panel is refreshed together with the table.
            toolPanelPresenter.refreshDisplay();
        }
    }
    
    /**
     * Subclasses can override to show another caption; by default it is the group title.
     */
    protected String getCaption(AttributeGroup attributeGroup)
    {
        return attributeGroup.getTitle();
    }
    
    @Override
    protected void onBind()
    {
        super.onBind();
        
        // Context changes are heard on the context's bus, group deletions on the presenter's own
        // bus.
        registerHandler(getContext().getEventBus().addHandler(ContextChangedEvent.getType(), this));
        registerHandler(eventBus.addHandler(BeforeDeleteGroupEvent.getType(), this));
        
        toolPanelPresenter = contentFactory.build(getContent().getToolPanel(), getContext());
        getDisplay().bindActionBar(toolPanelPresenter.getDisplay());
        
        refreshDisplay();
    }
    
    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        // The tool panel presenter is unbound after the base unbind, since it was bound separately
        // in onBind.
        toolPanelPresenter.unbind();
    }
    
    protected void processHelpMessage(AttributeGroup attributeGroup)
    {
        // Help text is the object-property message, a space, then the help message built from the
        // group title.
        StringBuilder helpText = new StringBuilder(messages.objProperty()).append(' ')
                .append(messages.helpText(attributeGroup.getTitle()));
        getDisplay().setHelpText(helpText.toString());
    }
    
    void refreshTable()
    {
        AttributeGroup attributeGroup = getContext()
                .getMetainfo()
                .getAttributeGroup(getContent().getAttributeGroup());
        // When the stored code matches no group, the caption, table and help text are left as they
        // were.
        if (attributeGroup != null)
        {
            // Отрисовка заголовка
            getDisplay().setCaption(getCaption(attributeGroup));
            
            // Отрисовка таблицы
            contentUtils.fillProperties((HasProperties)display, getContext().getMetainfo().getGroupAttributes(
                getContent().getAttributeGroup()), true, false);
            processHelpMessage(attributeGroup);
        }
    }
}
