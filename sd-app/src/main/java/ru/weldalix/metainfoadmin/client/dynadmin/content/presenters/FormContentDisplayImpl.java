/*
 * Builds the form's admin view from a UiBinder template and fills its named panels with CSS
 * classes and localized button texts. The constructor injects the style bundles, binds the
 * template, then styles the panels and sets the button texts, in that order. Through its getters a
 * presenter reaches the toolbar, the body panel and the content and tool containers, and it swaps
 * the form's content via setContent. destroy detaches the whole view from its parent.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplayImpl;
import ru.weldalix.core.client.widgets.AbstractPropertyDialogBox;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Дисплей формы
 */
public class FormContentDisplayImpl extends Composite implements FormContentDisplay
{
    /**
     * UiBinder
     *
     */
    interface FormContentDisplayImplUiBinder extends UiBinder<FlowPanel, FormContentDisplayImpl>
    {
    }

    /**
     * Created once through GWT deferred binding and shared by every instance; each createAndBindUi
     * call still builds a fresh widget tree.
     */
    private static FormContentDisplayImplUiBinder uiBinder =
            GWT.create(FormContentDisplayImplUiBinder.class);

    /**
     * The outermost panel of the template; setStyles replaces its style name rather than adding to
     * it.
     */
    @UiField FlowPanel outer;
    @UiField FlowPanel inlineForm;
    @UiField FlowPanel inner;

    // панель инструментов для дизайнера
    @UiField ButtonToolBarDisplayImpl toolBar;
    // заголовок формы
    @UiField HTML caption;
    /**
     * Exposed through getBodyPanel and given the field-width class in setStyles.
     */
    @UiField VerticalPanel body;
    // содержимое формы
    @UiField FlowPanel container;
    /**
     * Holds the apply and cancel buttons and carries the inline form actions class.
     */
    @UiField FlowPanel buttons;
    // контейнер для расширения окна
    @UiField FlowPanel toolContainer;
    // кнопка сохранения изменения
    @UiField ButtonToolDisplayImpl applyButton;
    // кнопка отмены
    @UiField ButtonToolDisplayImpl cancelButton;

    /**
     * Kept so the dialog style bundle stays injected; only its style() is used here.
     */
    AbstractPropertyDialogBox.Resources resources;
    /**
     * Supplies the localized save and cancel texts read in setValues.
     */
    CommonMessages messages;

    @Inject
    public FormContentDisplayImpl(CommonMessages messages, AbstractPropertyDialogBox.Resources resources)
    {
        // Style bundles are injected before the template is built so their CSS class names are
        // already in the document when setStyles applies them.
        WidgetResources.INSTANCE.all().ensureInjected();
        WidgetResources.INSTANCE.form().ensureInjected();
        this.messages = messages;
        this.resources = resources;
        this.resources.style().ensureInjected();

        // Must come before setStyles and setValues, because createAndBindUi is what fills every
        // @UiField; before this line they are all null.
        initWidget(uiBinder.createAndBindUi(this));
        setStyles();
        setValues();
        // Gives the caption the stable debug id "formTitle" so it can be found in the page.
        DebugIdBuilder.ensureDebugId(caption, "formTitle");
    }

    @Override
    public void addToolContent(IsWidget display)
    {
        // Widgets accumulate; nothing here removes earlier tool content.
        toolContainer.add(display);
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public VerticalPanel getBodyPanel()
    {
        return body;
    }

    @Override
    public String getCaption()
    {
        // Returns the caption's plain text, so markup in the HTML widget is not returned.
        return caption.getText();
    }

    @Override
    public HasWidgets.ForIsWidget getContentContainer()
    {
        return container;
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    @Override
    public HasWidgets.ForIsWidget getToolContainer()
    {
        return toolContainer;
    }

    @Override
    public boolean isCaseVisible()
    {
        // The result reflects only the tool container's visibility flag.
        return toolContainer.isVisible();
    }

    @Override
    public void setCaption(String caption)
    {
        this.caption.setText(caption);
    }

    @Override
    public void setContent(IsWidget content)
    {
        // Clearing first keeps exactly one content widget: calling setContent twice leaves only
        // the second widget.
        container.clear();
        container.add(content);

    }

    @Override
    public void setEditable(boolean editable)
    {

    }

    @Override
    public void setToolBarVisible(boolean visible)
    {
        // The null check guards the call even though the field is normally filled by the template.
        if (toolBar != null)
        {
            toolBar.asWidget().setVisible(visible);
        }
    }

    @Override
    public void startProcessing()
    {

    }

    @Override
    public void stopProcessing()
    {
    }

    private void setStyles()
    {
        // The form class goes on the root widget itself, the toolbar class on the designer
        // toolbar.
        addStyleName(WidgetResources.INSTANCE.form().formContentAdmin());
        toolBar.addStyleName(WidgetResources.INSTANCE.form().formContentAdminToolBar());

        outer.setStyleName(WidgetResources.INSTANCE.all().uiDisplayContent());
        inner.addStyleName(WidgetResources.INSTANCE.form().formContentAdminInner());
        inlineForm.addStyleName(WidgetResources.INSTANCE.form().bInlineForm());
        body.addStyleName(WidgetResources.INSTANCE.form().bInlineFormFieldWidth());

        caption.addStyleName(WidgetResources.INSTANCE.all().gwtLabel());
        caption.addStyleName(WidgetResources.INSTANCE.all().gh1());

        buttons.addStyleName(WidgetResources.INSTANCE.form().bInlineFormActions());

        // Both buttons get the same button class so they render alike.
        applyButton.addStyleName(WidgetResources.INSTANCE.buttons().gButtonBothSide());
        cancelButton.addStyleName(WidgetResources.INSTANCE.buttons().gButtonBothSide());
    }

    private void setValues()
    {
        // Texts come from the injected messages, so the labels follow the user's locale.
        applyButton.setText(messages.save());
        cancelButton.setText(messages.cancel());
    }
}
