/*
 * Base security marker: a code within a security domain plus localized titles, handler and group
 * codes, and enabled, granted, hardcoded and unlicensed-allowed flags. The domain reference is
 * transient and re-resolved from domainCode on demand, which is why equals and hashCode go through
 * getDomain. Both copy methods build immutable instances via createImmutableInstance:
 * immutableDomainCopy moves this marker into another domain, createOverrideCopy merges it with an
 * overriding definition.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import javax.annotation.concurrent.NotThreadSafe;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.HasLocalizedTitleAsPropterties;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.shared.elements.sec.Marker;

@NotThreadSafe
public class MarkerImpl implements Marker, HasLocalizedTitleAsPropterties
{
    private static final long serialVersionUID = 0L;

    /**
     * Fetched once lazily by getSecService and shared by every instance; being static, it is never
     * part of serialized state.
     */
    private static transient volatile SecurityServiceBean securityService;

    /** Локализованные заголовки */
    protected IProperties titles = new MapProperties();
    
    /** Код обработчика маркера */
    protected String handlerCode;
    
    /** Код группы */
    protected String group;
    
    /** Признак включенности маркера */
    protected boolean enabled = true;
    
    /** Признак явно полученной доступности (вне зависимости от профайла) */
    protected boolean granted = false;
    
    /** Признак хардкорности */
    protected boolean hardcoded = false;
    
    /**
     * Kept next to the transient domain field so getDomain can look the domain up again whenever
     * that field is null, such as after Java deserialization, which skips transient fields.
     */
    private final String domainCode;

    /** Признак доступности маркера при отсутствии лицензии */
    protected boolean unlicAllowed = false;
    
    protected final String code;
    
    /** Домен, которому принадлежит маркер */
    protected transient volatile SecDomainImpl domain;

    public MarkerImpl(SecDomainImpl domain, String code)
    {
        this.domain = domain;
        this.code = code;
        this.domainCode = domain.getCode();
    }

    public void addTitle(String lang, String title)
    {
        titles.setProperty(lang, title);
    }
    
    /**
     * Titles, enabled and group come from override; granted, handler and unlicensed-allowed stay
     * those of this marker, and hardcoded is always false on the result.
     */
    public MarkerImpl createOverrideCopy(SecDomainImpl domain, MarkerImpl override)
    {
        MarkerImpl marker = createImmutableInstance(domain);
        marker.titles = new MapProperties(override.titles);
        marker.enabled = override.enabled;
        marker.granted = granted;
        marker.group = override.group;
        marker.handlerCode = handlerCode;
        marker.hardcoded = false;
        marker.unlicAllowed = unlicAllowed;
        return marker;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Exact class comparison means an ImmutableMarker never equals a MarkerImpl with the same
        // domain and code.
        if (obj == null || getClass() != obj.getClass())
            return false;
        MarkerImpl other = (MarkerImpl) obj;
        return ObjectUtils.equals(getDomain(), other.getDomain()) && getCode().equals(other.getCode());
    }
    
    @Override
    public String getCode()
    {
        return code;
    }
    
    @Override
    public String getDeclaredDomainCode()
    {
        // Walks up parent domains until one declares the code. Example: domain C with parent B,
        // marker declared only in B: C returns null, current becomes B, B's code is returned.
        // Running out of parents throws ClassMetainfoServiceException.
        SecDomainImpl current = getDomain();
        while (null == current.getDeclaredMarker(getCode()))
        {
            current = current.getParent();
            if (null == current)
            {
                throw new ClassMetainfoServiceException("Can't find marker with code: " + getCode());
            }
        }
        return current.getCode();
    }
    
    @Override
    public String getDomainCode()
    {
        return domainCode;
    }
    
    @Override
    public String getGroup()
    {
        return group;
    }
    
    @Override
    public String getHandler()
    {
        return handlerCode;
    }
    
    public String getRawTitle()
    {
        return ElementHelper.getLocalizedValue(titles);
    }

    @Override
    public String getTitle()
    {
        // Unlike getRawTitle and getTitle(lang), this resolves SpEL variables through the security
        // service, so it needs the Spring context.
        return getSecService().resolveMetaClassSPELVariables(getRawTitle());
    }
    
    public String getTitle(String lang)
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties(), lang);
    }
    
    public IProperties getTitleAsProperties()
    {
        return titles;
    }
    
    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(getDomain(), code);
    }

    /**
     * Copies every field into an immutable instance bound to secDomain; titles go into a new
     * MapProperties built from this marker's.
     */
    public MarkerImpl immutableDomainCopy(SecDomainImpl secDomain)
    {
        MarkerImpl marker = createImmutableInstance(secDomain);
        marker.titles = new MapProperties(titles);
        marker.enabled = enabled;
        marker.granted = granted;
        marker.group = group;
        marker.handlerCode = handlerCode;
        marker.hardcoded = hardcoded;
        marker.unlicAllowed = unlicAllowed;
        // в questionary подменяем значение AddObject на true
        if ("AddObject".equals(marker.getCode()) && "questionary".equals(secDomain.getCode()))
        {
            marker.unlicAllowed = true;
        }
        return marker;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }
    
    @Override
    public boolean isGranted()
    {
        return granted;
    }
    
    @Override
    public boolean isHardcoded()
    {
        return hardcoded;
    }
    
    @Override
    public boolean isUnlicensedAllowed()
    {
        return unlicAllowed;
    }
    
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    public void setGranted(boolean granted)
    {
        this.granted = granted;
    }
    
    public void setGroup(String group)
    {
        this.group = group;
    }

    public void setHandler(String handlerCode)
    {
        this.handlerCode = handlerCode;
    }

    
    public void setHardcoded(boolean hardcoded)
    {
        this.hardcoded = hardcoded;
    }

    public void setUnlicensedAllowed(boolean value)
    {
        unlicAllowed = value;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[code=" + getCode() + ", title=" + getRawTitle() + "]";
    }
    
    /**
     * Both copy methods call this, so an override here decides the copies' type; this version
     * always builds an ImmutableMarker, whatever T the caller infers.
     */
    protected <T extends MarkerImpl> T createImmutableInstance(SecDomainImpl secDomain)
    {
        @SuppressWarnings("unchecked")
        T marker = (T) new ImmutableMarker(secDomain, code);
        return marker;
    }

    /**
     * Double-checked lazy load: volatile makes the domain written inside the lock visible to
     * threads that skip the lock.
     */
    protected SecDomainImpl getDomain()
    {
        if (domain == null)
        {
            synchronized (this)
            {
                if (domain == null)
                {
                    domain = getSecService().getDomain(domainCode);
                }
            }
        }
        return domain;
    }
    
    protected SecurityServiceBean getSecService()
    {
        if (securityService == null)
        {
            securityService = SpringContext.getInstance().getBean("securityServiceBean", SecurityServiceBean.class);
        }
        return securityService;
    }

    /**
     * Builds without throwing; immutable subclasses throw it from their setters.
     */
    protected UnsupportedOperationException unsupportedOperation()
    {
        return new UnsupportedOperationException("Marker is immutable");
    }
}
