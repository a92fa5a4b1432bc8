/*
 * Builds the c3p0 configuration handed to the library: it starts from c3p0's hardcoded defaults
 * merged with its properties resources, then overlays the "c3p0."-prefixed entries of the first
 * existing file among three candidate paths. findConfig drives this, with getConfigPaths choosing
 * the candidates, extractPropertiesFromFiles reading one file and getC3P0Properties stripping the
 * prefix. Read errors are logged rather than thrown, so a config is still produced from the
 * defaults.
 */
package ru.weldalix.core.server.jta.ds.c3p0;

import com.google.common.collect.Maps;
import com.mchange.v2.c3p0.cfg.C3P0Config;
import com.mchange.v2.c3p0.cfg.C3P0ConfigFinder;
import com.mchange.v2.c3p0.cfg.C3P0ConfigUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.SpringPropertyPlaceholderConfigurer;
import ru.weldalix.core.server.configuration.FxBootstrapProperties;
import ru.weldalix.core.server.jta.ds.Constants;

/**
 * Поиск конфигурации c3p0. Настройки по умолчанию дополняются параметрами с префиксом c3p0. из первого найденного
 * файла конфигурации.
 */
public class C3P0ConfigFinderImpl implements C3P0ConfigFinder {
    /** Каталог настроек относительно домашнего каталога пользователя */
    private static final String WELDALIX_SD_CONF = "/.weldalix/sd/conf";

    private static final Logger LOG = LoggerFactory.getLogger(C3P0ConfigFinderImpl.class);

    @Override
    public C3P0Config findConfig() throws Exception {
        HashMap flatDefaults = extractDefaultC3P0Properties();
        // Path lookup sits outside the try, so a failure reaching the Spring context escapes
        // findConfig.
        String[] configPaths = getConfigPaths();
        try {
            Map<String, String> allFileProperties = extractPropertiesFromFiles(configPaths);
            Map<String, String> overrideProperties = getC3P0Properties(allFileProperties);
            // Applied last, so file values override both resource and hardcoded defaults for the
            // same key.
            flatDefaults.putAll(overrideProperties);
        } catch (RuntimeException e) {
            // Overrides are merged only after both steps succeed, so a runtime failure here leaves
            // pure defaults.
            LOG.error(e.getMessage(), e);
        }

        C3P0Config result = C3P0ConfigUtils.configFromFlatDefaults(flatDefaults);

        return result;
    }

    /**
     * @return плоская конфигурация c3p0 по умолчанию: жёстко заданные значения библиотеки, дополненные настройками из
     *         ресурсов c3p0
     */
    private HashMap<String, String> extractDefaultC3P0Properties() {
        HashMap<String, String> flatDefaults = C3P0ConfigUtils.extractHardcodedC3P0Defaults();
        flatDefaults.putAll(C3P0ConfigUtils.extractC3P0PropertiesResources());
        return flatDefaults;
    }

    /**
     * Чтение свойств подключения из первого существующего файла.
     */
    private Map extractPropertiesFromFiles(String[] configPaths) throws IOException, FileNotFoundException {
        for (String path : configPaths) {
            if (path == null) {
                // A null candidate is skipped and the next path is tried.
                continue;
            }
            File file = new File(path);
            // Only the first existing file is read; later candidates are ignored even if it holds
            // no c3p0 keys.
            if (file.exists()) {
                Properties props = new Properties();
                try (FileInputStream istream = new FileInputStream(path)) {
                    props.load(istream);
                } catch (Exception e) {
                    // A failed load still returns whatever was read, possibly nothing, and no
                    // later path is tried.
                    LOG.error(e.getMessage(), e);
                }
                return props;
            }
        }

        // No file exists: an empty map, so no overrides apply.
        return Maps.newHashMap();
    }

    /**
     * Выбираем из коллекции те проперти, которые имеют префикс c3p0. убираем префик, а также пробелы до/после значения
     * параметров
     *
     *
     * @return map with entries associate with c3p0
     */
    private Map getC3P0Properties(Map properties) {
        Map result = Maps.newHashMap();
        for (Object o : properties.entrySet()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) o;
            String key = entry.getKey();
            String value = entry.getValue();

            // Example: key "c3p0.maxPoolSize" with value " 20 " becomes "maxPoolSize" mapped to
            // "20"; a key like "db.url" is dropped.
            if (key.startsWith("c3p0.")) {
                result.put(key.substring("c3p0.".length()).trim(), value.trim());
            }
        }
        return result;
    }

    private String[] getConfigPaths() {
        SpringPropertyPlaceholderConfigurer placeholderConfigurer = SpringContext.getInstance()
                .getBean(SpringPropertyPlaceholderConfigurer.class);
        String configPathFromConfig = placeholderConfigurer.getProperty(Constants.DB_POOL_CONFIG);
        String configPathExt = FxBootstrapProperties.externalPropertiesDirectory() + "/c3p0.properties";
        String configPathDefault = System.getProperty("user.home") + WELDALIX_SD_CONF + "/c3p0.properties";

        // Array order sets priority: the db.pool.config setting, then the external directory, then
        // the home-directory default.
        return new String[] { configPathFromConfig, configPathExt, configPathDefault };
    }
}
