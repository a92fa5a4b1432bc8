/*
 * Attaches focus and validation styling to form widgets and resizes or recenters the dialogs that
 * hold them. The constructor fills the styles map once, pairing each type code with a focus and an
 * error CSS class name. The focus, blur and validation handlers look up that pair when an event
 * fires and add or remove the class on the given element. Widgets that implement
 * StyleUpdateAcceptor receive this updater instead of handlers. The form-width methods act only in
 * the module named operator, and after resizing they walk up to the enclosing DialogBoxWidget to
 * reposition it.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.HasBlurHandlers;
import com.google.gwt.event.dom.client.HasFocusHandlers;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.ValueBoxBase;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.forms.DialogBoxWidget;
import ru.weldalix.core.client.validation.ValidationEvent;
import ru.weldalix.core.client.validation.ValidationEventHandler;

/**
 * A singleton, so each injector shares one instance and one styles map.
 */
@Singleton
public class WidgetStyleUpdaterImpl implements WidgetStyleUpdater
{
	/**
	 * Pair of CSS class names for one widget type, fixed at construction: the class shown while
	 * focused and the class shown while invalid.
	 */
	protected static class WidgetStyles
	{
		private String focusStyle;
		private String errorStyle;
		
		public WidgetStyles(String focusStyle, String errorStyle)
		{
			this.focusStyle = focusStyle;
			this.errorStyle = errorStyle;
		}
		
		public String getErrorStyle()
		{
			return errorStyle;
		}
		
		public String getFocusStyle()
		{
			return focusStyle;
		}
	}
	
	/**
	 * Keyed by WidgetTypeCode values, and only SIMPLE is present. A type passed to the set methods
	 * must be a key here. The lookup happens when the event fires, not when the handler is
	 * attached, so an unknown type surfaces only later, as a null entry.
	 */
	protected Map<String, WidgetStyles> styles;	
		
	@Inject
	public WidgetStyleUpdaterImpl()
	{
		initStyles();
	}
	
	/**
	 * Shrinks the parent back to the default form width unless a second text area or rich-text
	 * field is among its children. Example: a parent 750 wide holding one RichTextWidget counts 1,
	 * which is not above 1, so it becomes "405px"; with two such children it stays 750 wide.
	 */
	@Override
	public void decreaseFormWidth(Widget widget)
	{
		Widget parentWidget = widget.getParent();
		// Both conditions gate the resize: the parent must hold child widgets, and
		// GWT.getModuleName must be operator in any letter case. Otherwise nothing changes.
		if (parentWidget instanceof HasWidgets && "operator".equalsIgnoreCase(GWT.getModuleName()))
		{
		    if (parentWidget.getOffsetWidth() > WidgetTypeCode.defaultFormWidthInPx && !isAnotherTextWidgetPresent((HasWidgets)parentWidget))
			{
		    	parentWidget.setWidth(Integer.toString(WidgetTypeCode.defaultFormWidthInPx) + "px");
		    	restoreDialogPosition(parentWidget);
			}
		}
	}

	/**
	 * Widens the parent to the rich-text width whenever it is narrower, without counting children.
	 * A parent already 750 or wider is left alone and the dialog is not repositioned.
	 */
	@Override
	public void increaseFormWidth(Widget widget)
	{
		Widget parentWidget = widget.getParent();
		if (parentWidget instanceof HasWidgets && "operator".equalsIgnoreCase(GWT.getModuleName()))
		{
		    if (parentWidget.getOffsetWidth() < WidgetTypeCode.rtfFieldWidthInPx)
			{
		    	parentWidget.setWidth(Integer.toString(WidgetTypeCode.rtfFieldWidthInPx) + "px");
		    	restoreDialogPosition(parentWidget);
			}
		}
	}

	@Override
	public void setFocusAndBlurHandlers(String type, Widget widget)
	{
		setFocusAndBlurHandlers(type, widget, widget.getElement());
	}
	
