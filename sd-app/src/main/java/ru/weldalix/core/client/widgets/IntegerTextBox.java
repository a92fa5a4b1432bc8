/*
 * Text input for whole numbers. It passes one shared LongRendererParser to NauValueBox as both
 * renderer and parser, so typed text becomes a Long and a Long is shown as its decimal string. It
 * then applies the form text-field style and the "simple" focus, blur and validation handlers from
 * a WidgetStyleUpdater.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.text.shared.AbstractRenderer;
import com.google.gwt.text.shared.Parser;

import java.text.ParseException;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Текстовое поле для ввода целых чисел
 */
public class IntegerTextBox extends NauValueBox<Long>{
    
    public static class LongRendererParser extends AbstractRenderer<Long> implements Parser<Long>
    {
        public Long parse(CharSequence text) throws ParseException
        {   
            try
            {
                // Spaces are removed after trimming so that grouped digits parse: " 1 234 "
                // becomes "1234" and then 1234L. Text that StringUtilities.isEmpty reports as
                // empty yields null instead of an error.
                return StringUtilities.isEmpty(text) ? null : Long.valueOf(text.toString().trim().replaceAll(" ", ""));
            }
            catch (NumberFormatException e)
            {
                // The number-format failure is rethrown as a ParseException with error offset 0,
                // which is the type the Parser contract declares.
                throw new ParseException(e.getMessage(), 0);
            }
        }
        
        public String render(Long value)
        {
            return value == null ? "" : value.toString();
        }
    }    
    
    protected static final LongRendererParser lrpInstance = new LongRendererParser();
    
    WidgetStyleUpdater styleUpdater;
    
    public IntegerTextBox()
    {
        super(Document.get().createTextInputElement(), lrpInstance, lrpInstance);
        super.asWidget().addStyleName(WidgetResources.INSTANCE.form().formTextField());
        styleUpdater = GWT.create(WidgetStyleUpdaterImpl.class);
        styleUpdater.setFocusAndBlurHandlers("simple", this);
        styleUpdater.setValidationHandler("simple", this);
    }
}
