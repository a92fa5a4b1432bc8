/*
 * Business object with a case: only the case id is stored in its own column, while the class part
 * comes from each subclass through getMetaClassId. getMetaClass joins the two into a ClassFqn and
 * caches it; the two setters keep that cache and the stored case id in step.
 */
package ru.weldalix.core.server.bo;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import ru.weldalix.core.shared.HasNumber;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Бизнес-объект, имеющий тип (case)
 */
@MappedSuperclass
public abstract class AbstractCasedBO extends AbstractBO implements ICasedCoreBO, HasNumber
{
    /**
     * Stores only the case part of the full class name.
     */
    @Column(name = "case_id", nullable = false)
    private String metaCaseId;

    @Transient
    private ClassFqn fqn;

    public String getMetaCaseId()
    {
        return metaCaseId;
    }

    @Override
    @Attribute(title = { @LStr("Тип объекта"), @LStr(lang = "en", value = "Object type") }, required = RequireType.SYSTEM_REQUIRED, editable = false, accessor="metaclassAccessor", example= { @LStr("Запрос"), @LStr(lang = "en", value = "Request") })
    public ClassFqn getMetaClass()
    {
        // Parsed once and reused until a setter replaces or clears the cache.
        if (null == fqn) {
            fqn = ClassFqn.parse(getMetaClassId(), getMetaCaseId());
        }
        return fqn;
    }

    public void setMetaCaseId(String metaCaseID)
    {
        this.metaCaseId = metaCaseID;
        // Clearing the cache makes the next getMetaClass parse again with the new case id.
        this.fqn = null;
    }

    @Override
    public void setMetaClass(ClassFqn fqn)
    {
        this.fqn = fqn;
        // Only the case is persisted; the class part of the given fqn is not stored, and the
        // cached fqn is returned as passed.
        this.metaCaseId = fqn.getCase();
    }

    protected abstract String getMetaClassId();
}
