package ru.weldalix.core.client.widgets.columns;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;

/**
 * Колонка с множетсвом иконок и выполнением команды при нажатии на каждую из них
 * 
 * @param <T> тип объекта, который содержит колонка
 */
public class CommandMultiImageColumn<T> extends MultiImageColumn<T> implements HasEnabled
{
    private Map<String, BaseCommand<T, ?>> commands;

    /** Установка/получение признака доступности виджета */
    private boolean enabled = true;

    private final Function<BaseCommand<T, ?>, MultiImageToolDisplay<T>> commandsToImages =
            new Function<BaseCommand<T, ?>, MultiImageToolDisplay<T>>()
            {
                @Override
                public MultiImageToolDisplay<T> apply(BaseCommand<T, ?> pInput)
                {
                    return pInput.getMultiIcon();
                }
            };

    /**
     * конструктор
     */
    public CommandMultiImageColumn()
    {
        super();
    }

    /**
     * конструктор
     * @param cell ячейка отображения иконок
     */
    public CommandMultiImageColumn(final MultiImageResourceCell<T> cell)
    {
        super(cell);
    }

    /**
     * Инициализация
     * @param commands команда, вызываемая при нажатии на элемент
     */
    public void init(final Map<String, BaseCommand<T, ?>> commands)
    {
        init(commands, ALIGN_CENTER, ALIGN_MIDDLE);
    }

    /**
     * Инициализация с заданием выравнивания
     * @param commands команда, вызываемая при нажатии на элемент
     * @param align горизонтальное выравнивание изображения в ячейке
     * @param vAlign вертикальное выравнивание изображения в ячейке
     */
    public void init(final Map<String, BaseCommand<T, ?>> commands,
            final HasHorizontalAlignment.HorizontalAlignmentConstant align,
            @Nullable final HasVerticalAlignment.VerticalAlignmentConstant vAlign)
    {
        this.commands = commands;
        // The images view is built from the same map, so its keys are the command codes used later
        // by isVisible.
        initImages(Maps.transformValues(commands, commandsToImages));

        setHorizontalAlignment(align);
        setVerticalAlignment(vAlign);
    }

    /**
     * Инициализация для случая, когда нужна только одна кнопка
     * @param commandCode код команды
     * @param cmd команда
     */
	public void init(final String commandCode, final BaseCommand<T, ?> cmd)
	{
		// LinkedHashMap keeps insertion order, so icon order matches the order of the map.
		final Map<String, BaseCommand<T, ?>> commandsMap = new LinkedHashMap<String, BaseCommand<T, ?>>();
		commandsMap.put(commandCode, cmd);
		init(commandsMap);
	}

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /** {@inheritDoc} */
    @Override
    public void onBrowserEvent(final Cell.Context context, final Element elem, final T object, final NativeEvent event)
    {
		super.onBrowserEvent(context, elem, object, event);
        // The code is read from the element the event hit; if it lacks the attribute, the value is
        // an empty string.
        final String eventTargetMultiImageCode = event.getEventTarget().<Element>cast().getAttribute(
                ColumnConstants.ACTION_TAG_ATTRIBUTE);

        for (final MultiImageToolDisplay<T> multiImage : getValue(object))
        {
            // Every icon whose code matches is clicked, so duplicate codes would fire more than
            // once.
            if (isEnabled() && multiImage.getElement().getAttribute(ColumnConstants.ACTION_TAG_ATTRIBUTE).equals(eventTargetMultiImageCode))
            {
                onClick(multiImage, object, elem);
            }
        }
    }
    
    //**@category MultiImageResourceCell implementation */
    /** {@inheritDoc}*/
    @Override
    protected boolean isVisible(final String commandCode, final T object)
    {
        // Throws NullPointerException if the code has no command; the code keys must come from the
        // map passed to init.
        return commands.get(commandCode).isPossible(object);
    }

	/**
	 * Действие по нажатии на иконку
	 * @param multiImage выбранная иконка
	 * @param object объект, из которого взяли содерживое строки таблицы
	 * @param elem элемент
	 */
    protected void onClick(final MultiImageToolDisplay<T> multiImage, final T object, final Element elem)
    {
        multiImage.onClick(object);
    }

    /** {@inheritDoc} */
    @Override
    public void render(final Cell.Context context, final T object, final SafeHtmlBuilder sb)
    {
        // When disabled, a non-breaking space keeps the cell from collapsing.
        if (isEnabled(context.getIndex(), object))
        {
            super.render(context, object, sb);
        }
        else
        {
            sb.appendHtmlConstant("&nbsp;");
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }
    
    /**
     * Включена ли колонка в данной строке
     * 
     * @param index индекс строки в таблице
     * @param object строка таблицы
     * @return true если колонка включена в данной строке
     */
    protected boolean isEnabled(final int index, final T object)
    {
        return isEnabled();
    }
    
    
}