	/**
	 * Either hands the work to the widget or registers handlers. Each call adds new handlers, so
	 * calling it twice on one widget registers them twice.
	 */
	@Override
    public void setFocusAndBlurHandlers(final String type, final Widget widget, final Element elem)
	{
		if (widget instanceof StyleUpdateAcceptor)
		{
			((StyleUpdateAcceptor) widget).acceptFocusStyleUpdater(type, this);
		}
		else
		{
			if (widget instanceof HasFocusHandlers)
			{
				((HasFocusHandlers) widget).addFocusHandler(new FocusHandler()
				{
	
					@Override
					public void onFocus(FocusEvent event)
					{
						// elem is the widget's own element when the shorter overload was used;
						// otherwise it is the wrapper the caller passed.
						elem.addClassName(getStyles().get(type).getFocusStyle());
						if (widget instanceof TextBox)
						{
							// Selects all text only for a TextBox, deferred so it runs after the
							// current focus event has finished being handled. TextBox is a
							// ValueBoxBase, so the cast holds.
							Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
							{
								@Override
								public void execute()
								{
									((ValueBoxBase<?>)widget).selectAll();
								}
							});
						}
					}
				});
			}
			if (widget instanceof HasBlurHandlers)
			{
				((HasBlurHandlers) widget).addBlurHandler(new BlurHandler()
				{
	
					@Override
					public void onBlur(BlurEvent event)
					{
						elem.removeClassName(getStyles().get(type).getFocusStyle());
					}
				});
			}
		}
    }

	@Override
	public void setValidationHandler(String type, Widget widget)
	{
		setValidationHandler(type, widget, widget.getElement());
	}
	
	@Override
    public void setValidationHandler(final String type, final Widget widget, final Element elem)
	{
		if (widget instanceof StyleUpdateAcceptor)
		{ 
			((StyleUpdateAcceptor) widget).acceptValidationStyleUpdater(type, this);
		}
		else
		{
			// Listens for ValidationEvent fired on the widget itself. A valid result removes the
			// error class and an invalid one adds it, so the class follows the latest result.
			widget.addHandler(new ValidationEventHandler()
			{
	
				@Override
				public void onValidation(ValidationEvent event)
				{
					if (event.isValid())
					{
						elem.removeClassName(getStyles().get(type).getErrorStyle());
					}
					else
					{
						elem.addClassName(getStyles().get(type).getErrorStyle());
					}
				}
			}, ValidationEvent.getType());
		}
    }
	
	/**
	 * Walks up from the given widget, itself included, to the nearest PropertyDialogBox, and does
	 * nothing if none is found. The box gets the new width and is centred horizontally at its
	 * current top. Example: client width 1280 and width 750 give a left of (1280 - 750) / 2 = 265.
	 */
	@Override
	public void updatePropertyDialogWidth(Widget parentWidget, int width)
	{
        while (parentWidget != null && !(parentWidget instanceof PropertyDialogBox))
        {
        	parentWidget = parentWidget.getParent();
        }
        if (parentWidget == null) return;
        PropertyDialogBox dialogBox = (PropertyDialogBox) parentWidget;
        dialogBox.setWidth(width + "px");
        int left = (Window.getClientWidth() - width) / 2;
        dialogBox.setPopupPosition(left, dialogBox.getPopupTop());
	}
	
	/**
	 * Protected so a subclass can supply a different map; every handler reads the styles through
	 * this method.
	 */
	protected Map<String, WidgetStyles> getStyles()
	{
		return styles;
	}
	
	/**
	 * Takes the class names from WidgetResources.INSTANCE.form(), not from the resources chosen by
	 * WidgetResourcesInitializer.
	 */
	private void initStyles()
	{
		styles = new HashMap<String, WidgetStyles>();
		
		styles.put(WidgetTypeCode.SIMPLE, 
					new WidgetStyles(WidgetResources.INSTANCE.form().formTextFieldBlue(),
								    WidgetResources.INSTANCE.form().formTextFieldError()));
	}
	
	/**
	 * Counts only the direct children the iterator yields that are TextAreaWidget or
	 * RichTextWidget instances, and returns true for two or more. The count includes the widget
	 * whose parent was passed in, when that widget is itself one of these types.
	 */
	private boolean isAnotherTextWidgetPresent(HasWidgets widget)
	{
		int textAreasAmount = 0;
		Iterator<Widget> iter = widget.iterator();
		while(iter.hasNext())
		{
			Widget childWidget = iter.next();
			if (childWidget instanceof TextAreaWidget || childWidget instanceof RichTextWidget)
			{
				++textAreasAmount;
			}			
		}
		if (textAreasAmount > 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Starts at the resized parent itself and climbs until it finds a DialogBoxWidget; reaching
	 * the top without one returns silently. The dialog found is given its own getFixed value back
	 * through setPosition.
	 */
	private void restoreDialogPosition(Widget parentWidget)
    {
        while (!(parentWidget instanceof DialogBoxWidget))
        {
        	parentWidget = parentWidget.getParent();
        	if (parentWidget == null) return;	
        }
        
        DialogBoxWidget dialogBox = (DialogBoxWidget)parentWidget;
    	dialogBox.setPosition(dialogBox.getFixed());    
    }
}
