package ru.weldalix.core.client.widgets.select.search.hassearch;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.clselect.SelectValueWidgetImpl;
import ru.weldalix.core.client.widgets.select.ListDataProviderWithFilter;
import ru.weldalix.core.client.widgets.select.search.SearchFeatureControllerImpl;
import ru.weldalix.core.client.widgets.select.search.SelectSearchInfoPanelWidget;

/**
 * Search behaviour for HasSearch selects: filters the popup list on each key release, shows the
 * typed text at the top and a found-count panel at the bottom, and removes both when the search is
 * cleared or the popup closes.
 */
public class SearchFeatureControllerHasSearchImpl extends SearchFeatureControllerImpl<HasSearch>
{
    @Inject
    CommonMessages messages;

    @Inject
    WidgetResources widgetResources;

    /** Виджет строки поиска по списку */
    SelectSearchInfoPanelWidget searchInfo;
    /** информация о результатах поиска по списку */
    FlowPanel foundObjsInfo;

    /** Количество найденных объектов */
    private int foundObjs;

    /**
     * Обработчик очистки поля для ввода информации <br>
     * Очищает строку поиска, инициализируя и создавая новым селект, возможностью редактировать вручную те значения,
     * которые хранятся локально
     */
    private class ClearFieldClickHandler implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            onClearSearchField();
        }
    }

    /**
     * Обработчик, соответствующий потере фокуса на поле для ввода искомого элемента. Обрабатывает потерю фокуса только
     * тогда, когда {@link PopupPanel} пользовательского списка был закрыт
     */
    private class LoseFocusHandler implements BlurHandler
    {
        @Override
        public void onBlur(BlurEvent event)
        {
            // Blur handler defers the check so a popup opened by the same click is already
            // visible; the cross is hidden only if the popup stays closed.
            Timer timer = new Timer()
            {

                @Override
                public void run()
                {
                    if (!selectListWidget.getPopup().isShowing())
                    {
                        selectListWidget.getFocusFeature().setDelImg(false);
                    }
                }
            };

            /**
             * необходимо задержать, на 1с, проверку видимости нашего послупа, после того, как произошла потеря фокуса. В
             * противном случае popup не успеет открыться, как произойдет проверка и увидим его невидимым.
             */
            timer.schedule(1000);
        }
    }

    /**
     * Reused deferred command that reopens the popup after the DOM has the new header and footer,
     * so its position fits the new height.
     */
    private final Scheduler.ScheduledCommand repositionCommand = new Scheduler.ScheduledCommand()
    {
        @Override
        public void execute()
        {
            selectListWidget.showPopup();
        }
    };

    @Override
    public void bind()
    {
        // Clicking the cross clears the search text instead of the selection.
        selectListWidget.getDeleteImage().addClickHandler(new ClearFieldClickHandler());
        selectListWidget.getSelectedItem().addBlurHandler(new LoseFocusHandler());

        initSearch();
    }

    @Override
    public void clear()
    {
        removeSearchInfoFromPopup();
    }

    @Override
    public void firstItemAdded()
    {
        // * отключаем блокировку поля
        selectListWidget.getSelectedItem().setReadOnly(false);
    }

    @Override
    public void selectClicked()
    {
        /*
         * фикс для того, что бы вызыв. showPopup после нажатия Backspace, не вызвался дважды, только
         * бы в том случае, если выбрали сначала искали что-то, написали, потом стерли, и нажали еще раз Delete
         */
        if (!selectListWidget.getPopup().getListProvider().getList().isEmpty()
            && selectListWidget.getSelectedItem().getValue().equals(messages.brackets(messages.empty())))
        {
            // When the list has items and the field shows the empty-value placeholder, the
            // placeholder is cleared and nothing else happens.
            selectListWidget.getSelectedItem().setValue("");
            return;
        }

        /*
         * убираем сообщение о том, сколько объектов соответствуют поиску, при удалении из строки поиска хоть
         * чего-нибудь
         */
        if (((ListDataProviderWithFilter)selectListWidget.getPopup().getListProvider()).getFilteredItemsCount() != selectListWidget.getPopup()
                .getListProvider()
                .getList()
                .size())
        {
            /*
             * а так же покажем список на случай, если во время поиска ему8 сделали display=none,
             * по причине того, что не нашлось ни одного объекта, в противном случае он так и останется
             * скрытым в DOM'е
             */
            selectListWidget.getPopup().getListProvider().setList(selectListWidget.getPopup().getListProvider().getList());
            // After the list is reset its tab indices are restored to the widget's own index.
            TabOrderHelper.setTabIndex(selectListWidget.getPopup(), selectListWidget.getTabIndex());
        }
    }

    private void createSearchResultsPanel()
    {
        ListDataProviderWithFilter provider = (ListDataProviderWithFilter)selectListWidget.getPopup().getListProvider();

        // Формируем инфо о количестве возвратившихся объектов
        foundObjsInfo = new FlowPanel();
        // Shows the matched count against the count of real items, for example 3 of 20.
        foundObjsInfo.add(new HTML(messages.found(foundObjs, provider.getAllRealItemsCount())));
        foundObjsInfo.addStyleName(widgetResources.additional().selectSearchBottom());

        selectListWidget.getPopup().add(foundObjsInfo);
    }

    /**
     * Инициализация поиска после открытия popup'а
     */
    private void initSearch()
    {
        selectListWidget.getSelectedItem().addKeyUpHandler(new KeyUpHandler()
        {
            @Override
            public void onKeyUp(KeyUpEvent event)
            {
                // Navigation and modifier keys leave the current filter unchanged.
                if (SelectValueWidgetImpl.isKeyDontStartSearch(event.getNativeKeyCode()))
                {
                    return;
                }

                // * проверка на количество символов в строке поиска является бессмысленной, в силу того, что пользователь
                // * может скопировать текст, тогда его количество
                // * будет 1, если для того, что бы искать, использовать комбинацию клавиш CTRL+(любая клавиша)
                if (!selectListWidget.getFocusFeature().searchCondition())
                {
                    // * проверка на "пустоту" - в поле выбора допускается ввод только тех значений, которые находятся в
                    // * списке.
                    if (selectListWidget.getSelectedItem().getValue().isEmpty())
                    {
                        // An emptied field resets the search and reopens the full list; other
                        // non-search text (placeholders) is ignored.
                        onClearSearchField();
                    }

                    return;
                }

                // Old header and footer are removed before new ones are added, so at most one of
                // each is in the popup.
                removeSearchInfoFromPopup();

                // запускаем класс-отборщик, получаем вернувшиеся результаты
                foundObjs = ((ListDataProviderWithFilter)selectListWidget.getPopup().getListProvider())
                        .filterList(selectListWidget.getSelectedItem().getValue());

                createSearchResultsPanel();

                // *Формируем строку поиска по которой ищем
                searchInfo = new SelectSearchInfoPanelWidget(selectListWidget.getSelectedItem().getValue());
                // Index 0 keeps the search text above the list; the count panel is appended at the
                // bottom.
                selectListWidget.getPopup().insert(searchInfo, 0);

                // Обновляем положение попапа в связи с изменением количества найденных объектов
                repositionPopup();

                // Focus returns to the field so typing can continue after the popup is updated.
                selectListWidget.setFocus(true);
            }
        });

        selectListWidget.getPopup().addCloseHandler(new CloseHandler<PopupPanel>()
        {
            @Override
            public void onClose(CloseEvent<PopupPanel> event)
            {
                // Search panels are dropped on every close, whether or not a value was chosen.
                removeSearchInfoFromPopup();

                // * метод setSelectedItemCurrentValue() должен срабатывать только, в том случае, если мы сделал поиск, отобрав
                // * одно из значений, но окрывая список, и закрывая его, мы фокусируемся на основном select'ы или снимаем
                // * фокус не сделав выбор
                if (selectListWidget.getPopup().getListProvider().getList() != null
                    && selectListWidget.getPopup().getListProvider().getList().size() > 0
                    && !selectListWidget.equalsCurrentValue())
                {
                    // Restores the field to the current value only when the list is non-empty and
                    // the field text differs from it.
                    selectListWidget.setSelectedItemCurrentValue();
                }
            }
        });
    }

    /**
     * Метод для очистки поиска в селекте
     */
    private void onClearSearchField()
    {
        selectListWidget.getSelectedItem().setValue("");

        // Убираем блок с информацией о количестве найденных объектов и информацией о том что ищем
        removeSearchInfoFromPopup();
        // Reopening before refocusing keeps the full, unfiltered list visible.
        selectListWidget.showPopup();
        selectListWidget.setFocus(true);
    }

    /**
     * Убирает блок с инфо о количестве найденных объектов и с инфо о строке по которой ищем
     */
    private void removeSearchInfoFromPopup()
    {
        /*
         * убираем сообщение о том, сколько объектов соответствуют поиску, при удалении из строки поиска хоть
         * чего-нибудь
         */
        if (((ListDataProviderWithFilter)selectListWidget.getPopup().getListProvider()).getFilteredItemsCount() != selectListWidget.getPopup()
                .getListProvider()
                .getList()
                .size())
        {
            /*
             * а так же покажем список на случай, если во время поиска ему8 сделали display=none,
             * по причине того, что не нашлось ни одного объекта, в противном случае он так и останется
             * скрытым в DOM'е
             */
            selectListWidget.getPopup().getListProvider().setList(selectListWidget.getPopup().getListProvider().getList());
        }

        // * убираем строку с информацией о количестве возвратившихся объектов
        if (null != foundObjsInfo)
        {
            // Fields are nulled after removal so repeated calls are no-ops.
            foundObjsInfo.removeFromParent();
            foundObjsInfo = null;
        }
        // * удаляем строку по которой ищем
        if (null != searchInfo)
        {
            searchInfo.removeFromParent();
            searchInfo = null;
        }
    }

    private void repositionPopup()
    {
        // Deferred so the popup repositions after the current event finishes.
        Scheduler.get().scheduleDeferred(repositionCommand);
    }
}
