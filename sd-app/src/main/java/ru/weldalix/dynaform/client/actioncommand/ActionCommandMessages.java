package ru.weldalix.dynaform.client.actioncommand;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Интернационализация для сообщений в команда действий.
 *
 */
@LocalizableResource.DefaultLocale("ru")
public interface ActionCommandMessages extends Messages
{
    String attributesWasNotFilled(String attributes, String objectTitle);
    String editCommentFormCaption();
    String addCommentFormCaption();
    String addFileFormCaption();
    String createdObjects(@PluralCount @Optional int count);
    String objectsWasCreated(@PluralCount @Optional int count);
    String emptyPossibleList();
    String permissionError();
    String agreementIsTheOnlyAgreementOfTeam(String agreement, String team);
    /**
     * Класс назначения
     */
    String destinationClass(String objectClass);
    String destination();
    String serviceIsTheOnlyServiceOfServiceCall(String service, String serviceCall);

    /**
     * Эта услуга - единственная услуга договора
     */
    String serviceIsTheOnlyServiceOfAgreement(String service, String agreement);

    String passwordChange();
    String passwordDuplicate();
    
    /**
     * Ответственный не изменен
     */
    String responsibleIsNotChanged(String object);
    
    /**
     * Для  объектов
     */
    String forObjects(@PluralCount @Optional int count);
    
    /**
     * Комментарий не добавлен
     */
    String commentIsNotAdded(String object);
    
    /**
     * Редактирование ответственного
     */
    String editResponsibleFormCaption();
    
    /**
     * Создание копии
     */
    String copyingObject();
    
    /**
     * Количество создаваемых копий
     */
    String numberOfCopies();
    
    /**
     * 1-я копия
     */
    String oneCopy();
    
    /**
     * Обобщённое сообщение об ошибке
     * {0} уточняющее сообщение
     */
    String error(String errorMessage);
    
    /**
     * Ответственные
     */    
    String responsibles();
    
    /**
     * Этот договор - единственный договор сотрудника
     */
    String agreementIsTheOnlyAgreementOfEmployee(String employee);

    /**
     * Этот договор - единственный договор в ОУ
     */
    String agreementIsTheOnlyAgreementOfOU(String employee);

    /**
     * Этот договор - единственный договор услуги
     */
    String agreementIsTheOnlyAgreementOfService(String employee);
    
    /**
     * Подтверждение удаления объекта.
     *
     * @param object  удаляемый объект
     * @return текст подтверждения удаления
     */
    @Description( "Запрос пользователю" )
    String confirmRemoveObj( String object );
    
    @LocalizableResource.Description( "Кнопка" )
    String restore();
}
