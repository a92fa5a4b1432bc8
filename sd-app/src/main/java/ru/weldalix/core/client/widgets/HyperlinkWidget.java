/*
 * Edits a Hyperlink through two text boxes, one for the link text and one for the URL, each
 * showing a placeholder message while empty. Focus and blur handlers on each box swap that
 * placeholder out and back in and toggle a highlight style. A change in either box fires a
 * ValueChangeEvent with the value read from both boxes. getValueOrThrow treats a box holding its
 * placeholder or blank text as empty, and once setValue has run it reuses the URL as the text when
 * only the URL is filled. Validation events fired on the widget mark both boxes together.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.text.ParseException;

import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.forms.HasTabOrder;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.validation.ValidationEvent;
import ru.weldalix.core.client.validation.ValidationEventHandler;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

/**
 * Виджет, позволяющий редактировать гиперссылку.<br/>
 * Форма:
 * {@code [ TextBox ]  [ TextBox ]}
 *
 */
public class HyperlinkWidget extends Composite implements HasValueOrThrow<Hyperlink>, HasEnabled, HasTabOrder
{
    /**
     * Обработчик изменения текста при потере фокуса поля
     */
    private static class HyperlinkBlurHandler extends HyperlinkTextHandler implements BlurHandler
    {
        public HyperlinkBlurHandler(TextBox widget, String defaultText)
        {
            super(widget, defaultText);
        }

        /**
         * Runs when a box loses focus: drops the highlight and, if the box is exactly empty, puts
         * the placeholder back; whitespace-only text is left as it is.
         */
        @Override
        public void onBlur(BlurEvent event)
        {
            widget.removeStyleName(WidgetResources.INSTANCE.form().formTextFieldBlue());
            if (ObjectUtils.equals(widget.getValue(), ""))
            {
                widget.setValue(defaultText);
            }
        }
    }

    /**
     * Обработчик изменения поля, генерирующий {@link ValueChangeEvent}
     */
    private class HyperlinkChangeHandler implements ChangeHandler
    {
        /**
         * Shared by both boxes; the event carries the combined value of both, read through
         * getValue at the moment of the change.
         */
        @Override
        public void onChange(ChangeEvent event)
        {
            ValueChangeEvent.fire(HyperlinkWidget.this, getValue());
        }
    }

    /**
     * Обработчик изменения текста при получении фокуса поля
     */
    private static class HyperlinkFocusHandler extends HyperlinkTextHandler implements FocusHandler
    {
        public HyperlinkFocusHandler(TextBox widget, String defaultText)
        {
            super(widget, defaultText);
        }

        /**
         * Clears the box only when its text equals the placeholder exactly, so typed text
         * survives; text typed to match the placeholder's wording is cleared too, and
         * isFieldFilled likewise treats it as empty.
         */
        @Override
        public void onFocus(FocusEvent event)
        {
            widget.addStyleName(WidgetResources.INSTANCE.form().formTextFieldBlue());
            if (ObjectUtils.equals(widget.getValue(), defaultText))
            {
                widget.setValue("");
            }
        }
    }

    /**
     * Базовый обработчик, хранящий поле ввода и его текст по умолчанию.
     */
    private static class HyperlinkTextHandler
    {
        /**
         * One instance serves one box; its focus and blur handlers are built with the same box and
         * placeholder in initSubWidget.
         */
        protected final TextBox widget;
        protected final String defaultText;

        public HyperlinkTextHandler(TextBox widget, String defaultText)
        {
            this.widget = widget;
            this.defaultText = defaultText;
        }
    }

    // Для работы с интерфейсом
    interface HyperlinkWidgetUiBinder extends UiBinder<HorizontalPanel, HyperlinkWidget>
    {
    }

    /**
     * Сообщения, используемые для отображения
     */
    static HyperlinkMessages messages;
    // Биндинг интерфейса виджета
    private static HyperlinkWidgetUiBinder uiBinder = GWT.create(HyperlinkWidgetUiBinder.class);
    @UiField
    HorizontalPanel panel;

    /**
     * Holds the link text; created by the UiBinder template, so it stays null until
     * createAndBindUi runs.
     */
    @UiField
    TextBox textBox;
    @UiField
    TextBox urlBox;

    /** Базовый индекс табуляции, виджеты в нём увеличивают свой индекс на единицу */
    private int baseTabIndex = 1;

    /**
     * Необходима ли валидация виджета
     */
    private boolean isValidationNecessary = false;

