package com.teldatro.training.util;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Color;
import java.io.IOException;

/**
 * Fonts of the PDF reports (OpenPDF), with Chinese glyphs (STSong-Light).
 */
public class TextPDFUtil {

    /** the report's body text colour */
    private static final Color TEXT_COLOR = new Color(43, 43, 43);

    private static final float SIZE = 12;

    /** The body font of the report tables: STSong-Light, 12 pt, dark grey. */
    public static Font getColorFont() {
        return getColorFont(TEXT_COLOR);
    }

    /** The body font in the given colour (e.g. green for passed, red for failed). */
    public static Font getColorFont(Color color) {
        try {
            // STSong-Light with UniGB-UCS2-H comes from OpenPDF's Asian font resources, which must
            // be on the classpath. NOT_EMBEDDED leaves the glyphs to the PDF viewer.
            BaseFont chinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
            // Each call builds a new BaseFont and Font.
            return new Font(chinese, SIZE, Font.NORMAL, color);
        } catch (IOException e) {
            throw new IllegalStateException("STSong-Light font not available", e);
        }
    }
}
