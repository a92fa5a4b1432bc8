/*
 * A drop-down tree picker. A text box shows the formatted current value. Clicking the box, the
 * arrow image or the background panel opens an auto-hiding popup that holds a search info panel, a
 * ValueCellTree and a found-count line. The value itself lives in the inner tree: getValue,
 * setValue and value-change handlers all delegate to it, and each setValue redraws the text. When
 * the tree model's data source supplies a searcher, typing starts a delayed search. A finished
 * search reloads the tree and expands the nodes that contain hits, and a delayed blur check resets
 * the search once the popup has closed. Without a searcher, the box is read-only and the clear
 * icon is removed.
 */
package ru.weldalix.core.client.widgets.tree;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.cellview.client.TreeNode;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.view.client.SelectionModel;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.text.ParseException;
import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.DataSourceReadyEvent;
import ru.weldalix.core.client.common.DataSourceReadyEventHandler;
import ru.weldalix.core.client.mvp.HasUnbind;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcher;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcherReadyEvent;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcherReadyEventHandler;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.validation.ValidationEvent;
import ru.weldalix.core.client.validation.ValidationEventHandler;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.client.widgets.clselect.SelectValueWidgetImpl;
import ru.weldalix.core.client.widgets.select.SelectListFocusFeature;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectResources;
import ru.weldalix.core.client.widgets.select.search.SelectSearchInfoPanelWidget;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * O is the node type used by the tree model and selection model M. T is the value type read from
 * and written to the inner tree.
 */
public class PopupValueCellTree<O, T, M extends SelectionModel<O>> extends Composite implements HasValueOrThrow<T>, HasEnabled, Focusable, HasUnbind
{
    /**
     * Контрол открывания дочерних деревьев при загрузке данных
     */
    class OpenChildrenReadyHandler implements DataSourceReadyEventHandler
    {
        /**
         * Maps each node object to the TreeNode opened for it. Lookups happen in later ready
         * events, so the handler only expands children whose parent it opened itself.
         */
        Map<O, TreeNode> map = Maps.newHashMap();

        public OpenChildrenReadyHandler()
        {
            // Seeding the hidden root lets the first ready event, for the root's children, find a
            // node to start expanding from.
            this.map.put(treeModel.getHiddenRoot(), tree.getRootTreeNode());
        }

