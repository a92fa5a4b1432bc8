/*
 * Persistent company object, stored in tbl_root as a single-class Hibernate entity that is cached
 * transactionally and exposed as a singleton metaclass. Its class identifier appears in three
 * roles: metaclass id, UUID prefix through the annotation, and the value returned by both prefix
 * getters. The only attribute declared here is the head employee, read through IRoot and written
 * by setHead. The metaclass answer is fixed rather than read from stored data.
 */
package ru.weldalix.core.server.bo.root;

import javax.persistence.Cacheable;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Tuplizer;

import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.dependencies.ClearAttrAction;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Dependence;
import ru.weldalix.metainfo.server.annotations.Dependencies;
import ru.weldalix.metainfo.server.annotations.Example;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Singleton metaclass without cases: the discriminator formula is a constant, so every row maps to
 * this one class.
 */
@Entity
@Table(name = "tbl_root")
@org.hibernate.annotations.Table(appliesTo = "tbl_root", indexes = {
                                 @Index(name = "idx_root_author", columnNames = {
                                                                          "author_id"}), })
@Cacheable
@DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(Root.CLASS_ID)
@Metaclass(id = Root.CLASS_ID, title = { @LStr("Компания"), @LStr(lang = "en", value = "Company"), }, withCase = false, singleton = true, examples = @Example(attribute = "title", value = @LStr("ООО \"Информационные технологии\"")))
@Groups(@Group(code = "system", attrs = { "title", "head" }))
public class Root extends AbstractBO implements IRoot
{
    // Serves as metaclass id and UUID prefix, so changing it changes the identifiers of existing
    // objects.
    public static final String CLASS_ID = "root";

    // Static form of the prefix, usable without loading an instance; it reads the same constant as
    // getPrefixLoaderUUIDPrefix, so the two cannot disagree.
    public static String getUUIDPrefix()
    {
        return CLASS_ID;
    }

    // Lazily loaded company head; deleting or removing that employee clears this link rather than
    // blocking the operation.
    @ManyToOne(targetEntity = Employee.class, fetch = FetchType.LAZY)
    @Attribute(title = { @LStr("Директор компании"), @LStr(lang = "en", value = "Head of company") }, example = { @LStr("Прохоров Михаил Иванович"), @LStr(lang = "en", value = "William Gates") }, editable = true, accessor = "permissionFirstEditOperationReflectionAccessor")
    @Dependencies(value = { @Dependence(operationId = "delete", action = ClearAttrAction.class), @Dependence(operationId = "remove", action = ClearAttrAction.class) })
    @Index(name = "idx_root_head")
    private Employee head;

    // Returns the field as it is; because the association is lazy, the result may be an
    // uninitialized proxy that needs an open session when its properties are read.
    @Override
    public Employee getHead()
    {
        return head;
    }

    // The attribute is marked system-required and not editable, and the returned value never
    // depends on instance state.
    @Override
    @Attribute(title = { @LStr("Тип объекта"), @LStr(lang = "en", value = "Object type") }, example = @LStr("Запрос"), required = RequireType.SYSTEM_REQUIRED, editable = false, accessor = "metaclassAccessor")
    public ClassFqn getMetaClass()
    {
        // Always the fixed root class identifier, since the class has no cases.
        return Constants.Root.FQN;
    }

    // Instance-level prefix for the object loader, equal to the static getUUIDPrefix result.
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

    // Assigns without validation, so null is accepted and means the company has no head.
    public void setHead(Employee head)
    {
        this.head = head;
    }
}
