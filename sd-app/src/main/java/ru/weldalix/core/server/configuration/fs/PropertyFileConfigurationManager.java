/*
 * Keeps one configured bean instance per registered class, each bound to a PropertyFile, and moves
 * values between beans and files. registerClass instantiates the class and picks a file: first one
 * holding keys with the bean's prefix, then one with the default file name, then a new empty one
 * under the configuration directory. It then copies the matching file parameters into the bean
 * through ConfigValueBinder. save reads the bean's current values back and writes them into its
 * file while holding the lock. readConfiguration sets the configuration directory, so it must run
 * before a new file is created.
 */
package ru.weldalix.core.server.configuration.fs;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.configuration.ConfigElementWrapper;
import ru.weldalix.core.server.configuration.ConfigPropertyDescription;
import ru.weldalix.core.server.configuration.FxBootstrapProperties;
import ru.weldalix.core.server.configuration.IConfigValueConverter;
import ru.weldalix.core.server.configuration.ReflectedPropertyValue;
import ru.weldalix.core.server.configuration.binding.ConfigValueBinder;

/**
 * Управление файлами конфигурации, значениями свойств конфигурационных бинов и всей конфигурации.
 */
public class PropertyFileConfigurationManager
{
    /**
     * Case-sensitive suffix test: "app.properties" passes, "app.PROPERTIES" does not.
     */
    protected static class Filter implements FilenameFilter
    {
        @Override
        public boolean accept(File dir, String name)
        {
            return name.endsWith(".properties");
        }
    }

    private static InstanceWrapper instantiate(Class<?> clazz)
    {
        Object instance;
        try
        {
            instance = clazz.newInstance();
        }
        catch (Exception e)
        {
            throw new FxException("Error instantiating " + clazz.getName(), e);
        }
        return new InstanceWrapper(instance);
    }

    private File _configLocation;

    /**
     * Keyed by class name; registerClass can store one wrapper under several keys, so values may
     * repeat.
     */
    private Map<String, InstanceWrapper> _instances = new HashMap<String, InstanceWrapper>();

    private List<PropertyFile> _propFiles = new ArrayList<PropertyFile>();

    private FxBootstrapProperties bootstrapProperties;

    /**
     * Held only while save writes a file; no other method takes it.
     */
    private final Lock lock = new ReentrantLock();

    public InstanceWrapper getConfigElement(Class<?> clazz)
    {
        return getConfigElement(clazz.getName());
    }

    public InstanceWrapper getConfigElement(String className)
    {
        // Unregistered names raise FxException instead of returning null.
        InstanceWrapper wrapper = _instances.get(className);
        if (wrapper == null)
            throw new FxException("Configuration element not found: " + className);
        return wrapper;
    }

    /**
     * Получить все конфигурационные сущности. Каждая сущность вызвращается лишь однажды (даже если управляет
     * потомками).
     * 
     * @return конфигурационные сущности.
     */
    public Collection<ConfigElementWrapper> getConfigElements()
    {
        // The set collapses repeated wrappers, such as one stored under both a class and its
        // ancestor, into a single entry.
        Set<ConfigElementWrapper> wrappers = new HashSet<ConfigElementWrapper>();
        wrappers.addAll(_instances.values());
        return wrappers;
    }

    public Collection<ConfigPropertyDescription> getProperties(String className)
    {
        ConfigElementWrapper wrapper = getConfigElement(className);
        return describeProperties(wrapper);
    }

    public boolean isReadFromFile(Class<?> configClass, String propertyName)
    {
        InstanceWrapper wrapper = getConfigElement(configClass);
        return isReadFromFile(wrapper, propertyName);
    }

