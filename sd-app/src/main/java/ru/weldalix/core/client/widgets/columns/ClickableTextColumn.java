package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.HasDebugId;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Столбец, отображающий текст с возможностью добавлять title для значения
 * Для передачи сведений о title в {@link CssClassTextSafeHtmlRenderer} используется {@link com.google.gwt.safehtml.shared.SafeHtml}
 *
 * @param <T> - тип значения в получаемых объектах
 */
public abstract class ClickableTextColumn<T> extends Column<T, String> implements HasDebugId
{
    private String debugId;

    /**
     * Constructor
     */
    public ClickableTextColumn()
    {
        // Without a renderer this cell cannot carry a title, so getRenderer would fail on the
        // cast.
        super(new ClickableTextCellWithId());
    }

    /**
     * Constructor
     *
     * @param pStyleClass css класс, который будет применен для текста в ячейке
     */
    public ClickableTextColumn(String pStyleClass)
    {
        this(pStyleClass, null);
    }

    /**
     * Constructor 
     *
     * @param pStyleClass css класс, который будет применен для текста в ячейке
     * @param pDebugId отладочный идентификатор, передаваемый в отрисовщик
     */
    public ClickableTextColumn(String pStyleClass, @Nullable String pDebugId)
    {
        super(new ClickableTextCellWithId(new CssClassTextSafeHtmlRenderer(pStyleClass, pDebugId)));
    }

    /**
     * @category Column implementation
     */
    @Override
    public ClickableTextCellWithId getCell()
    {
        return (ClickableTextCellWithId)super.getCell();
    }

    /**
     * This works only for cells built with a CssClassTextSafeHtmlRenderer, which the styled
     * constructors supply.
     */
    protected CssClassTextSafeHtmlRenderer getRenderer()
    {
        return (CssClassTextSafeHtmlRenderer) getCell().getRenderer();
    }

    /**
     * The default null title keeps plain rendering; subclasses override this to add a title.
     */
    protected String getTitle(T pValue)
    {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void render(Cell.Context pContext, T pObject, SafeHtmlBuilder pSb)
    {
        String title = getTitle(pObject);
        // A null or empty title falls back to the standard Column rendering path.
        if (StringUtilities.isEmpty(title))
        {
            super.render(pContext, pObject, pSb);
        }
        else
        {
            // getTitle is called a second time here, so overrides should return the same value on
            // every call.
            SafeHtml html = getRenderer().render(getValue(pObject), getTitle(pObject));
            getCell().render(pContext, html, pSb);
        }
    }

    //**@category HasDebugId implementation */
    /** {@inheritDoc} */
    @Override
    public String getDebugId()
    {
        return this.debugId;
    }

    public void setDebugId(String pId)
    {
        this.debugId = pId;
    }
}
