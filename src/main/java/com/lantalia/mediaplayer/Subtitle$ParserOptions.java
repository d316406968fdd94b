package com.lantalia.mediaplayer;

/**
 * How Subtitle reads its input. AUTO_DETECT guesses the format from the text.
 */
class Subtitle$ParserOptions {
    Subtitle$Format mFormat = Subtitle$Format.AUTO_DETECT;
}
