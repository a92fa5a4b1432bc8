/*
 * Carries the per-call settings for mapping an object into a DTO: optional DtoProperties, flags
 * for checking attribute read and write permissions, properties used by the attribute check, named
 * override values and a list of strategies. All constructors chain down to the four-argument one,
 * so any flag not passed is true and the attribute-check properties default to IProperties.EMPTY.
 * Overrides start as an empty MapProperties and, like the flags and properties, can change after
 * construction.
 */
package ru.weldalix.core.server.mapper;

import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.mapper.strategy.MappingContextStrategy;
import ru.weldalix.core.shared.criteria.DtoProperties;

public class MappingContext
{
    /**
     * Strategies are kept in the order they were added; nothing in this class reads them, they are
     * only stored and handed out.
     */
    private List<MappingContextStrategy> mappingContextStrategies = Lists.newArrayList();
    @CheckForNull
    private DtoProperties properties = null;
    /**
     * Проверять/игнорировать разрешение на просмотр атрибутов при генерации Dto
     */
    private boolean checkAttrPermissions = true;
    private boolean checkWritePermissions = true;
    private IProperties checkAttrPermissionsProperties;
    /**
     * map с набором имян и соотвествующими им значениями, которые должны 
     * быть использованы вместо реальных при заполнении DTO.
     */
    private IProperties overrides = new MapProperties();
    /**
     * These three keys each hold their own name as value; nothing in this class reads them.
     */
    public static final String NO_NAME_MAPPING = "NO_NAME_MAPPING";
    public static final String NO_HIERACHIES = "NO_HIERACHIES";
    public static final String EMPTY_COLLECTIONS = "EMPTY_COLLECTIONS";


    /**
     * Properties are null here, so attribute checks stay on and the attribute-check properties are
     * IProperties.EMPTY.
     */
    public MappingContext(boolean checkWritePermissions)
    {
        this(null, checkWritePermissions);
    }
    
    public MappingContext(@Nullable DtoProperties properties)
    {
        this(properties, true);
    }

    /**
     * Example: new MappingContext(props, false) gives checkAttrPermissions true,
     * checkWritePermissions false and IProperties.EMPTY.
     */
    public MappingContext(@Nullable DtoProperties properties, boolean checkWritePermissions)
    {
        this(properties, true, checkWritePermissions, IProperties.EMPTY);
    }

    /**
     * Arguments are stored as given; checkAttrPermissionsProperties is not checked for null here.
     */
    public MappingContext(@Nullable DtoProperties properties, boolean checkAttrPermissions,
            boolean checkWritePermissions, IProperties checkAttrPermissionsProperties)
    {
        this.properties = properties;
        this.checkAttrPermissions = checkAttrPermissions;
        this.checkWritePermissions = checkWritePermissions;
        this.checkAttrPermissionsProperties = checkAttrPermissionsProperties;
    }

    /**
     * Write checks are always on for contexts built through this constructor.
     */
    public MappingContext(@Nullable DtoProperties properties, boolean checkAttrPermissions,
            IProperties checkAttrPermissionsProperties)
    {
        this(properties, checkAttrPermissions, true, checkAttrPermissionsProperties);
    }

    public void addMappingContextStrategy(MappingContextStrategy mappingContextStrategy)
    {
        mappingContextStrategies.add(mappingContextStrategy);
    }

    public IProperties getCheckAttrPermissionsProperties()
    {
        return checkAttrPermissionsProperties;
    }

    /**
     * Returns the internal list itself, so changes made through it are seen by the context.
     */
    public List<MappingContextStrategy> getMappingContextStrategies()
    {
        return mappingContextStrategies;
    }

    /**
     * Reads from the overrides filled by setOverrideProperty; a fresh context has none set.
     */
    public Object getOverrideProperty(String key)
    {
        return overrides.getProperty(key);
    }

    @CheckForNull
    public DtoProperties getProperties()
    {
        return properties;
    }

    public boolean isCheckAttrPermissions()
    {
        return checkAttrPermissions;
    }

    public boolean isCheckWritePermissions()
    {
        return checkWritePermissions;
    }

    /**
     * Установить проверять/игнорировать разрешение на просмотр атрибутов при генерации Dto
     */
    public void setCheckAttrPermissions(boolean checkAttrPermissions)
    {
        this.checkAttrPermissions = checkAttrPermissions;
    }

    public void setCheckWritePermissions(boolean checkWritePermissions)
    {
        this.checkWritePermissions = checkWritePermissions;
    }

    public void setOverrideProperty(String key, Object value)
    {
        overrides.setProperty(key, value);
    }

    public void setProperties(DtoProperties properties)
    {
        this.properties = properties;
    }

    @Override
    public String toString()
    {
        return "MappingContext [properties=" + properties + ", checkAttrPermissions=" + checkAttrPermissions
                + ", checkWritePermissions=" + checkWritePermissions + ", checkAttrPermissionsProperties="
                + checkAttrPermissionsProperties + ", mappingContextStrategies=" + mappingContextStrategies
                + ", overrides=" + overrides + "]";
    }
}
