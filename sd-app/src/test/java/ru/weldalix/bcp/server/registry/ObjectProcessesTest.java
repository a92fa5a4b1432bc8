package ru.weldalix.bcp.server.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import ru.weldalix.bcp.server.operations.EmptyOperation;
import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.SetRichTextOperation;
import ru.weldalix.common.server.domains.IDomainIdExtractor;
import ru.weldalix.core.server.bo.bop.SetBackLinksAttrValueOperation;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Процессы добавления, редактирования и удаления объектов из ресурсов core.bcp и classes.bcp: порядок операций
 * процесса и операции по умолчанию по типу атрибута в домене типа класса и его внешних доменах
 */
public class ObjectProcessesTest
{
    /** коды атрибутов и их типов у метаклассов проверки */
    private final Map<String, String> attrTypes = new HashMap<>();

    private BusinessOperationsRegistry registry;
    private BcpResourceRegistration registration;

    @Before
    public void setUp() throws IOException
    {
        attrTypes.put("title", "string");
        attrTypes.put("parent", "object");
        attrTypes.put("description", "richtext");
        attrTypes.put("members", "backBOLinks");
        attrTypes.put("state", "state");
        attrTypes.put("metaClass", "metaClass");

        registry = new BusinessOperationsRegistry();
        // getMetaClass returns one stub metaclass for any argument. Its attributes and their types
        // come from attrTypes.
        registry.metainfoService = proxy(MetainfoService.class, "getMetaClass", proxy(MetaClass.class, null, null));
        // домены типа ou$dept - класса ou - бизнес-объекта abstractBO - глобальный
        registry.domainIdExtractor = proxy(IDomainIdExtractor.class, null, null);
        registration = new BcpResourceRegistration();
        registration.registry = registry;
        for (String resource : new String[] { "core.bcp", "classes.bcp" })
        {
            try (InputStream in = getClass().getResourceAsStream(resource))
            {
                registration.registerResource(in);
            }
        }
    }

    /**
     * Добавление объекта: выбор типа - первым, атрибуты - после создания и до сохранения, статус - после других
     * значений, текст и комментарий - после сохранения, события - после проверок, сброс сессии - последним;
     * связи run добавляют в процесс загрузку родителя и событие смены статуса
     */
    @Test
    public void addObjectRoute()
    {
        List<String> route = addObjectRoute("ou$dept", "title", "description", "parentUUID", "@comment");

        // route.toString() as message shows the whole route on failure.
        assertEquals(route.toString(), "selectMetaClass", route.get(0));
        assertEquals(route.toString(), "flush", route.get(route.size() - 1));
        assertOrder(route, "checkAddPermission", "create", "initStateResponsibleEvent", "title", "state", "save",
            "description", "finalValidation", "stopProcessWithErrors", "eventCreate");
        assertOrder(route, "create", "parentUUID", "parent", "save", "@comment", "finalValidation");
        assertOrder(route, "create", "author", "save");
        assertOrder(route, "stopProcessWithErrors", "saveStateResponsibleEvent", "flush");
    }

    /**
     * Статус графика обслуживания ищет запросы по графику и потому идет после сохранения, а до периодов и
     * исключений: при переводе в черновик они записываются в копию графика
     */
    @Test
    public void serviceTimeStatusAfterSave()
    {
        List<String> route = addObjectRoute("servicetime", "title", "status", "periods", "exclusions");

        assertOrder(route, "create", "title", "save", "status", "periods", "finalValidation");
        assertOrder(route, "status", "exclusions", "finalValidation");
    }

