/*
 * Extends the contacts-select presenter contract for the extended variant, adding operations that
 * bind contact string properties through a FormAttr-to-value function and customize, fill and set
 * contact properties.
 */
package ru.weldalix.dynaform.client.content;

import com.google.common.base.Function;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.dynaform.client.toolbar.edit.FormAttr;

public interface ISelectContactsPartPresenterExtended extends ISelectContactsPartPresenter<ISelectContactsExtended>
{
    void bindContactStringProperties(Function<FormAttr, Object> attributes);

    void cleanContactProperies();

    void customizeProperties(IProperties props);

    void fillContactAttrsAttributes();

    void setContactPropertiesValues();
}
