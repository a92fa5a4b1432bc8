/*
 * Lays out toolbar buttons inside a vertical panel. The panel holds a horizontal toolbar, and a
 * popup holds a vertical list. Buttons are kept by id in an insertion-ordered map, and adding or
 * removing them only changes the map. refresh() rebuilds both panels from that map: once the
 * number of visible buttons exceeds maxVisibleButtons, the remaining buttons move into the popup
 * list, and a "sub" button appended to the toolbar toggles the popup below itself.
 * setDisplayVisible calls refresh itself, while setMaxVisibleButtons and compactAndPutUp only take
 * effect at the next refresh.
 */
package ru.weldalix.core.client.content.toolbar.display.buttons;

import com.google.common.collect.Maps;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.Map;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayImpl;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectResources;

/**
 * Группа кнопок с кнопкой разворота в выпадающий список.
 */
public class ButtonToolBarDisplayImpl extends VerticalPanel implements ButtonToolBarDisplay
{
    /**
     * Кликхэндлер для кнопки отображения свёрнутых элементов в списке.
     */
    private class SubButtonClickHandler implements ClickHandler
    {
        /**
         * Right-aligns the popup with the sub button and places it just below it. For example, a
         * button at left 500 and width 80 gives right 580, so the popup's left edge is 450 and its
         * width is 130px.
         */
        @Override
        public void onClick(ClickEvent event)
        {
            int right = subButton.asWidget().getAbsoluteLeft() + subButton.asWidget().getOffsetWidth();
            int top = subButton.asWidget().getAbsoluteTop() + subButton.asWidget().getOffsetHeight();

            popupPanel.setPopupPosition(right - POPUP_WIDTH, top);
            popupPanel.setWidth(POPUP_WIDTH + Style.Unit.PX.getType());

            // Each click toggles the popup. The sub button is an auto-hide partner, so the click
            // itself does not auto-close the popup before this runs.
            if (popupPanel.isShowing())
            {
                popupPanel.hide();
            }
            else
            {
                popupPanel.show();
            }
        }
    }

    /**
     * Максимальное количество отображаемых кнопок. Остальные автоматически убираются в выпадающий список.
     */
    private static final int MAX_NUMBER_OF_VISIBLE_BUTTONS = 4;

    /**
     * Pixel width, used both for the popup's position and for its CSS width.
     */
    private static final int POPUP_WIDTH = 130;

    private static final CommonMessages MESSAGES = GWT.create(CommonMessages.class);
    /**
     * These widgets are created in fillWidgets. subButton is non-null only after a refresh that
     * found more visible buttons than the limit, and clearPanels resets it to null.
     */
    ToolBarDisplayImpl horizontalToolBar;
    PopupPanel popupPanel;
    VerticalPanel verticalPanel;
    FlowPanel clearer;
    ButtonToolDisplay subButton;

    /**
     * Insertion order sets which buttons stay on the toolbar and which overflow into the popup.
     * Putting an existing id again replaces that button but keeps its original position.
     */
    private final Map<String, AbstractButtonToolDisplay<?>> buttons = Maps.newLinkedHashMap();
    private int maxVisibleButtons = MAX_NUMBER_OF_VISIBLE_BUTTONS;

    public ButtonToolBarDisplayImpl()
    {
        fillWidgets();
        
        ensureDebugId("ButtonToolBar");
    }

    @Override
    public void add(Display display)
    {
        // The key is the current map size. For example, a third button added after two others gets
        // "2". If "2" already exists as an explicit id, this replaces that entry. Unlike
        // addButton, no debug id is set here.
        this.buttons.put(String.valueOf(this.buttons.size()), (AbstractButtonToolDisplay<?>)display);
    }

    @Override
    public void add(Display display, String id)
    {
        addButton((AbstractButtonToolDisplay<?>)display, id);
    }

    @Override
    public void addButton(AbstractButtonToolDisplay<?> button, String buttonId)
    {
        // The button's debug id is the same id used as its map key.
        button.asWidget().ensureDebugId(buttonId);
        this.buttons.put(buttonId, button);
    }

    @Override
    public void applyStyles()
    {
        this.horizontalToolBar.applyStyles();
    }

    @Override
    public void clean()
    {
        // clearPanels removes toolbar entries by the keys in the map. It must run before the map
        // is emptied, or those buttons would stay on the toolbar.
        clearPanels();
        buttons.clear();
    }

    @Override
    public void compactAndPutUp()
    {
        compact();
        putUp();
    }

    @Override
    public void destroy()
    {
        // The panel is detached first, then every button and the toolbar are destroyed, and
        // finally the popup is hidden in case it is open.
        removeFromParent();
        
        for (Display display : this.buttons.values())
        {
            display.destroy();
        }
        this.horizontalToolBar.destroy();
        
        this.popupPanel.hide();
    }

