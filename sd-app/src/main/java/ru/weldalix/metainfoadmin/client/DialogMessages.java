/*
 * Declares localized dialog and UI-setup strings as a GWT Messages interface, so GWT generates the
 * implementation and each method returns the text for the current locale, with Russian as the
 * default locale.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface DialogMessages extends Messages
{

    String clientInfo();

    String additionalContacts();

    String editForm();
    
    String newForm();
    
    String delTabCaption();
    
    String deleteTabMessage();
    
    String tabGenitive();
    
    /**
     * The title argument is substituted into the message pattern, as with the other methods that
     * take parameters.
     */
    String removed(String title);
    
    String delLastTabError();
    
    /**
     * Description annotations carry context for translators and do not change the returned text.
     */
    @LocalizableResource.Description("Заголовок диалога")
    String addTabDialogCaption();
    
    @LocalizableResource.Description("Положение добавляемого контента")
    String toLeft();
    
    @LocalizableResource.Description("Положение добавляемого контента")
    String toRight();
    
    @LocalizableResource.Description("Положение добавляемого контента")
    String toFull();
    
    @LocalizableResource.Description("Название поля")
    String contentType();
    
    @LocalizableResource.Description("Название поля")
    String relObjectClass();
    
    @LocalizableResource.Description("Название поля")
    String position();
    
    @LocalizableResource.Description("Заголовок диалога")
    String addingContent();

    String contentProfiles();

    @LocalizableResource.Description("Кнопка копирования настроики пользовательского интерфейса из родительского метакласса для возможности редактирования")
    String editUI();

    @LocalizableResource.Description("Кнопка наследования настроек пользовательского интерфейса из родительского метакласса")
    String resetUI();

    String resetToSystemBtn();

    String emplAttributeGroup();

    String teamAttributeGroup();

    String ouAttributeGroup();

    @LocalizableResource.Description("Часть сообщения при невозможности удалить группу")
    String place(String lgStr);
    
}
