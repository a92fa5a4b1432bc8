package ru.weldalix.core.server.bo.permittedtyperelation;

import java.util.Collection;
import java.util.Set;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Access to permitted type relations: each record links a slave type, an attribute code and a
 * master type.
 */
public interface PermittedTypeRelationDao
{
    /**
     * Получить коллекцию ведущих типов для заданного ведомого с атрибутом
     * 
     * @param slave
     *            - ведомый тип
     * @param attrCode
     *            - код атрибута
     */
    public Collection<ClassFqn> getMasters(ClassFqn slave, String attrCode);

    /**
     * Получить FQN ведомых типов для заданного ведущего и атрибута. При этом учитывается классовый атрибут fqnOfDirectAttribute из который
     * создано это значение четырехсторонней связи по данному атрибуту
     * 
     * @param master
     *            ведущий тип
     * @param attrCode
     *            код атрибута
     * @param fqnOfDirectAttribute
     *            класс в котором объявлен атрибут attrCode
     */
    public Set<ClassFqn> getSlavesFqns(ClassFqn master, String attrCode, ClassFqn fqnOfDirectAttribute);

    /**
     * Получить FQN типов-ведомых с правовыми ограничениями по привязке ведущих для заданного атрибута
     * 
     * @param attrCode
     *            - код атрибута
     * @param fqnOfDirectAttribute
     *            - FQN класса, в котором атрибут определен напрямую
     */
    public Collection<ClassFqn> getSlaveWithPermissions(String attrCode, ClassFqn fqnOfDirectAttribute);

    /**
     * @param slave - ведомый(директ)
     * @param attrCode - код атрибута
     * @return true, если хотя бы для одного ведущего типа задана четырехсторонняя связь, иначе false.
     */
    public boolean hasAnyMasters(ClassFqn slave, String attrCode);

    /**
     * Удалить запись о разирешении для ведомого типа и атрибута
     * @param slave -  ведомый класс
     * @param attrCode -  код атрибута
     * @param master -  ведущий тип
     */
    public void remove(ClassFqn slave, String attrCode, ClassFqn master);

    /**
     * Удалить запись о разреениях для ведомого типа и атрибута
     * @param slave -  ведомый класс
     * @param attrCode -  код атрибута
     */
    public void removeSlave(ClassFqn slave, String attrCode);

    /**
     * Сохранить запись о разрешении для ведомого типа и атрибута
     * @param slave -  ведомый класс
     * @param attrCode -  код атрибута
     * @param master -  ведущий тип
     */
    public void save(ClassFqn slave, String attrCode, ClassFqn master);
}
