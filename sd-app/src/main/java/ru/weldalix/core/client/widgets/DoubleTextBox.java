/*
 * Text box for a Double that accepts a comma or a dot as separator and ignores spaces; it yields
 * null for empty text and NaN for unparsable text.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.text.shared.AbstractRenderer;
import com.google.gwt.text.shared.Parser;

import java.text.ParseException;

import ru.weldalix.commons.shared.utils.StringUtilities;

public class DoubleTextBox extends NauValueBox<Double>
{
    public static class DoubleRendererParser extends AbstractRenderer<Double> implements Parser<Double>
    {
        @Override
        public Double parse(CharSequence text) throws ParseException
        {
            try
            {
                // Example: "1 234,5" becomes "1234.5" and parses to 1234.5; text that
                // StringUtilities reports as empty gives null before any parsing.
                return StringUtilities.isEmpty(text) ? null
                    : Double.valueOf(text.toString().replace(',', '.').trim().replaceAll(" ", ""));
            }
            catch (NumberFormatException e)
            {
                // Number format errors are converted to the checked ParseException with offset 0.
                throw new ParseException(e.getMessage(), 0);
            }
        }

        @Override
        public String render(Double value)
        {
            return value == null ? "" : value.toString();
        }
    }

    WidgetStyleUpdater styleUpdater;

    /**
     * One stateless instance serves as both renderer and parser for every box.
     */
    protected static final DoubleRendererParser drpInstance = new DoubleRendererParser();

    public DoubleTextBox()
    {
        super(Document.get().createTextInputElement(), drpInstance, drpInstance);
        super.asWidget().addStyleName(WidgetResources.INSTANCE.form().formTextField());
        styleUpdater = GWT.create(WidgetStyleUpdaterImpl.class);
        styleUpdater.setFocusAndBlurHandlers("simple", this);
        styleUpdater.setValidationHandler("simple", this);
    }

    @Override
    public Double getValue() throws RuntimeException
    {
        try
        {
            return super.getValueOrThrow();
        }
        catch (ParseException e)
        {
            // NaN marks text that failed to parse, unlike the parser's null for empty text, so
            // callers can tell the two apart.
            return Double.NaN;
        }
    }
}
