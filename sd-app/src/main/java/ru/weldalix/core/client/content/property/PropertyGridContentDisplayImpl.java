/*
 * Shows a captioned list of properties in a one-column grid where each property takes two rows:
 * its caption at row 2i and its value widget at row 2i+1, where i is its position in the
 * properties list. Adding, inserting and replacing go through insertRow, while unregister and
 * clearProperties remove rows directly; together they keep the list and the rows in step. Tab
 * order is numbered over the non-null value widgets of the registered properties, starting from a
 * configurable base index.
 */
package ru.weldalix.core.client.content.property;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.widgets.PropertyRegistrationImpl;
import ru.weldalix.core.client.widgets.WidgetResources;

public class PropertyGridContentDisplayImpl extends Composite implements PropertyGridContentDisplay
{
    protected List<PropertyRegistration<?>> properties;
    protected FlowPanel panel;
    protected Grid grid;
    protected Label title;
    private int baseTabIndex = 1;

    /**
     * Tab index that the next block after this grid should start from; updateTabOrder recomputes
     * it, and resetTabOrder sets it back to the base.
     */
    private int nextBaseTabIndex = baseTabIndex;

    public PropertyGridContentDisplayImpl()
    {
        panel = new FlowPanel();
        // Starts with no rows; rows are added two at a time, one pair per property.
        grid = new Grid(0, 1);
        title = new Label();
        panel.add(title);
        panel.add(grid);
        properties = new ArrayList<>();
        // Styles are applied after the panel, grid and title exist, since addStyles touches all
        // three.
        addStyles();
        initWidget(panel);
    }

    @Override
    public <T> PropertyRegistration<T> add(@Nullable Property<T> property)
    {
        return add(property, null);
    }

    @Override
    public <T> PropertyRegistration<T> add(@Nullable Property<T> property, @Nullable String debugId)
    {
        PropertyRegistration<T> registration = new PropertyRegistrationImpl<T>(this, property);
        properties.add(registration);
        insertRow(registration, true, debugId);
        return registration;
    }

    @Override
    public <T> PropertyRegistration<T> addProperty(@Nullable Property<T> property, int index)
    {
        PropertyRegistration<T> registration = new PropertyRegistrationImpl<>(this, property);
        // The registration goes into the list first because insertRow takes the grid rows from its
        // list position; an index outside 0..size makes ArrayList throw.
        properties.add(index, registration);
        insertRow(registration, true, null);
        return registration;
    }

    @Override
    public void clearProperties()
    {
        // Resizing to zero rows drops every caption row and value row at once and keeps the single
        // column.
        properties.clear();
        grid.resize(0, 1);
    }

    @Override
    public int getBaseTabIndex()
    {
        return baseTabIndex;
    }

    @Override
    public Focusable getFirstFocusElement()
    {
        // Returns the first non-null result of the focus-finding function over the value widgets
        // of properties that pass VALUE_WIDGET_NOT_DISABLED, in list order.
        return FunctionalIterables.make(getTaborderWidgets(Property.VALUE_WIDGET_NOT_DISABLED))
                .map(TabOrderHelper.FIND_FIRST_FOCUS_ELEMENT_FUNCTION).detect(Predicates.notNull());
    }

    @Override
    public int getNextBaseTabIndex()
    {
        return nextBaseTabIndex;
    }

    @Override
    public int getPropertiesCount()
    {
        return properties.size();
    }

