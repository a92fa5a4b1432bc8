/*
 * Rich text editor widget: a vertical panel stacks a RichTextToolbar above a NauRichTextArea, and
 * the widget exposes the area's HTML as its String value. Values going in pass through HTML
 * whitespace removal and sanitize before they reach the area. Values coming out are read as source
 * text or as rendered HTML, depending on the area's mode, and their href attributes are then
 * URL-decoded by HrefDecoder. A blur on the area and a click or key press on the toolbar each fire
 * a ValueChangeEvent with the current value, while validation events toggle an error style on the
 * area.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptException;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.logical.shared.InitializeEvent;
import com.google.gwt.event.logical.shared.InitializeHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.URL;
import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.validation.ValidationEvent;
import ru.weldalix.core.client.validation.ValidationEventHandler;
import ru.weldalix.core.client.widgets.richtext.NauRichTextArea;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

/**
 * Виджет для редактирования RichText
 *
 */
public class RichTextWidget extends Composite implements HasValueOrThrow<String>, HasEnabled, Focusable
{
    /**
     * Rewrites every double-quoted href value in an HTML string to its URL-decoded form. It edits
     * a copy of the text in place while scanning it with a global regexp.
     */
    static class HrefDecoder
    {
        /**
         * Precondition: re must carry the global flag and capture the attribute value as group 1,
         * because each exec resumes from re's lastIndex. A global exec that finds nothing resets
         * lastIndex to 0, so the shared regexp starts from the beginning on the next call once
         * this loop ends.
         */
        public String decodeHrefs(String html, RegExp re)
        {
            StringBuilder sb = new StringBuilder(html);
            MatchResult m = null;

            // Each pass rescans the rebuilt string from lastIndex, since earlier replacements may
            // have changed its length.
            while ((m = re.exec(sb.toString())) != null)
            {
                String toReplace = m.getGroup(1);
                // An empty value such as href="" is left as is. The match itself is not empty, so
                // lastIndex has already moved past it and the loop cannot stall.
                if (toReplace.isEmpty()) continue;

                String replacement = toReplace;

                try
                {
                    // Decoded quotes are re-encoded as %22 so they cannot close the attribute
                    // early; if decoding throws, the original text is kept.
                    replacement = decode(toReplace).replace("\"", "%22");
                }
                catch (JavaScriptException e)
                {
                    LOG.log(Level.FINE, e.getMessage(), e);
                }

                // Position of the value in the whole string. Example: in <a href="a%20b"> the
                // match starts at 3 and the value sits 6 characters into href="a%20b", so idx is
                // 9. The value a%20b is replaced by a b, and lastIndex becomes 9 + 3 = 12, just
                // past the new text.
                int idx = m.getIndex() + m.getGroup(0).indexOf(toReplace);
                sb.replace(idx, idx + toReplace.length(), replacement);
                // Without this, lastIndex would still point at the end of the match in the longer
                // original text and could skip past the next href.
                re.setLastIndex(idx + replacement.length());
            }

            return sb.toString();
        }

        /**
         * Goes through GWT's URL.decode. A malformed escape such as a lone % raises a
         * JavaScriptException, which decodeHrefs catches.
         */
        String decode(String decoded)
        {
            return URL.decode(decoded);
        }
    }

    private static final Logger LOG = Logger.getLogger(RichTextWidget.class.getName());
    /**
     * Matches href, optional spaces around =, and a double-quoted value captured as group 1;
     * single-quoted or unquoted values are not matched.
     */
    public static final String REG_EXP = "href\\s*=\\s*\"([^\"]*)\"";
    /**
     * The g flag lets exec walk successive matches through lastIndex, and the i flag lets HREF
     * match too. This one instance is shared by every decodeHrefs call on this widget.
     */
    final RegExp hrefRegExp = RegExp.compile(REG_EXP, "gim");
    protected NauRichTextArea area;
    protected RichTextToolbar toolbar;
    WidgetStyleUpdater styleUpdater;

    /**
     * Создаем RTF редактор
     */
    public RichTextWidget()
    {
        this("100%", "17em");
    }

