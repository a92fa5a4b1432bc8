package ru.weldalix.core.client.widgets.clselect.cell;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.view.client.SelectionModel;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.HasSelectionModel;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.select.SelectListResources;
import ru.weldalix.core.client.widgets.select.SelectListTemplates;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractor;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractor;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.IHasHierarchyLevel;

/**
 * Базовый класс для клеточных рендеров значений в выпадающем списке компонента выбора.
 * @param <T> - тип значения в строке
 *
 */
public abstract class AbstractSelectListCell<T extends ITitled> 
extends AbstractCell<T>
implements
SelectListCell<T>,
HasSelectionModel<T>
{
    /**
     * Шаблоны рендера значений компонента.
     */
    @Inject
    SelectListTemplates templates;
    
    /**
     * Контенты/стили.
     */
    @Inject
    WidgetResources resources;
    
    @Inject
    SelectListResources selectResources;
    
    @Inject
    @Named("notSelectedCss")
    String notSelectedCssClass;
    
    /**
     * Модель выбора.
     */
    @Nullable
    protected SelectionModel<T> selectionModel;    
    
    /**
     * Фильтр селектируемых опций.
     */
    @Nullable
    protected Predicate<T> selectableFilter;
    
    /**
     * Экстрактор кодов.
     */
    @Inject
    protected @Nonnull SelectListCodeExtractor<T> codeExtractor;
    
    /**
     * Экстрактор заголовков.
     */
    @Inject
    protected @Nonnull SelectListTitleExtractor<T> titleExtractor;
    
    /**
     * Only click events are delivered to this cell.
     */
    public AbstractSelectListCell()
    {
        super("click");
    }
    
    @Override
    @Nonnull
    public SelectListCodeExtractor<T> getCodeExtractor()
    {
        return codeExtractor;
    }

    @Override
    @Nullable
    public Predicate<T> getSelectableFilter()
    {
        return selectableFilter;
    }

    @Override
    @Nullable
    public SelectionModel<T> getSelectionModel()
    {
        return selectionModel;
    }

    @Override
    @Nonnull
    public SelectListTitleExtractor<T> getTitleExtractor()
    {
        return titleExtractor;
    }

    @Override
    public void render(Cell.Context context, T value, SafeHtmlBuilder sb)
    {
        // Values without a hierarchy level render at level 0, with no indent.
        int level = value instanceof IHasHierarchyLevel ? ((IHasHierarchyLevel)value).getLevel() : 0;
        String code = codeExtractor.apply(value);
        String title = titleExtractor.apply(value);
        // Passes the selectability from isSelected, not the selection state, as isSelectable.
        SafeHtml safeHtml = render(value, code, title, level, isSelected(value));
        sb.append(safeHtml);
    }
    
    @Override
    public void setCodeExtractor(@Nonnull SelectListCodeExtractor<T> codeExtractor)
    {
        // Rejects null so render can always call the extractor.
        Preconditions.checkNotNull(codeExtractor);
        this.codeExtractor = codeExtractor;
    }

    @Override
    public void setSelectableFilter(@Nullable Predicate<T> selectableFilter)
    {
        this.selectableFilter = selectableFilter;
    }

    @Override
    public void setSelectionModel(@Nullable SelectionModel<T> selectionModel)
    {
        this.selectionModel = selectionModel;
    }

    @Override
    public void setTitleExtractor(@Nonnull SelectListTitleExtractor<T> titleExtractor)
    {
        Preconditions.checkNotNull(titleExtractor);
        this.titleExtractor = titleExtractor;
    }
    
    /**
     * Рендерит значение заданной строки выпадающего списка компонента выбора.
     * @param value - значение заданной строки списка.
     * @param code - код значения в заданной строке списка.
     * @param title - заголовок значения в заданной строке списка
     * @param level - уровень вложенности значения в заданной строке списка.
     * @param isSelectable - признак создания строки списка как "выбираемой/нет". 
     */
    abstract protected SafeHtml render(T value, String code, String title, int level, boolean isSelectable);
    
    /**
     * Вычисляет режим создания строки списка как "выбираемый/нет".
     * Папки и отключённые опции не выбираются.
     * @param value - значение заданной строки списка.
     * @return <tt>true</tt> - если значение строки считается выбираемым в списке; 
     *         <tt>false</tt> - в противном случае.
     */
    private boolean isSelected(T value)
    {
        // Null values, folders and disabled options are never selectable, whatever the filter
        // says.
        boolean selected = true;
        if(null == value)
            selected = false;
        // Only a property equal to Boolean.TRUE counts; a missing or null property leaves the
        // value selectable.
        if((value instanceof DtObject) &&
           (Boolean.TRUE.equals(((DtObject)value).getProperty("folder"))
                   || Boolean.TRUE.equals(((DtObject)value).getProperty("__option__disabled__"))))
            selected = false;
            
        // The custom filter is asked even for null values, so it should accept null.
        return (null == selectableFilter || selectableFilter.apply(value)) && selected;
    }
}
