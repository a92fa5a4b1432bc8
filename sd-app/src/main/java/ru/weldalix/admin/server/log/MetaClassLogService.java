package ru.weldalix.admin.server.log;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.WfActionCondition;

/**
 * Интерфейс построителя лог-сообщений для классов
 */
public interface MetaClassLogService
{
    /**
     * Построить cтроки информации для класса
     * @param metaClass - класс, для которого строится информация
     * @return {@link MapProperties}
     */
    MapProperties getMetaClassInfo(MetaClass metaClass);

    /**
     * Построить cтроки информации для атрибута
     * @param attribute объект, над которым произошло событие
     * @return {@link MapProperties}
     */
    MapProperties getAttributeInfo(Attribute attribute);

    /**
     * Построить cтроки информации для группы атрибутов
     * 
     * @param attributeGroup - атрибут, над которым произошло событие
     * @return {@link MapProperties}
     */
    MapProperties getAttributeGroupInfo(AttributeGroupDeclarationImpl attributeGroup);

    /**
     * Создание класса
     * @param metaClass - объект, над которым произошло событие
     */
    void metaClassAdd(MetaClass metaClass);

    /**
     * Удаление класса
     * @param metaClass - объект, над которым произошло событие
     */
    void metaClassDelete(MetaClass metaClass);

    /**
     * Редактирование класса
     * @param metaClass - объект, над которым произошло событие
     * @param changedAttr - список изменённых атрибутов с нахождением
     */
    void metaClassEdit(MetaClass metaClass, MapProperties changedAttr);

    /**
     * Копирование класса
     * @param metaClass - объект, над которым произошло событие
     * @param parent - базовый класс
     */
    void metaClassCopy(MetaClass metaClass, MetaClass parent);

    /**
     * Добавление атрибута
     * @param metaClass - класс объекта, над которым произошло событие
     * @param attribute - объект, над которым произошло событие
     */
    void attributeAdd(MetaClass metaClass, Attribute attribute);

    /**
     * Редактирование атрибута
     * @param metaClass - класс объекта, над которым произошло событие
     * @param attribute - объект, над которым произошло событие
     * @param changedAttr - список изменённых атрибутов с нахождением
     */
    void attributeEdit(MetaClass metaClass, Attribute attribute, MapProperties changedAttr);

    /**
     * Редактирование атрибута с микроаналитикой
     * @param metaClass - класс объекта, над которым произошло событие
     * @param attribute - объект, над которым произошло событие
     */
    void editAttributeSearch(MetaClass metaClass, Attribute attribute);

    /**
     * Удаление аттребута
     * @param metaClass - класс объекта, над которым произошло событие
     * @param attribute - объект, над которым произошло событие
     */
    void attributeDelete(MetaClass metaClass, Attribute attribute);

    /**
     * Редактирование ответственного
     * @param metaClass - объект, над которым произошло событие
     */
    void responsibleTransferEdit(MetaClass metaClass);

    /**
     * Добавление группы атрибутов
     * 
     * @param metaClass - класс объекта, над которым произошло событие
     * @param attributeGroup - объект, над которым произошло событие
     */
    void attributeGroupAdd(MetaClass metaClass, AttributeGroup attributeGroup);

    /**
     * Редактирование группы атрибутов
     * 
     * @param metaClass - класс объекта, над которым произошло событие
     * @param attributeGroup - объект, над которым произошло событие
     * @param changedAttr - список изменённых атрибутов с нахождением
     */
    void attributeGroupEdit(MetaClass metaClass, AttributeGroupDeclarationImpl attributeGroup,
            MapProperties changedAttr);

    /**
     * Удаление группы атрибутов
     * 
     * @param metaClass - класс объекта, над которым произошло событие
     * @param attributeGroup - объект, над которым произошло событие
     */
    void attributeGroupDelete(MetaClass metaClass, AttributeGroup attributeGroup);

    /**
     * Пересохранение UI класса
     * @param metaClass - объект, над которым произошло событие
     * @param ui - UI объекта
     */
    void saveUI(MetaClass metaClass, String ui);

    /**
     * Переиндексация класса
     * @param metaClass - объект, над которым произошло событие
     */
    void reindex(MetaClass metaClass);

    /**
     * Редактирование информации о жизненном цикле
     * 
     * @param metaClass - объект, над которым произошло событие
     */
    void workflowEdit(MetaClass metaClass);

    /**
     * Добавление действия в состоянии жизненного цикла
     * 
     * @param action - объект, над которым произошло событие
     * @param state - состояние жизненного цикла для объекта, над которым произошло событие
     * @param metaClass - класс объекта, над которым произошло событие
     */
    void stateActionAdd(WfActionCondition action, State state, MetaClass metaClass);

    /**
     * Редактирование действия в состоянии жизненного цикла
     * 
     * @param action - объект, над которым произошло событие
     * @param state - состояние жизненного цикла для объекта, над которым произошло событие
     * @param metaClass - класс объекта, над которым произошло событие
     */
    void stateActionEdit(WfActionCondition action, State state, MetaClass metaClass);

    /**
     * Удаление действия в состоянии жизненного цикла
     * 
     * @param action - объект, над которым произошло событие
     * @param state - состояние жизненного цикла для объекта, над которым произошло событие
     * @param metaClass - класс объекта, над которым произошло событие
     */
    void stateActionDelete(WfActionCondition action, State state, MetaClass metaClass);

    /**
     * Добавление условия
     * 
     * @param condition - объект, над которым произошло событие
     * @param state - состояние жизненного цикла для объекта, над которым произошло событие
     * @param metaClass - класс объекта, над которым произошло событие
     */
    void stateConditionAdd(Condition condition, State state, MetaClass metaClass);

    /**
     * Редактирование условия
     * 
     * @param condition - объект, над которым произошло событие
     * @param state - состояние жизненного цикла для объекта, над которым произошло событие
     * @param metaClass - класс объекта, над которым произошло событие
     */
    void stateConditionEdit(Condition condition, State state, MetaClass metaClass);

    /**
     * Удаление условия
     * 
     * @param condition - объект, над которым произошло событие
     * @param state - состояние жизненного цикла для объекта, над которым произошло событие
     * @param metaClass - класс объекта, над которым произошло событие
     */
    void stateConditionDelete(Condition condition, State state, MetaClass metaClass);

    /**
     * Изменение матрицы прав доступа класса
     * @param metaClass - объект, над которым произошло событие
     */
    void updateAccessMatrix(MetaClass metaClass);
}
