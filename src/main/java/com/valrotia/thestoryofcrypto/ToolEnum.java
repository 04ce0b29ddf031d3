package com.valrotia.thestoryofcrypto;

/**
 * Enum for tools used in the toolbar
 */

public enum ToolEnum {
    // Tutorial tools
    TUTORIAL_TOOL,
    /**
     * Tag of Tutorial's mission paper. A drop onto a view carrying it completes the tutorial.
     */
    TUTORIAL_MISSION,

    // The story tools
    WOODEN_BATON,
    SCYTALE,
    PARCHMENT,
    VIGENERE_ITEMS,
    TABULA_RECTA,
    VIGENERE_SECRET,

    // Morse code game
    RADIO_DEVICE,
    MORSE_CODE_TUTORIAL,

    // Artillery support request tools
    ARTILLERY_SUPPORT_REQUEST,
    ARTILLERY_SUPPORT_RESPONSE,
    ARTILLEY_SUPPORT_REQUEST_GRID_POINT,
    WEATHER_REPORT,
    ENIGMA_MACHINE
}
