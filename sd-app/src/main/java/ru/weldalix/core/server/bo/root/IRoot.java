/*
 * Contract for the root business object: exposes its head employee.
 */
package ru.weldalix.core.server.bo.root;

import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.bo.employee.Employee;

public interface IRoot extends ICoreBO
{
    Employee getHead();
}
