package ru.weldalix.core.client.widgets.columns;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.styles.DefaultCellTableResources;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Колонка для отображения неограниченного числа иконок. Иконки, относящиеся к строке определяются экстрактором
 * actionExtractor, отображение неактивных иконок производится за счет реализации индивидуального условия для каждой
 * иконки, определяемого в методе isVisible({@link MultiImageColumn2#isVisible(String, Object)}. Метод вызывается
 * автоматически.
 *
 * @param <T> тип модели строки
 */
public abstract class MultiImageColumn2<T> extends Column<T, List<MultiImageColumn2.MultiImageResource>>
{
    
    /**
     * Экстрактор кодов иконок для строки.
     */
    private final Function<T, List<String>> actionExtractor;
    
    /**
     * Экстрактор иконки для кода.
     */
    private final Function<String, ImageResource> statImageExtractor;

    /**
     * Экстрактор иконки hover для кода.
     */
    private final Function<String, ImageResource> hoverImageExtractor;

    /**
     * Данные одной иконки: обычное и hover-изображение, код экшена и всплывающая подсказка.
     */
    static class MultiImageResource
    {
        public final ImageResource normal;
        public final ImageResource hover;
        public final String action;
        public final String title;

        MultiImageResource(ImageResource normal, ImageResource hover, String action, String title)
        {
            this.normal = normal;
            this.hover = hover;
            this.action = action;
            this.title = title;
        }
    }

    /**
     * Заголовок всплывающей подсказки. 
     */
    private String title = "";
    
    /**
     * Конструктор колонки с множественными иконками.
     *
     * @param cell ячейка
     * @param actionExtractor экстрактор кода экшена из объекта
     * @param statImageExtractor экстрактор иконки экшена по коду
     * @param hoverImageExtractor экстрактор hover-иконки экшена по коду
     */
    protected MultiImageColumn2(final MultiImageCell2 cell, 
            final Function<T, List<String>> actionExtractor, 
            final Function<String, ImageResource> statImageExtractor,
            final Function<String, ImageResource> hoverImageExtractor)
    {
        super(cell);
        this.actionExtractor = actionExtractor;
        this.statImageExtractor = statImageExtractor;
        this.hoverImageExtractor = hoverImageExtractor;
    }

    @Override
    public List<MultiImageResource> getValue(final T object)
    {
        // The extractor decides both which icons a row has and their order; an icon left out here
        // is never asked about in isVisible.
        List<String> actions = actionExtractor.apply(object);
        List<MultiImageResource> resources = Lists.newArrayList();
        for (String action : actions)
        {
            if(isVisible(action, object))
            {
                resources.add(new MultiImageResource(statImageExtractor.apply(action),
                        hoverImageExtractor.apply(action),
                        action,
                        title));
            }
        }
        return resources;
    }

    @Override
    public void onBrowserEvent(final Cell.Context context, final Element elem, final T value, final NativeEvent event)
    {
        super.onBrowserEvent(context, elem, value, event);
        if ("click".equals(event.getType()))
        {
            // The event target is taken to be the clicked image element; a click elsewhere in the
            // cell gives an element without "_code", and it is ignored.
            Element img = event.getEventTarget().cast();
            String action = img.getAttribute("_code");
            // A missing or empty "_code" means the click missed an icon, so no action is run.
            if(null != action && !action.isEmpty())
            {
                handleAction(value, action);
            }
        }
    }

    /**
     * внедрение стилей ячейки.
     *
     * @param resources ресурсы с определением стилей ячейки
     * @param tableResources ресурсы с определением стилей таблицы
     */
    @Inject
    public void setCellStyles(final WidgetResources resources, final DefaultCellTableResources tableResources)
    {
        // Styles are injected before the class names are applied, so imageCell takes effect when
        // it is first rendered.
        tableResources.cellTableStyle().ensureInjected();
        // The two style names are joined by a space into one class attribute value.
        setCellStyleNames(resources.tables().tableRowIcons() + " " + tableResources.cellTableStyle().imageCell());
    }

    /**
     * Определение видимости иконки на строке.
     *
     * @param action код экшена иконки
     * @param object объект строки
     * @return {@code true}, если иконка должна быть показана, иначе {@code false}
     */
    protected abstract boolean isVisible(String action, T object);
        
    /**
     * Обработка действия по клику на иконке в строке.
     *
     * @param value строка
     * @param action экшен иконки
     */
    protected abstract void handleAction(final T value, final String action);
    
    /**
     * Устанавливает заголовок всплывающей подсказки. 
     *
     */
    public void setTitle(String title)
    {
        this.title = title;
    }
    
}
