/*
 * Keeps a tab bar in step with the place's tab parameter: it tracks which tabs are visible, their
 * content panels and lazily built nested presenters. init must run before bind, supplying the
 * presenter whose TabDisplay shows the tabs and the ITabBar model. On bind it builds the visible
 * list, selects the tab the place names, writes later selections back into the place through
 * PlaceController, and on place-parameter changes reselects and retargets the caption links. The
 * parameter is an ordered set of tab UUIDs from this bar and the bars around and inside it, so one
 * URL can open tabs at several levels. Subclasses decide visibility, the place title and each
 * tab's presenter.
 */
package ru.weldalix.core.client.tabbar;

import com.google.common.base.Predicates;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Hyperlink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.TabDisplay;
import ru.weldalix.core.client.activity.AbstractPlace;
import ru.weldalix.core.client.activity.PlacePrametersChangeEvent;
import ru.weldalix.core.client.activity.PlacePrametersChangeHandler;
import ru.weldalix.core.client.events.HistoryChangeEvent;
import ru.weldalix.core.client.events.UpdatePermissionsEvent;
import ru.weldalix.core.client.events.UpdatePermissionsHandler;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.EmptyDisplay;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.NauInlineHyperlink;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.ui.IForm;
import ru.weldalix.core.shared.ui.ITab;
import ru.weldalix.core.shared.ui.ITabBar;
import ru.weldalix.core.shared.ui.UIComponent;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.Tab;

/**
 * Предназначен для сбора логики TabBar'а в одном месте
 */
public abstract class TabBarPresenterLogic extends BasicPresenter<EmptyDisplay> implements UpdatePermissionsHandler
{
    /**
     * Navigates to a clone of the current place whose tab parameter names the selected tab and its
     * enclosing tabs; no navigation happens when the place already names that tab, or when index 0
     * is chosen with an empty parameter, which getTabToSelect already reads as index 0.
     */
    protected final class PutSelectedTabToPlace implements SelectionHandler<Integer>
    {
        @Override
        public void onSelection(SelectionEvent<Integer> event)
        {
            int selectedIndex = event.getSelectedItem();
            if(!tabPresenter.isBound() || visibleTabs.size() <= selectedIndex)
                //Презентер не привязан или индекс вне списка видимых вкладок
                return;

            final ITab selectedTab = visibleTabs.get(selectedIndex);
            String tabId = selectedTab.getUuid();

            // onBind registers this handler only when the current place is an AbstractPlace, and
            // this cast relies on that.
            final AbstractPlace place = (AbstractPlace)getPlace();
            Set<String> tabs = extractTabParam(place);

            // Example: parameter "P,B" with B selected returns at once; selecting A instead goes
            // on to build a new parameter.
            if(tabs.contains(tabId) || 0 == selectedIndex && tabs.isEmpty())
                return;
            // The new tab value is put on the clone, not on the place currently shown.
            final AbstractPlace newPlace = place.cloneIt();
            newPlace.put(TAB_PARAM_KEY, getNewTabParamKey(tabs, tabId));
            placeController.goTo(newPlace);
        }
    }

    /**
     * Separator for tab UUIDs in the tab parameter; extractTabParam splits on it and
     * getNewTabParamKey joins with it.
     */
    private static final String TAB_DELIMITER = ",";
    public static final String TAB_PARAM_KEY = "tab";

    @Inject
    protected PlaceController placeController;

    @Inject
    protected PlaceHistoryMapper placeHistoryMapper;

    @Inject
    protected EventBus eventBus;
    @Inject
    protected MetainfoUtils metainfoUtils;

    /**
     * Tab bar model set by init; getTabs gives the candidate tabs, and its parent chain is walked
     * to find the tabs around it.
     */
    protected ITabBar component;

    /** Контент для каждой вкладки */
    protected HashMap<ITab, FlowPanel> tabPanels = new HashMap<ITab, FlowPanel>();
    /** Вложенные презентеры контента вкладок */
    private HashMap<ITab, Presenter> tabPresenters = new HashMap<ITab, Presenter>();
    /** Список видимых элементов TabBar */
    protected ArrayList<ITab> visibleTabs = new ArrayList<ITab>();

    /**
     * Caption link per tab, kept so updateLinksInTab can retarget its history token; a tab whose
     * caption fell back to plain text maps to null.
     */
    protected HashMap<ITab, Hyperlink> linkInTab = new HashMap<ITab, Hyperlink>();

