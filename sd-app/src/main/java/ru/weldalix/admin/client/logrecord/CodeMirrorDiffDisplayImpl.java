/*
 * Wraps a DiffTextWidget in a UiBinder layout under a titled block. The old XML goes to the
 * widget's left side and the new XML to its right side. The widget arrives by constructor
 * injection before the layout is built, and the injected initWidgets method then sets the title
 * text and the table layout.
 */
package ru.weldalix.admin.client.logrecord;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import javax.inject.Inject;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.core.client.mvp.CompositeDisplayImpl;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Relization of diff view
 */
public class CodeMirrorDiffDisplayImpl extends CompositeDisplayImpl implements CodeMirrorDiffDisplay
{

    interface CodeMirrorDiffDisplayUiBinder extends UiBinder<VerticalPanel, CodeMirrorDiffDisplayImpl>
    {
    }

    private static final CodeMirrorDiffDisplayUiBinder uiBinder = GWT.create(CodeMirrorDiffDisplayUiBinder.class);

    @UiField
    protected BlockTitleImpl textTitle;
    @UiField
    protected FlowPanel textPanel;
    /**
     * Виджет для отображения различий
     */
    @UiField(provided = true)
    protected DiffTextWidget diffTextWidget;

    /**
     * Конструктор по умолчанию
     */
    public CodeMirrorDiffDisplayImpl()
    {
    }

    /**
     * Создает виджет для сравнения версий
     */
    @Inject
    protected CodeMirrorDiffDisplayImpl(final DiffTextWidget diffTextWidget)
    {
        sinkEvents(Event.ONKEYDOWN);
        // This assignment must happen before createAndBindUi. The field is marked provided, so
        // UiBinder uses this instance rather than creating its own, and a null here would reach
        // the layout.
        this.diffTextWidget = diffTextWidget;
        initWidget(uiBinder.createAndBindUi(this));
    }

    /**
     * @see ru.weldalix.admin.client.logrecord.CodeMirrorDiffDisplay#setNewXmlVersion(java.lang.String)
     */
    @Override
    public void setNewXmlVersion(String right)
    {
        diffTextWidget.setRight(right);
    }

    /**
     * @see ru.weldalix.admin.client.logrecord.CodeMirrorDiffDisplay#setOldXmlVersion(java.lang.String)
     */
    @Override
    public void setOldXmlVersion(String left)
    {
        // Old goes left and new goes right. Swapping the two setters would swap the sides of the
        // merge view.
        diffTextWidget.setLeft(left);
    }

    /**
     * Associate widget fields with messages & resources and bring them to order
     * 
     * @param message
     *            strings asset
     * @param resource
     *            resource asset
     */
    @Inject
    protected void initWidgets(AdminMessages message, WidgetResources resource)
    {
        textTitle.setText(message.differenceInSettings());
        // The title block is linked to textPanel as the widget it controls.
        textTitle.setControlledWidget(textPanel);

        // A fixed table layout on the widget's root element makes column widths follow the table's
        // own settings and not the width of the content.
        diffTextWidget.asWidget().getElement().getStyle().setTableLayout(Style.TableLayout.FIXED);

    }

}
