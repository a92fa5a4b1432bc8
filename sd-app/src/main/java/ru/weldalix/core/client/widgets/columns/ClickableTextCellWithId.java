/*
 * Renders a clickable text cell. When ensureDebugId has set an id, the value is wrapped in a
 * template that carries that id; otherwise the value is appended unchanged.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.ClickableTextCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.text.shared.SafeHtmlRenderer;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.id.HasHtmlTagId;

/**
 * Ячейка таблицы с текстом, установка кастомных дебаг id для быстрого поиск ячеек таблицы
 * 
 */
public class ClickableTextCellWithId extends ClickableTextCell implements HasHtmlTagId
{

    private static final CommonHtmlTemplates.Templates templates = GWT.create(CommonHtmlTemplates.Templates.class);
    /**
     * An empty string means no id has been set, so render takes the plain branch until
     * ensureDebugId is called.
     */
    private String id = "";

    /**
     * Constructor 
     */
    public ClickableTextCellWithId()
    {
    }
    
    /**
     * Constructor 
     */
    public ClickableTextCellWithId(SafeHtmlRenderer<String> renderer)
    {
        // ClickableTextColumn passes its CSS-class renderer here and later casts getRenderer back
        // to that type.
        super(renderer);
    }
  
    //**@category HasHtmlTagId implementation */
    /** {@inheritDoc} */
    @Override
    public void ensureDebugId(String id)
    {
        this.id = id;
    }
    
    //**@category ClickableTextCell implementation */
    /** {@inheritDoc} */
    @Override
    public void render(Context context, SafeHtml value, SafeHtmlBuilder sb)
    {
        // A null value produces no markup at all.
        if (value != null)
        {
            if (!id.isEmpty())
            {
                sb.append(templates.textWithId(id, value));    
            }
            else
            {
                sb.append(value);      
            }
        }
    }
    
}
