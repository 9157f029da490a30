/*
 * Keeps the token and path until the request runs; writeBody then streams a token part and a file
 * part, and deliver judges success by the HTTP status alone.
 */
package api;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import http.ApiRequest;

/**
 * Uploads the file with the token as multipart form data; the answer is the raw body
 * {"error":0,"url":...}, handed on as it is.
 */
public class UploadRequest extends ApiRequest<String> {
    /**
     * Marks where each part ends, so it must not appear inside the token or the file bytes.
     */
    private static final String BOUNDARY = "----k3upload";
    private final String token;
    private final String path;

    public UploadRequest(String token, String path) {
        super("upload");
        this.token = token;
        this.path = path;
    }

    @Override
    protected void writeBody(HttpURLConnection connection) throws IOException {
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        // Each part opens with two dashes, the boundary and CRLF, then its headers and a blank
        // line; the filename is the last segment of path.
        String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n--" + BOUNDARY
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + new File(path).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
        try (OutputStream out = connection.getOutputStream()) {
            out.write(head.getBytes(StandardCharsets.UTF_8));
            // The whole file is read into memory; a missing file throws IOException out of
            // writeBody.
            out.write(Files.readAllBytes(new File(path).toPath()));
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    protected void deliver(int status, String body) {
        // A 200 with a null body still counts as failure, reported with the status and a fixed
        // message.
        if (status == HttpURLConnection.HTTP_OK && body != null) {
            callback.onSuccess(body);
        } else {
            callback.onFailure(status, "上传失败");
        }
    }
}
