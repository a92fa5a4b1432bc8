package ru.weldalix.metainfoadmin.client.forms;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Сообщения для диалогов классов и типов
 *
 */
@LocalizableResource.DefaultLocale("ru")
public interface DialogMessages extends Messages
{
    /**
     * Класс с таким кодом уже существует
     */
    String classCodeDuplication();

    /**
     * Тип с таким кодом уже существует
     */
    String typeCodeDuplication();

    /**
     * Takes the class name to insert into the naming rule text.
     */
    String namingRule (String className);

    /**
     * Takes the class name to insert into the numeration rule text.
     */
    String numerationRule (String className);

    /**
     * Копирование класса
     */
    String copyClassDialogCaption();
    
    /**
     * Копирование типа
     */
    String copyCaseDialogCaption();
    
    /**
     * Редактирование класса  
     */
    String editClassDialogCaption();
    
    /**
     * Редактирование типа 
     */
    String editCaseDialogCaption();
    
    /**
     * Добавление класса  
     */
    String addClassDialogCaption();

    /**
     * Takes the title of the class the new case belongs to.
     */
    String addCaseDialogCaption(String className);
    
    /**
     * Созданный класс будет являться подклассом выбранного
     */
    String parentMetaclass();

    /**
     * Выбор класса необходим для наследования правил нумерации и генерации кода
     */
    String parentType();
    
    /**
     * Тоже что и дочерний класс|тип|
     */
    String toSameCls();

    /**
     * Помощь
     */
    String help();

    /**
     * Если в исходном классе заданы обратные линки они не будут скопированы в тип
     */
    String attributesBackLinksNotCopy(String classname, String attributes);
    
    /**
     * и т.д.
     */
    String etc();

    /**
     * Издает событие о начале выполнения workflow
     */
    String hasWorkflowPropertyCaption();

    /** Ответственный бизнес-единицы можно указать для типов */
    String hasResponsiblePropertyCaption();
    
}
