/*
 * A horizontal toolbar panel keeps its child displays in an insertion-ordered map keyed by code,
 * separately from the panel's own widget list. Adding or removing by code changes only the map;
 * refresh rebuilds the panel from the map and then recomputes the first and last element styles.
 * applyStyles walks the visible displays in order. It marks the display after a separator or
 * presentation select as first and the one before such a divider as last, and it also marks the
 * first and last button displays overall. The whole toolbar is hidden when nothing is visible.
 * Style names come from shared widget resources set in the constructor.
 */
package ru.weldalix.core.client.content.toolbar.display;

import com.google.common.collect.Maps;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.buttons.AbstractButtonToolDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.WidgetResources;

/** Стандартная реализация отображения ToolBar'а */
public class ToolBarDisplayImpl extends HorizontalPanel implements ToolBarDisplay
{
    /** Стиль для первых */
    private String firstElementStyle;
    /** Стиль для последних */
    private String lastElementStyle;
    /** Отображения */
    private final Map<String, Display> displays = Maps.newLinkedHashMap();

    /** Конструктор */
    @Inject
    public ToolBarDisplayImpl()
    {
        // Setting the styles here means both style fields are non-null before any applyStyles
        // call, unless a setter later overrides them.
        fillWidgets();
        // Children of different heights line up along the panel's bottom edge.
        setVerticalAlignment(HasVerticalAlignment.ALIGN_BOTTOM);
    }

    /**
     * @see ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay#add
     *(ru.weldalix.core.client.mvp.Display)
     */
    @Override
    public void add(Display display)
    {
        // The generated code starts at the current count, for example "2" when two displays exist,
        // and moves past any code already in use so no registered display is replaced.
        int index = displays.size();
        while(displays.containsKey(String.valueOf(index)))
            index++;
        this.add(display, String.valueOf(index));
    }

    /**
     * @see ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay#add(ru.weldalix.core.client.mvp.Display,
     *      java.lang.String)
     */
    @Override
    public void add(Display display, String code)
    {
        // put replaces any display already stored under this code and keeps that code's original
        // position in the linked map; the panel itself does not change until refresh.
        displays.put(code, display);
    }

    /** @see ToolBarDisplay#applyStyles() */
    @Override
    public void applyStyles()
    {
        // firstDisplay and lastDisplay track button displays only, while prevDisplay is the
        // previous visible display of any kind.
        Display firstDisplay = null;
        Display lastDisplay = null;
        Display prevDisplay = null;
        boolean hasVisibleTool = false;
        for(Display display : displays.values())
        {
            // Hidden displays are skipped entirely, so they neither receive styles nor count as
            // neighbours.
            if(!display.asWidget().isVisible())
                continue;
            hasVisibleTool = true;

            // Removes styles left over from an earlier pass before new ones are added.
            clearPreviousStyle(display);

            boolean prevDisplayIsToolSeparator = prevDisplay instanceof ToolSeparatorInContentDisplay;
            boolean prevDisplayIsAdvlistPrsSelect = prevDisplay instanceof AdvlistPrsSelectToolDisplay;
            boolean prevDisplayIsLink = prevDisplay instanceof LinkToolDisplay;
            boolean curDisplayIsToolSeparator = display instanceof ToolSeparatorInContentDisplay;
            boolean curDisplayIsAdvlistPrsSelect = display instanceof AdvlistPrsSelectToolDisplay;
            boolean curDisplayIsLink = display instanceof LinkToolDisplay;
            // Example for the order [separator, button A, button B, separator]: A gets the first
            // style because it follows a separator, and on reaching the second separator, B gets
            // the last style. A link or another divider that follows a divider gets nothing.
            if((prevDisplayIsToolSeparator || prevDisplayIsAdvlistPrsSelect) && !curDisplayIsToolSeparator
                    && !curDisplayIsAdvlistPrsSelect && !curDisplayIsLink)
            {
                display.asWidget().addStyleName(firstElementStyle);
            }
            // A divider at the very start has no previous display, so nothing is marked as last
            // there.
            if((curDisplayIsToolSeparator || curDisplayIsAdvlistPrsSelect) && prevDisplay != null
                    && !prevDisplayIsToolSeparator && !prevDisplayIsAdvlistPrsSelect && !prevDisplayIsLink)
            {
                prevDisplay.asWidget().addStyleName(lastElementStyle);
            }
            prevDisplay = display;

            // Only button displays count toward the overall first and last.
            if(display instanceof AbstractButtonToolDisplay)
            {
                if(null == firstDisplay)
                    firstDisplay = display;

                lastDisplay = display;
            }
        }
        // A button that is also a link is excluded from the edge styles.
        if(firstDisplay != null && firstElementStyle != null && !(firstDisplay instanceof LinkToolDisplay))
            firstDisplay.asWidget().addStyleName(firstElementStyle);

        if(lastDisplay != null && lastElementStyle != null && !(lastDisplay instanceof LinkToolDisplay))
            lastDisplay.asWidget().addStyleName(lastElementStyle);

        // The toolbar is hidden when no display is visible, which includes an empty toolbar.
        setVisible(hasVisibleTool);
    }

