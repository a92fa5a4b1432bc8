/*
 * Rejects a catalog code that already appears in a set of known codes loaded from the metainfo
 * service. refreshExistingCodes requests the codes asynchronously and stores them on success.
 * validate and validateAsync then check the field value against that cached set without any server
 * call. Until the first successful load the set is null and every value passes.
 */
package ru.weldalix.metainfoadmin.client.validation;

import java.util.Set;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.HasValidationCallback;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;

/**
 * валидация, что код справочника не совпадает с уже существующими
 * 
 */
public class CatalogCodeDuplicationValidator implements Validator<String>
{
    /**
     * Null until the first getCatalogCodes call succeeds; each later successful response replaces
     * the whole set.
     */
    private Set<String> existingCodes;
    private final CatalogMessages messages;
    private final AdminMetainfoServiceAsync metainfoService;
    
    public CatalogCodeDuplicationValidator(CatalogMessages messages, AdminMetainfoServiceAsync metainfoService)
    {
        this.messages = messages;
        this.metainfoService = metainfoService;
    }
    
    @Override
    public boolean validate(HasValueOrThrow<String> object, HasValidationCallback callback)
    {
        // With no codes loaded, the value passes. For example, value "abc" against codes {"abc",
        // "def"} adds the duplication message and returns false.
        if (existingCodes != null && existingCodes.contains(object.getValue()))
        {
            callback.addValidationMessage(messages.catalogCodeDuplication());
            return false;
        }
        return true;
    }

    @Override
    public void validateAsync(HasValueOrThrow<String> object, HasValidationCallback callback)
    {
        // Uses whatever set is cached at call time and does not wait for a pending refresh.
        validate(object, callback);
    }
    
    /**
     * Выполнить получение кодов, на которые проверяет валидатор
     */
    void refreshExistingCodes()
    {
        // The field is assigned only in handleSuccess, so a failed request leaves the previous set
        // in place.
        metainfoService.getCatalogCodes(new BasicCallback<Set<String>>()
        {
            @Override
            protected void handleSuccess(Set<String> value)
            {
                existingCodes = value;
            }
        });
    }
}