    @Override
    public void insertRow(PropertyRegistration<?> registration, boolean createNewRow, @Nullable String debugCode)
    {
        // Example: the registration at list position 2 uses row 4 for its caption and row 5 for
        // its value. The registration must already be in the list, otherwise indexOf gives -1.
        int index = properties.indexOf(registration) * 2;
        if (createNewRow)
        {
            // Inserting twice at the same index pushes the existing rows down by two and leaves
            // two empty rows, at index and index+1, for this property.
            grid.insertRow(index);
            grid.insertRow(index);
            grid.getCellFormatter().addStyleName(index, 0, WidgetResources.INSTANCE.form().formLabel());
            if (null != debugCode)
                grid.getRowFormatter().getElement(index + 1).setAttribute("__code", debugCode);
        }

        // For a null property both cells are cleared. Otherwise the caption widget is cast to
        // HTML, so a caption widget of any other type throws ClassCastException.
        Property<?> property = registration.getProperty();
        if (property != null)
        {
            // Если заголовок пустой, то скрываем его
            if (((HTML) property.getCaptionWidget()).getHTML().isEmpty())
            {
                grid.getCellFormatter().addStyleName(index, 0, WidgetResources.INSTANCE.additional().displayNone());
                grid.getCellFormatter().removeStyleName(index, 0, WidgetResources.INSTANCE.form().formLabel());
            }

            grid.setWidget(index, 0, property.getCaptionWidget().asWidget());
            grid.setWidget(index + 1, 0, property.getValueWidget().asWidget());

            if (!StringUtilities.isEmpty(property.getDescription()))
            {
                grid.getCellFormatter().removeStyleName(index, 0, WidgetResources.INSTANCE.form().formLabel());
                grid.getCellFormatter().addStyleName(index, 0,
                        WidgetResources.INSTANCE.propertyDescription().formLabelWithDescription());
                // The description panel is appended to the caption widget's parent element, the
                // grid cell, directly beside the caption and not through the grid's widget
                // methods.
                grid.getWidget(index, 0).getElement().getParentElement()
                        .appendChild(property.createDescriptionPanelOnForm().getElement());
            }
        }
        else
        {
            grid.clearCell(index, 0);
            grid.clearCell(index + 1, 0);
        }
    }

    @Override
    public boolean isBlocked()
    {
        return false;
    }

    @Override
    public void resetTabOrder()
    {
        FunctionalIterables.make(getTaborderWidgets(Predicates.<Property<?>> alwaysTrue()))
                .each(TabOrderHelper.RESET_TAB_INDEX_BLOCK);
        // Only the next base is restored here; updateTabOrder recomputes it after numbering.
        nextBaseTabIndex = baseTabIndex;
    }

    @Override
    public void setBaseTabIndex(int baseTabIndex)
    {
        // Takes effect on the next resetTabOrder or updateTabOrder; nextBaseTabIndex is not
        // changed here.
        this.baseTabIndex = baseTabIndex;
    }

    @Override
    public void setCaption(String caption)
    {
        title.setText(caption);
    }

    @Override
    public void setCaptionVisible(boolean visible)
    {
        title.setVisible(visible);
    }

    @Override
    public <T> PropertyRegistration<T> setProperty(Property<T> property, int index)
    {
        PropertyRegistration<T> registration = new PropertyRegistrationImpl<T>(this, property);
        properties.set(index, registration);
        insertRow(registration, false, null);
        return registration;
    }

    @Override
    public void unregister(PropertyRegistration<?> registration)
    {
        int index = properties.indexOf(registration);
        properties.remove(index);
        // Rows come from the list position found before removal. Removing the same row index twice
        // deletes the caption row and then the value row, which has moved up into its place.
        index *= 2;
        grid.removeRow(index);
        grid.removeRow(index);
    }

    @Override
    public void updateTabOrder()
    {
        resetTabOrder();
        // Numbers the value widgets through TABINDEX_INJECTOR starting at the base index, and the
        // value it returns becomes the next base.
        nextBaseTabIndex = FunctionalIterables
                .make(getTaborderWidgets(Predicates.<Property<?>> alwaysTrue()))
                .inject(getBaseTabIndex(), TabOrderHelper.TABINDEX_INJECTOR);
    }

    protected void addStyles()
    {
        // Стили формы подгружаем сразу
        WidgetResources.INSTANCE.form().ensureInjected();
        grid.addStyleName(WidgetResources.INSTANCE.form().bLightboxFormFieldsCustom());
        title.addStyleName(WidgetResources.INSTANCE.all().bColContentBlockToggle());
        panel.addStyleName(WidgetResources.INSTANCE.form().propertyGridDisplay());
    }

    private List<Object> getTaborderWidgets(Predicate<Property<?>> filterProperty)
    {
        List<Object> tabOrderWidgets = Lists.newArrayList();
        // Turns registrations into their properties, applies the filter, takes each value widget
        // and drops null widgets.
        tabOrderWidgets.addAll(FunctionalIterables.make(properties).map(PropertyRegistration.TO_PROPERTY)
                .filter(filterProperty).map(Property.TO_VALUE_WIDGET).filter(Predicates.notNull())
                .toList());
        return tabOrderWidgets;
    }
}
