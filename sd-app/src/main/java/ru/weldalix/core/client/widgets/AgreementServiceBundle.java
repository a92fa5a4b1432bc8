package ru.weldalix.core.client.widgets;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Пара контракт-услуга. Содержит в себе контракт и услугу, которая его
 * обслуживает.
 */
public class AgreementServiceBundle
{
	/** Контракт */
	private final DtObject agreement;
	/** Услуга, которая обслуживает контракт */
	private final DtObject service;
	
	/** Ctor */
	public AgreementServiceBundle(DtObject agreement, DtObject service)
	{
		this.agreement = agreement;
		this.service = service;
	}

	@Override
	public boolean equals(Object object)
	{
		// A null argument is never an instance, so it returns false here.
		if(!(object instanceof AgreementServiceBundle))
		{
			return false;
		}
		AgreementServiceBundle elem = (AgreementServiceBundle)object;
		// The two pairs are compared by the UUIDs of the agreement and the service, not by object
		// identity.
		return ObjectUtils.equalsByUuid(agreement, elem.agreement)
				&& ObjectUtils.equalsByUuid(service, elem.service);
	}
	
	/** Возвращает контракт */
	public DtObject getAgreement()
	{
		return agreement;
	}
	
	/** Возвращает услугу, которая обслуживает контракт */
	public DtObject getService()
	{
		return service;
	}
	
	/**
	 * This must stay consistent with equals. If ObjectUtils.hashCode hashes whole objects rather
	 * than UUIDs, two pairs that are equal by UUID could hash differently.
	 */
	@Override
	public int hashCode()
	{
		return ObjectUtils.hashCode(agreement, service);
	}
}