    public void fillWidgets()
    {
        this.horizontalToolBar = new ToolBarDisplayImpl();
        add(horizontalToolBar.asWidget());

        addStyleName(WidgetResources.INSTANCE.buttons().gButtons());

        // The popup is created with auto-hide and modal both on.
        popupPanel = new PopupPanel(true, true);

        verticalPanel = new VerticalPanel();
        this.popupPanel.add(verticalPanel);
        verticalPanel.addStyleName(WidgetResources.INSTANCE.buttons().gButtonsSubList());
        verticalPanel.addStyleName(WidgetResources.INSTANCE.buttons().gButtonsSubListToolBar());

        clearer = new FlowPanel();
        horizontalToolBar.addStyleName(WidgetResources.INSTANCE.buttons().gButtons());
        clearer.addStyleName(WidgetResources.INSTANCE.main().clearer());
        // The clearer is added once. clearPanels removes only button ids, "sub" and the sub
        // button, so the clearer survives each refresh.
        horizontalToolBar.add(clearer);

        PopupListSelectResources popupResources = GWT.create(PopupListSelectResources.class);
        // The CSS must be injected before its class names are applied to the popup.
        popupResources.popupCss().ensureInjected();
        popupPanel.addStyleName(popupResources.popupCss().popupPanel());
        popupPanel.addStyleName(popupResources.popupCss().popupPanelWithoutBorder());
        
        popupPanel.ensureDebugId("ButtonToolBarPopup");
    }

    @Override
    public AbstractButtonToolDisplay<?> getButton(String buttonId)
    {
        // Returns null when no button is registered under the id.
        return (AbstractButtonToolDisplay<?>)this.getDisplay(buttonId);
    }

    @Override
    public Display getDisplay(String id)
    {
        return this.buttons.get(id);
    }

    @Override
    public String getFirstElementStyle(String defaultStyle)
    {
        return this.horizontalToolBar.getFirstElementStyle(defaultStyle);
    }

    @Override
    public String getLastElementStyle(String defaultStyle)
    {
        return this.horizontalToolBar.getLastElementStyle(defaultStyle);
    }

    public int getMaxVisibleButtons()
    {
        return maxVisibleButtons;
    }

    @Override
    public void putUp()
    {
        addStyleName(WidgetResources.INSTANCE.buttons().gButtonsUp());
    }

    @Override
    public void refresh()
    {
        // Every button is taken out of both panels first, so each one is placed again from scratch
        // in map order.
        clearPanels();

        int numberOfVisible = 0;

        for (Map.Entry<String, AbstractButtonToolDisplay<?>> button : buttons.entrySet())
        {
            // Only visible buttons are counted, but every button is placed. With a limit of 4,
            // visible buttons 1 to 4 go to the toolbar and visible buttons 5 and beyond go to the
            // popup. A hidden button that sits between the 4th and 5th visible ones stays on the
            // toolbar, because the count is still 4 when it is placed.
            if (button.getValue().asWidget().isVisible())
            {
                numberOfVisible++;
            }

            if (numberOfVisible > getMaxVisibleButtons())
            {
                verticalPanel.add(applyVerticalButtonStyle(button.getValue()));
            }
            else
            {
                horizontalToolBar.add(applyHorizontalButtonStyle(button.getValue()), button.getKey());
            }
        }

        // Because clearPanels has just removed "sub", overflow adds a freshly built sub button.
        // The else branch removes a leftover "sub" when there is no overflow.
        if (numberOfVisible > getMaxVisibleButtons() && !horizontalToolBar.contains("sub"))
        {
            initSubButton();
            horizontalToolBar.add(subButton, "sub");
        }
        else if (numberOfVisible <= getMaxVisibleButtons() && horizontalToolBar.contains("sub"))
        {
            horizontalToolBar.remove("sub");
        }

        horizontalToolBar.refresh();

        // Runs after the placement loop, because the style depends on the final visible count.
        applyVerticalPanelStyle(numberOfVisible);
    }

    @Override
    public boolean remove(String code)
    {
        // Only the map entry is dropped. Returns true if the id was registered.
        return buttons.remove(code) != null;
    }

    @Override
    public void setDisplayVisible(String key, boolean visible)
    {
        AbstractButtonToolDisplay<?> button = buttons.get(key);
        if (button != null)
        {
            button.asWidget().setVisible(visible);
        }
        // The flag is set on the button itself and on the toolbar entry, then refresh re-places
        // every button.
        this.horizontalToolBar.setDisplayVisible(key, visible);

        refresh();
    }

