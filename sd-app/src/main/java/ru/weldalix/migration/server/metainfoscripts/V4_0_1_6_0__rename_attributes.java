package ru.weldalix.migration.server.metainfoscripts;

/**
 * Повторно выполняет миграцию V4_0_0_6_4__dummy_description
 */
public class V4_0_1_6_0__rename_attributes extends V4_0_0_6_4__dummy_description
{

}
