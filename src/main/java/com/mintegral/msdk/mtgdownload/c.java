/*
 * Reads the bytes through java.net.URL, so the schemes it supports are the ones the platform's URL
 * handlers accept. An unknown scheme fails with MalformedURLException before any file is written.
 */
package com.mintegral.msdk.mtgdownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Download provider: copies the bytes at a URL (file:, http: or https:) to a target file. The bytes
 * go to "target.part" first, so the target appears only once it is whole.
 */
public class c {
    public void a(String url, File target) throws IOException {
        File part = new File(target.getPath() + ".part");
        try (InputStream in = new URL(url).openStream()) {
            // REPLACE_EXISTING overwrites a part file left from an earlier attempt instead of
            // making the copy fail.
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
