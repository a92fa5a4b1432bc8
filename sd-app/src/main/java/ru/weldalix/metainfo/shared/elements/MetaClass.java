package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Function;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Метакласс: класс или тип объектов с атрибутами, группами атрибутов, связями и жизненным циклом
 */
public interface MetaClass extends MetaClassLite
{
    /**
     * Возвращает атрибут метакласса по коду
     */
    public static class AttributeExtractor implements Function<String, Attribute>
    {
        /**
         * The metaclass is fixed at construction. Each apply looks the code up in it again, so the
         * function reads its current attributes.
         */
        private final MetaClass metaClass;

        /**
         * metaClass must not be null, because apply dereferences it on every call.
         */
        public AttributeExtractor(MetaClass metaClass)
        {
            this.metaClass = metaClass;
        }

        @Override
        public Attribute apply(String code)
        {
            // Maps an attribute code to the attribute. An unknown code gets whatever getAttribute
            // returns for it, since no check is done here.
            return metaClass.getAttribute(code);
        }
    }

    /**
     * Извлекает атрибуты метакласса
     */
    Function<MetaClass, Collection<Attribute>> ATTRIBUTES_EXTRACTOR = new Function<MetaClass, Collection<Attribute>>()
    {
        @Override
        public Collection<Attribute> apply(MetaClass input)
        {
            // This returns the metaclass's own collection without copying. A null input throws
            // NullPointerException.
            return input.getAttributes();
        }
    };

    /**
     * Извлекает жизненный цикл метакласса
     */
    Function<MetaClass, Workflow> WORKFLOW_EXTRACTOR = new Function<MetaClass, Workflow>()
    {
        @Override
        public Workflow apply(MetaClass input)
        {
            // The result is the full Workflow, because MetaClass narrows getWorkflow from the
            // WorkflowLite declared in MetaClassLite.
            return input.getWorkflow();
        }
    };

    /**
     * @return настройки поиска метакласса и его атрибутов
     */
    Collection<SearchSetting> getAllSearchSettings();

    /**
     * @return атрибут с заданным кодом
     */
    Attribute getAttribute(String code);

    /**
     * @return коды атрибутов
     */
    Set<String> getAttributeCodes();

    /**
     * @return группа атрибутов с заданным кодом
     */
    AttributeGroup getAttributeGroup(String code);

    /**
     * @return коды групп атрибутов
     */
    Collection<String> getAttributeGroupCodes();

    /**
     * @return группы атрибутов
     */
    Collection<AttributeGroup> getAttributeGroups();

    /**
     * @return атрибуты
     */
    Collection<Attribute> getAttributes();

    /**
     * @return атрибуты группы с заданным кодом
     */
    List<Attribute> getGroupAttributes(String groupCode);

    /**
     * @return входящие связи
     */
    Collection<Relation> getIncomingRelations();

    /**
     * @return исходящие связи
     */
    Collection<Relation> getOutgoingRelation();

    /**
     * @return дополнительные свойства метакласса
     */
    IProperties getProperties();

    /**
     * @return таблица передачи ответственности
     */
    Collection<ResponsibilityTransferItem> getResponsibilityTransferTable();

    /**
     * @return настройка поиска с заданным кодом
     */
    SearchSetting getSearchSetting(String code);

    /**
     * @return настройки поиска метакласса
     */
    Collection<SearchSetting> getSearchSettings();

    /**
     * @return жизненный цикл
     */
    @Override
    Workflow getWorkflow();

    /**
     * @return является ли метакласс потомком заданного
     */
    boolean isChildForClassFqn(ClassFqn parentFqn);

    /**
     * @return является ли метакласс предком заданного
     */
    boolean isParentForClassFqn(ClassFqn childFqn);

    /**
     * @return есть ли у метакласса атрибут с заданным кодом
     */
    boolean hasAttribute(String code);

    /**
     * @return разрешена ли передача ответственности от одного объекта другому
     */
    boolean hasResponsibilityTransfer(IUUIDIdentifiable from, IUUIDIdentifiable to);
}
