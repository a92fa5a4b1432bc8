/*
 * Renders a string as button-styled cell markup and listens for click, mouseover and mouseout so a
 * column can react to them. The constructor injects the button stylesheet and keeps it; render
 * joins three class names for the outer div and places the value inside the template. The template
 * is field-injected, so render needs an instance created by the injector.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.common.base.Joiner;
import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.css.ButtonsCss;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Кастомизированная ячейка кнопка.
 * 
 */
public class ButtonCell extends AbstractCell<String>
{

    /**
     * Шаблоны разметки для ячейки с кнопкой
     * 
     */
    @Singleton
    interface ButtonCellTempates extends SafeHtmlTemplates
    {
        /**
         * {0} goes on the outer div, {1} on the inner text div and {2} is the content.
         * ButtonColumn treats this outer div as the cell's first child: it toggles the hover class
         * on it and checks whether events hit it.
         */
        @Template("<div style='font-size: 10px;' class='{0}' tabindex='-1' id='gwt-debug-Button'>"
                + "<input type='text' tabindex='-1' role='presentation' style='opacity: 0; height: 1px; width: 1px; "
                + "z-index: -1; overflow: hidden; position: absolute;'></input>"
                + "<div><u></u><b></b><s></s><div class='{1}'>{2}</div></div></div>")
        SafeHtml button(String buttonClass, String textClass, SafeHtml content);
    }
    
    @Inject
    private ButtonCellTempates template;

    private ButtonsCss buttonsCss;
    
    /**
     * constructor
     */
    public ButtonCell()
    {
        // Without these event names the cell would not pass the events on, and ButtonColumn would
        // never see clicks or hover.
        super("click", "mouseover", "mouseout");
        // Injects the stylesheet before its class names are read, so the rendered classes have
        // styles in the page.
        WidgetResources.INSTANCE.buttons().ensureInjected();
        buttonsCss = WidgetResources.INSTANCE.buttons();
        
    }

    //**@category AbstractCell implementation */
    /** {@inheritDoc} */
    @Override
    public void render(Context context, String value, SafeHtmlBuilder sb)
    { 
        // A null value renders nothing; ButtonColumn returns null for rows it hides, so those rows
        // show no button.
        if (value != null)
        {
            // Joined with spaces into one class attribute value, e.g. "a b c" for three class
            // names.
            String name = Joiner.on(' ').join(buttonsCss.gButton(), buttonsCss.gButtonFirst(), buttonsCss.gButtonLast());
            sb.append(template.button(name, buttonsCss.gButtonText(), SafeHtmlUtils.fromTrustedString(value)));    
        }
    }
        
}
