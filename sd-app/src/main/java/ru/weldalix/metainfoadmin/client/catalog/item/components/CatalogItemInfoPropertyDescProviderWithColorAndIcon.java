/*
 * Extends the base info-panel property set with a color row and an icon row, appended after title
 * and code. get() takes the base list from super.get() and adds two descriptions built from the
 * injected colorCircle and image controls. Each description has a function that reads the matching
 * attribute from the context's current item, with a fixed fallback when there is no context.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.components;

import com.google.common.base.Function;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Реализация дефолтного набора свойств информационной панели, включающий цвет и иконку
 * 
 */
public class CatalogItemInfoPropertyDescProviderWithColorAndIcon<C extends CatalogItemContext>
        extends
            CatalogItemInfoPropertyDescProvider<C>
{

    /**
     * Добавляемый свойство цвета
     */
    @Inject
    @Named("colorCircle")
    Provider<HasProperties.Property<Color>> color;

    /**
     * Добавляемый свойство иконки
     */
    @Inject
    @Named("image")
    Provider<HasProperties.Property<Collection<DtObject>>> icon;

    @Override
    public ArrayList<AttributePropertyDescription<?, C>> get()
    {
        // super.get() builds a new list on every call, so appending to it here changes only this
        // call's result.
        ArrayList<AttributePropertyDescription<?, C>> result = super.get();
        // цвет
        result.add(new AttributePropertyDescription<>(// название
                cmessages.color(),
                // контрол
                color.get(),
                // код атрибута
                "color",
                // получение значения
                new Function<C, Color>() {

                    @Override
                    public Color apply(C input)
                    {
                        // A null context shows Color.WHITE; otherwise the item's color property is
                        // cast to Color.
                        return input == null ? Color.WHITE : (Color)input.getCatalogItem()
                                .getProperty("color");
                    }
                }));
        result.add(new AttributePropertyDescription<>(// название
                cmessages.icon(),
                // контрол
                icon.get(),
                // код атрибута
                "icon",
                // получение значения
                new Function<C, Collection<DtObject>>() {

                    @Override
                    public Collection<DtObject> apply(C input)
                    {
                        // A null context gets an immutable empty set; otherwise the icon property
                        // is cast unchecked, so only the Collection type is checked and a wrong
                        // element type shows up only when the elements are used.
                        return input == null ? Collections.<DtObject>emptySet()
                                : (Collection<DtObject>)input.getCatalogItem().getProperty("icon");
                    }
                }));
        return result;
    }
}
