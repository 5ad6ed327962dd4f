package ru.torsania.mobile.model.exam2

/**
 * PLAYING, INITIAL and PREPARING are the only states; there is no paused or finished state.
 */
public enum class PlayerState {
    // Проигрывание
    PLAYING,

    // Состояние первоначальное
    INITIAL,

    // Начальная буферизация
    PREPARING
}
