/*
 * Presents a tab bar's list of tabs in the admin editor, and keeps the tab panel in step with that
 * list so that every edit is saved. Each tab gets a proxy presenter that builds the tab's layout
 * presenter lazily, and `contents` maps each tab to that proxy. The display, `contents` and
 * `currentTab` describe the same list, so they are rebuilt together through clearTabs, buildTabs
 * and initDisplay. Moving, deleting and editing tabs change the content model first and then call
 * saveUI, which sends the whole root content to the modification service.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.common.base.Functions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextChangedEvent;
import ru.weldalix.core.client.content.ContextChangedHandler;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.mvp.TabProxyPresenter;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfo.shared.ui.Window;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentPresenter;
import ru.weldalix.metainfoadmin.client.common.content.ActionContentPanelDisplayImpl;
import ru.weldalix.metainfoadmin.client.common.content.AdminContentFactory;
import ru.weldalix.metainfoadmin.client.common.content.TabContentDisplayMessages;
import ru.weldalix.metainfoadmin.client.common.content.commands.TabContentCommandParam;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * 
 * Презентер панели вкладок
 */
public class TabBarContentPresenter extends AbstractFlowContentPresenter<TabBarContentDisplay, TabBar, UIContext>
{
    /**
     * Opens the window caption editor for the current context when the caption panel's anchor is
     * clicked.
     */
    class EditObjectCaptionClickHandler implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            // The presenter is initialised with the context before bind, so the editor sees the
            // current metainfo when it binds.
            editWindowCaptionPresenter.init(getContext());
            editWindowCaptionPresenter.bind();
        }
    }
    @Inject
    TabContentDisplayMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;
    /**
     * Presenter whose display is drawn as the action bar; it is redrawn on each tab selection
     * because selecting a tab may replace the bar.
     */
    Presenter actBarPresenter;
    @Inject
    ButtonFactory buttonFactory;
    @Inject
    private CoreGinjector.TabProxyPresenterFactory tabProxyPresenterFactory;
    @Inject
    AdminContentFactory contentFactory;
    @Inject
    EditWindowCaptionPresenter editWindowCaptionPresenter;
    @Inject
    MetainfoServiceAsync metainfoService;
    /**
     * False while tabs are being built and true after initDisplay; insertingIndex reads it to
     * choose where a new tab widget goes.
     */
    boolean initialized;

    /**
     * Keyed by the Tab objects themselves, so lookups depend on the same instances that are still
     * in the content's tab list.
     */
    HashMap<Tab, Presenter> contents = Maps.newHashMap();
    @Inject
    Dialogs dialog;

    /**
     * Index of the selected tab, or -1 after clearTabs until the next selection.
     */
    int currentTab = -1;
    private final ToolBarDisplayMediator<TabBar> toolBar;

    /**
     * Callback that refreshes this presenter's caption and toolbar once an operation succeeds.
     */
    protected OnStartCallback<Void> refreshCallback = new OnStartBasicCallback<Void>(getDisplay())
    {
        @Override
        protected void handleSuccess(Void value)
        {
            refreshDisplay();
        }
    };
    /**
     * Receives the edited tab list, paired with the form presenter that produced it, and applies
     * the list to the model, saves it and then rebuilds the panel.
     */
    private final BasicCallback<Pair<List<Tab>, BasicPresenter<FormDisplay>>> editTabsCallback = new BasicCallback<Pair<List<Tab>, BasicPresenter<FormDisplay>>>(
            getDisplay())
    {
        @Override
        protected void handleSuccess(final Pair<List<Tab>, BasicPresenter<FormDisplay>> tabs)
        {
            if (tabs != null)
            {
                // для новых вкладок устанавливаем признак window=true/false в layout
                for (Tab tab : tabs.getLeft())
                {
                    // A tab without a uuid has not been saved yet, so its layout has not yet taken
                    // the window-layout flag from the tab bar's head setting.
                    if (tab.getUuid() == null) // новая вкладка
                    {
                        tab.getLayout().setWindowLayout(getContent().isHasHead());
                    }
                }
                // The old list is copied before the live list is cleared, so a failed save can put
                // it back.
                final List<Tab> oldTabs = Lists.newArrayList(getContent().getTab());
                // заменяем старые вкладки на новые
                getContent().getTab().clear();
                getContent().getTab().addAll(tabs.getLeft());
                saveUI(new SafeBasicCallback<Void>()
                {
                    @Override
                    protected void handleFailure(Throwable error)
                    {
                        // On failure the model is rolled back, but the display was never rebuilt,
                        // so it still shows the old tabs.
                        super.handleFailure(error);
                        // восстанавливаем вкладки
                        getContent().getTab().clear();
                        getContent().getTab().addAll(oldTabs);
                    }

                    @Override
                    protected void handleSuccess(Void value)
                    {
                        // отсоединяем форму с закладками от дом-дерева
                        tabs.getRight().unbind();
                        // The edit form is released only after a successful save; the panel is
                        // then rebuilt from scratch: clear, build, initialise and reveal.
                        tabs.getRight().getDisplay().destroy();
                        clearTabs();
                        buildTabs();
                        initDisplay();
                        revealDisplay();
                    }
                });
            }
        }

    };

    @Inject
    public TabBarContentPresenter(final TabBarContentDisplay display, final EventBus eventBus)
    {
        super(display, eventBus, "TabBar");
        // The toolbar mediator wraps the display's toolbar; initToolBar fills it during onBind and
        // onUnbind unbinds it.
        toolBar = new ToolBarDisplayMediator<TabBar>(getDisplay().getToolBar());

    }

    /**
     * Stores the action bar presenter and draws it at once; the selection handler draws it again
     * on later tab switches.
     */
    public void bindActionBar(Presenter actBarPresenter)
    {
        this.actBarPresenter = actBarPresenter;
        getDisplay().drawActionBar(actBarPresenter.getDisplay());
    }

    /**
     * Swaps the tab with its left or right neighbour. For example, in tabs A,B,C moving B to the
     * left gives oldIndex 1 and newIndex 0, so the list becomes B,A,C.
     */
    public void moveTab(Tab tab, boolean toLeft)
    {
        int oldIndex = tabs().indexOf(tab);
        int newIndex = oldIndex + (toLeft ? -1 : 1);
        // An unknown tab, or a move past either end (A to the left gives newIndex -1), changes
        // nothing and saves nothing.
        if (oldIndex < 0 || newIndex < 0 || newIndex >= tabs().size())
        {
            return;
        }
        Tab otherTab = tabs().get(newIndex);
        tabs().set(newIndex, tab);
        tabs().set(oldIndex, otherTab);
        // The display moves its own widget, so the model and the panel stay aligned without a
        // rebuild.
        getDisplay().moveTab(oldIndex, toLeft);
        // A null callback makes saveUI use a default BasicCallback.
        saveUI(null);
    }

    @Override
    public void onHide()
    {
        // Passes hide and reveal on to the proxy of the tab the display reports as selected.
        contents.get(tabs().get(getDisplay().getSelectedTab())).hideDisplay();
    }

    @Override
    public void onReveal()
    {
        contents.get(tabs().get(getDisplay().getSelectedTab())).revealDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        // The tab bar shows no caption text of its own, and its toolbar is visible only when the
        // context allows editing.
        getDisplay().setCaption("");
        getDisplay().getToolBar().asWidget().setVisible(getContext().isEditable());
    }

    /**
     * Asks for confirmation and only then removes the tab from the display, the model and
     * `contents`, reselects a neighbour and saves.
     */
    public void removeTab(final Tab tab)
    {
        dialog.question("",
                    cmessages.confirmDeleteQuestion(cmessages.tab(),
                                metainfoUtils.getLocalizedValue(tab.getCaption())),
                    cmessages.deleteTabMessage(), new DialogCallback()
                    {
                        @Override
                        protected void onYes(Dialog dialog)
                        {
                            dialog.hide();
                            int index = tabs().indexOf(tab);
                            // A tab that is no longer in the list is ignored, and the last
                            // remaining tab can never be deleted.
                            if (index < 0 || tabs().size() < 2)
                                return;

                            display.removeTab(index);
                            tabs().remove(index);

                            // The tab's proxy presenter is unbound before its map entry is
                            // dropped, so its handlers do not outlive the tab.
                            contents.get(tab).unbind();
                            contents.remove(tab);

                            // The selection stays at the same position or moves to the new last
                            // tab. For example, removing index 2 of three tabs leaves two, so
                            // index 1 is selected.
                            index = index < tabs().size() ? index : tabs().size() - 1;

                            display.selectTab(index);

                            revealDisplay();

                            saveUI(null);
                        }
                    });
    }

    /**
     * Creates and binds a proxy presenter for one tab, records it in `contents` and inserts its
     * widget and caption into the display.
     */
    protected TabProxyPresenter buildTab(final Tab tab)
    {
        AsyncProvider<Presenter> asyncProvider = new AsyncProvider<Presenter>()
        {
            @Override
            public void get(AsyncCallback<? super Presenter> callback)
            {
                // Runs only when the proxy asks for its presenter, so a tab's layout presenter is
                // built on first use rather than when the tab bar binds.
                LayoutContentPresenter layoutPresenter = (LayoutContentPresenter)contentFactory.build(tab.getLayout(),
                            getContext());
                callback.onSuccess(layoutPresenter);
            }
        };
        // The proxy waits on the context's ready state before it uses the provider.
        TabProxyPresenter tabProxyPresenter = tabProxyPresenterFactory.create(asyncProvider, Functions.<Presenter> identity(),
                    getContext().getReadyState());
        tabProxyPresenter.bind();
        contents.put(tab, tabProxyPresenter);
        // The position comes from insertingIndex, so the effect depends on whether initDisplay has
        // already run.
        display.insertTab(tabProxyPresenter.getDisplay(), createTabCaption(tab), insertingIndex());
        return tabProxyPresenter;
    }

    protected void buildTabs()
    {
        // Iterates from last to first because, while `initialized` is false, every tab is inserted
        // at index 0. For tabs A,B,C it inserts C, then B, then A, each at 0, and the panel ends
        // up as A,B,C.
        for (int i = tabs().size() - 1; i >= 0; i--)
        {
            Tab tab = tabs().get(i);
            buildTab(tab);
        }

        getDisplay().selectTab(0);
    }

    /**
     * The caption widget comes from the display and is expected to implement both HasText and
     * IsWidget; its text is the tab's localised caption.
     */
    protected IsWidget createTabCaption(final Tab tab)
    {
        HasText tabCaption = getDisplay().createTabCaption(tab);
        tabCaption.setText(metainfoUtils.getLocalizedValue(tab.getCaption()));
        return (IsWidget)tabCaption;
    }

    @Override
    protected void initCommands()
    {
        // The move command is always offered; delete goes to the parent's context because it
        // removes this tab bar from its parent.
        initCommandDisplay(getContext(), "moveTabContent", ActionContentPanelDisplayImpl.ContentCommandAction.MOVE);
        if (isEditable())
        {
            initCommandDisplay(getContext(), "editContent", ActionContentPanelDisplayImpl.ContentCommandAction.EDIT);
        }
        // удаление не разрешаем, если родитель - Window
        if (!(getContent().getParent() instanceof Window))
        {
            initCommandDisplay(getParentContentContext(), "deleteContent",
                    ActionContentPanelDisplayImpl.ContentCommandAction.DELETE);
        }
    }

    @Override
    protected boolean isEditable()
    {
        return false;
    }

    @Override
    protected void onBind()
    {
        getDisplay().setCaptionVisible(false, true);
        getDisplay().setCaptionPanelVisible(false);
        setVisibleObjectCaptionEditIcon();
        addEditObjectCardCaptionHandler();
        // A tab bar with no tabs gets one default tab with a new-tab caption, so that later code
        // can always read tabs().get(0).
        if (tabs().size() == 0)
        {
            Tab tab = new Tab();
            tab.setParent(getContent());
            metainfoUtils.setCaption(tab.getCaption(), cmessages.newTab());
            Layout layout = new Layout();
            layout.setWindowLayout(getContent().isHasHead());
            tab.setLayout(layout);
            tabs().add(tab);
        }
        else
        {
            // режим layout первой вкладки определяется по наличию заголовка окна
            Tab firstTab = tabs().get(0);
            firstTab.getLayout().setWindowLayout(getContent().isHasHead());
        }

        // Selection starts at the first tab; building and initialising come before the toolbar and
        // the selection handler, which both read currentTab.
        currentTab = 0;
        buildTabs();
        initDisplay();
        initToolBar();
        refreshDisplay();
        super.onBind();

        // With a window head, tab-list editing is a toolbar button added by initToolBar; without a
        // head, it is an action icon on the panel.
        if (!getContent().isHasHead())
        {
            initEditTabsActionButton();
        }
        // On each tab switch, hides the proxy of the previous tab if it is still in range and
        // known, then reveals the newly selected one.
        getDisplay().addSelectionHandler_2(new SelectionHandler<Integer>()
        {
            @Override
            public void onSelection(SelectionEvent<Integer> event)
            {
                // The bounds and map checks cover the -1 left by clearTabs and an index that is
                // out of range after a tab was removed.
                if (-1 != currentTab && currentTab < tabs().size() && contents.containsKey(tabs().get(currentTab)))
                {
                    contents.get(tabs().get(currentTab)).hideDisplay();
                }
                currentTab = event.getSelectedItem();
                if (currentTab < tabs().size() && contents.containsKey(tabs().get(currentTab)))
                {
                    contents.get(tabs().get(currentTab)).revealDisplay();
                }
                if (actBarPresenter != null)
                {
                    getDisplay().drawActionBar(actBarPresenter.getDisplay());
                }
            }
        });
        // While this presenter is revealed, a context change refreshes only the selected tab's
        // presenter.
        registerHandler(getContext().getEventBus().addHandler(ContextChangedEvent.getType(),
        new ContextChangedHandler<Context>()
        {
            @Override
            public void onContextChanged(ContextChangedEvent<Context> e)
            {
                if (isRevealed)
                {
                    contents.get(tabs().get(getDisplay().getSelectedTab())).refreshDisplay();
                }
            }
        }));
    }

    @Override
    protected void onUnbind()
    {
        // Every tab proxy is unbound, whether or not its layout was ever built.
        super.onUnbind();
        toolBar.unbind();
        for (Presenter presenter : contents.values())
        {
            presenter.unbind();
        }
    }

    /**
     * Attaches the caption-editing handler only when the caption panel holds exactly two widgets,
     * the second being an Anchor, and that anchor is visible.
     */
    private void addEditObjectCardCaptionHandler()
    {
        FlowPanel captionPanel = getDisplay().getCaptionPanel();
        if (captionPanel.getWidgetCount() == 2)
        {
            Anchor anchor = (Anchor)captionPanel.getWidget(1);
            // setVisibleObjectCaptionEditIcon runs first in onBind, so an anchor it has hidden
            // gets no handler.
            if (anchor.isVisible())
            {
                anchor.addClickHandler(new EditObjectCaptionClickHandler());
            }
        }
    }

    /**
     * Resets every piece of state that buildTabs and initDisplay rebuild, including the
     * `initialized` flag that insertingIndex reads.
     */
    private void clearTabs()
    {
        currentTab = -1;
        contents.clear();
        initialized = false;
        getDisplay().clearTabPanel();
    }

    /**
     * Reads the current tab through currentTab, so it expects a valid index and not the -1 left by
     * clearTabs.
     */
    private Tab getCurrentTab()
    {
        return tabs().get(currentTab);
    }

    /**
     * Builds the parameter for the tab-list edit command; editTabsCallback receives the result,
     * and the tab provider resolves the current tab when the command runs.
     */
    private TabContentCommandParam<FlowContent, Pair<List<Tab>, BasicPresenter<FormDisplay>>> getEditTabsCommandParam()
    {
        // редактирование списка вкладок окна
        return new TabContentCommandParam<>(getContent(), editTabsCallback, getContext(), getContent().getParent(),
                new TabContentCommandParam.TabProvider()
                {
                    @Override
                    public Tab getTab()
                    {
                        return getCurrentTab();
                    }
                });
    }

    /**
     * Setting `initialized` here switches insertingIndex from front insertion to appending.
     */
    private void initDisplay()
    {
        display.init();
        initialized = true;
        display.selectTab(0);
    }

    /**
     * Shows the tab-list edit command as an action icon on the display instead of as a toolbar
     * button.
     */
    private void initEditTabsActionButton()
    {
        // редактирование списка вкладок окна
        BaseCommand<FlowContent, Void> editTabListCommand = commandFactory.create("editTabListContent",
                    getEditTabsCommandParam());
        getDisplay().addMultiImageToolDisplay(editTabListCommand.getMultiIcon(),
                ActionContentPanelDisplayImpl.ContentCommandAction.EDIT);
    }

    /**
     * Fills the toolbar with an add-content button that targets the current tab and, when a window
     * head exists, a button for editing the tab list.
     */
    private void initToolBar()
    {
        // добавление и редактирование компонентов вкладки
        BasicCallback<Void> callback = new BasicCallback<Void>(getDisplay())
        {
            @Override
            protected void handleSuccess(Void value)
            {
                // After content is added, only the current tab's presenter is refreshed.
                contents.get(getCurrentTab()).refreshDisplay();
            }
        };
        TabContentCommandParam<FlowContent, Void> param = new TabContentCommandParam<FlowContent, Void>(null, callback, getContext(),
                getContent(), new TabContentCommandParam.TabProvider()
                {

                    @Override
                    public Tab getTab()
                    {
                        return getCurrentTab();
                    }
                });
        toolBar.add(buttonFactory.<TabBar> create("add", messages.addContent(), "addContent", param));

        if (getContent().isHasHead())
        {
            toolBar.add(buttonFactory.<TabBar> create("edit", cmessages.editTabs(), "editTabListContent",
                        getEditTabsCommandParam()));
        }

        toolBar.bind();
    }

    /**
     * Returns 0 while building, which gives the reverse-order front insertion used in buildTabs,
     * and size-1 afterwards, the last position for a tab already added to the list.
     */
    private int insertingIndex()
    {
        return initialized ? tabs().size() - 1 : 0;
    }

    /**
     * Saves the whole root content of the context, not just this tab bar, under the metaclass fqn
     * and the context code.
     */
    private void saveUI(AsyncCallback<Void> callback)
    {
        metainfoModificationService.saveUI(getContext().getMetainfo().getFqn(), getContext().getRootContent(),
                    getContext().getCode(), callback == null ? new BasicCallback<Void>() : callback);
    }

    /**
     * The second widget of the caption panel is hidden unless commonUtils.uiNotInherit reports
     * true for this context.
     */
    private void setVisibleObjectCaptionEditIcon()
    {
        if (!commonUtils.uiNotInherit(getContext()))
        {
            ((Anchor)getDisplay().getCaptionPanel().getWidget(1)).setVisible(false);
        }
    }

    /**
     * The live list held by the TabBar content, so any change made through it changes the model
     * that saveUI sends.
     */
    private List<Tab> tabs()
    {
        return getContent().getTab();
    }
}