    /** Презентер, отображающий вкладки */
    protected BasicPresenter<? extends TabDisplay> tabPresenter;
    /** Отображение TabBar */
    protected TabDisplay tabDisplay;

    /**
     * Index into visibleTabs of the tab last revealed, or -1 before any reveal; hideTab uses it to
     * hide the previous content.
     */
    private int revealedTab = -1;

    /**
     * Other dependencies arrive by field injection, and the tab presenter and component through
     * init, so none of them is usable here.
     */
    public TabBarPresenterLogic(EmptyDisplay view, EventBus eventBus)
    {
        super(view, eventBus);
    }

    /**
     * Returns the live list, not a copy, so callers see later updates and any change they make
     * affects this logic.
     */
    public ArrayList<ITab> getVisibleTabs()
    {
        return visibleTabs;
    }

    /**
     * @param tabPresenter Вызвающий презентер
     * @param component компонент панели вкладок
     */
    public void init(BasicPresenter<? extends TabDisplay> tabPresenter, ITabBar component)
    {
        // tabDisplay is read from the presenter once here, and onBind needs it and component, so
        // this must run before bind.
        this.tabPresenter = tabPresenter;
        this.tabDisplay = tabPresenter.getDisplay();
        this.component = component;
    }

    /**
     * Visible tabs are recomputed first, so presenters of tabs that became hidden are unbound and
     * dropped before the event reaches the remaining nested presenters that handle it.
     */
    @Override
    public void onUpdatePermissions(UpdatePermissionsEvent event)
    {
        updateVisibleTabs();

        for(Presenter tabPresenter : tabPresenters.values())
        {
            if(tabPresenter instanceof UpdatePermissionsHandler)
                ((UpdatePermissionsHandler)tabPresenter).onUpdatePermissions(event);
        }
    }

    /**
     * Возвращается новый под-презентер для вкладки
     * 
     * @param tab вкладка
     * @param firstTab если true, то вкладка является первой
     */
    protected abstract Presenter buildTabPresenter(ITab tab, boolean firstTab);

    /**
     * Возвращает набор из идентификаторов вложенных табов вместе с активной вкладкой
     * 
     * @param place Параметры вкладок.
     * @return Набор вкладок из места хранения.
     */
    protected Set<String> extractTabParam(AbstractPlace place)
    {
        // A null place, or one without the tab parameter, yields an empty set.
        String tabUUIDs = place != null ? place.getString(TAB_PARAM_KEY) : null;
        if(!StringUtilities.isEmpty(tabUUIDs))
            return Sets.newLinkedHashSet(Splitter.on(TAB_DELIMITER).split(tabUUIDs));
        return Sets.newLinkedHashSet();
    }

    /**
     * Subclasses can override which place is read; by default it is the controller's current
     * place.
     */
    protected Place getPlace()
    {
        return placeController.getWhere();
    }

    /**
     * @return заголовок места, на котором расположены табы
     */
    protected abstract String getPlaceTitle();

    /**
     * @param tab таб
     * @return true если таб является видимым
     */
    protected abstract boolean isVisible(ITab tab);

    /**
     * Visible tabs and their panels are built first, so selectTab has indexes to select and
     * revealTab has panels to fill.
     */
    @Override
    protected void onBind()
    {
        // Список отобразимых в виде табов элементов
        updateVisibleTabs();
        // При смене Tab, скрываем презентор старого Tab и отображаем
        // презентор нового
        tabDisplay.addSelectionHandler(new SelectionHandler<Integer>()
        {
            // Hides the previously revealed tab's content, then reveals the new one, building its
            // presenter on first use.
            @Override
            public void onSelection(SelectionEvent<Integer> event)
            {
                hideTab();
                revealTab();
            }

        });
        // Получаем текущее место
        Place place = getPlace();
        // Place syncing is set up only for AbstractPlace, which holds the tab parameter; for other
        // places the tabs work without URL tracking.
        if(place instanceof AbstractPlace)
        {
            // В зависимости от параметра place при активации TabBarPresenterLogic
            // открываем соответствующую вкладку
            selectTab(place);
            // При активации каждого таба заносим его название и значение его
            // параметра в place
            registerHandler(tabDisplay.addSelectionHandler(new PutSelectedTabToPlace()));

            // При изменении данных параметра для текущего презентера (tabPresenter)
            // переходим на таб с указанным значением данного параметра
            registerHandler(
            eventBus.addHandler(PlacePrametersChangeEvent.getType(), new PlacePrametersChangeHandler()
            {
                @Override
                public void onPlacePrametersChanged(PlacePrametersChangeEvent event)
                {
                    // Ignores events once this logic is no longer bound.
                    if(TabBarPresenterLogic.this.isBound())
                    {
                        selectTab(event.getPlace());
                        updateLinksInTab(event);
                    }
                }
            }));
        }

        // Fired for any place type, AbstractPlace or not.
        eventBus.fireEvent(new HistoryChangeEvent(place, getPlaceTitle()));

        // Needed when selectTab changed nothing and so fired no selection event; with no selection
        // this shows the first tab.
        revealTab();
    }

