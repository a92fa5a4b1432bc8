package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.user.cellview.client.Column;

import ru.weldalix.core.client.css.ButtonsCss;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Кастомизированная колока кнопка. Можно для нее задать метод, который будет 
 * вызываться при нажатии на кнопку
 * @param <T> - тип объекта, который содержит таблица
 * 
 */
public abstract class ButtonColumn<T> extends Column<T, String>
{

    private ButtonsCss css;
    private String title;

    /**
     * constructor
     * @param cell - ячейка, которая отображает кнопку
     * @param title - текст кнопки 
     */
    public ButtonColumn(ButtonCell cell, String title)
    {
        super(cell);
        this.title = title;
        WidgetResources.INSTANCE.buttons().ensureInjected();
        css = WidgetResources.INSTANCE.buttons();
    }
   
    //**@category Column implementation */
    @Override
    public String getValue(T object)
    {
        // A hidden button yields null, and ButtonCell then renders nothing, so no button element
        // exists for that row.
        if (isVisible(object))
        {
            return title;
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void onBrowserEvent(Cell.Context context, Element elem, T value, NativeEvent event)
    {
        super.onBrowserEvent(context, elem, value, event);
        // Each action fires only when the event hit the button itself, not empty space elsewhere
        // in the cell.
        if ("click".equals(event.getType()) && isButtonEventTarget(elem, event))
        {
            executeAction(value);
        } 
        else if("mouseover".equals(event.getType()) && isButtonEventTarget(elem, event))
        {
            // The first child of the cell element is the button's outer div from the ButtonCell
            // template, which carries the hover class.
            Element button = elem.getFirstChildElement();
            button.addClassName(css.hover());
        }
        else if("mouseout".equals(event.getType()) && isButtonEventTarget(elem, event))
        {
            Element button = elem.getFirstChildElement();
            button.removeClassName(css.hover());
        }
    }
    
    /**
     * Определяет должна ли быть видима конкретная кнопка 
     * @param object - строка таблицы 
     * @return должна ли быть видима кнопка для строки таблицы
     */
    protected abstract boolean isVisible(T object);

    
    /**
     * Определяет действие при нажатии на кнопку 
     * @param object - строка в которой нажата кнопка 
     */
    protected abstract void executeAction(T object);
    
    /**
     * Определяет, произошло ли событие на кнопке ячейки. 
     * @param elem - html element ячейки
     * @param event - событие 
     */
    private boolean isButtonEventTarget(Element elem, NativeEvent event) 
    {
   
        EventTarget eventTarget = event.getEventTarget();
        
        // Events can target non-element nodes such as text; those are treated as missing the
        // button.
        if (!Element.is(eventTarget)) {
            return false;
        }
        
        // кнопка не отрисована, если она невидима для строки
        Element button = elem.getFirstChildElement();
        return button != null && button.isOrHasChild(Element.as(eventTarget));
    }

   
}
