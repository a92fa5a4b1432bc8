package ru.weldalix.migration.server.metainfoscripts;

/**
 * Delete BackLink migration script
 */
public class V4_3_5_0__delete_backLink extends V4_0_1_10_0__searchable_settings
{
}
