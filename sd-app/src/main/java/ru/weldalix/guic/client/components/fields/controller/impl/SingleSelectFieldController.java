/*
 * Controller for single select fields. After the base validators it replaces the select list's
 * items with the DtObject collection that the field's element expression resolves to in the
 * environment. The property must be a SingleSelectProperty, or the cast below fails.
 */
package ru.weldalix.guic.client.components.fields.controller.impl;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.client.components.fields.controller.FieldClientController;
import ru.weldalix.guic.shared.components.Field;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

@Singleton
public class SingleSelectFieldController
    extends FieldClientControllerBase
    implements FieldClientController
{

    @Override
    public void refresh(Field field, Property<?> property, IUIEnvironment env)
    {

        // Отработает базоваый класс, в котором размещаются общие тэги обработчиков
        super.refresh(field, property, env);

        @SuppressWarnings("unchecked")
        SingleSelectProperty<DtObject> selectProperty = (SingleSelectProperty)property;
        SingleSelectList<DtObject, HasSearch> selectList = selectProperty.getValueWidget();
        // Clearing before adding keeps refresh repeatable without duplicate entries. When the
        // environment has no element list, the select is left empty.
        selectList.clear();
        Collection<DtObject> items = (Collection)env.getProperty(field.getElements(), Collections.<DtObject>emptyList());
        selectList.addItems(items);
    }
}
