package ru.weldalix.core.client.widgets.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.NauCheckBox;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.attr.FormatterService;

/**
 * Виджет для редактирования boolean свойств в формах которые отображаются на основе имеющихся свойств.
 *
 */
public class BooleanCheckBoxProperty extends PropertyBase<Boolean, NauCheckBox>
{
    @Inject
    FormatterService formatter;

    /**
     * Конструктор с пустым полем caption.
     */
    public BooleanCheckBoxProperty()
    {
        // An empty caption leaves the checkbox with no label text.
        this("");
    }

    /**
     * задает caption для checkbox
     */
    public BooleanCheckBoxProperty(String caption)
    {
        super(caption, new NauCheckBox());
        // The caption is shown as the checkbox label; the separate caption widget stays hidden by
        // the style added below.
        getValueWidget().setText(caption);
        super.asWidget().addStyleName(WidgetResources.INSTANCE.form().checkBoxes());
        getCaptionWidget().asWidget().addStyleName(WidgetResources.INSTANCE.additional().displayNone());
    }

    /**
     *
     * default установка caption с переносом текста для checkbox вне property
     */
    @Override
    public void setCaption(String html)
    {
        super.setCaption(html);
        // This keeps the checkbox label in step with the caption.
        getValueWidget().setText(html);
    }

    /**
     * показываем caption, если checkbox недоступен
     */
    @Override
    public void setDisable()
    {
        // When the checkbox is disabled, the hidden caption is shown again before the base class
        // disables it.
        getCaptionWidget().asWidget().removeStyleName(WidgetResources.INSTANCE.additional().displayNone());
        super.setDisable();
    }

    @Override
    protected String getPropertyValue()
    {
        // The value is shown as text through the "yesNo" formatter.
        return formatter.format(null, "yesNo", getValue());
    }
}
