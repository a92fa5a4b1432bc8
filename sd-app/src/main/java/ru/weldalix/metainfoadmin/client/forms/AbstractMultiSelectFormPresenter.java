/*
 * Base presenter for an OK/Cancel property dialog with a title text field and a multi-select list.
 * Subclasses supply the caption, the title setup, the select's contents and the action taken on
 * apply. onBind sets the caption, lets the subclass bind the title, adds the captioned select,
 * fills it, then shows the dialog and assigns debug ids. onApply runs the shared validation
 * processor and calls onApplyAfterValidation only when it passes.
 */
package ru.weldalix.metainfoadmin.client.forms;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.MultiSelectProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfoadmin.client.group.DialogsMessages;

/**
 * Класс используется как базовый для аналогичных форм, имеющих в себе title и множественный выпадающий список
 */
public abstract class AbstractMultiSelectFormPresenter extends OkCancelPresenter<PropertyDialogDisplay>
{
    /**
     * Consulted by onApply; a false result from validate() stops the apply step.
     */
    protected Processor validation;
    protected TextBoxProperty title;
    protected MultiSelectProperty select;
    protected DialogsMessages messages;
    protected MetainfoUtils metainfoUtils;
    
    /**
     * Конструктор
     * @param display диалог ввода
     * @param eventBus шина событий
     */
    @Inject
    public AbstractMultiSelectFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }
    
    @Override
    public void onApply()
    {
        // On failed validation the dialog stays open and nothing is applied.
        if(!validation.validate())
        {
            return;
        }
        
        onApplyAfterValidation();
    }
    
    @Override
    public void onReveal()
    {
        getDisplay().display();
    }
    
    @Override
    public void refreshDisplay()
    {
    }
    
    /**
     * Internal hook for implementors. Called after the validation has passed.
     */
    protected abstract void onApplyAfterValidation();
    
    /**
     * Настраивает поле title
     */
    protected abstract void bindTitle();
    
    /**
     * Возвращает заголовок формы
     */
    protected abstract String getFormCaption();
    
    /**
     * Возвращает заголовок для select
     */
    protected String getSelectCaption()
    {
        // This is the default caption; subclasses may override it.
        return messages.groupAttributes();
    }
    
    /**
     * Заполняем select
     */
    protected abstract void fillSelect();
    
    @Override
    protected void onBind()
    {
        super.onBind();
        
        getDisplay().setCaptionText(getFormCaption());
        
        // bindTitle runs before the select is added, so any fields it adds to the display come
        // before the select.
        bindTitle();
        
        select.setCaption(getSelectCaption());
        getDisplay().add(select);
        // The select is filled only after it has been added to the display.
        fillSelect();
        
        getDisplay().display();
        
        // Debug ids are assigned after bindTitle, so they use the injected title and select
        // widgets.
        DebugIdBuilder.ensureDebugId(title, "title");
        DebugIdBuilder.ensureDebugId(select, "select");
    }
    
    /**
     * Method injection runs after the constructor, so these fields are still null inside the
     * constructor.
     */
    @Inject
    public void setInjectedFields(Processor validation,
            DialogsMessages messages,
            MetainfoUtils metainfoUtils,
            TextBoxProperty title,
            MultiSelectProperty select)
    {
        this.validation = validation;
        this.messages = messages;
        this.title = title;
        this.metainfoUtils = metainfoUtils;
        this.select = select;
    }
}
