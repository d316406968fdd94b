package com.lantalia.mediaplayer;

/**
 * Subtitle file formats the parser reads.
 */
enum Subtitle$Format {
    INVALID,
    AUTO_DETECT,
    SUBRIP,
    ASS,
    TTML;

    /**
     * The format of a MIME type, or INVALID for one the parser does not read.
     */
    static Subtitle$Format fromMimeType(String mime) {
        if (MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP.equals(mime)) return SUBRIP;
        if (MediaPlayer.MEDIA_MIMETYPE_TEXT_ASS.equals(mime) || "text/x-ssa".equals(mime)) return ASS;
        if (MediaPlayer.MEDIA_MIMETYPE_TEXT_TTML.equals(mime)) return TTML;
        return INVALID;
    }
}
