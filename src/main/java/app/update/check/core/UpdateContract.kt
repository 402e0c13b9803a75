package app.update.check.core

/**
 * 版本更新约定（UpdateGate 与 UpdateCheck 一同继承）
 */
interface UpdateContract
