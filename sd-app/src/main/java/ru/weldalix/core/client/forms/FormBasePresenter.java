package ru.weldalix.core.client.forms;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.ui.HasCaption;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.Attention;

/**
 * Базовый презентер формы.
 * 
 * @param <T>
 *            - тип дисплея, отвечающего за отображение базового контейнера для презентера
 */
public abstract class FormBasePresenter<T extends FormDisplay> extends OkCancelPresenter<T> implements HasCaption,
        ErrorAndAttentionMessageHandler
{
    @Inject
    protected CommonMessages commonMessages;
    Presenter contentPresenter;
    HasCaption captionTarget;

    /**
     * Конструктор для {@link FormBasePresenter}.
     * 
     * @param display
     *            - дисплей, связанный с данным презентером
     * @param eventBus
     *            - шина для событий, для организации обмена между презентерами
     */
    public FormBasePresenter(T display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * An empty message hides the attention area, so passing an empty SafeHtml clears it.
     */
    @Override
    public void addAttentionMessage(SafeHtml message)
    {
        String msg = message.asString();
        AbstractAttentionWidget attention = getDisplay().getAttention();
        attention.setHTML(msg);
        attention.setVisible(!msg.isEmpty());
    }

    @Override
    public void addErrorMessage(SafeHtml message)
    {
        getDisplay().getErrorMessage().setHTML(message.asString());
    }

    /**
     * Возвращает виджет-уведомитель для сообщений пользователю
     * 
     * @return уведомитель для сообщений пользователю
     */
    public Attention getAttention()
    {
        return getDisplay().getAttention();
    }

    /**
     * A caption target, when set, takes precedence over the display caption for both reading and
     * writing.
     */
    @Override
    public String getCaption()
    {
        return captionTarget != null ? captionTarget.getCaption() : getDisplay().getCaptionText();
    }

    /**
     * Обновляет данные, показываемые на дисплее панели
     * 
     */
    @Override
    public void refreshDisplay()
    {
        if (contentPresenter != null)
        {
            contentPresenter.refreshDisplay();
        }
    }

    /**
     * Заменяет содержимое диалогового окна.
     * 
     * @param content
     *            - новый контент диалогового окна.
     * @return предыдущий контент диалогового окна.
     */
    public Presenter replaceContent(Presenter content)
    {
        // Only the reference is swapped; the old presenter is returned unbound, and the caller
        // must unbind it.
        Presenter old = contentPresenter;
        contentPresenter = content;
        getDisplay().setContent(content.getDisplay());
        return old;
    }

    @Override
    public void setCaption(String caption)
    {
        if (captionTarget != null)
        {
            captionTarget.setCaption(caption);
        }
        else
        {
            super.setCaption(caption);
        }
    }

    /**
     * Устанавливает контрол, который будет использоваться для задания заголовка окна.
     * 
     * @param captionTarget
     *            синхронизируемый контрол.
     */
    public void setCaptionTarget(HasCaption captionTarget)
    {
        this.captionTarget = captionTarget;
    }

    /**
     * Показывает диалоговое окно
     */
    public void show()
    {
        // Every show switches fixed positioning off before display, whatever was set earlier.
        getDisplay().setFixed(false);
        getDisplay().display();
    }

    /**
     * Unbinds the current content too, and drops the caption target so a later bind falls back to
     * the display caption.
     */
    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        if (contentPresenter != null)
        {
            contentPresenter.unbind();
        }
        captionTarget = null;
    }
}
