/*
 * CheckBox that shows the shared form "focused" style class while it has focus. It adds the class
 * on focus and removes it on blur, after injecting the form stylesheet. getValueOrThrow simply
 * returns the checked state.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.ui.CheckBox;

import java.text.ParseException;

public class NauCheckBox extends CheckBox implements  HasValueOrThrow<Boolean>  {
  public NauCheckBox() {
    // Injected before the handlers are registered, so the focused class name is available as soon
    // as focus arrives.
    WidgetResources.INSTANCE.form().ensureInjected();
    addBlurHandler(new BlurHandler() {
      @Override
      public void onBlur(BlurEvent event) {
        asWidget()
            .removeStyleName(WidgetResources.INSTANCE.form().focused());
      }
    });
    addFocusHandler(new FocusHandler() {
      @Override
      public void onFocus(FocusEvent event) {
        asWidget().addStyleName(WidgetResources.INSTANCE.form().focused());
      }
    });
  }

  @Override
  public Boolean getValueOrThrow() throws ParseException {
    return getValue();
  }
}