    /**
     * Создаем RTF редактор заданного размера
     *
     * @param width
     * @param height
     */
    public RichTextWidget(String width, String height)
    {
        // Injects the CSS so the class names added below take effect.
        WidgetResources.INSTANCE.all().ensureInjected();
        // buildPanel creates area and toolbar, so it must run before setEnabled and the styling
        // calls that follow, which would otherwise hit null fields.
        initWidget(buildPanel(width, height));
        setEnabled(true);
        area.addStyleName(WidgetResources.INSTANCE.form().formTextAreaField());
        // Created here because onAttach and onDetach use it to widen and narrow the enclosing
        // form.
        this.styleUpdater =
                GWT.create(WidgetStyleUpdaterImpl.class);
        styleUpdater.setFocusAndBlurHandlers("simple", area);
        // Validation results only toggle the error style on the area; the value is untouched.
        addHandler(new ValidationEventHandler()
        {

            @Override
            public void onValidation(ValidationEvent event)
            {
                if (event.isValid())
                {
                    area.removeStyleName(WidgetResources.INSTANCE.form().formTextFieldError());
                }
                else
                {
                    area.addStyleName(WidgetResources.INSTANCE.form().formTextFieldError());

                }
            }
        }, ValidationEvent.getType());
    }

    /**
     * Добавляет обработчик изменения значения.
     *
     * @param handler
     *        - обработчик
     * @return регистрация обработчика
     */
    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    /**
     * Декодирует ссылки в тексте
     *
     * @param html
     *        - исходный текст
     * @return текст с декодированными ссылками
     */
    public String decodeHrefs(String html)
    {
        // A new decoder is made per call, but the compiled regexp is the shared hrefRegExp field.
        return new HrefDecoder().decodeHrefs(html, hrefRegExp);
    }

    /**
     * Включает инструменты панели
     *
     * @param enabled
     */
    public void enableTools(boolean enabled)
    {
        toolbar.setEnabled(enabled);
    }

    /**
     * Возвращает индекс табуляции RTF
     *
     * @return табуляция
     */
    @Override
    public int getTabIndex()
    {
        return area.getTabIndex();
    }

    /**
     * Получает значение с учётом валидации
     *
     * @return значение
     */
    @Override
    public String getValue()
    {
        // The blur, toolbar click and key press handlers call this on every event, so each of
        // those events logs the full value.
        String value = ParseExceptionsUtils.getValueSafe(this);
        LOG.info("value = " + value);
        return value;
    }

    /**
     * Возвращает текущее значение
     *
     * @return значение или пустая строка если нет значения
     */
    @Override
    public String getValueOrThrow() throws ParseException
    {
        // An empty editor yields an empty string instead of whatever markup the area would return.
        if (area.isEmpty())
        {
            return "";
        }

        String value;
        // In source mode the text is raw HTML typed by the user, so it gets the same whitespace
        // removal and sanitize as setValue, plus link normalization. In visual mode the area's
        // HTML is taken as is.
        if (area.isHtmlSourceMode())
        {
            value = area.getText();
            LOG.info("area.getText() = " + value);
            value = StringUtilities.removeHtmlWhitespaceCharacters(value);
            value = sanitize(value);
            value = area.normalizeLinks(value);
        }
        else
        {
            value = area.getHTML();
        }

        // Both branches end with hrefs decoded, e.g. href="a%20b" comes back as href="a b".
        return decodeHrefs(value);
    }

    /**
     * Сделать после Drag&Drop
     */
    public void handleDrop()
    {
        area.setFocus(true);
        // Fires unconditionally, even if the drop left the value unchanged.
        ValueChangeEvent.fire(this, getValue());
    }

    /**
     * Сообщает включено ли редактирование
     *
     * @return включено или нет
     */
    @Override
    public boolean isEnabled()
    {
        return area.isEnabled();
    }

    /**
     * Установка стандартного сокращения
     *
     * @param key
     *        - сокращение
     */
    @Override
    public void setAccessKey(char key)
    {
        area.setAccessKey(key);
    }

    /**
     * Устанавливает возможность редактирования RTF
     *
     * @param enabled
     *        - включено или нет редактирование
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        area.setEnabled(enabled);
        toolbar.setEnabled(enabled);
        // A disabled editor is drawn at half opacity.
        if (area.getElement().getStyle() != null)
            area.getElement().getStyle().setOpacity(enabled ? 1 : .5);
    }

    /**
     * Устанавливает выбор
     *
     * @param focused
     *        - выбор
     */
    @Override
    public void setFocus(boolean focused)
    {
        area.setFocus(focused);
    }

