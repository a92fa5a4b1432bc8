/*
 * Builds an example Hyperlink. The one-argument create takes only the text of the attribute's
 * Hyperlink default value. Without a default value it defers to the base create, which may route
 * the example text back into the two-argument create here. That method wraps the text, or a
 * placeholder address, in a link whose target does nothing.
 */
package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для создания примера значения гиперссылки из строки.
 *
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryHyperlink<P extends AttributePrsGinModule.Prs> extends ExampleValueFactoryImpl<Hyperlink, P>
{
    /**
     * Если у атрибута задано значение по умолчанию, пример строится по его тексту.
     *
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute)
     */
    @Override
    public Hyperlink create(@Nullable Attribute attribute)
    {
        // The check must run before the attribute is dereferenced, even though the parameter is
        // marked @Nullable.
        CommonUtils.assertAttrNotNull(attribute);
        // The cast assumes the default value is a Hyperlink; any other type throws
        // ClassCastException.
        Hyperlink defaultValue = (Hyperlink)attribute.getDefaultValue();
        // When a default value is present, only its text is kept, and the target is replaced by
        // "javascript:;". This branch also runs for the fast-selection-tree case, which the base
        // create handles separately.
        if (defaultValue != null)
            return this.create(attribute, defaultValue.getText());
        
        // Reached only without a default value.
        return super.create(attribute);
    }

    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public Hyperlink create(Attribute attribute, String rawDefValue)
    {
        // A placeholder address is used when isEmptyTrim reports the text empty; otherwise the
        // text itself is shown.
        return new Hyperlink(StringUtilities.isEmptyTrim(rawDefValue) ? "http://www.com" : rawDefValue, "javascript:;");
    }
}
