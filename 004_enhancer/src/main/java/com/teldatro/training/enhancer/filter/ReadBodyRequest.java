/*
 * Wraps an HTTP request so that its body, consumed once from the underlying stream in the
 * constructor, can be read any number of times. The bytes stay in memory. getInputStream and
 * getReader each return a fresh stream over them, and getBody decodes them as text. Decoding uses
 * the request's character encoding, or UTF-8 when none is set.
 */
package com.teldatro.training.enhancer.filter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.util.StreamUtils;

/**
 * Reads the request body once and replays it, so the filter can log it and the controller can
 * still read it.
 */
public class ReadBodyRequest extends HttpServletRequestWrapper {

    private final byte[] body;

    public ReadBodyRequest(HttpServletRequest request) throws IOException {
        super(request);
        // The whole body is read here, so the wrapper has to be built before anything else reads
        // the original stream, or it holds only what remains.
        body = StreamUtils.copyToByteArray(request.getInputStream());
    }

    public String getBody() {
        return new String(body, charset());
    }

    @Override
    public ServletInputStream getInputStream() {
        // A new stream per call starts every reader at the first byte.
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                // Finished once every buffered byte has been read.
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                // Registering a read listener is not supported; isReady is always true because the
                // data is already in memory.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read() {
                return in.read();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return in.read(b, off, len);
            }
        };
    }

    @Override
    public BufferedReader getReader() {
        return new BufferedReader(new InputStreamReader(getInputStream(), charset()));
    }

    private Charset charset() {
        String encoding = getCharacterEncoding();
        // Charset.forName throws for an encoding name it does not know.
        return encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
    }
}
