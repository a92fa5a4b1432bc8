package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.clientinfo;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ClientInfo;
import ru.weldalix.metainfoadmin.client.DialogMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.ContentCreatorImpl;

/**
 * Вид для создания и редактирования {@code ClientInfo}
 *
 */

public class ClientInfoContentCreator extends ContentCreatorImpl<ClientInfo>
{
    /**
     * сообщения для диалоговых окон
     */
    @Inject
    DialogMessages messages;
    /**
     * сообщения для диалоговых окон
     */
    @Inject
    protected CommonMessages cmessages;
    /**
     * класс для работы с атрибутами классов
     */
    @Inject
    MetainfoUtils metainfoUtils;
    /**
     * сервис для получения метаинформации
     */
    @Inject
    MetainfoServiceAsync metainfoService;
    /**
     * Валидатор заголовка
     */
    @Inject
    private NotEmptyValidator notEmptyValidator;

    /**
     * список групп атрибутов сотрудника
     */
    @Inject
    SingleSelectProperty<AttributeGroup> emplAttributeGroup;
    /**
     * список групп атрибутов организации
     */
    @Inject
    SingleSelectProperty<AttributeGroup> ouAttributeGroup;
    /**
     * список групп атрибутов команды
     */
    @Inject
    SingleSelectProperty<AttributeGroup> teamAttributeGroup;

    /** заголовок карточки с информацией о клиентском приложении */
    @Inject
    TextBoxProperty caption;

    /**
     * Сортировка и заполнения списка возможных группировок
     * для пользователя, орагнизации и команды
     *
     * @param metaClasses - метаинформация
     * @param emplGroups - группировки сотрудника
     * @param ouGroups - группировки организации
     * @param teamGroups - группировки команды
     */
    public void distributeGroups(List<MetaClass> metaClasses, List<AttributeGroup> emplGroups,
            List<AttributeGroup> ouGroups, List<AttributeGroup> teamGroups)
    {
        // Each metaclass falls into one bucket: employee if it is some employee class, else
        // organization if it is some OU class, else team. Any other class also goes to team.
        for (MetaClass metaClass : metaClasses)
        {
            ArrayList<AttributeGroup> groups = Lists.newArrayList(metaClass.getAttributeGroups());
            // Groups are sorted per metaclass before they are appended, so order is sorted within
            // each class but classes follow the input order.
            metainfoUtils.sort(groups);
            List<AttributeGroup> group = Constants.Employee.FQN.isSomeClass(metaClass.getFqn())
                    ? emplGroups
                    : Constants.OU.FQN.isSomeClass(metaClass.getFqn())
                            ? ouGroups
                            : teamGroups;
            // Groups are appended, not replaced, so duplicates remain if two metaclasses share a
            // group.
            group.addAll(groups);
        }
    }

    /**
     * Заполнение групп атрибутов для каждого типа классов
     * @param metaClasses список метаклассов для которых заполняем.
     */
    public void initAttributes(List<MetaClass> metaClasses)
    {
        List<AttributeGroup> emplGroups = new ArrayList<AttributeGroup>();
        List<AttributeGroup> ouGroups = new ArrayList<AttributeGroup>();
        List<AttributeGroup> teamGroups = new ArrayList<AttributeGroup>();

        distributeGroups(metaClasses, emplGroups, ouGroups, teamGroups);

        // The lists are filled asynchronously after the form has already been laid out by
        // bindPropertiesInner.
        emplAttributeGroup.getValueWidget().addItems(emplGroups);
        ouAttributeGroup.getValueWidget().addItems(ouGroups);
        teamAttributeGroup.getValueWidget().addItems(teamGroups);
    }

    /**
     * Передача свойств контента в поля ввода.<br/>
     */
    @Override
    protected void bindPropertiesInner()
    {
        caption.setValue(messages.clientInfo());
        addWithMarker(cmessages.title(), caption);

        addWithMarker(messages.emplAttributeGroup(), emplAttributeGroup);
        // The empty option is removed so a group must be picked; getContentInner reads
        // getValue().getCode() without a null check.
        emplAttributeGroup.getValueWidget().setHasEmptyOption(false);
        addWithMarker(messages.ouAttributeGroup(), ouAttributeGroup);
        ouAttributeGroup.getValueWidget().setHasEmptyOption(false);
        addWithMarker(messages.teamAttributeGroup(), teamAttributeGroup);
        teamAttributeGroup.getValueWidget().setHasEmptyOption(false);

        // The request covers the employee, OU and team classes; the three lists stay empty until
        // it returns.
        metainfoService.getFullMetaInfo(
            Arrays.asList(Constants.Employee.FQN, Constants.OU.FQN, Constants.Team.FQN),
            new BasicCallback<List<MetaClass>>()
            {
                @Override
                protected void handleSuccess(List<MetaClass> value)
                {
                    initAttributes(value);
                }

            });
        addValidation(caption, notEmptyValidator);
        // The caption is limited to 64 characters, in addition to the not-empty check.
        caption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        ensureDebugId();
    }

    /**
     * задает debugId свойствам формы
     */
    protected void ensureDebugId()
    {
        DebugIdBuilder.ensureDebugId(caption, "caption");
        DebugIdBuilder.ensureDebugId(emplAttributeGroup, "emplAttributeGroup");
        DebugIdBuilder.ensureDebugId(ouAttributeGroup, "ouAttributeGroup");
        DebugIdBuilder.ensureDebugId(teamAttributeGroup, "teamAttributeGroup");
    }

    /**
     * Переопределяет метод для заполнения обобщённой части контента.<br/>
     *
     * @return Возвращает новый созданный контент.</br>
     */
    @Override
    protected ClientInfo getContentInner()
    {
        // A fresh content instance is built from the current field values on each call.
        ClientInfo content = contentProvider.get();

        metainfoUtils.setCaption(content.getCaption(), caption.getValue());
        content.setEmplAttributeGroup(emplAttributeGroup.getValue().getCode());
        content.setOuAttributeGroup(
            ouAttributeGroup.getValue().getCode());
        content.setTeamAttributeGroup(teamAttributeGroup.getValue().getCode());
        // группа атрибутов контента совпадает с группой сотрудника
        content.setAttributeGroup(content.getEmplAttributeGroup());
        return content;
    }
}
