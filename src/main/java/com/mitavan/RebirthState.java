package com.mitavan;

/**
 * Estado del mod en la memoria del proceso.
 *
 * <p>{@code attemptNumber}: número de ronda del intento actual.
 */
public final class RebirthState {

    /**
     * Starts at 1 in every process. Each completed hot reset increments it by one.
     */
    private static int attemptNumber = 1;

    private RebirthState() {
        // Clase de utilidad con estado estático: no se instancia.
    }

    public static int getAttemptNumber() {
        return attemptNumber;
    }

    public static void setAttemptNumber(int attemptNumber) {
        RebirthState.attemptNumber = attemptNumber;
    }
}