    @Override
    public void setFirstElementStyle(String style)
    {
        this.horizontalToolBar.setFirstElementStyle(style);
    }

    @Override
    public void setLastElementStyle(String style)
    {
        this.horizontalToolBar.setLastElementStyle(style);
    }

    @Override
    public void setMaxVisibleButtons(int maxVisibleButton)
    {
        // No range check is done, and the new limit is used only at the next refresh.
        this.maxVisibleButtons = maxVisibleButton;
    }

    @Override
    public void startProcessing()
    {
        // Forwarded to each registered button in map order, whether it sits on the toolbar or in
        // the popup.
        for (Display display : this.buttons.values())
        {
            display.startProcessing();
        }
    }

    @Override
    public void stopProcessing()
    {
        for (Display display : this.buttons.values())
        {
            display.stopProcessing();
        }
    }

    /**
     * Возвращает стили для обратного перемещения пунктов контекстного меню, от выпадающего списка к кнопкам.
     * @param button Кнопка, которую нужно переместить в строку наверх.
     * @return Кнопка с применёнными стилями параметрами.
     */
    private AbstractButtonToolDisplay<?> applyHorizontalButtonStyle(AbstractButtonToolDisplay<?> button)
    {
        button.removeStyleName(WidgetResources.INSTANCE.buttons().gButtonsSubListItem());
        button.addStyleName(WidgetResources.INSTANCE.buttons().gButton());
        return button;
    }

    /**
     * Возвращает стили для перемещения пунктов контекстного меню, от кнопок к выпадающему списку.
     * @param button Кнопка, которую нужно переместить в выпадающий список.
     * @return Кнопка с применёнными стилями и параметрами.
     */
    private AbstractButtonToolDisplay<?> applyVerticalButtonStyle(AbstractButtonToolDisplay<?> button)
    {
        button.removeStyleName(WidgetResources.INSTANCE.buttons().gButton());
        button.addStyleName(WidgetResources.INSTANCE.buttons().gButtonsSubListItem());
        return button;
    }

    /**
     * Выставляет стили в вертикальную панель.
     */
    private void applyVerticalPanelStyle(int numberOfVisible)
    {
        // Removes every numbered style from 1 to the button count, because the previous overflow
        // count could have been any of these. For example, with 6 buttons, suffixes 1 to 6 are
        // removed.
        for (int k = 0; k < buttons.size(); k++)
        {
            verticalPanel.removeStyleName(
                    WidgetResources.INSTANCE.buttons().gButtonsSubList() + "-" + (k + 1));
        }

        // The suffix is the number of visible buttons in the popup, and it is set only when there
        // are at least two. With a limit of 4, seven visible buttons add suffix 3, while five add
        // none.
        if (numberOfVisible > getMaxVisibleButtons() + 1)
        {
            verticalPanel.addStyleName(WidgetResources.INSTANCE.buttons().gButtonsSubList() + "-" +
                                       (numberOfVisible - getMaxVisibleButtons()));
        }
    }

    /**
     * Очистка.
     */
    private void clearPanels()
    {
        // The old sub button is removed both by key and as a widget, and it stops being an
        // auto-hide partner. It is then nulled so the next overflow builds a new one.
        this.verticalPanel.clear();
        if (this.subButton != null)
        {
            this.horizontalToolBar.remove("sub");
            this.horizontalToolBar.remove(this.subButton);
            this.popupPanel.removeAutoHidePartner(this.subButton.asWidget().getElement());
            this.subButton = null;
        }

        // Uses the current map keys, so only ids still registered are removed from the toolbar.
        for (String button : this.buttons.keySet())
        {
            horizontalToolBar.remove(button);
        }
    }

    /**
     * Компактный режим.
     */
    private void compact()
    {
        // Sets the limit to two buttons, but does not re-lay out the buttons. The next refresh
        // applies it.
        setMaxVisibleButtons(2);
        addStyleName(WidgetResources.INSTANCE.buttons().gButtonsCompact());
        
    }

    private void initSubButton()
    {
        // A new sub button is built on every refresh that overflows, and each one gets its own
        // click handler.
        subButton = new ButtonToolDisplayImpl();
        DebugIdBuilder.ensureDebugId(subButton, "sub");

        subButton.addStyleName(WidgetResources.INSTANCE.buttons().subBtn());
        subButton.setText(MESSAGES.moreMenuItem());
        subButton.addClickHandler(new SubButtonClickHandler());

        // Registered as a partner so that clicks on the sub button do not auto-hide the popup. Its
        // own handler does the toggling.
        popupPanel.addAutoHidePartner(subButton.asWidget().getElement());
    }
}
