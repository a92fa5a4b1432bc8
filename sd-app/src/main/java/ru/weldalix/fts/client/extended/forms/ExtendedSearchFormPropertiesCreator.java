/*
 * Builds the extended search form's text fields from SearchContext and writes their values back to
 * it. init stores the chosen class FQN, bindProperties selects it in the context and creates one
 * text box per search setting with a caption label before each class group, and addProperties
 * places the properties in the dialog from the start index. Edits drive the function given to
 * setChangeFunction; update copies each field's text into the context, then removes all fields, so
 * the form must be bound again.
 */
package ru.weldalix.fts.client.extended.forms;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.googlecode.functionalcollections.Injector;

import java.util.Map;
import java.util.Map.Entry;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfo.shared.ui.SearchParamElement;

/**
 * Класс для динамического построения диалоговых окон в форме расширенного поиска.
 * Заполнение полей ввода производится в соответсвии с параметрами объекта {@link SearchContext}
 */
public class ExtendedSearchFormPropertiesCreator extends FormPropertiesCreator implements ExtendedSearchPropertiesCreator
{
    /**
     * Инжектор
     */
    @Inject
    CoreGinjector injector;
    /**
     * Shared store whose current-class entries supply the fields and receive their values back in
     * update.
     */
    @Inject
    SearchContext context;
    @Inject
    WidgetResources resources;
    /**
     * Links each text box to the class and setting it edits, so update knows where to write its
     * value; caption labels are never put here.
     */
    Map<Property<?>, Pair<ClassFqn, SearchSetting>> registred = Maps.newHashMap();
    /**
     * Dialog position of the first property; later ones follow at index+1, index+2 and so on.
     */
    private int index = 0;
    /**
     * FQN string stored by init and pushed into the context on each bindProperties call.
     */
    private String current;
    /**
     * Обработчик случая, когда в поле ввода должны появится данные из контэкста.
     */
    private Function<Boolean, Void> changeVisibleHandler;
    /**
     * Обработчик при изменении значения в поле текстового ввода. При очистке всех полей переводит поиск в скрытый режим.
     */
    private ValueChangeHandler<String> changeHandler = new ValueChangeHandler<String>()
    {
        @Override
        public void onValueChange(ValueChangeEvent<String> event)
        {
            // Any non-empty text reports true; clearing a field reports false only when every
            // property is null or empty.
            if(!Strings.isNullOrEmpty(event.getValue()))
                changeVisibleHandler.apply(true);
            else{
                if(FunctionalIterables.make(properties).all(isEmptyValue()))
                       changeVisibleHandler.apply(false);
            }
        }
    };

    @Override
    public void addProperties(final PropertyDialogDisplay display)
    {
        if (null != properties)
            FunctionalIterables.make(properties).inject(index, new Injector<Integer, Property<?>>()
            {
                @Override
                public Integer apply(Integer input, Property<?> property)
                {
                    register(property, display.addProperty(property, input));
                    return input + 1;
                }
            });
        // Runs even when properties is null, so the dialog is still shown.
        afterAddProperties(display);
    }

    @Override
    public void afterAddProperties(final PropertyDialogDisplay display)
    {
        display.display();
    }

    @Override
    public void bindProperties()
    {
        // The memo is the previous entry's class, starting at null; entries of one class come
        // grouped because getCurrentMap fills its LinkedHashMultimap key by key, so each group
        // gets one caption.
        FunctionalIterables.make(context.setCurrent(current).getCurrentMap().entries()).inject(null,
                new Injector<ClassFqn, Entry<ClassFqn, SearchParamElement>>()
                {
                    @Override
                    public ClassFqn apply(ClassFqn input, Entry<ClassFqn, SearchParamElement> entry)
                    {
                        // Called before the text box is added so the caption sits above the
                        // group's first field.
                        boolean isNewSection = checkForNewSection(input, entry);
                        SearchSetting searchSetting = entry.getValue().getSearchSetting();
                        String value = entry.getValue().getValue();
                        Property<String> property = injector.textBoxProperty();
                        add(searchSetting.getTitle(), property);
                        // The handler is attached before setValue(value, true), so if that call
                        // notifies handlers, changeVisibleHandler must already be set.
                        property.addValueChangeHandler(changeHandler );
                        property.setValue(value, true);
                        DebugIdBuilder.ensureDebugId(property, searchSetting.getCode());
                        registred.put(property, Pair.create(entry.getKey(), searchSetting));
                        // Both branches yield the entry's class, since input equals it whenever
                        // isNewSection is true.
                        return isNewSection ? input : entry.getKey();
                    }

                    boolean checkForNewSection(ClassFqn input, Entry<ClassFqn, SearchParamElement> entry)
                    {
                        // isNew is true when the class matches the previous one; entries A, A, B
                        // add captions only before the first A and before B.
                        boolean isNew = ObjectUtils.equals(input, entry.getKey());
                        if (!isNew)
                        {
                            Property<String> label = injector.labelProperty();
                            label.getCaptionWidget().asWidget()
                                    .addStyleName(resources.form().formPropertyBlock());
                            label.setCaption(context.getTitles().get(entry.getKey()));
                            add(label);
                        }
                        return isNew;
                    }
                });
    }

    @Override
    public void clearValues()
    {
        FunctionalIterables.make(properties).each(new Block<Property<?>>()
        {

            @Override
            public void apply(Property<?> item)
            {
                // Only the fields are reset; values held in the context stay unchanged.
                item.setValue(null);
            }
        });
    }

    @Override
    public void init(String current)
    {
        this.current = current;
    }

    /**
     * Установка функции, которая требуется для построения панели.
     */
    @Override
    public void setChangeFunction(com.google.common.base.Function<Boolean, Void> changeFunction)
    {
        this.changeVisibleHandler = changeFunction;

    }

    @Override
    public void setStartIndex(int index)
    {
        this.index = index;
    }

    @Override
    public void update()
    {
        FunctionalIterables.make(properties).each(new Block<Property<?>>()
        {

            @Override
            public void apply(Property<?> input)
            {
                // Properties absent from registred, such as caption labels, are skipped.
                Pair<ClassFqn, SearchSetting> pair = registred.get(input);
                if (pair != null)
                {
                    ClassFqn classFqn = pair.getLeft();
                    SearchSetting searchSetting = pair.getRight();
                    context.setValue(classFqn, searchSetting, (String)input.getValue());
                }
            }
        });
        // Fields are removed and the mapping cleared after copying, so bindProperties must run
        // again to rebuild the form.
        removeProperties();
        registred.clear();
    }
    /**
     * Условие отсутствия значения в поле ввода
     */
    private Predicate<Property<?>> isEmptyValue()
    {
        return new Predicate<Property<?>>()
        {
            @Override
            public boolean apply(Property<?> property)
            {
                // The cast expects a String value; null and empty text both count as empty.
                return Strings.isNullOrEmpty((String)property.getValue());
            }
        };
    }

}
