/*
 * Shows a property dialog for editing a content's caption, its show-caption flag and its profiles,
 * and saves the change to the server. On bind the three properties are created from the current
 * content, added to the dialog in that order, and the dialog is shown. Saving snapshots the three
 * values into a fresh instance, writes the widget values into the content in place, and sends the
 * root content. A failed save copies the snapshot back; a successful one fires a refresh for the
 * content and unbinds the presenter.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.forms;

import com.google.gwt.event.shared.EventBus;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.ShowCaptionOwner;
import ru.weldalix.metainfoadmin.client.dynadmin.ContentUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.content.EditContentPresenter;

/**
 * Класс для создание окон редактирования заголовка, видимости заголовка и профилей у контента
 */
public class EditCaptionContentPresenter<T extends FlowContent & ShowCaptionOwner> extends EditContentPresenter<T>
{
    /**
     * Конструктор класса
     * 
     * @param display
     *            Display
     */
    @Inject
    public EditCaptionContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void saveContent()
    {
        // The snapshot must be taken before updateCurrentContent overwrites the content, otherwise
        // a failure could not undo the edit.
        final T oldContent = copyContent();
        updateCurrentContent();
        metainfoModificationService.saveUI(context.getMetainfo().getFqn(), context.getRootContent(),
                context.getCode(), new BasicCallback<Void>(getDisplay())
                {
                    @Override
                    protected void handleFailure(Throwable t)
                    {
                        // Rollback runs first, so the content holds its old values again before
                        // the base failure handling runs.
                        restoreContent(oldContent);
                        super.handleFailure(t);
                    }

                    @Override
                    protected void handleSuccess(Void value)
                    {
                        context.getEventBus().fireEvent(new RefreshContentEvent(content));

                        unbind();
                    }
                    
                });
    }

    /**
     * Копия заголовка, профилей и признака отображения заголовка текущего содержимого
     */
    protected T copyContent()
    {
        // Only caption, profiles and the show-caption flag are copied into the fresh instance;
        // other fields stay as the provider creates them.
        final T result = contentProvider.get();
        
        result.getProfiles().addAll(content.getProfiles());
        result.getCaption().addAll(content.getCaption());
        result.setShowCaption(content.isShowCaption());
        return result;
    }

    /**
     * Заполнение диалога
     */
    protected void fillDisplay()
    {
        getDisplay().setCaptionText(messages.editContentDialogCaption());

        getDisplay().add(caption);
        getDisplay().add(showCaption);
        getDisplay().add(profiles);
    }

    /**
     * Инициализация свойств
     */
    protected void initProperties()
    {
        createCaptionProperty();
        createShowCaptionProperty();
        createProfilesProperty();
    }

    @Override
    protected void onBind()
    {
        // Properties must exist before fillDisplay adds them; profiles in particular stays null
        // until createProfilesProperty assigns it.
        initProperties();

        fillDisplay();

        super.onBind();

        getDisplay().display();
    }

    protected void restoreContent(T oldContent)
    {
        // Each list is cleared before refilling, so the restored values replace the edited ones
        // rather than being appended to them.
        content.getCaption().clear();
        content.getCaption().addAll(oldContent.getCaption());
        content.getProfiles().clear();
        content.getProfiles().addAll(oldContent.getProfiles());
        content.setShowCaption(oldContent.isShowCaption());
    }

    protected void updateCurrentContent()
    {
        content.getProfiles().clear();
        content.getProfiles().addAll(profiles.getValue());
        // The caption is a collection read through getLocalizedValue for display, so the single
        // widget string is written back through setCaption rather than assigned.
        metainfoUtils.setCaption(content.getCaption(), caption.getValue());
        content.setShowCaption(showCaption.getValue());
    }

    /**
     * Создание свойства заголовка
     */
    private void createCaptionProperty()
    {
        caption.setCaption(messages.title());
        caption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        caption.setValidationMarker(true);
        // The caption must not be empty; the validation marker flags an invalid value in the
        // dialog.
        validation.validate(caption, captionValidator);
        caption.setValue(metainfoUtils.getLocalizedValue(content.getCaption()));
        DebugIdBuilder.ensureDebugId(caption, "caption");
    }

    /**
     * Создание свойства Профили
     */
    private void createProfilesProperty()
    {
        profiles = contentUtils.createProfilesProperty(context.getMetainfo().getFqn(), content);
        DebugIdBuilder.ensureDebugId(profiles, "profiles");
    }

    /**
     * Создание свойства отображения заголовка
     */
    private void createShowCaptionProperty()
    {
        showCaption.setCaption(messages.showCaption());
        showCaption.setValue(content.isShowCaption());
        DebugIdBuilder.ensureDebugId(showCaption, "showCaption");
    }

    @Inject
    protected CommonMessages messages;

    @Inject
    @Named("textBox")
    protected HasProperties.Property<String> caption;

    @Inject
    private MetainfoUtils metainfoUtils;

    @Inject
    private NotEmptyValidator captionValidator;

    @Inject
    @Named("checkBox")
    protected HasProperties.Property<Boolean> showCaption;

    /**
     * Not injected: it is built per content in createProfilesProperty, since the profile choices
     * depend on the metainfo fqn and the content.
     */
    HasProperties.Property<Collection<String>> profiles;

    @Inject
    private ContentUtils contentUtils;
    
    @Inject
    private Provider<T> contentProvider;
    
    @Inject
    private MetainfoModificationServiceAsync metainfoModificationService;
}