    /**
     * Прочитать файл конфигурации и вернуть бин.
     * 
     * @param configClass
     *            класс будущего бина.
     * @param configFileName
     *            имя конфигурационного файла (без пути).
     * @return бин с прочитанными настройками.
     */
    public <T> T readConfig(Class<T> configClass, String configFileName)
    {
        // The file is parsed anew on every call and is never added to _instances, so the bean
        // returned stands apart from registered ones.
        File configFile = getConfigFile(configClass, configFileName);

        PropertyFile propFile;
        try
        {
            propFile = PropertyFileParser.parse(configFile);
        }
        catch (IOException e)
        {
            throw new FxException("Failed to read config file " + configFile.getAbsolutePath(), e);
        }
        InstanceWrapper wrapper = instantiate(configClass);
        configure(wrapper, propFile);
        // The unchecked cast holds because the instance was created from configClass.
        return (T)wrapper.getInstance();
    }

    @PostConstruct
    public void readConfiguration()
    {
        // Only records the directory; no file is read here.
        _configLocation = new File(bootstrapProperties.getConfigurationPath());
    }

    public void registerClass(Class<?> clazz)
    {
        InstanceWrapper wrapper = instantiate(clazz);

        // The prefix search comes first, so a file that already holds the bean's keys wins even
        // when its name differs from the default.
        PropertyFile propFile = findPropertyFileByPrefix(wrapper.getPrefix());
        if (propFile == null)
        {
            propFile = findPropertyFileByName(wrapper.getDefaultFile());
        }
        if (propFile == null)
        {
            // Creates the file object without touching disk; it is written only on save.
            propFile = registerNonexistentPropertyFile(wrapper.getDefaultFile());
        }

        configure(wrapper, propFile);
        _instances.put(clazz.getName(), wrapper);

        Class<?> superClazz;
        // Walks every superclass; each ancestor already registered is re-mapped to this wrapper.
        // E.g. register Base, then Derived extends Base: afterwards the key "Base" returns
        // Derived's wrapper.
        while ((superClazz = clazz.getSuperclass()) != null)
        {
            if (_instances.containsKey(superClazz.getName()))
            {
                // этот конфигурационный элемент управляет потомком, нужно запомнить его специально
                _instances.put(superClazz.getName(), wrapper);
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * Сохранить конфигурационный элемент в файле.
     * 
     * @param className
     *            класс конфигурационного элемента, который нужно сохранить.
     */
    public void save(String className)
    {
        InstanceWrapper wrapper = getConfigElement(className);
        // Values are collected outside the lock; only the file write is serialized.
        List<ReflectedPropertyValue> values = reflectValues(wrapper, PropertyFileValueConverter.INSTANCE);
        lock.lock();
        try
        {
            wrapper.getFile().applyValuesAndSave(wrapper.getPrefix(), values);
        }
        finally
        {
            lock.unlock();
        }
    }

    public void setBootstrapProperties(FxBootstrapProperties bootstrapProperties)
    {
        this.bootstrapProperties = bootstrapProperties;
    }

    /**
     * Установить значение свойства.
     * 
     * @param wrapper
     *            бин, в котором нужно установить значение.
     * @param propertyPath
     *            путь свойства.
     * @param value
     *            значение свойства.
     */
    public void setValue(ConfigElementWrapper wrapper, String propertyPath, Object value)
    {
        // No converter is given, so the value is bound as passed; the file changes only on a later
        // save.
        ConfigValueBinder binder = new ConfigValueBinder(null);
        binder.setValue(wrapper.getInstance(), propertyPath, value);
    }

    List<ConfigPropertyDescription> describeProperties(ConfigElementWrapper wrapper)
    {
        List<ConfigPropertyDescription> result = new ArrayList<ConfigPropertyDescription>();
        // Without a converter the values stay as Java objects; isSaved is true when the bound file
        // holds the prefixed key.
        List<ReflectedPropertyValue> props = reflectValues((InstanceWrapper)wrapper, null);
        for (ReflectedPropertyValue prop : props)
        {
            boolean isSaved = isReadFromFile((InstanceWrapper)wrapper, prop.getFullPropertyName());
            result.add(new ConfigPropertyDescription(prop, isSaved));
        }
        return result;
    }

    /**
     * Получить файл настроек. Помимо путей с префиксом classpath: можно также использовать полные URL'ы.
     * 
     * @param configClass
     *            класс настроек.
     * @param configFileName
     *            имя файла настроек относительно пути конфигурации.
     * @return файл настроек.
     */
    <T> File getConfigFile(Class<T> configClass, String configFileName)
    {
        // E.g. "classpath:/conf" + "/" + "a.properties" becomes "/conf/a.properties" and is
        // resolved with getResource; any other path must form a URL such as
        // "file:/etc/app/a.properties". Only file: URIs convert to a File, so a missing resource
        // or another scheme ends in FxException.
        String fullName = bootstrapProperties.getConfigurationPath() + "/" + configFileName;
        try
        {
            URL url;
            if (bootstrapProperties.getConfigurationPath().startsWith("classpath:"))
            {
                fullName = fullName.substring("classpath:".length());
                url = configClass.getResource(fullName);
            }
            else
            {
                url = new URL(fullName);
            }
            return new File(url.toURI());
        }
        catch (Exception e)
        {
            throw new FxException("Error file name: " + fullName, e);
        }
    }

    private void configure(InstanceWrapper wrapper, PropertyFile propFile)
    {
        // Keys are matched and stripped by prefix: with prefix "db.", key "db.url" binds property
        // "url", and "web.port" is skipped. An empty prefix takes every key.
        String prefix = wrapper.getPrefix();
        ConfigValueBinder binder = new ConfigValueBinder(PropertyFileValueConverter.INSTANCE);

        // The file is attached before binding, so the wrapper stays bound even if a value fails to
        // bind.
        wrapper.setFile(propFile);
        Map<String, String> params = propFile.getParameters();
        for (Map.Entry<String, String> param : params.entrySet())
        {
            if (param.getKey().startsWith(prefix))
            {
                String paramName = param.getKey().substring(prefix.length());
                String paramValue = param.getValue();
                binder.setValue(wrapper.getInstance(), paramName, paramValue);
            }
        }
    }

    private PropertyFile findPropertyFileByName(String fileName)
    {
        for (PropertyFile propFile: _propFiles)
        {
            // Compares the bare file name only, without its directory.
            if (propFile.getFile().getName().equals(fileName))
            {
                return propFile;
            }
        }
        return null;
    }

    private PropertyFile findPropertyFileByPrefix(String prefix)
    {
        for (PropertyFile propFile: _propFiles)
        {
            // Returns the first file, in registration order, that reports a key with this prefix.
            if (propFile.hasKeyWithPrefix(prefix))
            {
                return propFile;
            }
        }
        return null;
    }

    private boolean isReadFromFile(InstanceWrapper wrapper, String propertyName)
    {
        // A wrapper with no file has read nothing from one.
        if (wrapper.getFile() == null)
        {
            return false;
        }
        // Builds the key as prefix plus name, the same form applyValuesAndSave writes.
        return wrapper.getFile().getParameters().containsKey(wrapper.getPrefix() + propertyName);
    }

    private List<ReflectedPropertyValue> reflectValues(InstanceWrapper wrapper,
        @Nullable
        IConfigValueConverter converter)
    {
        List<ReflectedPropertyValue> result = new ArrayList<ReflectedPropertyValue>();
        new ConfigValueBinder(converter).scanProperties(wrapper, result);
        return result;
    }

    private PropertyFile registerNonexistentPropertyFile(String fileName)
    {
        // The path lies under _configLocation, and the file gets the parser's default encoding.
        PropertyFile propFile = new PropertyFile(null, new File(_configLocation, fileName),
            PropertyFileParser.DEFAULT_ENCODING);
        _propFiles.add(propFile);
        return propFile;
    }
}
