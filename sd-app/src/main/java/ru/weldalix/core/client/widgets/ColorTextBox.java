/*
 * A text box that edits a Color as text. The nested renderer-parser converts text to a Color and
 * back, and one shared instance acts as both for every box. On each key release the box parses its
 * text again. It then paints its own background in the parsed color with a contrasting text color,
 * and adds or removes an optional failure style depending on whether parsing succeeded. Values set
 * from code pass through the same painting step before the base class stores them.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.text.shared.AbstractRenderer;
import com.google.gwt.text.shared.Parser;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;

import java.text.ParseException;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.commons.shared.utils.StringUtilities;

public class ColorTextBox extends NauValueBox<Color>
{
    /**
     * Holds no state, so the single crpInstance can be shared by all boxes. Empty text parses to
     * null and null renders as an empty string, so an empty box round-trips to no color.
     */
    public static class ColorRendererParser extends AbstractRenderer<Color> implements Parser<Color>
    {
        @Override
        public Color parse(CharSequence text) throws ParseException
        {
            try
            {
                return StringUtilities.isEmpty(text) ? null : Color.valueOf(text.toString());
            }
            catch (NumberFormatException e)
            {
                // Color.valueOf signals bad input with NumberFormatException. It is rewrapped as a
                // ParseException with offset 0 so the value box reports it through its normal
                // parse-error path.
                throw new ParseException(e.getMessage(), 0);
            }
        }
        @Override
        public String render(Color color)
        {
            return color == null ? "" : color.getString();
        }
    }

    public static final ColorRendererParser crpInstance = new ColorRendererParser();
    /**
     * Style added while the text fails to parse and removed once it parses. When null, no failure
     * style is toggled.
     */
    private final String failStyleName;
    WidgetStyleUpdater styleUpdater;
    /**
     * Использует стиль ошибки парсинга вводимого цвета по умолчанию ("gwt-ColorTextBox-fail")
     * @see NauValueBox
     */
    public ColorTextBox()
    {
        this("gwt-ColorTextBox-fail");
    }
    /**
     * @param failStyleName - стиль для установки в случае ошибки парсинга вводимого цвета, null если эффект не нужен
     */
    public ColorTextBox(final String failStyleName)
    {
        this(Document.get().createTextInputElement(), "gwt-ColorTextBox", failStyleName);
    }

    ColorTextBox(final Element elem, final String className, final String failStyleName)
    {
        super(elem, crpInstance, crpInstance);
        this.failStyleName = failStyleName != null ? failStyleName : null;
        // Key-up events must be sunk here, otherwise onBrowserEvent never receives them and the
        // live color preview does not update.
        sinkEvents(Event.ONKEYUP);
        setMaxLength(6);
        if (className!= null)
        {
            setStyleName(className);
        }
        addStyleName(WidgetResources.INSTANCE.form().formTextField());

        // The style updater is created through deferred binding and attached to this box for
        // focus, blur and validation styling.
        styleUpdater = GWT.create(WidgetStyleUpdaterImpl.class);
        styleUpdater.setFocusAndBlurHandlers("simple", this);
        styleUpdater.setValidationHandler("simple", this);
    }
    /**
     * При отпускании клавиши разбирает введённый текст, подсвечивает поле цветом
     * и устанавливает (снимает) стиль ошибки
     */
    @Override
    public void onBrowserEvent(final Event event)
    {
        super.onBrowserEvent(event);
        // Only key releases trigger a new parse. Every other event gets only the base class
        // handling above.
        if (DOM.eventGetType(event) != Event.ONKEYUP)
        {
            return;
        }
        try
        {
            final Color c = getValueOrThrow();
            apply(c);
            if (failStyleName != null)
                removeStyleName(failStyleName);
        }
        catch (ParseException e)
        {
            // On a failed parse the preview is cleared by applying null, which resets both
            // background and text color to empty.
            apply(null);
            if (failStyleName != null)
                addStyleName(failStyleName);
        }
    }

    @Override
    public void setValue(final Color value)
    {
        // The preview is painted before the base class stores the value, so the box color matches
        // a value set from code.
        apply(value);
        super.setValue(value);
    }

    @Override
    public void setValue(final Color value, final boolean fireEvents)
    {
        apply(value);
        super.setValue(value, fireEvents);
    }
    /**
     * Устанавливает цвет фона поля и контрастный ему цвет текста
     */
    private void apply(final Color c)
    {
        // An empty string clears the inline style, so the stylesheet colors apply again.
        getElement().getStyle().setBackgroundColor(c != null ? c.html() : "");
        getElement().getStyle().setColor(c != null ? c.guessContrastColor().html() : "");
    }
}
