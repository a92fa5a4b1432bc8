package ru.weldalix.core.client.content.tabbar;

import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.NauPopupPanel;
import com.google.gwt.user.client.ui.TabLayoutPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.TabDisplayImpl;
import ru.weldalix.core.client.common.TabDisplayMessages;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Уплотненная версия таббара, ужимаемый по ширине и прячущий в себя невлезающие вкладки.
 */
public class CompactTabDisplayImpl extends TabDisplayImpl {
    /**
     * Обработчик клика на popup вкладку
      */
    protected class PopupTabClickHandler implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            // The position is recomputed on every click because the "more" tab moves whenever the
            // bar is rebuilt.
            int x = getInitialPositionX();
            int y = getInitialPositionY();
            popup.setPopupPosition(x, y);
            if (popup.isShowing())
            {
                popup.hide();
            }
            else
            {
                popup.show();
            }
        }

        /**
         * Получает начальную позицию попапа по абциссе
         * @return позиция
         */
        protected int getInitialPositionX() {
            // The popup opens at the right edge of the "more" tab, in absolute page coordinates.
            return popupTab.asWidget().getAbsoluteLeft() + popupTab.asWidget().getOffsetWidth();
        }

        /**
         * Получает начальную позицию попапа по ординате
         * @return позиция
         */
        protected int getInitialPositionY() {
            return popupTab.asWidget().getAbsoluteTop() + popupTab.asWidget().getOffsetHeight();
        }
    }

    /**
     * Fixed pixel estimates: SUB_TAB_WIDTH for the "more" tab, FIRST_TAB_OFFSET as extra space
     * added once before the first tab.
     */
    private static final int SUB_TAB_WIDTH = 75;
    private static final int FIRST_TAB_OFFSET = 20;
    protected static final int RESIZE_TIME = 1000;
    /**
     * индексы вкладок, которые в тебабаре (нужно при обновлении панельки)
     */
    protected ArrayList<Integer> tabBarTabs = Lists.newArrayList();
    /**
     * индексы вкладок, которые в выпадающем меню (нужно при обновлении панельки)
     */
    protected ArrayList<Integer> popupTabs = Lists.newArrayList();
    /**
     * длинны вкладок
     */
    protected ArrayList<Integer> tabWidths = Lists.newArrayList();
    protected TabDisplayMessages messages;
    /**
     * Starts very large so that, until the timer measures the real width, every tab fits and
     * nothing moves to the popup.
     */
    protected int width = 100000;
    protected NauPopupPanel popup;
    protected VerticalPanel verticalPanel;
    /**
     * вкладка "еще"
     */
    protected FocusPanel popupTab;
    protected Timer resizeListener;
    protected PopupTabClickHandler popupHandler;

    /**
     * Конструктор.
     */
    @Inject
    public CompactTabDisplayImpl() {
        // The popup is built and hidden up front so that refreshPopup can always fill
        // verticalPanel, even before the first overflow.
        popup = new NauPopupPanel(true, false);
        popupHandler = new PopupTabClickHandler();
        verticalPanel = new VerticalPanel();
        popup.add(verticalPanel);
        verticalPanel.addStyleName(WidgetResources.INSTANCE.buttons().gButtonsSubList());
        verticalPanel.addStyleName(WidgetResources.INSTANCE.buttons().gButtonsSubListToolBar());
        messages = (TabDisplayMessages)GWT.create(TabDisplayMessages.class);
        TabBarPopupResources tabBarPopupResource = GWT.create(TabBarPopupResources.class);
        tabBarPopupResource.popupCss().ensureInjected();
        popup.addStyleName(tabBarPopupResource.popupCss().popupPanel());
        popup.addStyleName(tabBarPopupResource.popupCss().tabBarPopupPanel());
        popup.ensureDebugId("tabBarPopup");
        popup.hide();
    }

    /**
     * Должен вызываться в момент присоединения к DOM-дереву.
     * Инициализация необходима для последующей правильной работы таббара.
     */
    public void initTabWidths()
    {
        if (needInitTabWidths())
        {
            fillTabWidths();
        }
    }

    /**
     * обработчик выгрузки таббара
     */
    @Override
    public void onUnload() {
        // Assumes onLoad ran first; otherwise resizeListener is null here.
        resizeListener.cancel();
        resizeListener = null;
        super.onUnload();
    }

    /**
     * обновление вкладок
     */
    public void refreshTabs()
    {
        // Hidden bars report zero offset widths, which would make the measured widths useless, so
        // refreshing is skipped.
        if(!isVisible())
        {
            return;
        }
        // The order matters: widths, then the split into two lists, then rebuilding both widgets
        // from those lists.
        initTabWidths();
        initTabLists();
        refreshTabBar();
        refreshPopup();
    }

    /**
     * Выбранная вкладка.
     *
     * @param index
     *            вкладки (с 0).
     * @see TabLayoutPanel#selectTab(int)
     */
    @Override
    public void selectTab(int index)
    {
        // Reselecting the same tab does nothing, which also avoids a rebuild.
        if(index == getSelectedIndex()){
            return;
        }
        super.selectTab(index);
        // A rebuild is needed only when the newly selected tab sits in the popup, so that it gets
        // pulled back onto the bar.
        if(isSelectShowedTab())
        {
            return;
        }
        refreshTabs();
    }

    /**
     * добавление вкладки в popup
     */
    protected void addPopupTab() {
        FlowPanel label = buildPopupMainPanel();
        buildTab(label);
    }

    /**
     * Создаёт основную панель вкладки попапа таббара
     */
    protected FlowPanel buildPopupMainPanel()
    {
        FlowPanel label = new FlowPanel();
        Anchor subTabLabel = new Anchor(messages.subTab());
        subTabLabel.addStyleName(WidgetResources.INSTANCE.all().gwtLabel());
        subTabLabel.addStyleName(WidgetResources.INSTANCE.tablayoutpanel().subTabLabel());
        label.add(subTabLabel);
        Image subTabIcon = getSubTabIcon();
        label.add(subTabIcon);
        return label;
    }

    /**
     * Создаёт таб
     * @param label главное содержимое таба
     */
    protected void buildTab(FlowPanel label)
    {
        popupTab = new FocusPanel(label);
        popupTab.setStyleName("gwt-TabLayoutPanelTab");
        DebugIdBuilder.ensureDebugId(popupTab, "sub");
        popupTab.addClickHandler(popupHandler);
        // Clicks on the "more" tab do not auto-hide the popup, so the click handler alone toggles
        // it.
        popup.addAutoHidePartner(popupTab.asWidget().getElement());
        getTabBar().add(popupTab);
    }

    /**
     * заполнение ширин вкладок
     */
    protected void fillTabWidths()
    {
        tabWidths.clear();
        for (Widget tab : getTabs())
        {
            tabWidths.add(tab.getOffsetWidth());
        }
    }

    /**
     * Ширина родительского блока
     */
    protected int getParentWidth(){
        Element parentElement = getElement().getParentElement();
        // A detached widget has width 0; the timer ignores 0 and keeps the old width.
        if (null == parentElement ){
            return 0;
        }
        return parentElement.getOffsetWidth();
    }

    /**
     * Возвращает картинку вкладки "еще"
     *
     * @return картинка вкладки "еще"
     */
    protected Image getSubTabIcon() {
        Image subTabIcon = new Image(WidgetResources.INSTANCE.subTabIcon());
        subTabIcon.getElement().getStyle().setVerticalAlign(Style.VerticalAlign.MIDDLE);
        return subTabIcon;
    }

    /**
     * ширина родительского блока за вычетом прокрутки справа, если она есть
     */
    protected int getWidth()
    {
        return getParentWidth() - getWindowScrollRight();
    }

    /**
     * подписка на ресайз
     */
    protected void initResizeListener()
    {
        resizeListener = new Timer()
        {
            @Override
            public void run()
            {
                int newWidth = getWidth();
                // A zero width, for example while detached or hidden, is ignored, so the tabs are
                // never all pushed into the popup.
                if (width != newWidth && 0 != newWidth)
                {
                    width = newWidth;
                    refreshTabs();
                }
            }
        };
        // The width is polled once a second rather than listening for resize events.
        resizeListener.scheduleRepeating(RESIZE_TIME);
    }

    /**
     * нужно ли инициализировать размеры вкладок
     */
    protected boolean needInitTabWidths()
    {
        // Re-measure only when every tab has a nonzero width and the cache is empty, shorter than
        // the tab list, or disagrees with the first tab.
        return !getTabs().isEmpty()
            && getTabs().get(0).getOffsetWidth() != width
            && isAllTabsHasWidth() && ( tabWidths.isEmpty()
            || getTabs().size() > tabWidths.size()
            || 0 == tabWidths.get(0)
            || getTabs().get(0).getOffsetWidth() != tabWidths.get(0));
    }

    /**
     * загрузка таббара
     */
    @Override
    protected void onLoad() {
        initResizeListener();
        super.onLoad();
    }

    /**
     * удаление вкладки
     * @param index номер вкладки
     */
    protected void removeTab(int index) {
        if (getTabBar().getWidgetCount() > index) {
            getTabBar().remove(index);
        }
    }

    /**
     * установка ширины таббара
     * @param width ширина таббара
     */
    protected void setWidth(int width)
    {
        this.width = width;
    }

    /**
     * Очистка панели таббара и удаление кнопки "еще".
     */
    private void clearTabBar() {
        if (popupTab != null) {
            // The "more" tab is removed explicitly and its reference dropped, so addPopupTab can
            // create a new one later.
            getTabBar().remove(popupTab);
            popupTab = null;
        }
        getTabBar().clear();
    }

    /**
     * Получение последней вкладки, которая не в фокусе, для спрятывания
     * @return индекс вкладки
     */
    private int getLastNoSelectedTab()
    {
        final int size = tabBarTabs.size();
        // Needs at least one entry; the size-2 branch relies on initTabLists stopping once fewer
        // than 2 remain.
        final int lastIndex = tabBarTabs.get(size - 1);
        if(lastIndex == getSelectedIndex()){
            return tabBarTabs.get(size - 2);
        }
        return lastIndex;
    }

    /**
     * Получение суммарной длины вкладок и показывающихся на панели таббара и кнопки "еще"(если таковая есть)
     */
    private int getTabsWidth()
    {
        if(tabBarTabs.isEmpty() || tabWidths.isEmpty())
        {
            return 0;
        }
        // Example: widths 100 and 120 with one tab hidden give 20 + 100 + 120 + 75 = 315.
        int summary = FIRST_TAB_OFFSET;
        for (int currentIndex : tabBarTabs)
        {
            // tabWidths is indexed by tab position; tabs beyond it are measured directly.
            int value = currentIndex < tabWidths.size() ? tabWidths.get(currentIndex)
                : getTabs().get(currentIndex).getOffsetWidth();
            summary += value;
        }
        if (getTabs().size() > tabBarTabs.size()) {
            summary += SUB_TAB_WIDTH;
        }
        return summary;
    }

    /**
     * ширина скроллбара правого
     */
    private native int getWindowScrollRight()
    /*-{
        return $wnd.scrollMaxX || 0;
    }-*/;

    /**
     * инициализация списков вкладок
     */
    private void initTabLists()
    {
        tabBarTabs.clear();
        popupTabs.clear();
        // кладем все вкладки сверху
        for (Widget tab : getTabs())
        {
            tabBarTabs.add(getTabs().indexOf(tab));
        }
        // жмем
        while(width < getTabsWidth())
        {
            if(tabBarTabs.size() < 2)
            {
                return;
            }
            int lastIndex = getLastNoSelectedTab();
            // Inserting at the front keeps the popup in the original tab order.
            popupTabs.add(0, lastIndex);
            // remove(Object) removes by value: the tab index itself, not its list position.
            tabBarTabs.remove(lastIndex);
        }
    }

    /**
     * все ли вкладки имеют ширину
     */
    private boolean isAllTabsHasWidth()
    {
        for (Widget tab: getTabs())
        {
            if (0 == tab.getOffsetWidth()){
                return false;
            }
        }
        return true;
    }

    /**
     * показана ли активная вкладка на тебабаре
     */
    private boolean isSelectShowedTab()
    {
        return tabBarTabs.contains(getSelectedIndex());
    }

    /**
     * обновление popup
     */
    private void refreshPopup() {
        if(popup.isShowing())
        {
            // The popup is closed so that it never shows contents from before the rebuild.
            popup.hide();
        }
        verticalPanel.clear();
        for (int currentIndex : popupTabs) {
            verticalPanel.add(getTabs().get(currentIndex));
        }
    }

    /**
     * обновление таб бара
     */
    private void refreshTabBar() {
        clearTabBar();
        for (int currentIndex : tabBarTabs)
        {
            getTabBar().add(getTabs().get(currentIndex));
        }
        if (!popupTabs.isEmpty())
        {
            addPopupTab();
        }
        if(!tabWidths.isEmpty() && 0 <= getSelectedIndex() && getSelectedIndex() < tabWidths.size())
        {
            // Minimum width is the selected tab plus the "more" tab and offset, so the selected
            // tab and the popup button are never squeezed out.
            setTabBarMinWidth(tabWidths.get(getSelectedIndex()) + SUB_TAB_WIDTH + FIRST_TAB_OFFSET);
        }
    }

    /**
     * Устанавливает минимальную ширину таббара.
     *
     * @param minWidth ширина
     */
    private void setTabBarMinWidth(int minWidth)
    {
        getTabBar().getElement().getStyle().setProperty("minWidth", minWidth + "px");
    }

    /**
     * Вкладки панели по порядку: каждая вкладка - родитель своего заголовка
     */
    private List<Widget> getTabs()
    {
        List<Widget> result = Lists.newArrayList();
        for (int i = 0; i < getWidgetCount(); i++)
        {
            result.add(getTabWidget(i).getParent());
        }
        return result;
    }
}
