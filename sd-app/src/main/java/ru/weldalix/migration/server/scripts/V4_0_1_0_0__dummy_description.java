package ru.weldalix.migration.server.scripts;

/**
 * Повторно выполняет миграцию V4_0_0_17_2__dummy_description
 */
public class V4_0_1_0_0__dummy_description extends V4_0_0_17_2__dummy_description
{

}
