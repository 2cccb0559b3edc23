package com.brivitra.commons.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the maker's commons library (not served by any registry): the file store (OSS in
 * the maker's setup). Files are kept in a local folder, setting {@code upload.file.dir} (default
 * {@code ${java.io.tmpdir}/member-files}); a file's key is its path below that folder, and its
 * download URL is a file: URL that {@code new URL(url).openStream()} reads.
 */
@Service
public class UploadFileService {

    private final Path root;

    public UploadFileService(@Value("${upload.file.dir:${java.io.tmpdir}/member-files}") String dir) {
        this.root = Paths.get(dir).toAbsolutePath().normalize();
    }

    /**
     * Stores the stream's bytes (and closes the stream) and returns the file's key. A name with
     * folders ("20240101/ab12cd34.png") is a key chosen by the caller and is kept as it is (an
     * existing file under it is replaced); a bare file name is put in a new folder of its own
     * ("yyyyMMdd/{random}/{name}"), so uploads with the same name do not replace each other.
     */
    public String uploadFile(InputStream in, String name) {
        String key = toKey(name);
        Path target = resolve(key);
        try (InputStream source = in) {
            Files.createDirectories(target.getParent());
            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot store file " + key, e);
        }
        return key;
    }

    /**
     * URL that reads the file back. A blank key gives null; a key that already is an http(s) URL
     * is returned as it is.
     */
    public String getDownloadUrl(String key) {
        if (key == null || key.trim().isEmpty()) {
            return null;
        }
        String trimmed = key.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return trimmed;
        }
        return resolve(trimmed).toUri().toString();
    }

    private static String toKey(String name) {
        String cleaned = name == null ? "" : name.trim().replace('\\', '/');
        while (cleaned.startsWith("/")) {
            cleaned = cleaned.substring(1);
        }
        if (cleaned.isEmpty()) {
            cleaned = "file";
        }
        if (cleaned.contains("/")) {
            return cleaned;
        }
        String day = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        return day + "/" + UUID.randomUUID().toString().replace("-", "") + "/" + cleaned;
    }

    private Path resolve(String key) {
        Path path = root.resolve(key).normalize();
        if (!path.startsWith(root) || path.equals(root)) {
            throw new IllegalArgumentException("Invalid file key: " + key);
        }
        return path;
    }
}