    @Override
    public void clear()
    {
        // Both the map and the panel are emptied; the removed displays are not destroyed.
        displays.clear();
        super.clear();
    }

    public boolean contains(String code)
    {
        return displays.containsKey(code);
    }

    /**
     * @see ru.weldalix.core.client.mvp.Display#destroy()
     */
    @Override
    public void destroy()
    {
        // After the panel detaches, every registered display is destroyed, including any that are
        // not currently on the panel.
        this.removeFromParent();
        for(Display display : displays.values())
            display.destroy();
    }

    public void fillWidgets()
    {
        this.setFirstElementStyle(WidgetResources.INSTANCE.buttons().gButtonFirst());
        this.setLastElementStyle(WidgetResources.INSTANCE.buttons().gButtonLast());
        addStyleName(WidgetResources.INSTANCE.zapros().lButtonsGroup());
        addStyleName(WidgetResources.INSTANCE.zapros().lButtonsGroup1());
    }

    /**
     * @see ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay#getDisplay(java.lang.String)
     */
    @Override
    public Display getDisplay(String code)
    {
        return displays.get(code);
    }

    /** @see ToolBarDisplay#getFirstElementStyle(String) */
    @Override
    public String getFirstElementStyle(String style)
    {
        // The argument is ignored; the stored style is returned.
        return firstElementStyle;
    }

    /** @see ToolBarDisplay#getLastElementStyle(String) */
    @Override
    public String getLastElementStyle(String style)
    {
        return lastElementStyle;
    }

    /** @see AbstractContainerContentDisplay#refresh() */
    @Override
    public void refresh()
    {
        // Only the panel's widgets are removed here; the map stays and is re-added in order.
        // clearStyles also strips styles from hidden displays, which applyStyles skips.
        super.clear();
        addDisplays();
        clearStyles();
        applyStyles();
    }

    /** @see ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay#remove(java.lang.String) */
    @Override
    public boolean remove(String code)
    {
        // Returns true only if the code was registered; the widget stays on the panel until the
        // next refresh.
        return displays.remove(code) != null;
    }

    /** @see ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay#setDisplayVisible(String, boolean) */
    @Override
    public void setDisplayVisible(String display, boolean visible)
    {
        // An unknown code is silently ignored.
        Display disp = displays.get(display);
        if(null != disp)
        {
            disp.asWidget().setVisible(visible);
            // Restyling is needed because visibility changes neighbours: hiding the last visible
            // button moves the last style to the previous visible button.
            clearStyles();
            applyStyles();
        }
    }

    /** @see ToolBarDisplay#setFirstElementStyle(String) */
    @Override
    public void setFirstElementStyle(String style)
    {
        this.firstElementStyle = style;
    }

    /** @see ToolBarDisplay#setLastElementStyle(String) */
    @Override
    public void setLastElementStyle(String style)
    {
        this.lastElementStyle = style;
    }

    /** @see ToolBarDisplay#startProcessing() */
    @Override
    public void startProcessing()
    {
        // The call is forwarded to every registered display in map order, whether or not it is on
        // the panel.
        for(Display display : displays.values())
        {
            display.startProcessing();
        }
    }

    /** @see ToolBarDisplay#stopProcessing() */
    @Override
    public void stopProcessing()
    {
        for(Display display : displays.values())
        {
            display.stopProcessing();
        }
    }

    protected void addDisplays()
    {
        // super.add puts the widget on the panel directly; this class's own add would register it
        // in the map again.
        for(Display display : displays.values())
            super.add(display);
    }

    protected void clearStyles()
    {
        for(Display display : displays.values())
            clearPreviousStyle(display);
    }

    /**
     * The null checks keep removeStyleName from being called with a style that was never set.
     */
    private void clearPreviousStyle(Display display)
    {
        if(null != firstElementStyle)
            display.asWidget().removeStyleName(firstElementStyle);
        if(null != lastElementStyle)
            display.asWidget().removeStyleName(lastElementStyle);
    }
}
