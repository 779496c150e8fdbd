/*
 * Builds a multipart/form-data request body in memory and supplies the matching request headers.
 * Callers wrap each form field in a MultipartPart, pass the parts to buildBody, and send the bytes
 * with the map from getHeaders. That map's Content-Type names the same boundary literal the body
 * writes, so every copy of that literal must change together. For one part named a with value x
 * the body is CRLF, --boundary CRLF, the Content-Disposition line, CRLF CRLF, x CRLF, then
 * --boundary-- CRLF.
 */
package com.qd.smreader.net;

import com.qd.smreaderlib.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * POST multi-part传输数据
 */
public final class MultipartBody {

    /**
     * 提交POST form的multipart数据
     */
    public static byte[] buildBody(MultipartPart... parts) throws IOException {
        byte[] bytes = null;
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();

            BufferedInputStream fin = null;
            try {
                outputStream.write("\r\n".getBytes("UTF-8"));
                // With no parts, or only null ones, the body is just the leading CRLF and the
                // closing delimiter.
                if (parts.length > 0) {
                    for (MultipartPart part : parts) {
                        // A null entry is skipped before its boundary is written, so it leaves no
                        // trace in the body.
                        if (part == null) {
                            continue;
                        }
                        outputStream.write("--".getBytes("UTF-8")); // part开头的boundary
                        // boundray
                        outputStream.write("AxKhTmLbOuNdArY12aX".getBytes("UTF-8"));

                        outputStream.write("\r\n".getBytes("UTF-8"));

                        Object value = part.getValue();
                        if (value == null) {
                            continue;
                        }
                        if (value instanceof String) {
                            outputStream.write(("Content-Disposition: form-data; name=\"" + part.name + "\"")
                                    .getBytes("UTF-8"));
                            // Two CRLFs: the first ends the header line, the second is the blank
                            // line that separates a part's headers from its content.
                            writeCrlf(outputStream);
                            outputStream.write(((String) value).getBytes("UTF-8"));
                            outputStream.write("\r\n".getBytes("UTF-8"));
                        } else if (value instanceof File) {
                            // The constructor sets fileName from the File's name, and that name is
                            // what is written here.
                            outputStream.write((
                                    "Content-Disposition: form-data; name=\"" + part.name
                                            + "\";filename=\"" + part.getFileName() + "\"")
                                            .getBytes("UTF-8"));

                            outputStream.write("\r\n".getBytes("UTF-8"));

                            outputStream.write("Content-Type: application/octet-stream".getBytes("UTF-8"));

                            writeCrlf(outputStream);

                            // merge file
                            try {
                                // A failure while opening or reading the file is logged and not
                                // rethrown, so the part keeps its headers plus whatever bytes were
                                // copied before the failure, and the remaining parts are still
                                // written.
                                fin = new BufferedInputStream(new FileInputStream((File) value));
                                int bytesCount;
                                byte[] buffer = new byte[2048];
                                // Copies in chunks of up to 2048 bytes until read returns -1; only
                                // the bytesCount bytes actually read are written.
                                while ((bytesCount = fin.read(buffer, 0, buffer.length)) != -1) {
                                    outputStream.write(buffer, 0, bytesCount);
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                            } finally {
                                try {
                                    if (fin != null) {
                                        fin.close();
                                    }
                                } catch (Exception e) {
                                    Logger.verbose(e);
                                }
                            }

                            outputStream.write("\r\n".getBytes("UTF-8"));
                        }
                    }
                }
                // The closing delimiter is the boundary with -- both before and after it, and it
                // marks the end of the multipart body.
                outputStream.write("--".getBytes("UTF-8"));
                // boundray
                outputStream.write("AxKhTmLbOuNdArY12aX".getBytes("UTF-8"));
                outputStream.write("--".getBytes("UTF-8")); // part结束的boundary

                outputStream.write("\r\n".getBytes("UTF-8"));
                outputStream.flush();
                bytes = outputStream.toByteArray();
            } catch (Exception e) {
                // Any failure is logged here and rethrown to the caller, so no partial body is
                // returned.
                Logger.error(e);
                throw e;
            }
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return bytes;
    }

    public static HashMap<String, Object> getHeaders() {
        HashMap<String, Object> headers = new HashMap<String, Object>();
        headers.put("Connection", "Keep-Alive");
        // The boundary here must equal the literal written in buildBody, otherwise the receiver
        // cannot split the body into its parts.
        headers.put("Content-Type", "multipart/form-data;boundary=AxKhTmLbOuNdArY12aX");
        return headers;
    }

    private static void writeCrlf(ByteArrayOutputStream out) throws IOException {
        // part头结束，之后是part数据
        out.write("\r\n".getBytes("UTF-8"));
        out.write("\r\n".getBytes("UTF-8"));
    }

    /**
     * One form field is a name and a value. buildBody writes the value as text when it is a String
     * and as file content when it is a File, and writes no headers or content for any other type.
     */
    public final static class MultipartPart {
        private String name;
        private String fileName;
        private String charset = "UTF-8";
        private Object value;

        public MultipartPart(String key, Object value) {
            this.name = key;
            this.value = value;
            // fileName is taken only from File values and stays null for any other value.
            if (value instanceof File) {
                this.fileName = ((File) value).getName();
            }
        }

        public final String getFileName() {
            return fileName;
        }

        public final Object getValue() {
            return value;
        }
    }
}