    @Override
    protected void onUnbind()
    {
        // Unbinds each nested presenter still in the map; tabs never revealed have no presenter to
        // unbind.
        super.onUnbind();
        for(Presenter tabPrsnt : tabPresenters.values())
            tabPrsnt.unbind();
    }

    /**
     * Скрывает панель вкладок, если видимых вкладок не больше одной, иначе показывает её
     */
    protected void setVisibleByTabsSize()
    {
        if(visibleTabs.size() <= 1)
            tabPresenter.getDisplay().hideTabs();
        else
            tabPresenter.getDisplay().showTabs();
    }

    /**
     * Adds the UUIDs of tabs around this bar, outermost first and stopping below parent, then the
     * new tab; outer tab O with new tab N appends O then N, and an O already in the set keeps its
     * place.
     */
    private void addTabHierarchy(Set<String> curTabs, String newTabUuid, @Nullable UIComponent parent)
    {
        Stack<String> stack = getParentTabsUUID(parent);
        while(!stack.isEmpty())
        {
            curTabs.add(stack.pop());
        }
        curTabs.add(newTabUuid);
    }

    /**
     * Builds a caption link whose token is the current place with this tab selected, so it can be
     * opened directly; returns null for non-AbstractPlace places, and the caller then uses a
     * plain-text caption.
     */
    private Hyperlink createTabCaption(String text, String tabUuid)
    {
        final Place place = getPlace();
        if(place instanceof AbstractPlace)
        {
            AbstractPlace abstractPlace = (AbstractPlace)place;
            Set<String> tabs = abstractPlace == null ? Sets.<String> newLinkedHashSet() : extractTabParam(abstractPlace);

            AbstractPlace newPlace = abstractPlace.cloneIt();
            newPlace.put(TAB_PARAM_KEY, getNewTabParamKey(tabs, tabUuid));
            // tabs is a fresh set from extractTabParam, so getNewTabParamKey may change it without
            // touching the place.
            NauInlineHyperlink captionLink = new NauInlineHyperlink(text, placeHistoryMapper.getToken(newPlace));
            captionLink.setStyleName(WidgetResources.INSTANCE.all().gwtLabel());
            captionLink.addHandler(new ClickHandler()
            {

                @Override
                public void onClick(ClickEvent event)
                {
                    // Non-left clicks are stopped from propagating and fire no HistoryChangeEvent.
                    if(event.getNativeButton() != NativeEvent.BUTTON_LEFT)
                    {
                        event.stopPropagation();
                        return;
                    }
                    // Reads the place at click time, not the one used to build the link.
                    Place currentPlace = getPlace();
                    eventBus.fireEvent(new HistoryChangeEvent(currentPlace, getPlaceTitle()));
                }
            }, ClickEvent.getType());
            return captionLink;
        }
        return null;
    }

    /**
     * Metainfo tabs get a localized caption; any other ITab must be the guic Tab, or the cast
     * throws ClassCastException.
     */
    private String getCaptionText(ITab tab)
    {
        if(tab instanceof Tab)
            return metainfoUtils.getLocalizedValue(((Tab)tab).getCaption());
        return ((ru.weldalix.guic.shared.components.Tab)tab).getTitle();
    }

