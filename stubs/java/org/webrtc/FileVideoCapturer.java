// Stand-in for org.webrtc.FileVideoCapturer (WebRTC's native media engine, served as io.github.webrtc-sdk:android for Android devices only; its signatures): checks its file, reads no frames.
package org.webrtc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileVideoCapturer {

    public FileVideoCapturer(String inputFile) throws IOException {
        // Checks readability only; WebRTC's parses the Y4M header.
        if (!new File(inputFile).canRead()) {
            throw new FileNotFoundException(inputFile);
        }
    }
}
