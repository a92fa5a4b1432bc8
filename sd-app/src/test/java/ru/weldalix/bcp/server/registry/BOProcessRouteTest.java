/*
 * Tests how BcpResourceRegistration parses .bcp text into a BusinessOperationsRegistry and how
 * BOProcess builds an ordered operation route from it. Each test gets a fresh registry, registers
 * either a classpath resource or inline text, creates a BOProcess by name and calls createRoute
 * with the global domain (getDomain(null)) and a set of operation ids. The tests cover relation
 * scope per process, cycle detection, relations added to the process object, operation priority
 * and parse errors.
 */
package ru.weldalix.bcp.server.registry;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import ru.weldalix.bcp.server.operations.EmptyOperation;
import ru.weldalix.bcp.server.operations.EventCreateOperation;
import ru.weldalix.commons.shared.FxException;

/**
 * Регистрация бизнес-процесса из ресурса .bcp и построение маршрута операций процесса
 */
public class BOProcessRouteTest
{
    private BusinessOperationsRegistry registry;
    private BcpResourceRegistration registration;

    @Before
    public void setUp()
    {
        // A new registry per test keeps registrations from one test out of the others;
        // registration writes into it through the directly set field.
        registry = new BusinessOperationsRegistry();
        registration = new BcpResourceRegistration();
        registration.registry = registry;
    }

    /**
     * Процесс из ресурса: run-связи добавляют операции и задают их порядок, order-связь операцию не добавляет
     */
    @Test
    public void routeOfRegisteredProcess() throws Exception
    {
        // test-process.bcp is loaded from the classpath next to this class.
        try (InputStream in = getClass().getResourceAsStream("test-process.bcp"))
        {
            registration.registerResource(in);
        }
        // The process is given the operations registered for TestProcess, and the same set is
        // passed to createRoute.
        BOProcess process = new BOProcess("TestProcess", registry, registry.processOperations.get("TestProcess"));

        assertEquals(Arrays.asList("check", "create", "notify"),
            process.createRoute(registry.getDomain(null), registry.processOperations.get("TestProcess")));
    }

    /**
     * Связи действуют только в процессах, для которых они объявлены
     */
    @Test
    public void relationsOfOtherProcessIgnored() throws Exception
    {
        // The relation is declared only for P1, so in P2 the route for a alone is just [a] and b
        // is not added.
        registration.registerResource("a runBefore b in P1;");
        BOProcess process = new BOProcess("P2", registry, Collections.<String> emptySet());

        assertEquals(Collections.singletonList("a"),
            process.createRoute(registry.getDomain(null), Collections.singleton("a")));
    }

    /**
     * Цикл в связях процесса обнаруживается при построении маршрута
     */
    @Test(expected = LoopException.class)
    public void loopDetected() throws Exception
    {
        // The two orderBefore relations form a cycle a to b to a within L, so createRoute must
        // throw LoopException.
        registration.registerResource("a orderBefore b in L;\nb orderBefore a in L;");
        BOProcess process = new BOProcess("L", registry, Collections.<String> emptySet());

        process.createRoute(registry.getDomain(null), Arrays.asList("a", "b"));
    }

    /**
     * Операция, добавленная в сам процесс, участвует в построении маршрута вместе с объявленными связями
     */
    @Test
    public void relationAddedToProcess() throws Exception
    {
        registration.registerResource("operation x = ru.weldalix.bcp.server.operations.EmptyOperation;\n"
            + "operation y = ru.weldalix.bcp.server.operations.EmptyOperation;");
        BOProcess process = new BOProcess("P", registry, Collections.<String> emptySet());
        // The added relation puts y before x, reversing the input order [x, y].
        process.addRelation("y", IBusinessOperationsRegistry.RelationOp.orderAfter, "x");

        assertEquals(Arrays.asList("y", "x"), process.createRoute(registry.getDomain(null), Arrays.asList("x", "y")));
    }

    /**
     * Регистрация с меньшим приоритетом не заменяет операцию, с равным или большим - заменяет
     */
    @Test
    public void operationPriority() throws Exception
    {
        // The second line has no priority and must not replace the priority-5 registration.
        registration.registerResource("operation op = ru.weldalix.bcp.server.operations.EmptyOperation priority 5;\n"
            + "operation op = ru.weldalix.bcp.server.operations.EventCreateOperation;");
        // Both lines define op in the global domain, so the lookup there still finds
        // EmptyOperation.
        assertEquals(EmptyOperation.class.getName(), registry.getDomain(null).getNonDefaultOperation("op").opClassName);

        // An equal priority of 5 does replace the earlier registration.
        registration.registerResource("operation op = ru.weldalix.bcp.server.operations.EventCreateOperation priority 5;");
        assertEquals(EventCreateOperation.class.getName(),
            registry.getDomain(null).getNonDefaultOperation("op").opClassName);
    }

    /**
     * Ошибка в описании процесса прерывает регистрацию
     */
    @Test(expected = FxException.class)
    public void malformedResourceRejected()
    {
        // The class name after = is missing, so registerResource throws FxException.
        registration.registerResource("operation op = ;");
    }
}
