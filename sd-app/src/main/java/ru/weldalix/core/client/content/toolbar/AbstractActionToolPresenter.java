/*
 * Base presenter for a toolbar tool bound to an action. On bind it builds an ActionToolContext,
 * asks the ActionHandlerRegistry for a handler for the tool's action code, and routes display
 * clicks to that handler. Each refresh writes the localized caption, applies presentation styles
 * and the tooltip, and shows the tool only while the handler reports itself enabled. A
 * drag-and-drop controller is created from the display by method injection, initialised in init
 * and registered as a child presenter in onBind, so injection must finish before init is called.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;
import ru.weldalix.core.client.content.toolbar.display.LinkToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.AbstractButtonToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.ToolPanel;

/**
 * @param <T_CONTEXT> тип контекста
 * @param <T_DISPLAY> тип отображения
 * @param <T_CONTENT> тип контента
 */
public abstract class AbstractActionToolPresenter<T_CONTEXT extends Context, T_DISPLAY extends AbstractButtonToolDisplay<?>, T_CONTENT extends ActionTool>
        extends AbstractContentPresenter<T_DISPLAY, T_CONTENT, T_CONTEXT> implements ClickHandler
{
    private static final Logger LOG = Logger.getLogger("AbstractActionToolPresenter");

    @Inject
    protected MetainfoUtils metainfoUtils;

    @Inject
    private ActionToolContextFactory actionToolContextFactory;

    @Inject
    private ButtonFactory buttonFactory;

    /**
     * Set by method injection. It stays null until initDNDController runs, and init dereferences
     * it.
     */
    private ToolDNDController<T_CONTEXT> dndController;

    private final ActionHandlerRegistry registry;

    /**
     * Null when the registry finds no match for the action. In that case click wiring and
     * visibility updates are skipped.
     */
    protected ActionHandler handler;

    protected ActionToolContext toolContext;

    protected AbstractActionToolPresenter(T_DISPLAY display, EventBus eventBus, ActionHandlerRegistry registry, String debugPrefix)
    {
        super(display, eventBus, debugPrefix);
        this.registry = registry;
    }

    @Override
    public void init(T_CONTENT content, T_CONTEXT context)
    {
        super.init(content, context);

        dndController.init(content, context);
    }

    @Inject
    public void initDNDController(ToolDNDControllerFactory<T_CONTEXT> dndControllerFactory)
    {
        // The display must also implement DraggableToolDisplay, or this cast throws
        // ClassCastException.
        dndController = dndControllerFactory.create((DraggableToolDisplay)getDisplay());
    }

    @Override
    public void onClick(ClickEvent event)
    {
        if(null != handler)
        {
            handler.execute();
        }
    }

    @Override
    public void onReveal()
    {
        initStyles();
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        // The caption is set before refreshStyles, so the tooltip it writes takes the current text.
        getDisplay().setText(metainfoUtils.getLocalizedValue(getContent().getCaption()));
        refreshStyles();
        // Without a handler, the tool's visibility is left as it was.
        if (null != handler)
        {
            getDisplay().setVisible(handler.isEnabled());
        }
    }

    protected String getToolCaption()
    {
        return getDisplay().getText();
    }

    /**
     * Expects the widget element's second child to hold the icon as its first child. Fewer than
     * two children there means there is no icon.
     */
    protected boolean hasIcon()
    {
        if (getDisplay().asWidget().getElement().getChild(1).getChildCount() < 2)
        {
            return false;
        }
        Element iconElement = (Element)getDisplay().asWidget().getElement().getChild(1).getChild(0).cast();

        return hasWidth(iconElement);
    }

    /**
     * Link displays get no extra styles. Any exception from the style lookup is logged at FINE
     * level and swallowed, so the tool keeps its current styles.
     */
    protected void initStyles()
    {
        if (getDisplay() instanceof LinkToolDisplay)
            return;

        try
        {
            String styles[] = buttonFactory.getStyles(getContent().getAction());
            if (null != styles)
            {
                for (String style : styles)
                {
                    getDisplay().addStyleName(style);
                }
            }
        }
        catch (Exception e)
        {
            LOG.fine(e.getMessage());
        }
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        display.setBlockable(content.isBlockable());
        // toolContext must exist before the registry lookup, because handler selection criteria
        // are applied to it.
        toolContext = actionToolContextFactory.create(getContent(), getContext(), this, getContent().getAction());
        handler = registry.getHandler(getContent().getAction(), toolContext);

        if(handler != null)
        {
            // A click handler is attached only when the registry returned a handler.
            registerHandler(getDisplay().addClickHandler(this));
        }

        registerChildPresenter(dndController);
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        // Only the context is dropped here; the handler field keeps its value.
        toolContext = null;
    }

    /**
     * The tool's grandparent content is the ToolPanel whose show-captions flag drives
     * refreshStyles.
     */
    private ToolPanel getToolPanel()
    {
        return getContent().getParent().getParent();
    }

    /**
     * Sums the computed width and both border widths, so an icon styled to zero size counts as
     * absent. If any value parses to NaN, the sum is NaN and the result is false.
     */
    private native boolean hasWidth(Element element)
    /*-{
       var width = parseFloat(getComputedStyle(element).width);
       width += parseFloat(getComputedStyle(element).borderLeftWidth);
       width += parseFloat(getComputedStyle(element).borderRightWidth);
       return width > 0;
    }-*/;

    /**
     * Each refresh first clears the tooltip and all three hide classes, so switching presentation
     * type never leaves a stale class behind. Icon-only types hide the caption and show it as a
     * tooltip, and text-only types hide the icon. Any other type hides the caption only when the
     * panel turns captions off and hasIcon finds a visible icon, for example showToolCaptions
     * false with a 16px icon.
     */
    private void refreshStyles()
    {
        if (getDisplay() instanceof LinkToolDisplay)
            return;

        getDisplay().asWidget().getElement().setTitle("");
        getDisplay().removeStyleName(WidgetResources.INSTANCE.buttons().toolHideCaption());
        getDisplay().removeStyleName(WidgetResources.INSTANCE.buttons().toolHideIcon());
        getDisplay().removeStyleName(WidgetResources.INSTANCE.buttons().hideCaption());
        if ("defaultIconOnly".equals(getContent().getPresentationType()) ||
            "pushImageOnly".equals(getContent().getPresentationType()))
        {
            getDisplay().addStyleName(WidgetResources.INSTANCE.buttons().toolHideCaption());
            getDisplay().asWidget().getElement().setTitle(getToolCaption());
        }
        else if ("defaultTextOnly".equals(getContent().getPresentationType()) ||
                 "pushTextOnly".equals(getContent().getPresentationType()))
        {
            getDisplay().addStyleName(WidgetResources.INSTANCE.buttons().toolHideIcon());
        }
        else if (!getToolPanel().isShowToolCaptions() && hasIcon())
        {
            getDisplay().addStyleName(WidgetResources.INSTANCE.buttons().hideCaption());
            getDisplay().asWidget().getElement().setTitle(getToolCaption());
        }
    }
}
