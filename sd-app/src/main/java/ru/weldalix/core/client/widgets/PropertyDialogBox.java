/*
 * Dialog box laying out properties in a one-column NauGrid, each property taking two consecutive
 * rows: the caption at row 2i and the value widget at row 2i+1, where i is the property's
 * registration index. init builds a scroll area holding the error and attention widgets above the
 * grid, with the apply and cancel buttons below; insertRow, unregister and clearProperties keep
 * the grid rows in step with the registration list kept by the superclass, and display centers the
 * box in a deferred command.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import javax.annotation.Nullable;

import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasProperties.PropertyRegistration;

/**
 * Диалоговое окно со свойствами в одну колонку: каждое свойство занимает две строки (подпись и
 * значение)
 */
public class PropertyDialogBox extends AbstractPropertyDialogBox
{
    /**
     * Static style bundle shared by all instances, used for the label cells, field width and
     * lightbox classes.
     */
    static FormCss formStyle = WidgetResources.INSTANCE.form();

    /**
     * Контейнер свойств
     */
    protected NauGrid grid = new NauGrid(0, 1);
    /**
     * Флаг, передаваемый в setPosition при отображении окна. По умолчанию установлен.
     */
    private boolean fixed = true;

    public PropertyDialogBox()
    {
        init();
    }

    public PropertyDialogBox(DialogBox.Caption captionWidget)
    {
        super(captionWidget);
        init();
    }

    @Override
    public void clearProperties()
    {
        super.clearProperties();
        // Resizing to zero rows drops every caption and value row, matching the cleared
        // registration list; the single column stays for later inserts.
        grid.resize(0, 1);
    }

    @Override
    public void display()
    {
        // центрирование выполняется отложенно, когда размеры формы уже известны
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
        {
            @Override
            public void execute()
            {
                // setPosition runs after center and reads the fixed flag only when the deferred
                // command executes, so a setFixed call made after display but before that still
                // takes effect.
                center();
                setPosition(fixed);
            }
        });
    }

    @Override
    public int getPropertiesCount()
    {
        return getPropertiesSize();
    }

    @Override
    public void insertRow(PropertyRegistration<?> registration, boolean createNewRow, @Nullable String debugCode)
    {
        // The row index is the registration's position doubled: the third registration (index 2)
        // uses rows 4 and 5.
        int index = indexOf(registration) * 2;
        if (createNewRow)
        {
            // Inserting twice at the same index pushes existing rows down by two, leaving empty
            // rows index and index+1 for the caption and the value; the label style goes on the
            // caption cell.
            grid.insertRow(index);
            grid.insertRow(index);
            grid.getCellFormatter().addStyleName(index, 0, formStyle.formLabel());
        }
        Property<?> property = registration.getProperty();
        // A registration without a property keeps its two rows with emptied cells, so the doubled
        // indexes of later registrations still line up.
        if (property != null)
        {
            property.getValueWidget().asWidget().addStyleName(formStyle.formfieldWidth());
            grid.setWidget(index, 0, property.getCaptionWidget().asWidget());
            grid.setWidget(index + 1, 0, property.getValueWidget().asWidget());
        }
        else
        {
            grid.clearCell(index, 0);
            grid.clearCell(index + 1, 0);
        }
    }

    @Override
    public void setApplyButtonText(String text)
    {
        applyBtn.setText(text);
    }

    @Override
    public void setFixed(boolean fixed)
    {
        this.fixed = fixed;
    }

    @Override
    public void unregister(PropertyRegistration<?> registration)
    {
        int index = indexOf(registration);
        // indexOf gives -1 for a registration not in the list, and then neither the list nor the
        // grid is touched.
        if (-1 != index)
        {
            removeProperty(index);
            // удаляются строка подписи и строка значения, сдвинувшаяся на её место
            grid.removeRow(index * 2);
            grid.removeRow(index * 2);
        }
    }

    private void init()
    {
        attentionWidget = new AttentionWidget(true);
        attentionWidget.setTitle(messages.attention());
        errorWidget = new ErrorMessageWidget();

        scroll = new ScrollPanel();
        scroll.addStyleName(formStyle.bLightboxFormScrolling());
        scroll.addStyleName(formStyle.bLightboxFormWidth());

        applyBtn = createButton(messages.save());
        cancelBtn = createButton(messages.cancel());

        Panel btnPanel = new FlowPanel();
        btnPanel.addStyleName(formStyle.bLightboxFormActions());
        btnPanel.add(applyBtn);
        btnPanel.add(cancelBtn);

        grid.addStyleName(formStyle.bLightboxFormFields());

        Panel attentionAndGridPanel = new FlowPanel();
        attentionAndGridPanel.add(errorWidget);
        attentionAndGridPanel.add(attentionWidget);
        attentionAndGridPanel.add(grid);
        scroll.add(attentionAndGridPanel);

        Panel panel = new VerticalPanel();
        panel.add(scroll);
        panel.add(btnPanel);

        add(panel);
        // setStyleName replaces all earlier style names, so it has to precede addStyleName; in the
        // reverse order bLightboxForm would be lost.
        setStyleName(RESOURCES.style().dialogBox());
        setGlassStyleName(formStyle.bLightboxFormDarkening());
        addStyleName(formStyle.bLightboxForm());
        ensureDebugId();
    }
}
