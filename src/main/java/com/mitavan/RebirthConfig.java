package com.mitavan;

/**
 * Configuración fija del mod.
 */
public final class RebirthConfig {

    /** Interruptor maestro del mod. */
    public static final boolean ENABLED = true;

    /** Segundos de cuenta atrás. */
    public static final int COUNTDOWN_SECONDS = 10;

    /**
     * Si se genera una seed nueva al azar en cada reinicio.
     */
    public static final boolean RANDOM_SEED = true;

    private RebirthConfig() {
        // Solo constantes estáticas: no se instancia.
    }
}
