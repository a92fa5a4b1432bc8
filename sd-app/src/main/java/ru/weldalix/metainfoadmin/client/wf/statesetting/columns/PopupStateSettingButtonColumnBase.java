/*
 * Icon column whose icon opens a popup list of alternative icons for a state setting, and each
 * list item runs its own command. When a row is rendered for an enabled setting, fillImageMap
 * builds one item per code from getImageCodes. createImages gives each item a fresh command from
 * createCommand and registers it in commandMap under the key image code + "_" + setting code. The
 * row icon itself carries a no-op command and a mouse-up handler that loads that setting's items
 * from imageMap into the column's single popup and shows it beside the icon. A click on an item
 * closes the popup and executes the command stored under the item's key.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.HasCellPreviewHandlers;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.SingleSelectionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectDisplayImpl;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectResources;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;
import ru.weldalix.metainfoadmin.client.wf.statesetting.StateSettingSelectItem;
import ru.weldalix.metainfoadmin.client.wf.statesetting.StateSettingSelectListCell;
import ru.weldalix.metainfoadmin.client.wf.statesetting.commands.FillStateSettingCommand;

/**
 * Кнопка-столбец для выпадающего списка.
 */
public abstract class PopupStateSettingButtonColumnBase extends StateSettingButtonColumnBase<FillStateSettingCommand>
{
    /**
     * Ширина списка выбора.
     */
    private static final int WIDTH_SIZE = 36;
    /**
     * Сдвиг окна вверх.
     */
    private static final int TOP_SHIFT = -17;
    /**
     * Сдвиг окна влево.
     */
    private static final int LEFT_SHIFT = 30;
    /**
     * Список выбора.
     */
    private PopupListSelectDisplayImpl<StateSettingSelectItem, SingleSelectionModel<StateSettingSelectItem>> popup;
    /**
     * Элементы списка выбора по коду настройки состояния.
     */
    HashMap<String, ArrayList<StateSettingSelectItem>> imageMap;
    /**
     * Карта кнопка - команда.
     */
    HashMap<String, BaseCommand<FakeStateSetting, FakeStateSetting>> commandMap;

    /**
     * Обработчик нажатия, показывающий список выбора.
     */
    private class SelectClickHandler implements MouseUpHandler
    {
        /**
         * Изображение, относительно которого позиционируется список.
         */
        private MultiImageToolDisplay<FakeStateSetting> multiDisplay;
        /**
         * Код настройки состояния.
         */
        private String stateSettingCode;

        public SelectClickHandler(MultiImageToolDisplay<FakeStateSetting> multiDisplay, String stateSettingCode)
        {
            this.multiDisplay = multiDisplay;
            this.stateSettingCode = stateSettingCode;
        }

        @Override
        public void onMouseUp(MouseUpEvent event)
        {
            // Guava copies the setting's item list into a new ArrayList for the popup's provider.
            // The handler is attached only to enabled rows, and createWidget fills imageMap for
            // those rows before their image is made.
            popup.getListProvider().setList(Lists.newArrayList(imageMap.get(stateSettingCode)));
            int left = 0;
            int top = 0;
            // Without an anchor image the popup opens at the page origin (0, 0).
            if (multiDisplay != null)
            {
                // The offsets give absLeft - 6 and absTop - 17: for an icon at (100, 200), the
                // 36-px-wide list opens at (94, 183), slightly left of and above the icon.
                left = multiDisplay.getAbsoluteLeft() - WIDTH_SIZE + LEFT_SHIFT;
                top = multiDisplay.getAbsoluteTop() + TOP_SHIFT;
            }

            // PX.getType() supplies the unit suffix, so the width string is "36px".
            popup.setWidth(WIDTH_SIZE + Style.Unit.PX.getType());
            popup.setPopupPosition(left, top);
            popup.show();
        }
    }

    /**
     * Ресурсы.
     */
    public interface Resources extends PopupListSelectResources
    {
    }

    /**
     * Created on the first construction and then shared by all instances of every subclass.
     */
    private static Resources RESOURCES;

