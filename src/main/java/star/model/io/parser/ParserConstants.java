package star.model.io.parser;

/**
 * Token literal values and constants.
 */
public interface ParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int VERSION = 1;
  /** RegularExpression Id. */
  int PROJEKT = 2;
  /** RegularExpression Id. */
  int KNOTEN = 3;
  /** RegularExpression Id. */
  int ELEMENT = 4;
  /** RegularExpression Id. */
  int PROFIL = 5;
  /** RegularExpression Id. */
  int MATERIAL = 6;
  /** RegularExpression Id. */
  int LASTFALL = 7;
  /** RegularExpression Id. */
  int EINZELLAST = 8;
  /** RegularExpression Id. */
  int STRECKENLAST = 9;
  /** RegularExpression Id. */
  int AUFLAGER = 10;
  /** RegularExpression Id. */
  int AUFLAGERVERSCHIEBUNG = 11;
  /** RegularExpression Id. */
  int VERSCHIEBUNGSSPRUNG = 12;
  /** RegularExpression Id. */
  int GELENK = 13;
  /** RegularExpression Id. */
  int VORSPANNUNG = 14;
  /** RegularExpression Id. */
  int TEMPERATUR = 15;
  /** RegularExpression Id. */
  int BENUTZER = 16;
  /** RegularExpression Id. */
  int VORDEFINIERT = 17;
  /** RegularExpression Id. */
  int BIBLIOTHEK = 18;
  /** RegularExpression Id. */
  int KREIS = 19;
  /** RegularExpression Id. */
  int VIERECK = 20;
  /** RegularExpression Id. */
  int IPE = 21;
  /** RegularExpression Id. */
  int SANDWICHMODEL = 22;
  /** RegularExpression Id. */
  int MOMENTENGELENK = 23;
  /** RegularExpression Id. */
  int QUERKRAFTGELENK = 24;
  /** RegularExpression Id. */
  int NORMALKRAFTGELENK = 25;
  /** RegularExpression Id. */
  int PARABEL = 26;
  /** RegularExpression Id. */
  int LINEAR = 27;
  /** RegularExpression Id. */
  int BETA = 28;
  /** RegularExpression Id. */
  int ALPHA = 29;
  /** RegularExpression Id. */
  int ENDLICH = 30;
  /** RegularExpression Id. */
  int UNENDLICH = 31;
  /** RegularExpression Id. */
  int STATIK = 32;
  /** RegularExpression Id. */
  int THIIO = 33;
  /** RegularExpression Id. */
  int SCHAETZEN = 34;
  /** RegularExpression Id. */
  int RECHNEN = 35;
  /** RegularExpression Id. */
  int AUSKONVERGIERT = 36;
  /** RegularExpression Id. */
  int KEINE_ITERATION = 37;
  /** RegularExpression Id. */
  int EXAKT = 38;
  /** RegularExpression Id. */
  int GENAEHERT = 39;
  /** RegularExpression Id. */
  int PDELTA = 40;
  /** RegularExpression Id. */
  int LPAREN = 41;
  /** RegularExpression Id. */
  int RPAREN = 42;
  /** RegularExpression Id. */
  int EQUALS = 43;
  /** RegularExpression Id. */
  int AND = 44;
  /** RegularExpression Id. */
  int OR = 45;
  /** RegularExpression Id. */
  int IF = 46;
  /** RegularExpression Id. */
  int ELSE = 47;
  /** RegularExpression Id. */
  int ELSEIF = 48;
  /** RegularExpression Id. */
  int END = 49;
  /** RegularExpression Id. */
  int FOR = 50;
  /** RegularExpression Id. */
  int TO = 51;
  /** RegularExpression Id. */
  int WHILE = 52;
  /** RegularExpression Id. */
  int DO = 53;
  /** RegularExpression Id. */
  int SCIENTIFIC_NUMBER = 58;
  /** RegularExpression Id. */
  int NUMBER = 59;
  /** RegularExpression Id. */
  int VERSION_NR = 60;
  /** RegularExpression Id. */
  int FLOAT = 61;
  /** RegularExpression Id. */
  int INTEGER = 62;
  /** RegularExpression Id. */
  int DIGIT = 63;
  /** RegularExpression Id. */
  int IDENTIFIER = 64;
  /** RegularExpression Id. */
  int COMMAND = 65;
  /** RegularExpression Id. */
  int CONSTANT = 66;
  /** RegularExpression Id. */
  int DESCRIPTION = 67;
  /** RegularExpression Id. */
  int SUB_LETTER = 68;
  /** RegularExpression Id. */
  int UPPER_LETTER = 69;
  /** RegularExpression Id. */
  int UNDERLINE = 70;
  /** RegularExpression Id. */
  int QUOTED_TXT = 71;
  /** RegularExpression Id. */
  int LINE_COMMENT = 72;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 73;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
  "<EOF>",
  "\"VERSION\"",
  "\"PROJEKT\"",
  "\"KNOTEN\"",
  "\"ELEMENT\"",
  "\"PROFIL\"",
  "\"MATERIAL\"",
  "\"LASTFALL\"",
  "\"EINZELLAST\"",
  "\"STRECKENLAST\"",
  "\"AUFLAGER\"",
  "\"AUFLAGERVERSCHIEBUNG\"",
  "\"VERSCHIEBUNGSSPRUNG\"",
  "\"GELENK\"",
  "\"VORSPANNUNG\"",
  "\"TEMPERATUR\"",
  "\"BENUTZER\"",
  "\"VORDEFINIERT\"",
  "\"BIBLIOTHEK\"",
  "\"KREIS\"",
  "\"VIERECK\"",
  "\"IPE\"",
  "\"SANDWICHMODEL\"",
  "\"MOMENTENGELENK\"",
  "\"QUERKRAFTGELENK\"",
  "\"NORMALKRAFTGELENK\"",
  "\"PARABEL\"",
  "\"LINEAR\"",
  "\"BETA\"",
  "\"ALPHA\"",
  "\"ENDLICH\"",
  "\"UNENDLICH\"",
  "\"STATIK\"",
  "\"THIIO\"",
  "\"SCHAETZEN\"",
  "\"RECHNEN\"",
  "\"AUSKONVERGIERT\"",
  "\"KEINE_ITERATION\"",
  "\"EXAKT\"",
  "\"GENAEHERT\"",
  "\"PDELTA\"",
  "\"[\"",
  "\"]\"",
  "\"=\"",
  "\"&&\"",
  "\"||\"",
  "\"IF\"",
  "\"ELSE\"",
  "\"ELSEIF\"",
  "\"END\"",
  "\"FOR\"",
  "\"TO\"",
  "\"WHILE\"",
  "\"DO\"",
  "\"\\t\"",
  "\"\\r\"",
  "\"\\n\"",
  "\" \"",
  "<SCIENTIFIC_NUMBER>",
  "<NUMBER>",
  "<VERSION_NR>",
  "<FLOAT>",
  "<INTEGER>",
  "<DIGIT>",
  "<IDENTIFIER>",
  "<COMMAND>",
  "<CONSTANT>",
  "<DESCRIPTION>",
  "<SUB_LETTER>",
  "<UPPER_LETTER>",
  "\"_\"",
  "<QUOTED_TXT>",
  "<LINE_COMMENT>",
  "<MULTI_LINE_COMMENT>",
  "\",\"",
  };

}