    /**
     * Конструктор
     */
    public HyperlinkWidget()
    {
        // Order matters: messages supply the placeholders that initSubWidget uses, and
        // createAndBindUi must fill the @UiField boxes before they get handlers.
        initMessages();
        initWidget(uiBinder.createAndBindUi(this));
        initSubWidget(textBox, messages.text(), "hyperlinkText");
        initSubWidget(urlBox, messages.url(), "hyperlinkURL");
        // Listens for ValidationEvents fired on this composite and marks both boxes together,
        // since the pair is validated as one value.
        addHandler(new ValidationEventHandler() {

            @Override
            public void onValidation(ValidationEvent event)
            {
                if (event.isValid())
                {
                    textBox.removeStyleName(WidgetResources.INSTANCE.form().formTextFieldError());
                    urlBox.removeStyleName(WidgetResources.INSTANCE.form().formTextFieldError());
                }
                else
                {
                    textBox.addStyleName(WidgetResources.INSTANCE.form().formTextFieldError());
                    urlBox.addStyleName(WidgetResources.INSTANCE.form().formTextFieldError());
                }

            }
        }, ValidationEvent.getType());
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Hyperlink> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    @Override
    public int getBaseTabIndex()
    {
        return baseTabIndex;
    }

    @Override
    public Focusable getFirstFocusElement()
    {
        // A disabled widget offers no focus target; isEnabled is true only while both boxes are
        // enabled.
        return isEnabled() ? textBox : null;
    }

    @Override
    public int getNextBaseTabIndex()
    {
        // Two boxes take two tab positions, so with base 1 the next widget starts at 3.
        return baseTabIndex + 2;
    }

    @Override
    public Hyperlink getValue()
    {
        return ParseExceptionsUtils.getValueSafe(this);
    }

    @Override
    public Hyperlink getValueOrThrow() throws ParseException
    {
        String text = textBox.getValue();
        String url = urlBox.getValue();

        // The result is null only when both reads are null; otherwise a Hyperlink is always built,
        // possibly with null parts.
        if (text == null && url == null)
        {
            return null;
        }

        // A box counts as unfilled when it shows its placeholder or is blank, and its part then
        // becomes null.
        if (!isFieldFilled(text, messages.text()))
            text = null;
        if (!isFieldFilled(url, messages.url()))
            url = null;

        // The flag is false until setValue runs, and this class only ever sets it to true, so the
        // URL-as-text fallback applies only after a value has been set. Then an unfilled text with
        // a filled URL yields a Hyperlink whose text and URL are the same string.
        if (!isFieldFilled(text, messages.text()) && isFieldFilled(url, messages.url()) && getValidationStatus())
        {
            text = url;
        }
        return new Hyperlink(text, url);
    }

    @Override
    public boolean isEnabled()
    {
        return textBox.isEnabled() && urlBox.isEnabled();
    }

    @Override
    public void resetTabOrder()
    {
        TabOrderHelper.resetTabIndex(textBox);
        TabOrderHelper.resetTabIndex(urlBox);
    }

    @Override
    public void setBaseTabIndex(int baseTabIndex)
    {
        this.baseTabIndex = baseTabIndex;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        textBox.setEnabled(enabled);
        urlBox.setEnabled(enabled);
    }

    @Override
    public void setValue(Hyperlink value)
    {
        setValue(value, false);
    }

    @Override
    public void setValue(Hyperlink value, boolean fireEvents)
    {
        setValidationStatus(true);
        // Text and URL of a non-null value are trimmed; a null part stays null.
        String text = (value == null || value.getText() == null) ? null : value.getText().trim();
        String url = (value == null || value.getURL() == null) ? null : value.getURL().trim();
        // Blank parts show the placeholder: a text of "  " trims to "" and the box displays
        // messages.text().
        setSubWidgetValue(textBox, text, messages.text());
        setSubWidgetValue(urlBox, url, messages.url());
    }

    @Override
    public void updateTabOrder()
    {
        // The text box takes baseTabIndex, and the URL box takes the index TabOrderHelper returns
        // for the position after it.
        int nextIndex = TabOrderHelper.setTabIndex(textBox, baseTabIndex);
        TabOrderHelper.setTabIndex(urlBox, nextIndex);
    }

    /**
     * Метод для получения статуса валидации
     */
    private boolean getValidationStatus()
    {
        return isValidationNecessary;
    }

    /**
     * Инициализация сообщений, используемых для отображения
     */
    private void initMessages()
    {
        // messages is static, so GWT.create runs once and later instances reuse the same messages.
        if (messages == null)
            messages = GWT.create(HyperlinkMessages.class);

    }

    /**
     * Инициализация дочерних виджетов
     *
     * @param widget поле ввода
     * @param defaultText текст поля по умолчанию, при получении фокуса текст исчезает
     */
    private void initSubWidget(TextBox widget, String defaultText, String debugID)
    {
        // Each box gets its own focus and blur handlers bound to its own placeholder, while the
        // change handler reports the whole widget's value.
        widget.addFocusHandler(new HyperlinkFocusHandler(widget, defaultText));
        widget.addBlurHandler(new HyperlinkBlurHandler(widget, defaultText));
        widget.addChangeHandler(new HyperlinkChangeHandler());
        // Starts with the placeholder showing, the same state the blur handler restores.
        widget.setText(defaultText);
        widget.ensureDebugId(debugID);
    }

    /**
     * Метод для проверки поля на заполненность
     *
     * @param text Проверяемый текст
     * @param checkMessage Сравниваемый текст
     */
    private boolean isFieldFilled(String text, String checkMessage)
    {
        // Example: with the URL placeholder as checkMessage, a URL box still showing that
        // placeholder gives false, as does one whose text StringUtilities.isEmptyTrim reports as
        // empty.
        return !ObjectUtils.equals(text, checkMessage) && !StringUtilities.isEmptyTrim(text);
    }

    /**
     * Метод для задания начального значения поля
     *
     * @param widget Поле для задания значения
     * @param text Новое значение
     * @param defaultText Значение по умолчанию
     */
    private void setSubWidgetValue(TextBox widget, String text, String defaultText)
    {
        // Null and empty both fall back to the placeholder, so getValueOrThrow later reads that
        // part as unfilled.
        if (null == text || 0 == text.length())
        {
            widget.setValue(defaultText);
        }
        else
        {
            widget.setValue(text);
        }
    }

    /**
     * Метод для записи значения статуса валидации
     *
     * @param value Значение для записи
     */
    private void setValidationStatus(boolean value)
    {
        isValidationNecessary = value;
    }
}