    public PopupStateSettingButtonColumnBase(FillStateSettingCommand command)
    {
        super(command);
        if (RESOURCES == null)
            RESOURCES = GWT.create(Resources.class);

        // Each column owns one popup list that is reused for every row; only its data list changes
        // on each click.
        popup = new PopupListSelectDisplayImpl<StateSettingSelectItem, SingleSelectionModel<StateSettingSelectItem>>(
                new StateSettingSelectListCell(), RESOURCES, new ListDataProvider<StateSettingSelectItem>(),
                new SingleSelectionModel<StateSettingSelectItem>(),
                DefaultSelectionEventManager.<StateSettingSelectItem> createDefaultManager());

        imageMap = new HashMap<String, ArrayList<StateSettingSelectItem>>();
        commandMap = new HashMap<String, BaseCommand<FakeStateSetting, FakeStateSetting>>();
        popup.getList().setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);
        // Registers the handler that runs the chosen item's command.
        addCellPreviewHandler(popup.getList());
    }

    /**
     * Добавить обработчик для списка на действие над ячейкой.
     */
    public HandlerRegistration addCellPreviewHandler(
            HasCellPreviewHandlers<StateSettingSelectItem> hasData)
    {
        // Only native "click" events pass; every other event type that reaches the list is
        // ignored.
        return hasData.addCellPreviewHandler(new CellPreviewEvent.Handler<StateSettingSelectItem>()
        {
            @Override
            public void onCellPreview(CellPreviewEvent<StateSettingSelectItem> event)
            {
                // Обрабатываем только клик
                if (!"click".equals(event.getNativeEvent().getType()))
                    return;
                popup.destroy();
                StateSettingSelectItem eventValue = event.getValue();
                // The key is rebuilt from the item's image code and setting code exactly as
                // initCommand stored it; for example, image code "dot" and setting code "title"
                // give "dot_title".
                commandMap.get(
                        getKey(eventValue.getMultiImageCode(), eventValue.getStateSettingCode())).execute();
            }
        });
    }

    /**
     * Создать картинку смены состояния.
     */
    public Widget createImages(final String multiImageCode, FakeStateSetting stateSetting)
    {
        FlowPanel panel = new FlowPanel();
        panel.addStyleName(WidgetResources.INSTANCE.tables().tableRowIcons());
        // Each item gets its own command: the subclass copies the value and callback of the
        // injected command's param into a new CommandParam, so setting this item's value leaves
        // the injected command's param untouched.
        FillStateSettingCommand fillCommand = createCommand((CommandParam<FakeStateSetting, FakeStateSetting>)getCommand().getParam());
        initCommand(multiImageCode, fillCommand, stateSetting);
        // This calls the three-argument base getImage directly, so the item image is bound to
        // fillCommand and gets no popup mouse-up handler of its own.
        MultiImageToolDisplay<FakeStateSetting> image = getImage(multiImageCode, stateSetting, fillCommand);
        String popupTitle = getPopupTitle(multiImageCode);
        for (ImageToolDisplay imageToolDisplay : image.getImageTools().values())
        {
            imageToolDisplay.removeStyleName(WidgetResources.INSTANCE.iconsCss().gIcon());
            imageToolDisplay.asWidget().setTitle(popupTitle);
        }
        image.addStyleName(WidgetResources.INSTANCE.iconsCss().stateSettingPopupImage());
        panel.add(image);

        return panel;
    }

    @Override
    public IsWidget createWidget(WidgetContext<FakeStateSetting> context)
    {
        FakeStateSetting attr = context.getContextObject();
        // The map must be filled before super.createWidget, which calls the overridden getImage
        // that attaches the click handler reading this map. Both steps use the same isEnabled
        // test, so a row with a handler has a map entry.
        if (isEnabled(attr))
            fillImageMap(attr);
        return super.createWidget(context);
    }

    @Override
    public boolean isEnabled(FakeStateSetting setting)
    {
        // Only the editable flag is checked here; the pre-fill subclass also enables the
        // "responsible" setting.
        return setting.isEditable();
    }

    /**
     * Создать команду.
     */
    protected abstract FillStateSettingCommand createCommand(CommandParam<FakeStateSetting, FakeStateSetting> param);

    /**
     * Сгенерировать изображение.
     */
    @Override
    protected MultiImageToolDisplay<FakeStateSetting> getImage(String code, FakeStateSetting stateSetting)
    {
        // Passing a null command makes the base use a DoNothingCommand, so the row icon itself
        // carries a no-op. The actions come from the commands of the popup items.
        MultiImageToolDisplay<FakeStateSetting> image = getImage(code, stateSetting, null);
        if (isEnabled(stateSetting))
            image.addMouseUpHandler(new SelectClickHandler(image, stateSetting.getCode()));
        return image;
    }

    /**
     * Получить коды изображений для списка выбора.
     */
    protected abstract List<String> getImageCodes();

    /**
     * Заполнить команду.
     */
    protected void initCommand(String multiImageCode, FillStateSettingCommand fillCommand)
    {
        // Sets only the image code; unlike the private overload, it neither stores the setting on
        // the param nor registers the command in commandMap.
        fillCommand.setMultiImageCode(multiImageCode);
    }

    /**
     * Заполнить список мульти-картинок.
     */
    private void fillImageMap(FakeStateSetting stateSetting)
    {
        ArrayList<StateSettingSelectItem> listElements = new ArrayList<StateSettingSelectItem>();
        // One item per code, in the order getImageCodes returns them. Each item gets its own
        // widget and command through createImages.
        for (String imageCode : getImageCodes())
            listElements.add(new StateSettingSelectItem(createImages(imageCode, stateSetting),
                    imageCode, stateSetting.getCode()));

        // Replaces any earlier list for the same setting code, so the latest render wins;
        // commandMap entries are likewise overwritten under the same keys.
        imageMap.put(stateSetting.getCode(), listElements);
    }

    /**
     * Получить единый ключ.
     */
    private String getKey(String multiImageCode, String stateSettingCode)
    {
        return multiImageCode + "_" + stateSettingCode;
    }

    /**
     * Заполнить команду.
     */
    private void initCommand(String multiImageCode, FillStateSettingCommand command,
            FakeStateSetting stateSetting)
    {
        command.setMultiImageCode(multiImageCode);
        // The setting is stored on this command's own param, created in createCommand.
        command.getParam().setValue(stateSetting);

        commandMap.put(getKey(multiImageCode, stateSetting.getCode()), command);
    }
}
