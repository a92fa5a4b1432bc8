package ru.weldalix.migration.server.metainfoscripts;

/**
 * Повторный запуск миграции V4_3_8_8_0__nsdprd3312.
 */
public class V4_3_12_0__nsdprd3312 extends V4_3_8_8_0__nsdprd3312
{
}
