/*
 * Downloads a document by URL and returns its text, choosing the reader from the file extension.
 * PDFs are read page by page through pdfText. Files ending in .txt, .md or .csv are decoded as
 * UTF-8. Anything else goes to POI's extractor factory, which works out the format from the bytes.
 * Any exception, whether from the download or from an unreadable format, is logged and turns into
 * an empty string instead of reaching the caller.
 */
package com.teldatro.training.util;

import cn.hutool.http.HttpUtil;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.poi.extractor.POITextExtractor;
import org.apache.poi.ooxml.extractor.ExtractorFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Text of stored documents (for the AI summary of a material).
 */
public class ImmUtil {

    private static final Logger log = LoggerFactory.getLogger(ImmUtil.class);

    /**
     * Downloads the document at the URL and answers its text: PDF, Office files that POI reads
     * (docx, xlsx, xls, pptx) and plain text; "" when the file cannot be read.
     */
    public static String getStringByOssUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return "";
        }
        try {
            byte[] bytes = HttpUtil.downloadBytes(url.trim());
            String name = url.toLowerCase();
            int query = name.indexOf('?');
            if (query >= 0) {
                name = name.substring(0, query);
            }
            if (name.endsWith(".pdf")) {
                return pdfText(bytes);
            }
            if (name.endsWith(".txt") || name.endsWith(".md") || name.endsWith(".csv")) {
                return new String(bytes, StandardCharsets.UTF_8);
            }
            // No extension matched, so POI picks an extractor from the content; a format it does
            // not know throws and falls into the catch below.
            try (POITextExtractor extractor = ExtractorFactory.createExtractor(new ByteArrayInputStream(bytes))) {
                return extractor.getText();
            }
        } catch (Exception e) {
            log.warn("cannot read the text of {}: {}", url, e.toString());
            return "";
        }
    }

    private static String pdfText(byte[] bytes) throws IOException {
        PdfReader reader = new PdfReader(bytes);
        try {
            PdfTextExtractor extractor = new PdfTextExtractor(reader);
            StringBuilder text = new StringBuilder();
            // PDF pages are numbered from 1, so the loop runs up to and including
            // getNumberOfPages, ending each page's text with a newline.
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                text.append(extractor.getTextFromPage(page)).append('\n');
            }
            return text.toString();
        } finally {
            reader.close();
        }
    }
}
