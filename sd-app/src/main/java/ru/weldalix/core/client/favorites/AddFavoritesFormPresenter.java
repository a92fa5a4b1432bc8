/*
 * Shows a dialog with one required text field for naming the current page, then saves the browser
 * location hash under that name as a favorite. init must be called before binding, because onBind
 * copies the stored caption into the field as its starting value. onApply validates the field and
 * sends a save action with the hash, the typed title and the operator flag. On success it unbinds
 * the presenter and fires an event carrying the response value.
 */
package ru.weldalix.core.client.favorites;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.Window;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.events.AddFavoritesEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.favorites.SaveFavoritesAction;
import ru.weldalix.core.shared.favorites.SaveFavoritesResponse;
import ru.weldalix.core.shared.utils.ObjectUtils;

public class AddFavoritesFormPresenter extends OkCancelPresenter<PropertyDialogDisplay>
{
    @Inject
    Processor validation;
    
    @Inject
    private NotEmptyValidator notEmptyValidator;
    
    @Inject
    CommonMessages messages;
    
    @Inject
    DispatchAsync service;
    
    @Named("textBox")
    @Inject
    HasProperties.Property<String> title;

    /**
     * Set by init: the caption is read in onBind, and the operator flag is read in onApply.
     */
    private String caption;
    private boolean operator;
    
    @Inject
    public AddFavoritesFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }
    
    /**
     * Инициализация добавления в избранное
     * @param caption подпись в поле ввода названия страницы
     * @param operator true, если ссылка служебная
     */
    public void init(String caption, boolean operator)
    {
        this.caption = caption;
        this.operator = operator;
    }

    @Override
    public void onApply()
    {
        // The rules are registered in onBind, so if any of them fails, no request is sent.
        if(!validation.validate())
        {
            return;
        }
        
        String href = Window.Location.getHash();
        
        // An empty hash is stored as "#", so the saved link is never an empty string.
        href = ObjectUtils.isEmpty(href) ? "#" : href;
        
        service.execute(new SaveFavoritesAction(href, title.getValue(), operator), new SafeBasicCallback<SaveFavoritesResponse>(getDisplay()){

            @Override
            protected void handleSuccess(SaveFavoritesResponse value)
            {
                // Unbinding happens only in the success handler, so a failed save leaves the form
                // bound.
                unbind();
                eventBus.fireEvent(new AddFavoritesEvent(value.get()));    
            }});
    }
    
    @Override
    protected void onBind()
    {
        getDisplay().setCaptionText(messages.addingPageToFavorites());

        title.setCaption(messages.title());
        title.setValidationMarker(true);
        title.setValue(caption);

        getDisplay().add(title);
        // Registers the non-empty check that onApply runs, so a blank title blocks saving.
        validation.validate(title, notEmptyValidator);
        DebugIdBuilder.ensureDebugId(title, "title");
        // The field is added and its rule registered before the base bind runs, and the dialog is
        // displayed only after that.
        super.onBind();
        
        getDisplay().display();
    }
}
