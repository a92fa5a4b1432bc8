/*
 * Supplies the validator for file-upload attributes. It always returns a non-empty-collection
 * validator from the provider, and sets the "file must be selected" message on it only when the
 * attribute is single-valued. isSingle decides this from the attribute's "multi" property.
 */
package ru.weldalix.core.client.attr.presentation.validators;

import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.ValidationMessages;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Фабрика валидаторов для загрузки файлов
 */
@Singleton
public class ValidatorFactoryFileUpload
    implements ValidatorFactory<Collection<DtObject>, AttributePrsGinModule.FileUpload>
{
    @Inject
    private ValidationMessages validationMessages;
    
    @Inject
    private Provider<NotEmptyCollectionValidator<Collection<DtObject>>> validatorProvider;
    
    @Override
    public Validator<Collection<DtObject>> getValidator(AttributeType type)
    {
        // The message is set on this instance only. For multi-valued attributes the validator
        // keeps whatever message it has by default.
        NotEmptyCollectionValidator<Collection<DtObject>> validator = validatorProvider.get();
        
        if (isSingle(type))
        {
            validator.setMessage(validationMessages.fileMustBeSelected());
        }
        
        return validator;
    }
    
    /**
     * Флаг показывает является ли данное атрибут единичным для файлов
     * 
     * @param type тип атрибута
     * @return true - единичный, false - нет
     */
    private boolean isSingle(AttributeType type)
    {
        // The property value is read as an Object and compared through its text, so both a Boolean
        // and the strings "true" or "false" work.
        Object multi = type.getProperty("multi", true);
        
        // Boolean.valueOf is true only for "true" in any letter case. Any other text, such as
        // "yes", therefore counts as single-valued.
        return !Boolean.valueOf(multi.toString());
    }
}