    /**
     * Finds where tab UUIDs above this bar stop needing to be added: the grandparent if it is a
     * form, else the nearest enclosing tab already in curTabs, else null meaning the whole chain
     * to the root.
     */
    private UIComponent getCommonParent(Set<String> curTabs)
    {
        UIComponent parent = component.getParent();
        if(parent != null && parent.getParent() instanceof IForm)
            return parent.getParent();
        while(parent != null)
        {
            if(parent instanceof ITab && curTabs.contains(parent.getUuid()))
                return parent;
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Modifies curTabs, so callers pass a set they own. Example: bar with tabs A and B inside tab
     * P, parameter "P,A,X" with X on a bar nested under A; selecting B removes A and X, keeps P,
     * adds nothing between the bar and P, then B, giving "P,B".
     */
    private String getNewTabParamKey(Set<String> curTabs, String newTabId)
    {
        UIComponent commonParent = getCommonParent(curTabs);

        // удаляем из параметров все uuid табов, которые находятся в текущей иерархии
        removeOldTabParams(curTabs, component);
        // добавляем вкладку вместе со всеми родительскими вкладками
        addTabHierarchy(curTabs, newTabId, commonParent);
        return StringUtilities.join(curTabs, TAB_DELIMITER);
    }

    /**
     * Walks from the bar's parent up to, but not including, subParent (or to the root if null),
     * pushing each tab's UUID so the outermost ends on top and pops first.
     */
    private Stack<String> getParentTabsUUID(@Nullable UIComponent subParent)
    {
        Stack<String> stack = new Stack<String>();
        UIComponent parent = component.getParent();
        while(parent != null && !parent.equals(subParent))
        {
            if(parent instanceof ITab)
                stack.push(parent.getUuid());
            parent = parent.getParent();
        }
        return stack;
    }

    /**
     * Определяет какой таб находится в фокусе
     * 
     * @param place Место, в котором задано, какой таб показывать. Данные берутся из параметра <value>tab</value>
     */
    private int getTabToSelect(AbstractPlace place)
    {
        // Returns the index of the first UUID in the parameter that names a visible tab of this
        // bar, skipping UUIDs of enclosing or nested tabs; empty gives 0, or -1 with no visible
        // tabs, and no match gives -1. "P,B" with visible [A, B] gives 1.
        Set<String> newTabs = extractTabParam(place);
        if(newTabs.isEmpty())
            return !visibleTabs.isEmpty() ? 0 : -1;

        for(String id : newTabs)
        {
            int ix = Iterables.indexOf(visibleTabs,
                    Predicates.compose(Predicates.equalTo(id), UIComponent.UUID_EXTRACTOR));
            if(ix >= 0)
                return ix;
        }

        return -1;
    }

    /**
     * Hides only when the display moved to another index and the old one still fits visibleTabs; a
     * tab with no presenter yet is skipped.
     */
    private void hideTab()
    {
        if(-1 != revealedTab && tabDisplay.getSelectedTab() != revealedTab && revealedTab < visibleTabs.size())
        {
            ITab tab = visibleTabs.get(revealedTab);
            Presenter tabPrsnt = tabPresenters.get(tab);
            if(null != tabPrsnt)
                tabPrsnt.hideDisplay();
        }
    }

    /**
     * Rebuilds visibleTabs in the component's tab order, keeping only tabs the subclass reports
     * visible.
     */
    private void initVisibleTabs()
    {
        visibleTabs.clear();
        for(ITab tab : component.getTabs())
        {
            if(isVisible(tab))
                visibleTabs.add(tab);
        }
    }

    /** Удаляет все Tab именa (uuid) из Tab иерархии */
    private void removeOldTabParams(Set<String> curTabs, ITabBar component)
    {
        // Walks each tab's descendants level by level, recursing into nested tab bars and
        // gathering other components' children as the next level, so UUIDs of this bar and each
        // tab bar below it are removed; the walk stops at a level with no children.
        for(ITab tab : component.getTabs())
        {
            curTabs.remove(tab.getUuid());
            Collection<? extends UIComponent> childs = tab.getChilds();
            while(!CollectionUtils.isEmpty(childs))
            {
                Collection<UIComponent> newChildContents = Lists.newArrayList();
                for(UIComponent childComponent : childs)
                {
                    if(childComponent instanceof ITabBar)
                        removeOldTabParams(curTabs, (ITabBar)childComponent);
                    else
                        newChildContents.addAll(childComponent.getChilds());
                }
                childs = newChildContents;
            }
        }
    }

    /** отображает текущий выбранный таб */
    private void revealTab()
    {
        // A negative selection, meaning none, is treated as the first tab.
        int selectedTab = tabDisplay.getSelectedTab();

        if(0 > selectedTab)
            selectedTab = 0;
        // Nothing is revealed past the end of visibleTabs, including when no tab is visible.
        if(selectedTab < visibleTabs.size())
        {
            // Получаем выбранную вкладку из списка видимых вкладок
            ITab tab = visibleTabs.get(selectedTab);
            // В зависимости от вкладки находим соответствующий ей
            // презентер
            Presenter tabPresenter = tabPresenters.get(tab);
            // Presenters are built on first reveal, bound, cached and placed in the tab's panel;
            // updateVisibleTabs has already made a panel for each visible tab.
            if(tabPresenter == null)
            {
                // Если вложенный презентер еще не назначен, создаем его
                tabPresenter = buildTabPresenter(tab, selectedTab == 0);
                tabPresenter.bind();
                tabPresenters.put(tab, tabPresenter);
                // Для таба назначаем его контент FlowPanel
                FlowPanel tabPanel = tabPanels.get(tab);
                tabPanel.add(tabPresenter.getDisplay());
            }
            // Отображаем View вложенного презентера
            tabPresenter.revealDisplay();
            // Recorded so the next selection change can hide this tab.
            revealedTab = selectedTab;
        }
    }

    /** в зависимости от place переданного в аргументе назначает в фокус соответствующий таб */
    private void selectTab(Place where)
    {
        if(where instanceof AbstractPlace)
        {
            int tabToSelect = getTabToSelect((AbstractPlace)where);
            // No call is made when the target equals the current selection, so no selection event
            // fires then.
            if(tabToSelect != tabDisplay.getSelectedTab())
                if(tabToSelect != -1)
                    tabDisplay.selectTab(tabToSelect);
                else
                    //Нужная вкладка не найдена - выбираем первую
                    tabDisplay.selectTab(0);
        }
    }

    /**
     * Retargets each visible tab's caption link to the new place with that tab selected; unchanged
     * tab parameters skip the work.
     */
    private void updateLinksInTab(final PlacePrametersChangeEvent event)
    {
        Set<String> oldPlaceParam = extractTabParam(event.getOldPlace());
        Set<String> newPlaceParam = extractTabParam(event.getPlace());
        if(oldPlaceParam.equals(newPlaceParam))
            //если параметр вкладок не изменился, ссылки обновлять не нужно
            return;
        for(ITab newTab : visibleTabs)
        {
            Hyperlink captionWidget = linkInTab.get(newTab);
            Place place = event.getPlace();
            if(place instanceof AbstractPlace && captionWidget != null)
            {
                String tabId = newTab.getUuid();
                AbstractPlace newPlace = ((AbstractPlace)place).cloneIt();
                // newPlaceParam is reused across the loop; each call first removes this bar's tab
                // UUIDs, so the tab added on the previous pass does not carry over.
                newPlace.put(TAB_PARAM_KEY, getNewTabParamKey(newPlaceParam, tabId));
                String newLink = placeHistoryMapper.getToken(newPlace);
                captionWidget.setTargetHistoryToken(newLink);
            }
        }
    }

    /** обновляет минимально необходимую часть видимых табов */
    private void updateVisibleTabs()
    {
        // Diffs old and new lists: tabs no longer visible lose their presenter and panel, tabs
        // without a panel get one, and tabs still visible keep theirs.
        List<ITab> oldTabs = Lists.newArrayList(visibleTabs);
        initVisibleTabs();

        // Если список остался неизменным, ничего делать не нужно
        if(oldTabs.equals(visibleTabs))
        {
            setVisibleByTabsSize();
            return;
        }

        // Only tabs missing from the new list are removed; a tab that only changed position is
        // neither removed nor added again.
        for(ITab oldTab : Sets.difference(Sets.newHashSet(oldTabs), Sets.newHashSet(visibleTabs)))
        {
            Presenter oldPresenter = tabPresenters.remove(oldTab);
            if(oldPresenter != null)
                oldPresenter.unbind();

            FlowPanel oldPanel = tabPanels.remove(oldTab);
            if(oldPanel != null)
            {
                tabDisplay.removeTab(oldPanel);
            }
        }

        // Runs in ascending index, so each new tab is inserted at its final index; old [A, C], new
        // [A, B, C] adds B at 1.
        for(int index = 0; index < visibleTabs.size(); ++index)
        {
            ITab newTab = visibleTabs.get(index);

            if(!tabPanels.containsKey(newTab))
            {
                String captionText = getCaptionText(newTab);
                String tabId = newTab.getUuid();
                Hyperlink captionWidget = createTabCaption(captionText, tabId);

                FlowPanel tabPanel;
                if(captionWidget != null)
                    tabPanel = tabDisplay.addTab(captionWidget, index);
                else
                    tabPanel = tabDisplay.addTab(captionText, index);

                tabPanels.put(newTab, tabPanel);
                // A null caption is stored too, and updateLinksInTab skips it.
                linkInTab.put(newTab, captionWidget);
                DebugIdBuilder.ensureDebugId(tabDisplay.getTabWidget(tabPanel), "Tab", tabId);
            }
        }
        setVisibleByTabsSize();
    }
}
