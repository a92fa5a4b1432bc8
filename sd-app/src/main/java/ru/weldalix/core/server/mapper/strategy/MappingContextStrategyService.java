/*
 * Spring configuration that gathers the three injected strategy components into one map bean,
 * registered under the name held in MAPPING_STRATEGIES. The keys are plain string literals,
 * independent of the components' bean names, so any lookup by key must use these exact strings.
 */
package ru.weldalix.core.server.mapper.strategy;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MappingContextStrategyService
{
    /**
     * Bean name of the strategy map, to be referenced instead of repeating the literal.
     */
    public static final String MAPPING_STRATEGIES = "mappingContextStrategiesInitializers";

    @Inject
    private MappingContextCutTextStrategy mappingContextCutTextStrategy;
    @Inject
    private MappingContextEmulateReferencesStrategy mappingContextEmulateReferencesStrategy;
    @Inject
    private MappingContextCutImagesStrategy mappingContextCutImagesStrategy;

    @Bean(name = MAPPING_STRATEGIES)
    public Map<String, MappingContextStrategy> getStrategies()
    {
        // A HashMap, so iteration order follows hashing and not insertion order.
        Map<String, MappingContextStrategy> map = Maps.newHashMap();
        map.put("mappingContextCutTextStrategy",mappingContextCutTextStrategy);
        map.put("mappingContextEmulateReferencesStrategy",mappingContextEmulateReferencesStrategy);
        map.put("mappingContextCutImagesStrategy",mappingContextCutImagesStrategy);
        return map;
    }
}
