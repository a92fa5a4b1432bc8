/*
 * Fills a toolbar with buttons. It takes the descriptions from the injected description provider,
 * has the button factory build one button per description, adds each button to the toolbar passed
 * in at creation and then binds the toolbar. Instances come from the assisted factory, which
 * supplies the context and the toolbar.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonDescription;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

/**
 * Класс заполняет кнопками панель
 */
public class VMapItemContentButtonProviderImpl<C extends ValueMapItemContext>
        implements VMapItemContentButtonProvider<C>
{
    /** ручка для создания кнопок для объекта */
    @Inject
    ButtonFactory buttonFactory;

    /** Описание кнопок */
    @Inject
    VMapItemContentButtonDescProvider<C> buttonDescProvider;

    /** Компонент дисплея кнопок */
    private final ToolBarDisplayMediator toolBar;

    /** Контекст */
    private final C context;
    
    /**
     * Конструктор
     */
    @Inject
    public VMapItemContentButtonProviderImpl(@Assisted C context, @Assisted ToolBarDisplayMediator toolBar)
    {
        this.context = context;
        this.toolBar = toolBar;
    }

    @Override
    public void generateButtons()
    {
        // One parameter object wrapping the context is shared by every created button, so each
        // command receives the same context.
        CommandParam<ValueMapItemContext, Void> param = new CommandParam<>(context);

        for (ButtonDescription buttonDesc : buttonDescProvider.get())
        {
            toolBar.add(
                    buttonFactory.create(buttonDesc.getCode(), buttonDesc.getTitle(), buttonDesc.getCommand(), param));
        }
        // Binding runs once, after all buttons have been added.
        toolBar.bind();
    }
    

}
