/*
 * Assisted-injection factory contract for add forms; AddFormGinModule builds one implementation
 * per form type, each creating a form for a class, its allowed cases, a date and a draft object.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add;

import java.util.Collection;
import java.util.Date;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Обобщённая фабрика для форм добавления
 */
public interface AddFormFactory<F extends AddForm>
{
    F create(Form constraintForm, ActionToolContext context, MetaClass metaClass,
            Collection<MetaClassLite> casesCollection, Date date, DtObject draft);
}