        @Override
        public void onDataSourceReady(final DataSourceReadyEvent event)
        {
            // Deferred, so the child rows are read after the current browser event has finished
            // rather than inside the data source's dispatch.
            Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
            {

                @Override
                public void execute()
                {
                    TreeNode node = map.get(event.getParent());
                    // Parents this handler never opened, or nodes already destroyed by a closed or
                    // rebuilt tree, are skipped.
                    if (node == null || node.isDestroyed())
                    {
                        return;
                    }

                    for (int i = 0; i < node.getChildCount(); i++)
                    {
                        O childValue = (O)node.getChildValue(i);
                        if (searcher.hasSearchedChilds(childValue))
                        {
                            // setChildOpen returns the opened child's TreeNode. Storing it makes
                            // expansion recursive: when root child A has hits, A opens and is
                            // mapped, and when A's children load, those with hits open in turn.
                            map.put(childValue, node.setChildOpen(i, true));
                        }
                    }
                }
            });
        }
    }

    /**
     * Реализация таймера для задержки сброса выпадающего списка
     */
    private class BlurTimer extends Timer
    {

        /**
         * Runs 500 ms after the text box loses focus. A closed popup (auto-hidden by an outside
         * click, or closed by Tab) means editing ended, so the query and clear icon are dropped
         * and the real value is shown. A popup still open means focus moved into it, so focus is
         * returned to the box.
         */
        @Override
        public void run()
        {
            // Если список скрыт, то сбрасываем поиск и восстанавливаем значение в поле
            if(!popup.isShowing())
            {
                cancelSearch();
                focusFeature.setDelImg(false);
                setSelectItem(tree.getValue());
            }
            else
            {
                //Восстанавливаем фокус если выпавший список все еще виден
                focusFeature.setFocus(true);
            }
        }
    }

    /**
     * Реализация таймер для задержки поиска
     */
    private class SearchTimer extends Timer
    {
        @Override
        public void run()
        {
            // Searches with the raw text of the box. Rescheduling a GWT Timer cancels its pending
            // run, so only the last qualifying key within 350 ms triggers a search.
            searcher.runSearch(selectedItem.getValue());
        }
    }

    private class SelectClickHandler implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            // With search enabled, placeholder text (the bracketed empty message, or text
            // containing the selected-count message) is cleared so the user types a fresh query.
            // Real value text is kept as a starting query.
            if(hasSearch && (ObjectUtils.equals(selectedItem.getValue(), messages.brackets(messages.empty())) || selectedItem.getValue().contains(messages.selectedSettingsNumber())))
            {
                selectedItem.setValue("");
            }
            showPopup();
        }
    }

    /**
     * UiBinder для разметки виджета
     */
    private static PopupValueCellTreeUiBinder uiBinder = GWT.create(PopupValueCellTreeUiBinder.class);

    /**
     * Разница между шириной поля ввода и шириной выпадающего списка
     */
    private static final int POPUP_WIDTH_DIFF = 4;

    /**
     * Значение таймер интервала для сброса выпадающего списка
     */
    private static final int BLUR_DELAY = 500;

    /**
     * Значение таймера интервала для начала поиска
     */
    private static final int SEARCH_DELAY = 350;

    /**
     * Вспомогательный стиль для выпадающего списка со значениями
     */
    static PopupListSelectResources popupResources;

    /**
     * Панель
     */
    @UiField
    protected FlowPanel panel;

    /**
     * Поле ввода значения
     */
    @UiField
    protected TextBox selectedItem;

    /**
     * Gets the selected style here and the disabled style in setEnabled. It is also handed to
     * focusFeature.
     */
    @UiField
    FlowPanel innerPanel;

    /**
     * A third click target that opens the popup. Being a FlowPanel, it takes the click through
     * addDomHandler.
     */
    @UiField
    FlowPanel backgroundIconPanel;

    /**
     * Изображение для элемента управления
     */
    @UiField
    Image img;

    /**
     * Изображение для очистки поля поиска
     */
    @UiField
    Image delImg;

    /**
     * Обработчик кликов по списку
     */
    protected final PopupValueCellTree<O, T, M>.SelectClickHandler selectClickHandler = new SelectClickHandler();

    /**
     * Обработчик событий нажатия по списку
     */
    protected HandlerRegistration panelHandler;

    /**
     * Обработчик событий нажатии по разукрашенной части списка
     */
    protected HandlerRegistration backgroundIconHandler;

    /**
     * Обработчик событий нажатии по стрелке списка
     */
    protected HandlerRegistration imageHandler;

    /**
     * Панель списка элементов
     */
    protected PopupPanel popup;

    /**
     * Дочерний контрол дерева
     */
    protected ValueCellTree<O, T, M> tree;

    /**
     * Признак активности контрола
     */
    protected boolean enabled;

    /**
     * Модель
     */
    protected ITreeViewModel<O, M> treeModel;

    /**
     * Объект поиска
     */
    protected TreeSearcher<O> searcher;

    /**
     * Контейнер отображающий список всех элементов
     */
    protected Panel popupContainer;

    /**
     * Информация о результате поиска
     */
    protected SelectSearchInfoPanelWidget searchInfo;

    /**
     * Количество найденных объектов
     */
    protected HTML countSearchInfo;

    /**
     * Helper controlling focus of the text box and the visibility of the clear icon. It is built
     * after UiBinder because it needs the bound widgets.
     */
    protected SelectListFocusFeature focusFeature;

    /**
     * Таймер задержки скрытия списка
     */
    private BlurTimer blurTimer;

    /**
     * Таймер задержки для выполнения поиска
     */
    private SearchTimer searchTimer;

    /**
     * Хранилище стилей по классам
     */
    WidgetResources widgetResources;

    /**
     * Текстовое представление DTO по-умолчанию
     */
    protected Function<T, String> formatter;

    /**
     * Показатель, наличия в объекте выбора поиска
     */
    private final boolean hasSearch;

    /**
     * Регистрация обработчика открытия дочерних узлов при загрузке данных
     */
    private HandlerRegistration openChildrenHR;

    /**
     * Supplies every user-visible text: placeholders, the any-value title and the found counts.
     */
    CommonMessages messages;


    @Inject
    public PopupValueCellTree(@Assisted ITreeViewModel<O, M> treeModel, CellTreeResources resources, ValueCellTreeGinjector.ValueCellTreeFactory<O, T, M> VCTFactory, final WidgetResources widgetResources, final CommonMessages messages, @Named("DTOFormatter") Function<T, String> formatter)
    {
        // Resources are shared statically and created once. ensureInjected adds their CSS to the
        // page only on the first call.
        if(popupResources == null)
        {
            popupResources = GWT.create(PopupListSelectResources.class);
        }
        popupResources.popupCss().ensureInjected();
        this.widgetResources = widgetResources;
        this.messages = messages;
        this.formatter = formatter;

        initWidget(uiBinder.createAndBindUi(this));
        focusFeature = new SelectListFocusFeature(delImg, selectedItem, innerPanel, widgetResources, messages);
        this.treeModel = treeModel;
        // A null searcher switches the widget into non-search mode for its whole life.
        searcher = treeModel.getDataSource().getSearcher();

        delImg.setStyleName(widgetResources.form().formselectDelImg());

        innerPanel.addStyleName(widgetResources.form().formSelectSelected());
        selectedItem.addStyleName(widgetResources.form().formSelect());
        // Shows the initial text for no value: the no-elements message when the data source is
        // empty, otherwise the formatter's output for null.
        setSelectItem(null);

        img.addStyleName(widgetResources.form().formselectImg());
        focusFeature.setDelImg(false);

        popupContainer = new FlowPanel();
        // Информация о поиске
        popupContainer.add(searchInfo = new SelectSearchInfoPanelWidget(""));
        // Adding in this order stacks the popup as search info, tree, then count line.
        popupContainer.add((tree = VCTFactory.create(treeModel, resources)));
        //Отключаем выбор элементов с клавиатуры
        tree.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);
        popupContainer.add(countSearchInfo = new HTML());
        // autoHide true and modal false: a click outside closes the popup, and BlurTimer later
        // detects that it is no longer showing.
        popup = new PopupPanel(true, false);
        popup.add(popupContainer);
        popup.setStyleName(popupResources.popupCss().popupPanel());
        popup.addStyleName(popupResources.popupCss().treePopupPanel());
        countSearchInfo.addStyleName(widgetResources.additional().selectSearchBottom());
        searchInfo.setVisible(false);
        countSearchInfo.setVisible(false);
        enabled = true;

        // Добавляем обработчики кликов
        panelHandler = selectedItem.addClickHandler(selectClickHandler);
        imageHandler = img.addClickHandler(selectClickHandler);
        // The three registrations are kept so setEnabled can remove and restore them.
        backgroundIconHandler = backgroundIconPanel.addDomHandler(selectClickHandler, ClickEvent.getType());
        // Добавление события валидации
        addValidationHandler();

        // Изменение значения в иннере
        addValueChangeHandler(new ValueChangeHandler<T>()
        {

            // A null value while the tree has rows and nothing is selected is replaced by the
            // tree's empty item. setValue(itemEmpty, true) fires this handler again with a
            // non-null value, and that second pass sets the text, so this pass returns early.
            @Override
            public void onValueChange(ValueChangeEvent<T> event)
            {
                //Если пустой элемент, то подставляем значение пустой элемент.
                if(null == PopupValueCellTree.this.getValue() && PopupValueCellTree.this.tree.getRootTreeNode().getChildCount() > 0)
                {
                    M selModel = treeModel.getSelectionModel();
                    if(selModel instanceof SingleSelectionModel && ((SingleSelectionModel)selModel).getSelectedSet().isEmpty())
                    {
                        // -1 means the tree has no empty item, and the null value is shown as is.
                        int indEmpty = getIndexOfEmpty();
                        if(indEmpty >= 0)
                        {
                            T itemEmpty = (T)PopupValueCellTree.this.tree.getRootTreeNode().getChildValue(indEmpty);
                            PopupValueCellTree.this.setValue(itemEmpty, true);
                            return;
                        }
                    }
                }
                // Если всё в норме, то проставляем значение в поле
                PopupValueCellTree.this.setSelectItem(event.getValue());

                // After a value is chosen, a searcher that asks for cleanup is reset. A single
                // selection also cancels the search so the full tree returns. Either way the info
                // and count lines are hidden.
                if(null != searcher && searcher.needCleanSearcher())
                {
                    if(treeModel.getSelectionModel() instanceof SingleSelectionModel)
                    {
                        cancelSearch();
                    }
                    activateSearcher(false, selectedItem.getValue());
                }
            }

            /**
             * Получение индекса пустого элемента
             */
            private int getIndexOfEmpty() {
                // Scans every root child and keeps the last index equal to a freshly built
                // empty-item object, or -1 when none matches.
                int indEmpty = -1;
                for(int ind = 0; ind < PopupValueCellTree.this.tree.getRootTreeNode().getChildCount(); ind++)
                {
                    if((new SimpleDtObject("emptySelectionItem", "empty", Constants.EMPTY_FQN)).equals(PopupValueCellTree.this.tree.getRootTreeNode().getChildValue(ind)))
                        indEmpty = ind;
                }
                return indEmpty;
            }
        });

        // Объявляем Приватную переменную поиска
        hasSearch = null != searcher;

        // Проверка на доступность ввода
        selectedItem.setReadOnly(!hasSearch);

        // Search input handlers are attached only when a searcher exists, and the timers are built
        // only in this case too.
        if(hasSearch)
        {
            blurTimer = new BlurTimer();
            searchTimer = new SearchTimer();
            selectedItem.addBlurHandler(new BlurHandler()
            {
                @Override
                public void onBlur(BlurEvent event)
                {
                    // The reset is delayed instead of done immediately, so a click inside the
                    // popup can land and be checked by BlurTimer first.
                    PopupValueCellTree.this.blurTimer.schedule(BLUR_DELAY);
                }

            });
            focusFeature.addSelectFocusHandler(selectedItem);
            selectedItem.addKeyUpHandler(new KeyUpHandler()
            {

                @Override
                public void onKeyUp(KeyUpEvent event)
                {
                    // Keys for which isKeyDontStartSearch returns true leave any pending search
                    // untouched.
                    if (!SelectValueWidgetImpl.isKeyDontStartSearch(event.getNativeKeyCode()))
                    {
                        PopupValueCellTree.this.searchTimer.schedule(SEARCH_DELAY);
                    }
                }
            });

            // Each finished search redraws the info lines and reloads the tree through
            // onSearchReady.
            searcher.addReadyHandler(new TreeSearcherReadyEventHandler()
            {

                @Override
                public void onTreeSearcherReady(TreeSearcherReadyEvent event)
                {
                    onSearchReady();
                }
            });

            delImg.addClickHandler(new ClickHandler()
            {

                @Override
                public void onClick(ClickEvent event)
                {
                    // Clearing runs the empty search at once, without the search delay, then
                    // refocuses the box so typing can continue.
                    PopupValueCellTree.this.selectedItem.setValue("", true);
                    PopupValueCellTree.this.searchInfo.setSerchText(PopupValueCellTree.this.selectedItem.getValue());
                    PopupValueCellTree.this.searcher.runSearch(PopupValueCellTree.this.selectedItem.getValue());
                    focusFeature.setFocus(true);
                }
            });
        }
        else
        {
            // Without search the box is read-only, so the clear icon has no use and is taken out
            // of the DOM.
            delImg.removeFromParent();
        }

        selectedItem.addKeyDownHandler(new KeyDownHandler()
        {
            @Override
            public void onKeyDown(KeyDownEvent event)
            {
                // Tab closes the popup so focus leaves cleanly; the blur timer then sees it hidden
                // and restores the value text.
                if(event.getNativeKeyCode() == KeyCodes.KEY_TAB)
                {
                    popup.hide();
                }
            }
        });

        treeModel.getDataSource().addReadyHandler(new DataSourceReadyEventHandler()
        {

            @Override
            public void onDataSourceReady(DataSourceReadyEvent event)
            {
                // When the data source reports a change of the selected values, the value is
                // cleared with events. That runs the empty-item substitution in the value-change
                // handler.
                if (event.getSelectedValues() != null && event.getSelectedValues().isChange())
                {
                    PopupValueCellTree.this.setValue(null, true);
                }
            }
        });
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<T> handler)
    {
        // Handlers receive the inner tree's events, including those fired by this widget's
        // setValue.
        return tree.addValueChangeHandler(handler);
    }

    public TreeNode getRootTreeNode()
    {
        return tree.getRootTreeNode();
    }

    @Override
    public int getTabIndex()
    {
        return selectedItem.getTabIndex();
    }

    public ValueCellTree<O, T, M> getTree()
    {
        return tree;
    }

    public ITreeViewModel<O, M> getTreeModel()
    {
        return tree.getTreeModel();
    }

    @Override
    public T getValue()
    {
        // The value always comes from the tree; the text box is never parsed back.
        return tree.getValue();
    }

    @Override
    public T getValueOrThrow() throws ParseException
    {
        return tree.getValueOrThrow();
    }

    @Inject
    public void init(WidgetStyleUpdater styleUpdater)
    {
        // Called by injection after the constructor. It adds the shared focus and blur styling to
        // the text box.
        styleUpdater.setFocusAndBlurHandlers("simple",selectedItem);
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    public void resetTree()
    {
        // Closing and reopening the root makes the tree rebuild its root children from the model.
        setRootOpen(false);
        setRootOpen(true);
    }

    @Override
    public void setAccessKey(char key)
    {
        selectedItem.setAccessKey(key);
    }

    /**
     * Disabling adds the disabled style and removes all three click registrations, so the popup
     * cannot open. A null field marks a removed registration. Enabling re-adds only the missing
     * ones, so repeated calls never attach duplicates.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        selectedItem.setEnabled(enabled);
        if(!enabled)
        {
            innerPanel.addStyleName(widgetResources.form().formselectDisable());
            if(null != panelHandler)
            {
                panelHandler.removeHandler();
                panelHandler = null;
            }
            if(null != imageHandler)
            {
                imageHandler.removeHandler();
                imageHandler = null;
            }
            if(null != backgroundIconHandler)
            {
                backgroundIconHandler.removeHandler();
                backgroundIconHandler = null;
            }
        }
        else
        {
            innerPanel.removeStyleName(widgetResources.form().formselectDisable());
            if(null == panelHandler)
            {
                panelHandler = selectedItem.addClickHandler(selectClickHandler);
            }
            if(null == imageHandler)
            {
                imageHandler = img.addClickHandler(selectClickHandler);
            }
            if(null == backgroundIconHandler)
            {
                backgroundIconHandler = backgroundIconPanel.addDomHandler(selectClickHandler, ClickEvent.getType());
            }
        }
    }

    @Override
    public void setFocus(boolean focused)
    {
        focusFeature.setFocus(focused);
    }

    /**
     * Returns this for chaining. The new formatter takes effect at the next text update, not
     * immediately.
     */
    public PopupValueCellTree<O, T, M> setFormatter(Function<T, String> formatter)
    {
        this.formatter = formatter;
        return this;
    }

    public void setRootOpen(boolean open)
    {
        tree.setRootOpen(open);
    }

    @Override
    public void setTabIndex(int index)
    {
        selectedItem.setTabIndex(index);
    }

    @Override
    public void setValue(T value)
    {
        setValue(value, false);
    }

    /**
     * Marks the value, or each element of a plain collection, with the selectable property before
     * handing it to the tree. ContainsAnySet collections are left unmarked.
     */
    @Override
    public void setValue(@Nullable T value, boolean fireEvents)
    {
        T obj = value;

        // Помечаем значение (или элементы коллекции) как выбираемые
        if(obj instanceof IProperties)
        {
            IProperties itemWithProps = (IProperties)obj;
            itemWithProps.setProperty("dtoTree#selectable", true);
        }
        else if(obj instanceof Collection && !(obj instanceof ContainsAnySet))
        {
            for(Object el : (Collection<?>)obj)
            {
                if(el instanceof IProperties)
                {
                    ((IProperties)el).setProperty("dtoTree#selectable", true);
                }
            }
        }

        // The text below reflects tree.getValue(), what the tree holds after this call, rather
        // than the raw argument.
        tree.setValue(obj, fireEvents);
        // Устанавливаем значение в поле
        setSelectItem(tree.getValue());
    }

    @Override
    public void unbind(AsyncCallback<Void> callback)
    {
        if(this.treeModel.getDataSource() != null)
        {
            this.treeModel.getDataSource().unbind(callback);
        }
    }

    /**
     * Отменяет поиск и сбрасывает информацию о нем.
     */
    protected void cancelSearch()
    {
        // Read before reset so the check reflects the query that was active.
        boolean empty = StringUtilities.isEmptyTrim(searcher.getSearchString());
        searcher.reset();
        activateSearcher(false, "");
        tree.setVisible(true);
        //если строка поиска была непустой, то обновляем дерево.
        if (!empty) {

            // Only a non-empty query filtered the tree, so only then is the root closed and
            // reopened in a deferred step to reload the full content. The path to the selected
            // item is then opened when the box shows any text.
            Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {

                @Override
                public void execute() {
                    tree.setRootOpen(false);
                    tree.setRootOpen(true);
                    if (!selectedItem.getValue().isEmpty()) {
                        tree.openTreeToSelectedItem();
                    }
                }
            });
        }

    }

    /**
     * Получить значение для однострочного текстового поля.
     * @param value объект значение
     * @return текстовое представление значения
     */
    protected String getSelectItemTitle(@Nullable T value)
    {
        // Title rules: an empty data source with a null value gives the no-elements message, and a
        // ContainsAnySet gives the any-value message. Anything else, including null on a non-empty
        // source, goes to the formatter.
        if(treeModel.getDataSource().isEmpty() && value == null)
        {
            return messages.noElements();
        }
        if(value instanceof ContainsAnySet)
        {
            return messages.anyValue();
        }
        return formatter.apply(value);
    }

    /**
     * Обрабатывает окончание поиска и отображает информационное сообщение с его результатами.
     */
    protected void onSearchReady()
    {
        // A blank query counts as no search, so the info lines are hidden.
        boolean empty = StringUtilities.isEmptyTrim(searcher.getSearchString());
        activateSearcher(!empty, searcher.getSearchString());

        // Zero hits for a real query hides the tree and shows the popup with only the info and
        // count lines.
        if(searcher.getFoundNumber() == 0 && !empty)
        {
            tree.setVisible(false);
            showPopup();
        }
        else
        {
            tree.setVisible(true);
            tree.setRootOpen(false);
            showPopup();
            if(openChildrenHR != null)
            {
                openChildrenHR.removeHandler();
            }
            // The fresh handler starts with only the root mapped, and an older one is removed
            // first. It is registered before the root reopens, so the reload's ready events are
            // caught and expand the nodes along the paths to hits.
            openChildrenHR = treeModel.getDataSource().addReadyHandler(new OpenChildrenReadyHandler());
            tree.setRootOpen(true);
        }
        // Showing the popup can pull focus away; focus goes back to the box so typing continues.
        focusFeature.setFocus(true);
    }

    protected void setSelectItem(@Nullable T value)
    {
        selectedItem.setValue(getSelectItemTitle(value));
    }

    /**
     * Показывает выпадающий список под полем ввода
     */
    protected void showPopup()
    {
        // The popup is narrower than the box by POPUP_WIDTH_DIFF. A 200 px box gives a 196px
        // popup, placed at the box's left edge just under its bottom.
        popup.setWidth((selectedItem.getOffsetWidth() - POPUP_WIDTH_DIFF) + Style.Unit.PX.getType());
        popup.setPopupPosition(selectedItem.getAbsoluteLeft(), selectedItem.getAbsoluteTop() + selectedItem.getOffsetHeight());
        popup.show();
    }

    /**
     * Активирует информацию о результатах поиска.
     * @param isSearch - производится поиск, или результаты поиска, соответственно, используется ли поиск.
     * @param searchText - текст запроса поиска.
     */
    private void activateSearcher(boolean isSearch, String searchText)
    {
        // With isSearch false, both info lines are hidden and any hidden-tree style is removed.
        searchInfo.setVisible(isSearch);
        searchInfo.setSerchText(searchText);
        countSearchInfo.setVisible(isSearch);
        countSearchInfo.setHTML(getFoundNumberMessage(isSearch));
        // Searching with zero hits hides the tree panel by style, leaving only the messages
        // visible.
        if(isSearch && searcher.getFoundNumber() == 0)
        {
            tree.getPanel().addStyleName(WidgetResources.INSTANCE.form().hiddenPanelTree());
        }
        else
        {
            tree.getPanel().removeStyleName(WidgetResources.INSTANCE.form().hiddenPanelTree());
        }
    }

    private void addValidationHandler()
    {
        // Registered on this composite, so validation events fired at the widget switch the error
        // style of the text box.
        addHandler(new ValidationEventHandler()
        {

            @Override
            public void onValidation(ValidationEvent event)
            {
                if(event.isValid())
                {
                    selectedItem.removeStyleName(WidgetResources.INSTANCE.form().formTextFieldError());
                }
                else
                {
                    selectedItem.addStyleName(WidgetResources.INSTANCE.form().formTextFieldError());
                }
            }
        }, ValidationEvent.getType());
    }

    private String getFoundNumberMessage(boolean isSearch)
    {
        if (searcher != null && isSearch)
        {
            // More than 100 hits are capped in the message: 250 found shows the more-than message
            // with 100, while 7 found shows the short message with 7. No search shows the short
            // message with 0.
            return searcher.getFoundNumber() > 100 ? messages.foundItemsHasMore(100) : messages.foundShort(searcher.getFoundNumber());
        }
        return messages.foundShort(0);
    }


    interface PopupValueCellTreeUiBinder extends UiBinder<FlowPanel, PopupValueCellTree>
    {
    }
}
