/*
 * Holds, as static text constants, the title, short description and full attribution text for the
 * app's fonts, sounds, images, music and story content.
 */
package com.valrotia.thestoryofcrypto;

class Licenses {
    /**
     * Package-private static constants, read without creating an instance; the class has no other
     * members.
     */
    static final String title = "Licenses";
    static final String description = "List of The Story Of Crypto content origin licenses";
    /**
     * Built by concatenation. Each entry is a bullet line naming the asset followed by its source
     * lines, and each ends with a blank line, so entries stay separated when the whole text is
     * shown as one block.
     */
    static final String licenses =
            "• Typewriter sounds\n" +
            "https://bigsoundbank.com/detail-1065-typewriter.html\n\n" +

            "• Used Rome style font\n" +
            "https://www.1001fonts.com/caliguladodgy-font.html\n\n" +

            "• Greek style font\n" +
            "Font: Ancient Geek\n" +
            "Created By: Alex Doe\n" +
            "E-Mail: alex@fontmaker.example\n\n" +

            "• Flip page sound effect\n" +
            "from https://www.soundjay.com/page-flip-sounds-1.html\n\n" +

             "• Old paper background\n" +
            "https://www.freepik.com/free-photo/brown-paper-texture-for-background_1273853.htm#term=old%20paper&page=1&position=1\n\n" +

            "• Rome story\nContent constructed from: " +
            " https://en.wikipedia.org/wiki/Military_campaigns_of_Julius_Caesar\n\n" +

            "• Vigenere Italy story\n" +
            "Content origin : https://en.wikipedia.org/wiki/History_of_Italy#Early_Modern_Italy_(1559_to_1814)\n\n" +

            "• Playfair story credits\n" +
            "Font: https://www.1001fonts.com/colwell-font.html#styles\n" +
            "Radio Icon: https://www.flaticon.com/free-icon/radio-antenna_254015\n\n" +

            "• Music from Youtube Audio Library with attribution not required\n" +
            "https://www.youtube.com/audiolibrary/music\n\n" +

            "• Enigma story font\n" +
            "Font: https://www.1001fonts.com/adler-font.html\n\n";
}
