package ru.weldalix.guic.server.service;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.activity.PlaceDto;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.components.Publisher;

/**
 * Сервис для получения UI сервером компонентов.
 *
 */
@Component
public class InterfaceRegistryImpl implements InterfaceRegistry
{
    private static final String VALID_NAME_ERROR = "Name must contains letters and digits only";

    private static final String EMPTY_NAME_ERROR = "Component name is required";

    private static final Logger LOG = LoggerFactory.getLogger(InterfaceServiceImpl.class);

    private static final String VALID_NAME_REGEXP = "^[a-zA-Z0-9]+$";

    @Inject
    private XmlUtils xmlUtils;

    private Map<String, String> guiByPlace = new HashMap<String, String>();

    private Map<String, String> resourceByPath = new ConcurrentHashMap<String, String>();

    /**
     * Возвращает собранный компонент.
     *
     * @param path
     *            путь к файлу компонента в classpath (атрибут form кнопки), например
     *            "ru/weldalix/metainfoadmin/server/script/modules/addScriptModule.form.xml"
     * @return компонент
     */
    @Override
    public ComponentBase getComponent(String path)
    {
        // Путь ресурса переводится в его URL, по которому, как и для издателей, кэшируется текст; по пути
        // открываются формы кнопок, корневой элемент файла - form
        return parseComponent(Resources.getResource(path).toString(), Form.class);
    }

    /**
     * Находит публикатор, который будет показан.
     *
     * @param place
     *            Место в приложение.
     * @return Публикатор.
     */
    @Override
    public Publisher getPublisher(PlaceDto place)
    {
        // The key is the place name, which must equal the placeClass declared in some .gui.xml
        // file scanned at startup.
        String path = guiByPlace.get(place.getName());
        // An unregistered place fails here with NullPointerException instead of failing later
        // inside loadResource.
        Preconditions.checkNotNull(path);
        // The publisher is parsed again on every call so each request gets its own tree to mutate;
        // only the XML text is cached.
        return parseComponent(path, Publisher.class);
    }

    /**
     * Инициализирует ресурсы интерфейса.
     */
    @Inject
    public void initResources(ResourceUtils utils)
    {
        StopWatch sw = new StopWatch("initResources");
        // Publishers are registered at injection time, so a malformed or placeClass-less .gui.xml
        // stops the bean from being created.
        initPublishers(sw, utils);
        if (LOG.isDebugEnabled())
        {
            LOG.debug("\n" + sw.prettyPrint());
        }
    }

    /**
     * Ищет файлы .gui.xml и создает связки XML класса с путем к файлу.
     */
    @SuppressWarnings("boxing")
    private void initPublishers(StopWatch sw, ResourceUtils utils)
    {
        sw.start("scan publishers");
        List<Resource> publishers = utils.findFilesWithExtension("gui.xml");
        sw.stop();
        sw.start("parse publishers");
        for (Resource resource : publishers)
        {
            try
            {
                Publisher publisher = xmlUtils.parseXml(resource.getInputStream(), Publisher.class);
                String placeClass = publisher.getPlaceClass();
                // A publisher without placeClass cannot be looked up by place, so it is rejected
                // during startup.
                Preconditions.checkArgument(!StringUtilities.isEmpty(placeClass));
                // Two files with the same placeClass do not fail; the one scanned later silently
                // replaces the earlier mapping.
                guiByPlace.put(placeClass, resource.getURL().toString());
            }
            catch (IOException e)
            {
                throw new FxException(e.getMessage(), e);
            }
        }
        sw.stop();
    }

    /**
     * Возвращает XML для заданного класпас ресурса.
     *
     * @param path
     *            ссылка на ресурс
     * @return XML файл ресурса
     */
    private String loadResource(String path)
    {
        // The cache is a concurrent map; concurrent first loads of the same resource may each read it
        // from the classpath, but a cached text is reused afterwards.
        String xml = resourceByPath.get(path);
        if (xml != null)
        {
            return xml;
        }
        try
        {
            xml = Resources.toString(new URL(path), Charsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new FxException(e.getMessage(), e);
        }
        // A failed read throws before this line, so failures are never cached and will be retried
        // on the next call.
        resourceByPath.put(path, xml);
        return xml;
    }

    /**
     * Парсит XML файл, заданный пути.
     *
     * @param path
     *            путь к файлу
     * @param cls
     *            класс, по которму парсится XML
     * @return компонент
     */
    private <T extends ComponentBase> T parseComponent(String path, Class<T> cls)
    {
        String xml = loadResource(path);
        T component = xmlUtils.parseXml(xml, cls);
        // The set of used fqns is created fresh per parse, so uniqueness is checked within one
        // component tree only.
        HashSet<String> fqns = new HashSet<String>();
        setFqns("", component, fqns);
        return component;
    }

    /**
     * Выставляет идентификатор компоненту и его дочерним.
     *
     * @param prefix
     *            префикс (для вызова является ""
     * @param component
     *            компонент
     * @param fqns
     *            - уже использованные идентификаторы
     */
    private void setFqns(String prefix, ComponentBase component, HashSet<String> fqns)
    {
        String name = component.getName();
        Preconditions.checkArgument(!StringUtilities.isEmpty(name), EMPTY_NAME_ERROR);
        // Names are restricted to letters and digits so that "." can serve as the path separator
        // in fqns.
        Preconditions.checkArgument(name.matches(VALID_NAME_REGEXP), VALID_NAME_ERROR);
        // For example, child "name" under parent "form" gets fqn "form.name"; the root gets its
        // bare name because the prefix is "".
        String fqn = prefix + (prefix.isEmpty() ? "" : ".") + name;
        component.setFqn(fqn);
        // The fqn is assigned before the uniqueness check, so the clashing component is already
        // modified when the exception is thrown.
        if (!fqns.add(fqn))
        {
            throw new FxException(fqn + " is not unique");
        }
        for (ComponentBase child : component.getChilds())
        {
            setFqns(fqn, child, fqns);
        }
    }

}
