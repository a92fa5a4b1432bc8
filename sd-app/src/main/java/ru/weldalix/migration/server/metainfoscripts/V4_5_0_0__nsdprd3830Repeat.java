package ru.weldalix.migration.server.metainfoscripts;

/**
 * Повторный запуск скрипта V4_4_10_0__nsdprd3830
 *
 */
public class V4_5_0_0__nsdprd3830Repeat extends V4_4_10_0__nsdprd3830
{
}
