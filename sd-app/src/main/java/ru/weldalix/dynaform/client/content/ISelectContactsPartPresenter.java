/*
 * Contract for a contacts-select presenter of one marker variant: init from a form context and
 * nullable selected object, create the select, set its value, unbind its properties.
 */
package ru.weldalix.dynaform.client.content;

import javax.annotation.Nullable;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.actioncommand.FormContext;

public interface ISelectContactsPartPresenter<T extends ISelectContacts> extends Presenter
{
    void createContactsSelect();

    void init(FormContext context, @Nullable DtObject selectedObject);

    void setContactsValue(DtObject object);

    void unbindProperties();
}
