package ru.weldalix.objectlist.client.mode;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoForObjectListResponse;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Контракт данных об объекте списка.
 */
public interface ObjectListMode
{
    /**
     * Codes for the list variants.
     */
    String CELL_LIST = "cellList";
    String DEFAULT_LIST = "defaultList";
    String SINGLE_ADVLIST = "singleAdvList";
    String MULTI_ADVLIST = "multiAdvList";
    
    
    /**
     * Возвращает список кодов атрибутов.
     *
     * @return список кодов.
     */
    List<String> getAttributeCodes();

    /**
     * Возвращает отображаемые атрибуты. <i>Ключом мапы является код атрибута.</i>
     *
     * @return мапу меты атрибутов.
     */
    Map<String, Attribute> getAttributes();

    /**
     * Возвращает мапу, определяющую набор редактируемых в списке атрибутов для разных классов.
     *
     * @return мапу редактируемых атрибутов.
     */
    Map<String, Collection<ClassFqn>> getEditableInListsOverrides();

    /** @return метаклассы-кандидаты возвращаемых списком сущностей */
    Set<ClassFqn> getMetaClassesFqn();

    /**
     * Gives the object permissions, keyed by string.
     */
    Map<String, PermissionHolder> getObjectPermissions();

    /** @return типы (классы), для которых разрешено "Создать" */
    Set<ClassFqn> getPermittedTypes();

    /**
     * Возвращет код представления.
     *
     * @return код.
     */
    String getPrsCode();

    /** @return связующий атрибут или null */
    Attribute getReferencedAttribute();

    /**
     * @return атрибут с датой изъятия объекта из штатного функционирования, например даты
     *     завершения/закрытия/... или null.
     */
    Attribute getRemovalDateAttribute();

    /** @return выбранные объекты списка */
    Set<DtObject> getSelectedObjects();

    /**
     * @return признак привязки <i>(default = false)</i>
     */
    boolean isBinded();

    /** @return флаг наличия возможности перехода в окно создания объекта ("+") */
    boolean isHasAddButton();

    /** @return флаг запрета создания для типа */
    boolean isNoTypePermitted();

    /** @return флаг признака "удаленности" объектов списка */
    boolean isRemoved();

    /**
     * Loads the mode's state from a metainfo response. The prsCode and binded values are kept as
     * they are.
     */
    void receiveMetainfoResponse(GetMetainfoForObjectListResponse result);

    /**
     * Устанавливает список кодов атрибутов.
     *
     * @param attrCodes список кодов.
     */
    void setAttributeCodes(List<String> attrCodes);

    /**
     * Устанавливает мапу атрибутов.
     *
     * @param attributes мапа меты атрибутов.
     */
    void setAttributes(Map<String, Attribute> attributes);

    /**
     * Sets the binding flag returned by isBinded().
     */
    void setBinded(boolean binded);

    /**
     * Устанавливает код представления.
     *
     * @param prsCode код.
     */
    void setPrsCode(String prsCode);
}
