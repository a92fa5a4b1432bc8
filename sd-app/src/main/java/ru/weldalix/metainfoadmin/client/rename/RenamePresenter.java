/*
 * Drives a one-field dialog for entering a new name and reports the entered text as a
 * StringRenamedEvent. The caller calls init with a caption, the starting text, a target bus and an
 * opaque context. On apply, the current text, that context and the presenter itself are fired on
 * the target bus, so listeners can tell which object was renamed and which dialog sent it. The
 * type parameter only marks whether the name is required and carries no value.
 */
package ru.weldalix.metainfoadmin.client.rename;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.shared.phantomtypes.mandatory.Mandatory;

/**
 * Общий презентер для переименования
 *
 *
 * @param <T>
 *            класс-помечатель фантомного типа
 */
public class RenamePresenter<T extends Mandatory> extends OkCancelPresenter<PropertyDialogDisplay>
{
    @Inject
    @Named("textBox")
    protected HasProperties.Property<String> textProperty;
    @Inject
    CommonMessages messages;

    private Object context;
    private EventBus targetEventBus;

    /**
     *
     * @param display
     *            экран для отображения
     * @param eventBus
     *            шина событий
     */
    @Inject
    public RenamePresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * @param caption
     *            заголовок отображения
     * @param text
     *            значение по умолчанию
     * @param targetEventBus
     *            целевая шина событий
     * @param context
     *            контекст
     */
    public void init(String caption, String text, EventBus targetEventBus, Object context)
    {
        display.setCaptionText(caption);
        textProperty.setValue(text);
        // onApply fires on the bus stored here, so init has to run before the dialog is applied.
        this.targetEventBus = targetEventBus;
        this.context = context;
    }

    @Override
    public void onApply()
    {
        String text = textProperty.getValue();
        targetEventBus.fireEvent(new StringRenamedEvent(text, this.context, this));
    }

    @Override
    public void refreshDisplay()
    {
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        textProperty.setCaption(messages.title());
        getDisplay().add(textProperty);
        textProperty.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
    }
}