    /**
     * Операция атрибута - операция по умолчанию для его типа, найденная в домене типа или во внешних доменах;
     * операция по умолчанию внутреннего домена перекрывает внешнюю. Для свойства, не являющегося атрибутом, и
     * для каждого кода типа атрибута метаинформации есть операция по умолчанию
     */
    @Test
    public void defaultOperationsByAttributeType()
    {
        Domain caseDomain = registry.getDomain("ou$dept");
        assertEquals(SetAttrValueOperationWithCheck.class.getName(), defaultOperation(caseDomain, "title"));
        assertEquals(SetRichTextOperation.class.getName(), defaultOperation(caseDomain, "description"));
        assertEquals(SetBackLinksAttrValueOperation.class.getName(), defaultOperation(caseDomain, "members"));
        assertEquals(EmptyOperation.class.getName(), defaultOperation(caseDomain, "@isCommentPrivate"));

        // Overrides the string default in domain ou only. ou$dept, whose parent is ou, picks it
        // up, while team$grp still gets the outer default.
        registration.registerResource("domain ou { default operation ouString for string = "
            + EmptyOperation.class.getName() + "; }");
        assertEquals(EmptyOperation.class.getName(), defaultOperation(caseDomain, "title"));
        assertEquals(SetAttrValueOperationWithCheck.class.getName(),
            defaultOperation(registry.getDomain("team$grp"), "title"));

        for (String type : Arrays.asList("aggregate", "boLinks", "backBOLinks", "backTimer", "bool", "caseList",
            "catalogItemSet", "catalogItem", "object", "color", "date", "dateTime", "dtInterval", "double", "file",
            "fileContent", "hyperlink", "integer", "license", "recordType", "metaClass", "multiClassObjects",
            "responsible", "richtext", "secGroups", "state", "string", "systemObject", "systemState", "text",
            "timer", "uuid", "unknown"))
        {
            // Every type code must resolve to a default operation, "unknown" included.
            assertNotNull(type, caseDomain.getDefaultOperation(type));
        }
    }

    /**
     * Маршрут процесса AddObject в домене domainId с операциями атрибутов attrOps
     */
    private List<String> addObjectRoute(String domainId, String... attrOps)
    {
        // LinkedHashSet keeps the process operations' order and drops attribute operations already
        // in the process.
        Set<String> ops = new LinkedHashSet<>(registry.processOperations.get("AddObject"));
        ops.addAll(Arrays.asList(attrOps));
        return new BOProcess("AddObject", registry, ops).createRoute(registry.getDomain(domainId), ops);
    }

    private String defaultOperation(Domain domain, String attrCode)
    {
        // The attribute code is first mapped to a default-operation id for its type in this
        // domain.
        return domain.getDefaultOpById(registry.toDefaultOpId(domain, attrCode)).opClassName;
    }

    private static void assertOrder(List<String> route, String... opIds)
    {
        // Checks each adjacent pair only; order of the whole list follows transitively. indexOf
        // gives -1 for a missing operation, so the first check fails then.
        for (int i = 1; i < opIds.length; i++)
        {
            assertTrue(opIds[i - 1] + " before " + opIds[i] + ": " + route,
                route.indexOf(opIds[i - 1]) >= 0 && route.indexOf(opIds[i - 1]) < route.indexOf(opIds[i]));
        }
    }

    /**
     * Заглушка интерфейса метаинформации: метод method возвращает result; метаклассы - атрибуты attrTypes,
     * извлечение родительского домена - по типу, классу и бизнес-объекту
     */
    private <T> T proxy(Class<T> type, String method, Object result)
    {
        InvocationHandler handler = new InvocationHandler()
        {
            @Override
            public Object invoke(Object self, Method m, Object[] args)
            {
                switch (m.getName())
                {
                // hashCode and equals are answered by identity. Otherwise they would return null
                // from a method with a primitive result and fail, and the stubs could not be map
                // keys.
                case "hashCode":
                    return System.identityHashCode(self);
                case "equals":
                    return self == args[0];
                case "hasAttribute":
                    return attrTypes.containsKey(args[0]);
                case "getAttribute":
                    // Nested stubs: the attribute's getType returns a type whose getCode is the
                    // code from attrTypes. An unknown attribute gets a null code.
                    return proxy(Attribute.class, "getType",
                        proxy(AttributeType.class, "getCode", attrTypes.get(args[0])));
                case "extractParentDomainId":
                    String id = (String)args[0];
                    // "ou$dept" gives "ou", "ou" gives "abstractBO", and "abstractBO" gives null,
                    // which ends the chain of parent domains.
                    return id.contains("$") ? id.substring(0, id.indexOf('$'))
                            : "abstractBO".equals(id) ? null : "abstractBO";
                default:
                    // Only the method named method returns result; every other method returns
                    // null.
                    return m.getName().equals(method) ? result : null;
                }
            }
        };
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, handler));
    }
}
