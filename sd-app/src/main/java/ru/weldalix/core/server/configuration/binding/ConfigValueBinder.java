/*
 * Binds configuration values to and from an object graph addressed by dotted, hyphenated paths.
 * getReflector turns a path such as "mail-server.host" into a chain of reflectors starting at a
 * RootReflector, converting each segment to camel case and optionally creating missing
 * intermediate objects. setValue then converts the persistent value with the optional converter
 * and writes it through the last reflector. scanProperties works the other way for saving: it
 * walks non-simple nodes depth first and emits a ReflectedPropertyValue with a hyphenated full
 * name for each simple leaf. Checked failures leave as unchecked exceptions.
 */
package ru.weldalix.core.server.configuration.binding;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.configuration.ConfigElementWrapper;
import ru.weldalix.core.server.configuration.IConfigValueConverter;
import ru.weldalix.core.server.configuration.ReflectedPropertyValue;

/**
 * Устанавливает в поля конфигурационного компонента значения
 */
public class ConfigValueBinder
{
    /**
     * May be null, in which case values pass through unconverted in both directions.
     */
    @CheckForNull
    private final IConfigValueConverter _converter;

    /**
     * Throws for Errors, RuntimeExceptions and anything else it is given. The RuntimeException
     * return type only lets callers write throw throwConverted(e). An InvocationTargetException is
     * unwrapped by recursing on its cause, unless that cause is itself an
     * InvocationTargetException, in which case FxException wraps the original.
     */
    private static RuntimeException throwConverted(Throwable t)
    {
        if (t instanceof Error)
            throw (Error)t;
        if (t instanceof RuntimeException)
            throw (RuntimeException)t;
        if (t instanceof InvocationTargetException && !(t.getCause() instanceof InvocationTargetException))
            return throwConverted(t.getCause());
        throw new FxException(t);
    }

    /**
     * Создает новый инструменты для сохранения и восстановления значений параметров
     * 
     * @param converter конвертер значений
     */
    public ConfigValueBinder(@Nullable IConfigValueConverter converter)
    {
        _converter = converter;
    }

    /**
     * Построить цепочку рефлекторов
     * 
     * @param root корневой объект конфигурации
     * @param propertyPath путь к требуемому полю
     * @param initializeNulls инициализировать нулевые объекты, если таковые встретятся на пути
     * @return рефлектор к требуемому полю
     */
    public ObjectReflector getReflector(Object root, String propertyPath, boolean initializeNulls)
    {
        try
        {
            // The root reflector has no parent property, so an empty path returns it unchanged.
            ObjectReflector currentRoot = new RootReflector(root);

            StringTokenizer tokens = new StringTokenizer(propertyPath, ".");

            while (tokens.hasMoreTokens())
            {
                currentRoot = traversePath(currentRoot, tokens.nextToken());
                // Only intermediate nodes are filled. When more segments follow and the current
                // value is null, a new instance of the node class is set into its parent so that
                // the next segment has an object to read. For "a.b.c", a null a and b are created,
                // but c is left as it is.
                if (initializeNulls && tokens.hasMoreTokens() && (currentRoot.getValue() == null))
                    currentRoot.setValue(currentRoot.newInstance());
            }
            return currentRoot;
        }
        catch (Exception e)
        {
            throw throwConverted(e);
        }
    }

    /**
     * Обрабатывает объект конфигурационного компонента, находит свойства и их значения. Используется для сохранения.
     * 
     * @param wrapper компонент конфигурации
     * @param result список, в который добавляются найденные значения
     */
    public void scanProperties(ConfigElementWrapper wrapper, List<ReflectedPropertyValue> result)
    {
        try
        {
            ObjectReflector binding = new RootReflector(wrapper.getInstance());
            scanPropertiesTraverse(binding, result);
        }
        catch (Exception e)
        {
            throw throwConverted(e);
        }
    }

    /**
     * Установка значения.
     * 
     * @param root объект конфигурации
     * @param propertyPath путь к полю
     * @param value устанавливаемое значение
     */
    public void setValue(Object root, String propertyPath, Object value)
    {
        // Passes true, so setting a deep path on a freshly built root creates the chain of objects
        // it needs.
        ObjectReflector reflector = getReflector(root, propertyPath, true);
        setValue(reflector, value);
    }

    public void setValue(ObjectReflector reflector, Object value)
    {
        try
        {
            Object realValue = value;
            // The converter receives the target node's class. Returning DEFAULT_VALUE skips the
            // write and leaves the object's current value in place.
            if (_converter != null)
                realValue = _converter.convertFromPersistent(realValue, reflector.getValueClass());
            if (realValue != IConfigValueConverter.DEFAULT_VALUE)
                reflector.setValue(realValue);
        }
        catch (Exception e)
        {
            throw throwConverted(e);
        }
    }

    /**
     * Joins the hyphenated names from the root down, so the path [mailServer, hostName] gives
     * "mail-server.host-name".
     */
    private String buildPropertyName(List<ReflectedProperty> path)
    {
        List<String> components = new ArrayList<String>();
        for (ReflectedProperty prop : path)
            components.add(hyphenatePropertyName(prop.getName()));
        return StringUtilities.join(components, ".");
    }

    /**
     * Reverses the hyphenation. "host-name" splits into host and name, and each part is
     * capitalized, giving HostName before changeRegister adjusts the first character.
     */
    private String dehyphenatePropertyName(String oldPropertyName)
    {
        String[] parts = StringUtilities.splitByDelimiters(oldPropertyName, "-");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < parts.length; i++)
            result.append(StringUtilities.capitalize(parts[i]));
        return StringUtilities.changeRegister(result.toString(), 0, false);
    }

    /**
     * Преобразовать в нижнего регистра, разделяя слова дефисами.
     */
    private String hyphenatePropertyName(String property)
    {
        char[] chars = property.toCharArray();
        StringBuilder result = new StringBuilder();
        for (char c : chars)
        {
            // An uppercase letter gets a hyphen only after the first output character. So maxSize
            // becomes max-size, while URL becomes u-r-l.
            if (Character.isUpperCase(c) && (result.length() > 0))
                result.append('-').append(Character.toLowerCase(c));
            else
                result.append(Character.toLowerCase(c));
        }
        return result.toString();
    }

    private void scanPropertiesTraverse(ObjectReflector binding, List<ReflectedPropertyValue> result)
            throws Exception
    {
        // A leaf's parent property and its path from the root describe where the value lives.
        // Nested elements recurse through each listed property, including properties whose current
        // value is null.
        if (binding.isSimpleValue())
        {
            List<ReflectedProperty> path = binding.getPath();
            ReflectedProperty parentProperty = binding.getParentProperty();
            String propertyName = buildPropertyName(path);
            result.add(new ReflectedPropertyValue(binding.getValue(), parentProperty, _converter, path, propertyName));
        }
        else
        {
            for (ReflectedProperty property : binding.listProperties())
                scanPropertiesTraverse(binding.buildReflector(property), result);
        }
    }

    private ObjectReflector traversePath(ObjectReflector parent, String pathElement) throws Exception
    {
        // The segment is converted back to camel case and must name a listed property, or a getter
        // fallback on config elements. Otherwise FxException reports the reflector's path.
        String propertyName = dehyphenatePropertyName(pathElement);
        ReflectedProperty property = parent.getProperty(propertyName);

        if (property == null)
            throw new FxException("Property <" + propertyName + "> not found in " + parent.toString());

        return parent.buildReflector(property);
    }
}
