/*
 * Holds the app's shared constants as static fields of one package-private class: a switch for a
 * right-answer test mode, test device IDs for ads, the keys under which progress flags are stored
 * in shared preferences, and the strings that puzzle answers are matched against. Each preference
 * key's value is the same text as its field name, so that text is what ends up on disk. Other
 * classes read these fields directly; for example, Dependencies stores its completion flag under
 * SP_DEPENDENCIES_COMPLETED through Utils.
 */
package com.valrotia.thestoryofcrypto;

/**
 *
 * Constants for class
 */
class Constants {

  // Right solutions test mode
  static final boolean dev_set_right_answer = false;

  /**
   * ID's for AdMob test devices.
   * This will be used when
   * debugging the app *
   */
  static String[] AD_TEST_DEVICES = {
    "6FD57A554AE3D6CE73842338C819E34A",
    "0BB4BCC53F3A97944E1379A47FA64B6B",
    "FB0E2761F33A0901C8DE178F689AFD72",
  };

  // Shared preference keys
  static String SP_READ_BEFORE_PLAY_COMPLETED = "SP_READ_BEFORE_PLAY_COMPLETED";
  /**
   * Set to true by the Dependencies screen when its continue button is released, just before it
   * moves on to the next screen.
   */
  static String SP_DEPENDENCIES_COMPLETED = "SP_DEPENDENCIES_COMPLETED";
  static String SP_ENABLE_SOUNDS = "SP_ENABLE_SOUNDS";
  static String SP_ROME_STORY_OPENING_TITLES_COMPLETED = "SP_ROME_STORY_OPENING_TITLES_COMPLETED";
  static String SP_ROME_STORY_COMPLETED = "SP_ROME_STORY_COMPLETED";
  static String SP_GREEK_STORY_OPENING_TITLES_COMPLETED = "SP_GREEK_STORY_OPENING_TITLES_COMPLETED";
  static String SP_GREEK_STORY_COMPLETED = "SP_GREEK_STORY_COMPLETED";
  static String SP_GREEK_STORY_PARCHMENT_ATTACHMENT_TAKEN = "SP_GREEK_STORY_PARCHMENT_ATTACHMENT_TAKEN";
  static String SP_VIGENERE_STORY_OPENING_TITLES_COMPLETED = "SP_VIGENERE_STORY_OPENING_TITLES_COMPLETED";
  static String SP_VIGENERE_STORY_COMPLETED = "SP_VIGENERE_STORY_COMPLETED";
  static String SP_VIGENERE_STORY_HAS_SECRET_ITEM = "SP_VIGENERE_STORY_HAS_SECRET_ITEM";
  /**
   * These two keys have no SP_ prefix, but as with every other key, the text stored is exactly the
   * string given here.
   */
  static String PLAYFAIR_STORY_HAS_ARTILLERY_SUPPORT_REQUEST = "PLAYFAIR_STORY_HAS_ARTILLERY_SUPPORT_REQUEST";
  static String PLAYFAIR_STORY_HAS_ARTILLERY_SUPPORT_RESPONSE = "PLAYFAIR_STORY_HAS_ARTILLERY_SUPPORT_RESPONSE";
  static String SP_PLAYFAIR_STORY_OPENING_TITLES_COMPLETED = "SP_PLAYFAIR_STORY_OPENING_TITLES_COMPLETED";
  static String SP_PLAYFAIR_STORY_COMPLETED = "SP_PLAYFAIR_STORY_COMPLETED";
  static String SP_ENIGMA_STORY_OPENING_TITLES_COMPLETED = "SP_ENIGMA_STORY_OPENING_TITLES_COMPLETED";
  static String SP_ENIGMA_STORY_COMPLETED = "SP_ENIGMA_STORY_COMPLETED";
  static String SP_STEGANOGRAPHY_COMPLETED = "SP_STEGANOGRAPHY_COMPLETED";
  /**
   * Kept verbatim as four groups of four letters and a final pair, separated by single spaces.
   */
  static String ENIGMA_STORY_WEATHER_REPORT_CIPHER_RIGHT_ANSWER = "UOWE VRAL SBXT SZYI FT";
  static String SP_VIGENERE_STORY_HAS_TABULA_RECTA = "SP_VIGENERE_STORY_HAS_TABULA_RECTA";

  // In app billing IAP item key
  final static String SP_BILLING_KEY_ADS_REMOVED = "SP_BILLING_KEY_ADS_REMOVED";

  // Right answers for quests
  static String VIGENERE_STORY_RIGHT_ANSWER = "The indecipherable cipher";
  /**
   * Right answers are kept exactly as written, with their capitals and spacing: one runs its words
   * together and the other two keep spaces between words.
   */
  static String ROME_STORY_RIGHT_ANSWER = "YouAreAboutToBeAssasinated";
  static String GREEK_STORY_RIGHT_ANSWER = "Kingdom Of Lacedaemon";
  static String STEGANOGRAPHY_RIGHT_ANSWER = "Steganos";

  // Artillery support request plaintext
  static String PLAYFAIR_STORY_ARTILLERY_SUPPORT_REQUEST_PLAINTEXT = "ACMB";

  // Artillery support request cipher
  static String PLAYFAIR_STORY_ARTILLERY_SUPPORT_REQUEST_CIPHER = "FEOC";

  // Playfair cipher response message
  static String PLAYFAIR_STORY_ARTILLERY_SUPPORT_RESPONSE_CIPHER = "TMCFSW";

  // Playfair cipher recipient call sign
  static String PLAYFAIR_STORY_RECIPIENT_CALL_SIGN = "ABJKHG";

  // Playfair cipher receiver call sign
  static String PLAYFAIR_STORY_RECEIVER_CALL_SIGN = "ECDBLA";
}
