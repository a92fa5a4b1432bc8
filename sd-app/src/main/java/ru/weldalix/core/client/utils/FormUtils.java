package ru.weldalix.core.client.utils;

import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.http.client.UrlBuilder;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HasHTML;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.impl.DialogWidget;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dispatch.ExecScriptAction;
import ru.weldalix.core.shared.dispatch.ExecScriptResponse;

/**
 * Вспомогательный класс для построения форм.
 */
@Singleton
public class FormUtils
{
    public static final int DEFAULT_FORM_WIDTH = 462;

    /**
     * Если значением свойства является CheckBox, переносит заголовок свойства в текст CheckBox и скрывает
     * заголовок свойства.
     */
    @SuppressWarnings("deprecation")
    public static void customizeProperty(HasProperties.Property<?> property)
    {
        if (property.getValueWidget() instanceof CheckBox)
        {
            // This assumes the caption widget implements HasHTML, and any other caption type makes
            // the cast throw.
            String title = ((HasHTML)property.getCaptionWidget()).getHTML();
            ((CheckBox)property.getValueWidget()).setText(title);
            property.asWidget().addStyleName(WidgetResources.INSTANCE.form().checkBoxes());
            // The caption is only hidden by a style and is not removed from the property.
            property.getCaptionWidget().asWidget().addStyleName(WidgetResources.INSTANCE.additional().displayNone());
        }
    }

    /**
     * Use Javascript to perform History.replaceState with the provided URL.
     * 
     * @param url the URL
     */
    private static native void replaceURL(String url) /*-{
    history.replaceState({}, '', url);                      
    }-*/;

    /**
     * Use Javascript to perform History.pushState with the provided URL.
     * 
     * @param url the URL
     */
    private static native void updateURLWithoutReloading(String url) /*-{
    history.pushState({}, '', url);
    }-*/;

    private boolean isMsgBoxRequested = false;
    @Inject
    private CommonMessages messages;
    @Inject
    private Dialogs dialogs;

    @Inject
    private DispatchAsync dispatch;

    /**
     * Устанавливает виджету отступы периода времени: для первого виджета - отдельный стиль.
     */
    public void setTimePeriodMargins(Widget widget, boolean _1st)
    {
        // The first-widget style is removed first, so a widget that is no longer first does not
        // keep it.
        widget.removeStyleName(WidgetResources.INSTANCE.form().timePeriodMarginFirst());
        widget.addStyleName(_1st ? WidgetResources.INSTANCE.form().timePeriodMarginFirst()
                : WidgetResources.INSTANCE.form().timePeriodMargin());
    }

    /**
     * Если в URL задан параметр dialog, убирает его из URL и показывает сообщение, полученное с сервера
     */
    public void showDialogBox()
    {
        // If the parameter is blank or missing, nothing is requested and the URL stays as it is.
        String dialogType = Window.Location.getParameter("dialog");
        if (!StringUtilities.isEmptyTrim(dialogType))
        {
            // remove dialog parameter from current not opened URL
            UrlBuilder urlBuilder = Window.Location.createUrlBuilder();
            urlBuilder.removeParameter("dialog");
            // pushState adds a history entry with the cleaned URL, while purgeDialogParamFromURL
            // later uses replaceState, which adds none.
            updateURLWithoutReloading(urlBuilder.buildString());

            //скрипт выполняемый на сервере
            StringBuilder script = new StringBuilder();
            // The server script returns the message for the dialog code, and an empty result means
            // the code is not valid.
            script.append("return ");
            script.append("modules");
            script.append('.');
            script.append("restModule");
            script.append(".getMessage('");
            // экранирование значения из URL внутри строкового литерала скрипта
            script.append(dialogType.replace("\\", "\\\\").replace("'", "\\'"));
            script.append("');");

            // The flag is set before dispatch because createDialogBox acts only while it is set,
            // and it is cleared when the dialog is shown.
            isMsgBoxRequested = true;
            
            dispatch.execute(new ExecScriptAction(null, script.toString(), false, true),
                new BasicCallback<ExecScriptResponse>()
            {
                @Override
                protected void handleSuccess(ExecScriptResponse value)
                {
                    String result = value.getResult();
                    // A blank result skips the dialog and only cleans the URL.
                    createDialogBox(result);
                }
            });
        }
    }
    
    /**
     * Устанавливает виджету предупреждения формы локализованный заголовок.
     */
    public FormDisplay wrapFormContent(FormDisplay formDisplay)
    {
        formDisplay.getAttention().setTitle(messages.attention());
        return formDisplay;
    }

    private void createDialogBox(String message)
    {
        if (!StringUtilities.isEmptyTrim(message) && isMsgBoxRequested)
        {
            isMsgBoxRequested = false;
            // The cast assumes dialogs.info returns a DialogWidget.
            DialogWidget dialog = (DialogWidget)dialogs.info(message);
            dialog.addCloseHandler(new CloseHandler<PopupPanel>() {

                @Override
                public void onClose(CloseEvent<PopupPanel> event)
                {
                    // The parameter is removed from the URL only when the user closes the dialog.
                    purgeDialogParamFromURL();
                }
            });
        }
        else if (isMsgBoxRequested)
        { // Empty message, the dialog parameter is not valid
            purgeDialogParamFromURL();
        }
    }

    private void purgeDialogParamFromURL()
    {
        // This is checked again so replaceState runs only while the URL still has a non-blank
        // dialog parameter.
        String dialogType = Window.Location.getParameter("dialog");
        if (!StringUtilities.isEmptyTrim(dialogType))
        {
            // remove dialog parameter from current opened URL
            UrlBuilder urlBuilder = Window.Location.createUrlBuilder();
            urlBuilder.removeParameter("dialog");
            replaceURL(urlBuilder.buildString());
        }
    }
}
