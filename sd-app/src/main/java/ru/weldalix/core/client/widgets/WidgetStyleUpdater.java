/*
 * Declares the operations for styling form widgets on focus and validation, and for resizing the
 * forms and dialogs around them. It also defines the type-code key and the two pixel widths the
 * implementation uses. Guice binds the interface to WidgetStyleUpdaterImpl by default through
 * @ImplementedBy.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.ImplementedBy;

@ImplementedBy(WidgetStyleUpdaterImpl.class)
public interface WidgetStyleUpdater
{
	
	/**
	 * SIMPLE is the only type code defined. The two widths are the pixel targets for widening a
	 * form to the rich-text size and for shrinking it back.
	 */
	interface WidgetTypeCode
	{
		String SIMPLE = "simple";
		
		final static int rtfFieldWidthInPx = 750;
		final static int defaultFormWidthInPx = 405;
	}
	
	void updatePropertyDialogWidth(Widget parentWidget, int width);
	
	void decreaseFormWidth(Widget widget);
	
	void increaseFormWidth(Widget widget);

	void setFocusAndBlurHandlers(String type, Widget textBox);

	/**
	 * This overload styles the given element, for example a wrapper, instead of the widget's own
	 * element.
	 */
	void setFocusAndBlurHandlers(String type, Widget textBox,
            Element widgetWrapperElement);

	void setValidationHandler(String type, Widget textBox);

	void setValidationHandler(String type, Widget textBox,
            Element widgetWrapperElement);
	
	/**
	 * Lets a widget take over its own styling: the updater passes the type code and itself to the
	 * widget instead of attaching handlers.
	 */
	public interface StyleUpdateAcceptor
	{
		void acceptFocusStyleUpdater(String typeCode, WidgetStyleUpdater widgetStyleUpdater);
		
		void acceptValidationStyleUpdater(String typeCode, WidgetStyleUpdater widgetStyleUpdater);
	}
}