    /**
     * Устанавливает индекс табуляции для RTF
     *
     * @param index
     *        - индекс табуляции
     */
    @Override
    public void setTabIndex(int index)
    {
        area.setTabIndex(index);
    }

    /**
     * Устанавливает значение
     *
     * @param value
     *        - новое значение
     */
    @Override
    public void setValue(String value)
    {
        // A null value becomes an empty editor. The text is then stripped of HTML whitespace
        // characters and sanitized before the area sees it.
        String html = null == value ? "" : value;
        html = StringUtilities.removeHtmlWhitespaceCharacters(html);
        area.setHTML(sanitize(html));
    }

    /**
     * Устанавливает значение
     *
     * @param value
     *        - новое значение
     */
    @Override
    public void setValue(String value, boolean fireEvents)
    {
        // The old value is read before the change. The event compares it with the argument as
        // passed, not with the sanitized value the area will later report, so a value that differs
        // only through sanitizing can still fire.
        String oldValue = getValue();
        setValue(value);
        if (fireEvents)
            ValueChangeEvent.fireIfNotEqual(this, oldValue, value);
    }

    protected Panel buildPanel(String width, String height)
    {
        Panel panel = new VerticalPanel();
        panel.addStyleName(WidgetResources.INSTANCE.form().formRichTextField());
        area = (NauRichTextArea)GWT.create(NauRichTextArea.class);
        //Нельзя изменять состояние редактора, пока он не инициализирован
        area.addInitializeHandler(new InitializeHandler()
        {
            @Override
            public void onInitialize(InitializeEvent event)
            {
                // A disabled state set before initialization, such as by the constructor's
                // setEnabled, is applied again here once the editor is ready.
                if (!area.isEnabled())
                {
                    area.setFocus(true);//Для удаления фокуса нужен интерфейс при инициализации.
                    area.setEnabled(false);
                }
            }
        });
        area.setSize(width, height);

        // The toolbar gets a reference to this widget and the same width as the area.
        toolbar = new RichTextToolbar(this);
        toolbar.setWidth(width);
        // The area's blur and the toolbar's clicks and key presses each report a change; key
        // presses inside the area itself are not hooked here.
        addBlurHandler(area);
        addClickHandler(toolbar);
        addKeyPressHandler(toolbar);

        panel.add(toolbar);
        panel.add(area);

        return panel;
    }

    @Override
    protected void onAttach()
    {
        super.onAttach();
        // Paired with decreaseFormWidth in onDetach, so the width change is undone when the widget
        // leaves the page.
        styleUpdater.increaseFormWidth(this);
    }

    @Override
    protected void onDetach()
    {
        super.onDetach();
        styleUpdater.decreaseFormWidth(this);
    }

    protected String sanitize(String html)
    {
        LOG.info("html = " + html);
        // Turns conditional markup into plain comments. Example: <![if !supportLists]>x<![endif]>
        // becomes <!-- [if !supportLists]>x<![endif]-->, which hides x, while <!--[if gte mso 9]>
        // only gains a space after <!--. A null input is returned as null.
        return html != null ? 
                html.replace("<!--[", "<!-- [").replace("<![if", "<!-- [if").replace("<![endif]>", "<![endif]-->")
                : html;
    }

    private void addBlurHandler(Widget widget)
    {
        widget.addDomHandler(new BlurHandler()
        {
            @Override
            public void onBlur(BlurEvent event)
            {
                // Fires on every blur without comparing against the previous value.
                ValueChangeEvent.fire(RichTextWidget.this, getValue());
            }
        }, BlurEvent.getType());
    }

    private void addClickHandler(Widget widget)
    {
        widget.addDomHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // The same unconditional firing happens for any click inside the toolbar.
                ValueChangeEvent.fire(RichTextWidget.this, getValue());
            }
        }, ClickEvent.getType());
    }

    private void addKeyPressHandler(Widget widget)
    {
        widget.addDomHandler(new KeyPressHandler()
        {
            @Override
            public void onKeyPress(KeyPressEvent event)
            {
                ValueChangeEvent.fire(RichTextWidget.this, getValue());
            }
        }, KeyPressEvent.getType());
    }
}
