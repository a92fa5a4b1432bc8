/*
 * Fills admin form fields for content settings: attribute group, file list presentation, pager
 * position and placement. Each init method sets a debug id, a validation marker and a caption, and
 * it adds choices to the field's value widget. The widget must be the select list or radio group
 * the method casts it to. The choice lists for presentation and position are built once by the
 * injected init method. The attribute group list is filled later, when the server replies.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.ComparatorUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.IRadioButtonGroup;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.RadioButtonGroupProperty;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.AttributeGroupInfo;
import ru.weldalix.metainfo.shared.dispatch2.GetAttributeGroupInfosAction;
import ru.weldalix.metainfo.shared.dispatch2.GetAttributeGroupInfosResponse;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.PagerPosition;
import ru.weldalix.metainfo.shared.ui.PagingSettings;
import ru.weldalix.metainfo.shared.ui.Position;
import ru.weldalix.metainfoadmin.client.DialogMessages;

public class ContentFormHelper
{
    @Inject
    private DispatchAsync dispatch;

    @Inject
    protected DialogMessages messages;
    @Inject
    protected CommonMessages cmessages;

    /**
     * Заполняет значения выбора типа отоброжения списка файлов
     */
    private List<Pair<String, String>> fileListPresentationValues;

    /**
     * Заполняет значения местоположения
     */
    private List<Pair<Position, String>> positionList;

    /**
     * Асинхронно инициализация поле выбора группы свойств
     *
     * @param attributeGroupList
     *        поле для инициализации
     * @param fqns
     *        ФКН для формирования списка
     */
    public void asyncInitGroupList(final HasProperties.Property<String> attributeGroupList, Iterable<ClassFqn> fqns,
            @Nullable final String value)
    {
        // All classes are fetched in one request. Every group of every class is added, so one code
        // can appear more than once if several classes share it.
        GetAttributeGroupInfosAction action = new GetAttributeGroupInfosAction(fqns);

        dispatch.execute(action, new BasicCallback<GetAttributeGroupInfosResponse>()
        {
            @Override
            protected void handleSuccess(GetAttributeGroupInfosResponse response)
            {
                IStringSelectList<String> groupsWidget = (IStringSelectList<String>)attributeGroupList.getValueWidget();
                for (Map.Entry<ClassFqn, ? extends List<AttributeGroupInfo>> entry : response.getGroupInfos()
                        .entrySet())
                {
                    for (AttributeGroupInfo groupInfo : entry.getValue())
                    {
                        groupsWidget.addItem(groupInfo.getTitle(), groupInfo.getCode());
                    }
                }
                // The value is applied only after the items are added, so the widget can select an
                // item that already exists. A null value leaves the widget's own choice.
                if (value != null)
                {
                    groupsWidget.setValue(value);
                }
            }
        });

        // These run at once, before the reply arrives, so the field shows its caption while it is
        // still empty.
        DebugIdBuilder.ensureDebugId(attributeGroupList, "attributeGroupList");
        attributeGroupList.setValidationMarker(true);
        attributeGroupList.setCaption(cmessages.attributeGroup());
    }

    /**
     * Инициализация поле выбора типа отоброжения списка файлов
     *
     * @param presentationList
     *        поле для инициализации
     */
    public void initFileListPresentaion(HasProperties.Property<String> presentationList)
    {
        // устанавливаем надпись для выпадающего списка
        presentationList.setValidationMarker(true);
        presentationList.setCaption(cmessages.presentation());

        // записываем  значения в выпадающий список
        DebugIdBuilder.ensureDebugId(presentationList, "presentationList");
        IStringSelectList<?> presentationField = (IStringSelectList<?>)presentationList.getValueWidget();
        for (Pair<String, String> item : fileListPresentationValues)
        {
            // The localized title goes first and the presentation code second.
            presentationField.addItem(item.getLeft(), item.getRight());
        }
    }

    /**
     * Инициализация расположения нумератора страниц
     *
     * @param property
     *        поле для инициализации
     */
    public void initPagingLocation(RadioButtonGroupProperty property)
    {
        property.setCaption(cmessages.pagingLocationSettings());
        property.setValidationMarker(true);
        DebugIdBuilder.ensureDebugId(property, "pagingPosition");
        IRadioButtonGroup group = property.getValueWidget();
        // Unlike the select lists, the radio group takes the stored value first and the title
        // second.
        group.addItem(PagerPosition.TOP.value(), cmessages.aboveList());
        group.addItem(PagerPosition.BOTTOM.value(), cmessages.underList());
        group.addItem(PagerPosition.TOP_AND_BOTTOM.value(), cmessages.aboveAndUnderList());

        // The shared default pager position is preselected, so the field is never left empty.
        group.setValue(PagingSettings.getDefaultSettings().getPosition().value());
    }

    /**
     * Инициализация расположения
     *
     * @param position
     *        поле для инициализации
     */
    public void initPosition(HasProperties.Property<String> position)
    {
        position.setValidationMarker(true);
        DebugIdBuilder.ensureDebugId(position, "position");
        for (Pair<Position, String> p : positionList)
        {
            ((IStringSelectList<?>)position.getValueWidget()).addItem(p.getRight(), p.getLeft().toString());
        }
        position.setCaption(messages.position());
    }

    /**
     * The injector runs this method after field injection, so both message bundles are already set
     * when the lists are built.
     */
    @Inject
    protected void init()
    {
        fileListPresentationValues = ImmutableList.of(pair(cmessages.icons(),
                ObjectListBase.PresentationType.DEFAULT.getCode()),
                pair(cmessages.list(), ObjectListBase.PresentationType.ADVLIST.getCode()));

        // Arrays.asList returns a fixed-size list that can still be sorted in place before it is
        // copied.
        List<Pair<Position, String>> positions = Arrays.asList(pair(Position.LEFT, messages.toLeft()),
                pair(Position.RIGHT, messages.toRight()), pair(Position.FULL, messages.toFull()));
        // The pairs are sorted by their title through the case-ignoring comparator. For example,
        // titles "Right", "left" and "Full" would end up in the order "Full", "left", "Right".
        Collections.sort(positions, ComparatorUtils.compose(ComparatorUtils.<String> ignoreCaseComparator(),
                new Function<Pair<Position, String>, String>()
                {
                    @Override
                    public String apply(Pair<Position, String> input)
                    {
                        return input.getRight();
                    }
                }));
        this.positionList = ImmutableList.copyOf(positions);
    }

    private static <A, B> Pair<A, B> pair(A a, B b)
    {
        return new Pair<A, B>(a, b);
    }
}
