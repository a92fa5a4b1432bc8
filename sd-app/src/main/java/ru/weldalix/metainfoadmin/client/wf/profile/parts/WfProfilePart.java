package ru.weldalix.metainfoadmin.client.wf.profile.parts;

/**
 * Тэг для объединения и регистрации частей вкладки профиля описания бизнес процесса
 *
 */
public interface WfProfilePart
{
}
