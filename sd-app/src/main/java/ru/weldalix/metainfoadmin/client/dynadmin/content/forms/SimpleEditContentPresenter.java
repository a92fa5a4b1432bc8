/*
 * Base editor dialog for a content's caption, optional show-caption flag and profiles, where the
 * server returns the saved content. On bind, properties are set from the content, validators are
 * attached, widgets are added to the dialog with a hook before profiles for subclasses, and the
 * dialog is shown unfixed. Saving writes widget values into the content and requests a save of the
 * root. SaveUICallback then swaps the returned content into the parent layout, or restores the old
 * caption on failure. The show-caption widget is filled, shown and written only when the content
 * implements ShowCaptionOwner.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.forms;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.StringLengthValidator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.ShowCaptionOwner;
import ru.weldalix.metainfoadmin.client.DialogMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.ContentUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.content.EditContentPresenter;

/**
 * Базовый класс редактирования контента с заголовком, отображением заголовка, профилями
 * 
 */
public class SimpleEditContentPresenter<C extends Content> extends EditContentPresenter<C>
{
    protected class SaveUICallback extends SafeBasicCallback<Content>
    {

        /**
         * oldValue is the localized caption text captured before the widgets' values were written
         * into the content.
         */
        public SaveUICallback(String oldValue)
        {
            super(getDisplay());
            this.oldValue = oldValue;
        }

        @Override
        protected void handleFailure(Throwable t)
        {
            super.handleFailure(t);
            // Only the caption is rolled back here, after the base failure handling has run.
            metainfoUtils.setCaption(content.getCaption(), oldValue);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void handleSuccess(Content value)
        {
            Layout parent = (Layout)content.getParent();
            // The returned object replaces the edited one at the same index, so order in the
            // layout is kept: content at index 2 is removed and the saved one is inserted at 2.
            // The content must be in the parent's list; indexOf returning -1 would make add throw.
            int pos = parent.getContent().indexOf(content);
            parent.getContent().remove(content);
            parent.getContent().add(pos, (FlowContent)value);
            // The new object gets the parent link explicitly, and the refresh is fired for the
            // whole parent because one of its children was replaced.
            value.setParent(parent);
            context.getEventBus().fireEvent(new RefreshContentEvent(parent));
            unbind();
        }

        final String oldValue;
    }

    /**
     * Конструктор класса
     * @param display - контейнер, в котором отображается контент
     * @param eventBus
     */
    @Inject
    public SimpleEditContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Поля при обновлении не перезаполняются
     */
    @Override
    public void refreshDisplay()
    {
    }
    
    /**
     * Приводим содержимое контрола к содержимому сохраняемого содержимого и отправляем запрос на сервер по сохранению шаблона
     */
    @Override
    public void saveContent()
    {
        // The callback is created first so it captures the caption before updateContent overwrites
        // it.
        AsyncCallback<Content> callback = getSaveUICallback();
        updateContent();
        metainfoModificationService.saveUIAndGetSavedContent(context.getMetainfo().getFqn(), context.getRootContent(), content,
                 context.getCode(), callback);
    }

    @SuppressWarnings("unchecked")
    protected void bindCaption()
    {
        caption.setCaption(cmessages.title());
        caption.setValue(metainfoUtils.getLocalizedValue(content.getCaption()));
        //выводим пометку о недопустимом значении заголовка
        caption.setValidationMarker(true);
        caption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
    }

    protected void bindProfiles()
    {
        profiles = contentUtils.createProfilesProperty(context.getMetainfo().getFqn(), content);
        DebugIdBuilder.ensureDebugId(profiles, "profiles");
    }

    protected void bindProperties()
    {
        ensureDebugId();
        bindCaption();
        // Checked at runtime because C is any Content; the show-caption widget is only filled for
        // owners.
        if(content instanceof ShowCaptionOwner)
            bindShowCaption();
        bindProfiles();
    }

    protected void bindShowCaption()
    {
        showCaption.setCaption(cmessages.showCaption());
        showCaption.setValue(((ShowCaptionOwner)content).isShowCaption());
    }

    protected void bindValidators()
    {
        // Both validators apply to the caption only; showCaption and profiles are not validated.
        validation.validate(caption, notEmptyValidators);
        validation.validate(caption, stringLengthValidator);
    }

    /**
     * Заполняем содержимое диалога
     */
    protected void fillDisplay()  
    {
        display.setCaptionText(cmessages.editContentDialogCaption());
        display.add(caption);
        if(content instanceof ShowCaptionOwner)
            display.add(showCaption);
        // Subclasses insert their extra widgets here, so they appear after caption and
        // show-caption and before profiles.
        fillDisplayBeforeProfiles();
        display.add(profiles);
        
    }

    /**
     * Вставить дополнительные виджеты в отображение перед профилем, переопределяется в дочерних классах для тонкой настройки
     */
    protected void fillDisplayBeforeProfiles()
    {
        
    }

    protected AsyncCallback<Content> getSaveUICallback()
    {
        return new SaveUICallback(metainfoUtils.getLocalizedValue(content.getCaption()));
    }

    @Override
    protected void onBind()
    {
        bindProperties();
        bindValidators();
                
        fillDisplay();

        super.onBind();

        getDisplay().setFixed(false);
        getDisplay().display();
    }

    @SuppressWarnings("unchecked")
    protected void updateContent()
    {
        metainfoUtils.setCaption(content.getCaption(), caption.getValue());
        if(content instanceof ShowCaptionOwner)
            ((ShowCaptionOwner)content).setShowCaption(showCaption.getValue());
        // Unlike the caption, profiles are replaced by the widget's collection as a whole.
        content.setProfiles(profiles.getValue());
    }

    /**
     * Задаем debug-id на создаваемые Property
     */
    private void ensureDebugId()
    {
        // заголовок
        DebugIdBuilder.ensureDebugId(caption, "title");
        // The debug id is set even when showCaption is not added to the dialog.
        DebugIdBuilder.ensureDebugId(showCaption, "showCaption");
    }

    protected @Inject @Named("textBox")
    HasProperties.Property<String> caption;
    
	protected @Inject
	DialogMessages messages;

	protected @Inject
	CommonMessages cmessages;

	@Inject
	MetainfoModificationServiceAsync metainfoModificationService;

	protected @Inject
	MetainfoUtils metainfoUtils;

	private @Inject
	NotEmptyValidator notEmptyValidators;

	private @Inject
	StringLengthValidator stringLengthValidator;

	protected @Inject @Named("checkBox")
	HasProperties.Property<Boolean> showCaption;

	@Inject
	ContentUtils contentUtils;

	/**
	 * Not injected; created per content in bindProfiles because the choices depend on the metainfo
	 * fqn and the content.
	 */
	protected HasProperties.Property<Collection<String>> profiles;
}
