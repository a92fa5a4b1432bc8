package ru.weldalix.core.client.widgets.columns;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.List;
import java.util.Map;

import ru.weldalix.common.client.utils.ClosureCommand;

/**
 * Новая версия колонки с иконками и выполнениями команд
 * @param <T> тип объекта в строке таблицы
 */
public class CommandMultiImageColumn2<T> extends MultiImageColumn2<T>
{
    private final Map<String, ClosureCommand<T>> commands;

    /**
     * Всегда возвращает список из одного значения (переданного при создании)
     * @param <T> тип всегда игнорируемого объекта
     */
    public static class SingleActionExtractor<T> implements Function<T, List<String>>
    {
        private final String action;

        /**
         * Конструктор
         * @param action действие
         */
        public SingleActionExtractor(final String action)
        {
            this.action = action;
        }

        /** @see Function#apply */
        @Override
        public List<String> apply(final T input)
        {
            // A new list is built on each call, so callers may change it without affecting other
            // rows.
            return Lists.newArrayList(action);
        }
        
    }

    /**
     * Всегда возвращает одну и ту же иконку (переданную при создании)
     */
    public static class SingleImageExtractor implements Function<String, ImageResource>
    {
        private final ImageResource imageResource;

        /**
         * конструктор
         * 
         * @param imageResource иконка 
         */
        public SingleImageExtractor(final ImageResource imageResource)
        {
            this.imageResource = imageResource;
        }
        
        /**
         * Возвращает сохраненную иконку
         */
        @Override
        public ImageResource apply(final String pInput)
        {
            return imageResource;
        }
        
    }
    
    /**
     * цепная сборка
     * @param cell - ячейка таблицы
     * @param actionExtractor - извлечение комманды из объекта  
     * @param statImageExtractor - извлечение картинки из объекта  
     * @param hoverImageExtractor - извлечение картинки при наведение на объект 
     * @param commands - список комманд для строк таблицы
     */
    @AssistedInject
    public CommandMultiImageColumn2(final MultiImageCell2 cell, 
            @Assisted final Function<T, List<String>> actionExtractor,
            @Assisted("stat") final Function<String, ImageResource> statImageExtractor,
            @Assisted("hover") final Function<String, ImageResource> hoverImageExtractor, 
            @Assisted final Map<String, ClosureCommand<T>> commands)
    {
        super(cell, actionExtractor, statImageExtractor, hoverImageExtractor);
        this.commands = commands;
    }
    
    /**
     * Constructor для колонки с одной кнопкой
     * @param cell - ячейка таблицы
     * @param action - действие
     * @param statImage - статичная картинка 
     * @param hoverImage - картинка при наведении
     * @param command - команда, которую нужно исполнить для объекта
     */
    @AssistedInject
    public CommandMultiImageColumn2(final MultiImageCell2 cell, 
            @Assisted final String action, 
            @Assisted("stat") final ImageResource statImage,
            @Assisted("hover") final ImageResource hoverImage,
            @Assisted final ClosureCommand<T> command)
    {
        // Single-command form: every row yields this one action, and both icon states use fixed
        // images.
        super(cell, new SingleActionExtractor<T>(action), new SingleImageExtractor(statImage), new SingleImageExtractor(hoverImage));
        // A mutable map is needed because the one command is put in right after creation.
        this.commands = Maps.newHashMap();
        this.commands.put(action, command);
    }
    
    /**
     * @see MultiImageColumn2#handleAction(Object, String)
     */
    @Override
    protected void handleAction(final T value, final String action)
    {
        // Actions with no registered command are ignored rather than failing.
        if (!commands.containsKey(action))
        {
            return;
        }
        
        commands.get(action).execute(value);
    }
    
    /**
     * Видимы только известные команды, которые возможны для объекта. Видимость можно переопределить в потомках
     * 
     * @see MultiImageColumn2#isVisible(String, Object)
     */
    @Override
    protected boolean isVisible(final String action, final T object)
    {
        // An unknown action is hidden rather than throwing, unlike the lookup in
        // CommandMultiImageColumn.
        return commands.containsKey(action) && commands.get(action).isPossible(object);
    }
}
