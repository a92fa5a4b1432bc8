/*
 * Common base for the icon columns of the state settings table. createWidget asks the subclass for
 * an image code, derives the icon title from that code, builds the icon through the injected
 * multi-image factory with the column's command, and greys it out when isEnabled is false.
 * Subclasses supply getMultiImageCode and may override getPopupTitle and getImage; the popup
 * subclass replaces the row command with per-item commands. Inherited settings get the tables'
 * inherited style through the paired added and removed style methods.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.DoNothingCommand;
import ru.weldalix.core.client.content.toolbar.display.ImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryParam;
import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;
import ru.weldalix.metainfoadmin.client.wf.statesetting.StateSettingsMessages;

/**
 * Базовый класс для кнопок в таблице.
 */
public abstract class StateSettingButtonColumnBase<T extends BaseCommand<FakeStateSetting, FakeStateSetting>> implements StateSettingColumn
{
    @Inject
    private MultiImageFactory<FakeStateSetting> imageFactory;
    @Inject
    CommandFactory commandFactory;

    @Inject
    StateSettingsMessages messages;
    @Inject
    protected CommonMessages cmessages;

    /**
     * Command passed in through the assisted factory; it is given to every row's icon unless a
     * subclass supplies another one.
     */
    private T command;

    /**
     * Конструктор для внедрения команды при вызове.
     */

    public StateSettingButtonColumnBase(T command)
    {
        this.command = command;
    }

    @Override
    public String addedCellStyleName(FakeStateSetting setting)
    {
        // For a given setting, exactly one of the added and removed methods returns the inherited
        // style, so the cell's style tracks the flag on each redraw.
        return setting.isInherited() ? WidgetResources.INSTANCE.tables().inherited() : null;
    }

    @Override
    public void createWidget(FakeStateSetting object, AsyncCallback<IsWidget> callback)
    {
    }

    @Override
    public IsWidget createWidget(WidgetContext<FakeStateSetting> context)
    {
        FakeStateSetting stateSetting = context.getContextObject();
        FlowPanel panel = new FlowPanel();
        panel.addStyleName(WidgetResources.INSTANCE.tables().tableRowIcons());
        String multiImageCode = getMultiImageCode(stateSetting);
        // The title is derived from the image code rather than from the setting, so subclasses map
        // each code to a message.
        String popupTitle = getPopupTitle(multiImageCode);
        MultiImageToolDisplay<FakeStateSetting> image = getImage(multiImageCode, stateSetting);
        for (ImageToolDisplay imageToolDisplay : image.getImageTools().values())
        {
            // Drops the generic icon style from each tool image and gives all of them the same
            // title.
            imageToolDisplay.removeStyleName(WidgetResources.INSTANCE.iconsCss().gIcon());
            imageToolDisplay.asWidget().setTitle(popupTitle);
        }
        boolean enabled = isEnabled(stateSetting);
        image.setEnabled(enabled);
        // The second argument adds the disabled style when the icon is not enabled and removes it
        // otherwise.
        image.asWidget().setStyleName(WidgetResources.INSTANCE.iconsCss().gIconDisabled(),
                !enabled);
        panel.add(image);

        return panel;
    }

    /**
     * Получить команду редактирования / просмотра.
     */
    public T getCommand()
    {
        return command;
    }

    @Override
    public String removedCellStyleName(FakeStateSetting setting)
    {
        return setting.isInherited() ? null : WidgetResources.INSTANCE.tables().inherited();
    }

    /**
     * Сгенерировать изображение.
     */
    protected MultiImageToolDisplay<FakeStateSetting> getImage(String code, FakeStateSetting stateSetting)
    {
        return getImage(code, stateSetting, command);
    }

    /**
     * Сгенерировать изображение.
     */
    protected MultiImageToolDisplay<FakeStateSetting> getImage(String code, FakeStateSetting stateSetting,
            @Nullable T command)
    {
        // A null command is replaced by a DoNothingCommand, so the factory always receives a
        // command.
        ClosureCommand<FakeStateSetting> cmdForParam = command != null ? command
                : new DoNothingCommand<FakeStateSetting>();
        return imageFactory.create(code, new MultiImageFactoryParam<FakeStateSetting>(code, stateSetting,
                cmdForParam));
    }

    /**
     * Получить мульти-изображение.
     */
    protected abstract String getMultiImageCode(FakeStateSetting setting);

    /**
     * Получить текст поп-апа по коду.
     */
    protected String getPopupTitle(String multiImageCode)
    {
        // By default the icon gets no title.
        return null;
    }
}
