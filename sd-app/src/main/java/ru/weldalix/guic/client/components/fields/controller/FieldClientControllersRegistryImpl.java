/*
 * Maps presentation codes to singleton field controllers, filled once in the constructor. Several
 * text-like codes share one text controller. A lookup for an unknown code returns the base
 * controller, which only attaches the field's declared validators, so getFieldController never
 * returns null.
 */
package ru.weldalix.guic.client.components.fields.controller;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.guic.client.components.fields.controller.impl.FieldClientControllerBase;
import ru.weldalix.guic.client.components.fields.controller.impl.IntegerFieldController;
import ru.weldalix.guic.client.components.fields.controller.impl.RadioGroupFieldController;
import ru.weldalix.guic.client.components.fields.controller.impl.SingleSelectFieldController;
import ru.weldalix.guic.client.components.fields.controller.impl.TextFieldController;

@Singleton
public class FieldClientControllersRegistryImpl
    implements FieldClientControllersRegistry
{

    private Map<String, FieldClientController> registry = Maps.newHashMap();

    /**
     * This is the fallback controller. It is field-injected after construction, so it is still
     * unset while the constructor runs.
     */
    @Inject
    private FieldClientControllerBase dummy;

    @Inject
    public FieldClientControllersRegistryImpl(RadioGroupFieldController radioGroup,
            SingleSelectFieldController singleSelect, TextFieldController text, IntegerFieldController integer)
    {

        registry.put("radioGroup", radioGroup);
        registry.put("singleSelect", singleSelect);

        // "Текстовая область"
        registry.put("textArea", text);

        // "Редактор скриптов"
        registry.put("scriptInput", text);

        // "Текстовое поле"
        registry.put("textBox", text);

        // "Текстовое поле с возможностью ввода только целых чисел
        registry.put("integer", integer);
    }

    @Override
    public FieldClientController getFieldController(String prsCode)
    {
        FieldClientController processor = registry.get(prsCode);

        // An unregistered code, or null (HashMap accepts a null key), yields the base controller
        // instead of null.
        return processor != null ? processor : dummy;
    }
}
