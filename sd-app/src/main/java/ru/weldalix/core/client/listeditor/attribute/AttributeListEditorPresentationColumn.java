/*
 * Shows, for each row code, the title of the presentation chosen for that value. Instances come
 * from the assisted factory with the model, and getValue reads the model's current values on every
 * render, so the column follows later edits without being rebuilt.
 */
package ru.weldalix.core.client.listeditor.attribute;

import com.google.gwt.user.cellview.client.Column;
import com.google.inject.assistedinject.Assisted;

import java.util.HashMap;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryView;
import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;

/**
 * Колонка с названием представления атрибута для AttributeListEditor
 *
 */
public class AttributeListEditorPresentationColumn extends Column<String, String> implements
        IsColumn<String, String>
{
    /**
     * Фабрика для получения информации о зарегистрированных классах представления.
     */
    @Inject
    PresentationFactories prsFactories;
    /**
     * Модель для получения значения.
     */
    private final ListEditor<?> model;

    /**
     * Конструктор
     *
     * @param model
     * @param injector
     */
    @Inject
    public AttributeListEditorPresentationColumn(@Assisted ListEditor<?> model, AttributeListEditorGinjector injector)
    {
        // Column needs its cell in the constructor. Taking it from the Ginjector gives a cell
        // whose resources are injected.
        super(injector.attributeListEditorPresentationCell());
        this.model = model;
    }

    /**
     * @see ru.weldalix.core.client.widgets.columns.IsColumn#asColumn()
     */
    @Override
    public Column<String, String> asColumn()
    {
        return this;
    }

    /**
     * @see com.google.gwt.user.cellview.client.Column#getValue(java.lang.Object)
     */
    @Override
    public String getValue(String code)
    {
        // Row values are codes from the current order, and this map holds each code's value.
        HashMap<String, ListEditorValue> values = model.getCurrent().getValues();
        if (!values.containsKey(code))
        {
            // A code without a value renders as empty text, and the icon is still drawn.
            return "";
        }
        // The property key is the same string as the presentation column code, and the stored
        // value is cast to a String.
        String prsCode =
                (String)values.get(code).getProperty(
                        AttributeListEditorColumnFactory.AttributeListEditorColumnCode.PRESENTATION);
        // The stored code selects the registered view presentation factory whose title is shown.
        PresentationFactoryView<?, ?> prsFactory = prsFactories.getViewPresentationFactory(prsCode);
        return prsFactory.getTitle();
    }

    /**
     * Инъекция в колонку ресурсов
     *
     * @param resources
     */
    @Inject
    public void init(ListEditorResources resources)
    {
        // Runs after field injection. The CSS is injected before its class is put on the column's
        // cells, which are left-aligned.
        resources.cellTableStyle().ensureInjected();
        setCellStyleNames(resources.cellTableStyle().presentationTypeColumn());
        setHorizontalAlignment(Column.ALIGN_LEFT);
    }
}
