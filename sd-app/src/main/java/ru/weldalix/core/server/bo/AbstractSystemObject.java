/*
 * Mapped superclass for service objects that keeps a flex property bag outside the persisted state
 * and leaves the metaclass to subclasses. The bag is created on first access, and toString falls
 * back to the metaclass while no uuid is set.
 */
package ru.weldalix.core.server.bo;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.flex.HasFlexes;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Базовая реализация служебных объектов
 * 
 */
@MappedSuperclass
@Metaclass(id = "abstractSysObj", title = {@LStr("Служебный класс"), @LStr(lang = "en", value = "Secondary class")}, withCase = false)
abstract public class AbstractSystemObject extends UUIDIdentifiableBase implements IHasMetaInfo, HasFlexes
{
	// Excluded from JPA mapping, so its values are not stored with the entity columns; null until
	// getFlexes is first called.
	@Transient
	IProperties flexes;

	/*
	 * (non-Javadoc)
	 * 
	 * @see ru.weldalix.core.server.flex.HasFlexes#getFlexes()
	 */
	@Override
	public IProperties getFlexes()
	{
		// Never returns null: an empty MapProperties is created and kept on first call.
		if (null == flexes)
			flexes = new MapProperties();
		return flexes;
	}

	@Override
	@Attribute(title = {@LStr("Тип объекта"), @LStr(lang = "en", value = "Object type")}, example = @LStr("Запрос"), required = RequireType.SYSTEM_REQUIRED, editable = false, accessor = "metaclassAccessor")
	abstract public ClassFqn getMetaClass();

	@Override
	public String toString()
	{
		// Before a uuid exists, the metaclass text stands in for identification.
		return null == getUUID() ? getMetaClass().toString() : getUUID();
	}
}
