package ru.weldalix.core.server.dispatch;

/**
 * Браузерная замена серверного диспетчера действий: общие классы действий называют его только
 * в аннотации Log, которую клиент не читает.
 */
public class Dispatch
{
}
